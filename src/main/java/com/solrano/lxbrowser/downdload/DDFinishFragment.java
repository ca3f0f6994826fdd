/*
 * Shows finished downloads as groups by file type that can be collapsed, and lets the user select
 * and delete them. Records are read through RxDownload, and those flagged COMPLETED are sorted
 * into per-type lists. Each non-empty list becomes a FileTypeGroup row handed to FileTypeAdapter,
 * which owns the per-group child lists and the edit actions. The host DownloadActivity's edit
 * button and empty-state text are shared with the other download page, so this fragment rewrites
 * them when it becomes visible. A reload runs on view creation, after a delete, and when the
 * "download_app_key" bus delivers an RxBean of type 1010 or 1012.
 */
package com.solrano.lxbrowser.downdload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.RxBean;
import com.solrano.common.download.DownloadBean;
import com.solrano.common.util.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import suggest.R;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadFlag;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DDFinishFragment extends BaseFragment {
    /**
     * Set only when the host is a DownloadActivity. bindViews, onVisible and every load reach the
     * shared views through it, so this fragment relies on that host.
     */
    private DownloadActivity activity;
    private RecyclerView recyclerView;
    private FileTypeAdapter adapter;

    private TextView selectAllView;
    private View editLayout;
    /**
     * True while the edit bar is shown. toggleEditMode flips it and deleteSelected clears it.
     */
    private boolean editing;
    /**
     * Reset to false each time edit mode is entered.
     */
    private boolean allSelected; //是否全选

    public static DDFinishFragment newInstance() {
        DDFinishFragment fragment = new DDFinishFragment();
        return fragment;
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guarded cast leaves activity null under any other host.
        if(getSafeActivity() instanceof DownloadActivity){
            activity = (DownloadActivity) getSafeActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initLists: initLists ends in groupDownloads, which calls
        // adapter.setNewData, and the adapter is created in bindViews.
        View view = View.inflate(getSafeActivity(),R.layout.download_file_layout,null);
        bindViews(view);
        initLists();
        subscribeEvents();
        return view;
    }

    private void bindViews(View view) {
        editLayout = view.findViewById(R.id.edit_layout);
        selectAllView = view.findViewById(R.id.select_all_view);

        recyclerView = view.findViewById(R.id.recycleview_id);
        initRecyclerView();

        view.findViewById(R.id.select_all_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });
        view.findViewById(R.id.file_delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        // The activity has a single edit button, so the listener set here replaces any earlier one
        // and follows the latest view of this fragment.
        activity.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The empty-state view is shared with DownloadFragment, which writes its own text into it,
        // so the text is reset each time this page shows.
        activity.noDownloadView.setText("暂无下载文件");
        showEditOrEmpty();
    }

    /**
     * The edit button shows when there are finished downloads, the empty text when there are none.
     */
    private void showEditOrEmpty() {
        // A null list, as before initLists has run, is treated as empty.
        if(groups == null || groups.size() <= 0){
            if(activity!= null && activity.editView != null){
                activity.editView.setVisibility(View.GONE);
            }
            activity.noDownloadView.setVisibility(View.VISIBLE);
        }else{
            if(activity!= null && activity.editView != null) {
                activity.editView.setVisibility(View.VISIBLE);
            }
            activity.noDownloadView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new FileTypeAdapter(activity);
        adapter.openLoadAnimation();
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);

        //组的折叠、展开状态
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the group header toggles. getItem is cast to FileTypeGroup because the
                // adapter's data is the groups list.
                if(view.getId() == R.id.filetype_layout) {
                    FileTypeGroup group = (FileTypeGroup) adapter.getItem(position);
                    // A group with no items is left as it is, so an empty group never expands.
                    if(group.items == null || group.items.size() <= 0){
                        return;
                    }
                    group.expanded = !group.expanded;
                    // Rebinding the row makes FileTypeAdapter.convert show or hide the child list
                    // and build a fresh child adapter for it.
                    DDFinishFragment.this.adapter.notifyItemChanged(position);
                }
            }
        });

    }

    private void toggleEditMode() {
        // Leaving edit mode restores the label and calls exitEditMode on the adapter of each
        // current group.
        if (editing){
            activity.editView.setText("编辑");
            editLayout.setVisibility(View.GONE);
            editing = false;
            adapter.exitEditMode();
        }
        else{
            // Entering edit mode resets the select-all label and flag, so the first tap on
            // select-all always selects all.
            activity.editView.setText("取消");
            editLayout.setVisibility(View.VISIBLE);
            selectAllView.setText("全选");
            allSelected = false;
            adapter.showEditMode();
            editing = true;
        }
    }

    private void toggleSelectAll() {
        // Unselecting goes back through showEditMode on each group adapter rather than through a
        // separate call.
        if(allSelected){
            selectAllView.setText("全选");
            adapter.showEditMode();
            allSelected = false;
        }
        else{
            selectAllView.setText("取消");
            adapter.checkAll();
            allSelected = true;
        }

    }

    private void deleteSelected() {
        // deleteChecked deletes the checked rows in each current group adapter. Edit mode ends
        // here without exitEditMode, and the reload below rebuilds the groups from the stored
        // records.
        adapter.deleteChecked();
        editLayout.setVisibility(View.GONE);
        // The edit label is emptied when no rows remain.
        if(adapter.getItemCount()>0) {
            activity.editView.setText("编辑");
        }else {
            activity.editView.setText("");
        }
        editing = false;
        loadFinishedDownloads();
    }

    /**
     * The same list object is cleared and refilled on every load.
     */
    private List<FileTypeGroup> groups; //实际要传到adapter中的数据

    /**
     * One list per file type. groupDownloads clears and refills these same objects, so the
     * FileTypeGroup items built on an earlier load point at lists that are refilled in place.
     */
    private List<DownloadBean> textList;
    private List<DownloadBean> imageList;
    private List<DownloadBean> audioList;
    private List<DownloadBean> videoList;
    private List<DownloadBean> apkList;
    private List<DownloadBean> otherList;

    private void initLists() {
        groups = new ArrayList<>();

        textList = new ArrayList<>();
        imageList = new ArrayList<>();
        audioList = new ArrayList<>();
        videoList = new ArrayList<>();
        apkList = new ArrayList<>();
        otherList = new ArrayList<>();

        loadFinishedDownloads();
    }

    //获取下载完成文件
    private void loadFinishedDownloads() {
        // The text is set again because a load can arrive from the bus while the other page's text
        // is showing.
        activity.noDownloadView.setText("暂无下载文件");

        // Reads every download record and keeps only those whose status is DownloadFlag.COMPLETED.
        Observable<List<DownloadBean>> download = RxDownload.getInstance(getSafeActivity())
                .getTotalDownloadRecords()
                .map(new Function<List<DownloadRecord>, List<DownloadBean>>() {
                    @Override
                    public List<DownloadBean> apply(List<DownloadRecord> downloadRecords) throws Exception {
                        List<DownloadBean> beans = new ArrayList<>();
                        for (DownloadRecord record : downloadRecords) {
                            DownloadBean data = new DownloadBean();
                            data.mRecord = record;
                            if (data.mRecord.getFlag() == DownloadFlag.COMPLETED) {
                                beans.add(data);
                            }
                        }
                        return beans;
                    }
                });
        
        // onNext hands each emitted list of completed beans to groupDownloads.
        download.subscribe(new Observer<List<DownloadBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<DownloadBean> beans) {
                onFinishedLoaded(beans);
            }

            private void onFinishedLoaded(List<DownloadBean> beans) {
                groupDownloads(beans);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    //下载文件分组排序 (分组的顺序固定，但列表是动态显示)
    private void groupDownloads(List<DownloadBean> list) {
        if (groups != null && groups.size() > 0) {//清除数据,避免重复
            groups.clear();
        }
        if (textList != null && textList.size() > 0) {
            textList.clear();
        }
        if (imageList != null && imageList.size() > 0) {
            imageList.clear();
        }
        if (audioList != null && audioList.size() > 0) {
            audioList.clear();
        }
        if (videoList != null && videoList.size() > 0) {
            videoList.clear();
        }
        if (apkList != null && apkList.size() > 0) {
            apkList.clear();
        }
        if (otherList != null && otherList.size() > 0) {
            otherList.clear();
        }

        // Null or empty input leaves every type list empty, so groups ends up empty and the page
        // shows the empty text.
        if((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                DownloadBean bean = list.get(i);
                // getFileType sets bean.fileType from the record's getSaveName() value. Its return value is
                // not used.
                bean.getFileType(bean.mRecord.getSaveName());
                // fileType picks the list: 1 audio, 2 video, 3 image, 4 apk, 6 text. Any other
                // value, for example 0 or 5, goes to otherList.
                switch (bean.fileType){
                    case 1:
                        audioList.add(bean);
                        break;
                    case 2:
                        videoList.add(bean);
                        break;
                    case 3:
                        imageList.add(bean);
                        break;
                    case 4:
                        apkList.add(bean);
                        break;
                    case 6:
                        textList.add(bean);
                        break;
                    default:
                        otherList.add(bean);
                        break;
                }
            }
        }

        //按固定顺序添加到groups中
        if(textList.size() > 0) {
            groups.add(new FileTypeGroup("文本",textList ));
        }
        if(audioList.size() > 0) {
            groups.add(new FileTypeGroup("音频", audioList));
        }
        if(videoList.size() > 0) {
            groups.add(new FileTypeGroup("视频",videoList ));
        }
        if(imageList.size() > 0) {
            groups.add(new FileTypeGroup("图片", imageList));
        }
        if(apkList.size() > 0) {
            groups.add(new FileTypeGroup("apk", apkList));
        }
        if(otherList.size() > 0) {
            groups.add(new FileTypeGroup("其他",otherList));
        }
        // By now groups holds the non-empty types in the fixed order text, audio, video, image,
        // apk, other. For example, two audio beans and one apk bean give [audio, apk].
        adapter.setNewData(groups);
        // The shared edit and empty views are touched only while this page is visible. Otherwise
        // onVisible updates them when the page shows.
        if (getUserVisibleHint()) {
            showEditOrEmpty();
        }
    }

    private Observable<Object> rxSubscription;
    private void subscribeEvents() {
        // A non-null subscription means this view is already listening. onDestroyView unregisters
        // and clears it, so a recreated view subscribes exactly once.
        if(rxSubscription!=null) {
            return;
        }
        rxSubscription = RxBus.getInstance().subscribe("download_app_key");
        rxSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // The bus key is shared with DownloadFragment and FileTypeAdapter, so
                        // payloads that are not RxBean are skipped.
                        if(!(event instanceof RxBean)){
                            return;
                        }
                        RxBean pack = (RxBean)event;
                        // Type 1010 shows the edit button and hides the empty text before
                        // reloading. Type 1012, which FileTypeAdapter posts after a swipe delete,
                        // only reloads.
                        if(pack.type == 1010){
                            activity.editView.setVisibility(View.VISIBLE);
                            activity.noDownloadView.setVisibility(View.GONE);
                            loadFinishedDownloads();
                        }
                        else if(pack.type == 1012){
                            loadFinishedDownloads();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rxSubscription!=null){
            RxBus.getInstance().unregister("download_app_key",rxSubscription);
            rxSubscription = null;
        }
    }
}

/*
 * Binds each FileTypeGroup as a header row with a nested swipe-menu list of its downloads, and
 * fans the finished page's edit actions out to every group. Each bind builds a
 * DownloadFileAdapter, records it in childAdapters for that group, and loads the group's items
 * into it. Tapping a child row opens the file or flips its edit state. Swiping and choosing delete
 * cancels the download, removes the row and posts an RxBean of type 1012 on "download_app_key",
 * which makes DDFinishFragment reload. Before any bulk action, adapters of groups no longer in the
 * data are dropped.
 */
package com.solrano.lxbrowser.downdload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.common.base.FileUtils;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.SectionQuickAdapter;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.util.RxBus;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import suggest.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//种类适配器

public class FileTypeAdapter extends SectionQuickAdapter<FileTypeGroup> {

    public Activity activity;
    /**
     * The adapter most recently made by setupChildRecycler. convert reads it right after that
     * call.
     */
    private DownloadFileAdapter childAdapter;
    // 每组最近一次绑定的子适配器，编辑、全选和删除作用于所有组
    private final Map<FileTypeGroup, DownloadFileAdapter> childAdapters = new HashMap<>();
    
    public FileTypeAdapter(Activity mActivity) {
        // Starts with no data. DDFinishFragment supplies the groups through setNewData.
        super(R.layout.download_filetype_item, null);
        activity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, FileTypeGroup item) {
        helper.setText(R.id.filetype_name_view, item.title);

        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) helper.getView(R.id.recycleview_id);
        // The header's selected flag is set only while the group is collapsed.
        if (item.expanded) {
            recyclerView.setVisibility(View.VISIBLE);
            helper.getView(R.id.filetype_layout).setSelected(false);
        } else {
            recyclerView.setVisibility(View.GONE);
            helper.getView(R.id.filetype_layout).setSelected(true);
        }

        // Every bind creates a new DownloadFileAdapter and stores it in childAdapter, and as the
        // group's adapter in childAdapters; showEditMode, checkAll, exitEditMode and deleteChecked
        // act on the adapters of the groups shown.
        setupChildRecycler(recyclerView);
        childAdapters.put(item, childAdapter);
        childAdapter.addItems(item.items, true);

        helper.addOnClickListener(R.id.filetype_layout);//展开折叠
    }

    private void setupChildRecycler(SwipeMenuRecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        // 添加滑动菜单
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        final DownloadFileAdapter adapter = new DownloadFileAdapter(activity);
        // Each listener holds its own child adapter, so a swipe deletes from the group whose list
        // was swiped.
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable menuBridge, int position, int menuPosition, int direction) {
                deleteSwiped(adapter, menuBridge, position, menuPosition);
            }
        });

        childAdapter = adapter;
        childAdapter.setOnItemClickListener(new DownloadFileAdapter.OnFileItemClickListener() {
            @Override
            public void onItemClick(int position, DownloadBean bean) {
                // editType 0 opens the file. Values 1 and 2 flip into each other and rebind only
                // that row.
                switch (bean.editType) {
                    case 0:
                        // The file is looked up by the record's getSaveName() value under the download
                        // directory, e.g. download dir + "/" + that name.
                        String filePath = StoragePaths.getDownloadDir() + File.separator + bean.mRecord.getSaveName();
                        File currentFile = new File(filePath);
                        FileUtils.openFile((Context) activity, currentFile);
                        break;
                    case 1:
                        bean.editType = 2;
                        adapter.notifyItemChanged(position);
                        break;
                    case 2:
                        bean.editType = 1;
                        adapter.notifyItemChanged(position);
                        break;
                }
            }
        });
        recyclerView.setAdapter(childAdapter);
    }


    //编辑模式设置
    public void showEditMode(){
        for (DownloadFileAdapter groupAdapter : groupAdapters()) {
            groupAdapter.showEditMode();
        }
    }
    //全选
    public void checkAll(){
        for (DownloadFileAdapter groupAdapter : groupAdapters()) {
            groupAdapter.selectAll();
        }
    }
    //取消编辑模式
    public void exitEditMode(){
        for (DownloadFileAdapter groupAdapter : groupAdapters()) {
            groupAdapter.hideEditMode();
        }
    }
    //删除选中文件
    public void deleteChecked(){
        for (DownloadFileAdapter groupAdapter : groupAdapters()) {
            groupAdapter.deleteSelected();
        }
    }

    // 当前数据中各组的子适配器；已不在数据中的组先去掉
    private List<DownloadFileAdapter> groupAdapters() {
        // retainAll compares keys by identity, so after a reload every old group is removed and
        // only groups bound since then remain. A copy of the values is returned.
        childAdapters.keySet().retainAll(getData());
        return new ArrayList<>(childAdapters.values());
    }

    //滑动删除子项设置
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            int width = activity.getResources().getDimensionPixelSize(R.dimen.delete_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                    .setBackgroundColor(Color.parseColor("#FF3B30"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(18)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private void deleteSwiped(DownloadFileAdapter adapter, Closeable menuBridge, int position, int menuPosition) {
        // The menu closes first, whichever item was chosen.
        menuBridge.smoothCloseMenu();

        if (menuPosition == 0) {// 删除菜单
            if(adapter!=null){
                DownloadBean bean = adapter.getItem(position);
                // A position with no bean ends the delete without cancelling or posting.
                if(bean == null){
                    return;
                }
                DownloadManager.getInstance().cancelDownload(bean, true);
                adapter.removeItem(position);
                // This post makes DDFinishFragment reload and regroup the finished records.
                RxBus.getInstance().post("download_app_key",new RxBean(1012));
            }
        }
    }
}

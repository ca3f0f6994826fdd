/*
 * Lists picture folders, lets the user open one, and supports selecting folders to delete or to
 * inspect. onCreate builds the views, then initData starts startScan on a worker thread. That
 * thread reads cached folders through PicdirDao, rescans storage with PicdirScanner, and stores
 * the results in searchedPicdirs. It then posts message codes to UiHandler, which copies that list
 * into the adapter on the main thread. Edit mode is one state shared by the bottom buttons and the
 * adapter's select mode, and every entry point changes both together.
 */
package com.solrano.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.adapter.PhotoDirAdapter;

import app.file.FileUtils;
import app.file.PicdirScanner;

import com.solrano.common.util.ToastUtil;
import com.solrano.filemanager.photo.bean.CPicdir;

import ralvivik.PicdirDao;
import screen.ScreenSize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListAct extends BaseActivity implements View.OnClickListener {
    public List<CPicdir> picdirs = null;
    private PhotoDirAdapter adapter;
    private ListView listView;
    private List<CPicdir> searchedPicdirs;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper;
     * handleMessage therefore runs one message at a time on the UI thread.
     */
    private final Handler uiHandler = new UiHandler();
    private LinearLayout loadingTips;// 加载提示
    private ProgressBar progressBar;
    private ImageView loadingImage;
    public ImageButton backButton;
    TextView headText;
    private TranslateAnimation bounceAnimation;
    boolean initialLoad = true;
    /**
     * Written by the scan thread; it stops a second startScan pass from rescanning storage.
     */
    boolean scanFinished = false;
    public boolean initialized;

    private LinearLayout noResultLayout;// 无搜索结果提示
    private final int maxColumns = 5;

    private View bottomLayout;
    private Button chooseAllButton, deleteButton, attrButton, editButton;
    private boolean editMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        tag = "PhotoListAct";
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout2.solrano_filemanager_chose_photos);
        initViews();
        initData();
        setupListeners();
        initialized = false;

        // The display size is stored in the static ScreenSize fields, so other code reading them
        // sees this activity's values.
        Display display = getWindowManager().getDefaultDisplay();
        ScreenSize.width = display.getWidth();
        ScreenSize.height = display.getHeight();
        // Runs after initViews because it touches the bottom buttons. With false, the action
        // buttons are hidden but the bar stays visible so the edit button can be tapped.
        setEditMode(false);
    }

    private float downX = 0;
    private float downY = 0;

    /**
     * Finds a horizontal swipe from the DOWN and UP positions before children see the UP.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            float upY = ev.getY();
            float distanceX = upX - downX;
            float distanceY = Math.abs(upY - downY);
            // A swipe counts if it moves less than 150 px vertically and more than a tenth of
            // FileUtils.getScreenWidth horizontally. For example, with a width of 1080, a move 200
            // right and 40 down qualifies, since 40 < 150 and 200 > 108.
            if (distanceY < 150f
                    && Math.abs(distanceX) > (float) (FileUtils.getScreenWidth(this) / 10.0)) {
                // A rightward swipe first leaves select mode; only when not selecting does it
                // close the screen. A leftward swipe does nothing.
                if (distanceX > 0) {
                    if (adapter != null && adapter.isSelectMode()) {
                        setEditMode(false);
                        adapter.setSelectMode(false, true);
                    } else {
                        finish();
                    }
                }
                // Any qualifying swipe, in either direction, consumes the UP, so the list never
                // receives it as the end of a tap.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化监听
     */
    public void setupListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (adapter == null)
                        return;
                    Object obj = adapter.getItem(position);
                    if (obj == null)
                        return;
                    CPicdir picdir = (CPicdir) obj;
                    // In select mode a tap toggles the folder's ischoose flag and flips the row's
                    // checkbox directly, so there is no full adapter refresh. The property and
                    // delete buttons are then recomputed from the new selection.
                    if (adapter.isSelectMode()) {
                        picdir.ischoose = !picdir.ischoose;
                        View cb = view.findViewWithTag("checkbox");
                        if (cb != null) {
                            CheckBox checkBox = (CheckBox) cb;
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                        updateAttrButton();
                        updateDeleteButton();
                    } else {
                        // Request code 11 is matched in onActivityResult to update the folder's
                        // count after the child screen deletes pictures.
                        Intent intent = new Intent(context,
                                PhotoSelectActivity.class);
                        intent.putExtra("dirpath", picdir.dirpath);
                        intent.putExtra("headtext", picdir.dirshortname);
                        startActivityForResult(intent, 11);
                    }
                } catch (Throwable e) {
                    FileUtils.printException(e);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                try {
                    if (adapter == null)
                        return false;
                    // A long press always enters select mode, whatever the current mode.
                    adapter.setSelectMode(true, true);
                    setEditMode(true);
                } catch (Throwable e) {
                    FileUtils.printException(e);
                }
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Both lists exist before the scan thread starts, and the adapter is attached first, so
        // handler messages always have a list to fill.
        picdirs = new ArrayList<CPicdir>();
        searchedPicdirs=new ArrayList<CPicdir>();
        adapter = new PhotoDirAdapter(this, picdirs);
        listView.setAdapter(adapter);
        // The loading panel replaces the list until the first handler message hides it.
        showLoading(true);
        progressBar.setVisibility(View.VISIBLE);
        startScan();

    }

    /**
     * 初始化控件
     */
    public void initViews() {
        backButton = (ImageButton) findViewById(AppResources.Id.includ_post_bt_back);
        headText = (TextView) findViewById(AppResources.Id.includ_head_text);
        headText.setText(AppResources.String.solrano_filemanager_title_photo);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(AppResources.Id.chose_list);
        loadingTips = (LinearLayout) findViewById(AppResources.Id.id_loading_tips);
        progressBar = (ProgressBar) findViewById(AppResources.Id.id_loading_process);
        loadingImage = (ImageView) findViewById(AppResources.Id.id_img);
        int[] xy1 = new int[2];
        loadingImage.getLocationOnScreen(xy1);
        // Moves the loading image up 50 px over 300 ms and back, forever. onDestroy cancels it.
        bounceAnimation = new TranslateAnimation(0, 0, 0, -50);
        bounceAnimation.setDuration(300);
        bounceAnimation.setRepeatCount(Animation.INFINITE);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        loadingImage.setAnimation(bounceAnimation);
        bounceAnimation.start();

        noResultLayout = (LinearLayout) findViewById(AppResources.Id.id_no_result);

        bottomLayout = findViewById(AppResources.Id.bottom_layout);
        chooseAllButton = (Button) findViewById(AppResources.Id.choose_all_btn);
        deleteButton = (Button) findViewById(AppResources.Id.delete_btn);
        attrButton = (Button) findViewById(AppResources.Id.shuxing_btn);
        editButton = (Button) findViewById(AppResources.Id.edit_btn);

        chooseAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        attrButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    private void setBottomVisible(boolean visible) {
        if (visible)
            bottomLayout.setVisibility(View.VISIBLE);
        else
            bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Shows all three action buttons and makes them clickable when enabled, and hides them and
     * blocks clicks when disabled. The select-all button is reset to its unselected label on every
     * call.
     */
    private void setEditMode(boolean enable) {
        this.editMode = enable;
        setBottomVisible(true);
        chooseAllButton.setText("全选");
        chooseAllButton.setSelected(false);
        if (enable) {
            chooseAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            attrButton.setVisibility(View.VISIBLE);
            chooseAllButton.setClickable(true);
            deleteButton.setClickable(true);
            attrButton.setClickable(true);
        } else {
            chooseAllButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            attrButton.setVisibility(View.INVISIBLE);
            chooseAllButton.setClickable(false);
            deleteButton.setClickable(false);
            attrButton.setClickable(false);
        }

        editButton.setText(enable ? "完成" : "编辑");
        // The edit button's selected state records the current mode; onClick reads it to decide
        // which way to toggle.
        editButton.setSelected(enable);

        // The cached folder is dropped before recomputing, so the property button cannot open a
        // stale folder.
        attrButton.setTag(AppResources.Id.glide_tag,null);
        updateAttrButton();
        updateDeleteButton();
    }

    /**
     * Enables the property button only when adapter.getSingleChecked returns a folder. That folder
     * is stored as a view tag under glide_tag, and onClick reads it back.
     */
    private void updateAttrButton() {
        boolean fail = false;
        if (adapter != null) {
            CPicdir picdir = adapter.getSingleChecked();
            if (picdir != null) {
                attrButton.setClickable(true);
                attrButton.setFocusable(true);
                attrButton.setTag(AppResources.Id.glide_tag,picdir);
            } else fail = true;
        } else fail = true;
        if(fail){
            attrButton.setClickable(false);
            attrButton.setFocusable(false);
            attrButton.setTag(AppResources.Id.glide_tag,null);
        }
    }

    /**
     * Enables delete only when the adapter reports at least one checked folder, and disables it
     * otherwise or when there is no adapter.
     */
    private void updateDeleteButton(){
        boolean fail = false;
        if (adapter != null) {
            if (adapter.hasChecked()) {
                deleteButton.setClickable(true);
                deleteButton.setFocusable(true);
            } else fail = true;
        } else fail = true;
        if (fail) {
            deleteButton.setClickable(false);
            deleteButton.setFocusable(false);
        }
    }

    @Override
    protected void onDestroy() {
        // 加载动画结束
        bounceAnimation.cancel();
        super.onDestroy();
    }

    /**
     * Copies the DAO result into a new list. The handler later clears and refills the adapter from
     * this copy, not from the DAO's list.
     */
    public List<CPicdir> queryPicdirs() {
        List<CPicdir> items = new ArrayList<CPicdir>();
        List<CPicdir> picdirs = new PicdirDao(getApplication()).queryPicdirs();
        for (int i = 0; i < picdirs.size(); i++) {
            items.add(picdirs.get(i));
        }
        return items;
    }

    /**
     * 扫描
     */
    public void startScan() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // First pass: if the database already has folders, message 1 shows them at once.
                // Storage is then rescanned and saved, the database is read again, and message 3
                // shows the refreshed list.
                searchedPicdirs = queryPicdirs();
                if (searchedPicdirs != null && searchedPicdirs.size() > 0) {
                    uiHandler.sendEmptyMessage(1);
                    if (!scanFinished) {
                        PicdirScanner.saveScannedPicdirs(PhotoListAct.this,
                                PicdirScanner.scanPictures(PhotoListAct.this)); // 更新保存到数据库
                        searchedPicdirs = queryPicdirs();
                        uiHandler.sendEmptyMessage(3);
                        scanFinished = true;
                    }
                } else {
                    // If the database is empty, the scan runs first and message 4 makes the
                    // handler call startScan again. That second pass sees scanFinished set, so it
                    // only queries and sends message 1 and does not rescan.
                    if (!scanFinished) {
                        PicdirScanner.saveScannedPicdirs(PhotoListAct.this,
                                PicdirScanner.scanPictures(PhotoListAct.this)); // 更新保存到数据库
                        scanFinished = true;
                        uiHandler.sendEmptyMessage(4);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }

                }

            }
        }).start();

    }

    class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the folders read from the database and hides the loading panel.
                case 1: {// 数据库的查询结果
                    adapter.dirs.clear();
                    adapter.dirs.addAll(searchedPicdirs);
                    adapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);
                    showLoading(false);

                    // 文件数为0
                    if (!initialLoad) {
                        progressBar.setVisibility(View.GONE);
                        if (adapter.dirs.size() <= 0) {
                            showNoResult(getString(AppResources.String.solrano_filemanager_tips_no_result_file));
                            listView.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                // Sent after a rescan, with the database reread; it replaces the cached list and
                // stops the progress bar.
                case 3:// 可搜索数据准备完毕
                    Log.e(tag, "MyHandler-->INIT_DATA_SUCEESS  afterSearchList:"
                            + searchedPicdirs.size());
                    adapter.dirs.clear();
                    adapter.dirs.addAll(searchedPicdirs);
                    adapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                    showLoading(false);
                    break;
                case 4: // 扫描完成后重新查询数据库
                    Log.e(tag, "MyHandler-->SEARCH_DATA_OVER  :"
                            + searchedPicdirs.size());
                    // initialLoad is cleared in the same handler call that starts the new thread.
                    // That thread's message 1 is handled later on this thread, so it always sees
                    // initialLoad false.
                    startScan();
                    initialLoad = false;
                    break;
                case 6:
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.includ_post_bt_back) {
            finish();
        } else if (id == AppResources.Id.choose_all_btn) {
            if (adapter == null) return;
            // The button's selected state marks whether everything is currently checked; each tap
            // checks or unchecks all folders and flips the label.
            if (v.isSelected()) {
                v.setSelected(false);
                ((Button) v).setText("全选");
                adapter.setAllChecked(false);
            } else {
                v.setSelected(true);
                ((Button) v).setText("取消全选");
                adapter.setAllChecked(true);
            }
            updateAttrButton();
            updateDeleteButton();
        } else if (id == AppResources.Id.delete_btn) {
            deleteSelected();
        } else if (id == AppResources.Id.shuxing_btn) {
            // The tag is set only by updateAttrButton, so a null tag means no single folder is
            // chosen.
            Object tag=attrButton.getTag(AppResources.Id.glide_tag);
            if (tag == null) {
                return;
            }
            CPicdir picdir = (CPicdir) tag;
            Intent intent = new Intent(this, FileShuxingAct.class);
            intent.putExtra("filename", picdir.dirshortname);
            intent.putExtra("filepath", picdir.dirpath);
            startActivity(intent);
        } else if (id == AppResources.Id.edit_btn) {
            if (adapter == null) return;
            // Selected means edit mode is on, so a tap switches the adapter and the bottom bar
            // back to normal mode.
            if (v.isSelected()) {
                adapter.setSelectMode(false, true);
                setEditMode(false);
            } else {
                adapter.setSelectMode(true, true);
                setEditMode(true);
            }
        }
    }

    /**
     * Deletes the checked folders off the main thread and posts the outcome back through
     * DeleteResultTask.
     */
    private void deleteSelected() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<CPicdir> dirs = adapter == null ? null : adapter.getCheckedDirs();
                if (dirs == null || dirs.size() <= 0) {
                    return;
                }
                List<CPicdir> deletedList = new ArrayList<>();
                String unwritableNames = null;
                for (int i=0;i<dirs.size();i++) {
                    CPicdir dir = dirs.get(i);
                    // Entries with no folder or an empty path are skipped and counted nowhere.
                    if (dir==null||TextUtils.isEmpty(dir.dirpath)) continue;
                    boolean canwrite = new File(dir.dirpath).canWrite();
                    // Folders that cannot be written are not attempted; their short names are
                    // joined with newlines for the failure message.
                    if (!canwrite) {
                        if (TextUtils.isEmpty(unwritableNames)) {
                            unwritableNames = dir.dirshortname;
                        } else {
                            unwritableNames = unwritableNames + "\n" + dir.dirshortname;
                        }
                    } else {

                        // A folder whose deleteFiles call returns false is silently left out of
                        // deletedList.
                        if(!FileUtils.deleteFiles(PhotoListAct.this, dir.dirpath,true)) continue;
                        deletedList.add(dir);
                    }
                }

                PhotoListAct.this.runOnUiThread(new DeleteResultTask(unwritableNames, deletedList));
            }
        }).start();
    }

    /**
     * Runs on the UI thread with the delete outcome. It always leaves edit mode first, then
     * chooses one message.
     */
    class DeleteResultTask implements Runnable {
        String unwritableNames;
        List<CPicdir> deletedList;

        public DeleteResultTask(String unwritableNames, List<CPicdir> deletedList) {
            this.unwritableNames = unwritableNames;
            this.deletedList = deletedList;
        }

        @Override
        public void run() {
            if (adapter != null) {
                setEditMode(false);
                adapter.setSelectMode(false, true);
            }
            int size = deletedList == null ? 0 : deletedList.size();
            // Any success wins over other failures. For example, if folder A is unwritable, B is
            // deleted and C fails, deletedList holds only B. The toast then reports one deletion
            // and does not list A.
            if (size > 0) {
                if (adapter != null) adapter.removeDirs(deletedList);
                ToastUtil.show(PhotoListAct.this, "成功删除" + size + "个文件");
            } else {
                // With nothing deleted, names of unwritable folders are shown if there are any;
                // otherwise a generic retry message appears.
                if (TextUtils.isEmpty(unwritableNames))
                    ToastUtil.show(PhotoListAct.this, "删除失败，请重试");
                else
                    ToastUtil.show(PhotoListAct.this, "文件：" + unwritableNames + "\n不可写，无法删除");
            }
        }
    }

    /**
     * The loading panel and the list are shown alternately, never both.
     */
    public void showLoading(boolean b) {
        if (b) {
            loadingTips.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            loadingTips.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only shows the tip panel; no shown code hides it again.
     */
    public void showNoResult(String tips) {
        noResultLayout.setVisibility(View.VISIBLE);
        TextView textView = ((TextView) noResultLayout
                .findViewById(AppResources.Id.id_textView1));
        textView.setText(tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results only from the folder screen started with request code 11. If that screen
        // reports, say, deletecount 3 for a path, the adapter lowers that folder's count by 3
        // without rescanning.
        if (resultCode == RESULT_OK && requestCode == 11) {
            if (data != null) {
                int delCount = data.getIntExtra("deletecount", 0);
                String dirPath = data.getStringExtra("dirpath");
                if (delCount > 0 && adapter != null&&!TextUtils.isEmpty(dirPath)) {
                    adapter.decreaseCount(delCount, dirPath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

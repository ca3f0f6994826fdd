/*
 * An activity that lets the user browse storage in two ways: by file category (music, video,
 * pictures, documents, archives, installers) or through the directory tree of a storage root.
 * Depending on an intent extra, it either manages files (open, multi-select, delete, show
 * attributes, install or uninstall APKs) or picks a folder, a file or an audio file and returns it
 * as a result. The fields viewMode (1 directory list, 2 category grid, 3 category file list) and
 * pickMode decide which views, buttons and gestures respond. Directory browsing keeps a pathStack
 * of FileInfo entries that drives the breadcrumb buttons. Directory listings and category queries
 * run on worker threads and hand results to the UI thread, which refills the shared lists fileList
 * and categoryFiles in place and notifies the adapters. onCreate must bind views before initLists,
 * and initLists reads pickMode from the intent before setListeners uses it to decide whether
 * long-click handlers are installed.
 */
package com.solrano.filemanager;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import app.adapter.BaseFileAdapter;
import app.adapter.CategoryListAdapter;
import app.adapter.FileListAdapter;

import app.bitmap.BitmapCache;

import app.file.FileUtils;
import app.file.FormatUtils;

import com.solrano.common.util.FileTypeUtil;
import com.solrano.common.util.ToastUtil;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;
import com.solrano.filemanager.util.file.FileInfo;
import com.solrano.filemanager.util.file.FileListUtil;
import com.solrano.filemanager.util.file.FileNameUtils;
import com.solrano.filemanager.util.file.SizeRange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick dispatches every button, tab, header and
 * category label by view id.
 */
public class AddResActivity extends BaseActivity implements OnClickListener
{

    /*---------------------------------------
     * 成员
    ---------------------------------------*/
    
    /**左栏分类view,任意修改类型需要显示数量标签*/
    private TextView videoLabel, musicLabel, imageLabel,apkLabel, zipLabel, docLabel;
    
    /**筛选模块*/
    private Button editButton, chooseAllButton,attrButton, deleteButton;
    /**
     * Container of the storage usage bar; it is hidden on first resume and revealed only after
     * loadStorageUsage has real totals.
     */
    private View sdUseProgressLayout;
    private ProgressBar sdUseProgressBar;
    private TextView sdUseProgressText;
    private View bottomLayout;
    private View categoryText,categoryLine,sdText,sdLine;
    /**
     * Tabs that may be absent from the layout, so bindViews registers their click listener only
     * when they are found.
     */
    View categoryTab, sdTab;
    private View headView, headView2,defaultButton;
    /** 获得文件路径时赋值,设置->返回时使用 */
    private String selectedFilePath;
    /**
     * Empty-state panel; showEmptyView shows it and hides both lists at once.
     */
    LinearLayout noResultLayout;
    LinearLayout sdcardDirLayout;// sd卡名称区
    LinearLayout dirLayout;
    /** sd卡列表 */
    ListView firstListView;
    /** sd卡文件列表适配器 */
    FileListAdapter fileAdapter;
    /** 左栏分类 */
    TableLayout categoryTable;
    /** 右栏分类列表 */
    ListView categoryListView;
    /** 右栏分类列表适配器 */
    CategoryListAdapter categoryAdapter;
    /** 根目录路径 */
    public String currentPath;  
    /** 用于记录选择的文件/夹路径 */
    public String chosenPath;   
    /** 当前目录文件列表 */
    public List<FileInfo> fileList = new ArrayList<FileInfo>();
    /** 分类文件列表，用于刷新右栏分类列表 */
    public List<FileInfo> categoryFiles = new ArrayList<FileInfo>();
    public int pageIndex = 0;   
    /** 储存文件夹路径变化的栈 */
    public List<FileInfo> pathStack = new ArrayList<FileInfo>();
    /** 当前选取分类 */
    FileCategoryHelper categoryHelper;
    /** 所有sdcard根目录 */
    List<String> sdcardRoots ;
    long totalSpace  = 0;
    long usedSpace  = 0;
    long freeSpace  = 0;
    /** 页面视图模式，1：sd卡列表，2：分类 3:分类文件列表 */
	private int viewMode = 2;
	/** 选择模式,false=普通模式(查看\删除\编辑模式) ,true=多选模式 */ 
	private boolean multiSelectMode = false;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so it holds this page's name from the start; onDestroy uses it
		// as the prefix of the bitmap cache entries to release.
		tag = "AddResActivity";
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.solrano_filemanager_add_att);
		categoryHelper = new FileCategoryHelper(this);
		// bindViews must run first because initLists uses the list views, and initLists must run
		// before setListeners because it reads pickMode, which decides whether long-click handlers
		// are attached.
		bindViews();
		initLists();
		setListeners();			
	}
	
	/**
	 * 根据手指动作向左/右快速滑调用返回/切换视图事件
	 */
	private float x = 0;
	private float y = 0;
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX();
			y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float d = event.getX() - x;
			float h= Math.abs(event.getY() - y);
			if (h < 150 && Math.abs(d) > (float)(FileUtils.getScreenWidth(this)/10.0)) {
				if (d > 0) // 手指向右滑
				{
					// A right flick in the directory view first leaves multi-select, then tries to
					// go up one folder, and only at the root leaves the page (pick modes 1 and 2)
					// or falls back to the category grid.
					if(viewMode == 1){
						// 如果在选择模式,手指向右滑禁用,直接取消选择模式
						if(fileAdapter != null && fileAdapter.isSelectMode()){
							setSelectMode(false);
							fileAdapter.setSelectMode(false, true);
						}else{
							// 否则判断是否可以上跳文件夹
							if(!goUpDirectory(false)) {
								// 否则切换到分类视图
								if(pickMode == 1 || pickMode == 2)
								{
									finish();
								}else{
									switchViewMode(2);
								}								
							}
						}   
					}
					else  if(viewMode == 3){
						// 如果在选择模式,手指向右滑禁用,直接取消选择模式
						if(categoryAdapter != null && categoryAdapter.isSelectMode()){
							setSelectMode(false);
							categoryAdapter.setSelectMode(false, true);
						}else{ 
							// In music picking the category file list is the page's root view, so
							// a right flick closes the page instead of showing the grid.
							if(pickMode == 3){
								finish();
							}else{
								// 否则切换到分类视图
								switchViewMode(2);
							}	
						} 
					}else if(viewMode == 2){
						// 在分类视图页,手指向右滑直接退出
						finish();
					} 
				} else { 
					//左滑动时切换视图 														
					if(viewMode == 2|| viewMode == 3){						
						switchViewMode(1);	 
					} 
				}
				// Returning without calling super swallows this ACTION_UP, so the gesture is not
				// also delivered to the list as a tap.
				return true;
			}
			break;
		}
	 
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 【生命周期 控件销毁】 释放本页相关的图片缓存
	 */
	@Override
	protected void onDestroy() {
		// Kept in a try block so that a cache failure cannot stop super.onDestroy from running.
		try { 
			BitmapCache.recycleByPrefix(tag);
		} catch (Exception e) {
			FileUtils.printException(e);
		}
		super.onDestroy();
	}
	
	/**
	 * 创建分类列表适配器并绑定到控件
	 */
	public void initLists() {
		// 分类
		categoryAdapter = new CategoryListAdapter(this, categoryFiles);
		categoryListView.setAdapter(categoryAdapter);		
		// 文件夹
		fileAdapter = new FileListAdapter(this, fileList);
		firstListView.setAdapter(fileAdapter);
		// 根据全局参数设置初始显示界面
		sdcardRoots=FileListUtil.findSdcardRoots();
		if (sdcardRoots != null && sdcardRoots.size() > 0) {
			pathStack.clear();
			fileList.clear();
			// 选择模式，直接显示sdcard列表，指定文件类型时选择返回
			Intent it = getIntent();
			if (it != null) {
				// The extra "is_get_package" carries pickMode: 0 manage, 1 pick folder, 2 pick
				// file, 3 pick music. "is_only_mp3" limits the audio entries to .mp3 paths.
				pickMode = it.getIntExtra("is_get_package", 0);
				onlyMp3 = it.getBooleanExtra("is_only_mp3", false);
			}
            //选择文件或选择文件夹
			if (pickMode == 1||pickMode == 2) {
				headView2.setVisibility(View.VISIBLE);
				if (pickMode == 2) {
					((TextView) findViewById(R.id.includ_post_head_title)).setText("选择文件");
					// The default button exists only when picking a folder, where it returns
					// result type 2.
					defaultButton.setVisibility(View.GONE);
				}
				headView.setVisibility(View.GONE);
				viewMode = 1;
				currentPath = sdcardRoots.get(0);
				chosenPath = currentPath;
				FileInfo fi = new FileInfo();
				fi.filePath=currentPath;
				fi.fileName = FileNameUtils.getFileName(fi.filePath);// !!路径加入
				pathStack.add(fi);
				// loadDirectory finishes on a worker thread, so the breadcrumbs drawn here are
				// drawn again once the listing arrives.
				loadDirectory(currentPath,true);
				refreshPathButtons();
				switchViewMode(1, true);
			} 
			else {
				headView2.setVisibility(View.GONE);
				headView.setVisibility(View.VISIBLE);
				currentPath = sdcardRoots.get(0);
				chosenPath = currentPath;
				// Normal mode lists the root in the background so that a flick to the directory
				// view already has content, while loadCategoryCounts fills the label counts.
				loadDirectory(chosenPath,true);
				FileInfo fi = new FileInfo();
				fi.filePath=currentPath;
				fi.fileName = FileNameUtils.getFileName(fi.filePath);// !!路径加入
				pathStack.add(fi);
				refreshPathButtons();
				loadCategoryCounts();
				switchViewMode(2);
			}

		}else{
			// Without any storage root there is nothing to show, so the page reports this and
			// closes.
			ToastUtil.show(getApplicationContext(), "您的手机无有效sdcard");
			finish(); 
		}
	}
	
	/**
	 * 加载sd卡使用量-bar
	 */
	private void loadStorageUsage( boolean hideUntilLoaded){
		if(hideUntilLoaded) sdUseProgressLayout.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() { 
				final long total = FileUtils.getTotalStorage();
				final long available = FileUtils.getAvailableStorage();
				// 大于0的检查判断 
				if(total<=0) return; 
 				// 刷新进度到UI线程
				AddResActivity.this.runOnUiThread(new Runnable() {
					public void run() { 
						try { 
							// The bar shows the available share, not the used share; for example,
							// 8 GB free of 32 GB gives 25. The float casts keep the integer
							// division from truncating to 0.
							int currentPer	= (int) (((float)available/ (float) total) * 100);
							String totalStr	= FormatUtils.formatFileSize( total);
							String availableStr=FormatUtils.formatFileSize( available);
							sdUseProgressBar.setProgress(currentPer);
							sdUseProgressText.setText("可用："+availableStr+"/共"+totalStr);
							sdUseProgressLayout.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							FileUtils.printException(e);
						} 
					}
				}) ;
			}
		}).start(); 
	}
	
	/**
	 * 初始化控件绑定
	 */
	public void bindViews() {
		
        // Every lookup targets the layout set in onCreate, so this method must run after
        // setContentView.
        categoryTab = findViewById(R.id.post_bt_category);
        sdTab = findViewById(R.id.post_bt_sd);
        noResultLayout =(LinearLayout)findViewById(R.id.id_no_result);	
        sdcardDirLayout=  (LinearLayout)findViewById(R.id.post_add_att_sdcard_dir);
		dirLayout = (LinearLayout) findViewById(R.id.id_ly_dir);
		firstListView = (ListView) findViewById(R.id.post_add_att_card_first);
		categoryTable = (TableLayout) findViewById(R.id.post_add_att_see_the_class); 		 
		categoryListView = (ListView) findViewById(R.id.post_add_att_card_category);
		
		// 左栏view,需要统计每个类型文件总数
		musicLabel = (TextView) findViewById(R.id.post_add_att_ico_music_tv);
		videoLabel = (TextView) findViewById(R.id.post_add_att_ico_mv_tv);
		apkLabel = (TextView) findViewById(R.id.post_add_att_ico_apk_tv);
		zipLabel = (TextView) findViewById(R.id.post_add_att_ico_rar_tv);
		docLabel = (TextView) findViewById(R.id.post_add_att_ico_text_tv);
		imageLabel = (TextView) findViewById(R.id.post_add_att_ico_image_tv);
		
		sdUseProgressLayout = findViewById(R.id.sd_use_progress_layout);
		sdUseProgressBar=(ProgressBar) findViewById(R.id.sd_use_progress_bar);
		sdUseProgressText=(TextView) findViewById(R.id.sd_use_progress_text);
		// 底部筛选相关view
		bottomLayout = findViewById(R.id.bottom_layout);
		chooseAllButton = (Button) findViewById(R.id.choose_all_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		attrButton = (Button) findViewById(R.id.shuxing_btn);
		editButton = (Button) findViewById(R.id.edit_btn); 
		
		//分类-SD卡切换选项卡
		categoryText= findViewById(R.id.post_bt_category_text);
		categoryLine= findViewById(R.id.post_bt_category_choose_line);
		sdText= findViewById(R.id.post_bt_sd_text);
		sdLine= findViewById(R.id.post_bt_sd_choose_line);
		
		//headView
		headView = findViewById(R.id.post_add_att_head); 
		headView2 = findViewById(R.id.post_add_att_head_2);
		// Both headers carry a back button with the same id, so onClick handles them in one
		// branch.
		headView.findViewById(R.id.includ_post_chose_bt_back).setOnClickListener(this);
		headView2.findViewById(R.id.includ_post_chose_bt_back).setOnClickListener(this);
		defaultButton = findViewById(R.id.includ_post_downd_default_bt);
		
		// 左栏分类项点击事件
		musicLabel.setOnClickListener(this);
		videoLabel.setOnClickListener(this);
		apkLabel.setOnClickListener(this);
		zipLabel.setOnClickListener(this);
		docLabel.setOnClickListener(this);
		imageLabel.setOnClickListener(this); 
		
		deleteButton.setOnClickListener(this);
		attrButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		chooseAllButton.setOnClickListener(this);
		
		if(categoryTab != null)	categoryTab.setOnClickListener( this);
		if(sdTab !=null) sdTab.setOnClickListener(this); 
		if(defaultButton !=null) defaultButton.setOnClickListener( this);
	}
	 /**
	  * 更新分类-sd卡选项卡状态
	  * @param selectSD
	  */
	private void updateTabState(boolean selectSD){
		if (selectSD)
        {
			if(categoryText !=null) categoryText.setSelected(false);
			if(categoryLine !=null) categoryLine.setVisibility(View.INVISIBLE);
			if(sdText !=null) sdText.setSelected(true);
			if(sdLine !=null) sdLine.setVisibility(View.VISIBLE);
        }else{
        	if(categoryText !=null) categoryText.setSelected(true);
			if(categoryLine !=null) categoryLine.setVisibility(View.VISIBLE);
			if(sdText !=null) sdText.setSelected(false);
			if(sdLine !=null) sdLine.setVisibility(View.INVISIBLE);
        }
	}
	/**
	 * 文件浏览页是否选中 
	 * @return
	 */
	private boolean isSdTabSelected()
    {
		// Reports false when the tab text is missing, which makes back and swipe never treat the
		// page as being in the directory view.
		if(sdText == null) return false;
        return sdText.isSelected();
    }
	/**
	 * 设置底部筛选栏可见
	 * @param visible
	 */
	private void setBottomBarVisible(boolean visible){
		if(visible){
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	// 设置是否为编辑模式,全选按钮重置为"全选"，普通模式下进入多选时显示全选/删除/属性按钮
	private void setSelectMode( boolean edit) 
	{
		multiSelectMode = edit;
		setBottomBarVisible(true);
		chooseAllButton.setText("全选");
		chooseAllButton.setSelected(false);
		if (pickMode == 0 && edit ) {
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
		if (pickMode == 1)
		{
			editButton.setText("确定");
		}
		else if (pickMode == 2 || pickMode == 3)
 		{
 			editButton.setVisibility(View.GONE);
 		}else{
 			editButton.setText(edit ? "完成" : "编辑");
		}
		editButton.setSelected(edit);
		
		// Clears any earlier single selection so that updateAttrButton derives the attributes
		// target anew from the current adapter.
		attrButton.setTag(R.id.glide_tag,null);
		updateAttrButton();
		updateDeleteButton();
	}
	
	// 更新属性按钮，如果有多个选择或没有选择，无效
	private void updateAttrButton(){
		// Enables the attributes button only when exactly one item is checked, and stores that
		// FileInfo in the button's tag for onClick to open.
		BaseFileAdapter adapter = currentAdapter();
		FileInfo fi=null;
		if (adapter != null)
			fi = adapter.getSingleChecked();
		if (fi != null) {
			attrButton.setClickable(true);
			attrButton.setFocusable(true);
			attrButton.setTag(R.id.glide_tag,fi);
		} else {
			attrButton.setClickable(false);
			attrButton.setFocusable(false);
			attrButton.setTag(R.id.glide_tag, null);
		}
	}
	// 更新删除按钮，如果没有选择就无效
	private void updateDeleteButton(){
		BaseFileAdapter adapter = currentAdapter();
		// Delete stays disabled until at least one item in the current adapter is checked.
		if (adapter != null && adapter.hasChecked()) {
			deleteButton.setClickable(true);
			deleteButton.setFocusable(true);
		} else {
			deleteButton.setClickable(false);
			deleteButton.setFocusable(false);			
		}   
	}
	
	private BaseFileAdapter currentAdapter ()
	{
		return viewMode == 1 ? fileAdapter : categoryAdapter;
	}

	// 获取选中的文件信息的列表
	private List<FileInfo> getSelectedItems()	{
		BaseFileAdapter adapter = currentAdapter();
		if (adapter != null)
			return adapter.getCheckedFiles();
		return null;
	}
	
	/**
	 * 添加控件点击监听事件
	 */
	public void setListeners() {
		// 分类/音乐等，右边列表文件监听事件
		categoryListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {					
					if (categoryAdapter == null)
						return;
					Object obj = categoryAdapter.getItem(position);
					if (obj == null)
						return;
					FileInfo lFileInfo = (FileInfo) obj;
					// 选择音乐模式
					if (pickMode == 3) {
						selectedFilePath = lFileInfo.filePath;
						finishWithResult(0);
					//如果为编辑模式,选中项功能		 						
					} else if (categoryAdapter.isSelectMode()) {
						// Flips both the model flag and the row's checkbox, found by the tag
						// "checkbox", so the row updates without rebinding the whole list.
						lFileInfo.ischoose = !(lFileInfo.ischoose);
						View ckView = view.findViewWithTag("checkbox");
						if(ckView != null){
							CheckBox ckBox = (CheckBox)ckView;
							ckBox.setChecked(!ckBox.isChecked());
						} 
						//恢复属性/删除按钮状态
						updateAttrButton();
						updateDeleteButton();
						
					//是APK的情况下，卸载已安装的或安装未安装的
					 
					} else if(categoryAdapter.category == FileCategoryHelper.FileCategory.Apk)
					{
						// Skips entries whose path is empty, not an .apk, or zero bytes, since
						// there is nothing to install.
						if(	TextUtils.isEmpty(lFileInfo.filePath) ||!lFileInfo.filePath.endsWith(".apk")  ||  lFileInfo.fileSize<=0 )	return;
						// queryCategoryFiles fills isinstall and apkpackagename only for the
						// installer category, which is the only category that reaches this branch.
						if(lFileInfo.isinstall)
						{
							if(!FileUtils.uninstallApk(context.getApplicationContext(), lFileInfo.apkpackagename))
							{
								ToastUtil.show(context.getApplicationContext(), "很抱歉，暂时无法卸载");
							}
							else
							{
							 
								// Remembered so that onResume can check again whether the
								// installed state changed once the user comes back.
								pendingApkInfo= lFileInfo;
							}
						}
						else
						{
							if(!FileUtils.installApk(context.getApplicationContext(), lFileInfo.filePath )) ToastUtil.show(context.getApplicationContext(), "很抱歉，暂时无法安装");
							else
							{
							 
								pendingApkInfo= lFileInfo;
							}
						}
					}
					//不是apk-点击打开这个文件
					else {
						FileUtils.openFile(context, lFileInfo.filePath);
					}
				} catch (Throwable e) {
					FileUtils.printException(e);
				}

			}
		});
		//选择音乐/选择文件模式下不能编辑
		if(pickMode != 3&&pickMode != 2)
		categoryListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (categoryAdapter == null)
						return false;
					categoryAdapter.setSelectMode(true, true);
					setSelectMode(true); 
				} catch (Throwable e) {
					FileUtils.printException(e);
				} 
				return false;
			}
		});
		
		// sd卡列表列表文件监听事件
		firstListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {	
					if (fileAdapter == null)
						return;
					Object obj = fileAdapter.getItem(position);
					if(obj == null)
						return;
					FileInfo lFileInfo = (FileInfo) obj;
					//如果为编辑模式,选中项功能
					if (fileAdapter.isSelectMode()) {
						lFileInfo.ischoose = !(lFileInfo.ischoose);
						View ckView = view.findViewWithTag("checkbox");
						if(ckView != null){
							CheckBox ckBox = (CheckBox)ckView;
							ckBox.setChecked(!ckBox.isChecked());
						}
						//恢复属性/删除按钮状态
						updateAttrButton();
						updateDeleteButton();
					}
					//正常模式
					else {
						chosenPath = lFileInfo.filePath;
						// 如果是文件夹,刷新当前路径
						if (lFileInfo.IsDir) {
							// The folder is pushed before loading starts so that the breadcrumbs
							// rebuilt after the load include it.
							pathStack.add(lFileInfo);									
							loadDirectory(chosenPath,true);
						}
						// 如果是文件,选择模式下返回该文件，否则打开文件
						else {
							if (pickMode == 2||pickMode == 3) {
								selectedFilePath = lFileInfo.filePath;
								finishWithResult(0);
							} else{
								FileUtils.openFile(AddResActivity.this, lFileInfo.filePath);
							}
						}
					} 
				} catch (Throwable e) {
					FileUtils.printException(e);
				}
			}
		});
		//选择音乐/选择文件模式下不能编辑
		if(pickMode != 3&&pickMode != 2)
		firstListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (fileAdapter == null)
						return false;
					fileAdapter.setSelectMode(true, true);
					setSelectMode(true); 
				} catch (Throwable e) {
					FileUtils.printException(e);
				} 
				return false;
			}
		});
		 
	}
	 

	// 由路径跳转点击事件 ,在调用前更改路径列表
	public OnClickListener pathItemClickListener = new OnClickListener() {
		public void onClick(View v) {
			Integer idx = (Integer) v.getTag(R.id.glide_tag);
			if (idx != null) {
				int size = pathStack.size();
				// With more than one storage root, tapping the root breadcrumb opens the storage
				// chooser instead of navigating.
				if (idx == 0 && sdcardRoots.size()>1) {
					showSdcardPopup();
					return;
				}
				
				// Tapping the last breadcrumb targets the folder already on screen, so nothing
				// reloads.
				if(idx == size -1){
					//显示当前目录,不刷新
					FileUtils.log("已显示当前目录 不刷新....");
					return;
				}
				// This listing runs synchronously on the UI thread, unlike loadDirectory.
				FileListUtil.loadDirectory(pathStack.get(idx).filePath, fileList, pickMode ==1);
				setSelectMode(false);
				fileAdapter.setSelectMode(false, true);
				updateEmptyState(fileList.size()>0,R.string.solrano_filemanager_tips_no_result_file);
				setBottomBarVisible(fileList.size()>0);
				// Pops from the top down to the tapped index; with a stack of root, a, b, c and
				// idx 1, entries 3 and 2 are removed, leaving root and a.
				for (int i = size - 1; i > idx; i--) {
					pathStack.remove(i);
				} 
				refreshPathButtons();
			}
		}
	};

	
	// 返回选择结果并关闭页面
	private void finishWithResult(int type){		 					
		Intent it = new Intent();
		it.putExtra("type", type);
		if(type ==1){
			it.putExtra("choose_path", chosenPath); 
		}else if(type == 0){
			it.putExtra("selectedFile", selectedFilePath); 
		} 
		setResult(RESULT_OK, it); 
		finish();
	}
	// 刷新sd路径按钮
	public void refreshPathButtons() {
		// Removes and rebuilds all breadcrumbs, so it must run after every change to pathStack.
		dirLayout.removeAllViews();
		LayoutInflater lif = LayoutInflater.from(this);
		int size = pathStack.size();
		for (int i = 0; i < size; i++) {
			FileInfo fi = pathStack.get(i);
			Button dirButton = (Button) lif.inflate(R.layout.solrano_filemanager_add_att_button, null);
			dirButton.setText(fi.fileName);
			dirButton.setOnClickListener(pathItemClickListener);						
			dirButton.setTag(R.id.glide_tag,i);									 
			dirLayout.addView(dirButton);
		}
	} 
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		BaseFileAdapter adapter = currentAdapter();
		// The default button answers with result type 2 and no path.
		if(id == R.id.includ_post_downd_default_bt) {
			finishWithResult(2);
		}
		//全选按钮
		else if (id == R.id.choose_all_btn) {
			if (adapter == null)
				return;
			// The button's selected state tracks whether everything is checked; setSelectMode
			// resets it to unselected and "全选".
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
		}
		//删除按钮
		else if (id == R.id.delete_btn) {
			deleteSelected();
		}
		//属性按钮
		else if (id == R.id.shuxing_btn) { 
			Object obj = attrButton.getTag(R.id.glide_tag);
			FileInfo fi =null;
			if(obj != null){
				fi =(FileInfo) obj;				
				Intent it = new Intent(this, FileShuxingAct.class);				
				it.putExtra("filename", fi.fileName);
				it.putExtra("filepath", fi.filePath);
				startActivity(it);	
			}
		}
		//编辑按钮
		else if (id == R.id.edit_btn) {
			// 如果是返回选定文件
			if (pickMode == 1) {
				finishWithResult(1);
			} else {
				if (adapter == null)
					return;
				// setSelectMode sets the edit button's selected state to match multi-select, so
				// that state tells which way to toggle.
				if(v.isSelected()) {
					adapter.setSelectMode(false, true);
					setSelectMode(false); 					
				}else {
					adapter.setSelectMode(true, true);
					setSelectMode(true); 					
				}
				 
			}
			// Returns early so the category label checks below are skipped.
			return;
		}
		// 左栏图片项，打开图库
		else if (id == R.id.post_add_att_ico_image_tv) {
			// 打开图库页面
			Intent it = new Intent(this, PhotoListAct.class);
			it.putExtra("goal", 10);
			startActivity(it);
		} else if (id == R.id.includ_post_chose_bt_back) {
			// 如果是分类文件列表视图，返回到分类视图
			if (viewMode == 3 && pickMode != 3) {
				if(categoryAdapter != null && categoryAdapter.isSelectMode()){
					setSelectMode(false);
					categoryAdapter.setSelectMode(false, true);
				}
				switchViewMode(2);
			} 
			// 否则退出页面
			else {
 				finish();
			}
		}else if(id == R.id.post_bt_category) {
			//切换至分类列表
			switchViewMode(2);
		}else if(id == R.id.post_bt_sd) {
			//切换至文件列表
			switchViewMode(1);
		}
		// Category labels are matched in this second chain; ids already handled above match
		// nothing here. The picture label is not in this chain.
		if (categoryHelper == null)
			return;
		if (id == R.id.post_add_att_ico_music_tv) {
			openCategory(FileCategoryHelper.FileCategory.Music);
		} else if (id == R.id.post_add_att_ico_mv_tv) {
			openCategory(FileCategoryHelper.FileCategory.Video);
		} else if (id == R.id.post_add_att_ico_apk_tv) {
			openCategory(FileCategoryHelper.FileCategory.Apk);
		} else if (id == R.id.post_add_att_ico_rar_tv) {
			openCategory(FileCategoryHelper.FileCategory.Zip);
		} else if (id == R.id.post_add_att_ico_text_tv) {
			openCategory(FileCategoryHelper.FileCategory.Doc);
		}
	}
	
	/**
	 * 打开指定类别分类文件列表
	 * @param category 指定类别
	 */
	private void openCategory(FileCategoryHelper.FileCategory category) { 
		if(categoryHelper == null || categoryAdapter ==null) return;
		categoryHelper.setCategory(category);
		categoryAdapter.setCategory(category);
		viewMode = 3;
		loadCategoryFiles(false, true);
	}
	
	/**
	 * 加载分类文件列表
	 * @param selectMode 加载完成后是否进入编辑模式
	 * @param requery 是否先清空列表并退出选择模式
	 */
	private void loadCategoryFiles( final boolean selectMode ,final boolean requery){
		// A requery empties the list and leaves multi-select at once, so stale rows and checks are
		// not visible while the new query runs.
		if (requery) {
			categoryFiles.clear();
			categoryAdapter.setSelectMode(false, true);
		}
		// The list replaces the grid immediately and is filled when the worker finishes.
		categoryListView.setVisibility(View.VISIBLE);
		categoryTable.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cursor query and per-row work, such as APK inspection, stay off the UI
				// thread.
				final List<FileInfo> files = queryCategoryFiles();
				AddResActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						if (categoryAdapter != null) {
							// Cleared again on the UI thread so that the result replaces the
							// content; a null result leaves the list empty.
							categoryFiles.clear();
							if (files != null && files.size() > 0) {
								for (FileInfo file : files) {
									categoryFiles.add(file);
								}
							}
							categoryAdapter.notifyDataSetChanged();
						}
						// 无数据显示空View,有数据显示编辑状态
						showEmptyView(categoryFiles.size() <= 0, R.string.solrano_filemanager_tips_no_result_file);
						if (categoryFiles.size() > 0) {							
							// With results, setSelectMode(selectMode) shows the bottom bar;
							// openCategory passes false, so the bar appears with only the edit
							// button.
							setSelectMode(selectMode);
						} else {
							setBottomBarVisible(false);
						}
						// 更新该分类个数
						if(categoryHelper != null){
							// Updates the label with the number actually loaded, which can differ
							// from the scan count when onlyMp3 filters entries or music picking
							// adds recordings.
							setCategoryCount(categoryHelper.getCurrentCategory(), categoryFiles.size());
						}						
					}
				});
			};
		}).start();
	}
	/** 刷新文件列表中的文件 */
	private void loadDirectory(String path,boolean updateUI) {
		if (TextUtils.isEmpty(path))
			return;
		final String path2 = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loads into a list of its own off the UI thread. fileList, which the adapter reads,
				// is only replaced on the UI thread below.
				final List<FileInfo> results = new ArrayList<FileInfo>();
				FileListUtil.loadDirectory(path2, results, pickMode ==1);
				AddResActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						// Refilled in place so the adapter keeps the same list reference.
						fileList.clear();
						fileList.addAll(results);
						fileAdapter.notifyDataSetChanged();
						refreshPathButtons();
						if(updateUI){
							// viewMode is checked when the load completes, so if the user switched
							// to categories meanwhile, the directory views are not brought back.
							if (viewMode == 1) {
								firstListView.setVisibility(View.VISIBLE);
								noResultLayout.setVisibility(View.GONE);
								// 无数据显示空View
								showEmptyView(fileList.size()==0,R.string.solrano_filemanager_tips_no_result_file);
								// Folder picking always shows the bar because it holds the confirm
								// button; file and music picking never show it; normal mode shows
								// it only when the folder has entries.
								if (pickMode == 1) {
									setBottomBarVisible(true);
								}else if(pickMode == 2||pickMode == 3){
									setBottomBarVisible(false);
								} else {
									setBottomBarVisible( fileList.size()>0);
								}
							}
						}
						
					}
				}); 
			}
		}).start(); 
	} 
	// 删除选中文件
	private void deleteSelected() {
		if (categoryHelper == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FileInfo> files = getSelectedItems();
				if (files == null || files.size() <= 0)
					return;
				String unwritabelFiles = null; 
				List<FileInfo> deleteFiles = new ArrayList<FileInfo>();
				File f;
				FileInfo fi;
				String path;
				for (int i = 0; i < files.size(); i++) {
					fi = files.get(i);
					if(fi == null ) continue;
					path = fi.filePath;
					if (TextUtils.isEmpty(path))
						continue;
					f = new File(path);
					// Unwritable items are skipped and their names joined with line breaks for the
					// failure message.
					if (!f.canWrite()) {
						if (TextUtils.isEmpty(unwritabelFiles))
							unwritabelFiles = fi.fileName;
						else
							unwritabelFiles += "\n" + fi.fileName;
						continue;
					}
					FileUtils.deleteRecursively(AddResActivity.this,fi.filePath,true);
					// An item counts as deleted only if its path no longer exists, so failed or
					// partial deletions stay in the list.
					if (!f.exists())
						deleteFiles.add(fi);
				}
				AddResActivity.this.runOnUiThread(new DeleteResultTask(unwritabelFiles, deleteFiles));
			}			
		}).start();	 		 
	}

	//更新各分类的总数
	public void loadCategoryCounts() { 
		new Thread(new Runnable() {
			@Override
			public void run() {
				categoryHelper.scan();
				for (FileCategory fc : FileCategoryHelper.CATEGORIES) {
					final FileCategory category = fc;
					SizeRange sizerang = categoryHelper.getCategoryMap().get(fc);
					// The low field of each category's SizeRange is what gets shown as that
					// category's count.
					final long count = sizerang.low;
					AddResActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 添加显示各项分类总数标签
							setCategoryCount(category, count);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 设置分类总数文本
	 * @param category
	 * @param count
	 */
	private void setCategoryCount(FileCategoryHelper.FileCategory category, long count){		
		switch (category) {
		case Music:
			musicLabel.setText("音乐(" + count + ")");
			break;
		case Video:
			videoLabel.setText("视频(" + count + ")");
			break;
		case Picture:
			imageLabel.setText("图片(" + count + ")");
			break;
		case Doc:
			docLabel.setText("文档(" + count + ")");
			break;
		case Zip:
			zipLabel.setText("压缩包(" + count + ")");
			break;
		case Apk: 
			apkLabel.setText("安装包(" + count + ")");
			break;
		 
		}
	}
	
	// 查询分类文件 
	private List<FileInfo> queryCategoryFiles() {
		try {
			FileCategory fc = categoryHelper.getCurrentCategory();
			// 收藏与全部分类不在此查询
			if (fc == FileCategory.Favorite || fc == FileCategory.All) {
				return null;
			}
			Cursor c = categoryHelper.query(fc, FileCategoryHelper.SortMethod.name);
			if (c == null)
				return null;
			List<FileInfo> fileList = new ArrayList<FileInfo>();
			// The inner finally closes the cursor on every path, including the early return for an
			// empty cursor.
			try {
			if (c.getCount() <= 0)
				return null;
			c.moveToFirst();
			while (!c.isAfterLast()) {
				FileInfo fi = new FileInfo();
				fi.fileSize = c.getLong(2);
				fi.dbId = c.getLong(0);
				fi.filePath = c.getString(1);
				fi.fileName = FileNameUtils.getFileName(fi.filePath);// !!路径加入
				fi.ModifiedDate = c.getLong(3);
				// When onlyMp3 is set, rows whose path is non-empty and does not end in .mp3 are
				// dropped; rows with an empty path are kept.
				if (onlyMp3 && !TextUtils.isEmpty(fi.filePath) && !fi.filePath.toLowerCase().endsWith(".mp3")) {
					// ignore
				} else {
					
					if (fc == FileCategory.Apk)
					{
						// The package name and installed flag are computed per row here, because
						// the tap handler installs or uninstalls based on them.
						fi.apkpackagename = FileUtils.getApkPackageName(getApplicationContext(), fi.filePath);
						fi.isinstall = FileUtils.isPackageInstalled(getApplicationContext(), fi.apkpackagename);
					}
					fileList.add(fi);
				}
				c.moveToNext();
			}
			} finally {
			c.close();
			}
			// Music picking also lists recordings found in fixed folders, ahead of the query
			// results.
			if (pickMode == 3) addDefaultKaraokeFiles(fileList);
			return fileList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 把K歌录音目录下的音频文件加到列表前面
	private void addDefaultKaraokeFiles(List<FileInfo> files) {
		if (files == null)
			return;
		String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		String[] dirs = new String[] { sdRoot + "/.ktv/record", sdRoot + "/kugou/ktv/record",
				sdRoot + "/Android/data/com.tencent.karaoke/files/localSong" };
		for (String dirPath : dirs) {
			File dir = new File(dirPath);
			if (!dir.exists() || !dir.isDirectory())
				continue;
			File[] children = dir.listFiles();
			if (children == null || children.length <= 0)
				continue;
			for (File child : children) {
				long length = child.length();
				String path = child.getAbsolutePath();
				if (TextUtils.isEmpty(path))
					path = "";
				if (length > 0 && FileTypeUtil.isAudioFile(path)
						&& (!onlyMp3 || path.toLowerCase().endsWith(".mp3"))) {
					FileInfo fi = new FileInfo();
					fi.fileSize = length;
					fi.filePath = path;
					fi.fileName = child.getName();
					// Divides by 1000 to turn File.lastModified milliseconds into seconds.
					fi.ModifiedDate = child.lastModified() / 1000;
					// Inserting at index 0 puts these files before the query results, with
					// later-found files ahead of earlier ones.
					files.add(0, fi);
					Log.i(tag, "Add Default Music:" + fi.filePath);
				}
			}
		}
	}
	
	/**
	 * Set when an install or uninstall is launched; onResume compares it once and clears it.
	 */
	FileInfo pendingApkInfo;
 	/**
 	 * Runs on the UI thread after deleteSelected's worker finishes, carrying the joined names of
 	 * unwritable files and the list actually removed.
 	 */
 	class DeleteResultTask implements Runnable {
		String failedNames;
		List<FileInfo> deletedFiles;
		public DeleteResultTask(String failedNames, List<FileInfo> deletedFiles) {
			this.failedNames = failedNames;
			this.deletedFiles = deletedFiles;
		}

		@Override
		public void run() {
			// Uses the adapter of the view shown when the task runs, and leaves multi-select
			// first.
			BaseFileAdapter adapter = currentAdapter();
			if (adapter != null) {
				setSelectMode(false);
				adapter.setSelectMode(false, true);
			}

			// When some files were deleted, only the success count is reported, even if others
			// were unwritable. The message lists the unwritable names only when nothing was
			// deleted.
			int deleteCount = (deletedFiles == null) ? 0 : deletedFiles
					.size();
			if (deleteCount > 0) {
				// 刷新视图
				if (adapter != null)
					adapter.removeFiles(deletedFiles);
				ToastUtil.show(AddResActivity.this, "成功删除"+deleteCount+"个文件");
				// Passing false keeps the usage bar visible while the new free space is loaded.
				loadStorageUsage( false);
			} else if (TextUtils.isEmpty(failedNames)) {
				ToastUtil.show(AddResActivity.this, "删除失败，请重试");
			} else {
				ToastUtil.show(AddResActivity.this, "文件：" + failedNames
						+ "\n不可写，无法删除");
			}
		}
	}
	
	/**
	 * Does nothing when show is false; making the lists visible again is left to the callers.
	 */
	private void showEmptyView(boolean show, int strId){
		if(show){
			noResultLayout.setVisibility(View.VISIBLE);				
			((TextView) noResultLayout.findViewById(R.id.id_textView1)).setText(strId);
			firstListView.setVisibility(View.GONE);
			categoryListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Meant for the directory view: with results it shows the directory list and hides the
	 * category list; otherwise it shows the empty panel.
	 */
	public void updateEmptyState(boolean hasResult,int strId){
		if(hasResult){
			noResultLayout.setVisibility(View.GONE);
			firstListView.setVisibility(View.VISIBLE);
			categoryListView.setVisibility(View.GONE);
		} else{
			showEmptyView(hasResult, strId);
		}
	}
	
	/**
	 * 0 manage, 1 pick folder, 2 pick file, 3 pick music; read from the intent in initLists.
	 */
	private int pickMode = 0;// 0:普通模式 1:选择路径 2:选择文件 3:选择音乐
	private boolean onlyMp3 = false;
	public void switchViewMode( int viewMode){
		switchViewMode(viewMode, false);	
	}
	//切换分类/sd视图
	public void switchViewMode( int viewMode ,boolean displayResLayout) {
		this.viewMode = viewMode;
		// sd列表
		if (viewMode == 1) {
			firstListView.setVisibility(View.VISIBLE);
			sdcardDirLayout.setVisibility(View.VISIBLE);
			categoryTable.setVisibility(View.GONE);
			categoryListView.setVisibility(View.GONE);	
			noResultLayout.setVisibility(View.GONE);
			if (displayResLayout) {
				noResultLayout.setVisibility(View.GONE);				
			} else {
				showEmptyView( fileList.size()<=0,R.string.solrano_filemanager_tips_no_result_file);
			}
			refreshPathButtons();
			if (fileAdapter != null) {
				// Switching to the directory view always leaves multi-select.
				fileAdapter.setSelectMode(false, true);
			}
			setSelectMode(false);
			updateTabState(true);
		}
		// 分类列表
		else {
			categoryTable.setVisibility(View.VISIBLE);
			firstListView.setVisibility(View.GONE); 
			categoryListView.setVisibility(View.GONE); 
			noResultLayout.setVisibility(View.GONE);
			sdcardDirLayout.setVisibility(View.GONE); 
			setBottomBarVisible(false);
			updateTabState(false);
			// Music picking never rests on the grid: openCategory immediately replaces it with the
			// music list and sets viewMode to 3.
			if(pickMode == 3){
				//加载音乐分类列表
				openCategory(FileCategoryHelper.FileCategory.Music);
			}
		}
	}
	
	//加载sd卡路径列表-popupWindow 多个sd卡选择显示
	public void showSdcardPopup(){  
		if(sdcardRoots != null && sdcardRoots.size() > 0) { 
			// sd卡选择菜单布局
			View view = LayoutInflater.from(this).inflate( R.layout.solrano_filemanager_sdcard_nav, null);
			// 定义悬浮窗口
			final PopupWindow popupWindow = new PopupWindow(AddResActivity.this);
			// 设置背景
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			//根据屏幕分辨率获取弹出窗体的宽高 
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取屏幕分辨率宽高
			int screenWidth = dm.widthPixels;
			// 设置弹出窗体的宽高  
			popupWindow.setWidth(screenWidth/2);
			// Three roots get a 150 dp tall window, two get 100 dp.
			if(sdcardRoots.size() > 2){
				popupWindow.setHeight( FileUtils.dpToPx(AddResActivity.this, 150.0f));	 
			}else{
				popupWindow.setHeight(FileUtils.dpToPx(AddResActivity.this, 100.0f));
			}
			
			// 点击外部可关闭
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(view);
			// 设置弹出窗体显示时的动画
			popupWindow.setAnimationStyle(R.style.solrano_filemanager_popwin_anim_style);
			// Centers the half-width window; on a 1080 px screen it is 540 px wide with a 270 px
			// offset.
			int xOffset = (screenWidth  - popupWindow.getWidth()) / 2;
			// 水平居中显示在sd卡名称区下方
			popupWindow.showAsDropDown(sdcardDirLayout, xOffset , 0);

			// Each entry sets currentPath before calling this, which lists the new root
			// synchronously and resets pathStack to that root alone.
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 刷新界面
					pathStack.clear();
					fileList.clear();
					FileListUtil.loadDirectory(currentPath , fileList, pickMode ==1);
					fileAdapter.notifyDataSetChanged();
					updateEmptyState(fileList.size()>0,R.string.solrano_filemanager_tips_no_result_file);
					FileInfo fi = new FileInfo();
					fi.filePath=currentPath;
					fi.fileName = FileNameUtils.getFileName(fi.filePath);// !!路径加入
					pathStack.add(fi);
					refreshPathButtons();			
					popupWindow.dismiss(); 
				}			
			};
			//找到当前sd对应索引点亮 
			int sdcardIndex = 0;
			if(!TextUtils.isEmpty(currentPath)){
				for(int i=0;i< sdcardRoots.size();i++){
					String root = sdcardRoots.get(i);
					if(currentPath.equalsIgnoreCase(root)){
						sdcardIndex = i;
						break;
					} 
				}
			}
			
			TextView sd1 = (TextView) view.findViewById(R.id.sd_1);
			sd1.setSelected(sdcardIndex == 0);
			sd1.setText(FileNameUtils.getFileName( sdcardRoots.get(0)));
			TextView sd2 = (TextView) view.findViewById(R.id.sd_2);
			sd2.setSelected( sdcardIndex == 1);
			sd2.setText(FileNameUtils.getFileName( sdcardRoots.get(1)));
			TextView sd3 = (TextView) view.findViewById(R.id.sd_3);
			sd3.setSelected(sdcardIndex == 2);
			sd1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPath = sdcardRoots.get(0);		
					listener.onClick(v);
				}			
			});
			sd2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPath = sdcardRoots.get(1);		
					listener.onClick(v);
				}			
			});
			//三个sd时，第三个
			if(sdcardRoots.size() > 2){
				sd3.setText(FileNameUtils.getFileName( sdcardRoots.get(2)));
				sd3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						currentPath = sdcardRoots.get(2);		
						listener.onClick(v);
					}			
				});
			}else{
				sd3.setVisibility(View.GONE);
			}
		}
	} 
	/**
	 * 返回键：退出选择模式、返回上级或退出页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves multi-select first, then returns from a category file list to the grid, then
		// goes up a folder in the directory view, and only then closes the page. super is not
		// called in those branches, so the default back handling does not run.
		if(keyCode == KeyEvent.KEYCODE_BACK ){			
			BaseFileAdapter adapter = currentAdapter();
			 if(pickMode == 3){
				 finish();
			 }else {
				//如果在选择模式，退出选择模式
				if((viewMode == 1 || viewMode ==3) && adapter != null && adapter.isSelectMode()){
					adapter.setSelectMode(false, true);
					setSelectMode(false);	
					return false;
				}
				//如果是分类文件列表视图-返回分类视图
				if(viewMode  == 3 ){
					switchViewMode(2);
					return false;
				}
				else
				{					
					//文件视图且不在根目录时返回上级
					if (isSdTabSelected() && pathStack != null && pathStack.size() > 1)
			        { 
						goUpDirectory(true);			
					}else{						
						finish();
					}
				}
				return false;
			}			
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	// 返回到上级文件夹
	private boolean goUpDirectory(boolean checksDone) {
		if (!checksDone)
		{
			if (!isSdTabSelected())
			{
				return false;
            }
            else
            {
			if (pathStack == null || pathStack.size() <= 1)
					return false;
            }
		}
		pathStack.remove(pathStack.size() - 1);
		refreshPathButtons();
		FileListUtil.loadDirectory(pathStack.get(pathStack.size() - 1).filePath, fileList,pickMode ==1);
		setSelectMode(false);
		fileAdapter.setSelectMode(false, true);
		updateEmptyState(fileList.size()>0,R.string.solrano_filemanager_tips_no_result_file);  
		setBottomBarVisible(fileList.size()>0);
		return true;
	}

	 
	/**
	 * After an install or uninstall, updates that APK's flag if its installed state changed, then
	 * redraws. The storage bar stays hidden until loaded only on the first resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//如果有APK安装/卸载操作，检查安装状态有无变化
		if(pendingApkInfo != null)
		{
			boolean newstate = FileUtils.isPackageInstalled(getApplicationContext(), pendingApkInfo.apkpackagename);
			if(newstate != pendingApkInfo.isinstall)
			{
				pendingApkInfo.isinstall = newstate;
				if(categoryAdapter != null) categoryAdapter.notifyDataSetChanged();
			}
			pendingApkInfo = null;
		}
		loadStorageUsage(firstResume);
		firstResume = false;
	}
	/**
	 * Cleared after the first onResume so later refreshes of the usage bar keep it visible.
	 */
	private boolean firstResume = true;
}

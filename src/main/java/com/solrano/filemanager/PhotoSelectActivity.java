/*
 * Shows the pictures found in the directory named by the "dirpath" extra as a grid, where a tap
 * opens a picture, or in a multi-select edit mode lets the user select all, delete, or view
 * attributes of the one checked picture. onCreate binds views, scans the directory, builds the
 * GridAdapter over that list, then leaves edit mode, in that order, since setEditMode needs both
 * the buttons and the adapter. Deletion runs on a background thread and posts a
 * DeleteResultRunnable back to the UI thread, which updates the grid and adds to deleteCount.
 * Leaving by back key, back button or right swipe returns deleteCount to the caller.
 */
package com.solrano.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.adapter.GridAdapter;

import app.file.FileUtils;

import app.file.PicdirScanner;

import com.solrano.common.util.ToastUtil;
import com.solrano.filemanager.util.file.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选 查看图片列表
 */
public class PhotoSelectActivity extends BaseActivity implements
		View.OnClickListener {
	public String dirPath;
	public String headText;
	public GridView gridView;
	public GridAdapter adapter;
	private ImageButton backButton;
	private TextView headTextView;

	private View bottomLayout;
	private Button chooseAllButton;
	private Button deleteButton;
	private Button attrButton;
	private Button editButton;

	// 图片实体集合
	public List<FileInfo> files = new ArrayList<FileInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		tag = "PhotoMulSelectAct";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solrano_filemanager_chose_folder_one_photo);
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra yields null for a missing extra, so dirPath and headText can be null
			// here and are passed on as such.
			dirPath = intent.getStringExtra("dirpath");
			headText = intent.getStringExtra("headtext");
		}
		initViews();
		loadFiles();
		initGrid();
		// Starts outside edit mode: the bottom bar is shown but its select-all, delete and
		// attribute buttons are hidden.
		setEditMode(false);
	}

	/** 返回删除的文件总数 */
	private void finishWithResult() {
		Intent intent = getIntent();
		intent.putExtra("deletecount", deleteCount);
		// The launching intent is reused as the result. deleteCount is the total deleted across
		// all delete runs.
		intent.putExtra("filepath", deleteCount);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Position of the last ACTION_DOWN, compared with the ACTION_UP position in dispatchTouchEvent
	 * to detect a horizontal swipe.
	 */
	private float downX = 0;
	private float downY = 0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (action == MotionEvent.ACTION_UP) {
			float upx = ev.getX();
			float upy = ev.getY();
			float distanceX = upx - downX;
			float distanceY = Math.abs(upy - downY);
			// A swipe needs under 150 px of vertical travel and more than a tenth of the screen
			// width horizontally; on a 1080 px wide screen the threshold is 108, so moving 200
			// right and 40 down counts, while 100 right does not.
			double threshold = FileUtils.getScreenWidth(PhotoSelectActivity.this) / 10.0;
			// Any qualifying swipe is consumed so the grid never gets that ACTION_UP, but only a
			// right swipe acts: in select mode it leaves select mode, otherwise it finishes with
			// the result; a left swipe is just swallowed.
			if (distanceY < 150 && Math.abs(distanceX) > (float) threshold) {
				if (distanceX > 0)// 右滑
				{
					if (adapter != null && adapter.isSelectMode()) {
						// 右滑直接回到非多选状态
						setEditMode(false);
						adapter.setSelectMode(false, true);
					} else {
						finishWithResult();
					}
				}
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with deleteCount as the result in place of the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 扫描文件夹中的文件
	 */
	public void loadFiles() {
		// Replaces the list, so it must run before initGrid, which hands this list to the adapter.
		files = PicdirScanner.scanPicturesInDir(this, dirPath);
	}

	public void initGrid() {
		adapter = new GridAdapter(this, files);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In select mode a tap toggles the item's ischoose flag and its checkbox, then
				// recomputes which bottom buttons are enabled; otherwise it opens the file. Any
				// throwable is caught and printed so one bad item does not end the activity.
				try {
					if (adapter == null) {
						return;
					}
					Object item = adapter.getItem(position);
					if (item == null) {
						return;
					}
					FileInfo file = (FileInfo) item;
					if (adapter.isSelectMode()) {
						// 多选
						file.ischoose = !file.ischoose;
						View cboxView = view.findViewWithTag("checkbox");
						if (cboxView != null) {
							CheckBox cbox = (CheckBox) cboxView;
							// The checkbox is flipped from its own current state rather than set
							// from ischoose.
							cbox.setChecked(!cbox.isChecked());
						}
						updateAttrButton();
						updateDeleteButton();
					} else {
						FileUtils.openFile(context, file.filePath);
					}
				} catch (Throwable e) {
					FileUtils.printException(e);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					if (adapter == null) {
						return false;
					}
					// A long press puts both the adapter and the bottom bar into edit mode;
					// returning false leaves the long press unconsumed.
					adapter.setSelectMode(true, true);
					setEditMode(true);
				} catch (Throwable e) {
					FileUtils.printException(e);
				}
				return false;
			}
		});
	}

	public void initViews() {
		backButton = (ImageButton) findViewById(R.id.includ_post_bt_back);
		headTextView = (TextView) findViewById(R.id.includ_head_text);
		headTextView.setText(headText);
		backButton.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.id_pic_gridview);

		bottomLayout = findViewById(R.id.bottom_layout);
		chooseAllButton = (Button) findViewById(R.id.choose_all_btn);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		attrButton = (Button) findViewById(R.id.shuxing_btn);
		editButton = (Button) findViewById(R.id.edit_btn);

		chooseAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		attrButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	private void setBottomVisible(boolean visible) {
		if (visible) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The bottom bar stays visible in both modes; only the select-all, delete and attribute
	 * buttons switch between visible and INVISIBLE, which keeps their space. Select-all is reset
	 * to unselected "全选" and the attribute tag cleared each time, then updateAttrButton and
	 * updateDeleteButton recompute enabled state from the adapter, which can make delete and
	 * attribute unclickable again right after this method enabled them.
	 */
	private void setEditMode(boolean isEdit) {
		multiSelect = isEdit;
		setBottomVisible(true);

		chooseAllButton.setText("全选");
		chooseAllButton.setSelected(false);
		if (isEdit) {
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
		editButton.setText(isEdit ? "完成" : "编辑");
		editButton.setSelected(isEdit);
		attrButton.setTag(R.id.glide_tag, null);
		updateAttrButton();
		updateDeleteButton();
	}

	/**
	 * The attribute button is enabled only when the adapter reports a single checked file; that
	 * FileInfo is kept in the button's glide_tag so onClick can open the attributes screen for it.
	 */
	private void updateAttrButton() {
		if (adapter != null) {
			FileInfo info = adapter.getSingleChecked();
			if (info != null) {
				attrButton.setClickable(true);
				attrButton.setFocusable(true);
				attrButton.setTag(R.id.glide_tag, info);
				return;
			}
		}
		attrButton.setClickable(false);
		attrButton.setFocusable(false);
		attrButton.setTag(R.id.glide_tag, null);
	}

	private void updateDeleteButton() {
		// Delete is enabled while the adapter has at least one checked file.
		if (adapter != null && adapter.hasChecked()) {
			deleteButton.setClickable(true);
			deleteButton.setFocusable(true);
		} else {
			deleteButton.setClickable(false);
			deleteButton.setFocusable(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 是否处于编辑（多选）状态 */
	private boolean multiSelect = false;
	/**
	 * Running total of files deleted across all delete runs, added to on the UI thread by
	 * DeleteResultRunnable and sent back by finishWithResult.
	 */
	private int deleteCount = 0;
	/**
	 * 控件点击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.includ_post_bt_back) {
			finishWithResult();
		} else if (viewId == R.id.choose_all_btn) {
			if (adapter == null) {
				return;
			}
			// The button's selected state records whether all is checked; each press flips it, its
			// label and every item's checked state together.
			if (v.isSelected()) {
				v.setSelected(false);
				((Button) v).setText("全选"); // 文件的全选与取消全选
				adapter.setAllChecked(false);
			} else {
				v.setSelected(true);
				((Button) v).setText("取消全选");
				adapter.setAllChecked(true);
			}
			updateAttrButton();
			updateDeleteButton();
		} else if (viewId == R.id.delete_btn) {
			deleteSelected();
		} else if (viewId == R.id.shuxing_btn) {
			Object tag = attrButton.getTag(R.id.glide_tag);
			if (tag != null) {
				FileInfo info = (FileInfo) tag;
				Intent intent = new Intent(PhotoSelectActivity.this,
						FileShuxingAct.class);
				intent.putExtra("filename", info.fileName);
				intent.putExtra("filepath", info.filePath);
				startActivity(intent);
			}
		} else if (viewId == R.id.edit_btn) {
			if (adapter == null) {
				return;
			}
			// The edit button's selected state, set by setEditMode, decides whether this press
			// leaves or enters edit mode.
			if (v.isSelected()) {
				adapter.setSelectMode(false, true);
				setEditMode(false);
			} else {
				adapter.setSelectMode(true, true);
				setEditMode(true);
			}
		}
	}

	private void deleteSelected() {
		Thread thread;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<FileInfo> checkedFiles = adapter == null ? null
						: adapter.getCheckedFiles();
				// With nothing checked the thread returns without posting, so no toast appears and
				// edit mode stays on.
				if (checkedFiles == null || checkedFiles.size() <= 0) {
					return;
				}
				FileInfo info = null;
				List<FileInfo> deletedFiles = new ArrayList<FileInfo>();
				String unwritableNames = null;
				// Files with no path are skipped, files failing canWrite are not attempted and
				// their names joined one per line, and the rest count only if deleteFiles returns
				// true; three checked files with one read-only and one failed delete give one
				// deleted file and one name.
				for (int i = 0; i < checkedFiles.size(); i++) {
					info = checkedFiles.get(i);
					if (info == null || TextUtils.isEmpty(info.filePath)) {
						continue;
					}
					File file = new File(info.filePath);
					if (!file.canWrite()) {
						if (TextUtils.isEmpty(unwritableNames)) {
							unwritableNames = info.fileName;
						} else {
							unwritableNames = unwritableNames + "\n"
									+ info.fileName;
						}
						continue;
					}
					if (FileUtils.deleteFiles(PhotoSelectActivity.this,
							info.filePath, true)) {
						deletedFiles.add(info);
					}
				}
				// Results are handed to the UI thread because the adapter, buttons and toasts must
				// be touched there.
				runOnUiThread(new DeleteResultRunnable(unwritableNames, deletedFiles));
			}
		});
		thread.start();
	}
	
	/**
	 * Applies a delete run on the UI thread: leaves edit mode when an adapter exists, then either
	 * removes the deleted files from the grid, adds their count to deleteCount and toasts the
	 * count, or, if none were deleted, toasts the unwritable names or a generic retry message.
	 * When some files were deleted and others unwritable, only the success count is shown.
	 */
	class DeleteResultRunnable implements Runnable {
		String unwritableNames;
		List<FileInfo> deletedFiles;
		public DeleteResultRunnable(String unwritableNames, List<FileInfo> deletedFiles) {
			this.unwritableNames = unwritableNames;
			this.deletedFiles = deletedFiles;
		}
		
		@Override
		public void run() {
			if (adapter != null) {
				setEditMode(false);
				adapter.setSelectMode(false, true);
			}
			int deletedCount = deletedFiles == null ? 0 : deletedFiles.size();
			if (deletedCount > 0) {
				deleteCount += deletedCount;
				if (adapter != null) {
					adapter.removeFiles(deletedFiles);
				}
				ToastUtil.show(PhotoSelectActivity.this, "成功删除"
						+ deletedCount + "个文件");
			} else {
				if (TextUtils.isEmpty(unwritableNames)) {
					ToastUtil.show(PhotoSelectActivity.this, "删除失败，请重试");
				} else {
					ToastUtil.show(PhotoSelectActivity.this, "文件："
							+ unwritableNames + "\n不可写，无法删除");
				}
			}
		}
	}
}

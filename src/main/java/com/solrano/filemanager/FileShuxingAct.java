/*
 * Displays the name, path, size, modification date and read/write state of a file whose name and
 * path arrive as the Intent extras "filename" and "filepath". onCreate binds the views before
 * filling them, because showFileInfo writes to the bound fields, and then wires the title bar back
 * button. A folder's size is computed on a background thread and posted back to the UI, while a
 * plain file's size is read directly.
 */
package com.solrano.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.file.FileUtils;
import app.file.FormatUtils;

import java.io.File;

public class FileShuxingAct extends BaseActivity {
	private TextView headTitleView;
	private TextView fileNameView;
	private TextView filePathView;
	private TextView fileSizeView;
	private TextView fileModifyDateView;
	private TextView fileReadWriteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solrano_filemanager_file_shuxing_main);
		// 绑定layout里面的ly控件
		bindViews();

		// 显示传送过来的文件信息
		showFileInfo();

		// 设置标题栏返回按钮
		setupBackButton();
	}

	public void showFileInfo() {
		// 初始化
		fileNameView.setText(null);
		// Fields are cleared first, so a missing path or a file that does not exist leaves size,
		// date and access blank; name and path still show the extras as given.
		filePathView.setText(null);
		fileReadWriteView.setText(null);
		fileSizeView.setText(null);
		fileModifyDateView.setText(null);

		Intent intent = getIntent();
		String filename = intent.getStringExtra("filename");
		final String filePath = intent.getStringExtra("filepath");
		fileNameView.setText(filename);
		filePathView.setText(filePath);
		// A null or empty path skips every file query, but the header title is still set.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				if (file.isDirectory()) {
					// Summing a folder's size may walk a whole tree, so it runs off the UI thread;
					// the size field stays empty until runOnUiThread sets it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String fileSize = FormatUtils
									.formatFileSize(FileUtils
											.getFolderSize(filePath));
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									fileSizeView.setText(fileSize);
								}
							});
						}
					}).start();
				} else {
					fileSizeView
							.setText(FormatUtils.formatFileSize(file.length()));
				}
				fileModifyDateView.setText(FileUtils.formatDate(file
						.lastModified()));
				// 读写状态
				boolean read = file.canRead();
				boolean write = file.canWrite();
				// Each of the four canRead and canWrite combinations maps to its own label.
				if (read && write) {
					fileReadWriteView.setText("可读可写");
				} else if (read && !write) {
					fileReadWriteView.setText("只读");
				} else if (!read && write) {
					fileReadWriteView.setText("只写");
				} else {
					fileReadWriteView.setText("不可读写");
				}
			}
		}

		headTitleView.setText("文件属性");
	}

	public void bindViews() {
		headTitleView = (TextView) findViewById(R.id.includ_head_text);
		fileNameView = (TextView) findViewById(R.id.file_name);
		filePathView = (TextView) findViewById(R.id.file_package);
		fileSizeView = (TextView) findViewById(R.id.file_size);
		fileModifyDateView = (TextView) findViewById(R.id.file_modifydate);
		fileReadWriteView = (TextView) findViewById(R.id.file_read_write);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 标题栏返回按钮
	 */
	public void setupBackButton() {
		View btView = findViewById(R.id.includ_post_bt_back);
		btView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileShuxingAct.this.finish();
			}
		});

	}
}

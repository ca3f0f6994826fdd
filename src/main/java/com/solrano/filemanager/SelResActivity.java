/*
 * Extends AddResActivity with a loading ProgressBar that ScanHandler hides on message 21, 1 or 3,
 * with 21 also clearing the scanning flag. onStop and onDestroy each call select() on any held
 * SelectionFlag and drop the reference, so only whichever runs first calls it and the later one
 * finds null.
 */
package com.solrano.filemanager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.solrano.common.util.LogUtil;
import com.solrano.filemanager.photo.SelectionFlag;
import com.solrano.filemanager.util.file.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class SelResActivity extends AddResActivity {
	ProgressBar loadingBar;
	List<FileInfo> files = new ArrayList<FileInfo>();
	boolean scanning = true;
	ScanHandler handler = new ScanHandler();
	
	boolean stopRequested = false;
	SelectionFlag scanner = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void bindViews() {
		super.bindViews();
		// ScanHandler dereferences loadingBar, so this binding must have run before any scan
		// message is handled.
		loadingBar = (ProgressBar) findViewById(R.id.id_loading_process);
	}

	@Override
	protected void onDestroy() {
		LogUtil.log(" onDestroy, stop scan..");
		try {
			if (scanner != null) {
				scanner.select();
				scanner = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		LogUtil.log(" onDestroy, stop scan..");
		try {
			if (scanner != null) {
				scanner.select();
				scanner = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	/**
	 * 文件扫描消息处理
	 */
	@SuppressLint("HandlerLeak")
	public class ScanHandler extends Handler {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// Message codes other than 21, 1 and 3 are ignored.
			switch (msg.what) {
			case 21:
				scanning = false;
				loadingBar.setVisibility(View.GONE);
				break;
			case 1:
			case 3:
				loadingBar.setVisibility(View.GONE);
				break;
			}
		}
	}

}

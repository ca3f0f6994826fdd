/*
 * Uploads one local file through SocketUploadManager and shows its progress from RxBus events on
 * "upload_callback_status". onLoad checks that the path exists, subscribes, then queues the task.
 * Each event is matched to the current upload by key: status 4 updates the progress views, 5
 * finishes with RESULT_OK and the bean, and 7 turns the action button into a retry that calls
 * startUpload again. The cancel button and the back dialog cancel the task by key and return
 * RESULT_CANCELED. The subscription ends on an event of type -100 or in onDestroy.
 */
package com.solrano.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.login2.LoginManager;

import app.resources2.AppResources.IdRes;
import app.resources2.AppResources.LayoutRes2;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.RxBean;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.StringUtil;
import com.solrano.media.view.CancelClickListener;
import com.solrano.media.view.ConfirmClickListener;
import com.solrano.media.view.ConfirmDialog;


import io.reactivex.Observable;

import java.io.File;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UpAllFileAct extends BaseActivity {
	
	private String filePath;
	
	private UpResultBean upResult;
	
	private TextView actionButton;
	
	private ProgressBar progressBar;
	
	private TextView progressText,statusText,speedText;

	private boolean uploading;
	
	private Observable<RxBean> callbackObservable;
	
	/**
	 * Both launchers use request code 1013, which RecordVoiceAct checks for when the result comes
	 * back.
	 */
	public static void launchFromActivity(Activity activity,String defPath){
		Intent intent=new Intent(activity,UpAllFileAct.class);
		intent.putExtra("upFilePath", defPath);
		activity.startActivityForResult(intent, 1013);
	}
	
	public static void launchFromFragment(BaseFragment fragment,String defPath){
		Intent intent=new Intent(fragment.getSafeContext(),UpAllFileAct.class);
		intent.putExtra("upFilePath", defPath);
		fragment.startActivityForResult(intent, 1013);
	}

	@Override
	protected boolean needsBus() {
		return true;
	}

	@Override
	protected boolean needsNetwork() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes2.solrano_khd_upmedia_layout);
		onPrepare();
		// onRetry runs before onLoad so the button is already labelled and bound even if onLoad
		// finishes early.
		onRetry();
		onLoad();
	}

	@Override
	protected void onPrepare() {
		this.actionButton=(TextView) findViewById(IdRes.solrano_khd_show_dialog_comfirm_id);
		this.progressBar=(ProgressBar) findViewById(IdRes.update_progressBar);
		this.progressText=(TextView) findViewById(IdRes.update_progress_tv);
		this.statusText=(TextView) findViewById(IdRes.update_file_type_tip);
		this.speedText=(TextView) findViewById(IdRes.update_file_type_speed);
		this.speedText.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onLoad() {
		this.filePath=getIntent().getStringExtra("upFilePath");
		if(TextUtils.isEmpty(filePath)){
			showToast("文件不存在！");
			finish();
			return;
		}
		if(!new File(filePath).exists()){
			showToast("文件不存在！");
			finish();
			return;
		}
		subscribeUploadStatus();
		startUpload(); 
	}
	
	private void startUpload(){
		// Every attempt, retries included, builds a new bean, so later events are matched against
		// the key of the latest one.
		upResult=UpResultBean.generateUpResultBean((int)LoginManager.getInstance().getUserId(), filePath);
		if(upResult==null){
			showToast("上传文件没有获取到！");
			finish();
			return;
		}
		// A user id of 0 is read as no login, and the upload is refused.
		if(upResult.userid==0){
			showToast("登录信息获取失败，无法上传！");
			finish();
			return;
		}
		// This flag only chooses the wording of the back-press dialog.
		uploading=true;
		FileUtils.scanMediaFile(upResult.localpath, this);
		SocketUploadManager.getInstance().addUploadTask(upResult);
	}
	
	private void subscribeUploadStatus(){
		// This guard stops a second subscription; unsubscribeUploadStatus nulls the field so a
		// later call can subscribe again.
		if(callbackObservable!=null)return;
		callbackObservable=RxBus.getInstance().subscribe("upload_callback_status");
		callbackObservable
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Consumer<RxBean>(){
			@Override
			public void accept(RxBean data) throws Exception {
				if(data.type==-100){
					unsubscribeUploadStatus();
					return;
				}
				if(data.data==null)return;
				UpResultBean u=(UpResultBean) data.data;
				LogUtil.log(u);
				// Events for other uploads are ignored, as are all events while the current bean
				// has no key.
				if(TextUtils.isEmpty(upResult.key)||!upResult.key.equals(u.key))return;
				// The float cast forces real division: uploadsize 512 and filesize 2048 give 0.25
				// * 100 = 25.0.
				float totalProcess=(float) u.uploadsize/u.filesize*100;
				String processStr = StringUtil.formatDecimal(totalProcess);
				LogUtil.log("已上传大小："+u.uploadsize+"--总大小："+u.filesize);
				LogUtil.log("文件上传进度---" + processStr + "%--状态码--" + u.uploadSatusCode);
				if(u.uploadSatusCode==4){
					//uploading
					progressBar.setProgress((int)totalProcess);
					statusText.setText("上传中...");
					progressText.setText(processStr+"%");
					speedText.setText(u.getSpeedStr());
					return;
				}
				if(u.uploadSatusCode==5){
					//success
					statusText.setText("上传成功！");
					progressBar.setProgress(100);
					progressText.setText("100%");
					uploading=false;
					showToast("文件上传成功！");
					LogUtil.log("文件上传成功--" + u);
					//finish
					uploading=false;
					finishWithResult(1, u);
					return;
				}
				if(u.uploadSatusCode==7){
					//fail
					showToast("文件上传失败！");
					uploading=false;
					// Tag 2 makes the next click restart the upload through onClick.
					bindTaggedClick(actionButton, 2);
					actionButton.setText("重试");
					return;
				}
			}
		});
	}
	
	private void unsubscribeUploadStatus(){
		try {
			// Throwable is caught so teardown cannot throw, and finally clears the field even if
			// unregistering fails.
			if(callbackObservable!=null)RxBus.getInstance().unregister("upload_callback_status", callbackObservable);
		} catch (Throwable e) {
			LogUtil.log(e);
		}finally{
			callbackObservable=null;
		}
	}

	@Override
	protected void onRetry() {
		bindTaggedClick(this.actionButton, 1);
		this.actionButton.setText("取消上传");
	}
	
	public void bindTaggedClick(View v,int tag){
		if(v!=null){
			v.setOnClickListener(this);
			v.setTag(tag);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getTag()==null)return;
		int tag;
		try{
			// A tag that is not an Integer falls back to 0, which hits the no-op default branch.
			tag=(Integer) v.getTag();
		}catch (Exception e) {
			e.printStackTrace();
			tag=0;
		}
		switch (tag) {
			case 1:
				if(upResult!=null){
					LogUtil.log("取消上传！！！！");
					SocketUploadManager.getInstance().cancelUploadTask(upResult.key);
				}
				finishWithResult(0, null);
				break;
			case 2:
				bindTaggedClick(this.actionButton, 1);
				this.actionButton.setText("取消上传");
				startUpload();
				break;

			default:
				break;
		}
	}
	
	private void finishWithResult(int result,Object o){
		switch (result) {
		case 0:
			setResult(RESULT_CANCELED);
			break;
        case 1:
        	Intent data=new Intent();
        	// The bean goes in as one extra; this putExtra overload compiles only if UpResultBean
        	// is Serializable or Parcelable.
        	data.putExtra("up_result_bean_str", (UpResultBean)o);
			setResult(RESULT_OK, data);
			break;
		default:
			break;
		}
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves the screen directly; the dialog's confirm is what cancels and
		// finishes.
		showCancelDialog(uploading? "正在上传，确定取消？":"取消上传？");
	}
	
	private void showCancelDialog(String msg){
		ConfirmDialog dialog=new ConfirmDialog(this);
		dialog.hideTitle().hideCancel();
		dialog.setMessage(msg).setConfirm(null, new ConfirmClickListener(){
			@Override
			public boolean onConfirm(View v) {
				// Before startUpload has built a bean there is nothing to cancel, so only the
				// result is set.
				if(upResult!=null)SocketUploadManager.getInstance().cancelUploadTask(upResult.key);
				finishWithResult(0, null);
				return true;
			}
		}).setCancel(null,new CancelClickListener()).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unsubscribing here keeps bus events from reaching the views of a destroyed activity.
		unsubscribeUploadStatus();
	}
	

}

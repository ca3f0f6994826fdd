/*
 * Records a new voice clip into the records directory, or plays an existing audio file in
 * file-choose mode, or plays one read-only in listen mode, then hands the file to UpAllFileAct for
 * upload. The launch helpers carry the decoded path and mode flags as intent extras. onCreate runs
 * onPrepare to find views, onLoad to read the extras and build the VoiceRecordView, then onRetry
 * to wire clicks and recorder callbacks. Request code 1013 links the two screens: the upload
 * result comes back to onActivityResult and is passed on to this activity's own caller through
 * setResult.
 */
package com.solrano.media.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.VoiceRecordView;
import app.media.VoiceRecordView.RecordListener;

import app.resources2.AppResources.IdRes;
import app.resources2.AppResources.LayoutRes2;
import app.resources2.AppResources.StringRes;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.FileUtils;
import com.solrano.media.view.CancelClickListener;
import com.solrano.media.view.ConfirmClickListener;
import com.solrano.media.view.ConfirmDialog;

import java.io.File;

public class RecordVoiceAct extends BaseActivity {

	private VoiceRecordView voiceView; 
	
	private boolean fileChooseMode;
	private LinearLayout container;
	private View confirmLayout,chooseAgainButton,cancelVoiceButton;
	private TextView cancelButton,confirmButton;
	private String audioUrl;
	private boolean listenMode;
	
	/**
	 * Starts play-only mode; no result is expected, so plain startActivity is used.
	 */
	public static void launchListen(BaseFragment fragment,String audioUrl){
		Intent intent=new Intent(fragment.getSafeContext(), RecordVoiceAct.class);
		intent.putExtra("audio_url", CommonUtils.decodeUrl(audioUrl));
		intent.putExtra("listen_url", true);
		fragment.startActivity(intent);
	}
	
	/**
	 * Uses request code 1013, the same code UpAllFileAct is launched with, so the caller receives
	 * the upload result that onActivityResult forwards.
	 */
	public static void launchFileChoose(BaseFragment fragment, String defPath) {
		Intent intent = new Intent(fragment.getSafeContext(),RecordVoiceAct.class);
		intent.putExtra("file_choose_url", true);
		intent.putExtra("audio_url", CommonUtils.decodeUrl(defPath));
		fragment.startActivityForResult(intent, 1013);
	}

	@Override
	protected boolean needsBus() {
		return false;
	}

	@Override
	protected boolean needsNetwork() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes2.solrano_khd_voice_record_page);
		// The order matters: onLoad uses confirmButton and container from onPrepare, and onRetry
		// needs voiceView and the mode flags set by onLoad.
		onPrepare();
		onLoad();
		onRetry();
	}
	
	@Override
	protected void onPrepare() {
		this.container=(LinearLayout) findViewById(IdRes.solrano_khd_voice_record_container);
		this.confirmLayout=findViewById(IdRes.solrano_khd_voice_record_comfirm_layout);
		this.cancelButton=(TextView) findViewById(IdRes.solrano_khd_show_dialog_cancel_id);
		this.cancelVoiceButton=findViewById(IdRes.solrano_khd_voice_cancel_id);
		this.confirmButton=(TextView) findViewById(IdRes.solrano_khd_show_dialog_comfirm_id);
		this.chooseAgainButton=findViewById(IdRes.solrano_khd_show_choose_again_id);
	}

	@Override
	protected void onLoad() {
		this.audioUrl=getIntent().getStringExtra("audio_url");
		this.fileChooseMode=getIntent().getBooleanExtra("file_choose_url", false);
		this.listenMode=getIntent().getBooleanExtra("listen_url", false);
		// Listen mode also counts as file-choose mode, so it gets the same empty-path check and
		// read-only VoiceRecordView; it differs only in how onRetry sets up the buttons.
		if(this.listenMode)this.fileChooseMode=true;
		if(fileChooseMode){
			if(TextUtils.isEmpty(this.audioUrl)){
				showToast("获取路径失败！");
				finish();
				return;
			}
			this.voiceView=new VoiceRecordView(this, this.audioUrl,true);
		}else{
			// Record mode passes a directory rather than a file, and the false flag selects
			// recording instead of playback.
			this.voiceView=new VoiceRecordView(this,StoragePaths.getRecordsDir(),false);
		}
		confirmButton.setText(StringRes.solrano_khd_upload_string);
		this.container.addView(this.voiceView.getView(), new LinearLayout.LayoutParams(
                 android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                 android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onRetry() {
		// Tags drive onClick: 0 closes, 1 uploads the recorded or chosen file, 2 picks another file.
		bindTaggedClick(this.cancelButton, 0);
		bindTaggedClick(this.cancelVoiceButton, 0);
		bindTaggedClick(this.confirmButton, 1);
		if(listenMode){
			// In listen mode only cancelButton closes the screen; the voice cancel button is
			// disconnected.
			this.cancelVoiceButton.setOnClickListener(null);
			this.cancelButton.setText("返回");
			this.confirmButton.setVisibility(View.GONE);
			this.confirmLayout.setVisibility(View.VISIBLE);
		}else if(this.fileChooseMode){
			this.chooseAgainButton.setVisibility(View.VISIBLE);
			bindTaggedClick(this.chooseAgainButton, 2);
			this.confirmLayout.setVisibility(View.VISIBLE);
		}
		// onLoad finishes without creating the view when the path is missing
		if(this.voiceView==null)return;
		this.voiceView.setExtraClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog dialog=new ConfirmDialog(RecordVoiceAct.this);
				dialog.hideTitle().setMessage(getString(StringRes.voice_record_reset_tip)).setConfirm(null, new ConfirmClickListener(){
					@Override
					public boolean onConfirm(View v) {
						// onStop clears this button's handler, so a reset has to bind the close
						// tag again.
						bindTaggedClick(cancelVoiceButton, 0);
						try{
							voiceView.stopPlaying();
						}catch (Exception e) {
							e.printStackTrace();
						}
						confirmLayout.setVisibility(View.GONE);
						voiceView.reset();
						return true;
					}
				}).setCancel(null, new CancelClickListener());
				dialog.show();
			}
		});
		this.voiceView.setListener(new RecordListener(){
			@Override
			public void onPlayStop() {
				confirmLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onStart() {
				// In file-choose mode the confirm bar stays up while playing; only a fresh
				// recording hides it.
				if(!fileChooseMode)confirmLayout.setVisibility(View.GONE);
			}
			@Override
			public void onStop() {
				// After a recording stops, the voice cancel button is inert until the reset dialog
				// is confirmed.
				cancelVoiceButton.setOnClickListener(null);
				confirmLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onReset() {
				confirmLayout.setVisibility(View.GONE);
			}
		});
		if(listenMode){
			voiceView.playFile(this.audioUrl);
		}
	}
	
	public void bindTaggedClick(View v,int tag){
		if(v!=null){
			v.setOnClickListener(this);
			v.setTag(tag);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while the view holds a recording, so the buttons become the only way
		// out.
		if(!this.voiceView.hasRecord()){
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			this.voiceView.stopPlaying();
			this.voiceView.stopRecording();
		}catch (Exception e) {
			e.printStackTrace();
			showToast("停止失败！");
		}
	}
	
	@Override
	public void onClick(View v) {
		Object tag=v.getTag();
		if(tag==null)return;
		// The cast unboxes the Integer that bindTaggedClick stored through autoboxing.
		switch ((int)tag) {
			case 0:
				// Only record mode resets the recorder on close; a chosen file is left alone.
				if(!fileChooseMode)voiceView.resetRecorder();
				finish();
				break;
			case 1:
				// The upload screen's answer comes back under request 1013.
				UpAllFileAct.launchFromActivity(this, this.voiceView.getFilePath()); 
				break;
			case 2:
				try {
					this.voiceView.stopPlaying();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("停止播放失败！");
				} 
				// Request 205 goes to an external file picker by action name; the chosen path
				// comes back in the "selectedFile" extra.
				Intent chooseintent= new Intent("com.solrano.filemanager_select_file_action");
				chooseintent.addCategory(Intent.CATEGORY_DEFAULT);
				chooseintent.putExtra("is_get_package", 3);
				startActivityForResult(chooseintent, 205);
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			if(data!=null){
				if(requestCode==1013){
					// A successful upload passes the returned intent straight on to this
					// activity's caller.
					setResult(RESULT_OK,data);
					finish();
				}else if(requestCode == 205&&data!=null){
					FileUtils.handleFileUri(activity, data.getData());
					String path = data.getStringExtra("selectedFile");
					try {
						// A picked path is accepted only if it is non-empty, exists on disk and
						// passes FileUtils.isAudioFile; otherwise a toast is shown and the current
						// file stays.
						if(TextUtils.isEmpty(path)||!new File(path).exists()){
							showToast("很抱歉,文件丢失,请重试!");
							return ;
						}
						if(!FileUtils.isAudioFile(path)){
							showToast("很抱歉,您选择了非音频格式文件,请重试!");
							return ;
						}
						this.audioUrl=path; 
						this.voiceView.setFilePath(this.audioUrl);
					} catch (Exception e) {
						showToast("重选失败！");
						e.printStackTrace();
					}
				}
			}else{
				if(requestCode == 1001){
					String path=data.getStringExtra("music_path");
					try {
						if(TextUtils.isEmpty(path)||!new File(path).exists()){
							showToast("很抱歉,文件丢失,请重试!");
							return ;
						}
						if(!FileUtils.isAudioFile(path)){
							showToast("很抱歉,您选择了非音频格式文件,请重试!");
							return ;
						}
						this.audioUrl=path;
						this.voiceView.setFilePath(this.audioUrl);
					} catch (Exception e) {
						showToast("选择音频失败！");
						e.printStackTrace();
					}
				}else if(requestCode==1013){
					// An OK result with no data for the upload is treated as a failure, and the
					// confirm bar is shown again so the user can retry.
					showToast("上传失败！");
					showResultViews();
				}else{
					showToast("取消了重选！");
				}
			}
		}else if(resultCode==RESULT_CANCELED){
			// A cancelled upload is propagated as RESULT_CANCELED and the screen closes.
			if(requestCode==1013){
				showToast("上传取消！");
				setResult(RESULT_CANCELED);
				finish();
			}else if(requestCode==205){
				showToast("取消了重选！");
			}
		}
	}

	private void showResultViews(){
		confirmLayout.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
	}
}

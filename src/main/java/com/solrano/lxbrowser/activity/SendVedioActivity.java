/*
 * Shows the cover of a video passed in "VEDIO_PATH", lets the user enter a topic text with a
 * 50-character counter, and on tapping the header's right view hands the path and text to
 * UploadService, then closes. Callers launch it through start, and onPrepare must run before
 * onLoad because onLoad loads into coverImage.
 */
package com.solrano.lxbrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login2.LoginManager;
import suggest.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.BaseActivity;
import com.solrano.lxbrowser.service.UploadService;

public class SendVedioActivity extends BaseActivity
{

    private ImageView coverImage;
    private TextView wordCountText;
    private EditText topicEdit;

    private String videoPath;

    /**
     * Puts the path under the same key that onLoad reads.
     */
    public static void start(Activity activity, String videoPath)
    {
        Intent intent = new Intent(activity, SendVedioActivity.class);
        intent.putExtra("VEDIO_PATH", videoPath);
        activity.startActivity(intent);
    }

    @Override
    protected boolean needsBus()
    {
        return false;
    }

    @Override
    protected boolean needsNetwork()
    {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_vedio_layout);

        onPrepare();
        onLoad();
    }

    @Override
    protected void onLoad()
    {
        videoPath = getIntent().getStringExtra("VEDIO_PATH");
        // A missing or empty path closes the screen, and the return stops the replace below from
        // running on null.
        if (TextUtils.isEmpty(videoPath))
        {
            finish();
            return;
        }
        // 压缩后的缩略图与视频同名，后缀为 -1.png
        String thumbPath = videoPath.replace(".mp4", "-1.png");

        // The shared default icon is shown both while loading and when no thumbnail exists at the
        // derived path.
        Glide.with(this).load(thumbPath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.msg_defalt_img_icon)
                .error(R.drawable.msg_defalt_img_icon)
                .dontAnimate()
                .into(coverImage);

    }

    @Override
    protected void onPrepare()
    {
        coverImage = (ImageView) findViewById(R.id.publish_pic_id);
        topicEdit = (EditText) findViewById(R.id.publish_topic_id);
        wordCountText = (TextView) findViewById(R.id.publish_zishu_id);

        topicEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Past 50 characters only a toast appears; the counter keeps its previous value
                // and the text itself is kept.
                if (s.length() > 50)
                {
                    showToast("评论字数不能超过50");
                }
                else
                {
                    wordCountText.setText(s.length() + "/50");
                }
            }
        });

        findViewById(R.id.app_right_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitVideo();
            }
        });
    }

    private void submitVideo()
    {
        // Without a logged-in user nothing is uploaded and the screen stays open.
        if (!LoginManager.getInstance().isLoggedIn())
        {
            showToast("登录信息获取失败，无法上传！");
            return;
        }

        String vediomsg = topicEdit.getText().toString();
        // UploadService receives the launcher icon resource, the video path and the typed topic,
        // and this screen closes once the service is started.
        Intent intent = new Intent(this, UploadService.class);
        intent.putExtra("LOGO", R.drawable.lx_br_ic_launcher);
        intent.putExtra("FILE_PATH", videoPath);
        intent.putExtra("VEDIO_MSG", vediomsg);
        startService(intent);
        finish();
    }
}

package com.solrano.lxmessage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import app.message.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.BaseActivity;

/*
* 看大图
*
* */
public class SeeImageActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.see_image_layout);
        loadImage();
    }

    private void loadImage() {
        ImageView imageView = findViewById(R.id.image_view);
        String openImageUrl = getIntent().getStringExtra("image_url");
        // finish() does not return from this method, so return explicitly for an empty
        // URL.
        if(TextUtils.isEmpty(openImageUrl)) {
            finish();
            return;
        }
        Glide.with(this)
                .load(openImageUrl)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.msg_defalt_img_icon)
                .error(R.drawable.msg_defalt_fail_icon)
                .dontAnimate()
                .into(imageView);
        // The name "picture" must match the shared-element name that the opening activity uses for
        // its transition.
        ViewCompat.setTransitionName(imageView, "picture");
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }
}

/*
 * Shows a list of image addresses in a swipeable full-screen pager that opens on a chosen index
 * and shares the "picture" transition name with the view that launched it. launch packs the list
 * and index into the Intent, and onCreate reads them back, falling back to a single "image_url"
 * extra. onPrepare then builds PhotoPagerAdapter and selects the starting page, and initListeners
 * installs the long-press handler. When long press is enabled, pressing a page goes through
 * LongPressListener to showImageMenu, which dims the window and offers saving. Saving runs
 * saveImage on an IO thread, copying the file to the download root and inserting it into the
 * system gallery.
 */
package com.solrano.lxmessage.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.view.HackyViewPager;


import res.R;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看图片,支持滑动查看
 *
 */
public class SimplePagerPhotoViewActivity extends MsgBaseActivity {

    /**
     * 长按选择监听接口
     */
    interface OnImageLongPressListener {
        /**
         * Receives the pressed page view and the address of the image shown on that page.
         */
        void onImageLongPress(View view, String imgUrl);
    }

    /**
     * Starts the viewer with a shared-element transition from startView. The "picture" name must
     * match the one onPrepare gives the pager, or the two views cannot be paired for the
     * animation. The extra keys written here are the ones onCreate reads.
     */
    public static void launch(Activity activity, View startView, ArrayList<String> imgUrls, int currentPosition) {
        Intent intent = new Intent(activity, SimplePagerPhotoViewActivity.class);
        intent.putStringArrayListExtra("img_urls", imgUrls);
        intent.putExtra("current_position", currentPosition);
        ActivityCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, startView, "picture").toBundle());
    }

    private HackyViewPager viewPager;
    private boolean longPressEnabled;  //长按作用启用
    private List<String> imageUrls;  //图片链接地址列表
    /**
     * Index of the page shown first, taken from the "current_position" extra, defaulting to 0.
     */
    private int currentPosition;
    /**
     * Assigned in initListeners; the page long-press handler checks it for null before calling it.
     */
    private OnImageLongPressListener imageLongPressListener;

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
        setContentView(R.layout.activity_simple_pager_photoview);


        // The full list is preferred. If it is absent, a single "image_url" extra becomes a
        // one-item list, and with neither extra the list stays empty, so the pager shows no pages.
        imageUrls = getIntent().getStringArrayListExtra("img_urls");
        if (imageUrls == null) {
            ////处理只是传自己当前恩图片链接进来的情况
            imageUrls = new ArrayList<>();
            String cur_url = getIntent().getStringExtra("image_url");
            if (cur_url != null) {
                imageUrls.add(cur_url);
            }
        }

        currentPosition = getIntent().getIntExtra("current_position", 0);
        if (imageUrls == null) {  ////没有下载链接地址，直接关闭页面
            finish();
            return;
        }

        // Must run after imageUrls and currentPosition are set, because the adapter and the
        // starting page are built from them.
        onPrepare();
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        imageLongPressListener = new LongPressListener();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        viewPager = (HackyViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new PhotoPagerAdapter(imageUrls));
        // Called after setAdapter so the index refers to pages that already exist. ViewPager
        // clamps an index past the end to the last page.
        viewPager.setCurrentItem(currentPosition);
        ViewCompat.setTransitionName(viewPager, "picture");
    }


    /**
     * Builds a popup anchored to the bottom of the screen from add_dialog_layout, reusing its two
     * text views as a save entry and a forward entry; the forward entry only closes the popup.
     * While the popup is open, the activity window is dimmed to alpha 0.4, and
     * popupDismissListener undoes that when the popup closes.
     */
    private void showImageMenu(final Activity activity, final String img_url){
        final View view = LayoutInflater.from(activity).inflate(R.layout.add_dialog_layout, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        /** 获取自定义布局中的控件 */
        TextView saveImageView = (TextView)view.findViewById(R.id.add_friend);
        final TextView forwardView = (TextView)view.findViewById(R.id.add_blocklist);
        /** 给控件设置相对应的值 */
        saveImageView.setText("保存图片");
        forwardView.setText("转发");

        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("开始保存图片...");
                // A single dummy item moves the file and content-provider work onto
                // Schedulers.io(). The popup is dismissed right away without waiting for the save
                // to finish.
                Observable.just("").observeOn(Schedulers.io())
                        .subscribe(new Consumer<Object>(){
                            @Override
                            public void accept(Object o) throws Exception {
                                saveImage(activity, img_url);
                            }
                        });
                popupWindow.dismiss();
            }
        });

        forwardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Dimming changes the activity window itself, not the popup, so the dismiss listener has
        // to restore both the alpha and the FLAG_DIM_BEHIND flag.
        final android.view.WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(attributes);
        /** 使其聚集 */
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        /** 设置允许在外点击消失 */
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        /** 设置动画效果 */
        popupWindow.setAnimationStyle(R.style.user_operate_anim);
        // Anchored to the decor view with Gravity.BOTTOM and zero offsets, so with MATCH_PARENT
        // width the popup spans the bottom edge of the screen.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        /**  PopupWindow消失屏幕变为不透明 */
        popupWindow.setOnDismissListener(new popupDismissListener(activity));
    }

    /**
     * Brings the window alpha from its dimmed value back to 1 over 700 ms after the popup closes.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener{

        /**
         * Activity whose window was dimmed; kept so the fade can reach that window.
         */
        Activity activity;
        public popupDismissListener(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            final android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The fade starts from the window's current alpha, which is 0.4 after showImageMenu,
            // so it runs from 0.4 to 1.0.
            ValueAnimator va = ValueAnimator.ofFloat(lp.alpha, 1.0f);

            va.setDuration(700);//设置动画时间
            va.start();//启动动画
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {

                    // Each frame writes into lp and pushes it to the window, so the window
                    // fades back and ends at alpha 1.
                    lp.alpha = (float) valueAnimator.getAnimatedValue();
                    activity.getWindow().setAttributes(lp);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Once the fade ends, the dim flag is cleared and the final attributes are
                    // pushed once more, leaving the window undimmed.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(lp);
                }
            });
        }
    }

    //实现数据源
    class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The long-press handler reads this list, while getCount and image loading read the
         * activity's list. onPrepare passes the activity's own list, so both refer to the same
         * items.
         */
        private List<String> imageUrls;

        public PhotoPagerAdapter(List<String> imageUrls) {
            if (this.imageUrls == null) {
                this.imageUrls = new ArrayList<>();
            }
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return SimplePagerPhotoViewActivity.this.imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object returned by instantiateItem is the PhotoView itself, so an identity
            // check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops a page the pager no longer keeps; if the user swipes back to it,
            // createPhotoView builds a new PhotoView.
            container.removeView((View) object);
        }

        /**
         * Builds a fresh PhotoView for the page and starts an asynchronous Glide load into it. The
         * image is fitted to the view and cached on disk in all forms, with placeholder and error
         * images. The view is added to the container before it is returned, as PagerAdapter
         * expects. Glide is given the application context, so the load is not tied to this
         * activity's lifecycle.
         */
        public View createPhotoView(final ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());

            Glide.with(getApplicationContext())
                    .load(SimplePagerPhotoViewActivity.this.imageUrls.get(position))
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.msg_defalt_img_icon)
                    .error(R.drawable.msg_defalt_fail_icon)
                    .dontAnimate()
                    .into(photoView);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press acts only while longPressEnabled is true; otherwise the press is
                    // ignored here.
                    if(longPressEnabled){
                        String cur_img_url = imageUrls.get(position);
                        LogUtil.log("长按图片---"+cur_img_url);
                        if(imageLongPressListener!=null){
                            imageLongPressListener.onImageLongPress(v, cur_img_url);
                        }
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            return photoView;
        }
    }


    class LongPressListener implements OnImageLongPressListener{

        @Override
        public void onImageLongPress(View view, String imgUrl) {
            LogUtil.log("长按打开菜单---url---"+imgUrl);
            showImageMenu(SimplePagerPhotoViewActivity.this, imgUrl);
        }
    }

    /**
     * Treats imgUrl as a local file path. First it copies the file into
     * StoragePaths.getDownloadRoot() under the same name; for example, /a/b/x.jpg becomes x.jpg in
     * that folder. Then it registers the source file with MediaStore, and finally it broadcasts a
     * media-scan request for the copy. A failed copy is only printed and the method carries on. A
     * failed gallery insert shows the failure toast and returns before the broadcast, so the
     * success toast appears only when insertImage did not throw.
     */
    public void saveImage(Context context, String imgUrl){
        File imgFile = new File(imgUrl);

        ///下载路径地址
        String downloadPath = StoragePaths.getDownloadRoot();
        LogUtil.log("downloadPath---文件保存路径---"+ downloadPath);

        ////方案1直接先将文件拷贝到指定路径
        try {
            FileUtils.copyFile(imgFile, new File(downloadPath, imgFile.getName()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        ////处理优化将图片插入到系统图库
        try {
            String imgName = imgFile.getName();  ////img文件名称
            String targpath = MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), imgName, "acme");
            LogUtil.log("把文件插入到系统图库---"+ targpath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("图片保存失败！");
            return;
        }catch (Exception e) {
            showToast("图片保存失败！");
            return;
        }

        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(downloadPath, imgFile.getName()))));
        showToast("图片保存成功！");
    }

}

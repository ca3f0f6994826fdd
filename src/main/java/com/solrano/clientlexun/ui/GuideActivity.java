/*
 * Shows a swipeable series of full-screen guide images; when the user taps the last one, it moves
 * on and marks the app as no longer opened for the first time. initView builds one ImageView per
 * id in guideImageIds, and getClickViews exposes only the last of them. initData plugs the same
 * list into a ViewPager through GuidePagerAdapter. onCreate adjusts the status bar before handing
 * off to the base class.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import app.cache.PrefsHelper;

import app.launch.LaunchRouter;

import com.solrano.clientlexun.R;
import com.solrano.login.client.ClientBaseActivity;

import java.util.ArrayList;

public class GuideActivity extends ClientBaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ArrayList<ImageView> guideImages;
    /**
     * Pages appear in this array's order, so the first page shown is client_guide_2; the list
     * built from this array sets the page count.
     */
    private int[] guideImageIds = new int[]{R.mipmap.client_guide_2, R.mipmap.client_guide_1, R.mipmap.client_guide_3, R.mipmap.client_guide_4};

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        Window window = this.getWindow();
        // On API 21 and up the status bar is made transparent and content is laid out behind it;
        // on API 19 and 20 only the translucent flag is set; below 19 the window is left as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //5.0以下4.4以上
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.client_activity_guide;
    }

    @Override
    protected void initView() {

        viewPager = (ViewPager) findViewById(R.id.client_guide_viewPager);
        guideImages = new ArrayList<>();
        // Creates one view per id and keeps them all in this list, so the adapter can add and
        // remove the same instances as pages come and go.
        for (int i = 0; i < guideImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(guideImageIds[i]);
            guideImages.add(imageView);
        }
    }

    @Override
    protected View[] getClickViews() {
        // Only the last page is clickable, and it arrives in onViewClick as viewId 0. This needs
        // guideImages filled by initView; an empty id array would make get(-1) throw.
        return new View[]{
                guideImages.get(guideImages.size() - 1)
        };
    }

    @Override
    public void onViewClick(int viewId, View view) {
        super.onViewClick(viewId, view);
        if (viewId == 0) {
            // The first-open flag is written false only after this tap, so leaving the guide any
            // other way does not write it here.
            LaunchRouter.launchNextScreen(this);
            //标记非首次打开
            PrefsHelper.put(this, "is_app_first_open", false);
        }
    }

    @Override
    protected void initData() {
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideImages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page reuses the stored view rather than creating a new one; this works because
            // destroyItem detaches it, and a view that still has a parent cannot be added to
            // another container.
            ImageView imageView = guideImages.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the key, so an identity comparison is
            // enough.
            return view == object;
        }
    }
}

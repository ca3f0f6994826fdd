package com.solrano.lxmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import app.message.R;
import app.message.CacheFileUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.util.LogUtil;
import com.solrano.common.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 定位功能
 */
public class LocationActivity extends BaseActivity {

    private MapView mapView;
    private String mapFilePath;
    private BaiduMap baiduMap;
    private LocationReceiver locationReceiver;
    private LocationClient locationClient;
    private LoadingDialog progressDialog;
    /**
     * 1 means view-only mode opened by startWithLocation; any other value, including the default
     * 0, means picking a location to send.
     */
    private int locationType = 0;
    /**
     * Only the first fix after start sets latLng, addressText and the marker; later fixes are
     * ignored.
     */
    boolean firstLocate = true;
    private String addressText = "";
    private LatLng latLng = null;
    private int receiverId;

    /**
     * 获取位置
     */
    public static void startForResult(Activity activity, int receiverId) {
        // Callers match request code 301 in onActivityResult; the result carries the MAP_FILE and
        // LOCATION_CONTENT extras.
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("receiverid", receiverId);
        activity.startActivityForResult(intent, 301);
    }

    /**
     * 查看位置
     */
    public static void startWithLocation(Activity activity, double latitude, double longitude, String addrstr, int type) {
        // latitude and longitude are degrees multiplied by 10^6, the scale buildLocationContent
        // produces; initMap divides them back. Pass type 1 to open in view-only mode.
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("areaname", addrstr);
        intent.putExtra("lacatetype", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_location_layout);
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        // onPrepare must run first: initMap reads locationType, receiverId and mapView, which
        // onPrepare sets.
        onPrepare();

        initMap();
    }

    @Override
    protected void onPrepare() {
        locationType = this.getIntent().getIntExtra("lacatetype", 0);
        receiverId = this.getIntent().getIntExtra("receiverid", 0);
        // 初始化布局文件
        if (locationType == 1) {
            ((TextView) findViewById(R.id.app_title)).setText("查看位置");
            findViewById(R.id.msg_send).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.app_title)).setText("选择位置");
            findViewById(R.id.msg_send).setOnClickListener(this);
        }
        mapView = (MapView) findViewById(R.id.bmapView);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        // Without a receiverId no snapshot path is built and mapFilePath stays null. The
        // millisecond timestamp gives each pick its own file name.
        if (receiverId != 0) {
            mapFilePath = CacheFileUtils.buildCachePath(receiverId)
                    + File.separator + System.currentTimeMillis() + ".png";
        }
        locationReceiver = new LocationReceiver();
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //隐藏比例尺和缩放控件
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.setMyLocationEnabled(true);

        //地图zoom缩放等级
        MapStatusUpdate mapStatus = MapStatusUpdateFactory.zoomTo(17.0f);
        baiduMap.setMapStatus(mapStatus);

        // 隐藏地图上的图标控件
        View child = mapView.getChildAt(1);
        // Only the child at index 1 is checked, and it is hidden only when it is an ImageView or
        // ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        double latitude = getIntent().getDoubleExtra("latitude", 0.0);
        double longitude = getIntent().getDoubleExtra("longitude", 0.0);
        // A missing extra reads as 0.0, so a point with either coordinate exactly 0 is treated as
        // absent. Example: 39915000 becomes 39.915 degrees.
        if (latitude != 0.0 && longitude != 0.0) {
            latLng = new LatLng(latitude / Math.pow(10, 6), longitude / Math.pow(10, 6));
        }
        if (latLng != null) {
            String addrstr = getIntent().getStringExtra("areaname");
            addLocationMarker(latLng, addrstr, 0.0f);
        }
        // View mode with coordinates needs no positioning. In view mode without them the client
        // still starts, but the listener drops every fix.
        if (locationType != 1 || latLng == null) {
            startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.msg_send) {
            LogUtil.log("sendMap()");
            if (latLng == null) {
                return;
            }
            // The dialog stays up until the asynchronous snapshot callback finishes or fails.
            showProgressDialog();
            takeSnapshot();
        }
    }

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, getString(R.string.dialog_map_string));
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so the next showProgressDialog builds a new dialog.
            progressDialog = null;
        }
    }

    /**
     * 截取地图界面的图片并保存图片
     */
    private void takeSnapshot() {
        try {
            baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    LogUtil.log("snapshot =" + mapFilePath);
                    File file = new File(mapFilePath);
                    FileOutputStream out;
                    try {
                        out = new FileOutputStream(file);
                        Rect rect = new Rect();
                        // Crops rect.top rows off the top of the snapshot. Example: a bitmap 1920
                        // px high with top 72 keeps rows 72 to 1919, so it ends up 1848 px high.
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        int top = rect.top;
                        int mapHeight = bitmap.getHeight();
                        bitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), mapHeight - top);

                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.flush();
                            out.close();
                        } else {
                            out.close();
                            dismissProgressDialog();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        return;
                    }
                    // Runs only when the file was written, so the result names a complete
                    // mapFilePath.
                    finishWithResult();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishWithResult() {
        dismissProgressDialog();
        Intent intent = new Intent();
        intent.putExtra("MAP_FILE", mapFilePath);
        intent.putExtra("LOCATION_CONTENT", buildLocationContent());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    private String buildLocationContent() {
        // Format is address|||latitudeE6|||longitudeE6, e.g. "Some St|||39915000|||116404000". The
        // E6 values are on the 10^6 scale that startWithLocation expects.
        return addressText + "|||" + latLng.latitudeE6 + "|||" + latLng.longitudeE6;
    }

    /**
     * 百度地图定位
     */
    private void startLocation() {
        LogUtil.log("initLocation()");
        // Uses the application context, so the client is not given a reference to this activity.
        locationClient = new LocationClient(BaseApplication.getAppContext());
        locationClient.registerLocationListener(locationReceiver);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式
        option.setCoorType("bd09ll"); // 返回百度经纬度坐标
        // Fixes repeat every 5000 ms until onDestroy stops the client, but firstLocate keeps only
        // the first.
        option.setScanSpan(5000); // 设置发起定位请求的时间间隔，单位ms
        option.setIsNeedAddress(true); // 需要地址信息
        option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
        locationClient.setLocOption(option);
        locationClient.start();
    }


    /**
     * 百度地图返回的数据
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 获取经纬度
            if (location == null) {
                return;
            }
            if (locationType == 1) { // 查看地图 不用定位
                return;
            }
            // 第一次定位
            if (firstLocate) {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
                addressText = location.getAddrStr();
                addLocationMarker(latLng, location.getAddrStr(), location.getRadius());
                firstLocate = false;
            }

        }
    }

    /**
     * 百度地图 添加标记
     */
    private void addLocationMarker(LatLng point, String addressText, float radius) {
        // 将地图移到到当前的位置
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        baiduMap.animateMapStatus(mapStatusUpdate);

        // Inflated without a parent and turned into a bitmap, so the bubble shows addressText as
        // set here and does not change afterwards.
        View marker = getLayoutInflater().inflate(R.layout.location_mark_layout, null);
        TextView textCache = (TextView) marker.findViewById(R.id.baidu_location_textcache);
        textCache.setText(addressText);

        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(marker); // 这个marker是自定义一个气泡，用来显示信息
        MarkerOptions option = new MarkerOptions().position(point).icon(bd);
        baiduMap.addOverlay(option);
    }


    @Override
    protected void onDestroy() {
        // locationClient stays null when startLocation was never called, as in view mode with
        // coordinates.
        if (locationClient != null) {
            locationClient.stop();
        }
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        // The map view is destroyed before super.onDestroy. mapView is null afterwards, so nothing
        // may use it past this point.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时必须调用mapView.onResume ()
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时必须调用mapView. onPause ()
        mapView.onPause();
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

package standins;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.androidadvance.topsnackbar.TSnackbar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stand-ins under stubs/java for libraries no registry serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 34)
public class LibraryStandInsTest {

    public static class HostActivity extends AppCompatActivity {
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            setContentView(root);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void quickAdapterBindsRowsAndReportsClicks() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        BaseQuickAdapter<String> adapter = new BaseQuickAdapter<String>(android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item.toUpperCase());
                helper.addOnClickListener(android.R.id.text1);
            }
        };
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                clicks.add("child " + position + " " + a.getItem(position));
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.root.addView(list);
        adapter.addData("c");
        layout(list);
        assertEquals(3, list.getChildCount());
        TextView second = (TextView) list.getChildAt(1).findViewById(android.R.id.text1);
        assertEquals("B", second.getText().toString());
        second.performClick();
        assertEquals(Arrays.asList("child 1 b"), clicks);
        adapter.setNewData(null);
        assertEquals(0, adapter.getItemCount());
        assertNull(adapter.getItem(0));
    }

    static class TextAdapter extends SwipeMenuAdapter {
        final List<String> items = new ArrayList<>(Arrays.asList("one", "two"));

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        @Override
        public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new RecyclerView.ViewHolder(realContentView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Test
    public void swipeMenuRowsShowTheirMenuAndReportTaps() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                rightMenu.addMenuItem(new SwipeMenuItem(null).setBackgroundColor(Color.RED).setText("delete")
                        .setTextColor(Color.WHITE).setTextSize(18).setWidth(120).setHeight(-1));
            }
        });
        list.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                taps.add(adapterPosition + "/" + menuPosition + "/" + direction);
                closeable.smoothCloseMenu();
            }
        });
        list.setAdapter(new TextAdapter());
        activity.root.addView(list);
        layout(list);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("two", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        ViewGroup rightMenu = (ViewGroup) row.getChildAt(1);
        TextView button = (TextView) rightMenu.getChildAt(0);
        assertEquals("delete", button.getText().toString());
        assertEquals(View.INVISIBLE, rightMenu.getVisibility());

        long t = 0;
        int y = row.getTop() + row.getHeight() / 2;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 350, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 250, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 250, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(View.VISIBLE, rightMenu.getVisibility());
        assertEquals(-120f, row.getChildAt(2).getTranslationX(), 0.01f);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(Arrays.asList("1/0/-1"), taps);
        assertEquals(0f, row.getChildAt(2).getTranslationX(), 0.01f);
    }

    @Test
    public void swipeMenuListWrapsRowsAndReportsMenuTaps() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> taps = new ArrayList<>();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("x", "y")));
        list.setMenuCreator(new com.baoyz.swipemenulistview.SwipeMenuCreator() {
            @Override
            public void create(com.baoyz.swipemenulistview.SwipeMenu menu) {
                com.baoyz.swipemenulistview.SwipeMenuItem item = new com.baoyz.swipemenulistview.SwipeMenuItem(null);
                item.setWidth(100);
                item.setTitle("remove");
                menu.addMenuItem(item);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
                taps.add(position + "/" + index);
                return false;
            }
        });
        activity.root.addView(list);
        layout(list);
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        assertEquals("y", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("1/0"), taps);
    }

    @Test
    public void snackbarShowsAtTheTopAndGoes() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TSnackbar snackbar = TSnackbar.make(activity.getWindow().getDecorView(), "hello", 0);
        snackbar.setDuration(-1);
        View view = snackbar.getView();
        assertTrue(view.getLayoutParams() instanceof FrameLayout.LayoutParams);
        snackbar.show();
        assertSame(activity.getWindow().getDecorView(), view.getParent());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNull(view.getParent());
    }

    @Test
    public void permissionsEmitTheRealGrantedState() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        RxPermissions.getInstance(activity).request(Manifest.permission.CAMERA).subscribe(results::add);
        idle();
        assertTrue(results.isEmpty());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(true), results);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RxPermissions.getInstance(activity.getApplicationContext()).request(Manifest.permission.RECORD_AUDIO)
                .subscribe(results::add);
        RxPermissions.getInstance(activity.getApplicationContext()).request(Manifest.permission.READ_CONTACTS)
                .subscribe(results::add);
        assertEquals(Arrays.asList(true, true, false), results);
    }

    @Test
    public void signInBillingMapAndLocationStandIns() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertTrue(new PayTask(activity).pay("order").startsWith("resultStatus={6001}"));

        final List<UiError> errors = new ArrayList<>();
        Tencent.createInstance("1", activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
                errors.add(error);
            }

            @Override
            public void onCancel() {
            }
        });
        assertEquals(1, errors.size());
        assertEquals(-6, errors.get(0).errorCode);

        MapView mapView = new MapView(activity);
        activity.root.addView(mapView);
        BaiduMap map = mapView.getMap();
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(17f));
        TextView bubble = new TextView(activity);
        bubble.setText("here");
        map.addOverlay(new MarkerOptions().position(new LatLng(39.915, 116.404))
                .icon(BitmapDescriptorFactory.fromView(bubble)));
        layout(mapView);
        final List<Bitmap> shots = new ArrayList<>();
        map.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                shots.add(snapshot);
            }
        });
        idle();
        assertEquals(480, shots.get(0).getWidth());
        assertEquals(39915000, new LatLng(39.915, 116.404).latitudeE6);

        final List<BDLocation> fixes = new ArrayList<>();
        LocationClient.setTestLocation(new BDLocation(31.2, 121.5, 10f, "Test Rd"));
        LocationClient client = new LocationClient(activity);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }
        });
        client.start();
        idle();
        client.stop();
        LocationClient.setTestLocation(null);
        assertEquals(1, fixes.size());
        assertEquals("Test Rd", fixes.get(0).getAddrStr());

        assertSame(SwipeBackHelper.a(activity), SwipeBackHelper.getCurrentPage(activity));
    }
}

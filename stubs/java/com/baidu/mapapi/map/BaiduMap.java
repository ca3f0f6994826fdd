// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
// the state of one MapView: map type, zoom, centre and markers; snapshot draws the view into a bitmap.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    float zoom = 12f;
    LatLng center;
    final List<MarkerOptions> markers = new ArrayList<>();

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        mapView.invalidateMap();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            zoom = Math.max(3f, Math.min(21f, update.zoom));
        }
        if (update.target != null) {
            center = update.target;
        }
        mapView.invalidateMap();
    }

    /** Moves the view at once; the plain map has no animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        if (center == null) {
            center = options.position;
        }
        mapView.invalidateMap();
    }

    /** Draws the map view as it is now into a bitmap and hands it over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                int width = Math.max(1, mapView.getWidth());
                int height = Math.max(1, mapView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}

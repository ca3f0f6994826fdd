// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves:
// a plain map view with no tiles: a light background with a grid that moves with the centre, and the
// markers placed by Web Mercator projection at the current zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private final MapSurface surface;
    private boolean scaleControlShown = true;
    private boolean zoomControlsShown = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        map = new BaiduMap(this);
        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
        invalidateMap();
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidateMap();
    }

    /** Nothing runs in the background of the plain map, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing runs in the background of the plain map, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        map.markers.clear();
    }

    void invalidateMap() {
        surface.invalidate();
    }

    /** Draws the background, the grid, the markers and, when shown, the zoom level. */
    private class MapSurface extends View {
        private final Paint gridPaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context) {
            super(context);
            gridPaint.setColor(0xffd8d2c4);
            gridPaint.setStrokeWidth(1f);
            textPaint.setColor(0xff555555);
            textPaint.setTextSize(12f * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xfff2efe9);
            float density = getResources().getDisplayMetrics().density;
            double worldSize = 256 * density * Math.pow(2, map.zoom);
            double centerX = map.center != null ? projectX(map.center.longitude, worldSize) : worldSize / 2;
            double centerY = map.center != null ? projectY(map.center.latitude, worldSize) : worldSize / 2;
            float step = 64 * density;
            float startX = (float) ((getWidth() / 2.0 - centerX) % step);
            float startY = (float) ((getHeight() / 2.0 - centerY) % step);
            for (float x = startX < 0 ? startX + step : startX; x < getWidth(); x += step) {
                canvas.drawLine(x, 0, x, getHeight(), gridPaint);
            }
            for (float y = startY < 0 ? startY + step : startY; y < getHeight(); y += step) {
                canvas.drawLine(0, y, getWidth(), y, gridPaint);
            }
            for (MarkerOptions marker : map.markers) {
                if (marker.position == null || marker.icon == null) {
                    continue;
                }
                float x = (float) (projectX(marker.position.longitude, worldSize) - centerX + getWidth() / 2.0);
                float y = (float) (projectY(marker.position.latitude, worldSize) - centerY + getHeight() / 2.0);
                canvas.drawBitmap(marker.icon.bitmap, x - marker.icon.bitmap.getWidth() / 2f,
                        y - marker.icon.bitmap.getHeight(), null);
            }
            if (scaleControlShown || zoomControlsShown) {
                canvas.drawText("zoom " + Math.round(map.zoom), 8 * density, getHeight() - 8 * density, textPaint);
            }
        }

        private double projectX(double longitude, double worldSize) {
            return (longitude + 180) / 360 * worldSize;
        }

        private double projectY(double latitude, double worldSize) {
            double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
            return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
    }
}

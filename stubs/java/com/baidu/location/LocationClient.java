// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
// uses no network and no GPS. After start() it reports one location, once, on the main thread: the one
// a test passed to setTestLocation, else the one set in the app's manifest meta-data "stub_location"
// as "latitude,longitude[,address]". Without either it reports nothing.
package com.baidu.location;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String SETTING_KEY = "stub_location";
    private static volatile BDLocation testLocation;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            if (location == null) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /** For tests only: the location every client reports (null goes back to the setting). */
    public static void setTestLocation(BDLocation location) {
        testLocation = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        if (testLocation != null) {
            return testLocation;
        }
        String setting = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            setting = metaData != null ? metaData.getString(SETTING_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",", 3);
        if (parts.length < 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            String address = parts.length > 2 ? parts[2].trim() : null;
            return new BDLocation(latitude, longitude, 0f, address);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

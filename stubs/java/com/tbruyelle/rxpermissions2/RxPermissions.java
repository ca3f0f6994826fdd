// Stand-in for RxPermissions 0.8 (com.tbruyelle.rxpermissions2), which no registry serves: asks Android
// for runtime permissions and emits once whether all of them are granted. Permissions already held give
// true at once; otherwise, from an activity, the system dialog is shown through a headless fragment and
// its answer is emitted; from any other context, the current state (false) is emitted.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String FRAGMENT_TAG = "RxPermissionsFragment";

    private final Context context;

    private RxPermissions(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance that keeps the context exactly as given, while RxPermissions
     * 0.8 returned one shared instance bound to the application context.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /** Emits true when every permission is granted, false otherwise, then completes. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                if (allGranted(permissions)) {
                    return Observable.just(true);
                }
                final FragmentActivity activity = findActivity(context);
                if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < 23) {
                    return Observable.just(false);
                }
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    return Observable.defer(new Callable<ObservableSource<Boolean>>() {
                        @Override
                        public ObservableSource<Boolean> call() {
                            return askSystem(activity, permissions);
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread());
                }
                return askSystem(activity, permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static Observable<Boolean> askSystem(FragmentActivity activity, String[] permissions) {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        fragment.ask(permissions, result);
        return result;
    }

    /** Receives the system's answer to a permission request. */
    public static class PermissionsFragment extends Fragment {
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;

        public PermissionsFragment() {
            setRetainInstance(true);
        }

        void ask(String[] permissions, PublishSubject<Boolean> result) {
            int requestCode = nextRequestCode;
            nextRequestCode = nextRequestCode % 0xff + 1;
            pending.put(requestCode, result);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PublishSubject<Boolean> result = pending.get(requestCode);
            if (result == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            result.onNext(granted);
            result.onComplete();
        }
    }
}

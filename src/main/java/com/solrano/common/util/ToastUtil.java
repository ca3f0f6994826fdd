/*
 * Shows toasts through one shared Toast object, reusing it so a new message replaces the one on
 * screen instead of queueing behind it. Calls from background threads are moved to the main thread
 * via an RxJava main-thread scheduler before the Toast is touched. The context is always reduced
 * to the application context, falling back to BaseApplication when none is given.
 */
package com.solrano.common.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrano.common.base.BaseApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ToastUtil {

    /**
     * Created on first show and kept for the life of the process.
     */
    private static Toast toast;
    /**
     * The view from the first toast is kept so it can be put back on the shared toast before each
     * later show.
     */
    private static View toastView;

    public static void show(CharSequence text) {
        show(resolveContext(null), text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Empty text, or no usable context, shows nothing.
     */
    public static void show(Context context, final CharSequence text, final int duration) {

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The application context is used so the long-lived static toast does not hold on to an
        // Activity.
        final Context appContext = resolveContext(context);
        if (appContext == null) {
            return;
        }

        // The current thread is compared by id with the main looper's thread.
        boolean isMainThread = Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();

        if (!isMainThread) {
            // just("") only serves to carry one event onto the main thread, where the toast is
            // built or updated.
            Observable.just("").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {

                        @Override
                        public void accept(String result) throws Exception {

                            showToast(appContext, text, duration);
                        }
                    });
        } else {

            showToast(appContext, text, duration);
        }
    }

    private static void showToast(Context context, CharSequence text, int duration) {

        // Only the first call creates the toast; later calls update view, duration and text on the
        // same object.
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
            toastView = toast.getView();
        } else {
            // The saved view is set back on the reused toast before setText, so setText has that
            // view to update.
            toast.setView(toastView);
            toast.setDuration(duration);
            toast.setText(text);
        }

        toast.show();
    }

    /**
     * Returns null when no context is passed and BaseApplication.getContextIfReady gives none,
     * which makes show return without showing.
     */
    private static Context resolveContext(Context context) {

        if (context != null) {
            return context.getApplicationContext();
        }

        // Used when callers pass no context, as show(CharSequence) does.
        context = BaseApplication.getContextIfReady();

        return context;
    }
}

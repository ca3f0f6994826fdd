/*
 * Opens a URL with a title in the in-app single browser screen, and does nothing for a null
 * context.
 */
package app.pay;

import android.content.Context;
import android.content.Intent;

import com.solrano.lxbrowser.activity.SingleBrowserActivity;

public class BrowserLauncher {

    public static void openUrl(Context context, String url, String title) {
        if (context == null) return;
        Intent intent = new Intent(context, SingleBrowserActivity.class);
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}

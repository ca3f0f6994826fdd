/*
 * Lazy singleton that builds ErrorApi clients for a fixed host and reads the SOLRANO_SID and
 * SOLRANO_CHANNEL integers from the bundle that CommonUtils.getMetaData returns.
 */
package app.update;

import android.app.Activity;
import android.content.Context;

import app.net.RetrofitClient;

import com.solrano.common.util.CommonUtils;

/**
 * @Title: ErrorReportHelper.java
 * @Package app.update
 * @Description: 错误上报统一api
 */
public class ErrorReportHelper {

    private static ErrorReportHelper instance = null;

    private ErrorReportHelper() {
    }

    public static ErrorReportHelper getInstance() {
        if ( instance == null ) {
            synchronized ( ErrorReportHelper.class ) {
                if ( instance == null ) {
                    instance = new ErrorReportHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new Retrofit and OkHttpClient, so callers such as UpdateChecker keep the
     * result.
     */
    public ErrorApi createErrorApi(){
        return RetrofitClient
                .getInstance()
                .createRetrofit("https://clienterror.example/")
                .create(ErrorApi.class);
    }

    public int getSid(Activity activity) {
        // Read with no fallback value, unlike getChannel, which passes 0.
        int sid = CommonUtils.getMetaData(activity).getInt("SOLRANO_SID");
        return sid;
    }

    public int getChannel(Context context) {
        int channel = CommonUtils.getMetaData(context).getInt("SOLRANO_CHANNEL", 0);
        return channel;
    }
}

/*
 * Routes pay links opened from web pages to the payment helpers; open returns true only for the
 * two pay prefixes. Alipay results arrive on a main-thread Handler, alipayCode maps them to 0, -2
 * or -1, and showResult passes the code to the main screen.
 */
package app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrano.clientlexun.ui.ClientMainActivity;

/**
 * 网页发起的支付：网页打开下面两种链接（浏览器的 LxWebViewClient 先交给这里），其余链接照常处理。
 * lxpay://alipay?订单串            支付宝（AlipayHelper.payAsync）
 * lxpay://wxpay?URL编码的JSON      微信（WechatPayHelper.payWithJson）
 * 支付宝的结果与微信支付的结果（WXPayEntryActivity）一样交给主界面 ClientMainActivity（intent_type 2，code：0 成功，-1 错误，-2 取消），
 * 由它打开回调页。
 */
public class PayLinks {

    private static final String ALIPAY = "lxpay://alipay?";
    private static final String WXPAY = "lxpay://wxpay?";

    /** 是支付链接时发起支付并返回 true */
    public static boolean open(final Activity activity, String url) {
        if (activity == null || url == null) {
            return false;
        }
        if (url.startsWith(ALIPAY)) {
            // Because this Handler is on the main looper, handleMessage runs on the UI thread.
            AlipayHelper.payAsync(activity, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Messages with any other what are ignored.
                    if (msg.what == 1) {
                        showResult(activity, alipayCode((String) msg.obj));
                    }
                }
            }, url.substring(ALIPAY.length()));
            return true;
        }
        if (url.startsWith(WXPAY)) {
            WechatPayHelper.payWithJson(activity, url.substring(WXPAY.length()));
            return true;
        }
        return false;
    }

    /** 支付宝的 resultStatus：9000 成功，6001 用户取消，其他为错误 */
    static int alipayCode(String result) {
        // Example: a result containing resultStatus={6001} gives -2. A null result or any other
        // status gives -1.
        if (result != null && result.contains("resultStatus={9000}")) {
            return 0;
        }
        if (result != null && result.contains("resultStatus={6001}")) {
            return -2;
        }
        return -1;
    }

    public static void showResult(Activity activity, int code) {
        Intent intent = new Intent(activity, ClientMainActivity.class);
        // With the main screen already in the task, the screens above it close and it gets this
        // intent in onNewIntent rather than as a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_type", 2);
        intent.putExtra("code", code);
        activity.startActivity(intent);
    }
}

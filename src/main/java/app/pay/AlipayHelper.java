/*
 * Runs an Alipay payment on a new thread and sends the raw result string back through the caller's
 * Handler.
 */
package app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.solrano.common.util.LogUtil;

public class AlipayHelper {

    public static void payAsync(final Activity activity, final Handler handler,
                                final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                LogUtil.log("支付订单信息1：" + orderInfo.toString());
                // Every ".php" in the order string becomes ".aspx" before the SDK gets it, and
                // both forms are logged.
                String orderInfoAli = orderInfo.toString().replace(".php", ".aspx");
                LogUtil.log("支付订单信息2：" + orderInfoAli);
                String result = alipay.pay(orderInfoAli);

                // The handler gets what 1 with the result string in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}

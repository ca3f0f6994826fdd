/*
 * Starts a WeChat Pay request from encoded JSON order data. payWithJson decodes the text with
 * Md5Utils.decodeUrl and copies the signed order fields into a PayReq. It takes the app id from
 * manifest metadata and passes the request to sendPayRequest. sendPayRequest registers the app and
 * sends the request only when WeChat is installed; otherwise it shows a toast.
 */
package app.pay;

import android.content.Context;
import android.widget.Toast;

import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.Md5Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public final class WechatPayHelper {

    /**
     * 使用 JSON 数据发起微信支付
     *
     * @param activity 上下文
     * @param jsonData 支付信息
     */
    public static void payWithJson(Context activity, String jsonData) {
        try {
            String jsonStr = Md5Utils.decodeUrl(jsonData);
            JSONObject json = new JSONObject(jsonStr);

            // If any key is missing, getString throws, so the catch below ends the call without
            // sending a request.
            String noncestr     = json.getString("noncestr");
            String partnerid    = json.getString("partnerid");
            String timestamp    = json.getString("timestamp");
            String prepayid     = json.getString("prepayid");
            String sign         = json.getString("sign");
            String callbackUrl  = json.getString("callback_url");

            PayReq req = new PayReq();
            req.appId       = CommonUtils.getMetaData(activity).getString("WeixinAppKey");
            req.partnerId   = partnerid + "";
            req.prepayId    = prepayid;
            req.nonceStr    = noncestr;
            req.timeStamp   = timestamp;
            // WeChat's app-pay request expects the fixed Sign=WXPay package value along with the
            // sign made on the server.
            req.packageValue = "Sign=WXPay";
            req.sign        = sign;

            sendPayRequest(activity, req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendPayRequest(Context activity, PayReq data) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
        msgApi.registerApp(data.appId);

        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(),
                    "没有安装微信，请先安装微信！", Toast.LENGTH_SHORT).show();
        } else {
            msgApi.sendReq(data);
        }
    }
}

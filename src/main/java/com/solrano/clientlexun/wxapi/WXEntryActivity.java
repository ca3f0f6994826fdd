package com.solrano.clientlexun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.RxBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享的回调页：微信 SDK 把结果交给本应用的 .wxapi.WXEntryActivity。
 * 登录结果的 code 发到 "wechat_msg"（LoginActivity 读取），分享结果按 ShareHelper 的约定发出：1 成功，2 取消，3 失败。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWechatIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleWechatIntent(intent);
    }

    private void handleWechatIntent(Intent intent) {
        String appKey = CommonUtils.getMetaData(this).getString("WeixinAppKey");
        WXAPIFactory.createWXAPI(this, appKey).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    RxBus.getInstance().post("wechat_msg", new RxBean(1, ((SendAuth.Resp) resp).code));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    RxBus.getInstance().post("wechat_msg", new RxBean(2, "微信登录已取消"));
                    break;
                default:
                    RxBus.getInstance().post("wechat_msg", new RxBean(3, resp.errStr));
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    RxBus.getInstance().post("wechat_msg", new RxBean(1, "分享成功！"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    RxBus.getInstance().post("wechat_msg", new RxBean(2, "取消！"));
                    break;
                default:
                    RxBus.getInstance().post("wechat_msg", new RxBean(3, "分享失败！"));
                    break;
            }
        }
    }
}

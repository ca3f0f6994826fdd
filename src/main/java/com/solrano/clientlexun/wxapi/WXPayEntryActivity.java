package com.solrano.clientlexun.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.pay.PayLinks;

/**
 * 微信支付的回调页：微信 SDK 把支付结果交给本应用的 .wxapi.WXPayEntryActivity，
 * 这里把 errCode（0 成功，-1 错误，-2 取消）交给主界面 ClientMainActivity（intent_type 2）。
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayLinks.showResult(this, resp.errCode);
        }
    }
}

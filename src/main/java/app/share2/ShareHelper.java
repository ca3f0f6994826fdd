/*
 * Shares one ShareBean link to WeChat chat or timeline, QQ, Qzone, the clipboard or an in-app
 * friend list, chosen by an integer type code. share() stores the bean and either shows a picker
 * dialog (type 0) or calls prepareAndShare directly. prepareAndShare builds an encrypted "cshr"
 * value, runs a ShareTask, rewrites the bean's targetUrl in its callback and only then calls
 * dispatchShare. The dialog's copy-link and friend-list buttons call dispatchShare directly, so
 * they use targetUrl unchanged. QQ and Qzone clients and the platform app keys are created lazily
 * and cached in fields for the helper's lifetime.
 */
package app.share2;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.resources.R2;
import app.share.ShareTask;

import com.solrano.JniCommon;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.share.bean.BaseJsonBean;
import com.solrano.common.share.bean.ShareAdo;
import com.solrano.common.share.bean.ShareBean;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.StringUtil;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CommonDialog;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.client.ClientNavigator;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareHelper {

    private ShareBean shareBean;

    private String weixinAppKey;
    private String qqAppKey;

    private QQShare qqShare;
    private QQAuth qqAuth;
    private Tencent tencent;

    private Activity activity;

    /**
     * Shared by both shareToQQ and shareToQzone; it reports each outcome on the RxBus topic
     * "wechat_msg" as an RxBean whose code is 1 for success, 3 for error and 2 for cancel.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogUtil.log("qq分享回调onComplete：");
            RxBus.getInstance().post("wechat_msg", new RxBean(1, "分享成功！"));
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.log("qq分享回调onError："+uiError.errorMessage);
            RxBus.getInstance().post("wechat_msg", new RxBean(3, "分享失败！"));

        }

        @Override
        public void onCancel() {
            RxBus.getInstance().post("wechat_msg", new RxBean(2, "取消！"));

        }
    };

    /**
     * The activity must be a ClientBaseActivity, because prepareAndShare casts it to call
     * showLoading and dismissLoading; any other Activity makes that cast throw ClassCastException.
     */
    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null bean is ignored and the previous one kept. Type 0 shows the picker; any other value
     * goes through prepareAndShare, and codes outside 1 to 6 reach dispatchShare's default branch,
     * which does nothing.
     */
    public void share(ShareBean shareBean,int type) {
        if (shareBean == null) {
            return;
        }
        this.shareBean = shareBean;
        if (type == 0) {
            showShareDialog();
        } else {
            prepareAndShare(type);
        }
    }

    private void showShareDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        View view = View.inflate(activity, R2.LayoutRes2.client_share_layout,null);
        dialog.setContentView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // The picker maps its buttons onto dispatchShare codes: WeChat chat is 1, Qzone 5, QQ 4
        // and WeChat moments 2.
        view.findViewById(R2.IdRes.share_wx_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAndShare(1);
                dialog.dismiss();
            }
        });

        view.findViewById(R2.IdRes.share_qqzone_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAndShare(5);
                dialog.dismiss();
            }
        });

        view.findViewById(R2.IdRes.share_qq_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAndShare(4);
                dialog.dismiss();
            }
        });

        view.findViewById(R2.IdRes.share_wxfriend_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prepareAndShare(2);
                dialog.dismiss();
            }
        });

        // Copy link skips prepareAndShare, so the clipboard gets targetUrl without any cshr
        // parameter added.
        view.findViewById(R2.IdRes.share_copylink_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchShare(3);
                dialog.dismiss();
            }
        });
        view.findViewById(R2.IdRes.share_solrano).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchShare(6);
                dialog.dismiss();
            }
        });
    }

    /**
     * encodeStr is computed once so that the value sent to the ShareTask and the value written
     * into the URL are identical. The loading indicator is dismissed inside onShareInfo.
     */
    private void prepareAndShare(final int type){
        final String encodeStr = buildEncryptedParams(type);
        ((ClientBaseActivity)activity).showLoading("准备分享...");

        ShareTask shareTask = new ShareTask(2,new ShareAdo());
        shareTask.setListener(new ShareTask.ShareCallback() {
            @Override
            public void onShareUrl(String url) {
            }

            @Override
            public void onShareInfo(BaseJsonBean data) {
                ((ClientBaseActivity)activity).dismissLoading();
                // A result of 0 replaces the whole URL with the shareTrans page carrying only
                // cshr; any other result or a null response keeps the original URL and appends
                // cshr to it. Both cases overwrite the caller's bean in place.
                if (data != null && data.result == 0) {
                    shareBean.targetUrl = "http://share.example/shareTrans.aspx?cshr=" + encodeStr;
                } else {
                    shareBean.targetUrl = appendShareParam(shareBean.targetUrl,encodeStr);
                }
                LogUtil.log("分享的链接："+shareBean.targetUrl);

                dispatchShare(type);
            }
        });
        // The task receives the targetUrl as it is before this callback rewrites it.
        shareTask.execute(encodeStr,shareBean.targetUrl);
    }

    /**
     * Picks the separator from the last '?': "a.html" becomes "a.html?cshr=X&", "a?b=1" becomes
     * "a?b=1&cshr=X", and "a?" becomes "a?cshr=X". A null or empty URL is returned unchanged.
     */
    private String appendShareParam(String targetUrl,String shareEncryStr) {
        if (!TextUtils.isEmpty(targetUrl)) {
            int index = targetUrl.lastIndexOf("?");
            if (index != -1) {
                if (targetUrl.length() > index + 1) {
                    targetUrl += "&cshr=" + shareEncryStr;
                } else {
                    targetUrl += "cshr=" + shareEncryStr;
                }
            } else {
                targetUrl += "?cshr=" + shareEncryStr + "&";
            }
        }
        return targetUrl;
    }

    /**
     * userId starts empty, so it is always "-" followed by 8 random digits. An example of the
     * plaintext is "userid=-12345678&fromtype=1&cd=122&sid=<SOLRANO_SID>". The result is that string
     * after the JNI encryption.
     */
    private String buildEncryptedParams(int type) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("userid=");
        String userId = "";
        if (TextUtils.isEmpty(userId)) {
            userId += "-";
            userId += StringUtil.randomDigits(8);
        }
        buffer.append(userId);
        buffer.append("&fromtype=")
                .append(type)
                .append("&cd=")
                .append(122)
                .append("&sid=" + CommonUtils.getMetaData(BaseApplication.getAppContext()).getInt("SOLRANO_SID"));
        return JniCommon.jniEncryptString(buffer.toString());
    }

    /**
     * Codes: 1 WeChat chat, 2 WeChat moments, 3 copy link, 4 QQ, 5 Qzone, 6 in-app friend list;
     * any other value is ignored.
     */
    private void dispatchShare(int type) {
        switch (type) {
            case 1://微信好友
                shareToWeChat(false);
                break;
            case 2://朋友圈
                shareToWeChat(true);
                break;
            case 3://复制链接
                copyLink();
                break;
            case 4://QQ好友
                shareToQQ();
                break;
            case 5://QQ空间
                shareToQzone();
                break;
            case 6://好友
                // Adds a trailing '&' only when one is missing, so "a?cshr=X" becomes "a?cshr=X&",
                // while the "?cshr=X&" form from appendShareParam is left as is.
                if (shareBean != null && !TextUtils.isEmpty(shareBean.targetUrl) && !shareBean.targetUrl.endsWith("&")) {
                    shareBean.targetUrl += "&";
                }
                //分享给好友
                ClientNavigator.openFriendList(activity, shareBean);
                break;
            default:
                break;
        }
    }

    // 复制链接
    private void copyLink() {
        String link = shareBean.targetUrl;
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        cm.setText(link);
        // The clipboard ends up holding a plain-text clip labelled "text" with the same link that
        // setText wrote just before.
        android.content.ClipData clip = android.content.ClipData.newPlainText("text", link);
        cm.setPrimaryClip(clip);

        ToastUtil.show(activity, "复制成功，可以发给朋友们了。");
    }

    // 分享到QQ好友
    private void shareToQQ() {
        if (shareBean == null) {
            return;
        }
        // The key is stored as an int in meta-data and turned into a String here; once set, even
        // to "0" for a missing key, it is non-empty and never read again.
        if (TextUtils.isEmpty(qqAppKey)) {
            qqAppKey = "" + CommonUtils.getMetaData(activity).getInt("QQAppKey");
        }
        // qqAuth and qqShare are built only on the first QQ share and reused afterwards; qqShare
        // depends on qqAuth's token, so they must be created in this order.
        if (qqAuth == null) {
            qqAuth = QQAuth.createInstance(qqAppKey, activity.getApplicationContext());
        }
        if (qqShare == null) {
            qqShare = new QQShare(activity.getApplicationContext(), qqAuth.getQQToken());
        }
        Bundle bundle = new Bundle();
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareBean.title);//标题
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareBean.targetUrl);//url
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareBean.text);//摘要
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareBean.imageUrl);//图片链接
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, shareBean.localUrl);//图片本地链接
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, shareBean.appName);//应用名称
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);//分享类型
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);//分享额外选项
        qqShare.shareToQQ(activity, bundle, qqListener);
    }

    private void shareToQzone() {
        if (shareBean == null) {
            return;
        }
        if (TextUtils.isEmpty(qqAppKey)) {
            qqAppKey = "" + CommonUtils.getMetaData(activity).getInt("QQAppKey");
        }
        // Qzone uses its own Tencent instance, separate from the QQAuth used for QQ sharing, but
        // reads the same cached app key.
        if (tencent == null) {
            tencent = Tencent.createInstance(qqAppKey, activity.getApplicationContext());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareBean.title);// 标题
        bundle.putString("summary", shareBean.text);// 摘要
        bundle.putString("imageUrl", shareBean.imageUrl);// 图片链接
        bundle.putString("imageLocalUrl", shareBean.localUrl);// 图片本地链接
        bundle.putString("targetUrl", shareBean.targetUrl);// 网页跳转
        bundle.putStringArrayList("imageUrl", (ArrayList<String>) shareBean.imageUrls);
        tencent.shareToQzone(activity, bundle, qqListener);
    }

    // 分享到微信
    private void shareToWeChat(boolean isTimeline) {
        if (shareBean == null) {
            return;
        }
        // Unlike the QQ key, the WeChat key is stored in meta-data as a String.
        if (TextUtils.isEmpty(weixinAppKey)) {
            weixinAppKey = CommonUtils.getMetaData(activity).getString("WeixinAppKey");
        }
        // A new IWXAPI is created and registered on every call; nothing is cached between shares.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weixinAppKey);
        api.registerApp(weixinAppKey);
        // When WeChat is missing, only a toast is shown; nothing is posted to RxBus, unlike the QQ
        // paths.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, "你的手机没有安装微信，请先安装微信！");
            return;
        }
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = shareBean.targetUrl;
        WXMediaMessage message = new WXMediaMessage(webPageObject);
        message.title = shareBean.title;
        message.description = shareBean.text;
        message.thumbData = shareBean.bmp;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request a distinct transaction id.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // true posts to WeChat moments (dispatch code 2), false to a chat session (code 1).
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}

/*
 * Requests share details through a Retrofit ShareApi built for a fixed base URL. The constructor
 * builds the API once and readyToshare checks it again. readyToshare then subscribes to
 * requestNeedShare and returns the jsonBean field as it stands when subscribe returns.
 */
package com.solrano.common.share.bean;

import app.net.RetrofitClient;
import app.share.ShareApi;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Describe:分享接口
 */
public class ShareAdo {

    private ShareApi shareApi;
    private BaseJsonBean jsonBean;

    public ShareAdo() {
        this.init();
    }

    private void init() {
        if (shareApi == null) {
            //创建 网络请求接口 的实例
            shareApi = RetrofitClient.getInstance()
                    .createRetrofit("http://share.example/")
                    .create(ShareApi.class);
        }

    }
    /**
     * Only onNext changes jsonBean, so an error or an empty response leaves the value from an
     * earlier call, or null on the first call.
     */
    public BaseJsonBean readyToshare(String content, String imgType) {
        this.init();
        shareApi.requestNeedShare(content, imgType)
                .subscribe(new Observer<BaseJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseJsonBean baseJsonBean) {
                        jsonBean = baseJsonBean;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return jsonBean;
    }

}

// Stand-in for the QQ connect SDK (sign-in and sharing), which no registry serves:
// told how a QQ sign-in or share ended.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

// Stand-in for Tencent QQ connect: the listener a QQ call answers.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

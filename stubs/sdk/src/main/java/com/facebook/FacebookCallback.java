// Stand-in for the Facebook SDK: the callback a sign-in or share answers.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

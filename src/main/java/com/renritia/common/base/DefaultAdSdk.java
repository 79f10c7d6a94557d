package com.renritia.common.base;

import android.app.Activity;

import com.renritia.common.callback.UserAgreeCallback;

/**
 * The backend without ads: every ad call keeps IAdSdk's no-op default. It only keeps the
 * user-agreed callback and fires it on onUserAgreed, so start-up goes on.
 */
public class DefaultAdSdk extends IAdSdk {

    private UserAgreeCallback userAgreeCallback = null;

    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback callback) {
        this.userAgreeCallback = callback;
    }

    @Override
    public void onUserAgreed(Activity activity) {
        if (userAgreeCallback != null) {
            userAgreeCallback.onSessionReady();
        }
    }
}

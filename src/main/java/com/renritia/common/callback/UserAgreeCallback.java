package com.renritia.common.callback;

public interface UserAgreeCallback {
    /** The user has agreed to the policy. */
    void onSessionReady();
}

package com.renritia.common.callback;

import android.view.View;

public interface SplashCallback {
    /** The splash flow is over: go on to the next screen. */
    void gotoMain();

    void showView(View view);
}

package com.renritia.common.callback;

import android.view.View;

/**
 * The banner host: showView when a banner shows (the view may be null), removeAllView when it
 * closes or fails.
 */
public interface BannerAdCallback {
    void showView(View view);

    void removeAllView();
}

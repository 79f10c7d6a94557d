/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * What every stand-in ad shares: its position id, its load state and the main-looper handler its
 * callbacks are posted on. An empty position id fails with ERROR_NO_POS_ID.
 */
abstract class BaseAd {
    static final int ERROR_NO_POS_ID = 1001;
    static final int ERROR_NOT_READY = 1002;
    static final String MSG_NO_POS_ID = "position id is empty";
    static final String MSG_NOT_READY = "ad is not loaded";

    final String posId;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean loaded = false;

    BaseAd(String posId) {
        this.posId = posId;
    }

    boolean hasPosId() {
        return posId != null && !posId.isEmpty();
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void destroyAd() {
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }
}

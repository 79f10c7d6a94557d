/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * A splash ad starts as it is made: with a position id it reports onAdShow, then onAdDismissed
 * SHOW_TIME ms later; without one it fails.
 */
public class SplashAd extends BaseAd {
    static final int SHOW_TIME = 5000;

    public SplashAd(Activity activity, String posId, final ISplashAdListener listener, SplashAdParams params) {
        super(posId);
        post(new Runnable() {
            @Override
            public void run() {
                if (!hasPosId()) {
                    listener.onAdFailed(ERROR_NO_POS_ID, MSG_NO_POS_ID);
                    return;
                }
                listener.onAdShow();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                }, SHOW_TIME);
            }
        });
    }
}

/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * loadAd reports onAdReady (or a failure); showAd on a loaded ad reports onAdShow, then onAdClose.
 */
public class InterstitialAd extends BaseAd {
    private IInterstitialAdListener listener;

    public InterstitialAd(Activity activity, String posId) {
        super(posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final IInterstitialAdListener l = listener;
        if (!hasPosId()) {
            fail(l, ERROR_NO_POS_ID, MSG_NO_POS_ID);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                l.onAdReady();
            }
        });
    }

    public void showAd() {
        final IInterstitialAdListener l = listener;
        if (!loaded) {
            fail(l, ERROR_NOT_READY, MSG_NOT_READY);
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                played(l);
                l.onAdClose();
            }
        });
    }

    /** Between show and close: nothing for a plain interstitial. */
    void played(IInterstitialAdListener l) {
    }

    void fail(final IInterstitialAdListener l, final int code, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                l.onAdFailed(code, msg);
            }
        });
    }
}

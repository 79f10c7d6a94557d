/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * An interstitial that plays a video: its show reports onAdShow, onVideoPlayComplete, onAdClose.
 */
public class InterstitialVideoAd extends InterstitialAd {

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity, posId);
        setAdListener(listener);
    }

    @Override
    void played(IInterstitialAdListener l) {
        ((IInterstitialVideoAdListener) l).onVideoPlayComplete();
    }
}

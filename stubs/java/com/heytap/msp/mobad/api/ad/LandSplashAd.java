/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * The landscape splash ad; it behaves as SplashAd.
 */
public class LandSplashAd extends SplashAd {

    public LandSplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        super(activity, posId, listener, params);
    }
}

/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String msg);

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int code, String msg);

    /** Deprecated form of the failure; this stand-in reports onAdFailed(int, String) only. */
    void onAdFailed(String msg);
}

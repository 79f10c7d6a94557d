/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    /** Deprecated form of the failure; this stand-in reports onAdFailed(int, String) only. */
    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClose();
}

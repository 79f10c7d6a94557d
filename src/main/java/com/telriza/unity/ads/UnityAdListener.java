/*
 * Callbacks that Interstitial uses to report load, failure message, open, close and
 * leave-application events to a Unity caller.
 */
package com.telriza.unity.ads;

public interface UnityAdListener {

    public abstract void onAdLoaded();
    public abstract void onAdFailedToLoad(String errorReason);
    public abstract void onAdOpened();
    public abstract void onAdClosed();
    public abstract void onAdLeftApplication();

}

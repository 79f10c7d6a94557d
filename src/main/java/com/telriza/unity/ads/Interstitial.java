/*
 * Adapts interstitial ads for a Unity caller: loadAd and show both move onto the activity's UI
 * thread and call DfTelriZaSdk.showInsertAd, whose boolean argument picks preload (true) or
 * display (false). SDK callbacks become UnityAdListener calls, and load callbacks keep the
 * isLoaded flag current so isLoaded() can be polled between calls. Call loadAd before show; create
 * and destroy do nothing.
 */
package com.telriza.unity.ads;

import android.app.Activity;

import com.telriza.android.lib.ads.AdRequest;
import com.telriza.android.lib.ads.InterstitialAd;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.CommonAdListener;

/**
 * Sends interstitial requests to DfTelriZaSdk, so the InterstitialAd field is not involved in
 * loading or showing.
 */
public class Interstitial {

    private Activity activity;
    private InterstitialAd interstitial;
    private UnityAdListener adListener;
    private boolean isLoaded;

    /**
     * The flag starts false, so isLoaded() reports false until the SDK's onAdLoaded callback
     * arrives.
     */
    public Interstitial(Activity activity, UnityAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        this.isLoaded = false;
    }

    public void create(String adUnitId) {
    }

    /**
     * Returns null while the interstitial field is null; the load and show paths do not touch that
     * field.
     */
    public String getMediationAdapterClassName() {
        return interstitial != null ? interstitial.getMediationAdapterClassName() : null;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * The SDK receives its own main activity rather than this.activity, which here only supplies
     * the UI thread.
     */
    public void loadAd(final AdRequest adRequest) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DfTelriZaSdk.getInstance().showInsertAd(DfTelriZaSdk.getInstance().getMainActivity(), null, true, new CommonAdListener() {
                    @Override
                    public void onAdLoaded() {
                        isLoaded = true;
                        adListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode, String msg) {
                        // The listener is notified before the flag is cleared, so isLoaded() read
                        // inside this callback still returns the earlier value.
                        adListener.onAdFailedToLoad(msg);
                        isLoaded = false;
                    }
                });
            }
        });
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only open, close, leave-application, failure and skip reach the Unity listener;
                // reward, impression and click callbacks are dropped, and isLoaded is not changed
                // by any display callback.
                DfTelriZaSdk.getInstance().showInsertAd(DfTelriZaSdk.getInstance().getMainActivity(),null,false,new CommonAdListener(){
                    @Override
                    public void onAdOpened() {
                        adListener.onAdOpened();
                    }

                    @Override
                    public void onRewardVerify() {

                    }

                    @Override
                    public void onRewardedCompleted() {

                    }

                    @Override
                    public void onAdClosed() {
                        adListener.onAdClosed();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        adListener.onAdLeftApplication();
                    }

                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode, String msg) {
                        adListener.onAdFailedToLoad(msg);
                    }

                    // UnityAdListener has no skip event, so a skipped ad is reported to Unity as a
                    // close.
                    @Override
                    public void onSkiped() {
                        adListener.onAdClosed();
                    }
                });
            }
        });
    }

    public void destroy() {
    }
}

/*
 * Bridges rewarded video ads to a Unity listener: loadAd calls DfTelriZaSdk.showRewardAd with true
 * to preload, and show calls it with false to display, each passing a CommonAdListener that
 * forwards SDK events to UnityRewardBasedVideoAdListener. The isLoaded flag becomes true on load
 * success and is cleared by failure and by most display events, so isLoaded() is false again once
 * an ad has opened. Call loadAd before show; create and destroy do nothing.
 */
package com.telriza.unity.ads;

import android.app.Activity;

import com.telriza.android.lib.ads.AdRequest;
import com.telriza.android.lib.ads.reward.RewardedVideoAd;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.CommonAdListener;

/**
 * Sends rewarded video requests to DfTelriZaSdk; unlike Interstitial, loadAd and show stay on the
 * caller's thread.
 */
public class RewardBasedVideo {

    private Activity activity;
    private RewardedVideoAd rewardBasedVideo;
    private UnityRewardBasedVideoAdListener adListener;
    private boolean isLoaded;

    public RewardBasedVideo(Activity activity, UnityRewardBasedVideoAdListener adListener) {
        this.activity = activity;
        this.adListener = adListener;
        this.isLoaded = false;
    }

    public void create() {
    }

    public String getMediationAdapterClassName() {
        return rewardBasedVideo != null ? rewardBasedVideo.getMediationAdapterClassName() : null;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * The SDK call receives neither adRequest nor adUnitId; it is given the SDK's main activity
     * instead of this.activity.
     */
    public void loadAd(final AdRequest adRequest, final String adUnitId) {
        DfTelriZaSdk.getInstance().showRewardAd(DfTelriZaSdk.getInstance().getMainActivity(), null, true, new CommonAdListener() {
            @Override
            public void onAdLoaded() {
                isLoaded = true;
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String msg) {
                // Here the flag is cleared before notifying, so isLoaded() read inside
                // onAdFailedToLoad already returns false.
                isLoaded = false;
                adListener.onAdFailedToLoad(msg);
            }
        });
    }

    /**
     * Posts to the UI thread and applies the id only when rewardBasedVideo is non-null; otherwise
     * the call has no effect.
     */
    public void setUserId(final String userId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardBasedVideo != null) {
                    rewardBasedVideo.setUserId(userId);
                }
            }
        });
    }

    public void show() {
        DfTelriZaSdk.getInstance().showRewardAd(DfTelriZaSdk.getInstance().getMainActivity(), null, false, new CommonAdListener() {
            @Override
            public void onAdOpened() {
                isLoaded = false;
                adListener.onAdOpened();
            }

            @Override
            public void onRewardVerify() {
                isLoaded = false;
                // Type and amount are fixed, so every verified reward reaches Unity as type Gold
                // with amount 200.0.
                adListener.onAdRewarded("Gold", 200.0F);
            }

            @Override
            public void onRewardedCompleted() {
                // Completion only clears the flag; the Unity listener's onAdCompleted is not
                // called.
                isLoaded = false;
            }

            @Override
            public void onAdClosed() {
                isLoaded = false;
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String msg) {
                isLoaded = false;
                adListener.onAdFailedToLoad(msg);
            }

            @Override
            public void onAdLeftApplication() {
                isLoaded = false;
                adListener.onAdLeftApplication();
            }

            // Impression and click events leave isLoaded unchanged and are not forwarded.
            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdClicked() {

            }

            // A skip is reported as a close, so Unity sees onAdClosed with no reward call from
            // this path.
            @Override
            public void onSkiped() {
                isLoaded = false;
                adListener.onAdClosed();
            }


        });
    }

    public void destroy() {
    }
}

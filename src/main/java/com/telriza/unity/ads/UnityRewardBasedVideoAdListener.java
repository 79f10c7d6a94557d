/*
 * Rewarded video callbacks; RewardBasedVideo reports rewards through onAdRewarded with a type and
 * amount and reports skips as onAdClosed, and it calls neither onAdStarted nor onAdCompleted.
 */
package com.telriza.unity.ads;

public interface UnityRewardBasedVideoAdListener {

    public abstract void onAdLoaded();

    public abstract void onAdStarted();

    public abstract void onAdRewarded(String type, float amount);

    public abstract void onAdOpened();

    public abstract void onAdCompleted();

    public abstract void onAdClosed();

    public abstract void onAdLeftApplication();

    public abstract void onAdFailedToLoad(String errorReason);
}

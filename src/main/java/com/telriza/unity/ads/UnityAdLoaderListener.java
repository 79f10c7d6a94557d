/*
 * Callback contract for custom native template ads, reporting a loaded ad, a click on a named
 * asset, or a failure reason.
 */
package com.telriza.unity.ads;

public interface UnityAdLoaderListener {

    public abstract void onCustomTemplateAdLoaded(CustomNativeAd customNativeAd);

    public abstract void onCustomClick(CustomNativeAd customNativeAd, String assetName);

    public abstract void onAdFailedToLoad(String errorReason);
}

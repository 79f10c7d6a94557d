package com.telriza.unity.ads;

/**
 * A custom template native ad, as handed to UnityAdLoaderListener.
 */
public interface CustomNativeAd {
}

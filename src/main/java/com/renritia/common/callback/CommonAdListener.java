/*
 * Base listener for ad events in which every method is an empty no-op, so a subclass overrides
 * only the events it handles and ignores the rest.
 */
package com.renritia.common.callback;

public class CommonAdListener {
    ///加载成功回调。
    public void onAdLoaded() {
    }

    ///触发Show后回调。
    public void onAdOpened() {
    }

    ///关闭回调。
    public void onAdClosed() {
    }


    ///触发点击后回调。
    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    ///加载失败回调。
    public void onAdFailedToLoad(int errorCode, String errorStr) {
    }

    public void onAdLeftApplication() {
    }

    public void onRewardVerify() {

    }

    public void onRewardedCompleted() {
    }

    public void onSkiped() {

    }
}

package com.renritia.common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.ads.impl.BannerAdImpl;
import com.renritia.common.ads.impl.InteractionExpressAdImpl;
import com.renritia.common.ads.impl.RewardVideoImpl;
import com.renritia.common.ads.impl.SplashAdImpl;
import com.renritia.common.base.IAdSdk;
import com.renritia.common.callback.BannerAdCallback;
import com.renritia.common.callback.CommonAdListener;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.callback.SplashCallback;
import com.renritia.common.callback.UserAgreeCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes each IAdSdk call to a single instance per ad type. These instances keep their load and
 * show state between calls, so the class is used as a process-wide singleton.
 */
public class AdManagerHolder extends IAdSdk {
    BannerAdImpl bannerAd = new BannerAdImpl();
    Map<Integer, BannerAdImpl> bannerAdMap = new HashMap<>();
    InteractionExpressAdImpl interactionExpressAd = new InteractionExpressAdImpl();
    RewardVideoImpl rewardVideo = new RewardVideoImpl();
    SplashAdImpl splashAd = new SplashAdImpl();

    /**
     * The instance is created when this nested class is first initialized. The JVM does that once,
     * on the first getInstance call, without extra locking.
     */
    public static class XMSingletonHolder {
        public static final AdManagerHolder instance = new AdManagerHolder();
    }

    public static AdManagerHolder getInstance() {
        return AdManagerHolder.XMSingletonHolder.instance;
    }

    /**
     * paramInitCallback must not be null, because every path calls it.
     */
    @Override
    public void init(Context paramContext, Map<String, Object> paramMap, DFInitCallback paramInitCallback) {
        {
            // When ads may not be shown, the ad SDK is never initialized. Completion is still
            // reported so that startup carries on.
            if (DfTelriZaSdk.getInstance().getIsCanShowAds2()) {
                InitParams initParams =
                        new InitParams.Builder().
                                setDebug(DfTelriZaSdk.getInstance().getAdSdkConfig().getDebug()).build();
                //SDK 初始化
                MobAdManager.getInstance().init(paramContext, DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_id(), initParams, new IInitListener() {
                    @Override
                    public void onSuccess() {
                        paramInitCallback.onInitCompleted();
                        //初始化成功
                    }
                    
                    @Override
                    public void onFailed(String msg) {
                        paramInitCallback.onInitFail(msg);
                    }
                });
            } else {
                paramInitCallback.onInitCompleted();
            }
        }
    }

    @Override
    public void onUserAgreed(final Activity paramActivity) {

        // Session-ready is signalled on every call and before the main-activity check, so it is
        // not limited to the main activity.
        if (userAgreeCallback != null) {
            userAgreeCallback.onSessionReady();
        }

        // GameCenterSDK is initialized only when the activity passed in is the configured main
        // activity.
        if (paramActivity.getClass().getName().equals(DfTelriZaSdk.getInstance().getMainActivityName())) {
            String APP_KEY = DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_key();
            GameCenterSDK.init(APP_KEY, paramActivity);
        }
    }

    @Override
    public void onNewIntent(Activity paramActivity, Intent paramIntent) {

    }

    @Override
    public void onActivityResult(Activity paramActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity paramActivity) {

    }

    @Override
    public void requestPermissionIfNecessary(Context paramContext) {

    }

    @Override
    public void onExit(final Activity paramActivity) {
        // Shows an interstitial right away (paramBoolean false) with no listener. With no
        // listener, the interstitial-video branch is never taken, and the exit flow below does not
        // wait for the ad.
        if (!DfTelriZaSdk.getInstance().versionNoads) {
            DfTelriZaSdk.getInstance().showInsertAd(paramActivity, new HashMap<String, Object>(), false, null);
        }

        GameCenterSDK.getInstance().onExit(paramActivity, new GameExitCallback() {
            @Override
            public void exitGame() {

                // Releases the ad SDK, then finishes the activity, then ends the process. Nothing
                // after System.exit(0) runs.
                MobAdManager.getInstance().exit(paramActivity);
                paramActivity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void onTerminate(Context paramContext) {

    }

    /**
     * Holds only one callback, and a later registration replaces it. While it is null,
     * onUserAgreed skips the session notification.
     */
    UserAgreeCallback userAgreeCallback = null;

    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback paramUserAgreeCallback) {
        this.userAgreeCallback = paramUserAgreeCallback;

    }

    /**
     * Preloads only the interstitial. Banner, reward and splash ads load inside their own show
     * calls.
     */
    @Override
    public void prepareAllAd(Context paramActivity, Map<String, Object> paramMap){
        interactionExpressAd.show((Activity) paramActivity, paramMap, true, null);
    }

    @Override
    public void showBannerAd(Activity paramActivity, Map<String, Object> paramMap, FrameLayout paramFrameLayout, BannerAdCallback paramBannerAdCallback, int paramInt1, int paramInt2) {
        // paramInt1 and paramInt2 are the container width and height in pixels. A value of 0 keeps
        // the current size.
        bannerAd.show(paramActivity, paramMap, paramFrameLayout, paramBannerAdCallback, paramInt1, paramInt2);
    }

    @Override
    public void hideBannerAd(Map<String, Object> paramMap) {
        bannerAd.hideBannerAd(paramMap);
    }

    @Override
    public void showInsertAd(Activity paramActivity, Map<String, Object> paramMap, boolean paramBoolean, CommonAdListener paramAdListener) {
        interactionExpressAd.show(paramActivity, paramMap, paramBoolean, paramAdListener);
    }

    @Override
    public void showFullVideoAd(Activity paramActivity, Map<String, Object> paramMap, boolean paramBoolean, CommonAdListener paramAdListener) {

    }

    @Override
    public void showRewardAd(Activity paramActivity, Map<String, Object> paramMap, boolean paramBoolean, CommonAdListener paramAdListener) {
        rewardVideo.show(paramActivity, paramMap, paramBoolean, paramAdListener);
    }

    @Override
    public void showSplashAd(Activity paramActivity, Map<String, Object> paramMap, FrameLayout paramFrameLayout, SplashCallback paramSplashCallback) {
        splashAd.show(paramActivity, paramMap, paramFrameLayout, paramSplashCallback);
    }
}

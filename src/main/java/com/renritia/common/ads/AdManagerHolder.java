/*
 * Routes the game's ad and platform calls to the mobile-ads SDK (MobAdManager) and the game-center
 * SDK through one process-wide instance. Init sets up the ads SDK only when ads may be shown, and
 * otherwise reports completion at once. User consent notifies a registered callback and starts the
 * game-center SDK for the main activity. Each ad kind is handed to one shared implementation
 * object, so all callers share that object's load state and listener. Exit shows an interstitial
 * and then lets the game-center exit flow finish the activity and end the process.
 */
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

public class AdManagerHolder extends IAdSdk {
    /**
     * One instance of each ad implementation lives as long as the holder and serves every caller,
     * so each new show call replaces the activity and listener stored by the previous one.
     */
    BannerAdImpl bannerAd = new BannerAdImpl();
    Map<Integer, BannerAdImpl> bannerAdMap = new HashMap<>();
    InteractionExpressAdImpl interactionExpressAd = new InteractionExpressAdImpl();
    RewardVideoImpl rewardVideo = new RewardVideoImpl();
    SplashAdImpl splashAd = new SplashAdImpl();

    public static class SingletonHolder {
        /**
         * The nested class is loaded on the first getInstance call, so the instance is built
         * lazily and only once, and the JVM's class-initialization locking makes that thread-safe.
         */
        public static final AdManagerHolder instance = new AdManagerHolder();
    }

    public static AdManagerHolder getInstance() {
        return AdManagerHolder.SingletonHolder.instance;
    }

    /**
     * callback must not be null, because every path calls it.
     */
    @Override
    public void init(Context context, Map<String, Object> params, DFInitCallback callback) {
        // When ads are off, the SDK is never initialized, yet the callback still hears
        // onInitCompleted, so startup goes on the same way either way.
        if (DfTelriZaSdk.getInstance().getIsCanShowAds2()) {
            InitParams initParams =
                    new InitParams.Builder().
                            setDebug(DfTelriZaSdk.getInstance().getAdSdkConfig().getDebug()).build();
            //SDK 初始化
            MobAdManager.getInstance().init(context, DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_id(), initParams, new IInitListener() {
                @Override
                public void onSuccess() {
                    callback.onInitCompleted();
                    //初始化成功
                }
                
                @Override
                public void onFailed(String msg) {
                    callback.onInitFail(msg);
                }
            });
        } else {
            callback.onInitCompleted();
        }
    }

    @Override
    public void onUserAgreed(final Activity activity) {

        // The registered callback hears onSessionReady on every call, before the main-activity
        // check, not only for the main activity.
        if (userAgreeCallback != null) {
            userAgreeCallback.onSessionReady();
        }

        // The match is on the full class name, so the game-center SDK is initialized only when the
        // configured main activity reports consent; consent from any other activity skips it.
        if (activity.getClass().getName().equals(DfTelriZaSdk.getInstance().getMainActivityName())) {
            String appKey = DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_key();
            GameCenterSDK.init(appKey, activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void requestPermissionIfNecessary(Context context) {

    }

    @Override
    public void onExit(final Activity activity) {
        // Shows an interstitial right away (isPreload false) with no listener. With no
        // listener, the interstitial-video branch is never taken, and the exit flow below does not
        // wait for the ad.
        if (!DfTelriZaSdk.getInstance().versionNoads) {
            DfTelriZaSdk.getInstance().showInsertAd(activity, new HashMap<String, Object>(), false, null);
        }

        // Only the game-center SDK's exitGame callback ends the app, tearing down the ads SDK,
        // finishing the activity and killing the process in that order; if it never calls back,
        // the app keeps running.
        GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
            @Override
            public void exitGame() {

                MobAdManager.getInstance().exit(activity);
                activity.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public void onTerminate(Context context) {

    }

    UserAgreeCallback userAgreeCallback = null;

    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback callback) {
        this.userAgreeCallback = callback;

    }

    @Override
    public void prepareAllAd(Context context, Map<String, Object> params){
        // Preloads an interstitial with no listener, and the context must be an Activity for this
        // cast. With a null listener the video branch is skipped, so this always preloads the
        // plain interstitial.
        interactionExpressAd.show((Activity) context, params, true, null);
    }

    @Override
    public void showBannerAd(Activity activity, Map<String, Object> params, FrameLayout containerView, BannerAdCallback bannerCallback, int width, int height) {
        // width and height are the container's size in pixels. A value of 0 keeps
        // the current size.
        bannerAd.show(activity, params, containerView, bannerCallback, width, height);
    }

    @Override
    public void hideBannerAd(Map<String, Object> params) {
        // Tears down the one shared banner whatever params holds, and the next showBannerAd builds
        // a new one.
        bannerAd.hideBannerAd(params);
    }

    @Override
    public void showInsertAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        interactionExpressAd.show(activity, params, isPreload, adListener);
    }

    @Override
    public void showFullVideoAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {

    }

    @Override
    public void showRewardAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        rewardVideo.show(activity, params, isPreload, adListener);
    }

    @Override
    public void showSplashAd(Activity activity, Map<String, Object> params, FrameLayout containerView, SplashCallback splashCallback) {
        splashAd.show(activity, params, containerView, splashCallback);
    }
}

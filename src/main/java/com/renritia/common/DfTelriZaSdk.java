/*
 * Wraps a second IAdSdk as a facade: public ad calls check the inherited isCanShowAds flag, then
 * forward to a delegate that getIAdSdk picks once, either AdManagerHolder's instance when the
 * config enables ads or a DefaultAdSdk. init sets up the utility library, copies stored ad
 * parameters into the config, starts analytics and reports completion. It then registers activity
 * lifecycle callbacks that match the main activity by class name to prepare ads, start and stop
 * the timed-ad controller, attach and detach the floating view, and record when the app is left.
 * getInstance publishes the singleton as RwAdConstant.iAdSdk, which the dialog and policy activity
 * read.
 */
package com.renritia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.renritia.common.activity.AdsexitDialog;
import com.renritia.common.ads.AdManagerHolder;
import com.renritia.common.base.DefaultAdSdk;
import com.renritia.common.base.IAdSdk;
import com.renritia.common.callback.BannerAdCallback;
import com.renritia.common.callback.CommonAdListener;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.callback.SplashCallback;
import com.renritia.common.callback.UserAgreeCallback;
import com.renritia.common.floating.FloatingView;
import com.renritia.common.manager.StartAdShowController;
import com.renritia.common.manager.TimeAdShowController;
import com.renritia.common.utils.AppSpUtil;

import java.util.Map;

public class DfTelriZaSdk extends IAdSdk {

    /**
     * Lazily created by getInstance and never cleared; public, so other code may read it directly.
     */
    public static DfTelriZaSdk instance;
    /**
     * Delegate that receives the forwarded ad calls; set on the first getIAdSdk call and kept
     * afterwards.
     */
    IAdSdk mIAdSdk = null;

    /**
     * The first call creates the singleton and stores it in RwAdConstant.iAdSdk before returning
     * it.
     */
    public static DfTelriZaSdk getInstance() {
        if (instance == null) {
            instance = new DfTelriZaSdk();
            RwAdConstant.iAdSdk = instance;
        }
        return instance;
    }

    @Override
    public void init2(Context context, Map<String, Object> params, DFInitCallback callback) {
        getIAdSdk().init(context, params, callback);
    }

    @Override
    public void initUM(Context context) {
        // Analytics is initialized for the phone device type with an empty string as the third
        // argument.
        UMConfigure.init(context,UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO );
        UMConfigure.setLogEnabled(getAdSdkConfig().getDebug());//如果用自动统计的话，这样可判断debug
    }

    /**
     * With isShowAd true it takes AdManagerHolder.getInstance() and falls back to DefaultAdSdk if
     * that throws; with ads off it uses DefaultAdSdk. The result is cached, so a later change to
     * isShowAd does not replace a delegate that has already been chosen.
     */
    private IAdSdk getIAdSdk() {
        if (mIAdSdk == null) {
            if (adSdkConfig.isShowAd()) {
                try {
                    mIAdSdk = AdManagerHolder.getInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    mIAdSdk = new DefaultAdSdk();
                }
            } else {
                mIAdSdk = new DefaultAdSdk();
            }
        }
        return mIAdSdk;
    }


    @Override
    public void init(final Context base, Map<String, Object> params, DFInitCallback callback) {
        // Kept as the application context and cast to Application both for Utils.init and for
        // lifecycle registration, so it must be an Application instance.
        application = base.getApplicationContext();
        Utils.init((Application) application);
        // Stored ad parameters override the config only when present; the SDK type comes from
        // storage, or from the config when none is stored.
        AdParam adParam = AppSpUtil.getAdParam();
        if (adParam != null) {
            AppSpUtil.SDKTYPE sdktype = AppSpUtil.getSdkType();
            if (sdktype == null) {
                sdktype = getAdSdkConfig().getSDKTYPE();
            }
            getInstance().getAdSdkConfig().setAdParam(sdktype, adParam);
        }
        LogUtils.getConfig().setGlobalTag("gameads");
        initUM(base);
        // Completion is reported once the local setup is done; the delegate's own init is not
        // called from here.
        if (callback != null) {
            callback.onInitCompleted();
        }

        ((Application) application).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Matching is by fully qualified class name. The main activity triggers
                // prepareAllAd on the delegate and becomes mainActivity; the logo activity only
                // becomes mainActivity, so toasts and dialogs have a host before the main screen
                // exists.
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    getIAdSdk().prepareAllAd(activity, null);
                    mainActivity = activity;
                }else if (activity.getClass().getName().equals(logoActivityName)) {
                    mainActivity = activity;

                }

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    // The floating view is detached only when the main activity is destroyed,
                    // mirroring the attach in onActivityResumed.
                    FloatingView.get().detach();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    // Timed ads stop when the main activity pauses and restart in
                    // onActivityResumed.
                    TimeAdShowController.stop();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Every activity start sets the start-ad flag, and every resume below calls
                // showStartAd, so resuming any screen can reach the start-ad logic, not only the
                // main one.
                StartAdShowController.setCanShowStartAd(true);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                StartAdShowController.showStartAd(activity);
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    // mainActivityVisible stays true from the main activity's resume until its
                    // stop.
                    mainActivityVisible = true;
                    TimeAdShowController.start();
                    FloatingView.get().attach();
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity.getClass().getName().equals(getMainActivityName())) {

                    // The leave time is recorded only when the main activity stops, not other
                    // screens.
                    StartAdShowController.recoredLeaveAppTime();
                }
                if (activity.getClass().getName().equals(getMainActivityName())) {
                    mainActivityVisible = false;
                }
            }
        });
    }

    @Override
    public void onTerminate(Context context) {
        getIAdSdk().onTerminate(context);
    }

    @Override
    public void onUserAgreed(Activity activity) {
        getIAdSdk().onUserAgreed(activity);
    }


    @Override
    public void registerUserAgreedCallBack(UserAgreeCallback userAgreedCallBack) {
        getIAdSdk().registerUserAgreedCallBack(userAgreedCallBack);
    }


    /**
     * Back presses are routed to onExit, which the delegate handles.
     */
    public void onBackPress(Activity activity) {
        onExit(activity);
    }


    @Override
    public void requestPermissionIfNecessary(Context context) {
        getIAdSdk().requestPermissionIfNecessary(context);
    }

    /**
     * Empty; the lifecycle callbacks call StartAdShowController.recoredLeaveAppTime instead of
     * this method.
     */
    public void recoredLeaveAppTime() {

    }

    /**
     * The delay is in milliseconds, as Handler expects; zero or a negative value posts without
     * delay.
     */
    public void runMain(Runnable runnable, int delayDuration) {
        if (delayDuration <= 0) {
            mHandler.post(runnable);
        } else {
            mHandler.postDelayed(runnable, delayDuration);
        }
    }


    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void hideBannerAd(Map<String, Object> param) {
        getIAdSdk().hideBannerAd(param);
    }

    @Override
    public void showBannerAd(Activity activity, Map<String, Object> params, FrameLayout frameLayout, BannerAdCallback bannerAdCallback, int width, int height) {
        // With ads off this returns without calling bannerAdCallback.
        if (!isCanShowAds) {
            return;
        }
        getIAdSdk().showBannerAd(activity, params, frameLayout, bannerAdCallback, width, height);
    }

    /**
     * Sets the inherited exit flag; AdsexitDialog clears it through setIsShowAdsExit(false) when
     * it is dismissed.
     */
    public void showExitDialog() {
        this.mIsShowAdsExit = true;
        AdsexitDialog.show();
    }

    @Override
    public void showFullVideoAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        if (!isCanShowAds) {
            return;
        }
        // Full-video requests go to the delegate's showInsertAd, so they share the interstitial
        // path.
        getIAdSdk().showInsertAd(activity, params, isPreload, adListener);
    }

    @Override
    public void showInsertAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        if (!isCanShowAds) {
            return;
        }
        getIAdSdk().showInsertAd(activity, params, isPreload, adListener);
    }

    @Override
    public void showRewardAd(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        if (!isCanShowAds) {
            // The tip is shown only for a show, not for a preload.
            if (!isPreload) {
                showTips("没有广告，无法观看");
            }
            return;
        }
        // When the reward and interaction codes are equal strings, for example both set to the
        // same unit ID, the reward request is served as an interstitial instead.
        if (getAdSdkConfig().getAdParam().getReward_video_code().equals(getAdSdkConfig().getAdParam().getInteraction_code())) {
            getIAdSdk().showInsertAd(activity, params, isPreload, adListener);
        } else {
            getIAdSdk().showRewardAd(activity, params, isPreload, adListener);
        }

    }


    @Override
    public void showSplashAd(Activity activity, Map<String, Object> params, FrameLayout frameLayout, SplashCallback adListener) {
        // With ads off the splash listener is not called; the exit dialog is shown instead, and
        // its dismissal calls onUserAgreed.
        if (!isCanShowAds) {
            showExitDialog();
            return;
        }
        getIAdSdk().showSplashAd(activity, params, frameLayout, adListener);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        getIAdSdk().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onExit(Activity activity) {
        getIAdSdk().onExit(activity);
    }

    public static void showTips(String message) {
        // The toast uses the activity recorded by the lifecycle callbacks as its context.
        final Activity activity = getInstance().getMainActivity();
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a full-screen splash ad from the heytap mobad SDK and calls SplashCallback.gotoMain once
 * the splash flow ends. show stores the activity and callback, registers an application-wide
 * lifecycle listener once per instance, posts a fallback timer, and then builds either a
 * LandSplashAd or a SplashAd depending on the current screen orientation. The ad listeners, the
 * fallback timer and destruction all funnel through notifySplashFinish, whose isNotifyed flag
 * limits gotoMain to one call per show. When the stored activity is destroyed, onDestroy cancels
 * pending handler work and destroys whichever ad objects exist.
 */
package com.renritia.common.ads.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.heytap.msp.mobad.api.ad.LandSplashAd;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.SplashCallback;

import java.util.Map;

public class SplashAdImpl {

    private static final String TAG = "SplashAdImpl";

    private Activity mActivity;

    private SplashCallback mSplashCallback;
    /**
     * The same value is the fallback delay in show and the SDK fetch timeout, so both can fire
     * near 6000 ms; whichever reaches notifySplashFinish first wins and the other is ignored.
     */
    private int AD_TIME_OUT = 6000;//开屏最大等待时长6秒，超时仍未展示则进入主界面
    /**
     * Reset to false at the start of each show call and set to true by the first finish, even when
     * no callback is present.
     */
    boolean isNotifyed = false;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this object.
     */
    Handler mHandler = new Handler();

    /**
     * While true, the fallback timer does not end the splash. Both listeners set it on show.
     */
    private boolean mIsShow = false;
    private boolean mIsLifecycleRegistered = false;

    private SplashAd mSplashAd;
    private LandSplashAd mLandSplashAd;
    private FrameLayout mContainerView;

    /**
     * gotoMain runs only while a callback is set and no finish has been reported yet. Because
     * onDestroy nulls the callback, a late SDK event after destruction still sets the flag but
     * calls nothing.
     */
    private void notifySplashFinish() {

        if (mSplashCallback != null && isNotifyed == false) {

            mSplashCallback.gotoMain();
        }
        isNotifyed = true;
    }


    /**
     * The flag keeps repeated show calls on one instance from adding another listener each time.
     */
    private void registerActivityLifecycleCallbacks() {
        if (mIsLifecycleRegistered) return;
        mIsLifecycleRegistered = true;
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the activity passed to the latest show call counts. After onDestroy,
                // mActivity is null, so later destroy events never match.
                if (mActivity == activity) {
                    SplashAdImpl.this.onDestroy();
                }
            }
        });
    }

    /**
     * Removing all handler callbacks cancels the pending fallback, so gotoMain cannot run after
     * the activity is gone. Both ad objects are destroyed if they were created.
     */
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);

        mActivity = null;
        mSplashCallback = null;
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        if (mLandSplashAd != null) {
            mLandSplashAd.destroyAd();
        }
    }

    public void show(Activity activity, Map<String, Object> params, FrameLayout containerView,
                     SplashCallback splashCallback) {

        isNotifyed = false;
        mActivity = activity;
        mSplashCallback = splashCallback;
        mContainerView = containerView;

        registerActivityLifecycleCallbacks();

        // Fallback: at 6000 ms the splash ends unless an ad reported it was showing. For example,
        // if the ad fails at 2 s, the failure calls notifySplashFinish, and the timer's later call
        // is ignored because isNotifyed is already true.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsShow == false) {
                    notifySplashFinish();
                }
            }
        }, AD_TIME_OUT);

        // Orientation decides which SDK ad class is used; both share the same parameters and
        // placement code.
        if (ScreenUtils.isLandscape()) {
            showLandSplashAD();
        } else {
            showSplashAD();
        }
    }


    private void showSplashAD() {
        // The app name from the SDK config is used for both title and description, and the fetch
        // timeout equals the fallback delay.
        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(AD_TIME_OUT)
                .setShowPreLoadPage(true)
                .setTitle(DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name())
                .setDesc(DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name())
                .build();
        mSplashAd = new SplashAd(mActivity, DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getSplash_code(), new ISplashAdListener() {

            /**
             * 开屏广告展示的时候调用，此事件回调表明开屏广告发起了展示请求
             */
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                mIsShow = true;
            }

            /**
             * 开屏广告点击的时候调用，此事件回调表明用户点击了开屏广告，可以在此统计开屏广告点击
             */
            @Override
            public void onAdClick() {
            }

            /**
             * 开屏广告关闭的时候调用，此事件回调表明开屏广告已经从广告容器移除；表明开屏广告流程完成之后，可以在此事件中跳往APP首页
             */
            @Override
            public void onAdDismissed() {
                // Cleared before finishing so the flag no longer reflects a visible ad.
                mIsShow = false;
                notifySplashFinish();
            }

            /**
             * 开屏广告失败的时候调用，此事件回调表明开屏广告请求流程失败，其中code为错误码编号，msg为错误信息，表明开屏广告流程完成，APP可以跳往首页
             * @param code 广告加载能力code
             * @param msg 广告加载失败异常
             */
            @Override
            public void onAdFailed(int code, String msg) {
                Log.d(TAG, "onAdFailed code:" + code + ",msg:" + msg);
                // In portrait, only this coded failure form ends the flow; the deprecated string
                // form below is left empty.
                notifySplashFinish();
            }

            /**
             * 开屏广告失败的时候调用，此事件回调表明开屏广告请求流程失败，其中msg为错误信息，表明开屏广告流程完成，APP可以跳往首页
             * @param msg 异常信息
             * @deprecated 已过时 请使用@{onAdFailed(int code,String msg)}
             */
            @Override
            @Deprecated()
            public void onAdFailed(String msg) {

            }

            /**
             * 开屏广告展示的时候调用
             * @param msg 兼容性字段
             */
            @Override
            public void onAdShow(String msg) {

            }
        }, splashAdParams);
    }

    private void showLandSplashAD() {
        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(AD_TIME_OUT)
                .setShowPreLoadPage(true)
                .setTitle(DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name())
                .setDesc(DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getApp_name())
                .build();
        // In landscape, either onAdFailed form and onAdDismissed end the flow.
        mLandSplashAd = new LandSplashAd(mActivity, DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getSplash_code(), new ISplashAdListener() {

            /**
             * 开屏广告失败的时候调用（已过时的回调）
             */
            @Override
            @Deprecated
            public void onAdFailed(String msg) {
                notifySplashFinish();
            }

            @Override
            public void onAdShow() {
                // Unlike portrait, landscape show events are not logged.
                mIsShow = true;
            }

            /**
             * 开屏广告点击的时候调用，此事件回调表明用户点击了开屏广告，可以在此统计开屏广告点击
             */
            @Override
            public void onAdClick() {
            }

            /**
             * 开屏广告关闭的时候调用，此事件回调表明开屏广告已经从广告容器移除；表明开屏广告流程完成之后，可以在此事件中跳往APP首页
             */
            @Override
            public void onAdDismissed() {
                mIsShow = false;
                notifySplashFinish();
            }

            /**
             * 开屏广告失败的时候调用，此事件回调表明开屏广告请求流程失败，其中code为错误码编号，msg为错误信息
             * @param code 广告加载能力code
             * @param msg 广告加载失败异常
             */
            @Override
            public void onAdFailed(int code, String msg) {
                notifySplashFinish();
            }

            /**
             * 开屏广告展示的时候调用
             * @param msg 兼容性字段
             */
            @Override
            public void onAdShow(String msg) {

            }
        }, splashAdParams);
    }
}

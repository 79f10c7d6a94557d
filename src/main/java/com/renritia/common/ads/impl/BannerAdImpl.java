/*
 * Shows one banner ad inside a container the caller supplies, and replaces any earlier banner on
 * each show. show stores the activity, callback and container in fields, resizes the container,
 * and destroys the previous banner on the UI thread. It then creates a new banner, attaches its
 * listener, adds the banner's view at the bottom of the container and starts loading. The listener
 * and the teardown path read those same fields, so they act on the latest show. Teardown runs on
 * load failure, on close, on hide and when the most recently shown activity is destroyed.
 */
package com.renritia.common.ads.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.BannerAdCallback;

import java.util.Map;

public class BannerAdImpl {
    private static String TAG = "BannerAdImpl";
    private Activity mActivity;
    private FrameLayout mContainerView;
    private BannerAd mBannerAd;
    private BannerAdCallback mBannerAdCallback;
    private boolean mIsLifecycleRegistered = false;


    /**
     * The container must already have layout params, because a nonzero size is written straight
     * into the object getLayoutParams returns. For example, width 720 with height 0 changes only
     * the width.
     */
    public void show(Activity activity, Map<String, Object> params, FrameLayout containerView, BannerAdCallback bannerCallback,int width, int height) {

        mActivity = activity;
        mBannerAdCallback = bannerCallback;
        mContainerView = containerView;
        if (width != 0) {
            mContainerView.getLayoutParams().width = width;
        }
        if (height != 0) {
            mContainerView.getLayoutParams().height = height;
        }
        // The first show adds one Application lifecycle callback, which calls onDestroy when the
        // activity held in mActivity is destroyed.
        registerActivityLifecycleCallbacks();
        if (mBannerAd != null) {
            // The old banner and its view are kept here, as the posted run may come after
            // mBannerAd holds the new one.
            final BannerAd oldBannerAd = mBannerAd;
            final View oldAdView = oldBannerAd.getAdView();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (oldAdView != null && oldAdView.getParent() != null) {
                        ((ViewGroup) oldAdView.getParent()).removeView(oldAdView);
                    }
                    oldBannerAd.destroyAd();
                }
            });
        }

        // A new banner is created on every show instead of being reused, and its banner code is
        // read from the config at call time.
        mBannerAd = new BannerAd(activity,
                DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getBanner_code());

        // The listener is set before the view is added and loading starts, so this load's show and
        // failure events reach the callback stored just above.
        setBannerAdListener(activity);

        final View adView = mBannerAd.getAdView();
        if (adView != null) {
            // The view is added on the UI thread as a full-width, content-height child at the
            // bottom. The old banner's removal was posted earlier, so it runs first.
            this.mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                    mContainerView.addView(adView, layoutParams);

                }
            });
        }

        // Loading starts after the add has run or been queued. The banner then fills the view that
        // is already in the container.
        mBannerAd.loadAd();


    }

    private void setBannerAdListener(Activity activity) {
        mBannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
            }

            @Override
            public void onAdShow() {

                // showView always gets null here. The banner view is already in the container, so
                // the callback is only told that the ad is showing.
                if (mBannerAdCallback != null) {


                    mBannerAdCallback.showView(null);
                }

            }

            @Override
            public void onAdFailed(int code, String msg) {
                // The coded failure is passed to the one-argument handler, so both failure paths
                // clean up the same way.
                onAdFailed(msg);
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdFailed(String msg) {
                // When a callback was given, it clears the views itself. Otherwise the stored
                // container is emptied here. The banner is destroyed either way.
                if (mBannerAdCallback != null) {
                    mBannerAdCallback.removeAllView();
                    mBannerAd.destroyAd();
                } else {
                    if (mContainerView != null) {
                        mContainerView.removeAllViews();
                        mBannerAd.destroyAd();
                    }
                }
            }

            @Override
            public void onAdClose() {

                // A close gets the same cleanup as a failure, so the space the banner used is
                // cleared.
                if (mBannerAdCallback != null) {
                    mBannerAdCallback.removeAllView();
                    mBannerAd.destroyAd();
                } else {
                    if (mContainerView != null) {
                        mContainerView.removeAllViews();
                        mBannerAd.destroyAd();
                    }
                }
            }
        });
    }

    private void registerActivityLifecycleCallbacks() {
        // The guard keeps this to one Application-level callback however many shows there are. It
        // is registered on the application of the first activity shown.
        if (mIsLifecycleRegistered) return;
        mIsLifecycleRegistered = true;
        this.mActivity.getApplication().
                registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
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
                        // mActivity is read at destroy time, so only the most recently shown
                        // activity's destruction clears the banner. Earlier activities are
                        // ignored.
                        if (mActivity == activity) {
                            onDestroy();
                        }
                    }
                });
    }

    public void hide() {
        onDestroy();
    }

    protected void onDestroy() {
        // With an activity set, teardown runs on its UI thread. mBannerAd is set to null, so the
        // next show skips the old-banner branch.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mContainerView != null) {
                        mContainerView.removeAllViews();
                    }
                    if (mBannerAd != null) {
                        mBannerAd.destroyAd();
                        mBannerAd = null;
                    }
                }
            });

        } else {
            if (mContainerView != null) {
                mContainerView.removeAllViews();
            }
            if (mBannerAd != null) {
                mBannerAd.destroyAd();
                mBannerAd = null;
            }
        }
    }

    /**
     * params is not read. This is a full teardown, the same as hide().
     */
    public void hideBannerAd(Map<String, Object> params) {
        onDestroy();
    }
}

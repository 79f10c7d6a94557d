/*
 * Loads and shows full-screen interstitials, and picks a plain interstitial or an interstitial
 * video from a show counter kept in the shared ad config. show throttles show requests by the time
 * since the last display request. It records whether a display is wanted, then either shows an ad
 * that is already loaded or starts a load whose ready callback shows it. One loading flag keeps
 * the two kinds from loading at once. Both listeners report to whichever listener the latest show
 * call stored. When the activity from the latest show is destroyed, both ads and all flags are
 * reset.
 */
package com.renritia.common.ads.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.CommonAdListener;
import com.renritia.common.manager.TimeAdShowController;

import java.util.Map;

/**
 * Serves interstitials and switches to an interstitial video on a counter. isPreload true means
 * preload only. False means show now, or load and then show when ready.
 */
public class InteractionExpressAdImpl {
    public static String TAG = "InteractionExpressAdImpl";
    private Activity mActivity;
    private CommonAdListener mCommonAdListener;
    /**
     * True while a show request is waiting for an ad to load or display. The ready callbacks read
     * it to choose between showing the ad and reporting onAdLoaded.
     */
    private boolean mIsShowAD = false;
    private boolean mLoadOk = false;
    // The interstitial video's own ready flag; mLoadOk is the plain interstitial's.
    private boolean mVideoLoadOk = false;
    private boolean misLoading = false;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialVideoAd mInterstitialVideoAd = null;
    /**
     * Time in milliseconds of the last showAd or showVideoAd call. Its start value of 0 lets the
     * first show through the throttle.
     */
    private long adShowtime = 0;
    private boolean mIsLifecycleRegistered = false;

    /**
     * The slot id chosen by the latest show. It is read only when an ad object is first created.
     */
    private String PosId = "";

    public void show(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        mActivity = activity;
        // The listener is stored even on calls that return early, so the latest caller gets the
        // events of ads still loading from earlier requests.
        mCommonAdListener = adListener;
        // Preload requests are dropped while a show is pending or an ad is already loaded; with an
        // ad loaded, the listener that came with the preload hears onAdLoaded.
        if (mIsShowAD && isPreload) {
            return;
        }
        if (isPreload && mLoadOk) {
            if (adListener != null) adListener.onAdLoaded();
            return;
        }

        long showTime = System.currentTimeMillis();

        int interval = 10;
        if (DfTelriZaSdk.getInstance().versionNoads)
            interval = 60;

        // Only show requests are throttled. With the 10 s gap, a show 5,000 ms after a display
        // request at time t returns, and one at 10,000 ms goes on; versionNoads widens the gap to
        // 60 s. A dropped request leaves mIsShowAD as it was.
        if (showTime - adShowtime < interval * 1000 && !isPreload) return;


        // This is set before any load. So a show that finds a preload still loading, where load
        // returns on misLoading, is still displayed when that preload's onAdReady fires.
        mIsShowAD = !isPreload;

        final String insertPosId = DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getInteraction_code();
        final String videoPosId = DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getFull_video_code();
        // This count is raised in onAdShow only when a listener is attached.
        int adTime = DfTelriZaSdk.getInstance().getAdSdkConfig().getInterstitialAdTime();


        //需求5次插屏视频一次
        if (!insertPosId.equals(videoPosId)) {

            // The video path needs two different slot ids and a listener. Counts 4, 9, 14 and so
            // on pick the video, so counts 0 to 3 show plain interstitials and count 4 shows a
            // video.
            if (mCommonAdListener != null && adTime % 5 == 4) {
                PosId = videoPosId;
                if (isPreload) {
                    loadVideo(activity, params);
                } else {
                    if (mVideoLoadOk) {
                        showVideoAd();
                    } else {
                        loadVideo(activity, params);
                    }
                }
                // Returning here keeps the video path from also loading the plain interstitial.
                return;
            }
        }

        PosId = insertPosId;
        if (isPreload) {
            load(activity, params);
        } else {
            if (mLoadOk) {
                showAd();
            } else {
                load(activity, params);
            }
        }
    }

    private void registerActivityLifecycleCallbacks() {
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
                        // Only the destruction of the activity stored by the latest show resets
                        // the ads.
                        if (mActivity == activity) {
                            onDestroy();
                        }
                    }
                });
    }

    public void load(final Activity activity, Map<String, Object> params) {
        // misLoading is shared with loadVideo, so an interstitial load and a video load never
        // overlap. It is cleared on ready, on failure or on destroy.
        if (misLoading) return;
        misLoading = true;
        registerActivityLifecycleCallbacks();
        // The interstitial object is built once, with the PosId of that moment, and lives until
        // onDestroy. Its listener is replaced on each load.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity, PosId);
        }

        IInterstitialAdListener interstitialAdListener = new IInterstitialAdListener() {
            @Override
            public void onAdReady() {
                mLoadOk = true;
                misLoading = false;

                // With no listener, a finished load is shown only when a show asked for it; a
                // preload (prepareAllAd) stays ready for the next show.
                if (mCommonAdListener != null) {
                    if (mIsShowAD) {
                        showAd();
                    } else {
                        mCommonAdListener.onAdLoaded();
                    }
                } else if (mIsShowAD) {
                    showAd();
                }
            }

            @Override
            public void onAdShow() {

                TimeAdShowController.loopTime = 0;


                // The ready flag is cleared on display, so the next show loads a new ad instead of
                // showing the used one again.
                mLoadOk = false;
                mIsShowAD = false;

                if (mCommonAdListener != null) {

                    // The counter moves only when a listener is attached. So shows without one,
                    // such as the exit interstitial, leave the one-in-five rotation unchanged.
                    DfTelriZaSdk.getInstance().getAdSdkConfig()
                            .setInterstitialAdTime(DfTelriZaSdk.getInstance().getAdSdkConfig().getInterstitialAdTime() + 1);

                    // All three fire together when the ad appears, before the user closes it; no
                    // separate reward event exists for interstitials.
                    mCommonAdListener.onAdOpened();
                    mCommonAdListener.onRewardVerify();
                    mCommonAdListener.onRewardedCompleted();
                }
            }

            @Override
            public void onAdClick() {
                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdClicked();
                }
            }

            @Override
            @Deprecated
            public void onAdFailed(String msg) {

            }

            @Override
            public void onAdClose() {
                // mLoadOk is not reset here, because onAdShow has already cleared it.
                mIsShowAD = false;


                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                // A failure clears the pending show and the shared load lock, so a later call can
                // try again. The ready flag is left unchanged.
                mIsShowAD = false;
                misLoading = false;

                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdFailedToLoad(code, msg);
                }
            }
        };
        mInterstitialAd.setAdListener(interstitialAdListener);

        mInterstitialAd.loadAd();

    }

    public void showAd() {
        // The throttle clock is stamped when the request is made, before the UI thread shows the
        // ad.
        adShowtime = System.currentTimeMillis();
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd.showAd();
            }
        });
    }

    public void loadVideo(final Activity activity, Map<String, Object> params) {
        // Unlike load, misLoading is set only after the listener is built, but still before
        // loadAd, so the guard still holds.
        if (misLoading) return;
        registerActivityLifecycleCallbacks();

        IInterstitialVideoAdListener interstitialVideoAdListener = new IInterstitialVideoAdListener() {
            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onAdReady() {
                mVideoLoadOk = true;
                misLoading = false;

                if (mCommonAdListener != null) {
                    if (mIsShowAD) {
                        showVideoAd();
                    } else {
                        mCommonAdListener.onAdLoaded();
                    }
                } else if (mIsShowAD) {
                    showVideoAd();
                }
            }

            @Override
            public void onAdShow() {

                TimeAdShowController.loopTime = 0;

                mVideoLoadOk = false;
                mIsShowAD = false;

                if (mCommonAdListener != null) {
                    DfTelriZaSdk.getInstance().getAdSdkConfig()
                            .setInterstitialAdTime(DfTelriZaSdk.getInstance().getAdSdkConfig().getInterstitialAdTime() + 1);

                    mCommonAdListener.onAdOpened();
                    mCommonAdListener.onRewardVerify();
                    mCommonAdListener.onRewardedCompleted();
                }
            }

            @Override
            @Deprecated
            public void onAdFailed(String msg) {

            }

            @Override
            public void onAdClose() {
                mIsShowAD = false;

                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdClick() {
                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
                mIsShowAD = false;
                misLoading = false;

                if (mCommonAdListener != null) {
                    mCommonAdListener.onAdFailedToLoad(code, msg);
                }
            }
        };

        misLoading = true;
        if (mInterstitialVideoAd == null) {
            // The video object keeps the listener from its first creation. That listener reads
            // fields, so it still reports to the current mCommonAdListener and uses the current
            // mIsShowAD.
            mInterstitialVideoAd = new InterstitialVideoAd(activity, PosId, interstitialVideoAdListener);
        }

        mInterstitialVideoAd.loadAd();
    }

    public void showVideoAd() {
        adShowtime = System.currentTimeMillis();
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialVideoAd.showAd();
            }
        });
    }

    /**
     * Called when the tracked activity is destroyed. Both ads are released with their load state,
     * so the next load creates new objects with the current PosId.
     */
    protected void onDestroy() {
        mLoadOk = false;
        mVideoLoadOk = false;
        misLoading = false;
        mIsShowAD = false;

        if (mInterstitialAd != null) {
            mInterstitialAd.destroyAd();
            mInterstitialAd = null;

        }

        if (mInterstitialVideoAd != null) {
            mInterstitialVideoAd.destroyAd();
            mInterstitialVideoAd = null;

        }

    }

}

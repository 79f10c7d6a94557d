/*
 * Loads and plays a rewarded video through one shared ad object, and passes its events to the
 * listener from the latest show call. A show plays the ad at once when it is ready. Otherwise it
 * marks a pending show and loads, and the success callback plays it. A preload only loads. After
 * playback ends, the listener hears onRewardedCompleted and onAdClosed 3 seconds later, while an
 * earlier close is reported at once. Every event calls the stored listener with no null check, so
 * a listener is required.
 */
package com.renritia.common.ads.impl;

import android.app.Activity;
import android.os.Handler;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.callback.CommonAdListener;

import java.util.Map;

public class RewardVideoImpl {
    private Activity mActivity;
    private CommonAdListener mCommonAdListener;
    private static final String TAG = "RewardVideoImpl";
    private RewardVideoAd mRewardVideoAd = null;

    /**
     * Set when a show found the ad not ready, so the next successful load plays it. Failures, play
     * errors, closes and landing-page closes clear it.
     */
    private boolean mIsNeedShow = false;
    // Set when playback ends, so a close before that is reported to the listener at once.
    private boolean mIsPlayComplete = false;

    public void show(Activity activity, Map<String, Object> params, boolean isPreload, CommonAdListener adListener) {
        this.mActivity = activity;
        this.mCommonAdListener = adListener;

        // The ad object is created once, with the first activity and the reward code from config.
        // Later calls reuse it and only update the fields the listener reads.
        if (mRewardVideoAd == null) {

            IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {
                @Override
                public void onAdSuccess() {
                    // onAdLoaded fires on every successful load, including one that is about to be
                    // played.
                    mCommonAdListener.onAdLoaded();

                    // Readiness is checked again, and the flag is cleared before showAd, so a
                    // later load success does not play the ad a second time.
                    if (mIsNeedShow && mRewardVideoAd.isReady()) {
                        mIsNeedShow = false;
                        mRewardVideoAd.showAd();
                    }
                }

                @Override
                @Deprecated
                public void onAdFailed(String msg) {

                }

                @Override
                public void onAdFailed(int code, String msg) {
                    mCommonAdListener.onAdFailedToLoad(code, msg);
                    mIsNeedShow = false;
                }

                @Override
                public void onAdClick(long l) {
                    mCommonAdListener.onAdClicked();
                }

                @Override
                public void onVideoPlayStart() {
                    mIsPlayComplete = false;
                    mCommonAdListener.onAdOpened();
                }

                @Override
                public void onVideoPlayComplete() {
                    mIsPlayComplete = true;
                    // The no-argument Handler uses the looper of the thread that delivers this
                    // callback. That thread needs a looper, or the constructor throws.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCommonAdListener.onRewardedCompleted();
                            mCommonAdListener.onAdClosed();

                        }
                    }, 3 * 1000);
                }

                @Override
                public void onVideoPlayError(String msg) {
                    DfTelriZaSdk.showTips("广告播放失败，请重试");
                    // Play errors come with no code, so -1 is passed as the failure code.
                    mCommonAdListener.onAdFailedToLoad(-1, msg);
                    mIsNeedShow = false;
                }

                @Override
                public void onVideoPlayClose(long l) {
                    mIsNeedShow = false;
                    // A close after playback ended is reported with the completion, 3 s later.
                    if (!mIsPlayComplete) {
                        mCommonAdListener.onAdClosed();
                    }
                }

                @Override
                public void onLandingPageOpen() {

                }

                @Override
                public void onLandingPageClose() {
                    mIsNeedShow = false;
                }

                @Override
                public void onReward(Object... objects) {
                    mCommonAdListener.onRewardVerify();
                }
            };
            mRewardVideoAd =
                    new RewardVideoAd(activity,
                            DfTelriZaSdk.getInstance().getAdSdkConfig().getAdParam().getReward_video_code(),
                            rewardVideoAdListener);
        }

        if (!isPreload){
            showad();
        }else{
            loadad();
        }
    }

    private void showad(){
        if(mRewardVideoAd.isReady()){
            mRewardVideoAd.showAd();
        } else {
            // Not ready yet: show as soon as loading succeeds
            mIsNeedShow = true;
            loadad();
        }
    }

    private void loadad(){
        mRewardVideoAd.loadAd();
    }
}

/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.SystemClock;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;

/**
 * loadAd reports onAdSuccess (or a failure) and makes the ad ready; showAd on a ready ad reports
 * the play start, the reward, the play end and the close.
 */
public class RewardVideoAd extends BaseAd {
    private final IRewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        super(posId);
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded;
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (hasPosId()) {
                    loaded = true;
                    listener.onAdSuccess();
                } else {
                    listener.onAdFailed(ERROR_NO_POS_ID, MSG_NO_POS_ID);
                }
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoPlayError(MSG_NOT_READY);
                }
            });
            return;
        }
        loaded = false;
        final long start = SystemClock.elapsedRealtime();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoPlayStart();
                listener.onReward();
                listener.onVideoPlayComplete();
                listener.onVideoPlayClose(SystemClock.elapsedRealtime() - start);
            }
        });
    }
}

/* Stand-in for the OPPO ad SDK (not available here): only the members this app calls. */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * The banner's view is a plain labelled bar; loadAd reports onAdReady and onAdShow (or a failure),
 * and a tap on the bar closes the banner (onAdClose).
 */
public class BannerAd extends BaseAd {
    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        super(posId);
        adView = new TextView(activity);
        adView.setText("AD");
        adView.setGravity(Gravity.CENTER);
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final IBannerAdListener l = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (hasPosId()) {
                    l.onAdReady();
                    l.onAdShow();
                } else {
                    l.onAdFailed(ERROR_NO_POS_ID, MSG_NO_POS_ID);
                }
            }
        });
    }
}

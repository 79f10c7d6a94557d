package com.renritia.common.manager;

import com.renritia.common.DfTelriZaSdk;

import java.util.HashMap;

/**
 * Timed interstitials while the main activity is resumed. loopTime counts the seconds since the
 * last interstitial (every shown interstitial sets it to 0): the first timed ad comes after
 * firstloopTime seconds, each later one after AdSdkConfig.getAdLoopTime() seconds, and only while
 * timed ads are allowed.
 */
public class TimeAdShowController {

    public static int firstloopTime = 60;
    public static int loopTime = 0;

    private static boolean running = false;
    private static boolean firstShown = false;

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            DfTelriZaSdk sdk = DfTelriZaSdk.getInstance();
            loopTime++;
            int due = firstShown ? sdk.getAdSdkConfig().getAdLoopTime() : firstloopTime;
            if (loopTime >= due) {
                loopTime = 0;
                firstShown = true;
                if (sdk.isCanShowTimeAds) {
                    sdk.showInsertAd(sdk.getMainActivity(), new HashMap<String, Object>(), false, null);
                }
            }
            sdk.runMain(this, 1000);
        }
    };

    public static void start() {
        if (running) {
            return;
        }
        running = true;
        DfTelriZaSdk.getInstance().runMain(tick, 1000);
    }

    public static void stop() {
        running = false;
        DfTelriZaSdk.getInstance().mHandler.removeCallbacks(tick);
    }
}

package com.renritia.common.manager;

import android.app.Activity;
import android.os.SystemClock;

import com.renritia.common.RwAdConstant;
import com.renritia.common.activity.SplashActivity;

/**
 * The splash ad again when the user comes back: the main activity's stop records the leave time,
 * and its next resume after getSplashAdAgainTime() seconds or more opens the splash for the exit
 * ad, once per start.
 */
public class StartAdShowController {

    private static boolean canShowStartAd = false;
    private static long leaveAppTime = 0;

    public static void setCanShowStartAd(boolean canShow) {
        canShowStartAd = canShow;
    }

    public static void recoredLeaveAppTime() {
        leaveAppTime = SystemClock.elapsedRealtime();
    }

    public static void showStartAd(Activity activity) {
        if (!canShowStartAd || leaveAppTime == 0
                || !activity.getClass().getName().equals(RwAdConstant.iAdSdk.getMainActivityName())) {
            return;
        }
        canShowStartAd = false;
        long away = SystemClock.elapsedRealtime() - leaveAppTime;
        leaveAppTime = 0;
        if (away >= RwAdConstant.iAdSdk.getAdSdkConfig().getSplashAdAgainTime() * 1000L) {
            SplashActivity.startForExitAd(activity);
        }
    }
}

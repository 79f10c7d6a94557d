/*
 * Walks one launch of the app in Robolectric from the first screen to the main screen, printing a
 * line per step instead of asserting anything. It reads the ad configuration through sdk(), builds
 * LogoActivity, accepts the consent dialog by clicking its OK button, then takes each later
 * activity with next(). Before each later screen is read, the looper is advanced with idle() or
 * waitFor(). The steps therefore follow the app's own screen order.
 */
package com.renritia.common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renritia.common.activity.GameMainActivity;
import com.renritia.common.activity.JiankangActivity;
import com.renritia.common.activity.LogoActivity;
import com.renritia.common.activity.SplashActivity;
import com.renritia.common.commonlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in Robolectric as a first-time user (README: the start command) and prints what
 * each screen shows: GameApplication from the manifest, LogoActivity with its consent dialog
 * (accepted), SplashActivity with the web info from the stand-in server, the health tip, and the
 * main screen. Not part of the test run.
 */
public class StartApp extends GameTestSupport {

    @Test
    public void start() throws Exception {
        // Read before any activity exists, so these are the values the application set up. The
        // same config is read again after the splash screen to show what the web info changed.
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        say("GameApplication", "channel " + sdk().getMetaDataString(app(), "UMENG_CHANNEL")
                + ", game id " + sdk().getAdSdkConfig().getDfgameid() + ", ad app id " + adParam.getApp_id()
                + ", web info at " + sdk().dfgameurl);

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        View logoImage = ((ViewGroup) logo.findViewById(R.id.logo)).getChildAt(0);
        say("LogoActivity", "logo " + logoImage.getClass().getSimpleName() + " "
                + logoImage.getWidth() + "x" + logoImage.getHeight());
        // getLatestDialog returns the last dialog shown in this Robolectric run, or null if none
        // was shown. This relies on LogoActivity's setup having shown the consent dialog; with
        // null, the text lookups below throw.
        Dialog dialog = ShadowDialog.getLatestDialog();
        say("LogoActivity", "dialog " + text(dialog, R.id.danji_policy_title) + "\n"
                + text(dialog, R.id.danji_policy_content) + "\n[" + text(dialog, R.id.danji_policy_no)
                + "] [" + text(dialog, R.id.danji_policy_ok) + "] " + text(dialog, R.id.danji_policy_title2));
        say("LogoActivity", "tap " + text(dialog, R.id.danji_policy_ok));
        // performClick runs the OK button's click listener at once, on this thread, so the accept
        // path starts here rather than from a posted event.
        dialog.findViewById(R.id.danji_policy_ok).performClick();
        idle(500);

        SplashActivity splash = next(SplashActivity.class);
        // The ad configuration is read again only once the splash activity is finishing, so the
        // printed values are the ones it applied, not the start-up ones.
        waitFor(() -> splash.isFinishing());
        // Fetched again instead of reusing the earlier reference, because the config may now hold
        // a different AdParam object.
        adParam = sdk().getAdSdkConfig().getAdParam();
        say("SplashActivity", "web info applied: ads " + sdk().getIsCanShowAds2() + ", ad app id "
                + adParam.getApp_id() + ", banner " + adParam.getBanner_code() + ", interstitial "
                + adParam.getInteraction_code() + ", splash " + adParam.getSplash_code()
                + "; splash ad shown and dismissed");

        JiankangActivity tip = next(JiankangActivity.class);
        say("JiankangActivity", "health tip image, requested orientation " + tip.getRequestedOrientation());
        idle(1000);

        GameMainActivity main = next(GameMainActivity.class);
        say("GameMainActivity", "code path " + main.getPackageCodePath());
        // Eleven seconds of looper time pass before the banner frame's children are counted, so a
        // banner added after a delay is included in the count.
        idle(11_000);
        say("GameMainActivity", "bottom banner frame holds " + main.getBannerFramelayout().getChildCount()
                + " banner view(s)");
    }

    /**
     * Assumes the id names a TextView inside the dialog. A missing id gives null and a
     * NullPointerException; any other view type gives a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void say(String screen, String what) {
        System.out.println("[" + screen + "] " + what);
    }
}

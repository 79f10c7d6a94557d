/*
 * Drives each ad job through the SDK's public calls on an app brought up by launchToMain and
 * checks timings in idle(ms) steps. Events turns listener callbacks into short words in arrival
 * order, so most tests assert the exact callback sequence or just its last word. Other tests read
 * private state by reflection, count Application lifecycle callbacks, or check the activities
 * started and the exit status.
 */
package com.renritia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.Utils;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.renritia.common.activity.GameMainActivity;
import com.renritia.common.activity.SplashActivity;
import com.renritia.common.ads.AdManagerHolder;
import com.renritia.common.callback.CommonAdListener;
import com.renritia.common.callback.SplashCallback;
import com.renritia.common.commonlib.R;
import com.renritia.common.manager.TimeAdShowController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The ad jobs, each through DfTelriZaSdk as the app calls it, on a started app. */
public class AdsTest extends GameTestSupport {

    /**
     * Banner cycle: it first shows within 11 s, and a tap on the frame's only child closes it and
     * empties the frame. It is back in the next 11 s. Once the exit-ad flag is set, a close leaves
     * the frame empty for that span.
     */
    @Test
    public void bannerClosedComesBack11sLaterUnlessTheExitAdShows() throws Exception {
        GameMainActivity main = launchToMain();
        FrameLayout frame = main.getBannerFramelayout();
        idle(11_000);
        assertEquals(1, frame.getChildCount());

        frame.getChildAt(0).performClick();
        assertEquals(0, frame.getChildCount());
        idle(11_000);
        assertEquals(1, frame.getChildCount());

        sdk().setIsShowAdsExit(true);
        frame.getChildAt(0).performClick();
        idle(11_000);
        assertEquals(0, frame.getChildCount());
    }

    /**
     * With an empty banner code the frame stays empty. Restoring a code on the same AdParam object
     * fills the frame within the next 11 s.
     */
    @Test
    public void bannerThatFailsClearsTheFrameAndComesBack11sLater() throws Exception {
        GameMainActivity main = launchToMain();
        sdk().getAdSdkConfig().getAdParam().setBanner_code("");
        FrameLayout frame = main.getBannerFramelayout();
        idle(11_000);
        assertEquals(0, frame.getChildCount());

        sdk().getAdSdkConfig().getAdParam().setBanner_code("401");
        idle(11_000);
        assertEquals(1, frame.getChildCount());
    }

    /**
     * A show called from a worker thread must not add a second banner. join makes sure the call
     * has returned, and idle(0) then runs what it posted to the main looper before the count is
     * read.
     */
    @Test
    public void bannerShownAgainFromAnotherThreadKeepsOneBanner() throws Exception {
        GameMainActivity main = launchToMain();
        FrameLayout frame = main.getBannerFramelayout();
        idle(11_000);
        Thread show = new Thread(() -> sdk().showBannerAd(main, new HashMap<String, Object>(), frame, null, 0, 0));
        show.start();
        show.join();
        idle(0);
        assertEquals(1, frame.getChildCount());
        // the new banner is live: a tap closes it and clears the frame
        frame.getChildAt(0).performClick();
        assertEquals(0, frame.getChildCount());
    }

    /**
     * idle(0) lets a removal posted to the main looper run before the frame is checked.
     */
    @Test
    public void hideBannerAdTearsItDown() throws Exception {
        GameMainActivity main = launchToMain();
        idle(11_000);
        sdk().hideBannerAd(new HashMap<String, Object>());
        idle(0);
        assertEquals(0, main.getBannerFramelayout().getChildCount());
    }

    /**
     * Interstitial pacing: a show at 10 s plays, a call 9 s later gets no callback at all, and one
     * at exactly 10 s after the last show plays again.
     */
    @Test
    public void mainStartPreloadShowsOnlyWhenAskedThenAtMostOnceIn10s() throws Exception {
        GameMainActivity main = launchToMain();
        Events events = new Events();
        // the test clock starts near 0, so the first 10 s pass before any show
        idle(10_000);
        // the ad preloaded at start was not shown, so it shows at once, with no second load
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        // One main-looper task is enough for all four events, so the show did not wait on a fresh
        // load.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);

        events.seen.clear();
        idle(9_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of(), events.seen);

        // This brings the gap to 10 s, and the call is allowed again.
        idle(1_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);
        assertEquals(3, sdk().getAdSdkConfig().getInterstitialAdTime());

        // With the third argument true the last event is loaded rather than closed.
        sdk().showInsertAd(main, new HashMap<String, Object>(), true, events);
        idle(0);
        assertEquals("loaded", events.last());
    }

    /**
     * A counter of 4 makes this call the fifth, which everyFifthInterstitialUsesTheFullVideoCode
     * ties to the full video code. With that code intact, the video plays through all four events.
     */
    @Test
    public void videoTurnWithAnInterstitialReadyPlaysTheVideo() throws Exception {
        GameMainActivity main = launchToMain();
        idle(10_000);
        sdk().getAdSdkConfig().setInterstitialAdTime(4);
        Events events = new Events();
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);
    }

    /**
     * Two ways an interstitial's host can die: destroyed with an ad ready, and destroyed while a
     * load it started is pending. Either way the next show still gives the full sequence, so
     * nothing is left tied to the dead activity.
     */
    @Test
    public void interstitialStartsAfreshAfterItsActivityIsDestroyed() throws Exception {
        GameMainActivity main = launchToMain();
        idle(10_000);
        // destroyed with the preloaded ad ready
        controller.pause().stop().destroy();
        Events events = new Events();
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);

        // destroyed while a load is under way
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // Paused and stopped first, so destroy follows the usual lifecycle order.
        host.pause().stop();
        sdk().showInsertAd(host.get(), new HashMap<String, Object>(), true, null);
        host.destroy();
        // Waiting 10 s keeps the next call outside the 10 s spacing from the show above.
        idle(10_000);
        events.seen.clear();
        sdk().showInsertAd(host.get(), new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);
    }

    /**
     * Compares the Application's lifecycle-callback count before and after a banner close and
     * return, two interstitials and a splash. An equal count means each ad unregisters what it
     * registered.
     */
    @Test
    public void adsRegisterOneLifecycleCallbackEach() throws Exception {
        GameMainActivity main = launchToMain();
        idle(11_000);
        int callbacks = lifecycleCallbacks();
        main.getBannerFramelayout().getChildAt(0).performClick();
        idle(11_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, new Events());
        idle(10_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, new Events());
        idle(0);
        showSplash();
        idle(6000);
        assertEquals(callbacks, lifecycleCallbacks());
    }

    /**
     * With versionNoads on, manual interstitials keep 60 s apart: shown at 60 s, dropped at 90 s
     * and shown again at 120 s.
     */
    @Test
    public void withVersionNoadsInterstitialsKeep60sApart() throws Exception {
        GameMainActivity main = launchToMain();
        // Timed ads are off so the timer's own show at 60 s does not move the spacing.
        sdk().isCanShowTimeAds = false;
        sdk().versionNoads = true;
        Events events = new Events();
        idle(60_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertTrue(events.seen.contains("opened"));
        events.seen.clear();
        idle(30_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of(), events.seen);
        idle(30_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertTrue(events.seen.contains("opened"));
    }

    /**
     * The counter at 4 makes the next call the fifth: with an empty full video code it fails. With
     * the counter at 5 the next call is the sixth, which does not use that code and closes
     * normally.
     */
    @Test
    public void everyFifthInterstitialUsesTheFullVideoCode() throws Exception {
        GameMainActivity main = launchToMain();
        Events events = new Events();
        idle(10_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        sdk().getAdSdkConfig().getAdParam().setFull_video_code("");
        sdk().getAdSdkConfig().setInterstitialAdTime(4);
        idle(10_000);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals("failed", events.last());

        sdk().getAdSdkConfig().setInterstitialAdTime(5);
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals("closed", events.last());
    }

    /**
     * Reward events split in time: opened and reward arrive at once, and completed and closed come
     * 3 s later. Only the second call reports loaded first, so only it had to load.
     */
    @Test
    public void rewardVideoRewardsThenCompletesAndCloses3sAfterPlay() throws Exception {
        GameMainActivity main = launchToMain();
        Events events = new Events();
        sdk().showRewardAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward"), events.seen);
        idle(3000);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);

        events.seen.clear();
        sdk().showRewardAd(main, new HashMap<String, Object>(), false, events);
        idle(3000);
        assertEquals(List.of("loaded", "opened", "reward", "completed", "closed"), events.seen);
    }

    /**
     * Takes the reward listener from AdManagerHolder by reflection and calls it by hand. A close
     * right after play start gives closed with no reward or completed, and a play error gives
     * failed.
     */
    @Test
    public void rewardVideoClosedEarlyOrFailingToPlayTellsTheListener() throws Exception {
        GameMainActivity main = launchToMain();
        Events events = new Events();
        sdk().showRewardAd(main, new HashMap<String, Object>(), true, events);
        idle(0);
        Object ad = get(get(AdManagerHolder.getInstance(), "rewardVideo"), "mRewardVideoAd");
        IRewardVideoAdListener player = (IRewardVideoAdListener) get(ad, "listener");
        player.onVideoPlayStart();
        player.onVideoPlayClose(1000);
        assertEquals(List.of("loaded", "opened", "closed"), events.seen);

        events.seen.clear();
        player.onVideoPlayError("decoder error");
        assertEquals(List.of("failed"), events.seen);
    }

    /**
     * A reward code equal to the interaction code sends the call down the interstitial path, so it
     * needs the 10 s wait and gets the interstitial's four events.
     */
    @Test
    public void rewardWithTheInteractionCodeTakesTheInterstitialPath() throws Exception {
        GameMainActivity main = launchToMain();
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        adParam.setReward_video_code(adParam.getInteraction_code());
        Events events = new Events();
        idle(10_000);
        sdk().showRewardAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of("opened", "reward", "completed", "closed"), events.seen);
    }

    /**
     * With ads off, the toast appears only when the third argument is false; with true the call
     * stays silent.
     */
    @Test
    public void rewardWithAdsOffTellsTheUserOnlyWhenAsked() throws Exception {
        GameMainActivity main = launchToMain();
        sdk().setIsCanShowAds(false);
        ShadowToast.reset();
        sdk().showRewardAd(main, new HashMap<String, Object>(), true, new Events());
        assertNull(ShadowToast.getTextOfLatestToast());
        sdk().showRewardAd(main, new HashMap<String, Object>(), false, new Events());
        assertEquals("没有广告，无法观看", ShadowToast.getTextOfLatestToast());
    }

    /**
     * gotoMain fires at 5000 ms, not at 4900, and not again over the next 10 s.
     */
    @Test
    public void splashAdGoesToMainOnceOnDismiss() throws Exception {
        int[] gotoMain = showSplash();
        idle(4900);
        assertEquals(0, gotoMain[0]);
        idle(100);
        assertEquals(1, gotoMain[0]);
        idle(10_000);
        assertEquals(1, gotoMain[0]);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplashAdGoesToMainOnDismiss() throws Exception {
        int[] gotoMain = showSplash();
        idle(5000);
        assertEquals(1, gotoMain[0]);
        idle(10_000);
        assertEquals(1, gotoMain[0]);
    }

    /**
     * An empty splash code fails at once, so gotoMain comes on idle(0) with no wait.
     */
    @Test
    public void splashAdThatFailsGoesToMainAtOnce() throws Exception {
        sdk().getAdSdkConfig().getAdParam().setSplash_code("");
        int[] gotoMain = showSplash();
        idle(0);
        assertEquals(1, gotoMain[0]);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeSplashAdThatFailsGoesToMainAtOnce() throws Exception {
        sdk().getAdSdkConfig().getAdParam().setSplash_code("");
        int[] gotoMain = showSplash();
        idle(0);
        assertEquals(1, gotoMain[0]);
    }

    /**
     * With ads turned off after start, the splash never goes to main: a dialog is showing instead,
     * and the exit flag is set.
     */
    @Test
    public void splashWithAdsOffShowsTheExitDialog() throws Exception {
        launchToMain();
        sdk().setIsCanShowAds(false);
        int[] gotoMain = showSplash();
        idle(10_000);
        assertEquals(0, gotoMain[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sdk().getIsShowAdsExit());
    }

    /**
     * TimeAdShowController shows its first timed ad at firstloopTime = 60 s, one tick per second.
     */
    @Test
    public void timedInterstitialComesAfterFirstloopTime() throws Exception {
        GameMainActivity main = launchToMain();
        idle(60_000);
        Events events = new Events();
        // the timed ad has just shown, so this one is dropped
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals(List.of(), events.seen);
    }

    /**
     * With timed ads off, the 60 s tick shows nothing, so a manual call still reaches closed.
     * After stop, loopTime stays unchanged for 30 s, which shows the tick was taken off the
     * handler.
     */
    @Test
    public void noTimedInterstitialWhenTimedAdsAreOffOrPaused() throws Exception {
        GameMainActivity main = launchToMain();
        sdk().isCanShowTimeAds = false;
        idle(60_000);
        Events events = new Events();
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        idle(0);
        assertEquals("closed", events.last());

        int loopTime = TimeAdShowController.loopTime;
        TimeAdShowController.stop();
        idle(30_000);
        assertEquals(loopTime, TimeAdShowController.loopTime);
    }

    /**
     * A return after 10 s starts nothing. A return after exactly getSplashAdAgainTime seconds
     * opens SplashActivity with exitAd set, since the check is away >= that many seconds times
     * 1000. The splash then finishes without starting anything else.
     */
    @Test
    public void returnAfterSplashAdAgainTimeShowsTheSplashOnce() throws Exception {
        launchToMain();
        ActivityController<? extends Activity> main = controller;
        main.pause().stop();
        idle(10_000);
        // Drops what was queued while away, so the assertion after the resume sees only what the
        // resume started.
        dropStartedActivities();
        main.restart().start().resume();
        assertNull(shadowOf(app()).getNextStartedActivity());

        main.pause().stop();
        idle(sdk().getAdSdkConfig().getSplashAdAgainTime() * 1000L);
        dropStartedActivities();
        main.restart().start().resume();
        SplashActivity splash = next(SplashActivity.class);
        assertTrue(splash.getIntent().getBooleanExtra("exitAd", false));
        waitFor(() -> splash.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * The back key finishes the main activity, and the exit status is 0.
     */
    @Test
    public void backOnTheMainScreenLeavesThroughTheGameCenter() throws Exception {
        GameMainActivity main = launchToMain();
        assertEquals(Integer.valueOf(0), exitStatusOf(
                () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(main.isFinishing());
    }

    /**
     * The exit dialog takes the banner into its bottom frame. OK closes it and clears the exit
     * flag, and the banner returns to the main frame within 11 s.
     */
    @Test
    public void exitDialogOkClosesItAndTheBannerComesBack() throws Exception {
        GameMainActivity main = launchToMain();
        idle(11_000);
        sdk().showExitDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(0);
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.danji_ads_rl_down)).getChildCount());
        // the banner moved into the dialog
        assertEquals(0, main.getBannerFramelayout().getChildCount());

        dialog.findViewById(R.id.danji_policy_ok).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(sdk().getIsShowAdsExit());
        idle(11_000);
        assertEquals(1, main.getBannerFramelayout().getChildCount());
    }

    /**
     * The dialog's no button finishes the main activity, with exit status 0.
     */
    @Test
    public void exitDialogNoFinishesAndExits() throws Exception {
        GameMainActivity main = launchToMain();
        sdk().showExitDialog();
        assertEquals(Integer.valueOf(0), exitStatusOf(
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_no).performClick()));
        assertTrue(main.isFinishing());
    }

    /**
     * setShowAd(false) is called before launch: start-up still completes, and in 11 s no ad call
     * reaches a listener or fills the banner frame.
     */
    @Test
    public void noAdsBuildStillStartsAndAdCallsDoNothing() throws Exception {
        sdk().getAdSdkConfig().setShowAd(false);
        GameMainActivity main = launchToMain();
        Events events = new Events();
        sdk().showInsertAd(main, new HashMap<String, Object>(), false, events);
        sdk().showRewardAd(main, new HashMap<String, Object>(), false, events);
        idle(11_000);
        assertEquals(List.of(), events.seen);
        assertEquals(0, main.getBannerFramelayout().getChildCount());
    }

    private static int lifecycleCallbacks() throws Exception {
        // Reads the Application's private list by reflection; its size is the number of registered
        // lifecycle callbacks.
        return ((List<?>) get(app(), "mActivityLifecycleCallbacks")).size();
    }

    /** Drops what was started so far, such as the permission request. */
    private static void dropStartedActivities() {
        // Each call pops one started intent, so the loop ends once none are left.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Shows the splash ad on a fresh SplashActivity and counts gotoMain. */
    private int[] showSplash() {
        // One-element array, so the anonymous callback can count into it.
        int[] gotoMain = {0};
        storeAgreement();
        // as LogoActivity does at start, so the orientation read is this test's
        Utils.init(app());
        sdk().setIsGetWebInfo(true);
        // get() without setup builds the activity without taking it through its lifecycle.
        Activity host = Robolectric.buildActivity(SplashActivity.class).get();
        sdk().showSplashAd(host, null, new FrameLayout(host), new SplashCallback() {
            @Override
            public void gotoMain() {
                gotoMain[0]++;
            }

            @Override
            public void showView(View view) {
            }
        });
        return gotoMain;
    }

    /**
     * Records only the overridden callbacks, as words in arrival order; any other callback leaves
     * no trace.
     */
    static class Events extends CommonAdListener {
        final List<String> seen = new ArrayList<>();

        /**
         * Null when nothing was recorded, so an assertion against a word fails rather than
         * throwing.
         */
        String last() {
            return seen.isEmpty() ? null : seen.get(seen.size() - 1);
        }

        @Override
        public void onAdLoaded() {
            seen.add("loaded");
        }

        @Override
        public void onAdOpened() {
            seen.add("opened");
        }

        @Override
        public void onAdClosed() {
            seen.add("closed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode, String errorStr) {
            seen.add("failed");
        }

        @Override
        public void onRewardVerify() {
            seen.add("reward");
        }

        @Override
        public void onRewardedCompleted() {
            seen.add("completed");
        }
    }
}

/*
 * Drives the Interstitial and RewardBasedVideo bridges with a Calls object as their listener, then
 * compares the callbacks it recorded. Each test reaches the main activity through launchToMain().
 * The two refusal tests first call serve() with web info whose adsparam list has one empty entry.
 * The ad SDK classes post their callbacks on the main looper, so each bridge call is followed by
 * idle() before anything is checked.
 */
package com.telriza.unity.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renritia.common.GameTestSupport;
import com.renritia.common.activity.GameMainActivity;
import com.telriza.android.lib.ads.AdRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Does Unity's part: the C# side creates the bridges with the game activity and calls them. */
public class UnityBridgeTest extends GameTestSupport {

    @Test
    public void interstitialLoadRightAfterStartHearsTheReadyAdThenLoadsAndShowsAnother() throws Exception {
        GameMainActivity main = launchToMain();
        Calls calls = new Calls();
        Interstitial interstitial = new Interstitial(main, calls);
        interstitial.loadAd(new AdRequest());
        // idle(0) runs the callbacks already posted without moving the clock. Exactly one "loaded"
        // must appear before any show.
        idle(0);
        assertTrue(interstitial.isLoaded());
        assertEquals(List.of("loaded"), calls.seen);

        idle(10_000);
        interstitial.show();
        idle(0);
        // One show must add opened and then closed, with no failure between them. A second load
        // and show then repeat the same three entries.
        assertEquals(List.of("loaded", "opened", "closed"), calls.seen);

        idle(10_000);
        interstitial.loadAd(new AdRequest());
        idle(0);
        interstitial.show();
        idle(0);
        assertEquals(List.of("loaded", "opened", "closed", "loaded", "opened", "closed"), calls.seen);
    }

    @Test
    public void interstitialRefusedByTheAdSdkReportsItsMessage() throws Exception {
        // The fifth of the seven adsparam entries is empty here. The expected failure text is
        // BaseAd's message for an empty position id, so that empty slot must be what the
        // interstitial receives as its id.
        serve("{\"canGame\":1,\"showads\":1,\"adstype\":5,\"adsparam\":\"30009,key30009,401,402,,404,405\"}");
        GameMainActivity main = launchToMain();
        Calls calls = new Calls();
        Interstitial interstitial = new Interstitial(main, calls);
        interstitial.loadAd(new AdRequest());
        idle(0);
        assertFalse(interstitial.isLoaded());
        assertEquals(List.of("failed: position id is empty"), calls.seen);
    }

    @Test
    public void rewardBasedVideoLoadsThenRewardsGold200AndCloses() throws Exception {
        GameMainActivity main = launchToMain();
        Calls calls = new Calls();
        RewardBasedVideo video = new RewardBasedVideo(main, calls);
        video.setUserId("player-1");
        video.loadAd(new AdRequest(), "reward-unit");
        idle(0);
        assertTrue(video.isLoaded());

        video.show();
        // The expected list leaves out "started" and "completed". The test therefore requires that
        // only open, reward and close are forwarded for a played video.
        idle(3000);
        assertEquals(List.of("loaded", "opened", "rewarded Gold 200.0", "closed"), calls.seen);
        // false after show because RewardVideoAd clears its ready flag as soon as showAd accepts
        // the ad.
        assertFalse(video.isLoaded());
    }

    @Test
    public void rewardBasedVideoShowRefusedByTheAdSdkReportsItsMessage() throws Exception {
        // Here the sixth entry is the empty one.
        serve("{\"canGame\":1,\"showads\":1,\"adstype\":5,\"adsparam\":\"30009,key30009,401,402,403,,405\"}");
        GameMainActivity main = launchToMain();
        Calls calls = new Calls();
        RewardBasedVideo video = new RewardBasedVideo(main, calls);
        // show is called with no load first, yet the expected message is the empty-position-id
        // text rather than "ad is not loaded".
        video.show();
        idle(0);
        assertFalse(video.isLoaded());
        assertEquals(List.of("failed: position id is empty"), calls.seen);
    }

    /**
     * Implements both listener interfaces so one recorder serves either bridge. Every callback
     * appends to seen in call order, and the tests compare whole lists, so any extra or missing
     * callback fails them.
     */
    static class Calls implements UnityAdListener, UnityRewardBasedVideoAdListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            seen.add("loaded");
        }

        @Override
        public void onAdStarted() {
            seen.add("started");
        }

        @Override
        public void onAdRewarded(String type, float amount) {
            // amount is a float, so a reward of 200 is recorded as "Gold 200.0".
            seen.add("rewarded " + type + " " + amount);
        }

        @Override
        public void onAdFailedToLoad(String errorReason) {
            seen.add("failed: " + errorReason);
        }

        @Override
        public void onAdOpened() {
            seen.add("opened");
        }

        @Override
        public void onAdCompleted() {
            seen.add("completed");
        }

        @Override
        public void onAdClosed() {
            seen.add("closed");
        }

        @Override
        public void onAdLeftApplication() {
            seen.add("left");
        }
    }
}

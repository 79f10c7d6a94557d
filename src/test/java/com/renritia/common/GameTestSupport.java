package com.renritia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.renritia.common.activity.AdsexitDialog;
import com.renritia.common.activity.FloatingWindowUtil;
import com.renritia.common.activity.GameMainActivity;
import com.renritia.common.activity.JiankangActivity;
import com.renritia.common.activity.LogoActivity;
import com.renritia.common.activity.PolicyDialog;
import com.renritia.common.activity.SplashActivity;
import com.renritia.common.ads.AdManagerHolder;
import com.renritia.common.ads.impl.BannerAdImpl;
import com.renritia.common.ads.impl.InteractionExpressAdImpl;
import com.renritia.common.ads.impl.RewardVideoImpl;
import com.renritia.common.ads.impl.SplashAdImpl;
import com.renritia.common.floating.FloatingView;
import com.renritia.common.load.LoadAssetsApk;
import com.renritia.common.manager.StartAdShowController;
import com.renritia.common.manager.TimeAdShowController;
import com.renritia.common.utils.AppSpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import exittrap.ExitTrap;
import webinfo.WebInfoServer;

/**
 * Starts the app as Android does (GameApplication from the manifest), with the web-info stand-in
 * on loopback and the SDK's dfgameurl pointed at it. The app keeps its SDK in static fields, so
 * they are cleared after each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {

    protected WebInfoServer server;
    private Path webInfoDir;
    /** The controller of the activity next() brought up last. */
    protected ActivityController<? extends Activity> controller;
    protected ExitTrap exitTrap;

    @Before
    public void startWebInfo() throws Exception {
        server = new WebInfoServer(new File("stubs/webinfo"));
        DfTelriZaSdk.getInstance().dfgameurl = server.baseUrl();
    }

    @After
    public void endProcess() throws Exception {
        server.stop();
        if (exitTrap != null) {
            System.setSecurityManager(null);
        }
        clearStatics();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static DfTelriZaSdk sdk() {
        return DfTelriZaSdk.getInstance();
    }

    /** Lets the main looper run for ms of simulated time. */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper, 100 ms of simulated time a step, until the condition holds (background
     * work such as HTTP included).
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            idle(100);
            Thread.sleep(10);
        }
    }

    /** The next activity the app started, checked and brought up as Android would. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        controller = started;
        return started.get();
    }

    protected static void storeAgreement() {
        app().getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE).edit()
                .putBoolean(RwAdConstant.userAgreementResult, true).commit();
    }

    /** A launch by a user who has agreed before: logo, splash (web info, splash ad), tip, main. */
    protected GameMainActivity launchToMain() throws Exception {
        storeAgreement();
        Robolectric.buildActivity(LogoActivity.class).setup();
        SplashActivity splash = next(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        next(JiankangActivity.class);
        idle(1000);
        return next(GameMainActivity.class);
    }

    /** Serves json as game 10009's web info from now on (null: the server knows no such id). */
    protected void serve(String json) throws Exception {
        if (webInfoDir == null) {
            webInfoDir = Files.createTempDirectory("webinfo");
            server.stop();
            server = new WebInfoServer(webInfoDir.toFile());
            sdk().dfgameurl = server.baseUrl();
        }
        if (json != null) {
            Files.write(webInfoDir.resolve("10009.json"), json.getBytes(StandardCharsets.UTF_8));
        }
    }


    /** Runs action with System.exit trapped; the status it exited with, null if it did not. */
    protected Integer exitStatusOf(Runnable action) {
        exitTrap = new ExitTrap();
        System.setSecurityManager(exitTrap);
        try {
            action.run();
        } catch (ExitTrap.ExitCalled expected) {
            // the process ends here
        }
        return exitTrap.status;
    }

    private static void clearStatics() throws Exception {
        DfTelriZaSdk.instance = null;
        RwAdConstant.iAdSdk = null;
        AdManagerHolder holder = AdManagerHolder.getInstance();
        set(holder, "bannerAd", new BannerAdImpl());
        set(holder, "interactionExpressAd", new InteractionExpressAdImpl());
        set(holder, "rewardVideo", new RewardVideoImpl());
        set(holder, "splashAd", new SplashAdImpl());
        set(holder, "userAgreeCallback", null);
        TimeAdShowController.firstloopTime = 60;
        TimeAdShowController.loopTime = 0;
        set(TimeAdShowController.class, "running", false);
        set(TimeAdShowController.class, "firstShown", false);
        set(StartAdShowController.class, "canShowStartAd", false);
        set(StartAdShowController.class, "leaveAppTime", 0L);
        set(FloatingView.class, "mInstance", null);
        set(AppSpUtil.class, "webInfo", new JSONObject());
        set(LoadAssetsApk.class, "apkFilePath", null);
        set(LoadAssetsApk.class, "nativeLibraryDir", null);
        set(AdsexitDialog.class, "dialog", null);
        set(PolicyDialog.class, "dialog", null);
        set(FloatingWindowUtil.class, "mContext", null);
        set(FloatingWindowUtil.getInstance(null), "providebutton", null);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        declared(target instanceof Class ? (Class<?>) target : target.getClass(), name)
                .set(target instanceof Class ? null : target, value);
    }

    /** The value of a field of target, declared in its class or a superclass. */
    protected static Object get(Object target, String name) throws Exception {
        return declared(target.getClass(), name).get(target);
    }

    private static Field declared(Class<?> type, String name) throws Exception {
        while (type.getSuperclass() != null && Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals(name))) {
            type = type.getSuperclass();
        }
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

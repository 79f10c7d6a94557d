/*
 * Follows the launch from the logo screen through consent, splash, tip screen and main screen,
 * checking what each step stores or starts. The web-info server set up by GameTestSupport answers
 * the splash's fetch; serve() swaps in a reply per test, with null leaving the game unknown, and a
 * socket that never answers covers the path where no reply arrives. Refusal tests check toasts and
 * the process kill on the simulated clock. webInfoSplash builds a splash whose own fetch is marked
 * done, so each test can call getwebinfo directly against its served reply.
 */
package com.renritia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.view.ViewGroup;

import com.renritia.common.activity.GameMainActivity;
import com.renritia.common.activity.JiankangActivity;
import com.renritia.common.activity.LogoActivity;
import com.renritia.common.activity.SplashActivity;
import com.renritia.common.commonlib.R;
import com.renritia.common.utils.AppSpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

public class FirstLaunchTest extends GameTestSupport {

    @Test
    public void acceptRunsFromConsentToTheMainScreen() throws Exception {
        Robolectric.buildActivity(LogoActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.danji_policy_ok).performClick();
        // 500 ms of simulated time runs what the agree click scheduled on the main looper before
        // the stored state is checked.
        idle(500);

        assertTrue(app().getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE)
                .getBoolean(RwAdConstant.userAgreementResult, false));
        // The file written into the files dir is what the main screen later reports as its package
        // code path and source dir.
        File apk = new File(app().getFilesDir(), "lib_jiagu239.so");
        assertTrue(apk.isFile());
        assertTrue(sdk().isApkLoadOk());

        SplashActivity splash = next(SplashActivity.class);
        // waitFor keeps the looper running until the splash finishes, letting the background
        // web-info request complete; the ad params then hold the served values instead of the ones
        // set at start.
        waitFor(() -> splash.isFinishing());
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        assertEquals("30009", adParam.getApp_id());
        assertEquals("401", adParam.getBanner_code());
        assertEquals("405", adParam.getSplash_code());
        assertEquals(AppSpUtil.SDKTYPE.OPPOAD, AppSpUtil.getSdkType());
        assertEquals(120, sdk().getAdSdkConfig().getAdLoopTime());

        JiankangActivity tip = next(JiankangActivity.class);
        Drawable tips = ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        // The tip background must be taller than it is wide, a portrait image.
        assertTrue(tips.getIntrinsicHeight() > tips.getIntrinsicWidth());
        // After 1000 ms the tip screen starts the main screen.
        idle(1000);
        GameMainActivity main = next(GameMainActivity.class);
        assertEquals(apk.getAbsolutePath(), main.getPackageCodePath());
        assertEquals(apk.getAbsolutePath(), main.getApplicationInfo().sourceDir);

        // After 11 s of simulated time one banner view sits in the banner frame and a permission
        // request with code 1000 has been made.
        idle(11_000);
        assertEquals(1, main.getBannerFramelayout().getChildCount());
        assertEquals(1000, shadowOf(main).getLastRequestedPermission().requestCode);

        // A store-page view intent started from the main screen is redirected to the game's own
        // web page.
        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=x")));
        assertEquals("https://www.example.com/game10009", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndRestoresTheSavedAdParams() throws Exception {
        launchToMain();
        assertEquals("401", AppSpUtil.getAdParam().getBanner_code());

        // endProcess clears the static SDK state as a new process would; onCreate then rebuilds it
        // with the built-in banner code, and the logo screen restores the saved code without
        // showing the dialog, since agreement is stored.
        endProcess();
        app().onCreate();
        assertEquals("336699", sdk().getAdSdkConfig().getAdParam().getBanner_code());
        ShadowDialog.reset();
        Robolectric.buildActivity(LogoActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("401", sdk().getAdSdkConfig().getAdParam().getBanner_code());
        assertEquals(AppSpUtil.SDKTYPE.OPPOAD, sdk().getAdSdkConfig().getSDKTYPE());
        assertNotNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void logoAsksForPermissionsOnceWhenTheSdkWantsIt() {
        storeAgreement();
        // With the flag set before the logo starts, the system permission screen is started first,
        // and only the permission result, here a denial, starts the splash.
        sdk().bNeedLogoRequestPermission = true;
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(0x3e8, shadowOf(logo).getLastRequestedPermission().requestCode);
        // the system's permission screen comes first, not yet the splash
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        assertNull(shadowOf(app()).getNextStartedActivity());
        logo.onRequestPermissionsResult(0x3e8, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A second logo screen in the same run requests nothing and goes straight to the splash.
        LogoActivity again = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(SplashActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseShowsTheTipAndKillsTheProcess4sLater() {
        Robolectric.buildActivity(LogoActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_no).performClick();

        assertEquals("您拒绝了用户隐私协议,APP必要权限无法获取，程序即将离开", ShadowToast.getTextOfLatestToast());
        // The process is killed 4000 ms after refusing: still alive at 3900, killed by 4000.
        idle(3900);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        idle(100);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameIdRangesPickCompanyAndRefusalTip() {
        // Game id 11500 switches the company and web-info host and gives the tip promising exit in
        // 3 seconds; 13000 keeps that company but gives another tip, so the tip follows a narrower
        // id range than the company.
        sdk().getAdSdkConfig().setDfgameid(11500);
        assertEquals("示例乙科技有限公司", sdk().getAdSdkConfig().getAdParam().getApp_company());
        assertTrue(sdk().dfgameurl.startsWith("http://game-two.example"));
        Robolectric.buildActivity(LogoActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_no).performClick();
        assertEquals("APP服务可能无法正常为您提供，我们将在3秒后退出", ShadowToast.getTextOfLatestToast());

        sdk().getAdSdkConfig().setDfgameid(13000);
        assertEquals("示例乙科技有限公司", sdk().getAdSdkConfig().getAdParam().getApp_company());
        Robolectric.buildActivity(LogoActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_no).performClick();
        assertEquals("您拒绝了用户隐私协议，程序无法正常运行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nullReplyStillReachesTheMainScreenWithTheAppsCodes() throws Exception {
        // serve(null) moves the server to an empty directory, so no info exists for the game; the
        // launch still reaches the main screen with the built-in banner code and no web info
        // recorded.
        serve(null);
        GameMainActivity main = launchToMain();
        assertFalse(sdk().isIsGetWebInfo());
        assertEquals("336699", sdk().getAdSdkConfig().getAdParam().getBanner_code());
        assertNotNull(main);
    }

    @Test
    public void webInfoServerThatNeverAnswersStillReachesTheMainScreen() throws Exception {
        // Backlog 1 on loopback accepts the connection, but nothing ever reads or answers, so the
        // splash must give up on the request and move on.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            sdk().dfgameurl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + stalled.getLocalPort();
            assertNotNull(launchToMain());
            assertFalse(sdk().isIsGetWebInfo());
        }
    }

    @Test
    public void canGameZeroExits() throws Exception {
        serve("{\"canGame\":0,\"showads\":1}");
        SplashActivity splash = webInfoSplash();
        // canGame 0 makes getwebinfo call System.exit with status 0.
        assertEquals(Integer.valueOf(0), exitStatusOf(() -> splash.getwebinfo()));
    }

    @Test
    public void webInfoLaterKeysWinOverShowads() throws Exception {
        SplashActivity splash = webInfoSplash();
        // Each getwebinfo call reads the currently served file: a later key can turn ads off
        // although showads is 1, showads 0 turns them off, and versionNoads 1 leaves them on while
        // setting its flag.
        serve("{\"canGame\":1,\"showads\":1,\"oppo\":0}");
        splash.getwebinfo();
        assertFalse(sdk().getIsCanShowAds2());

        serve("{\"canGame\":1,\"showads\":0}");
        splash.getwebinfo();
        assertFalse(sdk().getIsCanShowAds2());

        serve("{\"canGame\":1,\"showads\":1,\"versionNoads\":1}");
        splash.getwebinfo();
        assertTrue(sdk().getIsCanShowAds2());
        assertTrue(sdk().versionNoads);

        // With the app marked as not a game, the same reply turns ads off.
        sdk().setIsGameApp(false);
        splash.getwebinfo();
        assertFalse(sdk().getIsCanShowAds2());
    }

    @Test
    public void adsparamWithFewerThanSevenItemsChangesNothing() throws Exception {
        SplashActivity splash = webInfoSplash();
        // The adsparam string has six values and a trailing comma, which the test counts as fewer
        // than seven items, so the banner code, SDK type and stored type stay as they were.
        serve("{\"canGame\":1,\"showads\":1,\"adstype\":1,\"adsparam\":\"a,b,c,d,e,f,\"}");
        splash.getwebinfo();
        assertEquals("336699", sdk().getAdSdkConfig().getAdParam().getBanner_code());
        assertEquals(AppSpUtil.SDKTYPE.OPPOAD, sdk().getAdSdkConfig().getSDKTYPE());
        assertNull(AppSpUtil.getSdkType());
    }

    /** A SplashActivity whose own fetch is skipped, so a test can run getwebinfo itself. */
    private SplashActivity webInfoSplash() {
        storeAgreement();
        Robolectric.buildActivity(LogoActivity.class).setup();
        sdk().setIsGetWebInfo(true);
        // Only create() runs, not setup(), so the splash is never started or resumed.
        return Robolectric.buildActivity(SplashActivity.class).create().get();
    }
}

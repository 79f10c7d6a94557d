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

import java.io.File;

public class FirstLaunchTest extends GameTestSupport {

    @Test
    public void acceptRunsFromConsentToTheMainScreen() throws Exception {
        Robolectric.buildActivity(LogoActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.danji_policy_ok).performClick();
        idle(500);

        assertTrue(app().getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE)
                .getBoolean(RwAdConstant.userAgreementResult, false));
        File apk = new File(app().getFilesDir(), "lib_jiagu239.so");
        assertTrue(apk.isFile());
        assertTrue(sdk().isApkLoadOk());

        SplashActivity splash = next(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        assertEquals("30009", adParam.getApp_id());
        assertEquals("401", adParam.getBanner_code());
        assertEquals("405", adParam.getSplash_code());
        assertEquals(AppSpUtil.SDKTYPE.OPPOAD, AppSpUtil.getSdkType());
        assertEquals(120, sdk().getAdSdkConfig().getAdLoopTime());

        JiankangActivity tip = next(JiankangActivity.class);
        Drawable tips = ((ViewGroup) tip.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertTrue(tips.getIntrinsicHeight() > tips.getIntrinsicWidth());
        idle(1000);
        GameMainActivity main = next(GameMainActivity.class);
        assertEquals(apk.getAbsolutePath(), main.getPackageCodePath());
        assertEquals(apk.getAbsolutePath(), main.getApplicationInfo().sourceDir);

        idle(11_000);
        assertEquals(1, main.getBannerFramelayout().getChildCount());

        main.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=x")));
        assertEquals("https://www.example.com/game10009", shadowOf(main).getNextStartedActivity().getDataString());
    }
}

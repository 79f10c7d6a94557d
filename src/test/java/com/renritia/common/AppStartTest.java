/*
 * Checks what the application has set up at start, before any screen runs: the SDK type, ad
 * parameters, game id, contact data and first-loop time read back through sdk(), then that the
 * logo screen shows its image and a consent dialog with that company and mail filled into its
 * text.
 */
package com.renritia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritia.common.activity.LogoActivity;
import com.renritia.common.commonlib.R;
import com.renritia.common.manager.TimeAdShowController;
import com.renritia.common.utils.AppSpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends GameTestSupport {

    @Test
    public void applicationPicksTheOppoSetAndGame10009() {
        AdParam adParam = sdk().getAdSdkConfig().getAdParam();
        assertEquals(AppSpUtil.SDKTYPE.OPPOAD, sdk().getAdSdkConfig().getSDKTYPE());
        assertEquals("YOUR_OPPO_APP_ID", adParam.getApp_id());
        assertEquals("336703", adParam.getInteraction_code());
        assertEquals(10009, sdk().getAdSdkConfig().getDfgameid());
        assertEquals("示例甲科技有限公司", adParam.getApp_company());
        assertEquals("contact-one@example.com", adParam.getApp_mail());
        assertTrue(sdk().getIsGameApp());
        // GameTestSupport writes 60 back after each test, so this checks that start-up itself
        // leaves the first-loop time at 60.
        assertEquals(60, TimeAdShowController.firstloopTime);
    }

    @Test
    public void logoShowsTheLogoAndTheFilledInConsentDialog() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();

        FrameLayout frame = logo.findViewById(R.id.logo);
        assertTrue(frame.getChildAt(0) instanceof ImageView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is taken from Robolectric's record of the latest shown dialog, and its
        // content view is read as plain text.
        String text = ((TextView) dialog.findViewById(R.id.danji_policy_content)).getText().toString();
        assertTrue(text, text.contains("欢迎使用单机小游戏"));
        assertTrue(text, text.contains("示例甲科技有限公司") && text.contains("contact-one@example.com"));
        // The newline check shows the consent text is built with line breaks rather than as one
        // run.
        assertTrue(text, text.contains("《用户协议》") && text.contains("\n"));
    }
}

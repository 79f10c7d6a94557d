/*
 * Drives the consent parts reached after a normal launch: the floating button in the window
 * manager, the policy dialog with its agree, refuse and feedback controls, the contact alert, and
 * the three WebView policy pages. Each test starts from launchToMain in GameTestSupport, then acts
 * through views found in Robolectric's records of dialogs, toasts, started intents and
 * window-manager views. The helpers at the end synthesize touches, collect clickable spans, list
 * window views and search view trees by type and text. Refusal paths run inside exitStatusOf, so a
 * System.exit call comes back as a status instead of ending the test JVM.
 */
package com.renritia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.renritia.common.activity.FloatingWindowProlicyActivity;
import com.renritia.common.activity.FloatingWindowProviderActivity;
import com.renritia.common.activity.FloatingWindowUtil;
import com.renritia.common.activity.GameMainActivity;
import com.renritia.common.activity.PolicyDialog;
import com.renritia.common.activity.PrivateActivity;
import com.renritia.common.callback.UserAgreeCallback;
import com.renritia.common.commonlib.R;
import com.renritia.common.floating.FloatingMagnetView;
import com.renritia.common.floating.FloatingView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Map;

/** The consent parts: floating button, policy dialog, contact dialog and policy pages. */
public class ConsentTest extends GameTestSupport {

    @Test
    public void floatingButtonAttachesOnceDragsAndOpensThePolicy() throws Exception {
        launchToMain();
        FloatingMagnetView view = FloatingView.get().getView();
        assertNotNull(view);
        // Pausing and resuming the main activity must not add a second button; the same view
        // instance is expected back.
        controller.pause().resume();
        assertSame(view, FloatingView.get().getView());

        // The same LayoutParams object is read again after the drag, so the assertions rely on the
        // drag updating it in place.
        WindowManager.LayoutParams params = FloatingView.get().getLayoutParams();
        int x = params.x;
        int y = params.y;
        // A move of 100 by 50 pixels from the down point must shift the window by exactly that
        // much, from x to x + 100 and y to y + 50, and count as a drag, so no dialog opens on
        // release.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 110, 60);
        touch(view, MotionEvent.ACTION_UP, 110, 60);
        assertEquals(x + 100, params.x);
        assertEquals(y + 50, params.y);
        assertNull(ShadowDialog.getLatestDialog());

        // Down and up at the same point is a tap, which opens the policy dialog.
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_content));

        // Destroying the activity is expected to clear the view held by the FloatingView
        // singleton.
        controller.pause().stop().destroy();
        assertNull(FloatingView.get().getView());
    }

    @Test
    public void floatingViewRemoveTakesItOutAndACustomViewIsAdded() throws Exception {
        GameMainActivity main = launchToMain();
        FloatingView.get().remove();
        // idle(0) runs whatever remove() posted to the main looper, so the count below sees
        // exactly one button after attach() rather than a leftover plus a new one.
        idle(0);
        FloatingView.get().attach();
        assertEquals(1, java.util.Arrays.stream(windowViews(main)).filter(v -> v instanceof FloatingMagnetView).count());

        FloatingView.get().detach();
        FloatingMagnetView custom = new FloatingMagnetView(main);
        // customView returns the FloatingView itself, so attach can be chained; the custom view
        // must then be among the window manager's views.
        FloatingView.get().customView(custom).attach();
        assertTrue(java.util.Arrays.asList(windowViews(main)).contains(custom));
    }

    @Test
    public void policyWithoutCallbackAgreesOnceAndRefusalExits() throws Exception {
        GameMainActivity main = launchToMain();
        // Clearing the stored agreement makes the next agree click count as a first agreement.
        app().getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE).edit().clear().commit();
        int[] agreed = {0};
        sdk().registerUserAgreedCallBack(new UserAgreeCallback() {
            @Override
            public void onSessionReady() {
                agreed[0]++;
            }
        });

        // With a null callback, agreeing is reported through the callback registered on the SDK
        // and stored in prefs; a second show and agree must leave the count at 1.
        PolicyDialog.show(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_ok).performClick();
        assertEquals(1, agreed[0]);
        assertTrue(app().getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE)
                .getBoolean(RwAdConstant.userAgreementResult, false));
        PolicyDialog.show(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_ok).performClick();
        assertEquals(1, agreed[0]);

        PolicyDialog.show(null);
        // Refusing must call System.exit with status 0 and also finish the main activity.
        assertEquals(Integer.valueOf(0), exitStatusOf(
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_no).performClick()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void huaweiNeedsBothTextsOpenedBeforeAccept() throws Exception {
        // Putting this channel in the package meta-data before launch switches the dialog into a
        // mode where both texts must be opened before accept is reported.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        launchToMain();
        boolean[] accepted = {false};
        PolicyDialog.show(new PrivateActivity.prolicyCallback() {
            @Override
            public void accept() {
                accepted[0] = true;
            }

            @Override
            public void noAccept() {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.danji_policy_title);
        TextView content = dialog.findViewById(R.id.danji_policy_content);
        TextView ok = dialog.findViewById(R.id.danji_policy_ok);
        TextView bottom = dialog.findViewById(R.id.danji_policy_title2);

        // Agreeing before reading anything only shows a toast asking the user to read the
        // agreement and policy first.
        ok.performClick();
        assertEquals("请先阅读用户协议与隐私政策", ShadowToast.getTextOfLatestToast());

        // The first clickable span opens the user agreement in the same dialog: the title changes,
        // the content holds the agreement with the company name, and the bottom label offers the
        // privacy policy.
        links(content)[0].onClick(content);
        assertEquals("用户协议", title.getText().toString());
        assertTrue(content.getText().toString().contains("示例甲科技有限公司"));
        assertEquals("隐私政策", bottom.getText().toString());
        // ok now returns to the notice titled 温馨提示; a second ok is still refused, with a toast
        // naming only the privacy policy, so having read one text is not enough.
        ok.performClick();
        assertEquals("温馨提示", title.getText().toString());
        ok.performClick();
        assertEquals("请先阅读隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(accepted[0]);

        // Opening the agreement again and then the bottom label shows the policy; two ok clicks,
        // one back to the notice and one to agree, now reach accept().
        links(content)[0].onClick(content);
        bottom.performClick();
        assertEquals("隐私政策", title.getText().toString());
        assertTrue(content.getText().toString().contains("2021年8月18日"));
        ok.performClick();
        ok.performClick();
        assertTrue(accepted[0]);
    }

    @Test
    public void feedbackOpensTheContactDialogWithCompanyAndMail() throws Exception {
        launchToMain();
        PolicyDialog.show(null);
        // In the default mode the bottom label opens a contact AlertDialog, whose message must
        // carry the company name and mail.
        ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_title2).performClick();
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(contact.isShowing());
        String message = shadowOf(contact).getMessage().toString();
        assertTrue(message, message.contains("示例甲科技有限公司") && message.contains("contact-one@example.com"));
    }

    @Test
    public void floatingWindowUtilButtonOpensThePolicyUntilDestroyed() throws Exception {
        GameMainActivity main = launchToMain();
        FloatingWindowUtil util = FloatingWindowUtil.getInstance(main);
        util.show();
        // show() adds the button to the window manager, and the last view in that list is taken to
        // be it.
        TextView button = (TextView) windowViews(main)[windowViews(main).length - 1];
        assertEquals("隐私政策", button.getText().toString());
        button.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.danji_policy_content));

        util.onDestroy();
        // onDestroy must take the button out of the window manager's views.
        assertFalse(java.util.Arrays.asList(windowViews(main)).contains(button));
    }

    @Test
    public void privatePageReportsTheChoiceAndKeepsBack() throws Exception {
        GameMainActivity main = launchToMain();
        String[] choice = {null};
        PrivateActivity.prolicyCallback callback = new PrivateActivity.prolicyCallback() {
            @Override
            public void accept() {
                choice[0] = "accept";
            }

            @Override
            public void noAccept() {
                choice[0] = "noAccept";
            }
        };
        PrivateActivity.launch(main, callback);
        // next() checks that the launch started a PrivateActivity and brings it up with that
        // intent.
        PrivateActivity page = next(PrivateActivity.class);
        // The asset path carries the game id 10009 set at start-up.
        assertEquals("file:///android_asset/10009/privateprivacy.html", loadedUrl(page));
        // onKeyDown returning true means the back key is consumed by the page rather than passed
        // on.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        button(page, "同意并继续").performClick();
        assertEquals("accept", choice[0]);
        assertTrue(page.isFinishing());

        // A second page reports the refusal to the same callback object.
        PrivateActivity.launch(main, callback);
        button(next(PrivateActivity.class), "不同意").performClick();
        assertEquals("noAccept", choice[0]);
    }

    @Test
    public void agreementAndPrivacyPagesLoadTheirAssetsAndCloseOnAgree() throws Exception {
        GameMainActivity main = launchToMain();
        // Both pages load the HTML asset for game 10009 and finish on the button labelled 同 意,
        // with a space inside.
        FloatingWindowProlicyActivity.launch(main);
        Activity agreement = next(FloatingWindowProlicyActivity.class);
        assertEquals("file:///android_asset/10009/useragreement.html", loadedUrl(agreement));
        button(agreement, "同 意").performClick();
        assertTrue(agreement.isFinishing());

        FloatingWindowProviderActivity.launch(main);
        Activity privacy = next(FloatingWindowProviderActivity.class);
        assertEquals("file:///android_asset/10009/privateprivacy.html", loadedUrl(privacy));
        button(privacy, "同 意").performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void policyPagesOpenPhoneSmsAndMailLinksOutside() throws Exception {
        GameMainActivity main = launchToMain();
        PrivateActivity.launch(main, null);
        // The tel:, sms: and mailto: schemes are checked on three different pages; each page's
        // WebViewClient must turn the link into an ACTION_VIEW intent.
        assertOpensOutside(next(PrivateActivity.class), "tel:10086");
        FloatingWindowProlicyActivity.launch(main);
        assertOpensOutside(next(FloatingWindowProlicyActivity.class), "sms:10086");
        FloatingWindowProviderActivity.launch(main);
        assertOpensOutside(next(FloatingWindowProviderActivity.class), "mailto:contact-one@example.com");
    }

    /** Taps a link as the WebView on API 24 and later reports it. */
    private static void assertOpensOutside(Activity page, String url) {
        WebView web = find(page.findViewById(android.R.id.content), WebView.class, null);
        // The anonymous request presents the url as a main-frame GET with a user gesture, no
        // redirect and no headers, the shape of a tap on a link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
        // Only the next started activity is read, so the page must start the view intent during
        // the shouldOverrideUrlLoading call itself.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the last argument is the meta state, 0 for no
        // modifier keys, and the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static ClickableSpan[] links(TextView content) {
        // The content must be Spanned or the cast throws; callers take element 0 as the first link
        // in the text.
        Spanned text = (Spanned) content.getText();
        return text.getSpans(0, text.length(), ClickableSpan.class);
    }

    private static View[] windowViews(Activity activity) {
        // Shadow.extract gives Robolectric's window manager, whose list holds the views added
        // through it, such as floating buttons.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().toArray(new View[0]);
    }

    private static String loadedUrl(Activity page) {
        // The first WebView in the page's content tree is found, and the last url it loaded is
        // returned.
        return shadowOf(find(page.findViewById(android.R.id.content), WebView.class, null)).getLastLoadedUrl();
    }

    private static Button button(Activity page, String text) {
        return find(page.findViewById(android.R.id.content), Button.class, text);
    }

    /**
     * Depth-first, parent before children: text is compared only when given, so a type matched
     * with text must be a TextView or the cast fails; null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

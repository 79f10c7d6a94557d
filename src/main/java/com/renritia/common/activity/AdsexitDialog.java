/*
 * Shows a single exit dialog hosted on the main activity recorded by RwAdConstant.iAdSdk,
 * replacing any dialog already shown. The layout and button IDs are looked up by name at runtime;
 * the OK button dismisses the dialog, while the other button finishes the main activity and ends
 * the process. When ads are allowed, a banner is loaded into the dialog's own container. Every
 * dismissal clears the SDK's exit flag, hides banners and calls onUserAgreed, and any exception
 * during setup is printed and swallowed, so a failure leaves no dialog.
 */
package com.renritia.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renritia.common.RwAdConstant;
import com.renritia.common.callback.BannerAdCallback;
import com.renritia.common.commonlib.R;

import java.util.HashMap;

public class AdsexitDialog {

    /**
     * Only one dialog is tracked; a new show() dismisses the old one, and the old dialog's dismiss
     * listener still runs.
     */
    private static Dialog dialog;

    public static void show() {
        try {
            final Activity activity = RwAdConstant.iAdSdk.getMainActivity();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The theme wrapper gives the dialog the device-default alert style whatever the
            // activity's theme is.
            dialog = new Dialog(new ContextThemeWrapper(RwAdConstant.iAdSdk.getMainActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert));
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Window features must be requested before setContentView, or the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // getIdentifier returns 0 for a missing layout, and setContentView(0) then throws into
            // the catch below.
            int layoutId = activity.getResources().getIdentifier("danji_dialog_exit_ads", "layout", activity.getPackageName());
            dialog.setContentView(layoutId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RwAdConstant.iAdSdk.setIsShowAdsExit(false);
                    RwAdConstant.iAdSdk.hideBannerAd(new HashMap<String, Object>());
                    RwAdConstant.iAdSdk.onUserAgreed(activity);
                }
            });
            // A missing ID gives a null view here, and setting its listener throws into the catch
            // before the dialog is shown.
            TextView danji_button_ok = dialog.findViewById(activity.getResources().getIdentifier("danji_policy_ok", "id", activity.getPackageName()));
            danji_button_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView danji_button_no = dialog.findViewById(activity.getResources().getIdentifier("danji_policy_no", "id", activity.getPackageName()));
            danji_button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RwAdConstant.iAdSdk.getMainActivity().finish();
                    // Finishing alone would leave the process running; System.exit(0) ends it
                    // right after.
                    System.exit(0);
                }
            });
            // Unlike the other views, this container is found through the library's compiled R id,
            // not a name lookup.
            final FrameLayout danji_ads_rl_down = dialog.findViewById(R.id.danji_ads_rl_down);
            if (RwAdConstant.iAdSdk.getIsCanShowAds()) {
                // showBannerAd returns without any callback when ads are off. The banner goes into
                // the dialog's own container; showView may report it without a view.
                RwAdConstant.iAdSdk.showBannerAd(RwAdConstant.iAdSdk.getMainActivity(), new HashMap<String, Object>(), danji_ads_rl_down, new BannerAdCallback() {
                    @Override
                    public void showView(View bannerView) {
                        if (bannerView != null) {
                            danji_ads_rl_down.removeAllViews();
                            danji_ads_rl_down.addView(bannerView);
                        }
                    }

                    @Override
                    public void removeAllView() {
                        // When the banner removes its views, the dialog is dismissed as well,
                        // which runs the dismiss listener.
                        danji_ads_rl_down.removeAllViews();
                        dialog.dismiss();
                    }
                }, 400, 70);
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

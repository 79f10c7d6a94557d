/*
 * Shows a privacy and agreement button as a window-level overlay above the host app, held in a
 * lazily created singleton. attach() builds the default FloatingMagnetView on first use from the
 * main activity's window manager, styles it by isYyb() and the game id, and adds it to the window;
 * customView() can substitute a view before that. detach() removes the view at once, while
 * remove() posts the removal to the main thread. Both clear the shared view field, so a later
 * attach() builds a new one.
 */
package com.renritia.common.floating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.renritia.common.RwAdConstant;
import com.renritia.common.activity.PolicyDialog;
import com.renritia.common.commonlib.R;

public class FloatingView implements IFloatingView {
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private FloatingMagnetView mEnFloatingView;
    /**
     * Used as the window type at both assignments in generateLayoutParams.
     */
    public static final int PARAM_TYPE = 13;
    /**
     * volatile, so a thread reading mInstance sees the fully built object another thread
     * published.
     */
    private static volatile FloatingView mInstance;

    /**
     * Returns early when a view and its window manager already exist, so repeated attach() calls
     * never build a second view. If getMainActivity() returns null, the next line throws and
     * attach() catches it, leaving no view.
     */
    private void ensureFloatingView() {
        if (mEnFloatingView != null && mWindowManager != null) return;
        Context context = RwAdConstant.iAdSdk.getMainActivity();
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = generateLayoutParams();

        if (mEnFloatingView == null) {
            mEnFloatingView = new FloatingMagnetView(context);
            // The new view is added here, so attach()'s parent check finds it attached and does
            // not add it again.
            mWindowManager.addView(mEnFloatingView, mLayoutParams);

            TextView pslog = new TextView(mEnFloatingView.getContext());
            if (RwAdConstant.iAdSdk.isYyb()) {
                pslog.setText("\n用户协议\n隐私政策\n");
                pslog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            } else {
                pslog.setText("隐私\n协议");
                pslog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            // The colour comes from getColorFromGamid, so only ids 12001–12999 give black text.
            pslog.setTextColor(getColorFromGamid(RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid()));
            pslog.setGravity(Gravity.CENTER);
            pslog.setBackground(mEnFloatingView.getContext().getResources().getDrawable(R.drawable.float_bt));
            pslog.setPadding(16, 8, 16, 8);
            mEnFloatingView.addView(pslog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEnFloatingView.setMagnetViewListener(new MagnetViewListener() {
                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    // Any tap opens the policy dialog; this default listener is replaced if
                    // listener() is called after the view exists.
                    PolicyDialog.show(null);
                }

                @Override
                public void onRemove(FloatingMagnetView magnetView) {

                }
            });
        }
    }

    private WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = PARAM_TYPE;
        params.format = PixelFormat.RGBA_8888;
        // Only the translucent-navigation and fullscreen bits of flags survive the reassignment
        // below, whether they come from this value or from the checks that follow.
        params.flags = 65832;

        Activity mainActivity = RwAdConstant.iAdSdk.getMainActivity();
        if (mainActivity != null) {
            int systemUiVisibility = mainActivity.getWindow().getDecorView().getSystemUiVisibility();

            // Either navigation-hiding flag on the activity's decor view maps to a translucent
            // navigation bar on the overlay.
            if ((systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            if ((systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
                params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            }

            if ((systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        }

        // Follows the orientation of the activity beneath.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

        params.type = PARAM_TYPE;
        // 设置 image 格式，效果为背景透明
        params.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        // The flags taken from the system UI above are kept.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | (params.flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // 设置窗口初始停靠位置
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        // The view starts on the left edge, 100 px above mid-screen: a screen 1920 px high gives y
        // = 1920 / 2 - 100 = 860.
        params.y = ScreenUtils.getScreenHeight() / 2 - 100;

        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return params;
    }

    public static FloatingView get() {

        // The instance is created on the first call; later calls return the stored one.
        if (mInstance == null) {
            if (mInstance == null) {
                mInstance = new FloatingView();
            }
        }
        return mInstance;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }


    @Override
    public FloatingView attach() {
        // Any exception from building or adding the view is printed and swallowed, so attach()
        // still returns this and the chain goes on with no view shown.
        try {
            ensureFloatingView();

            // Adds views that ensureFloatingView did not add itself, such as one given to
            // customView().
            if (mEnFloatingView.getParent() == null) mWindowManager.addView(mEnFloatingView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        // Once a view is set here, ensureFloatingView skips building the default one, and attach()
        // adds this one to the window.
        mEnFloatingView = view;
        return this;
    }

    @Override
    public FloatingView detach() {
        // Needs a prior successful attach(): unlike remove(), it checks neither for null nor for a
        // parent, and it runs on the calling thread.
        mWindowManager.removeViewImmediate(mEnFloatingView);
        mEnFloatingView = null;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        // Ignored while no view exists; if called before attach(), the default click listener set
        // when the view is built stays in place.
        if (mEnFloatingView != null)
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        return this;
    }

    @Override
    public FloatingView remove() {

        // Unlike detach(), this takes the view out of the window and clears the reference later,
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The view may already have been cleared by detach() or an earlier remove() by the
                // time this runs.
                if (mEnFloatingView == null) return;
                if (mEnFloatingView.getParent() != null) mWindowManager.removeViewImmediate(mEnFloatingView);
                mEnFloatingView = null;
            }
        });
        return this;
    }

    // 根据游戏id区间选择悬浮按钮文字颜色
    private static int getColorFromGamid(int gameId) {
        // Ranges are exclusive at both ends: 12500 gives black, while 12000, 13500 or 11000 fall
        // through to white.
        if (gameId > 10000 && gameId < 11000) {
            return Color.WHITE;
        }
        if (gameId > 11000 && gameId < 12000) {
            return Color.WHITE;
        }
        if (gameId > 12000 && gameId < 13000) {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

}

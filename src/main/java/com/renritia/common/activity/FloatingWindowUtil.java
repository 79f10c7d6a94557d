/*
 * Keeps one draggable overlay label at the bottom-right of the screen; tapping it opens the
 * privacy dialog. getInstance records the latest activity in a static field, show builds the
 * overlay and adds it through the WindowManager only when no visible label exists, and onDestroy
 * hides and removes it. The inner touch listener moves the window by editing the shared
 * layoutParams and windowManager fields, so floatingWindow must have run before any touch arrives.
 */
package com.renritia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renritia.common.RwAdConstant;
import com.renritia.common.commonlib.R;

public class FloatingWindowUtil {
    private WindowManager windowManager;
    private TextView providebutton;
    private TextView prolicybutton;
    private LinearLayout linearLayout;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Static, so it holds whichever activity was passed in last. Every overlay view and the
     * WindowManager are obtained from it.
     */
    private static Activity mContext;

    /**
     * The instance is created on first access to Holder, and class initialisation makes that
     * creation happen once even across threads.
     */
    private static class Holder {
        private static final FloatingWindowUtil instance = new FloatingWindowUtil();
    }

    /**
     * The latest non-null activity passed in is kept in the static mContext. Every call returns
     * the same instance.
     */
    public static FloatingWindowUtil getInstance(Activity context) {
        if (context != null) {
            mContext = context;
        }
        return Holder.instance;
    }

    public void show() {
        // Without an activity nothing is shown, so calling show before getInstance has received a
        // non-null activity does nothing.
        if (mContext != null)
            floatingWindow();
    }

    private void floatingWindow() {
        // Rebuilds only when there is no label yet or it was hidden by onDestroy, which sets it to
        // GONE. Repeated show calls while the label is visible add nothing, and each rebuild
        // replaces every view and the params.
        if (providebutton == null || providebutton.getVisibility() != View.VISIBLE) {
            //自定义params
            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            //类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format = PixelFormat.RGBA_8888;//图片支持
            //设置不可聚焦
            //设置透传后弹窗区域外可以操作
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            //设置宽高
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //设置窗口初始停靠位置
            layoutParams.x = 100;
            layoutParams.y = 100;


            providebutton = new TextView(mContext);
            providebutton.setText("隐私政策");
            providebutton.setTextSize(12);
            // A two-em width over at most two lines wraps the four-character label into two rows
            // of two.
            providebutton.setMaxEms(2);
            providebutton.setMaxLines(2);
            providebutton.setGravity(Gravity.CENTER);
            providebutton.setBackground(mContext.getResources().getDrawable(R.drawable.float_bt));


            prolicybutton = new TextView(mContext);
            prolicybutton.setText("用户协议");
            prolicybutton.setTextSize(12);
            prolicybutton.setMaxEms(2);
            prolicybutton.setMaxLines(2);
            prolicybutton.setGravity(Gravity.CENTER);
            prolicybutton.setBackground(mContext.getResources().getDrawable(R.drawable.float_bt));

            linearLayout = new LinearLayout(mContext);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(lp);

            // Only providebutton is placed in the window.
            windowManager.addView(providebutton, layoutParams);
            // The touch listener returns false, so a tap still reaches the click listener after
            // the drag handling.
            providebutton.setOnTouchListener(new FloatingOnTouchListener());
            providebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PolicyDialog.show(null);
                }
            });
            prolicybutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When isYyb is true, both labels open the same dialog; otherwise this one
                    // opens the policy activity.
                    if (RwAdConstant.iAdSdk.isYyb()) {
                        PolicyDialog.show(null);
                    } else {
                        FloatingWindowProlicyActivity.launch(mContext);
                    }
                }
            });
        }
    }

    public void onDestroy() {
        // The null checks make a call before show do nothing. Setting GONE is what lets the next
        // show rebuild the overlay.
        if (windowManager != null && providebutton != null) {
            providebutton.setVisibility(View.GONE);
            windowManager.removeView(providebutton);
        }
    }


    private class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("FloatingOnTouchListener", "按下");
                    // Raw screen coordinates are used, not view-relative ones, so the origin stays
                    // valid while the window itself moves.
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // window is anchored bottom-right, so offsets grow opposite to the finger movement
                    int movedX = x - nowX;
                    int moveY = y - nowY;
                    x = nowX;
                    y = nowY;
                    // Example: the finger moves from x 500 to 480, so movedX is 20 and
                    // layoutParams.x goes from 100 to 120; the label moves 20px left, following
                    // the finger.
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + moveY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}

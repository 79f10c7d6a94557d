/*
 * Tells a tap from a drag on the floating button's frame. Movement beyond the system touch slop
 * turns the gesture into a drag that moves the window, and a release without a drag reports
 * onClick. The window's layout params and manager are read from FloatingView.get() on each event.
 */
package com.renritia.common.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * The floating button's frame. A tap reports onClick; a drag moves its window through
 * FloatingView's layout params and window manager.
 */
public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener mMagnetViewListener;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    /**
     * Window position at touch-down. Each move sets the position from this plus the total finger
     * offset, so per-event rounding does not add up.
     */
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.mMagnetViewListener = magnetViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        WindowManager.LayoutParams params = FloatingView.get().getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example: with a slop of 8, a finger 5 px to the right is still a tap; at 12 px a
                // drag starts and x becomes downX + 12. Once dragging, the gesture stays a drag
                // until the next down.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    FloatingView.get().getWindowManager().updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only UP can click; a cancel falls to default and reports nothing.
                if (!dragging && mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
            default:
                break;
        }
        // Consumes every event, so MOVE and UP keep arriving after DOWN.
        return true;
    }
}

/*
 * Shows a full-screen tips image, chosen by the SDK's orientation flag, for one second, then
 * starts the game's main activity by class name and finishes. onBackPressed is empty, so back does
 * nothing and the timer is the only way forward.
 */
package com.renritia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renritia.common.RwAdConstant;
import com.renritia.common.commonlib.R;

public class JiankangActivity extends Activity {

    private FrameLayout containerView;

    public void gotoMainGame() {
        Intent main = new Intent();
        String activityName = RwAdConstant.iAdSdk.getMainActivityName();
        // The class name is resolved inside this app's package. finish() afterwards drops this
        // screen from the back stack.
        main.setClassName(getPackageName(), activityName);
        startActivity(main);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // The orientation is locked to match the image drawn for it.
        if (RwAdConstant.iAdSdk.isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            imageView.setBackgroundResource(R.drawable.tips_landscape);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            imageView.setBackgroundResource(R.drawable.tips_portrait);
        }

        this.setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The delay runs 1000 ms from onCreate and is not tied to any later lifecycle callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoMainGame();
            }
        }, 1000);
    }

    // 覆盖返回键操作
    @Override
    public void onBackPressed() {
    }

}

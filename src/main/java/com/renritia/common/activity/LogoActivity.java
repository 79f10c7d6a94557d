/*
 * Runs the splash screen, which holds back app start until the user has accepted the privacy
 * agreement, the SDK is set up, and a permission prompt has been shown at most once; then it opens
 * the game's own splash activity. onCreate hands this activity to the shared SDK object and calls
 * startLogo, which registers a callback and then shows the logo and the agreement check. Once the
 * user has agreed, the SDK's session-ready callback runs init, and on success or failure
 * startLoadApk then checkAndRequestPermission follow. Every branch of that chain ends in
 * gotoMainGame. The agreement flag uses the same preferences file and key as PolicyDialog.
 */
package com.renritia.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.renritia.common.RwAdConstant;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.callback.LoadAssetsApkListener;
import com.renritia.common.callback.UserAgreeCallback;
import com.renritia.common.commonlib.R;
import com.renritia.common.load.LoadAssetsApk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogoActivity extends Activity {
    private FrameLayout containerView;

    /**
     * Opens the activity whose class name the SDK supplies, inside this app's package, then
     * finishes this one so back does not return to the splash.
     */
    public void gotoMainGame(){
        Intent intent = new Intent();
        String splashActivityName = RwAdConstant.iAdSdk.getsplashActivityName();
        intent.setClassName(getPackageName(), splashActivityName);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        containerView = findViewById(R.id.logo);
        Utils.init((Application) getApplicationContext());

        // The SDK must hold this activity before startLogo runs, because PolicyDialog takes its
        // assets, resources and preferences from getMainActivity.
        RwAdConstant.iAdSdk.setMainActivity(LogoActivity.this);
        startLogo();
    }

    /**
     * Loads the asset package only when the SDK says it is not loaded yet; the listener is set
     * before loadApk starts, and the permission step runs from its onLoadOk.
     */
    private void startLoadApk(){    //检查是否加载过并加载
        if (RwAdConstant.iAdSdk.isApkLoadOk()) {
            checkAndRequestPermission();
        } else {
            RwAdConstant.iAdSdk.setLoadAssetsApkListener(new LoadAssetsApkListener() {
                @Override
                public void onLoadOk() {
                    checkAndRequestPermission();
                }
            });
            LoadAssetsApk.loadApk(getApplication());
        }
    }

    private void startLogo(){
        // Registered before alertUserAgreement, which may call onUserAgreed straight away for a
        // returning user.
        RwAdConstant.iAdSdk.registerUserAgreedCallBack(new UserAgreeCallback() {
            @Override
            public void onSessionReady() {
                RwAdConstant.iAdSdk.init(getBaseContext(), new HashMap<>(), new DFInitCallback() {
                    @Override
                    public void onInitCompleted() {
                        startLoadApk();
                    }

                    @Override
                    public void onInitFail(String msg) {
                        // A failed init does not stop the start either.
                        startLoadApk();
                    }
                });
            }
        });

        ImageView logoView = new ImageView(this);
        logoView.setImageResource(R.drawable.logo);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                                     FrameLayout.LayoutParams.WRAP_CONTENT,
                                                     FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        containerView.addView(logoView, layoutParams);
        alertUserAgreement();
    }

    /**
     * 首次进入程序，提示用户协议
     */
    private void alertUserAgreement(){
        // A stored true means the user agreed on an earlier run, so the SDK is told at once and no
        // dialog is shown; with nothing stored, the default false leads to the dialog.
        SharedPreferences sp = getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);
        if(sp.getBoolean(RwAdConstant.userAgreementResult, false)){
            RwAdConstant.iAdSdk.onUserAgreed(LogoActivity.this);
            return;
        }

        // The callback writes the agreement flag itself, because PolicyDialog writes it only when
        // no callback is passed. Accept notifies the SDK 500 ms later; refusal shows a tip chosen
        // by game id and kills the process 4000 ms later, after the short toast has had time to
        // show.
        PolicyDialog.show(new PrivateActivity.prolicyCallback() {
            @Override
            public void accept() {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(RwAdConstant.userAgreementResult, true);
                editor.apply();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RwAdConstant.iAdSdk.onUserAgreed(LogoActivity.this);
                    }
                }, 500);
            }

            @Override
            public void noAccept() {
                Toast.makeText(LogoActivity.this, getTips(RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid()), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }, 4000);
            }
        });
    }

    /**
     * Three checks run in order, and each one goes straight to the game: no stored agreement, the
     * SDK not asking for a prompt here, or a prompt already made on an earlier run. The flag in
     * its own preferences file is written before asking, so the prompt happens at most once while
     * the app data is kept.
     */
    private void checkAndRequestPermission() {
        SharedPreferences sp = getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);
        if (!sp.getBoolean(RwAdConstant.userAgreementResult, false)) {
            gotoMainGame();
            return;
        }

        if (!RwAdConstant.iAdSdk.bNeedLogoRequestPermission) {
            gotoMainGame();
            return;
        }

        SharedPreferences sharedPreferences = getSharedPreferences("checkAndRequestPermission", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("checkAndRequestPermission", false)) {
            gotoMainGame();
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checkAndRequestPermission", true);
        editor.apply();

        // Only permissions that the reflective check reports as not granted are requested; if all
        // three are granted, the game opens with no prompt.
        List<String> list = new ArrayList<>();
        // 判断是否开启了所需的权限并做出相应的逻辑处理

        if (!checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)) {
            list.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (list.size() == 0) {
            gotoMainGame();
        } else {
            String[] permissions = new String[list.size()];
            list.toArray(permissions);
            // Request code 1000 is the one matched in onRequestPermissionsResult.
            requestPermissions(permissions, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result opens the game, whether granted, denied or empty (an interrupted request).
        if (requestCode == 1000) {
            gotoMainGame();
        }
    }

    /**
     * Returns false at the first denied entry; an empty array returns true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls Context.checkSelfPermission through reflection on API 23 and later. Older versions,
     * and any exception from the reflective call, count as granted, so those permissions are never
     * added to the request.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method checkSelfPermission = Context.class.getMethod("checkSelfPermission", String.class);
                if ((Integer) checkSelfPermission.invoke(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Back is ignored, so the user cannot leave the splash while start-up is under way.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Bounds are exclusive: 10500 gets the first message, 11500 the second and 12500 the third.
     * The ids 11000 and 12000, and any id outside 10001 to 12999, get the last one.
     */
    private static String getTips(int gameid) {     //获取提示语
        if(gameid > 10000 && gameid < 11000){
            return "您拒绝了用户隐私协议,APP必要权限无法获取，程序即将离开";
        }

        if(gameid > 11000 && gameid < 12000){
            return "APP服务可能无法正常为您提供，我们将在3秒后退出";
        }

        if(gameid > 12000 && gameid < 13000){
            return "拒绝隐私协议后，无法获取必要权限，APP无法正常运行";
        }

        return "您拒绝了用户隐私协议，程序无法正常运行";
    }


}

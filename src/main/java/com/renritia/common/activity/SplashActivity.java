/*
 * Splash screen that fetches remote game configuration, applies it to the shared SDK object, then
 * shows a splash ad or moves straight on. onCreate creates a main-thread Handler; if the config
 * has not been fetched yet, a background thread runs getwebinfo, which posts 103 on a usable reply
 * or 101 otherwise; if it has, 100 is posted directly. Message 103 runs the SDK's init2 and posts
 * 100 on success or failure; 100 and 101 show the splash ad when ads are allowed and otherwise go
 * on. gotoMainGame opens the next activity unless exitAd is set, and always finishes.
 */
package com.renritia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.renritia.common.RwAdConstant;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.callback.SplashCallback;
import com.renritia.common.commonlib.R;
import com.renritia.common.utils.AppSpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 启动页
 */
public class SplashActivity extends Activity {


    String TAG = "SplashActivity";
    /**
     * True when the launch intent carried the exitAd extra; gotoMainGame then only closes this
     * screen instead of opening another one.
     */
    private boolean exitAd;
    private FrameLayout containerView;
    private boolean isOnPause = false;

    private boolean isClick = false;
    private boolean isWaitGotoMain = false;
    /**
     * Created in onCreate on the main thread, so messages posted from the fetch thread are handled
     * on the main thread.
     */
    private Handler callbackHandler;
    /**
     * Application context, set in each onCreate; getAppContext returns null until a splash has
     * been created.
     */
    private static Context context;

    public static void start(Context mContext) {
        // start and startForExitAd both set exitAd to true, so a splash launched either way closes
        // without opening a following screen.
        startForExitAd(mContext);
    }

    public static void startForExitAd(Context mContext) {
        Intent intent = new Intent();
        intent.putExtra("exitAd", true);
        // The target is the splash activity class name configured in the SDK, resolved inside the
        // caller's own package.
        String activityName = RwAdConstant.iAdSdk.getsplashActivityName();
        intent.setClassName(mContext.getPackageName(), activityName);
        mContext.startActivity(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // isOnPause becomes true only while isClick is set.
        if (isClick) {
            isOnPause = true;
        }
    }

    public void gotoMainGame() {
        if (!exitAd) {
            // When isYyb or getIsGameApp is true, the next screen is a fixed activity class;
            // otherwise it is the main activity named in the SDK config.
            if (RwAdConstant.iAdSdk.isYyb() || RwAdConstant.iAdSdk.getIsGameApp()) {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.renritia.common.activity.JiankangActivity");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                String mainActivityName = RwAdConstant.iAdSdk.getMainActivityName();
                intent.setClassName(getPackageName(), mainActivityName);
                startActivity(intent);
            }
        }

        // finish runs on both paths, so the splash does not stay on the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        containerView = findViewById(R.id.nimass);
        exitAd = getIntent().getBooleanExtra("exitAd", false);


        context = getApplicationContext();
        // Records the orientation on the shared SDK object before any ad is requested.
        RwAdConstant.iAdSdk.isLandscape = ScreenUtils.isLandscape();
        callbackHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 103 comes only from a successful fetch; init2 gets an empty option map, and both
                // of its outcomes post 100, so startup continues even if init fails.
                if (msg.what == 103) {
                    RwAdConstant.iAdSdk.init2(getApplication(), new HashMap<String, Object>(), new DFInitCallback() {
                        @Override
                        public void onInitCompleted() {
                            sendstart(100);
                        }

                        @Override
                        public void onInitFail(String msg) {
                            sendstart(100);
                        }
                    });
                } else {
                    // Messages 100 and 101 arrive here; with ads allowed, the splash ad's gotoMain
                    // callback leads to the same next step as the else branch.
                    if (RwAdConstant.iAdSdk.getIsCanShowAds2()) {
                        startSplashAd();
                    } else {
                        checkAndRequestPermission();
                    }
                }
                return true;
            }
        });

        // Once the SDK flag says the info was fetched, the network is skipped and 100 is posted at
        // once.
        if (!RwAdConstant.iAdSdk.isIsGetWebInfo()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getwebinfo();
                }
            }).start();
        } else {
            sendstart(100);
        }
    }

    private void sendstart(int what) {
        // Message.obtain reuses pooled messages; only what is set, and the handler decides by it
        // alone.
        Message msg = Message.obtain();
        msg.what = what;
        callbackHandler.sendMessage(msg);
    }

    public void getwebinfo() {

        InputStream inputStream = null;
        // Stays 1.0 if the package lookup fails.
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String qudao = RwAdConstant.iAdSdk.getMetaDataString(getApplication(), "UMENG_CHANNEL");

        try {
            // The query carries game id, version name and channel: for id 7, version 1.2 and
            // channel abc the path ends in /dfgameinfo.php?id=7&version=1.2&channel=abc.
            URL url = new URL(RwAdConstant.iAdSdk.dfgameurl + "/dfgameinfo.php?id=" + RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid() + "&version=" + version + "&channel=" + qudao);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // Connecting and each read are limited to 5000 ms.
            con.setConnectTimeout(5 * 1000);
            con.setReadTimeout(5 * 1000);
            inputStream = con.getInputStream();
            // 对得到输入流进行读取
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            String line;
            // readLine drops the line breaks, so a multi-line reply is joined into one string.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            reader.close();
            inputStreamReader.close();
            inputStream.close();
            inputStream = null;
            String reply = buffer.toString();

            // An empty body or the literal text null counts as no config and falls through to
            // message 101.
            if (!reply.equals("null") && !reply.equals("")) {
                RwAdConstant.iAdSdk.setIsGetWebInfo(true);
                AppSpUtil.setWebInfo(reply);

                // Any canGame value other than 1 ends the process at once.
                if(AppSpUtil.getWebInfoIntField("canGame")!=1){
                    System.exit(0);
                }

                boolean isCanShowAds = AppSpUtil.getWebInfoIntField("showads")==1;
                RwAdConstant.iAdSdk.setIsCanShowAds(isCanShowAds);


                RwAdConstant.iAdSdk.isCanShowTimeAds = AppSpUtil.getWebInfoIntField("timeads")==1;
                RwAdConstant.iAdSdk.isCanShowRewardAds = AppSpUtil.getWebInfoIntField("showrewardads")==1;
                // The ads flag is set first from showads, then overridden by a field named after
                // the channel if one exists, then, for non-game apps, by versionNoads, where 1
                // turns ads off; for game apps versionNoads is only stored on the SDK object.
                if(AppSpUtil.hasWebInfoField(qudao)){
                    isCanShowAds = AppSpUtil.getWebInfoIntField(qudao)==1;
                    RwAdConstant.iAdSdk.setIsCanShowAds(isCanShowAds);
                }
                boolean versionNoads = false;
                if(AppSpUtil.hasWebInfoField("versionNoads")){
                    if(!RwAdConstant.iAdSdk.getIsGameApp()){
                        versionNoads = AppSpUtil.getWebInfoIntField("versionNoads")==1;
                        RwAdConstant.iAdSdk.setIsCanShowAds(!versionNoads);
                    }else{
                        RwAdConstant.iAdSdk.versionNoads = AppSpUtil.getWebInfoIntField("versionNoads")==1;
                    }

                }
                // timesec becomes the ad time in the SDK config.
                RwAdConstant.iAdSdk.getAdSdkConfig().setAdTime( AppSpUtil.getWebInfoIntField("timesec"));

                int type = AppSpUtil.getWebInfoIntField("adstype");
                // Provider and parameters change only for a non-negative adstype with an adsparam
                // field present.
                if(type>=0) {
                    if(AppSpUtil.hasWebInfoField("adsparam")){
                        String param = AppSpUtil.getWebInfoStringField("adsparam");

                        // adsparam is a comma list mapped by position to app id, app key, banner,
                        // full video, interaction, reward video and splash codes; with fewer than
                        // seven items nothing changes, otherwise adstype indexes SDKTYPE in
                        // declaration order and both type and params are saved.
                        String[] paramItem = param.split(",");
                        if(paramItem.length>=7) {
                            AppSpUtil.SDKTYPE newtype = AppSpUtil.SDKTYPE.values()[type];
                            RwAdConstant.iAdSdk.getAdSdkConfig().setSDKTYPE(newtype);
                            AppSpUtil.saveSdkType(RwAdConstant.iAdSdk.getAdSdkConfig().getSDKTYPE());
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setApp_id( paramItem[0]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setApp_key( paramItem[1]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setBanner_code( paramItem[2]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setFull_video_code( paramItem[3]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setInteraction_code( paramItem[4]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setReward_video_code( paramItem[5]);
                            RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().setSplash_code( paramItem[6]);
                            AppSpUtil.saveAdParam(RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam());
                        }
                    }
                }
                // Success posts 103 and returns, so the 101 below is not sent as well.
                sendstart(103);
                return;

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an unusable reply or any URL or I/O error, so startup still proceeds with the
        // current settings.
        sendstart(101);


    }

    private void startSplashAd() {
        RwAdConstant.iAdSdk.showSplashAd(this, null, containerView, new SplashCallback() {
            @Override
            public void gotoMain() {
                if (containerView != null) {
                    // Clears the ad view out of the container before moving on.
                    containerView.removeAllViews();
                }
                checkAndRequestPermission();
            }

            @Override
            public void showView(View view) {
                // Views supplied by the ad SDK go into the container found in onCreate.
                containerView.addView(view);
            }
        });
    }

    public static Context getAppContext() {
        return context;
    }


    private void checkAndRequestPermission() {
        // Goes straight to gotoMainGame; no permission request is made on this path.
        gotoMainGame();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds only for request code 1000 with a non-empty result in which nothing was denied;
        // an empty array passes hasAllPermissionsGranted but is stopped by the length check.
        if (requestCode == 1000) {
            if (hasAllPermissionsGranted(grantResults)) {
                if (grantResults.length > 0) {
                    gotoMainGame();
                }
            }
        }


    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 6.0以上可以使用：检查context是否已经被赋予了特定的权限
     *
     * @param context    上下文环境
     * @param permission 需要检查的permission
     * @return 已被授予或无法检查时返回true，未被授予返回false
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        try {
            // On API 23 and above the platform method is called by reflection; below that, or if
            // the call throws, the method falls through and returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method method = Context.class.getMethod("checkSelfPermission", String.class);
                Integer o = (Integer) method.invoke(context, permission);
                if (o != PackageManager.PERMISSION_GRANTED) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Left empty, so back does nothing while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }


}

/*
 * Base class for the ad SDK adapters: it holds shared state (main activity, ad config, activity
 * class names and ad switches) and supplies default behaviour. By default, init, mustFirstInit and
 * loginSDK complete their callbacks at once, showSplashAd goes straight to the main screen, and
 * the ad display methods do nothing unless a subclass overrides them. Channel checks read the
 * UMENG_CHANNEL manifest meta-data through the main activity's application, so setMainActivity
 * must run before them. checkAndRequestPermission asks for runtime permissions at most once, and
 * only after a stored user agreement.
 */
package com.renritia.common.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renritia.common.RwAdConstant;
import com.renritia.common.callback.BannerAdCallback;
import com.renritia.common.callback.CommonAdListener;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.callback.LoadAssetsApkListener;
import com.renritia.common.callback.SplashCallback;
import com.renritia.common.callback.UserAgreeCallback;
import com.renritia.common.config.AdSdkConfig;
import com.renritia.common.manager.TimeAdShowController;
import com.renritia.common.utils.AppSpUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class IAdSdk {

    public Activity mainActivity;
    private boolean mIsGetWebInfo = false;

    public boolean mIsShowAdsExit = false;
    // 应用程序上下文
    public Context application;
    public AdSdkConfig adSdkConfig = new AdSdkConfig();

 /**
  * Also writes the static TimeAdShowController.firstloopTime: 60 for a game app and 30 otherwise,
  * so the value changes only when this setter is called.
  */
 public void setIsGameApp(boolean isGameApp) {
     TimeAdShowController.firstloopTime = isGameApp?60:30;
        this.isGameApp = isGameApp;
    }

    public boolean getIsGameApp() {
        return isGameApp;
    }

    private boolean isGameApp = true;

    /**
     * Bound to the main Looper, so anything posted here runs on the UI thread whichever thread
     * posts it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    // 主界面是否可见
    public boolean mainActivityVisible = false;
    //主界面路径，可在外部修改
    public String gameMainActivityName = "com.renritia.common.activity.GameMainActivity";
    public String splashActivityName = "com.renritia.common.activity.SplashActivity";
    public String logoActivityName = "com.renritia.common.activity.LogoActivity";
    public String dfgameurl = "http://ads.example:88/games";
    public boolean isCanShowAds = true;
    public boolean isCanShowRewardAds = false;
    public boolean isCanShowTimeAds = true;
    public boolean isMustNeedShowAds = false;

    // 开屏广告后再请求权限
    public boolean isAfterSplashRequestPermission = false;
    public boolean bNeedLogoRequestPermission = false;

    // 弹窗通知开关
    public boolean DOWNLOAD_TYPE_POPUP = true;

    public boolean versionNoads = false;
    public boolean isLandscape = false;
    public boolean bNeedLogoLoginSdk = false;


    /**
     * Completes synchronously, so callers see onInitCompleted before init returns. A null callback
     * throws.
     */
    public void init(Context context, Map<String, Object> params, DFInitCallback callback) {
        callback.onInitCompleted();
    }

    public void mustFirstInit(Context context, DFInitCallback callback) {
        callback.onInitCompleted();
    }

    public void preloadVideo(Activity activity) {

        // Requests a reward ad with isPreload true and an empty listener. In this class
        // showRewardAd does nothing, so the effect comes only from an override.
        showRewardAd(activity, new HashMap<String, Object>(), true, new CommonAdListener() {
        });
    }

    public void init2(Context context, Map<String, Object> params, DFInitCallback callback) {
    }

    public void initUM(Context context) {

    }


    public void onExit(Activity activity) {

    }

    public void prepareAllAd(Context context, Map<String, Object> params) {
    }


    public void requestPermissionIfNecessary(Context context) {

    }

    /**
     * With no ad SDK behind it, the splash ends at once; a null callback just does nothing.
     */
    public void showSplashAd(Activity activity, Map<String, Object> params, FrameLayout containerView,
                             SplashCallback splashCallback) {
        if (splashCallback != null) {
            // 结束闪屏,显示主界面
            splashCallback.gotoMain();
        }
    }

    public void showBannerAd(Activity activity, Map<String, Object> params, FrameLayout containerView,
                             BannerAdCallback bannerCallback, int width, int height) {
    }

    public void hideBannerAd(Map<String, Object> params) {
    }

    public void showInsertAd(Activity activity, Map<String, Object> params, boolean isPreload,
                             CommonAdListener commonCallback) {
    }

    public void showRewardAd(Activity activity, Map<String, Object> params, boolean isPreload,
                             CommonAdListener commonCallback) {
    }

    public void showFullVideoAd(Activity activity, Map<String, Object> params, boolean isPreload,
                                CommonAdListener commonCallback) {
    }

    /**
     * Same immediate completion as init: subclasses that need a real login must override it.
     */
    public void loginSDK(Activity activity, DFInitCallback callback) {
        callback.onInitCompleted();
    }

    public void registerUserAgreedCallBack(UserAgreeCallback callback) {
    }

    // ===========生命 周期
    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode,
                                 Intent data) {
    }

    public void onRestart(Activity activity) {
    }

    public void onTerminate(Context context) {
    }

    public void onUserAgreed(Activity activity) {
    }

    public void setIsGetWebInfo(boolean isGetWebInfo) {
        this.mIsGetWebInfo = isGetWebInfo;
    }

    public boolean isIsGetWebInfo() {
        return this.mIsGetWebInfo;
    }

    public void setIsShowAdsExit(boolean isShow) {
        this.mIsShowAdsExit = isShow;
    }

    /**
     * Reports true when either the exit flag or versionNoads is set.
     */
    public boolean getIsShowAdsExit() {
        return mIsShowAdsExit || versionNoads;
    }

    public Activity getMainActivity() {
        return this.mainActivity;
    }

    //返回主界面路径
    public String getMainActivityName() {
        return this.gameMainActivityName;
    }

    //设置主界面是否可见
    public void setMainActivityVisible(boolean isVisible) {
        this.mainActivityVisible = isVisible;
    }

    //主界面是否可见
    public boolean isMainActivityVisible() {
        return this.mainActivityVisible;
    }

    //设置当前的主界面
    public void setMainActivity(Activity act) {
        this.mainActivity = act;
    }

    public String getsplashActivityName() {
        return this.splashActivityName;
    }

    public String getLogoActivityName() {
        return this.logoActivityName;
    }

    //设置主界面类型path
    public void setGameMainActivityName(String className) {
        gameMainActivityName = className;
    }

    //设置进入游戏主界面前的splash界面类型path
    public void setSplashActivityName(String className) {
        splashActivityName = className;
    }

    //设置logo显示 界面类型path
    public void setLogoActivityName(String className) {
        logoActivityName = className;
    }

    //控制是否可以加载广告
    public void setIsCanShowAds(boolean isCan) {
        isCanShowAds = isCan;
    }

    public boolean getIsCanShowAds() {
        // Returns true whenever the switch is on, or the channel is vivo, oppo, huawei or yyb.
        // setIsCanShowAds(false) therefore has no effect on those channels, while getIsCanShowAds2
        // returns the switch alone. The channel lookups run only when the switch is off, and they
        // need mainActivity to be set.
        return isCanShowAds || isVivo() || isOppo() || isHuawei() || isYyb();
    }

    public boolean getIsCanShowAds2() {
        return isCanShowAds;
    }

    public boolean isOppo() {
        // The constant is compared against the lookup result, so a missing channel value gives
        // false rather than throwing. The other channel checks work the same way.
        return "oppo".equals(getMetaDataString(this.mainActivity.getApplication(), "UMENG_CHANNEL"));
    }

    public boolean isVivo() {
        return "vivo".equals(getMetaDataString(this.mainActivity.getApplication(), "UMENG_CHANNEL"));

    }

    public boolean isYyb() {
        return "yyb".equals(getMetaDataString(this.mainActivity.getApplication(), "UMENG_CHANNEL"));
    }

    public boolean isHuawei() {
        return "huawei".equals(getMetaDataString(this.mainActivity.getApplication(), "UMENG_CHANNEL"));
    }

    public boolean isXiaomi() {
        return "xiaomi".equals(getMetaDataString(this.mainActivity.getApplication(), "UMENG_CHANNEL"));
    }

    /**
     * Any exception is caught and printed, and the method then falls back to the initial value.
     * That covers a missing meta-data bundle, which throws inside the try. When the bundle exists
     * but has no such key, Bundle.getString returns null instead.
     */
    public String getMetaDataString(Application app, final String name) {
        String value = "";
        try {
            PackageManager packageManager = app.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);

            value = appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public void setAdSdkConfig(AdSdkConfig config) {
        this.adSdkConfig = config;
    }

    public AdSdkConfig getAdSdkConfig() {
        return this.adSdkConfig;
    }

    /**
     * Null and unrecognised channels both map to ATAD. For example, "dfAds" gives TTAD, "yyb"
     * gives TXAD, and "Oppo" falls to the default because the match is case-sensitive.
     */
    public AppSpUtil.SDKTYPE getSDKTypeFromString(final String channel) {

        if (null == channel) {
            return AppSpUtil.SDKTYPE.ATAD;
        }

        switch (channel) {
            case "dfAds":
                return AppSpUtil.SDKTYPE.TTAD;
            case "huawei":
                return AppSpUtil.SDKTYPE.HWAD;
            case "xiaomi":
                return AppSpUtil.SDKTYPE.XMAD;
            case "oppo":
                return AppSpUtil.SDKTYPE.OPPOAD;
            case "vivo":
                return AppSpUtil.SDKTYPE.VIVOAD;
            case "yyb":
                return AppSpUtil.SDKTYPE.TXAD;
            case "ssjj":
                return AppSpUtil.SDKTYPE.SSJJAD;
            default:
                return AppSpUtil.SDKTYPE.ATAD;

        }
    }

    // 设置是否下载成功
    public void setApkLoadOk(boolean value) {
        // The listener runs only for true, and before the field is updated, so isApkLoadOk called
        // inside onLoadOk still returns the previous value.
        if (value && this.loadAssetsApkListener != null) {
            this.loadAssetsApkListener.onLoadOk();
        }

        this.apkLoadOk = value;
    }

    private LoadAssetsApkListener loadAssetsApkListener;

    public void setLoadAssetsApkListener(LoadAssetsApkListener value) {
        this.loadAssetsApkListener = value;
    }

    //是否下载完APK
    private boolean apkLoadOk = false;

    public boolean isApkLoadOk() {
        return this.apkLoadOk;
    }


    /**
     * 用户同意隐私协议后才申请权限，且只申请一次
     */
    public void checkAndRequestPermission() {

        //隐私同意确认后获取权限
        SharedPreferences preferences = this.mainActivity.getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);

        // Without a stored agreement the method returns without recording anything, so a later
        // call after agreement can still request.
        if (!preferences.getBoolean(RwAdConstant.userAgreementResult, false)) {
            return;
        }

        //只请求一次权限
        SharedPreferences firstGainPermissions = this.mainActivity.getSharedPreferences("checkAndRequestPermission", Context.MODE_PRIVATE);

        if (firstGainPermissions.getBoolean("checkAndRequestPermission", false)) {
            return;
        }

        // The once-only marker is written before the request, so even if the user denies
        // everything, this method never asks again.
        SharedPreferences.Editor editor = firstGainPermissions.edit();
        editor.putBoolean("checkAndRequestPermission", true);
        editor.apply();

        List<String> permissionList = new ArrayList<>();

        // Each of the three permissions is added only if not already granted, so the request lists
        // just the missing ones.
        if (!checkSelfPermission(this.mainActivity, Manifest.permission.READ_PHONE_STATE)) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!checkSelfPermission(this.mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!checkSelfPermission(this.mainActivity, Manifest.permission.ACCESS_WIFI_STATE)) {
            permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);
        }

        //有未授予的权限时才申请
        if (permissionList.size() != 0) {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);

            // Results arrive in the activity's onRequestPermissionsResult with request code 1000,
            // where hasAllPermissionsGranted can check the grant array.
            this.mainActivity.requestPermissions(permissions, 1000);
        }
    }

    /**
     * An empty array yields true, since no entry is PERMISSION_DENIED.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Below API 23 (M) runtime permissions do not exist, so this returns true. On newer versions,
     * Context.checkSelfPermission is called through reflection, and if that call throws the method
     * also falls through to true.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Method method = Context.class.getMethod("checkSelfPermission", String.class);
                int result = (Integer) method.invoke(context, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


}

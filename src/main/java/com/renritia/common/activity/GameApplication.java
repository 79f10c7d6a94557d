/*
 * Application class that enables multidex, sets static loading flags on RwAdConstant before any
 * component starts, and then configures the DfTelriZaSdk singleton in onCreate. It reads the
 * channel name from manifest metadata, picks one of two ad parameter sets by SDK type, sets the
 * game id and debug flag, and finally calls mustFirstInit. onTerminate forwards to the SDK.
 */
package com.renritia.common.activity;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.umeng.umzid.R;
import com.renritia.common.AdParam;
import com.renritia.common.DfTelriZaSdk;
import com.renritia.common.RwAdConstant;
import com.renritia.common.callback.DFInitCallback;
import com.renritia.common.utils.AppMode;
import com.renritia.common.utils.AppSpUtil;

public class GameApplication extends MultiDexApplication {

    private static final String TAG = "GameApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //用于65536方法后的方法索引解析支持
        MultiDex.install(this);
        // Set in attachBaseContext, the earliest application callback, so the flags are in place
        // before any activity reads them, for example GameMainActivity's isUnityActivity checks.
        RwAdConstant.APK_NAME = "lib_jiagu239.so";
        RwAdConstant.ABI = "arm64-v8a";
        RwAdConstant.isUnityActivity = true;
        RwAdConstant.NEED_COPY_SO = false;
        RwAdConstant.DEFAULT_LOAD_APK = false;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        //sdk Not Relation, Setting debug mode here
        AppMode.syncIsDebug(getApplicationContext());


        //get manifest渠道名
        String channleName = DfTelriZaSdk.getInstance().getMetaDataString(this, "UMENG_CHANNEL");
        AppSpUtil.SDKTYPE sdktype = DfTelriZaSdk.getInstance().getSDKTypeFromString(channleName);

        //广告平台注册参数 You Game Register ID
        AdParam adparam = null;
        // Only OPPOAD gets the first parameter set. Every other channel, including an unrecognised
        // one, gets the second set and is forced to TTAD, so setAdParam always receives one of
        // those two types.
        if (sdktype == AppSpUtil.SDKTYPE.OPPOAD) {
            adparam = new AdParam("YOUR_OPPO_APP_ID",
                    getResources().getString(R.string.app_name),
                    "YOUR_OPPO_APP_KEY",
                    "336699",
                    "423736",
                    "336703",
                    "336704",
                    "336699"
            );
        } else {
            adparam = new AdParam("YOUR_TT_APP_ID",
                    getResources().getString(R.string.app_name),
                    "",
                    "947201071",
                    "947201084",
                    "947201090",
                    "947201078",
                    "887631640"
            );
            sdktype = AppSpUtil.SDKTYPE.TTAD;
        }
        DfTelriZaSdk.getInstance().getAdSdkConfig().setAdParam(sdktype, adparam);
        //你的游戏的资源包id即lidId,渠道便于区分,此处未10009
        DfTelriZaSdk.getInstance().getAdSdkConfig().setDfgameid(10009);

        //是否是Debug调试阶段
        DfTelriZaSdk.getInstance().getAdSdkConfig().setDebug(false);

        //设置是否是游戏应用
        DfTelriZaSdk.getInstance().setIsGameApp(sdktype != AppSpUtil.SDKTYPE.TTAD);
        // Runs after all config setters so initialisation sees them. Both callbacks are empty, so
        // the result is not acted on here.
        DfTelriZaSdk.getInstance().mustFirstInit(this, new DFInitCallback() {
            @Override
            public void onInitCompleted() {
            }

            @Override
            public void onInitFail(String msg) {
            }
        });
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        DfTelriZaSdk.getInstance().onTerminate(this);
    }
}

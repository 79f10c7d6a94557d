/*
 * Holds process-wide settings for the ad layer as mutable public statics with defaults: ad unit
 * IDs, app names, timing values, asset file names, intent URI rules and key/value preferences. The
 * JSON string fields sit beside the map and set fields of similar names, and this class does no
 * parsing between them. iAdSdk links these statics to the active SDK instance so activities and
 * dialogs can reach it without a reference being passed to them.
 */
package com.renritia.common;

import com.renritia.common.base.IAdSdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RwAdConstant {
    
    public static String AD_APP_ID = "";
    public static String APP_NAME = "";// 应用名称
    public static String BANNER_CODE = "";//banner广告ID
    public static String INTERACTION_CODE = "";//插屏广告广告ID
    public static String SPLASH_CODE = "";//启动屏广告广告ID
    public static String FULL_VIDEO_CODE = "";//全屏广告广告ID
    public static String REWARD_VIDEO_CODE = "";//激励视频广告广告ID
    public static String ABI = "armeabi-v7a";
    public static boolean DEFAULT_LOAD_APK = true;
    public static boolean GOOGLE_AD_PREPARE_LOAD = true;
    public static int MAIN_LOGO_SHOW_TIME = 0;
    public static int AD_LOOP_TIME = 240;
    public static int FULL_VIDEO_AD_TIME = 240;
    public static int FIRST_INSERT_AD_TIME = 40;
    public static int SPLASH_AD_AGAIN_TIME = 90;
    public static int PACK_TIME = 1612594629;
    public static int INSERT_AD_TIME = 120;
    public static String UMENG_APPKEY = "";
    public static String APK_NAME = "1612581307.so";
    public static String BASE_URL = "";
    public static String logopngname = "logo.png";
    public static String dfDialogtxtname = "dfDialog.txt";
    public static String dfUserContract = "dfUserContract.txt";
    public static String dfPrivatePolicyname = "dfPrivatePolicy.txt";
    public static String dfPrivacypngname = "dfPrivacy.png";
    public static int SHOW_EXIT_AD_TYPE = 1;
    public static String userAgreementResult = "userAgreementResult";
    /**
     * Both collections start empty; this class never fills them.
     */
    public static Map<String, String> replaceIntentUriMap = new HashMap<>();
    public static Set<String> rejectIntentUriList = new HashSet<>();
    public static String HS_APPID = "234";
    public static Map<String, Object> SP_KEY_VALUE_MAP = new HashMap<>();
    public static String replaceIntentUriMapJson = "{\"\":\"market://\"}";
    public static String rejectIntentUriListJson = "";
    public static String SP_KEY_VALUE_JSON = "";
    public static String gameMainActivityName = "";//游戏主Activity的类名
    public static String splashActivityName = "";//启动页Activity的类名
    /**
     * Assigned by DfTelriZaSdk.getInstance() and null until then. AdsexitDialog and
     * FloatingWindowProlicyActivity dereference it without a check.
     */
    public static IAdSdk iAdSdk = null;
    public static Boolean NEED_COPY_SO = false;
    /**
     * Takes NEED_COPY_SO's value when the class loads, so both start false; reassigning
     * NEED_COPY_SO later leaves this field unchanged.
     */
    public static Boolean isUnityActivity = NEED_COPY_SO;

}

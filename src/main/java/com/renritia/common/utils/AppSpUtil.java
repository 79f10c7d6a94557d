package com.renritia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.renritia.common.AdParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stored SDK choice (SDK type and AdParam, kept across launches) and the web info of this launch.
 */
public class AppSpUtil {

    /**
     * The ad SDKs. The web info's adstype is an index into values(), so the order is fixed.
     */
    public enum SDKTYPE {
        ATAD, TTAD, TXAD, HWAD, XMAD, OPPOAD, VIVOAD, SSJJAD
    }

    private static final String SP_NAME = "dfgame_ads";
    private static final String KEY_SDKTYPE = "sdktype";
    private static final String KEY_ADPARAM = "adparam";

    private static JSONObject webInfo = new JSONObject();

    private static SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveSdkType(SDKTYPE sdktype) {
        sp().edit().putString(KEY_SDKTYPE, sdktype.name()).apply();
    }

    /** The saved SDK type, or null when none was saved. */
    public static SDKTYPE getSdkType() {
        String name = sp().getString(KEY_SDKTYPE, null);
        return name == null ? null : SDKTYPE.valueOf(name);
    }

    public static void saveAdParam(AdParam adParam) {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", adParam.getApp_id());
            json.put("app_name", adParam.getApp_name());
            json.put("app_key", adParam.getApp_key());
            json.put("banner_code", adParam.getBanner_code());
            json.put("full_video_code", adParam.getFull_video_code());
            json.put("interaction_code", adParam.getInteraction_code());
            json.put("reward_video_code", adParam.getReward_video_code());
            json.put("splash_code", adParam.getSplash_code());
            json.put("app_company", adParam.getApp_company());
            json.put("app_mail", adParam.getApp_mail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp().edit().putString(KEY_ADPARAM, json.toString()).apply();
    }

    /** The saved AdParam, or null when none was saved. */
    public static AdParam getAdParam() {
        String saved = sp().getString(KEY_ADPARAM, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            AdParam adParam = new AdParam(json.optString("app_id"), json.optString("app_name"),
                    json.optString("app_key"), json.optString("banner_code"),
                    json.optString("full_video_code"), json.optString("interaction_code"),
                    json.optString("reward_video_code"), json.optString("splash_code"));
            adParam.setApp_company(json.optString("app_company"));
            adParam.setApp_mail(json.optString("app_mail"));
            return adParam;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Keeps the web info reply; a reply that is not a JSON object leaves no fields. */
    public static void setWebInfo(String json) {
        try {
            webInfo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            webInfo = new JSONObject();
        }
    }

    public static boolean hasWebInfoField(String name) {
        return webInfo.has(name);
    }

    /** The field as an int, -1 when it is absent or not a number. */
    public static int getWebInfoIntField(String name) {
        return webInfo.optInt(name, -1);
    }

    /** The field as a string, "" when it is absent. */
    public static String getWebInfoStringField(String name) {
        return webInfo.optString(name, "");
    }

    /** Reads the whole stream as UTF-8. */
    public static String convertStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}

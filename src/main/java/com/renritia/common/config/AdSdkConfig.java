/*
 * Holds the ad SDK's settings: timing intervals, show and debug switches, the selected SDK type
 * and one shared AdParam. Most members are plain getters and setters. setDfgameid is the
 * exception: it maps the game id's range onto a server URL on the shared RwAdConstant.iAdSdk, a
 * company and mail on the AdParam, and the two public date strings. For that reason setAdParam
 * must run before it.
 */
package com.renritia.common.config;

import com.renritia.common.AdParam;
import com.renritia.common.RwAdConstant;
import com.renritia.common.utils.AppSpUtil;

public class AdSdkConfig {
    /**
     * Seconds between ads, per the note; setAdTime writes this together with insertAdTime.
     */
    private int adLoopTime = 100;//默认100s一次广告
    /**
     * 60 * 3 evaluates to 180; only setFullVideoAdTime changes it.
     */
    private int fullVideoAdTime = 60 * 3;

    private boolean googleInsertAd2RewardAd = true;
    private int insertAdTime = 100;//默认100s一次广告
    private boolean showAd = true;        //初始默认是显示广告的
    private int splashAdAgainTime = 65;
    /**
     * The default 10003 sits in setDfgameid's first range, but field initialisers do not run that
     * method, so the URL, company, mail and dates stay unapplied until it is called.
     */
    private int dfgameid = 10003; //默认这个id
    private boolean isDebug = false;

    /**
     * Public, and overwritten by setDfgameid for ids in one of its four ranges; otherwise these
     * initial values remain.
     */
    public String updatetime = "2021年9月14日";
    public String activetime = "2020年10月14日";

    private AppSpUtil.SDKTYPE sdktype = AppSpUtil.SDKTYPE.ATAD;
    private AdParam adParam;

    private int InterstitialAdTimes = 1;

    public int getAdLoopTime() {
        return adLoopTime;
    }

    public int getFullVideoAdTime() {
        return fullVideoAdTime;
    }

    public int getInsertAdTime() {
        return insertAdTime;
    }

    /**
     * Non-positive values are ignored, so setAdTime(30) sets both intervals to 30 while
     * setAdTime(0) changes nothing; the single-field setters below accept any value.
     */
    public void setAdTime(int adTime) {
        if (adTime > 0) {
            this.adLoopTime = adTime;
            this.insertAdTime = adTime;
        }
    }

    public int getInterstitialAdTime() {
        return InterstitialAdTimes;
    }

    public void setInterstitialAdTime(int interstitialAdTimes) {
        this.InterstitialAdTimes = interstitialAdTimes;
    }

    public int getDfgameid() {
        return dfgameid;
    }

    public void setDfgameid(int dfgameid) {
        this.dfgameid = dfgameid;
        // Bounds are exclusive at both ends: 11500 takes the second branch, but 11000, 12000 or
        // any id outside 10001–13999 matches nothing and only the id is stored. In-range ids
        // dereference getAdParam(), which is null until setAdParam has run.
        if (dfgameid > 10000 && dfgameid < 11000) {
            RwAdConstant.iAdSdk.dfgameurl = "http://game-one.example:88/game";
            this.getAdParam().setApp_company("示例甲科技有限公司");
            this.getAdParam().setApp_mail("contact-one@example.com");
            updatetime = "2021年8月18日";
            activetime = "2020年3月6日";
        } else if (dfgameid > 11000 && dfgameid < 12000) {
            RwAdConstant.iAdSdk.dfgameurl = "http://game-two.example:88/game";
            this.getAdParam().setApp_company("示例乙科技有限公司");
            this.getAdParam().setApp_mail("contact-two@example.com");
            updatetime = "2021年8月14日";
            activetime = "2020年10月14日";
        } else if (dfgameid > 12000 && dfgameid < 13000) {
            RwAdConstant.iAdSdk.dfgameurl = "http://game-three.example:88/game";
            this.getAdParam().setApp_company("示例丙科技有限公司");
            this.getAdParam().setApp_mail("contact-three@example.com");
            updatetime = "2021年9月14日";
            activetime = "2020年10月14日";
        } else if (dfgameid > 13000 && dfgameid < 14000) {
            RwAdConstant.iAdSdk.dfgameurl = "http://game-four.example:88/game";
            this.getAdParam().setApp_company("示例丁科技有限公司");
            this.getAdParam().setApp_mail("contact-four@example.com");
            updatetime = "2021年9月16日";
            activetime = "2020年1月28日";
        }
    }

    public boolean getDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public AppSpUtil.SDKTYPE getSDKTYPE() {
        return sdktype;
    }

    public void setSDKTYPE(AppSpUtil.SDKTYPE sdktype) {
        this.sdktype = sdktype;
    }

    /**
     * These three getters return the same AdParam whatever sdktype holds.
     */
    public AdParam getTTAdParam() {
        return this.getAdParam();
    }

    public AdParam getTXAdParam() {
        return this.getAdParam();
    }

    public AdParam getATAdParam() {
        return this.getAdParam();
    }

    public AdParam getAdParam() {
        return adParam;
    }

    /**
     * Stores the type and the parameters in one call; setSDKTYPE alone changes the type without
     * touching adParam.
     */
    public void setAdParam(AppSpUtil.SDKTYPE sdktype, AdParam adParam) {
        this.sdktype = sdktype;
        this.adParam = adParam;
    }

    public int getSplashAdAgainTime() {
        return splashAdAgainTime;
    }

    public boolean isGoogleInsertAd2RewardAd() {
        return googleInsertAd2RewardAd;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setAdLoopTime(int adLoopTime) {
        this.adLoopTime = adLoopTime;
    }

    public void setFullVideoAdTime(int fullVideoAdTime) {
        this.fullVideoAdTime = fullVideoAdTime;
    }

    public void setGoogleInsertAd2RewardAd(boolean googleInsertAd2RewardAd) {
        this.googleInsertAd2RewardAd = googleInsertAd2RewardAd;
    }

    public void setInsertAdTime(int insertAdTime) {
        this.insertAdTime = insertAdTime;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }


    public void setSplashAdAgainTime(int splashAdAgainTime) {
        this.splashAdAgainTime = splashAdAgainTime;
    }
}

/*
 * Carries one app's ad registration as mutable strings, with one position code per ad type. Eight
 * values come through the constructor, while company and mail start as null and are filled only by
 * their setters. AppSpUtil saves every field as JSON and rebuilds the object with this constructor
 * followed by those two setters, so a new field has to be added in both places to survive a
 * relaunch.
 */
package com.renritia.common;

/**
 * The ad platform's registration: app id, name and key, and one position code per ad type. The
 * company and mail are filled in by AdSdkConfig.setDfgameid.
 */
public class AdParam {
    private String app_id;
    /**
     * No setter, so the name is fixed once the object is built.
     */
    private String app_name;
    private String app_key;
    private String banner_code;
    private String full_video_code;
    private String interaction_code;
    private String reward_video_code;
    private String splash_code;
    /**
     * Null until setApp_company is called; TellUsDialog joins it into its text as is, so an unset
     * value shows as null.
     */
    private String app_company;
    private String app_mail;

    /**
     * Keeps each value as given, with no check; an empty or null code is stored like any other.
     */
    public AdParam(String app_id, String app_name, String app_key, String banner_code,
                   String full_video_code, String interaction_code, String reward_video_code,
                   String splash_code) {
        this.app_id = app_id;
        this.app_name = app_name;
        this.app_key = app_key;
        this.banner_code = banner_code;
        this.full_video_code = full_video_code;
        this.interaction_code = interaction_code;
        this.reward_video_code = reward_video_code;
        this.splash_code = splash_code;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getBanner_code() {
        return banner_code;
    }

    /**
     * The tests change codes through these setters on the live object the SDK reads, and the
     * change applies to the next request.
     */
    public void setBanner_code(String banner_code) {
        this.banner_code = banner_code;
    }

    public String getFull_video_code() {
        return full_video_code;
    }

    public void setFull_video_code(String full_video_code) {
        this.full_video_code = full_video_code;
    }

    public String getInteraction_code() {
        return interaction_code;
    }

    public void setInteraction_code(String interaction_code) {
        this.interaction_code = interaction_code;
    }

    public String getReward_video_code() {
        return reward_video_code;
    }

    public void setReward_video_code(String reward_video_code) {
        this.reward_video_code = reward_video_code;
    }

    public String getSplash_code() {
        return splash_code;
    }

    public void setSplash_code(String splash_code) {
        this.splash_code = splash_code;
    }

    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public String getApp_mail() {
        return app_mail;
    }

    public void setApp_mail(String app_mail) {
        this.app_mail = app_mail;
    }
}

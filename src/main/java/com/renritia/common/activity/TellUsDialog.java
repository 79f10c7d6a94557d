package com.renritia.common.activity;

import android.app.AlertDialog;

import com.renritia.common.AdParam;
import com.renritia.common.RwAdConstant;

/**
 * Contact dialog over the SDK's main activity, giving the app's company and mail.
 */
public class TellUsDialog {

    public static void show() {
        AdParam adParam = RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam();
        new AlertDialog.Builder(RwAdConstant.iAdSdk.getMainActivity())
                .setTitle("联系我们")
                .setMessage("公司：" + adParam.getApp_company() + "\n邮箱：" + adParam.getApp_mail())
                .setPositiveButton("确定", null)
                .show();
    }
}

/*
 * Builds and shows the agreement dialog: a summary page whose two bracketed titles link to the
 * full user agreement and privacy policy, plus accept and refuse buttons. Asset texts have their
 * {@...} placeholders filled from the SDK configuration, and the two full texts are cached in
 * static fields across shows. The ok view's tag tracks the page on screen (null for the summary, 1
 * for the user agreement, 2 for the privacy policy). Opening a full text stores a read flag that
 * acceptance may require. Accept and refuse go to the caller's callback when one is given;
 * otherwise this class stores agreement or exits.
 */
package com.renritia.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.renritia.common.RwAdConstant;
import com.renritia.common.utils.AppSpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolicyDialog {

    private static String danji_policy_user_title = "用户协议";
    /**
     * Filled from assets on the first show and reused on later ones.
     */
    private static String danji_policy_user_content = "";

    private static String danji_policy_private_title = "隐私政策";
    private static String danji_policy_private_content = "";

    private static String danji_policy_title = "温馨提示";
    private static String danji_policy_read_title = "同 意";
    private static String danji_policy_read_title2 = "同意并继续";
    private static String danji_policy_read_title3 = "请先阅读";
    /**
     * Only one dialog is kept; show dismisses one that is still showing before building its
     * replacement.
     */
    private static Dialog dialog;                  //弹框

    //不允许返回键
    private static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            // Consumes back key events with repeat count zero, which covers the first press and
            // its release, so back cannot close the dialog; held-key repeats are left unhandled.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * 协议内容 转 spannable
     */
    private static SpannableString getClickableSpan(Context context, ClickableSpan click_user, ClickableSpan click_private) {
        // Reads the summary text from assets, finds its first two 《…》 titles, and attaches the two
        // click handlers plus size and colour spans to them.
        String content = "";
        InputStream in = null;
        AssetManager am = RwAdConstant.iAdSdk.getMainActivity().getAssets();
        try {
            in = am.open(RwAdConstant.dfDialogtxtname);
            content = AppSpUtil.convertStreamToString(in);

            // Fills in app name, company and mail from the SDK's ad parameters. If the asset
            // cannot be read, content stays empty and no titles are found below.
            content = content.replaceAll("\\{@appname\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_name());
            content = content.replaceAll("\\{@company\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_company());
            content = content.replaceAll("\\{@mail\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_mail());

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String regEx = "《(.*?)》";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        List<String> titles = new ArrayList<>();
        // Collects the text inside every 《…》 pair. The lazy .*? stops at the nearest closing
        // bracket, so "see 《A》 and 《B》" yields A and B, not one long match.
        while(m.find()){
            titles.add(m.group(1));
        }

        // The first two titles become the user agreement and privacy links. With fewer than two,
        // get throws, and show's catch block ends the build.
        String xieyi = "《" + titles.get(0) + "》";
        String yinsi = "《" + titles.get(1) + "》";
        // The literal two-character sequence /n becomes a real line break. This happens before the
        // indexOf calls, so the span offsets match the displayed text.
        content = content.replaceAll("/n", "\n");

        SpannableString spannableString = new SpannableString(content);

        // Each link covers the first occurrence of its title with brackets included; in "see 《A》
        // and 《B》" the user link spans offsets 4 to 7.
        int startIndex = content.indexOf(xieyi);
        int endIndex = startIndex + xieyi.length();

        spannableString.setSpan(click_user, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With true, 20 is read as density-independent pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This span colours the link by game id and turns off the underline.
        spannableString.setSpan(new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置颜色
                ds.setColor(getColorFromGamid(RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid()));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startIndex = content.indexOf(yinsi);
        endIndex = startIndex + yinsi.length();

        spannableString.setSpan(click_private, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(20, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(){
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置颜色
                ds.setColor(getColorFromGamid(RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid()));
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Bounds are exclusive: ids 11001 to 11999 get the parsed hex colour, and every other id,
     * 11000 included, gets blue.
     */
    private static int getColorFromGamid(int gameid){
        if(gameid > 10000 && gameid < 11000){
            return Color.BLUE;
        }

        if(gameid > 11000 && gameid < 12000){
            return Color.parseColor("#9ACD32");
        }

        return Color.BLUE;
    }

    /**
     * Builds a fresh dialog on each call, finding the layout and view ids by name in the app's
     * resources. Any exception during the build is caught and printed, and the steps after it do
     * not run.
     */
    public static void show(PrivateActivity.prolicyCallback callback){
        try {
            Activity mainActivity = RwAdConstant.iAdSdk.getMainActivity();
            // Same file and key that LogoActivity reads; this one editor is shared by every
            // handler below.
            final SharedPreferences sp = mainActivity.getSharedPreferences(RwAdConstant.userAgreementResult, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = new Dialog(new ContextThemeWrapper(RwAdConstant.iAdSdk.getMainActivity(), android.R.style.Theme_DeviceDefault_Dialog_Alert));
            // Cancelable starts true and is set to false once the dialog has been shown.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置布局
            int resource = mainActivity.getResources().getIdentifier("danji_dialog_policy", "layout", mainActivity.getPackageName());
            dialog.setContentView(resource);

            AssetManager am = RwAdConstant.iAdSdk.getMainActivity().getAssets();
            // Each full text is read only while its field still holds the initial empty literal,
            // so later shows reuse it. If the asset cannot be opened, the field stays empty and
            // the next show tries again.
            if(danji_policy_private_content == ""){
                InputStream in = null;
                try {
                    in = am.open(RwAdConstant.dfPrivatePolicyname);
                    danji_policy_private_content = AppSpUtil.convertStreamToString(in);
                    danji_policy_private_content = danji_policy_private_content.replaceAll("/n", "\n");
                    danji_policy_private_content = danji_policy_private_content.replaceAll("\\{@appname\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_name());
                    danji_policy_private_content = danji_policy_private_content.replaceAll("\\{@company\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_company());
                    danji_policy_private_content = danji_policy_private_content.replaceAll("\\{@mail\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_mail());

                    // Unlike the summary text, the full texts also get {@updatetime} and
                    // {@activetime} from the SDK config.
                    danji_policy_private_content = danji_policy_private_content.replaceAll("\\{@updatetime\\}", RwAdConstant.iAdSdk.getAdSdkConfig().updatetime);
                    danji_policy_private_content = danji_policy_private_content.replaceAll("\\{@activetime\\}", RwAdConstant.iAdSdk.getAdSdkConfig().activetime);

                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(danji_policy_user_content == ""){
                InputStream in = null;
                try {
                    in = am.open(RwAdConstant.dfUserContract);
                    danji_policy_user_content = AppSpUtil.convertStreamToString(in);
                    danji_policy_user_content = danji_policy_user_content.replaceAll("/n", "\n");
                    danji_policy_user_content = danji_policy_user_content.replaceAll("\\{@appname\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_name());
                    danji_policy_user_content = danji_policy_user_content.replaceAll("\\{@company\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_company());
                    danji_policy_user_content = danji_policy_user_content.replaceAll("\\{@mail\\}", RwAdConstant.iAdSdk.getAdSdkConfig().getAdParam().getApp_mail());

                    danji_policy_user_content = danji_policy_user_content.replaceAll("\\{@updatetime\\}", RwAdConstant.iAdSdk.getAdSdkConfig().updatetime);
                    danji_policy_user_content = danji_policy_user_content.replaceAll("\\{@activetime\\}", RwAdConstant.iAdSdk.getAdSdkConfig().activetime);

                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int danji_policy_content = mainActivity.getResources().getIdentifier("danji_policy_content", "id", mainActivity.getPackageName());
            final TextView policyContentView = dialog.findViewById(danji_policy_content);

            int danji_policy_title = mainActivity.getResources().getIdentifier("danji_policy_title", "id", mainActivity.getPackageName());
            final TextView titleView = dialog.findViewById(danji_policy_title);

            int windowWidth = ScreenUtils.getScreenWidth();
            int windowHeight = ScreenUtils.getScreenHeight();
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

            // The side of the square is the shorter screen edge minus 200 px; a 1080×2340 screen
            // gives 880×880.
            int dialogSize = windowHeight;
            if(windowWidth < dialogSize){
                dialogSize = windowWidth;
            }
            dialogSize -= 200;

            params.width = dialogSize;
            params.height = dialogSize;

            int danji_policy_ok = mainActivity.getResources().getIdentifier("danji_policy_ok", "id", mainActivity.getPackageName());
            final TextView okView = dialog.findViewById(danji_policy_ok);

            int danji_policy_title2 = mainActivity.getResources().getIdentifier("danji_policy_title2", "id", mainActivity.getPackageName());
            final TextView title2View = dialog.findViewById(danji_policy_title2);
            // The secondary title starts as the feedback label. On the summary page the ok tag is
            // null, so tapping it opens TellUsDialog.
            title2View.setText("意见与反馈");

            // Shows the user agreement, makes the secondary title offer the privacy policy, sets
            // tag 1 and records the user agreement as read.
            ClickableSpan click_user = new ClickableSpan() {//协议内容
                @Override
                public void onClick(View widget) {
                    title2View.setText(danji_policy_private_title);
                    titleView.setText(danji_policy_user_title);
                    policyContentView.setText(danji_policy_user_content);
                    okView.setTag(1);
                    okView.setText(danji_policy_read_title);
                    editor.putBoolean("danji_policy_user_content", true);
                    editor.apply();
                }
            };

            // Mirror of the user link: shows the privacy policy, sets tag 2 and records it as
            // read.
            ClickableSpan click_private = new ClickableSpan() {//隐私政策
                @Override
                public void onClick(View widget) {
                    title2View.setText(danji_policy_user_title);
                    titleView.setText(danji_policy_private_title);
                    policyContentView.setText(danji_policy_private_content);
                    okView.setTag(2);
                    okView.setText(danji_policy_read_title);
                    editor.putBoolean("danji_policy_private_content", true);
                    editor.apply();
                }
            };

            //底部切换
            title2View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = okView.getTag();
                    if (tag != null) {
                        if (Integer.parseInt(tag.toString()) == 1) {
                            title2View.setText(danji_policy_user_title);
                            titleView.setText(danji_policy_private_title);
                            policyContentView.setText(danji_policy_private_content);
                            okView.setTag(2);
                            editor.putBoolean("danji_policy_private_content", true);
                            editor.apply();
                        } else {
                            title2View.setText(danji_policy_private_title);
                            titleView.setText(danji_policy_user_title);
                            policyContentView.setText(danji_policy_user_content);
                            okView.setTag(1);
                            editor.putBoolean("danji_policy_user_content", true);
                            editor.apply();
                        }
                    } else {
                        TellUsDialog.show();
                    }
                }
            });

            policyContentView.setText(getClickableSpan(dialog.getContext(), click_user, click_private));
            // ClickableSpans respond to taps only with LinkMovementMethod set.
            policyContentView.setMovementMethod(LinkMovementMethod.getInstance());//协议内容可点击

            okView.setOnClickListener(new View.OnClickListener() {//同意，继续
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {//正在查看协议全文时，返回提示页
                        titleView.setText(PolicyDialog.danji_policy_title);
                        okView.setText(danji_policy_read_title2);
                        policyContentView.setText(getClickableSpan(v.getContext(), click_user, click_private));
                        v.setTag(null);
                        title2View.setText("意见与反馈");
                        return;
                    }

                    //需先阅读两份协议才能同意
                    if(RwAdConstant.iAdSdk.isHuawei() || (RwAdConstant.iAdSdk.getIsGameApp() && RwAdConstant.iAdSdk.isXiaomi())){
                        boolean read_user = sp.getBoolean("danji_policy_user_content", false);
                        boolean read_private = sp.getBoolean("danji_policy_private_content", false);

                        if (!read_user && !read_private) {
                            showTips(danji_policy_read_title3 + danji_policy_user_title  + "与" + danji_policy_private_title);
                            return;
                        } else {
                            if (!read_user) {
                                showTips(danji_policy_read_title3 + danji_policy_user_title );
                                return;
                            }

                            if (!read_private) {
                                showTips(danji_policy_read_title3 + danji_policy_private_title );
                                return;
                            }
                        }
                    }

                    //继续使用
                    dialog.dismiss();

                    // With a callback, the caller decides what to store. Without one, only the
                    // first acceptance writes the flag and calls initUM and onUserAgreed, so later
                    // acceptances only dismiss.
                    if(callback != null){   //外部调用
                        callback.accept();
                    }else{                  //自动调用
                        if (!sp.getBoolean(RwAdConstant.userAgreementResult, false)) {  //首次弹框才走
                            editor.putBoolean(RwAdConstant.userAgreementResult, true);
                            editor.apply();
                            RwAdConstant.iAdSdk.initUM(mainActivity);
                            RwAdConstant.iAdSdk.onUserAgreed(mainActivity);
                        }
                    }
                }
            });

            int danji_policy_no = mainActivity.getResources().getIdentifier("danji_policy_no", "id", mainActivity.getPackageName());
            TextView noView = dialog.findViewById(danji_policy_no);
            noView.setOnClickListener(new View.OnClickListener() {//不同意，退出游戏
                @Override
                public void onClick(View v) {
                    // Without a callback, refusal finishes the main activity and ends the process
                    // with status 0.
                    if(callback != null){   //外部调用
                        callback.noAccept();
                        dialog.dismiss();
                    }else {                  //自动调用
                        mainActivity.finish();
                        System.exit(0);
                    }
                }
            });


            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Not-touch-modal lets touches outside the dialog go to the window behind, and
            // watch-outside-touch also reports them to this window.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // Returning true marks as consumed any touch the dialog's views leave unhandled,
            // including those outside reports.
            dialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Set after show, together with cancelable false, so back cannot cancel the dialog.
            dialog.setOnKeyListener(keylistener);
            dialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showTips(String txt) {
        // The toast is shown on the SDK's main activity, the same context the dialog uses.
        Toast.makeText(RwAdConstant.iAdSdk.getMainActivity(), txt, Toast.LENGTH_SHORT).show();
    }
}

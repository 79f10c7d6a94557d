/*
 * Full-screen activity, built entirely in code, that shows a user agreement page from the app's
 * assets in a WebView with an agree button below it. The page path uses the game id from
 * RwAdConstant.iAdSdk's config, read when the instance is constructed. Back key presses are
 * consumed, and agree simply finishes the activity. The inner WebViewClient keeps navigation
 * inside the WebView except for a few schemes handed to other apps, and the lifecycle overrides
 * pause, resume and tear down the WebView.
 */
package com.renritia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renritia.common.RwAdConstant;

public class FloatingWindowProlicyActivity extends Activity {
    private WebView webView;
    private String url = "file:///android_asset/" + RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid() + "/useragreement.html";

    /**
     * 监听回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写回退按钮
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so Back does not close this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //允许布局超出屏幕边界
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // A black RelativeLayout fills the window and centers, vertically, one LinearLayout
        // holding the WebView at index 0 and the agree button at index 1.
        RelativeLayout content = new RelativeLayout(this);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        content.setGravity(Gravity.CENTER_VERTICAL);

        content.setBackgroundColor(Color.BLACK);
        content.setLayoutParams(contentParams);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LinearLayout linearlayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearlayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 0 dp margin is 0 px.
        linearlayoutparams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
        linearlayoutparams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, metrics);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        linearlayout.setBackgroundColor(Color.BLACK);
        linearlayout.setLayoutParams(linearlayoutparams);

        webView = new WebView(this);
        // Fixed height of 500 dp converted to pixels, for example 1500 px at density 3.0.
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics()));
        webView.setLayoutParams(webViewParams);

        linearlayout.addView(webView, 0);

        Button agreeButton = new Button(this);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setText("同 意");
        // setTextSize with a plain float is in sp, so this is 20 sp.
        agreeButton.setTextSize(20);
        agreeButton.setBackgroundColor(Color.parseColor("#4169E1"));
        linearlayout.addView(agreeButton, 1);

        Button privacyButton = new Button(this);
        privacyButton.setGravity(Gravity.CENTER);
        privacyButton.setText("隐私政策");
        privacyButton.setTextColor(Color.BLACK);
        privacyButton.setBackgroundColor(Color.YELLOW);


        Button contactButton = new Button(this);
        contactButton.setGravity(Gravity.CENTER);
        contactButton.setText("联系我们");
        contactButton.setTextColor(Color.BLACK);
        contactButton.setBackgroundColor(Color.WHITE);

        content.addView(linearlayout);
        setContentView(content);

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing only finishes the activity; nothing in this file stores the agreement.
                finish();
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                TellUsDialog.show();
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                FloatingWindowProviderActivity.launch(RwAdConstant.iAdSdk.getMainActivity());
            }
        });




        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript

        webView.getSettings().setJavaScriptEnabled(true);


        // LOAD_NO_CACHE makes each load skip any cached copy of the page.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


        // Wide viewport together with overview mode fits the page's width to the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(false); // 设置内置的缩放控件。

        webView.getSettings().setDisplayZoomControls(false);//隐藏原生的缩放控件


        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);


        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        webSettings.setBlockNetworkImage(false);//是否显示网络图像 显示
        // Mixed content mode exists from API 21; the check uses greater than, so it is set only
        // from API 22 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new LoadWebView());


        //加载需要显示的网页
        webView.loadUrl(url);

    }

    //Web视图
    class LoadWebView extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and above this overload receives every navigation. It hands the URL to the
            // String overload, which opens tel/sms/mailto outside and loads the rest in place.
            shouldOverrideUrlLoading(view, String.valueOf(request.getUrl()));
            return true;
        }

        /**
         * Path used on devices below API 24, and by the request overload above.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // URLs with this prefix open in another app through a browsable VIEW intent.
            if (url.startsWith("http://v.youku.com/")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            } else {
                // Every other URL is loaded in this same WebView.
                view.loadUrl(url);
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            //证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // The initial scale is reset only when the scale grows by more than 7; it becomes
            // old/new as a percent, for example 1.0 to 9.0 gives setInitialScale(11).
            if ((newScale - oldScale) > 7) {
                view.setInitialScale((int) (oldScale / newScale * 100));// 设置初始缩放
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            // resumeTimers and pauseTimers act on JavaScript timers shared by every WebView in the
            // process, not just this one.
            webView.resumeTimers();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // The page is blanked and the history cleared, then the view is removed from its
            // parent before destroy; nulling the field makes the onPause and onResume guards skip
            // it afterwards.
            this.webView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, FloatingWindowProlicyActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

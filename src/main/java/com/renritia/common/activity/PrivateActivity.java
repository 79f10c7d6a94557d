/*
 * Shows a full-screen dialog with a local privacy page in a WebView and two buttons, and reports
 * the user's choice through a static callback. launch stores the callback in a static field and
 * then starts the activity. onCreate builds the view tree in code, configures the WebView and
 * loads an asset page whose folder comes from the SDK config's game id. Either button finishes the
 * activity and then calls accept or noAccept if a callback was set. The back key is consumed, and
 * onDestroy tears the WebView down.
 */
package com.renritia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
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

public class PrivateActivity extends Activity {

    /**
     * Built when the instance is constructed, so the SDK config must already be available when the
     * system creates this activity; the page is read from assets under a folder named by the game
     * id.
     */
    private String url="file:///android_asset/"+ RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid()+"/privateprivacy.html";
    private WebView webView;
    /**
     * Static so that launch, which runs before any instance exists, can hand the callback to the
     * button listeners; each launch replaces the previous callback.
     */
    private static prolicyCallback prolicyCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Replaces all of the window's flags with the no-limits flag alone, so the layout can
        // extend past the screen decorations.
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        RelativeLayout root=new RelativeLayout (this);
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black backdrop behind the box, with the box centered vertically by the
        // gravity set above.
        root.setBackgroundColor( Color.parseColor("#80000000"));
        root.setLayoutParams(mainParams);


        LinearLayout boxView =new LinearLayout(this);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both side margins convert 0 dp to pixels, which is 0 at any density, so the box spans
        // the full width.
        boxParams.leftMargin = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources().getDisplayMetrics());
        boxParams.rightMargin = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 0, this.getResources().getDisplayMetrics() );
        boxView.setOrientation(LinearLayout.VERTICAL);
        boxView.setBackgroundColor( Color.parseColor("#00000000"));
        boxView.setLayoutParams(boxParams);

        webView =new WebView(this);
        // The page area is a fixed 500 dp tall, converted for the current density (1000 px at a
        // density of 2.0); the two buttons follow below it at child indexes 1 and 2.
        ViewGroup.LayoutParams webViewParams = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 500, this.getResources().getDisplayMetrics()));
        webView.setLayoutParams(webViewParams);
        boxView.addView(webView,0);

        Button yesButton =new Button(this);
        yesButton.setGravity(Gravity.CENTER);
        yesButton.setText("同意并继续");
        yesButton.setTextSize(16);
        yesButton.setBackgroundColor( Color.parseColor("#4169E1"));
        boxView.addView(yesButton,1);

        Button noButton =new Button(this);
        noButton.setGravity(Gravity.CENTER);
        noButton.setText("不同意");
        noButton.setTextColor(Color.BLACK);
        noButton.setBackgroundColor( Color.WHITE);
        boxView.addView(noButton,2);



        root.addView(boxView);
        setContentView(root);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity finishes before the callback runs; with no callback set, a click
                // only closes the dialog.
                PrivateActivity.this.finish();
                if(prolicyCallback!=null)
                    prolicyCallback.accept();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the agree button: close first, then report the refusal if a
                // callback exists.
                PrivateActivity.this.finish();
                if(prolicyCallback!=null)
                    prolicyCallback.noAccept();
            }
        });


        // JavaScript is on for the local page; the settings below disable caching, fit the page to
        // the screen width and allow pinch zoom without on-screen zoom controls.
        webView.getSettings().setJavaScriptEnabled(true);


        WebSettings webSettings=webView.getSettings();
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置此属性，可任意比例缩放
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
       //设置WebView是否以概览模式载入页面，即缩放内容以适应屏幕宽度。
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置WebView是否支持缩放。
        webView.getSettings().setSupportZoom(true);
        //设置WebView是否使用其内置的缩放机制
        webView.getSettings().setBuiltInZoomControls(false);
        //该WebView是否显示屏幕缩放控件。
        webView.getSettings().setDisplayZoomControls(false);

        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

//启用WebView文件系统访问。
        webView.getSettings().setAllowFileAccess(true);

        //启用或禁用DOM存储的API。
        webView.getSettings().setDomStorageEnabled(true);


        // 设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //是否阻塞加载网络图片  协议http or https
        webSettings.setBlockNetworkImage(false);
        // Mixed-content mode exists from API 21, but the strict greater-than check applies it only
        // from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Link navigation inside the page goes through LoadWebView before anything loads.
        webView.setWebViewClient(new LoadWebView());
        webView.loadUrl(url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The field is null after onDestroy, so both lifecycle hooks check it; resumeTimers and
        // pauseTimers act on every WebView in the process, not only this one.
        if (webView != null) {
            webView.onResume();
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


    /**
     * 销毁时释放webview
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            // Loads an empty page and clears history before detaching and destroying; the view
            // leaves its parent before destroy, and nulling the field makes the checks in onResume
            // and onPause skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so back does not close the dialog and the user has
            // to press one of the two buttons.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Routes navigation: one fixed video-site prefix and tel, sms and mailto links go to other
     * apps through ACTION_VIEW, and every other URL loads in this WebView.
     */
    class LoadWebView extends WebViewClient {
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 24 and above the system calls this overload, so it applies the string
            // overload's rules to every link.
            shouldOverrideUrlLoading(view, String.valueOf(request.getUrl()));
            // Always reports the request as handled, because the string overload has already
            // dispatched or loaded the URL.
            return true;
        }


        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("http://v.youku.com/")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                PrivateActivity.this.startActivity(intent);
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                // If no app handles the link, the exception is ignored and the link is still
                // reported as handled, so the page stays where it is.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    PrivateActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                }
                return true;
            } else {
                // Other URLs are loaded explicitly into the same WebView.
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
            // Any certificate error cancels the load, so a page with an SSL error is not shown.
            handler.cancel();

        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {// 放大幅度过大时重置初始缩放
            super.onScaleChanged(view, oldScale, newScale);
            // Only a jump of more than 7 resets the initial scale to old/new as a percentage:
            // going from 1.0 to 9.0 gives a difference of 8, so the initial scale becomes
            // (int)(1.0 / 9.0 * 100) = 11.
            if ((newScale - oldScale) > 7) {
                view.setInitialScale((int) (oldScale / newScale * 100));
            }
        }
    }


    public static void launch(Activity activity, prolicyCallback callback) {
        // Stored before the start so the callback is in place by the time a button can be pressed.
        prolicyCallback = callback;

        Intent intent = new Intent(activity, PrivateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * accept follows the agree button and noAccept follows the disagree button, once per click.
     */
    public interface prolicyCallback {
        void accept();
        void noAccept();
    }

}

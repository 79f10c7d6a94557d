/*
 * Shows a full-screen black consent screen holding a 500dp WebView that loads a privacy page from
 * the app's assets, with an agree button underneath. onCreate builds the whole view tree in code,
 * wires the button listeners, configures the WebView and loads the page. onResume and onPause
 * resume and pause the WebView along with its timers, and onDestroy tears it down. Link taps go
 * through the inner LoadWebView client. Back presses are consumed, so the agree button is the
 * screen's own exit, and launch starts the screen from any context in a new task.
 */
package com.renritia.common.activity;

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

public class FloatingWindowProviderActivity extends Activity {
    private WebView webView;
    private String url = "file:///android_asset/" + RwAdConstant.iAdSdk.getAdSdkConfig().getDfgameid() + "/privateprivacy.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plain assignment replaces every existing window flag with this one, which lets the
        // window extend past the screen decorations.
        getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        RelativeLayout layout_parent = new RelativeLayout(this);
        RelativeLayout.LayoutParams params_parent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout_parent.setGravity(Gravity.CENTER_VERTICAL);
        layout_parent.setBackgroundColor(Color.BLACK);
        layout_parent.setLayoutParams(params_parent);


        LinearLayout layout_container = new LinearLayout(this);
        LinearLayout.LayoutParams params_container = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both margins are 0dp, which converts to 0 pixels at any density, so the container spans
        // the full width.
        int leftmargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());

        params_container.leftMargin = leftmargin;
        params_container.rightMargin = rightMargin;
        layout_container.setOrientation(LinearLayout.VERTICAL);
        layout_container.setBackgroundColor(Color.BLACK);
        layout_container.setLayoutParams(params_container);


        webView = new WebView(this);
        // 500dp converted to pixels, for example 1500px at a display density of 3.0. Index 0 puts
        // the WebView above the button added at index 1 in the vertical container.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params_webView = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        webView.setLayoutParams(params_webView);
        layout_container.addView(webView, 0);

        Button confirmButton = new Button(this);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText("同 意");
        confirmButton.setTextSize(20);
        confirmButton.setBackgroundColor(Color.parseColor("#4169E1"));

        Button prolicyButton = new Button(this);
        prolicyButton.setGravity(Gravity.CENTER);
        prolicyButton.setText("用户协议");
        prolicyButton.setTextColor(Color.BLACK);
        prolicyButton.setBackgroundColor(Color.YELLOW);

        Button contactButton = new Button(this);
        contactButton.setGravity(Gravity.CENTER);
        contactButton.setText("联系我们");
        contactButton.setTextColor(Color.BLACK);
        contactButton.setBackgroundColor(Color.WHITE);

        layout_container.addView(confirmButton, 1);

        layout_parent.addView(layout_container);

        setContentView(layout_parent);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only closes this screen; nothing is recorded here.
                FloatingWindowProviderActivity.this.finish();
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindowProviderActivity.this.finish();
                TellUsDialog.show();
            }
        });
        prolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then starts the policy screen from the SDK's main activity
                // rather than from this one, which is already finishing.
                FloatingWindowProviderActivity.this.finish();
                FloatingWindowProlicyActivity.launch(RwAdConstant.iAdSdk.getMainActivity());
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript and file access let the asset page and its scripts run. LOAD_NO_CACHE makes
        // every load bypass the cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Wide viewport together with overview mode fits the page width to the view. Zooming is
        // allowed by gesture only, with no on-screen controls.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);


        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        // Applies only from API 22 upward.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The client is set before loadUrl so that links on the first page already pass through
        // LoadWebView.
        webView.setWebViewClient(new LoadWebView());
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // A blank page is loaded and history cleared before the view is detached. It is
            // removed from its parent before destroy(), and nulling the field makes the later
            // resume and pause guards skip it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so the default back action of finishing the
        // activity does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes link loads. The request overload (API 24+) hands every URL to the string overload,
     * which sends tel:, sms:, mailto: and one fixed http host prefix to an external activity and
     * loads the rest in place.
     */
    class LoadWebView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The string overload's return value is discarded. Returning true tells the WebView
            // the request is handled, because that overload has already loaded the URL itself or
            // started an activity.
            shouldOverrideUrlLoading(view, request.getUrl() + "");
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Matching URLs are opened by an external ACTION_VIEW activity marked BROWSABLE
            // instead of inside this WebView.
            if (url.startsWith("http://v.youku.com/")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
                return true;
            } else if (url.startsWith("tel:")
                    || url.startsWith("sms:")
                    || url.startsWith("mailto:")) {
                // If no app handles the scheme, the exception is swallowed and the link is still
                // reported as handled.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    FloatingWindowProviderActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException activityNotFound) {
                }
                return true;
            }
            // Any other URL loads in place in this same WebView.
            view.loadUrl(url);

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Do not load pages with invalid certificates
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // Only a jump of more than 7 triggers a reset. For example, from 1.0 to 9.0 the
            // initial scale becomes (int)(1/9*100) = 11 percent for the next load.
            if ((newScale - oldScale) > 7) {
                int initialScale = (int) ((oldScale / newScale) * 100);
                view.setInitialScale(initialScale);
            }
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, FloatingWindowProviderActivity.class);
        // NEW_TASK lets a non-activity context, such as an application context, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

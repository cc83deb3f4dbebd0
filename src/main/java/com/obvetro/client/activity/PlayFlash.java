/*
 * Hosts a WebView that plays the page whose URL arrives in the "flashSrc" intent extra. onCreate
 * configures the WebView, exposes a logging bridge to page script and starts the load with the
 * WebView hidden behind the loading overlay. MyWebChromeClient drives the progress bar and reveals
 * the WebView once loading reaches 100. It also moves fullscreen custom views into a separate
 * container, and onHideCustomView takes them back out. The return button and the back key both go
 * through ClosePage, which blanks the WebView and finishes; onDestroy then destroys the WebView.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.MLog;

@SuppressLint("SetJavaScriptEnabled")
public class PlayFlash extends ActivityBase
{
    private RelativeLayout layout_rel_return;

    private LinearLayout mContentView;
    private LinearLayout mFullscreenContainer;
    private View mCustomView = null;
    private WebView mWebView;
    /**
     * Passed as the requested orientation when the two-argument onShowCustomView delegates;
     * nothing in this class reassigns it, so it stays 1.
     */
    private int mOriginalOrientation = 1;
    /**
     * Kept from onShowCustomView so onHideCustomView can tell WebView the fullscreen view has been
     * dismissed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    ProgressBar pb;

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playflash);
        initBaseUI();

        if(layout_rel_loading!=null)
        {
            layout_rel_loading.setVisibility(View.VISIBLE);
        }

        mFullscreenContainer=(LinearLayout) findViewById(R.id.fullscreen_custom_content);
        mContentView = (LinearLayout) findViewById(R.id.main_content);
        mWebView = (WebView) findViewById(R.id.webview_player);

        pb=(ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);

        mWebView.getSettings().setJavaScriptEnabled(true);//允许使用js
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new MyWebChromeClient());
        mWebView.setWebViewClient(new MyWebViewClient());
        // getPhoneAndroidSDK returns 0 when the SDK string cannot be parsed, so in that case
        // hardware acceleration is not requested.
        if(getPhoneAndroidSDK()>=14)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("flashSrc");

        layout_rel_return=(RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ClosePage();
            }
        });


        // Page script reaches this object under the name "AliansBridge"; JSLOG is annotated for
        // script access and forwards each message to MLog.w under the tag "JSLOG".
        mWebView.addJavascriptInterface(new CommChange() { //运行本地的一些方法
            @JavascriptInterface
            public void JSLOG(String vLog) {
                MLog.w("JSLOG", vLog);
            }
        }, "AliansBridge");


        mWebView.loadUrl(url);
        // The WebView stays hidden behind the loading overlay until onProgressChanged reports 100.
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Parses the legacy string form of the SDK level, falling back to 0 when parsing fails.
     */
    private int getPhoneAndroidSDK() {
        int version
                = 0;
        try {
            version = Integer
                    .valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 关闭视频播放器
     */
    private void ClosePage()
    {
        try
        {
            // Loading a blank page replaces the current content before the activity finishes; the
            // catch also calls finish, so the screen closes even if the WebView throws.
            mWebView.loadUrl("about:blank");
            mWebView.destroyDrawingCache();
            finish();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        if(mWebView!=null)
        {
            // Null check covers an onCreate that failed before the WebView was looked up.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    //退出视频播放
    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            // The key event is still handed to the superclass afterwards, and its result is
            // returned.
            ClosePage();
        }
        return super.onKeyDown(keyCode,event);
    }

    class MyWebViewClient extends WebViewClient
    {

    }

    private class MyWebChromeClient extends WebChromeClient
    {

        public void onProgressChanged(WebView view, int progress)
        {
            try
            {
                pb.setProgress(progress);
                // Only a full 100 hides the bar and overlay; a load that stops short leaves the
                // WebView hidden.
                if(progress==100)
                {
                    pb.setVisibility(View.GONE);

                    if(layout_rel_loading!=null)
                    {
                        layout_rel_loading.setVisibility(View.GONE);
                    }

                    mWebView.setVisibility(View.VISIBLE);

                }
                super.onProgressChanged(view, progress);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            try
            {
                // Runs the three-argument version with mOriginalOrientation before the framework
                // default.
                onShowCustomView(view,mOriginalOrientation, callback);

                super.onShowCustomView(view, callback);

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            try
            {
                // A second request while a custom view is showing is refused by telling its
                // callback it was hidden.
                if (mCustomView != null)
                {
                    callback.onCustomViewHidden();
                    return;
                }

                // Below API 14 nothing is added or stored, so a later onHideCustomView finds
                // mCustomView null and returns.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                {
                    mFullscreenContainer.addView(view);
                    mCustomView = view;
                    mCustomViewCallback = callback;
                    mFullscreenContainer.setVisibility(View.VISIBLE);
                    mFullscreenContainer.bringToFront();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

        }

        @Override
        public void onHideCustomView()
        {
            try
            {
                if (mCustomView == null)
                {
                    return;
                }
                mCustomView.setVisibility(View.GONE);

                mFullscreenContainer.removeView(mCustomView);
                mCustomView = null;
                mFullscreenContainer.setVisibility(View.GONE);

            }
            catch(Exception e)
            {
                e.printStackTrace();
                return;
            }

            // Kept in its own try so a failing callback is ignored once the view is already
            // removed; if removal itself threw, the return above skips this.
            try
            {
                mCustomViewCallback.onCustomViewHidden();
            }
            catch(Exception e)
            {

            }
        }

    }
}

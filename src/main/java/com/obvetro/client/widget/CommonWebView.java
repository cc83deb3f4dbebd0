/*
 * Provides a WebView subclass that applies one fixed settings profile from each of its three
 * constructors and logs every URL passed to loadUrl.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvetro.client.util.MLog;

public class CommonWebView extends WebView {

    public CommonWebView(Context context) {
        super(context);
        initialWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialWebView();
    }

    /**
     * Enables JavaScript with automatic window opening, DOM storage, geolocation and file access.
     * It stores databases under the app-private "database" directory and caps the app cache at
     * 1024 * 100 * 1024 = 104857600 bytes. Universal access from file URLs stays off.
     */
    public void initialWebView() {
        WebSettings ws = this.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setAllowFileAccess(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(1024 * 100 * 1024);
        ws.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setAllowFileAccess(true);
        ws.setLoadWithOverviewMode(true);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A scale of 0 leaves the starting zoom to the WebView default, which together with
        // overview mode fits the page to the view width.
        setInitialScale(0);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setVerticalScrollBarEnabled(true);
    }

    @Override
    public void loadUrl(String url) {
        // The URL is logged after loading is requested, as the call returns.
        super.loadUrl(url);
        MLog.i("loadUrl:" + url);
    }
}

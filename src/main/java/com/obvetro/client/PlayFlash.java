/*
 * Loads the page named by the "flashSrc" intent extra into a WebView with JavaScript and plugins
 * enabled. The WebView stays hidden while a progress bar and loading text show, and the chrome
 * client reveals it when progress reaches 100. The same client moves full-screen content into a
 * separate container and takes it out again when hidden. The return button and the Back key both
 * call ClosePage, and onDestroy destroys the WebView.
 */
package com.obvetro.client;

import com.obvetro.client.util.CommChange;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PlayFlash  extends ActivityBase{
	
	private WebView mWebView;
	private View mCustomView = null;
	ImageButton btn_return;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private LinearLayout mContentView;
	
	private LinearLayout mFullscreenContainer;
	/**
	 * Passed as the requested orientation when the two-argument onShowCustomView delegates;
	 * nothing here changes it.
	 */
	private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	ProgressBar pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playflash);
		
		initBaseUI();
		
		if(txt_loading!=null)
		{
			txt_loading.setVisibility(View.VISIBLE);
		}
		mFullscreenContainer = (LinearLayout) findViewById(R.id.fullscreen_custom_content);  
		mContentView = (LinearLayout) findViewById(R.id.main_content);  
      	mWebView = (WebView) findViewById(R.id.webview_player); 
      	btn_return=(ImageButton)findViewById(R.id.btn_return);
      	pb=(ProgressBar) this.findViewById(R.id.pb);
      	
      	
      	pb.setMax(100);
      	WebSettings settings = mWebView.getSettings();
      	settings.setJavaScriptEnabled(true);// 支持js
      	settings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否可以在网页上打开一个新窗口
      	settings.setPluginState(WebSettings.PluginState.ON);// 设為可以使用插件如flash插件
      	settings.setAllowFileAccess(true);// 設置可以訪問文件
      	// From API 16, pages loaded from file URLs cannot read other files or cross-origin
      	// content, even though file access is allowed.
      	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      		settings.setAllowFileAccessFromFileURLs(false);
      		settings.setAllowUniversalAccessFromFileURLs(false);
      	}
      	settings.setLoadWithOverviewMode(true);// 設置打开網頁適應螢幕大小
      	settings.setSupportZoom(true);
      	settings.setBuiltInZoomControls(true);// 設置支持縮放
    	// The inner class named WebViewClient extends WebChromeClient and drives progress and
    	// full-screen views; MyWebViewClient below adds nothing to the default client.
    	mWebView.setWebChromeClient(new WebViewClient());
    	
    	mWebView.setWebViewClient(new MyWebViewClient());
    	// getPhoneAndroidSDK returns 0 when the SDK string cannot be parsed, which skips hardware
    	// acceleration.
    	if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
      	
      	String flashSrc=this.getIntent().getStringExtra("flashSrc");
      	
      	btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ClosePage();
			}

		});
      	
      	
      	// The bridge is added only from API 17, where scripts can call only the methods marked
      	// @JavascriptInterface; JSLOG writes script messages to the warning log.
      	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      	mWebView.addJavascriptInterface(new CommChange() { 
		    @JavascriptInterface
		    public void JSLOG(String ui) { 
		      Log.w("JSLOG",ui); 
		    } 
	
		}, "AliansBridge"); 
      	}
      	
      	mWebView.loadUrl(flashSrc);// 視頻地址
      	// Hidden until onProgressChanged reports 100.
      	mWebView.setVisibility(View.GONE);
    
	}

	private int getPhoneAndroidSDK() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * Loading about:blank replaces the playing content before finishing; the catch still
	 * unregisters and finishes.
	 */
	private void ClosePage() {

		try
		{
			mWebView.loadUrl("about:blank");
			mWebView.destroyDrawingCache();
			unRegisterReciver();
			finish();
			
		}
		catch(Exception e) {
			
			e.printStackTrace();
			unRegisterReciver();
			finish();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {  
          
         switch (keyCode)  
         {  
            case KeyEvent.KEYCODE_BACK:  
            	ClosePage();
	    	    break;  
	    		      
         }  
         return super.onKeyDown(keyCode, event);  
    } 
	
	class MyWebViewClient extends android.webkit.WebViewClient
	{
	}
	private class WebViewClient extends WebChromeClient {
		
		
		 
		public void onProgressChanged(WebView view, int newProgress) {

			try {
				pb.setProgress(newProgress);
				
				
				// At 100 the bar and loading text are hidden and the WebView is shown.
				if(newProgress == 100){
					pb.setVisibility(View.GONE);
					if(txt_loading!=null)
					{
						txt_loading.setVisibility(View.GONE);
					}
					mWebView.setVisibility(View.VISIBLE);
				}
				
				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			try {

				// Delegates to the three-argument version with the stored orientation, then lets
				// the superclass handle the view too.
				onShowCustomView(view, mOriginalOrientation, callback);
				super.onShowCustomView(view, callback);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
		{
			try {
				 
				// A second custom view is refused by reporting it hidden at once, so only one is
				// held at a time.
				if (mCustomView != null)
				{
					callback.onCustomViewHidden();
					return;
				}

				// Below API 14 nothing is added and mCustomView stays null.
				if (android.os.Build.VERSION.SDK_INT >=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					mFullscreenContainer.addView(view);
					 mCustomView = view;
					 mCustomViewCallback = callback;
					 mFullscreenContainer.setVisibility(View.VISIBLE);
					mFullscreenContainer.bringToFront();
				}
				
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onHideCustomView()
		{
			
			try {
				
				// Undoes onShowCustomView: removes the view, clears mCustomView, hides the
				// container, then notifies the saved callback, ignoring any error it throws.
				if (mCustomView == null)return;
				mCustomView.setVisibility(View.GONE);
				mFullscreenContainer.removeView(mCustomView);
				mCustomView = null;
				 mFullscreenContainer.setVisibility(View.GONE);
				 try
				 {
					 mCustomViewCallback.onCustomViewHidden();
				 }
				 catch (Exception e) {
					 
				}
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
			
			
		}
	
	}
	

}

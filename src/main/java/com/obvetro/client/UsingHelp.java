/*
 * Shows a web page inside the app: either the help page for the current day or night mode with the
 * device manufacturer appended, or a notification URL passed in the intent. onCreate reads the
 * night-mode setting, picks the matching layout and builds strWebViewUrl from the "frompage" and
 * "url" extras. It then calls setWebViewContent, which loads the page when a connection is
 * available and otherwise shows a retry row that calls it again.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UsingHelp extends ActivityBase{
	
	ImageButton btn_Back;
	public AvalonWebView myWebViewArt;
	RelativeLayout relativelayout_TryRefresh;
	TextView txtTryRefresh,tit_text;  
	/**
	 * The two help URLs differ only in the isnm flag, "0" for day and "1" for night. Both end with
	 * the manufacturer parameter, which onCreate fills in.
	 */
	String strDayUrl = "http://mobi.helpsite.example/v18/help/helpaddinnew.html?isnm=0&manufacturer=";
	String strNightUrl = "http://mobi.helpsite.example/v18/help/helpaddinnew.html?isnm=1&manufacturer=";
	/**
	 * Stays null when frompage matches no known source or the notification URL is empty, and then
	 * nothing is loaded.
	 */
	String strWebViewUrl;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	
        super.onCreate(savedInstanceState);
		

      Intent intent = getIntent();
       String strFromPage =  intent.getStringExtra("frompage");
       String strUrl = intent.getStringExtra("url");
       // A missing "url" extra becomes empty so the contains and equals calls below can run.
       if(strUrl == null)
       {
    	   strUrl = "";
       }
        IsNightMode = sh.ReadItem("IsNightMode");
		if(IsNightMode.equals("0")){
			setContentView(R.layout.usinghelp);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.usinghelp_2);
		}
		
		txtTryRefresh = (TextView)findViewById(R.id.txtTryRefresh);
        relativelayout_TryRefresh = (RelativeLayout)findViewById(R.id.relativelayout_TryRefresh);
        
        initBaseUI();
        btn_Back = (ImageButton)findViewById(R.id.btn_return);
        btn_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTrace.onClickEvent(view);
            	unRegisterReciver();
            	finish();
            	SetLayout();
            }
        });
        
        myWebViewArt = (AvalonWebView)findViewById(R.id.webviewUsingHelp);
        tit_text = (TextView)findViewById(R.id.tit_text);
		
        txtTryRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				setWebViewContent();
			}
		});
        
        
        // For help pages, the lowercased manufacturer is appended; for example, "Samsung" adds
        // "samsung". The day or night URL is then chosen by IsNightMode.
        if(strFromPage != null && (strFromPage.equals("setting") || strFromPage.equals("mylibrary")))
        {
        	strDayUrl += Build.MANUFACTURER.toLowerCase();
        	strNightUrl += Build.MANUFACTURER.toLowerCase();
        	if(IsNightMode.equals("0")){
        		strWebViewUrl = strDayUrl;
			}else{
				strWebViewUrl = strNightUrl;
			}
        	tit_text.setText("使用帮助");
        }
        else if(strFromPage != null && strFromPage.equals("notify"))
        {
        	// The mode flag is joined with "&" when the URL already has a query and with "?"
        	// otherwise; for example, "page?id=5" in day mode becomes "page?id=5&isnm=0".
        	String strSep = strUrl.contains("?") ? "&" : "?";
        	if(strUrl.equals("")){
        		strWebViewUrl = null;
        	}else if(IsNightMode.equals("0")){
        		strWebViewUrl = strUrl+strSep+"isnm=0";
			}else{
				strWebViewUrl = strUrl+strSep+"isnm=1";
			}
        	tit_text.setText("官方通知");
        }
        myWebViewArt.setWebViewClient(new WebViewClient() {
    		
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			
    			view.loadUrl(url);         
    			return true; 
    			
    			
    		}
    		
    	});
        setWebViewContent();
    }
    
    public void setWebViewContent(){
        // Without a connection, the web view is hidden and the retry row shown; tapping
        // txtTryRefresh calls this method again.
        if(GetConnection2()){
        	relativelayout_TryRefresh.setVisibility(View.GONE);
        	
            myWebViewArt.SetWebViewSelectText(true);
        	myWebViewArt.setFocusableInTouchMode(false);
        	myWebViewArt.setFocusable(false);


            
            // A null or empty URL loads nothing, though the web view is still made visible.
            if(strWebViewUrl != null && !strWebViewUrl.equals(""))
            {
            	myWebViewArt.loadUrl(strWebViewUrl);
            }
            
            myWebViewArt.setVisibility(View.VISIBLE);
        }
        else
        {
        	myWebViewArt.setVisibility(View.GONE);
        	ShowTiShi("网络连接异常", 3000, true);
        	relativelayout_TryRefresh.setVisibility(View.VISIBLE);
        }
    	
    }

    
}

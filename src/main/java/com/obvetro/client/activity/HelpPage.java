/*
 * Shows the help page for the current help type in a WebView and styles the screen for day or
 * night mode. onCreate reads the night-mode flag and the optional "helptype" intent extra, then
 * builds the page URL from the server host with both values as query parameters. It loads that URL
 * when the network is available; otherwise it shows the refresh control, whose click retries the
 * same URL. The WebView stays hidden until the progress callback reports 100.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.CommChange;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 使用帮助页
 */
public class HelpPage extends ActivityBase {

	WebView webviewArt;
	TextView txt_tit;
	ImageButton btn_return;
	RelativeLayout layout_rel_head,layout_classlist;
	private RelativeLayout layout_rel_return;
	ProgressBar pb;
	String url;
	String helptype = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae = "HelpPage";
		super.onCreate(savedInstanceState);
		IsNightMode = sh.ReadItem("IsNightMode");
		// A missing extra becomes "" so the URL ends in "id=" rather than "id=null", which Java
		// string concatenation would produce for a null.
		helptype=getIntent().getStringExtra("helptype");
		if (helptype==null){
			helptype="";
		}
		if (IsNightMode.equals("0")) {
			setContentView(R.layout.helppage);
		} else if (IsNightMode.equals("1")) {
			setContentView(R.layout.helppage);
		}

		initBaseUI();
		
		// 绑定对象
		webviewArt = (WebView) findViewById(R.id.webviewArt);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		
		btn_return = (ImageButton) findViewById(R.id.btn_return);
		
		layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		pb = (ProgressBar) findViewById(R.id.pb);
		// The maximum matches the 0 to 100 range that onProgressChanged passes in, where 100
		// triggers the reveal.
		pb.setMax(100);
		// 绑定webveiw属性
		final WebSettings webSettings = webviewArt.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webviewArt.setWebChromeClient(new WebViewClient());
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		// Returning false leaves the event unconsumed, so the click listener below still fires.
		// DOWN dims the button to 0.2, and UP restores the resting alpha that
		// setResourceByIsNightMode uses (1.0 for day, 0.4 for night).
		layout_rel_return.setOnTouchListener(new RelativeLayout.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				NBSEventTrace.onTouchEvent(v, event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btn_return.setAlpha(0.2f);
					break;
				case MotionEvent.ACTION_UP:
					if (IsNightMode.equals("0")) {
						btn_return.setAlpha(1.0f);
					} else {
						btn_return.setAlpha(0.4f);
					}
					break;
				}
				return false;
			}
		});
		layout_rel_return
				.setOnClickListener(new RelativeLayout.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						finish();

					}
				});
		// A retry happens only while connected; it hides the control and reloads the url field
		// assigned later in onCreate.
		txt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (NetworkManager.isConnection()) {
					txt_refresh.setVisibility(View.GONE);
					webviewArt.loadUrl(url);
				}
			}
		});
		// 绑定与与页面交互时调用本地代码的地方 AliansBridge作为js中调用java的转换名 后面跟的是类型
		webviewArt.addJavascriptInterface(new CommChange() {

		}, "AliansBridge");
		// For example, night mode "1" with no help type gives urlHost +
		// "/help/help.html?isnm=1&id=".
		url = RequestServerUtil.urlHost+"/help/help.html?isnm=" + IsNightMode + "&id="
				+ helptype;
		
		MLog.i("使用帮助", url);
		if (NetworkManager.isConnection()) {
			webviewArt.loadUrl(url);
		} else {
			txt_refresh.setVisibility(View.VISIBLE);
		}
		// The page stays invisible until progress reaches 100; colour 0 gives the view a
		// transparent background.
		webviewArt.setVisibility(View.GONE);
		webviewArt.setBackgroundColor(0);
		// Runs after every view above is bound, because the override touches the return button,
		// the header, the list layout and the title.
		setResourceByIsNightMode(IsNightMode);
		
		
	}
	
	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		// Only "0" selects the day colours; any other value takes the night branch.
		if (isNightMode.equals("0")) {
			btn_return.setAlpha(1.0f);
			layout_rel_head
					.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
			layout_classlist
			.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
		} else {
			btn_return.setAlpha(0.4f);
			layout_rel_head
					.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
			layout_classlist
			.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg_1));
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and then still passes the key to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chrome client that drives the progress bar. When a load reaches 100, it hides the bar and
	 * any loading layout and makes the WebView visible. Exceptions are printed and then swallowed.
	 */
	private class WebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				pb.setProgress(newProgress);
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);

					if (layout_rel_loading != null) {
						layout_rel_loading.setVisibility(View.GONE);
					}
					webviewArt.setVisibility(View.VISIBLE);
				}

				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

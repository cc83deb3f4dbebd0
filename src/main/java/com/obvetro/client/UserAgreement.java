/*
 * Displays the user agreement bundled at assets/www/UserAgreement.html in an AvalonWebView,
 * choosing a day or night layout from the stored IsNightMode value; the back button and the back
 * key both unregister the receiver and finish.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class UserAgreement extends ActivityBase {

	 ImageButton btn_Back;
	 AvalonWebView myWebView;

	@Override
	public void onCreate(Bundle icicle) {
		MobclickAgentPageNmae="UserAgreement";
		super.onCreate(icicle);
		try {
			IsNightMode = sh.ReadItem("IsNightMode");
			
			// Only "0" and "1" are handled; any other value leaves myWebView null, so the next
			// call throws and the catch block ends setup.
			if (IsNightMode.equals("0") == true) {
				setContentView(R.layout.useragreement);
				myWebView = (AvalonWebView) findViewById(R.id.webview);

			} else if (IsNightMode.equals("1") == true) {
				setContentView(R.layout.useragreement_1);
				myWebView = (AvalonWebView) findViewById(R.id.webview);
				
			}
			
			myWebView.getSettings().setJavaScriptEnabled(true);
			// GB2312 is the fallback encoding for pages that do not declare their own charset.
			myWebView.getSettings().setDefaultTextEncodingName("GB2312");
			
			btn_Back = (ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					unRegisterReciver();
					finish();
				}
			});
			
			myWebView.loadUrl("file:///android_asset/www/UserAgreement.html");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			unRegisterReciver();
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

/*
 * Shows the user agreement in an AvalonWebView, styles the screen for night or day mode, and
 * appends that mode to the page address as the isnm query value before loading it.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.avalon.AvalonWebView;

public class UserAgreement extends ActivityBase {
	//布局
	private RelativeLayout layoutAll;
	//控件
	private TextView titText;
	//WebView
	AvalonWebView myWebView;
	//左上角标题返回控件
	RelativeLayout layout_rel_return ;
	//用户协议地址
	String strMylibHelpWeiXinUrl = "https://mobi.example/help/UserAgreement.html";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the base class already holds this page name while its
		// own onCreate runs.
		MobclickAgentPageNmae = "UserAgreement";
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.useragreement);
			myWebView = (AvalonWebView) findViewById(R.id.webview);
			myWebView.getSettings().setJavaScriptEnabled(true);
			// Pages that declare no encoding are decoded as GB2312.
			myWebView.getSettings().setDefaultTextEncodingName("GB2312");
			layout_rel_return = (RelativeLayout)this.findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			layoutAll=(RelativeLayout)this.findViewById(R.id.layoutAll);

			titText = (TextView)this.findViewById(R.id.tit_text);
			//夜间模式
			setResourceByIsNightMode(IsNightMode);

			//根据夜间模式添加参数
			if(IsNightMode.equals("0")){
				strMylibHelpWeiXinUrl = strMylibHelpWeiXinUrl+"?isnm=0";
			}else{
				strMylibHelpWeiXinUrl = strMylibHelpWeiXinUrl+"?isnm=1";
			}
			myWebView.loadUrl(strMylibHelpWeiXinUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 键盘点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the activity, and the key is still passed to super, whose result is
		// returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			// Needs layoutAll, myWebView and titText, which onCreate binds before calling this; a
			// null view is caught and the rest is skipped.
			super.setResourceByIsNightMode(IsNightMode);

			if(IsNightMode.equals("1")){
				layoutAll.setBackgroundColor(Color.parseColor("#2B2C30"));
				myWebView.setBackgroundColor(Color.parseColor("#2B2C30"));
				titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
			} else {
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				myWebView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				titText.setTextColor(getResources().getColor(R.color.color_head_title));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

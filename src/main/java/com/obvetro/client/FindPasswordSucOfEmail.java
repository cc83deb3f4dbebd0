/*
 * Confirmation screen shown after a reset email has been sent. It chooses the layout from the
 * night mode setting and shows the address from the intent's email extra after a fixed prefix.
 * Both the return button and the back key close it with finish followed by SetLayout.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FindPasswordSucOfEmail extends ActivityBase {
	
	
	EditText TextView_showEmail;
	ImageButton btn_return;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		MobclickAgentPageNmae = "FindPasswordSucOfEmail"; //统计页面名称
		
		super.onCreate(savedInstanceState);
		
		// The setting is read again from sh before it is used to choose the layout.
		IsNightMode = sh.ReadItem("IsNightMode");
		
		String strEmail = getIntent().getStringExtra("email");
		
		if(IsNightMode.equals("0"))
			setContentView(R.layout.findpasswordsuccessofemail);
		else if(IsNightMode.equals("1"))
			setContentView(R.layout.findpasswordsuccessofemail_1);
		
		TextView_showEmail = (EditText)findViewById(R.id.textview_showemail);
		TextView_showEmail.setText("\u5df2\u53d1\u9001\u91cd\u7f6e\u5bc6\u7801\u786e\u8ba4\u90ae\u4ef6\u81f3\uff1a" + strEmail);
		btn_return = (ImageButton)findViewById(R.id.btn_return);
		
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
				SetLayout();
			}
		});
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch(keyCode)
	    {
	   		// The event still reaches the base class after the page is closed.
	   		case KeyEvent.KEYCODE_BACK:
	   			finish();
				SetLayout();
	   			break;
	    }
		return super.onKeyDown(keyCode, event);
	}
}

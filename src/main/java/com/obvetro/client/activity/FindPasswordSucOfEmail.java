/*
 * Shows a confirmation that a password reset email was sent to the address in the "email" extra,
 * in day or night colors. The return button and the back key both finish the activity.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

public class FindPasswordSucOfEmail extends ActivityBase{
    EditText TextView_showEmail;
	RelativeLayout layout_rel_return;//返回按钮
	private RelativeLayout RelativeLayout01;
	private TextView tit_text;
	private TextView txt;
	private ImageView imageview_emailico;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the page name is already set while the base class's
		// onCreate runs.
		MobclickAgentPageNmae = "FindPasswordSucOfEmail";
		super.onCreate(savedInstanceState);
		String email = getIntent().getStringExtra("email");
		setContentView(R.layout.findpasswordsuccessofemail);
		initBaseUI();
		TextView_showEmail = (EditText)findViewById(R.id.textview_showemail);
		// A missing extra makes the concatenation show the text null.
		TextView_showEmail.setText("已发送重置密码确认邮件至："+email);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FindPasswordSucOfEmail.this.finish();
			}
		});
        RelativeLayout01= (RelativeLayout)findViewById(R.id.RelativeLayout01);
        tit_text = (TextView) findViewById(R.id.tit_text);
        txt = (TextView) findViewById(R.id.txt);
        imageview_emailico = (ImageView) findViewById(R.id.imageview_emailico);
		// Called after the views are looked up because it dereferences them; layoutRelHead is
		// inherited from ActivityBase.
		setResourceByIsNightMode(IsNightMode);
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		// "0" picks the light background, email icon and head shape; any other value picks the
		// night set.
		if(IsNightMode.equals("0")){
			RelativeLayout01.setBackgroundColor(0xfff5f5f5);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
			txt.setTextColor(0xff999999);
			
			imageview_emailico.setImageResource(R.drawable.email);
			layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg);

		}else{
			RelativeLayout01.setBackgroundColor(0xff2b2c30);
			tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
			txt.setTextColor(0xff666666);
			imageview_emailico.setImageResource(R.drawable.email_night);
			layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1);
		}
	}
	/**
	 * The activity is finished and the key event is still passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

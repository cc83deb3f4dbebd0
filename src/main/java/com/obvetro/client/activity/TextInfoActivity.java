/*
 * Shows a title and a text body passed in the intent, with a return row that finishes the activity
 * and colors that follow night mode.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;

import java.net.URLDecoder;

public class TextInfoActivity extends ActivityBase{
	private RelativeLayout layout_rel_return;
	private RelativeLayout layout_rel_head;
	private RelativeLayout RelativeLayout01;
	private TextView txt_tit;
	private TextView tvContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_text);
		// initView runs first because initData writes into the views it finds.
		initView();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "全文";
		}
		txt_tit.setText(title);
		String content = getIntent().getStringExtra("content");
		try {
			// URL-decodes the body, so "a%20b+c" becomes "a b c". If decoding throws, as with a
			// stray "%" or a missing extra, the raw extra is shown instead.
			content = URLDecoder.decode(content);
		} catch (Exception e) {
			content = getIntent().getStringExtra("content");
		}
		tvContent.setText(content);
	}

	private void initView() {
		initBaseUI();
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvContent = findViewById(R.id.tv_content);
		txt_tit = (TextView) findViewById(R.id.txt_tit);
		RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		// Called once every view has been found, because the override sets their colors.
		setResourceByIsNightMode(IsNightMode);
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			// Only "1" selects night colors and any other value gets the day colors; the
			// surrounding try also catches a null mode or a missing view.
			if (IsNightMode.equals("1")) { //夜间模式
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				RelativeLayout01.setBackgroundResource(R.color.color_container_bg_1);
				tvContent.setTextColor(getResources().getColor(R.color.text_tit_night));
			}else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				RelativeLayout01.setBackgroundResource(R.color.color_container_bg);
				tvContent.setTextColor(0xff333333);
				tvContent.setTextColor(getResources().getColor(R.color.text_tit));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

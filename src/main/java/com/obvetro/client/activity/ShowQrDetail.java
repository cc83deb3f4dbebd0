/*
 * Shows a translucent screen with a QR code encoding the intent's "url", the "name" text, and the
 * "photo" image loaded into an icon; tapping the root layout closes it. initView must run before
 * initData, because initData fills the views that initView finds. A missing url or name closes the
 * screen at once.
 */
package com.obvetro.client.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.QrCodeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

//显示二维码
public class ShowQrDetail extends ActivityBase{
	ImageView iv_icon, iv_qr;
	TextView tv_name, tv_instruction;
	RelativeLayout RelativeLayout01;
	String url, name, photo;
	Bitmap bitmap;
	int width=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The theme is set before initView calls setContentView, because a theme applied after the
		// layout is inflated does not restyle it.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		initView();
		initData();
	}
	
	private void initView() {
		try {
			setContentView(R.layout.layout_showqrdetail);		
			
			iv_icon = (ImageView) findViewById(R.id.iv_icon);
			iv_qr = (ImageView) findViewById(R.id.iv_qr);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_instruction = (TextView) findViewById(R.id.tv_instruction);
			RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
			RelativeLayout01.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				} 
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData() {				
		try {
			url = this.getIntent().getStringExtra("url");
			name = this.getIntent().getStringExtra("name");
			width = this.getResources().getDisplayMetrics().widthPixels;
			photo = this.getIntent().getStringExtra("photo");


			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
				//二维码宽高减100
				int widthImage = width - DensityUtil.dip2px(getApplicationContext(), 100.0F);
				bitmap = QrCodeUtils.create2DCode(url, widthImage);
				iv_qr.setImageBitmap(bitmap);
				ImageLoader.getInstance().displayImage(photo, iv_icon, ImageUtil.userHeadOptions);
				tv_name.setText(name);
			} else {
				finish();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// bitmap stays null when the screen closed early or creation failed; otherwise recycling
		// frees its pixel memory.
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}
	 
}

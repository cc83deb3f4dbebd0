/*
 * Shows one help image in a day or night layout, with a back button. Both the back button and the
 * back key go through ClosePage, which finishes the activity and recycles the loaded bitmap a
 * second later.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.ImageBitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WebWriteWrokHelp extends ActivityBase {
	ImageView image_help;
	ImageButton btn_Back;

	ImageBitmapUtil imageBitmapUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		MobclickAgentPageNmae = "WebWriteWrokHelp";//给友盟使用
		super.onCreate(savedInstanceState);
		try {
			// Only "0" and "1" choose a layout, but any value other than "0" loads the night
			// image.
			IsNightMode = sh.ReadItem("IsNightMode");
			if (IsNightMode.equals("0")) {
				setContentView(R.layout.webworkhelp);
			} else if (IsNightMode.equals("1")) {
				setContentView(R.layout.webworkhelp_1);
			}
			
			// Keeps the bitmap it loads so that ClosePage can recycle it.
			imageBitmapUtil = new ImageBitmapUtil();

			image_help = (ImageView) findViewById(R.id.image_help);
			if (IsNightMode.equals("0")) {
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp));
			} else {
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp_1));
			}
			btn_Back = (ImageButton) findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void ClosePage(){
		try {
			finish();
			// Recycling waits 1000 ms after finish() so that the image is not released while the
			// closing page still draws it.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					imageBitmapUtil.RecycleBitmap();  //回收图片资源
				}
				}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs ClosePage and is then still passed to the default key handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				ClosePage();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

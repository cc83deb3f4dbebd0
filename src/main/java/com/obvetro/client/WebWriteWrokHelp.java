/*
 * Shows a single help image and closes on the back button or the hardware back key. The layout and
 * drawable are chosen from the stored "IsNightMode" value. Closing goes through ClosePage, which
 * finishes the activity and later recycles the bitmap loaded through imageBitmapUtil.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.ImageBitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WebWriteWrokHelp extends ActivityBase{
	
	/**
	 * Created in onCreate and used again by ClosePage to recycle the bitmap it produced, so it
	 * must be set before any close happens.
	 */
	ImageBitmapUtil imageBitmapUtil =null;
	ImageView image_help;
	ImageButton btn_Back;//返回
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="WebWriteWrokHelp";
		super.onCreate(savedInstanceState);
		try
		{
			IsNightMode=sh.ReadItem("IsNightMode");
			if(IsNightMode.equals("0"))
				setContentView(R.layout.webworkhelp);
			else if(IsNightMode.equals("1"))
				setContentView(R.layout.webworkhelp_1);
			imageBitmapUtil =new ImageBitmapUtil(WebWriteWrokHelp.this);
			image_help=(ImageView)findViewById(R.id.image_help);
			if(IsNightMode.equals("0"))
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp));
			else
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webworkhelp_1));
			
			btn_Back=(ImageButton)findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/** 关闭当前页面 */
	private void ClosePage()
	{
		try {
		
			unRegisterReciver();
			finish();
			SetLayout();
			
			// The recycle call is posted 1000 ms later instead of run here, so it happens only
			// after finish() and SetLayout() have returned.
			Handler handler=new Handler();
			Runnable ra = new Runnable() {
				@Override
				public void run() {
					imageBitmapUtil.RecycleBitmap();
				}
			};
			handler.postDelayed(ra, 1000);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK://虚拟键盘的后退
			ClosePage();
			break;
		}
		// ClosePage has already run for the back key, yet the event is still passed on to the base
		// handler.
		return super.onKeyDown(keyCode, event);
	}
}

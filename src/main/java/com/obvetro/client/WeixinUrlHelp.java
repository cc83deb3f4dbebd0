/*
 * Shows a help image in day or night form and offers a shortcut that launches the app with package
 * "com.tencent.mm" when it is installed. Before launching, a background thread sends an analytics
 * request through GetDataString. When the package is missing, a 3000 ms tip is shown instead.
 * Closing finishes the page, then recycles the image bitmap 1000 ms later.
 */
package com.obvetro.client;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.util.ImageBitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WeixinUrlHelp extends ActivityBase{
	
	/**
	 * Created in onCreate; the delayed runnable in ClosePage recycles its bitmap.
	 */
	ImageBitmapUtil imageBitmapUtil =null;
	
	ImageView image_help;
	RelativeLayout layout_relat_toweixin;
	
	ImageButton btn_Back;//返回
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="WeixinUrlHelp";
		super.onCreate(savedInstanceState);
		try
		{
			IsNightMode=sh.ReadItem("IsNightMode");
			if(IsNightMode.equals("0"))
				setContentView(R.layout.weixinurlhelp);
			else if(IsNightMode.equals("1"))
				setContentView(R.layout.weixinurlhelp_1);
			initBaseUI();
			imageBitmapUtil = new ImageBitmapUtil(WeixinUrlHelp.this);
			image_help=(ImageView)findViewById(R.id.image_help);
			if(IsNightMode.equals("0"))
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp));
			else
				image_help.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.weixinurlhelp_1));
			
			layout_relat_toweixin=(RelativeLayout)findViewById(R.id.layout_relat_toweixin);
			btn_Back=(ImageButton)findViewById(R.id.btn_return);
			btn_Back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});
			layout_relat_toweixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {

						if(comm.IsInstalledAPK("com.tencent.mm"))
						{
							// The request runs on its own thread, so the tap handler can go on to
							// start the launch without waiting for a reply.
							Thread  thread  = new Thread(new Runnable(){
								public void run()
								{
									// The query string is CommClass.urlparam followed by a fixed
									// event parameter.
									String strUrl="/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event=00005&";
									GetDataString(strUrl);	
								}   
							});
							thread.start(); 
							 Intent intent = new Intent();
							 // The component names the launcher activity explicitly, and
							 // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
							 ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							 intent.setAction(Intent.ACTION_MAIN);
							 intent.addCategory(Intent.CATEGORY_LAUNCHER);
							 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							 intent.setComponent(cmp);
							 startActivityForResult(intent, 0);
						}
						else
							ShowTiShi("你的手机未安装微信客户端！",3000,true);
					} catch (Exception e) {
						e.printStackTrace();
					}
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
			
			Handler handler=new Handler();
			Runnable ra = new Runnable() {
				@Override
				public void run() {
					imageBitmapUtil.RecycleBitmap();
				}
			};
			// Recycling waits 1000 ms, until after finish() and SetLayout() have been called.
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
		// The back key still reaches the base handler after ClosePage.
		return super.onKeyDown(keyCode, event);
	}
}

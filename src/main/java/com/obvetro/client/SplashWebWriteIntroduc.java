/*
 * Shows a four-image introduction screen and, on the first touch anywhere, records the key
 * ShowWebWriteHandIntent through sh, opens MyLibrary and closes itself. onCreate loads the images
 * through one ImageBitmapUtil, which ClosePage later asks to recycle them one second after
 * finishing. The IsClosePage flag makes the touch path run once, while the back key goes straight
 * to ClosePage without writing the key or opening MyLibrary.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.ImageBitmapUtil;

public class SplashWebWriteIntroduc extends ActivityBase {

	ImageView imageintroduc_1;
	ImageView imageintroduc_2;
	Button imageintroduc_3;
	Button imageintroduc_4;
	/**
	 * Set on the first handled touch, so the later down, move and up events of the same gesture
	 * fall through to the base handler instead of launching MyLibrary again.
	 */
	boolean IsClosePage = false;
	ImageBitmapUtil imageBitmapUtil = null;
	@Override
	public void onCreate(Bundle icicle) {
		MobclickAgentPageNmae="WebNewHelp";
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			setContentView(R.layout.webcutintroduc);
			// Kept in a field because ClosePage uses this same instance to recycle what it loads
			// here.
			imageBitmapUtil = new ImageBitmapUtil(this);
			imageintroduc_1 =(ImageView)findViewById(R.id.imageintroduc_1);
			imageintroduc_2 =(ImageView)findViewById(R.id.imageintroduc_2);
			imageintroduc_3 =(Button)findViewById(R.id.imageintroduc_3);
			imageintroduc_4 =(Button)findViewById(R.id.imageintroduc_4);
			imageintroduc_1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webcutintro1));
			imageintroduc_2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webcutintro2));
			imageintroduc_3.setBackgroundDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.webcutintro3));
			imageintroduc_4.setBackgroundDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.webcutintro4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

 	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try {			
			Log.i("IsClosePage", "IsClosePage:" + IsClosePage);
			if(IsClosePage==false)
			{
				 
					sh.WriteItem("ShowWebWriteHandIntent", "ShowWebWriteHandIntent"); 
					IsClosePage=true;				 
					Intent itent=new Intent();
					itent.setClass(this,MyLibrary.class);
					startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage(); 
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return super.onTouchEvent(event);
	}
	
	
	private void ClosePage() {
		try { 
			unRegisterReciver();
			finish();
			SetLayout();
			// Recycling is deferred 1000 ms on a Handler, so it runs after finish has been called
			// and not during this same pass.
			new Handler().postDelayed(new Runnable() {
				public void run() {
						imageBitmapUtil.RecycleBitmap();
						imageBitmapUtil.RecycleDrawable();			
				}
			},1000);
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
 
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {  
        case KeyEvent.KEYCODE_BACK:  
        	ClosePage();  
            break;  
        default:  
            break;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  
}

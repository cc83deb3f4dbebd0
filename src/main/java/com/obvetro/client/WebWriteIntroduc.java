/*
 * Shows a portrait introduction screen with three images. The first touch writes the
 * ShowWebWriteHandIntent item, opens Main with no animation and closes this screen. Back closes
 * the screen without opening Main or writing the item. Closing releases the bitmaps one second
 * after finish.
 */
package com.obvetro.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.ImageBitmapUtil;

public class WebWriteIntroduc extends ActivityBase {

	ImageView imageintroduc_1,imageintroduc_2,imageintroduc_3;
	ImageBitmapUtil imageBitmapUtil = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        this.MobclickAgentPageNmae = "WebNewHelp";
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(1);//设定纵屏
        
        // Any failure while loading the layout or bitmaps is only logged, and the screen stays
        // open with whatever was set.
        try{
        	setContentView(R.layout.webwriteintroduc);
        	imageBitmapUtil = new ImageBitmapUtil(WebWriteIntroduc.this);
        	
            imageintroduc_1 = (ImageView)findViewById(R.id.imageintroduc_1);
            imageintroduc_2 = (ImageView)findViewById(R.id.imageintroduc_2);
            imageintroduc_3 = (ImageView)findViewById(R.id.imageintroduc_3);
           
            imageintroduc_1.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webwriteintroduc_1));
            imageintroduc_2.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webwriteintroduc_2));
            imageintroduc_3.setImageBitmap(imageBitmapUtil.GetImageBitmap(R.drawable.webwriteintroduc_3));
            
        }catch(Exception err){
        	err.printStackTrace();
        }
        
    }
	
    /**
     * A single tap delivers several touch events, such as down and up. This flag makes only the
     * first one write the item, start Main and close the page.
     */
    boolean IsClosePage = false;
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		try{
			Log.i("IsClosePage","IsClosePage:" + IsClosePage);
			if(IsClosePage ==false){
				sh.WriteItem("ShowWebWriteHandIntent","ShowWebWriteHandIntent");//写入配置显示此页后，不再显示此页
				IsClosePage = true;
				
				Intent itent = new Intent();
				itent.setClass(WebWriteIntroduc.this, Main.class);
				WebWriteIntroduc.this.startActivity(itent);
				WebWriteIntroduc.this.overridePendingTransition(-1, -1);//无动画
				
				ClosePage();
			}
					
		}catch(Exception e){
			e.printStackTrace();
		}
		// The base handler's result is returned whether or not the page closed.
		return super.onTouchEvent(event);
	}
    
    private void ClosePage(){ 
    	try{
    		MobclickAgentPageEnd();//统计时长
    		unRegisterReciver();//注销公共广播
    		finish();//关闭页面
    		SetLayout();//设置布局
	        //1秒后回收资源
            new Handler().postDelayed(new Runnable() { 
            	public void run() { 
            		imageBitmapUtil.RecycleBitmap();//回收资源函数
            	} 
            }, 1*1000); //1秒
            
        }catch(Exception err){
        	err.printStackTrace();
        }  	
    }
    


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch(keyCode)
		{
		// The back key does not set IsClosePage, and super.onKeyDown still runs after ClosePage.
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

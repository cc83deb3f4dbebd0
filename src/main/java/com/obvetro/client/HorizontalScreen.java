/*
 * A settings screen that lets the user pick one of three screen orientation lock values, "-1", "0"
 * or "1", each bound to a row of the layout. Tapping a row applies that value to the activity,
 * stores it under "LockScreen" and marks that row's radio image. Leaving by the return button or
 * the back key first tells any open Setting and SettingGeneral screens that data changed, then
 * finishes.
 */
package com.obvetro.client;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvetro.util.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class HorizontalScreen extends ActivityBase {	
	
	
	ImageButton btn_Back;
	RelativeLayout layout_rel_hori1;
	RelativeLayout layout_rel_hori2;
	RelativeLayout layout_rel_hori3;
	ImageView image_radio1;
	ImageView image_radio2;
	ImageView image_radio3;

    @Override
    public void onCreate(Bundle savedInstanceState){
    	//设置当前界面的名称
    	MobclickAgentPageNmae="HorizontalScreen";
        super.onCreate(savedInstanceState);
        
        // The stored IsNightMode flag picks the layout: "0" gives the day layout, "1" the night
        // one.
        IsNightMode = sh.ReadItem("IsNightMode");
        if(IsNightMode.equals("0")){
			setContentView(R.layout.horizontalscreen);
		}else if(IsNightMode.equals("1")){
			setContentView(R.layout.horizontalscreen_1);
		}
        
        btn_Back = (ImageButton) findViewById(R.id.btn_return);
        layout_rel_hori1=(RelativeLayout) findViewById(R.id.layout_rel_hori1);
        layout_rel_hori2=(RelativeLayout) findViewById(R.id.layout_rel_hori2);
        layout_rel_hori3=(RelativeLayout) findViewById(R.id.layout_rel_hori3);
        
        image_radio1=(ImageView) findViewById(R.id.image_radio1);
        image_radio2=(ImageView) findViewById(R.id.image_radio2);
        image_radio3=(ImageView) findViewById(R.id.image_radio3);
        


        btn_Back.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {		
                NBSEventTrace.onClickEvent(v);
                ClosePage();  	
			}
        });
        
        layout_rel_hori1.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {		
                NBSEventTrace.onClickEvent(v);
                // Each row sets the shared LockScreen field before applying it, so the field
                // always holds the last choice.
                LockScreen="-1";
                setLockScreenValue(LockScreen);
			}
        });
        
        layout_rel_hori2.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {		
                NBSEventTrace.onClickEvent(v);
                LockScreen="0";
                setLockScreenValue(LockScreen);
			}
        });
        
        layout_rel_hori3.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {		
                NBSEventTrace.onClickEvent(v);
                LockScreen="1";
                setLockScreenValue(LockScreen);
			}
        });
        
        // Applies the LockScreen value held by the base class, so the matching radio is marked as
        // soon as the screen opens.
        setLockScreenValue(LockScreen);
        
    }
    
	/**
	 * Applies the orientation, then saves it, then gives only the chosen radio the green
	 * background and clears the other two; a value outside the three leaves the radios as they
	 * were.
	 */
	private void setLockScreenValue(String value){
		try{
			SetActivityLockScreenValue(value);//设置当前界面屏幕的朝向
			sh.WriteItem("LockScreen", value);//本地存储
			if(value.equals("-1")){
				image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}else if(value.equals("0")){
				image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
			}else if(value.equals("1")){
				image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
    
    
    private void ClosePage(){
    	try{   		
            Setting currSet = Setting.getCurrInstance();
            if (currSet!= null){
            	// Message 1 asks the general Setting screen, if one is alive, to reload its shown
            	// data.
            	currSet.handlerDataChange.sendEmptyMessage(1);  //通知设置界面数据已改变
            }
            
            SettingGeneral currSetgeneral = SettingGeneral.getCurrInstance();
            if (currSetgeneral!= null){
            	currSetgeneral.handlerDataChange.sendEmptyMessage(1);  //通用设置
            }
    		      
    		// The receiver is unregistered before finish() while this activity still owns it.
    		unRegisterReciver();
    		finish();
    		
    		SetLayout();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }
   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key still reaches the base handler after the page is closed.
			ClosePage();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}

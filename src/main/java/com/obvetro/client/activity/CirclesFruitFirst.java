/*
 * Shows an introduction placeholder for assembled results, with a Continue button. onCreate reads
 * the group, task, visibility and role extras and then builds the views. Continue stores a
 * per-user flag, starts CirclesArtEditor with those extras and type "3", and finishes this screen.
 * The return area and the back key only finish the screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CirclesFruitFirst extends ActivityBase {
	/**
	 * Not private, unlike layout_rel_return; they are found in initView and recoloured in
	 * setResourceByIsNightMode.
	 */
	RelativeLayout layout_rel_head,layout_rel_no;
	private RelativeLayout layout_rel_return;

	ImageView  img_no;
	TextView txt_tit,txt_no_1,txt_no_2;
	ImageButton btn_return;
	Button btn_Continue;
	String groupid="";
	String taskid="";
	String taskname="";
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which returns null for a missing
	 * extra.
	 */
	String groupvisible="0";
	String role="";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//友盟统计自定义的Activity名称
		MobclickAgentPageNmae="CirclesFruitFirst"; 
		// The page name is assigned before super.onCreate, so it is already set while the base
		// class's onCreate runs.
		super.onCreate(savedInstanceState);
		groupid=getIntent().getStringExtra("groupid");
		taskid=getIntent().getStringExtra("taskid");
		taskname=getIntent().getStringExtra("taskname");
		groupvisible=getIntent().getStringExtra("groupvisible");
		role=getIntent().getStringExtra("role");
		initView();
	}
	
	private void initView()
	{
		setContentView(R.layout.circlesfruitfirst);
		initBaseUI();
		txt_tit=(TextView)findViewById(R.id.txt_tit);
		btn_return=(ImageButton)findViewById(R.id.btn_return);
		btn_Continue=(Button)findViewById(R.id.btn_Continue);
		img_no=(ImageView)findViewById(R.id.img_no);
		txt_no_1=(TextView)findViewById(R.id.txt_no_1);
		txt_no_2=(TextView)findViewById(R.id.txt_no_2);
		layout_rel_no=(RelativeLayout)findViewById(R.id.layout_rel_no);
		layout_rel_head=(RelativeLayout)findViewById(R.id.layout_rel_head);
		// The placeholder layout is made visible here.
		layout_rel_no.setVisibility(View.VISIBLE);
		txt_tit.setText("汇编成果");
		
		btn_Continue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The key includes userID, so each user has a separate flag, saved as "true".
				sh.WriteItem("CirFirstFruitPage_"+userID, "true");
				Intent editor=new Intent();
				editor.putExtra("groupid", groupid);
				editor.putExtra("taskid", taskid);
				editor.putExtra("taskname", taskname);
				editor.putExtra("groupvisible", groupvisible);
				// The category extras reuse the task ID and name, so the editor gets the same
				// values under both keys.
				editor.putExtra("categoryid", taskid);
				editor.putExtra("categoryname", taskname);
				editor.putExtra("role", role);
				editor.putExtra("type", "3");
				editor.setClass(CirclesFruitFirst.this, CirclesArtEditor.class);
				startActivity(editor);
				// Finished right after starting the editor, so Back from the editor does not come
				// back to this screen.
				closePage();
			}
		});
		
		layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
		// Dims the return button while pressed and, on release, restores the alpha for the current
		// mode; false lets the click listener still run.
		layout_rel_return.setOnTouchListener(new View.OnTouchListener() {  
			   
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                NBSEventTrace.onTouchEvent(v, event);
                switch(event.getAction()){  
                  case MotionEvent.ACTION_DOWN:                    
                      btn_return.setAlpha((float)0.2);
                    break;  
                  case MotionEvent.ACTION_UP:                   	
                	  if(IsNightMode.equals("0")){
                		  btn_return.setAlpha((float)1.0);
                	  }else{
                		  btn_return.setAlpha((float)0.4);
                	  }
                    break;  
                   
                }  
                return false;
            }  
        });
		
		layout_rel_return.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				closePage();
			}
			
		});
		
	}
	
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		// The field is stored before the base call, so the touch listener uses the new mode on
		// release.
		this.IsNightMode=IsNightMode;
		super.setResourceByIsNightMode(IsNightMode);
		// "0" selects day colours and full alpha; other values dim the image and the return button
		// to 0.4.
		if(IsNightMode.equals("0")){
			txt_tit.setTextColor(getResources().getColor(R.color.color_title));
			layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
			
			layout_rel_no.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
			txt_no_1.setTextColor(Color.parseColor("#999999"));
			img_no.setAlpha((float)1.0);
			
			btn_return.setAlpha((float)1.0);
		}else{
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
			
			layout_rel_no.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg_1));
			txt_no_1.setTextColor(Color.parseColor("#666666"));
			img_no.setAlpha((float)0.4);
			
			
			btn_return.setAlpha((float)0.4);
		}
			
	}

	public void closePage() {
		// Any exception from finish is ignored.
		try {
			finish();
		} catch (Exception ex) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page through closePage; false is returned for every key,
		// including back.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closePage();
			break;
		}
		return false;
	}
}

/*
 * Settings page for the switch stored under "OpenSaveWeixin", plus five entries that open
 * WebWriteUseHelp at pages "0" to "4". A tap on the switch flips the stored value. Turning it off
 * first checks the clipboard download count in the SQLite cache and, when items are pending, asks
 * before clearing them. Turning it on may, on first use, open the usage help after 5000 ms unless
 * ClosePage has set IsClosePage by then. SetOpenWseixin redraws the switch from the OpenSaveWeixin
 * field, so that field is updated before each call.
 */
package com.obvetro.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.SQLiteCacheStatic;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class WeixinSetHelp extends ActivityBase{
	RelativeLayout relativeLayout_help_0;
	RelativeLayout relativeLayout_help_1;
	RelativeLayout relativeLayout_help_2;
	RelativeLayout relativeLayout_help_3;
	RelativeLayout relativeLayout_help_4;
	ImageButton btn_Back;//返回
	ImageView webcutonoffbtn;
	TextView webcutonofftip;
	/**
	 * Set by ClosePage and read by the 5000 ms delayed runnable, which skips opening the help page
	 * once this page is closing.
	 */
	boolean IsClosePage=false;
	/**
	 * Holds the last "WebCutClosedByUser" value read in SetOpenWseixin.
	 */
	String WebCutClosedByUse="";
	String strIsRedNodClick;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobclickAgentPageNmae="WeixinSetHelp";
		super.onCreate(savedInstanceState);
		try
		{
			IsNightMode=sh.ReadItem("IsNightMode");
			if(IsNightMode.equals("0"))
				setContentView(R.layout.weixinsethelp);
			else if(IsNightMode.equals("1"))
				setContentView(R.layout.weixinsethelp_1);
			
			// Opening this page marks the red-dot flag as clicked: a missing or "0" value becomes
			// "1", and any other value is left as it is.
			strIsRedNodClick=sh.ReadItem("IsRedNotClick");
			if(strIsRedNodClick==null||strIsRedNodClick.equals("0"))//已点击
				sh.WriteItem("IsRedNotClick", "1");
			
			initBaseUI();
			webcutonoffbtn=(ImageView)findViewById(R.id.webcutonoffbtn);
			webcutonofftip=(TextView)findViewById(R.id.webcutonofftip);
			relativeLayout_help_0=(RelativeLayout)findViewById(R.id.relativeLayout_help_0);
			relativeLayout_help_1=(RelativeLayout)findViewById(R.id.relativeLayout_help_1);
			relativeLayout_help_2=(RelativeLayout)findViewById(R.id.relativeLayout_help_2);
			relativeLayout_help_3=(RelativeLayout)findViewById(R.id.relativeLayout_help_3);
			relativeLayout_help_4=(RelativeLayout)findViewById(R.id.relativeLayout_help_4);
			btn_Back=(ImageButton)findViewById(R.id.btn_return);
			SetOpenWseixin();
			webcutonoffbtn.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try
					{
						
						// The stored value, not the field, decides the direction of the toggle;
						// only the exact string "true" counts as on, so null or any other value
						// turns it on.
						OpenSaveWeixin=sh.ReadItem("OpenSaveWeixin");
						if("true".equals(OpenSaveWeixin))
						{
							//关闭微信抓取   
							
							if(cache == null)
							{
								// Fetched lazily and kept in the shared field, which the dialog
								// callback below also uses.
								cache=SQLiteCacheStatic.GetSQLiteHelper(mcontext);	
							}
							int downCount = cache.GetClipboarContentCount();
							// With pending items, for example 3, the message includes that count
							// and nothing changes until the user confirms; with 0 the switch turns
							// off at once without clearing anything.
							if(downCount > 0){
								String tit="你还有"+ downCount +"文章未下载完成，关闭后将清空下载";
								Log.i("downCount", "downCount:" + downCount);
								new AlertDialog.Builder(WeixinSetHelp.this)
								.setTitle("提示")
								.setMessage(tit)
								.setNegativeButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The negative button carries the confirm label "确定", so
										// this callback is the one that turns capture off, deletes
										// all clipboard content by passing null arguments, and
										// then redraws.
										OpenSaveWeixin="false";
										sh.WriteItem("OpenSaveWeixin", "false");
										cache.DeleteClipboarContent(null,null);
										SetOpenWseixin();			
									}
								})
								.setPositiveButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The positive button is labelled "取消" and only dismisses
										// the dialog, leaving the setting on.
										dialog.cancel();						
									}
								}).show();
							}else{
							
								OpenSaveWeixin="false";
								sh.WriteItem("OpenSaveWeixin", "false");
								SetOpenWseixin();
							}
						}
						else
						{
							OpenSaveWeixin="true";
							sh.WriteItem("OpenSaveWeixin", "true");
							// Marks that the tip has been set; SetOpenWseixin reads this key on
							// its next call.
							sh.WriteItem("OpenWebWriteHandTip", "OpenWebWriteHandTip");
							SetOpenWseixin();
							String OpenWebWriteHandHelp=sh.ReadItem("OpenWebWriteHandHelp");
							// An empty or missing "OpenWebWriteHandHelp" means the help has not
							// yet been opened this way. The key is written only when the delayed
							// runnable actually starts the help page, so closing within 5000 ms
							// leaves it unset for the next try.
							if(OpenWebWriteHandHelp==null||OpenWebWriteHandHelp.equals(""))
							{
								ShowTiShi("开启成功，正在进入网文摘手使用帮助页...",5000,false);
								Handler handler=new Handler();
								Runnable ra = new Runnable() {
									@Override
									public void run() 
									{
										
										if(!IsClosePage)
										{
											sh.WriteItem("OpenWebWriteHandHelp", "OpenWebWriteHandHelp");
											Intent intent=new Intent();
											intent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
											startActivity(intent);
										}
									}
								};
								// The 5000 ms delay matches the duration passed to ShowTiShi
								// above.
								handler.postDelayed(ra, 5000);
							}
							else
							{
								ShowTiShi("开启成功",2000,false);
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			// Each of the five entries opens WebWriteUseHelp with its own "pageno" extra, passed
			// as a string from "0" to "4".
			relativeLayout_help_0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "0");
					startActivity(itent);
				}
			});
			relativeLayout_help_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "1");
					startActivity(itent);
				}
			});
			relativeLayout_help_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "2");
					startActivity(itent);
				}
			});
			relativeLayout_help_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "3");
					startActivity(itent);
				}
			});
			relativeLayout_help_4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(WeixinSetHelp.this, WebWriteUseHelp.class);
					itent.putExtra("pageno", "4");
					startActivity(itent);
				}
			});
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
	
	/**
	 * Redraws the switch from the OpenSaveWeixin field: null, empty or "false" counts as off, and
	 * anything else as on. The off state picks a day or night icon by IsNightMode and records
	 * "WebCutClosedByUser" as "1" if it was missing or "0". The on state uses one icon for both
	 * modes. In both cases the tip is centred below the switch, with 40, 18 and 40 dp margins
	 * converted to pixels.
	 */
	private void SetOpenWseixin()
	{
		try
		{
			android.widget.RelativeLayout.LayoutParams imgParam=new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			imgParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgParam.addRule(RelativeLayout.BELOW,R.id.webcutonoffbtn);
			
			String OpenWebWriteHandTip=sh.ReadItem("OpenWebWriteHandTip");
			
			if(OpenSaveWeixin ==null||OpenSaveWeixin.equals("")||OpenSaveWeixin.equals("false"))
			{
				if(OpenWebWriteHandTip==null||OpenWebWriteHandTip.equals("")){
				}
				else{
				}
				if(IsNightMode.equals("0"))
					webcutonoffbtn.setImageResource(R.drawable.webcutico_close);
				else
					webcutonoffbtn.setImageResource(R.drawable.webcutico_close_1);
				webcutonofftip.setText("网文摘手已关闭，点击剪刀开启摘手");
				imgParam.setMargins(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 40), 0);
				WebCutClosedByUse=sh.ReadItem("WebCutClosedByUser");
				if(WebCutClosedByUse==null||WebCutClosedByUse.equals("0"))
				{
					sh.WriteItem("WebCutClosedByUser","1");
				}
			}
			else
			{
				webcutonofftip.setText("网文摘手已开启，马上去微信、浏览器中体验吧");
				webcutonoffbtn.setImageResource(R.drawable.webcutico_open);
				imgParam.setMargins(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 40), 0);
			}
			webcutonofftip.setLayoutParams(imgParam);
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
			// Set before anything else so that a help-page runnable still waiting from a switch
			// tap does not start WebWriteUseHelp after this page finishes.
			IsClosePage=true;
			unRegisterReciver();
			finish();
			SetLayout();
			MyLibrary currMyLibrary=MyLibrary.getCurrInstance();
			if(currMyLibrary!=null)
				currMyLibrary.handlerShowDownTip.sendEmptyMessage(3);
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
		// The back key also reaches the base handler after ClosePage.
		return super.onKeyDown(keyCode, event);
	}
}

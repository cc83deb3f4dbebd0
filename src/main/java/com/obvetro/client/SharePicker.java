/*
 * Shows a page that recommends the app to friends. Its layout depends on the stored IsNightMode
 * value: "0" selects sharepicker and "1" selects sharepicker_2. The share button sends an
 * analytics event on a background thread and opens the system share chooser with a fixed
 * plain-text message.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class SharePicker extends ActivityBase{	
	ImageButton btn_Back;
	/**
	 * The plain-text body sent as EXTRA_TEXT through the share chooser.
	 */
	private final String SHARECONTENT ="Kanbao网文摘手--手机文章保存神器！\n看到微信/浏览器里的好文章，想保存怎么办？Kanbao网文摘手来帮你！\n1、一键复制，方便快捷；\n2、全文保存，永不丢失；\n3、分类管理，多了也不乱；\n4、多终端同步，电脑、平板、手机都能看。\n下载试试吧：<http://www.kanbao.example/kehuduan.aspx>";
	Button btnShareCommunity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        IsNightMode = sh.ReadItem("IsNightMode");
        if(IsNightMode.equals("0")){
            setContentView(R.layout.sharepicker);
        }else if(IsNightMode.equals("1")){
            setContentView(R.layout.sharepicker_2);
        }
		initBaseUI();
		btn_Back=(ImageButton)findViewById(R.id.btn_return);
		btn_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The back button unregisters the receiver before finishing.
				unRegisterReciver();
				SharePicker.this.finish();
                SetLayout();
			}
		});
		btnShareCommunity=(Button)findViewById(R.id.btnShareCommunity);

        // Any value other than "0" gets the alternate button background.
        if(IsNightMode.equals("0")){
            btnShareCommunity.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
        }else{
            btnShareCommunity.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
        }
		
		
		btnShareCommunity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
                //推荐手机端给好友 数据统计：
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String strUrl = "/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=54&";
                        GetDataString(strUrl);
                    }
                }).start();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); 
				intent.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);
				startActivity(Intent.createChooser(intent, "分享方式"));
			}
		});
		
		
	}
}

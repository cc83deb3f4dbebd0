/*
 * Collects a contact email for a report on an article and posts it with the report text to the
 * server. The article id and report text come from the Intent in onCreate. The next button
 * validates the address, checks the connection, disables itself and runs send on a pool thread.
 * send always posts one message to handlerSend, which re-enables the button and either shows a
 * network tip or, on success, closes this page and tells any open article, good-comment and
 * comment-detail pages.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReportMail extends ActivityBase
{
	
	RelativeLayout layoutAll;
	RelativeLayout layoutRelHead;
	RelativeLayout layout_rel_no; 
	RelativeLayout layout_rel_return;
	  
	EditText editEmail;  
	Button btnNext;
	
	
	TextView txtTip;
	TextView tit_text;
	
	/**
	 * strEmail is captured on each click; the article id and report text stay null if the Intent
	 * lacks those extras.
	 */
	String strEmail="";
    String strArtId = "";
    String strReportInfo = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{   
		MobclickAgentPageNmae="ReportMail";
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reportmail);
		Intent intent = getIntent();
		if (intent!=null) {
			strArtId = intent.getStringExtra("artID");
			strReportInfo = intent.getStringExtra("reportInfo");
		}
		
		// The user code is read from stored settings here, before the view exists; send encodes it
		// into the URL.
		UserCodeValue=sh.ReadItem("usercode");	
		initVeiw();
	}
	
	private void initVeiw()
	{
        tit_text = (TextView)findViewById(R.id.tit_text);
		txtTip = (TextView)findViewById(R.id.txtTip);
		layoutAll = (RelativeLayout)findViewById(R.id.layoutAll); 
		
		layout_rel_no = (RelativeLayout)findViewById(R.id.layout_rel_no);
		
		layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ReportMail.this.finish();
				// finish only schedules closing, so the keyboard can still be hidden afterwards.
				ReportMail.this.HidKeyBoard(true);
			}
		}); 
		
		editEmail = (EditText) findViewById(R.id.edit_mail);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				strEmail = editEmail.getText().toString();
				// Only an empty field stops here; whitespace-only input goes on to the format
				// check.
				if (TextUtils.isEmpty(strEmail))
				{
					ShowTiShi("请输入真实有效的邮箱地址",3000, true);
					return;
				}
                // Maps the format check to 1 (valid) or 2 (invalid) for the switch below.
                int emailcheck=1;
                if(StringUtil.isEmailOK(strEmail)) {
                     emailcheck = 1;
                } else {
                     emailcheck = 2;
                }
	            switch (emailcheck)
	            {
		            case 1:
		            {
			            HidKeyBoard(true);
			            if (!NetworkManager.isConnection()) {
			            	ShowTiShi("当前网络异常，请稍后重试", 3000, true);
			            	return;
			            }
			            // The button stays disabled until handlerSend receives the result, so a
			            // second tap cannot start another send meanwhile.
			            btnNext.setEnabled(false);
			            // 执行报错 请求
			            MyApplication.executeInThreadPool(new Runnable() {
				            @Override
				            public void run() {
					            send();
				            }
			            });
			            break;
		            }
	                case 2:
	                {
	                    ShowTiShi("邮箱格式不正确",3000, true);
	                    return;
	                }
	            }
    
			}
		});
		super.initBaseUI();
		setResourceByIsNightMode(IsNightMode);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the page and is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	  
	
	/**
	 * 功能说明:控制软键盘显示或隐藏,true为现在隐藏，false为显示
	 * @param hidkeyboard
	 */
	private void HidKeyBoard(boolean hidkeyboard)
	{
		try
		{
			InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

			// Every call in this class passes true; the other branch toggles the keyboard instead.
			if (hidkeyboard)
			{
				m.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);
			}
			else
			{
				m.toggleSoftInput(R.id.btnNext, 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
 
	/**
	 * Created on the main thread, so results posted from the pool thread are handled there; the
	 * button is re-enabled before any code is examined.
	 */
	Handler handlerSend = new Handler()
	{
        @Override
        public void handleMessage(final Message msg)
        {
            try
            {
				btnNext.setEnabled(true);
                switch (msg.what)
                {
                    case -2000:
						{
							ShowTiShi("当前网络异常，请稍后重试",3000, false);
					        return;
                        }
                    case -1000:
	                    {
							ShowTiShi("当前网络异常，请稍后重试",3000, false);
	                        return;
                        }
	                // Only the most recently opened ArticleActivity is notified; the other two
	                // pages are notified only if their static lookups return an instance.
	                case 1:
	                {
		                ClosePage();

		                ArticleActivity article = null;
		                if (!ArticleActivity.getArticles().isEmpty())
			                article = ArticleActivity.getArticles().lastElement();

		                if (article != null)
			                article.articleFragment.reportSuccess();

		                GoodCommentActivity goodCommentActivity = GoodCommentActivity.getGoodCommentActivity();
		                if (goodCommentActivity != null)
			                goodCommentActivity.reportSuccess();

		                CommentDetailActivity commentDetailActivity = CommentDetailActivity.getCommentDetailActivity();
		                if (commentDetailActivity != null)
			                commentDetailActivity.reportSuccess();
		              break;
	                }
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

	private void send()
	{
		// The message is posted in finally, so every path, including early returns and exceptions,
		// sends exactly one message.
		Message message = new Message();
		try
		{

			// The article id and encoded user code go in the query string, while the contact and
			// report text are URL-encoded in the post body.
			String url = "/Ajax/report.ashx?" + CommClass.urlparam + "&op=report&artid=" + strArtId + "&usercode=" + StringUtil.encodeUserCode(UserCodeValue);
			String postData = "contact=" + URLEncoder.encode(strEmail)+"&reportInfo="+URLEncoder.encode(strReportInfo);
			// The connection is checked again on the worker thread because it may have dropped
			// since the click.
			if (!NetworkManager.isConnection())
			{
				message.what = -1000;
				return;
			}

			String strinfo = RequestServerUtil.GetDataStringNoUserCode(url, postData);
			if (strinfo.equals("-2000")) {
				message.what = Integer.parseInt("-2000");
				return;
			}

			JSONObject obj = new JSONObject(strinfo);
			// Any status other than 1 is shown to the user as a network failure (-2000).
			if (obj.getInt("status") == 1) {
				message.what = 1;// 成功
			} else {
				message.what = Integer.parseInt("-2000");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			message.what = Integer.parseInt("-2000");
		}
		finally
		{
			handlerSend.sendMessage(message);
		}

	}
	
	/**
	 * 功能说明:关闭当前页面
	 */ 
	public void ClosePage() { 
        this.finish();
	} 

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			// "1" selects night colours; any other value selects day colours.
			if(IsNightMode.equals("1")){
				layoutAll.setBackgroundColor(Color.parseColor("#2B2C30"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
				txtTip.setTextColor(Color.parseColor("#666666"));
				layout_rel_no.setBackgroundResource(R.drawable.shape_input_search_1);
				editEmail.setTextColor(Color.parseColor("#666666"));
				editEmail.setHintTextColor(Color.parseColor("#4c4c4c"));
				btnNext.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			}else{
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				txtTip.setTextColor(Color.parseColor("#999999"));
				layout_rel_no.setBackgroundResource(R.drawable.shape_input_search);
				editEmail.setTextColor(Color.parseColor("#383838"));
				editEmail.setHintTextColor(Color.parseColor("#BFBFBF"));
				btnNext.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

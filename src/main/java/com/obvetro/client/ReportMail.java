/*
 * Runs the second reporting step: it collects a contact email, validates it, and sends the report
 * to the server. The article id and reason text come in as intent extras from Report. The send
 * runs on a background thread, and send() always posts one result code to handlerSend, which
 * re-enables the button and shows an error tip or, on success, closes the report pages and
 * notifies the article page. btnNext stays disabled from the start of a send until that message
 * arrives.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ReportMail extends ActivityBase {
	
	ImageButton btn_Back;
	EditText editEmail;
	String strEmail = "";
	Button btnNext;
	String strArtId = "";
	String strReportInfo = "";
	
    /**
     * Created as a field of the activity, so handleMessage runs on the UI thread. This lets the
     * background send touch views only through this message.
     */
    Handler handlerSend = new Handler(){
    	
		public void handleMessage(Message msg) {
			try
			{
				// Re-enabled for every result code, since send() posts exactly one message per
				// attempt.
				btnNext.setEnabled(true);		
				switch (msg.what) {
				
				// -1000 covers a "-1000" response, a status other than 1, and any exception during
				// the send.
				case -1000:
					ShowTiShi("连接异常", 3000, false);
					
					break;
				case -2000:
					ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
					
					break;
				// On success it closes the comment page and Report if they still exist, then this
				// page, and finally tells the article page that the report succeeded.
				case 1:
					Comment currComment = Comment.getCurrInstance();
					if(currComment != null)
						currComment.ClosePage();
					Report currReport = Report.getCurrInstance();
					if(currReport != null)
						currReport.ClosePage();
					ClosePage();
					Article currArticle = Article.getCurrArticleInstance();
					if(currArticle != null)
					    currArticle.reportSuccess();
					
					break;
				default:
					break;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}  	
    };
    

    public void onCreate(Bundle savedInstanceState) {
  	    MobclickAgentPageNmae = "ReportMail";
	    super.onCreate(savedInstanceState);
	    
        IsNightMode = sh.ReadItem("IsNightMode");
        if(IsNightMode.equals("0"))
        	setContentView(R.layout.reportmail);
        else if(IsNightMode.equals("1"))
        	setContentView(R.layout.reportmail_1);
        
        Intent intent = getIntent();
        if (intent != null) {
        	strArtId = intent.getStringExtra("artID");
        	// The reason text chosen or typed on Report, sent as the reportInfo form field.
        	strReportInfo = intent.getStringExtra("reportInfo");
   	        }    
        // Read here because send() encodes it into the request URL.
        UserCodeValue = sh.ReadItem("usercode");
        
        layout_rel_tishi = (RelativeLayout) findViewById(R.id.layout_rel_tishi);
        layout_rel_tishi.setOnTouchListener(new View.OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
        	    NBSEventTrace.onTouchEvent(v, event);
        	    return true;
        	}
        });
        layout_rel_tishi.setVisibility(View.GONE);
        txt_tishi = (TextView) findViewById(R.id.txt_tishi);
        txt_tishi.setVisibility(View.GONE);
        
        btn_Back = (ImageButton) findViewById(R.id.btn_return);
        btn_Back.setOnClickListener(new Button.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	NBSEventTrace.onClickEvent(v);
            	unRegisterReciver();
				ReportMail.this.finish();
				// Unlike the back key path, this also dismisses the email keyboard.
				HidKeyBoard(true);
				SetLayout();
            } 
        });
        
        
        editEmail = (EditText) findViewById(R.id.edit_mail); 
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new Button.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
            	NBSEventTrace.onClickEvent(v);
            	strEmail=editEmail.getText().toString();
            	// IsEmailOK returns 1 for a valid address, 2 for a bad format and 3 for a blank
            	// field.
            	int iRetNUm = IsEmailOK(strEmail);
            	switch (iRetNUm) {
				case 1:
					HidKeyBoard(true); 
					if(GetConnection2())
					{
						// Disabled so repeated taps cannot start parallel sends; handlerSend
						// enables it again when the result arrives.
						btnNext.setEnabled(false);
						// The network call runs off the UI thread; its only way back to the views
						// is the message send() posts to handlerSend.
						new Thread(new Runnable() {
							public void run() {								
								send();
							}
						}).start();
					 }
					else
						ShowTiShi("网络连接异常", 3000, true); 
					break;
				case 2:
					ShowTiShi("邮箱格式不正确", 3000, true);
					break;
				case 3:
					ShowTiShi("请输入真实有效的邮箱地址", 3000, true);
					break;
				}
            } 
        }); 
       
        
    }
     
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:		
			unRegisterReciver();
			ReportMail.this.finish();
			SetLayout();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private int IsEmailOK(String email) {
        int iRetResult = 2;
        try {
            if (!email.trim().equals(""))
            {
                String strRegex = "^[a-zA-Z0-9]+([_|\\-|\\.|\\+][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$";
                if (email.matches(strRegex))
                {
                	iRetResult = 1;
                }
            }
            else
            	iRetResult = 3;
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return iRetResult;
	    }
	    
	private void HidKeyBoard(boolean hidkeyboard)
    {
    	try
    	{
    		InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);//获得一个InputMethodManager服务
    		
    		if(hidkeyboard)
    		  imm.hideSoftInputFromWindow(editEmail.getWindowToken(), 0);//隐藏输入法
    		else
       		 imm.toggleSoftInput(R.id.btnNext, 0);//显示或者隐藏输入法
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
	
	 /**
	  * Builds the request with the article id and encoded user code in the query, and the
	  * URL-encoded contact and reason in the body. It maps the outcome to a message code: 1 when
	  * the JSON status is 1, -2000 when there is no connection, and -1000 otherwise. The finally
	  * block posts the message on every path, including exceptions.
	  */
	 private void send() {
		 Message msg = new Message();
	     try {
	    	String httpUrl = "/Ajax/report.ashx?" + CommClass.urlparam+ "&op=report&artid="+strArtId+"&usercode="+CommClass.EncodeUserCode(UserCodeValue);
	    	// The single-argument URLEncoder.encode uses the platform default charset and turns
	    	// spaces into "+".
	    	String strEncodeContact = URLEncoder.encode(strEmail);
	    	String strEncodeReportInfo = URLEncoder.encode(strReportInfo);
	    	String strParams = "contact="+strEncodeContact+"&reportInfo="+strEncodeReportInfo;

	    	SendUserCodeValue = true;
	    	if (GetConnection2()) {
                String temp = GetDataStringUnpostUserCode(httpUrl, strParams);
                    if (!temp.equals("-1000")) {
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(temp);
    	           	    int Status=jsonObject.getInt("status");
    	           	if(Status ==1)
    	  	            	msg.what = 1;
    	           	else
    	           		msg.what = Integer.parseInt("-1000");

                    } else
                        msg.what = Integer.parseInt("-1000");
              } else
    	      msg.what = -2000;
	    	

		} catch (Exception e) {

			e.printStackTrace();
			msg.what = Integer.parseInt("-1000");
		} finally {
			handlerSend.sendMessage(msg);
		}
	 } 
	 
	 /**
	  * Called from handlerSend after a successful send, with the same unregister, finish and
	  * SetLayout steps as the back key.
	  */
	 public void ClosePage()
     {
     	unRegisterReciver();
			ReportMail.this.finish();
			SetLayout();
     }
	 
	 
}

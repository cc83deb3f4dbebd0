/*
 * Starts password recovery for an account given as a mobile number or an email address, guarded by
 * an image captcha. On start, and on each refresh tap, getCode fetches a captcha id and its image
 * on a background thread. It then posts both to handlerBitmap, which stores them on the main
 * thread and shows the captcha row. The save button validates the inputs and runs send on a worker
 * thread, which submits the account, codeid and typed captcha and reports a code to handlerSend.
 * On success, handlerSend opens the SMS-code page when the server returned a mobilecode, otherwise
 * the email-sent page, and then closes this page.
 */
package com.obvetro.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FindPassword extends ActivityBase {
  
  ImageView imgCode;
  ImageView imgRefresh;
  TextView txt_code; 
  TextView txt_no;
  
  /**
   * These fields are shared between threads. codeid is set on the main thread by getCode's posted
   * runnable, no and codeValue are set by the save click and read by send, and mobilecode is
   * written by send before it posts its result.
   */
  String codeid="";
  String no="";
  String codeValue="";
  String  mobilecode="";
  
  Bitmap bitmap=null;   
  RelativeLayout layout_rel_code; 
  
  RelativeLayout btn_save;
  ImageButton btn_return;
  String strFromPage="";
  
  /**
   * Any message reveals the captcha row, failures included. Code 1 shows the stored bitmap, -100
   * the server-busy notice, -1000 a connection error and -2000 no network.
   */
  Handler handlerBitmap = new Handler(){ 
	   public void handleMessage(Message msg) { 			 
		   layout_rel_code.setVisibility(View.VISIBLE);
		   switch(msg.what)
		   {
			   case 1://获取验证码图片成功
			    if (bitmap==null) {
			    	Log.i("handlerBitmap", "图片为空");
				}else { 
					imgCode.setImageBitmap(bitmap); 
				}
				break; 
			   case -100: // System busy... 
				   ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
				   break;
			   case -1000: // 系统异常
				   ShowTiShi("连接异常",3000, true);
					break;
			   case -2000://无网络
					 ShowTiShi("网络连接失败，请检查网络设置",  3000, true);  
					 break;	
		   }
	   } 
   };
  
	 /**
	  * Handles codes sent directly by the save click (2, 3, 4, -2000, -1000) and send's result,
	  * where any value other than 1 is the server status passed through. Both -2 and -3 mean the
	  * account was not found, and unlisted codes show the busy notice.
	  */
	 Handler handlerSend = new Handler(){
		   public void handleMessage(Message msg) {
			   try {
				   
				   btn_save.setEnabled(true);
				   switch(msg.what)  
				   { 
				   case 1: //操作成功
					     // A non-empty mobilecode from send selects the mobile branch. It passes
					     // the account, the captcha id and that code to the next page, plus fromp
					     // when this page was itself opened with one.
					     if (mobilecode.equals("")==false) {//手机找回密码	
					    	    Intent intent = new Intent(); 
					    	    intent.putExtra("mobile",no );
					    	    intent.putExtra("codeid",codeid );
					    	    intent.putExtra("mobilecode", mobilecode);
					    	    if (strFromPage.equals("")==false) {
					    	    	intent.putExtra("fromp","findpwd" );
								}
					    	    intent.setClass(FindPassword.this, FindPasswordMobileCode.class); 
							    startActivity(intent); 
								overridePendingTransition(R.anim.right2center, R.anim.notmove);
						}else {//邮箱找回密码
						   	     Intent intent = new Intent(); 
						   	     intent.putExtra("email", no);        
						   	     intent.setClass(FindPassword.this, FindPasswordSucOfEmail.class); 
						   	     startActivity(intent);  
						   	     overridePendingTransition(R.anim.right2center, R.anim.notmove); 

						}
					     txt_tishi.setVisibility(View.GONE);
						 ClosePage();
						break;
				   case -2000:// 系点击发送无网络
					     ShowTiShi("网络连接失败，请检查网络设置",  3000, true);
						 break;
				   case -1000: // 系点击发送异常
					     ShowTiShi("连接异常",3000, true);
						break;
				   case -100: //System busy... 点击发送繁忙
					     ShowTiShi("服务器繁忙，请稍后再试！", 3000, true);
					     break;
				   case 2: // 帐号不能为空
					     ShowTiShi("帐号不能为空！",3000, true);
					     break;
				   case 3: // 验证码不能为空
					     ShowTiShi("验证码不能为空！",3000, true);
					     break;
				   case 4: // 手机或邮箱格式不正确
					     ShowTiShi("手机号或邮箱格式不正确！",3000, true);
						 break;
				   case -4: // 验证码不正确
					     ShowTiShi("验证码不正确！",3000, true);
						 break; 
				   case -3:// 帐号不存在
					     ShowTiShi("帐号不存在！",3000, true);
						 break;
				   case -2:// 帐号不存在
					     ShowTiShi("帐号不存在！",3000, true);
						 break;
				   default: //System busy...
					     ShowTiShi("服务器繁忙，请稍后再试！",3000, true);
					     break;
				   } 
			   } catch (Exception e) {
				e.printStackTrace();
			}
		   }
	 };

  
  public void onCreate(Bundle savedInstanceState) 
  {
	 MobclickAgentPageNmae="FindPassword";
	 super.onCreate(savedInstanceState);
	
	if (IsNightMode.equals("0")) {
		 setContentView(R.layout.findpassword);
	  }else if (IsNightMode.equals("1")) {
	     setContentView(R.layout.findpassword_1);
	}
	 
	 // A missing extra becomes "", so the equals check in handlerSend never runs on null.
	 strFromPage=getIntent().getStringExtra("fromp");
     if (strFromPage==null) {strFromPage="";}

     imgCode=(ImageView)findViewById(R.id.imgCode);
     imgRefresh=(ImageView)findViewById(R.id.imgRefresh);
     txt_code=(TextView)findViewById(R.id.txt_code);
     txt_no=(TextView)findViewById(R.id.txt_no);
     layout_rel_code=(RelativeLayout)findViewById(R.id.layout_rel_code);
     btn_return=(ImageButton)findViewById(R.id.btn_return);
     btn_save=(RelativeLayout)findViewById(R.id.btn_save); 
     // Hidden until handlerBitmap handles its first message.
     layout_rel_code.setVisibility(View.GONE);
     
     initBaseUI();
     if (IsNightMode.equals("0")) {
    	 btn_return.setAlpha(255);
	 }else {
		  btn_return.setAlpha(100);
		  
	}

     // An offline tap skips the request and shows the no-network notice through handlerBitmap.
     imgRefresh.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			NBSEventTrace.onClickEvent(arg0);
			if (GetConnection2()) {
				getCode();
			}else {  
				 handlerBitmap.sendEmptyMessage(-2000);
			} 
		}
	}); 
     
          
     btn_return.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				HidKeyBoard(true);
				ClosePage();
			}
	});
     
     btn_save.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		   NBSEventTrace.onClickEvent(arg0);
		   try {
			   // Stored in fields because send reads no and codeValue from its worker thread.
			   no=txt_no.getText().toString(); 
			   codeValue=txt_code.getText().toString();
			   
			   if (no.equals("")) {
				   handlerSend.sendEmptyMessage(2);
			   }else if (codeValue.equals("")) {
				   handlerSend.sendEmptyMessage(3);
			   }else {
				   // Both checks run on the same text, and the account is accepted if it matches
				   // either format.
				   int eStatus=IsEmailOK(no);
                   int hStatus=IsPhoneOK(no);
                   
                   if( eStatus == 1 || hStatus == 1){
                	   
                	   if (GetConnection2()) {
                		   HidKeyBoard(true);
                		   ShowTiShi("正在处理中...");
                		   new Thread(new Runnable() {
                			   @Override
                			   public void run() {
                				 send();
                			   }
               		       }).start();
					     }else {  
						   handlerSend.sendEmptyMessage(-2000);
					     } 
                   }else{
                	   handlerSend.sendEmptyMessage(4);
                   }  
			   } 
		   } catch (Exception e) {
			e.printStackTrace();
			handlerSend.sendEmptyMessage(Integer.parseInt("-1000"));
		 }
		}
     });
           
     //取得验证码图片
     getCode();
  }
  
  /**
   * Makes two requests in sequence: op=getcode returns a status and a codeid, then op=getpic
   * downloads that id's image. codeid and bitmap are assigned together inside handlerBitmap.post,
   * on the main thread, before message 1 displays them. A status other than 1 gives -100, and a
   * reply equal to "-1000" or any exception gives -1000. A status-1 reply without codeid sends
   * nothing, and when offline nothing is started.
   */
  private void getCode()
  {
	  try {
		if (GetConnection2()) {
			new Thread(new Runnable() {
				public void run() { 
					
				   try {
					   String urlPath="/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getcode&regtype=1";
					   String resultJsonStr=GetDataString(urlPath);
					   if (resultJsonStr.equals("-1000")==false) {
						    JSONObject  resultJson = NBSJSONObjectInstrumentation.init(resultJsonStr);
							int  Verification_codetstatus=resultJson.getInt("status");
							if(Verification_codetstatus==1) {
								if (resultJson.isNull("codeid")==false) {
									final String newCodeid=resultJson.getString("codeid");
									
									String urlPath2="/Ajax/checkcode.ashx?" + CommClass.urlparam + "&op=getpic&codeid=" + newCodeid;
									final Bitmap newBitmap=GetDataBitmap(urlPath2); 
									handlerBitmap.post(new Runnable() {
										public void run() {
											codeid=newCodeid;
											bitmap=newBitmap;
											handlerBitmap.sendEmptyMessage(1);
										}
									});
								}
							}else {
								handlerBitmap.sendEmptyMessage(-100);
							}
					   }else {
						   handlerBitmap.sendEmptyMessage(-1000);
					   }
						
			       } catch (Exception e) {
					  e.printStackTrace();
					  handlerBitmap.sendEmptyMessage(-1000);
				}
			}
			},"getCodeThread").start(); 
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
  
  /**
   * Runs on the worker thread. The account and captcha text are URL-encoded, and codeid is
   * appended as received. Status 1 gives code 1 and keeps mobilecode when present. Any other
   * status is used unchanged as the message code, so handlerSend's cases also serve as server
   * statuses. The finally block sends exactly one message in every case.
   */
  private void send()
  {
	      Message msg = new Message();
		  try
		  {  
		        String urlPath="/Ajax/User.ashx?" + CommClass.urlparam + "&op=mobilegetpwd&m=" + URLEncoder.encode(no) + "&codeid=" + codeid + "&regcode=" + URLEncoder.encode(codeValue);
		        
		        if (GetConnection2()) {
					  String resultJsonStr=GetDataString(urlPath);	
					  if (resultJsonStr.equals("-1000")==false) {
						     JSONObject  reslutJons = NBSJSONObjectInstrumentation.init(resultJsonStr);
						     int  status=reslutJons.getInt("status");
						     if(status==1) {                          
						    	  //取得服务器确认验证码
						    	 msg.what=1;
						    	 if (reslutJons.isNull("mobilecode")==false) {
						    		 mobilecode=reslutJons.getString("mobilecode");
								}
								
						     }else {  
						    	  msg.what=status;
						     }
					  }else {
						   msg.what=Integer.parseInt("-1000");
					 }
				}else {
					msg.what=-2000;
				}
		  }catch(Exception e)
		  {
			  msg.what=Integer.parseInt("-1000");
			  e.printStackTrace(); 
		  }
		  finally{ 
			  handlerSend.sendMessage(msg);
		  }
  }
  
  
  private int IsEmailOK(String email) {
	  int i = 2;//格式错误
	  try { 
		  if (!email.trim().equals(""))
		  { 
		     String strRegex = "^[a-zA-Z0-9]+([_|\\-|\\.|\\+][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$";
		     if (email.matches(strRegex)) {
		    	 i = 1;//格式正确
		    }
	     } 
	} catch (Exception e) {
		e.printStackTrace();
	}
	return i;
 }
  
  /**
   * Returns 1 for exactly eleven digits starting with 1, such as "12345678901", and 2 otherwise.
   */
  private int IsPhoneOK(String phone) {
	  int i = 2;//格式错误
	  try {
		  if (phone.trim() != "") {
			     String strRegex = "^1\\d{10}$";     
			     if (phone.matches(strRegex)) {
			    	 i = 1;//格式正确
			    }
	      }
	} catch (Exception e) {
		e.printStackTrace();
	}
	  return i;
  }
  
  /**
   * Uses txt_no's window token; this page only calls it with true.
   */
  private void HidKeyBoard(boolean hidkeyboard)
  {
	  try { 
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (hidkeyboard) {
			  imm.hideSoftInputFromWindow(txt_no.getWindowToken(),0);//强制隐藏键盘
		}else {
			 imm.toggleSoftInput(R.id.txt_no, 0);
		}
			  
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
 
  /**
   * Used by the return button, the back key and a successful send.
   */
  private void ClosePage()
  {
	  try {
		  unRegisterReciver();
		  finish(); 
		  SetLayout();
	  } catch (Exception e) {
			  e.printStackTrace();
	  }
  }
  
  /**
   * Back hides the keyboard, closes the page and still forwards the key to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
	
	  switch(keyCode)
	  {
	  case KeyEvent.KEYCODE_BACK: 
		    HidKeyBoard(true);
	        ClosePage();
		break;
	  }
	 
	  return super.onKeyDown(keyCode, event);
  } 
}

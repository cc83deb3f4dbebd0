/*
 * Lets a signed-in user change their password. The save button checks the current, new and
 * confirmation fields on the UI thread, then a background thread sends both passwords as MD5
 * hashes and reports the result to handlerSend as a code. handlerSend is created with the
 * activity, so it runs on the main thread. It hides the progress text, re-enables the save button
 * and shows a success dialog, a failure notice or a wrong-current-password notice. The save button
 * stays disabled from a submit until that reply, and each early validation exit re-enables it and
 * focuses the field at fault.
 */
package com.obvetro.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

public class EditPassword extends ActivityBase {
	
	TextView txt_pwd; 
	TextView txt_newpwd1; 
	TextView txt_newpwd2;
	ImageButton btn_return; 
	RelativeLayout layout_relat_save; 
	
	
	/**
	 * Receives EditPwd's code: 1 is success, 2 is a failed request or status -1, and 3 is any
	 * other status, which is shown as a wrong current password. On success the single dialog's
	 * button is rebound so that confirming it closes the page.
	 */
	Handler handlerSend = new Handler(){
		   public void handleMessage(Message msg) {
			   try {
				   
				   
				   txt_tishi.setVisibility(View.GONE);
				   layout_relat_save.setEnabled(true);
				   switch(msg.what)
				   {
				   case 1:  
					   
					   btn_right_systemdialogSingle.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								ClosePage();
							}				
						});
					   
					   // The success text contains a line break, so the dialog title must allow
					   // several lines.
					   txt_systemdialog_tit_single.setSingleLine(false);
					   ShowCustomDialogSingle("成功设置新密码\n下次请用新密码登录", "确定");
					   
					   
					   break;
				   case 2: 
					   ShowTiShi("密码修改失败", 3000, true);
					   break;
				   case 3: 
					   ShowTiShi("当前密码输入错误", 3000, true);
					   txt_pwd.setFocusable(true); 
			           txt_pwd.setFocusableInTouchMode(true); 				
			           txt_pwd.requestFocus(); 		
					   break;

				   }
		   
			   } catch (Exception e) {
				e.printStackTrace();
			}
		   }
	 };
  
  /**
   * Used by the back key and by the success dialog; the receiver is unregistered before finish().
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

  public void onCreate(Bundle savedInstanceState) 
  {
	 MobclickAgentPageNmae="EditPassword";
	 super.onCreate(savedInstanceState);
	 
	 // Night mode "1" uses the _1 layout and the _1 save-button drawable.
	 if (IsNightMode.equals("0")) {
		 setContentView(R.layout.editpassword);
	 }else if (IsNightMode.equals("1")) {
	     setContentView(R.layout.editpassword_1); 
	}
     
     txt_pwd=(TextView)findViewById(R.id.txt_pwd);
     txt_newpwd1=(TextView)findViewById(R.id.txt_newpwd1);
     txt_newpwd2=(TextView)findViewById(R.id.txt_newpwd2);
     layout_relat_save=(RelativeLayout)findViewById(R.id.layout_relat_save);
     if (IsNightMode.equals("0")) {
    	 layout_relat_save.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
	 }else {
		 layout_relat_save.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);		 
	}
      
     btn_return=(ImageButton)findViewById(R.id.btn_return);
   	 initBaseUI();
     
   	btn_return.setOnClickListener(new View.OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			NBSEventTrace.onClickEvent(arg0);
			unRegisterReciver();
			finish();
		}
	});
   	 
   	 
   	 
   	 layout_relat_save.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			NBSEventTrace.onClickEvent(arg0);
			try
			{
			  // Connectivity is checked first, so nothing is validated or sent while offline.
			  if (GetConnection2()==false) {
				  ShowTiShi("网络连接超时，请重试", 3000, true);
				  layout_relat_save.setEnabled(true);
				  return;
			  }
			  
			  HidKeyBoard(true); 
			  
			  //把焦点移出输入框
			  btn_return.setFocusable(true); 
			  btn_return.setFocusableInTouchMode(true); 				
			  btn_return.requestFocus(); 
			  
			  // Disabled before validation so repeated taps cannot start a second request. Each
			  // rejection below re-enables it, and a sent request leaves it disabled until
			  // handlerSend runs.
			  layout_relat_save.setEnabled(false);  
			  String pwd;
			  String newpwd;
			  String newpwd2; 
			  int iCheckStatus;
			   pwd=txt_pwd.getText().toString(); 
		      newpwd=txt_newpwd1.getText().toString();
		      newpwd2=txt_newpwd2.getText().toString(); 
		      
				 
				  if (pwd.equals("")) {
					  ShowTiShi("当前密码不能为空", 3000, true);
					  layout_relat_save.setEnabled(true);
					  txt_pwd.setFocusable(true); 
			          txt_pwd.setFocusableInTouchMode(true); 				
			          txt_pwd.requestFocus(); 	 
					  return;
				  }
				  else if (pwd.equals(newpwd)) { 
					  ShowTiShi("当前密码与新密码不能相同", 3000, true);
					  layout_relat_save.setEnabled(true); 
					  txt_newpwd1.setFocusable(true); 
			          txt_newpwd1.setFocusableInTouchMode(true); 				
			          txt_newpwd1.requestFocus(); 						  
					  return;
				  }else { 
					  iCheckStatus=CheckPassword(newpwd);//1、格式正确	     -6、密码只能为6-16位的字母或数字 -7 密码不能为空  -8 密码过于简单
					  if (iCheckStatus==-6) {
						  ShowTiShi("密码只能为6-16位的字母或数字", 3000, true);
						  layout_relat_save.setEnabled(true);
						  txt_newpwd1.setFocusable(true); 
						  txt_newpwd1.setFocusableInTouchMode(true); 						
						  txt_newpwd1.requestFocus(); 	
						  return;
					  }else if (iCheckStatus==-7) {
						  ShowTiShi("密码不能为空", 3000, true);
						  layout_relat_save.setEnabled(true);
						  txt_newpwd1.setFocusable(true); 
						  txt_newpwd1.setFocusableInTouchMode(true); 						
						  txt_newpwd1.requestFocus(); 	
						  return;
					  }else if (iCheckStatus==-8) {
						  ShowTiShi("密码过于简单", 3000, true);
						  layout_relat_save.setEnabled(true);
						  txt_newpwd1.setFocusable(true); 
						  txt_newpwd1.setFocusableInTouchMode(true); 						
						  txt_newpwd1.requestFocus(); 	
						  return;
					}else {
						// The confirmation is compared only after the new password has passed
						// CheckPassword.
						if (newpwd.equals(newpwd2)==false) {
							ShowTiShi("新密码与确认密码不一致，请重新输入", 3000, true);
							layout_relat_save.setEnabled(true);
							txt_newpwd2.setFocusable(true);  
							txt_newpwd2.setFocusableInTouchMode(true); 							
							txt_newpwd2.requestFocus(); 								
							return;
						}else {
							txt_tishi.setText("正在处理中...");
							txt_tishi.setVisibility(View.VISIBLE); 
							
							// The network call runs off the main thread, using the raw typed text
							// of both fields.
							new Thread(new Runnable() {
								public void run() {
									EditPwd(pwd,newpwd);
								}
							}).start(); 
						}
					}
				  } 
			
		  
		  }//try结束
		  catch(Exception e){
			  e.printStackTrace(); 
			  layout_relat_save.setEnabled(true);  
		  }
		}
	});
  }  
   
  
  /**
   * Returns 1 for an acceptable password. Returns -7 when the text is empty or only whitespace,
   * and -6 when it is not 6 to 16 characters of letters, digits, '.' or '_'. Returns -8 when it
   * matches the pattern but IsSimplePWD flags it. -6 is the starting value, so an exception also
   * yields -6. Example: "ab_12" has 5 characters, fails the pattern and returns -6.
   */
  private int CheckPassword(String pws)//密码判断
  {   
	  int iResult=-6;
	  try { 
		  if(!pws.trim().equals(""))
			 {
			   String strRegex="^([a-zA-Z0-9]|[._]){6,16}$"; 
			   if(pws.matches(strRegex)==true)
			   {
				   if (!IsSimplePWD(pws)) {
					   iResult=1;//密码格式正确
				   }else{ 
					   iResult=-8;//密码过于简单
				   }
			   } 
			  }else
			 {
			   iResult=-7; //没输入密码
			 }
	} catch (Exception e) {
		e.printStackTrace();
	}
	 return iResult;  
	
  }  
  
  //相邻字符差值都相同（如连续字符）视为过于简单
  private boolean IsSimplePWD(String pws) {
	  // Takes the step between the first two characters and clears the flag at the first later
	  // pair with a different step. Example: "123456" steps by 1 throughout and "aaaaaa" by 0, so
	  // both are simple; "135790" steps 2, 2, 2, 2 and then -9, so it is not. A string shorter
	  // than two characters throws in charAt, which is caught, and it stays simple.
	  boolean IsSimple=true;
	  try { 
		  int intbk=pws.charAt(1) - pws.charAt(0); 
		  for (int i = 2; i < pws.length(); i++) {  
			  if ((pws.charAt(i) - pws.charAt(i-1))!=intbk) {
			    	IsSimple=false;
			    	break;
			    }
		  }
	} catch (Exception e) {
		e.printStackTrace();
	}
	return IsSimple; 
  }
  
  /**
   * Runs on the background thread. Both passwords are lowercased before hashing, so the server
   * receives hashes of the lowercased text. On status 1 the new hash is stored under "md5pwd_"
   * plus userID. Any exception, including a reply that is not JSON, maps to code 2, and the
   * finally block sends handlerSend one message in every case.
   */
  private void EditPwd(String pwd,String newpwd)
  {
	  Message msg = new Message(); 
	 
	  try
	  {
			String pwdBefor = comm.md5Encrypt(pwd.toLowerCase());
			String pwdEncrypt = comm.md5Encrypt(newpwd.toLowerCase());
			String httpUrl="/Ajax/User.ashx?" + CommClass.urlparam + "&op=cpwd&c2o=" + pwdBefor + "&c2=" + pwdEncrypt;
		
	        SendUserCodeValue=true;
	        String result2=GetDataString(httpUrl);
	            
	        JSONObject reslutJons = NBSJSONObjectInstrumentation.init(result2); 
	        int status=reslutJons.getInt("status");
	            
	        if(status==1) {
	        	sh.WriteItem("md5pwd_" + userID, pwdEncrypt);
	        	msg.what=1;
	        }else if (status==-1) { 
	        	msg.what=2;
			}else {
				msg.what=3;
			}
	  }catch(Exception e)
	  {
		  msg.what=2;
		  e.printStackTrace();  
	  }
	  finally{ 
		  handlerSend.sendMessage(msg);
	  }
  }
  
  /**
   * With true, hides the keyboard through txt_pwd's window token; this page only calls it with
   * true.
   */
  private void HidKeyBoard(boolean hidkeyboard)
  {
	  try {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (hidkeyboard) {
			  imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(),0); 
		}else {
			 imm.toggleSoftInput(R.id.btn_login, 0);
		}
			  
	} catch (Exception e) {
		e.printStackTrace();
	}
  }
   

  
  /**
   * Back closes the page through ClosePage and still passes the key to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
	
	  switch(keyCode)
	  {
	  case KeyEvent.KEYCODE_BACK: 
	   
	        ClosePage();
		break;
	  }
	 
	  return super.onKeyDown(keyCode, event);
  } 
  
}

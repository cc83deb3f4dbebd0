/*
 * Edits one profile field of the signed-in user, chosen by the "editType" extra and prefilled from
 * the "oldText" extra. onCreate sizes the input box for the interest-word and description types,
 * applies day or night drawables and wires the buttons. The save listener checks the trimmed text
 * against that type's rules and closes at once when nothing changed; otherwise it posts the field
 * to the user-info endpoint on a worker thread. The worker reports its outcome as a message code
 * to successHandler on the main thread, which shows the result, pushes the new value to other open
 * screens and stores names locally. newText and editType are fields that the listener, the worker
 * and the handler all read.
 */
package com.obvetro.client;

import com.obvetro.client.activity.UserData;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.UserDataContentInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

import java.net.URLEncoder;

public class UserDataEdit extends ActivityBase{

	private Button btn_Save,btn_Cancel;
	/**
	 * editType selects the validation, the post parameter and the follow-up after saving. oldText
	 * is the value before editing and is compared with newText so an unchanged value skips the
	 * request. newText holds the trimmed input that the worker thread and successHandler both
	 * read.
	 */
	private String editType,newText,oldText;
	private TextView txt_newText;
	private ImageView image_Delete;
	private RelativeLayout relat_newtext;
	private RelativeLayout.LayoutParams param;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both base-class fields are assigned before super.onCreate, so they are already set while
		// the base class's onCreate runs.
		MobclickAgentPageNmae = "UserDataEdit";
		SendUserCodeValue = true;
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		editType = intent.getStringExtra("editType");
		oldText = intent.getStringExtra("oldText");
		setContentView(R.layout.foldernew);
		initBaseUI();
		relat_newtext = (RelativeLayout)findViewById(R.id.relat_newtext);
		image_Delete = (ImageView)findViewById(R.id.image_Delete);
		btn_Save = (Button)findViewById(R.id.btn_save);
		btn_Cancel = (Button)findViewById(R.id.btn_cancel);
		txt_newText = (TextView)findViewById(R.id.txt_newText);
		// Making the field focusable and requesting focus puts the caret in it as soon as the page
		// opens.
		txt_newText.setFocusable(true);
		txt_newText.setFocusableInTouchMode(true);
		txt_newText.requestFocus();
		// With existing text, the caret moves to the end and the clear icon shows. With no text,
		// the icon is hidden, and the interest-word type also gets its hint.
		if(oldText.length()>0){
			txt_newText.setText(oldText);
			Spannable spanText = (Spannable) txt_newText.getText();
			Selection.setSelection(spanText, spanText.length());
			image_Delete.setVisibility(View.VISIBLE);
		}else{
			if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){
				txt_newText.setHint("最多三个兴趣词，用空格隔开");
			}
			image_Delete.setVisibility(View.GONE);
		}
		// Multi-line types get a taller box: 80dp for interest words and 140dp for the
		// description. Each has 10dp side margins and an 80dp top margin, converted to pixels by
		// DensityUtil, with text anchored to the top. The interest-word hint is set here even when
		// old text exists, so it appears once the field is cleared.
		if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){
			txt_newText.setHint("最多三个兴趣词，用空格隔开");
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 80));
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 80+0), DensityUtil.dip2px(this, 10),0);
			relat_newtext.setLayoutParams(param);
			txt_newText.setGravity(Gravity.TOP);
		}else if(editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)){
			txt_newText.setHint("个人简介");
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 140));
			param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param.setMargins(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 80+0), DensityUtil.dip2px(this, 10),0);
			txt_newText.setGravity(Gravity.TOP);
			relat_newtext.setLayoutParams(param);
		}
		
        
        // userID is bound to the cache here and is also used in the per-user real-name key written
        // after a successful save.
        userID=sh.ReadItem("userid");
        cache = SQLiteCacheStatic.GetSQLiteHelper(this);
        cache.SetUserID(userID);
        // Any IsNightMode value other than "0" selects the night drawables and hint color.
        if(IsNightMode.equals("0")){
        	relat_newtext.setBackgroundResource(R.drawable.search_input);
        	txt_newText.setHintTextColor(getResources().getColor(R.color.color_e8));
        	btn_Save.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			btn_Cancel.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
        }else{
        	relat_newtext.setBackgroundResource(R.drawable.search_input_1);
        	txt_newText.setHintTextColor(getResources().getColor(R.color.list_item_bg2));
        	btn_Save.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
        	btn_Cancel.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
        }
        
		image_Delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Clearing the text fires the watcher below, which hides this icon again.
				txt_newText.setText("");
			}
		});
		
		txt_newText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Icon visibility tracks whether the field is empty after every edit, whether
				// typed or cleared.
				if(txt_newText.getText().length() == 0){
					image_Delete.setVisibility(View.GONE);
				}else{
					image_Delete.setVisibility(View.VISIBLE);
				}

				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		
		
		 btn_Save.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View view) {
	                     NBSEventTrace.onClickEvent(view);
	                     try{
	                    	 	// okValue starts at 1 so non-email types pass the email check that
	                    	 	// follows. IsEmailOK returns 1 only for a matching address, so
	                    	 	// both an empty and a malformed address show the same format
	                    	 	// message.
	                    	 	int okValue = 1;
	                    	 	newText = txt_newText.getText().toString().trim();
		                    	 if(editType.equals(UserDataContentInfo.SETTING_TYPE_Email)){
		                    		 okValue = IsEmailOK(newText);
		                    	 }
		                    	 
		                    	 if(okValue!=1){
		                    		 ShowTiShi("邮箱格式不正确", 3000, true);
		                    		 return;
		                    	 }
		                    	 
		             			// Nickname rules: empty is rejected. Otherwise CheckNickName
		             			// returns -3 when the text is too long and -4 when it has
		             			// disallowed characters, and each of these codes shows its own
		             			// message.
		             			if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)){
		             				if(newText.equals("")){
		             					ShowTiShi("昵称不能为空", 3000, true);
		             					return;
		             				}else{
		             					okValue = CheckNickName(newText);
		             					if(okValue==-3){
		             						ShowTiShi("昵称最长14个英文或者7个汉字", 3000, true);
		             						return;
		             					}
		             					if(okValue==-4){
		             						ShowTiShi("昵称仅可使用汉字、数字、字母和下划线", 3000, true);
		             						return;
		             					}
		             				}

		                    	 }
		             			// Real names are checked with the same CheckNickName rules and
		             			// codes as nicknames, with their own messages.
		             			if(editType.equals(UserDataContentInfo.SETTING_TYPE_RealName)){
		             				if(newText.equals("")){
		             					ShowTiShi("真实姓名不能为空", 3000, true);
		             					return;
		             				}else{
		             					okValue = CheckNickName(newText);
		             					if(okValue==-3){
		             						ShowTiShi("真实姓名最长14个英文或者7个汉字", 3000, true);
		             						return;
		             					}
		             					if(okValue==-4){
		             						ShowTiShi("真实姓名仅可使用汉字、数字、字母和下划线", 3000, true);
		             						return;
		             					}
		             				}

		                    	 }
		             			if(editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc)){
		             				// The description is rejected when comm.getStringSize reports
		             				// more than 120.
		             				if(comm.getStringSize(newText)>120){
		             					ShowTiShi("简介不能超过60个字", 3000, true);
		             					return;
		             				}

		                    	 }
		             			if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd)){
		             				if(newText.equals("")){
		             					ShowTiShi("兴趣词不能为空", 3000, true);
		             					return;
		             				}else{
		             					// The text is split on single whitespace characters, so "a
		             					// b c d" gives 4 parts and is rejected, while "a b c"
		             					// passes. Consecutive spaces produce empty parts that also
		             					// count, so "a  b  c" gives 5 parts.
		             					if(newText.matches("(?s).*\\s.*") && newText.split("\\s").length > 3){
		             						ShowTiShi("最多只能写三个兴趣词", 3000, true);
		             						return;
		             					}
		             					
		             					// The combined interest-word text is rejected when
		             					// comm.getStringSize reports more than 28.
		             					if(comm.getStringSize(newText)>28){
		             						ShowTiShi("兴趣词不能超过12个汉字", 3000, true);
		             						return;
		             					}
		             				}
		             			}
		             			
		             			
		            			// Unchanged text skips the network request: the keyboard is hidden
		            			// and the page closes with the success message.
		            			if (newText.equals(oldText)) {
			        				InputKeyBoard(false);
			        				ShowTiShi("修改成功", 3000, false);
			        				ClosePage();
		            				return;
		            			}
		            			InputKeyBoard(false);
		                         // GetConnection2 gates the request. Without a connection, code 5
		                         // is sent so the handler shows the network error.
		                         if(GetConnection2()){
		                     			ShowTextViewTiShi("正在处理中...");
		                     			SendUserCodeValue = true;
		                    			// The request runs off the main thread and reports only
		                    			// through successHandler, so every UI change happens on
		                    			// the main thread.
		                    			new Thread(new Runnable(){
		            						public void run() {
		            							Message msg = new Message();
		            							try{
			            							// The one-argument URLEncoder.encode uses the
			            							// platform default charset.
			            							String newNameEN = URLEncoder.encode(newText);
			            							String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=editinfo";
			            							String postParam = "";
			            							// Only the field matching editType goes into the
			            							// body. A type not listed here leaves postParam
			            							// empty.
			            							if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName))
			            							{
			            								postParam = "UNName=" + newNameEN;
			            							}
			            							else if(editType.equals(UserDataContentInfo.SETTING_TYPE_RealName))
			            							{
			            								postParam = "realname=" + newNameEN;
			            							}
			            							else if(editType.equals(UserDataContentInfo.SETTING_TYPE_Sex))
			            							{
			            								postParam = "USex=" + newNameEN;
			            							}
			            							else if(editType.equals(UserDataContentInfo.SETTING_TYPE_UIntwd))
			            							{
			            								postParam = "UIntwd=" + newNameEN;
			            							}
			            							else if(editType.equals(UserDataContentInfo.SETTING_TYPE_UDesc))
			            							{
			            								postParam = "UDesc=" + newNameEN;
			            							}
			            							else if(editType.equals(UserDataContentInfo.SETTING_TYPE_Email))
			            							{
			            								postParam = "UMail=" + newNameEN;
			            							}
		            								String data = GetDataString(url,postParam);
		            						        if(data != "-1000")
		            								{
		            									if(data!=null && !data.equals(""))
		            									{
		            										
			            				                    // Status "1" maps to success code 1, "-2" to code 2
			            				                    // (value already taken) and "-1" to failure code 4.
			            				                    // Any other status leaves what at 0, so the handler
			            				                    // only hides the progress text.
			            				                    JSONObject jo = NBSJSONObjectInstrumentation.init(data);
			            				                    String status = jo.getString("status").toString();
			            				                    if(status.equals("1"))
			            				                    {
			            				                    	msg.what = 1;
			            				                    }
			            				                    else if(status.equals("-1"))
			            				                    {
			            				                    	msg.what = 4;
			            				                    }
			            				                    else if(status.equals("-2"))
			            				                    {
			            				                    	msg.what = 2;
			            				                    }
		            									}
		            									else
		            									{
		            										// An empty or null response counts as a failure.
		            										msg.what = 4;
		            									}
		            								}
		            								else
		            								{
		            									msg.what = 4;
		            								}
		            							}
		            							catch(Exception e){
		            								e.printStackTrace();
		            								msg.what = 4;
		            							}
		            							successHandler.sendMessage(msg);
		            						}
		            					 }).start();
		                         }else{
		                        	 successHandler.sendEmptyMessage(5);
		                         }
	                         
	                     }catch(Exception ex){
	                    	 // An exception while validating or starting the thread is reported as
	                    	 // code 5, the network-failure message.
	                    	 ex.printStackTrace();
	                    	 successHandler.sendEmptyMessage(5);
	                     }
	                     
	              
	             }
	    });
		
		btn_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTrace.onClickEvent(view);
            	ClosePage();
            }
        });
		
		
	}
	
	/**
	 * Returns 1 for a valid name, -3 when it is too long, -4 for disallowed characters and -5 for
	 * the empty case. The length is measured after each character above 0xFF becomes "**", with a
	 * limit of 14. Example: two Chinese characters plus "ab" become "****ab", length 6, and match
	 * the pattern, giving 1. Eight Chinese characters become length 16, giving -3. An exception
	 * leaves the initial -3.
	 */
	private int CheckNickName(String nickname){
		int result = -3;
		try{
			if(nickname.trim() != "")
			{
			    // Each non-ASCII character counts as two toward the length limit
			    String strNickNameTemp = nickname.replaceAll("[^\\x00-\\xff]","**");
			    if(strNickNameTemp.length()<=14)
			    {
			      // Allowed characters are ASCII letters, digits, underscore and the CJK unified
			      // ideograph range, with at least one character required.
			      String strRegex = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
			      if(!nickname.matches(strRegex))
			      {
			    	  result = -4;
			      }
			      else{
			    	  result = 1;
			      }
			    }
			}
			else
			{
				result = -5;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * Returns 1 when the address matches the pattern, -2 when it is blank after trimming and -1
	 * otherwise, including after an exception.
	 */
	private int IsEmailOK(String email){
		int result = -1;
		try{
			if(!email.trim().equals(""))
			{

			      String strRegex="^[a-zA-Z0-9]+([_|\\-|\\.|\\+][a-zA-Z0-9]+)*@[a-zA-Z0-9]+([_|\\-|\\.][a-zA-Z0-9]+)*\\.[a-zA-Z]{2,}$";
			      if(email.matches(strRegex))
			      {
			         result = 1;
			      }
	
			}
			else
			{
				result = -2;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}	
		return result;
	}
	
	/**
	 * Shows or hides the soft keyboard for the input field. Hiding uses the field's window token,
	 * so it works only while the field is attached to a window.
	 */
	private void InputKeyBoard(boolean showkeyboard){
		try{
			InputMethodManager inputManager =  (InputMethodManager)txt_newText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(showkeyboard)
			{
		        inputManager.showSoftInput(txt_newText, 0);
			}
			else
			{
		        inputManager.hideSoftInputFromWindow(txt_newText.getWindowToken(), 0);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * This Handler is created with the activity on the main thread, so handleMessage runs there
	 * even when the worker thread sends the message.
	 */
	Handler successHandler = new Handler() {

        public void handleMessage(Message msg) {
			// The progress text shown before the request is hidden for every code, including
			// unhandled ones.
			txt_tishi.setVisibility(View.GONE);
            try 
            {
                switch (msg.what) {
                	case 1:
                		// If the profile screen is open, it gets code 2 with the new value so it
                		// can refresh.
                		UserData currUserData = UserData.getCurrInstance();
                        if(currUserData != null){
                        	Message msg2 = new Message();
                        	msg2.what = 2;
                        	msg2.obj = newText;
                        	currUserData.handlerDataChange.sendMessage(msg2);
                        }
                		
                		// A nickname change is saved to local prefs and announced to open Setting,
                		// MyLibrary and Comment screens, each with its own message code.
                		if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName)){
                			sh.WriteItem("nickname", newText);
                			
                			Setting currSetting = Setting.getCurrInstance();
                            if(currSetting != null){
                            	Message msg3 = new Message();
                            	msg3.what = 3;
                            	currSetting.handlerDataChange.sendMessage(msg3);
                            }
                            
                            MyLibrary currMyLibrary = MyLibrary.getCurrInstance();
                            if(currMyLibrary != null){
                            	Message msg4 = new Message();
                            	msg4.what = 3;
                            	// MyLibrary receives only an empty message with code 6.
                            	currMyLibrary.handlershowheadImage.sendEmptyMessage(6);
                            }
                            Comment currComment = Comment.getCurrInstance();
                            if(currComment != null){
                            	Message msg5 = new Message();
                            	msg5.what = 5;
                            	msg5.obj = newText;
                            	currComment.handlerRef.sendMessage(msg5);
                            }
                		}

                        // The real name is stored under a key suffixed with userID, so each
                        // account keeps its own value.
                        if(editType.equals(UserDataContentInfo.SETTING_TYPE_RealName))
                        	sh.WriteItem("realname" + userID, newText);
                        ShowTiShi("修改成功", 3000, false);
                        ClosePage();
                		break;
                		
                	case 2:
                		// Code 2 shows a message only for nickname and email. For other types,
                		// nothing beyond hiding the progress text happens.
                		if(editType.equals(UserDataContentInfo.SETTING_TYPE_NickName))
                			ShowTiShi("该昵称已被注册，换一个吧", 3000, true);
                		else if(editType.equals(UserDataContentInfo.SETTING_TYPE_Email))
                			ShowTiShi("该邮箱已被注册，换一个吧", 3000, true);
                		break;
                    case 4:
                    	ShowTiShi("修改失败", 3000, true);
                        break;
 
                    case 5:
                        ShowTiShi("网络连接失败", 3000, true);
                        break;
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    };
	
    /**
     * Hides the keyboard before finishing so it does not stay up over the previous screen. Any
     * exception is printed rather than thrown.
     */
    private void ClosePage(){
        try 
        {
        	InputKeyBoard(false);
        	unRegisterReciver();
        	finish();
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
    
	          @Override
	          public boolean onKeyDown(int keyCode, KeyEvent event) {
	              // Back closes through ClosePage, which unregisters the receiver before
	              // finishing. The method returns false for every key.
	              switch (keyCode) {
	              case KeyEvent.KEYCODE_BACK:
	            	  ClosePage();
	                  break;
	              default:
	                  break;
	              }
	              return false;
	          }
	

}

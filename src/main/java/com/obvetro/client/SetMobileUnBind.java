/*
 * Lets the user remove the phone number bound to the account after confirming the password. Submit
 * hides the keyboard and starts ClearBindingMobile on a new thread, which hashes the password,
 * sends the delete request and posts the JSON status, or -1000 / -2000 on failure, to handler on
 * the UI thread. Status 1 blanks the stored number under both the "mobile" key and the per-user
 * key, asks an open SetSafety screen to refresh and closes the screen; other statuses only show a
 * message. Return and the back key just close the screen without opening another.
 */
package com.obvetro.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;

import org.json.JSONObject;

//解除绑定手机
public class SetMobileUnBind extends ActivityBase{

	@Override   
	public void onCreate(Bundle savedInstanceState) {//创建Activity
		try {
			SendUserCodeValue = true;
			MobclickAgentPageNmae="SetMobileUnBind";
			super.onCreate(savedInstanceState);
			// Null, empty or "0" picks the day layout; "1" picks the night one.
			if(IsNightMode==null||IsNightMode.equals("")||IsNightMode.equals("0"))
			{
				setContentView(R.layout.setmobileunbind);
			}
			else if(IsNightMode.equals("1"))
			{
				setContentView(R.layout.setmobileunbind_1);
			}
			mobile = getIntent().getStringExtra("mobile");
			codeid = getIntent().getStringExtra("codeid");	
			mobilecode = getIntent().getStringExtra("mobilecode");
			initBaseUI();
			
			txt_tit = (TextView) findViewById(R.id.txt_tit);
			txt0= (TextView) findViewById(R.id.txt0);
			scrollView1= (ScrollView) findViewById(R.id.scrollView1);
			txt_pwd= (EditText) findViewById(R.id.txt_pwd);
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			RelativeLayout_submit= (RelativeLayout) findViewById(R.id.RelativeLayout_submit);
			// Unlike the layout choice above, this check tolerates null, and any value other than
			// null, empty or "0" gets the night selector.
			if(IsNightMode==null||IsNightMode.equals("")||IsNightMode.equals("0")){
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
			}else{
				RelativeLayout_submit.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
			}
			// A missing mobile extra shows up as "null" in this prompt.
			txt0.setText("当前绑定的手机号是"+mobile+"。解绑之前先输入你的密码");

			RelativeLayout_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
						// The password is not trimmed, so only a completely empty field is
						// rejected locally through message 2.
						pwd=txt_pwd.getText().toString();
						if(!pwd.equals(""))
						{
							HidKeyBoard(true);
							
							ShowTiShi("正在处理中...");
							new Thread(new Runnable(){
								public void run(){
									ClearBindingMobile();
								} 
							}).start();
						}
						else handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			});
			btn_return.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClosePage();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	String mobilecode = "";
	String mobile = "";
	String codeid = "";
	String pwd = "";
	Bitmap bitmap = null;
	ScrollView scrollView1;
	//标题提示
	TextView txt0;
	//密码
	EditText txt_pwd;
	//确定按钮
	RelativeLayout RelativeLayout_submit;
	Button btn_save;
	ImageButton btn_return;
	TextView txt_tit;
	
	
	//刷新界面
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Status 1 means the binding was removed and -9 means the server rejected the
			// password; any status not listed falls through to the server-error message.
			switch(msg.what)
			{
			case 1:
				// Both the shared "mobile" entry and the "usermobile" plus user id entry are set
				// to empty strings rather than removed.
				sh.WriteItem("mobile", "");
				//设置安全中心刷新
				SetSafety currSetSafety = SetSafety.getCurrInstance();
				  if (currSetSafety != null) {
					  currSetSafety.handlerRefresh.sendEmptyMessage(1);
				  }
				  ShowTiShi("操作成功！", 3000, false);
				  userID = sh.ReadItem("userid");
				  sh.WriteItem("usermobile"+userID, "");
				  ClosePage();
				break;
			case -1:
				ShowTiShi("操作失败！", 3000, false);
				break;
			case 2:
				ShowTiShi("密码不能为空！", 3000, false);
				break;
			case -2000:
				ShowTiShi("网络连接失败，请检查网络设置", 3000, false);
				break;
			case -100:
				ShowTiShi("服务器错误", 3000, false);
				break;
			case -1000:
				ShowTiShi("连接异常", 3000, false);
				break;
			case -9:
				ShowTiShi("密码不正确！", 3000, false);
				break;
			default:
				ShowTiShi("服务器错误", 3000, false);
			    break; 
			}
		}
	};
	//清空手机绑定
	private void ClearBindingMobile()
	{
		Message msg=new Message();  
		try {
			// Lower-casing before hashing makes "Abc" and "abc" produce the same hash. The field
			// is overwritten with the hash, which is why the submit handler reads it again from
			// the text box on each click.
			pwd=comm.md5Encrypt(pwd.toLowerCase());
			// Only the hash is sent, as parameter c of the delete request.
			String  httpUrl="/Ajax/User.ashx?"+CommClass.urlparam+"&op=deletemobilenew&c="+pwd;
			if(GetConnection2()){
				String aa= GetDataString(httpUrl);
				if(!aa.equals("-1000"))
				{
					JSONObject reslutJson =new JSONObject(aa); 
					int status=reslutJson.getInt("status");
					msg.what=status;
				}
				else msg.what=Integer.parseInt("-1000");		
			}
			else msg.what=-2000;
		} catch (Exception e) {
			// Exceptions, including JSON without a status key, are reported as -1000, and finally
			// makes sure exactly one message reaches handler.
			msg.what=Integer.parseInt("-1000");
			e.printStackTrace();
		}
		finally
		{
			handler.sendMessage(msg);
		}
	}
	
	private void HidKeyBoard(boolean hidkeyboard)
	{
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// true hides the keyboard for the password field's window; the only call on this
			// screen passes true.
			if (hidkeyboard)
			imm.hideSoftInputFromWindow(txt_pwd.getWindowToken(), 0);// 强制隐藏键盘
			else
			imm.toggleSoftInput(R.id.txt_no, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//关闭页面
	private void ClosePage()
	{
	   try {
		  unRegisterReciver();
    	  this.finish();
    	  SetLayout();
	   } catch (Exception e) {
			e.printStackTrace();
	   }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only closes this screen, and the key is still passed on to the superclass handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			try {
				ClosePage();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		break;
		}
		return super.onKeyDown(keyCode, event);
	}
}

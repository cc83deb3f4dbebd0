/*
 * Runs during a third-party account login so the user can pick a hall name and register it.
 * onCreate copies the social-account extras into fields, builds the views and pre-fills the name
 * with a tip. Pressing finish first validates the name locally with CheckNickName. A valid name is
 * sent in an snslogin request on a pool thread. Both the local codes and the server outcome are
 * posted to handler, which restores the UI on the main thread and either hands the server JSON to
 * LoginBack and closes, or shows a message.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

/**
 * 第三方账号登录时重新设置馆名并注册
 */
public class TreePartyRename extends ActivityBase {

	private RelativeLayout layoutAll;
	private TextView txtFinish;
	private TextView txtCancel;
	private EditText txtUserName;
	private TextView txtTip;

	/**
	 * Each value starts as an empty string, so an absent extra adds an empty parameter to the
	 * request query instead of the text null.
	 */
	private String strSnsType = "";
	private String strUnionID = "";
	private String snsbindinfo = "";
	private String varHeadImg = "";
	private String varHeadImgSmall = "";
	private String strUsername = "";

	private String strRegid = "";
	private TextView tit_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tree_party_rename);

		try {

			Intent intent = getIntent();

			if (intent.hasExtra("name")) {
				strUsername = intent.getStringExtra("name");
			}

			if (intent.hasExtra("snstype")) {
				strSnsType = intent.getStringExtra("snstype");
			}

			if (intent.hasExtra("UnionID")) {
				strUnionID = intent.getStringExtra("UnionID");
			}

			if (intent.hasExtra("snsbindinfo")) {
				snsbindinfo = intent.getStringExtra("snsbindinfo");
			}

			if (intent.hasExtra("smallphoto")) {
				varHeadImgSmall = intent.getStringExtra("smallphoto");
			}

			if (intent.hasExtra("photo")) {
				varHeadImg = intent.getStringExtra("photo");
			}

			if (intent.hasExtra("regid")) {
				strRegid = intent.getStringExtra("regid");
			}

			initView();

			// The pre-filled name is checked against the same limit of 14 that CheckNickName uses,
			// but it only sets a tip and sends no request.
			if (!TextUtils.isEmpty(strUsername)) {
				txtUserName.setText(strUsername);
				if (StringUtil.getStringSize(strUsername) > 14) {
					txtTip.setText("馆名长度限制7个汉字或14个英文");
				} else {
					// Any status other than 4, including 1 for a valid name, shows the
					// already-registered tip.
					int status = CheckNickName(strUsername);

					if (status == 4) {
						txtTip.setText("馆名可为汉字、英文、数字或下划线的组合");
					} else {
						txtTip.setText("该馆名已被注册");
					}
				}
			}

			// This runs after initView because setResourceByIsNightMode dereferences the view
			// fields that initView assigns.
			setResourceByIsNightMode(IsNightMode);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void initView() {
		try {
			// The view fields must be set before setResourceByIsNightMode or any handler message
			// uses them, or those calls throw.
			this.initBaseUI();
			layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
			txtFinish = (TextView) findViewById(R.id.txtFinish);
			txtUserName = (EditText) findViewById(R.id.txtUserName);
			txtTip = (TextView) findViewById(R.id.txtTip);
			txtCancel = (TextView) findViewById(R.id.txtCancel);
			tit_text = (TextView) findViewById(R.id.tit_text);

			txtCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closePage();
				}
			});

			txtFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkUserName();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void closePage() {
		try {
			this.finish();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void checkUserName() {
		try {

			final String inputUserName = txtUserName.getText().toString();
			// Only status 1 goes to the server. Any other code is sent straight to handler, whose
			// cases 3, 4 and 8 show the matching tip and refocus the input.
			int status = this.CheckNickName(inputUserName);
			if (status == 1) {
				if (layout_rel_loading != null) {
					layout_rel_loading.setVisibility(RelativeLayout.VISIBLE);
				}
				// The button stays disabled while the request is in flight, so a second tap cannot
				// send a duplicate request. handler re-enables it on every message.
				txtFinish.setEnabled(false);

				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {
						try {
							String url = "/Ajax/User.ashx?"
									+ CommClass.urlparam + "&op=snslogin"
									+"&pushapp=1"
									+ "&snstype=" + strSnsType + "&UnionID="
									+ strUnionID + "&n="
									+ URLEncoder.encode(inputUserName)
									+ "&snsbindinfo=" + snsbindinfo
									+ "&smallphoto=" + varHeadImgSmall
									+ "&photo=" + varHeadImg + "&regid="
									+ strRegid;
							if (NetworkManager.isConnection()) {
								String data = RequestServerUtil
										.GetDataString(url,false);
								// An empty body or the string -2000 is reported as a network
								// failure, message -1000.
								if (TextUtils.isEmpty(data)
										|| data.equals("-2000")) {
									handler.sendEmptyMessage(-1000);
								} else {
									JSONObject obj = new JSONObject(data);
									String status = obj.getString("status");
									// Status "3" is success and passes the whole JSON on as a
									// string. "2" means the name is taken. Any other status
									// becomes -100.
									if (status.equals("3")) {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = obj.toString();
										handler.sendMessage(msg);
									} else if (status.equals("2")) {
										// 该馆名已被注册
										handler.sendEmptyMessage(-2);
									} else {
										handler.sendEmptyMessage(-100);
									}
								}
							} else {
								handler.sendEmptyMessage(-1000);
							}
						} catch (Exception ex) {
							// Errors such as an unparsable body or a missing status key end as
							// -100, so the button is re-enabled.
							ex.printStackTrace();
							handler.sendEmptyMessage(-100);
						}

					}
				});

			} else {
				handler.sendEmptyMessage(status);
			}
		} catch (Exception ex) {
			// Re-enables the button if an exception is thrown before or while handing the request
			// to the pool.
			txtFinish.setEnabled(true);
			ex.printStackTrace();
		}
	}

	/**
	 * 格式验证
	 */
	private int CheckNickName(String nickname) {
		try {
			// Checks run in this order: whitespace-only gives 8, too long gives 3, a disallowed
			// character gives 4, otherwise 1. Only the emptiness test trims, so " ab" fails the
			// character test with 4.
			if (nickname.trim().equals("")) {
				return 8;
			} else if (nickname.replaceAll("[^\\x00-\\xff]", "**").length() > 14) {
				// 过长
				return 3;
			} else if (!nickname.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$")) {
				// 正则表达字符验证
				return 4;
			}
			// For the length test, each character outside 0x00–0xff counts as two. Seven Chinese
			// characters count as 14 and pass, while eight count as 16 and return 3.
			return 1;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception, such as one from a null nickname, is reported as a format error, code
			// 4.
			return 4;
		}
	}

	/**
	 * 处理UI
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first hides the loading layer and re-enables the finish button, so all
			// local and server outcomes leave the page usable again.
			if (layout_rel_loading != null) {
				layout_rel_loading.setVisibility(RelativeLayout.GONE);
			}
			txtFinish.setEnabled(true);
			switch (msg.what) {
			case -2000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -1000:
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				break;
			case -100:
				// 服务器繁忙
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			case -2:
				// 该用户名已被注册
				ShowTiShi("该馆名已被注册", 3000, true);
				txtTip.setText("该馆名已被注册");
				txtUserName.setFocusable(true);
				txtUserName.requestFocus();
				break;
			case 1:
				// 注册并绑定成功
				LoginBack login = LoginBack.getCurrInstance();
				String info = (String) msg.obj;
				// The JSON string is forwarded to LoginBack's handler only when a current instance
				// exists. The page finishes either way.
				if (login != null) {
					Message msg1 = new Message();
					msg1.what = 1;
					if (!TextUtils.isEmpty(info)) {
						msg1.obj = info;
					}
					login.handlerSnsResigterSuc.sendMessage(msg1);
				}
				finish();
				break;
			case 3:
				// 用户名长度不正确
				ShowTiShi("馆名格式不正确", 3000, true);
				txtTip.setText("馆名最长14个英文或者7个汉字");
				txtUserName.setFocusable(true);
				txtUserName.requestFocus();
				break;
			case 4:
				// 用户名非法
				ShowTiShi("馆名格式不正确", 3000, true);
				txtTip.setText("汉字、英文、数字或下划线的组合");
				txtUserName.setFocusable(true);
				txtUserName.requestFocus();
				break;
			case 8:
				// 用户名不能为空
				ShowTiShi("馆名格式不正确", 3000, true);
				txtTip.setText("馆名不能为空");
				txtUserName.setFocusable(true);
				txtUserName.requestFocus();
				break;
			case -8:
				ShowTiShi("校验码发送过于频繁，请重新注册", 3000,
						true);

				break;
			case -7:
				ShowTiShi("校验码输入超时，请重新注册", 3000, true);
				break;
			case -6:
				ShowTiShi("操作过于频繁", 3000, true);
				break;
			default:
				ShowTiShi("服务器繁忙，请稍后再试", 3000, true);
				break;
			}
		}
	};

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {

			super.setResourceByIsNightMode(IsNightMode);

			// "1" selects the night colour resources, and any other value uses the fixed day
			// colours. A null value throws and is caught below.
			if (IsNightMode.equals("1")) {
				layoutAll
						.setBackgroundResource(R.color.bg_level_1_night);

				txtUserName
						.setBackgroundResource(R.color.bg_level_2_night);
				txtCancel.setTextColor(getResources().getColor(
						R.color.text_tit_night));
				tit_text.setTextColor(getResources().getColor(
						R.color.text_tit_night));
				txtUserName.setTextColor(getResources().getColor(
						R.color.text_tit_night));

			} else {
				layoutAll.setBackgroundColor(Color.parseColor("#EFEFF4"));
				txtUserName.setBackgroundColor(Color.parseColor("#ffffff"));
				txtCancel.setTextColor(getResources().getColor(
						R.color.text_tit));
				tit_text.setTextColor(getResources().getColor(
						R.color.text_tit));
				txtUserName.setTextColor(Color.parseColor("#000000"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

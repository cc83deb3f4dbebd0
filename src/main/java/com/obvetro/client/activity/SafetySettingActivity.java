/*
 * Shows and edits an account's security settings: the login email, the mobile number, the
 * password, identity verification, the pay password and pay phone, closing the account, and links
 * to QQ, WeChat and Sina. GetUserLoginInfo fetches the login info on a pool thread and stores it
 * in fields and the local user database. getPayMobile then decides whether handler should render
 * the rows, and handlerMobile whether the pay rows or a retry panel appear. Binding runs doAuth,
 * then Umeng authorization, then authorizeComplete, then bind; unbinding runs unbindCheck, a
 * confirmation dialog, then unbind. Both set an isBindX flag and call refreshThreeUI. Pushed
 * messages, EventBus events and the public handlerRefresh patch fields and rows in place without a
 * full refetch.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UmAuthorizeUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds one screen's copy of the account state. Fields filled on worker threads are rendered later
 * by the Handler instances, which run on the main looper.
 */
public class SafetySettingActivity extends ActivityBase {
	/**
	 * Set in onCreate and cleared by ClosePage or onDestroy, so getCurrInstance returns null once
	 * this screen has closed.
	 */
	static SafetySettingActivity mActiveInstance;
	LinearLayout layout_rel_info;
	RelativeLayout layout_rel_return;// 顶部菜单，按钮项
	RelativeLayout layout_rel_pwd,layoutAccountTransform,layoutConfirmIdentify;
	RelativeLayout layout_rel_email, layout_rel_mobile;
	TextView txtConfirmIdentifyTit;
	private TextView txtConfirmIdentify;
	private ImageView imgNotIdentify, settingDirectConfirmIdentify, settingDirectAccountTransform;
	/**
	 * An empty string means no email; GetUserLoginInfo resets this to "" before every fetch, so a
	 * failed fetch never leaves an old address here.
	 */
	String email = "";
	/**
	 * Holds "0" for an unverified email; handler case 1 shows the address itself only when the
	 * value is something other than "0".
	 */
	String validemail = "0";
	String mobile = "";
	/**
	 * The initial "" matches neither "1" nor "0", so until the server sends ismodify, an empty
	 * email is rendered as unverified rather than unset.
	 */
	String strIsModify="";// 是否修改了邮箱：1：修改、0：没有(还是原来的)
	String strModifyEmail="";// 修改后的邮箱
	private TextView txt_tit;
	private TextView txt1, txt2, txt3, txtAccountTransform;
	private View line, line1, line2;
	private ImageView settingDirectEmail;
	private ImageView settingDirectMobile;
	private ImageView settingDirectPwd;
	private RelativeLayout layoutRelRefresh;
	private Button btnTryRefresh;
	/**
	 * Computed once in onCreate from the local database by isTreeParty, and set to false only by
	 * handlerRefresh case 4.
	 */
	private boolean bIsTreeparty;
	private ImageView settingDirectPayPwd;
	private TextView txtPayPwd;
	private TextView txtPayPhone;
	private ImageView settingDirectPayPhone;
	private TextView txtpayphoneinfo;
	private View line_pay_phone;
	/**
	 * Recomputed on each tap of the mobile row rather than kept in sync with email.
	 */
	boolean bIsUnBind=false;
	/**
	 * An empty string means the local database has no verified mobile; it is re-read on each tap
	 * of the identify row.
	 */
	String strVaildMobile="";

	//微信,QQ,新浪绑定情况
	private TextView tvWeixinDetail, tvWeixinUnbind;
	private TextView tvQqDetail, tvQqUnbind;
	private TextView tvSinaDetail, tvSinaUnbind;
	private ImageView ivWeixinIndicate, ivQqIndicate, ivSinaIndicate;
	/**
	 * Each of the three isBindX flags holds 1 when that platform is linked; the server fetch, bind
	 * and unbind update them. Any other value, including the default 0, renders the row as
	 * unbound.
	 */
	private int isBindWeixin;
	private int isBindQQ;
	private int isBindSina;
	private String nicknameWeixin;
	private String nicknameQQ;
	private String nicknameSina;
	/**
	 * Holds 1 when a login password exists and 0 when none does. The default 0 applies until the
	 * fetch returns, so an early tap on the password row opens the set-password screen.
	 */
	private int isSetPw;
	private View line3, line4;
	private RelativeLayout rlWeixin,rlQq, rlSina;

	private TextView tvWeixin, tvQq, tvSina;
	private RelativeLayout rlCloseAccount;
	private TextView tvCloseAccount;
	private ImageView ivCloseAccount;
	private RelativeLayout layoutRelPayPwd;
	private RelativeLayout layoutRelPayPhone;

	/**
	 * Callers must check for null, because the instance is cleared when the page closes.
	 */
	public static SafetySettingActivity getCurrInstance() {
		return mActiveInstance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Published before super.onCreate, so other code can reach this screen while it is
			// still being built.
			mActiveInstance = this;
			MobclickAgentPageNmae = "SetSafety";
			super.onCreate(savedInstanceState);
			setContentView(R.layout.setsafety);
			// Pairs with the unregister in onDestroy; onEventBusReceive gets events only between
			// those two calls.
			EventBus.getDefault().register(this);
			initBaseUI();
			layout_rel_info = findViewById(R.id.layout_rel_info);
			layout_rel_mobile = findViewById(R.id.layout_rel_mobile);
			layout_rel_email = findViewById(R.id.layout_rel_email);
			layoutAccountTransform = findViewById(R.id.layoutAccountTransform);
			layoutAccountTransform.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// 游客账户转换成普通账户
					Intent intent = new Intent(SafetySettingActivity.this,TransformAccountActivity.class);
					startActivity(intent);
				}
			});
			txtConfirmIdentify = findViewById(R.id.txtConfirmIdentify);
			txt_tit = findViewById(R.id.txt_tit);
			txt1 = findViewById(R.id.txt1);
			txt2 = findViewById(R.id.txt2);
			txt3 = findViewById(R.id.txt3);
			txtAccountTransform = findViewById(R.id.txtAccountTransform);
			line = findViewById(R.id.line);
			line1 = findViewById(R.id.line1);
			line2 = findViewById(R.id.line2);
			imgNotIdentify = findViewById(R.id.imgNotIdentify);
			settingDirectConfirmIdentify = findViewById(R.id.settingDirectConfirmIdentify);
			settingDirectAccountTransform = findViewById(R.id.settingDirectAccountTransform);
			settingDirectEmail = findViewById(R.id.settingDirectEmail);
			settingDirectMobile = findViewById(R.id.settingDirectMobile);
			settingDirectPwd = findViewById(R.id.settingDirectPwd);
			layoutRelRefresh = findViewById(R.id.rel_refresh);
			btnTryRefresh = findViewById(R.id.btn_try);
			// The retry panel stays hidden until a fetch fails or the device is offline.
			layoutRelRefresh.setVisibility(View.GONE);
			// The initial label comes from the local database alone, before any network call, so
			// it can show the wrong state until a pushed message or handlerRefresh updates it.
			strVaildMobile = getVaildMobile();
			if (strVaildMobile.equals("")) {// 未验证
				txtConfirmIdentify.setText("未验证");
				imgNotIdentify.setVisibility(View.VISIBLE);
			} else {// 已验证
				txtConfirmIdentify.setText("已验证");
				imgNotIdentify.setVisibility(View.GONE);
			}
			layout_rel_pwd=findViewById(R.id.layout_rel_pwd);
			// Third-party accounts see the transform row in place of the password row; the two
			// visibilities are always set as opposite values.
			bIsTreeparty=isTreeParty();
			if (bIsTreeparty) {
				layoutAccountTransform.setVisibility(View.VISIBLE);
				layout_rel_pwd.setVisibility(View.GONE);
			} else {
				layoutAccountTransform.setVisibility(View.GONE);
				layout_rel_pwd.setVisibility(View.VISIBLE);
			}
			layoutConfirmIdentify = findViewById(R.id.layoutConfirmIdentify);
			layoutConfirmIdentify.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Re-read on every tap, because other screens can verify the mobile while this
					// one stays open.
					strVaildMobile = getVaildMobile();
					if (strVaildMobile.equals("")) {
						Intent intent = new Intent(SafetySettingActivity.this, ConfirmIdentityNew.class);
						intent.putExtra("fromp", "confirmIdentitysetting");
						startActivity(intent);
					} else {//已验证
						Intent intent = new Intent(SafetySettingActivity.this, ConfirmIdentitySuccess.class);
						intent.putExtra("fromp", "setSafety");
						intent.putExtra("mobile", strVaildMobile);
						startActivity(intent);
					}
				}
			});

			txtmobileinfo = findViewById(R.id.txtmobileinfo);
			txtemailinfo = findViewById(R.id.txtemailinfo);
			txtpwdinfo = findViewById(R.id.txtpwdinfo);
			txtConfirmIdentifyTit = findViewById(R.id.txtConfirmIdentifyTit);

			// The info block stays hidden until handler case 1 has filled every row, so
			// half-rendered values are never shown.
			layout_rel_info.setVisibility(View.GONE);
			layoutAll = findViewById(R.id.layoutAll);
			layout_rel_return = findViewById(R.id.layout_rel_return);
			layoutRelPayPwd = findViewById(R.id.layout_rel_pay_pwd);
			txtPayPwd = findViewById(R.id.txt_pay_pwd);
			settingDirectPayPwd = findViewById(R.id.settingDirectPayPwd);
			layoutRelPayPhone = findViewById(R.id.layout_rel_pay_phone);
			line_pay_phone = findViewById(R.id.line_pay_phone);
			txtPayPhone = findViewById(R.id.txt_pay_phone);
			txtpayphoneinfo = findViewById(R.id.txtpayphoneinfo);
			settingDirectPayPhone = findViewById(R.id.settingDirectPayPhone);
			// With bIsTreeparty set, the tap opens the transform screen. Otherwise isSetPw 1 opens
			// the edit screen, 0 opens the set screen, and any other value does nothing.
			layout_rel_pwd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(bIsTreeparty) {// 第三方登录跳转账号转换页面
						startActivity(TransformAccountActivity.class);
					} else {
						if(isSetPw == 1) {// 修改密码
							Intent i = new Intent();
							i.setClass(SafetySettingActivity.this, EditPassword.class);
							startActivity(i);
						} else if(isSetPw == 0) {// 设置密码
							startActivity(SetPasswordActivity.class);
						}
					}
				}
			});
			layout_rel_email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no email, a third-party account is sent to the transform screen. An
					// account with a password opens either the pending-change screen or the add
					// screen. An account without a password first gets a dialog that leads to
					// setting one.
					if (email.equals("")) {
						if (bIsTreeparty) {// 第三方登录跳转账号转换页面
							startActivity(TransformAccountActivity.class);
						} else {
							if(isSetPw == 1) {// 绑定邮箱
								Intent intent = new Intent();
								// A pending change needs strIsModify "1" and a non-empty
								// strModifyEmail; "1" with an empty address still falls through to
								// AddEmail.
								if (strIsModify.equals("1") && !TextUtils.isEmpty(strModifyEmail)) {
									intent.putExtra("isModify", strIsModify);
									intent.putExtra("modifyEmail", strModifyEmail);
									intent.setClass(SafetySettingActivity.this, UpdateEmailInfo.class);
								} else {
									intent.putExtra("page", "addemail");
									intent.putExtra("email", email);
									intent.setClass(SafetySettingActivity.this, AddEmail.class);
								}
								startActivity(intent);
							} else {// 没有设置密码时绑定邮箱需要先提示用户设置密码
								ChoiceDialog choiceDialog = new ChoiceDialog(getActivity());
								choiceDialog.setTitle("操作提示");
								choiceDialog.setContentText1("请先设置登录密码，再设置登录邮箱");
								choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
									@Override
									public boolean onRightClick(String content) {
										startActivity(SetPasswordActivity.class);
										return false;
									}
									@Override
									public boolean onCentreClick() {
										return false;
									}
									@Override
									public boolean onLeftClick(String content) {
										return false;
									}
								});
								choiceDialog.setLeftText("取消").setTextColor(0xFF212732);
								choiceDialog.setRightText("设置密码").setTextColor(0xFF11D16D);
								choiceDialog.show();
							}
						}
					} else {
						// An existing email always opens UpdateEmailInfo with the validation and
						// pending-change extras, even for third-party accounts.
						Intent intent = new Intent();
						intent.putExtra("page", "addemail");
						intent.putExtra("email", email);
						intent.putExtra("validEmail", validemail);
						intent.putExtra("isModify", strIsModify);
						intent.putExtra("modifyEmail", strModifyEmail);
						intent.setClass(SafetySettingActivity.this, UpdateEmailInfo.class);
						startActivity(intent);
					}
				}
			});
			layout_rel_mobile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// An empty mobile sends third-party accounts to the transform screen and other
					// accounts to the binding screen with an empty number.
					if (mobile.equals("")) {// 第三方登录跳转账号转换页面
						if (bIsTreeparty) {
							startActivity(TransformAccountActivity.class);
						} else {
							// 绑定手机号
							Intent intent = new Intent();
							intent.putExtra("mobile", mobile);
							intent.setClass(SafetySettingActivity.this, SetMobileBinding.class);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent();
						intent.putExtra("mobile", mobile);
						// The unbind permission is true only when a non-empty email is on record;
						// with email "" the update screen gets false.
						if (null != email && !email.equals("")) {
							bIsUnBind=true;
						} else {
							bIsUnBind=false;
						}
						intent.putExtra("isAllowUnBindMobile", bIsUnBind);
						intent.setClass(SafetySettingActivity.this, UpdateMobileInfo.class);
						startActivity(intent);
					}
				}
			});
			layout_rel_return.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ClosePage();

				}
			});
			// Retry hides the panel and reruns the whole fetch, which shows the panel again if the
			// device is still offline.
			btnTryRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					layoutRelRefresh.setVisibility(View.GONE);
					GetUserLoginInfo();
				}
			});
			//微信、QQ、新浪
			rlWeixin = findViewById(R.id.rl_weixin);
			rlWeixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A linked platform ignores row taps; it can be unlinked only through its
					// unbind label, which calls unbindCheck.
					if (isBindWeixin == 1) {
						return;
					}
					doAuth(SHARE_MEDIA.WEIXIN);
				}
			});
			tvWeixin = findViewById(R.id.tv_weixin);
			tvWeixinDetail = findViewById(R.id.tv_weixin_detail);
			ivWeixinIndicate = findViewById(R.id.iv_weixin_indicate);
			tvWeixinUnbind = findViewById(R.id.tv_weixin_unbind);
			tvWeixinUnbind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The codes 4, 2 and 1 passed to unbindCheck match the snstype numbers that
					// bind and unbind send to the server.
					unbindCheck(4);
				}
			});

			rlSina = findViewById(R.id.rl_sina);
			rlSina.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isBindSina == 1) {
						return;
					}
					doAuth(SHARE_MEDIA.SINA);
				}
			});
			line3 = findViewById(R.id.line3);
			tvSina = findViewById(R.id.tv_sina);
			tvSinaDetail = findViewById(R.id.tv_sina_detail);
			ivSinaIndicate = findViewById(R.id.iv_sina_indicate);
			tvSinaUnbind = findViewById(R.id.tv_sina_unbind);
			tvSinaUnbind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					unbindCheck(2);
				}
			});

			rlQq = findViewById(R.id.rl_qq);
			rlQq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isBindQQ == 1) {
						return;
					}
					doAuth(SHARE_MEDIA.QQ);
				}
			});
			line4 = findViewById(R.id.line4);
			tvQq = findViewById(R.id.tv_qq);
			tvQqDetail = findViewById(R.id.tv_qq_detail);
			ivQqIndicate = findViewById(R.id.iv_qq_indicate);
			tvQqUnbind = findViewById(R.id.tv_qq_unbind);
			tvQqUnbind.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					unbindCheck(1);
				}
			});
			// The same UMShareAPI instance is handed to UmAuthorizeUtil and to onActivityResult,
			// so results of the authorization screens reach the helper that started them.
			mShareAPI = UMShareAPI.get(this);
			umAuthorizeUtil = new UmAuthorizeUtil(this, mShareAPI);
			umAuthorizeUtil.setOnAuthorizeFinishedListener(new UmAuthorizeUtil.OnAuthorizeFinishedListener() {
				@Override
				public void onComplete(HashMap<String, String> mapUserInfo, int iType, String info, SHARE_MEDIA platform) {
					authorizeComplete(mapUserInfo, iType, info, platform);
					// doAuth switches the QQ configuration to the qq_login keys before
					// authorizing, and each of the three callbacks restores the qqzone keys,
					// whatever the outcome.
					PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
				}

				@Override
				public void onError() {
					PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
					// On error the dialog shows its failure state for 3000 ms before it is hidden.
					showProgressDialog(MyProgressDialog.STATE.fail);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
						}
					}, 3000);
				}

				@Override
				public void onCancel() {
					PlatformConfig.setQQZone(getString(R.string.appid_qqzone), getString(R.string.appkey_qqzone));
					hideProgressDialog();
				}
			});

			// 注销
			rlCloseAccount = findViewById(R.id.rl_close_account);
			tvCloseAccount = findViewById(R.id.tv_close_account);
			ivCloseAccount = findViewById(R.id.iv_close_account);
			rlCloseAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(CloseAccountActivity.class);
				}
			});

			// The pay phone row gets its click listener later, inside getPayMobile, and only after
			// that request succeeds.
			layoutRelPayPwd.setOnClickListener(v -> {
				startActivity(EditorPayPasswordActivity.class);//设置支付密码
			});

			// The fetch starts before the night-mode styling; its UI results come back through
			// handler messages, which run after onCreate returns.
			GetUserLoginInfo();
			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	UmAuthorizeUtil umAuthorizeUtil;
	UMShareAPI mShareAPI;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to Umeng, which needs them to finish the QQ, WeChat and Sina
		// authorizations started in doAuth.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 判断是否去解绑
	 * @param type 1qq,2新浪,4微信
	 */
	private void unbindCheck(final  int type) {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				return;
			}
			// Uses CommClass.isTreeParty rather than the bIsTreeparty field, so this check is made
			// afresh on every tap.
			boolean isTreeParty = CommClass.isTreeParty();
			if (isTreeParty) {
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
					@Override
					public boolean onRightClick(String content) {
						try {
							startActivity(TransformAccountActivity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return false;
					}

					@Override
					public boolean onCentreClick() {
						return false;
					}

					@Override
					public boolean onLeftClick(String content) {
						return false;
					}
				});
				choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
				choiceDialog.setRightText("去转换").setTextColor(0xFF11D16D);
				choiceDialog.setTitle("操作提示");
				choiceDialog.setContentText1("你是第三方账号登录，解绑前请\n先将第三方账号转换为普通账号");
				choiceDialog.show();
			} else {
				ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
					@Override
					public boolean onRightClick(String content) {
						unbind(type);
						return false;
					}

					@Override
					public boolean onCentreClick() {
						return false;
					}

					@Override
					public boolean onLeftClick(String content) {
						return false;
					}
				});
				choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
				choiceDialog.setRightText("解绑").setTextColor(0xFF11D16D);
				choiceDialog.setTitle("确定解绑吗？");
				choiceDialog.setContentText1("解绑后将无法使用此方式进行快捷登录");
				choiceDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param type 1qq,2新浪,4微信
	 */
	private void unbind(final int type) {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000);
				return;
			}
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						String strurl = "/ajax/user.ashx?" + CommClass.urlparam + "&op=unbindsnsaccount&snstype=" + type;
						String str = RequestServerUtil.GetDataString(strurl, true);
						// An empty reply or the literal "-2000" counts as a network failure; any
						// other text is parsed as JSON on the worker, and a parse error is only
						// logged.
						if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
							final JSONObject jsonObject = new JSONObject(str);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										int status = jsonObject.getInt("status");
										if (status == 1) {// 解绑成功
											// The three strings are the loading, failure and
											// success texts of the progress dialog; only the
											// success state is shown here, for 1000 ms.
											setProgressDialogContents("加载中", "加载失败", "解绑成功");
											showProgressDialog(MyProgressDialog.STATE.success);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													hideProgressDialog();
												}
											}, 1000);
											// A type other than 1, 2 or 4 changes no flag, but
											// refreshThreeUI still re-renders the rows.
											switch (type) {
												case 1:
													isBindQQ = 0;
													break;
												case 2:
													isBindSina = 0;
													break;
												case 4:
													isBindWeixin = 0;
													break;
											}
											refreshThreeUI();
										} else if (status == -1) {// 普通账号与第三方账号冲突
											ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), new OnChoiceDialogClickListener() {
												@Override
												public boolean onRightClick(String content) {
													try {
														startActivity(TransformAccountActivity.class);
													} catch (Exception e) {
														e.printStackTrace();
													}
													return false;
												}

												@Override
												public boolean onCentreClick() {
													return false;
												}

												@Override
												public boolean onLeftClick(String content) {
													return false;
												}
											});
											choiceDialog.setLeftText("取消").setTextColor(0xFF000000);
											choiceDialog.setRightText("去转换").setTextColor(0xFF11D16D);
											choiceDialog.setTitle("操作提示");
											choiceDialog.setContentText1("你是第三方账号登录，解绑前请\n先将第三方账号转换为普通账号");
											choiceDialog.show();
										} else if (status == 10001) {// 账号禁言
											String message = Uri.decode(jsonObject.getString("message"));
											ShowTiShi(message, 3000);
										} else if (status == -100) {// 末知错误
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} else {// 网络异常
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * authorize
	 * @param share_media
	 */
	private void doAuth(SHARE_MEDIA share_media) {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				return;
			}
			setProgressDialogContents("加载中", "绑定失败", "绑定成功");
			showProgressDialog(MyProgressDialog.STATE.loading);
			// The QQ login keys stay in effect until a listener callback restores the qqzone keys.
			PlatformConfig.setQQZone(getString(R.string.appid_qq_login), getString(R.string.appkey_qq_login));
			umAuthorizeUtil.doAuthorize(share_media);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive iType is passed on as the platform code for bind, 0 means the user cancelled and
	 * -1 means authorization failed. Other negative values only hide the dialog.
	 */
	public void authorizeComplete(final HashMap<String, String> mapUserInfo, final int iType, final String info, final SHARE_MEDIA platform) {
		try {
			hideProgressDialog();
			if (iType > 0) {
				bind(mapUserInfo, iType);
			} else if (iType == 0) {// 用户取消
				hideProgressDialog();// 用户取消
			} else if (iType == -1) {// 第三方授权失败
				hideProgressDialog();
				// The fixed string "2008" is searched for in info: on a match, QQ gets a
				// client-not-installed message and other platforms get the generic failure; a null
				// info throws and the exception is only logged.
				int index = info.indexOf("2008");
				if(index > -1){ //没安装
					ShowTiShi(platform == SHARE_MEDIA.QQ ? "没有安装QQ客户端" : "授权失败", 3000, true);
				} else {
					ShowTiShi("授权失败", 3000, true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds snstype to the caller's map, builds the platform's bind payload and sends it on a pool
	 * thread. Every outcome hides or replaces the progress dialog on the UI thread, so it never
	 * stays stuck in its loading state.
	 */
	private void bind(final HashMap<String, String> mapUserInfo, final int iType) {
		try {
			if (!NetworkManager.isConnection()) {
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				return;
			}
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// snstype goes into the map first, so the log loop prints it and the read
						// of snstype at 662 finds it.
						mapUserInfo.put("snstype", String.valueOf(iType));
						String unionid = mapUserInfo.get("authorizeStatus");
						String nickname = mapUserInfo.get("nickname");
						{// 打印日志
							// Logging runs only when MLog allows it. Keys whose lowercase form
							// contains "token", such as "access_token" or "Token", are skipped.
							if (MLog.isbShowLog()) {
								ArrayList<String> keys = new ArrayList<>(mapUserInfo.keySet());
								for (String key : keys) {
									// 令牌类字段不写入日志
									if (key != null && key.toLowerCase().contains("token")) {
										continue;
									}
									MLog.d("snsLogin", key + ":" + mapUserInfo.get(key));
								}
							}
						}

						String snsbindinfo = "";
						String snstype = mapUserInfo.get("snstype");
						// The OpenID in the payload and the unionid query parameter both come from
						// the "authorizeStatus" entry.
						String openid = mapUserInfo.get("authorizeStatus");
						String expiresat = mapUserInfo.get("expiresin");
						String token = mapUserInfo.get("token");
						// Codes 1, 4 and 2 pick the QZone, WeiXin and SinaMB wrappers; any other
						// code leaves snsbindinfo empty, but the request is still sent.
						if (snstype.equals("1")) {//QQ
							snsbindinfo = "<QZone><ExpiresAt>" + expiresat + "</ExpiresAt><OpenID>" + openid + "</OpenID><Token>" + token + "</Token></QZone>";
						} else if (snstype.equals("4")) {//微信
							snsbindinfo = "<WeiXin><ExpiresAt>" + expiresat + "</ExpiresAt><OpenID>" + openid + "</OpenID><Token>" + token + "</Token></WeiXin>";
						} else if (snstype.equals("2")) {//新浪
							snsbindinfo = "<SinaMB><ExpiresAt>" + expiresat + "</ExpiresAt><OpenID>" + openid + "</OpenID><Token>" + token + "</Token></SinaMB>";
						}
						// The unionid, the nickname and the payload are URI-encoded because they
						// travel as query parameters.
						String strurl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=bindsnsaccount&snstype=" + iType + "&unionid=" + Uri.encode(unionid) + "&n=" + Uri.encode(nickname)+"&snsbindinfo="+Uri.encode(snsbindinfo);
						String str = RequestServerUtil.GetDataString(strurl, true);
						if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
							final JSONObject jsonObject = new JSONObject(str);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										int status = jsonObject.getInt("status");
										// On status 1 the success state shows for 1000 ms, and the
										// matching flag and nickname are set before refreshThreeUI
										// re-renders the rows.
										if (status == 1) {
											showProgressDialog(MyProgressDialog.STATE.success);
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													hideProgressDialog();
												}
											}, 1000);
											switch (iType) {
												case 1:
													isBindQQ = 1;
													nicknameQQ = nickname;
													break;
												case 2:
													isBindSina = 1;
													nicknameSina = nickname;
													break;
												case 4:
													isBindWeixin = 1;
													nicknameWeixin = nickname;
													break;
											}
											refreshThreeUI();
										} else if (status == -1) {
											hideProgressDialog();
											StringBuffer tat = new StringBuffer();
											tat.append("该");
											switch (iType) {
												case 1:
													tat.append("QQ");
													break;
												case 2:
													tat.append("微博");
													break;
												case 4:
													tat.append("微信");
													break;
											}
											tat.append("已绑定过馆名为：\n")
													.append("“")
													.append(StringUtil.cutStr1(Uri.decode(jsonObject.getString("usernickname")), 7))
													.append("”的360doc账号");
											ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", tat.toString(), "确定", 0xFF11D16D);
										} else if (status == 10001) {// 账号禁言
											hideProgressDialog();
											String message = Uri.decode(jsonObject.getString("message"));
											ShowTiShi(message, 3000);
										} else if (status == -100) {// 末知错误
											hideProgressDialog();
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										} else {
											hideProgressDialog();
											ShowTiShi("当前网络异常，请稍后重试", 3000);
										}
									} catch (Exception e) {
										e.printStackTrace();
										hideProgressDialog();
										ShowTiShi("当前网络异常，请稍后重试", 3000);
									}
								}
							});
						} else {//网络异常
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideProgressDialog();
									ShowTiShi("当前网络异常，请稍后重试", 3000);
								}
							});
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								ShowTiShi("当前网络异常，请稍后重试", 3000);
							}
						});
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取最新登录信息
	public void GetUserLoginInfo() {
		email = "";
		validemail = "0";
		mobile = "";
		if (NetworkManager.isConnection()) {
			layout_rel_loading.setVisibility(View.VISIBLE);
			layout_rel_info.setVisibility(View.GONE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					JSONObject loginObj = null;
					int status = 0;
					String looginStr = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlogininfonew";
					try {
						// Connectivity is checked again on the worker, because it can drop between
						// the check on the UI thread and the start of the task.
						if (NetworkManager.isConnection()) {
							String logininfoStr = RequestServerUtil.GetDataString(looginStr, true);
							// The literal "-2000" reply is turned into message -2000;
							// Integer.parseInt("-2000") is just -2000.
							if (!logininfoStr.equals("-2000")) {
								loginObj = new JSONObject(logininfoStr);
								status = loginObj.getInt("status");
								// Fields are assigned on the worker thread and read by handler
								// case 1 once getPayMobile posts message 1.
								if (status == 1) {
									JSONObject userInfoObj = loginObj.getJSONObject("userinfo");
									email = userInfoObj.getString("email");
									validemail = userInfoObj.getString("validemail");
									mobile = userInfoObj.getString("mobile");
									UserInfoController userInfoController = new UserInfoController();
									//是否第三方
									if (userInfoObj.has("isSNS")) {
										// The isSNS flag is written to the local database under
										// "isThird"; bIsTreeparty is not recomputed from it here.
										userInfoController.updateByUserID("isThird", userInfoObj.getString("isSNS"), userID);
									}
									// A missing "issetpw" key throws, the catch posts -2000, and
									// the screen shows the network toast with the info block still
									// hidden.
									isSetPw = userInfoObj.getInt("issetpw");
									// The optional text keys are read only when present and
									// non-null, and each value read is also written to the local
									// user row.
									if (!userInfoObj.isNull("ismodify")) {
										strIsModify = userInfoObj.getString("ismodify");
										userInfoController.updateByUserID("isModifyEmail", strIsModify, userID);
									}
									if (!userInfoObj.isNull("modifyemail"))
										strModifyEmail = userInfoObj.getString("modifyemail");
									// A non-null validemail overwrites the value set at 792 with
									// the same string and also stores it locally.
									if (!userInfoObj.isNull("validemail")) {
										validemail = userInfoObj.getString("validemail");
										userInfoController.updateByUserID("isVerifyEmail", validemail, userID);
									}
									// The binding keys are checked with has(), and each nickname
									// is URI-decoded before it is stored or shown.
									if (userInfoObj.has("isbindweixin")) {
										isBindWeixin = userInfoObj.getInt("isbindweixin");
										userInfoController.updateByUserID("isBindWeixin", isBindWeixin, userID);
									}
									if (userInfoObj.has("nicknameweixin")) {
										nicknameWeixin = Uri.decode(userInfoObj.getString("nicknameweixin"));
										userInfoController.updateByUserID("nicknameWeixin", nicknameWeixin, userID);
									}
									if (userInfoObj.has("isbindqq")) {
										isBindQQ = userInfoObj.getInt("isbindqq");
										userInfoController.updateByUserID("isBindQQ", isBindQQ, userID);
									}
									if (userInfoObj.has("nicknameqq")) {
										nicknameQQ = Uri.decode(userInfoObj.getString("nicknameqq"));
										userInfoController.updateByUserID("nicknameQQ", nicknameQQ, userID);
									}
									if (userInfoObj.has("isbindsina")) {
										isBindSina = userInfoObj.getInt("isbindsina");
										userInfoController.updateByUserID("isBindSina", isBindSina, userID);
									}
									if (userInfoObj.has("nicknamesina")) {
										nicknameSina = Uri.decode(userInfoObj.getString("nicknamesina"));
										userInfoController.updateByUserID("nicknameSina", nicknameSina, userID);
									}
									// The rows render only if this second request ends with status
									// 1 or -1. For example, status 1 posts handler 1 and
									// handlerMobile 1; status 0 posts handlerMobile 0 only, which
									// shows the retry panel while the info block stays hidden.
									getPayMobile();
								} else {
									// A non-1 status is forwarded as the message code; handler
									// shows a toast only for -1, and any other code just hides the
									// loading view.
									handler.sendEmptyMessage(status);
								}
							} else {
								handler.sendEmptyMessage(Integer.parseInt("-2000"));
							}
						} else {
							handler.sendEmptyMessage(-1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			layoutRelRefresh.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders the three social rows from the isBindX flags and nicknames. Each one shows either
	 * the unbind label and nickname or the indicator and prompt text. Every caller runs it on the
	 * UI thread.
	 */
	private void refreshThreeUI() {
		try {
			//微信
			if (isBindWeixin == 1) {
				tvWeixinUnbind.setVisibility(View.VISIBLE);
				ivWeixinIndicate.setVisibility(View.GONE);
				tvWeixinDetail.setText(nicknameWeixin);
			} else {
				tvWeixinUnbind.setVisibility(View.GONE);
				ivWeixinIndicate.setVisibility(View.VISIBLE);
				tvWeixinDetail.setText("绑定后在微信中使用更便捷");
			}
			//QQ
			if (isBindQQ == 1) {
				tvQqUnbind.setVisibility(View.VISIBLE);
				ivQqIndicate.setVisibility(View.GONE);
				tvQqDetail.setText( nicknameQQ);
			} else {
				tvQqUnbind.setVisibility(View.GONE);
				ivQqIndicate.setVisibility(View.VISIBLE);
				tvQqDetail.setText("绑定QQ");
			}
			//新浪
			if (isBindSina == 1) {
				tvSinaUnbind.setVisibility(View.VISIBLE);
				ivSinaIndicate.setVisibility(View.GONE);
				tvSinaDetail.setText(nicknameSina);
			} else {
				tvSinaUnbind.setVisibility(View.GONE);
				ivSinaIndicate.setVisibility(View.VISIBLE);
				tvSinaDetail.setText("绑定微博");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from GetUserLoginInfo's worker after a status-1 fetch. It asks the account API host
	 * for the pay mobile with a full URL, so it uses GetDataStringWithHost instead of
	 * GetDataString.
	 */
	private void getPayMobile() {
		try {
			if (NetworkManager.isConnection()) {
				layout_rel_loading.setVisibility(View.VISIBLE);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String strUrl = getString(R.string.app_account_api_host) + "/Ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getpaymobile";
							String payStr = RequestServerUtil.GetDataStringWithHost(strUrl, true);
							if (!payStr.equals("-2000")) {
								JSONObject loginObj = new JSONObject(payStr);
								int status = loginObj.getInt("status");
								if (status == 1) {
									// The text and the listener are set inside runOnUiThread; the
									// number is passed under the extra key "moblie", which the
									// receiving activity must read under that exact spelling.
									runOnUiThread(()->{
										String paymobile = loginObj.optString("paymobile", "");
										txtpayphoneinfo.setText(paymobile);
										layoutRelPayPhone.setOnClickListener(v -> {
											Intent intent = new Intent(getApplicationContext(), WalletPayMobileInfoActivity.class);
											intent.putExtra("moblie", paymobile);
											startActivity(intent);
										});
									});
									// Statuses 1 and -1 both let handler render the rows; after
									// that, handlerMobile gets the raw status whatever it is.
									handler.sendEmptyMessage(1);
								} else if (status == -1) {// 没有设置手机
									handler.sendEmptyMessage(1);
								}
								handlerMobile.sendEmptyMessage(status);
							} else {
								// The "-2000" reply and parse failures both become -100, which
								// handlerMobile turns into the retry panel.
								handlerMobile.sendEmptyMessage(-100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerMobile.sendEmptyMessage(-100);
						}
					}
				});
			} else {
				handlerMobile.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A public handler through which the rest of the app can update this screen. Code 1 refetches,
	 * 2 closes, 3 marks the mobile verified, 4 turns a third-party account into a normal one and 5
	 * shows a verified email. Other codes are ignored.
	 */
	public Handler handlerRefresh = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 1:
						GetUserLoginInfo();
						break;
					case 2:// 关闭页面
						ClosePage();
						break;
					case 3:// 验证
						txtConfirmIdentify.setText("已验证");
						imgNotIdentify.setVisibility(View.GONE);
						break;
					// Case 4 hides the transform row, shows the password row and sets bIsTreeparty
					// to false, so later taps take the normal paths. It then notifies Setting if
					// that screen is alive and reloads the mobile from the local database.
					case 4:// 第三方登录验证完手机号
						layoutAccountTransform.setVisibility(View.GONE);
						txtConfirmIdentify.setText("已验证");
						imgNotIdentify.setVisibility(View.GONE);
						layout_rel_pwd.setVisibility(View.VISIBLE);
						bIsTreeparty=false;
						Setting setting = Setting.getCurrInstance();
						if (setting != null)
							setting.dealConfirmIdentitySuccess();
						// 直接使用手机号显示
						UserInfoController userInfoController = new UserInfoController();
						UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
						String strmobile = userInfoModel.getMobile();
						if (!TextUtils.isEmpty(strmobile)) {
							mobile = strmobile;
							// matches() must cover the whole string: one or more 1s followed by
							// exactly ten digits. For example, "13812345678" matches and is
							// masked, while "+8613812345678" does not match and is shown as
							// stored.
							if (mobile.matches("^[1]+\\d{10}"))
								txtmobileinfo.setText(StringUtil.getHidePhoneString(mobile));
							else
								txtmobileinfo.setText(mobile);
						}
						break;
					case 5:// 邮箱在线验证
						// A non-null obj carries a newly verified address; with a null obj the
						// current email, if any, is simply shown again, and the pending change is
						// cleared in either case.
						if(msg.obj != null){//{邮箱验证成功的推送}
							email = (String) msg.obj;
							validemail = "1";
						}
						if(!TextUtils.isEmpty(email)){
							txtemailinfo.setText(email);
							strIsModify = "0";// 是否修改了邮箱：1：修改、0：没有(还是原来的)
							strModifyEmail = "";// 修改的邮箱
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		;
	};

	/**
	 * Each message first hides the loading view. The four negative codes show the network toast,
	 * code 1 renders every row from the fields, and any other code changes nothing else.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case -2000:// 网络异常
					case -1000:// 网络异常
					case -100:// 末知错误
					case -1:// 末知错误
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
					case 1:// 最新登录信息获取成功
						// An empty email shows "未设置" only when strIsModify is "0". Any other
						// value, including the initial "", shows "未验证" with right gravity and 10
						// dp of left padding.
						if (email.equals("")) {
							if (strIsModify.equals("0"))
								txtemailinfo.setText("未设置");
							else {
								txtemailinfo.setPadding(DensityUtil.dip2px(getBaseContext(), 10), 0, 0, 0);
								txtemailinfo.setGravity(Gravity.RIGHT);
								txtemailinfo.setText("未验证");
								txtemailinfo.setVisibility(View.VISIBLE);
							}
						} else {
							// A validemail of "0" shows "未验证" whatever strIsModify holds; any
							// other value shows the address itself.
							if (validemail.equals("0")) {
								if (strIsModify.equals("0")) {
									txtemailinfo.setText("未验证");
									txtemailinfo.setVisibility(View.VISIBLE);
								} else
									txtemailinfo.setText("未验证");
							} else
								txtemailinfo.setText(email);
						}

						if (mobile.equals("")) {
							txtmobileinfo.setText("未设置");
						} else if (mobile.matches("^[1]+\\d{10}"))
							txtmobileinfo.setText(StringUtil.getHidePhoneString(mobile));
						else
							txtmobileinfo.setText(mobile);
						// A third-party account always shows the password as unset; otherwise an
						// isSetPw value other than 0 or 1 leaves the previous text in place.
						if (bIsTreeparty) {
							txtpwdinfo.setText("未设置");
						} else if (isSetPw == 1) {
							txtpwdinfo.setText("");
						} else if (isSetPw == 0) {
							txtpwdinfo.setText("未设置");
						}

						refreshThreeUI();

						// This is the only place where the info block becomes visible.
						layout_rel_info.setVisibility(View.VISIBLE);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	TextView txtmobileinfo, txtpwdinfo, txtemailinfo;
	RelativeLayout layoutAll;
	/**
	 * Handles the pay-mobile result. Every message re-enables retry and hides loading. Code 1
	 * shows both pay rows, -1 hides them, and -1000, -100 and any unlisted code show the retry
	 * panel.
	 */
	private Handler handlerMobile=new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				btnTryRefresh.setEnabled(true);
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
					case -1000:// 网络异常
					case -100:// 末知错误
						layoutRelRefresh.setVisibility(View.VISIBLE);
						break;
					case 1:
						layoutRelPayPwd.setVisibility(View.VISIBLE);
						layoutRelPayPhone.setVisibility(View.VISIBLE);
						break;
					case -1:// 异常
						layoutRelPayPwd.setVisibility(View.GONE);
						layoutRelPayPhone.setVisibility(View.GONE);
						break;
					default:
						layoutRelRefresh.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		;
	};
	/**
	 * Maps the send result to UI. Code 1 opens SendEmialInfo with the pending address when
	 * strModifyEmail is non-empty and the current email otherwise. Every other code shows a toast,
	 * and unlisted codes fall to the generic network message.
	 */
	Handler handlerSend = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
					case 1:
						Intent intent = new Intent();
						intent.putExtra("page", "validemail");
						if(strModifyEmail.equals("")){
							intent.putExtra("email", email);
						}
						else{
							intent.putExtra("email", strModifyEmail);
						}
						intent.setClass(SafetySettingActivity.this, SendEmialInfo.class);
						startActivity(intent);
						break;
					case -1:// 接口错误
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
					case -100:// 末知错误
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
					case -1000:// 网络异常
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
					case -2000:// 网络异常
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
					case 2:
						ShowTiShi("密码不能为空", 3000, false);
						break;
					case 3:
						ShowTiShi("邮箱不能为空", 3000, false);
						break;
					case 4:
						ShowTiShi("邮箱格式不正确", 3000, false);
						break;
					case -2:
						ShowTiShi("该邮箱已经注册过了", 3000, false);
						break;
					case -9:
						ShowTiShi("密码错误", 3000, false);
						break;
					default:
						ShowTiShi("当前网络异常，请稍后重试", 3000, false);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Clears the static instance, so getCurrInstance returns null from here on. It is set in
	 * onCreate and cleared here and in onDestroy.
	 */
	private void ClosePage() {
		try {
			finish();// 关闭
			mActiveInstance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After ClosePage the key event still goes to super, so the base class also sees the back
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The finally block posts exactly one message per call: -1000 when offline, -2000 for the
	 * sentinel reply or any exception, and the server status otherwise.
	 */
	private void send(final int iEmailType) {
		try {
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					// A fresh Message is made on each run, because a Message object cannot be sent
					// twice.
					Message msg = new Message();
					try {
						String strurl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=verifyemail&emailtype=" + iEmailType;
						if (NetworkManager.isConnection()) {
							String str = RequestServerUtil.GetDataString(strurl, true);
							if (!str.equals("-2000")) {
								JSONObject resObj = new JSONObject(str);
								msg.what = resObj.getInt("status");
							} else
								msg.what = Integer.parseInt("-2000");
						} else {
							msg.what = -1000;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						msg.what = Integer.parseInt("-2000");
					} finally {
						handlerSend.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void refreshByMessage(JSONObject jData) {
		super.refreshByMessage(jData);
		try {
			if (jData.has("type")) {
				int iType = jData.getInt("type");
				switch (iType) {
					case 931:
						authenticated(jData);
						break;
					case 932://{验证邮箱}
						MLog.d("cgemail", "in:setsafety");
						emailWork(jData);
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty address marks the email verified and clears any pending change. handler 1 then
	 * re-renders every row from these fields and the transform row is hidden. An empty address
	 * changes nothing, and a missing "email" key throws and is only logged.
	 */
	private void emailWork(JSONObject jData) {
		try {
			String strMail = jData.getString("email");
			if (!TextUtils.isEmpty(strMail)) {
				validemail = "1";
				email = strMail;
				strIsModify = "0";
				strModifyEmail = "";
				handler.sendEmptyMessage(1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(layoutAccountTransform.getVisibility() == View.VISIBLE){
							layoutAccountTransform.setVisibility(View.GONE);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opcode 2 with a non-empty mobile stores it, hides the identify and transform rows and
	 * re-renders. Opcode 3 clears the mobile, re-renders and shows the transform row. Any other
	 * opcode is ignored.
	 */
	private void authenticated(JSONObject jData) {
		try {
			int opcode = jData.getInt("opcode");
			if(opcode == 2){//绑定手机或更换手机推送的消息；
				String strMobile = jData.getString("mobile");
				if(!TextUtils.isEmpty(strMobile)){
					mobile = strMobile;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(layoutConfirmIdentify.getVisibility() == View.VISIBLE){
								layoutConfirmIdentify.setVisibility(View.GONE);
							}
							if(layoutAccountTransform.getVisibility() == View.VISIBLE){
								layoutAccountTransform.setVisibility(View.GONE);
							}
						}
					});
					handler.sendEmptyMessage(1);
					MLog.d("cgmsg", "setsafty:接受到消息（绑定手机）,bIsPassVerify变为true");
				}
			}else if(opcode == 3){//解绑过时推送的消息；
				mobile = "";
				handler.sendEmptyMessage(1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layoutAccountTransform.setVisibility(View.VISIBLE);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the verified mobile from the local user row; a missing row, a null value or an
	 * exception all give "", so callers can compare with "" without a null check.
	 */
	public String getVaildMobile() {
		try {
			// 从本地数据库取已验证的手机号
			UserInfoController userInfoController = new UserInfoController();
			UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
			String vaildMobile = "";
			if (userInfoModel != null) {
				vaildMobile = userInfoModel.getVerifyMobile();//验证手机号
			}
			if (vaildMobile == null) {
				vaildMobile = "";
			}
			return vaildMobile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * With a stored userid that is not empty or "0", the account counts as third-party when
	 * neither an email nor a mobile is stored locally. A missing local row leaves both as "", so
	 * it also gives true; a missing userid gives false.
	 */
	public boolean isTreeParty() {
		boolean bIsTreeparty = false;
		try {
			// 本地数据库中既没有邮箱也没有手机号即为第三方账号
			String userId = sh.ReadItem("userid");
			if (userId != null && !userId.equals("") && !userId.equals("0")) {
				String vaildMobile = "";
				String vaildEmail = "";
				UserInfoController userInfoController = new UserInfoController();
				UserInfoModel userInfoModel = userInfoController.getDataByUserID(userId);
				if(userInfoModel!=null){
					vaildMobile = userInfoModel.getMobile();
					vaildEmail = userInfoModel.getEmail();
				}
				if(vaildEmail==null||vaildEmail.equals("")){
					if(vaildMobile==null||vaildMobile.equals(""))
						bIsTreeparty=true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bIsTreeparty;
	}
	/**
	 * Delivered on the main thread; only event code 4106 is handled, marking the password as set
	 * so the next tap on the password row opens the edit screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBusReceive(EventModel<String> eventModel) {
		if (eventModel.getEventCode() == 4106) {
			txtpwdinfo.setText("已设置");
			isSetPw = 1;
		}
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			if (IsNightMode.equals("1")) {
				layoutAll.setBackgroundResource(R.color.bg_level_1_night);
				txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
				txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtpwdinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtemailinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtmobileinfo.setTextColor(getResources().getColor(R.color.text_tip_night));
				txtAccountTransform.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtConfirmIdentifyTit.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtConfirmIdentify.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutConfirmIdentify.setBackgroundResource(R.drawable.listview_setting_bg_1);
				layoutAccountTransform.setBackgroundResource(R.drawable.listview_setting_bg_1);
				layout_rel_email.setBackgroundResource(R.drawable.listview_setting_bg_1); // 背景色
				layout_rel_mobile.setBackgroundResource(R.drawable.listview_setting_bg_1);
				layout_rel_pwd.setBackgroundResource(R.drawable.listview_setting_bg_1); // 背景色
				imgNotIdentify.setAlpha(0.4f);
				settingDirectConfirmIdentify.setImageResource(R.drawable.direct_no_frame_1);
				settingDirectAccountTransform.setImageResource(R.drawable.direct_no_frame_1);
				settingDirectEmail.setImageResource(R.drawable.direct_no_frame_1);
				settingDirectMobile.setImageResource(R.drawable.direct_no_frame_1);
				settingDirectPwd.setImageResource(R.drawable.direct_no_frame_1);
				line.setBackgroundResource(R.color.line_night);
				line1.setBackgroundResource(R.color.line_night);
				line2.setBackgroundResource(R.color.line_night);

				tvWeixin.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvQq.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvSina.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvWeixinDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvQqDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvSinaDetail.setTextColor(getResources().getColor(R.color.text_tip_night));
				ivWeixinIndicate.setImageResource(R.drawable.direct_no_frame_1);
				ivQqIndicate.setImageResource(R.drawable.direct_no_frame_1);
				ivSinaIndicate.setImageResource(R.drawable.direct_no_frame_1);
				rlWeixin.setBackgroundResource(R.drawable.listview_setting_bg_1);
				rlQq.setBackgroundResource(R.drawable.listview_setting_bg_1);
				rlSina.setBackgroundResource(R.drawable.listview_setting_bg_1);
				line3.setBackgroundResource(R.color.line_night);
				line4.setBackgroundResource(R.color.line_night);
				layoutRelPayPwd.setBackgroundResource(R.drawable.listview_setting_bg_1);
				layoutRelPayPhone.setBackgroundResource(R.drawable.listview_setting_bg_1);
				line_pay_phone.setBackgroundResource(R.color.line_night);
				settingDirectPayPwd.setImageResource(R.drawable.direct_no_frame_1);
				settingDirectPayPhone.setImageResource(R.drawable.direct_no_frame_1);
				txtPayPwd.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtPayPhone.setTextColor(getResources().getColor(R.color.text_tit_night));
				rlCloseAccount.setBackgroundResource(R.drawable.listview_setting_bg_1);
				ivCloseAccount.setImageResource(R.drawable.direct_no_frame_1);
			} else {
				// The day branch mixes literal colours with colour resources, so a change to the
				// day theme has to edit both kinds.
				layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
				txt1.setTextColor(Color.parseColor("#000000"));
				txt2.setTextColor(Color.parseColor("#000000"));
				txt3.setTextColor(Color.parseColor("#000000"));
				txtpwdinfo.setTextColor(Color.parseColor("#888888"));
				txtemailinfo.setTextColor(Color.parseColor("#888888"));
				txtmobileinfo.setTextColor(Color.parseColor("#888888"));
				txtAccountTransform.setTextColor(Color.parseColor("#000000"));
				txtConfirmIdentifyTit.setTextColor(Color.parseColor("#000000"));
				txtConfirmIdentify.setTextColor(Color.parseColor("#888888"));
				layoutConfirmIdentify.setBackgroundResource(R.drawable.listview_setting_bg);
				layoutAccountTransform.setBackgroundResource(R.drawable.listview_setting_bg);
				layout_rel_email.setBackgroundResource(R.drawable.listview_setting_bg); // 背景色
				layout_rel_mobile.setBackgroundResource(R.drawable.listview_setting_bg);
				layout_rel_pwd.setBackgroundResource(R.drawable.listview_setting_bg); // 背景色
				imgNotIdentify.setAlpha(1f);
				settingDirectConfirmIdentify.setImageResource(R.drawable.direct_no_frame);
				settingDirectAccountTransform.setImageResource(R.drawable.direct_no_frame);
				settingDirectEmail.setImageResource(R.drawable.direct_no_frame);
				settingDirectMobile.setImageResource(R.drawable.direct_no_frame);
				settingDirectPwd.setImageResource(R.drawable.direct_no_frame);
				line.setBackgroundResource(R.color.line);
				line1.setBackgroundResource(R.color.line);
				line2.setBackgroundResource(R.color.line);

				tvWeixin.setTextColor(getResources().getColor(R.color.text_tit));
				tvQq.setTextColor(getResources().getColor(R.color.text_tit));
				tvSina.setTextColor(getResources().getColor(R.color.text_tit));
				tvWeixinDetail.setTextColor(getResources().getColor(R.color.text_tip));
				tvQqDetail.setTextColor(getResources().getColor(R.color.text_tip));
				tvSinaDetail.setTextColor(getResources().getColor(R.color.text_tip));
				ivWeixinIndicate.setImageResource(R.drawable.direct_no_frame);
				ivQqIndicate.setImageResource(R.drawable.direct_no_frame);
				ivSinaIndicate.setImageResource(R.drawable.direct_no_frame);
				rlWeixin.setBackgroundResource(R.drawable.listview_setting_bg);
				rlQq.setBackgroundResource(R.drawable.listview_setting_bg);
				rlSina.setBackgroundResource(R.drawable.listview_setting_bg);
				line3.setBackgroundResource(R.color.line);
				line4.setBackgroundResource(R.color.line);

				layoutRelPayPwd.setBackgroundResource(R.drawable.listview_setting_bg);
				layoutRelPayPhone.setBackgroundResource(R.drawable.listview_setting_bg);
				line_pay_phone.setBackgroundResource(R.color.line);
				settingDirectPayPwd.setImageResource(R.drawable.direct_no_frame);
				settingDirectPayPhone.setImageResource(R.drawable.direct_no_frame);
				txtPayPwd.setTextColor(getResources().getColor(R.color.text_tit));
				txtPayPhone.setTextColor(getResources().getColor(R.color.text_tit));
				rlCloseAccount.setBackgroundResource(R.drawable.listview_setting_bg);
				ivCloseAccount.setImageResource(R.drawable.direct_no_frame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the register in onCreate, so no EventBus event reaches the
		// destroyed screen.
		EventBus.getDefault().unregister(this);
		// The static field is cleared only if it still points to this screen, so a newer screen
		// that has already replaced it keeps its reference.
		if (mActiveInstance == this) {
			mActiveInstance = null;
		}
	}

	@Override
	public String getStatCode() {
		return "a4-p29";
	}
}

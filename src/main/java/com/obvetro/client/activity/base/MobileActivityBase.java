/*
 * Decides where to send the user who wants to match phone contacts. ToMobile records the page key
 * and looks up the user's stored mobile number. handlerMobile then either offers a binding dialog,
 * when no number is stored, or asks for contacts permission. After permission is granted, a pool
 * thread counts device contacts and reports back through handlerupload. handlerupload opens
 * MobileList or shows a "no contacts" notice. The two fields are shared between these steps, so
 * ToMobile must run first to set the page that the later steps forward.
 */
package com.obvetro.client.activity.base;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.client.activity.CirclesJoin;
import com.obvetro.client.activity.MobileList;
import com.obvetro.client.activity.SetMobileBinding;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ConnectionLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import org.json.JSONObject;

public class MobileActivityBase extends ActivityBase {

	/**
	 * Page key from the latest ToMobile call. It is forwarded as the "page" extra to the binding
	 * screen and to the mobile list, and it is compared with "circlesaddjoin" to decide whether
	 * group data goes along.
	 */
	private String MobilePage = "";
	/**
	 * Current user's mobile number, where empty means not bound. ToMobile and GetUserLoginInfo
	 * write it, and handlerMobile reads it.
	 */
	private String mobile = "";

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	/**
	 * 去认证手机列表
	 */
	public void ToMobile(String page) {
		// The user is looked up by the inherited userID. If no record is found, nothing is posted,
		// so neither the dialog nor the list appears. Otherwise message 1 is posted so the
		// bound/unbound decision runs on the handler's thread.
		try {
			MobilePage = page;

			//通过userid获取用户信息
			UserInfoController userInfoController = new UserInfoController();
			UserInfoModel userInfoModel =  userInfoController.getDataByUserID(userID);

			if(userInfoModel != null) {
				mobile = userInfoModel.getMobile();
				handlerMobile.sendEmptyMessage(1);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Acts only on message 1. An empty mobile shows a dialog whose right button opens
	 * SetMobileBinding with the page and the empty mobile. A stored mobile goes on to the contacts
	 * check. Other codes posted here, such as -2000 or -1000, fall through without effect.
	 */
	public Handler handlerMobile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					if(TextUtils.isEmpty(mobile)) {
						final ChoiceDialog dialog = new ChoiceDialog(getActivity(), IsNightMode);
						dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
							@Override
							public boolean onRightClick(String text) {
								Intent localIntent = new Intent();
								localIntent.putExtra("page", MobilePage);
								localIntent.putExtra("mobile", mobile);
								localIntent.setClass(getContext(), SetMobileBinding.class);
								startActivity(localIntent);
								return false;
							}

							@Override
							public boolean onLeftClick(String text) {
								return false;
							}

							@Override
							public boolean onCentreClick() {
								return false;
							}
						});
						dialog.setTitle("你还没有绑定手机");
						dialog.setContentText1("绑定手机可以帮助你寻找朋友，并提升账号的安全性");
						dialog.setLeftText("忽略");
						dialog.setRightText("绑定手机");
						dialog.show();
					} else {
						checkGetMobile();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/*
	 * 获取手机列表方法
	 */
	public Handler handlerupload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The loading overlay is hidden for every result code, before branching.
				layout_rel_loading.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:// 获取成功
					Intent localIntent = new Intent();
					localIntent.putExtra("page", MobilePage);
					if (MobilePage.equals("circlesaddjoin")) {
						// On this page the activity must be a CirclesJoin, whose groupid and
						// groupname are read through the cast. Any other subclass throws
						// ClassCastException here, the catch swallows it, and no screen opens.
						localIntent.putExtra("groupid", ((CirclesJoin) MobileActivityBase.this).groupid);
						localIntent.putExtra("groupname", ((CirclesJoin) MobileActivityBase.this).groupname);
					} else {
						// Other pages still send both keys, as empty strings, so the receiver
						// always finds them.
						localIntent.putExtra("groupid", "");
						localIntent.putExtra("groupname", "");
					}
					localIntent.setClass(getContext(), MobileList.class);
					startActivity(localIntent);
					break;
				case 2:// 通讯录无数据
					ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "通讯录无数据", " 你的通讯录没有联系人", "确定");
					break;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private void GetUserLoginInfo() {
		// Status 1 stores userinfo.mobile before posting. Any other status is posted as the
		// message code. The "-2000" body and any parse or network exception post -2000, and no
		// connection posts -1000.
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				String str_returnJSON = "";
				String addres_url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getlogininfo";
				try {
					if (NetworkManager.isConnection() == true) {
						str_returnJSON = RequestServerUtil.GetDataString(addres_url, true);
						ConnectionLog.i("用户登录信息", str_returnJSON);
						if (!str_returnJSON.equals("-2000")) {
							JSONObject jsonobj = new JSONObject(str_returnJSON);
							int status = jsonobj.getInt("status");
							if (status == 1) {
								// 从userinfo字段中取出手机号
								JSONObject jsonobj_param = jsonobj.getJSONObject("userinfo");
								mobile = jsonobj_param.getString("mobile");
							}
							handlerMobile.sendEmptyMessage(status);
						} else {
							handlerMobile.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					} else {
						handlerMobile.sendEmptyMessage(-1000);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					handlerMobile.sendEmptyMessage(Integer.parseInt("-2000"));
				}

			}
		});
	}
	/*
     * 获取手机列表
     */
	private void checkGetMobile() {
		// The query runs only inside the callback given to PermissionUtil, and then on a pool
		// thread, so the contacts provider is not read on the UI thread. The result returns
		// through handlerupload.
		PermissionUtil.requestContactsPermission(new Runnable() {

			@Override
			public void run() {
				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {
						Cursor cursor_phones = null;
						boolean hasContacts = false;
						try {
							cursor_phones = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
									null, null, null, null);
							// A null cursor or a count of zero counts as no contacts. If the query
							// throws, hasContacts stays false, so message 2 is sent.
							hasContacts = cursor_phones != null && cursor_phones.getCount() > 0;
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							// Closed in finally so the cursor is released even when getCount
							// throws.
							if (cursor_phones != null) {
								cursor_phones.close();
							}
						}
						// 查询失败或通讯录为空时按无数据处理
						if (hasContacts) {
							handlerupload.sendEmptyMessage(1);
						} else {
							handlerupload.sendEmptyMessage(2);
						}
					}
				});
			}
		},getActivity());
	}
}

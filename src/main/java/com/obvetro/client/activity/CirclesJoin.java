/*
 * Invitation screen for a group: onCreate reads the group id, name and photo from the Intent,
 * builds the views, then BindData fetches share details on a pool thread. initData parses the
 * reply into shareUrl, shareTitle and shareContent and posts message 1 to handler, so initShare
 * builds the share helper and QR image on the thread that owns the views. The URL row shares
 * through umShareUtil, the doc360 row opens CirclesJoinBy360Doc, and tapping the QR image opens
 * ShowQrDetail. A static reference to the live instance is set in onCreate and cleared in
 * ClosePage.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.MobileActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.QrCodeUtils;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UmShareUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.google.zxing.WriterException;

import org.json.JSONException;
import org.json.JSONObject;

public class CirclesJoin extends MobileActivityBase {
    private RelativeLayout layout_rel_return;

	RelativeLayout layout_rel_url;
	RelativeLayout layout_rel_doc360;
	RelativeLayout layout_rel_head;
	RelativeLayout layout_rel_code;
	RelativeLayout layout_rel_phone;
	ImageView iv_code;
	RelativeLayout relativeLayout01;
	/**
	 * Five hint labels and four title labels, filled in initView and recoloured together in
	 * setResourceByIsNightMode.
	 */
	TextView[] tv_hints = new TextView[5];
	TextView[] tv_texts = new TextView[4];
	ImageView urlDirect;
	ImageView phoneDirect;
	ImageView doc360Direct;


	public String groupid = "";
	public String groupname = "";
	public String groupphoto = "";

	TextView txt_tit;
	String page = "";

	/**
	 * Returns the instance stored by onCreate, or null once ClosePage has run.
	 */
	public static CirclesJoin getCurrInstance() {
		return currAddFriends;
	}

	static CirclesJoin currAddFriends = null;//判断当前页面是否存在
	Bitmap bitmap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so getCurrInstance can return this screen while it is being
		// built.
		currAddFriends = this;
		super.onCreate(savedInstanceState);
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		groupphoto = getIntent().getStringExtra("groupphoto");

		initView();
		BindData();
	}

	/**
	 * Created with the activity, so handleMessage runs on the main thread; initData posts here
	 * instead of touching views from the pool thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initShare();
			}
		}
	};

	private void initShare() {
		try {

			// Before the server reply arrives shareUrl is still empty, so no share helper or QR
			// code is made.
			if (TextUtils.isEmpty(shareUrl)) {
				return;
			}

			umShareUtil = new UmShareUtil(getActivity());
			umShareUtil.setOnCopyListener(new UmShareUtil.OnCopyListener() {
				@Override
				public void onCopy(String url) {
					ChoiceDialog.showTishiDialog(CirclesJoin.this, IsNightMode, "复制成功", "您的邀请链接为：" + url + ",请将该链接发送给团队成员", "知道了");
				}
			});

			creatQrBitmap();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	private void creatQrBitmap() {
		try {
			// The QR side length is 120 dp converted to pixels for this device; the bitmap is kept
			// so onDestroy can recycle it.
			Bitmap bitmapTemp = QrCodeUtils.create2DCode(shareUrl, DensityUtil.dip2px(getApplicationContext(), 120));
			
			bitmap = bitmapTemp;
			
			if (bitmap != null) {
				iv_code.setImageBitmap(bitmap);
				iv_code.setVisibility(View.VISIBLE);

				iv_code.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The image stays disabled for 1000 ms after a tap so repeated taps do not
						// open several ShowQrDetail screens.
						iv_code.setEnabled(false);

						Intent intent = new Intent(getApplicationContext(), ShowQrDetail.class);
						intent.putExtra("url", shareUrl);
						intent.putExtra("name", groupname);
						intent.putExtra("photo", groupphoto);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

						iv_code.postDelayed(new Runnable() {
							@Override
							public void run() {
								iv_code.setEnabled(true);
							}
						},1000);
					}
				});
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Runs the request off the main thread and does nothing when NetworkManager reports no
	 * connection; any failure is only printed.
	 */
	private void BindData() {
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				try {
					if (NetworkManager.isConnection()) {
						// The query carries the shared CommClass.urlparam, the operation name and
						// this screen's groupid.
						String strURL = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=shareaddgroup&groupid=" + groupid;
						String strReturn = RequestServerUtil.GetDataString(strURL, true);
						MLog.i("学习圈信息", strReturn);
						initData(strReturn);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}





	/**
	 * Written by initData on the pool thread and read on the main thread after handler receives
	 * message 1.
	 */
	String shareUrl = "";
	String shareTitle = "";
	String shareContent = "";
	private void initData(String strReturn) throws JSONException {

		// "-2000" and an empty reply both mean there is no usable data, so fields stay as they
		// were.
		if (!strReturn.equals("-2000") && !TextUtils.isEmpty(strReturn)) {

			JSONObject jsonObject = new JSONObject(strReturn);

			int status = jsonObject.getInt("status");

			if (status == 1) {

				int grouptype = jsonObject.getInt("grouptype");
				shareUrl = jsonObject.getString("shareurl");





				// grouptype picks the text template: for example 2 yields the class wording with
				// groupname inserted; a value outside 1 to 3 leaves shareTitle and shareContent
				// unchanged.
				switch (grouptype){

					case 1: //个人
						shareTitle = "小伙伴们请注意：我在【个人图书馆】创建了 "+groupname+" 学习圈";
						shareContent = "大家尽快加入一下学习圈，兴趣爱好相关话题以后在这里讨论、分享哦~";
						break;
					case 2: //班级
						shareTitle = "老师学生家长请注意：我在【个人图书馆】创建了 "+groupname+" 学习圈";
						shareContent = "大家尽快加入一下学习圈，班级作业、通知以后从这里发送、接收哦~";
						break;
					case 3: //团队
						shareTitle = "亲爱的同事们请注意：我在【个人图书馆】创建了 "+groupname+" 学习圈";
						shareContent = "大家尽快加入一下学习圈，团队文档、工作周报以后从这里发送、接收哦~";
						break;

				}


				// Sent only when status is 1, so a failed reply never triggers initShare.
				handler.sendEmptyMessage(1);
			}

		}
	}



	private void initView() {
		try {
			setContentView(R.layout.circlesaddjoinnew);

			relativeLayout01 = (RelativeLayout) findViewById(R.id.relativeLayout01);

			layout_rel_doc360 = ((RelativeLayout) findViewById(R.id.layout_rel_doc360));
			layout_rel_phone = ((RelativeLayout) findViewById(R.id.layout_rel_phone));
			tv_hints[0] = (TextView) findViewById(R.id.tv_hint1);
			tv_hints[1] = (TextView) findViewById(R.id.tv_hint2);
			tv_hints[2] = (TextView) findViewById(R.id.tv_hint3);
			tv_hints[3] = (TextView) findViewById(R.id.tv_hint4);
			tv_hints[4] = (TextView) findViewById(R.id.tv_hint5);
			tv_texts[0] = (TextView) findViewById(R.id.doc360tit);
			tv_texts[1] = (TextView) findViewById(R.id.urltit);
			tv_texts[2] = (TextView) findViewById(R.id.phonetit);
			tv_texts[3] = (TextView) findViewById(R.id.codetit);

			iv_code = (ImageView) findViewById(R.id.iv_code);


			urlDirect = ((ImageView) findViewById(R.id.urlDirect));
			phoneDirect = ((ImageView) findViewById(R.id.phoneDirect));
			doc360Direct = ((ImageView) findViewById(R.id.doc360Direct));


			layout_rel_url = ((RelativeLayout) findViewById(R.id.layout_rel_url));
			layout_rel_url.setOnClickListener(new View.OnClickListener() {
				                                  @Override
				                                  public void onClick(View view) {
					                                  // The row is disabled for 2000 ms to absorb repeated
					                                  // taps.
					                                  layout_rel_url.setEnabled(false);
													  new Handler().postDelayed(new Runnable() {
														  @Override
														  public void run() {
															  layout_rel_url.setEnabled(true);
														  }
													  },2000);
					                                  // umShareUtil exists only after initShare has run,
					                                  // so a tap before the data loads shows a notice and
					                                  // starts a new fetch.
					                                  if (!TextUtils.isEmpty(shareUrl) && umShareUtil!=null){


														  umShareUtil.shareCircle(shareTitle,shareContent,shareUrl);

					                                  }else{
					                                      ShowTiShi("连接异常，请稍后重试", 3000);
														  BindData();
					                                  }
				                                  }
			                                  }
			);


			layout_rel_code = ((RelativeLayout) findViewById(R.id.layout_rel_code));

			txt_tit = (TextView) findViewById(R.id.txt_tit);
			// Called after txt_tit is found and before setResourceByIsNightMode, which recolours
			// txt_tit.
			initBaseUI();

			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ClosePage();
				}
			});

			layout_rel_doc360.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same 2000 ms tap guard as the URL row; groupid and groupname are passed on
					// to CirclesJoinBy360Doc.
					layout_rel_doc360.setEnabled(false);
					Intent i = new Intent();
					i.putExtra("groupid",groupid);
					i.putExtra("groupname",groupname);
					i.setClass(CirclesJoin.this, CirclesJoinBy360Doc.class);
					startActivity(i);
					layout_rel_doc360.postDelayed(new Runnable() {
						@Override
						public void run() {
							layout_rel_doc360.setEnabled(true);
						}
					},2000);
				}
			});












			setResourceByIsNightMode(IsNightMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {

		super.setResourceByIsNightMode(IsNightMode);
		// "0" selects the day palette and any other value the night palette, covering background,
		// row shapes, arrow alpha and label colours.
		if (IsNightMode.equals("0")) {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
			relativeLayout01.setBackgroundColor(getResources().getColor(R.color.color_bg));

			layout_rel_doc360.setBackgroundResource(R.drawable.shape_input_search);
			layout_rel_phone.setBackgroundResource(R.drawable.shape_input_search);
			layout_rel_code.setBackgroundResource(R.drawable.shape_input_search);
			layout_rel_url.setBackgroundResource(R.drawable.shape_input_search);

			urlDirect.setAlpha(1f);
			phoneDirect.setAlpha(1f);
			doc360Direct.setAlpha(1f);


			// The loops cover hint indices 0 to 3; index 4 is recoloured only in the night branch
			// below.
			for (int i = 0; i < tv_hints.length-1; i++) {
				tv_hints[i].setTextColor(Color.parseColor("#999999"));
			}

			for (int i = 0; i < tv_texts.length; i++) {
				tv_texts[i].setTextColor(Color.parseColor("#333333"));
			}

		} else {
			txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
			relativeLayout01.setBackgroundResource(R.color.bg_level_1_night);

			layout_rel_doc360.setBackgroundResource(R.drawable.shape_input_search_1);
			layout_rel_phone.setBackgroundResource(R.drawable.shape_input_search_1);
			layout_rel_code.setBackgroundResource(R.drawable.shape_input_search_1);
			layout_rel_url.setBackgroundResource(R.drawable.shape_input_search_1);

			urlDirect.setAlpha(0.4f);
			phoneDirect.setAlpha(0.4f);
			doc360Direct.setAlpha(0.4f);


			for (int i = 0; i < tv_hints.length-1; i++) {
				tv_hints[i].setTextColor(getResources().getColor(R.color.text_tip_night));
			}

			for (int i = 0; i < tv_texts.length; i++) {
				tv_texts[i].setTextColor(getResources().getColor(R.color.text_tit_night));
			}

			tv_hints[4].setTextColor(getResources().getColor(R.color.text_tip_night));
		}
	}

	/**
	 * Tells SystemMessageActivity to refresh through its handler if it is open, then finishes and
	 * drops the static reference.
	 */
	public void ClosePage() {
		try {
			SystemMessageActivity tabFind = SystemMessageActivity.getCurrInstance();
			if (tabFind != null){
				tabFind.handlerRefresh.sendEmptyMessage(1);
			}
			finish();
			currAddFriends = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the QR bitmap's pixel memory when the screen is destroyed and clears the field so
		// it is not recycled twice.
		if (bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key runs the same closing steps as the return button before the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ClosePage();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in initShare once a share URL is known; the URL row checks it for null before sharing.
	 */
	UmShareUtil umShareUtil;
}

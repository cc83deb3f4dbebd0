/*
 * Runs the general settings screen: it reads stored preferences, shows three lists (general
 * options, list auto-refresh, cache clearing), a font-size overlay panel and a confirm pop-up, and
 * keeps a local settings page in a web view in step through javascript calls. onCreate builds the
 * helpers, then initContorl reads the values and formats the cache sizes, and then BindDataList
 * turns them into list rows, so that order matters. Cache clearing and avatar loading run on
 * worker threads and report back through two handlers on the main thread. The public setters write
 * to the preference store first and then refresh the matching row or restyle the page.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.util.SettingContentInfo;
import com.obvetro.util.SettingListAdapter;
import com.obvetro.client.util.UpdateManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:通用设置界面
 *
 */
public class SettingGeneral extends ActivityBase{
    private static final int AlertUpdate = 1;//更新版本
    private static final int CallCheckUpdate = 2;
    private static final int ShowNoUpdate = 3; 
	private static final int CallCheckShowNewImg = 6;

	/**
	 * Set to the newest instance in onCreate, so it refers to the last settings page created and
	 * is null before the first one.
	 */
	static SettingGeneral currSetting = null;
	public static SettingGeneral getCurrInstance() {
		return currSetting;
	}

    /**
     * Hosts the local settings page; the setters below push each changed value into it with
     * javascript calls.
     */
    AvalonWebView myWebView;

    
	/**
	 * There is one adapter, one row list and one ListView for each of the three sections, and each
	 * adapter is notified after its rows change.
	 */
	SettingListAdapter settingListAdapterSet = null;
	SettingListAdapter settingListAdapterWeiXin = null;
	SettingListAdapter settingListAdapterCache = null;

	ArrayList<SettingContentInfo> listItemSet = null;
	ArrayList<SettingContentInfo> listItemWeiXin = null;
	ArrayList<SettingContentInfo> listItemCache = null;

	ListView listViewSet = null;
	ListView listViewWeiXin = null;
	ListView listViewCache = null;

	SettingContentInfo contentSet = null;
	SettingContentInfo contentWeiXin = null;
	SettingContentInfo contentCache = null;

	RelativeLayout layout_classlist;
	RelativeLayout layout_rel_head;

	TextView tit_text;
	TextView txt_fontsize1, txt_fontsize2, txt_fontsize3, txt_fontsize4, txt_fontsize5;
	ImageView image_radio1, image_radio2, image_radio3, image_radio4, image_radio5;

	ImageButton btn_Return;

	RelativeLayout layout_rel_fontsize1;
	RelativeLayout layout_rel_fontsize2;
	RelativeLayout layout_rel_fontsize3;
	RelativeLayout layout_rel_fontsize4;
	RelativeLayout layout_rel_fontsize5;

	RelativeLayout layout_rel_fontsize_Menuline1;
	RelativeLayout layout_rel_fontsize_Menuline2;
	RelativeLayout layout_rel_fontsize_Menuline3;
	RelativeLayout layout_rel_fontsize_Menuline4;
	RelativeLayout layout_rel_fontsize_Menuline5;

	RelativeLayout layout_rel_fontsize;
	RelativeLayout layout_rel_head_shadow;

	RelativeLayout relativelayout_officialRedNod;
	ScrollView scrollviewolsetting;

	public Bitmap userHeadBitmap = null;
	String cacheData;
	String cacheOffline;
	String cacheDownLoad;
	/**
	 * Chosen in DeleteCacheByType and read later by the confirm button's worker thread, so it has
	 * to be set before the pop-up is confirmed.
	 */
	int cacheType;
	String RefreshAuto;
	/**
	 * Stays empty until CreateUserHeadImage finds a photo address; the worker thread and
	 * handlerDataChange both write it.
	 */
	String UPhoto = "";//用户头像地址
	int scrollX = 0;
	int scrollY = 0;

	int currentUpdateSvrVersion;
	String uMsg;
	String uTitle;
	String uUrl;
	UpdateManager umanager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup is wrapped, so any failure is only logged and the page may be left
		// partly built.
		try {
			// Assigned first, so the static reference exists even if later setup throws.
			currSetting = this;
			MobclickAgentPageNmae = "Setting";
			
			super.onCreate(savedInstanceState);

			// The helpers are created before anything is read; sh is the preference store that
			// every later step reads and writes.
			comm = new CommClass(this);
			sh = new SettingHelper(this);

			CacheUtility.SetActivity(this);

			UserCodeValue = sh.ReadItem("usercode");
			userID = sh.ReadItem("userid");

			initContorl();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. Message 1 reapplies the stored LockScreen orientation and refreshes
	 * that row; message 2 records the photo address posted by the avatar thread.
	 */
	public Handler handlerDataChange = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// The stored value must parse as an int. A missing or non-numeric value
					// throws, and the catch below falls back to an unspecified orientation.
					setRequestedOrientation(Integer.parseInt(sh.ReadItem("LockScreen")));
					listSetDataChange(SettingContentInfo.SETTING_TYPE_Horizontalscreen);
					break;
				case 2:
					UPhoto = msg.obj.toString();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	};

	private void initContorl() {
		try {
			IsNightMode = sh.ReadItem("IsNightMode");
		    // A stored "0" or no value at all gives the day layout, and "1" gives the night
		    // layout; any other value sets no layout.
		    if(IsNightMode == null || IsNightMode.equals("0"))setContentView(R.layout.setgeneral);
		    else if(IsNightMode.equals("1"))setContentView(R.layout.setgeneral_1);
		    
            RefreshAuto = sh.ReadItem("RefreshAuto");

            // An auto-refresh value that was never stored counts as on ("1").
            if (RefreshAuto == null) {
                RefreshAuto = "1";
            }

			WifiDownArtImage = sh.ReadItem("NotLoadImg");
			FontSize = sh.ReadItem("FontSize");

			initBaseUI();

			relativelayout_officialRedNod = (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
			scrollviewolsetting = (ScrollView) findViewById(R.id.scrollviewolsetting);
			myWebView = (AvalonWebView) this.findViewById(R.id.webviewArt);
			layout_rel_head_shadow = (RelativeLayout) findViewById(R.id.layout_rel_head_shadow);

			layout_rel_fontsize = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_setting);
			layout_rel_fontsize1 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize1);
			layout_rel_fontsize2 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize2);
			layout_rel_fontsize3 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize3);
			layout_rel_fontsize4 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize4);
			layout_rel_fontsize5 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize5);

			layout_rel_fontsize_Menuline1 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline1);
			layout_rel_fontsize_Menuline2 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline2);
			layout_rel_fontsize_Menuline3 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline3);
			layout_rel_fontsize_Menuline4 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline4);
			layout_rel_fontsize_Menuline5 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline5);

			txt_fontsize1 = (TextView) findViewById(R.id.txt_fontsize1);
			txt_fontsize2 = (TextView) findViewById(R.id.txt_fontsize2);
			txt_fontsize3 = (TextView) findViewById(R.id.txt_fontsize3);
			txt_fontsize4 = (TextView) findViewById(R.id.txt_fontsize4);
			txt_fontsize5 = (TextView) findViewById(R.id.txt_fontsize5);

			image_radio1 = (ImageView) findViewById(R.id.image_radio1);
			image_radio2 = (ImageView) findViewById(R.id.image_radio2);
			image_radio3 = (ImageView) findViewById(R.id.image_radio3);
			image_radio4 = (ImageView) findViewById(R.id.image_radio4);
			image_radio5 = (ImageView) findViewById(R.id.image_radio5);

			btn_Return = (ImageButton) findViewById(R.id.btn_return);
			tit_text = (TextView) findViewById(R.id.tit_text);
			layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
			layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);

			// The font-size panel starts hidden; SetArtFontSize shows it and the back or return
			// button hides it again.
			layout_rel_fontsize.setVisibility(View.GONE);
			layout_rel_head_shadow.setVisibility(View.VISIBLE);

			userID = sh.ReadItem("userid");

			// Sizes are stored as numeric strings and turned into display text below.
			cacheData = sh.ReadItem("localCacheSize");
			cacheOffline = sh.ReadItem("offlineCacheSize");

			// A user id that is null, empty or "0" counts as logged out; only a logged-in user
			// gets the per-user download size key "myDownCacheSize_<id>" and avatar loading.
			if (userID != null && !userID.equals("") && !userID.equals("0")) {
				//开启线程绑定用户头像

				cacheDownLoad = sh.ReadItem("myDownCacheSize_" + userID);

				if (cacheDownLoad != null && !cacheDownLoad.equals("")) {
					// A stored size that is not numeric throws here, which skips everything left
					// in this method, including BindDataList, because the outer catch only logs.
					cacheDownLoad = CacheUtility.FormetFileSize(Float.parseFloat(cacheDownLoad));
				} else {
					// "0.00KB" is the display text used for any empty or cleared size.
					cacheDownLoad = "0.00KB";
				}
				CreateUserHeadImage();

			} else {
				cacheDownLoad = "0.00KB";
			}

			if (cacheData != null && !cacheData.equals("")) {
				cacheData = CacheUtility.FormetFileSize(Float.parseFloat(cacheData));
			} else {
				cacheData = "0.00KB";
			}

			if (cacheOffline != null && !cacheOffline.equals("")) {
				cacheOffline = CacheUtility.FormetFileSize(Float.parseFloat(cacheOffline));
			} else {
				cacheOffline = "0.00KB";
			}
			// Return either closes the font panel (restoring the title and refreshing the font
			// row) or leaves the page; leaving this way skips the delayed bitmap release that
			// ClosePage does.
			btn_Return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					NBSEventTrace.onClickEvent(arg0);
					if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
						layout_rel_fontsize.setVisibility(View.GONE);
						tit_text.setText("通用设置");
						listSetDataChange(SettingContentInfo.SETTING_TYPE_ARTFONT);
					} else {
						unRegisterReciver();
						finish();
						SetLayout();
					}
				}
			});

			// Returning true consumes every touch on the overlay, so taps do not fall through to
			// the lists underneath it.
			layout_rel_fontsize.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});

			// Each of the five rows sets FontSize to its own value, "1" to "5", and setFontSize
			// stores it and moves the radio mark.
			layout_rel_fontsize1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					FontSize = "1";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					FontSize = "2";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					FontSize = "3";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					FontSize = "4";
					setFontSize(FontSize);
				}
			});
			layout_rel_fontsize5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					FontSize = "5";
					setFontSize(FontSize);
				}
			});
            // Confirms the clear chosen earlier in DeleteCacheByType: it hides the pop-up, shows a
            // progress notice and does the deletion off the main thread.
            btn_confirm_pop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    layout_rel_pop.setVisibility(View.GONE);
                    ShowTiShi("正在处理中...", 3000, true);
                    //启动线程清除缓存
                    new Thread(new Runnable() {
                        public void run() {
                            Message msg = new Message();
                            try {
                                String Size = "";
                                // msg.obj carries the row type for the handler, and Size is read
                                // from the same key that row displays. If cacheType matches no
                                // branch, msg.obj stays null and Size stays "", so Float.valueOf
                                // throws and failure is reported.
                                if (cacheType == CacheUtility.CACHETYPE_OFFLINE ) {
                                    msg.obj = SettingContentInfo.SETTING_TYPE_CACHEOFFLINE;
                                    Size = sh.ReadItem("offlineCacheSize");
                                } else if (cacheType == CacheUtility.CACHETYPE_LOCAL ) {
                                    msg.obj = SettingContentInfo.SETTING_TYPE_CACHEDATA;
                                    Size = sh.ReadItem("localCacheSize");
                                } else if (cacheType == CacheUtility.CACHETYPE_MYDOWN ) {
                                    msg.obj = SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD;
                                    Size = sh.ReadItem("myDownCacheSize_" + userID);
                                }
                                // A size that was never stored counts as "0", so nothing is
                                // deleted but success is still reported.
                                if (Size == null) {
                                    Size = "0";
                                }
                                // Deletion only happens for a nonzero stored size; for example "0"
                                // skips DeleteCacheByType yet still resets the display to
                                // "0.00KB".
                                if (Float.valueOf(Size) != 0) {
                                    CacheUtility.DeleteCacheByType(cacheType);
                                }
                                msg.what = 1;//清除成功
                                // The display strings are reset on the worker thread, and
                                // listCacheDataChange reads cacheDownLoad afterwards on the main
                                // thread.
                                if (cacheType == CacheUtility.CACHETYPE_OFFLINE ) {
                                    cacheOffline = "0.00KB";
                                } else if (cacheType == CacheUtility.CACHETYPE_LOCAL ) {
                                    cacheData = "0.00KB";
                                } else if (cacheType == CacheUtility.CACHETYPE_MYDOWN ) {
                                    cacheDownLoad = "0.00KB";
                                }
                            } catch (Exception e) {
                                msg.what = 2;
                                e.printStackTrace();
                            } finally {
                                // Sent from finally, so the handler always receives either 1
                                // (cleared) or 2 (failed).
                                handlerClear.sendMessage(msg);
                            }
                        }
                    }).start();

                }
            });
			myWebView.loadUrl("file:///android_asset/www/Setting.htm");
			btn_Return.setVisibility(View.VISIBLE);

			BindDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs on the main thread with the worker's result: on success it shows a notice and resets
	 * the row named in msg.obj, and on failure it only shows a notice.
	 */
	private Handler handlerClear = new Handler() {@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			ShowTiShi("清除完成", 3000, false);
			listCacheDataChange(msg.obj.toString());
			break;
		case 2:
			ShowTiShi("清除失败", 3000, false);
			break;
		}
	}
	};
	/**
     * 创建用户头像缓存
     */
    public void CreateUserHeadImage() {
        try {
            new Thread(new Runnable() {
				@Override
				public void run() {
					 try {

					 	// Cached user info stored under "UserInfo_<id>" is used first, and only
					 	// without it is the server asked. Both sources are read as
					 	// {"NAItem":[{"UPhoto":...}]}, taking the first item.
					 	String userinfo = sh.ReadItem("UserInfo_" + userID);
					 	if(userinfo != null && !userinfo.equals("")){
							JSONObject jsonItem = NBSJSONObjectInstrumentation.init(userinfo);
							JSONArray jsonarray = jsonItem.getJSONArray("NAItem");
							JSONObject jsonObj = (JSONObject) jsonarray.get(0);
							UPhoto = jsonObj.getString("UPhoto");

						}else {
							// The relative URL carries the shared request parameters and is
							// fetched on this worker thread.
							String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java";
							SendUserCodeValue = true;
							String jsonData = GetDataString(url);
							//服务器错误
							if (jsonData.equals("-1000") || jsonData == null || jsonData.equals("")) {
							} else {
								JSONObject jsonItem = NBSJSONObjectInstrumentation.init(jsonData);

								JSONArray jsonarray = jsonItem.getJSONArray("NAItem");
								JSONObject jsonObj = (JSONObject) jsonarray.getJSONObject(0);
								UPhoto = jsonObj.getString("UPhoto");
							}
						}
						// UPhoto starts empty, so no image is fetched when neither source produced
						// an address.
						if (!UPhoto.equals("")) {
							// The rounded avatar is kept in a field that ClosePage later recycles,
							// and the address is posted to handlerDataChange as message 2.
							userHeadBitmap = CommClass.toRoundCorner(CommClass.GetUserHeadImage(UPhoto));
							Message msg = new Message();
							msg.what = 2;
							msg.obj = UPhoto;
							handlerDataChange.sendMessage(msg);
						}
					 } catch (Exception ex) {
						 ex.printStackTrace();
					 }
				}
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	//用户登录
	public void UserLogin() {
		try {
			// Opens the login page with page=setting as an extra, using a slide-up animation.
			Intent intent = new Intent();
			intent.putExtra("page", "setting");
			intent.setClass(SettingGeneral.this, LoginBack.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void SetWifiDownArtImage(String value) {
		// Stored first, then the same value is passed as a quoted string argument to the page's
		// script.
		sh.WriteItem("NotLoadImg", value);
		myWebView.loadUrl("javascript:SetNotLoadImgValue(\"" + value + "\");");
	}
	/**
	 * Saves the mode, tells the page and then restyles the native views, so the stored value, the
	 * web view and the lists all agree.
	 */
	public void SetIsNightMode(String value){
		try {
			IsNightMode = value;
			sh.WriteItem("IsNightMode", IsNightMode);
			myWebView.loadUrl("javascript:SetIsNightModeValue(\"" + IsNightMode + "\");");
			SetResourceByIsNightMode();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setUserManager() {
		try {
			// The social user-centre screen is opened on the UI thread, so this method can be
			// called from any thread.
			runOnUiThread(new Runnable() {
				public void run() {
					UMSocialService mController = UMServiceFactory.getUMSocialService("Setting", RequestType.SOCIAL);
					mController.openUserCenter(SettingGeneral.this, 16);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void FeedBack() {
		try {
			// Shows the feedback screen with its back button visible and logs a click event for
			// analytics.
			UMFeedbackService.setGoBackButtonVisible();
			UMFeedbackService.openUmengFeedbackSDK(this);
			MobclickAgent.onEvent(this, "more_sendmessage_click");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A mode of "0" gives the day colours and any other value gives the night colours. The panel
	 * is then shown, and FontSize is applied again so the radio mark matches the stored size.
	 */
	public void SetArtFontSize() {
		if(IsNightMode.equals("0")){
			txt_fontsize1.setTextColor(Color.parseColor("#000000"));
			txt_fontsize2.setTextColor(Color.parseColor("#000000"));
			txt_fontsize3.setTextColor(Color.parseColor("#000000"));
			txt_fontsize4.setTextColor(Color.parseColor("#000000"));
			txt_fontsize5.setTextColor(Color.parseColor("#000000"));

			layout_rel_fontsize_Menuline1.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_fontsize_Menuline2.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_fontsize_Menuline3.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_fontsize_Menuline4.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_fontsize_Menuline5.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_fontsize.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
		}else{
			txt_fontsize1.setTextColor(Color.parseColor("#666666"));
			txt_fontsize2.setTextColor(Color.parseColor("#666666"));
			txt_fontsize3.setTextColor(Color.parseColor("#666666"));
			txt_fontsize4.setTextColor(Color.parseColor("#666666"));
			txt_fontsize5.setTextColor(Color.parseColor("#666666"));

			layout_rel_fontsize_Menuline1.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_fontsize_Menuline2.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_fontsize_Menuline3.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_fontsize_Menuline4.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_fontsize_Menuline5.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_fontsize.setBackgroundColor(Color.parseColor("#3A3C41"));
			layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
		}
		tit_text.setText("设置文章页字号");
		btn_Return.setVisibility(View.VISIBLE);
		layout_rel_fontsize.setVisibility(View.VISIBLE);
		setFontSize(FontSize);
	}

	/**
	 * Stores the size and passes it to the page, then marks exactly one radio for "1" to "5"; any
	 * other value is still stored but leaves the radios as they were.
	 */
	private void setFontSize(String size) {
		try {
			sh.WriteItem("FontSize", size);
			myWebView.loadUrl("javascript:SetFontSizeValue(\"" + size + "\");");

			if (size.equals("1")) {
				image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("2")) {
				image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("3")) {
				image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("4")) {
				image_radio4.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio5.setBackgroundDrawable(null);
			} else if (size.equals("5")) {
				image_radio5.setBackgroundResource(R.drawable.btn_radio_on_green);
				image_radio2.setBackgroundDrawable(null);
				image_radio1.setBackgroundDrawable(null);
				image_radio3.setBackgroundDrawable(null);
				image_radio4.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refreshes the matching row in the general list and then redraws it. For brightness, the loop
	 * keeps going past the default-brightness row (index 3) and stops at the brightness-value row
	 * (index 4), so one call updates both. Other types update the first row of that type from
	 * storage, and unknown types change nothing.
	 */
	public void listSetDataChange(String type) {
		try {
			for (int i = 0; i < listItemSet.size(); i++) {
				SettingContentInfo content = (SettingContentInfo) listItemSet.get(i);
				if (type.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue)) {
					if (content.getSetType().equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
						content.setDescrip(Boolean.toString(IsDefaultBrightness));
						continue;
					} else if (content.getSetType().equals(type)) {
						content.setDescrip(Integer.toString(nowBrightnessValue));
						break;
					}
				} else if (content.getSetType().equals(type)) {
					if (type.equals(SettingContentInfo.SETTING_TYPE_ARTFONT)) {
						content.setDescrip(sh.ReadItem("FontSize"));
						break;
					} else if (type.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {
						content.setDescrip(sh.ReadItem("LockScreen"));
						break;
					} else if (type.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
						content.setDescrip(Boolean.toString(IsDefaultBrightness));
						break;
					}
				}
			}
			settingListAdapterSet.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the matching cache row: the data and offline rows show "0.00KB", and the download row
	 * shows cacheDownLoad (already "0.00KB" after a clear) unless userID is empty.
	 */
	private void listCacheDataChange(String type) {
		try {
			for (int i = 0; i < listItemCache.size(); i++) {
				SettingContentInfo content = (SettingContentInfo) listItemCache.get(i);
				if (content.getSetType().equals(type)) {
					if (type.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA) ||
                        type.equals(SettingContentInfo.SETTING_TYPE_CACHEOFFLINE)){
						content.setDescrip("0.00KB");
						break;
					} else if (type.equals(SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD)) {
						if (userID.equals("")) {
							content.setDescrip("0.00KB");
						} else {
							content.setDescrip(cacheDownLoad);
						}
						break;
					}
				}
			}
			settingListAdapterCache.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Stores true as "1" and false as "0". The section has exactly one row, so index 0 is always
	 * the auto-refresh row.
	 */
	public void SetRefreshAuto(boolean value) {
		try {

			if (value) {
				RefreshAuto = "1";
			} else {
				RefreshAuto = "0";
			}

			sh.WriteItem("RefreshAuto", RefreshAuto);
			listItemWeiXin.get(0).setDescrip(RefreshAuto);
			settingListAdapterWeiXin.notifyDataSetChanged();
            settingListAdapterWeiXin.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds the rows in a fixed order. listSetDataChange relies on the default-brightness row
	 * coming before the brightness-value row.
	 */
	private void BindDataList() {
		try {

			listViewSet = (ListView) findViewById(R.id.settingsetlist);
			listViewWeiXin = (ListView) findViewById(R.id.settingweixinlist);
			listViewCache = (ListView) findViewById(R.id.settingcachelist);

			listItemSet = new ArrayList<SettingContentInfo>();

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_WIFI, "仅wifi下允许下图", WifiDownArtImage,IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ARTFONT, "文章字号",FontSize,IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE, "夜间模式",IsNightMode,IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_DefaultBrightness, "跟随系统亮度",Boolean.toString(IsDefaultBrightness),IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_BrightnessValue, "",Integer.toString(nowBrightnessValue),IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Horizontalscreen, "屏幕锁定",LockScreen,IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ACCREDIT, "授权管理","",IsNightMode);
			listItemSet.add(contentSet);

			contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OFFLINESET, "离线设置","",IsNightMode);
			listItemSet.add(contentSet);

			settingListAdapterSet = new SettingListAdapter(SettingGeneral.this, listItemSet,listViewSet );

			listViewSet.setAdapter(settingListAdapterSet);

			listItemWeiXin = new ArrayList<SettingContentInfo>();

            contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_RefreshhAuto, "大家摘的列表自动刷新",RefreshAuto,IsNightMode);
            listItemWeiXin.add(contentWeiXin);

            settingListAdapterWeiXin = new SettingListAdapter(SettingGeneral.this, listItemWeiXin,listViewWeiXin);
            listViewWeiXin.setAdapter(settingListAdapterWeiXin);

			listItemCache = new ArrayList<SettingContentInfo>();

			contentCache = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_CACHEDATA, "清空缓存", cacheData,IsNightMode);
			listItemCache.add(contentCache);

			contentCache = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_CACHEOFFLINE, "清空“大家摘的”离线阅读", cacheOffline,IsNightMode);
			listItemCache.add(contentCache);

			// The download row is added for any user id other than "0", so the cache list has two
			// or three rows.
			if (!userID.equals("0")) {
				contentCache = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_CACHEDOWNLOAD, "清空“我摘的”下载", cacheDownLoad,IsNightMode);
				listItemCache.add(contentCache);
			}
			settingListAdapterCache = new SettingListAdapter(SettingGeneral.this, listItemCache,listViewCache);
			listViewCache.setAdapter(settingListAdapterCache);

			// The cache list is given an explicit height so that all its rows show without it
			// scrolling on its own. For example, with 45dp giving 90px, 6dp giving 12px, a 1px
			// divider and 3 rows, the height is 3*(90+1)+12 = 285px.
			int height = 45;

			if (settingListAdapterCache != null) {
				int totalHeight = 0;
				for (int i = 0; i < settingListAdapterCache.getCount(); i++) {
					totalHeight +=  DensityUtil.dip2px(this, height) +  listViewCache.getDividerHeight();
				}
				totalHeight +=  DensityUtil.dip2px(this, 6.0F);
				ViewGroup.LayoutParams params = listViewCache.getLayoutParams();
				params.height = totalHeight;
				listViewCache.setLayoutParams(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Records the type for the confirm button, sets the confirmation text and shows the pop-up. An
	 * unknown type leaves the text empty, and confirming then reports failure, as traced in the
	 * worker.
	 */
	public void DeleteCacheByType(int cacheType){
		this.cacheType = cacheType;
		String cTit = "";
		if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
			cTit = "确定清空“大家摘的”离线阅读吗";
		} else if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
			cTit = "确定清空缓存吗";
		} else if (cacheType == CacheUtility.CACHETYPE_MYDOWN) {
			cTit = "确定清空“我摘的”下载吗";
		} 
		btn_confirm_pop.setText(cTit);
		layout_rel_pop.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the base class's night-mode styling, then colours the lists and header, and pushes
	 * the mode into every row of all three lists so each adapter redraws with it.
	 */
	public void SetResourceByIsNightMode() {
		try {

			IsNightModeUI();
			if (IsNightMode.equals("0")) {
				listViewSet.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listViewWeiXin.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listViewCache.setBackgroundColor(Color.parseColor("#FFFFFF"));
				layout_classlist.setBackgroundColor(Color.parseColor("#EFEFF4"));
				layout_rel_head.setBackgroundResource(R.drawable.bg_head);
				layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
				tit_text.setTextColor(getResources().getColor(R.color.list_tit));
				btn_Return.setBackgroundResource(R.drawable.btn_return_selector);
			} else {
				layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
				listViewSet.setBackgroundColor(Color.parseColor("#3C3A41"));
				listViewWeiXin.setBackgroundColor(Color.parseColor("#3C3A41"));
				listViewCache.setBackgroundColor(Color.parseColor("#3C3A41"));
				layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
				layout_rel_head.setBackgroundResource(R.drawable.bg_head_1);
				tit_text.setTextColor(getResources().getColor(R.color.list_item_bg_noread_tit_1));
				btn_Return.setBackgroundResource(R.drawable.btn_return_selector_1);
			}
            for (int i = 0; i < listItemWeiXin.size(); i++) {
                SettingContentInfo content = (SettingContentInfo) listItemWeiXin.get(i);
                content.setIsNightMode(IsNightMode);
            }
            settingListAdapterWeiXin.notifyDataSetChanged();
			for (int i = 0; i < listItemCache.size(); i++) {
				SettingContentInfo content = (SettingContentInfo) listItemCache.get(i);
				content.setIsNightMode(IsNightMode);
			}
			settingListAdapterCache.notifyDataSetChanged();
			for (int i = 0; i < listItemSet.size(); i++) {
				SettingContentInfo content = (SettingContentInfo) listItemSet.get(i);
				content.setIsNightMode(IsNightMode);
			}
			settingListAdapterSet.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从服务器获取版本更新信息
	 * 
	 * @return  解析XML后的更新信息
	 */
	private HashMap<String, String> getServerUpdate() {

		HttpURLConnection conn = null;
		ParseXmlService pxs = new ParseXmlService();
		HashMap<String, String> hmResult = null;

		// The request URL is the configured update address plus the channel code, page=setting and
		// the shared parameters.
		String strUpdateServiceUrl = getString(R.string.app_update_url);
		String strChannelCode = getUMENGChannel();

		strUpdateServiceUrl += "?cCode=" + strChannelCode+ "&page=setting&" +  CommClass.urlparam;

		try {
			Log.i("checkupdate:Setting","strUpdateServiceUrl:" + strUpdateServiceUrl);
			URL myurl = new URL(strUpdateServiceUrl);

			conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
			// Only a 3-second read timeout is set before connecting.
			conn.setReadTimeout(3000);

			conn.setDoInput(true);
			conn.connect();


			InputStream is = conn.getInputStream();

			hmResult = pxs.parseXml(is);
			is.close();
			conn.disconnect();

		} catch (Exception e) {
			// Returns whatever hmResult already holds, which is null unless parsing finished
			// before the failure.
			return hmResult;

		} finally {
			// Disconnecting in finally also covers the failure path; a second disconnect after
			// success has no further effect.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return hmResult;
	}

	/**
	 * 功能：获取最新版本信息
	 * @Title: getServerUpdateInfo  
	 */  
	private HashMap<String, String> getServerUpdateInfo() {

		HttpURLConnection conn = null;
		ParseXmlService pxs = new ParseXmlService();
		HashMap<String, String> hmResult = null;

		// Same request pattern as getServerUpdate but without query parameters; failures are
		// logged and give null.
		String strUpdateServiceUrl = getString(R.string.app_update_info_url);

		try {
			URL myurl = new URL(strUpdateServiceUrl);

			conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			hmResult = pxs.parseXml(is);
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return hmResult;
	}

	/**
	 * 功能：获得渠道ID
	 * 得到渠道ID在此方法中
	 * @Title: getUMENGChannel
	 * @return 渠道ID
	 */
	private String getUMENGChannel(){
		String strResult = "";

		try{
			// Reads the channel value from the application's manifest meta-data; an empty string
			// is returned if the package cannot be found.
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			strResult = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}

		return strResult;
	}

	/**
	 * 关闭界面
	 * @Title: ClosePage  
	 */ 
	private void ClosePage(){
		try{
			// Unregisters and finishes first, then releases bitmaps one second later from a
			// handler on the calling thread, giving the closing page time to stop drawing, since
			// drawing a recycled bitmap throws.
			unRegisterReciver();
			finish();
			SetLayout();
			//延迟1秒钟回收内存中所有图片对象
			new Handler().postDelayed(new Runnable(){
				public void run() {
					//释放头像图片
					if (userHeadBitmap != null) {
						userHeadBitmap.recycle();
						userHeadBitmap = null;
					}
					//释放列表图标区
					settingListAdapterSet.RecycleBitmap();
					settingListAdapterCache.RecycleBitmap();
					settingListAdapterWeiXin.RecycleBitmap();
				}
			}, 1000); //设置间隔时间
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the font panel first, then the pop-up, and only then the page.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			try {
				if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
					layout_rel_fontsize.setVisibility(View.GONE);
					tit_text.setText("通用设置");
					listSetDataChange(SettingContentInfo.SETTING_TYPE_ARTFONT);
					// Returning here skips super.onKeyDown, so the default Back handling does not
					// finish the activity while an overlay was open.
					return false;
				}else if(layout_rel_pop.getVisibility() == View.VISIBLE){
					layout_rel_pop.setVisibility(View.GONE);
					return false;
					}	
					else {
					ClosePage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
		// Reached for every other key and after ClosePage, so the base class still gets those
		// events.
		return super.onKeyDown(keyCode, event);
	}

}

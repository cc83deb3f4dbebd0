/*
 * Shows the app's general settings page and saves changes to it. Three ListViews of setting rows
 * are filled by initData from stored values and user info; fixed rows open preference, rating,
 * watermark, blacklist, personal-info download, feedback and about pages. onCreate reads the
 * settings helper and user id, builds views in initView, fills the lists in initData, then applies
 * the day or night palette, which needs the adapters initData creates. EventBus events and a
 * screen-brightness observer re-run parts of this later on the main thread. Cache clearing runs on
 * a pool thread and reports back through a Handler.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SettingListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SettingContentInfo;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.AutoOfflineMyLibraryUtil;
import com.obvetro.client.util.AutoOfflineReadRoomUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.MySeekBar;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * sh, userID, UserCodeValue, FontSize, IsNightMode, WifiDownArtImage, IsDefaultBrightness and
 * nowBrightnessValue are not declared in this class, so they come from ActivityBase. This page
 * reads and writes them as shared state.
 */
public class SettingActivity extends ActivityBase {
	/**
	 * cacheData holds the formatted local cache size that is shown in the cache list row. After a
	 * successful clear it is reset to "0.00KB" from the worker thread.
	 */
	String cacheDownLoad, cacheData, cacheOffline;
	/**
	 * Stored as "1" or "0" under the "RefreshAuto" key. It defaults to "1" when nothing is stored
	 * yet.
	 */
	String refreshAuto;
	/**
	 * Set by DeleteCacheByType each time a clear is requested. The worker uses the method
	 * parameter, not this field.
	 */
	int cacheType;
	int currentUpdateSvrVersion;

	private static final int AlertUpdate = 1;// 提示是否升级新版本，现在不用这个了

	private static final int CallCheckUpdate = 2;// 检测升级新的版本
	private static final int ShowNoUpdate = 3;// 当前是最新版本
	private static final int CallCheckShowNewImg = 6;// 检测是否显示新功能图片
	/**
	 * Holds the live page for getCurrInstance. onDestroy clears it only while it still points at
	 * that instance.
	 */
	static SettingActivity currSetting = null;
	SettingListAdapter settingListAdapterSet = null;
	SettingListAdapter settingListAdapterWeiXin = null;
	SettingListAdapter settingListAdapterCache = null;

	ArrayList<SettingContentInfo> listItemSet = null;
	ArrayList<SettingContentInfo> listItemWeiXin = null;
	ArrayList<SettingContentInfo> listItemCache = null;

	ListView listViewSet = null;
	ListView listViewWeiXin = null;
	ListView listViewCache = null;

	String UPhoto = "";
	RelativeLayout relativelayout_officialRedNod;
	ScrollView scrollviewolsetting;
	RelativeLayout layout_rel_fontsize, layout_rel_head;
	TextView tit_text;
	String uTitle, uMsg, uUrl;
	RelativeLayout layout_rel_return, layout_classlist;
	private RelativeLayout layoutArticleRating;
	private LinearLayout layoutAboutUs, layoutFeedback, layoutFeedBackList;
	private RelativeLayout layoutBlackList, layoutDownloadPersonalInfo, watermarkSetting, layoutSetPreference,
			layoutRelSettingBottomLineArticle, layoutNightAndBlackList;
	private RelativeLayout rlCacheList, rlDivider1, rlDivider2;
	private TextView txtBlackList, txtDownlaodPersonalInfo;
	private TextView txtAboutUs, txtFeedback, txtFeedbackInfo;
	private TextView tvWatermarkSetting, tvWatermarkSettingInfo;
	private TextView txtSetPreference;
	private TextView txtArticleRating, txtArticleInfo;
	private ImageView settingDirect;
    private ImageView ivSetPreference;
	private ImageView ivDirectAboutUs;
	private ImageView settingDirectFeedback;
	private ImageView settingDirectArticleRating;
	private ImageView imgWatermarkSetting;
    private View divider1;
	private View vRedAboutUs;
	private View vRedFeedback;
	private View dividerBlackList;
	private View dividerDownloadPersonalinfo;
	private View dividerAboutUs;
	private View dividerWatermarkSetting;
	private TextView btnExitlogin;
	/**
	 * Row height used to size every settings ListView. It comes from the theme attribute, with
	 * 45dp as the fallback.
	 */
	private int itemHeight;
	@BindView(R.id.tv_text_size_1)
	TextView tvTextSize1;
	@BindView(R.id.tv_text_size_2)
	TextView tvTextSize2;
	@BindView(R.id.tv_text_size_3)
	TextView tvTextSize3;
	@BindView(R.id.tv_text_size_4)
	TextView tvTextSize4;
	@BindView(R.id.tv_text_size_5)
	TextView tvTextSize5;
	@BindView(R.id.tv_font_preview_text)
	TextView tvFontPreviewText;
	@BindView(R.id.tv_font_preview)
	TextView tvFontPreview;
	@BindView(R.id.tv_font_text)
	TextView tvFontText;
	@BindView(R.id.v_font_divider)
	View vFontDivider;
	@BindView(R.id.msb_set_font)
	MySeekBar msbSetFont;
    @BindView(R.id.tv_toast)
    TextView tvToast;
	@BindView(R.id.tv_switch)
	TextView tvSwitch;

	private UserInfoController userInfoController;
	/**
	 * 保存变更前的字体
	 */
	private String oldAppFontSize;
	/**
	 * Reset to true each time the font panel opens. The first slider change then shows the sync
	 * hint once.
	 */
	private boolean showFontSizeToast=true;
	/**
	 * 是否是青少年模式
	 */
	private boolean youngMode=false;
	/**
	 * Read once when the instance is created. Every initData pass uses it to drop rows in simple
	 * mode.
	 */
	private boolean simpleMode= CommClass.isSimpleMode();

	/**
	 * May return null before any page is created or after the live page is destroyed. Callers must
	 * check the result.
	 */
	public static SettingActivity getCurrInstance() {
		return currSetting;

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The static instance is set before anything else and is cleared in onDestroy.
			// getCurrInstance returns the most recently created page while it is alive.
			currSetting = this;
			// Set before super.onCreate so the base class can read the page name during its own
			// setup.
			MobclickAgentPageNmae="Setting";
			super.onCreate(savedInstanceState);
			// Registered early so events posted while the page is being built are not missed.
			// onDestroy unregisters it.
			EventBus.getDefault().register(this);
			userInfoController = new UserInfoController();

			// The helper and user id must be loaded before initView and initData, because both
			// read sh and userID.
			sh = SettingHelper.getInstance();
			UserCodeValue = sh.ReadItem("usercode");
			userID = sh.ReadItem("userid");
			// Must run before initData, which multiplies this height by each list's row count.
			itemHeight = CommClass.resolveCurrentThemeAttribute(getActivity(), R.attr.singlelinelist_layer_height, DensityUtil.dip2px(getActivity(), 45));
			initView();
			initData();
			// The order of these calls matters. The palette code notifies the three adapters, so
			// it has to follow initData; otherwise it throws and the catch below swallows it.
			setResourceByIsNightMode(IsNightMode);
			registerLightListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void registerLightListener() {
		try {
			Uri uri= Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			// With notifyForDescendants set to true, changes under the brightness URI also fire
			// the observer. It is unregistered in onDestroy.
			getContentResolver().registerContentObserver(uri,true,brightnessObserver);
			MLog.i("registerLightListener");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void unregisterLightListener(){
		try {
			getContentResolver().unregisterContentObserver(brightnessObserver);
			MLog.i("unregisterLightListener");
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void initView() {
		try {
			setContentView(R.layout.setgeneral);
			// Binds the @BindView fields. They stay null until this runs, so nothing that touches
			// the font panel may run before initView.
			ButterKnife.bind(this);
			refreshAuto = sh.ReadItem("RefreshAuto");
			if(refreshAuto==null){
				refreshAuto="1";
			}
			WifiDownArtImage = sh.ReadItem("NotLoadImg");
			// Taken before the user can open the font panel, so it reflects the size the page was
			// built with.
			oldAppFontSize = FontSize;
			this.initBaseUI();
			relativelayout_officialRedNod = (RelativeLayout) this.findViewById(R.id.relativelayout_officialRedNod);
			scrollviewolsetting = (ScrollView) this.findViewById(R.id.scrollviewolsetting);
			layout_rel_fontsize = (RelativeLayout) this.findViewById(R.id.layout_rel_fontsize_setting);
			layout_rel_return = (RelativeLayout) this.findViewById(R.id.layout_rel_return);
			tit_text = (TextView) this.findViewById(R.id.tit_text);
			layout_classlist = (RelativeLayout) this.findViewById(R.id.layout_classlist);
			layoutNightAndBlackList = (RelativeLayout) this.findViewById(R.id.layoutNightAndBlackList);
			layoutSetPreference = (RelativeLayout) this.findViewById(R.id.layout_set_preference);
			txtSetPreference = (TextView) this.findViewById(R.id.txt_set_preference);
            divider1 = findViewById(R.id.divider1);
			ivSetPreference = (ImageView) findViewById(R.id.iv_set_preference);
			layoutFeedBackList = findViewById(R.id.layoutFeedBackList);
			layoutAboutUs = findViewById(R.id.layoutAboutUs);
			layoutAboutUs.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a51-p0-b16");
                startActivity(AboutUsActivity.class);
            });
			txtAboutUs = findViewById(R.id.txtAboutUs);
			vRedAboutUs = findViewById(R.id.vRedAboutUs);
			ivDirectAboutUs = findViewById(R.id.ivDirectAboutUs);
			dividerAboutUs = findViewById(R.id.dividerAboutUs);

			layoutFeedback = findViewById(R.id.layoutFeedback);
			layoutFeedback.setOnClickListener(v -> {
                StatManager.INSTANCE.statClick("a51-p0-b17");
                Intent intent = new Intent();
                intent.setClass(getActivity(), BrowserActivity.class);
                intent.putExtra("frompage", "mine");
                startActivity(intent);
            });
			txtFeedback = findViewById(R.id.txtFeedback);
			txtFeedbackInfo = findViewById(R.id.txtFeedbackInfo);
			vRedFeedback = findViewById(R.id.vRedFeedback);
			settingDirectFeedback = findViewById(R.id.settingDirectFeedback);
			layoutArticleRating = this.findViewById(R.id.layoutArticleRating);
			txtArticleRating = this.findViewById(R.id.txtArticleRating);
			txtArticleInfo = this.findViewById(R.id.txtArticleInfo);
			settingDirectArticleRating = this.findViewById(R.id.settingDirectArticleRating);
			layoutRelSettingBottomLineArticle = this.findViewById(R.id.layout_rel_setting_bottom_line_article);

			watermarkSetting = this.findViewById(R.id.watermark_setting);
			tvWatermarkSetting = this.findViewById(R.id.tv_watermark_setting);
			tvWatermarkSettingInfo = this.findViewById(R.id.tv_watermark_setting_info);
			imgWatermarkSetting = this.findViewById(R.id.img_watermark_setting);
			dividerWatermarkSetting = this.findViewById(R.id.divider_watermark_setting);
			dividerBlackList = this.findViewById(R.id.divider_BlackList);
			dividerDownloadPersonalinfo = this.findViewById(R.id.divider_downloadpersonalinfo_setting);

			rlDivider1 = (RelativeLayout) this.findViewById(R.id.rl_divider1);
			rlDivider2 = (RelativeLayout) this.findViewById(R.id.rl_divider2);
			rlCacheList = (RelativeLayout) this.findViewById(R.id.rl_cache_list);

			layoutSetPreference.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StatManager.INSTANCE.statClick("a51-p0-b12");
					Intent intent = new Intent();
					intent.setClass(getActivity(), PreferenceSettingActivity.class);
					startActivity(intent);
				}
			});
			layoutArticleRating.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a51-p0-b13");
					Intent intent = new Intent(SettingActivity.this, SettingArticleRatingActivity.class);
					startActivity(intent);
				}
			});
			watermarkSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    StatManager.INSTANCE.statClick("a51-p0-b14");
					Intent intent = new Intent();
					intent.setClass(getActivity(), WatermarkSettingActivity.class);
					startActivity(intent);
				}
			});
			layoutBlackList = (RelativeLayout) this.findViewById(R.id.layoutBlackList);
			layoutDownloadPersonalInfo = (RelativeLayout) this.findViewById(R.id.layout_download_personalinfo);
			txtBlackList = (TextView) this.findViewById(R.id.txtBlackList);
			txtDownlaodPersonalInfo = (TextView) this.findViewById(R.id.txtdownlaodpersonalinfo);
			settingDirect = (ImageView) this.findViewById(R.id.settingDirect);
			btnExitlogin = (TextView) findViewById(R.id.btn_Exitlogin);
			layoutBlackList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a51-p0-b15");
					Intent intent = new Intent(SettingActivity.this, CirclesBlackList.class);
					startActivity(intent);
				}
			});

			layoutDownloadPersonalInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BrowserActivity.class);
					intent.putExtra("frompage", "downloadpersonalinfo");
					startActivity(intent);
				}
			});

			btnExitlogin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					try {
                        StatManager.INSTANCE.statClick("a51-p0-b20");
						// A logged-in user is one whose id is non-null, non-empty and not "0".
						// Such a user gets a confirm dialog before logging out; anyone else is
						// sent to the login page with a "page" extra.
						if (userID != null && !userID.equals("") && !userID.equals("0")) {
							PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
								@Override
								public void onConfirmClick() {
									CommClass.UserExitLogin(SettingActivity.this);
								}

								@Override
								public void onCancelClick() {

								}

								@Override
								public void onPop1Click() {

								}
							});
							dialog.setConfirmText("确定退出么?");
							dialog.show();
						} else {
							Intent intent = new Intent();
							intent.putExtra("page", "settinggeneral");
							intent.setClass(SettingActivity.this, LoginBack.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			// The font panel starts hidden. SetArtFontSize shows it, and the return or back
			// handling hides it.
			layout_rel_fontsize.setVisibility(View.GONE);
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// While the font panel is open, return closes the panel instead of the page.
					// An unchanged size just hides it and refreshes the font row. A changed size
					// starts a new SettingActivity and finishes this one, so the whole page is
					// rebuilt at the new size.
					if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
						if (oldAppFontSize.equals(FontSize)) {
							layout_rel_fontsize.setVisibility(View.GONE);
							tit_text.setText("通用设置");
							listSetDataChange(SettingContentInfo.SETTING_TYPE_APPFONT);
						} else {
							Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
							startActivity(intent);
							ClosePage();
						}

					} else {// 关闭窗口
						finish();
					}
				}
			});
			layout_rel_return.setVisibility(View.VISIBLE);

			listViewSet = (ListView) this.findViewById(R.id.settingsetlist);
			listViewWeiXin = (ListView) this.findViewById(R.id.settingweixinlist);
			listViewCache = (ListView) this.findViewById(R.id.settingcachelist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel<String> eventModel) {
        if (eventModel.getEventCode() == 4109) {
            updateWatermarkInfo();
        } else if (eventModel.getEventCode() == 4110) {
            updateArticleRatingInfo();
        } else if (eventModel.getEventCode() == 100) {
            initData();
        } else if (eventModel.getEventCode() == 1) {
            initData();
        } else if (eventModel.getEventCode() == 89) {
            checkShowFeedback();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyChanged(EventModel<UserInfoModel> eventModel){
		try {
			if (eventModel.getEventCode() == 112
					||eventModel.getEventCode()==115){
				initData();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void updateWatermarkInfo() {
        // Reads the user record for the current userID. A status of 1 shows the set text and any
        // other value the unset text. Callers in this class invoke it only when a user is logged
        // in.
        if (userInfoController.getDataByUserID(userID).getWaterMarkStatus() == 1) {
            tvWatermarkSettingInfo.setText("已设置");
        } else {
            tvWatermarkSettingInfo.setText("未设置");
        }
    }
    private void updateArticleRatingInfo() {
        if (userInfoController.getDataByUserID(userID).getCreamStatus() == 1) {
            txtArticleInfo.setText("已授权");
        } else {
            txtArticleInfo.setText("未授权");
        }
    }

	/**
	 * Only persists the value. The row text in listItemSet is not updated here.
	 */
	public void SetWifiDownArtImage(String val) {
		sh.WriteItem("NotLoadImg", val);
	}

	public void SetIsNightMode(String val) {
		try {
			IsNightMode = val;
			sh.WriteItem("IsNightMode", IsNightMode);
			// Message 3 goes to the application-wide handler after the new mode is stored. What
			// that handler does with it lives outside this class.
			MyApplication.handlerRefreshUI.sendEmptyMessage(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置字体
	public void SetArtFontSize() {
		tit_text.setText("字体大小");
		layout_rel_return.setVisibility(View.VISIBLE);
		layout_rel_fontsize.setVisibility(View.VISIBLE);
		showFontSizeToast=true;
		msbSetFont.setProgress((Integer.parseInt(FontSize)-1)*200);
		// The callback receives a zero-based position, so position 2 stores FontSize "3". Each
		// change is written straight to the settings store and the size previews are updated.
		msbSetFont.setOnPositionSelectedListener(position -> {
			FontSize = Integer.toString(position+1);
			sh.WriteItem("FontSize", FontSize);
			refreshFontSizeText();
            if(showFontSizeToast){
                showFontSizeToast=false;
                tvToast.setText("列表字号也将同步调整");
                tvToast.setVisibility(View.VISIBLE);
                // The hint hides itself after 3000 ms. Because showFontSizeToast is now false,
                // later changes in the same panel session do not show it again.
                tvToast.postDelayed(() -> tvToast.setVisibility(View.GONE),3000);
            }
		});
		refreshFontSizeText();
	}

	/**
	 * Updates the text of matching rows in the first list from current state, then redraws that
	 * list. If called before initData creates the list, the null list throws inside the try and
	 * the exception is only printed.
	 */
	public void listSetDataChange(String setType) {
		try {
			for (int i = 0; i < listItemSet.size(); i++) {
				SettingContentInfo model = listItemSet.get(i);
				// A brightness update touches two rows. The follow-system row is updated and the
				// loop keeps going; the value row is updated and the loop stops. This works only
				// because initData adds the follow-system row before the value row.
				if (setType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue)) {
					if (model.getSetType().equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
						model.setDescrip(Boolean.toString(IsDefaultBrightness));
						continue;
					} else if (model.getSetType().equals(setType)) {
						model.setDescrip(Integer.toString(nowBrightnessValue));
					} else {
						continue;
					}
				} else {
					// For any other type, the first row with that type ends the loop. For the
					// horizontal-screen type the loop stops without changing anything, and types
					// not listed here are skipped.
					if (model.getSetType().equals(setType)) {
						// FontSize
						if (setType.equals(SettingContentInfo.SETTING_TYPE_APPFONT)) {
							model.setDescrip(sh.ReadItem("FontSize"));
						} else if (setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {
							break;
						} else if (setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
							model.setDescrip(Boolean.toString(IsDefaultBrightness));
						} else {
							continue;
						}
					} else {
						continue;
					}
				}
				break;
			}
			settingListAdapterSet.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the clear-cache row can be changed here. Its text becomes "0.00KB" and the loop stops
	 * at the first match.
	 */
	private void listCacheDataChange(String setType) {
		try {
			for (int i = 0; i < listItemCache.size(); i++) {
				SettingContentInfo model = listItemCache.get(i);
				if (model.getSetType().equals(setType)) {
					if (setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA)) {
						model.setDescrip("0.00KB");
					} else {
						continue;
					}
				} else {
					continue;
				}
				break;
			}
			settingListAdapterCache.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the flag as "1" or "0" and copies it into every auto-refresh row, then redraws the
	 * first list.
	 */
	public void setRefreshAuto(boolean auto) {
		try {
			if (auto) {
				refreshAuto = "1";
			} else {
				refreshAuto = "0";
			}
			sh.WriteItem("RefreshAuto", refreshAuto);
			for (int i = 0; i < listItemSet.size(); i++) {
				if (TextUtils.equals(listItemSet.get(i).getSetType(), SettingContentInfo.SETTING_TYPE_RefreshhAuto)) {
					listItemSet.get(i).setDescrip(refreshAuto);
				}
			}
			settingListAdapterSet.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public so other code can post updates to this page. Message 1 refreshes the
	 * horizontal-screen row, 2 stores msg.obj as text in UPhoto, and 4 re-reads the stored user id
	 * and relabels the exit button.
	 */
	public Handler handlerDataChange = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 1:
						listSetDataChange(SettingContentInfo.SETTING_TYPE_Horizontalscreen);
						break;
					case 2:
						UPhoto = msg.obj.toString();
						break;
					case 4:
						// 已登录成功
						userID = sh.ReadItem("userid");
						btnExitlogin.setText("退出登录");
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 系统亮度变化时同步亮度设置项
	private ContentObserver brightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			MLog.i("brightnessObserver-onChange:" + selfChange);
			// The row values are re-read from the settings store, not from the system setting. The
			// brightness value is stored as a float string and truncated to an int, so "120.7"
			// shows as 120.
			IsDefaultBrightness = Boolean.valueOf(sh.ReadItem("IsDefaultBrightness"));
			nowBrightnessValue = (int) Float.parseFloat(sh.ReadItem("nowBrightnessValue"));
			listSetDataChange(SettingContentInfo.SETTING_TYPE_BrightnessValue);
		}
	};

	/**
	 * Rebuilds all three lists and their adapters from scratch each time it runs. It also sets
	 * which login-dependent rows and buttons are visible, so every event that changes login or
	 * verification state calls it again.
	 */
	private void initData() {
		try {
			//查看青少年模式状态
			youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
			if(youngMode){
				layoutNightAndBlackList.setVisibility(View.GONE);
			}else {
				layoutNightAndBlackList.setVisibility(View.VISIBLE);
			}
			cacheData = sh.ReadItem("localCacheSize");
			cacheOffline = sh.ReadItem("offlineCacheSize");
			// Raw sizes are stored as numbers in bytes or similar units and are formatted for
			// display. A missing or empty value shows "0.00KB". A stored value that does not parse
			// as a float throws and aborts the rest of initData through the catch.
			if (userID == null || userID.equals("") || userID.equals("0")) {
				cacheDownLoad = "0.00KB";
			} else {
				cacheDownLoad = sh.ReadItem("myDownCacheSize_" + userID);
				if (cacheDownLoad == null || cacheDownLoad.equals("")) {
					cacheDownLoad = "0.00KB";
				} else {
					cacheDownLoad = CacheUtility.FormetFileSize(Float.parseFloat(cacheDownLoad));
				}
			}
			if (cacheData == null || cacheData.equals("")) {
				cacheData = "0.00KB";
			} else {
				cacheData = CacheUtility.FormetFileSize(Float.parseFloat(cacheData));
			}
			if (cacheOffline == null || cacheOffline.equals("")) {
				cacheOffline = "0.00KB";
			} else {
				cacheOffline = CacheUtility.FormetFileSize(Float.parseFloat(cacheOffline));
			}

			listItemSet = new ArrayList<SettingContentInfo>();
			// app安全锁
			if(userID != null && !userID.equals("0")&&!youngMode&&!simpleMode){
				// The lock row shows status "1" until a non-empty "appLockClicked" value is
				// stored, and "0" after that.
				String status=TextUtils.isEmpty(sh.ReadItem("appLockClicked"))?"1":"0";
				int textWith= DensityUtil.dip2px(getActivity(),28);
				int textHeight=DensityUtil.dip2px(getActivity(),15);
				SpannableStringBuilder ssb=new SpannableStringBuilder("APP安全锁 ")
						.append(VerticalImageSpan.getImageSpan(R.drawable.ic_vip,new Rect(0,0,textWith,textHeight)));
				SettingContentInfo model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_APP_LOCK,ssb,status, IsNightMode);
				listItemSet.add(model);
			}
			//app安全锁结束

			if(userID != null && !userID.equals("0")&&!simpleMode){
				SettingContentInfo model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_YOUNG_MODE,"青少年模式",sh.ReadItem("youngModeClicked"), IsNightMode);
				listItemSet.add(model);
			}

			if(!youngMode) {
				SettingContentInfo model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_RefreshhAuto, "阅览室列表自动刷新", refreshAuto, IsNightMode);
				listItemSet.add(model);
				model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_WIFI, "仅wifi下允许下图", WifiDownArtImage, IsNightMode);
				listItemSet.add(model);
			}
			// These four rows are always added, whatever the mode. Follow-system brightness must
			// stay directly before the brightness value, because listSetDataChange relies on that
			// order.
			SettingContentInfo model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_APPFONT, "字体大小", FontSize, IsNightMode);
			listItemSet.add(model);
			model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE, "夜间模式", IsNightMode, IsNightMode);
			listItemSet.add(model);
			model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_DefaultBrightness, "跟随系统亮度", Boolean.toString(IsDefaultBrightness), IsNightMode);
			listItemSet.add(model);
			model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_BrightnessValue, "", Integer.toString(nowBrightnessValue), IsNightMode);
			listItemSet.add(model);

			settingListAdapterSet = new SettingListAdapter(SettingActivity.this, listItemSet);
			listViewSet.setAdapter(settingListAdapterSet);
			// Each list gets a fixed height of row count times itemHeight, so it shows all of its
			// rows at once instead of scrolling by itself. For example, six rows at the 45dp
			// fallback give 270dp.
			int totalHeight = listItemSet.size() * itemHeight;

			ViewGroup.LayoutParams layoutParams = listViewSet.getLayoutParams();
			layoutParams.height = totalHeight;
			listViewSet.setLayoutParams(layoutParams);

			// This runs after the youngMode branch above, so the section stays hidden in young
			// mode and is also hidden in simple mode.
			if (simpleMode || youngMode) {
				layoutNightAndBlackList.setVisibility(View.GONE);
			} else {
				layoutNightAndBlackList.setVisibility(View.VISIBLE);
			}

			listItemWeiXin = new ArrayList<SettingContentInfo>();

			if (!simpleMode) {
				model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message_Notify, "新消息通知", "", IsNightMode);
				listItemWeiXin.add(model);
			}
			if (userID != null && !userID.equals("0")&&!youngMode) {
				if (!simpleMode) {
					model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security, "账号与安全", "", IsNightMode);
					listItemWeiXin.add(model);
					UserInfoModel userInfo = userInfoController.getDataByUserID(userID);
					// Collapses several verification statuses into one value for the row.
					// Organization status 1, 2 or -1 maps to 1, -11 or -10. Otherwise the
					// real-name status is used, and when that is 1 an interest or profession
					// status of -1 gives -10, or else 2 gives -11. For example, organization 0,
					// real-name 1, interest 2 and profession 0 gives -11.
					int certificationStatus = 0;
					if (userInfo.getOrganizationVerifyStatus() == 1) {
						certificationStatus = 1;
					} else if (userInfo.getOrganizationVerifyStatus() == 2) {
						certificationStatus = -11;
					} else if (userInfo.getOrganizationVerifyStatus() == -1) {
						certificationStatus = -10;
					} else {
						certificationStatus = userInfo.getRealnameVerifyStatus();
						if (certificationStatus == 1) {
							if (userInfo.getInterestVerifyStatus() == -1 || userInfo.getProfessionVerifyStatus() == -1) {
								certificationStatus = -10;
							} else if (userInfo.getInterestVerifyStatus() == 2 || userInfo.getProfessionVerifyStatus() == 2) {
								certificationStatus = -11;
							}
						}
					}

					model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message_Verify, "认证中心", String.valueOf(certificationStatus), IsNightMode);
					listItemWeiXin.add(model);
				}
				model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message_Privacy, "隐私设置", "", IsNightMode);

				listItemWeiXin.add(model);
			} else {
			    // Without a logged-in user, or in teen mode, the privacy row still appears in
			    // simple mode; outside simple mode that list ends up empty here.
			    if (simpleMode) {
					model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message_Privacy, "隐私设置", "", IsNightMode);
					listItemWeiXin.add(model);
				}
			}

			settingListAdapterWeiXin = new SettingListAdapter(SettingActivity.this, listItemWeiXin);
			listViewWeiXin.setAdapter(settingListAdapterWeiXin);
			totalHeight = listItemWeiXin.size() * itemHeight;

			layoutParams = listViewWeiXin.getLayoutParams();
			layoutParams.height = totalHeight;
			listViewWeiXin.setLayoutParams(layoutParams);

			listItemCache = new ArrayList<SettingContentInfo>();
			model = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_CACHEDATA, "清空缓存", cacheData, IsNightMode);
			listItemCache.add(model);
			settingListAdapterCache = new SettingListAdapter(SettingActivity.this, listItemCache);
			listViewCache.setAdapter(settingListAdapterCache);
			totalHeight = listItemCache.size() * itemHeight;
			layoutParams = listViewCache.getLayoutParams();
			layoutParams.height = totalHeight;
			listViewCache.setLayoutParams(layoutParams);

			// This check treats an empty id like "0", so a logged-out user sees none of these rows
			// and no exit button.
			if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
			    divider1.setVisibility(View.VISIBLE);
				layoutBlackList.setVisibility(View.VISIBLE);
				layoutDownloadPersonalInfo.setVisibility(View.VISIBLE);
				layoutArticleRating.setVisibility(View.VISIBLE);
				watermarkSetting.setVisibility(View.VISIBLE);
				btnExitlogin.setText("退出登录");
                btnExitlogin.setVisibility(View.VISIBLE);
				updateArticleRatingInfo();
				updateWatermarkInfo();
			} else {
                divider1.setVisibility(View.GONE);
				layoutBlackList.setVisibility(View.GONE);
				layoutDownloadPersonalInfo.setVisibility(View.GONE);
				layoutArticleRating.setVisibility(View.GONE);
				watermarkSetting.setVisibility(View.GONE);
				btnExitlogin.setText("登录");
                btnExitlogin.setVisibility(View.GONE);
			}
			checkShowSwitchAccount();
			checkShowAboutUs();
			checkShowFeedback();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the bottom-bar helper to load new feedback first, then reads the reply count. Any count
	 * above zero shows the red dot and the new-feedback text.
	 */
	private void checkShowFeedback() {
		try {
			MyBottomBarUtil.getInstance().getFeedbackNew();
			if (MyBottomBarUtil.getInstance().getFeedbackReplyNum() > 0) {
				vRedFeedback.setVisibility(View.VISIBLE);
				txtFeedbackInfo.setText("你有新反馈");
			} else {
				vRedFeedback.setVisibility(View.GONE);
				txtFeedbackInfo.setText("有问题看这里");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkShowAboutUs() {
		try {
			if (MyBottomBarUtil.getInstance().isNewVersion()) {
				vRedAboutUs.setVisibility(View.VISIBLE);
			} else {
				vRedAboutUs.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkShowSwitchAccount() {
		try {
			// Shown only for a logged-in user outside teen mode. The "new" badge is appended until
			// "multipleAccountsClicked" is stored as "1".
			if(!userID.equals("0")&&!youngMode) {
				tvSwitch.setVisibility(View.VISIBLE);
				tvSwitch.setText("切换账号");
				if(!"1".equals(sh.ReadItem("multipleAccountsClicked"))) {
					Rect rect = new Rect();
					rect.right = DensityUtil.dip2px(this, 28);
					rect.bottom = DensityUtil.dip2px(this, 15);
					tvSwitch.append(" ");
					tvSwitch.append(VerticalImageSpan.getImageSpan(R.drawable.ic_mine_new_hand_task_status_new, rect));
				}
				tvSwitch.setOnClickListener(v ->{
					StatManager.INSTANCE.statClick("a51-p0-b19");
					// The flag is written and the label reset to plain text 500 ms after the
					// click, while the accounts page is already opening. The badge is therefore
					// gone when the user returns.
					tvSwitch.postDelayed(() ->{
						sh.WriteItem("multipleAccountsClicked","1");
                        tvSwitch.setText("切换账号");
					},500);
					startActivity(MultipleAccountsActivity.class);
				});
			}else {
				tvSwitch.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a user id is stored and the user has neither an email nor a mobile
	 * number. A missing user record also counts as having neither, so it returns true. No user, or
	 * any exception, gives false.
	 */
	public boolean IsTreeParty() {
		try {
			UserInfoController doc = new UserInfoController();
			String value = sh.ReadItem("userid");
			if (value == null || value.equals("") || value.equals("0")) {
				return false;
			}
			UserInfoModel userinfo = doc.getDataByUserID(value);
			String EMail = "";
			String Mobile = "";
			if (userinfo != null) {
				Mobile = userinfo.getMobile();// 手机
				EMail = userinfo.getEmail();// EMail
			}
			if ((EMail == null || EMail.equals("")) && (Mobile == null || Mobile.equals(""))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Shows a confirm dialog; on confirm, clearing runs on a pool thread. It stops the automatic
	 * offline download of the library and of the reading room, both the general one for class 0
	 * and each first-level class, clears local data and adjusts the auto-offline parameters. The
	 * outcome goes to handlerClear.
	 */
	public void DeleteCacheByType(int cacheType) {
        StatManager.INSTANCE.statClick("a51-p0-b18");
		this.cacheType = cacheType;
		String content = "";
		if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
			content = "确定清空缓存吗";
		}
		PromptDialog dialog = new PromptDialog(getActivity(),new OnPromptDialogClickListener() {
			@Override
			public void onConfirmClick() {
				ShowTiShi("正在处理中...", -1, true);
				// The work runs off the main thread. Its result comes back only through the
				// message posted in the finally block.
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
								sh.ReadItem("localCacheSize");
								// msg.obj carries the type of the row that handlerClear resets
								// after a successful clear.
								msg.obj = SettingContentInfo.SETTING_TYPE_CACHEDATA;
							}
							if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
								MLog.d("cg_clearData", "stop  autoOfflineMyLibrary");
								AutoOfflineMyLibraryUtil.stopOfflineMyLibrary();
								ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
								List<Integer> classList = classConfigSystemController.getAllFirstClassID();
								AutoOfflineReadRoomUtil autoOfflineReadRoomUtil = new AutoOfflineReadRoomUtil(0, 0, null);
								autoOfflineReadRoomUtil.stopOfflineReadRoom(false);
								for (int i = 0; i < classList.size(); i++) {
									AutoOfflineReadRoomUtil util = new AutoOfflineReadRoomUtil(0, classList.get(i), null);
									util.stopOfflineReadRoom(false);
								}
								CacheUtility.clearLocalData();
								MLog.d("cg_clearData", "modifyAutoOfflineParameter start");
								CacheUtility.modifyAutoOfflineParameter();
								MLog.d("cg_clearData", "modifyAutoOfflineParameter success!");
							}
							msg.what = 1;
							if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
								cacheData = "0.00KB";
							}
						} catch (Exception e) {
							// Any exception during clearing becomes what = 2, which handlerClear
							// shows as a failure. The finally block still posts the message, so
							// the processing tip is always replaced.
							msg.what = 2;
							e.printStackTrace();
						} finally {
							handlerClear.sendMessage(msg);
						}
					}
				});
			}

			@Override
			public void onCancelClick() {

			}

			@Override
			public void onPop1Click() {

			}
		});
		dialog.setConfirmText(content);
		dialog.show();

	}

	/**
	 * Created on the main thread, so it updates the tip and the cache row there. Case 1 expects
	 * msg.obj to hold a row type.
	 */
	private Handler handlerClear = new Handler() {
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

	@Override
	public String getStatCode(){
		return "a51-p0";
	}
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			if (IsNightMode.equals("0")) {
				layoutBlackList.setBackgroundResource(R.drawable.listview_setting_bg);
				layoutDownloadPersonalInfo.setBackgroundResource(R.drawable.listview_setting_bg);
				layoutArticleRating.setBackgroundResource(R.drawable.listview_setting_bg);
				layout_classlist.setBackgroundColor(0xfff4f5f4);
                rlCacheList.setBackgroundResource(R.drawable.shape_divider_bg);
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				// The one-pixel-scale vertical padding is set on the section containers in both
				// palettes.
				int padding= DensityUtil.dip2px(getContext(),1);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg);
				layoutNightAndBlackList.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider1.setPadding(0, padding,0,padding);
                rlDivider2.setPadding(0, padding,0,padding);
				layoutNightAndBlackList.setPadding(0, padding,0,padding);
                layoutRelSettingBottomLineArticle.setBackgroundColor(Color.parseColor("#e5e5e5"));

				txtBlackList.setTextColor(getResources().getColor(R.color.btn_button_text));
				txtDownlaodPersonalInfo.setTextColor(getResources().getColor(R.color.btn_button_text));
				txtArticleRating.setTextColor(getResources().getColor(R.color.btn_button_text));
				txtArticleInfo.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
				settingDirect.setImageResource(R.drawable.direct_no_frame);
				settingDirectArticleRating.setImageResource(R.drawable.direct_no_frame);

				btnExitlogin.setBackgroundResource(R.drawable.selector_divider_bg);
				layoutSetPreference.setBackgroundResource(R.drawable.listview_setting_bg);
				txtSetPreference.setTextColor(getResources().getColor(R.color.btn_button_text));
				ivSetPreference.setImageResource(R.drawable.direct_no_frame);
                divider1.setBackgroundColor(Color.parseColor("#e5e5e5"));

				watermarkSetting.setBackgroundResource(R.drawable.listview_setting_bg);
				tvWatermarkSetting.setTextColor(getResources().getColor(R.color.btn_button_text));
				tvWatermarkSettingInfo.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
				imgWatermarkSetting.setImageResource(R.drawable.direct_no_frame);
				dividerWatermarkSetting.setBackgroundColor(Color.parseColor("#e5e5e5"));
				dividerBlackList.setBackgroundColor(Color.parseColor("#e5e5e5"));
				dividerDownloadPersonalinfo.setBackgroundColor(Color.parseColor("#e5e5e5"));
				tvFontPreviewText.setTextColor(getResources().getColor(R.color.text_tit));
				tvFontPreview.setTextColor(getResources().getColor(R.color.text_tit));
				tvFontText.setTextColor(getResources().getColor(R.color.text_tit));
				tvTextSize1.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color));
				tvTextSize2.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color));
				tvTextSize3.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color));
				tvTextSize4.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color));
				tvTextSize5.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color));
				msbSetFont.setBgColor(Color.parseColor("#979898"));
				msbSetFont.setThumb(getResources().getDrawable(R.drawable.ic_seek_thumb));
				msbSetFont.setThumbOffset(0);
                vFontDivider.setBackgroundResource(R.color.line);
                layout_rel_fontsize.setBackgroundColor(Color.WHITE);
                tvToast.setTextColor(Color.WHITE);
                tvToast.setBackgroundResource(R.drawable.bg_tishi_selector);
                tvSwitch.setBackgroundResource(R.drawable.selector_divider_bg);
                tvSwitch.setTextColor(getResources().getColor(R.color.text_tit));
				layoutFeedBackList.setBackgroundResource(R.drawable.shape_divider_bg);
				layoutAboutUs.setBackgroundResource(R.drawable.listview_setting_bg);
				txtAboutUs.setTextColor(getResources().getColor(R.color.text_tit));
				ivDirectAboutUs.setImageResource(R.drawable.direct_no_frame);
				layoutFeedback.setBackgroundResource(R.drawable.listview_setting_bg);
				txtFeedback.setTextColor(getResources().getColor(R.color.text_tit));
				settingDirectFeedback.setImageResource(R.drawable.direct_no_frame);
				txtFeedbackInfo.setTextColor(getResources().getColor(R.color.text_tip));
				dividerAboutUs.setBackgroundResource(R.color.line);
			} else {
                layoutBlackList.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layoutDownloadPersonalInfo.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layoutArticleRating.setBackgroundResource(R.drawable.listview_setting_bg_1);
                btnExitlogin.setBackgroundResource(R.drawable.selector_divider_bg_1);
                layoutSetPreference.setBackgroundResource(R.drawable.listview_setting_bg_1);
                watermarkSetting.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
                rlCacheList.setBackgroundResource(R.drawable.shape_divider_bg_1);
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
				int padding= DensityUtil.dip2px(getContext(),1);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg_1);
				layoutNightAndBlackList.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider1.setPadding(0, padding,0,padding);
                rlDivider2.setPadding(0, padding,0,padding);
				layoutNightAndBlackList.setPadding(0, padding,0,padding);
                layoutRelSettingBottomLineArticle.setBackgroundResource(R.color.line_night);

				txtBlackList.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtDownlaodPersonalInfo.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtArticleRating.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtArticleInfo.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
                settingDirect.setImageResource(R.drawable.direct_no_frame_1);
                settingDirectArticleRating.setImageResource(R.drawable.direct_no_frame_1);

				txtSetPreference.setTextColor(getResources().getColor(R.color.text_tit_night));
				ivSetPreference.setImageResource(R.drawable.direct_no_frame_1);
                divider1.setBackgroundResource(R.color.line_night);

                tvWatermarkSetting.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvWatermarkSettingInfo.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
				imgWatermarkSetting.setImageResource(R.drawable.direct_no_frame_1);
				dividerWatermarkSetting.setBackgroundResource(R.color.line_night);
				dividerBlackList.setBackgroundResource(R.color.line_night);
				dividerDownloadPersonalinfo.setBackgroundResource(R.color.line_night);
                tvFontPreviewText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvFontPreview.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvFontText.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvTextSize1.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color_1));
                tvTextSize2.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color_1));
                tvTextSize3.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color_1));
                tvTextSize4.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color_1));
                tvTextSize5.setTextColor(getResources().getColorStateList(R.color.selector_text_size_setting_color_1));
                msbSetFont.setBgColor(Color.parseColor("#A6ABB3"));
                msbSetFont.setThumb(getResources().getDrawable(R.drawable.ic_seek_thumb_1));
                msbSetFont.setThumbOffset(0);
                vFontDivider.setBackgroundResource(R.color.line_night);
                layout_rel_fontsize.setBackgroundResource(R.color.bg_level_1_night);
                tvToast.setTextColor(0xffa6abb3);
                tvToast.setBackgroundResource(R.drawable.bg_tishi_selector_1);
                tvSwitch.setBackgroundResource(R.drawable.selector_divider_bg_1);
                tvSwitch.setTextColor(getResources().getColor(R.color.text_tit_night));
				layoutFeedBackList.setBackgroundResource(R.drawable.shape_divider_bg_1);
				layoutAboutUs.setBackgroundResource(R.drawable.listview_setting_bg_1);
				txtAboutUs.setTextColor(getResources().getColor(R.color.text_tit_night));
				ivDirectAboutUs.setImageResource(R.drawable.direct_no_frame_1);
				layoutFeedback.setBackgroundResource(R.drawable.listview_setting_bg_1);
				txtFeedback.setTextColor(getResources().getColor(R.color.text_tit_night));
				settingDirectFeedback.setImageResource(R.drawable.direct_no_frame_1);
				txtFeedbackInfo.setTextColor(getResources().getColor(R.color.text_tip_night));
				dividerAboutUs.setBackgroundResource(R.color.line_night);

			}
			settingListAdapterWeiXin.notifyDataSetChanged();
			settingListAdapterCache.notifyDataSetChanged();
			settingListAdapterSet.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the channel string from the app's manifest meta-data. It returns "" only when the
	 * package lookup fails.
	 */
	private String getUMENGChannel() {
		try {
			ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			String msg = info.metaData.getString("UMENG_CHANNEL");
			return msg;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	private void ClosePage() {
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the return button, but the back key while the font panel is open returns without
	 * calling the superclass, so the key does not leave the page. In every other case the page is
	 * finished and the key is still passed on.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
					if (oldAppFontSize.equals(FontSize)) {
						layout_rel_fontsize.setVisibility(View.GONE);
						tit_text.setText("设置");
						listSetDataChange(SettingContentInfo.SETTING_TYPE_APPFONT);
					} else {
						// A changed font size recreates the page so every view is rebuilt at the
						// new size.
						Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
						startActivity(intent);
						ClosePage();
					}
					return false;
				} else {
					ClosePage();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);
	}
	public void setUserManager(){}
    
	@Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterLightListener();
        // Clears the static reference only if it still points here. A newer page created before
        // this one is destroyed keeps its reference.
        if (currSetting == this) {
            currSetting = null;
        }
        super.onDestroy();
    }
	/**
	 * 更新字号选择
	 */

	private void refreshFontSizeText(){
        // Maps FontSize "1" to "5" to the selected size label and preview sizes: title and body
        // are 20/16, 22/18, 25/20, 30/24 and 35/30 dp. Any other value leaves the previews
        // unchanged.
        switch (FontSize){
            case "1":
                tvTextSize1.setSelected(true);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
                break;
            case "2":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(true);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                break;
            case "3":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(true);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                break;
            case "4":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(true);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                break;
            case "5":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(true);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,35);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                break;
        }
    }
}

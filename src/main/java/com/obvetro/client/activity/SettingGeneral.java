/*
 * Drives the general settings screen: it binds the layout, builds three list views (main switches,
 * notification and login rows, cache) from values held in SettingHelper, and restyles every view
 * for day or night mode. onCreate must run initView, then initData, then setResourceByIsNightMode,
 * because each step uses views or adapters that the step before it created. Row changes come back
 * through public methods such as setRefreshAuto and listSetDataChange, which persist or reread a
 * value, edit the matching SettingContentInfo and notify its adapter. Cache clearing runs on a
 * worker thread and reports to the main thread through handlerClear. EventBus messages rebuild the
 * lists or relabel the watermark and article-rating rows, and leaving the font-size panel after a
 * change restarts this activity and MineActivity.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.SettingHelper;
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
 * Keeps a static reference to the most recently created instance, which other code reads through
 * getCurrInstance; the lint suppression covers the two anonymous Handler subclasses that hold this
 * activity.
 */
@SuppressLint("HandlerLeak")
public class SettingGeneral extends ActivityBase {

    /**
     * Message codes for handlerClear: AlertUpdate reports a finished clear and CallCheckUpdate a
     * failed one.
     */
    private static final int AlertUpdate = 1;
    private static final int CallCheckUpdate = 2;
    private static final int ShowNoUpdate  = 3;
    private static final int CallCheckShowNewImg = 6;
    /**
     * Set to this in onCreate, so it points at the most recently created settings page.
     */
    static SettingGeneral currSetting = null;
    /**
     * Formatted cache size shown in the cache row. initData fills it by formatting the stored
     * size, or uses "0.00KB" when none is stored, and a successful local clear resets it to
     * "0.00KB" from the worker thread.
     */
    String cacheData;
    String cacheOffline;
    String cacheDownLoad;
    /**
     * One adapter, row list and list view each for the main settings, the notification and login
     * group, and the cache group; initData replaces all of them on every call.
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
    /**
     * Scratch variables reused while initData builds each list; each add stores the current
     * object, so reassigning the variable afterwards does not change rows already added.
     */
    SettingContentInfo contentSet = null;
    SettingContentInfo contentWeiXin = null;
    SettingContentInfo contentCache = null;
    String uTitle;
    String uMsg;
    String uUrl;
    /**
     * Holds the text of the last what-2 message handled by handlerDataChange; empty until then.
     */
    String UPhoto = "";
    int currentUpdateSvrVersion;
    /**
     * Auto-refresh flag as "1" or "0". It defaults to "1" when nothing is stored, and
     * setRefreshAuto keeps it in step with the stored "RefreshAuto" value.
     */
    String refreshAuto;
    /**
     * Type passed to the most recent DeleteCacheByType call.
     */
    int cacheType;
    /**
     * Lets the font panel show its sync hint only on the first seek bar change after each opening;
     * SetArtFontSize sets it back to true.
     */
    private boolean showFontSizeToast = true;
    /**
     * True when a non-empty "youngMode_" value is stored for the current userID; it hides several
     * rows and the switch-account button.
     */
    private boolean youngMode;
    private RelativeLayout rlCacheList;
    ScrollView scrollviewolsetting;
    private UserInfoController userInfoController;

    /**
     * Returns the instance stored by the latest onCreate, or null before any page has been
     * created.
     */
    public static SettingGeneral getCurrInstance() {
        return currSetting;
    }

    /**
     * Reads the user code and user ID from storage before any view work, because initView and
     * initData both branch on userID. The order initView, initData, setResourceByIsNightMode
     * matters: initView binds the views, initData creates the adapters, and the night-mode pass
     * restyles both and notifies the adapters. Any exception stops the rest of the setup and is
     * only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Stored before super.onCreate so getCurrInstance already returns this page while
            // setup is still running.
            currSetting = this;
            MobclickAgentPageNmae = "Setting";
            super.onCreate(savedInstanceState);
            // Registered here and unregistered in onDestroy; onEventBusReceive depends on it.
            EventBus.getDefault().register(this);
            userInfoController = new UserInfoController();
            sh = SettingHelper.getInstance();
            UserCodeValue = sh.ReadItem("usercode");
            userID = sh.ReadItem("userid");
            // The theme attribute gives the row height in pixels; 45 dp converted for the current
            // screen density is the fallback when the attribute is absent.
            itemHeight = CommClass.resolveCurrentThemeAttribute(getActivity(),R.attr.singlelinelist_layer_height, DensityUtil.dip2px(getActivity(),45));
            initView();
            initData();
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            setContentView(R.layout.setgeneral);
            ButterKnife.bind(this);
            // Reads stored flags before any rows are built; a missing RefreshAuto value counts as
            // switched on.
            refreshAuto = sh.ReadItem("RefreshAuto");
            if (refreshAuto == null) {
                refreshAuto = "1";
            }
            WifiDownArtImage = sh.ReadItem("NotLoadImg");
            // Snapshot of the font size when the page is created. The back and return handlers
            // compare FontSize against it to decide between simply closing the panel and
            // recreating the page.
            oldAppFontSize = FontSize;
            initBaseUI();
            relativelayout_officialRedNod = findViewById(R.id.relativelayout_officialRedNod);
            scrollviewolsetting = findViewById(R.id.scrollviewolsetting);
            layout_rel_fontsize = findViewById(R.id.layout_rel_fontsize_setting);
            layout_rel_return = findViewById(R.id.layout_rel_return);
            tit_text = findViewById(R.id.tit_text);
            layout_classlist = findViewById(R.id.layout_classlist);
            layoutNightAndBlackList = findViewById(R.id.layoutNightAndBlackList);

            layoutSetPreference =findViewById(R.id.layout_set_preference);
            txtSetPreference=findViewById(R.id.txt_set_preference);
            ivSetPreference=findViewById(R.id.iv_set_preference);
            divider1 = findViewById(R.id.divider1);
            layoutArticleRating = findViewById(R.id.layoutArticleRating);
            txtArticleRating = findViewById(R.id.txtArticleRating);
            txtArticleInfo = findViewById(R.id.txtArticleInfo);
            settingDirectArticleRating = findViewById(R.id.settingDirectArticleRating);
            layoutRelSettingBottomLineArticle = findViewById(R.id.layout_rel_setting_bottom_line_article);

            watermarkSetting = findViewById(R.id.watermark_setting);
            tvWatermarkSetting = findViewById(R.id.tv_watermark_setting);
            tvWatermarkSettingInfo = findViewById(R.id.tv_watermark_setting_info);
            imgWatermarkSetting = findViewById(R.id.img_watermark_setting);
            dividerWatermarkSetting = findViewById(R.id.divider_watermark_setting);

            rlDivider1=findViewById(R.id.rl_divider1);
            rlDivider2=findViewById(R.id.rl_divider2);
            rlCacheList=findViewById(R.id.rl_cache_list);

            // Opens the preference screen and records a click statistic.
            layoutSetPreference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PreferenceSettingActivity.class);
                    startActivity(intent);
                    ClickStatUtil.stat("55-9-15");
                }
            });

            // Opens the article-rating screen. Its label here changes only through
            // updateArticleRatingInfo, which runs at creation and on EventBus code 4110.
            layoutArticleRating.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingGeneral.this,SettingArticleRating.class);
                    startActivity(intent);
                }
            });

            // Opens the watermark screen and records a click statistic. The label changes only
            // through updateWatermarkInfo, which runs at creation and on EventBus code 4109.
            watermarkSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WatermarkSettingActivity.class);
                    startActivity(intent);
                    ClickStatUtil.stat("55-9-16");
                }
            });
            layoutRelSettingBottomLine = findViewById(R.id.layout_rel_setting_bottom_line);
            layoutBlackList = findViewById(R.id.layoutBlackList);
            txtBlackList = findViewById(R.id.txtBlackList);
            settingDirect = findViewById(R.id.settingDirect);
            btnExitlogin = findViewById(R.id.btn_Exitlogin);
            layoutBlackList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingGeneral.this,CirclesBlackList.class);
                    startActivity(intent);
                }
            });
            btnExitlogin.setOnClickListener(new View.OnClickListener() {// 退出登陆
                @Override
                public void onClick(View arg0) {
                    try {
                        // With no logged-in user (null, empty or "0") the button opens LoginBack
                        // with a page extra naming this screen. Otherwise a confirmation dialog
                        // must be accepted before CommClass.UserExitLogin runs; the cancel and
                        // third callbacks do nothing.
                        if (userID == null || userID.equals("") || userID.equals("0")) {
                            Intent intent = new Intent();
                            intent.putExtra("page", "settinggeneral");
                            intent.setClass(SettingGeneral.this, LoginBack.class);
                            startActivity(intent);
                        } else {
                            ClickStatUtil.stat("55-9-20");
                            PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    CommClass.UserExitLogin(SettingGeneral.this);
                                }

                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onPop1Click() {

                                }
                            });
                            promptDialog.setConfirmText("确定退出么?");
                            promptDialog.show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The font panel starts hidden, and its visibility is what the return and back
            // handlers test to decide between closing the panel and closing the page.
            layout_rel_fontsize.setVisibility(View.GONE);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // If the font panel is open and the size is unchanged, closing it restores the
                    // title and reloads the font row from storage. If the size changed,
                    // MineActivity and a fresh SettingGeneral are started, the current
                    // MineActivity instance is closed when there is one, and this page finishes,
                    // so both screens are rebuilt with the new size. With the panel hidden the
                    // page simply finishes.
                    if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
                        if (oldAppFontSize.equals(FontSize)) {
                            layout_rel_fontsize.setVisibility(View.GONE);
                            tit_text.setText("通用设置");
                            listSetDataChange(SettingContentInfo.SETTING_TYPE_APPFONT);
                        } else {
                            MineActivity instance = MineActivity.getCurrInstance();
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MineActivity.class);
                            startActivity(intent);
                            SettingGeneral.this.overridePendingTransition(-1, -1);
                            SettingGeneral.this.startActivity(new Intent(getApplicationContext(), SettingGeneral.class));
                            if (instance != null) {
                                instance.closePage();
                            }
                            ClosePage();
                        }
                    } else {
                        SettingGeneral.this.finish();
                    }
                }
            });
            layout_rel_return.setVisibility(View.VISIBLE);
            // Rows that need an account appear only when userID is non-empty and not "0". The
            // watermark and article-rating labels are filled only in that branch because they look
            // up the user record for userID.
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                divider1.setVisibility(View.VISIBLE);
                layoutBlackList.setVisibility(View.VISIBLE);
                layoutArticleRating.setVisibility(View.VISIBLE);

                watermarkSetting.setVisibility(View.VISIBLE);
                btnExitlogin.setText("退出登录");
                btnExitlogin.setVisibility(View.VISIBLE);
                updateArticleRatingInfo();
                updateWatermarkInfo();
            } else {
                divider1.setVisibility(View.GONE);
                layoutBlackList.setVisibility(View.GONE);
                layoutArticleRating.setVisibility(View.GONE);
                watermarkSetting.setVisibility(View.GONE);
                btnExitlogin.setText("登录");
                btnExitlogin.setVisibility(View.GONE);
            }

            // Looked up last because initData needs all three list views to attach its adapters.
            listViewSet =  findViewById(R.id.settingsetlist);
            listViewWeiXin =  findViewById(R.id.settingweixinlist);
            listViewCache =  findViewById(R.id.settingcachelist);
        } catch (Exception e)


        {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread. Codes 4109 and 4110 relabel the watermark and article-rating rows;
     * codes 100 and 1 rebuild all lists through initData, which also reapplies young-mode
     * visibility and the switch-account button. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel<String> messageEventEntity) {
        if (messageEventEntity.getEventCode() == 4109) {
            updateWatermarkInfo();
        } else if (messageEventEntity.getEventCode() == 4110) {
            updateArticleRatingInfo();
        }  else if (messageEventEntity.getEventCode() == 100) {
            initData();
        } else if(messageEventEntity.getEventCode() == 1){
            initData();
        }
    }

    /**
     * Shows the set label when the stored user record for userID has watermark status 1 and the
     * unset label for any other value; it expects a record to exist for userID.
     */
    private void updateWatermarkInfo() {
        if (userInfoController.getDataByUserID(userID).getWaterMarkStatus() == 1) {
            tvWatermarkSettingInfo.setText("已设置");
        } else {
            tvWatermarkSettingInfo.setText("未设置");
        }
    }

    /**
     * Same pattern as updateWatermarkInfo, using the record's cream status: 1 shows the authorized
     * label, and any other value shows the unauthorized one.
     */
    private  void updateArticleRatingInfo(){
        if (userInfoController.getDataByUserID(userID).getCreamStatus() == 1) {
            txtArticleInfo.setText("已授权");
        }else{
            txtArticleInfo.setText("未授权");
        }
    }

    RelativeLayout layout_rel_fontsize, layout_classlist, layout_rel_return, layout_rel_head;
    private RelativeLayout layoutNightAndBlackList;
    TextView tit_text;
    /**
     * Row height in pixels from the theme, used to size each list view to exactly its row count.
     */
    private int itemHeight;
    @BindView(R.id.v_font_divider) View vFontDivider;
    @BindView(R.id.tv_toast) TextView tvToast;
    @BindView(R.id.tv_text_size_1) TextView tvTextSize1;
    @BindView(R.id.tv_text_size_2) TextView tvTextSize2;
    @BindView(R.id.tv_text_size_3) TextView tvTextSize3;
    @BindView(R.id.tv_text_size_4) TextView tvTextSize4;
    @BindView(R.id.tv_text_size_5) TextView tvTextSize5;
    /**
     * Seek bar for the font panel; SetArtFontSize maps its selected position p to font size p + 1.
     */
    @BindView(R.id.msb_set_font) MySeekBar msbSetFont;
    @BindView(R.id.tv_font_text) TextView tvFontText;
    @BindView(R.id.tv_font_preview) TextView tvFontPreview;
    @BindView(R.id.tv_font_preview_text) TextView tvFontPreviewText;
    private String oldAppFontSize;
    private View divider1;
    private RelativeLayout layoutSetPreference;
    private TextView txtSetPreference;
    private ImageView ivSetPreference;
    RelativeLayout relativelayout_officialRedNod;
    private RelativeLayout layoutBlackList;
    private TextView txtBlackList;
    private ImageView settingDirect;
    private RelativeLayout layoutArticleRating;
    private TextView txtArticleInfo;
    private TextView txtArticleRating;
    private  ImageView settingDirectArticleRating;
    private TextView btnExitlogin;
    /**
     * Only persists the choice under "NotLoadImg"; initView reads that key into WifiDownArtImage
     * when a page is created.
     */
    public void SetWifiDownArtImage(String imageStr) {
        sh.WriteItem("NotLoadImg", imageStr);
    }

    /**
     * Stores the night-mode value both in memory and under "IsNightMode", then sends message 3 to
     * the application-wide refresh handler. Exceptions are printed and swallowed.
     */
    public void SetIsNightMode(String imageStr) {
        try {
            IsNightMode = imageStr;
            sh.WriteItem("IsNightMode", IsNightMode);
            MyApplication.handlerRefreshUI.sendEmptyMessage(3);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Opens the font panel and syncs the seek bar with FontSize: progress is (FontSize - 1) * 200,
     * so size "3" gives 400. Each selection writes position + 1 back as the new FontSize (position
     * 4 gives "5"), persists it and updates the labels and preview. The hint toast appears on the
     * first selection after opening and hides itself 3000 ms later. FontSize must hold an integer
     * string, or parseInt throws.
     */
    public void SetArtFontSize() {
        tit_text.setText("字体大小");
        layout_rel_return.setVisibility(View.VISIBLE);
        layout_rel_fontsize.setVisibility(View.VISIBLE);
        showFontSizeToast = true;
        msbSetFont.setProgress((Integer.parseInt(FontSize) - 1) * 200);
        msbSetFont.setOnPositionSelectedListener(position -> {
            FontSize = Integer.toString(position + 1);
            sh.WriteItem("FontSize", FontSize);
            refreshFontSizeText();
            if (showFontSizeToast) {
                showFontSizeToast = false;
                tvToast.setText("列表字号也将同步调整");
                tvToast.setVisibility(View.VISIBLE);
                tvToast.postDelayed(() -> tvToast.setVisibility(View.GONE), 3000);
            }
        });
        refreshFontSizeText();
    }



    /**
     * Refreshes one row of the main list from the current state, then notifies the adapter. For
     * the brightness value type it also refreshes the default-brightness row on the way, because
     * that row is added before the brightness value row and the loop only breaks at the latter.
     * For the font type the text is reread from storage; the horizontal-screen type changes no row
     * and only triggers the notify. It needs listItemSet from initData, or the exception is
     * printed and nothing updates.
     */
    public void listSetDataChange(String strSetType) {
        try {
            for (int i = 0; i < listItemSet.size(); i++) {
                SettingContentInfo tempInfo = listItemSet.get(i);
                if (strSetType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue)) {
                    if (tempInfo.getSetType().equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
                        tempInfo.setDescrip(Boolean.toString(IsDefaultBrightness));
                    }
                    else if (tempInfo.getSetType().equals(strSetType)) {
                        tempInfo.setDescrip(Integer.toString(nowBrightnessValue));
                        break;
                    }
                }
                else {
                    if (tempInfo.getSetType().equals(strSetType)) {
                        if (strSetType.equals(SettingContentInfo.SETTING_TYPE_APPFONT)) {
                            tempInfo.setDescrip(sh.ReadItem("FontSize"));
                            break;
                        }
                        else if (strSetType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {
                            break;
                        }
                        else if (strSetType
                                .equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
                            tempInfo.setDescrip(Boolean
                                    .toString(IsDefaultBrightness));
                            break;
                        }
                    }
                }
            }
            settingListAdapterSet.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the cache-data type has an effect: its row is reset to "0.00KB" after a successful
     * clear. The adapter is notified even when no row matched.
     */
    private void listCacheDataChange(String strSetType) {
        try {
            for (int i = 0; i < listItemCache.size(); i++) {
                SettingContentInfo tempInfo = listItemCache.get(i);
                if (tempInfo.getSetType().equals(strSetType)) {
                    if (strSetType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA)) {
                        tempInfo.setDescrip("0.00KB");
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
     * Converts the switch state to "1" or "0", persists it, and updates every row of the
     * auto-refresh type without stopping at the first match, then notifies the adapter.
     */
    public void setRefreshAuto(boolean isChecked) {
        try {
            if (isChecked) {
                refreshAuto = "1";
            } else {
                refreshAuto = "0";
            }
            sh.WriteItem("RefreshAuto", refreshAuto);
            for (int i = 0; i < listItemSet.size(); i++) {
                SettingContentInfo tempInfo = listItemSet.get(i);
                if (TextUtils.equals(tempInfo.getSetType(), SettingContentInfo.SETTING_TYPE_RefreshhAuto)) {
                    listItemSet.get(i).setDescrip(refreshAuto);
                }
            }
            settingListAdapterSet.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the three lists from stored values and sets each list view's height to its row
     * count times itemHeight, so every row shows at full size within the page. It runs at creation
     * and again on EventBus codes 100 and 1, each time replacing the row lists and adapters.
     */
    private void initData() {
        try {
            // Young mode is on for any non-empty stored value under "youngMode_" plus userID, and
            // it hides the night-mode and blacklist block.
            youngMode = !TextUtils.isEmpty(sh.ReadItem("youngMode_" + userID));
            if(youngMode){
                layoutNightAndBlackList.setVisibility(View.GONE);
            }else{
                layoutNightAndBlackList.setVisibility(View.VISIBLE);
            }
            // Stored sizes are numeric strings formatted by CacheUtility.FormetFileSize, and a
            // null or empty value shows as "0.00KB". The download size is read per user, and only
            // when someone is logged in. A stored value that is not a number makes parseFloat
            // throw, which aborts the whole rebuild.
            cacheData = sh.ReadItem("localCacheSize");
            cacheOffline = sh.ReadItem("offlineCacheSize");
            if (userID != null && !userID.equals("") && !userID.equals("0")) {
                cacheDownLoad = sh.ReadItem("myDownCacheSize_" + userID);
                if (cacheDownLoad != null && !cacheDownLoad.equals("")) {
                    cacheDownLoad = CacheUtility.FormetFileSize(Float.parseFloat(cacheDownLoad));
                } else {
                    cacheDownLoad = "0.00KB";
                }
            }
            else {
                cacheDownLoad = "0.00KB";
            }
            if (cacheData != null && !cacheData.equals("")) {
                cacheData = CacheUtility.FormetFileSize(Float.parseFloat(cacheData));
            }
            else {
                cacheData = "0.00KB";
            }
            if (cacheOffline != null && !cacheOffline.equals("")) {
                cacheOffline = CacheUtility.FormetFileSize(Float.parseFloat(cacheOffline));

            } else {
                cacheOffline = "0.00KB";
            }
            // Row order and conditions: a logged-in adult account gets eight rows (app lock, young
            // mode, auto refresh, wifi images, font, night mode, default brightness, brightness
            // value), a logged-out user gets six, and a logged-in account in young mode gets five.
            // listSetDataChange relies on default brightness coming before brightness value.
            listItemSet = new ArrayList<>();
            // The app-lock row needs a logged-in adult account. Its description is "1" while
            // "appLockClicked" has never been stored and "0" afterwards, and its title carries an
            // inline icon sized 28 by 15 dp.
            if(!TextUtils.isEmpty(userID) && !userID.equals("0") && !youngMode) {
                String isClick = TextUtils.isEmpty(sh.ReadItem("appLockClicked")) ? "1" : "0";
                Rect rect = new Rect();
                rect.right = DensityUtil.dip2px(getActivity(), 28);
                rect.bottom = DensityUtil.dip2px(getActivity(), 15);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder("APP安全锁 ");
                stringBuilder.append(VerticalImageSpan.getImageSpan(R.drawable.ic_vip, rect));
                contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_APP_LOCK,
                     stringBuilder, isClick, IsNightMode);

                listItemSet.add(contentSet);
            }
            if(!TextUtils.isEmpty(userID) && !userID.equals("0")){
                contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_YOUNG_MODE,
                        "青少年模式",sh.ReadItem("youngModeClicked"),IsNightMode);
                listItemSet.add(contentSet);
            }
            if(!youngMode){
                contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_RefreshhAuto,
                        "阅览室列表自动刷新", refreshAuto, IsNightMode);
                listItemSet.add(contentSet);
                contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_WIFI, "仅wifi下允许下图", WifiDownArtImage, IsNightMode);
                listItemSet.add(contentSet);
            }
            contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_APPFONT, "字体大小", FontSize, IsNightMode);
            listItemSet.add(contentSet);
            contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE, "夜间模式", IsNightMode, IsNightMode);
            listItemSet.add(contentSet);
            contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_DefaultBrightness,
                    "跟随系统亮度", Boolean.toString(IsDefaultBrightness), IsNightMode);
            listItemSet.add(contentSet);
            contentSet = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_BrightnessValue, "",
                    Integer.toString(nowBrightnessValue), IsNightMode);
            listItemSet.add(contentSet);
            settingListAdapterSet = new SettingListAdapter(SettingGeneral.this,
                    listItemSet);
            listViewSet.setAdapter(settingListAdapterSet);
            // Example: eight rows with an itemHeight of 135 px give a list height of 1080 px.
            int height_sub = itemHeight;
            int height_total = listItemSet.size() * height_sub;
            ViewGroup.LayoutParams params = listViewSet.getLayoutParams();
            params.height = height_total;
            listViewSet.setLayoutParams(params);
            // The second group always has the message-notification row, and the login-settings row
            // is added only for a logged-in adult account, so this list has one or two rows.
            listItemWeiXin = new ArrayList<>();
            contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Message_Notify,
                    "新消息通知", "", IsNightMode);
            listItemWeiXin.add(contentWeiXin);
            if(!TextUtils.isEmpty(userID) && !userID.equals("0") && !youngMode) {
                contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security,
                        "登录设置", "", IsNightMode);
                listItemWeiXin.add(contentWeiXin);
            }
            settingListAdapterWeiXin = new SettingListAdapter(SettingGeneral.this,listItemWeiXin);
            listViewWeiXin.setAdapter(settingListAdapterWeiXin);
            height_total = height_sub * listItemWeiXin.size();
            params = listViewWeiXin.getLayoutParams();
            params.height = height_total;
            listViewWeiXin.setLayoutParams(params);

            // The cache group holds a single clear-cache row showing cacheData.
            listItemCache = new ArrayList<>();
            contentCache = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_CACHEDATA,
                    "清空缓存", cacheData, IsNightMode);
            listItemCache.add(contentCache);
            settingListAdapterCache = new SettingListAdapter(SettingGeneral.this, listItemCache);
            listViewCache.setAdapter(settingListAdapterCache);
            height_total = height_sub * listItemCache.size();
            params = listViewCache.getLayoutParams();
            params.height = height_total;
            listViewCache.setLayoutParams(params);

            // Runs after the lists are built so that it sees the youngMode value computed above.
            checkShowSwitchAccount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @BindView(R.id.tv_switch) TextView tvSwitch;

    /**
     * Shows the switch-account button only for a logged-in adult account. Until
     * "multipleAccountsClicked" is stored as "1", a space and a badge icon are appended to the
     * label. A click records a statistic and starts MultipleAccountsActivity; 500 ms later it
     * stores the flag and resets the label to plain text, which drops the badge.
     */
    private void checkShowSwitchAccount(){
        try {
            if(!TextUtils.isEmpty(userID) && !userID.equals("0") && !youngMode) {
                tvSwitch.setVisibility(View.VISIBLE);
                tvSwitch.setText("切换账号");
                if(!"1".equals(sh.ReadItem("multipleAccountsClicked"))){
                    Rect rect = new Rect();
                    rect.right = DensityUtil.dip2px(this, 28);
                    rect.bottom = DensityUtil.dip2px(this, 15);
                    tvSwitch.append(" ");
                    tvSwitch.append(VerticalImageSpan.getImageSpan(R.drawable.ic_mine_new_hand_task_status_new, rect));
                }

                tvSwitch.setOnClickListener(view -> {
                    ClickStatUtil.stat("55-9-36");
                    tvSwitch.postDelayed(() -> {
                        sh.WriteItem("multipleAccountsClicked", "1");
                        tvSwitch.setText("切换账号");
                    }, 500);
                    startActivity(MultipleAccountsActivity.class);
                });
            } else {
                tvSwitch.setVisibility(View.GONE);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Reads the user ID from storage rather than from the userID field. It returns true only for a
     * logged-in user whose record has neither email nor mobile; a missing record leaves both empty
     * and also gives true. Logged-out users and any exception give false.
     */
    public boolean IsTreeParty() {
        boolean result = false;
        try {
            UserInfoController controller = new UserInfoController();
            String userid = sh.ReadItem("userid");
            if (userid != null && !userid.equals("") && !userid.equals("0")) {
                String Mail = "", Mobile = "";
                UserInfoModel userInfoModel = controller.getDataByUserID(userid);
                if (userInfoModel != null) {
                    Mobile = userInfoModel.getMobile();
                    Mail = userInfoModel.getEmail();
                }
                if ((Mail == null || Mail.equals(""))
                        && (Mobile == null || Mobile.equals(""))) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks for confirmation, then clears caches on the thread pool. Only the local type has a hint
     * text and clearing work: it stops the my-library offline task, stops read-room offline work,
     * clears local data and updates the auto-offline parameters. The result is posted to
     * handlerClear, which updates the UI on the main thread.
     */
    public void DeleteCacheByType(int type){
        cacheType = type;
        String hintMsg = "";
        if (type == CacheUtility.CACHETYPE_LOCAL) {
            hintMsg = "确定清空缓存吗";
        } else {
            hintMsg = "";
        }
        PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Shows the progress hint before the work starts; handlerClear later shows the
                // result hint.
                ShowTiShi("正在处理中...", -1, true);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            if (type == CacheUtility.CACHETYPE_LOCAL) {
                                msg.obj = SettingContentInfo.SETTING_TYPE_CACHEDATA;
                                sh.ReadItem("localCacheSize");
                            }
                            if (type == CacheUtility.CACHETYPE_LOCAL) {
                                MLog.d("cg_clearData", "stop  autoOfflineMyLibrary");
                                new AutoOfflineMyLibraryUtil().stopOfflineMyLibrary();
                                ClassConfigSystemController csc = new ClassConfigSystemController();
                                List<Integer> firstClassIDs = csc.getAllFirstClassID();
                                // The read-room stop is called once with class ID 0 and then once
                                // for each first-level class ID returned by the controller.
                                new AutoOfflineReadRoomUtil(0, 0, null).stopOfflineReadRoom(false);
                                for (int i = 0; i < firstClassIDs.size(); i++) {
                                    AutoOfflineReadRoomUtil autoOfflineReadRoomUtil = new AutoOfflineReadRoomUtil(0, firstClassIDs.get(i), null);
                                    autoOfflineReadRoomUtil.stopOfflineReadRoom(false);
                                }
                                CacheUtility.clearLocalData();
                                MLog.d("cg_clearData", "modifyAutoOfflineParameter start");
                                CacheUtility.modifyAutoOfflineParameter();
                                MLog.d("cg_clearData", "modifyAutoOfflineParameter success!");
                            }
                            // Reached only when every step above has finished; an exception jumps
                            // to the catch, which sets CallCheckUpdate instead.
                            msg.what = AlertUpdate;
                            if (type == CacheUtility.CACHETYPE_LOCAL) {
                                cacheData = "0.00KB";
                            }

                        } catch (Exception ex) {
                            msg.what = CallCheckUpdate;
                            ex.printStackTrace();
                        } finally {
                            // Sent in finally, so a message goes out on both success and failure.
                            // handlerClear was created on the thread that built the activity, so
                            // its handleMessage runs there and can touch views.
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

        dialog.setConfirmText(hintMsg);
        dialog.show();
    }


    /**
     * Lets the base class apply its part first, then uses the day palette when the value is "0"
     * and the night palette for any other value. It ends by notifying all three adapters so their
     * rows redraw in the new mode, which means initView and initData must already have run;
     * otherwise the exception is printed and the rest is skipped.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        try {
            if (isNightMode.equals("0")) {
                layoutBlackList.setBackgroundResource(R.drawable.listview_setting_bg);
                layoutArticleRating.setBackgroundResource(R.drawable.listview_setting_bg);
                layout_classlist.setBackgroundColor(0xfff4f5f4);
                rlCacheList.setBackgroundResource(R.drawable.shape_divider_bg);

                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                // One dp of vertical padding, converted to pixels, on the divider containers; the
                // night branch applies the same value.
                int dividerPadding=DensityUtil.dip2px(getContext(),1f);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg);
                layoutNightAndBlackList.setBackgroundResource(R.drawable.shape_divider_bg);
                rlDivider1.setPadding(0,dividerPadding,0,dividerPadding);
                rlDivider2.setPadding(0,dividerPadding,0,dividerPadding);
                layoutNightAndBlackList.setPadding(0,dividerPadding,0,dividerPadding);

                layoutRelSettingBottomLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
                layoutRelSettingBottomLineArticle.setBackgroundColor(Color.parseColor("#e5e5e5"));
                txtBlackList.setTextColor(getResources().getColor(R.color.btn_button_text));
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
            } else {

                layoutBlackList.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layoutArticleRating.setBackgroundResource(R.drawable.listview_setting_bg_1);
                btnExitlogin.setBackgroundResource(R.drawable.selector_divider_bg_1);
                layoutSetPreference.setBackgroundResource(R.drawable.listview_setting_bg_1);
                watermarkSetting.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
                rlCacheList.setBackgroundResource(R.drawable.shape_divider_bg_1);

                tit_text.setTextColor(getResources().getColor(R.color.color_head_title_1));
                int dividerPadding=DensityUtil.dip2px(getContext(),1f);
                rlDivider1.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider2.setBackgroundResource(R.drawable.shape_divider_bg_1);
                layoutNightAndBlackList.setBackgroundResource(R.drawable.shape_divider_bg_1);
                rlDivider1.setPadding(0,dividerPadding,0,dividerPadding);
                rlDivider2.setPadding(0,dividerPadding,0,dividerPadding);
                layoutNightAndBlackList.setPadding(0,dividerPadding,0,dividerPadding);

                layoutRelSettingBottomLine.setBackgroundResource(R.color.line_night);
                layoutRelSettingBottomLineArticle.setBackgroundResource(R.color.line_night);
                txtBlackList.setTextColor(getResources().getColor(R.color.text_tit_night));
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
            }
            settingListAdapterWeiXin.notifyDataSetChanged();
            settingListAdapterCache.notifyDataSetChanged();
            settingListAdapterSet.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the UMENG_CHANNEL value from the application meta-data and returns an empty string
     * when the package cannot be found.
     */
    private String getUMENGChannel() {
        String UMENGCHANNELTEAM = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            UMENGCHANNELTEAM = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return UMENGCHANNELTEAM;
    }

    /**
     * Finishes this activity and prints any exception instead of letting it escape.
     */
    private void ClosePage() {
        try {
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key code 4 is the back key, and it mirrors the return button. With the font panel open it
     * either hides the panel or, after a font change, recreates MineActivity and this page, then
     * returns false without reaching super.onKeyDown. With the panel hidden it finishes the page
     * and still passes the key to super. Other keys go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {// 按返回進行的事件
            try {
                if (layout_rel_fontsize.getVisibility() == View.VISIBLE) {
                    if (oldAppFontSize.equals(FontSize)) {
                        layout_rel_fontsize.setVisibility(View.GONE);
                        tit_text.setText("通用设置");
                        listSetDataChange(SettingContentInfo.SETTING_TYPE_APPFONT);
                    } else {
                        MineActivity instance = MineActivity.getCurrInstance();
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), MineActivity.class);
                        startActivity(intent);
                        SettingGeneral.this.overridePendingTransition(-1, -1);
                        SettingGeneral.this.startActivity(new Intent(getApplicationContext(), SettingGeneral.class));
                        if (instance != null) {
                            instance.closePage();
                        }
                        ClosePage();
                    }
                    return false;
                } else {
                    ClosePage();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks "loginbefore" as "1", asks the current MineActivity to reload its data when one
     * exists, posts an EventModel built with 1 on the default bus, and closes this page.
     */
    public void ExitLogin() {
        try {
            sh.WriteItem("loginbefore", "1");
            MineActivity instance = MineActivity.getCurrInstance();
            if (instance != null) {
                instance.initData();
            }
            EventBus.getDefault().post(new EventModel<>(1));
            ClosePage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public handler for callers outside this class, running on the thread that built the
     * activity. What 1 refreshes the horizontal-screen row, 2 stores the message object's text as
     * UPhoto, and 4 rereads the user ID and sets the button label to the logout text; other codes
     * are ignored.
     */
    public Handler handlerDataChange = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        String strSetType = SettingContentInfo.SETTING_TYPE_Horizontalscreen;
                        listSetDataChange(strSetType);
                        break;
                    case 2:
                        UPhoto = msg.obj.toString();
                        break;
                    case 4:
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

    /**
     * Receives the cache-clear result. A failure shows a failure hint for 3000 ms; a success shows
     * a done hint and resets the row named by msg.obj to "0.00KB".
     */
    private Handler handlerClear = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CallCheckUpdate: {
                    ShowTiShi("清除失败", 3000, false);
                }
                break;
                case AlertUpdate:
                    ShowTiShi("清除完成", 3000, false);
                    listCacheDataChange(msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Unregisters from EventBus so that no further events reach the destroyed page.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Marks the label of the current FontSize as selected and sizes the two preview texts in dip:
     * size 1 gives 20 and 16, 2 gives 22 and 18, 3 gives 25 and 20, 4 gives 30 and 24, and 5 gives
     * 35 and 30. Any other value changes nothing.
     */
    private void refreshFontSizeText() {
        switch (FontSize) {
            case "1":
                tvTextSize1.setSelected(true);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                break;
            case "2":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(true);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case "3":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(true);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                break;
            case "4":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(true);
                tvTextSize5.setSelected(false);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                break;
            case "5":
                tvTextSize1.setSelected(false);
                tvTextSize2.setSelected(false);
                tvTextSize3.setSelected(false);
                tvTextSize4.setSelected(false);
                tvTextSize5.setSelected(true);
                tvFontPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                tvFontPreview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                break;
        }
    }

    public void setUserManager(){

    }

    /**
     * Watermark row views; updateWatermarkInfo sets the info label, and setResourceByIsNightMode
     * restyles the whole row.
     */
    private RelativeLayout watermarkSetting;
    private TextView tvWatermarkSetting;
    private TextView tvWatermarkSettingInfo;
    private ImageView imgWatermarkSetting;
    private View dividerWatermarkSetting;

    private RelativeLayout layoutRelSettingBottomLine;

    private RelativeLayout layoutRelSettingBottomLineArticle;

    private RelativeLayout rlDivider1;
    private RelativeLayout rlDivider2;

}

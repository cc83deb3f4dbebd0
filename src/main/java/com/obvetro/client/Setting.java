/*
 * Runs the settings tab. It inflates a day or night layout and fills four ListViews (account row,
 * clip-saving switches, account and general settings, notices and help) with SettingContentInfo
 * rows through SettingListAdapter. Each preference change is written to the SettingHelper store
 * and also pushed into a local HTML page in an AvalonWebView through JavaScript calls. onCreate
 * builds the screen through initContorl and BindDataList, then starts worker threads that check
 * for a newer app version and for the account's validation state; their results return to the UI
 * thread through three Handlers that mark red dots or refresh the account row. The item lists and
 * adapters are shared state that the public methods edit before calling notifyDataSetChanged, so
 * BindDataList must have run first. Leaving the screen goes through ClosePage, which finishes the
 * activity and recycles bitmaps a second later.
 */
package com.obvetro.client;

import com.obvetro.client.activity.Search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.util.SQLiteCacheStatic;
import com.obvetro.util.SettingContentInfo;
import com.obvetro.util.SettingListAdapter;
import com.obvetro.client.util.UpdateManager;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ActivityBase, whose inherited fields (sh, cache, comm, netman, IsNightMode,
 * OpenSaveWeixin, OpenPickMenu, FontSize and the popup and system dialog views) this class reads
 * and writes directly rather than through accessors.
 */
public class Setting extends ActivityBase {
    private static final int AlertUpdate = 1;
    private static final int CallCheckShowNewImg = 6;
    private static final int CallCheckUpdate = 2;
    private static final int ShowNoUpdate = 3;
    /**
     * Set in onCreate and returned by getCurrInstance; nothing in this class clears it, so it
     * keeps pointing at the most recently created Setting, even after that instance has been
     * finished.
     */
    static Setting currSetting = null;
    /**
     * Auto-refresh flag kept as "1" or "0"; initContorl defaults it to "1" when nothing is stored,
     * and SetRefreshAuto persists every change.
     */
    String RefreshAuto;
    ImageButton btn_Library;
    ImageButton btn_Main;
    ImageButton btn_More;
    ImageButton btn_Return;
    ImageButton btn_Search;
    Button btn_login;
    /**
     * Readable cache sizes: initContorl and listLoginDataChange turn the stored numeric strings
     * into text with CacheUtility.FormetFileSize, or use "0.00KB" when a value is missing or
     * empty.
     */
    String cacheData;
    String cacheDownLoad;
    String cacheOffline;
    /**
     * Remembers which cache DeleteCacheByType last asked about, as one of the
     * CacheUtility.CACHETYPE_ constants.
     */
    int cacheType;
    /**
     * Version number reported by the update server, parsed from the "version" entry by the update
     * thread in onCreate.
     */
    int currentUpdateSvrVersion;
    ImageView image_radio1;
    ImageView image_radio2;
    ImageView image_radio3;
    ImageView image_radio4;
    ImageView image_radio5;
    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_bottbar;
    RelativeLayout layout_rel_fontsize;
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
    RelativeLayout layout_rel_head;
    RelativeLayout layout_rel_head_shadow;
    AvalonWebView myWebView;
    TextView textview_myart;
    TextView textview_otherart;
    TextView textview_search;
    TextView textview_setting;
    TextView tit_text;
    TextView txt_fontsize1;
    TextView txt_fontsize2;
    TextView txt_fontsize3;
    TextView txt_fontsize4;
    TextView txt_fontsize5;
    /**
     * Title, message and download URL of a newer version; the update thread fills them only when
     * the server version is higher than the local one, and they stay null otherwise.
     */
    String uMsg;
    String uTitle;
    String uUrl;
    UpdateManager umanager;
    /**
     * One adapter per ListView, each wrapping the matching listItem list; edits to a list become
     * visible only after notifyDataSetChanged on its adapter.
     */
    SettingListAdapter settingListAdapterLogin = null;
    SettingListAdapter settingListAdapterWeiXin = null;
    SettingListAdapter settingListAdapterOther = null;
    SettingListAdapter settingListAdapterSetting = null;
    ArrayList<SettingContentInfo> listItemLogin = null;
    ArrayList<SettingContentInfo> listItemSet = null;
    ArrayList<SettingContentInfo> listItemWeiXin = null;
    ArrayList<SettingContentInfo> listItemCache = null;
    ArrayList<SettingContentInfo> listItemOther = null;
    ArrayList<SettingContentInfo> listItemSetting = null;
    ListView listViewLogin = null;
    ListView listViewWeiXin = null;
    ListView listViewOther = null;
    ListView listViewSetting = null;
    RelativeLayout rla;
    RelativeLayout relativelayout_officialRedNod;
    RelativeLayout relativelayout_tabbottom_myart;
    RelativeLayout relativelayout_tabbottom_otherart;
    RelativeLayout relativelayout_tabbottom_search;
    RelativeLayout relativelayout_tabbottom_setting;
    /**
     * Scratch references to the last row built for each list; the rows themselves live in the
     * listItem fields.
     */
    SettingContentInfo contentLogin = null;
    SettingContentInfo contentWeiXin = null;
    SettingContentInfo contentOther = null;
    SettingContentInfo contentSetting = null;
    /**
     * Round-cornered avatar built off the UI thread by CreateUserHeadImage; ExitLogin drops the
     * reference and ClosePage recycles it.
     */
    public Bitmap userHeadBitmap = null;
    /**
     * Avatar address taken from the user record; it starts empty and is folded into the account
     * row's description as "true_" followed by this value.
     */
    String UPhoto = "";
    /**
     * Scroll position saved by SetOpenSaveWeixin when the switch is turned on; ShowWeiXinHelp uses
     * it to scroll back to just below the switch.
     */
    int scrollX = 0;
    int scrollY = 0;
    /**
     * Validation flag cached per user under "isvalid" plus the user ID; a missing or "0" value
     * makes onCreate ask the server again.
     */
    String strIsValid = "";
    /**
     * Created together with the activity on the UI thread, so messages posted from worker threads
     * are handled there. what 1 applies the stored "LockScreen" orientation, what 2 stores the
     * avatar address from msg.obj and rebuilds the account, settings and clip lists, and what 3
     * refreshes only the account row. Any exception, such as a missing or non-numeric "LockScreen"
     * value, resets the orientation to unspecified (-1).
     */
    public Handler handlerDataChange = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        Setting.this.setRequestedOrientation(Integer.parseInt(Setting.this.sh.ReadItem("LockScreen")));
                        return;
                    case 2:
                        Setting.this.UPhoto = msg.obj.toString();
                        Setting.this.listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN, true);
                        Setting.this.ChangeItemInfoOfListSetting();
                        Setting.this.ChangeItemInfoOfListWeiXin();
                        return;
                    case 3:
                        Setting.this.listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN, true);
                        return;
                    default:
                        return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Setting.this.setRequestedOrientation(-1);
            }
        }
    };
    /**
     * Receives what 7 from the update thread in onCreate and marks the about row; every other code
     * is ignored.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                Setting.this.refreshAboutUsRedDot();
            }
        }
    };
    /**
     * what 1 marks the notice row and then shows the tab red dot; what 2 hides the dot. In case 1
     * the dot has to be shown after refreshOfficialNotifyRedDot, because that method always hides
     * it.
     */
    private Handler officialNotifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Setting.this.refreshOfficialNotifyRedDot(1);
                Setting.this.relativelayout_officialRedNod.setVisibility(0);
            } else if (msg.what == 2) {
                Setting.this.relativelayout_officialRedNod.setVisibility(8);
            }
        }
    };
    ScrollView scrollviewolsetting;

    /**
     * Sets description "1" on each SETTING_TYPE_ABOUT row and redraws the list; listItemOther and
     * its adapter must already exist, so this runs only after BindDataList.
     */
    private void refreshAboutUsRedDot() {
        for (int i = 0; i < this.listItemOther.size(); i++) {
            SettingContentInfo content = this.listItemOther.get(i);
            if (content.getSetType().equals(SettingContentInfo.SETTING_TYPE_ABOUT)) {
                content.setDescrip("1");
            }
        }
        this.settingListAdapterOther.notifyDataSetChanged();
    }

    /**
     * An iType of 1 sets the notice row's description to "1", 2 sets it to "0", and any other
     * value leaves it unchanged. The list is redrawn and the tab red dot hidden in every case, so
     * a caller that wants the dot visible must show it afterwards, as officialNotifyHandler does.
     */
    public void refreshOfficialNotifyRedDot(Integer iType) {
        for (int i = 0; i < this.listItemOther.size(); i++) {
            SettingContentInfo content = this.listItemOther.get(i);
            if (content.getSetType().equals(SettingContentInfo.SETTING_TYPE_OfficialNotify)) {
                if (iType.intValue() == 1) {
                    content.setDescrip("1");
                } else if (iType.intValue() == 2) {
                    content.setDescrip("0");
                }
            }
        }
        this.settingListAdapterOther.notifyDataSetChanged();
        this.relativelayout_officialRedNod.setVisibility(8);
    }

    /**
     * Returns the most recently created Setting, or null before the first onCreate.
     */
    public static Setting getCurrInstance() {
        return currSetting;
    }

    /**
     * Order matters here. currSetting, comm and sh are set before anything reads them, and
     * initContorl has to run before cache.CheckNewOfficialNotify because initContorl assigns
     * cache. The handler messages sent here are processed only after onCreate returns, by which
     * time the lists exist. Any exception in the body is printed and leaves the screen partly
     * built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // A failure while starting NBSAppAgent is ignored, so the rest of onCreate still runs.
            NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
        } catch (Exception e) {
        }
        try {
            // From this point getCurrInstance returns this instance, which already holds during
            // super.onCreate.
            currSetting = this;
            this.MobclickAgentPageNmae = "Setting";
            super.onCreate(savedInstanceState);
            this.comm = new CommClass(this);
            this.sh = new SettingHelper(this);
            CacheUtility.SetActivity(this);
            this.UserCodeValue = this.sh.ReadItem("usercode");
            this.userID = this.sh.ReadItem("userid");
            // The version check runs on a worker thread named "UpdateThread" because it does
            // network I/O; it touches no views and reports back only through mUpdateHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skips the whole check when netman reports no network.
                        if (Setting.this.netman.checkNetworkState()) {
                            HashMap<String, String> hmResult = Setting.this.getServerUpdate();
                            if (hmResult != null) {
                                int locVersion = Setting.this.getLocalVersionCode(Setting.this.getContent());
                                // Example: a server "version" of "25" against a local code of 24
                                // stores the URL and marks the about row, while "24" or lower does
                                // nothing. A missing or non-numeric version makes parseInt throw,
                                // and the catch below only prints it.
                                Setting.this.currentUpdateSvrVersion = Integer.parseInt(hmResult.get("version"));
                                if (Setting.this.currentUpdateSvrVersion > locVersion) {
                                    // Title and text come from a second request. If that request
                                    // fails, the URL is still stored and the red dot still shown,
                                    // with uTitle and uMsg left as they were.
                                    HashMap<String, String> hmResultInfo = Setting.this.getServerUpdateInfo();
                                    if (hmResultInfo != null) {
                                        Setting.this.uTitle = hmResultInfo.get("title");
                                        Setting.this.uMsg = hmResultInfo.get("content");
                                    }
                                    Setting.this.uUrl = hmResult.get("url");
                                    Setting.this.mUpdateHandler.sendEmptyMessage(7);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, "UpdateThread").start();
            initContorl();
            // The flag is written to "IsClickOfficial" before the handler runs, so
            // setTabBottomStyle, which reads that key, agrees with the red dot the handler sets.
            if (this.cache.CheckNewOfficialNotify()) {
                this.sh.WriteItem("IsClickOfficial", "1");
                this.officialNotifyHandler.sendEmptyMessage(1);
            } else {
                this.sh.WriteItem("IsClickOfficial", "0");
                this.officialNotifyHandler.sendEmptyMessage(2);
            }
            // A user ID that is null, empty or "0" counts as logged out, and no validation request
            // is sent.
            if (this.userID != null && !this.userID.equals("") && !this.userID.equals("0")) {
                this.strIsValid = this.sh.ReadItem("isvalid" + this.userID);
                // Only a missing or "0" cached flag triggers the request; once the server returns
                // another value it is cached, and later visits skip the call.
                if (this.strIsValid == null || this.strIsValid.equals("0")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new Message();
                            String url = "";
                            try {
                                // Relative path carrying the shared CommClass.urlparam query;
                                // SendUserCodeValue is raised just before the inherited
                                // GetDataString performs the fetch.
                                url = url + "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getvalid&reqType=java";
                                Setting.this.SendUserCodeValue = true;
                                String jsonData = Setting.this.GetDataString(url);
                                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
                                // Only a response whose "status" is "1" is used. "isvalid" and
                                // "validmobile" are each stored under a key suffixed with the user
                                // ID, so different accounts on one device keep separate values.
                                // Any network or parse error is printed and nothing is written.
                                if (!jsonObject.isNull("status") && jsonObject.getString("status").equals("1")) {
                                    if (!jsonObject.isNull("isvalid")) {
                                        Setting.this.strIsValid = jsonObject.getString("isvalid");
                                        Setting.this.sh.WriteItem("isvalid" + Setting.this.userID, Setting.this.strIsValid);
                                    }
                                    if (!jsonObject.isNull("validmobile")) {
                                        String strValidMobile = jsonObject.getString("validmobile");
                                        Setting.this.sh.WriteItem("validmobile" + Setting.this.userID, strValidMobile);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Steps must stay in this order: the layout is set before any findViewById, the tab views are
     * found before setTabBottomStyle, and BindDataList comes last because it needs the ListViews
     * and the stored values. A null "IsNightMode" selects the day layout. Any other value than "0"
     * or "1" sets no layout, so the lookups return null, a later call throws, and the catch ends
     * the setup.
     */
    private void initContorl() {
        try {
            this.IsNightMode = this.sh.ReadItem("IsNightMode");
            if (this.IsNightMode == null || this.IsNightMode.equals("0")) {
                setContentView(R.layout.more);
            } else if (this.IsNightMode.equals("1")) {
                setContentView(R.layout.more_2);
            }
            this.RefreshAuto = this.sh.ReadItem("RefreshAuto");
            if (this.RefreshAuto == null) {
                this.RefreshAuto = "1";
            }
            // cache is assigned here, before its first use in this class, including the notice
            // check that onCreate runs after this method.
            this.cache = SQLiteCacheStatic.GetSQLiteHelper(this);
            this.WifiDownArtImage = this.sh.ReadItem("NotLoadImg");
            this.FontSize = this.sh.ReadItem("FontSize");
            initBaseUI();
            this.relativelayout_tabbottom_setting = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
            this.relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
            this.relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
            this.relativelayout_tabbottom_search = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
            this.textview_search = (TextView) findViewById(R.id.textview_search);
            this.textview_setting = (TextView) findViewById(R.id.textview_setting);
            this.relativelayout_officialRedNod = (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
            this.textview_otherart = (TextView) findViewById(R.id.textview_otherart);
            this.textview_myart = (TextView) findViewById(R.id.textview_myart);
            this.scrollviewolsetting = (ScrollView) findViewById(R.id.scrollviewolsetting);
            this.myWebView = (AvalonWebView) findViewById(R.id.webviewArt);
            this.layout_rel_head_shadow = (RelativeLayout) findViewById(R.id.layout_rel_head_shadow);
            this.layout_rel_fontsize = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_setting);
            this.layout_rel_fontsize1 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize1);
            this.layout_rel_fontsize2 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize2);
            this.layout_rel_fontsize3 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize3);
            this.layout_rel_fontsize4 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize4);
            this.layout_rel_fontsize5 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize5);
            this.layout_rel_fontsize_Menuline1 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline1);
            this.layout_rel_fontsize_Menuline2 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline2);
            this.layout_rel_fontsize_Menuline3 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline3);
            this.layout_rel_fontsize_Menuline4 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline4);
            this.layout_rel_fontsize_Menuline5 = (RelativeLayout) findViewById(R.id.layout_rel_fontsize_Menuline5);
            this.txt_fontsize1 = (TextView) findViewById(R.id.txt_fontsize1);
            this.txt_fontsize2 = (TextView) findViewById(R.id.txt_fontsize2);
            this.txt_fontsize3 = (TextView) findViewById(R.id.txt_fontsize3);
            this.txt_fontsize4 = (TextView) findViewById(R.id.txt_fontsize4);
            this.txt_fontsize5 = (TextView) findViewById(R.id.txt_fontsize5);
            this.image_radio1 = (ImageView) findViewById(R.id.image_radio1);
            this.image_radio2 = (ImageView) findViewById(R.id.image_radio2);
            this.image_radio3 = (ImageView) findViewById(R.id.image_radio3);
            this.image_radio4 = (ImageView) findViewById(R.id.image_radio4);
            this.image_radio5 = (ImageView) findViewById(R.id.image_radio5);
            this.rla = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
            this.btn_Return = (ImageButton) findViewById(R.id.btn_return);
            this.btn_Main = (ImageButton) findViewById(R.id.btn_main);
            this.btn_Search = (ImageButton) findViewById(R.id.btn_search);
            this.btn_More = (ImageButton) findViewById(R.id.btn_more);
            this.btn_Library = (ImageButton) findViewById(R.id.btn_library);
            this.btn_login = (Button) findViewById(R.id.btn_login);
            this.tit_text = (TextView) findViewById(R.id.tit_text);
            this.layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
            this.layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
            this.layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
            this.btn_More.setFocusable(true);
            this.btn_More.setFocusableInTouchMode(true);
            this.btn_More.requestFocus();
            // The font-size panel starts hidden; SetArtFontSize shows it, and the return button or
            // the back key hide it again.
            this.layout_rel_fontsize.setVisibility(8);
            this.layout_rel_head_shadow.setVisibility(0);
            setTabBottomStyle();
            this.userID = this.sh.ReadItem("userid");
            this.cacheData = this.sh.ReadItem("localCacheSize");
            this.cacheOffline = this.sh.ReadItem("offlineCacheSize");
            // Logged out: no per-user download size applies, so it shows "0.00KB" and the button
            // gets the grey login style. Logged in: the size stored under "myDownCacheSize_" plus
            // the user ID is read and the avatar starts loading.
            if (this.userID == null || this.userID.equals("") || this.userID.equals("0")) {
                this.cacheDownLoad = "0.00KB";
                this.btn_login.setTextColor(getResources().getColor(R.color.color_90));
                this.btn_login.setText("登录");
            } else {
                this.cacheDownLoad = this.sh.ReadItem("myDownCacheSize_" + this.userID);
                if (this.cacheDownLoad == null || this.cacheDownLoad.equals("")) {
                    this.cacheDownLoad = "0.00KB";
                } else {
                    // The stored value must be a numeric string; Float.parseFloat throws on
                    // anything else, and the outer catch then stops the rest of the setup,
                    // including the listeners and BindDataList.
                    this.cacheDownLoad = CacheUtility.FormetFileSize(Float.parseFloat(this.cacheDownLoad));
                }
                this.btn_login.setTextColor(getResources().getColor(R.color.color_ff));
                this.btn_login.setText("退出登录");
                CreateUserHeadImage();
            }
            if (this.cacheData == null || this.cacheData.equals("")) {
                this.cacheData = "0.00KB";
            } else {
                this.cacheData = CacheUtility.FormetFileSize(Float.parseFloat(this.cacheData));
            }
            if (this.cacheOffline == null || this.cacheOffline.equals("")) {
                this.cacheOffline = "0.00KB";
            } else {
                this.cacheOffline = CacheUtility.FormetFileSize(Float.parseFloat(this.cacheOffline));
            }
            // The return button is shown only while the font panel is open.
            this.btn_Return.setVisibility(8);
            this.btn_Return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.btn_Return.setVisibility(8);
                    Setting.this.layout_rel_fontsize.setVisibility(8);
                    Setting.this.tit_text.setText("设置");
                }
            });
            // Returning true consumes every touch on the open font panel, so touches do not pass
            // through to the settings rows underneath it.
            this.layout_rel_fontsize.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    return true;
                }
            });
            // The user ID is read again at click time because a login or logout may have happened
            // since setup. Logged out opens the login screen. Logged in shows the shared
            // confirmation popup, whose two buttons get new listeners on each click, replacing
            // whatever handlers they had before.
            this.btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.userID = Setting.this.sh.ReadItem("userid");
                    if (Setting.this.userID == null || Setting.this.userID.equals("") || Setting.this.userID.equals("0")) {
                        Setting.this.UserLogin();
                        return;
                    }
                    Setting.this.btn_confirm_pop.setText("确定退出吗?");
                    Setting.this.btn_cancel_pop.setText("取消");
                    Setting.this.layout_rel_pop.setVisibility(0);
                    Setting.this.btn_confirm_pop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            Setting.this.layout_rel_pop.setVisibility(8);
                            Setting.this.UserExitLogin("setting");
                        }
                    });
                    Setting.this.btn_cancel_pop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            Setting.this.layout_rel_pop.setVisibility(8);
                        }
                    });
                }
            });
            // Each of the five size rows stores its digit in FontSize and lets setFontSize persist
            // it and move the radio mark.
            this.layout_rel_fontsize1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.FontSize = "1";
                    Setting.this.setFontSize(Setting.this.FontSize);
                }
            });
            this.layout_rel_fontsize2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.FontSize = "2";
                    Setting.this.setFontSize(Setting.this.FontSize);
                }
            });
            this.layout_rel_fontsize3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.FontSize = "3";
                    Setting.this.setFontSize(Setting.this.FontSize);
                }
            });
            this.layout_rel_fontsize4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.FontSize = "4";
                    Setting.this.setFontSize(Setting.this.FontSize);
                }
            });
            this.layout_rel_fontsize5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Setting.this.FontSize = "5";
                    Setting.this.setFontSize(Setting.this.FontSize);
                }
            });
            // Each tab starts its target activity and then closes this screen through ClosePage,
            // so Setting does not stay behind it; this tab also passes UserCodeValue as the
            // "userCode" extra and logs a MobclickAgent event.
            this.relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    MobclickAgent.onEvent(Setting.this, "mylib_menu_click", "1");
                    Intent itent = new Intent();
                    itent.putExtra("userCode", Setting.this.UserCodeValue);
                    itent.setClass(Setting.this, MyLibrary.class);
                    Setting.this.startActivity(itent);
                    Setting.this.overridePendingTransition(-1, -1);
                    Setting.this.ClosePage();
                }
            });
            this.relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    MobclickAgent.onEvent(Setting.this, "readroom_menu_click");
                    Intent itent = new Intent();
                    itent.setClass(Setting.this, Main.class);
                    Setting.this.startActivity(itent);
                    Setting.this.overridePendingTransition(-1, -1);
                    Setting.this.ClosePage();
                }
            });
            // Tapping the tab of this screen only records the click.
            this.relativelayout_tabbottom_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                }
            });
            this.relativelayout_tabbottom_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    MobclickAgent.onEvent(Setting.this, "search_menu_click");
                    Intent itent = new Intent();
                    itent.setClass(Setting.this, Search.class);
                    Setting.this.startActivity(itent);
                    Setting.this.overridePendingTransition(-1, -1);
                    Setting.this.ClosePage();
                }
            });
            // Local page that later receives the SetFontSizeValue, SetNotLoadImgValue and
            // SetIsNightModeValue calls made through loadUrl.
            this.myWebView.loadUrl("file:///android_asset/www/Setting.htm");
            BindDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the avatar on a worker thread. It takes the user record cached under "UserInfo_" plus
     * the user ID, or fetches it when none is cached, and reads "UPhoto" from the first "NAItem"
     * element. It then downloads and rounds the image and passes the address to handlerDataChange
     * as what 2, so the list updates happen on the UI thread. An empty photo address sends no
     * message.
     */
    public void CreateUserHeadImage() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Setting.this.userID = Setting.this.sh.ReadItem("userid");
                        String userinfo = Setting.this.sh.ReadItem("UserInfo_" + Setting.this.userID);
                        if (userinfo == null || userinfo.equals("")) {
                            String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java";
                            Setting.this.SendUserCodeValue = true;
                            String jsonData = Setting.this.GetDataString(url);
                            // The string "-1000" from GetDataString is treated as a failed request
                            // and leaves UPhoto unchanged.
                            if (!jsonData.equals("-1000") && jsonData != null && !jsonData.equals("")) {
                                JSONArray jsonArray = NBSJSONObjectInstrumentation.init(jsonData).getJSONArray("NAItem");
                                Setting.this.UPhoto = jsonArray.getJSONObject(0).getString("UPhoto");
                            }
                        } else {
                            JSONArray jsonarray = NBSJSONObjectInstrumentation.init(userinfo).getJSONArray("NAItem");
                            Setting.this.UPhoto = ((JSONObject) jsonarray.get(0)).getString("UPhoto");
                        }
                        if (!Setting.this.UPhoto.equals("")) {
                            Setting.this.userHeadBitmap = CommClass.toRoundCorner(CommClass.GetUserHeadImage(Setting.this.UPhoto));
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = Setting.this.UPhoto;
                            Setting.this.handlerDataChange.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens LoginBack with the extra page "setting" and slides it in from the bottom while this
     * screen stays put.
     */
    public void UserLogin() {
        try {
            Intent intent = new Intent();
            intent.putExtra("page", "setting");
            intent.setClass(this, LoginBack.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the screen to its logged-out state: grey login button, account row back to its
     * prompt, avatar reference dropped, then the settings and clip lists rebuilt. The rebuilt
     * lists follow the user ID stored in sh, so the stored ID must already be "0" for the
     * account-only rows to disappear.
     */
    public void ExitLogin() {
        this.btn_login.setTextColor(getResources().getColor(R.color.color_90));
        this.btn_login.setText("登录");
        listLoginDataChange(SettingContentInfo.SETTING_TYPE_LOGIN, false);
        this.userHeadBitmap = null;
        this.OpenSaveWeixin = "false";
        ChangeItemInfoOfListSetting();
        ChangeItemInfoOfListWeiXin();
    }

    /**
     * Rebuilds the settings list from the stored user ID: any ID but "0" gets the security and
     * authentication rows before the general row. Afterwards the ListView's height is set by hand
     * to fit all rows. A null ID makes equals throw, and with no catch here the exception reaches
     * the caller.
     */
    public void ChangeItemInfoOfListSetting() {
        this.listItemSetting.clear();
        this.userID = this.sh.ReadItem("userid");
        if (!this.userID.equals("0")) {
            this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security, "安全设置", "", this.IsNightMode);
            this.listItemSetting.add(this.contentSetting);
            this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Authenticate, "身份验证", "", this.IsNightMode);
            this.listItemSetting.add(this.contentSetting);
        }
        this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_General, "通用设置", "", this.IsNightMode);
        this.listItemSetting.add(this.contentSetting);
        this.settingListAdapterSetting.notifyDataSetChanged();
        // Example: logged in gives three rows, so the height becomes 3 × (dip2px of 45 plus the
        // divider height); logged out gives one row.
        int itemHeight = 45;
        if (this.settingListAdapterSetting != null) {
            int totalHeight = 0;
            for (int i = 0; i < this.settingListAdapterSetting.getCount(); i++) {
                totalHeight += DensityUtil.dip2px(this, itemHeight) + this.listViewSetting.getDividerHeight();
            }
            ViewGroup.LayoutParams params = this.listViewSetting.getLayoutParams();
            params.height = totalHeight;
            this.listViewSetting.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds the clip list. It first shrinks the view to one row, then adds the folder-picker
     * row at double height only for a logged-in user (ID not "0") whose stored "OpenSaveWeixin" is
     * "true", on API level 11 or later.
     */
    public void ChangeItemInfoOfListWeiXin() {
        try {
            this.listItemWeiXin.clear();
            this.userID = this.sh.ReadItem("userid");
            changeWeiXinHeight(false);
            this.OpenSaveWeixin = this.sh.ReadItem("OpenSaveWeixin");
            this.contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin, "摘手开关", this.OpenSaveWeixin, this.IsNightMode);
            this.listItemWeiXin.add(this.contentWeiXin);
            if (!this.userID.equals("0") && "true".equals(this.OpenSaveWeixin) && Build.VERSION.SDK_INT >= 11) {
                changeWeiXinHeight(true);
                String strFolderTitle = "摘文时弹【选择文件夹】页";
                // Displays 480 pixels wide or narrower get the shorter title, without the trailing
                // character.
                if (getWindowManager().getDefaultDisplay().getWidth() <= 480) {
                    strFolderTitle = "摘文时弹【选择文件夹】";
                }
                this.contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenPickMenu, strFolderTitle, this.OpenPickMenu, this.IsNightMode);
                this.listItemWeiXin.add(this.contentWeiXin);
            }
            this.settingListAdapterWeiXin.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists the image-loading choice under "NotLoadImg" and passes the same string to the
     * page's SetNotLoadImgValue.
     */
    public void SetWifiDownArtImage(String value) {
        this.sh.WriteItem("NotLoadImg", value);
        this.myWebView.loadUrl("javascript:SetNotLoadImgValue(\"" + value + "\");");
    }

    /**
     * Saves the mode, tells the page, then restyles the native views and every list row through
     * SetResourceByIsNightMode.
     */
    public void SetIsNightMode(String value) {
        try {
            this.IsNightMode = value;
            this.sh.WriteItem("IsNightMode", this.IsNightMode);
            this.myWebView.loadUrl("javascript:SetIsNightModeValue(\"" + this.IsNightMode + "\");");
            SetResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the work to the UI thread, so callers on other threads can use it; it opens the social
     * user center for the "Setting" service.
     */
    public void setUserManager() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UMServiceFactory.getUMSocialService("Setting", RequestType.SOCIAL).openUserCenter(Setting.this, 16);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the font-size panel. It colours the panel's texts, dividers and background for the
     * current mode, sets the title, shows the return button and then marks the stored size.
     * IsNightMode must be non-null here, because equals is called on it outside any try.
     */
    public void SetArtFontSize() {
        if (this.IsNightMode.equals("0")) {
            this.txt_fontsize1.setTextColor(Color.parseColor("#000000"));
            this.txt_fontsize2.setTextColor(Color.parseColor("#000000"));
            this.txt_fontsize3.setTextColor(Color.parseColor("#000000"));
            this.txt_fontsize4.setTextColor(Color.parseColor("#000000"));
            this.txt_fontsize5.setTextColor(Color.parseColor("#000000"));
            this.layout_rel_fontsize_Menuline1.setBackgroundColor(Color.parseColor("#ededed"));
            this.layout_rel_fontsize_Menuline2.setBackgroundColor(Color.parseColor("#ededed"));
            this.layout_rel_fontsize_Menuline3.setBackgroundColor(Color.parseColor("#ededed"));
            this.layout_rel_fontsize_Menuline4.setBackgroundColor(Color.parseColor("#ededed"));
            this.layout_rel_fontsize_Menuline5.setBackgroundColor(Color.parseColor("#ededed"));
            this.layout_rel_fontsize.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
        } else {
            this.txt_fontsize1.setTextColor(Color.parseColor("#666666"));
            this.txt_fontsize2.setTextColor(Color.parseColor("#666666"));
            this.txt_fontsize3.setTextColor(Color.parseColor("#666666"));
            this.txt_fontsize4.setTextColor(Color.parseColor("#666666"));
            this.txt_fontsize5.setTextColor(Color.parseColor("#666666"));
            this.layout_rel_fontsize_Menuline1.setBackgroundColor(Color.parseColor("#464648"));
            this.layout_rel_fontsize_Menuline2.setBackgroundColor(Color.parseColor("#464648"));
            this.layout_rel_fontsize_Menuline3.setBackgroundColor(Color.parseColor("#464648"));
            this.layout_rel_fontsize_Menuline4.setBackgroundColor(Color.parseColor("#464648"));
            this.layout_rel_fontsize_Menuline5.setBackgroundColor(Color.parseColor("#464648"));
            this.layout_rel_fontsize.setBackgroundColor(Color.parseColor("#3A3C41"));
            this.layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
        }
        this.tit_text.setText("设置文章页字号");
        this.btn_Return.setVisibility(0);
        this.layout_rel_fontsize.setVisibility(0);
        setFontSize(this.FontSize);
    }

    /**
     * Persists the size and sends it to the page before updating the marks, so both happen even
     * for a value other than "1" to "5", which changes no radio image. For a valid value exactly
     * one of the five images gets the green mark and the other four are cleared; a null size
     * throws at equals and is caught after the write.
     */
    private void setFontSize(String size) {
        try {
            this.sh.WriteItem("FontSize", size);
            this.myWebView.loadUrl("javascript:SetFontSizeValue(\"" + size + "\");");
            if (size.equals("1")) {
                this.image_radio1.setBackgroundResource(R.drawable.btn_radio_on_green);
                this.image_radio2.setBackgroundDrawable(null);
                this.image_radio3.setBackgroundDrawable(null);
                this.image_radio4.setBackgroundDrawable(null);
                this.image_radio5.setBackgroundDrawable(null);
            } else if (size.equals("2")) {
                this.image_radio2.setBackgroundResource(R.drawable.btn_radio_on_green);
                this.image_radio1.setBackgroundDrawable(null);
                this.image_radio3.setBackgroundDrawable(null);
                this.image_radio4.setBackgroundDrawable(null);
                this.image_radio5.setBackgroundDrawable(null);
            } else if (size.equals("3")) {
                this.image_radio3.setBackgroundResource(R.drawable.btn_radio_on_green);
                this.image_radio2.setBackgroundDrawable(null);
                this.image_radio1.setBackgroundDrawable(null);
                this.image_radio4.setBackgroundDrawable(null);
                this.image_radio5.setBackgroundDrawable(null);
            } else if (size.equals("4")) {
                this.image_radio4.setBackgroundResource(R.drawable.btn_radio_on_green);
                this.image_radio2.setBackgroundDrawable(null);
                this.image_radio1.setBackgroundDrawable(null);
                this.image_radio3.setBackgroundDrawable(null);
                this.image_radio5.setBackgroundDrawable(null);
            } else if (size.equals("5")) {
                this.image_radio5.setBackgroundResource(R.drawable.btn_radio_on_green);
                this.image_radio2.setBackgroundDrawable(null);
                this.image_radio1.setBackgroundDrawable(null);
                this.image_radio3.setBackgroundDrawable(null);
                this.image_radio4.setBackgroundDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when type is SETTING_TYPE_LOGIN, and only on the first row of that type; any other
     * type just redraws. true fills the row from the stored nickname and the avatar ("true_" plus
     * UPhoto), switches the button to the logout style and recomputes the download size. false
     * restores the prompt with description "false" and the grey login button.
     */
    public void listLoginDataChange(String type, boolean bool) {
        try {
            int i = 0;
            while (true) {
                if (i >= this.listItemLogin.size()) {
                    break;
                }
                SettingContentInfo content = this.listItemLogin.get(i);
                if (content.getSetType().equals(type) && type.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
                    if (bool) {
                        this.userID = this.sh.ReadItem("userid");
                        this.UserCodeValue = this.sh.ReadItem("usercode");
                        this.sh.ReadItem("nickname");
                        content.setSetTit(this.sh.ReadItem("nickname"));
                        content.setDescrip("true_" + this.UPhoto);
                        this.btn_login.setTextColor(getResources().getColor(R.color.color_ff));
                        this.btn_login.setText("退出登录");
                        this.cacheDownLoad = this.sh.ReadItem("myDownCacheSize_" + this.userID);
                        if (this.cacheDownLoad == null || this.cacheDownLoad.equals("")) {
                            this.cacheDownLoad = "0.00KB";
                        } else {
                            this.cacheDownLoad = CacheUtility.FormetFileSize(Float.parseFloat(this.cacheDownLoad));
                        }
                        // The account row is 70dp tall with a 20dp top margin in both states.
                        SetListViewLoginParam(70);
                        break;
                    } else {
                        content.setSetTit("点击登录");
                        content.setDescrip("false");
                        this.btn_login.setTextColor(getResources().getColor(R.color.color_90));
                        this.btn_login.setText("登录");
                        SetListViewLoginParam(70);
                        break;
                    }
                } else {
                    i++;
                }
            }
            this.settingListAdapterLogin.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the first matching row with "1", and only when type is SETTING_TYPE_CHECKVERSION; any
     * other type just redraws the list.
     */
    public void listSetDataChangeOther(String type) {
        int i = 0;
        try {
            for (; i < this.listItemOther.size(); i++) {
                SettingContentInfo content = this.listItemOther.get(i);
                if (content.getSetType().equals(type) && type.equals(SettingContentInfo.SETTING_TYPE_CHECKVERSION)) {
                    content.setDescrip("1");
                    break;
                }
            }
            this.settingListAdapterOther.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first row of the given type. ChangeItemInfoOfListSetting then clears and refills
     * the list from the stored user ID and resizes it, so the final rows follow the login state.
     */
    public void listSetDataChangeSetting(String type) {
        int i = 0;
        try {
            for (; i < this.listItemSetting.size(); i++) {
                SettingContentInfo content = this.listItemSetting.get(i);
                if (content.getSetType().equals(type)) {
                    this.listItemSetting.remove(i);
                    break;
                }
            }
            this.settingListAdapterSetting.notifyDataSetChanged();
            ChangeItemInfoOfListSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first row whose type equals type and reloads its value from settings. It reads
     * "OpenSaveWeixin" when type is the literal "SETTING_TYPE_OpenSaveWeiXin" and "switchCategory"
     * when it is "SETTING_TYPE_OpenPickMenu". A matching row with any other type is left as it is,
     * and the list is redrawn either way.
     */
    public void listWeiXinDataChange(String type) {
        try {
            int i = 0;
            while (true) {
                if (i >= this.listItemWeiXin.size()) {
                    break;
                }
                SettingContentInfo content = this.listItemWeiXin.get(i);
                if (type.equals(content.getSetType())) {
                    if (type.equals("SETTING_TYPE_OpenSaveWeiXin")) {
                        this.OpenSaveWeixin = this.sh.ReadItem("OpenSaveWeixin");
                        content.setDescrip(this.OpenSaveWeixin);
                    } else if (type.equals("SETTING_TYPE_OpenPickMenu")) {
                        this.OpenPickMenu = this.sh.ReadItem("switchCategory");
                        content.setDescrip(this.OpenPickMenu);
                    }
                    break;
                } else {
                    i++;
                }
            }
            this.settingListAdapterWeiXin.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirmation, refreshes the switch row and scrolls to the position saved by
     * SetOpenSaveWeixin plus 45dp, one row's height.
     */
    public void ShowWeiXinHelp() {
        try {
            ShowTiShi("摘手开启成功", 2000, false);
            listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
            this.scrollviewolsetting.scrollTo(this.scrollX, this.scrollY + DensityUtil.dip2px(this, 45.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowWeiXinHelpcg() {
        try {
            listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning the switch on saves the scroll position and needs a stored user code. Without a user
     * code, a dialog offers LoginBack with page "openweixin". Turning it off checks the pending
     * clipboard articles in cache: with none it switches off at once, and with some it shows the
     * system dialog, where only the confirm button writes "false".
     */
    public void SetOpenSaveWeixin(boolean value) {
        try {
            if (value) {
                this.scrollX = this.scrollviewolsetting.getScrollX();
                this.scrollY = this.scrollviewolsetting.getScrollY();
                Log.i("SetOpenSaveWeixin", "scrollX:" + this.scrollX + "==scrollY:" + this.scrollY);
                this.UserCodeValue = this.sh.ReadItem("usercode");
                if (this.UserCodeValue == null || this.UserCodeValue.equals("")) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("你需要先登录，才能使用此功能").setNegativeButton("立即登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("page", "openweixin");
                            intent.setClass(Setting.this, LoginBack.class);
                            Setting.this.startActivity(intent);
                            Setting.this.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    this.OpenSaveWeixin = "true";
                    this.sh.WriteItem("OpenSaveWeixin", "true");
                    ShowTiShi("摘手开启成功", 2000, false);
                    listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
                }
            } else {
                // cache is fetched here with mcontext when it has not been assigned yet.
                if (this.cache == null) {
                    this.cache = SQLiteCacheStatic.GetSQLiteHelper(this.mcontext);
                }
                int downCount = this.cache.GetClipboarContentCount();
                if (downCount > 0) {
                    // Pending downloads: ask before switching off and clearing them
                    String tit = "你还有" + downCount + "文章未下载完成，关闭后将清空下载";
                    Log.i("downCount", "downCount:" + downCount);
                    this.txt_systemdialog_tit.setGravity(3);
                    this.txt_systemdialog_tit.setText(tit);
                    this.btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTrace.onClickEvent(view);
                            Setting.this.layout_rel_system_dialog.setVisibility(8);
                            Setting.this.OpenSaveWeixin = "false";
                            Setting.this.sh.WriteItem("OpenSaveWeixin", "false");
                            // On confirm the pending entries are deleted, then the clip list is
                            // rebuilt without the folder row and the switch row is refreshed.
                            Setting.this.cache.DeleteClipboarContent(null, null);
                            Setting.this.ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                            Setting.this.ChangeItemInfoOfListWeiXin();
                            Setting.this.listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
                        }
                    });
                    // The dialog takes its look from IsNightMode: day uses shape_system_dialog and
                    // color_dialog_border, night uses their _1 variants.
                    if (this.IsNightMode.equals("0")) {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                    } else {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                    }
                    if (this.IsNightMode.equals("0")) {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                    } else {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                    }
                    if (this.IsNightMode.equals("0")) {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                    } else {
                        this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                        this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                        this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                    }
                    // Returns with the switch still on; it changes only if the user confirms the
                    // dialog.
                    this.layout_rel_system_dialog.setVisibility(0);
                    return;
                }
                this.OpenSaveWeixin = "false";
                this.sh.WriteItem("OpenSaveWeixin", "false");
                ShowTiShi("摘手已经关闭，点击“复制链接”后不再自动保存文章", 2000, false);
                listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores "1" or "0" under "switchCategory" and shows a hint only when enabling;
     * listWeiXinDataChange then reloads the value into the folder row.
     */
    public void SetOpenPickMenu(boolean value) {
        if (value) {
            this.OpenPickMenu = "1";
            ShowTiShi("点击“复制链接”后，可以将文章按文件夹保存", 2000, false);
        } else {
            this.OpenPickMenu = "0";
        }
        this.sh.WriteItem("switchCategory", this.OpenPickMenu);
        listWeiXinDataChange(SettingContentInfo.SETTING_TYPE_OpenPickMenu);
    }

    /**
     * Sets "WebCutClosedByUser" to "1" only when it is missing or "0"; any other stored value is
     * kept as it is.
     */
    public void ChangeValueOfWebCutClosedByUser() {
        String WebCutClosedByUse = this.sh.ReadItem("WebCutClosedByUser");
        if (WebCutClosedByUse == null || WebCutClosedByUse.equals("0")) {
            this.sh.WriteItem("WebCutClosedByUser", "1");
        }
    }

    /**
     * Writes "1" or "0" under "RefreshAuto" and puts the value on row 0 of the clip list, which
     * BindDataList and ChangeItemInfoOfListWeiXin always fill with the save-switch row. An empty
     * list makes get throw, and the catch skips the redraw.
     */
    public void SetRefreshAuto(boolean value) {
        try {
            if (value) {
                this.RefreshAuto = "1";
            } else {
                this.RefreshAuto = "0";
            }
            this.sh.WriteItem("RefreshAuto", this.RefreshAuto);
            this.listItemWeiXin.get(0).setDescrip(this.RefreshAuto);
            this.settingListAdapterWeiXin.notifyDataSetChanged();
            this.settingListAdapterWeiXin.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the account list full width (-1 is MATCH_PARENT), h dp of height and a 20dp top
     * margin, with no divider and a transparent cache colour hint. A white background is set only
     * in day mode; the night background comes from SetResourceByIsNightMode.
     */
    private void SetListViewLoginParam(int h) {
        try {
            RelativeLayout.LayoutParams loginPar = new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(this, h));
            loginPar.setMargins(0, DensityUtil.dip2px(this, 20.0f), 0, 0);
            if (this.IsNightMode.equals("0")) {
                this.listViewLogin.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            this.listViewLogin.setDivider(null);
            this.listViewLogin.setDividerHeight(0);
            this.listViewLogin.setCacheColorHint(Color.parseColor("#00000000"));
            this.listViewLogin.isHorizontalFadingEdgeEnabled();
            this.listViewLogin.setLayoutParams(loginPar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds all four lists and their adapters from stored state. It reads OpenSaveWeixin and
     * OpenPickMenu as they already stand in the fields and needs a non-null user ID and
     * OpenSaveWeixin. A null makes equals throw, and the catch then leaves the later lists and
     * adapters unset, so methods that use them fail afterwards.
     */
    private void BindDataList() {
        try {
            this.listViewLogin = (ListView) findViewById(R.id.settingloginlist);
            this.listViewWeiXin = (ListView) findViewById(R.id.settingweixinlist);
            this.listViewOther = (ListView) findViewById(R.id.settingotherlist);
            this.listViewSetting = (ListView) findViewById(R.id.settinglist);
            this.listItemLogin = new ArrayList<>();
            this.userID = this.sh.ReadItem("userid");
            // Only "0" counts as logged out here; the account row then shows the login prompt with
            // description "false".
            if (this.userID.equals("0")) {
                this.contentLogin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_LOGIN, "点击登录", "false", this.IsNightMode);
                this.listItemLogin.add(this.contentLogin);
                SetListViewLoginParam(70);
            } else {
                // Logged in: the nickname is the title and "true_" plus UPhoto the description.
                // UPhoto may still be empty at this point, since CreateUserHeadImage fills it
                // later through handlerDataChange.
                this.contentLogin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_LOGIN, this.sh.ReadItem("nickname"), "true_" + this.UPhoto, this.IsNightMode);
                this.listItemLogin.add(this.contentLogin);
                SetListViewLoginParam(70);
            }
            this.settingListAdapterLogin = new SettingListAdapter(this, this.listItemLogin, this.listViewLogin);
            this.listViewLogin.setAdapter(this.settingListAdapterLogin);
            this.listItemWeiXin = new ArrayList<>();
            this.contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin, "摘手开关", this.OpenSaveWeixin, this.IsNightMode);
            this.listItemWeiXin.add(this.contentWeiXin);
            // Same three conditions as ChangeItemInfoOfListWeiXin for adding the folder-picker
            // row, though here its title is always the long form.
            if (this.userID.equals("0") || !this.OpenSaveWeixin.equals("true") || Build.VERSION.SDK_INT < 11) {
                changeWeiXinHeight(false);
            } else {
                changeWeiXinHeight(true);
                this.contentWeiXin = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OpenPickMenu, "摘文时弹【选择文件夹】页", this.OpenPickMenu, this.IsNightMode);
                this.listItemWeiXin.add(this.contentWeiXin);
            }
            this.settingListAdapterWeiXin = new SettingListAdapter(this, this.listItemWeiXin, this.listViewWeiXin);
            this.listViewWeiXin.setAdapter(this.settingListAdapterWeiXin);
            this.listItemSetting = new ArrayList<>();
            if (!this.userID.equals("0")) {
                this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Security, "安全设置", "", this.IsNightMode);
                this.listItemSetting.add(this.contentSetting);
                this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_Authenticate, "身份验证", "", this.IsNightMode);
                this.listItemSetting.add(this.contentSetting);
            }
            this.contentSetting = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_General, "通用设置", "", this.IsNightMode);
            this.listItemSetting.add(this.contentSetting);
            this.settingListAdapterSetting = new SettingListAdapter(this, this.listItemSetting, this.listViewSetting);
            this.listViewSetting.setAdapter(this.settingListAdapterSetting);
            // Same height calculation as ChangeItemInfoOfListSetting: the number of rows × (45dp
            // in pixels plus the divider height).
            int itemHeight = 45;
            if (this.settingListAdapterSetting != null) {
                int totalHeight = 0;
                for (int i = 0; i < this.settingListAdapterSetting.getCount(); i++) {
                    totalHeight += DensityUtil.dip2px(this, itemHeight) + this.listViewSetting.getDividerHeight();
                }
                ViewGroup.LayoutParams params = this.listViewSetting.getLayoutParams();
                params.height = totalHeight;
                this.listViewSetting.setLayoutParams(params);
                // The other list is built inside this block, so it exists only once the settings
                // adapter does. Its rows are, in order, SETTING_TYPE_OfficialNotify,
                // SETTING_TYPE_ABOUT, SETTING_TYPE_UsingHelp and SETTING_TYPE_SharePicker, and the
                // red-dot methods search them by type.
                this.listItemOther = new ArrayList<>();
                this.contentOther = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_OfficialNotify, "官方通知", "", this.IsNightMode);
                this.listItemOther.add(this.contentOther);
                this.contentOther = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_ABOUT, "关于我们", "", this.IsNightMode);
                this.listItemOther.add(this.contentOther);
                this.contentOther = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_UsingHelp, "使用帮助", "", this.IsNightMode);
                this.listItemOther.add(this.contentOther);
                this.contentOther = new SettingContentInfo(SettingContentInfo.SETTING_TYPE_SharePicker, "分享摘手", "", this.IsNightMode);
                this.listItemOther.add(this.contentOther);
                this.settingListAdapterOther = new SettingListAdapter(this, this.listItemOther, this.listViewOther);
                this.listViewOther.setAdapter(this.settingListAdapterOther);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remembers the type and shows the shared popup with a question matching CACHETYPE_OFFLINE,
     * CACHETYPE_LOCAL or CACHETYPE_MYDOWN; any other type gives empty text. Only the text is set
     * here, so the confirm action is whatever listener the popup's button has at that moment.
     */
    public void DeleteCacheByType(int cacheType) {
        this.cacheType = cacheType;
        String cTit = "";
        if (cacheType == CacheUtility.CACHETYPE_OFFLINE) {
            cTit = "确定清空“大家摘的”离线阅读吗";
        } else if (cacheType == CacheUtility.CACHETYPE_LOCAL) {
            cTit = "确定清空缓存吗";
        } else if (cacheType == CacheUtility.CACHETYPE_MYDOWN) {
            cTit = "确定清空“我摘的”下载吗";
        }
        this.btn_confirm_pop.setText(cTit);
        this.layout_rel_pop.setVisibility(0);
    }

    /**
     * Restyles the tab bar (setTabBottomStyle reads the stored mode again), the base views through
     * IsNightModeUI, and the header, lists and buttons here. It then copies the mode onto every
     * row of the four lists, so each adapter redraws in the new colours.
     */
    public void SetResourceByIsNightMode() {
        try {
            setTabBottomStyle();
            IsNightModeUI();
            if (this.IsNightMode.equals("0")) {
                this.listViewLogin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                this.listViewWeiXin.setBackgroundColor(Color.parseColor("#FFFFFF"));
                this.listViewOther.setBackgroundColor(Color.parseColor("#FFFFFF"));
                this.layout_classlist.setBackgroundColor(Color.parseColor("#EFEFF4"));
                this.layout_rel_head.setBackgroundResource(R.drawable.bg_head);
                this.layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);
                this.layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main);
                this.tit_text.setTextColor(getResources().getColor(R.color.list_tit));
                this.btn_Return.setBackgroundResource(R.drawable.btn_return_selector);
                this.btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
            } else {
                this.layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);
                this.listViewLogin.setBackgroundColor(Color.parseColor("#3C3A41"));
                this.listViewWeiXin.setBackgroundColor(Color.parseColor("#3C3A41"));
                this.listViewOther.setBackgroundColor(Color.parseColor("#3C3A41"));
                this.layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
                this.layout_rel_head.setBackgroundResource(R.drawable.bg_head_1);
                this.layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main_1);
                this.tit_text.setTextColor(getResources().getColor(R.color.list_item_bg_noread_tit_1));
                this.btn_Return.setBackgroundResource(R.drawable.btn_return_selector_1);
                this.btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
            }
            for (int i = 0; i < this.listItemLogin.size(); i++) {
                this.listItemLogin.get(i).setIsNightMode(this.IsNightMode);
            }
            this.settingListAdapterLogin.notifyDataSetChanged();
            for (int i2 = 0; i2 < this.listItemWeiXin.size(); i2++) {
                this.listItemWeiXin.get(i2).setIsNightMode(this.IsNightMode);
            }
            this.settingListAdapterWeiXin.notifyDataSetChanged();
            for (int i3 = 0; i3 < this.listItemOther.size(); i3++) {
                this.listItemOther.get(i3).setIsNightMode(this.IsNightMode);
            }
            this.settingListAdapterOther.notifyDataSetChanged();
            for (int i4 = 0; i4 < this.listItemSetting.size(); i4++) {
                this.listItemSetting.get(i4).setIsNightMode(this.IsNightMode);
            }
            this.settingListAdapterSetting.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only redraws the other list, so a row description changed from outside this class becomes
     * visible.
     */
    public void UpdateRedNodStatus() {
        this.settingListAdapterOther.notifyDataSetChanged();
    }

    /**
     * Requests the update XML for this build's channel from the app_update_url resource, with a
     * 3-second read timeout. It returns ParseXmlService's map, from which the update thread reads
     * "version" and "url". Any exception during the request returns null, and the finally block
     * disconnects on every path.
     */
    private HashMap<String, String> getServerUpdate() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();
        HashMap<String, String> hmResult = null;
        String strChannelCode = getUMENGChannel();
        String strUpdateServiceUrl = getString(R.string.app_update_url) + "?cCode=" + strChannelCode + "&page=setting&" + CommClass.urlparam;
        try {
            Log.i("checkupdate:Setting", "strUpdateServiceUrl:" + strUpdateServiceUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(strUpdateServiceUrl).openConnection());
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            return hmResult;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hmResult;
    }

    /**
     * Same request pattern for the release title and text, from app_update_info_url with no query
     * added; returns null when the request or parse fails.
     */
    private HashMap<String, String> getServerUpdateInfo() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();
        HashMap<String, String> hmResult = null;
        String strUpdateServiceUrl = getString(R.string.app_update_info_url);
        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(strUpdateServiceUrl).openConnection());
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
     * Reads the "UMENG_CHANNEL" meta-data value (128 is GET_META_DATA) and returns "" if the
     * package is not found. Other exceptions, such as absent meta-data, are not caught here and
     * reach the caller.
     */
    private String getUMENGChannel() {
        String strResult = "";
        try {
            strResult = getPackageManager().getApplicationInfo(getPackageName(), 128).metaData.getString("UMENG_CHANNEL");
            return strResult;
        } catch (PackageManager.NameNotFoundException e) {
            return strResult;
        }
    }

    /**
     * Unregisters receivers, finishes the activity and calls SetLayout. After 1000 ms it recycles
     * the avatar and each adapter's bitmaps on the calling thread's looper. It creates a Handler,
     * so it must be called on a thread with a Looper, such as the UI thread.
     */
    public void ClosePage() {
        try {
            unRegisterReciver();
            finish();
            SetLayout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Setting.this.userHeadBitmap != null) {
                        Setting.this.userHeadBitmap.recycle();
                        Setting.this.userHeadBitmap = null;
                    }
                    Setting.this.settingListAdapterLogin.RecycleBitmap();
                    Setting.this.settingListAdapterWeiXin.RecycleBitmap();
                    Setting.this.settingListAdapterSetting.RecycleBitmap();
                    Setting.this.settingListAdapterOther.RecycleBitmap();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the back key (code 4). It closes the font panel or the shared popup when one is
     * open and returns false in those two cases; otherwise it shows the exit dialog and returns
     * true. Other keys, or an exception, fall through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = false;
        switch (keyCode) {
            case 4:
                try {
                    if (this.layout_rel_fontsize.getVisibility() == 0) {
                        this.btn_Return.setVisibility(8);
                        this.layout_rel_fontsize.setVisibility(8);
                        this.tit_text.setText("设置");
                        return z;
                    } else if (this.layout_rel_pop.getVisibility() == 0) {
                        this.layout_rel_pop.setVisibility(8);
                        return z;
                    } else {
                        final String isIng = this.sh.ReadItem("isOffLineDownLoading");
                        final String isMyDown = this.sh.ReadItem("MyLibraryDownStatus");
                        // Message choice: "isOffLineDownLoading" being "true" together with
                        // "MyLibraryDownStatus" being "1" gives the combined warning; just one of
                        // them gives its own warning; neither keeps the plain question. The plain
                        // question is centred (17) and the warnings are left-aligned (3).
                        String tit = "确定要退出吗";
                        if (isIng == null || !isIng.equals("true")) {
                            if (isMyDown != null && isMyDown.equals("1")) {
                                tit = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
                            }
                        } else if (isMyDown == null || !isMyDown.equals("1")) {
                            tit = "检测到你正在离线下载，退出后会停止离线，确定要退出吗";
                        } else {
                            tit = "检测到你正在离线文章和下载我摘的，退出后会停止操作，确定要退出吗";
                        }
                        if (tit.equals("确定要退出吗")) {
                            this.txt_systemdialog_tit.setGravity(17);
                        } else {
                            this.txt_systemdialog_tit.setGravity(3);
                        }
                        this.txt_systemdialog_tit.setText(tit);
                        // Confirm stops whatever was running, closes the screen, clears
                        // CommClass.IsAppShowAndRunning, stops library sync and closes the shared
                        // database, in that order. isIng and isMyDown are final, so the listener
                        // sees the values read when back was pressed.
                        this.btn_confirm_systemdialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSEventTrace.onClickEvent(view);
                                Setting.this.layout_rel_system_dialog.setVisibility(8);
                                if (isIng != null && isIng.equals("true")) {
                                    Doc360ServiceOffLineDownLoad.GetService().StopAllDownload(Setting.this);
                                }
                                if (isMyDown != null && isMyDown.equals("1")) {
                                    Setting.this.sh.WriteItem("StopMyDownLoad", "true");
                                }
                                Setting.this.ClosePage();
                                CommClass.IsAppShowAndRunning = false;
                                CommClass.StopMyLibSyncNormal(null, 0);
                                SQLiteCacheStatic.CloseDB();
                            }
                        });
                        if (this.IsNightMode.equals("0")) {
                            this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                            this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                            this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                        } else {
                            this.layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                            this.sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                            this.sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                        }
                        this.layout_rel_system_dialog.setVisibility(0);
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads IsNightMode from settings again, marks the settings tab as selected in blue and greys
     * the other three tabs in the day or night shade. The red dot follows "IsClickOfficial" and is
     * shown only for "1". A null stored mode makes equals throw, and the exception goes to the
     * caller.
     */
    private void setTabBottomStyle() {
        this.IsNightMode = this.sh.ReadItem("IsNightMode");
        this.btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
        String IsClickOfficial = this.sh.ReadItem("IsClickOfficial");
        if (IsClickOfficial == null || !IsClickOfficial.equals("1")) {
            this.relativelayout_officialRedNod.setVisibility(8);
        } else {
            this.relativelayout_officialRedNod.setVisibility(0);
        }
        this.textview_setting.setTextColor(Color.parseColor("#4091ff"));
        if (this.IsNightMode.equals("0")) {
            this.btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress);
            this.textview_otherart.setTextColor(Color.parseColor("#a6a6a6"));
            this.btn_Search.setBackgroundResource(R.drawable.tabbottom_search_unpress);
            this.textview_search.setTextColor(Color.parseColor("#a6a6a6"));
            this.btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
            this.textview_myart.setTextColor(Color.parseColor("#a6a6a6"));
            return;
        }
        this.btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress_1);
        this.textview_otherart.setTextColor(Color.parseColor("#666666"));
        this.btn_Search.setBackgroundResource(R.drawable.tabbottom_search_unpress_1);
        this.textview_search.setTextColor(Color.parseColor("#666666"));
        this.btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
        this.textview_myart.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Marks notices as shown in cache and stores "IsClickOfficial" as "0", so the next
     * setTabBottomStyle hides the dot; no view is changed here.
     */
    public void UpdateNotifyRedDot() {
        if (this.cache == null) {
            this.cache = SQLiteCacheStatic.GetSQLiteHelper(this.mcontext);
        }
        this.cache.UpdateIsShowNotify();
        this.sh.WriteItem("IsClickOfficial", "0");
    }

    /**
     * Returns the "validmobile" value stored by the validation request in onCreate for the current
     * user ID, or "" when none was saved.
     */
    public String getVaildMobile() {
        String strValidMobile = this.sh.ReadItem("validmobile" + this.userID);
        if (strValidMobile == null) {
            return "";
        }
        return strValidMobile;
    }

    // One row is 45dp; with the folder-picker row shown the list is 90dp plus a divider
    public void changeWeiXinHeight(boolean bShow) {
        // Always starts from one row's height, so a false call shrinks the list back even after it
        // was doubled.
        int itemHeight = DensityUtil.dip2px(this, 45.0f);
        ViewGroup.LayoutParams params = this.listViewWeiXin.getLayoutParams();
        if (bShow) {
            itemHeight = DensityUtil.dip2px(this, 90.0f) + this.listViewWeiXin.getDividerHeight();
        }
        params.height = itemHeight;
        this.listViewWeiXin.setLayoutParams(params);
    }
}

/*
 * An About screen with three rows (an introduction page, a manual update check and a feedback
 * form) plus a back button. Each update check runs on a background thread that fetches XML from
 * the update URL and compares its version with the installed one. The thread then posts a message
 * code to mUpdateHandler, which shows a hint or starts an UpdateManager on the main thread. Before
 * posting, workers leave their results in uTitle, uMsg, uUrl and currentUpdateSvrVersion, which
 * the AlertUpdate case reads. Opening the screen also runs a quiet check whose only visible effect
 * is showing imgNew.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.ActivityBase;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.util.SettingContentInfo;
import com.obvetro.util.SettingListAdapter;
import com.obvetro.client.util.UpdateManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class AboutUS extends ActivityBase {

    ImageView imageviewic;
    TextView imageviewword;
    RelativeLayout relativeLayoutWelcome, relativeLayoutUpdate, relativeLayoutFeedback;
    ImageButton btn_Back;
    ImageView imgNew;
    DealLayoutOnClickLister listener;
    /**
     * Update title, message and download URL, written by the CallCheckUpdate thread. A failed info
     * request leaves earlier values or null, and null keeps the UpdateManager's own text.
     */
    String uTitle, uMsg, uUrl;
    UpdateManager umanager;
    /**
     * Server version from the latest check, written by a worker thread and read by the AlertUpdate
     * case.
     */
    int currentUpdateSvrVersion;
    /**
     * Message codes for mUpdateHandler. The handler also uses bare 4 (no network), 5 (check
     * failed) and 7 (show imgNew); 8 falls to default and does nothing.
     */
    private static final int AlertUpdate = 1;
    private static final int CallCheckUpdate = 2;
    private static final int ShowNoUpdate = 3;
    private static final int CallCheckShowNewImg = 6;
    ArrayList<SettingContentInfo> listItemOther = null;
    SettingListAdapter settingListAdapterOther = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the page name is already in place when the base onCreate
        // runs.
        MobclickAgentPageNmae = "AboutUS";
        super.onCreate(savedInstanceState);

        // "0" selects the aboutus layout and "1" selects aboutus_2; any other value sets no
        // content view.
        IsNightMode = sh.ReadItem("IsNightMode");
        if (IsNightMode.equals("0")) {
            setContentView(R.layout.aboutus);
        } else if (IsNightMode.equals("1")) {
            setContentView(R.layout.aboutus_2);
        }

        imgNew = (ImageView) findViewById(R.id.imgNew);

        listener = new DealLayoutOnClickLister();

        imageviewic = (ImageView) findViewById(R.id.imageviewic);
        imageviewword = (TextView) findViewById(R.id.imageviewword);


        btn_Back = (ImageButton) findViewById(R.id.btn_return);

        relativeLayoutWelcome = (RelativeLayout) findViewById(R.id.relativeLayout_welcome);

        relativeLayoutUpdate = (RelativeLayout) findViewById(R.id.relativeLayout_update);

        relativeLayoutFeedback = (RelativeLayout) findViewById(R.id.relativeLayout_feedback);


        relativeLayoutWelcome.setOnClickListener(listener);

        relativeLayoutUpdate.setOnClickListener(listener);

        relativeLayoutFeedback.setOnClickListener(listener);
        // Does the same as the hardware back key in onKeyDown: unregister, finish, then SetLayout.
        btn_Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                unRegisterReciver();
                finish();
                SetLayout();
            }
        });
        initBaseUI();

        // Starts the quiet version check at once; its result arrives at least three seconds later
        // because the worker sleeps before posting.
        mUpdateHandler.sendEmptyMessage(CallCheckShowNewImg);
    }

    /**
     * Shared by the three rows and dispatched on the clicked view's id.
     */
    class DealLayoutOnClickLister implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            switch (v.getId()) {
                case R.id.relativeLayout_welcome:

                    // The GetDataString request to /Ajax/Analytics.ashx with e=52 runs on its own
                    // thread, so the intro page opens without waiting for it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=52&");
                        }
                    }).start();
                    Intent intent = new Intent(AboutUS.this, SplashWebWriteIntroducNew.class);
                    intent.putExtra("isFromOther", true);
                    startActivity(intent);
                    break;
                case R.id.relativeLayout_update:
                    Log.d("zero", "Touch the Layout update");
                    CheckUpdate();
                    break;
                case R.id.relativeLayout_feedback:
                    FeedBack();
                    break;
            }
        }
    }

    /**
     * Logs the click event, then hands the work to mUpdateHandler, whose CallCheckUpdate case
     * starts the network thread.
     */
    public void CheckUpdate() {
        MobclickAgent.onEvent(
                this,
                "more_5_click"
        );
        mUpdateHandler.sendEmptyMessage(CallCheckUpdate);
    }

    /**
     * Shows the feedback SDK's back button and opens its screen, then logs the click. If opening
     * throws, the event is not logged and the exception is printed.
     */
    public void FeedBack() {

        try {
            UMFeedbackService.setGoBackButtonVisible();
            //打开umeng反馈
            UMFeedbackService.openUmengFeedbackSDK(this);
            MobclickAgent.onEvent(
                    this,
                    "more_sendmessage_click"
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the activity on the main thread, so every case runs there; worker threads only
     * post codes to it.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AlertUpdate:
                    // Builds a new UpdateManager for each alert from the fields the worker thread
                    // set; title and message replace its defaults only when they are non-null.
                    umanager = new UpdateManager(AboutUS.this);
                    if (uTitle != null)
                        umanager.updateTitle = uTitle;
                    if (uMsg != null)
                        umanager.updateMsg = uMsg;
                    umanager.apkUrl = uUrl;
                    umanager.currentUpdateVersion = currentUpdateSvrVersion;
                    umanager.checkUpdateInfo(sh, currentUpdateSvrVersion);
                    break;
                case CallCheckUpdate:
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Posts AlertUpdate when the server version is higher and
                                // ShowNoUpdate when it is equal or lower. Posts 4 with no network,
                                // and 5 when the server gives no result or anything throws,
                                // including a missing or non-numeric version. Example: server 12
                                // against installed 11 fetches the info XML and posts AlertUpdate;
                                // 11 against 11 posts ShowNoUpdate.
                                if (netman.checkNetworkState() == true) {
                                    HashMap<String, String> hmResult = getServerUpdate();
                                    int result = 0;
                                    if (hmResult != null) {
                                        int locVersion = getLocalVersionCode(getContent());
                                        currentUpdateSvrVersion = Integer.parseInt(hmResult.get("version"));
                                        if (currentUpdateSvrVersion > locVersion) {
                                            HashMap<String, String> hmResultInfo = getServerUpdateInfo();
                                            if (hmResultInfo != null) {
                                                uTitle = hmResultInfo.get("title");
                                                uMsg = hmResultInfo.get("content");

                                            }
                                            // The download URL comes from the version response,
                                            // not the info response, and the alert is posted even
                                            // if the info request returned null.
                                            uUrl = hmResult.get("url");
                                            result = AlertUpdate;
                                            mUpdateHandler.sendEmptyMessage(result);
                                        } else {
                                            result = ShowNoUpdate;
                                            mUpdateHandler.sendEmptyMessage(result);
                                        }
                                    } else {
                                        mUpdateHandler.sendEmptyMessage(5);
                                    }
                                } else {
                                    mUpdateHandler.sendEmptyMessage(4);
                                }
                            } catch (Exception ex) {
                                Log.e("checkupdate:Setting", "check update failed", ex);
                                mUpdateHandler.sendEmptyMessage(5);
                            }
                        }
                    }, "UpdateThread"
                    ).start();
                    break;
                case ShowNoUpdate:
                    ShowTiShi("已经是最新版本", 3000, true);
                    break;
                case 4:
                    ShowTiShi("无网络连接，请连接网络后再重试", 3000, true);
                    break;
                case 5:
                    ShowTiShi("检查更新失败，请稍后再试", 3000, true);
                    break;
                case 6:
                    // The quiet check uses the same version comparison, but any outcome other than
                    // a newer server version becomes 8, which the handler ignores; an exception
                    // posts nothing at all.
                    new Thread(new Runnable() {

                        public void run() {
                            try {
                                int result = 0;
                                if (netman.checkNetworkState() == true) {
                                    HashMap<String, String> hmResult = getServerUpdate();
                                    if (hmResult != null) {
                                        int locVersion = getLocalVersionCode(getContent());
                                        currentUpdateSvrVersion = Integer.parseInt(hmResult.get("version"));
                                        if (currentUpdateSvrVersion > locVersion) {
                                            result = 7;
                                        } else {
                                            result = 8;
                                        }
                                    } else {
                                        result = 8;
                                    }
                                } else {
                                    result = 8;
                                }

                                // Sleeps three seconds after the network work and before posting.
                                Thread.sleep(3000);
                                mUpdateHandler.sendEmptyMessage(result);
                            } catch (Exception e) {
                            }
                        }
                    }, "UpdateThread"
                    ).start();

                    break;
                case 7:
                    // The only visible effect of the quiet check; nothing in this class hides
                    // imgNew again.
                    imgNew.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the query as app_update_url?cCode=<channel>&page=setting&<CommClass.urlparam>; with
     * an empty channel that reads cCode=&page=setting&. Returns the parsed XML map, or null when
     * connecting, reading or parsing throws.
     */
    private HashMap<String, String> getServerUpdate() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();
        HashMap<String, String> hmResult = null;
        String strUpdateServiceUrl = getString(R.string.app_update_url);
        String strChannelCode = getUMENGChannel();
        strUpdateServiceUrl = strUpdateServiceUrl + "?cCode=" + strChannelCode + "&page=setting&" + CommClass.urlparam;
        try {
            Log.i("checkupdate:Setting", "strUpdateServiceUrl:" + strUpdateServiceUrl);
            URL myurl = new URL(strUpdateServiceUrl);
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(myurl.openConnection());
            // Only the read timeout is set, at 3000 ms; no connect timeout is set here.
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            hmResult = pxs.parseXml(is);
            is.close();
            conn.disconnect();
        } catch (Exception e) {
            Log.e("checkupdate:Setting", "getServerUpdate failed", e);
        } finally {
            // The finally block disconnects on every path, including when an exception skips the
            // disconnect above.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return hmResult;
    }


    /**
     * Returns the UMENG_CHANNEL manifest meta-data string, or the empty string when the package
     * lookup throws NameNotFoundException.
     */
    private String getUMENGChannel() {
        String strResult = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            strResult = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return strResult;
    }

    /**
     * Uses the same request pattern as getServerUpdate, but against app_update_info_url with no
     * query added; its title and content entries feed the alert.
     */
    private HashMap<String, String> getServerUpdateInfo() {
        HttpURLConnection conn = null;
        ParseXmlService pxs = new ParseXmlService();
        HashMap<String, String> hmResult = null;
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
     * Re-lays out the icon and text view for the new orientation. Both keep fixed sizes of 85×85
     * dp and 180×50 dp, stay centred horizontally, keep the text below the icon and keep 50 dp
     * side margins. Landscape uses top margins of 25 dp and 20 dp, portrait 65 dp and 30 dp, so
     * the pair sits higher in landscape. Any exception is dropped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams imgICOParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 85), DensityUtil.dip2px(this, 85));
                imgICOParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imgICOParam.setMargins(0, DensityUtil.dip2px(this, 25), 0, 0);
                imageviewic.setLayoutParams(imgICOParam);

                RelativeLayout.LayoutParams imgWordParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 50));
                imgWordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imgWordParam.addRule(RelativeLayout.BELOW, R.id.imageviewic);
                imgWordParam.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 50), 0);
                imageviewword.setLayoutParams(imgWordParam);

            } else {
                RelativeLayout.LayoutParams imgICOParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 85), DensityUtil.dip2px(this, 85));
                imgICOParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imgICOParam.setMargins(0, DensityUtil.dip2px(this, 65), 0, 0);
                imageviewic.setLayoutParams(imgICOParam);

                RelativeLayout.LayoutParams imgWordParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 180), DensityUtil.dip2px(this, 50));
                imgWordParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                imgWordParam.addRule(RelativeLayout.BELOW, R.id.imageviewic);
                imgWordParam.setMargins(DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 50), 0);
                imageviewword.setLayoutParams(imgWordParam);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Back runs the same unregister, finish and SetLayout steps as the back button, and the key
     * still goes to the superclass afterwards; other keys go only to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                unRegisterReciver();
                finish();
                SetLayout();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}

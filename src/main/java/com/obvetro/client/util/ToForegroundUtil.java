/*
 * When the app starts or comes back to the foreground, this code reads the system clipboard on a
 * worker thread and sends recognized shared links to the matching screen; otherwise it falls back
 * to the app-lock, young-mode and foreground-ad checks. toForeground separates a cold start, which
 * waits for MainActivity to gain focus, from a resume, which checks window focus and may retry
 * after 200 ms. check then waits for privacy consent, filters the clip and tries the link handlers
 * in a fixed order, stopping at the first that returns true. Handlers do network work on the pool
 * thread and post screen launches with runOnUiThread. Progress messages collect in a static buffer
 * that is reset on each toForeground call and may be uploaded when check finishes.
 */
package com.obvetro.client.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.AlmanacActivity;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.CheckLockActivity;
import com.obvetro.client.activity.ClawActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.OfficeShareActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.ScanResultActivity;
import com.obvetro.client.activity.ShareEssayActivity;
import com.obvetro.client.activity.ShareFolderTree;
import com.obvetro.client.activity.SplashAdActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.YoungModeActivity;
import com.obvetro.client.activity.base.MainActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.WapLoginModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.network.OkhttpParam;

import java.util.Calendar;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 应用启动或后台切换前台时检查剪切板
 */
public class ToForegroundUtil {

    private static final String TAG = "ClipBoardUtil";
    /**
     * Set to true as check begins and cleared in the background task's finally block. It is
     * volatile because it is written on the pool thread and read from other threads.
     */
    public static volatile boolean checking = false;
    /**
     * Shared log for one foreground pass. toForeground clears it, appendLog adds to it from both
     * the calling thread and the pool thread, and uploadLog sends it.
     */
    private static StringBuffer logBuffer = new StringBuffer();
    /**
     * This file only reads the flag. While it is true, checkLock skips the lock screen and goes
     * straight to the young-mode check.
     */
    public static volatile boolean clawShowed = false;
    /**
     * Set to true after the new-install statistics request returns without throwing. Later calls
     * in the same process then skip the request.
     */
    private static boolean countWap;

    /**
     * Each entry is followed by a ">>>>>>" separator, so the uploaded text can be split back into
     * steps. The entry is also written to MLog. Exceptions are swallowed so that logging can never
     * interrupt the clipboard flow.
     */
    private static void appendLog(String text){
        try {
            logBuffer.append(text);
            logBuffer.append(">>>>>>");
            MLog.i(TAG,text);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void toForeground(Activity activityBase) {
        try {
            // Clears the buffer so that any upload at the end of check covers only this pass.
            logBuffer.delete(0, logBuffer.length());
            appendLog("进入toForeground");
            // In simple mode nothing runs at all: no clipboard read, lock, young-mode or ad check.
            if (CommClass.isSimpleMode()) {
                return;
            }
            // If MainActivity is not in the stack, this is treated as a cold start. check is
            // deferred until MainActivity has focus and runs with lock, ad and toForeground all
            // false.
            if (!MyActivityManager.getInstance().existsChild(MainActivity.class)) {
                appendLog("应用启动");
                MainActivity.doWhenMainFocused(
                        () -> check(activityBase, false, false,false));
            } else {
                boolean checkLock;
                boolean checkAd;
                // Resuming into one of these three share activities turns off both the lock and
                // the ad checks. Any other activity gets both.
                if (activityBase instanceof ShareEssayActivity || activityBase instanceof ShareFolderTree|| activityBase instanceof OfficeShareActivity) {
                    checkLock = false;
                    checkAd = false;
                } else {
                    checkLock = true;
                    checkAd = true;
                }
                appendLog("后台切前台，checkLock=" + checkLock);
                MLog.i(TAG, "checkClipBoard");
                // Android 10 and later give clipboard content only to the app that holds input
                // focus. Without focus, the check is posted once on the decor view after 200 ms.
                // It then runs whether or not focus has arrived, and the focus state is only
                // logged.
                if (activityBase.hasWindowFocus()) {
                    appendLog("hasWindowFocus");
                    MLog.i(TAG, "hasWindowFocus");
                    check(activityBase, checkLock, true,checkAd);
                } else {
                    appendLog("noWindowFocus");
                    MLog.i(TAG, "noWindowFocus");
                    activityBase.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MLog.i(TAG, "post:hasWindowFocus=" + activityBase.hasWindowFocus());
                            check(activityBase, checkLock, true,checkAd);
                        }
                    },200);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void check(Activity activityBase, boolean checkLock, boolean toForeground,boolean checkAd) {
        MLog.i(TAG, "checkClipboard-0");
        MLog.i("pop", "check---start");
        appendLog("进入check");
        checking = true;
        // Runs on the pool so that the privacy wait and the synchronous server calls in the
        // handlers stay off the main thread.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Polls every 10 ms until privacy consent is given. If the activity is
                    // destroyed while waiting, it returns without any check, but the finally block
                    // still uploads the log and clears checking.
                    while (!CheckPrivacy.privacyPassed) {
                        if (activityBase.isDestroyed()) {
                            return;
                        }
                        Thread.sleep(10);
                    }
                    appendLog("已同意隐私政策");
                    ClipboardManager cm = (ClipboardManager) MyApplication.getMyApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Every "nothing usable" exit below still calls doOtherThings, so lock,
                    // young-mode and ad checks happen even with an empty clipboard.
                    if (cm == null) {
                        appendLog("cm == null");
                        doOtherThings(activityBase, checkLock, toForeground,checkAd);
                        return;
                    }
                    ClipData clipData = cm.getPrimaryClip();
                    if (clipData == null || clipData.getItemCount() == 0) {
                        appendLog("clipData：" + clipData);
                        doOtherThings(activityBase, checkLock, toForeground,checkAd);
                        return;
                    }
                    // A clip labelled with this app's package name counts as copied inside the app
                    // and is never routed.
                    if (clipData.getDescription() != null &&
                            TextUtils.equals(clipData.getDescription().getLabel(), CommClass.getPackageName())) {
                        appendLog("app内复制的，不摘取");
                        doOtherThings(activityBase, checkLock, toForeground,checkAd);
                        return;
                    }
                    // Only the first clip item is examined.
                    CharSequence text = clipData.getItemAt(0).getText();
                    if (TextUtils.isEmpty(text)) {
                        appendLog("无内容不摘取1");
                        MLog.d(TAG, "无内容不摘取");
                        doOtherThings(activityBase, checkLock, toForeground,checkAd);
                        return;
                    }
                    String tempUrl;
                    String text_ = text.toString();
                    // Whitespace-only text, such as "  \n", passes the first emptiness test but is
                    // rejected here.
                    if (TextUtils.isEmpty(text_.trim())) {
                        appendLog("无内容不摘取2");
                        MLog.d(TAG, "无内容不摘取");
                        doOtherThings(activityBase, checkLock, toForeground,checkAd);
                        return;
                    }

                    // tempUrl is only logged here; each handler extracts its own URL from the raw
                    // text.
                    tempUrl = StringUtil.getUrl(text_);
                    appendLog("tempUrl:" + tempUrl);
                    // Order matters. The first handler that returns true ends the chain, and
                    // doOtherThings is then skipped, so a claimed clip also skips lock, young mode
                    // and the ad. Some handlers return true without opening anything, for example
                    // a repeated link or a failed URL extraction, and this still stops the chain.
                    // claw only sees text that no earlier handler claimed.
                    if (almanacIn(activityBase, text_)) {
                        return;
                    }
                    if (wapIn(activityBase, text_)) {
                        return;
                    }
                    if (scanIn(activityBase, text_)) {
                        return;
                    }
                    if (copyArticle(activityBase, text_)) {
                        return;
                    }
                    if (wapSaveIn(activityBase, text_)) {
                        return;
                    }
                    if (wapUserHomePage(activityBase, text_)) {
                        return;
                    }
                    if (wapOpenAppOnly(activityBase, text_)) {
                        return;
                    }
                    if (claw(activityBase, text_, toForeground)) {
                        return;
                    }
                    doOtherThings(activityBase, checkLock, toForeground,checkAd);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    MLog.i(TAG, "checkClipboard-1");
                    uploadLog(activityBase.getApplicationContext());
                    MLog.i("pop", "check---end");
                    checking = false;
                }
            }
        });
    }

    /**
     * The lock screen has priority. If it is shown, the ad check is skipped. Young mode is handled
     * inside checkLock, either right away or after a successful unlock.
     */
    private static void doOtherThings(Activity activityBase, boolean checkLock, boolean toForeground,boolean checkAd) {
        if (checkLock(activityBase,checkLock)) {
            return;
        }
        if (checkSplashAD(activityBase,toForeground,checkAd)) {
        }
    }

    /**
     * Returns true only when checkAd and toForeground are both true and SplashAdActivity decides
     * to show. The cold-start path passes false for both, so no ad is shown from here on launch.
     */
    private static boolean checkSplashAD(Activity activityBase, boolean toForeground, boolean checkAd) {
        if (!checkAd){
            return false;
        }
        if (toForeground && SplashAdActivity.checkShowForegroundAD(activityBase)) {
            return true;
        }
        return false;
    }


    /**
     * An upload happens only when the "debugLogUpload" setting is non-empty. The buffer is logged
     * locally either way.
     */
    private static void uploadLog(Context context) {
        try {
            if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("debugLogUpload"))) {
                // The buffer is read when this pool task runs, not when it is scheduled, so it
                // holds whatever the shared buffer contains at that moment.
                MyApplication.executeInThreadPool(() -> {
                    try {
                        // The query is built from the host resource plus URI-encoded device maker,
                        // OS release, carrier and active network info.
                        StringBuffer api = new StringBuffer(context.getString(R.string.app_Resaveart_api_host))
                                .append("/ajax/errorcollector.ashx?").append(CommClass.urlparam)
                                .append("&op=uploadapperrorlog")
                                .append("&datatype=1")
                                .append("&manufacturer=" + Uri.encode(Build.MANUFACTURER))
                                .append("&systemversion=" + Uri.encode(Build.VERSION.RELEASE))
                                .append("&serviceprovider=" + Uri.encode(CommClass.getNetExtraInfo(context)))
                                .append("&network=" + Uri.encode(NetworkManager.getActiveConnectionInfo()));
                        // The collected log goes in the POST body as a single encoded "text"
                        // parameter.
                        String params = "text=" + Uri.encode(logBuffer.toString());
                        RequestServerUtil.GetDataStringSupportPostGuest(api.toString(), params, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
            MLog.i(TAG, "uploadLog:" + logBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Young mode is on when the per-user setting is non-empty. From hour 22 through hour 5 it
     * opens YoungModeActivity with interrupt set and returns true. For example, hour 23 or hour 0
     * blocks, while hour 6 does not.
     */
    public static boolean checkYoungMode(final Activity activity) {
        appendLog("checkYoungMode1");
        if (!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID()))) {
            appendLog("checkYoungMode2");
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour >= 22 || hour < 6) {
                appendLog("checkYoungMode3");
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, YoungModeActivity.class);
                    intent.putExtra("interrupt", true);
                    activity.startActivity(intent);
                });
                return true;
            }
        }
        // Outside that window, or when young mode is off, an open interrupting instance is
        // finished. A night block screen therefore closes on the first check at 6:00 or later.
        if (YoungModeActivity.Companion.getInstance()!=null){
            if (YoungModeActivity.Companion.getInstance().getInterrupt()) {
                appendLog("checkYoungMode4");
                YoungModeActivity.Companion.getInstance().finish();
            }
        }
        return false;
    }


    private static boolean wapUserHomePage(final Activity activityBase, final String strUrl) {
        try {
            // A cheap substring pre-filter runs before any parsing or network work.
            if ((!strUrl.contains("&op=otherhome")) ||
                    (!strUrl.contains("&from="))
                    || (!strUrl.contains("&t="))
                    || (!strUrl.contains("&userid="))) {
                return false;
            }
            appendLog("wapUserHomePage1");
            //网络连接不可用
            if (!NetworkManager.isConnection()) {
                appendLog("wapUserHomePage2");
                return false;
            }
            // While LoginBack is the current activity, the clip is claimed without any action.
            if (activityBase instanceof LoginBack) {
                appendLog("wapUserHomePage3");
                return true;
            }
            // A link equal to the last one handled is claimed without reopening the page.
            if (TextUtils.equals(SettingHelper.getInstance().ReadItem("wapUserHomePage"), strUrl)) {
                appendLog("wapUserHomePage4");
                return true;
            }
            MLog.d(TAG, "wap打开他人首页");
            String data = "";
            String url = StringUtil.getUrl(strUrl);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            appendLog("wapUserHomePage5");
            final Map<String, String> params = StringUtil.getUrlParams(url);
            // Requires op=otherhome, a non-empty from, positive numeric t and userid, and a
            // non-empty code. A non-numeric t or userid throws NumberFormatException, which the
            // outer catch turns into false.
            if (!(TextUtils.equals("otherhome", params.get("op")) &&
                    !TextUtils.isEmpty(params.get("from")) && !TextUtils.isEmpty(params.get("t")) &&
                    Long.parseLong(params.get("t")) > 0 &&
                    !TextUtils.isEmpty(params.get("userid")) &&
                    Long.parseLong(params.get("userid")) > 0 && !TextUtils.isEmpty(params.get("code")))) {
                return false;
            }
            // Validated on the server with type=3. The call blocks this pool thread until it
            // returns.
            String api = "/ajax/user.ashx?" + CommClass.urlparam
                    + "&op=wapcopyopenapp&t=" + params.get("t")
                    + "&code=" + params.get("code") + "&type=3&isonlytesttimestamp=1";
            data = RequestServerUtil.GetDataString(api, false);
            appendLog("wapUserHomePage6:" + data);
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            // The literal response "-2000" is treated like an empty response.
            if (TextUtils.equals(data, "-2000")) {
                return false;
            }
            try {
                appendLog("wapUserHomePage7");
                final JSONObject jsonObject = new JSONObject(data);
                final int status = jsonObject.getInt("status");
                // Only status 1 opens the page. Any other status falls through to false, and the
                // next handler is tried.
                if (status == 1) {
                    appendLog("wapUserHomePage8");
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If no activity is alive, ReadRoomActivity is started first and then
                            // the home page is started.
                            if (!CommClass.isActivityAlive()) {
                                activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
                            }
                            Intent intent = new Intent(activityBase, UserHomePageActivity.class);
                            intent.putExtra("userID", params.get("userid"));
                            intent.putExtra("startIntention", 1);
                            activityBase.startActivity(intent);
                            if (params.containsKey("appstatisticscode")) {
                                ClickStatUtil.stat(params.get("appstatisticscode"));
                            }
                            // The link is recorded only after a successful launch. Failed attempts
                            // are therefore retried on the next foreground pass.
                            SettingHelper.getInstance().WriteItem("wapUserHomePage", strUrl);
                        }
                    });
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                appendLog("wapUserHomePage9:" + ex.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            appendLog("wapUserHomePage10:" + e.getMessage());
        }
        return false;
    }


    private static boolean wapOpenAppOnly(final Activity activityBase, final String strUrl) {
        try {
            // This link type only brings the app forward. It starts ReadRoomActivity if nothing is
            // alive, records the link and sends the statistics code, and it opens no specific
            // page.
            if (!strUrl.contains("www.360doc.cn")
                    || !strUrl.contains("khd.aspx")
                    || !strUrl.contains("lan=cn")
                    || !strUrl.contains("&op=openapponly")
                    || !strUrl.contains("&t=")) {
                return false;
            }
            String url = StringUtil.getUrl(strUrl);
            // A matched link whose URL cannot be extracted is still claimed, so later handlers do
            // not see it.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            final Map<String, String> params = StringUtil.getUrlParams(url);
            // If the link equals the recorded one, nothing is posted, but the clip is still
            // claimed.
            if (!TextUtils.equals(SettingHelper.getInstance().ReadItem("wapOpenAppOnly"), strUrl)) {
                activityBase.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!CommClass.isActivityAlive()) {
                            activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
                        }
                        SettingHelper.getInstance().WriteItem("wapOpenAppOnly", strUrl);
                        if (params.containsKey("appstatisticscode")) {
                            ClickStatUtil.stat(params.get("appstatisticscode"));
                        }
                    }
                });
            }
            return true;
        } catch (Exception e) {
            // On an exception it returns false, so claw still gets to test the text.
            e.printStackTrace();
            return false;
        }
    }

    private static boolean wapSaveIn(final Activity activityBase, final String strUrl) {
        if ((strUrl.contains("&resaveart=")) && (strUrl.contains("&from=")) && (strUrl.contains("&t=")) &&
                (strUrl.contains("&artid=")) && (strUrl.contains("&type="))) {
            appendLog("wapSaveIn1");
            // Any user ID other than "0" claims the clip without action. The save flow continues
            // only when the ID is "0".
            if (!SettingHelper.getUserID().equals("0")) {
                appendLog("wapSaveIn2");
                return true;
            }
            if (activityBase instanceof LoginBack) {
                appendLog("wapSaveIn3");
                return true;
            }
            MLog.d(TAG, "wap转藏");
            String data = "";
            String url = StringUtil.getUrl(strUrl);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            appendLog("wapSaveIn4");
            final Map<String, String> params = StringUtil.getUrlParams(url);
            // Requires resaveart=1, from=wap, positive long t and artid, a non-empty code and a
            // positive int type. For example, type=2 becomes the login type passed to LoginBack.
            if (!(TextUtils.equals("1", params.get("resaveart")) &&
                    TextUtils.equals("wap", params.get("from")) && !TextUtils.isEmpty(params.get("t")) && Long.parseLong(params.get("t")) > 0
                    && !TextUtils.isEmpty(params.get("artid")) && Long.parseLong(params.get("artid")) > 0
                    && !TextUtils.isEmpty(params.get("code")) && !TextUtils.isEmpty(params.get("type")) && Integer.parseInt(params.get("type")) > 0)) {
                return false;
            }
            // Validated on the server with type=2, synchronously on the pool thread.
            String api = "/ajax/user.ashx?" + CommClass.urlparam
                    + "&op=wapcopyopenapp&t=" + params.get("t")
                    + "&code=" + params.get("code") + "&type=2";
            data = RequestServerUtil.GetDataString(api, false);
            appendLog("wapSaveIn5:" + data);
            if (TextUtils.isEmpty(data)) {
                return false;
            }
            if (TextUtils.equals(data, "-2000")) {
                return false;
            }
            try {
                appendLog("wapSaveIn6");
                final JSONObject jsonObject = new JSONObject(data);
                final int status = jsonObject.getInt("status");
                if (status == 1) {
                    appendLog("wapSaveIn7");
                    final String data_ = data;
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!CommClass.isActivityAlive()) {
                                activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
                            }
                            // fastjson turns the server's JSON into a WapLoginModel. The link's
                            // type overrides the login type before the model is handed to
                            // LoginBack.
                            WapLoginModel wapLoginModel = JSON.parseObject(data_, WapLoginModel.class);
                            wapLoginModel.setLoginType(Integer.parseInt(params.get("type")));
                            Intent intent = new Intent(activityBase, LoginBack.class);
                            intent.putExtra("wapLoginModel", wapLoginModel);
                            intent.putExtra("startIntention", 1);
                            activityBase.startActivity(intent);
                            if (params.containsKey("appstatisticscode")) {
                                ClickStatUtil.stat(params.get("appstatisticscode"));
                            }
                        }
                    });
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                appendLog("wapSaveIn8");
            }
        } else {
            return false;
        }
        // Reached when the status is not 1 or the response is not valid JSON.
        return false;
    }

    private static boolean wapIn(final Activity activityBase, final String strUrl) {
        //检测是否包含域名
        if (!(strUrl.contains(".360doc.") && strUrl.contains("&shareapp=1") && strUrl.contains("&from=") && strUrl.contains("&artid=") && strUrl.contains("&t="))) {
            return false;
        }
        appendLog("wapIn1");
        MLog.d(TAG, "wap引流,开启文章页");
        String url = StringUtil.getUrl(strUrl);
        // A matched pattern with no extractable URL still returns true, which ends the chain
        // without opening anything.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        appendLog("wapIn2");
        Map<String, String> params = StringUtil.getUrlParams(url);
        if (!(params.containsKey("artid") && params.containsKey("t"))) {
            return true;
        }
        appendLog("wapIn3");
        final String artID = params.get("artid");
        // The repeat key joins the article ID and timestamp. For example, artid=123 and t=456 give
        // "123_456", and a stored key equal to that means the link was already handled.
        final String keyLocal = artID + "_" + params.get("t");
        if (TextUtils.equals(SettingHelper.getInstance().ReadItem("lastWapOpenArticle"), keyLocal)) {
            return true;
        }
        appendLog("wapIn4");
        final Map<String, String> finalParams = params;
        // A signed-in user with isautoresave=1 gets the article saved to the library with a
        // blocking POST instead of having it opened.
        if (!CommClass.isGuest() && finalParams.containsKey("isautoresave") && TextUtils.equals(finalParams.get("isautoresave"), "1")) {
            try {
                String api = "/Ajax/article.ashx?" + CommClass.urlparam +
                        "&op=resaveart&aid=" + Uri.encode(artID) +
                        "&categoryid=-100&permission=0";
                JSONObject jsonObject = new OkhttpParam.Builder(api).postUserCode(true).build().requestJson();
                appendLog("wapIn4-"+jsonObject);
                int status = jsonObject.optInt("status");
                // Status -2 and any positive status both set library tab popup flag "3", post
                // event 133 and record the key. Only -2 also sets the popup text, and only a
                // positive status also posts event 4. Any other status records nothing, so the
                // same clip is tried again on the next pass.
                if (status == -2) {
                    SettingHelper.getInstance().WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "3");
                    SettingHelper.getInstance().WriteItem("libraryTabPopupText", "已保存过请馆藏中搜索");
                    EventBus.getDefault().post(new EventModel<>(133));
                    SettingHelper.getInstance().WriteItem("lastWapOpenArticle", keyLocal);
                } else if (status > 0) {
                    SettingHelper.getInstance().WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "3");
                    EventBus.getDefault().post(new EventModel<>(133));
                    EventBus.getDefault().post(new EventModel<>(4));
                    SettingHelper.getInstance().WriteItem("lastWapOpenArticle", keyLocal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Opening the article records the key before launching, so a second pass with the same
            // clip is claimed without reopening.
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CommClass.isActivityAlive()) {
                        activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
                    }
                    SettingHelper.getInstance().WriteItem("lastWapOpenArticle", keyLocal);
                    Intent intentArticle = new Intent(MyApplication.getMyApplication(), ArticleActivity.class);
                    intentArticle.putExtra("art", "hslibrary");
                    intentArticle.putExtra("artID", artID);
                    intentArticle.putExtra("itemid", artID);
                    intentArticle.putExtra("cid", "-60");
                    intentArticle.putExtra("fatherActivityName", "");
                    intentArticle.putExtra("cFrom", "search");
                    intentArticle.putExtra("startIntention", 1);
                    intentArticle.putExtra("wap", 1);
                    // NEW_TASK is needed because the intent is started from the application
                    // context, not from an activity.
                    intentArticle.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ArticleLaunchUtil.INSTANCE.launch(MyApplication.getMyApplication(), intentArticle, -1);
                    if (finalParams.containsKey("appstatisticscode")) {
                        ClickStatUtil.stat(finalParams.get("appstatisticscode"));
                    }
                }
            });
        }
        // The new-install statistic is attempted on both paths, and also when the save request
        // failed.
        countNewInstallByWap(activityBase);
        return true;
    }

    private static boolean almanacIn(final Activity activityBase, String strUrl) {
        // No network call or repeat check is made. Instead, the clipboard is cleared on the UI
        // thread so that the same text does not match again on the next pass.
        if (!(strUrl.contains(".360doc.") && strUrl.contains("lan=cn") && strUrl.contains("op=openhuanglitab") && strUrl.contains("khd.aspx") && strUrl.contains("t="))) {
            return false;
        }
        appendLog("almanacIn1");
        MLog.d(TAG, "分享到微信的黄历图片扫码后打开APP黄历页");
        appendLog("almanacIn2");
        activityBase.runOnUiThread(() -> {
            CommClass.setClipboardText("");
            activityBase.startActivity(new Intent(activityBase, AlmanacActivity.class));
        });
        return true;
    }

    private static boolean scanIn(final Activity activityBase, String strUrl) {
        if (!(strUrl.contains(".360doc.") && strUrl.contains("lan=cn") && strUrl.contains("op=scanlogin") &&
                strUrl.contains("doccodetype=") && strUrl.contains("docunionid=") && strUrl.contains("t="))) {
            return false;
        }
        appendLog("scanIn1");
        MLog.d(TAG, "通过其他APP扫码,开启扫码结果页");
        String tempUrl = StringUtil.getUrl(strUrl);
        String url;
        // An unextractable URL still claims the clip.
        if (TextUtils.isEmpty(tempUrl)) {
            return true;
        }
        appendLog("scanIn2");
        url = tempUrl;
        // The clipboard is cleared before the result screen opens, and the full extracted URL is
        // passed as "result".
        activityBase.runOnUiThread(() -> {
            CommClass.setClipboardText("");
            if (!CommClass.isActivityAlive()) {
                activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
            }
            Intent intent = new Intent(activityBase, ScanResultActivity.class);
            intent.putExtra("result", url);
            intent.putExtra("startIntention", 1);
            activityBase.startActivity(intent);
        });
        return true;
    }

    private static boolean copyArticle(final Activity activityBase, final String strUrl) {
        // Follows the same flow as wapSaveIn, but with alltext=1 and type=1 in the server request.
        // On success it also records a fixed statistics code next to the optional code from the
        // link.
        if (strUrl.contains("&alltext=") && strUrl.contains("&from=") && strUrl.contains("&t=") &&
                strUrl.contains("&artid=") && strUrl.contains("&type=")) {
            appendLog("copyArticle1");
            if (!SettingHelper.getUserID().equals("0")) {
                appendLog("copyArticle2");
                return true;
            }
            if (activityBase instanceof LoginBack) {
                appendLog("copyArticle3");
                return true;
            }
            MLog.d(TAG, "一键复制全文");
            String url = StringUtil.getUrl(strUrl);
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            appendLog("copyArticle4");
            final Map<String, String> params = StringUtil.getUrlParams(url);
            if (!(TextUtils.equals("1", params.get("alltext")) &&
                    TextUtils.equals("wap", params.get("from")) && !TextUtils.isEmpty(params.get("t")) && Long.parseLong(params.get("t")) > 0
                    && !TextUtils.isEmpty(params.get("artid")) && Long.parseLong(params.get("artid")) > 0
                    && !TextUtils.isEmpty(params.get("code")) && !TextUtils.isEmpty(params.get("type")) && Integer.parseInt(params.get("type")) > 0)) {
                return false;
            }
            appendLog("copyArticle5");
            String api = "/ajax/user.ashx?" + CommClass.urlparam
                    + "&op=wapcopyopenapp&t=" + params.get("t")
                    + "&code=" + params.get("code") + "&type=1";
            String data = RequestServerUtil.GetDataString(api, false);
            // An empty response or "-2000" returns false, so later handlers still run.
            if (TextUtils.isEmpty(data)
                    || TextUtils.equals(data, "-2000")) {
                return false;
            }
            try {
                appendLog("copyArticle6:" + data);
                final JSONObject jsonObject = new JSONObject(data);
                final int status = jsonObject.getInt("status");
                if (status == 1) {
                    appendLog("copyArticle7");
                    final String data_ = data;
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!CommClass.isActivityAlive()) {
                                activityBase.startActivity(new Intent(activityBase, ReadRoomActivity.class));
                            }
                            WapLoginModel wapLoginModel = JSON.parseObject(data_, WapLoginModel.class);
                            wapLoginModel.setLoginType(Integer.parseInt(params.get("type")));
                            Intent intent = new Intent(activityBase, LoginBack.class);
                            intent.putExtra("wapLoginModel", wapLoginModel);
                            intent.putExtra("startIntention", 1);
                            activityBase.startActivity(intent);
                            ClickStatUtil.stat("56-2-14");
                            if (params.containsKey("appstatisticscode")) {
                                ClickStatUtil.stat(params.get("appstatisticscode"));
                            }
                        }
                    });
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                appendLog("copyArticle8:" + ex.getMessage());
            }
        }
        return false;
    }


    private static boolean claw(final Activity activityBase, String strUrl, final boolean toForeground) {
        // Guests never reach the claw screen from here.
        if (CommClass.isGuest()) {
            return false;
        }
        appendLog("claw1");
        WeiXinCheckClipboard clipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
        appendLog("claw2");
        // The second argument is false here and true in checkClipBoardOnly. Only results 1 and 2
        // open ClawActivity, and the value is passed on as "type".
        int isUrl = clipboard.checkClipboardToolBar(strUrl, false);
        if (isUrl != 1 && 2 != isUrl) {
            return false;
        }
        appendLog("claw3:" + isUrl);
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is alive, MyLibraryActivity is started first, not ReadRoomActivity
                // as in the other handlers.
                if (!CommClass.isActivityAlive()) {
                    activityBase.startActivity(new Intent(activityBase, MyLibraryActivity.class));
                }
                Intent intent1 = new Intent(MyApplication.getMyApplication(), ClawActivity.class);
                intent1.putExtra("text", strUrl);
                intent1.putExtra("type", isUrl);
                intent1.putExtra("popType", 2);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startIntention is set only on the cold-start path, where toForeground is false.
                if (!toForeground) {
                    intent1.putExtra("startIntention", 1);
                }
                activityBase.startActivity(intent1);
            }
        });
        return true;
    }


    private static boolean checkLock(final Activity activity,boolean checkLock) {
        appendLog("checkLock1");
        String appLock = SettingHelper.getInstance().ReadItem("appLock_" + SettingHelper.getUserID());
        // The lock screen is shown only when all four hold: lock checking requested, VIP, a
        // non-empty per-user appLock value, and clawShowed false.
        if (checkLock && CommClass.isVip() && !TextUtils.isEmpty(appLock) && !clawShowed) {
            appendLog("checkLock2");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EXTRA_BLOCK", true);
                    bundle.putBoolean("EXTRA_SHOW_FORGET", true);
                    // The receiver runs on the main looper. Only RESULT_OK continues to the
                    // young-mode check, so any other result code ends the chain there.
                    bundle.putParcelable("EXTRA_RESULT_RECEIVER", new ResultReceiver(new Handler(Looper.getMainLooper())) {
                        @Override
                        public void onReceiveResult(int resultCode, Bundle resultData) {
                            super.onReceiveResult(resultCode, resultData);
                            if (resultCode == Activity.RESULT_OK) {
                                checkYoungMode(activity);
                            }
                        }
                    });
                    CheckLockActivity.Companion.startCheckLock(activity, bundle);
                }
            });
            // Returning true tells doOtherThings to skip the foreground ad.
            return true;
        }
        appendLog("checkLock3");
        // Without a lock screen, young mode is checked at once. Its return value is not used.
        checkYoungMode(activity);
        return false;
    }


    /**
     * Runs synchronously on the calling thread. It has no privacy wait, does not write to the log
     * buffer and takes no action; it only reports whether the clipboard holds claw content. User
     * ID "0" always gives false, and an already open ClawActivity gives true before the clipboard
     * is read.
     */
    public static boolean checkClipBoardOnly() {
        try {
            MLog.i(TAG, "checkClipBoardOnly-start(entranceType:-1):" + SettingHelper.getUserID());
            if (SettingHelper.getUserID().equals("0")) {
                return false;
            }
            if (MyActivityManager.getInstance().exists(ClawActivity.class)) {
                MLog.i(TAG, "checkClipBoardOnly-摘取页已开启");
                return true;
            }
            ClipboardManager cm = (ClipboardManager) MyApplication.getMyApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                MLog.i(TAG, "checkClipBoardOnly-cm=null");
                return false;
            }
            ClipData clipData = cm.getPrimaryClip();
            if (clipData == null || clipData.getItemCount() == 0) {
                MLog.i(TAG, "checkClipBoardOnly-clipData=null");
                return false;
            }
            if (clipData.getDescription() != null &&
                    TextUtils.equals(clipData.getDescription().getLabel(), CommClass.getPackageName())) {
                MLog.i(TAG, "checkClipBoardOnly-app内复制的，不摘取");
                return false;
            }
            CharSequence text = clipData.getItemAt(0).getText();
            if (TextUtils.isEmpty(text)) {
                MLog.d(TAG, "checkClipBoardOnly-无内容不摘取");
                return false;
            }
            String strUrl = text.toString();
            if (TextUtils.isEmpty(strUrl.trim())) {
                MLog.d(TAG, "checkClipBoardOnly-无内容不摘取");
                return false;
            }
            MLog.d(TAG, "checkClipBoardOnly-剪切板：" + strUrl);
            //如果是360文章页 就不打开摘取了
            if ((strUrl.contains(".360doc.")) && (strUrl.contains("&shareapp=1")) && (strUrl.contains("&from=")) && (strUrl.contains("&artid=")) && (strUrl.contains("&t="))) {
                MLog.d(TAG, "checkClipBoardOnly-wap引流,开启文章页");
                return false;
            }

            // Only the tool-bar results 1 and 2 count as claw content. Every other value gives
            // false.
            int type = Doc360Service.GetInstanceWeiXinCheckClipboard().checkClipboardToolBar(strUrl, true);
            MLog.d(TAG, "checkClipBoardOnly-type=" + type);
            if (type == 1 || type == 2) {
                MLog.d(TAG, "checkClipBoardOnly-摘取文章 随笔");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            MLog.i(TAG, "checkClipBoardOnly-end");
        }
    }


    private static void countNewInstallByWap(final Activity activityBase) {
        // Reported at most once per process, only on a new install and only while online.
        if (!MyApplication.getMyApplication().isNewInstall()) {
            return;
        }
        if (countWap) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            return;
        }
        // Sends the screen size, for example width=1080&height=2340. countWap is set only after
        // the request returns without throwing, so a failed request can be sent again by a later
        // call.
        MyApplication.executeInThreadPool(() -> {
            try {
                DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();
                String api = "/ajax/statistic.ashx?" + CommClass.urlparam + "&op=newuserfromwap&width="
                        + dm.widthPixels + "&height=" + dm.heightPixels;
                RequestServerUtil.GetDataString(api, false);
                countWap = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

}

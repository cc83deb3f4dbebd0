/*
 * Decides whether to show a server-configured image popup when an activity opens, then tells a
 * listener whether one was shown. check() first filters out offline devices, user ID "0" and the
 * first few launches. It then fetches the activity list on a thread pool and hands it to the UI
 * thread. dealData, checkClicked and checkPopType walk the list by index, each moving on through
 * dealData(index + 1), until an entry passes the user-type, clicked and frequency rules and
 * showDialog displays it. The result field starts at 0 and becomes 1 once a dialog is shown, and
 * dispatchNext delivers it on the UI thread.
 */
package com.obvetro.client.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.widget.api.OnResultListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class CheckActivityUtil {

    /**
     * Supplies the UI thread, the key-value store sh, the user ID and the dialog bookkeeping used
     * throughout the check.
     */
    private ActivityBase activityBase;

    /**
     * Receives the outcome when the chain ends: 0 when nothing was shown, 1 after a dialog has
     * been displayed.
     */
    private OnResultListener doNext;

    /**
     * Set to 1 only in showDialog after dialog.show() returns; every earlier exit reports the
     * initial 0.
     */
    private int result = 0;

    /**
     * Static, so it lives for the whole process and is shared by every instance; it limits popType
     * 3 entries to at most one show per process run, whatever the stored history says.
     */
    private static List<String> hasShowed = new ArrayList<>();

    private CheckActivityUtil(ActivityBase activityBase,
                              OnResultListener doNext) {
        this.activityBase = activityBase;
        this.doNext = doNext;
    }

    /**
     * Posts to the UI thread so the listener always runs there, whether this is called from the
     * pool thread in check() or from UI-thread code.
     */
    private void dispatchNext() {
        activityBase.runOnUiThread(() -> {
            if (doNext != null) {
                doNext.onResult(result);
            }
        });
    }

    /**
     * Returns a fresh object on every call, so result and listener are never shared between
     * checks; only the static hasShowed list is.
     */
    public static CheckActivityUtil getInstance(ActivityBase activityBase,
                                                OnResultListener doNext) {
        return new CheckActivityUtil(activityBase, doNext);
    }

    public void check() {
        // Each early exit still calls dispatchNext, so the listener hears back with result 0 even
        // when nothing is fetched.
        if (!NetworkManager.isConnection()) {
            dispatchNext();
            return;
        }

        if (activityBase.userID.equals("0")) {
            dispatchNext();
            return;
        }

        // openTimes is stored as a string, and a missing or empty value counts as 0. Popups are
        // considered only once the stored count is 4 or more.
        String openTimes = activityBase.sh.ReadItem("openTimes");
        int times = Integer.parseInt(TextUtils.isEmpty(openTimes) ? "0"
                : openTimes);
        if (times <= 3) {
            dispatchNext();
            return;
        }

        // Network I/O runs off the UI thread; every failure branch inside calls dispatchNext,
        // which posts back to the UI thread itself.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host) + "/ajax/marketactivity.ashx?" + CommClass.urlparam + "&op=getactivityinfo", false);
                    // An empty body or the literal "-2000" is treated as a failed request and ends
                    // the check with result 0.
                    if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                        JSONObject responseJson = new JSONObject(response);
                        int status = responseJson.getInt("status");
                        if (status == 1) {
                            // fastjson fills Model through its setters from the listitem array.
                            // The server's order is the priority order, because the first entry
                            // that qualifies is the one shown.
                            List<Model> models = JSON.parseArray(responseJson.getString("listitem"), Model.class);
                            if (models.size() > 0) {
                                // dealData and everything after it read the local user record and
                                // the store and create dialogs, so they run on the UI thread.
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dealData(0, models);
                                    }
                                });
                            } else {
                                dispatchNext();
                            }
                        } else {
                            dispatchNext();
                        }
                    } else {
                        dispatchNext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dispatchNext();
                }
            }
        });
    }

    /**
     * Runs each step of the walk. An index past the end means no entry qualified, so the listener
     * is told with the current result.
     */
    private void dealData(int index, List<Model> models) {
        try {
            if (index >= models.size()) {
                dispatchNext();
                return;
            }
            Model model = models.get(index);
            boolean isSuitPopUserType = false;
            // Example: an entry with popUserType 1 is kept for a user with vipLevel 2 and
            // vipIsExpired 0, and skipped when vipIsExpired is 1. Any nonzero value other than 1
            // falls into the else branch and is treated like 2.
            if (model.getPopUserType() != 0) {
                // The local user record may be null; the checks below treat null as a non-paying
                // user.
                UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(((ActivityBase) activityBase).userID);
                if (model.getPopUserType() == 1) { // 只弹给付费用户
                    if (userInfoModel != null && userInfoModel.getVipLevel() > 0
                            && userInfoModel.getVipIsExpired() == 0) {
                        isSuitPopUserType = true;
                    }
                } else { // 只弹给非付费用户，用户未登录也算
                    if (userInfoModel == null || userInfoModel.getVipLevel() == 0
                            || userInfoModel.getVipIsExpired() == 1) {
                        isSuitPopUserType = true;
                    }
                }
            } else {
                isSuitPopUserType = true;
            }

            if (isSuitPopUserType) {
                checkClicked(index, models);
            } else {
                // Skipping recurses with the next index, so call depth grows with the number of
                // entries passed over.
                dealData(index + 1, models);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When alertAfterClick is 0, an entry whose image this user already tapped is skipped. The key
     * includes the user ID, so another account on the same device still sees it. Any other
     * alertAfterClick value goes straight to the frequency check.
     */
    private void checkClicked(int index, List<Model> models) {
        Model model = models.get(index);
        if (model.getAlertAfterClick() == 0) {
            String saveKey = "appactivityclick_" + model.getId() + "_" + activityBase.userID;
            String hasClicked = activityBase.sh.ReadItem(saveKey);
            if (!TextUtils.isEmpty(hasClicked)) { // 已经点击过，不弹窗了
                dealData(index + 1, models);
            } else {
                checkPopType(index, models);
            }
        } else {
            checkPopType(index, models);
        }
    }

    /**
     * Applies the popType frequency rule under the key appactivity_<id>. That key holds no user
     * ID, so all accounts on the device share it. Each branch that shows the dialog writes its
     * timestamp first, and unknown popType values are skipped.
     */
    private void checkPopType(int index, List<Model> models) {
        Model model = models.get(index);
        String saveKey = "appactivity_" + model.getId();
        if (model.getPopType() == 3) { // 随到随弹，每次运行只弹一次
            if (hasShowed.contains(saveKey)) {// 本次弹过了
                dealData(index + 1, models);
            } else {
                // Marked as shown before the dialog is built, so a failure inside showDialog still
                // counts for this run.
                hasShowed.add(saveKey);
                // Each display appends a millisecond timestamp to the comma-separated history;
                // this branch does not read that history to decide.
                String savedTime = activityBase.sh.ReadItem(saveKey);
                if (TextUtils.isEmpty(savedTime)) {
                    savedTime = Long.toString(System.currentTimeMillis());
                } else {
                    savedTime = savedTime + "," + System.currentTimeMillis();
                }
                activityBase.sh.WriteItem(saveKey, savedTime);
                showDialog(index, models);
            }
        } else if (model.getPopType() == 1) { // 指定时间段内每人弹一次
            long now = System.currentTimeMillis();
            // startTime and endTime are compared directly with System.currentTimeMillis(), so they
            // are epoch milliseconds, and both ends of the window are inclusive.
            if (now >= model.getStartTime() && now <= model.getEndTime()) { // 在弹窗时间段内
                String savedTime = activityBase.sh.ReadItem(saveKey);
                if (TextUtils.isEmpty(savedTime)) { //从来没弹过
                    savedTime = Long.toString(now);
                    activityBase.sh.WriteItem(saveKey, savedTime);
                    showDialog(index, models);
                } else {
                    dealData(index + 1, models);
                }
            } else {
                dealData(index + 1, models);
            }
        } else if (model.getPopType() == 2) { // 指定时间段内指定时间内每人弹1次
            long now = System.currentTimeMillis();
            if (now >= model.getStartTime() && now <= model.getEndTime()) { // 在弹窗时间段内
                String savedTime = activityBase.sh.ReadItem(saveKey);
                if (TextUtils.isEmpty(savedTime)) {
                    savedTime = Long.toString(now);
                    activityBase.sh.WriteItem(saveKey, savedTime);
                    showDialog(index, models);
                } else {
                    // The stored value is a comma-separated list of show times, and its length
                    // counts the days already shown. Example: durationDays 3 with stored "t1,t2"
                    // gives length 2, so one more show is allowed on a later calendar day. After
                    // that the list has 3 items and the entry is skipped for the rest of the
                    // window.
                    String[] timeArr = savedTime.split(",");
                    if (timeArr.length < model.getDurationDays()) {
                        long lastPopupTime = Long.parseLong(timeArr[timeArr.length - 1]);
                        Calendar lastCalendar = Calendar.getInstance();
                        lastCalendar.setTimeInMillis(lastPopupTime);
                        Calendar nowCalendar = Calendar.getInstance();
                        nowCalendar.setTimeInMillis(now);
                        // Same day means the same year, month and day-of-month in the device's
                        // default time zone, not a 24-hour gap.
                        if (lastCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                                && lastCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                                && lastCalendar.get(Calendar.DAY_OF_MONTH) == nowCalendar.get(Calendar.DAY_OF_MONTH)) {
                            dealData(index + 1, models);
                        } else { // 不是同一天，可以弹
                            savedTime = savedTime + "," + now;
                            activityBase.sh.WriteItem(saveKey, savedTime);
                            showDialog(index, models);
                        }
                    } else {
                        dealData(index + 1, models);
                    }
                }
            } else {
                dealData(index + 1, models);
            }
        } else if (model.getPopType() == 4) { // 指定时间段内指定间隔每人弹1次
            long now = System.currentTimeMillis();
            if (now >= model.getStartTime() && now <= model.getEndTime()) { // 在弹窗时间段内
                String savedTime = activityBase.sh.ReadItem(saveKey);
                if (TextUtils.isEmpty(savedTime)) {
                    savedTime = Long.toString(now);
                    activityBase.sh.WriteItem(saveKey, savedTime);
                    showDialog(index, models);
                } else {
                    // Here the stored value is a single timestamp, because this branch overwrites
                    // it instead of appending.
                    long lastPopupTime = Long.parseLong(savedTime);
                    Calendar lastCalendar = Calendar.getInstance();
                    lastCalendar.setTimeInMillis(lastPopupTime);
                    // Adds intervalDays + 1 calendar days. Example: intervalDays 2 with a last
                    // show on day 0 at 10:00 gives day 3 at 10:00, so the next show needs a time
                    // later than that.
                    lastCalendar.add(Calendar.DATE, model.getIntervalDays() + 1);
                    //上次弹窗的时间+间隔时长，比现在的时间早则弹
                    if (now > lastCalendar.getTimeInMillis()) {
                        savedTime = Long.toString(now);
                        activityBase.sh.WriteItem(saveKey, savedTime);
                        showDialog(index, models);
                    } else {
                        dealData(index + 1, models);
                    }
                }
            } else {
                dealData(index + 1, models);
            }
        } else {
            dealData(index + 1, models);
        }
    }

    /**
     * Builds and shows the dialog for one entry. Closing with the close button or the back key
     * cancels the dialog, and the cancel listener continues the walk at the next entry. An
     * exception while building also skips to the next entry.
     */
    private void showDialog(final int index, final List<Model> models) {
        try {
            if (index >= models.size()) {
                dispatchNext();
                return;
            }
            StatManager.INSTANCE.statPage("a35-p0", activityBase.getStatCode());
            Model model = models.get(index);
            Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dealData(index + 1, models);
                }
            });
            View view = activityBase.getLayoutInflater().inflate(
                    R.layout.layout_activity_dialog, null);
            dialog.setContentView(view);
            ImageView ivContent = view.findViewById(R.id.iv_content);
            ImageView ivClose = view.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatManager.INSTANCE.statClick("a35-p0-b1");
                    dialog.cancel();
                }
            });
            // Image width is the screen width less 76dp, and height is width * 4 / 3 in integer
            // arithmetic. Example: if 76dp is 228px on a 1080px-wide screen, the image is 852 by
            // 1136 px.
            int imgWidth = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 76);
            // 只支持竖的图
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth * 4 / 3);
            ivContent.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(model.getImagePath(), ivContent);
            ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickStatUtil.stat("52-1-9");
                    // The click is recorded before the URL is handled, so an entry with
                    // alertAfterClick 0 is skipped next time even when its URL is empty or
                    // unrecognised.
                    String saveKey = "appactivityclick_" + model.getId() + "_" + activityBase.userID;
                    activityBase.sh.WriteItem(saveKey, "1");
                    String url = model.getUrl();
                    // With no URL, cancelling fires the cancel listener, so the walk goes on to
                    // the next entry.
                    if (TextUtils.isEmpty(url)) {
                        dialog.cancel();
                        return;
                    }
                    try {
                        // The URL prefix picks the destination. http links open in the in-app
                        // browser, and open_in_app_ prefixes map to screens, taking an ID from the
                        // text after the prefix where one is needed.
                        if (url.startsWith("http")) {
                            Intent intent = new Intent();
                            intent.putExtra("frompage", "bookbanner");
                            intent.putExtra("url", url);
                            intent.setClass(activityBase,
                                    BrowserActivity.class);
                            activityBase.startActivity(intent);
                        } else if (url.startsWith("open_in_app_ebook_")) {
                            String ebookId = url.replace("open_in_app_ebook_", "");
                            Intent intent = new Intent(
                                    activityBase,
                                    BookDetailsActivity.class);
                            intent.putExtra("producttype", 1);
                            // parseLong throws on a non-numeric ID; the outer catch logs it and
                            // leaves the dialog open.
                            intent.putExtra("productid", Long.parseLong(ebookId));
                            activityBase.startActivity(intent);
                        } else if (url.startsWith("open_in_app_vip")) {
                            VipDetailsActivity.startVipDetailsActivityWithFrom(activityBase, 230, new ChannelInfoModel("a1-5"));
                        } else if (url.startsWith("open_in_app_fileclear")) {
                            activityBase.startActivity(FileClearActivity.class);
                        } else if (url.startsWith("open_in_app_verifycenter")) {
                            activityBase.startActivity(VerifyCenterActivity.class);
                        } else if (url.startsWith("open_in_app_orgpurse")) {
                            activityBase.startActivity(OrganizationWithdrawActivity.class);
                        } else if (url.startsWith("open_in_app_article_")) {
                            String articleId = url.replace("open_in_app_article_", "");
                            Intent intent = new Intent();
                            intent.putExtra("art", "hslibrary");
                            intent.putExtra("artID", articleId);
                            intent.putExtra("itemid", articleId);
                            intent.putExtra("cid", "-60");
                            intent.putExtra("fatherActivityName", "");
                            intent.putExtra("cFrom", "search");
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                        } else if (url.startsWith("open_in_app_bookstore_class_")) {
                            //TODO:之后再说
                        } else if (url.startsWith("open_in_app_member_activity")) {
                            activityBase.startActivity(VipPromoteActivity.class);
                        } else {
                            // An unrecognised URL returns without closing the dialog.
                            return;
                        }
                        // After a launch the dialog is dismissed 2 seconds later. dismiss() does
                        // not fire the cancel listener, so on this path the walk stops at this
                        // entry and dispatchNext is not called from here.
                        activityBase.handlerTiShi.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            // pushDialog registers the dialog with the activity, and the dismiss listener below
            // removes it. Cancel also ends in dismiss, so both ways of closing unregister it.
            activityBase.pushDialog(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface pDialog) {
                    activityBase.removeDialog(dialog);
                }
            });
            dialog.show();
            // Set only after show() returns. If show() throws, the catch moves on to the next
            // entry and result keeps its old value.
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            dealData(index + 1, models);
        }
    }

    /**
     * Holds one server activity entry, filled by fastjson from the listitem array through its
     * setters. The time and counter fields drive checkPopType, and popUserType drives dealData.
     */
    public static class Model {
        private String id;
        private String imagePath;
        private String url;
        private long startTime;
        private long endTime;
        private int popUserType; // 0：不限制，1：只弹给付费用户，2: 只弹给非付费用户，用户未登录也算
        private int popType; // 1：指定时间段内每个用户只弹1次，2：指定时间段内，指定时间范围内每人每天弹1次，3：随到随弹，每次运行只弹一次，4：指定时间段内，指定间隔天数后每人重复弹出一次
        private int durationDays; // 持续天数，在指定durationDays天内每天弹1次
        private int alertAfterClick; // 点击后不再弹窗,0：点击后不再弹窗，1：点击后仍然弹窗
        private int intervalDays; // 间隔天数，当popType选择4时有用。每人弹窗提醒间隔天数

        public int getIntervalDays() {
            return intervalDays;
        }

        public void setIntervalDays(int intervalDays) {
            this.intervalDays = intervalDays;
        }

        public int getAlertAfterClick() {
            return alertAfterClick;
        }

        public void setAlertAfterClick(int alertAfterClick) {
            this.alertAfterClick = alertAfterClick;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public int getPopUserType() {
            return popUserType;
        }

        public void setPopUserType(int popUserType) {
            this.popUserType = popUserType;
        }

        public int getPopType() {
            return popType;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public int getDurationDays() {
            return durationDays;
        }

        public void setDurationDays(int durationDays) {
            this.durationDays = durationDays;
        }

    }
}

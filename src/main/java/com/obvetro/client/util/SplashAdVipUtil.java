/*
 * Decides after the splash screen whether to open a VIP purchase dialog, and tells the caller
 * through doNext: 0 when nothing is shown, 1 when the shown dialog is cancelled. A chain of gates,
 * each of which ends early with 0, checks the open count, a guest user, VIP state, a stored flag
 * and a per-user splash-ad marker, all read from the activity's SettingHelper. Past those gates,
 * the per-user last prompt time sets the next allowed day. That day is one day ahead if the splash
 * close button was clicked, and eight days ahead otherwise.
 */
package com.obvetro.client.util;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.api.OnResultListener;

import java.util.Calendar;

/**
 * 开屏后陪看VIP
 * 点了开屏广告关闭按钮后一天提醒一次，否则间隔一周左右提醒一次。
 */
public class SplashAdVipUtil {

    /**
     * Chooses both the prompt interval and which dialog variant opens. This class only reads it.
     */
    public static boolean splashAdCloseClicked = false; //是否点开屏窗口广告关闭按钮

    /**
     * 检查是否陪看VIP
     */
    public static void check(ActivityBase activityBase, OnResultListener doNext) {
        try{
            String strOpenTimes = activityBase.sh.ReadItem("openTimes");
            //打开次数大于3次则提醒，首次打开，第二次打开，第三次打开不提醒
            int times = Integer.parseInt(TextUtils.isEmpty(strOpenTimes) ? "0" : strOpenTimes);
            // A missing count reads as 0, so counts 0 to 3 never prompt, and the later gates apply
            // from 4 on. A non-numeric count makes parseInt throw, and the catch then leaves
            // doNext uncalled.
            if (times <= 3) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            //游客则不提醒
            if (activityBase.userID.equals("0")) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            //是VIP则不提醒
            if (CommClass.isVip()) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            //没有配置不提醒
            String isShowMyLibraryAdLayer = activityBase.sh.ReadItem("isShowMyLibraryAdLayer");
            if (TextUtils.isEmpty(isShowMyLibraryAdLayer) || isShowMyLibraryAdLayer.equals("0")) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            //必须在首页打开广告后才弹出提醒
            String splashAdShowed = activityBase.sh.ReadItem("splashAdShowed_" + activityBase.userID);
            if (TextUtils.isEmpty(splashAdShowed)) {
                if (doNext != null) {
                    doNext.onResult(0);
                }
                return;
            }
            //如果点了开屏窗口广告关闭按钮，则一天一次
            String key = "showMyLibraryAdLayerLastTime_" + activityBase.userID;
            String strLastTime = activityBase.sh.ReadItem(key);
            long now = System.currentTimeMillis();
            // With no stored time, lmt stays equal to now, so the first check that passes the
            // gates always shows the dialog.
            long lmt = now;
            if (!TextUtils.isEmpty(strLastTime)) {
                long llt = Long.parseLong(strLastTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(llt);
                //按上次弹出的时间来计算间隔
                if (splashAdCloseClicked) {
                    calendar.add(Calendar.DATE, 1);    //一天一次
                } else {
                    calendar.add(Calendar.DATE, 8);    //一周一次
                }
                //计算下一次提醒的时间
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                // Truncating to local midnight counts the gap in calendar days. For example, a
                // prompt at 23:00 under the one-day rule allows the next one from 00:00 the
                // following day, an hour later. Under the eight-day rule, a prompt on the 3rd
                // allows the next one from midnight on the 11th.
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                lmt = calendar.getTimeInMillis();
            }

            if (lmt <= now) {
                // The time is stored before the dialog opens, so the interval starts even if the
                // dialog is closed at once.
                activityBase.sh.WriteItem(key, Long.toString(now));
                BuyVipDialog buyVipDialog = null;
                if (splashAdCloseClicked) {
                    buyVipDialog = new BuyVipDialog(activityBase, 240, new ChannelInfoModel("a5-7"));
                } else {
                    buyVipDialog = new BuyVipDialog(activityBase, 241, new ChannelInfoModel("a5-8"));
                }
                // The dialog is registered with the activity and removed again on dismiss.
                activityBase.pushDialog(buyVipDialog);
                final BuyVipDialog buyVipDialog2 = buyVipDialog;
                buyVipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activityBase.removeDialog(buyVipDialog2);
                    }
                });
                // Only a cancel reports 1. A dismiss that is not a cancel calls removeDialog but
                // never calls doNext.
                buyVipDialog.setOnCancelListener(dialog -> {
                    if (doNext != null) {
                        doNext.onResult(1);
                    }
                });
                buyVipDialog.show();
            } else {
                if (doNext != null) {
                    doNext.onResult(0);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Decides whether to show a real-name authentication popup and always hands control back to the
 * listener, except when an exception occurs before the background task starts. check() runs a few
 * quick local tests on the calling thread. It then fetches the server's decision on a pool thread
 * and either builds the dialog through showDialog() or ends through dispatchNext(). Each path ends
 * with one listener call: 0 when no popup appears, and 1 when the popup is cancelled. A per-user
 * timestamp in SettingHelper limits how often the server is asked.
 */
package com.obvetro.client.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.widget.api.OnResultListener;

import org.json.JSONObject;

/**
 * @Description 实名弹窗 活动
 */
public class RealNameCheckUtil {

    private ActivityBase activityBase;
    /**
     * Receives 0 when the flow ends without the popup and 1 when the popup is cancelled; when
     * null, no one is told.
     */
    private OnResultListener doNext;

    private RealNameCheckUtil(ActivityBase activityBase, OnResultListener doNext) {
        this.activityBase = activityBase;
        this.doNext = doNext;
    }


    /**
     * Returns a new object on each call, so every check() runs with the activity and listener
     * given here and nothing is shared between instances.
     */
    public static final RealNameCheckUtil getInstance(ActivityBase activityBase, OnResultListener doNext) {
        return new RealNameCheckUtil(activityBase, doNext);
    }

    public void check() {
        try {
            // Unlike the later exits, this one calls the listener directly on the calling thread
            // instead of posting it to the UI thread.
            if (ToForegroundUtil.checkClipBoardOnly()){
                if (doNext != null) doNext.onResult(0);
                return;
            }
            if (!NetworkManager.isConnection()) {
                dispatchNext(0);
                return;
            }
            // An id of "0" skips the popup, as in ReceiveCouponTask where only other ids count as
            // logged in.
            if (activityBase.userID.equals("0")) {
                dispatchNext(0);
                return;
            }

            // The stored value is the earliest time, in epoch milliseconds, at which this user's
            // server check may run again. A missing value or a past time lets the check go ahead.
            // A non-numeric value makes parseLong throw into the outer catch.
            String time = SettingHelper.getInstance().ReadItem("showRealNameDialogTime_" + activityBase.userID);
            boolean isDoTask = TextUtils.isEmpty(time) || Long.parseLong(time) <= System.currentTimeMillis();
            if (!isDoTask) {
                dispatchNext(0);
                return;
            }
            // The request runs off the UI thread, and every exit inside it reaches the UI thread
            // through dispatchNext or showDialog.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String responseString = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=getuserisactivityapp", true);

                        if (!TextUtils.isEmpty(responseString) && !responseString.equals("-2000")) {
                            JSONObject jb = new JSONObject(responseString);
                            if (jb.getInt("status") == 1) {
                                int intervalHours = jb.getInt("intervalhours");
                                // The next allowed time is written on every status-1 reply, before
                                // the show decision, so a reply with isshowactivity 0 also
                                // postpones the next query. The 60L keeps the product in long:
                                // intervalhours 24 gives now plus 86,400,000 ms.
                                SettingHelper.getInstance().WriteItem("showRealNameDialogTime_" + activityBase.userID, System.currentTimeMillis() + intervalHours * 60L * 60 * 1000 + "");
                                boolean isShowAc = jb.getInt("isshowactivity") == 1;
                                if (isShowAc) {
                                    showDialog();
                                } else {
                                    dispatchNext(0);
                                }
                            } else {
                                dispatchNext(0);
                            }
                        } else {
                            dispatchNext(0);
                        }
                    } catch (Exception e) {
                        // A reply missing one of the expected keys lands here, and the flow
                        // continues with 0.
                        e.printStackTrace();
                        dispatchNext(0);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the result to the UI thread, so listeners may touch views whichever thread finished
     * the check.
     */
    private void dispatchNext(int status) {
        activityBase.runOnUiThread(() -> {
            if (doNext != null) doNext.onResult(status);
        });
    }


    private void showDialog() {
        try {
            activityBase.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ClickStatUtil.stat("56-4-1");
                        // Uses the comment_dialog style; the window is stretched to match its
                        // parent further down.
                        Dialog randomInviteCodeDialog = new Dialog(activityBase, R.style.comment_dialog);

                        // The close icon and the back key both end here, and each reports 1.
                        randomInviteCodeDialog.setOnCancelListener(dialog -> {
                            // 统计一下
                            ClickStatUtil.stat("56-4-3");
                            dispatchNext(1);
                        });

                        View contentView = activityBase.getLayoutInflater().inflate(R.layout.dialog_real_name, null);

                        TextView tvGo = contentView.findViewById(R.id.tv_go);
                        TextView tvTip = contentView.findViewById(R.id.tv_tip);
                        AppCompatImageView ivClose = contentView.findViewById(R.id.iv_close);

                        // Opening the authentication screen leaves the popup open, so no result is
                        // dispatched on this path until the popup is cancelled.
                        tvGo.setOnClickListener(v -> {
                            // 统计一下
                            ClickStatUtil.stat("56-4-2");
                            activityBase.startActivity(SetRealNameAuthenticActivity.class);
                        });
                        tvTip.setOnClickListener(v -> {
                            // 统计一下
                            ClickStatUtil.stat("56-4-4");
                            activityBase.startActivity(VerifyCenterActivity.class);
                        });
                        // Calls cancel() rather than dismiss() so the cancel listener above runs
                        // and the flow continues with 1.
                        ivClose.setOnClickListener(v -> randomInviteCodeDialog.cancel());

                        randomInviteCodeDialog.setContentView(contentView);
                        Window dialogWindow = randomInviteCodeDialog.getWindow();
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
                        dialogWindow.setGravity(Gravity.CENTER);
                        dialogWindow.setAttributes(lp);
                        // pushDialog registers the dialog with the activity. The dismiss listener
                        // below removes it, and a cancel also ends in a dismiss, so registration
                        // and removal stay paired.
                        activityBase.pushDialog(randomInviteCodeDialog);
                        randomInviteCodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                activityBase.removeDialog(randomInviteCodeDialog);
                            }
                        });
                        randomInviteCodeDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Holds the state shared with ReceiveCouponTask. The task fills listItemTemp and bgUrl on a worker
 * thread and posts message 1 to handler. The handler runs on the main looper and builds a
 * CouponDialog, or reports 0 when the coupon list is empty or null. Results reach the listener on
 * the UI thread through dispatchNext.
 */
package com.obvetro.client.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookCouponModel;
import com.obvetro.client.widget.CouponDialog;
import com.obvetro.client.widget.api.OnResultListener;

import java.util.List;

public class ReceiveCouponUtil {

    /**
     * @Description 领卡券 活动
     */

    private ActivityBase activityBase;
    private OnResultListener doNext;


    private ReceiveCouponUtil(ActivityBase activityBase, OnResultListener doNext) {
        this.activityBase = activityBase;
        this.doNext = doNext;
    }


    public static ReceiveCouponUtil getInstance(ActivityBase activityBase, OnResultListener doNext) {
        return new ReceiveCouponUtil(activityBase, doNext);
    }


    public void getCoupons() {
    }


    /**
     * Package-private so ReceiveCouponTask can end the flow. Status 1 comes only from cancelling
     * the coupon dialog; every other exit sends 0.
     */
    final void dispatchNext(int status) {
        activityBase.runOnUiThread(() -> {
            if (doNext != null) doNext.onResult(status);
        });
    }

    /**
     * Written by ReceiveCouponTask before it sends message 1, then read by handler.
     */
    List<BookCouponModel> listItemTemp;
    String bgUrl;


    /**
     * Bound to the main looper, so the dialog is built on the UI thread whichever thread sent the
     * message. Messages other than 1 are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (msg.what == 1) {

                    if (listItemTemp != null && listItemTemp.size() > 0) {
                        new CouponDialog(activityBase, listItemTemp, bgUrl).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dispatchNext(1);
                            }
                        });
                    } else {
                        dispatchNext(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}

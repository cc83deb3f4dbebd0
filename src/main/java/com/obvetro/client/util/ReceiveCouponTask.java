/*
 * Runs on a worker thread to ask the product server to hand out coupons. It then either passes the
 * parsed coupons to its ReceiveCouponUtil owner for display or tells the owner to continue with 0.
 * Signed-in users are always asked; guests are asked only until a successful reply sets the
 * receivecoupon flag to 1. On success, the owner's listItemTemp and bgUrl are filled before
 * message 1 goes to the owner's main-thread handler, which reads them.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookCouponModel;

import org.json.JSONObject;

class ReceiveCouponTask implements Runnable {

    final ReceiveCouponUtil owner;

    ReceiveCouponTask(final ReceiveCouponUtil owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {

            String userID = SettingHelper.getInstance().ReadItem("userid");

            String hasReceiveCoupon;
            // Signed-in users skip the stored flag, so they send the request every time.
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) { // 已登录
                hasReceiveCoupon = "0";
            } else {
                hasReceiveCoupon = SettingHelper.getInstance().ReadItem("receivecoupon");
                if (TextUtils.isEmpty(hasReceiveCoupon)) {
                    hasReceiveCoupon = "0";
                }
            }

            if (hasReceiveCoupon.equals("0")) {

                String responseString = RequestServerUtil.GetDataStringSupportPostGuest(MyApplication.getMyApplication().getResources().getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=receivecoupon", "", true);

                if (!TextUtils.isEmpty(responseString) && !responseString.equals("-2000")) {
                    JSONObject jb = new JSONObject(responseString);

                    if (jb.getInt("status") == 1) {
                        // The flag is written on every success, but only the guest branch above
                        // reads it.
                        SettingHelper.getInstance().WriteItem("receivecoupon", "1");
                        String couponitemStr = jb.getString("couponitem");
                        owner.listItemTemp = JSON.parseArray(couponitemStr, BookCouponModel.class);
                        owner.bgUrl = jb.getString("imagepath");
                        owner.handler.sendEmptyMessage(1);
                    } else {
                        owner.dispatchNext(0);
                    }

                } else {
                    owner.dispatchNext(0);
                }
            } else {
                owner.dispatchNext(0);
            }

        } catch (Exception e) {
            // An exception here moves on to the next step.
            e.printStackTrace();
            owner.dispatchNext(0);
        }
    }


}

/*
 * Starts a VIP purchase through one of three routes picked by a numeric pay type: account balance,
 * WeChat Pay or Alipay. Progress goes to a single OnPayListener. Each route posts an order request
 * to the account API. A balance payment finishes on the server response. The two third-party
 * routes pass the returned order data to the payment SDK and remember the server order id. That
 * id, with the stored pay type, is later used by checkPayResult to ask whether the order is paid
 * and by cancelOrder to cancel it, while the Alipay SDK result status decides whether
 * onActivityResume runs that query.
 */
package com.obvetro.client.widget;

import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.PayOrderVipModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

/**
 * 1. 微信支付
 * 2. 支付宝支付
 * 3. 余额支付
 */
public class BuyVipProxy {
    /**
     * Set only by the Alipay route, on the UI thread, from the SDK result map; it stays null for
     * the other routes, which makes onActivityResume run a result query.
     */
    public String resultStatus;
    private ActivityBase activityBase;
    private OnPayListener onPayListener;
    private int payType;
    /**
     * Server order id from the last successful WeChat or Alipay order response; it is empty until
     * one arrives and is shared by checkPayResult and cancelOrder.
     */
    private String orderID = "";
    /**
     * WeChat API client, registered in the constructor with the app id from resources and used by
     * payWx to send the payment request.
     */
    public IWXAPI api;

    public BuyVipProxy(ActivityBase activityBase) {
        this.activityBase = activityBase;
        api = WXAPIFactory.createWXAPI(activityBase, activityBase.getResources().getString(R.string.appid_weixinpay));
        api.registerApp(activityBase.getResources().getString(R.string.appid_weixinpay));
    }

    /**
     * Only one listener is kept; every route and the result query skip their callbacks while it is
     * null.
     */
    public void setOnPayListener(OnPayListener onPayListener) {
        this.onPayListener = onPayListener;
    }

    /**
     * Pay type codes are 1 balance, 3 WeChat and 4 Alipay; any other value is stored but sends
     * nothing. Preferential is used only by the third-party routes, while yearCardCoupon is sent
     * by all three.
     */
    public void toPay(int payType, boolean Preferential, boolean yearCardCoupon, PayOrderVipModel vipModel) {
        // Without a connection the listener gets error -100 and no request is made.
        if (!NetworkManager.isConnection()) {
            if (onPayListener != null) onPayListener.onError(-100, "当前网络异常，请稍后重试");
            return;
        }

        // Stored before dispatch because checkPayResult derives its query flag from it after the
        // payment returns.
        this.payType = payType;
        switch (payType) {
            case 1:
                payAccount(vipModel, yearCardCoupon);
                break;
            case 3:
                payWx(vipModel, Preferential, yearCardCoupon);
                break;
            case 4:
                payAli(vipModel, Preferential, yearCardCoupon);
                break;
        }
    }


    /**
     * 付款并打开等待支付中视图
     *
     * @param vipModel 实体
     */

    private void payWx(PayOrderVipModel vipModel, boolean Preferential, boolean yearCardCoupon) {
        // Checks for the WeChat package before any request; if it is absent the listener gets
        // error 10001 with requestId 0 and no loading state is shown.
        if (!CommClass.IsInstalledAPK("com.tencent.mm")) {
            generalOnError(10001, 0, "未安装微信客户端");
            return;
        }
        if (onPayListener != null) onPayListener.onLoading(1);
        HttpUtil.Builder builder = HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/PayHandler.ashx")
                .addGetParam("op", "vipthirdplatformpurchase")
                .addGetParam("paytype", "3")
                .addGetParam("payamount", String.valueOf(vipModel.getPayAmount()))
                .addGetParam("couponid", "-1")
                .addGetParam("vipid", String.valueOf(vipModel.getVipId()))//微信支付
                .addGetParam("cardid", String.valueOf(vipModel.getCardid()))
                .postUserCode(SettingHelper.getUserCode());

        // Channel fields are added only when the model carries channel info.
        if (vipModel.getChannelInfoModel() != null) {
            builder.addGetParam("channelcode", vipModel.getChannelInfoModel().channelCode);
            builder.addGetParam("articleid", vipModel.getChannelInfoModel().articleID);
            builder.addGetParam("bookid", vipModel.getChannelInfoModel().bookID);
        }

        // Preferential adds coupon type 1 and yearCardCoupon adds type 2 under the same key, so
        // both values are added when both flags are true.
        if (Preferential) {
            builder.addGetParam("vipyearcardcoupontype", "1");
        }
        if (yearCardCoupon) {
            builder.addGetParam("vipyearcardcoupontype", "2");
        }

        builder.build().execute(new HttpUtil.CallBack() {

            @Override
            public void onSuccess(int statusCode, String content, int requestId) {
                try {
                    JSONObject object = new JSONObject(content);
                    int status = object.getInt("status");
                    // Overwrites the transport status so that a later parse failure is reported
                    // with the server status instead; for example, status 1 with a missing
                    // prepay_id reaches the catch and is reported as 1.
                    statusCode = status;
                    if (status == 1) {
                        // Builds the WeChat pay request from the server's prepay fields plus the
                        // app and partner ids in resources; the package value is fixed, and the
                        // order id travels in extData as well as being saved to orderID.
                        PayReq req = new PayReq();
                        req.appId = activityBase.getResources().getString(R.string.appid_weixinpay);
                        req.partnerId = activityBase.getResources().getString(R.string.appid_weixinpay_partnerId);
                        req.prepayId = object.getString("prepay_id");
                        req.nonceStr = object.getString("nonce_str");
                        req.timeStamp = object.getString("timestamp");
                        req.packageValue = "Sign=WXPay";
                        req.extData = object.getString("orderid");
                        req.sign = object.getString("sign");
                        orderID = object.getString("orderid");
                        api.sendReq(req);
                        if (onPayListener != null) onPayListener.onWaitPay();
                    } else if (status == 10001) {
                        onError(status, requestId, Uri.decode(object.getString("message")));
                    } else {
                        onError(status, requestId, "当前网络异常，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(statusCode, requestId, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int statusCode, int requestId, String content) {
                // Calls to onError from inside onSuccess land here too, so every failure reaches
                // the listener through generalOnError.
                generalOnError(statusCode, requestId, content);
            }
        });
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * 付款并打开等待支付中视图
     *
     * @param vipModel 实体
     */
    private void payAli(PayOrderVipModel vipModel, boolean Preferential, boolean yearCardCoupon) {
        // Same order request as the WeChat route with pay type 4, but when Preferential is set the
        // amount is sent as the fixed string 88 instead of the model amount.
        if (onPayListener != null) onPayListener.onLoading(2);
        HttpUtil.Builder builder = HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/PayHandler.ashx")
                .addGetParam("op", "vipthirdplatformpurchase")
                .addGetParam("paytype", "4")
                .addGetParam("payamount", Preferential ? "88" : String.valueOf(vipModel.getPayAmount()))
                .addGetParam("couponid", "-1")
                .addGetParam("vipid", String.valueOf(vipModel.getVipId()))
                .addGetParam("cardid", String.valueOf(vipModel.getCardid()))
                .postUserCode(SettingHelper.getUserCode());

        if (vipModel.getChannelInfoModel() != null) {
            builder.addGetParam("channelcode", vipModel.getChannelInfoModel().channelCode);
            builder.addGetParam("articleid", vipModel.getChannelInfoModel().articleID);
            builder.addGetParam("bookid", vipModel.getChannelInfoModel().bookID);
        }

        if (Preferential) {
            builder.addGetParam("vipyearcardcoupontype", "1");
        }
        if (yearCardCoupon) {
            builder.addGetParam("vipyearcardcoupontype", "2");
        }

        builder.build().execute(new HttpUtil.CallBack() {

            @Override
            public void onSuccess(int statusCode, String content, int requestId) {
                try {
                    JSONObject object = new JSONObject(content);
                    int status = object.getInt("status");
                    statusCode = status;
                    if (status == 1) {
                        // The listener enters the waiting state before the SDK is launched,
                        // whereas the WeChat route signals it only after sending its request.
                        if (onPayListener != null) onPayListener.onWaitPay();

                        String orderStr = object.getString("orderstr");//sdk调起支付
                        orderID = object.getString("orderid");

                        // payV2 blocks until the Alipay flow ends, so it runs on the thread pool
                        // and the result handling is posted back to the UI thread.
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> result = new PayTask(activityBase).payV2(orderStr, true);
                                MLog.i("支付结果信息", "--" + result.get("result"));
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resultStatus = result.get("resultStatus");
                                        MLog.i("支付结果信息", "resultStatus--" + resultStatus);
                                        // Only the result status 9000 leads to a server query; any
                                        // other value, or a missing one, is reported as error -200
                                        // with an empty message.
                                        if (resultStatus != null && resultStatus.equals("9000")) {
                                            checkPayResult();//去查询
                                        } else {
                                            if (onPayListener != null) onPayListener.onError(-200, "");//用户取消或支付失败
                                        }
                                    }
                                });


                            }
                        });
                    } else if (status == 10001) {
                        onError(status, requestId, Uri.decode(object.getString("message")));
                    } else {
                        onError(status, requestId, "当前网络异常，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(statusCode, requestId, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int statusCode, int requestId, String content) {
                generalOnError(statusCode, requestId, content);
            }
        });
    }


    /**
     * 付款并打开付款加载中视图
     *
     * @param vipModel 实体
     */
    private void payAccount(PayOrderVipModel vipModel, boolean yearCardCoupon) {
        // Posts to the balance purchase op with the model's token; server status 1 completes the
        // purchase directly, with no SDK step and no order id kept.
        if (onPayListener != null) onPayListener.onLoading(3);
        HttpUtil.Builder builder = HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/payhandler.ashx")
                .addGetParam("op", "vipbalancepurchase")
                .addGetParam("paytype", "1")
                .addGetParam("payamount", String.valueOf(vipModel.getPayAmount()))
                .addGetParam("couponid", "-1")
                .addGetParam("token", vipModel.getToken())
                .addGetParam("vipid", String.valueOf(vipModel.getVipId()))
                .addGetParam("cardid", String.valueOf(vipModel.getCardid()))
                .postUserCode(SettingHelper.getUserCode());

        if (vipModel.getChannelInfoModel() != null) {
            builder.addGetParam("channelcode", vipModel.getChannelInfoModel().channelCode);
            builder.addGetParam("articleid", vipModel.getChannelInfoModel().articleID);
            builder.addGetParam("bookid", vipModel.getChannelInfoModel().bookID);
        }

        if (yearCardCoupon) {
            builder.addGetParam("vipyearcardcoupontype", "2");
        }

        builder.build().execute(new HttpUtil.CallBack() {

            @Override
            public void onSuccess(int statusCode, String content, int requestId) {
                try {
                    JSONObject object = new JSONObject(content);
                    int status = object.getInt("status");
                    statusCode = status;
                    if (status == 1) {
                        if (onPayListener != null) onPayListener.onPaySuccess();
                    } else if (status == 10001) {
                        onError(status, requestId, Uri.decode(object.getString("message")));
                    } else {
                        onError(status, requestId, "当前网络异常，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(statusCode, requestId, "当前网络异常，请稍后重试");
                }
            }

            @Override
            public void onError(int statusCode, int requestId, String content) {
                generalOnError(statusCode, requestId, content);
            }
        });
    }

    /**
     * 失败代理
     *
     * @param statusCode 状态码
     * @param requestId  请求码
     * @param content    内容
     */
    private void generalOnError(int statusCode, int requestId, String content) {
        // requestId is dropped; the listener only receives the code and message.
        if (onPayListener != null) onPayListener.onError(statusCode, content);
    }

    /**
     * 检查支付结果
     */
    public void checkPayResult() {
        // Queries whatever orderID currently holds, so it is meaningful only after a third-party
        // order response has set it.
        if (onPayListener != null) onPayListener.onLoading(4);
        // pt is 2 for Alipay (pay type 4) and 1 otherwise, so a WeChat order with pay type 3
        // queries with pt 1.
        int pt = payType == 4 ? 2 : 1;
        HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_account_api_host) + "/ajax/QueryHandler.ashx")
                .addGetParam("op", "productorderquery")
                .addGetParam("pt", String.valueOf(pt))
                .addGetParam("docorderid", orderID)
                .postUserCode(SettingHelper.getUserCode())
                .build()
                .execute(new HttpUtil.CallBack() {

                    @Override
                    public void onSuccess(int statusCode, String content, int requestId) {
                        MLog.i("支付结果信息", "productorderquery--" + content);
                        try {
                            JSONObject object = new JSONObject(content);
                            int status = object.getInt("status");
                            statusCode = status;
                            if (status == 1) {
                                JSONObject oredrObject = object.getJSONObject("orderinfo");
                                int orderstatus = oredrObject.getInt("orderstatus");
                                // Order status 1 or 2 is reported as error -202 and 3 or 4 as
                                // success; any other value makes no callback, leaving the listener
                                // in loading state 4.
                                if (orderstatus == 1 || orderstatus == 2) {//1、2 未成功
                                    generalOnError(-202, 0, "");
                                } else if (orderstatus == 3 || orderstatus == 4) {//3、4 已成功
                                    if (onPayListener != null) onPayListener.onPaySuccess();
                                }
                            } else if (status == 10001) {
                                onError(status, requestId, Uri.decode(object.getString("message")));
                            } else {
                                onError(status, requestId, "当前网络异常，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(statusCode, requestId, "当前网络异常，请稍后重试");
                        }
                    }

                    @Override
                    public void onError(int statusCode, int requestId, String content) {
                        // A transport status of -1 is reported as -201; other codes pass through
                        // unchanged.
                        if (statusCode == -1) {
                            statusCode = -201;
                        }

                        generalOnError(statusCode, requestId, content);
                    }
                });


    }

    /**
     * 回调接口
     */
    public interface OnPayListener {

        /**
         * 付款成功
         */
        void onPaySuccess();

        /**
         * 支付中
         */
        void onWaitPay();

        /**
         * 加载中（微信支付：1,支付宝支付：2,余额支付：3,查询结果:4）
         * category 1 微信支付 2 支付宝支付 3 余额支付 4 查询结果
         */
        void onLoading(int category);

        /**
         * 发生错误
         *
         * @param errorCode 错误码
         * @param errorMsg  错误信息
         */
        void onError(int errorCode, String errorMsg);
    }

    /**
     * Sends a cancel for the current orderID to the product API only when connected, on the thread
     * pool; it logs the raw response, prints any exception and makes no listener callback.
     */
    public void cancelOrder() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String paySucess = RequestServerUtil.GetDataStringWithHost(activityBase.getResources().getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam +
                                "&op=cancelpayorder&docorderid=" + orderID, false);
                        MLog.i("get server pay result:", paySucess);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * Queries the order when no Alipay result status is recorded, which is the case after a WeChat
     * payment or before the Alipay result has been posted; exceptions here are only printed.
     */
    public void onActivityResume() {
        try {
            if (resultStatus == null || resultStatus.equals("")) {
                checkPayResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getPayType() {
        return payType;
    }
}

package com.obvetro.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obvetro.client.R;
import com.obvetro.client.util.MLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页。支付结果以服务器为准：发起支付的页面回到前台时自己查询订单。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final int PAGE_TYPE_reward = 1;
    public static final int PAGE_TYPE_recharge = 2;
    public static final int PAGE_TYPE_purchase_card = 3;
    public static final int PAGE_TYPE_unpurchase_card = 4;

    private static int payPage;
    private IWXAPI api;

    public static void setPayPage(int page) {
        payPage = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.appid_weixinpay));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MLog.i("WXPayEntryActivity", "payPage=" + payPage + " errCode=" + resp.errCode);
        // 0 paid, -2 cancelled by the user, anything else failed.
        if (resp.errCode == -2) {
            Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
        } else if (resp.errCode != 0) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}

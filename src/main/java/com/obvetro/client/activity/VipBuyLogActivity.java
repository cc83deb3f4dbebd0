/*
 * Lists the user's VIP purchase records in a single list with no paging. The base list class is
 * given the request from getRequest (op getpurchasedrecord with the user code), transformData to
 * parse the reply, and the row adapter from getAdapter, shown in the recyclerView view. Each row
 * shows a title, a formatted purchase time and an amount whose unit depends on the purchase type,
 * and rows are recoloured when night mode is "1".
 */
package com.obvetro.client.activity;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.model.VipBuyLogModel;
import com.obvetro.client.util.CommClass;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBuyLogActivity extends ListActivityBase<VipBuyLogModel> {

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip_buy_log;
    }

    @Override
    public String getStatCode() {
        return "a27-p0";
    }

    @Override
    public void initView() {
        initBaseUI();
        txtTit.setText("购买记录");
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new VipBuyLogAdapter();
    }

    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected boolean canLoadMore() {
        // Returns false, turning off load-more for this list.
        return false;
    }

    @Override
    protected HttpUtil getRequest() {
        return HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host) + "/ajax/vip.ashx")
                .addGetParam("op", "getpurchasedrecord")
                .postUserCode(UserCodeValue)
                .build();
    }

    @Override
    protected List<VipBuyLogModel> transformData(JSONObject json) throws JSONException {
        // Reads the listitem field as a JSON array of VipBuyLogModel; if the field is absent,
        // getString throws JSONException.
        return JSON.parseArray(json.getString("listitem"), VipBuyLogModel.class);
    }

    @Override
    protected void onSuccess(int code, JSONObject json, int requestCode) {
    }

    public class VipBuyLogAdapter extends BaseQuickAdapter<VipBuyLogModel, BaseViewHolder> {

        public VipBuyLogAdapter() {
            super(R.layout.item_vip_buy_log);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipBuyLogModel item) {
            TextView title = helper.getView(R.id.title);
            TextView time = helper.getView(R.id.time);
            TextView amount = helper.getView(R.id.amount);

            title.setText(item.getTitle());
            // The purchase time is wrapped in a Date and formatted with CommClass.sdf_ymd_hm_dot.
            time.setText(CommClass.sdf_ymd_hm_dot.format(new Date(item.getPurchasedtime())));

            // Type 1 appends 元 and type 2 appends 分 to the amount, type 4 shows the amount alone
            // and type 3 clears it; any other type sets no amount text. For example, type 1 with
            // amount 30 shows 30元.
            switch (item.getPurchasedtype()) {
                case 1:
                    amount.setText(item.getAmount() + "元");
                    break;
                case 2:
                    amount.setText(item.getAmount() + "分");
                    break;
                case 4:
                    amount.setText(item.getAmount());
                    break;
                case 3:
                    amount.setText("");
                    break;
            }

            // Night colours are applied only when IsNightMode is "1"; this method sets no day
            // colours.
            if (IsNightMode.equals("1")) {
                title.setTextColor(getResources().getColor(R.color.text_tit_night));
                time.setTextColor(getResources().getColor(R.color.text_tip_night));
                amount.setTextColor(getResources().getColor(R.color.text_tip_night));
                helper.getView(R.id.line).setBackgroundResource(R.color.bg_gray_45464F);
                helper.getConvertView().setBackgroundResource(R.color.bg_black_17191D);
            }
        }
    }


    @OnClick(R.id.layout_rel_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 0);
        // Only "1" changes the title colour and root background; other values keep the base class
        // styling.
        if (IsNightMode.equals("1")) {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            rootView.setBackgroundResource(R.color.bg_black_0C0F13);
        }
    }
}

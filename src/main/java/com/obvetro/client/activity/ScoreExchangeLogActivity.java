/*
 * Lists the user's score exchange records in a single list with no paging. It gives
 * ListActivityBase a quick adapter, a POST request to score.ashx with op getscoreexchange and the
 * user code, a parser for the "listitem" array, and a false load-more flag. Rows show the title,
 * the time and the amount with a "-" sign, and they have no click action. The generated binding
 * class wires the back view to onViewClicked.
 */
package com.obvetro.client.activity;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.model.ScoreExchangeLogModel;
import com.obvetro.client.util.CommClass;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeLogActivity extends ListActivityBase<ScoreExchangeLogModel> {

    @Override
    public void initView() {
        initBaseUI();
        txtTit.setText("兑换记录");
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ScoreExchangeLogAdapter();
    }

    @Override
    protected HttpUtil getRequest() {
        return  HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host) + "/ajax/score.ashx")
                .addGetParam("op", "getscoreexchange")
                .postUserCode(UserCodeValue)
                .build();
    }

    @Override
    protected List<ScoreExchangeLogModel> transformData(JSONObject result) throws JSONException {
        // Throws JSONException when "listitem" is absent.
        return JSON.parseArray(result.getString("listitem"), ScoreExchangeLogModel.class);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    @Override
    protected void onSuccess(int status, JSONObject jobject, int requestId) {

    }

    @OnClick(R.id.layout_rel_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_score_exchange_log;
    }

    public class ScoreExchangeLogAdapter extends BaseQuickAdapter<ScoreExchangeLogModel, BaseViewHolder> {
        public ScoreExchangeLogAdapter() {
            // Rows reuse the item_vip_buy_log layout, so that layout must contain the title, time
            // and amount ids set in convert.
            super(R.layout.item_vip_buy_log);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScoreExchangeLogModel item) {
            helper.setText(R.id.title, item.getTitle());
            // exchangetime is read as epoch milliseconds and formatted with the shared sdf_ymd_hm
            // pattern.
            helper.setText(R.id.time, CommClass.sdf_ymd_hm.format(new Date(item.getExchangetime())));
            // An amount of 200 is shown as "-200".
            helper.setText(R.id.amount, "-" + item.getAmount());
        }
    }

}

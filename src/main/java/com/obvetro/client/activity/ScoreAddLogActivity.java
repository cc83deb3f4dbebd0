/*
 * Lists the user's score-earning records in a single list with no paging. It gives
 * ListActivityBase a quick adapter, a POST request to score.ashx with op getscorerecord and the
 * user code, a parser for the reply's "listitem" array, and a false load-more flag. Each row shows
 * the title, the time and the amount with a "+" sign, and tapping any row opens the exchange log.
 * The generated binding class wires the back view to onViewClicked.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.model.ScoreAddLogModel;
import com.obvetro.client.util.CommClass;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreAddLogActivity extends ListActivityBase<ScoreAddLogModel> {

    @Override
    public void initView() {
        initBaseUI();
        txtTit.setText("积分记录");
        // Every row opens ScoreExchangeLogActivity, and the position is not used.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(ScoreAddLogActivity.this, ScoreExchangeLogActivity.class));
            }
        });
    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        return new ScoreAddLogAdapter();
    }

    @Override
    protected HttpUtil getRequest() {
        return  HttpUtil.Builder.create()
                .post(getResources().getString(R.string.app_account_api_host) + "/ajax/score.ashx")
                .addGetParam("op", "getscorerecord")
                .postUserCode(UserCodeValue)
                .build();
    }

    @Override
    protected List<ScoreAddLogModel> transformData(JSONObject result) throws JSONException {
        // Throws JSONException when "listitem" is absent.
        return JSON.parseArray(result.getString("listitem"),ScoreAddLogModel.class);
    }

    @Override
    protected boolean canLoadMore() {
        // The whole record list comes back from one request, so no further pages are asked for.
        return false;
    }

    @Override
    protected void onSuccess(int status, JSONObject result, int requestCode) {

    }

    @OnClick(R.id.layout_rel_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_score_add_log;
    }

    public class ScoreAddLogAdapter extends BaseQuickAdapter<ScoreAddLogModel, BaseViewHolder> {
        public ScoreAddLogAdapter() {
            super(R.layout.item_score_add_log);
        }

        @Override
        protected void convert(BaseViewHolder helper, ScoreAddLogModel item) {
            helper.setText(R.id.title, item.getTitle());
            // exchangetime is read as epoch milliseconds and formatted with the shared sdf_ymd_hm
            // pattern.
            helper.setText(R.id.time, CommClass.sdf_ymd_hm.format(new Date(item.getExchangetime())));
            // An amount of 50 is shown as "+50".
            helper.setText(R.id.amount, "+" + item.getAmount());
        }
    }

}

/*
 * Shows a paged list of sync log entries for a date range, built on ListFragmentBase, which calls
 * getRequest to fetch, transformData to parse and onSuccess to update the screen. The range starts
 * at the "startDate" argument and ends today, formatted with CommClass.sdf_ymd, until reload
 * replaces both ends. Each request asks for 20 entries of the current page for the user. On
 * success it sets the end-of-data flag, toggles the empty view and passes the server date to the
 * hosting OriginalSyncAssistantActivity. On the first page it also shows or hides the summary
 * header based on "sum".
 */
package com.obvetro.client.activity.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.OriginalSyncAssistantActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.OriginalSyncLogAdapter;
import com.obvetro.client.model.OriginalSyncLogModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.MyHorizontalScrollView2;
import com.google.android.material.appbar.AppBarLayout;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OriginalSyncLogFragment extends ListFragmentBase<OriginalSyncLogModel> {
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.content)
    CoordinatorLayout content;
    private String startTime;
    private String endTime;
    private long systemDate;
    @BindView(R.id.horizontalScrollView)
    MyHorizontalScrollView2 horizontalScrollView;

    public OriginalSyncLogFragment() {
        // The end date defaults to the day the fragment is constructed, while the start date is
        // only filled in onCreate.
        endTime = CommClass.sdf_ymd.format(new Date());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set; without them getArguments() is null and this line throws.
        startTime = getArguments().getString("startDate");

    }

    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter takes the night-mode value at creation, so a later change of mode does not
        // reach it through this call.
        return new OriginalSyncLogAdapter(activityBase.IsNightMode);
    }

    @Override
    protected HttpUtil getRequest() {
        // The built request reads pageNum, startTime and endTime as they are at that moment, so it
        // picks up any range that reload sets.
        return HttpUtil.Builder
                .create()
                .post(getResources().getString(R.string.app_Resaveart_api_host) + "/ajax/WxAuthityHandlerASHX.ashx")
                .addGetParam("op", "getsynclog")
                .addGetParam("dn", "20")
                .addGetParam("pagenum", String.valueOf(pageNum))
                .addGetParam("starttime", startTime)
                .addGetParam("endtime", endTime)
                .postUserCode(activityBase.UserCodeValue)
                .build();
    }

    public void reload(String startDate, String endDate) {
        // The new range is stored before loadData so the request it builds uses these dates.
        this.startTime = startDate;
        this.endTime = endDate;
        replacement();
        loadData();
    }

    @Override
    protected List<OriginalSyncLogModel> transformData(org.json.JSONObject jsonObject) throws Exception {
        List list = JSON.parseArray(jsonObject.getString("logs"), OriginalSyncLogModel.class);
        // A first page with at least one log gets a blank model inserted at index 0; for example,
        // 20 logs become 21 items. An empty first page stays empty, so the no-data check can still
        // see zero.
        if (pageNum == 1 && list.size() > 0) {
            list.add(0, new OriginalSyncLogModel());
        }
        return list;
    }

    @BindView(R.id.vg_head)
    LinearLayout vgHead;
    @BindView(R.id.tv_info)
    TextView tvInfo;

    @Override
    protected void onSuccess(int status, org.json.JSONObject jsonObject, int requestCode) throws Exception {
        // For example, a first page of 19 logs plus the blank model gives 20 items, which marks no
        // more data, while 20 logs give 21 items and leave paging on.
        if (adapter.getData().size() < 21) isNoMoreData = true;
        loadMoreView.setVisibility(View.GONE);
        if (adapter.getData().size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        // Parsing throws if "systemdate" is missing, and the exception leaves onSuccess before the
        // header is updated.
        systemDate = jsonObject.getLong("systemdate");
        ((OriginalSyncAssistantActivity) getActivity()).setSystemDate(systemDate);
        if (pageNum == 1) {
            // The total is compared as the string "0", so only that exact text hides the header.
            if (jsonObject.getString("sum").equals("0")) {
                vgHead.setVisibility(View.GONE);
            } else {
                vgHead.setVisibility(View.VISIBLE);
                tvInfo.setText("共同步" + jsonObject.getString("sum") + "篇原创内容");
            }
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        setErrorViewNightMode(activityBase.IsNightMode, 0);
        // An IsNightMode value of "0" gets the light colours and any other value gets the night
        // colours.
        if (activityBase.IsNightMode.equals("0")) {

            appbar.setBackgroundResource(R.color.white);
            content.setBackgroundResource(R.color.white);
            ((TextView) noDataView).setTextColor(getResources().getColor(R.color.text_tip));
            tvInfo.setTextColor(getResources().getColor(R.color.text_tit));
            tvTip.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            appbar.setBackgroundResource(R.color.bg_black_0C0F13);
            content.setBackgroundResource(R.color.bg_black_17191D);

            ((TextView) noDataView).setTextColor(getResources().getColor(R.color.text_tip_night));
            tvInfo.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
            tvTip.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_original_sync_log;
    }

    @Override
    public void initView() {

    }

    @Override
    protected boolean isLoadWhenCreate() {
        return true;
    }


}

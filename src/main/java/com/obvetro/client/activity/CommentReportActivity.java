/*
 * Shows a server-provided list of reasons for reporting a comment and opens the matching follow-up
 * screen when one is tapped. onCreate registers for EventBus events, reads the article and comment
 * ids, applies the theme, builds the list adapter and starts loading. getData fetches the reason
 * list on a pool thread and posts every view change back to the UI thread. Any failure reveals a
 * retry panel whose button calls getData again. Event 123 closes the screen, and the EventBus
 * registration is released in onDestroy.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ComplainItemModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 评论举报界面
 */
public class CommentReportActivity extends ActivityBase implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.img_try_refresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txt_try_refresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_try_refresh)
    Button btnTryRefresh;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;

    /**
     * Created in initData before the first load; each row is coloured from IsNightMode at the time
     * it is bound.
     */
    private BaseQuickAdapter<ComplainItemModel, BaseViewHolder> adapter;

    /**
     * Both come from intent extras and may be null; only articleId is checked before it is
     * forwarded.
     */
    private String articleId, commentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ButterKnife.bind(this);
        // Registration here is paired with unregister in onDestroy so the bus does not keep a
        // finished activity.
        EventBus.getDefault().register(this);

        initBaseUI();
        txtTit.setText("举报");

        articleId = getIntent().getStringExtra("articleId");
        commentId = getIntent().getStringExtra("commentId");

        setResourceByIsNightMode(IsNightMode);

        // The retry button reruns the whole load, including the network check.
        btnTryRefresh.setOnClickListener(v -> getData());
        initData();
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ComplainItemModel, BaseViewHolder>(R.layout.item_complain) {
            @Override
            protected void convert(BaseViewHolder helper, ComplainItemModel item) {
                TextView tvTitle = helper.getView(R.id.tv_title);
                ImageView imgInfringement = helper.getView(R.id.img_infringement);
                View line = helper.getView(R.id.line2);

                tvTitle.setText(item.getTitle());
                if (IsNightMode.equals("0")) {
                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit));
                    imgInfringement.setImageResource(R.drawable.direct_no_frame);
                    line.setBackgroundResource(R.color.line);
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    imgInfringement.setImageResource(R.drawable.direct_no_frame_1);
                    line.setBackgroundResource(R.color.line_night);
                }
            }
        };
        adapter.setOnItemClickListener(this);
        rvList.setAdapter(adapter);

        // Must run after the adapter is set on the list, because the load's result handler calls
        // adapter.setNewData.
        getData();
    }

    private void getData() {
        // When offline, no request is made; the retry panel is shown at once.
        if (NetworkManager.isConnection()) {
            layoutRelRefresh.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            // The request runs on the application's thread pool, so every view change inside is
            // wrapped in runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String jsonStr = RequestServerUtil.GetDataString("/Ajax/report.ashx"
                            + "?" + CommClass.urlparam
                            + "&op=getreporttypereflection", false);
                    // An empty body or the string "-2000" is handled like a failed request and
                    // shows the retry panel.
                    if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("-2000")) {
                        JSONObject jo = new JSONObject(jsonStr);
                        int status = jo.getInt("status");
                        if (status == 1) {
                            // Parses the items field into models; setNewData replaces whatever
                            // list was shown before.
                            List<ComplainItemModel> mList = JSON.parseArray(jo.getString("items"), ComplainItemModel.class);
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                adapter.setNewData(mList);
                            });
                        } else {
                            // A parsed response with a status other than 1 also falls back to the
                            // retry panel.
                            runOnUiThread(() -> {
                                layoutRelRefresh.setVisibility(View.VISIBLE);
                                layout_rel_loading.setVisibility(View.GONE);
                            });
                        }
                    } else {
                        runOnUiThread(() -> {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            layout_rel_loading.setVisibility(View.GONE);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing field ends up on the same retry panel as a
                    // network failure.
                    runOnUiThread(() -> {
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        layout_rel_loading.setVisibility(View.GONE);
                    });
                }
            });
        } else {
            layoutRelRefresh.setVisibility(View.VISIBLE);
            layout_rel_loading.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.layout_rel_return)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
        }
    }

    /**
     * The type and title of the tapped reason are forwarded along with both ids; commentId is
     * passed even if null.
     */
    private void startComplainDetailsActivity(int type, String title) {
        if (articleId == null || articleId.length() == 0) {
            ShowTiShi("文章ID错误");
            return;
        }

        Intent intent = new Intent(CommentReportActivity.this, ComplainCommentDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("articleId", articleId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        switch (eventModel.getEventCode()) {
            case 123:
                finish();
                break;
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the day palette; any other value selects night. The list rows apply the same
        // test separately in convert.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.color_container_bg);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvContentTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            line1.setBackgroundResource(R.color.line);
            layoutRelRefresh.setBackgroundResource(R.color.color_container_bg);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContentTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line1.setBackgroundResource(R.color.line_night);
            layoutRelRefresh.setBackgroundColor(0XFF2B2C30);
            txtTryRefresh.setTextColor(0XFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // A reason whose type is not -1 opens the detail screen. Type -1 opens the browser screen
        // instead, with commentId passed under the articleUrl extra.
        if (adapter.getItem(position).getType() != -1) {
            startComplainDetailsActivity(adapter.getItem(position).getType(), adapter.getItem(position).getTitle());
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "ComplainInfringement");
            intent.putExtra("articleId", articleId);
            intent.putExtra("articleUrl", commentId);
            startActivity(intent);
        }
    }

    @Override
    public String getStatCode() {
        return "a5-p7";
    }
}

/*
 * Shows the report categories for one article and opens the next screen for the category the user
 * picks. onCreate binds the views and registers with EventBus. It then reads articleId and
 * articleUrl from the intent, styles the views for the current theme and calls initData. initData
 * sets up the list adapter and calls getData, which fetches categories on a pool thread and posts
 * every view change back with runOnUiThread. If the load fails, a retry panel appears, and its
 * button runs getData again. The screen closes on the return button or on an EventBus event with
 * code 4123.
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
 * @describe 举报类型选择界面
 */
public class ComplainActivity extends ActivityBase implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Row entry -1 marks the fixed infringement row; other types come from the server.
     */
    private BaseQuickAdapter<ComplainItemModel, BaseViewHolder> adapter;

    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.img_try_refresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txt_try_refresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_try_refresh)
    Button btnTryRefresh;
    /**
     * Taken from the launching intent. Either may be null if the extra was not supplied.
     */
    private String articleId, articleUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // Must run before any use of the bound view fields below. setResourceByIsNightMode and the
        // retry button both touch those views.
        ButterKnife.bind(this);
        // This registration is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initBaseUI();
        txtTit.setText("举报");
        articleId = getIntent().getStringExtra("articleId");
        articleUrl = getIntent().getStringExtra("articleUrl");
        // txtTit, layout_rel_loading and IsNightMode are not declared in this class, so they come
        // from ActivityBase.
        setResourceByIsNightMode(IsNightMode);
        btnTryRefresh.setOnClickListener(v -> getData());
        initData();
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<ComplainItemModel, BaseViewHolder>(R.layout.item_complain) {
            @Override
            protected void convert(BaseViewHolder helper, ComplainItemModel item) {
                TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
                ImageView imageView = (ImageView) helper.getView(R.id.img_infringement);
                View line = helper.getView(R.id.line);
                tvTitle.setText(item.getTitle());
                // A value of "0" selects the day resources. Any other value selects the night set.
                if (IsNightMode.equals("0")) {
                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit));
                    imageView.setImageResource(R.drawable.direct_no_frame);
                    line.setBackgroundResource(R.color.line);
                } else {
                    tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    imageView.setImageResource(R.drawable.direct_no_frame_1);
                    line.setBackgroundResource(R.color.line_night);
                }
            }

        };
        adapter.setOnItemClickListener(this);
        rvList.setAdapter(adapter);
        // Starts the first load once the adapter is attached, so the results have somewhere to go.
        getData();
    }

    private void getData() {
        // When offline, no request is made and the retry panel shows at once.
        boolean isConnection = NetworkManager.isConnection();
        if (isConnection) {
            // The retry panel is hidden before loading, so a retry from its button swaps it for
            // the loading view.
            layoutRelRefresh.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(() -> {
                try {
                    String result = RequestServerUtil.GetDataString("/Ajax/report.ashx?" + CommClass.urlparam + "&op=getreporttype", false);
                    // An empty reply or the literal "-2000" is treated as a failure, with the same
                    // retry panel as a bad status.
                    if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                        runOnUiThread(() -> {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            layout_rel_loading.setVisibility(View.GONE);
                        });
                        return;
                    }
                    JSONObject object = new JSONObject(result);
                    // getInt throws if "status" is missing. The catch below then shows the retry
                    // panel.
                    int status = object.getInt("status");
                    if (status == 1) {
                        List<ComplainItemModel> models = JSON.parseArray(object.getString("items"), ComplainItemModel.class);
                        // 首项固定为“涉嫌侵权”，点击后进入网页投诉
                        ComplainItemModel model = new ComplainItemModel();
                        model.setType(-1);
                        model.setTitle("涉嫌侵权");
                        // Inserting at index 0 puts the infringement row first. For example, three
                        // server items become four rows, and position 0 has type -1.
                        models.add(0, model);
                        // The adapter and views may only change on the main thread, so the parsed
                        // list is handed back with runOnUiThread.
                        runOnUiThread(() -> {
                            layout_rel_loading.setVisibility(View.GONE);
                            adapter.setNewData(models);
                        });
                    } else {
                        runOnUiThread(() -> {
                            layoutRelRefresh.setVisibility(View.VISIBLE);
                            layout_rel_loading.setVisibility(View.GONE);
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
        // Only the return layout is bound to this handler, so this switch has a single case.
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
        }
    }

    private void startComplainDetailsActivity(int type, String title) {
        // Without an article id, only a tip is shown and no screen opens.
        if (TextUtils.isEmpty(articleId)) {
            ShowTiShi("文章ID错误");
            return;
        }
        Intent intent = new Intent(this, ComplainDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("articleId", articleId);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Unregistering here keeps EventBus from holding and calling a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventModel eventModel) {
        int eventCode = eventModel.getEventCode();
        if (eventCode == 4123) {
            finish();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // Same "0" rule as the list rows. Base styling runs first, then these views are
        // recoloured.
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
            layoutRelRefresh.setBackgroundColor(0xff2B2C30);
            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }

    @Override
    public String getStatCode() {
        return "a5-p4";
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row through the adapter field rather than the parameter. Any type other than
        // -1 goes to ComplainDetailsActivity with its type and title.
        if (this.adapter.getItem(position).getType() != -1) {
            startComplainDetailsActivity(this.adapter.getItem(position).getType(), this.adapter.getItem(position).getTitle());
        } else {
            // The infringement row opens BrowserActivity with articleId and articleUrl as read
            // from the intent. This branch makes no articleId check.
            Intent intent = new Intent();
            intent.setClass(getActivity(), BrowserActivity.class);
            intent.putExtra("frompage", "ComplainInfringement");
            intent.putExtra("articleId", articleId);
            intent.putExtra("articleUrl", articleUrl);
            startActivity(intent);
        }
    }
}

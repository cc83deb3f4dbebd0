/*
 * Fetches a list of report categories from the server and, when the user taps one, opens a details
 * screen for that category. launch packs a user ID and name into the intent. onCreate binds views,
 * registers with EventBus and applies day or night colors. It then builds the list adapter and
 * starts the first fetch. getData does its request on a pool thread and posts every outcome back
 * to the UI thread, switching between the loading layout, the filled list and the retry layout. A
 * tap forwards the item's type and title with the stored ID to ComplainUserDetailsActivity, an
 * EventBus event with code 4125 closes the screen, and onDestroy unregisters.
 */
package com.obvetro.client.activity;

import android.content.Context;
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

public class ComplainUserActivity extends ActivityBase implements BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.tv_content_title)
    TextView tvContentTitle;

    /**
     * reportUserName is stored in the intent, but this class only reads back reportUserID.
     */
    public static void launch(Context context, String reportUserID, String reportUserName) {
        Intent intent = new Intent(context, ComplainUserActivity.class);
        intent.putExtra("reportUserID", reportUserID);
        intent.putExtra("reportUserName", reportUserName);
        context.startActivity(intent);
    }

    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private BaseQuickAdapter<ComplainItemModel, BaseViewHolder> adapter;
    @BindView(R.id.layout_rel_refresh)
    RelativeLayout layoutRelRefresh;
    @BindView(R.id.img_tryRefresh)
    ImageView imgTryRefresh;
    @BindView(R.id.txt_tryRefresh)
    TextView txtTryRefresh;
    @BindView(R.id.btn_tryRefresh)
    Button btnTryRefresh;
    /**
     * Taken from the launching intent, so it is null when the extra was not supplied;
     * startComplainDetailsActivity checks it before navigating.
     */
    private String reportUserID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        // Binding must follow setContentView so the views exist; the night-mode and retry-button
        // steps below dereference these fields.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy, because EventBus keeps a reference to each
        // registered subscriber.
        EventBus.getDefault().register(this);
        initBaseUI();
        txtTit.setText("举报");
        reportUserID = getIntent().getStringExtra("reportUserID");
        // IsNightMode comes from ActivityBase: "0" selects day resources and any other value
        // selects night ones.
        setResourceByIsNightMode(IsNightMode);
        // Retry reruns the same fetch; by the time a click can arrive, initData has already
        // created the adapter.
        btnTryRefresh.setOnClickListener(v -> getData());
        initData();
    }

    private void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // convert reads IsNightMode each time a row is bound, so rows follow whatever mode is
        // current when they are drawn.
        adapter = new BaseQuickAdapter<ComplainItemModel, BaseViewHolder>(R.layout.item_complain) {
            @Override
            protected void convert(BaseViewHolder helper, ComplainItemModel item) {
                TextView titleTv = helper.getView(R.id.tv_title);
                ImageView img = helper.getView(R.id.img_infringement);
                View line = helper.getView(R.id.line);
                titleTv.setText(item.getTitle());
                if (IsNightMode.equals("0")) {
                    titleTv.setTextColor(getResources().getColor(R.color.text_tit));
                    img.setImageResource(R.drawable.direct_no_frame);
                    line.setBackgroundResource(R.color.line);
                } else {
                    titleTv.setTextColor(getResources().getColor(R.color.text_tit_night));
                    img.setImageResource(R.drawable.direct_no_frame_1);
                    line.setBackgroundResource(R.color.line_night);
                }
            }
        };
        adapter.setOnItemClickListener(this);
        rvList.setAdapter(adapter);
        // The fetch comes after setAdapter because its success path calls adapter.setNewData.
        getData();
    }

    private void getData() {
        // When offline, no request is made and the retry layout is shown at once.
        if (NetworkManager.isConnection()) {
            layoutRelRefresh.setVisibility(View.GONE);
            layout_rel_loading.setVisibility(View.VISIBLE);
            // The request runs off the main thread, and every view change inside it goes through
            // runOnUiThread because views may only be touched on the UI thread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String jsonResult = RequestServerUtil.GetDataString("/Ajax/report.ashx?" + CommClass.urlparam + "&op=getreportusertype", false);
                    // An empty reply or the literal "-2000" counts as failure, just like a status
                    // other than 1 or any exception: the retry layout is shown and loading is
                    // hidden.
                    if (!TextUtils.isEmpty(jsonResult) && !jsonResult.equals("-2000")) {
                        JSONObject result = new JSONObject(jsonResult);
                        if (result.getInt("status") == 1) {
                            // The reply is expected to look like {"status":1,"items":[...]}; items
                            // is read as text and parsed by fastjson into ComplainItemModel
                            // objects.
                            List<ComplainItemModel> data = JSON.parseArray(result.getString("items"), ComplainItemModel.class);
                            runOnUiThread(() -> {
                                layout_rel_loading.setVisibility(View.GONE);
                                // setNewData replaces the whole list, so repeated retries never
                                // append duplicates.
                                adapter.setNewData(data);
                            });
                        } else {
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
        if (view.getId() == R.id.layout_rel_return) {
            finish();
        }
    }

    private void startComplainDetailsActivity(int type, String title) {
        // A null or empty ID shows a message through ShowTiShi and stays on this screen.
        if (TextUtils.isEmpty(reportUserID)) {
            ShowTiShi("ID错误");
            return;
        }
        // The details screen receives the tapped item's type and title with the user ID, under the
        // keys "type", "reportUserID" and "title".
        Intent intent = new Intent(this, ComplainUserDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("reportUserID", reportUserID);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread so that finish runs there; events with any other code are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(EventModel eventModel) {
        if (eventModel.getEventCode() == 4125) {
            finish();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // This is the same "0" test the row binder uses, so the screen chrome and the rows always
        // switch together.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvContentTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
            line1.setBackgroundResource(R.color.line);
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvContentTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line1.setBackgroundResource(R.color.line_night);
            txtTryRefresh.setTextColor(0xFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        // position indexes the adapter's current data, which setNewData last replaced.
        startComplainDetailsActivity(adapter.getItem(position).getType(), adapter.getItem(position).getTitle());
    }

    @Override
    public String getStatCode() {
        return "a13-p8";
    }
}

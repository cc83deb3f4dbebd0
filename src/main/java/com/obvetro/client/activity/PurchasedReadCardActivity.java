/*
 * Shows the purchase records for one reading card, picked by the "cardID" intent extra and fetched
 * from the product API on a pool thread. initData creates empty lists and the adapter, then calls
 * getData only when the network is up. getData parses the JSON reply into listItemTmp and posts
 * either 1 or -2000 to the handler. The handler, created on the main thread, hides the loading
 * view and then either appends the records or shows the refresh panel. initView must run first,
 * because initData and setResourceByIsNightMode use the views it finds.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.PurchasedSmallReadCardAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 阅卡购买记录
 */
public class PurchasedReadCardActivity extends ActivityBase {

    private TextView tvTitle;
    private ListView lvList;
    private RelativeLayout layoutRelRefresh;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private TextView tvHeader;

    private PurchasedSmallReadCardAdapter adapter;
    private List<ReadCardModel> listItem;
    private List<ReadCardModel> listItemTmp;

    private int cardID;

    /**
     * Every message hides the loading view. -1000 and -2000 share one failure path, and the
     * refresh panel appears only when nothing has loaded yet, so a list already on screen stays
     * visible.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case -1000:
                case -2000:
                    if (listItem.size() == 0) {
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // The adapter holds listItem itself, so the new rows are appended into that
                    // list rather than replacing the reference. listItemTmp is replaced by the
                    // worker before it sends message 1.
                    listItem.addAll(listItemTmp);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // The id defaults to 0 when the extra is absent and is sent as-is in the query string.
        cardID = getIntent().getIntExtra("cardID", 0);
        // The retry button also calls initData, so each call builds fresh lists and a new adapter
        // and drops any rows already shown.
        listItem = new ArrayList<>();
        listItemTmp = new ArrayList<>();
        adapter = new PurchasedSmallReadCardAdapter(listItem, getActivity());
        lvList.setAdapter(adapter);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            getData();
        } else {
            layoutRelRefresh.setVisibility(View.VISIBLE);
            layout_rel_loading.setVisibility(View.GONE);
        }
    }

    private void getData() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardpurchasedrecord&cardid=" + cardID, true);
                    // An empty reply, or the literal text "-2000", counts as a failure without
                    // being parsed.
                    if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            // Only the "listitem" array is read, and only when "status" is 1. Any
                            // other status ends in the failure message.
                            listItemTmp = JSON.parseArray(jsonObject.getString("listitem"), ReadCardModel.class);
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(-2000);
                        }
                    } else {
                        handler.sendEmptyMessage(-2000);
                    }
                } catch (Exception e) {
                    // Any exception, such as a missing "status" key or malformed JSON, is also
                    // reported as -2000.
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.layout_list_activity);
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = this.findViewById(R.id.tv_title);
        lvList = this.findViewById(R.id.lv_list);
        layoutRelRefresh = this.findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = this.findViewById(R.id.btn_try_refresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap does nothing and the refresh panel stays up.
                if (!NetworkManager.isConnection()) return;
                initData();
            }
        });
        txtTryRefresh = this.findViewById(R.id.txt_try_refresh);
        imgTryRefresh = this.findViewById(R.id.img_try_refresh);
        llNoData = this.findViewById(R.id.ll_no_data);
        tvNoData = this.findViewById(R.id.tv_no_data);

        // The header is inflated without a parent and added above the rows. Its text view is kept
        // so the night-mode colours can reach it.
        View view = getLayoutInflater().inflate(R.layout.header_purchased_read_card, null);
        lvList.addHeaderView(view);
        tvHeader = view.findViewById(R.id.tv_header);

        // This call must come after every findViewById above, since the override dereferences
        // those views.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the day palette; any other value selects the night palette.
        if (IsNightMode.equals("0")) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
            lvList.setBackgroundColor(Color.WHITE);
            tvHeader.setBackgroundColor(0xffefeff4);
            tvHeader.setTextColor(Color.GRAY);
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            lvList.setBackgroundResource(R.color.bg_level_2_night);
            tvHeader.setBackgroundResource(R.color.bg_level_1_night);
            tvHeader.setTextColor(0xff6f747b);
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }
}

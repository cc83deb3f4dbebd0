/*
 * Shows the gift books already chosen for the reading card named by the intent extra cardID, and
 * opens a book's details when it is tapped. initData resets the list and adapter and, if
 * connected, calls getData. getData fetches the card's chosen e-books on the thread pool, parses
 * the listitem array with fastjson into listItemTmp and signals handler. handler, on the main
 * thread, hides the loading view and shows the rows, the no-data view for an empty reply, or the
 * retry layout when a request fails and nothing is listed yet.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SelectedBookAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.PurchaseHistoryModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectedBookActivity extends ActivityBase {

    private TextView tvTitle;
    private ListView lvList;
    private List<PurchaseHistoryModel> listItem;
    /**
     * Holds the rows from the latest reply; each successful fetch replaces it before handler
     * copies it into listItem.
     */
    private List<PurchaseHistoryModel> listItemTmp;
    private SelectedBookAdapter adapter;
    private Button btnTryRefresh;
    private Button btnMore;
    private RelativeLayout layoutRelRefresh;
    private LinearLayout llNoData;
    private TextView tvNoData;
    private long cardID;
    /**
     * Blocks overlapping fetches. It is set inside the worker and cleared in finally, so it drops
     * even after an exception.
     */
    private boolean isLoadingData;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // Read as an int extra and widened to long; a missing extra gives 0.
        cardID = getIntent().getIntExtra("cardID", 0);
        // A new list and adapter on every call mean a retry starts empty rather than appending to
        // rows already shown.
        listItem = new ArrayList<>();
        listItemTmp = new ArrayList<>();
        adapter = new SelectedBookAdapter(listItem, this.getActivity());
        lvList.setAdapter(adapter);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            layoutRelRefresh.setVisibility(View.GONE);
            getData();
        } else {
            layout_rel_loading.setVisibility(View.GONE);
            layoutRelRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        if (isLoadingData) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingData = true;
                    // The host comes from the app_product_api_host string resource, not from the
                    // default host that GetDataString uses.
                    String sData = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/readcard.ashx?" + CommClass.urlparam + "&op=getcardchoosenebook&cardid=" + cardID, true);
                    if (!TextUtils.isEmpty(sData) && !sData.equals("-2000")) {
                        JSONObject jsonObject = new JSONObject(sData);
                        if (jsonObject.getInt("status") == 1) {
                            // fastjson maps each element of the listitem string to a
                            // PurchaseHistoryModel.
                            listItemTmp = JSON.parseArray(jsonObject.getString("listitem"), PurchaseHistoryModel.class);
                            handler.sendEmptyMessage(1);
                        } else {
                            // Any status other than 1 is treated like a failed request.
                            handler.sendEmptyMessage(-2000);
                        }

                    } else {
                        handler.sendEmptyMessage(-2000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(-2000);
                } finally {
                    isLoadingData = false;
                }
            }
        });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);
            switch (msg.what) {
                case -2000:
                case -1000:
                    // The retry layout appears only when nothing is listed, so rows already shown
                    // stay visible after a failed request.
                    if (listItem.size() == 0) {
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    // An empty reply shows the no-data view. Otherwise the rows are appended to
                    // listItem, which initData emptied before this fetch.
                    if (listItemTmp.size() == 0) {
                        llNoData.setVisibility(View.VISIBLE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        listItem.addAll(listItemTmp);
                        adapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        }
    };


    private void initView() {
        // The layout is set first because every findViewById below reads from it.
        setContentView(R.layout.layout_list_activity);
        initBaseUI();
        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("已选赠书");

        lvList = (ListView) findViewById(R.id.lv_list);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               Intent intent = new Intent();
               intent.setClass(getActivity(), BookDetailsActivity.class);
               // The position is used as-is because this plain ListView has no header rows.
               intent.putExtra("producttype", listItem.get(position).getProductType());
               intent.putExtra("productid", listItem.get(position).getProductID());
               startActivity(intent);
            }
        });
        layoutRelRefresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps are ignored, so the retry layout stays up.
                if (!NetworkManager.isConnection()) {
                    return;
                }
                initData();
            }
        });
        txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
        imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);

        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        tvNoData.setText("暂未选择任何赠书");
        btnMore = (Button) findViewById(R.id.btn_more);
        // The more button is hidden; the whole list comes back in one request.
        btnMore.setVisibility(View.GONE);
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // "0" selects the day palette; any other value selects the night one.
        if (IsNightMode.equals("0")) {
            tvTitle.setTextColor(getResources().getColor(R.color.color_head_title));
            lvList.setBackgroundColor(Color.WHITE);
            tvNoData.setTextColor(Color.parseColor("#999999"));
            layoutRelRefresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        } else {
            tvTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
            lvList.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
            tvNoData.setTextColor(getResources().getColor(R.color.text_tit_night));
            layoutRelRefresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
        // On the first call, made from initView, the adapter does not exist yet because initData
        // runs afterwards. Later calls redraw the rows in the new colours.
        if (adapter != null)
            adapter.notifyDataSetChanged();

    }
}

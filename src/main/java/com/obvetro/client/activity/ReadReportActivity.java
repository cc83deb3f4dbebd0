/*
 * Shows a three-column grid of reading-report items passed in through the launching intent, and
 * opens an item's url in BrowserActivity when it is tapped. onCreate binds views, sets the title
 * and the day or night colours, reads the list from the extras, then fills the adapter or shows an
 * error tip if the list is absent. Night mode is a string flag from the base class, where "0"
 * selects the day palette.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ReadReportAdapter;
import com.obvetro.client.model.ReadReportModel;

import java.util.List;

public class ReadReportActivity extends ActivityBase {

    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private TextView tvTip1;
    private TextView tvTip2;

    ReadReportAdapter readReportAdapter;
    private List<ReadReportModel> readReportModelList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_report);
        ButterKnife.bind(this);
        initBaseUI();

        // These lookups must come before setResourceByIsNightMode below, which sets their text
        // colours and would otherwise hit null fields.
        tvTip1 = findViewById(R.id.tv_tip1);
        tvTip2 = findViewById(R.id.tv_tip2);

        txtTit.setText("阅读经历");
        setResourceByIsNightMode(IsNightMode);

        // Without extras the list stays null, and the else branch below shows the tip instead of
        // data.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked cast; the sender must store a serializable List of ReadReportModel under
            // this key.
            readReportModelList = (List<ReadReportModel>) bundle.getSerializable("readReportModelList");
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        readReportAdapter = new ReadReportAdapter(IsNightMode);
        recyclerView.setAdapter(readReportAdapter);

        if (readReportModelList != null) {
            readReportAdapter.setNewData(readReportModelList);
        } else {
            ShowTiShi("数据异常");
        }

        readReportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so position indexes the list shown on
                // screen.
                String url = readReportAdapter.getData().get(position).getUrl();
                // Items with a null or empty url are ignored on tap.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("frompage", "ReadReport");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        // IsNightMode must be non-null here; any value other than "0" falls through to the night
        // colours.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.bg_gray_EFEFF4);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            tvTip1.setTextColor(getResources().getColor(R.color.text_tit));
            tvTip2.setTextColor(getResources().getColor(R.color.text_tip));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvTip1.setTextColor(getResources().getColor(R.color.text_tit_night));
            tvTip2.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
    }
}

/*
 * Shows the first level of a location list read from the asset ChinaLocation.json in a
 * RecyclerView. Tapping an entry starts SelectAreaStep2Activity with that entry's AreaModel. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. While registered, an
 * EventModel with code 4097 makes it finish itself.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.SelectAreaAdapter;
import com.obvetro.client.model.AreaModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.widget.AutoAlphaImageButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaStep1Activity extends ActivityBase {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SelectAreaAdapter selectAreaAdapter;

    /**
     * The same list handed to the adapter, so a click position indexes it directly.
     */
    private List<AreaModel> areaModelList;

    private AutoAlphaImageButton btnReturn;
    private RelativeLayout layoutRelHead;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        // Binding must come before any use of recyclerView. The EventBus registration here is
        // paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        initBaseUI();
        txtTit.setText("选择地区");

        // These two are looked up before setResourceByIsNightMode, because its night branch uses
        // both.
        layoutRelHead = findViewById(R.id.layout_rel_head);
        btnReturn = findViewById(R.id.btn_return);

        setResourceByIsNightMode(IsNightMode);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        selectAreaAdapter = new SelectAreaAdapter(getActivity());
        recyclerView.setAdapter(selectAreaAdapter);
        String areaDataJsonStr = readAddressData();

        // The key "省份" chooses which JSON field becomes each entry's name.
        areaModelList = str2AreaModelList("省份", areaDataJsonStr);
        selectAreaAdapter.setNewData(areaModelList);

        selectAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent toAreaStep2Activity = new Intent(SelectAreaStep1Activity.this, SelectAreaStep2Activity.class);
                Bundle b = new Bundle();
                // The cast means AreaModel must implement Serializable, or this click throws
                // ClassCastException.
                b.putSerializable("AreaModelList", (Serializable) areaModelList.get(position));
                toAreaStep2Activity.putExtras(b);
                startActivity(toAreaStep2Activity);

            }
        });


    }

    /**
     * Parses a JSON array into AreaModels. Each object gives its "编号" as id and its field named by
     * the name argument as name. For example, {"编号":"11","省份":"A"} with name "省份" yields id "11"
     * and name "A". On a JSONException, the list keeps only the entries parsed before the failing
     * one.
     */
    private List<AreaModel> str2AreaModelList(String name, String dataStr) {
        List<AreaModel> areaModels = new ArrayList<>();
        try {
            JSONArray areaModelsArr = new JSONArray(dataStr);
            for (int i = 0; i < areaModelsArr.length(); i++) {
                JSONObject areaModeJsonObj = areaModelsArr.getJSONObject(i);

                AreaModel areaModel = new AreaModel();
                areaModel.setId(areaModeJsonObj.getString("编号"));
                areaModel.setName(areaModeJsonObj.getString(name));
                // "市区" is optional. When present, its value is stored as text, so a nested array
                // is kept unparsed for the next step.
                if (areaModeJsonObj.has("市区")) {
                    areaModel.setChildrenStr(areaModeJsonObj.getString("市区"));
                }
                areaModels.add(areaModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return areaModels;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectOk(EventModel eventModel) {
        if (eventModel.getEventCode() == 4097) {
            // The finish is posted to run 1 ms later through the RecyclerView instead of being
            // called inside the event delivery.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1);
        }
    }

    /**
     * Reads the asset as UTF-8 line by line and joins the lines without separators, which keeps
     * JSON valid because its newlines are only whitespace. Returns null if anything throws.
     */
    private String readAddressData() {
        try {
            InputStreamReader inputReader = new InputStreamReader(getAssets().open("ChinaLocation.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufReader.readLine()) != null) {
                result.append(line);
            }
            inputReader.close();
            bufReader.close();

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @OnClick(R.id.btn_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        // Only the value "1" applies the night colors; any other value keeps what the base class
        // set.
        if (isNightMode.equals("1")) {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btnReturn.setAlpha(0.4f);
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            layoutRelHead.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
            // A fixed ARGB color is used for the list background in night mode.
            recyclerView.setBackgroundColor(0xff1e1e21);
        }
    }
}

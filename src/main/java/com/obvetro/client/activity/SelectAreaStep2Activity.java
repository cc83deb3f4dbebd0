/*
 * Lists the children of one AreaModel received in the extras and reports the tapped child over
 * EventBus rather than as an activity result. The child string is parsed with the name key "名称".
 * When it holds exactly two rows with the same name, the second row is dropped. A tap posts an
 * event with code 4097 carrying the parent name and the tapped name. This activity listens for the
 * same code and finishes when it arrives.
 */
package com.obvetro.client.activity;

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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 选择第2层级地区
 *
 */
public class SelectAreaStep2Activity extends ActivityBase {
    private AutoAlphaImageButton btnReturn;
    private RelativeLayout layoutRelHead;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SelectAreaAdapter selectAreaAdapter;
    private List<AreaModel> areaModelList;
    /**
     * Name of the AreaModel passed in; stays null when the activity starts without extras.
     */
    private String selectStr;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initBaseUI();
        txtTit.setText("选择地区");
        layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
        btnReturn = (AutoAlphaImageButton) findViewById(R.id.btn_return);
        setResourceByIsNightMode(IsNightMode);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        selectAreaAdapter = new SelectAreaAdapter(getActivity());
        recyclerView.setAdapter(selectAreaAdapter);

        Bundle bundle = getIntent().getExtras();
        // Without extras, both areaModelList and selectStr stay null.
        if (bundle != null) {
            // The extra is cast to a single AreaModel, and its child string supplies the rows.
            AreaModel model = (AreaModel) bundle.getSerializable("AreaModelList");
            areaModelList = str2AreaModelList("名称",model.getChildrenStr());
            // Only a list of exactly two rows is checked: ["X","X"] becomes ["X"], while ["X","Y"]
            // or three rows named "X" stay unchanged.
            if (areaModelList.size() == 2)
            {
                if (areaModelList.get(0).getName().equals(areaModelList.get(1).getName()))
                {
                    areaModelList.remove(1);
                }
            }

            selectStr = model.getName();
        }
        selectAreaAdapter.setNewData(areaModelList);
        selectAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The posted event also reaches this activity's onSelectOk, and any registered
                // SelectAreaActivity, and both finish on code 4097.
                EventBus.getDefault().post(new EventModel.Builder<String>()
                        .bindEventCode(4097)
                        .bindStr1(selectStr)
                        .bindStr2(areaModelList.get(position).getName())
                        .build());
            }
        });
    }

    /**
     * Uses the name key the caller chooses, and always copies "市区" as the child string when it is
     * present. A JSONException stops parsing and returns the rows read before it.
     */
    private List<AreaModel> str2AreaModelList(String nameKey,String json)
    {
        List<AreaModel> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AreaModel areaModel = new AreaModel();
                areaModel.setId(jsonObject.getString("编号"));
                areaModel.setName(jsonObject.getString(nameKey));
                if (jsonObject.has("市区"))
                {
                    areaModel.setChildrenStr(jsonObject.getString("市区"));
                }
                list.add(areaModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectOk(EventModel eventModel){
        if(eventModel.getEventCode() == 4097){
            // Finishes at once, during event delivery, whereas SelectAreaActivity posts its finish
            // with a short delay.
            finish();
        }
    }

    @OnClick(R.id.imgBtn_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        // Only the value "1" changes colours; any other value keeps the styling from the base
        // class.
        if(IsNightMode.equals("1")){
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            btnReturn.setAlpha(0.4f);
            txtTit.setTextColor(this.getResources().getColor(R.color.color_head_title_1));
            layoutRelHead.setBackgroundColor(this.getResources().getColor(R.color.color_head_bg_1));
            recyclerView.setBackgroundColor(0xFF1E1E21);
        }
    }
}

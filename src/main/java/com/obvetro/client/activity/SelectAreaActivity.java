/*
 * Lets the user pick a region by drilling through a nested JSON hierarchy, using one instance of
 * this activity per level. Rows come from the "data" extra or, when that is empty, from a bundled
 * asset file. Tapping a row that has children opens a new instance with those children, the next
 * level number and the comma-joined path chosen so far in "parent". Tapping a row without children
 * returns that path as the "area" extra with RESULT_OK. Each earlier instance passes a non-null OK
 * result on to its own caller and finishes, so the whole chain closes; an EventBus event with code
 * 4097 also closes any registered instance.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 选择地区
 *
 */

public class SelectAreaActivity extends ActivityBase {
    /**
     * Request code for opening the next level; onActivityResult only passes on results that carry
     * this code.
     */
    private static int request_code_area = 1999;
    private AutoAlphaImageButton btnReturn;
    private RelativeLayout layoutRelHead;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private SelectAreaAdapter selectAreaAdapter;
    private List<AreaModel> areaModelList;
    /**
     * Comma-joined names chosen at earlier levels; null or empty at the top level.
     */
    private String parent;
    /**
     * Depth in the hierarchy, 0 at the top; str2AreaModelList uses it to choose which JSON keys to
     * read.
     */
    private int level;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the 4097 event can close this screen while it
        // exists.
        EventBus.getDefault().register(this);
        // initView must run first, because initData uses recyclerView, which ButterKnife binds in
        // initView.
        initView();
        initData();
    }
    private void initView(){
        try{
            setContentView(R.layout.activity_select_area);
            ButterKnife.bind(this);
            initBaseUI();
            txtTit.setText("选择地区");
            layoutRelHead = (RelativeLayout) findViewById(R.id.layout_rel_head);
            btnReturn = (AutoAlphaImageButton) findViewById(R.id.btn_return);
            // Runs after btnReturn and layoutRelHead are looked up, because the night-mode branch
            // uses both.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initData(){
        try {

            // A missing extra gives 0, so a launch without extras reads the top-level keys.
            level = getIntent().getIntExtra("level",0);

            parent = getIntent().getStringExtra("parent");

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            selectAreaAdapter = new SelectAreaAdapter(getActivity());
            recyclerView.setAdapter(selectAreaAdapter);

            selectAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Example: parent "A" and row name "B" give "A,B"; with an empty parent the
                    // path is just "B".
                    StringBuffer area = new StringBuffer();
                    if (!TextUtils.isEmpty(parent))
                    {
                        area.append(parent);
                        area.append(",");
                    }
                    area.append(areaModelList.get(position).getName());
                    // A row with no child string is a leaf, so its full path goes back to the
                    // caller and this level closes.
                    if (TextUtils.isEmpty(areaModelList.get(position).getChildrenStr())){
                        Intent intent = new Intent();
                        intent.putExtra("area",area.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        // The new instance's result comes back through onActivityResult, which
                        // passes it further up.
                        Intent intent = new Intent(getActivity(), SelectAreaActivity.class);
                        intent.putExtra("data", areaModelList.get(position).getChildrenStr());
                        intent.putExtra("parent", area.toString());
                        intent.putExtra("level", level + 1);
                        startActivityForResult(intent, request_code_area);
                    }
                }
            });
            getData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void getData(){
        String data = getIntent().getStringExtra("data");
        // Only a launch without child data reaches this branch; readAddressData returns null if
        // the asset cannot be read.
        if (TextUtils.isEmpty(data))
        {
            data = readAddressData();
        }
        areaModelList = str2AreaModelList(data);
        selectAreaAdapter.setNewData(areaModelList);
    }

    /**
     * Parses a JSON array of rows, choosing keys by level: level 0 reads the name from "省份" and
     * children from "市区", level 1 reads "市区" and "区县", and deeper levels read "名称" with no
     * children. A JSONException, for example from a missing "编号", ends the loop and returns the
     * rows parsed before it.
     */
    private List<AreaModel> str2AreaModelList(String json)
    {
        List<AreaModel> list = new ArrayList<>();
        try {

            String nameKey = "名称";
            if (level == 0) {
                nameKey = "省份";
            } else if (level == 1) {
                nameKey = "市区";
            }

            JSONArray jsonArray = new JSONArray(json);
            for (int i=0;i<jsonArray.length();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AreaModel areaModel = new AreaModel();
                areaModel.setId(jsonObject.getString("编号"));
                areaModel.setName(jsonObject.getString(nameKey));
                // Levels above 1 never get a child string, so every row there is a leaf.
                if (level == 0) {
                    if (jsonObject.has("市区"))
                    {
                        areaModel.setChildrenStr(jsonObject.getString("市区"));
                    }
                }
                else if (level == 1){
                    if (jsonObject.has("区县"))
                    {
                        areaModel.setChildrenStr(jsonObject.getString("区县"));
                    }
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
            // Finishing is posted with a 1 ms delay, so it runs after the current event delivery
            // has returned rather than during it.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1);
        }
    }

    /**
     * Reads the asset line by line and joins the lines with no separator between them; returns
     * null if opening or reading throws.
     */
    private String readAddressData(){
        String fileContent = null;
        try{
            InputStreamReader inputReader = new InputStreamReader(getAssets().open("ChinaLocation.json"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder result = new StringBuilder();
            String line = null;
            while((line = bufReader.readLine()) != null)
                result.append(line);
            fileContent = result.toString();

            inputReader.close();
            bufReader.close();
        }catch(Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    @OnClick(R.id.imgBtn_return)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Cancelled results and results without data leave this level open so the user can
            // choose again. Example: a leaf at level 2 returns "A,B,C" to level 1, which passes
            // the same intent to level 0, which passes it to the original caller.
            if (requestCode == request_code_area && resultCode == RESULT_OK) {
                if (data != null)
                {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

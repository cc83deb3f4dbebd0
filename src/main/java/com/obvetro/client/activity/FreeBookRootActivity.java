/*
 * Shows free-book categories as a horizontal tab strip above a single FreeBookClassFragment.
 * loadData posts the getbookstorefreeclass request. onSuccess fills the adapter with an extra
 * entry at position 0 and only then adds the fragment. Tab clicks reload that fragment with the
 * chosen class ID. EventBus is registered in initView and unregistered in onDestroy. Login-related
 * events refresh the user and, when ads are off, the fragment.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.fragment.FreeBookClassFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.VipBookClassAdapter;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.VipBookClassModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ttad.AdPool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FreeBookRootActivity extends LoadActivityBase {
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.class_recyclerView)
    RecyclerView classRecyclerView;
    @BindView(R.id.framelayout)
    FrameLayout framelayout;
    private VipBookClassAdapter vipBookClassAdapter;
    private FreeBookClassFragment freeBookClassFragment;
    @BindView(R.id.line)
    View line;
    private AdPool adPool;
    @Override
    public int getRootViewId() {
        return R.layout.activity_free_book_root;
    }

    @Override
    public void initView() {
        initBaseUI();
        EventBus.getDefault().register(this);
        adPool=new AdPool(this,2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(layoutManager);
        vipBookClassAdapter = new VipBookClassAdapter(IsNightMode);
        classRecyclerView.setAdapter(vipBookClassAdapter);
        // Tapping the tab that is already selected does nothing. Tapping another tab moves the
        // selection, resubmits the same list so the adapter redraws the highlight, and reloads the
        // fragment with that entry's class ID. Items exist only after onSuccess, which also
        // creates the fragment, so the fragment is not null here.
        vipBookClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (vipBookClassAdapter.getSelectPosition() != position) {
                    vipBookClassAdapter.setSelectPosition(position);
                    vipBookClassAdapter.setNewData(vipBookClassAdapter.getData());
                    freeBookClassFragment.reload(vipBookClassAdapter.getData().get(position).getClassId());
                }
            }


        });
    }

    @Override
    protected void loadData() {
        // Skips a new request while one is in flight. Request code 100 comes back to onSuccess as
        // requestCode.
        if (isLoading) {
            return;
        }
        HttpUtil.Builder.create()
                .post(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getbookstorefreeclass")
                .setRequestCode(100)
                .build().execute(this);
    }

    @Override
    protected void onSuccess(int whitch, JSONObject backupJson, int requestCode) throws Exception {
        // Parses the classitem array and prepends the creatAllInstance entry, so server entries
        // shift by one: the first server class sits at position 1.
        List<VipBookClassModel> datas = JSON.parseArray(backupJson.getString("classitem"), VipBookClassModel.class);
        datas.add(0, VipBookClassModel.creatAllInstance());
        vipBookClassAdapter.setNewData(datas);
        // The fragment is added only after the class list arrives, so freeBookClassFragment is
        // null until then.
        freeBookClassFragment = new FreeBookClassFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, freeBookClassFragment).commit();
    }


    @OnClick({R.id.layout_rel_return, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.search:
                Intent intent=new Intent(this,GlobalSearchActivity.class);
                intent.putExtra("frompage","bookStore");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode,0);
        // "0" selects the day palette; any other value selects the night one.
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            layoutRelHead.setBackgroundResource(R.color.white);
            txtTit.setTextColor(getResources().getColor(R.color.text_black_212732));
            search.setImageResource(R.drawable.ic_my_lib_search);
            line.setBackgroundResource(R.color.line);
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            layoutRelHead.setBackgroundResource(R.color.bg_black_17191D);
            txtTit.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            search.setImageResource(R.drawable.ic_my_lib_search_1);
            line.setBackgroundResource(R.color.line_night);
        }
    }

    /**
     * Refreshes the user, then reloads the fragment when CommClass.showAd returns false. The null
     * check covers events that arrive before onSuccess has created the fragment.
     */
    private void updateAd() {
        updateUser();
        if(!CommClass.showAd() && freeBookClassFragment != null){
            freeBookClassFragment.refresh(false);
        }
    }

    /**
     * Event codes 1, 4099 and 70 all lead to updateAd, and other codes are ignored. The handler is
     * delivered on the main thread, so the fragment refresh can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(EventModel ev) {
        if (ev.getEventCode() == 1) {
            updateAd();
        } else if (ev.getEventCode() == 4099) {
            updateAd();
        } else if (ev.getEventCode() == 70) {
            updateAd();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public AdPool getAdPool() {
        return adPool;
    }
}

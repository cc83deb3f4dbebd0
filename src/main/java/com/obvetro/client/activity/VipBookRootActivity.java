/*
 * Shows the member book library screen: a horizontal strip of book-class tabs above one
 * VipBookClassFragment hosted in the frame layout, with a header holding the user's avatar and VIP
 * badge. loadData fetches the class list. onSuccess puts a creatAllInstance entry in front, fills
 * the tab adapter and only then creates the fragment, so a tab click can hand the chosen class id
 * to the fragment. The header is filled from UserInfoController when the screen starts and again
 * when EventBus delivers code 1 or 4099, which is why the activity registers in initView and
 * unregisters in onDestroy.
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
import com.obvetro.client.activity.fragment.VipBookClassFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.VipBookClassAdapter;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipBookClassModel;
import com.obvetro.client.model.VipLevelIconEnum;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description: 会员书库
 */
public class VipBookRootActivity extends LoadActivityBase{

    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.icon_vip)
    ImageView iconVip;
    @BindView(R.id.class_recyclerView)
    RecyclerView classRecyclerView;
    @BindView(R.id.framelayout)
    FrameLayout framelayout;

    private VipBookClassAdapter vipBookClassAdapter;
    private VipBookClassFragment vipBookClassFragment;

    @Override
    public void initView() {
        // Registered first, before the header and tabs are set up, and paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        initBaseUI();
        initUser();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(layoutManager);
        // The adapter receives the night-mode flag once, at creation.
        vipBookClassAdapter = new VipBookClassAdapter(IsNightMode);
        classRecyclerView.setAdapter(vipBookClassAdapter);
        vipBookClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //切换tab的时候才进行数据的刷新
                if (vipBookClassAdapter.getSelectPosition() != position) {
                    vipBookClassAdapter.setSelectPosition(position);
                    // Hands the same list back so each row is bound again and the highlight moves
                    // to the new position.
                    vipBookClassAdapter.setNewData(vipBookClassAdapter.getData());
                    // Position indexes the adapter list, where 0 is the creatAllInstance entry.
                    // With three fetched classes there are four tabs, and position 2 is the second
                    // fetched class. The fragment field is set in onSuccess, the same step that
                    // fills the list, so no tab exists before it.
                    vipBookClassFragment.reload(vipBookClassAdapter.getData().get(position).getClassId());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Skips issuing a request while one is already marked as loading.
        if (isLoading) {
            return;
        }
        // Request code 100 comes back in onSuccess, which does not branch on it.
        HttpUtil.Builder.create().post(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getbookstorevipclass")
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int code, JSONObject json, int requestCode) throws Exception {
        // The response's classitem field is parsed as a JSON array of VipBookClassModel.
        List<VipBookClassModel> vipBookClassModelList = JSON.parseArray(json.getString("classitem"), VipBookClassModel.class);
        // Inserting at index 0 shifts every fetched class one tab to the right.
        vipBookClassModelList.add(0, VipBookClassModel.creatAllInstance());
        vipBookClassAdapter.setNewData(vipBookClassModelList);
        // The fragment is created only after the tabs are filled and is added into the framelayout
        // container.
        vipBookClassFragment = new VipBookClassFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, vipBookClassFragment).commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel event) {

        // Code 1 runs updateUser before initUser, code 4099 only redraws the header, and any other
        // code is ignored.
        if (event.getEventCode() == 1) {
            updateUser();
            initUser();
        } else if (event.getEventCode() == 4099) {
            initUser();
        }

    }

    /**
     * 登录后或者进入页面的时候初始化用户信息状态
     */
    private void initUser() {
        UserInfoController userInfoController = new UserInfoController();
        // Looks up the record by the inherited userID; a null result leaves the avatar image as it
        // was.
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        if (userInfoModel != null) {
            // The corner radius is 18dp converted to pixels for the device.
            ImageLoader.getInstance().displayImage(userInfoModel.getUserHead(), avatar, ImageUtil.getCornerOptions(DensityUtil.dip2px(this, 18)));
        }

        // The badge shows only when the level is above 0 and the expiry flag is 0. For example,
        // level 2 with flag 1, or level 0, sets it to GONE so it takes no space.
        if (userInfoModel != null && userInfoModel.getVipLevel() > 0 && userInfoModel.getVipIsExpired() == 0) {
            iconVip.setImageResource(VipLevelIconEnum.getDrawableIdByLevel(userInfoModel.getVipLevel(), userInfoModel.getVipIsExpired(), IsNightMode));
            iconVip.setVisibility(View.VISIBLE);
        } else {
            iconVip.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_rel_return, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.search:
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                // Marks the search screen as opened with frompage set to bookStore.
                intent.putExtra("frompage", "bookStore");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register from initView so the bus stops delivering to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_vip_book_root;
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 0);
        // Only "0" selects the day palette; any other value, not just "1", gets the dark one.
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
}

/*
 * Hosts a four-tab user recommendation screen: a horizontal RecyclerView of tab labels above a
 * frame layout that holds one fragment per tab. Tabs can be switched by tapping a label or through
 * a main-thread EventBus event, and both paths go through switchTab(int). switchTab hides every
 * other fragment, marks the chosen TabModel selected and creates the item fragment the first time
 * a tab is opened. Night-mode colours are applied to the activity's own views and then passed to
 * every fragment that exists.
 */
package com.obvetro.client.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.activity.fragment.UserRecommendFindFragment;
import com.obvetro.client.activity.fragment.UserRecommendItemFragment;
import com.obvetro.client.adapter.TabSubAdapter;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.TabModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找用户推荐列表
 */
public class UserRecommendActivity extends ActivityBase {
    private View v_horizontalLineHead;
    private TabSubAdapter mTabAdapter;
    private List<TabModel> tabModels;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView horizontalRecyclerView;
    /**
     * The fragment last shown; set to slot 0 at startup and updated on every tab switch.
     */
    private BaseFragment currentFragment;
    /**
     * Indexed like tabModels; stays null until initData runs, which is why switchTab and the
     * night-mode code check it first.
     */
    private BaseFragment[] fragments ;

    /**
     * Records the position last passed to switchTab.
     */
    private int index;
    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /**
     * initView must run before initData because the tab list setup needs horizontalRecyclerView,
     * which initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Unregisters only if registered, so a failed or repeated registration does not make
     * unregister throw.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void initData(){
        try {
            initHorizontalRecyclerView();

            // One slot per tab, sized from the list just built. Fragments restored from saved state
            // are picked up by tag; otherwise only slot 0 is created here, and the others stay null
            // until switchTab first opens them.
            fragments=new BaseFragment[tabModels.size()];
            // Tags follow the pattern "tab"+index, the same pattern switchTab uses when it adds
            // fragments, so a restored fragment is found again in its own slot.
            FragmentManager fragmentManager=getSupportFragmentManager();
            for (int i = 0; i < fragments.length; i++) {
                fragments[i]=(BaseFragment) fragmentManager.findFragmentByTag("tab"+i);
            }
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            // Slot 0 always holds the find fragment, so switchTab never needs to create it.
            if (fragments[0]==null) {
                fragments[0]=new UserRecommendFindFragment();
                fragmentTransaction.add(R.id.framelayout,fragments[0],"tab0");
            }
            // Restored fragments for tabs 1 to 3 may still be visible after a restore; hiding them
            // leaves only tab 0 on screen.
            for (int i = 1; i < fragments.length; i++) {
                if (fragments[i]!=null) {
                    fragmentTransaction.hide(fragments[i]);
                }
            }
            fragmentTransaction.show(fragments[0]);
            setCurrentFragment(fragments[0]);
            fragmentTransaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * setResourceByIsNightMode runs here before the adapter and fragments exist, so it must
     * tolerate both being null.
     */
    private void initView(){
        try {
            setContentView(R.layout.activity_user_recommend);
            initBaseUI();
            layoutRelReturn.setOnClickListener(view -> finish());
            horizontalRecyclerView=findViewById(R.id.recyclerView);
            v_horizontalLineHead=findViewById(R.id.v_horizontalLineHead);
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initHorizontalRecyclerView(){
        try {
            // The order of this list sets both the label order and the fragment slot index; tabs 1
            // to 3 carry types 1 to 3, which switchTab passes to each item fragment.
            tabModels=new ArrayList<>();
            TabModel tabModel=new TabModel();
            tabModel.setName("发现馆友");
            tabModel.setSelected(true);
            tabModels.add(tabModel);

            TabModel tabModel1=new TabModel();
            tabModel1.setName("一周之星");
            tabModel1.setType(1);
            tabModels.add(tabModel1);

            TabModel tabModel3=new TabModel();
            tabModel3.setName("活跃新人");
            tabModel3.setType(2);
            tabModels.add(tabModel3);

            TabModel tabModel4=new TabModel();
            tabModel4.setName("Top1000");
            tabModel4.setType(3);
            tabModels.add(tabModel4);

            mTabAdapter = new TabSubAdapter(tabModels, getActivity());
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setAutoMeasureEnabled(false);
            mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(mLinearLayoutManager);
            horizontalRecyclerView.setAdapter(mTabAdapter);

            // The first tab gets 20dp on both sides and every later tab 20dp on the right only, so
            // tabs are spaced 20dp apart with a 20dp margin at each end.
            horizontalRecyclerView.addItemDecoration(new  RecyclerView.ItemDecoration(){
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtil.dip2px(getActivity(), 20);
                    }else{
                        outRect.left = 0;
                    }
                    outRect.right = DensityUtil.dip2px(getActivity(), 20);
                }
            });


            // Taps report the adapter position, which equals the slot index in fragments and
            // tabModels.
            mTabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        switchTab(position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds one transaction that shows the chosen fragment and hides all others. For example,
     * position 2 opened for the first time creates an item fragment with argument type 2, adds it
     * under tag "tab2", shows it and marks only tabModels[2] selected. A position outside 0..3
     * matches no slot, so all existing fragments are hidden and no tab stays selected.
     */
    private void switchTab(int position){
        try {
            // Guards against calls that arrive before initData has built the array.
            if (fragments!=null){
                index = position;
                // Scrolls the tab bar so the selected label is visible.
                mLinearLayoutManager.scrollToPosition(position);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (position == i) {
                        if (fragments[i] == null) {
                            fragments[i] = new UserRecommendItemFragment();
                            Bundle bundle=new Bundle();
                            bundle.putInt("type",tabModels.get(i).getType());
                            fragments[i].setArguments(bundle);
                            fragmentTransaction.add(R.id.framelayout, fragments[i], "tab"+i);
                        }
                        // Show is applied even for a newly added fragment, since the add alone
                        // does not undo a hide from an earlier switch.
                        fragmentTransaction.show(fragments[i]);
                        setCurrentFragment(fragments[i]);
                        tabModels.get(i).setSelected(true);
                        mTabAdapter.notifyDataSetChanged();
                    } else {
                        if (fragments[i] != null) {
                            fragmentTransaction.hide(fragments[i]);
                        }
                        tabModels.get(i).setSelected(false);
                        mTabAdapter.notifyDataSetChanged();
                    }
                }
                fragmentTransaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles tab-switch requests from elsewhere in the app; only events with code 122 are acted
     * on, and their data is the tab position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(EventModel<Integer> data) {
        if(data.getEventCode()==122){
            switchTab(data.getData());
        }
    }

    /**
     * The value "0" selects day colours; any other value selects night colours.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if(IsNightMode.equals("0")) {
                v_horizontalLineHead.setBackgroundColor(0xffdadada);
                horizontalRecyclerView.setBackgroundColor(0xffffffff);
                txtTit.setTextColor(getResources().getColor(R.color.text_tit));
            }else {
                v_horizontalLineHead.setBackgroundColor(getResources().getColor(R.color.line_night));
                horizontalRecyclerView.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // Rebinding the tab adapter lets its item views pick up the new mode.
            if(mTabAdapter!=null)mTabAdapter.notifyDataSetChanged();
            if (fragments != null) {
                for (int i = 0; i < fragments.length; i++) {
                    // tabs not opened yet have no fragment
                    if (fragments[i] != null) {
                        fragments[i].setResourceByIsNightMode();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}

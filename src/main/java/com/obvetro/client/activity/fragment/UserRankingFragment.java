/*
 * Hosts a horizontal row of four tabs above a container of child fragments and switches between
 * them. initData first has initHorizontalRecyclerView build the tabs, then sizes the child array
 * from them, removes any child fragments the FragmentManager restored, and adds only the first
 * tab's UserRankingFindFragment. The other tabs get a UserRankingItemFragment, created on first
 * selection with the tab's type as its "type" argument. switchTab shows the chosen child, hides
 * the rest, updates tab selection and reports the child to the host activity. It can be reached
 * from a tab click or from an EventBus event with code 122.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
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

public class UserRankingFragment extends ReadRoomBaseFragment
{

    /**
     * Last position passed to switchTab, whether or not it matched a tab.
     */
    private int index;
    private List<TabModel> tabModels;
    private TabSubAdapter tabAdapter;
    private LinearLayoutManager linearLayoutManager;
    private View v_horizontalLineHead;
    private RecyclerView horizontalRecyclerView;

    /**
     * The child currently shown in the container; set in initData and on every switch.
     */
    private ReadRoomBaseFragment currentFragment;

    public ReadRoomBaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(ReadRoomBaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /** 榜单相关fragment*/
    private ReadRoomBaseFragment[] userRankingItemFragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_userranking, null);
        // Views are looked up before initData runs in onViewCreated, since both the tab list and
        // the night-mode styling need them.
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        // Guarded because EventBus throws when an already registered subscriber registers again,
        // and onViewCreated can run more than once for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than with the view, so the subscription lasts across
        // view recreation.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 加载榜单数据
     */
    private void initData() {
        try {
            initHorizontalRecyclerView();
            // Depends on tabModels being built on the line above; if that step failed, tabModels
            // is null and this throws into the catch, leaving the array null so switchTab does
            // nothing.
            userRankingItemFragments = new ReadRoomBaseFragment[tabModels.size()];
            userRankingItemFragments[0] = new UserRankingFindFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Removes children restored after recreation; they are not in the new array and would
            // otherwise stack under the fresh first tab.
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                transaction.remove(restored);
            }
            // The first tab uses its own fragment class and gets no "type" argument.
            transaction.add(R.id.framelayout, userRankingItemFragments[0]);
            transaction.show(userRankingItemFragments[0]);
            setCurrentFragment(userRankingItemFragments[0]);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView(View v) {
       try {
            horizontalRecyclerView = v.findViewById(R.id.recyclerView);
            v_horizontalLineHead = v.findViewById(R.id.v_horizontalLineHead);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds four tabs in display order; only the first starts selected, and types 1 to 3 are set
     * on the others and later passed as the "type" argument.
     */
    private void initHorizontalRecyclerView() {
        try {
            tabModels = new ArrayList<>();
            TabModel tabModel = new TabModel();
            tabModel.setName("发现馆友");
            tabModel.setSelected(true);
            tabModels.add(tabModel);
            tabModel = new TabModel();
            tabModel.setName("一周之星");
            tabModel.setType(1);
            tabModels.add(tabModel);
            tabModel = new TabModel();
            tabModel.setName("活跃新人");
            tabModel.setType(2);
            tabModels.add(tabModel);
            tabModel = new TabModel();
            tabModel.setName("Top1000");
            tabModel.setType(3);
            tabModels.add(tabModel);
            tabAdapter = new TabSubAdapter(tabModels, getActivity());
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setAutoMeasureEnabled(false);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(linearLayoutManager);
            horizontalRecyclerView.setAdapter(tabAdapter);
            // Adds 20dp before the first tab and 20dp after every tab, so tab 0 sits 20dp from the
            // left edge and each pair of neighbours is 20dp apart.
            horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos == 0) {
                        outRect.left = DensityUtil.dip2px(activityBase, 20);
                    } else {
                        outRect.left = 0;
                    }
                    outRect.right = DensityUtil.dip2px(activityBase, 20);
                }
            });
            tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        switchTab(position);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: the host must be a ReadRoomActivity; otherwise the cast throws, the catch
     * swallows it, and the transaction is never committed.
     */
    private void switchTab(int position) {
        try {
            // Null until initData has run, so earlier clicks or events are ignored.
            if(userRankingItemFragments == null){
                return;
            }
            index=position;
            linearLayoutManager.scrollToPosition(position);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A position outside 0 to 3 matches no tab, so every existing child is hidden and no
            // tab is left selected.
            for (int i = 0; i < userRankingItemFragments.length; i++) {
                if (position == i) {
                    if (userRankingItemFragments[i] == null) {
                        // Created lazily; for example, selecting position 2 the first time creates
                        // a fragment with "type" 2 from that tab's model.
                        userRankingItemFragments[i] = new UserRankingItemFragment();
                        Bundle bundle=new Bundle();
                        bundle.putInt("type",tabModels.get(i).getType());
                        userRankingItemFragments[i].setArguments(bundle);
                        transaction.add(R.id.framelayout, userRankingItemFragments[i]);
                    }
                    transaction.show(userRankingItemFragments[i]);
                    setCurrentFragment(userRankingItemFragments[i]);
                    ((ReadRoomActivity) activityBase).setCurrentFragment(userRankingItemFragments[i]);
                    tabModels.get(i).setSelected(true);
                    tabAdapter.notifyDataSetChanged();
                } else {
                    if (userRankingItemFragments[i] != null) {
                        transaction.hide(userRankingItemFragments[i]);
                    }
                    tabModels.get(i).setSelected(false);
                    tabAdapter.notifyDataSetChanged();
                }
            }
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles EventBus events on the main thread; only code 122 is acted on, and its data is used
     * as the tab position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchTab(EventModel<Integer> eventModel)
    {
        if(eventModel.getEventCode()== 122)
        {
            switchTab(eventModel.getData());
        }
    }

    /**
     * Called from initView before tabAdapter exists, hence the null check; IsNightMode "0" selects
     * the light gray line and white bar, any other value the night colours from resources.
     */
    @Override
    public void setResourceByIsNightMode() {
        try {
            super.setResourceByIsNightMode();
            if (activityBase.IsNightMode.equals("0")) {
                v_horizontalLineHead.setBackgroundColor(0xffdadada);
                horizontalRecyclerView.setBackgroundColor(0xffffffff);
            } else {
                v_horizontalLineHead.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                horizontalRecyclerView.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            }
            if (tabAdapter != null) {
                tabAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

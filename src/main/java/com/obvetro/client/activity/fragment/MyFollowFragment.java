/*
 * Shows a horizontal strip of seven follow tabs above a frame layout that displays one
 * MyFollowItemFragment per tab. onCreate keeps the host as Main. onCreateView inflates and binds
 * the views and applies the colours. onActivityCreated then builds the tab list and adds the first
 * tab's fragment. Other tab fragments are created on first click and stored on their TabModel,
 * then shown or hidden on later clicks. currentFragment tracks the visible one, and the count
 * methods forward an event ID to every tab fragment created so far.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.Main;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.TabAdapter;
import com.obvetro.client.model.TabModel;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyFollowFragment extends ReadRoomBaseFragment {
    private RecyclerView horizontalRecyclerView;
    private List<TabModel> arrFollow = null;
    private TabAdapter tabAdapter;
    private Main main;
    /**
     * The tab fragment currently shown by this instance.
     */
    private MyFollowItemFragment currentFragment;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Null until initFragment has run from onActivityCreated.
     */
    public MyFollowItemFragment getCurrentFragment(){
        return currentFragment;
    }
    RelativeLayout horizontalLineHead;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from XML are not applied against the
        // container.
        View contentView = inflater.inflate(R.layout.mainfollowlist, null);
        initView(contentView);
        return  contentView;
    }

    private void initView(View contentView) {
        try {
            horizontalRecyclerView = (RecyclerView)contentView.findViewById(R.id.horizontalRecyclerView);
            horizontalLineHead=(RelativeLayout)contentView.findViewById(R.id.horizontalLineHead);

            // tabAdapter is still null at this point, so the override skips its refresh.
            setResourceByIsNightMode();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws if the host activity is not Main.
        main=(Main)getActivity();


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs are built here because the views already exist after onCreateView.
        initViews();
    }

    private void initViews() {
        try {
            // A list position differs from the tab type. Index 0 ("全部") has type 0 and starts
            // selected, and indices 1 to 6 carry types 6, 7, 3, 4, 2 and 1. Each fragment receives
            // the type, not the position.
            arrFollow = new ArrayList<>();
            //加入tab
            TabModel tabModel = new TabModel();
            tabModel.setName("全部");
            tabModel.setType(0);
            tabModel.setSelected(true);
            arrFollow.add(tabModel);
            //加入tab
            TabModel tabModel1 = new TabModel();
            tabModel1.setName("随笔");
            tabModel1.setType(6);
            arrFollow.add(tabModel1);
            //加入tab
            TabModel tabModel2 = new TabModel();
            tabModel2.setName("转发");
            tabModel2.setType(7);
            arrFollow.add(tabModel2);
            //加入tab
            TabModel tabModel3 = new TabModel();
            tabModel3.setName("评论");
            tabModel3.setType(3);
            arrFollow.add(tabModel3);
            //加入tab
            TabModel tabModel4 = new TabModel();
            tabModel4.setName("关注");
            tabModel4.setType(4);
            arrFollow.add(tabModel4);
            //加入tab
            TabModel tabModel5 = new TabModel();
            tabModel5.setName("新发文章");
            tabModel5.setType(2);
            arrFollow.add(tabModel5);
            //加入tab
            TabModel tabModel6 = new TabModel();
            tabModel6.setName("转藏");
            tabModel6.setType(1);
            arrFollow.add(tabModel6);

            tabAdapter = new TabAdapter(arrFollow, getActivity());
            tabAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    try {
                        // Scrolls the strip so the clicked tab is in view.
                        linearLayoutManager.scrollToPosition(position);

                        //点击的效果
                        for (int i = 0; i < arrFollow.size(); i++) {
                            if (position != i) {
                                arrFollow.get(i).setSelected(false);
                            } else {
                                arrFollow.get(i).setSelected(true);
                            }

                        }
                        tabAdapter.notifyDataSetChanged();
                        //下面是切换fragment

                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        // A tab's fragment is created and added only on its first click. For
                        // example, the first click on position 3 adds a fragment with type 3 to
                        // the frame layout; later clicks reuse it.
                        MyFollowItemFragment readRoomBaseFragment = (MyFollowItemFragment) arrFollow.get(position).getReadRoomBaseFragment();
                        if (readRoomBaseFragment==null){
                            readRoomBaseFragment=new MyFollowItemFragment();
                            arrFollow.get(position).setReadRoomBaseFragment(readRoomBaseFragment);
                            Bundle bundle=new Bundle();
                            bundle.putInt("type",arrFollow.get(position).getType());
                            readRoomBaseFragment.setArguments(bundle);
                            transaction.add(R.id.framelayout, readRoomBaseFragment);
                        }
                        currentFragment=readRoomBaseFragment;

                        // Shows the chosen fragment and hides every other created one. Tabs never
                        // opened have no fragment and are skipped.
                        for (int i = 0; i < arrFollow.size(); i++) {
                            MyFollowItemFragment myFollowItemFragment = (MyFollowItemFragment) arrFollow.get(i).getReadRoomBaseFragment();
                            if (myFollowItemFragment!=null){
                                if (i==position){
                                    transaction.show(myFollowItemFragment);
                                }else {
                                    transaction.hide(myFollowItemFragment);
                                }
                            }
                        }

                        transaction.commit();
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Assigned after the listener is set, but before any click can happen, so the scroll
            // call in the listener sees it.
            linearLayoutManager= new LinearLayoutManager(getActivity());
            linearLayoutManager.setAutoMeasureEnabled(false);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(linearLayoutManager);
            horizontalRecyclerView.setAdapter(tabAdapter);
            initFragment();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Unlike the other tabs, the first tab's fragment is created eagerly, because that tab starts
     * selected.
     */
    private void initFragment() {
        try {
            MyFollowItemFragment readRoomBaseFragment1=new MyFollowItemFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("type",arrFollow.get(0).getType());
            readRoomBaseFragment1.setArguments(bundle);

            arrFollow.get(0).setReadRoomBaseFragment(readRoomBaseFragment1);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // After recreation, the child manager may restore old tab fragments that the new
            // TabModels do not reference. Removing them leaves only the new first fragment in the
            // frame layout.
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                if (restored instanceof MyFollowItemFragment) {
                    transaction.remove(restored);
                }
            }
            transaction.add(R.id.framelayout,readRoomBaseFragment1).commit();
            currentFragment=readRoomBaseFragment1;
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            // Only "1" selects the night colours; any other value gets the day colours.
            if (((ActivityBase) activityBase).IsNightMode.equals("1")) {
                horizontalLineHead.setBackgroundColor(Color.parseColor("#464648"));
                horizontalRecyclerView.setBackgroundColor(Color.parseColor("#2B2C30"));
            }else{
                horizontalLineHead.setBackgroundColor(Color.parseColor("#dadada"));
                horizontalRecyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            // Null on the call from initView, which runs before initViews creates the adapter.
            if(tabAdapter!=null)
                tabAdapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Tabs whose fragment was never created are skipped. If this is called before initViews,
     * arrFollow is null and the exception is printed.
     */
    public void addOneCommentCount(String strEventID) {
        try {
            for (int i=0;i<arrFollow.size();i++){
                if (arrFollow.get(i).getReadRoomBaseFragment()!=null){
                    ((MyFollowItemFragment)arrFollow.get(i).getReadRoomBaseFragment()).addOneAfterCommentSuccess(strEventID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like addOneCommentCount, it passes the event ID to addOneAfterCommentSuccess on every
     * created tab fragment.
     */
    public void addOneForwardCount(String strEventID) {
        try {
            for (int i=0;i<arrFollow.size();i++){
                if (arrFollow.get(i).getReadRoomBaseFragment()!=null){
                    ((MyFollowItemFragment)arrFollow.get(i).getReadRoomBaseFragment()).addOneAfterCommentSuccess(strEventID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

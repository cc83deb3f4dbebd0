/*
 * Shows one reading-room category as a strip of horizontal tabs above a container that holds one
 * page per tab. onCreate keeps only the subscribed children of the category passed in, and from
 * them builds the tab list. onViewCreated first builds the tab strip and then adds the opening
 * MyClassItemFragment to R.id.framelayout. Tab clicks and switchClass both go through
 * switchClassInternal, which creates each tab's page on first visit, hides the other pages and
 * shows the chosen one. currentFragment holds the page on screen and is what the style popup acts
 * on. A switchClass call made while isViewCreated() is false is stored in firstIndex and applied
 * at the end of initFragments.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.MyClassTabAdapter;
import com.obvetro.client.model.HorizontalClassModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.StyleSwitchPopupWindow;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：书房多分类Fragment
 */
public class MyClassFragment extends ReadRoomBaseFragment {

    /**
     * Only non-null children with getIsSubscribe() == 1, in source order; the count picks the
     * layout: none gives no tabs, one gives a single tab, more gives a parent tab plus one tab per
     * child.
     */
    private List<MyClassConfigModel> children = new ArrayList<>();
    /**
     * Index in this list equals adapter position and the index passed to switchClassInternal; each
     * entry later carries its page fragment and selected flag.
     */
    private List<HorizontalClassModel> horizontalClassModels = new ArrayList<>();
    private RecyclerView horizontalRecyclerView;
    private LinearLayout layout_head;
    private View v_horizontalLineHead;
    private RelativeLayout layout_styleswitch;
    private View v_verticalLineHead;
    private View v_icon_styleswitch;

    private MyClassConfigModel myClassConfigModel;
    private MyClassTabAdapter myClassTabAdapter;

    /**
     * Tab index requested by switchClass before the view existed; initFragments applies it only
     * when greater than 0.
     */
    private int firstIndex;
    /**
     * Passed as the "refresh" argument of the opening page only; pages created later always get
     * true.
     */
    private boolean isFirstFragment;
    private MyClassItemFragment currentFragment;
    private LinearLayoutManager linearLayoutManager;
    private StyleSwitchPopupWindow styleSwitchPopupWindow;


    public MyClassFragment() {
    }

    public int getChildrenCount() {
        return children.size();
    }

    public void setFirstFragment(boolean firstFragment) {
        isFirstFragment = firstFragment;
    }

    public MyClassItemFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "class" argument must be set before this fragment is created, and its children list
        // is iterated directly.
        myClassConfigModel = (MyClassConfigModel) getArguments().getSerializable("class");
        children.clear();
        // Example: children A (subscribed), null, B (getIsSubscribe() 0) and C (subscribed) leave
        // children as [A, C].
        for (MyClassConfigModel configModel : myClassConfigModel.getChildren()) {
            if (configModel != null && configModel.getIsSubscribe() == 1) {
                children.add(configModel);
            }
        }
        // With [A, C] the tabs become [parent, A, C]; with only [A] the tabs are [A], so tab 0 is
        // then the child, not the parent.
        if (children.size() > 1) {
            HorizontalClassModel horizontalClassModel = new HorizontalClassModel();
            horizontalClassModel.setMyClassConfigModel(myClassConfigModel);
            horizontalClassModels.add(horizontalClassModel);
        }

        for (int i = 0; i < children.size(); i++) {
            HorizontalClassModel horizontalClassModel = new HorizontalClassModel();
            horizontalClassModel.setMyClassConfigModel(children.get(i));
            horizontalClassModels.add(horizontalClassModel);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_myclassfragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab strip must exist first, because a pending firstIndex makes initFragments call
        // switchClassInternal, which uses linearLayoutManager and myClassTabAdapter.
        initHorizontalRecyclerView();
        initFragments();
    }

    /**
     * 描述：初始化Fragment容器
     */
    private void initFragments() {
        try {
            // Pages restored by the child fragment manager are not tracked by the tabs, so drop
            // them before adding the initial page.
            FragmentTransaction restoredTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                if (restored instanceof MyClassItemFragment) {
                    restoredTransaction.remove(restored);
                }
            }
            // This removal is queued ahead of the add below, so the opening page lands in an
            // emptied container.
            restoredTransaction.commit();
            // 自己不含子分类
            if (children.size() == 0) {
                MyClassItemFragment myClassItemFragment = new MyClassItemFragment();
                // 往Fragment页设置参数
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", myClassConfigModel);
                bundle.putBoolean("header", false);
                bundle.putBoolean("refresh", isFirstFragment);

                //对acticity中的fragment赋Fragment值
                myClassItemFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.framelayout, myClassItemFragment);
                fragmentTransaction.commit();
                currentFragment = myClassItemFragment;
            } else if (children.size() > 1) {
                // 多个子分类时，自己作为第一个页签
                MyClassItemFragment myClassItemFragment = new MyClassItemFragment();
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", myClassConfigModel);
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", isFirstFragment);
                myClassItemFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.framelayout, myClassItemFragment);
                // Tab 0 is the parent tab, so the opening page shows the parent category; the
                // child tabs get their pages only when first selected.
                horizontalClassModels.get(0).setReadRoomBaseFragment(myClassItemFragment);
                currentFragment = myClassItemFragment;
                fragmentTransaction.commit();

            } else {
                // 自己含一个子分类，水平tab只显示一个header
                MyClassItemFragment myClassItemFragment = new MyClassItemFragment();
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                // Tab 0 here is the single child, so the page shows that child's model rather than
                // the parent passed in.
                bundle.putSerializable("class", horizontalClassModels.get(0).getMyClassConfigModel());
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", isFirstFragment);
                myClassItemFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.framelayout, myClassItemFragment);
                horizontalClassModels.get(0).setReadRoomBaseFragment(myClassItemFragment);
                currentFragment = myClassItemFragment;
                fragmentTransaction.commit();
            }

            // 切换到指定index
            if (firstIndex > 0) {
                switchClassInternal(this.firstIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 描述：切换到指定分类ID对应的页签
     */
    public void switchClass(int classID) {
        // Without children there are no tabs and no adapter to switch.
        if (children.size() == 0) return;

        // A classID that matches no tab leaves index 0, falling back to the first tab; the loop
        // does not stop at a match, so if several tabs share the ID, the last one wins.
        int index = 0;
        for (HorizontalClassModel horizontalClassModel : horizontalClassModels) {
            if (horizontalClassModel.getMyClassConfigModel().getClassID() == classID) {
                index = horizontalClassModels.indexOf(horizontalClassModel);
            }
        }

        // Before the view exists, the layout manager and adapter are not built yet, so the index
        // is only remembered.
        if (!isViewCreated()) {
            this.firstIndex = index;
        } else {
            switchClassInternal(index);
        }
    }

    /***
     * 切换选中的分类
     * @param index 位置
     */
    private void switchClassInternal(int index) {
        try {
            linearLayoutManager.scrollToPosition(index);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

            // First visit to a tab: its page is created, stored on the tab model and added
            // hidden-state-free to the same transaction, with "refresh" true.
            if (horizontalClassModels.get(index).getReadRoomBaseFragment() == null) {
                //对acticity中的fragment赋Fragment值
                MyClassItemFragment myClassItemFragment = new MyClassItemFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", horizontalClassModels.get(index).getMyClassConfigModel());
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", true);
                myClassItemFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.framelayout, myClassItemFragment);
                horizontalClassModels.get(index).setReadRoomBaseFragment(myClassItemFragment);

                //设置当前页
                ((ReadRoomActivity) activityBase).setCurrentFragment(horizontalClassModels.get(index).getReadRoomBaseFragment());
            } else {
                //设置当前页
                ((ReadRoomActivity) activityBase).setCurrentFragment(horizontalClassModels.get(index).getReadRoomBaseFragment());
                // Revisiting a tab that has a page: when the activity's refreshAuto is "1", the
                // page always refreshes with (false, false); otherwise it refreshes with (true,
                // false) only when the tab chosen is the one already shown, since currentFragment
                // is not updated until the loop below.
                if (((ReadRoomActivity) activityBase).refreshAuto.equals("1")) {
                    MyClassItemFragment myClassItemFragment = (MyClassItemFragment) horizontalClassModels.get(index).getReadRoomBaseFragment();
                    myClassItemFragment.pullDownRefreshAuto(false, false);
                } else {
                    if (currentFragment == horizontalClassModels.get(index).getReadRoomBaseFragment()) {
                        currentFragment.pullDownRefreshAuto(true, false);
                    }
                }
            }
            // Tabs that have never been visited have no page and are skipped; only the chosen tab
            // becomes selected, and currentFragment moves to its page here.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i).getReadRoomBaseFragment() != null) {
                    if (index != i) {
                        fragmentTransaction.hide(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(false);
                    } else {
                        currentFragment = (MyClassItemFragment) horizontalClassModels.get(i).getReadRoomBaseFragment();
                        fragmentTransaction.show(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(true);
                    }
                }
            }
            // Add, hide and show go out in a single commit, so the switch happens as one step.
            fragmentTransaction.commit();
            // Redraws every tab so the selected flags set above become visible.
            myClassTabAdapter.notifyDataSetChanged();

            countClassSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 初始化水平recyclerview
     */
    private void initHorizontalRecyclerView() {
        try {
            // With no tabs the whole header is hidden, and linearLayoutManager and
            // myClassTabAdapter stay null.
            if (children.size() == 0) {
                layout_head.setVisibility(View.GONE);
            } else {
                // Marks tab 0 as selected to match the opening page added by initFragments.
                horizontalClassModels.get(0).setSelected(true);
                myClassTabAdapter = new MyClassTabAdapter(horizontalClassModels, getActivity());
                linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setAutoMeasureEnabled(false);
                linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
                horizontalRecyclerView.setLayoutManager(linearLayoutManager);
                horizontalRecyclerView.setAdapter(myClassTabAdapter);
                horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // Every tab gets 20dp on the right, and only the first also gets 20dp on
                        // the left; this gives 20dp at both ends and 20dp between neighbours.
                        if (parent.getChildAdapterPosition(view) == 0) {
                            outRect.left = DensityUtil.dip2px(activityBase, 20);
                        } else {
                            outRect.left = 0;
                        }
                        outRect.right = DensityUtil.dip2px(activityBase, 20);
                    }
                });

                myClassTabAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The adapter position is also the index into horizontalClassModels,
                            // since the adapter is built on that list.
                            switchClassInternal(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countClassSwitch() {
    }

    private void initView(View v) {
        try {
            horizontalRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            layout_head = (LinearLayout) v.findViewById(R.id.layout_head);
            layout_styleswitch = (RelativeLayout) v.findViewById(R.id.layout_styleswitch);
            layout_styleswitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is built on the first click and reused afterwards.
                    if (styleSwitchPopupWindow == null) {
                        styleSwitchPopupWindow = new StyleSwitchPopupWindow(getActivity(), new OnChoiceClickListener() {
                            @Override
                            public boolean onFirstClick() {
                                // Each choice sets a show style (1, 2 or 3) on whichever page is
                                // current at click time, not the page current when the popup was
                                // built.
                                currentFragment.setShowStyle(1);
                                return false;
                            }

                            @Override
                            public boolean onSecondClick() {
                                currentFragment.setShowStyle(2);
                                return false;
                            }

                            @Override
                            public boolean onThirdClick() {
                                currentFragment.setShowStyle(3);
                                return false;
                            }
                        });
                    }
                    styleSwitchPopupWindow.showPopupWindow(v);
                }
            });
            v_horizontalLineHead = v.findViewById(R.id.v_horizontalLineHead);
            v_verticalLineHead = v.findViewById(R.id.v_verticalLineHead);
            v_icon_styleswitch = v.findViewById(R.id.v_icon_styleswitch);

            //依据主题设置
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：依据主题设置
     */
    @Override
    public void setResourceByIsNightMode() {
        // "0" selects the day colours; any other value selects the night resources.
        if (activityBase.IsNightMode.equals("0")) {
            v_horizontalLineHead.setBackgroundColor(Color.parseColor("#DADADA"));
            v_verticalLineHead.setBackgroundColor(Color.parseColor("#DADADA"));
            layout_styleswitch.setBackgroundColor(Color.WHITE);
            v_icon_styleswitch.setBackgroundResource(R.drawable.ic_styleswitch);
            layout_head.setBackgroundResource(R.color.color_container_bg);
        } else {
            v_horizontalLineHead.setBackgroundResource(R.color.line_night);
            v_verticalLineHead.setBackgroundResource(R.color.line_night);
            layout_styleswitch.setBackgroundResource(R.color.bg_level_2_night);
            v_icon_styleswitch.setBackgroundResource(R.drawable.ic_styleswitch_1);
            layout_head.setBackgroundResource(R.color.color_container_bg_1);
        }

        // The adapter is null here on the first call from initView and whenever there are no
        // children, so the null check is needed.
        if (myClassTabAdapter != null) {
            myClassTabAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows a class as a strip of tabs for its subscribed sub-classes, above one item page per tab,
 * with the pages stacked in R.id.framelayout. onCreate reads the "class" argument and builds the
 * tab list. That list gets an extra leading tab for the parent class when two or more children are
 * subscribed, then one tab per child. onViewCreated sets up the tab strip first and then adds the
 * initial page. Later taps and switchClass calls go through switchClassInternal, which creates
 * each tab's page on first use, hides the others and shows the chosen one. The style popup always
 * acts on the page held in currentFragment at that moment.
 */
package com.obvetro.client.activity.fragment;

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
 * 推荐页
 */
public class ReadRoomRecommendFragment extends ReadRoomBaseFragment {
    private RecyclerView horizontalRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View v_horizontalLineHead, v_verticalLineHead, v_icon_styleswitch;
    private RelativeLayout layout_styleswitch;
    /**
     * Subscribed children of the argument class, in argument order, with null entries and those
     * whose getIsSubscribe() is not 1 dropped. Its size picks the layout: 0 gives no tab strip, 1
     * gives a single tab, and more gives an extra parent tab first.
     */
    private List<MyClassConfigModel> children = new ArrayList<>();
    /**
     * One entry per tab in display order, and each entry also holds its tab's page once created.
     * Example: three subscribed children give four entries, the parent at 0 and the children at 1
     * to 3, while a single child gives one entry.
     */
    private List<HorizontalClassModel> horizontalClassModels = new ArrayList<>();
    private MyClassConfigModel myClassConfigModel;
    private MyClassTabAdapter myClassTabAdapter;//分类adapter
    /**
     * Page now shown; the style popup and the re-tap refresh act on it. It is set when the first
     * page is added and replaced on every switch.
     */
    private ReadRoomRecommendItemFragment currentFragment;

    /**
     * Counts subscribed children, not tabs; with two or more children the tab count is one higher.
     */
    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Passed as the "refresh" argument of the first page only, since pages created by a later
     * switch always get true.
     */
    private boolean isFirstFragment;

    /**
     * Only affects the first page if it is set before onViewCreated runs.
     */
    public void setFirstFragment(boolean firstFragment) {
        isFirstFragment = firstFragment;
    }

    public ReadRoomRecommendItemFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "class" Serializable argument is required; onCreate has no catch, so a missing bundle
        // or entry throws here.
        myClassConfigModel = (MyClassConfigModel) getArguments().getSerializable("class");
        children.clear();
        // The loop variable shadows the field, so the null and subscribe checks apply to each
        // child while the field keeps the parent.
        for (MyClassConfigModel myClassConfigModel : myClassConfigModel.getChildren()) {
            if (myClassConfigModel != null && myClassConfigModel.getIsSubscribe() == 1) {
                children.add(myClassConfigModel);
            }
        }
        // The parent tab is added only for two or more children and takes index 0. In that case
        // child i sits at tab i + 1; otherwise it sits at tab i.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container; the fragment manager attaches the returned view.
        View contentView = inflater.inflate(R.layout.layout_myclassfragment, null);
        // initView also applies the night-mode colours, so every view it looks up must exist in
        // this layout.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strip must be set up before the pages, because initFragments may call
        // switchClassInternal, which needs linearLayoutManager and myClassTabAdapter.
        initHorizontalRecyclerView();
        initFragments();
    }

    /**
     * Tab index that switchClass asked for before the view existed; initFragments applies it after
     * adding the first page. A value of 0 needs no switch, since tab 0 is already shown.
     */
    private int firstIndex;

    /**
     * Adds the page for tab 0, or the lone page when there are no children, then applies any
     * pending firstIndex. An exception is printed and the remaining setup is skipped.
     */
    private void initFragments() {
        try {
            // Pages restored by the child fragment manager are not tracked by the tabs, so drop
            // them before adding the initial page.
            FragmentTransaction restoredTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                if (restored instanceof ReadRoomRecommendItemFragment) {
                    restoredTransaction.remove(restored);
                }
            }
            // The removal is committed before any add, so the page added next is not left beside
            // restored copies in the same container.
            restoredTransaction.commit();
            // With no subscribed children there is a single page for the argument class with
            // "header" false. It is not stored on any tab, because the tab list is empty.
            if (children.size() == 0) {
                ReadRoomRecommendItemFragment fragment = new ReadRoomRecommendItemFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", myClassConfigModel);
                bundle.putBoolean("header", false);
                bundle.putBoolean("refresh", isFirstFragment);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.framelayout, fragment).commit();
                currentFragment = fragment;
            } else if (children.size() > 1) {
                //全部
                ReadRoomRecommendItemFragment fragment = new ReadRoomRecommendItemFragment();
                // With two or more children, tab 0 is the parent tab, so its page gets the parent
                // class and is stored on that tab for later hide and show.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", myClassConfigModel);
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", isFirstFragment);
                fragment.setArguments(bundle);
                transaction.add(R.id.framelayout, fragment);
                horizontalClassModels.get(0).setReadRoomBaseFragment(fragment);
                currentFragment = fragment;
                transaction.commit();
            } else {
                // With exactly one child, tab 0 is that child, so the page gets the child's class
                // rather than the parent's.
                ReadRoomRecommendItemFragment fragment = new ReadRoomRecommendItemFragment();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", horizontalClassModels.get(0).getMyClassConfigModel());
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", isFirstFragment);
                fragment.setArguments(bundle);
                transaction.add(R.id.framelayout, fragment);
                horizontalClassModels.get(0).setReadRoomBaseFragment(fragment);
                currentFragment = fragment;
                transaction.commit();
            }
            // A switch requested early is replayed now that the strip and first page exist, using
            // the same hide and show path as a tap.
            if (firstIndex > 0) {
                switchClassInternal(firstIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the tab whose class ID equals classID. It scans every tab, so a later match overrides
     * an earlier one, and no match leaves index 0. Example: children with IDs 7 and 9 give tabs
     * parent, 7, 9, so classID 9 resolves to 2. The call does nothing when there are no children,
     * because there are no tabs.
     */
    public void switchClass(int classID) {
        if (children.size() == 0) return;
        int index = 0;
        for (HorizontalClassModel horizontalClassModel : horizontalClassModels) {
            if (horizontalClassModel.getMyClassConfigModel().getClassID() == classID) {
                index = horizontalClassModels.indexOf(horizontalClassModel);
            }
        }
        // Before the view exists the strip and pages are missing, so the index is kept for
        // initFragments to apply.
        if (!isViewCreated()) {
            firstIndex = index;
        } else {
            switchClassInternal(index);
        }
    }

    /**
     * Selects the tab at index. It scrolls the strip to that tab, creates the tab's page on first
     * use, hides every other created page, shows this one, updates the selected flags and redraws
     * the tabs. All page changes go into one transaction committed after the loop. An exception,
     * such as activityBase not being a ReadRoomActivity, is printed and skips the commit and the
     * redraw.
     */
    private void switchClassInternal(int index) {
        try {
            linearLayoutManager.scrollToPosition(index);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Pages are created lazily, so a tab that is never opened gets no page; a page created
            // here always asks for a refresh, unlike the first page.
            if (horizontalClassModels.get(index).getReadRoomBaseFragment() == null) {
                ReadRoomRecommendItemFragment fragment = new ReadRoomRecommendItemFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("class", horizontalClassModels.get(index).getMyClassConfigModel());
                bundle.putBoolean("header", true);
                bundle.putBoolean("refresh", true);
                fragment.setArguments(bundle);
                transaction.add(R.id.framelayout, fragment);
                horizontalClassModels.get(index).setReadRoomBaseFragment(fragment);
                ((ReadRoomActivity) activityBase).setCurrentFragment(horizontalClassModels.get(index).getReadRoomBaseFragment());
            } else {
                ((ReadRoomActivity) activityBase).setCurrentFragment(horizontalClassModels.get(index).getReadRoomBaseFragment());
                // This compares before the loop reassigns currentFragment, so it is true only when
                // the tab already shown is chosen again. That re-tap triggers an automatic
                // pull-down refresh.
                if (currentFragment == horizontalClassModels.get(index).getReadRoomBaseFragment()) {
                    currentFragment.pullDownRefreshAuto(true, false);
                }
            }
            // Tabs without a page are skipped, as they have never been shown, so nothing is hidden
            // for them and their selected flag is left as is.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i).getReadRoomBaseFragment() != null) {
                    if (index != i) {
                        transaction.hide(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(false);
                    } else {
                        currentFragment = (ReadRoomRecommendItemFragment) horizontalClassModels.get(i).getReadRoomBaseFragment();
                        transaction.show(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(true);
                    }
                }
            }
            transaction.commit();
            // Redraws the strip so the new selected flags appear.
            myClassTabAdapter.notifyDataSetChanged();

            countClassSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 初始化水平RecyclerView数据 */
    private void initHorizontalRecyclerView() {
        // Hides the whole header when there are no children. Otherwise it marks tab 0 selected to
        // match the page initFragments adds, and builds a horizontal tab strip.
        try {
            if (children.size() == 0) {
                layout_head.setVisibility(View.GONE);
            } else {
                horizontalClassModels.get(0).setSelected(true);
                myClassTabAdapter = new MyClassTabAdapter(horizontalClassModels, getActivity());
                linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setAutoMeasureEnabled(false);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                horizontalRecyclerView.setLayoutManager(linearLayoutManager);
                horizontalRecyclerView.setAdapter(myClassTabAdapter);
                horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // The first tab gets a 20dp leading gap and every tab a 20dp trailing gap.
                        // With three tabs that gives 20dp before the first, 20dp between each pair
                        // and 20dp after the last.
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
                            // The tap position is used directly as the tab index, since the
                            // adapter is built on horizontalClassModels in the same order.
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

    private LinearLayout layout_head;
    private StyleSwitchPopupWindow styleSwitchPopupWindow;

    /**
     * Looks up the header views and wires the style switch button, then applies the current
     * colours. A failed lookup is printed and leaves the later views unset.
     */
    private void initView(View contentView) {
        try {
            horizontalRecyclerView = contentView.findViewById(R.id.recyclerView);
            layout_head = contentView.findViewById(R.id.layout_head);
            layout_styleswitch = contentView.findViewById(R.id.layout_styleswitch);
            layout_styleswitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built on the first click and reused. Its listener reads
                    // currentFragment when a choice is made, so it styles whichever page is shown
                    // then.
                    if (styleSwitchPopupWindow == null) {
                        styleSwitchPopupWindow = new StyleSwitchPopupWindow(getActivity(), new OnChoiceClickListener() {
                            @Override
                            public boolean onFirstClick() {
                                // Each choice passes its fixed style number, 1, 2 or 3, to the
                                // current page and returns false.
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
                    styleSwitchPopupWindow.showPopupWindow(view);
                }
            });

            v_horizontalLineHead = contentView.findViewById(R.id.v_horizontalLineHead);
            v_verticalLineHead = contentView.findViewById(R.id.v_verticalLineHead);
            v_icon_styleswitch = contentView.findViewById(R.id.v_icon_styleswitch);
            setResourceByIsNightMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        // Only the string "0" selects the fixed light colours; any other value takes the night
        // resources. The tab redraw afterwards is skipped if the strip was never built.
        if (activityBase.IsNightMode.equals("0")) {
            v_horizontalLineHead.setBackgroundColor(0xffdadada);
            v_verticalLineHead.setBackgroundColor(0xffdadada);
            layout_styleswitch.setBackgroundColor(0xFFFFFFFF);
            v_icon_styleswitch.setBackgroundResource(R.drawable.ic_styleswitch);
            layout_head.setBackgroundResource(R.color.color_container_bg);
        } else {
            v_horizontalLineHead.setBackgroundResource(R.color.line_night);
            v_verticalLineHead.setBackgroundResource(R.color.line_night);
            layout_styleswitch.setBackgroundResource(R.color.bg_level_2_night);
            v_icon_styleswitch.setBackgroundResource(R.drawable.ic_styleswitch_1);
            layout_head.setBackgroundResource(R.color.color_container_bg_1);
        }
        if (myClassTabAdapter != null) {
            myClassTabAdapter.notifyDataSetChanged();
        }
    }

    private void countClassSwitch() {
    }
}

/*
 * Shows a class as a strip of tabs for its subscribed sub-classes, with one video item page per
 * tab stacked in R.id.framelayout. onCreate turns the "class" argument into a tab list, adding a
 * leading parent tab only when at least two children are subscribed. When the view is created, the
 * strip is built before the first page is added. Then switchClassInternal serves both taps and
 * switchClass requests: it adds a tab's page when first needed, hides every other page and shows
 * the chosen one. The tab list, currentFragment and the pending firstIndex are the state these
 * steps share.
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
 * Tab selection lives in the HorizontalClassModel entries, and the page shown lives in
 * currentFragment; switchClassInternal keeps the two in step.
 */
public class ReadRoomVideoFragment extends ReadRoomBaseFragment {
    private RecyclerView horizontalRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    private View v_horizontalLineHead, v_verticalLineHead, v_icon_styleswitch;
    private RelativeLayout layout_styleswitch;
    /**
     * Children of the argument class that are non-null and have getIsSubscribe() equal to 1, kept
     * in argument order. Zero means no tabs, one means a single tab, and more adds a parent tab in
     * front.
     */
    private List<MyClassConfigModel> children = new ArrayList<>();
    /**
     * Tabs in display order, each keeping its page after first use. Example: two subscribed
     * children give three tabs, the parent at 0 and the children at 1 and 2.
     */
    private List<HorizontalClassModel> horizontalClassModels = new ArrayList<>();
    private MyClassConfigModel myClassConfigModel;
    private MyClassTabAdapter myClassTabAdapter;//分类adapter
    /**
     * Page now visible; the style choices and the re-tap refresh go to it.
     */
    private ReadRoomVideoItemFragment currentFragment;

    /**
     * Counts subscribed children rather than tabs, so it is one less than the tab count when a
     * parent tab exists.
     */
    public int getChildrenCount() {
        return children.size();
    }

    /**
     * Becomes the "refresh" flag of the first page only; any page made by a switch gets true.
     */
    private boolean isFirstFragment;

    /**
     * Has to be called before onViewCreated to reach the first page.
     */
    public void setFirstFragment(boolean firstFragment) {
        isFirstFragment = firstFragment;
    }

    public ReadRoomVideoItemFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing catches a missing bundle or "class" entry here, so such input throws.
        myClassConfigModel = (MyClassConfigModel) getArguments().getSerializable("class");
        children.clear();
        // The loop variable hides the field, so the filter runs on each child while the field
        // keeps the parent class.
        for (MyClassConfigModel myClassConfigModel : myClassConfigModel.getChildren()) {
            if (myClassConfigModel != null && myClassConfigModel.getIsSubscribe() == 1) {
                children.add(myClassConfigModel);
            }
        }

        // With two or more children, the parent tab takes index 0 and shifts child i to tab i + 1.
        // Otherwise child i is tab i.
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
        // No parent is given, so the container does not resolve the root's layout params; the
        // fragment manager attaches the view.
        View contentView = inflater.inflate(R.layout.layout_myclassfragment, null);
        // initView applies the colours at once, so each view it finds must be present in this
        // layout.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The strip comes first, because initFragments can reach switchClassInternal, which uses
        // linearLayoutManager and myClassTabAdapter.
        initHorizontalRecyclerView();
        initFragments();
    }

    /**
     * Holds an index from switchClass made before the view existed; 0 is left alone because tab 0
     * is already shown.
     */
    private int firstIndex;

    /**
     * Puts the tab 0 page, or the lone page when there are no tabs, into the container, then
     * replays firstIndex. Any exception is printed and stops the remaining setup.
     */
    private void initFragments() {
        try {
            // Pages restored by the child fragment manager are not tracked by the tabs, so drop
            // them before adding the initial page.
            FragmentTransaction restoredTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment restored : getChildFragmentManager().getFragments()) {
                if (restored instanceof ReadRoomVideoItemFragment) {
                    restoredTransaction.remove(restored);
                }
            }
            // The removal is committed ahead of the add, so restored copies are not left beside
            // the new page.
            restoredTransaction.commit();
            // With no children there is one page for the argument class, with "header" false and
            // held by no tab.
            if (children.size() == 0) {
                ReadRoomVideoItemFragment fragment = new ReadRoomVideoItemFragment();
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
                ReadRoomVideoItemFragment fragment = new ReadRoomVideoItemFragment();
                // With several children the tab 0 page gets the parent class and is stored on tab
                // 0 so later switches can hide it.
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
                // With a single child, tab 0 is that child, so its class goes to the page instead
                // of the parent's.
                ReadRoomVideoItemFragment fragment = new ReadRoomVideoItemFragment();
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
            // Requests made before the view existed are applied here through the same path a tap
            // takes.
            if (firstIndex > 0) {
                switchClassInternal(firstIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the last tab whose class ID equals classID; with no match the index stays 0. Example:
     * tabs parent, 4, 6 resolve classID 6 to 2. Returns at once when there are no children.
     */
    public void switchClass(int classID) {
        if (children.size() == 0) return;
        int index = 0;
        for (HorizontalClassModel horizontalClassModel : horizontalClassModels) {
            if (horizontalClassModel.getMyClassConfigModel().getClassID() == classID) {
                index = horizontalClassModels.indexOf(horizontalClassModel);
            }
        }
        // Without a view, the strip and pages are missing, so the index waits for initFragments.
        if (!isViewCreated()) {
            firstIndex = index;
        } else {
            switchClassInternal(index);
        }
    }

    /**
     * Scrolls the strip to the tab, adds its page if it has none, then hides every other created
     * page and shows this one in a single transaction. It also moves the selected flags and
     * redraws the strip. An exception, such as a cast failure on activityBase, is printed, and the
     * commit and redraw do not happen.
     */
    private void switchClassInternal(int index) {
        try {
            linearLayoutManager.scrollToPosition(index);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // A page made on first selection always gets "refresh" true, whatever isFirstFragment
            // holds.
            if (horizontalClassModels.get(index).getReadRoomBaseFragment() == null) {
                ReadRoomVideoItemFragment fragment = new ReadRoomVideoItemFragment();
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
                // This runs before the loop updates currentFragment, so it is true only when the
                // shown tab is tapped again, which starts an automatic pull-down refresh.
                if (currentFragment == horizontalClassModels.get(index).getReadRoomBaseFragment()) {
                    currentFragment.pullDownRefreshAuto(true, false);
                }
            }
            // Tabs with no page have never been shown; they are skipped and keep their selected
            // flag.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i).getReadRoomBaseFragment() != null) {
                    if (index != i) {
                        transaction.hide(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(false);
                    } else {
                        currentFragment = (ReadRoomVideoItemFragment) horizontalClassModels.get(i).getReadRoomBaseFragment();
                        transaction.show(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(true);
                    }
                }
            }
            transaction.commit();
            // Redraws the tabs so the changed selected flags are shown.
            myClassTabAdapter.notifyDataSetChanged();

            countClassSwitch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 初始化水平RecyclerView数据 */
    private void initHorizontalRecyclerView() {
        // No children hides the header. Otherwise tab 0 starts selected, matching the page
        // initFragments adds first, and the strip is laid out horizontally.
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
                        // Gives 20dp before the first tab and 20dp after every tab. Three tabs
                        // thus get 20dp at the start, 20dp between neighbours and 20dp at the end.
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
                            // The adapter position maps straight to the tab index, as the adapter
                            // was given horizontalClassModels.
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
     * Finds the header views, hooks up the style button and applies the current colours. A failure
     * is printed and the views after it stay unset.
     */
    private void initView(View contentView) {
        try {
            horizontalRecyclerView = contentView.findViewById(R.id.recyclerView);
            layout_head = contentView.findViewById(R.id.layout_head);
            layout_styleswitch = contentView.findViewById(R.id.layout_styleswitch);
            layout_styleswitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is built once, on first click. Its callbacks read currentFragment
                    // at choice time, not at creation.
                    if (styleSwitchPopupWindow == null) {
                        styleSwitchPopupWindow = new StyleSwitchPopupWindow(getActivity(), new OnChoiceClickListener() {
                            @Override
                            public boolean onFirstClick() {
                                // Each option sends its fixed style number, 1, 2 or 3, to the
                                // visible page and returns false.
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
        // Only "0" picks the fixed light colours; every other value uses the night resources. The
        // adapter redraw is skipped while no strip exists.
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

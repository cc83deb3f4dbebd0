/*
 * Shows a horizontal strip of three tabs above a frame container and swaps a child fragment into
 * the container for whichever tab is picked. onCreate reads the class config from the arguments
 * and builds the three tab models. onCreateView inflates and binds the views. onViewCreated then
 * sets up the strip's adapter, spacing and click listener and selects tab 0. switchTab creates
 * each child fragment only when it is first shown, or reuses one found in the child fragment
 * manager by its "tab" + index tag. It shows the chosen child, hides the others, updates the tab
 * selection flags and reports the shown fragment to the hosting ReadRoomActivity.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.TabSubAdapter;
import com.obvetro.client.model.TabModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class OriginalFragment extends ReadRoomBaseFragment {

    private LinearLayout layoutHead;
    private View vHorizontalLineHead;

    private FrameLayout framelayout;
    private ReadRoomBaseFragment currentFragment;
    private TabSubAdapter tabAdapter;
    private LinearLayoutManager linearLayoutManager;
    private List<TabModel> tabModels = new ArrayList<>();
    /**
     * One slot per tab, where the index equals the tab position and the tag suffix; a slot stays
     * null until its tab is first selected or its fragment is found by tag.
     */
    private ReadRoomBaseFragment[] fragments = new ReadRoomBaseFragment[3];
    private MyClassConfigModel myClassConfigModel;
    /**
     * Copied into the "refresh" argument of each child created after it is set, so it must be set
     * before that tab is first shown; for tab 0 that means before onViewCreated.
     */
    private boolean isFirstFragment;
    private RecyclerView horizontalRecyclerView;

    public void setFirstFragment(boolean firstFragment) {
        isFirstFragment = firstFragment;
    }

    public ReadRoomBaseFragment getCurrentFragment() {
        return currentFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the config stays null, and that null is passed on to every child
        // fragment.
        if (getArguments() != null) myClassConfigModel = (MyClassConfigModel) getArguments().getSerializable("class");
        // The order of these adds fixes tab positions 0, 1 and 2, which switchTab maps to the
        // three fragment types; the count must match the length of fragments.
        TabModel hotTab = new TabModel();
        hotTab.setName("热门");
        tabModels.add(hotTab);
        TabModel newTab = new TabModel();
        newTab.setName("最新");
        tabModels.add(newTab);
        TabModel bigShotTab = new TabModel();
        bigShotTab.setName("原创大咖");
        tabModels.add(bigShotTab);
    }

    /**
     * Example: with tab 0 shown and tab 1 never opened, switchTab(2) hides slot 0 and skips the
     * still-null slot 1, then creates slot 2, adds it under tag "tab2" and shows it. Any
     * exception, including one from the activity cast, is printed and swallowed.
     */
    private void switchTab(int position) {
        try {
            if (fragments != null) {
                // Scrolls the strip so the selected tab is in view.
                linearLayoutManager.scrollToPosition(position);
                FragmentTransaction fbt = getChildFragmentManager().beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    if (fragments[i] == null) {
                        // After the host is recreated, the child manager may still hold the
                        // fragments, so the lookup by tag avoids adding a second copy.
                        fragments[i] = (ReadRoomBaseFragment) getChildFragmentManager().findFragmentByTag("tab" + i);
                    }
                    if (position == i) {
                        if (fragments[i] == null) {
                            switch (i) {
                                case 0:
                                    fragments[i] = new OriginalHotFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("class", myClassConfigModel);
                                    // All three children get the same config, a header flag of
                                    // true and the current isFirstFragment value.
                                    bundle.putBoolean("header", true);
                                    bundle.putBoolean("refresh", isFirstFragment);
                                    fragments[i].setArguments(bundle);
                                    break;
                                case 1:
                                    fragments[i] = new MyClassItemFragment();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putSerializable("class", myClassConfigModel);
                                    bundle1.putBoolean("header", true);
                                    bundle1.putBoolean("refresh", isFirstFragment);
                                    fragments[i].setArguments(bundle1);
                                    break;
                                case 2:
                                    fragments[i] = new OriginalBigShotFragment();
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putSerializable("class", myClassConfigModel);
                                    bundle2.putBoolean("header", true);
                                    bundle2.putBoolean("refresh", isFirstFragment);
                                    fragments[i].setArguments(bundle2);
                            }
                            // A fragment is added only once; its tag is what the lookup above
                            // finds later.
                            fbt.add(R.id.framelayout, fragments[i], "tab" + i);
                        }
                        // Show is called even right after add, so a fragment that was hidden
                        // earlier becomes visible again.
                        fbt.show(fragments[i]);
                        currentFragment = fragments[i];
                        tabModels.get(i).setSelected(true);
                        tabAdapter.notifyDataSetChanged();
                        ((ReadRoomActivity) activityBase).setCurrentFragment(currentFragment);
                    } else {
                        if (fragments[i] != null) {
                            fbt.hide(fragments[i]);
                        }
                        tabModels.get(i).setSelected(false);
                        tabAdapter.notifyDataSetChanged();
                    }
                }
                // A single commit applies every hide and show together.
                fbt.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_original_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        layoutHead = view.findViewById(R.id.layout_head);
        vHorizontalLineHead = view.findViewById(R.id.v_horizontalLineHead);
        framelayout = view.findViewById(R.id.framelayout);
        horizontalRecyclerView = view.findViewById(R.id.recyclerView);
        // This runs before tabAdapter exists, so the adapter refresh at the end of
        // setResourceByIsNightMode is skipped on this first call.
        setResourceByIsNightMode();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the views bound in onCreateView, so it cannot move earlier than onViewCreated.
        initFragments();
    }

    private void initFragments() {
        tabAdapter = new TabSubAdapter(tabModels,activityBase);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Sets a horizontal LinearLayoutManager with auto-measure turned off.
        linearLayoutManager.setAutoMeasureEnabled(false);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        horizontalRecyclerView.setAdapter(tabAdapter);
        horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first tab gets a 20dp left inset and every tab gets a 20dp right inset, so
                // neighbouring tabs are 20dp apart. A view with no adapter position falls into the
                // else branch.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtil.dip2px(activityBase, 20);
                }else{
                    outRect.left = 0;
                }
                outRect.right = DensityUtil.dip2px(activityBase, 20);
            }

        });
        tabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    // The adapter position is used directly as the index into fragments and
                    // tabModels.
                    switchTab(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tab 0 is selected each time the view is created.
        switchTab(0);
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        // An IsNightMode value of "0" gets the light colours and any other value gets the night
        // colours.
        if (activityBase.IsNightMode.equals("0")) {
            layoutHead.setBackgroundColor(Color.WHITE);
            vHorizontalLineHead.setBackgroundColor(0xffd8d8d8);
        } else {
            layoutHead.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            vHorizontalLineHead.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
        }
        // Redraws the tabs so the adapter can pick up the current mode, but only once the adapter
        // exists.
        if (tabAdapter != null) tabAdapter.notifyDataSetChanged();
    }
}

package com.obvetro.client.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.LibraryInterationFragment;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyMessageModel;
import com.obvetro.client.util.MyBottomBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 馆友互动：评论、转藏、关注、献花、赞赏 五个标签页（消息类型 3~7）
 */
public class LibraryInteractionActivity extends ActivityBase {
    private static final int[] TYPES = {3, 4, 5, 6, 7};
    private static final String[] TITLES = {"评论", "转藏", "关注", "献花", "赞赏"};

    private ViewPager vpContent;
    private final TextView[] tvTabs = new TextView[TYPES.length];
    private final TextView[] tvReds = new TextView[TYPES.length];
    private final MyMessageController messageController = new MyMessageController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_interaction);
        initBaseUI();
        EventBus.getDefault().register(this);
        vpContent = findViewById(R.id.vp_content);
        LinearLayout llTabs = findViewById(R.id.ll_tabs);
        for (int i = 0; i < TYPES.length; i++) {
            View tab = LayoutInflater.from(this).inflate(R.layout.item_library_interaction_tab, llTabs, false);
            tvTabs[i] = tab.findViewById(R.id.tv_tab);
            tvReds[i] = tab.findViewById(R.id.tv_red_num);
            tvTabs[i].setText(TITLES[i]);
            final int index = i;
            tab.setOnClickListener(v -> vpContent.setCurrentItem(index));
            llTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        vpContent.setOffscreenPageLimit(TYPES.length);
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                LibraryInterationFragment fragment = new LibraryInterationFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", TYPES[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }
        });
        vpContent.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
        loadRedNum();
        setResourceByIsNightMode(IsNightMode);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tvTabs.length; i++) {
            tvTabs[i].setSelected(i == position);
        }
    }

    private void loadRedNum() {
        for (int i = 0; i < TYPES.length; i++) {
            MyMessageModel model = messageController.getMyMessageModel(TYPES[i], userID);
            int num = model == null ? 0 : model.getNum();
            tvReds[i].setText(num > 99 ? "99+" : String.valueOf(num));
            tvReds[i].setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /** Event 56 (data: the type) comes from a tab's first page: its messages count as read. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearRed(EventModel<Integer> eventModel) {
        if (eventModel.getEventCode() != 56) {
            return;
        }
        int type = eventModel.getData();
        MyApplication.executeInThreadPool(() -> {
            messageController.updateNum(type, 0, userID);
            MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
            runOnUiThread(() -> {
                loadRedNum();
                if (MyMessageActivity.getMyMessageActivity() != null) {
                    MyMessageActivity.getMyMessageActivity().clearRed(type);
                }
                if (MessageFragment.Companion.getInstance() != null) {
                    MessageFragment.Companion.getInstance().loadSystemRedNum();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

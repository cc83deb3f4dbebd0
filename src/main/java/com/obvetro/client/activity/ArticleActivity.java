/*
 * Hosts an article and its author's home page as two fragments in a ViewPager whose swiping is off
 * by default. Each live instance sits on a static stack from onCreate until onDestroy. The author
 * page is loaded lazily, on the first page-scroll callback after the article fragment knows its
 * author ID. An EventBus event aimed at this instance's hash code turns swiping on or off. Back,
 * theme changes and text-selection action modes are each routed by which page is showing.
 */
package com.obvetro.client.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.activity.fragment.UserHomePageFragment;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.statusbar.StatusBarUtil;
import com.obvetro.client.widget.ScrollableViewpager;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleActivity extends ActivityBase {

    private ScrollableViewpager vpContent;
    public ArticleFragment articleFragment;
    private UserHomePageFragment userHomePageFragment;
    public String artID;
    private boolean userHomePageLoaded;
    /**
     * Shared by all instances, and open to other code through getArticles.
     */
    private static Stack<ArticleActivity> articles = new Stack<>();

    public static Stack<ArticleActivity> getArticles() {
        return articles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed here and removed in onDestroy, so the stack holds only instances that have not
        // been destroyed.
        articles.push(this);
        // Disabled here because the visible fragment updates the status bar itself (see
        // setResourceByIsNightMode).
        setUpdateStatusBarByNightMode(false);
        setContentView(R.layout.activity_article);
        StatusBarUtil.setTranslucentStatus(this);
        initBaseUI();
        artID = getIntent().getStringExtra("artID");
        vpContent = findViewById(R.id.vp_content);
        articleFragment = new ArticleFragment();
        userHomePageFragment = new UserHomePageFragment();
        Bundle bundle = new Bundle();
        // The author page is given the stat code for the next level down, taken from the base
        // class.
        bundle.putString("parentCode", getNextStatCode());
        userHomePageFragment.setArguments(bundle);
        // Always two pages, and getItem returns the same two fragment instances each time.
        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return articleFragment;
                } else {
                    return userHomePageFragment;
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // After one successful load this returns at once. Until the author ID is known,
                // every scroll callback tries again.
                if (userHomePageLoaded) {
                    return;
                }
                if (articleFragment.articleUtil != null && !TextUtils.isEmpty(articleFragment
                        .articleUtil
                        .currArtUserID)) {
                    userHomePageFragment.loadData(articleFragment.articleUtil.currArtUserID);
                    userHomePageLoaded = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    // The lifecycle hooks are called directly so the shown page acts as resumed
                    // and the hidden one as paused.
                    articleFragment.onResume();
                    userHomePageFragment.onPause();
                } else {
                    articleFragment.onPause();
                    userHomePageFragment.onResume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Swiping stays off until an event with code 131 turns it on.
        vpContent.setScrollable(false);
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        //取消注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Removes this instance wherever it is in the stack, not only from the top.
        articles.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // On the author page, back returns to the article. Otherwise the article fragment decides
        // what to do, and super.onBackPressed is never called here.
        if (vpContent.getCurrentItem() == 1) {
            vpContent.setCurrentItem(0);
        } else {
            articleFragment.onBackPressed();
        }
    }

    /**
     * 修改ViewPager是否允许滑动
     *
     * @param eventModel 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUserInputEnabled(EventModel<Boolean> eventModel) {
        switch (eventModel.getEventCode()) {
            case 131:
                // Matching arg1 to this instance's hash code means only the targeted activity
                // reacts when several are stacked.
                if (eventModel.getArg1() == hashCode()) {
                    vpContent.setScrollable(eventModel.getData());
                }
                break;
        }
    }

    /***
     * 设置资源
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (articleFragment != null) {
                articleFragment.setArticleUtilsHTML("IsNightMode");
            }
            if (userHomePageFragment != null) {
                userHomePageFragment.setResourceByIsNightMode();
            }
            // The status bar is refreshed by whichever page is visible.
            if (vpContent.getCurrentItem() == 0) {
                articleFragment.updateStatusBar();
            } else {
                userHomePageFragment.updateStatusBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        MLog.i("articleUtil", "onActionModeStarted");
        try {
            // Only on the article page: API 31+ ends the action mode outright, API 23 to 30
            // empties its menu, and older versions leave it alone.
            if (vpContent.getCurrentItem() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    mode.finish();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mode.getMenu().clear();
                }
            }
            super.onActionModeStarted(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //停止页面，需要清除对象
    @Override
    public void onStop() {
        // Runs on every stop, not only when the activity finishes, passing false to the article
        // fragment.
        articleFragment.deleteIntentData(false);
        super.onStop();
    }

    @Override
    public String getStatCode() {
        return "a5-p0";
    }
}

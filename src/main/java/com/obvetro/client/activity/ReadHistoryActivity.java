/*
 * Shows the user's recent reading history as a swipeable pager of history fragments, with one
 * article page and, outside young mode, a second book page. onCreate builds the views first, then
 * reads the per-user young-mode setting and builds the pager and tabs from it. Page changes and
 * tab clicks recolor the tabs, and scrolling slides an indicator line under them. The clear-all
 * button shows or hides according to the current page's item count, which comes either from the
 * fragment on a page change or from EventBus count events. The class registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.HistoryArticleFragment;
import com.obvetro.client.activity.fragment.HistoryBookFragment;
import com.obvetro.client.activity.fragment.HistoryFragmentBase;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @name ReadHistoryActivity
 * @description: 最近阅读
 */
public class ReadHistoryActivity extends ActivityBase {
    @BindView(R.id.tv_tab_article)
    TextView tvTabArticle;
    @BindView(R.id.tv_tab_book)
    TextView tvTabBook;
    @BindView(R.id.v_indicate)
    View vIndicate;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.btnClearAll)
    TextView btnClearAll;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    /**
     * Indexed by pager position and holding one or two pages; the pager adapter reads from it and
     * also writes restored fragments back into it.
     */
    private List<HistoryFragmentBase> fragments;
    /**
     * Decides whether the book page and its tab exist; set once in initData before the pager is
     * built.
     */
    private boolean youngMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets dataCountChange receive events from the start; onDestroy
        // unregisters so the bus stops holding this activity.
        EventBus.getDefault().register(this);
        // initView must come first, because initViewPager and updateTab use the views that are
        // bound there.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initData() {
        try {
            // The setting is stored per user, and any non-empty value turns young mode on: for
            // example, a stored "0" still sets youngMode to true.
            String youngModeStr = sh.ReadItem("youngMode_" + userID);
            if (TextUtils.isEmpty(youngModeStr)) {
                youngMode = false;
            } else {
                youngMode = true;
            }
            initViewPager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initViewPager() {
        try {
            fragments = new ArrayList<>();
            //文章
            HistoryFragmentBase fragmentArticle = new HistoryArticleFragment();
            Bundle bundleArticle = new Bundle();
            // The index argument equals the page's position in fragments and in the pager: 0 for
            // articles and 1 for books.
            bundleArticle.putInt("index", 0);
            fragmentArticle.setArguments(bundleArticle);
            fragments.add(fragmentArticle);
            // In young mode the list has a single page, so the book tab and the indicator are
            // hidden and position 1 never exists.
            if (!youngMode) {
                //电子书
                HistoryFragmentBase fragmentBook = new HistoryBookFragment();
                Bundle bundleBook = new Bundle();
                bundleBook.putInt("index", 1);
                fragmentBook.setArguments(bundleBook);
                fragments.add(fragmentBook);
                tvTabBook.setVisibility(View.VISIBLE);
                vIndicate.setVisibility(View.VISIBLE);
            } else {
                tvTabBook.setVisibility(View.GONE);
                vIndicate.setVisibility(View.GONE);
            }

            vpContent.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }

                // After recreation the pager returns restored pages, so the list is kept in step
                // with what is actually attached.
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    Object item = super.instantiateItem(container, position);
                    if (item instanceof HistoryFragmentBase) {
                        fragments.set(position, (HistoryFragmentBase) item);
                    }
                    return item;
                }

                // Because super is not called, pages are never torn down once created, so the
                // fragments in the list stay live for clearData and night-mode restyling.
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    //不销毁fragment
                }
            });

            vpContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    //移动指示线
                    moveIndicate(position, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // Shows or hides the clear button using the newly selected page's own item
                    // count, rather than waiting for a count event.
                    checkBtnClear(fragments.get(position).getItemCount());
                    updateTab();
                    switch (position) {
                        case 0:
                            ClickStatUtil.stat("52-8-1", "52-8-6");
                            break;

                        case 1:
                            ClickStatUtil.stat("52-8-3", "52-8-8");
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // onPageSelected does not fire for the first page shown, so the tab colors are set
            // once here.
            updateTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the selected tab green and gives the other tab the day or night title color, where
     * "0" means day. In young mode only the article tab is recolored, using the plain title color.
     */
    private void updateTab() {
        try {
            if (youngMode) {
                if (IsNightMode.equals("0")) {
                    tvTabArticle.setTextColor(getResources().getColor(R.color.text_tit));
                } else {
                    tvTabArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                }
            } else {
                if (vpContent.getCurrentItem() == 0) {
                    tvTabArticle.setTextColor(0xFF11D16D);
                    if (IsNightMode.equals("0")) {
                        tvTabBook.setTextColor(getResources().getColor(R.color.text_tit));
                    } else {
                        tvTabBook.setTextColor(getResources().getColor(R.color.text_tit_night));
                    }
                } else if (vpContent.getCurrentItem() == 1) {
                    tvTabBook.setTextColor(0xFF11D16D);
                    if (IsNightMode.equals("0")) {
                        tvTabArticle.setTextColor(getResources().getColor(R.color.text_tit));
                    } else {
                        tvTabArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkBtnClear(int count) {
        try {
            MLog.i("ReadHistoryActivity", "checkBtnClear--count=" + count);
            if (count == 0) {
                btnClearAll.setVisibility(View.GONE);
            } else {
                btnClearAll.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places the indicator under the tab being scrolled to by setting its left margin. Example:
     * tabWidth 200, indicator width 40, book-tab left margin 50 and position 0 scrolled 540 of
     * 1080 pixels give 100 - 20 + 0 + 540*250/1080 = 205; position 1 at rest gives 80 + 250 = 330.
     */
    private void moveIndicate(int position, int positionOffsetPixels) {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // requestLayout only schedules a measure, so this call may still read a width of 0; a
            // later scroll callback then picks up the measured width.
            if (tvTabArticle.getMeasuredWidth() == 0) {
                tvTabArticle.requestLayout();
            }
            int tabWidth = tvTabArticle.getMeasuredWidth();
            int indicateWidth = vIndicate.getMeasuredWidth();
            // The book tab's left margin is used as the gap between the two tabs when the step
            // width from one tab to the next is worked out.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTabBook.getLayoutParams();
            int marginL = tabWidth / 2 - indicateWidth / 2 + (tabWidth + layoutParams.leftMargin) * position;
            marginL = marginL + positionOffsetPixels * (tabWidth + layoutParams.leftMargin) / screenWidth;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vIndicate.getLayoutParams();
            params.leftMargin = marginL;
            vIndicate.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // Binding must follow setContentView, because the bound views are looked up in the
            // content just set.
            setContentView(R.layout.readhistory);
            ButterKnife.bind(this);
            initBaseUI();
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                btnClearAll.setTextColor(getResources().getColor(R.color.text_tit));
                rlContainer.setBackgroundResource(R.color.color_container_bg);
            } else {
                btnClearAll.setTextColor(getResources().getColor(R.color.text_tit_night));
                rlContainer.setBackgroundResource(R.color.color_container_bg_1);
            }
            // The list is still null when initView calls this before the pager exists, so pages
            // are restyled only on later calls.
            if (!CommClass.isEmptyList(fragments)) {
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).setResourceByIsNightMode();
                }
            }
            updateTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick(R.id.btnClearAll)
    public void onBtnClearAllClicked() {
        try {
            // Clears only the data of the page currently shown.
            fragments.get(vpContent.getCurrentItem()).clearData();
            ClickStatUtil.stat("52-8-5", "52-8-10");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_tab_article)
    public void onTvTabArticleClicked() {
        try {
            switchFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_tab_book)
    public void onTvTabBookClicked() {
        try {
            switchFragment(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setCurrentItem fires onPageSelected only when the page actually changes, so the tabs are
     * also recolored here directly.
     */
    private void switchFragment(int index) {
        try {
            vpContent.setCurrentItem(index);
            updateTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据数量变更事件
     *
     * @param eventModel
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataCountChange(EventModel<Integer> eventModel) {
        try {
            // Only events with code 31 are handled; arg1 names the page that sent the count.
            // Example: with the book page (1) showing, an event with arg1 0 returns early and
            // leaves the button unchanged.
            if (eventModel != null && eventModel.getEventCode() == 31) {
                if (vpContent.getCurrentItem() != eventModel.getArg1()) {
                    return;
                }
                checkBtnClear(eventModel.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getStatCode() {
        // The code this screen reports to the base class for statistics.
        return "a1-p11";
    }
}

/*
 * Builds and drives a home-page card: a banner ViewPager with one dot per item and a caption, plus
 * a list whose rows are swapped by four tabs. The constructor looks up views and swaps the pager's
 * private scroller so animation speed can be set. It also ties the activity's destroy event to
 * stopping the banner. initData must run before the banner or tabs are used, because it fills the
 * shared models, list and dots. Auto-advance is a loop between the handler and the page-change
 * listener, and both update currentIndex and isAutoPlay. adjustUIByNightMode only recolours the
 * views already bound.
 */
package com.obvetro.client.activity.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomePageBannerAdapter;
import com.obvetro.client.adapter.HomePage.HomepageOriginalAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.FixedSpeedScroller;
import com.obvetro.client.widget.HomePageListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Home-page card with an auto-advancing banner, one dot per banner item, and a list switched by
 * four tabs. Auto-advance runs on a main-looper handler and is stopped when the activity is
 * destroyed.
 */
public class NewsCultureViewHolder extends RecyclerView.ViewHolder {
    private ViewPager viewPager;

    /**
     * Dots in the same order as the banner items; initData clears and rebuilds them on each bind.
     */
    private List<RadioButton> radioBtns = new ArrayList<>();
    private RadioGroup radioGroup, radioGroupNewAndCulture;
    private RadioButton radioBtnFinancialScience, radioBtnSociety, radioBtnHistory, radioBtnCulture;
    private TextView txtTit, txtContent;
    HomePageListView listView;
    private View line;
    /**
     * Divisor that wraps a page index onto a banner item when reading the caption in
     * onPageSelected.
     */
    final int BANNER_IMG_NUMS = 5;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    public static final int INTERVAL_TIME = 4200;

    private ActivityBase activityBase;
    private RelativeLayout layoutMain;
    FixedSpeedScroller scroller;
    /**
     * Last page shown; the handler increments it, and onPageSelected and startBannerRepeat
     * overwrite it.
     */
    int currentIndex = 0;
    /**
     * False while the user drags the pager, so a tick that is already running does not move the
     * page.
     */
    private boolean isAutoPlay = true;
    HomepageOriginalAdapter adapter;
    /**
     * Backing list shared with the tab list adapter; tab changes mutate it in place and then
     * notify the adapter.
     */
    ArrayList<HomePageContentModel> listItem;
    /**
     * Entry 0 feeds the banner and its captions; entries 1 to 4 feed the four tabs.
     */
    ArrayList<HomePageModel> listItemModels;
    /**
     * Message 1 is one auto-advance tick; the next tick is queued by onPageScrollStateChanged once
     * the page starts settling, which keeps the loop going.
     */
    Handler handlerChangeBanner = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Sets a 600 ms animation for automatic moves, because a drag shortens it to 300.
                scroller.setmDuration(600);
                // Drops any other queued ticks so that only one advance chain remains pending.
                handlerChangeBanner.removeMessages(1);

                if (isAutoPlay) {
                    currentIndex++;
                    MLog.d("zero", "set currentIndex : " + currentIndex);
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        }
    };

    public NewsCultureViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);

        //通过Lifecycle，监听银屏页面的生命周期
        activityBase.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                stopBannerRepeat();
            }
        });
    }

    public void bindView(View itemView) {
        try {

            txtTit = (TextView) itemView.findViewById(R.id.txtTit);
            line = itemView.findViewById(R.id.line);
            viewPager = (ViewPager) itemView.findViewById(R.id.viewPagerAD);
            // ViewPager exposes no setter for its scroller, so the private field is replaced by
            // reflection to control scroll duration; if the lookup fails the rest of bindView is
            // skipped by the catch.
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            declaredField.set(viewPager, scroller);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);
            radioGroup = (RadioGroup) itemView.findViewById(R.id.radioGroup);
            radioBtnFinancialScience = (RadioButton) itemView.findViewById(R.id.radioBtnFinancialScience);
            radioBtnSociety = (RadioButton) itemView.findViewById(R.id.radioBtnSociety);
            radioBtnHistory = (RadioButton) itemView.findViewById(R.id.radioBtnHistory);
            radioBtnCulture = (RadioButton) itemView.findViewById(R.id.radioBtnCulture);
            radioGroupNewAndCulture = (RadioGroup) itemView.findViewById(R.id.radioGroupNewAndCulture);
            listView = (HomePageListView) itemView.findViewById(R.id.dailySubjectListView);
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Keeps currentIndex in step with swipes so the next automatic tick continues
                    // from the page the user chose.
                    currentIndex = i;
                    for (int j = 0; j < radioBtns.size(); j++)
                        radioBtns.get(j).setChecked(false);
                    // Wraps the page onto a dot, e.g. with 5 dots page 7 checks dot 2.
                    radioBtns.get(i % radioBtns.size()).setChecked(true);

                    // The caption comes from banner item i % 5, e.g. page 7 shows item 2's title;
                    // an empty title leaves the previous caption in place.
                    String artiTit = listItemModels.get(0).getListsContentModel().get(i % BANNER_IMG_NUMS).getArticletitle();
                    if (!TextUtils.isEmpty(artiTit)) {
                        txtContent.setText(artiTit);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int mjcstate) {
                    try {
                        // A drag pauses auto-play and cancels the pending tick; settling, which
                        // follows both a release and a programmatic move, resumes it and queues
                        // the next tick; idle does nothing.
                        if (mjcstate != ViewPager.SCROLL_STATE_DRAGGING) {
                            if (mjcstate == ViewPager.SCROLL_STATE_SETTLING) {
                                isAutoPlay = true;
                                handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
                            }
                        } else {
                            scroller.setmDuration(300);
                            isAutoPlay = false;
                            handlerChangeBanner.removeMessages(1);

                        }
                        MLog.d("NewsCultureViewHolder", "mjcstate: " + mjcstate);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the list and banner from the display model; a null model is raised and then caught and
     * logged below, so nothing is bound.
     */
    public void initData(HomePageDisplayModel displayModel) {
        try {
            if (displayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            }
            listItem = new ArrayList<>();
            adapter = new HomepageOriginalAdapter(activityBase, listItem, 6);
            listView.setAdapter(adapter);

            final ArrayList<HomePageModel> listHomePageModel = displayModel.getListHomePageModel();
            listItemModels = displayModel.getListHomePageModel();
            RelativeLayout.LayoutParams top_ad_params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // The banner is the screen width less 30dp wide and two thirds as tall, e.g. 1080 px
            // less 90 px gives 990 wide by 660 high.
            int heightPixels = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 30);
            int height = heightPixels * 2 / 3;
            top_ad_params.width = heightPixels;
            top_ad_params.height = height;
            viewPager.setLayoutParams(top_ad_params);

            // Each dot is a 7dp square with half its size as margin on each side; integer division
            // rounds down, e.g. 21 px gives 10 px margins.
            int radioBtnSize = DensityUtil.dip2px(activityBase, 7);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(radioBtnSize, radioBtnSize);
            params.leftMargin = radioBtnSize / 2;
            params.rightMargin = radioBtnSize / 2;
            //clear before init
            radioBtns.clear();
            radioGroup.removeAllViews();

            // One dot is created per banner item, and the first is checked to match page 0.
            for (int i = 0; i < listItemModels.get(0).getListsContentModel().size(); i++) {
                RadioButton radioButton = new RadioButton(activityBase);

                radioButton.setBackgroundResource(R.drawable.selector_banner_point);
                radioButton.setButtonDrawable(null);
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                radioBtns.add(radioButton);
                radioGroup.addView(radioButton, params);
            }

            // Banner pages come from the same list of items that sets the dot count above.
            HomePageBannerAdapter homeProductAdapter = new HomePageBannerAdapter(activityBase, listItemModels.get(0).getListsContentModel());
            viewPager.setAdapter(homeProductAdapter);

            // The first list tab is checked while no listener is attached, so the bind records no
            // click stat.
            radioGroupNewAndCulture.setOnCheckedChangeListener(null);
            radioBtnFinancialScience.setChecked(true);
            // Each tab clears the shared list and refills it from the model at its own index; when
            // that index is missing the list stays empty.
            radioGroupNewAndCulture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioBtnFinancialScience:
                            listItem.clear();
                            if (listHomePageModel.size() > 1)
                                listItem.addAll(listHomePageModel.get(1).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-28");
                            break;
                        case R.id.radioBtnSociety:
                            listItem.clear();
                            if (listHomePageModel.size() > 2)
                                listItem.addAll(listHomePageModel.get(2).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-29");
                            break;
                        case R.id.radioBtnHistory:
                            listItem.clear();
                            if (listHomePageModel.size() > 3)
                                listItem.addAll(listHomePageModel.get(3).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-30");
                            break;
                        case R.id.radioBtnCulture:
                            listItem.clear();
                            if (listHomePageModel.size() > 4)
                                listItem.addAll(listHomePageModel.get(4).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-31");
                            break;
                    }
                }
            });
            // Caption for page 0; an empty title is cleared so text from an earlier bind does not
            // remain.
            String artiTit = listItemModels.get(0).getListsContentModel().get(0).getArticletitle();
            if (!TextUtils.isEmpty(artiTit)) {
                txtContent.setText(artiTit);
            } else {
                txtContent.setText("");
            }

            //初始状态时，默认显示第2个列表，科技
            listItem.clear();
            // Reads index 1 without a size check; with fewer than two models this throws, the
            // outer catch logs it, and the list stays empty.
            listItem.addAll(listHomePageModel.get(1).getListsContentModel());
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts the banner from page 0.
     */
    public void startBannerRepeat() {
        try {
            startBannerRepeat(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks the dot at index, moves the pager there, and queues the first tick; an index past the
     * dot count throws before scheduling, so nothing starts.
     */
    public void startBannerRepeat(int index) {
        try {
            MLog.d("NewsCultureViewHolder", "startBannerRepeat index:" + index);
            currentIndex = index;
            radioBtns.get(index).setChecked(true);
            viewPager.setCurrentItem(currentIndex);
            handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only cancels queued ticks and leaves the pager on its current page.
     */
    public void stopBannerRepeat() {
        handlerChangeBanner.removeMessages(1);
    }

    public void adjustUIByNightMode() {
        try {
            ColorStateList colorStateList;
            // The string "1" selects the night set; any other value selects the day set.
            if (activityBase.IsNightMode.equals("1")) {
                //夜间模式
                colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor_1);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#1e1e21"));
                radioBtnFinancialScience.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnSociety.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnHistory.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnCulture.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnFinancialScience.setTextColor(colorStateList);
                radioBtnSociety.setTextColor(colorStateList);
                radioBtnHistory.setTextColor(colorStateList);
                radioBtnCulture.setTextColor(colorStateList);
                txtContent.setTextColor(Color.parseColor("#bbbbbb"));
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                //日间模式
                colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#f1f1f1"));
                radioBtnFinancialScience.setBackgroundResource(R.drawable.selector_tab);
                radioBtnSociety.setBackgroundResource(R.drawable.selector_tab);
                radioBtnHistory.setBackgroundResource(R.drawable.selector_tab);
                radioBtnCulture.setBackgroundResource(R.drawable.selector_tab);
                radioBtnFinancialScience.setTextColor(colorStateList);
                radioBtnSociety.setTextColor(colorStateList);
                radioBtnHistory.setTextColor(colorStateList);
                radioBtnCulture.setTextColor(colorStateList);
                txtContent.setTextColor(Color.parseColor("#ffffff"));
                layoutMain.setBackgroundColor(Color.WHITE);
            }

            // The list adapter is refreshed so that its rows rebind after the colours change;
            // before initData it is null and is skipped.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception er) {
            er.printStackTrace();
        }
    }

}

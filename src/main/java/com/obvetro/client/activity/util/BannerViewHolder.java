/*
 * Drives an auto-rotating banner inside a RecyclerView item: a ViewPager over the first
 * HomePageModel's content items, one dot RadioButton per item, and a title line. bindView swaps
 * the ViewPager's private scroller by reflection so the page animation time can be set, and
 * initData sizes the pager and builds the dots and the adapter. The loop runs between
 * handlerChangeBanner and the page listener: message 1 advances the page, the resulting scroll
 * reports the settling state, and that state queues the next message after INTERVAL_TIME. A drag
 * cancels the pending message until release; startBannerRepeat starts the loop and
 * stopBannerRepeat removes the pending tick.
 */
package com.obvetro.client.activity.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomePageBannerAdapter;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Delay in milliseconds between automatic page turns.
     */
    public static final int INTERVAL_TIME = 4200;
    HomePageBannerAdapter homePageBannerAdapter;
    ArrayList<HomePageModel> listItemModels;
    TextView txtContent;
    ViewPager viewPager;
    RadioGroup radioGroup;
    FixedSpeedScroller scroller;
    List<RadioButton> radioBtns = new ArrayList<>();
    /**
     * Raw pager position, which keeps growing with each automatic turn; onPageSelected maps it
     * back to an item with a modulo.
     */
    int currentIndex = 0;
    private RelativeLayout layoutMain;
    /**
     * Set to false while the user drags and to true again once the pager settles; the handler
     * advances the page only while it is true.
     */
    private boolean isAutoPlay = true;
    private ActivityBase activityBase;
    /**
     * Bound to the looper of the thread that constructs the holder. It does not queue its own next
     * message; that comes from onPageScrollStateChanged.
     */
    Handler handlerChangeBanner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // With fewer than two items nothing rotates, so every pending message is dropped
                // and the loop ends.
                if (listItemModels.get(0).getListsContentModel().size() < 2) {
                    handlerChangeBanner.removeCallbacksAndMessages(null);
                    return;
                }
                // Automatic turns animate over 600 ms; a user drag sets 300 ms instead.
                scroller.setmDuration(600);
                // Dropping any duplicate tick keeps the banner to one turn per interval.
                handlerChangeBanner.removeMessages(1);
                if (isAutoPlay) {
                    currentIndex++;
                    MLog.d("zero", "set currentIndex : " + currentIndex);
                    viewPager.setCurrentItem(currentIndex);
                }
            }
        }
    };

    public BannerViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }

    public void bindView(View convertView) {
        try {
            txtContent = convertView.findViewById(R.id.txtContent);
            layoutMain = convertView.findViewById(R.id.layoutMain);
            viewPager = convertView.findViewById(R.id.viewPager);
            // ViewPager offers no public way to set its scroller, so the private mScroller field
            // is replaced with a FixedSpeedScroller whose setmDuration controls the animation
            // time. If the reflection throws, the catch skips the rest of this setup, including
            // the listener and radioGroup.
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext(), new LinearInterpolator());
            declaredField.set(viewPager, scroller);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        currentIndex = position;
                        MLog.i("onPageSelected:" + position);
                        for (int i = 0; i < radioBtns.size(); i++) {
                            radioBtns.get(i).setChecked(false);
                        }
                        // Maps the raw position to a dot. Example: with 3 items, position 7 gives
                        // 7 % 3 = 1, so the second dot is checked. An empty dot list divides by
                        // zero here, and the catch absorbs the exception.
                        int realIdx = position % radioBtns.size();
                        radioBtns.get(realIdx).setChecked(true);
                        // The title changes only when the content list has an entry at that index;
                        // otherwise the previous title stays.
                        if ((listItemModels.get(0).getListsContentModel().size() - 1) >= realIdx) {
                            String titlestr = listItemModels.get(0).getListsContentModel().get(realIdx).getArticletitle();
                            if (!TextUtils.isEmpty(titlestr)) {
                                txtContent.setText(titlestr);
                            } else {
                                txtContent.setText("");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //如果处于滚动状态就暂停自动播放，否则就开始播放
                @Override
                public void onPageScrollStateChanged(int state) {
                    try {
                        // These are the ViewPager scroll states: 0 is idle, 1 is dragging and 2 is
                        // settling.
                        switch (state) {
                            case 0:
                                break;
                            case 1:
                                scroller.setmDuration(300);
                                isAutoPlay = false;
                                handlerChangeBanner.removeMessages(1);
                                break;
                            case 2:
                                isAutoPlay = true;
                                // The pager settles both after a released drag and after an
                                // automatic setCurrentItem, so this is where the loop schedules
                                // its next turn.
                                handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
                                break;
                        }
                        MLog.d("BannerViewHolder", "BannerViewHolder state: " + state);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
            radioGroup = convertView.findViewById(R.id.radioGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData(HomePageDisplayModel listDisplayModel) {
        try {
            // This method's own catch handles the exception, so a null model only prints a stack
            // trace and leaves the views unchanged.
            if (listDisplayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            }
            listItemModels = listDisplayModel.getListHomePageModel();
            //像素 根据屏幕宽度适配
            RelativeLayout.LayoutParams viewPagerLp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // The pager is the screen width minus 30 dp wide, with a 345:135 width-to-height
            // ratio. Example: a 1080 px screen where 30 dp is 90 px gives 990 px width and 990 *
            // 135 / 345 = 387 px height.
            int widthPixels = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, (float) 30);
            int viewPagerHeight = widthPixels * 135 / 345;
            viewPagerLp.width = widthPixels;
            viewPagerLp.height = viewPagerHeight;
            viewPager.setLayoutParams(viewPagerLp);
            //RadioGroup部分
            int radioWidth = DensityUtil.dip2px(activityBase, (float) 7);
            int radioHeight = DensityUtil.dip2px(activityBase, (float) 7);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(radioWidth, radioHeight);
            // Half-width margins on each side leave one dot width between neighbouring dots.
            lp.leftMargin = radioWidth / 2;
            lp.rightMargin = radioWidth / 2;
            // Clearing both first stops dots from piling up when initData runs again.
            radioBtns.clear();
            radioGroup.removeAllViews();
            for (int i = 0; i < listItemModels.get(0).getListsContentModel().size(); i++) {
                RadioButton radioButton = new RadioButton(activityBase);
                radioButton.setBackgroundResource(R.drawable.selector_banner_point);
                radioButton.setButtonDrawable(null);
                if (i == 0) {
                    radioButton.setChecked(true);
                }
                radioBtns.add(radioButton);
                radioGroup.addView(radioButton, lp);
            }
            // A single item shows no dots, which matches the handler's refusal to rotate fewer
            // than two items.
            if (listItemModels.get(0).getListsContentModel().size() < 2) {
                radioGroup.setVisibility(View.GONE);
            } else {
                radioGroup.setVisibility(View.VISIBLE);
            }
            homePageBannerAdapter = new HomePageBannerAdapter(activityBase, listItemModels.get(0).getListsContentModel());
            viewPager.setAdapter(homePageBannerAdapter);
            // Item 0 is read directly, so an empty content list throws here, after the adapter is
            // set, and the title keeps its old text.
            String titlestr = listItemModels.get(0).getListsContentModel().get(0).getArticletitle();
            if (!TextUtils.isEmpty(titlestr)) {
                txtContent.setText(titlestr);
            } else {
                txtContent.setText("");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBannerRepeat() {
        try {
            startBannerRepeat(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param position 相对位置
     */
    public void startBannerRepeat(int position) {
        try {

            MLog.d("BannerViewHolder", "startBannerRepeat index:" + position);
            currentIndex = position;
            // position indexes the dots directly, so it must be below the item count; a value out
            // of range throws, and the catch skips setting the page and scheduling the tick.
            radioBtns.get(position).setChecked(true);
            viewPager.setCurrentItem(currentIndex);
            // Queues the first tick; later ticks come from the settling state in the page
            // listener.
            handlerChangeBanner.sendEmptyMessageDelayed(1, INTERVAL_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止轮播
     */
    public void stopBannerRepeat() {
        MLog.d("BannerViewHolder", "stopBannerRepeat");
        // Only the pending tick is removed and isAutoPlay keeps its value, so a later released
        // drag restarts the loop.
        handlerChangeBanner.removeMessages(1);
    }

    public void adjustUIByNightMode() {
        try {
            // IsNightMode is compared with the string "1"; any other value gets the day colours.
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
                txtContent.setTextColor(Color.parseColor("#bbbbbb"));
            } else {
                layoutMain.setBackgroundColor(Color.parseColor("#ffffff"));
                txtContent.setTextColor(Color.parseColor("#ffffff"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSearch() {

    }
}

/*
 * Builds a MagicIndicator CommonNavigator whose tab titles switch a ViewPager and whose underline
 * indicator is a fixed-width rounded line. The constructor fills day-mode defaults from the
 * activity's resources, and chained setters override them, turning dp arguments into pixels as
 * they are stored. build() resolves unset night colours and radius, then installs an adapter that
 * reads this builder's fields each time it creates a view. Day or night colours are chosen per
 * view from the activity's IsNightMode string.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LineNavigatorBuilder {
    private int textSize;
    private int textColor;
    /**
     * Night colours and lineRadius start at 0, which build() treats as unset; a colour value of 0
     * therefore cannot be kept as a night colour.
     */
    private int textColorNight;
    private int selectTextColor;
    private int selectTextColorNight;
    private int indicatorColor;
    private int indicatorColorNight;
    /**
     * Line height, width, radius and the paddings hold pixels, not dp.
     */
    private int lineHeight;
    private int lineWidth;
    private int lineRadius;
    private boolean scroll;
    private int paddingLeft;
    private int paddingRight;
    private ActivityBase activityBase;

    /**
     * Returns a new builder for the given activity; the builder it is called on is left unchanged.
     */
    public LineNavigatorBuilder getInstance(ActivityBase activityBase) {
        LineNavigatorBuilder builder = new LineNavigatorBuilder(activityBase);
        return builder;
    }

    public LineNavigatorBuilder(ActivityBase activityBase) {
        this.activityBase = activityBase;
        // Text size is kept in sp and passed as-is to the title views.
        this.textSize = 16;
        this.textColor = activityBase.getResources().getColor(R.color.text_black_494F5A);
        this.selectTextColor = activityBase.getResources().getColor(R.color.text_green_07c160);
        this.indicatorColor = activityBase.getResources().getColor(R.color.text_green_07c160);
        // For example, 2dp comes out as 2px at density 1 or 6px at density 3, as computed by
        // DensityUtil.
        this.lineHeight = DensityUtil.dip2px(activityBase, 2);
        this.lineWidth = DensityUtil.dip2px(activityBase, 15);
    }

    /**
     * The paddings are converted now but only applied in build() when scroll is true.
     */
    public LineNavigatorBuilder setScroll(boolean scroll,int paddingLeftDp,int paddingRightDp){
        this.scroll=scroll;
        this.paddingLeft= DensityUtil.dip2px(activityBase,paddingLeftDp);
        this.paddingRight=DensityUtil.dip2px(activityBase,paddingRightDp);

        return this;
    }


    public CommonNavigator build(ViewPager viewPager, final String[] titles) {
        // These fallbacks write into the fields, so after one build() a later setTextColor no
        // longer changes the night colour.
        if (textColorNight == 0) {
            textColorNight = textColor;
        }
        if (selectTextColorNight == 0) {
            selectTextColorNight = selectTextColor;
        }
        if (indicatorColorNight == 0) {
            indicatorColorNight = indicatorColor;
        }
        if (lineRadius == 0) {
            // With the 2dp default height, the radius also becomes 2dp in pixels, giving fully
            // rounded line ends.
            lineRadius = lineHeight;
        }
        // A final local copy lets the anonymous click listener reach the ViewPager.
        final ViewPager finalViewPager = viewPager;
        CommonNavigator commonNavigator = new CommonNavigator(activityBase);
        commonNavigator.setSkimOver(true);
        // When not scrolling, adjust mode lays the titles out across the navigator's width; when
        // scrolling, they keep their own width and the navigator scrolls smoothly.
        commonNavigator.setAdjustMode(!scroll);
        commonNavigator.setSmoothScroll(scroll);
        if(scroll){
            commonNavigator.setLeftPadding(paddingLeft);
            commonNavigator.setRightPadding(paddingRight);
        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count is the array length fixed at build time.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Fields are read here, when the view is created, so setters called after build()
                // still affect views created later.
                colorTransitionPagerTitleView.setTextSize(textSize);
                // IsNightMode must be non-null; the value "0" selects day colours and any other
                // value selects night colours.
                if (activityBase.IsNightMode.equals("0")) {
                    colorTransitionPagerTitleView.setNormalColor(textColor);
                    colorTransitionPagerTitleView.setSelectedColor(selectTextColor);
                } else {
                    colorTransitionPagerTitleView.setNormalColor(textColorNight);
                    colorTransitionPagerTitleView.setSelectedColor(selectTextColorNight);
                }
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is the captured position of this title, so a tap shows the
                        // matching page.
                        finalViewPager.setCurrentItem(index);
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at lineWidth instead of stretching it to the title's
                // width.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                if (activityBase.IsNightMode.equals("0")) {
                    linePagerIndicator.setColors(indicatorColor);
                } else {
                    linePagerIndicator.setColors(indicatorColorNight);
                }
                linePagerIndicator.setLineHeight(lineHeight);
                linePagerIndicator.setLineWidth(lineWidth);
                linePagerIndicator.setRoundRadius(lineRadius);
                return linePagerIndicator;
            }
        });
        return commonNavigator;
    }


    public int getTextSize() {
        return textSize;
    }

    public LineNavigatorBuilder setTextSize(int spValue) {
        this.textSize = spValue;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public LineNavigatorBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColorNight() {
        return textColorNight;
    }

    public LineNavigatorBuilder setTextColorNight(int textColorNight) {
        this.textColorNight = textColorNight;
        return this;
    }

    public int getSelectTextColor() {
        return selectTextColor;
    }

    public LineNavigatorBuilder setSelectTextColor(int selectTextColor) {
        this.selectTextColor = selectTextColor;
        return this;
    }

    public int getSelectTextColorNight() {
        return selectTextColorNight;
    }

    public LineNavigatorBuilder setSelectTextColorNight(int selectTextColorNight) {
        this.selectTextColorNight = selectTextColorNight;
        return this;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public LineNavigatorBuilder setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public int getIndicatorColorNight() {
        return indicatorColorNight;
    }

    public LineNavigatorBuilder setIndicatorColorNight(int indicatorColorNight) {
        this.indicatorColorNight = indicatorColorNight;
        return this;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public LineNavigatorBuilder setLineHeight(int dpValue) {
        // The stored value is pixels, so getLineHeight returns pixels, not the dp passed here.
        this.lineHeight = DensityUtil.dip2px(activityBase, dpValue);
        return this;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public LineNavigatorBuilder setLineWidth(int dpValue) {
        this.lineWidth = DensityUtil.dip2px(activityBase, dpValue);
        return this;
    }

    public int getLineRadius() {
        return lineRadius;
    }

    public LineNavigatorBuilder setLineRadius(int dpValue) {
        // Passing 0 leaves the radius unset, so build() replaces it with the line height.
        this.lineRadius = DensityUtil.dip2px(activityBase, dpValue);
        return this;
    }
}

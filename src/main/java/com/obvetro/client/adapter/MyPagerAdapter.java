package com.obvetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.List;

public class MyPagerAdapter extends ViewPagerAdapter {

    public MyPagerAdapter(Context context, List<View> views, HorizontalScrollView tabScrollView, TextView selectedTab) {
        super(views);
    }
}

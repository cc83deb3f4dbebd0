package com.obvetro.client.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public class MyPagerAdapterYQX extends ViewPagerAdapter {

    public MyPagerAdapterYQX(Context context, List<View> views) {
        super(views);
    }
}

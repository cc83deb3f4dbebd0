package com.obvetro.client.adapter;

import android.content.Context;

import com.obvetro.client.widget.wheel.adapters.ArrayWheelAdapter;

public class DateArrayAdapter extends ArrayWheelAdapter<String> {

    public DateArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        currentIndex = current;
    }
}

package com.obvetro.client.adapter;

import android.content.Context;

import com.obvetro.client.widget.wheel.adapters.NumericWheelAdapter;

public class DateNumericAdapter extends NumericWheelAdapter {

    public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
        super(context, minValue, maxValue);
        currentIndex = current;
    }
}

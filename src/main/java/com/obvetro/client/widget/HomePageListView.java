/*
 * A vertical LinearLayout that holds a HomePageDetailAdapter. It hands itself to that adapter
 * through bindListView when the adapter is set, and returns the adapter on request.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvetro.client.adapter.HomePage.HomePageDetailAdapter;

public class HomePageListView extends LinearLayout {

    private HomePageDetailAdapter adapter;

    public HomePageListView(Context context) {
        super(context);
        // Each constructor forces vertical orientation after the super call, so an orientation
        // given in XML attributes is overridden.
        this.setOrientation(VERTICAL);
    }

    public HomePageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
    }

    public HomePageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(VERTICAL);
    }

    public void setAdapter(HomePageDetailAdapter adapter) {
        this.adapter = adapter;
        // The adapter is stored before binding. A null adapter throws here after the field has
        // already been set to null.
        adapter.bindListView(this);
    }

    public HomePageDetailAdapter getAdapter() {
        return this.adapter;
    }

}

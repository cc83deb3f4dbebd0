/*
 * Base for library list fragments. It reads its "index" argument in onCreate, records the app bar
 * offset, and tracks the selected page from EventBus events with code 9, delivered on the main
 * thread. Subclasses supply getItemCount and may override the empty selectAll and selectNone
 * hooks.
 */
package com.obvetro.client.activity.fragment;

import android.os.Bundle;

import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.MLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料库
 */
public abstract class MyLibraryFragmentItemBase extends BaseFragment {
    protected int INDEX = 0;
    protected int verticalOffset;
    protected boolean isLoadingData = false;
    protected int currentPageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // INDEX stays 0 when there are no arguments or no "index" key, since getInt defaults
            // to 0.
            INDEX = getArguments().getInt("index");
        }
    }

    protected abstract int getItemCount();

    protected void onAppBarOffsetChanged(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        MLog.i("onAppBarOffsetChanged:" + verticalOffset);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSelected(EventModel<Integer> eventModel) {
        try {
            // event code 9: page selected
            if (eventModel != null && eventModel.getEventCode() == 9) {
                currentPageIndex = eventModel.getData();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void selectAll() {

    }

    protected void selectNone() {

    }
}

package com.obvetro.client.activity.fragment;

import android.os.Bundle;

/**
 * A page of the read history screen; "index" is its position there, sent back with its count.
 */
public abstract class HistoryFragmentBase extends BaseFragment {
    public int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    public abstract int getItemCount();

    public abstract void clearData();
}

package com.obvetro.client.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * A page, once made, is kept with its view while the list holds it: the pages build their tabs in onCreate
 * (OriginalFragment, MyClassFragment) and register in onViewCreated until onDestroy (UserRankingFragment,
 * MyTrendsFragment, BookStoreFragment), so each runs those once. A list made anew (the channels changed) lets
 * the older pages go.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    private final FragmentManager fm;
    private final List<? extends Fragment> fragments;

    public MainFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (fragments.contains(object)) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith("android:switcher:" + container.getId() + ":") && !fragments.contains(fragment)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }
}

/*
 * Gives a ViewPager one VipPrivilegeFragment per PrivilegeInfo, with the page count equal to the
 * list size.
 */
package com.obvetro.client.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.fragment.VipPrivilegeFragment;

import java.util.List;

public class VipPrivilegeViewPagerAdapter extends FragmentPagerAdapter {

    private List<VipPrivilegeActivity.PrivilegeInfo> privilegeInfoList;

    public VipPrivilegeViewPagerAdapter(FragmentManager fm, List<VipPrivilegeActivity.PrivilegeInfo> privilegeInfoList) {
        super(fm);
        this.privilegeInfoList = privilegeInfoList;
    }


    /**
     * FragmentPagerAdapter calls this when it needs a fragment for a page. The info is passed as a
     * serializable argument under "PrivilegeInfo". The new fragment is also stored back on that
     * same info object, so code holding the list can reach the page's fragment.
     */
    @Override
    public Fragment getItem(int position) {
        VipPrivilegeFragment privilegeFragment = new VipPrivilegeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("PrivilegeInfo",privilegeInfoList.get(position));
        privilegeFragment.setArguments(bundle);

        privilegeInfoList.get(position).setVipPrivilegeFragment(privilegeFragment);

        return privilegeFragment;
    }

    @Override
    public int getCount() {
        return privilegeInfoList.size();
    }
}

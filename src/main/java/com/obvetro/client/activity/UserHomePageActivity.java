/*
 * Hosts a UserHomePageFragment. onCreate sets up the status bar and base UI, passes the parent
 * code and the userID extra to the fragment as arguments, and places it in fl_content.
 */
package com.obvetro.client.activity;

import android.os.Bundle;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.UserHomePageFragment;
import com.obvetro.client.util.statusbar.StatusBarUtil;

public class UserHomePageActivity extends ActivityBase {

    private UserHomePageFragment userHomePageFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpdateStatusBarByNightMode(false);
        setContentView(R.layout.layout_fragment_container);
        initBaseUI();

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);

        userHomePageFragment = new UserHomePageFragment();
        Bundle bundle = new Bundle();
        // parentCode comes from the base class; userID is null when the intent lacks that extra.
        bundle.putString("parentCode", parentCode);
        bundle.putString("userID", getIntent().getStringExtra("userID"));

        userHomePageFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, userHomePageFragment).commit();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {

        super.setResourceByIsNightMode(IsNightMode);
        // The fragment exists only after onCreate creates it, so an earlier call applies just the
        // base styling.
        if (null != userHomePageFragment) {
            userHomePageFragment.setResourceByIsNightMode();
        }


    }


    @Override
    public String getStatCode() {
        // Returns the same fixed statistics code for every instance.
        return "a13-p0";
    }

}

/*
 * Shows the user's trends screen by embedding a MyTrendsFragment in the fl_content container, with
 * a return button that finishes the activity. onCreate inflates the layout, binds the base header,
 * applies the current day or night colours and only then adds the fragment. The night-mode
 * override restyles the title and container and passes the change on to the fragment once it
 * exists.
 */
package com.obvetro.client.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyTrendsFragment;

/**
 * @desc: 我的动态
 */
public class MyTrendsActivity extends ActivityBase {

    private MyTrendsFragment myTrendsFragment;
    private RelativeLayout rlContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_trends);

        initBaseUI();
        rlContainer = findViewById(R.id.rl_container);

        layoutRelReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTrendsActivity.this.finish();
            }
        });

        // Runs before initFragment, so myTrendsFragment is still null here and only the activity's
        // own views are restyled; the fragment is restyled only on later calls.
        setResourceByIsNightMode(IsNightMode);

        initFragment();
    }

    private void initFragment() {
        myTrendsFragment = new MyTrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("init", true);
        myTrendsFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, myTrendsFragment).commit();
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);

            // "0" selects the day colours; any other value selects the night set.
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                rlContainer.setBackgroundResource(R.color.color_container_bg);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                rlContainer.setBackgroundResource(R.color.color_container_bg_1);

            }

            if(myTrendsFragment!=null){
                myTrendsFragment.setResourceByIsNightMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}

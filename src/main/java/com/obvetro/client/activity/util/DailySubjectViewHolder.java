/*
 * Binds one home-page list row. The constructor finds the title, divider, list view and root
 * layout in the item view. initData builds a HomepageDailyAdapter from the first HomePageModel's
 * content list and attaches it to the list view. adjustUIByNightMode refreshes that adapter and
 * sets the root background for the current mode. The title text is never set here, so it keeps
 * whatever the layout gives it. Each method prints and swallows its own exceptions.
 */
package com.obvetro.client.activity.util;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomepageDailyAdapter;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.widget.HomePageListView;

import java.util.ArrayList;

public class DailySubjectViewHolder extends RecyclerView.ViewHolder{
    private TextView txtDailySubjectTit;//进入每日专题

    private HomePageListView homePageListView;

    private ActivityBase activityBase;


    //线
    private View lineDailySubject;
    private RelativeLayout layoutMain;

    /**
     * This field stays null until initData succeeds. adjustUIByNightMode checks it, so that method
     * can safely run first.
     */
    private HomepageDailyAdapter myFollowDetailAdapter;

    public DailySubjectViewHolder (ActivityBase activityBase, @NonNull View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }


    public void bindView(View view){
        try {
            txtDailySubjectTit = view.findViewById(R.id.txtDailySubjectTit);
            lineDailySubject = view.findViewById(R.id.lineDailySubject);
            homePageListView = view.findViewById(R.id.dailySubjectListView);
            layoutMain = view.findViewById(R.id.layoutMain);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //为每个item数据赋值
    public void initData(HomePageDisplayModel listDisplayModel)  {
        try{

            if(listDisplayModel== null){
                // A null model is thrown into the local catch, so the call just prints the error
                // and keeps any earlier adapter.
                throw  new RuntimeException("listDisplayModel is null");
            }

            ArrayList<HomePageModel> listHomePageModel= listDisplayModel.getListHomePageModel();
            // Only index 0 is used, and any further entries in the list are ignored. An empty list
            // throws here and is caught below.
            myFollowDetailAdapter = new HomepageDailyAdapter(activityBase, listHomePageModel.get(0).getListsContentModel());
            homePageListView.setAdapter(myFollowDetailAdapter);
            myFollowDetailAdapter.notifyDataSetChanged();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void adjustUIByNightMode(){
        try {
            if (myFollowDetailAdapter != null) {
                myFollowDetailAdapter.notifyDataSetChanged();
            }
            // Night mode is the string "1". Any other value gives white, and a null flag throws
            // inside the try, leaving the background unchanged.
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                layoutMain.setBackgroundColor(Color.WHITE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}

/*
 * Shows a hot-article list with a fixed title inside one home-page RecyclerView row. bindView
 * finds the views and sets the title. initData wraps the content list of the first HomePageModel
 * in a HomePageHotArticleAdapter. adjustUIByNightMode redraws that adapter and sets the background
 * for the current mode.
 */
package com.obvetro.client.activity.util;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomePageHotArticleAdapter;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.widget.HomePageListView;

import java.util.ArrayList;

public class HotArticleViewHolder extends RecyclerView.ViewHolder {

    private ActivityBase activityBase;
    private TextView txtDailySubjectTit;
    private View lineDailySubject;
    private HomePageListView homePageListView;
    private RelativeLayout layoutMain;
    /**
     * Package-private; it stays null until initData succeeds, and adjustUIByNightMode checks for
     * that.
     */
    HomePageHotArticleAdapter hotArticleAdapter;

    public HotArticleViewHolder(ActivityBase activityBase,View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }

    public void bindView(View itemView){
        try {
            txtDailySubjectTit = itemView.findViewById(R.id.txtDailySubjectTit);
            // The title is fixed once per holder here rather than taken from the bound data.
            txtDailySubjectTit.setText("七日热文");
            lineDailySubject = itemView.findViewById(R.id.lineDailySubject);
            homePageListView = itemView.findViewById(R.id.dailySubjectListView);
            layoutMain = itemView.findViewById(R.id.layoutMain);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initData(HomePageDisplayModel listDisplayModel){
        try {
            if(null == listDisplayModel){
                throw new RuntimeException("listDisplayModel is null");
            }

            // Only entry 0 is used. If the list is empty, get(0) throws before a new adapter is
            // made, and the catch logs it, leaving any adapter set by an earlier call.
            ArrayList<HomePageModel> listHomePageModel = listDisplayModel.getListHomePageModel();

            //设置adapter
            hotArticleAdapter = new HomePageHotArticleAdapter(activityBase, listHomePageModel.get(0).getListsContentModel());
            homePageListView.setAdapter(hotArticleAdapter);

            hotArticleAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void adjustUIByNightMode() {
        try {
            // Skipped on a holder whose initData has not yet created the adapter.
            if(null != hotArticleAdapter){
                hotArticleAdapter.notifyDataSetChanged();
            }

            // Only "1" selects the night background; any other value gives white.
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else{
                layoutMain.setBackgroundColor(Color.WHITE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }



}

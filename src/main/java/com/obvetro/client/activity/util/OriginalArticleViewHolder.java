/*
 * Binds a home-page card that shows a titled list built from the first entry of a display model.
 * The constructor sets the title and finds the list view, initData attaches a new adapter on each
 * call, and adjustUIByNightMode recolours the background.
 */
package com.obvetro.client.activity.util;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomepageOriginalAdapter;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.widget.HomePageListView;

import java.util.ArrayList;

public class OriginalArticleViewHolder extends RecyclerView.ViewHolder {

    private HomepageOriginalAdapter originalAdapter;

    private HomePageListView homePageListView;
    private ActivityBase activityBase;
    private RelativeLayout layoutMain;

    public OriginalArticleViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);

    }

    /**
     * A missing view is caught and logged here, which leaves the matching field null for later
     * calls.
     */
    public void bindView(View itemView) {
        try {
            TextView title = (TextView) itemView.findViewById(R.id.txtDailySubjectTit);
            title.setText("精彩原创");
            itemView.findViewById(R.id.lineDailySubject);


            homePageListView = (HomePageListView) itemView.findViewById(R.id.dailySubjectListView);
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * A null model is raised and then caught and logged, so no adapter is attached.
     */
    public void initData(HomePageDisplayModel displayModel) {
        try {
            if (displayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            }
            final ArrayList<HomePageModel> listHomePageModel = displayModel.getListHomePageModel();

            // A null or empty model list produces an adapter over a new empty list rather than an
            // index error; otherwise the adapter gets the first entry's content.
            originalAdapter= new HomepageOriginalAdapter(activityBase, listHomePageModel == null || listHomePageModel.isEmpty()
                    ? new ArrayList<>() : listHomePageModel.get(0).getListsContentModel(), 4);

            homePageListView.setAdapter(originalAdapter);
            originalAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The adapter is refreshed before the background is chosen; the string "1" selects night
     * colours.
     */
    public void adjustUIByNightMode() {

        try {
            if (originalAdapter != null) {
                originalAdapter.notifyDataSetChanged();
            }
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                layoutMain.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

}

/*
 * Drives a two-tab home-page section: tab 0 shows entry 0 of the model list under type 33, and tab
 * 1 shows entry 1 under type 34, with a refresh button that reloads the current type. The
 * constructor runs bindView, which finds views and attaches listeners. initData must run before
 * any tab click, because it creates listItem, listHomePageModel and adapter, all of which the
 * click handlers use. The chosen tab lives in a static index shared by all instances, and
 * initData, adjustUIByNightMode and the listeners all read it to pick colours and content.
 */
package com.obvetro.client.activity.util;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.HomePageFragment;
import com.obvetro.client.adapter.HomePage.HomePageResaveNewestAdapter;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.HomePageListView;

import java.util.ArrayList;

public class ResaveNewestViewHolder extends RecyclerView.ViewHolder {

    /**
     * Static, so every holder shares one selection and a rebound holder reopens the last tab; 0
     * means type 33, and any other value is treated as type 34.
     */
    public static int iCurrentChooseIndex = 0;

    ActivityBase activityBase = null;
    ArrayList<HomePageModel> listHomePageModel = null;

    private View lineDailySubject = null;
    private RelativeLayout layoutMain = null;
    private ImageView imgRefresh = null;
    private RelativeLayout rlTit = null;
    private RelativeLayout rlSave = null;
    private RelativeLayout rlNewest = null;
    private TextView txtSave = null;
    private TextView txtNewest = null;
    private TextView txtDailySubjectTit = null;
    private RelativeLayout rlRefresh = null;
    private HomePageListView homePageListView = null;
    private ArrayList<HomePageContentModel> listItem = null;
    private HomePageResaveNewestAdapter adapter = null;
    private HomePageFragment homePageFragment = null;


    public ResaveNewestViewHolder(ActivityBase activityBase, HomePageFragment homePageFragment, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        this.homePageFragment = homePageFragment;
        bindView(itemView);
    }


    /**
     * Runs as one try block, so an exception from any step leaves the views after it unassigned.
     */
    public void  bindView(View itemView){
        try {
            lineDailySubject = itemView.findViewById(R.id.lineDailySubject);

            homePageListView = (HomePageListView)itemView.findViewById(R.id.dailySubjectListView);
            rlTit = (RelativeLayout)itemView.findViewById(R.id.rlTit);
            txtSave = (TextView)itemView.findViewById(R.id.txtSave);


            rlSave = (RelativeLayout)itemView.findViewById(R.id.rlSave);
            // This listener reads txtNewest, which is assigned further down; that works because
            // the field is read only at click time, after bindView has finished.
            rlSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tab that is already selected does nothing, so no reload is
                    // started.
                    if(iCurrentChooseIndex == 0)
                    {
                        return;
                    }
                    iCurrentChooseIndex = 0;
                    txtSave.setTextColor(Color.parseColor("#11D16D"));
                    // Night mode is stored as a string, and only "1" counts as night; the
                    // unselected tab then takes its grey from a resource instead of the fixed
                    // colour.
                    if(activityBase.IsNightMode.equals("1"))
                    {
                        txtNewest.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    }else {
                        txtNewest.setTextColor(Color.parseColor("#98989D"));
                    }


                    // The list is refilled in place, keeping the object that initData passed to
                    // the adapter.
                    listItem.clear();
                    listItem.addAll(listHomePageModel.get(0).getListsContentModel());

                    // Adapter and fragment are both switched to type 33 before initSpecifyData(33)
                    // asks the fragment to load that type's data.
                    adapter.setCurrentType(33);
                    adapter.notifyDataSetChanged();
                    homePageFragment.setCurrentChooseType(33);
                    homePageFragment.initSpecifyData(33);

                }
            });


            txtNewest = (TextView)itemView.findViewById(R.id.txtNewest);

            rlNewest =(RelativeLayout) itemView.findViewById(R.id.rlNewest);
            rlNewest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iCurrentChooseIndex == 1)
                    {
                        return;
                    }
                    // Only switching to this tab records a click statistic; the other tab does
                    // not.
                    ClickStatUtil.stat("53-4-19");
                    iCurrentChooseIndex = 1;
                    txtNewest.setTextColor(Color.parseColor("#11D16D"));
                    if(activityBase.IsNightMode.equals("1"))
                    {
                        txtSave.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    }else {
                        txtSave.setTextColor(Color.parseColor("#98989D"));
                    }
                    listItem.clear();
                    listItem.addAll(listHomePageModel.get(1).getListsContentModel());

                    adapter.setCurrentType(34);

                    adapter.notifyDataSetChanged();

                    homePageFragment.setCurrentChooseType(34);
                    homePageFragment.initSpecifyData(34);

                }
            });


            imgRefresh = (ImageView) itemView.findViewById(R.id.imgRefresh);
            rlRefresh = (RelativeLayout)itemView.findViewById(R.id.rlRefresh);
            rlRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with iCurrentChooseIndex at 1, iType becomes 34 and the fragment
                    // reloads type 34.
                    int iType = 33;
                    if(iCurrentChooseIndex == 0)
                    {
                        iType = 33;
                    }else {
                        iType = 34;
                    }


                    // With no connection the reload is skipped and a message is shown through
                    // ShowTiShi instead.
                    if(NetworkManager.isConnection()) {

                        homePageFragment.initSpecifyData(iType);
                    } else{
                        activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000, true);
                    }
                }
            });

            layoutMain = (RelativeLayout)itemView.findViewById(R.id.layoutMain);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds listItem and the adapter on every call and fills them from the tab stored in
     * iCurrentChooseIndex. A null model throws into this method's own catch, so it only prints a
     * stack trace and leaves the previous fields unchanged.
     */
    public void initData(HomePageDisplayModel listDisplayModel)
    {
        try {

            if(listDisplayModel == null )
            {
                throw new RuntimeException("listDisplayModel is null");
            }

            listItem = new ArrayList<>();

            listHomePageModel = listDisplayModel.getListHomePageModel();

            adapter = new HomePageResaveNewestAdapter(activityBase, listItem);

            homePageListView.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            listItem.clear();
            if(iCurrentChooseIndex == 0) {
                txtSave.setTextColor(Color.parseColor("#11D16D"));
                // Expects the model list to hold at least two entries; a shorter list makes get(1)
                // throw, which the catch below absorbs.
                listItem.addAll(listHomePageModel.get(0).getListsContentModel());
                adapter.setCurrentType(33);
            }else {
                txtNewest.setTextColor(Color.parseColor("#11D16D"));
                if(activityBase.IsNightMode.equals("1"))
                {
                    txtSave.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                }else {
                    txtSave.setTextColor(Color.parseColor("#98989D"));
                }
                listItem.addAll(listHomePageModel.get(1).getListsContentModel());
                adapter.setCurrentType(34);
            }
            adapter.notifyDataSetChanged();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reapplies the refresh icon, the background and both tab colours for the current night-mode
     * flag, highlighting whichever tab iCurrentChooseIndex marks.
     */
    public void adjustUIByNightMode()
    {
        try {
            if (activityBase.IsNightMode.equals("1")) {

                imgRefresh.setImageResource(R.drawable.ic_homepage_refresh_1);
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));

                if(iCurrentChooseIndex == 0)
                {
                    txtNewest.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    txtSave.setTextColor(Color.parseColor("#11D16D"));
                }else {
                    txtSave.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    txtNewest.setTextColor(Color.parseColor("#11D16D"));
                }


            }else {

                imgRefresh.setImageResource(R.drawable.ic_homepage_refresh);
                layoutMain.setBackgroundColor(Color.WHITE);

                if(iCurrentChooseIndex == 0)
                {
                    txtNewest.setTextColor(Color.parseColor("#98989D"));
                    txtSave.setTextColor(Color.parseColor("#11D16D"));
                }else {
                    txtSave.setTextColor(Color.parseColor("#98989D"));
                    txtNewest.setTextColor(Color.parseColor("#11D16D"));
                }

            }

            // The adapter is null until initData has run, so this method may safely be called
            // earlier.
            if(adapter != null) {

                adapter.notifyDataSetChanged();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a tabbed block of home-page content inside one RecyclerView row. A group of radio buttons
 * picks one of seven content sections. Each tab change empties one shared list and refills it from
 * that tab's section, then shows it as a vertical list for the first three tabs or as a grid for
 * the last four. The constructor finds the views; initData must run after that to attach the
 * adapters and the tab listener and load the first tab. adjustUIByNightMode restyles the tabs and
 * background and asks whichever adapters exist to redraw.
 */
package com.obvetro.client.activity.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomePageDetailGridAdapter;
import com.obvetro.client.adapter.HomePage.HomepageOriginalAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.widget.HomePageListView;
import com.obvetro.client.widget.MyGridView;

import java.util.ArrayList;

/**
 * Keeps the view references plus the per-bind state (listItem and its two adapters) that initData
 * creates and that the tab listener and adjustUIByNightMode reuse.
 */
public class HabitEducationViewHolder extends RecyclerView.ViewHolder {

    private ActivityBase activityBase;
    private TextView txtTit;
    private View line;
    private RadioGroup radioGroupNewAndCulture;
    private RadioButton radioBtnEducation;
    private RadioButton radioBtnHabit;
    private RadioButton radioBtnWorkPlace;
    private RadioButton radioBtnMusic;
    private RadioButton radioBtnArt;
    private RadioButton radioBtnConstellation;
    private RadioButton radioBtnLeisure;
    private HomePageListView listView;
    private MyGridView gridView;
    /**
     * One backing list is handed to both adapters. Each tab switch clears and refills it, so after
     * a switch it holds only the checked tab's items, or nothing when that tab has no entry.
     */
    private ArrayList<HomePageContentModel> listItem;
    /**
     * List adapter for the first three tabs. It stays null until initData runs, which
     * adjustUIByNightMode checks before notifying it.
     */
    private HomepageOriginalAdapter adapter;
    /**
     * Grid adapter for the last four tabs, built on the same listItem as the list adapter.
     */
    private HomePageDetailGridAdapter adapterGrid;
    private RelativeLayout layoutMain;

    /**
     * bindView runs here, so the view fields are looked up before any initData or
     * adjustUIByNightMode call.
     */
    public HabitEducationViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }


    /**
     * findViewById itself returns null rather than throwing. If radioBtnMusic is not found,
     * however, its setVisibility call throws, the catch logs it, and the lookups after it are
     * skipped, leaving those fields null.
     */
    public void bindView(View itemView) {
        try {
            layoutMain = itemView.findViewById(R.id.layoutMain);
            txtTit = itemView.findViewById(R.id.txtTit);
            line = itemView.findViewById(R.id.line);
            radioGroupNewAndCulture = itemView.findViewById(R.id.radioGroupNewAndCulture);
            radioBtnEducation = itemView.findViewById(R.id.radioBtnEducation);
            radioBtnHabit = itemView.findViewById(R.id.radioBtnHabit);
            radioBtnWorkPlace = itemView.findViewById(R.id.radioBtnWorkPlace);
            radioBtnMusic = itemView.findViewById(R.id.radioBtnMusic);
            // Hidden as soon as it is found, so the user cannot pick this tab from the row.
            radioBtnMusic.setVisibility(View.GONE);
            radioBtnArt = itemView.findViewById(R.id.radioBtnArt);
            radioBtnConstellation = itemView.findViewById(R.id.radioBtnConstellation);
            radioBtnLeisure = itemView.findViewById(R.id.radioBtnLeisure);
            listView = itemView.findViewById(R.id.dailySubjectListView);
            gridView = itemView.findViewById(R.id.gridView);
            layoutMain = itemView.findViewById(R.id.layoutMain);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: getListHomePageModel() holds seven entries, indices 0 to 6 in tab order from
     * Education to Leisure. The catch here covers only the index 0 read done during this call. Tab
     * switches read their index later, inside the listener, outside this try block, so a tab whose
     * entry is missing shows an empty list.
     */
    public void initData(final HomePageDisplayModel listDisplayModel) {
        try {
            // A null model is turned into an exception that the catch below logs. The holder then
            // keeps whatever list, adapters and listener an earlier initData set up.
            if (null == listDisplayModel) {
                throw new RuntimeException("listDisplayModel is null");
            }
            // Each call makes a fresh list and fresh adapters, replacing those from any earlier
            // binding of this recycled holder.
            listItem = new ArrayList<HomePageContentModel>();
            adapter = new HomepageOriginalAdapter(activityBase, listItem, 9);
            listView.setAdapter(adapter);

            adapterGrid = new HomePageDetailGridAdapter(activityBase, listItem);
            gridView.setAdapter(adapterGrid);

            // The listener below captures this list, and each tab reads the entry at its own
            // index, 0 for Education through 6 for Leisure.
            final ArrayList<HomePageModel> listHomePageModel = listDisplayModel.getListHomePageModel();


            // The first tab is checked while no listener is attached, so only later changes in the
            // checked button reach the listener and load that tab's data.
            radioGroupNewAndCulture.setOnCheckedChangeListener(null);
            radioBtnEducation.setChecked(true);
            // Replaces any listener left by an earlier initData, so later tab switches read the
            // listHomePageModel of the latest call.
            radioGroupNewAndCulture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Tabs at indices 0 to 2 show listView and notify adapter; tabs at 3 to 6 show
                    // gridView and notify adapterGrid. Each case hides the other view, clears
                    // listItem, then refills it only when the list is long enough. For example,
                    // with five entries, picking Constellation (index 5) fails the size check, so
                    // the grid shows empty.
                    switch (checkedId) {
                        case R.id.radioBtnEducation:

                            listView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            listItem.clear();
                            if (listHomePageModel.size() > 0)
                                listItem.addAll(listHomePageModel.get(0).getListsContentModel());
                            adapter.notifyDataSetChanged();

                            // Each visible tab sends its own fixed stat key. RadioGroup reports
                            // only changes in selection, so tapping the tab that is already
                            // checked sends nothing and reloads nothing.
                            ClickStatUtil.stat("53-4-47");
                            break;
                        case R.id.radioBtnHabit:
                            listView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            listItem.clear();
                            if (listHomePageModel.size() > 1)
                                listItem.addAll(listHomePageModel.get(1).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-48");
                            break;
                        case R.id.radioBtnWorkPlace:
                            listView.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                            listItem.clear();
                            if (listHomePageModel.size() > 2)
                                listItem.addAll(listHomePageModel.get(2).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-49");
                            break;
                        case R.id.radioBtnMusic:
                            // Same handling as the grid tabs below, but without a stat call.
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            listItem.clear();
                            if (listHomePageModel.size() > 3)
                                listItem.addAll(listHomePageModel.get(3).getListsContentModel());
                            // The grid tabs fill the same listItem, so only adapterGrid needs
                            // notifying; listView is hidden.
                            adapterGrid.notifyDataSetChanged();
                            break;
                        case R.id.radioBtnArt:
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            listItem.clear();
                            if (listHomePageModel.size() > 4)
                                listItem.addAll(listHomePageModel.get(4).getListsContentModel());
                            adapterGrid.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-50");
                            break;
                        case R.id.radioBtnConstellation:
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            listItem.clear();
                            if (listHomePageModel.size() > 5)
                                listItem.addAll(listHomePageModel.get(5).getListsContentModel());
                            adapterGrid.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-51");
                            break;
                        case R.id.radioBtnLeisure:
                            listView.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            listItem.clear();
                            if (listHomePageModel.size() > 6)
                                listItem.addAll(listHomePageModel.get(6).getListsContentModel());
                            adapterGrid.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-52");
                            break;
                    }
                }
            });

            // The first tab was checked above with no listener attached, so it is loaded
            // explicitly here.
            listView.setVisibility(View.VISIBLE);
            // The first tab uses the list form, so the grid is hidden to match whatever a previous
            // binding left visible.
            gridView.setVisibility(View.GONE);
            listItem.clear();
            // This runs after the listener is attached. If this read throws, tab switches still
            // work, and each of them is guarded by its own size check.
            listItem.addAll(listHomePageModel.get(0).getListsContentModel());
            // Only the list adapter is notified because the first tab is shown in listView.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the night palette when IsNightMode equals "1" and the day palette for any other value.
     * It sets the group background, every tab's background drawable and text colors (the hidden
     * music tab included), and the main layout background.
     */
    public void adjustUIByNightMode() {
        try {
            ColorStateList colorStateList;
            if (activityBase.IsNightMode.equals("1")) {
                colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor_1);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#1e1e21"));
                radioBtnEducation.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnHabit.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnWorkPlace.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnMusic.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnArt.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnConstellation.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnLeisure.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnEducation.setTextColor(colorStateList);
                radioBtnHabit.setTextColor(colorStateList);
                radioBtnWorkPlace.setTextColor(colorStateList);
                radioBtnMusic.setTextColor(colorStateList);
                radioBtnArt.setTextColor(colorStateList);
                radioBtnConstellation.setTextColor(colorStateList);
                radioBtnLeisure.setTextColor(colorStateList);
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#f1f1f1"));
                radioBtnEducation.setBackgroundResource(R.drawable.selector_tab);
                radioBtnHabit.setBackgroundResource(R.drawable.selector_tab);
                radioBtnWorkPlace.setBackgroundResource(R.drawable.selector_tab);
                radioBtnMusic.setBackgroundResource(R.drawable.selector_tab);
                radioBtnArt.setBackgroundResource(R.drawable.selector_tab);
                radioBtnConstellation.setBackgroundResource(R.drawable.selector_tab);
                radioBtnLeisure.setBackgroundResource(R.drawable.selector_tab);
                radioBtnEducation.setTextColor(colorStateList);
                radioBtnHabit.setTextColor(colorStateList);
                radioBtnWorkPlace.setTextColor(colorStateList);
                radioBtnMusic.setTextColor(colorStateList);
                radioBtnArt.setTextColor(colorStateList);
                radioBtnConstellation.setTextColor(colorStateList);
                radioBtnLeisure.setTextColor(colorStateList);
                layoutMain.setBackgroundColor(Color.WHITE);
            }

            // Both adapters are null until initData has run, so these checks let the restyle work
            // on a holder that has never been bound. Notifying them makes their rows rebuild.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            if (null != adapterGrid) {
                adapterGrid.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

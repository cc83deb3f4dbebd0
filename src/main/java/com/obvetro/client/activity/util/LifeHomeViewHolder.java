/*
 * Binds one home-feed row: a featured article header plus six tabs, each showing a list of
 * articles taken from one HomePageDisplayModel. The constructor looks up the views once. initData
 * fills the header from item 0 of group 0 and wires its clicks to open that article through
 * ArticleLaunchUtil. It also maps the tabs to groups 1 to 6, refilling listItem and notifying the
 * adapter on each switch. adjustUIByNightMode recolours the tabs, header text and background from
 * activityBase.IsNightMode. The tab lists depend on listItem and adapter, which only initData
 * creates, so initData must run before the list is shown.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.HomePage.HomepageOriginalAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.widget.HomePageListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LifeHomeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used as the context for the adapter and for article launches, as a source of resources, and
     * for the night-mode flag.
     */
    private ActivityBase activityBase;
    //当前分类的列表数据
    private ArrayList<HomePageContentModel> listItem;
    /**
     * Built over listItem. Tab switches clear and refill listItem, then call notifyDataSetChanged
     * on this adapter.
     */
    private HomepageOriginalAdapter adapter;
    //布局控件
    private RelativeLayout layoutMain;
    private TextView txtTit;
    private View line;
    private ImageView imgTop;
    private TextView txtClassTit;
    private TextView txtAbstract;
    private RadioGroup radioGroupNewAndCulture;
    private RadioButton radioBtnFood;
    private RadioButton radioBtnHealthy;
    private RadioButton radioBtnLife;
    private RadioButton radioBtnKid;
    private RadioButton radioBtnHome;
    private RadioButton radioBtnBeauty;
    private HomePageListView listView;

    /**
     * bindView runs here, so views are looked up once per holder rather than on every bind.
     */
    public LifeHomeViewHolder(ActivityBase base, View itemView) {
        super(itemView);
        this.activityBase = base;
        bindView(itemView);
    }

    /**
     * A failed cast is caught and printed, and every later field stays null. initData and
     * adjustUIByNightMode also catch exceptions, so a layout without these ids results in an
     * unbound row rather than a crash.
     */
    public void bindView(View itemView) {
        try {
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);
            txtTit = (TextView) itemView.findViewById(R.id.txtTit);
            line = itemView.findViewById(R.id.line);
            imgTop = (ImageView) itemView.findViewById(R.id.imgTop);
            txtClassTit = (TextView) itemView.findViewById(R.id.txtClassTit);
            txtAbstract = (TextView) itemView.findViewById(R.id.txtAbstract);
            radioGroupNewAndCulture = (RadioGroup) itemView.findViewById(R.id.radioGroupNewAndCulture);
            radioBtnFood = (RadioButton) itemView.findViewById(R.id.radioBtnFood);
            radioBtnHealthy = (RadioButton) itemView.findViewById(R.id.radioBtnHealthy);
            radioBtnLife = (RadioButton) itemView.findViewById(R.id.radioBtnLife);
            radioBtnKid = (RadioButton) itemView.findViewById(R.id.radioBtnKid);
            radioBtnHome = (RadioButton) itemView.findViewById(R.id.radioBtnHome);
            radioBtnBeauty = (RadioButton) itemView.findViewById(R.id.radioBtnBeauty);
            listView = (HomePageListView) itemView.findViewById(R.id.dailySubjectListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a non-null model whose group list has at least two groups, with item 0 present in
     * group 0. A null model is thrown on purpose so it lands in the same catch as the other
     * failures. Each call makes a new listItem and adapter, and the listeners read these fields,
     * so a recycled holder never shows items from its previous bind.
     */
    public void initData(HomePageDisplayModel listDisplayModel) {
        try {
            if(listDisplayModel == null){
                throw  new RuntimeException("listDisplayModel is null");
            }
            listItem = new ArrayList<>();
            adapter = new HomepageOriginalAdapter(activityBase, listItem, 7);
            listView.setAdapter(adapter);
            final ArrayList<HomePageModel> listHomePageModel = listDisplayModel.getListHomePageModel();
            // Group 0 feeds only the header; groups 1 to 6 feed the six tabs in order.
            final HomePageModel homePageModel = listHomePageModel.get(0);
            String imagepath = homePageModel.getListsContentModel().get(0).getImagepath();
            final String articletitle = homePageModel.getListsContentModel().get(0).getArticletitle();
            final String artAbstract = homePageModel.getListsContentModel().get(0).getArtAbstract();
            if(!TextUtils.isEmpty(imagepath)) {
                if (imagepath.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(imagepath, imgTop);
                } else {
                    imagepath = "file://" + imagepath;
                    ImageLoader.getInstance().displayImage(imagepath, imgTop);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(imgTop);
                imgTop.setImageDrawable(null);
            }
            // Empty text is set explicitly for the same reason: otherwise a recycled row would
            // keep the previous title or abstract.
            if(!TextUtils.isEmpty(articletitle)) {
                txtClassTit.setText(articletitle);
            } else {
                txtClassTit.setText("");
            }
            if(!TextUtils.isEmpty(artAbstract)) {
                txtAbstract.setText(artAbstract);
            } else {
                txtAbstract.setText("");
            }
            // The image, abstract and title listeners build identical intents, so a change to the
            // extras must be made in all three. Item 0 is read again at click time. artID and
            // itemid both carry the article id. The article type picks how ArticleLaunchUtil opens
            // it.
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage","1");
                    //保存用户名称
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String userid = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    //保存用户id
                    if(userid != null && !userid.equals("")) {
                        intent.putExtra("saverUserID", userid);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Same intent as the image click, so a tap on the abstract opens the same article.
            txtAbstract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage","1");
                    //保存用户名称
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String userid = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    //保存用户id
                    if(userid != null && !userid.equals("")) {
                        intent.putExtra("saverUserID", userid);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Same intent again, for a tap on the title.
            txtClassTit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage","1");
                    //保存用户名称
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String userid = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    //保存用户id
                    if(userid != null && !userid.equals("")) {
                        intent.putExtra("saverUserID", userid);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Food is checked while no listener is attached, so the bind records no click stat.
            radioGroupNewAndCulture.setOnCheckedChangeListener(null);
            // Resetting Food on every bind also clears a tab left selected on the recycled row.
            radioBtnFood.setChecked(true);
            //切换按钮监听处理
            radioGroupNewAndCulture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The tab at position i (Food = 1 through Beauty = 6) shows group i. The size
                    // guard leaves the list empty when that group is missing: with 4 groups, Kid
                    // (index 4) shows an empty list. Each switch records its own ClickStatUtil
                    // code.
                    switch (checkedId) {
                        case R.id.radioBtnFood:
                            listItem.clear();
                            if (listHomePageModel.size() > 1)
                                listItem.addAll(listHomePageModel.get(1).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-34");
                            break;
                        case R.id.radioBtnHealthy:
                            listItem.clear();
                            if (listHomePageModel.size() > 2)
                                listItem.addAll(listHomePageModel.get(2).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-35");
                            break;
                        case R.id.radioBtnLife:
                            listItem.clear();
                            if (listHomePageModel.size() > 3)
                                listItem.addAll(listHomePageModel.get(3).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-36");
                            break;
                        case R.id.radioBtnKid:
                            listItem.clear();
                            if (listHomePageModel.size() > 4)
                                listItem.addAll(listHomePageModel.get(4).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-37");
                            break;
                        case R.id.radioBtnHome:
                            listItem.clear();
                            if (listHomePageModel.size() > 5)
                                listItem.addAll(listHomePageModel.get(5).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-38");
                            break;
                        case R.id.radioBtnBeauty:
                            listItem.clear();
                            if (listHomePageModel.size() > 6)
                                listItem.addAll(listHomePageModel.get(6).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-39");
                            break;
                    }
                }
            });
            // Loads index 1 directly, as Food was checked above with no listener attached.
            listItem.clear();
            // Unlike the tab handlers, this has no size guard. With a single group, get(1) throws
            // and the catch below takes it, leaving the header and listeners set but the list
            // empty.
            listItem.addAll(listHomePageModel.get(1).getListsContentModel());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "1" selects the night resources; any other value selects the day ones. All six tabs get the
     * same background selector and text colour state list, so the checked and unchecked looks come
     * from those selectors. The header text and row background are set directly.
     */
    public void adjustUIByNightMode(){
        try {
            if (activityBase.IsNightMode.equals("1")) {
                ColorStateList colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor_1);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#1e1e21"));
                radioBtnFood.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnHealthy.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnLife.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnKid.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnHome.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnBeauty.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnFood.setTextColor(colorStateList);
                radioBtnHealthy.setTextColor(colorStateList);
                radioBtnLife.setTextColor(colorStateList);
                radioBtnKid.setTextColor(colorStateList);
                radioBtnHome.setTextColor(colorStateList);
                radioBtnBeauty.setTextColor(colorStateList);
                txtClassTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtAbstract.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                // Day branch: it mirrors the night branch with the light selector, tab background
                // and fixed dark text colours.
                ColorStateList colorStateList = MyApplication.getMyApplication().getResources().getColorStateList(R.color.selector_radiobtn_textcolor);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#f1f1f1"));
                radioBtnFood.setBackgroundResource(R.drawable.selector_tab);
                radioBtnHealthy.setBackgroundResource(R.drawable.selector_tab);
                radioBtnLife.setBackgroundResource(R.drawable.selector_tab);
                radioBtnKid.setBackgroundResource(R.drawable.selector_tab);
                radioBtnHome.setBackgroundResource(R.drawable.selector_tab);
                radioBtnBeauty.setBackgroundResource(R.drawable.selector_tab);
                radioBtnFood.setTextColor(colorStateList);
                radioBtnHealthy.setTextColor(colorStateList);
                radioBtnLife.setTextColor(colorStateList);
                radioBtnKid.setTextColor(colorStateList);
                radioBtnHome.setTextColor(colorStateList);
                radioBtnBeauty.setTextColor(colorStateList);
                txtClassTit.setTextColor(Color.parseColor("#282828"));
                txtAbstract.setTextColor(Color.parseColor("#666666"));
                layoutMain.setBackgroundColor(Color.WHITE);
            }
            // adapter is null until initData runs, so calling this first only recolours the header
            // and tabs. After binding, the notify rebinds the list rows so they are redrawn after
            // the change.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

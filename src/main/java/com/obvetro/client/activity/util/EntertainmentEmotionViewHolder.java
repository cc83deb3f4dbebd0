/*
 * Binds one home page card: a top article with image, title and abstract, plus four tabs that swap
 * the rows of an embedded list. The constructor stores the activity and looks up the views once
 * through bindView. initData then fills them from a HomePageDisplayModel. Entry 0 gives the top
 * article, and entries 1 to 4 give the rows of the Funny, Emotion, Heart and Movies tabs. Taps on
 * the top image, title or abstract open that article through ArticleLaunchUtil.
 * adjustUIByNightMode recolors the card for the activity's mode and guards against being called
 * before initData has created the adapter.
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

public class EntertainmentEmotionViewHolder extends RecyclerView.ViewHolder {


    /**
     * Activity used as the context for article launches and for the adapter, and as the source of
     * the night-mode flag and the night colors.
     */
    private ActivityBase activityBase;
    private ImageView imgTop;
    private TextView txtClassTit;
    private TextView txtTit;
    private TextView txtAbstract;
    private RadioGroup radioGroupNewAndCulture;
    private RadioButton radioBtnFunny;
    private RadioButton radioBtnEmotion;
    private RadioButton radioBtnHeart;
    private RadioButton radioBtnMovies;
    private HomePageListView listView;
    private View line;
    private RelativeLayout layoutMain;
    /**
     * adapter and listItem are replaced on every initData call. listItem is the list handed to the
     * adapter, and the tab listener rewrites it before each notifyDataSetChanged.
     */
    private HomepageOriginalAdapter adapter;
    private ArrayList<HomePageContentModel> listItem;

    public EntertainmentEmotionViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }

    /**
     * A view whose id is missing comes back null without an exception. A view of the wrong type
     * throws ClassCastException, which is printed and leaves that field and all later ones null,
     * so the other methods stop in their catch blocks when they reach it.
     */
    public void bindView(View itemView) {
        try {
            imgTop = (ImageView) itemView.findViewById(R.id.imgTop);
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);
            txtTit = (TextView) itemView.findViewById(R.id.txtTit);
            line = itemView.findViewById(R.id.line);
            txtClassTit = (TextView) itemView.findViewById(R.id.txtClassTit);
            txtAbstract = (TextView) itemView.findViewById(R.id.txtAbstract);
            radioGroupNewAndCulture = (RadioGroup) itemView.findViewById(R.id.radioGroupNewAndCulture);
            radioBtnFunny = (RadioButton) itemView.findViewById(R.id.radioBtnFunny);
            radioBtnEmotion = (RadioButton) itemView.findViewById(R.id.radioBtnEmotion);
            radioBtnHeart = (RadioButton) itemView.findViewById(R.id.radioBtnHeart);
            radioBtnMovies = (RadioButton) itemView.findViewById(R.id.radioBtnMovies);
            listView = (HomePageListView) itemView.findViewById(R.id.dailySubjectListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry 0 must exist and hold at least one content item. Otherwise get(0) throws, the catch
     * prints it, and the views, listeners and list from the previous bind stay as they were. A
     * null model becomes a RuntimeException that the same catch prints, so nothing is bound.
     */
    public void initData(HomePageDisplayModel listDisplayModel) {
        try {
            if (listDisplayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            }
            ArrayList<HomePageModel> listHomePageModel = listDisplayModel.getListHomePageModel();
            HomePageModel homePageModel = listHomePageModel.get(0);


            // All three top fields come from the first content item of entry 0. An empty value
            // clears its view, so a recycled view shows no previous image or text.
            String imagepath = homePageModel.getListsContentModel().get(0).getImagepath();
            String articletitle = homePageModel.getListsContentModel().get(0).getArticletitle();
            String artAbstract = homePageModel.getListsContentModel().get(0).getArtAbstract();
            if (!TextUtils.isEmpty(imagepath)) {
                if (imagepath.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(imagepath,imgTop);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + imagepath,imgTop);
                }
            } else {
                // Cancelling first keeps an image request from an earlier bind from finishing into
                // this view after it has been cleared.
                ImageLoader.getInstance().cancelDisplayTask(imgTop);
                imgTop.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(articletitle)) {
                txtClassTit.setText(articletitle);
            } else {
                txtClassTit.setText("");
            }
            if (!TextUtils.isEmpty(artAbstract)) {
                txtAbstract.setText(artAbstract);
            } else {
                txtAbstract.setText("");
            }
            // The three click listeners build the same intent. They capture homePageModel from
            // this bind and read its first content item only when tapped, so a tap opens the
            // article of the bind that set the listener; a later initData replaces all three.
            txtAbstract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // artID and itemid both carry the article id as text, while cid, art, cFrom
                    // and FromHomePage are fixed values sent with every tap from this card.
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage", "1");
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String saverUserId = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    if (saverUserId != null && !saverUserId.equals("")) {
                        intent.putExtra("saverUserID", saverUserId);
                    }
                    // The activity, the intent with its extras and the article type are all handed
                    // to ArticleLaunchUtil, which is left to open the article.
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Same intent as the abstract tap, so the title opens the same article.
            txtClassTit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage", "1");
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String saverUserId = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    if (saverUserId != null && !saverUserId.equals("")) {
                        intent.putExtra("saverUserID", saverUserId);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Same intent again for the top image.
            imgTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("artID", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("itemid", String.valueOf(homePageModel.getListsContentModel().get(0).getArticleid()));
                    intent.putExtra("cid", "-60");
                    intent.putExtra("art", "search");
                    intent.putExtra("cFrom", "search");
                    intent.putExtra("FromHomePage", "1");
                    intent.putExtra("saverName", homePageModel.getListsContentModel().get(0).getUsername());
                    String saverUserId = String.valueOf(homePageModel.getListsContentModel().get(0).getSaveruserid());
                    if (saverUserId != null && !saverUserId.equals("")) {
                        intent.putExtra("saverUserID", saverUserId);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(0).getArttype());
                }
            });
            // Each bind builds a new list and adapter and attaches them, so rows from a recycled
            // card's previous bind drop out of the list view.
            listItem = new ArrayList<>();
            adapter = new HomepageOriginalAdapter(activityBase, listItem,8);

            listView.setAdapter(adapter);
            // Funny is checked while no listener is attached, so the bind records no click stat.
            radioGroupNewAndCulture.setOnCheckedChangeListener(null);
            radioBtnFunny.setChecked(true);
            // This listener runs later, on user taps, outside initData's try, so a tab whose
            // entry is missing from listHomePageModel just shows an empty list.
            radioGroupNewAndCulture.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each tab clears the list and refills it with all content of its entry, when
                    // that entry exists, before notifying the adapter.
                    switch (checkedId) {
                        case R.id.radioBtnFunny:
                            listItem.clear();
                            if (listHomePageModel.size() > 1)
                                listItem.addAll(listHomePageModel.get(1).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            // The stat is recorded after the list refresh, on each change while
                            // this listener is attached, with its own code per tab.
                            ClickStatUtil.stat("53-4-42");
                            break;
                        case R.id.radioBtnEmotion:
                            listItem.clear();
                            if (listHomePageModel.size() > 2)
                                listItem.addAll(listHomePageModel.get(2).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-43");
                            break;
                        // Example: with five entries in listHomePageModel, checking Heart fills
                        // the list from entry 3. With only three entries the size check fails and
                        // Heart shows an empty list.
                        case R.id.radioBtnHeart:
                            listItem.clear();
                            if (listHomePageModel.size() > 3)
                                listItem.addAll(listHomePageModel.get(3).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-44");
                            break;

                        case R.id.radioBtnMovies:
                            listItem.clear();
                            if (listHomePageModel.size() > 4)
                                listItem.addAll(listHomePageModel.get(4).getListsContentModel());
                            adapter.notifyDataSetChanged();
                            ClickStatUtil.stat("53-4-45");
                            break;
                        // Ids other than the four tabs leave the list and stats unchanged.
                        default:
                            break;
                    }
                }
            });

            // Funny was checked above with no listener attached, so the list is filled directly
            // below. Clearing first keeps the rows from doubling.
            listItem.clear();
            // Unlike the tab handler, this line has no size check. With fewer than two entries,
            // get(1) throws, the catch prints it, and the list stays empty while Funny shows as
            // checked.
            listItem.addAll(listHomePageModel.get(1).getListsContentModel());
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recolors the tab bar, tabs, title, abstract and card background for night mode when
     * activityBase.IsNightMode equals "1", and for day mode otherwise. A null IsNightMode throws
     * on equals, which is printed, and leaves every color unchanged.
     */
    public void adjustUIByNightMode() {
        try {
            ColorStateList csl = null;
            if (activityBase.IsNightMode.equals("1")) {
                // A color state list lets the tab text color follow each radio button's state,
                // with a separate list for night and day.
                csl = MyApplication.getMyApplication().getResources().getColorStateList(
                        R.color.selector_radiobtn_textcolor_1);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#1e1e21"));
                radioBtnFunny.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnEmotion.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnHeart.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnMovies.setBackgroundResource(R.drawable.selector_tab_1);
                radioBtnFunny.setTextColor(csl);
                radioBtnEmotion.setTextColor(csl);
                radioBtnHeart.setTextColor(csl);
                radioBtnMovies.setTextColor(csl);
                txtClassTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtAbstract.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                csl = MyApplication.getMyApplication().getResources().getColorStateList(
                        R.color.selector_radiobtn_textcolor);
                radioGroupNewAndCulture.setBackgroundColor(Color.parseColor("#f1f1f1"));
                radioBtnFunny.setBackgroundResource(R.drawable.selector_tab);
                radioBtnEmotion.setBackgroundResource(R.drawable.selector_tab);
                radioBtnHeart.setBackgroundResource(R.drawable.selector_tab);
                radioBtnMovies.setBackgroundResource(R.drawable.selector_tab);
                radioBtnFunny.setTextColor(csl);
                radioBtnEmotion.setTextColor(csl);
                radioBtnHeart.setTextColor(csl);
                radioBtnMovies.setTextColor(csl);
                txtClassTit.setTextColor(Color.parseColor("#282828"));
                txtAbstract.setTextColor(Color.parseColor("#666666"));
                layoutMain.setBackgroundColor(Color.WHITE);
            }
            // adapter is null until initData runs, so a card that was never bound skips the
            // refresh. Otherwise the list rows are rebound after the mode change.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

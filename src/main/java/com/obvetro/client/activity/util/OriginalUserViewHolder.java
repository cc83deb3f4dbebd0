/*
 * Binds one home-page list item that features a single user: avatar, name with VIP icon,
 * verification badge and text, original-article count, and a nested list of that user's articles.
 * The constructor finds every child view once through bindView. initData then fills those views
 * from the model's user entry, or collapses the whole item when there is none. adjustUIByNightMode
 * recolors the same views later. Tapping the user block opens UserHomePageActivity, the refresh
 * icon hands the model back to the owning HomePageFragment, and each article title opens its
 * article through the inner adapter.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.HomePageFragment;
import com.obvetro.client.adapter.HomePage.HomePageDetailAdapter;
import com.obvetro.client.model.ArticleModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.OriginalBigShotModel;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.HomePageListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OriginalUserViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used as the Context for intents, inflation and resources, and as the source of the
     * IsNightMode flag read by both this holder and its inner adapter.
     */
    private ActivityBase activityBase;
    /**
     * Receives the refresh request when the refresh icon is tapped.
     */
    private HomePageFragment homePageFragment;

    private TextView txtDailySubjectTit;
    private View lineDailySubject;
    private ConstraintLayout clUser;
    private CircleImageView ivPhoto;
    private AppCompatImageView ivVerifyIcon;
    private TextView tvName;
    private TextView tvVerifyInfo;
    private TextView tvArtNum;
    private RelativeLayout layoutMain;
    private ImageView imgRefresh;
    private HomePageListView homePageListView;

    public OriginalUserViewHolder(ActivityBase activityBase, HomePageFragment homePageFragment, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        this.homePageFragment = homePageFragment;
        bindView(itemView);
    }

    /**
     * Runs once from the constructor; a failed lookup or cast is only printed, so every field
     * after it stays null.
     */
    public void bindView(View itemView) {
        try {

            txtDailySubjectTit = (TextView) itemView.findViewById(R.id.txtDailySubjectTit);
            lineDailySubject = itemView.findViewById(R.id.lineDailySubject);
            homePageListView = (HomePageListView) itemView.findViewById(R.id.dailySubjectListView);
            layoutMain = (RelativeLayout) itemView.findViewById(R.id.layoutMain);
            imgRefresh = (ImageView) itemView.findViewById(R.id.imgRefresh);

            ivPhoto = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            ivVerifyIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_verify_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvVerifyInfo = (TextView) itemView.findViewById(R.id.tv_verify_info);
            tvArtNum = (TextView) itemView.findViewById(R.id.tv_art_num);
            clUser = (ConstraintLayout) itemView.findViewById(R.id.cl_user);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData(final HomePageDisplayModel listDisplayModel) {
        try {
            // A null model is thrown into the catch below, so it only prints a stack trace and
            // leaves the item as it was last bound.
            if (listDisplayModel == null) {
                throw new RuntimeException("listDisplayModel is null");
            }
            OriginalBigShotModel homePageUserModel = listDisplayModel.getHomePageUserModel();
            // Only a model carrying a user entry makes the item visible; otherwise the else branch
            // collapses it.
            if (homePageUserModel != null) {
                clUser.setOnClickListener(v -> {
                    Intent intent = new Intent(activityBase, UserHomePageActivity.class);
                    intent.putExtra("userID", homePageUserModel.getUserID());
                    activityBase.startActivity(intent);
                });

                ImageLoader.getInstance().displayImage(homePageUserModel.getUserPhoto(), ivPhoto);
                // Organization verification takes priority over profession and interest
                // verification; when none of the three flags equals 1, both the badge text and the
                // icon are hidden.
                if (homePageUserModel.getIsOrganizationVerify() == 1) {
                    tvVerifyInfo.setText(homePageUserModel.getOrganizationVerifyInfo());
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                } else if (homePageUserModel.getIsInterestVerify() == 1 || homePageUserModel.getIsProfessionVerify() == 1) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The badge text is built from whichever parts are non-empty, joined by a
                    // padded bar: profession "Vet" and interest "Cats" give "Vet  |  Cats", while
                    // only interest "Cats" gives "Cats".
                    if (!TextUtils.isEmpty(homePageUserModel.getProfessionVerifyInfo())) {
                        stringBuffer.append(homePageUserModel.getProfessionVerifyInfo());
                    }
                    if (!TextUtils.isEmpty(homePageUserModel.getInterestVerifyInfo())) {
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append("  |  ");
                        }
                        stringBuffer.append(homePageUserModel.getInterestVerifyInfo());
                    }
                    tvVerifyInfo.setText(stringBuffer);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                } else {
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }
                // The count is shown with a fixed suffix appended directly after the number.
                tvArtNum.setText(homePageUserModel.getOriginalArtNum() + "篇原创");

                String userName = homePageUserModel.getUserName();
                // Names whose size, as measured by StringUtil.getStringSize, exceeds 14 are
                // shortened by StringUtil.cutStr1 with 7.
                if (StringUtil.getStringSize(userName) > 14) {
                    userName = StringUtil.cutStr1(userName, 7);
                }
                tvName.setText(userName);
                // append adds the VIP icon span after the name; it runs right after setText, so a
                // reused holder does not keep an earlier icon.
                tvName.append(ImageUtil.getVIPIconSpannableString(homePageUserModel.getIsVip(), homePageUserModel.getVipLevel(), activityBase.IsNightMode, null));
                // The listener captures this model, so the fragment receives the model currently
                // bound to the holder.
                imgRefresh.setOnClickListener(v -> homePageFragment.refreshOriginalUser(listDisplayModel));

                // A new adapter is created on every bind, so the nested list always shows this
                // user's article list.
                homePageListView.setAdapter(new ArticleAdapter(activityBase, homePageUserModel.getArtList()));

                // RecyclerView reuses holders, so a size collapsed to zero by the else branch on
                // an earlier bind must be restored here.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
                itemView.setVisibility(View.VISIBLE);
            } else {
                // Hiding the view alone still leaves its layout slot; zero width and height remove
                // the gap from the list.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void adjustUIByNightMode() {
        try {
            // Refreshing the inner adapter lets its getView re-read IsNightMode and recolor each
            // article row.
            if (homePageListView.getAdapter() != null) {
                homePageListView.getAdapter().notifyDataSetChanged();
            }
            // Only the value "1" selects the night colors here; any other value uses the day
            // palette.
            if (activityBase.IsNightMode.equals("1")) {
                layoutMain.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvVerifyInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvArtNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            } else {
                layoutMain.setBackgroundColor(Color.WHITE);
                tvName.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvVerifyInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvArtNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared as an inner class so it can use the enclosing holder's activityBase for inflation,
     * resources and the night-mode flag.
     */
    private class ArticleAdapter extends HomePageDetailAdapter<ArticleModel> {
        public ArticleAdapter(ActivityBase context, List<ArticleModel> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position) {
            // A new row is inflated on every call, with no parent, for the article at this
            // position.
            View holder = LayoutInflater.from(activityBase).inflate(R.layout.item_home_page_original_user_article, null);

            TextView tv_title = holder.findViewById(R.id.tv_title);
            View divider = holder.findViewById(R.id.divider);
            // Titles are HTML-decoded before display.
            tv_title.setText(StringUtil.htmlDecode(getItem(position).getArticleTitle()));
            tv_title.setOnClickListener(v -> {
                // Opens the article through the inherited showArticle, passing this row's article
                // ID and fixed values for the other arguments.
                showArticle(getItem(position).getArticleID(), 0, null, null, -1);
            });
            // The last row hides its divider: with getCount() of 3, row 2 has none while rows 0
            // and 1 show one.
            if (position == getCount() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // Here the day colors need the value "0"; any other value gets the night colors.
            if (activityBase.IsNightMode.equals("0")) {
                tv_title.setTextColor(0xff172429);
                divider.setBackgroundResource(R.color.line);
                tv_title.setBackgroundResource(R.drawable.listview_setting_bg);
            } else {
                tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                divider.setBackgroundResource(R.color.line_night);
                tv_title.setBackgroundResource(R.drawable.listview_setting_bg_1);
            }
            return holder;
        }
    }

}

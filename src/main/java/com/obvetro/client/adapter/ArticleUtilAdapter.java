/*
 * Builds the rows of a RecyclerView shown with an article, from a list of ArticleUtilModel entries
 * shared with the caller. Each entry's getType value picks the layout that onCreateViewHolder
 * inflates and the ViewHolder subclass that binds it. Every holder fills its row from the entry's
 * wrapped object in bindViewHolder and then calls setResourceByIsNightMode, which restyles the row
 * from the hosting Article's IsNightMode string. Clicks go back to the Article activity for
 * navigation and ShowTiShi messages, and to the ArticleUtil instance for follow, reward and report
 * actions. The ad holder changes both the shared list and its entries: it removes an entry whose
 * TTNativeExpressAd fails to render, and it nulls an entry's object when the ad is closed, so that
 * row stays collapsed on every later bind.
 */
package com.obvetro.client.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.IndividualResumeActivity;
import com.obvetro.client.activity.RewardListActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BindWxQrCodeDialog;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.VerticalImageSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder receives the base ViewHolder class
 * and has to check for the inner ViewHolder type before binding.
 */
public class ArticleUtilAdapter extends RecyclerView.Adapter {
    /**
     * The hosting activity. It is used as the Context for inflation and density conversion, as the
     * launcher for every Intent, and as the source of the IsNightMode flag that each holder reads
     * when restyling.
     */
    private Article article;
    /**
     * The entries come from the caller and are kept without copying, so the caller sees changes
     * made here. The ad holder removes entries from this same list in onRenderFail, and
     * getItemCount, getItemViewType and onBindViewHolder all index into it.
     */
    private List<ArticleUtilModel> articleUtilModels;
    /**
     * Supplies the article id, the author id, the layout type and the follow, reward and report
     * actions that the row listeners call.
     */
    private ArticleUtil articleUtil;

    /**
     * Maps the view type returned by getItemViewType to a layout and a holder. Type 0 gives a
     * reward row, 1 a more-article row, 3 a relief notice row, and 4 and 5 both give the same ad
     * layout and TTFeedAdViewHolder. The only difference between 4 and 5 is applied later in
     * bindViewHolder, through the divider and the container's top margin. A viewType with no case
     * returns the holder as null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                // Every layout is inflated with the parent passed in and attachToRoot set to
                // false. This gives the root view RecyclerView.LayoutParams, which
                // TTFeedAdViewHolder reads in its constructor and later casts when it collapses a
                // row.
                view = LayoutInflater.from(article).inflate(R.layout.layout_reward,parent,false);
                holder = new RewardViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(article).inflate(R.layout.item_more_article,parent,false);
                holder = new MoreArticleViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(article).inflate(R.layout.item_relief,parent,false);
                holder = new ReliefViewHolder(view);
                break;
            case 4: {
                view = LayoutInflater.from(article).inflate(R.layout.item_article_ad, parent, false);
                holder = new TTFeedAdViewHolder(view);
            } break;
            case 5: {
                view = LayoutInflater.from(article).inflate(R.layout.item_article_ad, parent, false);
                holder = new TTFeedAdViewHolder(view);
            } break;
        }
        MLog.i("ArticleUtilAdapter","getView");
        return holder;
    }

    /**
     * Binds the entry at the adapter position to the holder through the holder's own
     * bindViewHolder. Any holder that is not an inner ViewHolder is left untouched.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindViewHolder(articleUtilModels.get(position));
        }
    }

    /**
     * Keeps the three references as given. The adapter holds the caller's list itself rather than
     * a copy.
     */
    public ArticleUtilAdapter(Article article,List<ArticleUtilModel> articleUtilModels,ArticleUtil articleUtil){
        this.article = article;
        this.articleUtilModels = articleUtilModels;
        this.articleUtil = articleUtil;
    }

    /**
     * A null list counts as empty, so the RecyclerView can be attached before any entries exist.
     */
    @Override
    public int getItemCount() {
        return articleUtilModels == null ? 0 : articleUtilModels.size();
    }

    /**
     * The view type is the model's own type code, so a model's type must be one of the values
     * handled in onCreateViewHolder. Unlike getItemCount, this method does not guard against a
     * null list.
     */
    @Override
    public int getItemViewType(int position) {
        return articleUtilModels.get(position).getType();
    }

    /**
     * Base for every row holder. bindViewHolder takes one list entry and fills the row from its
     * wrapped object, and setResourceByIsNightMode reapplies colors and drawables for the current
     * IsNightMode value.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bindViewHolder(ArticleUtilModel articleUtilModel);

        /**
         * Each subclass calls this as the last step of its bindViewHolder, so colors set during
         * binding are replaced by the mode-specific ones.
         */
        abstract void setResourceByIsNightMode();
    }

    /**
     * Row for the author and reward block under an article. It shows the author's photo, name,
     * verification labels, level badges, description and public-account line, the follow and
     * reward buttons, and a grid with one avatar for each rewarding user.
     */
    private class RewardViewHolder extends ViewHolder{
        private LinearLayout layoutContainer;
        private TextView tvTitle;
        private Button btnReward;
        private MyGridView mgvUser;
        private TextView tvCount;
        private TextView tvUsername;
        /**
         * Always five slots, filled in the constructor from imgDegree0 to imgDegree4.
         * setUserDegrees and setResourceByIsNightMode both loop over all five, so each of those
         * ids must exist in the layout.
         */
        private ImageView[] imgDegrees = new ImageView[5];
        private ImageView ivFollow;
        private TextView tvDesc;
        private LinearLayout llInfo;
        private View vDivider;
        private ImageView ivPhoto;
        private ImageView ivDirect;
        private LinearLayout llDesc;
        private TextView tvOriginalCount;
        private TextView tvWeixinName;
        private TextView tvVerifyOrganization;
        private TextView tvVerifyProfession;
        private TextView tvVerifyInterest;
        private ImageView ivVerifyIcon;

        /**
         * Looks up every child view once. If a lookup throws, the exception is only printed and
         * the remaining fields stay null; the try blocks in bindViewHolder and
         * setResourceByIsNightMode then catch the resulting failures.
         */
        public RewardViewHolder(View itemView) {
            super(itemView);
            try {
                layoutContainer = itemView.findViewById(R.id.layout_container);
                tvTitle = itemView.findViewById(R.id.tv_title);
                btnReward = itemView.findViewById(R.id.btn_reward);
                mgvUser = itemView.findViewById(R.id.mgv_user);
                tvCount = itemView.findViewById(R.id.tv_count);
                tvUsername = itemView.findViewById(R.id.tv_username);
                imgDegrees[0] = itemView.findViewById(R.id.imgDegree0);
                imgDegrees[1] = itemView.findViewById(R.id.imgDegree1);
                imgDegrees[2] = itemView.findViewById(R.id.imgDegree2);
                imgDegrees[3] = itemView.findViewById(R.id.imgDegree3);
                imgDegrees[4] = itemView.findViewById(R.id.imgDegree4);
                ivFollow = itemView.findViewById(R.id.iv_follow);
                tvDesc = itemView.findViewById(R.id.tv_desc);
                vDivider = itemView.findViewById(R.id.v_divider);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivDirect = itemView.findViewById(R.id.iv_direct);
                llDesc = itemView.findViewById(R.id.ll_desc);
                tvOriginalCount = itemView.findViewById(R.id.tv_original_count);
                tvWeixinName = itemView.findViewById(R.id.tv_weixin_name);
                llInfo = itemView.findViewById(R.id.ll_info);

                tvVerifyOrganization = itemView.findViewById(R.id.tv_verify_organization);
                tvVerifyProfession = itemView.findViewById(R.id.tv_verify_profession);
                tvVerifyInterest = itemView.findViewById(R.id.tv_verify_interest);

                ivVerifyIcon = itemView.findViewById(R.id.iv_verify_icon);

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Expects the entry's object to be a RewardModel. A different object makes the cast throw,
         * and the catch at the end then skips every remaining step of the bind.
         */
        @Override
        void bindViewHolder(ArticleUtilModel articleUtilModel) {
            try {
                RewardModel rewardModel = (RewardModel) articleUtilModel.getObject();
                // When no users have rewarded, the avatar grid and the count line are both hidden.
                // getUserModels must not return null, or size() throws here.
                if (rewardModel.getUserModels().size() == 0) {
                    mgvUser.setVisibility(View.GONE);
                    tvCount.setVisibility(View.GONE);
                }
                else {
                    mgvUser.setVisibility(View.VISIBLE);
                    tvCount.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // Only the count itself is a clickable span. Tapping it opens
                    // RewardListActivity with the article id and the same count, and the fixed
                    // text appended after it is not clickable.
                    ssb.append(TextColorSpan.getTextSpan(Integer.toString(rewardModel.getCount()),0xff216bc6,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(article,RewardListActivity.class);
                            intent.putExtra("artid",articleUtil.artID);
                            intent.putExtra("count",rewardModel.getCount());
                            article.startActivity(intent);
                        }
                    }));
                    ssb.append("人已赞赏");
                    tvCount.setText(ssb);
                    // A LinkMovementMethod is needed so that touches on tvCount reach the
                    // clickable span; without it the count shows as colored text that does nothing
                    // when tapped.
                    tvCount.setMovementMethod(new LinkMovementMethod());
                    // The grid gets one column per user and a width of 30 dp per user minus 5 dp,
                    // with a height of 25 dp to match the 25 dp avatars made in Adapter.getView.
                    // For example, 4 users give a width of 30*4-5 = 115 dp, converted to pixels by
                    // DensityUtil.dip2px.
                    int userCount = rewardModel.getUserModels().size();
                    mgvUser.setNumColumns(userCount);
                    int gwidth = DensityUtil.dip2px(article,30 * userCount - 5);
                    int gheight = DensityUtil.dip2px(article,25);
                    // The cast assumes mgvUser sits directly inside a LinearLayout in
                    // layout_reward. If it did not, the cast would throw and the rest of the bind
                    // would be skipped.
                    LinearLayout.LayoutParams gparams = (LinearLayout.LayoutParams) mgvUser.getLayoutParams();
                    gparams.width = gwidth;
                    gparams.height = gheight;
                    mgvUser.setLayoutParams(gparams);
                    mgvUser.setAdapter(new Adapter(rewardModel.getUserModels()));
                    // Entries whose user id is "-1" are shown with a payment-type icon rather than
                    // a photo, so tapping them does nothing. Every other avatar opens that user's
                    // home page through goToUserData.
                    mgvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!rewardModel.getUserModels().get(position).getUserID().equals("-1")) {
                                goToUserData(rewardModel.getUserModels().get(position).getUserID());
                            }
                        }
                    });

                    mgvUser.setFocusable(false);
                }

                MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                // Loads the author photo with rounded corners of 30 dp, given in pixels to
                // ImageUtil.getCornerOptions.
                ImageLoader.getInstance().displayImage(rewardModel.getUserPhoto(),ivPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(article,30)));

                // The three verification labels are independent: each one is shown with its own
                // text only when its flag equals 1 and is hidden otherwise, so anywhere from none
                // to all three can appear together.
                if (rewardModel.getOrganizationVerifyStatus() == 1) {
                    tvVerifyOrganization.setText(rewardModel.getOrganizationVerifyInfo());
                    tvVerifyOrganization.setVisibility(View.VISIBLE);
                }
                else {
                    tvVerifyOrganization.setVisibility(View.GONE);
                }

                if (rewardModel.getIsInterestVerify() == 1) {
                    tvVerifyInterest.setText(rewardModel.getInterestVerifyInfo());
                    tvVerifyInterest.setVisibility(View.VISIBLE);
                }
                else {
                    tvVerifyInterest.setVisibility(View.GONE);
                }

                if (rewardModel.getIsProfessionVerify() == 1) {
                    tvVerifyProfession.setText(rewardModel.getProfessionVerifyInfo());
                    tvVerifyProfession.setVisibility(View.VISIBLE);
                }
                else {
                    tvVerifyProfession.setVisibility(View.GONE);
                }

                // Only one head icon is shown, chosen by priority. Organization verification wins
                // over the others; otherwise profession or interest verification shows the general
                // icon; with none of the three flags at 1, the icon is hidden. For example,
                // organization status 0 with interest 1 gives ic_head_verify.
                if (rewardModel.getOrganizationVerifyStatus() == 1) {
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                }
                else {
                    if (rewardModel.getIsProfessionVerify() == 1 || rewardModel.getIsInterestVerify() == 1) {
                        ivVerifyIcon.setVisibility(View.VISIBLE);
                        ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                    }
                    else {
                        ivVerifyIcon.setVisibility(View.GONE);
                    }
                }

                // A non-empty name is passed to StringUtil.formatOverMax with a limit of 14. An
                // empty or null name clears the text, so a recycled row does not keep the previous
                // author's name.
                if (!TextUtils.isEmpty(rewardModel.getUsername())) {
                    tvUsername.setText(StringUtil.formatOverMax(rewardModel.getUsername(),14));
                }
                else {
                    tvUsername.setText("");
                }

                // When the author has a description, tapping it opens UserHomePageActivity for
                // articleUtil.currArtUserID, not for the RewardModel's user id. With no
                // connection, ShowTiShi shows a message for 3000 ms instead.
                if (!TextUtils.isEmpty(rewardModel.getDesc())) {
                    tvDesc.setText(rewardModel.getDesc());
                    llDesc.setVisibility(View.VISIBLE);
                    tvDesc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.setClass(article, UserHomePageActivity.class);
                                intent.putExtra("userID", articleUtil.currArtUserID);
                                article.startActivity(intent);
                                article.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                            }
                            else {
                                article.ShowTiShi("当前网络异常，请稍后重试",3000,true);
                            }
                        }
                    });
                }
                else {
                    // With no description, a prompt with an inline icon is shown only when
                    // articleUtil.iLayoutType is 1 or the signed-in user id from SettingHelper
                    // equals the model's user id. Tapping it opens IndividualResumeActivity. The
                    // icon variant follows IsNightMode and is drawn in a 34 by 32 bounds
                    // rectangle.
                    if (articleUtil.iLayoutType == 1 || SettingHelper.getUserID().equals(rewardModel.getUserID())) {
                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        if (article.IsNightMode.equals("0")) {
                            ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_write_desc,new Rect(0,0,34,32)));
                        }
                        else {
                            ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_write_desc_1,new Rect(0,0,34,32)));
                        }
                        ssb.append(" 立即填写个人简介");
                        tvDesc.setText(ssb);
                        tvDesc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                article.startActivity(IndividualResumeActivity.class);
                            }
                        });
                        llDesc.setVisibility(View.VISIBLE);
                    }
                    else {
                        // In every other case the description area is hidden and its listener
                        // removed. Holders are reused, so without clearing it a listener from an
                        // earlier bind would stay attached.
                        tvDesc.setText("");
                        llDesc.setVisibility(View.GONE);
                        tvDesc.setOnClickListener(null);
                    }
                }

                // Redraws the level badges from the model's degree. setUserDegrees clears all five
                // slots first, so a lower degree on a reused holder leaves no old badges behind.
                setUserDegrees(rewardModel.getDegree());

                // The follow icon's selected state mirrors isFollowed. The icon is a selector
                // drawable, set in setResourceByIsNightMode, so the state picks its image. Tapping
                // it hands the whole follow action to articleUtil.dealFollow.
                ivFollow.setSelected(rewardModel.isFollowed());
                ivFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articleUtil.dealFollow();
                    }
                });
                // Opens the author's home page unless the activity's own launching intent carries
                // a hisUserID extra equal to articleUtil.currArtUserID; in that case a tap does
                // nothing. Without a connection it shows the network message instead.
                final View.OnClickListener toUser = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnection()) {
                            String str = article.getIntent().getStringExtra("hisUserID");
                            if (TextUtils.isEmpty(str) || !str.equals(articleUtil.currArtUserID)) {
                                Intent intent = new Intent(article, UserHomePageActivity.class);
                                intent.putExtra("userID", articleUtil.currArtUserID);
                                article.startActivity(intent);
                            }
                        }
                        else {
                            article.ShowTiShi("当前网络异常，请稍后重试",3000);
                        }
                    }
                };
                // The info area and all three verification labels share the same toUser behavior.
                // The labels wrap it in their own listeners, which forward to toUser.onClick.
                llInfo.setOnClickListener(toUser);
                tvVerifyOrganization.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUser.onClick(v);
                    }
                });
                tvVerifyProfession.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUser.onClick(v);
                    }
                });
                tvVerifyInterest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toUser.onClick(v);
                    }
                });
                // The reward button only forwards to articleUtil.reward; this row keeps no reward
                // state of its own.
                btnReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        articleUtil.reward();
                    }
                });

                // The public-account line is hidden when the nickname is empty. Otherwise it shows
                // a label, the nickname, two spaces and a 28 by 28 QR icon span, and tapping
                // anywhere on the line opens BindWxQrCodeDialog with the model's public code.
                if (TextUtils.isEmpty(rewardModel.getWeixinpublicnickname()))
                    tvWeixinName.setVisibility(View.GONE);
                else {
                    tvWeixinName.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("微信公众号：");
                    ssb.append(rewardModel.getWeixinpublicnickname());
                    ssb.append("  ");
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.icon_qrcode,new Rect(0,0,28,28)));
                    tvWeixinName.setText(ssb);
                    tvWeixinName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new BindWxQrCodeDialog(article,rewardModel.getWeixinpubliccode()).show();
                        }
                    });
                }

                // Builds the original-article count text by joining fixed text around
                // getOriginalnum.
                tvOriginalCount.setText("共"+rewardModel.getOriginalnum()+ "篇原创");
                // Runs last so the mode-specific colors and drawables replace whatever the steps
                // above left on the views.
                setResourceByIsNightMode();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Fills the five badge slots from a degree between 0 and 10. The first degree/2 slots
         * (rounded down) get the full badge, and an odd degree adds one half badge (degree_2) in
         * the next slot. For example, 7 gives slots 0 to 2 full and slot 3 half, and 10 fills all
         * five. A value outside 0 to 10 matches no case and leaves all slots empty.
         */
        public void setUserDegrees(int degree)
        {
            try {
                for (int i = 0;i < imgDegrees.length; i++) {
                    // Clears every slot before drawing, because a reused holder may still show
                    // badges from a higher degree.
                    imgDegrees[i].setImageDrawable(null);
                }

                // The two switches follow the same pattern; the branch where IsNightMode is not
                // "0" uses the "_1" variants of both badge drawables.
                if (article.IsNightMode.equals("0")) {
                    switch (degree) {
                        case 0:

                            break;
                        case 1: {
                            imgDegrees[0].setImageResource(R.drawable.degree_2_d6);
                        }
                        break;
                        case 2: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                        }
                        break;
                        case 3: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_2_d6);
                        }
                        break;
                        case 4: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                        }
                        break;
                        case 5: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_2_d6);
                        }
                        break;
                        case 6: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                        }
                        break;
                        case 7: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_2_d6);
                        }
                        break;
                        case 8: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                        }
                        break;
                        case 9: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[4].setImageResource(R.drawable.degree_2_d6);
                        }
                        break;
                        // Case 10 has no break, but it is the last case in this switch, so nothing
                        // falls through.
                        case 10: {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[4].setImageResource(R.drawable.degree_1_d6);
                        }
                    }
                }
                else {
                    switch (degree)
                    {
                        case 0:

                            break;
                        case 1:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_2_d6_1);
                        }
                        break;
                        case 2:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                        }
                        break ;
                        case 3:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_2_d6_1);
                        }
                        break;
                        case 4:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                        }
                        break;
                        case 5:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_2_d6_1);
                        }
                        break ;
                        case 6:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                        }
                        break ;
                        case 7:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_2_d6_1);
                        }
                        break;
                        case 8:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                        }
                        break ;
                        case 9:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[4].setImageResource(R.drawable.degree_2_d6_1);
                        }
                        break;
                        case 10:
                        {
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[4].setImageResource(R.drawable.degree_1_d6_1);
                        }
                        break ;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * IsNightMode equal to "0" applies fixed ARGB colors and the plain drawables. Any other
         * value applies the *_night color resources and the "_1" drawables. Both branches also set
         * a background drawable behind each of the five badge slots.
         */
        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xff4a4a4a);
                    layoutContainer.setBackgroundResource(R.drawable.shape_reward);
                    tvCount.setTextColor(0xff535353);
                    ivFollow.setImageResource(R.drawable.selector_article_reward_follow);
                    tvUsername.setTextColor(0xff333333);
                    tvDesc.setTextColor(article.getResources().getColor(R.color.text_tit));
                    vDivider.setBackgroundColor(0xffd8d8d8);
                    ivDirect.setImageResource(R.drawable.direct_no_frame);
                    tvWeixinName.setTextColor(0xff8b919b);
                    tvOriginalCount.setTextColor(article.getResources().getColor(R.color.text_tip));
                    tvVerifyProfession.setTextColor(article.getResources().getColor(R.color.text_tip));
                    tvVerifyInterest.setTextColor(article.getResources().getColor(R.color.text_tip));
                    tvWeixinName.setTextColor(article.getResources().getColor(R.color.text_tip));
                    for (int i = 0; i < imgDegrees.length; i++) {
                        imgDegrees[i].setBackgroundResource(R.drawable.degree_bg_d6);
                    }
                }
                else {
                    tvTitle.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    layoutContainer.setBackgroundResource(R.drawable.shape_reward_1);
                    tvCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    ivFollow.setImageResource(R.drawable.selector_article_reward_follow_1);
                    tvUsername.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    tvDesc.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                    ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                    tvOriginalCount.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvVerifyProfession.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvVerifyInterest.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvWeixinName.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    for (int i = 0; i < imgDegrees.length; i++) {
                        imgDegrees[i].setBackgroundResource(R.drawable.degree_bg_d6_1);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Grid adapter for the avatar row. It holds the RewardModel's user list as given and
         * returns one square ImageView per user.
         */
        private class Adapter extends BaseAdapter {
            private List<RewardModel.RewardUserModel> userModels;

            public Adapter(List<RewardModel.RewardUserModel> userModels) {
                this.userModels = userModels;
            }

            @Override
            public int getCount() {
                return userModels.size();
            }

            @Override
            public Object getItem(int position) {
                return userModels.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Creates a new ImageView on every call and does not reuse convertView. Each image is
             * 25 dp square. A "-1" user shows a small payment icon chosen by getPayType: 1 selects
             * icon_wxrewardsmall and any other value selects icon_zfbrewardsmall. Any other user's
             * photo is loaded with a corner radius of half the side, which rounds the square into
             * a circle; for example, 50 px gives a radius of 25 px.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(article);
                RewardModel.RewardUserModel model = userModels.get(position);
                int size = DensityUtil.dip2px(article,25);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size,size));
                if (model.getUserID().equals("-1")) {
                    if (model.getPayType() == 1)
                        imageView.setImageResource(R.drawable.icon_wxrewardsmall);
                    else
                        imageView.setImageResource(R.drawable.icon_zfbrewardsmall);
                }
                else {
                    MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                    ImageLoader.getInstance().displayImage(userModels.get(position).getPhoto(),imageView,ImageUtil.getCornerOptions(size / 2));
                }
                return imageView;
            }
        }
    }

    /**
     * Row for one recommended article: an optional section banner, a decoded title with a type
     * icon, the author name, a rounded read count and an optional thumbnail. Tapping the row opens
     * that article.
     */
    private class MoreArticleViewHolder extends ViewHolder {
        private RelativeLayout layoutBanner;
        private TextView tvBanner;
        private LinearLayout layoutContainer;
        private TextView tvTitle;
        private TextView tvUsername;
        private TextView tvReadnum;
        private TextView tvResavenum;
        private ImageView ivImg4;
        private View vDivider;

        public MoreArticleViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                layoutBanner = itemView.findViewById(R.id.layout_banner);
                tvBanner = itemView.findViewById(R.id.tv_banner);
                layoutContainer = itemView.findViewById(R.id.layout_container);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvUsername = itemView.findViewById(R.id.tv_username);
                tvReadnum = itemView.findViewById(R.id.tv_readnum);
                tvResavenum = itemView.findViewById(R.id.tv_resavenum);
                ivImg4 = itemView.findViewById(R.id.iv_img4);

                // The thumbnail is sized once, in the constructor, to a third of the screen width
                // left after the padding constants from MyClassItemFragment, with a height of two
                // thirds of that width. For example, if the padding leaves 990 px, the image is
                // 330 by 220 px, and it gets a 10 dp left margin.
                int wordwidthPixels = (article.getResources().getDisplayMetrics().widthPixels - MyClassItemFragment.paddingWordimg * 2 - MyClassItemFragment.paddingOut * 2) / 3;
                int wordheightPixels = wordwidthPixels * 2 / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wordwidthPixels,wordheightPixels);
                params.leftMargin = DensityUtil.dip2px(article,10);
                // The new LinearLayout.LayoutParams replace the layout's own params, so ivImg4
                // must sit inside a LinearLayout.
                ivImg4.setLayoutParams(params);

                vDivider = itemView.findViewById(R.id.v_divider);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Expects the entry's object to be a MoreArticleModel. A cast failure is printed and
         * leaves the row unbound.
         */
        @Override
        void bindViewHolder(ArticleUtilModel articleUtilModel) {
            try {
                final MoreArticleModel moreArticleModel = (MoreArticleModel) articleUtilModel.getObject();

                // Only the model flagged isFirst shows the section banner, so the header appears
                // once above the run of recommended articles.
                if (moreArticleModel.isFirst()) {
                    layoutBanner.setVisibility(View.VISIBLE);
                }
                else {
                    layoutBanner.setVisibility(View.GONE);
                }

                // The title is HTML-decoded by StringUtil.htmlDecode and then handed to ImageUtil
                // with the article type and the values 16 and 20, and that helper sets the
                // TextView's text.
                ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle,moreArticleModel.getArtType(),StringUtil.htmlDecode(moreArticleModel.getTitle()),16,20);
                tvUsername.setText(moreArticleModel.getUserName());
                // The read number is turned into a string, rounded for display by
                // StringUtil.formatNumRounded, and followed by a fixed suffix. tvResavenum is
                // never given text here; only its color is set in setResourceByIsNightMode.
                tvReadnum.setText(StringUtil.formatNumRounded(moreArticleModel.getReadNum() + "") + "阅读");
                tvReadnum.setVisibility(View.VISIBLE);
                // The thumbnail is hidden when there is no image path, so a reused row never keeps
                // an image from an earlier article.
                if (TextUtils.isEmpty(moreArticleModel.getImagePath()))
                    ivImg4.setVisibility(View.GONE);
                else {
                    ivImg4.setVisibility(View.VISIBLE);
                    MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                    ImageLoader.getInstance().displayImage(moreArticleModel.getImagePath(), ivImg4, ImageUtil.readRoomImgOptions);
                }

                // Opens the article with fixed extras: "hslibrary" for art, the article id as both
                // artID and itemid, cid "-60", an empty fatherActivityName and cFrom "search". The
                // intent and the article type are passed to ArticleLaunchUtil, which performs the
                // launch.
                layoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("art", "hslibrary");
                        intent.putExtra("artID", moreArticleModel.getArticleID());
                        intent.putExtra("itemid", moreArticleModel.getArticleID());
                        intent.putExtra("cid", "-60");
                        intent.putExtra("fatherActivityName", "");
                        intent.putExtra("cFrom", "search");
                        intent.setClass(article, Article.class);
                        ArticleLaunchUtil.INSTANCE.launch(article, intent, moreArticleModel.getArtType());
                    }
                });

                setResourceByIsNightMode();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xff161a24);
                    tvUsername.setTextColor(0xff8e8e93);
                    tvReadnum.setTextColor(0xff8e8e93);
                    tvResavenum.setTextColor(0xff8e8e93);
                    vDivider.setBackgroundColor(0xffd8d8d8);
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit));
                }
                else {
                    tvTitle.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    tvUsername.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvReadnum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvResavenum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Row with a fixed notice that ends in a clickable report link. Unlike the other holders,
     * neither its constructor nor its methods catch exceptions.
     */
    private class ReliefViewHolder extends ViewHolder {
        private LinearLayout layoutContainer;
        private TextView tvContent;

        public ReliefViewHolder(@NonNull View itemView) {
            super(itemView);

            layoutContainer = itemView.findViewById(R.id.layout_container);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        void bindViewHolder(ArticleUtilModel articleUtilModel) {
            // The notice text is fixed and the same on every bind. Only the appended span is
            // clickable, and tapping it calls articleUtil.report.
            SpannableStringBuilder ssb = new SpannableStringBuilder("本站是提供个人知识管理的网络存储空间，所有内容均由用户发布，不代表本站观点。请注意甄别内容中的联系方式、诱导购买等信息，谨防诈骗。如发现有害或侵权内容，请点击");
            ssb.append(TextColorSpan.getTextSpan("一键举报", 0xff4a90e2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    articleUtil.report();
                }
            }));

            tvContent.setText(ssb);
            // Without a LinkMovementMethod the report span would be drawn but would not respond to
            // taps.
            tvContent.setMovementMethod(new LinkMovementMethod());

            setResourceByIsNightMode();
        }

        @Override
        void setResourceByIsNightMode() {
            // The text color and the rounded background follow IsNightMode; the "_1" background is
            // used whenever the value is not "0".
            if (article.IsNightMode.equals("0")) {
                tvContent.setTextColor(0xffa5abb5);
                layoutContainer.setBackgroundResource(R.drawable.shape_relief);
            }
            else {
                tvContent.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                layoutContainer.setBackgroundResource(R.drawable.shape_relief_1);
            }
        }
    }

    /**
     * Row for view types 4 and 5 that hosts one of three ad view kinds, chosen by the class of the
     * entry's object: TTNativeExpressAd, NativeExpressADView or UnifiedBannerView. Any other
     * object, including null, collapses the row to zero size.
     */
    private class TTFeedAdViewHolder extends ViewHolder {
        private LinearLayout layoutContainer;
        private TextView tvTitle;
        private TextView tvDesc;
        private FrameLayout flAdContainer;
        private View vDivider;
        private ImageView ivClose;

        /**
         * Thumbnail size computed the same way as in MoreArticleViewHolder: a third of the padded
         * screen width, with a height of two thirds of that. It is handed to the two
         * NativeExpressADView-style branches through view tags and also used to place the close
         * button.
         */
        int imgWidth,imgHeight;
        private int position;
        private ArticleUtilModel model;
        /**
         * The row's original size from the inflated layout params. Closing an ad sets the params
         * to 0 by 0, and bindViewHolder restores these values so a reused holder can show a new ad
         * at full size.
         */
        private int itemWidth, itemHeight;

        public TTFeedAdViewHolder(@NonNull View itemView) {
            super(itemView);

            try {
                layoutContainer = itemView.findViewById(R.id.layout_container);
                tvTitle = itemView.findViewById(R.id.tv_title);
                tvDesc = itemView.findViewById(R.id.tv_desc);
                flAdContainer = itemView.findViewById(R.id.fl_ad_container);
                // These params exist because onCreateViewHolder inflates with the parent, which
                // gives the root view RecyclerView.LayoutParams.
                itemWidth = itemView.getLayoutParams().width;
                itemHeight = itemView.getLayoutParams().height;
                int padding = MyClassItemFragment.paddingWordimg * 2 + MyClassItemFragment.paddingOut * 2;
                imgWidth = (article.getResources().getDisplayMetrics().widthPixels - padding) / 3;
                imgHeight = imgWidth * 2 / 3;
                vDivider = itemView.findViewById(R.id.v_divider);
                ivClose = itemView.findViewById(R.id.iv_close);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        void bindViewHolder(ArticleUtilModel articleUtilModel) {
            try {
                // The stored index is where this model sat at bind time, found with indexOf.
                // onRenderFail looks the model up again when it fires, since the list may shift
                // between binding and a render failure.
                position = articleUtilModels.indexOf(articleUtilModel);
                // Resets the state that an earlier bind of a reused holder may have changed: the
                // close button is hidden until an ad reports success, and the row is made visible
                // again after a possible collapse.
                model = articleUtilModel;
                ivClose.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                // Restores the original size only when it differs, so a holder collapsed by an
                // earlier close gets its width and height back before a new ad is attached.
                if (itemParams.width != itemWidth || itemParams.height != itemHeight) {
                    itemParams.width = itemWidth;
                    itemParams.height = itemHeight;
                    itemView.setLayoutParams(itemParams);
                }
                // Type 5 hides the divider and pushes the ad container down by 7 dp. Type 4 shows
                // the divider with no top margin. The margin is written into the existing params
                // object, which is not set back on the container.
                if (articleUtilModel.getType() == 5) {
                    vDivider.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flAdContainer.getLayoutParams();
                    params.topMargin = DensityUtil.dip2px(article, 7);
                }
                else {
                    vDivider.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flAdContainer.getLayoutParams();
                    params.topMargin = 0;
                }
                if (articleUtilModel.getObject() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd ad = (TTNativeExpressAd) articleUtilModel.getObject();
                    // The channel tag is "a2-4" when the view type at this holder's adapter
                    // position is 4, and "a2-3" otherwise. That tag, the fixed 113 and the article
                    // id go into the ChannelInfoModel passed to BuyVipDialog.
                    BuyVipDialog buyVipDialog = new BuyVipDialog(article,113,new ChannelInfoModel(ArticleUtilAdapter.this.getItemViewType(getAdapterPosition())==4?"a2-4":"a2-3",articleUtil.artID,null));
                    // Each time the dialog shows, two pairs of stat ids are recorded: the 53-23
                    // ids for a type 5 row and the 53-24 ids for any other type.
                    buyVipDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            if (articleUtilModel.getType() == 5) {
                                ClickStatUtil.stat("53-23-1","53-23-7",null);
                                ClickStatUtil.stat("53-23-2", "53-23-8", null);
                            }
                            else {
                                ClickStatUtil.stat("53-24-1","53-24-7",null);
                                ClickStatUtil.stat("53-24-2", "53-24-8", null);
                            }
                        }
                    });
                    // Closing the ad from the dialog nulls the entry's object and collapses the
                    // row to 0 by 0. On any later bind of this entry, getObject returns null, so
                    // execution reaches the final else branch, which collapses the row again.
                    buyVipDialog.setOnCloseAdClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            articleUtilModel.setObject(null);
                            itemView.setVisibility(View.GONE);
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                            params.height = 0;
                            params.width = 0;
                            itemView.setLayoutParams(params);
                        }
                    });
                    // Sets the BuyVipDialog as the ad's dislike dialog.
                    ad.setDislikeDialog(buyVipDialog);
                    //设置广告互动监听回调
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                        }

                        // The failed entry is looked up again by identity and removed from the
                        // shared list, which is the caller's list too. notifyDataSetChanged then
                        // rebinds every row. A negative index means the entry is already gone, so
                        // nothing changes.
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                            int index = articleUtilModels.indexOf(articleUtilModel);
                            if (index >= 0) {
                                articleUtilModels.remove(index);
                                notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                            // Marks the entry as rendered, so later binds of the same entry attach
                            // the existing view without calling render again.
                            articleUtilModel.setLoaded(true);
                        }
                    });

                    // Attaches the ad's view only when it has no parent. A view already inside
                    // flAdContainer is left in place with no new render.
                    View view = ad.getExpressAdView();
                    if (view != null) {
                        // The express view is attached only when it has no parent. If it still
                        // sits in another container, it is detached from there first.
                        if (view.getParent() != null && view.getParent() != flAdContainer) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        if (view.getParent() == null) {
                            flAdContainer.removeAllViews();
                            // The ad_type tag is read as an int, so it must hold an Integer. A
                            // value of 0 adds the view at full width and wrapped height with 15 dp
                            // side margins; any other value adds it with the container's default
                            // params.
                            if ((int) view.getTag(R.id.ad_type) == 0) {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
                                params.leftMargin = params.rightMargin = DensityUtil.dip2px(article, 15);
                                flAdContainer.addView(view, params);
                            }
                            else {
                                flAdContainer.addView(view);
                            }
                            if (!articleUtilModel.isLoaded())
                                ad.render();
                        }
                    }
                    // For any interaction type other than 4, the method returns here, so the
                    // divider color from setResourceByIsNightMode below is applied only when the
                    // type equals 4.
                    if (ad.getInteractionType() != 4) {
                        return;
                    }
                }
                else if (articleUtilModel.getObject() instanceof NativeExpressADView) {
                    // Branch for NativeExpressADView. It prepares a callback that reveals the
                    // close button, then moves the view into this row's container and renders it.
                    final NativeExpressADView view = (NativeExpressADView) articleUtilModel.getObject();
                    // The close button is anchored to the bottom right, offset from the right edge
                    // by the image width plus 20 dp and from the bottom by 15 dp. These values
                    // change the existing params object in place.
                    Runnable renderSuccess = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ivClose.setVisibility(View.VISIBLE);
                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This close dialog always uses the "a2-4" channel tag and
                                        // the fixed 113, whatever this row's view type is. Closing
                                        // from it collapses the row the same way as the
                                        // TTNativeExpressAd branch.
                                        BuyVipDialog buyVipDialog = new BuyVipDialog(article,113,new ChannelInfoModel("a2-4",articleUtil.artID,null));
                                        buyVipDialog.setOnCloseAdClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                articleUtilModel.setObject(null);
                                                itemView.setVisibility(View.GONE);
                                                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                                                params.height = 0;
                                                params.width = 0;
                                                itemView.setLayoutParams(params);
                                            }
                                        });
                                        buyVipDialog.show();
                                    }
                                });
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
                                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                                params.rightMargin = imgWidth + DensityUtil.dip2px(article,20);
                                params.bottomMargin = DensityUtil.dip2px(article,15);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };
                    // If the view already carries an ad_render_success tag, the callback runs now.
                    // Otherwise the callback is stored on the view under
                    // ad_render_success_listener.
                    if (view.getTag(R.id.ad_render_success) != null)
                        renderSuccess.run();
                    else
                        view.setTag(R.id.ad_render_success_listener,renderSuccess);
                    // If this exact view is already the container's first child, the bind stops
                    // here. That skips another render, and also skips the night-mode restyle
                    // below.
                    if (flAdContainer.getChildCount() > 0 && flAdContainer.getChildAt(0) == view)
                        return;
                    // Any other child is cleared and the view is detached from a previous parent,
                    // since a View can only have one parent and addView would throw otherwise.
                    if (flAdContainer.getChildCount() > 0)
                        flAdContainer.removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    // The title and description text sizes and the thumbnail size are handed to
                    // the view through tags, as ints in pixels, before the view is added and
                    // rendered.
                    view.setTag(R.id.ad_title_size, (int)tvTitle.getTextSize());
                    view.setTag(R.id.ad_desc_size, (int)tvDesc.getTextSize());
                    view.setTag(R.id.ad_image_width, imgWidth);
                    view.setTag(R.id.ad_image_height, imgHeight);
                    flAdContainer.addView(view);
                    view.render();
                }
                else if (articleUtilModel.getObject() instanceof UnifiedBannerView) {
                    // Banner branch. It uses the same success-tag handshake and detach steps as
                    // the NativeExpressADView branch, but never calls render, and it adds the view
                    // with the size from getUnifiedBannerLayoutParams.
                    final UnifiedBannerView view = (UnifiedBannerView) articleUtilModel.getObject();
                    Runnable renderSuccess = new Runnable() {
                        @Override
                        public void run() {
                            ivClose.setVisibility(View.VISIBLE);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The banner's close dialog always uses the "a2-3" channel tag
                                    // and -1 in place of 113. Closing from it nulls the entry's
                                    // object and collapses the row to 0 by 0.
                                    BuyVipDialog buyVipDialog = new BuyVipDialog(article,-1,new ChannelInfoModel("a2-3",articleUtil.artID,null));
                                    buyVipDialog.setOnCloseAdClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            articleUtilModel.setObject(null);
                                            itemView.setVisibility(View.GONE);
                                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                                            params.height = 0;
                                            params.width = 0;
                                            itemView.setLayoutParams(params);
                                        }
                                    });
                                    buyVipDialog.show();
                                }
                            });
                            // The close button sits at the top right, 15 dp from the right edge
                            // and from the top. Unlike the NativeExpressADView branch, this
                            // runnable has no try/catch of its own.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
                            params.gravity = Gravity.RIGHT;
                            params.rightMargin = DensityUtil.dip2px(article,15);
                            params.topMargin = DensityUtil.dip2px(article,15);
                        }
                    };
                    if (view.getTag(R.id.ad_render_success) != null)
                        renderSuccess.run();
                    else
                        view.setTag(R.id.ad_render_success_listener,renderSuccess);
                    if (flAdContainer.getChildCount() > 0 && flAdContainer.getChildAt(0) == view)
                        return;
                    if (flAdContainer.getChildCount() > 0)
                        flAdContainer.removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup)view.getParent()).removeView(view);
                    }
                    view.setTag(R.id.ad_title_size, (int)tvTitle.getTextSize());
                    view.setTag(R.id.ad_desc_size,(int)tvDesc.getTextSize());
                    view.setTag(R.id.ad_image_width, imgWidth);
                    view.setTag(R.id.ad_image_height, imgHeight);
                    flAdContainer.addView(view,getUnifiedBannerLayoutParams());
                }
                else {
                    // Any other object, including the null left behind by an earlier close,
                    // collapses the row to zero size and sets the object to null again. The row
                    // stays in the list but takes no space.
                    articleUtilModel.setObject(null);
                    itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                    params.height = 0;
                    params.width = 0;
                    itemView.setLayoutParams(params);
                }
                setResourceByIsNightMode();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Ad rows restyle only their divider. The ad views keep their own colors.
         */
        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.IsNightMode.equals("0")) {
                    vDivider.setBackgroundColor(0xffd8d8d8);
                }
                else {
                    vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens UserHomePageActivity for the given user id, or shows the network message for 3000 ms
     * and returns when there is no connection. It is called from the avatar grid's click listener.
     */
    public void goToUserData(String userID) {
        if (!NetworkManager.isConnection()) {
            article.ShowTiShi("当前网络异常，请稍后重试",3000);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("userID",userID);
        intent.setClass(article,UserHomePageActivity.class);
        article.startActivity(intent);
    }

    /**
     * The id is the position itself, so ids shift whenever an entry is removed, for example by
     * onRenderFail.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sizes the banner to the display width from getSize minus 15 dp on each side, with a height
     * of that width divided by 6.4, rounded. For example, a 1080 px display at a density where 15
     * dp is 45 px gives 990 px by round(154.6875) = 155 px.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point point = new Point();
        article.getWindowManager().getDefaultDisplay().getSize(point);
        int sideMargin = DensityUtil.dip2px(article,15);
        int adWidth = point.x - 2 * sideMargin;
        int adHeight = Math.round(adWidth / 6.4f);
        FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(adWidth, adHeight);
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        return params;
    }

}

/*
 * Feeds a RecyclerView of article comments. Each GoodCommentModel's item type, 0 to 7, picks a
 * layout and a small view-holder wrapper that convert builds anew on every bind. Comment rows show
 * the author, verification text, like count, foldable text and a nested reply list; that list is
 * driven by a second instance of this adapter with level 1. Header, footer, divider and margin
 * rows take their text and click handlers from the model. Likes and deletes send GET requests on a
 * thread pool and apply the JSON status on the UI thread. Ad rows request one express banner ad
 * through the TT SDK only when loadBannerAd is set, then resize the row to show or hide it.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.CommentDetailActivity;
import com.obvetro.client.activity.CommentReportActivity;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.CloseAdDialog;
import com.obvetro.client.widget.ExtendPopDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnAdCallback;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Multi-type adapter whose rows are all GoodCommentModel instances; the model's item type decides
 * which layout registered in the constructor is inflated and which wrapper in convert binds it.
 */
public class ArticleCommentAdapter extends BaseMultiItemQuickAdapter<GoodCommentModel, BaseViewHolder> {
    /**
     * Host screen used as Context, for night-mode checks through IsNightMode, for the signed-in
     * userID, for toasts through ShowTiShi and for starting activities; every click handler here
     * depends on it.
     */
    ActivityBase activityBase;
    /**
     * Article id sent as the aid parameter in like and delete requests and passed to the detail
     * and report screens; it stays null until setArticleID is called.
     */
    String articleID;
    /**
     * Nesting depth: 1 marks the reply list built inside a comment row, where the reply button is
     * hidden; the default 0 is used for top-level lists.
     */
    private int level;
    /**
     * Author id of the article; operate offers the delete entry only when it equals the signed-in
     * userID, and detail forwards it as firstUserID.
     */
    private String articleUserID;
    /**
     * Passed on unchanged to CommentDetailActivity and to nested reply adapters; the two-argument
     * constructor sets it to 1.
     */
    private int isAllowReflection;
    private ArticleOperateListener articleOperateListener;
    /**
     * Last comment handed to like; it lets like(null) act again on that same comment, and the
     * network callback updates this object.
     */
    private GoodCommentModel likeCommentModel;

    /**
     * Gate for ad rows: an ad is requested only while this is true, otherwise an unrequested ad
     * row with no stored ad collapses to zero size.
     */
    private boolean loadBannerAd;

    public boolean isLoadBannerAd() {
        return loadBannerAd;
    }

    public void setLoadBannerAd(boolean loadBannerAd) {
        this.loadBannerAd = loadBannerAd;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public ArticleCommentAdapter(ActivityBase activityBase, String articleUserID, int isAllowReflection, ArticleOperateListener articleOperateListener) {
        // Starts with no data list; rows arrive later through setNewData.
        super(null);
        // Each addItemType call ties a model item type to a layout; the same numbers select the
        // wrapper in convert, so adding a type means updating both places.
        addItemType(0, R.layout.item_good_comment);
        addItemType(1, R.layout.item_article_comment_header);
        addItemType(2, R.layout.item_article_comment_footer);
        addItemType(3, R.layout.item_article_comment_footer_2);
        addItemType(4, R.layout.item_article_comment_divider);
        addItemType(5, R.layout.item_article_comment_margin);
        addItemType(6, R.layout.item_article_comment_footer_3);
        addItemType(7, R.layout.item_article_ad_cv);

        this.activityBase = activityBase;
        this.articleOperateListener = articleOperateListener;
        this.articleUserID = articleUserID;
        this.isAllowReflection = isAllowReflection;
        // The ad loader is created once per adapter, including every nested reply adapter that a
        // comment row builds.
        initTTAd();
    }

    private void initTTAd() {
        // In simple mode mTTAdNative stays null, so loadAd must not get past its showAd check in
        // that mode.
        if (CommClass.isSimpleMode()) {
            return;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
    }

    public void setArticleUserID(String articleUserID) {
        this.articleUserID = articleUserID;
    }

    /**
     * Convenience constructor for screens without a known article author; the delete entry in
     * operate then never matches unless the author is set later with setArticleUserID.
     */
    public ArticleCommentAdapter(ActivityBase activityBase, int isAllowReflection, ArticleOperateListener articleOperateListener) {
        this(activityBase, null, isAllowReflection, articleOperateListener);
    }

    /**
     * Defaults isAllowReflection to 1 and leaves the article author null.
     */
    public ArticleCommentAdapter(ActivityBase activityBase, ArticleOperateListener articleOperateListener) {
        this(activityBase, null, 1, articleOperateListener);
    }

    public void setIsAllowReflection(int isAllowReflection) {
        this.isAllowReflection = isAllowReflection;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Called by the base adapter for each bound position; a new wrapper is created on every call,
     * so no wrapper state survives a rebind and lasting state must live in the model, such as
     * unfold, requested, loaded and adModel.
     */
    @Override
    protected void convert(BaseViewHolder helper, GoodCommentModel item) {
        switch (helper.getItemViewType()) {
            case 0:
                new GoodCommentViewHolder(helper).bindViewHolder(item);
                break;
            case 1:
                new HeaderViewHolder(helper).bindViewHolder(item);
                break;
            case 2:
                new FooterViewHolder(helper).bindViewHolder(item);
                break;
            case 3:
                new Footer2ViewHolder(helper).bindViewHolder(item);
                break;
            case 4:
                new DividerViewHolder(helper).bindViewHolder(item);
                break;
            case 5:
                new MarginViewHolder(helper).bindViewHolder(item);
                break;
            case 6:
                new Footer3ViewHolder(helper).bindViewHolder(item);
                break;
            case 7:
                new AdViewHolder(helper).bindViewHolder(item);
                break;
        }
    }

    /**
     * Binds a full comment row (type 0): avatar, name with VIP icon, verification line, like
     * control, reply and delete or more actions, collapsible text and nested replies.
     */
    private class GoodCommentViewHolder {
        private ImageView ivPhoto;
        private TextView tvUsername;
        private TextView tvLikeCount;
        private ImageView ivLike;
        private TextView tvComment;
        private TextView tvReply;
        private TextView tvTime;
        private LinearLayout layoutContainer;
        private LinearLayout layoutLike;
        private AppCompatImageView ivVerifyIcon;
        private RecyclerView rvReply;
        private TextView tvVerifyInfo;
        private ImageView ivUnfold;
        private TextView tvDelete;
        private AppCompatImageView ivOperate;


        /**
         * Looks up every child view once per bind; if a lookup throws, the trace is printed and
         * the remaining fields stay null, and bindViewHolder's own catch then absorbs the
         * resulting failure.
         */
        public GoodCommentViewHolder(BaseViewHolder helper) {
            try {
                this.ivPhoto = (ImageView) helper.getView(R.id.iv_photo);
                this.tvUsername = (TextView) helper.getView(R.id.tv_username);
                this.tvLikeCount = (TextView) helper.getView(R.id.tv_like_count);
                this.ivLike = (ImageView) helper.getView(R.id.iv_like);
                this.tvComment = (TextView) helper.getView(R.id.tv_tab_comment);
                this.tvReply = (TextView) helper.getView(R.id.tv_reply);
                this.tvTime = (TextView) helper.getView(R.id.tv_time);
                this.layoutContainer = (LinearLayout) helper.getView(R.id.layout_container);
                this.layoutLike = (LinearLayout) helper.getView(R.id.layout_like);
                this.ivVerifyIcon = (AppCompatImageView) helper.getView(R.id.iv_verify_icon);
                this.rvReply = (RecyclerView) helper.getView(R.id.rv_reply);
                this.tvVerifyInfo = (TextView) helper.getView(R.id.tv_verify_info);
                this.ivUnfold = (ImageView) helper.getView(R.id.iv_unfold);
                this.tvDelete = (TextView) helper.getView(R.id.tv_delete);
                this.ivOperate = (AppCompatImageView) helper.getView(R.id.iv_operate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * All listeners are reattached on each bind because views are recycled between rows; any
         * exception is caught and printed so that a bad row does not crash the list.
         */
        public void bindViewHolder(final GoodCommentModel goodCommentModel) {
            try {
                // Colours are reset first so that a recycled view never keeps the previous theme.
                setResourceByIsNightMode();
                layoutContainer.setVisibility(View.VISIBLE);
                //认证信息
                if (goodCommentModel.getIsOrganizationVerify() == 1) {
                    tvVerifyInfo.setText(goodCommentModel.getOrganizationVerifyInfo());
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                } else if (goodCommentModel.getIsInterestVerify() == 1 || goodCommentModel.getIsProfessionVerify() == 1) {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(goodCommentModel.getProfessionVerifyInfo())) {
                        stringBuffer.append(goodCommentModel.getProfessionVerifyInfo());
                    }
                    if (!TextUtils.isEmpty(goodCommentModel.getInterestVerifyInfo())) {
                        // Four spaces separate profession and interest text when both are present,
                        // e.g. "A" and "B" give "A    B"; when only one is present it appears
                        // alone.
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append("    ");
                        }
                        stringBuffer.append(goodCommentModel.getInterestVerifyInfo());
                    }
                    tvVerifyInfo.setText(stringBuffer);
                    tvVerifyInfo.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                } else {
                    tvVerifyInfo.setVisibility(View.GONE);
                    ivVerifyIcon.setVisibility(View.GONE);
                }
                // A liked comment shows the selected state and cannot be clicked again; an unliked
                // one stays clickable.
                layoutLike.setSelected(goodCommentModel.isLike());
                layoutLike.setEnabled(!goodCommentModel.isLike());
                // Corner radius is half of 36dp in pixels, e.g. 108px at density 3 gives a radius
                // of 54.
                ImageLoader.getInstance().displayImage(goodCommentModel.getUserPhoto(), ivPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase, 36f) / 2));
                tvUsername.setText(goodCommentModel.getUserName());
                // Appends the VIP badge span after the name, using the night-mode flag for its
                // style.
                tvUsername.append(ImageUtil.getVIPIconSpannableString(goodCommentModel.getIsVIP(), goodCommentModel.getVipLevel(), 20, 10, activityBase.IsNightMode, null));
                //点赞数量
                if (goodCommentModel.getUpNum() == 0) {
                    tvLikeCount.setVisibility(View.GONE);
                } else {
                    tvLikeCount.setText(StringUtil.formatNumRounded(Integer.toString(goodCommentModel.getUpNum())));
                    tvLikeCount.setVisibility(View.VISIBLE);
                }
                //点赞
                layoutLike.setOnClickListener(v -> {
                    if (activityBase instanceof ArticleActivity) StatManager.INSTANCE.statClick("a5-p0-b6");
                    else if (activityBase instanceof GoodCommentActivity) StatManager.INSTANCE.statClick("a5-p5-b1");
                    else if (activityBase instanceof CommentDetailActivity) StatManager.INSTANCE.statClick("a5-p6-b1");
                    
                    layoutLike.setEnabled(false);
                    // After 1000 ms the button is re-enabled only if the model is still unliked,
                    // so after a successful like it stays disabled.
                    ivLike.postDelayed(() -> layoutLike.setEnabled(!goodCommentModel.isLike()), 1000);
                    like(goodCommentModel);
                });
                //回复数量
                if (level == 1) {
                    tvReply.setVisibility(View.GONE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                    if (goodCommentModel.getSubCommentCount() == 0) {
                        tvReply.setText("回复");
                    } else {
                        tvReply.setText(goodCommentModel.getSubCommentCount() + " 回复");
                    }
                }
                //删除
                if (activityBase.userID.equals(goodCommentModel.getUserID())) {
                    tvDelete.setVisibility(View.VISIBLE);
                    ivOperate.setVisibility(View.GONE);
                } else {
                    tvDelete.setVisibility(View.GONE);
                    ivOperate.setVisibility(View.VISIBLE);
                }
                tvDelete.setOnClickListener(v -> {
                    if (activityBase instanceof ArticleActivity) StatManager.INSTANCE.statClick("a5-p0-b8");
                    else if (activityBase instanceof GoodCommentActivity) StatManager.INSTANCE.statClick("a5-p5-b3");
                    else if (activityBase instanceof CommentDetailActivity) StatManager.INSTANCE.statClick("a5-p6-b2");
                    
                    delete(goodCommentModel);
                });
                //操作
                ivOperate.setOnClickListener(v -> operate(goodCommentModel));
                //回复
                tvReply.setOnClickListener(v -> {
                    if (activityBase instanceof ArticleActivity) StatManager.INSTANCE.statClick("a5-p0-b7");
                    else if (activityBase instanceof GoodCommentActivity) StatManager.INSTANCE.statClick("a5-p5-b2");
                    else if (activityBase instanceof CommentDetailActivity) {}

                    articleOperateListener.reply(goodCommentModel);
                });
                //文本
                tvComment.setMaxLines(Integer.MAX_VALUE);
                tvComment.setText(goodCommentModel.getComment());
                ivUnfold.setVisibility(View.GONE);
                final int dip2px = DensityUtil.dip2px(activityBase, 25f);
                tvComment.setPadding(0, 0, 0, dip2px);
                // Tapping toggles the unfold icon and stores the choice in the model so that it
                // survives rebinding; collapsed text is limited to 5 lines with an end ellipsis
                // and no padding.
                tvComment.setOnClickListener(v -> {
                    //展开
                    ivUnfold.setSelected(!ivUnfold.isSelected());
                    goodCommentModel.setUnfold(ivUnfold.isSelected());
                    if (ivUnfold.isSelected()) {
                        tvComment.setMaxLines(Integer.MAX_VALUE);
                        tvComment.setPadding(0, 0, 0, dip2px);
                    } else {
                        tvComment.setMaxLines(5);
                        tvComment.setEllipsize(TextUtils.TruncateAt.END);
                        tvComment.setPadding(0, 0, 0, 0);
                    }
                });
                // Text is not clickable by default; it becomes clickable only when the pre-draw
                // check finds more than 5 lines.
                tvComment.setClickable(false);
                // Models marked forceUnfold skip the measurement and always show the full text
                // without the extra padding.
                if (!goodCommentModel.isForceUnfold()) {
                    // Line count is known only after layout, so the check runs once just before
                    // the first draw.
                    tvComment.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removing the listener first stops it from running again on later
                            // draws of this recycled view.
                            tvComment.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Text longer than 5 lines gets the unfold icon and is collapsed
                            // unless the model was unfolded earlier; text of 5 lines or fewer just
                            // loses the padding reserved for the icon.
                            if (tvComment.getLineCount() > 5) {
                                tvComment.setClickable(true);
                                ivUnfold.setVisibility(View.VISIBLE);
                                ivUnfold.setSelected(goodCommentModel.isUnfold());
                                if (!goodCommentModel.isUnfold()) {
                                    tvComment.setMaxLines(5);
                                    tvComment.setEllipsize(TextUtils.TruncateAt.END);
                                    tvComment.setPadding(0, 0, 0, 0);
                                }
                            } else {
                                tvComment.setPadding(0, 0, 0, 0);
                            }
                            // Returning false cancels this draw pass so that the changed line
                            // limit and padding are laid out before anything is shown.
                            return false;
                        }
                    });
                } else {
                    tvComment.setPadding(0, 0, 0, 0);
                }
                //回复列表
                if (!CommClass.isEmptyList(goodCommentModel.getSubCommentItem())) {
                    rvReply.setVisibility(View.VISIBLE);
                    rvReply.setLayoutManager(new LinearLayoutManager(activityBase));
                    List<GoodCommentModel> data = new ArrayList<>(goodCommentModel.getSubCommentItem());
                    // When the total reply count exceeds 3, a type 3 footer is appended, e.g. 7
                    // gives "查看全部7条回复", and it opens the detail screen for the parent comment.
                    if (goodCommentModel.getSubCommentCount() > 3) {
                        GoodCommentModel footerModel = new GoodCommentModel();
                        footerModel.setType(3);
                        footerModel.setComment("查看全部" + goodCommentModel.getSubCommentCount() + "条回复");
                        footerModel.setOnClickListener(v -> detail(goodCommentModel));
                        data.add(footerModel);
                    }
                    // Each bind builds a fresh child adapter at level 1 that shares this adapter's
                    // host, listener, article id and author.
                    ArticleCommentAdapter adapter = new ArticleCommentAdapter(activityBase, isAllowReflection, articleOperateListener);
                    adapter.setLevel(1);
                    adapter.setArticleID(articleID);
                    adapter.setArticleUserID(articleUserID);
                    adapter.setNewData(data);
                    rvReply.setAdapter(adapter);
                } else {
                    rvReply.setVisibility(View.GONE);
                }
                //时间
                tvTime.setText(CommClass.GetShowTime(goodCommentModel.getCommentTime()));
                if (!TextUtils.isEmpty(goodCommentModel.getIpBelongArea())) {
                    tvTime.append(" · 来自" + goodCommentModel.getIpBelongArea());
                }
                // Avatar and name both open the author's home page.
                ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToUserData(goodCommentModel.getUserID());
                    }
                });
                tvUsername.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToUserData(goodCommentModel.getUserID());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 根据夜间模式设置资源
         */

        void setResourceByIsNightMode() {
            // Chooses day or night colours and drawables for every themed view in the row; "0"
            // selects the day set.
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    tvUsername.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                    tvLikeCount.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_like));
                    tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                    tvReply.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                    ivLike.setImageResource(R.drawable.selector_like_it);
                    tvTime.setTextColor(0xffafafaf);
                    tvReply.setBackgroundResource(R.drawable.shape_f5_12);
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(activityBase.getResources(), R.drawable.ic_reply_right, null), null);
                    layoutContainer.setBackgroundResource(R.color.color_container_bg);
                    ivUnfold.setImageResource(R.drawable.selector_article_comment_unfold);
                } else {
                    tvUsername.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvLikeCount.setTextColor(AppCompatResources.getColorStateList(activityBase, R.color.selector_text_color_like_1));
                    tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvReply.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    ivLike.setImageResource(R.drawable.selector_like_it_1);
                    tvTime.setTextColor(0xff6f747b);
                    tvReply.setBackgroundResource(R.drawable.shape_292a2f_12);
                    tvReply.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesCompat.getDrawable(activityBase.getResources(), R.drawable.ic_reply_right_1, null), null);
                    layoutContainer.setBackgroundResource(R.color.color_container_bg_1);
                    ivUnfold.setImageResource(R.drawable.selector_article_comment_unfold_1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 去用户资料
         *
         * @param vCurId
         */
        public void goToUserData(String vCurId) {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent i = new Intent();
            i.putExtra("userID", vCurId);
            i.setClass(activityBase, UserHomePageActivity.class);
            activityBase.startActivity(i);
            // On the article screen it also calls isMyArticle on the article fragment after
            // starting the profile screen.
            if (activityBase instanceof ArticleActivity) {
                ArticleActivity activity = (ArticleActivity) activityBase;
                activity.articleFragment.isMyArticle();
            }
        }
    }

    /**
     * Binds the type 1 header: the banner text comes from the model's comment field and the count
     * line from allCount.
     */
    private class HeaderViewHolder {
        private TextView tvBanner;
        private TextView tvCount;

        public HeaderViewHolder(BaseViewHolder helper) {
            this.tvBanner = (TextView) helper.getView(R.id.tv_banner);
            this.tvCount = (TextView) helper.getView(R.id.tv_count);
        }

        public void bindViewHolder(GoodCommentModel goodCommentModel) {
            tvBanner.setText(goodCommentModel.getComment());
            // A count of zero shows "暂无评论"; any other count, e.g. 42, shows "共计42条".
            if (goodCommentModel.getAllCount() == 0) {
                tvCount.setText("暂无评论");
            } else {
                tvCount.setText("共计" + goodCommentModel.getAllCount() + "条");
            }
            if (activityBase.IsNightMode.equals("0")) {
                tvBanner.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_plus));
            } else {
                tvBanner.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvCount.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }
        }
    }

    /**
     * Binds the type 2 footer; its text and click handler both come from the model, so whoever
     * builds the row decides what a tap does.
     */
    private class FooterViewHolder {
        private TextView tvDescription;

        public FooterViewHolder(BaseViewHolder helper) {
            this.tvDescription = (TextView) helper.getView(R.id.tv_description);
        }

        public void bindViewHolder(final GoodCommentModel goodCommentModel) {
            tvDescription.setText(goodCommentModel.getComment());
            // A model without a listener leaves the footer with no click action.
            tvDescription.setOnClickListener(goodCommentModel.getOnClickListener());
            if (activityBase.IsNightMode.equals("0")) {
                tvDescription.setBackgroundResource(R.drawable.shape_f5_14);
            } else {
                tvDescription.setBackgroundResource(R.drawable.shape_bg_292a2f_14);
            }
        }
    }

    /**
     * Binds the type 3 footer, the kind appended to nested reply lists to open the full reply
     * detail.
     */
    private class Footer2ViewHolder {
        private TextView tvDescription;

        public Footer2ViewHolder(BaseViewHolder helper) {
            this.tvDescription = (TextView) helper.getView(R.id.tv_description);
        }

        public void bindViewHolder(GoodCommentModel goodCommentModel) {
            tvDescription.setText(goodCommentModel.getComment());
            tvDescription.setOnClickListener(goodCommentModel.getOnClickListener());
        }
    }

    /**
     * Binds the type 6 footer with model-supplied text and click handler and no theming.
     */
    private class Footer3ViewHolder {
        private TextView tvDescription;

        public Footer3ViewHolder(BaseViewHolder helper) {
            this.tvDescription = (TextView) helper.getView(R.id.tv_description);
        }

        public void bindViewHolder(final GoodCommentModel goodCommentModel) {
            tvDescription.setText(goodCommentModel.getComment());
            tvDescription.setOnClickListener(goodCommentModel.getOnClickListener());
        }
    }

    /**
     * Type 5 rows are pure spacing; the layout alone supplies their size.
     */
    private class MarginViewHolder {
        public MarginViewHolder(BaseViewHolder helper) {
        }

        public void bindViewHolder(GoodCommentModel goodCommentModel) {
        }
    }

    /**
     * Type 4 divider; only its colour follows night mode.
     */
    private class DividerViewHolder {
        private View divider;

        public DividerViewHolder(BaseViewHolder helper) {
            this.divider = helper.getView(R.id.divider);
        }

        public void bindViewHolder(GoodCommentModel goodCommentModel) {
            if (activityBase.IsNightMode.equals("0")) {
                divider.setBackgroundResource(R.color.line);
            } else {
                divider.setBackgroundResource(R.color.line_night);
            }
        }
    }

    /**
     * Opens the comment detail screen for one comment, sending the article id, the model, the
     * reflection flag and the article author; nothing opens without a connection.
     */
    private void detail(GoodCommentModel goodCommentModel) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent(activityBase, CommentDetailActivity.class);
            intent.putExtra("artid", articleID);
            intent.putExtra("model", goodCommentModel);
            intent.putExtra("isAllowReflection", isAllowReflection);
            intent.putExtra("firstUserID", articleUserID);
            activityBase.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the more-actions menu: copy and report are always offered, delete only when the
     * signed-in user wrote the article.
     */
    private void operate(GoodCommentModel goodCommentModel) {
        ArrayList<ExtendPopDialog.ExtendPopModel> list = new ArrayList<>();
        list.add(new ExtendPopDialog.ExtendPopModel("复制", v -> {
            if (activityBase instanceof ArticleActivity) StatManager.INSTANCE.statClick("a5-p0-b9");
            else if (activityBase instanceof GoodCommentActivity) StatManager.INSTANCE.statClick("a5-p5-b4");
            else if (activityBase instanceof CommentDetailActivity) StatManager.INSTANCE.statClick("a5-p6-b3");
            
            // Copies the raw comment text and shows "复制成功" through CommClass.
            CommClass.setClipboardText(goodCommentModel.getComment(), "复制成功");
        }));
        // Report opens CommentReportActivity with the article id and comment id and logs no stats.
        list.add(new ExtendPopDialog.ExtendPopModel("举报", v -> {
            Intent intent = new Intent();
            intent.setClass(activityBase, CommentReportActivity.class);
            intent.putExtra("articleId", articleID);
            intent.putExtra("commentId", goodCommentModel.getCommentID());
            activityBase.startActivity(intent);
        }));
        if (activityBase.userID.equals(articleUserID)) {
            list.add(new ExtendPopDialog.ExtendPopModel("删除", v -> {
                if (activityBase instanceof ArticleActivity) StatManager.INSTANCE.statClick("a5-p0-b10");
                else if (activityBase instanceof GoodCommentActivity) StatManager.INSTANCE.statClick("a5-p5-b5");
                else if (activityBase instanceof CommentDetailActivity) StatManager.INSTANCE.statClick("a5-p6-b4");
                
                delete(goodCommentModel);
            }));
        }
        new ExtendPopDialog(activityBase, list).show();
    }

    /**
     * Asks for confirmation first; only the right-hand "删除" button goes on to deleteConfirm, and
     * each handler returns false.
     */
    private void delete(GoodCommentModel goodCommentModel) {
        ChoiceDialog dialog = new ChoiceDialog(activityBase);
        dialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String currentInput) {
                deleteConfirm(goodCommentModel);
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }

            @Override
            public boolean onLeftClick(String currentInput) {
                return false;
            }
        });
        dialog.setTitle("操作提示");
        dialog.setContentText1("是否确定删除该评论");
        dialog.setLeftText("取消").setTextColor(0xff212732);
        dialog.setRightText("删除").setTextColor(0xffff3b30);
        dialog.show();
    }

    /**
     * Sends the delete request off the UI thread and reports the outcome on it; the list itself is
     * not changed here, so removal depends on whoever receives event 106.
     */
    private void deleteConfirm(GoodCommentModel goodCommentModel) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                // Uses the deletereflection operation with the article id and comment id appended
                // to the shared query parameters.
                String strResult = RequestServerUtil.GetDataString("/ajax/comment.ashx?" + CommClass.urlparam + "&op=deletereflection&aid=" + articleID + "&reflectid=" + goodCommentModel.getCommentID(), true);
                // An empty result or "-2000" is treated as a network failure and shows the network
                // toast instead of being parsed.
                if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                    final JSONObject object = new JSONObject(strResult);
                    int status = object.getInt("status");
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 1 confirms and posts the event; -100 shows the network toast;
                            // 10001 shows the server's URL-decoded message; any other status does
                            // nothing.
                            switch (status) {
                                case 1:
                                    activityBase.ShowTiShi("删除成功", 3000);
                                    // Event code 106 carries the article id as data and the
                                    // comment id as str1.
                                    EventBus.getDefault().post(new EventModel.Builder<>()
                                            .bindEventCode(106)
                                            .bindData(articleID)
                                            .bindStr1(goodCommentModel.getCommentID())
                                            .build());
                                    break;
                                case -100:
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    break;
                                case 10001:
                                    activityBase.ShowTiShi(Uri.decode(object.optString("message")));
                                    break;
                            }
                        }
                    });
                } else {
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Likes a comment once. A null argument retries the comment remembered from the last call, and
     * it returns at once when both are null or the comment is already liked.
     */
    public void like(final GoodCommentModel goodCommentModel) {
        if (goodCommentModel == null && likeCommentModel == null) {
            return;
        }
        if (goodCommentModel != null) {
            likeCommentModel = goodCommentModel;
        }
        // A local final copy is taken because the background lambda needs a stable reference even
        // if the field changes before the request finishes.
        final GoodCommentModel likeCommentModel = this.likeCommentModel;
        if (likeCommentModel.isLike()) {
            return;
        }
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        // A userID of "0" opens LoginBack with type 1 and page "article", sliding up from the
        // bottom, and no request is sent.
        if (activityBase.userID.equals("0")) {
            Intent i = new Intent();
            i.putExtra("type", 1);
            i.putExtra("page", "article");
            i.setClass(activityBase, LoginBack.class);
            activityBase.startActivity(i);
            activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
        } else {
            // The thumbsup request runs on the thread pool; the model and list are touched only
            // inside runOnUiThread.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String strResult = RequestServerUtil.GetDataString("/ajax/comment.ashx?" + CommClass.urlparam + "&op=thumbsup&aid=" + articleID + "&reflectid=" + likeCommentModel.getCommentID(), true);
                    if (!TextUtils.isEmpty(strResult) && !strResult.equals("-2000")) {
                        final JSONObject object = new JSONObject(strResult);
                        int status = object.getInt("status");
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (status) {
                                    // Success marks the comment liked and adds one locally, e.g. 9
                                    // becomes 10, then refreshes the whole list because the row
                                    // position is not tracked.
                                    case 1://操作成功
                                        likeCommentModel.setLike(true);
                                        likeCommentModel.setUpNum(likeCommentModel.getUpNum() + 1);
                                        notifyDataSetChanged();
                                        break;
                                    case -100://没有网络连接，请稍后重试
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        break;
                                    case 10001:
                                        activityBase.ShowTiShi(Uri.decode(object.optString("message")));
                                        break;
                                    // Status -1 only shows a toast; -2 means the server already
                                    // holds the like, so the local flag is set without changing
                                    // the count.
                                    case -1:
                                        activityBase.ShowTiShi("不支持点赞自己的评论", 3000);
                                        break;
                                    case -2:
                                        likeCommentModel.setLike(true);
                                        notifyDataSetChanged();
                                        activityBase.ShowTiShi("已经点赞，无法重复点赞", 3000);
                                        break;
                                }
                            }
                        });
                    } else {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Ad loader created in initTTAd; it stays null in simple mode.
     */
    TTAdNative mTTAdNative;

    /**
     * Binds a type 7 ad row and receives load results through OnAdCallback. Because convert makes
     * a new instance on every bind, results are also saved on the model so that later binds can
     * reuse them.
     */
    class AdViewHolder implements OnAdCallback {
        private BaseViewHolder helper;
        private LinearLayout layoutContainer;
        private FrameLayout flAdContainer;
        private View vDivider;
        private GoodCommentModel model;
        private View itemView;

        /**
         * Keeps the base holder so that positions and itemView can be read later, when async ad
         * callbacks arrive.
         */
        public AdViewHolder(BaseViewHolder helper) {
            this.helper = helper;
            initView();
        }

        void initView() {
            try {
                layoutContainer = helper.getView(R.id.layout_container);
                flAdContainer = helper.getView(R.id.fl_ad_container);
                vDivider = helper.getView(R.id.divider);
                itemView = helper.itemView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On the first bind with ads enabled, it marks the model as requested and starts one load.
         * Later binds reuse the stored ad or, if none exists, collapse the row to 0x0 and hide it.
         */
        void bindViewHolder(GoodCommentModel model) {
            try {
                this.model = model;
                vDivider.setVisibility(View.GONE);
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
                // Setting requested before loading stops rebinds during the async load from
                // sending duplicate requests.
                if (!model.isRequested() && loadBannerAd) {
                    model.setRequested(true);
                    flAdContainer.removeAllViews();
                    loadAd(this);
                } else {
                    if (model.getAdModel() != null) {
                        onAdCallback(model.getAdModel());
                    } else {
                        layoutParams.height = 0;
                        layoutParams.width = 0;
                        itemView.setLayoutParams(layoutParams);
                        itemView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Themes the ad row background and divider; it is called after rendering and after
         * attaching the view.
         */
        void setResourceByIsNightMode() {
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    this.itemView.setBackgroundColor(Color.WHITE);
                    vDivider.setBackgroundResource(R.color.line);
                } else {
                    this.itemView.setBackgroundResource(R.color.bg_level_2_night);
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread with the loaded ad. It stores the ad first, so that even if the
         * row was unbound meanwhile, a later bind can show it.
         */
        @Override
        public void onAdCallback(Object data) {
            try {
                model.setAdModel(data);
                // A position of -1 means the holder is not bound to any adapter position now, so
                // the views are left untouched.
                if (helper.getAdapterPosition() == -1) return;
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
                // The row is restored to full width and wrap-content height, undoing any earlier
                // collapse to 0x0.
                layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(layoutParams);
                // Only TTNativeExpressAd is displayed; any other stored object collapses the row.
                if (model.getAdModel() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) model.getAdModel();
                    CloseAdDialog closeAdDialog = new CloseAdDialog(activityBase);
                    // The custom dislike dialog removes this model from the data, notifies removal
                    // at the holder's layout position and stores today's date under a per-user
                    // key.
                    closeAdDialog.setOnCloseAdClickListener(v -> {
                        getData().remove(model);
                        notifyItemRemoved(helper.getLayoutPosition());
                        SettingHelper.getInstance().WriteItem("closeArticleCommentAdDate_" + SettingHelper.getUserID(), CommClass.sdf_ymd.format(new Date()));
                        activityBase.ShowTiShi("已关闭，当日不再展示");
                    });
                    ttNativeExpressAd.setDislikeDialog(closeAdDialog);
                    ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                        }

                        // A failed render hides the row and shrinks it to 0x0, using the params
                        // captured above.
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("CommentAdViewHolder", "渲染失败：code=" + code + ",msg=" + msg);
                            itemView.setVisibility(View.GONE);
                            layoutParams.height = 0;
                            layoutParams.width = 0;
                            itemView.setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("CommentAdViewHolder", "渲染成功：width=" + width + ",height=" + height);
                            model.setLoaded(true);
                            setResourceByIsNightMode();
                        }
                    });
                    View expressView = ttNativeExpressAd.getExpressAdView();
                    // The express view is attached only when it has no parent, because a view can
                    // have only one parent; if another container still holds it, this row does not
                    // add it.
                    if (expressView != null && expressView.getParent() == null) {
                        flAdContainer.removeAllViews();
                        flAdContainer.addView(expressView);
                        if (!model.isLoaded()) {
                            MLog.i("CommentAdViewHolder", "TTNativeExpressAd:" + ttNativeExpressAd.getMediaExtraInfo());
                            ttNativeExpressAd.render();
                        }
                    }
                    setResourceByIsNightMode();
                } else {
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Called from worker threads as well, so the collapse to 0x0 is posted to the UI thread.
         */
        @Override
        public void onLoadError() {
            activityBase.runOnUiThread(() -> {
                RecyclerView.LayoutParams layoutParams = ((RecyclerView.LayoutParams) itemView.getLayoutParams());
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            });
        }
    }


    /**
     * Runs the ad request on the thread pool and reports the result through the callback:
     * onLoadError when ads are off, on SDK error or with an empty result, and onAdCallback on the
     * UI thread with the first ad.
     */
    private void loadAd(OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When CommClass.showAd is false, the row collapses without any SDK call.
                        if (!CommClass.showAd()) {
                            onAdCallback.onLoadError();
                            return;
                        }
                        MLog.i("CommentAdViewHolder", "TT:requestAD");

                        //创建广告请求参数AdSlot
                        int expressViewWidth = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels) - 30;
                        int expressViewHeight = expressViewWidth * 45 / 300;
                        MLog.i("CommentAdViewHolder", "设置广告宽高：expressViewWidth=" + expressViewWidth + ",expressViewHeight=" + expressViewHeight);

                        // Asks for one banner express ad of the computed size, with deep links
                        // allowed.
                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId("YOUR_AD_CODE_ID") //广告位id
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                                .setAdCount(1)
                                .build();
                        //请求广告，结果在NativeExpressAdListener中回调
                        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                MLog.i("CommentAdViewHolder", "加载广告失败：code=" + code + ",message=" + message);
                                onAdCallback.onLoadError();
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                MLog.i("CommentAdViewHolder", "加载广告成功：ads=" + ads);
                                // An empty ad list is handled as a load error, so ads.get(0) below
                                // is reached only when at least one ad exists.
                                if (ads.isEmpty()) {
                                    onAdCallback.onLoadError();
                                    return;
                                }
                                //在获取到广告后展示
                                activityBase.runOnUiThread(() -> {
                                    TTNativeExpressAd ad = ads.get(0);
                                    onAdCallback.onAdCallback(ad);
                                    // Ties the ad's lifetime to the host activity: the ad is
                                    // destroyed when the activity reaches ON_DESTROY.
                                    activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                                        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                        public void onDestroy() {
                                            ad.destroy();
                                        }
                                    });
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

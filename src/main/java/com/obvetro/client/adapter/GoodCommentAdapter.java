/*
 * Renders a list of comment models as rows inside a host activity and hands liking, replying,
 * reporting and profile or thread navigation back to that activity. getView reuses the holder
 * stored in the row's tag, and bindViewHolder repaints the row for the current mode string before
 * choosing between an empty-state placeholder row and a full comment row. A full row shows the
 * author, like count and comment text, merges the supplied replies into one clickable styled text,
 * and shows a footer text only on the last item. Whether the host is a GoodCommentActivity or a
 * CommentDetailActivity decides which extras are sent, which calls are made and which controls
 * appear.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CommentDetailActivity;
import com.obvetro.client.activity.GoodCommentActivity;
import com.obvetro.client.activity.Report;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodCommentAdapter extends BaseAdapter {
    /**
     * The caller's list itself is stored, not a copy, so getCount and getView always read its
     * current contents; it must be non-null.
     */
    private List<GoodCommentModel> listItem;
    private ActivityBase activityBase;
    /**
     * Title for the banner title row of the placeholder row and of the first row; it is null until
     * setArtTitle is called, and setText with null shows empty text.
     */
    private String artTitle;


    public void setArtTitle(String artTitle) {
        this.artTitle = artTitle;
    }

    public GoodCommentAdapter(ActivityBase activityBase, List<GoodCommentModel> listItem) {
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int i) {
        return listItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GoodCommentViewHolder viewHolder;
        if (view == null) {
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the list; the holder goes into the tag so a recycled view skips the view lookups.
            view = LayoutInflater.from(activityBase).inflate(R.layout.item_good_comment, null);
            viewHolder = new GoodCommentViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GoodCommentViewHolder) view.getTag();
        }

        // Every call rebinds all row state, because a recycled view still carries the previous
        // model's visibility, colors and listeners.
        viewHolder.bindViewHolder(listItem.get(position));

        return view;
    }

    /**
     * Holds one row's looked-up child views and the model it currently shows; a holder lives as
     * long as its row view and is rebound as the list scrolls.
     */
    private class GoodCommentViewHolder {
        private RelativeLayout layoutBanner;
        private TextView tvBanner;
        private ImageView ivPhoto;
        private TextView tvUsername;
        private TextView tvLikeCount;
        private ImageView ivLike;
        private TextView tvComment;
        private TextView tvToComment;
        private TextView tvReply;
        private TextView tvTime;
        private View vDivider;
        private TextView tvDescription;
        private LinearLayout layoutContainer;
        private ImageView ivBanner;
        private LinearLayout layoutLike;
        private TextView tvBannerTitle;
        private View vBannerDivider;
        private AppCompatImageView ivVerifyIcon;
        /**
         * Last model passed to bindViewHolder; the delayed like callback compares against it to
         * tell whether the row has since been recycled for another item.
         */
        private GoodCommentModel boundModel;


        public GoodCommentViewHolder(View convertView) {
            // A lookup failure is only printed and leaves later fields null, so the next bind
            // throws into bindViewHolder's own catch.
            try {
                layoutBanner = convertView.findViewById(R.id.layout_banner);
                tvBanner = convertView.findViewById(R.id.tv_banner);
                ivPhoto = convertView.findViewById(R.id.iv_photo);
                tvUsername = convertView.findViewById(R.id.tv_username);
                tvLikeCount = convertView.findViewById(R.id.tv_like_count);
                ivLike = convertView.findViewById(R.id.iv_like);
                tvComment = convertView.findViewById(R.id.tv_tab_comment);
                tvToComment = convertView.findViewById(R.id.tv_to_comment);
                tvReply = convertView.findViewById(R.id.tv_reply);
                tvTime = convertView.findViewById(R.id.tv_time);
                vDivider = convertView.findViewById(R.id.v_divider);
                tvDescription = convertView.findViewById(R.id.tv_description);
                layoutContainer = convertView.findViewById(R.id.layout_container);
                ivBanner = convertView.findViewById(R.id.iv_banner);
                layoutLike = convertView.findViewById(R.id.layout_like);
                tvBannerTitle =convertView.findViewById(R.id.tv_banner_title);
                vBannerDivider = convertView.findViewById(R.id.v_banner_divider);
                ivVerifyIcon = convertView.findViewById(R.id.iv_verify_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void bindViewHolder(GoodCommentModel goodCommentModel) {
            try {
                // Recorded before anything else can throw, so the delayed like callback sees the
                // newest model even if the rest of binding fails.
                boundModel = goodCommentModel;
                //夜间模式
                setResourceByIsNightMode();
                // Placeholder branch: hides the banner and comment block, shows only the title,
                // its divider and a disabled empty-state text, then returns early so no listeners
                // or comment content are bound.
                if (goodCommentModel.isFake()) {
                    layoutBanner.setVisibility(View.GONE);
                    tvDescription.setText("暂无馆友发表精彩点评");
                    tvDescription.setEnabled(false);
                    tvDescription.setVisibility(View.VISIBLE);

                    tvBannerTitle.setText(artTitle);
                    tvBannerTitle.setVisibility(View.VISIBLE);
                    vDivider.setVisibility(View.GONE);
                    vBannerDivider.setVisibility(View.VISIBLE);

                    layoutContainer.setVisibility(View.GONE);

                    // Uses the same "0" test as setResourceByIsNightMode to pick between two grays
                    // for the disabled text.
                    if (activityBase.IsNightMode.equals("0"))
                        tvDescription.setTextColor(0xFF8E8E93);
                    else
                        tvDescription.setTextColor(0xFF4A4A4A);


                    return;
                }

                // Footer text: when all comments are loaded it is a disabled gray end-of-list
                // note, otherwise an enabled blue prompt to pull up for more; whether it shows is
                // decided further down by isLast.
                if (goodCommentModel.isAll()) {
                    tvDescription.setText("已显示全部精彩点评");
                    tvDescription.setEnabled(false);

                    if (activityBase.IsNightMode.equals("0"))
                        tvDescription.setTextColor(0xFF8E8E93);
                    else
                        tvDescription.setTextColor(0xFF4A4A4A);

                } else {
                    tvDescription.setText("上拉加载更多精彩点评");
                    tvDescription.setTextColor(0xFF4A90E2);
                    tvDescription.setEnabled(true);

                }

                // Must be made visible again because a recycled row may last have shown a
                // placeholder, which hides this container.
                layoutContainer.setVisibility(View.VISIBLE);

                // A long press opens a prompt whose confirm button starts Report with the article
                // id from whichever of the two host types is active; for any other host the intent
                // carries no artID.
                layoutContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PromptDialog promptDialog = new PromptDialog(activityBase, new OnPromptDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                Intent intent = new Intent();
                                intent.setClass(activityBase, Report.class);
                                if (activityBase instanceof GoodCommentActivity) {
                                    intent.putExtra("artID", ((GoodCommentActivity) activityBase).getArtID());
                                } else if (activityBase instanceof CommentDetailActivity) {
                                    intent.putExtra("artID", ((CommentDetailActivity) activityBase).getArtID());
                                }

                                activityBase.startActivity(intent);
                            }

                            @Override
                            public void onPop1Click() {

                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });

                        // Unlike the equality tests elsewhere, this one allows a null mode string;
                        // "1" gives the gray cancel text, anything else black.
                        if (activityBase.IsNightMode != null && activityBase.IsNightMode.equals("1")) {
                            promptDialog.setCancelText("取消").setTextColor(Color.parseColor("#666666"));
                        } else {
                            promptDialog.setCancelText("取消").setTextColor(Color.parseColor("#000000"));
                        }
                        promptDialog.setConfirmText("举报").setTextColor(Color.parseColor("#007AFF"));
                        promptDialog.show();
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });

                // The title text is always set, but the title and its divider show only for the
                // first item inside GoodCommentActivity; the banner layout stays hidden in every
                // full row.
                tvBannerTitle.setText(artTitle);
                vDivider.setVisibility(View.VISIBLE);
                layoutBanner.setVisibility(View.GONE);
                if (goodCommentModel.isFirst() && activityBase instanceof GoodCommentActivity) {
                    tvBannerTitle.setVisibility(View.VISIBLE);
                    vBannerDivider.setVisibility(View.VISIBLE);
                } else {
                    tvBannerTitle.setVisibility(View.GONE);
                    vBannerDivider.setVisibility(View.GONE);
                }

                // Only the last row shows the footer text chosen above.
                tvDescription.setVisibility(goodCommentModel.isLast() ? View.VISIBLE : View.GONE);
                // Selection drives the like icon's look; once liked, the like area is disabled so
                // it cannot be pressed again.
                ivLike.setSelected(goodCommentModel.isLike());
                layoutLike.setEnabled(!goodCommentModel.isLike());

                // Corner radius is half of 36dp in pixels; for example, if dip2px returns 108, the
                // radius is 54.
                ImageLoader.getInstance().displayImage(goodCommentModel.getUserPhoto(), ivPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase, 36) / 2));
                tvUsername.setText(goodCommentModel.getUserName());
                // Appends a VIP icon span after the name, built from the VIP flag, the level and
                // the mode string.
                tvUsername.append(ImageUtil.getVIPIconSpannableString(goodCommentModel.getIsVIP(), goodCommentModel.getVipLevel(), activityBase.IsNightMode));
                //点赞数
                tvLikeCount.setText(Integer.toString(goodCommentModel.getUpNum()));
                ivLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The like area is disabled at once to block repeat taps, then after 1000
                        // ms it is re-enabled only if the model is still not liked.
                        layoutLike.setEnabled(false);
                        ivLike.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Because rows are recycled, this check stops a callback from an
                                // earlier item from changing a row that now shows a different
                                // model.
                                if (boundModel == goodCommentModel) {
                                    layoutLike.setEnabled(!goodCommentModel.isLike());
                                }
                            }
                        },1000);

                        // GoodCommentActivity receives the tapped model, while
                        // CommentDetailActivity's like takes no argument; other hosts get no like
                        // call.
                        if (activityBase instanceof GoodCommentActivity) {
                            ((GoodCommentActivity) activityBase).like(goodCommentModel);
                        } else if (activityBase instanceof CommentDetailActivity) {
                            ((CommentDetailActivity) activityBase).like();
                        }
                    }
                });

                // The reply button is hidden in CommentDetailActivity; elsewhere a tap passes the
                // model to GoodCommentActivity.reply and does nothing for any other host type.
                if (activityBase instanceof CommentDetailActivity) {
                    tvReply.setVisibility(View.GONE);
                } else {
                    tvReply.setVisibility(View.VISIBLE);
                }
                tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String targetCommentID = goodCommentModel.getCommentID();
                        String targetUserName = goodCommentModel.getUserName();
                        if (!TextUtils.isEmpty(goodCommentModel.getCommentID())) {
                            targetCommentID = goodCommentModel.getCommentID();
                        }
                        if (!TextUtils.isEmpty(goodCommentModel.getUserName())) {
                            targetUserName = goodCommentModel.getUserName();
                        }

                        if (activityBase instanceof GoodCommentActivity) {
                            ((GoodCommentActivity) activityBase).reply(goodCommentModel);
                        }
                    }
                });

                tvComment.setText(goodCommentModel.getComment());

                // Replies are joined into one text of name-then-comment entries, each name a green
                // clickable span that opens that replier's profile; a reply with an empty comment
                // is skipped entirely.
                if (goodCommentModel.getSubCommentItem().size() > 0) {
                    tvToComment.setVisibility(View.VISIBLE);
                    SpannableStringBuilder ssb = new SpannableStringBuilder();

                    for (int i = 0; i < goodCommentModel.getSubCommentItem().size(); i++) {
                        GoodCommentModel subCommentModel = goodCommentModel.getSubCommentItem().get(i);

                        if (!TextUtils.isEmpty(subCommentModel.getComment())) {
                            // Copied to a final local for each reply so every name span opens its
                            // own user rather than the last one in the loop.
                            final String uID = subCommentModel.getUserID();
                            SpannableStringBuilder ssbUsername = new SpannableStringBuilder();
                            ssbUsername.append(subCommentModel.getUserName());
                            ssbUsername.append(ImageUtil.getVIPIconSpannableString(subCommentModel.getIsVIP(), subCommentModel.getVipLevel(), activityBase.IsNightMode));
                            ssbUsername.append("：");
                            // The blank-line separator goes before each shown reply after the
                            // first, so none follows the last shown reply.
                            if (ssb.length() > 0) {
                                ssb.append("\n\n");
                            }
                            ssb.append(TextColorSpan.getTextSpan(ssbUsername, 0xFF0DAD51, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    goToUserData(uID);
                                }
                            }));
                            ssb.append(subCommentModel.getComment());
                        }
                    }

                    // The view-all link appears only when exactly three replies are supplied and
                    // the total count is larger; for example, with three items and a count of 12,
                    // the link text contains 12 and an arrow icon follows it.
                    if (goodCommentModel.getSubCommentItem().size() == 3 && goodCommentModel.getSubCommentCount() > 3) {
                        ssb.append("\n\n");
                        ssb.append(TextColorSpan.getTextSpan("查看全部" + goodCommentModel.getSubCommentCount() + "条回复 ", 0xFF8B919B, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With no connection, a tip is shown for 3000 and nothing opens.
                                try {
                                    //网络异常判断
                                    if (!NetworkManager.isConnection()) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        return;
                                    }

                                    // Opens the full thread with the article id and title from the
                                    // current host plus the whole parent model as an Intent extra.
                                    Intent intent = new Intent(activityBase, CommentDetailActivity.class);
                                    if (activityBase instanceof GoodCommentActivity) {
                                        intent.putExtra("artid", ((GoodCommentActivity) activityBase).getArtID());
                                        intent.putExtra("title", ((GoodCommentActivity) activityBase).getArtTitle());
                                    } else if (activityBase instanceof CommentDetailActivity) {
                                        intent.putExtra("artid", ((CommentDetailActivity) activityBase).getArtID());
                                        intent.putExtra("title", ((CommentDetailActivity) activityBase).getArtTitle());
                                    }
                                    intent.putExtra("model", goodCommentModel);
                                    activityBase.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }));
                        // The icon is a square as tall as the text size in pixels, so it lines up
                        // with the link text.
                        int imageSize = (int) tvToComment.getTextSize();
                        ssb.append(VerticalImageSpan.getImageSpan(R.drawable.icon_to_more_sub_comment, new Rect(0, 0, imageSize, imageSize)));
                    }

                    tvToComment.setText(ssb);
                    // LinkMovementMethod routes taps to the clickable spans; without it the name
                    // and view-all spans would not react.
                    tvToComment.setMovementMethod(new LinkMovementMethod());
                } else {
                    // Hidden when there are no replies, which also clears a recycled row's old
                    // reply block from view.
                    tvToComment.setVisibility(View.GONE);
                }

                tvTime.setText(CommClass.GetShowTime(goodCommentModel.getCommentTime()));

                // Both the avatar and the name open the author's profile through goToUserData.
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

                // The verify icon shows when either the profession flag or the interest flag
                // equals 1; any other values hide it.
                if (goodCommentModel.getIsProfessionVerify() == 1 || goodCommentModel.getIsInterestVerify() == 1) {
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                } else {
                    ivVerifyIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception during binding is printed and the remaining steps are skipped, so
                // the row keeps whatever was set before the failure.
                e.printStackTrace();
            }
        }

        /**
         * Every bind resets all colors, drawables and backgrounds, because a recycled row may have
         * been painted under the other mode; "0" gets fixed color values, and any other value
         * mostly gets color resources.
         */
        void setResourceByIsNightMode() {
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    tvUsername.setTextColor(0xFF0DAD51);
                    tvLikeCount.setTextColor(0xFF8E8E93);
                    tvComment.setTextColor(0xFF161A24);
                    tvToComment.setTextColor(0xFF000000);
                    tvReply.setTextColor(0xFF8E8E93);
                    ivLike.setImageResource(R.drawable.selector_like_it);
                    tvToComment.setBackgroundColor(0xFFF9F9F9);
                    tvTime.setTextColor(0xFF8E8E93);
                    tvBanner.setTextColor(0xFF4A4A4A);
                    ivBanner.setImageResource(R.drawable.icon_bluebackground);
                    vDivider.setBackgroundColor(0xFFD8D8D8);
                    tvBannerTitle.setTextColor(0xFF161A24);
                    vBannerDivider.setBackgroundColor(0xFFD8D8D8);
                    tvReply.setBackgroundResource(R.drawable.shape_reply_article_comment);
                    layoutContainer.setBackgroundColor(0xFFFFFFFF);
                } else {
                    tvUsername.setTextColor(0xFF0DAD51);
                    tvLikeCount.setTextColor(0xFF666666);
                    tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvToComment.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvReply.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    ivLike.setImageResource(R.drawable.selector_like_it_1);
                    tvToComment.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_3_night));
                    tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvBanner.setTextColor(0xFF8E8E93);
                    ivBanner.setImageResource(R.drawable.icon_bluebackground_night);
                    vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                    tvBannerTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    vBannerDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_1_night));
                    tvReply.setBackgroundResource(R.drawable.shape_reply_article_comment_1);
                    layoutContainer.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Checks connectivity first and shows a tip for 3000 instead of navigating when offline;
         * otherwise starts UserHomePageActivity with the given id as the userID extra, passed as
         * it is even when null or empty.
         */
        public void goToUserData(String userIDA) {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("userID", userIDA);
            intent.setClass(activityBase, UserHomePageActivity.class);

            activityBase.startActivity(intent);
        }
    }
}

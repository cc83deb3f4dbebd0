/*
 * Feeds a RecyclerView with a list of EssayCacheModel entries followed by one footer row, so the
 * item count is always the list size plus one. Each row holder looks up its child views once when
 * it is built. On every bind it rewrites the row's visible state for that position, because a
 * recycled row keeps whatever its last bind left: time, folded text, images, permission and upload
 * markers, counters, selection mark and day or night colors. Row and text clicks go to
 * OnItemClickListener, long presses to OnItemLongClickListener, forward, comment and praise to
 * EssayClickListener, and the delete icon to OnDeleteClickListener; each is skipped while unset.
 * Image taps start a viewer activity directly, and the caller must notify the adapter after
 * changing the list or calling setEdit.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemLongClickListener;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.wulee.selectabletext.SelectableTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的随笔
 */
public class MyEssayAdapter extends RecyclerView.Adapter {

    /**
     * Host activity; it supplies the inflater and resources, starts the image activities, and its
     * IsNightMode string picks day styling when it equals "0" and night styling otherwise.
     */
    private ActivityBase activityBase;
    /**
     * Held by reference as passed in, so rows 0 to size-1 read whatever the caller's list holds at
     * bind time.
     */
    private List<EssayCacheModel> listItem;
    private EssayClickListener essayClickListener;
    /**
     * Read by FooterViewHolder on each bind; changing it only shows after a rebind, which
     * setFooterViewVisible triggers.
     */
    private boolean footerViewVisible;
    /**
     * When true each essay row shows its selector icon; setEdit stores it without notifying, so
     * rows update only on their next bind.
     */
    private boolean edit;
    private boolean isMine;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public void setEssayClickListener(EssayClickListener essayClickListener) {
        this.essayClickListener = essayClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 控制footView的可视状态
     *
     * @param visible true 显示 false 隐藏
     */
    public void setFooterViewVisible(boolean visible) {
        // Either way the whole adapter is refreshed, so the footer row rebinds and picks up the
        // new flag.
        this.footerViewVisible = visible;
        if (visible) {
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * isMine is stored but the bind code reads only activityBase, listItem and the listener and
     * flag fields.
     */
    public MyEssayAdapter(ActivityBase context, List<EssayCacheModel> list, boolean isMine) {
        this.activityBase = context;
        this.listItem = list;
        this.isMine = isMine;
    }

    @Override
    public int getItemCount() {
        // For example, three essays give four rows: positions 0 to 2 are essays and position 3 is
        // the footer.
        return listItem.size() + 1; //应该加载数量+1
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot just past the list is the footer (type 5); every other position takes the
        // base adapter's default type 0, which onCreateViewHolder maps to an essay row.
        if (position == listItem.size()) {
            return 5;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 0 or 5, so one of the two cases always sets the holder.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case 0:
                // Inflated with no parent, so the layout root's own layout_ attributes are not
                // applied against the RecyclerView.
                view = activityBase.getLayoutInflater().inflate(
                        R.layout.item_essay_list, null);
                holder = new MyViewHolder(view);
                break;
            case 5:
                view = activityBase.getLayoutInflater().inflate(R.layout.footer, null);
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * The cast holds because both holder kinds this adapter creates extend the inner abstract
     * ViewHolder, which does the real binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).onBindViewHolder(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an essay's id changes whenever rows before it are added or
        // removed.
        return position;
    }

    /**
     * The base constructor calls onCreateViewHolder before the subclass's field initializers run;
     * MyViewHolder's view fields have no initializers, so the lookups stay assigned, and adding
     * one such as "= null" would erase them.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            onCreateViewHolder(itemView);
        }

        abstract void onCreateViewHolder(View itemView);

        abstract void onBindViewHolder(int position);
    }

    class FooterViewHolder extends ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onCreateViewHolder(View itemView) {
        }

        @Override
        void onBindViewHolder(int position) {
            // INVISIBLE rather than GONE keeps the footer's space in the layout while hiding its
            // content.
            if (footerViewVisible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private class MyViewHolder extends ViewHolder {

        /**
         * Every field below is filled once by onCreateViewHolder from item_essay_list and reused
         * on each bind.
         */
        private View container;
        private LinearLayout llContent;
        private TextView tvTime;
        private View vDivider1;
        private SelectableTextView tvContent;
        private ImageView ivRetract;
        private TextView tvStatus;
        private EssayListMultiImageView mivImgList;
        private TextView tvFrom;
        private View vDivider2;
        private LinearLayout llForward;
        private ImageView ivForward;
        private TextView tvForward;
        private LinearLayout llComment;
        private ImageView ivComment;
        private TextView tvComment;
        private LinearLayout llPraise;
        private ImageView ivPraise;
        private TextView tvPraise;
        private LinearLayout llOperate;
        private ImageView ivDelete;
        private TextView tvDay;
        private RelativeLayout rlData;
        private ImageView ivSelector;
        private TextView tvPermission;
        private ImageView ivUploadStatus;
        private RelativeLayout rlRetract;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onCreateViewHolder(View itemView) {
            // container keeps the root view.
            container = itemView;
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            vDivider1 = itemView.findViewById(R.id.v_divider_1);
            tvContent = (SelectableTextView) itemView.findViewById(R.id.tv_content);
            ivRetract = (ImageView) itemView.findViewById(R.id.iv_retract);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            mivImgList = (EssayListMultiImageView) itemView.findViewById(R.id.miv_img_list);
            tvFrom = (TextView) itemView.findViewById(R.id.tv_from);
            vDivider2 = itemView.findViewById(R.id.v_divider_2);
            llForward = (LinearLayout) itemView.findViewById(R.id.ll_forward);
            ivForward = (ImageView) itemView.findViewById(R.id.iv_forward);
            tvForward = (TextView) itemView.findViewById(R.id.tv_forward);
            llComment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            ivComment = (ImageView) itemView.findViewById(R.id.iv_comment);
            tvComment = (TextView) itemView.findViewById(R.id.tv_tab_comment);
            llPraise = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            ivPraise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tvPraise = (TextView) itemView.findViewById(R.id.tv_praise);
            tvPermission = (TextView) itemView.findViewById(R.id.tv_permission);
            ivUploadStatus = (ImageView) itemView.findViewById(R.id.iv_upload_status);
            rlData = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            rlRetract = (RelativeLayout) itemView.findViewById(R.id.rl_retract);
            ivSelector = (ImageView) itemView.findViewById(R.id.iv_selector);
            llOperate = (LinearLayout) itemView.findViewById(R.id.ll_operate);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tvDay = (TextView) itemView.findViewById(R.id.tv_day);
        }

        @Override
        void onBindViewHolder(int pos) {
            try {
                // Made visible again on each bind, since a recycled view may arrive in any state.
                itemView.setVisibility(View.VISIBLE);
                // The lambdas capture pos from this bind, so a tap reports the position the row
                // had when it was last bound.
                itemView.setOnClickListener(view -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, pos);
                    }
                });
                tvContent.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, pos);
                    }
                });
                // Text selection is switched off when the host is MyLibraryActivity and on for
                // every other host.
                tvContent.setSelectable(!(activityBase instanceof MyLibraryActivity));
                // Long presses ask getAdapterPosition at press time; with no listener both
                // handlers are cleared so a recycled row cannot fire one set earlier.
                if (onItemLongClickListener != null) {//长按事件
                    itemView.setOnLongClickListener(v -> {
                        onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
                        return true;
                    });
                    tvContent.setOnLongClickListener(v -> {
                        onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
                        return true;
                    });
                } else {
                    itemView.setOnLongClickListener(null);
                    tvContent.setOnLongClickListener(null);
                }
                EssayCacheModel essayCacheModel = listItem.get(pos);
                // The day text and the time line both come from getEssayTime, a millisecond
                // timestamp.
                tvDay.setText(CommClass.sdf_dd.format(essayCacheModel.getEssayTime()));
                rlData.setVisibility(View.VISIBLE);
                // Only the year of the essay and of the current clock are compared: an essay from
                // this year uses sdf_mm_hh_mm, one from any other year uses sdf_mm_yy_hh_mm.
                Calendar mCalendar1 = Calendar.getInstance();
                mCalendar1.setTimeInMillis(essayCacheModel.getEssayTime());
                Calendar mCalendarDay = Calendar.getInstance();
                int year1 = mCalendar1.get(Calendar.YEAR);
                int year2 = mCalendarDay.get(Calendar.YEAR);
                if (year1 == year2) {
                    tvTime.setText(CommClass.sdf_mm_hh_mm.format(new Date(essayCacheModel.getEssayTime())));
                } else {
                    tvTime.setText(CommClass.sdf_mm_yy_hh_mm.format(new Date(essayCacheModel.getEssayTime())));
                }
                // Reset before the branches so a recycled row does not keep the last row's
                // unfolded icon state.
                ivRetract.setSelected(false);
                // A value of 1 hides the text and the images and shows the status line instead.
                if (essayCacheModel.getIsSourceDeleted() == 1) {
                    //随笔已被删除
                    tvContent.setVisibility(View.GONE);
                    // The fold control is hidden too, since there is no text to fold.
                    mivImgList.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                    rlRetract.setVisibility(View.GONE);
                } else {
                    // Shown by default here; the content and image checks below may hide them
                    // again.
                    tvContent.setVisibility(View.VISIBLE);
                    mivImgList.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);
                    // Null or empty content hides the text view and the fold control.
                    if (!TextUtils.isEmpty(essayCacheModel.getContent())) {
                        tvContent.setVisibility(View.VISIBLE);
                        // 获取内容宽度
                        int screenWith = activityBase.getResources().getDisplayMetrics().widthPixels;
                        // Width used to count lines: with a 1080 px screen and a 15 dp margin of
                        // 45 px, the content width is 1080 − 90 = 990 px.
                        int horizontalPadding = DensityUtil.dip2px(activityBase, 15) * 2;
                        int screenContentWidth = screenWith - horizontalPadding;
                        // The line count comes from StringUtil.getTextLines at that width, before
                        // the text is set on the view.
                        int lines = StringUtil.getTextLines(essayCacheModel.getContent(), tvContent, screenContentWidth);
                        // Fold state lives on the model, so an expanded essay stays expanded after
                        // its row is recycled and rebound.
                        if (essayCacheModel.isUnfold()) {
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            tvContent.setMaxLines(3);
                        }
                        tvContent.setEllipsize(TextUtils.TruncateAt.END);
                        ivRetract.setSelected(essayCacheModel.isUnfold());
                        // The toggle appears only when the text needs more than three lines; for
                        // example, five lines folded show three with an ellipsis, and a three-line
                        // text gets no toggle.
                        if (lines > 3) {
                            rlRetract.setVisibility(View.VISIBLE);
                            rlRetract.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Flips the model flag and the icon together and applies the
                                    // matching limit at once, without a rebind.
                                    essayCacheModel.setUnfold(!essayCacheModel.isUnfold());
                                    ivRetract.setSelected(!ivRetract.isSelected());
                                    if (ivRetract.isSelected()) {
                                        tvContent.setMaxLines(Integer.MAX_VALUE);
                                    } else {
                                        tvContent.setMaxLines(3);
                                    }
                                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                                }
                            });
                        } else {
                            rlRetract.setVisibility(View.GONE);
                        }
                        // Set after the line limits; the content is HTML-decoded first, then
                        // passed through FaceConversionUtil with tvContent.
                        tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(activityBase,
                                StringUtil.htmlDecode(essayCacheModel.getContent()), tvContent));
                    } else {
                        tvContent.setVisibility(View.GONE);
                        rlRetract.setVisibility(View.GONE);
                    }
                }

                // 有图片时
                if (essayCacheModel.getIsSourceDeleted() != 1 && !CommClass.isEmptyList(essayCacheModel.getImage())) {
                    // Images show only for an essay not marked 1 by getIsSourceDeleted that has a
                    // non-empty image list; otherwise the grid is hidden.
                    mivImgList.setVisibility(View.VISIBLE);
                    mivImgList.setList(essayCacheModel.getImage());
                    // position is the index of the tapped image within the grid.
                    mivImgList.setOnItemClickListener((view, position) -> {
                        try {
                            // For essay ID -66666666 an image tap opens BrowserActivity with
                            // frompage "mine" instead of the photo viewer.
                            if (essayCacheModel.getEssayID() == -66666666) {
                                Intent intent = new Intent();
                                intent.setClass(activityBase, BrowserActivity.class);
                                intent.putExtra("frompage", "mine");
                                activityBase.startActivity(intent);
                            } else {
                                // Builds one PhotoModel per non-null image, with the middle-size
                                // URL as the image path and the big-image URL for full view, then
                                // passes the list and the tapped index on.
                                ArrayList<PhotoModel> photos = new ArrayList<>();
                                for (EssayImageModel imageModel : essayCacheModel.getImage()) {
                                    if (imageModel != null) {
                                        PhotoModel temp = new PhotoModel();
                                        temp.setChecked(true);
                                        temp.setImagePath(imageModel.getMiddleImage().getUrl());
                                        temp.setBigImageUrl(imageModel.getBigImage().getUrl());
                                        temp.setOriginal("1");
                                        photos.add(temp);
                                    }
                                }
                                // Built with the application context but started from the host
                                // activity.
                                Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                intent.putExtra("currImagePath", photos.get(position).getImagePath());
                                // The index goes into the extra as a string, for example "2", not
                                // an int.
                                intent.putExtra("currImagePosition", position + "");
                                intent.putExtra("photos", photos);
                                intent.putExtra("page", "essay");
                                activityBase.startActivity(intent);
                            }
                        } catch (Exception ex) {
                            // Any failure while building or starting the viewer is only printed,
                            // so the tap does nothing.
                            ex.printStackTrace();
                        }
                    });
                } else {
                    mivImgList.setVisibility(View.GONE);
                }

                // Essay ID -66666666 gets a help image in place of the permission text, no upload
                // icon, disabled forward, comment and praise areas, and a visible delete icon.
                if (essayCacheModel.getEssayID() == -66666666) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    // The image variant follows night mode, inside a 48 × 15 dp box.
                    builder.append(VerticalImageSpan.getImageSpan((activityBase.IsNightMode.equals("0") ? R.drawable.ic_article_help : R.drawable.ic_article_help_1),
                            new Rect(0, 0, DensityUtil.dip2px(activityBase, 48), DensityUtil.dip2px(activityBase, 15))));
                    tvPermission.setText(builder);
                    tvPermission.setVisibility(View.VISIBLE);
                    ivUploadStatus.setVisibility(View.GONE);
                    llForward.setEnabled(false);
                    llComment.setEnabled(false);
                    llPraise.setEnabled(false);
                    ivDelete.setVisibility(View.VISIBLE);
                    ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onDeleteClickListener != null) {
                                // Hands the model and the whole row view to the listener, which
                                // decides what deletion means.
                                onDeleteClickListener.onDeleteClick(essayCacheModel, itemView);
                            }
                        }
                    });
                } else {
                    // Every other essay hides the delete icon and re-enables the three action
                    // areas reset by the special branch.
                    ivDelete.setVisibility(View.GONE);
                    // Any non-zero permission shows "私有"; zero hides the label.
                    if (essayCacheModel.getEssayPermission() != 0) {
                        tvPermission.setText("私有");
                        tvPermission.setVisibility(View.VISIBLE);
                    } else {
                        tvPermission.setVisibility(View.GONE);
                    }
                    // The upload icon shows unless getIsSync is exactly 2.
                    if (essayCacheModel.getIsSync() != 2) {
                        ivUploadStatus.setVisibility(View.VISIBLE);
                    } else {
                        ivUploadStatus.setVisibility(View.GONE);
                    }
                    llForward.setEnabled(true);
                    llComment.setEnabled(true);
                    llPraise.setEnabled(true);
                }
                // The "转自" line appears only when a source user ID is set, and it shows the source
                // user name.
                if (TextUtils.isEmpty(essayCacheModel.getSaverFromUserID())) {
                    tvFrom.setVisibility(View.GONE);
                } else {
                    tvFrom.setVisibility(View.VISIBLE);
                    tvFrom.setText("转自  " + essayCacheModel.getSaverFromUserName());
                }

                // These three listeners report the bound pos and are ignored while no
                // EssayClickListener is set.
                llForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (essayClickListener != null) {
                            essayClickListener.forwardClick(pos);
                        }
                    }
                });

                llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (essayClickListener != null) {
                            essayClickListener.commentClick(pos);
                        }
                    }
                });

                llPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (essayClickListener != null) {
                            essayClickListener.praiseClick(pos);
                        }
                    }
                });

                // A zero count shows the action label; otherwise the count goes through
                // formatNumRounded as a string, for example 1523 becomes "1523" before formatting.
                if (essayCacheModel.getForwardNum() == 0) {
                    tvForward.setText("转发");
                } else {
                    tvForward.setText(StringUtil.formatNumRounded(essayCacheModel.getForwardNum() + ""));
                }
                if (essayCacheModel.getReplyNum() == 0) {
                    tvComment.setText("评论");
                } else {
                    tvComment.setText(StringUtil.formatNumRounded(essayCacheModel.getReplyNum() + ""));
                }
                if (essayCacheModel.getThumbUpNum() == 0) {
                    tvPraise.setText("点赞");
                } else {
                    tvPraise.setText(StringUtil.formatNumRounded(essayCacheModel.getThumbUpNum() + ""));
                }
                // The praised icon is the same in both modes; only the unpraised icon has a night
                // variant.
                if (essayCacheModel.isPraised()) {
                    ivPraise.setImageResource(R.drawable.icon_essay_praised);
                } else {
                    if (activityBase.IsNightMode.equals("0")) {
                        ivPraise.setImageResource(R.drawable.icon_essay_praise);
                    } else {
                        ivPraise.setImageResource(R.drawable.icon_essay_praise_1);
                    }
                }
                // The selector shows only in edit mode, but its selected state is set from the
                // model either way.
                if (edit) {
                    ivSelector.setVisibility(View.VISIBLE);
                } else {
                    ivSelector.setVisibility(View.GONE);
                }
                ivSelector.setSelected(essayCacheModel.isSelected());

                // Day mode uses fixed ARGB colors in code; night mode reads color resources, so
                // both branches must set the same views or a recycled row keeps the other mode's
                // look.
                if (activityBase.IsNightMode.equals("0")) {
                    tvDay.setTextColor(0xff1f1f1f);
                    tvTime.setTextColor(0xff1f1f1f);
                    tvContent.setTextColor(0xff1f1f1f);
                    tvFrom.setTextColor(0xffbfbfbf);
                    tvStatus.setTextColor(0xffbfbfbf);
                    tvComment.setTextColor(0xff929292);
                    tvForward.setTextColor(0xff929292);
                    tvPraise.setTextColor(0xff929292);
                    vDivider1.setBackgroundColor(0xffd8d8d8);
                    vDivider2.setBackgroundColor(0xffd8d8d8);
                    tvPermission.setTextColor(0xff8e8e93);
                    ivRetract.setImageResource(R.drawable.selector_essay_list_retract);
                    ivUploadStatus.setImageResource(R.drawable.upload);
                    ivSelector.setImageResource(R.drawable.selector_recharge);
                    ivForward.setImageResource(R.drawable.icon_essay_forward);
                    ivComment.setImageResource(R.drawable.icon_essay_comment);
                    ivDelete.setImageResource(R.drawable.ic_article_close);
                } else {
                    // Night colors and drawables come from resources with the _1 icon variants.
                    tvDay.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvStatus.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvForward.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvPraise.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    vDivider1.setBackgroundResource(R.color.line_night);
                    vDivider2.setBackgroundResource(R.color.line_night);
                    tvPermission.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    ivRetract.setImageResource(R.drawable.selector_essay_list_retract_1);
                    ivUploadStatus.setImageResource(R.drawable.upload_1);
                    ivSelector.setImageResource(R.drawable.selector_recharge_1);
                    ivForward.setImageResource(R.drawable.icon_essay_forward_1);
                    ivComment.setImageResource(R.drawable.icon_essay_comment_1);
                    ivDelete.setImageResource(R.drawable.ic_article_close_1);
                }
            } catch (Exception ex) {
                // A failure anywhere in the bind is only printed, leaving the row partly updated
                // from this bind and partly from the last.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each callback gets the row position from the most recent bind of the row that was tapped.
     */
    public interface EssayClickListener {
        void forwardClick(int position);

        void commentClick(int position);

        void praiseClick(int position);
    }

    /**
     * Receives the model itself rather than a position, along with the row's view.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(EssayCacheModel essayCacheModel, View itemView);
    }
}

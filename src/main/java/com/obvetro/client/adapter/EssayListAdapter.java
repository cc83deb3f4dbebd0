/*
 * Binds a list of essay cache models to list rows: getView inflates or reuses a row, and the inner
 * holder finds its child views once and then, on each bind, resets every visibility, text,
 * listener and color from the item at that position, because a reused row keeps whatever the
 * previous item set. A row whose essay ID is -888888888 collapses to zero height and shows only
 * the empty-list text. Long content is first laid out with no line limit, then cut to five lines
 * on the next pre-draw pass, with a toggle to expand it. The edit flag swaps the action bar for a
 * selection box, and isMine changes how zero counts appear.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.emoji.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 说说列表适配器
 */
public class EssayListAdapter extends BaseAdapter {
    /**
     * Supplies the inflater context, the night-mode flag read on every bind, the root layout whose
     * view-tree observer drives the line-count check, and startActivity for the photo viewer.
     */
    ActivityBase activityBase;
    /**
     * Kept as the caller's own list reference; getCount and getItem read it directly, so the
     * caller's changes appear once the list is refreshed.
     */
    private List<EssayCacheModel> listItem;
    /**
     * Set only in the constructor; when true, counts always show as formatted numbers, even when
     * zero, instead of the 转发/评论/点赞 labels.
     */
    private boolean isMine;  // 是否为自己的 (用于动作判断)
    private boolean edit;

    /**
     * Read on each bind, so rows already on screen change only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public EssayListAdapter(ActivityBase ab, List<EssayCacheModel> listItem, boolean isMine) {
        this.activityBase = ab;
        this.listItem = listItem;
        this.isMine = isMine;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when items ahead of it are
        // inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Only a null convertView inflates a new row; a recycled row brings back its holder from
        // the tag, and in both cases the holder rebinds it to the item at this position.
        MyViewHolder holder;
        if (convertView == null) {
            // With a null root no list layout params come from the XML, so the bind step sets
            // AbsListView params on the container every time.
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_essay_list, null);
            holder = new MyViewHolder();
            holder.onCreateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        holder.onBindViewHolder(position);
        return convertView;
    }


    /**
     * Holds the child views found once per inflated row; one holder stays in each row's tag for as
     * long as that row is recycled.
     */
    class MyViewHolder {
        private View container;  // 条目根视图
        private LinearLayout llContent;
        private TextView tvTime;    // 时间
        private View vDivider1; // 分割线1
        ImageView ivRetract;    // 收缩按钮
        TextView tvContent; // 内容
        private TextView tvStatus;  // 状态
        private EssayListMultiImageView mivImgList; // 图片列表
        private TextView tvFrom;    // 来源
        private View vDivider2; // 分割线2
        private LinearLayout llForward;
        private ImageView ivForward;
        private TextView tvForward;
        private LinearLayout llComment;
        private ImageView ivComment;
        private TextView tvComment;
        private LinearLayout llPraise;
        private ImageView ivPraise;
        private TextView tvPraise;
        private TextView tvPermission;  // 权限

        private ImageView ivUploadStatus; // 上传状态
        private RelativeLayout rlData;  // 数据体
        private TextView tvNoData;  // 空列表
        RelativeLayout rlRetract;
        private LinearLayout llOperate; // 操作区
        private ImageView ivSelector;   // 选中框


        /**
         * Must run before the first onBindViewHolder on this row, since binding dereferences every
         * field found here.
         */
        private void onCreateViewHolder(View v) {
            container = v;
            llContent = v.findViewById(R.id.ll_content);
            tvTime = v.findViewById(R.id.tv_time);
            vDivider1 = v.findViewById(R.id.v_divider_1);
            tvContent = v.findViewById(R.id.tv_content);
            ivRetract = v.findViewById(R.id.iv_retract);
            tvStatus = v.findViewById(R.id.tv_status);
            mivImgList = v.findViewById(R.id.miv_img_list);
            tvFrom = v.findViewById(R.id.tv_from);
            vDivider2 = v.findViewById(R.id.v_divider_2);
            llForward = v.findViewById(R.id.ll_forward);
            ivForward = v.findViewById(R.id.iv_forward);
            tvForward = v.findViewById(R.id.tv_forward);
            llComment = v.findViewById(R.id.ll_comment);
            ivComment = v.findViewById(R.id.iv_comment);
            tvComment = v.findViewById(R.id.tv_tab_comment);
            llPraise = v.findViewById(R.id.ll_praise);
            ivPraise = v.findViewById(R.id.iv_praise);
            tvPraise = v.findViewById(R.id.tv_praise);
            tvPermission = v.findViewById(R.id.tv_permission);
            ivUploadStatus = v.findViewById(R.id.iv_upload_status);
            rlData = v.findViewById(R.id.rl_data);
            tvNoData = v.findViewById(R.id.tv_no_data);
            rlRetract = v.findViewById(R.id.rl_retract);
            ivSelector = v.findViewById(R.id.iv_selector);
            llOperate = v.findViewById(R.id.ll_operate);

        }

        /**
         * Each branch sets the views it touches both ways because the row may have shown another
         * item before; any exception is printed and leaves the row partly bound.
         */
        private void onBindViewHolder(int position) {
            try {

                EssayCacheModel essayCacheModel = listItem.get(position);

                // The marker ID -888888888 turns the row into a placeholder and returns early, so
                // none of the data views below are updated for it.
                if (essayCacheModel.getEssayID() == -888888888) {
                    // 占位项：高度置为0，只显示空列表视图
                    rlData.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    try {
                        // Height 0 collapses the whole row, so the placeholder takes no room in
                        // the list.
                        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        container.setLayoutParams(layoutParams);
                        // Only the string "1" selects night colors here, whereas the theme block
                        // further down treats any value other than "0" as night.
                        if (activityBase.IsNightMode.equals("1")) {
                            tvNoData.setBackgroundResource(R.color.bg_level_1_night);
                            tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        } else {
                            tvNoData.setBackgroundColor(Color.parseColor("#FFFFFF"));
                            tvNoData.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return;
                }


                // Restores wrap-content height, which is needed because this recycled row may have
                // been a zero-height placeholder before.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(layoutParams);

                rlData.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);

                // 设置时间
                tvTime.setText(CommClass.sdf_yy_mm_dd_hh_mm.format(new Date(essayCacheModel.getEssayTime())));

                // 收缩置为false
                ivRetract.setSelected(false);


                // The image block below sets mivImgList visibility again from the image count
                // and this flag.
                if (essayCacheModel.getIsSourceDeleted() == 1) {
                    // 原稿已删除
                    tvContent.setVisibility(View.GONE);
                    // The expand toggle is hidden along with the content, so a recycled row cannot
                    // keep a toggle left over from a longer essay.
                    rlRetract.setVisibility(View.GONE);
                    mivImgList.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    mivImgList.setVisibility(View.VISIBLE);
                    tvStatus.setVisibility(View.GONE);

                    // 设置内容
                    if (!TextUtils.isEmpty(essayCacheModel.getContent())) {
                        tvContent.setVisibility(View.VISIBLE);
                        // 默认为展开
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        // Content starts unlimited so the TextView can measure its full line
                        // count; the listener on the root layout's view tree then runs once,
                        // before the next draw, and posts the five-line check to the content view.
                        activityBase.getRootLayout().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            //当布局绘制完成后，会回调这个函数
                            @Override
                            public boolean onPreDraw() {
                                MLog.i("ViewTreeObserver", "onPreDraw");
                                //防止反复回调这个函数，只让它回调一次，需要在这里移除回调接口，不然会反复回调调用绘制函数，很耗性能
                                activityBase.getRootLayout().getViewTreeObserver().removeOnPreDrawListener(this); //这步，防止反复绘制布局


                                // Posting runs the check after the current pass, once the text set
                                // further down in this bind is in place. Example: content laid out
                                // as 8 lines gives lineCount 8, so it is cut to 5 and the toggle
                                // shows; 5 lines or fewer hide the toggle.
                                tvContent.post(() -> {
                                    int lineCount = tvContent.getLineCount();
                                    // lineCount was read before this call, so it reflects the full
                                    // height from the unlimited setting rather than the five-line
                                    // cap.
                                    tvContent.setMaxLines(5);
                                    if (lineCount > 5) {
                                        rlRetract.setVisibility(View.VISIBLE);
                                        // Each bind of a long essay replaces this listener; the
                                        // toggle's selected state, reset to false earlier in the
                                        // bind, means selected shows all lines and unselected
                                        // shows five.
                                        rlRetract.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                ivRetract.setSelected(!ivRetract.isSelected());
                                                if (ivRetract.isSelected()) {
                                                    tvContent.setMaxLines(Integer.MAX_VALUE);
                                                } else {
                                                    tvContent.setMaxLines(5);
                                                }
                                            }
                                        });


                                    } else {
                                        rlRetract.setVisibility(View.GONE);
                                    }
                                });
                                // Returning false cancels this draw pass; the next pass draws with
                                // the new line limit.
                                return false;

                            }
                        });


                        // Decoding runs before the emoji conversion, so the conversion works on
                        // plain text rather than on HTML entities.
                        tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(activityBase, StringUtil.htmlDecode(essayCacheModel.getContent()), tvContent));

                    } else {
                        // Empty or null content hides the text and its toggle, and no pre-draw
                        // listener is added in that case.
                        tvContent.setVisibility(View.GONE);
                        rlRetract.setVisibility(View.GONE);
                    }


                }

                // 大于0 设置图片
                if (essayCacheModel.getIsSourceDeleted() != 1 && essayCacheModel.getImage().size() > 0) {
                    mivImgList.setVisibility(View.VISIBLE);
                    // getImage() is expected to be non-null; a null list throws at the size check
                    // and is caught by the outer handler, so later views of this row keep their
                    // previous values.
                    mivImgList.setList(essayCacheModel.getImage());
                    // The handler builds the photo list only when an image is tapped, from the
                    // model captured in this bind.
                    mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // Each non-null image becomes a checked PhotoModel that carries
                                // the middle-size URL as its path and the big URL for full view.
                                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                                for (EssayImageModel imageModel : essayCacheModel.getImage()) {
                                    if (imageModel != null) {
                                        PhotoModel p = new PhotoModel();
                                        p.setChecked(true);
                                        p.setImagePath(imageModel.getMiddleImage().getUrl());
                                        p.setBigImageUrl(imageModel.getBigImage().getUrl());
                                        p.setOriginal("1");
                                        photos.add(p);
                                    }
                                }

                                // The viewer receives the tapped index as a string, the path at
                                // that same index, the whole list and a page tag of "essay"; an
                                // index out of range is caught and printed, and no viewer opens.
                                Intent intent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                intent.putExtra("currImagePath", photos.get(position).getImagePath());
                                intent.putExtra("currImagePosition", position + "");
                                intent.putExtra("photos", photos);
                                intent.putExtra("page", "essay");
                                activityBase.startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    mivImgList.setVisibility(View.GONE);
                }

                // 权限
                if (essayCacheModel.getEssayPermission() != 0) {
                    // Any non-zero permission value shows the permission label.
                    tvPermission.setVisibility(View.VISIBLE);
                } else {
                    tvPermission.setVisibility(View.GONE);
                }

                // 上传状态
                if (essayCacheModel.getIsSync() != 2) {
                    // Every sync state except 2 shows the upload-status icon.
                    ivUploadStatus.setVisibility(View.VISIBLE);
                } else {
                    ivUploadStatus.setVisibility(View.GONE);
                }

                // 是否转自
                if (TextUtils.isEmpty(essayCacheModel.getSaverFromUserID())) {
                    // Whether the forwarded-from label shows depends on the source user ID, but
                    // its text uses the source user name.
                    tvFrom.setVisibility(View.GONE);
                } else {
                    tvFrom.setVisibility(View.VISIBLE);
                    tvFrom.setText("转自  " + essayCacheModel.getSaverFromUserName());
                }


                llForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMine) {

                        }
                    }
                });

                llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMine) {

                        }
                    }
                });

                llPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isMine) {

                        }
                    }
                });


                // 转发、评论、点赞数量
                if (isMine) {
                    // For own essays every count goes through formatNumRounded as a string, zero
                    // included.
                    tvForward.setText(StringUtil.formatNumRounded(essayCacheModel.getForwardNum() + ""));
                    tvComment.setText(StringUtil.formatNumRounded(essayCacheModel.getReplyNum() + ""));
                    tvPraise.setText(StringUtil.formatNumRounded(essayCacheModel.getThumbUpNum() + ""));
                } else {

                    // For other people's essays a zero count shows the action label instead: 0
                    // replies shows 评论, while 12 shows the rounded 12.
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

                }


                // 点赞
                if (essayCacheModel.isPraised()) {
                    // The praise icon is set on every bind so a recycled row never keeps the
                    // previous item's praised state.
                    ivPraise.setImageResource(R.drawable.icon_essay_praised);
                } else {
                    ivPraise.setImageResource(R.drawable.icon_essay_praise);
                }

                // 编辑/多选
                if (edit) {
                    // Edit mode swaps the action bar and its divider for the selection box; the
                    // selection icon below is set either way, so it is already correct when edit
                    // mode turns on.
                    ivSelector.setVisibility(View.VISIBLE);
                    llOperate.setVisibility(View.GONE);
                    vDivider2.setVisibility(View.GONE);
                } else {
                    ivSelector.setVisibility(View.GONE);
                    llOperate.setVisibility(View.VISIBLE);
                    vDivider2.setVisibility(View.VISIBLE);
                }
                if (essayCacheModel.isSelected()) {
                    ivSelector.setImageResource(R.drawable.recharge_select);
                } else {
                    ivSelector.setImageResource(R.drawable.recharge_unselect);
                }


                // 设置主题 透明度
                if (activityBase.IsNightMode.equals("0")) {
                    // 日间模式
                    llContent.setBackgroundColor(0xFFFFFFFF);
                    // Day colors are literal ARGB values while night colors come from resources;
                    // only "0" counts as day here.
                    tvTime.setTextColor(0xFF2F272E);
                    tvContent.setTextColor(0xFF000000);
                    tvFrom.setTextColor(0xFF8E8E93);
                    tvStatus.setTextColor(0xFF8E8E93);
                    tvStatus.setBackgroundColor(0xFFEFEFF4);
                    tvComment.setTextColor(0xFF666666);
                    tvForward.setTextColor(0xFF666666);
                    tvPraise.setTextColor(0xFF666666);
                    vDivider1.setBackgroundColor(0xFFD8D8D8);
                    vDivider2.setBackgroundColor(0xFFD8D8D8);
                    tvNoData.setTextColor(0xFF666666);
                    tvNoData.setBackgroundColor(0xffffffff);
                    tvPermission.setTextColor(0xFF8E8E93);

                    // Each mode has its own retract selector drawable, so the image is reassigned
                    // on every bind.
                    ivRetract.setImageResource(R.drawable.selector_essay_list_retract);
                    ivUploadStatus.setAlpha(1.0f);
                    ivSelector.setAlpha(1.0f);

                } else {
                    // 夜间模式
                    llContent.setBackgroundResource(R.color.bg_level_3_night);
                    tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvStatus.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvStatus.setBackgroundColor(0xFF1E1E21);

                    tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvForward.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    tvPraise.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));

                    vDivider1.setBackgroundResource(R.color.line_night);
                    vDivider2.setBackgroundResource(R.color.line_night);

                    tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    tvNoData.setBackgroundResource(R.color.bg_level_1_night);
                    tvPermission.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));

                    ivRetract.setImageResource(R.drawable.selector_essay_list_retract_1);
                    // Night mode dims the upload and selector icons to 40% opacity instead of
                    // swapping their images.
                    ivUploadStatus.setAlpha(0.4f);
                    ivSelector.setAlpha(0.4f);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


}

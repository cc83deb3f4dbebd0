/*
 * Binds search-result essay items into list rows through the quick-adapter base class, which
 * routes each row to convert and then to convertNormal for the single registered view type 0.
 * convertNormal looks up every child view, resets per-row state, then fills the time, highlighted
 * content, images, counters and permission label, and finally applies a day or night palette
 * chosen from the host activity's IsNightMode. Folding of long text is deferred to a one-shot
 * pre-draw listener on the activity's root layout, which measures the real line count after layout
 * before clamping it. Taps open the detail activity or the photo viewer through the shared
 * activityBase. setIsNightMode clears a per-item load flag and resubmits the list so every row is
 * rebound with the current theme.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.EssayDetailActivity;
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
import com.wulee.selectabletext.SelectableTextView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 随手记列表适配器
 */
public class SearchEssayAdapter extends BaseMultiItemQuickAdapter<EssayCacheModel, BaseViewHolder> {

    /**
     * Host activity: the context for starting activities, the owner of the root layout whose view
     * tree is observed, and the source of IsNightMode and colour resources.
     */
    ActivityBase activityBase;
    /**
     * Read only while binding, so a change takes effect on rows once they are rebound; defaults to
     * false.
     */
    private boolean isMine;

    public SearchEssayAdapter(ActivityBase activityBase) {
        // No initial list is given; items are supplied later through the base adapter's data
        // methods such as setNewData.
        super(null);
        // Only type 0 gets a layout here, and convert binds only that type; any other type falls
        // through the switch unbound.
        addItemType(0, R.layout.item_search_essay_list);
        this.activityBase = activityBase;
    }

    public boolean isMine() {
        return isMine;
    }

    public void setIsMine(boolean mine) {
        isMine = mine;
    }

    @Override
    protected void convert(BaseViewHolder helper, final EssayCacheModel item) {
        // Binding errors are printed and swallowed so one bad item does not crash the list.
        try {
            switch (helper.getItemViewType()) {
                case 0:
                    convertNormal(helper, item);
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 随手记列表项
     */
    protected void convertNormal(final BaseViewHolder helper, final EssayCacheModel essayCacheModel) {
        final View item = helper.getConvertView();
        final LinearLayout llContent = item.findViewById(R.id.ll_content);
        final TextView tvTime = item.findViewById(R.id.tv_time);
        final View vDivider1 = item.findViewById(R.id.v_divider_1);
        final SelectableTextView tvContent = item.findViewById(R.id.tv_content);
        final ImageView ivRetract = item.findViewById(R.id.iv_retract);
        final TextView tvStatus = item.findViewById(R.id.tv_status);
        final EssayListMultiImageView mivImgList = item.findViewById(R.id.miv_img_list);
        final TextView tvFrom = item.findViewById(R.id.tv_from);
        final View vDivider2 = item.findViewById(R.id.v_divider_2);
        final LinearLayout llForward = item.findViewById(R.id.ll_forward);
        final ImageView ivForward = item.findViewById(R.id.iv_forward);
        final TextView tvForward = item.findViewById(R.id.tv_forward);
        final LinearLayout llComment = item.findViewById(R.id.ll_comment);
        final ImageView ivComment = item.findViewById(R.id.iv_comment);
        final TextView tvTabComment = item.findViewById(R.id.tv_tab_comment);
        final LinearLayout llPraise = item.findViewById(R.id.ll_praise);
        final ImageView ivPraise = item.findViewById(R.id.iv_praise);
        final TextView tvPraise = item.findViewById(R.id.tv_praise);
        final TextView tvPermission = item.findViewById(R.id.tv_permission);
        final ImageView ivUploadStatus = item.findViewById(R.id.iv_upload_status);
        final RelativeLayout rlData = item.findViewById(R.id.rl_data);
        final TextView tvNoData = item.findViewById(R.id.tv_no_data);
        final RelativeLayout rlRetract = item.findViewById(R.id.rl_retract);
        final ImageView ivSelector = item.findViewById(R.id.iv_selector);
        final LinearLayout llOperate = item.findViewById(R.id.ll_operate);
        final View vContainerBg = item.findViewById(R.id.v_container_bg);
        // The operation bar and second divider are hidden for every search row; nothing later in
        // this method shows them again.
        llOperate.setVisibility(View.GONE);
        vDivider2.setVisibility(View.GONE);

        try {
            // A long press on the text is forwarded to the adapter's item long-click listener,
            // with the position read at press time so it stays correct after items move. With no
            // listener set, any handler left on a recycled row is cleared.
            if (getOnItemLongClickListener() != null) {
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return getOnItemLongClickListener().onItemLongClick(SearchEssayAdapter.this, v, helper.getAdapterPosition());
                    }
                });
            } else {
                tvContent.setOnLongClickListener(null);
            }

            // My own essays get non-selectable text; others' essays can be selected.
            tvContent.setSelectable(!isMine);
            // Rows are recycled, so state that can differ per item is reset here: data visible,
            // no-data text hidden, upload icon hidden and the expand toggle unselected.
            rlData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            ivUploadStatus.setVisibility(View.GONE);
            // 时间
            tvTime.setText(CommClass.sdf_yy_mm_dd_hh_mm.format(new Date(essayCacheModel.getEssayTime())));
            ivRetract.setSelected(false);

            // 内容，原文已删除时显示状态提示
            if (essayCacheModel.getIsSourceDeleted() == 1) {
                tvContent.setVisibility(View.GONE);
                mivImgList.setVisibility(View.GONE);
                rlRetract.setVisibility(View.GONE);
                tvStatus.setVisibility(View.VISIBLE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                // Made visible here, but the image block below hides it again when the item has no
                // images.
                mivImgList.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(essayCacheModel.getContent())) {
                    tvContent.setVisibility(View.VISIBLE);
                    // Lines are unlimited first so the count measured after layout is the full
                    // count, not one capped by a previous item's 5-line limit.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    // The listener sits on the activity root rather than the text view and fires
                    // before the next drawing pass, by which time the new text has been laid out.
                    activityBase.getRootLayout().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            MLog.i("ViewTreeObserver", "onPreDraw");
                            //移除监听，避免多次调用
                            activityBase.getRootLayout().getViewTreeObserver().removeOnPreDrawListener(this);
                            // 超过5行时折叠，并显示展开/收起按钮
                            tvContent.post(() -> {
                                // For example 8 lines: clamped to 5 and the toggle shown; 3 lines:
                                // the 5-line cap changes nothing and the toggle is hidden.
                                int num = tvContent.getLineCount();
                                tvContent.setMaxLines(5);
                                if (num > 5) {
                                    rlRetract.setVisibility(View.VISIBLE);
                                    rlRetract.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Selected means expanded: unlimited lines when
                                            // selected, back to 5 when cleared.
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
                            // Returning false cancels the current drawing pass, so the unclamped
                            // text is not drawn in this pass.
                            return false;
                        }
                    });
                    // The text is set after the listener is registered but before it fires, so the
                    // measured line count reflects this item. The content is HTML-decoded first,
                    // then the item's highlight list is marked in the decoded text.
                    tvContent.setText(StringUtil.markHighlight(StringUtil.htmlDecode(essayCacheModel.getContent()), essayCacheModel.getHighlightList()));
                } else {
                    tvContent.setVisibility(View.GONE);
                    rlRetract.setVisibility(View.GONE);
                }
            }

            // 图片
            if (essayCacheModel.getIsSourceDeleted() != 1 && essayCacheModel.getImage().size() > 0) {
                mivImgList.setVisibility(View.VISIBLE);
                mivImgList.setList(essayCacheModel.getImage());
                mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            // The photo list is rebuilt from the item's current images on every
                            // tap, skipping null entries, each marked checked and original with a
                            // middle-size path and a big-image URL.
                            List<PhotoModel> photos = new ArrayList<>();
                            for (EssayImageModel essayImageModel : essayCacheModel.getImage()) {
                                if (essayImageModel != null) {
                                    PhotoModel photo = new PhotoModel();
                                    photo.setChecked(true);
                                    photo.setImagePath(essayImageModel.getMiddleImage().getUrl());
                                    photo.setBigImageUrl(essayImageModel.getBigImage().getUrl());
                                    photo.setOriginal("1");
                                    photos.add(photo);
                                }
                            }
                            Intent it = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                            // The tapped position selects the photo whose path is passed as the
                            // current image.
                            it.putExtra("currImagePath", photos.get(position).getImagePath());
                            // The position is sent as a string, e.g. 2 becomes "2".
                            it.putExtra("currImagePosition", position + "");
                            it.putExtra("photos", (ArrayList<PhotoModel>) photos);
                            it.putExtra("page", "essay");
                            activityBase.startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mivImgList.setVisibility(View.GONE);
            }

            // Any non-zero permission value shows the permission label; 0 hides it.
            if (essayCacheModel.getEssayPermission() != 0) {
                tvPermission.setVisibility(View.VISIBLE);
            } else {
                tvPermission.setVisibility(View.GONE);
            }

            // 来源
            tvFrom.setVisibility(View.VISIBLE);
            // The saver name is URL-decoded with CommClass.DEFAULT_CODE. If decoding throws, the
            // outer catch skips the click listeners, counters and colours for this row.
            tvFrom.setText(URLDecoder.decode(essayCacheModel.getSaverUserName(), CommClass.DEFAULT_CODE));

            // Both the whole row and the text view open the detail page with the same extras,
            // marking it as coming from search.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                    intent.putExtra("frompage", "search");
                    intent.putExtra("essayModel", essayCacheModel);
                    activityBase.startActivity(intent);
                }
            });

            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                    intent.putExtra("frompage", "search");
                    intent.putExtra("essayModel", essayCacheModel);
                    activityBase.startActivity(intent);
                }
            });

            // A zero count shows a label instead of a number; other counts are formatted by
            // formatNumRounded from their string form. The same rule applies to replies and
            // thumbs-up below.
            if (essayCacheModel.getForwardNum() == 0) {
                tvForward.setText("转发");
            } else {
                tvForward.setText(StringUtil.formatNumRounded("" + essayCacheModel.getForwardNum()));
            }

            if (essayCacheModel.getReplyNum() == 0) {
                tvTabComment.setText("评论");
            } else {
                tvTabComment.setText(StringUtil.formatNumRounded("" + essayCacheModel.getReplyNum()));
            }

            if (essayCacheModel.getThumbUpNum() == 0) {
                tvPraise.setText("点赞");
            } else {
                tvPraise.setText(StringUtil.formatNumRounded("" + essayCacheModel.getThumbUpNum()));
            }

            // This icon is set again in the theme block below, which decides the final image.
            if (essayCacheModel.isPraised()) {
                ivPraise.setImageResource(R.drawable.icon_essay_praised);
            } else {
                ivPraise.setImageResource(R.drawable.icon_essay_praise);
            }

            // The selected state is kept, but the theme block below replaces this image with a
            // mode-specific drawable.
            ivSelector.setSelected(essayCacheModel.isSelected());
            if (essayCacheModel.isSelected()) {
                ivSelector.setImageResource(R.drawable.recharge_select);
            } else {
                ivSelector.setImageResource(R.drawable.recharge_unselect);
            }

            // Only "0" selects the day palette; any other value selects night colours.
            if (activityBase.IsNightMode.equals("0")) {
                llContent.setBackgroundColor(0xffffffff);
                tvTime.setTextColor(0xff2f272e);
                tvContent.setTextColor(0xff000000);
                tvFrom.setTextColor(0xff8e8e93);
                tvStatus.setTextColor(0xff8e8e93);
                tvStatus.setBackgroundColor(0xffefeff4);
                tvTabComment.setTextColor(0xff666666);
                tvForward.setTextColor(0xff666666);
                tvPraise.setTextColor(0xff666666);
                vDivider1.setBackgroundColor(0xffd8d8d8);
                vDivider2.setBackgroundColor(0xffd8d8d8);
                tvNoData.setTextColor(0xff666666);
                tvNoData.setBackgroundColor(0xffffffff);
                tvPermission.setTextColor(0xff8e8e93);

                ivRetract.setImageResource(R.drawable.selector_essay_list_retract);
                ivUploadStatus.setImageResource(R.drawable.upload);
                ivSelector.setImageResource(R.drawable.selector_recharge);
                ivForward.setImageResource(R.drawable.icon_essay_forward);
                ivComment.setImageResource(R.drawable.icon_essay_comment);
                // The praised icon is the same in both modes; only the unpraised icon differs.
                ivPraise.setImageResource(essayCacheModel.isPraised() ? R.drawable.icon_essay_praised : R.drawable.icon_essay_praise);
                vContainerBg.setBackgroundResource(R.color.color_container_bg_f5);
            } else {
                // Night colours come from resources, except the status background, which is a
                // fixed colour.
                llContent.setBackgroundResource(R.color.bg_level_2_night);
                tvTime.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvStatus.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvStatus.setBackgroundColor(0xff1e1e21);
                tvTabComment.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvForward.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvPraise.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vDivider1.setBackgroundResource(R.color.line_night);
                vDivider2.setBackgroundResource(R.color.line_night);
                tvNoData.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvNoData.setBackgroundResource(R.color.bg_level_1_night);
                tvPermission.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));

                ivRetract.setImageResource(R.drawable.selector_essay_list_retract_1);
                ivUploadStatus.setImageResource(R.drawable.upload_1);
                ivSelector.setImageResource(R.drawable.selector_recharge_1);
                ivForward.setImageResource(R.drawable.icon_essay_forward_1);
                ivComment.setImageResource(R.drawable.icon_essay_comment_1);
                ivPraise.setImageResource(essayCacheModel.isPraised() ? R.drawable.icon_essay_praised : R.drawable.icon_essay_praise_1);
                vContainerBg.setBackgroundResource(R.color.color_container_bg_gray_1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the list is null or empty.
     */
    public void setIsNightMode() {
        List<EssayCacheModel> data = getData();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                // Every item's load flag is cleared before the list is resubmitted.
                data.get(i).setLoad(false);
            }

            // Passes the adapter's own list back to the base adapter, so every row is rebound
            // through convert with the current IsNightMode.
            setNewData(getData());
        }
    }

}

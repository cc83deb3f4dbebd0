/*
 * Binds library article rows in two layouts, text only (item type 1) and text with a thumbnail
 * (item type 2), with convert dispatching on the holder's view type. Both binders reset the
 * selector, download badge, move and upload icons, then build an info line that shows a permission
 * icon, a source user name, or read and save counts, in that priority. Text colors, backgrounds,
 * the selector drawable and image options all follow the host activity's IsNightMode string, read
 * again on each bind.
 */
package com.obvetro.client.adapter;

import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ArticleRecycleModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  库文章适配器
 */
public class ArticleRecycleAdapter extends BaseMultiItemQuickAdapter<ArticleRecycleModel, BaseViewHolder> {
    private ActivityBase activityBase;


    /**
     * Item types 1 and 2 map to the two layouts; convert switches on the same numbers, so any
     * other view type binds nothing.
     */
    public ArticleRecycleAdapter(ActivityBase activityBase, List<ArticleRecycleModel> articleRecycleModelList) {
        super(articleRecycleModelList);
        addItemType(1, R.layout.item_library_article_word);
        addItemType(2, R.layout.item_library_article_word_img);
        this.activityBase = activityBase;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleRecycleModel item) {

        switch (helper.getItemViewType()) {
            case 1:
                convertWord(helper, item);
                break;
            case 2:
                convertWordImg(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * Binds a text-only article row; each view is reset on every bind because holders are recycled
     * between rows.
     */
    private void convertWord(BaseViewHolder helper, ArticleRecycleModel item) {
        ImageView ivSelector = helper.getView(R.id.iv_selector);
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivUploadStatus = helper.getView(R.id.iv_upload_status);
        TextView tvInfo = helper.getView(R.id.tv_info);
        View viewDivider = helper.getView(R.id.view_divider);
        TextView tvTime = helper.getView(R.id.tv_time);
        RelativeLayout rlContainer = helper.getView(R.id.rl_container);
        TextView tvDownloadStatus = helper.getView(R.id.tv_download_status);
        ImageView ivMove = helper.getView(R.id.iv_move);


        String au = StringUtil.htmlDecode(item.getTit());
        String uName = StringUtil.htmlDecode(item.getUName());
        String sd = item.getSD();
        String permission = item.getPermission();
        String readN = item.getReadN();
        String saverN = item.getSaverN();
        String original = item.getOriginal();//转藏信息对应的id
        int atr = item.getArtType();


        // INVISIBLE hides the download badge but keeps its space in the row, unlike the GONE used
        // for the move icon.
        tvDownloadStatus.setVisibility(View.INVISIBLE);
        ivSelector.setVisibility(View.VISIBLE);
        ivSelector.setSelected(item.isSelected());
        ivMove.setVisibility(View.GONE);


        tvTitle.setText(item.getTit());

        String readNum = StringUtil.formatNumRounded(readN);
        String saveNum = StringUtil.formatNumRounded(saverN);
        String time = CommClass.GetShowTime(sd);

        SpannableString spanPermission = null;
        // The info line is built by appends, so it is cleared first; without this a recycled
        // holder would keep the previous row's text.
        tvInfo.setText("");

        //转藏信息
        if (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4")) {
            int per = Integer.parseInt(permission);
            int nightModel = Integer.parseInt(activityBase.IsNightMode);
            spanPermission = ImageUtil.addPermissionIconForList(per, nightModel);
            if (spanPermission != null) {
                tvInfo.append(spanPermission);
            }
        } else if ((uName != null && !uName.equals(""))) {
            tvInfo.append("转自  " + uName);
        } else if (!readNum.equals("-10001")) {
            if (item.getArtType() == 9) tvInfo.append(readNum + "播放  ");
            else tvInfo.append(readNum + "阅读  ");
            tvInfo.append(saveNum + "转藏");
        }

        tvTime.setText(time);

        //显示文章类型icon(视频、附件)
        ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle, atr, au, 16, 20);

        ivUploadStatus.setVisibility(View.GONE);


        // Title and detail colors come from CommClass for the current night-mode string, so they
        // follow the mode on every bind.
        int mainColor = CommClass.getTextColor(activityBase, "0", CommClass.ArtListTitle, activityBase.IsNightMode);
        int desColor = CommClass.getTextColor(activityBase, "0", CommClass.ArtListDetail, activityBase.IsNightMode);
        tvTitle.setTextColor(mainColor);
        tvInfo.setTextColor(desColor);
        tvTime.setTextColor(desColor);
        // Only "0" selects the day drawables and colors; any other value of IsNightMode takes the
        // night branch.
        if (activityBase.IsNightMode.equals("0")) {
            rlContainer.setBackgroundResource(R.drawable.listview_bg);
            viewDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
            //按钮
            ivSelector.setImageResource(R.drawable.selector_recharge);

            tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status);
            tvDownloadStatus.setTextColor(0xff8b919b);
        } else {
            rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
            viewDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
            //按钮
            ivSelector.setImageResource(R.drawable.selector_recharge_1);
            tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status_1);
            tvDownloadStatus.setTextColor(0xff6f747b);
        }

    }

    /**
     * Binds the row variant with a thumbnail; the text part repeats convertWord, and an empty info
     * line is also hidden.
     */
    private void convertWordImg(BaseViewHolder helper, ArticleRecycleModel item) {
        ImageView ivSelector = helper.getView(R.id.iv_selector);
        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivUploadStatus = helper.getView(R.id.iv_upload_status);
        TextView tvInfo = helper.getView(R.id.tv_info);

        ImageView ivImage = helper.getView(R.id.iv_image);
        FrameLayout flImage = helper.getView(R.id.fl_image);

        View viewDivider = helper.getView(R.id.view_divider);
        TextView tvTime = helper.getView(R.id.tv_time);
        RelativeLayout rlContainer = helper.getView(R.id.rl_container);
        TextView tvDownloadStatus = helper.getView(R.id.tv_download_status);
        ImageView ivMove = helper.getView(R.id.iv_move);

        // Image options follow night mode the same way as the backgrounds: "0" picks the day
        // options.
        DisplayImageOptions imgOptions = activityBase.IsNightMode.equals("0") ? ImageUtil.readRoomImgOptions : ImageUtil.readRoomImgOptions_1;


        // Only the first entry of the image list is loaded, after URI-decoding its path. With an
        // image the time text wraps its content; without one the image frame is gone and the time
        // takes the full width.
        if (!CommClass.isEmptyList(item.getImagePath())) {

            ImageLoader.getInstance().displayImage(Uri.decode(item.getImagePath().get(0).getImage()), ivImage, imgOptions);
            flImage.setVisibility(View.VISIBLE);
            // Width is set in both branches because a recycled holder keeps the previous row's
            // layout params.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            flImage.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTime.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

        }


        String au = StringUtil.htmlDecode(item.getTit());
        String uName = StringUtil.htmlDecode(item.getUName());
        String sd = item.getSD();
        String permission = item.getPermission();
        String readN = item.getReadN();
        String saverN = item.getSaverN();
        String original = item.getOriginal();//转藏信息对应的id
        int atr = item.getArtType();


        tvDownloadStatus.setVisibility(View.INVISIBLE);
        ivSelector.setVisibility(View.VISIBLE);
        ivSelector.setSelected(item.isSelected());
        ivMove.setVisibility(View.GONE);


        tvTitle.setText(item.getTit());

        String readNum = StringUtil.formatNumRounded(readN);
        String saveNum = StringUtil.formatNumRounded(saverN);
        String time = CommClass.GetShowTime(sd);

        SpannableString spanPermission = null;
        tvInfo.setText("");

        //转藏信息
        if (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4")) {
            int per = Integer.parseInt(permission);
            int nightModel = Integer.parseInt(activityBase.IsNightMode);
            spanPermission = ImageUtil.addPermissionIconForList(per, nightModel);
            if (spanPermission != null) {
                tvInfo.append(spanPermission);
            }
        } else if ((uName != null && !uName.equals(""))) {
            tvInfo.append("转自  " + uName);
        } else if (!readNum.equals("-10001")) {
            if (item.getArtType() == 9) tvInfo.append(readNum + "播放  ");
            else tvInfo.append(readNum + "阅读  ");
            tvInfo.append(saveNum + "转藏");
        }

        // Unlike the text-only row, an empty info line is removed here. For example, a row with
        // permission "0", no user name and a read count formatting to "-10001" shows no info line.
        if (TextUtils.isEmpty(tvInfo.getText())) tvInfo.setVisibility(View.GONE);
        else tvInfo.setVisibility(View.VISIBLE);

        tvTime.setText(time);

        //显示文章类型icon(视频、附件)
        ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle, atr, au, 16, 20);

        ivUploadStatus.setVisibility(View.GONE);


        int mainColor = CommClass.getTextColor(activityBase, "0", CommClass.ArtListTitle, activityBase.IsNightMode);
        int desColor = CommClass.getTextColor(activityBase, "0", CommClass.ArtListDetail, activityBase.IsNightMode);
        tvTitle.setTextColor(mainColor);
        tvInfo.setTextColor(desColor);
        tvTime.setTextColor(desColor);
        if (activityBase.IsNightMode.equals("0")) {
            rlContainer.setBackgroundResource(R.drawable.listview_bg);
            viewDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
            //按钮
            ivSelector.setImageResource(R.drawable.selector_recharge);

            tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status);
            tvDownloadStatus.setTextColor(0xff8b919b);
        } else {
            rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
            viewDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
            //按钮
            ivSelector.setImageResource(R.drawable.selector_recharge_1);
            tvDownloadStatus.setBackgroundResource(R.drawable.shape_download_status_1);
            tvDownloadStatus.setTextColor(0xff6f747b);
        }

    }
}

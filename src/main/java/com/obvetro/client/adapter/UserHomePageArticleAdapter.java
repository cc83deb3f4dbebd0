/*
 * Feeds a RecyclerView with a user's article list. Each entry is drawn as a text row, a text row
 * with a thumbnail, or a native express ad, and one footer row always follows the entries.
 * getItemViewType picks the row kind from each entry, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder passes the position to the holder's own bind method. An ad entry is
 * requested on its first bind through a background load, and the loaded ad is kept on the entry so
 * later binds reuse it. Day or night styling follows the activity's night mode flag, which is read
 * on every bind.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.BuildConfig;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.api.OnAdCallback;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Positions 0 to size-1 map to entries of mDatas and position size is the footer; with a null list
 * there are no rows at all.
 */
public class UserHomePageArticleAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so the caller must call a notify method after changing it; the ad close
     * handler also removes entries from it.
     */
    private  List<MyArticleModel> mDatas;
    /**
     * Optional; when it is null, taps on article rows do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies the layout inflater, resources, night mode flag and lifecycle used throughout, and
     * is the context for the ad loader and the dislike dialog.
     */
    ActivityBase activityBase;
    /**
     * Read by the footer holder on each bind; it only changes visibility, and the footer row is
     * counted either way.
     */
    private boolean footerViewVisible;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * The ad loader is created here, so an instance built in simple mode never gets one.
     */
    public UserHomePageArticleAdapter(List<MyArticleModel> datas, ActivityBase activityBase){
        this.activityBase = activityBase;
        mDatas = datas;

        initTTAd();
    }

    /**
     * Showing the footer refreshes every row, while hiding it rebinds only the last row, which is
     * the footer. For 10 entries, hiding calls notifyItemChanged(10).
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }
    /**
     * Returns null when there is no list; positions at or past the list size, the footer position
     * included, throw ArrayIndexOutOfBoundsException instead of returning null.
     */
    public MyArticleModel getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        if (position >= mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }
    /**
     * Left null when initTTAd returns early in simple mode.
     */
    TTAdNative mTTAdNative;
    private void initTTAd() {
        if (CommClass.isSimpleMode()) {
            return;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
    }

    /**
     * Each layout is inflated without a parent, so attributes on the layout's root are not turned
     * into layout params here. Any view type other than 1, 2, 5 and 12 yields a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       ViewHolder holder = null;
        switch (viewType){
            case 1: // word
                View woView = activityBase.getLayoutInflater().inflate(R.layout.item_library_article_word, null);
                holder = new WordViewHolder(woView);
                break;
            case 2: // word+image
                View wiView = activityBase.getLayoutInflater().inflate(R.layout.item_library_article_word_img, null);
                holder = new WordImgViewHolder(wiView);
                break;
            case 12: // ad
                View adView = activityBase.getLayoutInflater().inflate(R.layout.item_article_ad, null);
                holder = new AdViewHolder(adView);
                break;
            case 5: // footer,
                View footView = activityBase.getLayoutInflater().inflate(R.layout.footer, null);
                holder = new FooterViewHolder(footView);
                break;
        }
        return holder;
    }

    /**
     * Every holder made by onCreateViewHolder extends the inner ViewHolder; the check skips any
     * other holder type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onBindViewHolder(position);
        }
    }

    /**
     * The +1 is the footer row, so an empty but non-null list still has one row, the footer.
     */
    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    /**
     * Example with 3 entries: position 3 gives 5, the footer; an entry whose isAd is 1 gives 12;
     * any other entry starts as 2 and drops to 1 when its image list is empty. The footer test
     * must come first, because position size has no entry to read.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == mDatas.size()) {
            viewType = 5;
        } else {
            if (mDatas.get(position).getIsAd() == 1) {
                viewType = 12;
            } else {
                viewType = 2;
            }
        }
        // Only non-ad entries are split by image; an ad keeps type 12 whatever its image list
        // holds.
        if(viewType == 2){
            if(CommClass.isEmptyList(mDatas.get(position).getImagePath())){
                viewType = 1;
            }
        }
        return viewType;
    }

    /**
     * The constructor calls initView before the subclass's field initializers run, so the views
     * found there survive only because the subclasses' view fields have no initializers; giving
     * one an initial value would overwrite the lookup right after initView returns.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        abstract void onBindViewHolder(int position);
        // initView
        abstract void initView(View itemView);
    }

    // word
    class WordViewHolder extends ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_selector)
        ImageView ivSelector;
        @BindView(R.id.iv_top)
        ImageView ivTop;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_original)
        ImageView ivOriginal;
        @BindView(R.id.iv_original_ing)
        ImageView ivOriginalIng;
        @BindView(R.id.iv_save)
        ImageView ivSave;
        @BindView(R.id.iv_private)
        ImageView ivPrivate;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_upload_status)
        ImageView ivUploadStatus;
        @BindView(R.id.rl_container)
        RelativeLayout rlContainer;
        @BindView(R.id.v_divider)
        View vDivider;

        public WordViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            // Fills the @BindView fields from the inflated row; this runs inside the base
            // constructor, before this constructor's body.
            ButterKnife.bind(this, itemView);
        }

        @Override
        void onBindViewHolder(int position) {
            // The listener keeps the position of this bind, so it reports the right row only until
            // rows move without a rebind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            DisplayImageOptions fxImageOption;
            MyArticleModel item = getItem(position);
            if(activityBase.IsNightMode.equals("0")){
                fxImageOption= ImageUtil.readRoomImgOptions;
            }else{
                fxImageOption=ImageUtil.readRoomImgOptions_1;
            }

            // Every badge and the info text are reset first, because holders are reused across
            // entries and a badge left from an earlier entry would otherwise stay visible.
            ivSelector.setVisibility(View.GONE);
            ivSelector.setImageResource(R.drawable.selector_recharge);
            item.getOLstatus();//是否在线
            String srcTit = StringUtil.htmlDecode(item.getTit());
            String scunn = StringUtil.htmlDecode(item.getSCUNN());
            String cTime = item.getCTime();
            item.getPermission();
            String readNum = item.getReadNum();
            String saverNum = item.getSaverNum();
            String fromType= item.getOriginal();
            // A null origin becomes empty so the string switch below does not throw; the empty
            // string matches no case, so no origin badge shows.
            if(fromType==null){
                fromType = "";
            }
            int artType = item.getArtType();
            String statZanNum = StringUtil.formatNumRounded(readNum);
            String statCollectNum = StringUtil.formatNumRounded(saverNum);
            String showCTime = CommClass.GetShowTime(cTime);
            tvInfo.setText("");
            tvInfo.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            ivOriginal.setVisibility(View.GONE);
            ivOriginalIng.setVisibility(View.GONE);
            ivSave.setVisibility(View.GONE);
            ivPrivate.setVisibility(View.GONE);
            // A non-empty decoded SCUNN shows only the save badge and keeps the counts hidden.
            // Otherwise origin "1" or "2" shows one of the two origin badges, any other value
            // shows none, and the counts are written.
            if (scunn != null && !scunn.equals("") ) {
                ivSave.setVisibility(View.VISIBLE);
            } else {
                //我的文章只显示一个原创图标即可
                switch (fromType) {
                    case "1":
                        ivOriginal.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        ivOriginalIng.setVisibility(View.VISIBLE);
                        break;
                }
                //阅读量 收藏量
                if(item.getArtType()==9){
                    // Type 9 entries label the first count with the play wording, and all others
                    // with the read wording. The finished text is the formatted first count, its
                    // label, two spaces, then the formatted collect count and its label.
                    tvInfo.append(statZanNum + "播放"+"  ");
                }else{
                    tvInfo.append(statZanNum + "阅读"+"  ");
                }
                tvInfo.append(statCollectNum+"转藏");

                tvInfo.setVisibility(View.VISIBLE);
            }

            if (item.getIsTop() == 1) {
                ivTop.setVisibility(View.VISIBLE);
            } else {
                ivTop.setVisibility(View.GONE);
            }
            //时间
            tvTime.setText(showCTime);
            tvTitle.setText("");
            // A type 9 entry with images gets the plain title; every other entry gets its title
            // passed through addDocumentIcoForArticleTit with its art type.
            if (item.getArtType() == 9 && !CommClass.isEmptyList(item.getImagePath())) {
                tvTitle.setText(srcTit);
            } else {
                ImageUtil.addDocumentIcoForArticleTit(tvTitle, artType, srcTit, 16, 20);
            }
            //上传状态
            ivUploadStatus.setVisibility(View.GONE);

            //已阅未阅
            int isRead = item.getIsread();
            // The read flag is passed as a string, so isread 0 becomes "0". Title and detail
            // colors are looked up separately, and the detail color is shared by the info and time
            // texts.
            int titleColor = CommClass.getTextColor(activityBase, Integer.toString(isRead), CommClass.ArtListTitle, activityBase.IsNightMode);
            int detailColor = CommClass.getTextColor(activityBase, Integer.toString(isRead), CommClass.ArtListDetail, activityBase.IsNightMode);
            tvTitle.setTextColor(titleColor);
            tvInfo.setTextColor(detailColor);
            tvTime.setTextColor(detailColor);

            // Night mode "0" selects the day resources, as in setResourceByIsNightMode; any other
            // value selects the night ones.
            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.listview_bg);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                ivSelector.setImageResource(R.drawable.selector_recharge);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                ivSelector.setImageResource(R.drawable.selector_recharge_1);
            }
        }
    }
    // word+Image
    class WordImgViewHolder extends ViewHolder {

        @BindView(R.id.iv_selector)
        ImageView ivSelector;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_top)
        ImageView ivTop;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_original)
        ImageView ivOriginal;
        @BindView(R.id.iv_original_ing)
        ImageView ivOriginalIng;
        @BindView(R.id.iv_save)
        ImageView ivSave;
        @BindView(R.id.iv_private)
        ImageView ivPrivate;
        @BindView(R.id.tv_info)
        TextView tvInfo;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.iv_upload_status)
        ImageView ivUploadStatus;
        @BindView(R.id.rl_container)
        RelativeLayout rlContainer;
        @BindView(R.id.v_divider)
        View vDivider;
        @BindView(R.id.fl_image)
        FrameLayout flImage;
        @BindView(R.id.iv_video_icon)
        ImageView ivVideoIcon;
        @BindView(R.id.tv_video_duration)
        TextView tvVideoDuration;

        public WordImgViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void initView(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        @Override
        void onBindViewHolder(int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, position);
                    }
                }
            });
            DisplayImageOptions fxImageOption;
            MyArticleModel item = getItem(position);
            if(activityBase.IsNightMode.equals("0")){
                fxImageOption= ImageUtil.readRoomImgOptions;
            }else{
                fxImageOption=ImageUtil.readRoomImgOptions_1;
            }

            // Hidden up front so that a duration left from an earlier video entry does not show on
            // a reused holder.
            tvVideoDuration.setVisibility(View.GONE);
            // The first image's path is URI-decoded and shown with the day or night options chosen
            // above. For type 9 the video icon shows, and the duration shows only when it is above
            // 0.
            if (!CommClass.isEmptyList(item.getImagePath())) {
                ImageLoader.getInstance().displayImage(Uri.decode(item.getImagePath().get(0).getImage()), ivImage, fxImageOption);
                flImage.setVisibility(View.VISIBLE);
                if (item.getArtType() == 9) {
                    ivVideoIcon.setVisibility(View.VISIBLE);
                    if (item.getDuration() > 0) {
                        tvVideoDuration.setText(StringUtil.getDurationText(item.getDuration()));
                        tvVideoDuration.setVisibility(View.VISIBLE);
                    } else {
                        tvVideoDuration.setVisibility(View.GONE);
                    }
                } else {
                    ivVideoIcon.setVisibility(View.GONE);
                }
            }else {
                flImage.setVisibility(View.GONE);
            }

            // From here the row is filled as in the text-only holder: badges reset, either the
            // save badge or the origin badge with counts, the title, read-state colors and the day
            // or night background.
            ivSelector.setVisibility(View.GONE);
            ivSelector.setImageResource(R.drawable.selector_recharge);
            item.getOLstatus();//是否在线
            String srcTit = StringUtil.htmlDecode(item.getTit());
            String scunn = StringUtil.htmlDecode(item.getSCUNN());
            String cTime = item.getCTime();
            item.getPermission();
            String readNum = item.getReadNum();
            String saverNum = item.getSaverNum();
            String fromType= item.getOriginal();
            if(fromType==null){
                fromType = "";
            }
            int artType = item.getArtType();
            String statZanNum = StringUtil.formatNumRounded(readNum);
            String statCollectNum = StringUtil.formatNumRounded(saverNum);
            String showCTime = CommClass.GetShowTime(cTime);
            tvInfo.setText("");
            tvInfo.setVisibility(View.GONE);
            ivTop.setVisibility(View.GONE);
            ivNew.setVisibility(View.GONE);
            ivOriginal.setVisibility(View.GONE);
            ivOriginalIng.setVisibility(View.GONE);
            ivSave.setVisibility(View.GONE);
            ivPrivate.setVisibility(View.GONE);
            if (scunn != null && !scunn.equals("") ) {
                ivSave.setVisibility(View.VISIBLE);
            } else {
                //我的文章只显示一个原创图标即可
                switch (fromType) {
                    case "1":
                        ivOriginal.setVisibility(View.VISIBLE);
                        break;
                    case "2":
                        ivOriginalIng.setVisibility(View.VISIBLE);
                        break;
                }
                //阅读量 收藏量
                if(item.getArtType()==9){
                    tvInfo.append(statZanNum + "播放"+"  ");
                }else{
                    tvInfo.append(statZanNum + "阅读"+"  ");
                }
                tvInfo.append(statCollectNum+"转藏");

                tvInfo.setVisibility(View.VISIBLE);
            }

            if (item.getIsTop() == 1) {
                ivTop.setVisibility(View.VISIBLE);
            } else {
                ivTop.setVisibility(View.GONE);
            }
            //时间
            tvTime.setText(showCTime);
            tvTitle.setText("");
            if (item.getArtType() == 9 && !CommClass.isEmptyList(item.getImagePath())) {
                tvTitle.setText(srcTit);
            } else {
                ImageUtil.addDocumentIcoForArticleTit(tvTitle, artType, srcTit, 16, 20);
            }
            //上传状态
            ivUploadStatus.setVisibility(View.GONE);

            //已阅未阅
            int isRead = item.getIsread();
            int titleColor = CommClass.getTextColor(activityBase, Integer.toString(isRead), CommClass.ArtListTitle, activityBase.IsNightMode);
            int detailColor = CommClass.getTextColor(activityBase, Integer.toString(isRead), CommClass.ArtListDetail, activityBase.IsNightMode);
            tvTitle.setTextColor(titleColor);
            tvInfo.setTextColor(detailColor);
            tvTime.setTextColor(detailColor);

            if (activityBase.IsNightMode.equals("0")) {
                rlContainer.setBackgroundResource(R.drawable.listview_bg);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line));
                ivSelector.setImageResource(R.drawable.selector_recharge);
            } else {
                rlContainer.setBackgroundResource(R.drawable.listview_bg_1);
                vDivider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                ivSelector.setImageResource(R.drawable.selector_recharge_1);
            }
        }
    }

    class FooterViewHolder extends ViewHolder{

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer needs no view lookups.
         */
        @Override
        void initView(View itemView) {

        }

        @Override
        void onBindViewHolder(int position) {
            // INVISIBLE keeps the footer's space in the layout, so hiding it does not change the
            // list's height, unlike GONE.
            if (footerViewVisible) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class AdViewHolder extends ViewHolder implements OnAdCallback {
        public AdViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Assigned in initView during the base constructor, so these fields must stay without
         * initializers.
         */
        private LinearLayout layoutContainer;
        private FrameLayout flAdContainer;
        private View vDivider;

        @Override
        void initView(View contentView) {
            try {
                // findViewById returns null for an id missing from the inflated layout.
                layoutContainer = (LinearLayout) contentView.findViewById(R.id.layout_container);
                flAdContainer = (FrameLayout) contentView.findViewById(R.id.fl_ad_container);
                vDivider = contentView.findViewById(R.id.v_divider);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        void onBindViewHolder(int position) {
            // The requested flag lives on the entry, not on the holder, so each entry triggers at
            // most one request however often it is bound.
            try {
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) layoutParams;
                MyArticleModel adModel = getItem(position);
                // The flag is set before the load starts, so a rebind during the background load
                // does not start a second one.
                if (!adModel.isRequested()){
                    adModel.setRequested(true);
                    flAdContainer.removeAllViews();
                    loadAd(adModel, this);
                }else {
                    // A requested entry with no ad yet is either still loading or has failed. Its
                    // row is collapsed to 0 by 0 and hidden until onAdCallback restores it; param
                    // is the row's own layout params object, changed in place and set back.
                    if(adModel.getAdModel() != null){
                        onAdCallback(adModel.getAdModel());
                    }else {
                        //广告view设置高度为0
                        param.height = 0;
                        param.width = 0;
                        itemView.setLayoutParams(param);
                        itemView.setVisibility(View.GONE);
                    }
                }

            }catch (Exception e){
               e.printStackTrace();
            }
        }

        /**
         * loadAd stores the ad on the entry that requested it before this call, so it is kept
         * even when this holder is no longer attached or now shows another entry, and can be
         * shown on that entry's next bind. Here it is shown only if this holder still shows it.
         */
        @Override
        public void onAdCallback(Object object) {
            try {
                // NO_POSITION means this holder is not bound to any row now, for example after its
                // entry was removed, so there is nothing to show.
                if (this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                MyArticleModel item = getItem(getLayoutPosition());
                if (item.getAdModel() != object) {
                    return;
                }
                // Undoes any earlier 0 by 0 collapse: full width, and height taken from the
                // content.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(param);

                // A stored ad that is not a TTNativeExpressAd gets the same collapse as a failed
                // load.
                if (item.getAdModel() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd expressAd = (TTNativeExpressAd) item.getAdModel();
                    // A new dialog is built on each call and becomes the ad's dislike dialog; each
                    // time it is shown, two click stats are recorded.
                    BuyVipDialog builder = new BuyVipDialog(activityBase, 112, new ChannelInfoModel("a2-5"));
                    builder.setOnShowListener(dialog -> {
                        ClickStatUtil.stat("53-22-1", "53-22-7", null);
                        ClickStatUtil.stat("53-22-2", "53-22-8", null);
                    });
                    // Closing the ad through the dialog removes its entry from the list for good,
                    // and the rows below it, footer included, move up one row and are rebound so
                    // their click listeners report the new positions.
                    builder.setOnCloseAdClickListener(v -> {
                        // Example: with 5 entries and the ad at 2, the list drops to 4 entries and
                        // getItemCount to 5, so the range change covers 3 rows, positions 2 to 4,
                        // the footer included.
                        int removedPosition = getLayoutPosition();
                        mDatas.remove(item);
                        notifyItemRemoved(removedPosition);
                        notifyItemRangeChanged(removedPosition, getItemCount() - removedPosition);
                    });
                    expressAd.setDislikeDialog(builder);
                    expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                            // A render failure collapses and hides the row the same way a failed
                            // load does.
                            itemView.setVisibility(View.GONE);
                            param.height = 0;
                            param.width = 0;
                            itemView.setLayoutParams(param);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                            // Marking the entry loaded stops render being called again when the
                            // same ad view is attached on a later bind.
                            item.setLoaded(true);
                            setResourceByIsNightMode();

                        }


                    });
                    View adview = expressAd.getExpressAdView();
                    if (adview != null) {
                        // A view that already has a parent, whether this container or another
                        // row's, is left where it is and not rendered here. Only a parentless view
                        // is placed in this row, and it is rendered only if the entry has not
                        // rendered before.
                        if (adview.getParent() == null) {
                            flAdContainer.removeAllViews();
                            flAdContainer.addView(adview);
                            if (!item.isLoaded()) {
                                MLog.i("TTAD", "TTNativeExpressAd:" + expressAd.getMediaExtraInfo());
                                expressAd.render();
                            }
                        }
                    }
                    // Colors are applied now and again after a successful render.
                    setResourceByIsNightMode();
                } else {
                    //关闭
                    itemView.setVisibility(View.GONE);
                    param.height = 0;
                    param.width = 0;
                    itemView.setLayoutParams(param);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadError() {
            // Posted to the UI thread because the request runs on a pool thread and its listener
            // calls this method; the row is collapsed to 0 by 0 and hidden.
            activityBase.runOnUiThread(() -> {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            });
        }

        /**
         * 根据夜间模式调整资源
         */
        void setResourceByIsNightMode() {
            try {
                // As in the article rows, "0" means day.
                if (activityBase.IsNightMode.equals("0")) {
                    //白天模式
                    itemView.setBackgroundColor(Color.WHITE);
                    vDivider.setBackgroundResource(R.color.line);
                } else {
                    //夜间模式
                    itemView.setBackgroundResource(R.color.bg_level_2_night);
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Called from an ad row's bind with its entry and the holder as callback; the request is built
     * and sent on a pool thread, so the callbacks below may arrive off the UI thread.
     */
    private void loadAd(MyArticleModel adModel, OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The width is the full screen width converted to dp, the unit the slot
                        // size takes, and 0 is passed as the accepted height. One ad is requested,
                        // and only the first one in the answer is used.
                        float expressViewWidth = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels);
                        float expressViewHeight = 0;

                        AdSlot adSlot = new AdSlot.Builder()
                                .setCodeId(BuildConfig.code_id_article_list)
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize(640, 320)
                                .setAdCount(1)
                                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                                .build();
                        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                MLog.i("TTAD", "请求失败：code=" + code + ",msg=" + message);
                                // Both a request error and an empty answer end in onLoadError,
                                // which collapses the row that asked.
                                onAdCallback.onLoadError();
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                if (ads == null || ads.size() == 0) {
                                    onAdCallback.onLoadError();
                                    return;
                                }
                                // Any ads after the first are ignored.
                                TTNativeExpressAd ad = ads.get(0);
                                MLog.i("TTAD", "请求成功=" + ad.hashCode());
                                // 页面销毁时释放广告
                                LifecycleObserver observer = new LifecycleObserver() {
                                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                    public void onDestroy() {
                                        ad.destroy();
                                    }
                                };
                                activityBase.getLifecycle().addObserver(observer);
                                // The ad is stored on the entry before the callback, so the
                                // identity check in onAdCallback matches it, and a holder that now
                                // shows another entry still leaves the ad for this entry's next
                                // bind.
                                adModel.setAdModel(ad);
                                onAdCallback.onAdCallback(ad);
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
    /**
     * The id is just the position, so it does not follow an entry when rows shift, as they do
     * after an ad is closed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}

/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with article rows from a
 * ReadRoomModel list, plus an optional header row and a trailing footer row. getItemViewType maps
 * each position to a layout from the header state, the style field and each model's ad flag,
 * article type and image count; onCreateViewHolder inflates the matching holder and
 * onBindViewHolder fills it, picking day or night colors from activityBase.IsNightMode. Ad rows
 * request a native express ad on a pool thread through loadFeedAd, store it on their model and
 * hand it back on the UI thread to AdViewHolder.onAdCallback. headerViewCount is shared by
 * counting, binding and click handling to convert between adapter positions and list indexes, so
 * every setter that changes header state recalculates it.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.ReadRoomModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.util.ttad.AdCodeManager;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnAdCallback;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ConnectOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Positions run from the header (0 or 1 row), through one row per listItem entry, to one footer
 * row that exists only when the list is non-empty. For example, 5 models with a header give
 * position 0 for the header, 1 to 5 for the articles and 6 for the footer.
 */
public class MyClassItemAdapter extends RecyclerView.Adapter {


    /**
     * View type ids returned by getItemViewType. For any style other than 2 the style value itself
     * becomes the type of every article row, so 1, 3, 7 and 11 double as style values; 8, 9, 10
     * and 13 come from the style 2 mapping and 12 from the model's ad flag.
     */
    public static final int VIEW_TYPE_WORD = 1;
    public static final int VIEW_TYPE_WORDIMG = 2;
    public static final int VIEW_TYPE_CARD = 3;
    public static final int VIEW_TYPE_HEADER = 4;
    public static final int VIEW_TYPE_FOOTER = 5;
    public static final int VIEW_TYPE_IMG = 6;
    public static final int VIEW_TYPE_SAVE = 7;
    /**
     * Shares the plain word layout and WordViewHolder with VIEW_TYPE_WORD; the style 2 mapping
     * picks it for rows whose model has no images.
     */
    private static final int VIEW_TYPE_WORDIMG_ZERO = 8;
    private static final int VIEW_TYPE_WORDIMG_ONE = 9;
    private static final int VIEW_TYPE_WORDIMG_THREE = 10;
    public static final int VIEW_TYPE_ORIGINAL = 11;
    public static final int VIEW_TYPE_AD = 12;
    private static final int VIEW_TYPE_BIG = 13;
    /**
     * For any value other than 2 this number is returned as the view type, so only values that
     * have a case in onCreateViewHolder produce a holder.
     */
    private int style = 1;//1:一般  2:图文布局  3:卡片布局
    /**
     * Only switches the footer row between VISIBLE and INVISIBLE; the row is counted by
     * getItemCount whenever the list is non-empty.
     */
    private boolean footerViewVisible = false;
    /**
     * The caller's list, kept by reference from the constructor; every bind reads it, and the ad
     * dislike dialog removes entries from it, so the caller sees those removals too.
     */
    private List<ReadRoomModel> listItem;
    private Context context;
    private ActivityBase activityBase;
    private OnItemClickListener onItemClickListener;
    /**
     * Card image size in pixels, computed once in the constructor from the screen width.
     */
    private int imgWidth_card, imgHeight_card;
    /**
     * One instance is set on every card image, so all cards share the same fixed image size.
     */
    private FrameLayout.LayoutParams layoutParamsCard;
    /**
     * Thumbnail size for text-with-image rows: a third of the usable width, at a 3:2
     * width-to-height ratio.
     */
    private int imgWidth, imgHeight;
    /**
     * layoutParamsWordimg is set on all three thumbnails of a three-image row; the one-image
     * variant is 1.1 times larger and carries a left margin of paddingWordimg.
     */
    private LinearLayout.LayoutParams layoutParamsWordimg, layoutParamsWordimg_one_image;
    /**
     * When true it forces a header row whatever the network and VIP tip state.
     */
    private boolean headerViewEnable;
    private int headerViewCount;//头部的数量（头部根据头部判断）
    /**
     * Added by getItemCount only when listItem has at least one entry.
     */
    private int footerViewCount = 1;//底部的数量，底部永久有一个
    /**
     * Read once from NetworkManager in the constructor; while false the header shows the
     * no-network tip and the header row is counted.
     */
    private boolean networkEnable;//网络是否开启
    private boolean vipTipEnable;//VIP提示是否显示
    /**
     * Value 2 turns on the ad statistics calls in loadFeedAd and in the interaction listener; 1
     * and 2 also pick fixed code ids in loadGdtAd.
     */
    private int adType;

    public boolean isNetworkEnable() {
        return networkEnable;
    }

    public boolean isVipTipEnable() {
        return vipTipEnable;
    }

    /**
     * Recalculates the header count but issues no notify, so the row count changes only once the
     * caller refreshes the adapter.
     */
    public void setVipTipEnable(boolean vipTipEnable) {
        this.vipTipEnable = vipTipEnable;
        resetHeaderViewCount();
    }

    /**
     * Read later on pool threads and in SDK callbacks, so the value is whatever was set when each
     * request or callback runs.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Like setVipTipEnable, this recalculates the header count without notifying the RecyclerView.
     */
    public void setNetworkEnable(boolean networkEnable) {
        this.networkEnable = networkEnable;
        resetHeaderViewCount();
    }

    /**
     * Each branch adds at most one, so the count is always 0 or 1. headerViewEnable true gives 1;
     * otherwise no network gives 1 (for the offline tip), network plus VIP tip gives 1, and
     * network without the tip gives 0.
     */
    private void resetHeaderViewCount() {
        headerViewCount = 0;
        if (headerViewEnable) {
            headerViewCount++;
        } else {
            if (!networkEnable) {
                headerViewCount++;
            } else if (vipTipEnable) {
                headerViewCount++;
            }
        }
    }

    /**
     * Callers add this to a list index to get an adapter position, as the dislike dialog does
     * before notifyItemRemoved.
     */
    public int getHeaderViewCount() {
        return headerViewCount;
    }

    public int getFooterViewCount() {
        return footerViewCount;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The context is cast to ActivityBase right away and later used for resources, lifecycle,
     * night mode and posting to the UI thread, so passing any other Context throws
     * ClassCastException here.
     */
    public MyClassItemAdapter(Context context, List<ReadRoomModel> listItem) {
        this.context = context;
        activityBase = (ActivityBase) context;
        this.listItem = listItem;
        networkEnable = NetworkManager.isConnection();
        DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen with paddingCard at 10 gives pad 60 and a total of 1020,
        // so each card image is 510 px wide and 340 px high (1020/2 by 1020/3).
        int pad = MyClassItemFragment.paddingCard * 6;
        int imgWidth_card_all = dm.widthPixels - (pad);
        imgWidth_card = imgWidth_card_all / 2;
        imgHeight_card = imgWidth_card_all / 3;

        layoutParamsCard = new FrameLayout.LayoutParams(imgWidth_card, imgHeight_card);

        // Example: 1080 px with paddingWordimg and paddingOut both at 15 leaves 1080 - 30 - 30 =
        // 1020, so imgWidth is 340 and imgHeight is 340*2/3 = 226 after integer division.
        int out_width = dm.widthPixels - MyClassItemFragment.paddingWordimg * 2 - MyClassItemFragment.paddingOut * 2;//减去内外边间距的图size
        imgWidth = out_width / 3;
        imgHeight = imgWidth * 2 / 3;
        MLog.i("MyClassItemAdapter", "imgWidth=" + imgWidth + ",imgHeight=" + imgHeight);
        layoutParamsWordimg = new LinearLayout.LayoutParams(imgWidth, imgHeight);
        // With the sizes above the single image becomes 374 by 248 px, since the casts truncate
        // 374.0 and 248.6.
        layoutParamsWordimg_one_image = new LinearLayout.LayoutParams((int) (imgWidth * 1.1), (int) (imgHeight * 1.1));
        layoutParamsWordimg_one_image.setMargins(MyClassItemFragment.paddingWordimg, 0, 0, 0);

        MLog.i("TTAD", "添加onDestroy监听");
        // The list is static, so all adapter instances share it, and only a constructor that finds
        // it null registers a destroy observer on its activity. That observer destroys each
        // collected ad view and clears the list, so the next adapter created after that registers
        // its own observer.
        if (usedNativeExpressADViewList == null) {
            usedNativeExpressADViewList = new ArrayList<>();
            activityBase.getLifecycle().addObserver(new LifecycleObserver() {

                // Runs when the owning activity reaches ON_DESTROY; errors while destroying are
                // printed and do not stop the activity from closing.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy(){
                    try {
                        MLog.i("TTAD", "页面关闭，销毁NativeExpressADView：size=" + usedNativeExpressADViewList.size());
                        for (NativeExpressADView usedNativeExpressADView : usedNativeExpressADViewList) {
                            if (usedNativeExpressADView != null) {
                                usedNativeExpressADView.destroy();
                            }
                        }
                        // Setting the static list to null lets the next constructor re-create it
                        // and attach a fresh observer to its own activity.
                        usedNativeExpressADViewList = null;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        // Must run in the constructor because loadFeedAd calls mTTAdNative, which initTTAd
        // creates.
        initTTAd();
    }

    public void setHeaderViewEnable(boolean headerViewEnable) {
        this.headerViewEnable = headerViewEnable;
        resetHeaderViewCount();
    }

    public boolean isHeaderViewEnable() {
        return headerViewEnable;
    }

    public boolean isFooterViewVisible() {
        return footerViewVisible;
    }

    /**
     * Showing the footer refreshes every row. Hiding it rebinds only the last position, where the
     * footer holder turns INVISIBLE so the row keeps its height. With an empty list no footer is
     * counted, so the last position is the header row if there is one.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if (footerViewVisible) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public int getStyle() {
        return style;
    }

    /**
     * Issues no notify, so rows keep their old view types until the caller refreshes the adapter.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Inflates one layout per view type. VIEW_TYPE_WORDIMG has no case, and getItemViewType never
     * returns 2 because style 2 is mapped to 8, 9, 10 or 13 instead. VIEW_TYPE_WORD and
     * VIEW_TYPE_WORDIMG_ZERO both share the plain word layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //根据类型加载不同的item布局
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPE_WORD:
            case VIEW_TYPE_WORDIMG_ZERO: {
                view = LayoutInflater.from(context).inflate(R.layout.item_style_word, parent, false);
                holder = new WordViewHolder(view);
                break;
            }
            case VIEW_TYPE_CARD: {
                view = LayoutInflater.from(context).inflate(R.layout.item_style_card, parent, false);
                holder = new CardViewHolder(view);
                break;
            }
            case VIEW_TYPE_HEADER: {
                view = LayoutInflater.from(context).inflate(R.layout.item_style_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
            case VIEW_TYPE_FOOTER: {
                view = LayoutInflater.from(context).inflate(R.layout.footer, parent, false);
                holder = new FooterViewHolder(view);
                break;
            }
            case VIEW_TYPE_SAVE: {//被保存
                view = LayoutInflater.from(context).inflate(R.layout.item_style_save, parent, false);
                holder = new SaveViewHolder(view);
                break;
            }
            case VIEW_TYPE_WORDIMG_ONE: {//一张图片
                view = LayoutInflater.from(context).inflate(R.layout.item_style_wordimg_one, parent, false);
                holder = new WordimgOneViewHolder(view);
                break;
            }
            case VIEW_TYPE_WORDIMG_THREE: {//三张图片
                view = LayoutInflater.from(context).inflate(R.layout.item_style_wordimg_three, parent, false);
                holder = new WordimgThreeViewHolder(view);
                break;
            }
            case VIEW_TYPE_ORIGINAL:
                view = LayoutInflater.from(context).inflate(R.layout.item_style_original, parent, false);
                holder = new OriginalViewHolder(view);
                break;
            case VIEW_TYPE_AD:
                view = LayoutInflater.from(context).inflate(R.layout.item_article_ad, parent, false);
                holder = new AdViewHolder(view);
                break;
            case VIEW_TYPE_BIG:
                view = LayoutInflater.from(context).inflate(R.layout.item_style_video_big, parent, false);
                holder = new BigImageViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Day-mode options for card and big-image rows. RGB_565 stores 2 bytes per pixel, half of
     * ARGB_8888, and IN_SAMPLE_INT decodes at an integer subsampling factor. Results are cached in
     * memory and on disk, and the downloader sends a Referer header through ConnectOptions.
     */
    private DisplayImageOptions readRoomImgOptions_no_corner = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgloading_readroom)
            .showImageOnFail(R.drawable.imgloading_readroom)
            .showImageOnLoading(R.drawable.imgloading_readroom)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.example").build()).build();

    /**
     * Night-mode twin of the options above; only the placeholder drawable used for empty, failed
     * and loading images differs.
     */
    private DisplayImageOptions readRoomImgOptions_no_corner_1 = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.imgloading_readroom_1)
            .showImageOnFail(R.drawable.imgloading_readroom_1)
            .showImageOnLoading(R.drawable.imgloading_readroom_1)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .extraForDownloader(new ConnectOptions.Builder().setReferer("http://mobi.example").build()).build();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The whole bind runs inside one try block. An exception is printed and the row keeps
        // whatever was set before the failing step; for example, a three-image row whose model has
        // fewer than three images stops at the missing get.
        try {
            // Image options for the one-image and three-image rows, chosen per bind so a change of
            // night mode is picked up on the next refresh.
            DisplayImageOptions readRoomImgOptions;
            if (activityBase.IsNightMode.equals("0")) {
                readRoomImgOptions = ImageUtil.readRoomImgOptions;
            } else {
                readRoomImgOptions = ImageUtil.readRoomImgOptions_1;
            }

            // Index into listItem; it has meaning only for article and ad rows. Example: with one
            // header row, position 3 maps to list index 2.
            int realPosition = position - headerViewCount;
            if (holder instanceof HeaderViewHolder) {
                // Full span makes the header cross every grid column. The cast requires the
                // RecyclerView to use a StaggeredGridLayoutManager.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                // Online, the offline tip is hidden and the dividers are shown, except that the
                // second divider is hidden in card style. Offline, the tip is shown and both
                // dividers are hidden.
                if (networkEnable) {
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).v_divider1.setVisibility(View.VISIBLE);
                    if (style == 3) {
                        ((HeaderViewHolder) holder).v_divider2.setVisibility(View.GONE);
                    } else {
                        ((HeaderViewHolder) holder).v_divider2.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).v_divider1.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).v_divider2.setVisibility(View.GONE);
                }
                // When IsNightMode is "0" fixed light colors are used, with a different pair in
                // card style; otherwise night color resources are used for both dividers.
                if (activityBase.IsNightMode.equals("0")) {
                    if (style == 3) {
                        ((HeaderViewHolder) holder).v_divider1.setBackgroundColor(0xfff2f2f2);
                        ((HeaderViewHolder) holder).v_divider2.setBackgroundColor(0xffffffff);
                    } else {
                        ((HeaderViewHolder) holder).v_divider1.setBackgroundColor(0xfff3f3f5);
                        ((HeaderViewHolder) holder).v_divider2.setBackgroundColor(0xffdadada);
                    }
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setBackgroundColor(0xffffe5e5);
                } else {
                    ((HeaderViewHolder) holder).v_divider1.setBackgroundResource(R.color.bg_level_1_night);
                    ((HeaderViewHolder) holder).v_divider2.setBackgroundResource(R.color.line_night);
                    ((HeaderViewHolder) holder).layoutNoNetWorkTip.setBackgroundColor(0xffd2bdbe);
                }

                // The header background follows the page: light grey behind cards in style 3, and
                // white in the other styles.
                if (activityBase.IsNightMode.equals("0")) {
                    if (style == 3) {
                        holder.itemView.setBackgroundColor(0xfff2f2f2);
                    } else {
                        holder.itemView.setBackgroundColor(0xffffffff);
                    }
                    ((HeaderViewHolder) holder).mFlVip.setBackgroundColor(0xffffffff);
                } else {
                    holder.itemView.setBackgroundResource(R.color.bg_level_2_night);
                    ((HeaderViewHolder) holder).mFlVip.setBackgroundResource(R.color.bg_level_2_night);
                }
                // The click handlers are set again on every bind and replace the earlier ones, so
                // they always work on this adapter's current fields.
                if (vipTipEnable) {
                    ((HeaderViewHolder) holder).mFlVip.setVisibility(View.VISIBLE);
                    ((HeaderViewHolder) holder).mIvClose.setOnClickListener(v -> {
                        // The close button clears the flag directly and refreshes every row. It
                        // then stores today's date, formatted with CommClass.sdf_ymd, under a key
                        // that ends with the user id, and shows a toast to users who are not VIP.
                        vipTipEnable = false;
                        notifyDataSetChanged();
                        SettingHelper.getInstance().WriteItem("readRoomVipTipCloseDate_" + SettingHelper.getUserID(), CommClass.sdf_ymd.format(new Date()));
                        if (!CommClass.isVip()) {
                            activityBase.ShowTiShi("当天不再显示");
                        }
                    });

                    ((HeaderViewHolder) holder).mFlVip.setOnClickListener(v -> {
                        // Tapping the VIP block opens the VIP details screen with a channel tag
                        // attached.
                        VipDetailsActivity.startVipDetailsActivityWithFrom(context,new ChannelInfoModel("a10-2"));
                    });
                } else {
                    ((HeaderViewHolder) holder).mFlVip.setVisibility(View.GONE);
                }

            } else if (holder instanceof FooterViewHolder) {
                // Full span so the footer crosses every column. INVISIBLE rather than GONE keeps
                // the footer's space when it is hidden.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
                if (footerViewVisible) {
                    holder.itemView.setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }

            } else if (holder instanceof WordViewHolder) {
                // Plain word rows. The title is cleared first because holders are recycled, and
                // the document-icon helper starts from that cleared text.
                WordViewHolder viewHolder = (WordViewHolder) holder;
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                viewHolder.tv_title.setText("");
                int articleType = readRoomModel.getArtType();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Icons are fixed at 20 dp square, converted with DensityUtil.dip2px (for example
                // 60 px when that helper gives 3 px per dp).
                Rect rect = new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20));//固定图片大小为 20*20
                // A flag equal to 1 puts its icon, followed by a space, before the title; with
                // both flags set the original icon comes first, then the cream icon.
                if (readRoomModel.getOriginal() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, rect));
                    ssb.append(" ");
                }
                if (readRoomModel.getCream() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_cream, rect));
                    ssb.append(" ");
                }
                // The HTML-decoded title follows the icons, and the helper gets the article type
                // with the sizes 16 and 20 to finish the title text.
                ssb.append(StringUtil.htmlDecode(readRoomModel.getTitle()));
                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tv_title, articleType, ssb, 16, 20);
                // Article type 9 gets the suffix 播放 (plays) instead of 阅读 (reads); card and
                // big-image rows apply the same rule.
                if (readRoomModel.getArtType() == 9) {
                    viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "播放");
                } else {
                    viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读");
                }
                viewHolder.tv_resavenum.setText(StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏");
                viewHolder.tv_username.setText(readRoomModel.getUserName());

                if (activityBase.IsNightMode.equals("0")) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.v_divider.setBackgroundColor(0xffdadada);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.v_divider.setBackgroundResource(R.color.line_night);
                }

                // Colors depend on whether the model is read, passed as a string, and on the night
                // flag. Level 1 is used for the title and level 2 for the meta lines.
                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tv_title.setTextColor(color1);
                viewHolder.tv_username.setTextColor(color2);
                viewHolder.tv_resavenum.setTextColor(color2);
                viewHolder.tv_readnum.setTextColor(color2);

            } else if (holder instanceof WordimgOneViewHolder) {
                // Needs at least one image. The style 2 mapping picks type 9 only when the image
                // list is non-empty.
                WordimgOneViewHolder viewHolder = (WordimgOneViewHolder) holder;
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                viewHolder.tv_title.setText("");
                int articleType = readRoomModel.getArtType();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                Rect rect = new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20));//固定图片大小为 20*20
                if (readRoomModel.getOriginal() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, rect));
                    ssb.append(" ");
                }
                if (readRoomModel.getCream() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_cream, rect));
                    ssb.append(" ");
                }
                ssb.append(StringUtil.htmlDecode(readRoomModel.getTitle()));
                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tv_title, articleType, ssb, 16, 20);
                // User name, read count and save count are joined into one line in tv_username;
                // tv_readnum and tv_resavenum only get their colors in this layout.
                String username = readRoomModel.getUserName() + "  " + StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读  " + StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏";
                viewHolder.tv_username.setText(username);

                // The enlarged one-image params are set on every bind, so a recycled view always
                // gets the same size.
                viewHolder.iv_img4.setLayoutParams(layoutParamsWordimg_one_image);

                List<ReadRoomImageModel> imagePath = readRoomModel.getImagePath();
                viewHolder.iv_img4.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imagePath.get(0).getImage(), viewHolder.iv_img4, readRoomImgOptions);

                if (activityBase.IsNightMode.equals("0")) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.v_divider.setBackgroundColor(0xffdadada);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.v_divider.setBackgroundResource(R.color.line_night);
                }

                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tv_title.setTextColor(color1);
                viewHolder.tv_username.setTextColor(color2);
                viewHolder.tv_resavenum.setTextColor(color2);
                viewHolder.tv_readnum.setTextColor(color2);

            } else if (holder instanceof WordimgThreeViewHolder) {
                // Reads images 0 to 2, so it needs at least three. The style 2 mapping picks type
                // 10 only when the list has exactly three images.
                WordimgThreeViewHolder viewHolder = (WordimgThreeViewHolder) holder;
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                viewHolder.tv_title.setText("");
                int articleType = readRoomModel.getArtType();
                // No original or cream icons in this layout: the plain decoded title goes straight
                // to the helper.
                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tv_title, articleType, StringUtil.htmlDecode(readRoomModel.getTitle()), 16, 20);
                viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读");
                viewHolder.tv_resavenum.setText(StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏");
                viewHolder.tv_username.setText(readRoomModel.getUserName());

                viewHolder.iv_img1.setLayoutParams(layoutParamsWordimg);
                viewHolder.iv_img2.setLayoutParams(layoutParamsWordimg);
                viewHolder.iv_img3.setLayoutParams(layoutParamsWordimg);

                List<ReadRoomImageModel> imagePath = readRoomModel.getImagePath();
                // Forced visible on every bind before the three images are loaded.
                viewHolder.layout_imgs.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(imagePath.get(0).getImage(), viewHolder.iv_img1, readRoomImgOptions);
                ImageLoader.getInstance().displayImage(imagePath.get(1).getImage(), viewHolder.iv_img2, readRoomImgOptions);
                ImageLoader.getInstance().displayImage(imagePath.get(2).getImage(), viewHolder.iv_img3, readRoomImgOptions);


                if (activityBase.IsNightMode.equals("0")) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.v_divider.setBackgroundColor(0xffdadada);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.v_divider.setBackgroundResource(R.color.line_night);
                }

                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tv_title.setTextColor(color1);
                viewHolder.tv_username.setTextColor(color2);
                viewHolder.tv_resavenum.setTextColor(color2);
                viewHolder.tv_readnum.setTextColor(color2);

            } else if (holder instanceof CardViewHolder) {
                // Card rows turn full span off so each card fills a single column of the grid.
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(false);
                CardViewHolder viewHolder = (CardViewHolder) holder;
                List<ReadRoomImageModel> items = readRoomModel.getImagePath();
                // The video badge and duration are reset to GONE first, because a recycled holder
                // may still show them from a previous video row.
                viewHolder.tvVideoDuration.setVisibility(View.GONE);
                viewHolder.ivVideoIcon.setVisibility(View.GONE);
                // Only the first image is shown. An empty list hides the image view, and the video
                // badge then stays hidden too.
                if (items.size() > 0) {
                    viewHolder.iv_img.setLayoutParams(layoutParamsCard);
                    viewHolder.iv_img.setVisibility(View.VISIBLE);
                    if (activityBase.IsNightMode.equals("0")) {
                        ImageLoader.getInstance().displayImage(items.get(0).getImage(), viewHolder.iv_img, readRoomImgOptions_no_corner);
                    } else {
                        ImageLoader.getInstance().displayImage(items.get(0).getImage(), viewHolder.iv_img, readRoomImgOptions_no_corner_1);
                    }
                    // For a video row with an image, the play icon is shown, and the duration text
                    // appears only for durations greater than 0.
                    if (readRoomModel.getArtType() == 9) {
                        viewHolder.ivVideoIcon.setVisibility(View.VISIBLE);
                        if (readRoomModel.getDuration() > 0) {
                            viewHolder.tvVideoDuration.setText(StringUtil.getDurationText(readRoomModel.getDuration()));
                            viewHolder.tvVideoDuration.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tvVideoDuration.setVisibility(View.GONE);
                        }
                    }
                } else {
                    viewHolder.iv_img.setVisibility(View.GONE);
                }
                viewHolder.tv_title.setText("");
                int articleType = readRoomModel.getArtType();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Card icons are 17 dp square, smaller than the 20 dp used in list rows.
                Rect rect = new Rect(0, 0, DensityUtil.dip2px(activityBase, 17), DensityUtil.dip2px(activityBase, 17));//固定图片大小为 17*17
                if (readRoomModel.getOriginal() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, rect));
                    ssb.append(" ");
                }
                if (readRoomModel.getCream() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_cream, rect));
                    ssb.append(" ");
                }
                ssb.append(StringUtil.htmlDecode(readRoomModel.getTitle()));
                // The helper writes the title at sizes 14 and 17 first. Video rows with images
                // then get the plain span text, while every other row passes through
                // addDocumentIcoForArticleTit at 16 and 20.
                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tv_title, articleType, ssb, 14, 17);

                if (readRoomModel.getArtType() == 9 && !CommClass.isEmptyList(readRoomModel.getImagePath())) {
                    viewHolder.tv_title.setText(ssb);
                } else {
                    ImageUtil.addDocumentIcoForArticleTit(viewHolder.tv_title, articleType, ssb, 16, 20);
                }

                if (readRoomModel.getArtType() == 9) {
                    viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "播放");
                } else {
                    viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读");
                }

                viewHolder.tv_resavenum.setText(StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏");

                // The CardView takes its own background color, not the item view; night mode reads
                // the color resource here.
                if (activityBase.IsNightMode.equals("0")) {
                    viewHolder.cv_content.setCardBackgroundColor(0xffffffff);
                } else {
                    viewHolder.cv_content.setCardBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
                }

                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tv_title.setTextColor(color1);
                viewHolder.tv_resavenum.setTextColor(color2);
                viewHolder.tv_readnum.setTextColor(color2);
            } else if (holder instanceof SaveViewHolder) {
                // Same as the word row, except that the save count color goes to tv_resavenum_txt
                // instead of tv_resavenum.
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                SaveViewHolder viewHolder = (SaveViewHolder) holder;
                viewHolder.tv_title.setText("");
                int articleType = readRoomModel.getArtType();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                Rect rect = new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20));//固定图片大小为 20*20
                if (readRoomModel.getOriginal() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, rect));
                    ssb.append(" ");
                }
                if (readRoomModel.getCream() == 1) {
                    ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_cream, rect));
                    ssb.append(" ");
                }
                ssb.append(StringUtil.htmlDecode(readRoomModel.getTitle()));
                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tv_title, articleType, ssb, 16, 20);
                viewHolder.tv_readnum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读");
                viewHolder.tv_resavenum.setText(StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏");
                viewHolder.tv_username.setText(readRoomModel.getUserName());

                if (activityBase.IsNightMode.equals("0")) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.v_divider.setBackgroundColor(0xffdadada);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.v_divider.setBackgroundResource(R.color.line_night);
                }

                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tv_title.setTextColor(color1);
                viewHolder.tv_username.setTextColor(color2);
                viewHolder.tv_resavenum_txt.setTextColor(color2);
                viewHolder.tv_readnum.setTextColor(color2);

            } else if (holder instanceof OriginalViewHolder) {
                // Original rows show the author's avatar with corners rounded by a 20 dp radius
                // and carry no original or cream icons.
                ReadRoomModel readRoomModel = listItem.get(realPosition);
                OriginalViewHolder viewHolder = (OriginalViewHolder) holder;

                ImageUtil.addDocumentIcoForArticleTitAfterClear(viewHolder.tvTitle, readRoomModel.getArtType(),StringUtil.htmlDecode(readRoomModel.getTitle()),16,20);
                viewHolder.tvName.setText(readRoomModel.getUserName());
                viewHolder.tvForwardNum.setText(StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读");
                viewHolder.tvRewardNum.setText(StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏");
                ImageLoader.getInstance().displayImage(readRoomModel.getUserHead(), viewHolder.ivPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(activityBase,20)));

                int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
                int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
                viewHolder.tvTitle.setTextColor(color1);
                viewHolder.tvForwardNum.setTextColor(color2);
                viewHolder.tvRewardNum.setTextColor(color2);

                if (activityBase.IsNightMode.equals("0")) {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                    viewHolder.vDivider.setBackgroundColor(0xffd8d8d8);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                    viewHolder.vDivider.setBackgroundResource(R.color.line_night);
                }

            } else if (holder instanceof AdViewHolder) {
                // Ad and big-image rows keep their binding inside their holders and receive the
                // model directly.
                AdViewHolder viewHolder = (AdViewHolder) holder;
                viewHolder.bindViewHolder(listItem.get(realPosition));
            } else if (holder instanceof BigImageViewHolder) {
                BigImageViewHolder viewHolder = (BigImageViewHolder) holder;
                viewHolder.bindViewHolder(listItem.get(realPosition));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Example: 5 models with a header give 5 + 1 + 1 = 7. An empty or null list gives only the
     * header count, 0 or 1, with no footer row.
     */
    @Override
    public int getItemCount() {
        int count = listItem == null ? 0 : listItem.size();
        if (count == 0) {
            return headerViewCount;
        }
        return count + headerViewCount + footerViewCount;
    }

    /**
     * Both branches apply the same article mapping; the first also reserves position 0 for the
     * header. The footer is always the last position, found through getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (headerViewCount > 0) {
            // With a header and an empty list, position 0 is the only row, so this branch returns
            // before any list access.
            if (position == 0) {//头部
                viewType = VIEW_TYPE_HEADER;
            } else if (position == getItemCount() - 1) {//底部
                viewType = VIEW_TYPE_FOOTER;
            } else {
                int realPosition = position - headerViewCount;
                ReadRoomModel model = listItem.get(realPosition);
                if (model.getIsAd() != 0) {
                    viewType = VIEW_TYPE_AD;
                } else {
                    // Ad rows win over style. In style 2, video rows (type 9) always use the big
                    // layout, and the others are spread over the image layouts by image count and
                    // article id.
                    int type = getStyle();
                    if (type == 2) {
                        if (model.getArtType() == 9) {
                            viewType = VIEW_TYPE_BIG;
                        } else {
                            List<ReadRoomImageModel> list = model.getImagePath();
                            if (list.size() == 3) {
                                // The remainder of the article id by 10 keeps the choice the same
                                // for the same article across rebinds. Three images: 0 to 2 gives
                                // one-image (9), 3 to 4 gives big, 5 to 9 gives three-image (10).
                                // Example: id 1234 gives 4, so big; id 1237 gives 7, so
                                // three-image. A negative id gives a remainder of 0 or less, so
                                // one-image.
                                long articleID = model.getArticleID();
                                int random = (int) (articleID % 10);
                                if (random <= 2) {
                                    viewType = 9;
                                } else if (random <= 4) {
                                    viewType = VIEW_TYPE_BIG;
                                } else {
                                    viewType = 10;
                                }
                            } else if (list.size() > 0) {
                                long articleID = model.getArticleID();
                                int random = (int) (articleID % 10);
                                // One or two images: remainders 0 to 6 give one-image and 7 to 9
                                // give big. Example: id 58 gives 8, so big.
                                if (random <= 6) {
                                    viewType = 9;
                                } else {
                                    viewType = VIEW_TYPE_BIG;
                                }
                            } else {
                                // No images leads to type 8, the plain word layout.
                                viewType = 8;
                            }
                        }
                    } else {
                        // In styles other than 2 the style number is the view type, for example 3
                        // for cards.
                        viewType = type;
                    }
                }
            }
        } else {
            // No header here, so realPosition equals position and only the last row is the footer.
            if (position == getItemCount() - 1) {//底部
                viewType = VIEW_TYPE_FOOTER;
            } else {
                int realPosition = position - headerViewCount;
                ReadRoomModel model = listItem.get(realPosition);

                if (model.getIsAd() != 0) {
                    viewType = VIEW_TYPE_AD;
                } else {
                    int type = getStyle();
                    if (type == 2) {
                        if (model.getArtType() == 9) {
                            viewType = VIEW_TYPE_BIG;
                        } else {
                            List<ReadRoomImageModel> list = model.getImagePath();
                            if (list.size() == 3) {
                                long articleID = model.getArticleID();
                                int random = (int) (articleID % 10);
                                if (random <= 2) {
                                    viewType = 9;
                                } else if (random <= 4) {
                                    viewType = VIEW_TYPE_BIG;
                                } else {
                                    viewType = 10;
                                }
                            } else if (list.size() > 0) {
                                long articleID = model.getArticleID();
                                int random = (int) (articleID % 10);
                                if (random <= 6) {
                                    viewType = 9;
                                } else {
                                    viewType = VIEW_TYPE_BIG;
                                }
                            } else {
                                viewType = 8;
                            }
                        }
                    } else {
                        viewType = type;
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * Has no child views to look up; binding only switches its visibility and span.
     */
    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {

        }
    }

    /**
     * Holds the dividers, the no-network tip and the VIP tip block that onBindViewHolder switches
     * on and off.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private View v_divider1, v_divider2, layoutNoNetWorkTip;

        private LinearLayout mLlVip;
        private AppCompatImageView mIvClose;
        private FrameLayout mFlVip;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            v_divider1 = view.findViewById(R.id.v_divider1);
            v_divider2 = view.findViewById(R.id.v_divider2);
            layoutNoNetWorkTip = view.findViewById(R.id.layoutNoNetWorkTip);
            mLlVip = view.findViewById(R.id.ll_vip);
            mIvClose = view.findViewById(R.id.iv_close);
            mFlVip = view.findViewById(R.id.fl_vip);

        }
    }

    /**
     * Each article holder passes the list index to the listener: layout position minus
     * headerViewCount. Example: with a header, layout position 4 reports index 3. Nothing happens
     * while no listener is set.
     */
    private class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_username, tv_readnum, tv_resavenum;
        private View v_divider;

        public WordViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_username = view.findViewById(R.id.tv_username);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            v_divider = view.findViewById(R.id.v_divider);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }

    /**
     * Holder for the single, enlarged thumbnail layout (type 9); its click reports the list index
     * like the other article holders.
     */
    private class WordimgOneViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_username, tv_readnum, tv_resavenum;
        private ImageView iv_img4;
        private View v_divider;

        public WordimgOneViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_username = view.findViewById(R.id.tv_username);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            iv_img4 = view.findViewById(R.id.iv_img4);
            v_divider = view.findViewById(R.id.v_divider);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }

    /**
     * Holder for the three-thumbnail layout (type 10); its three image views receive the shared
     * thumbnail params on every bind.
     */
    private class WordimgThreeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_username, tv_readnum, tv_resavenum;
        private LinearLayout layout_imgs;
        private ImageView iv_img1, iv_img2, iv_img3;
        private View v_divider;

        public WordimgThreeViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_username = view.findViewById(R.id.tv_username);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            layout_imgs = view.findViewById(R.id.layout_imgs);
            iv_img1 = view.findViewById(R.id.iv_img1);
            iv_img2 = view.findViewById(R.id.iv_img2);
            iv_img3 = view.findViewById(R.id.iv_img3);
            v_divider = view.findViewById(R.id.v_divider);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }

    /**
     * Holder for the card layout; besides the image and texts it holds the video icon and duration
     * views that the bind resets on each use.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_readnum, tv_resavenum;
        private LinearLayout layout_tvcontent;
        private ImageView iv_img;
        private CardView cv_content;
        private AppCompatImageView ivVideoIcon;
        private TextView tvVideoDuration;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            iv_img = view.findViewById(R.id.iv_img);
            layout_tvcontent = view.findViewById(R.id.layout_tvcontent);
            ivVideoIcon = view.findViewById(R.id.iv_video_icon);
            tvVideoDuration = view.findViewById(R.id.tv_video_duration);
            cv_content = view.findViewById(R.id.cv_content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }


    /**
     * Holder for the saved layout (type 7); it keeps a separate tv_resavenum_txt view that
     * receives the save count color.
     */
    private class SaveViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_username, tv_readnum, tv_resavenum, tv_resavenum_txt;
        private View v_divider;

        public SaveViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_username = view.findViewById(R.id.tv_username);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            tv_resavenum_txt = view.findViewById(R.id.tv_resavenum_txt);
            v_divider = view.findViewById(R.id.v_divider);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }

    /**
     * Holder for the original layout (type 11), with avatar, author name, title and two count
     * lines.
     */
    private class OriginalViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvTitle;
        private TextView tvForwardNum;
        private TextView tvRewardNum;
        private View vDivider;

        private LinearLayout layoutContainer;

        public OriginalViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            layoutContainer = view.findViewById(R.id.layout_container);
            ivPhoto =  view.findViewById(R.id.iv_photo);
            tvName =  view.findViewById(R.id.tv_name);
            tvTitle =  view.findViewById(R.id.tv_title);
            tvForwardNum =  view.findViewById(R.id.tv_forward_num);
            tvRewardNum =  view.findViewById(R.id.tv_reward_num);
            vDivider =  view.findViewById(R.id.v_divider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }
    }


    /**
     * Static, so it is shared by every adapter instance. Ad views added in loadGdtAd are collected
     * here so the activity's destroy observer can destroy them.
     */
    private static List<NativeExpressADView> usedNativeExpressADViewList;

    /**
     * Implements OnAdCallback so the load result is delivered back to the same holder that started
     * the request.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder implements OnAdCallback {

        private TextView tvTitle, tvDesc;
        /**
         * Computed with the same formula as the adapter's own thumbnail size, from the screen
         * width at creation time.
         */
        int imgWidth, imgHeight;
        private FrameLayout flAdContainer;
        private LinearLayout layoutContainer;
        private View vDivider;
        private ImageView ivClose;
        /**
         * Index of the bound model in listItem, stored by bindViewHolder so later callbacks can
         * find that model again.
         */
        private int position;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                initView(itemView);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


        private void initView(View view) {
            layoutContainer = view.findViewById(R.id.layout_container);
            tvTitle = view.findViewById(R.id.tv_title);
            tvDesc = view.findViewById(R.id.tv_desc);
            flAdContainer = view.findViewById(R.id.fl_ad_container);
            DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();
            int out_width = dm.widthPixels - MyClassItemFragment.paddingWordimg * 2 - MyClassItemFragment.paddingOut * 2;//减去内外边间距的图size
            imgWidth = out_width / 3;
            imgHeight = imgWidth * 2 / 3;
            vDivider = view.findViewById(R.id.v_divider);
            ivClose = view.findViewById(R.id.iv_close);

        }

        /**
         * Chooses one of three paths from the model's state, so each ad is requested once and
         * reused on later binds.
         */
        void bindViewHolder(ReadRoomModel model) {
            try {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // indexOf compares with equals and returns the first match, or -1 when the model
                // is no longer in the list.
                position = listItem.indexOf(model);
                // Card style never shows ads: the row is collapsed to zero size and GONE, and no
                // request is made.
                if(style == 3){//卡片模式下不显示
                    itemView.setVisibility(View.GONE);
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                    return;
                }
                // First bind: the model is marked requested before loading, so rebinds during the
                // load do not start a second request, and the container is cleared of any old ad
                // view. Later binds show the stored ad again; a model that is requested but has no
                // ad (still loading or failed) stays collapsed.
                if (!model.isRequested()) {
                    model.setRequested(true);
                    flAdContainer.removeAllViews();
                    loadAd(model, this);
                } else if (model.getAdModel() != null) {
                    onAdCallback(model.getAdModel());
                } else {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                    itemView.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Called both when the ad is attached and after it renders, so the row matches night mode
         * either way.
         */
        void setResourceByIsNightMode(){
            try {
                if (activityBase.IsNightMode.equals("0")) {
                    itemView.setBackgroundColor(0xffffffff);

                    vDivider.setBackgroundResource(R.color.line);
                } else {
                    itemView.setBackgroundResource(R.color.bg_level_2_night);
                    vDivider.setBackgroundResource(R.color.line_night);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onAdCallback(Object object) {
            try {
                // loadFeedAd stores the ad on the model before calling back, so the identity check
                // below passes only while this holder still shows that model.
                ReadRoomModel model = listItem.get(position);
                // A result for a row this holder no longer shows stays on its own model only.
                if (model.getAdModel() != object) {
                    return;
                }
                model.setAdModel(object);
                // -1 is RecyclerView.NO_POSITION: the holder is not bound to an adapter position.
                // The ad stays on the model, so a later bind shows it through the stored-ad path.
                if(getAdapterPosition() == -1){
                    return;
                }
                // An earlier collapse may have set the size to zero, so wrap-content height and
                // full width are restored before showing the ad.
                RecyclerView.LayoutParams param  = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(param);
                ivClose.setVisibility(View.GONE);
                if (model.getAdModel() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd ttAd = (TTNativeExpressAd) model.getAdModel();
                    // The dislike dialog is a BuyVipDialog. When it shows, the ad's model is
                    // removed from listItem and the matching adapter position, index plus header
                    // count, is announced; the index is looked up at show time because earlier
                    // removals may have shifted it.
                    BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, 112,new ChannelInfoModel("a2-5"));
                    buyVipDialog.setOnShowListener(dialog -> {
                        int index = listItem.indexOf(model);
                        if (index >= 0) {
                            listItem.remove(index);
                            notifyItemRemoved(index + getHeaderViewCount());
                        }
                    });
                    ttAd.setDislikeDialog(buyVipDialog);

                    //设置广告互动监听
                    ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        // Clicks are only logged.
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        // Each display logs, and records a statistic when adType is 2.
                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                            if(adType == 2){
                                StatManager.INSTANCE.statClick("a54-p1-b3");
                            }
                        }

                        // A failed render collapses the row to zero size and GONE, reusing the
                        // params object taken above.
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                            itemView.setVisibility(View.GONE);
                            param.height = 0;
                            param.width = 0;
                            itemView.setLayoutParams(param);
                        }

                        // Marking the model as loaded stops render from running again when the
                        // same ad view is attached to another holder later.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                            model.setLoaded(true);
                            setResourceByIsNightMode();
                        }
                    });
                    // The express view comes from the SDK and may be null; in that case nothing is
                    // attached and only the colors are applied.
                    View adView = ttAd.getExpressAdView();
                    if (adView != null) {
                        // A View can have only one parent, and addView throws if it already has
                        // one. A view still held by a recycled row is detached from it first.
                        if(adView.getParent() != flAdContainer){
                            if (adView.getParent() != null) {
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            }
                            flAdContainer.removeAllViews();
                            flAdContainer.addView(adView);
                            // Render runs only until a render success has marked the model loaded.
                            if (!model.isLoaded()) {
                                MLog.i("TTAD", "TTNativeExpressAd:"+ttAd.getMediaExtraInfo());
                                ttAd.render();
                            }
                        }
                    }
                    // Colors are also applied right after attaching, so the row is styled before
                    // the render result arrives.
                    setResourceByIsNightMode();

                } else {
                    // Any other object type collapses the row.
                    itemView.setVisibility(View.GONE);
                    param.height = 0;
                    param.width = 0;
                    itemView.setLayoutParams(param);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Load failures can arrive on a pool thread or in an SDK callback, so the work is posted
         * to the UI thread.
         */
        @Override
        public void onLoadError() {
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the requested flag lets the next bind of this model start a new
                    // request.
                    listItem.get(position).setRequested(false);
                    if(getAdapterPosition() == -1){
                        return;
                    }
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                    itemView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Stays null in simple mode, since initTTAd returns before creating it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Creates the ad loader for this activity unless CommClass.isSimpleMode() is true.
     */
    private void initTTAd() {
        if (CommClass.isSimpleMode()) {
            return;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
    }

    /**
     * Single entry used by bindViewHolder; any exception from starting the request is printed.
     */
    private void loadAd(ReadRoomModel model, OnAdCallback onAdCallback) {
        try {
            loadFeedAd(model, onAdCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds and loads a NativeExpressAD on a pool thread with full width and automatic height,
     * then delivers the first ad view to the callback on the UI thread.
     */
    private void loadGdtAd(int position, OnAdCallback onAdCallback) {
        try {
            MLog.i("TTAD", "GDT:loadGdtAd");
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Returns early when CommClass.showAd() is false.
                        if (!CommClass.showAd()) {
                            return;
                        }
                        MLog.i("TTAD", "GDT:requestAD");
                        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 消息流中用AUTO_HEIGHT
                        String codeID;
                        // adType 1 and 2 use fixed code ids; any other value asks AdCodeManager
                        // with list type 4, the position and 1.
                        if(adType == 1){
                            codeID = "YOUR_GDT_POS_ID_1";
                        }else if(adType == 2){
                            codeID = "YOUR_GDT_POS_ID_2";
                        }else {
                            codeID = AdCodeManager.getCodeIdByListType(4,position,1);
                        }

                        NativeExpressAD nativeExpressAD = new NativeExpressAD(activityBase, adSize, codeID, new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onNoAD(AdError error) {
                                MLog.i("TTAD", "GDT:onNoAD");
                                onAdCallback.onLoadError();
                            }

                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                try {
                                    MLog.i("TTAD", "GDT:onADLoaded");
                                    // The loaded view is tagged with the position and added to the
                                    // static list, so the activity's destroy observer will destroy
                                    // it; the result then goes to the callback on the UI thread.
                                    list.get(0).setTag(R.id.ad_type, position);
                                    usedNativeExpressADViewList.add(list.get(0));
                                    activityBase.runOnUiThread(() -> onAdCallback.onAdCallback(list.get(0)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onRenderFail");
                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onRenderSuccess");
                                // Marks the view as rendered with a tag and runs any Runnable
                                // stored on the view under the ad_render_success_listener tag.
                                activityBase.runOnUiThread(() -> {
                                    try {
                                        nativeExpressADView.setTag(R.id.ad_render_success, true);
                                        if (nativeExpressADView.getTag(R.id.ad_render_success_listener) != null) {
                                            ((Runnable) nativeExpressADView.getTag(R.id.ad_render_success_listener)).run();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                });
                            }

                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADExposure");
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADClicked");
                            }

                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADClosed");
                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                MLog.i("TTAD", "GDT:onADLeftApplication");
                            }
                        });
                        VideoOption videoOption = CommClass.getVideoOption();
                        if (videoOption != null) {
                            nativeExpressAD.setVideoOption(videoOption);
                        }
                        // Video ads are limited to 5 to 60 seconds, and loadAD(1) asks for a
                        // single ad.
                        nativeExpressAD.setMinVideoDuration(5);
                        nativeExpressAD.setMaxVideoDuration(60);
                        nativeExpressAD.loadAD(1);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests one express ad for the model on a pool thread. Success stores the ad on the model
     * and calls back on the UI thread; failure, or ads being turned off, goes to onLoadError.
     */
    private void loadFeedAd(ReadRoomModel model, OnAdCallback callback) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When ads are off the callback still fires onLoadError, so the holder
                        // resets the requested flag and keeps the row collapsed.
                        if (!CommClass.showAd()) {
                            callback.onLoadError();
                            return;
                        }
                        MLog.i("TTAD", "TT:requestAD");
                        // The screen width in pixels is converted with DensityUtil.px2dip and
                        // passed as the accepted express width, with a height of 0, as the log
                        // line shows.
                        int dpi = activityBase.getResources().getDisplayMetrics().widthPixels;
                        int pixel = DensityUtil.px2dip(activityBase, dpi);
                        MLog.i("TTAD", "设置广告宽高：expressViewWidth=" + pixel + ",expressViewHeight=0");
                        // Each ad model carries its own code id, so different ad rows can request
                        // different slots.
                        String codeId = model.getAdID();
                        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                                .setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(pixel, 0)
                                .setAdCount(1)
                                .build();
                        // With adType 2, a statistic is recorded before the request and another
                        // one on a successful load.
                        if(adType == 2){
                            StatManager.INSTANCE.statClick("a54-p1-b1");
                        }
                        // Needs mTTAdNative, which initTTAd creates in the constructor unless
                        // simple mode is on.
                        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                            @Override
                            public void onError(int i, String s) {
                                MLog.i("TTAD", "加载广告失败：code=" + i + ",message=" + s);
                                callback.onLoadError();
                            }

                            @Override
                            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                MLog.i("TTAD", "加载广告成功：ads=" + ads);
                                if(adType == 2){
                                    StatManager.INSTANCE.statClick("a54-p1-b2");
                                }
                                activityBase.runOnUiThread(() -> {
                                    // Only the first ad is used. It is stored on the model before
                                    // the callback because onAdCallback ignores any object that is
                                    // not the model's stored ad.
                                    TTNativeExpressAd ad = ads.get(0);
                                    model.setAdModel(ad);
                                    callback.onAdCallback(ad);
                                });
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //大图
    private class BigImageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for the big-image layout (type 13), used for video rows and some image rows;
         * binding lives in its own method.
         */
        private TextView tv_title, tv_username, tv_readnum, tv_resavenum;
        private View v_divider;
        private ImageView iv_img4;
        private AppCompatImageView ivVideoIcon;
        private TextView tvVideoDuration;

        public BigImageViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tv_title = view.findViewById(R.id.tv_title);
            tv_username = view.findViewById(R.id.tv_username);
            tv_readnum = view.findViewById(R.id.tv_readnum);
            tv_resavenum = view.findViewById(R.id.tv_resavenum);
            iv_img4 = view.findViewById(R.id.iv_img4);
            v_divider = view.findViewById(R.id.v_divider);
            ivVideoIcon = view.findViewById(R.id.iv_video_icon);
            tvVideoDuration = view.findViewById(R.id.tv_video_duration);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getLayoutPosition() - headerViewCount);
                    }
                }
            });
        }

        /**
         * Sizes the image from the screen width less 30 dp, at a 364:230 ratio. Example: 1080 px
         * with 90 px of padding gives 990 px, and a height of 990*230/364 = 625 after integer
         * division.
         */
        public void bindViewHolder(ReadRoomModel readRoomModel) {
            DisplayMetrics dm = activityBase.getResources().getDisplayMetrics();
            int pad = DensityUtil.dip2px(activityBase, 30f);
            int width = (dm.widthPixels - pad);
            int height = width * 230 / 364;
            // The cast requires iv_img4 to sit in a FrameLayout; the width is set to match the
            // parent and only the height comes from the ratio.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_img4.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
            iv_img4.setLayoutParams(params);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            Rect rect = new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20));//固定图片大小为 20*20
            // The same 20 dp original and cream icons as the word row come before the decoded
            // title.
            if (readRoomModel.getOriginal() == 1) {
                ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, rect));
                ssb.append(" ");
            }
            if (readRoomModel.getCream() == 1) {
                ssb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_cream, rect));
                ssb.append(" ");
            }

            ssb.append(StringUtil.htmlDecode(readRoomModel.getTitle()));
            // The title is set directly from the span text, without the document-icon helper used
            // by the other rows.
            tv_title.setText(ssb);

            // Video rows say 播放 (plays) in the meta line and show the play icon, plus a duration
            // when it is greater than 0. Other rows say 阅读 (reads) and hide both video views,
            // which also clears them on a recycled holder.
            if (readRoomModel.getArtType() == 9) {
                String username = readRoomModel.getUserName() + "  " + StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "播放  " + StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏";
                tv_username.setText(username);
                ivVideoIcon.setVisibility(View.VISIBLE);
                if (readRoomModel.getDuration() > 0) {
                    tvVideoDuration.setText(StringUtil.getDurationText(readRoomModel.getDuration()));
                    tvVideoDuration.setVisibility(View.VISIBLE);
                } else {
                    tvVideoDuration.setVisibility(View.GONE);
                }
            } else {
                String username = readRoomModel.getUserName() + "  " + StringUtil.formatNumRounded("" + readRoomModel.getReadNum()) + "阅读  " + StringUtil.formatNumRounded("" + readRoomModel.getSaverNum()) + "转藏";
                tv_username.setText(username);
                ivVideoIcon.setVisibility(View.GONE);
                tvVideoDuration.setVisibility(View.GONE);
            }

            // Reads the first image. With no entry in getImagePath, the empty-uri image is shown.
            List<ReadRoomImageModel> imagePath = readRoomModel.getImagePath();
            String image = CommClass.isEmptyList(imagePath) ? null : imagePath.get(0).getImage();
            iv_img4.setVisibility(View.VISIBLE);
            // Day mode uses the no-corner options and night mode their night twin; only the
            // placeholder image differs.
            if (activityBase.IsNightMode.equals("0")) {
                ImageLoader.getInstance().displayImage(image, iv_img4, readRoomImgOptions_no_corner);
            } else {
                ImageLoader.getInstance().displayImage(image, iv_img4, readRoomImgOptions_no_corner_1);
            }

            // The background and divider follow night mode, as in the word rows.
            if (activityBase.IsNightMode.equals("0")) {
                itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                v_divider.setBackgroundColor(0xffdadada);
            } else {
                itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                v_divider.setBackgroundResource(R.color.line_night);
            }

            // Title and meta colors depend on the read state and night mode, with level 1 for the
            // title and level 2 for the meta lines.
            int color1 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 1, activityBase.IsNightMode);
            int color2 = CommClass.getTextColor(context, readRoomModel.getIsRead() + "", 2, activityBase.IsNightMode);
            tv_title.setTextColor(color1);
            tv_username.setTextColor(color2);
            tv_resavenum.setTextColor(color2);
            tv_readnum.setTextColor(color2);
        }
    }
}

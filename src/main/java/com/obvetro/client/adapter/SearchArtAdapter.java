/*
 * Binds search results to a RecyclerView with two row types: article rows (type 0) showing title,
 * abstract, image, counts and badges, and ad rows (type 1) filled with a native express ad. Each
 * ad item keeps its own requested, loaded and ad-model state, so an ad is requested only on the
 * first bind and later binds reuse it. Requests run on the application thread pool and return
 * through NativeAdLoadListener, which switches to the UI thread. searchType must be set before
 * article rows bind, and setIsNightMode rebinds every row with the new colours.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TTAdManagerHolder;
import com.obvetro.client.widget.CloseAdDialog;
import com.obvetro.client.widget.api.OnAdCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchArtAdapter extends BaseMultiItemQuickAdapter<SearchArtModel, BaseViewHolder> {

    /**
     * Only rows bound after this call change; the caller has to refresh the adapter for visible
     * rows to show or hide the selector.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * When true, article rows show a selection box that reflects each item's selected flag.
     */
    private boolean edit;

    private
    OnSelectChangeListener onSelectChangeListener;

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * Created in initTTAd only when simple mode is off; loadAd issues every ad request through it.
     */
    private TTAdNative mTTAdNative;

    /**
     * Starts with no data and registers one layout for each of view types 0 and 1, which convert
     * switches on. The activity is stored before initTTAd runs because the ad factory is created
     * from it. The user record is looked up once here and later decides how pending original
     * badges are shown.
     */
    public SearchArtAdapter(ActivityBase activityBase) {
        super(null);
        addItemType(0, R.layout.list_items_search_art);
        addItemType(1, R.layout.item_simple_advertisement);
        this.activityBase = activityBase;
        userInfoModel = new UserInfoController().getDataByUserID(activityBase.userID);
        initTTAd();
    }

    /**
     * Shared with NativeAdLoadListener, which uses it to reach the UI thread and the lifecycle for
     * ad cleanup.
     */
    ActivityBase activityBase;

    /**
     * Chooses which fields an article row fills and which extras its click sends; convertNormal
     * calls equals on it, so it has to be set before rows bind.
     */
    private String searchType;

    /**
     * May be null; the badge code checks for that before reading the original-user type.
     */
    UserInfoModel userInfoModel;

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    /**
     * Dispatches on view type. An exception from one row is caught and printed, so binding of the
     * other rows goes on.
     */
    @Override
    protected void convert(BaseViewHolder helper, final SearchArtModel item) {
        try {
            int itemViewType = helper.getItemViewType();
            switch (itemViewType) {
                case 0:
                    convertNormal(helper, item);
                    break;
                case 1:
                    convertAd(helper, item);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds an ad row. The first bind of an item requests an ad. Later binds either replay the
     * stored ad through the same callback or collapse the row when no ad has arrived. Holders are
     * recycled, so every callback first checks that the container's tag is still this item before
     * touching views; a late result for an item that has scrolled away then does not overwrite
     * another row.
     */
    private void convertAd(BaseViewHolder helper, SearchArtModel item) {
        FrameLayout flAdContainer = helper.getView(R.id.framelayout);
        // The container remembers which item this holder currently shows.
        flAdContainer.setTag(item);
        // Read up front for the path at the end that collapses an already-requested item that has
        // no ad.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // A new callback is built on each bind and captures this holder and item. The load
        // listener runs it, or it runs directly when the item is rebound.
        final OnAdCallback callback = new OnAdCallback() {
            @Override
            public void onAdCallback(Object object) {
                try {
                    // The ad is stored before the tag check, so the item keeps it even when the
                    // holder has moved on, and a later bind of this item replays it.
                    item.setAdModel(object);
                    if (flAdContainer.getTag() != item) {
                        return;
                    }
                    // Undoes an earlier collapse: a recycled holder may have been left at 0x0 and
                    // GONE.
                    RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    helper.itemView.setVisibility(View.VISIBLE);
                    helper.itemView.setLayoutParams(param);
                    if (object instanceof TTNativeExpressAd) {
                        TTNativeExpressAd ad = (TTNativeExpressAd) object;
                        // The dialog's close action removes the item from the data and then
                        // removes its row at the holder's current position.
                        CloseAdDialog dialog = new CloseAdDialog(activityBase);
                        dialog.setOnCloseAdClickListener(v -> {
                            getData().remove(item);
                            notifyItemRemoved(helper.getLayoutPosition());
                        });
                        ad.setDislikeDialog(dialog);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                MLog.i("SearchArtAd", "广告被点击");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                MLog.i("SearchArtAd", "广告展示");
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                MLog.i("SearchArtAd", "渲染失败：code=" + code + ",msg=" + msg);
                                // A render failure collapses the row to 0x0 and GONE, but only
                                // when the holder still shows this item.
                                if (flAdContainer.getTag() != item) {
                                    return;
                                }
                                helper.itemView.setVisibility(View.GONE);
                                param.height = 0;
                                param.width = 0;
                                helper.itemView.setLayoutParams(param);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                MLog.i("SearchArtAd", "渲染成功：width=" + width + ",height=" + height);
                                // Marks the item as rendered, so a later bind reattaches the view
                                // without rendering again.
                                item.setLoaded(true);
                                try {
                                    // The string "0" means day mode, the same test convertNormal
                                    // uses; the ad row's background and divider follow it.
                                    if (activityBase.IsNightMode.equals("0")) {
                                        helper.itemView.setBackgroundColor(Color.WHITE);
                                        helper.getView(R.id.line2).setBackgroundResource(R.color.line);
                                    } else {
                                        helper.itemView.setBackgroundResource(R.color.bg_level_2_night);
                                        helper.getView(R.id.line2).setBackgroundResource(R.color.line_night);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The view is added only when it has no parent. When it is already
                        // attached, for example when this holder is rebound to the same item, the
                        // container is left as it is, because a view can have only one parent.
                        View expressAdView = ad.getExpressAdView();
                        if (expressAdView != null && expressAdView.getParent() == null) {
                            flAdContainer.removeAllViews();
                            flAdContainer.addView(expressAdView);
                            // Rendering is requested once per item; later attaches reuse the view
                            // that was already rendered.
                            if (!item.isLoaded()) {
                                MLog.i("SearchArtAd", "TTNativeExpressAd:" + ad.getMediaExtraInfo());
                                ad.render();
                            }
                        }
                    } else {
                        // Anything that is not an express ad collapses the row.
                        helper.itemView.setVisibility(View.GONE);
                        param.height = 0;
                        param.width = 0;
                        helper.itemView.setLayoutParams(param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadError() {
                // Posted to the UI thread because loadAd also calls onLoadError from its pool
                // thread, not only from the SDK listener.
                activityBase.runOnUiThread(() -> {
                    if (flAdContainer.getTag() != item) {
                        return;
                    }
                    RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
                    helper.itemView.setVisibility(View.GONE);
                    layoutParams1.height = 0;
                    layoutParams1.width = 0;
                    helper.itemView.setLayoutParams(layoutParams1);
                });
            }
        };

        // requested is set before loading starts, so a rebind during the request does not start a
        // second one. That rebind finds no ad model yet and collapses the row until the callback
        // expands it again.
        if (!item.isRequested()) {
            item.setRequested(true);
            // Clears any view left by the item this holder showed before.
            flAdContainer.removeAllViews();
            loadAd(callback);
        } else {
            if (item.getAdModel() != null) {
                callback.onAdCallback(item.getAdModel());
            } else {
                layoutParams.height = 0;
                layoutParams.width = 0;
                helper.itemView.setLayoutParams(layoutParams);
                helper.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In simple mode no ad factory is created.
     */
    private void initTTAd() {
        if (CommClass.isSimpleMode()) {
            return;
        }

        mTTAdNative = TTAdManagerHolder.get().createAdNative(activityBase);
    }

    /**
     * Runs the request on the application thread pool. When ads are switched off, it reports a
     * load error at once so the row collapses. The accepted width is the screen width in pixels
     * passed through DensityUtil.px2dip, the height is 0, and the slot asks for one ad. An
     * exception inside the task is printed and leaves the row in its current state.
     */
    private void loadAd(final OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(() -> {
                try {
                    if (!CommClass.showAd()) {
                        onAdCallback.onLoadError();
                        return;
                    }
                    MLog.i("SearchArtAd", "TT:requestAD");
                    int px2dip = DensityUtil.px2dip(activityBase, activityBase.getResources().getDisplayMetrics().widthPixels);
                    int expressViewHeight = 0;

                    MLog.i("SearchArtAd", "设置广告宽高：expressViewWidth=" + px2dip + ",expressViewHeight=" + expressViewHeight);

                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId("YOUR_AD_CODE_ID")
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(px2dip, expressViewHeight)
                            .setAdCount(1)
                            .build();
                    // Inside the lambda, this still refers to the adapter, which the listener uses
                    // to reach the activity.
                    mTTAdNative.loadNativeExpressAd(adSlot, new NativeAdLoadListener(this, onAdCallback));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds an article row. Every badge and count is hidden and the title cleared first, then
     * turned on case by case, so a recycled holder keeps nothing from its previous item. Title,
     * counts and date are filled only for search types "0", "1" and "2", and badges only for "1"
     * and "2". Colours and icons are applied last from the night-mode value.
     */
    protected void convertNormal(BaseViewHolder helper, final SearchArtModel item) {
        View convertView = helper.getConvertView();
        final TextView txtReadNum, txtResaveNum, txtTitle, txtItemid, txtAbstract;
        final ImageView img4 = helper.getView(R.id.iv_img4);
        final AppCompatImageView ivTop = helper.getView(R.id.iv_top);
        final AppCompatImageView ivNew = helper.getView(R.id.iv_new);
        final AppCompatImageView ivOriginal = helper.getView(R.id.iv_original);
        final AppCompatImageView ivOriginalIng = helper.getView(R.id.iv_original_ing);
        final AppCompatImageView ivSave = helper.getView(R.id.iv_save);
        final AppCompatImageView ivPrivate = helper.getView(R.id.iv_private);
        final FrameLayout flSelector = helper.getView(R.id.fl_selector);
        final ImageView ivSelector = helper.getView(R.id.iv_selector);
        helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        txtTitle = helper.getView(R.id.ItemTit);
        txtItemid = helper.getView(R.id.ItemID);
        txtReadNum = helper.getView(R.id.txtReadNum);
        txtResaveNum = helper.getView(R.id.txtResaveNum);
        txtAbstract = helper.getView(R.id.tv_abstract);
        final RelativeLayout linearInfoLyout = helper.getView(R.id.linearInfoLyout);
        final String source = item.getSD();
        // Parsed from the activity's current string on each bind, so the field follows the
        // activity even if setIsNightMode was not called; "0" gives 0, which means day.
        IsNightMode = Integer.parseInt(activityBase.IsNightMode);

        if (!TextUtils.isEmpty(item.getAbs())) {
            txtAbstract.setVisibility(View.VISIBLE);
            txtAbstract.setText(StringUtil.markHighlight(item.getAbs(), item.getHighlightList()));
        } else {
            txtAbstract.setVisibility(View.GONE);
        }

        // With no image the abstract gets two lines. With one, it gets three lines, and the first
        // image is loaded with day or night options.
        if (!(item.getImagepath().size() >0)) { //没图
            img4.setVisibility(View.GONE);
            txtAbstract.setMaxLines(2);
        }else{
            img4.setVisibility(View.VISIBLE);
            if (activityBase.IsNightMode.equals("0")) {
                ImageLoader.getInstance().displayImage(item.getImagepath().get(0).getImage(), img4, ImageUtil.readRoomImgOptions);
            } else {
                ImageLoader.getInstance().displayImage(item.getImagepath().get(0).getImage(), img4, ImageUtil.readRoomImgOptions_1);
            }
            txtAbstract.setMaxLines(3);
        }

        // The id view stays hidden, but its text is still read when the row is clicked.
        txtItemid.setVisibility(View.GONE);

        if (edit) {
            flSelector.setVisibility(View.VISIBLE);
            flSelector.setSelected(item.isSelected());
        } else {
            flSelector.setVisibility(View.GONE);
        }
        // A toggle flips the item's flag, rebinds the whole list so the selector updates, and then
        // tells the listener.
        flSelector.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            notifyDataSetChanged();
            if (onSelectChangeListener != null) {
                onSelectChangeListener.onSelectChange();
            }
        });


        // Resets every optional indicator before the search-type branches turn some of them back
        // on.
        ivTop.setVisibility(View.GONE);
        ivNew.setVisibility(View.GONE);
        ivOriginal.setVisibility(View.GONE);
        ivOriginalIng.setVisibility(View.GONE);
        ivSave.setVisibility(View.GONE);
        ivPrivate.setVisibility(View.GONE);
        txtReadNum.setVisibility(View.GONE);
        txtResaveNum.setVisibility(View.GONE);

        txtTitle.setText("");


        if (searchType.equals("0") || searchType.equals("1") || searchType.equals("2")) {
            String tit = item.getTit();
            tit = StringUtil.htmlDecode(tit);
            ImageUtil.addDocumentIcoForArticleTit(txtTitle, item.getArttype(), StringUtil.markHighlight(tit, item.getHighlightList()), 16, 20);
            // Stored as "-2" and later read back from this view as the itemid extra.
            txtItemid.setText(Integer.toString(-2));
            // An empty or null count leaves the text empty instead of formatting it.
            if (item.getReadN() != null && !item.getReadN().equals("")) {
                txtReadNum.setText(StringUtil.formatNumRounded(item.getReadN()) + "阅读");
            } else {
                txtReadNum.setText("");
            }
            if (item.getSaveN() != null && !item.getSaveN().equals("")) {
                txtResaveNum.setText(StringUtil.formatNumRounded(item.getSaveN()) + "转藏");
            } else {
                txtResaveNum.setText("");
            }

            String showTime;
            TextView txtSource = helper.getView(R.id.ItemSD);
            // An empty string from GetShowTime hides the date view completely.
            showTime = CommClass.GetShowTime(source);
            if (!showTime.equals("")) {
                txtSource.setText(showTime);
                if (IsNightMode == 0) {
                    txtSource.setTextColor(Color.parseColor("#999999"));
                } else {
                    txtSource.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
                }
                txtSource.setVisibility(View.VISIBLE);
            } else {
                txtSource.setText("");
                txtSource.setVisibility(View.GONE);
            }
            linearInfoLyout.setVisibility(View.VISIBLE);

            // Only types "1" and "2" get the top, original, save and private badges.
            if (searchType.equals("1") || searchType.equals("2")) {
                if (item.getIsTop() == 1) {
                    ivTop.setVisibility(View.VISIBLE);
                } else {
                    ivTop.setVisibility(View.GONE);
                }
                String artpermission = item.getArtpermission();

                String original = item.getOriginal();
                String snName = item.getSNName();
                try {
                    // Original "1" shows the original badge and "2" the pending badge, but a user
                    // whose original type is 1 sees "2" as "1". Example: original "2" with type 1
                    // shows the original badge; with any other type, or with no user record, it
                    // shows the pending badge.
                    if (original.equals("1") || original.equals("2")) {
                        if (userInfoModel != null){
                            // original publishers see their pending originals as original
                            if (userInfoModel.getOriginalUserType() == 1 && original.equals("2")) {
                                original = "1";
                            }
                        }

                        switch (original) {
                            case "1":
                                ivOriginal.setVisibility(View.VISIBLE);
                                break;
                            case "2":
                                ivOriginalIng.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                    // A saver name adds the save badge. Without one, the same original rule is
                    // applied again.
                    if (snName != null && !snName.equals("")) {
                        ivSave.setVisibility(View.VISIBLE);
                    } else {
                        if (original.equals("1") || original.equals("2")) {

                            if (userInfoModel != null){
                                if (userInfoModel.getOriginalUserType() == 1 && original.equals("2")) {
                                    original = "1";
                                }
                            }
                            switch (original) {
                                case "1":
                                    ivOriginal.setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    ivOriginalIng.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                    // Permissions "1" to "4" show the private badge and keep counts hidden.
                    // Otherwise counts appear only when neither the save badge nor the pending
                    // badge is visible. Example: another permission, no saver and original "1"
                    // shows the counts next to the original badge.
                    if (artpermission.equals("2") || artpermission.equals("3") || artpermission.equals("4") || artpermission.equals("1")) {
                        ivPrivate.setVisibility(View.VISIBLE);
                    } else {
                        if (ivSave.getVisibility() != View.VISIBLE && ivOriginalIng.getVisibility() != View.VISIBLE) {
                            txtReadNum.setVisibility(View.VISIBLE);
                            txtResaveNum.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    // A null original or permission throws inside this block; the exception is
                    // printed and the badges set before it stay as they are.
                    e.printStackTrace();
                }
            } else {
                // Type "0" shows the counts with no badges.
                txtReadNum.setVisibility(View.VISIBLE);
                txtResaveNum.setVisibility(View.VISIBLE);
            }
        }

        // Type "2" opens the first article id, other types the article id. Types "0" and "2" send
        // search tags, other types searchart tags. The saver user id is added only when present.
        convertView.setOnClickListener(view -> {
                    Intent intent = new Intent();
                    if (searchType.equals("2")) {
                        intent.putExtra("artID", item.getFirstartid());
                    } else {
                        intent.putExtra("artID", item.getAid());
                    }
                    intent.putExtra("itemid", txtItemid.getText().toString());

                    if (searchType.equals("0") || searchType.equals("2")) {
                        //设置来源CID为-60
                        intent.putExtra("cid", "-60");
                        intent.putExtra("art", "search");
                        intent.putExtra("cFrom", "search");
                    } else {
                        //设置来源CID为-70
                        intent.putExtra("cid", "-70");
                        intent.putExtra("art", "searchart");
                        intent.putExtra("cFrom", "searchart");
                        intent.putExtra("fatherActivityNameMyLibra", "");
                    }
                    intent.putExtra("saverName", item.getSNName());
                    String saveUserID = item.getSNID();
                    if (saveUserID != null && !saveUserID.equals("")) {
                        intent.putExtra("saverUserID", saveUserID);
                    }
                    // The article type is passed on so the launcher can choose how to open the
                    // article.
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, item.getArttype());

                }
        );

        // 0 selects day colours and icons; any other value selects the night set.
        if (IsNightMode == 0) {
            txtTitle.setTextColor(Color.parseColor("#333333"));
            txtAbstract.setTextColor(Color.parseColor("#999999"));
            txtReadNum.setTextColor(Color.parseColor("#999999"));
            txtResaveNum.setTextColor(Color.parseColor("#999999"));
            helper.setBackgroundColor(R.id.divider, mContext.getResources().getColor(R.color.line));

            ivSelector.setImageResource(R.drawable.selector_recharge);
            ivTop.setImageResource(R.drawable.ic_article_list_top);
            ivOriginal.setImageResource(R.drawable.ic_article_list_original);
            ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing);
            ivNew.setImageResource(R.drawable.ic_article_list_new);
            ivSave.setImageResource(R.drawable.ic_article_list_save);
            ivPrivate.setImageResource(R.drawable.ic_article_list_private);

        } else {
            txtTitle.setTextColor(mContext.getResources().getColor(R.color.text_tit_night));
            txtAbstract.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            txtReadNum.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            txtResaveNum.setTextColor(mContext.getResources().getColor(R.color.text_tip_night));
            helper.setBackgroundColor(R.id.divider, mContext.getResources().getColor(R.color.line_night));


            ivSelector.setImageResource(R.drawable.selector_recharge_1);
            ivTop.setImageResource(R.drawable.ic_article_list_top_1);
            ivOriginal.setImageResource(R.drawable.ic_article_list_original_1);
            ivOriginalIng.setImageResource(R.drawable.ic_article_list_original_ing_1);
            ivNew.setImageResource(R.drawable.ic_article_list_new_1);
            ivSave.setImageResource(R.drawable.ic_article_list_save_1);
            ivPrivate.setImageResource(R.drawable.ic_article_list_private_1);
        }
    }

    /**
     * The argument has to be a numeric string, because it is parsed as an int. Each item gets
     * setLoad(false), and the list is handed back through setNewData so every row rebinds with the
     * new colours. An empty or null list only updates the field.
     */
    public
    void setIsNightMode(String isNightMode) {
        IsNightMode = Integer.parseInt(isNightMode);
        List<SearchArtModel> dataList = getData();
        if (dataList != null && dataList.size() != 0) {
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setLoad(false);
            }
            setNewData(getData());
        }
    }

    /**
     * 0 is day and anything else is night; convertNormal overwrites it from the activity on every
     * article bind.
     */
    private int IsNightMode;

    /**
     * Called after a selection toggle, once the list has been refreshed, so the receiver can read
     * the new selection state.
     */
    public interface OnSelectChangeListener {
        void onSelectChange();
    }

}

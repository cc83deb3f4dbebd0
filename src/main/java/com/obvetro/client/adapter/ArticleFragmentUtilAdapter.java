/*
 * Renders the rows under an article in a RecyclerView from a list of ArticleUtilModel entries,
 * where each entry's getType picks the layout and holder: a tipping and profile card, a header
 * with further-article rows, a disclaimer with a report link, a lazily requested express ad row,
 * and rows for ad views already stored in the model. Each holder looks up its views once, fills
 * them from a model in bindViewHolder, then repaints them for the activity's IsNightMode string
 * through setResourceByIsNightMode. The list is the caller's own object, and ad rows remove
 * entries from it and notify the adapter when an ad is dismissed or fails to render. Ad requests
 * start on a thread pool and return through runOnUiThread. The loaded ad is stored on its model
 * and destroyed when the activity is destroyed. User actions such as follow, reward and report go
 * to the ArticleFragmentUtil passed in.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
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
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.obvetro.client.R;
import com.obvetro.client.activity.IndividualResumeActivity;
import com.obvetro.client.activity.RewardListActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.activity.fragment.MyClassItemFragment;
import com.obvetro.client.activity.util.ArticleFragmentUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.BindWxQrCodeDialog;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.VerticalImageSpan;
import com.obvetro.client.widget.api.OnAdCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

public class ArticleFragmentUtilAdapter extends RecyclerView.Adapter {
    /**
     * Host fragment. Its activityBase is the context for inflation, resources, starting
     * activities, the lifecycle that destroys loaded ads, the IsNightMode flag read by every
     * holder, and ShowTiShi messages.
     */
    ArticleFragment article;
    /**
     * Backing list, assigned by reference in the constructor, so this adapter and its caller share
     * the same entries. AdViewHolder and TTFeedAdViewHolder remove entries from it directly.
     * getItemCount treats null as empty, while getItemViewType and onBindViewHolder index into it
     * without a null check.
     */
    private List<ArticleUtilModel> articleUtilModels;
    /**
     * Source of artID and currArtUserID for the links built here, of iLayoutType for the
     * description prompt, of the follow, reward and report actions, and of the TTAdNative loader
     * copied in the constructor.
     */
    private ArticleFragmentUtil articleUtil;
    private boolean loadMoreArticleAd;

    public void setLoadMoreArticleAd(boolean loadMoreArticleAd) {
        this.loadMoreArticleAd = loadMoreArticleAd;
    }

    public boolean isLoadMoreArticleAd() {
        return loadMoreArticleAd;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chooses the layout and holder from the model type: 0 is the reward card, 1 a
        // further-article row, 3 the disclaimer, 6 the further-article header, 7 the lazily loaded
        // express ad, and 4 and 5 the row for ads already held in the model. A type outside this
        // set leaves holder null, so getType values in the list must stay within these.
        ViewHolder holder = null;
        View convertView = null;
        switch (viewType) {
            case 0:
                // Inflating against the parent with attachToRoot false gives each root
                // RecyclerView layout params without attaching it. The ad holders rely on this
                // when they cast itemView's params to RecyclerView.LayoutParams to collapse a row
                // to 0 by 0.
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.layout_reward, parent, false);
                holder = new RewardViewHolder(convertView);
                break;
            case 1:
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.item_more_article, parent, false);
                holder = new MoreArticleViewHolder(convertView);
                break;
            case 3:
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.item_relief, parent, false);
                holder = new ReliefViewHolder(convertView);
                break;
            case 6:
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.item_more_article_header, parent, false);
                holder = new MoreArticleHeaderViewHolder(convertView);
                break;
            case 7:
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.item_article_ad_cv, parent, false);
                holder = new AdViewHolder(convertView);
                break;
            // Types 4 and 5 share one layout and one holder class; TTFeedAdViewHolder reads
            // model.getType while binding to choose between divider with no top gap (4) and no
            // divider with a 7 dp gap (5).
            case 4:
            case 5:
                convertView = LayoutInflater.from(article.activityBase).inflate(R.layout.item_article_ad, parent, false);
                holder = new TTFeedAdViewHolder(convertView);
                break;
        }
        MLog.i("ArticleUtilAdapter", "getView");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding is handed to the holder with the model at this position. Holders cast
        // model.getObject to the class their view type expects, so an entry's type and object must
        // agree. The reward and further-article holders catch a mismatched cast and print it,
        // which leaves the row unfilled.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindViewHolder(articleUtilModels.get(position));
        }
    }

    /**
     * The loader is read from the helper once, here, so ArticleFragmentUtil must have its
     * mTTAdNative set before this adapter is built. loadAd uses this copy for both of its request
     * kinds.
     */
    public ArticleFragmentUtilAdapter(ArticleFragment article, List<ArticleUtilModel> articleUtilModels, ArticleFragmentUtil articleUtil) {
        this.article = article;
        this.articleUtilModels = articleUtilModels;
        this.articleUtil = articleUtil;
        this.mTTAdNative = articleUtil.mTTAdNative;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is laid out and no other callback indexes into
        // it.
        return articleUtilModels == null ? 0 : articleUtilModels.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's current position, so it shifts when an earlier entry is removed and
        // does not stay with a model.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from the model, so the values must match the cases handled
        // in onCreateViewHolder.
        return articleUtilModels.get(position).getType();
    }

    /**
     * Requests one TTAdNative express ad for the model off the UI thread and reports through the
     * callback. When CommClass.showAd returns false or the SDK reports an error, onLoadError is
     * called. On success the first ad is stored with setAdModel, then onAdCallback runs on the UI
     * thread, so a later bind finds the ad through getAdModel. Ad type 0 uses loadNativeExpressAd
     * at full screen width. Other types use loadBannerExpressAd with a computed height. An
     * exception while building the request is printed, and no callback runs then.
     */
    private void loadAd(final ArticleUtilModel model, final OnAdCallback onAdCallback) {
        try {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean showAd = CommClass.showAd();
                        if (!showAd) {
                            // This can run on the pool thread. AdViewHolder.onLoadError posts its
                            // view changes to the UI thread itself, so a callback must not assume
                            // it is called on the main thread.
                            onAdCallback.onLoadError();
                            return;
                        }
                        if (model.getAdType() == 0) {
                            MLog.i("AdViewHolder", "TT:requestAD");
                            // Screen width is converted to dp for the ad slot. An express height
                            // of 0 is passed for the native express request. The banner branch
                            // below passes a computed height instead.
                            int device_width = DensityUtil.px2dip(article.activityBase, article.activityBase.getResources().getDisplayMetrics().widthPixels);
                            MLog.i("AdViewHolder", "设置广告宽高：expressViewWidth=" + device_width + ",expressViewHeight=0");
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(model.getAdID()) //广告位id
                                    .setSupportDeepLink(true)
                                    .setExpressViewAcceptedSize(device_width, 0)
                                    .setAdCount(1) //请求广告数量为1个
                                    .build();
                            // Records the request before it is sent. The success handler records a
                            // second event key, so failed requests show up as requests without a
                            // matching success.
                            StatManager.INSTANCE.statClick("a54-p3-b1");
                            // Errors go straight to onLoadError. Success is moved to the UI thread
                            // with runOnUiThread before the model or any view is touched.
                            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    MLog.i("AdViewHolder", model.getAdID() + "loadNativeExpressAd加载广告失败：code=" + code + ",message=" + message);
                                    onAdCallback.onLoadError();
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAdList) {
                                    MLog.i("AdViewHolder", "加载广告成功：ads=" + ttNativeExpressAdList);
                                    StatManager.INSTANCE.statClick("a54-p3-b2");
                                    article.activityBase.runOnUiThread(() -> {
                                        // Takes the first ad in the list, which matches the single
                                        // ad asked for with setAdCount(1).
                                        TTNativeExpressAd ad = ttNativeExpressAdList.get(0);
                                        // The ad is stored on the model before the callback,
                                        // because AdViewHolder.onAdCallback compares its bound
                                        // model's getAdModel with the object it receives and
                                        // ignores the call when they differ. Storing it also lets
                                        // a holder that binds this model later show the ad without
                                        // a new request.
                                        model.setAdModel(ad);
                                        onAdCallback.onAdCallback(ad);
                                        // Ties the ad to the activity, not to the row. It is
                                        // destroyed on ON_DESTROY, so recycling the holder does
                                        // not destroy it and the model can keep handing it to
                                        // later binds. One observer is added for each ad loaded.
                                        article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                            public void onDestroy() {
                                                ad.destroy();
                                            }
                                        });
                                    });
                                }
                            });

                        } else {
                            MLog.i("AdViewHolder", "TT:requestAD");
                            // Banner width is the screen width in dp minus 30, so the ad fits
                            // inside the 15 dp side margins that onAdCallback gives non-zero ad
                            // types.
                            int device_width = DensityUtil.px2dip(article.activityBase, article.activityBase.getResources().getDisplayMetrics().widthPixels) - 30;
                            // Height keeps a 300:45 ratio with integer division. For example, if
                            // the screen is 360 dp wide, the width becomes 330 and the height
                            // becomes 45 * 330 / 300 = 49, since 14850 / 300 = 49.5 truncates.
                            int expressViewHeight = 45 * device_width / 300;
                            MLog.i("AdViewHolder", "设置广告宽高：expressViewWidth=" + device_width + ",expressViewHeight=" + expressViewHeight);
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(model.getAdID()) //广告位id
                                    .setSupportDeepLink(true)
                                    .setExpressViewAcceptedSize(device_width, expressViewHeight)
                                    .setAdCount(1) //请求广告数量为1个
                                    .build();
                            StatManager.INSTANCE.statClick("a54-p3-b1");
                            // Same flow as the native express branch. Errors go to onLoadError,
                            // and success stores the ad, calls back on the UI thread and ties the
                            // ad to the activity lifecycle in the same way.
                            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    MLog.i("AdViewHolder", "loadBannerExpressAd加载广告失败：code=" + code + ",message=" + message);
                                    onAdCallback.onLoadError();
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ttNativeExpressAdList) {
                                    MLog.i("AdViewHolder", "加载广告成功：ads=" + ttNativeExpressAdList);
                                    StatManager.INSTANCE.statClick("a54-p3-b2");
                                    article.activityBase.runOnUiThread(() -> {
                                        TTNativeExpressAd ad = ttNativeExpressAdList.get(0);
                                        model.setAdModel(ad);
                                        onAdCallback.onAdCallback(ad);
                                        article.activityBase.getLifecycle().addObserver(new LifecycleObserver() {
                                            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                            public void onDestroy() {
                                                ad.destroy();
                                            }
                                        });
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions here are printed and dropped with no callback. bindViewHolder
                        // has already marked the model requested, so on the next bind it has no ad
                        // and the row is collapsed.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes a UnifiedBannerView to the screen width less 15 dp on each side, with width and height
     * in a 6.4:1 ratio. For example, on a 1080 px screen where 15 dp is 45 px, the width is 1080 -
     * 90 = 990 px and the height is Math.round(990 / 6.4f) = 155 px. The margins are set on the
     * params as well as subtracted from the width.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        article.activityBase.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int leftMargin = DensityUtil.dip2px(article.activityBase, 15);
        int rightMargin = leftMargin;
        int width = screenSize.x - leftMargin - rightMargin;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, Math.round(width / 6.4f));
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        return params;
    }

    /**
     * Shared base of the row holders. bindViewHolder fills the row from one model and may run many
     * times on the same holder as rows are recycled. setResourceByIsNightMode repaints colors and
     * drawables for the current IsNightMode value, and the subclasses call it while binding so a
     * recycled row never keeps colors from the other mode.
     */
    private abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        abstract void bindViewHolder(ArticleUtilModel model);

        abstract void setResourceByIsNightMode();
    }

    /**
     * Card for view type 0 built from a RewardModel. It shows the tip count and tipper avatars, a
     * profile block with avatar, name, verification labels, degree icons and description, a follow
     * button, a reward button and the public account line. Most of its clicks either delegate to
     * articleUtil or open a user page.
     */
    private class RewardViewHolder extends ViewHolder {
        private LinearLayout layoutContainer;
        private TextView tvTip;
        private CardView cvContent;
        private TextView tvTitle;
        private Button btnReward;
        private LinearLayout rewardBtnLayer;
        private MyGridView mgvUser;
        private TextView tvCount;
        private TextView tvUsername;
        /**
         * Five slots for the degree icons, filled from the left by setUserDegrees.
         */
        private ImageView[] imgDegrees = new ImageView[5];
        private ImageView ivFollow;
        private TextView tvDesc;
        private View vDivider;
        private ImageView ivPhoto;
        private ImageView ivDirect;
        private LinearLayout llDesc;
        private TextView tvOriginalCount;
        private TextView tvWeixinName;
        private LinearLayout llInfo;
        private TextView tvVerifyOrganization;
        private TextView tvVerifyProfession;
        private TextView tvVerifyInterest;
        private ImageView ivVerifyIcon;

        public RewardViewHolder(View convertView) {
            super(convertView);
            // A view of an unexpected class makes its cast throw. The exception is printed, and
            // the fields after it stay null. bindViewHolder then catches the exceptions this
            // causes instead of crashing.
            try {
                layoutContainer = (LinearLayout) convertView.findViewById(R.id.layout_container);
                tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
                cvContent = (CardView) convertView.findViewById(R.id.cv_content);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                btnReward = (Button) convertView.findViewById(R.id.btn_reward);
                rewardBtnLayer = (LinearLayout) convertView.findViewById(R.id.rewardbtnlayer);
                mgvUser = (MyGridView) convertView.findViewById(R.id.mgv_user);
                tvCount = (TextView) convertView.findViewById(R.id.tv_count);
                tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
                imgDegrees[0] = (ImageView) convertView.findViewById(R.id.imgDegree0);
                imgDegrees[1] = (ImageView) convertView.findViewById(R.id.imgDegree1);
                imgDegrees[2] = (ImageView) convertView.findViewById(R.id.imgDegree2);
                imgDegrees[3] = (ImageView) convertView.findViewById(R.id.imgDegree3);
                imgDegrees[4] = (ImageView) convertView.findViewById(R.id.imgDegree4);
                ivFollow = (ImageView) convertView.findViewById(R.id.iv_follow);
                tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                vDivider = convertView.findViewById(R.id.v_divider);
                ivPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
                ivDirect = (ImageView) convertView.findViewById(R.id.iv_direct);
                llDesc = (LinearLayout) convertView.findViewById(R.id.ll_desc);
                tvOriginalCount = (TextView) convertView.findViewById(R.id.tv_original_count);
                tvWeixinName = (TextView) convertView.findViewById(R.id.tv_weixin_name);
                llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
                tvVerifyOrganization = (TextView) convertView.findViewById(R.id.tv_verify_organization);
                tvVerifyProfession = (TextView) convertView.findViewById(R.id.tv_verify_profession);
                tvVerifyInterest = (TextView) convertView.findViewById(R.id.tv_verify_interest);
                ivVerifyIcon = (ImageView) convertView.findViewById(R.id.iv_verify_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            try {
                // The model's object must be a RewardModel for this type. Another class makes the
                // cast throw, and the catch at the end prints it and leaves the card as it was.
                final RewardModel rewardModel = (RewardModel) model.getObject();
                // With no tippers, the avatar grid and the count line are both hidden.
                // getUserModels must not return null, since size() is called on it directly.
                if (rewardModel.getUserModels().size() == 0) {
                    mgvUser.setVisibility(View.GONE);
                    tvCount.setVisibility(View.GONE);
                } else {
                    mgvUser.setVisibility(View.VISIBLE);
                    tvCount.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // The count is a colored clickable span that opens RewardListActivity for this
                    // article with the count as an extra. The text after it says that this many
                    // people have tipped. The LinkMovementMethod set below is what lets the span
                    // receive taps.
                    spannableStringBuilder.append(TextColorSpan.getTextSpan(Integer.toString(rewardModel.getCount()), 0xff216bc6, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(article.activityBase, RewardListActivity.class);
                            intent.putExtra("artid", articleUtil.artID);
                            intent.putExtra("count", rewardModel.getCount());
                            article.activityBase.startActivity(intent);
                        }
                    }));
                    spannableStringBuilder.append("人已赞赏");
                    tvCount.setText(spannableStringBuilder);
                    tvCount.setMovementMethod(new LinkMovementMethod());

                    // The grid gets one column per tipper and a width of 30 dp per avatar less 5
                    // dp. The 25 dp avatars then have a 5 dp gap between them and none after the
                    // last one. For example, 4 tippers give 4 * 30 - 5 = 115 dp by 25 dp.
                    int count = rewardModel.getUserModels().size();
                    mgvUser.setNumColumns(count);
                    int width = DensityUtil.dip2px(article.activityBase, count * 30 - 5);
                    int height = DensityUtil.dip2px(article.activityBase, 25);
                    // The grid's params are cast to LinearLayout.LayoutParams, so its parent in
                    // layout_reward has to be a LinearLayout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mgvUser.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    mgvUser.setLayoutParams(params);
                    mgvUser.setAdapter(new Adapter(rewardModel.getUserModels()));
                    mgvUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int position,
                                                long arg3) {
                            // An entry with user id "-1" opens no profile. The inner Adapter draws
                            // a payment icon for such entries instead of a photo.
                            if (!(rewardModel.getUserModels().get(position).getUserID()).equals("-1")) {
                                goToUserData(rewardModel.getUserModels().get(position).getUserID());
                            }
                        }
                    });
                    mgvUser.setFocusable(false);
                }
                MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                ImageLoader.getInstance().displayImage(rewardModel.getUserPhoto(), ivPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(article.activityBase, 30)));
                //认证信息：机构认证、职业认证、兴趣认证
                if (rewardModel.getOrganizationVerifyStatus() == 1) {
                    tvVerifyOrganization.setText(rewardModel.getOrganizationVerifyInfo());
                    tvVerifyOrganization.setVisibility(View.VISIBLE);
                } else {
                    tvVerifyOrganization.setVisibility(View.GONE);
                }
                if (rewardModel.getIsInterestVerify() == 1) {
                    tvVerifyInterest.setText(rewardModel.getInterestVerifyInfo());
                    tvVerifyInterest.setVisibility(View.VISIBLE);
                } else {
                    tvVerifyInterest.setVisibility(View.GONE);
                }
                if (rewardModel.getIsProfessionVerify() == 1) {
                    tvVerifyProfession.setText(rewardModel.getProfessionVerifyInfo());
                    tvVerifyProfession.setVisibility(View.VISIBLE);
                } else {
                    tvVerifyProfession.setVisibility(View.GONE);
                }
                // The badge picks one icon. Organization verification wins, profession or interest
                // verification gives the general verify icon, and with none the badge is hidden.
                // The three text labels above are set independently, so several can show at once.
                if (rewardModel.getOrganizationVerifyStatus() == 1) {
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify_organization);
                } else if (rewardModel.getIsProfessionVerify() == 1 || rewardModel.getIsInterestVerify() == 1) {
                    ivVerifyIcon.setVisibility(View.VISIBLE);
                    ivVerifyIcon.setImageResource(R.drawable.ic_head_verify);
                } else {
                    ivVerifyIcon.setVisibility(View.GONE);
                }

                // A non-empty name goes through StringUtil.formatOverMax with 14. An empty one
                // clears the text, so a recycled card does not keep the previous user's name.
                if (!TextUtils.isEmpty(rewardModel.getUsername()))
                    tvUsername.setText(StringUtil.formatOverMax(rewardModel.getUsername(), 14));
                else
                    tvUsername.setText("");

                // Three cases follow. A description links to the profile of
                // articleUtil.currArtUserID. With no description, the block is hidden unless
                // iLayoutType is 1 or the card's user id equals the signed-in id from
                // SettingHelper; in those cases it becomes a prompt that opens
                // IndividualResumeActivity.
                if (!TextUtils.isEmpty(rewardModel.getDesc())) {//如果个人简介存在
                    tvDesc.setText(rewardModel.getDesc());
                    llDesc.setVisibility(View.VISIBLE);
                    tvDesc.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Connectivity is checked at click time, not at bind time. When
                            // offline, a message shows for 3000 ms instead of opening the page.
                            if (NetworkManager.isConnection()) {
                                Intent intent = new Intent();
                                intent.setClass(article.activityBase, UserHomePageActivity.class);
                                intent.putExtra("userID", articleUtil.currArtUserID);
                                article.activityBase.startActivity(intent);
                                article.activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);

                            } else {
                                article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }
                    });
                } else if (articleUtil.iLayoutType != 1 && !SettingHelper.getUserID().equals(rewardModel.getUserID())) {//如果个人简介不存在则隐藏简介传的布局
                    // The click listener is cleared as well as the text, because a recycled card
                    // could still carry the listener from a row that had a description.
                    tvDesc.setText("");
                    llDesc.setVisibility(View.GONE);
                    tvDesc.setOnClickListener(null);
                } else {//当用户为自己时显示“立即填写个人简介”
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // IsNightMode is compared with the string "0" to mean day mode, as in every
                    // night-mode check in this adapter. The 34 by 32 rect sets the icon's drawn
                    // bounds for both variants.
                    if (article.activityBase.IsNightMode.equals("0")) {
                        spannableStringBuilder.append(VerticalImageSpan.getImageSpan(R.drawable.ic_write_desc, new Rect(0, 0, 34, 32)));
                    } else {
                        spannableStringBuilder.append(VerticalImageSpan.getImageSpan(R.drawable.ic_write_desc_1, new Rect(0, 0, 34, 32)));
                    }
                    spannableStringBuilder.append(" 立即填写个人简介");
                    tvDesc.setText(spannableStringBuilder);
                    tvDesc.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            article.activityBase.startActivity(IndividualResumeActivity.class);
                        }
                    });
                    llDesc.setVisibility(View.VISIBLE);
                }
                // Degree icons, follow state and the click handlers below are reset on a bind,
                // because the holder may last have shown another model.
                setUserDegrees(rewardModel.getDegree());
                // The follow icon's selected state comes from isFollowed. A follow change made
                // through dealFollow appears here once the row is bound again with the updated
                // model.
                ivFollow.setSelected(rewardModel.isFollowed());
                ivFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        articleUtil.dealFollow();
                    }
                });
                // Shared handler for the info block and the three verification labels. When
                // offline it shows a message and stops. It does nothing when the activity's
                // hisUserID extra equals currArtUserID. An empty or different extra opens
                // UserHomePageActivity for currArtUserID through the fragment.
                View.OnClickListener toUser = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断网络是否连接
                        if (!NetworkManager.isConnection()) {
                            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        String historyUserID = article.activityBase.getIntent().getStringExtra("hisUserID");
                        if (TextUtils.isEmpty(historyUserID) || !historyUserID.equals(articleUtil.currArtUserID)) {
                            final Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
                            intent.putExtra("userID", articleUtil.currArtUserID);
                            article.startActivity(intent);
                        }
                    }
                };

                llInfo.setOnClickListener(toUser);
                // The verification labels forward their clicks to toUser, so tapping a label
                // follows the same checks as tapping the info block.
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

                btnReward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        articleUtil.reward();
                    }
                });
                // The public account line shows only when a nickname is present. It ends with a
                // QR-code icon, and tapping it opens BindWxQrCodeDialog with getWeixinpubliccode.
                if (TextUtils.isEmpty(rewardModel.getWeixinpublicnickname())) {
                    tvWeixinName.setVisibility(View.GONE);
                } else {
                    tvWeixinName.setVisibility(View.VISIBLE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append("微信公众号：");
                    spannableStringBuilder.append(rewardModel.getWeixinpublicnickname());
                    spannableStringBuilder.append("  ");
                    spannableStringBuilder.append(VerticalImageSpan.getImageSpan(R.drawable.icon_qrcode, new Rect(0, 0, 28, 28)));
                    tvWeixinName.setText(spannableStringBuilder);
                    tvWeixinName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BindWxQrCodeDialog dialog = new BindWxQrCodeDialog(article.activityBase, rewardModel.getWeixinpubliccode());
                            dialog.show();
                        }
                    });
                }
                // Shows the original article count inside a fixed phrase that gives the total
                // number of original articles.
                tvOriginalCount.setText("共" + rewardModel.getOriginalnum() + "篇原创");

                // The tip button row is hidden when the stored setting isshowweixinpayandroid
                // equals "0". Other values leave its visibility as the layout or an earlier bind
                // left it.
                if ("0".equals(SettingHelper.getInstance().ReadItem("isshowweixinpayandroid"))) {
                    rewardBtnLayer.setVisibility(View.GONE);
                }
                // Repainting comes last so views changed by this bind, including a recycled card
                // painted for the other mode, end up in the current mode's colors.
                setResourceByIsNightMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the five slots, then draws the degree two steps per slot. An even degree 2k fills
         * k slots with degree_1_d6, and an odd degree 2k+1 does the same and puts degree_2_d6 in
         * the next slot. For example, degree 7 fills slots 0 to 2 and puts degree_2_d6 in slot 3.
         * Degree 0, or a value outside 0 to 10, leaves every slot empty. Night mode uses the _1
         * variants of the same drawables.
         */
        public void setUserDegrees(int degree) {
            try {
                // Clearing first matters because the holder is reused. Without it, a lower degree
                // would still show icons left from an earlier row.
                for (int i = 0; i < imgDegrees.length; i++) {
                    imgDegrees[i].setImageDrawable(null);
                }
                if (article.activityBase.IsNightMode.equals("0")) {
                    switch (degree) {
                        case 0:
                            break;
                        case 1:
                            imgDegrees[0].setImageResource(R.drawable.degree_2_d6);
                            break;
                        case 2:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            break;
                        case 3:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_2_d6);
                            break;
                        case 4:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            break;
                        case 5:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_2_d6);
                            break;
                        case 6:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            break;
                        case 7:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_2_d6);
                            break;
                        case 8:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                            break;
                        case 9:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[4].setImageResource(R.drawable.degree_2_d6);
                            break;
                        case 10:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6);
                            imgDegrees[4].setImageResource(R.drawable.degree_1_d6);
                            break;
                    }
                } else {
                    switch (degree) {
                        case 0:
                            break;
                        case 1:
                            imgDegrees[0].setImageResource(R.drawable.degree_2_d6_1);
                            break;
                        case 2:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            break;
                        case 3:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_2_d6_1);
                            break;
                        case 4:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            break;
                        case 5:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_2_d6_1);
                            break;
                        case 6:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            break;
                        case 7:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_2_d6_1);
                            break;
                        case 8:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                            break;
                        case 9:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[4].setImageResource(R.drawable.degree_2_d6_1);
                            break;
                        case 10:
                            imgDegrees[0].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[1].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[2].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[3].setImageResource(R.drawable.degree_1_d6_1);
                            imgDegrees[4].setImageResource(R.drawable.degree_1_d6_1);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.activityBase.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xff4a4a4a);
                    cvContent.setCardBackgroundColor(0xfffafafa);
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
                } else {
                    tvTitle.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    cvContent.setCardBackgroundColor(article.getResources().getColor(R.color.bg_level_3_night));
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
                    tvTip.setTextColor(article.getResources().getColor(R.color.text_tip));
                    for (int i = 0; i < imgDegrees.length; i++) {
                        imgDegrees[i].setBackgroundResource(R.drawable.degree_bg_d6_1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Grid adapter for the tipper avatars. getView builds a new 25 dp square ImageView on
         * every call and does not reuse convertView. The 25 dp size matches the grid height and
         * the 30 dp column pitch set in bindViewHolder.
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

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(article.activityBase);
                RewardModel.RewardUserModel userModel = userModels.get(position);
                int size = DensityUtil.dip2px(article.activityBase, 25);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                // For user id "-1" no photo is loaded, and the pay type picks between the two
                // small payment icons. Other entries load their photo with corner option size / 2.
                if (userModel.getUserID().equals("-1")) {
                    if (userModel.getPayType() == 1)//微信
                    {
                        imageView.setImageResource(R.drawable.icon_wxrewardsmall);
                    } else {
                        imageView.setImageResource(R.drawable.icon_zfbrewardsmall);
                    }
                } else {
                    MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                    ImageLoader.getInstance().displayImage(userModels.get(position).getPhoto(), imageView, ImageUtil.getCornerOptions(size / 2));
                }
                return imageView;
            }
        }
    }

    /**
     * Row for view type 1 showing another article from a MoreArticleModel: title, author name,
     * read count and an optional thumbnail. A tap launches the article through ArticleLaunchUtil.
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

        public MoreArticleViewHolder(View convertView) {
            super(convertView);
            try {
                layoutBanner = (RelativeLayout) convertView.findViewById(R.id.layout_banner);
                tvBanner = (TextView) convertView.findViewById(R.id.tv_banner);
                layoutContainer = (LinearLayout) convertView.findViewById(R.id.layout_container);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
                tvReadnum = (TextView) convertView.findViewById(R.id.tv_readnum);
                tvResavenum = (TextView) convertView.findViewById(R.id.tv_resavenum);
                ivImg4 = (ImageView) convertView.findViewById(R.id.iv_img4);
                // Thumbnail size is a third of the screen width left after the MyClassItemFragment
                // paddings, with a 3:2 ratio. For example, with a 1080 px screen, paddingOut 30
                // and paddingWordimg 20, the width is (1080 - 40 - 60) / 3 = 326 and the height is
                // 326 * 2 / 3 = 217. It is computed once when the holder is created, so a later
                // width change affects only new holders.
                int screenWidth = article.getResources().getDisplayMetrics().widthPixels;
                int paddingOut = MyClassItemFragment.paddingOut;
                int paddingWordimg = MyClassItemFragment.paddingWordimg;
                int width = (screenWidth - paddingWordimg * 2 - paddingOut * 2) / 3;
                int height = width * 2 / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                params.leftMargin = DensityUtil.dip2px(article.activityBase, 10);
                ivImg4.setLayoutParams(params);
                vDivider = convertView.findViewById(R.id.v_divider);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            try {
                final MoreArticleModel moreArticleModel = (MoreArticleModel) model.getObject();
                // The banner above the row shows for the model flagged isFirst and is hidden
                // otherwise. This also hides a banner left on a recycled holder.
                if (moreArticleModel.isFirst()) {
                    layoutBanner.setVisibility(View.VISIBLE);
                } else {
                    layoutBanner.setVisibility(View.GONE);
                }
                // The title is HTML-decoded before ImageUtil writes it into tvTitle together with
                // the article type.
                ImageUtil.addDocumentIcoForArticleTitAfterClear(tvTitle, moreArticleModel.getArtType(), StringUtil.htmlDecode(moreArticleModel.getTitle()), 16, 20);
                tvUsername.setText(moreArticleModel.getUserName());
                // The read count goes through StringUtil.formatNumRounded as a string before the
                // suffix for reads is added.
                tvReadnum.setText(StringUtil.formatNumRounded("" + moreArticleModel.getReadNum()) + "阅读");
                tvReadnum.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(moreArticleModel.getImagePath())) {
                    ivImg4.setVisibility(View.GONE);
                } else {
                    ivImg4.setVisibility(View.VISIBLE);
                    MLog.i("ArticleUtilAdapter", "ImageLoader.getInstance().displayImage");
                    ImageLoader.getInstance().displayImage(moreArticleModel.getImagePath(), ivImg4, ImageUtil.readRoomImgOptions);
                }
                // The intent carries the article id as both artID and itemid, with cid "-60", an
                // empty fatherActivityName and cFrom "search". ArticleLaunchUtil receives it along
                // with the article type.
                layoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("art", "hslibrary");
                        intent.putExtra("artID", moreArticleModel.getArticleID());
                        intent.putExtra("itemid", moreArticleModel.getArticleID());
                        intent.putExtra("cid", "-60");
                        intent.putExtra("fatherActivityName", "");
                        intent.putExtra("cFrom", "search");
                        ArticleLaunchUtil.INSTANCE.launch(article.activityBase, intent, moreArticleModel.getArtType());
                    }
                });
                setResourceByIsNightMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.activityBase.IsNightMode.equals("0")) {
                    tvTitle.setTextColor(0xff161a24);
                    tvUsername.setTextColor(0xff8e8e93);
                    tvReadnum.setTextColor(0xff8e8e93);
                    tvResavenum.setTextColor(0xff8e8e93);
                    vDivider.setBackgroundColor(0xffd8d8d8);
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit));
                } else {
                    tvTitle.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                    tvUsername.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvReadnum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    tvResavenum.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                    vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Disclaimer row for view type 3. The fixed text ends with a colored clickable span that calls
     * articleUtil.report. Nothing in the model is read.
     */
    private class ReliefViewHolder extends ViewHolder {
        private LinearLayout layoutContainer;
        private TextView tvContent;

        public ReliefViewHolder(View convertView) {
            super(convertView);
            layoutContainer = convertView.findViewById(R.id.layout_container);
            tvContent = convertView.findViewById(R.id.tv_content);
        }

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("本站是提供个人知识管理的网络存储空间，所有内容均由用户发布，不代表本站观点。请注意甄别内容中的联系方式、诱导购买等信息，谨防诈骗。如发现有害或侵权内容，请点击");
            spannableStringBuilder.append(TextColorSpan.getTextSpan("一键举报", 0xff4a90e2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    articleUtil.report();
                }
            }));
            tvContent.setText(spannableStringBuilder);
            // A clickable span responds to taps only when the TextView has a link movement method.
            tvContent.setMovementMethod(new LinkMovementMethod());
            setResourceByIsNightMode();
        }

        @Override
        void setResourceByIsNightMode() {
            if (article.activityBase.IsNightMode.equals("0")) {
                tvContent.setTextColor(0xffa5abb5);
                layoutContainer.setBackgroundResource(R.drawable.shape_relief);
            } else {
                tvContent.setTextColor(article.getResources().getColor(R.color.text_tip_night));
                layoutContainer.setBackgroundResource(R.drawable.shape_relief_1);
            }
        }
    }

    /**
     * Header for view type 6. The banner text comes from the layout, so binding only repaints it
     * for the current mode.
     */
    private class MoreArticleHeaderViewHolder extends ViewHolder {
        private RelativeLayout layoutBanner;
        private TextView tvBanner;

        public MoreArticleHeaderViewHolder(View convertView) {
            super(convertView);
            try {
                layoutBanner = convertView.findViewById(R.id.layout_banner);
                tvBanner = convertView.findViewById(R.id.tv_banner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            try {
                setResourceByIsNightMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.activityBase.IsNightMode.equals("0")) {
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit));
                } else {
                    tvBanner.setTextColor(article.getResources().getColor(R.color.text_tit_night));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row for view type 7 that requests its ad the first time its model is bound and shows the ad
     * through onAdCallback. The model carries the state across recycling: isRequested stops
     * repeated requests, getAdModel keeps the loaded ad and isLoaded records a successful render.
     * boundModel lets a callback that arrives late check that this holder still shows the model
     * that asked for the ad.
     */
    class AdViewHolder extends ViewHolder implements OnAdCallback {
        private LinearLayout layoutContainer;
        private CardView flAdContainer;
        private View vDivider;
        private TextView tvTip;
        private ArticleUtilModel boundModel;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        void initView(View convertView) {
            try {
                layoutContainer = (LinearLayout) convertView.findViewById(R.id.layout_container);
                flAdContainer = (CardView) convertView.findViewById(R.id.fl_ad_container);
                vDivider = convertView.findViewById(R.id.v_divider);
                tvTip = convertView.findViewById(R.id.tv_tip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            try {
                boundModel = model;
                // Fetched first so the collapse branch can zero it. These are RecyclerView params
                // because of how onCreateViewHolder inflates.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // On the first bind that allows loading, the model is marked requested before the
                // call, so a rebind during the request does not start a second one. Later binds
                // reuse the stored ad. When there is none, the row collapses to 0 by 0 and hides.
                // This happens after a failed or skipped request and while a request is still
                // pending, and onAdCallback reopens the row when the ad arrives.
                if (model.isRequested() == false && model.isCanLoad()) {
                    model.setRequested(true);
                    // Clears the container so a recycled card does not show another row's ad while
                    // this one loads.
                    flAdContainer.removeAllViews();
                    loadAd(model, this);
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

        @Override
        public void onAdCallback(Object object) {
            try {
                // The ad is stored on the requesting model in loadAd before this call. That way a
                // holder that was detached or rebound in the meantime still leaves the ad for the
                // next bind to reuse through getAdModel.
                ArticleUtilModel model = boundModel;
                if (model == null || model.getAdModel() != object) return;
                // A position of -1 means the holder is no longer tied to an adapter row, for
                // example right after a removal, so no view work is done.
                if (getAdapterPosition() == -1) return;
                // -2 and -1 are WRAP_CONTENT and MATCH_PARENT. This reopens a row that was
                // collapsed to 0 by 0 to full width and natural height.
                RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                param.height = -2;
                param.width = -1;
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(param);
                if (model.getAdModel() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd adModel = (TTNativeExpressAd) model.getAdModel();
                    // Registered as the ad's dislike dialog. When it is shown, the model is
                    // removed from the shared list and the row is removed with notifyItemRemoved,
                    // so the row goes away as the dialog appears.
                    BuyVipDialog showAppSettingDialog = new BuyVipDialog(article.activityBase, 112, new ChannelInfoModel("a2-5"));
                    showAppSettingDialog.setOnShowListener(v -> {
                        articleUtilModels.remove(model);
                        // getLayoutPosition is read when the dialog shows, so the removal uses the
                        // row's index at that moment, not the one at bind time.
                        notifyItemRemoved(getLayoutPosition());
                    });
                    adModel.setDislikeDialog(showAppSettingDialog);
                    adModel.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                            StatManager.INSTANCE.statClick("a54-p3-b3");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            // A render failure hides and collapses the row but leaves the model
                            // and its ad in place, with isLoaded still false.
                            MLog.i("AdViewHolder", "渲染失败：code=" + code + ",msg=" + msg);
                            itemView.setVisibility(View.GONE);
                            param.height = 0;
                            param.width = 0;
                            itemView.setLayoutParams(param);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("AdViewHolder", "渲染成功：width=" + width + ",height=" + height);
                            // isLoaded stops later binds from calling render again when they
                            // reattach this ad's view.
                            model.setLoaded(true);
                            setResourceByIsNightMode();
                            // The tip line is updated when a render succeeds. It shows
                            // model.getTip, or is hidden when the tip is empty.
                            if (!TextUtils.isEmpty(model.getTip())) {
                                tvTip.setVisibility(View.VISIBLE);
                                tvTip.setText(model.getTip());
                            } else {
                                tvTip.setVisibility(View.GONE);
                            }
                        }
                    });
                    View expressAdView = adModel.getExpressAdView();
                    // A view can have only one parent, and adding one that already has a parent
                    // throws. An express view still attached to another holder is therefore
                    // detached from there first.
                    if (expressAdView != null && expressAdView.getParent() != null && expressAdView.getParent() != flAdContainer) {
                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                    }
                    // The view is reattached only when it has no parent, so an ad already in this
                    // container keeps its layout. Ad type 0 is drawn flat and edge to edge with
                    // the divider. Other types get a 3 dp card elevation, 15 dp side margins and
                    // no divider, matching the 30 dp narrower width requested in loadAd.
                    if (expressAdView != null && expressAdView.getParent() == null) {
                        flAdContainer.removeAllViews();
                        // The container's params are cast to FrameLayout.LayoutParams, so its
                        // parent in item_article_ad_cv has to be a FrameLayout.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flAdContainer.getLayoutParams();
                        if (model.getAdType() == 0) {
                            vDivider.setVisibility(View.VISIBLE);
                            flAdContainer.setCardElevation(0);
                            layoutParams.leftMargin = 0;
                            layoutParams.rightMargin = 0;
                        } else {
                            vDivider.setVisibility(View.GONE);
                            flAdContainer.setCardElevation(DensityUtil.dip2px(article.activityBase, 3));
                            layoutParams.leftMargin = DensityUtil.dip2px(article.activityBase, 15);
                            layoutParams.rightMargin = DensityUtil.dip2px(article.activityBase, 15);
                        }
                        flAdContainer.setLayoutParams(layoutParams);
                        flAdContainer.addView(expressAdView);
                        // An ad is rendered once. A view restored from the model after a
                        // successful render is added back without rendering again.
                        if (!model.isLoaded()) {
                            MLog.i("AdViewHolder", "TTNativeExpressAd:" + adModel.getMediaExtraInfo());
                            adModel.render();
                        }
                    }

                    // Repaints here as well, because an ad that has already rendered is not
                    // rendered again and so does not reach onRenderSuccess from this bind.
                    setResourceByIsNightMode();
                } else {
                    // An ad object of any other class is not shown, and the row collapses.
                    itemView.setVisibility(View.GONE);
                    param.height = 0;
                    param.width = 0;
                    itemView.setLayoutParams(param);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadError() {
            // Posted to the UI thread because loadAd can call this from its pool thread when ads
            // are switched off. The model stays requested with no ad, so later binds keep the row
            // collapsed.
            article.activityBase.runOnUiThread(() -> {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
                itemView.setLayoutParams(layoutParams);
            });
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                // Repaints the row background, divider and tip text. It is called from
                // onRenderSuccess and again at the end of onAdCallback.
                if (article.activityBase.IsNightMode.equals("0")) {
                    itemView.setBackgroundColor(Color.WHITE);
                    vDivider.setBackgroundResource(R.color.line);
                    tvTip.setTextColor(article.activityBase.getResources().getColor(R.color.text_tit));
                } else {
                    itemView.setBackgroundResource(R.color.bg_level_2_night);
                    vDivider.setBackgroundResource(R.color.line_night);
                    tvTip.setTextColor(article.activityBase.getResources().getColor(R.color.text_tit_night));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row for view types 4 and 5 whose ad is already in model.getObject when bound: a
     * TTNativeExpressAd, a NativeExpressADView or a UnifiedBannerView, each attached to
     * flAdContainer. Any other object, including null, collapses the row. Each close path clears
     * the model's object and collapses the row to 0 by 0 while the entry stays in the list. A
     * TTNativeExpressAd render failure removes the entry instead.
     */
    private class TTFeedAdViewHolder extends ViewHolder {
        private LinearLayout layoutContainer;
        private TextView tvTitle;
        private TextView tvDesc;
        private FrameLayout flAdContainer;
        private View vDivider;
        private ImageView ivClose;

        /**
         * Thumbnail size as in MoreArticleViewHolder. It is handed to the NativeExpressADView and
         * UnifiedBannerView objects as view tags and also sets the close button's right margin.
         */
        int imgWidth;
        int imgHeight;
        private int itemWidth, itemHeight;

        public TTFeedAdViewHolder(View convertView) {
            super(convertView);
            try {
                layoutContainer = (LinearLayout) convertView.findViewById(R.id.layout_container);
                tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                flAdContainer = convertView.findViewById(R.id.fl_ad_container);
                // The inflated item size is kept so bindViewHolder can undo a 0 by 0 collapse left
                // by an earlier model on this recycled holder.
                itemWidth = convertView.getLayoutParams().width;
                itemHeight = convertView.getLayoutParams().height;
                int screenWidth = article.getResources().getDisplayMetrics().widthPixels;
                int paddingOut = MyClassItemFragment.paddingOut;
                int paddingWordimg = MyClassItemFragment.paddingWordimg;
                imgWidth = (screenWidth - paddingWordimg * 2 - paddingOut * 2) / 3;
                imgHeight = imgWidth * 2 / 3;
                vDivider = convertView.findViewById(R.id.v_divider);
                ivClose = convertView.findViewById(R.id.iv_close);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private int position;
        private ArticleUtilModel model;

        @Override
        void bindViewHolder(ArticleUtilModel model) {
            try {
                // The index is captured at bind time. onRenderFail removes this row by its model,
                // and notifyDataSetChanged there rebinds every holder, and each one then
                // recomputes its index.
                position = articleUtilModels.indexOf(model);
                this.model = model;
                // Binding first undoes what a previous model may have left: the close button is
                // hidden, the row is visible and its original size is restored.
                ivClose.setVisibility(View.GONE);
                itemView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
                if (itemParams.width != itemWidth || itemParams.height != itemHeight) {
                    itemParams.width = itemWidth;
                    itemParams.height = itemHeight;
                    itemView.setLayoutParams(itemParams);
                }
                // Type 5 has no divider and a 7 dp top margin on the ad container. Type 4 shows
                // the divider with no margin. The container's params must be FrameLayout params
                // for these casts.
                if (model.getType() == 5) {
                    vDivider.setVisibility(View.GONE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flAdContainer.getLayoutParams();
                    layoutParams.topMargin = DensityUtil.dip2px(article.activityBase, 7f);
                } else {
                    vDivider.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) flAdContainer.getLayoutParams();
                    layoutParams.topMargin = 0;
                }
                if (model.getObject() instanceof TTNativeExpressAd) {
                    TTNativeExpressAd object = (TTNativeExpressAd) model.getObject();
                    // The channel passed to the dialog depends on the row's current view type: 4
                    // gives "a2-4" and anything else "a2-3", along with the article id.
                    BuyVipDialog showAppSettingDialog = new BuyVipDialog(article.activityBase, 113, new ChannelInfoModel(ArticleFragmentUtilAdapter.this.getItemViewType(getAdapterPosition()) == 4 ? "a2-4" : "a2-3", articleUtil.artID, null));
                    // Closing through the dialog clears the ad from the model and collapses the
                    // row. The entry stays in the list, so later binds fall into the final branch
                    // and keep it collapsed.
                    showAppSettingDialog.setOnCloseAdClickListener(v -> {
                        model.setObject(null);
                        itemView.setVisibility(View.GONE);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                        layoutParams.height = 0;
                        layoutParams.width = 0;
                        itemView.setLayoutParams(layoutParams);
                    });
                    object.setDislikeDialog(showAppSettingDialog);
                    object.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            MLog.i("TTAD", "广告被点击");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            MLog.i("TTAD", "广告展示");
                            // The ad view must carry an Integer ad_type tag. Value 0 and other
                            // values are counted under different event keys.
                            if ((Integer) view.getTag(R.id.ad_type) == 0) {
                                StatManager.INSTANCE.statClick("a54-p2-b3");
                            } else {
                                StatManager.INSTANCE.statClick("a54-p4-b3");
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            MLog.i("TTAD", "渲染失败：code=" + code + ",msg=" + msg);
                            //如果渲染失败则删除广告模块
                            articleUtilModels.remove(model);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            MLog.i("TTAD", "渲染成功：width=" + width + ",height=" + height);
                            model.setLoaded(true);
                        }
                    });
                    View expressAdView = object.getExpressAdView();
                    // A view can have one parent, so an express view still held by another
                    // container is detached first, as in AdViewHolder.
                    if (expressAdView != null && expressAdView.getParent() != null && expressAdView.getParent() != flAdContainer) {
                        ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
                    }
                    if (expressAdView != null && expressAdView.getParent() == null) {
                        flAdContainer.removeAllViews();
                        // An express view tagged ad_type 0 is added full width and wrap height
                        // with 15 dp side margins. Other views are added with their own or default
                        // params.
                        if ((Integer) expressAdView.getTag(R.id.ad_type) == 0) {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = layoutParams.leftMargin = DensityUtil.dip2px(article.activityBase, 15);
                            flAdContainer.addView(expressAdView, layoutParams);
                        } else {
                            flAdContainer.addView(expressAdView);
                        }
                        if (!model.isLoaded()) {
                            object.render();
                        }
                    }
                    // Returning here skips the repaint at the end of the method, so among express
                    // ads only interaction type 4 reaches setResourceByIsNightMode.
                    if (object.getInteractionType() != 4)//非下载类广告（4）直接返回
                    {
                        return;
                    }
                } else if (model.getObject() instanceof NativeExpressADView) {
                    NativeExpressADView object = (NativeExpressADView) model.getObject();
                    // Close-button setup for this row. It is deferred until the ad view has
                    // rendered, so no close button shows over an empty container.
                    Runnable listener = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The close button appears only from here and is hidden again at
                                // the start of the next bind.
                                ivClose.setVisibility(View.VISIBLE);
                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A new dialog is built on every tap. Its close action
                                        // clears the model's object and collapses the row, like
                                        // the other close paths.
                                        BuyVipDialog showAppSettingDialog = new BuyVipDialog(article.activityBase, 113, new ChannelInfoModel("a2-4", articleUtil.artID, null));
                                        showAppSettingDialog.setOnCloseAdClickListener(v -> {
                                            model.setObject(null);
                                            itemView.setVisibility(View.GONE);
                                            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                                            layoutParams.height = 0;
                                            layoutParams.width = 0;
                                            itemView.setLayoutParams(layoutParams);
                                        });
                                        showAppSettingDialog.show();
                                    }
                                });
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
                                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                                // The button is pinned to the bottom right and shifted left by the
                                // thumbnail width plus 20 dp. For example, with imgWidth 326 px
                                // and 20 dp as 60 px, the right margin is 386 px.
                                layoutParams.rightMargin = imgWidth + DensityUtil.dip2px(article.activityBase, 20);
                                layoutParams.bottomMargin = DensityUtil.dip2px(article.activityBase, 15);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    // When the view already has the ad_render_success tag, the setup runs at once.
                    // Otherwise it is stored on the view under ad_render_success_listener.
                    if (object.getTag(R.id.ad_render_success) != null)
                        listener.run();
                    else
                        object.setTag(R.id.ad_render_success_listener, listener);
                    // When this ad view is already the container's child, the earlier attachment
                    // stands. The method returns before render and before the repaint at the end.
                    if (flAdContainer.getChildCount() > 0 && flAdContainer.getChildAt(0) == object) {
                        return;
                    }
                    // Another child, such as a previous model's ad, is removed. The ad view is
                    // then detached from any other holder, because a view can have one parent.
                    if (flAdContainer.getChildCount() > 0) {
                        flAdContainer.removeAllViews();
                    }
                    if (object.getParent() != null) {
                        ((ViewGroup) object.getParent()).removeView(object);
                    }
                    // Text sizes and the thumbnail size are stored on the ad view as tags. For
                    // example, on a 1080 px screen with the paddings traced above, the image width
                    // and height tags are 326 and 217.
                    object.setTag(R.id.ad_title_size, (int) tvTitle.getTextSize());
                    object.setTag(R.id.ad_desc_size, (int) tvDesc.getTextSize());
                    object.setTag(R.id.ad_image_width, imgWidth);
                    object.setTag(R.id.ad_image_height, imgHeight);
                    flAdContainer.addView(object);
                    // Unlike TTNativeExpressAd, there is no loaded flag, so render is called
                    // whenever the view is newly attached to this container.
                    object.render();
                } else if (model.getObject() instanceof UnifiedBannerView) {
                    // Same pattern as the NativeExpressADView branch, except that the close button
                    // sits at the top right with 15 dp margins and no render call is made.
                    UnifiedBannerView object = (UnifiedBannerView) model.getObject();
                    Runnable listener = new Runnable() {
                        @Override
                        public void run() {
                            ivClose.setVisibility(View.VISIBLE);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BuyVipDialog showAppSettingDialog = new BuyVipDialog(article.activityBase, -1, new ChannelInfoModel("a2-3", articleUtil.artID, null));
                                    showAppSettingDialog.setOnCloseAdClickListener(v -> {
                                        model.setObject(null);
                                        itemView.setVisibility(View.GONE);
                                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                                        layoutParams.height = 0;
                                        layoutParams.width = 0;
                                        itemView.setLayoutParams(layoutParams);
                                    });
                                    showAppSettingDialog.show();
                                }
                            });
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivClose.getLayoutParams();
                            layoutParams.gravity = Gravity.RIGHT;
                            layoutParams.rightMargin = DensityUtil.dip2px(article.activityBase, 15);
                            layoutParams.topMargin = DensityUtil.dip2px(article.activityBase, 15);
                        }
                    };
                    if (object.getTag(R.id.ad_render_success) != null)
                        listener.run();
                    else
                        object.setTag(R.id.ad_render_success_listener, listener);
                    if (flAdContainer.getChildCount() > 0 && flAdContainer.getChildAt(0) == object) {
                        return;
                    }
                    if (flAdContainer.getChildCount() > 0) {
                        flAdContainer.removeAllViews();
                    }
                    if (object.getParent() != null) {
                        ((ViewGroup) object.getParent()).removeView(object);
                    }
                    object.setTag(R.id.ad_title_size, (int) tvTitle.getTextSize());
                    object.setTag(R.id.ad_desc_size, (int) tvDesc.getTextSize());
                    object.setTag(R.id.ad_image_width, imgWidth);
                    object.setTag(R.id.ad_image_height, imgHeight);
                    // The banner is added with the size from getUnifiedBannerLayoutParams instead
                    // of its own params.
                    flAdContainer.addView(object, getUnifiedBannerLayoutParams());
                } else {
                    // A null or unrecognized object hides and collapses the row. Clearing the
                    // object sends later binds of this model down the same branch.
                    model.setObject(null);
                    itemView.setVisibility(View.GONE);
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                    itemView.setLayoutParams(layoutParams);
                }
                // Reached when the NativeExpressADView or UnifiedBannerView branch attaches a new
                // view, when an interaction type 4 express ad is bound, and from the collapse
                // branch.
                setResourceByIsNightMode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        void setResourceByIsNightMode() {
            try {
                if (article.activityBase.IsNightMode.equals("0")) {
                    vDivider.setBackgroundColor(0xffd8d8d8);
                } else {
                    vDivider.setBackgroundColor(article.getResources().getColor(R.color.line_night));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens UserHomePageActivity for the given id through the fragment. When offline it shows a
     * 3000 ms message and stops. The tipper grid calls it for entries whose id is not "-1".
     */
    public void goToUserData(String vCurId) {
        if (NetworkManager.isConnection() == false) {
            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("userID", vCurId);
        intent.setClass(article.activityBase, UserHomePageActivity.class);
        article.startActivity(intent);
    }

    /**
     * Ad loader copied from ArticleFragmentUtil in the constructor. Both request kinds in loadAd
     * go through it.
     */
    TTAdNative mTTAdNative;

}

/*
 * Shows the book store banners as pages of a ViewPager, loads each banner image, and turns a tap
 * into a click statistic plus navigation. With more than one banner the pager reports an
 * effectively endless page count, and each position is folded back onto a banner with a modulo. So
 * bannerViews and arrayList are read with the same index and must line up item for item.
 * onClickByUrl sends http links to the in-app browser and maps the open_in_app_ prefixes to
 * specific screens. toCardDetail asks the server whether a reading card is purchased on a pool
 * thread, then picks a screen on the UI thread.
 */
package com.obvetro.client.adapter.bookstore;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.MineActivity;
import com.obvetro.client.activity.ReadCardBookListActivity;
import com.obvetro.client.activity.ReadCardDetailUnPurchasedActivity;
import com.obvetro.client.activity.ReadCardIntroduceActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookStoreBannerModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class BannerAdapter extends PagerAdapter {
    //在app内以app的页面打开文章
    public static final String BANNER_OPEN_IN_APP_ARTICLE = "open_in_app_article_";
    // 在app内以app的页面打开电子书
    public static final String BANNER_OPEN_IN_APP_EBOOK_PRODUCT_ID = "open_in_app_ebook_";
    // 在app内以app的页面打开会员购买页面
    public static final String BANNER_OPEN_IN_APP_VIP = "open_in_app_vip";
    // 在app内打开文件清理页面
    public static final String BANNER_OPEN_IN_APP_FILE_CLEAR = "open_in_app_fileclear";
    // 在app内打开实名认证页面
    public static final String BANNER_OPEN_IN_APP_VERIFY_CENTER = "open_in_app_verifycenter";
    // 在app内以app的页面打开 指定id的阅读卡
    public static final String BANNER_OPEN_IN_APP_CARD_ID = "open_in_app_card_";
    //在app内以app的页面打开阅读卡列表页
    public static final String BANNER_OPEN_IN_APP_CARD_LIST = "open_in_app_card_list";
    // 在app内打开会员活动中心
    public static final String BANNER_OPEN_IN_APP_MEMBER_ACTIVITY = "open_in_app_member_activity";
    // 在app内 以app的页面打开 指定类别的电子书列表
    public static final String BANNER_OPEN_IN_APP_BOOKSTORE_CLASS = "open_in_app_bookstore_class_";
    // 打开组织钱包
    public static final String BANNER_OPEN_IN_APP_ORGPURSE = "open_in_app_orgpurse";
    /**
     * One page view per banner; the same View object serves every pager position that folds onto
     * its index.
     */
    private List<View> bannerViews;
    /**
     * Banner data read with the page's index, so it must hold at least as many entries as
     * bannerViews.
     */
    private List<BookStoreBannerModel> arrayList;
    /**
     * Used to start screens, show the loading overlay and show messages.
     */
    private ActivityBase activityBase;

    //Banner区域图片跳转通用处理
    public static void onClickByUrl(String url,ActivityBase mActivityBase){
        // A null or empty url does nothing.
        if(!TextUtils.isEmpty(url)){
            try {
                // The "http" prefix also matches "https" links, so both open in BrowserActivity.
                if(url.startsWith("http")){
                    Intent intent = new Intent();
                    intent.putExtra("frompage", "bookbanner");
                    intent.putExtra("url",url);
                    intent.setClass(mActivityBase, BrowserActivity.class);
                    mActivityBase.startActivity(intent);
                }else{
                    // This test must stay before the BANNER_OPEN_IN_APP_CARD_ID test:
                    // "open_in_app_card_list" also starts with "open_in_app_card_", so reversing
                    // them would send list links to the branch that ignores them.
                    if(url.startsWith(BANNER_OPEN_IN_APP_CARD_LIST)){
                        mActivityBase.startActivity(new Intent(mActivityBase, ReadCardIntroduceActivity.class));
                    } else if(url.startsWith(BANNER_OPEN_IN_APP_CARD_ID)){
                        // 此类链接不做处理
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_EBOOK_PRODUCT_ID)){
                        // The prefix is cut away and the rest is parsed as the product id, e.g.
                        // "open_in_app_ebook_123" gives 123. A non-numeric rest throws
                        // NumberFormatException, which the catch below absorbs, so nothing opens.
                        String bookId = url.replace(BANNER_OPEN_IN_APP_EBOOK_PRODUCT_ID,"");
                        Intent intent = new Intent(mActivityBase, BookDetailsActivity.class);
                        intent.putExtra("producttype",1);
                        intent.putExtra("productid",Long.parseLong(bookId));
                        mActivityBase.startActivity(intent);
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_VIP)){
                        mActivityBase.startActivity(new Intent(mActivityBase, VipDetailsActivity.class));
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_FILE_CLEAR)){
                        mActivityBase.startActivity(FileClearActivity.class);
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_VERIFY_CENTER)){
                        mActivityBase.startActivity(VerifyCenterActivity.class);
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_ARTICLE)){
                        // The article id stays a string and is passed to ArticleLaunchUtil in the
                        // intent.
                        String articleId = url.replace(BANNER_OPEN_IN_APP_ARTICLE,"");
                        Intent intent = new Intent();
                        intent.putExtra("","hslibrary");
                        intent.putExtra("",articleId);
                        intent.putExtra("itemid",articleId);
                        intent.putExtra("","-60");
                        intent.putExtra("fatherActivityName","");
                        intent.putExtra("cFrom", "search");
                        ArticleLaunchUtil.INSTANCE.launch(mActivityBase, intent,-1);
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_BOOKSTORE_CLASS)){
                        // 此类链接不做处理
                    }else if(url.startsWith(BANNER_OPEN_IN_APP_MEMBER_ACTIVITY)){
                        // MineActivity is started before the activity manager call that keeps only
                        // MineActivity, so VipPromoteActivity then opens on top of it.
                        Intent intent = new Intent();
                        intent.setClass(mActivityBase, MineActivity.class);
                        mActivityBase.startActivity(intent);
                        mActivityBase.overridePendingTransition(-1,-1);
                        MyActivityManager.getInstance().finishAllActivityExcept(MineActivity.class);
                        mActivityBase.startActivity(VipPromoteActivity.class);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the caller's lists by reference, so later changes to them are seen on the next page
     * build or tap.
     */
    public BannerAdapter(ActivityBase activityBase,List<BookStoreBannerModel> arrayList, List<View> bannerViews) {
        try {
            this.bannerViews = bannerViews;
            this.arrayList = arrayList;
            this.activityBase = activityBase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A single banner gives one page, so it cannot be swiped. Otherwise Integer.MAX_VALUE
        // pages let the user swipe on indefinitely, and instantiateItem maps each position back to
        // a banner.
        if (bannerViews.size() == 1) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the View itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, position 7 gives 7 % 3 = 1, the second banner.
        final int index = position % bannerViews.size();
        View view = bannerViews.get(index);
        try {
            ImageView ivBookPhoto = view.findViewById(R.id.iv_book_photo);

            //如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
            ViewGroup vg = (ViewGroup) view.getParent();
            // Because many positions share one View, it may still be attached from an earlier
            // position when it is needed again.
            if (vg != null){
                vg.removeView(view);
            }
            container.addView(view);
            // The image URL comes from the model at the same index. An empty one skips the load
            // request.
            String image = arrayList.get(index).getImage();
            if (!TextUtils.isEmpty(image)) {
                // A 6 dp corner size, converted to pixels, and a no-photo colour resource are
                // passed to ImageUtil for the display options.
                ImageLoader.getInstance().displayImage(image, ivBookPhoto, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),6),R.color.color_bg_no_photo));
            }
            // The listener is set again each time the page is built and captures this page's
            // banner index, not the pager position.
            ivBookPhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The statistic code depends on the index and, for indices 2 and 3, on the
                    // banner count. With four banners, 2 and 3 reuse the codes of 0 and 1. With
                    // any other count they both use a third code. Indices of 4 and above record
                    // nothing.
                    switch (index) {
                        case 0:
                            ClickStatUtil.stat("54-1-47");
                            break;
                        case 1:
                            ClickStatUtil.stat("54-1-48");
                            break;
                        case 2:
                            if (arrayList.size() == 4) {
                                ClickStatUtil.stat("54-1-47");
                            } else {
                                ClickStatUtil.stat("54-1-49");
                            }
                            break;
                        case 3:
                            if (arrayList.size() == 4) {
                                ClickStatUtil.stat("54-1-48");
                            } else {
                                ClickStatUtil.stat("54-1-49");
                            }
                            break;

                    }
                    // After the statistic, the banner's url is routed the same way as any other
                    // banner link.
                    onClickByUrl(arrayList.get(index).getUrl(),activityBase);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back the view even when a step above threw, so the
            // pager always gets its page.
            return view;
        }

    }

    /**
     * Pages are not removed here; a view is detached from its old parent only when instantiateItem
     * needs it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    //跳转到阅读卡详情
    private void toCardDetail(final int cardID) {
        try {
            // Without a connection the error message is shown at once and no request is made.
            if (NetworkManager.isConnection()) {
                // The loading overlay is shown before the request and hidden on every result path
                // below.
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request runs on the pool thread; all view work is posted back
                            // with runOnUiThread.
                            final String response = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=ispurchasedreadcard&pcardid=" + cardID, true);
                            // An empty response or the literal "-2000" counts as a failure and
                            // shows the error message.
                            if (!TextUtils.isEmpty(response) && !response.equals("-2000")) {
                                final JSONObject jsonObject = new JSONObject(response);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                            // Status 1 opens the card's book list and -1 the
                                            // unpurchased card detail, both with the card id.
                                            // 10001 shows the server's message, and any other
                                            // status shows the generic error.
                                            int status = jsonObject.getInt("status");
                                            if(status==1){
                                                Intent intent = new Intent(activityBase,ReadCardBookListActivity.class);
                                                intent.putExtra("cardID",cardID);
                                                activityBase.startActivity(intent);
                                            } else if(status==-1){
                                                Intent intent = new Intent(activityBase,ReadCardDetailUnPurchasedActivity.class);
                                                intent.putExtra("cardID",cardID);
                                                activityBase.startActivity(intent);
                                            }else if(status==10001){
                                                    // The server message is URL-decoded with Uri.decode
                                                    // before it is shown for 3000 ms.
                                                    String message = Uri.decode(jsonObject.getString("message"));
                                                    activityBase.ShowTiShi(message,3000);
                                            } else{
                                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                                        }
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                                    }
                                });
                            }
                        }catch (Exception e){
                            // A failed request or a bad JSON parse on the pool thread still hides
                            // the overlay and shows the error on the UI thread.
                            e.printStackTrace();
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
                                }
                            });
                        }
                    }
                });
            } else {
                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",3000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

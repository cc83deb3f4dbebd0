/*
 * A ViewPager adapter for a looping home-page banner. It reports an effectively endless page count
 * and folds each position back onto a fixed list of prepared ImageViews by modulo. Each view's
 * picture and click target come from the content list of the first HomePageModel at the same
 * index, so both lists must line up slot for slot. A click on an article item (type 0) is handed
 * to ArticleLaunchUtil. Any other item is routed by its URL: web links open in an in-app or the
 * system browser, and "open_in_app_" prefixes open specific activities.
 */
package com.obvetro.client.adapter.HomePage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomePageImageWordAdapter extends PagerAdapter {
    /**
     * Prepared page views, one per banner slot; the same ImageView is reused for every position
     * that maps to its slot.
     */
    ArrayList<ImageView> arrayList;
    ArrayList<HomePageModel> listData;
    HomePageModel homePageModel;
    /**
     * Selects the set of click stat codes in countImageClick; only 6 and -2 report anything.
     */
    int bannerType = 6;

    private ActivityBase activityBase;

    public HomePageImageWordAdapter(ActivityBase activityBase, ArrayList<ImageView> arrayList, ArrayList<HomePageModel> listData, int bannerType) {
        try {
            this.arrayList = arrayList;
            this.listData = listData;
            // Only the first model is used. If listData is empty, get(0) throws, and the catch
            // below leaves homePageModel, bannerType and activityBase unassigned.
            homePageModel = listData.get(0);
            this.bannerType = bannerType;
            this.activityBase = activityBase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A huge count lets the user swipe without reaching an end; instantiateItem maps any
        // position back into the view list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the ImageViews themselves, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        try {
            // With 3 views, position 7 gives 7 % 3 = 1. An empty view list makes this divide by
            // zero, which the catch absorbs, and the method returns null.
            final int index = position % arrayList.size();
            view = arrayList.get(index);
            // With few slots, the reused view can still be attached to the pager for another
            // position; adding a view that already has a parent throws, so it is detached first.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup group = (ViewGroup) vp;
                group.removeView(view);
            }
            container.addView(view);

            // The content list is read with the same slot index, so it needs at least as many
            // entries as arrayList.
            String url = homePageModel.getListsContentModel().get(index).getImagepath();
            MLog.d("baneradapter","totalsize:"+homePageModel.getListsContentModel().size()+",currentindex:"+index);

            if (url != null) {
                // The regex "\\\\" matches one backslash, so Windows-style separators become
                // forward slashes.
                url = url.replaceAll("\\\\","/");
            }
            if (!TextUtils.isEmpty(url)){
                if(url.startsWith("http")){
                    ImageLoader.getInstance().displayImage(url, (ImageView) view);
                }else{
                    ImageLoader.getInstance().displayImage("file://" + url, (ImageView) view);
                }
            }
            ImageView imageView = (ImageView) view;
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // The item is looked up again at click time from the captured slot index.
                        HomePageContentModel item = homePageModel.getListsContentModel().get(index);
                        if (item.getType() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("artID", String.valueOf(item.getArticleid()));
                            intent.putExtra("itemid", String.valueOf(item.getArticleid()));
                            intent.putExtra("cid", String.valueOf(3000));
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("FromHomePage","1");
                            intent.putExtra("dbId", item.getID());
                            intent.putExtra("saverName", homePageModel.getListsContentModel().get(index).getUsername());
                            String userId = String.valueOf(homePageModel.getListsContentModel().get(index).getSaveruserid());
                            if (userId != null && !userId.equals("")) {
                                intent.putExtra("saverUserID", userId);
                            }
                            // The item's arttype picks how ArticleLaunchUtil opens the article.
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, homePageModel.getListsContentModel().get(index).getArttype());

                        } else {//是广播图
                            String url = item.getUrl();
                            if (TextUtils.isEmpty(url)){
                                return;
                            }
                            // A urlOpenType of 1 keeps the page inside BrowserActivity; any other
                            // value hands the URL to the system via CommClass.openUrlSystem.
                            if (url.startsWith("http")){
                                if (item.getUrlOpenType() == 1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("frompage", "bookbanner");
                                    intent.putExtra("url", url);
                                    intent.setClass(activityBase, BrowserActivity.class);
                                    activityBase.startActivity(intent);
                                } else {
                                    CommClass.openUrlSystem(activityBase,url);
                                }
                            }else if (url.startsWith("open_in_app_ebook_")) {//打开应用内的某本ebook
                                // Everything after the prefix is the book id, e.g.
                                // "open_in_app_ebook_42" gives 42. A non-numeric id makes
                                // Long.parseLong throw inside onClick, outside the try of
                                // instantiateItem.
                                String bookId = url.replace("open_in_app_ebook_", "");
                                Intent intent = new Intent(activityBase, BookDetailsActivity.class);
                                intent.putExtra("producttype", 1);
                                intent.putExtra("productid", Long.parseLong(bookId));
                                activityBase.startActivity(intent);

                            } else if (url.startsWith("open_in_app_vip")) {
                                Intent intent = new Intent(activityBase, VipDetailsActivity.class);
                                activityBase.startActivity(intent);
                            } else if (url.startsWith("open_in_app_fileclear")) {
                                activityBase.startActivity(FileClearActivity.class);
                            } else if (url.startsWith("open_in_app_verifycenter")) {
                                activityBase.startActivity(VerifyCenterActivity.class);
                            } else if (url.startsWith("open_in_app_orgpurse")) {
                                activityBase.startActivity(OrganizationWithdrawActivity.class);
                            }else if (url.startsWith("open_in_app_article_")) {//直接打开某篇文章
                                // The article id stays a string and is launched with type -1,
                                // unlike the numeric ids in the type-0 branch.
                                String artID = url.replace("open_in_app_article_", "");
                                Intent intent=new Intent();
                                intent.putExtra("art", "hslibrary");
                                intent.putExtra("artID", artID);
                                intent.putExtra("itemid", artID);
                                intent.putExtra("cid", "-60");
                                intent.putExtra("fatherActivityName", "");
                                intent.putExtra("cFrom", "search");
                                ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);

                            }else if (url.startsWith("open_in_app_bookstore_class_")){
                                // bookstore class links are ignored

                            }else if (url.startsWith("open_in_app_member_activity")){
                                Intent intent = new Intent();
                                intent.setClass(activityBase, VipPromoteActivity.class);
                                activityBase.startActivity(intent);
                                activityBase.overridePendingTransition(-1, -1);
                            }
                        }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Returning from finally hands back whatever view was reached, even when an exception
            // was caught partway.
            return view;
        }

    }
    /**
     * Maps a banner slot from 0 to 4 to a fixed click stat code for the current bannerType. Other
     * slots and types report nothing, and exceptions from the stat call are swallowed.
     */
    private void countImageClick(int index){
        try {
            if (bannerType == 6) {
                switch (index) {
                    case 0:
                        ClickStatUtil.stat("53-4-23");
                        break;
                    case 1:
                        ClickStatUtil.stat("53-4-24");
                        break;
                    case 2:
                        ClickStatUtil.stat("53-4-25");
                        break;
                    case 3:
                        ClickStatUtil.stat("53-4-26");
                        break;
                    case 4:
                        ClickStatUtil.stat("53-4-27");
                        break;
                }
            }else if (bannerType == -2){
                switch (index) {
                    case 0:
                        ClickStatUtil.stat("53-4-10");
                        break;
                    case 1:
                        ClickStatUtil.stat("53-4-11");
                        break;
                    case 2:
                        ClickStatUtil.stat("53-4-12");
                        break;
                    case 3:
                        ClickStatUtil.stat("53-4-13");
                        break;
                    case 4:
                        ClickStatUtil.stat("53-4-14");
                        break;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

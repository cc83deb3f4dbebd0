/*
 * A ViewPager adapter that shows banner images from a list of home page content models. When there
 * are two or more banners it reports a very large page count and maps each virtual position back
 * to a real item with modulo. ImageViews are reused through a stack: destroyItem pushes removed
 * views, and instantiateItem takes them back through getImageView before it creates new ones. Each
 * page loads its image with Universal Image Loader, from the network or a local file. A tap either
 * opens an article or routes on the item's URL prefix to a browser or an in-app screen.
 */
package com.obvetro.client.adapter.HomePage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Stack;

public class HomePageBannerAdapter extends PagerAdapter {
    /**
     * Views removed in destroyItem wait here until getImageView hands them out again, so paging
     * back and forth does not allocate a new ImageView for every page.
     */
    private Stack<ImageView> imageViewStack = new Stack<>();
    private List<HomePageContentModel> listData;
    private ActivityBase activityBase;

    public HomePageBannerAdapter(final ActivityBase activityBase, List<HomePageContentModel> listData) {
        try {
            this.listData = listData;
            this.activityBase = activityBase;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pops a recycled view when the stack has one; otherwise builds a view that fills the pager
     * and stretches its image to both dimensions with FIT_XY. A recycled view keeps its old image
     * and click listener until instantiateItem rebinds it.
     */
    private ImageView getImageView() {
        MLog.i("imageViewStack.size=" + imageViewStack.size());
        ImageView imageView = null;
        if (imageViewStack.size() > 0) {
            imageView = imageViewStack.pop();
        } else {
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            imageView = new ImageView(activityBase);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        return imageView;
    }

    @Override
    public int getCount() {
        // With zero or one banner the real size is returned, so a single banner is not pageable;
        // with two or more, Integer.MAX_VALUE lets the user keep paging while instantiateItem
        // wraps positions.
        if (listData.size() <= 1) {
            return listData.size();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key object is the ImageView itself, because instantiateItem returns the view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = getImageView();
        try {
            try {
                // Wraps the virtual position into the list; for example, with 3 banners position 7
                // maps to index 1.
                final int index = position % listData.size();
                container.addView(imageView);
                String imagePath="";
                if (listData.get(index).getImagepath() != null) {
                    // Each backslash is turned into a forward slash, so a path such as img\a.jpg
                    // becomes img/a.jpg before loading.
                    imagePath=listData.get(index).getImagepath().replaceAll("\\\\","/");
                }
                if (!TextUtils.isEmpty(imagePath)) {
                    if (imagePath.startsWith("http")) {
                        ImageLoader.getInstance().displayImage(imagePath, imageView);
                    } else {
                        ImageLoader.getInstance().displayImage("file://" + imagePath, imageView);
                    }
                } else {
                    // With no path, any pending load is cancelled and the drawable cleared, so a
                    // recycled view neither keeps nor later receives an earlier banner's image.
                    ImageLoader.getInstance().cancelDisplayTask(imageView);
                    imageView.setImageDrawable(null);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageContentModel homePageContentModel=listData.get(index);
                        // Type 0 opens an article with fixed cid 3000 and "search" extras plus the
                        // item's ids and saver; any other type is routed by its URL.
                        if (homePageContentModel.getType()==0){
                            Intent intent = new Intent();
                            intent.putExtra("artID", String.valueOf(homePageContentModel.getArticleid()));
                            intent.putExtra("itemid", String.valueOf(homePageContentModel.getArticleid()));
                            intent.putExtra("cid", String.valueOf(3000));
                            intent.putExtra("art", "search");
                            intent.putExtra("cFrom", "search");
                            intent.putExtra("FromHomePage", "1");
                            intent.putExtra("dbId", homePageContentModel.getID());
                            intent.putExtra("saverName", listData.get(index).getUsername());
                            String saverUserID = String.valueOf(listData.get(index).getSaveruserid());
                            if (saverUserID!=null&&!saverUserID.equals("")){
                                intent.putExtra("saverUserID", saverUserID);
                            }
                            ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, listData.get(index).getArttype());
                        }else {
                            String url = homePageContentModel.getUrl();
                            if (TextUtils.isEmpty(url)) {
                                return;
                            }
                            // Prefixes are tested in order and the first match wins; a URL that
                            // matches none of them does nothing on tap.
                            if(url.startsWith("http")){
                                // urlOpenType 1 opens the link inside BrowserActivity; any other
                                // value hands it to CommClass.openUrlSystem.
                                if(homePageContentModel.getUrlOpenType()==1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("frompage", "bookbanner");
                                    intent.putExtra("url", url);
                                    intent.setClass(activityBase, BrowserActivity.class);
                                    activityBase.startActivity(intent);
                                }else {
                                    CommClass.openUrlSystem(activityBase, url);
                                }
                            }else if(url.startsWith("open_in_app_ebook_")){
                                // Every occurrence of the prefix is removed and the rest is parsed
                                // as a long; for example, open_in_app_ebook_42 opens book details
                                // for product id 42 with product type 1.
                                final String  productId = url.replace("open_in_app_ebook_","");
                                Intent intent=new Intent(activityBase,BookDetailsActivity.class);
                                intent.putExtra("producttype",1);
                                intent.putExtra("productid",Long.parseLong(productId));
                                activityBase.startActivity(intent);
                            }else if(url.startsWith("open_in_app_vip")){
                                //赞助达人页面
                                Intent intent = new Intent(activityBase, VipDetailsActivity.class);
                                activityBase.startActivity(intent);
                            }else if(url.startsWith("open_in_app_fileclear")){
                                //文件清理
                                activityBase.startActivity(FileClearActivity.class);
                            }else if(url.startsWith("open_in_app_verifycenter")){
                                //认证中心
                                activityBase.startActivity(VerifyCenterActivity.class);
                            }else if(url.startsWith("open_in_app_orgpurse")){
                                //企业钱包
                                activityBase.startActivity(OrganizationWithdrawActivity.class);
                            }else if(url.startsWith("open_in_app_article_")){
                                // The article id follows the prefix; for example,
                                // open_in_app_article_15 sends "15" as both artID and itemid, with
                                // cid "-60" and art type -1.
                                final String articleId = url.replace("open_in_app_article_","");
                                Intent intent = new Intent();
                                intent.putExtra("art", "hslibrary");
                                intent.putExtra("artID", articleId);
                                intent.putExtra("itemid", articleId);
                                intent.putExtra("cid", "-60");
                                intent.putExtra("fatherActivityName", "");
                                intent.putExtra("cFrom", "search");
                                ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                            }else if(url.startsWith("open_in_app_bookstore_class_")){
                                // bookstore class links are ignored
                            }else if(url.startsWith("open_in_app_member_activity")){
                                Intent intent = new Intent();
                                intent.setClass(activityBase, VipPromoteActivity.class);
                                activityBase.startActivity(intent);
                                activityBase.overridePendingTransition(-1,-1);
                            }
                        }
                    }
                });
            } catch (Exception e) { e.printStackTrace(); } finally {
                    // Returning from finally hands the pager the view even when binding threw, so
                    // the caller always receives a page object.
                    return imageView;
            }
        } catch (Throwable e) {

        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The detached view goes onto the stack for the next getImageView call. It keeps its image
        // and click listener until it is rebound.
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
        imageViewStack.push(imageView);
    }

}

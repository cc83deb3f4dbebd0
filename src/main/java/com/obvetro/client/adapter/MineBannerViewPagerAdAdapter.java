/*
 * Feeds a ViewPager with banner ads that arrive one at a time from an AdBannerPool. The
 * constructor sizes the ads, registers the load listener and only then starts caching, so no load
 * result is missed. Each successful load appends one AdModel, gives it its own BannerAdView and
 * refreshes the pager. instantiateItem binds and attaches that stored view, destroyItem only
 * detaches it, and close taps on an ad are forwarded to the listener passed in.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.OnAdLoadListener;
import com.obvetro.client.util.ttad.AdBannerPool;
import com.obvetro.client.util.ttad.AdModel;
import com.obvetro.client.widget.BannerAdView;

import java.util.ArrayList;
import java.util.List;

public class MineBannerViewPagerAdAdapter extends PagerAdapter {
    private ActivityBase activityBase;
    private List<AdModel> mDatas;
    private View.OnClickListener onCloseClickListener;
    private int width;
    private AdBannerPool adBannerPool;

    public MineBannerViewPagerAdAdapter(int cacheNum,ActivityBase activityBase,View.OnClickListener onCloseClickListener){
        this.activityBase=activityBase;
        this.onCloseClickListener=onCloseClickListener;
        mDatas=new ArrayList<>();
        // Ad width is the screen width less 42 dp as converted by DensityUtil; if that conversion
        // gives 126 px, a 1080 px wide screen yields 954 px.
        width=activityBase.getResources().getDisplayMetrics().widthPixels-DensityUtil.dip2px(activityBase, 42);
        adBannerPool=new AdBannerPool(activityBase, 6,width);
        adBannerPool.setOnAdLoadListener(new OnAdLoadListener() {
            @Override
            public void onLoadSuccess(int loadNum, boolean isFromLoadMoreCache) {
                // getOne may return null, in which case nothing is added and the pager keeps its
                // current count.
                AdModel adModel = adBannerPool.getOne();
                if (adModel!=null){
                    mDatas.add(adModel);
                    adModel.setBannerAdView(createBannerView());
                    notifyDataSetChanged();
                }

            }

            // Failed loads are ignored, so the pager shows only the ads that did load and stays
            // empty if none do.
            @Override
            public void onLoadFail(int loadNum) {
            }
        });
        adBannerPool.setCacheNum(cacheNum);
        adBannerPool.cacheAd();
    }

    public BannerAdView createBannerView(){
        BannerAdView bannerAdView=new BannerAdView(activityBase,width);
        ChannelInfoModel channelInfoModel=new ChannelInfoModel("a4-3");
        bannerAdView.setChannelInfoModel(channelInfoModel);
        bannerAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Forwards close taps to the caller's listener; with a null listener a close tap does
        // nothing here.
        bannerAdView.setOnCloseClickListener((v)->{
            if (onCloseClickListener!=null){
                onCloseClickListener.onClick(v);
            }
        });
       return bannerAdView;
    }


    public void bindView(BannerAdView bannerAdView, AdModel adModel){
        if (adModel==null){
            return;
        }
        MLog.i("TTAD","onBindView" );
        bannerAdView.setFrom(126);
        bannerAdView.setActivityBase(activityBase);
        bannerAdView.show(adModel);
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view made at load time is reused each time this page is instantiated, so an ad keeps
        // the same view when the pager recreates the page.
        BannerAdView bannerAdView = mDatas.get(position).getBannerAdView();
        bindView(bannerAdView, mDatas.get(position));
        container.addView(bannerAdView);
        return bannerAdView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
       container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }
}

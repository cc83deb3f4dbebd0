/*
 * Supplies the image pages of a youth Banner carousel from a list of MineBannerModel items.
 * onCreateHolder builds one full-size ImageView per page. onBindView loads the item's image
 * through the shared ImageLoader, picking the placeholder colour from the activity's IsNightMode
 * flag, and sends taps on the page to the bookstore BannerAdapter's URL handler with the item's
 * url.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MineBannerModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MineBannerAdapter extends BannerAdapter<MineBannerModel, MineBannerAdapter.BannerViewHolder> {
   /**
    * Host activity, read for its IsNightMode flag and handed to the click handler so it can open
    * the target.
    */
   private ActivityBase activityBase;
    public MineBannerAdapter(List<MineBannerModel> mDatas,ActivityBase activityBase) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
        this.activityBase=activityBase;
    }


    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and trims the overflow, so images of any aspect ratio
        // leave no gaps.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MineBannerModel data, int position, int size) {
        // Only the exact string "0" picks the color_bg_no_photo placeholder; any other value uses
        // bg_black_17191D. Both branches pass 0 dp as the corner size.
        if (this.activityBase.IsNightMode.equals("0"))
        {
            ImageLoader.getInstance().displayImage(data.getImage(), holder.imageView, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),0),R.color.color_bg_no_photo));
        }
        else
        {
            ImageLoader.getInstance().displayImage(data.getImage(), holder.imageView, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(),0),R.color.bg_black_17191D));
        }

        // A new listener is set on every bind, so a recycled ImageView opens the url of the item
        // it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.obvetro.client.adapter.bookstore.BannerAdapter.onClickByUrl(data.getUrl(),activityBase);
            }
        });
    }

    class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}

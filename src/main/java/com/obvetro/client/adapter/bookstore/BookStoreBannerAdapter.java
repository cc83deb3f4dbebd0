/*
 * Feeds book-store banner slides to the youth Banner library. Each slide is a full-size,
 * centre-cropped ImageView created in code and filled by Glide from the model's image address. A
 * tap records a click statistic for the first three positions and then passes the model's URL and
 * the activity to BannerAdapter.onClickByUrl.
 */
package com.obvetro.client.adapter.bookstore;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookStoreBannerModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.ImageUtil;

import java.util.List;

public class BookStoreBannerAdapter extends com.youth.banner.adapter.BannerAdapter<BookStoreBannerModel, BookStoreBannerAdapter.BannerViewHolder> {

    private ActivityBase activityBase;

    public BookStoreBannerAdapter(List<BookStoreBannerModel> mDatas, ActivityBase activityBase) {
        super(mDatas);
        this.activityBase = activityBase;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout file is used; MATCH_PARENT in both directions makes the image fill the banner
        // page.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, final BookStoreBannerModel data, final int position, int size) {

        // The placeholder colour is chosen from the night flag: "0" selects the day colour
        // resource and any other value selects the dark one.
        int drawPho = activityBase.IsNightMode.equals("0") ? R.color.color_bg_no_photo : R.color.bg_black_17191D;
        // The image address goes through ImageUtil.bindReferer before Glide loads it.
        Glide.with(activityBase)
                .load(ImageUtil.bindReferer(data.getImage()))
                .centerCrop()
                .placeholder(drawPho )
                .into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Positions 0, 1 and 2 each send their own statistic code; other positions send
                // none but still open the URL. The position is the one captured when onBindView
                // ran.
                switch(position){
                    case 0:
                        ClickStatUtil.stat("54-1-47");
                        break;
                    case 1:
                        ClickStatUtil.stat("54-1-48");
                        break;
                    case 2:
                        ClickStatUtil.stat("54-1-49");
                        break;
                }

                BannerAdapter.onClickByUrl(data.getUrl(), activityBase);
            }
        });
    }

    /**
     * 创建ViewHolder
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}

/*
 * Shows a three-column grid of picked local images, where a null entry in the data list serves as
 * the "add picture" tile. convert sizes each cell from the screen width and draws either the add
 * icon (null item) or the file image with rounded corners. It also wires a delete button that
 * removes the entry, then makes sure exactly one null tile is present. After a delete, a complaint
 * fragment host is asked to re-check its submit button.
 */
package com.obvetro.client.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.BaseFragment;
import com.obvetro.client.activity.fragment.ComplainInfringementPlagiarizeFragment;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.UploadImageModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.MyRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedPictureAdapter extends BaseQuickAdapter<UploadImageModel, BaseViewHolder> {
    /**
     * Supplies the night-mode flag via its activity and receives the post-delete callback.
     */
    private BaseFragment baseFragment;

    public SelectedPictureAdapter(BaseFragment baseFragment, List<UploadImageModel> modelList) {
        super(R.layout.item_selected_picture, modelList);
        this.baseFragment = baseFragment;
    }

    @Override
    protected void convert( BaseViewHolder helper, UploadImageModel item) {
        ImageView image = helper.getView(R.id.image);
        ImageView img_delete = helper.getView(R.id.img_delete);
        int widthPixel = mContext.getResources().getDisplayMetrics().widthPixels;
        // Removes 30dp twice from the screen width and splits the rest into three square cells.
        // For example, on a 1080 px screen where each 30dp converts to 90 px, 1080 - 90 - 90 =
        // 900, so each cell is 300 px.
        int surplusWidtPixel = widthPixel - DensityUtil.dip2px(mContext, 30) - DensityUtil.dip2px(mContext, 30);
        int width = surplusWidtPixel / 3;
        // The cast requires the image's parent in item_selected_picture to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;
        image.setLayoutParams(layoutParams);

        // A null item is the add-picture placeholder, so it has no delete button.
        if (item == null) {

            img_delete.setVisibility(View.GONE);
            if(baseFragment.activityBase.IsNightMode.equals("0")){
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_release_pic, image);

            }else{
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_release_pic_night, image);

            }
        } else {
            img_delete.setVisibility(View.VISIBLE);
            // Rounded corners of 5dp; considerExifParams applies the photo's EXIF orientation.
            DisplayImageOptions dio = new DisplayImageOptions.Builder()
                    .displayer(new MyRoundedBitmapDisplayer(DensityUtil.dip2px(MyApplication.getMyApplication(), 5), 1))
                    .considerExifParams(true)
                    .build();
            ImageLoader.getInstance().displayImage("file://" + item.getPath(), image,dio);
        }

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the holder's current position so the right entry is removed even after
                // earlier deletions shifted the rows.
                remove(helper.getAdapterPosition());
                // When the removed entry was the last real image or the add tile was missing, one
                // null tile is appended; the direct list add needs the explicit refresh.
                if (!getData().contains(null)) {
                    getData().add(null);
                    notifyDataSetChanged();
                }

                if(baseFragment instanceof ComplainInfringementPlagiarizeFragment){
                    ((ComplainInfringementPlagiarizeFragment)baseFragment).checkBtnCanClick();
                }
            }
        });


        if (baseFragment.activityBase.IsNightMode.equals("0")) {
            img_delete.setImageResource(R.drawable.icon_delet_item);
        } else {
            img_delete.setImageResource(R.drawable.icon_delet_item_night);
        }


    }
}

/*
 * Shows one home-page section as a vertical RecyclerView of image-and-title rows inside an outer
 * RecyclerView item. initData takes the content list of the first HomePageModel and builds a
 * BaseQuickAdapter. Its convert loads each image with ImageLoader and colors the text by the
 * activity's night-mode flag. A row click opens the article through ArticleLaunchUtil.
 * adjustUIByNightMode relies on the adapter set by initData: it redraws those rows and resets the
 * outer background.
 */
package com.obvetro.client.activity.util;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomePageImageWordViewHolder extends RecyclerView.ViewHolder{

    private ActivityBase activityBase;

    /**
     * Inner list; every initData call gives it a new adapter and a new layout manager.
     */
    private RecyclerView rvList;

    public HomePageImageWordViewHolder(ActivityBase activityBase, View itemView) {
        super(itemView);
        this.activityBase = activityBase;
        bindView(itemView);
    }

    public void bindView(View itemView){
        try {
            rvList = itemView.findViewById(R.id.rv_list);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initData(HomePageDisplayModel listDisplayModel){
        try {
            if(null == listDisplayModel){
                throw new RuntimeException("listDisplayModel is null");
            }

            ArrayList<HomePageModel> listHomePageModel = listDisplayModel.getListHomePageModel();

            // Only the first entry is read. If the list is empty, get(0) throws, the catch logs
            // it, and rvList keeps any adapter from an earlier call.
            List<HomePageContentModel> listContentModel = listHomePageModel.get(0).getListsContentModel();

            BaseQuickAdapter adapter = new BaseQuickAdapter<HomePageContentModel, BaseViewHolder>(R.layout.item_home_page_image_word) {
                // Called for each row as it is bound. It reads IsNightMode on each call, so a
                // later notifyDataSetChanged restyles existing rows without new data. Only "0"
                // picks the day image options and colors; any other value takes the night branch.
                @Override
                protected void convert(BaseViewHolder helper, HomePageContentModel item) {
                    ImageView iv_image = helper.getView(R.id.iv_image);

                    if (activityBase.IsNightMode.equals("0")) {
                        ImageLoader.getInstance().displayImage(item.getImagepath(), iv_image, ImageUtil.readRoomImgOptions);
                    } else {
                        ImageLoader.getInstance().displayImage(item.getImagepath(), iv_image, ImageUtil.readRoomImgOptions_1);
                    }

                    TextView tv_title = helper.getView(R.id.tv_title);
                    TextView tv_username = helper.getView(R.id.tv_username);
                    tv_title.setText(StringUtil.htmlDecode(item.getArticletitle()));
                    tv_username.setText(item.getUsername());

                    if (activityBase.IsNightMode.equals("0")) {
                        helper.itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                        tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        tv_username.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                    } else {
                        helper.itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                        tv_title.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        tv_username.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    }
                }
            };
            adapter.setNewData(listContentModel);

            // The listener reads the same listContentModel given to setNewData, so the clicked
            // position indexes the item shown in that row.
            adapter.setOnItemClickListener((adapter1, view, position) -> {

                Intent intent = new Intent();


                // artID and itemid both carry the row's article id, while cid and the three source
                // extras have the same fixed values for every row.
                intent.putExtra("artID", String.valueOf(listContentModel.get(position).getArticleid()));
                intent.putExtra("itemid", String.valueOf(listContentModel.get(position).getArticleid()));
                intent.putExtra("cid", String.valueOf(3000));

                intent.putExtra("art", "search");
                intent.putExtra("cFrom", "search");
                intent.putExtra("FromHomePage", "1");
                ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
            });

            rvList.setAdapter(adapter);
            // A new LinearLayoutManager on each call replaces the one from an earlier binding of
            // this recycled holder.
            rvList.setLayoutManager(new LinearLayoutManager(activityBase));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void adjustUIByNightMode() {
        try {
            // Skipped when initData has not yet set an adapter. Otherwise the redraw reruns
            // convert, which applies the current mode's row colors.
            if (rvList != null && rvList.getAdapter() != null) {
                rvList.getAdapter().notifyDataSetChanged();
            }

            // Only "1" selects the night background here; any other value gives white.
            if (activityBase.IsNightMode.equals("1")) {
                itemView.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_2_night));
            } else {
                itemView.setBackgroundColor(Color.WHITE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}

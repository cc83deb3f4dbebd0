/*
 * Adapter for a list of read cards. Each row shows a background image at a fixed aspect ratio, the
 * card name, its start-to-end date range and the remaining days. Tapping the image runs detail,
 * which asks the server on a pool thread whether the card was purchased. Back on the UI thread it
 * then opens either the card's book list or the unpurchased detail page. While the background task
 * runs, the host's loading overlay is shown, and every path inside that task hides it again.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadCardBookListActivity;
import com.obvetro.client.activity.ReadCardDetailUnPurchasedActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReadCardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 读卡的适配器
 *
 */
public class MyLibraryReadCardAdapter extends BaseAdapter{

    /**
     * Held by reference. A null list counts as empty in getCount and getItem.
     */
    private List<ReadCardModel> readCardModels;
    private ActivityBase activityBase;

    /**
     * A single LayoutParams object is shared by every row's background image. Width -1 is
     * MATCH_PARENT, and the height is fixed once from the screen width.
     */
    private FrameLayout.LayoutParams layoutParams;
    public MyLibraryReadCardAdapter(List<ReadCardModel> readCardModels,ActivityBase activityBase){
        this.readCardModels = readCardModels;
        this.activityBase = activityBase;
        int width = activityBase.getResources().getDisplayMetrics().widthPixels;

        //定义图片的宽高比
        int height = (int)((width - DensityUtil.dip2px(activityBase, 50)) / 2.03125F);
        layoutParams = new FrameLayout.LayoutParams(-1, height);
    }

    @Override
    public int getCount() {
        return readCardModels == null ? 0 : readCardModels.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end of a non-null list throws from List.get.
        return readCardModels == null ? null : readCardModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A view is inflated only when no recycled one is passed in. Its holder is stored in the
        // tag, and every call rebinds it for the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_my_library_read_card, null);
            viewHolder = new ViewHolder();
            viewHolder.onCreateViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.onBindViewHolder(position);
        return convertView;
    }

    private class ViewHolder{
        private TextView tvDetail,tvTitle, tvDesc, tvRest;
        private ImageView ivBg;
        private RelativeLayout rlContainer;

        private void onCreateViewHolder(View view) {
            ivBg = (ImageView) view.findViewById(R.id.iv_bg);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDesc = (TextView) view.findViewById(R.id.tv_desc);
            tvDetail = (TextView) view.findViewById(R.id.tv_detail);
            tvRest = (TextView) view.findViewById(R.id.tv_rest);
            rlContainer = (RelativeLayout) view.findViewById(R.id.rl_container);
        }

        /**
         * Because rows are recycled, both branches below set every color and background, so a row
         * never keeps the previous card's styling.
         */
        private void onBindViewHolder(int index) {
            final ReadCardModel readCardModel = (ReadCardModel) getItem(index);
            if(readCardModel == null){
                return;
            }

            // A whole-station value of 1 uses gold text and an alternate detail background; any
            // other value uses white text and the default background.
            if(readCardModel.getIsWholeStationCard() == 1){
                tvTitle.setTextColor(0xFFe9c989);
                tvRest.setTextColor(0xFFe9c989);
                tvDetail.setBackgroundResource(R.drawable.ic_read_card_read_whole);
            }else{
                tvTitle.setTextColor(0xFFffffff);
                tvRest.setTextColor(0xFFffffff);
                tvDetail.setBackgroundResource(R.drawable.ic_read_card_read);
            }

            ivBg.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(readCardModel.getImagePath(), ivBg);

            tvTitle.setText(readCardModel.getCardName());
            StringBuffer toDayCountStr = new StringBuffer();
            // Formats start and end with the shared CommClass.sdf_ymd_1 formatter and joins them
            // with "~".
            toDayCountStr.append(CommClass.sdf_ymd_1.format(readCardModel.getStartTime()))
                    .append("~").append(CommClass.sdf_ymd_1.format(readCardModel.getEndTime()));
            tvDesc.setText(toDayCountStr);

            tvRest.setText(Integer.toString(readCardModel.getOverPlusDays()));

            // A new listener is set on each bind and captures this row's model, so a recycled row
            // opens the card it currently shows.
            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail(readCardModel);
                }
            });
            if(activityBase.IsNightMode.equals("0")){
                rlContainer.setBackgroundResource(R.color.color_ffffff);
            }
            else{
                rlContainer.setBackgroundResource(R.color.bg_level_3_night);
            }
        }
    }

    /**
     * 如果用户购买了完整版，跳到完整版列表页，如果没有，就跳转试用版详情页面
     *
     */
    private void detail(final ReadCardModel readCardModel){
        // Without a connection it shows the notice and returns before the loading overlay appears,
        // so there is nothing to hide.
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);

            // The request runs off the UI thread. Every view change that follows is posted back
            // with runOnUiThread.
            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        String jsonStr = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host) + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=ispurchasedreadcard&pcardid=" + readCardModel.getCardID(),true);
                        // An empty reply or the literal "-2000" is treated like a failure: the
                        // overlay is hidden and the network notice is shown.
                        if (!TextUtils.isEmpty(jsonStr) && !jsonStr.equals("-2000")) {
                            final JSONObject jsonObject = new JSONObject(jsonStr);
                            activityBase.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // Hides the overlay before reading status, so a parsing
                                        // error in the steps below still leaves it hidden.
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        int status = jsonObject.getInt("status");
                                        // Status 1 opens the book list and -1 opens the
                                        // unpurchased detail page, both with cardID. 10001 shows
                                        // the server's URL-decoded message, and any other status
                                        // shows the generic network notice.
                                        if (status == 1) {
                                            Intent intent = new Intent(activityBase,ReadCardBookListActivity.class);
                                            intent.putExtra("cardID",readCardModel.getCardID());
                                            activityBase.startActivity(intent);
                                        }else if(status==-1){
                                            Intent intent = new Intent(activityBase,ReadCardDetailUnPurchasedActivity.class);
                                            intent.putExtra("cardID",readCardModel.getCardID());
                                            activityBase.startActivity(intent);
                                        }else if(status==10001){

                                            String message = Uri.decode(jsonObject.getString("message"));
                                            activityBase.ShowTiShi(message, 3000);
                                        }else{
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                }
                            });

                        } else {
                            activityBase.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }catch (Exception e){
                        // Catches failures from the request and from building the JSONObject. The
                        // overlay is then hidden and the notice shown on the UI thread.
                        e.printStackTrace();
                        activityBase.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                activityBase.layout_rel_loading.setVisibility(View.GONE);
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

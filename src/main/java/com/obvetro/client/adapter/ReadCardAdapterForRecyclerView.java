/*
 * Feeds read-card rows to a RecyclerView. onCreateViewHolder inflates item_read_card into a
 * ViewHolder that finds its child views once. onBindViewHolder hands the position to that holder,
 * which fills the row from readCardModels. Row images share one height-only LayoutParams computed
 * in the constructor. Tapping an image runs detail, which queries the server's purchase status on
 * a pooled thread and then, on the UI thread, starts the book list or unpurchased detail activity,
 * or shows a message through ShowTiShi.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
 * 阅读卡片的适配器
 */

public class ReadCardAdapterForRecyclerView extends RecyclerView.Adapter {

    /**
     * Kept by reference; null makes getItemCount report 0, so no rows are bound.
     */
    private List<ReadCardModel> readCardModels;
    /**
     * Provides the inflater context, starts activities, runs UI work and exposes
     * layout_rel_loading and ShowTiShi.
     */
    private ActivityBase activityBase;
    /**
     * Shared by all rows, so every background image gets the same height.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * Height equals the screen width minus 50dp, divided by 2.03125, truncated to int. For
     * example, a 720 px screen with 50dp as 100 px gives 620 / 2.03125 = 305.2, stored as 305. It
     * is computed once per adapter instance.
     */
    public ReadCardAdapterForRecyclerView(ActivityBase activityBase) {
        this.activityBase = activityBase;

        //图片高度按屏幕宽度和固定宽高比计算
        int height = (int) ((activityBase.getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(activityBase, 50.0F)) / 2.03125F);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Does not notify the adapter; the caller must trigger the refresh itself.
     */
    public void setReadCardModels(List<ReadCardModel> readCardModels) {
        this.readCardModels = readCardModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder comes from the same item layout; viewType is ignored.
        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_read_card, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder returning only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return readCardModels == null ? 0 : readCardModels.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the position; RecyclerView uses item ids only when hasStableIds is true.
        return position;
    }

    /**
     * Stores the child views found once at creation, so each bind only assigns values.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivBg;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvPriceLimit;
        private TextView tvPriceOriginal;
        private TextView tvDetail;
        private ImageView ivStatus;


        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvPriceLimit = (TextView) itemView.findViewById(R.id.tv_price_limit);
            tvPriceOriginal = (TextView) itemView.findViewById(R.id.tv_price_original);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
        }

        private void onBindViewHolder(int position) {

            // Reads the list directly; RecyclerView binds only positions below getItemCount, which
            // is 0 while the list is null.
            final ReadCardModel readCardModel = readCardModels.get(position);

            // A null element skips all binding, leaving the recycled row's old content and
            // listener in place.
            if (readCardModel == null) {
                return;
            }

            // 1 selects the gold title and whole-station icon; anything else selects white and the
            // regular icon. Both branches set both properties so a recycled row cannot keep the
            // other look.
            if (readCardModel.getIsWholeStationCard() == 1) {
                tvTitle.setTextColor(0xFFE9C989);
                ivStatus.setImageResource(R.drawable.ic_read_card_status_purchased_whole);
            } else {
                tvTitle.setTextColor(0xFFFFFFFF);
                ivStatus.setImageResource(R.drawable.ic_read_card_status_purchased);
            }

            // The icon chosen above is visible only for purchased cards.
            if (readCardModel.getIsPurchased() == 1) {
                ivStatus.setVisibility(View.VISIBLE);
            } else {
                ivStatus.setVisibility(View.GONE);
            }

            ivBg.setLayoutParams(layoutParams);
            // The image is fetched asynchronously by the ImageLoader singleton into the resized
            // view.
            ImageLoader.getInstance().displayImage(readCardModel.getImagePath(), ivBg);

            tvTitle.setText(readCardModel.getCardName());

            // With bookCount 5 the text starts 含电子书5本, then two spaces, 价值, the amount formatted
            // by decimalFormat4 and 元.
            StringBuffer sb = new StringBuffer();
            sb.append("含电子书").append(Integer.toString(readCardModel.getBookCount())).append("本").append("  ")
                    .append("价值").append(CommClass.decimalFormat4.format(readCardModel.getBookAmount())).append("元");
            tvDesc.setText(sb);

            String cycle;

            // 1 maps to the monthly suffix, 2 to the quarterly one, and any other value to the
            // yearly one.
            if (readCardModel.getCardType() == 1) {
                cycle = "/月";
            } else if (readCardModel.getCardType() == 2) {
                cycle = "/季";
            } else {
                cycle = "/年";
            }

            // With isLimit 1 the limited price carries the period suffix and the struck regular
            // price has none, e.g. ¥<limit>/月 beside ¥<price> for cardType 1. Otherwise the
            // regular price alone carries the suffix.
            if (readCardModel.getIsLimit() == 1) {
                tvPriceLimit.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getLimitPcPrice()) + cycle);
                tvPriceOriginal.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getPcPrice()));
                tvPriceOriginal.setVisibility(View.VISIBLE);
                // The strike-through flag is added to the existing paint flags. In the else branch the view is hidden rather
                // than the flag being cleared.
                tvPriceOriginal.getPaint().setFlags(tvPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvPriceLimit.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getPcPrice()) + cycle);
                tvPriceOriginal.setVisibility(View.GONE);
            }

            // Replaced on every bind so the captured model always matches the row being shown.
            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail(readCardModel);
                }
            });

        }

    }


    /**
     * Checks isConnection, shows layout_rel_loading, and schedules the purchase query through
     * MyApplication.executeInThreadPool. Results come back through runOnUiThread because views
     * must be changed on the main thread. Without a connection it only calls ShowTiShi.
     */
    private void detail(final ReadCardModel readCardModel) {

        try {
            if (NetworkManager.isConnection()) {

                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The card id is sent as pcardid, with op=ispurchasedreadcard and
                            // CommClass.urlparam, under the app_product_api_host resource.
                            String result = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host)
                                    + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=ispurchasedreadcard&pcardid=" + readCardModel.getCardID(), true);

                            // Null, empty and the literal -2000 are all treated as failure.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                // A JSONException from bad input is thrown on the background
                                // thread and handled by the catch further down.
                                final JSONObject jsonObject = new JSONObject(result);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // Runs before getInt so that the catch below never
                                            // leaves the loading layout visible.
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);

                                            int status = jsonObject.getInt("status");

                                            // 1 opens the book list and -1 the unpurchased detail
                                            // screen, each with cardID set. 10001 shows the
                                            // decoded server message, and other codes show the
                                            // generic text.
                                            if (status == 1) {

                                                Intent intent = new Intent(activityBase, ReadCardBookListActivity.class);
                                                intent.putExtra("cardID", readCardModel.getCardID());
                                                activityBase.startActivity(intent);

                                            } else if (status == -1) {

                                                Intent intent = new Intent(activityBase, ReadCardDetailUnPurchasedActivity.class);
                                                intent.putExtra("cardID", readCardModel.getCardID());
                                                activityBase.startActivity(intent);

                                            } else if (status == 10001) {
                                                // The message arrives percent-encoded; Uri.decode
                                                // restores it, for example %2C becomes a comma.
                                                String message = Uri.decode(jsonObject.getString("message"));
                                                activityBase.ShowTiShi(message, 3000);
                                            } else {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            }
                                        } catch (Exception e) {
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
                        } catch (Exception e) {
                            // Network or parse errors land here, and the loading layout is hidden
                            // on the UI thread before the generic text is shown.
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
            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            // Only errors from the connectivity check or from scheduling reach here, and they are
            // just printed.
            e.printStackTrace();
        }
    }
}

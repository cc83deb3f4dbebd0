/*
 * Backs an AdapterView list of read cards. setReadCardModels supplies the list, and getView reuses
 * or inflates item_read_card rows, letting the private ViewHolder fill each row from the model at
 * that position. Every row's background image shares one LayoutParams whose height the constructor
 * computes once from the screen width. Tapping the image calls detail, which asks the server
 * whether the card is purchased from the Runnable given to executeInThreadPool. Back on the UI
 * thread it opens the book list or the unpurchased detail screen, or passes a message to
 * ShowTiShi.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * 阅读卡片的适配器
 */

public class ReadCardAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; null is allowed and reads as an empty list in getCount and
     * getItem.
     */
    private List<ReadCardModel> readCardModels;
    /**
     * Serves as inflater context, starts the detail activities, receives runOnUiThread work and
     * provides layout_rel_loading and ShowTiShi.
     */
    private ActivityBase activityBase;
    /**
     * One instance shared by every row's background image, so all rows get the same image height.
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * The height is the screen width minus 50dp, divided by 2.03125 and truncated. For example, on
     * a 1080 px wide screen where 50dp is 150 px, (1080 - 150) / 2.03125 = 457.8, which is stored
     * as 457. Because this runs once, a later change in screen width does not update the value.
     */
    public ReadCardAdapter(ActivityBase activityBase) {
        this.activityBase = activityBase;

        //图片高度按屏幕宽度和固定宽高比计算
        int height = (int) ((activityBase.getResources().getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(activityBase, 50.0F)) / 2.03125F);

        // MATCH_PARENT width lets the image span the row; only the height is fixed.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to do that for the list to redraw.
     */
    public void setReadCardModels(List<ReadCardModel> readCardModels) {
        this.readCardModels = readCardModels;
    }

    @Override
    public int getCount() {
        return readCardModels == null ? 0 : readCardModels.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from
        // List.get.
        return readCardModels == null ? null : readCardModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, set when it was first inflated
        // in the branch below, so the child views are not looked up again.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_read_card, null);
            viewHolder = new ViewHolder();
            viewHolder.onCreateViewHolder(convertView);
            // Must be set here, because the reuse branch above casts the tag back to ViewHolder.
            convertView.setTag(viewHolder);
        }

        // Runs for new and recycled rows alike, so every field is overwritten with this position's
        // data.
        viewHolder.onBindViewHolder(position);

        return convertView;
    }

    /**
     * Caches one row's child views; exactly one instance exists per inflated row, linked to it
     * through the view tag.
     */
    private class ViewHolder {

        private ImageView ivBg;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvPriceLimit;
        private TextView tvPriceOriginal;
        private TextView tvDetail;
        private ImageView ivStatus;

        private void onCreateViewHolder(View itemView) {
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            tvPriceLimit = (TextView) itemView.findViewById(R.id.tv_price_limit);
            tvPriceOriginal = (TextView) itemView.findViewById(R.id.tv_price_original);
            tvDetail = (TextView) itemView.findViewById(R.id.tv_detail);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_status);
        }

        /**
         * Every model-dependent property is set in both branches of each choice, because a
         * recycled row keeps whatever the previous item left on it.
         */
        private void onBindViewHolder(int position) {

            final ReadCardModel readCardModel = (ReadCardModel) getItem(position);
            
            // For a null element nothing below runs, so the row keeps its previous content and
            // click listener.
            if (readCardModel == null) {
                return;
            }

            // A value of 1 gives the gold title color and the whole-station icon; any other value
            // gives white and the regular icon. Whether the icon is visible at all is decided by
            // the purchase check that follows.
            if (readCardModel.getIsWholeStationCard() == 1) {
                tvTitle.setTextColor(0xFFE9C989);
                ivStatus.setImageResource(R.drawable.ic_read_card_status_purchased_whole);
            } else {
                tvTitle.setTextColor(0xFFFFFFFF);
                ivStatus.setImageResource(R.drawable.ic_read_card_status_purchased);
            }

            if (readCardModel.getIsPurchased() == 1) {
                ivStatus.setVisibility(View.VISIBLE);
            } else {
                ivStatus.setVisibility(View.GONE);
            }

            // The shared height-only params are reapplied on every bind.
            ivBg.setLayoutParams(layoutParams);
            // Loads asynchronously through the ImageLoader singleton, which has to be initialised
            // before the first call.
            ImageLoader.getInstance().displayImage(readCardModel.getImagePath(), ivBg);

            tvTitle.setText(readCardModel.getCardName());

            // For bookCount 12 this builds 含电子书12本 followed by two spaces and 价值, the amount
            // formatted by decimalFormat4, and 元.
            StringBuffer sb = new StringBuffer();
            sb.append("含电子书").append(Integer.toString(readCardModel.getBookCount())).append("本").append("  ")
                    .append("价值").append(CommClass.decimalFormat4.format(readCardModel.getBookAmount())).append("元");
            tvDesc.setText(sb);

            String cycle;

            // cardType 1 gives the monthly suffix and 2 the quarterly one; every other value,
            // including 0 or unknown codes, falls back to the yearly suffix.
            if (readCardModel.getCardType() == 1) {
                cycle = "/月";
            } else if (readCardModel.getCardType() == 2) {
                cycle = "/季";
            } else {
                cycle = "/年";
            }

            // isLimit 1 shows the limited price with the period suffix and the regular price
            // beside it without a suffix. For cardType 2 that is ¥<limit>/季 next to ¥<price>. Any
            // other value shows only the regular price with its suffix.
            if (readCardModel.getIsLimit() == 1) {
                tvPriceLimit.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getLimitPcPrice()) + cycle);
                tvPriceOriginal.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getPcPrice()));
                tvPriceOriginal.setVisibility(View.VISIBLE);
                // The strike-through flag is added to the paint's existing flags. The else
                // branch hides the view instead of clearing the flag.
                tvPriceOriginal.getPaint().setFlags(tvPriceOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvPriceLimit.setText("¥" + CommClass.decimalFormat4.format(readCardModel.getPcPrice()) + cycle);
                tvPriceOriginal.setVisibility(View.GONE);
            }
            
            // Each bind replaces the previous listener, so a recycled row opens the card it
            // currently shows.
            ivBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detail(readCardModel);
                }
            });

        }

    }

    /**
     * Shows layout_rel_loading, then runs the purchase check inside the Runnable given to
     * MyApplication.executeInThreadPool. View changes are posted back through runOnUiThread
     * because Android views may only be touched on the main thread. When isConnection returns
     * false no request is made and only ShowTiShi runs.
     */
    private void detail(final ReadCardModel readCardModel) {

        // Exceptions raised while checking the connection or scheduling the task are only printed.
        try {
            if (NetworkManager.isConnection()) {

                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);

                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // The query appends CommClass.urlparam, op=ispurchasedreadcard and the
                            // card id as pcardid to the app_product_api_host string resource.
                            String result = RequestServerUtil.GetDataStringWithHost(activityBase.getString(R.string.app_product_api_host)
                                    + "/Ajax/readcard.ashx?" + CommClass.urlparam + "&op=ispurchasedreadcard&pcardid=" + readCardModel.getCardID(), true);

                            // A null or empty result, or the literal -2000, counts as a failed
                            // request and takes the else branch below.
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                                // Parsed off the UI thread; malformed JSON throws here and reaches
                                // the outer catch, which also hides the loading layout.
                                final JSONObject jsonObject = new JSONObject(result);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {

                                            // Hidden before status is read, so a missing or
                                            // non-integer status caught below still leaves the
                                            // loading layout hidden.
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);

                                            int status = jsonObject.getInt("status");

                                            // Status 1 opens ReadCardBookListActivity and -1 opens
                                            // ReadCardDetailUnPurchasedActivity, both with the
                                            // card id under cardID. 10001 shows the server's
                                            // message, and any other code shows the generic
                                            // network text.
                                            if (status == 1) {

                                                Intent intent = new Intent(activityBase, ReadCardBookListActivity.class);
                                                intent.putExtra("cardID", readCardModel.getCardID());
                                                activityBase.startActivity(intent);

                                            } else if (status == -1) {

                                                Intent intent = new Intent(activityBase, ReadCardDetailUnPurchasedActivity.class);
                                                intent.putExtra("cardID", readCardModel.getCardID());
                                                activityBase.startActivity(intent);

                                            } else if (status == 10001) {
                                                // Uri.decode turns percent escapes back into
                                                // characters, so %20 becomes a space.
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
                            // Any failure in the request or the parse ends here, and the UI is
                            // reset on the main thread the same way as in the empty-result branch.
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
            e.printStackTrace();
        }
    }
}

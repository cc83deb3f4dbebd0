/*
 * Lists official notifications, each row showing a title, a date, optional body text, an optional
 * image and an optional link row. The link string's prefix drives two separate if-chains: one
 * decides whether the link row is visible, the other picks the screen to open on click. Both
 * chains must list the same prefixes. The image is sized to the screen width, and colours follow
 * the activity's IsNightMode flag, applied last on every bind.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.FileClearActivity;
import com.obvetro.client.activity.OrganizationWithdrawActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.OfficialNotifyContentInfo;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OfficialNotifyListAdapter extends ArrayAdapter {

    /**
     * Overwritten on each getView, so it holds the id of the last row bound, not a particular row.
     */
    int iItemID;
    /**
     * Reassigned from getContext() in each getView; it is the context given to the constructor.
     */
    Activity activity;
    private ActivityBase activityBase;
    public OfficialNotifyListAdapter(ActivityBase activity, ArrayList<OfficialNotifyContentInfo> mList) {
        super(activity, 0, mList);
        // Kept to start activities and read the night-mode flag.
        activityBase = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        activity = (Activity) getContext();
        OfficialNotifyContentInfo mInfo = (OfficialNotifyContentInfo) getItem(position);
        View view = convertView;
        // All rows share one layout, so any recycled view can be rebound.
        if (view == null) {
            LayoutInflater vi = activity.getLayoutInflater();
            view = vi.inflate(R.layout.list_items_notify, null);
        }
        String strNotifyReceiveDate = mInfo.getStrNotifyReceiveDate();
        iItemID = mInfo.getiItemID();
        final String strContent2 = mInfo.getStrContent2();
        final String strImagePath = mInfo.getStrImagePath();
        final String url = mInfo.getStrClickLink();
        String strTitle2 = mInfo.getStrTitle2();
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        final View divider = view.findViewById(R.id.v_divider_line);
        final RelativeLayout layout_rel_link = view.findViewById(R.id.layout_rel_link);
        final TextView tv_link = view.findViewById(R.id.tv_link);
        final ImageView imageView_detail = view.findViewById(R.id.imageView_detail);
        LinearLayout subLayout = view.findViewById(R.id.subLayout);
        ImageView imageNotify = view.findViewById(R.id.imageNotify);

        txtTitle.setText(strTitle2);
        // The receive date is an epoch-milliseconds string shown as year-month-day in the device
        // time zone; a non-numeric value throws NumberFormatException.
        txtDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(strNotifyReceiveDate))));

        if (!TextUtils.isEmpty(strContent2)) {
            // Turns the two-character sequence backslash-n in stored text into real line breaks,
            // so "a\nb" written literally shows as two lines.
            txtContent.setText(strContent2.replace("\\n", "\n"));
            txtContent.setVisibility(View.VISIBLE);
        } else {
            txtContent.setVisibility(View.GONE);
        }

        // An empty or null link hides the link row and its divider, and so does any prefix the
        // chain does not list. Because the "http" check is a prefix test, https links match it as
        // well.
        if (TextUtils.isEmpty(url)) {
            divider.setVisibility(View.GONE);
            layout_rel_link.setVisibility(View.GONE);
        } else if(url.startsWith("http")) {
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_ebook_")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_vip")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_fileclear")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_verifycenter")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_article_")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_bookstore_class_")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_member_activity")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else if(url.startsWith("open_in_app_orgpurse")){
            divider.setVisibility(View.VISIBLE);
            layout_rel_link.setVisibility(View.VISIBLE);
        }else {
            divider.setVisibility(View.GONE);
            layout_rel_link.setVisibility(View.GONE);
        }

        // The listener is reset on every bind and captures this row's url, so a recycled row never
        // opens the previous item's target.
        layout_rel_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(url.startsWith("http")){
                    Intent intent = new Intent();
                    intent.putExtra("frompage", "bookbanner");
                    intent.putExtra("url", url);
                    intent.setClass(activityBase, BrowserActivity.class);
                    activityBase.startActivity(intent);
                }else if(url.startsWith("open_in_app_ebook_")){
                    // The text after the prefix must be a number: "open_in_app_ebook_123" opens
                    // product 123, while a non-numeric tail throws NumberFormatException on click.
                    String productId = url.replace("open_in_app_ebook_","");
                    Intent intent = new Intent(activityBase, BookDetailsActivity.class);
                    intent.putExtra("producttype", 1);
                    intent.putExtra("productid", Long.parseLong(productId));
                    activityBase.startActivity(intent);
                }else if(url.startsWith("open_in_app_vip")){
                    Intent intent = new Intent(activityBase, VipDetailsActivity.class);
                    activityBase.startActivity(intent);
                }else if(url.startsWith("open_in_app_fileclear")){
                    // These three targets open through ActivityBase's startActivity that takes a
                    // class, with no extras.
                    activityBase.startActivity(FileClearActivity.class);
                }else if(url.startsWith("open_in_app_verifycenter")){
                    activityBase.startActivity(VerifyCenterActivity.class);
                }else if(url.startsWith("open_in_app_orgpurse")){
                    activityBase.startActivity(OrganizationWithdrawActivity.class);
                }else if(url.startsWith("open_in_app_article_")){
                     // The article id is the text after the prefix, kept as a string and passed
                     // both as artID and as itemid.
                     String artID = url.replace("open_in_app_article_","");
                    Intent intent = new Intent();
                    intent.putExtra("art", "hslibrary");
                    intent.putExtra("artID", artID);
                    intent.putExtra("itemid", artID);
                    intent.putExtra("cid", "-60");
                    intent.putExtra("fatherActivityName", "");
                    intent.putExtra("cFrom", "search");
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, -1);
                }else if(url.startsWith("open_in_app_member_activity")){ //会员活动
                    Intent intent = new Intent();
                    intent.setClass(activityBase, VipPromoteActivity.class);
                    activityBase.startActivity(intent);
                    activityBase.overridePendingTransition(-1, -1);
                }

            }
        });

        if(!TextUtils.isEmpty(strImagePath)){
            // The cast requires imageNotify's parent to be a LinearLayout. The width is the screen
            // width minus 60dp, and the height is half of it: on a 1080 px screen where 60dp is
            // 180 px, the image is 900 by 450.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageNotify.getLayoutParams();
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activity, 60);
            layoutParams.height =  layoutParams.width / 2;
            imageNotify.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(strImagePath, imageNotify);
            imageNotify.setVisibility(View.VISIBLE);
        }else{
            // Hiding explicitly stops a recycled row from showing the previous notification's
            // image.
            imageNotify.setVisibility(View.GONE);
        }

        // Only the exact string "0" selects day styling; any other value takes the night branch.
        if (activityBase.IsNightMode.equals("0")) {
            txtTitle.setTextColor(0xff212832);
            txtContent.setTextColor(0xff212832);
            tv_link.setTextColor(0xff212832);
            txtDate.setTextColor(0xff858c96);
            imageView_detail.setImageResource(R.drawable.direct);
            divider.setBackgroundColor(0xffd8d8d8);
            subLayout.setBackgroundResource(R.drawable.shape_notify_ui);
        } else {
            txtTitle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            tv_link.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            txtDate.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            imageView_detail.setImageResource(R.drawable.direct_1);
            divider.setBackgroundResource(R.color.line_night);
            subLayout.setBackgroundResource(R.drawable.shape_notify_ui_2);
        }

        return view;
    }
}

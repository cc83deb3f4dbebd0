/*
 * Builds one row per home page item for a boutique list, using mContext, isNightMode and
 * showArticle inherited from HomePageDetailAdapter. Each call inflates a fresh row and colors it
 * for night or day mode from the activity's IsNightMode flag. It shows the HTML-decoded title on
 * at most two lines and opens the article when the row is tapped.
 */
package com.obvetro.client.adapter.HomePage;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class HomePageBoutiqueAdapter extends HomePageDetailAdapter {
    private ActivityBase activityBase;
    /**
     * Holds the same list that is passed to the superclass, so getItem and the last-row check read
     * it directly.
     */
    List<HomePageContentModel> datas;

    public HomePageBoutiqueAdapter(ActivityBase activityBase, List<HomePageContentModel> dataList) {
        super(activityBase, dataList);
        this.activityBase = activityBase;
        this.datas = dataList;
    }

    @Override
    public HomePageContentModel getItem(int position) {
        return datas.get(position);
    }

    @Override
    public View getView(final int position) {
        LinearLayout layout = null;
        try {
            // A new row is inflated on every call; this getView takes only a position, so there is
            // no recycled view to reuse.
            layout = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.item_boutique, null);
            LinearLayout layoutItemView = (LinearLayout) layout.findViewById(R.id.layoutItemView);
            TextView txtContent1 = (TextView) layout.findViewById(R.id.txtContent1);
            txtContent1.setMaxLines(2);
            txtContent1.setEllipsize(TextUtils.TruncateAt.END);
            View line1 = layout.findViewById(R.id.line1);
            String title = getItem(position).getArticletitle();
            isNightMode = activityBase.IsNightMode;
            // The value "1" selects night colors; any other value gets the day colors.
            if (isNightMode.equals("1")) {
                txtContent1.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                line1.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
            } else {
                txtContent1.setTextColor(Color.parseColor("#333333"));
                layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg);
                line1.setBackgroundColor(Color.parseColor("#d8d8d8"));
            }
            if(!TextUtils.isEmpty(title)){
                txtContent1.setText(StringUtil.htmlDecode(title));
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the article id, database id, saver name, saver user id as a string,
                    // and art type to the inherited showArticle.
                    showArticle(String.valueOf(getItem(position).getArticleid()),getItem(position).getID(),getItem(position).getUsername(),String.valueOf(getItem(position).getSaveruserid()),getItem(position).getArttype());
                }
            });

            // Only the last row hides its divider; with 5 items that is position 4. INVISIBLE
            // keeps the divider's space, so row heights stay equal.
            if (position == datas.size() - 1) {
                line1.setVisibility(View.INVISIBLE);
            }else {
                line1.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            // Returning from finally yields null if inflation failed, or a partly bound row if a
            // later step threw.
            return layout;
        }
    }


}

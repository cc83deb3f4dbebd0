/*
 * Builds ranked rows for a hot article list, using mContext, isNightMode and showArticle inherited
 * from HomePageDetailAdapter. Each call inflates a fresh row and puts a medal background on the
 * index label for positions 0 to 9. It shows the HTML-decoded title and applies night or day
 * colors. A tap opens the article through showArticle.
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

public class HomePageHotArticleAdapter extends HomePageDetailAdapter {
    private ActivityBase activityBase;
    /**
     * The same list given to the superclass, read directly by getItem and by the last-row divider
     * check.
     */
    List<HomePageContentModel> datas;

    public HomePageHotArticleAdapter(ActivityBase activityBase, List<HomePageContentModel> dataList) {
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
            // A fresh row on every call means no state carries over from other positions, so
            // nothing has to be reset.
            layout = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.item_hot_article, null);
            isNightMode = activityBase.IsNightMode;
            TextView txtIndex = (TextView) layout.findViewById(R.id.txtIndex);
            // Positions 0 to 9 map to medals 1 to 10; for example, position 2 gets ico_medals_3.
            // Positions from 10 upward match no case and keep the layout's own background.
            switch (position) {
                case 0:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_1);
                    break;
                case 1:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_2);
                    break;
                case 2:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_3);
                    break;
                case 3:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_4);
                    break;
                case 4:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_5);
                    break;
                case 5:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_6);
                    break;
                case 6:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_7);
                    break;
                case 7:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_8);
                    break;
                case 8:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_9);
                    break;
                case 9:
                    txtIndex.setBackgroundResource(R.drawable.ico_medals_10);
                    break;
            }

            LinearLayout layoutItemView = (LinearLayout) layout.findViewById(R.id.layoutItemView);
            View line1 = layout.findViewById(R.id.line1);
            TextView txtContent1 = (TextView) layout.findViewById(R.id.txtContent1);
            String title = getItem(position).getArticletitle();
            // An empty title leaves whatever text the newly inflated layout already has.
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

            // Night mode darkens the divider and text and dims the medal label to 40% opacity; day
            // mode restores full opacity.
            if(isNightMode.equals("1")) {
                line1.setBackgroundColor(Color.parseColor("#464648"));
                layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                txtContent1.setTextColor(Color.parseColor("#666666"));
                txtIndex.setAlpha(0.40f);
            }else {
                line1.setBackgroundColor(Color.parseColor("#d8d8d8"));
                layoutItemView.setBackgroundResource(R.drawable.listview_setting_bg);
                txtContent1.setTextColor(Color.parseColor("#333333"));
                txtIndex.setAlpha(1f);
            }
            // Only the last row hides its divider, and INVISIBLE keeps its space so row heights
            // stay equal.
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

/*
 * Builds list rows for a home-page section of content items on top of HomePageDetailAdapter. Each
 * getView call inflates a new row and fills in the item's decoded title and user name. When the
 * current type is 33, the row also shows a rounded resave count. Colours follow the activity's
 * night-mode flag, and a tap on the row opens the article through the inherited showArticle. Items
 * come from the list passed to the constructor, which is also handed to the parent.
 */
package com.obvetro.client.adapter.HomePage;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class HomePageResaveNewestAdapter extends HomePageDetailAdapter {
    private ActivityBase activityBase;

    /**
     * Row mode; 33 shows the resave count. setCurrentType only affects rows built afterwards,
     * because getView reads the value while building.
     */
    int iCurrentType = 33;
    List<HomePageContentModel> datas;

    public HomePageResaveNewestAdapter(ActivityBase activityBase, List<HomePageContentModel> datas) {
        super(activityBase, datas);
        this.activityBase = activityBase;
        this.datas = datas;
    }

    public void setCurrentType(int type) {
        iCurrentType = type;
    }

    @Override
    public View getView(final int position) {
        View view = null;
        try {
            // The flag is copied from the activity for every row, so rows built after a theme
            // switch use the new colours; only "1" counts as night.
            isNightMode = activityBase.IsNightMode;
            // No view is recycled, so a full row is inflated on every call.
            view = (RelativeLayout) (mContext.getLayoutInflater().inflate(R.layout.item_original, null));
            RelativeLayout itemView = (RelativeLayout) view.findViewById(R.id.layoutItem1);
            TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            View mLine = view.findViewById(R.id.line1);
            LinearLayout ilResave = view.findViewById(R.id.ilResave);
            TextView txtResaveNum = view.findViewById(R.id.txtResaveNum);
            TextView txtResaveTit = view.findViewById(R.id.txtResaveTit);
            //Title
            TextView txtTil = (TextView) view.findViewById(R.id.txtContent1);

            //标题
            String mTil = this.getItem(position).getArticletitle();
            //获取用户名
            String userName = this.getItem(position).getUsername();
            if (iCurrentType == 33) {
                txtTil.setMaxLines(2);
                txtTil.setEllipsize(TextUtils.TruncateAt.END);
                ilResave.setVisibility(View.VISIBLE);
                //转藏数
                String resaveNum = StringUtil.formatNumRounded(getItem(position).getSavenum() + "");
                if (!TextUtils.isEmpty(resaveNum)) {
                    txtResaveNum.setText(resaveNum);
                } else {
                    txtResaveNum.setText("0");
                }
            } else {
                txtTil.setMaxLines(2);
                ilResave.setVisibility(View.GONE);
            }
            // An empty title or user name leaves the layout's default text in place.
            if (!TextUtils.isEmpty(mTil)) {
                txtTil.setText(StringUtil.htmlDecode(mTil));
            }
            if (!TextUtils.isEmpty(userName)) {
                txtUserName.setText(userName);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The item fields are read again at click time through getItem(position).
                    showArticle(String.valueOf(getItem(position).getArticleid()), getItem(position).getID(), getItem(position).getUsername(), String.valueOf(getItem(position).getSaveruserid()), getItem(position).getArttype());
                }
            });

            if (isNightMode.equals("1")) {
                txtTil.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                txtUserName.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                txtResaveTit.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                itemView.setBackgroundResource(R.drawable.listview_setting_bg_1);
                mLine.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
            } else {
                txtTil.setTextColor(Color.parseColor("#333333"));
                txtUserName.setTextColor(Color.parseColor("#999999"));
                txtResaveTit.setTextColor(Color.parseColor("#999999"));
                itemView.setBackgroundResource(R.drawable.listview_setting_bg);
                mLine.setBackgroundColor(Color.parseColor("#d8d8d8"));
            }
            // The last row hides its divider with INVISIBLE, so it still takes up space.
            if (position == datas.size() - 1) {
                mLine.setVisibility(View.INVISIBLE);
            } else {
                mLine.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The view goes back even after a caught exception, and it is null if inflation itself
            // failed.
            return view;
        }
    }

    @Override
    public HomePageContentModel getItem(int position) {
        return datas.get(position);
    }

}

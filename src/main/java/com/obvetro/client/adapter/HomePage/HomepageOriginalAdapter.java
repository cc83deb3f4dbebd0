/*
 * Builds one row per original article for the list handled by HomePageDetailAdapter, filling the
 * title and author name from HomePageContentModel. Each getView call inflates a fresh
 * item_original view, sets its text and colors for the current night mode, and wires a click that
 * passes the row's article fields to showArticle from the parent adapter. getItem reads straight
 * from the same list given to the parent, so both see identical contents.
 */
package com.obvetro.client.adapter.HomePage;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.HomePageContentModel;
import com.obvetro.client.util.StringUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class HomepageOriginalAdapter extends HomePageDetailAdapter {
    private ActivityBase activityBase;
    List<HomePageContentModel> datas;
    private int type;

    /**
     * The same list goes to the parent and is kept here, so getItem and the last-row check use the
     * parent's data.
     */
    public HomepageOriginalAdapter(ActivityBase context, List<HomePageContentModel> datas, int type) {
        super(context, datas);
        this.activityBase = context;
        this.datas = datas;
        this.type = type;
    }

    /**
     * A new view is inflated on every call and nothing is recycled. If inflation fails the method
     * returns null; a later failure returns the partly filled view.
     */
    @Override
    public View getView(final int position) {
        View view = null;
        RelativeLayout layoutItem1 = null;
        TextView title = null;
        View v_line = null;
        TextView username = null;
        try {
            isNightMode = activityBase.IsNightMode;
            view = mContext.getLayoutInflater().inflate(
                    R.layout.item_original, null);
            layoutItem1 = view.findViewById(R.id.layoutItem1);
            username = view.findViewById(R.id.txtUserName);
            v_line = view.findViewById(R.id.line1);
            title = view.findViewById(R.id.txtContent1);

            // Sets the model's string form first as a fallback, overwritten below by the
            // HTML-decoded title whenever one exists.
            title.setText(String.valueOf(getItem(position)));
            String titleStr = getItem(position).getArticletitle();
            String usernameStr = getItem(position).getUsername();
            // Lifts any line limit from the layout so long titles are shown in full.
            title.setMaxLines(Integer.MAX_VALUE);
            if (!TextUtils.isEmpty(titleStr))
                title.setText(StringUtil.htmlDecode(titleStr));
            if (!TextUtils.isEmpty(usernameStr))
                username.setText(usernameStr);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Model fields are read when the click happens, so the row opens whatever
                    // entry sits at that position in datas at that moment.
                    showArticle(String.valueOf(getItem(position).getArticleid()),getItem(position).getID(),
                            getItem(position).getUsername(),
                            String.valueOf(getItem(position).getSaveruserid()),
                            getItem(position).getArttype());
                }
            });

            // Only "1" counts as night mode; any other value, including a null-safe mismatch, gets
            // the day colors.
            if (isNightMode.equals("1")) {

                title.setTextColor(
                        activityBase.getResources().getColor(R.color.text_tit_night));
                username.setTextColor(
                        activityBase.getResources().getColor(R.color.text_tip_night));
                layoutItem1.setBackgroundResource(R.drawable.listview_setting_bg_1);
                v_line.setBackgroundColor(
                        activityBase.getResources().getColor(R.color.line_night));
            } else {
                title.setTextColor(Color.parseColor("#333333"));
                username.setTextColor(Color.parseColor("#999999"));
                layoutItem1.setBackgroundResource(R.drawable.listview_setting_bg);
                v_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            }
            // Hides the divider under the final row while keeping its space, e.g. with 4 items
            // only position 3 hides it.
            if (position == datas.size() - 1) {
                v_line.setVisibility(View.INVISIBLE);
            } else {
                v_line.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {

        }

        return view;
    }

    /**
     * Returns the typed model so callers need no cast; an out-of-range position throws from the
     * list.
     */
    @Override
    public HomePageContentModel getItem(int position) {
        return datas.get(position);
    }

}

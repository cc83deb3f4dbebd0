/*
 * Supplies list rows for circle search results through an ArrayAdapter backed by the caller's
 * list. getView inflates list_items_search_circle only when no recycled view is offered, and
 * caches its children in a ViewHolder stored as the view's tag. It then applies day or night
 * colors from activityBase.IsNightMode. Finally it shows either a keyword row for group ID "-1" or
 * a content row with a shortened name, date, topic and member counts, and a rounded-corner head
 * image.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.SearchCircleModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchCircleAdapter extends ArrayAdapter<SearchCircleModel> {
    private ActivityBase activityBase;
    /**
     * The same list instance handed to the ArrayAdapter superclass.
     */
    private ArrayList<SearchCircleModel> listItem;

    public SearchCircleAdapter(ActivityBase activityBase, ArrayList<SearchCircleModel> listItem) {
        super(activityBase, 0, listItem);
        this.activityBase = activityBase;
        this.listItem = listItem;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        try {
            SearchCircleModel item = getItem(position);
            // IsNightMode must be numeric text; if parsing fails, the catch below prints the error
            // and the row is returned without being bound.
            int nightMode = Integer.parseInt(activityBase.IsNightMode);
            // A recycled view already carries its ViewHolder as tag, so inflation and findViewById
            // happen once per view, not once per bind.
            if (convertView == null) {
                convertView = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_search_circle, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 0 means day mode and any other number means night. Both branches set every color and
            // background, because a recycled row keeps whatever its previous position set.
            if (nightMode == 0) {
                viewHolder.layoutAll.setBackgroundResource(R.drawable.selector_listview_classico_bg);
                viewHolder.txtTaskName.setTextColor(Color.parseColor("#363636"));
                viewHolder.txtDate.setTextColor(Color.parseColor("#bbbbbb"));
                viewHolder.txtSubjectNum.setTextColor(Color.parseColor("#aaaaaa"));
                viewHolder.txtMemberNum.setTextColor(Color.parseColor("#aaaaaa"));
                viewHolder.divider.setBackgroundColor(Color.parseColor("#ededed"));
                viewHolder.txtKeyWord.setTextColor(Color.parseColor("#333333"));
            } else {
                viewHolder.layoutAll.setBackgroundResource(R.drawable.listview_setting_bg_1);
                viewHolder.txtTaskName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                viewHolder.txtDate.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                viewHolder.txtSubjectNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                viewHolder.txtMemberNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                viewHolder.divider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                viewHolder.txtKeyWord.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
            }
            // Group ID "-1" marks a search-keyword row. It returns early, so name, counts and
            // image are not bound, and the content layout is hidden instead.
            if (item.getGroupID().equals("-1")) {
                viewHolder.layoutContent.setVisibility(View.GONE);
                viewHolder.layoutKeyWord.setVisibility(View.VISIBLE);
                viewHolder.txtKeyWord.setText(item.getSearchKeyWord());
                return convertView;
            } else {
                viewHolder.layoutContent.setVisibility(View.VISIBLE);
                viewHolder.layoutKeyWord.setVisibility(View.GONE);
            }
            String groupName = item.getGroupName();
            // For example, a name for which StringUtil.getStringSize reports 20 is cut to its
            // first 7 characters followed by "...". A name reporting 14 or less is shown whole.
            if(StringUtil.getStringSize(groupName) > 14) {
                groupName = groupName.substring(0, 7) + "...";
            }

            viewHolder.txtTaskName.setText(groupName);
            viewHolder.txtDate.setText(item.getAddTime());
            viewHolder.txtSubjectNum.setText("主题：" + item.getTaskNum());
            viewHolder.txtMemberNum.setText("成员：" + item.getMemberNum());
            final String groupPhoto = item.getGroupPhoto();
            //加载图片
            ImageLoader.getInstance().displayImage(groupPhoto, viewHolder.imgHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 6), R.drawable.mygroup));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * later bind of that view.
     */
    class ViewHolder {
        public RelativeLayout layoutAll;
        public RelativeLayout layoutContent;
        public ImageView imgHead;
        public RelativeLayout layoutTaskName;
        public TextView txtTaskName;
        public TextView txtDate;
        public TextView txtMemberNum;
        public TextView txtSubjectNum;
        public View divider;
        public RelativeLayout layoutKeyWord;
        public View verticalLine;
        public TextView txtKeyWord;

        public ViewHolder(View view) {
            layoutAll = (RelativeLayout) view.findViewById(R.id.layoutAll);
            layoutContent = (RelativeLayout) view.findViewById(R.id.layoutContent);
            imgHead = (ImageView) view.findViewById(R.id.imgHead);
            layoutTaskName = (RelativeLayout) view.findViewById(R.id.layoutTaskName);
            txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtMemberNum = (TextView) view.findViewById(R.id.txtMemberNum);
            txtSubjectNum = (TextView) view.findViewById(R.id.txtSubjectNum);
            divider = view.findViewById(R.id.divider);
            layoutKeyWord = (RelativeLayout) view.findViewById(R.id.layoutKeyWord);
            verticalLine = view.findViewById(R.id.verticalLine);
            txtKeyWord = (TextView) view.findViewById(R.id.txtKeyWord);
        }
    }
}

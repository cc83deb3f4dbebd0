/*
 * Binds a list of purchase-history records to book rows that show cover, title, author and an
 * introduction line, coloured for day or night mode. getView reuses a recycled row when one is
 * passed in and otherwise inflates one; either way it hands the position to the private holder,
 * which reads the record from the adapter's shared list. The list is held by reference, so changes
 * to it show only after the owner notifies the adapter.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.PurchaseHistoryModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedBookAdapter extends BaseAdapter {
    /**
     * Read directly by the holder at bind time, so every position passed in must be below its
     * size.
     */
    private List<PurchaseHistoryModel> models;
    /**
     * Serves as the inflation context, the resource source and the night-mode flag.
     */
    private ActivityBase activityBase;

    public SelectedBookAdapter(List<PurchaseHistoryModel> models, ActivityBase activityBase) {
        this.models = models;
        this.activityBase = activityBase;
    }


    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh=null;
        if(view==null){
            // With a null parent, the root layout's own width and height attributes are not
            // applied, and the list view supplies default layout params.
            view= LayoutInflater.from(activityBase).inflate(R.layout.item_selected_book,null);
            vh=new ViewHolder();
            vh.onCreateViewHolder(view);
            // Storing the holder in the tag lets later calls with this row skip the view lookups.
            view.setTag(vh);
        }else {
            vh= (ViewHolder) view.getTag();
        }
        vh.onBindViewHolder(position);
        return view;
    }

    private class ViewHolder{
        private LinearLayout llContent;
        private ImageView ivCover;
        private TextView tvBookName;
        private TextView tvAuthor;
        private TextView tvStatus;

        private void onCreateViewHolder(View itemView){
            llContent=itemView.findViewById(R.id.ll_content);
            ivCover=itemView.findViewById(R.id.iv_cover);
            tvBookName=itemView.findViewById(R.id.tv_book_name);
            tvAuthor=itemView.findViewById(R.id.tv_author);
            tvStatus=itemView.findViewById(R.id.tv_status);
        }

        public void onBindViewHolder(int position){
            PurchaseHistoryModel model = models.get(position);

            tvBookName.setText(model.getProductName());
            tvAuthor.setText(model.getProductAuthor());
            // The image loads asynchronously, and the loader rebinds the recycled ImageView to the
            // new URL so a late result for an old row is not shown.
            ImageLoader.getInstance().displayImage(model.getProductPhoto(), ivCover);
            tvStatus.setText(model.getAppIntroduction());
            // A value of "0" selects the hard-coded day ARGB colours; any other value uses the
            // night colour resources.
            if(activityBase.IsNightMode.equals("0")){
                tvBookName.setTextColor(0xff212732);
                tvAuthor.setTextColor(0xff494f5a);
                tvStatus.setTextColor(0xff8b919b);
            }else{
                tvBookName.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvAuthor.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvStatus.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }
        }
    }
}

/*
 * Feeds a RecyclerView laid out by StaggeredGridLayoutManager with reward-giver cells plus one
 * trailing footer cell. getItemCount adds the footer slot only when the list is non-empty.
 * getItemViewType marks the last position as the footer and sorts the others by user id and pay
 * type. onBindViewHolder uses that type to make the footer span the full width and show or hide it
 * according to footerViewVisible, while every other cell gets a fixed-size photo, a name and a
 * click callback. The list is kept by reference, so callers must notify the adapter after changing
 * it.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.RewardModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RewardListAdapter extends RecyclerView.Adapter{

    private ActivityBase activityBase;
    private OnItemClickListener onItemClickListener;

    private boolean footerViewVisible;
    /**
     * Pixel size used for both the width and height of every photo, converted once from 50 dp by
     * DensityUtil.
     */
    private int wh;

    /**
     * Showing the footer refreshes everything, while hiding it refreshes only the last position,
     * which is where the footer sits.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if(footerViewVisible){
            notifyDataSetChanged();
        }else{
            notifyItemChanged(getItemCount()-1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }
    private List<RewardModel.RewardUserModel> listItem;

    public RewardListAdapter(List<RewardModel.RewardUserModel> listItem, ActivityBase activity){
        this.listItem = listItem;
        this.activityBase = activity;
        wh = DensityUtil.dip2px(activityBase, 50);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 4 inflates the footer layout and any other type inflates the user cell; both are
        // wrapped in MyViewHolder.
        if(viewType == 4){
            view = LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false);
        }else{
            view = LayoutInflater.from(activityBase).inflate(R.layout.item_user_gv_list, parent, false);
        }
        return new MyViewHolder(view);
    }

    // 4: footer, 1: guest paying with pay type 1, 2: other guest, 0: registered user
    @Override
    public int getItemViewType(int position) {
        // The footer check comes before the list lookup because the last position is one past the
        // list's end; for example, with 3 models the count is 4, positions 0 to 2 are models and
        // position 3 is the footer.
        if(position == getItemCount() -1){
            return 4;
        }
        RewardModel.RewardUserModel model = listItem.get(position);
        // A user id of "-1" marks a guest, whose type then depends on the pay type.
        if(model.getUserID().equals("-1")){
            if(model.getPayType() == 1) {
                return 1;
            }else{
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        int viewType = getItemViewType(position);
        if(viewType == 4){
            // The cast requires StaggeredGridLayoutManager params; full span is set explicitly to
            // true for the footer and false for other cells.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder1.itemView
                    .getLayoutParams();
            layoutParams.setFullSpan(true);
            if (footerViewVisible) {
                holder1.itemView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the footer's space in the layout.
                holder1.itemView.setVisibility(View.INVISIBLE);
            }
        }else {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder1.itemView
                    .getLayoutParams();
            layoutParams.setFullSpan(false);
            final MyViewHolder myViewHolder = (MyViewHolder) holder1;
            RewardModel.RewardUserModel model = listItem.get(position);


            // Fresh params on every bind force the photo to wh by wh pixels, whatever the inflated
            // layout declared.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
            myViewHolder.ivPhoto.setLayoutParams(lp);

            // Guests get a fixed label and a local icon chosen by pay type instead of a remote
            // photo.
            if(model.getUserID().equals("-1")){
                myViewHolder.tvUsername.setText("游客");
                if(model.getPayType() == 1) {
                    myViewHolder.ivPhoto.setImageResource(R.drawable.icon_wxrewardbig);
                }else{
                    myViewHolder.ivPhoto.setImageResource(R.drawable.icon_zfbrewardbig);
                }
            }else {
                myViewHolder.tvUsername.setText(model.getNickName());
                ImageLoader.getInstance().displayImage(model.getPhoto(), myViewHolder.ivPhoto, ImageUtil.userHeadOptions);
            }
            // The listener captures the position at bind time, so it reports that index until the
            // cell is bound again.
            myViewHolder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(myViewHolder.ivPhoto, position);
                    }
                }
            });
            // "0" selects the day colour; any other value selects the night one. Both are given as
            // raw ARGB ints.
            if(activityBase.IsNightMode.equals("0")){
                myViewHolder.tvUsername.setTextColor(-11908534);
            }else{
                myViewHolder.tvUsername.setTextColor(-10066330);
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items, so no footer is shown on its own.
        if (listItem.size() == 0) {
            return 0;
        } else {
            return listItem.size() + 1;
        }
    }

    /**
     * Looks up the photo and name views once for each created view.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivPhoto;
        private TextView tvUsername;

        public MyViewHolder(View itemView) {
            super(itemView);
            initView( itemView);
        }

        private void initView( View itemView) {
            ivPhoto = (CircleImageView) itemView.findViewById(R.id.iv_photo);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void initView(View itemView){

        }
    }
}

/*
 * Shows selected members as a horizontal-style row of round avatars in a RecyclerView and reports
 * taps by adapter position. The click listener is held in a static field and is captured by each
 * ViewHolder when it is created. Because of this, setOnItemClickListener must be called before the
 * RecyclerView creates its holders; holders made earlier keep the listener that was current at
 * that time, which may be null.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.fruit.CommentListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedMemRecyclerAdapter extends RecyclerView.Adapter {
    ActivityBase activityBase;
    List<ContactContent> listItem;

    /**
     * Writes the static field, so the new listener replaces the one used by every instance of this
     * adapter.
     */
    public void setOnItemClickListener(CommentListView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Static, so it is shared by all instances rather than held per adapter.
     */
    private static CommentListView.OnItemClickListener onItemClickListener;

    public SelectedMemRecyclerAdapter(ActivityBase activityBase, List<ContactContent> list) {
        this.activityBase = activityBase;
        this.listItem = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(activityBase).inflate(R.layout.item_selectedmember, parent, false);
        // Passes the listener as it stands at creation time; later calls to setOnItemClickListener
        // do not reach this holder.
        return new ViewHolder(inflate, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Rebuilds the avatar's params on each bind: a square 40dp converted to pixels, a 10dp
        // left margin, centred vertically in its RelativeLayout parent.
        int dip = DensityUtil.dip2px(activityBase, 40);
        int marginLeft = DensityUtil.dip2px(activityBase, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip,dip);
        params.leftMargin = marginLeft;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        ViewHolder vh = (ViewHolder) holder;
        vh.mImageView.setLayoutParams(params);
        // Each bind reloads the photo from the current list entry through the shared user-avatar
        // display options.
        ImageLoader.getInstance().displayImage(listItem.get(position).getUserphoto(), vh.mImageView, ImageUtil.userHeadOptions);
    }


    @Override
    public int getItemCount() {
        return listItem.size();
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView mImageView;

        public ViewHolder(@NonNull View itemView, final CommentListView.OnItemClickListener onItemClickListener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.circleImageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps a no-op.
                    if (onItemClickListener != null) {
                        // Reports the holder's position at the time of the tap, not the position
                        // it was bound with.
                        onItemClickListener.onItemClick(getPosition());
                    }
                }
            });
        }


    }
}

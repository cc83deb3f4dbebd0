/*
 * Shows picked images in a RecyclerView as square cells of one fixed size, with an optional "add"
 * cell at the end. getItemCount and getItemViewType together decide whether that add cell exists.
 * With supportAdd on and fewer than maxCount images, one extra position after the last image
 * becomes the add cell. Image cells show the picture from a URL or a local path, upload progress
 * or failure overlays taken from each ImgContent, and a delete icon. Taps go to the delete,
 * item-click and add-image listeners set by the host; any of these may be left null.
 */
package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectImgAdapter extends RecyclerView.Adapter {

    /**
     * View types. TYPE_ADD marks the end cell whose tap goes to the add-image listener.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_ADD = -1;

    private List<ImgContent> listItem;

    private ActivityBase activityBase;
    /**
     * When true, the add cell and the per-image delete icons are shown. The flag is read on each
     * count and each bind, so a change shows after the adapter is refreshed.
     */
    private boolean supportAdd = false;
    /**
     * Image limit. Once the list holds exactly this many items, the add cell is dropped.
     */
    private int maxCount = 0;
    private View.OnClickListener onAddImageClickListener;
    private OnItemDeleteListener onItemDeleteListener;
    private OnItemClickListener onItemClickListener;

    public interface OnImgDeleteListener extends OnItemDeleteListener {
    }
    /**
     * 条目宽高
     */
    private FrameLayout.LayoutParams layoutParams;

    /**
     * itemWH is the side length in pixels of every square cell. One LayoutParams instance is
     * shared by all cells and their image views.
     */
    public SelectImgAdapter(ActivityBase activityBase, List<ImgContent> listItem, int itemWH, int maxCount) {
        this.activityBase = activityBase;
        this.listItem = listItem;
        layoutParams =
                new FrameLayout.LayoutParams(itemWH, itemWH);
        this.maxCount = maxCount;
    }

    public boolean isSupportAdd() {
        return supportAdd;
    }

    public void setSupportAdd(boolean supportAdd) {
        this.supportAdd = supportAdd;
    }

    public void setOnAddImageClickListener(View.OnClickListener onAddImageClickListener) {
        this.onAddImageClickListener = onAddImageClickListener;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout. The add cell differs only in how AddViewHolder
        // binds it.
        if (viewType == TYPE_ADD) {
            View viewItem = LayoutInflater.from(activityBase).inflate(R.layout.item_verify_select_img, parent, false);
            viewItem.setLayoutParams(layoutParams);
            return new AddViewHolder(viewItem);
        }
        View viewItem = LayoutInflater.from(activityBase).inflate(R.layout.item_verify_select_img, parent, false);
        viewItem.setLayoutParams(layoutParams);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyViewHolder) {
            ((MyViewHolder) viewHolder).onBindViewHolder(i);
        } else if (viewHolder instanceof AddViewHolder) {
            ((AddViewHolder) viewHolder).onBindViewHolder(i);
        }
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9 and supportAdd on: 4 images give 5 positions (4 images plus the
        // add cell), and 9 images give 9 positions with no add cell. With supportAdd off, the
        // count is just the number of images.
        if (supportAdd) {
            if (listItem.size() == maxCount) {
                return maxCount;
            } else {
                return listItem.size() + 1;
            }
        } else {
            return listItem.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (supportAdd) {
            // When the count equals the image count, the list is full and every position is an
            // image. Otherwise the position equal to listItem.size(), just after the last image,
            // is the add cell.
            if (getItemCount() == listItem.size()) {
                return TYPE_NORMAL;
            } else {
                return position == listItem.size() ? TYPE_ADD : TYPE_NORMAL;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private FrameLayout layout_item_img;

        private ImageView iv_delete;

        private LinearLayout llUpload;
        private LinearLayout llUploadFail;
        private TextView tvProgress;
        private TextView tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            layout_item_img = itemView.findViewById(R.id.layout_item_img);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            llUpload = itemView.findViewById(R.id.ll_upload);
            llUploadFail = itemView.findViewById(R.id.ll_upload_fail);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        /**
         * i is the image's index in listItem. Image positions always come before the add cell, so
         * the index maps to the list directly.
         */
        private void onBindViewHolder(final int i) {
            imageView.setLayoutParams(layoutParams);

            ImgContent imgContent = listItem.get(i);
            final String path = imgContent.getImgpath();
            imageView.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            // Clears the placeholder background that an add cell may have left on a recycled view.
            itemView.setBackgroundDrawable(null);

            // Status 0 hides both overlays and status 1 shows the failure overlay. Status 2 shows
            // progress text such as "45%", and the status label switches to the completion text at
            // 100 or above.
            switch (imgContent.getUploadStatus()){
                //初始、上传成功
                case 0:
                    llUpload.setVisibility(View.GONE);
                    llUploadFail.setVisibility(View.GONE);
                    break;
                //上传失败
                case 1:
                    llUpload.setVisibility(View.GONE);
                    llUploadFail.setVisibility(View.VISIBLE);
                    break;
                //上传中
                case 2:
                    llUpload.setVisibility(View.VISIBLE);
                    llUploadFail.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.VISIBLE);

                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(imgContent.getProgress() + "%");

                    if (imgContent.getProgress() < 100) {
                        tvStatus.setText("图片上传中");
                    } else {
                        tvStatus.setText("上传完成");
                    }

                    break;
            }

            //直接展示
            if (path.startsWith("http")) {
                ImageLoader.getInstance().displayImage(path, imageView);
            }else{
                ImageLoader.getInstance().displayImage("file://" + path, imageView);
            }

            // Delete icons appear only when adding is supported, so removing an image is tied to
            // the same mode.
            if (supportAdd) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }

            //删除监听
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemDeleteListener != null) {
                        // getLayoutPosition is read when the tap happens, so the index reflects
                        // the cell's current place in the list rather than the position it had
                        // when bound.
                        onItemDeleteListener.onItemDelete(getLayoutPosition());
                    }
                }
            });
            //图片查看监听
            layout_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                }
            });
        }
    }

    private class AddViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private FrameLayout layout_item_img;

        private ImageView iv_delete;

        private LinearLayout llUpload;
        private LinearLayout llUploadFail;
        private TextView tvProgress;
        private TextView tvStatus;

        public AddViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            layout_item_img = itemView.findViewById(R.id.layout_item_img);
            iv_delete = itemView.findViewById(R.id.iv_delete);

            llUpload = itemView.findViewById(R.id.ll_upload);
            llUploadFail = itemView.findViewById(R.id.ll_upload_fail);
            tvProgress = itemView.findViewById(R.id.tv_progress);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        private void onBindViewHolder(final int i) {
            imageView.setLayoutParams(layoutParams);

            iv_delete.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the cell's size while the placeholder background
            // shows through.
            imageView.setVisibility(View.INVISIBLE);
            itemView.setBackgroundResource(R.drawable.im_selectimg);

            llUpload.setVisibility(View.GONE);
            llUploadFail.setVisibility(View.GONE);

            //添加图片监听
            layout_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAddImageClickListener != null) {
                        onAddImageClickListener.onClick(view);
                    }
                }
            });

        }
    }

    /**
     * The listener receives the layout position of the image whose delete icon was tapped.
     */
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }
}

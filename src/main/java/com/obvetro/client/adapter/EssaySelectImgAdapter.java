/*
 * Feeds a RecyclerView grid of selected images, sized so that imgColumnCount square cells fit the
 * screen width. An entry with an empty path is drawn as a placeholder tile; otherwise the image is
 * loaded and an upload overlay is shown according to the entry's upload status and progress. Taps
 * on a cell and on its delete icon are passed to listeners that can be set at any time, since
 * holders read the fields when clicked.
 */
package com.obvetro.client.adapter;

import android.text.TextUtils;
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
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EssaySelectImgAdapter  extends RecyclerView.Adapter{

    /**
     * Held by reference, so the caller changes the list and then notifies the adapter itself.
     */
    private List<ImgContent> listItem;
    private ActivityBase activityBase;
    /**
     * One square LayoutParams instance is shared by every item view and its image.
     */
    private FrameLayout.LayoutParams layoutParams;
    private OnItemClickListener onItemClickListener;
    private OnItemDeleteListener onItemDeleteListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public EssaySelectImgAdapter(ActivityBase activityBase,List<ImgContent> listItem,int screenWidth ,int imgColumnCount){
        this.activityBase=activityBase;
        this.listItem=listItem;
        // Subtracts DensityUtil.dip2px(activityBase, 52.0F) from the width and splits the rest
        // evenly: if that call returns 156 for a 1080-pixel width with 3 columns, each cell is 308
        // pixels square. Integer division drops any remainder.
        int itemWidth = (screenWidth- DensityUtil.dip2px(activityBase , 52.0F))/imgColumnCount;
        layoutParams=new FrameLayout.LayoutParams(itemWidth,itemWidth);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_select_img, parent, false);
        // Overrides the size from the inflated layout so every cell matches the computed square.
        view.setLayoutParams(layoutParams);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder)holder;
        myViewHolder.imageView.setLayoutParams(layoutParams);
        ImgContent model=listItem.get(position);
        String imgpath=model.getImgpath();
        // An empty path marks the placeholder tile: the image is hidden with INVISIBLE so the cell
        // keeps its size, and the delete and upload overlays are hidden.
        if(TextUtils.isEmpty(imgpath)){
            myViewHolder.iv_delete.setVisibility(View.GONE);
            myViewHolder.imageView.setVisibility(View.INVISIBLE);
            myViewHolder.itemView.setBackgroundResource(R.drawable.im_selectimg);
            myViewHolder.llUpload.setVisibility(View.GONE);
            myViewHolder.llUploadFail.setVisibility(View.GONE);
        }else{
            myViewHolder.imageView.setVisibility(View.VISIBLE);
            myViewHolder.iv_delete.setVisibility(View.VISIBLE);
            // Clears the placeholder background a recycled view may still carry.
            myViewHolder.itemView.setBackgroundDrawable(null);
            // Status 0 hides both overlays; status 1 shows only the failure overlay; status 2
            // shows progress as a percentage, with a finished label once progress reaches 100.
            switch (model.getUploadStatus()){
                case 0:{
                    myViewHolder.llUpload.setVisibility(View.GONE);
                    myViewHolder.llUploadFail.setVisibility(View.GONE);
                    break;
                }
                case 1:{//上传失败
                    myViewHolder.llUpload.setVisibility(View.GONE);
                    myViewHolder.llUploadFail.setVisibility(View.VISIBLE);
                    break;
                }
                case 2:{//上传中
                    myViewHolder.llUpload.setVisibility(View.VISIBLE);
                    myViewHolder.llUploadFail.setVisibility(View.GONE);
                    myViewHolder.tvStatus.setVisibility(View.VISIBLE);
                    myViewHolder.tvProgress.setVisibility(View.VISIBLE);
                    myViewHolder.tvProgress.setText(model.getProgress()+"%");
                    if(model.getProgress()<100){
                        myViewHolder.tvStatus.setText("图片上传中");
                    }else{
                        myViewHolder.tvStatus.setText("上传完成");
                    }

                    break;
                }
            }

            // Non-http paths are local files and get the file scheme for ImageLoader.
            if (imgpath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgpath, myViewHolder.imageView);
            }else{
                ImageLoader.getInstance().displayImage("file://"+imgpath, myViewHolder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private FrameLayout layout_item_img;
        private ImageView iv_delete;
        private LinearLayout llUpload;
        private LinearLayout llUploadFail;
        private TextView tvProgress;
        private TextView tvStatus;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.imageView);
            layout_item_img=(FrameLayout)itemView.findViewById(R.id.layout_item_img);
            iv_delete=(ImageView)itemView.findViewById(R.id.iv_delete);
            llUpload=(LinearLayout)itemView.findViewById(R.id.ll_upload);
            llUploadFail=(LinearLayout)itemView.findViewById(R.id.ll_upload_fail);
            tvProgress=(TextView)itemView.findViewById(R.id.tv_progress);
            tvStatus=(TextView)itemView.findViewById(R.id.tv_status);
            //删除图片
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position at tap time, since items may have moved since binding;
                    // NO_POSITION means the holder is no longer bound, so no delete is reported.
                    int position = getAdapterPosition();
                    if (onItemDeleteListener != null && position != RecyclerView.NO_POSITION) {
                        onItemDeleteListener.onItemDelete(position);
                    }
                }
            });
            layout_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Passes the clicked view and the holder's layout position.
                        onItemClickListener.onItemClick(view,getLayoutPosition());
                    }
                }
            });
        }
    }
}

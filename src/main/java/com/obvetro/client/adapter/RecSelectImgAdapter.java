/*
 * Shows a grid of selected images, in which an item with an empty path is the add-image
 * placeholder and every other item shows its picture with a delete control. The cell size is
 * computed once in the constructor from the screen width and shared by every cell.
 * onCreateViewHolder applies that size and dims the cell in night mode, and onBindViewHolder
 * chooses between placeholder and image. Taps on the image area go to the optional
 * OnItemClickListener and delete taps go to the optional OnItemDeleteListener, each with the
 * item's position.
 */
package com.obvetro.client.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecSelectImgAdapter extends RecyclerView.Adapter {

    private ActivityBase activityBase;
    private List<ImgContent> listItem;
    /**
     * One LayoutParams instance, shared by every root view and every image view.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private OnItemClickListener onItemClickListener;
    private OnItemDeleteListener onItemDeleteListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RecSelectImgAdapter(ActivityBase context ,List<ImgContent> list,int screenWidth) {
        this.activityBase = context;
        this.listItem = list;
        // Square cells: a 1080-pixel screen gives (1080 - 75) / 4 = 251 pixels per side, with
        // integer division dropping the remainder.
        int size=(screenWidth-75)/4;
        layoutParams=new RelativeLayout.LayoutParams(size,size);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(activityBase).inflate(R.layout.item_fruit_select_img, parent, false);
        rootView.setLayoutParams(layoutParams);
        // Alpha is set only when a holder is created, so existing holders keep their alpha if the
        // mode changes later.
        if (activityBase.IsNightMode.equals("1")) {
            rootView.setAlpha(0.4f);
        }else{
            rootView.setAlpha(1.0f);
        }
        return new MyViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder=(MyViewHolder)holder;
        myViewHolder.imageView.setLayoutParams(layoutParams);
        String imgPath=listItem.get(position).getImgpath();
        // A null or empty path marks the placeholder. The image is made INVISIBLE rather than GONE
        // so it still holds the cell's space, and the delete control is hidden.
        if(TextUtils.isEmpty(imgPath)){
            myViewHolder.layout_delete.setVisibility(View.GONE);
            myViewHolder.imageView.setVisibility(View.INVISIBLE);
            // 只处理选中未选中的背景
            myViewHolder.itemView.setBackgroundResource(R.drawable.im_selectimg);
        }else{
            myViewHolder.imageView.setVisibility(View.VISIBLE);
            myViewHolder.layout_delete.setVisibility(View.VISIBLE);
            // Clears the placeholder background that a recycled holder may still carry.
            myViewHolder.itemView.setBackgroundDrawable(null);
            if(imgPath.startsWith("http")) {
                ImageLoader.getInstance().displayImage(imgPath,myViewHolder.imageView);
            }else{
                ImageLoader.getInstance().displayImage("file://"+imgPath,myViewHolder.imageView);
            }
        }
    }



    @Override
    public int getItemCount() {
        return listItem.size();
    }


    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView deleteBtn;
        private RelativeLayout layout_item_img;
        private RelativeLayout layout_delete;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
            layout_item_img = (RelativeLayout) itemView.findViewById(R.id.layout_item_img);
            layout_delete = (RelativeLayout) itemView.findViewById(R.id.layout_delete);
            layout_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (onItemDeleteListener!=null && position != RecyclerView.NO_POSITION){
                        // The position is read at click time, so it reflects the current adapter
                        // data after inserts or removals.
                        onItemDeleteListener.onItemDelete(position);
                    }
                }
            });
            layout_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener!=null){
                        // Reports the item's position as currently laid out, and passes the tapped
                        // inner layout as the view.
                        onItemClickListener.onItemClick(view,getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

}

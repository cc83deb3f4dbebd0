package com.obvetro.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.NetworkImageModel;
import com.obvetro.client.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageChooserAdapter extends RecyclerView.Adapter{
    /**
     * View types returned by getItemViewType; the footer takes the position equal to
     * modelList.size().
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private ActivityBase activityBase;
    private List<NetworkImageModel> modelList;
    /**
     * Shared with the caller, and its order sets the numbers drawn on the tiles.
     */
    private List<NetworkImageModel> selectedList;
    private FrameLayout.LayoutParams layoutParams;
    private boolean multipleChoice = true;// 是否多选

    /**
     * Showing the footer refreshes every item, while hiding it rebinds only the last position,
     * which is always the footer.
     */
    public void setFooterViewVisible(boolean footerViewVisible) {
        this.footerViewVisible = footerViewVisible;
        if(footerViewVisible){
            notifyDataSetChanged();
        }else{
            notifyItemChanged(getItemCount()-1);
        }
    }

        private boolean footerViewVisible;

    private OnImageListener onImageListener;

    public void setOnImageListener(OnImageListener onImageListener) {
        this.onImageListener = onImageListener;
    }

    public ImageChooserAdapter(ActivityBase activityBase, List<NetworkImageModel> modelList, List<NetworkImageModel> selectedList, boolean multipleChoice){
        this.activityBase = activityBase;
        this.modelList = modelList;
        this.selectedList = selectedList;
        this.multipleChoice = multipleChoice;
        // 每行三张等宽的正方形图片
        int width = (activityBase.getResources().getDisplayMetrics().widthPixels- DensityUtil.dip2px(activityBase,20))/3;
        layoutParams = new FrameLayout.LayoutParams(width, width);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only the two view types from getItemViewType reach this switch, so the default case that
        // leaves the holder null is never taken.
        switch (viewType){
            case VIEW_TYPE_FOOTER:
                viewHolder = new FooterViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.footer, parent, false));
                break;
            case VIEW_TYPE_CONTENT:
                viewHolder = new ContentViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.item_image_chooser, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try{
            if (holder instanceof ContentViewHolder) {
                ContentViewHolder mHolder = (ContentViewHolder) holder;
                NetworkImageModel model = modelList.get(position);
                // 设置图片的显示宽高
                mHolder.ivImage.setLayoutParams(layoutParams);
                // Paths beginning with "http" go to the image loader unchanged; anything else is
                // treated as a local file path.
                if(model.getImagePath().startsWith("http")){
                    ImageLoader.getInstance().displayImage(model.getImagePath(),mHolder.ivImage);
                }else{
                    ImageLoader.getInstance().displayImage("file://" + model.getImagePath(),mHolder.ivImage);
                }

                mHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onImageListener) {
                            onImageListener.onImageClick(position);
                        }
                    }
                });
                mHolder.rlSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onImageListener) {
                            onImageListener.onSelectorClick(position);
                        }
                    }
                });
                // List.indexOf finds the model by equals. For example, the third entry of
                // selectedList shows "3" in multiple choice mode, while single choice marks the
                // tile selected with no text.
                int selectPosition = selectedList.indexOf(model);

                if (selectPosition >= 0) {
                    mHolder.tvSelector.setSelected(true);
                    mHolder.tvSelector.setText(multipleChoice ? Integer.toString(selectPosition + 1) : "");
                } else {
                    mHolder.tvSelector.setText("");
                    mHolder.tvSelector.setSelected(false);
                }
                // The background differs by mode, so the single choice marker carries no number.
                if (multipleChoice) {
                    mHolder.tvSelector.setBackgroundResource(R.drawable.selector_photo_indicate);
                } else {
                    mHolder.tvSelector.setBackgroundResource(R.drawable.selector_photo_indicate_no_text);
                }

            } else if (holder instanceof FooterViewHolder) {
                // The footer always exists as an item and is hidden with GONE rather than removed.
                holder.itemView.setVisibility(footerViewVisible ? View.VISIBLE : View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is for the footer, so an empty model list still gives one item, the
        // footer at position 0.
        return modelList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == modelList.size()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * Callbacks receive adapter positions, which match modelList indexes because the footer comes
     * last.
     */
    public interface OnImageListener{
        void onImageClick(int position);
        void onSelectorClick(int position);
    }
    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private TextView tvSelector;
        private RelativeLayout rlSelector;
        public ContentViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }
    
        private void initView(View v) {
            ivImage = v.findViewById(R.id.iv_image);
            tvSelector = v.findViewById(R.id.iv_selector);
            rlSelector = v.findViewById(R.id.rl_selector);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View v) {

        }
    }
}

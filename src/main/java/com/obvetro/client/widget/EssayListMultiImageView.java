/*
 * Lays out an essay's images inside a FrameLayout as one, two or three thumbnails, with a "+N"
 * badge when the list has more than three. setList stores the list and onMeasure derives the
 * available width and the largest single-image size. Both then call initView, which rebuilds the
 * children only once a width has been measured and the list has items. Each child's ImageView
 * carries its list index as a tag, and the click and long-click listeners pass that index on to
 * the registered callbacks.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.model.EssayImageContentModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.fruit.CommentListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EssayListMultiImageView extends FrameLayout {

    //图片间隔
    private int pxImagePadding = DensityUtil.dip2px(getContext(), 4);
    //单张图允许的最大宽高
    private int pxOneMaxWandH;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Reads back the index that createImageView stored with setTag; the cast unboxes the Integer
     * tag.
     */
    private View.OnClickListener mImageViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, (int) view.getTag());
            }
        }
    };

    private CommentListView.OnItemLongClickListener onItemLongClickListener;

    /**
     * Returning false leaves the long press unconsumed, so Android can still deliver the ordinary
     * click when the finger lifts.
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick((int) view.getTag());
            }

            return false;
        }
    };

    public void setOnItemLongClickListener(CommentListView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener=onItemLongClickListener;
    }
    private List<EssayImageModel> imagesList;
    private int width;

    public EssayListMultiImageView(Context context) {
        super(context);
    }

    public EssayListMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list reference as given. If the view has not been measured yet, initView
     * returns early and the children are built on the next onMeasure pass.
     */
    public void setList(List<EssayImageModel> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }

        imagesList = lists;


        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recomputed on every measure pass. Example: width 1080 px and 4 dp = 12 px gives (1080 -
        // 24) / 3 = 352 px as the single-image limit.
        width = measureWidth(widthMeasureSpec);
        //单张图的最大宽高为去掉两个间隔后宽度的1/3
        pxOneMaxWandH = (width - 2 * pxImagePadding) / 3;
        // Children are rebuilt before super.onMeasure so that the freshly added views are the ones
        // the FrameLayout measures.
        initView();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * UNSPECIFIED yields 0, which makes initView build nothing.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }


    private void initView() {
        if (width == 0) {
            return;
        }

        if (imagesList.size() == 0) {
            return;
        }

        // initView runs on every measure pass, so the old children must be dropped before new ones
        // are added.
        removeAllViews();

        if (imagesList.size() == 1) {
            addView(createImageView(0, true, 0, 0, 0, 0));
        } else if (imagesList.size() == 2) {
            // Two images are equal squares side by side. With 1080 px and a 12 px gap, wh = 534
            // and the second image starts at x = 546.
            int wh = (width - pxImagePadding) / 2;
            addView(createImageView(0, false, wh, wh, 0, 0));
            addView(createImageView(1, false, wh, wh, wh + pxImagePadding, 0));
        } else {
            // Three or more images use a grid of three columns: a large square across two cells on
            // the left and two small squares stacked on the right. With 1080 px and a 12 px gap,
            // wh = 352, the large square is 716 px, the right column starts at x = 728 and the
            // lower small square at y = 364.
            int wh = (width - pxImagePadding*2) / 3;
            addView(createImageView(0, false, wh * 2 + pxImagePadding, wh * 2 + pxImagePadding, 0, 0));
            addView(createImageView(1, false, wh, wh, wh * 2 + pxImagePadding * 2, 0));
            addView(createImageView(2, false, wh, wh, wh * 2 + pxImagePadding * 2, wh+pxImagePadding));
            if (imagesList.size() > 3) {
                // Added last so it is drawn over the third image; its gravity pins it to the
                // bottom-right corner.
                addView(createFooter());
            }

        }
    }

    private View createFooter() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        textView.setTextColor(Color.WHITE);
        // Counts the images not shown; 5 images give "+2".
        textView.setText("+" + (imagesList.size() - 3));
        textView.setBackgroundResource(R.drawable.shape_99000000_right_bottom_4);
        textView.setGravity(Gravity.CENTER);
        int offset = DensityUtil.dip2px(getContext(), 25);
        LayoutParams layoutParams = new LayoutParams(offset, offset);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * When isOne is true, the passed size and margins are ignored and the size comes from the
     * middle image's own width and height.
     */
    private View createImageView(int position, boolean isOne, int pxImageWidth, int pxImageHeight, int paddingLeft, int paddingTop) {
        EssayImageContentModel model =imagesList.get(position).getMiddleImage();
        String url = model.getUrl();

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_multi_image, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_content);

        LayoutParams params = new LayoutParams(pxImageWidth, pxImageHeight);
        //设置左边距
        if (isOne) {
            // A landscape image gets the full limit as its height and a width scaled by its aspect
            // ratio, capped at three times the limit. Example with a 352 px limit: 1600x900 gives
            // a ratio of 1.78 and a width of 625; a ratio of 4 is clamped to 1056.
            if (model.getWidth() > model.getHeight()) {
                float partition = (float) model.getWidth() / model.getHeight();
                params.width=(int)(pxOneMaxWandH * partition);
                if (partition > 3.0){
                    params.width = pxOneMaxWandH * 3;
                }
                params.height = pxOneMaxWandH;
            } else if (model.getWidth() < model.getHeight()) {
                // A portrait image mirrors the landscape rule: the width is fixed at the limit and
                // the height is scaled by the ratio, up to three times the limit.
                float partition = (float) model.getHeight() / model.getWidth();
                params.height=(int)(pxOneMaxWandH * partition);
                if (partition > 3.0){
                    params.height = pxOneMaxWandH * 3;
                }
                params.width = pxOneMaxWandH;
            } else {
                params.width = pxOneMaxWandH;
                params.height = pxOneMaxWandH;
            }
        } else {
            params.leftMargin = paddingLeft;
            params.topMargin = paddingTop;
        }
        view.setLayoutParams(params);
        imageView.setTag(position);
        // Images with the same URL receive the same view id.
        imageView.setId(url.hashCode());
        //设置点击事件
        imageView.setOnClickListener(mImageViewOnClickListener);
        imageView.setOnLongClickListener(onLongClickListener);
        if (url.startsWith("http")){
            ImageLoader.getInstance().displayImage(url, imageView);
        }else{
            ImageLoader.getInstance().displayImage("file://" + url, imageView);
        }
        return view;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}

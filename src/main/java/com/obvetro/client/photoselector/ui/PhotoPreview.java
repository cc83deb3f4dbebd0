package com.obvetro.client.photoselector.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.polites.GestureImageView;

public class PhotoPreview extends FrameLayout {
    private final GestureImageView imageView;

    public PhotoPreview(Context context) {
        super(context);
        imageView = new GestureImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(PhotoModel photo) {
        String path = photo.getImagePath();
        ImageLoader.getInstance().displayImage(path.startsWith("http") ? path : "file://" + path, imageView);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        imageView.setOnClickListener(l);
    }
}

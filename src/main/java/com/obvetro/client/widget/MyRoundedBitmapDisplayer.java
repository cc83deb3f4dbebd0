package com.obvetro.client.widget;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class MyRoundedBitmapDisplayer extends RoundedBitmapDisplayer {
    private final float ratio;

    public MyRoundedBitmapDisplayer(int cornerRadiusPixels, float ratio) {
        super(cornerRadiusPixels);
        this.ratio = ratio;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = Math.min(w, Math.round(h * ratio));
        int ch = Math.min(h, Math.round(cw / ratio));
        if (cw != w || ch != h) {
            bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        super.display(bitmap, imageAware, loadedFrom);
    }
}

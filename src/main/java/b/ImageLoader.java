package b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import u.FileCache;
import util.Logger;
import util.ThreadUtils;

public class ImageLoader {
    private final WeakReference<ImageView> view;

    public ImageLoader(Context context, ImageView view) {
        this.view = new WeakReference<>(view);
    }

    public void load(String url) {
        ThreadUtils.IO.execute(() -> {
            try {
                Bitmap bm = BitmapFactory.decodeFile(FileCache.fetch(url, FileCache.getImageFile(url)).getPath());
                ThreadUtils.runOnUiThread(() -> {
                    ImageView v = view.get();
                    if (v != null && bm != null) v.setImageBitmap(bm);
                });
            } catch (Exception e) {
                Logger.log("ImageLoader", "load fail:", url, e);
            }
        });
    }
}

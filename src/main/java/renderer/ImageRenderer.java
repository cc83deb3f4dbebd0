package renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.android.mosken.MoskenSDK;
import com.android.mosken.error.AdError;

import model.AdCampaign;
import render.RenderCallback;
import u.FileCache;
import util.ThreadUtils;

// Banner style 201: the campaign's image alone; results on the main thread.
public class ImageRenderer {
    protected final AdCampaign campaign;
    protected final RenderCallback<View> callback;

    public ImageRenderer(AdCampaign campaign, RenderCallback<View> callback) {
        this.campaign = campaign;
        this.callback = callback;
    }

    public void load(String url) {
        ThreadUtils.IO.execute(() -> {
            Bitmap bm = null;
            String error = "image load fail";
            try {
                bm = BitmapFactory.decodeFile(FileCache.fetch(url, FileCache.getImageFile(url)).getPath());
            } catch (Exception e) {
                error = error + ": " + e.getMessage();
            }
            Bitmap image = bm;
            String msg = error;
            ThreadUtils.runOnUiThread(() -> {
                if (image == null) callback.onRenderFail(new AdError(msg));
                else callback.onRender(build(image));
            });
        });
    }

    protected View build(Bitmap image) {
        ImageView view = new ImageView(MoskenSDK.getApplication());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(image);
        return view;
    }
}

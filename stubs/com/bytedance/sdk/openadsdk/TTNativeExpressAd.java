// Stand-in for the Pangle (CSJ) ad SDK: a template ad; the stand-in loads none, so no instance is handed out.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Map;

public abstract class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public abstract View getExpressAdView();

    public abstract int getInteractionType();

    public abstract Map<String, Object> getMediaExtraInfo();

    public abstract void render();

    public abstract void destroy();

    public abstract void setExpressInteractionListener(ExpressAdInteractionListener listener);

    public abstract void setDislikeDialog(TTDislikeDialogAbstract dialog);

    public abstract void setDownloadListener(TTAppDownloadListener listener);
}

/*
 * Callbacks for a native express ad: the render result, carrying the rendered view with its width
 * and height, plus show, click and close events.
 */
package com.android.mosken.adtemplate.feed.expressAd;

import android.view.View;

import com.android.mosken.error.AdError;

public interface MosNativeRenderListener {
    void onRenderSuccess(View view, int width, int height);

    void onRenderFail(AdError error);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}

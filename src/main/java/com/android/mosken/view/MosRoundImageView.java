/*
 * An image view that clips its drawing to an outline built by RoundOutlineProvider, using a 4 dp
 * value converted to pixels against the SDK's application.
 */
package com.android.mosken.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.mosken.MoskenSDK;

import util.DensityUtil2;

import outline.RoundOutlineProvider;

public class MosRoundImageView extends ImageView {

    public MosRoundImageView(Context context) {
        super(context);
        init();
    }

    public MosRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MosRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MosRoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        // Any exception is printed and swallowed, so the view is still created, just without the
        // outline clipping.
        try {
            RoundOutlineProvider mProvider = new RoundOutlineProvider(DensityUtil2.dpToPx(MoskenSDK.getApplication(), 4));
            setOutlineProvider(mProvider);
            // Clipping to the outline is what makes the provider's shape show on the drawn image.
            setClipToOutline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Supplies the views used to bind a native ad. Only container() must be implemented, and every
 * other view getter defaults to null so a subclass overrides just the parts its layout has.
 */
package com.elrilin.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AdViewProvider {

    public abstract ViewGroup container();

    public View mainImage() {
        return null;
    }

    public List<View> groupImages() {
        return null;
    }

    public View mark() {
        return null;
    }

    public View media() {
        return null;
    }

    public View title() {
        return null;
    }

    public View describe() {
        return null;
    }

    public View iconImage() {
        return null;
    }

    public View source() {
        return null;
    }

    public View callToAction() {
        return null;
    }

    public View dislike() {
        return null;
    }

    public FrameLayout.LayoutParams markLayoutParams() {
        return null;
    }

    /**
     * Unlike the other getters, returns a new empty list on each call rather than null.
     */
    public List<View> creatives() {
        return new ArrayList<>();
    }

}

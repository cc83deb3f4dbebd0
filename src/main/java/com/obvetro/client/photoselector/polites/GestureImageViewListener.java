/*
 * Callbacks carrying a position, a scale factor and a touch point.
 */
package com.obvetro.client.photoselector.polites;

public interface GestureImageViewListener {
    public void onPosition(float x, float y);

    public void onScale(float scale);

    public void onTouch(float x, float y);
}

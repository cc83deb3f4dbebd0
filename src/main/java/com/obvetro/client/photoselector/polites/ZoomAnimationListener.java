/*
 * Callbacks for a zoom step with scale and focus point, and completion.
 */
package com.obvetro.client.photoselector.polites;

public interface ZoomAnimationListener {
    public void onComplete();

    public void onZoom(float scale, float focusX, float focusY);

}

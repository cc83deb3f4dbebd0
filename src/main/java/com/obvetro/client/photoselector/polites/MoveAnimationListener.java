/*
 * Single callback receiving an x and y pair.
 */
package com.obvetro.client.photoselector.polites;

public interface MoveAnimationListener {
    public void onMove(float x, float y);
}

/*
 * FlingAnimation calls onMove each update and onComplete on its final one.
 */
package com.obvetro.client.photoselector.polites;

public interface FlingAnimationListener {
    public void onMove(float deltaX, float deltaY);

    public void onComplete();
}

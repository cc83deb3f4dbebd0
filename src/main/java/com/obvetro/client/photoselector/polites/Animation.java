/*
 * A step applied to a GestureImageView; FlingAnimation returns whether to continue.
 */
package com.obvetro.client.photoselector.polites;

public interface Animation {
    public boolean update(GestureImageView view, long duration);
}

/*
 * Decelerates a fling: each update moves by velocity times elapsed seconds, then scales both
 * velocities by factor once per call, and continues only while both exceed 10 in magnitude,
 * reporting moves and the end to any listener.
 */
package com.obvetro.client.photoselector.polites;

public class FlingAnimation implements Animation {

    private float factor = 0.95f;
    private float velocityX;
    private float velocityY;

    private FlingAnimationListener listener;

    private float threshold = 10.0f;

    public boolean update(GestureImageView view, long duration) {

        // E.g. velocityX 1000 over 16 ms gives deltaX 16, then velocityX 950.
        float durationSeconds = duration / 1000.0f;
        float deltaX = velocityX * durationSeconds;
        float deltaY = velocityY * durationSeconds;

        velocityX *= factor;
        velocityY *= factor;

        boolean cont = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

        if (listener != null) {
            listener.onMove(deltaX, deltaY);
            if (!cont) {
                listener.onComplete();
            }
        }

        return cont;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}

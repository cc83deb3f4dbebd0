/*
 * Static helpers that start animations on a given view: slide-in and slide-out from any edge
 * combined with a fade, a plain fade, a press-style scale pulse, rotation shakes and a vertical
 * jitter. The slide and fade helpers build a view AnimationSet, which only changes how the view is
 * drawn, and can run a callback when it ends. The pulse, shakes and jitter use ObjectAnimator,
 * which changes the view's real scale, rotation or translation properties. Slide distances come
 * from the view's current width or height, so a view that has not been laid out yet measures 0 and
 * does not move.
 */
package com.obvetro.client.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {


    /**
     * 从顶部进入或退出动画
     *
     * @param isEnter 是否进入
     */
    public static void showAnimationTop(final boolean isEnter, final View view, final Runnable... after) {

        // true makes every child animation share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);

        if (isEnter) {
            // Starts one full height above the resting place. For a height of 200 px the view
            // moves from y = -200 to 0 while its opacity rises from 0.5 to 1.
            TranslateAnimation animation = new TranslateAnimation(0, 0, -view.getHeight(), 0);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            // A duration set on the AnimationSet applies to all of its children, so both the move
            // and the fade take 300 ms.
            animationSet.setDuration(300);
        }
        else {
            // Ends one height above. No fill-after is set, so when the set ends the view is drawn
            // at its layout position again. Hiding it is up to the after callback.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -view.getHeight());
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }

        // A varargs call with no callbacks passes an empty array, not null, so only an explicit
        // null skips the listener.
        if (after != null) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the first callback runs and any extra ones are ignored. With an empty
                    // array the listener is attached but does nothing.
                    if (after.length > 0) {
                        after[0].run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        // Starting a view animation replaces any view animation already running on this view.
        view.startAnimation(animationSet);

    }

    /**
     * 从底部进入或退出动画
     *
     * @param isEnter 是否进入
     */
    public static void showAnimationBottom(final boolean isEnter, final View view, final Runnable... after) {

        AnimationSet animationSet = new AnimationSet(true);

        if (isEnter) {
            // Enters from one height below. For a height of 200 px the view moves from y = 200 to
            // 0.
            TranslateAnimation animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }
        else {
            // Exits downward by its own height, fading to half opacity.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }

        if (after != null) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same rule as the other helpers: only after[0] runs, and an empty array does
                    // nothing.
                    if (after.length > 0) {
                        after[0].run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        view.startAnimation(animationSet);

    }

    /**
     * 从左侧进入或退出动画
     *
     * @param isEnter 是否进入
     */
    public static void showAnimationLeft(final boolean isEnter, final View view, final Runnable... after) {

        AnimationSet animationSet = new AnimationSet(true);

        if (isEnter) {
            // Enters from one width to the left. For a width of 300 px the view moves from x =
            // -300 to 0.
            TranslateAnimation animation = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }
        else {
            // Exits to the left by its own width.
            TranslateAnimation animation = new TranslateAnimation(0, -view.getWidth(), 0, 0);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }

        if (after != null) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (after.length > 0) {
                        after[0].run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        view.startAnimation(animationSet);

    }

    /**
     * 从右侧进入或退出动画
     *
     * @param isEnter 是否进入
     */
    public static void showAnimationRight(final boolean isEnter, final View view, final Runnable... after) {

        AnimationSet animationSet = new AnimationSet(true);

        if (isEnter) {
            // Enters from one width to the right. For a width of 300 px the view moves from x =
            // 300 to 0.
            TranslateAnimation animation = new TranslateAnimation(view.getWidth(), 0, 0, 0);
            AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }
        else {
            // Exits to the right by its own width.
            TranslateAnimation animation = new TranslateAnimation(0, view.getWidth(), 0, 0);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);

            animationSet.addAnimation(animation);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }

        if (after != null) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (after.length > 0) {
                        after[0].run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        view.startAnimation(animationSet);

    }


    /**
     * 淡入或淡出动画
     *
     * @param isEnter 是否进入
     */
    public static void showAnimationAlpha(final boolean isEnter, final View view, final Runnable... after) {

        AnimationSet animationSet = new AnimationSet(true);

        if (isEnter) {

            // The fade starts from fully transparent, unlike the slides, which start at half
            // opacity.
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }
        else {
            // Fades to fully transparent. Without fill-after the view shows again at full opacity
            // once the set ends.
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            animationSet.addAnimation(alpha);
            animationSet.setDuration(300);
        }

        if (after != null) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (after.length > 0) {
                        after[0].run();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }

        // The fade has no movement, so it works even before the view has a size.
        view.startAnimation(animationSet);

    }

    /**
     * 点击弹簧收缩动画
     */
    public static void doClickAnimation(View view) {

        // The keyframes are evenly spaced in the animated fraction, so the view shrinks to 70% of
        // its size at the midpoint and returns to full size by 200 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.7f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(200);
        animatorSet.start();

    }

    /**
     * 摇晃动画
     */
    public static void shake(View view) {

        // Four segments over 800 ms give 200 ms each: tilt to -45 degrees, back, to +45 degrees,
        // back.
        ObjectAnimator shaker = ObjectAnimator.ofFloat(view, "rotation", 0, -45, 0, 45, 0);
        shaker.setDuration(800);
        shaker.start();
    }

    public static void shake3(View view) {

        // Twelve segments over 2400 ms keep the 200 ms per segment of shake, giving three full
        // swings.
        ObjectAnimator shaker = ObjectAnimator.ofFloat(view, "rotation", 0, -45, 0, 45, 0, -45, 0, 45, 0, -45, 0, 45, 0);
        shaker.setDuration(2400);
        shaker.start();
    }

    public static void shake6(View view) {

        // Twenty-four segments over 4800 ms, again 200 ms each, giving six full swings.
        ObjectAnimator shaker = ObjectAnimator.ofFloat(view, "rotation", 0, -45, 0, 45, 0, -45, 0, 45, 0, -45, 0, 45, 0,
                -45, 0, 45, 0, -45, 0, 45, 0, -45, 0, 45, 0);
        shaker.setDuration(4800);
        shaker.start();
    }

    public static void shakeTopBottom(View view) {

        // Twelve segments over 500 ms give about 42 ms each, bouncing 10 px down and up three
        // times. The view ends at translation 0.
        ObjectAnimator shaker = ObjectAnimator.ofFloat(view, "translationY", 0, 10,0,-10,0,10,0,-10,0,10,0,-10,0);
        shaker.setDuration(500);
        shaker.start();
    }


}

// Stand-in for FloatingView (imuxuan): keeps a set of floating views and moves them onto the content frame of whichever activity attaches.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FloatingView {
    private final List<View> views = new ArrayList<>();
    private WeakReference<FrameLayout> container = new WeakReference<>(null);

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static FrameLayout root(Activity activity) {
        return activity.getWindow() == null ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public FloatingMagnetView customView(int layoutId, ViewGroup.LayoutParams params) {
        FloatingMagnetView view = new FloatingMagnetView(appContext());
        LayoutInflater.from(view.getContext()).inflate(layoutId, view);
        view.setLayoutParams(params);
        customView(view);
        return view;
    }

    public FloatingView customView(View view) {
        if (!views.contains(view)) views.add(view);
        FrameLayout frame = container.get();
        if (frame != null && view.getParent() == null) frame.addView(view);
        return this;
    }

    public FloatingView remove(View view) {
        views.remove(view);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return this;
    }

    public FloatingView attach(Activity activity) {
        FrameLayout frame = root(activity);
        return frame == null ? this : attach(frame);
    }

    public FloatingView detach(Activity activity) {
        FrameLayout frame = root(activity);
        return frame == null ? this : detach(frame);
    }

    public FloatingView attach(FrameLayout frame) {
        container = new WeakReference<>(frame);
        for (View view : views) {
            if (view.getParent() == frame) continue;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            frame.addView(view);
        }
        return this;
    }

    public FloatingView detach(FrameLayout frame) {
        for (View view : views) {
            if (view.getParent() == frame) frame.removeView(view);
        }
        if (container.get() == frame) container = new WeakReference<>(null);
        return this;
    }
}

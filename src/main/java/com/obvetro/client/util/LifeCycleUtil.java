package com.obvetro.client.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether any screen of the app is started. The first screen started after none (at launch
 * or back from the background) runs ToForegroundUtil.toForeground; listeners hear each change.
 */
public class LifeCycleUtil implements Application.ActivityLifecycleCallbacks {

    public interface OnBackgroundStateChangeListener {
        void onChanged(boolean isBackground, Activity activity);
    }

    private static final LifeCycleUtil instance = new LifeCycleUtil();

    private final List<OnBackgroundStateChangeListener> listeners = new ArrayList<>();
    private int startedCount = 0;

    public static LifeCycleUtil getInstance() {
        return instance;
    }

    public boolean isAppBackground() {
        return startedCount <= 0;
    }

    public void addOnBackgroundStateChangeListener(OnBackgroundStateChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnBackgroundStateChangeListener(OnBackgroundStateChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged(boolean isBackground, Activity activity) {
        for (OnBackgroundStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(isBackground, activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            notifyChanged(false, activity);
            ToForegroundUtil.toForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                notifyChanged(true, activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

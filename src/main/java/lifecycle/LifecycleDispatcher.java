package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

// Hands one activity's resume, pause and destroy to its listeners and observers.
public class LifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    private static final Map<Activity, LifecycleDispatcher> DISPATCHERS = new WeakHashMap<>();
    public final ArrayList<LifecycleListener> listeners = new ArrayList<>();
    public final ArrayList<LifecycleObserver> observers = new ArrayList<>();

    public static synchronized LifecycleDispatcher of(Activity activity) {
        LifecycleDispatcher d = DISPATCHERS.get(activity);
        if (d == null) {
            d = new LifecycleDispatcher();
            DISPATCHERS.put(activity, d);
            activity.getApplication().registerActivityLifecycleCallbacks(d);
        }
        return d;
    }

    private boolean mine(Activity activity) {
        synchronized (LifecycleDispatcher.class) {
            return DISPATCHERS.get(activity) == this;
        }
    }

    private ArrayList<LifecycleListener> all() {
        ArrayList<LifecycleListener> all;
        synchronized (listeners) {
            all = new ArrayList<>(listeners);
        }
        synchronized (observers) {
            all.addAll(observers);
        }
        return all;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mine(activity)) for (LifecycleListener l : all()) l.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mine(activity)) for (LifecycleListener l : all()) l.onPause();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (!mine(activity)) return;
        for (LifecycleListener l : all()) l.onDestroy();
        synchronized (LifecycleDispatcher.class) {
            DISPATCHERS.remove(activity);
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

package lifecycle;

import android.app.Activity;

public class LifecycleBinder {
    public LifecycleDispatcher dispatcher;

    public void bind(Activity activity, LifecycleListener listener) {
        dispatcher = LifecycleDispatcher.of(activity);
        synchronized (dispatcher.listeners) {
            dispatcher.listeners.add(listener);
        }
    }
}

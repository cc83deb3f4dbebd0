package lifecycle;

import android.app.Activity;

public class BannerManager extends LifecycleBinder {
    public void bind(Activity activity, LifecycleObserver observer) {
        dispatcher = LifecycleDispatcher.of(activity);
        synchronized (dispatcher.observers) {
            dispatcher.observers.add(observer);
        }
    }
}

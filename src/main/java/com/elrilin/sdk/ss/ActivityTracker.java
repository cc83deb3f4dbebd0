package com.elrilin.sdk.ss;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

// Remembers the activity most recently created or resumed.
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
  private static final ActivityTracker INSTANCE = new ActivityTracker();
  private static boolean registered;
  private WeakReference<Activity> top;

  public static ActivityTracker getInstance() {
    return INSTANCE;
  }

  public static synchronized void init(Application application) {
    if (!registered) {
      registered = true;
      application.registerActivityLifecycleCallbacks(INSTANCE);
    }
  }

  public Activity getTopActivity() {
    return top == null ? null : top.get();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    top = new WeakReference<>(activity);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    top = new WeakReference<>(activity);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (getTopActivity() == activity) {
      top = null;
    }
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}

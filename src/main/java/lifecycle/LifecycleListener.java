package lifecycle;

public interface LifecycleListener {
    void onResume();

    void onPause();

    void onDestroy();
}

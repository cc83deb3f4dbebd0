package lifecycle;

public class LifecycleAdapter implements LifecycleListener {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}

package lifecycle;

public interface LifecycleObserver extends LifecycleListener {
}

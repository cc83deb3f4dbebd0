package lifecycle;

public class LifecycleHandler extends LifecycleAdapter implements LifecycleObserver {
}

package shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

// A shake: acceleration beyond gravity above threshold (m/s²), at most once a second.
public abstract class ShakeListener implements SensorEventListener {
    private final int threshold;
    private long last;

    public ShakeListener(int threshold) {
        this.threshold = threshold;
    }

    protected abstract void onShake(Sensor sensor);

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        if (a > threshold && now - last > 1000) {
            last = now;
            onShake(event.sensor);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

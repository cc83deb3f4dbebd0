package tracker;

import android.graphics.Rect;
import android.view.View;

// Runs the callback once the view is on screen with at least minRatio (default half) of its area
// visible; active stays set until the caller clears it.
public class ExposureTracker {
    public boolean active;
    private Runnable check;

    public void track(View view, Float minRatio, Runnable onExposed) {
        if (active || view == null) return;
        float ratio = minRatio == null ? 0.5f : minRatio;
        view.removeCallbacks(check);
        check = new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                if (active) return;
                if (view.isShown() && view.getGlobalVisibleRect(r)
                        && r.width() * r.height() >= ratio * view.getWidth() * view.getHeight()) {
                    active = true;
                    onExposed.run();
                } else if (view.isAttachedToWindow()) {
                    view.postDelayed(this, 500);
                }
            }
        };
        view.post(check);
    }
}

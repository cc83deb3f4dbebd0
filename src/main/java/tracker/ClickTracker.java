package tracker;

import android.view.View;

import java.util.List;

// Every click opens the ad; the first one after active is cleared is also reported.
public class ClickTracker {
    public boolean active;

    public interface Listener {
        void onOpen();

        void onClick();
    }

    public void track(List<View> views, Listener listener) {
        for (View v : views) {
            v.setOnClickListener(view -> {
                if (!active) {
                    active = true;
                    listener.onClick();
                }
                listener.onOpen();
            });
        }
    }
}

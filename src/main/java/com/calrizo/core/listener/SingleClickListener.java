package com.calrizo.core.listener;

import android.os.SystemClock;
import android.view.View;

// Drops a click that follows the previous one within 500 ms.
public abstract class SingleClickListener implements View.OnClickListener {
    private long last;

    public abstract void onSingleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - last < 500) {
            return;
        }
        last = now;
        onSingleClick(v);
    }
}

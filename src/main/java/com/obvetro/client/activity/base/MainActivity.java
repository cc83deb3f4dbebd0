/*
 * Base for the main screen: it runs queued Runnables once the window gains focus, needs two back
 * presses within two seconds to exit, and on creation signals a ResultReceiver passed in the
 * launching intent.
 */
package com.obvetro.client.activity.base;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.KeyEvent;

import com.obvetro.client.activity.fragment.MyLibraryFragment;
import com.obvetro.client.util.MyBottomBarUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MainActivity extends ActivityBase {
    private long lastClickBackTime = 0;
    private ResultReceiver receiver;


    /**
     * Static, so tasks queued from anywhere persist across main-activity instances until a focus
     * event runs them.
     */
    protected static final List<Runnable> doWhenMainFocusedList = new ArrayList<>();


    public static void doWhenMainFocused(Runnable runnable) {
        // Duplicates are detected with contains, so adding the same Runnable twice queues it only
        // once.
        if (!doWhenMainFocusedList.contains(runnable))
            doWhenMainFocusedList.add(runnable);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            doWhenMainFocused();
        }
    }

    private void doWhenMainFocused() {
        try {
            // Each task is removed only after it runs, so a task that throws stops the loop and
            // stays queued for the next focus. Null entries are skipped and never removed.
            for (int i = 0; i < doWhenMainFocusedList.size(); i++) {
                if(doWhenMainFocusedList.get(i)!=null) {
                    doWhenMainFocusedList.get(i).run();
                    doWhenMainFocusedList.remove(i);
                    // the next entry has moved into this index
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    // The first press, or a press more than 2000 ms after the last, only shows the
                    // tip and records the time; a second press within that window exits.
                    if (System.currentTimeMillis() - lastClickBackTime > 2000) {
                        ShowTiShi("再按一次返回键退出", 3000, true);
                        lastClickBackTime = System.currentTimeMillis();
                    } else {
                        MyLibraryFragment.setHasSetPreference(false);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Returning true consumes the back key, so the default back handling never runs.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy while the activity reference is still fully valid.
        MyBottomBarUtil.clearQuote(getActivity());
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = getIntent().getParcelableExtra("receiver");
        if (receiver != null) {
            // Reports result code -1 with no data to whoever launched this screen with a
            // "receiver" extra.
            receiver.send(-1, null);
        }
    }
}

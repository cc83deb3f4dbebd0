package com.obvetro.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.obvetro.client.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TmpDbgTest {
    @Test
    public void dbg() throws Exception {
        AppHost.startServer();
        AppHost host = new AppHost();
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        host.signInBySms("13800000008");
        Activity room = host.current();
        System.out.println("DBG room texts " + AppHost.texts(room.getWindow().getDecorView(), new java.util.ArrayList<>()));
        AppHost.tap(room.findViewById(R.id.relativelayout_tabbottom_myart));
        Activity lib = host.idle(3, true);
        dump(lib.getWindow().getDecorView(), R.id.iv_folder_manage);
        stubserver.Server.stop();
    }

    static void dump(View v, int id) {
        if (v.getId() == id) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                String n = p.getId() > 0 ? p.getResources().getResourceEntryName(p.getId()) : "-";
                System.out.println("DBG " + p.getClass().getSimpleName() + " " + n + " vis=" + p.getVisibility() + " " + p.getWidth() + "x" + p.getHeight());
            }
            System.out.println("DBG ---");
        }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), id);
    }
}

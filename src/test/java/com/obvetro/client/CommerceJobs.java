package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obvetro.client.activity.MyWalletActivity;
import com.obvetro.client.activity.SplashActivity;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.WalletRechargeActivity;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.util.CommClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Commerce;

/**
 * Steps the commerce jobs' tests share (each job is its own test class: the app keeps static state, such as its
 * settings singleton, that a second start in the same JVM would inherit).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CommerceJobs {
    protected static final String MOBILE = "13800000020";
    protected final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    protected Activity start() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        return host.signInBySms(MOBILE);
    }

    /** Texts the user sees: the screen and every dialog showing over it. */
    protected static String seen(Activity a) {
        List<String> out = AppHost.texts(a.getWindow().getDecorView(), new ArrayList<>());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) AppHost.texts(d.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    protected Activity mine() throws Exception {
        AppHost.tap(start().findViewById(R.id.relativelayout_tabbottom_setting));
        return host.idle(3, true);
    }

    /** Taps the view and lets the app run for the given seconds; returns what the user then sees. */
    protected String tap(Activity a, int id, int seconds) throws Exception {
        AppHost.tap(a.findViewById(id));
        host.idle(seconds, true);
        return seen(a);
    }

}

package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.obvetro.client.activity.AlmanacActivity;
import com.obvetro.client.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The almanac job: from the reading room's almanac icon, today's day and its 宜/忌 as the packaged almanac file has them. */
@RunWith(RobolectricTestRunner.class)
public class AlmanacDayTest {
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        AppHost.startServer();
    }

    @After
    public void stopServer() {
        stubserver.Server.stop();
    }

    @Test
    public void almanacShowsTodayWithItsYiJiFromTheFile() throws Exception {
        host.run(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), 8, true);
        AppHost.tap(host.current().findViewById(R.id.iv_almanac));
        Activity almanac = host.idle(3, true);
        assertEquals(AlmanacActivity.class, almanac.getClass());

        Date today = new Date();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local_databases/huangli.db");
        String yi, ji;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select yi, ji from DateIndex join Yi_ji_Data_Perday using (jx, gz) where _Date=?",
                     new String[]{new SimpleDateFormat("yyyy-MM-dd").format(today)})) {
            assertTrue(c.moveToNext());
            yi = c.getString(0);
            ji = c.getString(1);
        }
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(today), text(almanac, R.id.tv_date));
        for (String item : yi.split(" ")) assertTrue(item, text(almanac, R.id.tv_yi).contains(item));
        for (String item : ji.split(" ")) assertTrue(item, text(almanac, R.id.tv_ji).contains(item));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

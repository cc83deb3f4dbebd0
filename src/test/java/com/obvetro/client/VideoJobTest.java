package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetro.client.activity.VideoListActivity;
import com.obvetro.client.activity.VideoUploadActivity;
import com.obvetro.client.model.VideoSystemModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Video: a user uploads a video file and publishes it; channel 4000 lists it and another user plays it. */
public class VideoJobTest extends CommerceJobs {

    /** A tiny MP4: a file type box and a movie header (mvhd) of the given seconds. */
    private static byte[] mp4(int seconds) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(8 + 8 + 100);
        out.writeBytes("moov");
        out.writeInt(8 + 100);
        out.writeBytes("mvhd");
        out.writeInt(0); // version 0, flags
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000); // time scale
        out.writeInt(seconds * 1000); // duration
        out.write(new byte[100 - 20]);
        return b.toByteArray();
    }

    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private static boolean tapText(View v, String text) {
        for (TextView t : views(v, TextView.class, new ArrayList<>())) {
            if (text.equals(t.getText().toString())) {
                View entry = t;
                while (!entry.hasOnClickListeners() && entry.getParent() instanceof View) entry = (View) entry.getParent();
                AppHost.tap(entry); return true;
            }
        }
        return false;
    }

    @Test
    public void uploadedVideoIsListedAndPlayedByAnotherUser() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A device has free storage (ArticleLaunchUtil opens nothing without); Robolectric's reports none.
        org.robolectric.shadows.ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(""), 1000000, 500000, 500000);
        org.robolectric.shadows.ShadowStatFs.registerStats("/data", 1000000, 500000, 500000);
        Activity room = start();
        // The "+" dialog's video entry opens a WeChat mini program, which isn't installed here.
        AppHost.tap(room.findViewById(R.id.btn_pop));
        host.idle(1, true);
        assertTrue(tapDialogView(R.id.tv_video));
        host.idle(1, true);
        assertEquals("没有安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        File dir = new File("target/video-job").getAbsoluteFile();
        dir.mkdirs();
        File video = new File(dir, "walk.mp4");
        Files.write(video.toPath(), mp4(3));
        File cover = new File(dir, "walk_0.jpg");
        Files.write(cover.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        // Nothing opens the app's video chooser: the upload screen gets what the chooser hands it
        // (ChooseVideoViewModel.confirm).
        VideoSystemModel model = new VideoSystemModel();
        model.id = "1";
        model.outPath = video.getPath();
        model.outWidth = 320;
        model.outHeight = 240;
        model.durationInt = 3;
        model.rotation = "0";
        model.coverList.add(cover.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class);
        intent.putExtra("model", model);
        Activity upload = host.run(intent, 4, true);
        assertEquals(VideoUploadActivity.class, upload.getClass());
        List<EditText> edits = views(upload.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        edits.get(0).setText("River walk video");
        edits.get(1).setText("Leaves along the river");
        host.idle(2, true);
        for (TextView t : views(upload.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (t.hasOnClickListeners() && !(t instanceof EditText)) {
                AppHost.tap(t);
                break;
            }
        }
        host.idle(3, true);
        assertTrue(seen(upload), upload.isFinishing());

        // The uploader logs out in the settings; another user signs in and opens channel 4000.
        AppHost.tap(host.current().findViewById(R.id.relativelayout_tabbottom_setting));
        host.idle(2, true);
        AppHost.tap(host.current().findViewById(R.id.iv_setting));
        host.idle(2, true);
        AppHost.tap(host.current().findViewById(R.id.btn_Exitlogin));
        host.idle(1, true);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_Pop_confirm) != null) AppHost.tap(d.findViewById(R.id.btn_Pop_confirm));
        }
        host.idle(3, true);
        Activity login = host.current();
        if (!(login instanceof com.obvetro.client.activity.LoginBack)) {
            AppHost.tap(login.findViewById(R.id.relativelayout_tabbottom_myart));
            login = host.idle(2, true);
        }
        AppHost.tap(login.findViewById(R.id.flPrivacySelector));
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000021");
        AppHost.tap(login.findViewById(R.id.btn_login));
        host.idle(2, true);
        ((EditText) login.findViewById(R.id.et_mobile_code)).setText(stubserver.Server.lastCode("13800000021"));
        Activity main = host.idle(4, true);
        assertTrue(seen(main), tapText(main.getWindow().getDecorView(), "视频"));
        host.idle(3, true);
        assertTrue(seen(main), ReadingJobsTest.tapEntry(main.getWindow().getDecorView(), "River walk video"));
        Activity list = host.idle(4, true);
        assertEquals(VideoListActivity.class, list.getClass());
        String shown = seen(list);
        // The abstract, and the player's position and length (3 s, from the uploaded file's movie header).
        assertTrue(shown, shown.contains("Leaves along the river") && shown.contains("/  00:03"));
        assertTrue(shown, shown.contains("00:01,") || shown.contains("00:02,") || shown.contains("00:03,"));
        org.json.JSONObject stored = new org.json.JSONObject(ReadingJobsTest.call("readroom", "op", "getvideoartlist", "dn", "20", "ot", "0"));
        assertEquals(1, stored.getJSONArray("item").length());

        // The viewer follows the uploader from the video and sends it to him (分享 → 馆友 → 我关注的).
        for (android.widget.ImageView v : views(list.getWindow().getDecorView(), android.widget.ImageView.class, new ArrayList<>())) {
            View.OnClickListener l = shadowOf(v).getOnClickListener();
            if (l != null && l.getClass().getSimpleName().equals("OnClickListenerImpl4")) { AppHost.tap(v); break; } // the follow icon
        }
        host.idle(2, true);
        assertTrue(seen(list), tapText(list.getWindow().getDecorView(), "分享"));
        host.idle(1, true);
        AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_friend));
        for (int step = 0; step < 2; step++) {
            android.widget.ListView rows = host.idle(3, true).findViewById(R.id.listView);
            for (int wait = 0; wait < 10 && rows.getCount() <= rows.getHeaderViewsCount() + rows.getFooterViewsCount(); wait++) host.idle(1, true);
            AppHost.tap(rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition()));
        }
        host.idle(3, true);
        String aid = stored.getJSONArray("item").getJSONObject(0).getString("articleID");
        String facts = ReadingJobsTest.call("article", "op", "getreadsavenum", "aid", aid);
        assertTrue(facts, new org.json.JSONObject(facts).getInt("sharenum") > 0);
    }
}

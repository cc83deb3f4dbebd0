package com.obvetro.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvetro.client.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's host under Robolectric: starts the server stand-in, launches an activity as Android does
 * (the launcher by default), runs its looper and the activities it starts, then prints the screen it
 * ends on and saves a screenshot. Run: mvn test -Dtest=AppHost [-Dhost.activity=CLASS]
 * [-Dhost.extras=key=value,...] [-Dhost.seconds=N] [-Dhost.accept=false] [-Dhost.login=MOBILE] [-Dhost.png=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    public static final int SERVER_PORT = 8360;
    /** Each activity opened, in order; a destroyed one stays here, no longer driven. */
    public final List<Activity> activities = new ArrayList<>();
    /** Each activity not yet destroyed, with its controller; those resumed; those stopped. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new java.util.IdentityHashMap<>();
    private final java.util.Set<Activity> resumed = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Set<Activity> stopped = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** Finished activities' results, each kept for the activity that started it for a result until it comes back on top. */
    private final List<Activity[]> results = new ArrayList<>();
    /** Whether the user has left the app (its screens stopped). */
    private boolean away;
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private boolean launched;
    /** Each intent started for a result, with the activity that started it; then each activity opened from one, with it. */
    private final Map<Object, Activity> resultTo = new java.util.IdentityHashMap<>();

    public static void startServer() throws Exception {
        stubserver.Server.stop();
        stubserver.Server.start(SERVER_PORT);
    }

    /** Launches the intent's activity, then for the given seconds runs the main looper, taps "agree" on the privacy dialog when asked and opens each activity started. */
    public Activity run(Intent intent, int seconds, boolean acceptPrivacy) throws Exception {
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        if (!launched) {
            // As Android does, the activity that starts another for a result gets that one's result when it finishes:
            // a monitor sees each start with the activity it comes from (Robolectric records the intent and its request code).
            ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new android.app.Instrumentation.ActivityMonitor() {
                @Override
                public android.app.Instrumentation.ActivityResult onStartActivity(android.content.Context who, Intent intent, android.os.Bundle options) {
                    org.robolectric.shadows.ShadowActivity.IntentForResult started = who instanceof Activity ? shadowOf((Activity) who).peekNextStartedActivityForResult() : null;
                    if (started != null && started.intent == intent && started.requestCode >= 0) resultTo.put(intent, (Activity) who);
                    return null;
                }
            });
            // Each test is a new install in a new process, but the JVM keeps the statics of the
            // test before it: the settings and database helpers would still hold that test's data,
            // the accounts table would count as created, the clipboard checker would start
            // screens from that test's application, the folder sync would refresh that test's
            // folder trees (switching the shared cache to their user), and the essay uploader would
            // read that test's settings (uploading that user's essays, not this one's).
            launched = true;
            for (Object[] f : new Object[][] {{"com.obvetro.client.util.SettingHelper", "sh", null},
                    {"com.obvetro.client.sql.SQLiteCacheStatic", "helperItem", null},
                    {"com.obvetro.client.controller.MultipleAccountsController", "tableCreated", null},
                    {"com.obvetro.client.util.WeiXinCheckClipboard", "singleWeiXinClipboard", null},
                    {"com.obvetro.client.activity.FolderTree", "currFolderTree", null},
                    {"com.obvetro.client.activity.ShareFolderTree", "currShareFolderTree", null},
                    {"com.obvetro.client.util.UploadEssayUtil", "uploadEssayUtil", null}}) {
                java.lang.reflect.Field field = Class.forName((String) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, f[2]);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(AppHost::mediaInfo);
        // A device has free space on its storage; Robolectric's StatFs reports none: the host file system's (4096-byte blocks).
        java.io.File disk = RuntimeEnvironment.getApplication().getFilesDir();
        int blocks = (int) Math.min(Integer.MAX_VALUE, disk.getTotalSpace() / 4096), free = (int) Math.min(Integer.MAX_VALUE, disk.getUsableSpace() / 4096);
        org.robolectric.shadows.ShadowStatFs.registerStats("/", blocks, free, free);
        open(intent);
        return idle(seconds, acceptPrivacy);
    }

    /**
     * Media info for a player's data source, as a device's decoder reads it: the duration in the MP4's movie header
     * (mvhd) of the file or URL; none (the player's error) when it can't be read.
     */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String uri = String.valueOf(f.get(source));
            byte[] b;
            try (java.io.InputStream in = uri.startsWith("http") ? new java.net.URL(uri).openStream()
                    : new java.io.FileInputStream(uri.replaceFirst("^file://", ""))) {
                b = in.readAllBytes();
            }
            java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(b);
            for (int i = 4; i + 4 < b.length; i++) {
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    boolean v1 = b[i + 4] == 1;
                    long scale = buf.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
                    long duration = v1 ? buf.getLong(i + 28) : buf.getInt(i + 20) & 0xffffffffL;
                    return new ShadowMediaPlayer.MediaInfo((int) (duration * 1000 / scale), 0);
                }
            }
        } catch (Exception e) {
            System.out.println("no media info: " + e);
        }
        return null;
    }

    /** Runs the looper for the given seconds as the user would wait, answering the privacy dialog and the guide pages. */
    public Activity idle(int seconds, boolean acceptPrivacy) throws Exception {
        for (int i = 0; i < seconds * 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_open) != null
                    && dialog.findViewById(R.id.tv_exit) != null) {
                System.out.println("Privacy dialog: " + (acceptPrivacy ? "agree" : "decline"));
                tap(dialog.findViewById(acceptPrivacy ? R.id.tv_open : R.id.tv_exit));
            }
            View guideNext = current().findViewById(R.id.tvNext);
            if (guideNext != null && guideNext.isShown()) {
                System.out.println("Guide pages: next");
                tap(guideNext);
            }
            Intent next;
            // Robolectric hands back the activity started last first: open them in the order they were started.
            List<Intent> started = new ArrayList<>();
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) started.add(0, next);
            for (Intent intent : started) {
                if (intent.getComponent() != null) open(intent);
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent() != null) startService(next);
            }
            arrange();
        }
        return current();
    }

    /**
     * Signs in by SMS as a user does from the reading room: the library tab opens the login screen for a guest;
     * accept the terms, type the phone, ask for the code, type the code the server stand-in sent. Returns the
     * screen it ends on.
     */
    public Activity signInBySms(String mobile) throws Exception {
        tap(current().findViewById(R.id.relativelayout_tabbottom_myart));
        idle(2, true);
        Activity login = current();
        tap(login.findViewById(R.id.flPrivacySelector));
        ((EditText) login.findViewById(R.id.et_phone)).setText(mobile);
        tap(login.findViewById(R.id.btn_login));
        idle(2, true);
        ((EditText) login.findViewById(R.id.et_mobile_code)).setText(stubserver.Server.lastCode(mobile));
        return idle(4, true);
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + type.getName());
        Activity caller = resultTo.remove(intent);
        // the screen on top pauses before the new one is created; the new one is started and resumed unless it finishes first
        Activity below = null;
        for (Activity a : activities) below = screens.containsKey(a) ? a : below;
        if (below != null && resumed.remove(below)) screens.get(below).pause();
        away = false;
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).create();
        Activity opened = screen.get();
        if (caller != null) resultTo.put(opened, caller);
        activities.add(opened);
        screens.put(opened, screen);
        stopped.add(opened); // not started yet
        if (!opened.isFinishing()) {
            stopped.remove(opened);
            screen.start().postCreate(null);
        }
        if (!opened.isFinishing()) {
            screen.resume().visible();
            resumed.add(opened);
        }
        arrange();
    }

    /**
     * Drives the screens' lifecycle as Android's activity manager does on the task's stack: the top screen resumed (a
     * stopped one restarted, then handed the results of those it started for a result), those under it stopped once
     * a screen covers them (a translucent or floating one lets the one below show, started but paused); a finishing
     * screen paused, then, once the one below is back, stopped and destroyed.
     */
    private void arrange() {
        List<Activity> live = new ArrayList<>();
        for (Activity a : activities) if (screens.containsKey(a)) live.add(a);
        for (Activity a : live) {
            if (!a.isFinishing()) continue;
            if (resumed.remove(a)) screens.get(a).pause();
            Activity caller = resultTo.remove(a);
            if (caller != null) results.add(new Activity[] {caller, a});
        }
        boolean top = !away, shown = !away;
        for (int i = live.size() - 1; i >= 0; i--) {
            Activity a = live.get(i);
            ActivityController<? extends Activity> screen = screens.get(a);
            if (a.isFinishing()) continue;
            if (shown && stopped.remove(a)) screen.restart();
            if (top) {
                for (Activity[] r : new ArrayList<>(results)) {
                    if (r[0] != a) continue;
                    results.remove(r);
                    System.out.println("Result of " + r[1].getClass().getName() + " to " + a.getClass().getName());
                    shadowOf(a).receiveResult(r[1].getIntent(), shadowOf(r[1]).getResultCode(), shadowOf(r[1]).getResultIntent());
                }
                if (resumed.add(a)) screen.resume();
            } else {
                if (resumed.remove(a)) screen.pause();
                if (!shown && stopped.add(a)) screen.stop().saveInstanceState(new android.os.Bundle());
            }
            top = false;
            shown &= !covers(a);
        }
        for (Activity a : live) {
            if (!a.isFinishing()) continue;
            System.out.println("Destroying " + a.getClass().getName());
            if (resumed.remove(a)) screens.get(a).pause();
            if (stopped.add(a)) screens.get(a).stop();
            screens.remove(a).destroy();
            stopped.remove(a);
            results.removeIf(r -> r[0] == a);
        }
    }

    /** The user leaves the app (the home button): its screens pause and stop until {@link #comeBack()}. */
    public void leave() {
        away = true;
        arrange();
    }

    /** The user comes back to the app, to the screen it left on. */
    public void comeBack() {
        away = false;
        arrange();
    }

    /** Whether the activity hides those below it: its manifest theme's window is neither translucent nor floating (a dialog), as Android judges. */
    private static boolean covers(Activity activity) {
        int theme;
        try {
            theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return true;
        }
        if (theme == 0) return true;
        android.content.res.Resources.Theme t = activity.getResources().newTheme();
        t.applyStyle(theme, true);
        android.content.res.TypedArray window = t.obtainStyledAttributes(new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean covers = !window.getBoolean(0, false) && !window.getBoolean(1, false);
        window.recycle();
        return covers;
    }

    /** As Android does: creates the service on its first start, then hands it each start. */
    private void startService(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> service = services.get(type);
        if (service == null) {
            System.out.println("Starting " + type.getName());
            service = Robolectric.buildService(type, intent).create();
            services.put(type, service);
        }
        service.withIntent(intent).startCommand(0, ++serviceStarts);
    }

    /** Taps the view as a finger does: a touch (down, up) at the centre of its shown part, sent through its window (a scrolling page first brought to it); a view without a size, off the screen or under another one misses it. */
    public static void tap(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a finger can't tap " + view + " (shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight() + ")");
        }
        // as a user swipes a scrolling page until the view shows, and waits for the page (or a pager turning to its page)
        // to come to rest: the frames a device would have drawn meanwhile end the scroll animations; a page still gliding
        // from an earlier swipe may carry it on past the view, so once it rests the view is brought into sight again
        android.graphics.Rect shown = new android.graphics.Rect();
        for (int i = 0; i < 2 && (i == 0 || !view.getGlobalVisibleRect(shown) || shown.isEmpty()); i++) {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) ((View) p).computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the finger lands in the middle of the part of the view that shows
        if (!view.getGlobalVisibleRect(shown) || shown.isEmpty()) {
            throw new AssertionError("a finger can't reach " + view + ": off the screen");
        }
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Activity current() {
        for (int i = activities.size() - 1; i > 0; i--) {
            if (!activities.get(i).isFinishing()) return activities.get(i);
        }
        return activities.get(0);
    }

    public static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void host() throws Exception {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        String activity = System.getProperty("host.activity", "");
        if (!activity.isEmpty()) intent.setClassName(RuntimeEnvironment.getApplication(), activity);
        for (String pair : System.getProperty("host.extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        Activity end = run(intent, Integer.parseInt(System.getProperty("host.seconds", "8")),
                !"false".equals(System.getProperty("host.accept")));
        String mobile = System.getProperty("host.login", "");
        if (!mobile.isEmpty()) end = signInBySms(mobile);
        View root = end.getWindow().getDecorView();
        System.out.println("Screen: " + end.getClass().getName());
        System.out.println("Texts: " + texts(root, new ArrayList<>()));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("host.png", "target/host-screen.png");
        new java.io.File(png).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        stubserver.Server.stop();
    }
}

package com.obvetro.client.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.obvetro.client.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads list images off the UI thread. A cached image is returned at once; otherwise null is
 * returned and the callback runs on the UI thread later (with null when loading failed).
 * loadDrawable keeps the file at savePath (downloading it from the url when it is missing) and
 * reports savePath; loadDrawable3 reports the caller's tag; loadUserUPhotoBitmap reports the url.
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    public interface UserHeaddCallback {
        void imageLoaded(Bitmap userhead, String imageUrl);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<>();
    private final HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    public AsyncImageLoader(Activity activity) {
        this.activity = activity;
    }

    public Drawable loadDrawable(final String imageUrl, final String savePath, final ImageCallback callback) {
        return loadDrawable3(imageUrl, savePath, savePath, callback);
    }

    public Drawable loadDrawable3(final String imageUrl, final String savePath, final String tag, final ImageCallback callback) {
        Drawable cached = fromCache(drawableCache, savePath);
        if (cached != null) {
            return cached;
        }
        MyApplication.executeInThreadPool(() -> {
            Bitmap bitmap = null;
            try {
                File file = new File(savePath);
                if (!file.exists() && imageUrl != null && imageUrl.startsWith("http")) {
                    download(imageUrl, file);
                }
                bitmap = BitmapFactory.decodeFile(savePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Drawable drawable = bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
            if (drawable != null) {
                synchronized (drawableCache) {
                    drawableCache.put(savePath, new SoftReference<>(drawable));
                }
            }
            handler.post(() -> callback.imageLoaded(drawable, tag));
        });
        return null;
    }

    public Bitmap loadUserUPhotoBitmap(final String imageUrl, final UserHeaddCallback callback) {
        Bitmap cached = fromCache(bitmapCache, imageUrl);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        MyApplication.executeInThreadPool(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            if (result != null) {
                synchronized (bitmapCache) {
                    bitmapCache.put(imageUrl, new SoftReference<>(result));
                }
            }
            handler.post(() -> callback.imageLoaded(result, imageUrl));
        });
        return null;
    }

    public void RecycleBitmap() {
        synchronized (bitmapCache) {
            bitmapCache.clear();
        }
    }

    public void RecycleDrawable() {
        synchronized (drawableCache) {
            drawableCache.clear();
        }
    }

    private static <T> T fromCache(HashMap<String, SoftReference<T>> cache, String key) {
        synchronized (cache) {
            SoftReference<T> ref = key == null ? null : cache.get(key);
            return ref == null ? null : ref.get();
        }
    }

    private static void download(String url, File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}

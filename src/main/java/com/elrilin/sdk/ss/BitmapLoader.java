package com.elrilin.sdk.ss;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

// Takes the first frame of a video url on its own thread and hands it over on the main thread.
public class BitmapLoader extends Thread {
  public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
  }

  private final String url;
  private final BitmapCallback callback;

  public BitmapLoader(String url, BitmapCallback callback) {
    this.url = url;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (TextUtils.isEmpty(url) || callback == null) {
      return;
    }
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    try {
      if (url.startsWith("http")) {
        retriever.setDataSource(url, new HashMap<>());
      } else {
        retriever.setDataSource(url);
      }
      Bitmap frame = retriever.getFrameAtTime();
      if (frame != null) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onBitmapLoaded(frame));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        retriever.release();
      } catch (Exception ignored) {
      }
    }
  }
}

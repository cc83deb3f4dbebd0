package w;

import java.io.File;

import u.FileCache;
import util.ThreadUtils;

// Downloads a video into FileCache, then reports on a worker thread.
public abstract class MediaLoadListener {
    public abstract void onLoadSuccess(File file);

    public abstract void onLoadFail(String msg);

    public void load(String url) {
        ThreadUtils.IO.execute(() -> {
            File file;
            try {
                file = FileCache.fetch(url, FileCache.getVideoFile(url));
            } catch (Exception e) {
                onLoadFail(String.valueOf(e.getMessage()));
                return;
            }
            onLoadSuccess(file);
        });
    }
}

package u;

import com.android.mosken.MoskenSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

// Ad media downloaded once into the app's cache, one file per url.
public class FileCache {
    public static File getImageFile(String url) {
        return file("image", url);
    }

    public static File getVideoFile(String url) {
        return file("video", url);
    }

    private static File file(String dir, String url) {
        File d = new File(MoskenSDK.getApplication().getCacheDir(), "mosken/" + dir);
        d.mkdirs();
        return new File(d, UUID.nameUUIDFromBytes(String.valueOf(url).getBytes()).toString());
    }

    public static File fetch(String url, File file) throws IOException {
        if (file.length() > 0) return file;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        File tmp = new File(file.getPath() + ".tmp");
        try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
            if (c.getResponseCode() != 200) throw new IOException("http " + c.getResponseCode());
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } finally {
            c.disconnect();
        }
        if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }
}

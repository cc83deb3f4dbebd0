// Stand-in for the Aliyun VOD upload SDK: start() sends each queued file (multipart part "file", with "uploadauth")
// to the upload address the app attaches in onUploadStarted (the server stand-in's vodupload op), on a worker thread,
// and reports progress, then onUploadSucceed or onUploadFailed; stop() starts no further file.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VODUploadClientImpl {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> auths = new HashMap<>();
    private VODUploadCallback callback;
    private volatile boolean stopped;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        auths.put(info, new String[]{uploadAuth, uploadAddress});
    }

    public void clearFiles() {
        files.clear();
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void stop() {
        stopped = true;
    }

    public void start() {
        final List<UploadFileInfo> queued = new ArrayList<>(files);
        stopped = false;
        new Thread(() -> {
            for (UploadFileInfo info : queued) {
                if (callback == null || stopped) return;
                callback.onUploadStarted(info);
                String[] auth = auths.get(info);
                try {
                    if (auth == null || auth[1] == null) throw new IllegalStateException("no upload address");
                    byte[] data = Files.readAllBytes(new File(info.getFilePath()).toPath());
                    String status = send(auth[1], auth[0], new File(info.getFilePath()).getName(), data);
                    if (!status.matches("(?s).*\"status\"\\s*:\\s*\"?1\\b.*")) throw new IllegalStateException(status);
                    callback.onUploadProgress(info, data.length, data.length);
                    callback.onUploadSucceed(info, new VodUploadResult());
                } catch (Exception e) {
                    callback.onUploadFailed(info, "UploadFailed", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static String send(String address, String auth, String name, byte[] data) throws Exception {
        String boundary = "----vod" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploadauth\"\r\n\r\n" + auth + "\r\n"
                + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

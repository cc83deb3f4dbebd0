// Stand-in for xUtils3's HTTP client: sends the request with HttpURLConnection (GET with query, POST as form or multipart), reads the body as File/String/JSONObject by the callback's type, and calls back on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newFixedThreadPool(5);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("GET", params, callback);
    }

    public <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback) {
        return request("POST", params, callback);
    }

    public <T> T getSync(RequestParams params, Class<T> resultType) throws Throwable {
        return new Task("GET", params, null).execute(resultType);
    }

    private <T> Callback.Cancelable request(String method, RequestParams params, Callback.CommonCallback<T> callback) {
        Task task = new Task(method, params, callback);
        if (callback instanceof Callback.ProgressCallback) ((Callback.ProgressCallback<?>) callback).onWaiting();
        (params.getExecutor() != null ? params.getExecutor() : DEFAULT_EXECUTOR).execute(task::run);
        return task;
    }

    private static Class<?> resultType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
                    return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        return String.class;
    }

    private static String encode(List<String[]> pairs) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1] == null ? "" : pair[1], "UTF-8"));
        }
        return sb.toString();
    }

    private static final class Task implements Callback.Cancelable {
        private final String method;
        private final RequestParams params;
        private final Callback.CommonCallback<Object> callback;
        private volatile boolean cancelled;
        private volatile HttpURLConnection connection;

        @SuppressWarnings("unchecked")
        Task(String method, RequestParams params, Callback.CommonCallback<?> callback) {
            this.method = method;
            this.params = params;
            this.callback = (Callback.CommonCallback<Object>) callback;
        }

        @Override
        public void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null && params.isCancelFast()) c.disconnect();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        void run() {
            Object result;
            try {
                if (callback instanceof Callback.ProgressCallback) MAIN.post(((Callback.ProgressCallback<?>) callback)::onStarted);
                result = execute(resultType(callback));
            } catch (Throwable e) {
                MAIN.post(() -> {
                    if (cancelled) callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                    else callback.onError(e, false);
                    callback.onFinished();
                });
                return;
            }
            MAIN.post(() -> {
                if (cancelled) {
                    callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                } else {
                    try {
                        callback.onSuccess(result);
                    } catch (Throwable e) {
                        callback.onError(e, true);
                    }
                }
                callback.onFinished();
            });
        }

        @SuppressWarnings("unchecked")
        <T> T execute(Class<T> resultType) throws Throwable {
            String url = params.uri;
            if (!params.queryParams.isEmpty()) url += (url.contains("?") ? "&" : "?") + encode(params.queryParams);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            try {
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                c.setRequestMethod(method);
                for (Map.Entry<String, String> header : params.headers.entrySet()) c.setRequestProperty(header.getKey(), header.getValue());
                if ("POST".equals(method)) writeBody(c);
                int code = c.getResponseCode();
                if (code >= 300) throw new HttpException(code, c.getResponseMessage());
                long total = c.getContentLength();
                try (InputStream in = c.getInputStream()) {
                    if (resultType == File.class) return (T) save(in, total);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(in, bytes, total, false);
                    String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                    if (resultType == JSONObject.class) return (T) new JSONObject(text);
                    if (resultType == JSONArray.class) return (T) new JSONArray(text);
                    if (resultType == byte[].class) return (T) bytes.toByteArray();
                    return (T) text;
                }
            } finally {
                c.disconnect();
                connection = null;
            }
        }

        private void writeBody(HttpURLConnection c) throws IOException {
            c.setDoOutput(true);
            if (!params.isMultipart() && params.fileParams.isEmpty()) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(encode(params.bodyParams).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
                for (String[] pair : params.bodyParams) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n"
                            + (pair[1] == null ? "" : pair[1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                for (Object[] part : params.fileParams) {
                    File file = (File) part[1];
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\"; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: " + part[2] + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out, file.length(), false);
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
        }

        private File save(InputStream in, long total) throws IOException {
            File file = params.getSaveFilePath() != null ? new File(params.getSaveFilePath())
                    : File.createTempFile("xhttp", null, new File(System.getProperty("java.io.tmpdir")));
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                copy(in, out, total, true);
            }
            return file;
        }

        private void copy(InputStream in, OutputStream out, long total, boolean downloading) throws IOException {
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastReport = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (cancelled) throw new Callback.CancelledException("cancelled by user");
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (callback instanceof Callback.ProgressCallback && now - lastReport > 300) {
                    lastReport = now;
                    final long done = current;
                    MAIN.post(() -> ((Callback.ProgressCallback<?>) callback).onLoading(total, done, downloading));
                }
            }
        }
    }
}

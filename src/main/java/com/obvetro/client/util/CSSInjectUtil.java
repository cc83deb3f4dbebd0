/*
 * Keeps an injectable stylesheet in app-private storage. downloadCSS fetches it over HTTP and
 * writes it to a fixed path, isCSSExists checks for that file, and readCSS wraps the file's text
 * in a single style tag. The path lives in a static field that getCssLocalPath fills lazily; the
 * constructor calls it so the instance methods can read the field directly. A successful write
 * also records the caller's timestamp through SystemConfigController.
 */
package com.obvetro.client.util;

import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.SystemConfigController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class CSSInjectUtil {
    /**
     * This field is shared by every instance and stays null until getCssLocalPath runs.
     */
    private static String cssLocalPath;

    public static String getCssLocalPath() {
        if (cssLocalPath == null) {
            cssLocalPath = MyApplication.getMyApplication().getFilesDir() +
                    "/css" + "/injectCSS.css";
        }
        return cssLocalPath;
    }

    public CSSInjectUtil() {
        getCssLocalPath();
    }

    /**
     * Returns null when the file is missing or holds only whitespace. readLine drops line breaks,
     * so lines are joined with nothing between them: "a{}" and "b{}" become
     * "<style>a{}b{}</style>".
     */
    private String readCSS() {
        StringBuilder sb = new StringBuilder();
        File file = new File(cssLocalPath);
        if (!file.exists()) {
            return null;
        }
        BufferedReader br = null;
        try {
            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String css = sb.toString().trim().replace("\n", "");
        if (TextUtils.isEmpty(css)) {
            return null;
        }
        return "<style>" + css + "</style>";
    }

    /**
     * 从服务器下载css
     *
     * @param timeStamp 时间戳
     */
    public void downloadCSS(long timeStamp) {
        try {
            // With no network there is no request, and the stored file and timestamp are left
            // unchanged.
            if (!NetworkManager.isConnection()) {
                return;
            }
            // The query string changes on every call, so each request uses a different URL.
            String url = "https://www.library-site.example/css/3new.css?" + System.currentTimeMillis();

            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = null;
            HttpClient httpClient = RequestServerUtil.getNewHttpClient();
            String jsonStr = "";
            try {
                httpResponse = httpClient.execute(httpGet);
                // Any status other than 200 leaves jsonStr empty, which later skips the write and
                // the timestamp update.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    jsonStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                }
            } finally {
                // Shutting down the connection manager in finally releases the client even when
                // execute throws.
                httpClient.getConnectionManager().shutdown();
            }
            File targetFile = new File(cssLocalPath);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            if (targetFile.exists()) {
                // The old file is removed before the body is checked, so an empty or failed
                // download leaves no CSS file behind.
                targetFile.delete();
            }

            // The timestamp is saved only when the body is non-empty and LocalStorageUtil.print
            // reports success.
            if (!TextUtils.isEmpty(jsonStr) && LocalStorageUtil.print(jsonStr, cssLocalPath)) {
                SystemConfigController systemConfigController = new SystemConfigController();
                systemConfigController.updateEditorCssTimeStamp(timeStamp);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * This only checks that the file exists, so an empty file still counts as present.
     */
    public boolean isCSSExists() {
        try {
            File cssFile = new File(cssLocalPath);
            return cssFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

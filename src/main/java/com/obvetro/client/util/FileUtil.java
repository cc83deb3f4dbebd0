package com.obvetro.client.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File helpers: sizes for display, copying, deleting, reading assets, opening a file in another app.
 */
public class FileUtil {

    private static String formatFileSize(double sizeKB, String pattern) {
        if (sizeKB < 1024) {
            return String.format(Locale.getDefault(), pattern, sizeKB) + "K";
        } else if (sizeKB < 1024 * 1024) {
            return String.format(Locale.getDefault(), pattern, sizeKB / 1024) + "M";
        }
        return String.format(Locale.getDefault(), pattern, sizeKB / 1024 / 1024) + "G";
    }

    /** A size in KB with one decimal, e.g. "1.5M". */
    public static String formatFileSize1(double sizeKB) {
        return formatFileSize(sizeKB, "%.1f");
    }

    /** A size in KB with two decimals, e.g. "1.52M". */
    public static String formatFileSize2(double sizeKB) {
        return formatFileSize(sizeKB, "%.2f");
    }

    /** A size in KB in whole units, e.g. "2M". */
    public static String formatFileSize3(double sizeKB) {
        return formatFileSize(sizeKB, "%.0f");
    }

    public static String combinPath(String dir, String name) {
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }

    /** The extension without the dot, lower case; "" when there is none. */
    public static String getFileType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean copyFile(File source, File target) {
        if (source == null || !source.isFile()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** An asset's text (UTF-8), or "" when it can't be read. */
    public static String readTextFromAssets(String name) {
        try (InputStream in = MyApplication.getMyApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Opens the file in an app that can show its type. */
    public static void openFile(Activity activity, String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).ShowTiShi("文件不存在");
            }
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileType(path));
        Uri uri = FileProvider.getUriForFile(activity, CommClass.FileProvider, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (activity instanceof ActivityBase) {
                ((ActivityBase) activity).ShowTiShi("没有可以打开此文件的应用");
            }
        }
    }
}

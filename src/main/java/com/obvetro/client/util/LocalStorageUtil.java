package com.obvetro.client.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.DownloadDocumentModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

// Local files of the app: <root>/360docClient/... (caches, articles, documents, e-books) and
// <root>/360docClientEdit/... (edit copies, drafts, essay images); root = the app's external files
// dir when mounted, else its internal files dir (useNewDir), as CacheUtility also assumes.
public class LocalStorageUtil {

    public static boolean useNewDir = true;
    private static final String ROOT = "360docClient";
    private static final String ROOT_EDIT = "360docClientEdit";
    private static final AtomicInteger fileCounter = new AtomicInteger();

    private static Context context() {
        return MyApplication.getMyApplication();
    }

    private static boolean mounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String rootDir() {
        File dir = null;
        if (useNewDir) {
            if (mounted()) {
                dir = context().getExternalFilesDir("");
            }
            if (dir == null) {
                dir = context().getFilesDir();
            }
        } else {
            dir = mounted() ? Environment.getExternalStorageDirectory() : context().getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    private static String[] rootDirs() {
        String[] roots = {"", ""};
        if (useNewDir) {
            if (mounted() && context().getExternalFilesDir("") != null) {
                roots[0] = context().getExternalFilesDir("").getAbsolutePath();
            }
            roots[1] = context().getFilesDir().getAbsolutePath();
        } else {
            if (mounted()) {
                roots[0] = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            roots[1] = context().getCacheDir().getAbsolutePath();
        }
        return roots;
    }

    private static String dir(String relative) {
        File f = new File(rootDir() + File.separator + relative);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    private static String userID() {
        String userID = SettingHelper.getInstance().ReadItem("userid");
        return TextUtils.isEmpty(userID) ? "0" : userID;
    }

    private static String baseFolder(int cacheType, String artID) {
        String id = artID == null ? "" : artID;
        switch (cacheType) {
            case 1:
                return ROOT + File.separator + "Local";
            case 2:
                return ROOT + File.separator + "OffLine";
            case 3:
                return ROOT_EDIT + (id.equals("") ? "" : File.separator + id);
            case 4:
                return ROOT + File.separator + "Splash";
            case 5:
                return ROOT + File.separator + "MyDown_" + userID();
            case 6:
                return ROOT + File.separator + "Article" + (id.equals("") ? "" : File.separator + id);
            case CacheUtility.CACHETYPE_UN_UPLOADSOUND:
                return ROOT + File.separator + "UnUpload" + (id.equals("") ? "" : File.separator + id);
            case CacheUtility.CACHETYPE_UN_ESSAY_IMAGE:
                return ROOT_EDIT + File.separator + "Essay" + (id.equals("") ? "" : File.separator + id);
            default:
                return ROOT + File.separator + "Type" + cacheType;
        }
    }

    public static String getFolderName(int cacheType, int cntType, String artID) {
        String base = baseFolder(cacheType, artID);
        if (cacheType == 1 || cacheType == 2 || cacheType == 5) {
            return base + File.separator + (cntType == 0 ? "content" : cntType == 3 ? "sound" : "image");
        }
        return base;
    }

    private static String fileName(String name) {
        if (name == null) {
            name = "";
        }
        if (name.length() > 0 && name.length() <= 100 && name.matches("[A-Za-z0-9._%\\-]+")) {
            return name;
        }
        return StringUtil.MD5(name);
    }

    /** An image's name (cntType 1) ends in ".+", which the image callers replace to name its cropped and small copies. */
    public static String getPath(String name, int cacheType, int cntType, String artID) {
        return dir(getFolderName(cacheType, cntType, artID)) + File.separator + fileName(name) + (cntType == 1 ? ".+" : "");
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String path = getPath(uri.toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
            return "";
        }
        return path;
    }

    public static String getFilePath(int type) {
        String folder = getFolderName(CacheUtility.CACHETYPE_LOCAL, type, "");
        return dir(folder) + File.separator + "tmp_" + System.currentTimeMillis() + "_" + fileCounter.incrementAndGet() + (type == 1 ? ".jpg" : "");
    }

    public static String GetTABLENAME(String cid) {
        if ("-100".equals(cid)) {
            return "CacheMyLibrary";
        }
        return "Cache_" + (cid == null ? "" : cid.replace("-", "N"));
    }

    public static String GetCacheArticleTableName(String cid) {
        return "Article" + GetTABLENAME(cid);
    }

    public static boolean isAllowedDownloadImg() {
        String notLoadImg = SettingHelper.getInstance().ReadItem("NotLoadImg");
        if (TextUtils.isEmpty(notLoadImg) || notLoadImg.equals("-1")) {
            return true;
        }
        return NetworkManager.getActiveConnectionInfo().toUpperCase().equals("WIFI");
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    public static boolean print(String content, String path) {
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String ReadTxtFile(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void copyfile(File fromFile, File toFile, boolean rewrite) {
        if (fromFile == null || toFile == null || !fromFile.isFile() || !fromFile.canRead()) {
            return;
        }
        if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists()) {
            if (!rewrite) {
                return;
            }
            toFile.delete();
        }
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moveFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        File to = new File(toPath);
        if (!from.exists() || from.equals(to)) {
            return;
        }
        if (to.getParentFile() != null && !to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (!from.renameTo(to)) {
            copyfile(from, to, true);
            if (to.isFile() && to.length() == from.length()) {
                from.delete();
            }
        }
    }

    public static void DeleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static void deleteDoc360File(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                deleteRecursive(file);
            }
        }
    }

    public static void deleteDoc360Files(List<String> paths) {
        if (paths != null) {
            for (String path : paths) {
                deleteDoc360File(path);
            }
        }
    }

    public static String GetDeleteFolderName() {
        return ROOT + "_DEL";
    }

    public static void CheckExistDeleteFolder() {
        for (String root : rootDirs()) {
            if (!root.equals("")) {
                File del = new File(root + File.separator + GetDeleteFolderName());
                if (!del.exists()) {
                    del.mkdirs();
                }
            }
        }
    }

    private static void moveToDeleteFolder(String relative) {
        CheckExistDeleteFolder();
        for (String root : rootDirs()) {
            if (root.equals("")) {
                continue;
            }
            File folder = new File(root + File.separator + relative);
            if (folder.exists()) {
                String newPath = root + File.separator + relative.replaceFirst(relative.startsWith(ROOT_EDIT) ? ROOT_EDIT : ROOT, GetDeleteFolderName()) + "_" + new Date().getTime();
                File target = new File(newPath);
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                if (!folder.renameTo(target)) {
                    deleteRecursive(folder);
                }
            }
        }
    }

    public static void RemoverCacheFolderToDeleteFolder(int cacheType) {
        moveToDeleteFolder(baseFolder(cacheType, ""));
    }

    public static void DeleteEditDir(int cacheType, String artID) {
        moveToDeleteFolder(baseFolder(cacheType, artID));
        Delete_DEL_FolderDir();
    }

    public static void DeleteUnUploadDir(String artID) {
        DeleteEditDir(CacheUtility.CACHETYPE_UN_UPLOADSOUND, artID);
    }

    public static void Delete_DEL_FolderDir() {
        for (String root : rootDirs()) {
            if (!root.equals("")) {
                File del = new File(root + File.separator + GetDeleteFolderName());
                File[] children = del.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursive(child);
                    }
                }
            }
        }
    }

    public static void UpGradeRenameOldRootDir() {
        if (!useNewDir || !mounted()) {
            return;
        }
        String[] names = {ROOT, ROOT_EDIT};
        for (String name : names) {
            File old = new File(Environment.getExternalStorageDirectory(), name);
            File now = new File(rootDir(), name);
            if (old.exists() && old.canWrite() && !now.exists()) {
                now.getParentFile().mkdirs();
                old.renameTo(now);
            }
        }
    }

    public static String getArtLocalPath(int articleID, String type) {
        return dir(baseFolder(CacheUtility.CACHETYPE_LOCAL_NEW, String.valueOf(articleID)) + File.separator + type);
    }

    public static String getArtTxtLocalPath(int articleID) {
        return getArtLocalPath(articleID, "txt") + File.separator + articleID;
    }

    public static String getArtImgLocalPath(int articleID, String imgUrl) {
        return getArtLocalPath(articleID, "img") + File.separator + fileName(imgUrl);
    }

    public static String getArtImageCachePath(String artID, String url) {
        return dir(baseFolder(CacheUtility.CACHETYPE_LOCAL_NEW, artID) + File.separator + "imgcache") + File.separator + fileName(url);
    }

    public static String copyArtImgsForResaveArt(int newArtID, String imagePaths) {
        if (TextUtils.isEmpty(imagePaths)) {
            return imagePaths;
        }
        String[] paths = imagePaths.split(",");
        for (int i = 0; i < paths.length; i++) {
            File from = new File(paths[i]);
            if (!paths[i].startsWith("http") && from.isFile()) {
                String newPath = getArtImgLocalPath(newArtID, from.getName());
                copyfile(from, new File(newPath), true);
                paths[i] = newPath;
            }
        }
        return TextUtils.join(",", paths);
    }

    public static String[] CopyArtOffLineToCache(String content, String imagePaths) {
        String[] result = {content == null ? "" : content, imagePaths == null ? "" : imagePaths};
        if (TextUtils.isEmpty(imagePaths)) {
            return result;
        }
        String[] paths = imagePaths.split(",");
        for (int i = 0; i < paths.length; i++) {
            File from = new File(paths[i]);
            if (!paths[i].startsWith("http") && from.isFile()) {
                String newPath = getPath(paths[i], CacheUtility.CACHETYPE_LOCAL, 1, "");
                copyfile(from, new File(newPath), true);
                result[0] = result[0].replace(paths[i], newPath);
                paths[i] = newPath;
            }
        }
        result[1] = TextUtils.join(",", paths);
        return result;
    }

    private static String epubFolder(String userID) {
        return dir(ROOT + File.separator + "EPub" + File.separator + (TextUtils.isEmpty(userID) ? "0" : userID));
    }

    public static String getEpubPath(String userID, long productID, int type) {
        return epubFolder(userID) + File.separator + productID + "_" + type + ".epub";
    }

    public static String getEpubPathTmp(String userID, long productID, int type) {
        return epubFolder(userID) + File.separator + productID + "_" + type + "_tmp.epub";
    }

    public static String getUserDocumentRootDirectory(String userID) {
        return dir(ROOT + File.separator + "Document" + File.separator + (TextUtils.isEmpty(userID) ? "0" : userID));
    }

    private static String documentName(DownloadDocumentModel model) {
        String ext = TextUtils.isEmpty(model.getExtension()) ? "" : "." + model.getExtension().replace(".", "");
        return model.getArticleID() + ext;
    }

    public static String getDocumentPath(DownloadDocumentModel model) {
        return getUserDocumentRootDirectory(model.getUserID()) + File.separator + documentName(model);
    }

    public static String getDocumentPathTmp(DownloadDocumentModel model) {
        return getUserDocumentRootDirectory(model.getUserID()) + File.separator + "tmp_" + documentName(model);
    }

    public static String getDocumentPathTmpFilePath(DownloadDocumentModel model) {
        return getDocumentPathTmp(model) + ".tmp";
    }

    public static String getNewDraftPath(String draftID, String userID) {
        return dir(ROOT_EDIT + File.separator + "Draft_" + userID + File.separator + draftID) + File.separator + draftID + ".html";
    }

    public static String getNewDraftImageRootPath(String draftID, String userID) {
        return dir(ROOT_EDIT + File.separator + "Draft_" + userID + File.separator + draftID + File.separator + "img") + File.separator;
    }

    public static String getShareFileCacheDir() {
        return dir(ROOT + File.separator + "Share");
    }

    public static String getVideoCacheDir() {
        return dir(ROOT + File.separator + "Video");
    }

    public static String getDefaultDownloadPath() {
        File dir = useNewDir ? context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context().getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

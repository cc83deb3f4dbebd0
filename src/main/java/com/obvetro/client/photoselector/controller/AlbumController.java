package com.obvetro.client.photoselector.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvetro.client.photoselector.model.AlbumModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.LocalStorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {
    private ContentResolver resolver;
    private Context context;
    /**
     * The queries go through the resolver; the context field keeps the application context, not
     * the one passed in.
     */
    public AlbumController(Context context) {
        resolver = context.getContentResolver();
        this.context = context.getApplicationContext();
    }
    // 获取最近照片列表
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
        try {
            // Sorting ascending by DATE_ADDED and then reading from the last row backwards yields
            // newest-first order.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.ImageColumns.SIZE,MediaStore.Images.ImageColumns._ID},
                    null,
                    null,
                    MediaStore.Images.Media.DATE_ADDED);
            // No cursor, or a cursor with no rows, gives an empty list; the finally block still
            // closes the cursor.
            if (cursor == null || !cursor.moveToNext()) {
                return new ArrayList<PhotoModel>();
            }
            // moveToNext above only tested for a first row; the walk itself starts at the end.
            cursor.moveToLast();
            do {
                long imagesize =cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                // Inside a do-while, continue jumps to the moveToPrevious condition, so a row with
                // an empty or unknown size is dropped and the walk goes on.
                if(imagesize<=0){
                   continue;
                }

                PhotoModel photoModel = new PhotoModel();
                try {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // The file path is always set; the content URI is added only when this flag is
                    // on.
                    if (LocalStorageUtil.useNewDir){
                        // 使用 content:// 形式的图片地址
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        photoModel.setUri(uri);
                    }
                    photoModel.setImagePath(data);
                }catch (Exception e){
                    e.printStackTrace();
                    continue;
                }
                photoModel.setImageSize(imagesize);
                photoList.add(photoModel);
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            // An error in the query or the walk keeps the photos already added and returns them.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoList;
    }

    // 获取相册列表
    public List<AlbumModel> getAlbums(int checkedAlbum) {
        // The list is built as index 0, a 所有照片 entry counting every usable image, then one
        // AlbumModel per distinct BUCKET_DISPLAY_NAME in the order first met while walking
        // backwards. checkedAlbum is the list index to mark checked: 0 checks the all-photos
        // entry, 2 checks the second bucket found.
        ArrayList<AlbumModel> albumList = new ArrayList<AlbumModel>();
        //整个相册
        AlbumModel albums = null;
        Cursor cursor = null;
        Map<String, AlbumModel> map = new HashMap<String, AlbumModel>();
        try {
            // No sort order is given, so row order, and with it album order and cover images, is
            // whatever the provider returns.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns._ID}, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                return new ArrayList<AlbumModel>();
            }
            cursor.moveToLast();
            String albumName;
            boolean isCheck = (0 == checkedAlbum? true: false);
            // The all-photos cover is the last row in cursor order, taken before the size check,
            // so it is set even if that row is later skipped.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            albums = new AlbumModel("所有照片", 0, uri, isCheck);
            albumList.add(albums);
            // j is the list index the next new bucket receives; it starts at 1 because index 0 is
            // the all-photos entry.
            int j = 1;
            do {
                long imagesize =cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if(imagesize<=0){
                    continue;
                }
                // Every usable image counts toward all-photos, whatever bucket it is in.
                albums.increaseCount();
                albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Buckets are keyed by display name, so folders sharing a display name merge into
                // one album; the first image met becomes its cover with count 1.
                if (map.keySet().contains(albumName)) {
                    map.get(albumName).increaseCount();
                }else{
                    // j++ compares the old value and then advances: the first new bucket is
                    // compared as 1, the third as 3, so checkedAlbum 3 checks the third bucket.
                    isCheck = (j++ == checkedAlbum? true: false);
                    Uri uri2 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    AlbumModel albumModel = new AlbumModel(albumName, 1, uri2, isCheck);
                    map.put(albumName, albumModel);
                    albumList.add(albumModel);
                }
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            // On failure the entries built so far, possibly only all-photos, are returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return albumList;
    }

    /**
     * Returns the usable images whose BUCKET_DISPLAY_NAME equals path, newest first by DATE_ADDED,
     * with the same per-row handling as getCurrent.
     */
    public List<PhotoModel> getAlbum(String path) {
        ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
        Cursor cursor = null;
        try {
            // The argument is bound as a selection parameter, so it is compared as a plain value.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,MediaStore.Images.ImageColumns.SIZE,MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{path},
                    MediaStore.Images.Media.DATE_ADDED);
            // A bucket with no rows gives an empty list.
            if (cursor == null || !cursor.moveToNext()) {
                return new ArrayList<PhotoModel>();
            }
            cursor.moveToLast();
            do {
                long imagesize =cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                if(imagesize<=0){
                    continue;
                }
                PhotoModel photoModel = new PhotoModel();
                try {
                     String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if (LocalStorageUtil.useNewDir){
                        // 使用 content:// 形式的图片地址
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        photoModel.setUri(uri);
                    }
                    photoModel.setImagePath(data);
                }catch (Exception e){
                    e.printStackTrace();
                    continue;
                }
                photoModel.setImageSize(imagesize);
                photoList.add(photoModel);
            } while (cursor.moveToPrevious());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoList;
    }
}

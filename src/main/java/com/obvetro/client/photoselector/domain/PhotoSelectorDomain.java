/*
 * Wraps AlbumController's MediaStore queries so they run through MyApplication.executeInThreadPool
 * and their results come back to a listener on the calling thread. Each method builds a Handler,
 * queues a Runnable that runs the query and sends the list as Message.obj, and handleMessage
 * passes it to the listener. Because the no-argument Handler constructor binds to the current
 * thread's Looper, these methods must be called from a thread that has one, such as the main
 * thread.
 */
package com.obvetro.client.photoselector.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obvetro.client.application.MyApplication;
import com.obvetro.client.photoselector.controller.AlbumController;
import com.obvetro.client.photoselector.model.AlbumModel;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.photoselector.ui.PhotoAlbumsActivity;
import com.obvetro.client.photoselector.ui.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorDomain {
    private AlbumController albumController;
    private Context context;
    public PhotoSelectorDomain(Context context) {
        // One AlbumController serves all three loaders.
        albumController = new AlbumController(context);
        this.context=context;

    }
    // Get the latest photo list
    public void getRecent(final PhotoSelectorActivity.OnLocalReccentListener listener) {
        // Created here, before the task is queued, so it is bound to the caller's Looper and the
        // listener runs on that thread.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((ArrayList<PhotoModel>) msg.obj);
            }
        };
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // getCurrent returns an empty list rather than null when nothing is found.
                List<PhotoModel> photoList = albumController.getCurrent();
                Message message = new Message();
                message.obj = photoList;
                handler.sendMessage(message);
            }
        });
    }

    // access album
    public void updateAlbum(final int currentAlbumIndex,final PhotoAlbumsActivity.OnLocalAlbumListener listener) {
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
            }
        };

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // currentAlbumIndex is passed through so the matching AlbumModel comes back
                // already checked.
                List<AlbumModel> albumList = albumController.getAlbums(currentAlbumIndex);
                Message message = new Message();
                message.obj = albumList;
                handler.sendMessage(message);
            }
        });
    }

    // Access to the photo list under the album
    public void getAlbum(final String path,final PhotoSelectorActivity.OnLocalReccentListener listener) {
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((ArrayList<PhotoModel>) msg.obj);
            }
        };
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                // path is matched against the album's display name by AlbumController.getAlbum.
                List<PhotoModel> latestList = albumController.getAlbum(path);
                Message message = new Message();
                message.obj = latestList;
                handler.sendMessage(message);
            }
        });

    }

}

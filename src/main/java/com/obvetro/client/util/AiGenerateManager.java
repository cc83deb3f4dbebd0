/*
 * Streams server-sent events for one server key and relays each callback to a caller-supplied
 * listener on a dedicated background looper thread. run() starts the request, and the inner
 * listener posts every callback to the handler, so the cancel flag, the stored event source and
 * the caller's listener are read and written only on that thread. cancel() drops queued callbacks
 * and then, on that same thread, detaches the listener, closes the stream and stops the thread. A
 * closed or failed stream also stops the thread after its callback is forwarded.
 */
package com.obvetro.client.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.network.OkhttpManager;
import com.obvetro.client.util.network.OkhttpParam;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class AiGenerateManager implements Runnable {

    /**
     * Doubles as the name of the background thread and as the log tag.
     */
    private static final String TAG = "AiGenerateManager";

    /**
     * Sent as the "serverkey" query parameter of the stream request.
     */
    private String serverKey;
    private HandlerThread handlerThread;

    /**
     * Receives the forwarded callbacks. cancel() sets it to null so that nothing reaches the
     * caller afterwards.
     */
    private EventSourceListener eventSourceListener;

    private Handler handler;
    /**
     * Written only inside the task that cancel() posts, and checked first in every forwarded
     * callback.
     */
    private boolean cancel;

    /**
     * Captured in onOpen so that a later cancel() can close the live stream.
     */
    private EventSource eventSource;

    public AiGenerateManager(String serverKey, EventSourceListener listener) {
        handlerThread = new HandlerThread(TAG);
        this.serverKey = serverKey;
        this.eventSourceListener = listener;
        // The thread must be started before getLooper(), which waits until the thread has created
        // its looper.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void cancel() {
        if (cancel) return;
        // Passing null removes every queued forwarded callback, so events still in the queue are
        // discarded instead of delivered.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            MLog.i(TAG, "cancel");

            eventSourceListener = null;
            cancel = true;
            if (eventSource != null) {
                eventSource.cancel();
            }
            // quitSafely lets messages already queued finish, then stops the looper. Any later
            // post returns false.
            handlerThread.quitSafely();
        });
    }

    @Override
    public void run() {
        // Network callbacks arrive on OkHttp's threads, and each one is re-posted to the handler,
        // so the caller sees them one at a time, in arrival order, on the background thread.
        OkhttpManager.INSTANCE.sseRequest(new OkhttpParam.Builder(MyApplication.getMyApplication().getString(R.string.app_api_api_host) + "/ajax/aisse.ashx?" + CommClass.urlparam)
                .appendParam("op", "getresulttextsse")
                .appendParam("serverkey", serverKey)
                .addHeader("User-Agent", "360doc android app")
                .build(), new EventSourceListener() {

            @Override
            public void onOpen(EventSource eventSource, Response response) {
                super.onOpen(eventSource, response);
                MLog.i(TAG, "onOpen");
                // post returns false once the looper has quit. Nobody would then forward events,
                // so the stream is cancelled at once.
                boolean posted = handler.post(() -> {
                    // Stored on the handler thread, where the cancel task also runs, so that task
                    // sees the value.
                    AiGenerateManager.this.eventSource = eventSource;
                    if (cancel) return;
                    if (eventSourceListener != null) {
                        eventSourceListener.onOpen(eventSource, response);
                    }
                });
                if (!posted) {
                    eventSource.cancel();
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);
                MLog.i(TAG, "onClosed");
                handler.post(() -> {
                    if (cancel) return;
                    if (eventSourceListener != null) {
                        eventSourceListener.onClosed(eventSource);
                    }
                    // The stream has ended, so the thread is stopped after the caller is told.
                    handlerThread.quitSafely();
                });
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                super.onEvent(eventSource, id, type, data);
                MLog.i(TAG, "onEvent:" + data);
                handler.post(() -> {
                    if (cancel) return;
                    if (eventSourceListener != null) {
                        eventSourceListener.onEvent(eventSource, id, type, data);
                    }
                });
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                super.onFailure(eventSource, t, response);
                MLog.i(TAG, "onFailure");
                handler.post(() -> {
                    if (cancel) return;
                    if (eventSourceListener != null) {
                        eventSourceListener.onFailure(eventSource, t, response);
                    }
                    // A failure also ends the stream, so the thread stops here just as it does on
                    // close.
                    handlerThread.quitSafely();
                });
            }
        });
    }
}

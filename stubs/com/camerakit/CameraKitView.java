// Stand-in for CameraKit: no camera is driven here; the view stays blank and opening or capturing reports an error to the error listener.
package com.camerakit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraKitView extends FrameLayout {
    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface PreviewListener {
        void onStart();

        void onStop();
    }

    public interface ErrorListener {
        void onError(CameraKitView view, CameraKitError error);
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private int flash;
    private ErrorListener errorListener;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCameraListener(CameraListener listener) {
    }

    public void setPreviewListener(PreviewListener listener) {
    }

    private void error(String message) {
        if (errorListener != null) errorListener.onError(this, new CameraKitError(message));
    }

    public void captureImage(ImageCallback callback) {
        error("no camera available");
    }

    public void onStart() {
    }

    public void onResume() {
        error("no camera available");
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

// Stand-in for CameraKit: no camera is driven here; a capture returns the image file named by the system property
// standin.camera.image (the photographed picture), and without it opening or capturing reports an error to the error listener.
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
        String image = System.getProperty("standin.camera.image");
        if (image == null || !new java.io.File(image).isFile()) {
            error("no camera available");
            return;
        }
        try {
            callback.onImage(this, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(image)));
        } catch (java.io.IOException e) {
            error(e.toString());
        }
    }

    public void onStart() {
    }

    public void onResume() {
        if (System.getProperty("standin.camera.image") == null) error("no camera available");
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}

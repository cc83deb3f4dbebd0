// Stand-in for BGAQRCode: the camera is the image file named by the system property standin.camera.image, and the
// QR code in it is decoded with ZXing; without that property starting the camera reports onScanQRCodeOpenCameraError
// and nothing is ever scanned.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public abstract class QRCodeView extends FrameLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    private static String image() {
        return System.getProperty("standin.camera.image");
    }

    public void startCamera() {
        if (image() == null && delegate != null) post(() -> delegate.onScanQRCodeOpenCameraError());
    }

    /** Looks for a QR code in the camera's image; a code found is reported once. */
    public void startSpotAndShowRect() {
        if (image() == null) return;
        post(() -> {
            try {
                byte[] photo = java.nio.file.Files.readAllBytes(new java.io.File(image()).toPath());
                Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
                if (delegate != null) delegate.onScanQRCodeSuccess(text);
            } catch (Exception e) {
                // no QR code in view: nothing is reported, as a camera that keeps looking
                System.out.println("QRCodeView stand-in: no QR code in " + image() + ": " + e);
            }
        });
    }

    public void stopCamera() {
    }

    public void onDestroy() {
        delegate = null;
    }
}

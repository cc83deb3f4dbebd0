package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvetro.client.activity.ScanResultActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Scan: the camera stand-in shows a photographed QR code; the scanner decodes it and the result page shows its text. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest extends CommerceJobs {
    @After
    public void noCamera() {
        System.clearProperty("standin.camera.image");
    }

    @Test
    public void scannedQrCodeReachesTheResultPage() throws Exception {
        String text = "QR-TEXT-20";
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File photo = new File("target/camera-qr.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("standin.camera.image", photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity mine = mine();
        AppHost.tap(mine.findViewById(R.id.iv_scan));
        Activity result = host.idle(3, true);
        assertEquals(ScanResultActivity.class, result.getClass());
        assertTrue(seen(result), seen(result).contains(text));
    }
}

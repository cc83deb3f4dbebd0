package com.obvetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvetro.client.activity.CameraActivity;
import com.obvetro.client.activity.OCRActivity;
import com.obvetro.client.activity.OCRResultActivity;
import com.obvetro.client.activity.ScanResultActivity;
import com.obvetro.client.activity.ToolsActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Media jobs, one test a job, from the launcher. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends CommerceJobs {
    @After
    public void noCamera() {
        System.clearProperty("standin.camera.image");
    }

    private static File photo(Bitmap bitmap, String name) throws Exception {
        File photo = new File("target/" + name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Scan another device's login QR code and confirm; photograph a page and read its text. */
    @Test
    public void scanToLogInAndOcr() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("https://www.docshare.example/login?doccodetype=1&docunionid=WEB-20",
                BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) qr.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        System.setProperty("standin.camera.image", photo(qr, "camera-login-qr.png").getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity mine = mine();
        AppHost.tap(mine.findViewById(R.id.iv_scan));
        Activity scanned = host.idle(3, true);
        assertEquals(ScanResultActivity.class, scanned.getClass());
        AppHost.tap(scanned.findViewById(R.id.tv_login));
        host.idle(2, true);
        assertTrue(scanned.isFinishing());
        assertEquals("confirmed", stubserver.Media.scanLoginState("WEB-20"));

        Bitmap page = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        File photo = photo(page, "camera-page.png");
        Files.write(new File("target/camera-page.txt").toPath(), "第一段 OCR-LINE-1\nOCR-LINE-2".getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.camera.image", photo.getPath());
        AppHost.tap(mine.findViewById(R.id.tv_tools));
        Activity tools = host.idle(3, true);
        assertEquals(ToolsActivity.class, tools.getClass());
        AppHost.tap(tools.findViewById(R.id.layout_ocr));
        Activity camera = host.idle(3, true);
        assertEquals(CameraActivity.class, camera.getClass());
        AppHost.tap(camera.findViewById(R.id.iv_shutter));
        Activity ocr = host.idle(3, true);
        assertEquals(OCRActivity.class, ocr.getClass());
        AppHost.tap(ocr.findViewById(R.id.tv_ocr));
        Activity result = host.idle(4, true);
        assertEquals(seen(result), OCRResultActivity.class, result.getClass());
        assertTrue(seen(result), seen(result).contains("OCR-LINE-1") && seen(result).contains("OCR-LINE-2"));
    }
}

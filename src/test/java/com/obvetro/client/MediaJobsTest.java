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
import com.obvetro.client.activity.ToolsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Media jobs: OCR of a photographed page (the scan of a QR code is ScanJobTest's). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaJobsTest extends CommerceJobs {
    @After
    public void noCamera() {
        System.clearProperty("standin.camera.image");
    }

    @Test
    public void photographedPageGoesThroughOcr() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File photo = new File("target/camera-page.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File("target/camera-page.txt").toPath(), "第一段 OCR-LINE-1\nOCR-LINE-2".getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.camera.image", photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        mine().findViewById(R.id.tv_tools).performClick();
        Activity tools = host.idle(3, true);
        assertEquals(ToolsActivity.class, tools.getClass());
        tools.findViewById(R.id.layout_ocr).performClick();
        Activity camera = host.idle(3, true);
        assertEquals(CameraActivity.class, camera.getClass());
        camera.findViewById(R.id.iv_shutter).performClick();
        Activity ocr = host.idle(3, true);
        assertEquals(OCRActivity.class, ocr.getClass());
        ocr.findViewById(R.id.tv_ocr).performClick();
        Activity result = host.idle(4, true);
        assertEquals(seen(result), OCRResultActivity.class, result.getClass());
        assertTrue(seen(result), seen(result).contains("OCR-LINE-1") && seen(result).contains("OCR-LINE-2"));
    }
}

// Stand-in for the Baidu OCR SDK, a cloud service not reachable here: it "recognises" the photographed picture (the
// image named by the system property standin.camera.image) by answering with the text given beside it, in a file of
// the same name ending in .txt (one line a paragraph). Without such a text sign-in and recognition report an OCRError.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class OCR {
    public static final int SERVICE_UNAVAILABLE = 283504;
    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    /** The text given beside the photographed picture, or null. */
    private static File text() {
        String image = System.getProperty("standin.camera.image");
        if (image == null) return null;
        int dot = image.lastIndexOf('.');
        File f = new File((dot > image.lastIndexOf(File.separatorChar) ? image.substring(0, dot) : image) + ".txt");
        return f.isFile() ? f : null;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        if (text() != null) listener.onResult(new AccessToken());
        else listener.onError(new OCRError(SERVICE_UNAVAILABLE, "OCR service is not available"));
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        File text = text();
        if (text == null || params.getImageFile() == null || !params.getImageFile().isFile()) {
            listener.onError(new OCRError(SERVICE_UNAVAILABLE, "OCR service is not available"));
            return;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(text.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            listener.onError(new OCRError(SERVICE_UNAVAILABLE, e.toString()));
            return;
        }
        listener.onResult(new GeneralResult(lines));
    }
}

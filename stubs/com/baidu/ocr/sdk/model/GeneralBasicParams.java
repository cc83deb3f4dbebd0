// Stand-in for the Baidu OCR SDK: the image and options of a recognition request.
package com.baidu.ocr.sdk.model;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GeneralBasicParams {
    private final Map<String, String> stringParams = new HashMap<>();
    private boolean detectDirection;
    private File imageFile;

    public boolean isDetectDirection() {
        return detectDirection;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }
}

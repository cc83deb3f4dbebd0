// Stand-in for the e-book engine: reads an image's bytes.
package org.geometerplus.zlibrary.core.image;

public class ZLImageManager {
    private static final ZLImageManager ourInstance = new ZLImageManager();

    public static ZLImageManager Instance() {
        return ourInstance;
    }

    public byte[] getImageData(ZLImage image) {
        return image.getData();
    }
}

package com.obvetro.client.photoselector.model;

import android.net.Uri;
import android.widget.TextView;
import com.obvetro.client.application.MyApplication;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

public class PhotoModel implements Serializable {
    private String bigImageUrl;
    private String imagePath;
    private String imagePathQ;
    private long imageSize;
    private int selectedIndex;
    private int type;
    private transient Uri uri;
    private boolean checked;
    private int height;
    private int width;
    private String original;
    private transient WeakReference<TextView> textViewWeakReference;

    public String getBigImageUrl() { return bigImageUrl; }
    public void setBigImageUrl(String bigImageUrl) { this.bigImageUrl = bigImageUrl; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImagePathQ() { return imagePathQ; }
    public void setImagePathQ(String imagePathQ) { this.imagePathQ = imagePathQ; }
    public long getImageSize() { return imageSize; }
    public void setImageSize(long imageSize) { this.imageSize = imageSize; }
    public int getSelectedIndex() { return selectedIndex; }
    public void setSelectedIndex(int selectedIndex) { this.selectedIndex = selectedIndex; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getOriginal() { return original; }
    public void setOriginal(String original) { this.original = original; }
    public void setTextViewWeakReference(WeakReference<TextView> textViewWeakReference) { this.textViewWeakReference = textViewWeakReference; }

    public void updateIndex(int index) {
        selectedIndex = index;
        TextView textView = textViewWeakReference == null ? null : textViewWeakReference.get();
        if (textView != null && textView.getTag() == this && checked && textView.length() > 0) {
            textView.setText(Integer.toString(index + 1));
        }
    }

    public String loadRealPath() {
        if (imagePathQ != null && imagePathQ.length() > 0) {
            return imagePathQ;
        }
        if (uri == null || imagePath != null && new File(imagePath).canRead()) {
            return imagePath;
        }
        File file = new File(MyApplication.getMyApplication().getCacheDir(), "photo_" + uri.getLastPathSegment() + ".jpg");
        try (InputStream in = MyApplication.getMyApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return imagePath;
        }
    }
}

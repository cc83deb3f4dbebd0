package com.obvetro.client.model;

import android.net.Uri;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoSystemModel implements Serializable {
    public String id;
    public int size;
    public String title;
    public long date;
    public transient Uri uri;
    public String outPath;
    public int outWidth;
    public int outHeight;
    public int durationInt;
    public int isCompress;
    public String rotation;
    public String aliVideoId;
    public ArrayList<String> coverList = new ArrayList<>();
}

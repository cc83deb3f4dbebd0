package com.obvetro.client.model;

import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ImgContent implements Serializable {
    private String bigImageUrl;
    private transient Callback.Cancelable cancelable;
    private EssayImageModel essayImageModel;
    private String imgpath;
    private String original;
    private int progress;
    private String size;
    private int uploadStatus;
    private double process;
    private boolean uploadFailed;
    private String id;

    public ImgContent() {
    }

    public String getBigImageUrl() { return bigImageUrl; }
    public void setBigImageUrl(String bigImageUrl) { this.bigImageUrl = bigImageUrl; }
    public Callback.Cancelable getCancelable() { return cancelable; }
    public void setCancelable(Callback.Cancelable cancelable) { this.cancelable = cancelable; }
    public EssayImageModel getEssayImageModel() { return essayImageModel; }
    public void setEssayImageModel(EssayImageModel essayImageModel) { this.essayImageModel = essayImageModel; }
    public String getImgpath() { return imgpath; }
    public void setImgpath(String imgpath) { this.imgpath = imgpath; }
    public String getOriginal() { return original; }
    public void setOriginal(String original) { this.original = original; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public int getUploadStatus() { return uploadStatus; }
    public void setUploadStatus(int uploadStatus) { this.uploadStatus = uploadStatus; }
    public double getProcess() { return process; }
    public void setProcess(double process) { this.process = process; }
    public boolean isUploadFailed() { return uploadFailed; }
    public void setUploadFailed(boolean uploadFailed) { this.uploadFailed = uploadFailed; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public ImgContent(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        if (object.getInt("status") != 1) {
            throw new JSONException(json);
        }
        id = object.getString("id");
        imgpath = object.getString("imgpath");
    }
}

package com.obvetro.client.model;

public class ArticleUtilModel {
    private String adID;
    private Object adModel;
    private int adType;
    private Object object;
    private String tip;
    private int type;
    private boolean canLoad;
    private boolean loaded;
    private boolean requested;

    public String getAdID() { return adID; }
    public void setAdID(String adID) { this.adID = adID; }
    public Object getAdModel() { return adModel; }
    public void setAdModel(Object adModel) { this.adModel = adModel; }
    public int getAdType() { return adType; }
    public void setAdType(int adType) { this.adType = adType; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isCanLoad() { return canLoad; }
    public void setCanLoad(boolean canLoad) { this.canLoad = canLoad; }
    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }
    public boolean isRequested() { return requested; }
    public void setRequested(boolean requested) { this.requested = requested; }

    public void setResultAd(Object ad) {
        object = ad;
    }
}

package com.obvetro.client.util.ttad;

/**
 * Base of list rows that can hold an ad: isAd marks an ad row, adID names its ad slot, adModel holds
 * the loaded ad view or object, requested/load track its one request per row
 * (loaded is the same flag under the name some rows use).
 */
public class AdInListModel {
    private int isAd;
    private String adID;
    private Object adModel;
    private boolean requested;
    private boolean load;

    public int getIsAd() {
        return isAd;
    }

    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public Object getAdModel() {
        return adModel;
    }

    public void setAdModel(Object adModel) {
        this.adModel = adModel;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public boolean isLoaded() {
        return load;
    }

    public void setLoaded(boolean loaded) {
        this.load = loaded;
    }
}

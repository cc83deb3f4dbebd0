package model;

import java.io.Serializable;

public class AdCampaign implements Serializable {
    public String id;
    public String url;
    public String title;
    public int adStyle;
    public int style;
    public int price;
    public float winPrice;
    public String winId;
    public int shakeSensitivity;
    public Media image;
    public Media video;
    public ReportInfo em;

    public static class Media implements Serializable {
        public String url;
    }

    @Override
    public String toString() {
        return "AdCampaign{id='" + id + "', style=" + style + ", adStyle=" + adStyle + ", price=" + price
                + ", winPrice=" + winPrice + ", winId='" + winId + "'}";
    }
}

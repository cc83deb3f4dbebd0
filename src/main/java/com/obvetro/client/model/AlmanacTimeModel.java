package com.obvetro.client.model;

public class AlmanacTimeModel {
    public String yi;
    public String ji;
    public String xiongji;
    public String fushen;
    public String xishen;
    public String caishen;
    public String timespan;
    public String chongsha;
    public boolean selected;
    private String gz;

    public String getGz() { return gz; }
    public void setGz(String gz) { this.gz = gz; }

    public boolean isSelected() {
        return selected;
    }
}

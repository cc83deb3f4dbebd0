package com.obvetro.client.model;

import java.io.Serializable;

public class ReadReportModel implements Serializable {
    private String imagepath;
    private String year;
    private String url;

    public String getImagepath() { return imagepath; }
    public void setImagepath(String imagepath) { this.imagepath = imagepath; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}

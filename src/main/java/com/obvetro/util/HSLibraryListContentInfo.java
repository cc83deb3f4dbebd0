/*
 * Holds one row for HSLibraryListAdapter: title and name text, a raw creation time that the
 * adapter reformats, an aid shown as text, a read flag where 1 selects read colors, and a
 * night-mode string parsed as an integer with 0 meaning day. Only the read flag and night mode
 * change after construction.
 */
package com.obvetro.util;

public class HSLibraryListContentInfo {

    private String SCUNN;
    private String tit;
    private String isNightMode;
    private String ctime;
    private int aid;
    private int isread;

    public HSLibraryListContentInfo(String tit, String scunn, String ctime,
                                    int aid, int isread, String isNightMode) {
        this.tit = tit;
        this.SCUNN = scunn;
        this.ctime = ctime;
        this.aid = aid;
        this.isread = isread;
        this.isNightMode = isNightMode;
    }

    public String getTit() {
        return tit;
    }

    public String getSCUNN() {
        return SCUNN;
    }

    public String getCTime() {
        return ctime;
    }

    public int getAid() {
        return aid;
    }

    public String getIsNightMode() {
        return isNightMode;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setIsNightMode(String isNightMode) {

        this.isNightMode = isNightMode;
    }
}

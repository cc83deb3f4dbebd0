/*
 * Holds one offline class entry: id, name, article count and night-mode flag, all kept as strings.
 * Only the article count and the night-mode flag can change after construction.
 */
package com.obvetro.util;

public class OffLineClassContentInfo
{

    private String cid;
    private String cname;
    private String artnum;
    private String isNightMode;

    public OffLineClassContentInfo(String cid, String cname, String artnum, String isNightMode)
    {
        this.cid = cid;
        this.cname = cname;
        this.artnum = artnum;
        this.isNightMode = isNightMode;
    }

    public String getCid()
    {
        return cid;
    }

    public String getCname()
    {
        return cname;
    }

    public String getArtnum()
    {
        return artnum;
    }

    public String getIsNightMode() {
        return isNightMode;
    }

    public void setArtnum(String artnum) {
        this.artnum = artnum;
    }

    public void setIsNightMode(String isNightMode) {
        this.isNightMode = isNightMode;
    }
}

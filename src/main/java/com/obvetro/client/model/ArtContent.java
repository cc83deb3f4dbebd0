/*
 * Data holder for an article reference: image, id, title, three old* id strings, a repeat type and
 * an article type. The old* strings start as empty strings, so their getters return "" rather than
 * null until set. repeattype starts at 1 and arttype at -1.
 */
package com.obvetro.client.model;

public class ArtContent {

    /**
     * artimg, artid and arttitle have no initial value, so they are null until set.
     */
    private String artimg;
    private String artid;
    private String arttitle;
    /**
     * A setter called with null replaces the "" default with null.
     */
    private String oldgroupid = "";
    private String oldtaskid = "";
    private String olduserid = "";
    private int repeattype = 1;
    private int arttype = -1;

    public int getArttype() {
        return arttype;
    }

    public void setArttype(int arttype) {
        this.arttype = arttype;
    }

    public String getArtimg() {
        return artimg;
    }

    public void setArtimg(String artimg) {
        this.artimg = artimg;
    }

    public void setArtid(String artid){
        this.artid = artid;
    }
    public String getArtid(){
        return artid;
    }
    public void setArttitle(String arttitle){
        this.arttitle = arttitle;
    }
    public String getArttitle(){
        return arttitle;
    }

    public String getOldgroupid() {
        return oldgroupid;
    }

    public void setOldgroupid(String oldgroupid) {
        this.oldgroupid = oldgroupid;
    }

    public String getOldtaskid() {
        return oldtaskid;
    }

    public void setOldtaskid(String oldtaskid) {
        this.oldtaskid = oldtaskid;
    }

    public String getOlduserid() {
        return olduserid;
    }

    public void setOlduserid(String olduserid) {
        this.olduserid = olduserid;
    }

    public int getRepeattype() {
        return repeattype;
    }

    public void setRepeattype(int repeattype) {
        this.repeattype = repeattype;
    }
}

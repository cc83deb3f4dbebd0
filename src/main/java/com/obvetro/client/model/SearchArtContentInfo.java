/*
 * Holds one article entry for display: title, a name, a numeric id, an image URL and a night-mode
 * flag, plus optional counters, dates and ownership strings that can be filled in later through
 * setters. Callers build it with one of two constructors and then read or adjust it through
 * getters and setters; nothing is computed.
 */
package com.obvetro.client.model;

public class SearchArtContentInfo {

    private String tit ;
    private String snname ;
    /**
     * id and snname have no setters, so both are fixed once a constructor has run.
     */
    private int id ;
    private String imageUrl ;
    /**
     * strSaverName, strSource and strResaveUserID start as empty strings, so their getters return
     * "" rather than null until a setter stores another value.
     */
    private String strSaverName = "";
    private String strOriginal ;
    private String strPermission ;
    private String strReadNum ;
    private String strResaveNum ;
    private String strSource = "";
    private String strSaveDate ;
    private String strResaveUserID = "";
    /**
     * Both constructors assign this from their argument, so the "0" default never survives
     * construction.
     */
    private String isNightMode = "0";
    /**
     * -1 marks the type as unset; only the longer constructor or setArtType changes it.
     */
    private int artType = -1;


    /**
     * Leaves the read and resave counts, original, permission and save date null and artType at
     * -1.
     */
    public SearchArtContentInfo(String tit,String snname,int id,String imageUrl,String isNightMode){
        this.tit = tit ;
        this.snname = snname ;
        this.id = id ;
        this.imageUrl = imageUrl ;
        this.isNightMode = isNightMode;
    }

    public String getStrSaverName() {
        return strSaverName;
    }

    public void setStrSaverName(String strSaverName) {
        this.strSaverName = strSaverName;
    }

    public String getOriginal() {
        return strOriginal;
    }

    public String getStrResaveUserID() {
        return strResaveUserID;
    }

    public void setStrResaveUserID(String strResaveUserID) {
        this.strResaveUserID = strResaveUserID;
    }

    public void setOriginal(String strOriginal) {
        this.strOriginal = strOriginal;
    }

    /**
     * Runs the five-argument constructor first, then adds the read count, the resave count and the
     * type; the parameters take the type before the two counts, unlike the field order.
     */
    public SearchArtContentInfo(String _tit,String _snName,int _id,String _imageUrl,String _isNightMode,int _artType,String _readNum,String _resaveNum){
        this(_tit,_snName,_id,_imageUrl,_isNightMode);
        this.strReadNum = _readNum;
        this.strResaveNum = _resaveNum;
        this.artType = _artType;
    }

    public String getPermission() {
        return strPermission;
    }

    public void setPermission(String strPermission) {
        this.strPermission = strPermission;
    }

    public String getSource() {
        return strSource;
    }

    public void setSource(String strSource) {
        this.strSource = strSource;
    }

    public String getReadNum() {
        return strReadNum;
    }

    public void setReadNum(String strReadNum) {
        this.strReadNum = strReadNum;
    }

    public String getResaveNum() {
        return strResaveNum;
    }

    public void setResaveNum(String strResaveNum) {
        this.strResaveNum = strResaveNum;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url){
        this.imageUrl = url;
    }

    public String getTit() {
        return tit;
    }


    public String getSNName() {
        return snname;
    }


    public int getID() {
        return id;
    }

    public String getIsNightMode() {
        return isNightMode;
    }

    public void setIsNightMode(String isNightMode) {
        this.isNightMode = isNightMode;
    }

    public void setTit(String tit){
        this.tit = tit;
    }

    public void setSaveDate(String Savedate){
        this.strSaveDate = Savedate;
    }

    public String getSaveDate() {
        return strSaveDate;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }

}

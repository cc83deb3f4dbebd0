/*
 * Serializable value object for one almanac day with no logic: int fields code, jx and gz, a Date
 * and its separate text form, many String fields, and two string lists. Each setter stores its
 * argument as given and each getter returns the field. Unlike the Uri.decode setters in the other
 * models here, nothing is decoded or checked.
 */
package com.obvetro.client.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes it, and instances serialized before then no longer
 * deserialize.
 */
public class AlmanacModel  implements Serializable {
   /**
    * Int fields default to 0 and object fields to null until their setter runs.
    */
   private int code;
   /**
    * setDate keeps the caller's Date object itself, so changing that object later changes this
    * model too.
    */
   private Date date;
   /**
    * Nothing derives dateText from date or the other way round; callers must keep them in step.
    */
   private String dateText;
   private int jx;
   private int gz;
   private String ji;
   private String yi;
   private String fetus;
   private String favonian;
   private String terrible;
   private String wuxing;
   private String pengzutian;
   private String pengzudi;
   private String chongsha;
   private String fushen;
   private String xishen;
   private String caishen;
   private String yanggui;
   private String yingui;
   private String zhishen;
   private String jianchu;
   private String xingxiu;
   private String dayGz;
   private String chongshadetail;
   /**
    * Nothing in the class ties the length of shichenList to shichenxiongjiList; any pairing by
    * index is up to the caller.
    */
   private List<String> shichenList;
   private List<String> shichenxiongjiList;

    public String getXingxiu() {
        return xingxiu;
    }

    public void setXingxiu(String xingxiu) {
        this.xingxiu = xingxiu;
    }

    public String getChongshadetail() {
        return chongshadetail;
    }

    public void setChongshadetail(String chongshadetail) {
        this.chongshadetail = chongshadetail;
    }

    public List<String> getShichenList() {
        return shichenList;
    }


    /**
     * Stores the list reference, not a copy, so later edits by the caller show up through
     * getShichenList.
     */
    public void setShichenList(List<String> shichenList) {
        this.shichenList = shichenList;
    }

    public List<String> getShichenxiongjiList() {
        return shichenxiongjiList;
    }

    /**
     * Same as setShichenList: the stored list is the caller's own object.
     */
    public void setShichenxiongjiList(List<String> shichenxiongjiList) {
        this.shichenxiongjiList = shichenxiongjiList;
    }

    public String getDayGz() {
        return dayGz;
    }

    public void setDayGz(String dayGz) {
        this.dayGz = dayGz;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public int getJx() {
        return jx;
    }

    public void setJx(int jx) {
        this.jx = jx;
    }

    public int getGz() {
        return gz;
    }

    public void setGz(int gz) {
        this.gz = gz;
    }

    public String getJi() {
        return ji;
    }

    public void setJi(String ji) {
        this.ji = ji;
    }

    public String getYi() {
        return yi;
    }

    public void setYi(String yi) {
        this.yi = yi;
    }

    public String getFetus() {
        return fetus;
    }

    public void setFetus(String fetus) {
        this.fetus = fetus;
    }

    public String getFavonian() {
        return favonian;
    }

    public void setFavonian(String favonian) {
        this.favonian = favonian;
    }

    public String getTerrible() {
        return terrible;
    }

    public void setTerrible(String terrible) {
        this.terrible = terrible;
    }

    public String getWuxing() {
        return wuxing;
    }

    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }

    public String getPengzutian() {
        return pengzutian;
    }

    public void setPengzutian(String pengzutian) {
        this.pengzutian = pengzutian;
    }

    public String getPengzudi() {
        return pengzudi;
    }

    public void setPengzudi(String pengzudi) {
        this.pengzudi = pengzudi;
    }

    public String getChongsha() {
        return chongsha;
    }

    public void setChongsha(String chongsha) {
        this.chongsha = chongsha;
    }

    public String getFushen() {
        return fushen;
    }

    public void setFushen(String fushen) {
        this.fushen = fushen;
    }

    public String getXishen() {
        return xishen;
    }

    public void setXishen(String xishen) {
        this.xishen = xishen;
    }

    public String getCaishen() {
        return caishen;
    }

    public void setCaishen(String caishen) {
        this.caishen = caishen;
    }

    public String getYanggui() {
        return yanggui;
    }

    public void setYanggui(String yanggui) {
        this.yanggui = yanggui;
    }

    public String getYingui() {
        return yingui;
    }

    public void setYingui(String yingui) {
        this.yingui = yingui;
    }

    public String getZhishen() {
        return zhishen;
    }

    public void setZhishen(String zhishen) {
        this.zhishen = zhishen;
    }

    public String getJianchu() {
        return jianchu;
    }

    public void setJianchu(String jianchu) {
        this.jianchu = jianchu;
    }
}

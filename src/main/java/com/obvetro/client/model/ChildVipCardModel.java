/*
 * Bean for one VIP card offer: ID, type, name, bonus score, regular PC and iOS prices, display,
 * saving and monthly-average figures, continuous-card flags, a hot label, and a preferential block
 * with its own mode, type, title, discount and prices. The two text setters URL-decode their input
 * before storing it. getFinalPrice uses the ispreferential flag to choose between the regular and
 * the preferential PC price.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.CommClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Suppresses every compiler warning for the class.
 */
@SuppressWarnings("all")
public class ChildVipCardModel {

    /**
     * Flags are ints; only ispreferential is interpreted in this class, and only the value 1
     * counts as set.
     */
    private int iscontinuouscard;
    private int ispurchasedcontinuouscard;
    private float pcfirstbuyprice;
    private int ishot;
    private String hottext;
    private float displaypcprice;
    private float economizationpcprice;
    private float averagemonthlypcprice;
    private String cardid;
    private int cardtype;
    private String cardname;
    private int givescoreamount;
    /**
     * Prices are floats, so amounts such as 0.1 are held approximately; no rounding is done here.
     */
    private float pcprice;
    private float iosprice;
    private int ispreferential;
    private int preferentialmode;
    private int preferentialtype;
    private String preferentialtitle;
    /**
     * Stored only; no price in this class is derived from it.
     */
    private float preferentialdiscount;
    private float preferentialpcprice;
    private float preferentialiosprice;

    public int getIscontinuouscard() {
        return iscontinuouscard;
    }

    public void setIscontinuouscard(int iscontinuouscard) {
        this.iscontinuouscard = iscontinuouscard;
    }

    public int getIspurchasedcontinuouscard() {
        return ispurchasedcontinuouscard;
    }

    public void setIspurchasedcontinuouscard(int ispurchasedcontinuouscard) {
        this.ispurchasedcontinuouscard = ispurchasedcontinuouscard;
    }

    public float getPcfirstbuyprice() {
        return pcfirstbuyprice;
    }

    public void setPcfirstbuyprice(float pcfirstbuyprice) {
        this.pcfirstbuyprice = pcfirstbuyprice;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public String getHottext() {
        return hottext;
    }

    public void setHottext(String hottext) {
        this.hottext = hottext;
    }

    public float getDisplaypcprice() {
        return displaypcprice;
    }

    public void setDisplaypcprice(float displaypcprice) {
        this.displaypcprice = displaypcprice;
    }

    public float getEconomizationpcprice() {
        return economizationpcprice;
    }

    public void setEconomizationpcprice(float economizationpcprice) {
        this.economizationpcprice = economizationpcprice;
    }

    public float getAveragemonthlypcprice() {
        return averagemonthlypcprice;
    }

    public void setAveragemonthlypcprice(float averagemonthlypcprice) {
        this.averagemonthlypcprice = averagemonthlypcprice;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public int getCardtype() {
        return cardtype;
    }

    public void setCardtype(int cardtype) {
        this.cardtype = cardtype;
    }

    public String getCardname() {
        return cardname;
    }

    public void setCardname(String cardname) {
        // Decodes with URLDecoder using CommClass.DEFAULT_CODE: percent escapes become characters
        // and '+' becomes a space, so "Gold%20Card+A" is stored as "Gold Card A".
        try {
            this.cardname = URLDecoder.decode(cardname, CommClass.DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public int getGivescoreamount() {
        return givescoreamount;
    }

    public void setGivescoreamount(int givescoreamount) {
        this.givescoreamount = givescoreamount;
    }

    public float getPcprice() {
        return pcprice;
    }

    public void setPcprice(float pcprice) {
        this.pcprice = pcprice;
    }

    public float getIosprice() {
        return iosprice;
    }

    public void setIosprice(float iosprice) {
        this.iosprice = iosprice;
    }

    public int getIspreferential() {
        return ispreferential;
    }

    public void setIspreferential(int ispreferential) {
        this.ispreferential = ispreferential;
    }

    public int getPreferentialmode() {
        return preferentialmode;
    }

    public void setPreferentialmode(int preferentialmode) {
        this.preferentialmode = preferentialmode;
    }

    public int getPreferentialtype() {
        return preferentialtype;
    }

    public void setPreferentialtype(int preferentialtype) {
        this.preferentialtype = preferentialtype;
    }

    public String getPreferentialtitle() {
        return preferentialtitle;
    }

    public void setPreferentialtitle(String preferentialtitle) {
        // Decodes the same way as setCardname, so "50%25+off" is stored as "50% off".
        try {
            this.preferentialtitle = URLDecoder.decode(preferentialtitle, CommClass.DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public float getPreferentialdiscount() {
        return preferentialdiscount;
    }

    public void setPreferentialdiscount(float preferentialdiscount) {
        this.preferentialdiscount = preferentialdiscount;
    }

    public float getPreferentialpcprice() {
        return preferentialpcprice;
    }

    public void setPreferentialpcprice(float preferentialpcprice) {
        this.preferentialpcprice = preferentialpcprice;
    }

    public float getPreferentialiosprice() {
        return preferentialiosprice;
    }

    public void setPreferentialiosprice(float preferentialiosprice) {
        this.preferentialiosprice = preferentialiosprice;
    }

    /**
     * Price to charge on PC: preferentialpcprice when ispreferential is exactly 1, otherwise
     * pcprice. Example: ispreferential 1, pcprice 30, preferentialpcprice 25 gives 25, while
     * ispreferential 0 or 2 gives 30. The iOS prices and preferentialdiscount are not consulted.
     */
    public float getFinalPrice() {
        // Any value other than 1, including the default 0, falls through to the regular price.
        if (this.ispreferential == 1) {
            return this.preferentialpcprice;
        }
        return this.pcprice;
    }
}

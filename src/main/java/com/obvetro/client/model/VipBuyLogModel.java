/*
 * Holds one VIP purchase record: item id, title, purchase time, type and amount paid. The title is
 * decoded with java.net.URLDecoder using CommClass.DEFAULT_CODE as the charset, the amount with
 * Uri.decode, and every other field is stored raw.
 */
package com.obvetro.client.model;

import android.net.Uri;

import com.obvetro.client.util.CommClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VipBuyLogModel {
    //itemid string 购买的商品id，对应VipItem表的主键id
    private String itemid;
    //title string 所购买的标题
    private String title;
    //purchasedtime long 购买时间，时间戳
    private long   purchasedtime;
    //purchasedtype int 购买的类型，0月1季2年
    private int purchasedtype;

    //amount string 用户支付的金额（实付），单位：元
    private String amount;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * URLDecoder also turns "+" into a space, so "VIP+Year" is stored as "VIP Year".
     */
    public void setTitle(String title) {
        try {
            this.title = URLDecoder.decode(title, CommClass.DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            // If the charset is not supported, title keeps its previous value, or null on a fresh
            // instance, and only the stack trace is printed.
            e.printStackTrace();
        }
    }

    public long getPurchasedtime() {
        return purchasedtime;
    }

    public void setPurchasedtime(long purchasedtime) {
        this.purchasedtime = purchasedtime;
    }

    public int getPurchasedtype() {
        return purchasedtype;
    }

    public void setPurchasedtype(int purchasedtype) {
        this.purchasedtype = purchasedtype;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        // Decoded with Uri.decode instead of URLDecoder, so no UnsupportedEncodingException needs
        // handling here.
        this.amount = Uri.decode(amount);
    }
}

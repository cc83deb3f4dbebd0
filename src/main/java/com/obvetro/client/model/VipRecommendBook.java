/*
 * Holds one product shown alongside a VIP offer: id, type, name, author and photo. The name and
 * author setters URL-decode their input with CommClass.DEFAULT_CODE, so those getters return
 * decoded text, while the photo is stored as given.
 */
package com.obvetro.client.model;

import com.obvetro.client.util.CommClass;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Vip 对应阅币商品
 */

public class VipRecommendBook {
    private long productid;
    private int producttype;
    private String productname;
    private String productauthor;
    private String productphoto;

    public long getProductid() {
        return productid;
    }

    public void setProductid(long productid) {
        this.productid = productid;
    }

    public int getProducttype() {
        return producttype;
    }

    public void setProducttype(int producttype) {
        this.producttype = producttype;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        try {
            // URLDecoder turns "%XX" escapes into characters and '+' into a space, so "a+b" is
            // stored as "a b". If the encoding is unsupported, the stack trace is printed and the
            // field keeps its previous value.
            this.productname = URLDecoder.decode(productname, CommClass.DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getProductauthor() {
        return productauthor;
    }

    public void setProductauthor(String productauthor) {
        try {
            this.productauthor = URLDecoder.decode(productauthor, CommClass.DEFAULT_CODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String getProductPhoto() {
        return productphoto;
    }

    /**
     * Unlike name and author, this value is not decoded.
     */
    public void setProductphoto(String productphoto) {
        this.productphoto = productphoto;
    }
}

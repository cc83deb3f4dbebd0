/*
 * Holds a channel code with optional article and book IDs as a Serializable value; both
 * constructors turn null arguments into empty strings, so a fresh instance has no null fields.
 */
package com.obvetro.client.model;

import java.io.Serializable;

public class ChannelInfoModel implements Serializable {

    public String channelCode;    //频道编码
    public String articleID;      //文章ID
    public String bookID;         //本ID

    public ChannelInfoModel(final String channelCode, final String articleID, final String bookID) {
        this.channelCode = channelCode == null ? "" : channelCode;
        this.articleID = articleID == null ? "" : articleID;
        this.bookID = bookID == null ? "" : bookID;
    }

    /**
     * Channel-only form: articleID and bookID both become "".
     */
    public ChannelInfoModel(final String channelCode) {
        this(channelCode, null, null);
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so an empty field prints as ''.
        return "ChannelInfoModel{" +
                "channelCode='" + channelCode + '\'' +
                ", articleID='" + articleID + '\'' +
                ", bookID='" + bookID + '\'' +
                '}';
    }
}

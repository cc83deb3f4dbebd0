/*
 * Holds a share title, share text and share URL, an introduction text and a list of ReadCardModel.
 * The share title, share text and introduction are passed through Uri.decode when set, while the
 * URL and the list are stored as given.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.List;

public class ReadCardIntroduceModel {

    private String shareTitle;          // 分享的标题
    // APP内分享使用
    private String shareText;           // 分享的文本
    private String shareURL;           // 分享的URL
    private String introduceText;       // 阅读计划介绍
    private List<ReadCardModel> readCardList;// 阅读卡组列表


    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = Uri.decode(shareTitle);
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        // Only this setter maps null to the empty string before decoding, so getShareText does not
        // return null once it has been set. setShareTitle and setIntroduceText pass their input
        // straight to Uri.decode.
        this.shareText = shareText == null ? "":Uri.decode(shareText);

    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL ;
    }

    public String getIntroduceText() {
        return introduceText;
    }

    public void setIntroduceText(String introduceText) {

        this.introduceText = Uri.decode(introduceText);
    }

    public List<ReadCardModel> getReadCardList() {
        return readCardList;
    }

    public void setReadCardList(List<ReadCardModel> readCardList) {
        this.readCardList = readCardList;
    }
}

/*
 * Holds the details of one read card as a mutable bean: id and name, image, start and end time,
 * several prices, book count and amount, share text, title and URL, rules, introduction text and
 * images, several int flags and a selection state. The setters for cardName, shareTitle,
 * shareText, appGraphicIntroduction and ruleIllustration run their input through Uri.decode, so
 * "a%20b" is stored as "a b"; every other setter stores its value unchanged. Nothing in the class
 * computes one field from another, so each value, including gradienpcprice and gradieniosprice,
 * reads back exactly as it was set.
 */
package com.obvetro.client.model;

import android.net.Uri;

import java.util.List;

/**
 * Built with the implicit no-arg constructor, so every field starts at 0, null or false. The
 * IMAGE_RATIO constant uses float division because of the f suffix: 65/32f gives 2.03125, where
 * 65/32 would give the integer 2.
 */
public class ReadCardModel {

    /**
     * 阅读卡组详情
     */
    public static final float IMAGE_RATIO =65/32f;

    /**
     * This int flag, like isLimit, onSale, isPurchased, isWholeStationCard, givetype and
     * isgradienprice, defaults to 0, and its setter stores whatever int is passed.
     */
    private int isDisplayFirstPurchased;
    private String imagePath;                  // 图标
    private long startTime;                    // 开始时间
    private long endTime;                      // 结束时间
    private double averagePcPricePerMonth;// 每月平均的PC价格
    private String cardName;
    private double bookAmount;
    private int cardType;
    private int bookCount;
    private double pcPrice;         // 价格
    private double limitPcPrice;    // 限免阅读卡组的限免价格
    private int overPlusDays;               // 限免阅读卡组的剩余天数
    private String shareText;               // APP分享的文本
    private long purchasedTime;             // 被赠送更新时间（我的阅读计划）
    /**
     * 重要
     * isWholeStationCard的值有很多注意防御
     */
    private int isWholeStationCard;
    private int isLimit;
    private int onSale;
    private int isPurchased;
    private int cardID;
    private double giveAmount;
    /**
     * The only boolean field. It starts false, is changed only through setSelected, and is read
     * through isSelected rather than a get-prefixed method.
     */
    private boolean selected;
    private long itemID;
    private String shareTitle;
    /**
     * 是否需要赠送
     * 注意防御性编程
     * 1 需要赠送
     * 0 不需要赠送
     */
    private int givetype;
    private String appGraphicIntroduction;
    private List<EssayImageContentModel> appGraphicIntroductionImg;                       // 阅读计划介绍
    private String shareURL;           // 分享的URL
    private String ruleIllustration;// 阅读计划规则


    private int isgradienprice;       //是否为梯度卡        1为是梯度卡    0为非梯度卡
    private double gradienpcprice;     //计算直接从网站读取，
    private double gradieniosprice;   //计算使用


public int getIsDisplayFirstPurchased() {
        return isDisplayFirstPurchased;
}
    public void setIsDisplayFirstPurchased(int isDisplayFirstPurchased) {
        this.isDisplayFirstPurchased = isDisplayFirstPurchased;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public long getPurchasedTime() {
        return purchasedTime;
    }

    public void setPurchasedTime(long purchasedTime) {
        this.purchasedTime = purchasedTime;
    }

    /**
     * Declared here among the accessors instead of with the other fields; it defaults to 0.0 until
     * setOrderMoney is called.
     */
    private double orderMoney;
    public double getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(double orderMoney) {
        this.orderMoney = orderMoney;
    }


    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = Uri.decode(shareTitle);
    }

    public int getIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(int isPurchased) {
        this.isPurchased = isPurchased;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public double getGiveAmount() {
        return giveAmount;
    }

    public void setGiveAmount(double giveAmount) {
        this.giveAmount = giveAmount;
    }


    public String getAppGraphicIntroduction() {
        return appGraphicIntroduction;
    }

    public void setAppGraphicIntroduction(String appGraphicIntroduction) {
        this.appGraphicIntroduction = Uri.decode(appGraphicIntroduction);
    }

    public List<EssayImageContentModel> getAppGraphicIntroductionImg() {
        return appGraphicIntroductionImg;
    }

    public void setAppGraphicIntroductionImg(List<EssayImageContentModel> appGraphicIntroductionImg) {
        // Keeps the caller's list object, not a copy, so later changes to that list are visible
        // through the getter; it stays null until set.
        this.appGraphicIntroductionImg = appGraphicIntroductionImg;
    }

    public String getRuleIllustration() {
        return ruleIllustration;
    }

    public void setRuleIllustration(String ruleIllustration) {
        this.ruleIllustration = Uri.decode(ruleIllustration) ;
    }

    public int getOnSale() {
        return onSale;
    }

    public void setOnSale(int onSale) {
        this.onSale = onSale;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        // Stored raw, unlike shareText and shareTitle, so any percent escapes in the URL are kept
        // intact.
        this.shareURL = shareURL;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = Uri.decode(shareText);
    }


    public double getAveragePcPricePerMonth() {
        return averagePcPricePerMonth;
    }

    public void setAveragePcPricePerMonth(double averagePcPricePerMonth) {
        this.averagePcPricePerMonth = averagePcPricePerMonth;
    }

    public int getCardID() {
        return cardID;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }


    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName =  Uri.decode(cardName);
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public double getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(double bookAmount) {
        this.bookAmount = bookAmount;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getIsWholeStationCard() {
        return isWholeStationCard;
    }

    public void setIsWholeStationCard(int isWholeStationCard) {
        // Stores the int unchecked, so a reader of getIsWholeStationCard may see any value the
        // caller passed.
        this.isWholeStationCard = isWholeStationCard;
    }
    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public double getPcPrice() {
        return pcPrice;
    }

    public void setPcPrice(double pcPrice) {
        this.pcPrice = pcPrice;
    }

    public double getLimitPcPrice() {
        return limitPcPrice;
    }

    public void setLimitPcPrice(double limitPcPrice) {
        this.limitPcPrice = limitPcPrice;
    }

    public int getOverPlusDays() {
        return overPlusDays;
    }

    public void setOverPlusDays(int overPlusDays) {
        this.overPlusDays = overPlusDays;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        // The image path is stored as given and is not decoded, unlike the name and text fields.
        this.imagePath = imagePath;
    }

    public int getGivetype() {
        return givetype;
    }

    public void setGivetype(int givetype) {
        // Stores the int unchecked; nothing here limits it to the two values documented on the
        // field.
        this.givetype = givetype;
    }
    public int getIsgradienprice() {
        return isgradienprice;
    }

    public void setIsgradienprice(int isgradienprice) {
        // Same as givetype: any int is kept as passed, and no price logic in this class reads it.
        this.isgradienprice = isgradienprice;
    }

    public double getGradienpcprice() {
        return gradienpcprice;
    }

    public void setGradienpcprice(double gradienpcprice) {
        // Stored as given; nothing in this class computes or checks either gradient price.
        this.gradienpcprice = gradienpcprice;
    }

    public double getGradieniosprice() {
        return gradieniosprice;
    }

    public void setGradieniosprice(double gradieniosprice) {
        this.gradieniosprice = gradieniosprice;
    }
}

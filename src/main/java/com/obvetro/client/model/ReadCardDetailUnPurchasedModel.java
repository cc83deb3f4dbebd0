/*
 * Bundles three lists, two of ReadCardModel and one of ReadCardBookModel, each of which stays null
 * until its setter is called.
 */
package com.obvetro.client.model;

import java.util.List;

public class ReadCardDetailUnPurchasedModel {

    /**
     * 阅读卡组详情 - 未购买时
     */

    private List<ReadCardModel> parentReadCardInfo;// 父阅读卡
    private List<ReadCardModel> childReadCardInfo;// 子阅读卡
    private List<ReadCardBookModel> recommendBook;// 推荐书刊


    public List<ReadCardModel> getParentReadCardInfo() {
        return parentReadCardInfo;
    }

    /**
     * The setters keep the caller's list object rather than a copy, so later changes to that list
     * show through the getters.
     */
    public void setParentReadCardInfo(List<ReadCardModel> parentReadCardInfo) {
        this.parentReadCardInfo = parentReadCardInfo;
    }

    public List<ReadCardModel> getChildReadCardInfo() {
        return childReadCardInfo;
    }

    public void setChildReadCardInfo(List<ReadCardModel> childReadCardInfo) {
        this.childReadCardInfo = childReadCardInfo;
    }

    public List<ReadCardBookModel> getRecommendBook() {
        return recommendBook;
    }

    public void setRecommendBook(List<ReadCardBookModel> recommendBook) {
        this.recommendBook = recommendBook;
    }
}

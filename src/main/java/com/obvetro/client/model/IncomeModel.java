/*
 * Holds one income record, with sixteen values kept as strings and one int, listNum. Every string
 * starts null and is only stored and returned. Counts, dates and income amounts therefore arrive
 * here as text, and any arithmetic or formatting is left to the caller.
 */
package com.obvetro.client.model;

public class IncomeModel {
    /**
     * ID, artID and topID are separate fields, and the class never derives one from another. The
     * count fields totalCount, pcCount, wapCount and wxCount are independent strings too, so a
     * total is not checked against the others: "10", "3", "4" and "2" are all accepted as given.
     */
    private String ID, artID, artTitle, artType, showDate, saveDate, totalCount, pcCount, wapCount, wxCount, totalIncome, topID, rank, qualityIncome, rankIncome, proportion;
    /**
     * The only non-string field; it stays 0 if it is never set.
     */
    private int listNum;

    /**
     * Proportion is kept as the given text, so a value such as "0.25" or "25%" is returned
     * unchanged, without parsing.
     */
    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getQualityIncome() {
        return qualityIncome;
    }

    public void setQualityIncome(String qualityIncome) {
        this.qualityIncome = qualityIncome;
    }

    public String getRankIncome() {
        return rankIncome;
    }

    public void setRankIncome(String rankIncome) {
        this.rankIncome = rankIncome;
    }

    /**
     * topID and rank are set and read independently of each other.
     */
    public String getTopID() {
        return topID;
    }

    public void setTopID(String topID) {
        this.topID = topID;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getListNum() {
        return listNum;
    }

    public void setListNum(int listNum) {
        this.listNum = listNum;
    }

    public String getArtID() {
        return artID;
    }

    public void setArtID(String artID) {
        this.artID = artID;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public void setArtTitle(String artTitle) {
        this.artTitle = artTitle;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public String getArtType() {
        return artType;
    }

    public void setArtType(String artType) {
        this.artType = artType;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getPcCount() {
        return pcCount;
    }

    public void setPcCount(String pcCount) {
        this.pcCount = pcCount;
    }

    public String getWapCount() {
        return wapCount;
    }

    public void setWapCount(String wapCount) {
        this.wapCount = wapCount;
    }

    public String getWxCount() {
        return wxCount;
    }

    public void setWxCount(String wxCount) {
        this.wxCount = wxCount;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }
}

/*
 * Holds one search-history or hot-search entry: the user, the word, a type code and the search
 * time as a double, all given at construction and changeable through setters.
 */
package com.obvetro.client.model;

/**
 *搜索历史记录/热搜
 */
public class SearchHistoryModel {
    /**
     * 图库的Type值，以区分其它
     */
    public static final int TYPE_IMAGE_LIBRARY = 6;
    private int iUserId;
    private double dSearchDate;
    private String strWord = "";
    private int iType;
    /**
     * The parameter order is user, word, type, date, which differs from the field order, so
     * callers must pass the date last.
     */
    public SearchHistoryModel( int iUserId ,String strWord ,int iType ,double dSearchDate) {
        this.iUserId = iUserId ;
        this.dSearchDate = dSearchDate;
        this.strWord = strWord;
        this.iType = iType;
    }

    public int getUserId(){
        return this.iUserId;
    }

    public void setUserId( int iUserId ){
        this.iUserId = iUserId ;
    }

    public double getSearchDate(){
        return this.dSearchDate;
    }

    public void setSearchDate( double dSearchDate){
        this.dSearchDate = dSearchDate ;
    }

    public int getType(){
        return this.iType;
    }

    public void setType(int iType){
        this.iType = iType;
    }

    public String getWord(){
        return this.strWord;
    }

    public void setWord(String strWord){
        this.strWord = strWord;
    }

}

package com.obvetro.client.model;

import java.util.ArrayList;

public class HomePageDisplayModel {
    private ArrayList<Integer> columnTypeList = new ArrayList<>();
    private OriginalBigShotModel homePageUserModel;
    private ArrayList<HomePageModel> listHomePageModel;
    private int type;
    private String name;

    public HomePageDisplayModel(String name) {
        this.name = name;
    }

    public ArrayList<Integer> getColumnTypeList() { return columnTypeList; }
    public OriginalBigShotModel getHomePageUserModel() { return homePageUserModel; }
    public void setHomePageUserModel(OriginalBigShotModel homePageUserModel) { this.homePageUserModel = homePageUserModel; }
    public ArrayList<HomePageModel> getListHomePageModel() { return listHomePageModel; }
    public void setListHomePageModel(ArrayList<HomePageModel> listHomePageModel) { this.listHomePageModel = listHomePageModel; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}

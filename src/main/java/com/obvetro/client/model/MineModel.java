/*
 * Describes one row of a personal-page menu, with a type key, a title and a description, and holds
 * string keys for the known row types. The type is fixed by the constructor, while the title and
 * description can change later.
 */
package com.obvetro.client.model;

public class MineModel {
    //用户信息
    public static String Mine_Type_USER_INFO = "user_info";
    //开启保存文章
    public static String Mine_Type_OpenSaveEssay = "Mine_Type_OpenSaveEssay";
    //开启保存微信
    public static String Mine_Type_OpenSaveWeiXin = "Mine_Type_OpenSaveWeiXin";
    //新手任务
    public static String Mine_Type_New_Hand_Task = "Mine_Type_New_Hand_Task";
    //邀请好友
    public static String Mine_Type_Share = "Mine_Type_Share";
    //关于
    public static String Mine_Type_ABOUT = "ABOUT";
    //真实姓名认证
    public static String Mine_Type_Authenticate = "Mine_Type_Authenticate";
    //除广
    public static String Mine_Type_VipPromotion = "Mine_Type_VipPromotion";
    //活动入口
    public static String Mine_Type_ActivityData = "Mine_Type_ActivityData";
    //拿读币
    public static String Mine_Type_ToGeneral = "Mine_Type_ToGeneral";
    //推广赚钱
    public static String Mine_Type_MyPromotion = "Mine_Type_MyPromotion";
    //使用帮助
    public static String Mine_Type_UsingHelp = "Mine_Type_UsingHelp";
    //隐私政策
    public static String Mine_Type_Privacy = "Mine_Type_Privacy";
    //设置
    public static String Mine_Type_Setting = "Mine_Type_Setting";

    /**
     * descrip's "" initializer is overwritten by the constructor, so a null argument leaves it
     * null. settype has no setter.
     */
    private String settype, settit, descrip = "";

    /**
     * Most key values equal their constant names, but the user-info and about keys do not, so
     * comparisons must use the constants rather than the names.
     */
    public MineModel(String settype, String settit, String descrip){
        this.settype = settype;
        this.settit = settit;
        this.descrip = descrip;
    }

    public String getSetType(){
        return settype;
    }

    public String getSetTit(){
        return settit;
    }

    public void setSetTit(String settit){
        this.settit = settit;
    }

    public String getDescrip(){
        return descrip;
    }

    public void setDescrip(String descrip){
        this.descrip = descrip;
    }
}

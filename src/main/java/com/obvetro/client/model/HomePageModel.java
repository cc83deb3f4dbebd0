/*
 * Describes one home-page column, with an int column type, a publish date string and the list of
 * articles in it. It also parses a JSON array of articles into HomePageContentModel objects. The
 * int constants give the column-type codes 1 to 4 and 7 to 34, and no constant takes 5 or 6.
 * jsonArrayToList neither reads nor writes the instance fields, so a caller fills
 * listsContentModel with its result through the setter.
 */
package com.obvetro.client.model;

import android.text.TextUtils;

import com.obvetro.client.util.StringUtil;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageModel implements Serializable {
    public final static int HOMEPAGE_FIRSTPICTURE       = 1;

    public final static int HOMEPAGE_DAILYTHEME         = 2;

    public final static int HOMEPAGE_PICKED             = 3;

    public final static int HOMEPAGE_THERMALPAPER       = 4;

    public final static int HOMEPAGE_ORIGINAL           = 7;

    public final static int HOMEPAGE_PICTURE            = 8;

    public final static int HOMEPAGE_INFOR_PICTURE      = 9;         //资讯-图片
    public final static int HOMEPAGE_INFOR_FINANCE      = 10;        //资讯-金融
    public final static int HOMEPAGE_INFOR_SOCIETY      = 11;        //资讯-社会
    public final static int HOMEPAGE_INFOR_HISTORY      = 12;        //资讯-历史
    public final static int HOMEPAGE_INFOR_CULTURE      = 13;        //资讯-文化

    public final static int HOMEPAGE_LIVE_PICTURE       = 14;        //生活-图片
    public final static int HOMEPAGE_LIVE_FOOD          = 15;        //生活-美食
    public final static int HOMEPAGE_LIVE_HEALTH        = 16;        //生活-健康
    public final static int HOMEPAGE_LIVE_LIVE          = 17;        //生活-生活
    public final static int HOMEPAGE_LIVE_PARENTING     = 18;        //生活-亲子
    public final static int HOMEPAGE_LIVE_HOME          = 19;        //生活-家居
    public final static int HOMEPAGE_LIVE_COSMETIC      = 20;        //生活-美容

    public final static int HOMEPAGE_ENTER_PICTURE      = 21;        //娱乐-图片
    public final static int HOMEPAGE_ENTER_HUMOR        = 22;        //娱乐-幽默
    public final static int HOMEPAGE_ENTER_EMOTION      = 23;        //娱乐-情感
    public final static int HOMEPAGE_ENTER_SOOTHER      = 24;        //娱乐-心灵鸡汤
    public final static int HOMEPAGE_ENTER_MOVIES       = 25;        //娱乐-影视娱乐

    public final static int HOMEPAGE_INTEREST_EDUCATION = 26;        //兴趣尚学-教育
    public final static int HOMEPAGE_INTEREST_INTEREST  = 27;        //兴趣尚学-兴趣
    public final static int HOMEPAGE_INTEREST_WORKPLACE = 28;        //兴趣尚学-职场
    public final static int HOMEPAGE_INTEREST_MUSIC     = 29;        //兴趣尚学-音乐
    public final static int HOMEPAGE_INTEREST_ART       = 30;        //兴趣尚学-艺术
    public final static int HOMEPAGE_INTEREST_CONSTELLATION = 31;    //兴趣尚学-星座
    public final static int HOMEPAGE_INTEREST_LEISURE   = 32;        //兴趣尚学-休闲

    public final static int HOMEPAGE_RESAVE             = 33;        //文章再保存
    public final static int HOMEPAGE_NEWART             = 34;        //最新文章


    /**
     * Starts at 0, which matches none of the constants until setColumntype is called.
     */
    private int columntype;
    /**
     * Starts as an empty string rather than null, so reading it before any setPublishdate call
     * gives "".
     */
    private String publishdate="";      // 栏目日期
    /**
     * Null until setListsContentModel is called; nothing in this class creates the list.
     */
    private List<HomePageContentModel> listsContentModel; // 详细文章列表


    public int getColumntype() {
        return columntype;
    }

    public void setColumntype(int columntype) {
        this.columntype = columntype;
    }

    public List<HomePageContentModel> getListsContentModel() {
        return listsContentModel;
    }

    public void setListsContentModel(List<HomePageContentModel> listsContentModel) {
        this.listsContentModel = listsContentModel;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    /**
     * Builds a new list from a JSON array string and catches every failure itself, so the result
     * is never null but may be partial. Each element must carry articleid, arttype, articletitle,
     * saveruserid, username, imagepath, abstract, savedate and weight, because the get calls throw
     * when a key is missing. If element 3 of 5 lacks one, only elements 0 to 2 are returned.
     */
    public ArrayList<HomePageContentModel> jsonArrayToList(String JsonStr){
        ArrayList<HomePageContentModel> data = new ArrayList<HomePageContentModel>();
        try{
            if(TextUtils.isEmpty(JsonStr)) {
                // Thrown only to reach the catch below, where it is printed, so null or empty
                // input gives the caller an empty list.
                throw new RuntimeException("HomePageModel jsonArrayToList input empty!");
            }
            JSONArray array = new JSONArray(JsonStr);
            for(int i=0; i < array.length(); ++i){
                HomePageContentModel article = new HomePageContentModel();
                JSONObject jArticle = array.getJSONObject( i );
                article.setArticleid(jArticle.getInt("articleid"));
                article.setArttype(jArticle.getInt("arttype"));
                // URL decoding runs before HTML decoding, so an escaped entity such as "%26amp%3B"
                // first becomes "&amp;" and then "&".
                article.setArticletitle(StringUtil.htmlDecode(URLDecoder
                        .decode(jArticle.getString("articletitle"),
                                "UTF-8")));                //标题变为转义编码需要decode
                article.setSaveruserid(jArticle.getInt("saveruserid"));
                // URLDecoder turns '+' into a space and %XX sequences into UTF-8 characters, so
                // "a+b%21" becomes "a b!". A malformed % sequence throws and ends the loop.
                article.setUsername(URLDecoder.decode(jArticle.getString("username"),"UTF-8"));
                // imagepath is stored as received, without any decoding.
                article.setImagepath(jArticle.getString("imagepath"));
                article.setArtAbstract(URLDecoder.decode(jArticle.getString("abstract"),"UTF-8"));
                // savedate is read as a double, so a numeric timestamp keeps its full value.
                article.setSavedate(jArticle.getDouble("savedate"));
                // The double weight is narrowed to float, so a value such as 0.1 is stored as the
                // nearest float.
                article.setWeight((float) jArticle.getDouble("weight"));
                // savenum and readnum are optional; when a key is absent, the article keeps
                // whatever default HomePageContentModel gives it.
                if (jArticle.has("savenum")) {
                    article.setSavenum(jArticle.getInt("savenum"));
                }
                if (jArticle.has("readnum")) {
                    article.setReadnum(jArticle.getInt("readnum"));
                }
                data.add(article);
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from a missing key or a wrong type, is only
            // printed here, and the articles already added stay in data.
            e.printStackTrace();
        }
        return data;
    }
}

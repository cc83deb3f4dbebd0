/*
 * Holds one book-store entry as a serializable bean. It carries the product's identity, prices and
 * discount flags, descriptive text and image lists, a nested read-card record and an optional list
 * of further entries of the same type. It also acts as a multi-type list row: getItemType returns
 * the isAd field, so one class can stand for a product, an ad or a header built by
 * createHeaderModel. Equality and hashing rest only on productID. The remaining methods are plain
 * field accessors without checks, conversions or side effects.
 */
package com.obvetro.client.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvetro.client.util.ttad.AdInListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MultiItemEntity comes from the BaseRecyclerViewAdapterHelper library, whose multi-type adapters
 * call getItemType on each row to choose its layout.
 */
public class  BookStoreDataModel extends AdInListModel implements MultiItemEntity, Serializable {

    /**
     * String fields given "" return an empty string, not null, until a setter stores something
     * else. productPhoto, the three introduction texts and productParagraph have no initialiser,
     * so they start as null.
     */
    private String productName = "";
    /**
     * This is the only key used by equals and hashCode. The unset value 0 makes a model compare
     * equal to no other model.
     */
    private long productID;     // 商品ID
    private int productType;    // 0是体验 1是收费
    private String productAuthor = "";
    private String productPhoto; //封面图；
    private String appIntroduction = "";
    private int classID;
    //内容简介
    private String contentIntroduction;
    //作者介绍
    private String authorIntroduction;
    //编者推荐
    private String editorRecommend;

    private long itemID;
    //商品段落
    private String productParagraph;

    /**
     * This field doubles as the adapter item type, because both getIsAd and getItemType read it.
     * Changing it therefore changes the layout a list picks for this row.
     */
    private int isAd;

    //是否是vip会员书
    private int isVipBook;
    //是否是免费书
    private int isfree;
    //是否赠送小说
    private int isgivebook;
    //限时折扣（购物车和订单确认页使用）
    private double limitdiscount;
    //改商品是否支持限时折扣(1表示支持，-1表示不支持)
    private int limittype;
    //是否是vip书城商品
    private int isvipproduct;
    //促销信息
    private String promotioninfo = "";

    private int onsale;

    private int wordnum;

    //图文简介
    private List<EssayImageContentModel> appgraphicintroductionimgs = new ArrayList<>();

    //限时折扣购物车和订单确认页使用的限时折扣价格（限时折扣）
    private double limitPrice;
    //是否是限制折扣
    private int isLimitPrice=0;

    //限时折扣结束时间
    private long limittime;

    //阅读人数
    private int readnum=0;

    //图文简介
    private List<AppgraphicIntroductionModel> appgraphicintroductions= new ArrayList<>();

    //译者
    private String producttranslator = "";

    //供应商(软件出版者)
    private String suppliername = "";

    //图书发行时间
    private String productpublicationdate = "";

    //出版社
    private String productpublication = "";
    //标准书号
    private String productISBN = "";
    //售价
    private double productbookprices=0;
    //单位字节
    private double productsize = 0;
    //分类名称
    private String className = "";
    //父分类名称
    private String parentClassName = "";
    //品牌
    private String brand = "";
    //是否收藏
    private int isfavorite=0;
    //是否已购买
    private int ispurchased=0;

    //是否置顶
    private int istop=0;

    private String shareurl = "";

    private String classInfo = "";

    private boolean showClassName;

    /**
     * Holds a nested list of the same type. It has no initialiser and stays null until setBookList
     * runs, unlike the two introduction lists, which start empty.
     */
    private List<BookStoreDataModel> bookList;



    /**
     * Stays null until setProductPhotoList runs.
     */
    private List<String> productPhotoList; //封面图列表：


    /**
     * Returns null unless setReadCardModel was called. The field itself is declared just below
     * these accessors.
     */
    public BookStoreReadCardModel getReadCardModel() {
        return readCardModel;
    }

    public void setReadCardModel(BookStoreReadCardModel readCardModel) {
        this.readCardModel = readCardModel;
    }

    private BookStoreReadCardModel readCardModel;

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public boolean isShowClassName() {
        return showClassName;
    }

    public void setShowClassName(boolean showClassName) {
        this.showClassName = showClassName;
    }

    public String getContentIntroduction() {
        return contentIntroduction;
    }

    public void setContentIntroduction(String contentIntroduction) {
        this.contentIntroduction = contentIntroduction;
    }

    public String getAuthorIntroduction() {
        return authorIntroduction;
    }

    public void setAuthorIntroduction(String authorIntroduction) {
        this.authorIntroduction = authorIntroduction;
    }

    public String getEditorRecommend() {
        return editorRecommend;
    }

    public void setEditorRecommend(String editorRecommend) {
        this.editorRecommend = editorRecommend;
    }

    /**
     * Declared static, so a card holds no hidden reference to an outer model and can be created
     * and serialized on its own.
     */
    public static class BookStoreReadCardModel implements Serializable{
        //阅读卡id
        private int id;
        /// 阅读卡简介
        private String displayInfo="";
        //是否已购买
        private int isPurchased;

        /**
         * The accessors are named getID and setID while the field is id. Bean introspection
         * therefore sees a property called ID, whereas field-based mapping sees id.
         */
        public int getID() {
            return id;
        }

        public void setID(int ID) {
            this.id = ID;
        }

        public String getDisplayInfo() {
            return displayInfo;
        }

        public void setDisplayInfo(String displayInfo) {
            this.displayInfo = displayInfo;
        }
        /**
         * Reads the card's own isPurchased flag. That flag is separate from the outer model's
         * ispurchased field.
         */
        public int getIspurchased() {
            return isPurchased;
        }

        public void setIspurchased(int ispurchased) {
            this.isPurchased = ispurchased;
        }
    }

    public List<BookStoreDataModel> getBookList() {
        return bookList;
    }

    public void setBookList(List<BookStoreDataModel> bookList) {
        this.bookList = bookList;
    }

    /**
     * Flags like this one are ints stored exactly as received. The class never validates or
     * converts them, so their meaning is fixed entirely by the code that sets and reads them.
     */
    public int getIsVipBook() {
        return isVipBook;
    }

    public void setIsVipBook(int isVipBook) {
        this.isVipBook = isVipBook;
    }

    public String getProductParagraph() {
        return productParagraph;
    }

    public void setProductParagraph(String productParagraph) {
        this.productParagraph = productParagraph;
    }

    /**
     * Overrides the AdInListModel accessor so that the value lives in this class's own isAd field,
     * the same field that getItemType returns.
     */
    @Override
    public int getIsAd() {
        return isAd;
    }

    @Override
    public void setIsAd(int isAd) {
        this.isAd = isAd;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getIsgivebook() {
        return isgivebook;
    }

    public void setIsgivebook(int isgivebook) {
        this.isgivebook = isgivebook;
    }

    public double getLimitdiscount() {
        return limitdiscount;
    }

    public void setLimitdiscount(double limitdiscount) {
        this.limitdiscount = limitdiscount;
    }

    /**
     * The default 0 matches neither of the two values listed on the field until a setter runs.
     */
    public int getLimittype() {
        return limittype;
    }

    public void setLimittype(int limittype) {
        this.limittype = limittype;
    }

    public int getIsvipproduct() {
        return isvipproduct;
    }

    public void setIsvipproduct(int isvipproduct) {
        this.isvipproduct = isvipproduct;
    }

    public String getPromotioninfo() {
        return promotioninfo;
    }

    public void setPromotioninfo(String promotioninfo) {
        this.promotioninfo = promotioninfo;
    }

    public long getItemID() {
        return itemID;
    }

    public void setItemID(long itemID) {
        this.itemID = itemID;
    }

    public int getOnsale() {
        return onsale;
    }

    public void setOnsale(int onsale) {
        this.onsale = onsale;
    }

    public int getWordnum() {
        return wordnum;
    }

    public void setWordnum(int wordnum) {
        this.wordnum = wordnum;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this model. It is
     * null only after a setter has passed null.
     */
    public List<EssayImageContentModel> getAppgraphicintroductionimgs() {
        return appgraphicintroductionimgs;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setAppgraphicintroductionimgs(List<EssayImageContentModel> appgraphicintroductionimgs) {
        this.appgraphicintroductionimgs = appgraphicintroductionimgs;
    }

    public long getLimittime() {
        return limittime;
    }

    public void setLimittime(long limittime) {
        this.limittime = limittime;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    /**
     * Returns the live list, which starts empty and is shared with whoever passed it to the
     * setter.
     */
    public List<AppgraphicIntroductionModel> getAppgraphicintroductions() {
        return appgraphicintroductions;
    }

    public void setAppgraphicintroductions(List<AppgraphicIntroductionModel> appgraphicintroductions) {
        this.appgraphicintroductions = appgraphicintroductions;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public String getProducttranslator() {
        return producttranslator;
    }

    public void setProducttranslator(String producttranslator) {
        this.producttranslator = producttranslator;
    }

    public String getSuppliername() {
        return suppliername;
    }

    public void setSuppliername(String suppliername) {
        this.suppliername = suppliername;
    }

    public String getProductpublication() {
        return productpublication;
    }

    public void setProductpublication(String productpublication) {
        this.productpublication = productpublication;
    }

    public String getProductpublicationdate() {
        return productpublicationdate;
    }

    public void setProductpublicationdate(String productpublicationdate) {
        this.productpublicationdate = productpublicationdate;
    }

    public String getProductISBN() {
        return productISBN;
    }

    public void setProductISBN(String productISBN) {
        this.productISBN = productISBN;
    }

    public double getProductbookprices() {
        return productbookprices;
    }

    public void setProductbookprices(double productbookprices) {
        this.productbookprices = productbookprices;
    }

    public double getProductsize() {
        return productsize;
    }

    public void setProductsize(double productsize) {
        this.productsize = productsize;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getParentClassName() {
        return parentClassName;
    }

    public void setParentClassName(String parentClassName) {
        this.parentClassName = parentClassName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(int isfavorite) {
        this.isfavorite = isfavorite;
    }

    public int getIspurchased() {
        return ispurchased;
    }

    public void setIspurchased(int ispurchased) {
        this.ispurchased = ispurchased;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public List<String> getProductPhotoList(){
        return productPhotoList;
    }

    public void  setProductPhotoList(List<String> productPhotoList){
        this.productPhotoList = productPhotoList;
    }


    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductAuthor() {
        return productAuthor;
    }

    public void setProductAuthor(String productAuthor) {
        this.productAuthor = productAuthor;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public String getAppIntroduction() {
        return appIntroduction;
    }

    public void setAppIntroduction(String appIntroduction) {
        this.appIntroduction = appIntroduction;
    }

    /**
     * This is an alias for getAppIntroduction, since both read appIntroduction. setIntroduction
     * overwrites the same field, so the two names can never hold different values.
     */
    public String getIntroduction() {
        return appIntroduction;
    }

    public void setIntroduction(String introduction) {
        this.appIntroduction = introduction;
    }

    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    /**
     * This field is separate from productbookprices and limitPrice. Nothing in this class derives
     * one from another, so each must be set on its own.
     */
    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }



    public int  getIsLimitPrice() {
        return isLimitPrice;
    }

    public void setIsLimitPrice(int isLimitPrice) {
        this.isLimitPrice = isLimitPrice;
    }

    /**
     * Builds a bare row that carries only its item type, class ID and class name, with every other
     * field at its default. For example, createHeaderModel(2, 15, "Fiction") gives getItemType() 2
     * and getClassID() 15. Its productID stays 0, so such headers never compare equal to each
     * other or to products.
     */
    public static BookStoreDataModel createHeaderModel(int IsAd,int classID,String classname){

        BookStoreDataModel model = new BookStoreDataModel();
        model.setIsAd(IsAd);
        model.setClassID(classID);
        model.setClassName(classname);

        return model;
    }



    /**
     * Returns isAd, so the adapter groups rows by that flag. A model built with isAd 1 is laid out
     * differently from one left at 0.
     */
    @Override
    public int getItemType() {
        return isAd;
    }

    /**
     * A null argument or a foreign type fails the instanceof test and returns false. Otherwise the
     * two models are equal only when this model's productID is nonzero and matches the other's;
     * every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BookStoreDataModel)) {
            return false;
        }
        return productID != 0 && ((BookStoreDataModel)obj).getProductID() == productID;
    }

    /**
     * Folds the 64-bit productID into 32 bits by XORing its high and low halves. For example,
     * 0x100000002 XOR 1 gives 0x100000003, and the int cast keeps 3. Models that are equal by
     * productID therefore share a hash.
     */
    @Override
    public int hashCode() {
        return (int) (productID ^ (productID >>> 32));
    }

    /**
     * A name and text pair for one section of the graphic introduction. modelName starts as "",
     * while modelIntroduction starts as null.
     */
    public static class AppgraphicIntroductionModel implements Serializable {

        private String modelName="";
        private String modelIntroduction;

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelIntroduction() {
            return modelIntroduction;
        }

        public void setModelIntroduction(String modelIntroduction) {
            this.modelIntroduction = modelIntroduction;
        }

    }
}

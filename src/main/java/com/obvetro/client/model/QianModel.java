/*
 * Holds one numbered entry made of a name, an image string and many text fields. Every field is a
 * String except number, and each is read and written through a plain getter and setter with no
 * decoding, trimming or checks. The object is mutable and built with the implicit no-arg
 * constructor, so unset String fields stay null and number stays 0. Unlike several other models in
 * this package, none of these setters calls Uri.decode, so text must already be in its final form
 * when it is set.
 */
package com.obvetro.client.model;

public class QianModel {

	private int number;// 签号
	private String name;// 签名
	
	private String image;// 签图
	
	private String shiwen;// 诗文
	private String xiongji;// 凶吉
	private String gongwei;// 宫位
	private String shiyi;// 诗意
	/**
	 * Has no inline comment, but like the other fields it is a plain String with its own getter
	 * and setter.
	 */
	private String jieyue;
	private String jingsui;//解签  你自己的签

	private String zhengtijieshi;// 整体解释
	private String diangu;// 典故
	
	private String zuoshi;// 占事
	private String aiqing;// 爱情
	private String gongzuo;// 工作
	private String kaoshi;// 考试
	private String touzi;// 投资
	private String jingshang;// 经商
	private String fangchan;// 房产
	private String zhibing;// 治病
	private String zhuanhuan;// 转换
	private String qiuzi;// 求子
	private String guansi;// 官司
	private String xunren;//寻人

	private String yuanxing;// 原型

	/**
	 * The accessors follow field order from shiwen through yuanxing; the accessors for number,
	 * name and image come after them at the end of the class.
	 */
	public String getShiwen() {
		return shiwen;
	}
	public void setShiwen(String shiwen) {
		this.shiwen = shiwen;
	}
	public String getXiongji() {
		return xiongji;
	}
	public void setXiongji(String xiongji) {
		this.xiongji = xiongji;
	}
	public String getGongwei() {
		return gongwei;
	}
	public void setGongwei(String gongwei) {
		this.gongwei = gongwei;
	}
	public String getShiyi() {
		return shiyi;
	}
	public void setShiyi(String shiyi) {
		this.shiyi = shiyi;
	}
	public String getJieyue() {
		return jieyue;
	}
	public void setJieyue(String jieyue) {
		this.jieyue = jieyue;
	}
	public String getJingsui() {
		return jingsui;
	}
	public void setJingsui(String jingsui) {
		this.jingsui = jingsui;
	}
	
	public String getZhengtijieshi() {
		return zhengtijieshi;
	}
	public void setZhengtijieshi(String zhengtijieshi) {
		this.zhengtijieshi = zhengtijieshi;
	}
	public String getDiangu() {
		return diangu;
	}
	public void setDiangu(String diangu) {
		this.diangu = diangu;
	}
	
	public String getZuoshi() {
		return zuoshi;
	}
	public void setZuoshi(String zuoshi) {
		this.zuoshi = zuoshi;
	}
	public String getAiqing() {
		return aiqing;
	}
	public void setAiqing(String aiqing) {
		this.aiqing = aiqing;
	}
	public String getGongzuo() {
		return gongzuo;
	}
	public void setGongzuo(String gongzuo) {
		this.gongzuo = gongzuo;
	}
	public String getKaoshi() {
		return kaoshi;
	}
	public void setKaoshi(String kaoshi) {
		this.kaoshi = kaoshi;
	}
	public String getTouzi() {
		return touzi;
	}
	public void setTouzi(String touzi) {
		this.touzi = touzi;
	}
	public String getJingshang() {
		return jingshang;
	}
	public void setJingshang(String jingshang) {
		this.jingshang = jingshang;
	}
	public String getFangchan() {
		return fangchan;
	}
	public void setFangchan(String fangchan) {
		this.fangchan = fangchan;
	}
	public String getZhibing() {
		return zhibing;
	}
	public void setZhibing(String zhibing) {
		this.zhibing = zhibing;
	}
	public String getZhuanhuan() {
		return zhuanhuan;
	}
	public void setZhuanhuan(String zhuanhuan) {
		this.zhuanhuan = zhuanhuan;
	}
	public String getQiuzi() {
		return qiuzi;
	}
	public void setQiuzi(String qiuzi) {
		this.qiuzi = qiuzi;
	}
	public String getGuansi() {
		return guansi;
	}
	public void setGuansi(String guansi) {
		this.guansi = guansi;
	}
	public String getXunren() {
		return xunren;
	}
	public void setXunren(String xunren) {
		this.xunren = xunren;
	}
	public String getYuanxing() {
		return yuanxing;
	}
	public void setYuanxing(String yuanxing) {
		this.yuanxing = yuanxing;
	}
	
	

	/**
	 * number is the only int field, so an entry that is never given one reads as 0 rather than
	 * null.
	 */
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	/**
	 * The image string is stored as passed; no path or URL handling happens in this class.
	 */
	public void setImage(String image) {
		this.image = image;
	}

}

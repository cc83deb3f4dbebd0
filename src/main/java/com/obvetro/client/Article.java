/*
 * Shows a swipeable run of articles in a MainViewPager, one page per item ID. Each page is backed
 * by an ArticleUtil whose WebView loads the local Article.htm asset and is then driven with
 * javascript: calls. onCreate takes the item list from the parent list screen or from Main's pic
 * or class util maps, chosen by cid, and builds up to three pages; AddView and UPLoadData then
 * append pages and ask the list's owner for more items as the user nears the end. Worker threads
 * and page scripts report back through the Handler fields, which cover collecting, deleting,
 * comment counts, themes and sharing. ArticleUtil objects live in static maps shared across
 * instances until ClosePage notifies the other open screens and releases them, while night mode,
 * theme index, font size and brightness are written with sh.WriteItem and pushed into every loaded
 * page.
 */
package com.obvetro.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetro.Avalon.AvalonWebView;
import com.obvetro.util.ActivityBase;
import com.obvetro.util.ArticleViewPagerAdapter;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.client.widget.MainViewPager;
import com.obvetro.util.MainViewPagerListClassUtil;
import com.obvetro.util.MainViewPagerScrollPicUtil;
import com.obvetro.client.widget.MyHorizontalScrollView2;
import com.obvetro.util.SQLiteCacheStatic;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Article extends ActivityBase implements
                    ViewPager.OnPageChangeListener {
	/**
	 * Static registries of ArticleUtil objects, reachable from other classes through
	 * getCurrArticleUtilInstance. For cid "-50" pages go into articleUtilMapHS under "hs" + itemID
	 * + "_" + userID; all others go into articleUtilMap keyed by the bare item ID. Because they
	 * are static, entries outlive this activity until ClosePage releases and removes them.
	 */
	public static HashMap<String, ArticleUtil> articleUtilMap = new HashMap<String, ArticleUtil>();
	public static HashMap<String, ArticleUtil> articleUtilMapHS = new HashMap<String, ArticleUtil>();
	/**
	 * Insertion-ordered names of the entries in the two maps. onPageSelected and HideMenu read
	 * articleUtilList by pager position, and SetArtTheme and SetArticleUtilsHTML walk both lists
	 * to reach every loaded page.
	 */
	public static ArrayList<String> articleUtilList=new ArrayList<String>();
	public static ArrayList<String> articleUtilListHS=new ArrayList<String>();
	
	ImageView ImageFromCircle;
	TextView textview_nightmode,textview_daymode;
    /**
     * artID and itemID start from the intent and then follow the selected page; currArtID and
     * currItemID are scratch values that AddView fills before creating each page. artUrl, artTit
     * and permission feed the share checks and the shared content.
     */
    public String artUrl,artID,artTit,cid,categoryID,cFrom,currArtID,currItemID,ReadNum,permission;
    
    public String artAinfResult,artCntResult,articleType;
	public String FontSize;
	public String artFromPage;
	public String artReplaceImagepath;
	public String artshowlayoutsavenum;
	public String currUserID;
	public String itemID;
	public String rcount;
	public String saveDate;
	TextView ThemeName;
	ArticleUtil artUtil;
	public ArrayList<View> aViews = new ArrayList<View>();
	boolean deleteSuccState=false;
	SeekBar seekbar=null;
	Button btn_default_seek;
	RelativeLayout layout_rel_Share;
	public String WifiDownArtImage;
	MyHorizontalScrollView2 scrollviewarttheme;
	TextView daynightmode, lightname, fontsizename;
	RelativeLayout relativeLayoutAMenuParent, relativeLayoutAMenu;
	RelativeLayout relativeLayoutThemMenuParent, relativeLayoutThemMenu;
	RelativeLayout relativeLayoutDiaphSet;//选择亮度
	ImageView image_bg_arrow_A;
	ImageView image_bg_arrow_Share;
	RelativeLayout relativeLayoutMoreMenuParent, relativeLayoutMoreMenu;
	RelativeLayout relativeLayoutDownLoadSet, relativeLayoutEditMyArtSet, relativeLayoutDeleteSet;
	LinearLayout layout_rel_scroll_theme;
	TextView textview_fongsize_small;
	TextView textview_moreTheme;
	TextView textview_fongsize_big;
	private String uploadURL;
	TextView txtDownLoad, txtEdit;
	ImageView ImageView_Theme_1, ImageView_Theme_2, ImageView_Theme_3, ImageView_Theme_4;
	ImageButton btn_Font, btn_SC, btn_ImageBtnRef, btn_Return, btn_EditMyArt;
	ImageButton btn_Menu, btn_DownLoad, btn_Delete;
	ImageView btn_Share;
	TextView txt_tishi; //显示提示
	RelativeLayout layout_rel_tishi;//显示提示背景
	private ImageView selectImageViewTheme; //当前选中的主题
	private ImageView firstImageViewTheme;  //第一个主题
	/**
	 * Look-ahead distance for UPLoadData: a fetch starts once the pages built plus this value
	 * reach the number of items left from listIndex. With 30 items, listIndex 0 and 20 pages
	 * built, 20 + 10 >= 30 starts the request.
	 */
	int lastPageNumber=10;
	/**
	 * Pager position last passed to onPageSelected; it stays -1 until the first selection, and
	 * HideMenu reads -1 as position 0.
	 */
	int selectPositionIndex=-1;
	boolean IsChangSelect=false;
	/**
	 * While true, AddView refuses to append to aViews and onPageSelected shows the last-article
	 * tip instead of loading more.
	 */
	boolean IsEnd=false;
	public String userName; //用户名
	public TextView txt_savernum; //收藏数量
	ImageView image_sc_anmi, image_sc_scaleanmi;
	RelativeLayout layout_rel_head, layout_rel_head_shadow, layout_rel_sc;
	public LinearLayout mFullscreenContainer;
	MainViewPager viewpager;
	public String fatherActivityNameMyLibra=null;
	public String fatherActivityName=null;
	private String resArtid="";
	public String ResaveToCategoryID="-1000";
	/**
	 * Target folder for a collect action. handlerResave overwrites both values with the folder the
	 * user picked, and the name is shown in the success tip.
	 */
	public String ResaveToCategoryName="待分类";
	public String saverNum="0";
	public int iThreadNum=2;
	/**
	 * Per-user two-way map between a source article ID and the ID of its collected copy, stored in
	 * CommClass.userIDResaveArtID under the user ID. An article counts as collected only when its
	 * ID is a key and the value under that key is also a key, so both directions must be present.
	 */
	public HashMap<String, String> ResaveArtID=null;
	/**
	 * Names of the "-50" pages created by this instance, in page order. onPageSelected indexes it
	 * by pager position, unlike the static articleUtilListHS, which may also hold names from other
	 * instances.
	 */
	public ArrayList<String> currUtilListHS=new ArrayList<String>();
	public String currArticleUtilName=null;
	public String bigImagePath="";
	/**
	 * Index of the opened itemID inside listArrayItemID, so the page at pager position p comes
	 * from listIndex + p. indexOf gives -1 when the ID is absent.
	 */
	int listIndex=0;

	TextView refreshdata_num;//评论数
	LinearLayout layout_introducing_sc;            //提示气泡
	RelativeLayout layout_introducing_sc_txt;
	TextView txt_introducing_sc;                   //提示文字
	ImageView introduce_arrow_sc;                  //气泡箭头	

	FrameLayout layout_frame;
	
	/**
	 * Receives list updates from whatever loads more items. what 1 swaps in a new item list, what
	 * 2 takes the ID map and appends pages, and what 3 clears isUPRefreshData so UPLoadData may
	 * ask again.
	 */
	public Handler handlerList = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					if(msg.obj!=null){
						listArrayItemID = (ArrayList<String>) msg.obj;	
					}
					break;
				case 2:
					if(msg.obj!=null){
						listHashMapIDS=(HashMap<String, String>) msg.obj;
					}
					if(listArrayItemID!=null){
						// When the list size equals listIndex + viewCount + dnPage, three pages
						// are appended, otherwise one. Example: with listIndex 0, viewCount 10 and
						// dnPage "20", a list of 30 items gets three pages and a list of 25 gets
						// one.
						if(!(listArrayItemID.size() == listIndex+viewCount
								 + Integer.parseInt(dnPage))){
							Log.i("base.uploadURL)","刷新完成，添加1个view");
							AddView(true,-1);
						}else{
							Log.i("base.uploadURL)","刷新完成，添加3个view");
							AddView(true,-1);
							AddView(true,-1);
							AddView(true,-1);
						}
					}
					break;
				case 3:
					isUPRefreshData=false;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Replaces an article ID after it changes, with the old ID in arg1 and the new one in arg2.
	 * The list keeps the entry at the same index, while the map loses the old key and gains
	 * newArtID mapped to itself. Both IDs travel as ints, so they must fit in an int.
	 */
	public Handler handlerUpdateArtID = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String oldArtID = Integer.toString(msg.arg1);
				String newArtID = Integer.toString(msg.arg2);
				if(listArrayItemID!=null && listArrayItemID.contains(oldArtID)){
					int postion = listArrayItemID.indexOf(oldArtID);
					listArrayItemID.remove(oldArtID);
					listArrayItemID.add(postion, newArtID);
				}
				if(listHashMapIDS!=null && listHashMapIDS.containsKey(oldArtID)){
					listHashMapIDS.remove(oldArtID);
					listHashMapIDS.put(newArtID, newArtID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * what 1 is the only message handled; it shows the network error tip on the thread that owns
	 * this Handler.
	 */
	public Handler handlerShowTip = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowTiShi("网络连接异常",3000,true,true);
				break;
			}
		}
	};
	/**
	 * Result of DeleteArticle or DeleteArticleNoNetwork. what 1 is a completed delete with the
	 * article ID in obj. what 2, -1000 and -2000 are failures: they show a tip and re-enable the
	 * toolbar buttons that were turned off when the confirm popup opened.
	 */
	public Handler handlerDelete = new Handler() {//删除文章
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					try {
						ListActivityBase base=null;
						// For cid "-70" the list screen is looked up by fatherActivityNameMyLibra,
						// otherwise by fatherActivityName, and the deleted ID is queued in its
						// arrayDelete.
						if(cid.equals("-70")){
							base = ListActivityBase.getActivity(fatherActivityNameMyLibra);
						}else{
							base = ListActivityBase.getActivity(fatherActivityName);
						}
						
						if (base != null) {
							base.arrayDelete.add(artID);
						}
						// Both directions of the collect pair are dropped: first the key equal to
						// the deleted ID, then the ID it pointed to, so SetBtnSCBackground no
						// longer treats either article as collected.
						ResaveArtID=CommClass.userIDResaveArtID.get(userID);
						if(ResaveArtID!=null){
							String artid = ResaveArtID.get(msg.obj.toString());
							ResaveArtID.remove(msg.obj.toString());
							ResaveArtID.remove(artid);
						}						
						// The stored comment count for the article is removed together with the
						// article.
						sh.DeleteItem("RefCommentNumber" + artID);
						ShowTiShi("删除成功",3000,false);
						((MyLibrary)base).opTypeTree="move";
						((MyLibrary)base).handlerTreeEditRefresh.sendEmptyMessage(2);
						// This message (what 5, arg1 1) and the two calls before it go to the
						// parent cast to MyLibrary. They run before the close is scheduled, so if
						// a cast throws, the inner catch logs it and the page is not closed.
						Message msgF = new Message();
						msgF.arg1 = 1;
						msgF.what = 5;
						((MyLibrary)base).handlershowheadImage.sendMessage(msgF);
						// The 3000 ms delay equals the tip duration, so the success tip stays
						// visible until ClosePage runs.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ClosePage();
							}
						}, 3000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Failure codes: -2000 comes from DeleteArticle when there is no connection, -1000
				// from a failed request or an exception, and 2 from a server status other than 1.
				case -2000:
				case -1000:
				case 2:
					ShowTiShi("删除失败",3000,false);
					SetButtonEnable(true);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Sent with the chosen folder ID in arg1 and its name in obj. The current artID is saved in
	 * resArtid, so the result stays tied to this article even if the user swipes before it
	 * returns. The request itself is started by the page script resaveArt.
	 */
	public Handler handlerResave = new Handler() { //收藏文章
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					userID = sh.ReadItem("userid");
					UserCodeValue = sh.ReadItem("usercode");
					resArtid=artID;
					ResaveToCategoryID=Integer.toString(msg.arg1);
					ResaveToCategoryName=msg.obj.toString();
					// Names longer than 7 characters are cut for the tip; a 10-character name
					// keeps only its first 7.
					if(ResaveToCategoryName.length()>7)
					{
						ResaveToCategoryName=ResaveToCategoryName.substring(0, 7);
					}
					MobclickAgent.onEvent(Article.this, "art_resave_click","1");
					// The call goes to the page named by currArticleUtilName; if that page is no
					// longer registered, nothing is sent.
					ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
					if(articleUtil!=null){
						articleUtil.myWebViewArt.loadUrl("javascript:resaveArt(\""+ resArtid + "\");");
					}
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Asks the current page's script to run SendFlower, skipping any page whose memory has been
	 * released.
	 */
	public Handler handlerFlower = new Handler() {//送花
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://送花
				try {
					ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
					if(articleUtil!=null && !articleUtil.IsMemoryReleased){
						articleUtil.myWebViewArt.loadUrl("javascript:SendFlower();");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * Outcome of a collect request. what 1 carries a JSON string with "status" and "url" plus the
	 * source article ID in arg1. what 2 is a network failure. what 3 carries only the status
	 * string, so no local copy is made.
	 */
	public Handler handlerResaveartReciver = new Handler() { //处理收藏文章的返回结果
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					JSONObject obj = new JSONObject(msg.obj.toString());
					String status = obj.getString("status");
					String articleURL = obj.getString("url");
					// A positive status is the ID of the new copy in the user's library. It goes
					// to handlerartidCollection to record the pair and animate, the current tip is
					// cleared, and ResaveArtToMyLibrary copies the content into the local cache
					// under that ID with the returned URL.
					if (Integer.parseInt(status) > 0) {
						try {
							Message rmsg = new Message();
							rmsg.what = 1;
							rmsg.obj = status;
							handlerartidCollection.sendMessage(rmsg);
							
							if(txt_tishi!=null){
								txt_tishi.setText("");
								txt_tishi.setVisibility(View.GONE);
							}
							if(layout_rel_tishi!=null){
								layout_rel_tishi.setVisibility(View.GONE);
							}
							ShowTiShi("文章成功收藏至【"+ ResaveToCategoryName+ "】",3000,false,true);
							ResaveArtToMyLibrary(status, articleURL, Integer.toString(msg.arg1));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (status.equals("-1")) {
						ShowTiShi("文章收藏失败",3000,true,true);
						
					} else if (status.equals("-2")) {
						Message rmsg = new Message();
						rmsg.what = 1;
						rmsg.obj = status;
						ShowTiShi("你已经收藏过该文章",3000,true,true);
					} else if (status.equals("-3")) {
						ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试",3000,true,true);
					} else if (status.equals("-4")) {
						ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏",3000,true,true);
					} else if (status.equals("-5")) {
						ShowTiShi("该文章已被删除，不能收藏",3000,true,true);
					} else if (status.equals("-6")) {
						ShowTiShi("对不起，你的帐号已被冻结",3000,true,true);
					} else if (status.equals("-7")) {// 已被封号。
						ShowTiShi("已被封号",3000,true,true);
					} else if (status.equals("-8")) { // 对不起，文章尚未通过审核
						ShowTiShi("对不起，文章尚未通过审核",3000,false,true);
					}
					break;
				case 2:
					ShowTiShi("收藏文章错误，请检查网络连接",3000,true,true);
					break;
				// Same status table as what 1, plus request errors from -1000 to -7000; any other
				// non-positive value shows nothing. parseInt throws on a non-numeric obj, and the
				// outer catch logs it.
				case 3:
					if (Integer.parseInt(msg.obj.toString()) > 0) {
						try {
							Message rmsg = new Message();
							rmsg.what = 1;
							rmsg.obj = msg.obj.toString();
							handlerartidCollection.sendMessage(rmsg);
							
							if(txt_tishi!=null){
								txt_tishi.setText("");
								txt_tishi.setVisibility(View.GONE);
							}
							if(layout_rel_tishi!=null){
								layout_rel_tishi.setVisibility(View.GONE);
							}
							
							ShowTiShi("文章成功收藏至【"+ ResaveToCategoryName+ "】",3000,false,true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (msg.obj.toString().equals("-1")) {
						ShowTiShi("文章收藏失败",3000,true,true);
						
					} else if (msg.obj.toString().equals("-2")) {
						ShowTiShi("你已经收藏过该文章",3000,true,true);
						
					} else if (msg.obj.toString().equals("-3")) {
						ShowTiShi("对不起，你收藏文章过于频繁，请稍侯再试",3000,true,true);
						
					} else if (msg.obj.toString().equals("-4")) {
						ShowTiShi("对不起，你今天收藏的文章过多，请明天再收藏",3000,true,true);
						
					} else if (msg.obj.toString().equals("-5")) {
						ShowTiShi("该文章已被删除，不能收藏",3000,true,true);
						
					} else if (msg.obj.toString().equals("-6")) {
						ShowTiShi("对不起，你的帐号已被冻结",3000,true,true);
						
					} else if (msg.obj.toString().equals("-7")) {
						ShowTiShi("已被封号",3000,true,true);
						
					} else if (msg.obj.toString().equals("-8")) {
						ShowTiShi("对不起，文章尚未通过审核",3000,true,true);
						
					} else if (msg.obj.toString().equals("-1000")) {
						ShowTiShi("收藏文章超时，请稍后重试",3000,true,true);
						
					}else if (msg.obj.toString().equals("-2000")) {
						ShowTiShi("收藏文章错误，请检查网络连接",3000,true,true);
						
					} else if (msg.obj.toString().equals("-3000")) {
						ShowTiShi("加载超时，请稍后重试",3000,true,true);
						
					} else if (msg.obj.toString().equals("-4000")) {
						ShowTiShi("网络不稳定，文章加载失败",3000,true,true);
						
					}else if (msg.obj.toString().equals("-5000")) {
						ShowTiShi("网络连接失败",3000,true,true);
						
					} else if (msg.obj.toString().equals("-6000")) {
						ShowTiShi("地址错误",3000,true,true);
						
					} else if (msg.obj.toString().equals("-7000")) {
						ShowTiShi("你的安卓版本不支持播放flash",3000,true,true);
						
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Records a successful collect for the user read from the "userid" item. A map is created if
	 * the user has none, each direction of the pair is added only if it is missing, and the map is
	 * stored back into CommClass.userIDResaveArtID.
	 */
	public Handler handlerartidCollection = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					currUserID = sh.ReadItem("userid");
					if(CommClass.userIDResaveArtID.containsKey(currUserID))
					{
						ResaveArtID=CommClass.userIDResaveArtID.get(currUserID);
					}
					else{
						ResaveArtID=new HashMap<String,String>();
					}
					// Example: obj "555" with resArtid "42" yields the entries "555"→"42" and
					// "42"→"555"; an existing entry for either key is kept as it is.
					if(!ResaveArtID.containsKey(""+msg.obj.toString()))
					{
						ResaveArtID.put(msg.obj.toString(), resArtid);
					}
					if(!ResaveArtID.containsKey(resArtid))
					{
						ResaveArtID.put(resArtid, msg.obj.toString());
					}
					
					CommClass.userIDResaveArtID.put(currUserID, ResaveArtID);
					//收藏的是当前文章时播放收藏动画
					if(resArtid.equals(artID))
					{
						ImageAnimation();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * Refreshes the comment-count badge from the stored "RefCommentNumber" + artID item, treating
	 * a missing value as "0". what 1 also passes the count to the page script upDataRef; what 2,
	 * sent by onPageSelected, only updates the badge.
	 */
	public Handler handlerRef = new Handler() {//刷新显示评论数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (refreshdata_num != null) {
						rcount = sh.ReadItem("RefCommentNumber" + artID);
						if (rcount == null)
							rcount = "0";
						// Counts above 99 show "99+": "150" becomes "99+", while "7" stays "7".
						if (Integer.parseInt(rcount) > 0) {
							if(Integer.parseInt(rcount)>99){
								refreshdata_num.setText("99+");//大于99都显示99+
							}else{
								refreshdata_num.setText(rcount);
							}
							
							// Outside the three library pages ("mylibrary", "searchart",
							// "folderlist"), the badge is made visible unless artID is
							// "-99999999". On library pages it is only ever hidden, and only when
							// currUserID is "0".
							if (artFromPage.equals("")|| (!artFromPage.equals("mylibrary")	&& !artFromPage.equals("searchart") && !artFromPage.equals("folderlist"))){
								if(!artID.equals("-99999999")){
									refreshdata_num.setVisibility(View.VISIBLE);
								}
							}else if(currUserID.equals("0")){
								refreshdata_num.setVisibility(View.GONE);
							}
								
						} else {
								refreshdata_num.setText("0");
								if(artFromPage.equals("")|| (!artFromPage.equals("mylibrary") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist")))
								{
									if(!artID.equals("-99999999")){
										refreshdata_num.setVisibility(View.VISIBLE);
									}
								}else if(currUserID.equals("0")){
									refreshdata_num.setVisibility(View.GONE);
								}
								
						}
						ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
						if(articleUtil!=null && !articleUtil.IsMemoryReleased){
							articleUtil.myWebViewArt.loadUrl("javascript:upDataRef(\""+ rcount + "\");");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Same badge logic as what 1, without calling into the page.
			case 2:
				try {
					if (refreshdata_num != null) {
						rcount = sh.ReadItem("RefCommentNumber" + artID);
						if (rcount == null)
							rcount = "0";
						if (Integer.parseInt(rcount) > 0) {
							if(Integer.parseInt(rcount)>99){
								refreshdata_num.setText("99+");//大于99都显示99+
							}else{
								refreshdata_num.setText(rcount);
							}
							
							if (artFromPage.equals("")|| (!artFromPage.equals("mylibrary")	&& !artFromPage.equals("searchart") && !artFromPage.equals("folderlist"))){
								if(!artID.equals("-99999999")){
									refreshdata_num.setVisibility(View.VISIBLE);
								}
							}else if(currUserID.equals("0")){
								refreshdata_num.setVisibility(View.GONE);
							}
								
						} else {
								refreshdata_num.setText("0");
								if(artFromPage.equals("")|| (!artFromPage.equals("mylibrary") && !artFromPage.equals("searchart") && !artFromPage.equals("folderlist")))
								{
									if(!artID.equals("-99999999")){
										refreshdata_num.setVisibility(View.VISIBLE);
									}
								}else if(currUserID.equals("0")){
									refreshdata_num.setVisibility(View.GONE);
								}
								
						}
						
					}
					Log.d("articleloadtime","评论new");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	/**
	 * Re-reads night mode and the theme index and applies them to every loaded page.
	 */
	public Handler handlerTheme = new Handler() {//更换主题
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					IsNightMode = sh.ReadItem("IsNightMode");
					SetArtTheme(sh.ReadItem("artthemindex"));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Static handle to the most recently created Article. It is set in onCreate and cleared by
	 * WriteCurrArticleToNULL, except for cid "-50".
	 */
	static Article currArt=null;
	public static Article getCurrArticleInstance() {
	     return currArt;
	}
	
	/**
	 * Looks up a page by name in the map chosen by cid: articleUtilMapHS for "-50", articleUtilMap
	 * otherwise. Returns null when the name is not registered.
	 */
	public static ArticleUtil getCurrArticleUtilInstance(String acArtName,String cid) {
		ArticleUtil currArticleUtil =null;
		if (cid!=null && cid.equals("-50")) {
			if(articleUtilMapHS.containsKey(acArtName))
			{
				currArticleUtil=articleUtilMapHS.get(acArtName);
			}
		} else {
			if(articleUtilMap.containsKey(acArtName))
			{
				currArticleUtil=articleUtilMap.get(acArtName);
			}
		}
		
		return currArticleUtil;
}
	
	/**
	 * Guards that let each end callback in ImageAnimation run its body only once per animation.
	 * cout_1 is reset when the animation starts, and cout_2 when the second phase starts.
	 */
	int cout_1=0; 
	int cout_2=0;
	
	/**
	 * Two-phase collect animation. A new 36 dp ImageView is added to layout_frame at btn_SC's
	 * window x and slides up 150 px while fading in over 600 ms. Its end starts the second phase
	 * on image_sc_scaleanmi, which doubles in size around its centre while fading out over 600 ms.
	 * That second end shows the success tip, switches btn_SC and its count to the collected look,
	 * and adds one to the count.
	 */
	private void ImageAnimation() {
		try {
				Log.i("ImageAnimation", "ImageAnimation-1-1-");
				cout_1=0;
				int w=DensityUtil.dip2px(Article.this, 36);
				int h=DensityUtil.dip2px(Article.this, 36);
				image_sc_anmi = new ImageView(Article.this);
				image_sc_anmi.setBackgroundResource(R.drawable.btn_shoucang_anmi);	
				AnimationSet animationSet_1 = new AnimationSet(false);
				int[] location_num = new int[2];
				btn_SC.getLocationInWindow(location_num);//获取在当前窗口内的绝对坐标
				txt_savernum.getTop();
				int x_num = location_num[0];
				int y_num = location_num[1];

				// X stays at btn_SC's window x for the whole run, while Y moves from 150 px below
				// the view's layout position up to 0. Because the FrameLayout params place the
				// view at top-left, it ends at that x.
				TranslateAnimation tranimation=new TranslateAnimation(x_num,x_num,150,0);
				tranimation.setDuration(600);
				tranimation.setRepeatCount(0);
				tranimation.setStartOffset(0);
				tranimation.setFillAfter(true);
				tranimation.setInterpolator(new LinearInterpolator());

				AlphaAnimation alanimation_1=new AlphaAnimation(0,1);
				alanimation_1.setDuration(600);
				alanimation_1.setRepeatCount(0);
				alanimation_1.setStartOffset(0);
				alanimation_1.setFillAfter(true);
				alanimation_1.setInterpolator(new LinearInterpolator());
				
				animationSet_1.addAnimation(tranimation);
				animationSet_1.addAnimation(alanimation_1);
				
				animationSet_1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Runs once: it clears the first animation, shows the scaling image and
						// starts phase two, then hides the sliding image.
						if(cout_1<1)
						{
							cout_1++;
							cout_2=0;
							image_sc_anmi.clearAnimation();
		
							image_sc_scaleanmi.setVisibility(View.VISIBLE);
							AnimationSet animationSet_2 = new AnimationSet(false);

							AlphaAnimation alanimation_2=new AlphaAnimation(1,0);
							alanimation_2.setDuration(600);
							alanimation_2.setRepeatCount(0);
							alanimation_2.setStartOffset(0);
							alanimation_2.setFillAfter(true);
							alanimation_2.setInterpolator(new LinearInterpolator());

							ScaleAnimation scanimation = new ScaleAnimation(1f, 2f, 1f, 2f,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							scanimation.setDuration(600);
							scanimation.setRepeatCount(0);
							scanimation.setStartOffset(0);
							scanimation.setInterpolator(new LinearInterpolator());
							
							animationSet_2.addAnimation(alanimation_2);
							animationSet_2.addAnimation(scanimation);
							animationSet_2.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(
										Animation animation) {}

								@Override
								public void onAnimationRepeat(
										Animation animation) {}

								@Override
								public void onAnimationEnd(Animation animation) 
								{
									if(cout_2<1)
									{
										cout_2++;
										Log.i("onAnimationEnd", "onAnimationEnd222");
										image_sc_scaleanmi.setVisibility(View.GONE);
										image_sc_scaleanmi.clearAnimation();	
										//收藏成功
										if(txt_tishi!=null){
											txt_tishi.setText("");
											txt_tishi.setVisibility(View.GONE);
										}
										if(layout_rel_tishi!=null){
											layout_rel_tishi.setVisibility(View.GONE);
										}
										
										ShowTiShi("文章成功收藏至【"+ ResaveToCategoryName+ "】",3000,false,true);
										
										// The collected look depends on the "IsNightMode" value:
										// "0" uses the day drawable with a light grey count, and
										// anything else uses the night drawable.
										if(IsNightMode.equals("0")){
											txt_savernum.setTextColor(Color.parseColor("#D9D9D9"));
											btn_SC.setBackgroundResource(R.drawable.btn_shoucang_s);
										}else{
											//NightMode
											txt_savernum.setTextColor(Color.parseColor("#4d4d4d"));
											btn_SC.setBackgroundResource(R.drawable.btn_shoucang_s_1);
										}
										// The count is read back from the label, so the increment
										// builds on whatever is shown; see SetSaverNumValue for
										// how "99+" is handled.
										String snum=txt_savernum.getText().toString();
										SetSaverNumValue(snum, true);
									}
	
								}

							});
							image_sc_scaleanmi.startAnimation(animationSet_2);
							image_sc_anmi.setVisibility(View.GONE);
						}
					}
				});

				FrameLayout.LayoutParams anmiParam=new FrameLayout.LayoutParams(w,h);
				
				layout_frame.addView(image_sc_anmi);
				image_sc_anmi.setLayoutParams(anmiParam);
				image_sc_anmi.startAnimation(animationSet_1);	
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes a saver count to txt_savernum, optionally adding one, and caps the display at "99+".
	 * "98" with IsAdd gives "99"; "99" gives 100 and shows "99+". A label already at "99+" is left
	 * untouched because it cannot be parsed; any other non-numeric input throws and is logged.
	 */
	public void SetSaverNumValue(String snum,boolean IsAdd)
	{
		try {
			if(!snum.equals("99+")){
				int num=Integer.parseInt(snum);
				if(IsAdd){
				    num++;
				}
				if(num>99){
					txt_savernum.setText("99+");
				}else{
					txt_savernum.setText(Integer.toString(num));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Chooses the look of the collect button. With no login code (null, "" or "0"), the
	 * uncollected selector and a green count are used. A logged-in user gets the collected look
	 * only when both directions of artID's pair are in that user's ResaveArtID map; otherwise the
	 * uncollected look is used.
	 */
	private void SetBtnSCBackground()
	{
		try {
			UserCodeValue=sh.ReadItem("usercode");
			if(UserCodeValue==null  || UserCodeValue.equals("") || UserCodeValue.equals("0"))
			{																				
				if(IsNightMode.equals("0")){
					btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector);
				}else{
					btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector_1);
				}
				txt_savernum.setTextColor(Color.parseColor("#82bf73"));
			}else{
				ResaveArtID=CommClass.userIDResaveArtID.get(currUserID);
				if(ResaveArtID!=null){
					if(ResaveArtID.containsKey(artID) && ResaveArtID.containsKey(ResaveArtID.get(artID)))
					{
						if(IsNightMode.equals("0")){
							txt_savernum.setTextColor(Color.parseColor("#D9D9D9"));
							btn_SC.setBackgroundResource(R.drawable.btn_shoucang_s);
						}else{
							txt_savernum.setTextColor(Color.parseColor("#4d4d4d"));
							btn_SC.setBackgroundResource(R.drawable.btn_shoucang_s_1);
						}
					}else{
						if(IsNightMode.equals("0")){
							btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector);
						}else{
							btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector_1);
						}
						txt_savernum.setTextColor(Color.parseColor("#82bf73"));
					}
				}
				else{
					if(IsNightMode.equals("0")){
						btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector);
					}else{
						btn_SC.setBackgroundResource(R.drawable.btn_shoucang_selector_1);
					}
					txt_savernum.setTextColor(Color.parseColor("#82bf73"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//------------------------分享集成--------------------------
	UMSocialService mController=null;
	/**
	 * Creates the Umeng social service controller and registers the two SSO handlers.
	 * onActivityResult later hands matching activity results back to these handlers, and
	 * ShareArticle configures this same controller.
	 */
	public void InitUmengShare() {//初始化
		try {
			mController = UMServiceFactory.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);
			mController.getConfig().setSsoHandler(new QZoneSsoHandler(getActivity()));
			// 设置腾讯微博SSO handler
			mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
			com.umeng.socom.Log.LOG = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies user drags on the brightness bar. The first drag turns off default brightness and
	 * persists that choice. Each drag sets the window brightness from the bar's progress, and the
	 * default button moves from its selected look (tag "1") to the normal look (tag 2). Calls to
	 * setProgress made by the code are ignored through fromUser.
	 */
	public class SeekBarChangeListenerImp implements
			SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				if(IsDefaultBrightness){
					IsDefaultBrightness=false;
					sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
				}
				int cur = seekBar.getProgress();
				Log.i("cur","cur:"+cur);
				setScreenBrightness(cur); //设置此界面亮度

			 if (btn_default_seek.getTag().toString().equals("1")){
				if(IsNightMode.equals("0")){
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					}
				else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					}
					btn_default_seek.setTag(2);
				if(IsNightMode.equals("0")){
						btn_default_seek.setTextColor(Color.parseColor("#959595"));
						}
				else{
						btn_default_seek.setTextColor(Color.parseColor("#959595"));
						}		
			}		
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
	
	/**
	 * True while a pic or class util request for more items is pending, which stops UPLoadData
	 * from issuing another; handlerList what 3 clears it.
	 */
	boolean isUPRefreshData=false;
	ListActivityBase base=null;
	/**
	 * Set in onCreate to the item ID list and the item-to-article ID map held by the list's owner
	 * at that moment; AddView reads them and DeleteArticle removes from the list.
	 */
	ArrayList<String> listArrayItemID=null;
	HashMap<String, String> listHashMapIDS =null;
	
	MainViewPagerListClassUtil classUtil=null;
	MainViewPagerScrollPicUtil picUtil =null;
	
	/**
	 * Order matters here. The intent and stored settings are read first, then the item list is
	 * bound, views are found and listeners set, the first pages are built with AddView, and only
	 * then is the adapter created, so it starts with those pages. Any exception calls
	 * netman.unRegisterReciver and finishes the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae="Article";
			super.onCreate(savedInstanceState);
			setContentView(R.layout.viewpagerarticle);		

			if (Build.VERSION.SDK_INT >= 14) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
			        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
			// The theme index must exist, because CreateTheme and SetResourceByIsNightMode parse
			// or compare it; "0" is the default.
			if(sh.ReadItem("artthemindex")==null || sh.ReadItem("artthemindex").equals("")){
				sh.WriteItem("artthemindex", "0");
			}
			// Published before the views exist, so callers of the static getCurrArticleInstance
			// can reach this screen.
			currArt=this;
			sh = new SettingHelper(this);
			comm = new CommClass(this);

			Intent itent = getIntent();
			cid = itent.getStringExtra("cid");
			categoryID = itent.getStringExtra("categoryID");
			cFrom = itent.getStringExtra("cFrom");
			// The "art" extra names the screen the article was opened from and is compared in
			// lower case throughout the class.
			artFromPage = itent.getStringExtra("art").toLowerCase();
			artID = itent.getStringExtra("artID");
			itemID = itent.getStringExtra("itemid");
			userID = itent.getStringExtra("userID");
			fatherActivityName = itent.getStringExtra("fatherActivityName");
			UserCodeValue = sh.ReadItem("usercode");
			currUserID = sh.ReadItem("userid");

			if(UserCodeValue==null)
			{
				UserCodeValue="0";
				sh.WriteItem("usercode", UserCodeValue);
			}
			
			// The shared cache is scoped to the logged-in user whenever one is stored.
			cache = SQLiteCacheStatic.GetSQLiteHelper(this);
			if(currUserID!=null && !currUserID.equals(""))
			{
				cache.SetUserID(currUserID);  //设置当前用户ID为缓存的用户
			}
			if(artFromPage==null)
			{
				artFromPage="";
			}
			// The item list source depends on the entry point. Offline articles and cids "-100",
			// "-60", "-70", "-50" and "-200" use the parent ListActivityBase; "19", "20" and "21"
			// use Main.mainPicUtilMap; every other cid uses Main.mainClassUtilMap. If the source
			// is gone, the page closes.
			if (artFromPage.equals("offlineart")|| cid.equals("-100")|| cid.equals("-60")|| cid.equals("-70")|| cid.equals("-50") || cid.equals("-200")) {
				base = ListActivityBase.getActivity(fatherActivityName);
				if(base!=null)
				{
					listArrayItemID=base.listArrayItemID;
					listHashMapIDS=base.listHashMapIDS;
					listIndex=listArrayItemID.indexOf(itemID);	
				}
				else{
					ClosePage();
				}
			}else if(cid.equals("19") || cid.equals("20") || cid.equals("21") )
			{
				picUtil=Main.mainPicUtilMap.get(cid);
				if(picUtil!=null)
				{
					listArrayItemID=picUtil.listArrayItemID;
					listHashMapIDS=picUtil.listHashMapIDS;
					listIndex=listArrayItemID.indexOf(itemID);	
				}
				else{
					ClosePage();
				}
			}else{
				classUtil=Main.mainClassUtilMap.get(cid);
				if(classUtil!=null)
				{
					listArrayItemID=classUtil.listArrayItemID;
					listHashMapIDS=classUtil.listHashMapIDS;
					listIndex=listArrayItemID.indexOf(itemID);
				}
				else{
					ClosePage();
				}
			}
			
			netman.checkNetworkState();
			CacheUtility.SetActivity(this);

			InitUmengShare();
			ArticleUtil.SetContextValue(this,cid);
			artshowlayoutsavenum=sh.ReadItem("artshowlayoutsavenum");
			rcount="0";
			if(artFromPage==null || artFromPage.equals("") || artFromPage.equals("undefined"))
			{
				artFromPage="";
			}

			// Unset preferences get defaults. Night mode and font size are written back, so later
			// reads and parseInt calls find a value.
			WifiDownArtImage=sh.ReadItem("NotLoadImg");
			if(WifiDownArtImage==null || WifiDownArtImage.equals("")){
				WifiDownArtImage="-1";
			}
			IsNightMode=sh.ReadItem("IsNightMode");
			if(IsNightMode==null || IsNightMode.equals("")){
				IsNightMode="0";
				sh.WriteItem("IsNightMode", IsNightMode);
			}

			FontSize=sh.ReadItem("FontSize");
			if(FontSize==null || FontSize.equals("")){
				FontSize="2";
				sh.WriteItem("FontSize", FontSize);
			}

			if(categoryID==null || categoryID.equals(""))
				categoryID="";
			
			initBaseUI();
			
			mFullscreenContainer = (LinearLayout) findViewById(R.id.fullscreen_custom_content);
			layout_frame=(FrameLayout) findViewById(R.id.layout_frame);
			
			viewpager = (MainViewPager) findViewById(R.id.viewpager);
			
			txt_introducing_sc = (TextView) findViewById(R.id.txt_introducing_sc);
			layout_introducing_sc = (LinearLayout) findViewById(R.id.layout_introducing_sc);
			layout_introducing_sc_txt = (RelativeLayout) findViewById(R.id.layout_introducing_sc_txt);


			introduce_arrow_sc = (ImageView) findViewById(R.id.introduce_arrow_sc);

			layout_rel_scroll_theme = (LinearLayout) findViewById(R.id.layout_rel_scroll_theme);

			scrollviewarttheme = (MyHorizontalScrollView2) findViewById(R.id.scrollviewarttheme);

			
			relativeLayoutDownLoadSet = (RelativeLayout) findViewById(R.id.relativeLayoutDownLoadSet);  
			relativeLayoutEditMyArtSet = (RelativeLayout) findViewById(R.id.relativeLayoutEditMyArtSet);    
			relativeLayoutDeleteSet = (RelativeLayout) findViewById(R.id.relativeLayoutDeleteSet);
			
			btn_Font = (ImageButton) findViewById(R.id.ImageBtnFont);
			btn_DownLoad = (ImageButton) findViewById(R.id.btn_downLoad);   //下载
			btn_EditMyArt = (ImageButton) findViewById(R.id.btn_EditMyArt);  //修改
			btn_Delete = (ImageButton) findViewById(R.id.btn_Delete);  //删除按钮
			
			btn_Return = (ImageButton) findViewById(R.id.btn_return); //返回上一页按钮
			btn_SC = (ImageButton) findViewById(R.id.ImageBtnSC);
			btn_ImageBtnRef = (ImageButton) findViewById(R.id.ImageBtnRef);

			
			btn_Share = (ImageView) findViewById(R.id.btn_Share);

			btn_Menu = (ImageButton) findViewById(R.id.ImageBtnMenu);
			
			layout_rel_tishi = (RelativeLayout) findViewById(R.id.layout_rel_tishi);
			layout_rel_tishi.setVisibility(View.GONE);
			refreshdata_num = (TextView) findViewById(R.id.refreshdata_num);
			refreshdata_num.setVisibility(View.GONE);
			txt_tishi = (TextView)findViewById(R.id.txt_tishi);
			txt_tishi.setVisibility(View.GONE);
			txt_savernum = (TextView)findViewById(R.id.txt_savernum);
			
			txtEdit= (TextView)findViewById(R.id.txtEdit);
			txtDownLoad= (TextView)findViewById(R.id.txtDownLoad);
			
			layout_rel_head = (RelativeLayout)findViewById(R.id.layout_rel_head);
			layout_rel_head_shadow = (RelativeLayout)findViewById(R.id.layout_rel_head_shadow);
			layout_rel_sc = (RelativeLayout)findViewById(R.id.layout_rel_sc);
			layout_rel_Share = (RelativeLayout)findViewById(R.id.layout_rel_Share);
			
			relativeLayoutThemMenu = (RelativeLayout) findViewById(R.id.relativeLayoutThemMenu);
			relativeLayoutThemMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutThemMenuParent);
			
			relativeLayoutMoreMenu = (RelativeLayout) findViewById(R.id.relativeLayoutMoreMenu);
			relativeLayoutMoreMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutMoreMenuParent);

			relativeLayoutAMenuParent = (RelativeLayout) findViewById(R.id.relativeLayoutAMenuParent);
			relativeLayoutAMenu = (RelativeLayout) findViewById(R.id.relativeLayoutAMenu);
			
			relativeLayoutDiaphSet = (RelativeLayout) findViewById(R.id.relativeLayoutDiaphSet);
			
			image_sc_scaleanmi = (ImageView)findViewById(R.id.image_sc_scaleanmi);
			
			textview_moreTheme = (TextView)findViewById(R.id.textview_moreTheme);
			
			image_bg_arrow_A = (ImageView)findViewById(R.id.image_bg_arrow_a);
			image_bg_arrow_Share = (ImageView)findViewById(R.id.image_bg_arrow_share);
			
			btn_default_seek=(Button) findViewById(R.id.btn_default_seek);
			seekbar = (SeekBar) findViewById(R.id.seekbar);
			seekbar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());
			
		
			image_bg_arrow_A.setVisibility(View.GONE);
			image_bg_arrow_Share.setVisibility(View.GONE);
			relativeLayoutThemMenuParent.setVisibility(View.GONE);
			relativeLayoutMoreMenuParent.setVisibility(View.GONE);
			relativeLayoutAMenuParent.setVisibility(View.GONE);
			
			
			layout_introducing_sc.setVisibility(View.GONE);
			
			image_sc_scaleanmi.setVisibility(View.GONE);
			
			ImageFromCircle = new ImageView(this);
			ImageView_Theme_1 =(ImageView)findViewById(R.id.ImageView_Theme_1);
			ImageView_Theme_2 =(ImageView)findViewById(R.id.ImageView_Theme_2);
			ImageView_Theme_3 =(ImageView)findViewById(R.id.ImageView_Theme_3);
			ImageView_Theme_4 =(ImageView)findViewById(R.id.ImageView_Theme_4);
			
			textview_nightmode = (TextView)findViewById(R.id.textview_nightmode);
			textview_daymode = (TextView)findViewById(R.id.textview_daymode);

			textview_fongsize_small = (TextView)findViewById(R.id.textview_fongsize_small);
			textview_fongsize_big = (TextView) findViewById(R.id.textview_fongsize_big);

			fontsizename=(TextView)findViewById(R.id.fontsizename);
			daynightmode=(TextView)findViewById(R.id.daynightmode);
			lightname=(TextView)findViewById(R.id.lightname);
			ThemeName=(TextView)findViewById(R.id.ThemeName);
			
			// Confirm popup for deleting. Cancel hides it and restores the buttons. Confirm hides
			// the menus, shows a processing tip, and runs the delete on a worker thread.
			btn_confirm_pop.setText("删除当前文章");
			btn_cancel_pop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					layout_rel_pop.setVisibility(View.GONE);
					SetButtonEnable(true);
				}
			});
			btn_confirm_pop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					HidRelativeLayout();
					layout_rel_pop.setVisibility(View.GONE);
					ShowTiShi("正在处理中...",3000,false);

					new Thread(new Runnable() {
						@Override
						public void run() {
								// A negative artID goes to DeleteArticleNoNetwork, which only
								// touches local data; any other ID is deleted on the server first.
								if(Integer.parseInt(artID)<0)
								{
									DeleteArticleNoNetwork();
								}
								else{
									DeleteArticle();
								}
							}
					}).start();
				}
			});
			
			// Marks the quick-theme circle for the saved index before the click listeners are
			// attached.
			ChangeCircleSelectedStatus();
			// Each circle's tag holds the theme index it applies, and that index is passed as a
			// string to ChangeThemeFormCircle.
			ImageView_Theme_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ChangeThemeFormCircle(arg0.getTag().toString());
				}
			});
			ImageView_Theme_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ChangeThemeFormCircle(arg0.getTag().toString());
				}
			});
			ImageView_Theme_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ChangeThemeFormCircle(arg0.getTag().toString());
				}
			});
			ImageView_Theme_4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ChangeThemeFormCircle(arg0.getTag().toString());
				}
			});
			 
			// IsDefaultBrightness chooses between system brightness and the value saved by
			// setScreenBrightness. The default button's tag records which is active, 1 for system
			// and 2 for custom, and both the seek listener and the button handler read it.
			if(IsDefaultBrightness)
			{
				//如果当前页面亮度为默认亮度 则seekbar 进度为系统亮度
				btn_default_seek.setTag(1); 
				btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
				btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				seekbar.setProgress(getScreenBrightness());
			}
			else{
				//设置当前页面亮度
				nowBrightnessValue=(int) Float.parseFloat(sh.ReadItem("nowBrightnessValue"));
				
				// The saved brightness is stored as a float string such as "128.0", so it was
				// parsed as a float and truncated to 128 before being reapplied here and shown on
				// the bar.
				setScreenBrightness(nowBrightnessValue);
				//如果当前页面亮度为自定义亮度 设置seekbar 进度为当前页面亮度
				if(IsNightMode.equals("0"))
				{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					textview_moreTheme.setTextColor(Color.parseColor("#959595"));
					textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					textview_moreTheme.setClickable(true);
					
					ImageView_Theme_1.setClickable(true);
					ImageView_Theme_2.setClickable(true);
					ImageView_Theme_3.setClickable(true);
					ImageView_Theme_4.setClickable(true);
					
					// In night mode the circles are made unclickable and drawn at alpha 150 of
					// 255, and the more-themes button is disabled, so theme changes are offered
					// only in day mode.
					ImageView_Theme_1.getBackground().setAlpha(255);
					ImageView_Theme_2.getBackground().setAlpha(255);
					ImageView_Theme_3.getBackground().setAlpha(255);
					ImageView_Theme_4.getBackground().setAlpha(255);
				}
				else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					//NightMode
					textview_moreTheme.setTextColor(Color.parseColor("#959595"));
					textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					textview_moreTheme.setClickable(false);
					
					ImageView_Theme_1.setClickable(false);
					ImageView_Theme_2.setClickable(false);
					ImageView_Theme_3.setClickable(false);
					ImageView_Theme_4.setClickable(false);
					
					ImageView_Theme_1.getBackground().setAlpha(150);
					ImageView_Theme_2.getBackground().setAlpha(150);
					ImageView_Theme_3.getBackground().setAlpha(150);
					ImageView_Theme_4.getBackground().setAlpha(150);
				}
				btn_default_seek.setTag(2);
				
				if(IsNightMode.equals("0")){
					btn_default_seek.setTextColor(Color.parseColor("#959595"));
				}
				else{
					btn_default_seek.setTextColor(Color.parseColor("#959595"));//NightMode
				}
				seekbar.setProgress(nowBrightnessValue);
			}
			
			// Toolbar buttons start disabled; onPageSelected enables them when switching to a page
			// whose content has already loaded.
			SetButtonEnable(false);
			SetResourceByIsNightMode();
			
			// Acts only in custom mode (tag "2"). It returns to system brightness, moves the bar
			// to the system value, and deletes the saved value after setScreenBrightness has
			// written it.
			btn_default_seek.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
						//恢复系统亮度
						if (btn_default_seek.getTag().toString().equals("2")){
							IsDefaultBrightness=true;
							sh.WriteItem("IsDefaultBrightness", String.valueOf(IsDefaultBrightness));
							// -1 bypasses the low clamp in setScreenBrightness and becomes a
							// negative window screenBrightness, which Android treats as no
							// override.
							setScreenBrightness(-1f);
							btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
							btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
							btn_default_seek.setTag(1);
							seekbar.setProgress(getScreenBrightness());
							sh.DeleteItem("nowBrightnessValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			// Tapping the collect hint bubble counts as dismissing it, the same as
			// WriteShowSCMenuValue(true).
			layout_introducing_sc.setOnTouchListener(new View.OnTouchListener() { // 收藏提示气泡 点击隐藏
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					WriteShowSCMenuValue(true);
					return true;
				}
			});
			
			txt_tishi.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {

					if (layout_rel_tishi.getVisibility() == View.VISIBLE) {
						layout_rel_tishi.setVisibility(View.GONE);
						txt_tishi.setVisibility(View.GONE);
					}
					return true;
				}
			});
			
			layout_rel_tishi.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					txt_tishi.setVisibility(View.GONE);
					layout_rel_tishi.setVisibility(View.GONE);
					return true;
				}
			});
			
			// Touches on the dimmed area around any open panel close all the panels.
			relativeLayoutMoreMenuParent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					HidRelativeLayout();
					return true;
				}
			});
			relativeLayoutThemMenuParent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					HidRelativeLayout();
					return true;
				}
			});
			relativeLayoutAMenuParent.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					HidRelativeLayout();
					return true;
				}
			});
			// Touches inside the font panel are consumed, so they never reach the parent's close
			// handler.
			relativeLayoutAMenu.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;//拦截触摸，不向下传递
				}
			});

			//-------------------Button_Option--------------------------------------------------------
			btn_Font.setOnClickListener(new View.OnClickListener() {//字号菜单
				// Toggles the font panel. If the theme panel is open, it is closed instead;
				// otherwise a closed font panel opens with its arrow. Afterwards the enlarge and
				// shrink buttons are enabled from the stored font size, which runs from 1 to 5: at
				// "5" only shrink works, and at "1" only enlarge.
				public void onClick(View button) {
					WriteShowSCMenuValue(true);
					// Analytics hits are fired on their own threads so the click handler does not
					// wait for them. The event code differs for logged-out users, library pages
					// and other pages.
					if (currUserID.equals("0")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=4");
							}
						}).start();
					} else if (artFromPage.equals("mylibrary") || artFromPage.equals("folderlist") || artFromPage.equals("searchart")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=17&");
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=28&");
							}
						}).start();
					}

					IsNightMode = sh.ReadItem("IsNightMode");
					SetBtnMenuBackgroundImage();
					relativeLayoutMoreMenuParent.setVisibility(View.GONE);
					image_bg_arrow_Share.setVisibility(View.GONE);
					
					if(relativeLayoutThemMenuParent.getVisibility()==View.VISIBLE){
						relativeLayoutThemMenuParent.setVisibility(View.GONE);
						image_bg_arrow_A.setVisibility(View.GONE);
						RelativeLayoutMenuStatus=false;
						if(IsNightMode.equals("1")){
							btn_Font.setBackgroundResource(R.drawable.btn_font_1);
						}else{
							btn_Font.setBackgroundResource(R.drawable.btn_font);
						}
					}else if (relativeLayoutAMenuParent.getVisibility() == View.GONE) {
						btn_Font.setBackgroundResource(R.drawable.btn_font_press);
						relativeLayoutAMenuParent.setVisibility(View.VISIBLE);										
						image_bg_arrow_A.setVisibility(View.VISIBLE);
						RelativeLayoutMenuStatus = true;
					} else {
						relativeLayoutAMenuParent.setVisibility(View.GONE);	
						image_bg_arrow_A.setVisibility(View.GONE);
						if(IsNightMode.equals("1")){
							btn_Font.setBackgroundResource(R.drawable.btn_font_1);
						}else{
							btn_Font.setBackgroundResource(R.drawable.btn_font);
						}
						RelativeLayoutMenuStatus = false;
					}
					FontSize = sh.ReadItem("FontSize");
					if (Integer.parseInt(FontSize) >= 5) {
						textview_fongsize_big.setBackgroundResource(GetDrawableIDofFontBtn());
						textview_fongsize_big.setClickable(false);
						textview_fongsize_small.setBackgroundResource(GetDrawableID());
						textview_fongsize_small.setClickable(true);
					} else if (Integer.parseInt(FontSize) <= 1) {
						textview_fongsize_big.setBackgroundResource(GetDrawableID());
						textview_fongsize_big.setClickable(true);
						textview_fongsize_small.setBackgroundResource(GetDrawableIDofFontBtn());
						textview_fongsize_small.setClickable(false);
					} else {
						textview_fongsize_big.setBackgroundResource(GetDrawableID());
						textview_fongsize_big.setClickable(true);
						textview_fongsize_small.setBackgroundResource(GetDrawableID());
						textview_fongsize_small.setClickable(true);
					}
					SelectImageView();
				}
			});
			
			btn_Menu.setOnClickListener(new View.OnClickListener() { //分享菜单栏
				// On library pages, a logged-out user ("0") gets the delete confirmation, matching
				// the delete icon that SetBtnMenuBackgroundImage gives this button; logged-in
				// users toggle the more menu. On other pages the button shares the article.
				public void onClick(View button) {
					WriteShowSCMenuValue(true);
					IsNightMode = sh.ReadItem("IsNightMode");
					if(IsNightMode.equals("1")){
						btn_Font.setBackgroundResource(R.drawable.btn_font_1);
					}else{
						btn_Font.setBackgroundResource(R.drawable.btn_font);
					}
					
					if (artFromPage.equals("mylibrary") || artFromPage.equals("folderlist")|| artFromPage.equals("searchart")) {
						if (currUserID.equals("0")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=5&");
								}
							}).start();
						}
						if (currUserID.equals("0")) {
							try {
								SetButtonEnable(false);
								image_bg_arrow_Share.setVisibility(View.GONE);
								layout_rel_pop.setVisibility(View.VISIBLE);
							}catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							relativeLayoutAMenuParent.setVisibility(View.GONE);
							image_bg_arrow_A.setVisibility(View.GONE);
							relativeLayoutThemMenuParent.setVisibility(View.GONE);
							if (relativeLayoutMoreMenuParent.getVisibility() == View.GONE) {
								
								RelativeLayoutMenuStatus = true;
								relativeLayoutMoreMenuParent.setVisibility(View.VISIBLE);
								image_bg_arrow_Share.setVisibility(View.VISIBLE);
								btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_press);
							} else {
								RelativeLayoutMenuStatus = false;
								relativeLayoutMoreMenuParent.setVisibility(View.GONE);
								image_bg_arrow_Share.setVisibility(View.GONE);
								if (IsNightMode.equals("1")) {
									btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_1);
								}else{
									btn_Menu.setBackgroundResource(R.drawable.btn_more_menu);
								}	
							}
							
						}
						
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=29&");
							}
						}).start();
						relativeLayoutAMenuParent.setVisibility(View.GONE);
						image_bg_arrow_A.setVisibility(View.GONE);
						relativeLayoutThemMenuParent.setVisibility(View.GONE);
						CheckShareArticle();
					}				
				}
			});
			
			relativeLayoutDownLoadSet.setOnClickListener(new View.OnClickListener() {
												
					// Offline download from the more menu. Without a connection a tip is shown.
					// Otherwise the menu closes, and unless categoryID is "-100" (reported as
					// already downloaded), the current page downloads itself through DownLoadArt.
					public void onClick(View arg0) {
						new Thread(new Runnable() {//离线下载点击统计
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam	+ "&e=19&");
							}
						}).start();
											
						if (!GetConnection2()) {														
							ShowTiShi("网络连接异常",3000,true,true);	
							relativeLayoutMoreMenuParent.setVisibility(View.GONE);
							image_bg_arrow_Share.setVisibility(View.GONE);
						}else{		
							relativeLayoutMoreMenuParent.setVisibility(View.GONE);
							image_bg_arrow_Share.setVisibility(View.GONE);

								RelativeLayoutMenuStatus = false;
								SetBtnMenuBackgroundImage();

								if(categoryID!=null && categoryID.equals("-100"))
								{
									ShowTiShi("该文章已经下载过了",3000,true,true);														
								}
								else{
									ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
									if(articleUtil!=null)
									{
										articleUtil.DownLoadArt();
									}

								}
						}
													
					}
			});

			// Opens Comment for the current page, passing artID, the page's author ID and the page
			// name. It needs a connection and a positive artID.
			relativeLayoutEditMyArtSet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View button) {

					try {
						WriteShowSCMenuValue(true);
						if (!GetConnection2()) {														
							ShowTiShi("网络连接异常",3000,true,true);	
						}else if (Integer.parseInt(artID)<= 0){
							ShowTiShi("该文章暂不能评论",3000,true,true);
						}else{
							HidRelativeLayout();
							MobclickAgent.onEvent(Article.this,"art_comment_send","1");
							ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
									  
							if(articleUtil != null){
								Intent intent = new Intent();
								intent.putExtra("artID", artID);
								intent.putExtra("fromArtUserID",articleUtil.currArtUserID);
								intent.putExtra("articleUtilName",currArticleUtilName);
								intent.putExtra("art", artFromPage);
								intent.setClass(Article.this,Comment.class);
								startActivity(intent);
								Article.this.overridePendingTransition(R.anim.right2center,R.anim.notmove);
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			});
			
			// Delete from the more menu. Buttons are disabled first. The confirm popup opens when
			// online, or when offline if artID is negative, since that delete stays local;
			// otherwise a network tip is shown and the buttons come back.
			relativeLayoutDeleteSet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View button) {
					try {
						new Thread(new Runnable() {//删除点击统计
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=20&");
							}
						}).start();
									
							if(IsNightMode.equals("1")){
								btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_1);
							}else{
								btn_Menu.setBackgroundResource(R.drawable.btn_more_menu);
							}
							SetButtonEnable(false);
							if (!GetConnection2()) {																
								if (Integer.parseInt(artID) < 0) {
									image_bg_arrow_Share.setVisibility(View.GONE);
									layout_rel_pop.setVisibility(View.VISIBLE);
								} else {
									image_bg_arrow_Share.setVisibility(View.GONE);
									ShowTiShi("网络连接异常",3000,true,true);
									SetButtonEnable(true);
								}
							} else {
								image_bg_arrow_Share.setVisibility(View.GONE);
								layout_rel_pop.setVisibility(View.VISIBLE);
							}
							
						relativeLayoutMoreMenuParent.setVisibility(View.GONE);
						RelativeLayoutMenuStatus = false;

						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			});

			// Enlarges text by one step up to 5, disabling itself on reaching 5, stores the size,
			// and pushes it to every loaded page. Example: "4" becomes "5" and this button turns
			// off.
			textview_fongsize_big.setOnClickListener(new View.OnClickListener() {// 放大

						public void onClick(View button) {
							if (Integer.parseInt(FontSize) < 5) {
								textview_fongsize_small.setClickable(true); 
								FontSize = Integer.toString(Integer.parseInt(FontSize) + 1);
								if (Integer.parseInt(FontSize) >= 5) {
									textview_fongsize_big.setBackgroundResource(GetDrawableIDofFontBtn());
									textview_fongsize_big.setClickable(false);
								} else {
									textview_fongsize_big.setClickable(true);
									textview_fongsize_small.setBackgroundResource(GetDrawableID());
								}
								sh.WriteItem("FontSize", FontSize);
								SetArticleUtilsHTML("FontSize");
							}
						}
					});

			// Mirror of enlarge: shrinks down to 1 and disables itself there.
			textview_fongsize_small.setOnClickListener(new View.OnClickListener() {// 缩小

						public void onClick(View button) {
							if (Integer.parseInt(FontSize) > 1) {
								textview_fongsize_big.setClickable(true);
								FontSize = Integer.toString(Integer
										.parseInt(FontSize) - 1);
								if (Integer.parseInt(FontSize) <= 1) {
									textview_fongsize_small.setClickable(false);
									textview_fongsize_small.setBackgroundResource(GetDrawableIDofFontBtn());
								} else {
									textview_fongsize_small.setClickable(true);
									textview_fongsize_big.setBackgroundResource(GetDrawableID());
								}
								sh.WriteItem("FontSize",FontSize);
								SetArticleUtilsHTML("FontSize");
							}
						}
					});
			
			//-----------点击切换日夜间按钮
			textview_nightmode.setOnClickListener(new View.OnClickListener() { //夜间按钮   

				// Switches to night mode. It stores "1", pushes the theme to all loaded pages
				// through SetArticleUtilsHTML, closes the font panel, and restyles the day, night
				// and popup buttons.
				public void onClick(View paramView) {
					if (currUserID.equals("0")) { 									
						if (artFromPage.equals("mylibrary") || artFromPage.equals("folderlist")|| artFromPage.equals("searchart")) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=6&");
									}
								}).start();
						}
						else{
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=55&");
								}
							}).start();
						}
					} else if (artFromPage.equals("mylibrary")
							|| artFromPage.equals("folderlist")|| artFromPage.equals("searchart")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=22&");
							}
						}).start();
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=55&");
							}
						}).start();
					}
					IsNightMode = "1";
					btn_Font.setBackgroundResource(R.drawable.btn_font_1);
					RelativeLayoutMenuStatus = false;
					sh.WriteItem("IsNightMode", IsNightMode);
					SetArticleUtilsHTML("IsNightMode");
					relativeLayoutAMenuParent.setVisibility(View.GONE);	
					image_bg_arrow_A.setVisibility(View.GONE);
					textview_nightmode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					textview_nightmode.setTextColor(Color.parseColor("#FFFFFF"));
					textview_daymode.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					textview_daymode.setTextColor(Color.parseColor("#959595"));
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				}
			});
			
			// Day-mode counterpart of the night button, storing "0".
			textview_daymode.setOnClickListener(new View.OnClickListener() {  //日间按钮

				@Override
				public void onClick(View arg0) {
					IsNightMode = "0";
					btn_Font.setBackgroundResource(R.drawable.btn_font);
					RelativeLayoutMenuStatus = false;
					sh.WriteItem("IsNightMode", IsNightMode);
					SetArticleUtilsHTML("IsNightMode");
					relativeLayoutAMenuParent.setVisibility(View.GONE);
					image_bg_arrow_A.setVisibility(View.GONE);
					textview_daymode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					textview_daymode.setTextColor(Color.parseColor("#ffffff"));
					textview_nightmode.setBackgroundResource(R.drawable.shape_fontbtn_abled);	
					textview_nightmode.setTextColor(Color.parseColor("#959595"));
					btn_confirm_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_cancel_pop.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				}
			});
			
			textview_moreTheme.setOnClickListener(new View.OnClickListener() { //更多主题

				@Override
				public void onClick(View arg0) {
					// Opens the full theme panel in place of the font panel, but only outside
					// night mode.
					IsNightMode=sh.ReadItem("IsNightMode");
					if(!IsNightMode.equals("1")){
						RelativeLayoutMenuStatus = true;		
						relativeLayoutAMenuParent.setVisibility(View.GONE);														
						relativeLayoutThemMenuParent.setVisibility(View.VISIBLE);								
					}					
				}
			});
			
			// ---------------------------------------------------------------Share_Btn

			btn_Share.setOnClickListener(new View.OnClickListener() { //分享
						// Shares the current article after the same checks as the menu path; see
						// CheckShareArticle.
						public void onClick(View button) {
							if(IsNightMode.equals("1")){
								btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_1);
							}else{
								btn_Menu.setBackgroundResource(R.drawable.btn_more_menu);
							}
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam+ "&e=15&");
								}
							}).start();
							CheckShareArticle();
						}
					});

			// ---------------------------------------------------------------Return

			btn_Return.setOnClickListener(new View.OnClickListener() {
				// The return button dismisses the hint bubble and leaves through ClosePage, so an
				// open panel is closed first.
				public void onClick(View button) {
					WriteShowSCMenuValue(true);
					ClosePage();
				}

			});

		
			btn_ImageBtnRef.setOnClickListener(new View.OnClickListener() {
				public void onClick(View button) {									
					try {
						
						// On library pages this button edits the article; everywhere else it opens
						// the comments.
						if (artFromPage.equals("mylibrary")|| artFromPage.equals("folderlist")|| artFromPage.equals("searchart")) { //编辑文档
							try {
									new Thread(new Runnable() {
										@Override
										public void run() {
											GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=3&");
										}
									}).start();										    
								
									WriteShowSCMenuValue(true);
									relativeLayoutMoreMenuParent.setVisibility(View.GONE);
									image_bg_arrow_Share.setVisibility(View.GONE);
									RelativeLayoutMenuStatus = false;
									SetBtnMenuBackgroundImage();
									// Content that is "", "-1" or "-2" cannot be edited. For types
									// "0" and "1", the editor opens only when the op log status is
									// not 1, the page's images have finished loading, and the
									// content has no iframe, audio, video or play-image marker;
									// each failed check shows its own tip.
									if (artCntResult != null && (artCntResult.equals("")||artCntResult.equals("-1")||artCntResult.equals("-2"))){
										ShowTiShi("该文章无法修改",3000,true,true);
									}
									else if (articleType != null &&(articleType.equals("0")||articleType.equals("1"))) {
										
										if (cache.GetClientUserOpLogStatus(artID) != 1) {
											ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
											if(articleUtil.ImageDownFinished)
											{
												if (artCntResult.indexOf("<iframe") > -1|| artCntResult.indexOf("<audio") > -1|| artCntResult .indexOf("<video") > -1 ||artCntResult.indexOf("src='img/play.png'") > -1) {
													ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true,true);
													
												} else {
													Intent intent = new Intent();
													intent.setClass(Article.this,Editor.class);
													intent.putExtra("artID", artID);
													intent.putExtra("editType","2");
													intent.putExtra("artCnt",artCntResult);
													intent.putExtra("artType",articleType);
													intent.putExtra("permission", permission);
													intent.putExtra("isOffLineArt",articleUtil.isOffLineArt);								
													intent.putExtra("fatherActivityName",fatherActivityName);
													intent.putExtra("fatherActivityNameMyLibra",fatherActivityNameMyLibra);
													intent.putExtra("articleUtilName",currArticleUtilName);
													startActivity(intent);
													
													MobclickAgent.onEvent(Article.this,"art_edit_click"); //点击进入编辑页
												}
											}
											else{
												ShowTiShi("正在加载正文，请稍后重试",3000,true,true);
											}
										} else {
											ShowTiShi("该文章正在同步，请稍后重试",3000,true,true);
										}
									} else {
										// Other article types are never editable; only the wording
										// of the tip depends on whether the content holds
										// multimedia.
										if (artCntResult.indexOf("<iframe") > -1
												|| artCntResult.indexOf("<audio") > -1
												|| artCntResult .indexOf("<video") > -1
												|| artCntResult.indexOf("src='img/play.png'") > -1) {
											ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改",3000,true,true);
										} else {
											ShowTiShi("该文章无法修改",3000,true,true);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
						} else {
							//评论
							if (!artFromPage.equals("mylibrary") && !artFromPage.equals("folderlist") && !artFromPage.equals("searchart")) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=27&");
									}
								}).start();
							} else {
								new Thread(new Runnable() {
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=16&");
									}
								}).start();
							}
							WriteShowSCMenuValue(true);
							if (!GetConnection2()) {														
								ShowTiShi("网络连接异常",3000,true,true);
							}else if (Integer.parseInt(artID) <= 0) {
								ShowTiShi("该文章暂不能评论",3000,true,true);
							}else {
								HidRelativeLayout();
								MobclickAgent.onEvent(Article.this,"art_comment_send","1");	
								
								ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);
								if(articleUtil != null){
								    Intent intent = new Intent();
								    intent.putExtra("artID", artID);
								    intent.putExtra("fromArtUserID",articleUtil.currArtUserID);
								    intent.putExtra("articleUtilName",currArticleUtilName);
								    intent.putExtra("art", artFromPage);
								    intent.setClass(Article.this,Comment.class);
								    startActivity(intent);
								    Article.this.overridePendingTransition(R.anim.right2center,	R.anim.notmove);
								}
							 }
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
				}
			});

			// -------------------------------------------------------------------SC

			btn_SC.setOnClickListener(new View.OnClickListener() {

				// The collect button. It marks the hint as done and then requires a connection.
				// Without a login code it opens LoginBack with the article context. Logged-in
				// users see a tip if the pair is already recorded; otherwise FolderTree opens in
				// "resave" mode to pick a folder.
				public void onClick(View button) {
					
					try {
						WriteShowSCMenuValue(true);
						new Thread(new Runnable() {
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=26&");
							}
						}).start();
						HidRelativeLayout();			

						// WriteShowSCMenuValue checks these two items, so after this the hint
						// bubble is not offered again.
						sh.WriteItem("artshowlayoutsavenumcout", "3");
						sh.WriteItem("artshowlayoutsavenum", "artshowlayoutsavenum");
						if (!GetConnection2()) {														
							ShowTiShi("网络连接异常",3000,true,true);
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&event=00001&cid=" + cid+"&");
								}
							}).start();
							//未登录时跳转到登录页，已登录时跳转到文件夹树选择收藏分类
							UserCodeValue = sh.ReadItem("usercode");
							currUserID = sh.ReadItem("userid");
							if(currUserID!=null && !currUserID.equals("") && cache!=null)
							{
								cache.SetUserID(currUserID);  //设置当前用户ID为缓存的用户
							}
							 Log.i("artID", "artID:" + artID);
							if (UserCodeValue.equals("") || UserCodeValue.equals("0")) {
								MobclickAgent.onEvent(Article.this, "art_resave_click","0");
								Intent itent = new Intent();
								itent.putExtra("art", artFromPage);
								itent.putExtra("artID", artID);
								itent.putExtra("page", "article");
								itent.putExtra("cid", cid);
								itent.putExtra("categoryID", ResaveToCategoryID);
								itent.putExtra("cFrom", cFrom);
								itent.putExtra("articleUtilName", currArticleUtilName);
								itent.setClass(Article.this,LoginBack.class);
								startActivity(itent);
								Article.this.overridePendingTransition(R.anim.slide_in_from_bottom,	R.anim.notmove);
								
							} else {
								ResaveArtID = CommClass.userIDResaveArtID.get(currUserID);
								// Same two-way check as in SetBtnSCBackground.
								if (ResaveArtID != null && ResaveArtID.containsKey(artID)&&ResaveArtID.containsKey(ResaveArtID.get(artID))) {
									ShowTiShi("该文章已经收藏",3000,true,true);
								} else {
									Intent intent = new Intent();
									intent.putExtra("type", "resave");
									intent.putExtra("CategoryID", cid);
									intent.setClass(Article.this,FolderTree.class);
									startActivity(intent);
									Article.this.overridePendingTransition(R.anim.right2center,R.anim.notmove);
									
								}
							}
						}
					} catch (Exception e) {
					e.printStackTrace();
					}
				}
			});

			// Toolbar layout by source. Search shows collect and comments without download.
			// Library pages show download and share but hide collect and the hint. Everything else
			// shows collect and comments.
			if (!artFromPage.equals("")&& artFromPage.equals("search")) {
				layout_rel_Share.setVisibility(View.GONE);
				layout_rel_sc.setVisibility(View.VISIBLE);
				btn_ImageBtnRef.setVisibility(View.VISIBLE);
				relativeLayoutDownLoadSet.setVisibility(View.GONE);

			} else if (!artFromPage.equals("")	&& (artFromPage.equals("mylibrary") || artFromPage.equals("searchart") || artFromPage.equals("folderlist"))) {
				relativeLayoutDownLoadSet.setVisibility(View.VISIBLE); 
				layout_rel_Share.setVisibility(View.VISIBLE);
				layout_rel_sc.setVisibility(View.GONE);	
				layout_introducing_sc.setVisibility(View.GONE);
				btn_ImageBtnRef.setVisibility(View.VISIBLE);
			} else {
				relativeLayoutDownLoadSet.setVisibility(View.GONE);
				layout_rel_Share.setVisibility(View.GONE);
				layout_rel_sc.setVisibility(View.VISIBLE);
				btn_ImageBtnRef.setVisibility(View.VISIBLE);
			}

			// cid "-70" and "-60" show only the opened article, so a single page is built.
			if(cid.equals("-70") || cid.equals("-60"))//-60 搜索
			{
				AddView(true,-1);
			}else{
				if (listArrayItemID != null	&& listArrayItemID.size() >= listIndex) {
					// Builds up to three pages starting at listIndex, each preceded by a
					// look-ahead check. Example: 10 items with listIndex 8 give N = 2.
					int N = listArrayItemID.size() - listIndex;
					if (N > 3) {
						N = 3;
					}
					for (int i = 0; i < N; i++) {
						UPLoadData(-1);
						AddView(true,-1);
					}
				}
			}
			// The adapter is given aViews; later AddView calls notify it after appending.
			viewPagerAdapter = new ArticleViewPagerAdapter(aViews,this, cid, version);
			viewpager.setAdapter(viewPagerAdapter);
			viewpager.setOnPageChangeListener(this);
			
			CreateTheme();
			changeUIstyleOfDayAndNight();
						
		} catch (Exception e) {
			e.printStackTrace();
			netman.unRegisterReciver();
			finish();
		}
	}
	
	ArticleUtil artUtilSelected = null;
	ArticleViewPagerAdapter viewPagerAdapter =null;
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	ArticleUtil stop  =null;
	
	/**
	 * Makes the page at position current. It resolves the page's ArticleUtil, updates artID,
	 * itemID and currArticleUtilName, and refreshes the badge, theme and button looks. It then
	 * loads the page on first visit or resumes it, appends a page when the user reaches the
	 * second-to-last one, and stops background work on the neighbour left behind.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			// "-50" pages are resolved through this instance's currUtilListHS, others through the
			// static articleUtilList. A position past the end of the list yields no page, and the
			// ID updates are skipped.
			if (cid.equals("-50")) {
				if(position<currUtilListHS.size()){
					artUtilSelected=articleUtilMapHS.get(currUtilListHS.get(position));
				}else{
					artUtilSelected=null;
				}
				
			} else {
				if(position<articleUtilList.size()){
					artUtilSelected=articleUtilMap.get(articleUtilList.get(position));
				}else{
					artUtilSelected=null;
				}
			}
			if(artUtilSelected!=null)
			{	
				SetButtonEnable(false);
				artID=artUtilSelected.artID;
				itemID=artUtilSelected.itemID;	
			
				currArticleUtilName=artUtilSelected.articleUtilName;
				UserCodeValue = sh.ReadItem("usercode");
				if(!artID.equals("-99999999")){//离线没有更新的接口
					handlerRef.sendEmptyMessage(2); //评论数
				}
				
				artUtilSelected.SetThemeByUtil(artUtilSelected, sh.ReadItem("artthemindex"));
				SetBtnSCBackground();
				SetBtnMenuBackgroundImage();
			
				// Pages built after the first defer loading until they are first shown; both
				// branches load the same asset.
				if(!artUtilSelected.hasLoadUrl)
				{
					
					if(!cid.equals("-100") && !cid.equals("-70"))
					{
						if(artUtilSelected.myWebViewArt!=null){
							artUtilSelected.myWebViewArt.loadUrl("file:///android_asset/www/Article.htm");
							artUtilSelected.hasLoadUrl=true;
						}
					}
					else if(artUtilSelected.myWebViewArt!=null)
					{
						artUtilSelected.myWebViewArt.loadUrl("file:///android_asset/www/Article.htm");
						artUtilSelected.hasLoadUrl=true;
					}

				}else{
					// An already loaded page resumes image loading and its saver-count refresh.
					// Its cached content and info become the values used by edit and collect, so
					// the buttons can be enabled at once.
					artUtilSelected.stopThread=false;
					artUtilSelected.UploadArticleImage();
					artUtilSelected.UploadArtSaverNum();
					artCntResult=artUtilSelected.artcnt;
					artAinfResult=artUtilSelected.strArtAinfResult;
					SetButtonEnable(true);
				}
			}
			selectPositionIndex=position;
			IsChangSelect=true;
			// When the selection reaches the second-to-last page, and it is not position 0,
			// another page is appended. Example: with 4 pages, selecting position 2 appends a
			// fifth.
			if(aViews.size()==position+2 && position + 2>2 ){
				if(!IsEnd){
					UPLoadData(-1);
					AddView(true,-1);
				}else{						
					ShowTiShi("已经是最后一遍了",3000,true);

				}
			}

			// Moving forward stops the previous page's background work; at position 0 the next
			// page is stopped instead. The flag is cleared again when that page is selected and
			// already loaded.
			if(position>0)
			{
				if (cid.equals("-50")) {
					if(currUtilListHS.size()>position-1)
					{
						stop=articleUtilMapHS.get(currUtilListHS.get(position-1));
					}else{
						stop=null;
					}
				} else {
					if(articleUtilList.size()>position-1)
					{
						stop=articleUtilMap.get(articleUtilList.get(position-1));
					}else{
						stop=null;
					}
				}		
				if(stop!=null)
				{
					stop.stopThread=true;
					Log.i("stop","stop"+ (position-1));
				}
			}else{
				if (cid.equals("-50")) {
					if(currUtilListHS.size()>position+1)
					{
						stop=articleUtilMapHS.get(currUtilListHS.get(position+1));
					}else{
						stop=null;
					}
				} else {
					if(articleUtilList.size()>position+1)
					{
						stop=articleUtilMap.get(articleUtilList.get(position+1));
					}
				}
				if(stop!=null)
				{
					stop.stopThread=true;
					Log.i("stop","stop"+ (position+1));
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	
	int viewCount=0;
	/**
	 * Builds one article page. targetIndex -1 appends the next item (listIndex + viewCount) and
	 * advances viewCount; any other value builds the page for listIndex + targetIndex without
	 * changing viewCount. With IsAddToaViews false, the caller places the returned view itself.
	 * Returns null when no page was built.
	 */
	public  View AddView(boolean IsAddToaViews,int targetIndex) {
		View v=null;
		try {
			if(IsEnd && IsAddToaViews)
			{
				return v;
			}
			// Sequential appends stop once listIndex + viewCount reaches the list size.
			if(targetIndex!=-1 || listIndex+ viewCount < listArrayItemID.size())
			{
				// For cid "-70" and "-60", the page always shows the opened article.
				if(cid.equals("-70") || cid.equals("-60"))
				{
					currArtID=artID;
					currItemID=itemID;
				}else{
					if (targetIndex==-1) {
						currItemID = listArrayItemID.get(listIndex+ viewCount);
						currArtID = listHashMapIDS.get(currItemID);
					}
					else{
						currItemID = listArrayItemID.get(listIndex+ targetIndex);
						currArtID = listHashMapIDS.get(currItemID);
					}
				}
				// An entry with a missing item or article ID builds no page but still advances
				// viewCount when appending, so the next call moves past it.
				if(currItemID!=null && !currItemID.equals("") && currArtID!=null && !currArtID.equals("")){
					LayoutInflater lf = LayoutInflater.from(Article.this);
					IsNightMode=sh.ReadItem("IsNightMode");
					if(IsNightMode.equals("0"))
				    {
				          v=lf.inflate(R.layout.article, null);
				    }
				    else{
				    	  v=lf.inflate(R.layout.article_2, null);
				    }
	
					AvalonWebView myWebView =(AvalonWebView)v.findViewById(R.id.webviewArt);
					artUtil =new ArticleUtil(this);
					artUtil.initControl(v);
					String articleUtilName="";
					// The name registers the page in the matching static map and list and is
					// handed to the WebView through SetArticleUtilName. "-50" names include the
					// user ID, so ClosePage can release only that user's pages.
					if (cid!=null && cid.equals("-50")) {
						 articleUtilName="hs"+currItemID+"_"+userID;	
						 if(!articleUtilListHS.contains(articleUtilName)){
							 articleUtilListHS.add(articleUtilName);
						 }
						 if(!currUtilListHS.contains(articleUtilName)){
							 currUtilListHS.add(articleUtilName);
						 }
						 articleUtilMapHS.put(articleUtilName, artUtil); 
					} else {
						 articleUtilName=currItemID;
						 if(!articleUtilList.contains(articleUtilName))
						 {
							 articleUtilList.add(articleUtilName);
						 }
						 articleUtilMap.put(articleUtilName, artUtil); 
					}
					artUtil.cid=cid;
					if(targetIndex==-1)
					{
						artUtil.viewIndex=viewCount;
					}
					else{
						artUtil.viewIndex=targetIndex;
					}
					artUtil.articleUtilName=articleUtilName;
					artUtil.artID=currArtID;	
					artUtil.itemID=currItemID;
					artUtil.myWebViewArt.SetArticleUtilName(articleUtilName,cid);
					artUtil.SetThemeByUtil(artUtil, sh.ReadItem("artthemindex"));
					if (IsAddToaViews) 
					{

						aViews.add(v);

					}
					// Only the first page loads its asset at once and becomes current. It also
					// stores rcount, set to "0" in onCreate, as its comment count.
					if (viewCount == 0) {
						currArticleUtilName=articleUtilName;
						myWebView.loadUrl("file:///android_asset/www/Article.htm");
						artUtil.hasLoadUrl=true;
						SetBtnSCBackground();
						sh.WriteItem("RefCommentNumber" + currArtID, rcount);
					}
					else{
						artUtil.hasLoadUrl=false;
					}	
					if(targetIndex==-1)
					{
						viewCount++;
					}
				}else if(targetIndex==-1){
					viewCount++;
				}
				
			}

			if(viewPagerAdapter!=null){
				viewPagerAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return v;
	}
	/**
	 * Asks the list's owner for more items when sequential appends get close to the end. It never
	 * does so for cid "-70" or "-60" or for targeted builds. The last item ID is passed as
	 * MinItemID for paging.
	 */
	private void UPLoadData(int targetIndex)
	{
		if(!(cid.equals("-70") || cid.equals("-60")))
		{
			if(targetIndex==-1){
				// Fires when viewCount + lastPageNumber reaches the number of items left after
				// listIndex and no pic or class request is pending.
				if((viewCount+lastPageNumber  >= listArrayItemID.size() - listIndex) && !isUPRefreshData)
				{
					// Parent-list sources: "-50", "-100" and "-200" fetch the next page from
					// GetUploadURL, using UPRefreshFolderData for folder lists. An offline list
					// with any other cid reloads through BindOffLineArt.
					if(artFromPage.equals("offlineart") || cid.equals("-100") 
							|| cid.equals("-50") || cid.equals("-200"))
					{
						base.MinItemID=listArrayItemID.get(listArrayItemID.size() - 1);
						if(cid.equals("-50") || cid.equals("-100") || cid.equals("-200") )
						{
							base.uploadURL=GetUploadURL(listArrayItemID.get(listArrayItemID.size() - 1));
							if(artFromPage!=null && artFromPage.equals("folderlist")){
								base.UPRefreshFolderData();
							}
							else{
								base.UPRefreshData(1);
							}
						}
						else{
							base.BindOffLineArt(false,false);
						}
					}else if(cid.equals("19") || cid.equals("20") || cid.equals("21") )
					{
						if(picUtil!=null)
						{
							isUPRefreshData=true;
							picUtil.MinItemID=listArrayItemID.get(listArrayItemID.size() - 1);
							picUtil.UPRefreshData(1);
						}
					}else{
						if(classUtil!=null)
						{
							isUPRefreshData=true;
							classUtil.MinItemID=listArrayItemID.get(listArrayItemID.size() - 1);
							classUtil.uploadURL=GetUploadURL(listArrayItemID.get(listArrayItemID.size() - 1));
							// The class util also gets a one-item variant of the URL, with
							// "&dn=20" replaced by "&dn=1".
							classUtil.upNextItemLoadUrl=classUtil.uploadURL.replace("&dn=20", "&dn=1");
							classUtil.UPRefreshData(1);
						}
					}
				}
			}
		}
	}
	/**
	 * Builds the paging URL that continues after minItemID, stores it in uploadURL and returns it.
	 * "-100" asks MyFiles, adding ctgyID for folder lists; "-50" asks MyFiles for userID's files.
	 * Other cids ask readroom with op gl1 for "-1", gl2 for "-2" and gl3 otherwise, so cid "5"
	 * gives op=gl3. dn is dnPage and ot is 1 in every case.
	 */
	public String GetUploadURL(String minItemID) {
		try {
			if (cid.equals("-100")) {
				if(artFromPage.equals("folderlist")){
					uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam+ "&op=gmf&aid=" + minItemID + "&ctgyID="+ categoryID + "&ot=1&dn=" + dnPage;
				}
				else{
					uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam+ "&op=gmf&aid=" + minItemID + "&ot=1&dn=" + dnPage;
				}
			} else if (cid.equals("-50")) { //好友分享
				uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam+ "&op=gf&uid=" + userID + "&aid=" + minItemID+ "&ot=1&dn=" + dnPage;
			} else {
				String currGL = "";
				if (cid.equals("-1")) {
					currGL = "gl1";
				} else if (cid.equals("-2")) {
					currGL = "gl2";
				} else {
					currGL = "gl3";
				}

				uploadURL = "/Ajax/readroom.ashx?" + CommClass.urlparam+ "&op=" + currGL + "&cid=" + cid + "&cFrom=" + cFrom+ "&id=" + minItemID + "&dn=" + dnPage + "&ot=1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the method returns "".
			uploadURL = "";
		}
		return uploadURL;
	}
	/**
	 * Gate for sharing: it needs a connection, a positive artID and a permission of exactly "0".
	 * For cid "-100" and "-70" the review status is fetched on a worker thread and handed to
	 * handlerShare; other articles are shared at once.
	 */
	private void CheckShareArticle() {
		
		try {
		relativeLayoutMoreMenuParent.setVisibility(View.GONE);
		image_bg_arrow_Share.setVisibility(View.GONE);
		
			if (!GetConnection2()) {																
				ShowTiShi("网络连接异常",3000,true,true);
			}else if (Integer.parseInt(artID)<= 0) {
				ShowTiShi("该文章暂不能分享",3000,true,true);
			}else if (!(permission != null && !permission.equals("") && permission.equals("0"))) {
					ShowTiShi("对不起，该文章权限不允许分享",3000,true,true);
			} else {
				
				if (cid.equals("-100") || cid.equals("-70")) {
					new Thread(new Runnable() {
					@Override
					public void run() {
					// Starts as "-1", so a "-1000" reply, a parse failure or an exception all
					// reach handlerShare as not shareable. The finally block sends the message in
					// every case.
					String checkStatus="-1";
					try {
					String strData=GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getcheckstatus&aid="+artID); 
					//0为文章审核中，不能分享，1为文章审核通过，可以分享。
					if(strData!=null && !strData.equals("-1000")) {
					JSONObject json = new JSONObject(strData);
					checkStatus=json.getString("status"); 
					}
					}catch(Exception e) {
					checkStatus="-1";
					e.printStackTrace();
					} finally {
					Message msg=new Message();
					msg.what=1;
					msg.obj=checkStatus;
					handlerShare.sendMessage(msg);
					}
					}
				}).start();
				} else {
					ShareArticle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shares only when the review status is "1"; any other value shows the in-review tip.
	 */
	public Handler handlerShare = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					String checkstatus = msg.obj.toString();
					if (checkstatus != null && !checkstatus.equals("")) {
						if (checkstatus.equals("1")) {
							ShareArticle();
						} else {
							ShowTiShi("对不起，文章正在审核中，无法分享",3000,true,true);
						}
					} else {
						ShowTiShi("对不起，文章正在审核中，无法分享",3000,true,true);					
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};
	/**
	 * Configures the Umeng controller for each supported platform with the article title artTit,
	 * its URL artUrl and the launcher icon. It then sets the fallback text "title URL" and opens
	 * the share panel. It runs on the UI thread, from the share button or from handlerShare.
	 */
	private void ShareArticle() {		
			
			RelativeLayoutMenuStatus = false;
			com.umeng.socom.Log.LOG=true;
			
			if(currUserID!=null && !currUserID.equals("") && cache!=null)
			{
				cache.SetUserID(currUserID);  //设置当前用户ID为缓存的用户
			}
			String appId = "YOUR_WECHAT_APP_ID";
			UMImage mUMImgBitmap=new  UMImage(getActivity(), R.drawable.ic_launcher);//本地分享图片
			mController.getConfig().supportWXPlatform(Article.this, appId, artUrl);
			mController.getConfig().supportWXCirclePlatform(Article.this, appId, artUrl);
			mController.getConfig().supportQQPlatform(Article.this, artUrl);
		
			// 添加QZone平台
			QZoneShareContent qzone = new QZoneShareContent();
			// 设置分享文字
			qzone.setShareContent("【分享自360doc网文摘手】 ");
			// 设置点击消息的跳转URL
			qzone.setTargetUrl(artUrl);
			// 设置分享内容的标题
			qzone.setTitle(artTit);
			mController.setShareMedia(qzone);

			// 设置QQ空间点击消息的跳转URL
			QZoneSsoHandler.setTargetUrl(artUrl);
			// 设置QQ分享内容
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareImage(mUMImgBitmap);
			qqShareContent.setShareContent(artTit + " " + artUrl);
			qqShareContent.setTitle(artTit);
			qqShareContent.setTargetUrl(artUrl);
			mController.setShareMedia(qqShareContent);
			mController.setAppWebSite(SHARE_MEDIA.RENREN, artUrl);
			// 设置腾讯微博
			TencentWbShareContent tencentContent = new TencentWbShareContent(mUMImgBitmap);
			tencentContent.setShareContent(artTit + " " + artUrl);
			tencentContent.setTitle(artTit);
			tencentContent.setTargetUrl(artUrl);
			mController.setShareMedia(tencentContent);

			WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
			weixinContent.setTargetUrl(artUrl);
			weixinContent.setTitle(artTit);
			weixinContent.setShareContent(artTit + " " + artUrl);
			mController.setShareMedia(weixinContent);

			CircleShareContent circleMedia = new CircleShareContent(
					mUMImgBitmap);
			circleMedia.setShareContent(artTit);
			circleMedia.setTitle(artTit);
			circleMedia.setTargetUrl(artUrl);
			mController.setShareMedia(circleMedia);

			mController.setShareContent(artTit + " " + artUrl);
			mController.openShare(this, false);
	}

	/**
	 * Copies a just-collected article into the local library cache on a worker thread.
	 * libraryArtID is the new copy's ID, reArtURL its URL, and oldArtID the source ID whose saver
	 * count is bumped.
	 */
	public void ResaveArtToMyLibrary(final String libraryArtID,final String reArtURL,final String oldArtID) {
		new Thread(new Runnable() {
			public void run() {
				try {

					// Waits up to five times 500 ms, at most 2.5 s, for the page content in
					// artCntResult, leaving early once it is present.
					int Isleep=0;
					while (Isleep!=5)
					{
						if(artCntResult==null || artCntResult.equals(""))
						{
							Thread.sleep(500);
						}
						else{
							break;
						}
						Isleep++;
					}
					// Without a login code, nothing is copied.
					if (UserCodeValue == null || UserCodeValue.equals(""))
						return;
					SendUserCodeValue=true;

					// CopyArtOffLineToCache returns the content to store and its image path. The
					// content is written to the path for libraryArtID, and the remaining steps run
					// only if that write succeeds.
					String[] reslut=comm.CopyArtOffLineToCache(artCntResult,artReplaceImagepath);
					String chCnt =reslut[0];
					String artReplaceImagepath=reslut[1];
					String chCntPath = comm.getPath(libraryArtID, 1,0);
					// The newest library list entries after the current maximum item ID are
					// fetched and saved before the article record is inserted.
					if (comm.print(chCnt, chCntPath)) {
						int myMax = cache.GetListDataMaxItemID("CacheMyLibrary");
						String downloadURL = "/Ajax/MyFiles.ashx?"+ CommClass.urlparam + "&op=gmf&aid=" + myMax	+ "&ot=0&dn=" + dnPage;
						String data=GetDataString(downloadURL);
						if(data!=null && !data.equals("-1000") && !data.equals("")){
							cache.SaveMyLibraryList(data, cid, true,true, "CacheMyLibrary");
						}
						// The cached info JSON gets the new URL in place of artUrl. If the target
						// category's visibility is "0", its Permission "0" becomes "1".
						artAinfResult=artAinfResult.replace("ArtUrl\":\""+artUrl+"\",", "ArtUrl\":\""+reArtURL+"\",");
						String strIsVisiable=cache.GetCategoryIsVisiable(ResaveToCategoryID);
						if(strIsVisiable.equals("0")){
							artAinfResult=artAinfResult.replace("\"Permission\":\"0\"","\"Permission\":\"1\"");
						}
						// The record is inserted under cid "-100" in the target category, given
						// the content path and marked read. The source article's saver count is
						// updated for every cid except "-60" and "-50".
						cache.InsertCacheAddress(libraryArtID, "-100", "",chCntPath,artAinfResult, artReplaceImagepath,bigImagePath, ResaveToCategoryID, false, true,comm.GetCacheArticleTableName("-100"));
						
						cache.UpdateCacheAddress(chCntPath, libraryArtID,false, "CacheMyLibrary");
						cache.UpdateCacheIsRead(libraryArtID, "CacheMyLibrary");
						if (!cid.equals("-60") && !cid.equals("-50"))
							cache.UpateArticleSNum(oldArtID, "1",comm.GetCacheArticleTableName(cid));
						cache.UpateArticleCategoryID(libraryArtID,ResaveToCategoryID, comm.GetTABLENAME("-100"));
						
						CacheUtility.AddCacheSize(chCnt.length(), 1);
						 
						Message msg = new Message();
						msg.what = 1;
						msg.obj = libraryArtID;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} , "ResaveArtToMyLibrary")
				.start();
	}
	/**
	 * Toggles the six toolbar buttons together. btn_Return, btn_Delete and btn_DownLoad are not
	 * touched, so leaving stays possible while the others are off.
	 */
	public void SetButtonEnable(boolean enable)
	{
		try {
			btn_EditMyArt.setEnabled(enable);
			btn_ImageBtnRef.setEnabled(enable);
			btn_SC.setEnabled(enable);
			btn_Share.setEnabled(enable);
			btn_Menu.setEnabled(enable);
			btn_Font.setEnabled(enable);
			
		} catch (Exception e) {		
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the seven tiles of the full theme panel. Each tile's ImageView gets tag i, the theme
	 * index, and id 50 + i, so its label can be placed BELOW it; colour and name come from
	 * CommClass.getArtThemeBG for the current night-mode value. The tile matching the saved index
	 * becomes selectImageViewTheme and carries the selection image. Every tile is stored in
	 * imageThemeHaspMap for SelectImageView.
	 */
	private void CreateTheme()
	{
		String artthemindex=sh.ReadItem("artthemindex");
		for(int i=0;i<7;i++)
		{
			final ImageView imageview=new ImageView(this);
			RelativeLayout relTheme=new RelativeLayout(this);
			RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 90),
			DensityUtil.dip2px(this, 90));
			
			imageview.setId(50 + i);

			imageview.setTag(i);
			// The colour from getArtThemeBG is parsed with Integer.parseInt, so it must be a
			// decimal colour integer rather than a "#RRGGBB" string.
			imageview.setBackgroundColor(Integer.parseInt(CommClass.getArtThemeBG(i, "ART_THEME_BG_IMAGE",IsNightMode)));
			
			imageview.setLayoutParams(imageParam); 
			imageview.setOnClickListener(new View.OnClickListener() {									
				public void onClick(View view) {
					// Clicking the selected tile does nothing. Another tile stores its index,
					// updates the marks, applies the theme to every loaded page, restyles the
					// screen and becomes the selection.
					if(!selectImageViewTheme.getTag().toString().equals(imageview.getTag().toString()))
					{
						sh.WriteItem("artthemindex", imageview.getTag().toString()); //保存主题值
						SelectImageView();
						SetArtTheme(imageview.getTag().toString());
						SetResourceByIsNightMode();
						if(cid!=null && cid.equals("-50") && ArticleUtil.contextArticle!=null){
							((Article)ArticleUtil.contextArticle).SetResourceByIsNightMode();  //设置资源为日夜模式
				        }
						selectImageViewTheme=imageview;
						ChangeCircleSelectedStatus();
					}
				}
			});
			if (i == 0) {
				firstImageViewTheme = imageview;
			}	
			// selectImageViewTheme is set only when the saved index is between 0 and 6.
			if (Integer.parseInt(artthemindex) == i) {
				selectImageViewTheme = imageview;
				imageview.setImageResource(R.drawable.art_bg_select_mi);
			} else {
				imageview.setImageDrawable(null);
			}
		
			RelativeLayout.LayoutParams txtParam=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 90), RelativeLayout.LayoutParams.WRAP_CONTENT);
			txtParam.setMargins(0, DensityUtil.dip2px(this, 10), 0, 0);
			txtParam.addRule(RelativeLayout.BELOW, imageview.getId());
			TextView txtview=new TextView(this);
			txtview.setText(CommClass.getArtThemeBG(i, "ART_THEME_BG_NAME",IsNightMode));
			txtview.setGravity(Gravity.CENTER);
			txtview.setLayoutParams(txtParam);
			relTheme.addView(imageview);
			relTheme.addView(txtview);
			RelativeLayout.LayoutParams relParam=new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 100), DensityUtil.dip2px(this, 120));
			relParam.setMargins(0, 0,  0, 0);
			relTheme.setPadding(DensityUtil.dip2px(this, 5), 0, DensityUtil.dip2px(this, 5), 0);
			
			layout_rel_scroll_theme.addView(relTheme,relParam);
			imageThemeHaspMap.put(i, imageview);
		}
	}
	public HashMap<Integer, ImageView> imageThemeHaspMap=new HashMap<Integer, ImageView>();
	/**
	 * Puts the selection image on the tile whose tag equals the saved theme index and clears it
	 * elsewhere. Tile 0 also gets a dark or light background for the current night-mode value.
	 */
	private void SelectImageView()
	{
		try {
			String artthemindex=sh.ReadItem("artthemindex");
			Iterator<Map.Entry<Integer, ImageView>> iterClass=imageThemeHaspMap.entrySet().iterator();
			while(iterClass.hasNext())
			{
				 Map.Entry<Integer, ImageView> entry=iterClass.next();
				 ImageView view=entry.getValue();
				 if(Integer.parseInt(artthemindex)==Integer.parseInt(view.getTag().toString())){
					 view.setImageResource(R.drawable.art_bg_select_mi);
				 }
				 else{
					 view.setImageDrawable(null);
				 }
				 
				 if(view.getTag().toString().equals("0")){
					IsNightMode=sh.ReadItem("IsNightMode");
					if(IsNightMode.equals("1")){
						//NightMode
						view.setBackgroundColor(Color.parseColor("#2B2C30"));
					}else{
						view.setBackgroundColor(Color.parseColor("#F5F5F5"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pushes the saved theme and night mode to every loaded, unreleased page through SetBodyTheme.
	 * The index is read from the "artthemindex" item, which every caller writes before calling.
	 * For cid "-50" the HS pages are updated first; the regular pages are updated in every case.
	 */
	private void SetArtTheme(String index)
	{
		try { 
				if(cid!=null)
				{
					if (cid.equals("-50")) {
						for(int i=0;i<articleUtilListHS.size();i++)
						{
							ArticleUtil articleUtil=articleUtilMapHS.get(articleUtilListHS.get(i));
							if(articleUtil!=null && !articleUtil.IsMemoryReleased){
								IsNightMode = sh.ReadItem("IsNightMode");				
								if(articleUtil.hasLoadUrl && articleUtil.myWebViewArt!=null )
								{
									articleUtil.SetThemeByUtil(articleUtil, sh.ReadItem("artthemindex"));
									articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\","	+ sh.ReadItem("artthemindex") + ");");		
								}
							}
						}
					}
					for(int i=0;i<articleUtilList.size();i++)
					{
						ArticleUtil articleUtil=articleUtilMap.get(articleUtilList.get(i));
						if(!articleUtil.IsMemoryReleased){
							IsNightMode = sh.ReadItem("IsNightMode");	
							if(articleUtil.hasLoadUrl && articleUtil.myWebViewArt!=null )
							{
								articleUtil.SetThemeByUtil(articleUtil, sh.ReadItem("artthemindex"));
								articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\","	+ sh.ReadItem("artthemindex") + ");");		
							}
						}
					}		
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pushes one setting to every unreleased page. "FontSize" sends the FontSize field to
	 * SetFontSize on loaded pages. Any other type sends theme and night mode to SetBodyTheme on
	 * loaded pages, restyles the toolbar, and calls SetThemeByUtil even on pages not yet loaded.
	 */
	public void SetArticleUtilsHTML(String type)
	{
		try {
				if(cid!=null)
				{
					if (cid.equals("-50")) {
						for(int i=0;i<articleUtilListHS.size();i++)
						{
							ArticleUtil articleUtil=articleUtilMapHS.get(articleUtilListHS.get(i));
							if(articleUtil!=null && !articleUtil.IsMemoryReleased){
							if(type.equals("FontSize"))
							{
								if(articleUtil.hasLoadUrl){
									articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
								}
							}else{
								IsNightMode = sh.ReadItem("IsNightMode");				
								if(articleUtil.hasLoadUrl){
									articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\","	+ sh.ReadItem("artthemindex") + ");");					
								}
								SetResourceByIsNightMode();
								articleUtil.SetThemeByUtil(articleUtil, sh.ReadItem("artthemindex"));
								
							}	
							}
						}	
					}
					for(int i=0;i<articleUtilList.size();i++)
					{
						ArticleUtil articleUtil=articleUtilMap.get(articleUtilList.get(i));
						if(articleUtil!=null && !articleUtil.IsMemoryReleased){
							if(type.equals("FontSize"))
							{
								if(articleUtil.hasLoadUrl){
									articleUtil.myWebViewArt.loadUrl("javascript:SetFontSize(\"" + FontSize + "\");");
								}
							}else{
								IsNightMode = sh.ReadItem("IsNightMode");				
								if(articleUtil.hasLoadUrl && articleUtil.myWebViewArt!=null){
									articleUtil.myWebViewArt.loadUrl("javascript:SetBodyTheme(\"" + IsNightMode + "\","	+ sh.ReadItem("artthemindex") + ");");					
								}
								// For cid "-50" the restyle goes to the Article held in
								// ArticleUtil.contextArticle instead of this one.
								if(cid.equals("-50")){
									if(ArticleUtil.contextArticle!=null){
										((Article)ArticleUtil.contextArticle).SetResourceByIsNightMode();  //设置资源为日夜模式
									}
								}else{
									SetResourceByIsNightMode();
								}						
								articleUtil.SetThemeByUtil(articleUtil, sh.ReadItem("artthemindex"));
							}	
						}
					}		
				}
				
		} catch (Exception e) {		
			e.printStackTrace();
			// An exception while updating pages closes the article screen.
			ClosePage();
		}
	}
	/**
	 * Restyles the toolbar and panels for the stored night-mode value. Header and frame
	 * backgrounds change only when the theme index is "0". The method ends with
	 * changeUIstyleOfDayAndNight.
	 */
	public void SetResourceByIsNightMode()
	{
		try {
			
			IsNightMode=sh.ReadItem("IsNightMode");	
			SetBtnSCBackground();
			SetBtnMenuBackgroundImage();
			
			if(IsNightMode.equals("0"))
			{	
				textview_moreTheme.setTextColor(Color.parseColor("#959595"));
				textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled);
				textview_moreTheme.setClickable(true);
					
				ImageView_Theme_1.setClickable(true);
				ImageView_Theme_2.setClickable(true);
				ImageView_Theme_3.setClickable(true);
				ImageView_Theme_4.setClickable(true);
				ImageView_Theme_1.getBackground().setAlpha(255);
				ImageView_Theme_2.getBackground().setAlpha(255);
				ImageView_Theme_3.getBackground().setAlpha(255);
				ImageView_Theme_4.getBackground().setAlpha(255);
				if(btn_default_seek.getTag().toString().equals("1"))
				{
					btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled);
					btn_default_seek.setTextColor(Color.parseColor("#959595"));
				}
				if(firstImageViewTheme!=null)
				{
				
					firstImageViewTheme.setBackgroundColor(Color.parseColor("#F5F5F5"));
						
				}
				if(sh.ReadItem("artthemindex").equals("0")){
					layout_rel_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
					layout_frame.setBackgroundColor(Color.parseColor("#F5F5F5"));		
				}	
			
				btn_Return.setBackgroundResource(R.drawable.btn_return_selector);
				btn_EditMyArt.setBackgroundResource(R.drawable.btn_ref_app_selector);
				btn_Delete.setBackgroundResource(R.drawable.btn_delete_selector);
				btn_DownLoad.setBackgroundResource(R.drawable.offline_selector);
				btn_Font.setBackgroundResource(R.drawable.btn_font);
				
				relativeLayoutAMenu.setBackgroundResource(R.drawable.menu_shape_bg);
				relativeLayoutMoreMenu.setBackgroundResource(R.drawable.menu_shape_bg);
				relativeLayoutThemMenu.setBackgroundResource(R.drawable.menu_shape_bg);	
				image_bg_arrow_A.setImageResource(R.drawable.bg_arrow);
				image_bg_arrow_Share.setImageResource(R.drawable.bg_arrow);
				
				layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow);//分割线
			}
			else{
				
				textview_moreTheme.setTextColor(Color.parseColor("#959595"));
				textview_moreTheme.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
				textview_moreTheme.setClickable(false);
				
				ImageView_Theme_1.setClickable(false);
				ImageView_Theme_2.setClickable(false);
				ImageView_Theme_3.setClickable(false);
				ImageView_Theme_4.setClickable(false);
				ImageView_Theme_1.getBackground().setAlpha(150);
				ImageView_Theme_2.getBackground().setAlpha(150);
				ImageView_Theme_3.getBackground().setAlpha(150);
				ImageView_Theme_4.getBackground().setAlpha(150);
				// While the tag is "1", the default-brightness button keeps its selected look in
				// both modes.
				if(btn_default_seek.getTag().toString().equals("1"))
				{
					btn_default_seek.setBackgroundResource(R.drawable.shape_daynightmode_selected);
					btn_default_seek.setTextColor(Color.parseColor("#FFFFFF"));
				}
				else{
					btn_default_seek.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
					//NightMode
					btn_default_seek.setTextColor(Color.parseColor("#959595"));
				}
				if(firstImageViewTheme!=null)
				{
					firstImageViewTheme.setBackgroundColor(Color.parseColor("#2B2C30"));
				}
			if(sh.ReadItem("artthemindex").equals("0")){
					layout_rel_head.setBackgroundColor(Color.parseColor("#2B2C30"));  //NightMode
					layout_frame.setBackgroundColor(Color.parseColor("#2B2C30"));  //NightMode
					
			}		
					btn_Return.setBackgroundResource(R.drawable.btn_return_selector_1);	//NightMode
					btn_EditMyArt.setBackgroundResource(R.drawable.btn_ref_app_selector_1);
					btn_Delete.setBackgroundResource(R.drawable.btn_delete_selector_1);
					btn_DownLoad.setBackgroundResource(R.drawable.offline_selector_1);
					btn_Font.setBackgroundResource(R.drawable.btn_font_1);
				
				relativeLayoutAMenu.setBackgroundResource(R.drawable.menu_shape_bg_1);		//NightMode
				relativeLayoutMoreMenu.setBackgroundResource(R.drawable.menu_shape_bg_1);
				relativeLayoutThemMenu.setBackgroundResource(R.drawable.menu_shape_bg_1);
				image_bg_arrow_A.setImageResource(R.drawable.bg_arrow_1);
				image_bg_arrow_Share.setImageResource(R.drawable.bg_arrow_1);
				layout_rel_head_shadow.setBackgroundResource(R.drawable.bg_head_shadow_1);//分割线
			}
		
				
			changeUIstyleOfDayAndNight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closes the three panels and their arrows, resets RelativeLayoutMenuStatus, and restores the
	 * font and menu button looks.
	 */
	public void HidRelativeLayout()
	{
		try {
			
			RelativeLayoutMenuStatus=false;
			if(IsNightMode.equals("1")){
				btn_Font.setBackgroundResource(R.drawable.btn_font_1);
			}else{
				btn_Font.setBackgroundResource(R.drawable.btn_font);
			}
			IsNightMode=sh.ReadItem("IsNightMode");
			SetBtnMenuBackgroundImage();
			relativeLayoutThemMenuParent.setVisibility(View.GONE);
			relativeLayoutMoreMenuParent.setVisibility(View.GONE);
			relativeLayoutAMenuParent.setVisibility(View.GONE);
			image_bg_arrow_A.setVisibility(View.GONE);
			image_bg_arrow_Share.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Drives the collect hint bubble. With true, dismissing a visible bubble adds one to the
	 * dismiss count, up to 3; at 3 the done flag is written and the bubble is no longer offered.
	 * With false, if the flag is empty the bubble is shown at most once per 24 hours, worded from
	 * saverNum.
	 */
	public void WriteShowSCMenuValue(boolean IsNotLogger)
	{
		try {
			//设置关闭当前页面的提示菜单显示状态
			if(IsNotLogger)
			{
				if(layout_introducing_sc.getVisibility()==View.VISIBLE){
					layout_introducing_sc.setVisibility(View.GONE);
					String count=sh.ReadItem("artshowlayoutsavenumcout");
					if(count==null || count.equals("")){
						count="0";
					}
					// Example: count "2" becomes "3", and the next dismissal at "3" sets the flag.
					if(Integer.parseInt(count) < 3){
						count=Integer.toString(Integer.parseInt(count)+1);
						sh.WriteItem("artshowlayoutsavenumcout", count);
					}
					else{
						sh.WriteItem("artshowlayoutsavenumcout", count);
						sh.WriteItem("artshowlayoutsavenum", "artshowlayoutsavenum");
					}
					
				}
			}
			else{
				if(sh.ReadItem("artshowlayoutsavenum")==null || sh.ReadItem("artshowlayoutsavenum").equals("")){
					String systemTime=CommClass.sdf.format(new Date()).toString();
					String dt=sh.ReadItem("artshowlayoutsavenumdata");
					long times=-1;
					if(dt!=null && !dt.equals("")){
						try {
								Date begin=CommClass.sdf.parse(dt);
								Date end = CommClass.sdf.parse(systemTime);
								Log.i("end.getTime()","end.getTime():"+end.getTime()+"=="+begin.getTime()+"=="+(end.getTime() - begin.getTime()));
								// Integer division gives whole hours, so times 30.5 hours apart
								// give 30.
								times = (end.getTime() - begin.getTime())/1000/3600; //按小时计算
								
						} catch (Exception e) {
							e.printStackTrace();
						}				
						
					}
					// -1 means no stored time or an unreadable one. The bubble shows in that case
					// or when more than 24 hours have passed, so exactly 24 hours does not show
					// it.
					if(times==-1 || times > 24 ){
						sh.WriteItem("artshowlayoutsavenumdata", systemTime);
						if(Integer.parseInt(saverNum)==0){
							txt_introducing_sc.setText("点击这里可收藏文章到“我的图书馆”");
						}else{
							if(Integer.parseInt(saverNum)>99){
								txt_introducing_sc.setText("超过99人收藏了这篇文章，你也可以点击这里收藏哦！");
							}else{
								txt_introducing_sc.setText("共有"+Integer.parseInt(saverNum)+"人收藏了这篇文章，你也可以点击这里收藏哦！");
							}
						}
						layout_introducing_sc.setVisibility(View.VISIBLE);
					}else{
						layout_introducing_sc.setVisibility(View.GONE);
					}
					// The flag is written back as "", keeping it empty for later checks.
					sh.WriteItem("artshowlayoutsavenum", "");
				}else{
					layout_introducing_sc.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the toolbar buttons for the source. On library pages the font button shows, the badge
	 * is hidden and btn_ImageBtnRef gets the edit icon; logged-out users ("0") get a delete icon
	 * on btn_Menu and no share button, while others get the more-menu icon and share. Elsewhere
	 * btn_Menu shows the share icon, the badge is shown, and the hint bubble has its background
	 * and arrow only while artshowlayoutsavenum is empty.
	 */
	public void SetBtnMenuBackgroundImage() //分享菜单栏
	{
		try {
			if (artFromPage.equals("mylibrary") || artFromPage.equals("folderlist")|| artFromPage.equals("searchart")) {

				btn_Font.setVisibility(View.VISIBLE);
				if(IsNightMode.equals("1")){
					if(currUserID.equals("0")){///用户未登录 没有分享
						btn_Menu.setBackgroundResource(R.drawable.btn_delete_selector_1);
						btn_Menu.setVisibility(View.VISIBLE);
						btn_Share.setVisibility(View.GONE);
						btn_ImageBtnRef.
						setBackgroundResource(R.drawable.btn_editmyart_selector_1);
						btn_ImageBtnRef.setVisibility(View.VISIBLE);
						refreshdata_num.setVisibility(View.GONE);
					}
					else{
						btn_Menu.setBackgroundResource(R.drawable.btn_more_menu_1);
						btn_Menu.setVisibility(View.VISIBLE);
						btn_Share.setBackgroundResource(R.drawable.btn_share_selector_1);
						btn_Share.setVisibility(View.VISIBLE);
						btn_ImageBtnRef.setBackgroundResource(R.drawable.btn_editmyart_selector_1);
						btn_ImageBtnRef.setVisibility(View.VISIBLE);
						refreshdata_num.setVisibility(View.GONE);
					}				
				}
				else{

					if(currUserID.equals("0")){ ///用户未登录
						btn_Menu.setBackgroundResource(R.drawable.btn_delete_selector);
						btn_Menu.setVisibility(View.VISIBLE);
						btn_Share.setVisibility(View.GONE);
						btn_ImageBtnRef.setBackgroundResource(R.drawable.btn_editmyart_selector);
						btn_ImageBtnRef.setVisibility(View.VISIBLE);
						refreshdata_num.setVisibility(View.GONE);
					}
					else{
						btn_Menu.setBackgroundResource(R.drawable.btn_more_menu);
						btn_Menu.setVisibility(View.VISIBLE);
						btn_Share.setBackgroundResource(R.drawable.btn_share_selector);
						btn_Share.setVisibility(View.VISIBLE);
						btn_ImageBtnRef.setBackgroundResource(R.drawable.btn_editmyart_selector);
						btn_ImageBtnRef.setVisibility(View.VISIBLE);	
						refreshdata_num.setVisibility(View.GONE);					
					}

				}			
			}
			else{
				
				if (IsNightMode.equals("1")) {

					btn_Menu.setBackgroundResource(R.drawable.btn_share_selector_1);					
					if(artshowlayoutsavenum==null || artshowlayoutsavenum.equals("")){
						//NightMode
						layout_introducing_sc_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
						introduce_arrow_sc.setImageResource(R.drawable.bg_arrow_left_1);
					}
					else{
						layout_introducing_sc_txt.setBackgroundDrawable(null);
						introduce_arrow_sc.setImageBitmap(null);//取消背景箭头
						
					}
					btn_ImageBtnRef.setBackgroundResource(R.drawable.btn_ref_app_selector_1);
					if(refreshdata_num.getVisibility()==View.GONE){
						refreshdata_num.setVisibility(View.VISIBLE);
					}
					
				} else {

					btn_Menu.setBackgroundResource(R.drawable.btn_share_selector);	
					if(artshowlayoutsavenum==null || artshowlayoutsavenum.equals("")){
						layout_introducing_sc_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);//气泡背景
						introduce_arrow_sc.setImageResource(R.drawable.bg_arrow_left);
					}
					else{
						
						layout_introducing_sc_txt.setBackgroundDrawable(null);
						introduce_arrow_sc.setImageBitmap(null);
					}
					
					btn_ImageBtnRef.setBackgroundResource(R.drawable.btn_ref_app_selector);
					if(refreshdata_num.getVisibility()==View.GONE){
						refreshdata_num.setVisibility(View.VISIBLE);
					}
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True while one of the panels is open; in that state ClosePage and the back key only close
	 * the panel.
	 */
	public boolean RelativeLayoutMenuStatus=false;		
	/**
	 * Closes any open panel, provided a page exists at the current pager position (position 0
	 * before any selection).
	 */
	public void HideMenu() {
		try {
			{
				int index=selectPositionIndex;
				if(index==-1)
				{
					index=0;
				}
				if (cid.equals("-50")) { 
					if(index<articleUtilListHS.size()){
						artUtilSelected=articleUtilMapHS.get(articleUtilListHS.get(index));
					}else{
						artUtilSelected=null;
					}
					
				} else {
					if(index<articleUtilList.size()){
						artUtilSelected=articleUtilMap.get(articleUtilList.get(index));
					}else{
						artUtilSelected=null;
					}
				}
				if(artUtilSelected!=null){
					if(RelativeLayoutMenuStatus)
					{
						HidRelativeLayout();
					}	
				}
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Drops the static getCurrArticleInstance handle unless cid is "-50", in which case it is left
	 * as it is.
	 */
	public void WriteCurrArticleToNULL()
{
		try {
			if(cid==null || (cid!=null && !cid.equals("-50")))
			{
				currArt=null;
			}
	} catch (Exception e) {		
		e.printStackTrace();
	}
}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * SSO logins return through activity results, and the handler registered for requestCode
	 * completes the authorisation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

/**
 * Leaves the article screen. With a panel open, it only closes the panel. Otherwise it tells the
 * source list and other open screens to refresh read status or night mode. 100 ms later it
 * releases the ArticleUtils, clears the static lists whose maps are empty, calls
 * netman.unRegisterReciver and finishes.
 */
public void ClosePage() {
	try {
		if(RelativeLayoutMenuStatus){
			HidRelativeLayout();
		}else{
			if(cid!=null)
			{
				// cid "-50", offline articles and cids "-100" or "-200" refresh read status in the
				// parent lists. "-70" reports to handlerSearchArt the deleted artID if the delete
				// succeeded, else "-1"; "-60" always reports "-1". "19" to "21" notify nothing,
				// and any other cid refreshes its class util.
				if (cid.equals("-50")) { //好友分享	
					ListActivityBase base=ListActivityBase.getActivity(fatherActivityName);
					if (base != null) {
						base.handlerRefreshIsReadStatus.sendEmptyMessage(1);
					}
				}else{
					if (artFromPage.equals("offlineart")){
						ListActivityBase base=ListActivityBase.getActivity(fatherActivityName);
						if (base != null) {
							base.handlerRefreshIsReadStatus.sendEmptyMessage(1);
						}
						OffLineDownLoading currOffLineDownLoading = OffLineDownLoading.getCurrInstance();
						if(currOffLineDownLoading!=null){
							currOffLineDownLoading.handlerChangeIsNightMode
									.sendEmptyMessage(1);
						}
						
					}else{
						ListActivityBase base=ListActivityBase.getActivity(fatherActivityName);
						MyDownLoading currMyDownLoading = MyDownLoading.getCurrInstance();
						if (currMyDownLoading != null) {
							currMyDownLoading.handlerChangeIsNightMode.sendEmptyMessage(1);
						}
						if (cid.equals("-100") || cid.equals("-200")) {
							if (base != null) {
								base.handlerRefreshIsReadStatus.sendEmptyMessage(1);
							}
							ListActivityBase baselibrary= ListActivityBase.getActivity(fatherActivityNameMyLibra);
							if(baselibrary!=null){
								baselibrary.handlerRefreshIsReadStatus.sendEmptyMessage(1);
							}
							
						} else if (cid.equals("19") || cid.equals("20") || cid.equals("21")) {
						} else if (cid.equals("-70")) {
							if(base!=null)
							{
								Message msg = new Message();
								msg.what = 1;
								if (deleteSuccState) {
									msg.obj = artID;
								} else {
									msg.obj = "-1";
								}
								base.handlerSearchArt.sendMessage(msg);
							}
							ListActivityBase baselibrary= ListActivityBase.getActivity(fatherActivityNameMyLibra);
							if(baselibrary!=null){
								baselibrary.handlerRefreshIsReadStatus.sendEmptyMessage(1);
							}
						}else if (cid.equals("-60")) {
							//搜索
							Message msg = new Message();
							msg.what = 1;
							msg.obj = "-1";						
							base.handlerSearchArt.sendMessage(msg);
						} else {
							MainViewPagerListClassUtil classUtil=Main.mainClassUtilMap.get(cid);
							if(classUtil!=null){
								classUtil.handlerRefreshIsReadStatus.sendEmptyMessage(1);
							}							
						}
					}
				} 
			}
			
			// Every open HomePage and Comment is notified, and their tracking lists are then
			// cleared, except for cid "-50".
			ArrayList<HomePage> currHomes = HomePage.getCurrInstanceArr();
			Log.i("currHomes",currHomes.size()+"====----------------------------");
			if (currHomes != null && currHomes.size()>0) {
				for (int i = 0; i < currHomes.size(); i++) {
					if (currHomes.get(i) != null) {
						currHomes.get(i).handlerIsNightMode.sendEmptyMessage(1);
						Log.i("currHomes","currHomes:"+i);
					}
				}
				if(!cid.equals("-50"))
				{
					if(currHomes!=null){
						currHomes.clear();
						Log.i("QK", "清空currHomes");
					}
				}
				
			}
			ArrayList<Comment> currComms = Comment.getCurrInstanceArr();
			if (currComms != null && currComms.size()>0) {
				for (int i = 0; i < currComms.size(); i++) {
					if (currComms.get(i) != null) {
						currComms.get(i).handlerRefreshIsReadStatus.sendEmptyMessage(1);
					}
				}
				if(!cid.equals("-50"))
				{
					if(currComms!=null){
						currComms.clear();
						Log.i("QK", "清空currComms");
					}
				}
			}
			
			if(cid==null || (cid!=null && !cid.equals("-50")))
			{
				OfflineClassList currOffClass= OfflineClassList.getCurrInstance();
				if(currOffClass!=null){
					currOffClass.handlerRefreshIsReadStatus.sendEmptyMessage(1);
				}
				Main currMain = Main.getCurrInstance();
				if (currMain != null) {
					currMain.handlerIsNightMode.sendEmptyMessage(1); 
				}
				
				FolderTree folderTree = FolderTree.getCurrInstance(); //返回到文件目录
				if (folderTree != null) {
					folderTree.handlerIsNightMode.sendEmptyMessage(1);
				}			
			}
			final Runnable f1 = new Runnable() {

			
				public void run() {

					try {
					//释放文章对象
					if(cid!=null && cid.equals("-50")){
						// For "-50", only names containing "_" + userID are released, matching the
						// names AddView builds. Entries leave the map but not the list, so the
						// index loop stays valid, and the list is cleared only once the map is
						// empty.
						for(int i=0;i<articleUtilListHS.size();i++)
						{
							String utilName=articleUtilListHS.get(i);
							if(utilName.indexOf("_"+userID)!=-1)
							{
								ArticleUtil articleUtil=articleUtilMapHS.get(articleUtilListHS.get(i));
								if(articleUtil!=null){
									articleUtil.ReleaseArtUtilMemeory();
									ArticleUtil.contextHSArticle=null;
								}							
								articleUtilMapHS.remove(articleUtilListHS.get(i));
							}
						}
					}
					else{
						// Every regular page is released and removed, which empties
						// articleUtilMap, so articleUtilList is cleared below.
						for(int i=0;i<articleUtilList.size();i++)
						{
							ArticleUtil articleUtil=articleUtilMap.get(articleUtilList.get(i));
							if(articleUtil!=null){
								articleUtil.ReleaseArtUtilMemeory();
							}
							ArticleUtil.contextArticle=null;
							articleUtilMap.remove(articleUtilList.get(i));
						}
					}
					if(currUtilListHS!=null){
						currUtilListHS.clear();
						currUtilListHS=null;
					}
					if(articleUtilMap.size()==0){
						articleUtilList.clear();
					}
					if(articleUtilMapHS.size()==0){
						articleUtilListHS.clear();
					}
					WriteCurrArticleToNULL();
					netman.unRegisterReciver();
					finish();
					SetLayout();
					} catch (Exception e) {	
						e.printStackTrace();
						netman.unRegisterReciver();
						finish();
					}
				}

			};
			new Handler().postDelayed(f1, 100);
		}	
	} catch (Exception e) {
		e.printStackTrace();
		netman.unRegisterReciver();
		finish();
	}
}

	/**
	 * Back is routed to ClosePage, so it closes an open panel first; false is returned in every
	 * case.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ClosePage();
			break;
		}
		return false;
	}
	
	/**
	 * Takes a 0-255 value, lifts values from 0 to 15 up to 15, and sets the window brightness to
	 * value/255: 128 gives about 0.502, and 10 becomes 15, about 0.059. Negative values pass
	 * through unclamped. The value is stored as a float string for onCreate, and for cid "-50" it
	 * is mirrored to ArticleUtil.contextArticle.
	 */
	private void setScreenBrightness(float brightness) { 
		 if(brightness>=0 && brightness<=15)
		 {
			 brightness=15;
		 }
		 WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		 Log.i(" Float.valueOf(brightness) * (1f / 255f)",Float.valueOf(brightness) * (1f / 255f)+"=="+Float.valueOf(brightness/255f));
		 lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f); 
		 nowBrightnessValue=(int)brightness;
		 sh.WriteItem("nowBrightnessValue", Float.toString(brightness));
		 getWindow().setAttributes(lp); 
		 if(cid!=null && cid.equals("-50") && ArticleUtil.contextArticle!=null){
			((Article)ArticleUtil.contextArticle).setScreenBrightness(brightness);
		 }
	}

	/**
	 * After a configuration change such as rotation, the current page's progress width is
	 * recalculated.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);	
			
			ArticleUtil articleUtil=getCurrArticleUtilInstance(currArticleUtilName, cid);

			 if(articleUtil!=null)
			 {
				articleUtil.SetProgressWidth();  
			 }
			 
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs on the delete worker thread. With no connection it reports -2000; otherwise it sends
	 * the server delete request, and a "-1000" reply or any exception reports -1000. Status 1
	 * deletes the local cache entry, removes the ID from the item list through handlerDelete.post
	 * so the list changes on that handler's thread, then reports success with artID in obj. Any
	 * other status reports 2.
	 */
	private void DeleteArticle() {
		try {
			
			if (!GetConnection2()) {
				handlerDelete.sendEmptyMessage(-2000);
			}
			else {
				String url ="/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid="+ artID;
				SendUserCodeValue=true;
				String result = GetDataString(url);
				if (result.equals("-1000")) {
					deleteSuccState = false;
					handlerDelete.sendEmptyMessage(Integer.parseInt("-1000"));
				} else {
					JSONObject json = new JSONObject(result);
					int status = json.getInt("status");// 1:删除成功
					if (status == 1) {
						Message msg = new Message();
						deleteSuccState = true;
						msg.what = 1; 
						msg.obj = artID;
						cache.DeleteDataByArtID(artID,comm.GetTABLENAME("-100"));
						final String delArtID = artID;
						// Posted before the success message, so the list is updated before
						// handlerDelete processes what 1.
						handlerDelete.post(new Runnable() {
							public void run() {
								if(listArrayItemID.contains(delArtID))
								{
									listArrayItemID.remove(delArtID);
								}
							}
						});
						handlerDelete.sendMessage(msg);
					} else {
						deleteSuccState = false;
						handlerDelete.sendEmptyMessage(2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			deleteSuccState = false;
			handlerDelete.sendEmptyMessage(Integer.parseInt("-1000"));
		}
	}
	
	/**
	 * Quick-theme circles in the font panel. A different index is stored and applied just as with
	 * the tiles. selectImageViewTheme then points at the off-screen ImageFromCircle, tagged with
	 * the new index, so the next comparison from either the circles or the tiles sees it.
	 */
	private void ChangeThemeFormCircle(String strTagIndex){
		if (!selectImageViewTheme.getTag().toString().equals(strTagIndex))
		{
			sh.WriteItem("artthemindex", strTagIndex);
			SelectImageView();
			SetArtTheme(strTagIndex);
			SetResourceByIsNightMode();
			if (cid != null && cid.equals("-50") && ArticleUtil.contextArticle != null) {
				((Article) ArticleUtil.contextArticle).SetResourceByIsNightMode();
			}
			selectImageViewTheme=ImageFromCircle;
			ImageFromCircle.setTag(strTagIndex);
			ChangeCircleSelectedStatus();
		}
	}
	
	String strCurThemeTagIndex;
	
	/**
	 * Clears all four circles and marks the one for index "0" to "3"; higher indexes, reachable
	 * only through the tile panel, mark none.
	 */
	private void ChangeCircleSelectedStatus(){
		strCurThemeTagIndex = sh.ReadItem("artthemindex");
		IsNightMode = sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("1")) {
			ImageView_Theme_1.setBackgroundResource(R.drawable.shape_theme_1);
		}
		else{
			ImageView_Theme_1.setBackgroundResource(R.drawable.shape_theme_1);
		}
		
		ImageView_Theme_2.setBackgroundResource(R.drawable.shape_theme_2);
		ImageView_Theme_3.setBackgroundResource(R.drawable.shape_theme_3);
		ImageView_Theme_4.setBackgroundResource(R.drawable.shape_theme_4);
		ImageView_Theme_1.setImageBitmap(null);
		ImageView_Theme_2.setImageBitmap(null);
		ImageView_Theme_3.setImageBitmap(null);
		ImageView_Theme_4.setImageBitmap(null);
		
		if (strCurThemeTagIndex.equals("0"))
	      ImageView_Theme_1.setImageResource(R.drawable.shape_theme_selected);	
		else if(strCurThemeTagIndex.equals("1"))
			ImageView_Theme_2.setImageResource(R.drawable.shape_theme_selected);
		else if(strCurThemeTagIndex.equals("2"))
			ImageView_Theme_3.setImageResource(R.drawable.shape_theme_selected);
		else if(strCurThemeTagIndex.equals("3"))
			ImageView_Theme_4.setImageResource(R.drawable.shape_theme_selected);
		
	}
	/**
	 * Highlights the day or night segment for the stored mode; the other label colours are the
	 * same in both modes.
	 */
	private void changeUIstyleOfDayAndNight(){
		IsNightMode = sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("1")) {
			textview_fongsize_big.setTextColor(Color.parseColor("#959595"));
			textview_fongsize_small.setTextColor(Color.parseColor("#959595"));
			textview_daymode.setBackgroundResource(R.drawable.shape_fontbtn_abled_1);
			textview_daymode.setTextColor(Color.parseColor("#959595"));
			textview_nightmode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
			textview_nightmode.setTextColor(Color.parseColor("#FFFFFF"));
			
			fontsizename.setTextColor(Color.parseColor("#8b8b8b"));
			daynightmode.setTextColor(Color.parseColor("#8b8b8b"));
			lightname.setTextColor(Color.parseColor("#8b8b8b"));
			ThemeName.setTextColor(Color.parseColor("#8b8b8b"));
		} else {
			textview_fongsize_big.setTextColor(Color.parseColor("#959595"));
			textview_fongsize_small.setTextColor(Color.parseColor("#959595"));
			textview_daymode.setBackgroundResource(R.drawable.shape_daynightmode_selected);
			textview_daymode.setTextColor(Color.parseColor("#FFFFFF"));
			textview_nightmode.setBackgroundResource(R.drawable.shape_fontbtn_abled);
			textview_nightmode.setTextColor(Color.parseColor("#959595"));
			
			fontsizename.setTextColor(Color.parseColor("#8b8b8b"));
			daynightmode.setTextColor(Color.parseColor("#8b8b8b"));
			lightname.setTextColor(Color.parseColor("#8b8b8b"));
			ThemeName.setTextColor(Color.parseColor("#8b8b8b"));
		}
	}
	/**
	 * Enabled background for the font-size buttons, chosen by night mode.
	 */
	private int GetDrawableID() {
		int iDrawableID;
		IsNightMode = sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("1"))
			iDrawableID = R.drawable.fontbtn_selector_1;
		else
			iDrawableID = R.drawable.fontbtn_selector;
		return iDrawableID;
	}
	
	/**
	 * Disabled background for the font-size buttons, used when a size limit is reached.
	 */
	private int GetDrawableIDofFontBtn() {
		int iDrawableID;
		IsNightMode = sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("1"))
			iDrawableID = R.drawable.shape_fontbtn_disabled_1;
		else
			iDrawableID = R.drawable.shape_fontbtn_disabled;
		return iDrawableID;
	}
	/**
	 * Local-only delete: removes the cache entry and the item list entry, and always reports
	 * success through handlerDelete.
	 */
	private void DeleteArticleNoNetwork() {
		try {
			
				Message msg = new Message();
				deleteSuccState = true;
				msg.what = 1; 
				msg.obj = artID;
				cache.DeleteDataByArtID(artID,comm.GetTABLENAME("-100"));
				final String delArtID = artID;
				handlerDelete.post(new Runnable() {
					public void run() {
						if(listArrayItemID.contains(delArtID))
						{
							listArrayItemID.remove(delArtID);
						}
					}
				});
				handlerDelete.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
			deleteSuccState = false;
		}
	}
	/**
	 * Public hook that shows the report-success tip.
	 */
	public void reportSuccess()
	{
		ShowTiShi("举报成功",3000,true,true);
	}
}

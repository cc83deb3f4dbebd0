/*
 * Keeps articles available offline: it fetches an article's JSON from the server, writes its text
 * to a local file, turns the metadata into a CacheArtContentModel and stores it in the article
 * cache, reusing the cached copy while its text file is still present. DownLoadArticleToMyLibrary
 * runs a batch of comma-separated article IDs on the application thread pool and calls getArtInfo
 * for each one. For each article it records an entry in the single-download table, raises the
 * article's cache reference count and fetches its images. Progress and stop requests pass through
 * SettingHelper keys, and results are announced with EventBus events. The IsStatusDowning flag and
 * the myDownLoad instance are static, so every OffLineUtility object shares them.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.activity.MyDownLoading;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.model.ReturnModel;
import com.obvetro.client.sql.SQLiteCacheStatic;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OffLineUtility {
	private SettingHelper sh = null;
	private Context context = null;
	private boolean ImageIsDownLoad;
	/**
	 * Static, so one SvrMyLibraryDownLoad is created lazily by the first type "0" batch and then
	 * reused by later batches for its notification.
	 */
	private static SvrMyLibraryDownLoad myDownLoad = null;
	private int iCurrImage = -1;//当前下载的图片索引
	private String artID; //文章编号	
	/**
	 * Set only by CheckStopMyDownLoadState when the stop setting reads "true"; nothing in this
	 * class clears it again.
	 */
	private boolean StopArtThread = false;
	/**
	 * Refreshed from the StopMyDownLoad setting before and after each article of a batch; true
	 * makes the worker loop break.
	 */
	private boolean StopMyDownLoad = false;
	
	private SQLiteCacheStatic cache = null;
	/**
	 * Static and package-visible, so it reports on batch workers of any instance; a worker sets it
	 * true on start and false in its finally block.
	 */
	static boolean IsStatusDowning = false;
	private String DownLoadType = "0";  //0 离线我帖  1 离线好友我帖 2 专用于内部读书圈离线
	private String classid = "";   //菜单分类ID -- 离线我帖除外；
	/**
	 * Reset at the start of each batch and overwritten with the source URL of each article whose
	 * text was read.
	 */
	private String strArtSource="";

	/**
	 * Takes the shared SettingHelper and SQLiteCacheStatic instances; any exception is only
	 * printed and the object is still created.
	 */
	public OffLineUtility(Context c) {
		try{
			context = c;
			sh = SettingHelper.getInstance();
			if(cache == null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void setClassID(String cid){
		classid = cid;
	}
	public void UpdateArtIDVaule(String strArtID){
		artID = strArtID;
	}
	
	public static boolean GetIsStatusDowning(){
		return IsStatusDowning;
	}
	
	public void SetArtStopThreadValue(boolean value_){
		StopArtThread = value_;
	}
	
	/**
	 * Only type "0" batches can be stopped. For them the flag becomes true only when the
	 * StopMyDownLoad setting is exactly "true", which also sets StopArtThread. Any other value, a
	 * missing setting, or any other type clears the flag.
	 */
	public void CheckStopMyDownLoadState(String DownLoadType) {
		if (DownLoadType.equals("0")) {
			String strState = sh.ReadItem("StopMyDownLoad");
			if (strState != null&&strState.equals("true")) {
				StopMyDownLoad = Boolean.parseBoolean(strState);
				if(StopMyDownLoad){//停止新下载的线程
					SetArtStopThreadValue(StopMyDownLoad);
				}
			} else {
				StopMyDownLoad = false;
			}
		}else{
			StopMyDownLoad = false;
		}
	}
	
	/**
	 * Resets the settings that describe a running type "0" download: the current-article mark goes
	 * to "all", the status to "0", and the queued ID list is emptied. The batch worker's finally
	 * block writes the same values.
	 */
	private void StopMyDown(){
		sh.ReadItem("MyLibraryListDataMark");
		sh.WriteItem("MyDowningArtID","all");
		sh.WriteItem("MyLibraryDownStatus", "0");
		sh.WriteItem("MyDownArtIDS", "");
	}
	
	/**
	 * Package-visible; the worker thread overwrites it for each article it inserts into the
	 * single-download table.
	 */
	MySingleDownLoadModel mySingleDownLoadModel;
	
	/**
	 * Appends the ID and a comma to the MyArtDownfinishedArtID setting, e.g. "12," then "12,34,".
	 * Duplicates are not filtered, and a null setting starts from an empty string.
	 */
	private void WritMyArtDownfinishedArtID(String artID_){
		try {
			String Value = sh.ReadItem("MyArtDownfinishedArtID");
			if (Value == null) {
				Value = "";
			}
			Value += artID_ + ",";
			sh.WriteItem("MyArtDownfinishedArtID",Value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same append scheme as WritMyArtDownfinishedArtID, but it fills the MyArtDownLoserArtID list
	 * with articles that a stopped or failed type "0" batch did not finish.
	 */
	private void WritMyArtDownLoserArtID(String artID_){
		try {
			String Value = sh.ReadItem("MyArtDownLoserArtID");
			if (Value == null) {
				Value = "";
			}
			Value += artID_ + ",";
			sh.WriteItem("MyArtDownLoserArtID",Value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts an asynchronous batch and returns at once; the IDs in arrArtIDs are handled in order
	 * on a pool thread. For type "0" the shared notification helper is prepared first. When the
	 * batch ends, the worker's finally block resets the progress settings and closes that
	 * notification, passing on the caller's showToast choice.
	 */
	public void DownLoadArticleToMyLibrary(final String arrArtIDs,final String cid, final String userID,final int iThreadNum, final String DownLoadType,final String chatQuoteID, final CircleArtIntentModel circleArtIntentModel, final boolean showToast){

		strArtSource="";

		if(DownLoadType.equals("0")) {
			if(myDownLoad==null) {
				myDownLoad = SvrMyLibraryDownLoad.getInstance(context);
			}
			myDownLoad.checkUpdateInfo();
		}
	
		// Only the field is set here; inside the Runnable, the final parameter of the same name is
		// what gets read.
		this.DownLoadType = DownLoadType;//获取当前是什么请求类型；
		MyApplication.executeInThreadPool(new Runnable() {
			@Override
			public void run() {
				String currArtID = "";
				int DownLoadIndex = 0;
				CacheArtContentModel cacheArtContentModel = null;
				try {
					IsStatusDowning = true;
					String[] arrArtIDs_ = arrArtIDs.split(",");
					sh.ReadItem("offlineimage");
					CacheArtContentController cacheArtContentController=new CacheArtContentController();
					// 正文内容，正文文件不存在时为空
					String artContent="";
					// DownLoadIndex starts at 0, so every ID is visited; from here on it counts
					// the articles finished in this batch.
					for (int i = DownLoadIndex; i < arrArtIDs_.length; i++) {
						// Checked before each article so that a stop request takes effect before
						// more network work. At this point currArtID still holds the previous
						// article's ID, or "" before the first one, and that is the value recorded
						// as not finished.
						CheckStopMyDownLoadState(DownLoadType);
						if(StopMyDownLoad){
							//清数据
							StopMyDown();
							if(DownLoadType.equals("0")){
								WritMyArtDownLoserArtID(currArtID);
							}
							break;
						}
						currArtID = arrArtIDs_[i].trim();
						//记录当前下载文章ID
						if(DownLoadType.equals("0")){
							// Lets other code see which article is in progress; StopMyDown and the
							// finally block set it back to "all".
							sh.WriteItem("MyDowningArtID",currArtID);
						}
						MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
						
						// getArtInfo reuses or downloads the article; null skips the ID without
						// counting it. A non-numeric ID throws here, outside the inner try, so the
						// outer catch ends the whole batch.
						cacheArtContentModel = getArtInfo(cid, Integer.parseInt(currArtID), true,circleArtIntentModel);
						if (cacheArtContentModel==null)
							continue;
						try {
							MyDownLoading myDownLoading=MyDownLoading.getCurrInstance();

							///////////////////插入到单下载的数据库表//////////////////////////////////
							boolean isNeedInsert=true;
							// The entry is inserted only once. It is skipped when the
							// single-download table already holds the article or when a live
							// MyDownLoading screen lists it as finished, but the image and
							// progress steps below still run.
							if(mySingleDownLoadController.has(String.valueOf(cacheArtContentModel.getArticleID()))){
								isNeedInsert=false;
							}else if(myDownLoading!=null&&myDownLoading.checkArticleInFinishArray(String.valueOf(cacheArtContentModel.getArticleID()))){
								isNeedInsert=false;
								MLog.d("zero_download","is Exist,don't need to download " + cacheArtContentModel.getTitle());
							}
							//读取正文
							String artContentPath = cacheArtContentModel.getLocalArtUrl();
							File fileArtContent = new File(artContentPath);
							//获取正文本地储存路径的文档，并读取内容
							artContent="";
							// A missing file leaves artContent empty; empty text or the literal
							// "-1" skips the article before it is recorded or counted.
							if (fileArtContent.exists()) {
								artContent = LocalStorageUtil
										.ReadTxtFile(fileArtContent);
							}
							if(artContent==null||artContent.equals("")||artContent.equals("-1"))
							{
								continue;
							}
							String mySingleDownLoadImgPath = cacheArtContentModel.getLocalImgUrl();
							String mySingleDownLoadBigImagePathes=cacheArtContentModel.getBigImgUrl();
							strArtSource= cacheArtContentModel.getSourceUrl();
							try {
								if(isNeedInsert){
									mySingleDownLoadModel = new MySingleDownLoadModel();
									mySingleDownLoadModel.setArticleID(currArtID);
									mySingleDownLoadModel.setTitle(cacheArtContentModel.getTitle());
									mySingleDownLoadModel.setSaverUserID(cacheArtContentModel.getAuthorUserID());
									mySingleDownLoadModel.setUserName(cacheArtContentModel.getAuthorName());
									mySingleDownLoadModel.setSaverUserHeadUrl(cacheArtContentModel.getAuthorHead());
									mySingleDownLoadModel.setSaveDate(String.valueOf(cacheArtContentModel.getSaveDate()));
									mySingleDownLoadModel.setDownloadDate(String.valueOf(System.currentTimeMillis()));
									
									mySingleDownLoadModel.setImagePath(mySingleDownLoadImgPath);
									mySingleDownLoadModel.setBigImagePathes(mySingleDownLoadBigImagePathes);
									
									mySingleDownLoadModel.setIsRead("0");
									mySingleDownLoadModel.setArtSourceUrl(cacheArtContentModel.getSourceUrl());
									mySingleDownLoadModel.setSourceName(cacheArtContentModel.getSourceName());
									mySingleDownLoadModel.setGroupID(cacheArtContentModel.getGroupID());
									mySingleDownLoadModel.setTaskID(cacheArtContentModel.getTaskID());
									mySingleDownLoadModel.setIsNewEditor(cacheArtContentModel.getIsNewEditor());
									mySingleDownLoadModel.setChatQuoteID(chatQuoteID);
									String original = cacheArtContentModel.getIsOriginal();
									
									// An empty original flag is stored as "0".
									if(original.equals("")){
										original = "0";
									}
									mySingleDownLoadModel.setOriginal(original);
									mySingleDownLoadModel.setPermission(cacheArtContentModel.getPermission());
									mySingleDownLoadModel.setFromSaverUserID(cacheArtContentModel.getResaveAuthorUserID());
									mySingleDownLoadModel.setFromUserName(cacheArtContentModel.getResaveAuthorName());
									mySingleDownLoadModel.setCategoryID(cacheArtContentModel.getCategoryID());
									mySingleDownLoadModel.setArticleUrl(cacheArtContentModel.getPcArticleUrl());
									mySingleDownLoadModel.setArtType(cacheArtContentModel.getArtType());
									mySingleDownLoadController.Insert(mySingleDownLoadModel);
									
									////////////////更新文章缓存的引用计数，加1
									int refCount = cacheArtContentModel.getRefCount()+1; //计数器+1
									cacheArtContentController.updateRefCountToNum(Integer.parseInt(currArtID), refCount);
									cacheArtContentModel.setRefCount(refCount);
								}
								// Images are fetched only while the cache row marks them
								// undownloaded (0), a local image path list exists, and
								// LocalStorageUtil allows image downloads.
								if(cacheArtContentModel.getImgDownloadStatus()==0&&!TextUtils.isEmpty(cacheArtContentModel.getLocalImgUrl())&& LocalStorageUtil.isAllowedDownloadImg()){

									DownloadImgUtil downloadImgUtil=new DownloadImgUtil(null);
									ReturnModel rm=downloadImgUtil.downloadArtImg(currArtID,cacheArtContentModel.getLocalImgUrl(),cacheArtContentModel.getSourceUrl(),0);
									if(rm!=null){
										// The status becomes 1 only when the download reports
										// status 1, but the stored image path is replaced with the
										// returned imgPaths whenever any result comes back.
										if(rm.getStatus()==1){
											cacheArtContentController.updateImgDownloadStatus(Integer.parseInt(currArtID),1);
										}
										cacheArtContentController.updateLocalImgUrl(Integer.parseInt(currArtID),String.valueOf(rm.getHashMap().get("imgPaths")));
									}
								}
								
								// Counted only after the record and image steps complete without
								// an exception.
								DownLoadIndex++; //下的文章总数

								// For My Library downloads the running count and the finished list
								// are persisted and event 4118 is posted, e.g. after the third
								// article MyDownloadedCurrCount reads "3".
								if(DownLoadType.equals("0")){
									sh.WriteItem("MyDownloadedCurrCount", Integer.toString(DownLoadIndex));
									WritMyArtDownfinishedArtID(currArtID);
									MLog.d("zero","下载完成：currArtID："+currArtID);
									MLog.d("zero","下载完成：MyDownloadedCurrCount："+DownLoadIndex);
									EventBus.getDefault().post(new EventModel<>(4118));
								}
								// Type "2" posts no events. Other types post event 52 with the
								// article ID, and post event 53 only the first time, while
								// Bubble_mylibrary_firstdownart is still unset or "0".
								if(!DownLoadType.equals("2")){
									EventBus.getDefault().post(new EventModel<>(52,currArtID));

									//设置第一次下载单篇文章提示框标识
									if(sh.ReadItem("Bubble_mylibrary_firstdownart")==null||sh.ReadItem("Bubble_mylibrary_firstdownart").equals("0")){
										sh.WriteItem("Bubble_mylibrary_firstdownart","1");
										EventBus.getDefault().post(new EventModel<>(53));
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							//检查是否停止下载
							CheckStopMyDownLoadState(DownLoadType);
							// Checked again after each article, so a stop that arrived during its
							// download ends the batch before the next article starts.
							if(StopMyDownLoad){
								//清数据
								StopMyDown();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// For type "0", the ID being handled when the batch failed is added to the
					// loser list.
					if(DownLoadType.equals("0")){
						WritMyArtDownLoserArtID(currArtID);
					}
				} finally {
					MLog.d("cgashx", "下载结束");
					// Cleared even after an exception or a stop, so GetIsStatusDowning reports
					// false once this worker ends.
					IsStatusDowning = false;
					if(DownLoadType.equals("0")){
						sh.ReadItem("MyLibraryListDataMark");
						sh.WriteItem("MyDowningArtID","all");
						sh.WriteItem("MyLibraryDownStatus", "0");
						sh.WriteItem("MyDownArtIDS", "");
						if(myDownLoad!=null){
							myDownLoad.closeMylibraryNotification(showToast);
						}
						
					}

				}

			}
		});

	}
	/** * 获取图片路径
	 *  */
	private static ArrayList<String> getArrImgPath(String imgPaths) {
		// Splits the comma-separated path list and drops empty entries, e.g. "a.jpg,,b.jpg" gives
		// [a.jpg, b.jpg]. A null input throws inside the try, and the return in finally then
		// yields an empty list.
		ArrayList<String> arrImgPath = new ArrayList<String>();
		try {
			String[] arrImgs = imgPaths.split(",");
			if (arrImgs != null && arrImgs.length > 0) {

				for (int i = 0; i < arrImgs.length; i++) {
					if(arrImgs[i]==null ||arrImgs[i].equals("")){
						continue;
					}
					arrImgPath.add(arrImgs[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			arrImgPath.clear();
		} finally {
			return arrImgPath;
		}
	}
	/** * 是否含有数学公式
	 *  */
	private static boolean isHaveMathImg(String artContent) {
		// Returns true as soon as any <img> tag carries a non-empty mathjax attribute. The
		// non-greedy pattern ends each tag at its first '>'. Exceptions are printed and the result
		// stays false.
		boolean isHaveMath = false;

		try {
			Pattern p = Pattern.compile("<img.*?>");
			Matcher m = p.matcher(artContent);
			while(m.find()){
				String value=getImageAttributeViaRegex(m.group(),"mathjax");
				if(value!=null&&value.length()>0){
					isHaveMath=true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return isHaveMath;
		}
	}
	/** 
	 * 正则表达式匹配
	 *  */
	private static String getImageAttributeViaRegex(String imgTag,String attrName) {
		// Returns the value of the last attr="..." occurrence in the tag, or "" when the attribute
		// is absent. The name goes into the regex unescaped, so it must contain no regex
		// metacharacters. The attr= prefix is removed and the rest is handed to
		// StringUtil.trimCustom with a double quote.
		String strVal = "";
		try {
			Pattern p = Pattern.compile(attrName+"=\"([^\"]+)\"");
			Matcher m = p.matcher(imgTag);
			String itemImage="";
			while(m.find()){
				itemImage=m.group();
			}
			strVal=StringUtil.trimCustom(itemImage.replace(attrName+"=",""),"\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strVal;
	}
	/** * 数学公式初始化顺序
	 *  */
	private static ArrayList<String> initImageOrder(String artContent,ArrayList<String> arrSmallImgPath,ArrayList<String> arrBigImgPath) {
		// Reorders the small and big image path lists to follow the order of <img> tags in the
		// text. A tag with id "imgN" takes entry N of each list and is renumbered to its position
		// t; a tag without an id takes entry t. Example: tags id="img2" then one with no id, with
		// small paths [a,b,c], give "c,b", and the first tag becomes id="img0". The result is
		// [small, big, text]; an out-of-range index or a non-numeric id empties it.
		ArrayList<String> arrOriginalImgPath = new ArrayList<String>();
		try {
			Pattern p = Pattern.compile("<img.*?>");
			Matcher m = p.matcher(artContent);
			int t=0;
			String smallImgPath="";
			String bigImgPath="";
			while(m.find()){
				MLog.d("initartcnt","图片标签："+m.group());
				String itemImage=m.group();
				String id=getImageAttributeViaRegex(m.group(),"id");
				if(id!=null&&id.length()>0){
					String str=id.replace("img", "");
					int index= Integer.parseInt(str);
					smallImgPath+=arrSmallImgPath.get(index).toString()+",";
					bigImgPath+=arrBigImgPath.get(index).toString()+",";
					artContent=artContent.replace(itemImage,itemImage.replace("id=\"img"+str+"\"","id=\"img"+t+"\""));
				}else{
					smallImgPath+=arrSmallImgPath.get(t).toString()+",";
					bigImgPath+=arrBigImgPath.get(t).toString()+",";
				}
				t++;
			}
			smallImgPath=StringUtil.trimEnd(smallImgPath,',');
			bigImgPath=StringUtil.trimEnd(bigImgPath,',');
			arrOriginalImgPath.add(smallImgPath);
			arrOriginalImgPath.add(bigImgPath);
			arrOriginalImgPath.add(artContent);
		} catch (Exception e) {
			e.printStackTrace();
			arrOriginalImgPath.clear();
		} finally {
			return arrOriginalImgPath;
		}
	}
	/**
	 * 文章下载
	 * @param url
	 *            地址
	 * @param artID
	 *            文章ID
	 * @param isNeedSendUserCode
	 *            是否需要发送usercode
	 * @return {@link CacheArtContentModel}
	 * */
	public static CacheArtContentModel downloadArt(String url, int artID,
			boolean isNeedSendUserCode,boolean isDownLoadArticleByUser) {
		// Fetches an article, writes its text to the local article path and returns a new model
		// that is not yet stored. It returns null when offline, on the "-2000" reply, when the
		// text cannot be written, or on any exception, including the one thrown for an empty url.
		// A reply not wrapped in parentheses also returns null, because the model is built only
		// inside that branch.
		CacheArtContentModel cacheArtContentModel = null;
		try {
			if (TextUtils.isEmpty(url)) {
				throw new RuntimeException(
						"downloadArt method parameter url is empty!");
			}
			if (!NetworkManager.isConnection()) {
				return null;
			}
			MLog.d("offlineMyLibrary2","获取正文:"+artID+",url:"+url);
			String validate_ = RequestServerUtil.GetDataStringForDownloadArticle(url,isNeedSendUserCode);
			MLog.d("cgdownloadstatus","接口返回:"+validate_);
			if(validate_.equals("-2000")){
				return null;
			}
			JSONObject artJSON = null;
			JSONObject articleJson = null;
			// Only a reply wrapped in parentheses is parsed; its leading '(' is cut off before
			// JSON parsing.
			if (validate_.indexOf("(") == 0
					&& validate_.lastIndexOf(")") == validate_.length() - 1) {
				validate_ = validate_.substring(1, validate_.length());
				JSONObject jsonObject = new JSONObject(validate_);
				// 文章对象
				articleJson = jsonObject.getJSONObject("aCnt");
				String content = articleJson.getString("Cnt");
				if (jsonObject.has("aInf")) {
					artJSON = jsonObject.getJSONObject("aInf");
				}
				String copyWrite = MyApplication.getMyApplication().getString(
						R.string.article_secret_num);
				// 文章状态
				int status = jsonObject.getInt("status");
				switch (status) {
				case -12: {
					content = "-12" + copyWrite;

					break;
				}
				case -11: {
					content = "error" + copyWrite;
					break;
				}
				case -10: {
					content = "error" + copyWrite;
					break;
				}
				case -4: {
					content = "-4" + copyWrite;
					break;
				}
				case -3: {
					content = "error" + copyWrite;
					break;
				}
				case -2: {
					content = "-2" + copyWrite;
					break;
				}
				case -1: {
					content = "-1" + copyWrite;
					break;
				}
				case -100: {
					content = "-100" + copyWrite;
					break;
				}
				case -200: {
					content = "-200" + copyWrite;
					break;
				}
				}

				// 文章正文本地储存地址
				String artContentPath = LocalStorageUtil
						.getArtTxtLocalPath(artID);
				// The text must be written before the model is built; an empty path or a failed
				// write returns null. computeLocalCacheTxtSize is skipped for user-requested
				// downloads.
				if (!TextUtils.isEmpty(artContentPath)) {
					boolean flag = LocalStorageUtil.print(content,
							artContentPath);
					if (flag) {// 成功
						if(!isDownLoadArticleByUser)
						{
							CacheUtility.computeLocalCacheTxtSize(artID);
						}

					} else {// 失败
						return null;
					}
				} else {// 储存失败
					return null;
				}

				cacheArtContentModel = new CacheArtContentModel();
				cacheArtContentModel.setArticleID(artID); // id

				cacheArtContentModel.setLocalArtUrl(artContentPath); // 文章内容本地储存地址

				String smallImgPath="";
				if(articleJson.has("imagePath")){
					smallImgPath = articleJson.getString("imagePath");// 小图路径
				}

				String BigImgPath ="";
				if(articleJson.has("BigImagePath")){
					BigImgPath = articleJson.getString("BigImagePath");// 大图路径
				}

				ArrayList<String> arrBigImgPath=getArrImgPath(BigImgPath);
				ArrayList<String> arrImgPath = getArrImgPath(smallImgPath);
				//数学公式处理逻辑
				boolean isHaveMath=isHaveMathImg(content);
				// For articles with math images, the path lists and the saved text are rewritten
				// to the order from initImageOrder. A result without exactly three items leaves
				// the server paths and the file unchanged.
				if(isHaveMath){
					ArrayList<String> arrOriginalImgPath = initImageOrder(content,arrImgPath,arrBigImgPath);
					if(arrOriginalImgPath!=null&&arrOriginalImgPath.size()==3){
						smallImgPath=arrOriginalImgPath.get(0);
						BigImgPath=arrOriginalImgPath.get(1);
						LocalStorageUtil.print(arrOriginalImgPath.get(2),artContentPath);
					}
				}
				cacheArtContentModel.setLocalImgUrl(smallImgPath);
				cacheArtContentModel.setBigImgUrl(BigImgPath);

				cacheArtContentModel.setRefCount(0); // 引用计数

				// The text is on disk, so its status is 1. Images count as done (1) only when
				// there is no small path; otherwise status 0 leaves them for the batch download to
				// fetch.
				cacheArtContentModel.setTxtDownloadStatus(1);

				if(smallImgPath.trim().equals("")){
					cacheArtContentModel.setImgDownloadStatus(1);
				}else{
					cacheArtContentModel.setImgDownloadStatus(0);
				}

				cacheArtContentModel.setLastReadPosition("0,0"); // 最后读取位置

				cacheArtContentModel.setFlowersNum(0);

				cacheArtContentModel.setReadNum(0);

				// Metadata is filled only when the reply has aInf. Required keys use getString or
				// getInt, which throw when the key is missing and so turn the whole result into
				// null. Optional keys are guarded by has or read with opt defaults.
				if (artJSON != null) {
					cacheArtContentModel.setArtType(Integer.parseInt(artJSON
							.getString("ArtType")));// 文章类型
					cacheArtContentModel.setTitle(artJSON.getString("Tit")); // 文章标题
					cacheArtContentModel.setKeywords(artJSON
							.getString("Tags")); // keywords
					cacheArtContentModel.setArtAbstract(artJSON
							.getString("Abstract"));
					cacheArtContentModel.setSourceUrl(artJSON
							.getString("FromUrl").replace("\n", ""));
					cacheArtContentModel.setSourceName(artJSON
							.getString("source"));
					cacheArtContentModel.setPcArticleUrl(artJSON
							.getString("ArtUrl"));
					cacheArtContentModel.setSaverNum(Integer.parseInt(artJSON
							.getString("SNum")));
					cacheArtContentModel.setCommentNum(Integer
							.parseInt(artJSON.getString("RefNum")));
					cacheArtContentModel.setSaveDate(Long.parseLong(artJSON
							.getString("SD")));
					cacheArtContentModel.setPermission(artJSON
							.getString("Permission"));
					if (artJSON.has("CategoryID")) {
						cacheArtContentModel.setCategoryID(artJSON
								.getString("CategoryID"));
					} else {
						cacheArtContentModel.setCategoryID("");
					}
					
					if(artJSON.has("sharenum")){
						cacheArtContentModel.setShareNum(artJSON.getInt("sharenum"));	
					}else{
						// The share count defaults to 1 when the server omits it.
						cacheArtContentModel.setShareNum(1);
					}
					
					cacheArtContentModel.setAuthorName(Uri.decode(artJSON
							.getString("SNName")));
					cacheArtContentModel.setAuthorHead(artJSON
							.getString("SUH"));
					cacheArtContentModel.setAuthorUserID(artJSON
							.getString("SaverUserid"));

					cacheArtContentModel.setResaveAuthorName(artJSON.getString("firstusername"));
					cacheArtContentModel.setResaveAuthorUserID(artJSON.getString("firstuserid"));
					cacheArtContentModel.setIsOriginal(artJSON
									.getString("original"));
					if(artJSON.has("downloadstatus")){
						cacheArtContentModel.setDownloadStatus(artJSON
								.getInt("downloadstatus"));
					}
					if(artJSON.has("GroupID")){
						cacheArtContentModel.setGroupID(artJSON.getString("GroupID"));
					}
					if(artJSON.has("IsRecommend")){
						String strRecommend = artJSON.getString("IsRecommend");
						// An empty IsRecommend is stored as -1.
						cacheArtContentModel.setIsRecommend(!TextUtils.isEmpty(strRecommend)?Integer.parseInt(strRecommend):-1);
					}
					if(artJSON.has("Artattr")){
						cacheArtContentModel.setArtAttr(artJSON.getInt("Artattr"));
					}
					if(artJSON.has("taskid")){
						cacheArtContentModel.setTaskID(artJSON.getString("taskid"));
					}
					if(artJSON.has("isneweditor")){
						cacheArtContentModel.setIsNewEditor(artJSON.getInt("isneweditor"));
					}
					if(artJSON.has("firstartid")){
						cacheArtContentModel.setReadroomClassID(artJSON.getString("readroomclassid"));
						cacheArtContentModel.setRecommendArt2(artJSON.getString("RecommendArt2"));
						cacheArtContentModel.setRecommendArt1(artJSON.getString("RecommendArt1"));
						cacheArtContentModel.setFirstArtID(artJSON.getString("firstartid"));
					}
					
					if(artJSON.has("thumbnail")){
						cacheArtContentModel.setThumbnail(artJSON.getString("thumbnail"));
					}else{
						cacheArtContentModel.setThumbnail("");
					}					
					cacheArtContentModel.setIpBelongArea(Uri.decode(artJSON.optString("ipbelongarea")));
					cacheArtContentModel.setIsAllowReflection(artJSON.optInt("isallowreflection"));
					cacheArtContentModel.setArtStatement(artJSON.optInt("artstatement"));
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheArtContentModel = null;
		} finally {
			return cacheArtContentModel;
		}
	}

	/**
	 * 获取文章正文
	 * */
	public static String getArticleContent(String url, boolean isNeedSendUserCode) {
		// Returns only the article text, and only when the reply status is 1. An empty url, no
		// connection, the "-2000" reply, a reply not wrapped in parentheses, any other status and
		// any exception all give null. Nothing is written to disk or to the cache.
		String articleContent = null;
		try {

			if (TextUtils.isEmpty(url)) {
				return articleContent;
			}

			if (NetworkManager.isConnection()) {
				MLog.d("getArticleContent","获取正文,url:"+url);
				String validate_ = RequestServerUtil.GetDataStringForDownloadArticle(url,isNeedSendUserCode);
				MLog.d("getArticleContent","接口返回:"+validate_);
				if(validate_.equals("-2000")){
					return articleContent;
				}

				if (validate_.indexOf("(") == 0 && validate_.lastIndexOf(")") == validate_.length() - 1) {
					validate_ = validate_.substring(1, validate_.length());
					JSONObject jsonObject = new JSONObject(validate_);
					// 文章对象
					JSONObject articleJson = jsonObject.getJSONObject("aCnt");
					//status code
					int status = jsonObject.getInt("status");
					if(status == 1)
						articleContent = articleJson.getString("Cnt");
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			return articleContent;
		} finally {
			return articleContent;
		}
	}

	/** * 获取文章对象，优先从本地正文，没有去服务器下载
	 *  */
	public static CacheArtContentModel getArtInfo(String strCID, int artID,boolean isDownLoadArticleByUser) {
		// Same lookup without a circle model, so the URL always comes from getDownloadArticleUrl.
		return getArtInfo(strCID,artID,isDownLoadArticleByUser,null);
	}


	/**
	 * Returns the cached article, downloading it again when no row exists, its text status is 0,
	 * or its text file is gone; a failed download then returns null. Cached rows with
	 * downloadStatus 0 are refreshed too, but if that refresh fails the old row is returned. An
	 * exception returns whatever model was held at that point.
	 */
	public static CacheArtContentModel getArtInfo(String strCID, int artID,boolean isDownLoadArticleByUser, CircleArtIntentModel circleArtIntentModel){
		CacheArtContentModel cacheArtContentModel = null;
		try {
			CacheArtContentController cacheArtContentController=new CacheArtContentController();
			cacheArtContentModel=cacheArtContentController.getCacheArtContentModelByArtID(artID);
			boolean isNeedDownload=false;
			if(cacheArtContentModel==null){
				isNeedDownload=true;
				MLog.d("cgeditor","cacheArtContentModel is null");
			}else if(cacheArtContentModel.getTxtDownloadStatus()==0){
				isNeedDownload=true;
				MLog.d("cgeditor","cacheArtContentModel.getTxtDownloadStatus() is 0");
			}else if(!new File(cacheArtContentModel.getLocalArtUrl()).exists()){
				isNeedDownload=true;
			}
			if(isNeedDownload){
				boolean isJudgeArtAuthority = false;//是否需要辨别看文章权限，如果需要则会提交usercode
				String url = "";
				// The user code is sent for cid -200, -100 or -70 and for any circle article.
				if(strCID.equals("-200")||strCID.equals("-100")||strCID.equals("-70")||circleArtIntentModel!=null){
					isJudgeArtAuthority = true;
				}
				if(circleArtIntentModel!=null){
					url = circleArtIntentModel.getUrl(Integer.toString(artID));
				}else{
					url = getDownloadArticleUrl(strCID,artID);
				}
				
				if(!TextUtils.isEmpty(url)){
					CacheArtContentModel newCacheArtContentModel = downloadArt(url,artID,isJudgeArtAuthority,isDownLoadArticleByUser);
					if(newCacheArtContentModel!=null){
						// A freshly downloaded article starts with reference count 0 and is saved
						// through beforeInsertDeleteArticle before it is returned.
						newCacheArtContentModel.setRefCount(0);
						cacheArtContentController.beforeInsertDeleteArticle(artID,newCacheArtContentModel);
					}
					cacheArtContentModel = newCacheArtContentModel;
				}
			}else if(cacheArtContentModel.getDownloadStatus()==0){
				boolean isJudgeArtAuthority = false;//是否需要辨别看文章权限，如果需要则会提交usercode
				if(strCID.equals("-200")||strCID.equals("-100")||strCID.equals("-70")){
					isJudgeArtAuthority = true;
				}
				String url = "";
				if(circleArtIntentModel!=null){
					url = circleArtIntentModel.getUrl(Integer.toString(artID));
				}else{
					url = getDownloadArticleUrl(strCID,artID);
				}
				if(!TextUtils.isEmpty(url)){
					// This refresh always sends the user code. It carries the old row's reference
					// count, read position and local document fields into the new model so they
					// survive, and marks the images for download again.
					CacheArtContentModel newCacheArtContentModel = downloadArt(url,artID,true,isDownLoadArticleByUser);
					if(newCacheArtContentModel!=null){
						newCacheArtContentModel.setRefCount(cacheArtContentModel.getRefCount());
						newCacheArtContentModel.setLastReadPosition(cacheArtContentModel.getLastReadPosition());
						newCacheArtContentModel.setImgDownloadStatus(0);
						newCacheArtContentModel.setLocalDocumentUrl(cacheArtContentModel.getLocalDocumentUrl());
						newCacheArtContentModel.setLocalDocumentName(cacheArtContentModel.getLocalDocumentName());
						newCacheArtContentModel.setLocalDocumentSize(cacheArtContentModel.getLocalDocumentSize());
						newCacheArtContentModel.setLocalDocumentUploadServerUrl(cacheArtContentModel.getLocalDocumentUploadServerUrl());
						cacheArtContentController.beforeInsertDeleteArticle(artID,newCacheArtContentModel);
						cacheArtContentModel = newCacheArtContentModel;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			return cacheArtContentModel;
		}
	}
	

	/**
	 * Reads the cache row only and never downloads; returns null when the row is absent or on an
	 * exception.
	 */
	public static CacheArtContentModel getArtInfoFromDB(int artID){
		try {
			CacheArtContentController cacheArtContentController=new CacheArtContentController();
			return cacheArtContentController.getCacheArtContentModelByArtID(artID);
		} catch (Exception e) {
			e.printStackTrace();
			return  null;
		}

	}

	/**
	 * Builds the article content URL. The image width comes from the WidthArtImage setting:
	 * missing or 0 becomes 200, 1000 becomes 1001, and a value such as "750" stays 750. Cids -200,
	 * -100, -70, -60 and -50 use the main host's article.ashx with the cid; all others use the
	 * content host's artcontent.ashx without it. A non-numeric width returns "".
	 */
	public static String getDownloadArticleUrl(String strCID,int artID){
		try {
			String strWidth = SettingHelper.getInstance().ReadItem(
					"WidthArtImage");
			int width = 0;
			if (!TextUtils.isEmpty(strWidth)) {
				width = Integer.parseInt(strWidth);
			}
			if(width==1000){
				width = width + 1;
			}
			if (width == 0) {
				width = 200;
			}
			String url = "";
			if (strCID.equals("-200") || strCID.equals("-100")
					|| strCID.equals("-70") || strCID.equals("-60") || strCID.equals("-50")) {
				url = RequestServerUtil.urlHost + "/Ajax/article.ashx?"
						+ CommClass.urlparam + "&op=newgac&cid=" + strCID
						+ "&aid=" + artID + "&p=1&w=" + width;
			} else {
				url = MyApplication.getMyApplication().getString(R.string.app_content_api_host) + "/artcontent.ashx?"
						+ CommClass.urlparamReadRoom
						+ "&op=newgac&aid="
						+ artID
						+ "&w=" + width;
			}
			return url;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}

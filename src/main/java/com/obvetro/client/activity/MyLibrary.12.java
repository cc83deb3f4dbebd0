package com.obvetro.client.activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.CategoryMyLibraryController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase{
	private CategoryMyLibraryController categoryMyLibraryController;
	ImageView imageUserHead;
	private ImageView imgGender;
	private JSONArray jsonArray;
	private RelativeLayout layoutFans;
	private RelativeLayout layoutFollow;
	private RelativeLayout layoutHeadFolderInner;
	private RelativeLayout layoutPersonalBackground;
	private RelativeLayout layoutVisit;
	private LinearLayout layout_rel_imageDegreebg;
	RelativeLayout layout_rel_manage;
	private EssayListAdapter listItemAdapterEssay;
	private List<EssayCacheModel> listItemMyEssay;
	private List<EssayCacheModel> listItemMyEssayTemp;
	private RelativeLayout rlTabFollow;
	private RelativeLayout rlTabFollow1;
	private TextView tvTabBook;
	private TextView tvTabBook1;
	private TextView tvTabEssay;
	private TextView tvTabEssay1;
	private TextView txtFans;
	private TextView txtFolderName;
	private TextView txtFolderNameVirtual;
	private TextView txtFollowNum;
	private TextView txtInterest;
	private TextView txtLoginTip;
	private TextView txtSignature;
	private TextView txtUsername;
	private TextView txtVisit;
	private UserInfoController userInfoController;
	public String SelectCategoryArtNum;
	private String strCurrSelectFolderName; //当前选择的文件夹名，
	private int iCurrSelectFolderNum; //当前选择的文件夹数量
	private int essayCategoryID;
	private String essayCategoryName;
	private String strEssayIDsForUpdateNum;
	private String essayMaxID;
	public String CategoryID;
	public String currentPage;
	private int bookCategoryID;
	public Handler handlerMyEssay;

	public enum enumShowUINum{
		EssayNum, LibraryNum, FolderNum, FollowUnReadNum, BookNum
	}

	//设置文件夹的带数量的显示
	public void setFolderheaderViewNum(String strFolderName, String strNum, enumShowUINum enumshowuinum, String strCategoryID) {
		try {
			int iCurrentListType = 0; //当前列表类型 1:文章 2：随笔 3：关注 4：电子书
			int iCurrentCategoryID = 0; //当前列表内容 的分类 
			
			// Index 1 is the caller of this method. It is used only in the log line.
			StackTraceElement[] nSTE = new Exception().getStackTrace();
			String msg="类名:"
			+ nSTE[1].getClassName() +  " 方法名:"+nSTE[1].getMethodName();

			switch (enumshowuinum) {
			case LibraryNum:
				iCurrentListType = 1;

				// The total is the server count cached in user info plus local new articles. For
				// example, "120" and 3 show "123". A non-numeric count throws, skips the label and
				// the refresh, and is only printed.
				String artnum = userInfoController.getArticleNumByUserID(userID);
				int newarticlen = new CacheMylibraryController().getLocalNewArticleNum(-1);
				int iarticlenum = Integer.parseInt(artnum);

				strNum = String.valueOf(newarticlen + iarticlenum);

				iCurrentCategoryID = -1;
				break;
			case FollowUnReadNum:
				iCurrentListType = 3;
				break;
			case EssayNum:
				iCurrentListType = 2;

				if (essayCategoryID == 0) {
					String essaynum = userInfoController.getEssayNumByUserID(userID);
					int newessayn = new EssayCacheController(userID).getLocalNewEssayNum(-1);
					int iessaynum = Integer.parseInt(essaynum);

					strNum = String.valueOf(newessayn + iessaynum);

					iCurrentCategoryID = -1;										
				} else {			
					EssayFolderModel essayFolderModel = new EssayFolderController(userID).getData(essayCategoryID);
					if (essayFolderModel != null) {
						strNum = essayFolderModel.getEssayNum() + "";
					} else {
						strNum = "0";
					}
					iCurrentCategoryID = essayCategoryID;
				}
				break;

			case FolderNum:
				// An empty ID or "-2" leaves the list type at 0. getNumFromWeb then builds no URL
				// and gets an empty reply, so only the local text is shown.
				if (strCategoryID != null && !strCategoryID.equals("") && !strCategoryID.equals("-2")) {
					iCurrentListType = 1;
					categoryMyLibraryController = new CategoryMyLibraryController(userID);
					strNum = categoryMyLibraryController.getArtNumByCategoryID(strCategoryID);
					iCurrentCategoryID = Integer.parseInt(strCategoryID);
				}
				break;
			case BookNum:
				iCurrentListType = 4;

				iCurrentCategoryID = bookCategoryID;

				// Category 0 means all books and is sent to the server as -1. If no model is
				// found, the caller's strNum is kept.
				if (iCurrentCategoryID == 0) {
					iCurrentCategoryID = -1;
					UserInfoModel  userInfoModel = new UserInfoController().getDataByUserID(userID);
					if (userInfoModel != null) {
						strNum = userInfoModel.getEBookNum() + "";
					}									
				} else {
					MyEBookCategoryModel myEBookCategoryModel = new MyEBookCategoryController(userID).getData(bookCategoryID);
					if (myEBookCategoryModel != null) {
						strNum = myEBookCategoryModel.getEBookNum()+ "";
					}				
				}	

				break;

			}

			strCurrSelectFolderName = strFolderName;
			if (!TextUtils.isEmpty(strNum)) {
				iCurrSelectFolderNum = Integer.parseInt(strNum);
			}  

			// The field keeps its earlier value whenever strNum is empty, so a count of -1 from
			// any source shows the name alone, without brackets.
			if (iCurrSelectFolderNum == -1) {
				strNum = "";
			} 

			SelectCategoryArtNum = strNum;

			//限制字数，并且会对字数进行判断，如果字数没有问题就会原样返回
			if (StringUtil.getStringSize(strFolderName) > 14) {
				strFolderName = StringUtil.cutStr1(strFolderName, 8);
			} 

			String TempInfo;
			if (TextUtils.isEmpty(strNum)) {
				TempInfo = strFolderName;
			} else {
				TempInfo = strFolderName + " ("+ strNum + ")";
			} 

			if (txtFolderNameVirtual != null) {
				txtFolderNameVirtual.setText(TempInfo);
			}
			if (txtFolderName != null) {
				txtFolderName.setText(TempInfo);
			} 

			MLog.d("cgnum", strFolderName + ":"+ strNum + " " +msg);

			getNumFromWeb(iCurrentListType,iCurrentCategoryID,strFolderName);		

		} catch (Exception e) {
			e.printStackTrace();
		} 
	} //end setFolderheaderViewNum

	//去web端进行更新，
	private void getNumFromWeb(final int iCurrentListType, final int iCurrentCategoryID, final String strFloatFolderContent) {
		try {
			// User "0" gets only the local count, with no server refresh.
			if (userID.equals("0")) {
				return;
			}

			if (iCurrentListType == 3) {//关注不从服务器获取
				return;
			}

			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String url = "",newstrDataGave="";

							if (iCurrentListType == 1) {
								url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuartnum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataString(url, true);
							} else if (iCurrentListType == 2) {
								url = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataString(url, true);
							} else if (iCurrentListType == 4) {
								url = getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getuebooknum&categoryid=" + iCurrentCategoryID; 
								newstrDataGave = RequestServerUtil.GetDataStringWithHost(url, true);
							}

							MLog.d("getnum", "url:"+url+"  result:"+newstrDataGave);
							// A "-2000" or empty reply leaves the local label in place, as does
							// any status other than "1".
							if (!newstrDataGave.equals("-2000") && !TextUtils.isEmpty(newstrDataGave)) {

								JSONObject jsonObject = new JSONObject(newstrDataGave);
								JSONArray jsonArray = null;
								String status = jsonObject.getString("status");

								String result = "-1";

								if (status.equals("1")) {
									if (iCurrentListType == 1) {

										int  iartnum = jsonObject.getInt("artnum");
										// For the whole library, the server count alone is cached
										// in user info. For a folder, the stored count already
										// includes local new articles.
										if (iCurrentCategoryID == -1) {
											int localnew = new CacheMylibraryController().getLocalNewArticleNum(-1);
											result = (iartnum + localnew) + "";

											MLog.d("getnum", "本地文章数："+localnew+" 总文章数："+result);

											userInfoController.updateByUserID("articleNum", iartnum,userID);
										} else {
											int localfolder = new CacheMylibraryController().getLocalNewArticleNum(iCurrentCategoryID);
											result = (iartnum + localfolder) + "";

											MLog.d("getnum", "本地文章数："+localfolder+" 总文章数："+result);

											new CategoryMyLibraryController(userID).setArtNum(iCurrentCategoryID, iartnum + localfolder);
										}
									} else if (iCurrentListType == 2) {
										int essaynum = jsonObject.getInt("essaynum");

										if (iCurrentCategoryID == -1) {
											int localnew = new EssayCacheController(userID).getLocalNewEssayNum(-1);
											result = (essaynum + localnew) + "";

											MLog.d("getnum", "本地随笔数："+localnew+" 总随笔数："+result);

											userInfoController.updateByUserID("essayNum", essaynum,userID);


										} else {
											int localfolder = new EssayCacheController(userID).getLocalNewEssayNum(iCurrentCategoryID);
											result = (essaynum + localfolder) + "";
											MLog.d("getnum", "本地随笔数："+localfolder+" 总随笔数："+result);
											new EssayFolderController(userID).updateCategoryEssayNumByCategoryID(iCurrentCategoryID, essaynum + localfolder);
										} 
									} else if (iCurrentListType == 4) {
										jsonArray = jsonObject.getJSONArray("data");


										if (jsonArray != null && jsonArray.length() > 0) {
											MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);

											for (int iii = 0; iii < jsonArray.length(); iii++) {
												String tbcategoryid = jsonArray.getJSONObject(iii).getString("categoryid");
												String tbebooknum = jsonArray.getJSONObject(iii).getString("ebooknum");
												if (tbcategoryid != null && !tbcategoryid.equals("")) {
													// With -1, every entry with a non-empty categoryid
													// overwrites eBookNum, so the last such entry in the
													// array decides the stored value and the label.
													if (iCurrentCategoryID == -1) {
														userInfoController.updateByUserID("eBookNum", tbebooknum, userID);
														result = String.valueOf(Integer.parseInt(tbebooknum));
													} else {
														//更新各分类下的电子书数量
														myEBookCategoryController.updateCategoryEBookNumByCategoryID(Integer.parseInt(tbcategoryid), Integer.parseInt(tbebooknum));

														if (Integer.parseInt(tbcategoryid) == iCurrentCategoryID) {
															result = String.valueOf(Integer.parseInt(tbebooknum));
														}
													} 
												}
											} //end for jsonArray
										} else {
											// An empty category array maps to "-1", which shows
											// the name without a count.
											result = "-1";
										}
									} //list type

									final String strNewInfo = result.equals("-1") ? strFloatFolderContent
											: strFloatFolderContent + " ("+ result + ")";
									// The TextViews are updated on the UI thread, because this
									// code runs on a pool thread.
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (txtFolderNameVirtual != null) {
													txtFolderNameVirtual.setText(strNewInfo);
												}
												if (txtFolderName != null) {
													txtFolderName.setText(strNewInfo);
												}

											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});
								} //status
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void chooseDownloadArticle() {

		if (NetworkManager.isConnection()) { 
			MyApplication.executeInThreadPool(new Runnable() {
				public void  run() {
					// This is a fire-and-forget analytics ping. Its reply is ignored.
					String aURL = "/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e=9&";
					RequestServerUtil.GetDataString(aURL, false);
				}
			});
		}

		// In the folder list, category "-100" holds articles already downloaded. currentPage and
		// CategoryID must be non-null here.
		if (currentPage.equals("folderlist") && CategoryID.equals("-100")) {
			ShowTiShi("已经下载的文章不可以重复下载", 3000, true);
			return;
		} 

		if (!NetworkManager.isConnection()) {
			ShowTiShi("当前网络异常，请稍后重试", 3000, true);
			return;
		}

		//增加离线状态的提示

		if (sh.ReadItem("MyLibraryDownStatus") != null
				&& sh.ReadItem("MyLibraryDownStatus").equals("1")) {
			// A download flag of "1" with no download running is treated as stale. Both keys are
			// reset and the download goes ahead.
			boolean isDowning = OffLineUtility.GetIsStatusDowning();
			if (isDowning == true) {
				String templistmark = "";
				templistmark = sh.ReadItem("MyLibraryListDataMark");
				if (templistmark == null) {
					templistmark = "";
				} 

				// The ":artcile" marker is matched as spelled. The part before the first colon is
				// the name shown.
				if (templistmark.indexOf(":artcile") != -1) {
					ShowTiShi("正在下载文章：【" + templistmark.split(":")[0]
							+ "】请稍后", 3000, false);
				} else if (templistmark.equals("我摘的")) {

					Intent intent = new Intent();
					intent.setClass(this, MyDownLoading.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
				} else {
					ShowTiShi("【" + templistmark + "】正在下载数据,请稍后",
							3000, true);
				}
				return;
			} else {
				sh.WriteItem("MyLibraryDownStatus", "0");
				sh.WriteItem("MyLibraryListDataMark", "");
			}
		}

		//正在删除数据时不能下载
		if (sh.ReadItem("MyLibraryDeleteStatus") != null
				&& sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
			ShowTiShi("正在删除数据,请稍后", 3000, true);
			return;
		}

		// DownListData runs only after the network, running-download, delete and storage checks
		// all pass.
		boolean isEnoughSpace = CacheUtility.hasEnoughMemory();  
		if (isEnoughSpace) {
			DownListData();
		} else {
			CacheUtility.AlertDialogResidual(getActivity());
		}
	}

	private void ShowUserHeadOfGuest() {
		try {
			layoutFollow.setVisibility(View.GONE);
			layoutVisit.setVisibility(View.GONE);
			layoutFans.setVisibility(View.GONE);

			txtFans.setText("--");
			txtFollowNum.setText("--");
			txtVisit.setText("--");

			layoutHeadFolderInner.setVisibility(View.GONE);

			layout_rel_imageDegreebg.setVisibility(View.GONE);

			txtSignature.setText("");
			txtInterest.setText("");
			txtUsername.setText("未登录");
			txtLoginTip.setVisibility(View.VISIBLE);

			rlTabFollow.setVisibility(View.GONE);

			// 随笔，文章，电子书
			if (IsNightMode.equals("0")) {
				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
				tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right);
				tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_virtual);
			} else {
				tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
				tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_right_1);
				tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_right_1);
			}

			rlTabFollow1.setVisibility(View.GONE);

			if (IsNightMode.equals("0")) {
				imageUserHead.setImageResource(R.drawable.ic_head_default);
			} else {								
				imageUserHead.setImageResource(R.drawable.touxiang_1);
			}

			imgGender.setVisibility(View.GONE);

			layoutPersonalBackground.setBackgroundResource(R.drawable.mylib_background);

			//本地没有文库缓存时显示新手指导
			if (cache == null) {
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}
			// When no cached library exists, the help pager shows and the manage bar is hidden.
			if (cache.IsHaveDataOfCacheMylibray().equals("1")) {
				showViewPagerHelp(false);
			} else {
				showViewPagerHelp(true);
				ArrayList<String> listUserID = userInfoController.getAllLoginUserIDs(false);
				if (listUserID != null && listUserID.size() > 0) {

				}

				layout_rel_manage.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean bShowNotifyLayer(Calendar cld) {
		boolean bIsShowNotifyLayer = false;
		try {
			String sNotifyTime = sh.ReadItem("ShowNotifyTime");
			if (sNotifyTime == null || sNotifyTime.equals("")) {
				bIsShowNotifyLayer = true;
			} else {
			 // Timestamps are compared as strings, which matches numeric order only while both
			 // have the same number of digits. The layer shows when nothing is stored or the
			 // stored time is earlier than cld.
			 if (sNotifyTime.compareTo(String.valueOf(cld.getTimeInMillis())) < 0) {
					bIsShowNotifyLayer = true;
				 } 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bIsShowNotifyLayer;
	}

	public String getTimeStamp() {
		String currTime = "";
		try{
			Calendar cld = Calendar.getInstance();
			// This gives the start of the next local day. MILLISECOND is not reset, so the result
			// carries the current millisecond, 0 to 999 ms past midnight.
			cld.add(Calendar.DATE, 1);
			cld.set(Calendar.HOUR_OF_DAY,0);
			cld.set(Calendar.MINUTE,0);
			cld.set(Calendar.SECOND,0);
			currTime = String.valueOf(cld.getTimeInMillis());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return currTime;
	}

	public void deleteEssayCallback(String strDeleteEssayID){
		try{
			if(!(strDeleteEssayID==null)  &&  !strDeleteEssayID.equals("")){
				//更新随笔数量
				setFolderheaderViewNum(essayCategoryName, "",enumShowUINum.EssayNum,null);

				//把随笔从列表中删除，如果没有更多随笔，显示空界面提醒
				removeEssayFromList(Integer.parseInt(strDeleteEssayID));
				if(listItemMyEssay.size()==0){
					handlerMyEssay.sendEmptyMessage(2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void replyEssayCallback(String strDeleteEssayID){
		try{
			int titleIndex = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				// The parameter holds the essay whose reply count grows. It is not a deleted one.
				if (String.valueOf(listItemMyEssay.get(i).getEssayID()).equals(strDeleteEssayID)) {
					titleIndex = i;
					break;
				}
			}
			if (titleIndex >= 0 ) {
				EssayCacheModel eModel = listItemMyEssay.get(titleIndex);
				EssayCacheController essayCacheController = new EssayCacheController(userID);
				// The cache is given the count before the increment, then the model is raised by
				// one. The order must match addReplyNumOne.
				essayCacheController.addReplyNumOne(eModel.getEssayID(), eModel.getReplyNum());
				eModel.setReplyNum(eModel.getReplyNum()+1);
				listItemAdapterEssay.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void UpdateEssayNumCallback(String strDeleteEssayID,String strObj){
		try{
			int titleIndex = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (String.valueOf(listItemMyEssay.get(i).getEssayID()).equals(strDeleteEssayID)) {
					titleIndex = i;
					break;
				}
			}
			if (titleIndex >= 0 ) {
				
				//转发数,回复数
				String[]ss=strObj.split(",");
				String replyNum="",forwardNum="";
				if(ss!=null&&ss.length>0){
					forwardNum=ss[0];
					replyNum=ss[1];
				}
				EssayCacheModel eModel = listItemMyEssay.get(titleIndex);
				eModel.setReplyNum(Integer.parseInt(replyNum));
				eModel.setForwardNum(Integer.parseInt(forwardNum));
				listItemAdapterEssay.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void forwardEssayCallback(){
		try{
			// This resets to the "全部" category, with 0 meaning all, before reloading the list off
			// the UI thread.
			essayCategoryID =0;essayCategoryName="全部";
			setFolderheaderViewNum("全部","", enumShowUINum.EssayNum,null);
			MyApplication.executeInThreadPool(new Runnable(){
				@Override
				public void run() {
					initEssayListData();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public String initForGetEssayData() {
		String strGetContent = "";
		try {				
			essayMaxID = "-1";
			// The first positive essay ID in list order is used, not a scan for the largest. If
			// none is positive, "-1" is sent. The page size is 20.
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() > 0) {
					essayMaxID = Integer.toString(listItemMyEssay.get(i).getEssayID());
					break;
				}
			}	

			strGetContent = "/Ajax/essay.ashx?"+CommClass.urlparam+"&op=getmyessaylist&ot=0&essayID="+essayMaxID+"&dn=20&categoryid="+essayCategoryID;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return strGetContent;
	}

	public boolean getEssayFromDb() {
		boolean isback= false;
		try {
			EssayCacheController essayCacheController = new EssayCacheController(userID);
			// This loads up to 20 cached essays for the current category. When none are found, the
			// current list is left unchanged and false is returned.
			listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0L, essayCategoryID, false);
			if (listItemMyEssayTemp != null && listItemMyEssayTemp.size() > 0) {
				strEssayIDsForUpdateNum = "";
				listItemMyEssay.clear();
				for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
					EssayCacheModel eModel = listItemMyEssayTemp.get(i);
					// Content and a non-empty source user name are stored URL-encoded and are
					// decoded before display.
					eModel.setContent(URLDecoder.decode((eModel.getContent())));
					if(!TextUtils.isEmpty(eModel.getSaverFromUserName())){
						eModel.setSaverFromUserName(URLDecoder.decode((eModel.getSaverFromUserName())));
					}
				}
				listItemMyEssay.addAll(listItemMyEssayTemp);
				
				for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
					// This builds a comma-joined ID list. For example, IDs 5 and 7 give "5,7"
					// after the trailing comma is dropped.
					strEssayIDsForUpdateNum =  strEssayIDsForUpdateNum+listItemMyEssayTemp.get(i).getEssayID()+",";
				}
				if (strEssayIDsForUpdateNum.endsWith(",")) {
					strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length()-1);
				}

				isback= true;
			} 								
			// Clearing the temp list does not empty listItemMyEssay, which already holds the same
			// models.
			listItemMyEssayTemp.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isback;
	}
}

/*
 * Shows the articles of one library folder, fetched in pages of 20 from /Ajax/MyFiles.ashx, and
 * offers an edit mode for selecting articles to delete, move to another folder or download for
 * offline reading. onCreate reads the intent extras and fills fields declared outside this class
 * before and after super.onCreate. It installs the Runnables that build and refresh list items,
 * wires every button, then loads the first page on a worker thread. The selection lives in
 * arrDeleteArtID and is shared by delete, move, download and the check marks redrawn by
 * ChangeListItem. Server and cache deletions report back through handlerDelete on the UI thread,
 * and the comma-wrapped "FolderDeleteCategoryID" value in sh marks folders with a delete in flight
 * until that handler strips the marker.
 */
package com.obvetro.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListAdapter;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.util.OffLineUtility;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * List screen for a single folder; fields used but not declared here (listItem, arrDeleteArtID,
 * sh, cache, comm, the URL fields) are taken as provided by ListActivityBase.
 */
public class FolderList extends ListActivityBase{
	/**
	 * Holds the most recent instance: set at the start of onCreate and cleared only on
	 * CancelList's leave-screen path, so getCurrInstance can return null.
	 */
	static FolderList currFolderList = null;
	public static FolderList getCurrInstance(){
		return currFolderList;
	}
	/**
	 * Chooses what the confirm pop-up runs: "delete" sends a server deletion and "deletedown"
	 * removes locally downloaded copies; btn_Delete's listener sets it and btn_confirm_pop's
	 * listener reads it.
	 */
	String opTypeFolderLibrary = "";
	TextView btn_Delete;
	TextView btn_Move;
	ImageButton btn_Cancel;
	private String FolderName;
	/**
	 * Guard in onItemClick so a row toggle is applied completely before another click is accepted.
	 */
	public boolean IsChecking = false;//是否正在选择文章
	/**
	 * Cap on server deletions per request; with 11 articles selected the delete button only shows
	 * a tip, while the -100 folder skips this cap.
	 */
	final int DELETE_ARTICLE_COUNT = 10;//每次删除的文章数量
	/**
	 * Per-user map read from CommClass.userIDResaveArtID during deletion; for each deleted ID,
	 * both the key and the value stored under it are removed.
	 */
	public HashMap<String,String> ResaveArtID = null;
	/**
	 * deleteCategoryIDs is a working copy of the stored "FolderDeleteCategoryID" text, e.g. ",12,"
	 * while folder 12 has a delete pending; fatherActivityNameMyLibra is the name passed to
	 * ListActivityBase.getActivity.
	 */
	private String deleteCategoryIDs,fatherActivityNameMyLibra;
	ImageView img_download;
	TextView txt_deleteTip;
	/**
	 * Parent list screen looked up by name; may be null, and every use checks for that before
	 * adding deleted IDs or sending a refresh message.
	 */
	ListActivityBase baselibrary = null;
	TextView btn_LoadArt;
	RelativeLayout layout_rel_download,layout_line_delete;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout ids, page name and intent extras are assigned before super.onCreate runs, while
		// the cache table name, JSON keys and page size are assigned after it.
		try {
			currFolderList = this;
			itentExtra = getIntent();
			CategoryID = itentExtra.getStringExtra("CategoryID");
			fatherActivityNameMyLibra = itentExtra.getStringExtra("fatherActivityNameMyLibra");
			FolderName =  itentExtra.getStringExtra("FolderName");
			Layout_Name_0 = R.layout.folderlist;
			Layout_Name_1 = R.layout.folderlist_1;
			currentPage = "folderlist";
			MobclickAgentPageNmae = "FolderList";// 统计名称 不要包含多余的字符集
			super.onCreate(savedInstanceState);
			tableName = "CacheMyLibrary";
			itemdataName = "NAItem";// 标识 JSON 总Item
			itemdataID = "Aid";// 每个ITEM 中的ID 标识
			// Page size sent as the dn parameter in every MyFiles.ashx request, both for refresh
			// and for load-more.
			dnPage = "20";
			SendUserCodeValue = true;
			// First-page query: op=gmf with aid=MaxItemID and ot=0, e.g. folder 12 yields
			// "...&ctgyID=12&ot=0&dn=20"; pull-to-refresh rebuilds the same form and scrolling to
			// the end uses MinItemID with ot=1.
			initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
				+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn=" + dnPage;
			// 根据当前 JSON 数据生成列表项
			runnable = new Runnable() {
				// Builds one list item from the current jsonObject; chFlg becomes "1" when its Aid
				// is already in arrDeleteArtID, so rows loaded while a selection exists come in
				// checked.
				public void run() {
					try {
						String chFlg = "0";
						if(arrDeleteArtID.contains(Integer.toString(jsonObject.getInt("Aid")))){
							chFlg = "1";
						}
						// The -100 folder shows DownLoadDate as the item date; every other folder
						// uses the JSON "SD" field.
						if(CategoryID!=null && CategoryID.equals("-100"))
						{
							itemContent = new MyLibraryListContentInfo(SyncTitle, jsonObject.getString("UName"), DownLoadDate, jsonObject.getInt("Aid"),isread,IsNightMode,IsEditState,chFlg,CategoryID,olstatus,chstatus);
						}
						else
						{
							itemContent = new MyLibraryListContentInfo(SyncTitle, jsonObject.getString("UName"), jsonObject.getString("SD"), jsonObject.getInt("Aid"),isread,IsNightMode,IsEditState,chFlg,CategoryID,olstatus,chstatus);
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			};

			// 移除已删除的文章并刷新已读状态、夜间模式和标题
			runnabaleIsRead = new Runnable() {
				// Removes rows whose IDs are in arrayDelete, re-skins for night mode, then updates
				// read flags and edited titles on the remaining items.
				public void run() {
					try {
						if (arrayDelete.size() > 0) {// 先移除
							// Each ID in arrayDelete removes at most one row, because the inner
							// scan breaks at the first match.
							for (int d = 0; d < arrayDelete.size(); d++) {
								int dID = Integer.parseInt(arrayDelete.get(d));
								for (int i = 0; i < listItem.size(); i++) {
									MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo) listItem.get(i);
									if (dID == myinfo.getAid()) {
										listItem.remove(myinfo);
										break;
									}
								}
							}
						}
						SetResourceByIsNightMode();
						for (int i = 0; i < listItem.size(); i++) {
							MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo) listItem.get(i);
							myinfo.SetIsNightMode(IsNightMode);
							// Read and title state are matched by the Aid as a string, e.g. Aid 34
							// is looked up as "34" in arrayIsread and EditArticleTit.
							if (arrayIsread.contains(Integer.toString(myinfo.getAid()))) {
								myinfo.setIsread(1);
							}
							if(EditArticleTit.containsKey(Integer.toString(myinfo.getAid()))){
								myinfo.SetTit(EditArticleTit.get(Integer.toString(myinfo.getAid())));
							}
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			};

			// 更改相关控件的显示状态
			runnableControlHandle = new Runnable() {
				// Hides the edit button; the -100 folder shows the offline-download banner and
				// hides the empty-list text, every other folder does the reverse.
				public void run() {
					try {
						btn_Edit.setVisibility(View.GONE);
						// 是否显示订阅离线的图片
						if (CategoryID!=null&&CategoryID.equals("-100")) {
							SetImageDownLoadVisib(true);
							img_txtword.setVisibility(View.GONE);
						} else {
							img_txtword.setVisibility(View.VISIBLE);
							SetImageDownLoadVisib(false);
						}

					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			};

			// 先调用加载基本信息
			initUI();
			// Views are looked up after initUI; list is the inner ListView of the pull-to-refresh
			// widget and receives the scroll and click listeners.
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			list = mPullRefreshListView.getRefreshableView();

			btn_return = (ImageButton) findViewById(R.id.btn_return);
			btn_Edit = (TextView) findViewById(R.id.btn_edit);
			btn_LoadArt = (TextView) findViewById(R.id.btn_LoadArt);

			btn_Cancel = (ImageButton) findViewById(R.id.btn_Cancel);
			btn_Delete = (TextView) findViewById(R.id.btn_Delete);
			btn_Move = (TextView) findViewById(R.id.btn_Move);
			img_download = (ImageView) findViewById(R.id.img_download);
			img_txtword = (TextView)findViewById(R.id.txt_nomylibrayword);
			img_txtword.setVisibility(View.GONE);
			layout_line_delete = (RelativeLayout) findViewById(R.id.layout_line_delete);
			layout_rel_download = (RelativeLayout)findViewById(R.id.layout_rel_download);
			layout_rel_download.setVisibility(View.GONE);
			txt_deleteTip = (TextView)findViewById(R.id.txt_deleteTip);
			tit_text = (TextView)findViewById(R.id.tit_text);
			/*set title*/
			if(FolderName.length()>7)
			{
				// Names longer than seven characters go through comm.cutStr(FolderName, 7);
				// shorter names are shown unchanged. If the FolderName extra is absent, length()
				// throws and the outer catch ends onCreate here.
				tit_text.setText(comm.cutStr(FolderName,7));
			}
			else
			{
				tit_text.setText(FolderName);
			}

			// Delete stays disabled until onItemClick finds at least one article selected.
			btn_Delete.setEnabled(false);
			txt_deleteTip.setVisibility(View.GONE);
			offlineUtil = new OffLineUtility(this);
			if(CategoryID!=null && CategoryID.equals("-100"))
			{
				// The -100 folder never offers the download button, here or after leaving edit
				// mode in CancelList.
				btn_LoadArt.setVisibility(View.GONE);
			}
			baselibrary = ListActivityBase.getActivity(fatherActivityNameMyLibra);
			 if(IsNightMode.equals("0")){
				 txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
			 }else{
				 txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1); 
			 }
			// Move requires a connection and a non-empty selection; the IDs are joined by
			// stripping the list brackets and spaces, e.g. [12, 34] becomes "12,34", and handed to
			// FolderTree with type "move".
			btn_Move.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!GetConnection2()) {
						ShowTiShi("网络连接失败,请稍后", 3000, true);
						return;
					}
					if (arrDeleteArtID.size() > 0) {
						String strArtIDs = arrDeleteArtID.toString()
								.replace(" ", "").replace("[", "").replace("]","");
						Intent intent = new Intent();
						intent.putExtra("fatherActivityName",ActivityName);
						intent.putExtra("fatherActivityNameMyLibra",fatherActivityNameMyLibra);
						intent.putExtra("type", "move");
						intent.putExtra("CategoryID", CategoryID);
						intent.putExtra("artIDs", strArtIDs);
						intent.setClass(FolderList.this, FolderTree.class);
						startActivity(intent);
					} else {
						ShowTiShi("您还没有选择移动文章", 3000,true);
					}
				}
			});
			//确认删除
			btn_confirm_pop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The pop-up closes first, and a missing connection returns before any button
					// is disabled, so the selection and the buttons stay as they were.
					txt_deleteTip.setVisibility(View.GONE);
					layout_rel_pop.setVisibility(View.GONE);
					if (!GetConnection2()) {
						ShowTiShi("网络连接失败,请稍后", 3000, true);
						return;
					}
					ShowTextViewTiShi("正在处理中...");
					// All three action buttons stay disabled while the work runs; only the failure
					// case in handlerDelete enables them again.
					btn_Delete.setEnabled(false);
					btn_LoadArt.setEnabled(false);
					btn_Move.setEnabled(false);
					if(opTypeFolderLibrary.equals("delete"))
					{
						// The folder is marked busy before the request starts: an empty or missing
						// value becomes ",12," for folder 12, which blocks row toggles and makes
						// edit mode keep the selection until handlerDelete removes the marker.
						deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
						if (deleteCategoryIDs == null)deleteCategoryIDs = "";
						deleteCategoryIDs = deleteCategoryIDs + "," + CategoryID + ",";
						sh.WriteItem("FolderDeleteCategoryID", deleteCategoryIDs);
						btn_Delete.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message msg = new Message();
								try {
									String userCode = URLEncoder.encode(UserCodeValue);
									// Here the closing bracket becomes a comma, so [12, 34] is
									// sent as "12,34," unlike the move string.
									String strArtIDs = arrDeleteArtID.toString().replace(" ", "").replace("[", "").replace("]", ",");
									String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=del&aid=" + strArtIDs + "&userCode=" + userCode;

									// A reply of "-1000" counts as failure. Status 1 deletes the
									// local cache rows for every sent ID and posts 1; status -2
									// deletes only the rows listed in successArtID and posts 2;
									// any other status posts 3.
									String result = GetDataString(url);
									if (!result.equals("-1000")) {
										JSONObject obj = new JSONObject(result);
										int status = obj.getInt("status");
										String successArtIDs = obj.getString("successArtID");

										if (status == 1) {
											// 删除本地文章
											cache.DeleteDataByArtID(strArtIDs,
											comm.GetTABLENAME(cid));
											msg.what = 1;
											msg.obj = successArtIDs;
										} else if (status == -2) {
											if (!successArtIDs.equals("")) {
												cache.DeleteDataByArtID(successArtIDs,comm.GetTABLENAME(cid));
											}
											msg.what = 2;
											msg.obj = successArtIDs;
										} else {
											msg.what = 3;
										}
									} else {
										msg.what = 3;
									}

								} catch (Exception exc) {
									exc.printStackTrace();
									msg.what = 3;
								} finally {
									// The finally block guarantees exactly one message per
									// request, including after a parse error, so the busy marker
									// is always cleared.
									handlerDelete.sendMessage(msg);
								}
							}
						}).start();
					}else if(opTypeFolderLibrary.equals("deletedown")){						
						btn_Delete.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								DeleteMyDownCache();
							}
						}).start();
					}
				}
			});
			// Leaves the screen directly, unlike the back key and the cancel button, which go
			// through CancelList; this path does not clear currFolderList.
			btn_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (listArrayItemID != null) {
							listArrayItemID.clear();
							listArrayItemID = null;
						}
						if (listHashMapIDS != null) {
							listHashMapIDS.clear();
							listHashMapIDS = null;
						}
						MobclickAgentPageEnd();
						unRegisterReciver(); 
						finish();
						SetLayout();// 设置切换效果
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			});

			btn_Delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!GetConnection2()) {
						ShowTiShi("网络连接失败,请稍后", 3000, true);
						return;
					}
					// With nothing selected the click does nothing, even though the button is
					// normally disabled in that state.
					if (arrDeleteArtID.size() == 0)
						return;
					//离线文件夹删除本地下载的缓存，不限制数量
					if(CategoryID!=null && CategoryID.equals("-100"))
					{
						// The -100 folder shows the extra delete tip, sets "deletedown" and has no
						// size cap; other folders check the cap before asking for confirmation.
						txt_deleteTip.setVisibility(View.VISIBLE);
						opTypeFolderLibrary = "deletedown";
						btn_confirm_pop.setText("确认删除吗");
						layout_rel_pop.setVisibility(View.VISIBLE);
					}
					else
					{
						if (arrDeleteArtID.size() > DELETE_ARTICLE_COUNT) {
							ShowTiShi("一次最多能删除"+DELETE_ARTICLE_COUNT+"篇文章", 3000, true);
							return;
						}
						txt_deleteTip.setVisibility(View.GONE);
						opTypeFolderLibrary = "delete";
						btn_confirm_pop.setText("确定删除这些文章");
						layout_rel_pop.setVisibility(View.VISIBLE);
					}
				}
			});

			// 取消
			btn_Cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel is refused while isloadingData is set, which EditListData and
					// CancelList hold while they rewrite every item.
					if (isloadingData) {
						ShowTiShi("正在加载数据,请稍后", 3000, true);
					} else {
						CancelList();
					}
				}
			});

			// 编辑按讯
			btn_Edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EditListData();
				}
			});

			//下载文章
			btn_LoadArt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try
					{
				    	// Download is allowed only for a non-empty selection with a connection,
				    	// and only when no other download or delete is recorded as running in sh.
				    	if(arrDeleteArtID.size()==0)
				    	{
				    		return;
				    	}
				    	if (!GetConnection2()) {
					          ShowTiShi("网络连接失败,请稍后", 3000, true);
					          return;
				    	}    		
				        // A mark containing ":artcile" names a single-article download, and its
				        // text before the first colon is shown, e.g. "Intro:artcile" shows
				        // "Intro".
				        if(sh.ReadItem("MyLibraryDownStatus")!=null && sh.ReadItem("MyLibraryDownStatus").equals("1"))
				        {
			        		String mark = sh.ReadItem("MyLibraryListDataMark");
			        		if(mark==null)mark = "";
			        		if(mark.indexOf(":artcile")!=-1)
			        		{
			        			ShowTiShi("正在下载文章：【" + mark.split(":")[0]+ "】请稍后", 3000, false);
			        		}
			        		else 
			        		{
				        		// If the running download belongs to this folder, the progress
				        		// screen is reopened instead of starting a second download.
				        		if(mark.equals(FolderName))
				        		{
				        			Intent intent = new Intent();
						        	intent.setClass(FolderList.this,MyDownLoading.class);
						        	intent.putExtra("MyDownloadedAllCount", Integer.toString(arrDeleteArtID.size()));
						        	intent.putExtra("fatherActivityName",ActivityName);
						        	startActivity(intent);
				        		}
				        		else
				        		{
				        			ShowTiShi("【" + mark + "】" + "正在下载数据,请稍后", 3000, true);
				        		}
			        		}
				        }
				        else if((sh.ReadItem("MyLibraryDeleteStatus")!=null && sh.ReadItem("MyLibraryDeleteStatus").equals("1"))
				        		|| (sh.ReadItem("FolderDeleteCategoryID")!=null && sh.ReadItem("FolderDeleteCategoryID").equals(CategoryID)))
				        {
			        		// Blocked when a library delete is flagged as running, or when the
			        		// stored "FolderDeleteCategoryID" value equals CategoryID exactly.
			        		String mark = sh.ReadItem("MyLibraryListDataMark");
			        		if(mark==null)mark = "";
			        		ShowTiShi(mark + "正在删除数据,请稍后", 3000, true);
				        }
				        else
				        {
				        	// Starting a download: the folder name becomes the mark, counters are
				        	// reset to 0 of N, and the IDs are joined with a trailing comma, e.g.
				        	// [12, 34] gives "12,34,".
				        	sh.WriteItem("MyLibraryListDataMark",FolderName);
				    		String strArtIDs = arrDeleteArtID.toString().replace(" ", "");
				    		strArtIDs = strArtIDs.replace("[", "").replace("]", ",");	    		
				    		sh.WriteItem("MyDownloadedCurrCount", "0");
				    		sh.WriteItem("MyDownloadedAllCount", Integer.toString(arrDeleteArtID.size()));
				    		sh.WriteItem("MyDowningArtID", "");
				        	Intent intent = new Intent();
				        	intent.setClass(FolderList.this,MyDownLoading.class);
				        	intent.putExtra("strArtIDs", strArtIDs);
				        	intent.putExtra("fatherActivityName",ActivityName);
				        	startActivity(intent);
				        	// The running flag is written after the progress screen is started and
				        	// before the download begins; CancelList then leaves edit mode.
				        	sh.WriteItem("MyLibraryDownStatus", "1");
				    		sh.WriteItem("StopMyDownLoad", "false");
				    		offlineUtil.DownLoadArticle(strArtIDs, "-100", userID, iThreadNum,"0");
				    		CancelList();
				        }
					}
					catch(Exception exc)
					{
						exc.printStackTrace();
					}
				}
			});

			// 刷新加载监听事件
			mPullRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Each pull rebuilds the URL so it uses MaxItemID as it stands at that
							// moment rather than the value captured when onCreate ran.
							downloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid="
									+ MaxItemID + "&ctgyID=" + CategoryID + "&ot=0&dn=" + dnPage;
							new GetDataTask().execute();
						}
					});
			// 滚动到底部时加载更多
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						// State 0 is SCROLL_STATE_IDLE; the first visible position and the first
						// child's top offset (0 when no child exists) are kept in scrolledX and
						// scrolledY.
						if (scrollState == 0) {// 滑动停止时记录位置
							scrolledX = list.getFirstVisiblePosition();
						}	
						if(listItemAdapter != null){
							View v = (View) list.getChildAt(0);
				            scrolledY = (v == null) ? 0 : v.getTop();
						}
						// When the last visible row is the last row, e.g. rows 15 to 19 of 20, the
						// next page is requested from MinItemID with ot=1.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							uploadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MinItemID
									+ "&ctgyID=" + CategoryID + "&ot=1&dn=" + dnPage;
							UPRefreshFolderData();
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			});


			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					try {
						// 点击成功后跳转
						if (arg1.getId() != R.id.footerviewid) {
							if (IsEditState) {
								// In edit mode a row toggles only when no delete is pending for
								// this folder, checked as ",CategoryID," inside the stored list so
								// folder 2 does not match ",12,".
								deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
								if (!IsChecking && (deleteCategoryIDs == null || deleteCategoryIDs.indexOf("," + CategoryID + ",") == -1)) {
									IsChecking = true;
									TextView textflg = (TextView) arg1.findViewById(R.id.ItemImageSelectedflg);
									TextView aidText = (TextView) arg1.findViewById(R.id.ItemAid);
									TextView txtTit = (TextView) arg1.findViewById(R.id.ItemTit);
									String aid = aidText.getText().toString();
									txtTit.getText().toString();
									// The row's flag text "0" means unchecked, so the click adds
									// the ID to both arrDeleteArtID and arrayDown; "1" removes it
									// from both.
									if (textflg.getText().toString().equals("0")) {
										arrDeleteArtID.add(aid);
										arrayDown.add(aid);
									} else {
										arrDeleteArtID.remove(aid);
										arrayDown.remove(aid);
									}
									// Delete, move and download buttons are enabled exactly when
									// the selection is non-empty after this toggle.
									if (arrDeleteArtID.size() > 0) {
										btn_Delete.setEnabled(true);
										btn_Move.setEnabled(true);
										btn_LoadArt.setEnabled(true);
									} else {
										btn_Delete.setEnabled(false);
										btn_Move.setEnabled(false);
										btn_LoadArt.setEnabled(false);
									}
									ChangeListItem();
									IsChecking = false;
								}
							} else if (CacheUtility.hasEnoughMemory()) {
								// Outside edit mode, a row opens Article with its own aid and
								// category, provided CacheUtility.hasEnoughMemory allows it; the
								// cid extra is always "-100".
								TextView text = (TextView) arg1.findViewById(R.id.ItemAid);
								TextView TxtCategoryID = (TextView) arg1.findViewById(R.id.ItemCategoryID);
								String aid = text.getText().toString();
								String categoryID = TxtCategoryID.getText().toString();
								Intent itent = new Intent();
								itent.putExtra("art", "folderlist");
								itent.putExtra("artID", aid);
								itent.putExtra("itemid", aid);
								itent.putExtra("cid", "-100");
								itent.putExtra("userID", userID);
								itent.putExtra("categoryID", categoryID);
								itent.putExtra("fatherActivityName", ActivityName);
								itent.putExtra("fatherActivityNameMyLibra", fatherActivityNameMyLibra);
								itent.putExtra("cFrom", "folderlist");
								
								itent.setClass(FolderList.this, Article.class);
								startActivity(itent);
							} else {
								CacheUtility.AlertDialogResidual();
							}
						}
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
			});
			// The adapter is created before the first load starts, and the loading indicator stays
			// visible while initFolderListData runs on a worker thread.
			listItemAdapter = new MyLibraryListAdapter(this, listItem,list, version);
			
			txt_loading.setVisibility(View.VISIBLE);
			new Thread(new Runnable()  {
				@Override
				public void run() {
					initFolderListData();
				}
			}).start();
			
			// When opened from a notification marked "Finish", any live MyDownLoading screen is
			// stopped, unregistered and finished.
			String strFromNotification = itentExtra.getStringExtra("FromNotification");	
	   	 	if(strFromNotification != null && strFromNotification.equals("Finish")){
	   	 		MyDownLoading myDownLoading = MyDownLoading.getCurrInstance();
	   	 		if(myDownLoading != null){
	   	 			myDownLoading.CloseTask();
	   	 			myDownLoading.unRegisterReciver();
	   	 			myDownLoading.finish();
	   	 		}
	   	 	}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	//进入编辑模式
	private void EditListData(){
		// Entering edit mode needs a connection and no load in progress; isloadingData is held for
		// the whole update and released in finally even after an error.
		if (!GetConnection2()) {
			ShowTiShi("网络连接失败,请稍后", 3000, true);
			return;
		} else if (isloadingData) {
			ShowTiShi("正在加载数据,请稍后", 3000, true);
		} else {
			isloadingData = true;
			try {
				IsEditState = true;
				deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
				// A pending delete for this folder keeps the selection and shows txt_tishi;
				// otherwise the previous selection is discarded.
				if(deleteCategoryIDs!=null && deleteCategoryIDs.indexOf("," + CategoryID + ",") != -1){
					txt_tishi.setVisibility(View.VISIBLE);
				}else{
					arrDeleteArtID.clear();
				}
				btn_LoadArt.setVisibility(View.VISIBLE);
				btn_LoadArt.setEnabled(false);
				btn_Delete.setVisibility(View.VISIBLE);
				btn_Delete.setEnabled(false);
				// The -100 folder shows only a centred 200 by 40 dp delete button; move and
				// download are hidden there.
				if(CategoryID!=null && CategoryID.equals("-100"))
				{
					RelativeLayout.LayoutParams deleteParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 200), DensityUtil.dip2px(this,40));   
					deleteParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
					deleteParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);	
					btn_Delete.setGravity(Gravity.CENTER);
					btn_Delete.setLayoutParams(deleteParam);
					btn_Move.setVisibility(View.GONE);
					btn_LoadArt.setVisibility(View.GONE);
				}
				else
				{
					btn_Move.setVisibility(View.VISIBLE);
					btn_Move.setEnabled(false);
				}
				btn_Edit.setVisibility(View.GONE);
				btn_return.setVisibility(View.GONE);
				btn_Cancel.setVisibility(View.VISIBLE);
				layout_line_delete.setVisibility(View.VISIBLE);

				// Every item enters edit state unchecked, even when the selection was kept because
				// of a pending delete.
				for (int i = 0; i < listItem.size(); i++) {
					MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
					mycontent.SetIsEditState(true);
					mycontent.SetCheckFlag("0");
					listItem.set(i, mycontent);
				}
				listItemAdapter.notifyDataSetChanged();
			} catch (Exception exc) {
				exc.printStackTrace();
			} finally {
				isloadingData = false;
			}
		}
	}
	/**
	 * Handles cancel and back in three steps: an open pop-up is only closed; outside edit mode the
	 * screen is left and currFolderList cleared; in edit mode the screen returns to browsing.
	 */
	private void CancelList(){
		if (layout_rel_pop.getVisibility() == View.VISIBLE) {
			layout_rel_pop.setVisibility(View.GONE);
			txt_deleteTip.setVisibility(View.GONE);
		}else{
			if (!IsEditState) {
				if (listArrayItemID != null) {
					listArrayItemID.clear();
					listArrayItemID = null;
				}
				if (listHashMapIDS != null) {
					listHashMapIDS.clear();
					listHashMapIDS = null;
				}
				MobclickAgentPageEnd();
				unRegisterReciver(); 
				finish();
				currFolderList = null;
				SetLayout();// 设置切换效果
			} else {// 退出编辑模式
				isloadingData = true;
				try {
					IsEditState = false;
					// As in EditListData, the selection survives leaving edit mode only while this
					// folder's busy marker is present.
					deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
					if(deleteCategoryIDs == null || deleteCategoryIDs.indexOf("," + CategoryID + ",") == -1){
						arrDeleteArtID.clear();
					}
					// The title is reset to the full FolderName, without the seven-character
					// shortening used in onCreate.
					tit_text.setText(FolderName);
					if(CategoryID!=null&&CategoryID.equals("-100"))
					{
						btn_LoadArt.setVisibility(View.GONE);
					}
					else
					{
						btn_LoadArt.setVisibility(View.VISIBLE);
					}
					txt_tishi.setVisibility(View.GONE);
					btn_Cancel.setVisibility(View.GONE);
					layout_line_delete.setVisibility(View.GONE);
					btn_Edit.setVisibility(View.VISIBLE);
					btn_return.setVisibility(View.VISIBLE);
					for (int i = 0; i < listItem.size(); i++) {
						MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
						mycontent.SetIsEditState(false);
						mycontent.SetCheckFlag("0");
						listItem.set(i, mycontent);
					}
					listItemAdapter.notifyDataSetChanged();
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					isloadingData = false;
				}
			}
		}
	}
	
	//按已选文章刷新列表项的勾选标记
	private void ChangeListItem(){
		// Sets each item's check flag to "1" if its Aid is in arrDeleteArtID and "0" otherwise,
		// then redraws the list.
		try {
			for (int i = 0; i < listItem.size(); i++) {
				MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
				if(arrDeleteArtID.size()>0)
				{
					for(int a =0;a<arrDeleteArtID.size();a++){
						if (arrDeleteArtID.contains(Integer.toString(mycontent.getAid()))) {
							mycontent.SetCheckFlag("1");
						} else {
							mycontent.SetCheckFlag("0");
						}
					}
				}
				else
				{
					mycontent.SetCheckFlag("0");
				}
			}
			listItemAdapter.notifyDataSetChanged();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * IsNightMode "0" selects the day resources; any other value selects the "_1" night variants
	 * and a grey title.
	 */
	public void SetResourceByIsNightMode(){
		IsNightModeUI();
		if (IsNightMode.equals("0")) {
			txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector);
			btn_Cancel.setBackgroundResource(R.drawable.btn_return_selector);
			btn_return.setBackgroundResource(R.drawable.btn_return_selector);
			layout_line_delete.setBackgroundResource(R.drawable.bottom_bar_bg);
			tit_text.setTextColor(Color.parseColor("#000000"));
		} else {
			txt_tishi.setBackgroundResource(R.drawable.bg_tishi_selector_1);
			btn_Cancel.setBackgroundResource(R.drawable.btn_return_selector_1);
			btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
			tit_text.setTextColor(Color.parseColor("#666666"));
			layout_line_delete.setBackgroundResource(R.drawable.bottom_bar_bg_1);
		}
	}
	
    //循环删除已选文章的下载缓存
  	private void DeleteMyDownCache(){
  		try
  		{
  			// Runs on a worker thread: for each selected ID it deletes the downloaded copy and
  			// drops its read mark.
  			for(int i=0;i<arrDeleteArtID.size();i++)
	        {
	       		CacheUtility.DeleteMyDownCacheByArtID(arrDeleteArtID.get(i));
	       		arrayIsread.remove(arrDeleteArtID.get(i));
	        }
  			// Message 4 is posted before the folder directory is deleted, so the list updates
  			// without waiting for Delete_DEL_FolderDir to finish.
  			handlerDelete.sendEmptyMessage(4);
  			Log.e("delete","开始删除...");
  			comm.Delete_DEL_FolderDir();
  			Log.e("delete","删除完成...");
  		}
  		catch(Exception exc)
  		{
  			exc.printStackTrace();
  		}
  	}
	
    //是否显示无文章的提示
	private void SetImageTxtWordVisib(boolean bool) {
		// Shows or hides the empty-folder text shown when no articles remain.
		if (bool) {
			img_txtword.setVisibility(View.VISIBLE);
		} else {
			img_txtword.setVisibility(View.GONE);
		} 
	}

	//订阅离线缓存图标
	public void SetImageDownLoadVisib(boolean bool) {
		// Showing the offline banner picks the day or night icon; hiding it also clears the image.
		if (bool) {
			layout_rel_download.setVisibility(View.VISIBLE);
			if(IsNightMode.equals("0"))
			{
				img_download.setImageResource(R.drawable.offline);
			}
			else
			{
				img_download.setImageResource(R.drawable.offline_1);
			}
		} else {
			layout_rel_download.setVisibility(View.GONE);
			img_download.setImageBitmap(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through CancelList, so it first closes the pop-up, then leaves edit
		// mode, and only then leaves the screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				CancelList();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
			break;
		}
		return false;
	}

	/**
	 * Public handler that acts on message 1 only: it removes the moved rows, clears the selection
	 * and switches to the empty-folder view when the list becomes empty.
	 */
	public Handler handlermovesuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://成功
				try
				{
					// Each selected ID is compared with every row's Aid, so an ID that appears in
					// no row simply removes nothing.
					for (int j = 0; j < arrDeleteArtID.size(); j++) {
						if (arrDeleteArtID.get(j) != null && !arrDeleteArtID.get(j).equals("")) {
							for (int i = 0; i < listItem.size(); i++) {
								MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
								if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(j))) {
									listItem.remove(i);
								}
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					arrDeleteArtID.clear();
					ShowTiShi("移动成功", 3000, true);
					if (listItem.size() == 0) {
						IsEditState = false;
						btn_Edit.setVisibility(View.GONE);
						if(CategoryID!=null && CategoryID.equals("-100"))
						{
							SetImageDownLoadVisib(true);
						}
						else
						{
							SetImageTxtWordVisib(true);
						}				
						layout_line_delete.setVisibility(View.GONE);
					}
				}
				catch(Exception exc)
				{
					exc.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Runs on the UI thread for the results of both delete paths; every case first hides
	 * txt_tishi.
	 */
	Handler handlerDelete = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try
			{
				txt_tishi.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:// 删除成功
					// Full success: every selected ID drops its entries from the per-user map, is
					// reported to the parent's arrayDelete, and its row is removed.
					for (int j = 0; j < arrDeleteArtID.size(); j++) {
						if (arrDeleteArtID.get(j) != null && !arrDeleteArtID.get(j).equals("")) {
							for (int i = 0; i < listItem.size(); i++) {
								MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
								if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(j))) {
									ResaveArtID = CommClass.userIDResaveArtID.get(userID);
									if (ResaveArtID != null) {
										String artid = ResaveArtID.get(arrDeleteArtID.get(j));
										ResaveArtID.remove(arrDeleteArtID.get(j));
										ResaveArtID.remove(artid);
									}
									if (baselibrary != null) {
										baselibrary.arrayDelete.add(arrDeleteArtID.get(j));
									}
									listItem.remove(i);
								}
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					arrDeleteArtID.clear();
					ShowTiShi("删除成功", 3000, true);

					// When the last row goes, edit mode ends without CancelList, so the cancel
					// button and title are left as they were.
					if (listItem.size() == 0) {
						IsEditState = false;
						btn_Edit.setVisibility(View.GONE);
						if(CategoryID!=null && CategoryID.equals("-100"))
						{
							SetImageDownLoadVisib(true);
						}
						else
						{
							SetImageTxtWordVisib(true);
						}
						layout_line_delete.setVisibility(View.GONE);
					}
					// Clears this folder's busy marker, e.g. ",5,,12," becomes ",5," for folder
					// 12, then asks the parent to refresh read status with message 1.
					deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
					if (deleteCategoryIDs == null) {
						deleteCategoryIDs = "";
					}
					deleteCategoryIDs = deleteCategoryIDs.replace("," + CategoryID + ",", "");
					sh.WriteItem("FolderDeleteCategoryID", deleteCategoryIDs);
					btn_Delete.setEnabled(false);
					if (baselibrary != null) {
						baselibrary.handlerRefreshIsReadStatus.sendEmptyMessage(1);
					}
					break;
				case 2:// 部分删除失败
					// Partial success uses only the IDs in msg.obj, e.g. "12,34" removes those two
					// rows; the rest stay in the list but are no longer selected.
					String str = msg.obj.toString();
					String[] artIDs = str.split(",");
					if (artIDs != null && artIDs.length > 0) {
						for (int j = 0; j < artIDs.length; j++) {
							if (artIDs[j] != null && !artIDs[j].equals("")) {
								for (int i = 0; i < listItem.size(); i++) {
									MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
									if (mycontent.getAid() == Integer.parseInt(artIDs[j])) {
										ResaveArtID = CommClass.userIDResaveArtID.get(userID);
										if (ResaveArtID != null) {
											String artid = ResaveArtID.get(artIDs[j]);
											ResaveArtID.remove(artIDs[j]);
											ResaveArtID.remove(artid);
										}
										if (baselibrary != null) {
											baselibrary.arrayDelete.add(artIDs[j]);
										}
										listItem.remove(i);
									}
								}
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					arrDeleteArtID.clear();
					ShowTiShi("部分删除失败", 3000, true);
					deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
					if (deleteCategoryIDs == null) {
						deleteCategoryIDs = "";
					}
					deleteCategoryIDs = deleteCategoryIDs.replace("," + CategoryID + ",", "");
					sh.WriteItem("FolderDeleteCategoryID", deleteCategoryIDs);
					btn_Delete.setEnabled(false);
					if (baselibrary != null) {
						baselibrary.handlerRefreshIsReadStatus.sendEmptyMessage(1);
					}
					break;
				case 3:// 删除失败
					// Full failure removes nothing, clears the marker and enables the buttons
					// again, so the same selection can be retried.
					ShowTiShi("删除失败", 3000, true);
					deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
					if (deleteCategoryIDs == null) {
						deleteCategoryIDs = "";
					}
					deleteCategoryIDs = deleteCategoryIDs.replace("," + CategoryID + ",", "");
					sh.WriteItem("FolderDeleteCategoryID", deleteCategoryIDs);
					btn_Delete.setEnabled(true);
					btn_LoadArt.setEnabled(true);
					btn_Move.setEnabled(true);
					break;
				case 4://删除离线缓存文章成功
					// Cache deletion done: the rows are removed, but unlike server deletion no
					// per-user map entry is touched and the parent's arrayDelete gets nothing.
					for (int j = 0; j < arrDeleteArtID.size(); j++) {
						if (arrDeleteArtID.get(j) != null && !arrDeleteArtID.get(j).equals("")) {
							for (int i = 0; i < listItem.size(); i++) {
								MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
								if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(j))) {
									listItem.remove(i);
								}
							}
						}
					}
					listItemAdapter.notifyDataSetChanged();
					arrDeleteArtID.clear();
					ShowTiShi("删除成功", 3000, true);

					if (listItem.size() == 0) {
						IsEditState = false;
						btn_Edit.setVisibility(View.GONE);
						if(CategoryID!=null && CategoryID.equals("-100"))
						{
							SetImageDownLoadVisib(true);
							SetImageTxtWordVisib(false);
						}
						else
						{
							SetImageTxtWordVisib(true);
							SetImageDownLoadVisib(false);
						}
						layout_line_delete.setVisibility(View.GONE);
					}
					deleteCategoryIDs = sh.ReadItem("FolderDeleteCategoryID");
					if (deleteCategoryIDs == null) {
						deleteCategoryIDs = "";
					}
					deleteCategoryIDs = deleteCategoryIDs.replace("," + CategoryID + ",", "");
					sh.WriteItem("FolderDeleteCategoryID", deleteCategoryIDs);
					btn_Delete.setEnabled(false);
					// The parent still receives the read-status refresh message after a local
					// cache deletion.
					if (baselibrary != null) {
						baselibrary.handlerRefreshIsReadStatus.sendEmptyMessage(1);
					}
					break;
				}
			}
			catch(Exception exc){
				exc.printStackTrace();
			}
		}
	};
}

/*
 * Shows the user's offline downloads in three tabs: downloaded articles, listed by this activity,
 * plus documents and mind maps, which are each shown by a fragment. Article rows come from the
 * local cache in date-keyed pages. LookDownListData resets the paging state, and startInitdownload
 * picks a reference date and runs getMyDownloadListData on the thread pool. That method calls
 * GetCacheDataOfMyDownload, which fills listItemTempe. The handler then merges that batch into
 * listItem on the main thread. Edit mode (setEdit) collects selected IDs in arrDeleteArtID;
 * confirmed deletes run DeleteMyDownCache off the main thread, and handlerDelete updates the list
 * and posts an EventBus event. Other pages reach the live instance through getCurrInstance and
 * update rows through the public handlers and refreshByMessage.
 */
package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyDownLoadDocumentFragment;
import com.obvetro.client.activity.fragment.MyMindMapFragment;
import com.obvetro.client.adapter.MySingleDownLoadListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MySingleDownLoadListContentInfo;
import com.obvetro.client.model.MySingleDownLoadModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.UpgradeDownloadArticleUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * listItem is the one list behind listItemAdapter. The background loader writes only to
 * listItemTempe, the de-duplication collections and the date bounds, and handler copies each
 * finished batch into listItem on the main thread.
 */
public class MySingleDownLoad extends ActivityBase {

	private ImageView imgBatchDeleteArticle;
	private TextView tvArt, tvDocument, tvMap;
	private RelativeLayout layoutClasslist;
	private View vTabIndicate;
	/**
	 * Selected tab: 0 is the article list held here, 1 the documents fragment, 2 the mind-map
	 * fragment. setEdit, setEditable, checkDeletable and both delete buttons compare against it.
	 */
	private int currentIndex;
	/**
	 * Recomputed after every load result; it is true only when IsFirst is 1, and false for empty
	 * or failed loads.
	 */
	private boolean isLastData = false;
	/**
	 * Records which way the batch now in listItemTempe was loaded: true for a pull-down keyed from
	 * DownLoadDateMax, so handler prepends it; false for a scroll load keyed from DownLoadDateMin,
	 * so it is appended.
	 */
	private boolean isDownData = false;
	/**
	 * Set by startInitdownload and cleared only when handler receives the load result, so at most
	 * one cache query runs at a time and further requests return early.
	 */
	private boolean isloadingData = false;
	/**
	 * Set when LookDownListData is called while a load is running; handler then runs that reset
	 * once, after the running load has been merged.
	 */
	private boolean needReload = false;
	/**
	 * Date handed to the cache query; written on the main thread before the background task
	 * starts, and read by that task.
	 */
	String strDownloadDateRef ="";
	/**
	 * Set in onCreate to the newest instance, so other screens can call into this one through
	 * getCurrInstance.
	 */
	static MySingleDownLoad mySingleDownLoad;
	public static MySingleDownLoad getCurrInstance(){
		return mySingleDownLoad;
	}
	/**
	 * Both this and arryItemID are set to the article ID of the row being converted in
	 * GetCacheDataOfMyDownload.
	 */
	String arryArtID="";
	String arryItemID="";
	private int IsFirst = 0;
	public PullToRefreshListView mPullRefreshListView;
	public View footerView; //ListView的底部View
	public ListView list; //继承自AbsListView，是所有具备滚动功能组件的父类

	RelativeLayout layout_rel_return,rel_noart;//返回
	RelativeLayout layout_rel_editmydownload;//编辑图片

	/**
	 * Backing list of listItemAdapter; every row removal or flag change here must be followed by
	 * notifyDataSetChanged.
	 */
	public List<MySingleDownLoadListContentInfo> listItem;
	/**
	 * Batch filled by the background loader and copied into listItem by handler; it is cleared at
	 * the start of each non-empty batch.
	 */
	public ArrayList<MySingleDownLoadListContentInfo> listItemTempe; //临时存放列表项的中间值
	
	public String DownLoadDate;

	/**
	 * "-1" means no page has been loaded; GetCacheDataOfMyDownload widens this and DownLoadDateMin
	 * to the newest and oldest dates seen, and LookDownListData resets both.
	 */
	private String DownLoadDateMax = "-1";
	private String DownLoadDateMin = "-1";
	

	public MySingleDownLoadListAdapter listItemAdapter;
	public Object itemContent ;
	RelativeLayout layout_rel_txt_deleteTip;
	/**
	 * Sent as the "art" extra when an article is opened from this list.
	 */
	public String currentPage = "MySingleDownLoad";

	/**
	 * True while the current tab is in multi-select mode; it changes how row taps and the back key
	 * behave.
	 */
	public boolean IsEditState=false;
	/**
	 * Article IDs recorded since the last full reset; an ID is added only if it is not already
	 * present.
	 */
	public ArrayList<String> listArrayItemID = new ArrayList<>();
	/**
	 * Maps each recorded article ID to itself; the first occurrence wins.
	 */
	public HashMap<String,String> listHashMapIDS = new HashMap<>();

	private TextView tvDelete, tvNoDataTitle;
	public TextView tit_text, tit_noart;
	TextView btn_Delete;
	public LinearLayout layout_line_delete;
	private TextView txtDeleteAll;
	
	/**
	 * Article IDs, as strings, that are selected for deletion on the article tab;
	 * DeleteMyDownCache and handlerDelete read them.
	 */
	public ArrayList<String> arrDeleteArtID=new ArrayList<String>();
	/**
	 * Snapshot of the selection taken before select-all replaces it, so that cancelling the dialog
	 * can restore what the user had picked by hand.
	 */
	public ArrayList<String> arrDeleteArtIDTmp=new ArrayList<String>();

	private LinearLayout layoutDelete;
	private MyDownLoadDocumentFragment myDownLoadDocumentFragment;
	private MyMindMapFragment myMindMapFragment;
	private int fromPage;
	private BroadcastReceiver broadcastReceiver;

	public CacheArtContentController cacheArtContentController;
	public Runnable runnableIsNightMode;
	private Runnable runnableRefreshUI;

	/**
	 * A message with what equal to 1 loads the next older page through UPRefreshFolderData; any
	 * other code is ignored.
	 */
	Handler handelUPRefreshData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				UPRefreshFolderData();
			}
		}
	};

	/**
	 * Builds the views and wires the tab, delete, edit, pull-refresh, scroll and item listeners.
	 * It then applies night mode, starts the first article load and selects the tab given by the
	 * "from" extra. The whole body is inside one try, so an exception stops setup at that point
	 * but does not crash.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			MobclickAgentPageNmae = "MySingleDownLoad";
			super.onCreate(savedInstanceState);
			// Published before any views exist, so another screen calling getCurrInstance during
			// setup can get an instance whose views are still null.
			mySingleDownLoad = this;
			setContentView(R.layout.mysingledownload);

			cacheArtContentController = new CacheArtContentController();

			Intent intent = getIntent();
			//刚进来默认是0，
			fromPage = intent.getIntExtra("from", 0);

			// When the activity is opened from a notification, any open MyDownLoading page is
			// closed first.
			if(intent.getStringExtra("FromNotification")!=null){
				MLog.d("cgashxsingledownload", "FromNotification");
				MyDownLoading myDownLoading = MyDownLoading.getCurrInstance();
				if(myDownLoading != null){
					myDownLoading.ClosePage();
				}
			}

			super.initBaseUI();
		
			// Must run before runnableIsNightMode.run() and switchContent below, because both call
			// the runnables it creates.
			InitRunnable();

			listItem = new ArrayList<MySingleDownLoadListContentInfo>();
			listItemTempe = new ArrayList<>();
			tvDelete = (TextView) findViewById(R.id.tv_delete);
			tit_text = (TextView) findViewById(R.id.tit_text);
			tit_noart = (TextView) findViewById(R.id.tit_noart);
			tvNoDataTitle = (TextView) findViewById(R.id.tv_no_data_title);
			layout_line_delete=(LinearLayout) findViewById(R.id.layout_line_delete);
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			layout_rel_txt_deleteTip = (RelativeLayout) findViewById(R.id.layout_rel_txt_deleteTip);
			layout_rel_editmydownload=(RelativeLayout) findViewById(R.id.layout_rel_editmydownload);
			rel_noart=(RelativeLayout) findViewById(R.id.rel_noart);
			btn_Delete =(TextView) findViewById(R.id.btn_Delete);
			imgBatchDeleteArticle = findViewById(R.id.imgBatchDeleteArticle);
			layoutDelete = findViewById(R.id.layout_delete);
			mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
			txtDeleteAll=(TextView) findViewById(R.id.txtDeleteAll);
			list = mPullRefreshListView.getRefreshableView();
			tvArt = findViewById(R.id.tv_art);
			tvDocument =  findViewById(R.id.tv_document);
			tvMap = findViewById(R.id.tv_map);
			vTabIndicate = findViewById(R.id.v_tab_indicate);
			// Each tab listener returns early for the tab already shown, because switchContent
			// would also leave edit mode and commit fragment transactions again.
			tvArt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex == 0) {
						return;
					}
					switchContent(0);
					ClickStatUtil.stat(null, "52-9-1");
				}
			});
			tvDocument.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex == 1) {
						return;
					}
					switchContent(1);
					ClickStatUtil.stat(null, "52-9-3");
				}
			});
			tvMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentIndex == 2) {
						return;
					}
					switchContent(2);
				}
			});

			layoutClasslist = findViewById(R.id.layout_classlist);
			
			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						ReturnEvent();
					} catch (Exception e) {
						e.printStackTrace();
					}  
					
				}
			}); 
			
			// Select-all-and-delete. On the article tab it saves the current selection to
			// arrDeleteArtIDTmp and replaces it with every downloaded article ID from
			// MySingleDownLoadController, including rows not yet paged in. It then asks for
			// confirmation. The documents and mind-map tabs pass the request to their fragment
			// only when that fragment reports data.
			txtDeleteAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickStatUtil.stat(null, "52-9-7");
					if (currentIndex == 0) {
						if (listItem.size() > 0) {
							arrDeleteArtIDTmp.clear();
							arrDeleteArtIDTmp.addAll(arrDeleteArtID);
							arrDeleteArtID.clear();
							MySingleDownLoadController singleDownLoadController= new MySingleDownLoadController();
							ArrayList<String> alldownArtids = singleDownLoadController.getAllDownLoadArticleIDs();
							if (alldownArtids.size() > 0) {
								MLog.d("cg_MySingleDownload","size: " + alldownArtids.size());
								arrDeleteArtID.addAll(alldownArtids);
							}
							listItemAdapter.notifyDataSetChanged();
							btn_Delete.setEnabled(true);
							// Nothing is downloaded, so no dialog is shown; the selection has
							// already been emptied at this point.
							if (arrDeleteArtID.size() == 0){
								return;
							}
							PromptDialog dialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
								@Override
								public void onConfirmClick() {
									layout_rel_txt_deleteTip.setVisibility(View.GONE);
									sh.WriteItem("deletedowncache", "deletedowncache");
									btn_Delete.setEnabled(false);
									if (IsNightMode.equals("0")) {
										btn_Delete.setTextColor(Color.parseColor("#999999"));
									} else {
										btn_Delete.setTextColor(getResources().getColor(R.color.text_other_night));
									}
									// While this item is "1", row taps in edit mode are ignored
									// and setEdit(false) keeps the selection. handlerDelete, or
									// the failure path in DeleteMyDownCache, sets it back to "0".
									sh.WriteItem("MyLibraryDeleteStatus", "1");
									if (layout_rel_loading != null) {
										layout_rel_loading.setVisibility(View.VISIBLE);
									}
									// Deletion touches the database and files, so it runs on the
									// thread pool; the loading overlay shown just above is hidden
									// by handlerDelete or by the failure path.
									MyApplication.executeInThreadPool(new Runnable() {
										@Override
										public void run() {
											DeleteMyDownCache();
										}
									});
								}

								// Cancel puts back the selection saved in arrDeleteArtIDTmp and
								// re-marks those rows, undoing the select-all.
								@Override
								public void onCancelClick() {
									layout_rel_txt_deleteTip.setVisibility(View.GONE);
									arrDeleteArtID.clear();
									// 还原选中状态
									if (arrDeleteArtIDTmp != null && arrDeleteArtIDTmp.size() > 0) {
										arrDeleteArtID.addAll(arrDeleteArtIDTmp);
										arrDeleteArtIDTmp.clear();
									}
									if (arrDeleteArtID != null && arrDeleteArtID.size() > 0) {
										recoverChooseStatus();
									}
								}

								@Override
								public void onPop1Click() {

								}
							});
							dialogDelete.setConfirmText("确定删除吗");
							dialogDelete.setOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
								@Override
								public void onKeyBackDeal() {
									layout_rel_txt_deleteTip.setVisibility(View.GONE);
								}
							});
							// Runs the same restore as cancel, so closing the dialog this way does
							// not leave every article selected.
							dialogDelete.setOnCustomizeDialogClickListener(new OnCustomizeDialogClickListener() {
								@Override
								public void onCustomizeDialogClick() {
									layout_rel_txt_deleteTip.setVisibility(View.GONE);
									arrDeleteArtID.clear();
									// 还原选中状态
									if (arrDeleteArtIDTmp != null && arrDeleteArtIDTmp.size() > 0) {
										arrDeleteArtID.addAll(arrDeleteArtIDTmp);
										arrDeleteArtIDTmp.clear();
									}
									if (arrDeleteArtID != null && arrDeleteArtID.size() > 0) {
										recoverChooseStatus();
									}
								}
							});
							dialogDelete.show();
						} else {
							MLog.d("zero", "listItem.size < 0 ");
						}
					} else if (currentIndex == 1) {
						// 我的文档
						if (myDownLoadDocumentFragment != null && myDownLoadDocumentFragment.hasData()) {
							PromptDialog dialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
								@Override
								public void onConfirmClick() {
									// The select-all path passes true to the fragment; the
									// delete-selected path further down passes false.
									myDownLoadDocumentFragment.delete(true);
								}

								@Override
								public void onCancelClick() {

								}

								@Override
								public void onPop1Click() {

								}
							});
							dialogDelete.setConfirmText("确定删除吗");
							dialogDelete.show();
						}

					} else if (currentIndex == 2) {
						// 我的脑图
						if (myMindMapFragment != null && myMindMapFragment.hasData()) {
							PromptDialog dialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
								@Override
								public void onConfirmClick() {
									myMindMapFragment.delete(true);
								}

								@Override
								public void onCancelClick() {

								}

								@Override
								public void onPop1Click() {

								}
							});
							dialogDelete.setConfirmText("确定删除吗");
							dialogDelete.show();
						}
					}
				}
			});

			// Deletes only what is selected. checkDeletable blocks the dialog when nothing is
			// selected on the current tab, and the article tab reuses arrDeleteArtID as it stands.
			layoutDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!checkDeletable()) {
						return;
					}
					ClickStatUtil.stat(null, "52-9-6");
					if (currentIndex == 0) {
						PromptDialog dialogDelete = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
							@Override
							public void onConfirmClick() {
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
								sh.WriteItem("deletedowncache", "deletedowncache");
								sh.WriteItem("MyLibraryDeleteStatus", "1");
								if (layout_rel_loading != null) {
									layout_rel_loading.setVisibility(View.VISIBLE);
								}
								MyApplication.executeInThreadPool(new Runnable() {
									@Override
									public void run() {
										DeleteMyDownCache();
									}
								});
							}

							@Override
							public void onCancelClick() {
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
							}

							@Override
							public void onPop1Click() {

							}
						});
						dialogDelete.setConfirmText("确定删除吗");
						dialogDelete.setOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
							@Override
							public void onKeyBackDeal() {
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
							}
						});
						dialogDelete.setOnCustomizeDialogClickListener(new OnCustomizeDialogClickListener() {
							@Override
							public void onCustomizeDialogClick() {
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
							}
						});
						dialogDelete.show();
					} else if (currentIndex == 1) {
						PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
							@Override
							public void onConfirmClick() {
								myDownLoadDocumentFragment.delete(false);
							}

							@Override
							public void onCancelClick() {

							}

							@Override
							public void onPop1Click() {

							}
						});
						dialog.setConfirmText("确定删除吗");
						dialog.show();

					} else if (currentIndex == 2) {
						PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
							@Override
							public void onConfirmClick() {
								myMindMapFragment.delete(false);
							}

							@Override
							public void onCancelClick() {

							}

							@Override
							public void onPop1Click() {

							}
						});
						dialog.setConfirmText("确定删除吗");
						dialog.show();
					}

				}
			});

			// Set a listener to be invoked when the list should be refreshed.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					startInitdownload(true);
				}
			});

			// Returning false lets every touch pass on to the list's own handling.
			list.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			// Runs on every scroll-state change. When the last visible position is the last
			// adapter position (the footer counts once it has been added), the next older page is
			// requested. Repeated triggers during a load are dropped by the isloadingData check in
			// startInitdownload.
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(final AbsListView view,final int scrollState) {
						try {
							if (view.getLastVisiblePosition() == view.getCount() - 1) {
								UPRefreshFolderData();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
						try {	
							// Taps on the footer row are ignored.
							if (view.getId() != R.id.footerviewid) {
								if (IsEditState) {
									// Selection is frozen while a deletion is running so that
									// arrDeleteArtID does not change under DeleteMyDownCache.
									if(sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
										return;
									}
									// The row view carries hidden text fields holding its article
									// ID and its selected flag. A flag of "0" means the row is not
									// selected yet, so the tap selects it; any other value
									// deselects it.
									TextView ItemImageSelectedflg= (TextView) view.findViewById(R.id.ItemImageSelectedflg);
									TextView ItemAid= (TextView) view.findViewById(R.id.ItemAid);
									String Aid=ItemAid.getText().toString();
									if (ItemImageSelectedflg.getText().toString().equals("0")) {
										arrDeleteArtID.add(Aid);
									}else {
										arrDeleteArtID.remove(Aid);
									}
									
									setBtnDeleteEnable();
									ChangeListItem();
								}else {
									TextView textViewArtID=(TextView) view.findViewById(R.id.ItemAid);
									TextView categoryID = (TextView) view.findViewById(R.id.ItemCategoryID);

									final String articleid=textViewArtID.getText().toString();
									final String category = categoryID.getText().toString();
									// The article is not opened when its content is missing from
									// the local cache and the active connection is not "WIFI"; an
									// info dialog is shown instead. A null connection string
									// counts as not WIFI.
									String connectionInfo = NetworkManager.getActiveConnectionInfo();
									// 判断下本地缓存是否存在，防止资源被删除导致返回空白情况，且此为资源有效性判断最底层防护
									if (cacheArtContentController.getCacheArtContentModelByArtID(
													Integer.parseInt(articleid)) == null &&
											(connectionInfo == null || !connectionInfo.equals("WIFI"))) {
										ChoiceDialog choiceDialog =
												new ChoiceDialog(getActivity(), IsNightMode);
										choiceDialog.setOnChoiceDialogClickListener(
												new OnChoiceDialogClickListener() {
													@Override
													public boolean onLeftClick(String content) {
														return false;
													}

													@Override
													public boolean onRightClick(String content) {
														return false;
													}

													@Override
													public boolean onCentreClick() {
														return false;
													}
												});
										choiceDialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI);
										choiceDialog.setCentreText("我知道了");
										choiceDialog.setTitle("该文章离线阅读数据异常，WIFI环境时自动修复，" +
												"数据不会丢失");
										choiceDialog.show();
										return;
									}

									Intent intent = new Intent();
									intent.putExtra("art", currentPage);
									intent.putExtra("artID", articleid);
									intent.putExtra("itemid", articleid);
									intent.putExtra("cid", "-80");
									intent.putExtra("categoryID", category);
									intent.putExtra("cFrom", "mysingledownload");
									String saverName = "", saverID = "",fromUserName = "", fromUserID = "";
									CircleArtIntentModel circle = null;

									// The row data is read from listItem using the
									// adapter-supplied id, not from the hidden fields.
									MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get((int) id);

									saverName = mySingleDownLoadListContentInfo.getSCUNN();
									saverID = mySingleDownLoadListContentInfo.getSaverID();
									fromUserName = mySingleDownLoadListContentInfo.getFromUserName();
									fromUserID = mySingleDownLoadListContentInfo.getFromSaverUserID();
									if(!TextUtils.isEmpty(saverName)){
										intent.putExtra("saverName", saverName);
									}
									if(!TextUtils.isEmpty(saverID)){
										intent.putExtra("saverUserID", saverID);
									}
									if(!TextUtils.isEmpty(fromUserName)){
										intent.putExtra("fromUserName", fromUserName);
									}
									if(!TextUtils.isEmpty(fromUserID)){
										intent.putExtra("fromUserID", fromUserID);
									}

									String groupID = mySingleDownLoadListContentInfo.getGroupID();
									String taskID = mySingleDownLoadListContentInfo.getTaskID();
									String chatArtID = mySingleDownLoadListContentInfo.getChatQuoteID();
									// A row with both a group ID and a task ID opens as a circle
									// article. If it also has a chat quote ID and the saver is the
									// current user, it opens as a library article instead, and the
									// circle extra is null.
									if(!TextUtils.isEmpty(groupID) && !TextUtils.isEmpty(taskID)){
										intent.putExtra("isCircleArticle", "1");
										circle = new CircleArtIntentModel();
										circle.setGroupID(groupID);
										circle.setTaskID(taskID);
										circle.setArtID(articleid);
										circle.setChatArtID(chatArtID);
										if (!TextUtils.isEmpty(mySingleDownLoadListContentInfo.getChatQuoteID()) && saverID.equals(userID)) {
											intent.putExtra("cFrom", "mylibrary");
											intent.putExtra("art", "mylibrary");
											intent.putExtra("cid", "-100");
											circle = null;
										}
									}

									intent.setClass(MySingleDownLoad.this, ArticleActivity.class);
									intent.putExtra("circle", circle);
									// The article type decides how ArticleLaunchUtil opens the
									// intent.
									ArticleLaunchUtil.INSTANCE.launch(getActivity(), intent, mySingleDownLoadListContentInfo.getArtType());
								} 
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				}

			});
			
			// Enters edit mode for the tab currently shown.
			layout_rel_editmydownload.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ClickStatUtil.stat(null, "52-9-5");
					setEdit(currentIndex, true);
				} 
			});

			// The adapter wraps listItem but is attached to the list only by handler, after the
			// first successful load.
			listItemAdapter = new MySingleDownLoadListAdapter(this,listItem);
			
			setProgressDialogContents("加载中","加载失败","加载完成");
			// Must come before LookDownListData, because setResourceByIsNightMode inflates
			// footerView and LookDownListData hides it straight away.
			runnableIsNightMode.run();
			LookDownListData();

			// Only for a logged-in user (userID not null and not "0"). A missing reDownloadFinish
			// item is first written as "0". The upgrade re-download then starts only while the
			// value is "0" and CacheUtility reports enough memory.
			if(userID != null && !userID.equals("0")){
				String IsFinishDownload = SettingHelper.getInstance().ReadItem("reDownloadFinish");
				if (IsFinishDownload == null) {
					SettingHelper.getInstance().WriteItem("reDownloadFinish", "0");
					IsFinishDownload = "0";
				}
				if (IsFinishDownload.equals("0")) {
					if(CacheUtility.hasEnoughMemory()){

						UpgradeDownloadArticleUtil upgradeDownloadArticleUtil = new UpgradeDownloadArticleUtil();
						upgradeDownloadArticleUtil.reDownloadArticleWhenUpgrade();
					}
				}
			}

			// Runs last so the tab from the intent is applied after the views and the first load
			// are set up.
			switchContent(fromPage);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置按钮文字颜色等
	 */
	public void setBtnDeleteEnable(){
		try {
			if (checkDeletable()) {
				if (IsNightMode.equals("0")) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					btn_Delete.setTextColor(Color.parseColor("#333333"));
				} else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					btn_Delete.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
			}else {
				if (IsNightMode.equals("0")) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
					btn_Delete.setTextColor(Color.parseColor("#999999"));
				} else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					btn_Delete.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the current tab has something selected: a non-empty arrDeleteArtID for articles,
	 * otherwise the fragment's own checkDeletable. It is false when that fragment has not been
	 * created yet.
	 */
	private boolean checkDeletable() {
		if (currentIndex == 0) {
			return arrDeleteArtID.size() > 0;
		} else if (currentIndex == 1) {
			return myDownLoadDocumentFragment != null && myDownLoadDocumentFragment.checkDeletable();
		} else if (currentIndex == 2) {
			return myMindMapFragment != null && myMindMapFragment.checkDeletable();
		}
		return false;
	}

	/**
	 * currentIndex is set first because setEdit and setEditable ignore calls for any other tab.
	 * Each fragment is created and added to fl_container the first time its tab opens. In that
	 * case the edit button stays hidden here until a later setEditable call for that tab, because
	 * the fragment's data state is only read when it already exists. Hiding the other fragments
	 * uses separate transactions.
	 */
	private void switchContent(int index) {
		try {
			currentIndex = index;
			layout_rel_editmydownload.setVisibility(View.GONE);
			setEdit(currentIndex, false);
			switchTabs(index);
			if (index == 0) {
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if (myDownLoadDocumentFragment != null) {
					getSupportFragmentManager().beginTransaction().hide(myDownLoadDocumentFragment).commit();
				}
				if (myMindMapFragment != null) {
					getSupportFragmentManager().beginTransaction().hide(myMindMapFragment).commit();
				}
				// The article tab bases the edit button on listItem; runnableRefreshUI then
				// chooses between the list and the empty-state view.
				setEditable(0, listItem.size() > 0);
				runnableRefreshUI.run();
			} else if (index == 1) {
				if (myMindMapFragment != null) {
					getSupportFragmentManager().beginTransaction().hide(myMindMapFragment).commit();
				}
				mPullRefreshListView.setVisibility(View.GONE);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				if (myDownLoadDocumentFragment == null) {
					myDownLoadDocumentFragment = new MyDownLoadDocumentFragment();
					fragmentTransaction.add(R.id.fl_container, myDownLoadDocumentFragment);
				} else {
					setEditable(1, myDownLoadDocumentFragment.hasData());
				}
				fragmentTransaction.show(myDownLoadDocumentFragment).commit();
				// The empty-state view belongs to the article list only, so it is hidden on the
				// fragment tabs.
				rel_noart.setVisibility(View.GONE);
			} else if (index == 2) {
				ClickStatUtil.stat("52-9-8");
				if (myDownLoadDocumentFragment != null) {
					getSupportFragmentManager().beginTransaction().hide(myDownLoadDocumentFragment).commit();
				}
				mPullRefreshListView.setVisibility(View.GONE);
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				if (myMindMapFragment == null) {
					myMindMapFragment = new MyMindMapFragment();
					fragmentTransaction.add(R.id.fl_container, myMindMapFragment);
				} else {
					setEditable(2, myMindMapFragment.hasData());
				}
				fragmentTransaction.show(myMindMapFragment).commit();
				rel_noart.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores calls for a tab that is not shown and calls made during edit mode. A hidden fragment
	 * reporting data therefore cannot show the button, and it stays hidden while a selection is
	 * being made.
	 */
	public void setEditable(int fragmentType, boolean isEditable) {
		try {
			if (fragmentType != currentIndex) {
				return;
			}
			if (IsEditState) {
				return;
			}

			if (isEditable) {
				layout_rel_editmydownload.setVisibility(View.VISIBLE);
			} else {
				layout_rel_editmydownload.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the tab indicator under the selected tab and recolours the three tab labels.
	 */
	private void switchTabs(int index) {
		try {
			int dp15InPx = DensityUtil.dip2px(getActivity(), 15);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;

			// 2, 2, 2 的权重，每份 a = screenWidth/6, 指示条marginLeft = index*2*a+a-dp15InPx/2
			int marginLeft = (index * 2 + 1) * (screenWidth / 6) - (dp15InPx / 2);
			RelativeLayout.LayoutParams indicateLayoutParams = (RelativeLayout.LayoutParams) vTabIndicate.getLayoutParams();
			indicateLayoutParams.leftMargin = marginLeft;
			vTabIndicate.requestLayout();

			// The selected tab gets a fixed colour, and the other two get the day or night title
			// colour.
			if (index == 0) {
				tvArt.setTextColor(-15609491);
				if (IsNightMode.equals("0")) {
					tvDocument.setTextColor(getResources().getColor(R.color.text_tit));
					tvMap.setTextColor(getResources().getColor(R.color.text_tit));
				} else{
					tvDocument.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvMap.setTextColor(getResources().getColor(R.color.text_tit_night));
				}

			} else if (index == 1) {
				tvDocument.setTextColor(-15609491);
				if (IsNightMode.equals("0")) {
					tvArt.setTextColor(getResources().getColor(R.color.text_tit));
					tvMap.setTextColor(getResources().getColor(R.color.text_tit));
				} else{
					tvArt.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvMap.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
			} else if (index == 2) {
				tvMap.setTextColor(-15609491);

				if (IsNightMode.equals("0")) {
					tvArt.setTextColor(getResources().getColor(R.color.text_tit));
					tvDocument.setTextColor(getResources().getColor(R.color.text_tit));
				} else{
					tvArt.setTextColor(getResources().getColor(R.color.text_tit_night));
					tvDocument.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets each row's check flag to "1" when its article ID, as a decimal string, is in
	 * arrDeleteArtID, and to "0" otherwise; an empty selection clears every flag. The result
	 * depends only on the contains() test.
	 */
	private void ChangeListItem(){
		try {
			// 调整选中项
			for(int i = 0; i<listItem.size(); i++){
				MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(i);
				if (arrDeleteArtID.size() > 0) {
					for (int j = 0; j < arrDeleteArtID.size(); j++) {
						if (arrDeleteArtID.contains(Long.toString(mySingleDownLoadListContentInfo.getAid()))) {
							mySingleDownLoadListContentInfo.SetCheckFlag("1");
						} else {
							mySingleDownLoadListContentInfo.SetCheckFlag("0");
						}
					}
				} else {
					mySingleDownLoadListContentInfo.SetCheckFlag("0");
				}
			}
			listItemAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recolours the header, delete bar, tabs and empty-state texts for day ("0") or night. It then
	 * passes the change on to both fragments when they exist. Each call inflates a new footer
	 * layout into footerView.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		try {
			if (IsNightMode.equals("0")) {
				tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
				txtDeleteAll.setTextColor(getResources().getColor(R.color.color_head_title));
				btn_Delete.setTextColor(Color.parseColor("#999999"));
				tit_noart.setTextColor(getResources().getColor(R.color.text_tip));
				tvNoDataTitle.setTextColor(getResources().getColor(R.color.text_tit));
				footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
				layout_line_delete.setBackgroundColor(0xFFf9f9f9);
				layoutClasslist.setBackgroundColor(Color.WHITE);
				tvDelete.setTextColor(getResources().getColor(R.color.text_tit));
			} else {
				tit_noart.setTextColor(getResources().getColor(R.color.text_tip_night));
				tvNoDataTitle.setTextColor(getResources().getColor(R.color.text_tit_night));
				btn_Delete.setTextColor(getResources().getColor(R.color.text_other_night));
				tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
				txtDeleteAll.setTextColor(getResources().getColor(R.color.text_tit_night));
				footerView = LayoutInflater.from(this).inflate(R.layout.footer_1, null);
				layout_line_delete.setBackgroundResource(R.color.bg_level_2_night);
				layoutClasslist.setBackgroundResource(R.color.color_container_bg_1);
				tvDelete.setTextColor(getResources().getColor(R.color.text_tit_night));
			}
			switchTabs(currentIndex);
			if (listItemAdapter != null) {
				listItemAdapter.notifyDataSetChanged();
			}
			if (myDownLoadDocumentFragment != null) {
				myDownLoadDocumentFragment.setResourceByIsNightMode();
			}
			if (myMindMapFragment != null) {
				myMindMapFragment.setResourceByIsNightMode();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back key goes to ReturnEvent. The method returns false for every key and does not call
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//监控/拦截/屏蔽返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			try {
				ReturnEvent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return false;
	}

	/**
	 * Full reset of the article list. If a load is still running, it only sets needReload and
	 * handler repeats the reset later. Otherwise it leaves edit mode, puts both date bounds back
	 * to "-1", clears the ID records and the list, and starts a pull-down load. With both bounds
	 * at "-1", that load is keyed from "-1".
	 */
	private void LookDownListData(){
		try {
			if(isloadingData){
				needReload = true;
				return;
			}
			IsEditState=false;
			sh.WriteItem("mylibraryliststatus", "2");
			layout_line_delete.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			// The edit button is shown before any data arrives; runnableRefreshUI hides it again
			// if the load leaves the list empty.
			layout_rel_editmydownload.setVisibility(View.VISIBLE);

			DownLoadDateMax = "-1";
			DownLoadDateMin = "-1";
			listArrayItemID.clear();
			listHashMapIDS.clear();

			listItem.clear(); 
			listItemAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);
			startInitdownload(true);
			registerNetworkChangeListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the connectivity receiver only once per instance, whatever number of times
	 * LookDownListData runs.
	 */
	private void registerNetworkChangeListener() {
		try {
			if (broadcastReceiver != null) {
				return;
			}
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						onNetworkChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregistering is inside its own try, so a failure there still lets super.onDestroy() run.
	 */
	@Override
	protected void onDestroy() {
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	// 网络状态变化
	public void onNetworkChanged() {
		try {
			if (myDownLoadDocumentFragment != null) {
				myDownLoadDocumentFragment.onNetworkChanged();
			}
			if (myMindMapFragment != null) {
				myMindMapFragment.onNetworkChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refuses to start while a load is running. A pull-down keys the query from DownLoadDateMax; a
	 * scroll load keys it from DownLoadDateMin and shows the footer as a progress row. The query
	 * itself runs on the thread pool.
	 */
	private void startInitdownload(final boolean bIsDownPull){
		try {
			if(isloadingData){
				return;
			}
			isloadingData=true;
			if (!bIsDownPull) {
				footerView.setVisibility(View.VISIBLE);
				strDownloadDateRef=DownLoadDateMin;
			}else {
				strDownloadDateRef=DownLoadDateMax;
			}
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				public void run() {
					getMyDownloadListData(bIsDownPull);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a pool thread. It creates the cache helper lazily, reading userID first, and passes
	 * strDownloadDateRef, dnPage as topnum, and the direction to GetCacheDataOfMyDownload. The
	 * finally block always sends what 1 (rows found) or 2 (none or error), so handler is always
	 * reached and isloadingData is always cleared.
	 */
	public void getMyDownloadListData(final boolean bIsDownPull) {
		try {
			Message message = new Message();
			try {
				if (cache == null) {
					cache = SQLiteCacheStatic.GetSQLiteHelper();
					userID = sh.ReadItem("userid");
					cache.SetUserID(userID);
				}
				if (GetCacheDataOfMyDownload(strDownloadDateRef, dnPage, bIsDownPull)) {
					message.what = 1;
				} else {
					message.what = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message.what = 2;
			} finally {
				// 无论成功与否都通知界面结束加载
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main-thread end of every load. It first clears the loading overlay, footer, loading flag and
	 * pull-refresh spinner, whatever the result. On what 1 it merges listItemTempe into listItem,
	 * adds the footer once, and attaches the adapter on the first success. Finally it refreshes
	 * the empty state and runs any reset that was deferred during the load.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			layout_rel_loading.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			isloadingData = false;
			mPullRefreshListView.onRefreshComplete();
			
			switch (msg.what) {
			case 1:			
				if (isDownData) {
				// Pull-down batches go in front of the rows already shown; scroll batches are
				// appended at the end.
				listItem.addAll(0, listItemTempe);
				}else {
					listItem.addAll(listItemTempe);
				}
				if(listItemAdapter !=null && listItemAdapter.getCount()>0){
					if(list.getFooterViewsCount() == 0){
						list.addFooterView(footerView);
					}

					if(list.getHeaderViewsCount() <4){
						list.setHeaderDividersEnabled(true);
					}
					if (list.getAdapter() == null) {
						list.setAdapter(listItemAdapter);
					} else {
						listItemAdapter.notifyDataSetChanged();
					}	
				}
				if(IsFirst==1){
					isLastData = true;
				}else{						
					isLastData = false;					
				}
					list.setItemsCanFocus(false);
				break;
			// No rows or an error: listItem is left as it is, but the footer and header dividers
			// are still set up.
			case 2:
				if(list.getFooterViewsCount() == 0){
					list.addFooterView(footerView);
				}
				if(list.getHeaderViewsCount() <4){
					list.setHeaderDividersEnabled(true);
				}
				isLastData = false;
				break;
			default:
				isLastData = false;
				break;
			}
			if (runnableRefreshUI != null) {
				runnableRefreshUI.run();
			}
			if (needReload) {
				needReload = false;
				LookDownListData();
			}
		}
	};
	
	
	/**
	 * Creates runnableRefreshUI and runnableIsNightMode; onCreate calls this before anything that
	 * runs them.
	 */
	private void InitRunnable(){
		runnableRefreshUI = new Runnable() {
			// Keeps the article tab in line with listItem. An empty list shows the empty-state
			// view (only when that tab is selected), leaves article edit mode and hides the edit
			// button. A non-empty list shows the pull-refresh list. setEdit and setEditable have
			// an effect here only while the article tab is current.
			public void run() {
				try {
					if (listItem.size() == 0) {
						if (currentIndex == 0) {
							rel_noart.setVisibility(View.VISIBLE);
							mPullRefreshListView.setVisibility(View.GONE);
						}
						setEdit(0, false);
						setEditable(0, false);
					} else {
						if (currentIndex == 0) {
							rel_noart.setVisibility(View.GONE);
							mPullRefreshListView.setVisibility(View.VISIBLE);
						}
					}
					setEditable(0, listItem.size() > 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Re-applies the colours for the IsNightMode value held at the time it runs.
		runnableIsNightMode = new Runnable() {
			public void run() {
				setResourceByIsNightMode(IsNightMode);
			}
		};
	}
	
	/**
	 * Turns multi-select mode on or off, but only for the tab currently shown. Turning it on
	 * unchecks every article row and puts it in edit state (or tells the fragment), then shows the
	 * select-all and delete bar. Turning it off hides that bar, resets the rows or the fragment,
	 * and shows the edit button again only if the tab has data.
	 */
	public void setEdit(int fragmentType, boolean isEditState) {
		try {
			if (fragmentType != currentIndex) {
				return;
			}

			IsEditState = isEditState;

			if (IsEditState) {
				if (currentIndex == 0) {
					for(int i = 0; i<listItem.size(); i++){
						MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(i);
						mySingleDownLoadListContentInfo.setShowDown(true);
						mySingleDownLoadListContentInfo.SetIsEditState(IsEditState);
						mySingleDownLoadListContentInfo.SetCheckFlag("0");
						listItem.set(i,mySingleDownLoadListContentInfo);
					}
					listItemAdapter.notifyDataSetChanged();
				} else if (currentIndex == 1) {
					if (myDownLoadDocumentFragment != null) {
						myDownLoadDocumentFragment.setEdit(true);
					}
				} else if (currentIndex == 2) {
					if (myMindMapFragment != null) {
						myMindMapFragment.setEdit(true);
					}
				}

				layout_rel_editmydownload.setVisibility(View.GONE);
				txtDeleteAll.setVisibility(View.VISIBLE);
				layout_line_delete.setVisibility(View.VISIBLE);
				setBtnDeleteEnable();
			}else {
				layout_line_delete.setVisibility(View.GONE);
				txtDeleteAll.setVisibility(View.GONE);
				if (currentIndex == 0) {
					// The selection is kept while MyLibraryDeleteStatus is "1", because
					// DeleteMyDownCache and handlerDelete still read arrDeleteArtID.
					if(sh.ReadItem("MyLibraryDeleteStatus") == null || !sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
						arrDeleteArtID.clear();
					}
					for(int i = 0; i<listItem.size(); i++){
						MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(i);
						mySingleDownLoadListContentInfo.setShowDown(false);
						mySingleDownLoadListContentInfo.SetIsEditState(IsEditState);
						mySingleDownLoadListContentInfo.SetCheckFlag("0");

						listItem.set(i,mySingleDownLoadListContentInfo);
					}
					listItemAdapter.notifyDataSetChanged();
					setEditable(currentIndex, listItem.size() > 0);
				} else if (currentIndex == 1) {
					if (myDownLoadDocumentFragment != null) {
						myDownLoadDocumentFragment.setEdit(false);
						setEditable(currentIndex, myDownLoadDocumentFragment.hasData());
					}
				} else if (currentIndex == 2) {
					if (myMindMapFragment != null) {
						myMindMapFragment.setEdit(false);
						setEditable(currentIndex, myMindMapFragment.hasData());
					}
				}
				if (IsNightMode.equals("0")) {
					btn_Delete.setTextColor(Color.parseColor("#999999"));
				}else{
					btn_Delete.setTextColor(Color.parseColor("#333333"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * In edit mode, back leaves edit mode, unless a load is running, in which case a tip is shown
	 * for 3000 ms. Outside edit mode, back closes the activity.
	 */
	private void ReturnEvent(){
		if (IsEditState) {
			if(isloadingData){
				ShowTiShi("正在加载数据,请稍后",3000,true);
				return;
			}
			setEdit(currentIndex, false);
		}else{
			finish();
		}
	}


	/**
	 * Loads the next page keyed from DownLoadDateMin and appends it.
	 */
	public void UPRefreshFolderData() {
		startInitdownload(false);
	}

	/**
	 * Runs on a pool thread. It converts each cached row into a list item and collects them in
	 * listItemTempe, skipping any row that throws. The first row's date is taken as the batch
	 * maximum and the last row's as the minimum, so the method relies on the controller returning
	 * rows in descending date order. It returns false for an empty batch or an error, and then
	 * listItemTempe and isDownData are left untouched.
	 */
	public boolean GetCacheDataOfMyDownload(String ByDataRef,String topnum,boolean bIsDownPull){
		MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
		try {
			ArrayList<MySingleDownLoadModel> listMySingleDown = mySingleDownLoadController.getMySingleDownLoadCacheData(ByDataRef, topnum, bIsDownPull);
			if(listMySingleDown.size()>0){
				String down_arryItemID="";
				String up_arryItemID="";
				String maxDate = "0";
				String minDate = "0";
				listItemTempe.clear();
				isDownData = bIsDownPull;
				for (int i = 0; i < listMySingleDown.size(); i++) {
					// 单条数据异常时跳过该条，继续处理后面的数据
					try {
						MySingleDownLoadModel mySingleDownLoadModel = listMySingleDown.get(i);
						DownLoadDate = mySingleDownLoadModel.getDownloadDate();
						if (i == 0) {
							maxDate = DownLoadDate;
						}
						if (i == listMySingleDown.size() -1) {
							minDate = DownLoadDate;
						}

						String strIsRead = "0";
						if (!TextUtils.isEmpty(mySingleDownLoadModel.getIsRead())) {
							strIsRead = mySingleDownLoadModel.getIsRead();
						}

						// A missing or empty read flag counts as "0"; a non-numeric value throws
						// and drops this row.
						int intIsRead = Integer.parseInt(strIsRead);
						 
						String saverName = "";
						 // The saver name is left empty for articles saved by the current user.
						 if(userID.equals(mySingleDownLoadModel.getSaverUserID())){ 
							 saverName = "";  
							  }else{   
								  saverName = mySingleDownLoadModel.getUserName();   
								 }  
						 
						MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = new MySingleDownLoadListContentInfo(mySingleDownLoadModel.getTitle(), saverName, DownLoadDate, Long.parseLong(mySingleDownLoadModel.getArticleID()), intIsRead, IsNightMode, IsEditState, "0", mySingleDownLoadModel.getCategoryID(), 0,0, mySingleDownLoadModel.getPermission(), mySingleDownLoadModel.getSaverUserID());
						 mySingleDownLoadListContentInfo.setSource(mySingleDownLoadModel.getSourceName());
						 mySingleDownLoadListContentInfo.setOriginal(mySingleDownLoadModel.getOriginal());

						 mySingleDownLoadListContentInfo.setFromSaverUserID(mySingleDownLoadModel.getFromSaverUserID());
						 mySingleDownLoadListContentInfo.setFromUserName(mySingleDownLoadModel.getFromUserName());

						 mySingleDownLoadListContentInfo.setGroupID(mySingleDownLoadModel.getGroupID());
						 mySingleDownLoadListContentInfo.setTaskID(mySingleDownLoadModel.getTaskID());
						 mySingleDownLoadListContentInfo.setChatQuoteID(mySingleDownLoadModel.getChatQuoteID());
						 mySingleDownLoadListContentInfo.setArtType(mySingleDownLoadModel.getArtType());
						 arryArtID=mySingleDownLoadModel.getArticleID();
						 arryItemID=mySingleDownLoadModel.getArticleID();
						 
						 // Both directions record the ID in listArrayItemID and listHashMapIDS
						 // only when it is not already there, with the ID as both key and value.
						 // The row is added to listItemTempe either way.
						 if (bIsDownPull) {
							 down_arryItemID=arryItemID;
							 if(listArrayItemID!=null && !listArrayItemID.contains(down_arryItemID)){
								 listArrayItemID.add(arryItemID);
								 MLog.i("listArrayItemID", "down_arryItemID:"+down_arryItemID);
							}
							 if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
								 listHashMapIDS.put(arryItemID, arryArtID);
								 MLog.i("listArrayItemID", "down_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							 }
							
						 }else {
							 up_arryItemID=arryItemID;
							 if(listArrayItemID!=null && !listArrayItemID.contains(up_arryItemID)){
								 listArrayItemID.add(arryItemID);
								 MLog.i("listArrayItemID", "up_listArrayItemIDarryItemID:"+arryItemID);
							 }
							 if (listHashMapIDS != null && !listHashMapIDS.containsKey(arryItemID)) {
								 listHashMapIDS.put(arryItemID, arryArtID);
								 MLog.i("listArrayItemID", "up_listHashMapIDSarryItemID:"+arryItemID+"=="+"arryArtID:"+arryArtID);
							 }
						}
						listItemTempe.add(mySingleDownLoadListContentInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only widens the bounds. Example: a first batch dated 500, 400, 300 sets Max to
				// 500 and Min to 300. A following scroll batch dated 200, 100 leaves Max at 500
				// and sets Min to 100.
				if (Long.parseLong(maxDate) > Long.parseLong(DownLoadDateMax)|| DownLoadDateMax.equals("-1")) {
					DownLoadDateMax = maxDate;
					MLog.i("maxDate", "DownLoadDateMax修改完:"+DownLoadDateMax);
				}
				if (Long.parseLong(minDate) < Long.parseLong(DownLoadDateMin)|| DownLoadDateMin.equals("-1")) {
					DownLoadDateMin = minDate;
					MLog.i("minDate", "DownLoadDateMin修改完:"+DownLoadDateMin);
				}
			}else {
				return false;
			}	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Runs on a pool thread. For each selected ID it deletes the download record and lowers the
	 * article content's reference count. Cached files are removed only for the IDs where
	 * minusRefcount returns true. The UI is notified before the folder clean-up runs. A
	 * non-numeric ID throws and stops the loop; IDs handled before it stay deleted.
	 */
	private void DeleteMyDownCache(){
		try {
			ArrayList<Integer> listDeleteCache = new ArrayList<Integer>(); 
			CacheArtContentController cacheArtContentController = new CacheArtContentController();
			SQLiteCacheStatic cache = SQLiteCacheStatic.GetSQLiteHelper();
			MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
			cache.SetUserID(userID);
			for (int i = 0; i < arrDeleteArtID.size(); i++) {
				mySingleDownLoadController.delete(arrDeleteArtID.get(i));
				int artID = Integer.parseInt(arrDeleteArtID.get(i));
				boolean delete = cacheArtContentController.minusRefcount(artID);
				MLog.d("cg_MySingleDownload","minusRefcount: " + arrDeleteArtID.get(i));
				if (delete) {
					listDeleteCache.add(artID);
					MLog.d("cg_MySingleDownload","ArrDeleteCache: " + arrDeleteArtID.get(i));
				}
			}
			MLog.d("cg_MySingleDownload","DeleteCache: " + listDeleteCache.size());
			if (listDeleteCache.size() > 0) {
				for (Integer item : listDeleteCache) {
					CacheUtility.DeleteArticleCacheByArtID(String.valueOf(item));
				}
			}

			handlerDelete.sendEmptyMessage(1);
			// 删除DEL文件下目录
			LocalStorageUtil.Delete_DEL_FolderDir();

		} catch (Exception e) {
			// On failure, only the loading overlay is hidden and the delete status is set back to
			// "0", on the UI thread. handlerDelete is not sent, so the selection and the rows stay
			// as they were.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(layout_rel_loading!=null){
						layout_rel_loading.setVisibility(View.GONE);
					}
					sh.WriteItem("MyLibraryDeleteStatus", "0");
				}
			});
		}
	}

	/**
	 * Main-thread end of a deletion. A selection at least as large as listItem, as after
	 * select-all, clears the whole list. Otherwise only the rows whose IDs match are removed. The
	 * deleted IDs are joined into a comma-wrapped string posted as EventModel 51; selecting 12 and
	 * 34 posts ",12,34,". The selection is then cleared, a tip is shown for 800 ms, and the status
	 * goes back to "0".
	 */
	Handler handlerDelete = new Handler() {
		public void handleMessage(Message msg) {
			try {
				layout_rel_tishi.setVisibility(View.GONE);
				if(layout_rel_loading!=null){
					layout_rel_loading.setVisibility(View.GONE);   
				}
				if (arrDeleteArtIDTmp != null && arrDeleteArtIDTmp.size() > 0) {
					arrDeleteArtIDTmp.clear();
				}
				if (msg.what == 1) {
						// 删除本地数据
						String DeleteArtIDsTmp = ",";
						if(arrDeleteArtID.size() >=listItem.size()){
							for(int i = 0; i< arrDeleteArtID.size(); i++){
								DeleteArtIDsTmp += arrDeleteArtID.get(i) +",";
							}
							listItem.clear();
						}else{
							for(int i = 0; i< arrDeleteArtID.size(); i++){
								if ( arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
									for(int j = 0; j< listItem.size(); j++){
										MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(j);
										if(mySingleDownLoadListContentInfo.getAid() == Long.parseLong(arrDeleteArtID.get(i))){
											DeleteArtIDsTmp += arrDeleteArtID.get(i) +",";
											listItem.remove(j);
										}
									}
								}
							}
						}
						listItemAdapter.notifyDataSetChanged();
						EventBus.getDefault().post(new EventModel<>(51, DeleteArtIDsTmp));
						arrDeleteArtID.clear();
						setBtnDeleteEnable();
						ShowTiShi("删除成功",800,false);
						sh.WriteItem("MyLibraryDeleteStatus", "0");
						if (runnableRefreshUI != null) {
							runnableRefreshUI.run();
						}
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Removes the first row whose ID equals the Long in msg.obj; msg.obj must hold a Long. Only
	 * what equal to 1 is handled.
	 */
	public Handler handlerOuterDeleteFromList = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				long aid = (Long) msg.obj;
				for(int j = 0; j< listItem.size(); j++){
					MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(j);
					if(mySingleDownLoadListContentInfo.getAid() == aid){
						listItem.remove(j);
						break;
					}
				}
				listItemAdapter.notifyDataSetChanged();
				if (runnableRefreshUI != null) {
					runnableRefreshUI.run();
				}
			}
		}
	};
	
	/**
	 * Marks the row whose ID matches msg.obj, turned into a string, as read. The adapter is
	 * refreshed only when the flag actually changed from something other than 1.
	 */
	public Handler handlerChangeIsReadStatus = new Handler() {
		public void handleMessage(Message msg) {
			try {
				boolean needNotify = false;
				if (msg.what == 1) {
					String artID = String.valueOf(msg.obj);
					if (artID != null && !artID.equals("")) {
						for (int i = 0; i < listItem.size(); i++) {
							MySingleDownLoadListContentInfo itemInfo = listItem.get(i);
							if (String.valueOf(itemInfo.getAid()).equals(artID)) {
								if (!String.valueOf(itemInfo.getIsread()).equals("1")) {
									itemInfo.setIsread(1);
									needNotify = true;
								}
								break;
							}
						}
					}
					if (needNotify) {
						// 此处通知刷新
						listItemAdapter.notifyDataSetChanged();
					}
					MLog.d("cgashx", "刷新已读状态为：" + needNotify);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * 修改title和permission回调
	 */
	public Handler handlerEditorArt = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					//修改title
					long artID = msg.arg1;
					String title = (String) msg.obj;
					if (TextUtils.isEmpty(title))
						break;
					for (int i = 0; i < listItem.size(); i++) {
						MySingleDownLoadListContentInfo itemInfo = listItem.get(i);
						if (itemInfo.getAid() == artID) {
							itemInfo.SetTit(title);
							listItemAdapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				}
				case 2: {
					//修改permission
					long artID = msg.arg1;
					String permission = (String) msg.obj;
					if (TextUtils.isEmpty(permission))
						break;
					for (int i = 0; i < listItem.size(); i++) {
						MySingleDownLoadListContentInfo itemInfo = listItem.get(i);
						if (itemInfo.getAid() == artID) {
							itemInfo.setPermission(permission);
							listItemAdapter.notifyDataSetChanged();
							break;
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Works like the notification branch of onCreate, but reloads the article list with
	 * LookDownListData. It then switches to the tab given by "from", or to tab 0 when the extra is
	 * missing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		MLog.d("cgashxsingledownload", "onNewIntent");
		if(intent.getStringExtra("FromNotification")!=null){
			MLog.d("cgashxsingledownload", "FromNotification2");
			MyDownLoading myDownLoading = MyDownLoading.getCurrInstance();
			if(myDownLoading != null){
				myDownLoading.ClosePage();
			}
			LookDownListData();
		}

		fromPage = intent.getIntExtra("from", 0);
		switchContent(fromPage);

		super.onNewIntent(intent);
	}

	/**
	 * Re-marks rows from arrDeleteArtID after a cancelled select-all restores the earlier
	 * selection; rows not in it are unchecked.
	 */
	public void recoverChooseStatus() {
		try {
			for(int i = 0; i<listItem.size(); i++){
				MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(i);
				if (arrDeleteArtID.indexOf(String.valueOf(mySingleDownLoadListContentInfo.getAid())) > -1) {
					mySingleDownLoadListContentInfo.SetCheckFlag("1");
				} else {
					mySingleDownLoadListContentInfo.SetCheckFlag("0");
				}
			}
			listItemAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles three message types and ignores the rest. 936 removes one row for each "articleid"
	 * in its "data" array. 949 splits a comma-separated "articleid" (for example "12,34" gives two
	 * IDs) and sets "permission" on every matching row. 950 URL-decodes and then HTML-decodes the
	 * title and permission in "modfiyitems" and applies them to the first row with the matching
	 * ID. Any JSON or number error stops processing and keeps the changes already made.
	 */
	@Override
	public void  refreshByMessage(JSONObject msgData){
		super.refreshByMessage(msgData);
		try {
		int type = msgData.getInt("type");

		if (type == 936) {
			JSONArray dataJSONArray = msgData.getJSONArray("data");
			ArrayList<String> artids = new ArrayList<>();
			if (dataJSONArray != null && dataJSONArray.length() > 0) {
				for (int i = 0; i < dataJSONArray.length(); i++) {
					JSONObject jsonObject = dataJSONArray.getJSONObject(i);
					artids.add(jsonObject.getString("articleid"));
				}
			}

			if (artids.size() > 0) {
				for (int i = 0; i < artids.size(); i++) {
					for (int j = 0; j < listItem.size(); j++) {
						MySingleDownLoadListContentInfo contentInfo = listItem.get(j);
						if (contentInfo.getAid() == Long.parseLong(artids.get(i))) {
							listItem.remove(j);
							break;
						}
					}
				}
				listItemAdapter.notifyDataSetChanged();
				runnableRefreshUI.run();
			}
			return;
		}

		if (type == 949) {
			String articleids = msgData.getString("articleid");
			String[] artids = articleids.split(",");
			int permission = msgData.getInt("permission");
			if (artids != null && artids.length > 0) {
				for (int i = 0; i < artids.length; i++) {
					for (int j = 0; j < listItem.size(); j++) {
						MySingleDownLoadListContentInfo contentInfo = listItem.get(j);
						if (contentInfo.getAid() == Long.parseLong(artids[i])) {
							contentInfo.setPermission(String.valueOf(permission));
						}
					}
				}
				listItemAdapter.notifyDataSetChanged();
			}
			return;
		}
		if (type != 950) {
			return;
		}
			JSONObject modifyItems = msgData.getJSONObject("modfiyitems");
			long artid = msgData.getLong("articleid");
			if (modifyItems != null) {
				String title = StringUtil.htmlDecode(URLDecoder.decode(modifyItems.getString("title")));
				String permission = StringUtil.htmlDecode(URLDecoder.decode(modifyItems.getString("permission")));
				for (int i = 0; i < listItem.size(); i++) {
					MySingleDownLoadListContentInfo contentInfo = listItem.get(i);
					if (contentInfo.getAid() == artid) {
						contentInfo.SetTit(title);
						contentInfo.setPermission(permission);
						listItemAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Can be called from any thread; the list change is posted to the UI thread. An empty or null
	 * ID is ignored, and only the first matching row is removed.
	 */
	public void removeArticleFromUI(final String artID) {
		try {
			if (TextUtils.isEmpty(artID)) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					for (int j = 0; j < listItem.size(); j++) {
						MySingleDownLoadListContentInfo mySingleDownLoadListContentInfo = listItem.get(j);
						if (mySingleDownLoadListContentInfo.getAid() == Long.parseLong(artID)) {
							listItem.remove(j);
							break;
						}
					}
					listItemAdapter.notifyDataSetChanged();
					runnableRefreshUI.run();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed statistics code reported for this page.
	 */
	@Override
	public String getStatCode() {
		return "a1-p12";
	}
}

package com.obvetro.client.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayFolderModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
	/** 文件夹ID，-2 为我的随笔 */
	public String CategoryID;
	/** 选中的文件夹名称 */
	public String SelectCategoryName;
	RelativeLayout layout_rel_manage;
	/** 文档与随笔列表 */
	private ListView list;

	/**文档列表适配器*/
	public MyLibraryListAdapter listItemAdapter;
	/**随笔列表适配器*/
	private EssayListAdapter listItemAdapterEssay;
	/**我关注的人的分享列表适配器*/
	private MyFollowListAdapter listItemAdapterFollow;
	private List<EssayCacheModel> listItemMyEssay;
	private JSONObject jsonObject;

	/**当前显示项：1 文档，2 随笔*/
	public int currentAdapterType;
	private String essayCategoryName;
	private int essayCategoryID;
	public RelativeLayout layout_rel_bottbar;
	private RelativeLayout rlPermissionManager;
	private RelativeLayout rlBatchDeleteArticle;
	private RelativeLayout rlBatchMoveArticle;

	/** 界面中各数字类型枚举 用于更换传参 */
	public enum enumShowUINum {
		/** 随笔数量*/
		EssayNum,
		/** 共享文档数量 */
		LibraryNum,
		/** 文件夹数量 */
		FolderNum,
		/** 未读数量*/
		FollowUnReadNum,
		/** 电子书 */
		BookNum
	}

	/**
	 * 移动随笔
	 * @param categoryID
	 */
	private void moveEssay(final int categoryID) {
		try {
			if(!NetworkManager.isConnection()){
				ShowTiShi("当前网络异常，请稍后重试",3000);
				return;
			}
			// Moving into the folder already being shown is refused before any selection is read.
			if(categoryID == essayCategoryID) {
				ShowTiShi("随笔已在该文件夹下",3000);
				return;
			}
			final EssayCacheController cacheController = new EssayCacheController(userID);
			final StringBuilder ids = new StringBuilder();
			final StringBuilder offIds = new StringBuilder();
			EssayCacheModel cacheModel;
			final List<EssayCacheModel> selectedList = new ArrayList<>();
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).isSelected()) {
					selectedList.add(listItemMyEssay.get(i));
					cacheModel = cacheController.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
					// Selected essays with isSync 2 are moved on the server by id; all other
					// selected essays are only moved in the local cache, in the background task.
					if(cacheModel.getIsSync() == 2)
						ids.append(cacheModel.getEssayID() + ",");
					else
						offIds.append(cacheModel.getEssayID() + ",");
				}
			}
			if(offIds.length() > 0)
				offIds.delete(offIds.length() - 1, offIds.length());
			if(ids.length() > 0) {
				ids.delete(ids.length() - 1, ids.length());
				// Connectivity is checked again before the request, because the first check
				// happens before the selection scan.
				if(NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								String result = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=move&essayid=" + ids + "&tocategoryid=" + categoryID, true);
								// An empty result or "-2000" is dropped without any message or
								// change to the selection.
								if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
									final JSONObject jsonObject = new JSONObject(result);
									final int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (status == 1) {
													for (int i = 0; i < listItemMyEssay.size(); i++) {
														listItemMyEssay.get(i).setSelected(false);
													}
													rlBatchDeleteArticle.setEnabled(false);
													rlBatchMoveArticle.setEnabled(false);
													rlPermissionManager.setEnabled(false);
													setBatchMoveArtChooseState(false);
													setBatchDeleteArtChooseState(false);
													setBatchPermissionChooseState(false);
													listItemAdapterEssay.notifyDataSetChanged();
													ShowTiShi("操作完成", 3000);
													MyApplication.executeInThreadPool(new Runnable() {
														@Override
														public void run() {
															try {
																String strSuccessessayid = jsonObject.getString("successessayid");
																final List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
																EssayFolderController folderController = new EssayFolderController(userID);
																String[] ssid = null;
																if(!TextUtils.isEmpty(strSuccessessayid)) {
																	ssid = strSuccessessayid.split(",");
																}
																for(int i = 0;i < selectedList.size() ;i++){
																	if(ssid != null) {
																		for(int j = 0;j < ssid.length;j++) {
																			// Only ids the server lists in successessayid are
																			// applied locally, and only if the essay is not
																			// already in the target folder. Ids the server
																			// rejected keep their old folder in the cache.
																			if(ssid[j].equals(selectedList.get(i).getEssayID() + "") && selectedList.get(i).getCategoryID() != categoryID) {
																				listNeedEditDB.add(selectedList.get(i));
																			}
																		}
																	}
																	// Unsynced essays never reach the server, so they
																	// are always applied locally when their folder
																	// differs.
																	if(selectedList.get(i).getIsSync() != 2 && selectedList.get(i).getCategoryID() != categoryID) {
																		listNeedEditDB.add(selectedList.get(i));
																	}
																}
																if(listNeedEditDB.size() > 0){
																	EssayFolderModel folderModel = folderController.getData(categoryID);
																	//更新文件夹的数量
																	folderController.updateCategoryEssayNumByID(categoryID, listNeedEditDB.size());
																	// This counts moved essays per source folder. It
																	// must run before setCategoryID below overwrites the
																	// source folder; otherwise every count would land on
																	// the target folder.
																	Map<Integer, Integer> mapEssayCategoryID = new HashMap<>();
																	for(int i = 0; i <listNeedEditDB.size();i++) {
																		if (mapEssayCategoryID.containsKey(listNeedEditDB.get(i).getCategoryID())) {
																			mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), mapEssayCategoryID.get(listNeedEditDB.get(i).getCategoryID()) + 1);
																		} else {
																			mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), 1);
																		}
																		listNeedEditDB.get(i).setCategoryID(categoryID);
																		// Moving into a folder whose isVisible is 0 rewrites
																		// the essay's permission to "1", unless it is
																		// already 1 or 3.
																		if(folderModel.getIsVisible() == 0 && listNeedEditDB.get(i).getEssayPermission() != 3 && listNeedEditDB.get(i).getEssayPermission() != 1){
																			cacheController.updateEssayPermission(listNeedEditDB.get(i).getEssayID() + "","1");
																		}
																		cacheController.update(listNeedEditDB.get(i).getEssayID() ,new KeyValueModel[]{new KeyValueModel("categoryID",Integer.valueOf(categoryID))});
																	}
																	//更新随笔文件夹数量
																	Iterator<Integer> it = mapEssayCategoryID.keySet().iterator();
																	while (it.hasNext()) {
																		Integer key = it.next();
																		// The source folder count is clamped at 0, so a
																		// stale cached count never goes negative. For
																		// example, a cached 1 minus 3 moved essays gives 0,
																		// not -2.
																		int number = folderController.getData(key).getEssayNum() - mapEssayCategoryID.get(key);
																		if(number < 0)
																			number = 0 ;
																		folderController.updateCategoryEssayNumByID(key, number);
																	}
																	// In folder 0 the moved essays stay in the list. In
																	// any other folder they are removed, and an emptied
																	// list is closed.
																	if(essayCategoryID != 0) {
																		runOnUiThread(new Runnable() {
																			@Override
																			public void run() {
																				List<EssayCacheModel> listDel = new ArrayList<EssayCacheModel>();
																				for (int i = 0; i < listItemMyEssay.size(); i++) {
																					for (int j = 0; j < listNeedEditDB.size(); j++) {
																						if (listItemMyEssay.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID())
																							listDel.add(listItemMyEssay.get(i));
																					}
																				}
																				if (listDel.size() > 0) {
																					listItemMyEssay.removeAll(listDel);
																					listItemAdapterEssay.notifyDataSetChanged();
																				}
																				setFolderheaderViewNum(essayCategoryName,"",enumShowUINum.EssayNum,essayCategoryID + "");
																				if(listItemMyEssay.size() == 0)
																					cancelList();
																			}
																		});
																	}
																}
															}catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}else if(status == 10001){
													// The server message is URL-encoded and must be
													// decoded before it is shown.
													String errorMessage = URLDecoder.decode(jsonObject.getString("message"));
													ShowTiShi(errorMessage, 3000);
												}else if(status == -100) {
													ShowTiShi("当前网络异常，请稍后重试", 3000);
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
					});
				}else{
					ShowTiShi("当前网络异常，请稍后重试",3000);
				}
			}else{
				// No synced essays are selected, so no request is made. The selection is cleared
				// and "操作完成" is shown at once, before the cache update runs.
				for(int i =0 ;i < listItemMyEssay.size();i ++){
					listItemMyEssay.get(i).setSelected(false);
				}
				rlBatchDeleteArticle.setEnabled(false);
				rlBatchMoveArticle.setEnabled(false);
				rlPermissionManager.setEnabled(false);
				setBatchMoveArtChooseState(false);
				setBatchDeleteArtChooseState(false);
				setBatchPermissionChooseState(false);

				listItemAdapterEssay.notifyDataSetChanged();
				ShowTiShi("操作完成", 3000);
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							final List<EssayCacheModel> listNeedEditDB = new ArrayList<>();
							EssayFolderController folderController = new EssayFolderController(userID);
							for(int i = 0;i < selectedList.size() ;i++){
								if(selectedList.get(i).getIsSync() != 2 && selectedList.get(i).getCategoryID() != categoryID) {
									listNeedEditDB.add(selectedList.get(i));
								}
							}
							if(listNeedEditDB.size() > 0){
								EssayFolderModel folderModel = folderController.getData(categoryID);
								//更新文件夹的数量
								folderController.updateCategoryEssayNumByID(categoryID, listNeedEditDB.size());
								Map<Integer, Integer> mapEssayCategoryID = new HashMap<>();
								for(int i = 0; i <listNeedEditDB.size();i++) {
									if (mapEssayCategoryID.containsKey(listNeedEditDB.get(i).getCategoryID())) {
										mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), mapEssayCategoryID.get(listNeedEditDB.get(i).getCategoryID()) + 1);
									} else {
										mapEssayCategoryID.put(listNeedEditDB.get(i).getCategoryID(), 1);
									}
									listNeedEditDB.get(i).setCategoryID(categoryID);
									if(folderModel.getIsVisible() == 0 && listNeedEditDB.get(i).getEssayPermission() != 3 && listNeedEditDB.get(i).getEssayPermission() != 1){
										cacheController.updateEssayPermission(listNeedEditDB.get(i).getEssayID() + "","1");
									}
									cacheController.update(listNeedEditDB.get(i).getEssayID() ,new KeyValueModel[]{new KeyValueModel("categoryID",Integer.valueOf(categoryID))});
								}
								//更新随笔文件夹数量
								Iterator<Integer> it = mapEssayCategoryID.keySet().iterator();
								while (it.hasNext()) {
									Integer key = it.next();
									int number = folderController.getData(key).getEssayNum() - mapEssayCategoryID.get(key);
									if(number < 0)
										number = 0 ;
									folderController.updateCategoryEssayNumByID(key, number);
								}
								if(essayCategoryID != 0) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											List<EssayCacheModel> listDel = new ArrayList<EssayCacheModel>();
											for (int i = 0; i < listItemMyEssay.size(); i++) {
												for (int j = 0; j < listNeedEditDB.size(); j++) {
													if (listItemMyEssay.get(i).getEssayID() == listNeedEditDB.get(j).getEssayID())
														listDel.add(listItemMyEssay.get(i));
												}
											}
											if (listDel.size() > 0) {
												listItemMyEssay.removeAll(listDel);
												listItemAdapterEssay.notifyDataSetChanged();
											}
											setFolderheaderViewNum(essayCategoryName,"",enumShowUINum.EssayNum,essayCategoryID + "");
											if(listItemMyEssay.size() == 0)
												cancelList();
											}
									});
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换随笔文件夹
	 * @param categoryID
	 */
	private void changeEssayCategory(int categoryID,String category) {
		try {
			essayCategoryID = categoryID;
			essayCategoryName = category;
			// The chosen folder is saved, so it can be restored as the last essay folder next
			// time.
			sh.WriteItem("lastEssayCategoryID", essayCategoryID + "");
			setFolderheaderViewNum(essayCategoryName, "", enumShowUINum.EssayNum, null);
			// The list is emptied right away, so old essays are not shown while the new folder
			// loads.
			listItemMyEssay.clear();
			listItemAdapterEssay.notifyDataSetChanged();
			if(layout_rel_bottbar != null)
				layout_rel_bottbar.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					// For userID "0" the requested folder is ignored and replaced by folder 0
					// named "全部". These fields are written on the pool thread, after the header
					// has already been set from the requested values.
					if (userID.equals("0")) {
						essayCategoryID = 0;
						essayCategoryName = "全部";
						getTouristEssay();
					} else {
						initEssayListData();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This switches to the essay tab if needed, then opens or reloads an essay folder.
	 */
	public void onNewEssay(int categoryID,String category) {
		if (currentAdapterType != 2) {
			currentAdapterType = 2;
			layout_rel_manage.setVisibility(View.VISIBLE);
			// "-2" in CategoryID marks the essay tab, as the field doc says.
			CategoryID = "-2";
			list.setAdapter(listItemAdapterEssay);
			changeTabUI(2);
		}

		// A different folder is opened only when the current one is not 0. While folder 0 is
		// current, it stays current and is just reloaded.
		if(categoryID != essayCategoryID && essayCategoryID != 0){
			changeEssayCategory(categoryID,category);
		} else{
			changeEssayCategory(essayCategoryID,essayCategoryName);
		}
	}

	/**
	 * This switches to the document tab if needed. ChangeListData runs in both branches, so
	 * tapping the same folder refreshes it.
	 */
	public void onNewArticle(String categoryID,String category) {
		if (currentAdapterType != 1) {
			currentAdapterType = 1;
			list.setAdapter(listItemAdapter);
			changeTabUI(1);
		}
		// 没有点击过选中文件则需要选中该文件夹下的内容
		if (!CategoryID.equals(categoryID)
				&& !TextUtils.isEmpty(CategoryID)) {
			CategoryID = categoryID;
			SelectCategoryName = category;

			setFolderheaderViewNum(SelectCategoryName,"", enumShowUINum.FolderNum,categoryID);

			SettingHelper.getInstance().WriteItem(
					"lastCategoryID_" + userID, CategoryID);
			ChangeListData();
		}else{
			// 重复点击相同文件夹会刷新数据
			ChangeListData();
		}
	}

	public void praise(final Object object) {
		if(object == null)
			return;
		try {
			if(NetworkManager.isConnection()){
				// The object must be an EssayInfo or a ReEssayInfo. Any other type throws
				// ClassCastException, which the outer catch swallows with no message.
				final String essayID = object instanceof EssayInfo ? ((EssayInfo) object).getEssayid() : ((ReEssayInfo)object).getEssayid();
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String str = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=thumbsup&essayid=" + essayID, true);
							if (!TextUtils.isEmpty(str) && !str.equals("-2000")) {
								final int status = new JSONObject(str).getInt("status");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try{
											// On success the count goes up by one only locally,
											// and the follow list adapter is refreshed to show it.
											if(status == 1) {
												if(object instanceof EssayInfo){
													((EssayInfo)object).setPraised(true);
													((EssayInfo)object).setThumbupnum( ((EssayInfo)object).getThumbupnum() + 1 );
												}else{
													((ReEssayInfo)object).setPraised(true);
													((ReEssayInfo)object).setThumbupnum( ((ReEssayInfo)object).getThumbupnum() + 1 );
												}
												listItemAdapterFollow.notifyDataSetChanged();
											}else if (status == -1) {
												ShowTiShi("你已经点过赞了", 3000);
												if(object instanceof EssayInfo)
													((EssayInfo)object).setPraised(true);
												else
													((ReEssayInfo)object).setPraised(true);
												listItemAdapterFollow.notifyDataSetChanged();
											} else if (status == -2) {
												ShowTiShi("不能点赞自己的随笔", 3000);
											} else if (status == -100) {
												ShowTiShi("当前网络异常，请稍后重试", 3000);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										ShowTiShi("当前网络异常，请稍后重试",3000);
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									ShowTiShi("当前网络异常，请稍后重试",3000);
								}
							});
						}
					}
				});

			}else{
				ShowTiShi("当前网络异常，请稍后重试",3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.obvetro.client.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {

	private ListView list;
	private String essayCategoryName;
	private int essayCategoryID = 0;
    private RelativeLayout rlBatchMoveArticle, rlBatchDeleteArticle, rlPermissionManager;
	private List<EssayCacheModel> listItemMyEssay;
	private EssayListAdapter listItemAdapterEssay;

	private Handler noticeHandler;
	private int noticeIndex = 0;
	private JSONObject jsonObject;
	private JSONArray noticeArray;

	private Handler sysNoticeHandler;
	private int sysNoticeIndex = 0;
	private JSONArray sysNoticeArray;

	//取提醒消息
	private void getalertmessageinfo() {

		if (NetworkManager.isConnection() == false) {
			return;
		}

		// Nothing is requested without a user ID or when it is "0".
		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				try {
					// Reset before the new array arrives, so the notice handler starts again from
					// the first entry.
					noticeIndex = 0;

					String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=getalertmessageinfo", true);

					// A response of "-2000" is not parsed, and the handler gets no message.
					if (!data.equals("-2000")) {
						JSONObject jsonObject =  new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							noticeArray = jsonObject.getJSONArray("alertmessagelist");
							if (noticeArray.length() > 0) {
								// The handler only receives message 1 when status is 1 and the
								// list has at least one entry.
								noticeHandler.sendEmptyMessage(1);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	//设置提醒消息状态
	private void setalertmessagestatus(final String msgid) {

		if (NetworkManager.isConnection() == false) {
			return;
		}

		if (TextUtils.isEmpty(userID) || userID.equals("0")) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {
				try {

					String data = RequestServerUtil.GetDataString("/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=setalertmessagestatus&id=" + msgid, true);

					if (!data.equals("-2000")) {

						JSONObject jsonObject = new JSONObject(data);
						int status = jsonObject.getInt("status");

						// The server status is passed on as the message code, and -100 is sent on
						// any exception, so the handler must accept both.
						noticeHandler.sendEmptyMessage(status);

					}
				} catch (Exception e) {
					e.printStackTrace();
					noticeHandler.sendEmptyMessage(-100);
				}
			}
		});


	}

	//取系统通知
	private void getSysNotice() {

		// Unlike alert messages, system notices are fetched without checking the user ID.
		if (NetworkManager.isConnection() == false) {
			return;
		}

		MyApplication.executeInThreadPool(new Runnable() {

			@Override
			public void run() {

				try {
					sysNoticeIndex = 0;

					String data = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysnotice", true);

					if (!data.equals("-2000")) {
						JSONObject jsonObject =  new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							sysNoticeArray = jsonObject.getJSONArray("data");
							if (sysNoticeArray.length() > 0) {
								sysNoticeHandler.sendEmptyMessage(1);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Chooses which header count setFolderheaderViewNum updates. This class only passes EssayNum.
	 */
	public enum enumShowUINum {
		EssayNum, LibraryNum, FolderNum, FollowUnReadNum, BookNum
	}

	//批量删除文章
	private void batchDeleteEssay() {

		try {

			final EssayCacheController controller = new EssayCacheController(userID);
			final StringBuilder ids = new StringBuilder();
			final StringBuilder builder1 = new StringBuilder();
			final List<EssayCacheModel> selectedList = new ArrayList<EssayCacheModel>();
			for (int i = 0; i < listItemMyEssay.size(); i++) {

				if (listItemMyEssay.get(i).isSelected()) {
					selectedList.add(listItemMyEssay.get(i));
					EssayCacheModel essayCacheModel = controller.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
					// The split uses the ID of the cached model. Positive IDs go into the server
					// delete request; zero or negative IDs never reach the server.
					if (essayCacheModel.getEssayID() > 0) {
						ids.append(essayCacheModel.getEssayID() + ",");
					} else {
						builder1.append(essayCacheModel.getEssayID() + ",");
					}
				}

			}

			if (builder1.length() > 0) {
				builder1.delete(builder1.length() - 1, builder1.length());
			}

			if (ids.length() > 0) {

				// Drops the trailing comma, so "12,15," becomes "12,15" before it is sent as
				// essayid.
				ids.delete(ids.length() - 1, ids.length());

				//发请求删除，成功后再从数据库中删除
				if (NetworkManager.isConnection()) {

					MyApplication.executeInThreadPool(new Runnable() {

						@Override
						public void run() {

							try {
								String data = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam
										+ "&op=deleteessay&essayid=" + String.valueOf(ids), true);
								// An empty or "-2000" response ends here without any message, and
								// the selection stays as it was.
								if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
									final JSONObject jsonObject = new JSONObject(data);
									final int status = jsonObject.getInt("status");
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											try {
												switch (status) {
												case 1:

													// On status 1 the selection and batch buttons are
													// reset at once. The database deletion and list
													// pruning follow later on a worker thread.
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
													ShowTiShi("操作完成", 3 * 1000);

													MyApplication.executeInThreadPool(new Runnable() {

														@Override
														public void run() {

															try {

																String[] successessayids = null;
																String successessayid = jsonObject.getString("successessayid");
																final List<EssayCacheModel> listNeedDeleteDB = new ArrayList<EssayCacheModel>();

																if (!TextUtils.isEmpty(successessayid)) {

																	successessayids = successessayid.split(",");

																}

																// Only essays whose IDs come back in
																// "successessayid" are removed from the database,
																// plus every negative-ID essay. For example, if 12,
																// 15 and -3 are selected and the response is "12",
																// then 12 and -3 are deleted while 15 stays in the
																// list and the database.
																for (int i = 0; i < selectedList.size(); i++) {

																	if (successessayids != null) {

																		for (int j = 0; j < successessayids.length; j++) {
																			if (successessayids[j].equals("" + selectedList.get(i).getEssayID())) {
																				listNeedDeleteDB.add(selectedList.get(i));
																			}
																		}

																	}

																	if (selectedList.get(i).getEssayID() < 0) {
																		listNeedDeleteDB.add(selectedList.get(i));
																	}

																}

																if (listNeedDeleteDB.size() > 0) {
																	for (int i = 0; i < listNeedDeleteDB.size(); i++) {
																		controller.deleteEssayComplete("" + listNeedDeleteDB.get(i).getEssayID());
																	}

																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {

																			// Matches are collected first and removed
																			// afterwards, so listItemMyEssay is not changed
																			// while it is being iterated. Matching is by essay
																			// ID.
																			List<EssayCacheModel> list = new ArrayList<EssayCacheModel>();
																			for (int i = 0; i < listItemMyEssay.size(); i++) {

																				for (int j = 0; j < listNeedDeleteDB.size(); j++) {
																					if (listItemMyEssay.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
																						list.add(listItemMyEssay.get(i));
																					}
																				}

																			}
																			if (list.size() > 0) {
																				listItemMyEssay.removeAll(list);
																				listItemAdapterEssay.notifyDataSetChanged();
																			}

																			// The essay count in the folder header is refreshed
																			// even when no visible row matched.
																			setFolderheaderViewNum(essayCategoryName, "", MyLibrary.enumShowUINum.EssayNum, essayCategoryID + "");

																			// When the last essay is gone, cancelList is called.
																			if (listItemMyEssay.size() == 0) {
																				cancelList();
																			}

																		}
																	});

																}

															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

													break;

												// -100 is treated as a network failure.
												case -100:
													ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
													break;

												case 10001:

													// For 10001 the server's URL-encoded message is
													// decoded and shown.
													String message = URLDecoder.decode(jsonObject.getString("message"));
													ShowTiShi(message, 3 * 1000);

													break;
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

				} else {
					//网络连接不可用
					ShowTiShi("当前网络异常，请稍后重试", 3 * 1000);
				}

			} else {

				// No positive ID was selected, so the selection is cleared at once and only
				// negative-ID essays are deleted locally.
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
				ShowTiShi("操作完成", 3 * 1000);

				MyApplication.executeInThreadPool(new Runnable() {

					@Override
					public void run() {


						try {

							final List<EssayCacheModel> listNeedDeleteDB = new ArrayList<EssayCacheModel>();

							for (int i = 0; i < selectedList.size(); i++) {

								if (selectedList.get(i).getEssayID() < 0) {
									listNeedDeleteDB.add(selectedList.get(i));
								}

							}

							if (listNeedDeleteDB.size() > 0) {
								for (int i = 0; i < listNeedDeleteDB.size(); i++) {
									controller.deleteEssayComplete("" + listNeedDeleteDB.get(i).getEssayID());
								}

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										List<EssayCacheModel> list = new ArrayList<EssayCacheModel>();
										for (int i = 0; i < listItemMyEssay.size(); i++) {

											for (int j = 0; j < listNeedDeleteDB.size(); j++) {
												if (listItemMyEssay.get(i).getEssayID() == listNeedDeleteDB.get(j).getEssayID()) {
													list.add(listItemMyEssay.get(i));
												}
											}

										}
										if (list.size() > 0) {
											listItemMyEssay.removeAll(list);
											listItemAdapterEssay.notifyDataSetChanged();
										}

										setFolderheaderViewNum(essayCategoryName, "", MyLibrary.enumShowUINum.EssayNum, essayCategoryID + "");

										if (listItemMyEssay.size() == 0) {
											cancelList();
										}

									}
								});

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

}

package com.obvetro.client.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMyEBookController;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.EBookRecentReadController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.WeiXinCheckClipboard;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的资料库
 */
public class MyLibrary extends ActivityBase{

	private List<MyEBookModel> listItemEBook;

	private String downloadURL;

	private boolean isloadingData;

	public String CategoryID;

	private int essayCategoryID;
	
	private MyBookListAdapter myBookListAdapter;
	
	private int inflag;

	private ImageView ivRedBag;

	private boolean isRefreshingData;

	private RelativeLayout relSaveArt;
	private TextView tvSaveArtUrl;
	private RelativeLayout relSaveEssay;
	private TextView tvSaveEssayCnt;

	private void checkClipboard() {
		try {
			WeiXinCheckClipboard wxClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();

			if (null != wxClipboard) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				CharSequence charSequence;

				//优先取粘贴缓存中的第一项，没有时取剪贴板的值
				ClipData clipData = cmb.getPrimaryClip();

				// Uses the first clip item when one exists and falls back to getText otherwise.
				// Empty text leaves both prompts as they were.
				if (clipData != null && clipData.getItemCount() > 0) {
					charSequence = clipData.getItemAt(0).getText();
				} else {
					charSequence = cmb.getText();
				}

				if (null != charSequence && charSequence.length() > 0) {
					int isWeixinArticle = wxClipboard.checkClipboardToolBar(charSequence.toString(), false);

					//根据检测结果显示保存文章或保存点滴的提示，为0时一律隐藏
					if (1 == isWeixinArticle) {
						this.tvSaveArtUrl.setText(charSequence);
						this.relSaveArt.setVisibility(View.VISIBLE);
						this.relSaveEssay.setVisibility(View.GONE);
					} else if (2 == isWeixinArticle) {
						this.tvSaveEssayCnt.setText(charSequence);
						this.relSaveEssay.setVisibility(View.VISIBLE);
						this.relSaveArt.setVisibility(View.GONE);
					} else if (0 == isWeixinArticle) {
						this.relSaveEssay.setVisibility(View.GONE);
						this.relSaveArt.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	ProgressBar myprogressbar;
	
	public Handler handlerload;
	
	private String DownLoadDateMax;

	public class GetDataTaskMyFollow extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			try { 
				getNewData(false, false);
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			// The list view may not exist yet when this task finishes, so it is checked before
			// completing the refresh.
			if (mPullRefreshListView != null) {
				mPullRefreshListView.onRefreshComplete();
			}
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}

	public class GetDataTask extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {
			Message msg = new Message();
			try {
				// Only one load runs at a time. The flag is set before the request, so a second
				// task started meanwhile skips straight to the sleep and sends a message whose
				// what is still 0.
				if (!isRefreshingData&&!isloadingData) {
					isloadingData = true;
					// A null CategoryID takes the network path; only "-100" reads from the local
					// cache instead.
					if (CategoryID == null ? true : !CategoryID.equals("-100")) {
						if (NetworkManager.isConnection()) {
							String result = RequestServerUtil.GetDataString(downloadURL, true);
							if (currentPage.equals("folderlist")) {
								siteFolderParseJson(result,true);
							} else {
								siteParseJson(result,true);
							}
							// Any inflag of 0 or more stamps the refresh time. The message code
							// maps inflag 1 to 1, inflag 0 to 2, and any other inflag or no
							// connection to 3.
							if (inflag >= 0){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());
							}
							if (inflag == 1){
								msg.what = 1;
							}else if (inflag == 0){
								msg.what = 2;
							}else{
								msg.what = 3;
							}
						} else {
							msg.what = 3;
						}
					}
					else{					
						if(null != cache){
							boolean isok = GetCacheData(DownLoadDateMax,dnPage,true);
							if (isok){
								msg.what = 1;
							}else{
								msg.what = 4;
							}
						}
						else{
							msg.what = 4;
						}
					}
				}
				// The task is held at least 500 ms before the message is sent and
				// onRefreshComplete runs.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// The message is sent from finally, so the handler always gets exactly one
				// message, including when the load was skipped or an unchecked exception escapes.
				handlerload.sendMessage(msg);
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	public Handler handlerMyEssay;
	
	public class GetDataTaskEssay extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myprogressbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String[] doInBackground(Void... params) {

			Message msg = new Message();
			try {
				// Essays load only for CategoryID "-2". For any other category the handler still
				// gets a message with what 0.
				if (CategoryID.equals("-2")) {
					if (NetworkManager.isConnection()) {
						// dn asks for 20 essays, the same count read back from the local cache
						// below.
						String strURL = "/Ajax/essay.ashx?"+ CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + "20"
								+ "&categoryid=" + essayCategoryID;
						if (!strURL.equals("")) {
							String result = RequestServerUtil.GetDataString(strURL, true);
							int resultInt = siteEssayParseJson(result,true,true);
							if (resultInt == 1){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());

								//更新数据库表的内容
								{
									EssayCacheController essayCacheController = new EssayCacheController(userID);
									listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0L, essayCategoryID, false);
									for(int i=0;i<listItemMyEssayTemp.size();i++)
									{
										EssayCacheModel cacheModel = listItemMyEssayTemp.get(i);
										// Cached entries are marked with sync state 2, and their
										// content and saver name are URL-decoded in place.
										cacheModel.setIsSync(2);
										cacheModel.setContent(URLDecoder.decode(cacheModel.getContent()));
										if (!TextUtils.isEmpty(cacheModel.getSaverFromUserName()))
											cacheModel.setSaverFromUserName(URLDecoder.decode(cacheModel.getSaverFromUserName()));
									}
									strEssayIDsForUpdateNum = "";
									// Builds a comma list of essay IDs, for example IDs 5 and 7
									// give "5,7". An empty list leaves the string empty.
									for(int i=0;i<listItemMyEssayTemp.size();i++)
									{
										strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID()+",";
									}
									if (strEssayIDsForUpdateNum.endsWith(","))
									{
										strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0,strEssayIDsForUpdateNum.length()-1);
									}
									
									msg.what = 4;
								}
							}
							else
							{
								MLog.d("zero", "接口中无新数据");
								msg.what = 4;
							}
						}else{
							msg.what = 4;
						}
					} else {
						msg.what = 3;
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				handlerMyEssay.sendMessage(msg); 
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			myprogressbar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}
	}
	
	public enum enumShowUINum {
		
		EssayNum,
		LibraryNum,
		FolderNum,
		FollowUnReadNum,
		BookNum,

	}
	/**
	 * Always returns 1.
	 */
	public static int getAlertUpdate(){
		return 1;
	}


	public String currentPage;

	private JSONArray jsonArray;
	public int currentAdapterType;

	private List<EssayCacheModel> listItemMyEssayTemp;
	private String strEssayIDsForUpdateNum;
	private PullToRefreshListView mPullRefreshListView;


	/**
	 * Prices are fetched only for books not yet purchased (isPurchased 0). Product IDs are joined
	 * as "12,34", and nothing is requested when no such book exists.
	 */
	private void updatePrice(final List<MyEBookModel> listItemEBookTemp) {
		if (NetworkManager.isConnection()) {
			StringBuffer stringBuffer = new StringBuffer();
			// Keyed by product ID, so a repeated ID keeps only its last model.
			final HashMap<Long, MyEBookModel> hashMap = new HashMap<>();
			for (int i = 0; i < listItemEBookTemp.size(); i++) {
				if (listItemEBookTemp.get(i).getIsPurchased() == 0) {
					hashMap.put(listItemEBookTemp.get(i).getProductID(), listItemEBookTemp.get(i));
					stringBuffer.append(String.valueOf(listItemEBookTemp.get(i).getProductID())).append(",");
				}
			}
			if (stringBuffer.toString().endsWith(",")) {
				stringBuffer.deleteCharAt(stringBuffer.length()-1);
			}

			if (stringBuffer.length() == 0) return;
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx?" + CommClass.urlparam + "&op=getebookprice&productid=" + String.valueOf(stringBuffer) , false);
						// An empty result or "-2000" is treated as a failed request and changes
						// nothing.
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {

							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 1) {

								CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
								JSONArray resultArray = json.getJSONArray("items");
								if (resultArray.length() > 0) {
									for (int j = 0; j < resultArray.length(); j++) {
										long bookProID = resultArray.getJSONObject(j).getLong("productid");
										MyEBookModel myEBook = hashMap.get(bookProID);
										// Items in the reply that were not asked for are skipped.
										if (myEBook == null) continue;
										myEBook.setPcPrice(resultArray.getJSONObject(j).getDouble("pcprice"));
										myEBook.setIsLimitPrice(resultArray.getJSONObject(j).getInt("islimitprice"));
										myEBook.setLimitPcPrice(resultArray.getJSONObject(j).getDouble("limitpcprice"));
										cacheMyEBookController.update(bookProID, new KeyValueModel("price", myEBook.getPcPrice()),
												new KeyValueModel("isLimitPrice", myEBook.getIsLimitPrice()),
												new KeyValueModel("limitPrice", myEBook.getLimitPcPrice()));
									}
									// The cache is written on the worker thread. The shown list
									// and adapter are changed only on the UI thread, matched by
									// product ID, so entries that are other objects than those in
									// listItemEBookTemp still get the new prices.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											for (int i = 0; i < listItemEBook.size(); i++) {
												MyEBookModel eBook = hashMap.get(listItemEBook.get(i).getProductID());
												if (eBook == null) continue;
												listItemEBook.get(i).setPcPrice(eBook.getPcPrice());
												listItemEBook.get(i).setIsLimitPrice(eBook.getIsLimitPrice());
												listItemEBook.get(i).setLimitPcPrice(eBook.getLimitPcPrice());
											}

											myBookListAdapter.notifyDataSetChanged();

										}
									});

								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				});
		}
	}

	/**
	 * Read time is fetched only for purchased books (isPurchased not 0). It returns early when
	 * there are none.
	 */
	private void updateReadTime(final List<MyEBookModel> listItemEBookTemp) {
		if (NetworkManager.isConnection()) {
			StringBuffer stringBuffer = new StringBuffer();
			final HashMap<Long, MyEBookModel> hashMap = new HashMap<>();
			for (int i = 0; i < listItemEBookTemp.size(); i++) {
				if (listItemEBookTemp.get(i).getIsPurchased() != 0) {
					hashMap.put(listItemEBookTemp.get(i).getProductID(), listItemEBookTemp.get(i));
					stringBuffer.append(String.valueOf(listItemEBookTemp.get(i).getProductID())).append(",");
				}
			}
			if (stringBuffer.toString().endsWith(",")) {
				stringBuffer.deleteCharAt(stringBuffer.length()-1);
			}
			if (stringBuffer.length() == 0) return;
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						final String result = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host)+ "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getebookreadtime&productid=" + String.valueOf(stringBuffer), true);
						if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
							JSONObject json = new JSONObject(result);
							if (json.getInt("status") == 1) {
								CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
								EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
								JSONArray resultArray = json.getJSONArray("items");
								if (resultArray.length() > 0) {
									for (int j = 0; j < resultArray.length(); j++) {
										long bookProID = resultArray.getJSONObject(j).getLong("productid");
										MyEBookModel myEBook = hashMap.get(bookProID);
										if (myEBook == null) continue;
										long webReadTime = resultArray.getJSONObject(j).getLong("readtime");
										// The cache keeps only the server read time. The local
										// time is added just for display, for example 3600 from
										// the server plus 120 local shows 3720. This keeps local
										// time from being counted twice when updateReadTime(long)
										// adds it again.
										cacheMyEBookController.update(bookProID, new KeyValueModel("readTime", webReadTime));
										long localReadTime = eBookReadTimeController.countTime(bookProID);
										myEBook.setReadTime(webReadTime + localReadTime);
									}
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											for (int i = 0; i < listItemEBook.size(); i++) {
												MyEBookModel eBook = hashMap.get(listItemEBook.get(i).getProductID());
												if (eBook == null) continue;
												listItemEBook.get(i).setReadTime(eBook.getReadTime());
											}
											myBookListAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}
	}

	/**
	 * Posts to the UI thread, so it can be called from a download thread. Only the first entry
	 * with the matching product ID is updated.
	 */
	public void updateBookDownloadStatus(final DownloadEpubModel downloadEpubModel) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; i < listItemEBook.size(); i++){
						if (listItemEBook.get(i).getProductID() == downloadEpubModel.getProductID()) {
							listItemEBook.get(i).setDownloadStatus(downloadEpubModel.getDownloadStatus());
							listItemEBook.get(i).setDownloadProgress(downloadEpubModel.getDownloadProgress());
							myBookListAdapter.notifyDataSetChanged();
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Touches the adapter directly, so it must be called on the main thread. It rebuilds the shown
	 * read time as the local count plus the cached server time.
	 */
	public void updateReadTime(long productID) {
		try {
			MyEBookModel myEBook = null;
			for (int i = 0; i < listItemEBook.size(); i++){
				if (productID == listItemEBook.get(i).getProductID()) {
					myEBook = listItemEBook.get(i);
					break;
				}
			}
			if (myEBook == null) return;
			EBookReadTimeController eBookReadTimeController = new EBookReadTimeController(userID);
			DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
			CacheMyEBookController cacheMyEBookController = new CacheMyEBookController(userID);
			EBookRecentReadController eBookRecentReadController = new EBookRecentReadController(userID);
			EBookRecentReadModel eBookRecentReadModel = eBookRecentReadController.getData(productID);
			if (eBookRecentReadModel != null) myEBook.setReadProgress(eBookRecentReadModel.getReadProgress());
			long currentReadTime = eBookReadTimeController.countTime(productID);
			MyEBookModel myEBookModel = cacheMyEBookController.getData(productID);
			if (myEBookModel != null) {
				currentReadTime += myEBookModel.getReadTime();
			}
			myEBook.setReadTime(currentReadTime);
			DownloadEpubModel downloadEpubModel = downloadEpubController.getDataByType(productID, 2);
			if (downloadEpubModel == null) {
				// With no type-2 download record for the book, the status is set to -2.
				myEBook.setDownloadStatus(-2);
			} else {
				myEBook.setDownloadStatus(downloadEpubModel.getDownloadStatus());
				myEBook.setDownloadProgress(downloadEpubModel.getDownloadProgress());
			}
			myBookListAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has effect only while currentAdapterType is 4. Books in status 5, 0 or 1 are moved to status
	 * 3.
	 */
	public void updateDownloadStatusToInterrupt() {
		try {
			if (currentAdapterType == 4) {
				for (int i = 0; i < listItemEBook.size(); i++){
					if (listItemEBook.get(i).getDownloadStatus() == 5 || listItemEBook.get(i).getDownloadStatus() == 0 || listItemEBook.get(i).getDownloadStatus() == 1) {
						listItemEBook.get(i).setDownloadStatus(3);
					}
				}
				myBookListAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateArtNumOfFolderTree() {

	}

	public void deleteArtFromReadHistory(String artIDs) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	// 被订阅的方法
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkShowRedBagIcon(final Activity20190501Activity.Model model) {
		// EventBus delivers this on the main thread, so the views can be changed directly. A null
		// model is ignored.
		if (null == model) {
			return;
		}

		try {
			if (model.isShowRedBagIcon()) {
				ivRedBag.setVisibility(View.VISIBLE);

				ivRedBag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Activity20190501Activity.showFrame(MyLibrary.this.getActivity(), MyLibrary.this.ivRedBag);
					}
				});
			} else {
				// INVISIBLE keeps the icon's space in the layout, unlike GONE.
				ivRedBag.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws any Throwable, checked ones included, without declaring it, through an unchecked
	 * generic cast. The return type lets callers write "throw rethrow$(e)" so the compiler sees
	 * the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	public class GetDataTaskEssayForMessage extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected String[] doInBackground(Void... params) {
			Message msg = new Message();
			try {
				if (CategoryID.equals("-2")) {
					if (NetworkManager.isConnection()) {
						String strURL = initForGetEssayData();
						// An empty URL from initForGetEssayData skips the request and leaves
						// msg.what at 0.
						if (!strURL.equals("")) {
							String result = RequestServerUtil.GetDataString(strURL, true);
							int resultInt = siteEssayParseJson(result,true,true);
							if (resultInt == 1){
								sh.WriteItem("myLibrary_refreshTime", "" + System.currentTimeMillis());
								msg.what = 4;
							}
							else
							{
								MLog.d("zero", "接口中无新数据");
								msg.what = 4;
							}
						}
					} else {
						msg.what = 3;
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}finally{
				// arg2 of -1 marks this message as coming from the message-triggered load, since
				// GetDataTaskEssay posts to the same handler without setting arg2.
				msg.arg2 = -1; 
				handlerMyEssay.sendMessage(msg); 
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}

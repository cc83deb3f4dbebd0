package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {

	public List<MyArticleModel> listItem;

	private EssayListAdapter listItemAdapterEssay;

	private List<EssayCacheModel> listItemMyEssay;

	public ArrayList<String> arrayIsread;

	public TextView tit_text;
	RelativeLayout layout_rel_userinfo;
	RelativeLayout layout_rel_return;
	RelativeLayout rel_titlebarFourButtons;
	LinearLayout layout_line_button;
	private LinearLayout llHelpContainer;
	RelativeLayout layout_line_delete;
	private RelativeLayout rlDownloadArticle;
	private ImageView imgDownloadArticle;
	private TextView txtDownloadArticle;
	private RelativeLayout layoutFolderVirtual;
	private RelativeLayout rlBatchMoveArticle;
	private RelativeLayout rlPermissionManager;
	private RelativeLayout rlContainerHeaderFolder;

	private int scrolledY = 0; // 文章列表滚动高度

	private boolean bDownloadFromVirtualFolder = false; //标识从虚拟文件夹切换产生的下载状态
	public ArrayList<String> arrDeleteArtID ;
	public ArrayList<String> arrayDown ;

	private UserInfoController userInfoController;

	private UserInfoModel userInfoModel ;
	private boolean isloadingData =  false  ;
	private int iBufferSize ;

	private boolean isEditState = false;

	private View headerView = null;

	private ListView list;
	private JSONArray jsonArray;
	String ItemSCUNN ;
	public MyLibraryListAdapter listItemAdapter;

	private RelativeLayout rlBatchDeleteArticle;

	public Handler handler;
	public Handler handlerMyEssay;
	public Handler handlershowheadImage;
	Handler handlerDelete;

	
	/**
	 * Loads the profile from the server only when connected and isLoadData is true; otherwise it
	 * reads the local record. Any exception ends in a what=4 message that reports 0 articles and
	 * the cached download count.
	 */
	private void GetUserInfo(boolean isLoadData) {
		String curcache = "0";

		Message msg = new Message();

		try {

			curcache = cache.getMyLibrayDownArtNum();

			String walletstatus = null;
			int cgsyslogid = -1;
			int cgclasslogid = -1 ;
			JSONArray NAItemarray = null;
			String respond = "";
			boolean havesynclog = false ;

			if (NetworkManager.isConnection() && isLoadData)
			{

				String strURL = "/Ajax/User.ashx?" + CommClass.urlparam
						+ "&userType=my&op=ginf&reqType=java";
				respond = RequestServerUtil.GetDataString(strURL, true);
				MLog.d("cggetuserinfo", "1");
				if (respond != null && !respond.equals("-2000") && !respond.equals(""))
				{

					JSONObject countobj = new JSONObject(respond);

					NAItemarray = countobj.getJSONArray("NAItem");

					userInfoModel = UserInfoController
							.getUserInfoModel((JSONObject) NAItemarray.get(0));

					cgclasslogid = userInfoModel.getMyClassLogID();
					cgsyslogid =  countobj.getInt("syslogid");

					if(NAItemarray.getJSONObject(0).has("walletstatus")) {
						walletstatus = NAItemarray.getJSONObject(0).getString("walletstatus");
					}

					havesynclog = true ;
				}
				else {
					userInfoModel = userInfoController.getDataByUserID(userID);
				}
			}
			else
			{
				userInfoModel = userInfoController.getDataByUserID(userID);

			}

			if (userInfoModel != null)
			{
				String strUserName = userInfoModel.getNickName();

				String strUserArtNum = String.valueOf(userInfoModel
						.getArticleNum());
				String strUserCover = userInfoModel.getBackground();

				// 读完数据直接展现
				ItemSCUNN = strUserName ;
				msg.what = 1;
				// Both counts go through Integer.parseInt, so a non-numeric cache value throws and
				// lands in the catch block.
				msg.arg1 = Integer.parseInt(strUserArtNum);
				msg.arg2 = Integer.parseInt(curcache);
				// The header is shown before any cover download, so a slow download does not delay
				// the name and counts.
				handlershowheadImage.sendMessage(msg);
				MLog.d("cgcache1", "1");

				// 判断背景图是否需要下载到本地
				String imagename = strUserCover;
				// Only covers under the userimage host are cached locally, and an existing local
				// file is reused without downloading again.
				if (strUserCover.indexOf("http://") != -1)
				{
					MLog.d("cgcache1", "2");

					if (strUserCover
							.equals("http://pubimage.doclib.example/mobi/background.png"))
					{
						MLog.d("cgcache1", "4");
						// 什么都不用做
					}
					else if (strUserCover.indexOf("http://userimage") > -1)
					{
						MLog.d("cgcache1", "5");
						strUserCover = LocalStorageUtil.getPath(strUserCover,
								CacheUtility.CACHETYPE_LOCAL, 1, "");
						MLog.d("cgcache1", "6");
						File fFile = new File(strUserCover);
						if (!fFile.exists())
						{
							MLog.d("cgcache1", "7");
							fFile.createNewFile();
							RequestServerUtil.downloadFile(imagename, fFile,
									"");
							MLog.d("cgcache1", "8");
							// When the download leaves an empty file, the remote address is kept
							// for display and the empty file is left in place.
							if (fFile.length() == 0)
							{
								MLog.d("cgcache1", "9");
								// 不删除继续使用它
								strUserCover = imagename;
							}
						}

					}
					else
					{
						MLog.d("cgcache1", "10");
					}
				}
				else
				{
					MLog.d("cgcache1", "3");
				}


				MLog.d("cgcache1", strUserCover);

				respond.replace(imagename, strUserCover);
				userInfoModel.setBackground(strUserCover);

				// Order matters to the what=2 receiver: index 0 is the user head and index 1 is
				// the cover.
				ArrayList<String> arr = new ArrayList<String>(2);

				arr.add(userInfoModel.getUserHead());
				arr.add(strUserCover);

				//更新用户信息到数据

				userInfoController.updateUserInfoModel(userInfoModel, true);

				msg = new Message();
				msg.what = 2;
				msg.obj = arr;
				handlershowheadImage.sendMessage(msg);

				// Only a parsed server response sets havesynclog, so class sync never runs with
				// the -1 defaults.
				if (havesynclog) {
					ClassSynchronizeUtil.synClass(cgclasslogid, cgsyslogid, false, false);
				}

				// 钱包状态：0 检查是否显示钱包提示，1 记录已显示
				if (!TextUtils.isEmpty(walletstatus)) {
					if (walletstatus.equals("0")) {
						// checkShowWalletTip is posted to handler so that it runs there and not on
						// the calling thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								checkShowWalletTip(false);
							}
						});
					} else if (walletstatus.equals("1")) {
						sh.WriteItem("showWalletTip", "1");
					}
				}
			}

			// The buffer size is read only for a logged-in user. The local record is the fallback
			// when the server gave none.
			if (userID != null && !userID.equals("")
					&& !userID.equals("0"))
			{

				if (userInfoModel == null)
				{
					userInfoModel = userInfoController
							.getDataByUserID(userID);
				}


				iBufferSize  = userInfoModel.getBufferSize();

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			 msg = new Message();
			msg.what = 4;
			msg.arg1 =  Integer.parseInt(0+"");
			msg.arg2 =  Integer.parseInt(curcache);
			handlershowheadImage.sendMessage(msg);
		}
	}
	/**
	 * 更新我的库中的用户文章数量
	 */
	private void GetUserArtNum() {

		try {

			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						Message msg = new Message();
						int iArticleNum = -1;
						if (NetworkManager.isConnection())
						{

								// -1 marks "no count"; the database and header are updated only
								// when a real count came back.
								iArticleNum =  getFolderNumFormWeb(-1);
						}

						if(iArticleNum != -1){

							userInfoController.updateByUserID("articleNum", iArticleNum, userID);
							msg.what = 7;
							msg.arg1 = iArticleNum;
							handlershowheadImage.sendMessage(msg);
						}


					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 删除本地文件功能
	 */
	private void DeleteMyDownCache() {
		try {
			for (int i = 0; i < arrDeleteArtID.size(); i++) {
				CacheUtility.DeleteMyDownCacheByArtID(arrDeleteArtID.get(i));
				arrayIsread.remove(arrDeleteArtID.get(i));
			}
			// The handler is notified before the folder cleanup, so the UI update does not wait
			// for it.
			handlerDelete.sendEmptyMessage(4);
			LocalStorageUtil.Delete_DEL_FolderDir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	/*
	 * 删除本地文件功能
	 */
	private void DeleteMyDownCache(String artIDs) {

		try {
			MLog.d("cgdelete","删除文章：" + artIDs);


			// Ids are comma separated and empty pieces are skipped, e.g. "12,,34" deletes only 12
			// and 34.
			String[] temp = artIDs.split(",");

			for (int i = 0; i < temp.length; i++) {
				if(temp[i] != null && !temp[i].toString().equals("")){
					MLog.d("cgdelete","删除缓存：" + artIDs);
					CacheUtility.DeleteMyDownCacheByArtID(temp[i].toString());
				}

			}

			LocalStorageUtil.Delete_DEL_FolderDir();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/*
	 * 切换至编辑我的库状态
	 */
	private void editListData()
	{
		// The list must already have an adapter, and it is cast to HeaderViewListAdapter, so the
		// header view has to stay attached.
		if(list.getAdapter()==null)return;

		// isloadingData is set for the whole switch and cleared in finally, so DownListData
		// refuses to start while it runs.
		isloadingData = true;
		try
		{
			isEditState = true;
			//编辑状态隐藏红点
			setRedTip(false);
			rel_titlebarFourButtons.setVisibility(View.GONE);
			layout_rel_return.setVisibility(View.VISIBLE);
			tit_text.setText("");
			tit_text.setVisibility(View.VISIBLE);
			// A stored delete status of "1" keeps the pending delete ids and shows the loading
			// view; any other value starts with an empty selection.
			if (sh.ReadItem(("MyLibraryDeleteStatus")) != null
					&& sh.ReadItem(("MyLibraryDeleteStatus")).equals("1"))
			{
				if(layout_rel_loading != null)
				{
					layout_rel_loading.setVisibility(View.VISIBLE);
				}

			}
			else
			{
				arrDeleteArtID.clear();
			}
			ShowBottbar(false);
			layout_rel_userinfo.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.GONE);
			llHelpContainer.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);

			// Remembers that the virtual folder was showing, so cancelList can restore it.
			if(layoutFolderVirtual.getVisibility() == View.VISIBLE){
				bDownloadFromVirtualFolder = true;
				layoutFolderVirtual.setVisibility(View.GONE);
			}

			rlDownloadArticle.setVisibility(View.GONE);
			layout_line_delete.setVisibility(View.VISIBLE);

			// Edit mode applies to whichever adapter is wrapped: articles get per-item flags,
			// essays get one adapter-wide flag.
			if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapter)
			{
				tit_text.setText("管理文章");
				for (int i = 0; i < listItem.size(); i++)
	            {
					MyArticleModel mia = listItem.get(i);
					mia.setShowDown(false);
					mia.SetIsEditState(true);
					mia.SetCheckFlag("0");
					listItem.set(i, mia);
	            }
				listItemAdapter.notifyDataSetChanged();
			}
			else if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapterEssay)
			{
				tit_text.setText("管理随笔");
				listItemAdapterEssay.setEdit(true);

				listItemAdapterEssay.notifyDataSetChanged();
			}
			// 移动文章与权限管理只对登录用户显示
			if(userID.equals("0")){
				rlBatchMoveArticle.setVisibility(View.GONE);
				rlPermissionManager.setVisibility(View.GONE);
			}else{
				rlBatchMoveArticle.setVisibility(View.VISIBLE);
				rlPermissionManager.setVisibility(View.VISIBLE);
			}

			//批量删除文章要在所有人的管理全面显示
			rlBatchDeleteArticle.setVisibility(View.VISIBLE);
			//先取消选择的文章数目--移动
			//先取消选择的文章数目--权限管理
			//先取消选择的文章数目--删除
			rlBatchMoveArticle.setEnabled(false);
			// All batch buttons start disabled until items are chosen.
			setBatchMoveArtChooseState(false);
			rlPermissionManager.setEnabled(false);
			setBatchPermissionChooseState(false);

			rlBatchDeleteArticle.setEnabled(false);
			setBatchDeleteArtChooseState(false);

			if (!userID.equals("0"))
			{
				if (!judgeUserIsVerify())
				{
					// 未认证用户的权限管理按钮打上标记
					rlPermissionManager.setTag("notVerify");
				}
				else
				{
					rlPermissionManager.setTag(null);
				}
			}


			//如果滚动的高为0则需要回到顶部
			if(scrolledY==0)
			{
				list.setSelectionFromTop(0, 0);
				list.setSelection(0);
			}

			// The list status is "1" for guests and "2" for logged-in users.
			if(userID.equals("0"))
			{
				sh.WriteItem("mylibraryliststatus", "1");
			}
			else
			{
				sh.WriteItem("mylibraryliststatus","2" );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}

	}

	/**
	 * 从编辑状态切换到浏览状态
	 */
	private void cancelList()
	{
		isloadingData = true;
		try
		{


			sh.WriteItem("mylibraryliststatus", "1");

			isEditState = false;
			// Pending delete ids survive leaving edit mode while the delete status is "1".
			if (sh.ReadItem(("MyLibraryDeleteStatus")) == null
					|| !sh.ReadItem(("MyLibraryDeleteStatus")).equals("1"))
			{
				arrDeleteArtID.clear();
			}
			layout_rel_return.setVisibility(View.GONE);
			tit_text.setText("");
			tit_text.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.VISIBLE);

			if (!userID.equals("0"))
			{
				rlContainerHeaderFolder.setVisibility(View.VISIBLE);
			}

			headerView.setVisibility(View.VISIBLE);
			if(bDownloadFromVirtualFolder){
				layoutFolderVirtual.setVisibility(View.VISIBLE);
				bDownloadFromVirtualFolder = false;
			}
			//下载文章按钮
			if (IsNightMode.equals("0"))
			{
				txtDownloadArticle.setTextColor(Color.parseColor("#999999"));
				imgDownloadArticle.setImageResource(R.drawable.ic_choose_download);
			}
			else
			{
				txtDownloadArticle.setTextColor(
						getResources().getColor(R.color.text_other_night));
				imgDownloadArticle.setImageResource(R.drawable.ic_choose_download
						);
			}

			setBatchMoveArtChooseState(false);
			setBatchDeleteArtChooseState(false);
			layout_line_delete.setVisibility(View.GONE);


			rlBatchDeleteArticle.setVisibility(View.GONE);
			rlDownloadArticle.setVisibility(View.GONE);
			layout_line_button.setVisibility(View.VISIBLE);
			rel_titlebarFourButtons.setVisibility(View.VISIBLE);
			ShowBottbar(true);
			// Exit the edit state on each item so that rows return to browse layout with nothing
			// checked.
			if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapter)
			{
				for (int i = 0; i < listItem.size(); i++)
	            {
					MyArticleModel mia = listItem.get(i);
					mia.setShowDown(false);
					mia.SetIsEditState(false);
					mia.SetCheckFlag("0");
					listItem.set(i, mia);
	            }
				listItemAdapter.notifyDataSetChanged();
			}
			else if(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()==listItemAdapterEssay)
			{
				listItemAdapterEssay.setEdit(false);
				for (int i = 0; i < listItemMyEssay.size(); i++){
					listItemMyEssay.get(i).setSelected(false);
				}
				this.listItemAdapterEssay.notifyDataSetChanged();
				// An empty essay list gets message 2 so the empty state is shown again.
				if(listItemMyEssay.size()==0) handlerMyEssay.sendEmptyMessage(2);
			}
			setRedTip(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}
	}

	/**
	 * 切换至选择下载文章状态
	 */
	private void DownListData() {

		// A running mode switch blocks this one; the user sees a 3-second notice instead.
		if (isloadingData)
		{
			ShowTiShi("正在加载数据,请稍后", 3000, true);
			return;
		}
		isloadingData = true;
		try {
			isEditState = true;
			setRedTip(false);
			// 从编辑状态进入到下载状态
			arrayDown.clear();
			sh.WriteItem("mylibraryliststatus", "2");

			rel_titlebarFourButtons.setVisibility(View.GONE);
			rlContainerHeaderFolder.setVisibility(View.GONE);
			llHelpContainer.setVisibility(View.GONE);
			layout_rel_userinfo.setVisibility(View.GONE);

			headerView.setVisibility(View.GONE);

			if(layoutFolderVirtual.getVisibility() == View.VISIBLE){
				bDownloadFromVirtualFolder = true;
				layoutFolderVirtual.setVisibility(View.GONE);
			}

			layout_rel_return.setVisibility(View.VISIBLE);
			rlBatchDeleteArticle.setVisibility(View.GONE);
			rlBatchMoveArticle.setVisibility(View.GONE);
			rlPermissionManager.setVisibility(View.GONE);
			rlDownloadArticle.setVisibility(View.VISIBLE);
			layout_line_delete.setVisibility(View.VISIBLE);
			tit_text.setText("选择需要下载的文章");
			tit_text.setVisibility(View.VISIBLE);

			// This pass sets only article items, whatever adapter the list is showing.
			for (int i = 0; i < listItem.size(); i++)
            {
				MyArticleModel mia = listItem.get(i);
				mia.setShowDown(true);
				mia.SetIsEditState(true);
				mia.SetCheckFlag("0");
				listItem.set(i, mia);
            }
			listItemAdapter.notifyDataSetChanged();

			ShowBottbar(false);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}

	}

	/**
	 * 未设置下载提示且非游客时，检查下载状态
	 * @param bFlag
	 */
	public void WriteShowMylibraryMenuValue(boolean bFlag){

		try {
			if ((sh.ReadItem("showdowntip") == null || sh.ReadItem(
					"showdowntip").equals(""))
					&& !userID.equals("0"))
			{
				WriteShowDownLoadTipValue(false);
			}
		} catch (Exception e) {

		}

	}
	/**
	 * 读取我的库下载状态
	 * 
	 * @param isShow
	 *            是否显示
	 */
	private void WriteShowDownLoadTipValue(boolean isShow) {
		// Does nothing when isShow is true.
		if(isShow)return;
		try {
			String strDataString = sh.ReadItem("MyLibraryDownStatus");
			MLog.i("MyLibraryDownStatus", "MyLibraryDownStatus:"
					+ strDataString);
			if (strDataString != null && !strDataString.equals("") && strDataString != null) {
				strDataString.equals("1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

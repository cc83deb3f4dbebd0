package com.obvetro.client;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.util.CacheUtility;
import com.obvetro.util.CommClass;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.util.SyncMyFolderUtil;
import com.obvetro.util.UploadArticleUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *我的馆藏（类中为：MyLibrary）
 */
public class MyLibrary extends ListActivityBase implements Animation.AnimationListener
{
	public Handler handlershowheadImage;
	Handler handlerDelete;
	public Handler handlerExist;
	String ItemInfo;
	String ItemSCUNN;

	TextView txt_folderName;
	ImageView imagefolder;
	public String SelectCategoryName;
	ImageButton btn_Down;
	ImageButton btn_WritePen;

	ImageButton btn_Write;
	LinearLayout layout_introducing_down;

	RelativeLayout layout_rel_login_introduce;
	RelativeLayout layout_rel_userinfo_guest;

	RelativeLayout layout_rel_userinfo;
	RelativeLayout layout_rel_folder_head;

	RelativeLayout layout_rel_writ;

	RelativeLayout layout_rel_mylibrary;
	RelativeLayout layout_rel_mydown;

	SyncMyFolderUtil syncMyFolderUtil;

	ImageView img_arrowTowebCut;


	private void userInit()
	{
		
		try
		{
			// GetUserInfo does network and file I/O, so it runs off the UI thread and reports back
			// through handlershowheadImage.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					GetUserInfo();
				}
			}).start();
			// OpenLog runs only when no server time has been stored for this user.
			String SvrTime = sh.ReadItem("OpenLogSvrTime_" +userID);//日志
			if(SvrTime == null || SvrTime.equals(""))
			{
				this.OpenLog();
			}

			syncMyFolderUtil.SyncMyFolder(userID);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 登录、注册后执行
	 */
	private void startInitForLoginReg(){
		try
		{
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			this.folderTreeUtil.SetUserID(sh.ReadItem("userid"));
		
			if(currentPage.equals("folderlist"))
			{
				// For category "-100" the write and download controls are hidden and
				// folder_down_icon is shown. Every other category shows them with folder_icon.
				if(CategoryID.equals("-100"))
				{
					btn_Write.setVisibility(View.INVISIBLE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
					imagefolder.setImageResource(R.drawable.folder_down_icon);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					imagefolder.setImageResource(R.drawable.folder_icon);
				}
				layout_rel_userinfo.setVisibility(View.GONE);
				layout_rel_folder_head.setVisibility(View.VISIBLE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);

				// Names over 7 characters go through comm.cutStr with a limit of 7 to keep the
				// header short.
				if(SelectCategoryName.length()>7)
				{
					txt_folderName.setText(comm.cutStr(SelectCategoryName, 7));
				}
				else
				{
					txt_folderName.setText(SelectCategoryName);
				}
				txt_loading.setText("正在加载中...");
				// The query uses MaxItemID and dnPage as they stand when this line runs, so both
				// must be set before this method is called.
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID +"&ctgyID="+CategoryID+"&ot=0&dn=" +dnPage;
				new Thread(new Runnable() {

					@Override
					public void run() {
						initFolderListData();
					}
				}).start();
			}
			else
			{
				btn_Write.setVisibility(View.VISIBLE);
				layout_rel_writ.setVisibility(View.VISIBLE);
				btn_Down.setVisibility(View.VISIBLE);
				layout_rel_userinfo.setVisibility(View.VISIBLE);
				layout_rel_folder_head.setVisibility(View.GONE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);
				imagefolder.setImageBitmap(null);
				txt_loading.setText("馆藏同步中...");
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID +"&ot=0&dn="+ dnPage;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// These steps run in order on one background thread, so each one finishes
						// before the next starts. GetUserArtNum runs last and fetches the count
						// after the sync has run.
						UploadArticleUtil uploadUtil = new UploadArticleUtil(MyLibrary.this);
						uploadUtil.CheckClientUserOpLog();
						initDataForLoginReg();
						initData();
						GetUserArtNum();
					}
				}).start();
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 启动同步
	 */
	private void startInit()
	{
		try
		{
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			this.folderTreeUtil.SetUserID(sh.ReadItem("userid"));
		
			if(currentPage.equals("folderlist"))
			{
				if(CategoryID.equals("-100"))
				{
					btn_Write.setVisibility(View.INVISIBLE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
					imagefolder.setImageResource(R.drawable.folder_down_icon);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					imagefolder.setImageResource(R.drawable.folder_icon);
				}
				layout_rel_userinfo.setVisibility(View.GONE);
				layout_rel_folder_head.setVisibility(View.VISIBLE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);

				if(SelectCategoryName.length()>7)
				{
					txt_folderName.setText(comm.cutStr(SelectCategoryName, 7));
				}
				else
				{
					txt_folderName.setText(SelectCategoryName);
				}
				txt_loading.setText("正在加载中...");
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID +"&ctgyID="+CategoryID+"&ot=0&dn=" +dnPage;
				new Thread(new Runnable() {

					@Override
					public void run() {
						initFolderListData();
					}
				}).start();
			}
			else
			{
				// For userID "0" the write controls are hidden.
				if(userID.equals("0"))
				{
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
				}
				layout_rel_userinfo.setVisibility(View.VISIBLE);
				layout_rel_folder_head.setVisibility(View.GONE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);
				imagefolder.setImageBitmap(null);
				txt_loading.setText("馆藏同步中...");
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID +"&ot=0&dn="+ dnPage;
				new Thread(new Runnable() {
					@Override
					public void run() {
						initData();
						// After the load, a null, empty or "0" userID sends message 1 to
						// handlerExist.
						if(userID==null || userID.equals("") || userID.equals("0"))
						{
							handlerExist.sendEmptyMessage(1);
						}
					}
				}).start();
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * 游客模式
	 */
	private void startInitForGuest()
	{
		try
		{

			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			btn_Write.setVisibility(View.VISIBLE);
			layout_rel_writ.setVisibility(View.INVISIBLE);
			btn_Down.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.GONE);
			layout_rel_folder_head.setVisibility(View.GONE);
			layout_rel_userinfo_guest.setVisibility(View.VISIBLE);
			imagefolder.setImageBitmap(null);
			initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID+"&ot=0&dn=" +dnPage;
			new Thread(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}).start();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 获取用户头像及昵称
	 */
	private void GetUserInfo()
	{
		String downNum = "0";
		Message msg = new Message();
		try
		{
			//获取离线文章条数
			downNum = this.cache.getMyLibrayDownArtNum();
			String userinfo = "";
			//网络可用，取最新的用户的头像和昵称；不可用，则取本地数据
			if(GetConnection2())
			{
				userinfo = GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java");
				if(userinfo=="-1000" || userinfo.equals(""))
				{
					userinfo = sh.ReadItem("UserInfo_" + userID);
				}
			}
			else
			{
				userinfo = sh.ReadItem("UserInfo_" + userID);
			}
			if(userinfo!=null && userinfo!="-1000" && !userinfo.equals(""))
			{
				// Only the first NAItem entry is read; an empty array throws and lands in the
				// catch block.
				JSONObject result = NBSJSONObjectInstrumentation.init(userinfo);
				JSONArray jsonarray = result.getJSONArray("NAItem");

				String httpPath = (String) ((JSONObject) jsonarray.get(0)).getString("UPhoto");
				String UNName = (String) ((JSONObject) jsonarray.get(0)).getString("UNName");
				String UANum = (String) ((JSONObject) jsonarray.get(0)).getString("UANum");
				String Ctime = (String) ((JSONObject) jsonarray.get(0)).getString("CTime");
				//用户realname
				if(!((JSONObject) jsonarray.get(0)).isNull("realname"))
				{
					String strRealName = (String) ((JSONObject) jsonarray.get(0)).getString("realname");
					if(sh!=null){
						if(strRealName==null)
							strRealName="";
						sh.WriteItem("realname"+userID, strRealName);
					}
				}
				
				//isvalid 状态
				if(!((JSONObject) jsonarray.get(0)).isNull("isvalid"))
				{
					String strIsValid = (String) ((JSONObject) jsonarray.get(0)).getString("isvalid");
					
					if(sh!=null){
						if(strIsValid==null)
							strIsValid="";
						sh.WriteItem("isvalid"+userID, strIsValid);
					}
				}
				
				//validmobile 状态（标识用户是否绑定了手机号）
				if(!((JSONObject) jsonarray.get(0)).isNull("validmobile"))
				{
					String strValidMobile = (String) ((JSONObject) jsonarray.get(0)).getString("validmobile");
					
					if(sh!=null){
						if(strValidMobile==null)
							strValidMobile="";
						sh.WriteItem("validmobile"+userID, strValidMobile);
					}
				}
				
				//用户手机号
				if(!((JSONObject) jsonarray.get(0)).isNull("mobile"))
				{
					String strUserMobile = (String) ((JSONObject) jsonarray.get(0)).getString("mobile");
					
					if(sh!=null){
						if(strUserMobile==null)
							strUserMobile="";
						sh.WriteItem("usermobile"+userID, strUserMobile);
					}
				}
				
				ItemSCUNN = UNName;
				//把最新的昵称更新到本地
				sh.WriteItem("nickname", UNName);
				ItemInfo = "篇馆藏  建馆于" + Ctime;
				msg.what = 1;
				// Both counts must parse as integers; a non-numeric UANum or downNum throws here
				// and the catch block sends message 4 instead. Message 1 goes out before the photo
				// download, so the header text does not wait on the network.
				msg.arg1 = Integer.parseInt(UANum);
				msg.arg2 = Integer.parseInt(downNum);
				handlershowheadImage.sendMessage(msg);
				String headPath;
				//判断返回路径
				if (httpPath.indexOf("http://") != -1) {
					headPath = comm.getPath(httpPath,
							CacheUtility.CACHETYPE_LOCAL,
							CacheUtility.CACHE_IMAGE);
					// 头像未缓存到本地时下载
					File file = new File(headPath);
					// The download happens only when no cached file exists yet. A zero-length
					// result falls back to the remote URL for display.
					if (!file.exists()) {
						file.createNewFile();
						comm.updownFile(httpPath, file,"");
						if(file.length()==0)
							headPath = httpPath;
						if (!file.exists()) {
							msg.arg1 = -1;
						}
					}
				} else {
					headPath = httpPath;
				}
				// The remote photo URL inside the stored JSON is swapped for the local cache path,
				// or kept as is when the download left an empty file, so later offline reads of
				// "UserInfo_" + userID show the cached image.
				userinfo = userinfo.replace(httpPath, headPath);				

				sh.WriteItem("UserInfo_" + userID, userinfo);

				Message msg2 = new Message();
				msg2.what = 2;
				msg2.obj=headPath;
				handlershowheadImage.sendMessage(msg2);	
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			//出现异常，还原默认值
			msg.what = 4;
			msg.arg1 = 0;
			msg.arg2 = Integer.parseInt(downNum);
			handlershowheadImage.sendMessage(msg);
		}
	}

	private void GetUserArtNum()
	{		
		Message msg = new Message();
		try
		{
			String userinfo = "";
			//网络可用，取最新的用户信息
			if(GetConnection2())
			{
				userinfo = GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java");
				
				if(userinfo=="-1000" || userinfo.equals(""))
				{
				}
			}
			
			// Without a connection userinfo stays empty, so nothing is sent or stored.
			if(userinfo!=null && userinfo!="-1000" && !userinfo.equals(""))
			{
				JSONObject result = NBSJSONObjectInstrumentation.init(userinfo);
				JSONArray jsonarray = result.getJSONArray("NAItem");

				String UANum = (String) ((JSONObject) jsonarray.get(0)).getString("UANum");
				msg.what = 7;
				msg.arg1 = Integer.parseInt(UANum);
				handlershowheadImage.sendMessage(msg);	
				
				sh.WriteItem("UserInfo_" + userID, userinfo);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 只删除缓存
	 */
	private void DeleteMyDownCache()
	{
		try
		{
			//先删除缓存信息
			for(int i = 0;i<arrDeleteArtID.size();i++)
			{
				CacheUtility.DeleteMyDownCacheByArtID(arrDeleteArtID.get(i));
				//移除已读记录
				arrayIsread.remove(arrDeleteArtID.get(i));
			}
			//再删除空实体文件夹
			handlerDelete.sendEmptyMessage(4);
			Log.e("delete", "开始删除...");
			comm.Delete_DEL_FolderDir();
			Log.e("delete", "删除完成...");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
	}

	private void ChangeListItem()
	{
		try
		{
			//将全选的条件变量改变
			for(int i=0;i<listItem.size();i++)
			{
				MyLibraryListContentInfo mycontent=(MyLibraryListContentInfo)listItem.get(i);
				if(arrDeleteArtID.size()>0)
				{
					//将选中的条件变量改变
					for(int j=0;j<arrDeleteArtID.size();j++)
					{
						// An item is checked when its aid, as a string, is in arrDeleteArtID. An
						// empty selection unchecks every item.
						if(arrDeleteArtID.contains(Integer.toString(mycontent.getAid())))
						{
							mycontent.SetCheckFlag("1");
						}
						else
						{
							mycontent.SetCheckFlag("0");
						}
					}
				}
				else
				{
					//将选中的条件变量改变
					mycontent.SetCheckFlag("0");
				}
			}
			listItemAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public void ChangeListData()
	{
		try
		{
			// Switching folders is refused while a load or refresh is in progress; a 3-second
			// notice is shown instead.
			if(isloadingData==false && isRefreshingData==false)
			{
				if(CategoryID.equals(""))
				{
					if (IsNightMode.equals("0"))
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#f5fcff"));
					}
					else
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3a434b"));
					}

					this.folderTreeUtil.changeFolderTreeSelect();
				}
				else
				{
					if (IsNightMode.equals("0"))
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
					else
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3A3C41"));
					}
				}
				if(CategoryID.equals("-100"))
				{
					btn_WritePen.setVisibility(View.GONE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
					layout_introducing_down.setVisibility(View.GONE);
					this.folderTreeUtil.changeFolderTreeSelect();
				}
				else
				{
					btn_WritePen.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Write.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					if(IsNightMode.equals("0"))
					{
						layout_rel_mydown.setBackgroundColor(Color.parseColor("#FFFFFF"));
						btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
					}
					else
					{
						layout_rel_mydown.setBackgroundColor(Color.parseColor("#3A3C41"));
						btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
					}
				}
				
				ViewGoneMenu();
				// The reset runs 500 ms later on a Handler bound to the calling thread's looper,
				// so ChangeListData must be called from a looper thread. The lists, adapter and
				// min/max item IDs are cleared before startInit, so the new load starts from an
				// empty list.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						MylibrarySwitchData=true;
						arrayIsread.clear();
						arrayDelete.clear();
						arrayDown.clear();
						EditArticleTit.clear();
						listArrayItemID.clear();
						listHashMapIDS.clear();
						listItem.clear();
						listItemAdapter.notifyDataSetChanged();
						setMinMaxItemID("-1", "-1",true);
						footerView.setVisibility(View.GONE);
						img_nomylibrary.setVisibility(View.GONE);
						img_arrowTowebCut.setVisibility(View.GONE);
						ShoWebCutHelpValue(false);
						showViewPagerHelp(false);
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						btn_Down.setVisibility(View.VISIBLE);
						btn_Edit.setVisibility(View.VISIBLE);
						SetImageDownLoadVisib(false);
						startInit();
						
					}
				}, 500);
			}
			else
			{
				ShowTiShi("列表正在加载数据，请稍后...", 3000, true);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	
}

package com.obvetro.client.activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.ParseXmlService;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.bubble.HighLight;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class MyLibrary extends ActivityBase {


	public enum enumShowUINum {
		/**
		 * This selects which count setFolderheaderViewNum puts in the header. showEssayList passes
		 * EssayNum.
		 */
		EssayNum, LibraryNum, FolderNum,FollowUnReadNum,BookNum
	}

	public String currentPage;

	/**
	 * 1 means the article adapter is active and 2 means the essay list; other code paths check
	 * these exact values.
	 */
	public int currentAdapterType;

	private TextView btn_Edit;

	private List<EssayCacheModel> listItemMyEssay;
	public List<MyArticleModel> listItem;
	public MyLibraryListAdapter listItemAdapter;

	private RelativeLayout layoutFolder;
	
	private ListView list;
	RelativeLayout layout_rel_manage;

	AutoAlphaImageButton btn_help;
	AutoAlphaImageButton btn_SearchMylib;
	public String CategoryID;

	String uTitle = "";
	String uMsg = "";
	String uUrl = "";
	String updateVersionNo = "";
	String updateSubTitle = "";


	private String forceUpgradeContent;
	private int forceUpgradeVersionCode;
	private int minSystemVersionNo;

	private Handler mUpdateHandler;

	int currentUpdateSvrVersion;

	private boolean bIsNeedShowBubbleDownloadForDocument;
	
	private Button btnJump;
	private LinearLayout llNoData;
	private TextView txtFolderNoArtShow;

	private String strCurrSelectFolderName;


	//获取气泡标识
	private HighLight highLightshowBubbleOfFolder;
	private HighLight highLightshowBubbleOfReadHistory;		
	private HighLight highLightshowBubbleOfSearch;
	private HighLight highLightshowBubbleOfManage;
	private HighLight highLightshowBubbleOfGuestPhoto;

	//顶部用户信息UI
	ImageView imageUserHead;
	private TextView txtSignature;
	private ImageView imgGender;
	private TextView txtInterest;

	private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;

	private int iNoArtViewHeight;//空白提示界面的高度


	/**
	 * 显示阅读历史气泡(蝌蚪点)
	 */
	private void showBubbleOfReadHistory()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_readHistory");
		// This bubble shows only when the stored flag is exactly "1" and the user is logged in. A
		// missing flag never shows it, and showing it writes "2".
		if (IsShowBubble != null && IsShowBubble.equals("1") && !userID.equals("0"))//1氣泡還未顯示過2已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示阅读历史气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();


			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			// currentPageTheme is fixed to "0", so the first layout is always chosen.
			int iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_readhistory) : (R.layout.bubble_mylibrary_readhistory_1);



			// Any earlier overlay is removed first, so repeated calls never stack two highlights
			// on the same view.
			if(highLightshowBubbleOfReadHistory!=null) {
				highLightshowBubbleOfReadHistory.remove();
				highLightshowBubbleOfReadHistory = null;
			}

			highLightshowBubbleOfReadHistory = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfReadHistory,getActivity(), w_screen,btn_help,iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							MLog.d("cgbubble","关闭阅读历史气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							if(highLightshowBubbleOfReadHistory!=null) {
								highLightshowBubbleOfReadHistory.remove();
								highLightshowBubbleOfReadHistory = null;
							}

							// The download bubble follows read history only when that flag is set.
							// Otherwise the chain ends here.
							if(bIsNeedShowBubbleDownloadForDocument) {
								showBubbleOfDonlowad();
							}

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示阅读历史气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							if(highLightshowBubbleOfReadHistory!=null) {
								highLightshowBubbleOfReadHistory.remove();
								highLightshowBubbleOfReadHistory = null;
							}
							if(bIsNeedShowBubbleDownloadForDocument) {
								showBubbleOfDonlowad();
							}

						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完阅读历史气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_readHistory", "2");

						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示文件夹气泡(蝌蚪点)
	 */
	private void showBubbleOfFolder()  {
		boolean bIsShowBubble = true;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_folder");
		// Unlike the other bubble flags, a missing value counts as "not yet shown" here. After
		// showing, the flag becomes "2", so any value other than "0" keeps it hidden.
		if (IsShowBubble == null || IsShowBubble.equals("0"))//0氣泡還未顯示過没显示过
		{
			bIsShowBubble = true;
		}
		else
			bIsShowBubble = false;
		MLog.d("cgbubble","bIsShowBubble:"+bIsShowBubble);
		MLog.d("cgbubble","进入显示文件夹气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_folder) : (R.layout.bubble_mylibrary_folder_1);

			if(highLightshowBubbleOfFolder!=null) {
				highLightshowBubbleOfFolder.remove();
				highLightshowBubbleOfFolder = null;
			}

			// The folder bubble is the first link of a chain: whether it is dismissed or not
			// needed, the manage bubble follows, then search, then download. Moving a call out of
			// these callbacks breaks that order.
			highLightshowBubbleOfFolder = BubbleUtil.showBubbleBottom(highLightshowBubbleOfFolder,getActivity(), w_screen,layoutFolder,_iBubbleContent,0, DensityUtil.dip2px(getActivity(),172)/2,bIsShowBubble
					,-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭文件夹气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfManage();//显示管理气泡
						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示文件夹气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfManage();//显示管理气泡
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完文件夹气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_folder", "2");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}




	/**
	 * 显示搜索气泡(蝌蚪点)
	 */
	private void showBubbleOfSearch()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_Search");
		// A missing flag keeps the search bubble hidden. Any other value except "1" shows it once
		// for logged-in users, and showing it writes "1".
		if (IsShowBubble != null && !IsShowBubble.equals("1") && !userID.equals("0"))//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示搜索气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_search) : (R.layout.bubble_mylibrary_search_1);



			if(highLightshowBubbleOfSearch!=null) {
				highLightshowBubbleOfSearch.remove();
				highLightshowBubbleOfSearch = null;
			}

			highLightshowBubbleOfSearch = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfSearch,getActivity(), w_screen,btn_SearchMylib,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {

							MLog.d("cgbubble","关闭搜索气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfDonlowad();//显示下载气泡流程

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示搜索气泡");
							MLog.d("cgbubble","------------------------------------------------------");

							showBubbleOfDonlowad();//显示下载气泡流程
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完搜索气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_Search", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示管理气泡(蝌蚪点)
	 */
	private void showBubbleOfManage()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_Manage");
		// The manage bubble also needs the manage bar to be visible, because btn_Edit is its
		// anchor. A hidden bar skips it and passes straight on to search.
		if (IsShowBubble != null && !IsShowBubble.equals("1") && !userID.equals("0") && layout_rel_manage!=null && layout_rel_manage.getVisibility()==View.VISIBLE)//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示管理气泡流程");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_manage) : (R.layout.bubble_mylibrary_manage_1);



			if(highLightshowBubbleOfManage!=null) {
				highLightshowBubbleOfManage.remove();
				highLightshowBubbleOfManage = null;
			}

			highLightshowBubbleOfManage = BubbleUtil.showBubbleLeftBottom(highLightshowBubbleOfManage,getActivity(), w_screen,btn_Edit,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭管理气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							
							showBubbleOfSearch();//显示搜索气泡流程

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示管理气泡");
							MLog.d("cgbubble","------------------------------------------------------");
							
							showBubbleOfSearch();//显示搜索气泡流程
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完管理气泡后修改sh值");
							sh.WriteItem("Bubble_mylibrary_Manage", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 显示头像登录气泡(蝌蚪点)
	 */
	private void showBubbleOfGuestPhoto()  {
		boolean bIsShowBubble = false;
		String IsShowBubble = sh.ReadItem("Bubble_mylibrary_GuestPhoto");
		// This is the reverse of the others: it shows only for the guest user "0".
		if (IsShowBubble != null && !IsShowBubble.equals("1") && userID.equals("0"))//1已经显示过
		{
			bIsShowBubble = true;
		}
		MLog.d("cgbubble","进入显示头像登录流程(游客模式)");
		try {

			int w_screen = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();


			//不同主题时要加载的气泡布局文件
			String currentPageTheme = "0";
			int _iBubbleContent = "0".equals(currentPageTheme) ? (R.layout.bubble_mylibrary_guestphoto) : (R.layout.bubble_mylibrary_guestphoto_1);



			if(highLightshowBubbleOfGuestPhoto!=null) {
				highLightshowBubbleOfGuestPhoto.remove();
				highLightshowBubbleOfGuestPhoto = null;
			}

			highLightshowBubbleOfGuestPhoto = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfGuestPhoto,getActivity(), w_screen,imageUserHead,_iBubbleContent,0, bIsShowBubble,
					-1,-1,new BubbleUtil.IOuterMethod() {  //内部方法
						//必须实现的方法，在首引导关闭时的操作写在此方法中
						@Override
						public void dealAfterDisappear() {
							
							MLog.d("cgbubble","关闭头像登录气泡(游客模式)");
							MLog.d("cgbubble","------------------------------------------------------");

						}

						@Override
						public void dealNotNeedAppear() {
							MLog.d("cgbubble","不需要显示头像登录气泡(游客模式)");
							MLog.d("cgbubble","------------------------------------------------------");
							
						}

						@Override
						public void dealAfterAppear() {
							MLog.d("cgbubble","显示完头像登录气泡后修改sh值(游客模式)");
							sh.WriteItem("Bubble_mylibrary_GuestPhoto", "1");
							// Marking the user-photo flag as well means the same hint is not
							// repeated once the guest logs in.
							sh.WriteItem("Bubble_mylibrary_UserPhoto", "1");
						}
					});



		}catch(Exception e){
			e.printStackTrace();
		}

	}


	/**
	 * 显示列表
	 */
	public void showEssayList(){
		try {
			// This only runs while the essay adapter (type 2) is active. CategoryID "-2" marks the
			// essay list.
			if (currentAdapterType!=2)
				return;
			CategoryID = "-2";
			currentPage="mylibrary";
			setFolderheaderViewNum(strCurrSelectFolderName,"", enumShowUINum.EssayNum,CategoryID);
			
			// Data is loaded off the UI thread. The guest user "0" gets the tourist essays instead
			// of their own.
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					if (userID.equals("0")){
						//游客模式
						getTouristEssay();
					}else {
						initEssayListData();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 切换文章列表
	 */
	public void setArticleAdapter() {
		try {
			// Already on the article adapter, so nothing is reset. Switching clears CategoryID.
			if (currentAdapterType==1)
				return;
			list.setAdapter(listItemAdapter);
			currentAdapterType= 1;
			CategoryID = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public int getNoEssayTipHeight(){
		try {
			// The value is computed once and cached. A result of 0 is treated as "not computed",
			// so it is worked out again on every call.
			if(iNoArtViewHeight!=0) return iNoArtViewHeight;
			int mb_iHeight = DensityUtil.dip2px(this,324);//整个主界面除阅读列表外的高度
			int mScreenHeight = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			// This is the screen height minus 324dp of fixed UI minus the status bar. For example,
			// a 1920 px screen with 324dp = 972 px and a 72 px status bar gives 876 px. On very
			// short screens the result can be negative.
			iNoArtViewHeight=mScreenHeight - mb_iHeight - CommClass.getStatusBarHeight(getActivity());
			MLog.d("zero", "计算后空白提示高度----"+iNoArtViewHeight);
			return iNoArtViewHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iNoArtViewHeight;
	}
	/**
	 * 显示或隐藏空白提示
	 * @param IsShowOrGone
	 */
	public void createFalseItemForShowArtTip(final boolean IsShowOrGone){
		
		try{
			// The null check covers only txtFolderNoArtShow, but llNoData and btnJump are the
			// views changed. Showing the tip always hides the jump button.
			if (txtFolderNoArtShow!=null){
				if(IsShowOrGone){
					llNoData.setVisibility(View.VISIBLE);
					btnJump.setVisibility(View.GONE);
					
				}else{
					llNoData.setVisibility(View.GONE);
				}
			}
			
		} catch(Exception e) {
            e.printStackTrace();
        }
	}
	


	/**
	 * 是否显示管理按钮
	 */
	public void testShowManageBtn(){
		// listItem and layout_rel_manage must be non-null, because nothing here catches a
		// NullPointerException. The article list (type 1) shows the bar whenever it has items.
		if(listItem.size()>0&&currentAdapterType==1){
			layout_rel_manage.setVisibility(View.VISIBLE);
		}else if(listItemMyEssay.size()>0&&currentAdapterType==2){
			
			//含有ID为-888888888的条目时隐藏
			boolean is_tempessay = false;
			// A single entry with ID -888888888 hides the manage bar for the whole essay list,
			// even if real essays are present.
			for(int i=0;i<listItemMyEssay.size();i++){
				if(listItemMyEssay.get(i).getEssayID() == -888888888){
					is_tempessay = true;
				}
			}
			if(is_tempessay){
				layout_rel_manage.setVisibility(View.GONE);
			}else{
				layout_rel_manage.setVisibility(View.VISIBLE);
			}
		}
		else{
			layout_rel_manage.setVisibility(View.GONE);
		}
	}


	/**
	 * 更新用户信息
	 */
	public void updateUserSignsure() {
		try {
			String txtSigValue = null;
			String txtDesValue = null;
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				txtSigValue = userInfoModel.getSignature();
				txtDesValue = userInfoModel.getDescription();
			}
			// Fallback order: signature, then description, then a fixed prompt. Empty strings
			// count as missing.
			if (!TextUtils.isEmpty(txtSigValue)) {
				txtSignature.setText(txtSigValue);
			}else if(!TextUtils.isEmpty(txtDesValue)){
				txtSignature.setText(txtDesValue);
			}
			else {
				txtSignature.setText("暂无签名，请在“个人资料”中设置");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 更新用户兴趣
	 */
	public void updateUserInterest() {
		try {
			String txtInsValue = "";
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				// With no stored record the interest text is set to an empty string.
				txtInsValue = String.valueOf(userInfoModel.getInterest());
			}

			if (txtInsValue != null) {
				txtInterest.setText(txtInsValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新用户性别
	 */
	public void updateUserSex() {
		try {
			// Without a record the male icon is shown. Values other than 1 and 2 leave the icon as
			// it was.
			int mySex = 1;
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				mySex = userInfoModel.getSex();
			}
			if (mySex == 1) {
				imgGender.setImageResource(R.drawable.nanan);
				imgGender.setVisibility(View.VISIBLE);
			} else if (mySex == 2) {
				imgGender.setImageResource(R.drawable.nvnv);
				imgGender.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 检查版本更新
	 * */
	private void checkVersionUpdate() {
		try {
			UpgradeController upgrade = new UpgradeController();
			int currentVersion = CommClass.getLocalVersionCode();
			final UpgradeInfoModel svrupgrade = upgrade.getAll();
			if (svrupgrade != null) {
				currentUpdateSvrVersion = svrupgrade.getVersionCode();
				// Only a strictly newer server version code triggers anything; an equal code is
				// ignored. All fields are filled before message 1 is sent, so the handler can read
				// them.
				if (currentUpdateSvrVersion > currentVersion) {
					uTitle = svrupgrade.getTitle();
					uMsg = svrupgrade.getContent();
					uUrl = svrupgrade.getUrl();
					updateVersionNo = svrupgrade.getVersionNo();
					updateSubTitle = svrupgrade.getSubTitle();
					forceUpgradeVersionCode = svrupgrade
							.getForceUpgradeVersionCode();
					forceUpgradeContent = svrupgrade.getForceUpgradeContent();
					minSystemVersionNo = svrupgrade.getMinSystemVersionNo();
					mUpdateHandler.sendEmptyMessage(1);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * 取得渠道标识
	 * */
	private String getUMENGChannel() {
		String UMENG_CHANNEL = "";
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup fails, the channel becomes an empty string, and the update URL
			// is then sent with an empty cCode.
			UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			UMENG_CHANNEL = "";
		}
		return UMENG_CHANNEL;
	}

	/**  
     * 获取服务器上的程序版本信息  
     * @return  
     */ 
    @SuppressWarnings("unchecked")
    private HashMap<String,String> getServerUpdate() {
        String strUrl = getString(R.string.app_update_url);
        
        // The channel and the shared urlparam are appended after "page=main&", so urlparam must
        // not start with "&".
        String strUpdateServiceUrl = strUrl+"?cCode="+getUMENGChannel() +"&page=main&"+ CommClass.urlparam;
    	
    	ParseXmlService service = new ParseXmlService();
        HttpURLConnection conn = null;
        HashMap<String,String> result = null;
        try {
        	MLog.i("checkupdate:main", "strUpdateServiceUrl:"+strUpdateServiceUrl);
        	URL url = new URL(strUpdateServiceUrl);
        	conn = (HttpURLConnection)url.openConnection();
            // The read timeout is 3000 ms. A slow server ends in the catch block and returns null.
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
	        conn.connect();
	        
            InputStream inStream = conn.getInputStream();
            // result is assigned only after parsing succeeds. A failure before that returns null,
            // and a failure while closing returns the parsed map.
            result = (HashMap<String,String>) service.parseXml(inStream);
            inStream.close();
            conn.disconnect();
        } catch (Exception e) {
            // 获取失败时返回已解析的结果（可能为null）
        } finally {
        	// The connection is disconnected here on every path, including after the disconnect in
        	// the try block.
        	if(conn!=null){
        		conn.disconnect();
        	}
        }
        return result;
    }


}

package com.obvetro.client.activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyLibraryListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.DownloadEpubController;
import com.obvetro.client.controller.EBookReadTimeController;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.DownloadEpubModel;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.FolderTreeListContentInfo;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FolderTreeProvider;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
	public enum enumShowUINum
	{
		EssayNum,
		LibraryNum,
		FolderNum,
		FollowUnReadNum,
		BookNum
	}
	private JSONObject jsonObject;
	RelativeLayout layout_rel_manage;
	private ListView list;
	//文章
	public MyLibraryListAdapter listItemAdapter;
	public List<MyArticleModel> listItem;

	public String CategoryID;
	public String SelectCategoryID;//增加一个临时的选中folder id
	public String SelectCategoryName;
	public String SelectCategoryArtNum;
	public String currentPage;
	/**
	 * Type 1 goes with listItemAdapter; the book handlers only act when this is 4.
	 */
	public int currentAdapterType;

	private RelativeLayout RelOffineVirtual;
	private RelativeLayout RelFolderOffine;
	//随笔
	private List<EssayCacheModel> listItemMyEssay;
	private List<EssayCacheModel> listItemMyEssayTemp;
	private EssayListAdapter listItemAdapterEssay;

	private List<MyEBookModel> listItemEBook;
	private MyBookListAdapter myBookListAdapter;

	private UserInfoController userInfoController;
	private UserInfoModel userInfoModel;
	ImageView imageUserHead;
	private ImageView imgGender;
	private TextView txtUsername;
	private TextView txtSignature;
	private TextView txtInterest;
	private ImageView imgRedPoint;
	
	private NotifyController notifyController;
	private MyMessageController myMessageController;
	private Button btnJump;
	private LinearLayout llNoData;

	private int iCurrSelectFolderNum;
	private int bookCategoryID;
	private String bookCategoryName;

	private boolean isLoadingDataBook;
	private void deleteBook(JSONObject jObj){
		try{
			// Only the book list (adapter type 4) reacts, and category -1000 is never edited in
			// place. Events that arrive while books are loading are dropped.
			if(currentAdapterType != 4 || bookCategoryID == -1000){
				return;
			}
			if(isLoadingDataBook){
				return;
			}
			long productID = jObj.getJSONObject("data").getLong("myproductid");
			MyEBookModel model= JSON.parseObject(jObj.getString("model"), MyEBookModel.class);
			if(model==null){
				return;
			}
			// Category 0 takes every book. Any other category only takes books whose own or parent
			// category matches it.
			if( bookCategoryID != 0 && bookCategoryID != model.getCategoryID() && bookCategoryID != model.getParentCategoryID()){
				return;
			}
			// Removal matches on myProductID, while addBook deduplicates on productID.
			for(int i=0;i<listItemEBook.size();i++){
				if(listItemEBook.get(i).getMyProductID() == productID){
					listItemEBook.remove(i);
					myBookListAdapter.notifyDataSetChanged();
					break;
				}
			}
			userInfoModel = userInfoController.getDataByUserID(userID);
			setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum,null);
			changeTabUI(4);
			// When the "all" view empties, fall back in order: category 0 if the user still has
			// books, then category -1000 if it has any, otherwise redraw the current list.
			if(bookCategoryID == 0){
				if(userInfoModel.getEBookNum() > 0){
					changeEBookCategory(0,"电子书");
					return;
				}

				MyEBookCategoryModel cateModel = new MyEBookCategoryController(userID).getData(-1000);
				if(cateModel!=null && cateModel.getEBookNum()>0){
					changeEBookCategory(-1000,cateModel.getCategoryName());
					return;
				}
				showBookList();

			}else {

			// A filtered category only switches away once its list is empty, and only if the
			// stored category reports no books.
			if(listItemEBook.size() == 0 && userInfoModel != null){
				MyEBookCategoryController controller = new  MyEBookCategoryController(userID);
				MyEBookCategoryModel cateModel = controller.getData(bookCategoryID);
				if(cateModel != null && cateModel.getEBookNum()>0)
				{
					showBookList();
				}else if(userInfoModel.getEBookNum() > 0){
					changeEBookCategory(0,"电子书");
				}else 
				{
					cateModel = controller.getData(-1000);
					if(cateModel!=null && cateModel.getEBookNum()>0)
					{
						changeEBookCategory(-1000,cateModel.getCategoryName());
					}else{
						showBookList();
					}
				}

			}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void addBook(JSONObject jObj){
		try{
			if(currentAdapterType != 4){
				return;
			}
			if(isLoadingDataBook){
				return;
			}
			MyEBookModel model= JSON.parseObject(jObj.getString("data"), MyEBookModel.class);
			model.setProductName(Uri.decode(model.getProductName()));
			model.setProductAuthor(Uri.decode(model.getProductAuthor()));
			DownloadEpubController downloadEpubController = new DownloadEpubController(userID);
			EBookReadTimeController readTimeController = new EBookReadTimeController(userID);
			// The displayed read time is the server value plus the time counted locally for this
			// product.
			model.setReadTime(model.getReadTime() + readTimeController.countTime(model.getProductID()));
			DownloadEpubModel epubModel = downloadEpubController.getDataByType(model.getProductID(),model.getTrialType());
			// -2 marks a book with no local download record.
			if(epubModel==null) {
				model.setDownloadStatus(-2);
			}else{
				model.setDownloadStatus(epubModel.getDownloadStatus());
				model.setDownloadProgress(epubModel.getDownloadProgress());
			}

			List<MyEBookModel>list = new ArrayList<MyEBookModel>();
			list.add(model);
			// Price and read time are filled in before the category filter, so they are applied
			// even to books that are then skipped.
			updatePrice(list);
			updateReadTime(list);

			if( bookCategoryID != 0 && model.getCategoryID() != bookCategoryID && model.getParentCategoryID() != bookCategoryID){
				return;
			}

			if(listItemEBook == null){
				return;
			}

			boolean isAdd = true;
			for(int i=0;i<listItemEBook.size();i++){
				if(listItemEBook.get(i).getProductID() == model.getProductID()){
					isAdd = false;
					break;
				}
			}
			if(!isAdd) {
				return;
			}
			// New books go to the top of the list, and a productID already shown is never added
			// twice.
			listItemEBook.add(0,model);
			myBookListAdapter.notifyDataSetChanged();

			layout_rel_manage.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			btnJump.setVisibility(View.GONE);
			userInfoModel = userInfoController.getDataByUserID(userID);
			setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum,null);
			changeTabUI(4);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void addBookFolder(JSONObject jObj){
		try{
			if(currentAdapterType != 4){
				return;
			}
			if(listItemEBook.size() > 0){
				return;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void deleteFolder(JSONObject jObj){
		try{
			FolderTreeProvider folderTreeProvider = new FolderTreeProvider(getActivity());
			List<FolderTreeListContentInfo> list = folderTreeProvider.getTreeNodes(userID,"");
			FolderTreeListContentInfo folderTreeListContentInfo = FolderTreeProvider.findFolderById(list,jObj.getString("categoryid"));

			if(folderTreeListContentInfo==null){
				return;
			}

			boolean isParent=false;

			// The current folder is affected if it is the deleted folder itself or any of its
			// descendants.
			if(!TextUtils.isEmpty(CategoryID)){
				if(folderTreeListContentInfo.getCID().equals(CategoryID)){
					isParent=true;
				}else{
					List<FolderTreeListContentInfo> children=new ArrayList<>();

					folderTreeProvider.findAllFolderChildren(folderTreeListContentInfo,children);

					for(int i=0;i<children.size();i++){
						if(CategoryID.equals(children.get(i).getCID())){
							isParent=true;
						}
					}
				}
			}

			// Nothing is reset while no folder is selected, even when the current folder was
			// deleted.
			if(TextUtils.isEmpty(SelectCategoryID)){
				return;
			}

			if(isParent) {
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "全部";
				ChangeListData();
				setFolderheaderViewNum(SelectCategoryName, "", enumShowUINum.LibraryNum, null);

				// The article adapter is only reattached when another list type is showing, which
				// avoids resetting the list needlessly.
				if(currentAdapterType != 1) {
					currentAdapterType = 1;
					this.list.setAdapter(listItemAdapter);
				}
				if (listItem.size() == 0) {
					showViewPagerHelp(true);
					RelOffineVirtual.setVisibility(View.GONE);
					RelFolderOffine.setVisibility(View.GONE);
				} else {
					RelOffineVirtual.setVisibility(View.VISIBLE);
					RelFolderOffine.setVisibility(View.VISIBLE);
					testShowManageBtn();
				}
				listItemAdapter.notifyDataSetChanged();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	private void renameFolder(JSONObject jObj){
		try{
			String categoryID=jObj.getString("categoryid");
			// Only a rename of the selected folder changes the header. The name is URL-decoded
			// first and then HTML-decoded.
			if(categoryID.equals(SelectCategoryID)){
				String categoryName = URLDecoder.decode(  jObj.getString("categorynewname"));
				categoryName = StringUtil.htmlDecode(categoryName);
				SelectCategoryName = categoryName;
				setFolderheaderViewNum(SelectCategoryName, SelectCategoryArtNum, enumShowUINum.FolderNum,categoryID);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void editUserInfo(JSONObject jObj){
		try{
			String userId = jObj.getString("userid");
			// Events for other users are ignored. Opcode 1 may carry any profile field, opcode 2
			// only the interest and opcode 3 only the head image.
			if(!userId.equals(userID)){
				return;
			}
			JSONObject jsonObjectModify = jObj.getJSONObject("modifyitems");
			switch (jObj.getInt("opcode")){
				case 1:
					if(!jsonObjectModify.isNull("userhead")){
						String headImage = jsonObjectModify.getString("userhead");
						headImage = URLDecoder.decode(headImage);
						if (userInfoModel != null) {
							userInfoModel.setUserHead(headImage);
						}
						ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(headImage), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
					}
					if(!jsonObjectModify.isNull("sex")){
						String sex = jsonObjectModify.getString("sex");
						// Any value other than "2" shows the male icon.
						if (sex.equals("1")) {
							imgGender.setImageResource(R.drawable.nanan);
							imgGender.setVisibility(View.VISIBLE);
						} else if (sex.equals("2")) {
							imgGender.setImageResource(R.drawable.nvnv);
							imgGender.setVisibility(View.VISIBLE);
						} else {
							imgGender.setImageResource(R.drawable.nanan);
							imgGender.setVisibility(View.VISIBLE);
						}
						if (userInfoModel != null) {
							// A non-numeric sex throws here, and the catch then skips the nickname
							// and signature updates.
							userInfoModel.setSex(Integer.parseInt(sex));
						}
					}
					if(!jsonObjectModify.isNull("nickname")){
						String nickName = jsonObjectModify.getString("nickname");
						nickName = URLDecoder.decode(nickName);
						if (userInfoModel != null) {
							userInfoModel.setNickName(nickName);
						}
						String showName = nickName;
						// Names longer than 14 by getStringSize show only their first 7 characters
						// followed by "...".
						if (StringUtil.getStringSize(nickName) > 14) {
							showName = nickName.substring(0, 7) + "...";
						} else
							showName = nickName;
						txtUsername.setText(showName);

					}
					if(!jsonObjectModify.isNull("signature")){
						String signature = jsonObjectModify.getString("signature");
						signature = URLDecoder.decode(signature);
						signature= StringUtil.htmlDecode(signature);
						if (userInfoModel != null) {
							userInfoModel.setSignature(signature);
						}
						String showSignature = null;
						String showDescription = null;
						// The text shown is taken from the stored record, which also replaces the
						// in-memory model just edited. It falls back to the description and then
						// to a fixed prompt.
						userInfoModel = userInfoController.getDataByUserID(userID);
						if (userInfoModel != null) {
							showSignature = userInfoModel.getSignature();
							showDescription = userInfoModel.getDescription();
						}
						if (!TextUtils.isEmpty(showSignature)) {
							txtSignature.setText(showSignature);
						} else if (!TextUtils.isEmpty(showDescription)) {
							txtSignature.setText(showDescription);
						}else {
							txtSignature.setText("暂无签名，请在“个人资料”中设置");
						}
					}
					break;
				case 2:
					if(!jsonObjectModify.isNull("interest")){
						String interest = jsonObjectModify.getString("interest");
						interest = URLDecoder.decode(interest);
						interest = StringUtil.htmlDecode(interest);
						if (userInfoModel != null) {
							userInfoModel.setInterest(interest);
						}
						txtInterest.setText(interest);
					}
					break;
				case 3:
					if(!jsonObjectModify.isNull("userhead")){
						String headImage = jsonObjectModify.getString("userhead");
						headImage = URLDecoder.decode(headImage);
						if (userInfoModel != null) {
							userInfoModel.setUserHead(headImage);
						}
						ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(headImage), imageUserHead, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 35)));
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void emailEffect(JSONObject jObj){
		try{
			String userId = jObj.getString("userid");
			if(!userId.equals(userID)){
				return;
			}
			String email = jObj.getString("email");
			// The email becomes verified and the red tip is cleared only when a user model is
			// loaded.
			if (userInfoModel != null) {
				userInfoModel.setEmail(email);
				userInfoModel.setIsVerifyEmail(1);
				userInfoModel.setIsModifyEmail(0);
				setRedTip(false);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setFolderheaderViewByMessage() {
		try {
			int userArticleNum = 0;
			if (userInfoController == null) {
				userInfoController = new UserInfoController();
			}
			userInfoModel = userInfoController.getDataByUserID(userID);
			if (userInfoModel != null) {
				userArticleNum = userInfoModel.getArticleNum();
			}
			// A negative stored count is shown as 0.
			if(userArticleNum < 0) {
				userArticleNum = 0;
			}
			updateArtNumOfFolderTree();
			// The header count is only refreshed while the "全部" view is showing.
			if(CategoryID.equals("")){
				setFolderheaderViewNum("全部", String.valueOf(userArticleNum), enumShowUINum.LibraryNum,null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateSubFolderheaderViewByMessage(int newDataNum) {
		if (newDataNum == 0) {
			return;
		}
		try {
			if(!CategoryID.equals("")) {
				String currentCategoryName = cache.GetCategoryName(CategoryID);
				// newDataNum may be negative, so the sum is clamped at zero. For example, 3 + (-5)
				// shows "0". iCurrSelectFolderNum itself is not changed here.
				if (iCurrSelectFolderNum + newDataNum > 0) {
					setFolderheaderViewNum(currentCategoryName, String.valueOf(iCurrSelectFolderNum + newDataNum), enumShowUINum.FolderNum,CategoryID);
				} else {
					setFolderheaderViewNum(currentCategoryName, "0", enumShowUINum.FolderNum,CategoryID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkIsExistInList(int iEssayID) {
		boolean bExist = false;
		try {
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() == iEssayID) {
					bExist = true;
					break;
				}
			}
		} catch (Exception e) {
			// An exception reports the essay as already present, so callers will not add it twice.
			e.printStackTrace();
			return true;
		}
		return bExist;
	}

	/**
	 * Assumes listItem is sorted by aid, largest first. Returns the index of the first item with a
	 * smaller aid: for aids [9,7,4], AID 5 gives 2 and AID 7 also gives 2. It gives 0 for an empty
	 * list and -1 when AID is not above any aid or an exception occurs.
	 */
	private int findIndexInList(int AID) {
		int iIndex = -1;
		try {
			if (listItem.size() > 0) {
				for (int i = 0; i < listItem.size(); i++) {
					if (AID >= listItem.get(i).getAid()) {
						if (AID > listItem.get(i).getAid()) {
							iIndex = i;
							break;
						}
					}
				}
			} else {
				iIndex = 0;
			}
		} catch (Exception e) {
			iIndex = -1;
			e.printStackTrace();
		} finally {
			// Returning from finally also discards any exception thrown in the try block.
			return iIndex;
		}
	}

	/**
	 * Category -2 asks for the essay count; any other id asks for that category's article count.
	 * The result is -1 when offline, on "-2000" or an empty response, on a status other than "1",
	 * or on any exception.
	 */
	public int getFolderNumFormWeb(int categoryId) {
		int folderNum = -1;
		try {
			if (NetworkManager.isConnection()) {
				String response = "";
				if (categoryId == -2) {
					response = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getuessaynum", true);//获取随笔数
				} else {
					response = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=getuartnum&categoryid=" + categoryId, true);//获取文件夹数或离线数
				}
				if (!response.equals("-2000") && !TextUtils.isEmpty(response)) {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("1")) {
						if (categoryId == -2) {
							folderNum = jsonObject.getInt("essaynum");
						} else {
							folderNum = jsonObject.getInt("artnum");
						}
					}
				}
			}
		} catch (Exception e) {
			folderNum = -1;
			e.printStackTrace();
		} finally {
			return folderNum;
		}
	}

	//删除随笔后通知刷新
	public void removeEssayFromList(int essayID) {
		try {
			boolean isInList = false;
			int index = -1;
			for (int i = 0; i < listItemMyEssay.size(); i++) {
				if (listItemMyEssay.get(i).getEssayID() == essayID) {
					index = i;
					isInList = true;
					break;
				}
			}

			if (isInList) {
				listItemMyEssay.remove(index);
				listItemAdapterEssay.notifyDataSetChanged();
			}

			// A list whose first entry has id -888888888 counts as empty here. The bars stay
			// visible if either the main or the temp essay list holds a real first entry.
			if ((listItemMyEssayTemp.size() > 0 && listItemMyEssayTemp.get(0).getEssayID() != -888888888)
					|| (listItemMyEssay.size() > 0 && listItemMyEssay.get(0).getEssayID() != -888888888)) {
				RelOffineVirtual.setVisibility(View.VISIBLE);
				RelFolderOffine.setVisibility(View.VISIBLE);
			} else {
				RelOffineVirtual.setVisibility(View.GONE);
				RelFolderOffine.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void showMsgRedPoint() {

		try {
			int unReadNotifyNum = notifyController.getUnReadNotifyNum();

			MLog.d("v42", "官方信封红点数：" + unReadNotifyNum);

			// Without a logged-in id, only official notifications count toward the red point. With
			// one, unread user messages count too.
			if(userID == null || userID.equals("") || userID.equals("0")) {
				if (unReadNotifyNum > 0 ) {
					imgRedPoint.setVisibility(View.VISIBLE);
				} else {
					imgRedPoint.setVisibility(View.GONE);
				}
			} else {
				int unReadUserMessageNum=myMessageController.getTotalNum(userID);
				MLog.d("v42", "用户消息红点数：" + unReadUserMessageNum);
				if(unReadNotifyNum > 0 || unReadUserMessageNum > 0) {
					imgRedPoint.setVisibility(View.VISIBLE);
				}else{
					imgRedPoint.setVisibility(View.GONE);
				}
			}
			// The bottom bar red point is rechecked whichever branch ran.
			MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

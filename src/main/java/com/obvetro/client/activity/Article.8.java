package com.obvetro.client.activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import androidx.viewpager.widget.ViewPager;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ArticleUtil;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.DownloadDocumentController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.DocumentBaseInfo;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyActivityManager;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Article screen. Handles offline download, the edit check and circle deletion, and listens for
 * ViewPager page changes. Article types 51 to 56 are treated as documents everywhere in this
 * class, and type 7 is shown as a mind map.
 */
public class Article extends ActivityBase implements ViewPager.OnPageChangeListener{

	public boolean bCurrentArticleIsDelete = false;

	public String strIsFromReadHistory = "";
	public String artID;
	public String cid;
	public String articleType;
	public String categoryID;
	public String artAinfResult;
	public String artCntResult;
	DocumentBaseInfo documentBaseInfo;
	public MySingleDownLoadController mySingleDownLoadController;

	private CircleArtIntentModel circleArtIntentModel;
	public void downloadForOthers() {
		try {
			// A stored user id of "0" counts as not signed in. The login screen opens instead and
			// nothing is downloaded.
			if(sh.ReadItem("userid").equals("0")){
				int _articleType = -1;
				if (!TextUtils.isEmpty(articleType)){
					_articleType = Integer.parseInt(articleType);
				}
				// An empty articleType stays at -1, so it falls to the plain login intent without
				// the extra "type" of 6.
				if(51 <= _articleType && _articleType <=56){
					Intent intt = new Intent(getContext(), LoginBack.class);
					intt.putExtra("page","article");
					intt.putExtra("type",6);
					startActivity(intt);
				}
				else{
					Intent intt = new Intent(getContext(), LoginBack.class);
					intt.putExtra("page","article");
					startActivity(intt);
				}

				return;
			}
			// Ids of zero or below belong to articles not yet published to the server. A
			// non-numeric id throws here and is swallowed by the outer catch.
			if(Integer.parseInt(artID) <= 0)
			{
				this.ShowTiShi("该文章正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
				return;
			}
			int _type = 0;
			if (!TextUtils.isEmpty(articleType))
				_type = Integer.parseInt(articleType);

			String _typeName = "文章";
			if(_type == 7){
				_typeName = "思维导图";
			}
			if(artCntResult == null){
				this.ShowTiShi("该" + _typeName + "已被删除，不能离线阅读", 3000, true);
			}

			if(51 <= _type && _type <=56){//文档
				if(!CacheUtility.hasEnoughMemory()){
					this.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
					return;
				}
				String _userID = SettingHelper.getInstance().ReadItem("userid");
				String _artWaresID = "";
				// String.valueOf never yields "", so the firstartid fallback below only runs when
				// documentBaseInfo is null.
				if (documentBaseInfo != null)
					_artWaresID = String.valueOf(documentBaseInfo.getArticleId());
				if(_artWaresID.equals("")){
					if(!TextUtils.isEmpty(artAinfResult)){
						try{
							JSONObject jo = new JSONObject(artAinfResult);
							if(jo.has("firstartid")){
								_artWaresID = jo.getString("firstartid");
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				if(!TextUtils.isEmpty(_artWaresID)){
					DownloadDocumentController downloadDocumentController = new DownloadDocumentController(_userID);
					if(!downloadDocumentController.checkIsExist(_artWaresID))
						getInfoForDownloadDocumentDialog();
					else
						this.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
				}
				else{
					// Message 3 is sent when no wares id could be found at all.
					this.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
				}
			}
			else{
				String _downDate = mySingleDownLoadController.getDownLoadDateByArticleID(artID);
				// An empty download date means this article has not been saved offline yet.
				if (!_downDate.equals("")) {
					this.ShowTiShi("该" + _typeName + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
				} else {
					if(!NetworkManager.isConnection()){
						this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						return;
					}
					ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
					if (_currArticleUtilInstance != null) {
						_currArticleUtilInstance.DownLoadArtBySingle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Download for the signed-in user's own article. It checks the deleted flag and the network
     * before the type.
     */
    public void downloadForMine() {
        try {
            if (bCurrentArticleIsDelete) {
                this.ShowTiShi("该文章已被删除", 3000, true);
                return;
            }
            if(!NetworkManager.isConnection()){
                this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }

			int _type = -1;
			if (!TextUtils.isEmpty(articleType))
				_type = Integer.parseInt(articleType);

			String _typeName = "文章";
			if(_type == 7){
				_typeName = "思维导图";
			}

			if(51 <= _type && _type <=56){//文档

				// Unpublished document ids carry a "-", so this is checked before any number
				// parsing.
				if(artID.contains("-")){
					this.ShowTiShi("该文档正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
					return;
				}

				if(!CacheUtility.hasEnoughMemory()){
					this.ShowTiShi("离线失败，手机存储空间不足", 3000, true);
					return;
				}

				String _artWaresID = "";
				if (documentBaseInfo != null)
					_artWaresID = String.valueOf(documentBaseInfo.getArticleId());
				// This is only empty when documentBaseInfo is null, for the same reason as in
				// downloadForOthers.
				if(TextUtils.isEmpty(_artWaresID)){
					this.handlerShowDownloadDocumentDialog.sendEmptyMessage(3);
					return;
				}

				String userid = SettingHelper.getInstance().ReadItem("userid");
				DownloadDocumentController downloadDocumentController = new DownloadDocumentController(userid);
				if(!downloadDocumentController.checkIsExist(_artWaresID))
					getInfoForDownloadDocumentDialog();
				else
					this.ShowTiShi("该文档已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
			}
			else{
				// The already-saved check comes before the id check, so a saved article still gets
				// the "already offline" message.
				String _downDate = mySingleDownLoadController.getDownLoadDateByArticleID(artID);
				if (!_downDate.equals("")) {
					this.ShowTiShi("该" + _typeName + "已离线过，可在“馆藏-离线阅读”中查看", 3000, true);
					return;
				}
				else if(Integer.parseInt(artID) <= 0){
					this.ShowTiShi("该" + _typeName + "正在上传或尚未发布到服务器,暂时不支持离线阅读,请稍后再试", 3000, true);
					return;
				}

				ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
				if (_currArticleUtilInstance != null) {
					_currArticleUtilInstance.DownLoadArtBySingle();
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Stops speech on every Article in the activity stack, this one included.
	 */
	public void stopOthersSpeech() {
		try {
			final Stack<ActivityBase> activityStack = MyActivityManager.getInstance().getActivityStack();
			if (activityStack != null) {
				for (int i = 0; i < activityStack.size(); i++) {
					if (null != activityStack.get(i) && activityStack.get(i) instanceof Article) {
						((Article) activityStack.get(i)).stopSpeech();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String currArticleUtilName = null;

	/*删除*/
	boolean deleteSuccState = false;

	/**
	 * Runs the request on a pool thread and reports to handlerDeleteCircle: 1 with artID on
	 * success, 2 on any other server status, and -2000 on network failure or an exception. When
	 * offline, -1000 goes to handlerDelete instead.
	 */
	private void deleteArticleCircle() {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					public void run() {
						try {
							// A quoted article only has its reference removed from the group. The
							// local caches are left alone.
							if(circleArtIntentModel.isQuote()){//引用的圈子：移除

								String url="/Ajax/groupart.ashx?"+ CommClass.urlparam+"&op=deletereference&groupid="+circleArtIntentModel.getGroupID()+
										"&categoryid="+circleArtIntentModel.getTaskID()+"&id="+circleArtIntentModel.getChatArtID();
								String ret = RequestServerUtil.GetDataString(url, true);

								if(!ret.equals("-2000")) {
									JSONObject jo = new JSONObject(ret);
									int status = jo.getInt("status");

									if(status==1){//删除成功
										Message msg = new Message();
										deleteSuccState = true;
										msg.what = 1;
										msg.obj= artID;
										handlerDeleteCircle.sendMessage(msg);
									}
									else{
										deleteSuccState = false;
										handlerDeleteCircle.sendEmptyMessage(2);
									}
								}
								else{
									deleteSuccState = false;
									// ret is "-2000" on this path, so -2000 is the message code.
									handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(ret));
								}
							}
							else{
								String url="/Ajax/groupart.ashx?"+ CommClass.urlparam+"&op=del&groupid="+circleArtIntentModel.getGroupID()+"&aidlist="+artID+":"+circleArtIntentModel.getTaskID();
								String ret = RequestServerUtil.GetDataString(url, true);
								if(!ret.equals("-2000")) {
									JSONObject jo = new JSONObject(ret);
									int status = jo.getInt("status");
									if (status == 1) {
										//删除成功
										Message msg = new Message();
										deleteSuccState = true;
										msg.what = 1;
										msg.obj = artID;
										// Caches, offline copies, read history and the offline
										// list entry are all cleared before message 1 is sent.
										// This way the handler sees the cleaned state.
										CacheUtility.DeleteArticleCacheByArtID(artID);
										new CacheArtContentController().deleteArticleByArtID(artID);
										//删除离线阅读中的下载缓存
										DeleteMyDownCache(artID);
										//删除阅读历史缓存
										deleteArtFromReadHistory(artID);
										//删除离线阅读中阅读列表中的数据
										MySingleDownLoad _mySingleDownLoadInstance = MySingleDownLoad.getCurrInstance();
										if (_mySingleDownLoadInstance != null)
											_mySingleDownLoadInstance.removeArticleFromUI(artID);
										// Event 17 with the id as a long is posted only when the
										// screen was opened from read history.
										if(!TextUtils.isEmpty(strIsFromReadHistory)){
											EventBus.getDefault().post(new EventModel<Long>(17, Long.parseLong(artID)));
										}

										handlerDeleteCircle.sendMessage(msg);
									} else {
										deleteSuccState = false;
										handlerDeleteCircle.sendEmptyMessage(2);
									}
								}
								else{
									deleteSuccState = false;
									handlerDeleteCircle.sendEmptyMessage(Integer.parseInt(ret));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					}
				});
			} else {
				handlerDelete.sendEmptyMessage(-1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			deleteSuccState = false;
			handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
		}
	}

	/**
	 *
	 * 检查是否可以编辑当前文章
	 * */
	public void checkCanEdit(){
		// With no circle model, this is the user's own article. Otherwise the circle rules below
		// apply.
		try {
			if (bCurrentArticleIsDelete) {
				this.ShowTiShi("该文章已被删除", 3000, true);
				return;
			}
			if(circleArtIntentModel == null){
				if (NetworkManager.isConnection()) {
					// Fire-and-forget analytics ping with e=3. Its result is ignored.
					MyApplication.executeInThreadPool(new Runnable() {
						public void run() {
							RequestServerUtil.GetDataString("/Ajax/Analytics.ashx?" + CommClass.urlparam + "&e=3&", false);
						}
					});
				}

				// Offline only blocks articles with a positive id, so local unpublished ones can
				// still be edited.
				if(!NetworkManager.isConnection() && Integer.parseInt(artID) > 0){
					this.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
					return;
				}

				// Without content, only documents and type 7 go on.
				if(artCntResult == null){
					int _artType = -1;
					if (!TextUtils.isEmpty(articleType))
						_artType = Integer.parseInt(articleType);
					if(!(51 <= _artType && _artType <=56) && _artType != 7){
						this.ShowTiShi("该文章无法修改", 3000, true);
						return;
					}
				}
				else if(artCntResult.equals("")
						|| artCntResult.equals("-1statuscwmdswzh")
						|| artCntResult.equals("-2statuscwmdswzh"))
				{
					this.ShowTiShi("该文章无法修改", 3000, true);
					return;
				}

				ArticleUtil _currArticleUtilInstance = getCurrArticleUtilInstance(currArticleUtilName, cid);
				// Types "0" and "1" need no pending sync (status 1 means syncing) and finished
				// image loading before editing.
				if (null != articleType && (articleType.equals("0") || articleType.equals("1"))) {
					if (cache.GetClientUserOpLogStatus(artID) != 1) {
						if (_currArticleUtilInstance.ImageDownFinished) {
							//是否支持移动端编辑视频文章
							boolean iscanEditVideo = TextUtils.equals(sh.ReadItem("iscaneditvideoart"), "1") ? true : false;

							// Markers are tested in order and the first match wins. The play.png
							// marker always blocks. Audio or document placeholders and
							// showinnerBrower( are allowed only when "iscaneditvideoart" is "1"
							// and a user is signed in. Embedded mind maps always block.
							if (artCntResult.indexOf("src='img/play.png'") > -1) {
								this.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改", 3000, true);
							} else if (artCntResult.indexOf("pubimage.docsite.example") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1 || artCntResult.indexOf("/documentplay.jpg") > -1)) {
								if (!iscanEditVideo || SettingHelper.getUserID().equals("0")) {
									this.ShowTiShi("手机端暂不支持修改", 3000, true);
								} else {
									getOriginalType(true);
								}
							} else if (artCntResult.indexOf("showinnerBrower(") > -1) {//包含视频或文档
								if (!iscanEditVideo || SettingHelper.getUserID().equals("0")) {
									this.ShowTiShi("手机端暂不支持修改", 3000, true);
								} else {
									getOriginalType(true);
								}
							} else if(artCntResult.indexOf("data-mindmap=") > -1 && artCntResult.indexOf("data-content=") > -1 && artCntResult.indexOf("www.docsite.example/eeg/index.aspx") > -1){
								this.ShowTiShi("文章内包含思维导图\n手机端暂不支持修改", 3000, true);
							} else {
								getOriginalType(true);
							}
						} else {
							this.ShowTiShi("正在加载正文，请稍后重试", 3000, true);
						}
					} else
						this.ShowTiShi("该文章正在同步，请稍后重试", 3000, true);
				} else {

					// For other types any media marker blocks, and only documents and type 7 reach
					// getOriginalType.
					if (artCntResult.indexOf("src='img/play.png'") > -1) {
						this.ShowTiShi("文章内包含多媒体文件，\n手机端暂不支持修改", 3000, true);
					} else if (artCntResult.indexOf("pubimage.docsite.example") > -1 && (artCntResult.indexOf("/audioplay.jpg") > -1 || artCntResult.indexOf("/documentplay.jpg") > -1)) {
						this.ShowTiShi("手机端暂不支持修改", 3000, true);
					} else if (artCntResult.indexOf("showinnerBrower(") > -1) {//包含视频或文档
						this.ShowTiShi("手机端暂不支持修改", 3000, true);
					} else {

						int _articleType = -1;
						if (!TextUtils.isEmpty(articleType))
							_articleType = Integer.parseInt(articleType);
						if (51 <= _articleType && _articleType <= 56 || _articleType == 7){
							getOriginalType(true);
						}else{
							this.ShowTiShi("该文章无法修改", 3000, true);
						}

					}
				}
			}
			else{
				// Quoted circle articles return without any message.
				if(circleArtIntentModel.isQuote()){
					return;
				}
				else{
					// Category "0" sends message 11 without asking the server.
					if(categoryID.equals("0")){
						handlerDeleteCircle.sendEmptyMessage(11);
					}
					else{
						MyApplication.executeInThreadPool(new Runnable() {
							public void run() {
								if(NetworkManager.isConnection()){
									try {
										// Asks whether the group task is closed. isclose 0 sends
										// 13, any other value sends 12, a non-1 status is passed
										// on as the message code, and missing fields send -2000.
										String url="/Ajax/group.ashx?"+ CommClass.urlparam+"&op=isclose&groupid="+circleArtIntentModel.getGroupID()+"&taskid="+circleArtIntentModel.getTaskID();

										String ret = RequestServerUtil.GetDataString(url, true);
										if (ret != null  && !ret.equals("-2000")) {
											JSONObject jo = new JSONObject(ret);

											if(jo.isNull("status") || jo.isNull("isclose"))
											{
												//没有返回
												handlerDeleteCircle.sendEmptyMessage(-2000);
											}
											else{
												int status = jo.getInt("status");
												if (status == 1) {
													int isclose=jo.getInt("isclose");
													if(isclose==0)//开启
													{
														handlerDeleteCircle.sendEmptyMessage(13);
													}
													else
													{
														handlerDeleteCircle.sendEmptyMessage(12);//未开启
													}
												}else{
													handlerDeleteCircle.sendEmptyMessage(status);
												}
											}
										}
										else{
											handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										handlerDeleteCircle.sendEmptyMessage(Integer.parseInt("-2000"));
									}
								}
								else{
									// -1000 marks no network for the circle handler.
									handlerDeleteCircle.sendEmptyMessage(-1000);
								}
							}
						});
					}
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

}

package com.obvetro.client.activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheArtContentController;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.EssayFolderController;
import com.obvetro.client.controller.MySingleDownLoadController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.json.JSONObject;


/**
 * Screen for the user's library. It shows degree icons and runs batch permission changes for
 * selected articles and essays against the server and the local caches.
 */
public class MyLibrary extends ActivityBase {
	
	/**
	 * IDs of the selected articles. The batch permission request sends all of them as one
	 * comma-separated list.
	 */
	public ArrayList<String> arrDeleteArtID;
	ImageView[] imgDegrees;
	private boolean firstGetDataFromCache = false;
	private ImageView imgPermissionManager,imgBatchMoveArticle,imgBatchDeleteArticle;
	private TextView txtPermissionManager,txtBatchMoveArticle,txtBatchDeleteArticle;
	private RelativeLayout rlPermissionManager,rlBatchMoveArticle,rlBatchDeleteArticle;
	public int currentAdapterType;
	private ListView list;
	private JSONObject jsonObject;
	private MyFollowListAdapter listItemAdapterFollow;// 子适配器
	private EssayListAdapter listItemAdapterEssay;// 子适配器
	private List<EssayCacheModel> listItemMyEssay;
	private UserInfoController userInfoController;
	private boolean isClickFeedback;
	Handler handlerBatchArticlePermission;

    public void setUserDegrees(int newDegrees) {
        try {
            //先清空所有的图片
            for (int i = 0; i < imgDegrees.length; i++) {
                // All icons are cleared first, so a lower degree does not keep the extra icons of
                // a higher one.
                imgDegrees[i].setImageDrawable(null);
            }
            // Degree n shows n/2 full icons (degree_1) followed by one degree_2 icon when n is
            // odd. For example, 7 gives three degree_1 icons and a degree_2 in slot 3. Degrees 9
            // and 10 need at least five views in imgDegrees, and any value outside 1–10 leaves
            // every slot empty.
            switch (newDegrees) {
                case 1:
                    imgDegrees[0].setImageResource(R.drawable.degree_2);
                    break;
                case 2:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    break;
                case 3:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_2);
                    break;

                case 4:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    break;

                case 5:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_2);
                    break;
                case 6:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    break;
                case 7:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_2);
                    break;
                case 8:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    break;
                case 9:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_2);
                    break;
                case 10:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_1);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    /**
     * Returns true when no time is stored for this user under "showredtipverify_" or when the
     * stored text sorts before the given time in milliseconds. Any exception gives false.
     */
    private boolean bShowRedTipOfVerify(Calendar dateTime)
    {
    	boolean bShowRedTip = false;//是否显示小红点
    	try {
    		//记录的时间为空或早于给定时间时显示
    		String strLastShowRedTimeOfVerify = sh.ReadItem("showredtipverify_" + userID);
    		if (strLastShowRedTimeOfVerify == null
    				|| strLastShowRedTimeOfVerify.equals("")
    					|| (strLastShowRedTimeOfVerify.compareTo(String.valueOf(dateTime.getTimeInMillis())) < 0))
    				{
    			bShowRedTip = true;
    				}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bShowRedTip;
    }
    /**
     * Same rule as bShowRedTipOfVerify, using the key "showredtipemail_".
     */
    private boolean bShowRedTipOfEmail(Calendar dateTime)
    {
    	boolean bShowRedTip = false;//是否显示小红点
    	try {
    		//记录的时间为空或早于给定时间时显示
    		String strLastShowRedTimeOfEmail = sh.ReadItem("showredtipemail_" + userID);
    		if (strLastShowRedTimeOfEmail == null
    				|| strLastShowRedTimeOfEmail.equals("")
    					|| (strLastShowRedTimeOfEmail.compareTo(String.valueOf(dateTime.getTimeInMillis())) < 0))
    				{
    			bShowRedTip = true;
    				}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return bShowRedTip;
    }
    
	@Override
	public void onResume() {
        try {
			super.onResume();
			if(isClickFeedback){
				// Reset before the recheck, so the settings red point is rechecked only once after
				// each feedback click.
				isClickFeedback = false;
				MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
	
	public void setBatchMoveArtChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked);
					txtBatchMoveArticle.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move);
					txtBatchMoveArticle.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_checked_1);
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgBatchMoveArticle.setImageResource(R.drawable.ic_mylib_manager_move_1);
					txtBatchMoveArticle.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setBatchDeleteArtChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
					txtBatchDeleteArticle.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
					txtBatchDeleteArticle.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setBatchPermissionChooseState(boolean isChoose)
	{
		try {
			// IsNightMode is set to "0" just before the check, so this method always takes the
			// first branch.
			IsNightMode = "0";
			
			if (IsNightMode != null && IsNightMode.equals("0")) {
				if (isChoose) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked);
					txtPermissionManager.setTextColor(Color.parseColor("#333333"));
				}
				else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager);
					txtPermissionManager.setTextColor(Color.parseColor("#999999"));
				}
			}else {
				if (isChoose) {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_checked_1);
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_tit_night));
				}
				else {
					imgPermissionManager.setImageResource(R.drawable.ic_permission_manager_1);
					txtPermissionManager.setTextColor(getResources().getColor(R.color.text_other_night));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void initMyFollowData() {
        MLog.d("zero111","initData");
        try {
            firstGetDataFromCache = true;
            // Type 3 marks the follow list as the adapter now installed on the list view.
            currentAdapterType = 3;
            list.setAdapter(listItemAdapterFollow);
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
            // With no cached user info, the follow adapter is installed but no data is requested.
            if (userInfoModel != null) {
                //如果之前没有关注别人的话
                if (userInfoModel.getFollowNum() == 0) {
                    // A user who follows nobody is shown recommended users instead of loading the
                    // follow feed.
                    displayRecommendUsers(false);
                } else {
                    getNewData(true, true);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Changes the permission of every selected essay. Synced essays go through the server first,
     * and the rest are changed locally once the selection has been cleared.
     */
    private void batchEditEssayPermission(final int permission) {
        try {
            //根据ID获取到对应的数据库对象
            final EssayCacheController essayCacheController = new EssayCacheController(userID);
            final StringBuilder arrDelete_essayID = new StringBuilder();
            final StringBuilder arrUpdate_essayID = new StringBuilder();

            final List<EssayCacheModel> listEssaySelected = new ArrayList<EssayCacheModel>();

            // Selected essays are copied to listEssaySelected, so the background tasks work on the
            // selection as it was when the button was pressed.
            for (int i = 0; i < listItemMyEssay.size(); i++) {
                if (listItemMyEssay.get(i).isSelected()) {
                    listEssaySelected.add(listItemMyEssay.get(i));
                    // 如果被选中了，就看看是不是同步之后的数据
                    EssayCacheModel essayCacheModel = essayCacheController.getEssayCacheModel(listItemMyEssay.get(i).getEssayID());
                    // Only essays with isSync 2 are sent to the server; every other selected essay
                    // is changed in the local cache only.
                    if (essayCacheModel.getIsSync() == 2) {//已同步的博文需要提交到服务端修改
                        arrDelete_essayID.append(essayCacheModel.getEssayID() + ",");
                    } else {//未同步的博文只在本地修改
                        arrUpdate_essayID.append(essayCacheModel.getEssayID() + ",");
                    }
                }
            }
            // Drops the trailing comma left by the loop, so "12,15," becomes "12,15".
            if (arrUpdate_essayID.length() > 0) {
                arrUpdate_essayID.delete(arrUpdate_essayID.length() - 1, arrUpdate_essayID.length());
            }
            // When no synced essay is selected, no request is made and the local-only branch below
            // handles the whole batch.
            if (arrDelete_essayID.length() > 0) {
                arrDelete_essayID.delete(arrDelete_essayID.length() - 1, arrDelete_essayID.length());
                //判断网络情况
                if (NetworkManager.isConnection()) {
                    //代表网络正常，进行服务端的操作
                    final StringBuilder finalArrDelete_essayID = arrDelete_essayID;
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                String responseCode = RequestServerUtil.GetDataString("/ajax/essay.ashx?" + CommClass.urlparam + "&op=updatepermission&essayid=" + String
                                        .valueOf(finalArrDelete_essayID) + "&permission=" + permission, true);
                                // An empty or "-2000" reply is dropped with no message, and the
                                // selection and buttons are left as they were.
                                if (!TextUtils.isEmpty(responseCode) && !(responseCode.equals("-2000"))) {
                                    JSONObject jsonObject = new JSONObject(responseCode);
                                    final int nowStatus = jsonObject.getInt("status");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Only status 1 clears the selection and writes the
                                                // change to the database; -100 and 10001 only show a
                                                // message, and any other status does nothing.
                                                switch (nowStatus) {
                                                    case 1://修改成功
                                                        //取消所有选中状态
                                                        for (int i = 0; i < listItemMyEssay.size(); i++) {
                                                            listItemMyEssay.get(i).setSelected(false);
                                                        }
                                                        // Nothing is selected after success, so all three
                                                        // batch buttons are disabled and shown unchecked.
                                                        rlBatchDeleteArticle.setEnabled(false);
                                                        rlBatchMoveArticle.setEnabled(false);
                                                        rlPermissionManager.setEnabled(false);
                                                        setBatchMoveArtChooseState(false);
                                                        setBatchDeleteArtChooseState(false);
                                                        setBatchPermissionChooseState(false);
                                                        listItemAdapterEssay.notifyDataSetChanged();
                                                        ShowTiShi("操作完成", 3000);
                                                        //将权限的变更写入数据库
                                                        MyApplication.executeInThreadPool(new Runnable() {
                                                			
                                                			@Override
                                                			public void run() {
                                                                try {
                                                                    // Reads the response object parsed in the enclosing
                                                                    // task, which shadows the field of the same name;
                                                                    // the field is not touched here.
                                                                    String successessayid = jsonObject.getString("successessayid");
                                                                    //需要更新权限的博文
                                                                    List<EssayCacheModel> listSelect = new ArrayList<EssayCacheModel>();
                                                                    EssayFolderController essayFolderController = new EssayFolderController(userID);
                                                                    String[] successessayids = null;
                                                                    //按逗号拆分修改成功的ID
                                                                    if (!TextUtils.isEmpty(successessayid)) {
                                                                        successessayids = successessayid.split(",");
                                                                    }
                                                                    for (int i = 0; i < listEssaySelected.size(); i++) {
                                                                        //找出选中博文中服务端修改成功的
                                                                        if (successessayids != null && successessayids.length > 0) {
                                                                            for (int j = 0; j < successessayids.length; j++) {
                                                                                if (successessayids[j].equals("" + listEssaySelected.get(i).getEssayID())
                                                                                        && listEssaySelected.get(i).getEssayPermission() != 3
                                                                                        //与目标权限不同
                                                                                        && listEssaySelected.get(i).getEssayPermission() != permission) {
                                                                                    listSelect.add(listEssaySelected.get(i));
                                                                                }
                                                                            }
                                                                        }
                                                                        //未同步的博文，所在分类可见时才修改
                                                                        if (listEssaySelected.get(i).getIsSync() != 2 //未同步
                                                                                && listEssaySelected.get(i).getEssayPermission() != 3
                                                                                && listEssaySelected.get(i).getEssayPermission() != permission//如果不是已经处于该权限
                                                                                && essayFolderController.getData(listEssaySelected.get(i).getCategoryID()).getIsVisible() != 0) {
                                                                            listSelect.add(listEssaySelected.get(i));
                                                                        }
                                                                    }
                                                                    //更新本地权限
                                                                    if (listSelect.size() > 0) {
                                                                        for (int i = 0; i < listSelect.size(); i++) {
                                                                            listSelect.get(i).setEssayPermission(permission);
                                                                            essayCacheController.updateEssayPermission(listSelect.get(i).getEssayID() + "", permission + "");
                                                                        }
                                                                        //这里更新UI
                                                                        runOnUiThread(new Runnable() {
                                                

                                                                            @Override
                                                                            public void run() {
                                                                                listItemAdapterEssay.notifyDataSetChanged();
                                                                            }
                                                                        });
                                                                    }

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                			}
                                                		});

                                                        break;
                                                    case -100://失败
                                                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                        break;
                                                    case 10001:
                                                        // The server message arrives URL-encoded and is
                                                        // decoded before it is shown.
                                                        String strMessage = URLDecoder.decode(jsonObject.getString("message"));
                                                        ShowTiShi(strMessage, 3000);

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
                    //网络异常
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
            } else {
                //取消所有选中状态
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
                // Every selected essay is unsynced on this path, so only the folder-visibility
                // rule decides which ones change.
                MyApplication.executeInThreadPool(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            List<EssayCacheModel> listSelect = new ArrayList<EssayCacheModel>();
                            EssayFolderController essayFolderController = new EssayFolderController(userID);
                            for (int i = 0; i < listEssaySelected.size(); i++) {
                                //未同步的博文，所在分类可见时才修改
                                if (listEssaySelected.get(i).getIsSync() != 2 //未同步
                                        && listEssaySelected.get(i).getEssayPermission() != 3
                                        && listEssaySelected.get(i).getEssayPermission() != permission//如果不是已经处于该权限
                                        && essayFolderController.getData(listEssaySelected.get(i).getCategoryID()).getIsVisible() != 0) {
                                    listSelect.add(listEssaySelected.get(i));
                                }
                            }
                            if (listSelect.size() > 0) {
                                for (int i = 0; i < listSelect.size(); i++) {
                                    listSelect.get(i).setEssayPermission(permission);
                                    essayCacheController.updateEssayPermission(listSelect.get(i).getEssayID() + "", permission + "");
                                }
                                //这里更新UI
                                runOnUiThread(new Runnable() {
    

                                    @Override
                                    public void run() {
                                        listItemAdapterEssay.notifyDataSetChanged();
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
    
    /**
     * Runs only with a network connection. Offline, it shows a message and may re-enable the
     * permission button.
     */
    public void batchEditArticlePermission(final int iPermission)
    {
    	try {
    		if (NetworkManager.isConnection()) {
    			// The loading view is shown only when the layout has one.
    			if(layout_rel_loading != null){
    				layout_rel_loading.setVisibility(View.VISIBLE);
    			}
    			
    			MyApplication.executeInThreadPool(new Runnable() {
        			
        			@Override
        			public void run() {
        				Message msg = new Message();
        				try {
        					//向服务器发送请求
        					String strIDList = arrDeleteArtID.toString().replace(" ", "")
        							.replace("[", "").replace("]", ",");
        					strIDList = strIDList.substring(0, strIDList.length() - 1);
        					String responseCode = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=updateartpermission&aricleid=" + strIDList + "&permission=" + iPermission, true);
        					// A null response throws here and lands in the catch, so it is
        					// reported as what 3 like other failures.
        					if (!responseCode.equals("-2000")) {
        						JSONObject jsonObject = new JSONObject(responseCode);
        						int iSuccess = jsonObject.getInt("status");
        						if (iSuccess == 1) {
        							final String strSuccessArtID = jsonObject.getString("successartid");
        							// The local database update runs as its own task and is not
        							// awaited, so the handler may see message 1 before the cache
        							// tables have been rewritten.
        							MyApplication.executeInThreadPool(new Runnable() {
        								@Override
        								public void run() {
        									batchEditPermissionInDb(strSuccessArtID, iPermission);
        								}
        							});
        				        	msg.what = 1;
        				        	msg.obj = strSuccessArtID;
        				        	msg.arg1 = iPermission;
                                } else {
                                	if (iSuccess == -100) {
                                		msg.what = 2;
									} else if (iSuccess == -1) {
										msg.what = 4;
										msg.obj = URLDecoder.decode(jsonObject.getString("message"));
									}else {
										msg.what = 3;
									}
								}
							}else {
								msg.what = 3;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 3;
						}finally {
							// Sent in finally, so the handler gets exactly one message per request
							// whatever happened. what 1 carries the succeeded IDs in obj and the
							// permission in arg1, 2 means status -100, 4 carries the decoded
							// server message, and 3 covers every other status, a "-2000" reply and
							// any exception.
							handlerBatchArticlePermission.sendMessage(msg);
						}
					}
				});
			}else {
				ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				// The permission button is re-enabled only when its tag is null or empty. The tag
				// must be a String or null, because of the cast.
				if (TextUtils.isEmpty((String)rlPermissionManager.getTag())) {
					rlPermissionManager.setEnabled(true);
					setBatchPermissionChooseState(true);
				}
			}
		} catch (Exception e) {
    		e.printStackTrace();
		}
    	
    }
    
    /**
     * Writes the new permission for each article ID the server reported as changed.
     */
    private void batchEditPermissionInDb(String strSuccessArtIDs,int iPermission)
    {
    	try {
			if (!TextUtils.isEmpty(strSuccessArtIDs)) {
				// Splits on commas, so "12,15" updates articles 12 and 15. An empty or null list
				// leaves the database unchanged.
				String[] aSuccessArtIDs = strSuccessArtIDs.split(",");
				if (aSuccessArtIDs != null && aSuccessArtIDs.length > 0) {
					CacheMylibraryController cacheMylibraryController = new CacheMylibraryController();
					CacheArtContentController cacheArtContentController = new CacheArtContentController();
					MySingleDownLoadController mySingleDownLoadController = new MySingleDownLoadController();
					for (int i = 0; i < aSuccessArtIDs.length; i++) {
						// The same permission is written to three stores for each ID, the library
						// cache, the cached article content and the downloads, so they stay in
						// step.
						cacheMylibraryController.updatePermission(String.valueOf(iPermission), aSuccessArtIDs[i]);
						// Each ID must parse as an int. A non-numeric ID throws, the rest of the
						// list is skipped, and the IDs before it stay updated.
						cacheArtContentController.updatePermissionByOperation(Integer.parseInt(aSuccessArtIDs[i]), String.valueOf(iPermission));
						mySingleDownLoadController.updatePermissionByArticleID(aSuccessArtIDs[i], String.valueOf(iPermission));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    

}

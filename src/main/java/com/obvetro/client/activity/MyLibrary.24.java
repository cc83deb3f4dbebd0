package com.obvetro.client.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.RecommendUserModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.emoji.EmojiLayout;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
	//region 关于关注
	//我的关注列表项
	private ArrayList<FollowEventModel> listItemMyFollow;
	
	Handler handlerMyFollow;
	private MyFollowListAdapter listItemAdapterFollow;
	private UserInfoController userInfoController;
	private JSONObject jsonObject;
	private EmojiLayout emojiLayout;
	private Button btnSend;
	private RelativeLayout layoutReplyAll;
	private ChoiceDialog verificationChoiceDialog;
	private boolean isHideKeyborad;
	private TextView txtMyFollowNum1;
	private TextView txtMyFollowNum;
	private  ArrayList<RecommendUserModel> listRecommendUser;
	
	//endregion
	
	//region 关注、评论等业务
	
	//当前评论的随笔ID
	private String strCommentEssayId;
	
	//当前评论对应的eventid
	private String strEventID;
	//评论框
	private EditText editTextReply;
	//当前输入框对应的eventid
	private String strCurrInputEvenID;
	
	//按eventid保存上次输入的评论内容
	private HashMap<String, String> hashMapLastCommentContent;
	
	private JSONArray jsonArray;
	
	/**
	 * Posted to handlerMyFollow after a comment count changes, to refresh the list adapter.
	 */
	Runnable runnableNotifyDataSetChanged;
		
		//分享随笔成功后给事件的转发总数加1
	  		public void addOneAfterForwardSuccess(String strEventID)
	  		{
	  			try{
						// Only the first event with a matching ID is updated. A null or unknown ID
						// matches nothing, so nothing changes.
						int intIndex = -1;
						for (int i = 0; i < this.listItemMyFollow.size(); i++) {
							if(this.listItemMyFollow.get(i).getEventID().equals(strEventID))
							{
								intIndex = i;
								break;
							}
						}
						if(intIndex>=0)
						{
							//修改转发数
							FollowEventModel followEventForward = this.listItemMyFollow.get(intIndex);
							
							// Type "6" events carry an EssayInfo as their first detail; all other
							// types carry a ReEssayInfo. Counts are stored as strings, so a
							// non-numeric value throws and is caught, and the count is left
							// unchanged.
							if(followEventForward.getType().equals(String.valueOf(6)))
							{
								EssayInfo mEssageInfo = (EssayInfo)followEventForward.getListDetail().get(0);
								int forwardnum = Integer.parseInt(mEssageInfo.getForwardnum());
								forwardnum = forwardnum+1;
								mEssageInfo.setForwardnum(String.valueOf(forwardnum));
							}else{
								ReEssayInfo mEssageInfo = (ReEssayInfo)followEventForward.getListDetail().get(0);
								int forwardnum = Integer.parseInt(mEssageInfo.getForwardnum());
								forwardnum = forwardnum+1;
								mEssageInfo.setForwardnum(String.valueOf(forwardnum));
							}
							// The adapter is refreshed through handlerMyFollow, so this method can
							// be called from a worker thread.
							handlerMyFollow.post(new Runnable() {
								@Override
								public void run() {
									listItemAdapterFollow.notifyDataSetChanged();
								}
							});
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
	  		}
	  		
	  	//给事件评论总数加1
  	    public void addOneAfterCommentSuccess(String strEventID)
  	    {
  	    	try{
  	    			// A null or empty ID returns early and never reaches the list lookup.
  	    			if(strEventID==null || strEventID.equals(""))
  	    				return;
  	    			
  	    			int intIndex = -1;
					for (int i = 0; i < this.listItemMyFollow.size(); i++) {
						if(this.listItemMyFollow.get(i).getEventID().equals(strEventID))
						{
							intIndex = i;
							break;
						}
					}
					if(intIndex>=0)
					{
						//修改评论数
						FollowEventModel followEventComment = this.listItemMyFollow.get(intIndex);
						
						if(followEventComment.getType().equals(String.valueOf(6)))
						{
							EssayInfo mEssageInfo = (EssayInfo)followEventComment.getListDetail().get(0);
							int replynum = Integer.parseInt(mEssageInfo.getReplynum());
							replynum = replynum+1;
							mEssageInfo.setReplynum(String.valueOf(replynum));
						}else{
							ReEssayInfo mEssageInfo = (ReEssayInfo)followEventComment.getListDetail().get(0);
							int replynum = Integer.parseInt(mEssageInfo.getReplynum());
							replynum = replynum+1;
							mEssageInfo.setReplynum(String.valueOf(replynum));
						}
						handlerMyFollow.post(runnableNotifyDataSetChanged);
					}
  	    	}catch(Exception ex){
  	    		ex.printStackTrace();
  	    	}
  	    }
	  			
	  		//显示评论框
	  		public void showCommentLayout(String strID, String strEventIDTemp)
  	    {
  	    	try{
  	    		// When offline the essay and event IDs are not recorded, and the comment box is
  	    		// not opened.
  	    		if(!NetworkManager.isConnection()){
  	    			handlerMyFollow.post(new Runnable() {
  	                     @Override
  	                     public void run() {
  	                    	ShowTiShi("当前网络异常，请稍后重试",3000,false);
  	                    	btnSend.setEnabled(true);
  	                     }
  	                 });
  	                return;
  	    		}
  	    		
  	    		this.strCommentEssayId = strID;
  	    		this.strEventID = strEventIDTemp;
  	  
  	    		ShowBottbar(false);
  	    		this.layoutReplyAll.setVisibility(View.VISIBLE);
  	    		//随笔增加edittext获取焦点，并显示软键盘
  	    		this.editTextReply.requestFocus();
  	    		hindInput(false);

  	    		//恢复上次未发送的评论内容
  	    		if(hashMapLastCommentContent.containsKey(strEventIDTemp))
  	    		{
  	    			String strContentTemp = hashMapLastCommentContent.get(strEventIDTemp);
  	    			// A draft is restored only if it is non-empty; otherwise the box keeps its
  	    			// current text.
  	    			if(strContentTemp!=null && !strContentTemp.equals(""))
  	    				this.editTextReply.setText(strContentTemp);
  	    		}
  	    	}catch(Exception ex)
  	    	{
  	    		ex.printStackTrace();
  	    	}
  	    }
	  		
	  //隐藏或显示键盘
	    private void hindInput(boolean isHide){
	    	try{
	    		// The flag is recorded before acting, so it reflects the last request even if
	    		// showing the keyboard is still pending.
	    		isHideKeyborad = isHide;
	    		if(isHide)
	    		{
	    			InputMethodManager imm = (InputMethodManager) getSystemService(MyLibrary.this.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(this.editTextReply.getWindowToken(),0);
	    		}else{
	    			
	    			// Showing is posted rather than done at once, so it runs after the preceding
	    			// requestFocus has been handled.
	    			handlerMyFollow.post(new Runnable() {
		                    @Override
		                  public void run() {
		                       	InputMethodManager inputManager = (InputMethodManager) getSystemService(MyLibrary.this.INPUT_METHOD_SERVICE);
			    				inputManager.showSoftInput(editTextReply, 0x0002);
		                    }
		                });
	    		}
	    	}catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
		}
	    
	  	public void hindCommentLayout()
  	    {
  	    		// The whole body is posted, so this may be called from any thread.
  	    		handlerMyFollow.post(new Runnable() {
	                 @Override
	                 public void run() {
	                	 editTextReply.setText("");
	             		 emojiLayout.setVisibility(View.GONE);
	     	    		 layoutReplyAll.setVisibility(View.GONE);
		     	    	 hindInput(true);
	                 }
	       		 });
  	    }
	  	
	  //准备回复
	    public void readyForSendReply()
	    {
	    	try{
	    		final String strContent = this.editTextReply.getText().toString();
				// Whitespace-only input is ignored silently; only the button is enabled again.
				if(TextUtils.isEmpty(strContent.trim()))
				{
					//未输入不显示toast
					this.btnSend.setEnabled(true);
				}else{
					
					hindInput(true);
					
					//判断评论字数
					if(StringUtil.getStringSize(strContent)>400)
					{
						ShowTiShi("你输入的内容超出限制", 3000, false);
						this.btnSend.setEnabled(true);
					}else{
						// Disabled while the request is in flight so a second tap cannot send
						// twice. The finally block in replyEssay enables it again.
						this.btnSend.setEnabled(false);
						
						hindInput(true);
						
						if(NetworkManager.isConnection()){
							if(!this.strCommentEssayId.equals(""))
							{	
								replyEssay(strContent,this.strCommentEssayId);
							}
						}else{
							handlerMyFollow.post(new Runnable() {
			                     @Override
			                     public void run() {
			                        ShowTiShi("当前网络异常，请稍后重试",3000,false);
			                        btnSend.setEnabled(true);
			                     }
			                 });
						}			
					}
				}
  			}catch(Exception ex)
  		    {
  		    	ex.printStackTrace();
  		    }
	    }
	    
	  	//回复随笔
	    private void replyEssay(final String strContent,final String strEssayID)
	    {
	    	MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                	String URL ="";
                	try{
    		    		// Runs on a pool thread; every UI change below is posted to
    		    		// handlerMyFollow or runOnUiThread. The one-argument URLEncoder.encode
    		    		// uses the platform default charset.
    		    		URL = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=replyessay&essayID=" + strEssayID;
    		    		String strParameter = "&replyCon="+URLEncoder.encode(strContent);
    		    		String strResult = RequestServerUtil.GetDataString(URL + strParameter, true);
    		    		String strReplyTishi = "";
	        			
	        			//返回-2000时提示网络异常
	                	if(strResult.equals("-2000")){
	                		 handlerMyFollow.post(new Runnable() {
  	                             @Override
  	                             public void run() {
  	                                ShowTiShi("当前网络异常，请稍后重试",3000,false);
  	                             }
  	                         });
	                	}else{
	                		JSONObject jObj = new JSONObject(strResult);
	                		final String strStatus = CommClass.getDataFromJsonObj(jObj, "status");
	                		
	                		if(strStatus.equals("1")){
	                			strReplyTishi = "评论成功";
	    			    		//列表中该事件的评论数加1
	    			    		addOneAfterCommentSuccess(strEventID);
	    			    		
	    			    		// The saved draft for the current input is discarded only after a
	    			    		// successful reply. "-1" then marks that no input is current.
	    			    		hashMapLastCommentContent.remove(strCurrInputEvenID);
	    			    		strCurrInputEvenID="-1";
	                		}else if(strStatus.equals("-200")){
	                			strReplyTishi = "该随笔已删除";
	                		}else if(strStatus.equals("-2")){
	                			// No toast for this status, since strReplyTishi stays empty; the
	                			// verification dialog is shown instead.
	                			runOnUiThread(new Runnable() {
		    	    			    @Override
		    	    			    public void run() {
		    	    			    	//弹出验证提示框
		        	    				verificationChoiceDialog.show();
		    	    			    }
		    	    			});
	                		}else{
	                			strReplyTishi = "当前网络异常，请稍后重试";
	                		}
	    			    	
	                		final String strReplyTishiFinal = strReplyTishi;
	            			if(!TextUtils.isEmpty(strReplyTishiFinal)){
	            				handlerMyFollow.post(new Runnable() {
	                                 @Override
	                                 public void run() {
	                                    ShowTiShi(strReplyTishiFinal,3000,false);
	                                 }
	                             });
	            			}
	                	}
                	}catch(Exception ex){
                		ex.printStackTrace();
                	}finally{
                		// This always runs, whatever the outcome, so the send button is re-enabled
                		// and the input is cleared and closed even after a failure or exception. A
                		// draft in hashMapLastCommentContent is dropped only on success.
                		handlerMyFollow.post(new Runnable() {
                            @Override
                            public void run() {
                            	btnSend.setEnabled(true);
            		    		//退出重置editText输入框内容
            		    		editTextReply.setHint("评论(限制200字)");
            		    		editTextReply.setText("");
            		    		emojiLayout.setVisibility(View.GONE);
            		    		layoutReplyAll.setVisibility(View.GONE);
                            }
                        });
                	}
                }
            });
	    }
	    
	    public void setCurrInputEvenID(String strCurrInputEvenID2)
	    {
	    	this.strCurrInputEvenID = strCurrInputEvenID2;
	    }
	    
	    //获取未读关注数
        private void getUnReadFollowNum(){
           	// The request runs on the calling thread; only the badge update is posted to
           	// handlerMyFollow.
           	Message m =  new Message();
        	try{
        		String URL = "/Ajax/follow.ashx?" + CommClass.urlparam + "&op=getunreadfollownum";
				String strResult ;
        		
        		if(NetworkManager.isConnection()){
	            	strResult = RequestServerUtil.GetDataString(URL, true);
					//返回-2000时不处理
	            	if(strResult.equals("-2000")){
	            		return;
				   	}else{
		        		JSONObject jObj = new JSONObject(strResult);
		        		int nStatus = jObj.getInt("status");
		        		if(nStatus == 1){
		        			int followNum = jObj.getInt("follownum");
		        			final int unreadfollownum = jObj.getInt("unreadfollownum");
		    				// Both counts are saved for the current user before the badge is
		    				// redrawn. A missing JSON key throws and is caught, so neither the
		    				// store nor the badge changes.
		    				userInfoController.updateByUserID("followNum", Integer.valueOf(followNum), userID);
		    				userInfoController.updateByUserID("unreadFollowEventNum", Integer.valueOf(unreadfollownum), userID);
		    				handlerMyFollow.post(new Runnable() {
		                            @Override
		                            public void run() {
		                            	String strMessagePoint = "";
		                    			
		                    			// Badge text: 150 shows "99+", 7 shows "7", and 0 hides
		                    			// both badges.
		                    			if(unreadfollownum>99){
		                    				strMessagePoint = "99+";
		                    			}else if(unreadfollownum==0){
		                    				strMessagePoint = "";
		                    			}else{
		                    				strMessagePoint = String.valueOf(unreadfollownum);
		                    			}
		                    	    			
		                    			if(TextUtils.isEmpty(strMessagePoint)){
		                    				txtMyFollowNum1.setVisibility(View.GONE);
		                    				txtMyFollowNum.setVisibility(View.GONE);
		                    			}else{
											txtMyFollowNum1.setText(strMessagePoint);
											txtMyFollowNum1.setVisibility(View.VISIBLE);
											txtMyFollowNum.setText(strMessagePoint);
		                    				txtMyFollowNum.setVisibility(View.VISIBLE);
		                    			}
		                            }
		                        });
		        		}
				   	}
        		}        		

        	}catch(Exception ex){
        		ex.printStackTrace();
        	}
        }
        
        public void showNoFollowTip()
        {
    		//移除推荐用户占位项；找到无关注提示项，如果没有找到，则添加
    		try{
    			int intIndexNoFollow = -1;
    			int intIndexNoFollow1 = -1;
    			for (int i = 0; i < this.listItemMyFollow.size(); i++) {
    				// "-999999999" marks the recommended-users placeholder and "-888888888" the
    				// no-follow tip. The scan stops at the tip, so a placeholder after it is not
    				// found.
    				if(this.listItemMyFollow.get(i).getEventID().equals("-999999999")){
    					intIndexNoFollow1 = i;
        			}
    				if(this.listItemMyFollow.get(i).getEventID().equals("-888888888")){
    					intIndexNoFollow = i;
        				break;
        			}
    			}
    			// Removal may shift indices, but intIndexNoFollow is only tested against -1, so
    			// this does not matter.
    			if(intIndexNoFollow1 != -1){
    				this.listItemMyFollow.remove(intIndexNoFollow1);
    			}
    			
    			// The tip is appended only when absent, so repeated calls do not duplicate it.
    			if(intIndexNoFollow==-1)
    			{
    				FollowEventModel model = new FollowEventModel();
    				model.setEventID("-888888888");
    				model.setType("0");
    				model.setDataJson("暂无关注动态");
    				this.listItemMyFollow.add(model);
    			}
    			// The adapter is notified directly, so this must run on the UI thread.
    			this.listItemAdapterFollow.notifyDataSetChanged();

    		}catch(Exception ex){
    			ex.printStackTrace();
    		}
        }
        
      //显示无关注对象推荐用户
	  		public void showNoFollowRecommendUsers(){		
	  			try {
	  				//清空关注列表
	  				listItemMyFollow.clear();

	  				FollowEventModel model=new FollowEventModel();
	  				model.setEventID("-999999999");//设置假的事件id
	  				model.setType("0");
	  				listItemMyFollow.add(model);
	  				//设置推荐用户列表
					listItemAdapterFollow.setListRecommendUser(listRecommendUser);
					listItemAdapterFollow.notifyDataSetChanged();
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			}
	  		}       	
        
      //获取推荐关注的用户
	  		private void getRecommendUsers(){	  			
	  			Message m =  new Message();
	  			try {
	  				if(NetworkManager.isConnection()){
	  					MyApplication.executeInThreadPool(new Runnable() {
	  		                @Override
	  		                public void run() {
	  		                	try {
	  			  					String URL = "/Ajax/user.ashx?" + CommClass.urlparam + "&op=recommendforfollow&dn=3";
	  			  					String strResult = RequestServerUtil.GetDataString(URL, true);
	  			                	if(strResult.equals("-2000")){
	  			                		return;
	  						   		}else{
	  						        	JSONObject jObj = new JSONObject(strResult);
	  						        	int nStatus = jObj.getInt("status");
	  						        	
	  						        	if(nStatus == 1){
	  						        		JSONArray jsonArray = jObj.getJSONArray("userinfo");
	  											// An empty result keeps the previous
	  											// recommendations, and the list view is left
	  											// unchanged.
	  											if(jsonArray.length()>0){
	  												listRecommendUser.clear();
	  												for(int i=0;i<jsonArray.length();i++){
	  													JSONObject jsonItem = jsonArray.getJSONObject(i);
	  													RecommendUserModel model=new RecommendUserModel(jsonItem.getString("userid"), 
	  															jsonItem.getString("userphoto"),URLDecoder.decode(jsonItem.getString("username"),"UTF-8"),false);
	  													listRecommendUser.add(model);
	  												}
	  												
	  												handlerMyFollow.post(new Runnable() {
	  													@Override
	  													public void run() {
	  														showNoFollowRecommendUsers();
	  													}
	  												});
	  											}
	  						        	}else{
	  						        		return;
	  						        	}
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
    
    //endregion
}

package com.obvetro.client.activity.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.activity.ChatToManyActivity;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.CirclesTaskList;
import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.controller.ChatManyMsgController;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.ChatOneMsgController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.ChatManyMsgModel;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.MyGroupTaskModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//聊天群组
public class  ChatSocketManyUtil extends ChatSocketIOUtil
{
	private ActivityBase activityBase;
	private Context context;
	private String groupname = null;
	/**
	 * Starts at 1 so that a pull-up request can be sent before the first history reply has set the
	 * real remaining count.
	 */
	private int lastmsgnum = 1;

	public ChatSocketManyUtil(final Context context,String groupname, String chatroomid)
	{
		super(context);
		this.context = context;
		// The context must be an ActivityBase, and nearly every method also casts it to
		// ChatManyActivityBase. Any other context fails with a ClassCastException.
		activityBase = (ActivityBase) context;
		this.groupname = groupname;
		setInterface();
	}
	
	public void setInterface() {
		innerReceiveListener = new PushMsgService.OnReceiveMsg() {
			@Override
			public void on(String title, String msg) {
				MLog.i("收到消息，进入","on");
				try {
					if (title.equals("yqx_fb")) {
						onsocketmsg(msg);
					} else if (title.equals("yqx_app")) {
						int type = new JSONObject(msg).getInt("type");
						// isDisplayMsg is tested before 103 and 104, so those two types reach
						// their handlers only when isDisplayMsg rejects them.
						if (type == Integer.parseInt("102")) {
							//获取历史消息列表
							GetListMessage(msg);
						} else if (PushMsgService.isDisplayMsg(type)) {
							AcceptMessage(msg);
						} else if (type == Integer.parseInt("103")) {
							gotoATmeActivity(msg);
						} else if (type == Integer.parseInt("104")) {
							initMsg(msg);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		// The same listener instance is kept in both fields.
		onReceiveMsg = innerReceiveListener;
	}
	/**
	 * 发送消息
	 * 
	 * @param IntType
	 * @param filePath
	 */
	public void sendMessage(int IntType, String filePath) 
	{
		try 
		{
			String SendMsg = "";
			long ServiceTime = CommClass.getUTCTimeInMillis();

			// Local placeholder ID until the server replies. GetCacheData skips IDs with this
			// prefix when it sets maxMsgID and minMsgID. onsocketmsg swaps it for the server msgid
			// through the "localid" field.
			String msgID = "360docz" + ServiceTime;
			int handletype = 1;
			if (IntType == MESSAGE_CONTENT_TYPE_TEXT) 
			{
				String ChatContent = ((ChatManyActivityBase) context).et_sendmessage.getText().toString();
				// Empty input leaves SendMsg as "", so nothing is stored or sent and atlist is not
				// cleared.
				if (ChatContent.length() > 0) 
				{
					int Istype = 0;
					String atType = "";
					// 检查字符串里的at
					for (int i = 0; i < ((ChatManyActivityBase) context).atlist.size(); i++) 
					{
						ContactContent mcontactModel = ((ChatManyActivityBase) context).atlist.get(i);
						String callname = mcontactModel.getNickname();
						// Mentions are found by plain substring match on nicknames. The IDs are
						// joined with a trailing "_", e.g. "12_34_". Any match on the "all" entry
						// replaces the whole list with "all".
						if (ChatContent.contains(callname)) 
						{
							atType += mcontactModel.getFrienduserid() + "_";
							if (mcontactModel.getFrienduserid().equals("all")) {
								Istype = 1;
							}
						}
					}

					if (Istype == 1) {
						atType = "all";
					}

					// URLEncoder turns spaces into "+", which is rewritten as %20 so that decoding
					// never confuses it with a literal plus, which would be encoded as %2B.
					ChatContent = URLEncoder.encode(ChatContent);
					ChatContent = ChatContent.replace("+", "%20");

					((ChatManyActivityBase) context).atlist.clear();

					SendMsg = "{\"msgtime\":\"" + ServiceTime + "\",\"roomid\":\"" + ((ChatManyActivityBase) context).chatRoomid + "\",\"groupid\":\""+((ChatManyActivityBase) context).groupid+"\",\"taskid\":\""+((ChatManyActivityBase) context).taskid+"\",\"groupname\":\"" + URLEncoder.encode(StringUtil.String2Json(groupname)) + "\",\"msgcontent\":"
							+ "{\"type\":\"" + MESSAGE_CONTENT_TYPE_TEXT + "\",\"data\":\"" + ChatContent + "\",\"userlist\":\"" + atType + "\"},\"userid\":\"" + ((ChatManyActivityBase) context).userID
							+ "\",\"msgtime\":\"" + ServiceTime + "\",\"id\":\"" + msgID + "\",\"type\":\"101\",\"msgid\":\"" + msgID + "\""+"}";
					((ChatManyActivityBase) context).et_sendmessage.setText("");
				}
			} 
			else if (IntType == MESSAGE_CONTENT_TYPE_SOUND) 
			{
				String fileName = ((ChatManyActivityBase) context).filePath;
				if (fileName.length() > 0) 
				{
					// recorderTime is in milliseconds and is truncated to whole seconds, e.g. 3500
					// becomes 3 and the data becomes "path|3".
					int time = (int) (((ChatManyActivityBase) context).recorderTime / 1000);
					String content = fileName + "|" + time;
					handletype = 2;
					SendMsg = "{\"msgtime\":\"" + ServiceTime + "\",\"roomid\":\"" + ((ChatManyActivityBase) context).chatRoomid + "\",\"groupid\":\""+((ChatManyActivityBase) context).groupid+"\",\"taskid\":\""+((ChatManyActivityBase) context).taskid+"\",\"groupname\":\"" + URLEncoder.encode(StringUtil.String2Json(groupname)) + "\",\"msgcontent\":" + "{\"type\":\""
							+ MESSAGE_CONTENT_TYPE_SOUND + "\",\"data\":\"" + URLEncoder.encode(content) + "\"},\"userid\":\"" + ((ChatManyActivityBase) context).userID + "\",\"msgtime\":\"" + ServiceTime
							+ "\",\"id\":\"" + msgID + "\",\"type\":\"101\",\"msgid\":\"" + msgID + "\""+"}";
				}
			} 
			else if (IntType == MESSAGE_CONTENT_TYPE_IMAGE) 
			{

				if (filePath.length() > 0) 
				{
					handletype = 2;
					SendMsg = "{\"msgtime\":\"" + ServiceTime + "\",\"roomid\":\"" + ((ChatManyActivityBase) context).chatRoomid + "\",\"groupid\":\""+((ChatManyActivityBase) context).groupid+"\",\"taskid\":\""+((ChatManyActivityBase) context).taskid+"\",\"groupname\":\"" + URLEncoder.encode(StringUtil.String2Json(groupname)) + "\",\"msgcontent\":" + "{\"type\":\""
							+ MESSAGE_CONTENT_TYPE_IMAGE + "\",\"data\":\"" + URLEncoder.encode(filePath).replace("+", "%20") + "\",\"isoriginal\":\"" + ((ChatManyActivityBase) context).Original + "\",\"size\":\"" + ((ChatManyActivityBase) context).OriginalSize +"\",\"widthheight\":\"" + ((ChatManyActivityBase) context).uploadImgWidthHeight + "\"},\"userid\":\"" + ((ChatManyActivityBase) context).userID
							+ "\",\"msgtime\":\"" + ServiceTime + "\",\"id\":\"" + msgID + "\",\"type\":\"101\",\"msgid\":\"" + msgID + "\""+"}";
				}
			} 
			MLog.i("发送聊天消息", SendMsg);
			if (!SendMsg.equals("")) 
			{
				// Reads the room ID back from the JSON just built so that the stored row matches
				// what was sent.
				String roomid = new JSONObject(SendMsg).getString("roomid");
				int status = ShowMessage(SendMsg, true);
				ChatManyMsgController mMsgController = new ChatManyMsgController(activityBase.userID,((ChatManyActivityBase) context).groupid);
				ChatManyMsgModel mMsgModel = new ChatManyMsgModel();
				mMsgModel.setRoomID(roomid);
				mMsgModel.setMsgID(msgID);
				mMsgModel.setMsgStatus(status);
				mMsgModel.setMsgData(SendMsg);
				mMsgModel.setMsgServerTime(ServiceTime);
				mMsgModel.setMsgType(Integer.parseInt("101"));
				mMsgModel.setContentType(IntType);
				mMsgController.insert(mMsgModel);
				// topminMsgID is set only when nothing has been loaded yet. bottomaxMsgID always
				// moves to the newest send.
				if (topminMsgID.equals("")) {
					topminMsgID = ServiceTime + "";
				}
				bottomaxMsgID = ServiceTime + "";
				Message message = new Message();
				// 1 for text and 2 for sound or image tells handlerSend whether a file upload is
				// involved.
				message.what = handletype;
				// Relies on ShowMessage(SendMsg, true) having appended exactly this message's
				// entity to listItemTempeSend. The buffer is then emptied for the next send.
				message.obj = ((ChatManyActivityBase) context).listItemTempeSend.get(0);
				((ChatManyActivityBase) context).listItemTempeSend.clear();
				((ChatManyActivityBase) context).handlerSend.sendMessage(message);
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 获取本地存储聊天记录
	 * 
	 * @param isuprefre 是否为上拉刷新
	 */
	public int GetCacheData(boolean isuprefre) 
	{
		int datalength = 0;
		try {
			ChatManyMsgController mMsgController = new ChatManyMsgController(activityBase.userID,((ChatManyActivityBase)context).groupid);
			boolean hasMaxMsgID = false;
			List<ChatManyMsgModel> list = null;
			if (!isuprefre) 
			{
				list = mMsgController.getData(((ChatManyActivityBase) context).chatRoomid, bottomaxMsgID, msgNum);
			} 
			else 
			{
				list = mMsgController.getData(((ChatManyActivityBase) context).chatRoomid, topminMsgID, msgNum);
			}
			// An empty page returns 0 and leaves every cursor as it was.
			if (list.size() <= 0) {
				return 0;
			}
			datalength = list.size();
			for (int i = 0, count = list.size(); i < count; ++i)
			{
				ChatManyMsgModel model = list.get(i);
				String msgId = model.getMsgID();
				// 第一条已发送到服务器的消息作为最大消息ID
				if (!hasMaxMsgID && !msgId.startsWith("360docz")) 
				{
					maxMsgID = msgId;
					hasMaxMsgID = true;
				}
				if (!msgId.startsWith("360docz")) 
				{
					minMsgID = msgId;
				}

				int status = model.getMsgStatus();
				String msgData = model.getMsgData();
				String msgTime = model.getMsgServerTime() + "";
				String playSound = model.getIsPlayAudio() + "";
				JSONObject jsonobject = new JSONObject(msgData);
				String userid = jsonobject.getString("userid");
				String content = jsonobject.getJSONObject("msgcontent").getString("data");
				int contentype = jsonobject.getJSONObject("msgcontent").getInt("type");
				content = content.replace("+", "%20");
				try {
					content = URLDecoder.decode(content);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A message still marked as sending is marked failed in memory and in the database
				// if its content type is 1 or it is older than 120 s (1000 * 120 = 120000 ms). The
				// age is the device clock minus the stored server time.
				if ((status == ChatSocketIOUtil.MESSAGE_STATUS_SENDING) && (contentype == 1 || (System.currentTimeMillis() - Long.parseLong(msgTime) > 1000 * 120))) {
					status = MESSAGE_STATUS_FAIL;
					mMsgController.update(msgId, new KeyValueModel("msgStatus",status));
				}

				ChatMsgEntity entity = new ChatMsgEntity();
				entity.setSystemmsgtype(jsonobject.getString("type"));
				
				if(!jsonobject.getJSONObject("msgcontent").isNull("widthheight"))
				{
					String widthHeight = jsonobject.getJSONObject("msgcontent").getString("widthheight");
					if (!TextUtils.isEmpty(widthHeight)) 
					{
						String[] wh = widthHeight.split(",");
						// widthheight is "w,h" with any decimals cut off, e.g. "640.5,480.0" gives
						// 640 and 480.
						if (wh[0].contains(".")) 
						{
							wh[0] = wh[0].substring(0, wh[0].indexOf("."));
						}
						if (wh[1].contains(".")) 
						{
							wh[1] = wh[1].substring(0, wh[1].indexOf("."));
						}
						entity.setWidth(Integer.parseInt(wh[0]));
						entity.setHeight(Integer.parseInt(wh[1]));
					}
				}
				entity.setIsNightMode(((ChatManyActivityBase) context).IsNightMode);
				entity.setUserid(userid);
				entity.setMsgsID(msgId);
				entity.setMsgstatus(status);
				entity.setTime(msgTime);
				entity.setTimelast(msgtimelast);
				entity.setMsg(msgData);
				entity.setContent(content);
				entity.setContentType(contentype);
				entity.SoundPlay = playSound;
				((ChatManyActivityBase) context).listItemTempe.add(entity);
				msgtimelast = msgTime;
				// The first row sets the lower-edge cursor and the last row sets the upper edge.
				// Despite the names, both hold message times, not IDs, and they are the keys
				// passed to getData on the next load.
				if (i == 0) //获取下边缘时间
				{
					bottomaxMsgID = msgTime;
				}
				if (i == datalength - 1) //获取上边缘时间
				{
					topminMsgID = msgTime;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A parse failure clears maxMsgID, but the method still returns the full row count
			// even if only some rows were added to listItemTempe.
			maxMsgID = "";
		}
		return datalength;
	}

	/**
	 * at消息时跳转到当前房间
	 * 
	 * @param msg
	 */
	private void gotoATmeActivity(String msg) 
	{
		try {
			JSONObject job = new JSONObject(msg);
			String roomid = job.getString("roomid");
			// At-me notices for other rooms are ignored. atmeType 0 goes to ChatToManyActivity, 1
			// goes to CirclesTaskChat, and any other value is dropped.
			if (!roomid.equals(((ChatManyActivityBase) context).chatRoomid)) {
				return;
			}

			Message message = new Message();
			message.what = 1;
			message.obj = msg;
			switch (((ChatManyActivityBase) context).atmeType) {
			case 0:
				((ChatToManyActivity) context).handlerToAtme.sendMessage(message);
				break;
			case 1:
				((CirclesTaskChat) context).handlerToAtme.sendMessage(message);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//处理获取到的历史消息列表
	public void GetListMessage(String msg)
	{
		try 
		{
			JSONObject jsonobject = new JSONObject(msg);
			String roomid = jsonobject.getString("roomid");
			JSONArray jlist = jsonobject.getJSONArray("msglist");
			// Counts the older messages the server still holds after this page. For example,
			// lastmsgnum 50 with 20 entries in msglist leaves 30. UPRefreshMessage stops asking
			// once this reaches 0 or less.
			lastmsgnum = jsonobject.getInt("lastmsgnum") - jlist.length();
			String msgID = "";
			//首次初始化且剩余消息数超过一页时清空本地记录
			ChatManyMsgController mMsgController = new ChatManyMsgController(activityBase.userID,((ChatManyActivityBase) context).groupid);
			if (!((ChatManyActivityBase) context).isuprefre) 
			{

				// Local history for the room is wiped only on the first, non pull-up load, and
				// only when more older messages remain than one page (msgNum) holds.
				if (lastmsgnum > msgNum && ((ChatManyActivityBase) context).IsFirstInit) 
				{
					((ChatManyActivityBase) context).IsClearData = true;
					mMsgController.deleteByRoomID(roomid);
				}
			}
			List<ChatManyMsgModel> list = new ArrayList<ChatManyMsgModel>();
			for (int i = 0; i < jlist.length(); ++i) 
			{
				ChatManyMsgModel model = new ChatManyMsgModel();
				JSONObject job = jlist.getJSONObject(i);
				msgID = job.getString("msgid");
				String msgTime = job.getString("msgtime");
				int type = job.getInt("type");
				if (((ChatManyActivityBase) context).isuprefre) 
				{
					// On pull-up the newest cursors are set only if the view was empty. The oldest
					// entry sets minMsgID, which is the startmsgid of the next 502 request.
					if (((ChatManyActivityBase) context).listItem.size() == 0 && i == 0) 
					{
						maxMsgID = msgID;
						bottomaxMsgID = msgTime;
					}
					if (i == jlist.length() - 1) 
					{
						minMsgID = msgID;
						topminMsgID = msgTime;
					}
				} 
				else 
				{
					if (i == 0) 
					{
						maxMsgID = msgID;
						bottomaxMsgID = msgTime;
					}
				}
				
				model.setRoomID(roomid);
				model.setMsgID(msgID);
				// Messages received from the server are always stored with status 2.
				model.setMsgStatus(2);
				model.setMsgData(job.toString());
				model.setMsgServerTime(Long.parseLong(msgTime));
				model.setMsgType(type);
				model.setContentType(job.getJSONObject("msgcontent").getInt("type"));
				list.add(model);
				// Every entry is stored, but only entries for the open room are rendered.
				if (roomid.equals(((ChatManyActivityBase) context).chatRoomid)) 
				{
					ShowMessage(job.toString(), false);
				}
			}
			mMsgController.insert(list);
			// The view is refreshed only when the reply carried messages.
			if (jlist.length() > 0) 
			{
				((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(2);
			}

		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}
	
	public void initMsg(String msg)
	{
		try 
		{
			PushMsgService pushMsgService = PushMsgService.getPushMsgService();
			JSONObject jsonobject = new JSONObject(msg);
			String roomId = jsonobject.getString("roomid");
			int totalMsgCount = jsonobject.getInt("totalmsgcount");//历史消息总数
			int noReadNum = jsonobject.getInt("notreadnum");//未读消息数
			int notSendNum = jsonobject.getInt("notsendnum");//未发送消息数
			
			// A room ID containing "_" is a group room of the form groupId_taskId. Otherwise it is
			// a one-to-one room.
			boolean bInGroupChat = roomId.contains("_");//判断当前消息是群聊消息还是个人聊消息
			ChatManyMsgController groupController = null;
			ChatOneMsgController oneController = null;
			if(bInGroupChat)
			{
				String groupId = roomId.split("_")[0];
				groupController = new ChatManyMsgController(((ChatManyActivityBase) context).userID,groupId);
			}
			else
			{
				String userId = activityBase.userID;
				oneController = new ChatOneMsgController(roomId, userId);
			}
			
			
			// More than 20 history messages means the local copy is discarded before the new list
			// is stored.
			if(totalMsgCount > 20 )//历史消息总数大于20条时删除本地记录
    		{
    			if(bInGroupChat)
    			{
    				groupController.deleteByRoomID(roomId);
    				//判断是否是当前房间，不是当前房间需要更新ui
    				if(roomId.equals(((ChatManyActivityBase) context).chatRoomid))
    				{
    					((ChatManyActivityBase) context).IsClearData =true;
    				}
    			}
    			else
    			{
    				//删除消息列表
    				oneController.deleteMsgListByRoomID();
    			}
    		}
			
			JSONArray jlist = jsonobject.getJSONArray("msglist");
			boolean isInsertChatOneList = false;
			String lastMsg = "";
			List<ChatManyMsgModel> groupMsgList = new ArrayList<ChatManyMsgModel>();
			for(int i = 0 ,count = jlist.length(); i < count; ++i)
			{
				JSONObject job = jlist.getJSONObject(i);
				String type = job.getString("type");
				String msgID = job.getString("msgid");
				boolean bMsgIDExist = false;
				if (bInGroupChat) 
				{
					// Entries already present under the same msgid are skipped entirely, with no
					// display, no cursor update and no insert.
					bMsgIDExist = groupController.has(msgID);
				}
				else
				{
					bMsgIDExist = oneController.has(msgID);
				}
				if(!bMsgIDExist)
				{
					long msgServerTime = job.getLong("msgtime");
					if(PushMsgService.checkMsgType(type))
					{
						lastMsg = job.toString();
					}
					//处理房间列表
					if(i == 0)
					{
						if(!bInGroupChat)
						{
							String userId = ((ChatManyActivityBase) context).userID;
							ChatOneListController chatOneListController = new ChatOneListController(userId);
							if(!chatOneListController.checkInChatOneList(roomId))//如果列表中不存在，插入
							{
								try 
								{
									// A message from the other user fills the row from the
									// message. Our own message leaves the user fields blank and
									// fetches them with getChatOneUserInfo.
									String data = job.getJSONObject("msgcontent").getString("data");
									String content = StringUtil.htmlDecode(URLDecoder.decode(data));
									String senduserid = job.getString("userid");
									String _myuserid = SettingHelper.getInstance().ReadItem("userid");
									ChatOneListController controller = new ChatOneListController(_myuserid);
									if (!senduserid.equals(((ChatManyActivityBase) context).userID)) 
									{
										isInsertChatOneList = true;
										String enduserid = job.getString("userid");
										String endusernickname = URLDecoder.decode(job.getString("usernickname"));
										String enduserphoto = job.getString("userphoto");
										String msgtime = job.getString("msgtime");
										ChatOneListModel model = new ChatOneListModel(roomId, enduserid, endusernickname, enduserphoto, msgtime, content, 0, 0);
										controller.insertToChatToOne(model);
									}
									else
									{
										String msgtime = job.getString("msgtime");
										ChatOneListModel model = new ChatOneListModel(roomId, "", "", "", msgtime, content, 0, 0);
										controller.insertToChatToOne(model);
										((ChatManyActivityBase) context).getChatOneUserInfo(roomId);
									}
								} 
								catch (Exception e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
					//是否为当前房间
					if(roomId.equals(((ChatManyActivityBase) context).chatRoomid))  
					{
						((ChatManyActivityBase) context).isuprefre = false;
						// Shows entry i, the one checked, as the cursors and stored rows do. With
						// isuprefre false each entity is inserted at the front, so it is moved behind
						// the ones shown before it: for [A,B,C] the view ends as A,B,C.
						if (ShowMessage(jlist.getString(i), false) != MESSAGE_STATUS_FAIL)
						{
							((ChatManyActivityBase) context).listItemTempe.add(((ChatManyActivityBase) context).listItemTempe.remove(0));
						}
						maxMsgID = jlist.getJSONObject(i).getString("msgid");
						if(i == jlist.length() - 1)
						{
							topminMsgID = jlist.getJSONObject(0).getString("msgtime");
							minMsgID = jlist.getJSONObject(0).getString("msgid");
							((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(2);
						}
					}
					// Group messages are collected and inserted in one batch after the loop.
					// One-to-one messages are inserted one at a time.
					if(bInGroupChat)
					{
						ChatManyMsgModel model = new ChatManyMsgModel();
						model.setRoomID(roomId);
						model.setMsgID(msgID);
						model.setMsgStatus(2);
						model.setMsgData(job.toString());
						model.setMsgServerTime(msgServerTime);
						model.setMsgType(Integer.parseInt(type));
						model.setContentType(job.getJSONObject("msgcontent").getInt("type"));
						groupMsgList.add(model);
					}
					else
					{
						oneController.insertMsgList(jlist.getString(i), 2,
								job.getJSONObject("msgcontent").getInt("type"));
					}
				}
			}

			//最后一次性插入群聊消息
			if(groupMsgList.size() > 0)
			{
				groupController.insert(groupMsgList);
			}
			
			// lastMsg stays "" when no new entry passed checkMsgType.
			pushMsgService.updateUI(lastMsg,false);
			
			String currentRoomID = ((ChatManyActivityBase) context).sh.ReadItem("roomchat"+((ChatManyActivityBase) context).userID);
			//不在当前房间，或在任务房间的非聊天页时，更新未读数
			if(!roomId.equals(((ChatManyActivityBase) context).chatRoomid) || (context instanceof CirclesTaskChat && ((CirclesTaskChat)context).indexCurr != 0))
			{
	    		// currentRoomID is the room saved under "roomchat" plus the user ID. No badge is
	    		// updated for that room.
	    		if(!roomId.equals(currentRoomID))
	    		{
	    			// When the unread and unsent counts differ, the stored red count is used. For
	    			// groups it is added to notSendNum. For one-to-one it replaces notSendNum, or
	    			// becomes 0 when no row exists.
	    			if(noReadNum != notSendNum)
	    			{
	    				if(bInGroupChat)
	    				{
	    					String[] roomStrList = roomId.split("_");
	    					String groupId = roomStrList[0];
	    					String taskId = roomStrList[1];
	    					String userId = ((ActivityBase)context).userID;
	    					MyGroupTaskController myTaskController = new MyGroupTaskController(userId);
	    					MyGroupTaskModel groupTaskModel = myTaskController.getTaskModelByID(groupId, taskId);
	    					if(groupTaskModel != null)
	    					{	
	    						notSendNum += groupTaskModel.getRedNum();
	    					}
	    				}
	    				else
	    				{
	    					String userId = ((ChatManyActivityBase) context).userID;
	    					ChatOneListController chatOneController = new ChatOneListController(userId);
	    					ChatOneListModel chatModel = chatOneController.getChatOneByRoomID(roomId);
	    					if(chatModel != null)
							{
		    					notSendNum = chatModel.getRedNum();
							}
							else{
		    					notSendNum = 0;

							}
	    				}
	    			}
	    			if(bInGroupChat)
	    			{
	    				String[] roomStrList = roomId.split("_");
	    				String userId = ((ActivityBase)context).userID;
	    				MyGroupTaskController myTaskController = new MyGroupTaskController(userId);
	    				myTaskController.update(roomStrList[0], roomStrList[1], new KeyValueModel("redNum", notSendNum));
	    			}
	    			else
	    			{
	    				String userId = ((ChatManyActivityBase) context).userID;
	    				ChatOneListController chatOneController = new ChatOneListController(userId);
	    				chatOneController.updateChatOneRedNum(roomId, notSendNum);
	    			}
	    			
	    			if(bInGroupChat && roomId.equals(((ChatManyActivityBase) context).chatRoomid))
	    			{
	    				if(context instanceof CirclesTaskChat)
	    				{
	    					((CirclesTaskChat)context).handlerRefresh.sendEmptyMessage(9);
	    				}
						//更新任务列表
						if(CirclesTaskList.getCurrInstance()!=null)
						{
							Message message = new Message();
							message.what = 16;
							// Takes the task part after the first "_", e.g. "12_34" gives "34".
							message.obj = roomId.substring(roomId.indexOf("_")+1,roomId.length());
							CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
						}
	    			}
	    			if(bInGroupChat && !roomId.equals(((ChatManyActivityBase) context).chatRoomid))
	    			{
	    				if(StudyCircleActivity.getCurrInstance()!=null)
	    				{
		    				Message message = new Message();
		    				message.what = 6;
							message.obj = roomId.substring(0,roomId.indexOf("_"));
		    				StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(6);
	    				}
	    			}
	    			//不是当前遨游门，遨游门任务刷新
	    			if(bInGroupChat && !roomId.equals(((ChatManyActivityBase) context).chatRoomid))
	    			{
	    				// The task list is refreshed only when it shows the same group as this
	    				// room.
	    				if(CirclesTaskList.getCurrInstance()!=null && CirclesTaskList.getCurrInstance().groupid.equals(roomId.substring(0,roomId.indexOf("_"))))
						{
							Message message = new Message();
							message.what = 16;
							message.obj = roomId.substring(roomId.indexOf("_")+1,roomId.length());
							CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(message);
						}
	    			}
	    			if(!bInGroupChat)
					{
		    			if(MessageFragment.Companion.getInstance() != null)
		    			{
		    				Message message = new Message();
		    				message.what = 7;
		    				message.obj = roomId; 
		    				MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(message);
		    			}
					}
	    		}
			}
			if(isInsertChatOneList && null != MessageFragment.Companion.getInstance())//消息列表有更新
			{
				MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);//是否刷新小红点
			}
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//收到新消息后入库并刷新界面
	public void AcceptMessage(String msg) 
	{
		MLog.i("收到消息在ChatSocketMany", msg);
		try 
		{
			PushMsgService pushMsgService = PushMsgService.getPushMsgService();
			JSONObject jsonobject = new JSONObject(msg);
			String roomid = jsonobject.getString("roomid");
			String msgId = jsonobject.getString("msgid");
			int type = jsonobject.getInt("type");
			long msgServiceTime = jsonobject.getLong("msgtime");
			
			boolean bInGroupChat = roomid.contains("_");//判断当前消息是群聊消息还是个人聊消息
			
			//通过缓存判断消息是否存在
			if(SQLiteCacheStatic.GetSQLiteHelper().hasMessage(roomid,msgId))
			{
				return;
			}
			//判断数据库不存在消息
			String senduserid = jsonobject.getString("userid");
			String msgtime = jsonobject.getString("msgtime");
			
			boolean bInsert = false;
			//如果不是当前房，列表头像对应做未读操作
			String currentRoomID = ((ChatManyActivityBase) context).sh.ReadItem("roomchat"+((ChatManyActivityBase) context).userID);
			if(bInGroupChat)
			{
				ChatManyMsgModel model = new ChatManyMsgModel();
				model.setRoomID(roomid);
				model.setMsgID(msgId);
				model.setMsgStatus(2);
				model.setMsgData(jsonobject.toString());
				model.setMsgServerTime(msgServiceTime);
				model.setMsgType(type);
				model.setContentType(jsonobject.getJSONObject("msgcontent").getInt("type"));
				ChatManyMsgController groupController = new ChatManyMsgController(activityBase.userID,roomid.split("_")[0]);
				groupController.insert(model);
			}
			else
			{
				ChatOneMsgController oneController = new ChatOneMsgController(roomid,SettingHelper.getInstance().ReadItem("userid"));
				oneController.insertMsgList(msg, 2, jsonobject.getJSONObject("msgcontent").getInt("type"));
			}
			if(!bInGroupChat)
			{
				String userId = ((ChatManyActivityBase) context).userID;
				ChatOneListController chatOneListController = new ChatOneListController(userId);
				if(!chatOneListController.checkInChatOneList(roomid))//如果列表中不存在，插入
				{
					try 
					{
						String data = jsonobject.getJSONObject("msgcontent").getString("data");
						String content = StringUtil.htmlDecode(URLDecoder.decode(data));
						String _myuserid = SettingHelper.getInstance().ReadItem("userid");
						ChatOneListController controller = new ChatOneListController(_myuserid);
						if (!senduserid.equals(((ChatManyActivityBase) context).userID)) 
						{
							bInsert = true;
							String enduserid = jsonobject.getString("userid");
							String endusernickname = URLDecoder.decode(jsonobject.getString("usernickname"));
							String enduserphoto = jsonobject.getString("userphoto");
							ChatOneListModel model = new ChatOneListModel(roomid, enduserid, endusernickname, enduserphoto, msgtime, content, 0, 0);
							controller.insertToChatToOne(model);
						}
						else
						{
							ChatOneListModel model = new ChatOneListModel(roomid, "", "", "", msgtime, content, 0, 0);
							controller.insertToChatToOne(model);
							((ChatManyActivityBase) context).getChatOneUserInfo(roomid);
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
			//不在当前房间，或在任务房间的非聊天页时，累计未读数
			if(!roomid.equals(((ChatManyActivityBase) context).chatRoomid) || (context instanceof CirclesTaskChat && ((CirclesTaskChat)context).indexCurr != 0))
			{
				if(!roomid.equals(currentRoomID))
				{
					if(bInGroupChat)
					{
						if(PushMsgService.checkMsgType(jsonobject.getString("type")))
						{
							String[] roomStrList = roomid.split("_");
							String userId = ((ActivityBase)context).userID;
							MyGroupTaskController myTaskController = new MyGroupTaskController(userId);
							MyGroupTaskModel groupTaskModel = myTaskController.getTaskModelByID(roomStrList[0], roomStrList[1]);
							// Without a stored task row the count is written as 0 rather than 1.
							int redNum = 0;
    						if(groupTaskModel != null)
    						{
    							redNum = groupTaskModel.getRedNum() + 1;
    						}
    						// The write uses the groupid and taskid fields of the message, while
    						// the read above uses the parts of the room ID.
    						String groupId = jsonobject.getString("groupid");
    						String taskId = jsonobject.getString("taskid");
    						String userid = ((ActivityBase)context).userID;
    						MyGroupTaskController myTaskController2 = new MyGroupTaskController(userid);
							myTaskController2.update(groupId, taskId, new KeyValueModel("redNum", redNum));
						}
					}
					else
					{
						//不是自己发的消息才累计未读数
						if (PushMsgService.isNotOwnMsg(msg))
						{
							String userId = ((ChatManyActivityBase) context).userID;
							ChatOneListController chatOneListController = new ChatOneListController(userId);
							ChatOneListModel listModel = chatOneListController.getChatOneByRoomID(roomid);
							int num = listModel.getRedNum() + 1;
							chatOneListController.updateChatOneRedNum(roomid, num);
							if (pushMsgService != null)
							{
								Message message = new Message();
								message.what = 5;
								message.obj = roomid;
								pushMsgService.ipHandler.sendMessage(message);
							}
						}
					}
				}
			}
			if(roomid.equals(((ChatManyActivityBase) context).chatRoomid))
    		{
    			((ChatManyActivityBase) context).isuprefre = false;
    			// ShowMessage puts it at the front, so it is moved behind the ones not shown yet: two that
    			// come together stay oldest first.
    			if (ShowMessage(msg,false) != MESSAGE_STATUS_FAIL)
    			{
    				((ChatManyActivityBase) context).listItemTempe.add(((ChatManyActivityBase) context).listItemTempe.remove(0));
    			}
    			maxMsgID = jsonobject.getString("msgid");
    			// The oldest cursor is set only if the room had nothing loaded.
    			if(topminMsgID.equals(""))
    			{
    				topminMsgID = msgtime;
    				minMsgID = msgId;
    			}
    			((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(2);
    		}
			pushMsgService.updateUI(msg,false);
			
			if(bInsert)
			{
				if(MessageFragment.Companion.getInstance() != null)
				{
					MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);
				}
			}

		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 发送成功显示
	 * 
	 * @param msg
	 * @param IsSend
	 *            是否刚发送的消息
	 */
	public int ShowMessage(String msg, boolean IsSend) 
	{
		int status = MESSAGE_STATUS_SUCCESS;
		try 
		{
			JSONObject jsonobject = new JSONObject(msg);
			String userid = jsonobject.getString("userid");
			String content = jsonobject.getJSONObject("msgcontent").getString("data");
			try {
				content = URLDecoder.decode(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int contenttype = jsonobject.getJSONObject("msgcontent").getInt("type");
			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setSystemmsgtype(jsonobject.getString("type"));
			if (!jsonobject.getJSONObject("msgcontent").isNull("widthheight")) 
			{
				String widthHeight = jsonobject.getJSONObject("msgcontent").getString("widthheight");
				if (!TextUtils.isEmpty(widthHeight)) 
				{
					String[] wh = widthHeight.split(",");
					if (wh[0].contains(".")) 
					{
						wh[0] = wh[0].substring(0, wh[0].indexOf("."));
					}
					if (wh[1].contains(".")) 
					{
						wh[1] = wh[1].substring(0, wh[1].indexOf("."));
					}
					entity.setWidth(Integer.parseInt(wh[0]));
					entity.setHeight(Integer.parseInt(wh[1]));
				}
			}
			if (userid.equals(((ChatManyActivityBase) context).userID)) 
			{
				if (IsSend) 
				{
					// Our own fresh message starts as sending, or as failed at once when there is
					// no network. Our own echoed messages count as sent, and other users' messages
					// get SUCCESS2.
					status = (NetworkManager.isConnection() ? MESSAGE_STATUS_SENDING : MESSAGE_STATUS_FAIL);
				} 
				else 
				{
					status = MESSAGE_STATUS_SUCCESS;
				}
			} 
			else 
			{
				status = MESSAGE_STATUS_SUCCESS2;
			}

			entity.setIsNightMode(((ChatManyActivityBase) context).IsNightMode);
			entity.setUserid(userid);
			entity.setMsgsID(jsonobject.getString("msgid"));
			entity.setTime(jsonobject.getString("msgtime"));
			entity.setTimelast(msgtimelast);
			entity.setContentType(contenttype);
			entity.setMsgstatus(status);
			entity.setMsg(msg);
			entity.setContent(content);

			// Fresh sends go to the send buffer. Pull-up results are appended at the end, and all
			// others are inserted at the front.
			if (IsSend) {
				((ChatManyActivityBase) context).listItemTempeSend.add(entity);
			} else {
				if (((ChatManyActivityBase) context).isuprefre) {
					((ChatManyActivityBase) context).listItemTempe.add(entity);
				} else {
					((ChatManyActivityBase) context).listItemTempe.add(0, entity);
				}
			}
			// Remembered so that the next entity can compare its time with this one through
			// setTimelast.
			msgtimelast = jsonobject.getString("msgtime");
		} catch (Exception ex) {
			ex.printStackTrace();
			status = MESSAGE_STATUS_FAIL;
		}
		return status;
	}

	/**
	 * 刷新上拉数据
	 */
	public void UPRefreshMessage() 
	{
		// No older messages remain, so the pull-up finishes without a request.
		if (lastmsgnum <= 0) {
			((ChatManyActivityBase) context).handlerUpRefresh.sendEmptyMessage(2);
		} else {
			PushMsgService pushMsgService = PushMsgService.getPushMsgService();
			if (NetworkManager.isConnection() && pushMsgService != null && pushMsgService.CheckSocketConnect())
			{
				// Type 502 asks for the page older than minMsgID.
				pushMsgService.Send("yqx_app", "{\"type\":\"502" 
						+ "\",\"roomid\":\"" + ((ChatManyActivityBase) context).chatRoomid 
						+ "\",\"groupid\":\"" + ((ChatManyActivityBase) context).groupid
						+ "\",\"taskid\":\"" + ((ChatManyActivityBase) context).taskid
						+ "\",\"userid\":\"" + ((ChatManyActivityBase) context).userID+ "\",\"startmsgid\":\"" + minMsgID + "\"}");
			} else 
			{
				((ChatManyActivityBase) context).isRefreshingData = false;
			}
		}
	}

	/**
	 * 重新发送
	 * 
	 * @param entity
	 */
	public void ReSend(final ChatMsgEntity entity) 
	{
		try 
		{
			PushMsgService pushMsgService = PushMsgService.getPushMsgService();
			if (NetworkManager.isConnection() && pushMsgService.CheckSocketConnect())
			{
			//按照文字和语音区分
			if (entity.getContentType() == MESSAGE_CONTENT_TYPE_IMAGE || entity.getContentType() == MESSAGE_CONTENT_TYPE_SOUND) 
			{
				// Media whose content already holds an http URL was uploaded before, so the stored
				// JSON is sent again directly. Otherwise handlerSend with what 3 uploads it first.
				if (entity.getContent().indexOf("http://") != -1) 
				{
					entity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
					((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(3);
					pushMsgService.Send("yqx_app", entity.getMsg());
					pushMsgService.updateUI(entity.getMsg(),true);
				} 
				else 
				{
					MLog.i("ReSend", "entity.getContent():" + entity.getContent());
					entity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);
					Message message = new Message();
					message.what = 3;
					message.obj = entity;
					((ChatManyActivityBase) context).handlerSend.sendMessage(message);
				}
			}
			else
			{
				// Text is sent again as stored, with the same msgid.
				entity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SENDING);//状态置为发送中
				((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(3);//刷新聊天列表
				MLog.i("重新发送",entity.getMsg());
				pushMsgService.Send("yqx_app", entity.getMsg());
				pushMsgService.updateUI(entity.getMsg(), true);
			}
			}else
			{
				((ChatManyActivityBase) context).ShowTiShi("当前网络异常，请稍后重试",3000);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 解析socket返回数据
	 * 
	 * @param msg
	 */
	public void onsocketmsg(String msg) 
	{
		MLog.i("进入消息处理", "onsocketmsg");
		try 
		{
			JSONObject jsonobject = new JSONObject(msg);
			//兼容握手消息
			boolean bIsShakeHandMsg = jsonobject.isNull("roomid");
			// A frame without roomid is a handshake reply. Status 1 makes the client register its
			// room IDs.
			if(bIsShakeHandMsg)
			{
				int status = jsonobject.getInt("status");
				if(status == 1)   //握手成功,向服务器发送客户端所属房间号
				{
					MLog.i(getClass().getSimpleName(), "握手成功");
					PushMsgService.sendRoomid();
				}
				
			}
			else
			{
				String msgid = jsonobject.getString("msgid");
				String localid = jsonobject.getString("localid");
				String roomid = jsonobject.getString("roomid");
				boolean bInGroupChat = roomid.contains("_");//判断当前消息是群聊消息还是个人聊消息
				String msgtime = jsonobject.getString("msgtime");
				// minMsgID and topminMsgID are set only when empty. The max cursors always move to
				// the acknowledged message.
				if(minMsgID.equals(""))
				{
					minMsgID = msgid;
					topminMsgID = msgtime;
				}
				maxMsgID = msgid;
				bottomaxMsgID = msgtime;
				
				if(bInGroupChat)
				{
					String[] roomStrList = roomid.split("_");
					String groupId = roomStrList[0];
					ChatManyMsgController groupController = new ChatManyMsgController(
							activityBase.userID, groupId);
					groupController
							.update(localid, new KeyValueModel("msgID",
									msgid),
									new KeyValueModel("msgServerTime", msgtime),
									new KeyValueModel("msgStatus",
											MESSAGE_STATUS_SUCCESS2));
					// Stops at the first list entry that still carries the local ID and refreshes
					// the view only when one was found.
					for (int i = 0; i < ((ChatManyActivityBase) context).listItem.size(); i++) 
					{
						ChatMsgEntity entity = (ChatMsgEntity) ((ChatManyActivityBase) context).listItem.get(i);
						if (entity.getMsgsID().equals(localid)) 
						{
							entity.setMsgsID(msgid);
							entity.setMsgstatus(MESSAGE_STATUS_SUCCESS2);
							entity.setTime(msgtime);
							// Replaces every occurrence of the local ID in the stored JSON. That
							// covers both the "id" and the "msgid" fields written by sendMessage.
							entity.setMsg(entity.getMsg().replace(jsonobject.getString("localid"), msgid));
							((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(3);
							break;
						}
					}
				}
				else
				{
					String userId = activityBase.userID;
					ChatOneMsgController oneController = new ChatOneMsgController(roomid, userId);
					oneController.updateMsgList(msgid, localid, msgtime, String.valueOf(ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2));
				}
			}
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	public void GetMsg() {}
}

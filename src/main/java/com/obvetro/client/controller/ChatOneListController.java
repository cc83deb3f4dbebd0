package com.obvetro.client.controller;

import android.database.Cursor;
import android.net.Uri;

import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.StringUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//One2OneList
public class ChatOneListController {
	private String tableName="One2OneList_" ;
	private SQLiteCacheStatic cache;
	private String userID;
	public ChatOneListController(String userID){
		this.cache = SQLiteCacheStatic.GetSQLiteHelper();
		this.userID=userID;
		this.cache.SetUserID(""+userID);
		this.tableName=tableName+userID;
		this.createTable();
	}

	//创建表
	private boolean createTable(){
		String sql = "CREATE TABLE IF NOT EXISTS "+this.tableName+" ([ID] integer PRIMARY KEY autoincrement,[roomID] TEXT,[chatUserID] TEXT,[chatNickName] TEXT,[chatUserPhoto] TEXT,[time] TEXT,[lastInfo] TEXT,[redNum] integer,[relation] integer,[isVip],[vipLevel])";
		return this.cache.createTable(sql);
	}

	public ChatOneListModel getChatOneByRoomID(String roomid) {

		Cursor cursor = null;
		ChatOneListModel model = null;
		try {
			String sql = "select * from "+this.tableName+" where roomID=?";
			cursor = this.cache.select(sql,new String[]{roomid});
			if(cursor!=null&&cursor.moveToNext())
			{
				model = new ChatOneListModel(cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8));
				model.setIsVIP(cursor.getInt(9));
				model.setVipLevel(cursor.getInt(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){cursor.close();}
		}
		return model;


	}

	public void updateChatOneRedNum(String roomid,int num) {

		try {
			String sql = "update "+this.tableName+" set redNum="+num+" where roomID=?";
			this.cache.update(sql, new String[]{roomid});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}


	/**
	 * 更新Message会话列表roomID对象值
	 * */
	public void updateChatOneLastinfo(String roomid,String lastinfo,String lasttime,String chatUserPhoto,String chatNickName) {

		try {
			String sql = "update "+this.tableName+" set lastInfo=?,time=?,chatUserPhoto=?,chatNickName=? where roomID=?";
			this.cache.update(sql,new String[]{lastinfo,lasttime,chatUserPhoto,chatNickName,roomid});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	public void updateChatOneLastinfo(String roomid,String lastinfo,String lasttime) {

		try {
			String sql = "update "+this.tableName+" set lastInfo=?,time=? where roomID=?";
			this.cache.update(sql,new String[]{lastinfo,lasttime,roomid});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}


	/**
	 * 检查roomID是否在列表里
	 * **/
	public boolean checkInChatOneList(String roomID){

		Cursor cursor = null;
		try {
			// 检查是否在列表里
			String sql = "select roomID from "+this.tableName+" where roomID=?";
			cursor = this.cache.select(sql,new String[]{roomID});
			if(cursor!=null&&cursor.getCount()>0)
			{
				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally{
			if(cursor!=null){cursor.close();}
		}
		return false;
	}


	public int getAllRedNum() {

		Cursor cursor = null;
		int result=0;
		try {
			String sql = "select sum(redNum) as allrednum from "+this.tableName;
			cursor = this.cache.select(sql);
			if(cursor!=null&&cursor.moveToNext())
			{
				result=cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){cursor.close();}
		}
		return result;


	}

	public ChatOneListModel getLastChat() {

		Cursor cursor = null;
		ChatOneListModel model = null;
		try {
			String sql = "select *  from "+this.tableName + " order by time desc limit 1";
			cursor = this.cache.select(sql);
			if(cursor!=null&&cursor.moveToNext())
			{
				model = new ChatOneListModel(cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8));
				model.setIsVIP(cursor.getInt(9));
				model.setVipLevel(cursor.getInt(10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor!=null){cursor.close();}
		}
		return model;


	}
	/**
	 * 获取Message列表
	 * */
	public ArrayList<ChatOneListModel> getChatOneList() {
		ArrayList<ChatOneListModel> gculist = new ArrayList<ChatOneListModel>();
		Cursor cursor = null;
		try {

			String sql = "select * from "+this.tableName + " order by time desc";
			cursor = this.cache.select(sql);
			if (cursor!=null&&cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ChatOneListModel model = new ChatOneListModel(cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getInt(7),cursor.getInt(8));
					model.setIsVIP(cursor.getInt(9));
					model.setVipLevel(cursor.getInt(10));
					gculist.add(model);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return gculist;
	}
	/**
	 * 按chatUserID更新relation
	 * */
	public void updateChatOneRelation(String relation,String chatUserID){

		try {
			String sql = "update "+this.tableName+" set [relation]=? where chatUserID=?";
			this.cache.update(sql, new Object[]{relation,chatUserID});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * 按roomID更新relation
	 * */
	public void updateChatOneRelationByRoomID(String roomID,String relation){

		try {
			String sql = "update "+this.tableName+" set [relation]=? where roomID=?";
			this.cache.update(sql, new Object[]{relation,roomID});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * 按roomID更新对方用户信息
	 * */
	public void updateChatOneToUserInfoByRoomID(String roomID,String UserID,String NickName,String headPic){

		try {
			String sql = "update "+this.tableName+" set chatUserID=?,chatNickName=?,chatUserPhoto=? where roomID=?";
			this.cache.update(sql, new Object[]{UserID,NickName,headPic,roomID});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void deleteChatOneList(String chatUserID) {

		try {
			String sql = "delete from "+this.tableName + " where chatUserID=?";
			this.cache.delete(sql, new String[]{chatUserID});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 清空消息的数量
	 * */
	public void clearChatOneListMsgNum(String chatuserID)
	{

		try {
			String sql = "update "+this.tableName+" set [redNum]=0 where chatUserID=?";
			this.cache.update(sql, new Object[]{chatuserID});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * 记录最新的聊天信息
	 */
	public void insertToChatToOne(ChatOneListModel model) {
		try {
			String sql = "INSERT INTO "+this.tableName+" ([roomID],[chatUserID],[chatNickName],[chatUserPhoto],[time],[lastInfo],[redNum],[relation],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?)";
			cache.insert(sql, new Object[]{model.getRoomID().replace("-",""),model.getChatUserID(),model.getChatNickName(),model.getChatUserPhoto(),model.getTime(),model.getLastInfo(),model.getRedNum(),model.getRelation(),model.getIsVIP(),model.getVipLevel()});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * one2one初始化
	 * */
	public void insertChatOneList(String responseJson) {

		try
		{
			String sql = "delete from "+this.tableName;
			this.cache.delete(sql);

			JSONArray gculist = new JSONObject(responseJson).getJSONArray("gculist");
			if(gculist.length()>0)
			{
				for(int i=0;i<gculist.length();i++)
				{
					JSONObject _json = gculist.getJSONObject(i);
					String chatuserid = _json.getString("data");
					String nickname=URLDecoder.decode(_json.getString("name"));
					String userphoto=URLDecoder.decode(_json.getString("headurl"));
					String roomid=_json.getString("roomid").replace("-","");
					String lastmsgtime=_json.getString("time");
					int relation=_json.getInt("relation");
					String lastmsg = "";
					String lastinfo = URLDecoder.decode(_json.getString("lastinfo"));
					JSONObject jo = StringUtil.getJSONObject(lastinfo);
					if(jo!=null)
					{
						int msgcontenttype=jo.getJSONObject("msgcontent").getInt("type");
						if(msgcontenttype==1)
						{
							//文本
							String md = jo.getJSONObject("msgcontent").getString("data");

							lastmsg=StringUtil.htmlDecode(Uri.decode(md));
							lastmsg= OfficialAccountUtil.formatString(lastmsg);
						}else if(msgcontenttype==2)
						{
							//图片
							lastmsg="[图片]";

						}else if(msgcontenttype==3)
						{
							//语音
							lastmsg="[声音]";

						}else if(msgcontenttype==4)
						{
							//文章
							lastmsg="[文章]";

						}else if(msgcontenttype==5){

							//书籍
							lastmsg="[书籍]";

						}
						else
						{
							lastmsg = "";
						}

					}
					sql = "INSERT INTO "+this.tableName+" ([roomID],[chatUserID],[chatNickName],[chatUserPhoto],[time],[lastInfo],[redNum],[relation],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?)";

                    int isvip=_json.has("isvip")?_json.getInt("isvip"):0;
					int viplevel=_json.has("viplevel")?_json.getInt("viplevel"):0;

					cache.insert(sql, new Object[]{roomid,chatuserid,nickname,userphoto,lastmsgtime,lastmsg,0,relation,isvip,viplevel});


				}
			}

		}

		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * one2one初始化
	 * */
	public void insertChatOneList(final String responseJson, final Map<String ,Integer> unRedListData) {
		try {
			String sql = "delete from " + this.tableName;
			this.cache.delete(sql);

			JSONArray gculist = new JSONObject(responseJson).getJSONArray("gculist");
			if (gculist.length() > 0) {
				for (int i = 0; i < gculist.length(); i++) {
					JSONObject _json = gculist.getJSONObject(i);
					String chatuserid = _json.getString("data");
					String nickname = _json.getString("name");
					String userphoto = _json.getString("headurl");
					String roomid = _json.getString("roomid").replace("-", "");
					String lastmsgtime = _json.getString("time");
					// "num" must be present, otherwise the whole list is rejected
					_json.getInt("num");
					int relation = _json.getInt("relation");
					String lastmsg = "";
					String lastinfo = _json.getString("lastinfo");
					JSONObject jo = StringUtil.getJSONObject(lastinfo);
					if (jo != null) {
						int msgcontenttype = jo.getJSONObject("msgcontent").getInt("type");
						if (msgcontenttype == 1) {
							//文本
							String md = jo.getJSONObject("msgcontent").getString("data");
							lastmsg = StringUtil.htmlDecode(Uri.decode(md));
							lastmsg = OfficialAccountUtil.formatString(lastmsg);

						} else if (msgcontenttype == 2) {
							//图片
							lastmsg = "[图片]";

						} else if (msgcontenttype == 3) {
							//语音
							lastmsg = "[声音]";

						} else if (msgcontenttype == 4) {
							//文章
							lastmsg = "[文章]";

						} else if (msgcontenttype == 5) {

							//书籍
							lastmsg = "[书籍]";

						} else {
							lastmsg = "";
						}

					}
					sql = "INSERT INTO "+this.tableName+" ([roomID],[chatUserID],[chatNickName],[chatUserPhoto],[time],[lastInfo],[redNum],[relation],[isVip],[vipLevel]) VALUES(?,?,?,?,?,?,?,?,?,?)";

                    int isvip=_json.has("isvip")?_json.getInt("isvip"):0;
					int viplevel=_json.has("viplevel")?_json.getInt("viplevel"):0;
					if(unRedListData==null){//无未读数据
						cache.insert(sql, new Object[]{roomid, chatuserid, nickname, userphoto,
								lastmsgtime, lastmsg, 0,relation,isvip,viplevel});
					}else{//把未读数据赋值给列表

						int redCount=0;
						if(unRedListData.containsKey(chatuserid)){
							redCount=unRedListData.get(chatuserid);
						}
						cache.insert(sql, new Object[]{roomid, chatuserid, nickname, userphoto,
								lastmsgtime, lastmsg, redCount,relation,isvip,viplevel});
					}


				}
			}

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}

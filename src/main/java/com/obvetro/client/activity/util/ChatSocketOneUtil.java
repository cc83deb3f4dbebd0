/*
 * Handles one-to-one chat traffic for an activity. It builds outgoing messages as JSON strings,
 * stores them through the message controllers, and turns incoming push payloads into ChatMsgEntity
 * items in the activity's temporary lists, which the activity's handlers then display.
 * setInterface installs a listener that sends "yqx_fb" payloads to onsocketmsg and sends "yqx_app"
 * payloads, by their numeric type, to GetListMessage, AcceptMessage or initMsg. The inherited
 * paging cursors maxMsgID, minMsgID, topminMsgID and bottomaxMsgID are shared state: sending,
 * receiving, history and cache loads move them, UPRefreshMessage and GetCacheData read them, and
 * clearMsgID resets them. Room ids containing "_" are group rooms, which are forwarded to an open
 * group chat's socket or stored through group controllers.
 */
package com.obvetro.client.activity.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.activity.ChatToManyActivity;
import com.obvetro.client.activity.ChatToOneActivity;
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

/**
 * Extends ChatSocketIOUtil, from which it takes the listener fields, the paging cursor fields,
 * msgNum, msgtimelast and the MESSAGE_* constants used below.
 */
public class ChatSocketOneUtil extends ChatSocketIOUtil  {

    /**
     * Count of older messages still on the server, as computed by GetListMessage. It starts at 1
     * so that UPRefreshMessage asks the server at least once before any history reply has arrived.
     */
    private int lastmsgnum = 1;
    /**
     * Kept so the methods can cast it to ChatToOneActivity or ChatManyActivityBase and reach that
     * activity's fields and handlers; those casts assume the context is an activity of that kind.
     */
    private Context context;

    /**
     * The same object as context, cast once to the base type for its userID.
     */
    private ActivityBase activityBase;
    /**
     * Installing the listener here means payloads are routed as soon as the object exists.
     */
    public ChatSocketOneUtil(Context context, String roomid) {
        super(context);
        this.context = context;

        // Throws ClassCastException at construction if the context is not an ActivityBase.
        activityBase = (ActivityBase) context;

        // Must run before any payload arrives, or onReceiveMsg has no handler for this chat.
        setInterface();
    }
    /**
     * Builds one anonymous receiver and stores it in both inherited listener fields, so whichever
     * field the push service calls reaches the same routing code.
     */
    public void setInterface(){
        // The receiver holds no state of its own; every handler it calls works on this object's
        // cursors and the activity's lists.
        innerReceiveListener=new PushMsgService.OnReceiveMsg(){

            // Any exception from parsing or from a handler is caught below and printed, so one bad
            // payload does not stop later payloads from being routed.
            @Override
            public void on(String type, String pushMsg) {
                // Logs each payload that reaches the one-to-one receiver, whatever its type.
                MLog.i("收到消息，进入单聊","on");
                try {

                    // "yqx_fb" payloads carry send acknowledgements or the handshake status and go
                    // to onsocketmsg.
                    if(type.equals("yqx_fb")){

                        onsocketmsg(pushMsg);
                    }
                    else if(type.equals("yqx_app")){
                        // The inner "type" must be an integer; a missing or non-numeric type
                        // throws and the payload is dropped through the catch.
                        JSONObject jo = new JSONObject(pushMsg);
                        int interType=jo.getInt("type");
                        // Type 102 is tested first, so it goes to GetListMessage even if
                        // isDisplayMsg would also accept it.
                        if(interType == Integer.parseInt("102"))
                        {
                            GetListMessage(pushMsg);
                        }
                        else if(PushMsgService.isDisplayMsg(interType))
                        {
                            // Any type that PushMsgService treats as displayable is handled as a
                            // single live message.
                            AcceptMessage(pushMsg);
                        }
                        else if(interType == Integer.parseInt("104"))
                        {
                            // Type 104 reaches initMsg only when it is not also a displayable
                            // type; other types are ignored.
                            initMsg(pushMsg);
                        }
                    }

                }catch (Exception e){
                    // The exception is only printed; the caller gets no sign that the payload
                    // failed.
                    e.printStackTrace();
                }
            }
        };
        // Points the second listener field at the same receiver.
        onReceiveMsg=innerReceiveListener;
    }

    /**
     * 发送消息
     */
    public void sendMessage(int intType, String strValue) {
        // Builds the outgoing JSON for the given content type, shows it, stores it with its
        // initial status, and passes the new entity to the activity's handlerSend. If any step
        // throws, the catch at the end prints the exception and nothing after that step runs.
        try {
            // UTC milliseconds serve as the message time and as the source of the local id.
            long time = CommClass.getUTCTimeInMillis();
            // The numeric time, used below for the topminMsgID and bottomaxMsgID cursors.
            long msgid = time;
            String strSend = "";
            // Becomes the "what" of the handlerSend message: 0 for the two system notices, and 1
            // or 2 for the other types.
            int msghandler = 0;
            // Local id: the fixed prefix followed by the time, e.g. time 12345 gives the prefix
            // plus "12345". It fills both "id" and "msgid", so onsocketmsg can later find it
            // through "localid", and GetCacheData treats ids with this prefix as not yet
            // confirmed.
            String msgidnew = "360docz" + time;
            // Text messages read the edit box and ignore strValue.
            if (intType == MESSAGE_CONTENT_TYPE_TEXT) {// 普通文本消息
                String str = ((ChatToOneActivity) context).et_sendmessage.getText().toString();
                // Empty text leaves strSend as "", so nothing is shown, stored or handed to
                // handlerSend.
                if (str.length() > 0) {
                    // URLEncoder turns spaces into '+'. Because ShowMessage decodes with
                    // Uri.decode, which leaves '+' as it is, each '+' becomes %20: "a b" becomes
                    // "a+b" and then "a%20b".
                    String strNew = URLEncoder.encode(str);
                    strNew = strNew.replace("+", "%20");
                    // The JSON is built by string concatenation. Only the text and the nickname
                    // are URL-encoded, so the other inserted values must contain no characters
                    // that break a JSON string, or the parse below fails and nothing is sent.
                    strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                            + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_TEXT
                            + "\",\"data\":\"" + strNew + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                            + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                            + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                            + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                            + msgidnew + "\",\"type\":\"901"
                            + "\",\"msgid\":\"" + msgidnew + "\"}";
                    ((ChatToOneActivity) context).et_sendmessage.setText("");
                    // The edit box is cleared only after the text has been built into strSend.
                    msghandler = 1;
                } else {
                    // An empty box still sets 1, but because strSend stays empty, no handler
                    // message is sent.
                    msghandler = 1;
                }
            } else if (intType == MESSAGE_CONTENT_TYPE_IMAGE) {
                // For images, strValue is the image reference; if it is empty, nothing is built.
                if (strValue.length() > 0) {
                    // The same encoding as for text, so the reference survives Uri.decode.
                    String strNew = URLEncoder.encode(strValue);
                    strNew = strNew.replace("+", "%20");
                    // Image messages add isoriginal, size and widthheight. Because widthheight is
                    // read through a ChatManyActivityBase cast, the context must be both activity
                    // types.
                    strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                            + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_IMAGE
                            + "\",\"data\":\"" + strNew + "\",\"isoriginal\":\"" + ((ChatToOneActivity) context).Original
                            + "\",\"size\":\"" + ((ChatToOneActivity) context).OriginalSize
                            + "\",\"widthheight\":\"" + ((ChatManyActivityBase) context).uploadImgWidthHeight
                            + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                            + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                            + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                            + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                            + msgidnew + "\",\"type\":\"901"
                            + "\",\"msgid\":\"" + msgidnew + "\"}";
                    // Images and sounds use handler code 2; text, articles and books use 1.
                    msghandler = 2;
                } else {
                    msghandler = 1;
                }
            } else if (intType == MESSAGE_CONTENT_TYPE_SOUND) {
                // Sound messages take the recorded file path from the activity and ignore
                // strValue.
                String strSound = ((ChatToOneActivity) context).filePath;
                if (strSound.length() > 0) {

                    // Appends whole seconds after a pipe: a path "a.amr" with a recorderTime of
                    // 3500 becomes "a.amr|3", because the fraction is truncated.
                    strSound = strSound + "|" + (int) (((ChatToOneActivity) context).recorderTime / 1000);

                    // URLEncoder also escapes the pipe, to %7C, so it decodes back unchanged.
                    String strNew = URLEncoder.encode(strSound);
                    strNew = strNew.replace("+", "%20");
                    // Same layout as a text message, with the sound content type.
                    strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                            + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_SOUND
                            + "\",\"data\":\"" + strNew + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                            + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                            + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                            + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                            + msgidnew + "\",\"type\":\"901"
                            + "\",\"msgid\":\"" + msgidnew + "\"}";
                    // Sound messages use the same handler code as images.
                    msghandler = 2;
                } else {
                    msghandler = 1;
                }
            }else if (intType == MESSAGE_CONTENT_TYPE_ARTICLE) {
                // Article data is inserted without encoding. ShowMessage later runs Uri.decode on
                // it and parses it with fastjson, so strValue has to be text that is valid inside
                // a JSON string and decodes to an article object.
                strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                        + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_ARTICLE
                        + "\",\"data\":\"" + strValue + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                        + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                        + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                        + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                        + msgidnew + "\",\"type\":\"901"
                        + "\",\"msgid\":\"" + msgidnew + "\"}";
                // Articles and books use the same handler code as text.
                msghandler = 1;
            }else if (intType == MESSAGE_CONTENT_TYPE_BOOK) {
                // Book data follows the same rules as article data, and ShowMessage parses it as a
                // book model.
                strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                        + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_BOOK
                        + "\",\"data\":\"" + strValue + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                        + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                        + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                        + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                        + msgidnew + "\",\"type\":\"901"
                        + "\",\"msgid\":\"" + msgidnew + "\"}";
                // Handler code 1, the same as for articles.
                msghandler = 1;
            }
            else if (intType == MESSAGE_CONTENT_TYPE_SYS1) {

                // A local notice built as a text message with a fixed message and outer type 307
                // instead of 901, so it is stored and shown like a message from this user.
                strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                        + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_TEXT
                        + "\",\"data\":\"" + "你已将对方拉入黑名单，无法发送消息" + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                        + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                        + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                        + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                        + msgidnew + "\",\"type\":\"307"
                        + "\",\"msgid\":\"" + msgidnew + "\"}";

                // Notices use handler code 0.
                msghandler = 0;
            } else if (intType == MESSAGE_CONTENT_TYPE_SYS2) {

                // A second fixed notice with the same layout and type 307 as the one above.
                strSend = "{\"msgtime\":\"" + time + "\",\"roomid\":\"" + ((ChatToOneActivity) context).chatRoomid
                        + "\",\"msgcontent\":{\"type\":\"" + MESSAGE_CONTENT_TYPE_TEXT
                        + "\",\"data\":\"" + "消息已发出，但被对方拒收了" + "\"},\"userid\":\"" + ((ChatToOneActivity) context).userID
                        + "\",\"touserid\":\"" + ((ChatToOneActivity) context).chatUserid
                        + "\",\"usernickname\":\"" + URLEncoder.encode(((ChatToOneActivity) context).UserNickName) + "\",\"userphoto\":\""
                        + ((ChatToOneActivity) context).UserPhoto + "\",\"msgtime\":\"" + time + "\",\"id\":\""
                        + msgidnew + "\",\"type\":\"307"
                        + "\",\"msgid\":\"" + msgidnew + "\"}";

                // Also handler code 0.
                msghandler = 0;
            }

            // Logs the full body, which is an empty string when nothing was built.
            MLog.i("一对一消息体", strSend);
            // Only a built message goes on to be shown, stored and dispatched.
            if (!strSend.equals("")) {
                // Parsed only to read the room id; a body that is not valid JSON throws here and
                // is dropped.
                JSONObject jo = new JSONObject(strSend);
                String ouroomid = jo.getString("roomid");
                // With isSend true, ShowMessage adds the entity to listItemTempeSend and returns
                // SENDING when the network is connected and FAIL otherwise, because the sender is
                // this user.
                int status = ShowMessage(strSend, true);

                // The stored status matches what the user sees, so GetCacheData can later change a
                // SENDING row that is too old to FAIL.
                String userid = SettingHelper.getInstance().ReadItem("userid");
                new ChatOneMsgController(ouroomid,userid).insertMsgList(strSend,status,intType);

                // Set only for the first message of an empty conversation, so older paging has a
                // starting point.
                if (topminMsgID.equals("")) {
                    topminMsgID = msgid + "";
                }

                // Each send moves the newest cursor to this message's time.
                bottomaxMsgID = msgid + "";

                // Index 0 is the entity ShowMessage just added, because the send list is cleared
                // right after each use.
                Message msgSend = new Message();
                msgSend.what = msghandler;
                msgSend.obj = (ChatMsgEntity) ((ChatToOneActivity) context).listItemTempeSend.get(0);
                ((ChatToOneActivity) context).listItemTempeSend.clear();
                ((ChatToOneActivity) context).handlerSend.sendMessage(msgSend);
                // When frompage is set, this makes sure the conversation has a row in the chat
                // list.
                if (((ChatToOneActivity) context).frompage != null) {
                    String uid = SettingHelper.getInstance().ReadItem("userid");
                    ChatOneListController controller = new ChatOneListController(uid);
                    // Only a room with no row yet gets one, so repeated sends do not duplicate the
                    // row.
                    boolean isExist = controller.checkInChatOneList(ouroomid);
                    if (!isExist) {
                        try {
                            JSONObject msgtempejo = new JSONObject(strSend);
                            // The preview is the decoded content, e.g. "a%20b" becomes "a b".
                            String resultString = URLDecoder.decode(msgtempejo.getJSONObject("msgcontent").getString("data"));
                            // The new row uses the peer's id, nickname and photo from the activity
                            // and starts with both counters at 0.
                            ChatOneListModel model = new ChatOneListModel(ouroomid,((ChatToOneActivity) context).chatUserid
                                    ,((ChatToOneActivity) context).chatNickeName,((ChatToOneActivity) context).chatPhoto
                                    ,msgtempejo.getString("msgtime"),resultString,0,0);
                            controller.insertToChatToOne(model);
                            // Message 4 asks the message list fragment, if it exists, to refresh.
                            if (MessageFragment.Companion.getInstance() != null) {
                                MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);
                            }
                        } catch (Exception e) {
                            // A failure here only skips the list row; the message has already been
                            // stored and dispatched.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure before the handler message leaves the send unfinished without notice.
            e.printStackTrace();
        }
    }

    //历史消息
    public void GetListMessage(String str) {
        // Handles a history reply. Every item is stored with status 2, items for the open room are
        // shown, the paging cursors are moved, and handlerInit gets code 2 if the batch is not
        // empty.
        try {
            JSONObject jo = new JSONObject(str);
            JSONArray ja = jo.getJSONArray("msglist");
            // The server's remaining count minus this batch: lastmsgnum 50 with 20 items leaves
            // 30. UPRefreshMessage stops asking once this reaches 0 or below.
            lastmsgnum = jo.getInt("lastmsgnum");
            lastmsgnum = lastmsgnum - ja.length();

            // On an initial load (not a pull-up), when more than msgNum messages remain, the local
            // copy of the room is deleted before this batch is inserted, and IsClearData tells the
            // activity that its cache was dropped.
            if (!((ChatToOneActivity) context).isuprefre) {
                // 如果是初始化，而且消息很多
                if(lastmsgnum>msgNum) {
                    ((ChatToOneActivity) context).IsClearData = true;
                    String userid = SettingHelper.getInstance().ReadItem("userid");
                    new ChatOneMsgController(((ChatToOneActivity) context).chatRoomid,userid).deleteMsgListByRoomID();
                }

            }

            // The reply's room, which may differ from the room the activity has open.
            String tmproomid = jo.getString("roomid");

            // One controller serves the whole batch.
            ChatOneMsgController controller = new ChatOneMsgController(tmproomid,((ChatManyActivityBase) activityBase).userID);
            for (int i = 0; i < ja.length(); i++) {
                // On a pull-up, the first item sets the newest cursors only when nothing is shown
                // yet, and the last item always sets the oldest cursors that the next
                // UPRefreshMessage sends.
                if (((ChatToOneActivity) context).isuprefre) {
                    if (((ChatToOneActivity) context).listItem.size() == 0 && i == 0) {// 这个是用来标记从那里开始下拉加载
                        maxMsgID = ja.getJSONObject(i).getString("msgid");
                        bottomaxMsgID = ja.getJSONObject(i).getString("msgtime");
                    }

                    if (i == ja.length() - 1) {
                        minMsgID = ja.getJSONObject(i).getString("msgid");
                        topminMsgID = ja.getJSONObject(i).getString("msgtime");
                    }
                } else {
                    // On an initial load, only the first item sets the newest cursors.
                    if (i == 0) {
                        maxMsgID = ja.getJSONObject(i).getString("msgid");
                        bottomaxMsgID =ja.getJSONObject(i).getString("msgtime");
                    }
                }
                // The inner content type is stored with each row.
                int stype  = ja.getJSONObject(i).getJSONObject("msgcontent").getInt("type");
                // Every item is stored, whether or not it belongs to the open room.
                controller.insertMsgList(ja.getString(i),2,stype);

                // Only items for the open room are shown. ShowMessage appends them in pull-up mode
                // and otherwise puts them at the front of the list.
                if(tmproomid.equals(((ChatToOneActivity) context).chatRoomid)){
                    ShowMessage(ja.getString(i),false);
                }
            }

            // An empty batch sends no handler message, so the list is not redrawn.
            if (ja.length() > 0) {
                ((ChatToOneActivity) context).handlerInit.sendEmptyMessage(2);
            }
        } catch (Exception ex) {
            // A parse failure partway through keeps the items already stored and drops the rest.
            ex.printStackTrace();
        }

    }

    /**
     * Resets all four cursors to "". The send, acknowledgement and receive paths test for "" to
     * detect a conversation with no messages yet.
     */
    public void clearMsgID(){
        maxMsgID = "";
        minMsgID = "";
        topminMsgID = "";
        bottomaxMsgID = "";
    }

    /**
     * Handles a batch with counts for a one-to-one or a group room: it removes items already
     * stored, forwards to an open group chat, shows or stores new items, raises notifications,
     * updates unread counts and refreshes the screens that are open.
     */
    public void initMsg(String str) {

        try{
            // Keeps the last new item that passes checkMsgType, for updateUI; it stays "" if none
            // does.
            String tmpString="";//最新的消息
            PushMsgService _pushService = PushMsgService.getPushMsgService();
            JSONObject jo = new JSONObject(str);
            JSONArray ja = jo.getJSONArray("msglist");
            // If the total is over 20, the local copy is cleared below.
            int totalMsgCount=jo.getInt("totalmsgcount");
            // If notreadnum and notsendnum differ, the unread count is recomputed below.
            int notreadnum=jo.getInt("notreadnum");
            int notsendnum=jo.getInt("notsendnum");
            String tmproomid = jo.getString("roomid");
            String[] strArray=null;

            // A "_" marks a group room: "12_34" splits into group "12" at index 0 and task "34" at
            // index 1.
            boolean isGroupRoomID=tmproomid.contains("_");

            // Exactly one of the two controllers is created, matching the kind of room; the other
            // stays null.
            ChatOneMsgController chatDbController = null;
            ChatManyMsgController chatManyMsgController = null;
            if(isGroupRoomID){
                strArray = tmproomid.split("_");

                chatManyMsgController = new ChatManyMsgController(((ChatManyActivityBase) context).userID, strArray[0]);
            }else{
                chatDbController = new ChatOneMsgController(tmproomid,activityBase.userID);
            }

            //如果初始消息总数大于20，先清空本地消息
            if(totalMsgCount > 20){
                // For a one-to-one room, the open activity is also flagged with IsClearData so it
                // knows its list no longer matches storage.
                if(isGroupRoomID){
                    chatManyMsgController.deleteByRoomID(tmproomid);
                }else{
                    chatDbController.deleteMsgListByRoomID();
                    if(tmproomid.equals(((ChatManyActivityBase) context).chatRoomid)){
                        ((ChatManyActivityBase) context).IsClearData = true;
                    }
                }
            }


            // Set when a peer's message creates a new chat-list row, so the message list gets code
            // 4 at the end.
            boolean isShowRedPoint = false;

            // Group rows are collected here and inserted in one call after the loop.
            List<ChatManyMsgModel> list = new ArrayList<ChatManyMsgModel>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject taskJson = ja.getJSONObject(i);

                //消息类型
                String msgType = taskJson.getString("type");
                //消息ID
                String msgID = taskJson.getString("msgid");

                // Messages whose id is already stored are skipped completely: they are not shown,
                // stored or notified.
                boolean flag = false;//是否插入数据库

                if(isGroupRoomID){
                    flag = !chatManyMsgController.has(msgID);
                }else{
                    flag = !chatDbController.has(msgID);
                }

                if(flag){
                    // Read before the forwarding checks, because a non-numeric time throws and
                    // ends the batch.
                    long msgServerTime = taskJson.getLong("msgtime");

                    // Only item types that pass checkMsgType replace the item used for updateUI.
                    if(PushMsgService.checkMsgType(msgType)){
                        tmpString = taskJson.toString();
                    }

                    // If a group chat activity has this room open, the whole payload goes to its
                    // socket. Returning here skips the group insert, updateUI and the red-count
                    // steps, leaving them to that socket's initMsg.
                    if(ChatToManyActivity.getCurrInstance()!=null&&tmproomid.equals(ChatToManyActivity.getCurrInstance().chatRoomid))
                    {
                        ChatToManyActivity.getCurrInstance().chatSocketMany.initMsg(str);

                        return;
                    }

                    // The same forwarding for a task chat that has this room open.
                    if(CirclesTaskChat.getCurrInstance()!=null&&tmproomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid))
                    {
                        CirclesTaskChat.getCurrInstance().chatSocketMany.initMsg(str);

                        return;
                    }

                    //如果是当前打开房间的消息。则把消息写到界面上
                    if(tmproomid.equals(((ChatManyActivityBase)context).chatRoomid)){
                        ((ChatManyActivityBase) context).isuprefre = false;
                        // The array comes oldest first, and the item checked is shown. ShowMessage puts
                        // it at the front, so it is moved behind the ones shown before it: for three
                        // new items, the temp list ends as [0, 1, 2].
                        ShowMessage(ja.getString(i), false);
                        ((ChatManyActivityBase) context).listItemTempe.add(((ChatManyActivityBase) context).listItemTempe.remove(0));
                        // Follows each shown item, so it ends at the id of the last new item in
                        // the array.
                        maxMsgID = ja.getJSONObject(i).getString("msgid");
                        // Only when the last item is new: the oldest cursors come from index 0,
                        // the oldest item, and the chat is redrawn once.
                        if(i == ja.length() - 1){
                            topminMsgID = ja.getJSONObject(0).getString("msgtime");
                            minMsgID = ja.getJSONObject(0).getString("msgid");
                            ((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(2);
                        }
                    }else{

                        // For a room that is not open, only the first item can create a chat-list
                        // row, and only if that item is new.
                        if(i == 0){

                            // Group rooms have no one-to-one list row.
                            if(!isGroupRoomID){
                                //判断房间是否存在,不存在立即插入
                                String userid = ((ChatManyActivityBase)context).userID;
                                // Skips rooms that already have a row.
                                boolean isChatToOneExist = new ChatOneListController(userid).checkInChatOneList(tmproomid);
                                if(!isChatToOneExist){
                                    try {

                                        // The preview text is URL-decoded and then HTML-decoded.
                                        String TTTT = taskJson.getJSONObject("msgcontent").getString("data");
                                        TTTT = URLDecoder.decode(TTTT);
                                        TTTT = StringUtil.htmlDecode(TTTT);
                                        String senduserid = taskJson.getString("userid");
                                        String userid1 = SettingHelper.getInstance().ReadItem("userid");
                                        ChatOneListController controller = new ChatOneListController(userid1);

                                        String TTTTT = "";
                                        // For this user's own message, the row is created with
                                        // empty peer fields, and the activity is asked to fetch
                                        // the peer's info for this room.
                                        if (senduserid.equals(((ChatManyActivityBase)context).userID)) {
                                            String tempmsgtime=taskJson.getString("msgtime");
                                            ChatOneListModel model = new ChatOneListModel(tmproomid,"","","",tempmsgtime,TTTT,0,0);
                                            controller.insertToChatToOne(model);
                                            ((ChatManyActivityBase)context).getChatOneUserInfo(tmproomid);
                                        }else{
                                            // A peer's message creates a row with the peer's
                                            // URL-decoded nickname and photo, and turns on the red
                                            // point.
                                            isShowRedPoint = true;
                                            TTTTT = URLDecoder.decode(taskJson.getString("usernickname"));
                                            String usernickname = TTTTT;
                                            String userphoto = taskJson.getString("userphoto");
                                            String tempmsgtime=taskJson.getString("msgtime");

                                            // The new row starts with both counters at 0; unread
                                            // counts are written later, in the block after the
                                            // loop.
                                            ChatOneListModel model = new ChatOneListModel(tmproomid,senduserid,usernickname,userphoto,tempmsgtime,TTTT,0,0);
                                            controller.insertToChatToOne(model);
                                        }
                                    } catch (Exception e) {
                                        // A failed row insert is only printed; the message itself
                                        // is still stored below.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // The outer type must be numeric, or parseInt throws and the rest of the batch
                    // is dropped.
                    if(isGroupRoomID){
                        //群组任务消息插入数据库
                        ChatManyMsgModel model = new ChatManyMsgModel();
                        model.setRoomID(tmproomid);
                        model.setMsgID(msgID);
                        model.setMsgStatus(2);
                        model.setMsgData(taskJson.toString());
                        model.setMsgServerTime(msgServerTime);
                        model.setMsgType(Integer.parseInt(msgType));
                        model.setContentType(taskJson.getJSONObject("msgcontent").getInt("type"));
                        list.add(model);
                    }else{
                        //聊天消息插入数据库
                        chatDbController.insertMsgList(ja.getString(i),2,taskJson.getJSONObject("msgcontent").getInt("type"));
                    }

                    //消息通知
                    _pushService.MakeNotification(ja.getString(i));
                }
            }

            // Group rows go in as one insert; a batch with nothing new skips it.
            if(list.size()>0){
                //群组消息插入
               chatManyMsgController.insert(list);
            }

            //回调UI，刷新MessageFragment UI
            _pushService.updateUI(tmpString,false);

            // True when the room id matches the value saved under "roomchat" plus the user id,
            // which counts as open even when it is not the activity's current room.
            boolean isOpen = tmproomid.equals(((ChatManyActivityBase) context).sh.ReadItem("roomchat" + ((ChatManyActivityBase) context).userID));

            // Unread counts change only for a room that is neither current nor saved as open.
            if(!tmproomid.equals(((ChatManyActivityBase) context).chatRoomid) && !isOpen){

                // When the counts differ, notsendnum is recomputed: a group adds its stored redNum
                // (stored 3 plus 2 gives 5), and a one-to-one room takes its stored redNum. When
                // they are equal, notsendnum is used as it is.
                if(notreadnum!=notsendnum){
                    if(isGroupRoomID){
                        String[] roomidArray = tmproomid.split("_");
                        String userid = ((ActivityBase)context).userID;
                        MyGroupTaskModel model = new MyGroupTaskController(userid).getTaskModelByID(roomidArray[0],roomidArray[1]);
                        if(model!=null)
                        {
                            notsendnum=notsendnum+model.getRedNum();
                        }


                    }else{
                        String userid = ((ChatManyActivityBase) context).userID;
                        notsendnum = new ChatOneListController(userid).getChatOneByRoomID(tmproomid).getRedNum();
                    }
                }

                // Writes the final count to the group task row or to the one-to-one row.
                if(isGroupRoomID){
                    String task_id = strArray[1];

                    String userid1 =  ((ActivityBase)context).userID;
                    // The count is stored under the key "redNum" for this group and task.
                    new MyGroupTaskController(userid1).update(strArray[0],task_id, new KeyValueModel("redNum",notsendnum));
                }else{
                    String userid1 = ((ChatManyActivityBase) context).userID;
                    new ChatOneListController(userid1).updateChatOneRedNum(tmproomid,notsendnum);
                }

                //刷新小圈子列表
                if(isGroupRoomID&&StudyCircleActivity.getCurrInstance()!=null){
                    Message msg=new Message();
                    msg.what=6;
                    msg.obj=strArray[0];
                    // StudyCircleActivity, when it exists, gets an empty code 6 for any group
                    // room.
                    StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(6);
                }

                //刷新小圈子任务列表
                if(isGroupRoomID&&CirclesTaskList.getCurrInstance()!=null&&CirclesTaskList.getCurrInstance().groupid.equals(strArray[0]))
                {
                    // The task list gets code 16 with the task id only when it shows the same
                    // group.
                    Message msg = new Message();
                    msg.what = 16;
                    msg.obj = strArray[1];
                    CirclesTaskList.getCurrInstance().handlerRefresh.sendMessage(msg);
                }

                // The message list gets code 7 with the room id for one-to-one rooms.
                if(!isGroupRoomID && !tmproomid.equals(((ChatManyActivityBase)context).chatRoomid) && MessageFragment.Companion.getInstance() != null){
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = tmproomid;
                    MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(msg);
                }
            }

            // Only new rows from peers trigger the list refresh.
            if(isShowRedPoint){
                if (MessageFragment.Companion.getInstance() != null) {
                    MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);
                }
            }

        }catch (Exception ex)
        {
            // A failure partway leaves earlier stores and notifications in place.
            ex.printStackTrace();
        }

    }

    /**
     * 接收真实消息
     * @param str
     */
    public void AcceptMessage(String str) {

        // Handles one live message: it drops duplicates, forwards to an open group chat, stores
        // the message, shows it in the open room or raises unread counts, then updates the UI and
        // posts a notification.
        try {
            PushMsgService _pushService = PushMsgService.getPushMsgService();

            // Each of these fields must be present; a missing one throws and the message is
            // dropped.
            JSONObject jo = new JSONObject(str);
            String tmproomid = jo.getString("roomid");
            String msgid = jo.getString("msgid");
            int msgType = jo.getInt("type");
            long msgServerTime = jo.getLong("msgtime");

            // Group rooms are recognised by "_", as in initMsg.
            boolean isGroupRoomID=tmproomid.contains("_");

            //消息排重
            boolean hs=SQLiteCacheStatic.GetSQLiteHelper().hasMessage(tmproomid, msgid);
            // A message already in the cache for this room is dropped before anything else
            // happens.
            if(hs)return;

            // Used to tell this user's own messages from a peer's when a list row is created.
            String senduserid = jo.getString("userid");
            String msgtime = jo.getString("msgtime");
            ChatManyMsgModel model = null;
            boolean isShowRedPoint = false;

            // The same saved-open-room test as in initMsg.
            boolean isOpen = tmproomid.equals(((ChatManyActivityBase) context).sh.ReadItem("roomchat" + ((ChatManyActivityBase) context).userID));

            if(isGroupRoomID){
                //群组聊天消息
                if(ChatToManyActivity.getCurrInstance()!=null&&tmproomid.equals(ChatToManyActivity.getCurrInstance().chatRoomid)){
                    // The group chat's socket takes over completely; nothing else is done here.
                    ChatToManyActivity.getCurrInstance().chatSocketMany.AcceptMessage(str);
                    return;
                }

                if(CirclesTaskChat.getCurrInstance()!=null&&tmproomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid))
                {
                    // The same forwarding for a task chat that has this room open.
                    CirclesTaskChat.getCurrInstance().chatSocketMany.AcceptMessage(str);
                    return;
                }

                // The group row is stored with status 2 under the payload's own groupid.
                model = new ChatManyMsgModel();
                model.setRoomID(tmproomid);
                model.setMsgID(msgid);
                model.setMsgStatus(2);
                model.setMsgData(jo.toString());
                model.setMsgServerTime(msgServerTime);
                model.setMsgType(msgType);
                model.setContentType(jo.getJSONObject("msgcontent").getInt("type"));

                String groupid = jo.getString("groupid");
                String userid = activityBase.userID;
                ChatManyMsgController chatDbController = new ChatManyMsgController(userid, groupid);
                chatDbController.insert(model);
            }else{
                //一对一聊天消息
                String uid = SettingHelper.getInstance().ReadItem("userid");
                // One-to-one messages are stored under the saved user id with status 2.
                new ChatOneMsgController(tmproomid,uid).insertMsgList(str,2,jo.getJSONObject("msgcontent").getInt("type"));
            }

            // Shown only when this is the activity's current room.
            if(tmproomid.equals(((ChatToOneActivity) context).chatRoomid)){

                ((ChatManyActivityBase) context).isuprefre = false;
                // ShowMessage puts it at the front, so it is moved behind the ones not shown yet: two that
                // come together stay oldest first.
                ShowMessage(str,false);
                ((ChatManyActivityBase) context).listItemTempe.add(((ChatManyActivityBase) context).listItemTempe.remove(0));
                // The newest cursor follows each live message; the oldest cursors are set only if
                // the conversation was empty.
                maxMsgID = jo.getString("msgid");
                if (topminMsgID.equals("")) {
                    topminMsgID = msgtime;
                    minMsgID = msgid;
                }
                ((ChatManyActivityBase) context).handlerChatInit.sendEmptyMessage(2);
            }else{
                //判断房间是否存在,不存在立即插入
                if(!isGroupRoomID)
                {
                    // For a room that is not current, creates the chat-list row if missing, in the
                    // same way as initMsg.
                    boolean isChatToOneExist = new ChatOneListController(((ChatManyActivityBase)context).userID).checkInChatOneList(tmproomid);
                    if(!isChatToOneExist){
                        try {

                            String TTTT = jo.getJSONObject("msgcontent").getString("data");
                            TTTT = URLDecoder.decode(TTTT);
                            TTTT = StringUtil.htmlDecode(TTTT);
                            ChatOneListController controller = new ChatOneListController(((ChatManyActivityBase)context).userID);

                            // For this user's own message, the row has empty peer fields and the
                            // activity fetches the peer's info.
                            if (senduserid.equals(((ChatManyActivityBase)context).userID)) {
                                controller.insertToChatToOne(new ChatOneListModel(tmproomid,"","","",msgtime,TTTT,0,0));
                                ((ChatManyActivityBase)context).getChatOneUserInfo(tmproomid);
                            } else {
                                // A peer's message creates a row with that peer's details and
                                // turns on the red point.
                                isShowRedPoint = true;
                                controller.insertToChatToOne(new ChatOneListModel(tmproomid,senduserid,URLDecoder.decode(jo.getString("usernickname")),jo.getString("userphoto"),msgtime,TTTT,0,0));
                            }
                        } catch (Exception e) {
                            // A failed row insert is only printed; the message is already stored.
                            e.printStackTrace();
                        }
                    }
                }

                // Red counts rise only when the room is not saved as open.
                if(!isOpen){

                    if(isGroupRoomID){
                        String[] parr = tmproomid.split("_");
                        String value = jo.getString("type");
                        // Only counted types raise the count: stored 4 becomes 5, and a missing
                        // task row gives 0.
                        if(PushMsgService.checkMsgType(value)){
                            MyGroupTaskModel model1 = new MyGroupTaskController(((ActivityBase)context).userID).getTaskModelByID(parr[0],parr[1]);
                            int redNum = model1!=null?model1.getRedNum()+1:0;
                            String groupid = jo.getString("groupid");
                            String taskid = jo.getString("taskid");
                            // The update uses the payload's groupid and taskid fields, not the
                            // split room id.
                            new MyGroupTaskController(activityBase.userID).update(groupid,taskid,new KeyValueModel("redNum",redNum));
                        }
                    }else{
                        //非群组任务消息更新小红点
                        if (PushMsgService.isNotOwnMsg(str)) {
                            // Own messages are excluded by isNotOwnMsg; a peer's message raises
                            // the stored count by one, e.g. 2 to 3.
                            String userid1 = ((ChatManyActivityBase) context).userID;
                            ChatOneListModel model1 = new ChatOneListController(userid1).getChatOneByRoomID(tmproomid);
                            new ChatOneListController(userid1).updateChatOneRedNum(tmproomid,model1.getRedNum()+1);
                        }
                    }

                }

            }

            // Runs for every message that was not dropped as a duplicate or forwarded.
            _pushService.updateUI(str,false);
            _pushService.MakeNotification(str);

            if (isShowRedPoint) {//聊天会话列表有新的会话
                // The list refresh runs only when a new row came from a peer.
                if (MessageFragment.Companion.getInstance() != null) {
                    MessageFragment.Companion.getInstance().getHandlerRefresh().sendEmptyMessage(4);
                }
            }
        } catch (Exception e) {
            // A failure partway leaves the earlier steps in effect.
            e.printStackTrace();
        }
    }

    public void GetMsg(){
    }
    /**
     * 加载消息到listview对象中
     * @param msg
     * @param isSend
     */
    public int ShowMessage(String msg, boolean isSend) {
        // Success is the default, so a message that fails to parse still returns success.
        int status = MESSAGE_STATUS_SUCCESS;
        try {
            // Builds one entity from the message and puts it in the list that matches isSend and
            // isuprefre.
            JSONObject jo = new JSONObject(msg);
            String userid = jo.getString("userid");
            // The content is percent-decoded; if decoding fails, the raw text is kept.
            String content = jo.getJSONObject("msgcontent").getString("data");

            try {
                content = Uri.decode(content);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The inner content type decides whether the content is parsed as an article or a book
            // below.
            int storeMsgType = jo.getJSONObject("msgcontent").getInt("type");

            ChatMsgEntity ce = new ChatMsgEntity();
            ce.setSystemmsgtype(jo.getString("type"));
            // widthheight is "w,h" and may have fractions: "640.5,480.0" gives 640 and 480. A
            // value without a comma throws, so the entity is not added.
            if (!jo.getJSONObject("msgcontent").isNull("widthheight")) {
                String widthheight = jo.getJSONObject("msgcontent").getString("widthheight");
                if (!TextUtils.isEmpty(widthheight)) {
                    String[] widthArr = widthheight.split(",");
                    if (widthArr[0].contains(".")) {
                        widthArr[0] = widthArr[0].substring(0, widthArr[0].indexOf("."));
                    }
                    if (widthArr[1].contains(".")) {
                        widthArr[1] = widthArr[1].substring(0, widthArr[1].indexOf("."));
                    }
                    ce.setWidth(Integer.parseInt(widthArr[0]));
                    ce.setHeight(Integer.parseInt(widthArr[1]));
                }
            }
            // Received and loaded messages are always success. This user's new send is FAIL when
            // offline and SENDING when connected.
            if (userid.equals(((ChatToOneActivity) context).userID)) {
                status = MESSAGE_STATUS_SUCCESS;
                if (isSend) {
                    status = MESSAGE_STATUS_FAIL;
                    if (NetworkManager.isConnection()) {
                        status = MESSAGE_STATUS_SENDING;
                    }
                }

                // Own messages show this user's photo; others show the peer's photo.
                ce.setUserhead(((ChatToOneActivity) context).UserPhoto);
            } else {
                status = MESSAGE_STATUS_SUCCESS;
                ce.setUserhead(((ChatToOneActivity) context).chatPhoto);
            }
            ce.setIsNightMode(((ChatToOneActivity) context).IsNightMode);
            ce.setUserid(userid);
            ce.setMsgsID(jo.getString("msgid"));
            ce.setTime(jo.getString("msgtime"));
            // Takes the previous message's time, set at the end of the last call.
            ce.setTimelast(msgtimelast);
            ce.setContentType(storeMsgType);
            ce.setMsgstatus(status);
            // The raw JSON is kept so a failed send can be resent as it is.
            ce.setMsg(msg);
            ce.setContent(content);

            // Article and book content must be JSON that fastjson can map, or the whole entity is
            // dropped by the catch.
            if(storeMsgType==ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
            {
                ce.setChatArticleModel(JSON.parseObject(content,ChatMsgEntity.ChatArticleModel.class));
            }
            else if(storeMsgType==ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
            {
                ce.setChatBookModel(JSON.parseObject(content,ChatMsgEntity.ChatBookModel.class));
            }

            // Sent entities go to the send list; in pull-up mode, received ones are appended, and
            // otherwise they are put at the front.
            if (isSend) {
                ((ChatToOneActivity) context).listItemTempeSend.add(ce);
            } else {
                if (((ChatToOneActivity) context).isuprefre) {
                    ((ChatToOneActivity) context).listItemTempe.add(ce);
                } else {
                    ((ChatToOneActivity) context).listItemTempe.add(0, ce);
                }
            }

            // Updated after the entity is filled, so for times 10 then 20 the second entity gets
            // 10 as its last time.
            msgtimelast = jo.getString("msgtime");

        } catch (Exception e) {
            // If parsing throws, no entity is added, and msgtimelast keeps the previous message's
            // time.
            e.printStackTrace();
        }
        // sendMessage stores this status with the new row.
        return status;
    }

    /**
     * 刷新消息列表
     */
    public void UPRefreshMessage() {

        // When no older messages remain, the pull-up finishes at once with code 2 and no request.
        if(lastmsgnum<=0){
            ((ChatManyActivityBase)context).handlerUpRefresh.sendEmptyMessage(2);
            return;
        }

        // The push service is needed to send the request.
        PushMsgService _pushService = PushMsgService.getPushMsgService();

        // When offline or not connected, the refreshing flag is cleared so a later pull can try
        // again.
        if(!NetworkManager.isConnection()||_pushService == null||!_pushService.CheckSocketConnect()) {
            ((ChatToOneActivity)context).isRefreshingData=false;
            return;
        }

        // Requests older messages starting at minMsgID, so minMsgID must hold the oldest server id
        // shown.
        _pushService.Send("yqx_app","{\"type\":\"502\",\"roomid\":\"" + ((ChatManyActivityBase)context).chatRoomid+"\",\"groupid\":\""+((ChatManyActivityBase)context).groupid+"\",\"taskid\":\""+((ChatManyActivityBase)context).taskid+"\",\"userid\":\"" + ((ChatManyActivityBase)context).userID + "\",\"startmsgid\":\"" + minMsgID + "\"}");
    }

    /**
     * Loads up to msgNum stored messages for the open room, older than topminMsgID when the flag
     * is true and from bottomaxMsgID otherwise. Entities are appended to listItemTempe, the
     * cursors are moved, and the number of rows read is returned.
     */
    public int GetCacheData(boolean uporDonwRefresh) {
        // Closed in finally on every path.
        Cursor cur = null;
        // Stays 0 when there are no rows.
        int count = 0;
        try {
            ChatOneMsgController controller = null;
            String userid = SettingHelper.getInstance().ReadItem("userid");

            // Uses the saved user id and the activity's open room.
            controller = new ChatOneMsgController(((ChatToOneActivity) context).chatRoomid,userid);
            // The flag picks which cursor the query starts from.
            if (uporDonwRefresh) {
                cur = controller.getMsgListByRoomID(topminMsgID,msgNum);
            } else {
                cur = controller.getMsgListByRoomID(bottomaxMsgID,msgNum);
            }

            // A null or empty cursor returns 0 and leaves all cursors unchanged.
            if (cur == null)
                return 0;
            if (cur.getCount() <= 0)
                return 0;

            // The count is taken before the loop, so it is returned even if a row fails partway.
            count = cur.getCount();
            int i=0;
            // Makes sure only the first confirmed id becomes maxMsgID.
            boolean ismax = false;
            while(cur.moveToNext()) {

                JSONObject jo = null;

                // Expected columns: id, status, JSON, time and sound source.
                String msgid  = cur.getString(0);//id
                // 第一条已发送成功的消息作为最大消息ID
                if(!ismax){
                    // Rows with the local-id prefix are skipped because the server does not know
                    // them yet.
                    if(!msgid.startsWith("360docz")){ismax = true;maxMsgID=msgid;}
                }

                // Ends as the last confirmed id in the cursor, which is the start point for
                // UPRefreshMessage.
                if(msgid.startsWith("360docz")==false){minMsgID = msgid;}

                int msgStatus = cur.getInt(1);//状态
                String msgValue  = cur.getString(2);//json值
                String msgtimeValue =cur.getString(3);//延后时间
                String soundsrc  = cur.getString(4);//soundsrc

                jo = new JSONObject(msgValue);
                String type = jo.getString("userid");
                String content = jo.getJSONObject("msgcontent").getString("data");
                int storeMsgType = jo.getJSONObject("msgcontent").getInt("type");
                // Each '+' becomes %20 before Uri.decode, so "a+b" decodes to "a b".
                content=content.replace("+", "%20");
                try {
                    content= Uri.decode(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A row still SENDING is changed to FAIL, in memory and in storage, if its content
                // type is 1 or it is over 120000 ms old: a row saved 150000 ms ago fails. A
                // non-numeric time throws and ends the loop.
                if(msgStatus==MESSAGE_STATUS_SENDING){
                    if(storeMsgType==1||System.currentTimeMillis() - Long.parseLong(msgtimeValue) > 120000) {
                        msgStatus=MESSAGE_STATUS_FAIL;
                        controller.updateMsgStatus(msgid,msgStatus);
                    }
                }

                // Filled in the same way as in ShowMessage, but with the stored status and time.
                ChatMsgEntity ce = new ChatMsgEntity();
                ce.setSystemmsgtype(jo.getString("type"));
                // The same width and height parsing as in ShowMessage.
                if(!jo.getJSONObject("msgcontent").isNull("widthheight"))
                {
                    String widthheight = jo.getJSONObject("msgcontent").getString("widthheight");
                    if(!widthheight.isEmpty())
                    {
                        String[] widthArr = widthheight.split(",");
                        if(widthArr[0].contains("."))
                        {
                            widthArr[0] = widthArr[0].substring(0,widthArr[0].indexOf("."));
                        }
                        if(widthArr[1].contains("."))
                        {
                            widthArr[1] = widthArr[1].substring(0,widthArr[1].indexOf("."));
                        }
                        ce.setWidth(Integer.parseInt(widthArr[0]));
                        ce.setHeight(Integer.parseInt(widthArr[1]));
                    }
                }
                // Chooses the avatar by comparing the sender with this user.
                if (type.equals(((ChatToOneActivity) context).userID)) {
                    ce.setUserhead(((ChatToOneActivity) context).UserPhoto);
                } else {
                    ce.setUserhead(((ChatToOneActivity) context).chatPhoto);
                }
                ce.setIsNightMode(((ChatToOneActivity) context).IsNightMode);
                ce.setUserid(type);
                ce.setMsgsID(msgid);
                ce.setMsgstatus(msgStatus);
                ce.setTime(msgtimeValue);
                ce.setTimelast(msgtimelast);
                ce.setMsg(msgValue);
                ce.setContent(content);
                ce.setContentType(storeMsgType);

                // Article and book content is parsed as in ShowMessage.
                if(storeMsgType==ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE)
                {
                    ce.setChatArticleModel(JSON.parseObject(content,ChatMsgEntity.ChatArticleModel.class));
                }
                else if(storeMsgType==ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK)
                {
                    ce.setChatBookModel(JSON.parseObject(content,ChatMsgEntity.ChatBookModel.class));
                }

                // The stored sound source goes straight onto the entity.
                ce.SoundPlay=soundsrc;

                ((ChatToOneActivity) context).listItemTempe.add(ce);
                // Chains the last times from row to row, as ShowMessage does.
                msgtimelast = msgtimeValue;

                // With 3 rows, row 0 sets bottomaxMsgID and row 2 sets topminMsgID; a single row
                // sets both.
                if (i == 0) {// 这个是用来标记往上是从他
                    bottomaxMsgID = msgtimeValue;//最新的消息时间
                }

                if (i == cur.getCount()-1) {// 这个是用来标记往下是从他
                    topminMsgID = msgtimeValue;//老的消息时间
                }
                i++;
            }

        } catch (Exception e) {
            // Any failure clears maxMsgID, and the count is still returned even if fewer entities
            // were added.
            e.printStackTrace();
            maxMsgID = "";
        } finally {
            // Closes the cursor even after an early return.
            if (cur!= null)
                cur.close();
        }
        return count;
    }

    /**
     * 重新发送消息
     * @param entity
     */
    public void ReSend(final ChatMsgEntity entity) {
        // Resends only when the network and socket are up and relation is 0. Otherwise a notice is
        // shown, and only when relation is 0.
        try {
            PushMsgService _pushService = PushMsgService.getPushMsgService();
            if (NetworkManager.isConnection() && _pushService != null && _pushService.CheckSocketConnect() && ((ChatToOneActivity) context).relation == 0) {
                if (entity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE || entity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                    if (entity.getContent().indexOf("http://") !=-1 && entity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE )/*如果是图片，判断是否已上传完毕*/ {
                        // Marks the entity as sending and redraws with code 3 before sending the
                        // stored JSON.
                        entity.setMsgstatus(MESSAGE_STATUS_SENDING);
                        ((ChatToOneActivity) context).handlerInit.sendEmptyMessage(3);
                        _pushService.Send("yqx_app",entity.getMsg());
                        _pushService.updateUI(entity.getMsg(),true);
                    } else if (entity.getContent().indexOf("http://") != -1 && entity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                        entity.setMsgstatus(MESSAGE_STATUS_SENDING);
                        ((ChatToOneActivity) context).handlerInit.sendEmptyMessage(3);
                        _pushService.Send("yqx_app",entity.getMsg());
                        _pushService.updateUI(entity.getMsg(),true);
                    } else {
                        // Logs the content that is handed to handlerSend.
                        MLog.i("ReSend", "entity.getContent():" + entity.getContent());
                        entity.setMsgstatus(MESSAGE_STATUS_SENDING);
                        // The entity travels with code 3 for the activity to handle.
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = entity;
                        ((ChatToOneActivity) context).handlerSend.sendMessage(msg);
                    }
                } else {
                    // Other content types are resent directly as stored.
                    entity.setMsgstatus(MESSAGE_STATUS_SENDING);
                    ((ChatToOneActivity) context).handlerInit.sendEmptyMessage(3);
                    _pushService.Send("yqx_app",entity.getMsg());
                    _pushService.updateUI(entity.getMsg(),true);
                }

            } else {
                // If relation is 0, the send failed because of the network, so a notice is shown
                // for 3000 ms; other relations show nothing.
                if (((ChatToOneActivity) context).relation == 0) {
                    ((ChatToOneActivity) context).ShowTiShi("当前网络异常，请稍后重试", 3000);
                } else if (((ChatToOneActivity) context).relation == 2) {

                } else {

                }
            }
        } catch (Exception ex) {
            // A failure leaves the entity in whatever status it had reached.
            ex.printStackTrace();
        }
    }

    /**
     * socket 收到消息处理
     * @param str
     */
    public void onsocketmsg(final String str) {
        // With a roomid, the payload acknowledges a sent message by pairing localid with the
        // server's msgid. Without one, it carries the handshake status.
        try {
            final JSONObject jo = new JSONObject(str);
            // A missing roomid means this is the handshake reply.
            if(!jo.isNull("roomid")) {
                final String msgid = jo.getString("msgid");
                String roomid = jo.getString("roomid");

                boolean isGroupRoomID = roomid.contains("_");
                // The local id from sendMessage, used to find the pending message.
                String msgidnew = jo.getString("localid");
                String msgtime = jo.getString("msgtime");
                // The first message in an empty conversation also sets the oldest cursors.
                if (minMsgID.equals(""))// 如果是空说明是第一条消息
                {
                    minMsgID = msgid;
                    topminMsgID = msgtime;
                }
                // Each acknowledgement makes this message the newest.
                maxMsgID = msgid;
                bottomaxMsgID = msgtime;

                if(isGroupRoomID){
                    String[] stringArray = roomid.split("_");

                    // Group rows are found by local id and given the server id, the server time
                    // and SUCCESS2.
                    new ChatManyMsgController(activityBase.userID, stringArray[0])
                            .update(jo.getString("localid"), new KeyValueModel("msgID",jo.getString("msgid"))
                            , new KeyValueModel("msgServerTime",jo.getString("msgtime")), new KeyValueModel("msgStatus",MESSAGE_STATUS_SUCCESS2));
                }else
                {
                    // One-to-one acknowledgements look through the shown list for the pending
                    // local id.
                    for (int i = 0; i < ((ChatToOneActivity) context).listItem.size(); i++) {
                        ChatMsgEntity msgEntity = (ChatMsgEntity) ((ChatToOneActivity) context).listItem.get(i);
                        // 用本地临时ID找到已发送的消息，替换为服务器返回的ID和时间
                        if (msgEntity.getMsgsID().equals(jo.getString("localid")))
                        {
                            msgEntity.setMsgstatus(MESSAGE_STATUS_SUCCESS);
                            msgEntity.setMsgsID(msgid);
                            msgEntity.setTime(msgtime);

                            // Replaces every occurrence of the local id in the stored JSON, so
                            // both "id" and "msgid" now hold the server id.
                            msgEntity.setMsg(msgEntity.getMsg().replace(msgidnew, msgid));
                            // The stored row is re-keyed to match, with the status written as
                            // text.
                            new ChatOneMsgController(((ChatToOneActivity) context).chatRoomid,activityBase.userID).updateMsgList(msgid, msgidnew, msgtime,  (MESSAGE_STATUS_SUCCESS)+"");

                            ((ChatToOneActivity) context).handlerInit.sendEmptyMessage(3);

                            // Auto-reply is checked only for the activity's own room.
                            if(TextUtils.equals(roomid, ((ChatToOneActivity) context).chatRoomid))
                            {
                                ((ChatToOneActivity) context).checkAutoReply();
                            }
                            // Stops at the first match; if nothing matches, the acknowledgement
                            // changes only the cursors.
                            return;
                        }
                    }
                }
            }else{
                    // Status 1 completes the handshake and room ids are sent; any other status is
                    // ignored.
                    int status = jo.getInt("status");
                    if (status == 1) {
                        MLog.i(getClass().getSimpleName(),"握手成功");
                        PushMsgService.sendRoomid();
                    }
                }
        } catch (Exception e) {
            // A payload that fails to parse is only printed.
            e.printStackTrace();
        }
    }
}

/*
 * Runs a one-to-one chat screen. onCreate reads the peer's id, nickname, room id, photo and
 * relation from the launching Intent, clears this room's unread counts, then fills the message
 * list from cache through ChatSocketOneUtil, handlerInit and handlerUpRefresh. handlerSend takes
 * outgoing message entities: text goes straight to PushMsgService, while image and audio are
 * uploaded on the thread pool and then sent from successHandler. The relation field gates every
 * send, and the values 1 and 2 turn a send into a failure plus a system notice; it is set from the
 * Intent, GetRoomID, handlerBlack and type 210 push messages. Shared articles, books and photos
 * come back through onActivityResult, and the static currChatToOneActivity exposes the open screen
 * until closePage or close clears it.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ChatManyActivityBase;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.activity.util.ChatSocketOneUtil;
import com.obvetro.client.adapter.ChatOneAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.ChatOneMsgController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChatMsgEntity;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.service.PushMsgService;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Most view fields and list state (listItem, listItemTempe, listView, filePath, bitmap) come from
 * ChatManyActivityBase. Handlers here run on the main thread, while network work is handed to
 * MyApplication.executeInThreadPool.
 */
public class ChatToOneActivity extends ChatManyActivityBase {
    private ImageView ivCloseTip;
    private LinearLayout llTip;
    /**
     * The peer's user id from the "chatuserid" extra. It is used in every server request, in the
     * auto-reply and official-account checks, and in notices to MessageFragment.
     */
    public String chatUserid;
    public String chatNickeName;
    public String chatPhoto;
    /**
     * Created in onCreate only after chatRoomid is read, because it is built for that room id. It
     * is also read by several handlers, so it must exist before any message reaches them.
     */
    public ChatSocketOneUtil chatSocketOneUtil;
    public String frompage;
    private String optype = "";
    public boolean IsClearData = false;
    /**
     * Send gate: 0 lets messages go out, 1 and 2 make handlerSend mark each message failed and
     * post MESSAGE_CONTENT_TYPE_SYS1 or SYS2 instead. For example, GetRoomID maps server status -2
     * to 1 and -1 or -3 to 2.
     */
    public int relation = 0;
    private ImageView imageBook;
    private TextView txtBook;
    private RelativeLayout layoutBook;
    /**
     * Set in onCreate and set to null only in closePage and close, so getCurrInstance returns null
     * before the first chat opens and after either close path.
     */
    static ChatToOneActivity currChatToOneActivity;
    RelativeLayout layout_recommend;//底部导航文章
    private RelativeLayout layout_rel_return;
    private RelativeLayout layout_rel_more;

    /**
     * Request codes for the article and book pickers. onActivityResult tests them before
     * CommClass.CAMERA and CommClass.PICTURE, so a clash with either would hide the photo branch.
     */
    public static final int CODE_REQUEST_ARTICLE = 10001;
    public static final int CODE_REQUEST_BOOK = 10002;
    /**
     * Makes an automatic reply appear as if the peer had sent it. It does this only when the
     * device is online, the "isAutoReplyDialog" setting equals "1", and chatUserid is one of the
     * comma-separated "officialCustomerUserIds". The server request runs on the thread pool, and
     * any failure only prints a stack trace.
     */
    public void checkAutoReply() {
        try {
            if (!NetworkManager.isConnection()) {
                return;
            }
            //自动回复开关是否开启
            if (!TextUtils.equals(sh.ReadItem("isAutoReplyDialog"), "1")) {
                return;
            }
            //官方客服列表
            String ids = sh.ReadItem("officialCustomerUserIds");
            if (TextUtils.isEmpty(ids)) {
                return;
            }
            boolean hasIt = false;
            // The match is exact per item. With ids "12,34", a chatUserid of "34" matches, but an
            // entry stored as " 34" with a leading space would not.
            String[] idArr = ids.split(",");
            for (String id : idArr) {
                if (TextUtils.equals(id, chatUserid)) {
                    hasIt = true;
                    break;
                }
            }
            if (!hasIt) {
                return;
            }
            // The reply goes out only if the response has status 1, isautoreply 1 and a non-empty
            // replyinfo. A missing key makes getInt or getString throw, and the catch below drops
            // the reply.
            MyApplication.executeInThreadPool(() -> {
                try {
                    String requestUrl = "/ajax/systemconfig.ashx?" + CommClass.urlparam + "&op=autoreplyinfo&touserid=" + chatUserid;
                    String result = RequestServerUtil.GetDataString(requestUrl, false);
                    // An empty body or the "-2000" result is treated as no answer, and the whole
                    // lambda ends without showing anything.
                    if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                        JSONObject json = new JSONObject(result);
                        int status = json.getInt("status");
                        if (status != 1) {
                            return;
                        }
                        int isAutoReply = json.getInt("isautoreply");
                        if (isAutoReply != 1) {
                            return;
                        }
                        String replyinfo = json.getString("replyinfo");
                        if (TextUtils.isEmpty(replyinfo)) {
                            return;
                        }
                        long msgtime = CommClass.getUTCTimeInMillis();
                        // The message id is a fixed prefix plus the current UTC milliseconds, so
                        // each simulated reply gets an id tied to its creation time.
                        String msgid = "360docz" + msgtime;
                        //模拟收到对方聊天消息
                        String msg = "{\"type\":\"901\",\"msgtime\":\"" + msgtime + "\",\"roomid\":\"" + chatRoomid + "\",\"msgcontent\":{\"type\":\"1\",\"data\":\"" + replyinfo + "\",\"isoriginal\":\"0\",\"size\":\"0\",\"widthheight\":\"\"},\"userid\":\"" + chatUserid + "\",\"usernickname\":\"" + Uri.encode(chatNickeName) + "\",\"userphoto\":\"" + chatPhoto + "\",\"msgid\":\"" + msgid + "\",\"taskid\":\"\",\"groupid\":\"\",\"groupname\":\"\",\"id\":\"\"}";
                        chatSocketOneUtil.AcceptMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets other code reach the open chat screen. It returns null when no instance has been set or
     * after closePage or close.
     */
    public static ChatToOneActivity getCurrInstance() {
        return currChatToOneActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These base-class fields are assigned before super.onCreate, so they already hold this
        // screen's values if the base class reads them during its own onCreate.
        currChatToOneActivity = ChatToOneActivity.this;
        IsFirstInit = true;
        page = "chattoone";
        chatType = ChatSocketIOUtil.ROOM_TYPE_One;
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.chat, null);
        setContentView(view);
        Intent intent = getIntent();
        chatUserid = intent.getStringExtra("chatuserid");
        chatNickeName = intent.getStringExtra("chatnickename");
        chatRoomid = intent.getStringExtra("chatroomid");
        chatPhoto = intent.getStringExtra("chatphoto");
        frompage = intent.getStringExtra("frompage");
        relation = intent.getIntExtra("relation", 0);
        sendCnt = intent.getStringExtra("sendcnt");
        // Resets this room's stored unread count to 0 as soon as the room id is known, before the
        // list is built.
        ChatOneListController chatOneListController = new ChatOneListController(userID);
        chatOneListController.updateChatOneRedNum(chatRoomid, 0);
        // The util receives chatRoomid as read from the Intent. A later GetRoomID updates only
        // this activity's field.
        chatSocketOneUtil = new ChatSocketOneUtil(ChatToOneActivity.this, chatRoomid);
        clearOneListRed();
        layout_recommend = (RelativeLayout) findViewById(R.id.layout_recommend);
        MLog.i("chatUserid:" + chatUserid, "chatRoomid:" + chatRoomid);
        layout_rel_more=(RelativeLayout)findViewById(R.id.layout_rel_more);

        layoutBook = findViewById(R.id.layout_book);
        layoutBook.setVisibility(View.VISIBLE);
        imageBook = findViewById(R.id.image_book);
        txtBook = findViewById(R.id.txt_book);
        // Opens the book picker. Its result arrives in onActivityResult under CODE_REQUEST_BOOK
        // and is sent as a book message.
        imageBook.setOnClickListener(v -> {
            ClickStatUtil.stat("55-5-2");
            Intent intentBook = new Intent(getActivity(), MyBookListActivity.class);
            startActivityForResult(intentBook, CODE_REQUEST_BOOK);
        });
        llTip = findViewById(R.id.ll_tip);
        ivCloseTip = findViewById(R.id.iv_close_tip);
        // Closing the follow tip only hides it for now. checkFollow runs again on every onResume
        // and may show it again.
        ivCloseTip.setOnClickListener(v -> {
            llTip.setVisibility(View.GONE);
        });

        // These base-class calls run before the listeners below, which use base views such as
        // btn_More, image_recommend, btnSend and mPullRefreshListView.
        CheckSocketConnect();
        InitControl();
        InitChatControl(view);
        btn_More.setVisibility(View.VISIBLE);
        setTitle();
        image_recommend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In this class canSendMessage always returns true, so this check never stops the
                // article picker from opening.
                if (!canSendMessage(true)) {
                    return;
                }
                ClickStatUtil.stat("55-5-1");
                Intent intent = new Intent(getApplicationContext(), ChooseArticleActivity.class);
                intent.putExtra("groupid", groupid);
                intent.putExtra("groupname", groupname);
                intent.putExtra("frompage", "chat");
                intent.putExtra("taskid", "");
                startActivityForResult(intent , CODE_REQUEST_ARTICLE);
            }
        });
        layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        layout_rel_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(), ChatOneDetailActivity.class);
                intent.putExtra("userid",chatUserid);
                intent.putExtra("nickname",chatNickeName);
                intent.putExtra("userphoto",chatPhoto);
                intent.putExtra("roomid",chatRoomid);
                intent.putExtra("relation",relation);
                startActivity(intent);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text to send is not passed here: sendMessage gets an empty second argument,
                // and the util is left to take the typed text itself.
                if (!checkUserValid(1)) {
                    return;
                }
                //加入聊天列表
                chatSocketOneUtil.sendMessage(ChatSocketOneUtil.MESSAGE_CONTENT_TYPE_TEXT, "");
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                downRefresh();

            }
        });
        // The adapter must exist before initData, because handlerInit later attaches
        // listItemAdapter to listView and handlerSend notifies it.
        listItemAdapter = new ChatOneAdapter(ChatToOneActivity.this, listItem, listView);
        // initData only queues handlerInit message 1, so the list is filled after onCreate
        // returns, not during it.
        initData();
        setResourceByIsNightMode(IsNightMode);
        // comeInAndOut(5) here is paired with comeInAndOut(6) in closePage and close.
        comeInAndOut(5);
        CleanRed();
    }

    /**
     * Shows the follow tip only when the user does not follow the peer and the peer is not in the
     * server's officialaccount list. The request runs on the thread pool, so each visibility
     * change is posted with runOnUiThread. Any parse failure leaves the tip as it was.
     */
    private void checkFollow() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                String requestUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=IsFollowByUID&uid=" + chatUserid + "&reqType=java";
                String result = RequestServerUtil.GetDataString(requestUrl, true);
                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                    return;
                }
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                if (status != 1) {
                    return;
                }
                int isFollow = json.getInt("isFollow");
                String officialaccount = json.getString("officialaccount");
                // The list uses exact string matching. An empty officialaccount splits to a single
                // empty item, which matches no real user id.
                List<String> list = Arrays.asList(officialaccount.split(","));
                // Following wins over everything else: when isFollow is 1 the tip is hidden before
                // the official list is even checked.
                if (isFollow == 1) {
                    runOnUiThread(() -> llTip.setVisibility(View.GONE));
                    return;
                }
                if (list.contains(chatUserid)) {
                    runOnUiThread(() -> llTip.setVisibility(View.GONE));
                    return;
                }
                runOnUiThread(() -> llTip.setVisibility(View.VISIBLE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /*设置标题*/
    private void setTitle() {
        // The title length is measured with StringUtil.getStringSize, but the cut is by chars. Any
        // name above 14 by that measure becomes its first 7 chars plus "...".
        String s = chatNickeName;
        if (StringUtil.getStringSize(s) > 14) {
            s = s.substring(0, 7) + "...";
        }
        txt_tit.setText(s);
    }

    /**
     * Refreshes the bottom bar's unread badge on the thread pool once the chat is opened, with
     * true passed to reloadMessageRedNumWhenMsg.
     */
    private void CleanRed() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //清除未读数
    private void clearOneListRed() {
        // Tells the message list to clear this room's unread badge by sending message 6 with the
        // room id. Nothing happens if no MessageFragment instance exists.
        if (MessageFragment.Companion.getInstance() != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = chatRoomid;
            MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(msg);
        }
    }

    /**
     * Message 1 forces day mode ("0") and reapplies all resources. If the screen is already in day
     * mode it returns without repainting.
     */
    public Handler handlerIsNightMode = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if ("0".equals(IsNightMode)) {
                        return;
                    }
                    IsNightMode = "0";
                    setResourceByIsNightMode(IsNightMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * The three negative codes show the same network-error tip. Codes -2 and 1 both set relation
     * to 1 and send MessageFragment message 5 with the peer id and the new relation in arg1, so
     * the list can show the change.
     */
    public Handler handlerBlack = new Handler() {
        public void handleMessage(Message msgload) {
            try {
                switch (msgload.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2:
                        relation = 1;
                        if (MessageFragment.Companion.getInstance() != null) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = chatUserid;
                            msg.arg1 = relation;
                            MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(msg);
                        }
                        break;
                    case 1:
                        relation = 1;
                        if (MessageFragment.Companion.getInstance() != null) {
                            Message msg = new Message();
                            msg.what = 5;
                            msg.obj = chatUserid;
                            msg.arg1 = relation;
                            MessageFragment.Companion.getInstance().getHandlerRefresh().sendMessage(msg);

                        }
                        // After a success, message 2 is posted to this same handler one second
                        // later.
                        handlerBlack.sendEmptyMessageDelayed(2, 1000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks the server for the room with chatUserid on the thread pool, then updates chatRoomid and
     * relation from the reply. An empty or "-2000" reply changes nothing, and a malformed reply is
     * caught and printed.
     */
    public void GetRoomID() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = "/Ajax/chat.ashx?" + CommClass.urlparam
                            + "&op=grid&uid=" + chatUserid;
                    String reValue = RequestServerUtil.GetDataString(url, true);
                    if (reValue.equals("-2000") || reValue.equals("")) {
                        return;
                    }
                    JSONObject json = new JSONObject(reValue);
                    int status = 0;
                    status = json.getInt("status");
                    // Dashes are removed from the room id, the same form that outOrInBlack
                    // compares against.
                    if (!json.isNull("roomid")) {
                        chatRoomid = json.getString("roomid").replace("-", "");
                    }
                    // Mapping of status to relation: 1 gives 0, -2 gives 1, -1 and -3 give 2. Any
                    // other status keeps the current relation.
                    if (status == 1) {
                        relation = 0;
                    } else if (status == -1) {
                        relation = 2;
                    } else if (status == -2) {
                        relation = 1;
                    } else if (status == -3) {
                        relation = 2;
                    } else if (status == 10001) {
                        runOnUiThread(() -> ShowTiShi(Uri.decode(json.optString("message"))));
                        return;
                    } else if (status == -4) {
                        runOnUiThread(() -> ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(json.optString("alerttext", "")), "我知道了"));
                        return;
                    }
                    // Sent from the pool thread. The handler belongs to the main thread, so its
                    // work runs there.
                    handlerMoveBlack.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Codes -3 and 1 copy arg1 into relation, -1 shows an operation-failed tip, and the network
     * codes show the retry tip.
     */
    Handler handlerMoveBlack = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1:
                        ShowTiShi("操作失败！", 3000);
                        break;
                    case -3:
                        relation = msg.arg1;

                        break;
                    case 1:
                        relation = msg.arg1;

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The loading layer is hidden and send is re-enabled before the switch, so this happens for
     * every code, known or not. Code 1 reloads the list through initData.
     */
    Handler handlerRoomID = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                btnSend.setEnabled(true);
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1:
                        initData();
                        break;
                    case 2:
                        ShowTiShi("获取roomid失败", 3000);
                        layout_rel_loading.setVisibility(View.GONE);
                        break;
                    case 3:
                        ShowTiShi("对方已在你的黑名单", 3000);
                        layout_rel_loading.setVisibility(View.GONE);
                        break;
                    case 4:
                        ShowTiShi("你已被对方加入黑名单", 3000);
                        layout_rel_loading.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private String sendCnt = "";
    /**
     * what 0 appends an entity already handled elsewhere, 1 sends text through the push service, 2
     * adds an image or audio entity and starts its upload, 3 retries the upload of an entity not
     * added again, and 4 shows upload progress.
     */
    public Handler handlerSend = new Handler() {
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    //发送消息
                    case 0:
                        ChatMsgEntity chatEntity = (ChatMsgEntity) msg.obj;
                        listItem.add(chatEntity);
                        listItemAdapter.notifyDataSetChanged();
                        listView.setSelection(listItem.size() - 1);//发送消息后，滚动至最后一行
                        break;
                    //通过推送服务发送消息
                    case 1:
                        ChatMsgEntity loadEntity1 = (ChatMsgEntity) msg.obj;
                        listItem.add(loadEntity1);
                        MLog.i("一对一普通", loadEntity1.getMsg());
                        // The adapter may not be attached yet if handlerInit has not run, so the
                        // first message attaches it and later ones only notify.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(listItemAdapter);
                        } else
                            listItemAdapter.notifyDataSetChanged();

                        // When sending is blocked, the entity is marked failed, the stored status
                        // is updated, a system notice goes out, and the method returns before
                        // clearing listItemTempeSend or scrolling.
                        if (relation == 1) {
                            loadEntity1.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            UpdateChatSendStatus(loadEntity1.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS1, "");
                            return;
                        } else if (relation == 2) {
                            loadEntity1.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            UpdateChatSendStatus(loadEntity1.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS2, "");
                            return;
                        } else {
                            PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                            // The message is sent only when the network is up and the push service
                            // exists with its socket connected. Otherwise it stays in the list as
                            // failed, with its stored status updated.
                            if (NetworkManager.isConnection() && pushMsgService != null && pushMsgService.CheckSocketConnect()) {
                                pushMsgService.Send("yqx_app", loadEntity1.getMsg());
                                pushMsgService.updateUI(loadEntity1.getMsg(), true);
                            } else {
                                loadEntity1.setMsgstatus(chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                                listItemAdapter.notifyDataSetChanged();
                                UpdateChatSendStatus(loadEntity1.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            }
                        }
                        // listItemTempeSend is emptied after each send. The catch below also
                        // empties it, so a failure does not leave stale entries.
                        listItemTempeSend.clear();
                        SetListViewScroll();
                        break;
                    //上传图片或语音
                    case 2:
                        // Unlike case 3, this case adds the entity to listItem first, so it shows
                        // at once even when the upload later fails.
                        ChatMsgEntity loadEntity2 = (ChatMsgEntity) msg.obj;
                        listItem.add(loadEntity2);
                        if (relation == 1) {
                            loadEntity2.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            UpdateChatSendStatus(loadEntity2.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS1, "");
                        } else if (relation == 2) {
                            loadEntity2.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            UpdateChatSendStatus(loadEntity2.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS2, "");
                        } else {
                            if (NetworkManager.isConnection()) {
                                if (loadEntity2.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                                    UpLoadImage(loadEntity2);
                                } else if (loadEntity2.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                                    try {
                                        // The content holds the local path before the first "|".
                                        // For example, "/sdcard/a.amr|rest" sets filePath to
                                        // "/sdcard/a.amr".
                                        String[] arr = loadEntity2.getContent().split("\\|");
                                        // filePath is a shared field that UpLoadAudio reads when
                                        // it is called, so it must be set before that call.
                                        filePath = arr[0];
                                        UpLoadAudio(loadEntity2);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                loadEntity2.setMsgstatus(chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            }
                            listItemAdapter.notifyDataSetChanged();
                            SetListViewScroll();
                            listItemTempeSend.clear();
                        }
                        break;
                    // Retry path: the entity is expected to be in listItem already, so it is only
                    // notified and uploaded again, or marked failed when offline.
                    case 3:
                        ChatMsgEntity loadEntity = (ChatMsgEntity) msg.obj;
                        if (relation == 1) {
                            loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS1, "");
                        } else if (relation == 2) {
                            loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            listItemAdapter.notifyDataSetChanged();
                            chatSocketOneUtil.sendMessage(chatSocketOneUtil.MESSAGE_CONTENT_TYPE_SYS2, "");
                        } else {
                            if (loadEntity != null) {
                                listItemAdapter.notifyDataSetChanged();
                                if (NetworkManager.isConnection()) {
                                    if (loadEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE) {
                                        UpLoadImage(loadEntity);
                                    } else if (loadEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_SOUND) {
                                        String[] arr = loadEntity.getContent().split("\\|");
                                        filePath = arr[0];
                                        UpLoadAudio(loadEntity);
                                    }
                                } else {
                                    loadEntity.setMsgstatus(chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                                }
                            }
                        }
                        break;
                    // arg1 carries the upload percent. The entity always records it, but the label
                    // changes only when its row is on screen.
                    case 4:
                        int step = msg.arg1;
                        ChatMsgEntity msgEntity = (ChatMsgEntity) msg.obj;
                        if (msgEntity != null) {
                            msgEntity.setTransferred(step);
                            // Progress labels are found by a tag made of message id plus content.
                            // If the row is not visible, findViewWithTag returns null and no text
                            // is set.
                            TextView textViewPrecent = (TextView) listView.findViewWithTag(msgEntity.getMsgsID() + msgEntity.getContent());
                            if (textViewPrecent != null)
                                textViewPrecent.setText(step + "%");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                listItemTempeSend.clear();
            }
        }
    };

    //上拉加载历史消息及标题更新
    public Handler handlerUpRefresh = new Handler() {
        // Every message first ends the pull-to-refresh spinner. Code 1 prepends loaded history,
        // code 2 updates the title, and other codes only stop the spinner.
        public void handleMessage(Message msg) {
            try {
                mPullRefreshListView.onRefreshComplete();
                switch (msg.what) {
                    case 1:
                        // Each item is inserted at index 0, so listItemTempe's order is reversed.
                        // For example, a, b, c end up at the top as c, b, a.
                        int count = listItemTempe.size();
                        for (int j = 0; j < listItemTempe.size(); j++) {
                            listItem.add(0, listItemTempe.get(j));

                        }
                        listItemAdapter.notifyDataSetChanged();
                        // If a page brought fewer than msgNum items, another load is requested at
                        // once. For example, with msgNum 20 and 5 loaded, UPRefreshMessage runs
                        // again; isRefreshingData is cleared only on a full page.
                        if (count < chatSocketOneUtil.msgNum) {
                            chatSocketOneUtil.UPRefreshMessage();//若上拉加载到的数据的条数不够，继续上拉加载
                        } else {
                            isRefreshingData = false;
                        }

                        // The selection keeps the user near the messages that were on top before.
                        // For example, after prepending 5 to 30 items, 35 > 6 so position 6 is
                        // selected.
                        if (listItem.size() > listItemTempe.size() + 1) {
                            listView.setSelection(listItemTempe.size() + 1);
                        } else {
                            listView.setSelection(listItemTempe.size() - 1);
                        }
                        listItemTempe.clear();
                        break;

                    case 2:
                        //加载到最新的标题后更新titbar
                        if (!chatNickeName.equals(msg.obj)) {
                            chatNickeName = msg.obj.toString();
                            setTitle();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Send time of the message parsed last. Each new entity gets it as timelast before it is
     * overwritten.
     */
    public String msgtimelast = "";

    /**
     * Parses one message JSON into an entity and adds it to listItemTempe, not to listItem. It
     * stays off screen until handlerInit or handlerUpRefresh moves it over. If parsing fails,
     * nothing is added and msgtimelast is unchanged.
     */
    public void ShowMessage(String msg) {
        try {
            JSONObject data = new JSONObject(msg);
            String addUserID = data.getString("userid");
            String textData = data.getJSONObject("msgcontent").getString("data");
            int msgtype = data.getJSONObject("msgcontent").getInt("type");
            ChatMsgEntity chatMsgEntity = new ChatMsgEntity();
            // The sender decides the avatar: the user's own photo for their messages, the peer's
            // chatPhoto for all others.
            if (addUserID.equals(userID))
                chatMsgEntity.setUserhead(UserPhoto);
            else
                chatMsgEntity.setUserhead(chatPhoto);
            chatMsgEntity.setIsNightMode(IsNightMode);
            chatMsgEntity.setUserid(addUserID);
            chatMsgEntity.setMsgsID(data.getString("msgid"));
            chatMsgEntity.setTime(data.getString("msgtime"));
            chatMsgEntity.setTimelast(msgtimelast);
            chatMsgEntity.setContentType(msgtype);
            chatMsgEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS);
            chatMsgEntity.setMsg(msg);
            chatMsgEntity.setContent(textData);
            listItemTempe.add(chatMsgEntity);
            msgtimelast = data.getString("msgtime");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 is the first fill: it attaches the adapter and enters the room with
     * inAndOutRoom(true), which onDestroy undoes. Code 2 merges new messages, code 3 only redraws
     * rows.
     */
    public Handler handlerInit = new Handler() {
        public void handleMessage(Message msgDate) {
            try {
                switch (msgDate.what) {
                    case 1:
                        // isuprefre picks the direction: true prepends history in reversed order,
                        // false appends new messages in order.
                        if (listItemTempe.size() > 0) {
                            for (int j = 0; j < listItemTempe.size(); j++) {
                                if (isuprefre)
                                    listItem.add(0, listItemTempe.get(j));
                                else
                                    listItem.add(listItemTempe.get(j));
                            }
                            layout_rel_loading.setVisibility(View.GONE);
                        } else {
                            layout_rel_loading.setVisibility(View.GONE);
                        }

                        // Attaching the adapter again rebuilds the list from listItem. This is
                        // also how handlerSend finds it attached on later messages.
                        listView.setAdapter(listItemAdapter);
                        if (listItemTempe.size() > 0)
                            listView.setSelection(listItemTempe.size() - 1);
                        listItemTempe.clear();
                        inAndOutRoom(true);
                        break;
                    case 2:
                        layout_rel_loading.setVisibility(View.GONE);
                        if (listItemTempe.size() > 0) {
                            for (int j = 0; j < listItemTempe.size(); j++) {
                                if (isuprefre)
                                    listItem.add(0, listItemTempe.get(j));
                                else
                                    listItem.add(listItemTempe.get(j));
                            }
                            // On the first fill through code 2 the list jumps to the bottom once.
                            // IsFirstInit then stays false for the rest of the screen's life.
                            if (IsFirstInit) {
                                IsFirstInit = false;
                                listView.setSelection(listItem.size() - 1);
                            }
                            listItemAdapter.notifyDataSetChanged();
                            if (isuprefre) {
                                if (listItem.size() > listItemTempe.size() + 1) {
                                    listView.setSelection(listItemTempe.size() + 1);
                                } else {
                                    listView.setSelection(listItemTempe.size() - 1);
                                }
                            } else {
                                // It follows new messages only if the user is within 6 rows of the
                                // end. For example, with 40 items and row 36 the last visible, 40
                                // - 36 = 4 < 6, so it scrolls.
                                if (listItemAdapter.getCount() - listView.getLastVisiblePosition() < 6)
                                    listView.setSelection(listItem.size() - 1);
                            }
                            listItemTempe.clear();
                        }
                        btnSend.setEnabled(true);
                        btn_More.setEnabled(true);
                        break;
                    case 3:
                        if (listItemAdapter != null)
                            listItemAdapter.notifyDataSetChanged();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the user's own head and nickname for outgoing rows, then reads cached messages into
     * listItemTempe and queues handlerInit message 1 to show them. Any failure is printed and the
     * list stays empty.
     */
    public void initData() {
        try {
            try {
                UserInfoController userInfoController = new UserInfoController();
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
                UserPhoto = userInfoModel.getUserHead();
                UserNickName = userInfoModel.getNickName();
                isuprefre = true;
                // With isuprefre true, handlerInit prepends these cached items instead of
                // appending them.
                chatSocketOneUtil.GetCacheData(isuprefre);
                handlerInit.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
    }

    /**
     * Builds the long-press menu: all items start hidden, report shows for other users' messages
     * and edit for text messages. For example, a peer's image message shows only report with all
     * three dividers hidden, and a peer's text shows edit and report.
     */
    @Override
    public void ShowChatLongMenu(ChatMsgEntity chatEntity) {
        try {
            //编辑
            layout_rel_long_1.setVisibility(View.GONE);
            //转发
            layout_rel_long_2.setVisibility(View.GONE);
            //删除
            layout_rel_long_3.setVisibility(View.GONE);
            //举报
            layout_rel_long_4.setVisibility(View.GONE);

            layout_rel_long_line2.setVisibility(View.VISIBLE);
            layout_rel_long_line3.setVisibility(View.VISIBLE);
            layout_rel_long_line4.setVisibility(View.VISIBLE);

            //先设为隐藏，显示的时候再判断，其他用户或者非该用户点击的就不用显示了，
            // 显示的也得判断是文字还是音频或者其他
            layout_rel_long_menu.setVisibility(View.GONE);

            // The report item is never offered for the user's own messages.
            if (!chatEntity.getUserid().equals(userID)) {
                layout_rel_long_4.setVisibility(View.VISIBLE);
            }

            if (chatEntity.getContentType() == ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_TEXT) {
                layout_rel_long_1.setVisibility(View.VISIBLE);
            }

            //判断是否分割线要隐藏
            if (layout_rel_long_1.getVisibility() == View.GONE) {
                layout_rel_long_line2.setVisibility(View.GONE);
                if (layout_rel_long_2.getVisibility() == View.GONE) {
                    layout_rel_long_line3.setVisibility(View.GONE);
                    if (layout_rel_long_3.getVisibility() == View.GONE) {
                        layout_rel_long_line4.setVisibility(View.GONE);
                    }
                }
            }
            // If nothing is visible, for example the user's own image, the method returns before
            // selectChatMsgEntity is set, so the menu stays closed.
            if (layout_rel_long_1.getVisibility() == View.GONE && layout_rel_long_2.getVisibility() == View.GONE
                    && layout_rel_long_3.getVisibility() == View.GONE && layout_rel_long_4.getVisibility() == View.GONE) {
                return;
            }

            // The menu actions work on selectChatMsgEntity, so it is set only when the menu is
            // really shown.
            selectChatMsgEntity = chatEntity;

            layout_rel_long_menu.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
            layout_rel_long_menu.startAnimation(animation);

            if (IsNightMode.equals("0")) {
                txt_long_text1.setTextColor(Color.parseColor("#383838"));
                txt_long_text3.setTextColor(Color.parseColor("#383838"));
                txt_long_text4.setTextColor(Color.parseColor("#383838"));

            } else {
                txt_long_text1.setTextColor(Color.parseColor("#666666"));
                txt_long_text3.setTextColor(Color.parseColor("#666666"));
                txt_long_text4.setTextColor(Color.parseColor("#666666"));

            }
            txt_long_text1.setTextSize(18);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down history load. Cached pages are used first, the server only when the cache is empty
     * and the device is online. The isloadingData flag keeps a second pull from starting while one
     * is running.
     */
    @Override
    protected void downRefresh() {
        if (!isloadingData) {
            isloadingData = true;
            try {
                isRefreshingData = true;
                isuprefre = true;
                // A positive count means cached items are already in listItemTempe, so
                // handlerUpRefresh message 1 can show them without a request.
                if (chatSocketOneUtil.GetCacheData(isuprefre) > 0) {
                    handlerUpRefresh.sendEmptyMessage(1);
                } else {
                    if (NetworkManager.isConnection()) {
                        chatSocketOneUtil.UPRefreshMessage();
                    } else {
                        // Code -1000 matches no case in handlerUpRefresh, so offline it only stops
                        // the spinner.
                        handlerUpRefresh.sendEmptyMessage(-1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isloadingData = false;
                // The finally block always sends code 0, which also only stops the spinner, so the
                // pull UI never stays stuck on an early return or an exception.
                handlerUpRefresh.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Non-OK results are dropped. Article and book results are sent as share messages, camera and
     * album results as an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Because of this early return, the RESULT_OK checks below are always true.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CODE_REQUEST_ARTICLE && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                // The picker returns a Serializable model. A missing extra gives null, and the
                // NullPointerException is caught below, so nothing is sent.
                MyArticleModel nv = (MyArticleModel) data.getSerializableExtra("article");
                ChatMsgEntity.ChatArticleModel articleModel = new ChatMsgEntity.ChatArticleModel();
                articleModel.setArticleid(String.valueOf(nv.getAid()));
                articleModel.setArticletitle(Uri.encode(nv.getTit()));
                // Group and task are set to "-1" for one-to-one shares. The title is Uri-encoded
                // here and the whole JSON is Uri-encoded again when sent.
                articleModel.setGroupid("-1");
                articleModel.setTaskid("-1");
                articleModel.setImagepath(nv.getImagePath());
                //发送socket
                chatSocketOneUtil.sendMessage(ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_ARTICLE, Uri.encode(JSON.toJSONString(articleModel)));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            return;
        } else if (requestCode == CODE_REQUEST_BOOK && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                MyEBookModel book = (MyEBookModel) data.getSerializableExtra("book");
                ChatMsgEntity.ChatBookModel bookModel = new ChatMsgEntity.ChatBookModel();
                // The author, name and introduction are Uri-encoded, while photo and id are left
                // as they are. The JSON is then encoded again as the message body.
                bookModel.setProductauthor(Uri.encode(book.getProductAuthor()));
                bookModel.setProductname(Uri.encode(book.getProductName()));
                bookModel.setAppintroduction(Uri.encode(book.getAppIntroduction()));
                bookModel.setProductphoto(book.getProductPhoto());
                bookModel.setProductid(book.getProductID());
                //发送socket
                chatSocketOneUtil.sendMessage(ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_BOOK, Uri.encode(JSON.toJSONString(bookModel)));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            return;
        }
        // Photo branch: camera shots are already at the saved filePath, album picks are copied to
        // filePath first. After that the file is compressed in place and sent.
        FileOutputStream b = null;
        try {
            if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {
                //相机
                filePath = sh.ReadItem("filePath");
                // The camera path is read back from settings because it was stored there before
                // the camera started. rotate uses the EXIF angle from readPictureDegree.
                rotate(readPictureDegree(filePath));
            } else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK && data != null) {
                //相册
                String realpathstr = "";
                try {
                    //实际地址
                    if (LocalStorageUtil.useNewDir) {
                        realpathstr = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "");
                        FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(), data.getData(), new File(realpathstr));
                    } else {
                        if (data.toString().indexOf("file://") == -1) {
                            Uri localuri = data.getData();
                            realpathstr = LocalStorageUtil.getPath(this.getApplicationContext(), localuri);
                        } else {
                            realpathstr = data.getDataString().replace("file://", "");
                        }
                    }
                    // The copy targets filePath, which must already hold the destination path. A
                    // failed copy is caught, and the exists check below then decides whether
                    // anything is sent.
                    LocalStorageUtil.copyfile(new File(realpathstr), new File(filePath), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
            if (new File(filePath).exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds no pixels are loaded and bm stays null. Only outWidth
                // and outHeight are filled in.
                opts.inJustDecodeBounds = true;
                Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
                // The size string records the original size. For example, a 4000x3000 photo gives
                // "4000,3000" even though the compressed copy is smaller.
                uploadImgWidthHeight = opts.outWidth + "," + opts.outHeight;
                bitmap = ImageUtil.GetPressImage(filePath, PressImageWidth, 0)[0];
                if (bitmap != null) {
                    // The compressed bitmap overwrites the original file, so the uploaded image is
                    // the compressed JPEG at quality 100.
                    b = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                }
            }
            // No message is sent when decoding failed. The bitmap is recycled right after
            // sendMessage, because the message refers to the file, not the bitmap.
            if (bitmap != null) {
                chatSocketOneUtil.sendMessage(ChatSocketOneUtil.MESSAGE_CONTENT_TYPE_IMAGE, filePath);
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            // The stream is flushed and closed on every path, including failures after it was
            // opened.
            if (b != null) {
                try {
                    b.flush();
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The upload uses the shared filePath field as it is at call time, not the entity. It runs on
     * the thread pool and must not touch views directly.
     */
    private void UpLoadAudio(final ChatMsgEntity loadEntity) {
        // Copying the path now keeps a later change to filePath from changing this upload's rename
        // and path replacement.
        final String audioPath = filePath;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The message is always delivered from the finally block with code 1, so
                // successHandler runs for every outcome. A failure is carried only by the entity's
                // status.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = loadEntity;

                try {
                    File f = new File(audioPath);
                    if (f.exists() && f.length() > 0) {
                        // 设置路径
                        String actionUrl = "/Ajax/UploadAudio.ashx?" + CommClass.urlparam + "&op=upload&rid=" + chatRoomid;

                        // The upload form carries the user code and the audio file under
                        // "android_audio1".
                        HashMap<String, ContentBody> hashMap = new HashMap<String, ContentBody>();
                        hashMap.put("userCode", new StringBody(UserCodeValue));
                        hashMap.put("android_audio1", new FileBody(f));

                        String reValue = RequestServerUtil.HttpPostData(hashMap, actionUrl);
                        if (reValue != null) {

                            // A success reply must contain "success" and a "|", with the server
                            // path after the first "|". For example, "success|/a/x.amr" gives
                            // "/a/x.amr".
                            int indexF = reValue.indexOf("|");
                            MLog.i("reValue", "indexF:" + indexF + "=reValue:" + reValue);
                            if (reValue.indexOf("success") != -1 && indexF != -1) {
                                String path = reValue.split("\\|")[1];
                                if (!path.equals("")) {
                                    // The local file is renamed to the cache path built from the
                                    // server path. The server path replaces the local one in the
                                    // entity, and this rename keeps the file matched to it.
                                    String localpath = LocalStorageUtil.getPath(path, CacheUtility.CACHETYPE_LOCAL, 3, "");
                                    f.renameTo(new File(localpath));

                                    // The message JSON holds the URL-encoded local path while
                                    // content holds the raw path, so each is replaced in its own
                                    // form. SoundURL is then set to the server path.
                                    String msgtemp = loadEntity.getMsg();

                                    //替换为网络地址

                                    String s = msgtemp.replace(URLEncoder.encode(audioPath), path);
                                    String content = loadEntity.getContent();
                                    content = content.replace(audioPath, path);
                                    loadEntity.setContent(content);
                                    loadEntity.setMsg(s);
                                    loadEntity.SoundURL = path;
                                    //更新本地保存的消息
                                    String currUserID = SettingHelper.getInstance().ReadItem("userid");
                                    // The stored copy of the message gets the updated JSON, so the
                                    // history keeps the server path.
                                    new ChatOneMsgController(chatRoomid, currUserID).updateMsgdata(loadEntity.getMsgsID(), s);
                                    msg.obj = loadEntity;
                                } else {
                                    loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                                }
                            } else {
                                loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                            }
                        } else {
                            loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                        }
                    } else {
                        loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadEntity.setMsgstatus(ChatSocketIOUtil.MESSAGE_STATUS_FAIL);

                } finally {
                    // Sending in finally ensures successHandler always gets the entity, even after
                    // an exception.
                    successHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Finishes media sends. Code 1 sends an uploaded message or records it as failed, and code 2
     * with obj "1" clears the list and the util's message ids.
     */
    public Handler successHandler = new Handler() {
        public void handleMessage(Message msgload) {
            try {
                // The tip layer is hidden before the switch, so every code hides it.
                layout_rel_tishi.setVisibility(View.GONE);
                switch (msgload.what) {
                    case 1:
                        if (msgload.obj != null) {
                            ChatMsgEntity loadEntity = (ChatMsgEntity) msgload.obj;
                            PushMsgService pushMsgService = PushMsgService.getPushMsgService();
                            // A message is sent only if the upload succeeded and the network and
                            // push socket are up. Otherwise its stored status is set to failed and
                            // it is not sent.
                            if (loadEntity.getMsgstatus() == chatSocketOneUtil.MESSAGE_STATUS_FAIL || !NetworkManager.isConnection() || pushMsgService == null || !pushMsgService.CheckSocketConnect()) {
                                loadEntity.setMsgstatus(chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                                UpdateChatSendStatus(loadEntity.getMsgsID(), chatSocketOneUtil.MESSAGE_STATUS_FAIL);
                            } else {
                                //保存到本地聊天记录
                                String currUserID = SettingHelper.getInstance().ReadItem("userid");
                                new ChatOneMsgController(chatRoomid, currUserID).insertMsgList(loadEntity.getMsg(), chatSocketOneUtil.MESSAGE_STATUS_SENDING, ChatSocketIOUtil.MESSAGE_CONTENT_TYPE_IMAGE);
                                //发送聊天消息
                                pushMsgService.Send("yqx_app", loadEntity.getMsg());
                                pushMsgService.updateUI(loadEntity.getMsg(), true);
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // Only the value "1" clears the chat. Any other obj leaves list and ids
                        // unchanged.
                        if (msgload.obj.toString().equals("1")) {
                            chatSocketOneUtil.clearMsgID();
                            if (listItem != null) {
                                listItem.clear();
                                listItemAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Updates the stored send status by message id in the room's table for the user id read from
     * settings. The list view is not redrawn here.
     */
    @Override
    public void UpdateChatSendStatus(String msgid, int status) {
        try {
            String currUserID = SettingHelper.getInstance().ReadItem("userid");
            new ChatOneMsgController(chatRoomid, currUserID).updateMsgStatus(msgid, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by outOrInBlack for type 210 push messages. The new value applies to the next send
     * handled by handlerSend.
     */
    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Opens the given user's home page only when online; offline it shows the network tip instead.
     */
    @Override
    public void ToHomePage(String userID) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("userID", userID);
            intent.setClass(getApplicationContext(), UserHomePageActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The base resources are applied first, then the emoji panel and list rows, then this screen's
     * own icons. "0" selects the day set, and any other value selects the night set.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        try {
            super.setResourceByIsNightMode(IsNightMode);
            FaceRelativeLayout rl = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            rl.SetResourceByIsNightMode();

            if (listItemAdapter != null) {
                listItemAdapter.notifyDataSetChanged();
            }

            if (IsNightMode.equals("0")) {
                btn_More.setImageResource(R.drawable.ic_userinfo);

                imageBook.setImageResource(R.drawable.selector_chat_share_book);
                txtBook.setTextColor(0xff383838);

            } else
                {
                btn_More.setImageResource(R.drawable.ic_userinfo_1);

                imageBook.setImageResource(R.drawable.selector_chat_share_book_1);
                txtBook.setTextColor(0xff666666);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back handling takes steps: an open prompt dialog, then an open title dialog, then the emoji
     * panel each use up one press. Only after that does the screen close.
     */
    public void closePage() {
        try {
            // Each close step returns, so only one layer is dismissed per back press.
            if(promptDialog !=null&&promptDialog.isShowing()) {
                promptDialog.cancel();
                return;
            }
            if(promptTitDialog !=null&&promptTitDialog.isShowing())
            {
                promptTitDialog.cancel();
                return;
            }
            // hideFaceView returns true when it closed the emoji panel, and then the screen stays
            // open.
            FaceRelativeLayout rl = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            if (rl.hideFaceView()) {
                return;
            }
            // Closing marks the page closed, leaves the room with comeInAndOut(6), hides the
            // keyboard and calls finish before the static reference is cleared.
            IsclosePage = true;
            comeInAndOut(6);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
            finish();
            currChatToOneActivity = null;
            // If isActivityAlive reports no live screen, the message list is opened, so leaving
            // this chat does not exit the app.
            if (!CommClass.isActivityAlive()) {
                startActivity(new Intent(this, MessageActivity.class));
            }
            // Bitmaps are recycled 1000 ms after finish was requested, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FaceRelativeLayout rl = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    rl.RecycleBitmap();
                    ((ChatOneAdapter) listItemAdapter).RecycleBitmap();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same close sequence as closePage, but without the dialog and emoji checks and without
     * opening MessageActivity.
     */
    public void close() {
        try {
            IsclosePage = true;
            comeInAndOut(6);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
            finish();
            currChatToOneActivity = null;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FaceRelativeLayout rl = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    rl.RecycleBitmap();
                    ((ChatOneAdapter) listItemAdapter).RecycleBitmap();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is sent to closePage. The method returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return false;
    }

    @Override
    public void onPause() {
        try {

            MLog.i("ceshionPause", "1111111111111111");

            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * The util's interface is set on every resume and cleared in onDestroy, so they come in pairs.
     * The follow tip is checked again each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        chatSocketOneUtil.setInterface();
        checkFollow();
    }

    /**
     * Leaving the room here pairs with inAndOutRoom(true) in handlerInit.
     */
    protected void onDestroy() {
        chatSocketOneUtil.clearInterface();
        inAndOutRoom(false);
        super.onDestroy();
    }

    /**
     * 刷新聊天数据
     */
    @Override
    public void refreshByMessage(JSONObject data) {
        // The base class handles the data first. Here only type 210 is used, and a missing type
        // counts as 0.
        super.refreshByMessage(data);
        try {
            int msgtype = 0;
            if (!data.isNull("type")) {
                msgtype = data.getInt("type");
            }
            if(msgtype==210)//拉黑或取消拉黑
            {
                outOrInBlack(data);
            }
        }catch (Exception err){
            err.printStackTrace();
        }
    }

    /*拉黑或取消拉黑*/
    private void outOrInBlack(JSONObject data)
    {
        // Applies the new relation only if the pushed room, with dashes removed, is this chat's
        // room. For example, "ab-cd" is compared as "abcd".
        try {
            String roomID = data.getString("roomid");
            if(!chatRoomid.equals(roomID.replace("-","")))
            {
                return;
            }
            setRelation(data.getInt("relation"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always allows sending, whatever showTipAndClose is, so this screen never blocks a send at
     * this check.
     */
    @Override
    public boolean canSendMessage(boolean showTipAndClose) {
        return true;
    }
}

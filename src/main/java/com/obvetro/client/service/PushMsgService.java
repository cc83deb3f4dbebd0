package com.obvetro.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obvetro.client.activity.ChatToOneActivity;
import com.obvetro.client.activity.ChatToOneListActivity;
import com.obvetro.client.activity.CirclesChatOneList;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.CirclesTaskList;
import com.obvetro.client.activity.StudyCircleActivity;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.model.ChatOneListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NotificationUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The chat push service. The chat server can't be had: the socket connects only when the string
// resource app_chat_socket_host ("host:port") is set, and then exchanges one frame per line,
// "event<TAB>json"; without it CheckSocketConnect() reports not connected.
public class PushMsgService extends Service {

    public interface OnReceiveMsg {
        void on(String type, String msg);
    }

    private static final String TAG = "PushMsgService";
    private static PushMsgService pushMsgService;
    public static HashMap<String, CirclesMemberModel> circlesUserHashMap = new HashMap<>();
    public static int redNum = 0;
    private volatile Socket socket;
    /** One writer: frames reach the server in the order Send is called (a read mark before the 111 after it). */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> new Thread(r, TAG));
    public final Handler ipHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 5) {
            if (MessageFragment.Companion.getInstance() != null) {
                MessageFragment.Companion.getInstance().getHandlerRefresh().obtainMessage(7, msg.obj).sendToTarget();
            }
            MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
        }
        return true;
    });
    private volatile boolean connecting;

    public static PushMsgService getPushMsgService() {
        return pushMsgService;
    }

    public static void actionStart(Context context) {
        try {
            context.startService(new Intent(context, PushMsgService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pushMsgService = this;
        connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        disconnect();
        if (pushMsgService == this) {
            pushMsgService = null;
        }
        super.onDestroy();
    }

    private String socketHost() {
        int id = getResources().getIdentifier("app_chat_socket_host", "string", getPackageName());
        return id == 0 ? "" : getString(id);
    }

    private synchronized void connect() {
        final String host = socketHost();
        if (connecting || CheckConnected() || TextUtils.isEmpty(host) || !host.contains(":")) {
            return;
        }
        connecting = true;
        new Thread(() -> {
            Socket s = new Socket();
            try {
                int colon = host.lastIndexOf(':');
                s.connect(new InetSocketAddress(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1))), 10000);
                socket = s;
                sendRoomid();
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                connecting = false;
                String line;
                while ((line = reader.readLine()) != null) {
                    int tab = line.indexOf('\t');
                    if (tab > 0 && ChatSocketIOUtil.onReceiveMsg != null) {
                        ChatSocketIOUtil.onReceiveMsg.on(line.substring(0, tab), line.substring(tab + 1));
                    } else if (tab > 0 && line.startsWith("yqx_app\t")) {
                        // No chat screen listens: a message from another user shows a notification, and a
                        // one-to-one room's is counted in its row's red number, as ChatSocketManyUtil counts a
                        // room that is not open.
                        MakeNotification(line.substring(tab + 1));
                        countUnread(line.substring(tab + 1));
                    }
                }
            } catch (Exception e) {
                MLog.i(TAG, "socket: " + e);
            } finally {
                connecting = false;
                // Closes this connection only: a newer one (setOnlineMode) may be open already.
                if (socket == s) {
                    socket = null;
                }
                try {
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, TAG).start();
    }

    private void disconnect() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean CheckConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public boolean CheckSocketConnect() {
        return CheckSocketConnect(true);
    }

    public boolean CheckSocketConnect(boolean reconnect) {
        boolean connected = CheckConnected();
        if (!connected && reconnect) {
            connect();
        }
        return connected;
    }

    public void setOnlineMode() {
        disconnect();
        connect();
    }

    public void Send(String type, String msg) {
        final Socket s = socket;
        if (s == null) {
            return;
        }
        final byte[] frame = (type + "\t" + msg.replace("\n", " ") + "\n").getBytes(StandardCharsets.UTF_8);
        writer.execute(() -> {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(frame);
                    out.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                disconnect();
            }
        });
    }

    public static void sendRoomid() {
        PushMsgService service = pushMsgService;
        if (service == null) {
            return;
        }
        StringBuilder rooms = new StringBuilder();
        try {
            for (ChatOneListModel model : new ChatOneListController(SettingHelper.getUserID()).getChatOneList()) {
                rooms.append(rooms.length() > 0 ? "," : "").append(model.getRoomID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.Send("yqx_app", "{\"type\":\"100\",\"userid\":\"" + SettingHelper.getUserID() + "\",\"roomids\":\"" + rooms + "\"}");
    }

    public static boolean isDisplayMsg(int type) {
        return type == 101 || type == 901 || (type >= 301 && type <= 307);
    }

    public static boolean checkMsgType(String type) {
        try {
            return isDisplayMsg(Integer.parseInt(type.trim()));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNotOwnMsg(String msg) {
        try {
            JSONObject jo = new JSONObject(msg);
            return jo.isNull("userid") || !jo.getString("userid").equals(SettingHelper.getUserID());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isShowRedAndNotification(String msg) {
        try {
            return isNotOwnMsg(msg) && checkMsgType(new JSONObject(msg).getString("type"));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getString(JSONObject jo) {
        try {
            Object content = jo.opt("msgcontent");
            JSONObject msgContent = content instanceof JSONObject ? (JSONObject) content : new JSONObject(String.valueOf(content));
            int type = msgContent.optInt("type");
            switch (type) {
                case 2:
                    return "[图片]";
                case 3:
                    return "[声音]";
                case 4:
                    return "[文章]";
                case 5:
                    return "[书籍]";
                default:
                    return type == 1 || type < 0 ? StringUtil.htmlDecode(Uri.decode(msgContent.optString("data"))) : "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    private static void post(Handler handler, int what, String msg, boolean isSend) {
        if (handler != null) {
            Message message = handler.obtainMessage(what, isSend ? 1 : 0, 0, msg);
            handler.sendMessage(message);
        }
    }

    public void updateUI(String msg, boolean isSend) {
        if (ChatToOneListActivity.getCurrInstance() != null) {
            post(ChatToOneListActivity.getCurrInstance().handlerRefresh, 8, msg, isSend);
        }
        if (CirclesChatOneList.getCurrInstance() != null) {
            post(CirclesChatOneList.getCurrInstance().handlerRefresh, 8, msg, isSend);
        }
        if (CirclesTaskChat.getCurrInstance() != null) {
            post(CirclesTaskChat.getCurrInstance().handlerRefresh, 6, msg, isSend);
        }
        updateTasklist(msg);
    }

    public void updateTasklist(String msg) {
        if (CirclesTaskList.getCurrInstance() != null) {
            post(CirclesTaskList.getCurrInstance().handlerRefresh, 18, msg, false);
        }
    }

    public void updateCirclelist(String msg) {
        if (StudyCircleActivity.getCurrInstance() != null) {
            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
        }
    }

    public void clearLastinfo(String roomid) {
        if (!TextUtils.isEmpty(roomid) && !roomid.contains("_")) {
            new ChatOneListController(SettingHelper.getUserID()).updateChatOneLastinfo(roomid, "", "");
        }
    }

    private void countUnread(String msg) {
        try {
            String roomid = new JSONObject(msg).getString("roomid");
            if (!isShowRedAndNotification(msg) || roomid.contains("_")) {
                return;
            }
            ChatOneListController controller = new ChatOneListController(SettingHelper.getUserID());
            ChatOneListModel model = controller.getChatOneByRoomID(roomid);
            if (model != null) {
                controller.updateChatOneRedNum(roomid, model.getRedNum() + 1);
            }
            ipHandler.obtainMessage(5, roomid).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void MakeNotification(String msg) {
        try {
            if (!isShowRedAndNotification(msg)) {
                return;
            }
            JSONObject jo = new JSONObject(msg);
            String roomid = jo.optString("roomid");
            if (roomid.equals(SettingHelper.getInstance().ReadItem("roomchat" + SettingHelper.getUserID()))
                    && !CommClass.isApplicationBroughtToBackground(this)) {
                return;
            }
            String nickname = Uri.decode(jo.optString("usernickname"));
            Intent intent = new Intent(this, ChatToOneActivity.class);
            intent.putExtra("chatuserid", jo.optString("userid"));
            intent.putExtra("chatnickename", nickname);
            intent.putExtra("chatroomid", roomid);
            intent.putExtra("chatphoto", jo.optString("userphoto"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationUtil.showNotification(this, roomid.hashCode(), nickname, getString(jo), intent,
                    roomid.contains("_") ? NotificationUtil.TYPE.PUSH_CHATCIRCLE : NotificationUtil.TYPE.PUSH_CHATONE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a paged list of server-sent system messages, keeps only the message types it supports, and
 * lets the user answer circle invitations and join applications, open a circle, or start a
 * one-to-one chat from a message. Network work runs on MyApplication's thread pool or on
 * handlerMsgProcess, parses the JSON reply and posts a status code to one of several Handlers,
 * which then update the views and the shared listItem on the main thread. The "type" intent extra
 * read in onCreate selects the title, the empty-list text, the server type parameter and the
 * statistics code. Paging sends the msgid of the last loaded item as a cursor, and the
 * isloadingData and isRefreshingData flags stop the retry button and the scroll trigger from
 * starting a second load. Accept results are remembered by rewriting the IsAccess value inside
 * each message's raw content string, so the adapter redraws the item in its new state.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MessageFragment;
import com.obvetro.client.adapter.CircleSystemMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SysMsgContent;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息页面
 */
@SuppressWarnings("deprecation")
public class SystemMessageActivity extends ActivityBase {

    public String cid;
    public CircleSystemMsgAdapter listItemAdapter;
    public RelativeLayout layout_classlist;
    /**
     * Backing list of the adapter. initData replaces it, handlerSys case 2 appends each new page
     * to it, and its last element supplies the paging cursor in GetSysMessageList.
     */
    public List<SysMsgContent> listItem = null;
    /**
     * Staging buffer filled by the background parse in GetSysMessageList. It is cleared only when
     * a reply has status 1, and handlerSys case 2 then copies it into listItem on the main thread.
     */
    public ArrayList<SysMsgContent> listItemTempe = null;
    /**
     * True from the moment GetSysMessageList starts a request until handlerSys handles the result.
     * Its finally block resets both flags whatever the message code, so every path that posts to
     * handlerSys unlocks loading again. isRefreshingData is set only by the retry button.
     */
    public boolean isloadingData = false;
    public boolean isRefreshingData = false;
    public ListView listView;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public View footerView;
    public PullToRefreshListView mPullRefreshListView;
    public JSONObject jsonObject;
    /**
     * These handlers are built with the no-argument Handler constructor, which binds to the Looper
     * of the constructing thread. The framework constructs activities on the main thread, so their
     * handleMessage bodies run there and may touch views.
     */
    public Handler handlerRefresh, handlerAccessJoin, handlerAccApply, handlerSys, getDataHandler;
    /**
     * Live instance returned by getCurrInstance. It is also used by the invitation dialog to reach
     * handlerAccessJoin. closePage and onDestroy reset it to null.
     */
    static SystemMessageActivity currSystemMessageActivity;
    private TextView txt_tit;
    private RelativeLayout layout_rel_return;
    private String nameTempe = "";
    private int memnum = 0;
    private String operateType = "";
    private String applyGroupID = "";
    private String applyGroupName = "";
    /**
     * The message whose circle invitation is being answered. AccessJoin and AccessJoinIfRename set
     * it, and handlerAccessJoin rewrites its content and then clears it in almost every branch.
     */
    private SysMsgContent currSysMsgContentInfo = null;
    /**
     * Page size sent as the dn parameter. handlerSys sets it back to 20 after each page it
     * appends.
     */
    private int dn = 20;
    private TextView txt_no;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    private Button btnTryRefresh;
    private TextView tasklistfoot;
    private int dataType;//2 系统消息， 8 学习圈消息, 9 我的奖励 , 10 活动通知
    /**
     * Allow list of sysmsgtype values. Parsed messages whose type is not in it are dropped. Only
     * contains is ever called on it, so the order of the adds has no effect.
     */
    private List<Integer> supportTypes = new ArrayList<>();

    /**
     * Fills supportTypes and creates the four handlers. This happens before onCreate, so the
     * handlers exist before any request can post to them.
     */
    public SystemMessageActivity() {
        supportTypes.add(22);
        supportTypes.add(15);
        supportTypes.add(16);
        supportTypes.add(17);
        supportTypes.add(6);
        supportTypes.add(3);
        supportTypes.add(4);
        supportTypes.add(5);
        supportTypes.add(11);
        supportTypes.add(12);
        supportTypes.add(13);
        supportTypes.add(23);
        supportTypes.add(24);
        supportTypes.add(25);
        supportTypes.add(26);
        supportTypes.add(27);
        supportTypes.add(28);
        supportTypes.add(29);
        supportTypes.add(30);
        supportTypes.add(31);
        supportTypes.add(32);
        supportTypes.add(33);
        supportTypes.add(34);
        supportTypes.add(35);
        supportTypes.add(36);
        supportTypes.add(37);
        supportTypes.add(38);
        supportTypes.add(39);
        supportTypes.add(41);
        supportTypes.add(42);
        supportTypes.add(43);
        supportTypes.add(40);
        supportTypes.add(44);
        supportTypes.add(45);
        // Hides the loading view for any message. Only what 1 does more: it reruns initData, which
        // discards the loaded pages, builds a new adapter and requests the first page again.
        handlerRefresh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 1:
                            try {
                                initData();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Cleared here because initData may have set the flag through
                                // GetSysMessageList before it failed.
                                isloadingData = false;
                            }
                            break;

                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Receives the server status of an accessjoin request as msg.what. Most branches show a
        // toast, replace the literal text "IsAccess":"0" in currSysMsgContentInfo's content with
        // the status value, redraw the list and clear the field. Example: content
        // {"GID":"7","IsAccess":"0"} with status -5 becomes {"GID":"7","IsAccess":"-5"}.
        handlerAccessJoin = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    layout_rel_loading.setVisibility(View.GONE);

                    String tishi = "";
                    switch (msg.what) {
                        case 1://已加此圈子
                            ShowTiShi("你已加入该学习圈", 3000);
                            memnum = msg.arg1;
                            tishi = msg.obj.toString();
                            // This is a plain text replace, not a JSON edit. It changes the
                            // content only when the key and value appear with exactly this quoting
                            // and no spaces. Content whose IsAccess is already non-zero comes back
                            // unchanged.
                            String strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\"");
                            currSysMsgContentInfo.setCnt(strCnt);//记住当前操作结果
                            MLog.i("SysMsgContent", "handlerAccessJoin111111");
                            listItemAdapter.notifyDataSetChanged();
                            // Re-parses the updated content into the shared jsonObject field,
                            // which other methods in this class also overwrite.
                            jsonObject = new JSONObject(strCnt);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        // Posted by the expired-invitation dialog in ShowBuilDialog just before
                        // the page closes. It only drops the pending message.
                        case 2:
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -1://圈子已满
                            ShowTiShi("该学习圈已满员", 3000);
                            strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-1\"");
                            currSysMsgContentInfo.setCnt(strCnt);
                            listItemAdapter.notifyDataSetChanged();
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        // An expired invitation also opens ShowBuilDialog, which offers to open
                        // the apply page for the same group.
                        case -2://邀请已过期
                            ShowTiShi("该邀请已过期", 3000);
                            // GID and GName are read before IsAccess is rewritten. getString
                            // throws if either key is missing, and the outer catch then skips the
                            // rest of this case.
                            JSONObject jsonTiShi = new JSONObject(currSysMsgContentInfo.getCnt());
                            ShowBuilDialog(jsonTiShi.getString("GID"), jsonTiShi.getString("GName"));
                            strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
                            currSysMsgContentInfo.setCnt(strCnt);
                            listItemAdapter.notifyDataSetChanged();
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -5://已在该学习圈
                            ShowTiShi("你已在该学习圈中", 3000);
                            strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-5\"");
                            currSysMsgContentInfo.setCnt(strCnt);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -6://加入的学习圈已达上限
                            strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-6\"");
                            currSysMsgContentInfo.setCnt(strCnt);
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("你已经加入" + CommClass.Group_MaxAddNum + "个学习圈，无法继续加入", 3000);
                            currSysMsgContentInfo = null;
                            break;
                        // The message object itself is passed on to AccessJoinIfRename, so
                        // currSysMsgContentInfo is set again and opens CircAccessJoin instead of
                        // being cleared.
                        case -7:
                            if (msg.obj instanceof SysMsgContent){
                                AccessJoinIfRename((SysMsgContent)msg.obj);
                            }
                            break;
                        case -8:
                            strCnt = currSysMsgContentInfo.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-8\"");
                            currSysMsgContentInfo.setCnt(strCnt);
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("该学习圈已被删除", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        // For this status and for the network codes below, the item's content is
                        // not rewritten, so its IsAccess still reads 0.
                        case -9:
                            ShowTiShi("对方已把你加入黑名单", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -10:
                            new VerificationChoiceDialogCreator.InnerBuilder(SystemMessageActivity.this.getActivity(), "system")
                                    .setTitle("操作失败")
                                    .setContent("根据国家实名制法规要求，需验\n证手机后才可使用学习圈功能")
                                    .build().show();
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        // -1000 comes from the offline check in AccessJoin, and -2000 from a
                        // failed request or any exception during parsing. Like -100, they only
                        // show a toast and drop the pending message.
                        case -100:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -1000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -2000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Receives the server status of an agree request from AccessApplay. The affected message
        // travels in msg.obj rather than in a field. Branches that change state rewrite
        // "IsAccess":"0" in that message's content, the same way handlerAccessJoin does.
        handlerAccApply = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    String strCnt = "";
                    switch (msg.what) {
                        case 1://同意好友加入成功
                            // msg.obj is set only on server replies. The network codes arrive
                            // through sendEmptyMessage with a null obj, but their branches only
                            // show a toast.
                            SysMsgContent AccApplystrcnt = (SysMsgContent) msg.obj;
                            String cntText = AccApplystrcnt.getCnt();
                            jsonObject = new JSONObject(cntText);
                            nameTempe = jsonObject.getString("UNName");
                            ShowTiShi("该用户已加入该学习圈", 3000);
                            // Example: status 1 turns "IsAccess":"0" into "IsAccess":"1", so the
                            // adapter draws the application as accepted.
                            String strCnt1 = AccApplystrcnt.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"1\"");
                            AccApplystrcnt.setCnt(strCnt1);
                            listItemAdapter.notifyDataSetChanged();
                            jsonObject = new JSONObject(strCnt1);
                            break;
                        case -1://圈子已满
                            ShowTiShi("该学习圈已满员", 3000);
                            break;
                        case -2://申请已过期
                            ShowTiShi("该申请已过期", 3000);
                            layout_rel_tishi.setVisibility(View.GONE);
                            SysMsgContent AccApplystrcnt1 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt1.getCnt();
                            jsonObject = new JSONObject(cntText);
                            // The group id and name of an expired application are kept in
                            // applyGroupID and applyGroupName.
                            applyGroupID = jsonObject.getString("GID");
                            applyGroupName = jsonObject.getString("GName");
                            String strCnt2 = AccApplystrcnt1.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
                            AccApplystrcnt1.setCnt(strCnt2);
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case -5://申请人已在该学习圈
                            SysMsgContent AccApplystrcnt5 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt5.getCnt();
                            jsonObject = new JSONObject(cntText);
                            nameTempe = jsonObject.getString("UNName");

                            String strCnt5 = AccApplystrcnt5.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-5\"");
                            AccApplystrcnt5.setCnt(strCnt5);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("申请人已在该学习圈", 3000);
                            break;
                        case -6://该用户加入的学习圈已达上限
                            SysMsgContent AccApplystrcnt6 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt6.getCnt();
                            jsonObject = new JSONObject(cntText);
                            nameTempe = jsonObject.getString("UNName");

                            strCnt = AccApplystrcnt6.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-6\"");
                            AccApplystrcnt6.setCnt(strCnt);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("该用户已加入" + CommClass.Group_MaxAddNum + "个学习圈，无法继续加入", 3000);
                            break;
                        case -7:
                            SysMsgContent AccApplystrcnt7 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt7.getCnt();
                            jsonObject = new JSONObject(cntText);
                            nameTempe = jsonObject.getString("UNName");

                            strCnt = AccApplystrcnt7.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-7\"");
                            AccApplystrcnt7.setCnt(strCnt);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("你已不是该学习圈管理员", 3000);
                            break;
                        case -8:
                            SysMsgContent AccApplystrcnt8 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt8.getCnt();
                            jsonObject = new JSONObject(cntText);
                            nameTempe = jsonObject.getString("UNName");

                            strCnt = AccApplystrcnt8.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-8\"");
                            AccApplystrcnt8.setCnt(strCnt);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            ShowTiShi("你已退出该学习圈", 3000);
                            break;
                        case -9:
                            ShowTiShi("你已把对方加入黑名单", 3000);
                            break;
                        case -10:
                            ShowTiShi("该学习圈已被删除", 3000);
                            layout_rel_tishi.setVisibility(View.GONE);
                            SysMsgContent AccApplystrcnt10 = (SysMsgContent) msg.obj;
                            cntText = AccApplystrcnt10.getCnt();
                            jsonObject = new JSONObject(cntText);
                            applyGroupID = jsonObject.getString("GID");
                            applyGroupName = jsonObject.getString("GName");

                            // Writes -2 rather than -10, so a deleted circle is stored in the same
                            // IsAccess state as an expired application.
                            strCnt = AccApplystrcnt10.getCnt().replace("\"IsAccess\":\"0\"", "\"IsAccess\":\"-2\"");
                            AccApplystrcnt10.setCnt(strCnt);//记住当前操作结果
                            listItemAdapter.notifyDataSetChanged();
                            break;
                        case -11:
                            ShowTiShi("该账号已被封禁", 3000);
                            break;
                        case -12:
                            ShowTiShi("该用户没有通过身份验证，无法加入学习圈", 3000);
                            currSysMsgContentInfo = null;//清除之前的数据
                            break;
                        case -100:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            break;
                        case -1000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            break;
                        case -2000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Applies the result of GetSysMessageList. The loading view and footer are hidden first,
        // and the finally block always clears both loading flags, even when a branch throws.
        handlerSys = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    layout_rel_loading.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    switch (msg.what) {
                        case 2://更新数据
                            // New items go after the existing ones, so each page extends the list
                            // in the order the server returns them.
                            listItem.addAll(listItemTempe);
                            listItemAdapter.notifyDataSetChanged();
                            dn = 20;

                            // Runs off the main thread. It calls MyMessageController.updateNum(2,
                            // 0, userID) and asks the bottom bar to reload its red count, then
                            // returns to the UI thread so an existing MessageFragment reloads its
                            // system red number.
                            MyApplication.executeInThreadPool(() -> {
                                MyMessageController controller = new MyMessageController();
                                controller.updateNum(2, 0, userID);
                                MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true);
                                runOnUiThread(() -> {
                                    MessageFragment messageFragment = MessageFragment.Companion.getInstance();
                                    if (messageFragment != null) {
                                        messageFragment.loadSystemRedNum();
                                    }
                                });
                            });

                            // The empty text depends on the whole list, so a first page whose
                            // items were all filtered out still shows it.
                            if (listItem.size() > 0)//有数据
                            {
                                txt_no.setVisibility(View.GONE);
                            } else//无数据
                            {
                                txt_no.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Sent when the server returns an empty msglist. With nothing loaded the
                        // full-screen retry panel appears; otherwise this only marks the end of
                        // paging.
                        case 3: {
                            if (listItem.size() == 0) {
                                layout_rel_refresh.setVisibility(View.VISIBLE);
                            } else {
                                layout_rel_refresh.setVisibility(View.GONE);
                            }
                            footerView.setVisibility(View.GONE);
                            break;
                        }
                        case -1:// 操作：网络异常
                            if (listItem.size() == 0) {
                                layout_rel_refresh.setVisibility(View.VISIBLE);
                            } else {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                            break;
                        // obj holds the server's message, already URL-decoded by
                        // GetSysMessageList.
                        case 10001:
                            if (listItem.size() == 0) {
                                layout_rel_refresh.setVisibility(View.VISIBLE);
                            }
                            ShowTiShi((String) msg.obj, 3000);
                            break;
                        // With nothing loaded the retry panel replaces the list. Otherwise the
                        // loaded items stay and a toast is shown.
                        case -100:
                        case -1000:// 操作：网络异常
                        case -2000:// 操作：网络异常
                            if (listItem.size() == 0) {
                                layout_rel_refresh.setVisibility(View.VISIBLE);
                            } else {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                            }
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    isloadingData = false;
                    isRefreshingData = false;
                }
            }
        };

        // Applies the result of ToPageCirclesTaskList. Case 0 hides the tip layout before the
        // request. Cases 1 and 2 open CirclesTaskList, case 4 opens CirclesArtList without a group
        // name, and case 3 reports a circle that does not exist.
        getDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 0:
                            layout_rel_tishi.setVisibility(View.GONE);
                            break;
                        case 1:
                            Intent intent = new Intent();
                            intent.putExtra("groupid", msg.getData().getString("groupid"));
                            intent.putExtra("groupname", msg.getData().getString("groupname"));
                            // Role is sent as a string: a bundle role of 2 becomes "2".
                            // Bundle.getInt returns 0 when the key is missing.
                            intent.putExtra("role", String.valueOf(msg.getData().getInt("role")));
                            intent.setClass(SystemMessageActivity.this, CirclesTaskList.class);
                            startActivity(intent);
                            break;
                        case 2:
                            Intent intent2 = new Intent();
                            intent2.putExtra("groupid", msg.getData().getString("groupid"));
                            intent2.putExtra("groupname", msg.getData().getString("groupname"));
                            intent2.putExtra("role", String.valueOf(msg.getData().getInt("role")));
                            intent2.setClass(SystemMessageActivity.this, CirclesTaskList.class);
                            startActivity(intent2);
                            break;
                        case 3:
                            ShowTiShi("该学习圈不存在", 3000);//该学习圈不可见
                            break;
                        case 4:
                            Intent intent3 = new Intent();
                            intent3.putExtra("groupid", msg.getData().getString("groupid"));
                            intent3.putExtra("role", String.valueOf(msg.getData().getInt("role")));
                            intent3.setClass(SystemMessageActivity.this, CirclesArtList.class);
                            startActivity(intent3);
                            break;
                        case -1000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);//网络异常
                            break;
                        case -2000:
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns null after the page has been closed or destroyed, so callers must check the result.
     */
    public static SystemMessageActivity getCurrInstance() {
        return currSystemMessageActivity;
    }

    /**
     * The static instance is stored before anything else. dataType must be read before initData,
     * which switches on it, and initView must run first because initData uses listView and
     * txt_tit. An exception anywhere is logged and leaves the page partly set up.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // getCurrInstance returns this instance. closePage and onDestroy clear it.
            currSystemMessageActivity = this;
            MobclickAgentPageNmae = "SystemMessageList";
            super.onCreate(savedInstanceState);
            // Defaults to 2 when the caller passes no "type" extra.
            dataType = getIntent().getIntExtra("type", 2);
            // Needed for onCommentAppearSuccess. It must be matched by the unregister call in
            // onDestroy.
            EventBus.getDefault().register(this);
            initView();
            initData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The reference is cleared only if it still points to this page, so a newer instance
        // stored in the meantime is kept.
        if (currSystemMessageActivity == this) {
            currSystemMessageActivity = null;
        }
        super.onDestroy();
    }

    private void initView() {
        try {
            this.setContentView(R.layout.sysmessagelist);
            txt_no = ((TextView) findViewById(R.id.txt_no));
            txt_no.setText("当前暂无新消息");
            btnTryRefresh = findViewById(R.id.btnTryRefresh);
            layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
            layout_rel_refresh.setVisibility(View.GONE);

            imgTryRefresh = findViewById(R.id.imgTryRefresh);
            txtTryRefresh = findViewById(R.id.txtTryRefresh);
            // The footer doubles as the loading indicator for paging. It is added to the list
            // before initData sets the adapter, which older ListView versions require.
            View headView = LayoutInflater.from(this).inflate(R.layout.footer, null);
            footerView = headView;
            tasklistfoot = footerView.findViewById(R.id.tasklistfoot);
            tasklistfoot.setText("上拉查看更多历史消息");
            initBaseUI();

            layout_classlist = ((RelativeLayout) this.findViewById(R.id.layout_classlist));
            txt_tit = ((TextView) this.findViewById(R.id.txt_tit));
            txt_tit.setText("系统消息");
            layout_rel_return = ((RelativeLayout) this.findViewById(R.id.layout_rel_return));
            mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
            listView = mPullRefreshListView.getRefreshableView();
            listView.addFooterView(footerView);
            footerView.setVisibility(View.GONE);
            // Taps are ignored while a load is running or when the device is offline. No message
            // is shown in either case.
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (isRefreshingData || isloadingData) {
                            return;
                        }
                        if (!NetworkManager.isConnection()) {
                            return;
                        }
                        isRefreshingData = true;
                        // Emptying listItem makes GetSysMessageList request the first page
                        // (messageid -1, ot 0) instead of continuing from a cursor.
                        listItem.clear();
                        listItemTempe.clear();
                        layout_rel_refresh.setVisibility(View.GONE);
                        layout_rel_loading.setVisibility(View.VISIBLE);
                        GetSysMessageList();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        isRefreshingData = false;
                    }
                }
            });
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePage();
                }
            });
            // Pull gestures are turned off, so the only way to load more is the scroll listener
            // below.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                    try {
                        // getCount includes the footer, so with 20 messages the count is 21 and
                        // loading starts when position 20, the footer, is the last one visible.
                        // The check runs on every scroll state change, not on every scroll.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (isRefreshingData || isloadingData) {
                                return;
                            }
                            // No paging happens on an empty list. The first page comes only from
                            // initData or from the retry button.
                            if (CommClass.isEmptyList(listItem)) {
                                return;
                            }
                            if (!NetworkManager.isConnection()) {
                                // Goes through handlerSys, which shows the retry panel or a toast
                                // and clears the loading flags.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        handlerSys.sendEmptyMessage(-1000);
                                    }
                                });
                                return;
                            }
                            // Only the footer's container is shown and its text is hidden, so it
                            // acts as a progress row. handlerSys hides it again whatever the
                            // result.
                            footerView.setVisibility(View.VISIBLE);
                            tasklistfoot.setVisibility(View.GONE);

                            GetSysMessageList();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        isloadingData = false;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            setResourceByIsNightMode(IsNightMode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call starts over: it creates new lists and a new adapter, shows the loading view and
     * requests the first page. For a dataType other than 2, 8, 9 or 10, the title and empty text
     * set in initView stay in place.
     */
    private void initData() {
        try {
            switch (dataType) {
                case 2:
                    txt_tit.setText("系统消息");
                    txt_no.setText("暂无系统消息");
                    break;
                case 8:
                    txt_tit.setText("学习圈助手");
                    txt_no.setText("暂无学习圈消息");
                    break;
                case 9:
                    txt_tit.setText("我的奖励");
                    txt_no.setText("暂未获得奖励");
                    break;
                case 10:
                    txt_tit.setText("活动通知");
                    txt_no.setText("暂无活动通知");
                    break;
            }
            listItem = new ArrayList<>();
            listItemTempe = new ArrayList<>();
            listItemAdapter = new CircleSystemMsgAdapter(listItem, this);
            listView.setAdapter(listItemAdapter);
            layout_rel_loading.setVisibility(View.VISIBLE);
            GetSysMessageList();
            checkCircleData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts CircleDataLoadUtil.initCircleData(false) when the stored flag is missing or "0". For
     * userID "123" the key read is "initcircle_123". The user id "0" is skipped.
     * ToPageCirclesTaskList refuses to open a circle while the same flag is unset.
     */
    private void checkCircleData() {
        try {
            if (userID.equals("0")) {
                return;
            }

            final String key = "initcircle_" + userID;
            final String initValue = sh.ReadItem(key);
            if (!TextUtils.isEmpty(initValue) && !initValue.equals("0")) {
                return;
            }
            CircleDataLoadUtil.initCircleData(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取系统消息
     */
    public void GetSysMessageList() {
        try {
            // handlerSys also clears the loading flags here, although none were set.
            if (!NetworkManager.isConnection()) {
                handlerSys.sendEmptyMessage(-1000);
                return;
            }

            // Set before the task is queued, so a second trigger arriving in the meantime is
            // turned away.
            isloadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String messageid = "-1";
                        String ot = "0";
                        // Example: with 20 items loaded and the last msgid "m20", the request
                        // sends messageid=m20&ot=1. With an empty list it sends messageid=-1&ot=0.
                        if (listItem.size() > 0) {
                            messageid = listItem.get(listItem.size() - 1).getMsgid();
                            ot = "1";
                        }

                        // Example for dataType 8 on an empty list:
                        // ...&op=getlist&messageid=-1&dn=20&ot=0&type=4.
                        String ajaxUrl = "/Ajax/sysmessage.ashx?" + CommClass.urlparam + "&op=getlist&messageid=" + messageid + "&dn=" + dn + "&ot=" + ot;
                        // Maps the page's dataType to the server type: 2 to 1, 10 to 2, 9 to 3 and
                        // 8 to 4. Any other dataType sends no type parameter.
                        switch (dataType) {
                            case 2:
                                ajaxUrl += "&type=1";
                                break;
                            case 8:
                                ajaxUrl += "&type=4";
                                break;
                            case 9:
                                ajaxUrl += "&type=3";
                                break;
                            case 10:
                                ajaxUrl += "&type=2";
                                break;
                        }
                        String responseData = RequestServerUtil.GetDataString(ajaxUrl, true);//取信息
                        MLog.i("系统消息列表", responseData);
                        // RequestServerUtil.GetDataString reports a failed request as the string
                        // "-2000", which is checked before the reply is parsed.
                        if (!responseData.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(responseData);//转JSON
                            int status = jsonObj.getInt("status");
                            if (status == 1) {
                                listItemTempe.clear();
                                JSONArray jsonArr = jsonObj.getJSONArray("msglist");
                                // Only an empty array posts 3. A full page of unsupported types
                                // still posts 2 and appends nothing, so the end of paging is
                                // reached only when the server returns no items at all.
                                if (jsonArr.length() > 0) {
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject jsonArr1 = jsonArr.getJSONObject(i);
                                        String msgid = jsonArr1.getString("messageid");

                                        int sysMsgType = jsonArr1.getInt("sysmsgtype");
                                        if (supportTypes.contains(sysMsgType)) {
                                            String content = jsonArr1.getString("content");
                                            // If the content of a type 13 message has no IsAccess
                                            // key, getString throws. The whole parse then ends in
                                            // -2000 without appending anything already staged, and
                                            // the cursor stays where it was.
                                            if (sysMsgType == 13) {//类型13只保留IsAccess为1的消息
                                                JSONObject cntJson = new JSONObject(content);
                                                if (!cntJson.getString("IsAccess").equals("1")) {
                                                    continue;
                                                }
                                            }

                                            // sysmsgtype is read again as a string.
                                            // JSONObject.getString returns a number in its text
                                            // form, so 13 becomes "13".
                                            SysMsgContent sysMsgContent = new SysMsgContent(msgid,
                                                    content,
                                                    jsonArr1.getString("sysmsgtype"),
                                                    jsonArr1.getString("time"),
                                                    IsNightMode
                                            );

                                            // optInt gives 0 and optString gives "" when the field
                                            // is absent.
                                            sysMsgContent.setIsAccess(jsonArr1.optInt("isaccess"));
                                            sysMsgContent.setDisplayContent(jsonArr1.optString("displaycontent"));
                                            listItemTempe.add(sysMsgContent);
                                        }
                                    }
                                    handlerSys.sendEmptyMessage(2);
                                } else {
                                    handlerSys.sendEmptyMessage(3);
                                }
                            } else if (status == 10001) {
                                status = 10001;
                                String msg = jsonObj.getString("message");
                                msg = Uri.decode(msg);
                                Message message = new Message();
                                message.what = status;
                                message.obj = msg;
                                handlerSys.sendMessage(message);
                            } else {
                                // handlerSys has branches only for -1, -100, -1000, -2000 and
                                // 10001. Any other status just hides the loading views and clears
                                // the flags.
                                handlerSys.sendEmptyMessage(status);
                            }
                        } else {
                            handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            handlerSys.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * Stores the message as the pending invitation before opening CircAccessJoin with the group id
     * and name, the inviter UID and the msgid. If GID, GName or UID is missing, nothing opens, but
     * the field stays set.
     */
    public void AccessJoinIfRename(SysMsgContent sysMsgContent) {
        try {
            currSysMsgContentInfo = sysMsgContent;
            final String strCnt = sysMsgContent.getCnt();
            jsonObject = new JSONObject(strCnt);
            final String groupID = jsonObject.getString("GID");
            final String groupName = jsonObject.getString("GName");
            final String inviteUserID = jsonObject.getString("UID");
            Intent intent = new Intent();
            intent.putExtra("type", "accessjoin");
            intent.putExtra("groupid", groupID);
            intent.putExtra("groupname", groupName);
            intent.putExtra("userid", inviteUserID);
            intent.putExtra("msgid",sysMsgContent.getMsgid());
            intent.setClass(this, CircAccessJoin.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 同意进入学习圈 -- 学习圈邀请
     */
    public void AccessJoin(final SysMsgContent sysMsgContentInfo) {
        currSysMsgContentInfo = sysMsgContentInfo;
        if (NetworkManager.isConnection()) {
            MyApplication.handlerMsgProcess.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final String strCnt = sysMsgContentInfo.getCnt();
                        jsonObject = new JSONObject(strCnt);
                        final String groupID = jsonObject.getString("GID");
                        final String inviteUserID = jsonObject.getString("UID");

                        UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
                        String name = "";
                        if (userInfoModel != null) {
                            name = userInfoModel.getNickName();
                        }

                        // The one-argument URLEncoder.encode uses the platform default charset,
                        // which is UTF-8 on Android. For example "a b" is sent as "a+b". The group
                        // and invite ids are inserted unencoded.
                        String responseData = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=accessjoin&groupid=" + groupID + "&inviteid=" + inviteUserID + "&messageid=" + sysMsgContentInfo.getMsgid()+"&unname="+ URLEncoder.encode(name), true);

                        if (!responseData.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(responseData);
                            int status = jsonObj.getInt("status");
                            Message message = new Message();
                            message.what = status;
                            message.obj = sysMsgContentInfo;
                            // The message is attached as obj, but the result branches in
                            // handlerAccessJoin work on currSysMsgContentInfo, except case -7,
                            // which uses obj.
                            handlerAccessJoin.sendMessage(message);
                        } else {
                            handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerAccessJoin.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerAccessJoin.sendEmptyMessage(-1000);
        }
    }

    /**
     * 同意进入学习圈 -- 学习圈申请
     */
    public void AccessApplay(final String groupid, final String userid, final String msgid, final SysMsgContent sysMsgContentInfo) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String responseData = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=agree&groupid=" + groupid + "&uid=" + userid + "&messageid=" + msgid, true);
                        if (!responseData.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(responseData);
                            int status = jsonObj.getInt("status");
                            // JSONObject.isNull is true both for a missing key and for a JSON
                            // null, so memnum keeps its old value in either case.
                            if (!jsonObj.isNull("memnum")) {
                                memnum = jsonObj.getInt("memnum");
                            }
                            Message message = new Message();
                            message.what = status;
                            message.obj = sysMsgContentInfo;
                            handlerAccApply.sendMessage(message);
                        } else {
                            handlerAccApply.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerAccApply.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerAccApply.sendEmptyMessage(-1000);
        }
    }

    /**
     * 点击进入圈子
     */
    public void ToPageCirclesTaskList(final String groupid, final String groupname, final boolean toCircle) {
        final String key = "initcircle_" + userID;
        final String initValue = sh.ReadItem(key);
        if (TextUtils.isEmpty(initValue) || initValue.equals("0")) {
            ShowTiShi("初始化数据异常，请稍后重试", 3000);
            return;
        }

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                if (NetworkManager.isConnection()) {
                    String param = "op=ingroup&groupid=" + groupid;
                    // Hides the tip layout on the main thread before the request goes out.
                    getDataHandler.sendEmptyMessage(0);

                    String responseData = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + param, true);

                    MLog.i("进入主题列表", responseData);

                    try {
                        if (!responseData.equals("-2000")) {
                            JSONObject jsonObj = new JSONObject(responseData);
                            int ingroup = jsonObj.getInt("ingroup");
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("groupid", groupid);
                            bundle.putString("groupname", groupname);
                            if (ingroup == 1) {
                                int role = jsonObj.getInt("role");
                                bundle.putInt("role", role);
                                msg.setData(bundle);
                                if (toCircle) {
                                    msg.what = 1;
                                    getDataHandler.sendMessage(msg);
                                } else {
                                    msg.what = 4;
                                    getDataHandler.sendMessage(msg);
                                }
                            } else {
                                // getString throws when groupvisible is absent. The JSONException
                                // handler below turns that into the -2000 network toast.
                                if (!TextUtils.isEmpty(jsonObj.getString("groupvisible"))) {
                                    Intent intent = new Intent();
                                    intent.putExtra("groupid", groupid);
                                    intent.setClass(getActivity(), CirclesInfoByTourist.class);
                                    startActivity(intent);
                                } else {
                                    getDataHandler.sendEmptyMessage(3);
                                }
                            }
                        } else {
                            getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                } else {
                    getDataHandler.sendEmptyMessage(-1000);
                }
            }
        });
    }

    /**
     * Shown for an expired invitation. Its right button uses operateType, which only the
     * one-argument ShowBuilDialog assigns, so it holds the type from the last such call, or "" if
     * there was none. That value is passed as the "type" extra to CirclesApply before this page
     * closes.
     */
    public void ShowBuilDialog(final String groupid, final String groupname) {
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                if (operateType.equals("accessjoin")) {
                    // Goes through the static instance, which is null once the page has closed. In
                    // that case the post is skipped.
                    if (SystemMessageActivity.currSystemMessageActivity != null)
                        SystemMessageActivity.currSystemMessageActivity.handlerAccessJoin.sendEmptyMessage(-2);
                } else if (operateType.equals("accesscreate")) {

                }
                Intent intent = new Intent();
                intent.putExtra("groupid", groupid);
                intent.putExtra("groupname", groupname);
                intent.putExtra("type", operateType);
                intent.setClass(SystemMessageActivity.this.getActivity(), CirclesApply.class);
                startActivity(intent);
                // overridePendingTransition must follow startActivity to apply the slide animation
                // to that transition.
                overridePendingTransition(R.anim.right2center, R.anim.notmove);
                closePage();
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
        choiceDialog.setTitle("提示");
        choiceDialog.setContentText1("该邀请已经过期，请主动申请加入").setGravity(Gravity.CENTER);
        choiceDialog.setRightText("确定");
        choiceDialog.show();
    }

    /**
     * Stores the type in operateType, which the two-argument dialog also reads. It sets a title,
     * text and button label only for "friend" and "apply"; any other type shows the dialog without
     * them.
     */
    public void ShowBuilDialog(String type) {
        operateType = type;
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onRightClick(String content) {
                if (operateType.equals("friend")) {
                }
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
        if (operateType.equals("friend")) {
            choiceDialog.setTitle("添加朋友");
            choiceDialog.setContentText1("朋友请求已过期，请主动添加对方").setGravity(Gravity.CENTER);
            choiceDialog.setRightText("添加");
        } else if (operateType.equals("apply")) {
            choiceDialog.setTitle("提示");
            choiceDialog.setContentText1("该申请已经过期").setGravity(Gravity.CENTER);
            choiceDialog.setRightText("确定");
        }
        choiceDialog.show();
    }

    /**
     * 获取IM房间对应的对方的信息，跳转至聊天室
     */
    public void getChatOneUserInfo(final String toUserID, final String sendCnt) {
        if (NetworkManager.isConnection()) {
            // The loading view is shown only on the online path. handlerChat hides it for results
            // 1 and -100, and the two early returns hide it themselves.
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        //1、先取roomid
                        String responseData = RequestServerUtil.GetDataString("/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID, true);

                        int relation = 0;
                        String roomID = "";
                        if (!responseData.equals("-2000") && !responseData.equals("")) {
                            final JSONObject chatObj = new JSONObject(responseData);
                            int status = chatObj.getInt("status");

                            // The room id is read before the status switch, so statuses -1, -2 and
                            // -3 can still lead to a chat. Dashes are removed: "ab-cd" becomes
                            // "abcd".
                            if (!chatObj.isNull("roomid")) {
                                roomID = chatObj.getString("roomid").replace("-", "");
                            }
                            switch (status) {
                                case 1:
                                    relation = 0;
                                    break;
                                case -2:
                                    relation = 1;
                                    break;
                                case -1:
                                    relation = 2;
                                    break;
                                case -3:
                                    relation = 2;
                                    break;
                                case 10001:
                                    runOnUiThread(() -> {
                                        ShowTiShi(Uri.decode(chatObj.optString("message")));
                                        layout_rel_loading.setVisibility(View.GONE);
                                    });
                                    return;
                                case -4:
                                    runOnUiThread(() -> {
                                        layout_rel_loading.setVisibility(View.GONE);
                                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", Uri.decode(chatObj.optString("alerttext", "")), "我知道了");
                                    });
                                    return;
                            }
                        }
                        // An empty room id, from a failed first request or a reply without roomid,
                        // ends in -100.
                        if (!TextUtils.isEmpty(roomID)) {
                            String httpUrl = "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + roomID;
                            responseData = RequestServerUtil.GetDataString(httpUrl, true);

                            MLog.i("一对一信息", "-->" + responseData);
                            if (!TextUtils.isEmpty(responseData) && !responseData.equals("-2000")) {
                                JSONObject userObj = new JSONObject(responseData);
                                int status = userObj.getInt("status");
                                if (status == 1) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("roomid", roomID);
                                    bundle.putInt("relation", relation);
                                    bundle.putString("userid", userObj.getString("touserid"));
                                    // The nickname arrives URL-encoded and is decoded before it is
                                    // passed on.
                                    bundle.putString("nickname", Uri.decode(userObj.getString("nickname")));
                                    bundle.putString("userphoto", userObj.getString("userphoto"));
                                    bundle.putString("sendcnt", sendCnt);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.setData(bundle);
                                    handlerChat.sendMessage(message);
                                } else {
                                    handlerChat.sendEmptyMessage(-100);
                                }
                            } else {
                                handlerChat.sendEmptyMessage(-100);
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerChat.sendEmptyMessage(-100);
                    }
                }
            });
        } else {
            handlerChat.sendEmptyMessage(-1000);
        }
    }

    /**
     * Field initializers run before the constructor body, and both run on the main thread, so this
     * handler is bound to the main Looper like the others. Case 1 opens ChatToOneActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and frompage "system". The -1000 and -2000 branches leave the
     * loading view as it is.
     */
    private Handler handlerChat = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    layout_rel_loading.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    Intent intent = new Intent();
                    intent.putExtra("chatuserid", bundle.getString("userid"));
                    intent.putExtra("chatnickename", bundle.getString("nickname"));
                    intent.putExtra("chatphoto", bundle.getString("userphoto"));
                    intent.putExtra("chatroomid", bundle.getString("roomid"));
                    intent.putExtra("relation", bundle.getInt("relation"));
                    intent.putExtra("sendcnt", bundle.getString("sendcnt"));
                    intent.putExtra("frompage", "system");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(getContext(), ChatToOneActivity.class);
                    startActivity(intent);
                    break;
                case -100:
                    layout_rel_loading.setVisibility(View.GONE);
                    ShowTiShi("当前网络异常，请稍后重试");
                    break;
                case -1000:
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
            }
        }
    };

    /**
     * "0" selects the day resources and any other value the night resources. The first call comes
     * from the end of initView, before initData creates the adapter, hence the null check. Later
     * calls redraw existing rows in the new mode.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        try {
            if (isNightMode.equals("0")) {
                layout_classlist.setBackgroundResource(R.color.color_container_bg_gray);

                layout_rel_refresh.setBackgroundResource(R.color.color_container_bg);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));

                txtTryRefresh.setTextColor(0xffaaa7a7);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

                tasklistfoot.setBackgroundColor(0xffebebeb);
                tasklistfoot.setTextColor(0xff999999);
            } else {
                layout_classlist.setBackgroundResource(R.color.color_container_bg_gray_1);
                layout_rel_refresh.setBackgroundResource(R.color.color_container_bg_1);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));

                txtTryRefresh.setTextColor(getResources().getColor(R.color.text_tit_night));
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

                tasklistfoot.setBackgroundResource(R.color.bg_level_1_night);
                tasklistfoot.setTextColor(getResources().getColor(R.color.text_other_night));
            }

            if (listItemAdapter != null) {
                listItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 最终关闭页面
     */
    public void closePage() {
        this.finish();
        SystemMessageActivity.currSystemMessageActivity = null;
    }

    /**
     * 键盘处理事件，手机按返回键时触发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            closePage();
        }
        return false;
    }

    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
    }

    /**
     * Returns a fixed statistics code for each supported dataType, and "0" for any other value.
     */
    @Override
    public String getStatCode() {
        switch (dataType) {
            case 2:
                return "a45-p3";
            case 8:
                return "a30-p6";
            case 9:
                return "a30-p4";
            case 10:
                return "a30-p3";
            default:
                return "0";
        }
    }

    /**
     * Delivered on the main thread by EventBus. For event code 126, the data is compared with each
     * msgid, and the first matching item gets isAccess 0 and the list is redrawn. Only the
     * isAccess field changes; the IsAccess text inside the content string is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAppearSuccess(EventModel<String> eventModel) {
        if (eventModel.getEventCode() == 126) {
            for (SysMsgContent msgContent:listItem) {
                if (msgContent.getMsgid().equals(eventModel.getData())) {
                    msgContent.setIsAccess(0);
                    listItemAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}

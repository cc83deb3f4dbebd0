/*
 * Shows the user's blacklist and lets them remove people from it. onCreate builds the views and
 * calls GetBlackList, which fetches the list on a pool thread into listItemTempe and posts a
 * status code to handler. On the main thread, handler copies those rows into listItem, which backs
 * the adapter, or shows the retry panel. Tapping a row opens a prompt whose confirm calls
 * moveBlack; moveBlack sends the removal in the background, updates the local chat relation and
 * reports to handlerMoveBlack, which drops the row. The isloadingData and isRefreshingData flags
 * are shared by the retry button, GetBlackList and handler so that only one load runs at a time.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.FriendUserListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.model.FriendUserContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 黑名单列表界面
 */
public class CirclesBlackList extends ActivityBase {


    /**
     * Set in onCreate and cleared in closePage, so getCurrInstance returns the open page between
     * those two points.
     */
    static CirclesBlackList currCirclesBlackList;
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;
    private TextView txt_no,txt_tit;
    private RelativeLayout layout_rel_refresh;
    private RelativeLayout layout_rel_return;
    private Button btn_save,btnTryRefresh;

    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;

    //数据
    private List<Object> listItem;
    /**
     * Only the background thread in GetBlackList fills this list; handler copies it into listItem
     * on the main thread, so the adapter's list is changed only there.
     */
    private ArrayList<Object> listItemTempe;
    private BaseAdapter listItemAdapter;
    /**
     * GetBlackList sets this flag, and only the finally block in handler clears it, so a second
     * load is refused until a result has been handled.
     */
    private boolean isloadingData = false;
    /**
     * The retry button sets this flag, and handler clears it together with isloadingData.
     */
    private boolean isRefreshingData = false;

    private int blackcount = 0;
    /**================================
     * static method
     *================================*/
    public static CirclesBlackList getCurrInstance()
    {
        return currCirclesBlackList;
    }
    /**================================
     * Override method
     *================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            // The static reference is stored before anything else, so getCurrInstance works even
            // if a later step throws.
            currCirclesBlackList = this;
            super.onCreate(savedInstanceState);
            // initView must run before GetBlackList, because the load shows layout_rel_loading and
            // handler later touches listView, txt_no and layout_rel_refresh.
            initView();
            GetBlackList();
        }catch(Exception ex){ ex.printStackTrace(); isloadingData = false;isRefreshingData=false;}
    }
    private void initView()
    {
        setContentView(R.layout.friendlist);
        initBaseUI();
        txt_tit = (TextView)findViewById(R.id.txt_tit);
        txt_tit.setText("黑名单");
        txt_no = (TextView)findViewById(R.id.txt_no);
        btn_save = (Button)findViewById(R.id.btn_save);

        mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        // Pull gestures are turned off, so a reload can only start from the retry button.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = mPullRefreshListView.getRefreshableView();
        txt_no.setVisibility(View.GONE);
        btn_save.setVisibility(View.GONE);

        /*** listView的项点击事件*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> a, View view, final int position, long id) {
                PromptDialog promptDialog=new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                    @Override
                    public void onConfirmClick() {
                        try{
                            // The click position is shifted down by one, so a tap at position 1
                            // reads listItem index 0; an index out of range is caught here and no
                            // request is sent.
                            moveBlack(((FriendUserContent) listItem.get(position -1)).getFrienduserid());
                        }catch(Exception ex){ex.printStackTrace();}
                    }
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onPop1Click() {

                    }
                });
                // Only the confirm button starts a removal; the cancel and pop1 callbacks do
                // nothing.
                promptDialog.setConfirmText("移出黑名单");
                promptDialog.show();
            }
        });

        layout_rel_return = (RelativeLayout)findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });

        listItem = new ArrayList<>();
        listItemTempe = new ArrayList<>();
        // The adapter holds this same listItem instance, so changes made in handler and
        // handlerMoveBlack reach the view after setAdapter or notifyDataSetChanged.
        listItemAdapter = new FriendUserListAdapter(this,listItem);

        layout_rel_loading.setVisibility(View.VISIBLE);

        layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setVisibility(View.GONE);
        btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A tap is ignored while a retry or a load is in progress.
                    if (isRefreshingData) {
                        return;
                    }
                    if (isloadingData)
                    {
                        return;
                    }
                    isRefreshingData = true;
                    // Both lists are emptied so the next result fully replaces the rows; an empty
                    // listItem also lets handler show the retry panel again if this attempt fails.
                    listItem.clear();
                    listItemTempe.clear();
                    layout_rel_loading.setVisibility(View.VISIBLE);
                    GetBlackList();
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    isRefreshingData = false;
                }
            }
        });
        txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
        imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);

        // The theme is applied last because setResourceByIsNightMode uses every view assigned
        // above.
        setResourceByIsNightMode(IsNightMode);
    }

    // 获取黑名单
    public void GetBlackList() {
        // 重试按钮会先置 isRefreshingData，这里只防止重复加载
        if (isloadingData)
        {
            return;
        }
        // The flag stays set until handler's finally block runs, so every path in the runnable
        // below posts a message to handler.
        isloadingData = true;

        layout_rel_loading.setVisibility(View.VISIBLE);

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                String url = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=gbulist";
                try {
                    if (NetworkManager.isConnection())
                    {
                        String result = RequestServerUtil.GetDataString(url, true);
                        // A result equal to "-2000" is not parsed and is forwarded as code -2000.
                        if (!result.equals("-2000")) {
                            JSONObject jObject = new JSONObject(result);
                            int status = jObject.getInt("status");
                            if (status == 1) {
                                JSONArray jArray = jObject.getJSONArray("gculist");
                                // When the array is empty, nothing is added and code 1 is still
                                // posted, so handler copies whatever listItemTempe already holds.
                                if (jArray.length() > 0) {
                                    listItemTempe.clear();
                                    blackcount = jArray.length();
                                    for (int i = 0; i < jArray.length(); i++) {
                                        JSONObject jsonObj = jArray
                                                .getJSONObject(i);
                                        // Each entry supplies Cuid, a URL-decoded Cuname and
                                        // Cuimg, plus the current night-mode value; isvip and
                                        // viplevel are optional and set only when present.
                                        FriendUserContent item=new FriendUserContent(jsonObj.getString("Cuid"),Uri.decode(jsonObj.getString("Cuname")),jsonObj.getString("Cuimg"),IsNightMode);
                                        item.setType("black");
                                        if (jsonObj.has("isvip"))
                                        {
                                            item.setIsVIP(jsonObj.getInt("isvip"));
                                        }
                                        if (jsonObj.has("viplevel"))
                                        {
                                            item.setVipLevel(jsonObj.getInt("viplevel"));
                                        }
                                        listItemTempe.add(item);
                                    }
                                }
                                handler.sendEmptyMessage(1);
                            } else {
                                // Any other status is forwarded as is; a code that matches no case
                                // in handler only hides the loading panel and clears the flags.
                                handler.sendEmptyMessage(status);
                            }
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(-1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors and request exceptions are reported the same way as a "-2000"
                    // result.
                    handler.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            }
        });
    }

    /**
     * Created while the activity is constructed, so its messages are handled on the main thread,
     * where the list and views may safely change.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // The loading panel is hidden for every code, and the finally block clears both
                // flags even when a case throws.
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        // The retry panel appears only when nothing is shown; if rows are already
                        // present, a failed load leaves them in place.
                        if (listItem.size()==0)
                        {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case -2000:
                        if (listItem.size()==0)
                        {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1: // 同步数据成功
                        // For example, if listItemTempe holds 3 rows, listItem gets the same 3 and
                        // txt_no is hidden; if it holds 0, the empty-list text shows.
                        listItem.clear();
                        if (listItemTempe.size() > 0) {

                            for (int i = 0; i < listItemTempe.size(); i++) {
                                listItem.add(listItemTempe.get(i));
                            }
                            txt_no.setVisibility(View.GONE);
                        } else {
                            txt_no.setVisibility(View.VISIBLE);
                        }
                        // The adapter is attached again after each successful load, which rebinds
                        // the list to the refreshed listItem.
                        listView.setAdapter(listItemAdapter);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isloadingData = false;
                isRefreshingData=false;
            }
        }
    };

    /**
     * Handles the result of moveBlack: network codes and -1 or -3 only show a message, and only
     * code 1 also changes the list; msg.obj carries the removed user's id.
     */
    Handler handlerMoveBlack = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1: // 操作失败
                        ShowTiShi("操作失败", 3000);
                        break;
                    case -3: // 对方不在黑名单中
                        ShowTiShi("对方并不在你的黑名单", 3000);
                        break;
                    case 1: // 操作成功
                        ShowTiShi("操作成功", 3000);

                        // The loop removes only the first row whose friend user id equals msg.obj.
                        // For example, with ids "a", "b", "c" and obj "b", index 1 is removed and
                        // the adapter is notified.
                        for (int i = 0; i < listItem.size(); i++) {
                            if (((FriendUserContent) listItem.get(i)).getFrienduserid().equals(msg.obj))
                            {
                                listItem.remove(i);
                                listItemAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // Once the last row is removed, the empty-list text is shown.
                        if (listItem.size()==0)
                        {
                            txt_no.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * The parameter hides the field of the same name; "0" selects the day colors, and any other
     * value selects the _night resources.
     */
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {
            mPullRefreshListView.setBackgroundResource(R.color.color_body_bg);
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
            layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));
            txtTryRefresh.setTextColor(0xFFAAA7A7);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            txt_no.setTextColor(0xFF999999);
        } else {
            mPullRefreshListView.setBackgroundResource(R.color.bg_level_1_night);
            txt_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
            btn_save.setTextColor(getResources().getColor(R.color.text_tit_night));
            layout_rel_refresh.setBackgroundResource(R.color.bg_level_1_night);
            txtTryRefresh.setTextColor(0xFF666666);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            txt_no.setTextColor(getResources().getColor(R.color.text_tip_night));
        }
        // This guards calls made before initView creates the adapter; when the adapter exists, its
        // rows are redrawn with the new colors.
        if(listItemAdapter != null)
        {
            listItemAdapter.notifyDataSetChanged();
        }
    }
    public void closePage(){
        try{
            // The static reference is cleared before finish, and the catch block repeats both
            // steps, so the page closes even if the first attempt throws.
            currCirclesBlackList = null;
            CirclesBlackList.this.finish();
        }catch(Exception ex){
            ex.printStackTrace();
            currCirclesBlackList = null;
            CirclesBlackList.this.finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key; the method returns false for every key, so the event
        // is never consumed here.
        if(keyCode== 4){
            closePage();
        }
        return false;
    }
    /**移出黑名单*/
    private void moveBlack(final String chatUserID)
    {
        // The loading panel is shown before the connectivity check, and every path below posts to
        // handlerMoveBlack, which hides it again.
        layout_rel_loading.setVisibility(View.VISIBLE);
        if (NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The target id is appended to the query string exactly as passed in, with
                        // no encoding.
                        String urlStr = "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=removeblack&uid=" + chatUserID;
                        String result = RequestServerUtil.GetDataString(urlStr, true);
                        MLog.i("移出黑名单",result);
                        if (!result.equals("-2000")) {
                            JSONObject jObject = new JSONObject(result);
                            int status = jObject.getInt("status");
                            Message msg = new Message();
                            msg.obj=chatUserID;
                            // For status 1 or -3, the response's userinfo supplies roomid and id.
                            // The local relation for that user becomes "0" when roomid is greater
                            // than 0, and "2" otherwise. Errors in this step are caught here, so
                            // the status still reaches handlerMoveBlack.
                            if (status == 1||status==-3)
                            {
                                try
                                {
                                    String chatRoomID = jObject.getJSONObject("userinfo").getString("roomid");
                                    String userID = jObject.getJSONObject("userinfo").getString("id");
                                    String readUserID = SettingHelper.getInstance().ReadItem("userid");
                                    // The controller is scoped to the user id stored in the
                                    // settings under "userid".
                                    ChatOneListController chatOneListController = new ChatOneListController(readUserID);
                                    if (Integer.parseInt(chatRoomID) > 0) {//关系设置为会话
                                        chatOneListController.updateChatOneRelation("0", userID);
                                    } else {
                                        chatOneListController.updateChatOneRelation("2", userID);
                                    }
                                }
                                catch(Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                            // The server status becomes msg.what unchanged, so handlerMoveBlack
                            // removes the row only when the status is 1.
                            msg.what = status;
                            handlerMoveBlack.sendMessage(msg);
                        }
                        else
                        {
                            handlerMoveBlack.sendEmptyMessage(-2000);
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                        handlerMoveBlack.sendEmptyMessage(-2000);
                    }
                }
            });
        }
        else
        {
            handlerMoveBlack.sendEmptyMessage(-1000);
        }
    }
}

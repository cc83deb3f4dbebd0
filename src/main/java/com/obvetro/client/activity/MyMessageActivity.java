package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyMessageListAdapter;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyMessageModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.VerificationChoiceDialogCreator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的消息列表
 */
public class MyMessageActivity extends ActivityBase {

    private ArrayList<MyMessageModel> listItem;
    private MyMessageListAdapter messageAdapter;
    private MyMessageController messageController;
    private ListView listView;
    private TextView tvMarkRead;
    private RelativeLayout lay_return;
    private TextView tit_text;
    private NotifyController notifyController;
    
    private static MyMessageActivity myMessageActivity;
    public static MyMessageActivity getMyMessageActivity() {
        return myMessageActivity;
    }

    @Override
    protected void onDestroy() {
        if (myMessageActivity == this)
            myMessageActivity = null;
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myMessageActivity = this;
        setContentView(R.layout.mymessage);

        initBaseUI();
        listView = (ListView) findViewById(R.id.listmessageview);
        lay_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        tit_text = (TextView) findViewById(R.id.tit_text);
        lay_return.setOnClickListener(new View.OnClickListener() {//头部返回按钮
            @Override
            public void onClick(View v) {
                ClosePage();
            }
        });

        tvMarkRead = findViewById(R.id.tv_mark_read);
        tvMarkRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    StatManager.INSTANCE.statClick("a30-p0-b1");

                    messageController.markRead(userID);
                    notifyController.updateIsShowValue();
                    // 更新UI
                    for (int i = 0; i < listItem.size(); ++i) {
                        listItem.get(i).setNum(0);
                    }
                    messageAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new EventModel<>(15));
                    MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    checkMarkReadClickable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initData();

        setResourceByIsNightMode(IsNightMode);

    }

    /**
     * 加载数据
     */
    private void initData() {
        try {
            notifyController = new NotifyController();
            messageController = new MyMessageController();
            listItem = new ArrayList<>();
            // 官方通知 系统消息 活动通知 我的奖励 馆友互动
            MyMessageModel modelNotify = new MyMessageModel();
            modelNotify.setType(1);
            modelNotify.setTitle("官方通知");
            modelNotify.setUserID(-1);
            modelNotify.setNum(notifyController.getUnReadNotifyNum());

            listItem.add(modelNotify);
            MyMessageModel modelSystem = new MyMessageModel();
            modelSystem.setTitle("系统消息");
            modelSystem.setType(2);
            listItem.add(modelSystem);
            MyMessageModel modelActivity = new MyMessageModel();
            modelActivity.setTitle("活动通知");
            modelActivity.setType(10);
            listItem.add(modelActivity);
            MyMessageModel modelReward = new MyMessageModel();
            modelReward.setTitle("我的奖励");
            modelReward.setType(9);
            listItem.add(modelReward);
            MyMessageModel modelLib = new MyMessageModel();
            modelLib.setTitle("馆友互动");
            modelLib.setType(0);
            listItem.add(modelLib);

            List<MyMessageModel> list = messageController.getAll(userID);
            for (int i = 0; i < list.size(); ++i) {
                for (int j = 0; j < listItem.size(); ++j) {

                    if(list.get(i).getType() == listItem.get(j).getType()){
                        listItem.get(j).setNum(list.get(i).getNum());
                    }else if((list.get(i).getType() == 3 || list.get(i).getType() == 4
                            || list.get(i).getType() == 5 || list.get(i).getType() == 6
                            || list.get(i).getType() == 7)&& listItem.get(j).getType() == 0){
                        // 类型 3~7 的数量累加到馆友互动
                        listItem.get(j).setNum(listItem.get(j).getNum()+list.get(i).getNum());
                    }

                }
            }
            messageAdapter = new MyMessageListAdapter(this, listItem);
            listView.setAdapter(messageAdapter);

            checkMarkReadClickable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkMarkReadClickable() {
        boolean hasUnReadMsg = false;
        for (int i = 0; i < listItem.size(); ++i) {
            if (listItem.get(i).getNum() > 0) {
                hasUnReadMsg = true;
                break;
            }
        }
        tvMarkRead.setEnabled(hasUnReadMsg);
        tvMarkRead.setAlpha(hasUnReadMsg ? 1 : 0.4f);
    }

    /**
     * 消息列表点击事件
     *
     * @param type 消息类别: 0 馆友互动 1 官方通知 2 系统消息 9 我的奖励 10 活动通知
     */
    public void toPage(final int type) {
        try {
            Intent intent = new Intent();
            switch (type) {
                case 0://馆友互动
                    startActivity(LibraryInteractionActivity.class);
                    break;
                case 1://官方通知 OfficialNotify
                    intent.setClass(this, OfficialNotify.class);
                    startActivity(intent);
                    break;
                case 2: // 系统消息
                case 8:
                case 9:
                case 10:
                    if (type == 8) {
                        UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
                        if (userInfoModel == null) {
                            intent.setClass(getActivity(), LoginBack.class);
                            startActivity(intent);
                            return;
                        }
                        if (userInfoModel.getIsValid() == 0) {
                            VerificationChoiceDialogCreator.InnerBuilder builder = new  VerificationChoiceDialogCreator.InnerBuilder(getActivity(),"system");
                            builder.setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                    .build()
                                    .show();
                            return;
                        }
                    }

                    //跳转到系统消息列表，将dn和type传过去
                    intent.putExtra("dn", listItem.get(1).getNum());
                    intent.putExtra("type", type);
                    intent.setClass(this, SystemMessageActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除提醒数量，即为已读
     */
    public void clearRed(int type) {
        MyMessageController myMessageController = new MyMessageController();
        switch (type) {
            case 0: // 馆友互动
                break;
            case 1:
                listItem.get(0).setNum(0);
                break;
            case 2:
                listItem.get(1).setNum(0);
                myMessageController.updateNum(type, 0, userID);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                int dn = 0;
                List<MyMessageModel> list = messageController.getAll(userID);
                for (int i = 0; i < list.size(); ++i) {
                    int tmp = list.get(i).getType();
                    if (tmp == 3
                            || tmp == 4
                            || tmp == 5
                            || tmp == 6
                            || tmp == 7) {
                        dn += list.get(i).getNum();
                    }
                }
                listItem.get(4).setNum(dn);
                break;
            case 8:
                listItem.get(5).setNum(0);
                myMessageController.updateNum(type, 0, userID);
                break;
            case 9:
                listItem.get(3).setNum(0);
                myMessageController.updateNum(type, 0, userID);
                break;
            case 10:
                listItem.get(2).setNum(0);
                myMessageController.updateNum(type, 0, userID);
                break;
        }
        messageAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventModel<>(15));
        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
        checkMarkReadClickable();
    }


    @Override
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        try {
            //背景颜色
            if(IsNightMode.equals("0")){
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
            }else{//夜间模式
                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
                listView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
            }
          if( messageAdapter!=null)
            messageAdapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 关闭页面，返回到上一页
     */
    private void ClosePage() {
        try {
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*摁下返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        super.refreshByMessage(jsonObject);
        try {
            int type=jsonObject.getInt("type");
            switch (type){
                case 216:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962:
                case 966:
                case 967:
                case 968:
                    // 带有 refresh 标记时重新加载
                    if(jsonObject.has("refresh")){
                        initData();
                    }
                    break;
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a30-p0";
    }

}

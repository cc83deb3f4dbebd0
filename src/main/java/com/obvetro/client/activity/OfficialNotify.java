package com.obvetro.client.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.OfficialNotifyListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.OfficialNotifyContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists system notices. A successful fetch replaces the local Notify table, and the list is always
 * rendered from that cache, never straight from the response.
 */
public class OfficialNotify extends ActivityBase {

    ListView listView;
    ArrayList<OfficialNotifyContentInfo> listMessage;

    String strTitle;
    String strImagePath;
    String strContent;
    String strClickLink;
    int   iItemID;
    String strNotifyReceiveDate;


    OfficialNotifyContentInfo notifyInfo;

    RelativeLayout layout_rel_return;
    TextView tit_text;
    RelativeLayout layoutAll;
    RelativeLayout showNotifyLayout;

    TextView txtNoNotifyShow;

    OfficialNotifyListAdapter adapter;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created before getData, because showData appends to this list.
            listMessage = new ArrayList<OfficialNotifyContentInfo>();
            setContentView(R.layout.official_notify);
            initBaseUI();
            txtNoNotifyShow = (TextView) findViewById(R.id.txtNoNotifyShow);
            tit_text = (TextView) findViewById(R.id.tit_text);

            // The cache must be set before getData, which uses it from a pool thread.
            cache = SQLiteCacheStatic.GetSQLiteHelper();
            listView = (ListView) findViewById(R.id.listviewNotify);
            layoutAll = (RelativeLayout) findViewById(R.id.layoutAll);
            showNotifyLayout = (RelativeLayout) findViewById(R.id.showNotifyLayout);

            layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnTryRefresh=(android.widget.Button) findViewById(R.id.btnTryRefresh);
            layout_rel_refresh=(android.widget.RelativeLayout) findViewById(R.id.layout_rel_refresh);
            // The retry panel stays hidden until a load fails or there is no connection.
            layout_rel_refresh.setVisibility(View.GONE);
            imgTryRefresh=(android.widget.ImageView) findViewById(R.id.imgTryRefresh);
            txtTryRefresh=(android.widget.TextView) findViewById(R.id.txtTryRefresh);
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });

            // Runs only after all views are looked up, because it styles them directly.
            setResourceByIsNightMode(IsNightMode);

            getData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*刷新UI相关控件begin*/
    private android.widget.RelativeLayout layout_rel_refresh;

    private android.widget.TextView txtTryRefresh;
    private android.widget.ImageView imgTryRefresh;

    private android.widget.Button btnTryRefresh;

    /*刷新UI相关控件end*/

    private void getData(){
        // No connection shows the retry panel at once and skips the request. Otherwise the request
        // runs on the thread pool, and every view change goes back through runOnUiThread.
        try {
            if (NetworkManager.isConnection()) {
                layout_rel_refresh.setVisibility(View.GONE);//取消无网络UI显示
                layout_rel_loading.setVisibility(View.VISIBLE);
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //调用接口
                            String urlTemp = "/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysinfo&itemid=-1";
                            String returnValue = RequestServerUtil.GetDataString(urlTemp, true);
                            // An empty reply and "-2000" are both treated as a failed request and
                            // show the retry panel.
                            if (!TextUtils.isEmpty(returnValue) && !returnValue.equals("-2000")) {
                                JSONObject jsonObject = new JSONObject(returnValue);
                                if (jsonObject.getInt("status") == 1) {
                                    // The same key is read twice: as raw text to store, and as an
                                    // array to count entries. Both reads throw if it is not an
                                    // array, and the catch below then only logs it.
                                    String sysinfo = jsonObject.getString("sysinfo");
                                    JSONArray sysinfoArr = jsonObject.getJSONArray("sysinfo");
                                    // An empty array leaves the old cache untouched. Only a
                                    // non-empty result drops and recreates the table, so notices
                                    // missing from the reply are removed.
                                    if (sysinfoArr.length() > 0) {
                                        cache.dropTable("drop table if exists Notify");
                                        cache.createTableOfficialNotify();
                                        cache.SaveOfficialNotify(sysinfo);

                                        // These three red-dot updates run only after the new rows
                                        // are saved, so they see the fresh table.
                                        new NotifyController().updateIsShowValue();//更新系统消息是否显示到设置界面小红点
                                        EventBus.getDefault().post(new EventModel<Integer>(15));//小红点变更通知
                                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint(); //检查设置界面的小红点是否需要显示
                                    }
                                    // Runs whether or not the cache was replaced, so an empty
                                    // reply still shows the notices cached earlier.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layout_rel_refresh.setVisibility(View.GONE);//取消无网络UI显示
                                                layout_rel_loading.setVisibility(View.GONE);
                                                showData();
                                                // Clears the system-notice dot only if the message
                                                // screen currently exists.
                                                if (MyMessageActivity.getMyMessageActivity() != null) {//在消息页面，则清除系统消息的红点
                                                    MyMessageActivity.getMyMessageActivity().clearRed(1);
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // A status other than 1 is handled like a failed request.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                layout_rel_refresh.setVisibility(View.VISIBLE);
                                                layout_rel_loading.setVisibility(View.GONE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            layout_rel_refresh.setVisibility(View.VISIBLE);
                                            layout_rel_loading.setVisibility(View.GONE);
                                        }catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        layout_rel_refresh.setVisibility(View.VISIBLE);
                                        layout_rel_loading.setVisibility(View.GONE);
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                layout_rel_refresh.setVisibility(View.VISIBLE);//无网络显示
                layout_rel_loading.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void showData(){
        try {
            Cursor cur = cache.GetOfficialNotify();

            // A missing or empty cursor hides the list and shows the empty-state text instead.
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    //按列序号读取当前行的数据
                    strTitle=cur.getString(0);
                    strImagePath=cur.getString(1);
                    strContent = cur.getString(2);
                    strClickLink=cur.getString(3);
                    iItemID=cur.getInt(4);
                    strNotifyReceiveDate=cur.getString(5);
                    // The constructor takes the date first, which is not the cursor's column
                    // order.
                    notifyInfo = new OfficialNotifyContentInfo(strNotifyReceiveDate,strTitle,strClickLink,
                                                                strImagePath,strContent,iItemID,IsNightMode);
                    listMessage.add(notifyInfo);
                }

                adapter = new OfficialNotifyListAdapter(this, listMessage);
                listView.setAdapter(adapter);
            } else {
                listView.setVisibility(View.GONE);
                txtNoNotifyShow.setVisibility(View.VISIBLE);
            }
            // The cursor is closed in both branches, but only when the code reaches this point
            // without an exception.
            if(cur != null) {
                cur.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode(String isNight) {
        try {
            super.setResourceByIsNightMode(isNight);
            // Only the exact string "1" selects night colours. Any other value uses the day
            // branch, and a null throws and is only logged.
            if (isNight.equals("1")) {
                layoutAll.setBackgroundResource(R.color.bg_level_1_night);
                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
                showNotifyLayout.setBackgroundResource(R.color.bg_level_1_night);

                // The retry text, button and icon are set identically in both modes.
                txtTryRefresh.setTextColor(-5593177);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            } else {
                layoutAll.setBackgroundColor(Color.parseColor("#F5F5F5"));
                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                showNotifyLayout.setBackgroundColor(Color.parseColor("#f2f2f2"));

                //无网络刷新
                txtTryRefresh.setTextColor(-5593177);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public String getStatCode() {
        return "a30-p1";
    }
}

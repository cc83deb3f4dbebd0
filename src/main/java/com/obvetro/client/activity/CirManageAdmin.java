/*
 * Shows a study circle's administrators in a grid and lets the circle owner add or remove them.
 * initData fetches the admin list on a pool thread, builds member models plus extra marker tiles,
 * and posts them to handler, which rebuilds the adapter on the UI thread. Removing an admin goes
 * ShowBuil dialog, then DeleteUser on a pool thread, then handlerDelete, which reloads through
 * initData on success. The group id and the viewer's role come from the launching Intent and are
 * shared by every request and navigation in the screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CircleManagerMemberAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class  CirManageAdmin extends ActivityBase {

    String uid;
    String groupid;
    String groupname;
    String unname;
    String uphoto;
    Bitmap bitmap = null;
    /**
     * Written by the loading thread before it posts to handler, so the title built in handler case
     * 1 shows the count from the same response.
     */
    int AdminCount = 0;
    ScrollView view_scroll_list;
    LinearLayout layout_line_list;
    /**
     * Replaced only on the UI thread in handler case 1; grid clicks and delete callbacks index
     * into it by position, so it must match the adapter the grid is showing.
     */
    private List<CirclesMemberModel> circlesMemberModels;
    private CircleManagerMemberAdapter circleManagerMemberAdapter;
    private GridView gridview_member;
    private String selectfriendname = "";
    boolean isDelete = false;

    private RelativeLayout layout_rel_return,layout_rel_refresh;

    private Button btnTryRefresh;

    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;

    private RelativeLayout RelativeLayout01;
    /**
     * Compared to the string "1" both to mark the viewer as owner and to decide whether the add
     * and edit tiles are appended.
     */
    String role;

    ImageBitmapUtil imageBitmapUtil;
    ArrayList<View> views = new ArrayList<View>();

    HashMap<String, View> imageViewHashMap = new HashMap<String, View>();

    /**
     * Set true after every message handler processes, whatever its code, because the finally block
     * always runs.
     */
    boolean CreateViewFinished = false;
    TextView txt_tit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MobclickAgentPageNmae = "CirManageAdmin";
        super.onCreate(savedInstanceState);
        imageBitmapUtil = new ImageBitmapUtil();
        // Both extras are read before initView and initData, which put them into request URLs and
        // Intents; a missing role would throw on the first role.equals call.
        groupid = getIntent().getStringExtra("groupid");
        role = getIntent().getStringExtra("role");

        initView();
        this.initData();
    }

    private void initView() {
        setContentView(R.layout.adminuserlist);
        initBaseUI();
        txt_tit = findViewById(R.id.txt_tit);
        view_scroll_list = (ScrollView) findViewById(R.id.view_scroll_list);
        layout_line_list = (LinearLayout) findViewById(R.id.layout_line_list);
        gridview_member = (GridView) findViewById(R.id.gridview_member);
        gridview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Role 100 marks the synthetic add tile appended in initData, so it opens the
                // add-admin list and closes this page instead of opening a profile.
                if (circlesMemberModels.get(position).getRole() == 100) {
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("role", role);
                    intent.setClass(CirManageAdmin.this, CirAddAdminList.class);
                    startActivity(intent);
                    closePage();
                } else if (circlesMemberModels.get(position).getRole() == 101) {
                    circleManagerMemberAdapter.setEdit(!circleManagerMemberAdapter.isEdit());
                    circleManagerMemberAdapter.notifyDataSetChanged();
                } else {
                    // Only real member tiles reach this branch, and their profile is opened only
                    // when the network check passes.
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("userID", circlesMemberModels.get(position).getUserid());
                    intent.setClass(getActivity(), UserHomePageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                }
            }
        });
        btnTryRefresh = findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
        // The retry panel starts hidden and is shown only by handler on the network error codes.
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = findViewById(R.id.imgTryRefresh);
        txtTryRefresh = findViewById(R.id.txtTryRefresh);
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing: no toast, and the retry panel stays
                // up.
                if (!NetworkManager.isConnection())
                    return;
                initData();
            }
        });

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ToCirclesCard();
            }
        });

        RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        // Called last because it dereferences txt_tit, RelativeLayout01 and the retry views, which
        // would still be null before the findViewById calls above.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode){
        super.setResourceByIsNightMode(IsNightMode);
        // Only "0" (day) and "1" (night) are handled; any other value leaves just the base class
        // styling.
        if (IsNightMode.equals("0")) {
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
            RelativeLayout01.setBackgroundResource(R.color.color_bg);

            txtTryRefresh.setTextColor(0xffaaa7a7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);
        }else if (IsNightMode.equals("1")) {
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
            RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);

            txtTryRefresh.setTextColor(0xff666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
        }
    }

    //被子线程调用的UI  主
    Handler handler = new Handler() {
        // Created without an explicit Looper during field initialisation, so it binds to the
        // thread building the activity and runs these cases on the UI thread. Both overlays are
        // hidden first so every outcome clears the spinner.
        public void handleMessage(Message msg) {
            try {
                // The retry panel is hidden on every message and shown again only for -2000 and
                // -1000, so a successful reload removes it.
                layout_rel_refresh.setVisibility(View.GONE);
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                    case 1: //显示盟主和管理员
                        // Reached only when the server status is 1; other statuses apart from -100
                        // just clear the overlays and leave the old grid in place.
                        txt_tit.setText("学习圈管理员（" + AdminCount + "）");
                        // A new adapter is built for every load instead of refreshing the old one,
                        // so any edit mode toggled earlier is lost.
                        circlesMemberModels = (List<CirclesMemberModel>) msg.obj;
                        circleManagerMemberAdapter = new CircleManagerMemberAdapter(circlesMemberModels, getActivity());
                        circleManagerMemberAdapter.setShowRole(false);
                        circleManagerMemberAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
                            @Override
                            public void onItemDelete(int position) {
                                // The delete icon does nothing on the viewer's own tile, so the
                                // logged-in user cannot remove themselves here.
                                if (!userID.equals(circlesMemberModels.get(position).getUserid()))
                                    ShowBuil(circlesMemberModels.get(position).getUserid());
                            }
                        });
                        gridview_member.setAdapter(circleManagerMemberAdapter);
                        break;
                    case -100: //后台异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 2: //显示其他会员
                        // Expects msg.obj to be a ready View and appends it under the existing
                        // children of the list layout.
                        View v = (View) msg.obj;
                        layout_line_list.addView(v);
                        CreateViewFinished = true;
                        break;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                // Runs after every message, including ones that threw inside the switch.
                CreateViewFinished = true;
            }
        }
    };

    //被子线程调用的UI  主
    Handler handlerLoader = new Handler() {
        // Expects msg.obj to be a user id already present in imageViewHashMap, with the image URL
        // stored as the ImageView's tag; a missing entry throws and is only logged.
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    String userid = msg.obj.toString();
                    View v = imageViewHashMap.get(userid);
                    ImageView imgLogo = (ImageView) v.findViewById(R.id.ItemImgUrl);
                    // An empty tag shows the default head picture; otherwise the image loader
                    // fetches the URL with the shared user-head options.
                    String url = imgLogo.getTag().toString();
                    if (TextUtils.isEmpty(url)) {
                        imgLogo.setImageResource(R.drawable.ic_head_default);
                    } else
                        ImageLoader.getInstance().displayImage(url, imgLogo, ImageUtil.userHeadOptions);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }

        }
    };

    //初始化数据
    private void initData() {
        // Resets the per-load caches and views on the UI thread before the request starts, so a
        // reload never shows rows from the previous result.
        views.clear();
        imageViewHashMap.clear();
        layout_line_list.removeAllViews();
        layout_line_list.destroyDrawingCache();
        layout_rel_refresh.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Starts as the current list. It is replaced only when the response has at
                        // least one admin, so on an empty result the list posted is whatever the
                        // field already held (null on the first load).
                        List<CirclesMemberModel> circlesMemberModels = CirManageAdmin.this.circlesMemberModels;
                        // The op=getadmin request is scoped by the groupid from the launching
                        // Intent and carries the shared parameters from CommClass.urlparam.
                        String strUrl = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getadmin&groupid=" + groupid;
                        String getResultJson = RequestServerUtil.GetDataString(strUrl, true);
                        // "-2000" is the string the request helper returns in place of a body; it
                        // is mapped to message code -2000, the same code used when parsing throws.
                        if (!getResultJson.equals("-2000")) {
                            JSONObject getJsonObject = new JSONObject(getResultJson);
                            // The status doubles as the message code: 1 shows the list, -100 shows
                            // the server-error toast, and any other value only clears the
                            // overlays.
                            int istatus = getJsonObject.getInt("status");
                            if (istatus == 1) {
                                JSONArray jsonarrayuser = getJsonObject.getJSONArray("adminusers");
                                int usercount = jsonarrayuser.length();
                                AdminCount = usercount;
                                if (usercount > 0) {
                                    circlesMemberModels = new ArrayList<>();
                                    for (int i = 0; i < usercount; i++) {
                                        JSONObject usersObj = jsonarrayuser.getJSONObject(i);
                                        CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                                        circlesMemberModel.setUserid(usersObj.getString("uid"));
                                        circlesMemberModel.setNickname(usersObj.getString("unname"));
                                        circlesMemberModel.setGroupid(groupid);
                                        // Only the viewer's own entry, and only when the viewer's
                                        // role is "1", gets role 1; every other admin gets role 2.
                                        if (userID.equals(circlesMemberModel.getUserid()) && role.equals("1"))
                                            circlesMemberModel.setRole(1);
                                        else
                                            circlesMemberModel.setRole(2);
                                        circlesMemberModel.setUserphoto(usersObj.getString("uphoto"));
                                        circlesMemberModels.add(circlesMemberModel);
                                    }
                                    // Builds two marker tiles with empty ids, role 100 for adding
                                    // and role 101 for edit mode; the click listener tells them
                                    // apart by role.
                                    CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                                    circlesMemberModel.setRole(100);
                                    circlesMemberModel.setUserphoto("");
                                    circlesMemberModel.setGroupid(groupid);
                                    circlesMemberModel.setNickname("");
                                    circlesMemberModel.setUserid("");
                                    CirclesMemberModel circlesMemberModel1 = new CirclesMemberModel();
                                    circlesMemberModel1.setRole(101);
                                    circlesMemberModel1.setUserphoto("");
                                    circlesMemberModel1.setGroupid(groupid);
                                    circlesMemberModel1.setNickname("");
                                    circlesMemberModel1.setUserid("");
                                    // For role "1", the add tile appears only when there are under
                                    // 3 admins and the edit tile only when there are over 1. With
                                    // 2 admins the grid has 4 tiles: both admins, add, edit. With
                                    // 3 admins it has 3 admins plus edit.
                                    if(role.equals("1")){
                                        if (usercount < 3)
                                            circlesMemberModels.add(circlesMemberModel);
                                        if (usercount > 1)
                                            circlesMemberModels.add(circlesMemberModel1);
                                    }

                                }
                            }
                            // Posts the status as message code and the list as its object; handler
                            // reads the list only for status 1.
                            handler.obtainMessage(istatus, circlesMemberModels).sendToTarget();
                        } else
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else
            handler.sendEmptyMessage(-1000);
    }

    /**
     * Takes the group id as a parameter instead of the field; ShowBuil passes the field value.
     */
    public void DeleteUser(final String groupid, final String userid) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        Message msg = new Message();
                        msg.obj = userid;
                        // op=deladmin removes admin rights from uid in the given group.
                        String strUrl = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=deladmin&groupid=" + groupid + "&uid=" + userid;
                        String getResultJson = RequestServerUtil.GetDataString(strUrl, true);
                        if (!getResultJson.equals("-2000")) {
                            JSONObject getJsonObject = new JSONObject(getResultJson);
                            int istatus = getJsonObject.getInt("status");
                            // The server status becomes the message code for handlerDelete;
                            // msg.obj carries the user id, but handlerDelete reads only the code.
                            msg.what = istatus;
                            handlerDelete.sendMessage(msg);
                        } else
                            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                    } catch (Exception exp) {
                        exp.printStackTrace();
                        handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else
            handlerDelete.sendEmptyMessage(-1000);
    }

    //删除
    Handler handlerDelete = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100: //后台异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case 1: //删除成功，重新加载
                        // On success the prompt overlay is hidden and the whole list is fetched
                        // again, so counts and marker tiles are rebuilt from the server.
                        layout_rel_tishi.setVisibility(View.GONE);
                        initData();
                        break;
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };

    //确认去除管理员身份
    public void ShowBuil(final String uid) {
        // Only the right button, labelled with the confirm text, starts a removal; the left and
        // centre callbacks do nothing here.
        ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
        choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
            @Override
            public boolean onRightClick(String content) {
                // uid is the clicked tile's user id, captured when the delete icon was tapped.
                DeleteUser(groupid, uid);
                return false;
            }

            @Override
            public boolean onLeftClick(String content) {
                return false;
            }

            @Override
            public boolean onCentreClick() {
                return false;
            }
        });
        choiceDialog.setRightText("确定");
        choiceDialog.setTitle("提示");
        choiceDialog.setContentText1("确定要去除管理员身份吗？");
        choiceDialog.show();
    }

    /**
     * 关闭当前界面
     */
    public void closePage() {

        try {
            // Any exception from finish is only logged.
            this.finish();
        } catch (Exception exp) {

            exp.printStackTrace();
        }
    }

    /*返回学习圈名片*/
    private void ToCirclesCard() {
        // Opens the circle card for the same groupid and then finishes this page, so this screen
        // does not stay behind it in the back stack.
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.setClass(this, CircleCardActivity.class);
            startActivity(intent);
            closePage();
        } catch (Exception exp) {

            exp.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //对Back键事件的处理



                // Back goes to the circle card explicitly, then falls through to the default key
                // handling below.
                ToCirclesCard();

                break;

            default:
                break;
        }
        // Every key, Back included, is still passed to the base class after the switch.
        return super.onKeyDown(keyCode, event);
    }



}

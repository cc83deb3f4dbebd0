/*
 * Shows a study circle's info card: it loads the group's details and members from the server, and
 * lets the user edit settings, change the group avatar, or remove members, leave, give up admin,
 * or delete the circle. Each server call runs on a thread pool (deleteGroup's goes through
 * MyApplication.handlerMsgProcess) and reports back by sending an integer code, plus an optional
 * object, to one of several Handler fields, which update the views. Fields such as groupid, role,
 * EditeValue, maxnum and the beforeModify* snapshots are the shared state between the edit panels,
 * the worker runnables and those handlers. Loading follows a fixed chain: BindData requests the
 * group info, handler message 1 builds the setting lists and calls initData for members, and
 * messages 2 and 3 then fill the member grid and reveal the card. A static instance pointer lets
 * other pages reach the live card.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.CircleCardMemberAdapter;
import com.obvetro.client.adapter.CirclesCardAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.controller.MyGroupTaskController;
import com.obvetro.client.model.CirclesCardContent;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.RadioContent;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.FileUtilsToQ;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.PermissionUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.PromptTitDialog;
import com.obvetro.client.widget.api.OnItemDeleteListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page has one scrolling card plus three overlay panels (member limit, circle type, theme
 * count) that cover it while open. The back arrow, the back key and btn_save each branch on which
 * overlay is visible, so these three paths must stay in step when a panel is added or changed.
 */
public class CirclesCard extends ActivityBase
{
    private Button btnTryRefresh;
    /**
     * Filled by initData on a worker thread and read by grid position in the click handler. After
     * the real members it may carry sentinel entries: role 100 opens the invite page, and role 101
     * toggles the adapter's edit mode.
     */
    private List<CirclesMemberModel> circlesMemberModels;
    private CircleCardMemberAdapter circleCardMemberAdapter;
    private GridView gridview_member;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;

    TextView txt_tit;
    CirclesCardAdapter circlesCardAdapter_1 =null;//列表对象
    CirclesCardAdapter circlesCardAdapter_2 =null;//列表对象
    CirclesCardAdapter circlesCardAdapter_3 =null;//列表对象
    /**
     * Row lists for the three setting ListViews. listSetDataChange1/2/3 find rows by set type, not
     * by index, so row order can change without breaking updates.
     */
    ArrayList<CirclesCardContent> listItem_1=null;//列表数据
    ArrayList<CirclesCardContent> listItem_2=null;//列表数据
    ArrayList<CirclesCardContent> listItem_3=null;//列表数据
    ListView listView_1 =null;//列表控件
    ListView listView_2 =null;//列表控件
    ListView listView_3 =null;//列表控件
    /**
     * Reused as scratch while BindDataList builds rows; only the lists keep the rows afterwards.
     */
    CirclesCardContent content_1=null;//模型
    CirclesCardContent content_2=null;//模型
    CirclesCardContent content_3=null;//模型
    String oldeRadioCheckKey = "";//记录改变前的单选按钮值
    String radioCheckKey = "";//单选按钮值
    String radioCheckValue = "";//单选按钮名称
    RadioContent radiocontent =null;//模型
    String radioType = "";//单选按钮类型
    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_circlesinfo;
    LinearLayout layout_rel_name;
    RelativeLayout layout_rel_report;
    RelativeLayout layout_rel_head;
    Button btn_Exit;
    private Button btn_save;
    TextView txt_nickname;
    TextView txt_report;
    ImageView ndirect;
    ImageView direct_report;
    TextView txt2;
    /**
     * Holds the value of the edit in flight. The Edit* methods and UpLoadImage set it before or
     * during the request, and successHandler cases and listSetDataChange1/2/3 copy it into the
     * matching row, so a second edit started before the first replies overwrites it.
     */
    public String EditeValue = "";//编辑后的值
    public String groupid;//群id
    String groupname;//群名称
    String groupphoto;//群头像
    String groupstatus;//群状态
    /**
     * Set from the getinfo reply. "1" gets the delete-circle button and the admin list, "2" gets
     * give-up-admin and the admin list without the admin row, and "3" (also set by cancleManager)
     * makes admin actions show a tip and close the page.
     */
    public String role = "";//当前登录用户的角色
    String describe = "";//简介
    String createtime = "";//创建时间
    String createuserid = "";//创建者userid
    String isfull = "";//是否已满
    String artnum = "";//主题数
    String fruitnum = "";//成果数
    String grouptab = "";//标签
    public String visible = "";//对外可见
    String gtype = "";//群类型
    /**
     * Snapshot of gtype taken when the type panel opens. Cancelling restores gtype from it and
     * clears it, and a successful save clears it.
     */
    String beforeModifygtype = "";//修改之前的类型
    String maxnum = "";//最大人数（指群成员）
    String beforeModifyMaxNum = "";//修改之前的最大人数
    String maxsubnum = "";//可同时进行的最大主题数
    String beforeModifyMaxSubNum = "";//修改之前的最大主题数
    String subjectpermission = "";//谁可创建主题
    /**
     * Number of entries in the getmember "users" array, excluding the sentinels; shown in the
     * title as the member count.
     */
    int MemberCount = 0;
    RelativeLayout layout_rel_1;
    /**
     * Member count from getinfo, refreshed from "membernum" in quit replies. deleteGroup refuses
     * to proceed while it is above 1.
     */
    int memnum = 0;//群下所有成员数
    String deleteUserName = "";//需要删除的群成员用户名
    /**
     * When true, BindData leaves the loading view hidden and handler message 1 skips initData. The
     * handler's finally resets it to false after every message it handles.
     */
    boolean isRefreshPage = false;//是否刷新当前界面
    boolean isDelete = false;//是否执行了删除操作
    /**
     * Starts true and is only ever set to false, by CheckIsAllAdminUser when it finds a non-admin
     * row. initData reads it to decide which sentinel entries to add.
     */
    boolean isAllAdmin = true;//是否全部是管理员
    String userUnname = "";//用户昵称

    /**
     * Raw getmember JSON kept for ToCreateTheme. It stays empty until a member load succeeds.
     */
    String memberdata = "";//成员数据
    /**
     * Decides what promptDialog's confirm button does: "exit" runs Exit, and "photo" opens the
     * gallery picker. ShowLayoutToGroupPhoto and handlerExit message 2 set it just before they
     * show the dialog.
     */
    String popType = "";//PromptDialog 的弹出类型  exit表示退出， photo表示用户更改头像
    String fileName = ""; // 文件名
    /**
     * Camera target path. The camera route also stores it in sh under "filePath", and
     * onActivityResult reads it back from there rather than from this field. crop derives
     * newfilePath from it.
     */
    String filePath = ""; // 文件地址
    String sss = "";
    String newfilePath = "";
    String smallFilePath = "";
    Bitmap bitmap = null; // 原始位图
    Bitmap smallBitmap = null;
    /**
     * Widths passed to ImageUtil.GetPressImage for the uploaded large and small avatar images.
     */
    int PressImageWidth = 600;
    int PressImageSmallWidth = 50;

    private Uri photoUri = null;


    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer card opened on top is not unhooked when an older one is destroyed.
     */
    static CirclesCard currCirclesCard;
    public static CirclesCard getCurrInstance()
    {
        return currCirclesCard;
    }

    /**
     * Message 1 switches the page to day mode ("0") and restyles it. If the page is already "0" it
     * returns early and avoids a redundant restyle.
     */
    public Handler handlerIsNightMode = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            // Other values of msg.what are ignored.
            if(msg.what ==1)
            {
                try
                {
                    if("0".equals(IsNightMode)){
                     return;
                    }
                    IsNightMode = "0";
                    setResourceByIsNightMode(IsNightMode);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * initView must run before BindData because BindData and the handlers touch views found there.
     * Any exception in either is printed and swallowed, leaving a partly built page.
     */
    @Override
    public void onCreate(Bundle arg0)
    {
        try
        {
            super.onCreate(arg0);
            currCirclesCard = this;
            initView();
            BindData();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setContentView and initBaseUI come first because every findViewById below depends on them.
     * The three overlay init methods run before setResourceByIsNightMode because that method
     * styles their views.
     */
    private void initView() {
        setContentView(R.layout.circlescard);
        initBaseUI();

        btnTryRefresh = findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = findViewById(R.id.imgTryRefresh);
        txtTryRefresh = findViewById(R.id.txtTryRefresh);
        gridview_member = (GridView)findViewById(R.id.gridview_member);
        // The grid position indexes circlesMemberModels directly, so the adapter must be built
        // from that same list. handler message 2 does this.
        gridview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The invite page receives id, name and photo from the info loaded earlier, so
                // these are null if the info load never succeeded.
                if(circlesMemberModels.get(position).getRole() == 100) { //进入邀请界面
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("groupname", groupname);
                    intent.putExtra("groupphoto", groupphoto);
                    intent.setClass(CirclesCard.this, CirclesJoin.class);
                    startActivity(intent);
                } else if(circlesMemberModels.get(position).getRole() == 101){ //切换成员编辑状态
                    // Only flips the adapter's edit flag and redraws. Removing a member is handled
                    // by the OnItemDeleteListener set in handler message 2.
                    circleCardMemberAdapter.setEdit(!circleCardMemberAdapter.isEdit());//改变状态
                    circleCardMemberAdapter.notifyDataSetChanged();//刷新
                } else{ //进入用户主页
                    if(!NetworkManager.isConnection()){
                        ShowTiShi("当前网络异常，请稍后重试",3000);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("userID", circlesMemberModels.get(position).getUserid());
                    intent.setClass(CirclesCard.this, UserHomePageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                }
            }
        });
        txt_tit = (TextView) findViewById(R.id.txt_tit);
        listView_1 = (ListView)findViewById(R.id.listView_1);
        listView_2 = (ListView)findViewById(R.id.listView_2);
        listView_3 = (ListView)findViewById(R.id.listView_3);
        layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
        layout_rel_circlesinfo = (RelativeLayout) findViewById(R.id.layout_rel_circlesinfo);
        layout_rel_name = (LinearLayout)findViewById(R.id.layout_rel_name);
        btn_Exit = (Button)findViewById(R.id.btn_Exit);
        txt_nickname = (TextView) findViewById(R.id.txt_nickname);
        txt2 = (TextView) findViewById(R.id.txt2);
        ndirect = (ImageView)findViewById(R.id.userDirect);
        btn_save =findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        // Saves whichever overlay is open, checking the member panel, then the type panel, then
        // the theme panel. With no overlay open the button is hidden, so a click does nothing.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom field is read only while it is visible. Tapping a preset hides it and
                // has already written maxnum.
                if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE){
                    if (editCustomizeNumber.getVisibility() == View.VISIBLE){
                        // Empty text skips parsing, so maxnum keeps the preset or the value loaded
                        // earlier. Non-numeric text throws inside the try, is printed, and
                        // EditMaxnum still runs with the old maxnum.
                        String edicontimes=editCustomizeNumber.getText().toString();
                        if(!TextUtils.isEmpty(edicontimes)){
                            try {
                                // The range is inclusive. For example "15" clears the field, shows
                                // the 20 to 100 tip and returns without a request, while "45" sets
                                // maxnum to "45" and falls through to EditMaxnum.
                                int numScript=Integer.parseInt(edicontimes);
                                //进行比对
                                if(20 > numScript || numScript >100 ){
                                    editCustomizeNumber.setText("");
                                    ShowTiShi("请输入20~100之间的数字",3000);
                                    return;
                                }
                                maxnum = String.valueOf(numScript);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // Sent even when nothing changed; the server reply decides the outcome.
                    EditMaxnum(maxnum);
                } else if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
                    EditGroupType(gtype);
                } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE){
                    // Same flow as the member-limit branch, with a range of 3 to 30 inclusive: "2"
                    // is rejected and cleared, and "12" becomes maxsubnum.
                    if (editCustomizeThemeNumber.getVisibility() == View.VISIBLE){
                        String edicontimes=editCustomizeThemeNumber.getText().toString();
                        if(!TextUtils.isEmpty(edicontimes)){
                            try {
                                int numScript=Integer.parseInt(edicontimes);
                                //进行比对
                                if(3 > numScript || numScript >30 ){
                                    editCustomizeThemeNumber.setText("");
                                    ShowTiShi("请输入3~30之间的数字",3000);
                                    return;
                                }
                                maxsubnum = String.valueOf(numScript);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    EditMaxSubnum(maxsubnum);
                }
            }
        });
        layout_rel_report  = (RelativeLayout) findViewById(R.id.layout_rel_report);
        layout_rel_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Report type 8 with the group id as the content; the reported user is the
                    // creator parsed from createuserid.
                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                    intent.putExtra("type",8);
                    intent.putExtra("contentid",groupid);
                    String byuserid = "";
                    try {
                        // createuserid is expected to be a JSON array whose first object has
                        // "uid". On a parse failure byuserid stays "" and the finally block still
                        // opens the report page.
                        byuserid = new JSONArray(createuserid).getJSONObject(0).getString("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        intent.putExtra("byuserid",byuserid);
                        startActivity(intent);
                    }
                }
            }
        );
        txt_report  =  findViewById(R.id.txt_report);
        direct_report = findViewById(R.id.direct_report);

        txt_nickname.setText(userUnname);

        // The logged-in user id, compared against member ids so the user cannot remove themself
        // from the grid.
        userID = sh.ReadItem("userid");
        layout_rel_circlesinfo.setVisibility(View.GONE);

        btnReturn.setVisibility(View.VISIBLE);
        layout_rel_1 = (RelativeLayout) findViewById(R.id.layout_rel_1);
        // The tag is set by handler message 1 from role, so before the info loads the tag is null
        // and a click does nothing.
        btn_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1：删除学习圈   2：放弃管理员身份   3：退出学习圈
                if("1".equals(btn_Exit.getTag())){
                    deleteGroup();
                }else if ("2".equals(btn_Exit.getTag())){
                    giveUpAdmin();
                }else if ("3".equals(btn_Exit.getTag())){
                    exitCircle();
                }
            }
        });
        // The nickname page gets the current nickname; successHandler message 7 shows a changed
        // one.
        layout_rel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("groupid", groupid);
                intent.putExtra("role", role);
                intent.putExtra("oldText", userUnname);
                intent.setClass(CirclesCard.this, CircEditMyNickName.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right2center, R.anim.notmove);
            }
        });

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        // Closes the topmost overlay and restores its snapshot, and closes the page only when no
        // overlay is open. Only the type restore clears its snapshot; the number snapshots are
        // overwritten the next time their panel opens.
        layout_rel_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restoring gtype from beforeModifygtype undoes a radio tap that was never saved,
                // so the card keeps showing the server value.
                if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE){
                    layoutCircleTypeChoose.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(beforeModifygtype)){
                        gtype = beforeModifygtype;
                        beforeModifygtype = "";
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                    btn_save.setVisibility(View.GONE);
                } else if (layoutChooseMemberNumber.getVisibility() ==View.VISIBLE) {
                    layoutChooseMemberNumber.setVisibility(View.GONE);
                    // An empty snapshot means maxnum was empty when the panel opened, so whatever
                    // was tapped is kept.
                    if(!TextUtils.isEmpty(beforeModifyMaxNum)){
                        maxnum = beforeModifyMaxNum;
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                    btn_save.setVisibility(View.GONE);
                } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE){
                    layoutChooseThemeNumber.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(beforeModifyMaxSubNum)){
                        maxsubnum = beforeModifyMaxSubNum;
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                    btn_save.setVisibility(View.GONE);
                } else {
                    closePage();
                }

            }
        });
        // Does nothing while offline; otherwise reloads the info from the start.
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkManager.isConnection())
                    return;
                BindData();
            }
        });

        // A single dialog shared by the photo picker and the exit confirmation. Pop1 always means
        // take a photo, and confirm branches on popType.
        promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
            @Override
            public void onPop1Click() {
                // Role "3" means the user is no longer an admin: a tip shows and the page finishes
                // after 3000 ms instead of opening the camera.
                if (role.equals("3"))
                {
                    ShowTiShi( "你已不是该学习圈管理员", 3000);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                }
                else {
                    // The camera is launched only when external storage is mounted and both the
                    // storage and camera permissions have been granted, in that nested order.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                PermissionUtil.requestCameraPermission(new Runnable() {
                                    @Override
                                    public void run() {
                                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                            fileName = DateFormat.format("yyyyMMdd_hhmmss",
                                                    Calendar.getInstance(Locale.CHINA)).toString();
                                            filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
                                            sh.WriteItem("filePath", filePath);
                                            File file = new File(filePath);
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                Uri imageUri = FileProvider.getUriForFile(
                                                        getActivity(),
                                                        "com.obvetro.client.Doc360FileProvider",
                                                        file
                                                );
                                                intent.putExtra("output", imageUri);
                                            }else {
                                                intent.putExtra("output",Uri.fromFile(file));
                                            }

                                            // The file is expected at filePath when the result
                                            // with CommClass.CAMERA arrives; sh keeps a copy of
                                            // the path for onActivityResult.
                                            startActivityForResult(intent, CommClass.CAMERA);

                                    }
                                }, CirclesCard.this.getActivity());


                            }
                        }, CirclesCard.this.getActivity());
                    else {
                        ShowTiShi("请插入SD卡", 3000);
                    }
                }
            }

            @Override
            public void onConfirmClick() {
                try {
                    // Exceptions from either branch are printed, and the dialog gives no feedback.
                    if (popType.equals("exit"))//退出
                    {
                        Exit();
                    } else if (popType.equals("photo")) {
                        // Same non-admin guard as the camera option.
                        if (role.equals("3")) {
                            ShowTiShi( "你已不是该学习圈管理员", 3000);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 3000);
                        } else {
                            PermissionUtil.requestStoragePermission(new Runnable() {
                                @Override
                                public void run() {
                                    // filePath is set even on the gallery route because crop
                                    // derives newfilePath, the crop output path, from it.
                                    fileName = DateFormat.format("yyyyMMdd_hhmmss",
                                            Calendar.getInstance(Locale.CHINA)).toString();
                                    filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);//使用Intent.ACTION_GET_CONTENT这个Action
                                    startActivityForResult(intent, CommClass.PICTURE);
                                }
                            }, CirclesCard.this.getActivity());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        // actiontype is "exit1" for the user's own quit, and otherwise holds the id of the member
        // to remove. checkHasOpenTask sets it on a worker thread before it posts the message that
        // shows this dialog.
        promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
            @Override
            public void onConfirmClick() {
                if(actiontype.equals("exit1")){
                    Exit();
                }else{
                    DeleteUser(groupid,actiontype);
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        
        // These find the overlay views that setResourceByIsNightMode, the save button and the
        // return button use, so they must run before those are used.
        initViewForMemberNumberList();
        initViewForChooseCircleType();
        initViewForThemeNumberList();

        setResourceByIsNightMode(IsNightMode);


    }

    //退出学习圈
    private void exitCircle(){
        try {
            checkHasOpenTask("","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation, then sends op=giveupadmin. The reply code goes to handlerGiveUpAdmin,
     * and status 1 closes the page.
     */
    private void giveUpAdmin(){
        try{
            PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {

                }

                @Override
                public void onConfirmClick() {//确认放弃管理员

                    try{
                        if (NetworkManager.isConnection()){
                            // The dialog callback runs on the UI thread, so the request is moved
                            // to the pool.
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=giveupadmin&groupid=" + groupid;
                                        String json = RequestServerUtil.GetDataString(url, true);

                                        // An empty reply or the literal "-2000" counts as a
                                        // network failure and becomes code -2000.
                                        if (!TextUtils.isEmpty(json) && !json.equals("-2000")) {
                                            JSONObject js = new JSONObject(json);
                                            int status = js.getInt("status");
                                            if (status == 1) {
                                                handlerGiveUpAdmin.sendEmptyMessage(1);
                                            } else {
                                                // Statuses other than 1 are forwarded unchanged;
                                                // handlerGiveUpAdmin acts on -1 and -100 and ignores
                                                // the rest. An exception in the worker is printed
                                                // and sends nothing.
                                                handlerGiveUpAdmin.sendEmptyMessage(status);
                                                return;
                                            }
                                        } else {
                                            handlerGiveUpAdmin.sendEmptyMessage(-2000);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            handlerGiveUpAdmin.sendEmptyMessage(-1000);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelClick() {

                }
            });
            dialog.setConfirmText("确认放弃管理员");
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. 1 closes the page; -1 shows the not-admin tip and sends 1 again
     * after 3000 ms so the page then closes; -2000, -1000 and -100 show the network tip.
     */
    private Handler handlerGiveUpAdmin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CirclesCard.this.closePage();
                    break;
                // Re-sending 1 after the delay reuses the close path instead of duplicating it.
                case -1:
                    ShowTiShi( "你已不是该学习圈管理员", 3000);
                    sendEmptyMessageDelayed(1,3000);
                    break;
                case -2000:
                    ShowTiShi( "当前网络异常，请稍后重试", 3000);
                    break;
                case -1000:
                    ShowTiShi( "当前网络异常，请稍后重试", 3000);
                    break;
                case -100:
                    ShowTiShi( "当前网络异常，请稍后重试", 3000);
                    break;
            }
        }
    };

    private void checkTask(){
        if (NetworkManager.isConnection()){
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }
    /**
     * Loads group info. The worker always posts exactly one message: 1 with the reply text, or
     * -2000 with "" on an exception. Offline it posts -1000 at once.
     */
    private void BindData() {
        // groupid is re-read from the launching Intent on every call, so a retry always asks for
        // the group this page was opened with.
        groupid = getIntent().getStringExtra("groupid");

        layout_rel_refresh.setVisibility(View.GONE);
        // A refresh keeps the page as it is instead of covering it with the loading view.
        if (isRefreshPage)
            layout_rel_loading.setVisibility(View.GONE);
        else
            layout_rel_loading.setVisibility(View.VISIBLE);

        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    try {
                        // The reply's "status" and fields are parsed in handler message 1 on the
                        // main thread, not here.
                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getinfo&groupid=" + groupid;
                        String json = RequestServerUtil.GetDataString(url, true);
                        MLog.i("学习圈信息", json);
                        msg.what = 1;
                        msg.obj = json;

                    } catch (Exception exception) {
                        exception.printStackTrace();
                        // Integer.parseInt("-2000") is the same -2000 the handlers match as a
                        // network failure.
                        msg.what = Integer.parseInt("-2000");
                        msg.obj = "";
                    } finally {
                        handler.sendMessage(msg);
                    }

                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Main handler for info and member loading. 1 parses the info reply, 2 builds the member
     * adapter, 3 reveals the card, 4 finishes, and -2000 or -1000 shows the retry view. Every
     * message first hides both the loading and retry views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Because these are hidden before the switch, each branch only turns on the view
                // it needs.
                layout_rel_loading.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: {
                        String json = msg.obj.toString();
                        // The "-2000" text from RequestServerUtil means the request failed, so the
                        // retry view is shown.
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            if (status == 1) {
                                // The loading view is turned back on while the member request that
                                // follows runs; handler messages 2, 3 or -2000 hide it again.
                                layout_rel_loading.setVisibility(View.VISIBLE);
                                groupid = js.getString("groupid");
                                groupname = js.getString("groupname");
                                groupphoto = js.getString("groupphoto");
                                memnum = js.getInt("membernum");
                                tasknum = js.getString("tasknum");
                                role = js.getString("role");
                                groupstatus = js.getString("groupstatus");
                                describe = js.getString("describe");
                                createtime = js.getString("createtime");
                                createuserid = js.getString("createuserid");
                                isfull = js.getString("isfull");
                                artnum = js.getString("artnum");
                                fruitnum = js.getString("fruitnum");
                                visible = js.getString("visible");
                                gtype = js.getString("gtype");
                                maxnum = js.getString("maxnum");
                                maxsubnum = js.getString("maxsubnum");
                                grouptab = js.getString("grouptab");
                                subjectpermission = js.getString("subjectpermission");
                                userUnname = js.getString("mynickname");
                                // The single exit button changes meaning by role: "1" deletes the
                                // circle (tag "1"), "2" gives up admin (tag "2"), and any other
                                // role quits (tag "3").
                                if (role.equals("1")) {
                                    btn_Exit.setText("删除该学习圈");
                                    btn_Exit.setVisibility(View.VISIBLE);
                                    btn_Exit.setTag("1");
                                } else {
                                    btn_Exit.setVisibility(View.VISIBLE);
                                    if (role.equals("2")) {
                                        btn_Exit.setText("放弃管理员身份");
                                        btn_Exit.setTag("2");
                                    } else {
                                        btn_Exit.setText("退出该学习圈");
                                        btn_Exit.setTag("3");
                                    }
                                }
                                // The setting lists are built from the fields just parsed, so they
                                // must follow the assignments above.
                                BindDataList();
                                if (!isRefreshPage) {
                                    initData();
                                }
                            } else if (status == -1) {
                                // Status -1 shows a banned tip and closes the page after 3000 ms
                                // through a new Handler.
                                ShowTiShi("学习圈已被封号", 3000);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        closePage();
                                    }
                                }, 3000);
                            } else if (status == -100) {
                                ShowTiShi("当前网络异常，请稍后重试", 3000);
                                layout_rel_refresh.setVisibility(View.VISIBLE);
                            } else if (status == -2) {
                                // Status -2 shows a deleted tip, then message 4 finishes the page
                                // after 3000 ms. Other status values change nothing beyond the
                                // hidden views.
                                ShowTiShi("该学习圈已被删除");
                                sendEmptyMessageDelayed(4, 3000);
                            }
                        } else {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // A new adapter is built over the freshly built circlesMemberModels each time,
                    // and its delete callback goes through checkHasOpenTask, which warns about
                    // running themes before anything is removed.
                    case 2:
                        circleCardMemberAdapter = new CircleCardMemberAdapter(circlesMemberModels, getActivity());
                        circleCardMemberAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
                            @Override
                            public void onItemDelete(int position) {
                                // Deleting your own entry does nothing; leaving goes through the
                                // exit button.
                                if (!userID.equals(circlesMemberModels.get(position).getUserid())) {
                                    checkHasOpenTask(circlesMemberModels.get(position).getUserid(),
                                            circlesMemberModels.get(position).getNickname());
                                }
                            }
                        });
                        gridview_member.setAdapter(circleCardMemberAdapter);
                        // Chains to message 3 so the title and rows appear only after the grid has
                        // its adapter.
                        sendEmptyMessage(3);
                        break;
                    case 3:
                        // MemberCount counts real members only, so the sentinel entries are not
                        // included; for example 5 users give "(5人)".
                        txt_tit.setText("学习圈信息（" + MemberCount + "人）");
                        txt_nickname.setText(userUnname);
                        // The report row appears only for role "3". initData hid it, and for other
                        // roles it stays hidden.
                        if (role.equals("3")) {
                            layout_rel_report.setVisibility(View.VISIBLE);
                        }
                        layout_rel_name.setVisibility(View.VISIBLE);
                        layout_rel_circlesinfo.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        finish();
                        break;
                    case -2000://网络异常
                    case -1000://没有网络
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Resetting here means a refresh only suppresses the loading view and initData for
                // the first message after it.
                isRefreshPage = false;
            }
        }
    };

    /**
     * Read from the getinfo reply; it is not used elsewhere on this page.
     */
    String tasknum;

    /**
     * Only an otherwise empty circle can be deleted: with memnum 1 the confirm dialog opens, with
     * memnum 2 a tip shows and nothing is sent. On server status 1 the local records are removed
     * before the result is posted to handlerDeleteGroup.
     */
    public void deleteGroup() {
        if (memnum > 1) {
            ShowTiShi("请先删除所有学习圈成员");
            return; //非空群不能删除
        }
        PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
            @Override
            public void onPop1Click() {

            }

            @Override
            public void onConfirmClick() {
                // The request is posted to MyApplication.handlerMsgProcess rather than the pool.
                // The result always reaches handlerDeleteGroup through the finally block.
                MyApplication.handlerMsgProcess.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays 0 only if no branch set it. handlerDeleteGroup ignores 0.
                        int status = 0;
                        try {
                            if (NetworkManager.isConnection()) {
                                String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=delete&groupid=" + groupid;
                                String json = RequestServerUtil.GetDataString(url, true);
                                MLog.i("删除学习圈", json);
                                if (!json.equals("-2000")) {
                                    JSONObject js = new JSONObject(json);
                                    status = js.getInt("status");

                                    // Local records are removed before the result message is
                                    // posted, so they are already gone when StudyCircleActivity is asked to
                                    // refresh.
                                    if(status==1) {
                                        CircleListController circleListController = new CircleListController(userID);
                                        circleListController.delete(groupid);
                                        String userid = SettingHelper.getInstance().ReadItem("userid");
                                        CircleMemberController circleMemberController = new CircleMemberController(userid);
                                        circleMemberController.deleteCircleUser(groupid);
                                        MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                                        myGroupTaskController.delete(groupid,null);
                                        if (StudyCircleActivity.getCurrInstance() != null) {
                                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                                        }
                                    }
                                } else {
                                    status = Integer.parseInt("-2000");
                                }
                            } else {
                                status = -1000;
                            }
                        } catch (Exception e) {
                            status = Integer.parseInt("-2000");
                            e.printStackTrace();
                        } finally {
                            Message message = new Message();
                            message.what = status;
                            handlerDeleteGroup.sendMessage(message);
                        }
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
        promptDialog.setConfirmText("确认删除");

        promptDialog.show();
    }

    /**
     * 1 finishes this page and closes the task list page if it is open; -1 shows the member-count
     * tip; the network codes show the network tip.
     */
    private Handler handlerDeleteGroup = new Handler() {
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    // finish is called first and the task list page is closed after it, so both
                    // pages go away on a successful delete.
                    case 1:
                        CirclesCard.this.finish();
                        CirclesTaskList current = CirclesTaskList.getCurrInstance();
                        if(current!=null){
                            current.closePage();
                        }
                        break;
                    case -1:
                        ShowTiShi( "删除失败，学习圈人数大于1人", 3000);
                        break;
                    // In these cases msg.what is -2000, -1000 or -100, so the ternary below picks
                    // the network text.
                    case -2000://网络异常
                    case -1000://没有网络
                    case -100://请求异常
                        ShowTiShi( msg.what == -1 ? "删除失败，学习圈人数大于1人" : "当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 绑定列表数据
     */
    private void BindDataList()
    {
        try {
            listItem_1 = new ArrayList<CirclesCardContent>();
            // The current night-mode flag is stored in each row, so rows built before a theme
            // switch keep the flag they were built with, and setResourceByIsNightMode only
            // notifies the adapters.
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Head, "头像", groupphoto,IsNightMode);
            listItem_1.add(content_1);

            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Name, "名称", groupname, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Tag, "标签", grouptab, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Desc, "简介", describe, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_CreateTime, "创建时间", createtime, IsNightMode);
            listItem_1.add(content_1);
            //指定适配器
            circlesCardAdapter_1 = new CirclesCardAdapter(this, listItem_1, role);
            listView_1.setAdapter(circlesCardAdapter_1);
            // Heights are in dp and follow the row counts: 153 fits three rows and 102 fits two,
            // at 51 dp a row, while the five-row first list gets 269.
            SetListParam1(269);

            listItem_2 = new ArrayList<CirclesCardContent>();
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Gtype, "类型", gtype, IsNightMode);
            listItem_2.add(content_2);
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Maxnum, "最多人数", maxnum, IsNightMode);
            listItem_2.add(content_2);
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Visible, "学习圈对外可见", visible, IsNightMode);
            listItem_2.add(content_2);

            SetListParam2(153);
            //指定适配器
            circlesCardAdapter_2 = new CirclesCardAdapter(this, listItem_2, role);
            listView_2.setAdapter(circlesCardAdapter_2);
            // Roles "1" and "2" see the theme-count and who-may-create rows; any other role gets
            // list 3 hidden.
            if(role.equals("1") || role.equals("2") ){
                listItem_3 = new ArrayList<CirclesCardContent>();
                content_3 = new CirclesCardContent(CirclesCardContent.TYPE_Maxsubnum, "设置正在进行的主题个数", maxsubnum, IsNightMode);
                listItem_3.add(content_3);
                content_3 = new CirclesCardContent(CirclesCardContent.TYPE_CreateTheme, "设置谁能创建主题", subjectpermission, IsNightMode);
                listItem_3.add(content_3);
                if (role.equals("1")) {
                    content_3 = new CirclesCardContent(CirclesCardContent.TYPE_Amdin, "指定管理员", "", IsNightMode);
                    listItem_3.add(content_3);
                    // Role "1" gets a third row for picking admins, so the list is 153 dp instead
                    // of 102.
                    SetListParam3(153);
                } else {
                    SetListParam3(102);
                }
                //指定适配器
                circlesCardAdapter_3 = new CirclesCardAdapter(this, listItem_3, role);
                listView_3.setAdapter(circlesCardAdapter_3);
                SetRelName(R.id.listView_3);
            }else {
                listView_3.setVisibility(View.GONE);
                SetRelName(R.id.listView_2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     */
    public void DeleteUser(final String groupid, final String userid) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int status = 0;
                    try {
                        Message message = new Message();
                        // The removed id rides along in obj; handlerDelete does not read it, it
                        // only reloads the member list.
                        message.obj = userid;
                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=quit&groupid=" + groupid + "&uid=" + userid;
                        String json = RequestServerUtil.GetDataString(url, true);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            status = js.getInt("status");
                            // memnum is written from the worker thread, and deleteGroup reads it
                            // later on the main thread.
                            if (!js.isNull("membernum"))
                                memnum = js.getInt("membernum");
                            message.what = status;
                            handlerDelete.sendMessage(message);
                        } else {
                            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                    }

                }
            });
        } else {
            handlerDelete.sendEmptyMessage(-1000);
        }
    }

    /**
     * Role "3" gets the not-admin tip and the page finishes after 3000 ms. Otherwise
     * op=editvisible is sent: status 1 updates the visible row through successHandler message 5,
     * -2 maps to -5 (no longer admin), and other statuses pass through unchanged.
     */
    public void EditVisible(final String vlue) {
        if (role.equals("3"))
        {
            ShowTiShi( "你已不是该学习圈管理员", 3000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
        else {
            if (NetworkManager.isConnection()) {
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Set on the worker thread before the request; successHandler message
                            // 5 copies it into visible and into the row.
                            EditeValue = vlue;
                            String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=editvisible&visible=" + vlue + "&groupid=" + groupid;
                            String json = RequestServerUtil.GetDataString(url, true);
                            if (!json.equals("-2000")) {
                                JSONObject js = new JSONObject(json);
                                int status = js.getInt("status");
                                if (status == 1) {
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = CirclesCardContent.TYPE_Visible;
                                    successHandler.sendMessage(message);
                                } else if (status == -2) {
                                    // This call, EditMaxnum and EditGroupType map server -2 to the
                                    // not-admin code -5, while EditMaxSubnum forwards -2 unchanged
                                    // because it means the theme-count limit there.
                                    successHandler.sendEmptyMessage(-5);
                                } else {
                                    successHandler.sendEmptyMessage(status);
                                }

                            } else {
                                successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }
                });
            } else {
                successHandler.sendEmptyMessage(-1000);
            }
        }
    }

    /**
     * 1 hides the tip overlay and reloads members through initData so the grid drops the removed
     * user; the network codes show a tip; other statuses are ignored.
     */
    Handler handlerDelete = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Only the members are reloaded; memnum was already refreshed from the reply.
                    case 1:
                        layout_rel_tishi.setVisibility(View.GONE);
                        initData();
                        break;
                    case -2000://网络异常
                    case -1000://没有网络
                    case -100://请求异常
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads members with op=getmember and rebuilds circlesMemberModels. With at least one user it
     * posts handler message 2, which then posts 3. With status other than 1 or an empty array it
     * posts 3 straight away, and failures post -2000.
     */
    private void initData() {
        // The name and report rows stay hidden until handler message 3 shows them after the
        // members load.
        layout_rel_name.setVisibility(View.GONE);
        layout_rel_report.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getmember&groupid=" + groupid;
                        String json = RequestServerUtil.GetDataString(url, true);
                        MLog.i("学习圈成员", json);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            if (status == 1) {
                                memberdata = json;
                                JSONArray users = js.getJSONArray("users");

                                int counter = users.length();
                                MemberCount = counter;
                                // With zero users the list and adapter are left as they were, and
                                // the title shows 0.
                                if (counter > 0)
                                {
                                    circlesMemberModels = new ArrayList<>();
                                    for (int i = 0; i < counter; i++)
                                    {
                                        JSONObject nRow = users.getJSONObject(i);
                                        CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                                        circlesMemberModel.setUserid(nRow.getString("uid"));
                                        // Nicknames come URL-encoded and are decoded with
                                        // Uri.decode, for example "Li%20Ming" becomes "Li Ming".
                                        circlesMemberModel.setNickname(Uri.decode(nRow.getString("unname")));
                                        circlesMemberModel.setGroupid(groupid);
                                        circlesMemberModel.setRole(nRow.getInt("role"));
                                        circlesMemberModel.setUserphoto(nRow.getString("uphoto"));
                                        circlesMemberModels.add(circlesMemberModel);
                                    }
                                    // Two sentinel entries with empty ids: role 100 becomes the
                                    // invite tile, and role 101 the edit toggle. Which of them are
                                    // added depends on role, isAllAdmin, isfull and gtype.
                                    CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                                    circlesMemberModel.setRole(100);
                                    circlesMemberModel.setUserphoto("");
                                    circlesMemberModel.setGroupid(groupid);
                                    circlesMemberModel.setNickname("");
                                    circlesMemberModel.setUserid("");

                                    CirclesMemberModel circlesMemberModel2 = new CirclesMemberModel();
                                    circlesMemberModel2.setRole(101);
                                    circlesMemberModel2.setUserphoto("");
                                    circlesMemberModel2.setGroupid(groupid);
                                    circlesMemberModel2.setNickname("");
                                    circlesMemberModel2.setUserid("");

                                    // Worked cases: admin with all members admins and gtype "2"
                                    // gives only the invite tile; admin with a non-admin member,
                                    // isfull "0" and gtype "2" gives both; admin with isfull "1"
                                    // gives only the edit toggle; admin with gtype "4" and isfull
                                    // "0" gives only the edit toggle; a plain member with isfull
                                    // "0" and gtype other than "4" gives only the invite tile, and
                                    // otherwise no sentinels.
                                    CheckIsAllAdminUser(users);
                                    isfull = js.getString("isfull");
                                    // Only admins get the edit toggle, and only when the circle
                                    // has at least one non-admin member or gtype is "4".
                                    if (role.equals("1") || role.equals("2")) {
                                        if (isAllAdmin&&!TextUtils.equals(gtype,"4"))
                                        { //如果全部是管理员，则添加 +号
                                            circlesMemberModels.add(circlesMemberModel);
                                        } else {
                                            if(isfull.equals("0")) {
                                                if(!TextUtils.equals(gtype,"4"))
                                                    circlesMemberModels.add(circlesMemberModel);
                                                circlesMemberModels.add(circlesMemberModel2);
                                            }else {
                                                circlesMemberModels.add(circlesMemberModel2);
                                            }
                                        }
                                    } else if(isfull.equals("0")) {
                                        if(!TextUtils.equals(gtype,"4"))
                                            circlesMemberModels.add(circlesMemberModel);
                                    }


                                    // The return skips the message 3 below, because message 2
                                    // sends 3 itself after the adapter is set.
                                    handler.sendEmptyMessage(2);
                                    return;
                                }
                            }
                            // Reached when status is not 1 or the users array is empty, so the
                            // card is revealed without rebuilding the grid.
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Two modes decided by userid. Empty means the current user is leaving; otherwise userid is a
     * member to remove. The server reports whether open themes exist, and handlerExit then chooses
     * a direct action or a warning dialog. Message 2 or 3 is the user's own exit and 4 or 5 a
     * member removal, and arg1 carries the server's "ishave".
     */
    public void checkHasOpenTask(final  String userid, final String username) {
        // The non-admin guard applies only to removing others; a plain member may still leave.
        if(!TextUtils.isEmpty(userid)) {
            if (role.equals("3")){
                ShowTiShi("你已不是该学习圈管理员", 3000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
                return;
            }

        }
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "";
                        // Literal "" passed by exitCircle selects the self-exit URL without uid
                        // and sets actiontype "exit1" for promptTitDialog.
                        if(userid=="") {
                            url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=ishaveendtask&groupid=" + groupid;
                            actiontype = "exit1";
                        }else {
                            url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=ishaveendtask&groupid=" + groupid+"&uid="+userid;
                            actiontype = userid;
                        }
                        String json = RequestServerUtil.GetDataString(url, true);
                        MLog.i("检测有无未关闭的主题", json);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            // A reply without "ishave", or with status other than 1, is treated
                            // like a network failure (-2000).
                            if (status == 1 && !js.isNull("ishave")) {
                                int ishave = js.getInt("ishave");
                                String taskname = "";
                                if(!js.isNull("taskname")){
                                    taskname = js.getString("taskname");
                                }
                                Message message = new Message();
                                Bundle data = new Bundle();
                                // arg2 carries the member id as an int, for example "1234" becomes
                                // 1234, so a non-numeric id throws and is reported as -2000.
                                if(userid!=""){
                                    if(ishave<1) {
                                        message.what = 4;
                                        // No open themes means removal goes ahead without a dialog
                                        // (handlerExit message 4).
                                        message.arg2 = Integer.parseInt(userid);
                                    }else{
                                        message.what = 5;
                                        data.putString("username",username);
                                        message.setData(data);
                                        message.arg2 = Integer.parseInt(userid);
                                    }
                                }else {
                                    if(ishave<1) {//否
                                        message.what = 2;
                                    }else {//是
                                        message.what = 3;
                                    }
                                }
                                // handlerExit shows the theme name only when ishave is exactly 1,
                                // and uses a generic text for larger counts.
                                message.arg1 = ishave;
                                message.obj = taskname;
                                CirclesCard.this.handlerExit.sendMessage(message);
                            }else {
                                // 异常
                                CirclesCard.this.handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        }else {
                            CirclesCard.this.handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CirclesCard.this.handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else {
            handlerExit.sendEmptyMessage(-1000);
        }


    }
    //判断图片是否需要旋转,并返回旋转角度
    private int readPictureDegree(String path){
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
            // A file with no orientation tag reads as ORIENTATION_NORMAL and yields 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface. ORIENTATION_ROTATE_90 :
                    degree = 90;
                    break ;
                case ExifInterface. ORIENTATION_ROTATE_180 :
                    degree = 180;
                    break ;
                case ExifInterface. ORIENTATION_ROTATE_270 :
                    degree = 270;
                    break ;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    //旋转图片
    private void rotate(int degree){
        if(degree==0){return;}
        Bitmap bitmap = null;
        try
        {
            // A file that cannot be decoded gives null, and the file is left untouched.
            bitmap = BitmapFactory.decodeFile(filePath);

            if (degree != 0 && bitmap!= null)
            {
                Matrix matrix = new Matrix();
                // createBitmap may return the source bitmap itself, so the old one is recycled
                // only when a new object came back.
                matrix.setRotate(degree, bitmap.getWidth(), bitmap.getHeight());
                Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                if (bitmap != converted)
                {
                    bitmap.recycle();
                    bitmap = converted;
                }
                File f = new File(filePath);
                // The stream is closed in its own finally so it is released even if compress
                // throws.
                FileOutputStream out = new FileOutputStream(filePath);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            }

        }
        catch (Exception e)
        {
            MLog.i("rotate", "rotate==");
            e.printStackTrace();
        }
        finally
        {
            // The local bitmap, now the rotated one, is recycled here to free its memory once it
            // has been written.
            try
            {
                if (bitmap != null)
                    bitmap.recycle();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    //裁剪图片
    private void crop(final String path){
        try{

            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    newfilePath = filePath.replace(".+", "new.jpg");
                    // onActivityResult reads newfilePath from sh, not from the field.
                    sh.WriteItem("newfilePath", newfilePath);
                    Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("newImagePath", newfilePath);
                    // The ucrop-named extras ask for a 1:1 square crop with the bottom controls
                    // hidden.
                    intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX",1.0f);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY",1.0f);
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls",true);
                    // Request code 3 is matched as a literal in onActivityResult.
                    startActivityForResult(intent, 3);
                }
            }, CirclesCard.this.getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Handles three results in turn: the camera photo (rotate if needed, then crop), the gallery
     * pick (resolve a local path, then crop), and the crop result (compress into a large and a
     * small file, then upload on the pool). Any result other than RESULT_OK is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        MLog.i("拍照", requestCode + "===" + resultCode);
        // A cancelled camera, gallery or crop leaves every path and bitmap as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        FileOutputStream tfos = null;
        FileOutputStream tsfos = null;
        if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK){
            // A null stored path falls through silently, while an existing but empty file shows
            // the file-not-found tip through successHandler message 2.
            filePath = sh.ReadItem("filePath");
            File file = null;
            if (filePath != null) {
                file = new File(filePath);
                // An empty file means the camera wrote nothing, so there is nothing to rotate or
                // crop.
                if (file.exists() && file.length() > 0) {
                    int degree = readPictureDegree(filePath);
                    if (degree != 0)
                        rotate(degree);

                    crop(filePath);
                } else {
                    successHandler.sendEmptyMessage(2);
                }
            }
        }
        else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK)//相册
        {
            if (intent != null)//图片可用
            {
                try{
                    String path;
                    // With useNewDir the picked content Uri is copied into a new local file,
                    // because the cropper needs a real file path.
                    if(LocalStorageUtil.useNewDir){
                        String name = DateFormat.format("yyyyMMdd_hhmmss",
                            Calendar.getInstance(Locale.CHINA)).toString();
                        path = LocalStorageUtil.getPath(name, CacheUtility.CACHETYPE_LOCAL, 1, "");
                        File file = new File(path);
                        FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(),intent.getData(),file);
                    }else {
                        String str = intent.toString();
                        int num = str.indexOf("file://");
                        if ( num == -1)
                        {
                            Uri selectedImage = intent.getData();
                            path = LocalStorageUtil.getPath(getApplicationContext(),selectedImage);
                        }
                        else
                        {
                            str = intent.getDataString();
                            str = str.replace("file://", "");
                            path = str;
                        }
                    }

                    crop(path);
                }catch (Exception e){
                    e.printStackTrace();
                    bitmap = null;
                    successHandler.sendEmptyMessage(2);
                }
            }
        }
        else if(requestCode == 3 && resultCode == RESULT_OK)
        {
            try
            {
                newfilePath = sh.ReadItem("newfilePath");

                File file = new File(newfilePath);
                if(file.exists())
                {
                    // Called with widths 600 and 50. Element 0 overwrites the cropped file as the
                    // large image, and element 1 goes to a separate small file.
                    Bitmap[] maps= ImageUtil.GetPressImage(newfilePath, PressImageWidth, PressImageSmallWidth);
                    bitmap = maps[0];
                    smallBitmap = maps[1];

                    // The cropped file is overwritten in place, so newfilePath now holds the large
                    // upload image.
                    tfos = new FileOutputStream(newfilePath);
                    if (bitmap != null)
                    {
                        if (bitmap != null)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, tfos);
                    }
                    // The small path comes from a plain string replace, for example ".../xnew.jpg"
                    // becomes ".../x_uPhotoSmall.+".
                    smallFilePath = newfilePath.replace("new.jpg","_uPhotoSmall.+");
                    tsfos = new FileOutputStream(smallFilePath);
                    if (smallBitmap != null)
                    {
                        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tsfos);
                    }
                }
                // Upload needs both bitmaps. They are recycled first because only the files on
                // disk are sent; if either is missing the file-not-found tip is shown instead.
                if (smallBitmap != null && bitmap != null) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    if (smallBitmap != null)//清空小图像
                    {
                        smallBitmap.recycle();
                        smallBitmap = null;
                    }

                    // The upload runs on the pool, and its outcome comes back through
                    // successHandler.
                    if (NetworkManager.isConnection()) {
                        MyApplication.executeInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                UpLoadImage();
                            }
                        });
                    } else {
                        successHandler.sendEmptyMessage(-1000);
                    }
                } else {
                    successHandler.sendEmptyMessage(2);
                }

            }
            catch (Exception e) {
                e.printStackTrace();
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                if (smallBitmap != null) {
                    smallBitmap.recycle();
                    smallBitmap = null;
                }
            }
            finally
            {
                // Both streams are flushed and closed here whichever branch ran, each in its own
                // try so one failure does not skip the other.
                if (tfos != null)
                {
                    try
                    {
                        tfos.flush();
                        tfos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                if (tsfos != null)
                {
                    try
                    {
                        tsfos.flush();
                        tsfos.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Posts both avatar files as multipart to the group avatar endpoint. On status "1" the head
     * row, the local circle list and the StudyCircleActivity list are updated with the returned
     * photo URL. Other statuses map to successHandler codes, and the large file is deleted
     * afterwards.
     */
    private void UpLoadImage() {
        File file = null;
        File file2 = null;
        try
        {
            file = new File(newfilePath);
            file2 = new File(smallFilePath);
            // Both files must exist and be non-empty; otherwise the file-not-found code 2 is sent
            // and nothing is uploaded.
            if (file.exists() && file.length() > 0 && file2.exists() && file2.length() > 0)
            {
                String url = "/Ajax/GroupAvatarImgUpload.ashx?" + CommClass.urlparam + "&op=uploadgroupava&groupid=" + groupid + "&ext=jpg";
                LinkedHashMap<String, ContentBody> files = new LinkedHashMap<>();
                // The parts go in insertion order, which LinkedHashMap keeps: userCode,
                // android_image1 (large), android_image2 (small).
                files.put("userCode", new StringBody(UserCodeValue));
                files.put("android_image1", new FileBody(file));
                files.put("android_image2", new FileBody(file2));
                String res = RequestServerUtil.HttpPostData(files, url);
                if (!TextUtils.isEmpty(res))
                {
                    JSONObject js = new JSONObject(res);
                    String status = js.getString("status");
                    // EditeValue becomes the server's GPhoto URL before message 1, so
                    // listSetDataChange1 writes that URL into the TYPE_Head row.
                    if (status.equals("1"))
                    {
                        EditeValue = js.getString("GPhoto");
                        Message message = new Message();
                        message.what = 1;
                        message.obj = CirclesCardContent.TYPE_Head;
                        successHandler.sendMessage(message);

                        CircleListController circleListController = new CircleListController(userID);
                        // The cached circle list keeps the new avatar under "headUrl", so the
                        // circle list shows it after its refresh message.
                        circleListController.update(groupid,new KeyValueModel("headUrl",EditeValue));
                         if (StudyCircleActivity.getCurrInstance() != null) {
                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                        }

                    } else if (status.equals("-100")) {
                        successHandler.sendEmptyMessage(Integer.parseInt(status));
                    } else if (status.equals("-2")) {
                        // "-2" means the user is no longer an admin, so it maps to -5, which shows
                        // the tip and finishes the page.
                        successHandler.sendEmptyMessage(-5);
                    }
                    else
                    {
                        // Any other status is reported as an upload failure.
                        successHandler.sendEmptyMessage(3);
                        return;
                    }
                }
                else
                {
                    // An empty reply counts as a network failure.
                    successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            }
            else
            {
                successHandler.sendEmptyMessage(2);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));

        }
        finally
        {
            // The large file is removed after every attempt; the small file is kept.
            if (file.exists())
                file.delete();
        }

    }

    /**
     * Public, so other classes can post to it. Edit replies arrive here: 1, 4 and 10 update list
     * 1, 5 and 8 update list 2 or 3, 6 and 9 update list 3, and 7 updates the nickname. Negative
     * codes are server or network errors that show tips; 11 finishes the page.
     */
    public Handler successHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Hidden before the switch, so every reply also clears the tip overlay.
            layout_rel_tishi.setVisibility(View.GONE);
            try {
                switch (msg.what) {
                    case 1:
                        String setType = msg.obj.toString();
                        listSetDataChange1(setType);
                        break;
                    case 2:
                        //找不到文件
                        ShowTiShi( "找不到文件", 3000);
                        break;
                    case 3:
                        //上传失败，请重试
                        ShowTiShi( "上传头像失败，请重试", 3000);
                        break;

                    // Same as 1: copies EditeValue into the list 1 row whose set type is msg.obj.
                    case 4:
                        String setType_1 = msg.obj.toString();
                        listSetDataChange1(setType_1);
                        break;
                    // visible must be updated here so later reads match the server; the row text
                    // comes from EditeValue as well.
                    case 5:
                        visible = EditeValue;
                        setType = msg.obj.toString();
                        listSetDataChange2(setType);
                        break;
                    case 6:
                        setType = msg.obj.toString();
                        listSetDataChange3(setType);
                        break;
                    case 7:
                        userUnname = msg.obj.toString();
                        txt_nickname.setText(userUnname);
                        break;
                    case 9:
                        subjectpermission = msg.obj.toString();
                        EditeValue = subjectpermission;
                        listSetDataChange3(CirclesCardContent.TYPE_CreateTheme);
                        break;
                    // obj names which panel was saved. Each branch refreshes its row, closes its
                    // panel, clears its snapshot so back does not undo the save, and restores the
                    // title.
                    case 8:
                        setType = msg.obj.toString();
                        if(setType.equals("maxnum")){
                            listSetDataChange2(CirclesCardContent.TYPE_Maxnum);
                            layoutChooseMemberNumber.setVisibility(View.GONE);
                            beforeModifyMaxNum = "";
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();
                            btn_save.setVisibility(View.GONE);
                        }else if(setType.equals("gtype")){
                            listSetDataChange2(CirclesCardContent.TYPE_Gtype);
                            // The task list page mirrors the new type only when it shows this same
                            // group.
                            if(CirclesTaskList.getCurrInstance()!=null&&CirclesTaskList.getCurrInstance().groupid.equals(groupid)){
                                CirclesTaskList.getCurrInstance().gtype = EditeValue;
                                CirclesTaskList.getCurrInstance().SetViewShow();
                            }
                            beforeModifygtype = "";
                            layoutCircleTypeChoose.setVisibility(View.GONE);
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();
                            btn_save.setVisibility(View.GONE);
                        }else if(setType.equals("subnum")){
                            listSetDataChange3(CirclesCardContent.TYPE_Maxsubnum);
                            layoutChooseThemeNumber.setVisibility(View.GONE);
                            beforeModifyMaxSubNum = "";
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();
                            btn_save.setVisibility(View.GONE);
                        }
                        break;
                    case 10:
                        grouptab = EditeValue;
                        setType_1 = msg.obj.toString();
                        listSetDataChange1(setType_1);
                        break;
                    case 11:
                        finish();
                        break;
                    // -1 and -2 come straight from the server through the Edit* methods: the
                    // member limit is below the current members, or the theme limit is below the
                    // themes now running.
                    case -1://减少人数小于当前人数
                        ShowTiShi( "不能少于当前学习圈人数，想要设置成功，需删除多余成员", 3000);
                        break;
                    case -2://管理员减少正在进行的主题数，已经超过此主题数
                        ShowTiShi( "不能少于当前正在进行的主题个数，想要设置成功，需关闭多余主题", 3000);
                        break;
                    // A server "not admin" reply: the tip shows, then the page finishes after 3000
                    // ms.
                    case -5://不是管理员
                        ShowTiShi( "你已不是该学习圈管理员");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                        break;
                    case -3:
                        ShowTiShi( "请输入20~100之间的数字", 3000);
                        break;
                    case -4:
                        ShowTiShi( "请输入3~30之间的数字", 3000);
                        break;
                    case -100://请求异常
                    case -2000://网络异常
                    case -1000://没有网络
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens the text edit page for one field. The edit page gets groupid and role so it can make
     * the change itself.
     */
    public void ToCirclesEditPage(final String editType, final String oldText) {
        try {
            Intent intent = new Intent();
            intent.putExtra("editType", editType);
            intent.putExtra("oldText", oldText);
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(CirclesCard.this, CirclesCardEdit.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The page closes right after the admin page starts.
     */
    public void ToCirManageAdmin() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(CirclesCard.this, CirManageAdmin.class);
            startActivity(intent);
            closePage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ToPublicTheme() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(CirclesCard.this, SetPublicTheme.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * memberdata is the raw getmember reply, or "" if members never loaded.
     */
    public void ToCreateTheme() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("memberdata", memberdata);
            intent.setClass(CirclesCard.this, SetCreateTheme.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toCircleTag(){
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.putExtra("grouptab", grouptab);
            intent.setClass(CirclesCard.this, CircleTagActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets popType to "photo" so the dialog's confirm opens the gallery, while its first option
     * opens the camera.
     */
    public void ShowLayoutToGroupPhoto() {
        try {
            popType = "photo";
            promptDialog.setPop1Text("拍照").setTextColor(0xFF4091FF);
            promptDialog.setConfirmText("从手机相册中选择").setTextColor(0xFF4091FF);
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);
            promptDialog.setCancelText("取消").setTextColor(0xFF2CC1D0);
            promptDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the theme-count limit. Status 1 sends message 8 with "subnum", and other statuses pass
     * through unchanged, so -2 shows the running-themes tip and -5 the not-admin tip.
     */
    public void EditMaxSubnum(final String value)
    {
        if(NetworkManager.isConnection())
        {
            // EditeValue is set on the UI thread before the worker starts, and successHandler
            // message 8 writes it into the row.
            EditeValue = value;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String url = "/Ajax/group.ashx?"+CommClass.urlparam+"&op=editmaxsubnum&groupid="+groupid+"&maxsubnum="+value;
                        String json = RequestServerUtil.GetDataString(url,true);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            if (status == 1) {
                                Message message = new Message();
                                message.what = 8;
                                message.obj = "subnum";
                                successHandler.sendMessage(message);
                            } else if (status == -5) {
                                // The theme endpoint reports not-admin as -5, unlike the other
                                // edit endpoints, which use -2.
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(status);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else
        {
            successHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Saves the member limit. Status 1 stores the value and sends message 8 with "maxnum", -2 maps
     * to the not-admin code -5, and -1 passes through as the below-current-members tip.
     */
    public void EditMaxnum(final String value)
    {
        if(NetworkManager.isConnection())
        {
            EditeValue = value;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {

                        String url = "/Ajax/group.ashx?"+CommClass.urlparam+"&op=editmaxnum&groupid="+groupid+"&maxnum="+value;
                        String json = RequestServerUtil.GetDataString(url,true);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            if (status == 1) {
                                Message message = new Message();
                                message.what = 8;
                                message.obj = "maxnum";
                                // maxnum already holds the chosen value; this reassigns it from
                                // EditeValue on the worker thread.
                                maxnum = EditeValue;
                                successHandler.sendMessage(message);
                            } else if (status == -2) {
                                // A not-admin reply here finishes the page after the tip.
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(status);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else
        {
            successHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Saves gtype. On status 1 successHandler message 8 with "gtype" refreshes the row and pushes
     * the type to the task list page for the same group.
     */
    public void EditGroupType(final String value){
        if(NetworkManager.isConnection())
        {
            EditeValue = value;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/group.ashx?"+CommClass.urlparam+"&op=edittype&groupid="+groupid+"&gtype="+value;
                        String json = RequestServerUtil.GetDataString(url,true);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            if (status == 1) {
                                Message message = new Message();
                                message.what = 8;
                                message.obj = "gtype";
                                successHandler.sendMessage(message);
                            } else if (status == -2) {
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(status);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else
        {
            successHandler.sendEmptyMessage(-1000);
        }
    }

    /**
     * The current user leaves through op=quit with their own id. The raw status goes to
     * handlerExit, where 1 clears the local records and closes the pages.
     */
    public void Exit()
    {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String url = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=quit&groupid=" + groupid + "&uid=" + userID;
                        String json = RequestServerUtil.GetDataString(url, true);
                        if (!json.equals("-2000")) {
                            JSONObject js = new JSONObject(json);
                            int status = js.getInt("status");
                            // The reply's member count is kept even though the page closes on
                            // success.
                            if (!js.isNull("membernum"))
                                memnum = js.getInt("membernum");
                            handlerExit.sendEmptyMessage(status);
                        } else
                            handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerExit.sendEmptyMessage(-1000);
        }
    }

    /**
     * Drives both exit flows from checkHasOpenTask's codes: 2 and 3 are the user's own exit (plain
     * confirm, or warning about open themes), 4 and 5 are a member removal (direct, or warning), 1
     * is a confirmed quit, and the negatives show the network tip.
     */
    Handler handlerExit = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // arg2 becomes a string again, for example 1234 becomes "1234", and the member
                    // is removed without a dialog.
                    case 4:
                        DeleteUser(groupid, ""+msg.arg2);
                        break;
                    case 5:
                        String taskName = (String)msg.obj;
                        String username = msg.getData().getString("username");
                        // ishave 1 names the single running theme; larger counts use the generic
                        // text, and both end with the same confirm button.
                        if(msg.arg1 ==1)
                            promptTitDialog.setPopTitText(username+"创建的主题“"+taskName+"”正在进行中，删除TA后该主题将自动关闭，不能再开启");
                        else
                            promptTitDialog.setPopTitText(username+"创建的主题正在进行中，删除TA后该主题将自动关闭，不能再开启");
                        promptTitDialog.setConfirmText("确认删除");
                        promptTitDialog.show();
                        break;
                    // The server confirmed the quit. Local task, member and circle records for
                    // this group are dropped, and StudyCircleActivity is asked to refresh. Both the task
                    // list page and this page are then closed.
                    case 1:
                        CirclesTaskList circlesTaskList = CirclesTaskList.getCurrInstance();
                        if(circlesTaskList!=null)
                            circlesTaskList.closePage();
                        MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                        myGroupTaskController.delete(groupid,null);
                        CircleMemberController circleMemberController = new CircleMemberController(userID);
                        circleMemberController.deleteCircleUser(groupid);
                        CircleListController circleListController = new CircleListController(userID);
                        circleListController.delete(groupid);
                        if (StudyCircleActivity.getCurrInstance() != null)
                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                        CirclesCard.this.closePage();
                        break;
                    // popType "exit" makes promptDialog's confirm call Exit.
                    case 2:
                        //弹出学习圈退出提示
                        popType = "exit";
                        promptDialog.setConfirmText("确认退出").setTextColor(getResources().getColor(R.color.color_ff));
                        promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_1);
                        promptDialog.show();
                        break;
                    // Confirming this dialog goes through promptTitDialog, which runs Exit because
                    // actiontype is "exit1".
                    case 3:
                        taskName = (String)msg.obj;
                        if(msg.arg1 ==1){
                            promptTitDialog.setPopTitText("你创建的主题“"+taskName+"”正在进行中，退出学习圈后该主题将自动关闭，不能再开启");
                        }else {
                            promptTitDialog.setPopTitText("你创建的主题正在进行中，退出学习圈后主题将自动关闭，不能再开启");
                        }
                        promptTitDialog.setConfirmText("确认退出学习圈");
                        promptTitDialog.show();
                        break;
                    case -100://请求异常
                    case -2000://网络异常
                    case -1000://没有网络
                        ShowTiShi( "当前网络异常，请稍后重试", 3000);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Written on a worker thread in checkHasOpenTask and read by promptTitDialog's confirm on the
     * main thread.
     */
    private String actiontype = "";

    /**
     * Stops at the first member whose role is not "1" or "2". Integer roles read with getString
     * give their decimal text, so role 3 reads as "3".
     */
    private void CheckIsAllAdminUser(JSONArray users) {
        try {
            for (int i = 0; i < users.length(); i++) {
                JSONObject nRow = users.getJSONObject(i);
                String currRole = nRow.getString("role");
                // isAllAdmin is never set back to true here, so a later reload cannot restore it
                // once it is false.
                if (!currRole.equals("1") && !currRole.equals("2")) {
                    isAllAdmin = false;
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变list1的数据
     *
     * @param setType
     */
    private void listSetDataChange1(String setType) {
        try {
            for (int i = 0; i < listItem_1.size(); i++) {
                CirclesCardContent myContent = listItem_1.get(i);
                // Each set type appears once per list, so stopping at the first match is enough.
                if (myContent.getSetType().equals(setType)) {
                    myContent.setDescrip(EditeValue);
                    break;
                }
            }
            // Called even when nothing matched, so the adapter always redraws.
            circlesCardAdapter_1.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变list2的数据
     *
     * @param setType
     */
    private void listSetDataChange2(String setType) {
        try {
            for (int i = 0; i < listItem_2.size(); i++) {
                CirclesCardContent myContent = listItem_2.get(i);
                if (myContent.getSetType().equals(setType)) {
                    myContent.setDescrip(EditeValue);
                    break;
                }
            }
            circlesCardAdapter_2.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变list3的数据
     *
     * @param setType
     */
    private void listSetDataChange3(String setType) {
        try {
            for (int i = 0; i < listItem_3.size(); i++) {
                CirclesCardContent myContent = listItem_3.get(i);
                if (myContent.getSetType().equals(setType)) {
                    myContent.setDescrip(EditeValue);
                    break;
                }
            }
            circlesCardAdapter_3.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态更改list1的高度
     */
    public void SetListParam1(int hight) {
        try {
            // The dp value goes through DensityUtil.dip2px, so heights scale with screen density.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,DensityUtil.dip2px(this,hight));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.gridview_member);
            layoutParams.setMargins(0, DensityUtil.dip2px(this,20.0F),0,0);
            listView_1.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 动态更改list2的高度
     */
    private void SetListParam2(int hight) {
        try {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,DensityUtil.dip2px(this,hight));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.listView_1);
            layoutParams.setMargins(0, DensityUtil.dip2px(this,20.0F),0,0);
            listView_2.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态更改list3的高度
     */
    private void SetListParam3(int hight) {
        try {

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,DensityUtil.dip2px(this,hight));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.listView_2);
            layoutParams.setMargins(0, DensityUtil.dip2px(this,20.0F),0,0);
            listView_3.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void SetRelName(int view) {
    }

    /**
     * "0" selects the day palette and any other value the night palette. The overlay panels are
     * styled too, so their views must already be found. All adapters that exist are then redrawn
     * to pick up the change.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        try {
            super.setResourceByIsNightMode(isNightMode);
            // The day branch sets the title colour twice; the second call, color_head_title, is
            // the one that stays.
            if (isNightMode.equals("0")) {
                layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
                layout_rel_name.setBackgroundResource(R.drawable.listview_setting_bg);
                layout_rel_report.setBackgroundResource(R.drawable.shape_input_search);
                txt_nickname.setTextColor(Color.parseColor("#999999"));
                txt2.setTextColor(Color.parseColor("#383838"));
                txt_report.setTextColor(Color.parseColor("#383838"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                btn_Exit.setBackgroundResource(R.drawable.listview_setting_bg);
                ndirect.setAlpha((float)1.0);
                direct_report.setAlpha((float)1.0);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
                layoutChooseMemberNumber.setBackgroundColor(Color.parseColor("#efeff4"));
                txtMemberNumberTip.setTextColor(Color.parseColor("#888888"));
                layoutNumLevelOne.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelOne.setTextColor(Color.parseColor("#000000"));
                lineNumLevelOne.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelTwo.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelTwo.setTextColor(Color.parseColor("#000000"));
                lineNumLevelTwo.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelThree.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelThree.setTextColor(Color.parseColor("#000000"));
                lineNumLevelThree.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelFour.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelFour.setTextColor(Color.parseColor("#000000"));
                lineNumLevelFour.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelCustomize.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelCustomize.setTextColor(Color.parseColor("#000000"));
                lineNumLevelCustomize.setBackgroundColor(Color.parseColor("#ededed"));

                editCustomizeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                editCustomizeNumber.setTextColor(0xFF383838);
                editCustomizeNumber.setBackgroundResource(R.drawable.shape_input_search);

                layoutChooseThemeNumber.setBackgroundColor(Color.parseColor("#efeff4"));
                txtMemberThemeTip.setTextColor(Color.parseColor("#888888"));
                layoutNumLevelThemeOne.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelThemeOne.setTextColor(Color.parseColor("#000000"));
                lineNumLevelThemeOne.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelThemeTwo.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelThemeTwo.setTextColor(Color.parseColor("#000000"));
                lineNumLevelThemeTwo.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelThemeThree.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelThemeThree.setTextColor(Color.parseColor("#000000"));
                lineNumLevelThemeThree.setBackgroundColor(Color.parseColor("#ededed"));
                layoutNumLevelThemeCustomize.setBackgroundColor(Color.parseColor("#ffffff"));
                txtNumLevelThemeCustomize.setTextColor(Color.parseColor("#000000"));
                lineNumLevelThemeCustomize.setBackgroundColor(Color.parseColor("#ededed"));

                editCustomizeThemeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
                editCustomizeThemeNumber.setTextColor(0xFF383838);
                editCustomizeThemeNumber.setBackgroundResource(R.drawable.shape_input_search);

                layoutCircleTypeChoose.setBackgroundColor(Color.parseColor("#efeff4"));
                txtTypeChooseTip.setTextColor(Color.parseColor("#888888"));
                layoutHabit.setBackgroundColor(Color.parseColor("#ffffff"));
                txtHabit.setTextColor(Color.parseColor("#000000"));
                lineChooseType1.setBackgroundColor(Color.parseColor("#ededed"));
                layoutClassmate.setBackgroundColor(Color.parseColor("#ffffff"));
                txtClassmate.setTextColor(Color.parseColor("#000000"));
                lineChooseType2.setBackgroundColor(Color.parseColor("#ededed"));
                layoutColleague.setBackgroundColor(Color.parseColor("#ffffff"));
                txtColleague.setTextColor(Color.parseColor("#000000"));
                lineChooseType3.setBackgroundColor(Color.parseColor("#ededed"));

                //网络连接失败提示
                txtTryRefresh.setTextColor(0xFFAAA7A7);
                btnTryRefresh.setTextColor(0xFF8A8A8A);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);

            } else {
                layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.bg_level_1_night));
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layout_rel_name.setBackgroundResource(R.drawable.listview_setting_bg_1);
                layout_rel_report.setBackgroundResource(R.drawable.listview_setting_bg_1);
                txt_nickname.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_report.setTextColor(getResources().getColor(R.color.text_tit_night));
                btn_Exit.setBackgroundResource(R.drawable.listview_setting_bg_1);
                ndirect.setAlpha((float)0.4);
                direct_report.setAlpha((float)0.4);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
                layoutChooseMemberNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                txtMemberNumberTip.setTextColor(getResources().getColor(R.color.text_other_night));
                layoutNumLevelOne.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelOne.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelOne.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelTwo.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelTwo.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelTwo.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelThree.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelThree.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelThree.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelFour.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelFour.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelFour.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelCustomize.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelCustomize.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelCustomize.setBackgroundColor(getResources().getColor(R.color.line_night));
                editCustomizeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                editCustomizeNumber.setTextColor(getResources().getColor(R.color.text_tit_night));
                editCustomizeNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));

                layoutChooseThemeNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                txtMemberThemeTip.setTextColor(getResources().getColor(R.color.text_other_night));
                layoutNumLevelThemeOne.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelThemeOne.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelThemeOne.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelThemeTwo.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelThemeTwo.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelThemeTwo.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelThemeThree.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelThemeThree.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelThemeThree.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutNumLevelThemeCustomize.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtNumLevelThemeCustomize.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineNumLevelThemeCustomize.setBackgroundColor(getResources().getColor(R.color.line_night));

                editCustomizeThemeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                editCustomizeThemeNumber.setTextColor(getResources().getColor(R.color.text_tit_night));
                editCustomizeThemeNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));

                layoutCircleTypeChoose.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                txtTypeChooseTip.setTextColor(getResources().getColor(R.color.text_other_night));
                layoutHabit.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtHabit.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineChooseType1.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutClassmate.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtClassmate.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineChooseType2.setBackgroundColor(getResources().getColor(R.color.line_night));
                layoutColleague.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
                txtColleague.setTextColor(getResources().getColor(R.color.text_tit_night));
                lineChooseType3.setBackgroundColor(getResources().getColor(R.color.line_night));

                //网络连接失败提示
                txtTryRefresh.setTextColor(0xFF666666);
                btnTryRefresh.setTextColor(0xFF898989);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);

            }
            // The null checks matter because initView calls this before any adapter exists.
            if(circleCardMemberAdapter != null){
                circleCardMemberAdapter.notifyDataSetChanged();
            }
            if(circlesCardAdapter_1 != null){
                circlesCardAdapter_1.notifyDataSetChanged();
            }
            if(circlesCardAdapter_2 != null){
                circlesCardAdapter_2.notifyDataSetChanged();
            }
            if(circlesCardAdapter_3 != null){
                circlesCardAdapter_3.notifyDataSetChanged();
            }



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the shared prompt dialog is showing, only the dialog is dismissed and the page stays.
     * Otherwise the page finishes, and a failure while dismissing finishes the page anyway.
     */
    public  void closePage() {
        try {
            // Only promptDialog is checked here, so a showing promptTitDialog does not keep the
            // page open.
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.cancel();
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }


    /**
     * The back key follows the return arrow: the open overlay closes and its snapshot is restored,
     * returning true. With no overlay open, closePage runs and false is returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Other keys return false and are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE){
                layoutCircleTypeChoose.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(beforeModifygtype)){
                    gtype = beforeModifygtype;
                    beforeModifygtype = "";
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            } else if (layoutChooseMemberNumber.getVisibility() ==View.VISIBLE) {
                layoutChooseMemberNumber.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(beforeModifyMaxNum)){
                    maxnum = beforeModifyMaxNum;
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE){
                layoutChooseThemeNumber.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(beforeModifyMaxSubNum)){
                    maxsubnum = beforeModifyMaxSubNum;
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            } else {
                closePage();
            }
        }
        return false;
    }

    /**
     * Clearing the static pointer stops other pages from reaching this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if(currCirclesCard == this){
            currCirclesCard = null;
        }
        super.onDestroy();
    }

    /**
     * Server push messages: 203 and 239 close the page when they name this group, and 205 demotes
     * the user to role "3". Messages without "type" are ignored after the base class handles them.
     */
    @Override
    public void refreshByMessage(JSONObject msg) {
        super.refreshByMessage(msg);
        try {
            // Each handler checks the message's groupid itself, so pushes for other circles are
            // ignored there.
            if (!msg.isNull("type")) {
                switch ((msg.getInt("type"))) {
                    case 203:
                    case 239: {
                        outFromCircle(msg);
                        break;
                    }
                    case 204: {//成为管理员
                        becomeManager(msg);
                        break;
                    }
                    case 205: {//取消管理员
                        cancleManager(msg);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void becomeManager(final JSONObject msg) {
    }

    /**
     * Only role changes; the rows already shown stay. Later admin actions on this page then show
     * the not-admin tip and finish.
     */
    private void cancleManager(final JSONObject msg) {
        try {

            // A different groupid, or none, leaves this page alone; a missing key throws and is
            // printed.
            if (!msg.getString("groupid").equals(groupid))
                return;
            role = "3";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finishes the page when the push names this group.
     */
    private void outFromCircle(final JSONObject msg) {
        try {

            if (!msg.getString("groupid").equals(groupid))
                return;

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Finds the member-limit overlay and wires it up. The presets 20, 30, 50 and 100 write maxnum
     * at once and mark their radio, while the custom option shows the text field, whose value
     * btn_save reads. Tapping layoutInner cancels the edit and restores maxnum.
     */
    public void initViewForMemberNumberList() {
        try {
            layoutInner = findViewById(R.id.layoutInner);
            layoutChooseMemberNumber = findViewById(R.id.layoutChooseMemberNumber);
            txtMemberNumberTip = findViewById(R.id.txtMemberNumberTip);
            layoutNumLevelOne = findViewById(R.id.layoutNumLevelOne);
            txtNumLevelOne = findViewById(R.id.txtNumLevelOne);
            imageRadioNumLevelOne = findViewById(R.id.imageRadioNumLevelOne);
            lineNumLevelOne = findViewById(R.id.lineNumLevelOne);
            layoutNumLevelTwo = findViewById(R.id.layoutNumLevelTwo);
            txtNumLevelTwo = findViewById(R.id.txtNumLevelTwo);
            imageRadioNumLevelTwo = findViewById(R.id.imageRadioNumLevelTwo);
            lineNumLevelTwo = findViewById(R.id.lineNumLevelTwo);
            layoutNumLevelThree = findViewById(R.id.layoutNumLevelThree);
            txtNumLevelThree = findViewById(R.id.txtNumLevelThree);
            imageRadioNumLevelThree = findViewById(R.id.imageRadioNumLevelThree);
            lineNumLevelThree = findViewById(R.id.lineNumLevelThree);
            layoutNumLevelFour = findViewById(R.id.layoutNumLevelFour);
            txtNumLevelFour = findViewById(R.id.txtNumLevelFour);
            imageRadioNumLevelFour = findViewById(R.id.imageRadioNumLevelFour);
            lineNumLevelFour = findViewById(R.id.lineNumLevelFour);
            layoutNumLevelCustomize = findViewById(R.id.layoutNumLevelCustomize);
            txtNumLevelCustomize = findViewById(R.id.txtNumLevelCustomize);
            imageRadioNumLevelCustomize = findViewById(R.id.imageRadioNumLevelCustomize);
            lineNumLevelCustomize = findViewById(R.id.lineNumLevelCustomize);
            editCustomizeNumber = findViewById(R.id.editCustomizeNumber);
            scrollViewInner = findViewById(R.id.scrollInner);
            // Each option clears the other four radios, so only one mark shows at a time.
            layoutNumLevelOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxnum = "20";
                    imageRadioNumLevelOne.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThree.setBackgroundDrawable(null);
                    imageRadioNumLevelFour.setBackgroundDrawable(null);
                    imageRadioNumLevelCustomize.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxnum = "30";
                    imageRadioNumLevelTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThree.setBackgroundDrawable(null);
                    imageRadioNumLevelFour.setBackgroundDrawable(null);
                    imageRadioNumLevelCustomize.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxnum = "50";
                    imageRadioNumLevelThree.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelOne.setBackgroundDrawable(null);
                    imageRadioNumLevelTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelFour.setBackgroundDrawable(null);
                    imageRadioNumLevelCustomize.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxnum = "100";
                    imageRadioNumLevelFour.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelOne.setBackgroundDrawable(null);
                    imageRadioNumLevelTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThree.setBackgroundDrawable(null);
                    imageRadioNumLevelCustomize.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            // The custom option leaves maxnum unchanged until save, and scrolls so the text field
            // is visible.
            layoutNumLevelCustomize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelOne.setBackgroundDrawable(null);
                    imageRadioNumLevelTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThree.setBackgroundDrawable(null);
                    imageRadioNumLevelFour.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    scrollViewInner.fullScroll(View.FOCUS_DOWN);
                }
            });
            // This cancel path leaves beforeModifyMaxNum set; showChooseMemberNumberList
            // overwrites it on the next open.
            layoutInner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutChooseMemberNumber.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(beforeModifyMaxNum)){
                        maxnum = beforeModifyMaxNum;
                    }
                    hideKeyboard();
                    txt_tit.setText("学习圈信息");
                }
            });
            // An empty listener makes the view clickable, so a tap on it is consumed there and
            // does not trigger a cancel through a view behind it.
            txtMemberNumberTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            layoutChooseMemberNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Finds the circle-type overlay and wires it up. Tapping an option writes gtype "1", "2" or
     * "3" at once, and tapping the panel itself cancels and restores the snapshot.
     */
    public void initViewForChooseCircleType(){
        try {
            layoutCircleTypeChoose = findViewById(R.id.layoutCircleTypeChoose);
            txtTypeChooseTip = findViewById(R.id.txtTypeChooseTip);
            layoutHabit = findViewById(R.id.layoutHabit);
            txtHabit = findViewById(R.id.txtHabit);
            imageRadioHabit = findViewById(R.id.imageRadioHabit);
            lineChooseType1 = findViewById(R.id.lineChooseType1);
            layoutClassmate = findViewById(R.id.layoutClassmate);
            txtClassmate = findViewById(R.id.txtClassmate);
            imageRadioClassmate = findViewById(R.id.imageRadioClassmate);
            lineChooseType2 = findViewById(R.id.lineChooseType2);
            layoutColleague = findViewById(R.id.layoutColleague);
            txtColleague = findViewById(R.id.txtColleague);
            imageRadioColleague = findViewById(R.id.imageRadioColleague);
            lineChooseType3 = findViewById(R.id.lineChooseType3);
            // The radio taps do not touch btn_save, because showChooseCircleType already shows it.
            layoutHabit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gtype = "1";
                    imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioClassmate.setBackgroundDrawable(null);
                    imageRadioColleague.setBackgroundDrawable(null);
                }
            });
            layoutClassmate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gtype = "2";
                    imageRadioHabit.setBackgroundDrawable(null);
                    imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioColleague.setBackgroundDrawable(null);
                }
            });
            layoutColleague.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gtype = "3";
                    imageRadioHabit.setBackgroundDrawable(null);
                    imageRadioClassmate.setBackgroundDrawable(null);
                    imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
                }
            });
            // Unlike the number panels, the panel itself is the cancel target, and the options'
            // own listeners take taps on the options.
            layoutCircleTypeChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutCircleTypeChoose.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(beforeModifygtype)){
                        gtype = beforeModifygtype;
                        beforeModifygtype = "";
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the member-limit panel, with presets 3, 10 and 30 writing maxsubnum. Tapping
     * layoutInnerTheme cancels, restores maxsubnum and resets the title, without hiding the
     * keyboard.
     */
    public void initViewForThemeNumberList(){
        try{
            layoutInnerTheme = findViewById(R.id.layoutInnerTheme);
            layoutChooseThemeNumber = findViewById(R.id.layoutChooseThemeNumber);
            txtMemberThemeTip = findViewById(R.id.txtMemberThemeTip);
            scrollInnerTheme = findViewById(R.id.scrollInnerTheme);
            layoutNumLevelThemeOne = findViewById(R.id.layoutNumLevelThemeOne);
            txtNumLevelThemeOne = findViewById(R.id.txtNumLevelThemeOne);
            imageRadioNumLevelThemeOne = findViewById(R.id.imageRadioNumLevelThemeOne);
            lineNumLevelThemeOne = findViewById(R.id.lineNumLevelThemeOne);
            layoutNumLevelThemeTwo = findViewById(R.id.layoutNumLevelThemeTwo);
            txtNumLevelThemeTwo = findViewById(R.id.txtNumLevelThemeTwo);
            imageRadioNumLevelThemeTwo = findViewById(R.id.imageRadioNumLevelThemeTwo);
            lineNumLevelThemeTwo = findViewById(R.id.lineNumLevelThemeTwo);
            layoutNumLevelThemeThree = findViewById(R.id.layoutNumLevelThemeThree);
            txtNumLevelThemeThree = findViewById(R.id.txtNumLevelThemeThree);
            imageRadioNumLevelThemeThree = findViewById(R.id.imageRadioNumLevelThemeThree);
            lineNumLevelThemeThree = findViewById(R.id.lineNumLevelThemeThree);
            layoutNumLevelThemeCustomize = findViewById(R.id.layoutNumLevelThemeCustomize);
            txtNumLevelThemeCustomize = findViewById(R.id.txtNumLevelThemeCustomize);
            imageRadioNumLevelThemeCustomize = findViewById(R.id.imageRadioNumLevelThemeCustomize);
            lineNumLevelThemeCustomize = findViewById(R.id.lineNumLevelThemeCustomize);
            editCustomizeThemeNumber = findViewById(R.id.editCustomizeThemeNumber);
            // The presets match the values showChooseThemeNumberList pre-marks; any other value
            // shows as custom.
            layoutNumLevelThemeOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxsubnum = "3";
                    imageRadioNumLevelThemeOne.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelThemeTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxsubnum = "10";
                    imageRadioNumLevelThemeTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelThemeThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maxsubnum = "30";
                    imageRadioNumLevelThemeThree.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            // The custom value is read from the field only when btn_save is pressed.
            layoutNumLevelThemeCustomize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageRadioNumLevelThemeCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    scrollInnerTheme.fullScroll(View.FOCUS_DOWN);
                }
            });
            // As with the member panel, the snapshot is kept on cancel and replaced on the next
            // open.
            layoutInnerTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutChooseThemeNumber.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(beforeModifyMaxSubNum)){
                        maxsubnum = beforeModifyMaxSubNum;
                    }
                    txt_tit.setText("学习圈信息");
                }
            });
            txtMemberThemeTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            layoutChooseThemeNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Views for the overlays, found in the initViewFor* methods called from initView; using them
     * before that throws.
     */
    private RelativeLayout layoutInner;
    private RelativeLayout layout_rel_return;
    private PromptDialog promptDialog;
    private PromptTitDialog promptTitDialog;

    /**
     * Overlay for choosing the member limit; its visibility is what btn_save and the back paths
     * test.
     */
    private RelativeLayout layoutChooseMemberNumber;
    private TextView txtMemberNumberTip;
    private RelativeLayout layoutNumLevelOne;
    private TextView txtNumLevelOne;
    private ImageView imageRadioNumLevelOne;
    private View lineNumLevelOne;
    private RelativeLayout layoutNumLevelTwo;
    private TextView txtNumLevelTwo;
    private ImageView imageRadioNumLevelTwo;
    private View lineNumLevelTwo;
    private RelativeLayout layoutNumLevelThree;
    private TextView txtNumLevelThree;
    private ImageView imageRadioNumLevelThree;
    private View lineNumLevelThree;
    private RelativeLayout layoutNumLevelFour;
    private TextView txtNumLevelFour;
    private ImageView imageRadioNumLevelFour;
    private View lineNumLevelFour;
    private RelativeLayout layoutNumLevelCustomize;
    private TextView txtNumLevelCustomize;
    private ImageView imageRadioNumLevelCustomize;
    private View lineNumLevelCustomize;
    private EditText editCustomizeNumber;
    private ScrollView scrollViewInner;

    private RelativeLayout layoutCircleTypeChoose;
    private TextView txtTypeChooseTip;
    private RelativeLayout layoutHabit;
    private TextView txtHabit;
    private ImageView imageRadioHabit;
    private View lineChooseType1;
    private RelativeLayout layoutClassmate;
    private TextView txtClassmate;
    private ImageView imageRadioClassmate;
    private View lineChooseType2;
    private RelativeLayout layoutColleague;
    private TextView txtColleague;
    private ImageView imageRadioColleague;
    private View lineChooseType3;

    private RelativeLayout layoutInnerTheme;
    private RelativeLayout layoutChooseThemeNumber;
    private TextView txtMemberThemeTip;
    private RelativeLayout layoutNumLevelThemeOne;
    private TextView txtNumLevelThemeOne;
    private ImageView imageRadioNumLevelThemeOne;
    private View lineNumLevelThemeOne;
    private RelativeLayout layoutNumLevelThemeTwo;
    private TextView txtNumLevelThemeTwo;
    private ImageView imageRadioNumLevelThemeTwo;
    private View lineNumLevelThemeTwo;
    private RelativeLayout layoutNumLevelThemeThree;
    private TextView txtNumLevelThemeThree;
    private ImageView imageRadioNumLevelThemeThree;
    private View lineNumLevelThemeThree;
    private RelativeLayout layoutNumLevelThemeCustomize;
    private TextView txtNumLevelThemeCustomize;
    private ImageView imageRadioNumLevelThemeCustomize;
    private View lineNumLevelThemeCustomize;
    private EditText editCustomizeThemeNumber;
    private ScrollView scrollInnerTheme;

    /**
     * Opens the member-limit overlay with the current value marked. It snapshots maxnum for
     * cancel, then marks the matching preset, or the custom option with the value filled in. For
     * example "45" shows the custom field with "45", while "50" marks the third preset.
     */
    public void showChooseMemberNumberList(){
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
            layoutChooseMemberNumber.setVisibility(View.VISIBLE);
            txt_tit.setText("最多人数");
            btn_save.setVisibility(View.VISIBLE);
            imageRadioNumLevelOne.setBackgroundDrawable(null);
            imageRadioNumLevelTwo.setBackgroundDrawable(null);
            imageRadioNumLevelThree.setBackgroundDrawable(null);
            imageRadioNumLevelFour.setBackgroundDrawable(null);
            imageRadioNumLevelCustomize.setBackgroundDrawable(null);
            editCustomizeNumber.setVisibility(View.INVISIBLE);
            editCustomizeNumber.setText("");
            // The snapshot is taken before any tap, so cancelling restores the value loaded from
            // the server or last saved.
            beforeModifyMaxNum = maxnum;
            if(!TextUtils.isEmpty(beforeModifyMaxNum)){
                if (maxnum.equals("20")){
                    imageRadioNumLevelOne.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("30")){
                    imageRadioNumLevelTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("50")){
                    imageRadioNumLevelThree.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("100")){
                    imageRadioNumLevelFour.setBackgroundResource(R.drawable.radio_choose_sex);
                } else {
                    imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    editCustomizeNumber.setVisibility(View.VISIBLE);
                    editCustomizeNumber.setText(maxnum);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the theme-count overlay with the matching preset ("3", "10", "30") marked, or the
     * custom field holding the value. The snapshot lets cancel undo radio taps.
     */
    public void showChooseThemeNumberList(){
        try{
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
            //已经选择的信息前面会有√，如果没有选择则会没有
            layoutChooseThemeNumber.setVisibility(View.VISIBLE);
            txt_tit.setText("设置正在进行主题数");
            btn_save.setVisibility(View.VISIBLE);
            imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
            imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
            imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
            imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
            editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
            editCustomizeThemeNumber.setText("");
            // An empty maxsubnum leaves every option unmarked and the custom field hidden.
            beforeModifyMaxSubNum = maxsubnum;
            if(!TextUtils.isEmpty(beforeModifyMaxSubNum)){
                if (beforeModifyMaxSubNum.equals("3")){
                    imageRadioNumLevelThemeOne.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (beforeModifyMaxSubNum.equals("10")){
                    imageRadioNumLevelThemeTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (beforeModifyMaxSubNum.equals("30")){
                    imageRadioNumLevelThemeThree.setBackgroundResource(R.drawable.radio_choose_sex);
                } else {
                    imageRadioNumLevelThemeCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    editCustomizeThemeNumber.setVisibility(View.VISIBLE);
                    editCustomizeThemeNumber.setText(beforeModifyMaxSubNum);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the circle-type overlay with the current type marked and takes the snapshot that
     * cancel restores.
     */
    public void showChooseCircleType(){
        try{
            // gtype "4" cannot be changed here, so the overlay does not open.
            if(TextUtils.equals(gtype,"4"))
            {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
            imageRadioHabit.setBackgroundDrawable(null);
            imageRadioClassmate.setBackgroundDrawable(null);
            imageRadioColleague.setBackgroundDrawable(null);
            // A type other than "1", "2" or "3" opens with nothing marked, and saving without a
            // tap sends the old value.
            beforeModifygtype = gtype;
            if (gtype != null){
                if (gtype.equals("1")){
                    imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (gtype.equals("2")){
                    imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (gtype.equals("3")){
                    imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
                }
            }
            layoutCircleTypeChoose.setVisibility(View.VISIBLE);
            txt_tit.setText("设置学习圈类型");
            btn_save.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the title's window token, since every overlay shares that window.
     */
    public void hideKeyboard(){
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(),0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

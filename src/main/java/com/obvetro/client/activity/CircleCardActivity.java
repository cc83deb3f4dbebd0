/*
 * Shows one study circle's info card and lets the user edit it, leave it, or manage it. BindData
 * fetches the circle's info (op=getinfo), and handler case 1 stores it in fields, builds the three
 * setting lists through BindDataList and then calls initData to load members (op=getmember). Every
 * server call runs on MyApplication's thread pool or handlerMsgProcess. Results come back as
 * Message codes to one of several Handlers on the main thread: -1000 when offline, -2000 on a
 * failed or unreadable request, otherwise the server status or a local code. Shared fields such as
 * groupid, role, EditeValue, maxnum and gtype carry values between the worker side and those
 * handlers, so info must load before any edit or member action. Avatar changes run camera or
 * gallery, then rotate, crop, compress and upload, and three in-page panels (max members, running
 * theme count, circle type) are edited in place and saved through btn_save.
 */
package com.obvetro.client.activity;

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
import android.provider.MediaStore;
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

public class CircleCardActivity extends ActivityBase {
    /**
     * Holds the live instance so other screens can reach it through getCurrInstance. onCreate sets
     * it before any view is built, and onDestroy clears it only if it still points at the activity
     * being destroyed.
     */
    static CircleCardActivity currCirclesCard;
    /**
     * Returns null before the first onCreate and after the registered instance is destroyed, so
     * callers must check for null before using the result.
     */
    public static CircleCardActivity getCurrInstance() {
        return currCirclesCard;
    }
    /**
     * Retry panel shown when info or members fail to load; btnTryRefresh calls BindData again.
     */
    private Button btnTryRefresh;
    private RelativeLayout layout_rel_refresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;
    TextView txt_tit;
    ListView listView_1;
    ListView listView_2;
    ListView listView_3;
    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_circlesinfo;
    RelativeLayout layout_rel_1;
    LinearLayout layout_rel_name;
    Button btn_Exit;
    TextView txt_nickname, txt2;
    RelativeLayout layout_rel_report;
    ImageView direct_report;
    ImageView ndirect;
    TextView txt_report;
    private RelativeLayout layout_rel_return;
    private Button btn_save;
    /**
     * One adapter and list per card section. Section 1 holds head, name, tag, description and
     * create time. Section 2 holds type, max members and visibility. Section 3 holds theme count,
     * theme permission and, for role "1" only, the admin entry. listItem_3 and
     * circlesCardAdapter_3 stay null for other roles, so listSetDataChange3 then ends in a caught
     * NullPointerException.
     */
    CirclesCardAdapter circlesCardAdapter_1 = null;
    CirclesCardAdapter circlesCardAdapter_2 = null;
    CirclesCardAdapter circlesCardAdapter_3 = null;
    ArrayList<CirclesCardContent> listItem_1 = null;
    ArrayList<CirclesCardContent> listItem_2 = null;
    ArrayList<CirclesCardContent> listItem_3 = null;
    /**
     * Scratch holders reused while BindDataList fills each list; only the last row built stays
     * referenced.
     */
    CirclesCardContent content_1 = null;
    CirclesCardContent content_2 = null;
    CirclesCardContent content_3 = null;
    String oldeRadioCheckKey = "";
    String radioCheckKey = "";
    String radioCheckValue = "";
    RadioContent radiocontent = null;
    String radioType = "";

    /**
     * First read from the launching Intent in BindData, then replaced by the server's "groupid"
     * once info loads. Every request URL and every push-message match in refreshByMessage uses it,
     * and CirclesTaskList's groupid is compared to it before that screen is updated.
     */
    public String groupid;
    String groupname;
    String groupphoto;
    String groupstatus;
    String tasknum;
    private GridView gridview_member;
    private CircleCardMemberAdapter circleCardMemberAdapter;
    private List<CirclesMemberModel> circlesMemberModels;
    /**
     * Value of the edit in flight. Each Edit* method or upload writes it, and
     * listSetDataChange1/2/3 copy it into the matching row when the success message arrives.
     * EditVisible and UpLoadImage write it on a worker thread; EditMaxnum, EditMaxSubnum and
     * EditGroupType write it on the caller's thread before dispatching.
     */
    public String EditeValue = "";
    /**
     * Server role code. "1" gets the delete-circle button and the admin row, "2" gets
     * give-up-admin, and anything else gets exit. "3" makes the photo, visibility and
     * member-removal paths show a prompt and finish after 3000 ms. cancleManager also sets it to
     * "3".
     */
    public String role = "";
    String describe = "";
    String createtime = "";
    String createuserid = "";
    String isfull = "";
    String artnum = "";
    String fruitnum = "";
    String grouptab = "";
    public String visible = "";
    // 群组类型设置
    String gtype = "";
    /**
     * Snapshot of gtype taken when the type panel opens. Dismissing the panel without saving
     * copies it back and clears it, and a successful save in successHandler case 8 clears it so
     * the chosen value stays.
     */
    String beforeModifygtype = "";
    // 成员人数设置
    String maxnum = "";
    /**
     * Snapshot of maxnum taken when the member panel opens. Cancel paths copy it back but do not
     * clear it; only successHandler case 8 clears it after a save.
     */
    String beforeModifyMaxNum = "";
    // 子主题个数设置
    String maxsubnum = "";
    /**
     * Same role as beforeModifyMaxNum, but for maxsubnum and the theme-count panel.
     */
    String beforeModifyMaxSubNum = "";
    String subjectpermission = "";
    /**
     * Length of the "users" array in the last successful member load; shown in the title by
     * handler case 3.
     */
    int MemberCount = 0;
    /**
     * Member total from getinfo's "membernum", refreshed by any quit response that carries
     * "membernum". deleteGroup refuses to proceed while it is above 1.
     */
    int memnum = 0; // 学习圈总人数
    String deleteUserName = "";

    /**
     * When true, BindData does not show the loading overlay and handler case 1 skips initData. The
     * handler's finally block resets it after every message it handles.
     */
    boolean isRefreshPage = false;
    boolean isDelete = false;
    /**
     * Reset to true by initData right before CheckIsAllAdminUser, which can only turn it false.
     */
    boolean isAllAdmin = true; // 判断是不是全部都是管理员
    String userUnname = "";
    /**
     * Raw JSON text of the last member response whose status was 1; ToCreateTheme forwards it, and
     * it stays "" until such a load succeeds.
     */
    String memberdata = "";
    /**
     * Only message 1 acts: it switches the page to mode "0" and restyles it, and it returns early
     * when the mode is already "0" so no restyle runs.
     */
    public Handler handlerIsNightMode = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if ("0".equals(IsNightMode)) {
                        return;
                    }
                    IsNightMode = "0";
                    setResourceByIsNightMode(IsNightMode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    private EditText editCustomizeNumber;
    private RelativeLayout layoutNumLevelOne, layoutNumLevelTwo, layoutNumLevelThree, layoutNumLevelFour,
            layoutNumLevelCustomize, layoutChooseMemberNumber, layoutInner;
    private TextView txtNumLevelOne, txtNumLevelTwo, txtNumLevelThree, txtNumLevelFour, txtNumLevelCustomize, txtMemberNumberTip;
    private ImageView imageRadioNumLevelOne, imageRadioNumLevelTwo, imageRadioNumLevelThree, imageRadioNumLevelFour,
            imageRadioNumLevelCustomize;
    private View lineNumLevelOne, lineNumLevelTwo, lineNumLevelThree, lineNumLevelFour, lineNumLevelCustomize;
    /**
     * Set to "exit" by handlerExit case 2 or to "photo" by ShowLayoutToGroupPhoto; promptDialog's
     * confirm button reads it to choose between Exit() and the gallery picker.
     */
    private String popType = "";
    private RelativeLayout layoutCircleTypeChoose, layoutHabit, layoutClassmate, layoutColleague;
    private TextView txtTypeChooseTip, txtHabit, txtClassmate, txtColleague;
    private ImageView imageRadioHabit, imageRadioClassmate, imageRadioColleague;
    private View lineChooseType1, lineChooseType2, lineChooseType3;
    /**
     * Capture file name and path built from a "yyyyMMdd_hhmmss" timestamp. The camera path is also
     * written to sh under "filePath", and onActivityResult reads it back from there rather than
     * from this field.
     */
    String fileName = "";
    String filePath = "";
    String sss = "";
    /**
     * Output path of the crop step, persisted in sh as "newfilePath"; it later holds the larger
     * compressed avatar that UpLoadImage sends.
     */
    String newfilePath = "";
    String smallFilePath = "";
    Bitmap bitmap = null;
    Bitmap smallBitmap = null;
    /**
     * Widths passed to ImageUtil.GetPressImage for the two upload images, the larger (600) and the
     * smaller (50).
     */
    int PressImageWidth = 600;
    int PressImageSmallWidth = 50;
    private ScrollView scrollViewInner;
    private RelativeLayout layoutChooseThemeNumber, layoutNumLevelThemeOne, layoutNumLevelThemeTwo,
            layoutNumLevelThemeThree, layoutNumLevelThemeCustomize, layoutInnerTheme;
    private TextView txtNumLevelThemeOne, txtNumLevelThemeTwo, txtNumLevelThemeThree, txtNumLevelThemeCustomize,
            txtMemberThemeTip;
    private ImageView imageRadioNumLevelThemeOne, imageRadioNumLevelThemeTwo, imageRadioNumLevelThemeThree,
            imageRadioNumLevelThemeCustomize;
    private EditText editCustomizeThemeNumber;
    private View lineNumLevelThemeOne, lineNumLevelThemeTwo, lineNumLevelThemeThree, lineNumLevelThemeCustomize;
    private ScrollView scrollInnerTheme;
    private Uri photoUri = null;

    private PromptDialog promptDialog;
    private PromptTitDialog promptTitDialog;

    /**
     * Registers the static instance first, then builds views and starts the info load. Any
     * exception here is only printed, so a failure leaves a partly built page rather than a crash.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            currCirclesCard = this;
            initView();
            BindData();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * setContentView and initBaseUI must run before any findViewById, because the inherited views
     * (btnReturn, layout_rel_loading, handler prompts) come from the base class setup.
     */
    private void initView() {
        setContentView(R.layout.circlescard);
        initBaseUI();
        btnTryRefresh = findViewById(R.id.btnTryRefresh);
        layout_rel_refresh = this.findViewById(R.id.layout_rel_refresh);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = this.findViewById(R.id.imgTryRefresh);
        txtTryRefresh = this.findViewById(R.id.txtTryRefresh);
        // 网格
        gridview_member = findViewById(R.id.gridview_member);
        gridview_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Roles 100 and 101 are sentinel tiles that initData appends after the real
                // members. 100 opens CirclesJoin with the group's id, name and photo, and 101
                // toggles the adapter's delete mode. Any other tile opens that member's home page,
                // but only when the network is available.
                if (circlesMemberModels.get(i).getRole() == 100) {
                    // 加号
                    Intent intent = new Intent();
                    intent.putExtra("groupid", groupid);
                    intent.putExtra("groupname", groupname);
                    intent.putExtra("groupphoto", groupphoto);
                    intent.setClass(CircleCardActivity.this, CirclesJoin.class);
                    startActivity(intent);
                } else if (circlesMemberModels.get(i).getRole() == 101) {
                    // 减号 切换编辑状态
                    circleCardMemberAdapter.setEdit(!circleCardMemberAdapter.isEdit());
                    circleCardMemberAdapter.notifyDataSetChanged();
                } else {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("userID", circlesMemberModels.get(i).getUserid());
                    intent.setClass(CircleCardActivity.this, UserHomePageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right2center, R.anim.notmove);
                }
            }
        });
        txt_tit = findViewById(R.id.txt_tit);
        listView_1 = findViewById(R.id.listView_1);
        listView_2 = findViewById(R.id.listView_2);
        listView_3 = findViewById(R.id.listView_3);
        layout_classlist = findViewById(R.id.layout_classlist);
        layout_rel_circlesinfo = findViewById(R.id.layout_rel_circlesinfo);
        layout_rel_name = findViewById(R.id.layout_rel_name);
        btn_Exit = findViewById(R.id.btn_Exit);
        txt_nickname = findViewById(R.id.txt_nickname);
        txt2 = findViewById(R.id.txt2);
        ndirect = findViewById(R.id.userDirect);
        btn_save = findViewById(R.id.btn_save);
        btn_save.setVisibility(View.GONE);
        // Shared save button. It checks which panel is visible, in the order member count, circle
        // type, theme count, and sends only that panel's edit.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
                    if (editCustomizeNumber.getVisibility() == View.VISIBLE) {
                        // A non-empty custom number overrides the radio value. For example, "50"
                        // sets maxnum to "50"; "15" fails the 20 to 100 check, clears the field,
                        // shows the range prompt and returns without a request. Text that does not
                        // parse is caught, so maxnum keeps its radio value and the request still
                        // goes out.
                        String inputNumber = editCustomizeNumber.getText().toString();
                        if (!TextUtils.isEmpty(inputNumber)) {
                            try {
                                int num = Integer.parseInt(inputNumber);
                                if (20 <= num && num <= 100) {
                                    maxnum = String.valueOf(num);
                                } else {
                                    editCustomizeNumber.setText("");
                                    ShowTiShi("请输入20~100之间的数字", 3000);
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    EditMaxnum(maxnum);
                } else if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
                    EditGroupType(gtype);
                } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE) {
                    // 修改主题个数
                    if (editCustomizeThemeNumber.getVisibility() == View.VISIBLE) {
                        // Theme count follows the same rules with the range 3 to 30. For example,
                        // "5" is sent as maxsubnum "5", while "40" clears the field, shows the
                        // prompt and sends nothing.
                        String inputNumber = editCustomizeThemeNumber.getText().toString();
                        if (!TextUtils.isEmpty(inputNumber)) {
                            try {
                                int num = Integer.parseInt(inputNumber);
                                if (3 <= num && num <= 30) {
                                    maxsubnum = String.valueOf(num);
                                } else {
                                    editCustomizeThemeNumber.setText("");
                                    ShowTiShi("请输入3~30之间的数字", 3000);
                                    return;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    EditMaxSubnum(maxsubnum);
                }
            }
        });

        layout_rel_report = findViewById(R.id.layout_rel_report);
        layout_rel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported user id is the "uid" of the first object in the createuserid JSON
                // array. The finally block still opens the report page when that parse throws a
                // JSONException, with byuserid left as "".
                String byuserid = "";
                Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("contentid", groupid);
                try {
                    try {
                        byuserid = new JSONArray(createuserid).getJSONObject(0).getString("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    intent.putExtra("byuserid",byuserid);
                    startActivity(intent);
                }
            }
        });
        txt_report = findViewById(R.id.txt_report);
        direct_report = findViewById(R.id.direct_report);

        // userUnname is still "" here; handler case 3 writes the real nickname once members load.
        txt_nickname.setText(userUnname);
        userID = sh.ReadItem("userid");
        layout_rel_circlesinfo.setVisibility(View.GONE);
        btnReturn.setVisibility(View.VISIBLE);
        layout_rel_1 = findViewById(R.id.layout_rel_1);
        // The tag is set in handler case 1 from role. Before info loads the tag is null, so a tap
        // matches no branch and does nothing.
        btn_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(btn_Exit.getTag())) {
                    // 解散学习圈
                    deleteGroup();
                } else if ("2".equals(btn_Exit.getTag())) {
                    // 管理员退出
                    giveUpAdmin();
                } else if ("3".equals(btn_Exit.getTag())) {
                    // 退出学习圈
                    exitCircle();
                }
            }
        });

        layout_rel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("groupid", groupid);
                intent.putExtra("role", role);
                intent.putExtra("oldText", userUnname);
                intent.setClass(CircleCardActivity.this, CircEditMyNickName.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right2center, R.anim.notmove);
            }
        });
        layout_rel_return = findViewById(R.id.layout_rel_return);
        // Closes the topmost open panel first, restoring the value saved when it opened, and
        // closes the page only when no panel is visible. onKeyDown repeats the same order for the
        // back key.
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
                    layoutCircleTypeChoose.setVisibility(View.GONE);
                    // 将旧值赋予gtype
                    if (!TextUtils.isEmpty(beforeModifygtype)) {
                        gtype = beforeModifygtype;
                        beforeModifygtype = "";
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                    btn_save.setVisibility(View.GONE);
                } else if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
                    // 人数设置页
                    layoutChooseMemberNumber.setVisibility(View.GONE);
                    // 将旧值赋予maxnum
                    if (!TextUtils.isEmpty(beforeModifyMaxNum)) {
                        maxnum = beforeModifyMaxNum;
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                    btn_save.setVisibility(View.GONE);
                } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE) {
                    // 关闭主题
                    layoutChooseThemeNumber.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(beforeModifyMaxSubNum)) {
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
        // Ignored while offline; otherwise BindData reloads the info and, after it, the members.
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()) {
                    return;
                }
                BindData();
            }
        });
        // 两个弹框
        promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
            @Override
            public void onPop1Click() {
                // Once cancleManager has set role to "3", a photo change is refused and the page
                // closes after 3000 ms.
                if (role.equals("3")) {
                    ShowTiShi("你已不是该学习圈管理员", 3000);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, 3000);
                    return;
                }
                // The camera path needs mounted external storage and both storage and camera
                // permission, requested one after the other; each callback runs only once its
                // permission is granted.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    PermissionUtil.requestStoragePermission(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtil.requestCameraPermission(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                                            .toString();
                                    filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
                                    // The path is persisted because onActivityResult reads the
                                    // capture location from sh, not from the filePath field.
                                    sh.WriteItem("filePath", filePath);
                                    File file = new File(filePath);
                                    // From API 24 the camera receives a content Uri from
                                    // FileProvider; older releases get a plain file Uri.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Build.VERSION.SDK_INT >= 24
                                                    ? FileProvider.getUriForFile(getActivity(),
                                                            "com.obvetro.client.Doc360FileProvider", file)
                                                    : Uri.fromFile(file));
                                    startActivityForResult(intent, CommClass.CAMERA);
                                }
                            }, getActivity());
                        }
                    }, getActivity());

                } else {
                    ShowTiShi("请插入SD卡", 3000);
                }
            }

            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                try {
                    if (popType.equals("exit")) {
                        // 确认退出学习圈
                        Exit();
                    } else if (popType.equals("photo")) {
                        if (role.equals("3")) {
                            ShowTiShi("你已不是该学习圈管理员", 3000);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 3000);
                            return;
                        }
                        // 从手机相册中选择
                        PermissionUtil.requestStoragePermission(new Runnable() {
                            @Override
                            public void run() {
                                // The gallery result arrives in onActivityResult as the returned
                                // Intent's data; the filePath computed here does not feed that
                                // branch.
                                fileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                                        .toString();
                                filePath = LocalStorageUtil.getPath(fileName, 1, 1, "");
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intent, CommClass.PICTURE);
                            }
                        }, getActivity());

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // 删除
        promptTitDialog = new PromptTitDialog(getActivity(), new OnPromptTitDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                if (actiontype.equals("exit1")) {
                    Exit();
                } else {
                    DeleteUser(groupid, actiontype);
                }
            }
        });

        // These helpers must run before setResourceByIsNightMode, which restyles the panel views
        // they look up; without them every panel field would still be null.
        initViewForMemberNumberList();
        initViewForChooseCircleType();
        initViewForThemeNumberList();

        setResourceByIsNightMode(IsNightMode);
    }

    /**
     * 退出学习圈
     */
    private void exitCircle() {
        // Passing an empty user id makes checkHasOpenTask check the current user's own running
        // themes. handlerExit then shows the plain confirm (code 2) or the themes warning (code
        // 3).
        try {
            checkHasOpenTask("", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String actiontype = "";// "exit1" 或待删除的用户ID

    /**
     * 放弃管理员身份
     */
    private void giveUpAdmin() {
        // Confirmation dialog for op=giveupadmin. An empty or "-2000" response and any exception
        // are reported as -2000, offline as -1000, and otherwise the server "status" goes to
        // handlerGiveUpAdmin unchanged.
        try {

            PromptDialog giveUpAdminDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick() {
                    try {
                        if (NetworkManager.isConnection()) {
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=giveupadmin"
                                                + "&groupid=" + groupid;
                                        String resultjson = RequestServerUtil.GetDataString(path, true);
                                        if (TextUtils.isEmpty(resultjson) || resultjson.equals("-2000")) {
                                            handlerGiveUpAdmin.sendEmptyMessage(Integer.parseInt("-2000"));
                                        } else {
                                            JSONObject jo = new JSONObject(resultjson);
                                            int status = jo.getInt("status");
                                            handlerGiveUpAdmin.sendEmptyMessage(status);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        handlerGiveUpAdmin.sendEmptyMessage(Integer.parseInt("-2000"));
                                    }
                                }
                            });
                        } else {
                            handlerGiveUpAdmin.sendEmptyMessage(-1000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPop1Click() {

                }

            });
            giveUpAdminDialog.setConfirmText("确认放弃管理员");
            giveUpAdminDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkTask() {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The id is re-read from the Intent on every call, so a retry uses the launch id even after
     * the server returned one. The worker always posts exactly one message through finally: what 1
     * with the raw response, which may be the string "-2000", or what -2000 with "" when the
     * request throws.
     */
    private void BindData() {
        groupid = getIntent().getStringExtra("groupid");
        layout_rel_refresh.setVisibility(View.GONE);
        if (isRefreshPage) {
            layout_rel_loading.setVisibility(View.GONE);
        } else {
            layout_rel_loading.setVisibility(View.VISIBLE);
        }
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String responseContent = "";
                    Message messageSend = new Message();

                    try {
                        responseContent = RequestServerUtil.GetDataString(
                                "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getinfo" + "&groupid=" + groupid, true);
                        MLog.i("学习圈信息", responseContent);
                        messageSend.what = 1;
                        messageSend.obj = responseContent;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        messageSend.what = Integer.parseInt("-2000");
                        messageSend.obj = "";
                    } finally {
                        handler.sendMessage(messageSend);
                    }

                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * Deletion is refused locally while memnum is above 1, and the server can still refuse it with
     * -1. After confirmation the request runs on MyApplication.handlerMsgProcess, not the thread
     * pool.
     */
    public void deleteGroup() {
        if (memnum > 1) {
            ShowTiShi("请先删除所有学习圈成员");
            return;
        }
        PromptDialog deleteGroupDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                MyApplication.handlerMsgProcess.post(new Runnable() {
                    @Override
                    public void run() {
                        // Starts at 0, which falls to the default branch of handlerDeleteGroup,
                        // for example when a reply carries no usable status.
                        int result = 0;
                        try {
                            if (NetworkManager.isConnection()) {
                                String responseContent = RequestServerUtil.GetDataString("/Ajax/group.ashx?" + CommClass.urlparam + "&op=delete" + "&groupid=" + groupid, true);
                                MLog.i("删除学习圈", responseContent);
                                if (!responseContent.equals("-2000")) {
                                    JSONObject jo = new JSONObject(responseContent);
                                    result = jo.getInt("status");
                                    // On success the circle is removed from the local circle list,
                                    // member records and task records before StudyCircleActivity
                                    // is told to refresh, so that refresh no longer finds the
                                    // deleted group.
                                    if (result == 1) {
                                        // 删除成功
                                        CircleListController controller = new CircleListController(userID);
                                        controller.delete(groupid);
                                        String userId = SettingHelper.getInstance().ReadItem("userid");
                                        CircleMemberController memberController = new CircleMemberController(userId);
                                        memberController.deleteCircleUser(groupid);
                                        // 删除该圈子的任务信息
                                        MyGroupTaskController myGroupTaskController = new MyGroupTaskController(
                                                userID);
                                        myGroupTaskController.delete(groupid, null);
                                        if (StudyCircleActivity.getCurrInstance() != null) {
                                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                                        }

                                    }
                                } else {
                                    // 异常
                                    result = Integer.parseInt("-2000");
                                }
                            } else {
                                result = -1000;
                            }
                        } catch (Exception ex) {
                            result = Integer.parseInt("-2000");
                            ex.printStackTrace();
                        } finally {
                            // Sent from finally so the result code reaches handlerDeleteGroup on
                            // success, server refusal, offline and exception alike.
                            Message messageSend = new Message();
                            messageSend.what = result;
                            handlerDeleteGroup.sendMessage(messageSend);
                        }
                    }
                });

            }

            @Override
            public void onPop1Click() {

            }
        });
        deleteGroupDialog.setConfirmText("确认删除");
        deleteGroupDialog.show();
    }

    /**
     * Handles delete-circle results. Code 1 finishes this page and, when it is alive, closes
     * CirclesTaskList too; -1 means the server refused because the circle still has more than one
     * member.
     */
    private Handler handlerDeleteGroup = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                switch (msg.what) {
                    case -2000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -1000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case 1: {
                        // 删除成功 关闭前一页
                        finish();
                        CirclesTaskList currInstance = CirclesTaskList.getCurrInstance();
                        if (currInstance != null) {
                            currInstance.closePage();
                        }
                    }
                    break;
                    case -1: {
                        ShowTiShi("删除失败，学习圈人数大于1人", 3000);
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

    /**
     * Central result handler for the card's edits. Codes 1, 4 and 10 update a row in list 1; 5
     * updates list 2; 6 and 9 update list 3; 7 sets the nickname; 8 closes a panel after a save;
     * 11 finishes the page. The negative codes show prompts, and -5 closes the page after 3000 ms.
     */
    public Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_tishi.setVisibility(View.GONE);
            try {
                switch (msg.what) {
                    case -5: {
                        ShowTiShi("你已不是该学习圈管理员");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                    break;
                    case -2000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -1000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                    }
                    break;
                    // obj is the row key TYPE_Head, and EditeValue already holds the "GPhoto"
                    // value UpLoadImage stored, so the head row shows the new photo value.
                    case 1: {
                        // 头像 预览 再一次确定头像的地址
                        String key = msg.obj.toString();
                        listSetDataChange1(key);
                    }
                    break;
                    case 2: {
                        ShowTiShi("找不到文件", 3000);
                    }
                    break;
                    case 3: {
                        ShowTiShi("上传头像失败，请重试", 3000);
                    }
                    break;
                    case 4: {
                        // 修改名称
                        String key = msg.obj.toString();
                        listSetDataChange1(key);
                    }
                    break;
                    // Copies EditeValue into visible before updating the row, so the field and the
                    // shown text agree.
                    case 5: {
                        // 修改可见
                        visible = EditeValue;
                        String key = msg.obj.toString();
                        listSetDataChange2(key);
                    }
                    break;
                    case 6: {
                        // 修改主题
                        String key = msg.obj.toString();
                        listSetDataChange3(key);
                    }
                    break;
                    case 7:
                        // 昵称
                        userUnname = msg.obj.toString();
                        txt_nickname.setText(userUnname);
                        break;
                    // 通用，obj为修改的数据项
                    case 8: {
                        // obj is the literal sent by EditMaxnum ("maxnum"), EditGroupType
                        // ("gtype") or EditMaxSubnum ("subnum"). Each branch updates its row from
                        // EditeValue, clears the matching before-modify value so a later cancel
                        // does not revert the saved choice, closes the panel and restores the
                        // title.
                        String key = msg.obj.toString();
                        if (key.equals("maxnum")) {
                            // 人数
                            listSetDataChange2(CirclesCardContent.TYPE_Maxnum);
                            layoutChooseMemberNumber.setVisibility(View.GONE);
                            beforeModifyMaxNum = "";
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();
                            btn_save.setVisibility(View.GONE);
                        } else if (key.equals("gtype")) {
                            // 分类
                            listSetDataChange2(CirclesCardContent.TYPE_Gtype);
                            // 设置学习圈分类时，须更新内存状态
                            if (CirclesTaskList.getCurrInstance() != null) {
                                // The other screen is updated only when it shows this same group;
                                // its gtype takes EditeValue and SetViewShow refreshes it.
                                if (CirclesTaskList.getCurrInstance().groupid.equals(groupid)) {
                                    CirclesTaskList.getCurrInstance().gtype = EditeValue;
                                    CirclesTaskList.getCurrInstance().SetViewShow();
                                }
                            }
                            // 改为常态值
                            beforeModifygtype = "";
                            layoutCircleTypeChoose.setVisibility(View.GONE);
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();

                            btn_save.setVisibility(View.GONE);
                        } else if (key.equals("subnum")) {
                            listSetDataChange3(CirclesCardContent.TYPE_Maxsubnum);
                            layoutChooseThemeNumber.setVisibility(View.GONE);
                            beforeModifyMaxSubNum = "";
                            txt_tit.setText("学习圈信息");
                            hideKeyboard();
                            btn_save.setVisibility(View.GONE);
                        }
                    }
                    break;
                    // obj carries the new permission value; it is copied into EditeValue because
                    // listSetDataChange3 reads the value from there.
                    case 9: {
                        // 修改谁能创建主题
                        subjectpermission = msg.obj.toString();
                        EditeValue = subjectpermission;
                        listSetDataChange3(CirclesCardContent.TYPE_CreateTheme);
                    }
                    break;
                    case 10: {
                        // 修改标签
                        grouptab = EditeValue;
                        String key = msg.obj.toString();
                        listSetDataChange1(key);
                    }
                    break;
                    case 11: {
                        finish();
                    }
                    break;
                    // Server statuses forwarded unchanged by the Edit* methods land here. For
                    // example, EditMaxSubnum passes status -2 through and triggers the
                    // running-themes prompt, while EditMaxnum and EditGroupType turn -2 into -5
                    // before sending.
                    case -2: {
                        ShowTiShi("不能少于当前正在进行的主题个数，想要设置成功，需关闭多余主题", 3000);
                        break;
                    }
                    case -3: {
                        ShowTiShi("请输入20~100之间的数字", 3000);
                        break;
                    }
                    case -4: {
                        ShowTiShi("请输入3~30之间的数字", 3000);
                        break;
                    }
                    case -1:
                        ShowTiShi("不能少于当前学习圈人数，想要设置成功，需删除多余成员", 3000);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Handles DeleteUser results. Code 1 hides the prompt and reloads the member grid through
     * initData; any other server status falls to default and is not shown.
     */
    Handler handlerDelete = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case -2000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -1000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case 1:
                        // 删除
                        layout_rel_tishi.setVisibility(View.GONE);
                        initData();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Receives both checkHasOpenTask's local codes 2 to 5 and Exit's raw server status. Status 1
     * from Exit removes the group's local task, member and circle data, refreshes
     * StudyCircleActivity and closes the page.
     */
    Handler handlerExit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case -2000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -1000: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case -100: {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                    }
                    break;
                    case 1: {
                        // 删除
                        CirclesTaskList currInstance = CirclesTaskList.getCurrInstance();
                        if (currInstance != null) {
                            currInstance.closePage();
                        }
                        // 删除该圈子的任务信息
                        MyGroupTaskController myGroupTaskController = new MyGroupTaskController(userID);
                        myGroupTaskController.delete(groupid, null);
                        CircleMemberController controller = new CircleMemberController(userID);
                        controller.deleteCircleUser(groupid);
                        CircleListController circleListController = new CircleListController(userID);
                        circleListController.delete(groupid);
                        if (StudyCircleActivity.getCurrInstance() != null) {
                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                        }
                        closePage();
                    }
                    break;
                    case 2: {
                        // 普通退出（没有未关闭的主题）
                        popType = "exit";
                        promptDialog.setConfirmText("确认退出").setTextColor(getResources().getColor(R.color.color_ff));
                        promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_1);
                        promptDialog.show();
                    }
                    break;
                    case 3: {
                        // 自己退出（有未关闭的主题）
                        String orgname = (String) msg.obj;
                        if (msg.arg1 == 1) {
                            // 单个主题
                            promptTitDialog.setPopTitText("你创建的主题“" + orgname + "”正在进行中，退出学习圈后该主题将自动关闭，不能再开启");
                        } else {
                            promptTitDialog.setPopTitText("你创建的主题正在进行中，退出学习圈后主题将自动关闭，不能再开启");
                        }
                        promptTitDialog.setConfirmText("确认退出学习圈");
                        promptTitDialog.show();
                    }
                    break;
                    // 删除用户
                    case 4:
                        // arg2 holds the target id parsed to int, turned back to text. A member
                        // with no running themes is removed right away, without a confirmation
                        // dialog.
                        DeleteUser(groupid, msg.arg2 + "");
                        break;
                    // 删除用户（有未关闭的主题）
                    case 5:
                        // The nickname travels in the message Bundle because obj already carries
                        // the theme name; confirming uses actiontype, which holds the target id.
                        String orgname = (String) msg.obj;
                        String username = msg.getData().getString("username");
                        if (msg.arg1 == 1) {
                            // 单个主题
                            promptTitDialog.setPopTitText(
                                    username + "创建的主题“" + orgname + "”正在进行中，删除TA后该主题将自动关闭，不能再开启");
                        } else {
                            promptTitDialog.setPopTitText(username + "创建的主题正在进行中，删除TA后该主题将自动关闭，不能再开启");
                        }
                        promptTitDialog.setConfirmText("确认删除");
                        promptTitDialog.show();
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };
    /**
     * -1 shows the no-longer-admin prompt and schedules message 1 after 3000 ms, which closes the
     * page the same way a successful give-up does.
     */
    private Handler handlerGiveUpAdmin = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -100: {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
                break;
                case -1: {
                    ShowTiShi("你已不是该学习圈管理员", 3000);
                    handlerGiveUpAdmin.sendEmptyMessageDelayed(1, 3 * 1000);
                }
                break;
                case 1: {
                    closePage();
                }
                break;
                case -1000: {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
                break;
                case -2000: {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Main load handler. It hides the loading and retry overlays first, and each code shows only
     * what it needs again; the finally block resets isRefreshPage after every message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                layout_rel_loading.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.GONE);
                switch (msg.what) {
                    // There is no break here, so -2000 runs into -1000; both leave the retry panel
                    // visible.
                    case -2000: {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    case -1000: {
                        layout_rel_refresh.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 1: {
                        String resultjson = msg.obj.toString();
                        // The request helper returns the text "-2000" on failure, so that text is
                        // checked before JSON parsing.
                        if (resultjson.equals("-2000")) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                            return;
                        }
                        JSONObject jo = new JSONObject(resultjson);
                        int status = jo.getInt("status");
                        if (status == 1) {
                            // The loading overlay is shown again on success because the member
                            // load that follows still has to finish.
                            layout_rel_loading.setVisibility(View.VISIBLE);

                            groupid = jo.getString("groupid");
                            groupname = jo.getString("groupname");
                            groupphoto = jo.getString("groupphoto");
                            memnum = jo.getInt("membernum");
                            tasknum = jo.getString("tasknum");

                            role = jo.getString("role");
                            groupstatus = jo.getString("groupstatus");

                            describe = jo.getString("describe");
                            createtime = jo.getString("createtime");
                            createuserid = jo.getString("createuserid");
                            isfull = jo.getString("isfull");
                            artnum = jo.getString("artnum");
                            fruitnum = jo.getString("fruitnum");
                            visible = jo.getString("visible");
                            gtype = jo.getString("gtype");
                            maxnum = jo.getString("maxnum");
                            maxsubnum = jo.getString("maxsubnum");
                            grouptab = jo.getString("grouptab");
                            subjectpermission = jo.getString("subjectpermission");
                            userUnname = jo.getString("mynickname");

                            // Role decides the bottom button: "1" shows delete-circle (tag "1"),
                            // "2" shows give-up-admin (tag "2"), and every other role shows exit
                            // (tag "3").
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
                            // BindDataList reads role to decide whether list 3 exists, and
                            // initData reads role, gtype and isfull to choose the grid tiles, so
                            // both run only after all fields above are stored.
                            BindDataList();
                            if (!isRefreshPage) {
                                initData();
                            }
                        } else if (status == -1) {
                            // A blocked circle closes the page after 3000 ms. A deleted one (-2)
                            // posts message 4 to this handler, which finishes the page after the
                            // same delay.
                            ShowTiShi("学习圈已被封号", 3000);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    closePage();
                                }
                            }, 3000);
                        } else if (status == -100) {

                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            layout_rel_refresh.setVisibility(View.VISIBLE);
                        } else if (status == -2) {
                            ShowTiShi("该学习圈已被删除");
                            sendEmptyMessageDelayed(4, 3000);
                        }
                    }
                    break;
                    case 2: {
                        // A new adapter is built on every member load. Its delete callback ignores
                        // the current user's own tile; for anyone else it starts checkHasOpenTask
                        // with that member's id and nickname.
                        circleCardMemberAdapter = new CircleCardMemberAdapter(circlesMemberModels, getActivity());
                        circleCardMemberAdapter.setOnItemDeleteListener(new OnItemDeleteListener() {
                            @Override
                            public void onItemDelete(int position) {
                                if (!userID.equals(circlesMemberModels.get(position).getUserid())) {
                                    checkHasOpenTask(circlesMemberModels.get(position).getUserid(),
                                            circlesMemberModels.get(position).getNickname());
                                }
                            }
                        });
                        gridview_member.setAdapter(circleCardMemberAdapter);
                        handler.sendEmptyMessage(3);
                    }
                    break;
                    case 3: {
                        // Final step of a load: it shows the member count in the title and the
                        // nickname, shows the report row only for role "3", and reveals the name
                        // and info sections.
                        txt_tit.setText("学习圈信息（" + MemberCount + "人）");

                        txt_nickname.setText(userUnname);
                        if (role.equals("3")) {
                            layout_rel_report.setVisibility(View.VISIBLE);
                        }
                        layout_rel_name.setVisibility(View.VISIBLE);
                        layout_rel_circlesinfo.setVisibility(View.VISIBLE);
                    }
                    break;
                    case 4: {
                        finish();
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                isRefreshPage = false;
            }
        }
    };

    /**
     * Uses op=quit with the target's uid and refreshes memnum from the reply. The status goes to
     * handlerDelete, and a "-2000" response or an exception is reported as -2000.
     */
    public void DeleteUser(final String groupid, final String userid) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String result = "";
                    int st = Integer.parseInt("-2000");
                    Message messageSend = new Message();
                    try {
                        messageSend.obj = userid;
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=quit" + "&groupid=" + groupid
                                + "&uid=" + userid;
                        result = RequestServerUtil.GetDataString(path, true);
                        if (!result.equals("-2000")) {
                            JSONObject jo = new JSONObject(result);
                            st = jo.getInt("status");
                            if (!jo.isNull("membernum")) {
                                memnum = jo.getInt("membernum");
                            }
                            messageSend.what = st;
                            handlerDelete.sendMessage(messageSend);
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
     * Refused for role "3". On status 1 it sends code 5 with key TYPE_Visible so successHandler
     * updates the visible field and row; server -2 becomes -5, and any other status is forwarded
     * as is.
     */
    public void EditVisible(final String vlue) {
        if (role.equals("3")) {
            ShowTiShi("你已不是该学习圈管理员", 3000);
            handler.postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 3000);
            return;
        }
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int st = Integer.parseInt("-2000");
                    String responseContent = "";
                    try {
                        EditeValue = vlue;
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=editvisible" + "&visible="
                                + vlue + "&groupid=" + groupid;
                        responseContent = RequestServerUtil.GetDataString(path, true);
                        if (!responseContent.equals("-2000")) {
                            JSONObject jo = new JSONObject(responseContent);
                            st = jo.getInt("status");
                            if (st == 1) {
                                {
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = CirclesCardContent.TYPE_Visible;
                                    successHandler.sendMessage(message);
                                }
                            } else if (st == -2) {
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(st);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            successHandler.sendEmptyMessage(-1000);
        }
    }

    private void initData() {
        // The name and report rows stay hidden until handler case 3 runs at the end of the load.
        layout_rel_name.setVisibility(View.GONE);
        layout_rel_report.setVisibility(View.GONE);
        if (NetworkManager.isConnection()) {
            layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    String responseContent = "";
                    int status = Integer.parseInt("-2000");
                    try {
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=getmember" + "&groupid=" + groupid;
                        responseContent = RequestServerUtil.GetDataString(path, true);
                        MLog.i("学习圈成员", responseContent);
                        if (!responseContent.equals("-2000")) {
                            JSONObject jo = new JSONObject(responseContent);
                            status = jo.getInt("status");
                            // Only a status-1 reply is stored in memberdata and parsed; other
                            // statuses go straight to handler case 3, leaving the old grid in
                            // place.
                            if (status == 1) {
                                memberdata = responseContent;

                                JSONArray jsonArray = jo.getJSONArray("users");
                                int usercount = jsonArray.length();
                                MemberCount = usercount;
                                if (usercount > 0) {
                                    circlesMemberModels = new ArrayList<>();
                                    JSONObject jsonObject = null;
                                    for (int i = 0; i < usercount; i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        CirclesMemberModel circlesMemberModel = new CirclesMemberModel();
                                        circlesMemberModel.setUserid(jsonObject.getString("uid"));
                                        // Nicknames arrive URL-encoded and are decoded with
                                        // Uri.decode before display.
                                        circlesMemberModel.setNickname(Uri.decode(jsonObject.getString("unname")));
                                        circlesMemberModel.setGroupid(groupid);
                                        circlesMemberModel.setRole(jsonObject.getInt("role"));
                                        circlesMemberModel.setUserphoto(jsonObject.getString("uphoto"));
                                        circlesMemberModels.add(circlesMemberModel);
                                    }

                                    // Sentinel tiles that the grid click listener recognises by
                                    // role: 100 for add and 101 for remove.
                                    final CirclesMemberModel addeModel = new CirclesMemberModel();
                                    addeModel.setRole(100);
                                    addeModel.setUserphoto("");
                                    addeModel.setGroupid(groupid);
                                    addeModel.setNickname("");
                                    addeModel.setUserid("");

                                    final CirclesMemberModel deleteModel = new CirclesMemberModel();
                                    deleteModel.setRole(101);
                                    deleteModel.setUserphoto("");
                                    deleteModel.setGroupid(groupid);
                                    deleteModel.setNickname("");
                                    deleteModel.setUserid("");
                                    // 判断成员是否都为管理员
                                    isAllAdmin = true;
                                    // For example, member roles ["1","3"] set isAllAdmin false,
                                    // while ["1","2"] leave it true.
                                    CheckIsAllAdminUser(jsonArray);

                                    // 判断是否学习圈人数已满
                                    isfull = jo.getString("isfull");
                                    // 如果是0的话 就带上加号
                                    if (role.equals("1") || role.equals("2")) {
                                        // 创建者和管理员（gtype为4的学习圈不带加号）
                                        if (isAllAdmin && !TextUtils.equals(gtype, "4")) {
                                            // 如果是的话 只带上 加号
                                            circlesMemberModels.add(addeModel);
                                        } else {
                                            // Tile choice for role "1" or "2". With gtype "1" and
                                            // isfull "0" the grid ends in plus and then minus.
                                            // When every member is an admin and gtype is not "4",
                                            // only plus is added. With gtype "4", an admin gets
                                            // minus only. Any other role gets plus only when the
                                            // circle is not full and gtype is not "4".
                                            if (isfull.equals("0")) {
                                                if (!TextUtils.equals(gtype, "4")) {
                                                    // 加上加号
                                                    circlesMemberModels.add(addeModel);
                                                }
                                                // 加上减号
                                                circlesMemberModels.add(deleteModel);
                                            } else {
                                                // 加上减号
                                                circlesMemberModels.add(deleteModel);
                                            }
                                        }
                                    } else {
                                        // 普通成员：未满且gtype不为4时带加号
                                        if (isfull.equals("0") && !TextUtils.equals(gtype, "4")) {
                                            // 加上加号
                                            circlesMemberModels.add(addeModel);
                                        }
                                    }

                                    // Code 2 builds the grid adapter and then posts 3; an empty
                                    // user list skips the adapter and goes straight to 3.
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(3);
                                }
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }

                }
            });
        } else {
            handler.sendEmptyMessage(-1000);
        }
    }

    /**
     * 判断圈子中是否存在未关闭的主题
     * @param userid 待删除的用户ID，为空时表示自己退出
     * @param username 待删除用户的昵称
     */
    public void checkHasOpenTask(final String userid, final String username) {
        // Only removing another member needs manager rights; leaving the circle yourself (empty
        // userid) is allowed for any role.
        if (!TextUtils.isEmpty(userid)) {
            if (role.equals("3")) {
                ShowTiShi("你已不是该学习圈管理员", 3000);
                handler.postDelayed(new Runnable() {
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
                    String path = "";
                    try {
                        // Without a uid the server checks the current user's own running themes,
                        // and actiontype becomes "exit1". With one it checks the target's themes,
                        // and actiontype holds the target id.
                        if (userid == "") {
                            path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=ishaveendtask" + "&groupid="
                                    + groupid;
                            actiontype = "exit1";
                        } else {
                            path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=ishaveendtask" + "&groupid="
                                    + groupid + "&uid=" + userid;
                            actiontype = userid;
                        }
                        String responseContent = RequestServerUtil.GetDataString(path, true);
                        MLog.i("检测有无未关闭的主题", responseContent);
                        if (!responseContent.equals("-2000")) {
                            JSONObject json = new JSONObject(responseContent);
                            int status = json.getInt("status");
                            if (status == 1) {
                                // "ishave" is the number of running themes; a missing value, a
                                // status other than 1 and a "-2000" response are all sent as
                                // -2000.
                                if (!json.isNull("ishave")) {
                                    int ishave = json.getInt("ishave");
                                    // 当前圈子中正在进行的任务名称
                                    String orgname = "";
                                    if (!json.isNull("taskname")) {
                                        orgname = json.getString("taskname");
                                    }
                                    // Codes for handlerExit: 2 means self-exit with no running
                                    // themes, 3 self-exit with some, 4 removal with none, 5
                                    // removal with some. arg1 always carries the count and obj the
                                    // theme name, "" when absent.
                                    Message message = new Message();
                                    Bundle data = new Bundle();
                                    if (userid != "") {
                                        if (ishave < 1) {
                                            message.what = 4;
                                            // arg2 is an int, so the user id must parse as an
                                            // integer. A non-numeric id throws, and handlerExit
                                            // gets -2000.
                                            message.arg2 = Integer.parseInt(userid);
                                        } else {
                                            message.what = 5;
                                            data.putString("username", username);
                                            message.setData(data);
                                            message.arg2 = Integer.parseInt(userid);
                                        }
                                    } else {
                                        if (ishave < 1) {
                                            message.what = 2;
                                        } else {
                                            message.what = 3;
                                        }
                                    }
                                    message.arg1 = ishave;
                                    message.obj = orgname;// 任务名称
                                    handlerExit.sendMessage(message);
                                } else {
                                    handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                                }
                            } else {
                                handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                            }
                        } else {
                            handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        // Exceptions here are logged and reported to handlerExit as -2000.
                        ex.printStackTrace();
                        handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerExit.sendEmptyMessage(-1000);
        }
    }

    // ************************** 图片上传 START
    // ***********************************************//

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private int readPictureDegree(String path) {

        // Maps EXIF orientation to 90, 180 or 270 degrees. Every other value, including mirrored
        // orientations, and an unreadable file give 0.
        int degree = 0;
        try {

            ExifInterface exifInterface = new ExifInterface(path);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle
     */
    private void rotate(int angle) {
        // Returns at once for 0, so upright photos are never decoded or rewritten. Otherwise it
        // rotates the image at filePath and overwrites that file as JPEG at quality 100, so the
        // crop step sees an upright picture.
        if (angle == 0) {
            return;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath);
            if (angle != 0 && bitmap != null) {
                Matrix m = new Matrix();
                m.setRotate(angle, (float) bitmap.getWidth(), (float) bitmap.getHeight());
                Bitmap bmp2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

                // createBitmap can return the same object; the original is recycled only when a
                // new bitmap was made, and finally then recycles the result.
                if (bitmap != bmp2) {
                    bitmap.recycle();
                    bitmap = bmp2;
                }
                File f = new File(filePath);
                FileOutputStream fos = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception ex) {
            MLog.i("rotate", "rotate==");
            ex.printStackTrace();
        } finally {
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the crop screen with request code 3, a 1:1 aspect and hidden bottom controls. The
     * output path is persisted in sh first because the code-3 result branch reads it from there.
     */
    private void crop(final String path) {
        try {
            PermissionUtil.requestStoragePermission(new Runnable() {
                @Override
                public void run() {
                    newfilePath = filePath.replace(".+", "new.jpg");
                    sh.WriteItem("newfilePath", newfilePath);
                    Intent intent = new Intent(getActivity(), ImageCropActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("newImagePath", newfilePath);
                    intent.putExtra(ImageCropActivity.EXTRA_SHOW_RECOVERY, false);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioX", 1f);
                    intent.putExtra("com.yalantis.ucrop.AspectRatioY", 1f);
                    intent.putExtra("com.yalantis.ucrop.HideBottomControls", true);
                    startActivityForResult(intent, 3);
                }
            }, getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.i("拍照", requestCode + "===" + resultCode);
        // Any cancelled or failed result is ignored. The three branches below are the camera
        // capture, the gallery pick and the crop result (request code 3).
        if (resultCode != RESULT_OK) {
            return;
        }
        FileOutputStream fos = null;
        FileOutputStream fosSmall = null;
        try {
            if (requestCode == CommClass.CAMERA && resultCode == RESULT_OK) {
                // 如果是拍照保存的话 进入这里
                filePath = sh.ReadItem("filePath");
                // The capture must exist with non-zero length; otherwise code 2 shows the
                // file-not-found prompt. Rotation has to happen before crop so the crop screen
                // gets an upright image.
                if (filePath != null) {
                    File f = new File(filePath);
                    if (f.exists() && f.length() > 0) {
                        // 读取照片属性：旋转的角度
                        int angle = readPictureDegree(filePath);
                        // 旋转图片
                        rotate(angle);
                        // 裁剪
                        crop(filePath);
                    } else {
                        // 未找到文件
                        successHandler.sendEmptyMessage(2);
                    }
                }

            } else if (requestCode == CommClass.PICTURE && resultCode == RESULT_OK) {
                // 如果是直接从相册获取
                if (data == null) {
                    return;
                }
                try {
                    String path = "";
                    if (LocalStorageUtil.useNewDir) {
                        path = LocalStorageUtil.getPath(
                                DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString(),
                                CacheUtility.CACHETYPE_LOCAL, 1, "");
                        FileUtilsToQ.Companion.writeFile(MyApplication.getMyApplication(), data.getData(), new File(path));
                    } else {
                        if (data.toString().indexOf("file://") == -1) {
                            Uri uri = data.getData();
                            path = LocalStorageUtil.getPath(getApplicationContext(), uri);
                        } else {
                            path = data.getDataString().replace("file://", "");
                        }
                    }
                    crop(path);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    bitmap = null;
                    successHandler.sendEmptyMessage(2);
                }
            } else if (requestCode == 3 && resultCode == RESULT_OK) {
                // 裁切完后回调 这里
                newfilePath = sh.ReadItem("newfilePath");
                // GetPressImage returns two bitmaps: index 0 at PressImageWidth and index 1 at
                // PressImageSmallWidth. The larger replaces the cropped file at newfilePath and
                // the smaller is written to smallFilePath.
                if (new File(newfilePath).exists()) {
                    Bitmap[] BitmapParams = ImageUtil.GetPressImage(newfilePath, PressImageWidth,
                            PressImageSmallWidth);
                    bitmap = BitmapParams[0];
                    smallBitmap = BitmapParams[1];
                    fos = new FileOutputStream(newfilePath);// 覆盖原图片
                    if (bitmap != null && bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    }
                    smallFilePath = newfilePath.replace("new.jpg", "_uPhotoSmall.+");
                    fosSmall = new FileOutputStream(smallFilePath);
                    if (smallBitmap != null) {
                        smallBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fosSmall);

                    }

                    // Upload starts only when both bitmaps exist. They are recycled first because
                    // their JPEG data is already in the files, and UpLoadImage runs on the pool
                    // because it does network work.
                    if (smallBitmap != null && bitmap != null) {
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                        if (smallBitmap != null) {
                            smallBitmap.recycle();
                            smallBitmap = null;
                        }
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
                } else {
                    successHandler.sendEmptyMessage(2);
                }
            }
        } catch (Exception ex) {
            // On any failure both bitmaps are recycled so a half-finished avatar does not keep
            // memory; no prompt is shown from this path.
            ex.printStackTrace();
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (smallBitmap != null) {
                smallBitmap.recycle();
                smallBitmap = null;
            }
        } finally {
            // The streams are flushed and closed here whatever happened above, including after an
            // upload was queued.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (fosSmall != null) {
                try {
                    fosSmall.flush();
                    fosSmall.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 上传图片
     */
    private void UpLoadImage() {
        // Runs on a worker thread. Both image files must exist and be non-empty, otherwise code 2
        // is sent. The multipart body carries userCode and the two images in a fixed order.
        File reduceFile = null;
        File reduceSmallFile = null;
        try {
            reduceFile = new File(newfilePath);
            reduceSmallFile = new File(smallFilePath);
            if (reduceFile.exists() && reduceFile.length() > 0 && reduceSmallFile.exists()
                    && reduceSmallFile.length() > 0) {
                String url = "/Ajax/GroupAvatarImgUpload.ashx?" + CommClass.urlparam + "&op=uploadgroupava"
                        + "&groupid=" + groupid + "&ext=jpg";// 上传地址
                LinkedHashMap<String, ContentBody> paramsMap = new LinkedHashMap<String, ContentBody>();
                paramsMap.put("userCode", new StringBody(UserCodeValue));
                paramsMap.put("android_image1", new FileBody(reduceFile));
                paramsMap.put("android_image2", new FileBody(reduceSmallFile));
                String result = RequestServerUtil.HttpPostData(paramsMap, url);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject jo = new JSONObject(result);
                    String st = jo.getString("status");
                    // On status "1", EditeValue takes "GPhoto" before code 1 is sent, because
                    // successHandler copies EditeValue into the head row. The local circle list
                    // then stores it as "headUrl" and StudyCircleActivity refreshes.
                    if (st.equals("1")) {
                        // 这个值在successhandler的第一条消息用到
                        String GPhoto = jo.getString("GPhoto");
                        EditeValue = GPhoto;
                        Message message = new Message();
                        message.what = 1;
                        message.obj = CirclesCardContent.TYPE_Head;
                        successHandler.sendMessage(message);
                        CircleListController circleListController = new CircleListController(userID);
                        circleListController.update(groupid, new KeyValueModel("headUrl", GPhoto));
                        if (StudyCircleActivity.getCurrInstance() != null) {
                            StudyCircleActivity.getCurrInstance().handlerRefresh.sendEmptyMessage(1);
                        }
                    } else if (st.equals("-100")) {
                        successHandler.sendEmptyMessage(Integer.parseInt(st));
                    } else if (st.equals("-2")) {
                        successHandler.sendEmptyMessage(-5);
                    } else {
                        successHandler.sendEmptyMessage(3);
                    }
                } else {
                    successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                }
            } else {
                successHandler.sendEmptyMessage(2);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
        } finally {
            // Only the larger image is removed after the attempt; the small file at smallFilePath
            // stays.
            if (reduceFile.exists()) {
                reduceFile.delete();
            }
        }
    }

    // ************************** 图片上传 END
    // ***********************************************//

    /**
     * 跳转至资料编辑页
     */
    public void ToCirclesEditPage(String editType, String oldText) {
        // Opens the text editor with the field type, its current text, the group id and role, so
        // the edit screen can send its request for this group.
        try {
            Intent intent = new Intent();
            intent.putExtra("editType", editType);
            intent.putExtra("oldText", oldText);
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);

            intent.setClass(CircleCardActivity.this, CirclesCardEdit.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 跳转至指定管理员
     */
    public void ToCirManageAdmin() {
        // closePage finishes this page only when promptDialog is not showing; if it is showing, it
        // only dismisses the dialog.
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(CircleCardActivity.this, CirManageAdmin.class);
            startActivity(intent);
            closePage();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 跳转至谁能发表公开主题
     */
    public void ToPublicTheme() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.setClass(CircleCardActivity.this, SetPublicTheme.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 跳转至设置谁能创建主题
     */
    public void ToCreateTheme() {
        // memberdata is the raw member JSON, or "" when no member load has succeeded yet.
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("memberdata", memberdata);
            intent.setClass(CircleCardActivity.this, SetCreateTheme.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 跳转至编辑标签页
     */
    public void toCircleTag() {
        try {
            Intent intent = new Intent();
            intent.putExtra("groupid", groupid);
            intent.putExtra("role", role);
            intent.putExtra("grouptab", grouptab);
            intent.setClass(CircleCardActivity.this, CircleTagActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Setting popType to "photo" makes confirm open the gallery; the first action opens the
     * camera. Colours are ARGB constants.
     */
    public void ShowLayoutToGroupPhoto() {
        try {
            popType = "photo";
            promptDialog.setPop1Text("拍照").setTextColor(0xFF4091FF);
            promptDialog.setConfirmText("从手机相册中选择").setTextColor(0xFF4091FF);
            promptDialog.setDialogStyle(PromptDialog.DIALOG_STYLE.STYLE_2);

            promptDialog.setCancelText("取消").setTextColor(0xFF2CC1D0);
            promptDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 修改正在进行的主题个数
     *
     * @param vlue 主题个数
     */
    public void EditMaxSubnum(final String vlue) {
        // EditeValue is set on the calling thread before dispatch. Status 1 sends code 8 with
        // "subnum", -5 is forwarded as -5, and any other status, such as -2, goes through as is.
        if (NetworkManager.isConnection()) {
            EditeValue = vlue;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int st = Integer.parseInt("-2000");
                    String responseContent = "";
                    try {
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=editmaxsubnum" + "&groupid="
                                + groupid + "&maxsubnum=" + vlue;
                        responseContent = RequestServerUtil.GetDataString(path, true);
                        if (!responseContent.equals("-2000")) {
                            JSONObject jo = new JSONObject(responseContent);
                            st = jo.getInt("status");
                            if (st == 1) {
                                {
                                    Message message = new Message();
                                    message.what = 8;
                                    message.obj = "subnum";
                                    successHandler.sendMessage(message);
                                }
                            } else if (st == -5) {
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(st);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            successHandler.sendEmptyMessage(-1000);
        }

    }

    /**
     * 修改最多人数
     *
     * @param vlue 最多人数
     */
    public void EditMaxnum(final String vlue) {
        // On status 1 maxnum is set from EditeValue on the worker before code 8 "maxnum" is sent,
        // so it holds the saved value even though the panel's own copy may already have changed.
        if (NetworkManager.isConnection()) {
            EditeValue = vlue;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int st = Integer.parseInt("-2000");
                    String responseContent = "";
                    try {
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=editmaxnum" + "&groupid="
                                + groupid + "&maxnum=" + vlue;
                        responseContent = RequestServerUtil.GetDataString(path, true);
                        if (!responseContent.equals("-2000")) {
                            JSONObject jo = new JSONObject(responseContent);
                            st = jo.getInt("status");
                            if (st == 1) {
                                {
                                    Message message = new Message();
                                    message.what = 8;
                                    message.obj = "maxnum";
                                    // Assigned before the message is sent so successHandler's
                                    // later cleanup does not find an old maxnum.
                                    maxnum = EditeValue;
                                    successHandler.sendMessage(message);
                                }
                            } else if (st == -2) {
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(st);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            successHandler.sendEmptyMessage(-1000);
        }

    }

    /**
     * 修改类型
     *
     * @param vlue 学习圈类型
     */
    public void EditGroupType(final String vlue) {
        // Status 1 sends code 8 "gtype", where successHandler also updates CirclesTaskList when it
        // shows this group; -2 becomes -5.
        if (NetworkManager.isConnection()) {
            EditeValue = vlue;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int st = Integer.parseInt("-2000");
                    String responseContent = "";
                    try {
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=edittype" + "&groupid=" + groupid
                                + "&gtype=" + vlue;
                        responseContent = RequestServerUtil.GetDataString(path, true);
                        if (!responseContent.equals("-2000")) {
                            JSONObject jo = new JSONObject(responseContent);
                            st = jo.getInt("status");
                            if (st == 1) {
                                {
                                    Message message = new Message();
                                    message.what = 8;
                                    message.obj = "gtype";
                                    successHandler.sendMessage(message);
                                }
                            } else if (st == -2) {
                                successHandler.sendEmptyMessage(-5);
                            } else {
                                successHandler.sendEmptyMessage(st);
                            }
                        } else {
                            successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            successHandler.sendEmptyMessage(-1000);
        }

    }

    /**
     * 退出学习圈
     */
    public void Exit() {
        // Uses the same op=quit endpoint as DeleteUser but with the current user's own id, and
        // sends the raw status to handlerExit, where 1 runs the local cleanup.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    int st = Integer.parseInt("-2000");
                    String result = "";
                    try {
                        String path = "/Ajax/group.ashx?" + CommClass.urlparam + "&op=quit" + "&groupid=" + groupid
                                + "&uid=" + userID;
                        result = RequestServerUtil.GetDataString(path, true);
                        if (!result.equals("-2000")) {
                            JSONObject jo = new JSONObject(result);
                            st = jo.getInt("status");
                            if (!jo.isNull("membernum")) {
                                memnum = jo.getInt("membernum");
                            }
                            handlerExit.sendEmptyMessage(st);
                        } else {
                            handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerExit.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        } else {
            handlerExit.sendEmptyMessage(-1000);
        }
    }

    /**
     * Stops at the first role that is neither "1" nor "2" and sets isAllAdmin false. If parsing
     * throws, the flag keeps its current value, and the caller has already set it to true.
     */
    private void CheckIsAllAdminUser(JSONArray jsonArray) {
        try {
            String tempstr = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                tempstr = jsonArray.getJSONObject(i).getString("role");
                if (!(tempstr.equals("1") || tempstr.equals("2"))) {
                    isAllAdmin = false;
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 控制listview更新
     */
    private void listSetDataChange1(String key) {
        // Writes EditeValue into the first row whose type equals key, then redraws. A key with no
        // match changes nothing but still redraws, and a null list throws and is caught.
        try {
            for (int i = 0; i < listItem_1.size(); i++) {
                CirclesCardContent circlesCardContent = listItem_1.get(i);
                if (circlesCardContent.getSetType().equals(key)) {
                    circlesCardContent.setDescrip(EditeValue);
                    break;
                }
            }
            circlesCardAdapter_1.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 控制listview更新
     */
    private void listSetDataChange2(String key) {
        try {
            for (int i = 0; i < listItem_2.size(); i++) {
                CirclesCardContent circlesCardContent = listItem_2.get(i);
                if (circlesCardContent.getSetType().equals(key)) {
                    circlesCardContent.setDescrip(EditeValue);
                    break;
                }
            }
            circlesCardAdapter_2.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 控制listview更新
     */
    private void listSetDataChange3(String key) {
        try {
            for (int i = 0; i < listItem_3.size(); i++) {
                CirclesCardContent circlesCardContent = listItem_3.get(i);
                if (circlesCardContent.getSetType().equals(key)) {
                    circlesCardContent.setDescrip(EditeValue);
                    break;
                }
            }
            circlesCardAdapter_3.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds all three lists on every info load. List 2's height is 153 dp for three rows. List
     * 3 is 153 dp with the admin row for role "1" and 51 + 51 dp for the two rows role "2" sees.
     * Roles other than "1" and "2" hide list 3.
     */
    private void BindDataList() {
        try {
            // 修改listview 的高度 （如果不修改的话，显示不全）
            listItem_1 = new ArrayList<CirclesCardContent>();
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Head, "头像", groupphoto, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Name, "名称", groupname, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Tag, "标签", grouptab, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_Desc, "简介", describe, IsNightMode);
            listItem_1.add(content_1);
            content_1 = new CirclesCardContent(CirclesCardContent.TYPE_CreateTime, "创建时间", createtime, IsNightMode);
            listItem_1.add(content_1);
            circlesCardAdapter_1 = new CirclesCardAdapter(this, listItem_1, role);
            listView_1.setAdapter(circlesCardAdapter_1);
            // 设置listview的Params
            SetListParam1(269);

            listItem_2 = new ArrayList<CirclesCardContent>();
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Gtype, "类型", gtype, IsNightMode);
            listItem_2.add(content_2);
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Maxnum, "最多人数", maxnum, IsNightMode);
            listItem_2.add(content_2);
            content_2 = new CirclesCardContent(CirclesCardContent.TYPE_Visible, "学习圈对外可见", visible, IsNightMode);
            listItem_2.add(content_2);

            // 设置listview的Params
            SetListParam2(153);
            circlesCardAdapter_2 = new CirclesCardAdapter(this, listItem_2, role);
            listView_2.setAdapter(circlesCardAdapter_2);

            if (role.equals("1") || role.equals("2")) {
                listItem_3 = new ArrayList<CirclesCardContent>();
                content_3 = new CirclesCardContent(CirclesCardContent.TYPE_Maxsubnum, "设置正在进行的主题个数", maxsubnum, IsNightMode);
                listItem_3.add(content_3);
                content_3 = new CirclesCardContent(CirclesCardContent.TYPE_CreateTheme, "设置谁能创建主题", subjectpermission,
                        IsNightMode);
                listItem_3.add(content_3);
                int heightAdd = 0;
                if (role.equals("1")) {
                    content_3 = new CirclesCardContent(CirclesCardContent.TYPE_Amdin, "指定管理员", "", IsNightMode);
                    listItem_3.add(content_3);
                    heightAdd = 153;
                } else {
                    heightAdd = 51 + 51;
                }

                // 设置listview的Params
                SetListParam3(heightAdd);
                circlesCardAdapter_3 = new CirclesCardAdapter(this, listItem_3, role);
                listView_3.setAdapter(circlesCardAdapter_3);
                SetRelName(R.id.listView_3);
            } else {
                listView_3.setVisibility(View.GONE);
                SetRelName(R.id.listView_2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces listView_1's layout params: full width, the given dp height, placed below the
     * member grid with a 20 dp top margin.
     */
    public void SetListParam1(int heightDp) {

        try {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, (heightDp)));
            params.addRule(RelativeLayout.BELOW, R.id.gridview_member);
            params.setMargins(0, DensityUtil.dip2px(this, (20)), 0, 0);
            listView_1.setLayoutParams(params);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Chains list 2 below list 1 with the same 20 dp gap; list 3 is placed below list 2 the same
     * way.
     */
    private void SetListParam2(int heightDp) {

        try {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, (heightDp)));
            params.addRule(RelativeLayout.BELOW, R.id.listView_1);
            params.setMargins(0, DensityUtil.dip2px(this, (20)), 0, 0);
            listView_2.setLayoutParams(params);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void SetListParam3(int heightDp) {
        try {
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(this, (heightDp)));

            params1.addRule(RelativeLayout.BELOW, R.id.listView_2);
            params1.setMargins(0, DensityUtil.dip2px(this, (20)), 0, 0);
            listView_3.setLayoutParams(params1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mode "0" applies the day colours and any other value the night colours, covering all three
     * panels as well as the card. The adapters are then notified so their rows redraw.
     */
    @Override
    public void setResourceByIsNightMode(String mode) {
        try {
            super.setResourceByIsNightMode(mode);
            if (mode.equals("0")) {
                layout_classlist.setBackgroundColor(getContext().getResources().getColor(R.color.color_bg));
                layout_rel_name.setBackgroundResource(R.drawable.listview_setting_bg);
                layout_rel_report.setBackgroundResource(R.drawable.shape_input_search);
                txt_nickname.setTextColor(Color.parseColor("#999999"));
                txt2.setTextColor(Color.parseColor("#383838"));
                txt_report.setTextColor(Color.parseColor("#383838"));
                txt_tit.setTextColor(getResources().getColor(R.color.color_title));
                btn_Exit.setBackgroundResource(R.drawable.listview_setting_bg);
                ndirect.setAlpha(1.0f);
                direct_report.setAlpha(1.0f);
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

                // 主题个数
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

                // 学习圈类型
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

                txtTryRefresh.setTextColor(0xFFAAA7A7);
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
                ndirect.setAlpha(0.4f);
                direct_report.setAlpha(0.4f);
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

                // 主题个数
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

                // 学习圈类型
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

                txtTryRefresh.setTextColor(0xFF666666);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }
            if (circleCardMemberAdapter != null) {
                circleCardMemberAdapter.notifyDataSetChanged();
            }
            if (circlesCardAdapter_1 != null) {
                circlesCardAdapter_1.notifyDataSetChanged();
            }
            if (circlesCardAdapter_2 != null) {
                circlesCardAdapter_2.notifyDataSetChanged();
            }
            if (circlesCardAdapter_3 != null) {
                circlesCardAdapter_3.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 关闭页面
     */
    public void closePage() {
        // A showing promptDialog is cancelled instead of closing the page, so the first call only
        // dismisses the dialog. If anything throws, the page is finished anyway.
        try {
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.cancel();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 监听系统按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open panel, restores its saved value and returns true to consume the key.
        // Otherwise it calls closePage; any other key returns false, unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 类型设置页
            if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
                layoutCircleTypeChoose.setVisibility(View.GONE);
                // 将旧值赋予gtype
                if (!TextUtils.isEmpty(beforeModifygtype)) {
                    gtype = beforeModifygtype;
                    beforeModifygtype = "";
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            } else if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
                // 人数设置页
                layoutChooseMemberNumber.setVisibility(View.GONE);
                // 将旧值赋予maxnum
                if (!TextUtils.isEmpty(beforeModifyMaxNum)) {
                    maxnum = beforeModifyMaxNum;
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            } else if (layoutChooseThemeNumber.getVisibility() == View.VISIBLE) {
                // 关闭主题
                layoutChooseThemeNumber.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(beforeModifyMaxSubNum)) {
                    maxsubnum = beforeModifyMaxSubNum;
                }
                txt_tit.setText("学习圈信息");
                hideKeyboard();
                btn_save.setVisibility(View.GONE);
                return true;
            }
            closePage();
        }
        return false;
    }

    /**
     * 人数设置页
     */
    public void showChooseMemberNumberList() {
        // Saves maxnum for cancel, then marks the matching radio. "20", "30", "50" and "100"
        // select a preset. Any other non-empty value, such as "75", selects the custom row and
        // fills the edit box. An empty value leaves every radio clear.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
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

            // 给单选按钮赋值
            beforeModifyMaxNum = maxnum;
            if (!TextUtils.isEmpty(maxnum)) {
                if (maxnum.equals("20")) {
                    imageRadioNumLevelOne.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("30")) {
                    imageRadioNumLevelTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("50")) {
                    imageRadioNumLevelThree.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxnum.equals("100")) {
                    imageRadioNumLevelFour.setBackgroundResource(R.drawable.radio_choose_sex);
                } else {
                    imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    editCustomizeNumber.setVisibility(View.VISIBLE);
                    editCustomizeNumber.setText(maxnum);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 主题个数设置页
     */
    public void showChooseThemeNumberList() {
        // Same flow for theme count, with presets "3", "10" and "30"; any other value such as "5"
        // opens the custom field filled in.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
            layoutChooseThemeNumber.setVisibility(View.VISIBLE);
            txt_tit.setText("设置正在进行主题数");
            btn_save.setVisibility(View.VISIBLE);
            imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
            imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
            imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
            imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
            editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
            editCustomizeThemeNumber.setText("");

            // 给单选按钮赋值
            beforeModifyMaxSubNum = maxsubnum;
            if (!TextUtils.isEmpty(maxsubnum)) {
                if (maxsubnum.equals("3")) {
                    imageRadioNumLevelThemeOne.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxsubnum.equals("10")) {
                    imageRadioNumLevelThemeTwo.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (maxsubnum.equals("30")) {
                    imageRadioNumLevelThemeThree.setBackgroundResource(R.drawable.radio_choose_sex);
                } else {
                    imageRadioNumLevelThemeCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    editCustomizeThemeNumber.setVisibility(View.VISIBLE);
                    editCustomizeThemeNumber.setText(maxsubnum);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 类型设置页
     */
    public void showChooseCircleType() {
        // Type "4" cannot be changed here, so the panel never opens for it. Types "1" to "3"
        // preselect their radio; any other value leaves all three clear.
        try {
            if (TextUtils.equals(gtype, "4")) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
            imageRadioHabit.setBackgroundDrawable(null);
            imageRadioClassmate.setBackgroundDrawable(null);
            imageRadioColleague.setBackgroundDrawable(null);
            beforeModifygtype = gtype;
            if (gtype != null) {
                if (gtype.equals("1")) {
                    imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (gtype.equals("2")) {
                    imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
                } else if (gtype.equals("3")) {
                    imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
                }
            }
            layoutCircleTypeChoose.setVisibility(View.VISIBLE);
            txt_tit.setText("设置学习圈类型");
            btn_save.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 人数设置页
     */
    public void initViewForMemberNumberList() {
        // The preset rows set maxnum immediately. The custom row sets nothing; its number is read
        // from the edit box when btn_save is tapped.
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
            layoutNumLevelOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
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
                public void onClick(android.view.View v) {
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
                public void onClick(android.view.View v) {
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
                public void onClick(android.view.View v) {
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
            layoutNumLevelCustomize.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelOne.setBackgroundDrawable(null);
                    imageRadioNumLevelTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThree.setBackgroundDrawable(null);
                    imageRadioNumLevelFour.setBackgroundDrawable(null);
                    editCustomizeNumber.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    scrollViewInner.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            // Tapping the area around the options cancels the panel and restores the saved value,
            // leaving beforeModifyMaxNum in place.
            layoutInner.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutChooseMemberNumber.setVisibility(View.GONE);
                    // 将旧值赋予maxnum
                    if (!TextUtils.isEmpty(beforeModifyMaxNum)) {
                        maxnum = beforeModifyMaxNum;
                    }
                    hideKeyboard();
                    txt_tit.setText("学习圈信息");
                }
            });
            // 防止点txtMemberNumberTip区域也被关闭掉
            txtMemberNumberTip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
            // A click listener makes the panel root clickable, so taps on it are consumed and do
            // not reach the card views behind it.
            layoutChooseMemberNumber.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 类型设置页
     */
    public void initViewForChooseCircleType() {
        // Here, tapping the panel root itself cancels and restores gtype, unlike the member panel,
        // whose root swallows taps.
        try {
            layoutCircleTypeChoose = (RelativeLayout) findViewById(R.id.layoutCircleTypeChoose);
            txtTypeChooseTip = (TextView) findViewById(R.id.txtTypeChooseTip);
            layoutHabit = (RelativeLayout) findViewById(R.id.layoutHabit);
            txtHabit = (TextView) findViewById(R.id.txtHabit);
            imageRadioHabit = (ImageView) findViewById(R.id.imageRadioHabit);
            lineChooseType1 = findViewById(R.id.lineChooseType1);
            layoutClassmate = (RelativeLayout) findViewById(R.id.layoutClassmate);
            txtClassmate = (TextView) findViewById(R.id.txtClassmate);
            imageRadioClassmate = (ImageView) findViewById(R.id.imageRadioClassmate);
            lineChooseType2 = findViewById(R.id.lineChooseType2);
            layoutColleague = (RelativeLayout) findViewById(R.id.layoutColleague);
            txtColleague = (TextView) findViewById(R.id.txtColleague);
            imageRadioColleague = (ImageView) findViewById(R.id.imageRadioColleague);
            lineChooseType3 = findViewById(R.id.lineChooseType3);
            layoutHabit.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    gtype = "1";
                    imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioClassmate.setBackgroundDrawable(null);
                    imageRadioColleague.setBackgroundDrawable(null);
                }
            });
            layoutClassmate.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    gtype = "2";
                    imageRadioHabit.setBackgroundDrawable(null);
                    imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioColleague.setBackgroundDrawable(null);
                }
            });
            layoutColleague.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    gtype = "3";
                    imageRadioHabit.setBackgroundDrawable(null);
                    imageRadioClassmate.setBackgroundDrawable(null);
                    imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
                }
            });
            layoutCircleTypeChoose.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutCircleTypeChoose.setVisibility(View.GONE);
                    // 将旧值赋予gtype
                    if (!TextUtils.isEmpty(beforeModifygtype)) {
                        gtype = beforeModifygtype;
                        beforeModifygtype = "";
                    }
                    txt_tit.setText("学习圈信息");
                    hideKeyboard();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 主题个数设置页
     */
    public void initViewForThemeNumberList() {
        // The preset rows set maxsubnum directly, and the custom row defers to the edit box at
        // save time.
        try {

            layoutInnerTheme = (RelativeLayout) findViewById(R.id.layoutInnerTheme);
            layoutChooseThemeNumber = (RelativeLayout) findViewById(R.id.layoutChooseThemeNumber);
            txtMemberThemeTip = (TextView) findViewById(R.id.txtMemberThemeTip);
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

            layoutNumLevelThemeOne.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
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
                public void onClick(android.view.View v) {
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
                public void onClick(android.view.View v) {
                    maxsubnum = "30";
                    imageRadioNumLevelThemeThree.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeCustomize.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.INVISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                }
            });
            layoutNumLevelThemeCustomize.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    imageRadioNumLevelThemeCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
                    imageRadioNumLevelThemeOne.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeTwo.setBackgroundDrawable(null);
                    imageRadioNumLevelThemeThree.setBackgroundDrawable(null);
                    editCustomizeThemeNumber.setVisibility(View.VISIBLE);
                    btn_save.setVisibility(View.VISIBLE);
                    scrollInnerTheme.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });

            // Cancels by restoring maxsubnum; unlike the other cancel paths it does not call
            // hideKeyboard.
            layoutInnerTheme.setOnClickListener(new View.OnClickListener() {
                public void onClick(android.view.View v) {
                    btn_save.setVisibility(View.GONE);
                    layoutChooseThemeNumber.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(beforeModifyMaxSubNum)) {
                        maxsubnum = beforeModifyMaxSubNum;
                    }
                    txt_tit.setText("学习圈信息");
                }
            });
            // 防止点txtMemberThemeTip区域也被关闭掉
            txtMemberThemeTip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
            layoutChooseThemeNumber.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Uses the title's window token, which works while the page is attached to its window.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_tit.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The identity check keeps an older instance's destroy from clearing a newer instance that has
     * already registered itself.
     */
    @Override
    protected void onDestroy() {
        if (currCirclesCard == this) {
            currCirclesCard = null;
        }
        super.onDestroy();
    }

    /**
     * 根据消息进行页面刷新
     *
     * @param jsonObject
     */
    @Override
    public void refreshByMessage(JSONObject jsonObject) {
        // Handles push messages by "type". 203 and 239 close the page through outFromCircle, 204
        // goes to becomeManager and 205 to cancleManager; a missing type or any other value is
        // ignored.
        super.refreshByMessage(jsonObject);
        try {
            if (!jsonObject.isNull("type")) {
                int type = jsonObject.getInt("type");
                switch (type) {
                    case 203: {
                        outFromCircle(jsonObject);
                    }
                    break;
                    case 204: {
                        // 指定管理员
                        becomeManager(jsonObject);
                    }
                    break;
                    case 205: {
                        // 取消管理员
                        cancleManager(jsonObject);
                    }
                    break;
                    case 239:
                        // 当前自己被移除学习圈
                        outFromCircle(jsonObject);
                        break;
                    default:
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 被取消管理员
     *
     * @param jsonObject
     */
    private void cancleManager(JSONObject jsonObject) {
        // Only a message for this group counts. Setting role to "3" makes later photo, visibility
        // and member-removal actions refuse and close the page; the visible buttons are not
        // rebuilt here.
        try {
            if (!jsonObject.getString("groupid").equals(groupid)) {
                return;
            }
            role = "3";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 被移除学习圈
     *
     * @param jsonObject
     */
    private void outFromCircle(JSONObject jsonObject) {
        // Finishes the page only when the message's group id equals this page's groupid; other
        // groups are ignored.
        try {
            if (!jsonObject.getString("groupid").equals(groupid)) {
                return;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 被指定为管理员
     *
     * @param jsonObject
     */
    private void becomeManager(JSONObject jsonObject) {
    }

    private void SetRelName(int listViewId) {
    }

}

package com.obvetro.client;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.CommClass;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.util.SyncMyFolderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 我摘的.
 */
public class MyLibrary extends ListActivityBase implements Animation.AnimationListener {
    ImageView imageUserHead;
    TextView txt_AllMyLibraryNum, txt_MyDownNum, txt_ItemInfo, txt_ItemSCUNN;
    Bitmap bitmapUserHead = null;
    ImageButton btn_Down;
    RelativeLayout layout_rel_mylibrary, layout_rel_down,
            layout_rel_btn_Menu, layout_rel_userinfo_guest, layout_rel_syn_tishi, layout_rel_writ,
           relativelayout_officialRedNod;
    SyncMyFolderUtil syncMyFolderUtil;
    boolean isIngSync = false, isMyDownToMylibray = false;
    Button  btn_Edit_Folder;
    public String SelectCategoryID, SelectCategoryName, opTypeTree = "";
    String IsTreeEditStateType = "-1", opTypeMyLibrary = "";
    TextView txt_folderName;
    private String Show_Down_Layout_Type = "";
    public RelativeLayout layout_uploaddata;
    public HashMap<String, String> ResaveArtID = null;
    static MyLibrary currMyLibrary = null;
    TextView txt_syn_tishi; // 同步文件夹提示
    ImageView img_arrowTowebCut;
    View menu;
    final int DELETE_ARTICLE_COUNT = 10;

    /**
     * Returns whatever currMyLibrary holds, which starts as null, so callers must check before
     * use.
     */
    public static MyLibrary getCurrInstance() {
        return currMyLibrary;
    }

    public MyLibrary() {
        super();
    }

    /**
     * Each Handler here is built with no Looper argument, so it binds to the thread that creates
     * this activity and handles its messages there one at a time.
     */
    public Handler handlershowInform = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only one notice shows per message. The inform layer wins, and the mail
                    // notice is tried only when the inform layer is not shown.
                    if (bshowInform()) {
                        // 显示通告信息
                        layout_frame_notify.setVisibility(View.VISIBLE);
                        SaveValidNextInfo();
                    } else {
                        handlerShowMail.sendEmptyMessage(1);
                    }
                    break;
            }
        }
    };
    public Handler hcg = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownListData();
                    break;
            }
        }
    };

    private Handler handlerShowMylibraryInfo = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    private Handler handlerGennal = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 显示吐司信息
                    // Night mode is reread on each message, so the dialog colours follow the
                    // current setting rather than the value read when the screen was created.
                    IsNightMode = sh.ReadItem("IsNightMode");
                    if(IsNightMode.equals("0")){
                        if(dialogContentSingle != null){
                            dialogContentSingle.setBackgroundResource(R.drawable.shape_system_dialog);
                        }
                        if(sysDialogHorizontalLineSingle != null) {
                            sysDialogHorizontalLineSingle.setBackgroundResource(R.color.color_dialog_border);
                        }
                    }else{
                        if(dialogContentSingle != null){
                            dialogContentSingle.setBackgroundResource(R.drawable.shape_system_dialog_1);
                        }
                        if(sysDialogHorizontalLineSingle != null) {
                            sysDialogHorizontalLineSingle.setBackgroundResource(R.color.color_dialog_border_1);
                        }
                    }
                    layout_rel_system_dialog_single.setVisibility(View.VISIBLE);
                    // 通知提示要隐藏
                    if(layout_frame_notify != null && layout_frame_notify.getVisibility()==View.VISIBLE) {
                        layout_frame_notify.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    int iItemID = 0;

    public Handler handlerShowMail = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String sTitle = "";
                    // 取出要显示的资料
                    Cursor cursor = cache.CheckNotifyShowFrame();
                    Date d = new Date();
                    Calendar now = Calendar.getInstance();
                    now.setTime(d);
                    if (cursor != null && cursor.getCount() > 0) {
                        // 显示通告信息
                        if (bShowNotifyLayer(now)) {
                            // Only the last row is kept: sTitle and iItemID end up holding the
                            // final row's values.
                            while (cursor.moveToNext()) {
                                sTitle = cursor.getString(0);
                                iItemID = cursor.getInt(1);
                            }
                            // 是否吐司提示UI存在
                            if(layout_rel_system_dialog_single != null && layout_rel_system_dialog_single.getVisibility()==View.VISIBLE){
                                frameNotify.setVisibility(View.GONE);
                            }else{
                                txtContent.setText(sTitle);
                                frameNotify.setVisibility(View.VISIBLE);
                                // 1小时以后才能显示下一个
                                now.add(Calendar.MINUTE, 60);
                                sh.WriteItem("ShowNotifyTime", String.valueOf(now.getTimeInMillis()));
                                cache.setNotifyShowFrameIsRead(iItemID);
                            }

                        }
                    }
                    break;
            }
        }
    };

    private Handler officialNotifyHandler=  new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String IsClickOfficial=sh.ReadItem("IsClickOfficial");
                    // The red dot shows only when IsClickOfficial is exactly "1". Null or any
                    // other value hides it.
                    if (IsClickOfficial!=null && IsClickOfficial.equals("1"))
                    {
                        relativelayout_officialRedNod.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        relativelayout_officialRedNod.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    ImageView[] imgDots = new ImageView[4];

    public Handler handlerShowUploadDataLayer = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 在用户登陆的情况下才会显示
                    // Only a non-empty userid other than "0" counts as logged in. Null, "" or "0"
                    // hide the upload layer.
                    if (sh.ReadItem("userid") != null && !sh.ReadItem("userid").equals("") && !sh.ReadItem("userid").equals("0")) {

                        layout_uploaddata.setVisibility(View.VISIBLE);

                    } else {
                        layout_uploaddata.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    layout_uploaddata.setVisibility(View.GONE);
                    listItemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    TextView txt_introducing_menu_1, txt_introducing_menu_2;
    RelativeLayout layout_introducing_menu;
    RelativeLayout layout_introducing_txt;
    ImageView introduce_arrow_folder, reddotIsToweixinHelp2;

    public Handler handlerShowDownTip = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Of the two intro texts, only the second is shown; the background and
                        // arrow follow the night mode setting.
                        layout_introducing_menu.setVisibility(View.VISIBLE);
                        if (IsNightMode.equals("0")) {
                            layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
                            introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left);
                        } else {
                            layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
                            introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left_1);
                        }
                        txt_introducing_menu_2.setVisibility(View.VISIBLE);
                        txt_introducing_menu_1.setVisibility(View.GONE);
                        break;
                    case 2:
                        txt_MyDownNum.setText(cache.getMyLibrayDownArtNum());
                        break;
                    case 3:
                        reddotIsToweixinHelp2.setVisibility(View.GONE);

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * what 1 ends a sync and re-enables folder editing. 2 to 4 show the syncing tip. 3 also
     * forwards 5 to the tree, and 4 starts the sync for userID.
     */
    public Handler handlerSyncFolderMake = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        btn_Edit_Folder.setEnabled(true);
                        layout_rel_syn_tishi.setVisibility(View.GONE);
                        break;
                    case 2:
                        txt_syn_tishi.setText("正在同步中...");
                        layout_rel_syn_tishi.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        txt_syn_tishi.setText("正在同步中...");
                        layout_rel_syn_tishi.setVisibility(View.VISIBLE);
                        folderTreeUtil.handlerTreeSuccess.sendEmptyMessage(5);
                        break;
                    case 4:
                        txt_syn_tishi.setText("正在同步中...");
                        layout_rel_syn_tishi.setVisibility(View.VISIBLE);
                        // Starting a sync while the shown folder is the selected one also switches
                        // the view back to the whole 我摘的 list.
                        syncMyFolderUtil.SyncMyFolder(userID);
                        if (SelectCategoryID != null & SelectCategoryID
                                .equals(CategoryID)) {
                            CategoryID = "";
                            currentPage = "mylibrary";
                            SelectCategoryName = "我摘的";
                            ChangeListData();
                        }
                        break;
                    case 5:
                        // obj holds the id of a folder. When it is the folder now shown, the view
                        // drops back to the whole 我摘的 list.
                        Log.i("CategoryID", CategoryID + "==" + msg.obj.toString());
                        if (msg.obj.toString() != null && msg.obj.toString().equals(CategoryID)) {
                            CategoryID = "";
                            currentPage = "mylibrary";
                            SelectCategoryName = "我摘的";
                            if (IsNightMode.equals("0")) {
                                layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#f5fcff"));
                            } else {
                                layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3a434b"));
                            }
                            menu.setVisibility(View.GONE);
                            // The reset runs 500 ms later through a new Handler on this thread.
                            // The list and all selection arrays are cleared and the adapter is
                            // notified before startInit loads the whole list again.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    MylibrarySwitchData = true;
                                    arrayIsread.clear();
                                    arrayDelete.clear();
                                    arrayDown.clear();

                                    EditArticleTit.clear();

                                    listArrayItemID.clear();
                                    listHashMapIDS.clear();
                                    listItem.clear();
                                    // A ListView must be told after its backing list changes, or
                                    // it may render stale rows or throw when its count no longer
                                    // matches.
                                    listItemAdapter.notifyDataSetChanged();

                                    // 初始化值
                                    setMinMaxItemID("-1", "-1", true);
                                    footerView.setVisibility(View.GONE);
                                    img_nomylibrary.setVisibility(View.GONE);
                                    img_arrowTowebCut.setVisibility(View.GONE);
                                    ShoWebCutHelpValue(false);
                                    showViewPagerHelp(false);
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                    btn_Down.setVisibility(View.VISIBLE);
                                    btn_Edit.setVisibility(View.VISIBLE);
                                    SetImageDownLoadVisib(false);

                                    startInit();
                                }
                            }, 500);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Handler handlerExist = new Handler() {
        public void handleMessage(Message msg) {

            try {

                switch (msg.what) {
                    case 1:
                        userID = sh.ReadItem("userid");

                        SetUserLoginResource();

                        img_nomylibrary.setVisibility(View.GONE);
                        img_arrowTowebCut.setVisibility(View.INVISIBLE);
                        ShoWebCutHelpValue(false);
                        showViewPagerHelp(false);
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();
                        layout_rel_userinfo_guest.setVisibility(View.VISIBLE);
                        ShowUserHeadOfGuest();
                        if (IsNightMode.equals("0")) {
                            btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector);
                        } else {
                            btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector_1);
                        }
                        btn_Down.setEnabled(true);

                        layout_rel_btn_Menu.setVisibility(View.GONE);

                        img_arrowTowebCut.setVisibility(View.INVISIBLE);
                        ShowTipTextImgUI();
                        showViewPagerHelp(true);

                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                        // The guest layout pins the edit button to the left with a 13 dip margin.
                        // The CENTER_HORIZONTAL rule is cleared first because both rules would
                        // otherwise apply. handlerLoginIni undoes exactly these steps, so the two
                        // must stay in step.
                        RelativeLayout.LayoutParams rbEditLayoutParams3 = (RelativeLayout.LayoutParams) btn_Edit
                                .getLayoutParams();
                        rbEditLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, 0); // 取消横向居中对齐
                        rbEditLayoutParams3.setMargins(DensityUtil.dip2px(getBaseContext(), 13f),
                                0, 0, 0);
                        rbEditLayoutParams3
                                .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        btn_Edit.setLayoutParams(rbEditLayoutParams3);
                        btn_Edit.setVisibility(View.INVISIBLE);
                        layout_rel_writ.setVisibility(View.INVISIBLE);

                        //初始化值
                        setMinMaxItemID("-1", "-1", true);

                        footerView.setVisibility(View.GONE);

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    public Handler handlerTreeEditRefresh = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    // A Message that is being handled cannot be sent again, so its what, arg1 and
                    // obj are copied into a fresh Message before it is passed on to the folder
                    // tree.
                    Message refmsg = new Message();
                    refmsg.what = 1;
                    refmsg.arg1 = msg.arg1;
                    refmsg.obj = msg.obj;
                    // The selected folder and the tree operation are copied into folderTreeUtil
                    // before sending, so they are already set when the tree handler runs.
                    folderTreeUtil.SelectCategoryID = SelectCategoryID;
                    folderTreeUtil.opTypeTree = opTypeTree;
                    folderTreeUtil.handlerTreeEditRefresh.sendMessage(refmsg);
                    break;
                case 2:
                    Log.i("opTypeTree", opTypeTree);
                    folderTreeUtil.opTypeTree = opTypeTree;
                    folderTreeUtil.handlerTreeEditRefresh.sendEmptyMessage(1);
                    break;
                case 3:
                    // The folder name changes only while its label is visible. A hidden label
                    // keeps its old text.
                    if (txt_folderName != null) {
                        if (txt_folderName.getVisibility() == View.VISIBLE)
                            txt_folderName.setText(msg.obj.toString());
                    }
                    break;
            }

        }
    };

    public Handler handlerPermissionRefresh = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    Object obj = msg.obj;
                    // arg1 carries the article id and arg2 the new permission. Every row with that
                    // id gets the permission as a string.
                    Integer iArtID = msg.arg1;
                    Integer iPermission = msg.arg2;

                    Integer iIndex = listItem.indexOf(iArtID);
                    for (int i = 0; i < listItem.size(); i++) {
                        MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
                        if (mycontent.getAid() == iArtID) {
                            mycontent.setPermission(iPermission.toString());
                        }
                    }
                    listItemAdapter.notifyDataSetChanged();
                    break;

            }

        }
    };

    public Handler handlerRefreshMyArtList = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setMinMaxItemID("-1", "-1", true);
                    listItem.clear();
                    // usercode "0" takes the guest load path; any other value takes the member
                    // path. The item-ID range and the list are reset first in both cases.
                    if (UserCodeValue.equals("0")) {
                        startInitForGuest();
                    } else {
                        startInit();
                    }
                    break;
            }
        }
    };

    public Handler handlerShowFolder = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    txt_syn_tishi.setText("正在加载中...");
                    folderTreeUtil.showFolderTree(true);
                    break;
            }
        }
    };

    public Handler handlerIniHead = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    userInit();
                    break;

            }
        }
    };

    public Handler handlerLoginIni = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    getValidMessageInfo(true);

                    setMinMaxItemID("-1", "-1", true);

                    // userID and UserCodeValue are reread from storage before the list reload
                    // starts, so the old account's values are not kept.
                    userID = sh.ReadItem("userid");
                    UserCodeValue = sh.ReadItem("usercode");
                    if (listItem != null && listItem.size() > 0) {
                        listItem.clear();
                        if (listItemAdapter != null)
                            listItemAdapter.notifyDataSetChanged();
                    }
                    startInitForLoginReg();

                    // This reverses the guest layout from handlerExist: ALIGN_PARENT_LEFT is
                    // cleared, the margins go to 0, and the button is centred again.
                    RelativeLayout.LayoutParams rbEditLayoutParams2 = (RelativeLayout.LayoutParams) btn_Edit
                            .getLayoutParams();
                    rbEditLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0); // 取消左边对齐
                    rbEditLayoutParams2.setMargins(0, 0, 0, 0);
                    rbEditLayoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    btn_Edit.setLayoutParams(rbEditLayoutParams2);

                    userInit();

                    folderTreeUtil.showFolderTree(false);

                    if (IsNightMode.equals("0")) {
                        btn_Down.setBackgroundResource(R.drawable.offline_selector);
                    } else {
                        btn_Down.setBackgroundResource(R.drawable.offline_selector_1);
                    }
                    layout_rel_down.setVisibility(View.VISIBLE);
                    btn_Down.setEnabled(true);
                    layout_rel_btn_Menu.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    public Handler handlershowheadImage = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // arg1 is the total article count and arg2 the downloaded count. For
                        // example, arg1 12 sets the total to "12" and txt_ItemInfo to "12"
                        // followed by ItemInfo.
                        txt_AllMyLibraryNum.setText(Integer.toString(msg.arg1));
                        txt_MyDownNum.setText(Integer.toString(msg.arg2));
                        txt_ItemSCUNN.setText(ItemSCUNN);
                        txt_ItemInfo.setText(msg.arg1 + ItemInfo);

                        getValidMessageInfo(true);
                        break;
                    case 2:
                        // obj names the head image. A null bitmap leaves the previous head image
                        // in place.
                        bitmapUserHead = CommClass.GetUserHeadImage(msg.obj.toString());
                        if (bitmapUserHead != null) {
                            bitmapUserHead = CommClass.GetBitmpCanvas(bitmapUserHead);
                            imageUserHead.setImageBitmap(bitmapUserHead);
                        }
                        break;
                    case 3:
                        // An empty label counts as 0. For example, "" becomes "0" and then "1",
                        // and "7" becomes "8".
                        String num = txt_AllMyLibraryNum.getText().toString();
                        if (num.equals(""))
                            num = "0";
                        num = Integer.toString(Integer.parseInt(num) + 1);

                        txt_ItemInfo.setText(num + ItemInfo);
                        txt_AllMyLibraryNum.setText(num);

                        break;
                    case 4:
                        // This sets the total to "0" but leaves txt_ItemInfo unchanged.
                        txt_AllMyLibraryNum.setText("0");
                        txt_MyDownNum.setText(Integer.toString(msg.arg2));
                        break;
                    // The count drops by arg1 and never shows below zero. For example, a shown 3
                    // minus arg1 5 gives -2, so "0" is shown. Unlike case 3, an empty label is not
                    // mapped to 0, so Integer.parseInt("") throws and the catch ends the message.
                    case 5:
                        String myCount = txt_AllMyLibraryNum.getText().toString();
                        String myCountNew = Integer.toString(Integer.parseInt(myCount) - msg.arg1);
                        if (Integer.parseInt(myCountNew) >= 0) {
                            txt_AllMyLibraryNum.setText(myCountNew);
                            txt_ItemInfo.setText(myCountNew + ItemInfo);
                        } else {
                            txt_AllMyLibraryNum.setText("0");
                            txt_ItemInfo.setText("0" + ItemInfo);
                        }
                        txt_MyDownNum.setText(cache.getMyLibrayDownArtNum());
                        break;
                    case 6:
                        ItemSCUNN = sh.ReadItem("nickname");
                        txt_ItemSCUNN.setText(ItemSCUNN);
                        break;
                    case 7:
                        txt_AllMyLibraryNum.setText(Integer.toString(msg.arg1));
                        txt_ItemInfo.setText(msg.arg1 + ItemInfo);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    String ItemInfo, ItemSCUNN;
    TextView btn_Delete;
    TextView txtContent;
    RelativeLayout frameNotify, layout_frame_notify;

    /**
     * 处理删除.
     */
    Handler handlerDelete = new Handler() {
        // Every outcome first hides txt_tishi and, apart from case 3's button state, ends by
        // writing MyLibraryDeleteStatus "0". what 1 means all deleted, 2 some deleted (obj is a
        // comma-separated id list), 3 none deleted, 4 deleted with the download count refreshed,
        // and 5 a single article given by iArtID.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                Log.i("btn_confirm_pop", "handlerDelete====over");
                txt_tishi.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:

                        int Dcount = 0;
                        for (int i = 0; i < arrDeleteArtID.size(); i++) {
                            if (arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
                                for (int j = 0; j < listItem.size(); j++) {
                                    MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                    if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                        // The deleted id and the value it maps to are both removed
                                        // as keys from this user's ResaveArtID map. When the user
                                        // has no map, only the list entry goes.
                                        ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                        if (ResaveArtID != null) {
                                            String artid = ResaveArtID.get(arrDeleteArtID.get(i));
                                            ResaveArtID.remove(arrDeleteArtID.get(i));
                                            ResaveArtID.remove(artid);
                                        }

                                        listItem.remove(j);
                                        Dcount++;
                                    }
                                }
                            }
                        }

                        listItemAdapter.notifyDataSetChanged();

                        // The number of removed rows goes to handlershowheadImage as what 5, which
                        // subtracts it from the shown total and clamps the result at 0.
                        Message msgA = new Message();
                        msgA.arg1 = Dcount;
                        msgA.what = 5;
                        handlershowheadImage.sendMessage(msgA);

                        arrDeleteArtID.clear();

                        ShowTiShi("删除成功", 3000, false);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        btn_Delete.setEnabled(false);

                        // An emptied list leaves edit mode and runs runnableControlHandle at once,
                        // on this thread.
                        if (listItem.size() == 0) {
                            // 取消编辑状态
                            IsEditState = false;
                            CancelList();

                            runnableControlHandle.run();
                        }
                        break;
                    case 2:
                        int ss = 0;
                        String[] arrDeleteGroupID = msg.obj.toString().split(",");
                        if (arrDeleteGroupID != null && arrDeleteGroupID.length > 0) {
                            for (int i = 0; i < arrDeleteGroupID.length; i++) {

                                if (arrDeleteGroupID[i] != null && !arrDeleteGroupID[i].equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);

                                        if (mycontent.getAid() == Integer.parseInt(arrDeleteGroupID[i])) {
                                            ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                            String artid = ResaveArtID.get(arrDeleteArtID.get(i));
                                            ResaveArtID.remove(arrDeleteArtID.get(i));
                                            ResaveArtID.remove(artid);

                                            listItem.remove(j);
                                            ss++;
                                        }
                                    }
                                }
                            }
                        }
                        listItemAdapter.notifyDataSetChanged();

                        Message msgD = new Message();
                        msgD.arg1 = ss;
                        msgD.what = 5;
                        handlershowheadImage.sendMessage(msgD);

                        arrDeleteArtID.clear();

                        ShowTiShi("部分删除失败", 3000, true);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        btn_Delete.setEnabled(false);
                        break;
                    case 3:
                        ShowTiShi("删除失败", 3000, true);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        // Only a full failure leaves the delete button enabled, so the same
                        // selection can be tried again.
                        btn_Delete.setEnabled(true);
                        break;
                    case 4:
                        for (int i = 0; i < arrDeleteArtID.size(); i++) {
                            if (arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
                                for (int j = 0; j < listItem.size(); j++) {
                                    MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                    if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                        listItem.remove(j);
                                    }
                                }
                            }
                        }

                        listItemAdapter.notifyDataSetChanged();

                        arrDeleteArtID.clear();

                        ShowTiShi("删除成功", 3000, false);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        // When nothing is left, edit mode ends and the view moves to the whole
                        // list titled 管理我的文章. Otherwise the delete button stays enabled for
                        // further deletes.
                        if (listItem.size() == 0) {
                            txt_MyDownNum.setText("0");
                            IsEditState = false;
                            CancelList();

                            CategoryID = "";
                            currentPage = "mylibrary";
                            SelectCategoryName = "我摘的";
                            tit_text.setText("管理我的文章");
                            ChangeListData();

                        } else {
                            txt_MyDownNum.setText(cache.getMyLibrayDownArtNum());
                            btn_Delete.setEnabled(true);
                        }

                        break;
                    case 5:
                        // The article id comes from the iArtID field, not from msg, so it must be
                        // set before this message is sent. When it is 0, no row is removed, but
                        // the header count still drops by 1.
                        if (iArtID != 0) {
                            for (int j = 0; j < listItem.size(); j++) {
                                MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);

                                if (mycontent.getAid() == iArtID) {
                                    ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                    if (ResaveArtID != null) {
                                        String artid = Integer.toString(iArtID);

                                        ResaveArtID.remove(artid);
                                    }

                                    listItem.remove(j);
                                }
                            }
                        }

                        listItemAdapter.notifyDataSetChanged();

                        Message msgF = new Message();
                        msgF.arg1 = 1;
                        msgF.what = 5;
                        handlershowheadImage.sendMessage(msgF);

                        ShowTiShi("删除成功", 3000, false);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");

                        if (listItem.size() == 0) {
                            // 取消编辑状态
                            IsEditState = false;
                            CancelList();

                            runnableControlHandle.run();
                        }

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    float xDistance = 0, yDistance = 0, xLast = 0, yLast = 0;

    /**
     * 处理移动.
     */
    public Handler handlermovesuccess = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {

                        // On the whole list, moved articles stay and only their check marks are
                        // cleared. Inside a folder, they leave the list because they no longer
                        // belong there.
                        if (currentPage.equals("mylibrary")) {

                            for (int i = 0; i < listItem.size(); i++) {

                                MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
                                mycontent.SetCheckFlag("0");
                                listItem.set(i, mycontent);
                            }

                            listItemAdapter.notifyDataSetChanged();

                        } else {

                            for (int i = 0; i < arrDeleteArtID.size(); i++) {
                                if (arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                        if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i)))
                                            listItem.remove(j);
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();

                            if (listItem.size() == 0) {
                                IsEditState = false;
                                CancelList();

                                runnableControlHandle.run();
                            }

                        }
                        arrDeleteArtID.clear();
                        arrayDown.clear();
                        ShowTiShi("移动成功", 3000, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    try {
                        String strSuccessGroupID = (String) msg.obj;
                        if (strSuccessGroupID == null) {
                            strSuccessGroupID = "";
                        }
                        if (!strSuccessGroupID.equals("")) {
                            // Wrapping the id list in commas makes indexOf match whole ids only.
                            // For example, ",12,3," contains ",3," but not ",2,". A null or empty
                            // obj stays "", so no item gets permission "1".
                            strSuccessGroupID = "," + strSuccessGroupID + ",";
                        }

                        if (currentPage.equals("mylibrary")) {
                            for (int i = 0; i < listItem.size(); i++) {
                                MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
                                String strCurArtID = Integer.toString(mycontent.getAid());
                                strCurArtID = "," + strCurArtID + ",";

                                if (strSuccessGroupID.indexOf(strCurArtID) > -1) {
                                    mycontent.setPermission("1");
                                }

                                mycontent.SetCheckFlag("0");
                                listItem.set(i, mycontent);
                            }

                            listItemAdapter.notifyDataSetChanged();

                        } else {

                            for (int i = 0; i < arrDeleteArtID.size(); i++) {
                                if (arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                        if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i)))
                                            listItem.remove(j);
                                    }
                                }
                            }

                            listItemAdapter.notifyDataSetChanged();

                            if (listItem.size() == 0) {
                                IsEditState = false;
                                CancelList();

                                runnableControlHandle.run();
                            }

                        }
                        // Both selection lists are cleared after every move result, so the next
                        // selection starts empty.
                        arrDeleteArtID.clear();
                        arrayDown.clear();
                        ShowTiShi("移动成功", 3000, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    private Handler handlerRefreshDown = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listItemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    String sClickLink = "", sImagePath = "";
    String strFromNotification = "";
    String strFromNotifyWebCut = "";

    /**
     * handlerDelete case 5 reads this field. A value of 0 means no article is chosen.
     */
    int iArtID = 0;
    SpannableString SpannableString1 = null;

}

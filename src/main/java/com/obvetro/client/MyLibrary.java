/*
 * Drives the user's article library screen. It shows either the synced list of all saved articles
 * (currentPage "mylibrary", CategoryID "") or one folder's list (currentPage "folderlist"), where
 * CategoryID "-100" means locally downloaded articles. A slide-in folder tree and a bottom bar
 * switch the view. An edit mode lets the user delete or move articles, and a selection mode picks
 * articles to download. Worker threads call the server and post results to Handler fields, which
 * change the shared listItem, arrDeleteArtID and arrayDown state on the main thread. Guide tips
 * and notices are shown once and remembered through the preference store sh, and Back ends with an
 * exit confirmation.
 */
package com.obvetro.client;

import com.obvetro.client.adapter.ViewPagerAdapter;
import com.obvetro.client.widget.CornerListView;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.FolderTreeListContentInfo;
import com.obvetro.util.FolderTreeProvider;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.SyncMyFolderUtil;
import java.util.ArrayList;
import java.util.HashMap;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import com.obvetro.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.util.MyLibraryListContentInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import java.util.Calendar;
import java.util.Date;
import com.obvetro.client.activity.Search;
import com.obvetro.client.activity.UserData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import com.obvetro.util.CacheUtility;
import com.obvetro.util.FolderTreeUtil;
import com.obvetro.util.MyLibraryListAdapter;
import com.obvetro.util.OffLineUtility;
import com.obvetro.util.SQLiteCacheStatic;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.net.URLEncoder;
import org.json.JSONObject;
import com.obvetro.util.UploadArticleUtil;
import org.json.JSONArray;
import android.view.Gravity;
import android.graphics.drawable.ColorDrawable;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import android.content.ComponentName;

/**
 * Screen for the user's library list. Because it implements Animation.AnimationListener, it must
 * supply onAnimationStart, onAnimationEnd and onAnimationRepeat.
 *
 * 我摘的.
 *
 *我的馆藏（类中为：MyLibrary）
 *
 * Screen showing the user's library list, with its bottom tab bar, guide tips and exit
 * confirmation.
 */

public class MyLibrary extends ListActivityBase implements Animation.AnimationListener {

    /**
     * Static, so it is shared across the whole process rather than per instance. It stays null
     * until something assigns it.
     *
     * Holds the live instance. ClosePage() sets it back to null.
     */
    static MyLibrary currMyLibrary = null;
    /**
     * Folder tree list inside the slide-in menu. It is looked up in onCreate before FolderTreeUtil
     * is built, because that helper receives this reference.
     */
    CornerListView listTree;
    RelativeLayout layout_rel_mylibrary,layout_rel_userinfo,layout_rel_mylibrary_editfloder,layout_rel_folder_head,layout_rel_userinfo_guest,layout_rel_down;
    ImageView imageUserHead,user_head_bg,imagedownedirect,imagealledirect,imageuser_guest,imagefolder,introduce_arrow_folder,introduce_arrow_down,
    introduce_del_class,introduce_arrow_webcutswitch,introduce_del_class_webcut,reddotIsToweixinHelp2;
    TextView txt_folderName,txt_deletefolder,txt_chilefolder,txt_gotowebwritehelp,ItemInfo_guest,textview_myart,textview_otherart,txt_introducing_2,txt_write,txt_introducing_menu_2,
    textview_search,textview_setting,txt_MyDownTit,txt_MyDownNum,txt_webWrite,txt_writeCancel,txt_webWrite_descrip,txt_weixinbWrite_descrip,txt_weixinWrite;
    TextView btn_cancel_down,btn_Delete,btn_LoadArt,btn_Move;
    /**
     * btn_Down has two roles. Guests see a pen drawable and it opens the editor. Signed-in users
     * see the offline drawable and it enters download selection. onCreate, handlerExist and
     * handlerLoginIni swap both the drawable and the behaviour.
     */
    ImageButton btn_Main,btn_Library,btn_Write,btn_Menu,btn_AllMyLibrary,btn_MyDown,btn_More,btn_WritePen,btn_Return,btn_SearchTap,btn_Down,btn_Cancel;  // 我书架页面-新建文章、我书架页面-下载
    /**
     * Id of the folder chosen in the tree, or "-100" when the downloads row is chosen. It is
     * copied into folderTreeUtil before tree operations, and handlerSyncFolderMake compares it
     * with CategoryID to decide whether the open view must fall back.
     */
    public String SelectCategoryID;
    public String SelectCategoryName;  //选中的分类名称
    /**
     * Depth of the chosen folder. The "new child folder" row refuses to act when this is 4 or
     * more.
     */
    public int SelectCategoryLevel;
    /**
     * Colored "登录/注册" span built in onCreate; ShowUserHeadOfGuest appends it into the guest
     * prompt, so it must exist before that method runs.
     */
    SpannableString SpannableString1 = null;
    TextView txt_AllMyLibraryTit,txt_AllMyLibraryNum,txt_introducing_1,txt_introducing_menu_1,txt_introducing_down;
    LinearLayout linearLayoutDot;
    //listview引导图
    RelativeLayout layoutViewPager,layoutGuidePage0,layout_introducing_txt_webcutswitch;
    RelativeLayout layout_introducing_txt_webcut,layout_rel_floder_tit,layout_rel_introduce,layout_rel_mydown,layout_rel_login_introduce,
    layout_introducing_txt,layout_introducing_down_txt,layout_introducing_menu,
    layout_rel_txt_1,layout_rel_txt_2,layout_rel_txt_3,layout_rel_txt_4,layout_rel_writ;  // 我书架页面-新建文章、底部、上部导航条
    public RelativeLayout layout_uploaddata;
    LinearLayout layout_introducing_down;

    /**
     * Page indicator dots, one per guide page. initViewPager adds exactly four pages, and
     * onPageSelected indexes this array by page position, so the two counts must stay equal.
     */
    ImageView[] imgDots = new ImageView[4];
    ViewPagerAdapter viewPagerAdapter;  // 适配器
    ViewPager viewPager;
    ImageView imgPage0,imgPage1,imgPage2,imgPage3,img_pic;

    LinearLayout head_line_div;
    RelativeLayout layout_rel_bg_line_shadow;
    RelativeLayout layout_rel_btn_Menu;
    public RelativeLayout layout_rel_long_menu;
    RelativeLayout layout_rel_long_menu_bg;
    ImageView imageintroduce2;
    RelativeLayout layout_rel_imageintr;

    RelativeLayout layout_rel_line2,layout_rel_line3,layout_rel_line4;

    RelativeLayout layout_rel_folder_line1,layout_rel_folder_line2,layout_rel_folder_line3;

    RelativeLayout layout_rel_syn_tishi;

    TextView txt_syn_tishi,txt_renamefolder;  // 同步文件夹提示
    RelativeLayout layout_line_delete;
    TextView txt_deleteTip;
    View menu;  //菜单层
    RelativeLayout relativelayout_tabbottom_myart,relativelayout_tabbottom_otherart,layout_rel_txt_deleteTip,layout_rel_searchart;  //导航条
    TextView txt_ItemInfo,txt_ItemSCUNN;
    LinearLayout layout_line_button;
    Button btn_Edit_Folder;

    LinearLayout layout_Tip_WebCutSwitch,layout_Tip_showWebCut;  //new TIP 层 //剪藏开关 Tip层
    ImageView img_arrowTowebCut;
    RelativeLayout relativelaytou_search_all,relativelaytou_setting_all;

    /**
     * ItemInfo is the suffix text built in GetUserInfo from the account creation time;
     * handlershowheadImage prefixes the article count to it, so "12" plus the suffix reads as the
     * header line. ItemSCUNN holds the nickname.
     */
    String ItemInfo,ItemSCUNN;
    String showEditTips,showFolderTips,showLay;

    static final int NOTIFY_INTERVAL = 60;
    /**
     * True while the side menu slides in or out; both the open tap and ViewGoneMenu do nothing
     * while it is set, and onAnimationEnd clears it, so repeated taps cannot stack animations.
     */
    boolean animStatus = false;  //动画显示状态
    final int DELETE_ARTICLE_COUNT = 10;


    /**
     * Animation currently running on the menu; this activity is its listener so onAnimationEnd can
     * reset animStatus.
     */
    Animation anim;

    /**
     * what 1: when the inherited bshowInform() agrees, shows the notice layer and records it via
     * SaveValidNextInfo; otherwise hands over to handlerShowMail so the two notices never open
     * together.
     */
    public Handler handlershowInform = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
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
    /**
     * Set when the web-cut tip had to wait because the notice layer was visible, and cleared when
     * the tip could be shown at once.
     */
    boolean bIsShowArrowAfterMail = false;  //是否在邮件后显示箭头
    Button btn_login,  btnTryIt, btnOpen, btnClose, btn_reg;
    /**
     * "tree" or "write", stored by ShowLongMenu; the four long-menu row listeners branch on it, so
     * it must be set before the menu becomes visible.
     */
    String LongMenuType="";
    /**
     * Pages for the guide ViewPager. Index 0 is a RelativeLayout that wraps the first image and a
     * button, and indexes 1 to 3 are plain ImageViews, which SetResourceByIsNightMode casts
     * directly.
     */
    ArrayList<View> arrayListView;
    /**
     * "1" once the user has tapped the red dot; it is read from preferences and decides whether
     * reddotIsToweixinHelp2 is hidden.
     */
    String strIsRedNodClick="";
    FolderTreeProvider dataProvider;
    FolderTreeListContentInfo folderTreeListContentInfo;
    /**
     * Decoded avatar shown in the header; ClosePage recycles it one second after finish.
     */
    Bitmap bitmapUserHead = null;
    /**
     * Reentry guard for item taps in edit mode; a tap while a previous toggle is still being
     * applied is ignored.
     */
    public boolean IsChecking=false;
    Object officialNotifyItem;
    RelativeLayout relat_CornerListView,frameNotify,layout_frame_notify;  //通知消息层
    TextView txtNotifyTitle,txtNotifyContent,txtContent,txtRemindNext;
    SyncMyFolderUtil syncMyFolderUtil;
    /**
     * Header inflated from myfolderhead for the tree; it holds the "all articles" and "downloads"
     * rows with their counters and the edit-folder button.
     */
    public View folderheaderView;

    private Handler handlerShowMylibraryInfo = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    ImageView imgCheckDetail;

    /**
     * 处理删除.
     */
    Handler handlerDelete = new Handler() {
        // Runs on the main thread after a delete finishes. what 1 = full server success, 2 =
        // partial success with msg.obj listing deleted ids, 3 = failure, 4 = downloads-only cache
        // delete, 5 = single long-press delete of iArtID. Every case except 3 removes matching
        // rows from listItem and refreshes the adapter.
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            try {
                Log.i("btn_confirm_pop", "handlerDelete====over");
                txt_tishi.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1:

                        // Counts removed rows so the header total can be lowered by the same
                        // amount. For example, 3 selected ids that are all found give Dcount 3,
                        // and a total of 12 becomes 9.
                        int Dcount = 0;
                        for (int i = 0; i < arrDeleteArtID.size(); i++) {
                            if (arrDeleteArtID.get(i) != null && !arrDeleteArtID.get(i).equals("")) {
                                for (int j = 0; j < listItem.size(); j++) {
                                    MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);
                                    // Selected ids are strings read from each row's hidden ItemAid
                                    // text, so they are parsed before the comparison with the
                                    // integer aid.
                                    if (mycontent.getAid() == Integer.parseInt(arrDeleteArtID.get(i))) {
                                        // Per-user map kept in CommClass. Both the selected id key
                                        // and the value it maps to are removed, so neither
                                        // direction of the pairing survives the delete. The map
                                        // can be null when nothing was recorded for this user.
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

                        Message msgA = new Message();
                        msgA.arg1 = Dcount;
                        msgA.what = 5;
                        // what 5 makes handlershowheadImage subtract arg1 from the header total
                        // and reread the download count.
                        handlershowheadImage.sendMessage(msgA);

                        // The selection is cleared only here, after the rows have been matched;
                        // CancelList deliberately leaves it alone while the delete status flag is
                        // "1".
                        arrDeleteArtID.clear();

                        ShowTiShi("删除成功", 3000, false);
                        // Resets the delete lock written as "1" when the request started; item
                        // taps, the download button and EditListData all test this flag.
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        btn_Delete.setEnabled(false);

                        // An empty list leaves edit mode and lets runnableControlHandle show the
                        // empty-state UI for the current view.
                        if (listItem.size() == 0) {
                            // 取消编辑状态
                            IsEditState = false;
                            CancelList();

                            runnableControlHandle.run();
                        }
                        break;
                    case 2:
                        // Partial success: msg.obj holds only the ids the server deleted, such as
                        // "12,15", so only those rows go. Other selected rows stay on screen, and
                        // the error tip reports the partial failure.
                        int ss = 0;
                        String[] arrDeleteGroupID = msg.obj.toString().split(",");
                        if (arrDeleteGroupID != null && arrDeleteGroupID.length > 0) {
                            for (int i = 0; i < arrDeleteGroupID.length; i++) {

                                if (arrDeleteGroupID[i] != null && !arrDeleteGroupID[i].equals("")) {
                                    for (int j = 0; j < listItem.size(); j++) {
                                        MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(j);

                                        if (mycontent.getAid() == Integer.parseInt(arrDeleteGroupID[i])) {
                                            ResaveArtID = CommClass.userIDResaveArtID.get(userID);
                                            if (ResaveArtID != null) {
                                                String artid = ResaveArtID.get(arrDeleteGroupID[i]);
                                                ResaveArtID.remove(arrDeleteGroupID[i]);
                                                ResaveArtID.remove(artid);
                                            }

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
                    // Nothing is removed on failure and the delete button is re-enabled so the
                    // user can retry with the same selection.
                    case 3:
                        ShowTiShi("删除失败", 3000, true);
                        sh.WriteItem("MyLibraryDeleteStatus", "0");
                        btn_Delete.setEnabled(true);
                        break;
                    // Downloads-only delete, sent by DeleteMyDownCache. It removes the rows but
                    // leaves the resave map and header total alone, because the articles still
                    // exist in the library.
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
                        // When no downloaded articles remain, the screen leaves edit mode and
                        // reloads the all-articles view. Otherwise it rereads the download count
                        // from the cache.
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
                    // Single delete started by a long press. It matches only iArtID and lowers the
                    // header total by exactly 1. The id 0 is treated as "nothing chosen" and skips
                    // the row search.
                    case 5:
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

    /**
     * what 1 only refreshes the adapter; RefreshDownListData posts its row change to this same
     * handler first, so the refresh sees the change.
     */
    private Handler handlerRefreshDown = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    listItemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    RelativeLayout relativelayout_officialRedNod;
    /**
     * "down" or "write". It picks which text and arrow position the shared layout_introducing_down
     * shows. List taps dismiss it only in the "down" case.
     */
    private String Show_Down_Layout_Type = "";  //显示哪种提示的透明层，网摘或者是下载
    public HashMap<String, String> ResaveArtID = null;

    /**
     * isMyDownToMylibray is set when the downloads row is tapped with zero downloads;
     * runnableShowTips consumes it once to show the "nothing downloaded" tip and then resets it.
     */
    boolean isIngSync = false, isMyDownToMylibray = false;
    /**
     * Operation name handed to FolderTreeUtil: "child", "rename", "delete", or "move" after
     * article deletes so the tree counts refresh.
     */
    public String opTypeTree = "";
    /**
     * opTypeMyLibrary selects what the confirm button does: "delete" (selection), "deletelong"
     * (long-pressed article), "deletedown" (downloaded copies) or "deletefolder" (chosen folder).
     */
    String IsTreeEditStateType = "-1", opTypeMyLibrary = "";

    /**
     * Returns the live screen, or null once ClosePage has run, so callers elsewhere must check for
     * null.
     */
    public static MyLibrary getCurrInstance() {
        return currMyLibrary;
    }

    public MyLibrary() {
        super();
    }
    /**
     * what 1 enters download selection mode; it is public so other classes can trigger it.
     */
    public Handler hcg = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownListData();
                    break;
            }
        }
    };
    /**
     * what 1 shows the single-button system dialog, styled for day ("0") or night mode. The
     * password check thread in onCreate sends it. The notice layer is hidden so the two never
     * overlap.
     */
    private Handler handlerGennal = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 显示吐司信息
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

    /**
     * what 1 shows the newest pending notice in frameNotify when the hourly throttle allows. If
     * the system dialog is open, it hides the frame and does not mark the item read, so the same
     * notice can appear later.
     */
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
                            // The loop keeps the last row's title and id, so with three pending
                            // rows the third is shown.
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
                    // The cursor is closed on every path, including when it was empty or the
                    // throttle blocked display.
                    if (cursor != null) {
                        cursor.close();
                    }
                    break;
            }
        }
    };

    /**
     * what 1 mirrors the "IsClickOfficial" preference, written by the notice thread in onCreate,
     * onto the red dot of the tab bar.
     */
    private Handler officialNotifyHandler=  new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String IsClickOfficial=sh.ReadItem("IsClickOfficial");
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

    /**
     * what 1 shows the upload layer only for a stored user id that is neither empty nor "0". what
     * 2 hides it and redraws rows so their upload markers update.
     */
    public Handler handlerShowUploadDataLayer = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 在用户登陆的情况下才会显示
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

    /**
     * what 1 shows the folder-menu tip with its second text in the current theme. what 2 rereads
     * the downloaded count. what 3 hides the red dot.
     */
    public Handler handlerShowDownTip = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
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
     * Folder-sync progress. what 1 ends the sync banner and re-enables folder editing. what 2
     * shows the banner. what 3 also asks the tree helper to refresh. what 4 restarts the sync and,
     * if the open list is the selected folder, returns to all articles. what 5 does the same reset
     * for the folder id in msg.obj.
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
                        syncMyFolderUtil.SyncMyFolder(userID);
                        if (SelectCategoryID != null && SelectCategoryID
                                .equals(CategoryID)) {
                            CategoryID = "";
                            currentPage = "mylibrary";
                            SelectCategoryName = "我摘的";
                            ChangeListData();
                        }
                        break;
                    case 5:
                        Log.i("CategoryID", CategoryID + "==" + msg.obj.toString());
                        // msg.obj carries the affected folder id; only when it is the folder on
                        // screen does the view switch back to all articles.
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
                            // Same reset as ChangeListData, but without its loading check and with
                            // the menu hidden directly, so it always reloads after 500 ms.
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

    /**
     * what 1 switches the screen to the signed-out state. It rereads the user id, empties the
     * list, shows the guest header and guide pages, gives btn_Down the pen look, hides the menu
     * button, disables pull-to-refresh and resets paging.
     */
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

                        // Passing 0 to addRule clears CENTER_HORIZONTAL before aligning left with
                        // a 13 dp margin; handlerLoginIni applies the reverse pair, so each must
                        // clear the other's rule.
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

    /**
     * Relays tree updates to folderTreeUtil. what 1 copies the selection and operation and
     * forwards arg1/obj. what 2 forwards only the operation, which is what the delete paths send
     * with "move". what 3 retitles the folder header only while it is visible.
     */
    public Handler handlerTreeEditRefresh = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Message refmsg = new Message();
                    refmsg.what = 1;
                    refmsg.arg1 = msg.arg1;
                    refmsg.obj = msg.obj;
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
                    if (txt_folderName != null) {
                        if (txt_folderName.getVisibility() == View.VISIBLE)
                            txt_folderName.setText(msg.obj.toString());
                    }
                    break;
            }

        }
    };

    /**
     * what 1: arg1 is an article id and arg2 its new permission value; every row with that id gets
     * the value as a string before the adapter redraws.
     */
    public Handler handlerPermissionRefresh = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    Object obj = msg.obj;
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

    /**
     * what 1 resets paging, empties the list and reloads, using the guest loader when the stored
     * user code is "0".
     */
    public Handler handlerRefreshMyArtList = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setMinMaxItemID("-1", "-1", true);
                    listItem.clear();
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

    /**
     * what 1 runs after login or registration. It refreshes message info, rereads the user id and
     * code, clears old rows, loads the signed-in data, centers the edit button, loads the header
     * and folder tree, and restores the offline drawable and menu button.
     */
    public Handler handlerLoginIni = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    getValidMessageInfo(true);

                    setMinMaxItemID("-1", "-1", true);

                    userID = sh.ReadItem("userid");
                    UserCodeValue = sh.ReadItem("usercode");
                    if (listItem != null && listItem.size() > 0) {
                        listItem.clear();
                        if (listItemAdapter != null)
                            listItemAdapter.notifyDataSetChanged();
                    }
                    startInitForLoginReg();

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

    /**
     * Updates the counters in the header. what 1 sets total (arg1), downloads (arg2) and nickname.
     * what 2 loads the avatar from the path in obj. what 3 adds one article. what 4 zeroes the
     * total. what 5 subtracts arg1. what 6 rereads the nickname. what 7 sets only the total.
     */
    public Handler handlershowheadImage = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        txt_AllMyLibraryNum.setText(Integer.toString(msg.arg1));
                        txt_MyDownNum.setText(Integer.toString(msg.arg2));
                        txt_ItemSCUNN.setText(ItemSCUNN);
                        txt_ItemInfo.setText(msg.arg1 + ItemInfo);

                        getValidMessageInfo(true);
                        break;
                    case 2:
                        bitmapUserHead = CommClass.GetUserHeadImage(msg.obj.toString());
                        if (bitmapUserHead != null) {
                            bitmapUserHead = CommClass.GetBitmpCanvas(bitmapUserHead);
                            imageUserHead.setImageBitmap(bitmapUserHead);
                        }
                        break;
                    case 3:
                        String num = txt_AllMyLibraryNum.getText().toString();
                        if (num.equals(""))
                            num = "0";
                        // An empty counter counts as 0, so the first increment shows "1".
                        num = Integer.toString(Integer.parseInt(num) + 1);

                        txt_ItemInfo.setText(num + ItemInfo);
                        txt_AllMyLibraryNum.setText(num);

                        break;
                    case 4:
                        txt_AllMyLibraryNum.setText("0");
                        txt_MyDownNum.setText(Integer.toString(msg.arg2));
                        break;
                    case 5:
                        String myCount = txt_AllMyLibraryNum.getText().toString();
                        // Subtraction is clamped at zero: a shown total of 2 minus 3 deleted gives
                        // -1, so "0" is displayed instead. A non-numeric counter throws here and
                        // is caught below.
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

    /**
     * Touch start point and travelled distance for the swipe-to-close gesture on the side menu.
     */
    float xDistance = 0, yDistance = 0, xLast = 0, yLast = 0;

    /**
     * 处理移动.
     */
    public Handler handlermovesuccess = new Handler() {
        // Runs after articles were moved to another folder. In the all-articles view the rows
        // stay, because they are still in the library, and are only unchecked. In a folder view
        // the moved rows leave the list. Both cases clear the selection afterwards.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    try {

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

                // Like what 1, but msg.obj lists ids whose permission becomes "1" after the move.
                case 2:
                    try {
                        String strSuccessGroupID = (String) msg.obj;
                        if (strSuccessGroupID == null) {
                            strSuccessGroupID = "";
                        }
                        if (!strSuccessGroupID.equals("")) {
                            // Wrapping in commas makes the search match whole ids: ",12," is found
                            // in ",3,12,40," while ",1," is not. An empty list stays "" so nothing
                            // matches.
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

    String sClickLink = "", sImagePath = "";
    /**
     * Non-null when the screen was opened from a download notification; onCreate then opens the
     * downloads view directly.
     */
    String strFromNotification = "";
    /**
     * Non-null when opened from the web-cut notification; onCreate then closes any Setting and
     * Main screens still open.
     */
    String strFromNotifyWebCut = "";

    /**
     * Article chosen by a long press. handlerDelete case 5 and the "deletelong" confirm branch
     * read it. A negative id is deleted only from the local cache, with no server call.
     */
    int iArtID = 0;

	/**
	 * Sets up the whole screen. It configures the base class, defines the shared runnables and
	 * finds the views, then wires every listener and starts loading as guest or signed-in user.
	 * Last, it starts the password and notice background checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Starts the performance agent. Any failure is swallowed so it cannot stop the screen
			// from opening.
			NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY").start(this);
		} catch (Exception ex) {
		}
		try {
			// Published first so getCurrInstance already returns this screen while the rest of
			// setup runs.
			currMyLibrary=this;
			itentExtra =getIntent();
			strFromNotification = itentExtra.getStringExtra("FromNotification");
			strFromNotifyWebCut=itentExtra.getStringExtra("FromNotifyWebCut");

			// These are assigned before super.onCreate, while tableName and the fields after it
			// are assigned only once the base has run; keep that order when editing.
			Layout_Name_0 =R.layout.mylibrary;
			Layout_Name_1=R.layout.mylibrary_2;
			currentPage    = "mylibrary";
			MobclickAgentPageNmae="MyLibrary";
			super.onCreate(savedInstanceState);
			tableName = "CacheMyLibrary";
			itemdataName="NAItem";
			itemdataID="Aid";
			// Page size sent as dn in every list URL.
			dnPage = "20";
			SendUserCodeValue=true;
			// "1" marks the normal list state; edit and download modes write "2" for signed-in
			// users and CancelList restores "1".
			sh.WriteItem("mylibraryliststatus", "1");

			int i=this.getTaskId();
			Log.i("testid", "MyLibrary:"+i);
			// Initial sync request. ot=0 pairs with the upper id bound and ot=1 with the lower one
			// in the paging URLs below.
			initloadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+MaxItemID+"&ot=0&dn="+dnPage;

			// Builds one row object from the per-row fields held in the base class. Its check flag
			// is "1" when the id is already selected, so checked rows keep their state when more
			// pages load during editing.
			runnable = new Runnable(){
				@Override
				public void run() {
					try {
						String chFlg="0";
						if(arrDeleteArtID.contains(Integer.toString(jsonObject.getInt("Aid"))))
						{
							chFlg="1";
						}
						itemContent=new MyLibraryListContentInfo(SyncTitle,
								 jsonObject.getString("UName"),
								 jsonObject.getString("SD"),
								 jsonObject.getInt("Aid"),
								 isread,IsNightMode,
								 IsEditState
								,chFlg
								,artCategoryID,olstatus,chstatus,strPermission
						);
						((MyLibraryListContentInfo)itemContent).SetIsShowUploadImg(bIsShowUploadImage);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// In a folder view downloadURL is left alone, so the folder URL set by the refresh
			// listener is kept.
			runnableSyncDownloadURL=new Runnable(){
				@Override
				public void run() {
					if(!currentPage.equals("folderlist"))
					{
						downloadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+SyncMaxItemID+"&ot=0&dn="+SyncdnPage;
					}
				}
			};

			runnableSyncUploadURL=new Runnable(){
				@Override
				public void run() {
					syncUploadURL="/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+SyncMinItemID+"&ot=1&dn="+SyncdnPage;
				}
			};

			// Post-load pass over the rows. It drops rows whose ids were deleted elsewhere
			// (arrayDelete) and reapplies the night mode, read flags, edited titles and upload
			// markers. It then switches to empty-state UI when nothing is left.
			runnabaleIsRead=new Runnable(){
				@Override
				public void run() {
					try {
						//remove deleted articles from the list
						if(arrayDelete.size()>0)
						{
							for(int d=0;d<arrayDelete.size();d++){
								int dID=Integer.parseInt(arrayDelete.get(d));
								for(int i=0;i<listItem.size();i++){
									MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo)listItem.get(i);
									if(dID==myinfo.getAid()){
										// The break stops after the first match, so each deleted
										// id removes one row.
										listItem.remove(myinfo);break;
									}
								}
							}
						}

						for(int i=0;i<listItem.size();i++){
							MyLibraryListContentInfo myinfo = (MyLibraryListContentInfo)listItem.get(i);
							Log.i("runnabaleIsRead", "IsNightMode:"+IsNightMode);
							myinfo.SetIsNightMode(IsNightMode);
							if(arrayIsread.contains(Integer.toString(myinfo.getAid())))
							{
								myinfo.setIsread(1);
							}
							if(EditArticleTit.containsKey(Integer.toString(myinfo.getAid())))
							{
								myinfo.SetTit(EditArticleTit.get(Integer.toString(myinfo.getAid())));
							}
							// A positive count of pending client operations for the article shows
							// its upload marker.
							if(cache.getArtStatusOfClientUserOpLog(Integer.toString(myinfo.getAid())) >0){
								myinfo.SetIsShowUploadImg(true);
							}
						}
						// Edited titles apply once; clearing stops a later load from overwriting
						// newer server titles with stale edits.
						EditArticleTit.clear();
						if(listItem.size()==0)
						{
							img_arrowTowebCut.setVisibility(View.INVISIBLE);
							ShowTipTextImgUI();
							Log.d("MSG","16");
							if(currentPage.equals("mylibrary"))
							{
								showViewPagerHelp(true);
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							runnableControlHandle.run();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Rereads the user code before restyling, because SetUserLoginResource chooses
			// drawables by login state.
			runnableIsNightMode =new Runnable(){
				@Override
				public void run() {
					try{
						UserCodeValue = sh.ReadItem("usercode");
						SetResourceByIsNightMode();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Sets the empty-list UI for the current view. Guests get the guest header. The
			// all-articles view hides its tools. The downloads view is sent back to all articles
			// with the download tip. Any other folder shows the "no articles in this folder" text.
			runnableControlHandle=new Runnable(){
				@Override
				public void run() {
					try {
						if(userID.equals("0"))
						{
							ShowUserHeadOfGuest();
							CaculateArrowPosition();
							btn_Edit.setVisibility(View.INVISIBLE);
						}
						else
						{
							btn_Down.setVisibility(View.INVISIBLE);
							btn_Edit.setVisibility(View.INVISIBLE);

							if(currentPage.equals("mylibrary"))
							{
								img_nomylibrary.setVisibility(View.GONE);
								CaculateArrowPosition();

								btn_Down.setVisibility(View.INVISIBLE);

								btn_Write.setEnabled(true);
								layout_rel_btn_Menu.setEnabled(true);

								layout_introducing_down.setVisibility(View.GONE);

								if(layout_rel_btn_Menu!=null && layout_rel_btn_Menu.getVisibility()==View.VISIBLE)
								{
									layout_rel_btn_Menu.setVisibility(View.GONE);
								}

								if(btn_Write!=null && btn_Write.getVisibility()==View.VISIBLE)
								{
									btn_Write.setVisibility(View.INVISIBLE);
								}
							}
							else if(CategoryID.equals("-100"))//my downloads is empty
							{
								btn_Write.setVisibility(View.INVISIBLE);
								txt_introducing_down.setText("还没有下载过文章，点击上方按钮立即下载");
								// SetImageDownLoadVisib(true) resets CategoryID to "" and reloads,
								// so an empty downloads view returns to all articles.
								SetImageDownLoadVisib(true);
							}
							else
							{
								img_nomylibrary.setText("该文件夹下没有文章");
								img_nomylibrary.setVisibility(View.VISIBLE);
								img_arrowTowebCut.setVisibility(View.GONE);
								ShoWebCutHelpValue(false);
								showViewPagerHelp(false);
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								// The write button returns only when the cache reports library
								// data ("1").
								if(cache.IsHaveDataOfCacheMylibray().equals("1")){
									btn_Write.setVisibility(View.VISIBLE);
								}
								btn_Write.setEnabled(true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Runs after a load finishes. It hides the guide, enables the buttons and shows the
			// menu and write controls for a signed-in user with rows outside edit mode. An empty
			// list gets the web-cut tip, unless the notice layer is visible, in which case the tip
			// is deferred.
			runnableShowTips=new Runnable(){
				@Override
				public void run() {
					try {
						ShoWebCutHelpValue(false);
						showViewPagerHelp(false);
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						setButtonEnable(true);
						WriteShowMylibraryMenuValue(false);
						if(isMyDownToMylibray){
							txt_introducing_down.setText("还没有下载过文章，点击上方按钮立即下载");
							Show_Down_Layout_Type="down";
							txt_gotowebwritehelp.setVisibility(View.GONE);
							WriteShowDownLoadTipValue(false);
							isMyDownToMylibray=false;
						}
						if(userID.equals("0")){
							ShowUserHeadOfGuest();
						}
						if(currentPage.equals("mylibrary") && !userID.equals("0")
								&& listItem.size()>0 && !IsEditState){
							if(layout_rel_btn_Menu!=null && layout_rel_btn_Menu.getVisibility()!=View.VISIBLE){
								layout_rel_btn_Menu.setVisibility(View.VISIBLE);
							}
							if(btn_Write!=null && btn_Write.getVisibility()!=View.VISIBLE){
								btn_Write.setVisibility(View.VISIBLE);
							}
							if(layout_rel_writ!=null && layout_rel_writ.getVisibility()!=View.VISIBLE){
								layout_rel_writ.setVisibility(View.VISIBLE);
							}
						}
						if(listItem.size()==0){
							img_arrowTowebCut.setVisibility(View.INVISIBLE);
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
							if(layout_frame_notify.getVisibility()!=View.VISIBLE){
								bIsShowArrowAfterMail=false;
								Log.d("MSG","11");
								ShoWebCutHelpValue(true);
							}
							else{
								bIsShowArrowAfterMail=true;
							}
						}
						else{
							ShoWebCutHelpValue(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			// Base-class view setup; the headerView, txt_loading and dialog fields used below come
			// from it.
			initUI();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			viewPager = (ViewPager)findViewById(R.id.viewPager_custom);
			arrayListView=new ArrayList<View>();
			imgDots[0]=(ImageView)findViewById(R.id.img_dot0);
			imgDots[1]=(ImageView)findViewById(R.id.img_dot1);
			imgDots[2]=(ImageView)findViewById(R.id.img_dot2);
			imgDots[3]=(ImageView)findViewById(R.id.img_dot3);
			viewPagerAdapter =  new ViewPagerAdapter(arrayListView);
			viewPager.setAdapter(viewPagerAdapter);
			linearLayoutDot=(LinearLayout)(findViewById(R.id.linearlayout_dot));
			layoutViewPager=(RelativeLayout)findViewById(R.id.layout_viewPager);
			// On each page change every dot is reset to unselected and the dot at the new position
			// is marked, using the night drawables when IsNightMode is "1".
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					for (int j = 0; j < imgDots.length; j ++) {
						if(IsNightMode.equals("1")){
							imgDots[j].setImageResource(R.drawable.swtch_unselect_1);
						}
						else{
							imgDots[j].setImageResource(R.drawable.mylibrary_page_unselected);
						}
					}
					if(IsNightMode.equals("1"))
					{
						imgDots[position].setImageResource(R.drawable.swtch_select_1);
					}
					else
					{
						imgDots[position].setImageResource(R.drawable.mylibrary_page_selected);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			// Needs layoutViewPager and arrayListView, which are assigned just above.
			initViewPager();
			// Missing preference is treated as "0", meaning the red dot has not been tapped.
			strIsRedNodClick=sh.ReadItem("IsRedNotClick");
			if(strIsRedNodClick==null){
				strIsRedNodClick="0";
			}
			syncMyFolderUtil=new SyncMyFolderUtil(this);

			folderheaderView = LayoutInflater.from(MyLibrary.this).inflate(R.layout.myfolderhead,listTree, false);

			menu = findViewById(R.id.menu);
			menu.setVisibility(View.GONE);
			listTree=(CornerListView)findViewById(R.id.list_tree);
			reddotIsToweixinHelp2=(ImageView)findViewById(R.id.reddotIsToweixinHelp2);
			if(strIsRedNodClick.equals("1")){
				reddotIsToweixinHelp2.setVisibility(View.GONE);
			}
			// Header widgets live in the base class's headerView and tree-header widgets in
			// folderheaderView, not in the activity layout, so their lookups must use those views.
			layout_rel_folder_head=(RelativeLayout)headerView.findViewById(R.id.layout_rel_folder_head);
			txt_folderName=(TextView)headerView.findViewById(R.id.txt_folderName);
			txt_deleteTip=(TextView)findViewById(R.id.txt_deleteTip);
			layout_rel_txt_deleteTip=(RelativeLayout)findViewById(R.id.layout_rel_txt_deleteTip);
			imagefolder=(ImageView)headerView.findViewById(R.id.imagefolder);
			layout_introducing_down=(LinearLayout)findViewById(R.id.layout_introducing_down);
			layout_Tip_showWebCut=(LinearLayout)findViewById(R.id.layout_Tip_showWebCut);
			layout_introducing_txt_webcut=(RelativeLayout)findViewById(R.id.layout_introducing_txt_webcut);
			layout_introducing_down_txt=(RelativeLayout)findViewById(R.id.layout_introducing_down_txt);

			layout_Tip_WebCutSwitch=(LinearLayout)findViewById(R.id.layout_Tip_WebCutSwitch);
			layout_introducing_txt_webcutswitch=(RelativeLayout)findViewById(R.id.layout_introducing_txt_webcutswitch);
			introduce_arrow_webcutswitch=(ImageView)findViewById(R.id.introduce_arrow_webcutswitch);
			introduce_arrow_down=(ImageView)findViewById(R.id.introduce_arrow_down);
			frameNotify=(RelativeLayout)findViewById(R.id.frameNotify);
			introduce_del_class=(ImageView)findViewById(R.id.introduce_del_class);
			introduce_del_class_webcut=(ImageView)findViewById(R.id.introduce_del_class_webcut);
			txt_introducing_down=(TextView)findViewById(R.id.txt_introducing_down);
			layout_rel_imageintr=(RelativeLayout)findViewById(R.id.layout_rel_imageintr);
			layout_rel_introduce=(RelativeLayout)findViewById(R.id.layout_rel_introduce);
			layout_rel_searchart=(RelativeLayout)findViewById(R.id.layout_rel_searchart);
			layout_rel_down=(RelativeLayout)findViewById(R.id.layout_rel_down);
			layout_rel_writ=(RelativeLayout)findViewById(R.id.layout_rel_writ);

			layout_rel_syn_tishi=(RelativeLayout)findViewById(R.id.layout_rel_syn_tishi);

			introduce_arrow_folder=(ImageView)findViewById(R.id.introduce_arrow_folder);
			layout_introducing_txt=(RelativeLayout)findViewById(R.id.layout_introducing_txt);
			layout_introducing_menu=(RelativeLayout)findViewById(R.id.layout_introducing_menu);
			layout_rel_bg_line_shadow=(RelativeLayout) findViewById(R.id.layout_rel_bg_line_shadow);
			relat_CornerListView=(RelativeLayout)findViewById(R.id.relat_CornerListView);
			layout_rel_long_menu=(RelativeLayout)findViewById(R.id.layout_rel_long_menu);
			relativelaytou_search_all=(RelativeLayout) findViewById(R.id.relativelaytou_search_all);
			relativelaytou_setting_all=(RelativeLayout) findViewById(R.id.relativelaytou_setting_all);
			layout_rel_long_menu_bg=(RelativeLayout) findViewById(R.id.layout_rel_long_menu_bg);
			layout_rel_btn_Menu=(RelativeLayout)findViewById(R.id.layout_rel_btn_Menu);    //3个横线
			btn_Menu=(ImageButton)findViewById(R.id.btn_Menu);

			layout_rel_login_introduce=(RelativeLayout)findViewById(R.id.layout_rel_login_introduce);
			btn_reg=(Button)findViewById(R.id.btn_reg);
			btn_login=(Button)findViewById(R.id.btn_login);
			btnOpen=(Button)findViewById(R.id.btnOpen);
			btnClose=(Button)findViewById(R.id.btnClose);

			layout_rel_bottbar=(RelativeLayout)findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_menu=(RelativeLayout)findViewById(R.id.layout_rel_bottbar_menu);
			layout_introducing_bottar=(RelativeLayout)findViewById(R.id.layout_introducing_bottar);
			layout_introduce_bottar_txt=(RelativeLayout)findViewById(R.id.layout_introduce_bottar_txt);
			introduce_del_bottar=(ImageView)findViewById(R.id.introduce_del_bottar);
			introduce_arrow_bottar=(ImageView)findViewById(R.id.introduce_arrow_bottar);
			img_arrowTowebCut=(ImageView)findViewById(R.id.img_arrowTowebCut);
			mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
			list=mPullRefreshListView.getRefreshableView();
			layout_uploaddata=(RelativeLayout)findViewById(R.id.layout_uploaddata);

			btn_SearchTap=(ImageButton)findViewById(R.id.btn_search);
			btn_Main=(ImageButton)findViewById(R.id.btn_main);
			btn_More=(ImageButton)findViewById(R.id.btn_more);
			btn_Library=(ImageButton)findViewById(R.id.btn_library);
			btn_Write=(ImageButton)findViewById(R.id.btn_Write);
			btn_Down=(ImageButton)findViewById(R.id.btn_Down);
			btn_WritePen=(ImageButton)findViewById(R.id.btn_WritePen);
			btn_Cancel=(ImageButton)findViewById(R.id.btn_cancel);
			layout_rel_userinfo=(RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo);
			imageUserHead=(ImageView)headerView.findViewById(R.id.imageuser);

			txt_syn_tishi=(TextView)findViewById(R.id.txt_syn_tishi);
			txt_writeCancel=(TextView)findViewById(R.id.txt_writeCancel);
			txt_weixinbWrite_descrip=(TextView)findViewById(R.id.txt_weixinbWrite_descrip);
			txt_gotowebwritehelp=(TextView)findViewById(R.id.txt_gotowebwritehelp);
			txt_weixinWrite=(TextView)findViewById(R.id.txt_weixinWrite);
			txt_webWrite=(TextView)findViewById(R.id.txt_webWrite);
			txt_webWrite_descrip=(TextView)findViewById(R.id.txt_webWrite_descrip);
			txt_write=(TextView)findViewById(R.id.txt_write);
			layout_rel_txt_1=(RelativeLayout)findViewById(R.id.layout_rel_txt_1);
			layout_rel_txt_2=(RelativeLayout)findViewById(R.id.layout_rel_txt_2);
			layout_rel_txt_3=(RelativeLayout)findViewById(R.id.layout_rel_txt_3);
			layout_rel_txt_4=(RelativeLayout)findViewById(R.id.layout_rel_txt_4);
			txt_chilefolder=(TextView)findViewById(R.id.txt_chilefolder);
			txtContent=(TextView)findViewById(R.id.txtContent);
			txt_renamefolder=(TextView)findViewById(R.id.txt_renamefolder);
			txt_deletefolder=(TextView)findViewById(R.id.txt_deletefolder);
			txt_ItemSCUNN=(TextView)headerView.findViewById(R.id.ItemSCUNN);
			txt_ItemInfo=(TextView)headerView.findViewById(R.id.ItemInfo);
			head_line_div=(LinearLayout)headerView.findViewById(R.id.head_line_div);
			layout_rel_floder_tit=(RelativeLayout)findViewById(R.id.layout_rel_floder_tit);
			btn_Edit=(TextView)findViewById(R.id.btn_edit);
			btn_Return=(ImageButton)findViewById(R.id.btn_return);
			btn_LoadArt=(TextView)findViewById(R.id.btn_LoadArt);
			btn_cancel_down=(TextView)findViewById(R.id.btn_cancel_down);
			btn_Delete=(TextView)findViewById(R.id.btn_Delete);
			btn_Move=(TextView)findViewById(R.id.btn_Move);
			txt_introducing_1=(TextView)findViewById(R.id.txt_introducing_1);
			txt_introducing_2=(TextView)findViewById(R.id.txt_introducing_2);
			imageintroduce2=(ImageView)findViewById(R.id.imageintroduce2);

			layout_line_button=(LinearLayout) findViewById(R.id.layout_line_button);
			layout_line_delete=(RelativeLayout)findViewById(R.id.layout_line_delete);
			layout_rel_line2=(RelativeLayout)findViewById(R.id.layout_rel_line2);
			layout_rel_line3=(RelativeLayout)findViewById(R.id.layout_rel_line3);
			layout_rel_line4=(RelativeLayout)findViewById(R.id.layout_rel_line4);

			btn_Edit_Folder=(Button)folderheaderView.findViewById(R.id.btn_edit_folder);
			layout_rel_folder_line1=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line1);
			layout_rel_folder_line2=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line2);
			layout_rel_folder_line3=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_folder_line3);

			layout_rel_mylibrary=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mylibrary);
			layout_rel_mydown=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mydown);
			layout_rel_mylibrary_editfloder=(RelativeLayout)folderheaderView.findViewById(R.id.layout_rel_mylibrary_editfloder);

			btn_AllMyLibrary=(ImageButton)folderheaderView.findViewById(R.id.btn_AllMyLibrary);
			btn_MyDown=(ImageButton)folderheaderView.findViewById(R.id.btn_MyDown);

			txt_AllMyLibraryTit=(TextView)folderheaderView.findViewById(R.id.txt_AllMyLibraryTit);
			txt_MyDownTit=(TextView)folderheaderView.findViewById(R.id.txt_MyDownTit);
			txt_AllMyLibraryNum=(TextView)folderheaderView.findViewById(R.id.txt_AllMyLibraryNum);
			txt_MyDownNum=(TextView)folderheaderView.findViewById(R.id.txt_MyDownNum);

			imagedownedirect=(ImageView)folderheaderView.findViewById(R.id.imagedownedirect);
			imagealledirect=(ImageView)folderheaderView.findViewById(R.id.imagealledirect);

			txt_introducing_menu_1=(TextView)findViewById(R.id.txt_introducing_menu_1);
			txt_introducing_menu_2=(TextView)findViewById(R.id.txt_introducing_menu_2);
			tit_text=(TextView)findViewById(R.id.tit_text);
			img_nomylibrary=(TextView)findViewById(R.id.img_nomylibrary);
			img_nomylibrary.setVisibility(View.GONE);
			layout_line_delete.setVisibility(View.GONE);
			layout_introducing_menu.setVisibility(View.GONE);
			btn_Delete.setEnabled(false);
			btn_Library.setFocusable(true);
			btn_Library.setFocusableInTouchMode(true);
			// Gives focus to the library tab so no other view takes initial focus.
			btn_Library.requestFocus();
			SelectCategoryName="我的文章";
			showLay=sh.ReadItem("showLayout");
			showEditTips=sh.ReadItem("showEditTips");
			showFolderTips=sh.ReadItem("showFolderTips");
			// Buttons stay disabled until a load completes; runnableShowTips re-enables them.
			setButtonEnable(false);
			offlineUtil=new OffLineUtility(this);
			// listTree must already be found here, since the helper keeps this reference.
			folderTreeUtil=new FolderTreeUtil(this, comm, listTree, currentPage);
			introduce_del_class.setVisibility(View.GONE);
			layout_rel_txt_deleteTip.setVisibility(View.GONE);
			layout_rel_syn_tishi.setVisibility(View.GONE);
			layout_rel_long_menu.setVisibility(View.GONE);
			layout_introducing_down.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			// Tag "1" tells SetResourceByIsNightMode to use the close-style drawable for this
			// button.
			layout_rel_bottbar_menu.setTag("1");
			txt_gotowebwritehelp.setVisibility(View.GONE);
			relativelayout_tabbottom_otherart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_myart=(RelativeLayout)findViewById(R.id.relativelayout_tabbottom_myart);
			layout_rel_userinfo_guest=(RelativeLayout)headerView.findViewById(R.id.layout_rel_userinfo_guest);
			ItemInfo_guest=(TextView)headerView.findViewById(R.id.ItemInfo_guest);
			textview_search=(TextView)findViewById(R.id.textview_search);
			textview_setting=(TextView)findViewById(R.id.textview_setting);
			relativelayout_officialRedNod=(RelativeLayout)findViewById(R.id.relativelayout_officialRedNod);
			textview_otherart=(TextView)findViewById(R.id.textview_otherart);
			textview_myart=(TextView)findViewById(R.id.textview_myart);
			imageuser_guest=(ImageView)headerView.findViewById(R.id.imageuser_guest);
			user_head_bg=(ImageView)headerView.findViewById(R.id.user_head_bg);

			layout_frame_notify = (RelativeLayout)findViewById(R.id.frame_act_notify);
			// Returning true consumes every touch, so taps on the notice layer never reach the
			// list underneath.
			layout_frame_notify.setOnTouchListener (new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});

			frameNotify.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					return true;
				}
			});

			txtNotifyContent = (TextView)layout_frame_notify.findViewById(R.id.txt_notify_content);
			txtNotifyTitle = (TextView)layout_frame_notify.findViewById(R.id.txt_notify_title);
			txtRemindNext = (TextView)layout_frame_notify.findViewById(R.id.txtRemindNext);
			imgCheckDetail = (ImageView) layout_frame_notify.findViewById(R.id.imgCheckDetail);
			// Underlines the "remind me later" link text.
			txtRemindNext.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			txtRemindNext.getPaint().setAntiAlias(true);
			txtRemindNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_frame_notify.setVisibility(View.GONE);
				}
			});

			imgCheckDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_frame_notify.setVisibility(View.GONE);
					Intent intent = new Intent(MyLibrary.this, ConfirmIdentity.class);
					intent.putExtra("fromp", "confirmIdentitymylibrary");
					startActivity(intent);
				}
			});

			if(IsNightMode.equals("0")){
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector);
			}
			else{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector_1);
			}

			// Text of the single-button dialog is fixed here; handlerGennal only shows it.
			txt_systemdialog_tit_single.setText("你的密码已被修改，请重新登录");
			// Switches the screen to guest state through handlerExist before opening the login
			// screen, so old account data is gone on return.
			btn_right_systemdialogSingle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_rel_system_dialog_single.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					handlerExist.sendEmptyMessage(1);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			SpannableString1=new SpannableString("登录/注册");
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4091ff"));
			// The span covers characters 0 to 5, the whole five-character label.
			SpannableString1.setSpan(colorSpan, 0,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			layout_rel_userinfo_guest.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			// Touching the bottom-bar tip dismisses it for good via "showbottbar" and swaps the
			// button drawable to the normal menu style.
			layout_introducing_bottar.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					layout_introducing_bottar.setVisibility(View.GONE);
					sh.WriteItem("showbottbar", "showbottbar");

					if(IsNightMode.equals("0")){
						layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector);
					}
					else{
						layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector_1);
					}
					return true;
				}
			});

			// Toggles the bottom bar; opening also retires the tip. Each direction reports its own
			// analytics event code.
			layout_rel_bottbar_menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(layout_rel_bottbar.getVisibility()==View.GONE)
					{
						layout_introducing_bottar.setVisibility(View.GONE);
						sh.WriteItem("showbottbar", "showbottbar");
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event="+"00003&");
							}
						}).start();
						ShowBottbar(true);
					}
					else
					{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event="+"00004&");
							}
						}).start();
						ShowBottbar(false);
					}
				}
			});

			// Returns false, so the touch keeps going through normal handling after opening the
			// reading room.
			img_nomylibrary.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					MobclickAgent.onEvent(MyLibrary.this, "readroom_menu_click");
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,Main.class);
					startActivity(itent);
					return false;
				}
			});

			btnOpen.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
						frameNotify.setVisibility(View.GONE);
					Intent i = new Intent(MyLibrary.this, OfficialNotify.class);
					MyLibrary.this.startActivity(i);
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (frameNotify != null && frameNotify.getVisibility() == View.VISIBLE)
						frameNotify.setVisibility(View.GONE);
				}
			});

			// Tapping the tip dismisses both the download and write tips; when the help link text
			// is showing, it also opens the help screen.
			layout_introducing_down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					WriteShowDownLoadTipValue(true);
					WriteShowWriteTipValue(true);
					SetImageDownLoadVisib(false);
					if(txt_gotowebwritehelp.getVisibility()==View.VISIBLE){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,WeixinSetHelp.class);
						startActivity(itent);
					}
				}
			});

			introduce_del_class.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					WriteShowDownLoadTipValue(true);
					WriteShowWriteTipValue(true);
					SetImageDownLoadVisib(false);
				}
			});

			//swallow clicks on the long-press menu background
			layout_rel_long_menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
				}
			});

			// Touching the folder tip dismisses it and records that it was seen, together with the
			// download tip.
			layout_introducing_menu.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					return true;
				}
			});

			// Opens the folder tree screen in edit mode for the current category.
			btn_Edit_Folder.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"12&");
						}
					}).start();
					Intent intent = new Intent();
					intent.putExtra("fatherActivityNameMyLibra", ActivityName);
					intent.putExtra("CategoryID", CategoryID);
					intent.putExtra("type", "edit");
					intent.setClass(MyLibrary.this, FolderTree.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center,R.anim.notmove);
				}
			});

			// Row 1. In the tree menu it creates a child folder, after refusing folders whose
			// children flag is "0" and levels of 4 or more. In the write menu it opens the help
			// screen.
			layout_rel_txt_1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsHaveChildren().equals("0")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
							return;
						}

						if(SelectCategoryLevel>=4){
							ShowTiShi("手机端最多只能建五级文件夹",3000,false);
							return;
						}
						opTypeTree="child";

						folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,IsTreeEditStateType);
					}
					else if(LongMenuType.equals("write")){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,WeixinSetHelp.class);
						startActivity(itent);
					}
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			// Row 2. In the tree menu it renames the folder unless the folder is locked ("1"). In
			// the write menu it opens a new article in the editor.
			layout_rel_txt_2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsLocked().equals("1")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
							return;
						}

						opTypeTree="rename";
						folderTreeUtil.OperateFolder(opTypeTree,SelectCategoryID,SelectCategoryName,IsTreeEditStateType);
					}
					else if(LongMenuType.equals("write")){
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Editor.class);
						itent.putExtra("fatherActivityName", ActivityName);
						itent.putExtra("categoryID", CategoryID);
						itent.putExtra("editType", "1");
						startActivity(itent);
						MobclickAgent.onEvent(MyLibrary.this, "editor_open");
					}
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			// Row 3 asks for confirmation before deleting the folder. The menu stays open until
			// the confirm branch hides it.
			layout_rel_txt_3.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(LongMenuType.equals("tree")){
						if(folderTreeListContentInfo!=null && folderTreeListContentInfo.getStrIsLocked().equals("1")){
							String strTipTitle=folderTreeListContentInfo.getTitle();
							strTipTitle=strTipTitle+"不可以操作";
							ShowTiShi(strTipTitle,3000,true);
							layout_rel_long_menu.setVisibility(View.GONE);
						}
						else{
							opTypeMyLibrary = "deletefolder";
							btn_confirm_pop.setText("确定删除吗");
							layout_rel_pop.setVisibility(View.VISIBLE);
						}
					}
					else if(LongMenuType.equals("write")){
					}
				}
			});

			layout_rel_txt_4.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					layout_rel_long_menu.setVisibility(View.GONE);
				}
			});

			//a mostly horizontal swipe on the side menu closes it
			menu.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							yDistance = xDistance = 0f;
							xLast = event.getX();
							yLast = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							final float curX = event.getX();
							final float curY = event.getY();
							xDistance += Math.abs(curX - xLast);
							yDistance += Math.abs(curY - yLast);
							if(xDistance>=yDistance)
							{
								ViewGoneMenu();
							}
							break;
						default:
							break;
					}
					return true;
				}
			});

			// Opens the side menu. It retires tips and shows the sync banner while a folder sync
			// runs. It then slides the menu in from -width over 600 ms; fillAfter keeps it at its
			// final position.
			layout_rel_btn_Menu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					try{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"7&");
							}
						}).start();

						sh.WriteItem("mylibraryliststatus", "1");

						WriteShowMylibraryMenuValue(true);
						WriteShowDownLoadTipValue(true);
						SetImageDownLoadVisib(false);

						// "true" means a folder sync is still running for this user, so folder
						// editing stays disabled until handlerSyncFolderMake what 1.
						String SyncMyFoldering= sh.ReadItem("SyncMyFoldering_"+userID);
						if(SyncMyFoldering!=null && SyncMyFoldering.equals("true")){
							btn_Edit_Folder.setEnabled(false);
							isIngSync=true;
							txt_syn_tishi.setText("正在同步中...");
							layout_rel_syn_tishi.setVisibility(View.VISIBLE);
						}else{
							layout_rel_syn_tishi.setVisibility(View.GONE);
						}
						if (!animStatus) {
							animStatus=true;

							folderTreeUtil.LoadingBitmap();
							//slide the menu in from the left
							int w = relat_CornerListView.getMeasuredWidth();
							anim = new TranslateAnimation(-w, 0.0f, 0.0f, 0.0f);
							menu.setVisibility(View.VISIBLE);
							anim.setDuration(600);
							anim.setAnimationListener(MyLibrary.this);
							anim.setFillAfter(true);
							menu.startAnimation(anim);
							folderTreeUtil.LoadingBitmap();
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			layout_rel_floder_tit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ViewGoneMenu();
				}
			});

			// When the all-articles view is already open, the tap only closes the menu; otherwise
			// it reloads that view.
			layout_rel_mylibrary.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(currentPage.equals("mylibrary")){
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ViewGoneMenu();
					}
					else{
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			// Downloads row. It refuses while the library count is 0. With downloads it opens the
			// downloads view (CategoryID "-100"); with none it returns to all articles and sets
			// the flag that shows the download tip.
			layout_rel_mydown.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"11&");
						}
					}).start();
					String strAllMyLibraryNum=txt_AllMyLibraryNum.getText().toString();
					if(strAllMyLibraryNum.equals("")){
						strAllMyLibraryNum="0";
					}
					if(Integer.parseInt(strAllMyLibraryNum)==0){
						ShowTiShi("收藏过文章后，才能下载自己的文章",3000,true);
						return;
					}
					if(Integer.parseInt(txt_MyDownNum.getText().toString())>0){
						DownLoadDateMax="-1";
						DownLoadDateMin="-1";
						CategoryID="-100";
						currentPage="folderlist";
						SelectCategoryID=CategoryID;
						SelectCategoryName="我的下载";
						btn_Down.setVisibility(View.INVISIBLE);
						ChangeListData();
					}
					else{
						isMyDownToMylibray=true;
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			btn_reg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,RegisterBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			btn_login.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.putExtra("page", "mylibrary");
					intent.setClass(MyLibrary.this,LoginBack.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.notmove);
				}
			});

			//move
			btn_Move.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"13&");
						}
					}).start();
					if(!GetConnection2()){
						ShowTiShi("网络连接异常",3000,true);
					}else if(arrDeleteArtID.size() != 0){
						String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
						strArtIDs=strArtIDs.replace("[", "");
						strArtIDs=strArtIDs.replace("]", "");
						Intent intent =new Intent();
						intent.putExtra("fatherActivityNameMyLibra", ActivityName);
						intent.putExtra("type", "move");
						intent.putExtra("CategoryID", CategoryID);
						intent.putExtra("page", currentPage);
						intent.putExtra("artIDs", strArtIDs);
						intent.setClass(MyLibrary.this, FolderTree.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);
					}
				}
			});

			//download
			btn_Down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						if(userID.equals("0"))//游客模式
						{
							if(userID.equals("0")){
								new Thread(new Runnable(){
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"2&");
									}
								}).start();
							}
							else{
								new Thread(new Runnable(){
									@Override
									public void run() {
										GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"10&");
									}
								}).start();
							}
							WriteShowMylibraryMenuValue(true);
							WriteShowDownLoadTipValue(true);
							SetImageDownLoadVisib(false);
							Intent intent = new Intent();
							intent.setClass(MyLibrary.this, Editor.class);
							intent.putExtra("fatherActivityName", ActivityName);
							intent.putExtra("categoryID", CategoryID);
							intent.putExtra("editType", "1");
							startActivity(intent);
							MobclickAgent.onEvent(MyLibrary.this, "editor_open");
						}
						else {
							new Thread(new Runnable(){
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"9&");
								}
							}).start();
							WriteShowMylibraryMenuValue(true);
							WriteShowDownLoadTipValue(true);
							SetImageDownLoadVisib(false);
							if(currentPage.equals("folderlist") && CategoryID.equals("-100")){
								ShowTiShi("已经下载的文章不可以重复下载",3000,true);
							}
							else if(!GetConnection2()){
								ShowTiShi("网络连接异常",3000,true);
							}
							else{
								if(sh.ReadItem("MyLibraryDownStatus")!=null
										&& sh.ReadItem("MyLibraryDownStatus").equals("1")){
									// The flag says a download started; if the service is really
									// downloading, the user is told what is busy. Otherwise the
									// flags are stale and are cleared below so a new download can
									// start.
									if(OffLineUtility.GetIsStatusDowning()){
										String strMyLibraryDownStatus=sh.ReadItem("MyLibraryListDataMark");
										if(strMyLibraryDownStatus==null){
											strMyLibraryDownStatus="";
										}
										if(strMyLibraryDownStatus.indexOf(":artcile")!=-1){
											// A marker such as "Title:artcile" means one article
											// is downloading; the part before the colon, "Title",
											// is shown.
											ShowTiShi("正在下载文章：【"+strMyLibraryDownStatus.split(":")[0]+"】请稍后",3000,false);
											return;
										}
										// When the running download is this library list, its
										// progress screen opens instead of a tip.
										if(strMyLibraryDownStatus.equals("我摘的")){
											Intent intent = new Intent();
											intent.setClass(MyLibrary.this, MyDownLoading.class);
											intent.putExtra("fatherActivityName", ActivityName);
											startActivity(intent);
											overridePendingTransition(R.anim.right2center,R.anim.notmove);
											return;
										}
										ShowTiShi("【"+strMyLibraryDownStatus+"】正在下载数据,请稍后",3000,true);
										return;
									}
									sh.WriteItem("MyLibraryDownStatus", "0");
									sh.WriteItem("MyLibraryListDataMark", "");
								}
								if(sh.ReadItem("MyLibraryDeleteStatus")!=null
										&& sh.ReadItem("MyLibraryDeleteStatus").equals("1")){
									ShowTiShi("正在删除数据,请稍后",3000,true);
								}
								else if(CacheUtility.hasEnoughMemory()){
									// The explanatory tip appears only on the first download, then
									// "showdowntip" is recorded.
									if(sh.ReadItem("showdowntip")==null || sh.ReadItem("showdowntip").equals("")){
										ShowTiShi("下载自己的馆藏文章，无网络时也可阅读",3000,true,false);
										sh.WriteItem("showdowntip", "showdowntip");
									}
									DownListData();
								}
								else{
									CacheUtility.AlertDialogResidual();
								}
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Opens the editor for a new article in the current category, after retiring the tips;
			// guests and users report different analytics codes.
			btn_Write.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
					if(userID.equals("0")){
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"2&");
							}
						}).start();
					}
					else{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"10&");
							}
						}).start();
					}
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					SetImageDownLoadVisib(false);
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,Editor.class);
					itent.putExtra("fatherActivityName", ActivityName);
					itent.putExtra("categoryID", CategoryID);
					itent.putExtra("editType", "1");
					startActivity(itent);
					MobclickAgent.onEvent(MyLibrary.this, "editor_open");
				}
			});

			layout_rel_userinfo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent intent = new Intent();
					intent.setClass(MyLibrary.this, UserData.class);
					startActivity(intent);
				}
			});

			// Starts downloading the selection. Replacing "]" with "," leaves a trailing comma:
			// "[12, 15]" gives "12,15,". The progress keys are reset before the status flag is set
			// to "1", and the screen then leaves selection mode.
			btn_LoadArt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(arrDeleteArtID.size() == 0)
					{
						ShowTiShi("你还没有选中任何文章",3000,true);
					}
					else if (!GetConnection2()){
						ShowTiShi("网络连接异常", 3000, true);
					}
					else{
						sh.WriteItem("MyLibraryListDataMark", "我摘的");
						// Builds the list from arrayDown, while the empty check above uses
						// arrDeleteArtID; item taps add and remove ids in both lists together.
						String strArtIDs=arrayDown.toString().replace(" ", "");
						strArtIDs=strArtIDs.replace("[", "");
						strArtIDs=strArtIDs.replace("]", ",");

						sh.WriteItem("MyDownloadedCurrCount", "0");
						sh.WriteItem("MyDownloadedAllCount", Integer.toString(arrayDown.size()));

						sh.WriteItem("MyDowningArtID", "");
						sh.WriteItem("MyDownArtIDS", strArtIDs);
						sh.WriteItem("MyArtDownfinishedArtID", "");
						sh.WriteItem("MyArtDownLoserArtID", "");
						Intent intent=new Intent();
						intent.setClass(MyLibrary.this, MyDownLoading.class);
						intent.putExtra("strArtIDs", strArtIDs);
						intent.putExtra("fatherActivityName", ActivityName);
						startActivity(intent);
						overridePendingTransition(R.anim.right2center,R.anim.notmove);

						sh.WriteItem("MyLibraryDownStatus", "1");
						sh.WriteItem("StopMyDownLoad", "false");
						offlineUtil.DownLoadArticle(strArtIDs,cid,userID,iThreadNum,"0");
						CancelList();
					}
				}
			});

			//cancel
			btn_cancel_pop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						layout_rel_pop.setVisibility(View.GONE);
						layout_rel_txt_deleteTip.setVisibility(View.GONE);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			//confirm delete
			btn_confirm_pop.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try{
						layout_rel_txt_deleteTip.setVisibility(View.GONE);
						layout_rel_pop.setVisibility(View.GONE);
						if(!GetConnection2() && userID.equals("0")){
							Message msg=new Message();
							String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
							strArtIDs=strArtIDs.replace("[", "");
							strArtIDs=strArtIDs.replace("]", ",");
							// Drops the trailing comma: "[3, 4]" gives "3,4," and then "3,4".
							strArtIDs=strArtIDs.substring(0, strArtIDs.length()-1);
							if(opTypeMyLibrary.equals("deletelong"))
							{
								strArtIDs=Integer.toString(iArtID);
								msg.what=5;
							}
							else{
								msg.what=1;
							}
							cache.DeleteDataByArtID(strArtIDs,comm.GetTABLENAME(cid));
							opTypeTree="move";
							handlerTreeEditRefresh.sendEmptyMessage(2);
							handlerDelete.sendMessage(msg);
						}
						else if(opTypeMyLibrary.equals("delete")){
							sh.WriteItem("MyLibraryDeleteStatus", "1");
							ShowTextViewTiShi("正在处理中...");
							btn_Delete.setEnabled(false);

							new Thread(new Runnable(){
								@Override
								public void run() {
									Message msg=new Message();
									try {
										Log.i("btn_confirm_pop","delete开始删除...");
										URLEncoder.encode(UserCodeValue);
										String strArtIDs=arrDeleteArtID.toString().replace(" ", "");
										strArtIDs=strArtIDs.replace("[", "");
										strArtIDs=strArtIDs.replace("]", ",");
										strArtIDs=strArtIDs.substring(0,strArtIDs.length()-1);

										String url="/Ajax/article.ashx?"+CommClass.urlparam+"&op=del&aid="+strArtIDs;
										String result=GetDataString(url);
										// "-1000" is treated as a failed request. Status 1 means
										// all ids were deleted, -2 a partial delete, and any other
										// value a failure.
										if(!result.equals("-1000"))
										{
											JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
											int status=jsonObj.getInt("status");
											String successArtID=jsonObj.getString("successArtID");
											if(status==1)
											{
												//删除文章缓存
												cache.DeleteDataByArtID(strArtIDs,comm.GetTABLENAME(cid));
												msg.what=1;
												msg.obj=successArtID;
												opTypeTree="move";
												handlerTreeEditRefresh.sendEmptyMessage(2);
											}
											else if(status==-2){
												//only part of the articles were deleted
												if(successArtID.endsWith(",")){
													successArtID=successArtID.substring(0,successArtID.length()-1);
												}
												if(!successArtID.equals("")){
													cache.DeleteDataByArtID(successArtID,comm.GetTABLENAME(cid));
												}
												msg.what=2;
												msg.obj=successArtID;
												opTypeTree="move";
												handlerTreeEditRefresh.sendEmptyMessage(2);
											}
											else{
												msg.what=3;
											}
										}
										else
										{
											msg.what = 3;
										}
									}
									catch (Exception e) {
										e.printStackTrace();
										msg.what=3;
									}
									finally{
										Log.i("btn_confirm_pop","delete开始结束");
										handlerDelete.sendMessage(msg);
									}
								}
							}).start();
						}
						else if(opTypeMyLibrary.equals("deletefolder")){
							opTypeTree="delete";
							ShowTextViewTiShi("正在处理中...");
							folderTreeUtil.PostRequestByCategoryID(opTypeTree,SelectCategoryID,"");
							layout_rel_long_menu.setVisibility(View.GONE);
						}
						else if(opTypeMyLibrary.equals("deletedown")){
							sh.WriteItem("deletedowncache", "deletedowncache");
							btn_Delete.setEnabled(false);
							sh.WriteItem("MyLibraryDeleteStatus", "1");
							ShowTextViewTiShi("正在处理中...");
							new Thread(new Runnable(){
								@Override
								public void run() {
									DeleteMyDownCache();
								}
							}).start();
						}
						else if(opTypeMyLibrary.equals("deletelong")){
							// Negative ids are deleted only from the local cache, with the
							// single-delete message, and need no network.
							if(iArtID<0){
								cache.DeleteDataByArtID(Integer.toString(iArtID),comm.GetTABLENAME(cid));
								Message msgNoNet=new Message();
								msgNoNet.what=5;
								opTypeTree="move";
								handlerTreeEditRefresh.sendEmptyMessage(2);
								handlerDelete.sendMessage(msgNoNet);
							}
							else if(GetConnection2()){
								sh.WriteItem("MyLibraryDeleteStatus", "1");
								ShowTextViewTiShi("正在处理中...");

								new Thread(new Runnable(){
									@Override
									public void run() {
										Message msg = new Message();
										try {
											Log.i("btn_confirm_pop","delete开始删除...");

											String url="/Ajax/article.ashx?"+CommClass.urlparam+"&op=del&aid="+iArtID;
											String result=GetDataString(url);
											if(!result.equals("-1000"))
											{
												JSONObject jsonObj = NBSJSONObjectInstrumentation.init(result);
												int status=jsonObj.getInt("status");
												String successArtID=jsonObj.getString("successArtID");
												if(status==1)
												{
													//删除文章缓存
													cache.DeleteDataByArtID(Integer.toString(iArtID),comm.GetTABLENAME(cid));
													msg.what=5;
													msg.obj=successArtID;
													opTypeTree="move";
													handlerTreeEditRefresh.sendEmptyMessage(2);
												}
												else{
													msg.what=3;
												}
											}
											else{
												msg.what=3;
											}
										}
										catch (Exception e) {
											e.printStackTrace();
											msg.what=3;
										}
										finally{
											Log.i("btn_confirm_pop","delete开始结束");
											handlerDelete.sendMessage(msg);
										}
									}
								}).start();
							} else{
								ShowTiShi("网络连接异常", 3000, true,true);
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// In the downloads view the deletion removes only cached copies and has no count
			// limit. Elsewhere at most 10 articles go per request. Going offline blocks the delete
			// except in the downloads view or for guests.
			btn_Delete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					new Thread(new Runnable(){
						@Override
						public void run() {
							GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"14&");
						}
					}).start();
					if(arrDeleteArtID.size() != 0){
						if(CategoryID!=null && CategoryID.equals("-100")){
							if(sh.ReadItem("deletedowncache")==null || sh.ReadItem("deletedowncache").equals("")){
								layout_rel_txt_deleteTip.setVisibility(View.VISIBLE);
							}
							else{
								layout_rel_txt_deleteTip.setVisibility(View.GONE);
							}
							opTypeMyLibrary="deletedown";
						}
						else if(arrDeleteArtID.size() > 10){
							ShowTiShi("一次最多能删除10篇文章",3000,true);
							return;
						}
						else{
							opTypeMyLibrary="delete";
						}
						if(!GetConnection2() && !CategoryID.equals("-100") && !userID.equals("0")){
							ShowTiShi("网络连接异常", 3000, true);
						}
						else{
							btn_confirm_pop.setText("确定删除吗");
							layout_rel_pop.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			// Return and cancel-download both leave the current mode, but not while a load is
			// running.
			btn_Return.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(isloadingData){
						ShowTiShi("正在加载数据,请稍后",3000,true);
					}
					else{
						CancelList();
					}
				}
			});

			btn_cancel_down.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(isloadingData){
						ShowTiShi("正在加载数据,请稍后",3000,true);
					}
					else{
						CancelList();
					}
				}
			});

			// Sets the name used in the "管理…" title, then enters edit mode.
			btn_Edit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(userID.equals("0")){
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"1&");
							}
						}).start();
					}
					else{
						new Thread(new Runnable(){
							@Override
							public void run() {
								GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&e="+"8&");
							}
						}).start();
					}
					if(currentPage.equals("folderlist") && CategoryID.equals("-100")){
						SelectCategoryName="我的下载";
					}
					else{
						SelectCategoryName="我的文章";
					}
					WriteShowMylibraryMenuValue(true);
					WriteShowDownLoadTipValue(true);
					SetImageDownLoadVisib(false);
					EditListData();
				}
			});

			btn_WritePen.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					Intent itent=new Intent();
					itent.setClass(MyLibrary.this,UsingHelp.class);
					itent.putExtra("frompage", "mylibrary");
					startActivity(itent);
				}
			});

			// The tab buttons open their screen without a transition (-1, -1) and close this one
			// through ClosePage.
			relativelaytou_search_all.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "search_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Search.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "readroom_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Main.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			relativelaytou_setting_all.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					try {
						WriteShowDownLoadTipValue(true);
						MobclickAgent.onEvent(MyLibrary.this, "more_menu_click");
						Intent itent=new Intent();
						itent.setClass(MyLibrary.this,Setting.class);
						startActivity(itent);
						overridePendingTransition(-1, -1);
						ClosePage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Reloads only when another view is open; tapping while on all articles does nothing.
			relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(!currentPage.equals("mylibrary")){
						CategoryID = "";
						currentPage = "mylibrary";
						SelectCategoryName="我摘的";
						ChangeListData();
					}
				}
			});

			// Pull-down refresh. A folder view fetches newer items above MaxItemID for its
			// category; the all-articles view runs the library sync instead.
			mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					if(currentPage.equals("folderlist")){
						downloadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MaxItemID+"&ctgyID="+CategoryID+"&ot=0&dn="+dnPage;
						GetDataTask task = MyLibrary.this.new GetDataTask();
						Void[] params = new Void[0];
						if (!(task instanceof AsyncTask)) {
							task.execute(params);
						} else {
							NBSAsyncTaskInstrumentation.execute((AsyncTask) task, params);
						}
					}
					else{
						SyncMyLibrary();
					}
				}
			});

			// While a tip is showing, the first touch only dismisses it and returns true, so the
			// list neither scrolls nor clicks.
			list.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					if(layout_introducing_menu.getVisibility()==View.VISIBLE){
						WriteShowMylibraryMenuValue(true);
						return true;
					}
					else if(layout_introducing_down.getVisibility()==View.VISIBLE && Show_Down_Layout_Type.equals("down")){
						WriteShowDownLoadTipValue(true);
						return true;
					}
					return false;
				}
			});

			// Hides the bottom bar on scroll outside edit mode and records the scroll position.
			// When the last adapter position is visible, it requests the older page below
			// MinItemID. For example, 2 headers plus 20 rows give a count of 22, so position 21
			// triggers.
			list.setOnScrollListener(new AbsListView.OnScrollListener(){
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					try {
						if(!IsEditState && listItem.size()!=0){
							ShowBottbar(false);
						}
						if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
							scrolledX=list.getFirstVisiblePosition();
						}
						if(listItemAdapter!=null){
							View v=list.getChildAt(0);
							scrolledY=(v==null)?0:v.getTop();
						}
						//reached the bottom: load the next page
						if(view.getLastVisiblePosition()==view.getCount()-1){
							if(currentPage.equals("folderlist")){
								uploadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MinItemID+"&ctgyID="+CategoryID+"&ot=1&dn="+dnPage;
								UPRefreshFolderData();
							}
							else{
								uploadURL="/Ajax/MyFiles.ashx?"+CommClass.urlparam+"&op=gmf&aid="+MinItemID+"&ot=1&dn="+dnPage;
								UPRefreshData(0);
							}
							Log.i("uploadURL", uploadURL);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Taps first dismiss a visible tip and ignore the footer. In edit mode a tap toggles
			// the row's id in both selection lists, and the hidden flag text shows the current
			// state. Outside edit mode it opens the article when memory allows.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					try {
						if(layout_introducing_menu.getVisibility()==View.VISIBLE){
							WriteShowMylibraryMenuValue(true);
						}
						else if(layout_introducing_down.getVisibility()==View.VISIBLE && Show_Down_Layout_Type.equals("down")){
							WriteShowDownLoadTipValue(true);
						}
						else if(itemView.getId()!=R.id.footerviewid){
							if(IsEditState){
								// Toggling is blocked while a delete is running, so the ids being
								// deleted cannot change underneath handlerDelete.
								if(!IsChecking && (sh.ReadItem("MyLibraryDeleteStatus")==null
										|| !sh.ReadItem("MyLibraryDeleteStatus").equals("1"))){
									IsChecking=true;
									TextView textflg=(TextView)itemView.findViewById(R.id.ItemImageSelectedflg);
									TextView aidText=(TextView)itemView.findViewById(R.id.ItemAid);
									String aid=aidText.getText().toString();
									if(textflg.getText().toString().equals("0")){
										arrDeleteArtID.add(aid);
										arrayDown.add(aid);
									}
									else{
										arrDeleteArtID.remove(aid);
										arrayDown.remove(aid);
									}
									if(arrDeleteArtID.size()>0){
										btn_Delete.setEnabled(true);
										btn_Move.setEnabled(true);
										btn_LoadArt.setEnabled(true);
									}
									else{
										btn_Delete.setEnabled(false);
										btn_Move.setEnabled(false);
										btn_LoadArt.setEnabled(true);
									}
									ChangeListItem();
									IsChecking=false;
								}
							}
							else if(CacheUtility.hasEnoughMemory()){
								TextView text=(TextView)itemView.findViewById(R.id.ItemAid);
								TextView TxtCategoryID=(TextView)itemView.findViewById(R.id.ItemCategoryID);
								String aid=text.getText().toString();
								String categoryID=TxtCategoryID.getText().toString();
								Intent itent=new Intent();
								itent.putExtra("art", currentPage);
								itent.putExtra("artID", aid);
								itent.putExtra("itemid", aid);
								itent.putExtra("cid", "-100");
								itent.putExtra("categoryID", categoryID);
								itent.putExtra("fatherActivityName", ActivityName);
								itent.putExtra("cFrom", "mylibrary");
								Log.d("cglog2", "6");
								itent.setClass(MyLibrary.this, Article.class);
								startActivity(itent);
							}
							else{
								CacheUtility.AlertDialogResidual();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Long press asks to delete one article. It is ignored in the downloads view and while
			// the title shows selection or manage mode. Returning true stops the click from firing
			// too.
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						String currentPage=MyLibrary.this.currentPage;
						if(CategoryID.equals("-100")
								|| tit_text.getText().equals("选择需要下载的文章")
								|| tit_text!=null && tit_text.getVisibility()==View.VISIBLE
								&& tit_text.getText().toString().indexOf("管理")>-1){
							return false;
						}
						//the list has two header rows
						int index=position-2;
						// With two header rows, position 2 maps to listItem index 0.
						MyLibraryListContentInfo myinfo=(MyLibraryListContentInfo)listItem.get(index);
						iArtID=myinfo.getAid();
						opTypeMyLibrary="deletelong";
						btn_confirm_pop.setText("确定删除吗");
						layout_rel_pop.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});

			// The night mode is applied before the adapter is created, so the first rows already
			// use the chosen theme.
			super.changIsNightMode();
			listItemAdapter=new MyLibraryListAdapter(this, listItem, list, version);

			if(strFromNotifyWebCut!=null){
				Setting settingcur=Setting.getCurrInstance();
				if(settingcur!=null){
					settingcur.ClosePage();
				}
				Main maincur=Main.getCurrInstance();
				if(maincur!=null){
					maincur.ClosePage();
				}
			}
			// Opened from a download notification: shows the downloads view and closes any open
			// download progress screen.
			if(strFromNotification!=null){
				DownLoadDateMax="-1";
				DownLoadDateMin="-1";
				CategoryID="-100";
				currentPage="folderlist";
				SelectCategoryID=CategoryID;
				SelectCategoryName="我的下载";
				layout_rel_btn_Menu.setEnabled(true);
				btn_WritePen.setVisibility(View.INVISIBLE);
				if(btn_Edit.getVisibility()==View.GONE){
					btn_Edit.setVisibility(View.VISIBLE);
				}
				btn_Return.setEnabled(true);
				btn_Edit.setEnabled(true);

				MyDownLoading myDownLoading=MyDownLoading.getCurrInstance();
				if(myDownLoading!=null){
					myDownLoading.ClosePage();
				}
			}
			// User code "0" means guest; guests get the guest loader, the pen button and a
			// left-aligned edit button.
			if(UserCodeValue.equals("0"))
			{
				startInitForGuest();
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_Edit.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
				params.setMargins(DensityUtil.dip2px(getBaseContext(), 13), 0, 0, 0); //int left, int top, int right, int bottom
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				btn_Edit.setLayoutParams(params);
				layout_rel_userinfo_guest.setVisibility(View.VISIBLE);
				ShowUserHeadOfGuest();
				if(IsNightMode.equals("0")){
					btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector);
				}
				else{
					btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector_1);
				}
				Log.d("MSG","15");
				btn_Down.setEnabled(true);
				layout_rel_btn_Menu.setVisibility(View.GONE);
			}else{
				startInit();
				userInit();
				folderTreeUtil.showFolderTree(false);
				if(IsNightMode.equals("0")){
					btn_Down.setBackgroundResource(R.drawable.offline_selector);
				}
				else{
					btn_Down.setBackgroundResource(R.drawable.offline_selector_1);
				}
				layout_rel_down.setVisibility(View.VISIBLE);
				btn_Down.setEnabled(true);
				layout_rel_btn_Menu.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)btn_Edit.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
				params.setMargins(0, 0, 0, 0); //int left, int top, int right, int bottom
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				btn_Edit.setLayoutParams(params);

				//check whether the password was changed elsewhere
				new Thread(new Runnable(){
					@Override
					public void run() {
						if(GetConnection2()){
							SendUserCodeValue=true;
							String strmd5pwd= sh.ReadItem("md5pwd_"+userID);
							String strTestPwdStatus = GetDataString("/Ajax/User.ashx?"+CommClass.urlparam+"&op=getloginstatus&c="+strmd5pwd);
							if(strTestPwdStatus!="-1000" && !strTestPwdStatus.equals("")){
								try {
									if(NBSJSONObjectInstrumentation.init(strTestPwdStatus).getString("status").equals("1")){
										ClearUserData("");
										handlerGennal.sendEmptyMessage(1);
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}).start();
			}

			// The cache helper is fetched here; ShowTipTextImgUI, ShowUserHeadOfGuest and
			// RefreshDownListData create it themselves if they run while it is still null.
			cache=SQLiteCacheStatic.GetSQLiteHelper(mcontext);
			cache.CreateTableOfficialNotify();
			// Background notice work. When online it fetches notices newer than the stored maximum
			// id and sets the red-dot flag. Guests get the pending notice shown. Notice images are
			// then saved to the image cache ahead of use.
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						if(netman.checkNetworkState()){
							int iMaxItemID=cache.GetOfficialNotifyMaxItemID();
							String url="/Ajax/notify.ashx?"+CommClass.urlparam+"&op=getsysinfo&itemid="+iMaxItemID;

							String jsonData=GetDataString(url);
							if(!jsonData.equals("-1000") && jsonData!=null && !jsonData.equals("")){
								JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonData);
								if(jsonObj.getString("status").equals("1")){
									String itemJsonData=jsonObj.getString("sysinfo");
									cache.SaveOfficialNotify(itemJsonData);
								}
							}
							if(cache.CheckNewOfficialNotify()){
								sh.WriteItem("IsClickOfficial", "1");
							}
							else {
								sh.WriteItem("IsClickOfficial", "0");
							}
							officialNotifyHandler.sendEmptyMessage(1);
						}
						//官方消息提示
						if(userID==null
								||userID.equals("")
								|| userID.equals("0")){
							handlerShowMail.sendEmptyMessage(1);
						}

						//图片预加载
						ArrayList<String> arr =cache.GetNotifyImagePathToDownload();
						if(arr.size()>0){
							for(int i=0;i<arr.size();i++){
								JSONObject jsonObjImagePath=NBSJSONObjectInstrumentation.init(arr.get(i));
								String strImagePath=jsonObjImagePath.getString("ImagePath");
								if(!strImagePath.equals("")){
									jsonObjImagePath.getString("ItemID");
									String savePath=comm.getPath(strImagePath,-10,CacheUtility.CACHE_IMAGE);//文件路径
									File file=new File(savePath);
									// An empty file is created first and then filled by the
									// download, so an existing file is never downloaded again.
									if(!file.exists() && netman.checkNetworkState()){
										file.createNewFile();
										comm.updownFile(strImagePath, file,"");
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			},"NotifyThread").start();

			// Written on every start. After it, CancelList no longer switches the shared tip to
			// write text, and WriteShowMylibraryMenuValue(false) takes its first branch.
			sh.WriteItem("showwritetip", "showwritetip");
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	private void userInit()
	{
		
		try
		{
			// Account info is fetched off the main thread; GetUserInfo reports back through
			// handlershowheadImage.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					GetUserInfo();
				}
			}).start();
			String SvrTime = sh.ReadItem("OpenLogSvrTime_" +userID);//日志
			// The log is opened only when no server time is stored for this user.
			if(SvrTime == null || SvrTime.equals(""))
			{
				this.OpenLog();
			}

			// Starts the folder sync whose progress handlerSyncFolderMake shows.
			syncMyFolderUtil.SyncMyFolder(userID);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 登录、注册后执行
	 */
	private void startInitForLoginReg(){
		// Same view setup as startInit. In the all-articles case it first uploads pending client
		// operations, then loads with the login-specific init before the normal one, and finally
		// refreshes the header total.
		try
		{
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			this.folderTreeUtil.SetUserID(sh.ReadItem("userid"));
		
			if(currentPage.equals("folderlist"))
			{
				if(CategoryID.equals("-100"))
				{
					btn_Write.setVisibility(View.INVISIBLE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
					imagefolder.setImageResource(R.drawable.folder_down_icon);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					imagefolder.setImageResource(R.drawable.folder_icon);
				}
				layout_rel_userinfo.setVisibility(View.GONE);
				layout_rel_folder_head.setVisibility(View.VISIBLE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);

				// Folder names longer than 7 characters are shortened by comm.cutStr before
				// display.
				if(SelectCategoryName.length()>7)
				{
					txt_folderName.setText(comm.cutStr(SelectCategoryName, 7));
				}
				else
				{
					txt_folderName.setText(SelectCategoryName);
				}
				txt_loading.setText("正在加载中...");
				// Folder lists come from the MyFiles endpoint and start above MaxItemID, which the
				// caller reset to "-1".
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID +"&ctgyID="+CategoryID+"&ot=0&dn=" +dnPage;
				new Thread(new Runnable() {

					@Override
					public void run() {
						initFolderListData();
					}
				}).start();
			}
			else
			{
				btn_Write.setVisibility(View.VISIBLE);
				layout_rel_writ.setVisibility(View.VISIBLE);
				btn_Down.setVisibility(View.VISIBLE);
				layout_rel_userinfo.setVisibility(View.VISIBLE);
				layout_rel_folder_head.setVisibility(View.GONE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);
				imagefolder.setImageBitmap(null);
				txt_loading.setText("馆藏同步中...");
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID +"&ot=0&dn="+ dnPage;
				new Thread(new Runnable() {
					@Override
					public void run() {
						UploadArticleUtil uploadUtil = new UploadArticleUtil(MyLibrary.this);
						uploadUtil.CheckClientUserOpLog();
						initDataForLoginReg();
						initData();
						GetUserArtNum();
					}
				}).start();
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 启动同步
	 */
	private void startInit()
	{
		// Common loader used after view switches. A folder view loads its folder list. Otherwise
		// it syncs all articles and, when no user is stored, switches the screen to guest state
		// once loading returns.
		try
		{
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			this.folderTreeUtil.SetUserID(sh.ReadItem("userid"));
		
			if(currentPage.equals("folderlist"))
			{
				if(CategoryID.equals("-100"))
				{
					btn_Write.setVisibility(View.INVISIBLE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
					imagefolder.setImageResource(R.drawable.folder_down_icon);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					imagefolder.setImageResource(R.drawable.folder_icon);
				}
				layout_rel_userinfo.setVisibility(View.GONE);
				layout_rel_folder_head.setVisibility(View.VISIBLE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);

				if(SelectCategoryName.length()>7)
				{
					txt_folderName.setText(comm.cutStr(SelectCategoryName, 7));
				}
				else
				{
					txt_folderName.setText(SelectCategoryName);
				}
				txt_loading.setText("正在加载中...");
				initloadURL = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmf&aid=" + MaxItemID +"&ctgyID="+CategoryID+"&ot=0&dn=" +dnPage;
				new Thread(new Runnable() {

					@Override
					public void run() {
						initFolderListData();
					}
				}).start();
			}
			else
			{
				if(userID.equals("0"))
				{
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
				}
				layout_rel_userinfo.setVisibility(View.VISIBLE);
				layout_rel_folder_head.setVisibility(View.GONE);
				layout_rel_userinfo_guest.setVisibility(View.GONE);
				imagefolder.setImageBitmap(null);
				txt_loading.setText("馆藏同步中...");
				initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID +"&ot=0&dn="+ dnPage;
				new Thread(new Runnable() {
					@Override
					public void run() {
						initData();
						if(userID==null || userID.equals("") || userID.equals("0"))
						{
							handlerExist.sendEmptyMessage(1);
						}
					}
				}).start();
			}
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	/**
	 * 游客模式
	 */
	private void startInitForGuest()
	{
		// Guest loader: shows the guest header and the write button, hides the write tip anchor,
		// and syncs cached articles on a worker thread.
		try
		{

			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			txt_loading.setVisibility(View.VISIBLE);
			btn_Write.setVisibility(View.VISIBLE);
			layout_rel_writ.setVisibility(View.INVISIBLE);
			btn_Down.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.GONE);
			layout_rel_folder_head.setVisibility(View.GONE);
			layout_rel_userinfo_guest.setVisibility(View.VISIBLE);
			imagefolder.setImageBitmap(null);
			initloadURL = "/Ajax/Sync.ashx?" + CommClass.urlparam + "&op=syncArt&aid=" + MaxItemID+"&ot=0&dn=" +dnPage;
			new Thread(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			}).start();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 获取用户头像及昵称
	 */
	private void GetUserInfo()
	{
		// Runs on a worker thread. It reads the user's profile online and falls back to the stored
		// copy when offline or when the request fails. It stores the optional fields per user and
		// updates the header. The avatar URL is swapped for a cached local path before the JSON is
		// saved.
		String downNum = "0";
		Message msg = new Message();
		try
		{
			//获取离线文章条数
			downNum = this.cache.getMyLibrayDownArtNum();
			String userinfo = "";
			//网络可用，取最新的用户的头像和昵称；不可用，则取本地数据
			if(GetConnection2())
			{
				userinfo = GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java");
				// "-1000" or an empty reply means the request failed, so the last saved profile is
				// used instead.
				if(userinfo=="-1000" || userinfo.equals(""))
				{
					userinfo = sh.ReadItem("UserInfo_" + userID);
				}
			}
			else
			{
				userinfo = sh.ReadItem("UserInfo_" + userID);
			}
			if(userinfo!=null && userinfo!="-1000" && !userinfo.equals(""))
			{
				JSONObject result = NBSJSONObjectInstrumentation.init(userinfo);
				// Only the first element of NAItem is read; an empty array throws and ends in the
				// reset message below.
				JSONArray jsonarray = result.getJSONArray("NAItem");

				String httpPath = (String) ((JSONObject) jsonarray.get(0)).getString("UPhoto");
				String UNName = (String) ((JSONObject) jsonarray.get(0)).getString("UNName");
				String UANum = (String) ((JSONObject) jsonarray.get(0)).getString("UANum");
				String Ctime = (String) ((JSONObject) jsonarray.get(0)).getString("CTime");
				//用户realname
				if(!((JSONObject) jsonarray.get(0)).isNull("realname"))
				{
					String strRealName = (String) ((JSONObject) jsonarray.get(0)).getString("realname");
					if(sh!=null){
						if(strRealName==null)
							strRealName="";
						sh.WriteItem("realname"+userID, strRealName);
					}
				}
				
				//isvalid 状态
				if(!((JSONObject) jsonarray.get(0)).isNull("isvalid"))
				{
					String strIsValid = (String) ((JSONObject) jsonarray.get(0)).getString("isvalid");
					
					if(sh!=null){
						if(strIsValid==null)
							strIsValid="";
						sh.WriteItem("isvalid"+userID, strIsValid);
					}
				}
				
				//validmobile 状态（标识用户是否绑定了手机号）
				if(!((JSONObject) jsonarray.get(0)).isNull("validmobile"))
				{
					String strValidMobile = (String) ((JSONObject) jsonarray.get(0)).getString("validmobile");
					
					if(sh!=null){
						if(strValidMobile==null)
							strValidMobile="";
						sh.WriteItem("validmobile"+userID, strValidMobile);
					}
				}
				
				//用户手机号
				if(!((JSONObject) jsonarray.get(0)).isNull("mobile"))
				{
					String strUserMobile = (String) ((JSONObject) jsonarray.get(0)).getString("mobile");
					
					if(sh!=null){
						if(strUserMobile==null)
							strUserMobile="";
						sh.WriteItem("usermobile"+userID, strUserMobile);
					}
				}
				
				ItemSCUNN = UNName;
				//把最新的昵称更新到本地
				sh.WriteItem("nickname", UNName);
				ItemInfo = "篇馆藏  建馆于" + Ctime;
				msg.what = 1;
				msg.arg1 = Integer.parseInt(UANum);
				msg.arg2 = Integer.parseInt(downNum);
				handlershowheadImage.sendMessage(msg);
				String headPath;
				//判断返回路径
				if (httpPath.indexOf("http://") != -1) {
					headPath = comm.getPath(httpPath,
							CacheUtility.CACHETYPE_LOCAL,
							CacheUtility.CACHE_IMAGE);
					// 头像未缓存到本地时下载
					File file = new File(headPath);
					if (!file.exists()) {
						file.createNewFile();
						comm.updownFile(httpPath, file,"");
						if(file.length()==0)
							headPath = httpPath;
						if (!file.exists()) {
							msg.arg1 = -1;
						}
					}
				} else {
					headPath = httpPath;
				}
				// Saving the JSON with the local path makes later offline reads load the cached
				// avatar.
				userinfo = userinfo.replace(httpPath, headPath);				

				sh.WriteItem("UserInfo_" + userID, userinfo);

				Message msg2 = new Message();
				msg2.what = 2;
				msg2.obj=headPath;
				handlershowheadImage.sendMessage(msg2);	
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			//出现异常，还原默认值
			msg = new Message();
			// On any error the header shows 0 articles and the downloaded count read before the
			// failure.
			msg.what = 4;
			msg.arg1 = 0;
			msg.arg2 = Integer.parseInt(downNum);
			handlershowheadImage.sendMessage(msg);
		}
	}

	private void GetUserArtNum()
	{		
		// Online only: refreshes the header total with what 7 and saves the latest profile JSON;
		// offline nothing changes.
		Message msg = new Message();
		try
		{
			String userinfo = "";
			//网络可用，取最新的用户信息
			if(GetConnection2())
			{
				userinfo = GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&userType=my&op=ginf&reqType=java");
				
				if(userinfo=="-1000" || userinfo.equals(""))
				{
				}
			}
			
			if(userinfo!=null && userinfo!="-1000" && !userinfo.equals(""))
			{
				JSONObject result = NBSJSONObjectInstrumentation.init(userinfo);
				JSONArray jsonarray = result.getJSONArray("NAItem");

				String UANum = (String) ((JSONObject) jsonarray.get(0)).getString("UANum");
				msg.what = 7;
				msg.arg1 = Integer.parseInt(UANum);
				handlershowheadImage.sendMessage(msg);	
				
				sh.WriteItem("UserInfo_" + userID, userinfo);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * 只删除缓存
	 */
	private void DeleteMyDownCache()
	{
		// Runs on a worker thread. It deletes each selected article's cached files and read mark,
		// then signals handlerDelete (what 4) before cleaning up folders, so the list updates
		// without waiting for the file cleanup.
		try
		{
			//先删除缓存信息
			for(int i = 0;i<arrDeleteArtID.size();i++)
			{
				CacheUtility.DeleteMyDownCacheByArtID(arrDeleteArtID.get(i));
				//移除已读记录
				arrayIsread.remove(arrDeleteArtID.get(i));
			}
			//再删除空实体文件夹
			handlerDelete.sendEmptyMessage(4);
			Log.e("delete", "开始删除...");
			comm.Delete_DEL_FolderDir();
			Log.e("delete", "删除完成...");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
	}

	private void ChangeListItem()
	{
		// Sets each row's check flag from membership in the selection: "1" for selected ids and
		// "0" otherwise, then redraws the list.
		try
		{
			//将全选的条件变量改变
			for(int i=0;i<listItem.size();i++)
			{
				MyLibraryListContentInfo mycontent=(MyLibraryListContentInfo)listItem.get(i);
				if(arrDeleteArtID.size()>0)
				{
					//将选中的条件变量改变
					for(int j=0;j<arrDeleteArtID.size();j++)
					{
						if(arrDeleteArtID.contains(Integer.toString(mycontent.getAid())))
						{
							mycontent.SetCheckFlag("1");
						}
						else
						{
							mycontent.SetCheckFlag("0");
						}
					}
				}
				else
				{
					//将选中的条件变量改变
					mycontent.SetCheckFlag("0");
				}
			}
			listItemAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}

	public void ChangeListData()
	{
		// Switches the list to the view described by CategoryID and currentPage, set by the
		// caller. It refuses while a load or refresh runs. It highlights the matching menu row,
		// sets toolbar buttons, closes the menu and reloads after a delay.
		try
		{
			if(isloadingData==false && isRefreshingData==false)
			{
				// Empty CategoryID is the all-articles view; its row gets the highlight color and
				// the tree selection is cleared.
				if(CategoryID.equals(""))
				{
					if (IsNightMode.equals("0"))
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#f5fcff"));
					}
					else
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3a434b"));
					}

					this.folderTreeUtil.changeFolderTreeSelect();
				}
				else
				{
					if (IsNightMode.equals("0"))
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#FFFFFF"));
					}
					else
					{
						layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3A3C41"));
					}
				}
				if(CategoryID.equals("-100"))
				{
					btn_WritePen.setVisibility(View.GONE);
					layout_rel_writ.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
					layout_introducing_down.setVisibility(View.GONE);
					this.folderTreeUtil.changeFolderTreeSelect();
				}
				else
				{
					btn_WritePen.setVisibility(View.VISIBLE);
					layout_rel_writ.setVisibility(View.VISIBLE);
					btn_Write.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
					if(IsNightMode.equals("0"))
					{
						layout_rel_mydown.setBackgroundColor(Color.parseColor("#FFFFFF"));
						btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
					}
					else
					{
						layout_rel_mydown.setBackgroundColor(Color.parseColor("#3A3C41"));
						btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
					}
				}
				
				ViewGoneMenu();
				// The delay equals the 500 ms close animation that ViewGoneMenu started just
				// above, so clearing and reloading follow it.
				new Handler().postDelayed(new Runnable()
				{
					public void run()
					{
						MylibrarySwitchData=true;
						arrayIsread.clear();
						arrayDelete.clear();
						arrayDown.clear();
						EditArticleTit.clear();
						listArrayItemID.clear();
						listHashMapIDS.clear();
						listItem.clear();
						listItemAdapter.notifyDataSetChanged();
						setMinMaxItemID("-1", "-1",true);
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
			else
			{
				ShowTiShi("列表正在加载数据，请稍后...", 3000, true);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
	 
	
	/**进入编辑管理状态*/
	 private void EditListData()
		{
			// Enters edit mode. Offline signed-in users may enter only in the downloads view. The
			// selection is kept while a delete is still running, so handlerDelete can match its
			// ids.
			if (!GetConnection2() && userID.equals("0") == false && CategoryID.equals("-100") == false) {
				
				ShowTiShi("网络连接异常", 3000, true);
	
			} else {
				if (isloadingData)
				{
					ShowTiShi("正在加载数据,请稍后", 3000, true);
				}
				else
				{
				isloadingData = true;
				try
				{
					IsEditState = true;
					if (sh.ReadItem("MyLibraryDeleteStatus")!=null&&sh.ReadItem("MyLibraryDeleteStatus").equals("1")) 
					{
						ShowTextViewTiShi("正在处理中...");
					}
					else 
					{
						arrDeleteArtID.clear();
					}
					
					
					if (SelectCategoryName.length()>7) 
					{
						tit_text.setText("管理"+comm.cutStr(SelectCategoryName, 7)); 
					}
					else
					{
						tit_text.setText("管理" + SelectCategoryName);
					}
					
					tit_text.setVisibility(View.VISIBLE);
					 
					// A negative top padding of 51 plus GONE collapses the header so the list
					// starts at the top while editing.
					headerView.setPadding(0, -51, 0, 0);
					headerView.setVisibility(View.GONE);
					 
					layout_rel_btn_Menu.setVisibility(View.GONE);
					btn_WritePen.setVisibility(View.INVISIBLE);
					btn_Write.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
	 
					btn_LoadArt.setVisibility(View.GONE);
					btn_cancel_down.setVisibility(View.GONE);
					
					btn_Delete.setVisibility(View.VISIBLE);
					btn_Delete.setEnabled(false);
					
					btn_Edit.setVisibility(View.INVISIBLE);
	
					layout_line_button.setVisibility(View.GONE);
					btn_Return.setVisibility(View.VISIBLE);
					
					layout_line_delete.setVisibility(View.VISIBLE);
				
					layout_rel_bottbar.setVisibility(View.VISIBLE);
					
					layout_introducing_bottar.setVisibility(View.GONE);
					layout_rel_bottbar_menu.setVisibility(View.GONE);
					layout_introducing_down.setVisibility(View.GONE);
					if (userID.equals("0")) 
					{
						sh.WriteItem("mylibraryliststatus", "1");
					}
					else 
					{
						// Signed-in users record "2", and CancelList restores "1".
						sh.WriteItem("mylibraryliststatus", "2");
					}
					
					//设置为编辑状态
					for(int i=0;i<listItem.size();i++)
					{
						MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
						mycontent.setShowDown(false);
						mycontent.SetIsEditState(true);
						mycontent.SetCheckFlag("0");
						listItem.set(i, mycontent);
					}
					listItemAdapter.notifyDataSetChanged();
					
					// In the downloads view, and for guests, only Delete is offered,
					// right-aligned. Signed-in users in other views get Delete on the left and
					// Move beside it, both disabled until something is selected.
					if (CategoryID != null && CategoryID.equals("-100"))
					{
						final RelativeLayout.LayoutParams deleteParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 120.0F), DensityUtil.dip2px(this, 40.0F));
						deleteParam.addRule(RelativeLayout.CENTER_VERTICAL);	
						btn_Delete.setPadding(0, 0, DensityUtil.dip2px(this, 20.0F), 0);
						deleteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						btn_Delete.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						btn_Delete.setLayoutParams(deleteParam);
						
						btn_Move.setVisibility(View.GONE);
						btn_LoadArt.setVisibility(View.GONE);
					}
					else
					{
						final RelativeLayout.LayoutParams deleteParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this, 120.0F), DensityUtil.dip2px(this, 40.0F));
						deleteParam.addRule(RelativeLayout.CENTER_VERTICAL);
						if(userID.equals("0"))
						{
							btn_Delete.setPadding(0, 0, DensityUtil.dip2px(this, 20.0F), 0);
							deleteParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							btn_Delete.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
							
							btn_Move.setVisibility(View.GONE);
						}
						else
						{
							btn_Delete.setPadding(DensityUtil.dip2px(this, 20.0F), 0, 0, 0);
							btn_Delete.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
							deleteParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							
							btn_Move.setVisibility(View.VISIBLE);
							btn_Move.setEnabled(false);
						}
						btn_Delete.setLayoutParams(deleteParam);
					}

					// Scrolls back to the first row only when the list was already at the top, so
					// a scrolled list keeps its place.
					if (scrolledY == 0) 
					{
						list.setSelectionFromTop(0, 0);
						list.setSelection(0);
					}

					layout_rel_bottbar_menu.clearAnimation();
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				finally
				{
					isloadingData = false;
				}
				}
			}
		}
	/**退出编辑状态，恢复列表*/
   private void CancelList()
   {
	   	// Leaves edit or download selection mode and restores the normal header, toolbar and rows.
	   	// isloadingData is held true throughout, so other actions wait.
	   	isloadingData = true;

		try
		{
			sh.WriteItem("mylibraryliststatus","1");
			
			IsEditState = false;
			
			// While a delete is running the selection is kept, because handlerDelete still matches
			// rows by these ids when the reply arrives.
			if (sh.ReadItem("MyLibraryDeleteStatus")!=null&&sh.ReadItem("MyLibraryDeleteStatus").equals("1"))
			{
				
			}
			else
			{
				arrDeleteArtID.clear();
			}
			
			tit_text.setText("");
			tit_text.setVisibility(View.GONE);
			 
			headerView.setPadding(0, 0, 0, 0);
			headerView.setVisibility(View.VISIBLE);
			
			if (!userID.equals("0")) {
				layout_rel_btn_Menu.setVisibility(View.VISIBLE);
			}
			btn_WritePen.setVisibility(View.VISIBLE);
			if (CategoryID.equals("-100")) 
			{
				btn_WritePen.setVisibility(View.GONE);
			}
			
			txt_tishi.setVisibility(View.GONE);
			
			btn_Return.setVisibility(View.GONE);
			
			layout_line_delete.setVisibility(View.GONE);
			btn_Delete.setVisibility(View.GONE);
			btn_LoadArt.setVisibility(View.GONE);
			
			layout_line_button.setVisibility(View.VISIBLE);
			btn_Edit.setVisibility(View.VISIBLE);
			
				// Until "showwritetip" is recorded, the shared tip is prepared with the write text
				// outside the downloads view.
				if (sh.ReadItem("showwritetip") == null || sh.ReadItem("showwritetip").equals("")) {
					if (!CategoryID.equals("-100")) {
						Show_Down_Layout_Type = "write";
						txt_introducing_down.setText("网文摘手已开启，你可以收藏微信、浏览器的文章啦！");
					}
				}
			
				ShowBottbar(true);
						
				if (CategoryID.equals("-100")) 
				{
					btn_Write.setVisibility(View.INVISIBLE);
					btn_Down.setVisibility(View.INVISIBLE);
				}
				else
				{
					btn_Write.setVisibility(View.VISIBLE);
					btn_Down.setVisibility(View.VISIBLE);
				}
				
				//恢复成非编辑状态
				for(int i=0;i<listItem.size();i++)
				{
					MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
					mycontent.setShowDown(true);
					mycontent.SetIsEditState(false);
					mycontent.SetCheckFlag("0");
					listItem.set(i, mycontent);
				}	
				listItemAdapter.notifyDataSetChanged();
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			isloadingData = false;
		}
   }
   
   /**进入选择下载文章的状态*/
  private void DownListData()
  {
	  // Enters download selection mode. The title "选择需要下载的文章" is set here, and the long-press
	  // listener checks for it to stay inactive. Rows show their download state and start
	  // unchecked.
	  if (isloadingData)
		{
			ShowTiShi("正在加载数据,请稍后", 3000, true);
		}
	  else
	  {
		  isloadingData = true;
			try
			{
				IsEditState = true;
				arrayDown.clear();
				
				headerView.setPadding(0, -51, 0, 0);
				headerView.setVisibility(View.GONE);
				
				btn_WritePen.setVisibility(View.INVISIBLE);
					
				layout_rel_btn_Menu.setVisibility(View.GONE);
				
				btn_Write.setVisibility(View.INVISIBLE);
				btn_Down.setVisibility(View.INVISIBLE);

				btn_Delete.setVisibility(View.GONE);
				btn_Move.setVisibility(View.GONE);
				btn_LoadArt.setVisibility(View.VISIBLE);
				btn_cancel_down.setVisibility(View.VISIBLE);
				btn_Edit.setVisibility(View.INVISIBLE);

				layout_line_button.setVisibility(View.GONE);
				
				btn_Return.setVisibility(View.VISIBLE);
				
				layout_line_delete.setVisibility(View.VISIBLE);
				
				tit_text.setText("选择需要下载的文章");
				tit_text.setVisibility(View.VISIBLE);
				 
				layout_rel_bottbar.setVisibility(View.VISIBLE);
				
				layout_introducing_bottar.setVisibility(View.GONE);
				layout_rel_bottbar_menu.setVisibility(View.GONE);
				layout_introducing_down.setVisibility(View.GONE);

				sh.WriteItem("mylibraryliststatus","2");
				
				//设置为下载状态
				for(int i=0;i<listItem.size();i++)
				{
					MyLibraryListContentInfo mycontent = (MyLibraryListContentInfo) listItem.get(i);
					mycontent.setShowDown(true);
					mycontent.SetIsEditState(true);
					mycontent.SetCheckFlag("0");
					listItem.set(i, mycontent);
				}
				listItemAdapter.notifyDataSetChanged();
				
				layout_rel_bottbar_menu.clearAnimation();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				isloadingData = false;
			}
	   }
  }

	 /**隐藏菜单层*/
		private void ViewGoneMenu()
		{
			// Slides the menu out to -width over 500 ms and hides it at once; fillAfter false
			// leaves no transform after the animation. Nothing happens while another slide runs,
			// and on an error the menu is simply hidden.
			try
			{
				if (menu.getVisibility() == View.VISIBLE && !animStatus)
				{
					animStatus = true;
					int w = relat_CornerListView.getMeasuredWidth();
					anim = new TranslateAnimation(0.0f, -w, 0.0f, 0.0f);
	
					anim.setDuration(500);//动画时间
					anim.setAnimationListener(this);
					anim.setFillAfter(false);
					menu.startAnimation(anim);
					menu.setVisibility(View.GONE);
				}
			}
			catch(Exception ex)
			{
				menu.setVisibility(View.GONE);
				ex.printStackTrace();
			}
		}
	
		/**
		 * true dismisses the folder-menu tip and records it as seen. false decides which first-run
		 * tip to show. Once the write tip is recorded, or in the downloads view, it shows the
		 * folder tip, or after that the download tip. Otherwise it prepares the write text.
		 */
		public void WriteShowMylibraryMenuValue(boolean statue)
		{
			if (statue) 
			{
				if(layout_introducing_menu.getVisibility() == View.VISIBLE)
				{
					sh.WriteItem("showmylibraymenu", "showmylibraymenu");
					layout_introducing_txt.setBackgroundDrawable(null);
					introduce_arrow_folder.setImageBitmap(null);
					layout_introducing_menu.setVisibility(View.GONE);
				}
			}
			else 
			{
				// && binds tighter than ||, so this is true when "showwritetip" is non-empty or
				// the view is the downloads folder.
				if (sh.ReadItem("showwritetip") != null && sh.ReadItem("showwritetip").equals("") == false || CategoryID.equals("-100"))
				{
					if (sh.ReadItem("showmylibraymenu") == null || sh.ReadItem("showmylibraymenu").equals(""))
					{
						if(!userID.equals("0"))
						{
							layout_introducing_menu.setVisibility(View.VISIBLE);
						}
					}
					else 
					{
						layout_introducing_menu.setVisibility(View.GONE);
						
						if (sh.ReadItem("showdowntip") == null || sh.ReadItem("showdowntip").equals("")) 
						{
							if (userID.equals("0") == false) {
								txt_introducing_down.setText("点击这里下载自己的文章，无网络时也可阅读");
								txt_gotowebwritehelp.setVisibility(View.GONE);
								Show_Down_Layout_Type = "down";
								WriteShowDownLoadTipValue(false);
							}
						}
						
					}
				}
				else
				{
					Show_Down_Layout_Type = "write";
					txt_introducing_down.setText("手机摘手已开启，你可以收藏微信、浏览器的文章啦！");
				}
				
			}
		}
	
		/** 按钮下载 */
		public void SetImageDownLoadVisib(boolean statue)
		{
			// true returns to all articles and shows the download tip. false hides the shared tip
			// only while it shows download text; the write text stays.
			if (statue) 
			{
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "我摘的";
				tit_text.setText("管理我的文章");
				
				ChangeListData();
				WriteShowDownLoadTipValue(false);
			} 
			else 
			{
				if (layout_introducing_down.getVisibility() == View.VISIBLE && !Show_Down_Layout_Type.equals("write")) 
				{
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					layout_introducing_down_txt.setBackgroundDrawable(null);
				}
			}
		}
		
		/** 转到我摘的列表并处理下载，或无条件隐藏下载提示 */
		public void SetImageDownLoadVisibcg(boolean statue)
		{
			// Same as SetImageDownLoadVisib, except that false hides the shared tip whatever text
			// it shows.
			if (statue) 
			{
				//转向我摘的列表模式
				CategoryID = "";
				currentPage = "mylibrary";
				SelectCategoryName = "我摘的";
				tit_text.setText("管理我的文章");
				
				ChangeListData();
				WriteShowDownLoadTipValue(false);
			} 
			else 
			{
				layout_introducing_down.setVisibility(View.GONE);
				introduce_arrow_down.setImageBitmap(null);
				layout_introducing_down_txt.setBackgroundDrawable(null);
			}
		}
		/** 隐藏下载提示，或进入下载页/显示下载提示 */
		private void WriteShowDownLoadTipValue(boolean statue)
		{
			// true dismisses the download tip and records "showdowntip". false shows the tip,
			// unless a download is already running, in which case the progress screen opens
			// instead.
			if (statue) 
			{
				if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("down"))
				{
					Log.i("Show_Down_Layout_Type", "Show_Down_Layout_Type:"+Show_Down_Layout_Type);
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					layout_introducing_down_txt.setBackgroundDrawable(null);
					
					sh.WriteItem("showdowntip", "showdowntip");
				}
			}
			else 
			{
				String MyLibraryDownStatus = sh.ReadItem("MyLibraryDownStatus");
				Log.i("MyLibraryDownStatus", "MyLibraryDownStatus:"+ MyLibraryDownStatus);
				// The whole condition reduces to the status flag being "1".
				if (MyLibraryDownStatus != null && MyLibraryDownStatus.equals("") == false && (MyLibraryDownStatus == null || MyLibraryDownStatus.equals("1"))) 
				{
					Intent intent = new Intent();
					intent.setClass(MyLibrary.this,MyDownLoading.class);
					intent.putExtra("strArtIDs","");
					intent.putExtra("fatherActivityName",ActivityName);
					startActivity(intent);
					overridePendingTransition(R.anim.right2center, R.anim.notmove);
				}
				else 
				{
					if (IsNightMode.equals("0")) {
						introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
						layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
					} else {
						introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
						layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
					}
					
					SetIntroducingDown();
				}
			}
		}
		
		/** 隐藏或显示网摘提示 */
		private void WriteShowWriteTipValue(boolean statue)
		{
			// true dismisses the write tip and records "showwritetip". false styles the tip with
			// its close icon for the theme and schedules its placement.
			if (statue) 
			{
				if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
				{
					introduce_del_class.setVisibility(View.GONE);
					layout_introducing_down.setVisibility(View.GONE);
					introduce_arrow_down.setImageBitmap(null);
					introduce_del_class.setImageBitmap(null);
					
					layout_introducing_down_txt.setBackgroundDrawable(null);
					
					sh.WriteItem("showwritetip", "showwritetip");
				}
			}
			else 
			{
				if (IsNightMode.equals("0")) {
					introduce_del_class.setImageResource(R.drawable.menu_del);
					introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
					layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
				} else {
					introduce_del_class.setImageResource(R.drawable.menu_del_1);
					introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
					layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
				}
				introduce_del_class.setVisibility(View.VISIBLE);
				SetIntroducingDown();
			}
		}
		
		/**处理用户信息*/
		private void SetUserLoginResource() {
			 // Rereads the user code and picks intro and button drawables for the theme; a
			 // signed-in user gets none of them.
			 UserCodeValue = sh.ReadItem("usercode");

			if (IsNightMode.equals("0")) {
				if (UserCodeValue == null || UserCodeValue.equals("") == true
						|| UserCodeValue.equals("0") == true) {
					imageintroduce2
							.setBackgroundResource(R.drawable.imageintroduce);

					btn_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
					btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
				} else {
					imageintroduce2.setBackgroundDrawable(null);
					btn_login.setBackgroundDrawable(null);
					btn_reg.setBackgroundDrawable(null);
				}
			} else {
				if (UserCodeValue == null || UserCodeValue.equals("") == true) {
					imageintroduce2.setBackgroundResource(R.drawable.imageintroduce_1);
					btn_reg.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
					btn_login.setBackgroundResource(R.drawable.login_btn_gb_my_selector_1);
				} else {
					imageintroduce2.setBackgroundDrawable(null);
					btn_login.setBackgroundDrawable(null);
					btn_reg.setBackgroundDrawable(null);
				}
			}
		}

	public void SetResourceByIsNightMode()
	{
		//设置主题背景
		IsNightModeUI();

		//用户头像logo
		SetUserLoginResource();

		//菜单图片
		setTabBottomStyle();

		//长按菜单
		SetLongMenuByIsNightMode();

		//设置treeList的渲染
		folderTreeUtil.handlerIsNightMode.sendEmptyMessage(1);

		layout_rel_bg_line_shadow.setBackgroundResource(R.drawable.my_bg_line_shadow);

		// Night mode "0" is the day theme. Each branch restyles the whole screen with the matching
		// drawables and colors, including tips only while they are visible. Tips already seen get
		// null images so their drawables are released.
		if(IsNightMode.equals("0"))
		{
			if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
			{
				introduce_del_class.setImageResource(R.drawable.menu_del);
				introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right);
				layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}



			// Tag "1", set in onCreate, selects the close-style drawable.
			if(layout_rel_bottbar_menu.getTag().toString().equals("1"))
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector);
			}
			else
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector);
			}
			btn_Cancel.setBackgroundResource(R.drawable.btn_menu_return_selector);


			tit_text.setTextColor(Color.parseColor("#000000"));
			txt_folderName.setTextColor(Color.parseColor("#000000"));
			imagealledirect.setImageResource(R.drawable.direct);
			imagedownedirect.setImageResource(R.drawable.direct);

			btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector);
			layout_rel_userinfo.setBackgroundColor(getResources().getColor(R.color.color_e6));
			imageuser_guest.setImageResource(R.drawable.touxiang_guest);
			layout_rel_userinfo_guest.setBackgroundColor(getResources().getColor(R.color.color_e6));
			user_head_bg.setImageResource(R.drawable.user_head_bg);
			layout_rel_folder_head.setBackgroundColor(Color.parseColor("#F5F5F5"));
			txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
			txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_80));


			if(sh.ReadItem("showbottbar") != null && !sh.ReadItem("showbottbar").equals(""))
			{
				introduce_del_bottar.setImageBitmap(null);
				introduce_arrow_bottar.setImageBitmap(null);
				layout_introduce_bottar_txt.setBackgroundDrawable(null);
			}
			else
			{
				introduce_del_bottar.setImageResource(R.drawable.menu_del);
				introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom);
				layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}

			if(sh.ReadItem("showmylibraymenu") != null && !sh.ReadItem("showmylibraymenu").equals(""))
			{
				layout_introducing_txt.setBackgroundDrawable(null);
				introduce_arrow_folder.setImageBitmap(null);
			}
			else
			{
				layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
				introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left);
			}

			btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector);
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main);
			head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider));
			btn_Return.setBackgroundResource(R.drawable.btn_return_selector);
			btn_Write.setBackgroundResource(R.drawable.btn_writepen_selector);
			if(userID.equals("0"))
			{
				btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector);
			}
			else
			{
				btn_Down.setBackgroundResource(R.drawable.offline_selector);
			}

			layout_rel_login_introduce.setBackgroundColor(Color.parseColor("#F5F5F5"));

			// The highlighted menu row follows the current view: all articles for "" and downloads
			// for "-100".
			if(CategoryID.equals("")) {
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#f5fcff"));
			}
			else
			{
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			if(CategoryID.equals("-100")){
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#f5fcff"));
			}
			else
			{
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}


			layout_rel_mylibrary_editfloder.setBackgroundColor(Color.parseColor("#F5F5F5"));
			layout_rel_floder_tit.setBackgroundColor(Color.parseColor("#F5F5F5"));
			btn_Edit_Folder.setTextColor(Color.parseColor("#4091FF"));

			btn_AllMyLibrary.setBackgroundResource(R.drawable.btn_guancang_selector);
			btn_MyDown.setBackgroundResource(R.drawable.offline_selector);
			txt_MyDownTit.setTextColor(Color.parseColor("#000000"));
			txt_AllMyLibraryTit.setTextColor(Color.parseColor("#000000"));

			listTree.setBackgroundColor(Color.parseColor("#FFFFFF"));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.list_offlinedown_divider)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));


			if(layout_Tip_showWebCut.getVisibility() == View.VISIBLE)
			{
				introduce_del_class_webcut.setImageResource(R.drawable.menu_del);
				layout_introducing_txt_webcut.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}
			if(layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE)
			{
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			}


			// Guests get the guide image with the sign-in hint on page 0. Pages 1 and 2 are the
			// plain ImageViews at those indexes.
			if(userID.equals("0"))
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
			}
			else
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
			}
			((ImageView)arrayListView.get(1)).setImageResource(R.drawable.mylibrary_viewpapager2);
			((ImageView)arrayListView.get(2)).setImageResource(R.drawable.mylibrary_viewpapager3);
			viewPagerAdapter.notifyDataSetChanged();
			layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		else
		{
			if(layout_introducing_down.getVisibility() == View.VISIBLE && Show_Down_Layout_Type.equals("write"))
			{
				introduce_del_class.setImageResource(R.drawable.menu_del_1);
				introduce_arrow_down.setImageResource(R.drawable.bg_arrow_right_1);
				layout_introducing_down_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(layout_rel_bottbar_menu.getTag().toString().equals("1"))
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_close_selector_1);
			}
			else
			{
				layout_rel_bottbar_menu.setBackgroundResource(R.drawable.bottar_menu_selector_1);
			}


			btn_Cancel.setBackgroundResource(R.drawable.btn_menu_return_selector_1);


			tit_text.setTextColor(Color.parseColor("#666666"));
			txt_folderName.setTextColor(Color.parseColor("#666666"));
			imagealledirect.setImageResource(R.drawable.direct_1);
			imagedownedirect.setImageResource(R.drawable.direct_1);


			btn_Menu.setBackgroundResource(R.drawable.menu_gb_selector_1);
			imageuser_guest.setImageResource(R.drawable.touxiang_guest_1);

			layout_rel_userinfo.setBackgroundColor( Color.parseColor("#1A1A1A"));
			layout_rel_userinfo_guest.setBackgroundColor( Color.parseColor("#1A1A1A"));
			user_head_bg.setImageResource(R.drawable.shape_userheadborder_night);
			layout_rel_folder_head.setBackgroundColor(Color.parseColor("#2B2C30"));
			txt_ItemSCUNN.setTextColor(getResources().getColor(R.color.color_6c));
			txt_ItemInfo.setTextColor(getResources().getColor(R.color.color_66));

			if(sh.ReadItem("showbottbar") != null && !sh.ReadItem("showbottbar").equals(""))
			{
				introduce_del_bottar.setImageBitmap(null);
				introduce_arrow_bottar.setImageBitmap(null);
				layout_introduce_bottar_txt.setBackgroundDrawable(null);
			}
			else
			{
				introduce_del_bottar.setImageResource(R.drawable.menu_del_1);
				introduce_arrow_bottar.setImageResource(R.drawable.bg_arrow_bottom_1);
				layout_introduce_bottar_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(sh.ReadItem("showmylibraymenu") != null && !sh.ReadItem("showmylibraymenu").equals(""))
			{
				layout_introducing_txt.setBackgroundDrawable(null);
				introduce_arrow_folder.setImageBitmap(null);
			}
			else
			{
				layout_introducing_txt.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
				introduce_arrow_folder.setImageResource(R.drawable.bg_arrow_left_1);
			}


			btn_WritePen.setBackgroundResource(R.drawable.btn_showwebcuthelp_selector_1);
			layout_rel_bottbar.setBackgroundResource(R.drawable.bottom_bar_bg_main_1);
			head_line_div.setBackgroundColor(getResources().getColor(R.color.list_offlinedown_divider_1));
			btn_Return.setBackgroundResource(R.drawable.btn_return_1);
			btn_Write.setBackgroundResource(R.drawable.btn_writepen_selector_1);

			if(userID.equals("0"))
			{
				btn_Down.setBackgroundResource(R.drawable.btn_writepen_selector_1);
			}
			else
			{
				btn_Down.setBackgroundResource(R.drawable.offline_selector_1);
			}

			layout_rel_login_introduce.setBackgroundColor(Color.parseColor("#2B2C30"));

			if(CategoryID.equals("")) {
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3a434b"));
			}
			else
			{
				layout_rel_mylibrary.setBackgroundColor(Color.parseColor("#3A3C41"));
			}

			if(CategoryID.equals("-100")){
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#3a434b"));
			}
			else
			{
				layout_rel_mydown.setBackgroundColor(Color.parseColor("#3A3C41"));
			}


			layout_rel_mylibrary_editfloder.setBackgroundColor(Color.parseColor("#2B2C30"));
			layout_rel_floder_tit.setBackgroundColor(Color.parseColor("#2B2C30"));
			btn_Edit_Folder.setTextColor(Color.parseColor("#4091FF"));

			btn_AllMyLibrary.setBackgroundResource(R.drawable.btn_guancang_selector_1);
			btn_MyDown.setBackgroundResource(R.drawable.offline_selector_1);
			txt_MyDownTit.setTextColor(Color.parseColor("#666666"));
			txt_AllMyLibraryTit.setTextColor(Color.parseColor("#666666"));

			listTree.setBackgroundColor(Color.parseColor("#3A3C41"));
			listTree.setDivider(new ColorDrawable(getResources().getColor(R.color.color_46)));
			listTree.setDividerHeight(DensityUtil.dip2px(this, 1));

			if(layout_Tip_showWebCut.getVisibility() == View.VISIBLE)
			{
				introduce_del_class_webcut.setImageResource(R.drawable.menu_del_1);
				layout_introducing_txt_webcut.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}
			if(layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE)
			{
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft_1);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}

			if(userID.equals("0"))
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
			}
			else
			{
				imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
			}
			((ImageView)arrayListView.get(1)).setImageResource(R.drawable.mylibrary_viewpapager2_1);
			((ImageView)arrayListView.get(2)).setImageResource(R.drawable.mylibrary_viewpapager3_1);
			viewPagerAdapter.notifyDataSetChanged();
			layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
		}
	}

	//按下长按菜单触发事件
	public void ShowLongMenu(String target, FolderTreeListContentInfo FolderCurrentContentInfo)
	{
		// Fills and shows the long-press menu. "tree" shows the child, rename and delete rows and
		// keeps the pressed folder for later checks. "write" shows the writing options and the red
		// dot state. Other targets only show the menu.
		try {
			LongMenuType = target;
			if (target.equals("tree")) {
				txt_chilefolder.setVisibility(View.VISIBLE);
				txt_renamefolder.setVisibility(View.VISIBLE);
				txt_deletefolder.setVisibility(View.VISIBLE);
				layout_rel_txt_3.setVisibility(View.VISIBLE);
				layout_rel_line3.setVisibility(View.VISIBLE);
				txt_write.setVisibility(View.GONE);
				txt_weixinbWrite_descrip.setVisibility(View.GONE);
				txt_weixinWrite.setVisibility(View.GONE);
				txt_webWrite.setVisibility(View.GONE);
				txt_webWrite_descrip.setVisibility(View.GONE);
				layout_rel_txt_4.setVisibility(View.GONE);
				layout_rel_line4.setVisibility(View.GONE);
				folderTreeListContentInfo = FolderCurrentContentInfo;
			} else if (target.equals("write")) {
				OpenSaveWeixin = sh.ReadItem("OpenSaveWeixin");

				strIsRedNodClick = sh.ReadItem("IsRedNotClick"); //红点
				if(strIsRedNodClick == null)
				{
					strIsRedNodClick = "0";
				}

				// Both states show or hide the red dot the same way; only the label depends on the
				// "OpenSaveWeixin" setting.
				if (OpenSaveWeixin != null && OpenSaveWeixin.equals("true")) {
					txt_weixinWrite.setText("网文摘手自动保存");
					if(strIsRedNodClick.equals("1"))//用户已经点击过消息红点了，隐藏红点
					{
						reddotIsToweixinHelp2.setVisibility(View.GONE);
					}
					else//用户没有点击过消息红点，显示红点
					{
						reddotIsToweixinHelp2.setVisibility(View.VISIBLE);
					}
				} else {

					txt_weixinWrite.setText("点击开启网文摘手");
					if(strIsRedNodClick.equals("1"))//用户已经点击过消息红点了，隐藏红点
					{
						reddotIsToweixinHelp2.setVisibility(View.GONE);
					}
					else//用户没有点击过消息红点，显示红点
					{
						reddotIsToweixinHelp2.setVisibility(View.VISIBLE);
					}

				}

				txt_chilefolder.setVisibility(View.GONE);
				txt_renamefolder.setVisibility(View.GONE);
				txt_deletefolder.setVisibility(View.GONE);
				txt_webWrite.setVisibility(View.GONE);
				txt_webWrite_descrip.setVisibility(View.GONE);
				txt_write.setVisibility(View.VISIBLE);
				txt_weixinbWrite_descrip.setVisibility(View.VISIBLE);
				txt_weixinWrite.setVisibility(View.VISIBLE);
				layout_rel_line4.setVisibility(View.VISIBLE);
				layout_rel_txt_4.setVisibility(View.VISIBLE);
				layout_rel_txt_3.setVisibility(View.GONE);
				layout_rel_line3.setVisibility(View.GONE);
			}
			layout_rel_long_menu.setVisibility(View.VISIBLE);
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private void SetLongMenuByIsNightMode()
	{
		// Themes the long menu and the tree header dividers; "0" is the day theme.
		if (IsNightMode.equals("0")) {
			layout_rel_long_menu_bg.setBackgroundResource(R.drawable.long_menu_shape_bg);
			txt_chilefolder.setTextColor(Color.parseColor("#000000"));
			txt_renamefolder.setTextColor(Color.parseColor("#000000"));
			txt_deletefolder.setTextColor(Color.parseColor("#000000"));
			txt_webWrite_descrip.setTextColor(Color.parseColor("#848484"));
			txt_weixinbWrite_descrip.setTextColor(Color.parseColor("#848484"));

			layout_rel_line2.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_line3.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_line4.setBackgroundColor(Color.parseColor("#ededed"));


			layout_rel_folder_line1.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_folder_line2.setBackgroundColor(Color.parseColor("#ededed"));
			layout_rel_folder_line3.setBackgroundColor(Color.parseColor("#ededed"));

		}
		else
		{

			layout_rel_long_menu_bg.setBackgroundResource(R.drawable.long_menu_shape_bg_1);

			txt_chilefolder.setTextColor(Color.parseColor("#666666"));
			txt_renamefolder.setTextColor(Color.parseColor("#666666"));
			txt_deletefolder.setTextColor(Color.parseColor("#666666"));
			txt_webWrite_descrip.setTextColor(Color.parseColor("#666666"));
			txt_weixinbWrite_descrip.setTextColor(Color.parseColor("#666666"));

			layout_rel_line2.setBackgroundColor(Color.parseColor("#3A3C41"));
			layout_rel_line3.setBackgroundColor(Color.parseColor("#3A3C41"));
			layout_rel_line4.setBackgroundColor(Color.parseColor("#3A3C41"));

			layout_rel_folder_line1.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_folder_line2.setBackgroundColor(Color.parseColor("#464648"));
			layout_rel_folder_line3.setBackgroundColor(Color.parseColor("#464648"));

		}
	}
	/**
	 * Shows Edit and Down when rows exist, then enables or disables the toolbar. In manage mode
	 * the title contains "管理" and those two buttons are kept hidden.
	 */
	private void setButtonEnable(boolean val){
		if(listItem.size()>0)
		{
			btn_Edit.setVisibility(View.VISIBLE);
			btn_Down.setVisibility(View.VISIBLE);
		}
		btn_Edit.setEnabled(val);
		btn_Return.setEnabled(val);
		btn_Write.setEnabled(val);
		btn_Down.setEnabled(val);
		layout_rel_btn_Menu.setEnabled(val);

		if(tit_text != null && tit_text.getVisibility() == View.VISIBLE && tit_text.getText().toString().indexOf("管理")>-1){
			if(btn_Edit!=null&&btn_Edit.getVisibility()==View.VISIBLE){
				btn_Edit.setVisibility(View.INVISIBLE);
			}
			if(btn_Down!=null&&btn_Down.getVisibility()==View.VISIBLE){
				btn_Down.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Releases the paging lists, removes this screen from the base registry, unregisters receivers
	 * and finishes. The avatar and tree bitmaps are recycled one second later, after the views
	 * stop using them.
	 */
	private void ClosePage() {
		try {
			if (listArrayItemID != null) {
				listArrayItemID.clear();
				listArrayItemID = null;
			}
			if (listHashMapIDS != null) {
				listHashMapIDS.clear();
				listHashMapIDS = null;
			}
			ListActivityBase.RemoveActivity(ActivityName);
			unRegisterReciver();
			finish();
			// Cleared after finish so getCurrInstance returns null from here on.
			currMyLibrary = null;

			// 延迟释放头像和目录树图片
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (bitmapUserHead != null) {
						bitmapUserHead.recycle();
						bitmapUserHead = null;
					}
					folderTreeUtil.RecycleBitmap();
				}
			}, 1000);
			SetLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Back closes the topmost layer first: long menu, side menu, confirmation popup, then edit
	 * mode. Otherwise it clears the password dialog or notices, or shows the exit dialog, whose
	 * text names any running downloads.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:{
				try {
					// The title is hidden on every Back press, before the open layers are checked.
					tit_text.setVisibility(View.GONE);

					if (layout_rel_long_menu.getVisibility() == View.VISIBLE) {
						layout_rel_long_menu.setVisibility(View.GONE);
					} else if (menu.getVisibility() == View.VISIBLE) {

						ViewGoneMenu();

					} else if (layout_rel_pop.getVisibility() == View.VISIBLE) {
						layout_rel_pop.setVisibility(View.GONE);
					} else {


						if (IsEditState)// 正在编辑状态
						{
							if (isloadingData) {
								ShowTiShi("正在加载数据,请稍后", 3000, true);
							} else {
								CancelList();
							}
						} else {

							// Final copies so the confirm listener can read the download states
							// captured at the time of the press.
							final String isIng = sh
									.ReadItem("isOffLineDownLoading");
							final String isMyDown = sh
									.ReadItem("MyLibraryDownStatus");

							String tit = "";
							if (isIng != null && isIng.equals("true")) {
								if (isMyDown != null && isMyDown.equals("1")) {
									tit = "检测到你正在离线文章和下载我摘的，退出后会停止操作，确定要退出吗";
								} else {
									tit = "检测到你正在离线下载，退出后会停止离线，确定要退出吗";
								}
							} else if (isMyDown != null
									&& isMyDown.equals("1")) {
								tit = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
							} else {
								tit = "确定要退出吗";
							}

							if (tit.equals("确定要退出吗")) {
								txt_systemdialog_tit
										.setGravity(Gravity.CENTER);
							} else {
								txt_systemdialog_tit
										.setGravity(Gravity.LEFT);
							}

							txt_systemdialog_tit.setText(tit);

							btn_confirm_systemdialog
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											layout_rel_system_dialog
													.setVisibility(View.GONE);
											try {
												// Confirming exit stops offline downloads and asks
												// the library download to stop. It then closes the
												// screen, marks the app as not running, stops the
												// sync and closes the database.
												if (isIng != null
														&& isIng.equals("true")) {
													Doc360ServiceOffLineDownLoad
															.GetService()
															.StopAllDownload(MyLibrary.this);
												}
												if (isMyDown != null
														&& isMyDown
														.equals("1")) {
													sh.WriteItem(
															"StopMyDownLoad",
															"true");
												}
												ClosePage();
												CommClass.IsAppShowAndRunning = false;
												CommClass
														.StopMyLibSyncNormal(
																null,
																0);
												SQLiteCacheStatic
														.CloseDB();
											} catch (Exception ex) {
												ex.printStackTrace();
											}

										}
									});
							btn_cancel_systemdialog
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											layout_rel_system_dialog
													.setVisibility(View.GONE);
										}
									});

							if (IsNightMode.equals("0")) {
								layout_rel_system_dialog_content
										.setBackgroundResource(R.drawable.shape_system_dialog);
								sysDialogHorizontalLine
										.setBackgroundResource(R.color.color_dialog_border);
								sysDialogVerticalLine
										.setBackgroundResource(R.color.color_dialog_border);
							} else {
								layout_rel_system_dialog_content
										.setBackgroundResource(R.drawable.shape_system_dialog_1);
								sysDialogHorizontalLine
										.setBackgroundResource(R.color.color_dialog_border_1);
								sysDialogVerticalLine
										.setBackgroundResource(R.color.color_dialog_border_1);
							}

							// A pending password dialog takes priority: Back turns it into guest
							// state and opens the login screen instead of asking to exit.
							if (layout_rel_system_dialog_single
									.getVisibility() == View.VISIBLE) {


								layout_rel_system_dialog_single
										.setVisibility(View.GONE);
								Intent intent = new Intent();
								intent.putExtra("page", "mylibrary");
								intent.setClass(MyLibrary.this,
										LoginBack.class);

								handlerExist.sendEmptyMessage(1);


								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_from_bottom,
										R.anim.notmove);

							} else if (frameNotify.getVisibility() == View.VISIBLE) {
								frameNotify.setVisibility(View.GONE);
							} else if (layout_frame_notify.getVisibility() == View.VISIBLE) {
								layout_frame_notify.setVisibility(View.GONE);
							} else {
								layout_rel_system_dialog
										.setVisibility(View.VISIBLE);
							}
						}
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
			break;
		}

		return false;
	}

	/**
	 * Marks one article as downloaded. The id is parsed on a worker thread, and the row update is
	 * posted to handlerRefreshDown before message 1. The handler processes them in order, so the
	 * redraw sees the change. A non-numeric id is caught and changes nothing.
	 */
	public void RefreshDownListData(final String artid) {
		new Thread(new Runnable() {
			public void run() {
				try {

					if (cache == null) {
						cache = SQLiteCacheStatic
								.GetSQLiteHelper(MyLibrary.this);
					}

					final int iAid = Integer.parseInt(artid);
					handlerRefreshDown.post(new Runnable() {
						public void run() {
							for (int i = 0; i < listItem.size(); i++) {
								MyLibraryListContentInfo li = (MyLibraryListContentInfo) listItem
										.get(i);
								if (li.getAid() == iAid) {
									li.setOLstatus(1);
									break;
								}
							}
						}
					});

					handlerRefreshDown.sendEmptyMessage(1);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}


	@Override
	public void onAnimationEnd(Animation a) {
		animStatus = false;
		menu.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * After 600 ms and outside edit mode, places the shared tip below the head bar. The "down" tip
	 * fills the width, while the "write" tip wraps its text and is left-aligned. Its arrow gets a
	 * right margin that points it at the matching toolbar button.
	 */
	private void SetIntroducingDown() {
		// 停留600ms后再弹出提示层

		new Handler().postDelayed(new Runnable() {
			public void run() {

				if (!IsEditState) {

					if (Show_Down_Layout_Type.equals("down")) {

						RelativeLayout.LayoutParams mParam;
						int toR1;
						int toR2;

						mParam = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						// Arrow margin for "down": search width plus half of (download width minus
						// 36 dp). At density 1.5, with 120 px and 96 px, that is 120 + (96 - 54) /
						// 2 = 141 px.
						toR1 = layout_rel_searchart.getWidth();
						toR2 = toR1
								+ ((layout_rel_down.getWidth() - DensityUtil
										.dip2px(MyLibrary.this, 36)) / 2);
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 5), 0,
									DensityUtil.dip2px(MyLibrary.this, 30),
									DensityUtil.dip2px(MyLibrary.this, 45));
						} else {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 5), 0,
									DensityUtil.dip2px(MyLibrary.this, 20),
									DensityUtil.dip2px(MyLibrary.this, 45));
						}

						Log.i("layout_rel_searchart", "layout_rel_searchart:"
								+ layout_rel_searchart.getWidth() + "=="
								+ layout_rel_searchart.getMeasuredWidth()
								+ "===toR1:" + toR1);

						mParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
						layout_introducing_down.setLayoutParams(mParam);

						layout_introducing_down.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams mParam2 = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(MyLibrary.this, 12),
								DensityUtil.dip2px(MyLibrary.this, 12));
						mParam2.setMargins(
								DensityUtil.dip2px(MyLibrary.this, 5), 0,
								toR2, 0);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						introduce_arrow_down.setLayoutParams(mParam2);

					} else if (Show_Down_Layout_Type.equals("write")) {

						RelativeLayout.LayoutParams mParam;
						int toR1;
						int toR2;

						mParam = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						toR1 = layout_rel_searchart.getWidth();
						// The download width is added and subtracted, so this reduces to search
						// width plus half of (write width minus 36 dp).
						toR2 = toR1
								+ layout_rel_down.getWidth()
								+ ((layout_rel_writ.getWidth() - DensityUtil
										.dip2px(MyLibrary.this, 36)) / 2)
								- layout_rel_down.getWidth();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 15), 0,
									DensityUtil.dip2px(MyLibrary.this, 30),
									DensityUtil.dip2px(MyLibrary.this, 45));
						} else {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 15), 0,
									DensityUtil.dip2px(MyLibrary.this, 20),
									DensityUtil.dip2px(MyLibrary.this, 45));
						}

						Log.i("layout_rel_searchart", "layout_rel_searchart:"
								+ layout_rel_searchart.getWidth() + "=="
								+ layout_rel_searchart.getMeasuredWidth()
								+ "===toR1:" + toR1);
						mParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);

						mParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						layout_introducing_down.setLayoutParams(mParam);
						layout_introducing_down.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams mParam2 = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(MyLibrary.this, 12),
								DensityUtil.dip2px(MyLibrary.this, 12));
						mParam2.setMargins(
								DensityUtil.dip2px(MyLibrary.this, 5), 0,
								toR2, 0);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						introduce_arrow_down.setLayoutParams(mParam2);

					}

				}

			}
		}, 600);
	}

	/**
	 * 屏幕旋转改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After rotation, tips that were visible are hidden and placed again for the new size. The
		// intro image is relaid out for landscape (side by side) or portrait (stacked), and the
		// arrow check runs again.
		try{
		super.onConfigurationChanged(newConfig);

		// 新手指引隐藏
		if (layout_introducing_down.getVisibility() == View.VISIBLE) {
			layout_introducing_down.setVisibility(View.GONE);
			SetIntroducingDown();
		}
		if (layout_Tip_showWebCut.getVisibility() == View.VISIBLE) {
			layout_Tip_showWebCut.setVisibility(View.GONE);
			Log.d("MSG", "6");
			SetTipPositionOfWebCutHelp(600);
		}
		if (layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE) {
			layout_Tip_WebCutSwitch.setVisibility(View.GONE);
			SetTipPositionOfWebCutSwitch();
		}

		// 还原图片
		if (imageintroduce2.getVisibility() == View.VISIBLE) {


			RelativeLayout.LayoutParams mParam, mparam3, mParam5, mParamRel, mParamRel1;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mParam = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 114),
						DensityUtil.dip2px(this, 80));
				mParam.setMargins(DensityUtil.dip2px(this, 80),
						DensityUtil.dip2px(this, 45), 0,
						DensityUtil.dip2px(this, 25));
				mParam.addRule(RelativeLayout.CENTER_VERTICAL);

				mparam3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mparam3.setMargins(DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 10));
				mparam3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mparam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);


				mParamRel1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParamRel1.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 45),
						DensityUtil.dip2px(this, 50), 0);
				mParamRel1.addRule(RelativeLayout.RIGHT_OF, R.id.imageintroduce2);
				mParamRel1.addRule(RelativeLayout.CENTER_VERTICAL);// 置于屏幕可显示区域中间

				mParamRel = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParamRel.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 15));
				mParamRel.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParam5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParam5.setMargins(0, 0, 0, DensityUtil.dip2px(this, 30));


			} else {
				mParam = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 163),
						DensityUtil.dip2px(this, 114));
				mParam.setMargins(0, 0, 0, DensityUtil.dip2px(this, 20));
				mParam.addRule(RelativeLayout.CENTER_VERTICAL);
				mParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mparam3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mparam3.setMargins(DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 10));
				mparam3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mparam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				mParamRel1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParamRel1.setMargins(0, DensityUtil.dip2px(this, 25), 0, 0);
				mParamRel1.addRule(RelativeLayout.BELOW, R.id.imageintroduce2);
				mParamRel1.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParamRel = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParamRel.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 15));
				mParamRel.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParam5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParam5.setMargins(0, 0, 0, DensityUtil.dip2px(this, 55));
			}
			imageintroduce2.setLayoutParams(mParam);
			txt_introducing_1.setLayoutParams(mparam3);
			txt_introducing_2.setLayoutParams(mParamRel1);
			layout_rel_introduce.setLayoutParams(mParamRel);
			layout_rel_imageintr.setLayoutParams(mParam5);

		}
		CaculateArrowPosition();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Only the empty all-articles view shows the web-cut tip; it is deferred when the notice layer
	 * is visible.
	 */
	private void CaculateArrowPosition() {
		if (currentPage.equals("mylibrary")) {
			if (listItem.size() == 0) {
				img_arrowTowebCut.setVisibility(View.INVISIBLE);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

				if (layout_frame_notify.getVisibility() != View.VISIBLE) {
					bIsShowArrowAfterMail = false;
					Log.d("MSG", "11");
					ShoWebCutHelpValue(true);
				} else {
					bIsShowArrowAfterMail = true;
				}

			}
		}
	}

	/**
	 * Rereads the theme and red-dot flag, marks the library tab as selected, and greys the other
	 * tabs for the theme.
	 */
	private void setTabBottomStyle() {
		IsNightMode = sh.ReadItem("IsNightMode");

		String IsClickOfficial=sh.ReadItem("IsClickOfficial");
		if (IsClickOfficial!=null && IsClickOfficial.equals("1")){
			relativelayout_officialRedNod.setVisibility(View.VISIBLE);
		}
		else{
			relativelayout_officialRedNod.setVisibility(View.GONE);
		}

		btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_press);
		textview_myart.setTextColor(Color.parseColor("#4091ff"));

		if (IsNightMode.equals("0")) {
			btn_SearchTap.setBackgroundResource(R.drawable.tabbottom_search_unpress);
			textview_search.setTextColor(Color.parseColor("#a6a6a6"));
			btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress);
			textview_otherart.setTextColor(Color.parseColor("#a6a6a6"));
			btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
			textview_setting.setTextColor(Color.parseColor("#a6a6a6"));

		} else {
			btn_SearchTap.setBackgroundResource(R.drawable.tabbottom_search_unpress_1);
			textview_search.setTextColor(Color.parseColor("#666666"));
			btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress_1);
			textview_otherart.setTextColor(Color.parseColor("#666666"));
			btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
			textview_setting.setTextColor(Color.parseColor("#666666"));
		}

	}

	/**
	 * true shows the web-cut tip after 300 ms; false hides it together with the guide pages.
	 */
	private void ShoWebCutHelpValue(boolean bool) {
		if (bool) {
			Log.d("MSG", "7");
			SetTipPositionOfWebCutHelp(300);
		} else {
			layout_Tip_showWebCut.setVisibility(View.GONE);
			showViewPagerHelp(false);
		}

	}
	
	/**
	 * true themes the switch tip and false clears its images and hides it; placement is scheduled
	 * in either case.
	 */
	private void ShoWebCutSwitchValue(boolean bIsShow) {
		if (bIsShow) {
			if (IsNightMode.equals("0")) {
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg);
			} else {
				introduce_arrow_webcutswitch.setImageResource(R.drawable.bg_arrow_down_righttoleft_1);
				layout_introducing_txt_webcutswitch.setBackgroundResource(R.drawable.introduce_menu_shape_bg_1);
			}
		} else {
			introduce_arrow_webcutswitch.setImageBitmap(null);
			layout_introducing_txt_webcutswitch.setBackgroundDrawable(null);
			layout_Tip_WebCutSwitch.setVisibility(View.GONE);
		}
		
		SetTipPositionOfWebCutSwitch();
	}
	
	/**
	 * Lets other classes read the current title, such as the "管理…" manage title.
	 */
	public String getTitText() {
		
		return tit_text.getText().toString();
	}

	
	/**
	 * After iDelayTime ms, outside edit mode, shows the web-cut tip. While the notice layer is
	 * visible the tip is left invisible and bIsShowArrowAfterMail records the deferral. The empty
	 * all-articles view also shows the guide pages.
	 */
	private void SetTipPositionOfWebCutHelp(int iDelayTime){
		Handler handler=new Handler();  
		Runnable r = new Runnable(){  
		  
		    @Override  
		    public void run() {  
		    	if(IsEditState==false)//编辑状态在...
		    	{
			    	RelativeLayout.LayoutParams relParamsMarginB組合=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			    	int WidthOfListDownLayout=layout_rel_searchart.getWidth();
			    	WidthOfListDownLayout += (layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,36))/2;
			    	
			    	int iRightMargin=WidthOfListDownLayout-layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,15);
			    	
			    	//组合
			        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
			        	//横屏时
			        	relParamsMarginB組合.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,30), DensityUtil.dip2px(MyLibrary.this,45));
			        }
			        else {
							//竖屏时
			        	relParamsMarginB組合.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,20), DensityUtil.dip2px(MyLibrary.this,45));
					}
			        relParamsMarginB組合.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);//参照上面的组件
			        
			        
			        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyLibrary.this,127),DensityUtil.dip2px(MyLibrary.this,158));
			        layoutParams.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0,iRightMargin, 0);
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			        if(layout_frame_notify!=null && layout_frame_notify.getVisibility()==View.VISIBLE)
			        {
			        	//通知消息在剪藏之前显示,前置箭头在邮件后
			        	layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
			        	bIsShowArrowAfterMail=true;
			        }
			        else
			        {
			        	layout_Tip_showWebCut.setVisibility(View.VISIBLE);
			        	bIsShowArrowAfterMail=false;
			        }
			        
			        if(listItem.size()==0 && currentPage.equals("mylibrary"))//我书架界面,0时向导显示
			        {
			        	showViewPagerHelp(true);
			        }
			        Log.d("MSG", "5");
		    	}
		    }  
		};
		handler.postDelayed(r, iDelayTime);  
	}  
	
	/**
	 * After 600 ms, outside edit mode, shows the switch tip and places its 12 dp arrow below the
	 * tip text.
	 */
	private void SetTipPositionOfWebCutSwitch() {
		Handler handler=new Handler();
		Runnable r = new Runnable(){  
		  
		    @Override  
		    public void run() {  
		    	if(IsEditState==false)//编辑状态在...
		    	{
			    	RelativeLayout.LayoutParams relParamsMarginBr=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			    	int WidthOfListDownLayout=layout_rel_searchart.getWidth();
			    	WidthOfListDownLayout += (layout_rel_down.getWidth()-DensityUtil.dip2px(MyLibrary.this,36))/2;
			    	
			    	// Right margin: search width plus half of (download width minus 36 dp), minus
			    	// download width, plus 12 dp and 6 dp. At density 1.5 with 120 px and 96 px
			    	// this is 120 + 21 - 96 + 18 + 9 = 72 px.
			    	int iRightMargin=WidthOfListDownLayout-layout_rel_down.getWidth()+DensityUtil.dip2px(MyLibrary.this,12)+ DensityUtil.dip2px(MyLibrary.this,12)/2 ;
			    	
			    	//组合
			        if (getResources().getConfiguration().orientation ==Configuration.ORIENTATION_LANDSCAPE) {
			        	//横屏时
			        	relParamsMarginBr.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,30), DensityUtil.dip2px(MyLibrary.this,45));
			        }
			        else {
							//竖屏时
			        	relParamsMarginBr.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0, DensityUtil.dip2px(MyLibrary.this,20), DensityUtil.dip2px(MyLibrary.this,45));
					}
			        relParamsMarginBr.addRule(RelativeLayout.BELOW, R.id.layout_introducing_txt_webcutswitch);//参照上面的组件
			       
			        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(DensityUtil.dip2px(MyLibrary.this,12),DensityUtil.dip2px(MyLibrary.this,12));
			        layoutParams.setMargins(DensityUtil.dip2px(MyLibrary.this,5),0,iRightMargin, 0);
			        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
			        layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_introducing_txt_webcutswitch);//参照上面的组件
			        
			        layout_Tip_WebCutSwitch.setVisibility(View.VISIBLE);
			        introduce_arrow_webcutswitch.setLayoutParams(layoutParams);
		    	}
		    }  
		}; 
		handler.postDelayed(r, 600);  
	}

	
	
	private void startInitForDownload(){
		// Loads the all-articles sync view with the user header, showing the write controls only
		// to signed-in users.
		try {
			layout_rel_login_introduce.setVisibility(View.GONE);
			layout_rel_bottbar_menu.setVisibility(View.GONE);
			layout_introducing_bottar.setVisibility(View.GONE);
			
			txt_loading.setVisibility(View.VISIBLE);
			folderTreeUtil.SetUserID(sh.ReadItem("userid"));//用户ID
			if (userID.equals("0")) {
				// 游客
				layout_rel_writ.setVisibility(View.INVISIBLE);
				btn_Write.setVisibility(View.INVISIBLE);
			}
			else {
				layout_rel_writ.setVisibility(View.VISIBLE);
				btn_Write.setVisibility(View.VISIBLE);
			}
			
			btn_Down.setVisibility(View.VISIBLE);
			layout_rel_userinfo.setVisibility(View.VISIBLE);
			layout_rel_folder_head.setVisibility(View.GONE);
			layout_rel_userinfo_guest.setVisibility(View.GONE);
			
			imagefolder.setImageBitmap(null);
			
			initloadURL = "/Ajax/Sync.ashx?"+CommClass.urlparam+"&op=syncArt&aid="+ MaxItemID + "&ot=0&dn=" + dnPage;

			new Thread(new Runnable() {
				@Override
				public void run() {
					initData(); // 初始化数据
				};
			}).start();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	private void ShowTipTextImgUI()
	{
		// Adjusts the empty-list UI. Guests see the download button only when the cache holds
		// user-list data. Signed-in users with no rows lose the write button, and the menu button
		// too in the all-articles view. The web-cut tip is then shown or deferred behind the
		// notice layer.
		try{
			{
				if(cache==null)
				{
					cache = SQLiteCacheStatic.GetSQLiteHelper(this);
				}
				String strIsHaveDataOfUserList=cache.IsHaveDataOfUserList();
				if(userID.equals("0"))
				{
					//有缓存,游客状态显示Down进行登陆
					if(strIsHaveDataOfUserList.equals("1"))
					{
						layout_rel_down.setVisibility(View.VISIBLE);
					}
					else
					{
						layout_rel_down.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					//登陆状态
					if(listItem.size()==0)
					{
						btn_Write.setVisibility(View.INVISIBLE);
						if(currentPage.equals("mylibrary"))
						{
							btn_Menu.setVisibility(View.INVISIBLE);
						}
					}
				}
				if(layout_frame_notify.getVisibility()!=View.VISIBLE)
				{
					//通知信息未显示
					bIsShowArrowAfterMail=false;
					Log.d("MSG", "11");
					ShoWebCutHelpValue(true);
				}
				else
				{
					bIsShowArrowAfterMail=true;
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 用户栏相关设置，头像相关
	 */
	private void ShowUserHeadOfGuest()
	{
		// Fills the guest header. When either cache holds data, the prompt offers uploading to the
		// cloud, the download button is shown and the web-cut tip and guide are hidden. Otherwise
		// only the short sign-in prompt appears and the button hides.
		try
		{
			if(cache==null)
			{
				cache = SQLiteCacheStatic.GetSQLiteHelper(this);
			}
			if(cache.IsHaveDataOfCacheMylibray().equals("1"))//我书架缓存有数据
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号，将文章上传至云端，电脑上也能看。");
				
				layout_rel_down.setVisibility(View.VISIBLE);
				
				if(layout_Tip_showWebCut!=null && layout_Tip_showWebCut.getVisibility()==View.VISIBLE)
				{
					layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
				}
				if(viewPager!=null  && viewPager.getVisibility()==View.VISIBLE)
				{
					showViewPagerHelp(false);//隐藏viewpager
				}
				
				btn_Down.setVisibility(View.VISIBLE);//此处要控制显示且不受背景色影响
				
			}
			else if(cache.IsHaveDataOfUserList().equals("1"))//用户列表缓存有数据
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号，将文章上传至云端，电脑上也能看。");
				layout_rel_down.setVisibility(View.VISIBLE);
				
				if(layout_Tip_showWebCut!=null && layout_Tip_showWebCut.getVisibility()==View.VISIBLE)
				{
					layout_Tip_showWebCut.setVisibility(View.INVISIBLE);
				}
				if(viewPager!=null  && viewPager.getVisibility()==View.VISIBLE)
				{
					showViewPagerHelp(false);//隐藏viewpager
				}
				
				btn_Down.setVisibility(View.VISIBLE);//此处要控制显示且不受背景色影响
			}
			else
			{
				ItemInfo_guest.setText("");
				ItemInfo_guest.append("请 ");
				ItemInfo_guest.append(SpannableString1);
				ItemInfo_guest.append(" 360doc帐号");
				layout_rel_down.setVisibility(View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * 初始化listView引导图
	 */
	public void  initViewPager(){
		// Builds the four guide pages: page 0 is a layout holding the first image and a button,
		// pages 1 to 3 are plain images, all themed for day or night.
		try
		{
			//引导图0 单独
			imgPage0 = new ImageView(this);
			
			RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsImg.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imgPage0.setLayoutParams(paramsImg);
			imgPage0.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// A fixed id lets the button align to the bottom of this image inside the same
			// RelativeLayout.
			imgPage0.setId(99999);
		    
			if(userID.equals("0"))
			{
				if(IsNightMode.equals("0"))
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
				}
				else
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
				}
			}
			else
			{
				if(IsNightMode.equals("0"))
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
				}
				else
				{
					imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
				}
			}
			
			//引导图1
			imgPage1 = new ImageView(this);
			imgPage1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage1.setImageResource(R.drawable.mylibrary_viewpapager2);
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage1.setImageResource(R.drawable.mylibrary_viewpapager2_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//引导图2
			imgPage2 = new ImageView(this);
			imgPage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage2.setImageResource(R.drawable.mylibrary_viewpapager3);
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage2.setImageResource(R.drawable.mylibrary_viewpapager3_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//引导图3
			imgPage3 =new ImageView(this);
			imgPage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(IsNightMode.equals("0"))
			{
				imgPage3.setImageResource(R.drawable.mylibrary_viewpapager4);
				layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				imgPage3.setImageResource(R.drawable.mylibrary_viewpapager4_1);
				layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
			}
			//设置按钮，只有第一页有
			btnTryIt = new Button(this);
			RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,155),DensityUtil.dip2px(this,35));
		   
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lps.addRule(RelativeLayout.ALIGN_BOTTOM, imgPage0.getId());
			lps.setMargins(0, 0, 0 , DensityUtil.dip2px(this,10));
		   
			btnTryIt.setLayoutParams(lps);
			btnTryIt.setBackgroundResource(R.drawable.mylibrary_custom_btntryit);
			btnTryIt.setGravity(Gravity.CENTER);
			btnTryIt.setText("马上去微信试试");
			btnTryIt.setTextSize(13);
			btnTryIt.setTextColor(Color.parseColor("#ffffff"));
			btnTryIt.setPadding(0,  11, 0, 11);
			
			btnTryIt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The label is fixed above and contains the keyword after its first character,
					// so this check passes. The tap then opens the messaging app by package name
					// only when it is installed, and shows a tip otherwise.
					if(btnTryIt.getText().toString().indexOf("微信")>0)
					{
						//跳转到微信
						if(comm.IsInstalledAPK("com.tencent.mm"))
						{
							
							new Thread(new Runnable() {
								@Override
								public void run() {
									GetDataString("/Ajax/Analytics.ashx?"+CommClass.urlparam+"&event=00005&");	
								};
							}).start();
							
							Intent intent=new Intent();
							ComponentName cmp=new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
							intent.setAction("android.intent.action.MAIN");
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivityForResult(intent, 0);
						}
						else
						{
							ShowTiShi( "你的手机未安装微信客户端！", 3000, true);
						}
					}
				}
			});
			
			layoutGuidePage0 =new RelativeLayout(this);//要动态设置背景色
			RelativeLayout.LayoutParams paramsGuideLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsGuideLayout.setMargins(0, 10, 0, 0);
			layoutGuidePage0.addView(imgPage0);
			layoutGuidePage0.addView(btnTryIt);
		    arrayListView.add(layoutGuidePage0);
			arrayListView.add(imgPage1);
			arrayListView.add(imgPage2);
			arrayListView.add(imgPage3);
		    
			viewPagerAdapter.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * true themes page 0 for guest or user and shows the pager; false hides it.
	 */
	public void showViewPagerHelp(boolean bIsShow)
	{
		try
		{
			if(bIsShow)
			{
				
				//更改事件
				if(userID.equals("0"))
				{
					if(IsNightMode.equals("0"))
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip);
					}
					else
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_tip_1);
					}
				}
				else
				{
					
					if(IsNightMode.equals("0"))
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1);
					}
					else
					{
						imgPage0.setImageResource(R.drawable.mylibrary_viewpapager1_1);
					}
				}
				if(IsNightMode.equals("0"))
				{
					layoutViewPager.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				else
				{
					layoutViewPager.setBackgroundColor(Color.parseColor("#1e1e21"));
				}
				viewPagerAdapter.notifyDataSetChanged();
				
				//显示
				layoutViewPager.setVisibility(View.VISIBLE);
			}
			else
			{
				layoutViewPager.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//是否显示通知信息
	private boolean bShowNotifyLayer(Calendar c)
	{
		// True when no next-show time is stored. Otherwise it compares the stored text with the
		// current time's millisecond text using String.compareTo, and is true when the stored
		// value sorts first.
		boolean bArrivalTimeShowNotify=false;
		try
		{
			String strNotifyShowTime=sh.ReadItem("ShowNotifyTime");
			if(strNotifyShowTime==null || strNotifyShowTime.equals("")){
				bArrivalTimeShowNotify=true;//初始
			}else{
				if(strNotifyShowTime.compareTo(String.valueOf(c.getTimeInMillis()))<0){
					bArrivalTimeShowNotify=true;//时间到
				}
				else{
					bArrivalTimeShowNotify=false;//时间未到
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bArrivalTimeShowNotify;
	}
	
	
	/**
	 * Millisecond value for midnight at the start of the next day, in the default time zone.
	 */
	private String getTimeStamp(){
		/*获取明天0点的时间戳*/
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return String.valueOf(calendar.getTimeInMillis());
	}
}

package com.obvetro.client;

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

/**
 * Screen for the user's library list. Because it implements Animation.AnimationListener, it must
 * supply onAnimationStart, onAnimationEnd and onAnimationRepeat.
 */
public class MyLibrary extends ListActivityBase implements Animation.AnimationListener {

    /**
     * Static, so it is shared across the whole process rather than per instance. It stays null
     * until something assigns it.
     */
    static MyLibrary currMyLibrary = null;
    CornerListView listTree;
    RelativeLayout layout_rel_mylibrary,layout_rel_userinfo,layout_rel_mylibrary_editfloder,layout_rel_folder_head,layout_rel_userinfo_guest,layout_rel_down;
    ImageView imageUserHead,user_head_bg,imagedownedirect,imagealledirect,imageuser_guest,imagefolder,introduce_arrow_folder,introduce_arrow_down,
    introduce_del_class,introduce_arrow_webcutswitch,introduce_del_class_webcut,reddotIsToweixinHelp2;
    TextView txt_folderName,txt_deletefolder,txt_chilefolder,txt_gotowebwritehelp,ItemInfo_guest,textview_myart,textview_otherart,txt_introducing_2,txt_write,txt_introducing_menu_2,
    textview_search,textview_setting,txt_MyDownTit,txt_MyDownNum,txt_webWrite,txt_writeCancel,txt_webWrite_descrip,txt_weixinbWrite_descrip,txt_weixinWrite;
    TextView btn_cancel_down,btn_Delete,btn_LoadArt,btn_Move;
    ImageButton btn_Main,btn_Library,btn_Write,btn_Menu,btn_AllMyLibrary,btn_MyDown,btn_More,btn_WritePen,btn_Return,btn_SearchTap,btn_Down,btn_Cancel;
    public String SelectCategoryID;
    public String SelectCategoryName;
    public int SelectCategoryLevel;
    SpannableString SpannableString1;
    TextView txt_AllMyLibraryTit,txt_AllMyLibraryNum,txt_introducing_1,txt_introducing_menu_1,txt_introducing_down;
    LinearLayout linearLayoutDot;
    RelativeLayout layoutViewPager,layoutGuidePage0,layout_introducing_txt_webcutswitch;
    RelativeLayout layout_introducing_txt_webcut,layout_rel_floder_tit,layout_rel_introduce,layout_rel_mydown,layout_rel_login_introduce,
    layout_introducing_txt,layout_introducing_down_txt,layout_introducing_menu,
    layout_rel_txt_1,layout_rel_txt_2,layout_rel_txt_3,layout_rel_txt_4,layout_rel_writ;
    public RelativeLayout layout_uploaddata;
    LinearLayout layout_introducing_down;
    /**
     * Stays null until an array is allocated, so indexing it earlier throws NullPointerException.
     */
    ImageView[] imgDots;
    ViewPagerAdapter viewPagerAdapter;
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

    TextView txt_syn_tishi,txt_renamefolder;
    RelativeLayout layout_line_delete;
    TextView txt_deleteTip;
    View menu;
    RelativeLayout relativelayout_tabbottom_myart,relativelayout_tabbottom_otherart,layout_rel_txt_deleteTip,layout_rel_searchart;
    TextView txt_ItemInfo,txt_ItemSCUNN;
    LinearLayout layout_line_button;
    Button btn_Edit_Folder;

    LinearLayout layout_Tip_WebCutSwitch,layout_Tip_showWebCut;
    ImageView img_arrowTowebCut;
    RelativeLayout relativelaytou_search_all,relativelaytou_setting_all;

    String ItemInfo,ItemSCUNN;
    String showEditTips,showFolderTips,showLay;

    static final int NOTIFY_INTERVAL = 60;
    boolean animStatus = false;
    /**
     * Blank final: every constructor must assign it exactly once, and it cannot change afterwards.
     */
    final int DELETE_ARTICLE_COUNT;


    Animation anim;
    public Handler handlershowInform;
    public Handler handlermovesuccess,hcg,handlerSyncFolderMake;
    boolean bIsShowArrowAfterMail = false;
    Button btn_login,  btnTryIt, btnOpen, btnClose, btn_reg;
    /**
     * Starts as an empty string rather than null, so calling equals on it is valid before any
     * assignment.
     */
    String LongMenuType="";
    ArrayList<View> arrayListView;
    /**
     * Starts as an empty string rather than null, the same as LongMenuType.
     */
    String strIsRedNodClick="";
    FolderTreeProvider dataProvider;
    FolderTreeListContentInfo folderTreeListContentInfo;
    /**
     * Starts null, so code reading it must handle the case where no bitmap has been set yet.
     */
    Bitmap bitmapUserHead = null;
    public boolean IsChecking=false;
    Object officialNotifyItem;
    RelativeLayout relat_CornerListView,frameNotify,layout_frame_notify;
    TextView txtNotifyTitle,txtNotifyContent,txtContent,txtRemindNext;
    SyncMyFolderUtil syncMyFolderUtil;
    public View folderheaderView;
    private Handler officialNotifyHandler,handlerGennal;
    /**
     * These handlers have no initializer and are null until assigned, so posting to one earlier
     * throws NullPointerException.
     */
    public Handler handlerIniHead, handlerShowUploadDataLayer,handlerShowMail, handlerShowDownTip,handlershowheadImage,
    handlerExist,handlerShowFolder,handlerTreeEditRefresh,handlerLoginIni,handlerPermissionRefresh,handlerRefreshMyArtList;


    private Handler handlerShowMylibraryInfo;
    ImageView imgCheckDetail;
    int iItemID,iArtID;
    String sClickLink,sImagePath;
    String strFromNotification,strFromNotifyWebCut;
    Handler handlerDelete;
    private Handler handlerRefreshDown;
    RelativeLayout relativelayout_officialRedNod;

    boolean isIngSync;
    boolean isMyDownToMylibray;
    String IsTreeEditStateType;
    String opTypeMyLibrary;
    public String opTypeTree;
    private String Show_Down_Layout_Type;

    /**
     * Stays null until a map is created, so get or put before then throws NullPointerException.
     * HashMap allows one null key and null values.
     */
    public HashMap<String, String> ResaveArtID;

    /**
     * Unassigned float fields start at 0.0f, so any distance or last position read before the
     * first update is zero.
     */
    float xDistance,yDistance,xLast,yLast;

}

/*
 * Keeps one bottom tab bar's badges and tab styling in step with stored user state, for whichever
 * activity has bound it. An activity passes its bar layout to init, which looks up the views,
 * starts a red-dot refresh and applies young mode. The refresh methods return early until that
 * binding has happened, and the other view methods rely on it. Counts and flags are read from
 * SettingHelper and the local controllers, usually on MyApplication's thread pool, and cached in
 * fields; showRed then draws them, either through the UI handler or inline. EventBus codes 1 and
 * 100 rerun the young-mode check and the refresh, other callers push updates through the public
 * reload, increment and reset methods, and setTabBottomStyle restyles the tabs for the selected
 * index in day or night mode; two timed overlays, a count-limited library-tab popup and a one-time
 * message-tab bubble, are added to the activity's root layout.
 */
package com.obvetro.client.util;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvetro.client.R;
import com.obvetro.client.activity.MineActivity;
import com.obvetro.client.activity.MyLibraryActivity;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ChatOneListController;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.controller.NotifyController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyMessageModel;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.statusbar.OSUtils;
import com.obvetro.client.widget.MainBottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Process-wide holder of the bottom tab bar's views and red-dot counts. The fields are rebound to
 * whichever activity last called init, and the instance listens on the default EventBus until
 * clearQuote drops it.
 */
public class MyBottomBarUtil {

    /**
     * The single shared instance. getInstance creates it lazily and clearQuote sets it back to
     * null, after which the next getInstance builds and registers a fresh one.
     */
    private static MyBottomBarUtil myBottomBarUtil;

    private View layout_rel_bottbar;
    /**
     * Filled by initView from the layout passed to init. btn_SearchTap and btn_Search both look up
     * the same view id, so they refer to one button.
     */
    private ImageButton btn_Menu, btn_Main, btn_SearchTap, btn_More,btn_Library,btn_Search;
    private RelativeLayout relativelayout_tabbottom_setting,relativelayout_tabbottom_otherart,relativelayout_tabbottom_myart,relativelayout_tabbottom_search,relativelayout_tabbottom_circle;
    ImageButton btn_calendar;
    TextView textview_calendar;
    private TextView textview_search,textview_setting;
    TextView textview_circle;
    private RelativeLayout relativelayout_officialRedNod;
    private TextView textview_otherart,textview_myart;
    private View layout_rel_bottbar_line;
    private TextView tvMineRed;
    private TextView tvMineSmallRed;
    private Button btnPop;
    private ImageView ivBookNew;
    private TextView tv_circle_redNum;
    /**
     * Almanac-tab dot; showRed picks its visibility and image from hideAlmanacRed and two stored
     * flags.
     */
    private AppCompatImageView ivTabAlmanacRed;
    /**
     * When true, showRed hides the almanac dot whatever the stored flags say. Setting it does not
     * redraw, so the change only appears on the next showRed.
     */
    private boolean hideAlmanacRed;

    private RelativeLayout rlTabBg;
    private RelativeLayout rlCircle;

    public void setHideAlmanacRed(boolean hideAlmanacRed) {
        this.hideAlmanacRed = hideAlmanacRed;
    }

    public boolean isHideAlmanacRed() {
        return hideAlmanacRed;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Set to true by init and never cleared in this class. initRedNum, reCheckSettingRedPoint and
     * the two message-count methods return early until it is set, so they do nothing before a bar
     * has been bound. Marked volatile so that a write in init is seen by reads on other threads.
     */
    private volatile boolean initialized;
    /**
     * The activity that last called init. clearQuote compares against it,
     * checkMessageCenterRedPoint reads its userID, and the popup and the bubble attach to its root
     * layout.
     */
    private ActivityBase activityBase;
    private int index;
    ImageButton btn_circle;
    private boolean isNotValidMobile = false;//未验证手机
    private boolean isNewVersion = false;//是否有新版本
    private int feedbackReplyNum = 0;//是否有反馈回复
    private boolean isNewVipPromotion=false;//邀请好友是否有新提示

    /**
     * Cached result of the last getUnReadFollowNum call; nothing else in this class writes it.
     */
    private int unReadFollowNum;
    private int myMessageRedNum;//我的消息红点数
    private int messageCenterRedNum;//消息中心红点总数
    private int chatOneRedNum;//朋友消息红点数

    public boolean isNewVipPromotion(){
        return isNewVipPromotion;
    }

    public boolean isNotValidMobile(){
        return isNotValidMobile;
    }

    public boolean isNewVersion(){
        return isNewVersion;
    }

    public int getFeedbackReplyNum(){
        return feedbackReplyNum;
    }
    public int getMessageCenterRedNum(){
        return messageCenterRedNum;
    }

    public int getChatOneRedNum(){
        return chatOneRedNum;
    }
    /**
     * Bound in initView; it is made visible in place of the message tab's icon and label until the
     * message tab has been clicked once.
     */
    private AppCompatImageView ivAi;

    /**
     * Registering in the constructor ties the subscription to the instance, so onEvent starts
     * receiving events as soon as getInstance first creates it.
     */
    private MyBottomBarUtil() {
        EventBus.getDefault().register(this);
    }


    /**
     * Double-checked lazy creation. The outer null check skips the lock once an instance exists,
     * and the inner check stops two threads that both saw null from each creating and registering
     * an instance.
     */
    public static MyBottomBarUtil getInstance() {
        if (myBottomBarUtil == null) {

            synchronized (MyBottomBarUtil.class) {
                if (myBottomBarUtil == null) {
                    myBottomBarUtil = new MyBottomBarUtil();
                }
            }
        }
        return myBottomBarUtil;
    }

    /**
     * Each call replaces the bar, index and activity, so views bound by a previous activity stop
     * being updated. It must run before the methods that touch the bar's views.
     */
    public void init(View layout_rel_bottbar, int index, ActivityBase activityBase) {
        initialized=true;
        this.layout_rel_bottbar = layout_rel_bottbar;
        this.index = index;
        this.activityBase = activityBase;
        initBottomBar();
    }

    /**
     * Runs view lookup, red-dot refresh and the young-mode check in that order. One try block
     * covers all three, so an exception in an earlier step skips the later ones and is only
     * printed.
     */
    private void initBottomBar() {
        try {
            initView();
            initRedNum();
            checkYoungMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes in two phases. showRed(false) first draws the cached counts straight away on the
     * calling thread, so the caller must be on the UI thread. A pool task then reloads the message
     * and setting counts from storage and redraws them through the UI handler.
     */
    public void initRedNum() {
        if(!initialized){
            return;
        }
        showRed(false);
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    reLoadAddressRedNum();
                    reLoadSettingRedNum();
                    showRed(true);
                } catch (Exception e) {
                    // A failed reload is swallowed here, leaving the badges as the first showRed
                    // drew them.
                    e.fillInStackTrace();
                }
            }
        });
    }

    /**
     * Reloads only the settings-related flags on the pool thread. The message counts are redrawn
     * from their cached values without being reloaded.
     */
    public void reCheckSettingRedPoint() {
        try {
            if(!initialized){
                return;
            }
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    reLoadSettingRedNum();
                    showRed(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds unread notifications and, for a logged-in user, that user's message total into
     * messageCenterRedNum; it only stores the result and draws nothing. Example: 3 unread
     * notifications and a message total of 5 give 8, while an empty or "0" userID gives just 3.
     */
    public void checkMessageCenterRedPoint(){
        try{

            // Young mode forces the total to 0 without touching either controller.
            if(youngMode){
                messageCenterRedNum = 0;
                return;
            }
            NotifyController notifyController = new NotifyController();
            MyMessageController myMessageController = new MyMessageController();

            int unReadNotifyNum = notifyController.getUnReadNotifyNum();

            // Uses the bound activity's userID field, whereas the other loaders read "userid" from
            // SettingHelper.
            if (!TextUtils.isEmpty(activityBase.userID) && !activityBase.userID.equals("0")) {
                messageCenterRedNum =unReadNotifyNum+myMessageController.getTotalNum(activityBase.userID);
            }else{
                messageCenterRedNum = unReadNotifyNum;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on the pool thread from initRedNum and reCheckSettingRedPoint. It refreshes
     * isNotValidMobile, isNewVersion, isNewVipPromotion, feedbackReplyNum and messageCenterRedNum,
     * which showRed then reads.
     */
    private void reLoadSettingRedNum() {
        try {
            String userID = SettingHelper.getInstance().ReadItem("userid");


            // A logged-out user, marked by an empty or "0" id, never gets the account-safety dot.
            if (!userID.equals("") && !userID.equals("0")) {
                isNotValidMobile = checkRedPointForAccountSafe();
            }else{
                isNotValidMobile = false;
            }


            //检查有没有新版本
            int versionCode = CommClass.getLocalVersionCode();

            // The cached upgrade record is compared with the installed version code. Example: a
            // stored 120 against an installed 118 sets isNewVersion true, and equal codes set it
            // false.
            UpgradeController upgradeController = new UpgradeController();

            UpgradeInfoModel upgradeInfoModel = upgradeController.getAll();

            if (upgradeInfoModel != null) {
                if (upgradeInfoModel.getVersionCode() > versionCode) {
                    isNewVersion = true;
                } else {
                    isNewVersion = false;
                }
            } else {
                // With no cached record, a connected device fetches the upgrade data and reads the
                // store again. If there is still no record, or the device is offline, isNewVersion
                // keeps its previous value.
                if (NetworkManager.isConnection()) {
                    UpdateManager.getUpgradeInfoData();
                    upgradeInfoModel = upgradeController.getAll();
                    if (upgradeInfoModel != null) {
                        if (upgradeInfoModel.getVersionCode() > versionCode) {
                            isNewVersion = true;
                        } else {
                            isNewVersion = false;
                        }
                    }
                }

            }

            // Reset first, so that a logged-out user, or a per-user flag that is missing or not
            // "1", leaves the promotion dot off.
            isNewVipPromotion=false;
            if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
                String isNewVipPromotionStr =  SettingHelper.getInstance().ReadItem("invitedNewUserRedDot_" + userID);
                if(!TextUtils.isEmpty(isNewVipPromotionStr)&&isNewVipPromotionStr.equals("1")){
                    isNewVipPromotion=true;
                }
            }

            // Both calls catch their own exceptions, so a failure in either one leaves the flags
            // set above intact.
            getFeedbackNew();

            checkMessageCenterRedPoint();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, meaning the dot should show, when the stored verified mobile is empty or "-1";
     * any other value counts as verified and gives false. An exception also gives false, so errors
     * hide the dot rather than show it.
     */
    public boolean checkRedPointForAccountSafe(){
        try{
            String validMobile = getValidMobile();

            if (!TextUtils.isEmpty(validMobile) && !validMobile.equals("-1")) {
                return false;
            } else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up the logged-in user's record and returns its verified mobile. A missing record or a
     * null field becomes "", so callers can compare the result without a null check.
     */
    public String getValidMobile(){
        try{
            String returnStr = "";
            UserInfoModel userInfoModel;

            String userID = SettingHelper.getInstance().ReadItem("userid");
            UserInfoController userInfoController = new UserInfoController();
            userInfoModel = userInfoController.getDataByUserID(userID);

            if (userInfoModel != null) {
                returnStr  = userInfoModel.getVerifyMobile();
            }else{
                returnStr = "";
            }

            if(returnStr == null){
                returnStr = "";
            }
            return returnStr;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Drops the shared instance only when the activity being torn down is the one currently bound.
     * If another activity has called init since, the call does nothing and that activity keeps the
     * bar. After a drop, the next getInstance creates and registers a new instance with
     * initialized false.
     */
    public static void clearQuote(ActivityBase activityBase) {

        if (myBottomBarUtil == null) {
            return;
        }

        if (activityBase == myBottomBarUtil.activityBase) {
            EventBus.getDefault().unregister(myBottomBarUtil);
            myBottomBarUtil = null;
        }
    }

    /**
     * The flag chooses where the view updates run. true posts them to
     * MyApplication.handlerRefreshUI, which is how the pool tasks redraw; false runs them in
     * place, so a false caller must already be on the UI thread. The EventModel with code 4098 is
     * posted first, on the calling thread, in both cases.
     */
    private void showRed(boolean isRunOnUIThread) {

        EventBus.getDefault().post(new EventModel<>(4098));

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Checks for the mine tab run in priority order. The first stored flag shows
                    // the text badge with the first label; otherwise the second flag shows it with
                    // the second label; otherwise any of the four setting conditions shows only
                    // the small dot and the official dot; otherwise all of them are hidden. The
                    // two text-badge branches leave relativelayout_officialRedNod as it was.
                    if("1".equals(SettingHelper.getInstance().ReadItem("mineTabVipGiveIcon"))){
                        tvMineRed.setVisibility(View.VISIBLE);
                        tvMineRed.setText(" 赠送  ");
                        tvMineSmallRed.setVisibility(View.GONE);
                    }else if("1".equals(SettingHelper.getInstance().ReadItem("mineTabVipDiscountIcon"))){
                        tvMineRed.setText(" 折扣  ");
                        tvMineRed.setVisibility(View.VISIBLE);
                        tvMineSmallRed.setVisibility(View.GONE);
                    }else if ( isNewVipPromotion || isNotValidMobile || isNewVersion || feedbackReplyNum > 0) {
                        tvMineSmallRed.setVisibility(View.VISIBLE);
                        tvMineRed.setVisibility(View.GONE);
                        relativelayout_officialRedNod.setVisibility(View.VISIBLE);
                    } else {
                        tvMineSmallRed.setVisibility(View.GONE);
                        tvMineRed.setVisibility(View.GONE);
                        relativelayout_officialRedNod.setVisibility(View.GONE);
                    }

                    //留言与单聊红点总和
                    if (myMessageRedNum + chatOneRedNum> 0) {
                        tv_circle_redNum.setVisibility(View.VISIBLE);
                        if(myMessageRedNum+chatOneRedNum>99){
                            tv_circle_redNum.setText("99+");
                        }else{
                            tv_circle_redNum.setText(String.valueOf(myMessageRedNum+chatOneRedNum));
                        }

                    } else {
                        tv_circle_redNum.setVisibility(View.GONE);
                    }

                    // When hideAlmanacRed is false and "hideAlmanacRedPoint" is not "1", the first
                    // image shows. When that key is "1", the second image shows only if
                    // "hideAlmanacRedPoint2" is not "1" and the OSUtils check is false; otherwise
                    // the dot is hidden.
                    if (!hideAlmanacRed) {
                        if ("1".equals(SettingHelper.getInstance().ReadItem("hideAlmanacRedPoint"))) {
                            if (!"1".equals(SettingHelper.getInstance().ReadItem("hideAlmanacRedPoint2")) && !OSUtils.isEmui()) {
                                ivTabAlmanacRed.setVisibility(View.VISIBLE);
                                ivTabAlmanacRed.setImageResource(R.drawable.ic_tab_almanac_red_2);
                            } else {
                                ivTabAlmanacRed.setVisibility(View.GONE);
                            }
                        } else {
                            ivTabAlmanacRed.setVisibility(View.VISIBLE);
                            ivTabAlmanacRed.setImageResource(R.drawable.ic_tab_almanac_red);
                        }
                    } else {
                        ivTabAlmanacRed.setVisibility(View.GONE);
                    }

                    // Posted only after every badge view has been set, and only if none of the
                    // steps above threw.
                    EventBus.getDefault().post(new EventModel<>(134));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (isRunOnUIThread) {
            MyApplication.handlerRefreshUI.post(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * Every init repeats all the lookups, so the fields always point at the most recently bound
     * layout.
     */
    private void initView() {
        try {
            btn_Menu = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_Menu);
            btn_Main = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_main);
            btn_SearchTap = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_search);
            btn_More = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_more);
            btn_Library = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_library);
            btn_Search = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_search);
            relativelayout_tabbottom_setting = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_tabbottom_setting);
            relativelayout_tabbottom_otherart = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_tabbottom_otherart);
            relativelayout_tabbottom_myart = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_tabbottom_myart);
            relativelayout_tabbottom_search = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_tabbottom_search);
            relativelayout_tabbottom_circle = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_tabbottom_circle);
            textview_search = (TextView)layout_rel_bottbar.findViewById(R.id.textview_search);
            textview_setting = (TextView)layout_rel_bottbar.findViewById(R.id.textview_setting);
            relativelayout_officialRedNod = (RelativeLayout) layout_rel_bottbar.findViewById(R.id.relativelayout_officialRedNod);
            textview_otherart = (TextView)layout_rel_bottbar.findViewById(R.id.textview_otherart);
            textview_myart = (TextView)layout_rel_bottbar.findViewById(R.id.textview_myart);
            layout_rel_bottbar_line = layout_rel_bottbar.findViewById(R.id.layout_rel_bottbar_line);
            tvMineRed=(TextView)layout_rel_bottbar.findViewById(R.id.tv_setting_redNum);
            tvMineSmallRed=(TextView)layout_rel_bottbar.findViewById(R.id.tv_setting_smallRed);
            btnPop = layout_rel_bottbar.findViewById(R.id.btn_pop);
            ivBookNew = layout_rel_bottbar.findViewById(R.id.iv_book_new);
            tv_circle_redNum = layout_rel_bottbar.findViewById(R.id.tv_circle_redNum);
            ivTabAlmanacRed = layout_rel_bottbar.findViewById(R.id.iv_tab_almanac_red);
            btn_circle = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_circle);
            textview_circle = (TextView)layout_rel_bottbar.findViewById(R.id.textview_circle);
            btn_calendar = (ImageButton) layout_rel_bottbar.findViewById(R.id.btn_calendar);
            textview_calendar = (TextView)layout_rel_bottbar.findViewById(R.id.textview_calendar);

            rlTabBg = layout_rel_bottbar.findViewById(R.id.rl_tab_bg);
            rlCircle = layout_rel_bottbar.findViewById(R.id.rl_circle);
            ivAi = layout_rel_bottbar.findViewById(R.id.iv_ai);

            // The source path passed to MainBottomDialog depends on the bound activity's type:
            // "a3", "a26" or "a161" for the three activities checked, and "0" for any other.
            btnPop.setOnClickListener(v -> {
                String sourcePath = "0";
                if(activityBase instanceof MyLibraryActivity){
                    sourcePath = "a3";
                } else if(activityBase instanceof ReadRoomActivity){
                    sourcePath = "a26";
                }else if(activityBase instanceof MineActivity){
                    sourcePath = "a161";
                }
                new MainBottomDialog(activityBase,sourcePath).show();
            });
            // On devices whose brand is neither of the two checked, the message tab's icon and
            // label give way to ivAi until "messageTabClicked" has been stored. INVISIBLE keeps
            // their layout space, so the tab does not shift.
            if(!"HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())
            &&!"HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
                if(TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("messageTabClicked"))){
                    btn_circle.setVisibility(View.INVISIBLE);
                    textview_circle.setVisibility(View.INVISIBLE);
                    ivAi.setVisibility(View.VISIBLE);
                }
            }
            // Runs last because it adds its bubble to the bound activity's root layout after the
            // bar views are in place.
            checkShowMessageAiTip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the two red-count loaders, which set their counts to 0 while it is true;
     * checkYoungMode refreshes it.
     */
    private boolean youngMode = false;

    /**
     * Young mode is on when the per-user "youngMode_" key holds any non-empty value. It hides two
     * tab slots with GONE so the remaining tabs close up, and shows them again when the mode is
     * off.
     */
    private void checkYoungMode() {
        try {
            youngMode = !TextUtils.isEmpty(activityBase.sh.ReadItem("youngMode_" + SettingHelper.getUserID()));
            if (youngMode) {
                relativelayout_tabbottom_otherart.setVisibility(View.GONE);
                relativelayout_tabbottom_circle.setVisibility(View.GONE);
            } else {
                relativelayout_tabbottom_otherart.setVisibility(View.VISIBLE);
                relativelayout_tabbottom_circle.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads the follow count from the user record on every call instead of returning the cached
     * field. A missing record, including for a logged-out user, gives 0.
     */
    public int getUnReadFollowNum(){
        String userID = SettingHelper.getInstance().ReadItem("userid");
        UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
        if (userInfoModel == null) {
            unReadFollowNum = 0;
        } else {
            unReadFollowNum = userInfoModel.getUnreadFollowEventNum();
        }
        return unReadFollowNum;
    }

    /**
     * Recounts chatOneRedNum and myMessageRedNum from local storage. Young mode or a logged-out
     * user (empty id or "0") sets both to 0 and skips the controllers.
     */
    private void reLoadAddressRedNum() {

        try {
            int circleRedNum;

            if(youngMode){
                chatOneRedNum = 0;
                myMessageRedNum = 0;
                return;
            }
            String userID = SettingHelper.getInstance().ReadItem("userid");
            if (TextUtils.isEmpty(userID) || userID.equals("0")) {
                chatOneRedNum = 0;
                myMessageRedNum = 0;
                return;
            }
            ChatOneListController chatOneListController = new ChatOneListController(userID);
            chatOneRedNum = chatOneListController.getAllRedNum();

            MyMessageController myMessageController=new MyMessageController();
            List<MyMessageModel> list = myMessageController.getAll(userID);
            circleRedNum = 0;
            // Only message types 2 through 7 count towards the circle badge. Example: entries of
            // type 2 with num 3, type 1 with num 9 and type 7 with num 2 give 5.
            for (MyMessageModel msg : list) {
                if (msg.getType() == 2 || msg.getType() == 3 || msg.getType() == 4 || msg.getType() == 5 || msg.getType() == 6 || msg.getType() == 7) {
                    circleRedNum += msg.getNum();
                }
            }
            // Assigned only after the loop finishes, so an exception part-way through leaves the
            // previous value in place.
            myMessageRedNum = circleRedNum;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  int getCircleRedNumFruit(){
        return 0;
    }

    public  int getCircleRedNumChat(){
        return 0;
    }

    /**
     * Returns nothing. It sets feedbackReplyNum to 1 when the per-user feedback flag is "1", and
     * to 0 for any other value, including a missing one.
     */
    public void getFeedbackNew() {
        try {
            String feedbackNew = SettingHelper.getInstance().ReadItem("feedback_new_message_" + SettingHelper.getUserID());
            if (TextUtils.equals("1", feedbackNew)) {
                feedbackReplyNum = 1;
            } else {
                feedbackReplyNum = 0;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag at once and posts a redraw, rather than reloading the flag from storage.
     */
    public void validMobileSuccess(){
        try{
            isNotValidMobile=false;
            showRed(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads the message counts synchronously on the calling thread and then redraws. Pass true
     * from a background thread so the redraw goes through the UI handler, and false only from the
     * UI thread.
     */
    public void reloadMessageRedNumWhenMsg(boolean isNeedRefRed) {
        if(!initialized){
            return;
        }
        reLoadAddressRedNum();
        showRed(isNeedRefRed);
    }

    /**
     * Adds one to the chat count in memory without touching storage; the next reLoadAddressRedNum
     * replaces it with the stored total.
     */
    public void addAddressRedNumWhenMsg(boolean isNeedRefRed) {
        if(!initialized){
            return;
        }
        chatOneRedNum++;
        showRed(isNeedRefRed);
    }

    /**
     * Clears the flag without redrawing, so the badge only changes on the next showRed.
     */
    public void reSetIsNotValidMobileByExit(){
        try{
            isNotValidMobile=false;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so checkYoungMode can change tab visibility directly. Codes 1
     * and 100 are handled the same way and any other code is ignored. checkYoungMode runs first so
     * that the refresh reads the updated youngMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventModel eventModel) {
        try {

            if (eventModel.getEventCode() == 1) {
                checkYoungMode();

                initRedNum();

            }else  if (eventModel.getEventCode() == 100) {
                checkYoungMode();
                initRedNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Main-looper handler for the library popup's fade-in and delayed fade-out. Clearing it
     * cancels a pending fade-out when a new popup replaces the old one.
     */
    private Handler handlerLibraryPopup = new Handler(Looper.getMainLooper());
    /**
     * The popup currently attached to a root layout; the fade-out callback removes it and sets
     * this back to null.
     */
    private View libraryPopupView;

    /**
     * Does nothing unless the passed activity is resumed and the per-user state is "1" or "3".
     * Example with state "1": a stored count of "4" passes the check, is written back as "5" and
     * the popup shows; a later state "1" with count "5" is skipped, while state "3" shows at any
     * count.
     */
    public void checkLibraryPopup(ActivityBase activityBase){
        try{
            if(!activityBase.isActivityResumed()){
                return;
            }
            String libraryPopup = SettingHelper.getInstance().ReadItem("libraryTabPopup_" + SettingHelper.getUserID());
            //状态为1时最多展示5次，状态为3时不限次数
            if(TextUtils.equals(libraryPopup,"1")||TextUtils.equals(libraryPopup,"3")){

                String libraryPopupCount = SettingHelper.getInstance().ReadItem("libraryTabPopupCount_" + SettingHelper.getUserID());

                if(TextUtils.equals(libraryPopup,"3") || TextUtils.isEmpty(libraryPopupCount) || Integer.parseInt(libraryPopupCount)<5){
                    // A popup still on screen is detached and every pending callback on the
                    // handler is cancelled, so the old delayed fade-out does not fire against the
                    // new popup.
                    if(libraryPopupView!=null){
                        ((ViewGroup)libraryPopupView.getParent()).removeView(libraryPopupView);
                        handlerLibraryPopup.removeCallbacksAndMessages(null);
                    }
                    int count = 0;
                    if(!TextUtils.isEmpty(libraryPopupCount)){
                        count = Integer.parseInt(libraryPopupCount);
                    }
                    // The count is bumped and the state set to "2" before the popup is shown. The
                    // next call therefore does nothing until the state is written back as "1" or
                    // "3".
                    count++;
                    SettingHelper.getInstance().WriteItem("libraryTabPopupCount_" + SettingHelper.getUserID(),String.valueOf(count));
                    //标记为已展示
                    SettingHelper.getInstance().WriteItem("libraryTabPopup_" + SettingHelper.getUserID(),"2");

                    activityBase.getRootLayout().addView(libraryPopupView=activityBase.getLayoutInflater().inflate(R.layout.popup_lib_tab,null));
                    View contentView = libraryPopupView.findViewById(R.id.ll_content);
                    contentView.setVisibility(View.VISIBLE);

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    // Positions the bubble from the width split into fifths. With widthPixels
                    // 1080, 1080/5 is 216 and times 1.5 gives 324, from which the 36.5dp offset
                    // converted by DensityUtil is subtracted. The integer division runs before the
                    // multiply, so a width not divisible by 5 drops its remainder first.
                    layoutParams.leftMargin = (int)((activityBase.getResources().getDisplayMetrics().widthPixels/5)*1.5-DensityUtil.dip2px(activityBase,36.5f));
                    contentView.setLayoutParams(layoutParams);

                    TextView tvContent = libraryPopupView.findViewById(R.id.tv_content);
                    // The stored custom text is used once and then cleared, so later popups fall
                    // back to the built-in default text.
                    String libraryPopupText = SettingHelper.getInstance().ReadItem("libraryTabPopupText");
                    tvContent.setText(TextUtils.isEmpty(libraryPopupText)?"文章已收入馆藏点击查看！":libraryPopupText);
                    SettingHelper.getInstance().WriteItem("libraryTabPopupText","");
                    // Posted rather than run inline, so the fade-in starts on a later main-loop
                    // pass, after the view has been added.
                    handlerLibraryPopup.post(()->{
                        AnimationUtil.showAnimationAlpha(true,contentView);
                    });

                    // After 5000 ms the content fades out, and the end callback removes the view
                    // and clears libraryPopupView.
                    handlerLibraryPopup.postDelayed(()->{
                        AnimationUtil.showAnimationAlpha(false, contentView, () -> {
                            try{
                                activityBase.getRootLayout().removeView(libraryPopupView);
                                libraryPopupView = null;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        });
                    },5000);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 根据选中的底部标签和夜间模式设置底栏样式
     * @param iTabBottomButton 选中的标签
     */
    public void setTabBottomStyle(int iTabBottomButton) {
        // Returns quietly if no activity has been bound yet.
        if(activityBase==null) return;
        // IsNightMode "0" selects the day palette, and any other value the night resources. Each
        // case marks one tab as pressed with the highlight colour and the others as unpressed: 0
        // btn_Library, 1 btn_Main, 2 btn_circle, 3 and 4 btn_More, 5 btn_calendar. textview_search
        // always gets the unpressed colour. An index outside 0 to 5 changes no tab icons but still
        // restyles the divider, the background and btnPop.
        if (activityBase.IsNightMode.equals("0")) {
            switch (iTabBottomButton) {
                case 0:
                    //馆藏
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xFF11D16D);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(0xFF262626);
                    break;
                case 1:
                    //阅览室
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xFF11D16D);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF262626);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(0xFF262626);
                    break;
                case 2:
                    //圈子
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF262626);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xFF11D16D);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(0xFF262626);
                    break;
                case 3:
                    //设置
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF11D16D);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF262626);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(0xFF262626);
                    break;
                // Identical to case 3: both highlight btn_More and textview_setting.
                case 4:
                    //设置
                    textview_search.setTextColor(0xFF262626);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF11D16D);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF262626);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress);
                    textview_calendar.setTextColor(0xFF262626);
                    break;
                case 5:
                    //日历
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(0xFF262626);
                    textview_search.setTextColor(0xFF262626);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(0xFF262626);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(0xFF262626);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(0xFF262626);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press);
                    textview_calendar.setTextColor(0xFF11D16D);
                    break;
            }
            // Shared day styling, applied after the switch whatever the index.
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(Color.WHITE);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);

        } else {
            // Unpressed tabs use R.color.text_tit_night and the _1 drawables, and the pressed
            // label uses the night highlight constant. The pressed library, reading-room, circle
            // and settings icons keep the day palette's drawable; only the calendar has a _1
            // pressed variant.
            switch (iTabBottomButton) {
                case 0:
                    //馆藏
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(0xFF0EA757);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    break;
                case 1:
                    //阅览室
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(0xFF0EA757);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    break;
                case 2:
                    //圈子
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(0xFF0EA757);
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    break;
                case 3:
                    //设置
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF0EA757);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    break;
                case 4:
                    //设置
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(0xFF0EA757);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_unpress_1);
                    textview_calendar.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    break;
                case 5:
                    //日历
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    textview_search.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btn_calendar.setBackgroundResource(R.drawable.tabbottom_calendar_press_1);
                    textview_calendar.setTextColor(0xFF0EA757);
                    break;
            }
            // Night divider and background come from color resources rather than literal colours.
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting_1);
        }

    }
    /**
     * Skipped on the two checked device brands, in simple mode, and once "messageTabTipShowed" has
     * any value. Otherwise the bubble is added to the bound activity's root layout for five
     * seconds.
     */
    private void checkShowMessageAiTip(){
        if("HUAWEI".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
            return;
        }
        if("HONOR".equalsIgnoreCase(SystemUtil.INSTANCE.getDeviceBrand())){
            return;
        }
        if(CommClass.isSimpleMode()) return;
        if(!TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("messageTabTipShowed"))){
            return;
        }
        FrameLayout frameLayout = activityBase.getRootLayout();
        View aiTipView = activityBase.getLayoutInflater().inflate(R.layout.bubble_message_tab_ai,null);
        View llContent = aiTipView.findViewById(R.id.ll_content);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) llContent.getLayoutParams();
        int screenWidth = activityBase.getResources().getDisplayMetrics().widthPixels;
        // Right margin is 3/10 of the width minus half of 92dp. With widthPixels 1080 that is 324
        // less half the converted 92dp, which puts the centre of a 92dp-wide view 3/10 of the
        // width from the right edge.
        frameLayoutParams.rightMargin =  screenWidth*3/10 - DensityUtil.dip2px(activityBase,92.0f)/2;
        frameLayout.addView(aiTipView);
        // The removal is queued on the root layout itself and is not held anywhere in this class,
        // so nothing here cancels it.
        frameLayout.postDelayed(()->{
            frameLayout.removeView(aiTipView);
        },5000);
        // The flag is written as soon as the bubble has been added, so each later init returns at
        // the flag check above.
        SettingHelper.getInstance().WriteItem("messageTabTipShowed","1");
    }
}

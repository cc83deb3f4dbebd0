/*
 * Brings the reading-room channel data stored on the device up to date with the server, with
 * system channels and the signed-in user's own channels handled as separate stages, then rebuilds
 * in-memory channel lists from the local stores. synClass and synSysClass queue work on the app
 * thread pool and take the shared lock object inside it, so their sync passes run one at a time.
 * Each stage compares a locally stored log ID with the server's: it fetches the changes after the
 * local ID, fetches everything when the local ID is -1, or skips the fetch when the local ID has
 * reached the server's. Changes are written through the controllers and the new log ID is stored.
 * initClass then rebuilds the static lists and map that other code reads, and synClass can
 * announce the result through EventBus and a message to the current ReadRoomActivity.
 */
package com.obvetro.client.util;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ClassConfigSystemController;
import com.obvetro.client.controller.MyClassConfigController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.ClassConfigSystemModel;
import com.obvetro.client.model.classconfig.MyClassConfigModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 阅读室频道增量同步
 */
public class ClassSynchronizeUtil {
    /**
     * synClass resets both flags to false before its stages run. A stage sets its flag to true
     * when the server answers with status 1, when no fetch is needed, or, for my channels, when
     * there is no signed-in user. An offline, empty or failed request leaves the flag false.
     */
    public static boolean classSysSuccess = true;//本次启动系统频道同步是否成功
    public static boolean classMySuccess = true;
    /**
     * True only while the synClass pool task holds the lock; synSysClass never sets it.
     */
    public static boolean isSyncing = false;
    /**
     * initClass fills these fields. sysListItem holds every system channel from the local store,
     * while myListItem holds only top-level entries.
     */
    public static ArrayList<ClassConfigSystemModel> sysListItem;
    public static ArrayList<MyClassConfigModel> myListItem;//一级频道，其二级频道挂在children里
    /**
     * Keyed by class ID and covering both top-level and sub channels built by initClass.
     * parentOrders holds the custom orders of unlocked top-level channels, in the order they were
     * added.
     */
    public static Map<Integer, MyClassConfigModel> myClassMap;
    public static List<Long> parentOrders;
    /*精选ID*/
    public final static int BoutiqueID = 600;
    /*重新制作ID*/
    public final static int ResaveID = 700;
    /*我的关注ID*/
    public final static int MyFollowID = 900;
    /*首发ID*/
    public final static int OriginalID = 1000;
    /*榜样ID*/
    public final static int UserRankingID = 2000;
    /*首页ID*/
    public final static int HomePageID = 3000;
    /*视频ID*/
    public final static int VideoID = 4000;
    /*推荐ID*/
    public final static int RecommendID = 5000;
    /*书城ID*/
    public final static int BookCityID = 6000;
    /*我的关注ID新版本*/
    public final static int MyFollowIDNew = 7000;
    public static final long TimeStamp20160101 = 1451577600000l;
    public static final int TimeInterval = 1000;


    /**
     * Shared by both pool tasks, so a full sync and a system-only sync never overlap. initClass is
     * also static synchronized, which locks on the class, a different monitor.
     */
    private static Object object = new Object();


    /**
     * 同步阅读室频道增量，系统频道和我的频道独立
     *
     * @param mylogid    我的频道对账ID
     * @param syslogid   系统频道对账ID
     * @param reInit     是否强制重新初始化频道数据
     * @param refreshUI  是否刷新UI
     */
    public static void synClass(final int mylogid, final int syslogid, final boolean reInit, final boolean refreshUI) {
        // Delegates with goBackLastClass set to false; that value only travels in the message sent
        // to ReadRoomActivity.
        synClass(mylogid, syslogid, reInit, refreshUI, false);
    }

    public static void synClass(final int mylogid, final int syslogid, final boolean reInit, final boolean refreshUI, final boolean goBackLastClass) {
        MLog.i("ClassSynchronizeUtil", "调用阅读室类别同步");
        // When offline, nothing is scheduled, so the flags and the in-memory lists keep their
        // previous values.
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (object) {
                    MLog.i("ClassSynchronizeUtil", "调用阅读室类别同步---开始" + Thread.currentThread().getId());
                    boolean isSuccess = false;
                    // Resetting both flags before the stages run lets each stage record only its
                    // own outcome.
                    classMySuccess = false;//同步开始前先置false
                    classSysSuccess = false;
                    isSyncing = true;
                    ClassSynchronizeUtil systemConfig = new ClassSynchronizeUtil();
                    // The stage call is written before the || operator, so it always runs even
                    // when isSuccess is already true. For example, if the system stage returns
                    // true, startSynchronizeMy(mylogid) || true still calls the my-channel stage.
                    isSuccess = systemConfig.startSysClassSyn(syslogid) || isSuccess;
                    isSuccess = systemConfig.startSynchronizeMy(mylogid) || isSuccess;
                    // Rebuilds when either stage reports applied changes, or when the caller
                    // forces it. If both stages find nothing new and reInit is false, the
                    // in-memory lists stay as they were.
                    if (isSuccess || reInit) {
                        ClassSynchronizeUtil.initClass();
                    }
                    if (refreshUI) {
                        // Event code 80 carries both server log IDs as arguments and is posted to
                        // any subscribers, whether or not anything changed.
                        EventBus.getDefault().post
                            (new EventModel.Builder<>()
                                .bindEventCode(80)
                                .bindArg1(mylogid)
                                .bindArg2(syslogid)
                                .build()
                            );
                        // The null check skips the message when no activity instance is current.
                        // Otherwise what=6 and the goBackLastClass flag go to the activity's
                        // handler.
                        if (ReadRoomActivity.getCurrInstance() != null) {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = goBackLastClass;
                            ReadRoomActivity.getCurrInstance().handlerClass.sendMessage(msg);
                        }
                    }
                    // Cleared while the lock is still held, after the UI notifications are sent.
                    isSyncing = false;
                    MLog.i("ClassSynchronizeUtil", "调用阅读室类别同步---结束" + Thread.currentThread().getId());
                }
            }
        });


    }

    /**
     * 单独同步系统频道增量
     *
     * @param syslogid 系统频道对账ID
     */
    public static void synSysClass(final int syslogid) {
        //如果网络异常直接不拉账在执行后面的操作
        if (NetworkManager.isConnection() == false) {
            return;
        }
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (object) {
                    // Unlike synClass, the stage result is ignored and initClass always runs. The
                    // success flags and isSyncing are not reset here.
                    new ClassSynchronizeUtil().startSysClassSyn(syslogid);
                    ClassSynchronizeUtil.initClass();
                }
            }
        });
    }

    /**
     * 系统频道同步
     *
     * @param systemlogid 服务器返回本地需更新的日志id
     * @return 是否需要重新初始化频道数据
     */
    public boolean startSysClassSyn(final int systemlogid) {
        // Returns true after an incremental fetch that applied at least one change. The full-fetch
        // path also returns true, whatever getAllSysClass achieves, so a first sync always leads
        // to initClass. It returns false when offline, when there is no config row, when already
        // current, or on an exception.
        boolean isSuccess = true;
        try {
            //如果网络异常直接不拉账在执行后面的操作
            if (NetworkManager.isConnection() == false) {
                return false;
            }
            SystemConfigController systemconfigcontroller = new SystemConfigController();
            SystemConfigModel model = systemconfigcontroller.getAll();
            if (model == null) {
                return false;
            }
            //-1表示本地未同步过，拉取全部
            if (model.getClassSysLogID() != -1) {
                //如果服务器logID大于本地logid，则拉账
                if (model.getClassSysLogID() < systemlogid) {
                    // Example: with a local ID of 40 and a server ID of 45, changes after 40 are
                    // fetched. With both at 45, there is no request, the flag is set, and false is
                    // returned.
                    isSuccess = getClassLog(systemconfigcontroller, model.getClassSysLogID());
                } else {
                    isSuccess = false;
                    classSysSuccess = true;
                }
            } else {
                // A local ID of -1 triggers the full download, which stores the new system log ID
                // itself.
                getAllSysClass(systemconfigcontroller);
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 登陆同步我的频道
     *
     * @param mylogid 服务器返回本地需更新的日志id
     * @return 是否需要重新初始化频道数据
     */
    public boolean startSynchronizeMy(final int mylogid) {
        boolean isSuccess = true;
        try {
            //如果网络异常直接不拉账在执行后面的操作
            if (NetworkManager.isConnection() == false) {
                return false;
            }
            String userid = SettingHelper.getInstance().ReadItem("userid");
            // An empty user ID or "0" means there is no signed-in user. That counts as success but
            // reports no change, so it alone does not trigger initClass.
            if (TextUtils.isEmpty(userid) || userid.equals("0")) {
                classMySuccess = true;
                return false;
            }
            UserInfoController controller = new UserInfoController();
            UserInfoModel model = controller.getDataByUserID(userid);//相对于本地
            MLog.i("startSynchronizeMy本地logid和登陆返回logid", model.getMyClassLogID() + "--" + mylogid);
            // This follows the same log-ID comparison as the system stage, but uses the ID kept in
            // the user's own record.
            if (model.getMyClassLogID() != -1) {
                //如果服务器logID大于本地logid，则拉账
                if (model.getMyClassLogID() < mylogid) {
                    // Example: with a local ID of 12 and a server ID of 15, changes after 12 are
                    // fetched for this user. With a local ID of 15 or more, nothing is requested.
                    isSuccess = getMyClassLog(controller, model.getMyClassLogID(), userid);
                } else {
                    isSuccess = false;
                    classMySuccess = true;
                }
            } else {
                // As in the system stage, the full-fetch path leaves isSuccess true.
                getAllMyClass(controller);
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 拉取我的分类增量(必需先登录)
     */
    private boolean getMyClassLog(UserInfoController userInfoController, int oldLogID, String userId) {
        // Set to true only when the reply has status 1 and a non-empty change list. Any exception
        // before that leaves it false.
        boolean isSuccess = false;
        try {
            int newLogID = -1;
            // The old log ID tells the server where the increments start.
            String url = "/Ajax/myreadroom.ashx?" + CommClass.urlparam + "&op=getmyclasslog&logid=" + oldLogID;
            String result = RequestServerUtil.GetDataString(url, true);
            MLog.i("同步my","-->" +result);
            // An empty reply or the literal "-2000" is treated as a failure: nothing is written
            // and classMySuccess stays false.
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("status") == 1) {
                    newLogID = jsonObject.getInt("mylogid");
                    List<MyClassConfigModel> list = JSON.parseArray(jsonObject.getString("class"), MyClassConfigModel.class);
                    if (list != null && list.size() > 0) {
                        isSuccess = true;
                        MyClassConfigController controller = new MyClassConfigController(userId);
                        // Changes are applied in list order by type code. 1 subscribes, -1
                        // unsubscribes, 2 sets a new custom order, 3 inserts the entry and 4
                        // deletes it. Any other code is ignored.
                        for (MyClassConfigModel item : list) {
                            //如果是1	置订阅
                            if (item.getType() == 1) {
                                controller.updateIsSubscribe(item.getClassID(), 1);
                            }
                            //如果是-1	置取消订阅
                            else if (item.getType() == -1) {
                                controller.updateIsSubscribe(item.getClassID(), 0);
                            }
                            //如果是2	变更排序
                            else if (item.getType() == 2) {
                                controller.updateClassOrder(item.getClassID(), item.getCustomClassOrder());
                            }
                            else if (item.getType() == 3) {
                                controller.insert(item);
                            }
                            else if (item.getType() == 4) {
                                controller.deleteClassByClassID(item.getClassID());
                            }
                        }
                    }
                    // Stored for every status-1 reply, even one with an empty list, so the next
                    // comparison starts from the server's ID. Because this runs after all changes,
                    // an exception partway through keeps the old ID, and the same increments are
                    // fetched again next time.
                    userInfoController.updateByUserID("myClassLogID", newLogID, userId);
                    classMySuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return isSuccess;
        }
    }

    /**
     * 获取系统频道增量
     */
    private boolean getClassLog(SystemConfigController systemConfigController, int oldLogID) {
        boolean isSuccess = false;
        try {
            int newLogID = -1;
            // The request carries the old log ID so the reply lists only the later system-channel
            // changes.
            String url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=getclasslog&logid=" + oldLogID;
            String result = RequestServerUtil.GetDataString(url, false);
            MLog.i("同步sys","-->" +result);
            // As with my channels, an empty reply or "-2000" leaves classSysSuccess false and the
            // stored ID unchanged.
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("status") == 1) {
                    newLogID = jsonObject.getInt("syslogid");
                    List<ClassConfigSystemModel> list = JSON.parseArray(jsonObject.getString("class"), ClassConfigSystemModel.class);
                    if (list != null && list.size() > 0) {
                        isSuccess = true;
                        ClassConfigSystemController classConfigSystemController = new ClassConfigSystemController();
                        //查询所有用户，删除系统频道时同步删除各用户的该频道
                        UserInfoController userInfoController = new UserInfoController();
                        // Users are loaded once, before the loop, so each deletion can also remove
                        // the channel from every local user's channel store.
                        List<UserInfoModel> userInfoModelList = userInfoController.getAll();
                        // Type -1 deletes the channel everywhere, 1 adds it and 2 updates the
                        // stored row. Any other code is ignored.
                        for (ClassConfigSystemModel item : list) {
                            //如果是-1	置删除系统分类和删除所有用户中本分类
                            if (item.getType() == -1) {
                                deleteSysClass(classConfigSystemController, userInfoModelList, item);
                            }
                            //如果是1	增加一个系统分类
                            else if (item.getType() == 1) {
                                addClass(classConfigSystemController, userInfoModelList, item);
                            }
                            //如果是2	置更新一个系统分类
                            else if (item.getType() == 2) {
                                classConfigSystemController.update(item);
                            }
                        }
                    }
                    // As in getMyClassLog, the ID is saved only after every change is applied, so
                    // a failure midway repeats the same increments on the next pass.
                    systemConfigController.updateClassSysLogID(newLogID);
                    classSysSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return isSuccess;
        }
    }

    /**
     * 增加系统频道
     *
     * @param classConfigSystemController classConfigSystemController
     * @param userInfoModelList           用户列表
     * @param item                        item
     */
    private void addClass(ClassConfigSystemController classConfigSystemController
            , List<UserInfoModel> userInfoModelList
            , ClassConfigSystemModel item) {
        //一级频道连同其二级频道一起插入，二级频道仅在本地不存在时插入
        if (item.getParentClassID() == 0) {
            // A top-level channel is inserted first, then its subClass list in one call.
            classConfigSystemController.insert(item);
            if (item.getSubClass() != null && item.getSubClass().size() > 0) {
                classConfigSystemController.insert(item.getSubClass());
            }
        } else {
            // Looking up the sub channel by class ID keeps it from being inserted twice, for
            // example when it already arrived in its parent's subClass list.
            ClassConfigSystemModel classConfigSystemModel = classConfigSystemController.getClassConfigByClassID(item.getClassID());
            if (classConfigSystemModel == null) {
                classConfigSystemController.insert(item);
            }
        }
    }

    /**
     * 删除系统频道
     *
     * @param classConfigSystemController classConfigSystemController
     * @param userInfoModelList           用户列表
     * @param item                        item
     */
    private void deleteSysClass(ClassConfigSystemController classConfigSystemController, List<UserInfoModel> userInfoModelList, ClassConfigSystemModel item) {
        // Removes the channel from the system store first, then from each user's store, opened
        // with that user's ID as a string.
        classConfigSystemController.deleteClassByClassID(item.getClassID());
        for (UserInfoModel userInfoModel : userInfoModelList) {
            MyClassConfigController myClassConfigController = new MyClassConfigController(Integer.toString(userInfoModel.getUserID()));
            myClassConfigController.deleteClassByClassID(item.getClassID());
            if (!TextUtils.isEmpty(userInfoModel.getUserCode())) {
                // Only users with a user code report the removal to the server, as
                // detail=<classID> with the item's type, which is -1 on this path.
                syncMyClass("detail=" + item.getClassID(), userInfoModel.getUserCode(), item.getType());
            }
        }
    }

    /**
     * 同步我的类别变更到服务器
     *
     * @param param    参数
     * @param usercode usercode
     * @param type     -1删除
     */
    private void syncMyClass(final String param, final String usercode, final int type) {
        // Fire-and-forget: the request runs on the pool outside the lock, and its reply is not
        // checked.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                // The encoded user code is appended to the form parameters and not to the URL,
                // which carries only the op and type.
                String param1 = param + "&userCode=" + StringUtil.encodeUserCode(usercode);
                RequestServerUtil.GetDataStringNoUserCode("/Ajax/myreadroom.ashx?" + CommClass.urlparam + "&op=syncmyclass&type=" + type, param1);
            }
        });
    }

    /**
     * 拉取所有分类
     *
     * @param systemConfigController systemConfigController
     */
    private void getAllSysClass(SystemConfigController systemConfigController) {
        try {
            // This request has no log ID, so the reply lists every system channel.
            String url = "/Ajax/readroom.ashx?" + CommClass.urlparam + "&op=getclass";
            String result = RequestServerUtil.GetDataString(url, false);
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(result);
                MLog.i("获取系统类所有类别",result);
                if (jsonObject.getInt("status") == 1) {
                    List<ClassConfigSystemModel> list = JSON.parseArray(jsonObject.getString("class"), ClassConfigSystemModel.class);
                    ClassConfigSystemController controller = new ClassConfigSystemController();
                    int newLogID = jsonObject.getInt("syslogid");
                    // The log ID is stored only when the insert reports success; a failed insert
                    // keeps -1, so the next pass downloads everything again. The flag below is
                    // still set for any status-1 reply.
                    if (list != null && controller.insert(list)) {
                        systemConfigController.updateClassSysLogID(newLogID);
                    }
                    classSysSuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取所有我的类别
     */
    private void getAllMyClass(UserInfoController controller) {
        try {
            String url = "/Ajax/myreadroom.ashx?" + CommClass.urlparam + "&op=getmyclass";
            String result = RequestServerUtil.GetDataString(url, true);
            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(result);
                MLog.i("获取我的所有类别",result);
                if (jsonObject.getInt("status") == 1) {
                    List<MyClassConfigModel> list = JSON.parseArray(jsonObject.getString("class"), MyClassConfigModel.class);
                    // The user ID is read again here. If it is empty, the method returns before
                    // writing anything, and classMySuccess stays false.
                    String userid = SettingHelper.getInstance().ReadItem("userid");
                    if (TextUtils.isEmpty(userid)) {
                        return;
                    }
                    MyClassConfigController mymyClassConfigController = new MyClassConfigController(userid);
                    mymyClassConfigController.insert(list);
                    // The reply carries both log IDs and both are stored, so this path also moves
                    // the system log ID forward. For example, syslogid 30 and mylogid 8 set the
                    // system row to 30 and the user's myClassLogID to 8.
                    int sysLogID = jsonObject.getInt("syslogid");
                    int myLogID = jsonObject.getInt("mylogid");
                    controller.updateByUserID("myClassLogID", myLogID, userid);
                    MLog.i("startSynchronizeMy更新为服务器返回logid", myLogID+"--");
                    SystemConfigController systemConfigController = new SystemConfigController();
                    systemConfigController.updateClassSysLogID(sysLogID);
                    classMySuccess = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化频道数据
     */
    public static synchronized void initClass() {
        // Rebuilds the static fields from the local stores on every call. It assigns new
        // collection instances, so code that kept a reference to the old lists keeps the old data.
        // For guests, every top-level system channel is shown as subscribed; for a signed-in user,
        // only the entries they have stored are used.
        try {
            ClassConfigSystemController systemController = new ClassConfigSystemController();
            sysListItem = systemController.getClassConfigAll();
            //从我的频道里拿一级频道与他的二级频道对应关系
            String userid = SettingHelper.getInstance().ReadItem("userid");
            if (TextUtils.isEmpty(userid)) {
                // An empty user ID is treated as the guest ID "0", which selects the
                // all-system-channels branch below.
                userid = "0";
            }
            myListItem = new ArrayList<>();
            //把一级频道order放到这里，便于后面处理锁屏时再次操作一级频道list时不用在频繁循环
            parentOrders = new ArrayList<>();
            myClassMap = new HashMap<>();
            //游客状态，默认显示所有系统频道
            if (userid.equals("0")) {
                // Each top-level system channel becomes a subscribed entry that uses the system
                // order and style. Its children are found by scanning the whole list for a
                // matching parent ID. For example, a parent with two child rows gets two children
                // and a two-element order list.
                for (ClassConfigSystemModel item : sysListItem) {
                    // The home page channel's display name is replaced on the loaded object each
                    // time this runs.
                    if (item.getClassID() == ClassSynchronizeUtil.HomePageID) {
                        item.setClassName("精选");
                    }
                    if (item.getParentClassID() == 0) {
                        MyClassConfigModel myClassConfigModel = new MyClassConfigModel();
                        myClassConfigModel.setIsSubscribe(1);
                        myClassConfigModel.setClassID(item.getClassID());
                        myClassConfigModel.setCustomClassOrder(item.getClassOrder());
                        myClassConfigModel.setCustomClassStyle(item.getClassStyle());
                        myClassConfigModel.setClassConfigSystemModel(item);
                        myClassMap.put(myClassConfigModel.getClassID(), myClassConfigModel);
                        List<MyClassConfigModel> childrenlist = new ArrayList<>();
                        List<Long> orderslist = new ArrayList<>();
                        for (ClassConfigSystemModel subItem : sysListItem) {
                            if (subItem.getParentClassID() == myClassConfigModel.getClassID()) {
                                MyClassConfigModel myClassConfigModel1 = new MyClassConfigModel();
                                myClassConfigModel1.setIsSubscribe(1);
                                myClassConfigModel1.setClassID(subItem.getClassID());
                                myClassConfigModel1.setCustomClassOrder(subItem.getClassOrder());
                                myClassConfigModel1.setCustomClassStyle(subItem.getClassStyle());
                                myClassConfigModel1.setClassConfigSystemModel(subItem);
                                myClassMap.put(myClassConfigModel1.getClassID(), myClassConfigModel1);
                                childrenlist.add(myClassConfigModel1);
                                orderslist.add(myClassConfigModel1.getCustomClassOrder());
                            }
                        }
                        myClassConfigModel.setChildrenOrders(orderslist);
                        myClassConfigModel.setChildren(childrenlist);
                        myListItem.add(myClassConfigModel);
                        //锁定的频道不参与排序
                        if (item.getIsLock() != 1) {
                            parentOrders.add(myClassConfigModel.getCustomClassOrder());
                        }
                    }
                }
            } else {
                // Maps class ID to system channel, so each stored user entry is matched in a
                // single lookup.
                Map<Integer, ClassConfigSystemModel> syslistitem = new HashMap<>();
                for (int i = 0; i < sysListItem.size(); i++) {
                    if (sysListItem.get(i).getClassID() == ClassSynchronizeUtil.HomePageID) {
                        sysListItem.get(i).setClassName("精选");
                    }
                    syslistitem.put(sysListItem.get(i).getClassID(), sysListItem.get(i));
                }
                MyClassConfigController controller = new MyClassConfigController(userid);
                // Returns the user's stored entries at both levels, and the matching loop keeps
                // their order.
                List<MyClassConfigModel> twoListItem = controller.getAllClass();
                for (final MyClassConfigModel twoItem : twoListItem) {
                    //通过classid检查系统类中是否存在当前频道，本地可能有多余的无意义频道
                    ClassConfigSystemModel classConfigSystemModel = syslistitem.get(twoItem.getClassID());
                    //没有的直接过滤
                    if (classConfigSystemModel == null) {
                        // A skipped entry is left out of the map and the lists, and it never gets
                        // a system model attached here.
                        continue;
                    }
                    myClassMap.put(twoItem.getClassID(), twoItem);
                    twoItem.setClassConfigSystemModel(classConfigSystemModel);
                    if (classConfigSystemModel.getParentClassID() == 0) {
                        myListItem.add(twoItem);
                        //锁定的频道不参与排序
                        if (classConfigSystemModel.getIsLock() != 1) {
                            parentOrders.add(twoItem.getCustomClassOrder());
                        }
                    }
                }
                //为每个一级频道挂上二级频道及其order
                for (MyClassConfigModel myItem : myListItem) {
                    List<MyClassConfigModel> subChannels = new ArrayList<>();
                    List<Long> subChannelOrders = new ArrayList<>();
                    for (MyClassConfigModel subItem : twoListItem) {
                        if (subItem.getClassConfigSystemModel() != null && myItem.getClassID() == subItem.getClassConfigSystemModel().getParentClassID()) {
                            subChannels.add(subItem);
                            subChannelOrders.add(subItem.getCustomClassOrder());
                        }
                    }
                    myItem.setChildrenOrders(subChannelOrders);
                    myItem.setChildren(subChannels);
                }
            }
        } catch (Exception ex) {
            // Exceptions are only printed, so the fields keep whatever was built before the
            // failure.
            ex.printStackTrace();
        }
    }
}

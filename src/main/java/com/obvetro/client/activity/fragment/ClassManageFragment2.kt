/*
 * Lets the user reorder and subscribe or unsubscribe reading categories, and syncs the result with
 * the server. getData splits the shared category tree from ClassSynchronizeUtil into a subscribed
 * list and an unsubscribed list on a pool thread, then refills the lists the adapter was built
 * with on the UI thread. EventBus events drive the rest: event 78 toggles edit mode, event 79
 * starts save, and event 80 reports the outcome of a ClassSynchronizeUtil.synClass retry. save
 * merges both lists back into one tree, assigns orders by position, posts only the entries that
 * differ from myClassMap, and on success refreshes local storage and any open ReadRoomActivity.
 * Repeated sync failures go through synFail, which counts retries in repeatCount and offers a
 * retry or an exit.
 */
package com.obvetro.client.activity.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.ClassManageAdapter2
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.MyClassConfigController
import com.obvetro.client.controller.SystemConfigController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.classconfig.MyClassConfigModel
import com.obvetro.client.util.ClassSynchronizeUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.api.OnTouchDragListener
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback3

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Each EventBus handler below checks its own event code and returns early on any other code, so a
 * single registration can receive every EventModel posted.
 */
class ClassManageFragment2 : BaseFragment() {


    /**
     * Set by event 78 and read only by checkClose, where it decides together with the adapter's
     * dataChanged whether leaving needs a confirmation.
     */
    private var edit = false
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Built once in initData and handed to the adapter, so later reloads must refill these same
     * instances rather than assign new ones.
     */
    private var subscribeClassList: ArrayList<MyClassConfigModel>? = null
    /**
     * Holds unsubscribed top-level categories and split-off copies of subscribed parents that
     * carry only their unsubscribed children.
     */
    private var notSubscribeClassList: ArrayList<MyClassConfigModel>? = null
    private var classManageAdapter: ClassManageAdapter2? = null
    /**
     * Created anew on each save and on a right-click retry in synFail, and shared by the pool
     * thread and the UI thread through runOnUiThread callbacks.
     */
    private var myProgressDialog: MyProgressDialog? = null
    /**
     * Counts retries started from synFail and is reset to 0 only when syncSuccess sees both
     * success flags; from 3 upward synFail shows the exit-or-retry variant.
     */
    private var repeatCount = 0
    /**
     * Stays null unless showFirstTip adds the help overlay; checkClose treats a visible overlay as
     * a reason to keep the page open.
     */
    private var viewTip: View? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_class_manage_fragment, null)
    }

    /**
     * Registration comes before initData, so events posted while the list loads are already
     * delivered to this fragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        initData()
    }

    /**
     * Unregisters before super.onDestroy so that no further event reaches a fragment whose view is
     * being torn down.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Order matters: the adapter must hold the empty lists before getData refills them, and the
     * drag listener must be set before the user can touch a row.
     */
    private fun initData() {
        try {
            layoutManager = LinearLayoutManager(activityBase)
            subscribeClassList = ArrayList<MyClassConfigModel>()
            notSubscribeClassList = ArrayList<MyClassConfigModel>()
            // The adapter receives the two list instances directly, which is why getData later
            // clears and refills them instead of replacing the fields.
            classManageAdapter =
                ClassManageAdapter2(this.activityBase!!, subscribeClassList!!, notSubscribeClassList!!)
            requireView().findViewById<RecyclerView>(R.id.rvClass).setLayoutManager(layoutManager)
            requireView().findViewById<RecyclerView>(R.id.rvClass).setAdapter(classManageAdapter)

            // With long-press dragging disabled, a drag starts only when the adapter calls
            // onTouchDragListener, for example from a drag handle.
            val rvCallback1: ItemDragHelperCallback3 =
                object : ItemDragHelperCallback3() {
                    override fun isLongPressDragEnabled(): Boolean {
                        return false
                    }
                }

            val dragHelper2 = ItemTouchHelper(rvCallback1)
            dragHelper2.attachToRecyclerView(requireView().findViewById(R.id.rvClass))
            // Forwards the adapter's touch to ItemTouchHelper.startDrag, which is the only way a
            // drag can start, because long-press drag is off.
            classManageAdapter?.onTouchDragListener = OnTouchDragListener { vh -> dragHelper2.startDrag(vh) }
            getData()
            // Runs after the list is set up, so the tip overlay sits on top of a list that is
            // already attached.
            showFirstTip()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Reads ClassSynchronizeUtil.myListItem, loading it first with initClass if it is null or
     * empty, and does all the sorting on a pool thread.
     */
    private fun getData() {
        MyApplication.executeInThreadPool {
            try {
                if (ClassSynchronizeUtil.myListItem == null || ClassSynchronizeUtil.myListItem.size == 0) {
                    ClassSynchronizeUtil.initClass()
                }
                val list = ClassSynchronizeUtil.myListItem
                val subList = ArrayList<MyClassConfigModel>()
                val notSubList = ArrayList<MyClassConfigModel>()

                // Example: a subscribed parent with children A (subscribed) and B (not subscribed)
                // produces two copies with the parent's classID, one holding only A in subList and
                // one holding only B in notSubList.
                for (subscribeItem in list!!) {
                    // A parent whose isSubscribe is anything other than 1 goes to notSubList as a
                    // whole, with its children unsplit and whatever their own flags are.
                    if (subscribeItem.isSubscribe == 1) {
                        // A subscribed parent with no children is added as the original object;
                        // both lists are deep-cloned before they reach the UI.
                        if (CommClass.isEmptyList(subscribeItem.children)) {
                            subList.add(subscribeItem)
                        } else {
                            val tmpSubList = ArrayList<MyClassConfigModel>()
                            val tmpNotSubList = ArrayList<MyClassConfigModel>()
                            for (item in subscribeItem.children!!) {
                                if (item.isSubscribe == 1) {
                                    tmpSubList.add(item)
                                } else {
                                    tmpNotSubList.add(item)
                                }
                            }
                            // The copy is only made when at least one child is subscribed, so a
                            // subscribed parent whose children are all unsubscribed appears only
                            // in notSubList.
                            if (tmpSubList.size > 0) {
                                // Copies the fields save later relies on (classID, childrenOrders,
                                // customClassOrder); isSubscribe is set explicitly to mark which
                                // side this copy belongs to.
                                val tmpSubModel = MyClassConfigModel()
                                tmpSubModel.isSubscribe = 1
                                tmpSubModel.classID = subscribeItem.classID
                                tmpSubModel.childrenOrders = subscribeItem.childrenOrders
                                tmpSubModel.customClassOrder = subscribeItem.customClassOrder
                                tmpSubModel.customClassStyle = subscribeItem.customClassStyle
                                tmpSubModel.classConfigSystemModel = subscribeItem.classConfigSystemModel
                                tmpSubModel.children = tmpSubList
                                subList.add(tmpSubModel)
                            }
                            if (tmpNotSubList.size > 0) {
                                val tmpNotSubModel = MyClassConfigModel()
                                tmpNotSubModel.isSubscribe = 0
                                tmpNotSubModel.classID = subscribeItem.classID
                                tmpNotSubModel.childrenOrders = subscribeItem.childrenOrders
                                tmpNotSubModel.customClassOrder = subscribeItem.customClassOrder
                                tmpNotSubModel.customClassStyle = subscribeItem.customClassStyle
                                tmpNotSubModel.classConfigSystemModel = subscribeItem.classConfigSystemModel
                                tmpNotSubModel.children = tmpNotSubList
                                notSubList.add(tmpNotSubModel)
                            }
                        }
                    } else {
                        notSubList.add(subscribeItem)
                    }
                }
                // Deep clones keep edits in the adapter from changing the objects in
                // ClassSynchronizeUtil.myListItem, which save compares against through myClassMap.
                val deepListSub = CommClass.deepClone(subList)
                val deepListNotSub = CommClass.deepClone(notSubList)
                // The lists are only changed on the UI thread, so the adapter never sees them
                // half-filled during a layout pass.
                activityBase.runOnUiThread {
                    try {
                        subscribeClassList?.clear()
                        notSubscribeClassList?.clear()
                        subscribeClassList?.addAll(deepListSub!!)
                        notSubscribeClassList?.addAll(deepListNotSub!!)
                        classManageAdapter?.notifyDataSetChanged()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Event code 78 carries a Boolean that becomes the edit flag; it has no effect on the list
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventModel: EventModel<Boolean>) {
        try {
            if (eventModel.eventCode != 78) {
                return
            }
            edit = eventModel.data
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Event code 1 reloads userID through sh.ReadItem and copies it to the hosting ActivityBase,
     * so later saves use the current user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(eventModel: EventModel<Boolean>) {
        try {
            if (eventModel.eventCode != 1) {
                return
            }
            userID = sh.ReadItem("userid")
            (activityBase as ActivityBase).userID = userID
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Event code 79: checks the network, shows a progress dialog, then builds and posts the change
     * set on a pool thread. Every exit path dismisses or updates that dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun save(eventModel: EventModel<Any>) {
        try {
            if (eventModel.eventCode != 79) {
                return
            }
            // With no connection the method only shows a toast, and the dialog is never created.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                return
            }
            myProgressDialog = MyProgressDialog(activityBase as Activity?)
            myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
            myProgressDialog?.show()

            MyApplication.executeInThreadPool {
                try {
                    // Works on a deep clone so that merging children below does not change the
                    // lists the adapter is showing.
                    var deepSubList = CommClass.deepClone(subscribeClassList)

                    // Merges each unsubscribed entry back into the subscribed copy that has the
                    // same classID by appending its children; entries with no match are added at
                    // the end.
                    for (notSubItem in notSubscribeClassList!!) {
                        var findParent = false
                        for (subItem in deepSubList!!) {
                            // Example: subscribed copy X with children [A] and unsubscribed copy X
                            // with [B] merge into X with [A, B] and isSubscribe 1.
                            if (notSubItem.classID == subItem.classID) {
                                subItem.children.addAll(notSubItem.children)
                                findParent = true
                            }
                        }
                        if (findParent == false) {
                            deepSubList.add(notSubItem)
                        }
                    }

                    //构建提交字符串
                    var postString = "detail="
                    // Becomes true if any top-level entry is still subscribed; if none is, the
                    // save is refused further down.
                    var isModify = false
                    // Collects only the parents and children whose order or subscription differs
                    // from ClassSynchronizeUtil.myClassMap; only these are posted.
                    var modifiedList = ArrayList<MyClassConfigModel>()
                    for ((index, subscribeItem) in deepSubList.withIndex()) {
                        //父节点
                        if (subscribeItem.isSubscribe == 1) {
                            isModify = true
                        }

                        // A top-level order comes from its position in the merged list: the entry
                        // at index 2 gets ClassSynchronizeUtil.parentOrders[2].
                        subscribeItem.customClassOrder = ClassSynchronizeUtil.parentOrders
                            .get(index).toLong()


                        // Order is compared first and subscription only in the else branch, so an
                        // entry that changed both is still added once.
                        if (subscribeItem.customClassOrder != ClassSynchronizeUtil.myClassMap
                                .get(subscribeItem.classID)!!.customClassOrder
                        ) {
                            modifiedList.add(subscribeItem)
                        } else if (subscribeItem.isSubscribe != ClassSynchronizeUtil.myClassMap
                                .get(subscribeItem.classID)!!.isSubscribe
                        ) {
                            modifiedList.add(subscribeItem)
                        }
                        //子节点
                        for (i in subscribeItem.childrenOrders.indices) {
                            // Child orders come from the parent's childrenOrders by position;
                            // childStartIndex shifts the position by one in the case handled
                            // below.
                            var childStartIndex = 0
                            //解决只有一个子节点，并且和父节点分类相同的问题
                            if (subscribeItem.children.size == 1 && subscribeItem.children[0].classID == subscribeItem.classID) {
                                childStartIndex = 1
                            }
                            // Example: one child with the parent's classID gives childStartIndex
                            // 1, so i=0 checks 1 >= 1 and breaks, and that child is never given an
                            // order or compared. The same check stops the loop when childrenOrders
                            // has more entries than there are children.
                            if (i + childStartIndex >= subscribeItem.children.size) {
                                break
                            }

                            // Assigns the order before the comparison, so the check below measures
                            // the new position against the stored one.
                            subscribeItem.children[i + childStartIndex].customClassOrder =
                                subscribeItem.childrenOrders[i]

                            if (subscribeItem.children[i + childStartIndex].customClassOrder != ClassSynchronizeUtil.myClassMap
                                    .get(subscribeItem.children[i + childStartIndex].classID)!!.customClassOrder
                            ) {
                                modifiedList.add(subscribeItem.children[i + childStartIndex])
                            } else if (subscribeItem.children[i + childStartIndex].isSubscribe != ClassSynchronizeUtil.myClassMap
                                    .get(subscribeItem.children[i + childStartIndex].classID)!!.isSubscribe
                            ) {
                                modifiedList.add(subscribeItem.children[i + childStartIndex])
                            }
                        }

                    }

                    // Stops here if no top-level entry has isSubscribe 1 after merging, and warns
                    // the user instead of posting.
                    if (!isModify) {
                        //一个类别都没有
                        activityBase.runOnUiThread {
                            myProgressDialog?.dismiss()
                            ChoiceDialog.showTishiDialog(
                                activityBase,
                                activityBase.IsNightMode,
                                "请至少保留一个类别",
                                "再看看喜欢的",
                                "我知道啦"
                            )
                        }
                        return@executeInThreadPool
                    }

                    // Nothing differs from myClassMap, so the dialog shows success and closes
                    // after DEFAULT_SHOW_TIME without any request.
                    if (modifiedList.size == 0) {
                        //没有任何修改
                        activityBase.runOnUiThread {
                            myProgressDialog?.setState(MyProgressDialog.STATE.success)
                            requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                myProgressDialog?.dismiss()
                            }
                                , activityBase.DEFAULT_SHOW_TIME.toLong())
                        }

                        return@executeInThreadPool
                    }

                    // Each entry becomes classID|customClassOrder|isSubscribe followed by a comma;
                    // for example classID 5, order 2, subscribed gives "detail=5|2|1,".
                    modifiedList.forEach { item ->
                        postString = postString + item.classID + "|" + item.customClassOrder + "|" + item.isSubscribe + ","
                    }
                    // "detail=" is 7 characters, so a length above 8 means at least one entry was
                    // added; the last character is then the trailing comma, which gets removed.
                    if (postString.length > 8) {
                        postString = postString.substring(0, postString.length - 1)
                    }
                    MLog.i("同步类", "postString-->" + postString)

                    //提交给服务器
                    val dataController = UserInfoController()
                    // The stored myClassLogID for this user and classSysLogID from system config
                    // are sent with the request.
                    val userInfoMode = dataController.getDataByUserID(userID)
                    var myLogID = userInfoMode.myClassLogID


                    val systemConfigController = SystemConfigController()
                    val systemConfigMode = systemConfigController.getAll()

                    var sysLogId = systemConfigMode.classSysLogID

                    val data3 = RequestServerUtil.GetDataString(
                        "/ajax/myreadroom.ashx?"
                                + CommClass.urlparam + "&op=modify&mylogid=" + myLogID + "&syslogid=" + sysLogId,
                        postString,
                        true
                    )
                    MLog.i("同步类", "data-->" + data3)
                    // An empty response or the literal "-2000" counts as failure before any JSON
                    // parsing is tried.
                    if (TextUtils.isEmpty(data3) || data3 == "-2000") {
                        activityBase.runOnUiThread {
                            myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                            requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                myProgressDialog?.dismiss()
                            }
                                , activityBase.DEFAULT_SHOW_TIME.toLong())
                        }
                        return@executeInThreadPool
                    }
                    // A body that is not JSON, or has no "status" field, throws here and ends in
                    // the catch block, which shows the failure state.
                    val jsonObject = JSONObject(data3)
                    val status = jsonObject.getInt("status")
                    // Status 1 is success, -1 sends the returned log ids to synFail for a retry
                    // prompt, and any other value only shows failure.
                    when (status) {
                        1 ->//服务器更新成功，更新本地数据。
                        {
                            // Writes the changed entries to local storage, then reloads
                            // ClassSynchronizeUtil from it so that myClassMap matches the server
                            // before any later save.
                            MyClassConfigController(userID).update(modifiedList)
                            ClassSynchronizeUtil.initClass()
                            // Refreshes an open ReadRoomActivity and sends message 1 to its
                            // handlerShowBubble 2000 ms later.
                            if (ReadRoomActivity.getCurrInstance() != null) {
                                ReadRoomActivity.getCurrInstance().reInit(false)
                                ReadRoomActivity.getCurrInstance().handlerShowBubble.sendEmptyMessageDelayed(1, 2000)
                            }
                            sysLogId = jsonObject.getInt("syslogid")
                            myLogID = jsonObject.getInt("mylogid")
                            // Only the new mylogid is stored on the user record; the returned
                            // syslogid is read into sysLogId but nothing saves it.
                            dataController.updateByUserID("myClassLogID", myLogID, userID)

                            activityBase.runOnUiThread {
                                myProgressDialog?.setState(MyProgressDialog.STATE.success)
                                requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                    myProgressDialog?.dismiss()
                                }
                                    , activityBase.DEFAULT_SHOW_TIME.toLong())
                            }

                        }
                        -1 -> {
                            // These ids are passed through synFail to
                            // ClassSynchronizeUtil.synClass when the user taps retry.
                            sysLogId = jsonObject.getInt("syslogid")
                            myLogID = jsonObject.getInt("mylogid")
                            activityBase.runOnUiThread { synFail(myLogID, sysLogId) }
                        }
                        else -> {
                            // Fallback for any status other than 1 or -1: the dialog shows failure
                            // and is dismissed after DEFAULT_SHOW_TIME.
                            activityBase.runOnUiThread {
                                myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                                requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                    myProgressDialog?.dismiss()
                                }
                                    , activityBase.DEFAULT_SHOW_TIME.toLong())
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // Any exception on the pool thread, including a missing myClassMap entry or a
                    // JSON error, ends up in the same failure display.
                    activityBase.runOnUiThread {
                        myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                        requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                            myProgressDialog?.dismiss()
                        }
                            , activityBase.DEFAULT_SHOW_TIME.toLong())
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Event code 80: success requires both classMySuccess and classSysSuccess; otherwise arg1 and
     * arg2 are taken as mylogid and syslogid for another synFail prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncSuccess(eventModel: EventModel<Any?>) {
        try {
            if (eventModel.eventCode != 80) {
                return
            }
            if (ClassSynchronizeUtil.classMySuccess && ClassSynchronizeUtil.classSysSuccess) {
                repeatCount = 0
                myProgressDialog?.setState(MyProgressDialog.STATE.success)
                requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({ myProgressDialog?.dismiss() }
                    , activityBase.DEFAULT_SHOW_TIME.toLong())
                // Reloads the lists from ClassSynchronizeUtil so that the screen shows the state
                // after the sync.
                getData()
            } else {
                //同步失败
                synFail(eventModel.arg1.toInt(), eventModel.arg2.toInt())
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and whose layout depends on repeatCount; a retry
     * from either button calls synClass with the same log ids.
     */
    private fun synFail(mylogid: Int, syslogid: Int) {
        // Left exits the page and any ReadRoomActivity, right retries with a new progress dialog,
        // and centre retries with the existing one.
        val choiceDialogClass = ChoiceDialog(activityBase, activityBase.IsNightMode)
        choiceDialogClass.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
            override fun onLeftClick(content: String): Boolean {
                if (ReadRoomActivity.getCurrInstance() != null) {
                    ReadRoomActivity.getCurrInstance().closePageForce()
                }
                activityBase.finish()
                return true
            }

            // Returns true when the network is down, after showing a toast, and false once a retry
            // has started; these are the values ChoiceDialog receives from the listener.
            override fun onRightClick(content: String): Boolean {
                if (NetworkManager.isConnection() == false) {
                    choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                    return true
                }
                repeatCount++
                myProgressDialog?.dismiss()
                // The old progress dialog is dismissed before a new one is made, so only one
                // progress dialog is on screen.
                myProgressDialog = MyProgressDialog(activityBase as Activity)
                myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
                myProgressDialog?.show()
                ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true)
                return false
            }

            override fun onCentreClick(): Boolean {
                //重试
                if (NetworkManager.isConnection() == false) {
                    choiceDialogClass.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                    return true
                }
                // Shares repeatCount with the right button, so retries from either button count
                // toward the threshold of 3.
                repeatCount++
                myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
                myProgressDialog?.show()
                ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true)
                return false
            }
        })
        // With cancel and outside-touch both off, the dialog can only be closed through its
        // buttons.
        choiceDialogClass.setCancelable(false)
        choiceDialogClass.setCanceledOnTouchOutside(false)
        // Example: the first failure sees 0 and shows the centre-retry dialog; after three retries
        // repeatCount is 3, and the next failure shows the exit-or-retry dialog.
        if (repeatCount < 3) {
            choiceDialogClass.setTitle("同步失败")
            choiceDialogClass.setContentText1("请重试")
            choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
            choiceDialogClass.setCentreText("重试")
        } else {
            choiceDialogClass.setTitle("服务器开小差了")
            choiceDialogClass.setContentText1("一会再来吧")
            choiceDialogClass.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT)
            choiceDialogClass.setRightText("重试")
            choiceDialogClass.setLeftText("退出")
        }
        choiceDialogClass.show()
    }


    /**
     * Returns true when the close request is handled here: a visible tip overlay blocks it, and
     * unsaved edits show a confirmation; false lets the caller close.
     */
    fun checkClose(): Boolean {
        if (viewTip != null && viewTip!!.getVisibility() == View.VISIBLE) {
            return true
        }
        //退出页面
        if (edit && (classManageAdapter!!.dataChanged)) {
            // Shown only when edit mode is on and the adapter reports changed data; the left
            // button finishes the activity and the right button keeps editing.
            val dialog = ChoiceDialog(activityBase)
            dialog.setTitle("操作提示")
            dialog.setContentText1("当前正在编辑栏目，还未点击“完成”进行保存，确定直接关闭页面吗？")
            dialog.setLeftText("确定退出").setTextColor(Color.parseColor("#212732"))
            dialog.setRightText("继续编辑").setTextColor(Color.parseColor("#11D16D"))
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onLeftClick(content: String): Boolean {
                    activityBase.finish()
                    return false
                }

                override fun onRightClick(content: String): Boolean {
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }
            })
            dialog.show()
            return true
        }
        return false
    }


    /**
     * Shows a two-step help overlay the first time, while sh.ReadItem returns null for
     * "classManageShowTip".
     */
    private fun showFirstTip() {
        try {
            val classManageShowTip = sh.ReadItem("classManageShowTip")
            if (classManageShowTip == null) {
                viewTip = layoutInflater.inflate(R.layout.frame_class_manage_help, null)
                // Being clickable, the overlay takes touches itself, so the list under it cannot
                // be dragged while the tip shows.
                viewTip!!.isClickable = true
                // Added to the activity's rootLayout instead of this fragment's view, so it covers
                // the whole screen.
                activityBase.rootLayout.addView(viewTip)

                // Twenty frames of 150 ms each loop every 3000 ms, because isOneShot is false.
                var frameAnimation = AnimationDrawable()
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00000), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00001), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00002), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00003), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00004), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00005), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00006), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00007), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00008), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00009), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00010), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00011), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00012), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00013), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00014), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00015), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00016), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00017), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00018), 150)
                frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_1_00019), 150)
                frameAnimation.isOneShot = false
                viewTip!!.findViewById<ImageView>(R.id.ivTip).setImageDrawable(frameAnimation)
                frameAnimation.start()

                // The first tap switches to the second animation (18 frames, 2700 ms per loop),
                // changes the texts, and rebinds this same button.
                viewTip!!.findViewById<TextView>(R.id.tvTipNext).setOnClickListener {
                    frameAnimation = AnimationDrawable()
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00000), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00001), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00002), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00003), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00004), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00005), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00006), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00007), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00008), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00009), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00010), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00011), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00012), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00013), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00014), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00015), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00016), 150)
                    frameAnimation.addFrame(resources.getDrawable(R.drawable.ic_class_manage_help_2_00017), 150)
                    frameAnimation.isOneShot = false
                    viewTip!!.findViewById<ImageView>(R.id.ivTip).setImageDrawable(frameAnimation)
                    frameAnimation.start()
                    viewTip!!.findViewById<TextView>(R.id.tvTip).setText("按住类别名称，可上下拖动进行类别排序")
                    viewTip!!.findViewById<TextView>(R.id.tvTipNext).setText("我知道了")
                    // The second tap writes "1" under the key checked at the start of this method
                    // and hides the overlay, so checkClose no longer blocks a close because of it.
                    viewTip!!.findViewById<TextView>(R.id.tvTipNext).setOnClickListener {
                        sh.WriteItem("classManageShowTip", "1")
                        viewTip!!.setVisibility(View.GONE)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Shows the user's reading categories in a sortable list and lets them reorder, subscribe or
 * unsubscribe while in edit mode. On save it uploads only the entries that differ from the cached
 * copy in ClassSynchronizeUtil. Loading runs on a thread-pool thread that deep-clones and sorts
 * the shared cache, then swaps the result into allClassList on the UI thread for the adapter. The
 * adapter and the hosting activity talk to this fragment through EventBus events told apart by
 * event code: 78 toggles edit mode, 79 carries a list to save, 80 reports a resync result and 1
 * refreshes the user id. A failed save opens a retry dialog whose layout changes after three
 * retries, and a help bubble and a two-step animated tip are each shown once, gated by values
 * stored in sh.
 */
package com.obvetro.client.activity.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.ReadRoomActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.ClassManageAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.MyClassConfigController
import com.obvetro.client.controller.SystemConfigController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.classconfig.MyClassConfigModel
import com.obvetro.client.util.BubbleUtil
import com.obvetro.client.util.ClassSynchronizeUtil
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.VerticalChoiceDialog
import com.obvetro.client.widget.api.OnChoiceClickListener
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.bubble.HighLight
import com.obvetro.client.widget.api.OnTouchDragListener
import com.obvetro.client.widget.dragrecyclerviewhelper.ItemDragHelperCallback3

import java.util.ArrayList
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 类别管理Fragment
 */
class ClassManageFragment : BaseFragment() {
    /**
     * Root of the help overlay's content, set only once the edit tip has been inflated; checkClose
     * returns true while it is visible.
     */
    private var viewTip: View? = null
    private var layoutManager: LinearLayoutManager? = null
    private var classManageAdapter: ClassManageAdapter? = null
    /**
     * The single list instance handed to ClassManageAdapter in initData; getData refills it in
     * place with clear and addAll rather than reassigning it, so the adapter keeps seeing the
     * current data.
     */
    private var allClassList: ArrayList<MyClassConfigModel> = ArrayList()

    // 已订阅的排在前面，其余按自定义顺序排列
    private val classComparator = object : Comparator<MyClassConfigModel> {
        // Puts entries with isSubscribe == 1 ahead of all others, then orders by customClassOrder
        // ascending. Example: a subscribed entry with order 9 sorts before an unsubscribed one
        // with order 1, and two subscribed entries with orders 3 and 7 come out 3 then 7.
        override fun compare(o1: MyClassConfigModel, o2: MyClassConfigModel): Int {
            if (o1.getIsSubscribe() == 1 && o2.getIsSubscribe() != 1) {
                return -1
            }
            if (o1.getIsSubscribe() != 1 && o2.getIsSubscribe() == 1) {
                return 1
            }
            return if (o1.getCustomClassOrder() < o2.getCustomClassOrder()) -1 else 1
        }
    }
    /**
     * Shared by save, syncSuccess and synFail: save creates it, and the retry paths either reuse
     * it or replace it, so whichever dialog is current is the one later set to success or fail and
     * dismissed.
     */
    private var myProgressDialog: MyProgressDialog? = null
    /**
     * Number of retries taken from the sync-failure dialog; synFail switches to the exit-or-retry
     * layout once it reaches 3, and a fully successful resync in syncSuccess resets it to 0.
     */
    private var repeatCount = 0
    /**
     * Kept so a repeated call to showBubbleOfEdit can remove the previous bubble before drawing a
     * new one.
     */
    private var highLightshowBubbleOfEdit: HighLight? = null
    /**
     * Mirrors the edit-mode flag last received with event code 78; checkClose only warns about
     * unsaved changes while it is true.
     */
    private var edit = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, so no layout params from a container are applied to the root
        // view.
        return inflater.inflate(R.layout.layout_class_manage_fragment, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration happens here and is undone in onDestroy; every @Subscribe method below runs
        // on the main thread. EventBus matches subscribers by the erased EventModel class, so each
        // handler receives every EventModel posted and must check its event code first.
        EventBus.getDefault().register(this)
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun initData() {
        try {
            // The adapter is built over the still-empty allClassList before getData fills it, and
            // the RecyclerView gets its layout manager and adapter before the drag helper is
            // attached.
            layoutManager = LinearLayoutManager(activityBase)
            classManageAdapter = ClassManageAdapter(activityBase, allClassList)
            requireView().findViewById<RecyclerView>(R.id.rvClass).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.rvClass).adapter = classManageAdapter
            // 拖动只由适配器主动触发，关闭长按拖动
            val itemTouchHelper = ItemTouchHelper(object : ItemDragHelperCallback3() {
                override fun isLongPressDragEnabled(): Boolean {
                    return false
                }
            })
            itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.rvClass))
            // Forwards the view holder the adapter reports to itemTouchHelper.startDrag; with
            // long-press drag off, this is the only way a drag starts.
            classManageAdapter?.onTouchDragListener = OnTouchDragListener { viewHolder ->
                itemTouchHelper.startDrag(viewHolder)
            }
            // Loading starts only after the list is wired up, so the UI-thread part of getData
            // calls setupData on an adapter that already exists.
            getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Wraps showBubbleOfEdit so any failure there is only logged and does not escape into the
     * getData UI callback.
     */
    private fun showBubble() {
        try {
            showBubbleOfEdit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 编辑气泡
     */
    private fun showBubbleOfEdit() {
        // needShow is true when nothing is stored under this key or it holds "0"; dealAfterAppear
        // writes "1", so the bubble shows once and stays hidden until the value is reset.
        val bubbleState: String? = sh.ReadItem("Bubble_classmManage_edit")
        val needShow = bubbleState == null || bubbleState == "0"
        MLog.d("cgbubble", "进入显示订阅编辑气泡流程")
        try {
            val windowService: WindowManager =
                activityBase.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // Screen width in pixels, passed to BubbleUtil for positioning the bubble.
            val windowWidth = windowService.defaultDisplay.width

            // An IsNightMode of "0" selects the day layout; any other value selects the _1
            // variant.
            val layoutId =
                if ((activityBase.IsNightMode == "0")) R.layout.bubble_classmanage_edit else R.layout.bubble_classmanage_edit_1

            // Drops any bubble left from an earlier pass, since getData calls this after every
            // reload, including the one after a save.
            if (highLightshowBubbleOfEdit != null) {
                highLightshowBubbleOfEdit!!.remove()
                highLightshowBubbleOfEdit = null
            }

            // Passes the anchor view vEditIndicate, the chosen layout, needShow and 115 dp
            // converted to pixels by DensityUtil; BubbleUtil calls back dealNotNeedAppear,
            // dealAfterAppear or dealAfterDisappear, and the returned HighLight is kept for
            // removal next time.
            highLightshowBubbleOfEdit = BubbleUtil.showBubbleRightBottom(
                highLightshowBubbleOfEdit,
                activity,
                windowWidth,
                requireView().findViewById<View>(R.id.vEditIndicate),
                layoutId,
                0,
                needShow,
                DensityUtil.dip2px(activity, 115f),
                -1,
                object : BubbleUtil.IOuterMethod {
                    override fun dealNotNeedAppear() {
                        MLog.d("cgbubble", "不需要显示编辑气泡")
                    }

                    override fun dealAfterDisappear() {
                        MLog.d("cgbubble", "关闭编辑气泡")
                    }

                    override fun dealAfterAppear() {
                        MLog.d("cgbubble", "显示完编辑气泡后修改sh值")
                        // The flag is written only after the bubble has actually appeared, so a
                        // bubble that never showed is tried again on the next load.
                        sh.WriteItem("Bubble_classmManage_edit", "1")
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun getData() {
        // Runs off the main thread; only the handoff to allClassList and the adapter happens in
        // runOnUiThread.
        MyApplication.executeInThreadPool {
            try {
                // Fills the shared cache when it is null or empty, so the first load works before
                // any sync has run.
                if (ClassSynchronizeUtil.myListItem == null || ClassSynchronizeUtil.myListItem.size == 0) {
                    ClassSynchronizeUtil.initClass()
                }
                // Sorting and later edits act on a deep clone, leaving the order of the shared
                // ClassSynchronizeUtil.myListItem untouched.
                val list = CommClass.deepClone(ClassSynchronizeUtil.myListItem)
                Collections.sort(list, classComparator)
                // Children are sorted with the same comparator; lists of 0 or 1 entries are
                // skipped because they are already in order.
                list.forEach {
                    if (it.getChildren().size > 1) {
                        Collections.sort(it.getChildren(), classComparator)
                    }
                }

                // The adapter and views may only be touched on the main thread, so the sorted copy
                // is moved into allClassList here before setupData and the bubble.
                activityBase.runOnUiThread {
                    try {
                        allClassList?.clear()
                        allClassList?.addAll(list)
                        classManageAdapter?.setupData()
                        showBubble()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * For event code 78 only, stores the new edit flag; entering edit mode (true) also tries the
     * one-time help overlay, while leaving it (false) only updates the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventModel: EventModel<Boolean>) {
        try {
            val eventType = eventModel.getEventCode()
            if (eventType != 78) {
                return
            }
            val result = eventModel.getData()
            edit = result
            if (edit) {
                showEditTip()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For event code 1 only, rereads the stored "userid" into this fragment and copies it to the
     * hosting ActivityBase, so later saves use the current user's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChange(eventModel: EventModel<Boolean>) {
        try {
            val eventType = eventModel.getEventCode()
            if (eventType != 1) {
                return
            }
            userID = sh.ReadItem("userid")
            (activityBase as ActivityBase).userID = userID
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Event code 79 carries the edited list; an obj1 of true means the page closes after a
     * successful save, as posted by the second button in checkClose. Without a connection it shows
     * a message and returns before any progress dialog is created. All diffing and the network
     * call run on a pool thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun save(eventModel: EventModel<ArrayList<MyClassConfigModel>>) {
        try {
            val eventType = eventModel.getEventCode()
            if (eventType != 79) {
                return
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", activityBase.DEFAULT_SHOW_TIME)
                return
            }
            myProgressDialog = MyProgressDialog(activityBase)
            myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
            myProgressDialog?.show()
            MyApplication.executeInThreadPool {
                try {
                    // Set to 1 if any top-level entry is subscribed; children are not counted. If
                    // it stays 0, the save stops with a prompt before anything is sent.
                    var isSubscribe = 0;
                    // The posted list is cloned so order numbers can be rewritten without changing
                    // the adapter's classList.
                    val newClassList = CommClass.deepClone(eventModel.getData())
                    val modifyArray = ArrayList<MyClassConfigModel>()
                    // Each top-level entry at position index gets
                    // ClassSynchronizeUtil.parentOrders[index] as its new order, so the slot
                    // decides the number, not the entry. parentOrders needs at least as many slots
                    // as the list, or the index error is caught below and the dialog shows
                    // failure. An entry is queued when its order or subscribe flag differs from
                    // the cached copy in myClassMap; an ID missing there throws through the !! and
                    // also ends in failure.
                    newClassList.forEachIndexed { index, myClassConfigModel ->
                        if (myClassConfigModel.getIsSubscribe()==1){
                            isSubscribe=1
                        }
                        myClassConfigModel.setCustomClassOrder(ClassSynchronizeUtil.parentOrders[index].toLong())
                        if (myClassConfigModel.getCustomClassOrder() != ClassSynchronizeUtil.myClassMap.get(myClassConfigModel.getClassID())!!.getCustomClassOrder()) {
                            modifyArray.add(myClassConfigModel)
                        } else if (myClassConfigModel.getIsSubscribe() != ClassSynchronizeUtil.myClassMap
                                .get(myClassConfigModel.getClassID())!!.getIsSubscribe()
                        ) {
                            modifyArray.add(myClassConfigModel)
                        }
                        // Child orders are assigned by slot from getChildrenOrders. When a
                        // parent's only child has the parent's own class ID, every index shifts by
                        // one and lands past the end, so no child is rewritten. Example: parent 10
                        // with single child 10 and orders [4] gives modifyIndex 1 >= size 1, which
                        // is skipped. With three ordinary children and two orders, the third child
                        // is neither reassigned nor compared.
                        myClassConfigModel.getChildrenOrders().forEachIndexed { _index, _value ->
                            var modifyIndex =
                                _index + if (myClassConfigModel.getChildren().size == 1 && myClassConfigModel.getChildren()
                                        .get(0).getClassID() == myClassConfigModel.getClassID()
                                ) 1 else 0
                            // Orders beyond the child count are ignored rather than indexing past
                            // the list.
                            if (modifyIndex >= myClassConfigModel.getChildren().size) {
                                return@forEachIndexed
                            }
                            myClassConfigModel.getChildren().get(modifyIndex)
                                .setCustomClassOrder(_value.toLong())
                            // A child follows the same rule as a parent: it is queued if its new
                            // order or its subscribe flag differs from its cached entry.
                            if (myClassConfigModel.getChildren().get(modifyIndex)
                                    .getCustomClassOrder() != ClassSynchronizeUtil.myClassMap
                                    .get(
                                        myClassConfigModel.getChildren().get(modifyIndex).getClassID()
                                    )!!.getCustomClassOrder()
                            ) {
                                modifyArray.add(myClassConfigModel.getChildren().get(modifyIndex))
                            } else if (myClassConfigModel.getChildren().get(modifyIndex)
                                    .getIsSubscribe() != ClassSynchronizeUtil.myClassMap.get(
                                    myClassConfigModel.getChildren().get(modifyIndex).getClassID()
                                )!!.getIsSubscribe()
                            ) {
                                modifyArray.add(myClassConfigModel.getChildren().get(modifyIndex))
                            }
                        }
                    }
                    // With no subscribed top-level entry the progress dialog is closed and a
                    // prompt is shown; nothing is sent and edit mode stays on.
                    if (isSubscribe !=1){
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
                    // Nothing differs from the cache. Success is reported locally, edit mode is
                    // turned off in the adapter and, by posting event 78 with false, in
                    // onEditChange and any other subscriber, and the dialog closes after
                    // DEFAULT_SHOW_TIME.
                    if (modifyArray.size == 0) {
                        activityBase.runOnUiThread {
                            myProgressDialog?.setState(MyProgressDialog.STATE.success)
                            classManageAdapter?.edit = false
                            classManageAdapter?.setupData()
                            EventBus.getDefault().post(
                                EventModel(
                                    78,
                                    false
                                )
                            )
                            requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                myProgressDialog?.dismiss()
                            }, activityBase.DEFAULT_SHOW_TIME.toLong())
                        }
                        return@executeInThreadPool
                    }
                    // Builds a form body of comma-separated id|order|subscribe triples. Example:
                    // entries (3, order 1, subscribed) and (5, order 2, not subscribed) give
                    // "detail=3|1|1,5|2|0,".
                    var postString = "detail="
                    for (model in modifyArray) {
                        postString += model.getClassID().toString() + "|" + model.getCustomClassOrder() + "|" + model.getIsSubscribe()
                        postString += ","
                    }
                    // Removes the trailing comma. modifyArray is non-empty here, so the body is
                    // always longer than "detail=" plus one and the check passes; the example
                    // above becomes "detail=3|1|1,5|2|0".
                    if (postString.length > "detail=".length + 1) {
                        postString = postString.substring(0, postString.length - 1)
                    }

                    MLog.i("同步类", "postString-->$postString")

                    // The user's stored class log id and the system class log id go into the
                    // request query; the !! throws if either record is missing, and the catch
                    // below then shows failure.
                    var controller = UserInfoController()
                    var myLogId = controller.getDataByUserID(userID)!!.getMyClassLogID()
                    var sysLogId = SystemConfigController().all!!.getClassSysLogID()

                    // The query joins CommClass.urlparam with op=modify and both log ids;
                    // postString is sent as the body.
                    var data = RequestServerUtil.GetDataString(
                        "/ajax/myreadroom.ashx?${CommClass.urlparam}&op=modify&mylogid=$myLogId&syslogid=$sysLogId",
                        postString,
                        true
                    )

                    MLog.i("同步类", "data-->$data")
                    // An empty reply or the literal "-2000" counts as a failure without any JSON
                    // parsing.
                    if (TextUtils.isEmpty(data) || data == "-2000") {
                        activityBase.runOnUiThread {
                            myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                            requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                                myProgressDialog?.dismiss()

                            }, 1000)
                        }
                        return@executeInThreadPool
                    }
                    // A reply that is not JSON or lacks "status" throws and lands in the catch,
                    // which shows failure.
                    var json = JSONObject(data)
                    when (json.getInt("status")) {
                        // On status 1, the local store is updated with only the changed entries
                        // and the shared cache is rebuilt. Any open ReadRoomActivity is
                        // reinitialized, with a bubble message queued after 2000 ms. The new
                        // mylogid from the reply is saved for this user.
                        1 -> {
                            MyClassConfigController(userID).update(modifyArray)
                            //通知阅读页刷新气泡
                            ClassSynchronizeUtil.initClass()
                            if (ReadRoomActivity.getCurrInstance() != null) {
                                ReadRoomActivity.getCurrInstance().reInit(false)
                                ReadRoomActivity.getCurrInstance().handlerShowBubble.sendEmptyMessageDelayed(1, 2000)
                            }
                            sysLogId = json.getInt("syslogid")
                            myLogId = json.getInt("mylogid")
                            controller.updateByUserID(
                                "myClassLogID",
                                myLogId,
                                userID
                            )
                            activityBase.runOnUiThread {

                                myProgressDialog?.setState(MyProgressDialog.STATE.success)
                                // An obj1 of true (save-and-exit from checkClose) finishes the
                                // activity one second after showing success. Otherwise edit mode
                                // ends, dataChanged is cleared so checkClose will not warn again,
                                // and getData reloads from the rebuilt cache.
                                if (eventModel.getObj1() == true) {
                                    requireView().findViewById<RecyclerView>(R.id.rvClass)
                                        .postDelayed({
                                            activityBase.finish()
                                        }, 1000)
                                } else {
                                    classManageAdapter?.dataChanged = false
                                    classManageAdapter?.edit = false
                                    classManageAdapter?.setupData()
                                    EventBus.getDefault().post(
                                        EventModel(
                                            78,
                                            false
                                        )
                                    )
                                    getData()
                                    requireView().findViewById<RecyclerView>(R.id.rvClass)
                                        .postDelayed({
                                            myProgressDialog?.dismiss()
                                        }, 1000)
                                }
                            }
                        }
                        -1 -> {
                            // On status -1, the log ids from the reply are handed to synFail,
                            // whose retry buttons pass them to ClassSynchronizeUtil.synClass.
                            sysLogId = json.getInt("syslogid")
                            myLogId = json.getInt("mylogid")
                            activityBase.runOnUiThread {
                                synFail(
                                    myLogId,
                                    sysLogId
                                )
                            }
                        }
                        else -> {
                            // Any other status only shows failure and dismisses the dialog after
                            // one second.
                            activityBase.runOnUiThread {
                                myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                                requireView().findViewById<RecyclerView>(R.id.rvClass)
                                    .postDelayed({
                                        myProgressDialog?.dismiss()
                                    }, 1000)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures anywhere in the worker end here, including index and null errors
                    // from the diff and JSON errors. requireView on the UI thread needs the
                    // fragment's view to still exist.
                    e.printStackTrace()
                    activityBase.runOnUiThread {
                        myProgressDialog?.setState(MyProgressDialog.STATE.fail)
                        requireView().findViewById<RecyclerView>(R.id.rvClass)
                            .postDelayed({
                                myProgressDialog?.dismiss()
                            }, 1000)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For event code 80, the resync counts as complete only when both classMySuccess and
     * classSysSuccess are set; then the retry counter resets, success is shown and the list
     * reloads. Otherwise the ids carried in arg1 and arg2 go back into synFail for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun syncSuccess(eventModel: EventModel<Any>) {
        try {
            val eventType = eventModel.getEventCode()
            if (eventType != 80) {
                return
            }
            if (ClassSynchronizeUtil.classMySuccess && ClassSynchronizeUtil.classSysSuccess) {
                repeatCount = 0

                myProgressDialog?.setState(MyProgressDialog.STATE.success)
                requireView().findViewById<RecyclerView>(R.id.rvClass).postDelayed({
                    myProgressDialog?.dismiss()
                }, activityBase.DEFAULT_SHOW_TIME.toLong())
                getData()
            } else {
                synFail(eventModel.getArg1().toInt(), eventModel.getArg2().toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a failure dialog that cannot be cancelled. While repeatCount is below 3 it uses the
     * tip style with a single centre Retry; after three retries it uses the default style with
     * Exit on the left and Retry on the right. Example: the first failure shows with a count of 0,
     * and after three centre retries that also fail the count is 3 and Exit appears.
     */
    private fun synFail(mylogid: Int, syslogid: Int) {
        var choiceDialog = ChoiceDialog(activityBase, activityBase.IsNightMode)
        choiceDialog?.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
            // Exit also force-closes any open ReadRoomActivity before finishing the host activity.
            override fun onLeftClick(content: String): Boolean {
                if (ReadRoomActivity.getCurrInstance() != null) {
                    ReadRoomActivity.getCurrInstance().closePageForce()
                }
                activityBase.finish()
                return true
            }

            // When offline, only a message is shown inside the dialog. Otherwise the old progress
            // dialog is dismissed and replaced, and synClass starts with the given ids.
            override fun onRightClick(content: String): Boolean {
                if (!NetworkManager.isConnection()) {
                    choiceDialog?.ShowTiShi(
                        "当前网络异常，请稍后重试",
                        activityBase.DEFAULT_SHOW_TIME
                    )
                    return true
                } else {
                    repeatCount += 1
                    myProgressDialog?.dismiss()
                    myProgressDialog = MyProgressDialog(activityBase)
                    myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
                    myProgressDialog?.show()
                    ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true)
                }
                return false
            }

            // Works like the right button but reuses the existing progress dialog left in place by
            // save or an earlier retry.
            override fun onCentreClick(): Boolean {
                if (!NetworkManager.isConnection()) {
                    choiceDialog?.ShowTiShi(
                        "当前网络异常，请稍后重试",
                        activityBase.DEFAULT_SHOW_TIME
                    )
                    return true
                } else {
                    repeatCount += 1
                    myProgressDialog?.setContents("正在同步中", "同步失败", "同步完成")
                    myProgressDialog?.show()
                    ClassSynchronizeUtil.synClass(mylogid, syslogid, true, true)
                }
                return false
            }
        })
        choiceDialog?.setCancelable(false)
        choiceDialog?.setCanceledOnTouchOutside(false)
        if (repeatCount < 3) {
            choiceDialog?.setTitle("同步失败")
            choiceDialog?.setContentText1("请重试")
            choiceDialog?.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
            choiceDialog?.setCentreText("重试")
        } else {
            choiceDialog?.setTitle("服务器开小差了")
            choiceDialog?.setContentText1("一会再来吧")
            choiceDialog?.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_DEFAULT)
            choiceDialog?.setRightText("重试")
            choiceDialog?.setLeftText("退出")
        }
        choiceDialog?.show()
    }

    /**
     * Returns true while the help overlay is visible, or when it has opened the unsaved-changes
     * dialog because edit mode is on and the adapter reports dataChanged; otherwise returns false.
     * classManageAdapter must already be set, or the !! throws.
     */
    fun checkClose(): Boolean {
        if (viewTip != null && viewTip?.visibility == View.VISIBLE) {
            return true
        }
        if (edit && classManageAdapter!!.dataChanged) {
            VerticalChoiceDialog(activityBase).apply {
                setTitle("操作提示")
                setDescription("编辑后的类别还未保存，确定关闭页面吗？")
                setDescriptionColor(Color.parseColor("#8B919B"))
                setFirstButtonText("继续编辑")
                setFirstButtonColor(Color.parseColor("#11D16D"))
                setSecondButtonText("保存并退出")
                setSecondButtonColor(Color.parseColor("#212732"))
                setThirdButtonText("直接退出")
                setThirdButtonColor(Color.parseColor("#212732"))
            }.apply { setOnChoiceClickListener(object : OnChoiceClickListener {
                override fun onFirstClick(): Boolean {
                    ClickStatUtil.stat("53-21-34")
                    return false
                }

                // Posts the adapter's current classList as event 79 with obj1 true, so save
                // finishes the activity once the server accepts the change.
                override fun onSecondClick(): Boolean {
                    EventBus.getDefault()
                        .post(
                            EventModel.Builder<Any>()
                                .bindEventCode(79)
                                .bindData(classManageAdapter!!.classList)
                                .bindObj1(true)
                                .build()
                        )
                    ClickStatUtil.stat("53-21-35")
                    return false
                }

                // Closes the activity without saving; the edited list is discarded.
                override fun onThirdClick(): Boolean {
                    activityBase.finish()
                    ClickStatUtil.stat("53-21-36")
                    return false
                }
            }) }.show()
            return true
        }
        return false
    }

    /**
     * Shown only while nothing is stored under "classManageShowTip". The overlay is added to the
     * activity's root layout and plays a 20-frame loop at 150 ms per frame, 3 s per cycle. The
     * first button press switches to a second 20-frame loop with new text, and the second press
     * stores "1" and hides the content.
     */
    private fun showEditTip() {
        try {
            if (sh.ReadItem("classManageShowTip") == null) {
                val view = layoutInflater.inflate(R.layout.frame_class_manage_help, null)
                viewTip = view.findViewById<LinearLayout>(R.id.llContent)
                // A clickable view consumes taps, so touches on the overlay do not reach the list
                // beneath it.
                view.findViewById<LinearLayout>(R.id.llContent).isClickable = true
                val screenWidth = activityBase.resources.displayMetrics.widthPixels
                // Keeps the image box at a 590:480 width-to-height ratio; a 1080 px wide screen
                // gives 1080 * 480 / 590 = 878 px with integer division.
                val height = screenWidth * 480 / 590
                view.findViewById<LinearLayout>(R.id.llImage).layoutParams.height =
                    height
                activityBase.getRootLayout().addView(view)
                // 动画
                var animationDrawable = AnimationDrawable()
                //指定了二十张图片，以及每张的持续时间
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00000),
                    150
                ) //图片，持续时间
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00001),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00002),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00003),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00004),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00005),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00006),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00007),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00008),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00009),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00010),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00011),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00012),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00013),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00014),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00015),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00016),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00017),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00018),
                    150
                )
                animationDrawable.addFrame(
                    resources.getDrawable(R.drawable.ic_class_manage_help_1_00019),
                    150
                )
                // With isOneShot false the frames loop until stop is called from one of the
                // buttons.
                animationDrawable.isOneShot = false
                view.findViewById<ImageView>(R.id.ivTip).setImageDrawable(animationDrawable)
                animationDrawable.start()
                // The first press replaces this button's listener, so the next press runs the
                // inner handler instead.
                view.findViewById<TextView>(R.id.tvTipNext).setOnClickListener {
                    animationDrawable.stop()
                    var animationDrawable2 = AnimationDrawable()
                    //指定了二十张图片，以及每张的持续时间
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00000),
                        150
                    ) //图片，持续时间
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00001),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00002),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00003),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00004),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00005),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00006),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00007),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00008),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00009),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00010),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00011),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00012),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00013),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00014),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00015),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00016),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00017),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00018),
                        150
                    )
                    animationDrawable2.addFrame(
                        resources.getDrawable(R.drawable.ic_class_manage_help_2_00019),
                        150
                    )
                    animationDrawable2.isOneShot = false
                    view.findViewById<ImageView>(R.id.ivTip).setImageDrawable(animationDrawable2)
                    animationDrawable2?.start()

                    view.findViewById<TextView>(R.id.tvTip).setText("按住大类名称上下拖动排序")
                    view.findViewById<TextView>(R.id.tvTipNext).text = "我知道了"
                    view.findViewById<TextView>(R.id.tvTipNext).setOnClickListener {
                        animationDrawable2.stop()
                        // Once "1" is stored, the null check at the top fails on later edits and
                        // the tip never returns; hiding llContent also stops checkClose from
                        // returning true for it.
                        sh.WriteItem("classManageShowTip", "1")
                        view.findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

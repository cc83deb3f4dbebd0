package com.obvetro.client.activity.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.obvetro.client.R
import com.obvetro.client.activity.ChatToOneActivity
import com.obvetro.client.activity.MyMessageActivity
import com.obvetro.client.adapter.ChatOneListAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.ChatOneListController
import com.obvetro.client.controller.NotifyController
import com.obvetro.client.model.ChatOneListModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MyBottomBarUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 消息页：系统消息入口和一对一会话列表
 */
class MessageFragment : BaseFragment() {
    companion object {
        var instance: MessageFragment? = null
            private set
    }

    val messageController by lazy { createMessageController() }
    var isLoadingData = false
    private val listItem: MutableList<ChatOneListModel> = ArrayList()
    private val adapter by lazy { ChatOneListAdapter(activityBase, listItem) }
    private val listView: ListView by lazy { findViewById<ListView>(R.id.lv_chat) }
    private val tvNo: TextView by lazy { findViewById<TextView>(R.id.txt_no) }
    private val tvRedNum: TextView by lazy { findViewById<TextView>(R.id.tv_message_red_num) }
    private val dispatcher by lazy { MyApplication.getCachedThreadPool().asCoroutineDispatcher() }

    /**
     * 4 reload rows and red numbers from the database, 5 relation of user obj is arg1,
     * 6 room obj read, 7 room obj (or all rows) red number from the database, 9 room obj cleared;
     * after 4 and 7 (a chat message) the rows' last messages are reloaded from the server, as on onResume.
     */
    val handlerRefresh = Handler(Looper.getMainLooper()) { msg ->
        if (!isViewCreated) return@Handler true
        val room = msg.obj?.toString()
        when (msg.what) {
            4 -> {
                loadCache()
                loadSystemRedNum()
            }
            5 -> listItem.filter { it.chatUserID == room }.forEach { it.relation = msg.arg1 }
            6 -> listItem.filter { it.roomID == room }.forEach { it.redNum = 0 }
            7 -> {
                val controller = ChatOneListController(userID)
                listItem.filter { room == null || it.roomID == room }
                    .forEach { it.redNum = controller.getChatOneByRoomID(it.roomID)?.redNum ?: 0 }
            }
            9 -> listItem.filter { it.roomID == room }.forEach { it.lastInfo = "" }
        }
        if (msg.what == 4 || msg.what == 7) lifecycleScope.launch { handleRefreshMessage() }
        adapter.notifyDataSetChanged()
        true
    }

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<View>(R.id.rl_my_message).setOnClickListener { startActivity(MyMessageActivity::class.java) }
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, _, id -> if (id >= 0) toChat(listItem[id.toInt()]) }
        listView.setOnItemLongClickListener { _, _, _, id ->
            if (id >= 0) confirmDelete(listItem[id.toInt()])
            id >= 0
        }
        loadCache()
        setResourceByIsNightMode()
    }

    override fun onResume() {
        super.onResume()
        loadSystemRedNum()
        lifecycleScope.launch { handleRefreshMessage() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun loadCache() {
        listItem.clear()
        listItem.addAll(ChatOneListController(userID).chatOneList ?: ArrayList())
        adapter.notifyDataSetChanged()
        tvNo.visibility = if (listItem.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Loads the conversation list from the server into the cache, keeping the red numbers, then shows the cache. */
    suspend fun refreshByServer() {
        if (!NetworkManager.isConnection()) return
        val reds = listItem.associate { it.chatUserID to it.redNum }
        val ok = withContext(dispatcher) {
            val json = RequestServerUtil.GetDataString("/Ajax/quan.ashx?" + CommClass.urlparam + "&op=gettalklist", true)
            try {
                if (json != "-2000" && JSONObject(json).getInt("status") == 1) {
                    ChatOneListController(userID).insertChatOneList(json, HashMap(reds))
                    sh.WriteItem("refreshChatOneList_$userID", "0")
                    true
                } else false
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        if (!ok) activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000)
        if (isViewCreated) loadCache()
    }

    fun loadSystemRedNum() {
        lifecycleScope.launch {
            val num = withContext(dispatcher) {
                loadSystemRedNumList().sumOf { it.num } + NotifyController().unReadNotifyNum
            }
            if (isViewCreated) {
                tvRedNum.text = if (num > 99) "99+" else num.toString()
                tvRedNum.visibility = if (num > 0) View.VISIBLE else View.GONE
            }
            withContext(dispatcher) { reloadMessageRedNum() }
        }
    }

    private fun toChat(model: ChatOneListModel) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        lifecycleScope.launch {
            val content = withContext(dispatcher) { chatOneListData(model) }
            if (content.isEmpty() || content == "-2000") {
                activityBase.ShowTiShi("当前网络异常，请稍后重试")
                return@launch
            }
            val json = JSONObject(content)
            val relation = when (json.getInt("status")) {
                -2 -> 1
                -1, -3 -> 2
                10001 -> {
                    activityBase.ShowTiShi(Uri.decode(json.optString("message")))
                    return@launch
                }
                -4 -> {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", Uri.decode(json.optString("alerttext", "")), "我知道了")
                    return@launch
                }
                else -> 0
            }
            model.relation = relation
            ChatOneListController(userID).updateChatOneRelation(relation.toString(), model.chatUserID)
            val intent = Intent(activityBase, ChatToOneActivity::class.java)
            intent.putExtra("chatuserid", model.chatUserID)
            intent.putExtra("chatnickename", model.chatNickName)
            intent.putExtra("chatphoto", model.chatUserPhoto)
            intent.putExtra("chatroomid", model.roomID)
            intent.putExtra("relation", relation)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        }
    }

    private fun confirmDelete(model: ChatOneListModel) {
        val dialog = ChoiceDialog(activityBase, activityBase.IsNightMode, object : OnChoiceDialogClickListener {
            override fun onLeftClick(text: String?) = true
            override fun onRightClick(text: String?) = true
            override fun onCentreClick(): Boolean {
                deleteChat(model)
                return false
            }
        })
        dialog.setContentText1("删除与" + model.chatNickName + "的对话")
        dialog.setCentreText("删除该对话")
        dialog.setDialogStyle(ChoiceDialog.DIALOG_STYLE.STYLE_TISHI)
        dialog.show()
    }

    private fun deleteChat(model: ChatOneListModel) {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000)
            return
        }
        lifecycleScope.launch {
            val status = withContext(dispatcher) {
                val json = deleteUserChatData(model.chatUserID)
                if (json.isEmpty() || json == "-2000") -2000 else JSONObject(json).getInt("status")
            }
            when (status) {
                1 -> {
                    activityBase.ShowTiShi("删除成功", 3000)
                    listItem.remove(model)
                    withContext(dispatcher) {
                        ChatOneListController(userID).deleteChatOneList(model.chatUserID)
                        MyBottomBarUtil.getInstance().reloadMessageRedNumWhenMsg(true)
                    }
                    loadCache()
                }
                -2000 -> activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000)
                -4 -> activityBase.ShowTiShi("删除失败", 3000)
                else -> activityBase.ShowTiShi("参数错误", 3000)
            }
        }
    }

    override fun refreshByMessage(messageObj: JSONObject) {
        try {
            if (messageObj.optInt("type") == 210) {
                handlerRefresh.obtainMessage(5, messageObj.getInt("relation"), 0, messageObj.getString("userid")).sendToTarget()
            } else if (messageObj.has("refresh")) {
                loadSystemRedNum()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setResourceByIsNightMode() {
        if (!isViewCreated) return
        val night = activityBase.IsNightMode != "0"
        listView.setBackgroundColor(resources.getColor(if (night) R.color.color_container_bg_1 else R.color.color_container_bg))
        tvNo.setTextColor(if (night) resources.getColor(R.color.text_tip_night) else 0xFF999999.toInt())
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkLibraryPopup(event: EventModel<*>) {
        if (event.eventCode == 133) {
            MyBottomBarUtil.getInstance().checkLibraryPopup(activityBase)
        }
    }
}

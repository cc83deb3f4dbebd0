/*
 * Looks up a one-to-one chat room with a given user and, if the server returns one, opens
 * ChatToOneActivity for it. getChatOneUserInfo runs two requests on the application thread pool.
 * The first maps the server status to a relation value and a room id. The second fetches the other
 * user's id, nickname and photo for that room. Outcomes are posted as Message codes to
 * handlerChat, which shows a prompt or starts the activity on the thread the handler was bound to.
 */
package com.obvetro.client.util

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.obvetro.client.activity.ChatToOneActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.widget.ChoiceDialog
import org.json.JSONObject

/**
 * 一对一单聊 跳转到聊天
 */
class ToChatUtil(val toUserID: String, val activityBase: ActivityBase, val sendCnt: String?) {

    /**
     * With no connection it posts -1000 at once. Otherwise every failure path (bad first response,
     * empty room id, second status not 1, or any exception) ends in -100. Only full success posts
     * code 1 with a Bundle.
     */
    fun getChatOneUserInfo(){
        if(!NetworkManager.isConnection()){
            handlerChat.sendEmptyMessage(-1000)
        }else{
            MyApplication.executeInThreadPool(Runnable {
                try {
                    val rs = RequestServerUtil.GetDataString(
                        "/Ajax/chat.ashx?" + CommClass.urlparam + "&op=grid&uid=" + toUserID,true
                    )

                    var relationstatus = 0
                    var romid = ""

                    // A first response of "-2000" or empty skips parsing and leaves romid empty,
                    // so the flow ends with -100 below.
                    if (!(rs == "-2000" || rs == "")) {
                        val obj = JSONObject(rs)
                        val status = obj.getInt("status")

                        if(!obj.isNull("roomid")){
                            // Dashes are stripped, so "ab-cd" becomes "abcd" before it is sent in
                            // the second request and passed to the activity.
                            romid = obj.getString("roomid").replace("-","")
                        }

                        // Statuses -4 and 10001 show a message on the UI thread and end the task
                        // without posting to handlerChat. Status 1 maps to relation 0, -2 to 1,
                        // and -3 and -1 to 2. Any other status keeps relation 0.
                        if(status == -4){
                            activityBase.runOnUiThread {
                                val alerttext =
                                    Uri.decode(obj.optString("alerttext", "")).toString()
                                ChoiceDialog.showTishiDialog(
                                    activityBase,
                                    activityBase.IsNightMode,
                                    "操作提示",
                                    alerttext,
                                    "我知道了",
                                )
                            }
                            return@Runnable
                        }else if(status == 1){
                            relationstatus = 0
                        }else if(status == -3){
                            relationstatus = 2
                        }else if(status == -2){
                            relationstatus = 1
                        }else if(status == -1){
                            relationstatus = 2
                        }else if(status == 10001){
                            activityBase.runOnUiThread {
                                activityBase.ShowTiShi(
                                    Uri.decode(obj.optString("message"))
                                )
                            }
                            return@Runnable
                        }
                    }

                    // The second request is made only when a room id was found, and its status
                    // must be 1 for the chat to open.
                    if(romid.isNotEmpty()){
                        val result =
                            RequestServerUtil.GetDataString(
                                "/ajax/chat.ashx?" + CommClass.urlparam + "&op=getuserinfotoroomid&roomid=" + romid,
                                true
                            )
                        MLog.i("一对一信息", "-->$result")
                        if (!TextUtils.isEmpty(result) && result != "-2000") {
                            val json = JSONObject(result)
                            if (json.getInt("status") == 1) {
                                val data = Bundle()
                                data.putString("roomid", romid)
                                data.putInt("relation", relationstatus)
                                data.putString("userid", json.getString("touserid"))
                                data.putString(
                                    "nickname",
                                    Uri.decode(json.getString("nickname"))
                                )
                                data.putString("userphoto", json.getString("userphoto"))
                                data.putString("sendcnt",sendCnt)
                                val msg = Message()
                                msg.what = 1
                                msg.data = data
                                handlerChat.sendMessage(msg)
                            } else {
                                handlerChat.sendEmptyMessage(-100)
                            }
                        } else {
                            handlerChat.sendEmptyMessage(-100)
                        }
                    }else{
                        handlerChat.sendEmptyMessage(-100)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    handlerChat.sendEmptyMessage(-100)
                }
            })
        }

    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object. The instance must therefore be built on a thread with a Looper, such as the main
     * thread, for handleMessage to run there and start the activity.
     */
    private val handlerChat: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                -2000 -> {
                    activityBase.ShowTiShi(
                        "当前网络异常，请稍后重试",
                        activityBase.DEFAULT_SHOW_TIME
                    )
                }
                -1000 -> {
                    activityBase.ShowTiShi(
                        "当前网络异常，请稍后重试",
                        activityBase.DEFAULT_SHOW_TIME
                    )
                }
                -100 -> {
                    activityBase.ShowTiShi("当前网络异常，请稍后重试")
                }
                1 -> {
                    val data = msg.data
                    val obj2 = Intent()
                    obj2.putExtra("chatuserid", data.getString("userid"))
                    obj2.putExtra("chatnickename", data.getString("nickname"))
                    obj2.putExtra("chatphoto", data.getString("userphoto"))
                    obj2.putExtra("chatroomid", data.getString("roomid"))
                    obj2.putExtra("relation", data.getInt("relation"))
                    obj2.putExtra("sendcnt", data.getString("sendcnt"))
                    obj2.putExtra("frompage", "BrowserActivity")
                    // If a ChatToOneActivity is already in the task, CLEAR_TOP finishes the
                    // activities above it instead of stacking another copy on top.
                    obj2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    obj2.setClass(activityBase, ChatToOneActivity::class.java)
                    activityBase.startActivity(obj2)
                }
            }
        }
    }

    companion object {
        /**
         * Builds the instance, which also creates handlerChat, so it must be called on a Looper
         * thread. The instance is not kept, and lives only as long as the pending task and
         * messages refer to it.
         */
        fun toChat(activityBase: ActivityBase, toUserID: String,sendCnt: String? = null){
            val toChatUtil = ToChatUtil(toUserID,activityBase,sendCnt)
            toChatUtil.getChatOneUserInfo()
        }
    }
}

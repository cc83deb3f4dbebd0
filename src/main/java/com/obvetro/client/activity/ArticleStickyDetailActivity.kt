/*
 * Shows one saved annotation on an article and lets its author edit the text, switch it between
 * public and private, or delete it. It reads the model, article id and author id from the
 * launching intent, and the view fields resolve lazily once the layout is set. Each server change
 * checks connectivity, builds an article.ashx request on the app's thread pool and handles the
 * JSON status back on the UI thread. On success it updates the local model and posts an EventBus
 * event: code 105 after an edit or a privacy change, code 101 after a delete. A shared edit flag
 * switches the header, counter and content field between reading and editing.
 */
package com.obvetro.client.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.ArticleStickyModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.VerificationChoiceDialogCreator
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class ArticleStickyDetailActivity : ActivityBase() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class runs first, so IsNightMode and the other inherited members that initView
        // relies on are set up before it runs.
        super.onCreate(savedInstanceState)
        // initView must run before initData, because the lazy view fields call findViewById on
        // first read and only find their views after setContentView.
        initView()
        initData()
    }

    /**
     * Resolved on first read, which happens in initData; the !! throws if the launching intent has
     * no "authorUserID" extra.
     */
    private val authorUserID by lazy { intent.getStringExtra("authorUserID")!! }

    private fun initData() {
        // The content field is refilled from the model, so calling initData again throws away any
        // unsaved edit.
        tvContent.setText(stickyModel.stickytext)
        tvPick.setText(stickyModel.targetContent)
        // Privacy 0 means visible to everyone and shows the icon as selected; any other value
        // means visible only to the author. The permission click handler reads this selected state
        // to decide which way to switch.
        ivPermission.setSelected(stickyModel.privacy == 0)
        tvPermissionDesc.text = if (stickyModel.privacy == 0) "所有人可见" else "仅自己可见"
        // Only the author gets the delete, edit and permission controls; for anyone else they are
        // removed from the layout with GONE.
        if (authorUserID == userID) {
            tvDelete.visibility = View.VISIBLE
            rlPermission.visibility = View.VISIBLE
            vDivider2.visibility = View.VISIBLE
            tvEdit.visibility = View.VISIBLE
        } else {
            tvDelete.visibility = View.GONE
            rlPermission.visibility = View.GONE
            vDivider2.visibility = View.GONE
            tvEdit.visibility = View.GONE
        }
        tvTime.text = CommClass.sdf_ymd_hm_dot.format(stickyModel.savedate)
    }

    /**
     * Upper bound for StringUtil.getLength of the content, used both by the live counter and by
     * saveSticky.
     */
    private val maxLength: Int = 500
    /**
     * Cast from the intent's serializable "model" extra. The success paths write privacy and
     * stickytext back into this same instance before posting it in the 105 event.
     */
    private val stickyModel: ArticleStickyModel by lazy { intent.getSerializableExtra("model") as ArticleStickyModel }

    private val rlContainer: RelativeLayout by lazy { findViewById(R.id.rl_container) }
    private val layoutRelHead: RelativeLayout by lazy { findViewById(R.id.layout_rel_head) }
    private val ivReturn: ImageView by lazy { findViewById(R.id.iv_return) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val tvContent: EditText by lazy { findViewById(R.id.tv_content) }
    private val llDetail: LinearLayout by lazy { findViewById(R.id.ll_detail) }
    private val llPick: LinearLayout by lazy { findViewById(R.id.ll_pick) }
    private val tvPick: TextView by lazy { findViewById(R.id.tv_pick) }
    private val vDivider1: View by lazy { findViewById(R.id.v_divider1) }
    private val tvTime: TextView by lazy { findViewById(R.id.tv_time) }
    private val tvPermission: TextView by lazy { findViewById(R.id.tv_permission) }
    private val tvDelete: TextView by lazy { findViewById(R.id.tv_delete) }
    private val ivPermission: AppCompatImageView by lazy { findViewById(R.id.iv_permission) }
    private val vDivider2: View by lazy { findViewById(R.id.v_divider2) }
    private val tvEdit: TextView by lazy { findViewById(R.id.tv_edit) }
    private val rlPermission: RelativeLayout by lazy { findViewById(R.id.rl_permission) }
    private val tvCancel: TextView by lazy { findViewById(R.id.tv_cancel) }
    private val tvCount: TextView by lazy { findViewById(R.id.tv_count) }
    private val tvSave: TextView by lazy { findViewById(R.id.tv_save) }
    private val tvPermissionDesc: TextView by lazy { findViewById(R.id.tv_permission_desc) }

    /**
     * Read once, when the activity is constructed, for the user id in SettingHelper. It can be
     * null, and in that case the phone-verification check before making an annotation public is
     * skipped.
     */
    private val userInfoModel: UserInfoModel? =
        UserInfoController().getDataByUserID(SettingHelper.getUserID())

    fun getUserInfoModel(): UserInfoModel? {
        return userInfoModel
    }

    /**
     * Recomputes the character counter and the Save button state. afterTextChanged posts it on
     * tvContent with a 100 ms delay, so a burst of typing runs it once.
     */
    private val checkTextCount = object : Runnable {
        override fun run() {
            try {
                // Drops any other queued copy of this runnable, so only this run updates the
                // counter.
                tvContent.removeCallbacks(this)
                val sticky = tvContent.text.toString()
                val textLen = StringUtil.getLength(sticky).toInt()
                val textCountErr = textLen > maxLength
                // Over the limit, the count is drawn in a fixed error color; otherwise it uses the
                // tip color for the current mode, with "0" picking the day color.
                val errorColor = if (textCountErr) -50384 else if ("0" == IsNightMode) resources.getColor(R.color.text_tip) else resources.getColor(
                    R.color.text_tip_night
                )
                // The counter reads "count/500", and only the count part is colored, for example
                // "501/500" with 501 in the error color.
                tvCount.text = TextColorSpan.getTextSpan(textLen.toString(), errorColor, null)
                tvCount.append("/")
                tvCount.append(maxLength.toString())
                // Save is enabled at full opacity only when the length is within the limit and the
                // text is not blank after trimming; otherwise it is disabled and faded to 0.5
                // alpha. For example, a text of only spaces gives "n/500" in the normal color but
                // Save stays disabled.
                if (!textCountErr) {
                    if (sticky.trim { it <= ' ' }.isEmpty()) {
                        tvSave.isEnabled = false
                        tvSave.alpha = 0.5f
                    } else {
                        tvSave.isEnabled = true
                        tvSave.alpha = 1f
                    }
                } else {
                    tvSave.isEnabled = false
                    tvSave.alpha = 0.5f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sent with every request and in every posted event; the !! throws on first read if the
     * "articleId" extra is missing.
     */
    private val articleId: String by lazy {
        intent.getStringExtra("articleId")!!
    }

    /**
     * Sends the new privacy value (0 public, 1 private). The model and the UI change only after
     * the server replies with status 1.
     */
    private fun changePermission(privacy: Int) {
        try {
            // Without a connection it shows the network error toast and sends nothing.
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            MyApplication.executeInThreadPool(java.lang.Runnable {
                try {
                    var url: StringBuffer
                    url = StringBuffer("/ajax/article.ashx?")
                    url.append(CommClass.urlparam)
                    url.append("&op=changestikcypermission")
                    url.append("&highlightid=").append(stickyModel.highlightid)
                    url.append("&stickyid=").append(stickyModel.stickyid)
                    url.append("&articleid=").append(articleId)
                    url.append("&saveruserid=").append(authorUserID)
                    url.append("&privacy=").append(privacy)
                    val json = RequestServerUtil.GetDataString(url.toString(), true)
                    // An empty reply or the literal "-2000" counts as a network failure. A reply
                    // that is not valid JSON or has no int "status" throws and is only logged.
                    if (TextUtils.isEmpty(json) || json == "-2000") {
                        runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
                        return@Runnable
                    }
                    val jobj = JSONObject(json)
                    val status = jobj.getInt("status")
                    runOnUiThread {
                        try {
                            // Status -100 also shows the network toast, 1 applies the change, and
                            // 10001 shows the server's URL-decoded message. Any other status does
                            // nothing visible.
                            if (status == -100) {
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                            if (status == 1) {
                                // The model is updated before initData so the icon, description
                                // and owner controls redraw from the new privacy value.
                                stickyModel.privacy = privacy
                                initData()
                                // 业务请求上行
                                val eventModel = EventModel.Builder<Any>()
                                    .bindEventCode(105)
                                    .bindStr1(articleId)
                                    .bindData(stickyModel)
                                    .build()
                                EventBus.getDefault().post(eventModel)
                                return@runOnUiThread
                            }
                            if (status == 10001) {
                                ShowTiShi(Uri.decode(jobj.optString("message")), DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the layout, wires every click and text listener, starts in read mode and applies the
     * current day or night resources.
     */
    @SuppressLint("SetTextI18n")
    private fun initView() {
        try {
            setContentView(R.layout.layout_article_sticky_detail)

            initBaseUI()
            ivReturn.setOnClickListener(View.OnClickListener {
                finish()
            })
            tvDelete.setOnClickListener(View.OnClickListener {
                deleteStickyClicked()
            })
            ivPermission.setOnClickListener(View.OnClickListener {
                // Selected means currently public, so a click on a selected icon requests privacy
                // 1 and a click on an unselected one requests 0.
                val flag = ivPermission.isSelected
                if (!flag) {
                    // Only the switch to public is gated: if the loaded user has isValid equal to
                    // 0, a phone-verification dialog opens and no request is sent.
                    if (null != userInfoModel) {
                        if (userInfoModel.isValid == 0) {
                            //未经验证
                            //手机验证
                            VerificationChoiceDialogCreator.InnerBuilder(
                                getActivity(),
                                "system"
                            )
                                .setTitle("手机验证")
                                .setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再保存或发表内容！")
                                .build().show()
                            return@OnClickListener
                        }
                    }
                }

                changePermission(if (flag) 1 else 0)
            })
            tvEdit.setOnClickListener(View.OnClickListener {
                setEditMode(true)
            })

            // Called after the layout is set so the activity opens in read mode with the field
            // disabled and the edit controls hidden.
            setEditMode(false)

            tvSave.setOnClickListener(View.OnClickListener {
                saveSticky()
            })
            tvCancel.setOnClickListener(View.OnClickListener {
                // Cancel leaves edit mode and then reloads the model text through initData,
                // dropping any unsaved changes.
                setEditMode(false)
                initData()
            })

            tvContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                // Debounce: each change cancels the pending check and schedules a new one 100 ms
                // later.
                override fun afterTextChanged(editable: Editable?) {
                    tvContent.removeCallbacks(checkTextCount)
                    tvContent.postDelayed(checkTextCount, 100)
                }
            })
            // Applies the palette once the views exist, using the inherited IsNightMode value.
            setResourceByIsNightMode(IsNightMode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Saves the trimmed content. It repeats the counter's length and blank checks, so it also
     * returns silently if called while the Save button should be disabled.
     */
    private fun saveSticky() {
        try {
            val tmpSticky = tvContent.text.toString().trim { it <= ' ' }
            val textLen = StringUtil.getLength(tmpSticky).toInt()
            val textCountErr = textLen > maxLength
            if (textCountErr) {
                return
            }
            if (tmpSticky.isEmpty()) {
                return
            }
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            MyApplication.executeInThreadPool(java.lang.Runnable {
                try {
                    var url: StringBuffer
                    val sticky = tmpSticky
                    url = StringBuffer("/ajax/article.ashx?")
                    url.append(CommClass.urlparam)
                    url.append("&op=changestikcycontent")
                    url.append("&articleid=").append(articleId)
                    url.append("&highlightid=").append(stickyModel.highlightid)
                    url.append("&stickyid=").append(stickyModel.stickyid)
                    url.append("&saveruserid=").append(authorUserID)
                    // The text goes in the request body as a URL-encoded stickytext field, while
                    // the ids go in the query string.
                    val content = "stickytext=" + Uri.encode(sticky)
                    val json = RequestServerUtil.GetDataString(url.toString(), content, true)
                    if (TextUtils.isEmpty(json) || json == "-2000") {
                        runOnUiThread { ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME) }
                        return@Runnable
                    }
                    val jobj = JSONObject(json)
                    val status = jobj.getInt("status")
                    runOnUiThread {
                        try {
                            if (status == -100) {
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                            if (status == 1) {
                                // The model keeps the URL-encoded form of the text, the same value
                                // that was sent, before edit mode ends and initData refills the
                                // views from it.
                                stickyModel.stickytext = Uri.encode(sticky)
                                setEditMode(false)
                                initData()

                                // 业务请求上行
                                val eventModel = EventModel.Builder<Any>()
                                    .bindEventCode(105)
                                    .bindStr1(articleId)
                                    .bindData(stickyModel)
                                    .build()
                                EventBus.getDefault().post(eventModel)
                                return@runOnUiThread
                            }
                            if (status == 10001) {
                                ShowTiShi(Uri.decode(jobj.optString("message")), DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True while the content is being edited; setEditMode writes it and onBackPressed reads it.
     */
    private var edit = false

    @SuppressLint("SetTextI18n")
    private fun setEditMode(b: Boolean) {
        try {
            edit = b
            // In edit mode, Return is swapped for Cancel, the counter and Save appear, and the
            // detail block is hidden. Read mode reverses each of these.
            if (b) {
                ivReturn.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
                tvCount.visibility = View.VISIBLE
                tvSave.visibility = View.VISIBLE

                llDetail.visibility = View.GONE

                tvContent.isEnabled = true
                tvContent.requestFocus()
                // Puts the cursor after the last character so typing continues the existing text.
                tvContent.setSelection(tvContent.text.length)
                // CommClass.hindInput is called with false here and true when leaving edit mode;
                // tvContent is passed as the target view in both cases.
                CommClass.hindInput(false, this, tvContent)
                tvTitle.text = "修改批注"
            } else {
                ivReturn.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                tvCount.visibility = View.GONE
                tvSave.visibility = View.GONE

                llDetail.visibility = View.VISIBLE

                tvContent.isEnabled = false
                tvContent.clearFocus()
                CommClass.hindInput(true, this, tvContent)
                tvTitle.text = "批注详情"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back leaves edit mode instead of closing the screen. Unlike Cancel it does not call
        // initData, so the edited text stays in the disabled field.
        if (edit) {
            setEditMode(false)
            return
        }
        super.onBackPressed()
    }

    /**
     * Asks for confirmation first; only the right-hand delete button starts the server call, and
     * the left and centre handlers do nothing.
     */
    private fun deleteStickyClicked() {
        try {
            val dialog = ChoiceDialog(getActivity())
            dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onRightClick(content: String): Boolean {
                    deleteSticky()
                    return false
                }

                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onLeftClick(content: String): Boolean {
                    return false
                }
            })
            dialog.setTitle("操作提示")
            dialog.setContentText1("确定删除当前批注？")
            // The dialog colors are fixed ARGB ints passed to setTextColor; the delete button uses
            // the same error color as the text counter.
            dialog.setLeftText("取消").setTextColor(-14604494)
            dialog.setRightText("删除").setTextColor(-50384)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes the annotation on the server. On status 1 it posts event 101 with the article,
     * highlight and sticky ids, then closes the activity.
     */
    private fun deleteSticky() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            MyApplication.executeInThreadPool(java.lang.Runnable {
                try {
                    var url: StringBuffer
                    url = StringBuffer("/ajax/article.ashx?")
                    url.append(CommClass.urlparam)
                    url.append("&op=deletestickynew")
                    url.append("&highlightid=").append(stickyModel.highlightid)
                    url.append("&stickyid=").append(stickyModel.stickyid)
                    url.append("&articleid=").append(articleId)
                    url.append("&saveruserid=").append(authorUserID)
                    // Uses the same request helper and error handling as the other two calls,
                    // apart from the empty-reply branch below.
                    val json = RequestServerUtil.GetDataString(url.toString(), true)
                    if (TextUtils.isEmpty(json) || json == "-2000") {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        return@Runnable
                    }
                    val jobj = JSONObject(json)
                    val status = jobj.getInt("status")
                    runOnUiThread {
                        try {
                            if (status == -100) {
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                            if (status == 1) {
                                // 业务请求上行
                                val eventModel = EventModel.Builder<Any>()
                                    .bindEventCode(101)
                                    .bindStr1(articleId)
                                    .bindStr2(stickyModel.highlightid)
                                    .bindStr3(stickyModel.stickyid)
                                    .build()
                                // The event is posted before finish, so any subscriber that
                                // removes the annotation gets the ids while this screen is still
                                // closing.
                                EventBus.getDefault().post(eventModel)

                                finish()
                                return@runOnUiThread
                            }
                            if (status == 10001) {
                                ShowTiShi(Uri.decode(jobj.optString("message")), DEFAULT_SHOW_TIME)
                                return@runOnUiThread
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overrides the base class to restyle this screen's views; "0" selects the day resources and
     * any other value, including null, selects the night ones.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            // The counter colors set here are replaced the next time checkTextCount runs, since it
            // sets a span color on the count.
            if ("0" == IsNightMode) {
                ivReturn.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvContent.setTextColor(resources.getColor(R.color.text_tit))
                tvPick.setTextColor(resources.getColor(R.color.text_tip))
                llPick.setBackgroundResource(R.drawable.shape_bg_fb_pick_pick_white)
                tvTime.setTextColor(resources.getColor(R.color.text_tit))
                tvPermission.setTextColor(resources.getColor(R.color.text_tit))
                rlContainer.setBackgroundResource(R.color.color_container_bg)
                vDivider1.setBackgroundResource(R.color.line)
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg)
                vDivider2.setBackgroundResource(R.color.line)
                tvCancel.setTextColor(resources.getColor(R.color.text_tit))
                tvCount.setTextColor(resources.getColor(R.color.text_tip))
                tvContent.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvPermissionDesc.setTextColor(resources.getColor(R.color.text_tip))
            } else {
                ivReturn.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvContent.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPick.setTextColor(resources.getColor(R.color.text_tip_night))
                llPick.setBackgroundResource(R.drawable.shape_bg_fb_pick_pick_1)
                tvTime.setTextColor(resources.getColor(R.color.text_tit_night))
                tvPermission.setTextColor(resources.getColor(R.color.text_tit_night))
                rlContainer.setBackgroundResource(R.color.color_container_bg_1)
                vDivider1.setBackgroundResource(R.color.line_night)
                layoutRelHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                vDivider2.setBackgroundResource(R.color.line_night)
                tvCancel.setTextColor(resources.getColor(R.color.text_tit_night))
                tvCount.setTextColor(resources.getColor(R.color.text_tip_night))
                tvContent.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvPermissionDesc.setTextColor(resources.getColor(R.color.text_tip_night))

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Shows the result of the current user's profession or interest verification, chosen by the "type"
 * extra, as either a success panel (avatar, nickname, verification text and date) or a failure
 * panel (reason). onCreate must call initView before initData, because every view field is looked
 * up lazily and only resolves after setContentView. The edit and failure buttons reopen
 * VerifyPersonalActivity with the same type. The cancel button sends a cancel request on a worker
 * thread, clears the matching fields in the local user record and posts EventBus event 112. The
 * activity also listens for event 112 and closes itself when the matching status becomes 2.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.model.VerifyInfoModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.nostra13.universalimageloader.core.ImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class VerifyPersonalResultActivity : ActivityBase() {

    /**
     * Defaults to 1 when the extra is absent; 1 selects the profession branch in every method, and
     * any other value selects the interest branch.
     */
    private val verifyType by lazy { intent.getIntExtra("type", 1) }
    /**
     * The cast throws if the extra is missing or of another type; initData catches that after the
     * title has already been set, so neither panel's text is filled.
     */
    private val verifyInfoModel by lazy {
        intent.getSerializableExtra("VerifyInfoModel") as VerifyInfoModel
    }
    /**
     * Each view lookup ends in !!, so the first access must come after setContentView in initView;
     * earlier access gets null from findViewById and throws.
     */
    private val clContainer: ConstraintLayout by lazy { findViewById(R.id.cl_container)!! }
    private val rlHead: RelativeLayout by lazy { findViewById(R.id.rl_head)!! }
    private val ivClose: AppCompatImageView by lazy { findViewById(R.id.iv_close)!! }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title)!! }

    private val clVerifySuccess: ConstraintLayout by lazy { findViewById(R.id.cl_verify_success)!! }
    private val flUserPhoto: FrameLayout by lazy { findViewById(R.id.fl_user_photo)!! }
    private val ivUserPhoto: AppCompatImageView by lazy { findViewById(R.id.iv_user_photo)!! }
    private val tvUserName: TextView by lazy { findViewById(R.id.tv_user_name)!! }
    private val tvVerifyInfo: TextView by lazy { findViewById(R.id.tv_verify_info)!! }
    private val tvEdit: TextView by lazy { findViewById(R.id.tv_edit)!! }
    private val vDivider: View by lazy { findViewById(R.id.v_divider)!! }
    private val tvCancel: TextView by lazy { findViewById(R.id.tv_cancel)!! }

    private val clFail: ConstraintLayout by lazy { findViewById(R.id.cl_fail)!! }
    private val ivFail: AppCompatImageView by lazy { findViewById(R.id.iv_fail)!! }
    private val tvFailTitle: TextView by lazy { findViewById(R.id.tv_fail_title)!! }
    private val tvFailTip: TextView by lazy { findViewById(R.id.tv_fail_tip)!! }
    private val tvFailClose: TextView by lazy { findViewById(R.id.tv_fail_close)!! }

    /**
     * Read from the local store for the base class's userID on first access; only showUserInfo
     * touches it, so it is loaded only on the success path, while cancelVerify reads its own fresh
     * copy.
     */
    private val userInfoModel: UserInfoModel by lazy { UserInfoController().getDataByUserID(userID) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves before EventBus registration and before any layout is set when userID is the
        // string "0".
        if (userID == "0") {
            finish()
            return
        }
        // Registration happens before the layout is built, and is paired with unregister in
        // onDestroy so the finished activity is not kept as a subscriber.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Only a status of exactly 1 counts as success; any other value shows the failure panel. For
     * example, with verifyType 1 and professionVerifyStatus 1, the success text is the profession
     * info, a newline, professionVerifyTime formatted by CommClass.sdf_ymd_1, then the suffix.
     * With status 0 or 2, the panel shows the prefix followed by professionFailReason.
     */
    private fun initData() {
        try {
            if (verifyType == 1) {
                tvTitle.text = "职业认证"
                if (verifyInfoModel.professionVerifyStatus == 1) {
                    showUserInfo()
                    clVerifySuccess.visibility = View.VISIBLE
                    clFail.visibility = View.GONE
                    tvVerifyInfo.text = verifyInfoModel.professionVerifyInfo
                    tvVerifyInfo.append("\n")
                    tvVerifyInfo.append(CommClass.sdf_ymd_1.format(verifyInfoModel.professionVerifyTime))
                    tvVerifyInfo.append(" 认证")
                } else {
                    clVerifySuccess.visibility = View.GONE
                    clFail.visibility = View.VISIBLE
                    tvFailTip.text = "原因：\n"
                    tvFailTip.append(verifyInfoModel.professionFailReason)
                }
            } else {
                // Mirrors the profession branch field for field, using the interest status, info,
                // time and fail reason instead.
                tvTitle.text = "兴趣认证"
                if (verifyInfoModel.interestVerifyStatus == 1) {
                    showUserInfo()
                    clVerifySuccess.visibility = View.VISIBLE
                    clFail.visibility = View.GONE
                    tvVerifyInfo.text = verifyInfoModel.interestVerifyInfo
                    tvVerifyInfo.append("\n")
                    tvVerifyInfo.append(CommClass.sdf_ymd_1.format(verifyInfoModel.interestVerifyTime))
                    tvVerifyInfo.append(" 认证")
                } else {
                    clVerifySuccess.visibility = View.GONE
                    clFail.visibility = View.VISIBLE
                    tvFailTip.text = "原因：\n"
                    tvFailTip.append(verifyInfoModel.interestFailReason)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Fills the success panel's header. When StringUtil.getStringSize reports more than 14 for the
     * nickname, the shown name is replaced by StringUtil.cutStr1(nick, 7). The avatar URL is
     * loaded with corner options whose size is 60dp converted to pixels for this screen.
     */
    private fun showUserInfo() {
        try {
            var nick = userInfoModel.nickName
            if (StringUtil.getStringSize(nick) > 14)
                nick = StringUtil.cutStr1(nick, 7)
            tvUserName.text = nick
            var images = ImageLoader.getInstance()
            images.displayImage(
                userInfoModel.userHead,
                ivUserPhoto,
                ImageUtil.getCornerOptions(DensityUtil.dip2px(activity, 60f))
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * setContentView has to run first, because initBaseUI, the night-mode styling and every click
     * listener below reach views through the lazy fields.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_verify_personal_result)
            initBaseUI()
            setResourceByIsNightMode(IsNightMode)
            ivClose.setOnClickListener {
                finish()
            }

            // Records a stat code that depends on the type, then asks for confirmation. Only the
            // right button acts: it opens VerifyPersonalActivity with the same type and satisfy
            // set to true, leaving this screen on the back stack.
            tvEdit.setOnClickListener {
                if (verifyType == 1)
                    ClickStatUtil.stat("55-14-7")
                else
                    ClickStatUtil.stat("55-14-9")
                val dialog = ChoiceDialog(this)
                dialog.setTitle("操作提示")
                dialog.setContentText1("修改认证将重新进行审核，审核成功前会继续显示当前认证信息")
                dialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                dialog.setRightText("修改").setTextColor(Color.parseColor("#11D16D"))
                val listener = object : OnChoiceDialogClickListener {
                    override fun onRightClick(content: String?): Boolean {
                        val intent = Intent(activity, VerifyPersonalActivity::class.java)
                        intent.putExtra("type", verifyType)
                        intent.putExtra("satisfy", true)
                        startActivity(intent)
                        return false
                    }

                    override fun onCentreClick(): Boolean {
                        return false
                    }

                    override fun onLeftClick(content: String?): Boolean {
                        return false
                    }
                }
                dialog.setOnChoiceDialogClickListener(listener)
                dialog.show()
            }

            // Records a type-specific stat code and asks for confirmation; only the right button
            // acts, and it hands off to cancelVerify.
            tvCancel.setOnClickListener {
                if (verifyType == 1)
                    ClickStatUtil.stat("55-14-8")
                else
                    ClickStatUtil.stat("55-14-10")
                val dialog = ChoiceDialog(this)
                dialog.setTitle("操作提示")
                dialog.setContentText1("取消认证将不再享受相关权益，同时不再显示认证标识")
                dialog.setLeftText("再想想").setTextColor(Color.parseColor("#212732"))
                dialog.setRightText("取消认证").setTextColor(Color.parseColor("#11D16D"))
                val listener = object : OnChoiceDialogClickListener {
                    override fun onRightClick(content: String?): Boolean {
                        cancelVerify()
                        return false
                    }

                    override fun onCentreClick(): Boolean {
                        return false
                    }

                    override fun onLeftClick(content: String?): Boolean {
                        return false
                    }
                }
                dialog.setOnChoiceDialogClickListener(listener)
                dialog.show()
            }

            // Opens the same verification screen as the edit button, without a confirmation
            // dialog, and also leaves this activity open underneath.
            tvFailClose.setOnClickListener {
                val intent = Intent(activity, VerifyPersonalActivity::class.java)
                intent.putExtra("type", verifyType)
                intent.putExtra("satisfy", true)
                startActivity(intent)
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Checks the network first and returns with a toast before any dialog is created. Otherwise it
     * shows a progress dialog and runs the request on the application thread pool. Every UI change
     * from the worker is wrapped in runOnUiThread, and every path, including exceptions, ends by
     * dismissing or resolving that dialog.
     */
    fun cancelVerify() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val dialog = MyProgressDialog(this)
            dialog.setContents("正在取消", "取消失败", "取消成功")
            dialog.show()
            MyApplication.executeInThreadPool {
                try {
                    val result = RequestServerUtil.GetDataString(
                        "/ajax/userverification.ashx?" + CommClass.urlparam + "&op=cancelverify&type=" + verifyType,
                        true
                    )

                    // A null or empty response and the literal "-2000" are both treated as a
                    // network failure before any JSON parsing.
                    if (result.isNullOrEmpty() || result == "-2000") {
                        runOnUiThread {
                            dialog.dismiss()
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }

                    // Malformed JSON or a missing "status" key throws here and lands in the catch
                    // below, which shows the same network message.
                    val json = JSONObject(result)
                    val status = json.getInt("status")
                    if (status == 1) {
                        // Reloads the record instead of using userInfoModel, so fields not touched
                        // here keep their stored values. Only the fields for the current type are
                        // zeroed or emptied, both in the model and through the matching update
                        // call with 0, 0 and "".
                        val controller = UserInfoController()
                        val model = controller.getDataByUserID(userID)

                        if (verifyType == 1) {
                            model.isProfessionVerify = 0
                            model.professionVerifyStatus = 0
                            model.professionVerifyInfo = ""
                            controller.updateProfessionVerifyInfo(userID, 0, 0, "")
                        } else {
                            model.isInterestVerify = 0
                            model.interestVerifyStatus = 0
                            model.interestVerifyInfo = ""
                            controller.updateInterestVerifyInfo(userID, 0, 0, "")
                        }

                        // Posted from the worker thread with the cleared model. This activity's
                        // own handler sees status 0 here, so it does not close from this event;
                        // instead it closes through the dismissAfter callback about 2000 ms after
                        // the success state is shown.
                        EventBus.getDefault().post(EventModel(112, model))
                        runOnUiThread {
                            dialog.setState(MyProgressDialog.STATE.success)
                            dialog.dismissAfter(2000) {
                                finish()
                            }
                        }
                    } else {
                        runOnUiThread {
                            dialog.dismiss()
                            // Status -100 gets the network message, and 10001 shows the server's
                            // "message" after URL-decoding. Any other non-1 status only dismisses
                            // the dialog without a message.
                            when (status) {
                                -100 -> {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }

                                10001 -> {
                                    val message = json.optString("message")
                                    ShowTiShi(Uri.decode(message), DEFAULT_SHOW_TIME)
                                }

                                else -> {

                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    runOnUiThread {
                        dialog.dismiss()
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only the string "0" selects the day resources; any other value, including null, selects the
     * night set. Success and failure views are styled together, whichever panel is visible.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            if (IsNightMode == "0") {
                clContainer.setBackgroundResource(R.color.color_container_bg)
                clVerifySuccess.setBackgroundResource(R.color.color_container_bg_gray_f8)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)

                tvFailTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvFailTip.setTextColor(resources.getColor(R.color.text_tip))
                tvFailClose.setBackgroundResource(R.drawable.shape_f8_5)

                tvUserName.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyInfo.setTextColor(resources.getColor(R.color.text_tip))
                vDivider.setBackgroundResource(R.color.line)
            } else {
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                clVerifySuccess.setBackgroundResource(R.color.color_container_bg_gray_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)

                tvFailTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvFailTip.setTextColor(resources.getColor(R.color.text_tip_night))
                tvFailClose.setBackgroundResource(R.drawable.shape_bg_29_5)

                tvUserName.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyInfo.setTextColor(resources.getColor(R.color.text_tip_night))
                vDivider.setBackgroundResource(R.color.line_night)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Delivered on the main thread, whichever thread posted the event. It closes the screen only
     * when event 112 reports status 2 for the type shown here. For example, with verifyType 2, an
     * interestVerifyStatus of 2 finishes the activity, but a professionVerifyStatus of 2 does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifyChanged(eventModel: EventModel<UserInfoModel>) {
        try {
            if (eventModel?.eventCode == 112) {
                if (verifyType == 1 && eventModel?.data?.professionVerifyStatus == 2) {
                    finish()
                } else if (verifyType == 2 && eventModel?.data?.interestVerifyStatus == 2) {
                    finish()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}

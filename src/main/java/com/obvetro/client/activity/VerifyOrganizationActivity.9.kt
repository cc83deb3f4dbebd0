package com.obvetro.client.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import androidx.core.content.FileProvider
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ImgContent
import com.obvetro.client.model.OrganizationVerifyInputModel
import com.obvetro.client.util.CacheUtility
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.PermissionUtil
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.widget.ChoiceDialog
import org.json.JSONObject
import java.io.File
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class VerifyOrganizationActivity : ActivityBase() {
    private val uploadingCreditImageList = ArrayList<ImgContent>()
    private val creditImageList = ArrayList<ImgContent>()
    private val uploadingAuthImageList = ArrayList<ImgContent>()
    private val authImageList = ArrayList<ImgContent>()
    private val uploadingMediaImageList = ArrayList<ImgContent>()
    private val mediaImageList = ArrayList<ImgContent>()

    private lateinit var filePath: String

    private val CODE_REQUEST_CAMERA_HEAD: Int = 0
    private val CODE_REQUEST_ALBUM_HEAD: Int = 0

    private fun onDialogCamera(dialog: Dialog) = View.OnClickListener {
        // The dialog is dismissed before the picker opens, so it does not stay on screen behind
        // it.
        dialog.dismiss()
        takePhoto()
    }

    private fun onDialogAlbum(dialog: Dialog) = View.OnClickListener {
        dialog.dismiss()
        photoFromAlbum()
    }

    private fun onDialogCancel(dialog: Dialog) = View.OnClickListener {
        dialog.dismiss()
    }

    private fun takePhoto() {
        try {
            PermissionUtil.requestCameraPermission({
                // The capture target is a file in external storage, so nothing is launched unless
                // the storage is mounted.
                if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // filePath is assigned before the camera starts, so it is set by the time a
                    // result comes back.
                    filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
                        Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                    MLog.i("filePath", filePath)
                    val file = File(filePath)
                    val uri = if (Build.VERSION.SDK_INT >= 24)
                        FileProvider.getUriForFile(
                            getActivity(),
                            "com.obvetro.client.Doc360FileProvider",
                            file
                        )
                    else Uri.fromFile(file)
                    // With EXTRA_OUTPUT set, the camera writes the full image to filePath instead
                    // of returning a thumbnail in the result.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CODE_REQUEST_CAMERA_HEAD)
                } else {
                    ShowTiShi("请插入SD卡", DEFAULT_SHOW_TIME, true)
                }
            }, this.getActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun photoFromAlbum() {
        try {
            PermissionUtil.requestStoragePermission({
                filePath = LocalStorageUtil.getPath(DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
                    Locale.CHINA)).toString(), CacheUtility.CACHETYPE_LOCAL, 1, "")
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(intent, CODE_REQUEST_ALBUM_HEAD)
            }, getActivity())
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun onTvSubmitClicked() {
        try {
            val name = getEtCompany().text.toString().trim()
            val code = getEtCreditCode().text.toString().trim()
            val account = getEtBankAccount().text.toString().trim()
            val bank = getEtBankName().text.toString().trim()
            val operatorName = getEtName().text.toString().trim()
            val id = getEtId().text.toString().trim()
            val mobile = getEtMobile().text.toString().trim()
            val mobiCode = getEtCode().text.toString().trim()

            val companyNameLength: Int = StringUtil.getLength(name).toInt()

            // The checks run in on-screen order and stop at the first failure, so the user sees
            // one message at a time.
            if (companyNameLength == 0) {
                ShowTiShi("请输入" + getKeyword() + "名称", DEFAULT_SHOW_TIME)
                return
            }

            // The limit applies to StringUtil.getLength of the trimmed name, not to its character
            // count.
            if (companyNameLength > 20) {
                ShowTiShi("${getKeyword()}名称字数超过限制", DEFAULT_SHOW_TIME)
                return
            }

            if (code.isEmpty()) {
                ShowTiShi("请输入统一社会信用代码", DEFAULT_SHOW_TIME)
                return
            }

            if (creditImageList.size == 0) {
                ShowTiShi("请上传统一社会信用代码证", DEFAULT_SHOW_TIME)
                return
            }

            // The media qualification image is required only for verify type 2.
            if (getVerifyType() == 2) {
                if (mediaImageList.size == 0) {
                    ShowTiShi("请上传媒体资质证件", DEFAULT_SHOW_TIME)
                    return
                }
            }

            if (authImageList.size == 0) {
                ShowTiShi("请上传授权确认函", DEFAULT_SHOW_TIME)
                return
            }

            if (account.isEmpty()) {
                ShowTiShi("请输入银行账号", DEFAULT_SHOW_TIME)
                return
            }

            if (bank.isEmpty()) {
                ShowTiShi("请输入开户银行", DEFAULT_SHOW_TIME)
                return
            }


            if (operatorName.isEmpty()) {
                ShowTiShi("请输入运营者姓名", DEFAULT_SHOW_TIME)
                return
            }

            if (id.isEmpty()) {
                ShowTiShi("请输入运营者身份证号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.checkIdentityCardCode(id)) {
                ShowTiShi("请输入真实的居民身份证号码", DEFAULT_SHOW_TIME)
                return
            }

            if (mobile.isEmpty()) {
                ShowTiShi("请输入运营者手机号", DEFAULT_SHOW_TIME)
                return
            }

            if (!StringUtil.isPhoneOK(mobile, 0)) {
                ShowTiShi("手机号格式不正确", DEFAULT_SHOW_TIME)
                return
            }

            if (mobiCode.isEmpty()) {
                ShowTiShi("请输入验证码", DEFAULT_SHOW_TIME)
                return
            }

            // Submission is blocked while any upload list is non-empty. This check runs after
            // every field check, so missing input is reported first.
            if (uploadingCreditImageList.size > 0 || uploadingAuthImageList.size > 0 || uploadingMediaImageList.size > 0) {
                ShowTiShi("图片正在上传， 请稍后再提交", DEFAULT_SHOW_TIME)
                return
            }

            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }

            val model = OrganizationVerifyInputModel()
            model.orgName = Uri.encode(name)
            model.orgCode = code
            // Only the first image of each list is sent. The media list may still be empty when
            // the verify type is not 2; its id then becomes "" through getIdByImageUrl.
            if (creditImageList.size > 0) {
                model.orgImage = creditImageList[0].imgpath
            }

            if (authImageList.size > 0) {
                model.authorizeImage = authImageList[0].imgpath
            }

            if (mediaImageList.size > 0) {
                model.mediaImage = mediaImageList[0].imgpath
            }

            // The bank name goes into bankAccount and the account number into bankAccountCardID.
            // Both the request and the preview screen read them under these names.
            model.bankAccount = Uri.encode(bank)
            model.bankAccountCardID = account

            model.operatorName = Uri.encode(operatorName)
            model.operatorMobile = mobile
            model.operatorCardID = id
            model.mobiCode = mobiCode
            model.msgID = msgID
            model.verifyType = getVerifyType()

            layout_rel_loading.visibility = View.VISIBLE
            // The request runs on a pool thread. Every view change below is posted back with
            // runOnUiThread.
            MyApplication.executeInThreadPool(
                Runnable {
                    try {
                        // model.orgName, bankAccount and operatorName already hold Uri.encode
                        // output, so these three values reach the URL encoded twice. For example,
                        // "北" is stored as "%E5%8C%97" and sent as "%25E5%258C%2597". The other
                        // fields are appended unencoded.
                        val urlParam = StringBuffer("/ajax/userverification.ashx?" + CommClass.urlparam)
                            .append("&op=submitorganizationverify")
                            .append("&type=" + getVerifyType())
                            .append("&orgname=" + Uri.encode(model.orgName))
                            .append("&orgcode=" + model.orgCode)
                            .append("&orgimageid=" + getIdByImageUrl(model.orgImage))
                            .append("&mediaimageid=" + getIdByImageUrl(model.mediaImage))
                            .append("&authorizeimageid=" + getIdByImageUrl(model.authorizeImage))
                            .append("&bankaccount=" + Uri.encode(model.bankAccount))
                            .append("&bankaccountcardid=" + model.bankAccountCardID)
                            .append("&operatorname=" + Uri.encode(model.operatorName))
                            .append("&operatorcardid=" + model.operatorCardID)
                            .append("&operatormobile=" + model.operatorMobile)
                            .append("&areacode=")
                            .append("&mobicode=" + model.mobiCode)
                            .append("&msgid=" + model.msgID)
                            .toString()
                        val returnData = RequestServerUtil.GetDataString(urlParam, true)
                        // An empty reply and the literal "-2000" are both treated as a network
                        // failure. Only other replies are parsed as JSON with an integer "status".
                        if (!TextUtils.isEmpty(returnData) && returnData != "-2000") {
                            val jsonObj = JSONObject(returnData)
                            val status = jsonObj.getInt("status")
                            if (status == 1) {
                                runOnUiThread {
                                    // On success, the SMS code field is cleared before the preview
                                    // screen opens.
                                    getEtCode().setText("")
                                    checkApply()
                                    layout_rel_loading.visibility = View.GONE
                                    val intent: Intent = Intent(getActivity(), VerifyOrganizationPreviewActivity::class.java)
                                    intent.putExtra("model", model as Serializable)
                                    val handler = Handler(Looper.getMainLooper())
                                    // Receives the result sent back by the preview screen
                                    intent.putExtra("receiver", object : ResultReceiver(handler) {
                                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                                            super.onReceiveResult(resultCode, resultData)
                                        }
                                    })
                                    startActivity(intent)
                                }
                            } else {
                                runOnUiThread {
                                    layout_rel_loading.setVisibility(View.GONE)
                                    // Only these four statuses give feedback. Any other non-1
                                    // status just hides the loading layer.
                                    when (status) {
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                        10001 -> {
                                            // Status 10001 carries its own user-facing text, which
                                            // is percent-encoded in the "message" field.
                                            ShowTiShi(Uri.decode(jsonObj.optString("message")), DEFAULT_SHOW_TIME)
                                        }
                                        -2 -> {
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "验证码过期，请重新发送", "我知道了")
                                        }
                                        -1 -> {
                                            ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "操作提示", "验证码错误，请重新输入", "我知道了")
                                        }
                                    }
                                }
                            }
                        } else {
                            runOnUiThread {
                                layout_rel_loading.setVisibility(View.GONE)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    private val checkApply: Runnable = Runnable {
    }

    // The image id is the part of the uploaded image URL after "imgid="
    private fun getIdByImageUrl(url: String?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        return url!!.substringAfter("imgid=")
    }

    /**
     * While this is null, the request carries "msgid=null", because string concatenation turns
     * null into "null".
     */
    private var msgID: String? = null

}

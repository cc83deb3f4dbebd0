/*
 * Decides on a pool thread whether to show a full-screen prompt whose "go" button opens a
 * per-platform URL, then builds and shows that prompt on the UI thread. check reads a JSON rule
 * set stored under showMarketScore and picks a link by OS name and, in one case, device brand. It
 * then requires the stored launch count and the user's article count to exceed the rule's
 * thresholds, and VIP status when the rule asks for it. Either dialog button writes
 * showMarketScoreNever = 1, so later calls stop at that early check. Failures are caught and
 * printed, so bad settings only mean no dialog.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.MarketScoreModel
import com.obvetro.client.util.statusbar.OSUtils
import java.util.Locale

object ShowMarketScoreUtil {
    private const val TAG = "ShowMarketScoreUtil"
    /**
     * Returns at once. All checks run later on the pool, and the dialog is posted back through
     * activityBase.runOnUiThread.
     */
    fun check(activityBase: ActivityBase) {
        MyApplication.executeInThreadPool {
            try {
                val showMarketScore = SettingHelper.getInstance().ReadItem("showMarketScore")
                if (TextUtils.isEmpty(showMarketScore)) {
                    return@executeInThreadPool
                }
                // A user ID of "0" ends the check before the rules are parsed.
                if (SettingHelper.getUserID() == "0") {
                    return@executeInThreadPool
                }
                val showMarketScoreNever =
                    SettingHelper.getInstance().ReadItem("showMarketScoreNever")
                if (showMarketScoreNever == "1") {
                    return@executeInThreadPool
                }
                // A malformed rule string makes this parse throw, which the outer catch prints and
                // swallows.
                val marketScoreModel =
                    JSON.parseObject(showMarketScore, MarketScoreModel::class.java)
                val sysName: String? = OSUtils.getName()
                val brand = SystemUtil.getDeviceBrand()
                MLog.i(TAG, "brand:" + brand + ",sys=" + sysName)
                var url = ""
                // Upper-casing with Locale.ROOT keeps matching independent of the device locale. A
                // null name yields null, which falls to the else branch.
                when (sysName?.uppercase(Locale.ROOT)) {
                    "MIUI" -> {
                        if (marketScoreModel.isShowXiaomi == 1) {
                            url = marketScoreModel.xiaomi
                        } else {
                            return@executeInThreadPool
                        }
                    }
                    "EMUI" -> {
                        // Only the two brands listed here set a URL. Any other brand leaves url
                        // empty, and the empty-url check below then ends the call.
                        when (brand?.uppercase(Locale.ROOT)) {
                            "HUAWEI" -> {
                                if (marketScoreModel.isShowHuawei == 1) {
                                    url = marketScoreModel.huawei
                                } else {
                                    return@executeInThreadPool
                                }
                            }
                            "HONOR" -> {
                                if (marketScoreModel.isShowHonor == 1) {
                                    url = marketScoreModel.honor
                                } else {
                                    return@executeInThreadPool
                                }
                            }
                        }
                    }
                    "VIVO" -> {
                        if (marketScoreModel.isShowVivo == 1) {
                            url = marketScoreModel.vivo
                        } else {
                            return@executeInThreadPool
                        }
                    }
                    "OPPO" -> {
                        if (marketScoreModel.isShowOppo == 1) {
                            url = marketScoreModel.oppo
                        } else {
                            return@executeInThreadPool
                        }
                    }
                    else -> {
                        if (marketScoreModel.isShowOther == 1) {
                            url = marketScoreModel.other
                        } else {
                            return@executeInThreadPool
                        }
                    }
                }

                // This stops the call when the chosen rule entry has an empty link, or when no
                // brand matched above.
                if (TextUtils.isEmpty(url)) {
                    return@executeInThreadPool
                }

                // A non-numeric value makes toInt throw, and the outer catch handles it.
                val OpenTimes = SettingHelper.getInstance().ReadItem("openTimes")
                if (TextUtils.isEmpty(OpenTimes)) {
                    return@executeInThreadPool
                }
                val openTimes = OpenTimes.toInt()
                // The comparison is strict. With startUpTimes = 3, the stored count must be 4 or
                // more.
                if (openTimes <= marketScoreModel.startUpTimes) {
                    return@executeInThreadPool
                }

                val userInfo = UserInfoController().getDataByUserID(SettingHelper.getUserID())
                if (userInfo == null) {
                    return@executeInThreadPool
                }
                val artNum = userInfo.articleNum
                // This threshold is also strict. With artNum = 5 in the rules, the user needs at
                // least 6 articles.
                if (artNum <= marketScoreModel.artNum) {
                    return@executeInThreadPool
                }

                // VIP is required only when the rule value is exactly 1. Any other value skips the
                // check.
                if (marketScoreModel.isVip == 1) {
                    if (!CommClass.isVip(userInfo)) {
                        return@executeInThreadPool
                    }
                }

                activityBase.runOnUiThread {
                    try {
                        val dialog = Dialog(activityBase, R.style.dialog)
                        val view = activityBase.layoutInflater.inflate(R.layout.dialog_market_score, null)
                        dialog.setContentView(view)
                        // The never-show flag is written before the URL is launched. If no
                        // activity handles the URL, the exception is printed and the prompt still
                        // won't come back.
                        view.findViewById<TextView>(R.id.tv_go).setOnClickListener {
                            SettingHelper.getInstance().WriteItem("showMarketScoreNever","1")
                            try {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                val uri = Uri.parse(url)
                                intent.data = uri
                                activityBase.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            dialog.dismiss()
                            StatManager.statClick("a44-p0-b1")
                        }
                        view.findViewById<TextView>(R.id.tv_close).setOnClickListener {
                            SettingHelper.getInstance().WriteItem("showMarketScoreNever","1")
                            dialog.dismiss()
                            StatManager.statClick("a44-p0-b2")
                        }
                        // Attributes are set after setContentView and before show so the dialog
                        // fills the screen. The window is asserted non-null.
                        val dialogWindow = dialog.window
                        val layoutParams = dialogWindow!!.attributes
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        dialogWindow.attributes = layoutParams
                        // Back press can't dismiss the dialog, so only the two buttons close it,
                        // and both set the flag.
                        dialog.setCancelable(false)
                        dialog.show()
                        // This records when the prompt was shown. Nothing in this file reads the
                        // value back.
                        SettingHelper.getInstance().WriteItem("showMarketScoreTimeLast", System.currentTimeMillis().toString())
                        StatManager.statPage("a44-p0", activityBase.statCode);
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

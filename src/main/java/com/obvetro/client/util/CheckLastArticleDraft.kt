/*
 * Resumes the user's last work once per process. On a pool thread it looks up a stored draft ID.
 * If that draft still exists, it shows a dialog on the UI thread offering to continue editing;
 * otherwise it reopens the last viewed article from its stored JSON. The caller's doNext runs when
 * the check already ran, when there is nothing to resume, or from the dialog's cancel listener.
 * onDraftClick routes the chosen draft to the editor, and for a type-2 draft it first checks
 * whether the cached library still holds its article.
 */
package com.obvetro.client.util

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.obvetro.client.activity.ArticleActivity
import com.obvetro.client.activity.EditorActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CacheMylibraryController
import com.obvetro.client.controller.DraftController
import com.obvetro.client.model.DraftModel
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.json.JSONObject
import java.util.Date

object CheckLastArticleDraft {

    /**
     * Process-wide guard held by this singleton: nothing shown resets it, so every later check
     * call in the same process just runs doNext.
     */
    private var haveChecked = false

    /**
     * Returns at once: the lookup runs on the thread pool and all UI work is posted back with
     * runOnUiThread. An exception in the background or dialog code is printed and swallowed
     * without calling doNext.
     */
    fun check(activityBase: ActivityBase, doNext: Runnable?) {
        try {

            if (haveChecked) {
                doNext?.run()
                return
            }
            // Set before the async work starts, so a second call that arrives while the first is
            // still loading also goes straight to doNext.
            haveChecked = true


            MyApplication.executeInThreadPool {
                try {
                    // An empty stored ID skips the database lookup. A non-empty ID whose draft is
                    // gone also yields null, and both cases fall through to the last-article path.
                    val lastDraftID = SettingHelper.getInstance().ReadItem("lastDraft")
                    val model =
                        if (!TextUtils.isEmpty(lastDraftID)) DraftController(activityBase.userID).getData(
                            lastDraftID
                        ) else null
                    if (model == null) {

                        //读取上次打开的文章
                        val lastArticleStr = SettingHelper.getInstance().ReadItem("lastArticle")
                        if (!TextUtils.isEmpty(lastArticleStr)) {

                            val intent = Intent(activityBase, ArticleActivity::class.java)

                            // Only top-level Int, Boolean and String values become extras. For
                            // example, {"id":7,"title":"a","list":[1],"score":1.5} yields extras
                            // id=7 and title="a": list is skipped by name and 1.5 is not one of
                            // the three types.
                            val jo = JSONObject(lastArticleStr)
                            val iter: Iterator<String> = jo.keys()
                            while (iter.hasNext()) {
                                val key = iter.next()
                                if (key == "map" || key == "list") {
                                    continue
                                }

                                val value = jo[key]
                                if (value is Int) {
                                    intent.putExtra(key, value)
                                } else if (value is Boolean) {
                                    intent.putExtra(key, value)
                                } else if (value is String) {
                                    intent.putExtra(key, value)
                                }
                            }
                            // On this path the article screen takes the place of doNext, which is
                            // not invoked here.
                            activityBase.runOnUiThread {
                                try {
                                    ArticleLaunchUtil.launch(activityBase, intent, 0)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            activityBase.runOnUiThread { doNext?.run() }
                        }
                        // Ends the pool task, so the draft dialog below is built only when a draft
                        // was found.
                        return@executeInThreadPool
                    }
                    activityBase.runOnUiThread {
                        try {
                            val cd = ChoiceDialog(activityBase)
                            cd.setOnChoiceDialogClickListener(object :
                                OnChoiceDialogClickListener {
                                // The left button cancels the dialog, which fires the cancel
                                // listener set below, so the stat and doNext come from there
                                // rather than from this handler.
                                override fun onLeftClick(content: String): Boolean {
                                    //取消
                                    cd.cancel()
                                    return true
                                }

                                override fun onCentreClick(): Boolean {
                                    return false
                                }

                                // The right button opens the draft through onDraftClick; doNext is
                                // not run from this handler.
                                override fun onRightClick(content: String): Boolean {
                                    //继续编辑
                                    onDraftClick(activityBase, model)
                                    ClickStatUtil.stat("52-1-53")
                                    return false
                                }
                            })
                            cd.setTitle("温馨提示")
                            cd.setContentText1("你上次退出时有一篇正在编辑的文章未保存，已自动放入草稿箱")
                            cd.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                            cd.setRightText("继续编辑").setTextColor(Color.parseColor("#11D16D"))
                            // Runs for the left button and for any other cancel of the dialog,
                            // making it the dialog's only route to doNext.
                            cd.setOnCancelListener {
                                ClickStatUtil.stat("52-1-54")
                                doNext?.run()
                            }
                            // Pairs with pushDialog below, so the activity's dialog tracking drops
                            // this dialog however it closes.
                            cd.setOnDismissListener {
                                activityBase.removeDialog(cd)
                            }
                            activityBase.pushDialog(cd)
                            cd.show()

                            // The stored ID is cleared once the dialog is shown, so the same draft
                            // is offered only once and a later process start finds an empty ID.
                            activityBase.sh.WriteItem("lastDraft", "")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Called on the UI thread from the dialog's right button. dataType 1 opens the editor with
     * editType "1". dataType 2 depends on whether the article is still in the cached library. Any
     * other dataType does nothing.
     */
    private fun onDraftClick(ab: ActivityBase, model: DraftModel) {
        try {
            val draftID = model.draftID
            if (model.dataType == 1) {
                val intent = Intent()
                intent.putExtra("editType", "1")
                intent.putExtra("draftID", draftID.toString() + "")
                intent.setClass(ab, EditorActivity::class.java)
                ab.startActivity(intent)
            } else if (model.dataType == 2) {
                val articleID = model.articleID
                val mcm = CacheMylibraryController()
                // A cached entry leads to a confirmation dialog whose message includes the draft's
                // saveDate, formatted by CommClass.sdf_ymd_hm. Its right button opens the editor
                // with editType "2", and its left button only returns false.
                val cacheModel = mcm.getDataByArticleID(articleID)
                if (cacheModel != null) {
                    val cd = ChoiceDialog(
                        ab
                    )
                    cd.setTitle("操作提示")
                    val sbInfo2 = StringBuffer()
                    sbInfo2.append("该文章已发表，并于")
                    sbInfo2.append(CommClass.sdf_ymd_hm.format(Date(model.saveDate)))
                    sbInfo2.append("保存一份最新草稿，确定打开本草稿进行修改吗？修改后发表，将覆盖原文章。")
                    cd.setContentText1(sbInfo2.toString())
                    cd.setLeftText("取消").setTextColor(-0xded8ce)
                    cd.setRightText("修改草稿").setTextColor(-0xf252af)
                    cd.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                        override fun onLeftClick(content: String): Boolean {
                            return false
                        }

                        override fun onCentreClick(): Boolean {
                            return false
                        }

                        override fun onRightClick(content: String): Boolean {
                            val intent = Intent()
                            intent.putExtra("editType", "2")
                            intent.putExtra("draftID", draftID.toString() + "")
                            intent.setClass(ab, EditorActivity::class.java)
                            ab.startActivity(intent)
                            return false
                        }
                    })
                    cd.show()
                } else {
                    // With no cached entry the draft becomes a plain type-1 draft. dataType and
                    // articleID are changed and saved through update before the editor opens with
                    // editType "1", so later reads of this draft also see it as type 1.
                    val dc = DraftController(ab.userID)
                    model.dataType = 1
                    model.articleID = null
                    dc.update(draftID, model)
                    val intent = Intent()
                    intent.putExtra("editType", "1")
                    intent.putExtra("draftID", draftID.toString() + "")
                    intent.setClass(ab, EditorActivity::class.java)
                    ab.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Moves each not-yet-moved draft of the current user from its old location into new per-draft
 * directories, on a pool thread. start guards against overlapping runs with the doing flag, loads
 * the pending list from DraftController and calls move for each draft. move reads the draft's
 * HTML, uses findImageList and getImageAttributeViaRegex to collect local image paths, copies the
 * images and then the HTML, and saves the outcome in isMoveInit through draftController.update.
 */
package com.obvetro.client.activity.util

import android.text.TextUtils
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.DraftController
import com.obvetro.client.model.DraftModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.FileUtil
import com.obvetro.client.util.LocalStorageUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.UriUtils
import java.io.File
import java.io.FileNotFoundException
import java.util.regex.Pattern

/**
 * 草稿移动工具：将用户草稿数据从老路径、老文件中，移动到新目录
 *
 * */
object MoveDraftUtil {

    private val TAG = "MoveDraftUtil"

    @Volatile
    private var doing = false

    /**
     *  开始移动
     * */
    fun start() {
        // A fast exit that avoids queuing work; the real check-and-set runs again under the lock
        // inside the task, because two callers can both pass this check.
        if (doing) {
            return
        }
        MyApplication.executeInThreadPool {
            synchronized(this) {
                if (doing) {
                    // Returning here skips the try, so the finally block does not clear a flag
                    // that another run holds.
                    return@executeInThreadPool
                }
                doing = true
            }
            try {
                MLog.i(TAG, "开始同步草稿数据")
                val userId = SettingHelper.getUserID()
                val draftController = DraftController(userId)
                val list = draftController.unMovedList
                // An empty list still goes through finally, which clears doing so a later start
                // can run.
                if (list.isEmpty()) {
                    return@executeInThreadPool
                }
                MLog.i(TAG, "取到需移动草稿${list.size}条")
                // Each draft is handled on its own: move catches its own exceptions, so one bad
                // draft does not stop the rest.
                for (item in list) {
                    move(userId, draftController, item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.i(TAG, "整体出现异常：$e")
            } finally {
                MLog.i(TAG, "结束同步草稿数据")
                doing = false
            }
        }
    }

    private fun move(userId: String, draftController: DraftController, draftModel: DraftModel) {
        try {
            MLog.i(TAG, "开始移动：${draftModel.title},路径：${draftModel.localArtUrl}")
            val htmlFile = File(draftModel.localArtUrl)
            val packageName = CommClass.getPackageName()
            // A stored path that contains the app package name is treated as already moved and is
            // marked 1 without copying anything.
            if (draftModel.localArtUrl.indexOf(packageName) > -1) {
                MLog.i(TAG, "已经是新的路径：${draftModel.title}")
                // 已经改了，不需要改了
                draftModel.isMoveInit = 1
                draftController.update(draftModel.draftID, draftModel)
                return
            }

            if (!htmlFile.exists()) {
                MLog.i(TAG, "内容文件丢失：${draftModel.title}")
                // -1 marks a failed move; the HTML file is gone, so nothing is copied and the path
                // is kept.
                draftModel.isMoveInit = -1
                draftController.update(draftModel.draftID, draftModel)
                return
            }
            val html = LocalStorageUtil.ReadTxtFile(htmlFile)
            var moveImagesSuccess = true
            // 图片
            val imgs = findImageList(html)
            if (imgs.size > 0) {
                try {
                    MLog.i(TAG, "有图${imgs.size}张，开始移动：${draftModel.title}")
                    // The first missing local image throws and ends this loop, so later images of
                    // this draft are not copied; empty and http paths are skipped instead of
                    // failing.
                    for (imgPath in imgs) {
                        MLog.i(TAG, "开始移动图片：${imgPath}")
                        if (TextUtils.isEmpty(imgPath.trim())) {
                            MLog.i(TAG, "图片地址为空，跳过：${imgPath}")
                            continue
                        }
                        if (imgPath.startsWith("http")) {
                            MLog.i(TAG, "网络地址，跳过：${imgPath}")
                            continue
                        }
                        val imgFile = File(imgPath)
                        if (!imgFile.exists()) {
                            MLog.i(TAG, "图片不存在，抛出异常，结束这篇文章的图片转移：${imgPath}")
                            throw FileNotFoundException("The picture is missing.")
                        }

                        // The target is the new image root for this draft and user plus the source
                        // file name, so two images with the same name in different folders map to
                        // one target.
                        val fileName = UriUtils.getFileName(imgPath)
                        val targetImgPath = LocalStorageUtil.getNewDraftImageRootPath(
                            draftModel.draftID.toString(),
                            userId
                        ) + fileName
                        val targetImgFile = File(targetImgPath)
                        // Copies only when source and target differ and the target is absent, so a
                        // rerun after a partial move skips files already copied and never
                        // overwrites them.
                        if (!TextUtils.equals(
                                imgFile.absolutePath,
                                targetImgFile.absolutePath
                            ) && !targetImgFile.exists()
                        ) {
                            FileUtil.copyFile(imgFile, targetImgFile)
                            MLog.i(TAG, "移动成功：${targetImgPath}")
                        } else {
                            MLog.i(TAG, "已移动，跳过：${imgPath}")
                        }
                    }
                } catch (e: Exception) {
                    moveImagesSuccess = false
                    e.printStackTrace()
                    MLog.i(TAG, "移动图片发生异常：${e}")
                }
            }

            // html
            val targetHtmlPath: String = LocalStorageUtil.getNewDraftPath(
                draftModel.draftID.toString(),
                userId
            )
            MLog.i(TAG, "开始移动html：${draftModel.localArtUrl}")
            var moveHtmlSuccess = true
            try {
                val targetHtmlFile = File(targetHtmlPath)
                // Same rule as for images: a target HTML file that already exists is kept as it
                // is.
                if (!TextUtils.equals(
                        htmlFile.absolutePath,
                        targetHtmlFile.absolutePath
                    ) && !targetHtmlFile.exists()
                ) {
                    FileUtil.copyFile(
                        htmlFile,
                        targetHtmlFile
                    )
                    MLog.i(TAG, "移动成功：${targetHtmlPath}")
                } else {
                    MLog.i(TAG, "已移动，跳过：${targetHtmlPath}")
                }
            } catch (e: Exception) {
                moveHtmlSuccess = false
                e.printStackTrace()
                MLog.i(TAG, "移动html发生异常：${e}")
            }
            // 更新路径
            if (moveHtmlSuccess) {
                draftModel.localArtUrl = targetHtmlPath
            }
            if (moveHtmlSuccess && moveImagesSuccess) {
                // 都移动成功
                MLog.i(TAG, "都移动成功：${draftModel.title}")
                draftModel.isMoveInit = 1
            } else {
                // 移动失败
                draftModel.isMoveInit = -1
                MLog.i(TAG, "移动失败：${draftModel.title}")
            }
            // 更新库
            draftController.update(draftModel.draftID, draftModel)
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.i(TAG, "移动单篇草稿出现异常：${e}")
        }
    }

    /**
     * 从 HTML 字符串中提取图片的 src 属性
     *
     * @param html HTML 字符串
     * @return 图片中 src 属性的列表
     */
    private fun findImageList(html: String): ArrayList<String> {
        val imageList = ArrayList<String>()
        try {
            val imgPattern = Pattern.compile("<img.*?>")
            val imgMatcher = imgPattern.matcher(html)

            // Only img tags that carry an upload-img-src attribute add entries, and what is added
            // is the tag's plain src value, once per upload-img-src match; for <img src="a.png"
            // upload-img-src="b"> the list gets a.png.
            while (imgMatcher.find()) {
                val img = imgMatcher.group()
                val srcPattern = Pattern.compile("upload-img-src=\"([^\"]+)\"")
                val srcMatcher = srcPattern.matcher(img)

                while (srcMatcher.find()) {
                    val src = getImageAttributeViaRegex(img, "src")
                    imageList.add(src)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.i(TAG, "从html中提取图片地址出现异常：${e}")
        }
        return imageList
    }

    /**
     * 从标签中提取属性
     *
     * @param imageTag html 图片标签
     * @return 要提取的属性
     */
    private fun getImageAttributeViaRegex(imageTag: String, attributeName: String): String {
        /*匹配属性值，例如：
        * src="../img/example.png"
        * */
        var link = ""
        try {
            // The lookbehind keeps "src" from matching inside "upload-img-src".
            val pattern = Pattern.compile("(?<![\\w-])$attributeName=\"([^\"]+)\"")
            val matcher = pattern.matcher(imageTag)
            var src = ""
            // Keeps the last match, so with several src attributes the last one wins; with none,
            // src stays empty and an empty string is returned.
            while (matcher.find()) {
                src = matcher.group()
            }
            // Removes the attribute= prefix, leaving "../img/a.png" still in quotes for
            // src="../img/a.png", then hands that value and a quote character to
            // StringUtil.trimCustom.
            link = StringUtil.trimCustom(src.replace(attributeName + "=", ""), "\"")
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.i(TAG, "从标签中提取属性出现异常：${e}")
        }
        return link
    }
}

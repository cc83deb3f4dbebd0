/*
 * Refills the stored content of each draft whose content is empty from the HTML file its
 * localArtUrl points to, for every given user, on a pool thread. check returns at once; drafts
 * with an empty path, a missing file or a zero-length file are left as they are.
 */
package com.obvetro.client.activity.util

import android.text.TextUtils
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.DraftController
import com.obvetro.client.util.LocalStorageUtil
import java.io.File

/**
 * 草稿修补工具
 *
 * */
class MoveDraftUtil2 {
    fun check(userIdList: List<String>) {
        MyApplication.executeInThreadPool {
            userIdList.forEach {
                // The try wraps one user, so an error while loading or updating skips that user's
                // remaining drafts but not the next user.
                try {
                    val draftController = DraftController(it)
                    draftController.getAllData().forEach { draft ->
                        if (TextUtils.isEmpty(draft.content) && !TextUtils.isEmpty(draft.localArtUrl)) {
                            val file = File(draft.localArtUrl)
                            if (file.exists() && file.length() > 0L) {
                                draftController.updateContent(
                                    draft.draftID,
                                    LocalStorageUtil.ReadTxtFile(file)
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

/*
 * A camera presenter that adds no checks of its own. Close, exit and count-mode change requests
 * run their action at once. Selection and captured-image events are ignored.
 */
package com.obvetro.client.activity.util

import com.obvetro.client.activity.CameraPresenter
import com.obvetro.client.activity.CountMode
import com.obvetro.client.activity.base.ActivityBase

/**
 * 文档扫描相机版面
 */
class CameraDocumentScanPresenter(activityBase: ActivityBase) : CameraPresenter(activityBase) {
    override fun onSelected(){
    }

    override fun tryClose(close: Runnable) {
        close.run()
    }

    override fun tryExit(exit: Runnable) {
        exit.run()
    }

    override fun tryChangeCountMode(countType: CountMode, change: Runnable) {
        change.run()
    }

    override fun onCaptureImage(imagePath:String) {
    }
}

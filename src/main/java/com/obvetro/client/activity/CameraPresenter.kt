/*
 * Base for camera screens: the try methods receive their action as a Runnable for the subclass to
 * run. Captured or picked images are passed back through the callbacks. Both image limits default
 * to 99.
 */
package com.obvetro.client.activity

import com.obvetro.client.activity.base.ActivityBase

abstract class  CameraPresenter(val activityBase: ActivityBase) {

    open fun maxImageCount(): Int {
        return 99
    }

    open fun surplusImageCount(): Int {
        return 99
    }

    var countMode:CountMode = CountMode.SINGLE

    abstract fun tryChangeCountMode(countType: CountMode, change: Runnable)

    abstract fun tryClose(close: Runnable)

    abstract fun tryExit(exit: Runnable)

    abstract fun onCaptureImage(imagePath: String)

    open fun onMultipleImage(imageList: ArrayList<String>){

    }

    abstract fun onSelected()


}

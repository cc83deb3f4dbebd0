package com.obvetro.client.activity.vm

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.VideoSystemModel
import com.obvetro.client.widget.api.DoByActivityListener

/**
 * Picks one of the video's cover frames; confirm returns its path as "path" with RESULT_OK.
 */
class ChooseVideoCoverViewModel(app: Application) : BaseViewModel(app) {
    val covers = MutableLiveData<List<String>>()
    val path = MutableLiveData<String>()

    override fun setup() {
        covers.value = (intent.getSerializableExtra("model") as VideoSystemModel).coverList
        path.value = intent.getStringExtra("path")
    }

    fun select(index: Int) {
        path.value = covers.value!![index]
    }

    fun confirm(v: View) {
        val chosen = path.value ?: return
        uc.doByActivityEvent?.value = object : DoByActivityListener {
            override fun doByActivity(activityBase: ActivityBase) {
                activityBase.setResult(Activity.RESULT_OK, Intent().putExtra("path", chosen))
                activityBase.finish()
            }
        }
    }
}

/*
 * A binding-based screen for activity_single_video; the companion's launch method builds the
 * Intent that opens it.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.SingleVideoViewModel
import com.obvetro.client.databinding.ActivitySingleVideoBinding

class SingleVideoActivity : BaseBindingActivity<ActivitySingleVideoBinding, SingleVideoViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_single_video
    }

    companion object {
        /**
         * The path is sent as the "videoPath" extra, so whatever reads it must use that same key.
         */
        fun launch(ctx: Context, videoPath: String) {
            val intent = Intent(ctx, SingleVideoActivity::class.java)
            intent.putExtra("videoPath", videoPath)
            ctx.startActivity(intent)
        }
    }
}

/*
 * Declares a screen that binds activity_choose_video through BaseBindingActivity, with
 * ChooseVideoViewModel, and adds no behaviour of its own.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.ChooseVideoViewModel
import com.obvetro.client.databinding.ActivityChooseVideoBinding

class ChooseVideoActivity : BaseBindingActivity<ActivityChooseVideoBinding, ChooseVideoViewModel>() {

    override fun getLayoutId(): Int = R.layout.activity_choose_video


}

/*
 * A tools screen whose layout and ToolsViewModel come through BaseBindingActivity; it reports
 * "a52-p0" as its stat code.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.ToolsViewModel
import com.obvetro.client.databinding.ActivityToolsBinding

class ToolsActivity : BaseBindingActivity<ActivityToolsBinding, ToolsViewModel>() {
    override fun getLayoutId() = R.layout.activity_tools

    override fun getStatCode() = "a52-p0"
}

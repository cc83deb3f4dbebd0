/*
 * A sign-in screen whose layout and view model come from BaseBindingActivity; once the view
 * exists, it applies the "0" resources and calls loadData(false).
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.SignInViewModel
import com.obvetro.client.databinding.ActivitySignInBinding

class SignInActivity : BaseBindingActivity<ActivitySignInBinding, SignInViewModel>() {
    override fun getLayoutId() = R.layout.activity_sign_in

    override fun onViewCreated() {
        setResourceByIsNightMode("0")
        viewModel.loadData(false)
    }

    /**
     * Any mode passed in is replaced by "0", so this screen never switches its resources.
     */
    override fun setResourceByIsNightMode(IsNightMode: String) {
        super.setResourceByIsNightMode("0")
    }
}

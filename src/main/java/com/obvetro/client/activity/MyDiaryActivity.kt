/*
 * Diary screen; BaseBindingActivity wires up the binding and view model from the type arguments,
 * so only the layout id is supplied here.
 */
package com.obvetro.client.activity

import com.obvetro.client.R
import com.obvetro.client.activity.base.BaseBindingActivity
import com.obvetro.client.activity.vm.MyDiaryViewModel
import com.obvetro.client.databinding.ActivityMyDiaryBinding

class MyDiaryActivity : BaseBindingActivity<ActivityMyDiaryBinding, MyDiaryViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_diary;
    }

}

/*
 * Callback contract that hands a BaseFragment to the implementer so it can act on it.
 */
package com.obvetro.client.widget.api

import com.obvetro.client.activity.fragment.BaseFragment

interface DoByFragmentListener {

    fun doByFragment(baseFragment: BaseFragment)
}

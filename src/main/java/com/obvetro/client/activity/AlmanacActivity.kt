/*
 * Hosts a single AlmanacFragment inside a fragment container, under a fixed red status bar, and
 * keeps the page in day-mode resources. onCreate hands the fragment its parent and stat codes as
 * arguments, and incoming JSON messages go first to the base class and then to the fragment.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.os.Bundle
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.AlmanacFragment
import com.obvetro.client.util.statusbar.StatusBarUtil
import org.json.JSONObject

class AlmanacActivity : ActivityBase() {
    /**
     * Created lazily and then reused, so the arguments, refresh calls and resource updates all
     * reach the same instance.
     */
    private val almanacFragment: AlmanacFragment by lazy {
        AlmanacFragment()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        super.setImmersionStatusBarEnable(false)
        super.setContentView(R.layout.layout_fragment_container)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#CF3F3F"))
        initBaseUI()
        val bundle: Bundle = Bundle()
        bundle.putString("parentCode", parentCode)
        bundle.putString("statCode", getStatCode())
        almanacFragment.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, almanacFragment)
            .commit()
        // The value passed here makes no difference, because the override below always sends "0"
        // to the base.
        setResourceByIsNightMode(IsNightMode)
    }

    override fun refreshByMessage(json: JSONObject?) {
        super.refreshByMessage(json)
        almanacFragment.refreshByMessage(json)
    }

    // The almanac page always uses the day-mode resources
    override fun setResourceByIsNightMode(isNightMode: String?) {
        super.setResourceByIsNightMode("0")
        almanacFragment.setResourceByIsNightMode()
    }

    /**
     * Fixed code, also handed to the fragment through the bundle in onCreate.
     */
    override fun getStatCode(): String = "a55-p0"

}

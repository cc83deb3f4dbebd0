/*
 * Shows a scanned string that was not recognised, with an open link only when StringUtil.isHttpOK
 * accepts it. onCreateView binds both views before onViewCreated calls initData, which depends on
 * that order for its lateinit fields. initData also hides the loading overlay that
 * ScanResultActivity turned on.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.fragment.BaseFragment
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.StringUtil

class ScanUnknownFragment : BaseFragment() {

    private lateinit var tvContent: TextView
    private lateinit var tvOpen: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData(){
        // Can be null if the key is absent; TextView shows null text as empty.
        val result = requireArguments().getString("result")
        tvContent.text = result
        if (StringUtil.isHttpOK(result)){
            tvOpen.visibility = View.VISIBLE
            tvOpen.setOnClickListener {
                ClickStatUtil.stat("55-15-6")
                // Hands the raw scanned string to BrowserActivity as "url", with "frompage" set to
                // "hyperlink".
                val intent = Intent(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","hyperlink")
                intent.putExtra("url", result)
                startActivity(intent)
            }
        }else{
            tvOpen.visibility = View.GONE
        }
        // Hidden on both branches, since this fragment makes no request of its own.
        activityBase.layout_rel_loading.visibility = View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scan_unknown, container, false)
        tvContent = view.findViewById(R.id.tv_content)
        tvOpen = view.findViewById(R.id.tv_open)
        return view
    }
}

/*
 * Shows a full-screen dialog that lists caller-supplied text options, each with its own click
 * listener, plus a cancel control. The views are inflated lazily; onCreate sets the content, binds
 * the list through a BaseQuickAdapter, then sizes the window. Tapping an option dismisses the
 * dialog before running that option's listener; tapping the cancel text or the background cancels
 * it.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase

class ExtendPopDialog(val activityBase: ActivityBase,val list:ArrayList<ExtendPopModel>) : Dialog(activityBase, R.style.comment_dialog) {
    private val contentView:View by lazy {
        layoutInflater.inflate(R.layout.dialog_extend_pop,null)
    }
    private val rvList:RecyclerView by lazy {
        contentView.findViewById<RecyclerView>(R.id.rv_list)
    }
    private val tvCancel:TextView by lazy {
        contentView.findViewById<TextView>(R.id.tv_cancel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initWindowParams()
    }

    private fun initView(){
        setContentView(contentView)
        tvCancel.setOnClickListener {
            cancel()
        }
        // The root is stretched to the whole window, so taps landing on it outside the child views
        // cancel the dialog.
        contentView.setOnClickListener {
            cancel()
        }
        rvList.layoutManager = LinearLayoutManager(activityBase)
        rvList.adapter = object : BaseQuickAdapter<ExtendPopModel, BaseViewHolder>(R.layout.item_extend_pop,list){
            override fun convert(helper: BaseViewHolder, item: ExtendPopModel) {
                val textView = helper.getView<TextView>(R.id.textView)
                val view = helper.getView<View>(R.id.view)
                // This hides the separator on the last row only: with 3 items, position 2 gets
                // GONE and positions 0 and 1 get VISIBLE. The else branch is needed because
                // recycled holders can keep GONE from an earlier bind.
                if (helper.layoutPosition==this.itemCount-1){
                    view.visibility = View.GONE
                }else{
                    view.visibility = View.VISIBLE
                }
                textView.text = item.text
                textView.setOnClickListener {
                    // Using dismiss rather than cancel means choosing an option does not fire a
                    // cancel listener.
                    this@ExtendPopDialog.dismiss()
                    item.onClickListener.onClick(it)
                }
            }
        }
    }

    private fun initWindowParams(){
        val window = this.window!!
        window.setWindowAnimations(R.style.pop_bottom)
        val layoutParams = window.attributes
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        // Reassigning the attributes applies the full-width, full-height size to the window.
        window.attributes = layoutParams
    }

    class ExtendPopModel(val text:CharSequence,val onClickListener: View.OnClickListener)
}

/*
 * Shows one cartoon bookmark per item_cartoon_bookmark row, with an optional catalog heading, a
 * page label and the time it was saved, drawn from the list passed to the base adapter.
 */
package com.obvetro.client.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.CartoonBookmarkModel
import com.obvetro.client.util.CommClass

import java.util.Date

class CartoonBookmarkAdapter(val activityBase:ActivityBase,val modelList:ArrayList<CartoonBookmarkModel>) : BaseQuickAdapter<CartoonBookmarkModel,BaseViewHolder>(R.layout.item_cartoon_bookmark,modelList) {

    override fun convert(helper: BaseViewHolder, item: CartoonBookmarkModel) {
        val tv_catalog_name=helper!!.getView<TextView>(R.id.tv_catalog_name)
        val ic_icon=helper!!.getView<AppCompatImageView>(R.id.ic_icon)
        val tv_page_index=helper!!.getView<TextView>(R.id.tv_page_index)
        val tv_time=helper!!.getView<TextView>(R.id.tv_time)

        // The catalog name is set in both cases, but only items flagged isShowCatalogName make it
        // visible.
        if(item!!.isShowCatalogName){
            tv_catalog_name.visibility=View.VISIBLE
        }else{
            tv_catalog_name.visibility=View.GONE
        }

        tv_catalog_name.text = item!!.catalogName
        // The stored page number is offset by one in the label, so pageNumber 0 reads as page 1.
        tv_page_index.text = "第"+(item!!.pageNumber+1)+"页"
        // time is passed to Date as epoch milliseconds and formatted with the shared
        // CommClass.sdf_ymd_hm formatter.
        tv_time.text=CommClass.sdf_ymd_hm.format(Date(item!!.time))
    }
}

/*
 * Shows the bookmarks of one cartoon as a list, or an empty-state tip when there are none. refresh
 * loads the bookmarks for the current user and the cartoon's product ID on a pool thread and flags
 * which rows carry a catalog name. It then switches to the UI thread to build an adapter with a
 * count header. Tapping a bookmark hands its catalog ID and page number to the optional listener
 * given at construction. refresh runs once when the view is created and can be called again to
 * reload.
 */
package com.obvetro.client.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.CartoonBookmarkAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CartoonBookmarkController
import com.obvetro.client.model.CartoonBookmarkModel
import com.obvetro.client.model.CartoonModel

class CartoonBookmarkFragment(
    private val cartoonModel: CartoonModel,
    private val onMarkItemClickListener: CartoonCatalogView.OnMarkItemClickListener?
) : BaseFragment() {

    /**
     * 内容列表
     */
    private val rvList: RecyclerView by lazy {
        contentView.findViewById(R.id.rv_list)
    }

    private val txtEmptyTip: TextView by lazy {
        contentView.findViewById(R.id.txtEmptyTip)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_recycler_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refresh()
    }

    fun refresh() {
        // Loading runs off the main thread; every view change below is posted back through
        // runOnUiThread.
        MyApplication.executeInThreadPool {
            val list: MutableList<CartoonBookmarkModel> = CartoonBookmarkController(
                (activityBase as ActivityBase).userID
            ).getData(cartoonModel.productID)
            // 同一目录只在第一个书签上显示目录名
            var catalogName = ""
            // A flag is set when a bookmark's catalog name differs from the one before it, so
            // names A, A, B, A give true, false, true, true; only consecutive repeats are hidden.
            list.forEach {
                it.showCatalogName = catalogName != it.catalogName
                catalogName = it.catalogName
            }
            activityBase.runOnUiThread {
                if (list.isNotEmpty()) {
                    rvList.visibility = View.VISIBLE
                    txtEmptyTip.visibility = View.GONE
                    // Each refresh builds a fresh adapter and header, so calling it again replaces
                    // the list instead of appending to it.
                    val adapter = CartoonBookmarkAdapter(activityBase, list as ArrayList<CartoonBookmarkModel>)
                    val header: View = activityBase.layoutInflater.inflate(R.layout.header_cartoon_bookmark, null)
                    val tvTitle: TextView = header.findViewById(R.id.tv_title)
                    // The header shows the bookmark count, for example 书签·3 for three bookmarks.
                    tvTitle.text = "书签·${list.size}"
                    adapter.addHeaderView(header)
                    adapter.setOnItemClickListener { adapter, view, position ->
                        onMarkItemClickListener?.onMarkItemClick(
                            list[position].catalogID,
                            list[position].pageNumber
                        )
                    }
                    rvList.adapter = adapter
                    rvList.layoutManager = LinearLayoutManager(activityBase)

                } else {
                    rvList.visibility = View.GONE
                    txtEmptyTip.visibility = View.VISIBLE
                    txtEmptyTip.text = "暂无书签"
                }
            }
        }
    }


}

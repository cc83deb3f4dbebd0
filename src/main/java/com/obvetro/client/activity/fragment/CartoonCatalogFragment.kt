/*
 * Shows a cartoon's cover, title, drawing credit, reading status and a scrollable catalog, and
 * reports catalog taps through the optional mark-item listener. The layout manager and adapter are
 * created with the fragment and attached in onViewCreated before refresh runs, so refresh can
 * scroll the list to the current catalog entry. refresh can be called again when the model's
 * current catalog or page changes. Each call re-scrolls, redraws the rows and rebuilds the
 * progress and read-time line from the model and two controllers keyed by the user ID.
 */
package com.obvetro.client.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.CartoonCatalogAdapter
import com.obvetro.client.controller.CacheMyEBookController
import com.obvetro.client.controller.EBookReadTimeController
import com.obvetro.client.model.CartoonModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.nostra13.universalimageloader.core.ImageLoader

class CartoonCatalogFragment(
    private val cartoonModel: CartoonModel,
    private val onMarkItemClickListener: CartoonCatalogView.OnMarkItemClickListener?
) : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_picture_story_catalog
    }

    private val rlHeaderFbToc: RelativeLayout by lazy {
        contentView.findViewById(R.id.rl_header_fb_toc)
    }

    private val llContent: LinearLayout by lazy {
        contentView.findViewById(R.id.ll_content)
    }

    private val ivCover: ImageView by lazy {
        contentView.findViewById(R.id.iv_cover)
    }

    private val tvTitle: TextView by lazy {
        contentView.findViewById(R.id.tv_title)
    }

    private val tvAuthorName: TextView by lazy {
        contentView.findViewById(R.id.tv_author_name)
    }

    private val tvStatus: TextView by lazy {
        contentView.findViewById(R.id.tv_status)
    }

    private val vDivider: View by lazy {
        contentView.findViewById(R.id.v_divider)
    }

    /**
     * 内容列表
     */
    private val rvList: RecyclerView by lazy {
        contentView.findViewById(R.id.rv_list)
    }

    /**
     * Kept as a field so refresh can scroll the list after it has been attached.
     */
    private val layoutManager = LinearLayoutManager(activityBase)

    private val adapter = CartoonCatalogAdapter(activityBase, cartoonModel)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvList.layoutManager = layoutManager
        // Positions index catalogListForTree, so the adapter's rows must follow that list's order;
        // the chosen entry's catalog ID and page number go to the listener.
        adapter.setOnItemClickListener { _, position ->
            onMarkItemClickListener?.onMarkItemClick(
                cartoonModel.catalogListForTree[position].catalogID,
                cartoonModel.catalogListForTree[position].pageNumber
            )
        }
        rvList.adapter = adapter
        refresh()
        ImageLoader.getInstance().displayImage(cartoonModel.productPhoto, ivCover)
        tvTitle.text = cartoonModel.bookName
        tvAuthorName.text = cartoonModel.drawing
    }

    fun refresh() {
        if (cartoonModel.currentCatalog != null) {
            // Scrolls the current catalog entry to the top of the list with a 22dp offset, then
            // redraws all rows.
            layoutManager.scrollToPositionWithOffset(
                cartoonModel.catalogListForTree.indexOf(cartoonModel.currentCatalog), DensityUtil.dip2px(
                    activityBase, 22f
                )
            )
            adapter.notifyDataSetChanged()
        }
        // 试看不显示
        if (cartoonModel.trialType == 1 || (activityBase as ActivityBase).userID == "0") {
            tvStatus.visibility = View.GONE
        } else {
            // Progress is the 1-based position of the current page in catalogItem divided by its
            // size: a page at index 4 of 20 items gives 5 / 20 = 0.25, shown as 25%. A page
            // missing from the list gives index -1 and so 0%.
            val bookTocReadProgress: Double = (cartoonModel.catalogItem.indexOf(cartoonModel.currentPage) + 1) /
                    cartoonModel.catalogItem.size.toDouble()
            val stringBuffer = StringBuffer()
                .append("进度：")
                .append((bookTocReadProgress * 100).toInt())
                .append("%  ")
            val eBookReadTimeController = CacheMyEBookController(userID)
            val readTimeController = EBookReadTimeController(userID)
            // Total time is the cached record's readTime, or 0 when there is no record, plus the
            // time counted by EBookReadTimeController. CommClass.getDuration formats the sum.
            val time = ((eBookReadTimeController.getData(cartoonModel.productID)?.readTime?:0L))+ readTimeController.countTime(cartoonModel.productID)
            stringBuffer.append("时长：" + CommClass.getDuration(time))
            tvStatus.text = stringBuffer.toString()
            tvStatus.visibility = View.VISIBLE
        }
    }
}

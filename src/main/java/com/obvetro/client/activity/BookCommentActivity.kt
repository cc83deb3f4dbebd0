/*
 * Shows one book's comments as a paged list under a header with the book's cover, title, author
 * and VIP badge. getRequest sends the paging cursor held in lastID and ot, and transformData
 * parses and URL-decodes each "commentitem" entry. onSuccess then moves the cursor to the
 * adapter's last item, stops paging on a short page and sets the total on the first page. An
 * EventBus event with code 119 resets the cursor and reloads; the subscription is registered in
 * initView and removed in onDestroy. Scrolling the header out of view shows a compact bar with the
 * title, count and write button.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ListActivityBase
import com.obvetro.client.activity.util.HttpUtil
import com.obvetro.client.adapter.BookCommentAdapter
import com.obvetro.client.model.BookCommentModel
import com.obvetro.client.model.BookStoreDataModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.nostra13.universalimageloader.core.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BookCommentActivity : ListActivityBase<BookCommentModel>() {

    /**
     * Inflated once, with no parent, on first use. initView adds it to the adapter as a header,
     * and the header fields below look up their views inside it.
     */
    private val headerView: View by lazy {
        layoutInflater.inflate(R.layout.header_book_comment, null)
    }

    /**
     * Book handed in under the "model" extra; the non-null cast throws on first access if the
     * extra is missing or of another type.
     */
    private val bookStoreDataModel: BookStoreDataModel by lazy {
        intent.getSerializableExtra("model") as BookStoreDataModel
    }

    /**
     * Paging cursor sent by getRequest: lastID is the commentid of the last loaded comment and ot
     * becomes "1" once any comment is loaded, while "-1" and "0" ask for the first page; the 119
     * event puts both back to these values.
     */
    private var lastID = "-1"
    private var ot = "0"
    /**
     * Total from the first page's "commentcount", kept for the count labels.
     */
    private var count: Int = 0

    private val layoutRel1: RelativeLayout by lazy {
        headerView.findViewById(R.id.layout_rel_1)
    }
    private val llTabHeader: LinearLayout by lazy {
        headerView.findViewById(R.id.ll_tab_header)
    }
    private val ivBookPhoto: ImageView by lazy {
        headerView.findViewById(R.id.iv_book_photo)
    }
    private val ivIcon: ImageView by lazy {
        headerView.findViewById(R.id.newSign)
    }
    private val tvBookTitle: TextView by lazy {
        headerView.findViewById(R.id.tv_book_title)
    }
    private val tvBookAuthor: TextView by lazy {
        headerView.findViewById(R.id.tv_book_author)
    }
    private val vDivider: View by lazy {
        headerView.findViewById(R.id.divider)
    }
    private val tvCommentText: TextView by lazy {
        headerView.findViewById(R.id.tv_comment_text)
    }
    private val tvCountHeader: TextView by lazy {
        headerView.findViewById(R.id.tv_count_header)
    }
    private val tvCommentHeader: TextView by lazy {
        headerView.findViewById(R.id.tv_comment_header)
    }

    /**
     * These three come from the activity layout, not the header; tvCount and tvComment belong to
     * the compact bar that the scroll listener shows once the header is gone.
     */
    private val rootView: RelativeLayout by lazy {
        findViewById(R.id.root_view)
    }

    private val tvCount: TextView by lazy {
        findViewById(R.id.tv_count)
    }

    private val tvComment: TextView by lazy {
        findViewById(R.id.tv_comment)
    }

    override fun getRootViewId(): Int {
        return R.layout.activity_book_comment
    }

    override fun getAdapter(): BookCommentAdapter {
        return BookCommentAdapter(this, 1)
    }

    override fun getStatCode(): String {
        return "a9-p3"
    }

    /**
     * Each text field goes through Uri.decode, so a value such as "a%20b" is shown as "a b".
     */
    override fun transformData(jsonObject: JSONObject): MutableList<BookCommentModel> {
        val list = JSON.parseArray(jsonObject.getString("commentitem"), BookCommentModel::class.java)
        for (model in list) {
            model.username = (Uri.decode(model.username))
            model.interestVerifyInfo = (Uri.decode(model.interestVerifyInfo))
            model.professionVerifyInfo = Uri.decode(model.professionVerifyInfo)
            model.organizationVerifyInfo = Uri.decode(model.organizationVerifyInfo)
            model.comment = Uri.decode(model.comment)
        }
        return list
    }

    /**
     * The cursor is taken from the last item now in the adapter, e.g. a last commentid of 5031
     * makes the next request send id=5031 and ot=1; an empty list keeps ot at "0".
     */
    override fun onSuccess(status: Int, responseJSON: JSONObject, requestCode: Int) {
        llTabHeader.visibility = View.VISIBLE
        val list = adapter.getData()
        if (list.size > 0) {
            lastID = "${(list.last() as BookCommentModel).commentid}"
            ot = "1"
        } else {
            ot = "0"
        }
        // 20 matches the "dn" page size sent in getRequest; the check is against the latest page,
        // not the whole list.
        val pageSize = JSON.parseArray(responseJSON.optString("commentitem"))?.size ?: 0
        if (pageSize < 20) {
            isNoMoreData = true
            loadMoreView.hide()
        }
        // Only the first page sets the total, e.g. commentcount 57 shows 共计57条 in both the compact
        // bar and the header.
        if (pageNum == 1) {
            count = responseJSON.optInt("commentcount")
            tvCount.text = "共计${count}条"
            tvCountHeader.text = tvCount.text
        }
        setShowErrorView(false)
    }

    /**
     * The base UI is set up before the night-mode colours are applied, because that step styles
     * txtTit and the header views; the header is added before any data arrives.
     */
    override fun initView() {
        initBaseUI()
        setResourceByIsNightMode(IsNightMode)
        EventBus.getDefault().register(this)
        adapter.addHeaderView(headerView)
        layoutRelReturn.setOnClickListener { onBackPressed() }
        ImageLoader.getInstance().displayImage(bookStoreDataModel.productPhoto, ivBookPhoto)
        tvBookTitle.text = bookStoreDataModel.productName
        tvBookAuthor.text = bookStoreDataModel.productAuthor
        if (bookStoreDataModel.isVipBook == 1) {
            ivIcon.visibility = View.VISIBLE
        } else {
            ivIcon.visibility = View.GONE
        }

        // Shared by the header and compact-bar write buttons; it logs a click stat and opens
        // WriteBookCommentActivity with the book's id, title, author, photo and a "from" tag.
        val listener = View.OnClickListener {
            ClickStatUtil.stat("54-15-115")
            val intent = Intent()
            intent.putExtra("productid", bookStoreDataModel.productID)
            intent.putExtra("title", bookStoreDataModel.productName)
            intent.putExtra("author", bookStoreDataModel.productAuthor)
            intent.putExtra("photo", bookStoreDataModel.productPhoto)
            intent.putExtra("from", "BookCommentActivity")
            intent.setClass(activity,WriteBookCommentActivity::class.java)
            startActivity(intent)
        }
        tvComment.setOnClickListener(listener)
        tvCommentHeader.setOnClickListener(listener)
        // The header sits at position 0, so any first visible position above 0 means it has
        // scrolled away. Checking txtTit's current visibility makes views change only when this
        // state flips. A position of -1 (no items) matches neither branch.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManger = recyclerView.layoutManager as GridLayoutManager
                val position = layoutManger.findFirstVisibleItemPosition()
                if(position > 0 && txtTit.visibility == View.GONE) {
                    txtTit.visibility = View.VISIBLE
                    tvCount.visibility = View.VISIBLE
                    tvComment.visibility = View.VISIBLE
                } else if(position == 0 && txtTit.visibility == View.VISIBLE) {
                    txtTit.visibility = View.GONE
                    tvCount.visibility = View.GONE
                    tvComment.visibility = View.GONE
                }
            }
        })
    }

    /**
     * All fields go as query parameters on a POST, with the user code attached. "dn" 20 is the
     * page size that onSuccess compares against to detect the last page.
     */
    override fun getRequest(): HttpUtil {
        val util = HttpUtil.Builder.create()
            .post(resources.getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
            .addGetParam("op", "getproductcomment")
            .addGetParam("dn", "20")
            .addGetParam("id", lastID)
            .addGetParam("productid", bookStoreDataModel.productID.toString())
            .addGetParam("ot", ot)
            .postUserCode(UserCodeValue).build()
        return util
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Only code 119 is handled: the cursor returns to first-page values
     * before replacement() and loadData(), so the list is fetched again from the top. Other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewBookComment(eventModel: EventModel<Any>) {
        when (eventModel.getEventCode()) {
            119 -> {
                ot = "0"
                lastID = "-1"
                replacement()
                loadData()
            }
        }
    }

    /**
     * "0" selects day colours and any other value selects night colours, applied to the page
     * background, header and compact bar; notifyDataSetChanged then binds the list rows again.
     */
    override fun setResourceByIsNightMode(type: String) {
        super.setResourceByIsNightMode(type)
        if(type == "0") {
            //日间模式
            rootView.setBackgroundResource(R.color.color_container_bg)
            tvBookTitle.setTextColor(getResources().getColor(R.color.text_tit_plus))
            tvCommentText.setTextColor(getResources().getColor(R.color.text_tit_plus))
            tvBookAuthor.setTextColor(Color.parseColor("#939393"))
            tvCountHeader.setTextColor(getResources().getColor(R.color.text_tip))
            tvCount.setTextColor(getResources().getColor(R.color.text_tip))
            txtTit.setTextColor(getResources().getColor(R.color.text_tit))
            tvComment.setBackgroundResource(R.drawable.shape_f5_12)
            tvCommentHeader.setBackgroundResource(R.drawable.shape_f5_12)
            vDivider.setBackgroundResource(R.color.color_container_bg_f5)
        } else {
            //夜间模式
            rootView.setBackgroundResource(R.color.color_container_bg_1)
            tvBookTitle.setTextColor(getResources().getColor(R.color.text_tit_night))
            tvCommentText.setTextColor(getResources().getColor(R.color.text_tit_night))
            tvBookAuthor.setTextColor(Color.parseColor("#6f747b"))
            tvCountHeader.setTextColor(getResources().getColor(R.color.text_tip_night))
            tvCount.setTextColor(getResources().getColor(R.color.text_tip_night))
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night))
            tvComment.setBackgroundResource(R.drawable.shape_292a2f_12)
            tvCommentHeader.setBackgroundResource(R.drawable.shape_292a2f_12)
            vDivider.setBackgroundResource(R.color.color_container_bg_gray_1)
        }
        adapter.notifyDataSetChanged()
    }

}

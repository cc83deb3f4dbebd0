/*
 * Shows a horizontal strip of template thumbnails loaded from the server, with a loading spinner
 * and a retry panel for failures. The constructors inflate the layout, wire the adapter and
 * spacing, then apply day or night colours. Making the view visible starts a fetch when the list
 * is empty and no fetch is running; the request runs on a pool thread and posts every list and
 * view change back to the UI thread. The outer view and the adapter share one model list, and
 * selectItem keeps a single model flagged as selected and reports it to onModelSelectedListener.
 */
package com.obvetro.client.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.TypesettingModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.widget.api.OnItemClickListener
import com.nostra13.universalimageloader.core.ImageLoader
import org.json.JSONObject

class TypesettingSelectorView : FrameLayout {

    /**
     * Cast from the constructor's context, so building this view with a context that is not an
     * ActivityBase throws ClassCastException.
     */
    val activityBase: ActivityBase
    private lateinit var vLace: View
    private lateinit var tvTypesettingText: TextView

    private lateinit var llTypesetting: LinearLayout
    private lateinit var rlTypesettingLoading: RelativeLayout
    private lateinit var rvTypesetting: RecyclerView
    private lateinit var tvTypesettingTitle: TextView
    private lateinit var vTypesettingIndicate: View
    /**
     * Set just before a request starts and cleared in every posted result block, so both reads and
     * writes happen on the UI thread; only setVisibility consults it.
     */
    private var isLoadingData: Boolean = false

    private lateinit var typesettingAdapter: TypesettingAdapter
    private lateinit var typesettingLayoutManager: LinearLayoutManager
    /**
     * The same list instance is handed to the adapter, so items added here are what the adapter
     * shows, and the spacing decoration reads its size.
     */
    private lateinit var typesettingModels: ArrayList<TypesettingModel>

    var onItemClickListener: OnItemClickListener? = null
    var onModelSelectedListener: OnModelSelectedListener? = null

    private lateinit var layoutTryRefresh: RelativeLayout
    private lateinit var btnTryRefresh: Button
    private lateinit var txtTryRefresh: TextView
    private lateinit var imgTryRefresh: ImageView

    /**
     * Each constructor keeps this order because initData needs rvTypesetting from initView, and
     * setResourceByIsNightMode needs both the views and the adapter.
     */
    constructor(context: Context) : super(context) {
        activityBase = getContext() as ActivityBase
        initView()
        initData()
        setResourceByIsNightMode()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        activityBase = getContext() as ActivityBase
        initView()
        initData()
        setResourceByIsNightMode()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        activityBase = getContext() as ActivityBase
        initView()
        initData()
        setResourceByIsNightMode()
    }

    private fun initView() {
        LayoutInflater.from(activityBase).inflate(R.layout.layout_typesetting_selector, this)

        llTypesetting = findViewById(R.id.ll_typesetting)
        rlTypesettingLoading = findViewById(R.id.rl_typesetting_loading)
        tvTypesettingText = findViewById(R.id.tv_typesetting_text)
        rvTypesetting = findViewById(R.id.rv_typesetting)
        tvTypesettingTitle = findViewById(R.id.tv_typesetting_title)
        vTypesettingIndicate = findViewById(R.id.v_typesetting_indicate)

        layoutTryRefresh = findViewById(R.id.layout_rel_refresh)
        // The retry panel stays hidden until a fetch fails or there is no connection.
        layoutTryRefresh.visibility = View.GONE
        btnTryRefresh = findViewById(R.id.btnTryRefresh)
        btnTryRefresh.setOnClickListener {
            getData()
        }

        txtTryRefresh = findViewById(R.id.txtTryRefresh)
        imgTryRefresh = findViewById(R.id.imgTryRefresh)
        vLace = findViewById(R.id.v_lace)
    }

    private fun initData() {
        typesettingModels = ArrayList()
        typesettingAdapter = TypesettingAdapter(typesettingModels, activityBase)
        typesettingLayoutManager = LinearLayoutManager(activityBase)
        typesettingLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvTypesetting.adapter = typesettingAdapter
        rvTypesetting.layoutManager = typesettingLayoutManager
        rvTypesetting.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // First and last items get a wider outer margin
                val index = parent.getChildAdapterPosition(view)
                // With a space of 10 px, the first item gets 30 left and 10 right, middle items
                // get 10 on each side (20 px between neighbours), and the last gets 10 left and 30
                // right; a single item matches the first branch, so it only gets the wide left
                // margin.
                val space = DensityUtil.dip2px(activityBase, 5f)
                if (index == 0) {
                    outRect.left = 3 * space
                    outRect.right = space
                } else if (index == typesettingModels.size - 1) {
                    outRect.left = space
                    outRect.right = 3 * space
                } else {
                    outRect.left = space
                    outRect.right = space
                }
            }
        })
    }

    /**
     * Loads the list lazily the first time the view is shown, rather than at construction.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // After a successful load the list is non-empty, so showing the view again does not
            // refetch; a status 1 reply with an empty array leaves it empty, and the next show
            // tries again.
            if (typesettingModels.size == 0 && !isLoadingData) {
                getData()
            }
        }
    }

    private fun getData() {
        // When offline, no request is made and isLoadingData is left unchanged; only the retry
        // panel is shown.
        val connection = NetworkManager.isConnection()
        if (connection) {
            isLoadingData = true
            rlTypesettingLoading.visibility = View.VISIBLE
            layoutTryRefresh.visibility = View.GONE
            // Network and JSON work stay off the UI thread; each view or list change below is
            // wrapped in post so it runs on the UI thread.
            MyApplication.executeInThreadPool {
                try {
                    val result = RequestServerUtil.GetDataString(
                        "/ajax/article.ashx?${CommClass.urlparam}&op=geteditortemplet",
                        false
                    )
                    // An empty reply or the literal "-2000" is treated like a failed request.
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "-2000")) {
                        post {
                            isLoadingData = false
                            rlTypesettingLoading.visibility = View.GONE
                            layoutTryRefresh.visibility = View.VISIBLE
                        }
                    } else {
                        val jo = JSONObject(result)
                        val status = jo.getInt("status")
                        // Parsing happens on the worker thread; if the array parse yields null,
                        // the non-null assertion throws, and the catch below shows the retry
                        // panel. A missing "status" field also throws into the same catch.
                        val typesettingModelList = if (status == 1) JSON.parseArray(jo.getString("templet"), TypesettingModel::class.java)!! else null
                        // The "message" field is only read for status 10001, so other replies need
                        // not carry it.
                        val message = if (status == 10001) jo.getString("message") else ""
                        post {
                            isLoadingData = false
                            rlTypesettingLoading.visibility = View.GONE
                            // Statuses other than 1, 10001 and -100 only hide the spinner, so
                            // neither new items nor the retry panel appear.
                            when(status) {
                                1 -> {
                                    // Items are appended, not replacing what is already in the
                                    // list. For three templates, the models get index 0, 1 and 2,
                                    // and only model 0 is flagged selected.
                                    typesettingModels.addAll(typesettingModelList!!)
                                    val size = typesettingModels.size
                                    for (index in 0 until size) {
                                        if (index == 0) {
                                            typesettingModels[index].isSelected = true
                                        }
                                        typesettingModels[index].index = index
                                    }
                                    typesettingAdapter.notifyDataSetChanged()
                                }
                                10001 -> {
                                    // The message is URL-decoded before being passed to ShowTiShi
                                    // with the activity's default duration.
                                    activityBase.ShowTiShi(
                                        Uri.decode(message),
                                        activityBase.DEFAULT_SHOW_TIME
                                    )
                                    layoutTryRefresh.visibility = View.VISIBLE
                                }
                                -100 -> {
                                    layoutTryRefresh.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the request or from parsing ends like an empty reply: the
                    // spinner is hidden and the retry panel is shown.
                    e.printStackTrace()
                    post {
                        isLoadingData = false
                        rlTypesettingLoading.visibility = View.GONE
                        layoutTryRefresh.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            rlTypesettingLoading.visibility = View.GONE
            layoutTryRefresh.visibility = View.VISIBLE
        }
    }

    /**
     * Lets callers redraw the items after changing the shared models from outside.
     */
    fun notifyDataSetChanged() {
        typesettingAdapter.notifyDataSetChanged()
    }

    /**
     * An IsNightMode of exactly "0" selects the day resources, and any other value selects the
     * night ones. Exceptions are printed and swallowed, so a failure here leaves the colours
     * partly applied.
     */
    fun setResourceByIsNightMode() {
        try {
            if (activityBase.IsNightMode == "0") {
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0)
                txtTryRefresh.setTextColor(Color.parseColor("#8E8E93"))
                imgTryRefresh.setImageResource(R.drawable.ic_refresh)
                vLace.setBackgroundResource(R.drawable.shape_typesetting_bg)
                tvTypesettingText.setTextColor(resources.getColor(R.color.text_tit))
                tvTypesettingTitle.setTextColor(resources.getColor(R.color.text_tit))
            } else {
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1)
                txtTryRefresh.setTextColor(resources.getColor(R.color.text_tit_night))
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1)
                vLace.setBackgroundResource(R.drawable.shape_typesetting_bg_1)
                tvTypesettingText.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTypesettingTitle.setTextColor(resources.getColor(R.color.text_tit_night))
            }
            // Rebinds the items so they redraw under the new mode.
            typesettingAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Flags only the model at position as selected. For example, position 2 of 4 gives false,
     * false, true, false. An out-of-range position clears every flag, then throws on the list
     * lookup only when a listener is set, because the safe call skips evaluating its argument when
     * the listener is null.
     */
    fun selectItem(position: Int) {
        val size = typesettingModels.size
        for (index in 0 until size) {
            typesettingModels[index].isSelected = index == position
        }
        typesettingAdapter.notifyDataSetChanged()
        onModelSelectedListener?.onModelSelected(typesettingModels[position])
    }

    /**
     * Holds the outer view's model list by reference rather than a copy, so the outer
     * notifyDataSetChanged calls cover changes made there.
     */
    private inner class TypesettingAdapter(
        var typesettingModels: ArrayList<TypesettingModel>,
        val activityBase: ActivityBase
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(activityBase)
                .inflate(R.layout.item_typesetting, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return typesettingModels.size
        }

        /**
         * Only holders of this adapter's own ViewHolder type are bound; other holder types are
         * left untouched.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ViewHolder) {
                holder.onBindViewHolder(position)
            }
        }

        private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Because selection changes call notifyDataSetChanged, every item is rebound, so the
             * position captured by the click listener matches the current list.
             */
            fun onBindViewHolder(position: Int) {
                val typesettingModel = typesettingModels[position]
                ImageLoader.getInstance().displayImage(typesettingModel.imagepath, itemView.findViewById<ImageView>(R.id.ivContent))
                itemView.setOnClickListener {
                    // A selected item is also disabled, and its click is ignored here too, so only
                    // unselected items reach onItemClickListener.
                    if (!typesettingModel.isSelected) {
                        onItemClickListener?.onItemClick(itemView, position)
                    }
                }
                itemView.isEnabled = !typesettingModel.isSelected
                if (typesettingModel.isSelected) {
                    // The cover image marks the selected item and is hidden on all others; both
                    // branches are needed because recycled views keep their previous visibility.
                    itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.ivCover).visibility = View.GONE
                }
            }
        }
    }
}

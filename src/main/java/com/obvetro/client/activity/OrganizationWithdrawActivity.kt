/*
 * Shows an organization's account records as a paged list and, when asked, a dialog with its bank
 * details. initView sets up the list with a header and footer, binds the adapter to listItem, and
 * registers the scroll, click and button listeners. initData then checks connectivity and either
 * shows the retry panel or starts getData. getData fetches one page on a pool thread and appends
 * it to listItem on the UI thread, advancing pageNum. The scroll listener reads the isLoadingData
 * and noMoreData flags before it asks for another page. getBankInfo fetches verification info the
 * same way and shows it in a full-screen dialog.
 */
package com.obvetro.client.activity

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.MyWalletDetailAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.VerifyInfoModel
import com.obvetro.client.model.WalletDetailModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import org.json.JSONObject

class OrganizationWithdrawActivity : ActivityBase() {
    /**
     * Set true when getData starts and cleared on the UI thread once the request ends, whatever
     * its outcome. While it is true, the scroll listener does not start another load.
     */
    private var isLoadingData = false
    private var myWalletDetailAdapter: MyWalletDetailAdapter? = null
    /**
     * Becomes true once a page returns fewer than dn rows. For example, pages of 20 and then 7
     * rows set it after the second page, and the scroll listener stops asking for more.
     */
    private var noMoreData = false
    private val clContainer by lazy {
        findViewById<ConstraintLayout>(R.id.cl_container)
    }
    private val rlHead by lazy {
        findViewById<RelativeLayout>(R.id.rl_head)
    }
    private val ivClose by lazy {
        findViewById<AppCompatImageView>(R.id.iv_close)
    }
    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tv_title)
    }
    private val tvBankInfo by lazy {
        findViewById<TextView>(R.id.tv_bank_info)
    }
    private val clNoData by lazy {
        findViewById<ConstraintLayout>(R.id.cl_no_data)
    }
    private val tvNoDataTitle by lazy {
        findViewById<TextView>(R.id.tv_no_data_title)
    }
    private val tvNoDataTip by lazy {
        findViewById<TextView>(R.id.tv_no_data_tip)
    }
    private val lvList by lazy {
        findViewById<ListView>(R.id.lv_list)
    }
    private val layoutRelRefresh by lazy {
        findViewById<RelativeLayout>(R.id.layout_rel_refresh)
    }
    private val imgTryRefresh by lazy {
        findViewById<ImageView>(R.id.img_try_refresh)
    }
    private val txtTryRefresh by lazy {
        findViewById<TextView>(R.id.txt_try_refresh)
    }
    private val btnTryRefresh by lazy {
        findViewById<Button>(R.id.btn_try_refresh)
    }
    /**
     * Added above the list rows, so list positions are offset by headerViewsCount in the item
     * click handler.
     */
    private val header by lazy {
        layoutInflater.inflate(R.layout.frame_head_organization_withdraw, null)
    }
    private val tvTip by lazy {
        header.findViewById<TextView>(R.id.tv_tip)
    }
    /**
     * Made visible when the scroll listener asks for a further page, and hidden whenever any
     * response or error comes back.
     */
    private val footer by lazy {
        layoutInflater.inflate(R.layout.footer, null)
    }
    /**
     * The next page to request, starting at 1. It only advances when a page comes back with rows.
     */
    private var pageNum = 1
    private val dn = 20
    /**
     * The list the adapter reads. It is only changed on the UI thread, just before
     * notifyDataSetChanged.
     */
    private val listItem = ArrayList<WalletDetailModel>()

    /**
     * initView must run before initData, because initData toggles views that exist only after
     * setContentView. Exceptions from either are only printed.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            initView()
            initData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also called by the retry button. Offline, it shows the retry panel and hides the loading
     * view; online, it does the reverse and starts getData.
     */
    private fun initData() {
        try {
            if (!NetworkManager.isConnection()) {
                layoutRelRefresh.visibility = View.VISIBLE
                layout_rel_loading.visibility = View.GONE
            } else {
                layoutRelRefresh.visibility = View.GONE
                layout_rel_loading.visibility = View.VISIBLE
                getData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the request from op, dn, pagenum and ot=0 against the account API host. The request
     * and JSON parsing run on the thread pool, and every view and list change is posted back
     * through runOnUiThread.
     */
    private fun getData() {
        try {
            isLoadingData = true
            MyApplication.executeInThreadPool {
                try {
                    var result: String? =
                        RequestServerUtil.GetDataStringWithHost(
                            StringBuffer(getString(R.string.app_account_api_host))
                                .append("/ajax/queryhandler.ashx?")
                                .append(CommClass.urlparam)
                                .append("&op=getorgaccountlist")
                                .append("&dn=" + dn)
                                .append("&pagenum=" + pageNum)
                                .append("&ot=0")
                                .toString(), true
                        )

                    // An empty result or the literal "-2000" goes to the final else branch, the
                    // same as a failed request.
                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val resultJson = JSONObject(result)
                        // getInt throws if status is missing; that lands in the catch below and
                        // takes the failure path.
                        val resultValue = resultJson.getInt("status")

                        if (resultValue == 1) {
                            // The "list" field holds a JSON array, which is parsed into
                            // WalletDetailModel objects.
                            val list = JSON.parseArray(
                                resultJson.getString("list"),
                                WalletDetailModel::class.java
                            )
                            runOnUiThread {
                                try {
                                    // With dn 20, a page of 20 rows leaves noMoreData false and
                                    // moves pageNum from 1 to 2. A page of 0 rows sets noMoreData
                                    // and leaves pageNum unchanged.
                                    noMoreData = list.size < dn
                                    if (!list.isEmpty()) {
                                        pageNum++
                                    }
                                    listItem.addAll(list)

                                    myWalletDetailAdapter?.notifyDataSetChanged()

                                    layout_rel_loading.visibility = View.GONE
                                    footer.visibility = View.GONE
                                    // The empty state shows only when nothing has been loaded at
                                    // all; an empty later page keeps the existing rows visible.
                                    if (listItem.size == 0) {
                                        lvList.visibility = View.GONE
                                        clNoData.visibility = View.VISIBLE
                                    } else {
                                        lvList.visibility = View.VISIBLE
                                        clNoData.visibility = View.GONE
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            // For a status other than 1: with an empty list only the retry panel
                            // appears. With rows, -100 shows the network message, 10001 shows the
                            // server's URL-decoded message, and any other status shows nothing.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    footer.visibility = View.GONE
                                    if (listItem.size == 0) {
                                        layoutRelRefresh.visibility = View.VISIBLE
                                    } else {
                                        if (resultValue == -100) {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME);

                                        } else if (resultValue == 10001) {
                                            ShowTiShi(
                                                Uri.decode(resultJson.optString("message")),
                                                DEFAULT_SHOW_TIME
                                            );
                                        }
                                    }
                                    layout_rel_loading.visibility = View.GONE
                                }
                            })
                        }
                    } else {
                        // An empty or "-2000" result uses the same split: the retry panel for an
                        // empty list, otherwise a network message.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                footer.visibility = View.GONE
                                if (listItem.size == 0) {
                                    layoutRelRefresh.visibility = View.VISIBLE
                                } else {
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                                layout_rel_loading.visibility = View.GONE
                            }
                        })
                    }
                } catch (exception: Exception) {
                    // Request and parsing errors are handled like a failed result, so the footer
                    // and loading views never stay visible.
                    exception.printStackTrace();
                    runOnUiThread {
                        footer.visibility = View.GONE
                        if (listItem.size == 0) {
                            layoutRelRefresh.visibility = View.VISIBLE
                        } else {
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        layout_rel_loading.visibility = View.GONE
                    }
                } finally {
                    // Posted after the result handling from the same thread, so the flag clears
                    // only after the UI update has run.
                    runOnUiThread {
                        isLoadingData = false
                    }
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace();
        }
    }

    /**
     * setContentView comes first because every lazy view field calls findViewById on the first
     * access. The header and footer are added before the adapter is set.
     */
    private fun initView() {
        setContentView(R.layout.layout_organization_withdraw)
        initBaseUI()
        lvList.addHeaderView(header)
        lvList.addFooterView(footer)
        // INVISIBLE keeps the footer's space until the first response sets it GONE.
        footer.visibility = View.INVISIBLE
        myWalletDetailAdapter =
            MyWalletDetailAdapter(getActivity(), listItem)
        lvList.adapter = myWalletDetailAdapter
        // Loads the next page once the list has been scrolled to the bottom
        lvList.setOnScrollListener(object : AbsListView.OnScrollListener {
            // Refreshed on every onScroll call; true while the last list item, including the
            // footer, is on screen.
            private var bottom = false
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // A load starts on any scroll-state change while at the bottom, unless a load is
                // running, paging has ended, or the device is offline.
                if (bottom) {
                    if (isLoadingData) {
                        return
                    }
                    if (noMoreData) {
                        return
                    }
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        return
                    }
                    footer.visibility = View.VISIBLE
                    getData()
                }
            }

            override fun onScroll(
                view: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // For example, first 12, visible 9 and total 21 (one header, 19 rows, one footer)
                // gives 12 + 9 = 21, so bottom becomes true.
                bottom = firstVisibleItem + visibleItemCount == totalItemCount
            }
        })
        lvList.setOnItemClickListener { _, _, position, _ ->
            if (position - lvList.headerViewsCount < 0) {
                return@setOnItemClickListener
            }
            if (position - lvList.headerViewsCount > listItem.size - 1) {
                return@setOnItemClickListener
            }
            val orderID = listItem[position - lvList.headerViewsCount].orderID
            val orderType = listItem[position - lvList.headerViewsCount].orderType
            // orderType 401 opens OrganizationOrderDetailActivity and any other type opens
            // OrderDetailActivity. Both receive the orderType and orderID extras.
            if (orderType == 401) {
                val it = Intent(applicationContext, OrganizationOrderDetailActivity::class.java)
                it.putExtra("orderType", orderType)
                it.putExtra("orderID", orderID)
                startActivity(it)
            } else {
                val it = Intent(applicationContext, OrderDetailActivity::class.java)
                it.putExtra("orderType", orderType)
                it.putExtra("orderID", orderID)
                startActivity(it)
            }
        }
        // Runs after the views and adapter exist, because the override styles those views and
        // refreshes the adapter.
        setResourceByIsNightMode(IsNightMode)

        ivClose.setOnClickListener {
            finish()
        }

        // Does nothing while offline. Otherwise initData requests the current pageNum again and
        // appends the result to listItem.
        btnTryRefresh.setOnClickListener {
            try {
                if (!NetworkManager.isConnection()) {
                    return@setOnClickListener
                }
                initData()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        // Tapping the bank info text opens the bank details dialog through getBankInfo.
        tvBankInfo.setOnClickListener {
            getBankInfo()
        }
    }

    /**
     * Checks connectivity and shows the loading view on the UI thread, then requests on the pool.
     * Unlike getData, it passes a relative path to GetDataString instead of a host from resources.
     */
    private fun getBankInfo() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return;
            }
            layout_rel_loading.visibility = View.VISIBLE

            MyApplication.executeInThreadPool {
                try {
                    var url = "/ajax/userverification.ashx?"
                        .plus(CommClass.urlparam)
                        .plus("&op=getpersonalverifyinfo")

                    val result: String? =
                        RequestServerUtil.GetDataString(url, true)

                    if (!TextUtils.isEmpty(result) && result != "-2000") {
                        val resultJson = JSONObject(result)
                        val resultValue = resultJson.getInt("status");

                        if (resultValue == 1) {
                            // The whole response body is parsed into VerifyInfoModel, so its
                            // fields are read from the top level beside status.
                            val verifyInfo = JSON.parseObject(result, VerifyInfoModel::class.java);
                            runOnUiThread {
                                layout_rel_loading.visibility = View.GONE
                                if (verifyInfo != null) {
                                    val bankInfoDialog =
                                        Dialog(getActivity(), R.style.comment_dialog)
                                    // IsNightMode "0" picks the day layout; any other value picks
                                    // the _1 layout, matching setResourceByIsNightMode.
                                    val bankInfoView = if (IsNightMode == "0") {
                                        layoutInflater.inflate(
                                            R.layout.layout_org_bank_info, null
                                        )
                                    } else {
                                        layoutInflater.inflate(
                                            R.layout.layout_org_bank_info_1, null
                                        )
                                    }
                                    // This local ivClose hides the activity's field of the same
                                    // name and dismisses only the dialog.
                                    val ivClose =
                                        bankInfoView.findViewById<View>(R.id.iv_close)
                                    ivClose.setOnClickListener {
                                        bankInfoDialog.dismiss()
                                    }
                                    bankInfoDialog.setContentView(bankInfoView)
                                    bankInfoView.findViewById<TextView>(R.id.tv_org_name).text =
                                        verifyInfo.organizationVerifyInfo;
                                    // Passes 3 and the ID length minus 6 to
                                    // StringUtil.formatStringToShow. For an 18-character ID, the
                                    // second argument is 12.
                                    bankInfoView.findViewById<TextView>(R.id.tv_bank_account).text =
                                        StringUtil.formatStringToShow(
                                            verifyInfo.bankAccountCardID,
                                            3,
                                            verifyInfo.bankAccountCardID.length - 6
                                        );
                                    bankInfoView.findViewById<TextView>(R.id.tv_bank_name).text =
                                        verifyInfo.bankAccount;

                                    // Stretches the dialog window to fill the screen in both
                                    // directions and applies pop_dialog_animation before showing
                                    // it.
                                    val dialogWindow = bankInfoDialog.window!!
                                    val wl = dialogWindow.attributes
                                    wl.width = WindowManager.LayoutParams.MATCH_PARENT
                                    wl.height = WindowManager.LayoutParams.MATCH_PARENT
                                    dialogWindow.attributes = wl
                                    dialogWindow.setWindowAnimations(R.style.pop_dialog_animation)
                                    bankInfoDialog.show()
                                }
                            }
                        } else {
                            // Same status handling as getData, except there is no list to check
                            // first: -100 and 10001 show messages, and other statuses only hide
                            // the loading view.
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    layout_rel_loading.visibility = View.GONE
                                    if (resultValue == -100) {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME);

                                    } else if (resultValue == 10001) {
                                        ShowTiShi(
                                            Uri.decode(resultJson.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        );
                                    }
                                }
                            })
                        }
                    } else {
                        // An empty or "-2000" result always hides the loading view and shows the
                        // network message.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                layout_rel_loading.visibility = View.GONE
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        })
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace();
                    runOnUiThread {
                        layout_rel_loading.visibility = View.GONE
                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Only "0" selects the day resources; any other value, including null, selects the night or _1
     * variants. The adapter is then notified so its rows redraw after the switch.
     */
    override fun setResourceByIsNightMode(IsNightModeItem: String?) {
        super.setResourceByIsNightMode(IsNightModeItem)
        try {
            if (IsNightModeItem == "0") {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg)
                ivClose.setImageResource(R.drawable.ic_return)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvBankInfo.setTextColor(resources.getColor(R.color.text_tit))
                clContainer.setBackgroundResource(R.color.color_container_bg)
                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvNoDataTip.setTextColor(resources.getColor(R.color.text_tip))
            } else {
                rlHead.setBackgroundResource(R.drawable.shape_head_bg_1)
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvBankInfo.setTextColor(resources.getColor(R.color.text_tit_night))
                clContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvNoDataTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvNoDataTip.setTextColor(resources.getColor(R.color.text_tip_night))
            }
            myWalletDetailAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

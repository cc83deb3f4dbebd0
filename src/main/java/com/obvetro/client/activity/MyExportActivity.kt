/*
 * Shows the user's exported article documents as a paged list, opens a document's local file on
 * tap, and deletes either the selected exports or all of them. getData fetches pages of 20 on the
 * thread pool, keyed by the last loaded id, and appends them to modelList on the UI thread;
 * scrolling to the end while idle fetches the next page. A generation counter lets initData
 * restart loading from the top and drop replies from older requests. Edit mode is set by setEdit
 * and shown by the tvEdit label; it makes item taps select rows instead of opening them. Deletes
 * run on the pool and then reload through initData.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.adapter.MyExportAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.ArticleExportController
import com.obvetro.client.model.ExportModel
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.FileUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.PromptDialog
import com.obvetro.client.widget.VerticalImageSpan
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.api.OnPromptDialogClickListener
import com.obvetro.client.widget.api.OnItemClickListener
import java.io.File

class MyExportActivity : ActivityBase() {

    private val flContainer by lazy { findViewById<FrameLayout>(R.id.fl_container) }

    private val ivClose by lazy { findViewById<ImageView>(R.id.iv_close) }

    private val tvEdit by lazy { findViewById<TextView>(R.id.tv_edit) }

    private val rvList by lazy { findViewById<RecyclerView>(R.id.rv_list) }

    private val llDelete by lazy { findViewById<LinearLayout>(R.id.ll_delete) }

    private val ivDelete by lazy { findViewById<ImageView>(R.id.iv_delete) }

    private val tvDelete by lazy { findViewById<TextView>(R.id.tv_delete) }

    private val llNoData by lazy { findViewById<LinearLayout>(R.id.ll_no_data) }

    private val tvNoData by lazy { findViewById<TextView>(R.id.tv_no_data) }

    private val tvNoDataTip by lazy { findViewById<TextView>(R.id.tv_no_data_tip) }

    /**
     * Backing list handed to the adapter; each change made here is followed by
     * adapter.notifyDataSetChanged so rows match it.
     */
    private val modelList = arrayListOf<ExportModel>()

    private val adapter by lazy { MyExportAdapter(this, modelList) }

    private val layoutManager by lazy { LinearLayoutManager(this) }

    private val controller by lazy { ArticleExportController(userID) }

    /**
     * Guards against overlapping page requests. It is set and cleared on the UI thread and also
     * read by the scroll listener.
     */
    @Volatile
    private var isLoadingData = false

    /**
     * Incremented by initData, so a pool task that started under an older value knows its result
     * belongs to a list that has since been cleared.
     */
    private var loadGeneration = 0

    override fun getStatCode(): String {
        return "a1-p13"
    }

    /**
     * initView must run first, because initData immediately touches views through checkSelect and
     * checkEmpty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initData()
    }

    /**
     * Restarts from an empty list. Clearing isLoadingData here lets the new getData start even if
     * an older request is still running; that request's reply is then ignored because its
     * generation no longer matches.
     */
    private fun initData() {
        modelList.clear()
        loadGeneration++
        isLoadingData = false
        adapter.notifyDataSetChanged()
        checkSelect()
        checkEmpty()
        getData()
    }

    /**
     * Paging is keyed by id. With 20 rows loaded, the request asks for 20 more after
     * modelList.last().id; with none loaded it passes -1.
     */
    private fun getData() {
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        val generation = loadGeneration
        MyApplication.executeInThreadPool {
            try {
                val maxID = if (modelList.size > 0) modelList.last().id else -1

                val data = controller.getData(maxID, 20)

                // Everything that touches modelList and views after the fetch happens here on the
                // UI thread. A stale generation returns before the footer, list or empty state is
                // changed.
                runOnUiThread {
                    if (generation != loadGeneration) {
                        return@runOnUiThread
                    }
                    adapter.footerViewVisible = false
                    // An empty page leaves the list as is; the checks below still run so the empty
                    // view and edit state reflect a first load that returned nothing.
                    if (data.size > 0) {
                        modelList.addAll(data)
                        adapter.notifyDataSetChanged()
                    }
                    checkSelect()
                    checkEmpty()
                    checkEdit()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // 在 UI 线程中重置 loading 标志
                runOnUiThread {
                    // The flag is only released for the current generation, so a late finish from
                    // an old request cannot clear the flag that a newer request has set.
                    if (generation == loadGeneration) {
                        isLoadingData = false
                    }
                }
            }
        }
    }

    /**
     * Leaves edit mode when the list turns out to be empty, so the hidden delete bar and label are
     * not left in delete-all state.
     */
    private fun checkEdit() {
        try {
            if (adapter.edit && modelList.isEmpty()) {
                setEdit(false)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The edit button is hidden while there is nothing to delete.
     */
    private fun checkEmpty() {
        if (modelList.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            tvEdit.visibility = View.GONE
        } else {
            llNoData.visibility = View.GONE
            tvEdit.visibility = View.VISIBLE
        }
    }

    /**
     * "0" selects the day resources; any other value, including null, selects the night ones.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try {
            if (IsNightMode == "0") {
                txtTit.setTextColor(resources.getColor(R.color.text_tit))
                ivClose.setImageResource(R.drawable.ic_return)
                tvEdit.setTextColor(resources.getColor(R.color.text_tit))
                tvDelete.setTextColor(resources.getColor(R.color.text_tip))
                ivDelete.setImageResource(R.drawable.ic_operate_delete)
                flContainer.setBackgroundResource(R.color.color_container_bg)

                tvNoData.setTextColor(resources.getColor(R.color.text_tit))
                tvNoDataTip.setTextColor(resources.getColor(R.color.text_tip))
                llDelete.setBackgroundResource(R.drawable.shape_bottom_bg)
                // The tip is rebuilt with a plain text assignment before appending, so repeated
                // theme changes do not stack extra icons. The icon span is 24dp square, converted
                // to pixels.
                tvNoDataTip.text = "您可在馆藏中打开您收藏的文章，并在文章页下方操作栏点击 "
                tvNoDataTip.append(
                    VerticalImageSpan.getImageSpan(
                        R.drawable.ic_export_article,
                        DensityUtil.dip2px(activity, 24F),
                        DensityUtil.dip2px(activity, 24F)
                    )
                )
                tvNoDataTip.append(" 按钮导出该文章")
            } else {
                txtTit.setTextColor(resources.getColor(R.color.text_tit_night))
                ivClose.setImageResource(R.drawable.ic_return_1)
                tvEdit.setTextColor(resources.getColor(R.color.text_tit_night))
                tvDelete.setTextColor(resources.getColor(R.color.text_tip_night))
                ivDelete.setImageResource(R.drawable.ic_operate_delete_1)
                flContainer.setBackgroundResource(R.color.color_container_bg_1)
                tvNoData.setTextColor(resources.getColor(R.color.text_tit_night))
                tvNoDataTip.setTextColor(resources.getColor(R.color.text_tip_night))
                llDelete.setBackgroundResource(R.drawable.shape_bottom_bg_1)
                tvNoDataTip.text = "您可在馆藏中打开您收藏的文章，并在文章页下方操作栏点击 "
                tvNoDataTip.append(VerticalImageSpan.getImageSpan(R.drawable.ic_export_article_1, DensityUtil.dip2px(activity, 24F), DensityUtil.dip2px(activity, 24F)))
                tvNoDataTip.append(" 按钮导出该文章")
            }
            // Rebinds list rows after a theme switch.
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The theme is applied last, once the adapter is attached, because setResourceByIsNightMode
     * also refreshes the adapter.
     */
    private fun initView() {
        setContentView(R.layout.layout_my_export)
        initBaseUI()
        ivClose.setOnClickListener {
            onBackPressed()
        }
        tvEdit.setOnClickListener {
            onTvEditClicked()
        }
        llDelete.setOnClickListener {
            onFlDeleteClicked()
        }

        rvList.adapter = adapter
        rvList.layoutManager = layoutManager
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The next page is requested only when the list is not empty, scrolling has
                // stopped, the last adapter position is fully visible and no request is in flight.
                if (modelList.size > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.itemCount - 1 && newState == RecyclerView.SCROLL_STATE_IDLE && !isLoadingData) {
                    // 滑动到了底部，或即将触底
                    adapter.footerViewVisible = true
                    getData()
                }
            }
        })
        adapter.onItemClickListener = OnItemClickListener { view, position ->
            if (adapter.edit) {
                modelList[position].isSelected = !modelList[position].isSelected
                adapter.notifyDataSetChanged()
                checkSelect()
            } else {
                // A missing local file shows a notice instead of trying to open it.
                if (!File(modelList[position].localDocumentUrl).exists()) {
                    ChoiceDialog.showTishiDialog(activity, IsNightMode, "该文档已被删除或损坏", "你可以将该文章重新进行导出", "我知道了")
                } else {
                    // The read flag is written through the controller and also on the in-memory
                    // model, so the row updates without a reload.
                    controller.updateIsRead(1, modelList[position].id)
                    modelList[position].setIsRead(1)
                    adapter.notifyDataSetChanged()
                    FileUtil.openFile(activity, modelList[position].localDocumentUrl)
                }
            }
        }
        setResourceByIsNightMode(IsNightMode)
    }

    /**
     * With nothing selected, the delete bar is dimmed to half opacity and stops taking clicks.
     */
    private fun checkSelect() {
        if (getSelectedList().isEmpty()) {
            llDelete.alpha = 0.5F
            llDelete.isEnabled = false
        } else {
            llDelete.alpha = 1F
            llDelete.isEnabled = true
        }
    }

    /**
     * Builds a new list each call, in modelList order, holding only rows whose isSelected is true.
     */
    private fun getSelectedList(): ArrayList<ExportModel> {
        return arrayListOf<ExportModel>().apply {
            for (model in modelList) {
                if (model.isSelected) {
                    add(model)
                }
            }
        }
    }

    /**
     * Returns early without a dialog when nothing is selected; confirming deletes only the
     * selected rows.
     */
    private fun onFlDeleteClicked() {
        try {
            if (getSelectedList().isEmpty()) {
                return
            }
            PromptDialog(activity, object : OnPromptDialogClickListener {
                override fun onConfirmClick() {
                    confirmDelete(false)
                }

                override fun onCancelClick() {
                }

                override fun onPop1Click() {
                }
            }).apply {
                setConfirmText("确定删除")
                show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun confirmDelete(isAll: Boolean) {
        try {
            // Captured here, before the pool task starts.
            val selectedList = getSelectedList()
            MyApplication.executeInThreadPool {
                try {
                    // Delete-all loads rows from the controller instead of using modelList, so
                    // pages not yet scrolled in are removed too. Selected rows are read from
                    // modelList on the UI thread before the pool task starts.
                    val data = if (isAll) controller.getData() else selectedList
                    // If there is nothing to delete, no rows are removed, no toast is shown and no
                    // reload happens.
                    if (data.isEmpty()) {
                        return@executeInThreadPool
                    }
                    val idList = arrayListOf<Int>()
                    for (model in data) {
                        // Each local file is removed before the database rows.
                        File(model.localDocumentUrl).delete()
                        idList.add(model.id)
                    }
                    if (isAll) controller.deleteAll() else controller.delete(idList)

                    runOnUiThread {
                        ShowTiShi("删除成功", DEFAULT_SHOW_TIME)
                        // Reloads from the first page, which also resets selection state because
                        // the list is refetched.
                        initData()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back first leaves edit mode; only outside edit mode does it close the screen.
     */
    override fun onBackPressed() {
        if (adapter.edit) {
            setEdit(false)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The label doubles as the mode flag: "删除" is the text setEdit(false) writes, so a tap then
     * enters edit mode. Otherwise the tap asks to confirm deleting every export.
     */
    private fun onTvEditClicked() {
        if (tvEdit.text == "删除") {
            setEdit(true)
        } else {
            ChoiceDialog(activity).apply {
                setTitle("删除全部")
                setContentText1("你确定要删除所有导出的文档吗？")
                setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                    override fun onLeftClick(control: String?): Boolean {
                        return false
                    }

                    override fun onCentreClick(): Boolean {
                        return false
                    }

                    // Only the right button starts the delete-all path through
                    // confirmDelete(true).
                    override fun onRightClick(control: String?): Boolean {
                        confirmDelete(true)
                        return false
                    }
                })
                setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                setRightText("确定").setTextColor(Color.parseColor("#FF3B30"))
                show()
            }
        }
    }

    /**
     * Leaving edit mode does not clear isSelected on rows, so earlier selections still count in
     * checkSelect when edit mode is entered again.
     */
    private fun setEdit(isEdit: Boolean) {
        adapter.edit = isEdit
        if (isEdit) {
            tvEdit.text = "删除全部"
            llDelete.visibility = View.VISIBLE
        } else {
            tvEdit.text = "删除"
            llDelete.visibility = View.GONE
        }
    }
}

/*
 * Presents a search screen over the user's folders and hands the chosen folder back to the caller
 * through setResult. It searches article folders when folderType is 0 and essay folders otherwise.
 * onCreate reads the intent extras, initView wires the widgets, and initData builds the adapter
 * and the one controller that matches folderType; afterTextChanged needs all of these before any
 * search can run. Each edit of etSearch clears the list and queries on the thread pool, and a
 * sequence counter drops replies that come back from older queries. In modes 0 and 7 a tap returns
 * at once, while other modes keep one selection plus permission and comment choices until btnSave
 * is pressed.
 */
package com.obvetro.client.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvetro.client.R
import com.obvetro.client.activity.base.SwipeBackActivity
import com.obvetro.client.adapter.FolderSearchAdapter
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.CategoryMyLibraryController
import com.obvetro.client.controller.EssayFolderController
import com.obvetro.client.controller.SearchHistoryController
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.CategoryMyLibraryModel
import com.obvetro.client.model.EssayFolderModel
import com.obvetro.client.model.FolderSearchModel
import com.obvetro.client.model.SearchHistoryModel
import com.obvetro.client.model.UserInfoModel
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.MLog
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.ChooseItemDialog
import com.obvetro.client.widget.FlowLayout
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import com.obvetro.client.widget.swipeback.SwipeBackLayout

import java.io.Serializable

class FolderSearchActivity : SwipeBackActivity() {
    private var halfScreen = false
    private var translucent = false
    /**
     * When true, IsNightMode is pinned to "0" both in onCreate and at the start of every
     * setResourceByIsNightMode call.
     */
    private var forceDayMode = false
    /**
     * Shared by loadHistory, checkSaveSearchHistory and the clear dialog; the first two call it
     * from the thread pool, the clear dialog from the UI thread.
     */
    private val searchHistoryController = SearchHistoryController()
    /**
     * Set by the caller and never changed here. It decides whether a tap returns at once (0 and
     * 7), which rows checkMode shows, the save button label, and whether layoutRelMovebar appears
     * after a search.
     */
    private var mode = 0
    /**
     * 0 selects the article controller and history type 7; any other value selects the essay
     * controller and type 8.
     */
    private var folderType = 0
    /**
     * 0 shows the public label and any other value shows the private one. The value is sent back
     * in the result extras, and the values 3 and 4 make the permission row refuse any change.
     */
    private var permission = 0
    /**
     * Only one of these two lateinit controllers is assigned in initData, chosen by folderType, so
     * code for the other folder type must not reach it.
     */
    private lateinit var articleFolderController: CategoryMyLibraryController
    private lateinit var essayFolderController: EssayFolderController

    override fun getStatCode(): String {
        return "a15-p0"
    }

    private lateinit var adapter: FolderSearchAdapter
    /**
     * The same list instance is handed to the adapter, so it is only mutated in place and followed
     * by notifyDataSetChanged; assigning a new list would leave the adapter showing the old one.
     */
    private lateinit var modelList: ArrayList<FolderSearchModel>

    /**
     * Each lazy lookup runs once and keeps its result, so none of these views may be read before
     * setContentView in initView.
     */
    private val llContainer: LinearLayout by lazy { findViewById(R.id.ll_container) }
    private val llContent: LinearLayout by lazy { findViewById(R.id.ll_content) }
    private val tvCancel: TextView by lazy { findViewById(R.id.tv_cancel) }
    private val tvTitle: TextView by lazy { findViewById(R.id.tv_title) }
    private val llSearch: LinearLayout by lazy { findViewById(R.id.llSearch) }
    private val ivSearch: AppCompatImageView by lazy { findViewById(R.id.ivSearch) }
    private val etSearch: EditText by lazy { findViewById(R.id.etSearch) }
    private val ivDelete: AppCompatImageView by lazy { findViewById(R.id.ivDelete) }
    private val flSearchHistory: FrameLayout by lazy { findViewById(R.id.flSearchHistory) }
    private val tvSearchText: TextView by lazy { findViewById(R.id.tvSearchText) }
    private val tvClearHistory: TextView by lazy { findViewById(R.id.tvClearHistory) }
    private val flSearchHistoryContent: FlowLayout by lazy { findViewById(R.id.flSearchHistoryContent) }
    private val tvNoData: TextView by lazy { findViewById(R.id.tv_no_data) }
    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }

    private val layoutRelMovebar: LinearLayout by lazy { findViewById(R.id.layout_rel_movebar) }
    private val llPermission: LinearLayout by lazy { findViewById(R.id.ll_permission) }
    private val ivPermission: AppCompatImageView by lazy { findViewById(R.id.iv_permission) }
    private val tvPermission: TextView by lazy { findViewById(R.id.tv_permission) }
    private val tvPermissionSet: TextView by lazy { findViewById(R.id.tv_permission_set) }
    private val ivPermissionDirect: AppCompatImageView by lazy { findViewById(R.id.iv_permission_direct) }
    private val vDivider12: View by lazy { findViewById(R.id.v_divider12) }
    private val llComment: LinearLayout by lazy { findViewById(R.id.ll_comment) }
    private val ivReflection: AppCompatImageView by lazy { findViewById(R.id.iv_reflection) }
    private val tvReflection: TextView by lazy { findViewById(R.id.tv_reflection) }
    private val tvReflectionSet: TextView by lazy { findViewById(R.id.tv_reflection_set) }
    private val ivReflectionDirect: AppCompatImageView by lazy { findViewById(R.id.iv_reflection_direct) }
    private val vDivider11: View by lazy { findViewById(R.id.v_divider11) }
    private val tvConvention: TextView by lazy { findViewById(R.id.tv_convention) }
    private val btnSave: TextView by lazy { findViewById(R.id.btn_Save) }
    private val llContentInner: LinearLayout by lazy { findViewById(R.id.ll_content_inner) }
    private val llConvention: LinearLayout by lazy { findViewById(R.id.ll_convention) }

    /**
     * 1 means comments are allowed. The comment dialog writes 1 or -1, and any value other than 1,
     * including one passed in through the intent, shows the forbid label.
     */
    private var isAllowReflection: Int = 1
    /**
     * Bumped on every text change, and each background query remembers the value it started with.
     * For example, typing "a" starts query 1 and typing "ab" starts query 2; if query 1 finishes
     * last, its callback sees 1 != 2 and returns, so only the "ab" results are shown.
     */
    private var searchSeq = 0
    /**
     * Extras are read before initView and initData. initView's theme pass depends on forceDayMode
     * and IsNightMode, and initData depends on mode and folderType. If the isAllowReflection extra
     * is missing, the field keeps its default of 1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        halfScreen = intent.getBooleanExtra("halfScreen", false)
        translucent = intent.getBooleanExtra("translucent", false)
        mode = intent.getIntExtra("mode", 0)
        forceDayMode = intent.getBooleanExtra("forceDayMode", false)
        folderType = intent.getIntExtra("folderType", 0)
        isAllowReflection = intent.getIntExtra("isAllowReflection", isAllowReflection)
        // This is set before initView so that the first setResourceByIsNightMode call already uses
        // day resources.
        if (forceDayMode) {
            IsNightMode = "0"
        }
        // When the screen is opened with fromOut, both floating widgets offered by the base class
        // are switched off for it.
        if (intent.getBooleanExtra("fromOut", false)) {
            setShowClawFloat(false)
            setShowSpeechFloat(false)
        }
        // initData must come after initView because it touches lazily found views that only exist
        // once the content view is set.
        initView()
        initData()
    }

    private fun initData() {
        try {
            modelList = ArrayList<FolderSearchModel>()
            adapter = FolderSearchAdapter(this, modelList)
            // Tells the adapter whether rows return at once; this is true exactly for the modes
            // that finish on tap.
            adapter.showDirect = mode == 0 || mode == 7
            rvList.adapter = adapter
            rvList.layoutManager = LinearLayoutManager(this)
            tvNoData.visibility = View.GONE
            // Only the controller that matches folderType is created; afterTextChanged picks the
            // same branch, so the two always agree.
            if (folderType == 0) {
                articleFolderController = CategoryMyLibraryController(userID)
            } else {
                essayFolderController = EssayFolderController(userID)
            }
            // In selection modes the loop makes the list behave as a single choice: the tapped row
            // flips and every other row is cleared. For example, with A selected, tapping B gives
            // A false and B true; tapping B again leaves nothing selected, which disables save at
            // 0.7 alpha.
            adapter.setOnItemClickListener(object : FolderSearchAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // Modes 0 and 7 return the tapped folder at once; the others toggle a selection
                    if (mode == 0 || mode == 7) {
                        val intent = Intent()
                        // The cast throws ClassCastException if the stored folder model is not
                        // Serializable.
                        intent.putExtra("category", modelList[position].folderModel as Serializable)
                        intent.putExtra("permission", permission)
                        // userLast is true whenever this user's last-use-enable preference holds
                        // any non-empty text.
                        intent.putExtra(
                            "userLast", !TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_$userID"))
                        )
                        setResult(Activity.RESULT_OK, intent)
                        // The history write is queued on the thread pool, so it may finish after
                        // the activity has closed.
                        checkSaveSearchHistory()
                        finish()
                    } else {
                        val size: Int = modelList.size
                        for (i in 0..<size) {
                            if (i == position) {
                                modelList[position].isSelected = !modelList[position].isSelected
                            } else {
                                modelList[i].isSelected = false
                            }
                        }
                        adapter.notifyDataSetChanged()
                        if (getSelectedModel() == null) {
                            btnSave.alpha = 0.7f
                            btnSave.isEnabled = false
                        } else {
                            btnSave.alpha = 1f
                            btnSave.isEnabled = true
                        }
                        // Permission is refreshed after every selection change because selecting a
                        // folder whose visible is 0 forces permission to 1.
                        refreshPermissionUI()
                    }
                }
            })

            // checkMode sets up the rows, updateAllowReflection shows the label for the value from
            // the extras, and loadHistory fills the chips for the empty search box.
            checkMode()
            updateAllowReflection()
            checkHalfScreen()

            loadHistory()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The history is read on the thread pool and the chips are built on the UI thread. Existing
     * chips are removed first, so calling this each time the box empties does not stack
     * duplicates. An empty or null history hides the whole history block.
     */
    private fun loadHistory() {
        MyApplication.executeInThreadPool {
            try {
                // 7: article folder searches, 8: essay folder searches
                val searchHistoryList = searchHistoryController.getAll(userID, "(7,8)")
                runOnUiThread {
                    try {
                        flSearchHistoryContent.removeAllViews()
                        if (!CommClass.isEmptyList(searchHistoryList)) {
                            flSearchHistory.visibility = View.VISIBLE
                            // -2 is WRAP_CONTENT in both dimensions. This one params object is
                            // reused for every chip and gives each a 10dp right margin and a 10dp
                            // top margin.
                            val params = ViewGroup.MarginLayoutParams(-2, -2)
                            params.rightMargin = DensityUtil.dip2px(activity, 10f)
                            params.topMargin = DensityUtil.dip2px(activity, 10f)
                            for (searchText in searchHistoryList as ArrayList<String>) {
                                val textView = TextView(activity)
                                textView.setPadding(
                                    DensityUtil.dip2px(activity, 15f),
                                    DensityUtil.dip2px(activity, 7f),
                                    DensityUtil.dip2px(context!!, 15f),
                                    DensityUtil.dip2px(context!!, 7f)
                                )
                                textView.setText(searchText)
                                textView.maxLines = 1
                                textView.ellipsize = TextUtils.TruncateAt.END
                                // Chip colours follow IsNightMode at the moment the chip is built;
                                // later theme changes repaint chips in setResourceByIsNightMode.
                                if (IsNightMode == "0") {
                                    textView.setTextColor(resources.getColor(R.color.text_black_212732))
                                    textView.setBackgroundResource(R.drawable.shape_search_bg)
                                } else {
                                    textView.setTextColor(resources.getColor(R.color.text_gray_A6ABB3))
                                    textView.setBackgroundResource(R.drawable.shape_search_bg_1)
                                }
                                textView.textSize = 13f
                                // Setting the text fires the TextWatcher, which runs the search.
                                // Saving the word then deletes and reinserts it, so it becomes the
                                // newest entry.
                                textView.setOnClickListener { view: View? ->
                                    etSearch.setText(searchText)
                                    checkSaveSearchHistory()
                                }
                                flSearchHistoryContent.addView(textView, params)
                            }
                        } else {
                            flSearchHistory.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds two options, allow (arg 1) and forbid (arg -1), and preselects the one that matches
     * the current value. Picking the option that is already active only closes the dialog; any
     * other pick updates the field and the label.
     */
    private fun showCommentChooseDialog() {
        val list: ArrayList<ChooseItemDialog.ItemModel> = ArrayList<ChooseItemDialog.ItemModel>()
        val item = ChooseItemDialog.ItemModel()
        item.title = "允许 · 其他人可以评论"
        item.arg = 1
        if (isAllowReflection == 1) {
            item.isSelected = true
        }
        list.add(item)

        val item2 = ChooseItemDialog.ItemModel()
        item2.title = "禁止 · 其他人不可评论"
        item2.arg = -1
        if (isAllowReflection != 1) {
            item2.isSelected = true
        }
        list.add(item2)

        val dialog = ChooseItemDialog(activity, list, "设置评论权限")
        dialog.setOnItemClickListener { adapter, view, position ->
            dialog.dismiss()
            if (isAllowReflection == list[position].arg) return@setOnItemClickListener
            isAllowReflection = list[position].arg
            updateAllowReflection()
        }
        dialog.show()
    }

    /**
     * Only the value 1 shows the allow text; -1, 0 or any other value shows the forbid text.
     */
    private fun updateAllowReflection() {
        if (isAllowReflection == 1) {
            tvReflection.text = "允许 · 其他人可以评论"
        } else {
            tvReflection.text = "禁止 · 其他人不可评论"
        }
    }

    /**
     * Returns the first selected row, or null when the list is empty or nothing is selected. The
     * click handler keeps at most one row selected, so the first is the only one.
     */
    private fun getSelectedModel(): FolderSearchModel? {
        var result: FolderSearchModel? = null
        for (m in modelList) {
            if (m.isSelected) {
                result = m
                break
            }
        }
        return result
    }

    /**
     * Every listed mode hides layoutRelMovebar here; afterTextChanged shows it only once results
     * arrive. Only modes 3, 4 and 8 show llPermission, modes 0 and 7 leave it as the layout has
     * it, and unlisted modes change nothing in this block.
     */
    private fun checkMode() {
        try {
            when (mode) {
                0, 7 -> {
                    layoutRelMovebar.visibility = View.GONE
                }
                1, 2, 5, 6 -> {
                    layoutRelMovebar.visibility = View.GONE
                    llPermission.visibility = View.GONE
                }

                3, 4, 8 -> {
                    layoutRelMovebar.visibility = View.GONE
                    llPermission.visibility = View.VISIBLE
                    refreshPermissionUI()
                }

                else -> {}
            }
            // The comment row and its divider appear only in mode 4.
            if (mode == 4) {
                llComment.visibility = View.VISIBLE
                vDivider11.visibility = View.VISIBLE
            } else {
                llComment.visibility = View.GONE
                vDivider11.visibility = View.GONE
            }

            // Modes 1, 2, 5 and 6 get the confirm label and an INVISIBLE convention row, which
            // still takes up space. All other modes get the publish label and a visible convention
            // row.
            if (mode == 1 || mode == 2 || mode == 5 || mode == 6) {
                btnSave.text = "确定"
                llConvention.visibility = View.INVISIBLE
            } else {
                btnSave.text = "发 布"
                llConvention.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the user record synchronously on each call. It sets permission to 1 when the account's
     * isValid is not 1, or when the selected folder's visible is 0, and otherwise leaves the value
     * as it is. Going back to 0 happens only through showChoosePermissionDialog or
     * onActivityResult. For example, with permission 0, selecting a folder whose visible is 0
     * turns the label to private.
     */
    private fun refreshPermissionUI() {
        try {
            val selectedModel = getSelectedModel()
            val userInfoModel: UserInfoModel? =
                UserInfoController().getDataByUserID(userID)
            if (userInfoModel != null && userInfoModel.isValid != 1) {
                permission = 1
            } else if (selectedModel != null && selectedModel.visible == 0) {
                permission = 1
            }
            // The icon and the text take opposite selected states: the icon is selected for a
            // nonzero permission, the text for 0.
            ivPermission.isSelected = permission != 0
            if (permission == 0) {
                tvPermission.text = "公开 · 所有人可见"
            } else {
                tvPermission.text = "私有 · 仅自己可见"
            }
            tvPermission.isSelected = permission == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The theme and the enter transition are applied before setContentView. initBaseUI runs after
     * it, so the base class can see the inflated layout.
     */
    private fun initView() {
        try {
            setImmersionStatusBarEnable(false)
            setUpdateStatusBarByNightMode(false)
            setTheme(R.style.Theme_Swipe_Back)
            overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
            setContentView(R.layout.layout_folder_search)
            initBaseUI()
            setDragEdge(SwipeBackLayout.DragEdge.TOP)
            tvCancel.setOnClickListener { view: View? -> finish() }

            // Only afterTextChanged does work. Every edit, including setText from the delete icon
            // or a history chip, therefore starts a new search.
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?, p1: Int, p2: Int, p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?, p1: Int, p2: Int, p3: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    this@FolderSearchActivity.afterTextChanged()
                }
            })

            // Clearing the box goes through afterTextChanged's empty branch, which hides this icon
            // and reloads the history.
            ivDelete.setOnClickListener { view: View? -> etSearch.setText("") }
            etSearch.requestFocus()

            // Does nothing while no row is selected; the button is disabled then as well.
            btnSave.setOnClickListener { view: View? ->
                val selectedModel = getSelectedModel()
                if (selectedModel != null) {
                    // In modes 2 to 5 the last-use preferences are rewritten. If the enable key is
                    // already non-empty it becomes "1" and the last-use key gets the selected
                    // categoryID; if it is empty, both keys are set to "". For example, an enable
                    // value of "x" becomes "1" and the chosen folder's ID is stored.
                    if (mode == 2 || mode == 3 || mode == 4 || mode == 5) {
                        if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_$userID"))) sh.WriteItem(
                            "categoryLastUseEnable_$userID", "1"
                        )
                        else sh.WriteItem("categoryLastUseEnable_$userID", "")
                        if (!TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_$userID"))) sh.WriteItem(
                            "categoryLastUse_$userID", selectedModel.categoryID
                        )
                        else sh.WriteItem("categoryLastUse_$userID", "")
                    }
                    val intent = Intent()
                    intent.putExtra("category", selectedModel.folderModel as Serializable)
                    intent.putExtra("permission", permission)
                    // Unlike the tap-to-return path, this result also carries the comment setting.
                    intent.putExtra("isAllowReflection", isAllowReflection)
                    intent.putExtra(
                        "userLast", !TextUtils.isEmpty(sh.ReadItem("categoryLastUseEnable_$userID"))
                    )
                    setResult(Activity.RESULT_OK, intent)
                    checkSaveSearchHistory()
                    finish()
                }
            }
            // If there is no user record, nothing happens. An account whose isValid is not 1 gets
            // a message that it is not verified, and permission 3 or 4 gets a message that
            // reviewers made the item private. A selected folder with visible 0 while permission
            // is 1 gets a message refusing public saving. Only the remaining cases open the choice
            // dialog.
            llPermission.setOnClickListener { view: View? ->
                val userInfoModel: UserInfoModel? = UserInfoController().getDataByUserID(userID)
                if (userInfoModel == null) return@setOnClickListener
                if (userInfoModel.isValid == 1) {
                    val selectedModel = getSelectedModel()
                    if (permission == 3 || permission == 4) {
                        if (folderType == 0) {
                            ShowTiShi("该文章被审核人员私有，无法修改权限", DEFAULT_SHOW_TIME)
                        } else {
                            ShowTiShi("该随笔被审核人员私有，无法修改权限", DEFAULT_SHOW_TIME)
                        }
                    } else {
                        if (selectedModel != null && selectedModel.visible == 0 && permission == 1) {
                            if (folderType == 0) {
                                ShowTiShi("私有文件夹不支持公开保存", DEFAULT_SHOW_TIME)
                            } else {
                                ShowTiShi("日记文件夹及其子文件夹不支持公开保存", DEFAULT_SHOW_TIME)
                            }
                        } else {
                            showChoosePermissionDialog()
                        }
                    }
                } else {
                    ShowTiShi("手机未验证不支持公开保存", DEFAULT_SHOW_TIME)
                }
            }

            // Save starts disabled at 0.7 alpha; afterTextChanged later dims it to 0.5 when it
            // clears the list.
            btnSave.alpha = 0.7f
            btnSave.isEnabled = false
            // First theme pass; the lazy views are available because the content view is already
            // set.
            setResourceByIsNightMode(IsNightMode)

            tvClearHistory.setOnClickListener { view: View? -> showClearHistoryDialog() }
            // The search already ran through the TextWatcher, so Enter only hides the keyboard and
            // records the word. Returning true consumes the key-down event.
            etSearch.setOnKeyListener { view: View, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event!!.action == KeyEvent.ACTION_DOWN) {
                    CommClass.hindInput(true, activity, etSearch)

                    checkSaveSearchHistory()
                    return@setOnKeyListener true
                }
                false
            }
            llComment.setOnClickListener { showCommentChooseDialog() }
            // Opens BrowserActivity with frompage set to articleAgreement.
            tvConvention.setOnClickListener { view: View? ->
                val intent = Intent()
                intent.setClass(activity, BrowserActivity::class.java)
                intent.putExtra("frompage", "articleAgreement")
                startActivity(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offers public (arg 0) and private (arg 1). Any nonzero permission, 3 and 4 included,
     * preselects the private option. Picking the current value only closes the dialog.
     */
    private fun showChoosePermissionDialog() {
        val list: ArrayList<ChooseItemDialog.ItemModel> = ArrayList<ChooseItemDialog.ItemModel>()
        val item = ChooseItemDialog.ItemModel()
        item.title = "公开 · 所有人可见"
        item.arg = 0
        if (permission == 0) {
            item.isSelected = true
        }
        list.add(item)

        val item2 = ChooseItemDialog.ItemModel()
        item2.title = "私有 · 仅自己可见"
        item2.arg = 1
        if (permission != 0) {
            item2.isSelected = true
        }
        list.add(item2)

        val dialog = ChooseItemDialog(activity, list, "设置阅读权限")
        dialog.setOnItemClickListener { adapter, view, position ->
            dialog.dismiss()
            if (permission == list[position].arg) return@setOnItemClickListener
            permission = list[position].arg
            refreshPermissionUI()
        }
        dialog.show()
    }

    /**
     * Empty text is ignored. Otherwise the word is first removed for its type and then inserted
     * with the current time, so it appears once and is the newest. deleteSearchLimit then trims
     * the combined history of types 7 and 8. A userID that is not numeric makes toInt throw, and
     * the worker's catch logs it.
     */
    private fun checkSaveSearchHistory() {
        try {
            val searchContent = etSearch.getText().toString()
            if (!TextUtils.isEmpty(searchContent)) {
                MyApplication.executeInThreadPool {
                    try {
                        val searchType = if (folderType == 0) 7 else 8
                        searchHistoryController.deleteWordByType(
                            userID, searchContent, searchType
                        )
                        searchHistoryController.insert(
                            SearchHistoryModel(
                                userID.toInt(),
                                searchContent,
                                searchType,
                                System.currentTimeMillis().toDouble()
                            )
                        )
                        searchHistoryController.deleteSearchLimit(userID, "(7,8)")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a confirm dialog; only the right button clears the history. That deletion runs on the
     * UI thread with the same type set string that loadHistory uses, then hides and empties the
     * chip area.
     */
    private fun showClearHistoryDialog() {
        try {
            val dialog1 = ChoiceDialog(activity)
            dialog1.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                override fun onCentreClick(): Boolean {
                    return false
                }

                override fun onLeftClick(content: String?): Boolean {
                    return false
                }

                override fun onRightClick(content: String?): Boolean {
                    try {
                        searchHistoryController.deleteWordByType(userID, "(7,8)")
                        flSearchHistory.visibility = View.GONE
                        flSearchHistoryContent.removeAllViews()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return false
                }
            })
            dialog1.setTitle("操作提示")
            dialog1.setContentText1("确认删除全部历史记录？")
            dialog1.setLeftText("取消").setTextColor(Color.parseColor("#000000"))
            dialog1.setRightText("确定删除").setTextColor(Color.parseColor("#FF4242"))
            dialog1.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When forceDayMode is set, the field is reset to "0" before the base class uses it. The
     * branches below test the parameter instead: only the exact string "0" picks day resources,
     * and any other value, null included, picks night ones.
     */
    override fun setResourceByIsNightMode(isNightMode: String?) {
        if (forceDayMode) {
            this.IsNightMode = "0"
        }
        super.setResourceByIsNightMode(this.IsNightMode)
        if (isNightMode == "0") {
            tvTitle.setTextColor(resources.getColor(R.color.text_tit))
            llContainer.setBackgroundResource(R.drawable.shape_folder)
            llSearch.setBackgroundResource(R.drawable.shape_search_bg)
            ivSearch.setImageResource(R.drawable.btn_search_ico)
            etSearch.setTextColor(resources.getColor(R.color.text_tit))
            etSearch.setHintTextColor(resources.getColor(R.color.color_txt_hint))
            tvNoData.setTextColor(Color.parseColor("#666666"))
            llContent.setBackgroundResource(R.color.color_container_bg_gray)
            layoutRelMovebar.setBackgroundResource(R.drawable.shape_book_bg)
            tvSearchText.setTextColor(resources.getColor(R.color.text_tit))
            llContent.setBackgroundResource(R.color.color_container_bg_gray_f8)
            llContentInner.setBackgroundResource(R.color.color_container_bg)
            tvPermission.setTextColor(resources.getColor(R.color.text_tit))
            tvReflection.setTextColor(resources.getColor(R.color.text_tit))
            ivPermission.setColorFilter(resources.getColor(R.color.text_tit))
            ivReflection.setColorFilter(resources.getColor(R.color.text_tit))
            tvPermissionSet.setTextColor(Color.parseColor("#BFBFBF"))
            tvReflectionSet.setTextColor(Color.parseColor("#BFBFBF"))
            ivPermissionDirect.setColorFilter(Color.parseColor("#BFBFBF"))
            ivReflectionDirect.setColorFilter(Color.parseColor("#BFBFBF"))
            vDivider11.setBackgroundResource(R.color.line)
            vDivider12.setBackgroundResource(R.color.line)
        } else {
            tvTitle.setTextColor(resources.getColor(R.color.text_tit_night))
            llContainer.setBackgroundResource(R.drawable.shape_folder_1)
            llSearch.setBackgroundResource(R.drawable.shape_search_bg_1)
            ivSearch.setImageResource(R.drawable.btn_search_ico_1)
            etSearch.setTextColor(resources.getColor(R.color.text_tit_night))
            etSearch.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
            tvNoData.setTextColor(Color.parseColor("#999999"))
            llContent.setBackgroundResource(R.color.color_container_bg_gray_1)
            layoutRelMovebar.setBackgroundResource(R.drawable.shape_book_bg_1)
            tvSearchText.setTextColor(resources.getColor(R.color.text_tit_night))
            llContent.setBackgroundResource(R.color.color_container_bg_gray_1)
            llContentInner.setBackgroundResource(R.color.color_container_bg_1)
            tvPermission.setTextColor(resources.getColor(R.color.text_tit_night))
            tvReflection.setTextColor(resources.getColor(R.color.text_tit_night))
            ivPermission.setColorFilter(resources.getColor(R.color.text_tit_night))
            ivReflection.setColorFilter(resources.getColor(R.color.text_tit_night))
            tvPermissionSet.setTextColor(resources.getColor(R.color.text_tit_night))
            tvReflectionSet.setTextColor(resources.getColor(R.color.text_tit_night))
            ivPermissionDirect.setColorFilter(resources.getColor(R.color.text_tit_night))
            ivReflectionDirect.setColorFilter(resources.getColor(R.color.text_tit_night))
            vDivider11.setBackgroundResource(R.color.line_night)
            vDivider12.setBackgroundResource(R.color.line_night)
        }
        // Chips that already exist are repainted to match the new theme; children that are not
        // TextView are skipped.
        if (flSearchHistoryContent.getChildCount() > 0) {
            for (view in flSearchHistoryContent.children) {
                if (view is TextView) {
                    if (isNightMode == "0") {
                        view.setTextColor(resources.getColor(R.color.text_black_212732))
                        view.setBackgroundResource(R.drawable.shape_search_bg)
                    } else {
                        view.setTextColor(resources.getColor(R.color.text_gray_A6ABB3))
                        view.setBackgroundResource(R.drawable.shape_search_bg_1)
                    }
                }
            }
        }
    }

    /**
     * Every change hides the history, bumps searchSeq, empties the list and disables save, because
     * the old selection disappears with the list. Empty text hides the no-data text and the delete
     * icon, and reloads the history. Non-empty text queries the controller that matches folderType
     * on the thread pool.
     */
    private fun afterTextChanged() {
        try {
            MLog.i("afterTextChanged")
            flSearchHistory.visibility = View.GONE
            val searchContent = etSearch.getText().toString()
            val seq = ++searchSeq
            modelList.clear()
            adapter.notifyDataSetChanged()

            btnSave.alpha = 0.5f
            btnSave.isEnabled = false

            if (TextUtils.isEmpty(searchContent)) {
                tvNoData.visibility = View.GONE
                ivDelete.visibility = View.GONE
                loadHistory()
                layoutRelMovebar.visibility = View.GONE
            } else {
                ivDelete.visibility = View.VISIBLE
                if (folderType == 0) {
                    MyApplication.executeInThreadPool {
                        val articleFolderList: List<CategoryMyLibraryModel?> =
                            articleFolderController.queryFolder(searchContent)
                        runOnUiThread {
                            // A newer edit has started another query, so this reply is discarded
                            // and leaves the list as that query will set it.
                            if (seq != searchSeq) return@runOnUiThread
                            if (articleFolderList.size > 0) {
                                // Each result is copied into a FolderSearchModel with the query as
                                // highlight. Its visible field comes from strIsVisible here, and
                                // refreshPermissionUI tests it against 0.
                                val list = ArrayList<FolderSearchModel>()
                                for (articleFolderModel in articleFolderList) {
                                    val folderModel = FolderSearchModel()
                                    folderModel.categoryID = (articleFolderModel!!.categoryID.toString())
                                    folderModel.categoryName = (articleFolderModel.categoryName)
                                    folderModel.folderModel = (articleFolderModel)
                                    folderModel.isVisible = (articleFolderModel.strIsVisible)
                                    folderModel.num = (articleFolderModel.categoryArtNum)
                                    folderModel.level = (articleFolderModel.level)
                                    folderModel.highlight = (searchContent)
                                    folderModel.visible = (articleFolderModel.strIsVisible)
                                    list.add(folderModel)
                                }
                                modelList.addAll(list)
                                adapter.notifyDataSetChanged()
                                tvNoData.visibility = View.GONE
                                // Article results show the bar only in modes 1 to 5. For example,
                                // mode 0 or 7 keeps it hidden.
                                if (mode >= 1 && mode <= 5) {
                                    layoutRelMovebar.visibility = View.VISIBLE
                                }
                            } else {
                                tvNoData.visibility = View.VISIBLE
                                layoutRelMovebar.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    MyApplication.executeInThreadPool {
                        val essayFolderList: List<EssayFolderModel?> =
                            essayFolderController.queryFolder(searchContent)
                        runOnUiThread {
                            if (seq != searchSeq) return@runOnUiThread
                            if (essayFolderList.size > 0) {
                                val list = ArrayList<FolderSearchModel>()
                                for (memoFolderModel in essayFolderList) {
                                    val folderModel = FolderSearchModel()
                                    folderModel.categoryID = (memoFolderModel!!.categoryID.toString())
                                    folderModel.categoryName = (memoFolderModel.categoryName)
                                    folderModel.folderModel = (memoFolderModel)
                                    folderModel.isVisible = (memoFolderModel.isVisible)
                                    folderModel.num = (memoFolderModel.essayNum)
                                    folderModel.level = (memoFolderModel.level)
                                    folderModel.highlight = (searchContent)
                                    folderModel.visible = (memoFolderModel.isVisible)
                                    list.add(folderModel)
                                }
                                modelList.addAll(list)
                                adapter.notifyDataSetChanged();
                                tvNoData.visibility = View.GONE
                                // Essay results show the bar in every mode except 7.
                                if (mode != 7) {
                                    layoutRelMovebar.visibility = View.VISIBLE
                                }
                            } else {
                                tvNoData.visibility = View.VISIBLE
                                layoutRelMovebar.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only reacts when both the request code and the result code are 1234 and data is present.
     * Because the current value is the default, a missing permission extra returns early.
     * refreshPermissionUI may still raise the new value to 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == 1234 && data != null) {
            try {
                val tmpPermission = data.getIntExtra("permission", permission)
                if (tmpPermission == permission) return
                permission = tmpPermission
                runOnUiThread { refreshPermissionUI() }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The slide pair runs after super.finish as well, so closing the screen animates in the same
     * way as opening it.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
    }

    private fun checkHalfScreen() {
    }
}

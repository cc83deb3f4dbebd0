/*
 * Shows new-user help: a banner added to a host ViewGroup, plus a set of full-screen help dialogs.
 * On the static side, checkDialog shows the welcome dialog only if a stored flag is unset and the
 * install time is within 30 days. showHelpDialog builds that dialog around a WebView page and four
 * topic cards, and each card opens showSubDialog, which hands a list of DetailModel pages to
 * showDetailDialog. On the instance side, check applies the same 30-day gate under a separate
 * flag, then attaches the banner, registers with EventBus and observes the host lifecycle. release
 * undoes those three steps and runs from the close confirmation or on ON_DESTROY.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.activity.SingleVideoActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.model.EventModel
import com.obvetro.client.widget.CommonWebView
import com.obvetro.client.widget.VerticalImageSpan
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//新用户引导提示
class CheckShowHelpUtilNew(
    val activityBase: ActivityBase,
    val lifecycleOwner: LifecycleOwner,
    val rootView: ViewGroup
) : LifecycleEventObserver {
    private var show = false
    /**
     * Inflated once, on first access, with no parent, so none of rootView's layout params are
     * applied; check adds this same instance to rootView and release removes it.
     */
    private val contentView: View by lazy {
        activityBase.layoutInflater.inflate(R.layout.frame_library_help_new, null)
    }
    private val tvTo: TextView by lazy {
        contentView.findViewById(R.id.tv_to)
    }
    /**
     * Looked up lazily inside contentView, so reading it forces contentView to inflate first.
     */
    private val ivClose: AppCompatImageView by lazy {
        contentView.findViewById(R.id.iv_close)
    }

    /**
     * Static entry points that need only an ActivityBase; none of them touch the banner instance
     * state.
     */
    companion object {
        /**
         * Decides whether to show the welcome dialog, and runs doNext exactly once on every path:
         * right away when it skips, otherwise from showHelpDialog.
         */
        fun checkDialog(activityBase: ActivityBase, doNext: Runnable? = null) {
            val settingHelper = SettingHelper.getInstance()
            // A non-empty value means the welcome dialog has already been handled, so it is never
            // shown again.
            val showItem = settingHelper.ReadItem("libraryHelpTipDialog")
            if (!TextUtils.isEmpty(showItem)) {
                doNext?.run()
                return
            }

            // With no stored install time the method returns without writing the flag, so a later
            // call checks again.
            val installTime = settingHelper.ReadItem("firstInstallTime")
            if (TextUtils.isEmpty(installTime)) {
                doNext?.run()
                return
            }

            // 60*60*24*1000 = 86,400,000 still fits in an Int, and the final *30L widens to Long,
            // giving 2,592,000,000 ms (30 days) with no overflow.
            val dayTime = 60 * 60 * 24 * 1000 * 30L
            // Example: install time 1,000,000,000,000 gives a cutoff of 1,002,592,000,000; any
            // current time past that marks the flag and skips the dialog.
            if (System.currentTimeMillis() > (installTime.toLong() + dayTime)) {
                //超过一个月不再显示
                settingHelper.WriteItem("libraryHelpTipDialog", "1")
                doNext?.run()
                return
            }
            showHelpDialog(activityBase, doNext)
            // The flag is written as soon as showHelpDialog returns, so this path tries the
            // welcome dialog at most once.
            settingHelper.WriteItem("libraryHelpTipDialog", "1")
        }

        /**
         * Builds the full-screen welcome dialog; doNext runs at once when there is no network,
         * otherwise from the dismiss listener.
         */
        fun showHelpDialog(activityBase: ActivityBase, doNext: Runnable? = null) {
            if (!NetworkManager.isConnection()) {
                doNext?.run()
                return
            }

            val mContext = activityBase
            val dialog = Dialog(mContext, R.style.pop_bottom_dialog)
            val contentView = activityBase.layoutInflater.inflate(R.layout.dialog_help, null)
            dialog.setContentView(contentView)
            // One span object is appended to all four card titles so they all end with the same
            // trailing arrow image, sized through DensityUtil.dip2px.
            val toNextSpan = VerticalImageSpan.getImageSpan(
                R.drawable.ic_help_item_to,
                DensityUtil.dip2px(mContext, 6f),
                DensityUtil.dip2px(mContext, 8f)
            )
            contentView.findViewById<TextView>(R.id.tv_help_collect).append(toNextSpan)
            contentView.findViewById<TextView>(R.id.tv_help_class).append(toNextSpan)
            contentView.findViewById<TextView>(R.id.tv_help_search).append(toNextSpan)
            contentView.findViewById<TextView>(R.id.tv_help_write).append(toNextSpan)

            val tvClose = contentView.findViewById<TextView>(R.id.tv_close)
            tvClose.setOnClickListener {
                StatManager.statClick("a1-p16-b1")
                dialog.dismiss()
            }
            // The four cards pass indexes 0 to 3, which match the branches in showSubDialog. The
            // detail dialog opens on top of this one without dismissing it.
            contentView.findViewById<ConstraintLayout>(R.id.cl_collect).setOnClickListener {
                showSubDialog(activityBase, 0)
                StatManager.statPage("a1-p17", "a1-p16")
            }
            contentView.findViewById<ConstraintLayout>(R.id.cl_class).setOnClickListener {
                showSubDialog(activityBase, 1)
                StatManager.statPage("a1-p18", "a1-p16")
            }
            contentView.findViewById<ConstraintLayout>(R.id.cl_search).setOnClickListener {
                showSubDialog(activityBase, 2)
                StatManager.statPage("a1-p19", "a1-p16")
            }
            contentView.findViewById<ConstraintLayout>(R.id.cl_write).setOnClickListener {
                showSubDialog(activityBase, 3)
                StatManager.statPage("a1-p20", "a1-p16")
            }
            // Taps inside the cards are consumed by their own listeners, so only taps on the bare
            // root reach this handler.
            contentView.setOnClickListener {
                //点击空白处关闭弹窗
                dialog.dismiss()
            }
            val webview = contentView.findViewById<CommonWebView>(R.id.webView)
            webview.settings.javaScriptEnabled = true
            // The page loaded below can call these two methods through the object named
            // jsInterface; only methods marked @JavascriptInterface are exposed.
            webview.addJavascriptInterface(object {
                @JavascriptInterface
                fun openAppBrowser(url: String) {
                    BrowserActivity.launchUrl(activityBase, url)
                }

                @JavascriptInterface
                fun getClientWidth(): Int {
                    val dm: DisplayMetrics =
                        activityBase.resources.displayMetrics
                    return DensityUtil.px2dip(
                        activityBase,
                        dm.widthPixels.toFloat()
                    )
                }
            }, "jsInterface")
            // The query string carries the night-mode value, a timestamp, an Android 10 flag and
            // the lowercased device manufacturer.
            val builder = StringBuilder("https://mobi.portal.example/help/helpandroid684/mylibrarywelcome.html?isnm=")
            builder.append(activityBase.IsNightMode)
            // The current time makes each load's URL different from the last.
            builder.append("&t=${System.currentTimeMillis()}")
            // API level 29 is Android 10, so isos10 is 0 below it and 1 from it on.
            if (Build.VERSION.SDK_INT < 29) {//判断是不是Android 10以下的版本)
                builder.append("&isos10=0")
            } else {
                builder.append("&isos10=1")
            }
            builder.append("&manufacturer=" + Build.MANUFACTURER.lowercase())
            webview.loadUrl(builder.toString())
            // Any way of closing the dialog (close button, blank-area tap, back) ends here: the
            // WebView is destroyed and doNext runs once.
            dialog.setOnDismissListener {
                try {
                    webview.destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                doNext?.run()
            }
            // Setting both dimensions to MATCH_PARENT after setContentView makes the dialog window
            // fill the screen. The same step recurs in showDetailDialog and onCloseClicked.
            val window = dialog.window!!
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            dialog.show()

            // The page stat is recorded only after show(), paired with the activity's
            // nextStatCode.
            val nextStatCode = activityBase.nextStatCode
            StatManager.statPage("a1-p16", nextStatCode)
        }

        /**
         * Builds the pages for one topic card and opens them in a detail dialog. Indexes outside 0
         * to 3 match no branch and do nothing.
         */
        fun showSubDialog(activityBase: ActivityBase, index: Int) {
            when (index) {
                0 -> {
                    //保存文章
                    val data = ArrayList<DetailModel>()
                    // Only this page has imageClickListener, so it is the one page whose image
                    // launches SingleVideoActivity.
                    data.add(
                        DetailModel(
                            "复制链接保存",
                            "保存文章",
                            R.drawable.ic_help_detail_collect_copy_url,
                            "在任何App中，找到复制链接并点击，回到「个人图书馆」，底部会自动弹出保存提示，点击保存。",
                            toNext = {
                                StatManager.statClick("a1-p17-b1")
                                val url = "https://mobi.portal.example/help/helpandroid684/1.1.1-" +
                                        (if (Build.VERSION.SDK_INT < 29) 9 else 10) + ".html?isnm=" +
                                        activityBase.IsNightMode + "&isshowtitlebar=0&t=${System.currentTimeMillis()}"
                                BrowserActivity.launchUrl(activityBase, url)
                            },
                            imageClickListener = {
                                StatManager.statClick("a1-p17-b2")
                                val url = "http://updatemobi.portal.example/help/video/helpvideo.mp4?t=${System.currentTimeMillis()}"
                                SingleVideoActivity.launch(activityBase, url)
                            }
                        )
                    )
                    data.add(
                        DetailModel(
                            "复制文字内容保存",
                            "保存文字",
                            R.drawable.ic_help_detail_collect_copy_text,
                            "在任何App中，长按文字并复制，回到「个人图书馆」，底部会自动弹出保存提示，点击保存。",
                            toNext = {
                                StatManager.statClick("a1-p17-b1")
                                val url = "https://mobi.portal.example/help/helpandroid684/1.1.4-" +
                                        (if (Build.VERSION.SDK_INT < 29) 9 else 10) + ".html?isnm=" +
                                        activityBase.IsNightMode + "&isshowtitlebar=0&t=${System.currentTimeMillis()}"
                                BrowserActivity.launchUrl(activityBase, url)
                            }
                        )
                    )
                    data.add(
                        DetailModel(
                            "系统分享保存",
                            "系统分享",
                            R.drawable.ic_help_detail_collect_system,
                            "通过系统分享功能，将网页、文档发送到「个人图书馆」进行收藏保存。",
                            toNext = {
                                StatManager.statClick("a1-p17-b1")
                                val url = "https://mobi.portal.example/help/helpandroid684/1.1.6-" +
                                        (if (Build.VERSION.SDK_INT < 29) 9 else 10) + ".html?isnm=" +
                                        activityBase.IsNightMode + "&isshowtitlebar=0&t=${System.currentTimeMillis()}"
                                BrowserActivity.launchUrl(activityBase, url)
                            }
                        )
                    )
                    showDetailDialog(activityBase, data)
                }
                1 -> {
                    //分门别类
                    val detailModels = ArrayList<DetailModel>()
                    detailModels.add(
                        DetailModel(
                            "多层级文件夹",
                            "分门别类",
                            R.drawable.ic_help_detail_class_category,
                            "通过多层级文件夹，将内容分门别类保存，轻松建立个人知识库。",
                            toNext = {
                                StatManager.statClick("a1-p18-b1")
                                val url = "https://mobi.portal.example/help/helpandroid684/2.1.2.html?isnm=" +
                                        activityBase.IsNightMode + "&isshowtitlebar=0&t=${System.currentTimeMillis()}"
                                BrowserActivity.launchUrl(activityBase, url)
                            }
                        )
                    )
                    detailModels.add(
                        DetailModel(
                            "批量管理",
                            "分门别类",
                            R.drawable.ic_help_detail_class_category_manage,
                            "在批量管理中，可通过手势拖拽文件夹，快速排序及整理。",
                            toNext = {
                                StatManager.statClick("a1-p18-b1")
                                val url = "https://mobi.portal.example/help/helpandroid684/2.1.5.html?isnm=" +
                                        activityBase.IsNightMode + "&isshowtitlebar=0&t=${System.currentTimeMillis()}"
                                BrowserActivity.launchUrl(activityBase, url)
                            }
                        )
                    )
                    showDetailDialog(activityBase, detailModels)
                }
                2 -> {
                    //高效搜索
                    val detailModels = ArrayList<DetailModel>()
                    // The search and writing pages have no toNext, so showDetailDialog hides their
                    // next button.
                    detailModels.add(
                        DetailModel(
                            "全站查找",
                            "高效搜索",
                            R.drawable.ic_help_detail_search_global,
                            "在搜索框输入关键词，亿万文章、海量好书满足你的搜索需求。"
                        )
                    )
                    detailModels.add(
                        DetailModel(
                            "全文搜索",
                            "高效搜索",
                            R.drawable.ic_help_detail_search_article,
                            "在文章页，使用「内容搜索」功能，快速匹配正文内容，实时显示搜索结果。"
                        )
                    )
                    showDetailDialog(activityBase, detailModels)
                }

                3 -> {
                    //思考感知
                    val detailModels = ArrayList<DetailModel>()
                    detailModels.add(
                        DetailModel(
                            "划重点，写想法",
                            "思考感知",
                            R.drawable.ic_help_detail_write_mark,
                            "选中内容，通过「标记」「批注」即可为其添加高亮或记录笔记，边看边学边思考。"
                        )
                    )
                    detailModels.add(
                        DetailModel(
                            "汲取更多知识",
                            "思考感知",
                            R.drawable.ic_help_detail_write_knowledge,
                            "千万馆友在用的知识管理与分享平台，每天阅读更多优质内容，保持成长。"
                        )
                    )
                    detailModels.add(
                        DetailModel(
                            "创建个人知识库",
                            "思考感知",
                            R.drawable.ic_help_detail_write_manage,
                            "互联网上海量的碎片信息，通过收集、整理，日积月累，创造属于自己的知识库。"
                        )
                    )
                    showDetailDialog(activityBase, detailModels)
                }
            }
        }

        /**
         * Shows models as swipeable pages with one radio dot per page. models must not be empty,
         * since index 0 sets the initial title and dot; every caller passes two or three.
         */
        private fun showDetailDialog(activityBase: ActivityBase, models: ArrayList<DetailModel>) {
            val mContext = activityBase
            val dialog = Dialog(mContext, R.style.pop_bottom_dialog)
            val contentView = activityBase.layoutInflater.inflate(R.layout.dialog_help_detail, null)
            dialog.setContentView(contentView)
            contentView.findViewById<TextView>(R.id.tv_close).setOnClickListener { dialog.dismiss() }
            val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
            tvTitle.text = models[0].mainTitle
            val rgContent = contentView.findViewById<RadioGroup>(R.id.rg_content)
            val vpContent = contentView.findViewById<ViewPager2>(R.id.vp_content)
            // BaseQuickAdapter is a RecyclerView adapter, so ViewPager2 uses it directly, one page
            // per model.
            vpContent.adapter =
                object : BaseQuickAdapter<DetailModel, BaseViewHolder>(R.layout.item_dialog_help_detail, models) {
                    override fun convert(holder: BaseViewHolder, item: DetailModel) {
                        holder.setImageResource(R.id.iv_content, item.imageId)
                        holder.setText(R.id.tv_title, item.title)
                        holder.setText(R.id.tv_desc, item.desc)
                        // Holders are recycled across pages, so both branches run: a page without
                        // toNext hides the button instead of keeping another page's listener.
                        if (item.toNext != null) {
                            holder.setVisible(R.id.tv_next, true)
                            holder.getView<TextView>(R.id.tv_next).setOnClickListener(item.toNext)
                        } else {
                            holder.setVisible(R.id.tv_next, false)
                        }
                        // Set on every bind, even when null, so a recycled image view never keeps
                        // a video listener from a different page.
                        holder.getView<ImageView>(R.id.iv_content).setOnClickListener(item.imageClickListener)
                    }
                }
            // Keeps the dots and header in step with swipes. Page position equals dot index
            // because one button is added per model, in order.
            vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // RadioGroup gives each added child that has no id a generated one, which is
                    // why check() by id works for buttons created in code.
                    rgContent.check(rgContent.getChildAt(position).id)
                    tvTitle.text = models[position].mainTitle
                }
            })
            // Each dot is 7dp square with 5dp margins on both sides, drawn by the selector
            // drawable instead of the default radio circle.
            for (model in models) {
                val rb = RadioButton(mContext)
                rb.setButtonDrawable(activityBase.resources.getDrawable(R.drawable.selector_rb_vp))
                val params = LinearLayout.LayoutParams(
                    DensityUtil.dip2px(mContext, 7f),
                    DensityUtil.dip2px(mContext, 7f)
                )
                params.leftMargin = DensityUtil.dip2px(mContext, 5f)
                params.rightMargin = DensityUtil.dip2px(mContext, 5f)
                rgContent.addView(rb, params)
            }
            // Selects the first dot to match ViewPager2's starting page 0.
            rgContent.check(rgContent.getChildAt(0).id)

            val window = dialog.window!!
            val params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
            dialog.show()
        }

    }

    /**
     * Shows the banner once the gate passes. Call it only once per instance until release:
     * EventBus rejects a second register of the same subscriber, and contentView cannot gain a
     * second parent.
     */
    fun check() {
        val settingHelper = SettingHelper.getInstance()
        // This flag is separate from libraryHelpTipDialog, so the banner and the welcome dialog
        // are dismissed independently.
        val showItem = settingHelper.ReadItem("libraryHelpTipDismissNew")
        if (!TextUtils.isEmpty(showItem)) return
        val installTime = settingHelper.ReadItem("firstInstallTime")
        if (TextUtils.isEmpty(installTime)) return
        // Same 30-day window as checkDialog: past it, the banner flag is stored and nothing is
        // attached.
        val dayTime = 60 * 60 * 24 * 1000 * 30L
        if (System.currentTimeMillis() > (installTime.toLong() + dayTime)) {
            //超过一个月不再显示
            settingHelper.WriteItem("libraryHelpTipDismissNew", "1")
            return
        }
        show = true
        ivClose.setOnClickListener {
            StatManager.statClick("a1-p21-b1")
            onCloseClicked()
        }

        // Tapping the banner body opens the welcome dialog with no doNext.
        contentView.findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener {
            //显示帮助弹窗
            StatManager.statClick("a1-p21-b2")
            showHelpDialog(activityBase)
        }
        // Registration comes before addView so onEditChange can already hide the banner while it
        // is on screen.
        EventBus.getDefault().register(this)
        // Observing the lifecycle lets ON_DESTROY call release if the user never closes the
        // banner.
        lifecycleOwner.lifecycle.addObserver(this)
        rootView.addView(contentView)
    }

    /**
     * Confirmation before hiding the banner for good. Cancel only dismisses; close writes the
     * dismiss flag and then releases.
     */
    private fun onCloseClicked() {
        val dialog = Dialog(activityBase, R.style.dialog)
        val view = activityBase.layoutInflater.inflate(R.layout.dialog_close_help, null)
        dialog.setContentView(view)
        val cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val close = view.findViewById<TextView>(R.id.tv_close)
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        close.setOnClickListener {
            SettingHelper.getInstance().WriteItem("libraryHelpTipDismissNew", "1")
            dialog.dismiss()
            release()
        }
        val window = dialog.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        dialog.show()
    }

    /**
     * Delivered on the main thread, so changing view visibility here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditChange(eventModel: EventModel<Boolean>) {
        // EventBus matches by runtime class, and the generic Boolean is erased, so every
        // EventModel posted arrives here and eventCode decides which ones apply.
        if (eventModel.eventCode == 7) {
            if (eventModel.data != null) {
                // true hides the banner with GONE and false shows it again; a null data leaves
                // visibility unchanged.
                if (eventModel.data as Boolean) {
                    contentView.visibility = View.GONE
                } else {
                    contentView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only ON_DESTROY matters; all other lifecycle events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            release()
        }
    }

    /**
     * Undoes what check did: detaches the banner, stops observing the lifecycle and unregisters
     * from EventBus. After the close button, ON_DESTROY no longer calls it because the observer is
     * gone.
     */
    private fun release() {
        rootView.removeView(contentView)
        lifecycleOwner.lifecycle.removeObserver(this)
        // The isRegistered guard lets release run even when check returned early and never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * One detail page: title is the page heading, mainTitle is the dialog header shown for that
     * page, and imageId is its picture. A null toNext hides the next button; a null
     * imageClickListener leaves the image without a listener.
     */
    private data class DetailModel(
        val title: String,
        val mainTitle: String,
        val imageId: Int,
        val desc: String,
        val toNext: View.OnClickListener? = null,
        val imageClickListener: View.OnClickListener? = null
    )
}

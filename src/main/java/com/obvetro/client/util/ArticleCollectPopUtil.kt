/*
 * Shows a confirmation dialog that names the given category and can list more articles below it.
 * popup records a page statistic and, if the host activity is still alive, opens MyDialog.
 * MyDialog is a swipe-dismissable dialog whose RecyclerView draws the caller's MoreArticleModel
 * list through MyDialogAdapter, with an ad placeholder inserted when ads are enabled. It keeps its
 * colours in step with the activity's night mode through a registered runnable, and it listens on
 * EventBus for events that may drop the ad row; dismiss releases both subscriptions. MyDialog2 is
 * a compact variant with one message line that closes itself after two seconds.
 */
package com.obvetro.client.util

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.Intent

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.activity.fragment.MyClassItemFragment
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.MoreArticleModel
import com.obvetro.client.widget.SwipeBackDialog
import com.obvetro.client.widget.swipeback.SwipeBackLayout
import com.nostra13.universalimageloader.core.ImageLoader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArticleCollectPopUtil(
    private val activityBase: ActivityBase,
    private val firstArtId: String,
    private val categoryName: String,
    private val moreArticleModels: java.util.ArrayList<MoreArticleModel>? = null
) {
    private val TAG = "ArticleCollectPopUtil"
    private val LIMIT_COUNT = 5

    fun popup() {
        showDialog()

    }

    private fun showDialog(type: Int = 0) {
        // The page statistic is recorded before the liveness check, so it is counted even when the
        // activity is finishing and no dialog appears.
        StatManager.statPage("a5-p9", activityBase.nextStatCode)
        // Showing a dialog on a finishing or destroyed activity would fail on its dead window, so
        // this returns early.
        if (activityBase.isFinishing || activityBase.isDestroyed) {
            return
        }
        // A new MyDialog is built on each call, and each instance registers its own night-mode
        // runnable and EventBus subscription, which its dismiss releases.
        val myDialog = MyDialog(activityBase,categoryName,moreArticleModels)
        myDialog.show()
    }

    /**
     * Compact variant: a full-screen transparent dialog with a single message line. It closes
     * after two seconds, when its container is tapped, or when the host activity is destroyed.
     */
    private inner class MyDialog2 : Dialog(activityBase, R.style.dialog_transparent) {
        /**
         * Views are looked up lazily, so they resolve only after setContentView in initView has
         * run; touching them earlier would not find them in the layout.
         */
        private val flContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_container) }
        private val cvContent: CardView by lazy { findViewById<CardView>(R.id.cv_content) }
        private val ivIcon: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.iv_icon) }
        private val tvSuccessText: TextView by lazy { findViewById<TextView>(R.id.tv_success_text) }
        private val tvInfo: TextView by lazy { findViewById<TextView>(R.id.tv_info) }


        /**
         * Main-thread handler used for the delayed auto-dismiss posted in show.
         */
        val handler = Handler(Looper.getMainLooper())
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            initView()
            initData()
            // Dismisses the dialog when the host activity is destroyed, so it does not outlive its
            // window; the isShowing check skips a dialog that is already closed.
            activityBase.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    if (isShowing) {
                        dismiss()
                    }
                }

            })

        }

        override fun show() {
            // The dismiss is queued before super.show, so the dialog closes 2000 ms after each
            // show call.
            handler.postDelayed(Runnable {
                dismiss()
            }, 2000)
            super.show()
        }


        /**
         * Builds the message as a fixed prefix, the coloured quoted category name and a fixed
         * suffix, shortening the name so the line fits the screen width.
         */
        private fun initData() {

            val paint = tvInfo.paint
            // The width left for the name is the screen width minus 80 dp and 5 dp of margins,
            // minus the measured width of the whole template with an ellipsis. That way the budget
            // already reserves room for the quotes, the dots and the fixed words.
            val spanMax =
                (activityBase.resources.displayMetrics.widthPixels - DensityUtil.dip2px(
                    activityBase, 80f
                ) - paint.measureText("已转藏到“...”，您可随时查阅") - DensityUtil.dip2px(
                    activityBase,
                    5f
                ))

            val title = StringBuilder(categoryName)

            // Trailing characters are removed one at a time until the measured name fits; for
            // example, a name measuring 300 px against a 200 px budget loses characters until it
            // measures 200 px or less.
            while (paint.measureText(title.toString()) > spanMax) {
                title.deleteCharAt(title.length - 1)
            }

            tvInfo.text = "已转藏到"

            // A title shorter than categoryName means truncation happened, so an ellipsis is added
            // inside the quotes; otherwise the full name is shown.
            if (title.length < categoryName.length) {
                tvInfo.append(
                    TextColorSpan.getTextSpan(
                        "“$title...”",
                        -0xee2e93,
                        null
                    )
                )
            } else {
                tvInfo.append(TextColorSpan.getTextSpan("“$title”", -0xee2e93, null))
            }
            tvInfo.append("，您可随时查阅")

        }

        /**
         * Kept as one field so that the same Runnable instance is registered in initView and
         * unregistered in dismiss.
         */
        private val setResourceRunnable = Runnable { setResourceByIsNightMode() }

        private fun setResourceByIsNightMode() {
            // The string "0" selects the day palette, and any other value selects the night
            // palette.
            if (activityBase.IsNightMode == "0") {
                cvContent.setCardBackgroundColor(-0x1)
                tvSuccessText.setTextColor(-0xd9d9da)
                tvInfo.setTextColor(-0xd9d9da)
            } else {
                cvContent.setCardBackgroundColor(Color.parseColor("#17191d"))
                tvSuccessText.setTextColor(-0x59544d)
                tvInfo.setTextColor(-0x59544d)
            }
        }


        private fun initView() {
            // Content must be set first because every lazy view field resolves against this
            // layout.
            setContentView(R.layout.dialog_collect_success_2)
            val dialogWindow = window
            // Stretches the window to full screen so that flContainer covers the whole screen and
            // taps outside the card reach its click listener.
            val lp = dialogWindow!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.setGravity(Gravity.CENTER) //可以设置显示的位置
            dialogWindow.setWindowAnimations(R.style.pop_bottom) //设置弹出的动画效果
            dialogWindow.attributes = lp

            flContainer.setOnClickListener {
                dismiss()
            }

            setResourceByIsNightMode()
            // Applied once now for the current mode, then registered so that later mode switches
            // rerun it while the dialog exists; dismiss unregisters it.
            activityBase.registerNightModeRunnable(setResourceRunnable)

        }

        /**
         * Unregisters before closing so that the activity no longer calls into this dismissed
         * dialog's views.
         */
        override fun dismiss() {
            activityBase.unregisterNightModeRunnable(setResourceRunnable)
            super.dismiss()
        }

    }

    /**
     * Main dialog: a top header with the message and a close button, then a RecyclerView of more
     * articles under a header view. It is swiped away from the top edge and also serves as the
     * adapter's item click listener.
     */
    class MyDialog(
        val activityBase: ActivityBase,
        val categoryName: String,
        val moreArticleModels: java.util.ArrayList<MoreArticleModel>?
    ) :
        SwipeBackDialog(activityBase, R.style.dialog), BaseQuickAdapter.OnItemClickListener {
        private val flContainer: FrameLayout by lazy { findViewById<FrameLayout>(R.id.fl_container) }
        private val llHeader: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_header) }
        private val ivIcon: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.iv_icon) }
        private val tvSuccessText: TextView by lazy { findViewById<TextView>(R.id.tv_success_text) }
        private val ivClose: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.iv_close) }
        private val rvList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }

        /**
         * Inflated without a parent and added to the adapter as a list header in initData;
         * tvMoreTitle is found inside this header, not in the dialog content.
         */
        private val headerView: View by lazy {
            layoutInflater.inflate(R.layout.header_dialog_collect_article, null)
        }

        private val tvMoreTitle:TextView by lazy { headerView.findViewById<TextView>(R.id.tv_more_title) }
        private val tvInfo: TextView by lazy { findViewById<TextView>(R.id.tv_info) }
        private val vDivider by lazy { findViewById<View>(R.id.v_divider) }
        /**
         * Created at construction with the moreArticleModels list that setupData, onNewVip and
         * onItemClick also read and change.
         */
        private val adapter = MyDialogAdapter(this, moreArticleModels)
        /**
         * Order matters: initView sets the layout before initData wires the adapter, and EventBus
         * registration comes last and is undone in dismiss.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            initView()
            initData()
            setDragEdge(SwipeBackLayout.DragEdge.TOP);
            ivShadow.visibility = View.GONE
            // Passes the container and a key built from the current user id to TaskDialogUtil.
            TaskDialogUtil().check(flContainer, "taskSaveArticle_" + SettingHelper.getUserID())
            EventBus.getDefault().register(this)



        }

        /**
         * Runs on the main thread because it changes the list and refreshes the adapter.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onNewVip(eventModel: EventModel<Any>) {
            try {
                // For event codes 1, 4099 or 70, the first item with isAd == 1 is removed and the
                // list redrawn, but only once CommClass.showAd() reports false; while ads are
                // shown nothing changes. Exceptions are printed rather than passed back to
                // EventBus.
                if (eventModel.eventCode == 1 || eventModel.eventCode == 4099 || eventModel.eventCode == 70) {
                    if (moreArticleModels != null) {
                        if (CommClass.showAd()) return
                        // find returns only the first match, so each qualifying event removes at
                        // most one ad row.
                        var adModel = moreArticleModels.find {
                            it.isAd == 1
                        }
                        if (adModel != null) {
                            moreArticleModels.remove(adModel)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The full category name is shown here without width-based truncation. The header and
         * click listener are set before the adapter is attached, and setupData then adds the ad
         * row.
         */
        private fun initData() {
            tvInfo.text = "已转藏到“$categoryName”，您可随时查阅"
            adapter.onItemClickListener = this
            adapter.addHeaderView(headerView)
            rvList.adapter = adapter
            rvList.layoutManager = LinearLayoutManager(activityBase)
            setupData()
        }

        /**
         * Adds one ad placeholder, and only when CommClass.showAd() is true and the list exists.
         * It goes at index 2 if there are more than two articles, otherwise at the end. For
         * example, with five articles the ad becomes the third row, followed by three articles;
         * with exactly two articles it is appended as the third row.
         */
        private fun setupData() {
            if (!CommClass.showAd()) return
            if (moreArticleModels != null) {
                val moreArticleModel = MoreArticleModel()
                moreArticleModel.isAd = 1
                if (moreArticleModels.size > 2) {
                    moreArticleModels.add(2, moreArticleModel)
                } else {
                    moreArticleModels.add(moreArticleModel)
                }
            }
        }

        private val setResourceRunnable = Runnable { setResourceByIsNightMode() }

        /**
         * Day and night differ in header shape, text colours, divider, list background and close
         * icon.
         */
        private fun setResourceByIsNightMode() {
            if (activityBase.IsNightMode == "0") {
                llHeader.setBackgroundResource(R.drawable.shape_fff_16_top)
                tvSuccessText.setTextColor(-0xd9d9da)
                tvInfo.setTextColor(activityBase.resources.getColor(R.color.text_tip))
                vDivider.setBackgroundResource(R.color.line)
                tvMoreTitle.setTextColor(-0xd9d9da)
                rvList.setBackgroundResource(R.color.color_container_bg)
                ivClose.setImageResource(R.drawable.ic_close)

            } else {
                llHeader.setBackgroundResource(R.drawable.shape_17191d_16_top)
                tvSuccessText.setTextColor(-0x59544d)
                tvInfo.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                vDivider.setBackgroundResource(R.color.line_night)
                tvMoreTitle.setTextColor(-0x59544d)
                rvList.setBackgroundResource(R.color.color_container_bg_1)
                ivClose.setImageResource(R.drawable.ic_close_1)

            }

            // The adapter is null on the first call from initView, since initData attaches it
            // afterwards; later calls rebind every row so convertArticle picks up the new palette.
            rvList.adapter?.notifyDataSetChanged()

        }


        private fun initView() {
            setContentView(R.layout.dialog_collect_success)
            val dialogWindow = window
            val lp = dialogWindow!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            dialogWindow.setGravity(Gravity.CENTER) //可以设置显示的位置
            dialogWindow.setWindowAnimations(R.style.pop_bottom) //设置弹出的动画效果
            dialogWindow.attributes = lp

            // Both the close icon and the full-screen container close the dialog.
            ivClose.setOnClickListener {
                dismiss()
            }

            flContainer.setOnClickListener {
                dismiss()
            }

            setResourceByIsNightMode()
            activityBase.registerNightModeRunnable(setResourceRunnable)


        }

        override fun dismiss() {
            activityBase.unregisterNightModeRunnable(setResourceRunnable)
            // The isRegistered check lets dismiss run more than once, or before onCreate, without
            // unregistering a subscriber that EventBus does not hold.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            super.dismiss()
        }

        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // The position is used directly as an index into moreArticleModels, and ad rows return
            // early, so only article rows launch anything.
            val model = moreArticleModels!![position]
            if (model.isAd == 1) return
            // The extras identify the article to open and tag the launch with this page's
            // statistic code a5-p9; ArticleLaunchUtil chooses how to open it from artType.
            val intent = Intent()
            intent.putExtra("art", "hslibrary")
            intent.putExtra("artID", model.articleID)
            intent.putExtra("itemid", model.articleID)
            intent.putExtra("cid", "-60")
            intent.putExtra("fatherActivityName", "")
            intent.putExtra("cFrom", "search")
            intent.putExtra("parentCode", "a5-p9")
            ArticleLaunchUtil.launch(activityBase, intent, model.artType)
        }

        /**
         * Binds one article row: the palette by night mode, the title with a document icon for its
         * artType, the author, the rounded read count, and an optional thumbnail sized from the
         * screen width.
         */
        fun convertArticle(helper: BaseViewHolder, item: MoreArticleModel) {
            val tvTitle = helper.getView<TextView>(R.id.tv_title)
            val tvUserName = helper.getView<TextView>(R.id.tv_username)
            val tvReadNum = helper.getView<TextView>(R.id.tv_readnum)
            val ivImg4 = helper.getView<ImageView>(R.id.iv_img4)
            val vDivider1 = helper.getView<View>(R.id.v_divider)



            if (activityBase.IsNightMode == "0") {
                tvTitle.setTextColor(-0xe9e5dc)
                tvUserName.setTextColor(-0x71716d)
                tvReadNum.setTextColor(-0x71716d)
                vDivider1.setBackgroundColor(-0x272728)
            } else {
                tvTitle.setTextColor(activityBase.resources.getColor(R.color.text_tit_night))
                tvUserName.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                tvReadNum.setTextColor(activityBase.resources.getColor(R.color.text_tip_night))
                vDivider1.setBackgroundColor(activityBase.resources.getColor(R.color.line_night))
            }

            //设置文档标题
            ImageUtil.addDocumentIcoForArticleTitAfterClear(
                tvTitle,
                item.artType,
                StringUtil.htmlDecode(item.title),
                16,
                20
            )
            tvUserName.text = item.userName
            // The count is turned into a string, rounded by StringUtil.formatNumRounded, and then
            // given a fixed suffix.
            tvReadNum.text = StringUtil.formatNumRounded(item.readNum.toString() + "") + "阅读"
            tvReadNum.visibility = View.VISIBLE

            // Rows without an image path hide the thumbnail; otherwise ImageLoader loads it
            // asynchronously into the view.
            if (TextUtils.isEmpty(item.imagePath)) {
                ivImg4.visibility = View.GONE
            } else {
                ivImg4.visibility = View.VISIBLE
                ImageLoader.getInstance().displayImage(
                    item.imagePath,
                    ivImg4,
                    ImageUtil.readRoomImgOptions
                )
            }

            //横版图片处理
            val mImgWidth: Int =
                (activityBase.resources.displayMetrics.widthPixels - MyClassItemFragment.paddingWordimg * 2 -
                        MyClassItemFragment.paddingOut * 2) / 3
            //横版图片状态
            val mImgHeigth = 2 * mImgWidth / 3
            // The width is a third of the screen minus two inner and two outer paddings, and the
            // height is two thirds of that width. For example, a 1080 px screen with paddings
            // summing to 120 px gives 320 by 213 px after integer division.
            val layoutParams = LinearLayout.LayoutParams(mImgWidth, mImgHeigth)
            layoutParams.leftMargin = DensityUtil.dip2px(activityBase, 10f)
            ivImg4.layoutParams = layoutParams
        }


        /**
         * Adapter over a single row layout, whose convert chooses the binding for each item.
         */
        inner class MyDialogAdapter(
            private val myDialog: MyDialog,
            moreArticleModels: MutableList<MoreArticleModel>?
        ) :
            BaseQuickAdapter<MoreArticleModel, BaseViewHolder>(
                R.layout.item_collect_more,
                moreArticleModels
            ) {
            /**
             * Rows with isAd == 1 are bound by AdManagement into adLayout, and every other row is
             * delegated to convertArticle on the owning dialog.
             */
            override fun convert(helper: BaseViewHolder, item: MoreArticleModel) {
                if (item.isAd == 1) {
                    AdManagement().AdBindView(activityBase, helper.getView(R.id.adLayout))
                } else {
                    myDialog.convertArticle(helper, item)
                }
            }
        }


    }

}

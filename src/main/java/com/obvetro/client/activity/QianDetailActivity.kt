/*
 * Shows the detail page for one numbered fortune slip: the number arrives as an Intent extra, the
 * record is read from the local almanac database on a background pool, and its fields become rows
 * under a list header. A single lock flag drives the screen. While it is true the list cannot
 * scroll, rows from the sixth data item on are blurred, and the unlock and buy-VIP buttons show
 * instead of share. The flag is cleared by VIP status, checked after loading and again on EventBus
 * code 4099, or by earning a reward video's reward. Sharing fetches a URL from the server, renders
 * it as a QR code, then joins captures of the header, the top list rows and a footer into one
 * image sent to WeChat.
 */
package com.obvetro.client.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.ChannelInfoModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.model.QianShowModel
import com.obvetro.client.util.AlmanacDatabaseManager
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.DensityUtil
import com.obvetro.client.util.ImageUtil
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.QrCodeUtils
import com.obvetro.client.util.RewardVideoUtil
import com.obvetro.client.util.StatManager
import com.obvetro.client.util.UmShareUtil
import com.obvetro.client.util.network.OkhttpParam
import com.obvetro.client.util.statusbar.StatusBarUtil
import com.obvetro.client.widget.BuyVipDialog
import com.obvetro.client.widget.MyProgressDialog
import com.nostra13.universalimageloader.core.ImageLoader
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QianDetailActivity : ActivityBase() {

    companion object {

        /**
         * Starts this screen for the given slip number; initData reads the extra back with a
         * default of 1 when it is absent.
         */
        fun launch(context: Context, number: Int) {
            val intent = Intent(context, QianDetailActivity::class.java)
            intent.putExtra("number", number)
            context.startActivity(intent)
        }
    }

    private val llContent: LinearLayout by lazy {
        findViewById(R.id.ll_content)
    }
    private val rlHead: RelativeLayout by lazy {
        findViewById(R.id.rl_head)
    }
    private val rvList: RecyclerView by lazy {
        findViewById(R.id.rv_list)
    }
    private val vCover: View by lazy {
        findViewById(R.id.v_cover)
    }
    private val ivBuyVip: AppCompatImageView by lazy {
        findViewById(R.id.iv_buy_vip)
    }
    private val ivUnlock: AppCompatImageView by lazy {
        findViewById(R.id.iv_unlock)
    }
    private val ivShare: AppCompatImageView by lazy {
        findViewById(R.id.iv_share)
    }
    private val llShareBottom: LinearLayout by lazy {
        findViewById(R.id.ll_share_bottom)
    }
    private val ivShareQr: AppCompatImageView by lazy {
        findViewById(R.id.iv_share_qr)
    }
    /**
     * Two row layouts are keyed 0 and 1. convert reads the activity's lock field on every bind, so
     * a notifyDataSetChanged after changing lock is what re-renders the rows in the new state.
     */
    private val adapter: BaseMultiItemQuickAdapter<QianShowModel, BaseViewHolder> =
        object : BaseMultiItemQuickAdapter<QianShowModel, BaseViewHolder>(null) {
            init {
                addItemType(0, R.layout.item_qian_detail_h)
                addItemType(1, R.layout.item_qian_detail_v)
            }

            override fun convert(holder: BaseViewHolder, item: QianShowModel) {
                holder.setText(R.id.tv_title, item.title)
                holder.setText(R.id.tv_content, item.content)
                if (lock) {
                    // Adapter position 0 is the header, so data index i sits at position i + 1.
                    // Positions above 5 are data index 5 onward. With the rows built in initData,
                    // the first five sections stay readable, and 本签精髓 and everything after it swap
                    // their text for the iv_vague view.
                    if (holder.adapterPosition > 5) {
                        holder.setGone(R.id.iv_vague, true)
                        holder.setGone(R.id.tv_content, false)
                    } else {
                        holder.setGone(R.id.iv_vague, false)
                        holder.setGone(R.id.tv_content, !TextUtils.isEmpty(item.content))
                    }
                } else {
                    // Unlocked rows hide iv_vague and show text only when the item has content, so
                    // the empty 详细解释 row shows as a bare title.
                    holder.setGone(R.id.iv_vague, false)
                    holder.setGone(R.id.tv_content, !TextUtils.isEmpty(item.content))
                }
            }
        }

    /**
     * Inflated without a parent because the adapter owns it once initView adds it as the list
     * header; tvName and ivImage are looked up inside it.
     */
    private val header: View by lazy {
        layoutInflater.inflate(R.layout.header_qian, null)
    }
    private val tvName: TextView by lazy {
        header.findViewById(R.id.tv_name)
    }
    private val ivImage: AppCompatImageView by lazy {
        header.findViewById(R.id.iv_image)
    }
    /**
     * Starts true, so rows bound before checkVip runs render locked and the list cannot scroll.
     * Only checkVip and a rewarded unlock write it.
     */
    private var lock = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpdateStatusBarByNightMode(false)
        setImmersionStatusBarEnable(false)
        setContentView(R.layout.activity_qian_detail)
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#CF3F3F"))
        // Registered here and released in onDestroy; onEventBusReceive needs this registration to
        // re-run checkVip.
        EventBus.getDefault().register(this)
        initBaseUI()
        // initView attaches the adapter and header to the list before initData starts filling
        // them.
        initView()
        initData()
    }

    override fun onDestroy() {
        // The isRegistered guard skips unregistering an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs the database query on the shared cached thread pool and resumes on the main thread to
     * build rows and touch views. Any exception while loading or building rows is only printed,
     * which leaves the list empty and the header unfilled.
     */
    private fun initData() = lifecycleScope.launchWhenCreated {
        try {
            val qianDetailModel = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                AlmanacDatabaseManager.queryQianDetail(intent.getIntExtra("number", 1))
            }
            val datas: MutableList<QianShowModel> = ArrayList()
            // The poem must have at least four newline-separated lines, paired two per display
            // line: for a\nb\nc\nd the row text is "a  b\nc  d". Fewer than four lines throws here
            // and lands in the catch below.
            val shiwen = qianDetailModel.shiwen.split("\n")
            datas.add(
                QianShowModel(
                    "【灵签诗文】",
                    "${shiwen[0]}  ${shiwen[1]}\n${shiwen[2]}  ${shiwen[3]}",
                    0
                )
            )
            datas.add(QianShowModel("【吉凶】", qianDetailModel.xiongji, 0))
            datas.add(QianShowModel("【宫位】", qianDetailModel.gongwei, 0))
            datas.add(QianShowModel("【诗意】", qianDetailModel.shiyi, 0))
            datas.add(QianShowModel("【解曰】", qianDetailModel.jieyue, 0))
            datas.add(QianShowModel("【本签精髓】", qianDetailModel.jingsui, 0))
            // From here on rows use key 1, the second layout; the six entries above use key 0.
            datas.add(QianShowModel("【整体解释】", qianDetailModel.zhengtijieshi, 1))
            // Title-only row heading the optional topic rows below; its empty content keeps
            // tv_content hidden in convert.
            datas.add(QianShowModel("【详细解释】", "", 1))
            // Each topic row is added only when its text is non-empty, so the list length varies
            // per slip; convert relies on no fixed count beyond index 5.
            if (!TextUtils.isEmpty(qianDetailModel.zuoshi)) {
                datas.add(QianShowModel("  凡事做事", qianDetailModel.zuoshi, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.aiqing)) {
                datas.add(QianShowModel("  爱情婚姻", qianDetailModel.aiqing, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.gongzuo)) {
                datas.add(QianShowModel("  工作求职、创业事业", qianDetailModel.gongzuo, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.kaoshi)) {
                datas.add(QianShowModel("  考试竞赛、升迁竞选", qianDetailModel.kaoshi, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.touzi)) {
                datas.add(QianShowModel("  投资理财", qianDetailModel.touzi, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.jingshang)) {
                datas.add(QianShowModel("  经商生意", qianDetailModel.jingshang, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.fangchan)) {
                datas.add(QianShowModel("  房产交易", qianDetailModel.fangchan, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.zhibing)) {
                datas.add(QianShowModel("  治病健康", qianDetailModel.zhibing, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.zhuanhuan)) {
                datas.add(QianShowModel("  转换变更", qianDetailModel.zhuanhuan, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.qiuzi)) {
                datas.add(QianShowModel("  求孕求子", qianDetailModel.qiuzi, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.guansi)) {
                datas.add(QianShowModel("  官司诉讼", qianDetailModel.guansi, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.xunren)) {
                datas.add(QianShowModel("  寻人寻物", qianDetailModel.xunren, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.yuanxing)) {
                datas.add(QianShowModel("  远行出国", qianDetailModel.yuanxing, 1))
            }
            if (!TextUtils.isEmpty(qianDetailModel.diangu)) {
                datas.add(QianShowModel("【典故】", qianDetailModel.diangu, 1))
            }
            ImageLoader.getInstance().displayImage(qianDetailModel.image, ivImage)
            tvName.text = "观音灵签 第${qianDetailModel.number}签 ${qianDetailModel.name}"
            // setNewData replaces the list. checkVip then sets lock and calls
            // notifyDataSetChanged, so the rows are rebound with the final lock state.
            adapter.setNewData(datas)
            checkVip()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps VIP status onto lock and the four overlay views. The non-VIP branch also re-locks, so a
     * call after a rewarded unlock on a non-VIP account locks the screen again.
     */
    private fun checkVip() {
        if (CommClass.isVip()) {
            lock = false
            ivUnlock.visibility = View.GONE
            ivBuyVip.visibility = View.GONE
            ivShare.visibility = View.VISIBLE
            vCover.visibility = View.GONE
        } else {
            lock = true
            ivUnlock.visibility = View.VISIBLE
            ivBuyVip.visibility = View.VISIBLE
            ivShare.visibility = View.GONE
            vCover.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    private fun initView() {
        adapter.addHeaderView(header)
        rvList.adapter = adapter
        // canScrollVertically reads lock on each query, so flipping the flag enables or blocks
        // scrolling without replacing the layout manager.
        rvList.layoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return !lock
            }
        }
        ivUnlock.setOnClickListener {
            unlock()
        }
        ivBuyVip.setOnClickListener {
            BuyVipDialog(activity, 279, ChannelInfoModel("a9-1")).show()
        }
        ivShare.setOnClickListener {
            share()
        }
    }

    private fun share() {
        // Connectivity is checked first, so no stat click or request is made while offline.
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试")
            return
        }
        StatManager.statClick("a57-p0-b2")
        // The request runs on the cached pool, and status handling resumes on the main thread. A
        // null response and status -100 show the same network message, 10001 shows the server's
        // URL-decoded message, and any other status does nothing.
        lifecycleScope.launchWhenCreated {
            try {
                val jsonObject = withContext(MyApplication.getCachedThreadPool().asCoroutineDispatcher()) {
                    OkhttpParam.Builder("/ajax/signin.ashx?" + CommClass.urlparam)
                        .appendParam("op", "gethuanglishareurl")
                        .build()
                        .requestJson()
                }
                if (jsonObject != null) {
                    when (jsonObject.optInt("status")) {
                        -100 -> {
                            ShowTiShi("当前网络异常，请稍后重试")
                        }
                        1 -> {
                            // The QR code's size is 50 dp converted to pixels for the current
                            // screen density.
                            val bitmap = QrCodeUtils.create2DCode(
                                jsonObject.optString("shareurlweixinandroid"),
                                DensityUtil.dip2px(activity, 50f)
                            )
                            ivShareQr.setImageBitmap(bitmap)
                            // The QR bitmap stays on ivShareQr after sharing, so it is recycled
                            // only when the activity is destroyed. Each successful share adds
                            // another observer for its own bitmap.
                            lifecycle.addObserver(object : LifecycleObserver {
                                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                                fun onDestroy() {
                                    try {
                                        bitmap.recycle()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                            // Posting defers the capture to a later main-thread message, after the
                            // new QR image has been set on the footer view.
                            ivShareQr.post {
                                createImageAndShare()
                            }
                        }
                        10001 -> {
                            ShowTiShi(Uri.decode(jsonObject.optString("message")))
                        }
                    }
                } else {
                    ShowTiShi("当前网络异常，请稍后重试")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Captures rlHead, the first six attached children of rvList and llShareBottom, in that order,
     * then merges them for the WeChat share. With the list scrolled to the top, child 0 is the
     * header and children 1 to 5 are the first five sections, the same part convert leaves
     * readable when locked.
     */
    private fun createImageAndShare() {
        val bitmaps = ArrayList<Bitmap?>()
        try {
            var curBitmap = ImageUtil.getBitmapByCanvas(rlHead)
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(0))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(1))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(2))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(3))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(4))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(rvList.getChildAt(5))
            bitmaps.add(curBitmap)
            curBitmap = ImageUtil.getBitmapByCanvas(llShareBottom)
            bitmaps.add(curBitmap)
            val bitmap = ImageUtil.mergeBitmap(bitmaps, 1)
            UmShareUtil(activity).shareImageToMedia(SHARE_MEDIA.WEIXIN, bitmap, "")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The finally block runs on success and failure alike and recycles only the captured
            // pieces, not the merged bitmap.
            for (bitmap in bitmaps) {
                bitmap?.recycle()
            }
        }
    }

    /**
     * Unlocks this screen instance only: it changes lock and the views but not the VIP state that
     * checkVip reads.
     */
    private fun unlock() {
        StatManager.statClick("a57-p0-b1")
        val dialog = MyProgressDialog(activity)
        dialog.setContents("解锁中", "解锁失败", "解锁成功")
        RewardVideoUtil(activity, "次解锁全部内容", 1, object : RewardVideoUtil.RewardVideoCallback {
            // onReward sets this flag and onClosed checks it. Closing the video before the reward
            // callback shows the failure state and leaves the screen locked.
            var reward = false
            override fun onStart() {}
            override fun onShow() {}
            override fun onReward() {
                reward = true
            }

            override fun onClosed() {
                if (reward) {
                    dialog.setState(MyProgressDialog.STATE.success)
                    dialog.show()
                    dialog.dismissAfter(2000)
                    // These are the same view changes as the VIP branch of checkVip;
                    // notifyDataSetChanged rebinds the rows so convert sees lock as false.
                    lock = false
                    ivUnlock.visibility = View.GONE
                    ivBuyVip.visibility = View.GONE
                    ivShare.visibility = View.VISIBLE
                    vCover.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                } else {
                    dialog.setState(MyProgressDialog.STATE.fail)
                    dialog.show()
                    dialog.dismissAfter(2000)
                }
            }

            // A failure shows the failure dialog for two seconds and leaves lock unchanged.
            override fun onFailed(failCode: Int) {
                dialog.setState(MyProgressDialog.STATE.fail)
                dialog.show()
                dialog.dismissAfter(2000)
            }
        }).showVideo()
    }

    override fun getStatCode(): String {
        return "a57-p0"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusReceive(eventModel: EventModel<*>) {
        when (eventModel.eventCode) {
            // Event code 4099 re-reads VIP status, and other codes are ignored. MAIN thread mode
            // keeps checkVip's view changes on the UI thread.
            4099 -> checkVip()
        }
    }
}

/*
 * Shows a screen for managing an automatic VIP renewal and runs its cancellation through a chain
 * of server calls. The next charge date, amount and payment type arrive as Intent extras and are
 * drawn once the layout is inflated. The cancel button asks the server for the current renewal
 * state. For server paytype 2 or 3 it confirms with a dialog, re-checks behind a progress dialog,
 * requests cancellation, then polls for the outcome for up to 30 seconds. For paytype 1 it reveals
 * an in-page instructions panel instead. Network calls run on MyApplication's thread pool, and
 * their results reach the UI through runOnUiThread.
 */
package com.obvetro.client.activity

import android.graphics.Color
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.controller.UserInfoController
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.MyProgressDialog
import com.obvetro.client.widget.api.OnChoiceDialogClickListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.Date

/**
 * The activity keeps only one piece of its own mutable state, canceled; every other value is read
 * from the Intent or the server.
 */
class ContinuousManageActivity : ActivityBase(){
    /**
     * Read lazily from the Intent; the default 0 matches no branch in initData, so the
     * payment-type label keeps whatever text the layout gives it.
     */
    private val payType by lazy { intent.getIntExtra("payType",0) }
    /**
     * Epoch milliseconds of the next charge; a missing extra gives 0, which initData formats as
     * the epoch date instead of failing.
     */
    private val nextFeedEductionTime by lazy { intent.getLongExtra("nextFeedEductionTime",0) }
    /**
     * May be null when the extra is absent, in which case the amount TextView is simply given no
     * text.
     */
    private val nextFeedEductionAmountInfo by lazy { intent.getStringExtra("nextFeedEductionAmountInfo") }
    /**
     * Becomes true only in onCanceled, after the server confirms the cancellation, and from then
     * on onBackPressed always leaves the screen.
     */
    private var canceled=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ClickStatUtil.stat("55-2-150")
        // initView must run before initData, because initData looks up views that exist only after
        // setContentView has inflated the layout.
        initView()
        initData()
    }

    private fun initData(){
        try {
            // Formats the lazily read timestamp with the shared CommClass date format; any
            // exception here is caught below and leaves the remaining labels unset.
            findViewById<TextView>(R.id.tvTime).text=CommClass.sdf_ymd_1.format(Date(nextFeedEductionTime))
            findViewById<TextView>(R.id.tvAmount).text=nextFeedEductionAmountInfo
            // Maps the Intent's payType to a label: 3 and 2 name the two mobile wallets and 1
            // names Apple in-app purchase; any other value leaves the label untouched.
            when(payType){
                3->{
                    findViewById<TextView>(R.id.tvPayType).setText("支付宝")
                }
                2->{
                    findViewById<TextView>(R.id.tvPayType).setText("微信")
                }
                1->{
                    findViewById<TextView>(R.id.tvPayType).setText("iOS应用内支付")
                }
            }
            // Both branches build the same styled sentence for the iOS tip panel, with its middle
            // phrase colored through TextColorSpan.
            if(IsNightMode=="0"){
                findViewById<TextView>(R.id.tvIosTip1).setText("你当前的自动续费是在苹果设备使用")
                findViewById<TextView>(R.id.tvIosTip1).append(TextColorSpan.getTextSpan("iOS应用内支付开通",Color.parseColor("#11D16D"),null))
                findViewById<TextView>(R.id.tvIosTip1).append("，无法在安卓设备中取消，可在苹果设备中参考以下步骤进行操作：")
            }else{
                findViewById<TextView>(R.id.tvIosTip1).setText("你当前的自动续费是在苹果设备使用")
                findViewById<TextView>(R.id.tvIosTip1).append(TextColorSpan.getTextSpan("iOS应用内支付开通",Color.parseColor("#11D16D"),null))
                findViewById<TextView>(R.id.tvIosTip1).append("，无法在安卓设备中取消，可在苹果设备中参考以下步骤进行操作：")
            }
            // Fills the second tip with step-by-step instructions for cancelling the subscription
            // on an Apple device, followed by a blank line and a note about renewal timing.
            findViewById<TextView>(R.id.tvIosTip2).setText("打开苹果手机“设置” --> 进入“iTunes Store 与 App Store”-->点击 “Apple ID”，选择“查看Apple ID”，进入“账户设置”页面，点击“订阅”，选择个图VIP会员取消订阅即可。")
            findViewById<TextView>(R.id.tvIosTip2).append("\n\n")
            findViewById<TextView>(R.id.tvIosTip2).append("注：如未在订阅期到期1天前取消自动续费功能，将会自动续订及扣款。")
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Inflates the layout, applies the shared base UI and wires every click handler before the
     * theme colors are applied.
     */
    private fun initView(){
        try{
            setContentView(R.layout.layout_continuous_manage)
            initBaseUI()
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onBackPressed()
            }
            // Both clause links open BrowserActivity and differ only in the frompage extra, which
            // tells that screen which document to load.
            findViewById<TextView>(R.id.tvClauseVip).setOnClickListener {
                val intent= Intent()
                intent.setClass(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","vipAgreeMent")
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tvClauseContinuous).setOnClickListener {
                val intent= Intent()
                intent.setClass(activity,BrowserActivity::class.java)
                intent.putExtra("frompage","continuous")
                startActivity(intent)
            }
            // Cancellation starts only here, and it always begins by asking the server for fresh
            // state instead of trusting the Intent's payType.
            findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                cancelContinuousClick()
            }
            // Records a click statistic and then goes through onBackPressed, so the iOS-panel
            // handling below applies to this button as well.
            findViewById<TextView>(R.id.tvCancelClose).setOnClickListener {
                ClickStatUtil.stat("55-2-154")
                onBackPressed()
            }
            // Applies the theme colors once after the views exist, using the IsNightMode value
            // held by ActivityBase.
            setResourceByIsNightMode(IsNightMode);
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Back navigation has three outcomes. After a successful cancellation it leaves the screen.
     * While the iOS tip panel is visible it hides the panel and restores the title. Otherwise it
     * leaves normally.
     */
    override fun onBackPressed() {
        if(canceled){
            super.onBackPressed()
            return
        }
        // The panel is made visible only by the paytype 1 branch in cancelContinuousClick, so this
        // path restores the screen that existed before that click.
        if(findViewById<LinearLayout>(R.id.llIosTip).visibility==View.VISIBLE){
            findViewById<LinearLayout>(R.id.llIosTip).visibility=View.GONE
            findViewById<TextView>(R.id.tvTitle).setText("管理自动续费")
            return
        }
        super.onBackPressed()
    }

    /**
     * Entry point of the cancel flow. It checks connectivity on the UI thread, then fetches the
     * renewal info off the main thread and decides, from the server's answer, which UI to show.
     */
    private fun cancelContinuousClick(){
        try{
            if(!NetworkManager.isConnection() ){
                this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            ClickStatUtil.stat("55-2-151")
            MyApplication.executeInThreadPool {
                try{
                    // Blocking HTTP call, which is why it runs inside executeInThreadPool; the
                    // query string combines the shared CommClass.urlparam with the op name.
                    val res=RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host)+"/ajax/vip.ashx?"+ CommClass.urlparam + "&op=getvipcontinuousbuyinfo", true)
                    // An empty body or the literal "-2000" ends the attempt silently here, unlike
                    // beforeCancelContinuous, which shows the network message in the same case.
                    if(TextUtils.isEmpty(res) || res=="-2000"){
                        return@executeInThreadPool
                    }
                    // A body that is not valid JSON, or one without an integer status, throws here
                    // and is caught by the outer handler, so no UI change follows.
                    val obj=JSONObject(res)
                    val status=obj.getInt("status")
                    // The parsed object is captured by the closure and read only on the UI thread
                    // from this point on.
                    runOnUiThread {
                        when(status){
                            1->{
                                try{
                                    val ishavecontinuouscard=obj.getInt("ishavecontinuouscard")
                                    if(ishavecontinuouscard==1){
                                        // The server's paytype decides the path, not the payType
                                        // extra from the Intent, so the two can disagree without
                                        // harm.
                                        val paytype= obj.getInt("paytype")
                                        when(paytype){
                                            // For paytypes 2 and 3 the cancellation can be done
                                            // from the app, so the user confirms in a two-button
                                            // dialog first.
                                            2,3->{
                                                ClickStatUtil.stat("55-2-152")
                                                val dialog= ChoiceDialog(activity)
                                                dialog.setOnChoiceDialogClickListener(object : OnChoiceDialogClickListener {
                                                    override fun onLeftClick(content: String?): Boolean {
                                                        dialog.cancel()
                                                        return true
                                                    }

                                                    // Only the right button moves the flow forward; the
                                                    // left button just cancels the dialog, and
                                                    // cancelling it fires the cancel listener's
                                                    // statistic.
                                                    override fun onRightClick(content: String?): Boolean {
                                                        ClickStatUtil.stat("55-2-153")
                                                        beforeCancelContinuous()
                                                        return false
                                                    }

                                                    override fun onCentreClick():Boolean {
                                                        return false
                                                    }
                                                })
                                                dialog.setTitle("操作提示")
                                                dialog.setContentText1("你确定取消自动续费服务吗？到期后将无法继续享受个图VIP会员权益")
                                                dialog.setLeftText("取消").setTextColor(Color.parseColor("#212732"))
                                                dialog.setRightText("确定").setTextColor(Color.parseColor("#11D16D"))
                                                dialog.setOnCancelListener {
                                                    ClickStatUtil.stat("55-2-155")
                                                }
                                                dialog.show()
                                            }
                                            // For paytype 1 the renewal cannot be cancelled here,
                                            // so the instructions panel is shown and the title
                                            // changes; onBackPressed undoes both.
                                            1->{
                                                findViewById<LinearLayout>(R.id.llIosTip).visibility= View.VISIBLE
                                                findViewById<TextView>(R.id.tvTitle).setText("取消自动续费")
                                            }
                                        }

                                    }else{
                                        // When the server reports no active renewal, it shows a
                                        // notice and updates the cached user record so the rest of
                                        // the app stops showing one.
                                        ChoiceDialog.showTishiDialog(activity,IsNightMode,"操作提示", "你暂未开通自动续费服务","我知道了")
                                        //操作本地数据库
                                        UserInfoController().updateByUserID("isHaveContinuousCard",ishavecontinuouscard.toString(), userID)
                                        //发送消息，通知个人中心更新自动续费状态
                                        EventBus.getDefault().post(EventModel<Any>(96))
                                    }
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            // For status 10001 the server's own message is shown, URL-decoded with
                            // Uri.decode first.
                            10001->{
                                try{
                                    this@ContinuousManageActivity.ShowTiShi(Uri.decode(obj.getString("message")), DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            -100->{
                                // For status -100 the generic network message is shown; any other
                                // status is left without a UI response in this method.
                                try{
                                    this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Runs after the user confirms. It shows a progress dialog, fetches the renewal info again,
     * and either hands off to cancelContinuous or closes the dialog with a message.
     */
    internal fun beforeCancelContinuous(){
        try{
            if(!NetworkManager.isConnection() ){
                this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                return
            }
            // The dialog is passed down through cancelContinuous and checkResult, and each path
            // that ends the flow must either dismiss it or set its final state.
            val myprogressDialog = MyProgressDialog(activity)
            // Supplies the three texts the dialog shows while working, on failure and on success;
            // setState later switches between them.
            myprogressDialog.setContents("正在取消", "取消失败", "取消成功")
            myprogressDialog.show()
            MyApplication.executeInThreadPool {
                try{
                    val res=RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host)+"/ajax/vip.ashx?"+ CommClass.urlparam + "&op=getvipcontinuousbuyinfo", true)
                    // Unlike the first check, an empty or "-2000" body here closes the progress
                    // dialog and shows the network message, so the dialog never stays open.
                    if(TextUtils.isEmpty(res) || res=="-2000"){
                        runOnUiThread {
                            myprogressDialog.dismiss()
                            this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }
                    val obj=JSONObject(res)
                    val status=obj.getInt("status")
                    runOnUiThread {
                        when(status){
                            1->{
                                try{
                                    val ishavecontinuouscard=obj.getInt("ishavecontinuouscard")
                                    // The renewal is confirmed a second time right before
                                    // cancelling, in case the state changed while the confirmation
                                    // dialog was open.
                                    if(ishavecontinuouscard==1){
                                        // The progress dialog stays open here because
                                        // cancelContinuous and checkResult take over its
                                        // ownership.
                                        cancelContinuous(myprogressDialog)
                                    }else{
                                        // On this path the progress dialog is closed before the
                                        // notice appears, and the cached flag and event are
                                        // updated exactly as in cancelContinuousClick.
                                        myprogressDialog.dismiss()
                                        ChoiceDialog.showTishiDialog(activity,IsNightMode,"操作提示", "你暂未开通自动续费服务","我知道了")
                                        //修改本地数据库
                                        UserInfoController().updateByUserID("isHaveContinuousCard",ishavecontinuouscard.toString(), userID)
                                        //发送消息，通知个人中心更新自动续费状态
                                        EventBus.getDefault().post(EventModel<Any>(96))
                                    }
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            10001->{
                                try{
                                    myprogressDialog.dismiss()
                                    this@ContinuousManageActivity.ShowTiShi(Uri.decode(obj.getString("message")), DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            -100->{
                                try{
                                    myprogressDialog.dismiss()
                                    this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            else->{
                                // Any unexpected status still closes the dialog, so the user is
                                // never left with an endless spinner.
                                myprogressDialog.dismiss()
                                this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                    // Parse failures and request exceptions land here; the dialog is closed on the
                    // UI thread because the catch itself runs on the pool thread.
                    runOnUiThread {
                        myprogressDialog.dismiss()
                        this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Sends the cancellation request. A success response carries a contractcode that checkResult
     * uses to poll for the final outcome.
     */
    private fun cancelContinuous(myprogressDialog: MyProgressDialog){
        try{
            MyApplication.executeInThreadPool {
                try{
                    // This is the only call that changes server state; the calls before it only
                    // read the renewal info.
                    val result= RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host)+"/ajax/vip.ashx?"+ CommClass.urlparam + "&op=cancelcontract", true)
                    if(TextUtils.isEmpty(result) || result=="-2000"){
                        runOnUiThread {
                            myprogressDialog.dismiss()
                            this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                        return@executeInThreadPool
                    }
                    val obj=JSONObject(result)
                    val status=obj.getInt("status")
                    runOnUiThread {
                        when(status){
                            // Status 1 means the request was accepted, and the dialog stays open
                            // while checkResult polls for the result.
                            1->{
                                try{
                                    // optString is used so that a missing field does not throw,
                                    // and the value is passed on to the polling query unchanged.
                                    val contractcode=obj.optString("contractcode")
                                    checkResult(myprogressDialog,contractcode)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            // Every other outcome closes the progress dialog and shows either the
                            // server's decoded message or the generic network message.
                            10001->{
                                try{
                                    myprogressDialog.dismiss()
                                    this@ContinuousManageActivity.ShowTiShi(Uri.decode(obj.getString("message")), DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            -100->{
                                try{
                                    myprogressDialog.dismiss()
                                    this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }catch (ex:Exception){
                                    ex.printStackTrace()
                                }
                            }
                            else->{
                                myprogressDialog.dismiss()
                                this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                    // Exceptions from the request or JSON parsing close the dialog on the UI
                    // thread so that the flow does not stall.
                    runOnUiThread {
                        myprogressDialog.dismiss()
                        this@ContinuousManageActivity.ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                    }
                }
            }
        }catch(ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Polls the cancellation result for one contract. Polling runs until the server reports
     * success (1) or failure (-1), or until a 30-second timer expires. It is called from a
     * runOnUiThread block, so the CountDownTimer is created on the main thread.
     */
    private fun checkResult(myprogressDialog: MyProgressDialog,contractcode:String) {

        try{
            // Only onTick writes this value; it starts at 30 and sets the timer's length to 30 *
            // 1000 = 30000 ms.
            var restTime = 30L
            // Shared latch across the timer, the polling loop and onResult; once it is true, later
            // results and scheduled polls do nothing.
            var isEnd = false
            // Applies the final outcome only once. If a success arrives at 29 s and the timer
            // fires at 30 s, the second call finds isEnd true and returns.
            fun onResult(b:Boolean) {
                runOnUiThread {
                    if(isEnd){
                        return@runOnUiThread
                    }
                    isEnd = true
                    // On success the dialog shows its success state and dismisses after 2000 ms,
                    // and onCanceled updates the screen and the cached data.
                    if (b) {
                        myprogressDialog.setState(MyProgressDialog.STATE.success)
                        myprogressDialog.dismissAfter(2000)
                        onCanceled()
                    } else {
                        myprogressDialog.setState(MyProgressDialog.STATE.fail)
                        myprogressDialog.dismissAfter(2000)
                    }
                }
            }
            // Ticks every 1000 ms over 30000 ms. onTick sets restTime to the whole seconds left,
            // for example 29500 ms left gives 29. onFinish declares failure if no result has
            // arrived.
            val countDownTimer = object : CountDownTimer(restTime * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    restTime = millisUntilFinished / 1000
                }

                override fun onFinish() {
                    onResult(false)
                }
            }

            // Schedules one poll on the pool. The first call passes 0, so the request goes out at
            // once, and every retry passes 3000, so polls are about 3 s apart plus the request
            // time.
            fun getResult(delay: Long) {
                if(isEnd){
                    return
                }

                // Each poll runs on a pool thread, and the sleep below holds that thread for the
                // whole delay.
                MyApplication.executeInThreadPool {
                    try{
                        // Checked again on the pool thread, because the outcome may have been
                        // decided while this task waited in the queue.
                        if(isEnd){
                            return@executeInThreadPool
                        }
                        // wait before each retry, also while offline
                        if (delay > 0) {
                            Thread.sleep(delay)
                        }
                        // While offline, no request is made; the loop reschedules itself directly
                        // from this pool thread.
                        if (!NetworkManager.isConnection()) {
                            getResult(3000)
                            return@executeInThreadPool
                        }
                        // The contractcode returned by cancelContinuous is appended to the query
                        // unchanged to identify this cancellation.
                        val res=RequestServerUtil.GetDataStringWithHost(getString(R.string.app_account_api_host)+"/ajax/vip.ashx?"+ CommClass.urlparam + "&op=querycancelcontractresult&contractcode="+contractcode, true)
                        // A failed request is retried from the UI thread after 3 s, and only the
                        // timer can end the loop in that case.
                        if(TextUtils.isEmpty(res) || res=="-2000"){
                            runOnUiThread {
                                getResult(3000)
                            }
                            return@executeInThreadPool
                        }
                        val obj=JSONObject(res)
                        val status=obj.getInt("status")
                        // The status is evaluated on the UI thread, so it is checked against isEnd
                        // on the same thread that sets it.
                        runOnUiThread {
                            try{
                                if(isEnd){
                                    return@runOnUiThread
                                }
                                when(status){
                                    // Status 1 is success. The timer is stopped after onResult,
                                    // but the isEnd guard already makes any later onFinish
                                    // harmless.
                                    1->{
                                        onResult(true)
                                        countDownTimer.cancel()
                                    }
                                    // Status 2 keeps polling every 3 s; only 1 or -1 from the
                                    // server ends the flow before the timer does.
                                    2->{
                                        getResult(3000)
                                    }
                                    -1->{
                                        // Status -1 is a definite failure: the dialog shows its
                                        // fail state and no further poll is made.
                                        onResult(false)
                                        countDownTimer.cancel()
                                    }
                                    -100,10001->{
                                        // Statuses -100 and 10001 are treated as temporary and
                                        // retried. Any status not listed stops polling, and the
                                        // timer later reports failure at 30 s.
                                        getResult(3000)
                                    }
                                }
                            }catch (ex:Exception){
                                ex.printStackTrace()
                            }
                        }
                    }catch (ex:Exception){
                        ex.printStackTrace()
                    }
                }
            }
            // The timer starts before the first poll, so the 30-second limit covers the whole
            // polling period.
            countDownTimer.start()
            getResult(0)

        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Runs only after a confirmed success. It sets canceled so that back navigation leaves the
     * screen, reveals the cancelled-state layout, and updates the cached flag with "0".
     */
    private fun onCanceled() {
        try{
            canceled=true
            findViewById<LinearLayout>(R.id.llCancel).visibility=View.VISIBLE
            //修改本地数据库
            UserInfoController().updateByUserID("isHaveContinuousCard","0", userID)
            //发送消息，通知个人中心更新自动续费状态
            EventBus.getDefault().post(EventModel<Any>(96))
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Overrides the base theming. A value of "0" selects one resource set, and any other value,
     * including null, selects the _night / _1 variants. A missing view causes an exception that is
     * caught, so later views in that branch are not restyled.
     */
    override fun setResourceByIsNightMode(IsNightMode: String?) {
        super.setResourceByIsNightMode(IsNightMode)
        try{
            if (IsNightMode == "0") {
                findViewById<FrameLayout>(R.id.flContainer).setBackgroundResource(R.color.color_container_bg)
                findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.text_tit))
                findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.ic_return)

                findViewById<RelativeLayout>(R.id.rlHead).setBackgroundResource(R.drawable.shape_head_bg)
                findViewById<TextView>(R.id.tvTip).setTextColor(resources.getColor(R.color.text_tit))
                findViewById<TextView>(R.id.tvTimeText).setTextColor(resources.getColor(R.color.text_tit))
                findViewById<TextView>(R.id.tvAmountText).setTextColor(resources.getColor(R.color.text_tit))
                findViewById<TextView>(R.id.tvPayTypeText).setTextColor(resources.getColor(R.color.text_tit))
                findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.text_tip))
                findViewById<TextView>(R.id.tvAmount).setTextColor(resources.getColor(R.color.text_tip))
                findViewById<TextView>(R.id.tvPayType).setTextColor(resources.getColor(R.color.text_tip))

                findViewById<TextView>(R.id.tvTipCancel).setTextColor(resources.getColor(R.color.text_tit))

                // The tip texts use a fixed parsed color in this branch but a color resource in
                // the other.
                findViewById<TextView>(R.id.tvIosTip1).setTextColor(Color.parseColor("#494F5A"))
                findViewById<TextView>(R.id.tvIosTip2).setTextColor(Color.parseColor("#494F5A"))
            } else {
                findViewById<FrameLayout>(R.id.flContainer).setBackgroundResource(R.color.color_container_bg_1)
                findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.ic_return_1)

                findViewById<RelativeLayout>(R.id.rlHead).setBackgroundResource(R.drawable.shape_head_bg_1)
                findViewById<TextView>(R.id.tvTip).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<TextView>(R.id.tvTimeText).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<TextView>(R.id.tvAmountText).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<TextView>(R.id.tvPayTypeText).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<TextView>(R.id.tvTime).setTextColor(resources.getColor(R.color.text_tip_night))
                findViewById<TextView>(R.id.tvAmount).setTextColor(resources.getColor(R.color.text_tip_night))
                findViewById<TextView>(R.id.tvPayType).setTextColor(resources.getColor(R.color.text_tip_night))

                findViewById<TextView>(R.id.tvTipCancel).setTextColor(resources.getColor(R.color.text_tit_night))

                findViewById<TextView>(R.id.tvIosTip1).setTextColor(resources.getColor(R.color.text_tit_night))
                findViewById<TextView>(R.id.tvIosTip2).setTextColor(resources.getColor(R.color.text_tit_night))
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
    }

}

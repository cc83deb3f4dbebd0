/*
 * Runs a five-page account-closure wizard inside one activity: agreement, reason, asset summary,
 * choice of verification method, and the verification step itself. The pages are pre-inflated
 * views held in viewList, and every page change is made by setting the pager's current item from
 * click handlers, network callbacks and onBackPressed. Network calls run on MyApplication's thread
 * pool and post their results back with runOnUiThread. closeAccountInfoModel is fetched after the
 * reason page and must exist before codes can be sent or checked. verifyMode and reason, set on
 * earlier pages, decide which endpoint the final request hits and what it carries.
 */
package com.obvetro.client.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.obvetro.client.R
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.application.MyApplication
import com.obvetro.client.model.CloseAccountInfoModel
import com.obvetro.client.model.EventModel
import com.obvetro.client.util.ClickStatUtil
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.NetworkManager
import com.obvetro.client.util.RequestServerUtil
import com.obvetro.client.util.StringUtil
import com.obvetro.client.util.TextColorSpan
import com.obvetro.client.util.UmAuthorizeUtil
import com.obvetro.client.widget.ChoiceDialog
import com.obvetro.client.widget.ScrollableViewpager
import com.obvetro.client.widget.api.OnResultListener
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Page order in viewList fixes the indices used throughout: 0 agreement, 1 reason, 2 account
 * assets, 3 verification choice, 4 verification input. A successful close, from either the input
 * page or the third-party page, shows a dialog that cannot be cancelled and whose dismissal calls
 * CommClass.LogoutForce with 5.
 */
class CloseAccountActivity : ActivityBase() {
    /**
     * Resolved from the activity's content view, so it must not be read before setContentView runs
     * in initView.
     */
    private val sViewPager: ScrollableViewpager by lazy {
        findViewById<ScrollableViewpager>(R.id.sViewPager)
    }
    /**
     * Holds the five page views in display order. The adapter's count and instantiateItem read it
     * directly, so adding or reordering entries shifts every hard-coded page index in this class.
     */
    val viewList: ArrayList<View> = ArrayList()
    /**
     * Each itemViewN is inflated without a parent on first access and only joins the window when
     * the pager adds it. The child lookups below search that inflated tree, so they work even
     * before the page is attached.
     */
    private val itemView1 : View by lazy {
        LayoutInflater.from(this@CloseAccountActivity).inflate(R.layout.item_close_account_1,null)
    }
    private val tvTip11 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip11)
    }
    private val tvTip22 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip22)
    }
    private val tvTip33 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip33)
    }
    private val tvTip44 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip44)
    }
    private val tvTipTitle : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTipTitle)
    }
    private val tvTip1 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip1)
    }
    private val tvTip2 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip2)
    }
    private val tvTip2Desc : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip2Desc)
    }
    private val tvTip3 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip3)
    }

    private val tvTip4 : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip4)
    }
    private val tvTip4Desc : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvTip4Desc)
    }
    /**
     * Tapping this row toggles ivAgreeClause's selected state. That state is the only thing
     * tvCloseAccount checks before it leaves page 0.
     */
    private val llAgreeClause : LinearLayout by lazy {
        itemView1.findViewById<LinearLayout>(R.id.llAgreeClause)
    }
    private val ivAgreeClause : ImageView by lazy {
        itemView1.findViewById<ImageView>(R.id.ivAgreeClause)
    }
    private val tvAgreeClause : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvAgreeClause)
    }
    private val tvCloseAccount : TextView by lazy {
        itemView1.findViewById<TextView>(R.id.tvCloseAccount)
    }
    private val itemView2 : View by lazy {
        LayoutInflater.from(this@CloseAccountActivity).inflate(R.layout.item_close_account_2,null)
    }

    private val itemView3 : View by lazy {
        LayoutInflater.from(this@CloseAccountActivity).inflate(R.layout.item_close_account_3,null)
    }
    private val tvAccountTitle : TextView by lazy {
        itemView3.findViewById<TextView>(R.id.tvAccountTitle)
    }
    private val tvAccountDesc : TextView by lazy {
        itemView3.findViewById<TextView>(R.id.tvAccountDesc)
    }
    private val tvAccountDetail : TextView by lazy {
        itemView3.findViewById<TextView>(R.id.tvAccountDetail)
    }
    private val tvGiveUpProperty : TextView by lazy {
        itemView3.findViewById<TextView>(R.id.tvGiveUpProperty)
    }
    private val itemView4 : View by lazy {
        LayoutInflater.from(this@CloseAccountActivity).inflate(R.layout.item_close_account_4,null)
    }
    private val tvVerifyTitle : TextView by lazy {
        itemView4.findViewById<TextView>(R.id.tvVerifyTitle)
    }
    private val tvVerifyPhone : TextView by lazy {
        itemView4.findViewById<TextView>(R.id.tvVerifyPhone)
    }
    private val tvVerifyEmail : TextView by lazy {
        itemView4.findViewById<TextView>(R.id.tvVerifyEmail)
    }
    private val tvVerifyPassword : TextView by lazy {
        itemView4.findViewById<TextView>(R.id.tvVerifyPassword)
    }
    private val tvVerifyThree : TextView by lazy {
        itemView4.findViewById<TextView>(R.id.tvVerifyThree)
    }
    private val itemView5 : View by lazy {
        LayoutInflater.from(this@CloseAccountActivity).inflate(R.layout.item_close_account_5,null)
    }
    private val llVerifyInput : LinearLayout by lazy {
        itemView5.findViewById<LinearLayout>(R.id.llVerifyInput)
    }
    private val tvVerifyDetailTitle : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvVerifyDetailTitle)
    }
    private val etInput : EditText by lazy {
        itemView5.findViewById<EditText>(R.id.etInput)
    }
    /**
     * Its enabled state also acts as the send gate. switchToVerifyPhone requests a new code only
     * while it is enabled, and sendMobileCode disables it for the request and again on success
     * before the 60-second timer starts. It is public, unlike most views here.
     */
    val tvSendPhoneCode : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvSendPhoneCode)
    }
    /**
     * Plays the same gate role for email that tvSendPhoneCode plays for phone, through
     * switchToVerifyEmail and sendEmailCode.
     */
    val tvSendEmailCode : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvSendEmailCode)
    }
    /**
     * Enabled only while etInput holds at least one character. Its clickable flag is cleared while
     * verifyInput's request runs and restored on every outcome of that request.
     */
    private val tvCloseAccountFinally : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvCloseAccountFinally)
    }
    /**
     * Shown instead of llVerifyInput for verify modes 4 to 6. It holds the platform icon and the
     * button that starts third-party authorization.
     */
    private val llVerifyThree : LinearLayout by lazy {
        itemView5.findViewById<LinearLayout>(R.id.llVerifyThree)
    }
    private val tvVerifyDetailTitleThree : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvVerifyDetailTitleThree)
    }
    private val ivThreeIcon : ImageView by lazy {
        itemView5.findViewById<ImageView>(R.id.ivThreeIcon)
    }
    /**
     * verifyThree makes this unclickable while authorization and the follow-up request are
     * pending. The authorize listener, authorizeComplete and closeAccountThree make it clickable
     * again.
     */
    private val tvCloseAccountFinallyThree : TextView by lazy {
        itemView5.findViewById<TextView>(R.id.tvCloseAccountFinallyThree)
    }
    private val vDivider : View by lazy {
        itemView5.findViewById<View>(R.id.vDivider)
    }
    /**
     * Null until getCloseAccountInfo parses a response. The send, verify and page-4 update methods
     * each read it into a local first and stop when it is still null. The code-send paths write
     * msgID and email back into it for the verify step. verifyMode starts at 0 until a method is
     * chosen.
     */
    private var closeAccountInfoModel : CloseAccountInfoModel? = null
    /**
     * Set by checkAccountInfoAndToNext to record whether page 2 was shown. onBackPressed uses it
     * to decide whether back from page 3 lands on page 2 or skips to page 1.
     */
    private var showAccountInfo = false
    //1:手机 2:邮箱 3:密码 4:qq 5:微博 6:微信
    private var verifyMode = 0;
    //注销原因
    private var reason : String? = null
    /**
     * Checking a button updates the next button's alpha and the free-text box's visibility. The
     * tvReasonNext handler reads checkedRadioButtonId, where -1 means nothing is checked. It is
     * public, like the other reason views below.
     */
    val rgReason : RadioGroup by lazy {
        itemView2.findViewById<RadioGroup>(R.id.rgReason)
    }
    private val rbReason1 : RadioButton by lazy {
        itemView2.findViewById<RadioButton>(R.id.rbReason1)
    }
    private val rbReason2 : RadioButton by lazy {
        itemView2.findViewById<RadioButton>(R.id.rbReason2)
    }
    private val rbReason3 : RadioButton by lazy {
        itemView2.findViewById<RadioButton>(R.id.rbReason3)
    }
    private val rbReason4 : RadioButton by lazy {
        itemView2.findViewById<RadioButton>(R.id.rbReason4)
    }

    /**
     * Container for the free-text reason. It is visible only while rbReason4 is checked and is
     * hidden again whenever page 1 is entered from page 0.
     */
    private val flReason : FrameLayout by lazy {
        itemView2.findViewById<FrameLayout>(R.id.flReason)
    }
    val etReason : EditText by lazy {
        itemView2.findViewById<EditText>(R.id.etReason)
    }
    val tvReasonTextCount : TextView by lazy {
        itemView2.findViewById<TextView>(R.id.tvReasonTextCount)
    }
    val tvReasonNext : TextView by lazy {
        itemView2.findViewById<TextView>(R.id.tvReasonNext)
    }
    /**
     * Upper bound for the free-text reason. The radio handler checks it against the String length,
     * and the next button checks it against StringUtil.getLength. The toast text repeats 200 as a
     * literal, so the message and this value must be changed together.
     */
    val MAX_TEXT_COUNT = 200
    private val tvAccountReasonTitle : TextView by lazy {
        itemView2.findViewById<TextView>(R.id.tvAccountReasonTitle)
    }
    /**
     * Both are created in initData. The same UMShareAPI instance is used by umAuthorizeUtil and
     * also receives this activity's onActivityResult calls.
     */
    var umAuthorizeUtil: UmAuthorizeUtil? = null
    var mShareAPI: UMShareAPI? = null
    /**
     * EventBus registration comes first, so onWithdrawFinished can receive events for the whole
     * life of the activity. It is undone in onDestroy before the base class tears down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
    /**
     * Builds the agreement line on page 0 by appending a coloured clickable span to plain text,
     * then creates the share API and the authorize helper. Every authorize outcome resets the QQ
     * zone config to the appid_qqzone pair. This undoes the switch to the login pair that
     * verifyThree makes before a QQ authorization.
     */
    private fun initData() {
        try {
            tvAgreeClause.setText("我已阅读并同意")
            // Tapping the span opens BrowserActivity with frompage set to closeAccount. Page 0
            // never loads the agreement text itself.
            tvAgreeClause.append(TextColorSpan.getTextSpan("“注销协议”",Color.parseColor("#5174BF"),object : TextColorSpan.OnClickTextListener{
                override fun OnTextClick(widget: View?) {
                    val intent = Intent(this@CloseAccountActivity, BrowserActivity::class.java)
                    intent.putExtra("frompage", "closeAccount")
                    startActivity(intent)
                }

            }))
            // Without a movement method, taps on the appended span would not reach its click
            // listener.
            tvAgreeClause.setMovementMethod(LinkMovementMethod())

            mShareAPI = UMShareAPI.get(this@CloseAccountActivity)
            umAuthorizeUtil = UmAuthorizeUtil(this@CloseAccountActivity, mShareAPI)
            // onComplete hands the result code to authorizeComplete. onError and onCancel only
            // make the third-party button clickable again, with no toast, and each of the three
            // callbacks restores the QQ zone config.
            umAuthorizeUtil!!.setOnAuthorizeFinishedListener(object :
                UmAuthorizeUtil.OnAuthorizeFinishedListener {
                override fun onComplete(
                    mapUserInfo: HashMap<String, String>,
                    iType: Int,
                    info: String,
                    platform: SHARE_MEDIA
                ) {
                    authorizeComplete(mapUserInfo,iType,info,platform)
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone),
                        getString(R.string.appkey_qqzone))
                }

                override fun onError() {
                    tvCloseAccountFinallyThree.setClickable(true)
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone),
                        getString(R.string.appkey_qqzone))
                }

                override fun onCancel() {
                    tvCloseAccountFinallyThree.setClickable(true)
                    PlatformConfig.setQQZone(getString(R.string.appid_qqzone),
                        getString(R.string.appkey_qqzone))
                }


            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Passes the result on to UMShareAPI. Authorizations whose result returns through this
     * activity's onActivityResult depend on this to reach umAuthorizeUtil's listener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mShareAPI?.onActivityResult(requestCode, resultCode, data)
    }
    /**
     * Interprets iType. Any positive value counts as success and is passed on unchanged as the sns
     * type for closeAccountThree. 0 is a user cancel and -1 a failure. Other negative values match
     * no branch and show nothing.
     */
    fun authorizeComplete(
        mapUserInfo: HashMap<String, String>,
        iType: Int,
        info: String,
        platform: SHARE_MEDIA
    ) {
        try {
            if (iType > 0) {//成功
                closeAccountThree(mapUserInfo,iType)
            } else if (iType == 0) {
                ShowTiShi("授权取消", DEFAULT_SHOW_TIME, true)
                tvCloseAccountFinallyThree.setClickable(true)
            } else if (iType == -1) {
                var tishiStr = "授权失败"
                // For -1, the error text in info is searched for the substring below. It changes
                // the message only when the substring is found and the platform is QQ; in that
                // case the toast says the QQ client is missing. Otherwise the generic
                // authorization-failed text stays.
                val iIndex = info.indexOf("2008")
                if (iIndex > -1) {
                    tishiStr = "授权失败"
                    if (platform == SHARE_MEDIA.QQ) {
                        tishiStr = "没有安装QQ客户端"
                    }
                }
                ShowTiShi(tishiStr, DEFAULT_SHOW_TIME, true)
                tvCloseAccountFinallyThree.setClickable(true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Sends the third-party verification request that closes the account. A snstype entry is added
     * to the SDK's map, and the map's authorizeStatus entry is sent as the unionid parameter along
     * with the URL-encoded reason chosen on page 1. Example: a successful authorization with iType
     * 3 sends snstype=3 and also stores "3" in the map.
     */
    private fun closeAccountThree(
        mapUserInfo: HashMap<String, String>,
        iSnsType: Int
    ) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            } else {
                mapUserInfo["snstype"] = iSnsType.toString()
                MyApplication.executeInThreadPool{
                    try {
                        val userId = mapUserInfo["authorizeStatus"]
                        val response = RequestServerUtil.GetDataString(
                            "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifysnscloseaccount&snstype=" + iSnsType + "&unionid=" + userId,
                            "reason=" + Uri.encode(reason),
                            true
                        )
                        // An empty body or the literal -2000 is handled as a network failure, the
                        // same check every request in this class uses. Any other body must parse
                        // as JSON, or the catch below shows the network toast.
                        if (!TextUtils.isEmpty(response) && response != "-2000") {
                            val jsonObject = JSONObject(response)
                            val status = jsonObject.optInt("status")
                            runOnUiThread {
                                tvCloseAccountFinallyThree.setClickable(true)
                                // Status 1 closes the account. -1 means verification failed: modes
                                // 1, 2, 4, 5 and 6 get a dialog, any other mode gets a
                                // wrong-password toast. 10001 shows the server's URL-decoded
                                // message. -100 and every other status show the generic network
                                // toast.
                                when (status) {
                                    1 -> {
                                        ClickStatUtil.stat("55-9-27")
                                        val dialog = ChoiceDialog.showTishiDialog(
                                            this@CloseAccountActivity,
                                            IsNightMode,
                                            "注销成功",
                                            "你的账号已注销成功",
                                            "我知道了"
                                        )
                                        // setCancelable(false) blocks back-key and outside-touch
                                        // cancels. Whenever the dialog is dismissed, the listener
                                        // forces logout through CommClass.LogoutForce.
                                        dialog.setOnDismissListener { dialog ->
                                            CommClass.LogoutForce(
                                                this@CloseAccountActivity,
                                                5
                                            )
                                        }
                                        dialog.setCancelable(false)
                                    }
                                    -1 -> {
                                        when (verifyMode) {
                                            1,2,4,5,6 -> {//手机、邮箱或第三方授权
                                                ChoiceDialog.showTishiDialog(this@CloseAccountActivity, IsNightMode, "操作提示", "验证失败，请重新验证", "我知道了")
                                            }
                                            else -> {
                                                ShowTiShi("密码错误", DEFAULT_SHOW_TIME)
                                            }
                                        }
                                    }
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(
                                            Uri.decode(jsonObject.optString("message")),
                                            DEFAULT_SHOW_TIME
                                        )
                                    }
                                    else -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }

                                }
                            }
                        }else{
                            runOnUiThread {
                                tvCloseAccountFinallyThree.setClickable(true)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                        runOnUiThread {
                            tvCloseAccountFinallyThree.setClickable(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Sets the content view, attaches the five pages to the pager and wires every click handler.
     * Most handlers only change pages or local state. Network work starts from tvReasonNext, the
     * verification choices on page 3 and the two submit buttons on page 4.
     */
    private fun initView() {
        try {
            setContentView(R.layout.layout_close_account)
            initBaseUI()
            // Swiping is turned off for the pager. Page changes in this class all happen by
            // assigning currentItem or calling setCurrentItem.
            sViewPager.setScrollable(false)
            viewList.add(itemView1)
            viewList.add(itemView2)
            viewList.add(itemView3)
            viewList.add(itemView4)
            viewList.add(itemView5)
            // A limit of 5 covers every other page of the five. Each page is created once and kept
            // attached, so the lazily found views stay in the window and keep their state while
            // the user moves back and forth.
            sViewPager.offscreenPageLimit = 5
            sViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Runs on every page change and calls CommClass.hindInput with true for etInput.
                // The verification switches call it with false after focusing etInput.
                override fun onPageSelected(position: Int) {
                    CommClass.hindInput(true, activity, etInput)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

            })
            // Each page's key is the stored View itself. That is why isViewFromObject compares the
            // view with the key and destroyItem can cast the key back to a View. instantiateItem
            // re-adds the same instance from viewList and never creates a new one.
            sViewPager.adapter = object : PagerAdapter(){
                override fun isViewFromObject(view: View, `object`: Any): Boolean {
                    return view == `object`
                }

                override fun getCount(): Int {
                    return viewList.size
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = viewList[position]
                    container.addView(view,0)
                    return view
                }

            }
            // Runs after the adapter is set and reads views on every page. By the end of this call
            // all five itemViews have therefore been inflated.
            setResourceByIsNightMode(IsNightMode)
            // Page 0 advances only when the agreement is ticked. Going to page 1 clears the reason
            // text and selection, hides the free-text box and dims the next button, so each visit
            // to the reason step starts afresh.
            tvCloseAccount.setOnClickListener {
                if (ivAgreeClause.isSelected){
                    ClickStatUtil.stat("55-9-23")
                    sViewPager.currentItem = 1
                    etReason.setText("")
                    rgReason.clearCheck()
                    tvReasonNext.alpha = 0.5f
                    flReason.visibility = View.GONE
                }else{
                    ShowTiShi("勾选 我已阅读并同意“注销协议”",DEFAULT_SHOW_TIME)
                }
            }
            // Starts dimmed to match the unticked agreement. The llAgreeClause handler below keeps
            // the alpha in step with the tick.
            tvCloseAccount.alpha = 0.5f
            // Moves from page 2 to page 3 when the user accepts losing the listed assets.
            tvGiveUpProperty.setOnClickListener {
                //放弃上述权益，立即注销
                ClickStatUtil.stat("55-9-25")
                sViewPager.currentItem = 3
            }
            // The close icon behaves like back, so it steps through the pages and leaves only from
            // page 0.
            findViewById<ImageView>(R.id.ivClose).setOnClickListener {
                onBackPressed()
            }
            llAgreeClause.setOnClickListener {
                ivAgreeClause.isSelected = !ivAgreeClause.isSelected()
                if(ivAgreeClause.isSelected()){
                    tvCloseAccount.alpha = 1.0f
                }else{
                    tvCloseAccount.alpha = 0.5f
                }
            }
            // The phone, email and password choices share one stat code. Each choice sets its own
            // verifyMode inside its switch method.
            tvVerifyPhone.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                switchToVerifyPhone()
            }
            tvVerifyEmail.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                switchToVerifyEmail()
            }
            tvVerifyPassword.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                switchToVerifyPassword()
            }
            // LoginType values 4, 1 and 2 map to verifyMode 6, 4 and 5. Any other stored value
            // leaves verifyMode as it was before page 4 is updated and shown. checkVerifyMode
            // hides this button when LoginType is empty, 0 or 10.
            tvVerifyThree.setOnClickListener {
                ClickStatUtil.stat("55-9-26")
                val loginType = sh.ReadItem("LoginType")
                if (loginType != null){
                    when(loginType){
                        "4" -> {//微信
                            verifyMode = 6
                        }
                        "1" -> {//qq
                            verifyMode = 4
                        }
                        "2" -> {//微博
                            verifyMode = 5
                        }
                    }
                }
                updateUIByVerifyMode()
                sViewPager.currentItem = 4
            }
            // Starts authorization on the platform chosen by the current verifyMode.
            tvCloseAccountFinallyThree.setOnClickListener {
                verifyThree()
            }
            // Only afterTextChanged does work: the finish button is enabled and at full alpha
            // exactly when etInput is non-empty. updateUIByVerifyMode calls setText("") for modes
            // 1 to 3, which runs this watcher too, so switching method disables the button again.
            etInput.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    tvCloseAccountFinally.isEnabled = etInput.text.length > 0
                    if(tvCloseAccountFinally.isEnabled){
                        tvCloseAccountFinally.alpha = 1f
                    }else{
                        tvCloseAccountFinally.alpha = 0.5f
                    }
                }
            })
            tvCloseAccountFinally.setOnClickListener {
                verifyInput()
            }
            // Manual resend from page 4. Passing null means no page change follows the send.
            tvSendPhoneCode.setOnClickListener {
                sendMobileCode(null)
            }
            tvSendEmailCode.setOnClickListener {
                sendEmailCode(null)
            }
            // Options 1 to 3 are fixed reasons, so they hide and clear the free-text box and fully
            // enable next. Option 4 shows the box and sets the alpha from its current length: 0 or
            // more than 200 characters dims next, while 150 gives full alpha. The clearCheck
            // callback with -1 matches no branch.
            rgReason.setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.rbReason1 -> {
                        flReason.visibility = View.GONE
                        tvReasonNext.alpha = 1f
                        etReason.setText("")
                        ClickStatUtil.stat("55-9-28")
                    }
                    R.id.rbReason2 -> {
                        flReason.visibility = View.GONE
                        tvReasonNext.alpha = 1f
                        etReason.setText("")
                        ClickStatUtil.stat("55-9-29")
                    }
                    R.id.rbReason3 -> {
                        flReason.visibility = View.GONE
                        tvReasonNext.alpha = 1f
                        etReason.setText("")
                        ClickStatUtil.stat("55-9-30")
                    }
                    R.id.rbReason4 -> {
                        ClickStatUtil.stat("55-9-31")
                        flReason.visibility = View.VISIBLE
                        val length = etReason.text.toString().length
                        if(length > MAX_TEXT_COUNT || length == 0){
                            tvReasonNext.alpha = 0.5f
                        }else{
                            tvReasonNext.alpha = 1f
                        }
                    }
                }
            }
            // The watcher is given this activity. The reason views and MAX_TEXT_COUNT it works
            // with here are public.
            etReason.addTextChangedListener(ReasonTextWatcher(this))
            tvReasonNext.alpha = 0.5f
            // Checks the reason and, if it passes, stores it in the reason field and fetches the
            // account info. That fetch is what moves on to page 2 or 3. A fixed option's button
            // text becomes the reason. Option 4 needs text whose StringUtil.getLength is between 1
            // and MAX_TEXT_COUNT. The stat call runs before any check, so it counts every tap.
            tvReasonNext.setOnClickListener {
                ClickStatUtil.stat("55-9-32")
                val checkedRadioButtonId = rgReason.checkedRadioButtonId
                val length = StringUtil.getLength(etReason.text.toString()).toInt()
                if (checkedRadioButtonId == -1) {
                    ShowTiShi("请选择注销原因")
                    return@setOnClickListener
                }
                var reason = ""
                if (checkedRadioButtonId == R.id.rbReason4) {
                    if (length == 0) {
                        ShowTiShi("请输入注销原因")
                        return@setOnClickListener
                    }
                    if (length > MAX_TEXT_COUNT) {
                        ShowTiShi("最多输入200字")
                        return@setOnClickListener
                    }
                    reason = etReason.text.toString()
                } else {
                    // Page 1 is attached to the pager once its next button can be tapped, so the
                    // activity-level lookup finds the checked button.
                    reason =
                        findViewById<RadioButton>(checkedRadioButtonId).text.toString()
                }
                this@CloseAccountActivity.reason = reason
                getCloseAccountInfo(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Submits the code or password typed on page 4, together with the reason. Mode 1 sends the
     * code with the msgID saved by sendMobileCode. Mode 2 sends the code with the URL-encoded
     * email saved by sendEmailCode. Any other mode lowercases the input, passes it through
     * StringUtil.md5Encrypt and sends the result.
     */
    private fun verifyInput() {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            } else {
                // Stays unclickable until one of the UI-thread branches below makes it clickable
                // again. Only the offline check above skips this step.
                tvCloseAccountFinally.setClickable(false)
                MyApplication.executeInThreadPool {
                    try {
                        val infoModel = closeAccountInfoModel
                        if (infoModel != null) {
                            var url = ""
                            when (verifyMode) {
                                1 -> { //手机
                                    url =
                                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifymobilecloseaccount&mobicode=" + etInput.text + "&msgid=" + infoModel.msgID
                                }
                                2 -> { //邮箱
                                    url =
                                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifyemailcloseaccount&code=" + etInput.text + "&email=" + Uri.encode(infoModel.email)
                                }
                                else -> { //密码
                                    url =
                                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=verifypasswordcloseaccount&c=" + StringUtil.md5Encrypt(
                                            etInput.text.toString().lowercase()
                                        )
                                }
                            }
                            val response = RequestServerUtil.GetDataString(
                                url,
                                "reason=" + Uri.encode(reason),
                                true
                            )
                            // -1 means a wrong code in modes 1 and 2, or a wrong password
                            // otherwise. -2 means an expired code in modes 1 and 2 and falls back
                            // to the network toast in other modes. 10001 shows the URL-decoded
                            // server message.
                            if (!TextUtils.isEmpty(response) && response != "-2000") {
                                val jsonObject = JSONObject(response)
                                val status = jsonObject.optInt("status")
                                runOnUiThread {
                                    tvCloseAccountFinally.setClickable(true)
                                    when (status) {
                                        1 -> {
                                            ClickStatUtil.stat("55-9-27")
                                            val dialog = ChoiceDialog.showTishiDialog(
                                                this@CloseAccountActivity,
                                                IsNightMode,
                                                "注销成功",
                                                "你的账号已注销成功",
                                                "我知道了"
                                            )
                                            dialog.setOnDismissListener { dialog ->
                                                CommClass.LogoutForce(
                                                    this@CloseAccountActivity,
                                                    5
                                                )
                                            }
                                            dialog.setCancelable(false)
                                        }
                                        -1 -> {
                                            when (verifyMode) {
                                                1, 2 -> {//手机或邮箱
                                                    ChoiceDialog.showTishiDialog(
                                                        this@CloseAccountActivity,
                                                        IsNightMode,
                                                        "操作提示",
                                                        "验证码错误，请重新输入",
                                                        "我知道了"
                                                    )
                                                }
                                                else -> {
                                                    ShowTiShi("密码错误", DEFAULT_SHOW_TIME)
                                                }
                                            }
                                        }
                                        -2 -> {//验证码过期
                                            when (verifyMode) {
                                                1, 2 -> {//手机或邮箱
                                                    ChoiceDialog.showTishiDialog(
                                                        this@CloseAccountActivity,
                                                        IsNightMode,
                                                        "操作提示",
                                                        "验证码过期，请重新发送",
                                                        "我知道了"
                                                    )
                                                }
                                                else -> {
                                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                                }
                                            }
                                        }
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(jsonObject.optString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                        else -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                    }
                                }
                            } else {
                                runOnUiThread {
                                    tvCloseAccountFinally.setClickable(true)
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        } else {
                            // Reached when page 4 is submitted before closeAccountInfoModel
                            // exists. It is reported the same way as a network failure.
                            runOnUiThread {
                                tvCloseAccountFinally.setClickable(true)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }

                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                        runOnUiThread {
                            tvCloseAccountFinally.setClickable(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * While tvSendPhoneCode is enabled, a code is sent first and page 4 opens only if the send
     * returns status 1. The phone option stays disabled until the callback arrives, whether the
     * send succeeds or fails. When the send button is already disabled, as sendMobileCode leaves
     * it, page 4 opens directly for the code already sent.
     */
    private fun switchToVerifyPhone(){
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
        } else {
            if (tvSendPhoneCode.isEnabled){
                tvVerifyPhone.setEnabled(false)
                sendMobileCode(object : OnResultListener{
                    override fun onResult(status: Int) {
                        tvVerifyPhone.setEnabled(true)
                        if (status == 1){
                            verifyMode = 1
                            updateUIByVerifyMode()
                            sViewPager.currentItem = 4
                            // The focus request and the hindInput call are posted 200 ms after the
                            // page change is requested. Both the send path and the direct path use
                            // the same delay.
                            etInput.postDelayed(Runnable {
                                etInput.requestFocus()
                                CommClass.hindInput(false, activity, etInput)
                            },200)
                        }
                    }

                })
            }else{
                verifyMode = 1
                updateUIByVerifyMode()
                sViewPager.currentItem = 4
                etInput.postDelayed(Runnable {
                    etInput.requestFocus()
                    CommClass.hindInput(false, activity, etInput)
                },200)
            }

        }
    }
    /**
     * Asks the account API host to text a code to the stored area code and mobile number. When
     * offline, the listener is called at once with -1000. Otherwise it is called on the UI thread:
     * with the server status after the toast, or with -2000 for an empty or -2000 response, a
     * missing model or an exception. A null listener simply gets no callback.
     */
    private fun sendMobileCode(onResultListener: OnResultListener?) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                onResultListener?.onResult(-1000)
            } else {
                tvSendPhoneCode.setEnabled(false)
                MyApplication.executeInThreadPool {
                    try {
                        val infoModel = closeAccountInfoModel
                        if (infoModel != null) {
                            // Unlike the other requests, this one builds a full URL from
                            // app_account_api_host and goes through GetDataStringWithHost. The
                            // fixed flags after the phone number are sent unchanged.
                            val url = getString(R.string.app_account_api_host) + "/ajax/accounthandler.ashx?" + CommClass.urlparam + "&op=sendmessagetomobile&areacode=" + infoModel.mobileAreaCode + "&m=" + infoModel.mobile + "&isneedimagecode=0&mobiletype=1&operationtype=1"
                            val response = RequestServerUtil.GetDataStringWithHost(
                                url, true
                            )
                            if (!TextUtils.isEmpty(response) && response != "-2000") {
                                val jsonObject = JSONObject(response)
                                val status = jsonObject.optInt("status")
                                runOnUiThread {
                                    tvSendPhoneCode.setEnabled(true)
                                    when (status) {
                                        // On success the msgid is kept for verifyInput. The button
                                        // is disabled again right after the general re-enable
                                        // above, and a 60000 ms countdown starts from the 60s
                                        // resend label.
                                        1 -> {
                                            val infoModel = closeAccountInfoModel
                                            infoModel?.msgID = jsonObject.optString("msgid")
                                            tvSendPhoneCode.setEnabled(false)
                                            tvSendPhoneCode.text = "重新发送（60s）"
                                            val countDownTimer = MobileCodeCountDownTimer(
                                                this@CloseAccountActivity, 60000
                                            )
                                            countDownTimer.start()
                                        }
                                        -1 -> {
                                            ShowTiShi("发送短信失败", DEFAULT_SHOW_TIME)
                                        }
                                        -4 -> {
                                            ShowTiShi("手机号码为空", DEFAULT_SHOW_TIME)
                                        }
                                        -5 -> {
                                            ShowTiShi("手机号码格式不正确", DEFAULT_SHOW_TIME)
                                        }
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(jsonObject.optString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                        else -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                    }
                                    // Runs after the status branch, so a status-1 callback already
                                    // sees msgID stored on the model.
                                    onResultListener?.onResult(status)
                                }
                            } else {
                                runOnUiThread {
                                    onResultListener?.onResult(-2000)
                                    tvSendPhoneCode.setEnabled(true)
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }

                        } else {
                            runOnUiThread {
                                onResultListener?.onResult(-2000)
                                tvSendPhoneCode.setEnabled(true)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            onResultListener?.onResult(-2000)
                            tvSendPhoneCode.setEnabled(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Mirrors switchToVerifyPhone for email. While tvSendEmailCode is enabled it sends first and
     * opens page 4 only on status 1; otherwise it opens page 4 directly in mode 2.
     */
    private fun switchToVerifyEmail(){
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
        } else {
            if (tvSendEmailCode.isEnabled){
                tvVerifyEmail.setEnabled(false)
                sendEmailCode(object : OnResultListener{
                    override fun onResult(status: Int) {
                        tvVerifyEmail.setEnabled(true)
                        if (status == 1){
                            verifyMode = 2
                            updateUIByVerifyMode()
                            sViewPager.currentItem = 4
                            etInput.postDelayed(Runnable {
                                etInput.requestFocus()
                                CommClass.hindInput(false, activity, etInput)
                            },200)
                        }
                    }

                })
            }else{
                verifyMode = 2
                updateUIByVerifyMode()
                sViewPager.currentItem = 4
                etInput.postDelayed(Runnable {
                    etInput.requestFocus()
                    CommClass.hindInput(false, activity, etInput)
                },200)
            }

        }

    }
    /**
     * Needs no server call. It sets mode 3 and opens page 4 with the password input type and an
     * empty field.
     */
    private fun switchToVerifyPassword(){
        try{
            verifyMode = 3
            updateUIByVerifyMode()
            sViewPager.currentItem = 4
            etInput.postDelayed(Runnable {
                etInput.requestFocus()
                CommClass.hindInput(false, activity, etInput)
            },200)
        }catch (e : Exception){
            e.printStackTrace()
        }

    }
    /**
     * Uses the same callback rules as sendMobileCode, but the request carries no address. The
     * server replies with the email it used, and this is stored on the model for the email verify
     * URL and the page-4 title. Here -2 and -3 concern the email being empty or malformed, while
     * in verifyInput -2 means an expired code.
     */
    private fun sendEmailCode(onResultListener : OnResultListener?) {
        try {
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                onResultListener?.onResult(-1000)
            } else {
                tvSendEmailCode.setEnabled(false)
                MyApplication.executeInThreadPool {
                    try {
                        val infoModel = closeAccountInfoModel
                        // A model is required even though the request reads none of its fields,
                        // because a success writes email back into it.
                        if (infoModel != null) {
                            val url = "/ajax/user.ashx?" + CommClass.urlparam + "&op=sendemailtocloseaccount"
                            val response = RequestServerUtil.GetDataString(
                                url, true
                            )
                            if (!TextUtils.isEmpty(response) && response != "-2000") {
                                val jsonObject = JSONObject(response)
                                val status = jsonObject.optInt("status")
                                runOnUiThread {
                                    tvSendEmailCode.setEnabled(true)
                                    when (status) {
                                        1 -> {
                                            val infoModel = closeAccountInfoModel
                                            infoModel?.email = jsonObject.optString("email")
                                            tvSendEmailCode.setEnabled(false)
                                            tvSendEmailCode.text = "重新发送（60s）"
                                            val countDownTimer = EmailCodeCountDownTimer(
                                                this@CloseAccountActivity, 60000
                                            )
                                            countDownTimer.start()
                                        }
                                        -1 -> {
                                            ShowTiShi("邮件发送失败", DEFAULT_SHOW_TIME)
                                        }
                                        -2 -> {
                                            ShowTiShi("邮箱不能为空", DEFAULT_SHOW_TIME)
                                        }
                                        -3 -> {
                                            ShowTiShi("邮箱格式不正确", DEFAULT_SHOW_TIME)
                                        }
                                        -100 -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                        10001 -> {
                                            ShowTiShi(
                                                Uri.decode(jsonObject.optString("message")),
                                                DEFAULT_SHOW_TIME
                                            )
                                        }
                                        else -> {
                                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                        }
                                    }
                                    // Runs after the status branch has stored email, so
                                    // switchToVerifyEmail's title shows the address the server
                                    // returned.
                                    onResultListener?.onResult(status)
                                }
                            } else {
                                runOnUiThread {
                                    onResultListener?.onResult(-2000)
                                    tvSendEmailCode.setEnabled(true)
                                    ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                }
                            }
                        } else {
                            runOnUiThread {
                                onResultListener?.onResult(-2000)
                                tvSendEmailCode.setEnabled(true)
                                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        runOnUiThread {
                            onResultListener?.onResult(-2000)
                            tvSendEmailCode.setEnabled(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts authorization on the platform that matches verifyMode. For QQ, the zone config is
     * switched to the login app id and key first, and initData's listener switches it back on
     * every outcome. Modes outside 4 to 6 start nothing.
     */
    private fun verifyThree() {
        try{
            if (!NetworkManager.isConnection()) {
                ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
            } else {
                tvCloseAccountFinallyThree.setClickable(false)
                when(verifyMode){
                    4 -> {//qq
                        PlatformConfig.setQQZone(getString(R.string.appid_qq_login),
                            getString(R.string.appkey_qq_login))
                        umAuthorizeUtil?.doAuthorize(SHARE_MEDIA.QQ)
                    }
                    5 -> {//微博
                        umAuthorizeUtil?.doAuthorize(SHARE_MEDIA.SINA)
                    }
                    6 -> {//微信
                        umAuthorizeUtil?.doAuthorize(SHARE_MEDIA.WEIXIN)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Sets up page 4 for the current verifyMode and returns without changes while the model is
     * null. Modes 1 to 3 show the input area with the matching title, send button and input type,
     * and clear the field. Modes 4 to 6 show the third-party area with the platform icon. Any
     * other mode leaves the page as it was.
     */
    private fun updateUIByVerifyMode(){
        val tempModel = closeAccountInfoModel ?: return
        when (verifyMode) {
            1 -> { //手机
                llVerifyInput.visibility = View.VISIBLE
                llVerifyThree.visibility = View.GONE
                // The phone number in the title goes through StringUtil.getHidePhoneString, while
                // mode 2 shows the stored email as it is.
                tvVerifyDetailTitle.setText("请输入登录手机号" + StringUtil.getHidePhoneString(tempModel.mobile) + "收到的验证码")
                tvSendPhoneCode.visibility = View.VISIBLE
                tvSendEmailCode.visibility = View.GONE
                etInput.setHint("请输入验证码")
                etInput.inputType = InputType.TYPE_CLASS_NUMBER
                etInput.setText("")
            }
            2 -> { //邮箱
                llVerifyInput.visibility = View.VISIBLE
                llVerifyThree.visibility = View.GONE
                tvVerifyDetailTitle.setText("请输入注册邮箱" + tempModel.email + "收到的验证码")
                tvSendPhoneCode.visibility = View.GONE
                tvSendEmailCode.visibility = View.VISIBLE
                etInput.setHint("请输入验证码")
                etInput.inputType = InputType.TYPE_CLASS_NUMBER
                etInput.setText("")
            }
            3 -> { //密码
                llVerifyInput.visibility = View.VISIBLE
                llVerifyThree.visibility = View.GONE
                tvVerifyDetailTitle.setText("请输入当前账号的登录密码")
                tvSendPhoneCode.visibility = View.GONE
                tvSendEmailCode.visibility = View.GONE
                etInput.setHint("请输入密码")
                etInput.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etInput.setText("")
            }
            4 -> {//qq
                tvVerifyDetailTitle.setText("请验证本账号登录时的第三方授权")
                llVerifyInput.visibility = View.GONE
                llVerifyThree.visibility = View.VISIBLE
                ivThreeIcon.setImageResource(R.drawable.third_party_qq)
            }
            5 -> {//新浪微博
                tvVerifyDetailTitle.setText("请验证本账号登录时的第三方授权")
                llVerifyInput.visibility = View.GONE
                llVerifyThree.visibility = View.VISIBLE
                ivThreeIcon.setImageResource(R.drawable.third_party_sina)
            }
            6 -> {//微信
                tvVerifyDetailTitle.setText("请验证本账号登录时的第三方授权")
                llVerifyInput.visibility = View.GONE
                llVerifyThree.visibility = View.VISIBLE
                ivThreeIcon.setImageResource(R.drawable.third_party_weixin)
            }
        }
    }
    /**
     * Shows only the verification options the account can use. Phone and email appear when the
     * model holds them, password unless isSetPassword is 0, and third-party when LoginType is
     * non-empty and is neither 0 nor 10. Runs each time the account info loads with status 1.
     */
    private fun checkVerifyMode(){
        try{
            val infoModel = closeAccountInfoModel
            if (infoModel != null) {
                if (TextUtils.isEmpty(infoModel.mobile)) {
                    tvVerifyPhone.visibility = View.GONE
                } else {
                    tvVerifyPhone.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(infoModel.email)) {
                    tvVerifyEmail.visibility = View.GONE
                } else {
                    tvVerifyEmail.visibility = View.VISIBLE
                }
                if (infoModel.isSetPassword == 0) {
                    tvVerifyPassword.visibility = View.GONE
                } else {
                    tvVerifyPassword.visibility = View.VISIBLE
                }
                val loginType = sh!!.ReadItem("LoginType")
                if (!TextUtils.isEmpty(loginType) && loginType != "0" && loginType != "10"
                ) {
                    tvVerifyThree.visibility = View.VISIBLE
                } else {
                    tvVerifyThree.visibility = View.GONE
                }
            }

        }catch (e : Exception){
            e.printStackTrace()
        }
    }
    /**
     * Fetches the account's closure info. The parsed result replaces closeAccountInfoModel on the
     * worker thread, before any UI work. Status 1 refreshes the verification options and, when
     * toNext is true, moves on from page 1. -100 shows the network toast, 10001 shows the model's
     * message as parsed, and other statuses change nothing visible.
     */
    private fun getCloseAccountInfo(toNext : Boolean) {
        if (!NetworkManager.isConnection()) {
            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
        } else {
            // Page 0's agreement row and button are made unclickable while the request runs. Both
            // UI-thread branches below make them clickable again.
            llAgreeClause.setClickable(false)
            tvCloseAccount.setClickable(false)
            MyApplication.executeInThreadPool {
                try {
                    val response = RequestServerUtil.GetDataString(
                        "/ajax/user.ashx?" + CommClass.urlparam + "&op=getcloseaccountinfo",
                        true
                    )
                    if (!TextUtils.isEmpty(response) && response != "-2000") {
                        closeAccountInfoModel = JSON.parseObject(
                            response,
                            CloseAccountInfoModel::class.java
                        )
                        runOnUiThread {
                            llAgreeClause.setClickable(true)
                            tvCloseAccount.setClickable(true)
                            // Inside run, getStatus() and message are the model's own members.
                            closeAccountInfoModel!!.run {
                                val status = getStatus()
                                when(status){
                                    1 -> {
                                        //检查可用验证方式
                                        checkVerifyMode()
                                        //需要跳转
                                        if (toNext){
                                        //检查账户信息
                                            checkAccountInfoAndToNext()
                                        }

                                    }
                                    -100 -> {
                                        ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                                    }
                                    10001 -> {
                                        ShowTiShi(message, DEFAULT_SHOW_TIME)
                                    }
                                }
                            }
                        }
                    } else {
                        runOnUiThread {
                            llAgreeClause.setClickable(true)
                            tvCloseAccount.setClickable(true)
                            ShowTiShi("当前网络异常，请稍后重试", DEFAULT_SHOW_TIME)
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Writes the asset summary for page 2: wallet balance with a withdraw link when it is
     * non-zero, coin balance, purchased e-book count and VIP expiry. It then picks the next page.
     * If nothing would be lost, it jumps to page 3 without animation and clears showAccountInfo;
     * otherwise it shows page 2.
     */
    private fun checkAccountInfoAndToNext() {
        try{
            val infoModel = closeAccountInfoModel
            if (infoModel != null){
                val stringBuilder = SpannableStringBuilder()
                stringBuilder.append("钱包余额：")
                stringBuilder.append(CommClass.decimalFormat.format(infoModel.amount))
                stringBuilder.append("元")
                // An exact comparison with 0.00 decides whether the withdraw link appears. The
                // link opens MyWalletActivity with closeAccount set to true.
                if (infoModel.amount != 0.00){
                    stringBuilder.append("    ")
                    stringBuilder.append(TextColorSpan.getTextSpan("去提现",Color.parseColor("#5174BF"),object : TextColorSpan.OnClickTextListener{
                        override fun OnTextClick(widget: View?) {
                            ClickStatUtil.stat("55-9-24")
                            val intent = Intent(this@CloseAccountActivity, MyWalletActivity::class.java)
                            intent.putExtra("closeAccount",true)
                            startActivity(intent)
                        }

                    }))
                }
                stringBuilder.append("\n")
                stringBuilder.append("个图币余额：")
                stringBuilder.append(CommClass.decimalFormat.format(infoModel.docMoney))
                stringBuilder.append("\n")
                stringBuilder.append("已购电子书：")
                stringBuilder.append(infoModel.purchasedEBookNum.toString())
                stringBuilder.append("本")
                stringBuilder.append("\n")
                stringBuilder.append("VIP有效期：")
                // myLevel 0 reads as not opened, and a positive level with isExpired 1 reads as
                // expired. Every other case, negative levels included, formats expireTime with
                // CommClass.sdf_ymd.
                if (infoModel.myLevel == 0){
                    stringBuilder.append("未开通")
                }else{
                    if (infoModel.myLevel > 0 && infoModel.isExpired == 1){
                        stringBuilder.append("已过期")
                    }else{
                        stringBuilder.append(CommClass.sdf_ymd.format(infoModel.expireTime))
                    }
                }
                tvAccountDetail.text = stringBuilder
                // Lets taps on the withdraw span reach its listener.
                tvAccountDetail.setMovementMethod(LinkMovementMethod())
                // Example: amount 0.0, docMoney 0.0, 0 books and myLevel 2 with isExpired 1 counts
                // as nothing to lose, so page 2 is skipped. An amount of 12.5, or a level that has
                // not expired, shows page 2.
                if (infoModel.amount == 0.00 && infoModel.docMoney == 0.00 && infoModel.purchasedEBookNum == 0 && (infoModel.myLevel == 0 || infoModel.myLevel > 0 && infoModel.isExpired == 1)){
                    //直接第四项
                    sViewPager.setCurrentItem(3,false)
                    showAccountInfo = false
                }else{
                    //跳转第三项
                    showAccountInfo = true
                    sViewPager.setCurrentItem(2)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Steps one page back instead of closing. Page 3 is a special case: it returns to page 2 only
     * if that page was shown, otherwise it jumps to page 1 without animation. Example: with
     * showAccountInfo false on page 3, 3 - 2 gives page 1. The default back behaviour runs only on
     * page 0.
     */
    override fun onBackPressed() {
        try{
            val currentItem = sViewPager.getCurrentItem()
            if (currentItem > 0){
                if (currentItem == 3){
                    if (showAccountInfo){
                        sViewPager.setCurrentItem(currentItem-1)
                    }else{
                        sViewPager.setCurrentItem(currentItem-2,false)
                    }
                }else{
                    sViewPager.setCurrentItem(currentItem-1)
                }
            }else{
                super.onBackPressed()
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

    }

    /**
     * Applies day resources only when isNight equals "0"; any other value, null included, takes
     * the night branch. It touches views on all five pages, which inflates any page not yet
     * created. The base implementation runs first.
     */
    override fun setResourceByIsNightMode(isNight: String?) {
        super.setResourceByIsNightMode(isNight)
        try{
            if (isNight == "0") {
                //白天
                findViewById<FrameLayout>(R.id.flContainer).setBackgroundResource(R.color.color_container_bg)
                findViewById<RelativeLayout>(R.id.rlHead).setBackgroundResource(R.drawable.shape_head_bg)
                findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.ic_return)
                findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.text_tit))

                tvTipTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvTip11.setTextColor(resources.getColor(R.color.text_tit))
                tvTip22.setTextColor(resources.getColor(R.color.text_tit))
                tvTip33.setTextColor(resources.getColor(R.color.text_tit))
                tvTip44.setTextColor(resources.getColor(R.color.text_tit))
                tvTip1.setTextColor(resources.getColor(R.color.text_tit))
                tvTip2.setTextColor(resources.getColor(R.color.text_tit))
                tvTip3.setTextColor(resources.getColor(R.color.text_tit))
                tvTip4.setTextColor(resources.getColor(R.color.text_tit))
                tvTip2Desc.setTextColor(resources.getColor(R.color.text_tit))
                tvTip4Desc.setTextColor(resources.getColor(R.color.text_tit))
                ivAgreeClause.setImageResource(R.drawable.selector_checkbox)
                tvAgreeClause.setTextColor(resources.getColor(R.color.text_tip))
                tvAccountTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvAccountDesc.setTextColor(resources.getColor(R.color.text_tip))
                tvAccountDetail.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyDetailTitle.setTextColor(resources.getColor(R.color.text_tit))
                tvVerifyDetailTitleThree.setTextColor(resources.getColor(R.color.text_tit))
                etInput.setTextColor(resources.getColor(R.color.text_tit))
                etInput.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvSendPhoneCode.setTextColor(resources.getColorStateList(R.color.selector_btn_text_enable_color))
                tvSendEmailCode.setTextColor(resources.getColorStateList(R.color.selector_btn_text_enable_color))
                vDivider.setBackgroundResource(R.color.line)
                tvVerifyPhone.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyPassword.setBackgroundResource(R.drawable.shape_f8_3)
                tvVerifyThree.setBackgroundResource(R.drawable.shape_f8_3)

                tvAccountReasonTitle.setTextColor(resources.getColor(R.color.text_tit))
                rbReason1.setTextColor(resources.getColor(R.color.text_tit))
                rbReason2.setTextColor(resources.getColor(R.color.text_tit))
                rbReason3.setTextColor(resources.getColor(R.color.text_tit))
                rbReason4.setTextColor(resources.getColor(R.color.text_tit))
                etReason.setTextColor(resources.getColor(R.color.text_tit))
                etReason.setHintTextColor(resources.getColor(R.color.color_txt_hint))
                tvReasonTextCount.setTextColor(resources.getColorStateList(R.color.selector_color_tip))
                flReason.setBackgroundResource(R.drawable.shape_e6_3)

            } else {
                //夜间
                findViewById<FrameLayout>(R.id.flContainer).setBackgroundResource(R.color.color_container_bg_1)
                findViewById<RelativeLayout>(R.id.rlHead).setBackgroundResource(R.drawable.shape_head_bg_1)
                findViewById<ImageView>(R.id.ivClose).setImageResource(R.drawable.ic_return_1)
                findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.text_tit_night))

                tvTipTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip11.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip22.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip33.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip44.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip1.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip2.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip3.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip4.setTextColor(resources.getColor(R.color.text_tit_night))
                tvTip2Desc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvTip4Desc.setTextColor(resources.getColor(R.color.text_tip_night))
                ivAgreeClause.setImageResource(R.drawable.selector_checkbox_night)
                tvAgreeClause.setTextColor(resources.getColor(R.color.text_tip_night))
                tvAccountTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvAccountDesc.setTextColor(resources.getColor(R.color.text_tip_night))
                tvAccountDetail.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyDetailTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                tvVerifyDetailTitleThree.setTextColor(resources.getColor(R.color.text_tit_night))
                etInput.setTextColor(resources.getColor(R.color.text_tit_night))
                etInput.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvSendPhoneCode.setTextColor(resources.getColorStateList(R.color.selector_btn_text_enable_color_1))
                tvSendEmailCode.setTextColor(resources.getColorStateList(R.color.selector_btn_text_enable_color_1))
                vDivider.setBackgroundResource(R.color.line_night)
                tvVerifyPhone.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyEmail.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyPassword.setBackgroundResource(R.drawable.shape_292a2f_3)
                tvVerifyThree.setBackgroundResource(R.drawable.shape_292a2f_3)

                tvAccountReasonTitle.setTextColor(resources.getColor(R.color.text_tit_night))
                rbReason1.setTextColor(resources.getColor(R.color.text_tit_night))
                rbReason2.setTextColor(resources.getColor(R.color.text_tit_night))
                rbReason3.setTextColor(resources.getColor(R.color.text_tit_night))
                rbReason4.setTextColor(resources.getColor(R.color.text_tit_night))
                etReason.setTextColor(resources.getColor(R.color.text_tit_night))
                etReason.setHintTextColor(resources.getColor(R.color.color_txt_hint_1))
                tvReasonTextCount.setTextColor(resources.getColorStateList(R.color.selector_color_tip_1))
                flReason.setBackgroundResource(R.drawable.shape_e6_3_1)
            }
        }catch (e : java.lang.Exception){
            e.printStackTrace()
        }
    }
    /**
     * Delivered on the main thread for posted EventModel events while the activity is registered,
     * from onCreate until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWithdrawFinished(eventModel : EventModel<Any>){
        try{
            eventModel.eventCode
        }catch (e : java.lang.Exception){
            e.printStackTrace()
        }
    }

    override fun getStatCode(): String {
        return "a4-p30"
    }



}

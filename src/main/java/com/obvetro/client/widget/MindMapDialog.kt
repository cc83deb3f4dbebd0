/*
 * Shows a full-screen dialog whose WebView loads a mind-map page bundled in the app assets and
 * gives it the JSON passed to the constructor. onCreate sets up the layout and the WebView, then
 * sizes the window. The page reads its data and the author flag through a JavaScript bridge, and
 * calls back once it has loaded so the loading overlay can be hidden. Links tapped in the page are
 * intercepted. Known fragments on the app's own domain open native screens, and other own-domain
 * links open the in-app browser. Foreign links open the browser only for the map's author and show
 * a warning screen to anyone else.
 */
package com.obvetro.client.widget

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout

import com.obvetro.client.R
import com.obvetro.client.activity.BookDetailsActivity
import com.obvetro.client.activity.BrowserActivity
import com.obvetro.client.activity.FileClearActivity
import com.obvetro.client.activity.OrganizationWithdrawActivity
import com.obvetro.client.activity.URLWarningActivity
import com.obvetro.client.activity.VerifyCenterActivity
import com.obvetro.client.activity.VipDetailsActivity
import com.obvetro.client.activity.VipPromoteActivity
import com.obvetro.client.activity.base.ActivityBase
import com.obvetro.client.util.ArticleLaunchUtil
import com.obvetro.client.util.CommChange
import com.obvetro.client.util.CommClass
import com.obvetro.client.util.MLog
import com.obvetro.client.util.SettingHelper
import com.obvetro.client.util.StringUtil

/**
 * getData reads json on every call, so a new value assigned to json is what the page receives the
 * next time it asks; authorUserId is compared against the current user both for link routing and
 * for isAuthor.
 */
class MindMapDialog(
    val activityBase: ActivityBase,
    val authorUserId:String,
    var json:String
):
    Dialog(activityBase, R.style.comment_dialog) {

    /**
     * These lookups are lazy and resolve only after initView has called setContentView, so none of
     * these views may be read before onCreate runs.
     */
    private val ivClose:ImageView by lazy { findViewById(R.id.iv_close) }
    private val webView:WebView by lazy { findViewById(R.id.webView) }
    private val layoutRelLoadingdialog: RelativeLayout by lazy { findViewById(R.id.layout_rel_loadingdialog) }

    /**
     * initView must run first because it sets the content view that the lazy views and the window
     * depend on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initWindowParams()
    }

    private fun initView() {
        setContentView(R.layout.dialog_brain_map)
        ivClose.setOnClickListener {
            dismiss()
        }
        // The zoom and wide-viewport settings are applied on every API level except Android 10
        // (Q), where the WebView keeps its default settings.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            webView.settings.setSupportZoom(true) //支持缩放，默认为true。
            webView.settings.builtInZoomControls = true //设置内置的缩放控件。若为false，则该WebView不可缩放
            webView.settings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
            webView.setInitialScale(0); // 缩放至屏幕的大小
            webView.settings.displayZoomControls = false; //隐藏原生的缩放控件
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Returns true when the app handles the link itself, which stops the WebView from
            // navigating, and false to let the WebView load the URL in place; only URLs accepted
            // by StringUtil.isHttpOK are intercepted.
            override fun shouldOverrideUrlLoading(view: WebView, url: String):Boolean {
                try {
                    if (StringUtil.isHttpOK(url)) {
                        // This value is used only in the foreign-domain branch to decide between
                        // the browser and the warning screen.
                        val userId = SettingHelper.getInstance().ReadItem("userid")
                        if (CommClass.testIsSelfDomain(url)) {
                            // The fragments are tested in order with contains, so a URL that
                            // matches an earlier marker never reaches a later branch.
                            if (url.contains("#open_in_app_vip")) {
                                //应用内 显示vip详情页
                                val youngModePwd = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID())
                                if (!TextUtils.isEmpty(youngModePwd)) {
                                    return true
                                }
                                activityBase.startActivity(VipDetailsActivity::class.java)
                            } else if (url.contains("#open_in_app_fileclear")) {
                                //应用内 显示磁盘清理页
                                val youngModePwd = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID())
                                if (!TextUtils.isEmpty(youngModePwd)) {
                                    return true
                                }
                                activityBase.startActivity(FileClearActivity::class.java)
                            } else if (url.contains("#open_in_app_verifycenter")) {
                                //应用内 显示专家认证页
                                val youngModePwd = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID())
                                if (!TextUtils.isEmpty(youngModePwd)) {
                                    return true
                                }
                                activityBase.startActivity(VerifyCenterActivity::class.java)
                            } else if (url.contains("#open_in_app_orgpurse")) {
                                //应用内 显示入驻专栏提现页
                                val youngModePwd = SettingHelper.getInstance().ReadItem("youngMode_" + SettingHelper.getUserID())
                                if (!TextUtils.isEmpty(youngModePwd)) {
                                    return true
                                }
                                activityBase.startActivity(OrganizationWithdrawActivity::class.java)
                            } else if (url.contains("#open_in_app_article_")) {
                                //应用内 显示文章详情
                                val articleId = url.substring(url.indexOf("#open_in_app_article_") + "#open_in_app_article_".length)
                                val intentOtherArticle = Intent()
                                intentOtherArticle.putExtra("art","hslibrary")
                                intentOtherArticle.putExtra("artID",articleId)
                                intentOtherArticle.putExtra("itemid",articleId)
                                intentOtherArticle.putExtra("cid", "-60")
                                intentOtherArticle.putExtra("fatherActivityName", "")
                                intentOtherArticle.putExtra("cFrom","search")
                                ArticleLaunchUtil.launch(activityBase, intentOtherArticle, -1)
                            } else if (url.contains("#open_in_app_ebook_")) {
                                //应用内 显示电子书详情
                                val eBookId = url.substring(url.indexOf("#open_in_app_ebook_") + "#open_in_app_ebook_".length)
                                val intentto = Intent()
                                intentto.setClass(activityBase, BookDetailsActivity::class.java)
                                intentto.putExtra("producttype", 1) //电子书
                                intentto.putExtra("productid", eBookId.toLong()) //电子书id
                                activityBase.startActivity(intentto)
                            } else if (url.contains("#open_in_app_bookstore_class_")) {
                                // 书城分类链接不做处理
                            } else if (url.contains("#open_in_app_member_activity")) {
                                //应用内 显示充值优惠页
                                activityBase.startActivity(VipPromoteActivity::class.java)
                            } else {
                                // Any other URL on the app's own domain opens in BrowserActivity.
                                val intent = Intent()
                                intent.setClass(activityBase, BrowserActivity::class.java)
                                intent.putExtra("frompage", "ArticleUtil")
                                intent.putExtra("url", url)
                                activityBase.startActivity(intent)
                            }
                        } else {
                            // For a foreign domain, the map's author opens the link directly,
                            // while every other user gets URLWarningActivity with the URL passed
                            // as its content.
                            if (userId == authorUserId) {
                                val intent = Intent()
                                intent.setClass(activityBase, BrowserActivity::class.java)
                                intent.putExtra("frompage", "ArticleUtil")
                                intent.putExtra("url", url)
                                activityBase.startActivity(intent)
                            } else {
                                val intent = Intent()
                                intent.setClass(activityBase, URLWarningActivity::class.java)
                                intent.putExtra("content", url)
                                activityBase.startActivity(intent)
                            }
                        }
                        // Every intercepted http link returns true, whichever branch it took.
                        return true
                    }
                    return false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // If any exception is thrown, it is printed and the method still returns true, so
                // a failed link never loads inside the dialog.
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // Alerts from the page are never shown; the message is logged and confirmed at once,
            // so the script continues without waiting for the user.
            override fun onJsAlert(view: WebView, url: String, message: String,
                                   result: android.webkit.JsResult?
                                   ): Boolean {
                MLog.i("BrainMapDialog", "alert:$message")
                result?.confirm()
                return true
            }
        }

        // WebView calls JavascriptInterface methods on a background thread rather than the UI
        // thread, which is why loaded posts its view change through runOnUiThread.
        webView.addJavascriptInterface(object :CommChange(){
            @JavascriptInterface
            fun getData():String{
                return json
            }

            @JavascriptInterface
            fun isAuthor():Int{
                // Returns an Int, 1 or 0, rather than a Boolean, and compares authorUserId with
                // SettingHelper.getUserID().
                return if (authorUserId == SettingHelper.getUserID()) 1 else 0
            }

            @JavascriptInterface
            fun loaded(){
                activityBase.runOnUiThread {
                    layoutRelLoadingdialog.visibility = View.GONE
                }
            }

            @JavascriptInterface
            fun getVersion():Int{
              // Returns the device API level, for example 29 on Android 10.
              return  Build.VERSION.SDK_INT
            }
        },"AliansBridge")
        // The bridge is registered before loadUrl, so it is already present when the page first
        // runs.
        webView.loadUrl("file:///android_asset/eeg/eegEdit.html")
    }
    /**
     * The WebView is destroyed before the dialog closes, so this dialog instance should not be
     * shown again after it has been dismissed.
     */
    override fun dismiss() {
        webView.destroy()
        super.dismiss()
    }
    private fun initWindowParams() {
        // The window exists once onCreate has run, and this method is only called from there; the
        // dialog fills the screen in both directions, and the soft keyboard starts hidden.
        val window = window!!
        val layoutParams = window.attributes
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.setGravity(Gravity.CENTER)
        window.attributes = layoutParams
    }
}

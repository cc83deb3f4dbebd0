/*
 * A WebView subclass that sets up JavaScript, storage and caching when it is created. Below API 14
 * it also adds long-press text selection, done by faking a held shift key. When the hosting
 * context implements AvalonInterface it is kept as avalon, which supplies the database directory
 * and the context and activity handed to the chrome client. Selection state lives in
 * mIsSelectingText: selectAndCopyText sets it, and the next touch-down clears it after messaging
 * the current ArticleUtil's handlerGONE. The remaining overrides call the WebView version inside a
 * try block, so exceptions from it are caught rather than thrown.
 */
package com.obvetro.Avalon;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvetro.Avalon.api.AvalonInterface;
import com.obvetro.client.Article;
import com.obvetro.client.ArticleUtil;
import com.obvetro.client.widget.avalon.AvalonWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.lang.reflect.Method;

public class AvalonWebView extends WebView {

    /**
     * Set only when the constructing context implements AvalonInterface, otherwise null;
     * initialWebView then falls back to getContext() for the database path.
     */
    AvalonInterface avalon;
    WebSettings wSettings;
    AvalonWebChromeClient wcClient;
    /**
     * Stays false until SetWebViewSelectText(true) is called, and while false neither the
     * long-press nor the touch listener does any work.
     */
    private boolean IsEnableSelectText = false;
    /**
     * Last touch-down position, updated only when a touch-down ends an active selection. The
     * long-press handler sends it truncated to int, so 0,0 is sent until then, and 41.8 becomes
     * 41.
     */
    Float ex = 0f,ey=0f;
    /**
     * Together with cid, the key passed to Article.getCurrArticleUtilInstance to find the
     * ArticleUtil that receives the copy and hide messages.
     */
    public String articleUtilName;
    public String cid = null;
    private Article currArt = null;
    /**
     * True from selectAndCopyText until the next touch-down on older systems; while true, another
     * long press does nothing.
     */
    public boolean mIsSelectingText;
    private ArticleUtil currArtUtil = null;
    /**
     * Each constructor stores avalon before calling initialWebView, because initialWebView reads
     * avalon to choose the database directory.
     */
    public AvalonWebView(Context context) {
        super(context);
        if (AvalonInterface.class.isInstance(context)){
            avalon = (AvalonInterface)context;
        }
        initialWebView();
    }

    public AvalonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (AvalonInterface.class.isInstance(context)){
            avalon = (AvalonInterface)context;
        }
        initialWebView();
    }

    public AvalonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (AvalonInterface.class.isInstance(context)){
            avalon = (AvalonInterface)context;
        }
        initialWebView();
    }


    /**
     * Sets the lookup key used by both listeners; until this is called both values are null.
     */
    public void SetArticleUtilName(String name,String cid){
        this.articleUtilName = name;
        this.cid = cid;
    }
    public void SetWebViewSelectText(boolean isEnabled){

         IsEnableSelectText = isEnabled;
    }

    /**
     * Called from every constructor once avalon has been decided.
     */
    public void initialWebView(){
        wSettings = getSettings();
        // 打开Javascript等权限
        wSettings.setJavaScriptEnabled(true);
        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wSettings.setAllowFileAccess(true);
        wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSettings.setAppCacheEnabled(true);
        // 104857600 bytes is 100 × 1024 × 1024, a 100 MB application cache limit.
        wSettings.setAppCacheMaxSize(104857600L);
        // Mode 0 is private; gets or creates a directory named database, using the Avalon activity
        // as the Context when there is one.
        String appCacheDir = (avalon != null ? avalon.getActivity() : getContext()).getDir("database", 0).getPath();
        wSettings.setDatabasePath(appCacheDir);
        wSettings.setDatabaseEnabled(true);
        wSettings.setDomStorageEnabled(true);
        wSettings.setGeolocationEnabled(true);
        wSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wSettings.setPluginState(WebSettings.PluginState.ON);
        wSettings.setAllowFileAccess(true);
        wSettings.setLoadWithOverviewMode(true);
        // Adapts this package's AvalonInterface to the widget package's interface of the same
        // name, mapping getContext to getContent. Both methods dereference avalon, so they rely on
        // the host context having implemented AvalonInterface.
        wcClient = new AvalonWebChromeClient(new com.obvetro.client.widget.avalon.api.AvalonInterface() {
            @Override
            public Context getContext() {
                return avalon.getContent();
            }

            @Override
            public android.app.Activity getActivity() {
                return avalon.getActivity();
            }
        });

        setWebChromeClient(wcClient);

        // 0 asks WebView for its default initial scale rather than a fixed percentage.
        this.setInitialScale(0);

        // 设置无白边
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 设置滚动条
        this.setVerticalScrollBarEnabled(true);


        // The selection listeners are installed only below API 14; newer systems get no touch or
        // long-click listener from this class.
        if (Build.VERSION.SDK_INT < 14) {
            // 旧系统上通过长按和触摸事件实现文本选择
            this.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View v) {
                    // Needs selection enabled and no selection already running, so repeated long
                    // presses don't restart shift mode.
                    if (IsEnableSelectText && mIsSelectingText==false) {
                            currArtUtil = Article.getCurrArticleUtilInstance(articleUtilName,cid);
                            if(currArtUtil!=null){
                                // Sends what=1 with the recorded touch position in arg1 and arg2
                                // to the ArticleUtil's handlerCopy. Selection starts below whether
                                // or not an ArticleUtil was found.
                                Message m = new Message();
                                m.what = 1;
                                m.arg1 = ex.intValue();
                                m.arg2 = ey.intValue();
                                currArtUtil.handlerCopy.sendMessage(m);
                            }
                            selectAndCopyText(AvalonWebView.this);
                        }
                    // Returning false leaves the long click unconsumed, so WebView's own handling
                    // still runs.
                    return false;
                }
            });
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Reports the touch to the tracing agent before any handling.
                    NBSEventTrace.onTouchEvent(view, event);
                    if(IsEnableSelectText){
                        try {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Every touch-down refreshes the current ArticleUtil and
                                    // Article, hides the article's relative layout and writes true
                                    // to its menu value, whether or not a selection is active.
                                    currArtUtil = Article.getCurrArticleUtilInstance(articleUtilName,cid);
                                    currArt = Article.getCurrArticleInstance();
                                    if (currArt!=null){
                                        currArt.HidRelativeLayout();
                                        currArt.WriteShowSCMenuValue(true);
                                    }
                                    if(mIsSelectingText){
                                        // Asks the view three levels up not to intercept the rest
                                        // of this gesture; if the hierarchy is shallower, the
                                        // exception is caught below and the remaining steps are
                                        // skipped.
                                        getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                                        ex= event.getX();
                                        ey= event.getY();
                                        if(currArtUtil!=null){
                                            currArtUtil.handlerGONE.sendEmptyMessage(1);
                                        }

                                        // Clearing the flag here is what lets the next long press
                                        // start a new selection.
                                        mIsSelectingText = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }catch(Exception exc){
                            exc.printStackTrace();
                        }
                    }
                    // Always false, so the WebView itself still receives every touch event.
                    return  false;
                }
            });
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null and empty URLs are ignored, and an exception from WebView.loadUrl is printed
        // instead of thrown.
        try {
            if (url != null && !url.equals(""))
                super.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 尝试触发系统自带的复制文本功能
     */

    public synchronized void selectAndCopyText(WebView v) {
        // Sets the flag before trying, so even a failed attempt counts as active until the next
        // touch-down. At API 5 and below it invokes the one-boolean emulateShiftHeld with false,
        // otherwise the no-argument one. If the lookup or call throws, a synthetic shift key-down
        // is dispatched instead.
        if (v != null) {
            try {
                mIsSelectingText = true;
                if (Build.VERSION.SDK_INT <= 5) {
                    Method m1 = WebView.class.getMethod("emulateShiftHeld", boolean.class);
                    m1.invoke(v, false);
                } else {
                    Method m1 = WebView.class.getMethod("emulateShiftHeld");
                    m1.invoke(v);
                }
            } catch (Exception e) {
                emulateShiftHeld(v);
            }
        }
    }

    /**
     * Builds a left-shift ACTION_DOWN with zero times, repeat count and meta state, dispatches it
     * to the view's key callback, and drops any exception.
     */
    public synchronized void emulateShiftHeld(WebView view) {
        if (view != null) {
            try {
                KeyEvent shiftPressEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);
                shiftPressEvent.dispatch(view);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns false instead of throwing when WebView.requestFocus fails.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean Result = false;
        try {
            Result = super.requestFocus(direction, previouslyFocusedRect);
        } catch (Exception ex) {
            return Result;
        }
        return Result;
    }

    /**
     * computeScroll, onScrollChanged and onWindowFocusChanged drop exceptions from WebView
     * silently; destroy and onDetachedFromWindow print them.
     */
    @Override
    public void computeScroll() {
        try {
            super.computeScroll();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        try {
            super.onScrollChanged(l, t, oldl, oldt);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (Exception ex) {
        }
    }

    @Override
    public void destroy() {
        try {
            super.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

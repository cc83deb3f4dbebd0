/*
 * WebView subclass that sets itself up on construction with JavaScript, file access, caching, DOM
 * storage and a chrome client, and can cap its measured height. Most lifecycle and scrolling
 * overrides wrap the WebView call in try/catch, so exceptions from the engine are printed or
 * dropped instead of thrown. It also holds a host Activity and an article utility name for pages
 * with several article views. It can start text selection by dispatching a shift key press. It
 * exports the page to PDF through WebToPdfUtil and saves an ExportModel record when the file is
 * written.
 */
package com.obvetro.client.widget.avalon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ExportModel;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.WebToPdfUtil;
import com.obvetro.client.widget.ExportDialog;

import java.io.File;
import com.obvetro.client.widget.avalon.api.AvalonInterface;

/**
 * 自定义WebView<br>
 * 设置了基本属性
 */
public class AvalonWebView extends WebView {

	/**
	 * Both are filled in by initialWebView, which each constructor calls.
	 */
	WebSettings wSettings;
	AvalonWebChromeClient wcClient;
	/**
	 * A value of 0 or less means no cap; see onMeasure.
	 */
	private int maxHeight;

	public void setMaxHeight(int maxHeightParam) {
		this.maxHeight = maxHeightParam;
		// The new cap takes effect the next time onMeasure runs.
		invalidate();
	}

	public int getMaxHeight() {
		return this.maxHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measures normally first, then clips: content measuring 1500 with maxHeight 800 is set to
		// 800 tall, while content measuring 600 stays 600.
		if (maxHeight > 0 && getMeasuredHeight() > maxHeight) {
			setMeasuredDimension(getMeasuredWidth(), maxHeight);
		}
	}

	/**
	 * The page showing this view, and the name of its ArticleUtil, for pages that host several
	 * article views (the circle article page).
	 */
	public Activity circlesArt;
	public String articleUtilName;
	/**
	 * Set to true by selectAndCopyText when it starts a selection.
	 */
	public boolean mIsSelectingText;

	public void setCirclesArt(Activity circlesArt) {
		this.circlesArt = circlesArt;
	}

	public void SetArticleUtilName(String name) {
		this.articleUtilName = name;
	}

	/**
	 * Whether a long press may start selecting text.
	 */
	public void SetWebViewSelectText(boolean isEnabled) {
		// Turning long-click off means a long press is not handled, so selection cannot begin that
		// way.
		setLongClickable(isEnabled);
	}

	/**
	 * Starts text selection, as if shift were held, so the user can mark text to copy.
	 */
	public synchronized void selectAndCopyText(WebView v) {
		if (v != null) {
			try {
				mIsSelectingText = true;
				// A synthetic left-shift key-down event is dispatched to v to begin selection; any
				// exception is printed and ignored.
				new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0).dispatch(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prints this page into a PDF in the export folder and records it in the user's exports
	 * (ExportModel.save); with showResult the dialog then shows success or failure.
	 */
	public void createPrintDocumentAdapter(final ExportDialog dialog, final boolean showResult, final ExportModel exportModel) {
		// Files go under the default download path in a 文档导出 folder, named articleID_millis.pdf;
		// the timestamp keeps repeated exports of one article apart.
		final String filePath = LocalStorageUtil.getDefaultDownloadPath() + File.separator + "文档导出" + File.separator
				+ exportModel.getArticleID() + "_" + System.currentTimeMillis() + ".pdf";
		new WebToPdfUtil(this, filePath, new WebToPdfUtil.PdfCallback() {
			@Override
			public void onPdfCreated() {
				// post queues the work on the UI thread before the model is saved and the dialog
				// updated.
				post(() -> {
					exportModel.setFilePath(filePath);
					// This needs the view's Context to be an ActivityBase, or the cast throws.
					exportModel.save((ActivityBase) getContext());
					if (showResult) {
						dialog.onSuccess();
					}
				});
			}

			@Override
			public void onPdfFailed() {
				// On failure nothing is saved, and the dialog is told only when showResult is
				// true.
				post(() -> {
					if (showResult) {
						dialog.onFail();
					}
				});
			}
		}).run();
	}

	public AvalonWebView(Context context) {
		super(context);
		initialWebView();
	}

	public AvalonWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialWebView();
	}

	public AvalonWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialWebView();
	}

	public void initialWebView() {

		wSettings = this.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		wSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// 允许访问文件
		wSettings.setAllowFileAccess(true);
		// 设置缓存
		wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		wSettings.setAppCacheEnabled(true);
		// Caps the app cache at 100 * 1024 * 1024 = 104857600 bytes.
		wSettings.setAppCacheMaxSize(100 * 1024 * 1024);
		// 设置数据库缓存路径
		String dbPath = getContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		// Database storage goes in the app-private directory returned by getDir("database").
		wSettings.setDatabasePath(dbPath);
		wSettings.setDatabaseEnabled(true);
		wSettings.setDomStorageEnabled(true);
		wSettings.setGeolocationEnabled(true);
		wSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		wSettings.setPluginState(WebSettings.PluginState.ON);
		
		wSettings.setAllowFileAccess(true);
		wSettings.setLoadWithOverviewMode(true);
		// File access is on, but script in a file URL may not reach other origins or read other
		// files.
		wSettings.setAllowUniversalAccessFromFileURLs(false);
		wSettings.setAllowFileAccessFromFileURLs(false);
		
		// 这句话告诉WebView加载Https和Http都可以
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
		{
			// Compatibility mode lets an HTTPS page load some HTTP content; this setting exists
			// only from Lollipop onward.
			wSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		wcClient = new AvalonWebChromeClient(new AvalonInterface() {

			@Override
			public Context getContext() {
				return AvalonWebView.this.getContext();
			}

			@Override
			public Activity getActivity() {
				// Casts the view's Context, so the view must be created with an Activity context
				// for this call to work.
				return (Activity) getContext();
			}
		});
		setWebChromeClient(wcClient);
		// A scale of 0 leaves the starting zoom to the WebView's default.
		this.setInitialScale(0);
		this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		this.setVerticalScrollBarEnabled(true);

	}
	

	@Override
	public void loadUrl(String url) {
		try{
			// Null or empty URLs are dropped silently; any other URL is logged and then loaded.
			if(url!=null&&!url.equals(""))
			{
				MLog.i("AvalonWebView", "loadUrl:"+url);
				super.loadUrl(url);
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		try{
			// Focus errors inside the engine return false instead of throwing.
			return super.requestFocus(direction, previouslyFocusedRect);
		}catch(Exception e)
		{
			return false;
		}
	}
	
	@Override
	public void computeScroll() {
		try{
			// Exceptions here are dropped without printing, as in onWindowFocusChanged.
			super.computeScroll();
		}catch(Exception ex)
		{
		}
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		try{
			super.onScrollChanged(l, t, oldl, oldt);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try{
			super.onWindowFocusChanged(hasWindowFocus);
		}catch(Exception e)
		{
		}
	}

	@Override
	public void destroy() {
		try{
			// Errors during destroy are printed, not rethrown, so teardown carries on.
			super.destroy();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		try{
			super.onDetachedFromWindow();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	

}

package com.obvetro.client.activity.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.WebToPdfUtil;
import com.obvetro.client.widget.ExportDialog;

import java.io.File;
import java.util.List;

/**
 * Turns an article's HTML into a PDF file: the page is laid out in an off-screen WebView of the
 * given page size (width, height in pixels) and printed through WebToPdfUtil.
 */
public class ArticlePdfUtil {

    public interface PdfExportListener {
        void onFinished(boolean success, String filePath, String errorMessage);
    }

    /**
     * Writes path/fileName and reports once through listener. The dialog stays on its loading
     * state until the caller reports the outcome on it.
     */
    public static void buildPdf(final ActivityBase activityBase, final String html, final String path, final String fileName,
                                final ExportDialog dialog, final PdfExportListener listener, final List<Integer> pageSize) {
        activityBase.runOnUiThread(() -> {
            final String filePath = path + File.separator + fileName;
            try {
                new File(path).mkdirs();
                final int width = pageSize.get(0);
                final int height = pageSize.get(1);
                WebView webView = new WebView(activityBase);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.measure(width, height);
                webView.layout(0, 0, width, height);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The whole article is printed, so the view is stretched to the content.
                        int contentHeight = (int) (view.getContentHeight() * view.getResources().getDisplayMetrics().density);
                        view.layout(0, 0, width, Math.max(height, contentHeight));
                        new WebToPdfUtil(view, filePath, new WebToPdfUtil.PdfCallback() {
                            @Override
                            public void onPdfCreated() {
                                listener.onFinished(true, filePath, null);
                                new Handler(Looper.getMainLooper()).post(view::destroy);
                            }

                            @Override
                            public void onPdfFailed() {
                                listener.onFinished(false, filePath, "pdf write failed");
                                new Handler(Looper.getMainLooper()).post(view::destroy);
                            }
                        }).run();
                    }
                });
                webView.loadDataWithBaseURL("file:///android_asset/www/", html, "text/html", "utf-8", null);
            } catch (Exception e) {
                e.printStackTrace();
                listener.onFinished(false, filePath, e.getMessage());
            }
        });
    }
}

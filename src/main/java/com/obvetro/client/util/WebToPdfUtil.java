/*
 * Renders the current content of a WebView into a PDF file by driving the WebView's
 * PrintDocumentAdapter directly. run() recreates the target file, opens it read-write, builds A4
 * attributes and a page range, then calls onStart and onLayout. The layout callback starts onWrite
 * into the same descriptor, and the write callback calls onFinish, closes the descriptor and
 * reports through PdfCallback. Both result callbacks are abstract classes, so ProxyBuilder
 * generates subclasses of them at runtime in a dex cache directory, and each call on them reaches
 * an InvocationHandler that branches on the method name.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import com.android.dx.stock.ProxyBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class WebToPdfUtil {

    private static final String TAG = "WebToPdfUtil";
    private WebView webView;
    private Context context;
    /**
     * Created once in the constructor, so repeated run() calls on one instance reuse the same
     * adapter.
     */
    private PrintDocumentAdapter printAdapter;
    private String pdfPath;
    PrintAttributes attributes;
    /**
     * Opened in run, filled by onWrite, then closed and nulled by closeDescriptor on the finish
     * and failure paths.
     */
    ParcelFileDescriptor descriptor;
    /**
     * Computed in run and read later by onLayoutSuccess when it calls onWrite.
     */
    PageRange[] ranges;
    File dexCacheFile;
    private PdfCallback pdfCallback;

    /**
     * onPdfCreated follows a finished write; onPdfFailed follows a layout or write result other
     * than success, or an IOException in run.
     */
    public interface PdfCallback{
        void onPdfCreated();
        void onPdfFailed();
    }


    public  WebToPdfUtil(WebView webView,String pdfPath,PdfCallback pdfCallback){
        this.webView = webView;
        this.context = webView.getContext();
        this.pdfPath = pdfPath;
        this.pdfCallback = pdfCallback;
        init();
    }

    private void init(){
        printAdapter = webView.createPrintDocumentAdapter();

    }

    //开始执行
    public void run() {

        MLog.i(TAG, "run");

        // Directory where ProxyBuilder writes the generated callback classes; it must exist before
        // build() runs.
        dexCacheFile = context.getDir("dex", 0);
        if (!dexCacheFile.exists()) {
            dexCacheFile.mkdir();
        }

        try {
            // Any old file is deleted first so the PDF is written into an empty file.
            File file = new File(pdfPath);
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();


            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);


            // A4, colour, zero margins, and a resolution taken from the screen's x and y dpi
            // truncated to int.
            attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("id", Context.PRINT_SERVICE,
                            (int) context.getResources().getDisplayMetrics().xdpi, (int) context.getResources().getDisplayMetrics().ydpi))
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMinMargins(new PrintAttributes.Margins(0,0,0,0))
                    .build();

            int h = webView.getHeight();
            int i = context.getResources().getDisplayMetrics().densityDpi;
            int i1 = PrintAttributes.MediaSize.ISO_A4.getHeightMils();
            // Page count from view height, screen density and A4 height in mils (11690); e.g. a
            // height of 2000 px at 440 dpi gives 880000 / 11690 = 75, plus 1 = 76.
            int num = h * i / i1 + 1;

            ranges = new PageRange[1];
            ranges[0] = new PageRange(0, num);

            // onStart must come before onLayout, and onWrite is issued only from the layout
            // callback, so it never runs before layout has finished.
            printAdapter.onStart();
            printAdapter.onLayout(attributes, attributes,
                    new CancellationSignal(),
                    getLayoutResultCallback((proxy, method, args) -> {
                        if (method.getName().equals("onLayoutFinished")) {
                            onLayoutSuccess();
                        } else {
                            finishPrint();
                            pdfCallback.onPdfFailed();
                        }
                        return null;
                    }, dexCacheFile.getAbsoluteFile()), new Bundle());

        } catch (IOException e) {
            e.printStackTrace();
            closeDescriptor();
            pdfCallback.onPdfFailed();
        }
    }

    /**
     * onFinish ends the adapter session before the file descriptor is released.
     */
    private void finishPrint() {
        printAdapter.onFinish();
        closeDescriptor();
    }

    /**
     * The null check and nulling let this run more than once; close errors are only printed.
     */
    private void closeDescriptor() {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            descriptor = null;
        }
    }

    //布局改变成功后 保存成功 开启转换
    private void onLayoutSuccess() throws IOException {
        MLog.i(TAG, "onLayoutSuccess");
        // Every write result first finishes the job, so the descriptor is closed before the caller
        // is told the outcome.
        PrintDocumentAdapter.WriteResultCallback writeResultCallback = getWriteResultCallback(new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                finishPrint();
                if (method.getName().equals("onWriteFinished")) {
                    pdfCallback.onPdfCreated();
                } else {
                    pdfCallback.onPdfFailed();
                }

                return null;
            }
        }, dexCacheFile.getAbsoluteFile());
        printAdapter.onWrite(ranges, descriptor, new CancellationSignal(), writeResultCallback);
    }


    /**
     * LayoutResultCallback is an abstract class, which java.lang.reflect.Proxy cannot implement,
     * so ProxyBuilder generates a subclass at runtime; it throws IOException if the dex cache
     * cannot be written.
     */
    public static PrintDocumentAdapter.LayoutResultCallback getLayoutResultCallback(InvocationHandler handler,
                                                                                    File dexCache)
            throws IOException {
        final Class callbackClass = PrintDocumentAdapter.LayoutResultCallback.class;

        return (PrintDocumentAdapter.LayoutResultCallback) ProxyBuilder.forClass(callbackClass)
                .dexCache(dexCache)
                .handler(handler)
                .build();
    }


    /**
     * Same as getLayoutResultCallback, for the write result; target is the dex cache directory.
     */
    public static PrintDocumentAdapter.WriteResultCallback getWriteResultCallback(InvocationHandler handler,
                                                                                  File target) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class)
                .dexCache(target).handler(handler).build();
    }
}

/*
 * Wraps a single deferred call as a Runnable: the constructor captures fifteen values, and run()
 * passes fourteen of them, in a fixed order, to one method on the captured ArticleFragmentUtil.
 * The class keeps no state beyond these final fields, so each run() repeats the same call with the
 * same arguments.
 */
package com.obvetro.client.activity.util;

import com.obvetro.client.util.CancelableRunnable;
import com.obvetro.client.widget.ExportDialog;

import java.util.List;

public final class ExportImagePerPageRunnable implements Runnable {
    public final ArticleFragmentUtil util;
    public final int firstPage;
    public final int lastPage;
    public final ExportDialog dialog;
    public final CancelableRunnable cancelableTask;
    public final Runnable onPageStart;
    public final Runnable onPageEnd;
    public final int width;
    public final int height;
    public final int quality;
    public final int pageCount;
    public final String outputPath;
    public final String fileName;
    /**
     * Raw List passed through untouched; its element type is set by the receiving method.
     */
    public final List images;
    public final Runnable onFinish;

    public ExportImagePerPageRunnable(
            ArticleFragmentUtil util, int firstPage, int lastPage, ExportDialog dialog, CancelableRunnable cancelableTask, Runnable onPageStart, Runnable onPageEnd, int width, int height, int quality, int pageCount, String outputPath, String fileName, List images, Runnable onFinish) {
        super();
        this.util = util;
        this.firstPage = firstPage;
        this.lastPage = lastPage;
        this.dialog = dialog;
        this.cancelableTask = cancelableTask;
        this.onPageStart = onPageStart;
        this.onPageEnd = onPageEnd;
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.pageCount = pageCount;
        this.outputPath = outputPath;
        this.fileName = fileName;
        this.images = images;
        this.onFinish = onFinish;
    }

    @Override
    public final void run() {
        // Reads every field into a local first, so the call below uses exactly the values captured
        // at construction.
        ArticleFragmentUtil articleFragmentUtil = this.util;
        int firstPage = this.firstPage;
        int lastPage = this.lastPage;
        ExportDialog dialog = this.dialog;
        CancelableRunnable cancelableTask = this.cancelableTask;
        Runnable onPageStart = this.onPageStart;
        Runnable onPageEnd = this.onPageEnd;
        int width = this.width;
        int height = this.height;
        int quality = this.quality;
        int pageCount = this.pageCount;
        String outputPath = this.outputPath;
        String fileName = this.fileName;
        List images = this.images;
        Runnable onFinish = this.onFinish;

        // Arguments must stay in the target method's parameter order; several neighbours share a
        // type (four ints, three Runnables), so a swap would still compile but pass wrong values.
        articleFragmentUtil._lambda$exportImagePerPage$54$ArticleFragmentUtil(firstPage, lastPage, dialog, cancelableTask, onPageStart, onPageEnd, width, height, quality,
                pageCount, outputPath, fileName, images, onFinish);
    }
}

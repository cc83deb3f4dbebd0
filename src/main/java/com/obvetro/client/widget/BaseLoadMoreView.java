/*
 * Abstract footer for load-more lists, in which subclasses render the normal, loading, error and
 * no-more states, each shown with a caller-supplied text. The constructors chain down to the
 * three-argument form. hide() makes the view invisible, and no state method restores visibility
 * here.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseLoadMoreView extends FrameLayout {

    public BaseLoadMoreView(Context context) {
        this(context, null);
    }

    public BaseLoadMoreView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BaseLoadMoreView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * 默认状态
     */
    public abstract void normal(String text);

    /**
     * loading
     */
    public abstract void loading(String text);

    /**
     * 错误
     */
    public abstract void error(String text);

    /**
     * 无更多数据
     */
    public abstract void noMore(String text);

    /**
     * 隐藏
     */
    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE, so surrounding list layout does
        // not shift when the footer hides.
        setVisibility(INVISIBLE);
    }
}

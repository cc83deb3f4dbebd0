package com.obvetro.client.widget.api;

/**
 * Each handler's return value decides whether the window closes after that click.
 */
public interface OnChoiceClickListener {
    /**
     * 第一项被点击
     * @return true消除窗口 false不消除
     */
    public boolean onFirstClick();

    /**
     * 第二项被点击
     * @return true消除窗口 false不消除
     */
    public boolean onSecondClick();

    /**
     * 第三项被点击
     * @return true消除窗口 false不消除
     */
    public boolean onThirdClick();
}

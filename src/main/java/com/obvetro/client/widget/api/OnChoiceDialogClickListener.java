package com.obvetro.client.widget.api;

/**
 * Left and right handlers get text, centre gets none; all return whether to dismiss.
 */
public interface OnChoiceDialogClickListener {
	/**
	 * 左边按钮被点击，显示文本变化
	 * @param text 要变化的文本
	 * @return true消除窗口 false不消除
	 */
	public boolean onLeftClick(String text);
	
	/**
	 * 右边按钮被点击
	 * @param text 要变化的文本
	 * @return true消除窗口 false不消除
	 */
	public boolean onRightClick(String text);
	
	/**
	 * 中间按钮被点击，显示文本变化
	 * @return true消除窗口 false不消除
	 */
	public boolean onCentreClick();
	
	
	
}

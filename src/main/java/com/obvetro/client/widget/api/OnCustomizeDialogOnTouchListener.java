/*
 * Callback interface whose single method, onTouchDeal, takes no arguments and returns nothing.
 */
package com.obvetro.client.widget.api;

/**
 * CustomizeDialog的onTouch事件监听器
 * 
 */
public interface OnCustomizeDialogOnTouchListener {
	public void onTouchDeal();
}

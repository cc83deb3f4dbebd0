/*
 * Callback that lets the caller handle the back key in the custom login dialog.
 */
package com.obvetro.client.widget.api;

/**
 * 自定义登录框点击返回键监听
 */

public interface OnCustomizeDialogOnKeyBackListener {

    void onKeyBackDeal();
}

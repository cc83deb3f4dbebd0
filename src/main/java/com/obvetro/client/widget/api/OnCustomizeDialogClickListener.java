/*
 * No-argument callback fired when the custom login dialog is clicked.
 */
package com.obvetro.client.widget.api;

/**
 * 自定义登录框点击回调方法（微信、手机、微博）
 */

public interface OnCustomizeDialogClickListener {

    void onCustomizeDialogClick();
}

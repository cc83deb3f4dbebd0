/*
 * Click callbacks for a three-button prompt dialog: two action buttons plus cancel.
 */
package com.obvetro.client.widget.api;

public interface OnPromptThreeDialogClickListener {

    void onBtnOneClick();

    void onCancelClick();

    void onBtnTwoClick();
}

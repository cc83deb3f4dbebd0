/*
 * Two-button prompt dialog callbacks, one for confirm and one for cancel.
 */
package com.obvetro.client.widget.api;

public interface OnPromptTitDialogClickListener {


    void onConfirmClick();

    void onCancelClick();
}

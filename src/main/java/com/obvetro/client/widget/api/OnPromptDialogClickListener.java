/*
 * Button callbacks for a prompt dialog: confirm, cancel and a third pop1 action.
 */
package com.obvetro.client.widget.api;

public interface OnPromptDialogClickListener {


    void onConfirmClick();

    void onCancelClick();

    void onPop1Click();
}

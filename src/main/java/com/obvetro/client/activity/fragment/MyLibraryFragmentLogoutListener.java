/*
 * Dialog listener for MyLibraryFragment: confirming logs the user out through
 * CommClass.UserExitLogin with the fragment's activityBase, and cancelling does nothing.
 */
package com.obvetro.client.activity.fragment;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

class MyLibraryFragmentLogoutListener implements OnPromptTitDialogClickListener {
    final MyLibraryFragment fragment;

    MyLibraryFragmentLogoutListener(final MyLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmClick() {
        CommClass.UserExitLogin(fragment.activityBase);
    }

    @Override
    public void onCancelClick() { }
}

/*
 * Dialog listener tied to a ReadRoomActivity: confirming passes activity.getActivity() to
 * CommClass.UserExitLogin, and cancelling does nothing.
 */
package com.obvetro.client.activity;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.api.OnPromptTitDialogClickListener;

class ExitLoginListener implements OnPromptTitDialogClickListener {

    final ReadRoomActivity activity;
    ExitLoginListener(ReadRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmClick() {
       CommClass.UserExitLogin(activity.getActivity());
    }

    @Override
    public void onCancelClick() {
    }

}

/*
 * Defers the link save until storage permission is granted: when online, it passes the activity's
 * text to the clipboard handler and closes the popup, and when offline, it shows a toast and
 * leaves the popup open.
 */
package com.obvetro.client.activity;

import android.widget.Toast;

import com.obvetro.client.service.Doc360Service;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.WeiXinCheckClipboard;

class SaveClipboardRunnable implements Runnable {

    /**
     * Held so run can read text from, and finish, the exact popup that created it.
     */
    final ClawActivity activity;

    SaveClipboardRunnable(final ClawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetworkManager.isConnection()) {
            WeiXinCheckClipboard weiXinCheckClipboard = Doc360Service.GetInstanceWeiXinCheckClipboard();
            if (weiXinCheckClipboard != null)
                weiXinCheckClipboard.handleDataFromAppToolBar(activity.text);
            activity.finish();
        } else {
            Toast.makeText(activity.getActivity(), "当前网络不可用,请检查你的网络设置.", Toast.LENGTH_SHORT).show();
        }
    }
}

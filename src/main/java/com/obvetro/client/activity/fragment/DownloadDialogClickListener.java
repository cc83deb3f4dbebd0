/*
 * Handles the mobile-data download prompt: the right ("继续") button sends code 5 to the fragment's
 * handler, as the Wi-Fi path does, while left and centre do nothing; each callback returns false.
 */
package com.obvetro.client.activity.fragment;

import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

class DownloadDialogClickListener implements OnChoiceDialogClickListener {
    final DocumentDownloadTask task;


    DownloadDialogClickListener(final DocumentDownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean onLeftClick(String result) {
        return false;
    }

    @Override
    public boolean onRightClick(String result) {
        this.task.fragment.handlerShowDownloadDocumentDialog.sendEmptyMessage(5);
        return false;
    }

    @Override
    public boolean onCentreClick() {
        return false;
    }
}

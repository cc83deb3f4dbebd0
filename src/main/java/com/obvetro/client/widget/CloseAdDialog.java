/*
 * Gives the ad SDK's dislike-dialog base class a layout and the id of its list view, but overrides
 * show() so that no dialog appears. The call only forwards to the close listener when one is set.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.obvetro.client.R;

public class CloseAdDialog extends TTDislikeDialogAbstract {
    private View.OnClickListener onCloseAdClickListener;

    public CloseAdDialog(Context context) {
        super(context);
    }

    public void setOnCloseAdClickListener(View.OnClickListener onCloseAdClickListener) {
        this.onCloseAdClickListener = onCloseAdClickListener;
    }

    @Override
    public void show() {
        if (onCloseAdClickListener != null) {
            // The listener always receives a null View, so it must not read its argument.
            onCloseAdClickListener.onClick(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_close_ad;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }
}

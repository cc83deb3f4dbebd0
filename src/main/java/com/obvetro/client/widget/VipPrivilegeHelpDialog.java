/*
 * Shows a help dialog in the comment_dialog style whose single close icon dismisses it.
 */
package com.obvetro.client.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvetro.client.R;

/**
 * VIP特权帮助dialog
 */
public class VipPrivilegeHelpDialog extends Dialog {

    @BindView(R.id.icon_close)
    ImageView iconClose;

    public VipPrivilegeHelpDialog(Context context) {
        super(context, R.style.comment_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent, and the bindings are made against that view rather
        // than the window.
        View view = View.inflate(getContext(), R.layout.dialog_vip_privilege_help, null);
        setContentView(view);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.icon_close)
    public void onViewClicked() {
       dismiss();
    }
}

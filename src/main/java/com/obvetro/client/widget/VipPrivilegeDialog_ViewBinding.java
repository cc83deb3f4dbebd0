/*
 * Wires VipPrivilegeDialog's annotated fields and click methods to views found under a given root,
 * and clears them again in unbind. The constructor looks up each required view. It keeps the three
 * clickable views in fields so their listeners can be removed later, and routes their clicks to
 * the dialog's handler methods.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

/**
 * VIP特权dialog
 */
public class VipPrivilegeDialog_ViewBinding implements Unbinder {
    private VipPrivilegeDialog target;

    private View ivCloseView;
    private View tvPrivilegeAllView;
    private View tvOpenView;

    public VipPrivilegeDialog_ViewBinding(VipPrivilegeDialog target) {
        // For a dialog, the root that is searched is its window's decor view, so this must run
        // after the content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public VipPrivilegeDialog_ViewBinding(final VipPrivilegeDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has the wrong type. The quoted text names the
        // field in that error.
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.llExceptCopy = Utils.findRequiredViewAsType(source, R.id.ll_except_copy, "field 'llExceptCopy'", LinearLayout.class);
        target.llExceptNoAd = Utils.findRequiredViewAsType(source, R.id.ll_except_no_ad, "field 'llExceptNoAd'", LinearLayout.class);
        target.llExceptPrint = Utils.findRequiredViewAsType(source, R.id.ll_except_print, "field 'llExceptPrint'", LinearLayout.class);
        target.tvPrivilegeCount = Utils.findRequiredViewAsType(source, R.id.tv_privilege_count, "field 'tvPrivilegeCount'", TextView.class);
        target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
        View view;

        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onIvCloseClicked'");
        ivCloseView = view;
        // A debouncing listener ignores further clicks until the re-enable posted by the first
        // click runs on the main thread. A double tap therefore cannot close the dialog twice or
        // open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvCloseClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_privilege_all, "method 'onTvPrivilegeAllClicked'");
        tvPrivilegeAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvPrivilegeAllClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open, "method 'onTvOpenClicked'");
        tvOpenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvOpenClicked();
            }
        });
    }

    @Override
    public void unbind() {
        VipPrivilegeDialog target = this.target;
        // A second unbind fails at once, because target is cleared before anything else and later
        // calls hit this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPrice = null;
        target.ivIcon = null;
        target.tvTitle = null;
        target.tvDesc = null;
        target.llExceptCopy = null;
        target.llExceptNoAd = null;
        target.llExceptPrint = null;
        target.tvPrivilegeCount = null;
        target.vDivider = null;

        // The listeners are removed so the views no longer hold the dialog through the anonymous
        // classes that captured it.
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
        tvPrivilegeAllView.setOnClickListener(null);
        tvPrivilegeAllView = null;
        tvOpenView.setOnClickListener(null);
        tvOpenView = null;
    }
}

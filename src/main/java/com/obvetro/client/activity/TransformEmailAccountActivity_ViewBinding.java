/*
 * Links TransformEmailAccountActivity's annotated fields and click handler to views found under a
 * root view, and later undoes that link. The constructor looks up each view by id, and
 * ButterKnife's Utils throws with the quoted field description if a required view is missing or
 * has the wrong type. It then registers a DebouncingOnClickListener on next, change_email,
 * layout_rel_return and resend_email, and each one forwards to onViewClicked. The four stored view
 * fields keep those clickable views so that unbind() can clear their listeners after it nulls the
 * activity's fields.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class TransformEmailAccountActivity_ViewBinding implements Unbinder {
    private TransformEmailAccountActivity target;

    private View view7f090be9;
    private View view7f090282;
    private View view7f090995;
    private View view7f090d35;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * when this binding is created.
     */
    public TransformEmailAccountActivity_ViewBinding(TransformEmailAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransformEmailAccountActivity_ViewBinding(final TransformEmailAccountActivity target, View source) {
        this.target = target;

        View view;
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
        target.chkAllow = Utils.findRequiredViewAsType(source, R.id.chk_allow, "field 'chkAllow'", CheckBox.class);
        target.txtclause = Utils.findRequiredViewAsType(source, R.id.txtclause, "field 'txtclause'", TextView.class);
        target.vgNoEmail = Utils.findRequiredViewAsType(source, R.id.vg_no_email, "field 'vgNoEmail'", ScrollView.class);
        target.tvNowEmailRight = Utils.findRequiredViewAsType(source, R.id.tv_now_email_right, "field 'tvNowEmailRight'", TextView.class);
        target.vgHasEmail = Utils.findRequiredViewAsType(source, R.id.vg_has_email, "field 'vgHasEmail'", ScrollView.class);
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
        target.vgEmail = Utils.findRequiredViewAsType(source, R.id.vg_email, "field 'vgEmail'", RelativeLayout.class);
        target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
        target.vgPassword = Utils.findRequiredViewAsType(source, R.id.vg_password, "field 'vgPassword'", RelativeLayout.class);
        // next is stored on the activity and also gets a click listener, so one lookup serves
        // both. The view is also kept in view7f090be9 for unbind.
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        view7f090be9 = view;
        // DebouncingOnClickListener ignores repeat clicks until the first one has been handled, so
        // a quick double tap on next should reach commit only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.tvNowEmailLeft = Utils.findRequiredViewAsType(source, R.id.tv_now_email_left, "field 'tvNowEmailLeft'", TextView.class);
        target.vgNowEmail = Utils.findRequiredViewAsType(source, R.id.vg_now_email, "field 'vgNowEmail'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.change_email, "field 'changeEmail' and method 'onViewClicked'");
        target.changeEmail = Utils.castView(view, R.id.change_email, "field 'changeEmail'", TextView.class);
        view7f090282 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.txtTopTip1 = Utils.findRequiredViewAsType(source, R.id.txtTopTip1, "field 'txtTopTip1'", TextView.class);
        target.titText = Utils.findRequiredViewAsType(source, R.id.tit_text, "field 'titText'", TextView.class);
        // layout_rel_return and resend_email are looked up only for their listeners and are never
        // assigned to the activity, so only the view fields here keep hold of them.
        view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
        view7f090995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.resend_email, "method 'onViewClicked'");
        view7f090d35 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Can run only once. target is cleared first, and a second call throws IllegalStateException.
     * The activity's view fields are set to null so it no longer holds the views.
     */
    @Override
    public void unbind() {
        TransformEmailAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etEmail = null;
        target.etPassword = null;
        target.chkAllow = null;
        target.txtclause = null;
        target.vgNoEmail = null;
        target.tvNowEmailRight = null;
        target.vgHasEmail = null;
        target.line1 = null;
        target.rootView = null;
        target.tvEmail = null;
        target.vgEmail = null;
        target.tvPassword = null;
        target.vgPassword = null;
        target.next = null;
        target.line2 = null;
        target.tvNowEmailLeft = null;
        target.vgNowEmail = null;
        target.changeEmail = null;
        target.txtTopTip1 = null;
        target.titText = null;

        // Each anonymous listener captures the final target parameter, so removing the listeners
        // is what frees the activity from these views.
        view7f090be9.setOnClickListener(null);
        view7f090be9 = null;
        view7f090282.setOnClickListener(null);
        view7f090282 = null;
        view7f090995.setOnClickListener(null);
        view7f090995 = null;
        view7f090d35.setOnClickListener(null);
        view7f090d35 = null;
    }
}

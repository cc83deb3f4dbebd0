/*
 * Connects the activity's annotated view fields and click handler to its layout. The constructor
 * finds each required view by id, checks its type, assigns it to the matching field, and attaches
 * debouncing click listeners on the commit and return views that forward to onViewClicked. unbind
 * clears those fields and listeners, and may run only once per binding.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class ComplainUserDetailsActivity_ViewBinding implements Unbinder {
    private ComplainUserDetailsActivity target;

    /**
     * Holds the commit view so unbind can remove its listener.
     */
    private View view7f0902e1;
    /**
     * Holds the return view, which has a click handler but no field in the activity.
     */
    private View view7f090995;

    public ComplainUserDetailsActivity_ViewBinding(ComplainUserDetailsActivity target) {
        // Uses the window's decor view as the root for view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ComplainUserDetailsActivity_ViewBinding(final ComplainUserDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitleType = Utils.findRequiredViewAsType(source, R.id.tv_title_type, "field 'tvTitleType'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvEamilTitle = Utils.findRequiredViewAsType(source, R.id.tv_eamil_title, "field 'tvEamilTitle'", TextView.class);
        target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
        target.tvTitleInfo = Utils.findRequiredViewAsType(source, R.id.tv_title_info, "field 'tvTitleInfo'", TextView.class);
        target.editInfo = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'editInfo'", EditText.class);
        // The commit view fills the tvCommit field and also receives the click listener, so it is
        // looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.commit, "field 'tvCommit' and method 'onViewClicked'");
        target.tvCommit = Utils.castView(view, R.id.commit, "field 'tvCommit'", TextView.class);
        view7f0902e1 = view;
        // Debouncing drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.vgEmail = Utils.findRequiredViewAsType(source, R.id.vg_email, "field 'vgEmail'", LinearLayout.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.tvPictureTitle = Utils.findRequiredViewAsType(source, R.id.tv_picture_title, "field 'tvPictureTitle'", TextView.class);
        target.tvPictureDesc = Utils.findRequiredViewAsType(source, R.id.tv_picture_desc, "field 'tvPictureDesc'", TextView.class);
        target.rvPicture = Utils.findRequiredViewAsType(source, R.id.rv_picture, "field 'rvPicture'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_rel_return, "method 'onViewClicked'");
        view7f090995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ComplainUserDetailsActivity target = this.target;
        // Clearing target first makes a second unbind call throw instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleType = null;
        target.tvType = null;
        target.tvEamilTitle = null;
        target.editEmail = null;
        target.tvTitleInfo = null;
        target.editInfo = null;
        target.tvCommit = null;
        target.vgEmail = null;
        target.rootView = null;
        target.tvPictureTitle = null;
        target.tvPictureDesc = null;
        target.rvPicture = null;

        // Detaching the listeners drops their references to the activity.
        view7f0902e1.setOnClickListener(null);
        view7f0902e1 = null;
        view7f090995.setOnClickListener(null);
        view7f090995 = null;
    }
}

/*
 * Binds BookStoreFirstFragment's view fields to views found under a given source view, and sends
 * clicks on the VIP bar and the retry button to the fragment's onViewClicked. The constructor
 * looks up each view by ID through ButterKnife's Utils, which throws when a required view is
 * missing or has the wrong type. It keeps the two clickable views so that unbind can detach their
 * listeners after it has nulled every bound field. A binding can be unbound only once.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class BookStoreFirstFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind sets it to null, and a later unbind treats that null as already
     * cleared.
     */
    private BookStoreFirstFragment target;

    /**
     * Held only so that unbind can remove this view's click listener. The same applies to the next
     * field.
     */
    private View view7f09181c;

    private View view7f0901a8;

    public BookStoreFirstFragment_ViewBinding(final BookStoreFirstFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.common_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", CoordinatorLayout.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.layoutRelRefresh, "field 'errorView'", RelativeLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.layoutRelLoadingdialog, "field 'loadingView'", RelativeLayout.class);
        target.layoutNoNetWorkTip = Utils.findRequiredViewAsType(source, R.id.layoutNoNetWorkTip, "field 'layoutNoNetWorkTip'", LinearLayout.class);
        // The view is found and then cast in two steps so the one View object can fill the typed
        // field and also receive the click listener.
        View view = Utils.findRequiredView(source, R.id.vip_bar, "field 'vipBar' and method 'onViewClicked'");
        target.vipBar = Utils.castView(view, R.id.vip_bar, "field 'vipBar'", CardView.class);
        view7f09181c = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvVipDesc = Utils.findRequiredViewAsType(source, R.id.tv_vip_desc, "field 'tvVipDesc'", TextView.class);
        target.imgTryRefresh = Utils.findRequiredViewAsType(source, R.id.imgTryRefresh, "field 'imgTryRefresh'", ImageView.class);
        target.txtTryRefresh = Utils.findRequiredViewAsType(source, R.id.txtTryRefresh, "field 'txtTryRefresh'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnTryRefresh, "field 'btnTryRefresh' and method 'onViewClicked'");
        target.btnTryRefresh = Utils.castView(view, R.id.btnTryRefresh, "field 'btnTryRefresh'", Button.class);
        view7f0901a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.bookStoreRecommendView = Utils.findRequiredViewAsType(source, R.id.fl_seat_fragment, "field 'bookStoreRecommendView'", BookStoreRecommendView.class);
    }

    @Override
    public void unbind() {
        BookStoreFirstFragment target = this.target;
        // A second unbind call fails here instead of dereferencing views that were already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootView = null;
        target.recyclerView = null;
        target.content = null;
        target.errorView = null;
        target.loadingView = null;
        target.layoutNoNetWorkTip = null;
        target.vipBar = null;
        target.tvVipDesc = null;
        target.imgTryRefresh = null;
        target.txtTryRefresh = null;
        target.btnTryRefresh = null;
        target.bookStoreRecommendView = null;

        // The listeners are detached so the views no longer hold the anonymous listeners, which
        // capture the fragment.
        view7f09181c.setOnClickListener(null);
        view7f09181c = null;
        view7f0901a8.setOnClickListener(null);
        view7f0901a8 = null;
    }
}

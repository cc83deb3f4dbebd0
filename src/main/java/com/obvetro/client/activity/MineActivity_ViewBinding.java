/*
 * Binds MineActivity's iv_service view so that a click calls target.onIvServiceClicked through a
 * debouncing listener, and unbinds by removing that listener.
 */
package com.obvetro.client.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

//我的
public class MineActivity_ViewBinding implements Unbinder {
    private MineActivity target;

    private View ivServiceView;

    public MineActivity_ViewBinding(MineActivity target) {
        // Uses the window's decor view as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    public MineActivity_ViewBinding(final MineActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_service, "method 'onIvServiceClicked'");
        ivServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvServiceClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first unbind clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        ivServiceView.setOnClickListener(null);
        ivServiceView = null;
    }
}

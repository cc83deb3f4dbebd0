/*
 * Looks up the reader's views by id under a root view and assigns them to CartoonReaderActivity's
 * fields; unbind later clears those fields.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.activity.fragment.CartoonCatalogView;

public class CartoonReaderActivity_ViewBinding implements Unbinder {
    private CartoonReaderActivity target;

    public CartoonReaderActivity_ViewBinding(CartoonReaderActivity target) {
        // Uses the window's decor view as the root, so it is only useful once the activity's
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    public CartoonReaderActivity_ViewBinding(CartoonReaderActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type, and
        // the quoted field name appears in the message.
        target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'llLoading'", LinearLayout.class);
        target.flContainerOperate = Utils.findRequiredViewAsType(source, R.id.fl_container_operate, "field 'flContainerOperate'", FrameLayout.class);
        target.flReader = Utils.findRequiredViewAsType(source, R.id.fl_reader, "field 'flReader'", FrameLayout.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.rvReader = Utils.findRequiredViewAsType(source, R.id.rv_reader, "field 'rvReader'", ViewPager.class);
        target.vEyeCover = Utils.findRequiredView(source, R.id.v_eye_cover, "field 'vEyeCover'");
        target.cartoonCatalogView = Utils.findRequiredViewAsType(source, R.id.pictureStoryBookCatalogView, "field 'cartoonCatalogView'", CartoonCatalogView.class);
    }

    @Override
    public void unbind() {
        CartoonReaderActivity target = this.target;
        // A second unbind call throws, because the first one has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing each field drops the activity's references to its views after unbinding.
        target.llLoading = null;
        target.flContainerOperate = null;
        target.flReader = null;
        target.llContent = null;
        target.rvReader = null;
        target.vEyeCover = null;
        target.cartoonCatalogView = null;
    }
}

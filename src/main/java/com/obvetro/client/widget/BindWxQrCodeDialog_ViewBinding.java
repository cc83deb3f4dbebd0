/*
 * Wires a BindWxQrCodeDialog's views to its fields and handlers. The constructor finds the QR
 * image and close views in the source view and stores the image on the dialog. It then attaches a
 * long-press listener and a debounced click listener that call back into the dialog. unbind()
 * detaches both listeners and clears every reference, and it can succeed only once.
 */
package com.obvetro.client.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class BindWxQrCodeDialog_ViewBinding implements Unbinder {

    private BindWxQrCodeDialog target;

    private View ivQrCodeView;

    private View ivCloseView;

    public BindWxQrCodeDialog_ViewBinding(BindWxQrCodeDialog target) {
        // Uses the dialog window's decor view as the root, so the window must already exist when
        // this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public BindWxQrCodeDialog_ViewBinding(final BindWxQrCodeDialog target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.iv_qrCode, "field 'ivQrCode' and method 'onViewLongClicked'");
        target.ivQrCode = Utils.castView(view, R.id.iv_qrCode, "field 'ivQrCode'", ImageView.class);
        ivQrCodeView = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                target.onViewLongClicked();
                // Returning true marks the long press as consumed.
                return true;
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
        ivCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BindWxQrCodeDialog target = this.target;
        // A second unbind() call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivQrCode = null;

        ivQrCodeView.setOnLongClickListener(null);
        ivQrCodeView = null;
        ivCloseView.setOnClickListener(null);
        ivCloseView = null;
    }
}

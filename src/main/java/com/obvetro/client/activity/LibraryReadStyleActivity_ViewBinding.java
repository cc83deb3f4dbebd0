/*
 * Binds the read-style screen's views to the activity's fields and wires its two option layouts to
 * their click handlers, and unbind undoes both. The constructor looks up each id in the given root
 * view, which by default is the window's decor view, so it must run after the layout is set. A
 * missing view, or one of the wrong type, makes the lookup throw. The two clickable layouts are
 * also kept in this object's own fields, because unbind clears the activity's fields and still
 * needs the views to remove their listeners.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

public class LibraryReadStyleActivity_ViewBinding implements Unbinder {
    /**
     * This is null after unbind, so a second unbind call sees null and throws.
     */
    private LibraryReadStyleActivity target;

    private View viewStyleWordImg;
    private View viewStyleWord;

    public LibraryReadStyleActivity_ViewBinding(LibraryReadStyleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public LibraryReadStyleActivity_ViewBinding(final LibraryReadStyleActivity target, View source) {
        this.target = target;

        target.titText = Utils.findRequiredViewAsType(source, R.id.tit_text, "field 'titText'", TextView.class);
        target.ivStyleWordImg = Utils.findRequiredViewAsType(source, R.id.iv_style_word_img, "field 'ivStyleWordImg'", ImageView.class);
        target.tvStyleWordImg = Utils.findRequiredViewAsType(source, R.id.tv_style_word_img, "field 'tvStyleWordImg'", TextView.class);
        // A plain findRequiredView followed by castView, rather than one typed lookup, keeps the
        // plain View for the listener and still gives the activity its LinearLayout field.
        View clickView = Utils.findRequiredView(source, R.id.ll_style_word_img, "field 'llStyleWordImg' and method 'onLlStyleWordImgClicked'");
        target.llStyleWordImg = Utils.castView(clickView, R.id.ll_style_word_img, "field 'llStyleWordImg'", LinearLayout.class);
        viewStyleWordImg = clickView;
        // The debouncing listener suppresses rapid repeat clicks before forwarding to the
        // activity's handler.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlStyleWordImgClicked();
            }
        });
        target.ivStyleWord = Utils.findRequiredViewAsType(source, R.id.iv_style_word, "field 'ivStyleWord'", ImageView.class);
        target.tvStyleWord = Utils.findRequiredViewAsType(source, R.id.tv_style_word, "field 'tvStyleWord'", TextView.class);
        View clickView1 = Utils.findRequiredView(source, R.id.ll_style_word, "field 'llStyleWord' and method 'onLlStyleWordClicked'");
        target.llStyleWord = Utils.castView(clickView1, R.id.ll_style_word, "field 'llStyleWord'", LinearLayout.class);
        viewStyleWord = clickView1;
        clickView1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLlStyleWordClicked();
            }
        });
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.ivSelectorWordImg = Utils.findRequiredViewAsType(source, R.id.iv_selector_word_img, "field 'ivSelectorWordImg'", ImageView.class);
        target.ivSelectorWord = Utils.findRequiredViewAsType(source, R.id.iv_selector_word, "field 'ivSelectorWord'", ImageView.class);
    }

    @Override
    public void unbind() {
        LibraryReadStyleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titText = null;
        target.ivStyleWordImg = null;
        target.tvStyleWordImg = null;
        target.llStyleWordImg = null;
        target.ivStyleWord = null;
        target.tvStyleWord = null;
        target.llStyleWord = null;
        target.tvTip = null;
        target.llContent = null;
        target.ivSelectorWordImg = null;
        target.ivSelectorWord = null;

        // Removing the listeners drops the closures that hold the activity, so the views no longer
        // reference it.
        viewStyleWordImg.setOnClickListener(null);
        viewStyleWordImg = null;
        viewStyleWord.setOnClickListener(null);
        viewStyleWord = null;

    }
}

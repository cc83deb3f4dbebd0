/*
 * Connects the layout of SetRealNameUploadIdentity to that activity's fields and sends taps to its
 * onViewClicked. The constructor looks up each required view under the source view (the window's
 * decor view in the one-argument form), casts it, and writes it into the target. The photo tab,
 * info tab and area bar get debouncing listeners that call onViewClicked, and those three views
 * are also kept here. unbind clears the target's fields and detaches those listeners, and it may
 * run only once per binding.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.obvetro.client.widget.MyKeyboardView;

/**
 * 实名身份验证页面的视图绑定类（省去findViewById(R.id..)等繁琐代码）
 */
public class SetRealNameUploadIdentity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null to detect a second call.
     */
    private SetRealNameUploadIdentity target;

    /**
     * The three clickable views are kept here only so unbind can remove their listeners; they are
     * named after their resource ids.
     */
    private View view7f090ece;
    private View view7f090ecd;
    private View view7f090114;

    public SetRealNameUploadIdentity_ViewBinding(SetRealNameUploadIdentity target) {
        // Binds against the whole window, so the activity's content must already be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SetRealNameUploadIdentity_ViewBinding(final SetRealNameUploadIdentity target, View source) {
        this.target = target;

        // The find helpers throw with the quoted field description when an id is missing or has
        // the wrong type, so a layout change fails here rather than later with a null.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tab_upload_photo, "field 'tabUploadPhoto' and method 'onViewClicked'");
        target.tabUploadPhoto = Utils.castView(view, R.id.tab_upload_photo, "field 'tabUploadPhoto'", TextView.class);
        view7f090ece = view;
        // DebouncingOnClickListener ignores taps that arrive right after another handled tap, so a
        // double tap cannot run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_upload_info, "field 'tabUploadInfo' and method 'onViewClicked'");
        target.tabUploadInfo = Utils.castView(view, R.id.tab_upload_info, "field 'tabUploadInfo'", TextView.class);
        view7f090ecd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.divider14 = Utils.findRequiredView(source, R.id.divider14, "field 'divider14'");
        target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
        target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
        target.divider11 = Utils.findRequiredView(source, R.id.divider11, "field 'divider11'");
        target.tvCardNumber = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tvCardNumber'", TextView.class);
        target.etCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'etCardNumber'", EditText.class);
        target.divider12 = Utils.findRequiredView(source, R.id.divider12, "field 'divider12'");
        target.divider13 = Utils.findRequiredView(source, R.id.divider13, "field 'divider13'");
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
        target.vgUploadInfo = Utils.findRequiredViewAsType(source, R.id.vg_upload_info, "field 'vgUploadInfo'", LinearLayout.class);
        target.vgInfos = Utils.findRequiredViewAsType(source, R.id.vg_infos, "field 'vgInfos'", LinearLayout.class);
        target.vgUploadPhoto = Utils.findRequiredViewAsType(source, R.id.vg_upload_photo, "field 'vgUploadPhoto'",     LinearLayout.class);
        target.tvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'tvArea'", TextView.class);
        target.tvAreaInput = Utils.findRequiredViewAsType(source, R.id.tv_area_input, "field 'tvAreaInput'", TextView.class);
        target.imgAreaDirect = Utils.findRequiredViewAsType(source, R.id.img_area_direct, "field 'imgAreaDirect'", ImageView.class);
        target.tvInputError = Utils.findRequiredViewAsType(source, R.id.tv_input_error, "field 'tvInputError'", TextView.class);
        target.myKeyboardview = Utils.findRequiredViewAsType(source, R.id.mykeyboardview_card, "field 'myKeyboardview'", MyKeyboardView.class);
        target.bottom = Utils.findRequiredViewAsType(source, R.id.bottom, "field 'bottom'", LinearLayout.class);
        target.flPrivacySelector = Utils.findRequiredViewAsType(source, R.id.flPrivacySelector, "field 'flPrivacySelector'", FrameLayout.class);
        // The area bar only gets a listener and is not stored in any target field, so it is looked
        // up without a type cast.
        view = Utils.findRequiredView(source, R.id.area_bar, "method 'onViewClicked'");
        view7f090114 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SetRealNameUploadIdentity target = this.target;
        // A second unbind throws instead of clearing fields that may now belong to a new binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.tabUploadPhoto = null;
        target.tabUploadInfo = null;
        target.divider14 = null;
        target.tvRealName = null;
        target.etRealName = null;
        target.divider11 = null;
        target.tvCardNumber = null;
        target.etCardNumber = null;
        target.divider12 = null;
        target.divider13 = null;
        target.etAddress = null;
        target.tabBar = null;
        target.vgUploadInfo = null;
        target.vgInfos = null;
        target.vgUploadPhoto = null;
        target.tvArea = null;
        target.tvAreaInput = null;
        target.imgAreaDirect = null;
        target.tvInputError = null;
        target.myKeyboardview = null;
        target.bottom = null;
        target.flPrivacySelector = null;

        // Listeners are removed so the views no longer hold the inner classes, and through them
        // the activity, after unbind.
        view7f090ece.setOnClickListener(null);
        view7f090ece = null;
        view7f090ecd.setOnClickListener(null);
        view7f090ecd = null;
        view7f090114.setOnClickListener(null);
        view7f090114 = null;
    }
}

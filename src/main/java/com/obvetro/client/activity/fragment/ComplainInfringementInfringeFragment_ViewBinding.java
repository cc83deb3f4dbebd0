/*
 * Binds a fragment's layout views to its fields and wires click handling, then undoes both on
 * request. The constructor looks up each view by resource id under the given source view, casts it
 * to the field's type and stores it on the target, failing at once if a view is absent or of the
 * wrong type. Six of those views also get a debouncing click listener that forwards to the
 * target's single onViewClicked method, and the binder keeps its own reference to each. unbind is
 * meant to run once after construction: it nulls every bound field, then detaches the six
 * listeners, and a second call throws.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;

/**
 * Implements ButterKnife's Unbinder so the owning fragment can hold this object and release the
 * bindings when its view is torn down.
 */
public class ComplainInfringementInfringeFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; a null value afterwards is how unbind
     * detects that it already ran.
     */
    private ComplainInfringementInfringeFragment target;

    /**
     * Raw references to the six click-bound views, kept apart from the target's fields because
     * unbind nulls those fields first and still needs these afterwards to remove the listeners.
     */
    private View tvAddInfringementUrlView;
    private View vgTabPersonalView;
    private View vgTabOrganizationView;
    private View imgToEditObligeeNameView;
    private View imgToEditObligeePhoneView;
    private View ivObligeeIdCardImgView;

    /**
     * Precondition: source must be the inflated layout root containing every id used below; if one
     * is absent, the Utils lookup throws an IllegalStateException whose message carries the quoted
     * field description, so a layout edit that drops an id fails here rather than later with a
     * null field.
     */
    public ComplainInfringementInfringeFragment_ViewBinding(final ComplainInfringementInfringeFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType does lookup and cast in one call; a view whose class does not
        // match the requested type raises an exception naming the field instead of a bare
        // ClassCastException.
        target.tvInfringementUrlTitle = Utils.findRequiredViewAsType(source, R.id.tv_infringement_url_title, "field 'tvInfringementUrlTitle'", TextView.class);
        target.editInfringementUrl = Utils.findRequiredViewAsType(source, R.id.edit_infringement_url, "field 'editInfringementUrl'", EditText.class);
        target.tvInfringementUrlError = Utils.findRequiredViewAsType(source, R.id.tv_infringement_url_error, "field 'tvInfringementUrlError'", TextView.class);
        target.vgInfringementUrl = Utils.findRequiredViewAsType(source, R.id.vg_infringement_url, "field 'vgInfringementUrl'", LinearLayout.class);
        // For click-bound views the lookup and the cast are split so the uncast View can be stored
        // and given a listener; the description names both the field and the handler method so an
        // error points at either.
        View view = Utils.findRequiredView(source, R.id.tv_add_infringement_url, "field 'tvAddInfringementUrl' and method 'onViewClicked'");
        target.tvAddInfringementUrl = Utils.castView(view, R.id.tv_add_infringement_url, "field 'tvAddInfringementUrl'", TextView.class);
        tvAddInfringementUrlView = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // being dispatched, and the guard is shared by all such listeners, so near-simultaneous
        // taps on two of these views fire the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six click-bound views route to this one method; it receives the clicked
                // view, so the fragment can tell them apart, for example by v.getId().
                target.onViewClicked(v);
            }
        });

        target.tvInfoTitle = Utils.findRequiredViewAsType(source, R.id.tv_info_title, "field 'tvInfoTitle'", TextView.class);
        target.editInfo = Utils.findRequiredViewAsType(source, R.id.edit_info, "field 'editInfo'", EditText.class);
        target.tvInfoError = Utils.findRequiredViewAsType(source, R.id.tv_info_error, "field 'tvInfoError'", TextView.class);

        target.imgTabPersonal = Utils.findRequiredViewAsType(source, R.id.img_tab_personal, "field 'imgTabPersonal'", ImageView.class);
        target.tvTabPersonal = Utils.findRequiredViewAsType(source, R.id.tv_tab_personal, "field 'tvTabPersonal'", TextView.class);
        // The local variable view is reused for each click-bound lookup; each value is copied into
        // its own field before the next reassignment, which unbind relies on.
        view = Utils.findRequiredView(source, R.id.vg_tab_personal, "field 'vgTabPersonal' and method 'onViewClicked'");
        target.vgTabPersonal = Utils.castView(view, R.id.vg_tab_personal, "field 'vgTabPersonal'", LinearLayout.class);
        vgTabPersonalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The organization tab is bound the same way as the personal tab: icon, label, and a
        // clickable container forwarding to onViewClicked.
        target.imgTabOrganization = Utils.findRequiredViewAsType(source, R.id.img_tab_organization, "field 'imgTabOrganization'", ImageView.class);
        target.tvTabOrganization = Utils.findRequiredViewAsType(source, R.id.tv_tab_organization, "field 'tvTabOrganization'", TextView.class);
        view = Utils.findRequiredView(source, R.id.vg_tab_organization, "field 'vgTabOrganization' and method 'onViewClicked'");
        target.vgTabOrganization = Utils.castView(view, R.id.vg_tab_organization, "field 'vgTabOrganization'", LinearLayout.class);
        vgTabOrganizationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvObligeeNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_obligee_name_title, "field 'tvObligeeNameTitle'", TextView.class);
        target.tvToEditObligeeName = Utils.findRequiredViewAsType(source, R.id.tv_to_edit_obligee_name, "field 'tvToEditObligeeName'", TextView.class);
        // The edit icon beside the obligee name is the clickable view here, not the text or its
        // container.
        view = Utils.findRequiredView(source, R.id.img_to_edit_obligee_name, "field 'imgToEditObligeeName' and method 'onViewClicked'");
        target.imgToEditObligeeName = Utils.castView(view, R.id.img_to_edit_obligee_name, "field 'imgToEditObligeeName'", ImageView.class);
        imgToEditObligeeNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.vgToEditObligeeName = Utils.findRequiredViewAsType(source, R.id.vg_to_edit_obligee_name, "field 'vgToEditObligeeName'", LinearLayout.class);
        target.editObligeeName = Utils.findRequiredViewAsType(source, R.id.edit_obligee_name, "field 'editObligeeName'", EditText.class);
        target.tvObligeeNameError = Utils.findRequiredViewAsType(source, R.id.tv_obligee_name_error, "field 'tvObligeeNameError'", TextView.class);

        target.tvObligeePhoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_obligee_phone_title, "field 'tvObligeePhoneTitle'", TextView.class);
        target.tvToEditObligeePhone = Utils.findRequiredViewAsType(source, R.id.tv_to_edit_obligee_phone, "field 'tvToEditObligeePhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_to_edit_obligee_phone, "field 'imgToEditObligeePhone' and method 'onViewClicked'");
        target.imgToEditObligeePhone = Utils.castView(view, R.id.img_to_edit_obligee_phone, "field 'imgToEditObligeePhone'", ImageView.class);
        imgToEditObligeePhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.vgToEditObligeePhone = Utils.findRequiredViewAsType(source, R.id.vg_to_edit_obligee_phone, "field 'vgToEditObligeePhone'", LinearLayout.class);
        target.tvObligeePhoneArea = Utils.findRequiredViewAsType(source, R.id.tv_obligee_phone_area, "field 'tvObligeePhoneArea'", TextView.class);
        // Bound as a plain View with no cast, so any view class at this id satisfies the binding.
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.editObligeePhone = Utils.findRequiredViewAsType(source, R.id.edit_obligee_phone, "field 'editObligeePhone'", EditText.class);
        target.vgObligeeEditPhone = Utils.findRequiredViewAsType(source, R.id.vg_obligee_edit_phone, "field 'vgObligeeEditPhone'", LinearLayout.class);
        target.tvObligeePhoneError = Utils.findRequiredViewAsType(source, R.id.tv_obligee_phone_error, "field 'tvObligeePhoneError'", TextView.class);

        // Bound as LinearLayout; changing this container's class in the layout to another group
        // type would make the cast fail at bind time.
        target.vgPersonal = Utils.findRequiredViewAsType(source, R.id.vg_personal, "field 'vgPersonal'", LinearLayout.class);

        target.tvPictureTitle = Utils.findRequiredViewAsType(source, R.id.tv_picture_title, "field 'tvPictureTitle'", TextView.class);
        // Only the RecyclerView itself is bound; its adapter and layout manager are not set in
        // this class.
        target.recyclerViewPicture = Utils.findRequiredViewAsType(source, R.id.recyclerView_picture, "field 'recyclerViewPicture'", RecyclerView.class);
        target.tvPictureInfo = Utils.findRequiredViewAsType(source, R.id.tv_picture_info, "field 'tvPictureInfo'", TextView.class);
        target.tvPictureError = Utils.findRequiredViewAsType(source, R.id.tv_picture_error, "field 'tvPictureError'", TextView.class);

        target.tvOrganizationNameTitle = Utils.findRequiredViewAsType(source, R.id.tv_organization_name_title, "field 'tvOrganizationNameTitle'", TextView.class);
        target.editOrganizationName = Utils.findRequiredViewAsType(source, R.id.edit_organization_name, "field 'editOrganizationName'", EditText.class);
        target.tvOrganizationNameError = Utils.findRequiredViewAsType(source, R.id.tv_organization_name_error, "field 'tvOrganizationNameError'", TextView.class);

        target.tvOrganizationLinkmanTitle = Utils.findRequiredViewAsType(source, R.id.tv_organization_linkman_title, "field 'tvOrganizationLinkmanTitle'", TextView.class);
        target.editOrganizationLinkman = Utils.findRequiredViewAsType(source, R.id.edit_organization_linkman, "field 'editOrganizationLinkman'", EditText.class);
        target.tvOrganizationLinkmanError = Utils.findRequiredViewAsType(source, R.id.tv_organization_linkman_error, "field 'tvOrganizationLinkmanError'", TextView.class);

        target.tvOrganizationPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_organization_phone_title, "field 'tvOrganizationPhoneTitle'", TextView.class);
        target.tvOrganizationPhoneArea = Utils.findRequiredViewAsType(source, R.id.tv_organization_phone_area, "field 'tvOrganizationPhoneArea'", TextView.class);
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.editOrganizationPhone = Utils.findRequiredViewAsType(source, R.id.edit_organization_phone, "field 'editOrganizationPhone'", EditText.class);
        target.vgOrganizationEditPhone = Utils.findRequiredViewAsType(source, R.id.vg_organization_edit_phone, "field 'vgOrganizationEditPhone'", LinearLayout.class);
        target.tvOrganizationPhoneError = Utils.findRequiredViewAsType(source, R.id.tv_organization_phone_error, "field 'tvOrganizationPhoneError'", TextView.class);

        target.vgOrganization = Utils.findRequiredViewAsType(source, R.id.vg_organization, "field 'vgOrganization'", LinearLayout.class);


        // The id strings here must match the layout's ids exactly as spelled; renaming a field or
        // an id on only one side breaks the lookup when the fragment binds.
        target.tvEamilTitle = Utils.findRequiredViewAsType(source, R.id.tv_eamil_title, "field 'tvEamilTitle'", TextView.class);
        target.vgEamil = Utils.findRequiredViewAsType(source, R.id.vg_eamil, "field 'vgEamil'", LinearLayout.class);
        target.editEmail = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmail'", EditText.class);
        target.tvEamilError = Utils.findRequiredViewAsType(source, R.id.tv_eamil_error, "field 'tvEamilError'", TextView.class);

        target.tvObligeeIdCardImgTitle = Utils.findRequiredViewAsType(source, R.id.tv_obligee_id_card_img_title, "field 'tvObligeeIdCardImgTitle'", TextView.class);
        // The sixth and last click-bound view; its raw reference goes into ivObligeeIdCardImgView
        // for cleanup in unbind.
        view = Utils.findRequiredView(source, R.id.iv_obligee_id_card_img, "field 'ivObligeeIdCardImg' and method 'onViewClicked'");
        target.ivObligeeIdCardImg = Utils.castView(view, R.id.iv_obligee_id_card_img, "field 'ivObligeeIdCardImg'", ImageView.class);
        ivObligeeIdCardImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvObligeeIdCardImgError = Utils.findRequiredViewAsType(source, R.id.tv_obligee_id_card_img_error, "field 'tvObligeeIdCardImgError'", TextView.class);
        // Binding order does not matter for lookup; each call searches the whole source hierarchy
        // independently.
        target.tvTabTitle = Utils.findRequiredViewAsType(source, R.id.tv_tab_title, "field 'tvTabTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared immediately while the rest of the method
        // still reaches the fragment.
        ComplainInfringementInfringeFragment target = this.target;
        // A second unbind, or one after the target was cleared, fails loudly instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other work, so even if a later step throws, a repeated call is still
        // rejected by the check above.
        this.target = null;

        // Nulling each field lets the fragment outlive its view hierarchy without holding on to
        // those views; fragment code that reads these fields after unbind will see null and must
        // not dereference them.
        target.tvInfringementUrlTitle = null;
        target.editInfringementUrl = null;
        target.tvInfringementUrlError = null;
        target.vgInfringementUrl = null;
        target.tvAddInfringementUrl = null;

        target.tvInfoTitle = null;
        target.editInfo = null;
        target.tvInfoError = null;

        target.imgTabPersonal = null;
        target.tvTabPersonal = null;
        target.vgTabPersonal = null;
        target.imgTabOrganization = null;
        target.tvTabOrganization = null;
        target.vgTabOrganization = null;

        target.tvObligeeNameTitle = null;
        target.tvToEditObligeeName = null;
        target.imgToEditObligeeName = null;
        target.vgToEditObligeeName = null;
        target.editObligeeName = null;
        target.tvObligeeNameError = null;

        target.tvObligeePhoneTitle = null;
        target.tvToEditObligeePhone = null;
        target.imgToEditObligeePhone = null;
        target.vgToEditObligeePhone = null;
        target.tvObligeePhoneArea = null;
        target.line1 = null;
        target.editObligeePhone = null;
        target.vgObligeeEditPhone = null;
        target.tvObligeePhoneError = null;

        target.vgPersonal = null;

        target.tvPictureTitle = null;
        target.recyclerViewPicture = null;
        target.tvPictureInfo = null;
        target.tvPictureError = null;

        target.tvOrganizationNameTitle = null;
        target.editOrganizationName = null;
        target.tvOrganizationNameError = null;

        target.tvOrganizationLinkmanTitle = null;
        target.editOrganizationLinkman = null;
        target.tvOrganizationLinkmanError = null;

        target.tvOrganizationPhoneTitle = null;
        target.tvOrganizationPhoneArea = null;
        target.line2 = null;
        target.editOrganizationPhone = null;
        target.vgOrganizationEditPhone = null;
        target.tvOrganizationPhoneError = null;

        target.vgOrganization = null;

        target.tvEamilTitle = null;
        target.vgEamil = null;
        target.editEmail = null;
        target.tvEamilError = null;

        target.tvObligeeIdCardImgTitle = null;
        target.ivObligeeIdCardImg = null;
        target.tvObligeeIdCardImgError = null;
        target.tvTabTitle = null;

        // Each anonymous listener captures the target, so leaving it attached would keep the
        // fragment reachable through the view; these steps use the binder's own references because
        // the target's matching fields are already null by this point.
        tvAddInfringementUrlView.setOnClickListener(null);
        tvAddInfringementUrlView = null;

        vgTabPersonalView.setOnClickListener(null);
        vgTabPersonalView = null;

        vgTabOrganizationView.setOnClickListener(null);
        vgTabOrganizationView = null;

        imgToEditObligeeNameView.setOnClickListener(null);
        imgToEditObligeeNameView = null;

        imgToEditObligeePhoneView.setOnClickListener(null);
        imgToEditObligeePhoneView = null;

        // After this the binder holds no view or fragment references, so it can be dropped or kept
        // without retaining the layout.
        ivObligeeIdCardImgView.setOnClickListener(null);
        ivObligeeIdCardImgView = null;
    }
}

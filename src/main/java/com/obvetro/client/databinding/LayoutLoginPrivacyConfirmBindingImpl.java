/*
 * Binds a LoginPrivacyConfirmViewModel to the privacy-confirm layout. The root frame and an image
 * both call the model's close, the confirm text calls confirm, and the privacy text gets the
 * model's movement method and the current value of its privacyText LiveData. setVm and LiveData
 * updates set bits in mDirtyFlags, and executeBindings reads and clears them and redoes only the
 * affected part. A new text value refreshes just the privacy text, while a new model also rebuilds
 * the listeners and re-registers the LiveData.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class LayoutLoginPrivacyConfirmBindingImpl extends LayoutLoginPrivacyConfirmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    // listeners
    @Nullable
    private OnClickListenerImpl mVmCloseAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl1 mVmConfirmAndroidViewViewOnClickListener;
    /**
     * Bits: 0x1 privacyText value changed, 0x2 vm replaced, 0x4 full refresh. The field starts at
     * -1 until the constructor's invalidateAll sets it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public LayoutLoginPrivacyConfirmBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutLoginPrivacyConfirmBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which is used for privacyText. bindings[3]
        // becomes tvConfirm and bindings[2] becomes tvPrivacy, following the superclass parameter
        // order.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvConfirm.setTag(null);
        this.tvPrivacy.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4 is accepted, for the view model; any other id returns false.
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Sets 0x2, so the next pass rebuilds the listeners and movement method and reads privacyText
     * again.
     */
    @Override
    public void setVm(@Nullable com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the privacyText LiveData that executeBindings registers.
                return onChangeVmPrivacyText((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmPrivacyText(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> VmPrivacyText, int fieldId) {
        // Field id 0 means the LiveData's value changed. That sets only 0x1, so the next pass
        // updates the privacy text without touching the listeners. Other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel Vm = mVm;
        OnClickListenerImpl1 androidViewViewOnClickListenerVmConfirm = null;
        android.text.method.LinkMovementMethod VmMovementMethod = null;
        androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> VmPrivacyText = null;
        android.text.SpannableStringBuilder VmPrivacyTextGetValue = null;
        OnClickListenerImpl androidViewViewOnClickListenerVmClose = null;

        // 0x7 covers any change, and every one of them needs privacyText read again.
        if ((dirtyFlags & 0x7L) != 0) {

                // The listeners and movement method depend only on the model, so a text-only
                // change (0x1) skips them.
                if ((dirtyFlags & 0x6L) != 0) {

                        // With a null model these locals stay null, so the views get null click
                        // listeners and a null movement method.
                        if (Vm != null) {
                            // read Vm.MovementMethod
                            VmMovementMethod = Vm.getMovementMethod();
                            // read (Vm::close)
                            androidViewViewOnClickListenerVmClose = (mVmCloseAndroidViewViewOnClickListener == null) ? (mVmCloseAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmCloseAndroidViewViewOnClickListener;
                            androidViewViewOnClickListenerVmClose = androidViewViewOnClickListenerVmClose.setValue(Vm);
                            // read (Vm::confirm)
                            androidViewViewOnClickListenerVmConfirm = (mVmConfirmAndroidViewViewOnClickListener == null) ? (mVmConfirmAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmConfirmAndroidViewViewOnClickListener;
                            androidViewViewOnClickListenerVmConfirm = androidViewViewOnClickListenerVmConfirm.setValue(Vm);
                        }
                }

                if (Vm != null) {
                    // read Vm.privacyText
                    VmPrivacyText = Vm.getPrivacyText();
                }
                // Moves the slot-0 observer to the current LiveData, or drops it when that is
                // null. Updates from a replaced model's LiveData then no longer reach this
                // binding.
                updateLiveDataRegistration(0, VmPrivacyText);

                if (VmPrivacyText != null) {
                    // read Vm.privacyText.getValue()
                    VmPrivacyTextGetValue = VmPrivacyText.getValue();
                }
        }
        // The root frame and the image share the close listener.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setOnClickListener(androidViewViewOnClickListenerVmClose);
            this.mboundView1.setOnClickListener(androidViewViewOnClickListenerVmClose);
            this.tvConfirm.setOnClickListener(androidViewViewOnClickListenerVmConfirm);
            BindingAdapter.setMovementMethod(this.tvPrivacy, VmMovementMethod);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs on every change, including 0x1 alone. A null LiveData or a null value sets null
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPrivacy, VmPrivacyTextGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel value;
        /**
         * Returns this when given a model and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's close.
            value.close(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.LoginPrivacyConfirmViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's confirm.
            value.confirm(arg0); 
        }
    }
}

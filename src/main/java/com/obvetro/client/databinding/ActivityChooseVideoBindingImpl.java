/*
 * Concrete binding for the choose-video screen. It wires five views to a ChooseVideoViewModel and
 * tracks pending work in a bitmask called mDirtyFlags. Bit 0x1 means vm.itemSelected changed, 0x2
 * means the vm was replaced, and 0x4 means everything was invalidated. executeBindings takes a
 * snapshot of those bits and reruns only the sections whose mask they hit. The vm-dependent
 * section sets click listeners and the RecyclerView's adapter, layout manager and decoration. The
 * item-selected section sets the alpha of two views. The itemSelected LiveData is observed as
 * local field 0, so a change to its value triggers a partial rebind.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityChooseVideoBindingImpl extends ActivityChooseVideoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no views looked up by id. The five bound views are located by
        // their binding tags alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // listeners
    private OnClickListenerImpl mVmOnBackPressedAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmPreviewAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmConfirmAndroidViewViewOnClickListener;
    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;

    public ActivityChooseVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityChooseVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field: index 0, the vm.itemSelected LiveData.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the binding tag once the view is mapped.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are populated even before setVm is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x7 and 0x6 masks, so a full invalidation reruns every
                // section of executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a vm change, an itemSelected change or invalidation,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4: id of the "vm" variable
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.ChooseVideoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.obvetro.client.activity.vm.ChooseVideoViewModel Vm) {
        // The field is stored before the dirty bit is set, so the next executeBindings reads the
        // new vm.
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
                // Local field 0 is registered in executeBindings through
                // updateLiveDataRegistration(0, vmItemSelected).
                return onChangeVmItemSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmItemSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmItemSelected, int fieldId) {
        // Only sets 0x1. Because 0x1 & 0x6 == 0, a selection change reruns just the alpha section,
        // not the listener or RecyclerView section.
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
        // Bits are copied and cleared under the lock, so a change that arrives while binding runs
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float mboundView2AndroidAlphaJavaLangObjectNullFloat10f05f = 0;
        java.lang.Boolean vmItemSelectedGetValue = null;
        com.obvetro.client.activity.vm.ChooseVideoViewModel vm = mVm;
        androidx.recyclerview.widget.GridLayoutManager vmLayoutManager = null;
        androidx.recyclerview.widget.RecyclerView.ItemDecoration vmItemDecoration = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmItemSelected = null;
        boolean javaLangObjectVmItemSelectedGetValue = false;
        com.chad.library.adapter.base.BaseQuickAdapter<com.obvetro.client.model.VideoSystemModel, com.chad.library.adapter.base.BaseViewHolder> vmAdapter = null;
        OnClickListenerImpl1 vmPreviewAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 vmConfirmAndroidViewViewOnClickListener = null;
        OnClickListenerImpl vmOnBackPressedAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.itemSelected
                    vmItemSelected = vm.getItemSelected();
                }
                // Re-points local field 0 at the current LiveData, so replacing the vm moves the
                // observation to the new vm's itemSelected.
                updateLiveDataRegistration(0, vmItemSelected);


                if (vmItemSelected != null) {
                    // read vm.itemSelected.getValue()
                    vmItemSelectedGetValue = vmItemSelected.getValue();
                }


                // read safeUnbox(vm.itemSelected.getValue())
                javaLangObjectVmItemSelectedGetValue = ViewDataBinding.safeUnbox(vmItemSelectedGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(javaLangObjectVmItemSelectedGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read safeUnbox(vm.itemSelected.getValue()) ? 1.0f : 0.5f
                mboundView2AndroidAlphaJavaLangObjectNullFloat10f05f = ((javaLangObjectVmItemSelectedGetValue) ? (1.0f) : (0.5f));
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null vm, every listener and RecyclerView value stays null, and those
                // nulls are applied to the views below.
                if (vm != null) {
                    // read vm::onBackPressed
                    vmOnBackPressedAndroidViewViewOnClickListener = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
                    // read vm.layoutManager
                    vmLayoutManager = vm.getLayoutManager();
                    // read vm.itemDecoration
                    vmItemDecoration = vm.getItemDecoration();
                    // read vm.adapter
                    vmAdapter = vm.getAdapter();
                    // read vm::preview
                    vmPreviewAndroidViewViewOnClickListener = (((mVmPreviewAndroidViewViewOnClickListener == null) ? (mVmPreviewAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmPreviewAndroidViewViewOnClickListener).setValue(vm));
                    // read vm::confirm
                    vmConfirmAndroidViewViewOnClickListener = (((mVmConfirmAndroidViewViewOnClickListener == null) ? (mVmConfirmAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mVmConfirmAndroidViewViewOnClickListener).setValue(vm));
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(vmPreviewAndroidViewViewOnClickListener);
            // Decoration, adapter and layout manager are applied only when the vm or the whole
            // binding is dirty, not on selection changes.
            BindingAdapter.addItemDecoration(this.mboundView3, vmItemDecoration);
            this.mboundView3.setAdapter(vmAdapter);
            BindingAdapter.setLayoutManager(this.mboundView3, vmLayoutManager);
            this.mboundView4.setOnClickListener(vmConfirmAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // View.setAlpha exists only from API level 11, hence the version check.
            if(getBuildSdkInt() >= 11) {
                this.mboundView2.setAlpha(mboundView2AndroidAlphaJavaLangObjectNullFloat10f05f);
                this.mboundView4.setAlpha(mboundView2AndroidAlphaJavaLangObjectNullFloat10f05f);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The vm that clicks are forwarded to. It is replaced through setValue on each rebind.
         */
        private com.obvetro.client.activity.vm.ChooseVideoViewModel value;
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.ChooseVideoViewModel value) {
            this.value = value;
            // Returning null for a null vm leaves the view with no click listener, rather than one
            // with no target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the vm's onBackPressed.
            value.onBackPressed(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ChooseVideoViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.ChooseVideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the vm's preview.
            value.preview(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ChooseVideoViewModel value;
        public OnClickListenerImpl2 setValue(com.obvetro.client.activity.vm.ChooseVideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the vm's confirm.
            value.confirm(arg0); 
        }
    }
}

package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.activity.vm.ChooseVideoCoverViewModel;

import java.util.List;

/**
 * Views: 0 root, 1 back, 2 confirm, 3 large preview of vm.path, 4-8 the cover frames (vm.covers[0..4],
 * tap = vm.select(i), selected when equal to vm.path). Dirty bits: 0x1 vm.covers, 0x2 vm.path, 0x4
 * vm replaced, 0x8 full invalidate.
 */
public class ActivityChooseVideoCoverBindingImpl extends ActivityChooseVideoCoverBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private static final int COVER_COUNT = 5;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    private final ImageView[] mboundCovers = new ImageView[COVER_COUNT];
    // listeners
    private OnClickListenerImpl mVmOnBackPressedAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mVmConfirmAndroidViewViewOnClickListener;
    private final OnSelectListenerImpl[] mVmSelectListeners = new OnSelectListenerImpl[COVER_COUNT];
    private long mDirtyFlags = -1L;

    public ActivityChooseVideoCoverBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4 + COVER_COUNT, sIncludes, sViewsWithIds));
    }
    private ActivityChooseVideoCoverBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 vm.covers, 1 vm.path.
        super(bindingComponent, root, 2);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        for (int i = 0; i < COVER_COUNT; i++) {
            mboundCovers[i] = (ImageView) bindings[4 + i];
            mboundCovers[i].setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // 4: id of the "vm" variable
        if (4 == variableId) {
            setVm((ChooseVideoCoverViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVm(@Nullable ChooseVideoCoverViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0, the LiveData value itself, marks the binding dirty.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChooseVideoCoverViewModel vm = mVm;
        List<String> vmCoversGetValue = null;
        String vmPathGetValue = null;
        OnClickListenerImpl vmOnBackPressedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmConfirmAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0xfL) != 0) {
            MutableLiveData<List<String>> vmCovers = vm != null ? vm.getCovers() : null;
            MutableLiveData<String> vmPath = vm != null ? vm.getPath() : null;
            updateLiveDataRegistration(0, vmCovers);
            updateLiveDataRegistration(1, vmPath);
            if (vmCovers != null) {
                vmCoversGetValue = vmCovers.getValue();
            }
            if (vmPath != null) {
                vmPathGetValue = vmPath.getValue();
            }
        }
        if ((dirtyFlags & 0xcL) != 0 && vm != null) {
            vmOnBackPressedAndroidViewViewOnClickListener = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
            vmConfirmAndroidViewViewOnClickListener = (((mVmConfirmAndroidViewViewOnClickListener == null) ? (mVmConfirmAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmConfirmAndroidViewViewOnClickListener).setValue(vm));
        }

        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView1.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(vmConfirmAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapter.glideLoadImage(this.mboundView3, vmPathGetValue);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            for (int i = 0; i < COVER_COUNT; i++) {
                // A missing frame hides its slot, so select(i) is never called past the list.
                String cover = vmCoversGetValue == null ? null : getFromList(vmCoversGetValue, i);
                ImageView coverView = mboundCovers[i];
                coverView.setVisibility(cover != null ? View.VISIBLE : View.GONE);
                coverView.setSelected(cover != null && cover.equals(vmPathGetValue));
                if ((dirtyFlags & 0xdL) != 0) {
                    BindingAdapter.glideLoadImage(coverView, cover);
                    if (mVmSelectListeners[i] == null) {
                        mVmSelectListeners[i] = new OnSelectListenerImpl(i);
                    }
                    coverView.setOnClickListener(mVmSelectListeners[i].setValue(cover != null ? vm : null));
                }
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ChooseVideoCoverViewModel value;
        public OnClickListenerImpl setValue(ChooseVideoCoverViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onBackPressed(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ChooseVideoCoverViewModel value;
        public OnClickListenerImpl1 setValue(ChooseVideoCoverViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.confirm(arg0);
        }
    }
    public static class OnSelectListenerImpl implements android.view.View.OnClickListener{
        private final int index;
        private ChooseVideoCoverViewModel value;
        OnSelectListenerImpl(int index) {
            this.index = index;
        }
        public OnSelectListenerImpl setValue(ChooseVideoCoverViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.select(index);
        }
    }
}

/*
 * Pushes VideoPreviewViewModel state into eight views: a back click target, a SurfaceView, three
 * views sharing the pause handler, a seek bar and a progress text. Changes arrive through setVm or
 * through five observed LiveData values, and each one ORs a bit into mDirtyFlags and requests a
 * rebind. executeBindings takes those bits and clears them under the lock. It re-reads only the
 * values whose bits are set, re-points the matching LiveData observers and writes only the
 * affected views. Bit 5 marks a new vm and bit 6 marks invalidateAll, and either one forces every
 * value to be re-read.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.BR;
import com.obvetro.client.activity.vm.VideoPreviewViewModel;

public class ActivityVideoPreviewBindingImpl extends ActivityVideoPreviewBinding {

    /**
     * Both are set to null in the static block, so mapBindings gets no included layouts and no
     * extra id-mapped views beyond the eight indexed ones.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final AppCompatImageView mboundView1;
    @NonNull
    private final SurfaceView mboundView2;
    @NonNull
    private final View mboundView3;
    @NonNull
    private final AppCompatImageView mboundView4;
    @NonNull
    private final AppCompatSeekBar mboundView5;
    @NonNull
    private final AppCompatImageView mboundView6;
    @NonNull
    private final TextView mboundView7;
    // variables
    private OnClickListenerImpl mVmOnBackPressedAndroidViewViewOnClickListener;
    /**
     * These two fields cache one listener object per handler; executeBindings creates each lazily
     * once and afterwards only retargets it at the current vm.
     */
    private OnClickListenerImpl1 mVmOnPauseClickAndroidViewViewOnClickListener;

    public ActivityVideoPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 8 views, indices 0 to 7, which the private constructor casts to the
        // types declared for mboundView0 through mboundView7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityVideoPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observed local fields, slots 0 to 4, matching the cases in
        // onFieldChange and the first argument of each updateLiveDataRegistration call.
        super(bindingComponent, root, 5);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (SurfaceView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (View) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (AppCompatImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatSeekBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Ensures the first executeBindings reads every vm value and wires all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is bit 6, which every mask tested in executeBindings includes, so it alone
                // triggers a full rebind; it also replaces the all-ones starting value of
                // mDirtyFlags.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including one set by a LiveData change, means a rebind is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id used for vm here, the same one passed to notifyPropertyChanged in setVm; any
        // other id leaves state untouched and returns false.
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.VideoPreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvetro.client.activity.vm.VideoPreviewViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 5 is in every mask tested in executeBindings, so the next pass re-reads all
            // LiveData from the new vm and re-registers observers on them.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 seekBarMax, 1
        // progressText, 2 seekBarProgress, 3 isPause, 4 iconPlayVisibility; unknown slots report
        // no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmSeekBarMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmProgressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmSeekBarProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmIsPause((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmIconPlayVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSeekBarMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarMax, int fieldId) {
        // Only fieldId BR._all sets the flag and returns true; any other id returns false. Bit 0
        // is tested only by the 0x61 masks, so just the seek bar maximum is refreshed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> VmProgressText, int fieldId) {
        // Bit 1 reaches only the progress text, through the 0x62 masks.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSeekBarProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarProgress, int fieldId) {
        // Bit 2 runs only the 0x64 blocks, reapplying progress without touching the maximum or the
        // listeners.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsPause(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsPause, int fieldId) {
        // Bit 3 reaches only the selected state of mboundView6, through the 0x68 masks.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIconPlayVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmIconPlayVisibility, int fieldId) {
        // Bit 4 reaches only the visibility of mboundView4, through the 0x70 masks.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen under the same lock the setters use, so a change arriving
        // while this pass runs sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VideoPreviewViewModel vm = mVm;
        MutableLiveData<Integer> vmSeekBarMax = null;
        int vmSeekBarMaxGetValue = 0;
        String vmProgressTextGetValue = null;
        MutableLiveData<Integer> vmSeekBarProgress = null;
        MutableLiveData<Boolean> vmIsPause = null;
        OnClickListenerImpl vmOnBackPressedAndroidViewViewOnClickListener = null;
        MutableLiveData<Integer> vmIconPlayVisibility = null;
        int vmSeekBarProgressGetValue = 0;
        int vmIconPlayVisibilityGetValue = 0;
        SurfaceHolder.Callback vmSurfaceHolderCallback = null;
        boolean vmIsPauseGetValue = false;
        MutableLiveData<String> vmProgressText = null;
        SeekBar.OnSeekBarChangeListener vmOnSeekBarChangeListener = null;
        OnClickListenerImpl1 vmOnPauseClickAndroidViewViewOnClickListener = null;

        // 0x7f covers bits 0 to 6; every later mask lies within it, so with no bit set nothing is
        // read and no view is written.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x60 is bit 5 or bit 6, so handlers and callbacks are taken from the vm only when
            // the vm itself changed or all was invalidated. With a null vm they stay null, and the
            // views below lose their listeners.
            if ((dirtyFlags & 0x60L) != 0) {
                    if (vm != null) {
                        // read (vm)::onBackPressed
                        vmOnBackPressedAndroidViewViewOnClickListener = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.onSeekBarChangeListener
                        vmOnSeekBarChangeListener = vm.getOnSeekBarChangeListener();
                        // read (vm)::onPauseClick
                        vmOnPauseClickAndroidViewViewOnClickListener = (((mVmOnPauseClickAndroidViewViewOnClickListener == null) ? (mVmOnPauseClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnPauseClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.surfaceHolderCallback
                        vmSurfaceHolderCallback = vm.getSurfaceHolderCallback();
                    }
            }
            // 0x61 adds bit 0 to bits 5 and 6. For example, with dirtyFlags 0x1 only this block
            // and its matching view block run, while with 0x20 every block runs.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (vm != null) {
                        // read vm.seekBarMax
                        vmSeekBarMax = vm.getSeekBarMax();
                    }
                    // Re-points the slot 0 observation at the current LiveData so later value
                    // changes reach onChangeVmSeekBarMax; a missing LiveData or a null value
                    // unboxes to 0.
                    updateLiveDataRegistration(0, vmSeekBarMax);
                    // read vm.seekBarMax.getValue()
                    vmSeekBarMaxGetValue = ViewDataBinding.safeUnbox(vmSeekBarMax != null ? vmSeekBarMax.getValue() : null);
            }
            if ((dirtyFlags & 0x62L) != 0) {
                    if (vm != null) {
                        // read vm.progressText
                        vmProgressText = vm.getProgressText();
                    }
                    // This value stays a String, so a null reaches setText as null instead of
                    // being unboxed.
                    updateLiveDataRegistration(1, vmProgressText);
                    // read vm.progressText.getValue()
                    vmProgressTextGetValue = vmProgressText != null ? vmProgressText.getValue() : null;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                    if (vm != null) {
                        // read vm.seekBarProgress
                        vmSeekBarProgress = vm.getSeekBarProgress();
                    }
                    updateLiveDataRegistration(2, vmSeekBarProgress);
                    // read vm.seekBarProgress.getValue()
                    vmSeekBarProgressGetValue = ViewDataBinding.safeUnbox(vmSeekBarProgress != null ? vmSeekBarProgress.getValue() : null);
            }
            if ((dirtyFlags & 0x68L) != 0) {
                    if (vm != null) {
                        // read vm.isPause
                        vmIsPause = vm.isPause();
                    }
                    // A missing isPause or a null value unboxes to false, leaving mboundView6
                    // unselected.
                    updateLiveDataRegistration(3, vmIsPause);
                    // read vm.isPause.getValue()
                    vmIsPauseGetValue = ViewDataBinding.safeUnbox(vmIsPause != null ? vmIsPause.getValue() : null);
            }
            if ((dirtyFlags & 0x70L) != 0) {
                    if (vm != null) {
                        // read vm.iconPlayVisibility
                        vmIconPlayVisibility = vm.getIconPlayVisibility();
                    }
                    // A null value unboxes to 0, the same int as View.VISIBLE, so mboundView4
                    // shows in that case.
                    updateLiveDataRegistration(4, vmIconPlayVisibility);
                    // read vm.iconPlayVisibility.getValue()
                    vmIconPlayVisibilityGetValue = ViewDataBinding.safeUnbox(vmIconPlayVisibility != null ? vmIconPlayVisibility.getValue() : null);
            }
        }
        // The back handler goes to mboundView1, while mboundView3, mboundView4 and mboundView6
        // share the one pause handler; the surface callback and seek bar listener are handed to
        // BindingAdapter.
        if ((dirtyFlags & 0x60L) != 0) {
            this.mboundView1.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
            BindingAdapter.surfaceHolderCallback(this.mboundView2, vmSurfaceHolderCallback);
            this.mboundView3.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            BindingAdapter.seekBarListener(this.mboundView5, vmOnSeekBarChangeListener);
            this.mboundView6.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.mboundView4.setVisibility(vmIconPlayVisibilityGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The max block runs before the progress block, so when both are dirty a progress
            // above the old maximum is not clamped to it.
            this.mboundView5.setMax(vmSeekBarMaxGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            SeekBarBindingAdapter.setProgress(this.mboundView5, vmSeekBarProgressGetValue);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            BindingAdapter.setSelected(this.mboundView6, vmIsPauseGetValue);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, vmProgressTextGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that onClick forwards to; setValue replaces it on each rebind.
         */
        private com.obvetro.client.activity.vm.VideoPreviewViewModel value;
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.VideoPreviewViewModel value) {
            this.value = value;
            // Returning null for a null vm makes setOnClickListener clear the listener instead of
            // installing one whose onClick would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackPressed(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but clicks go to onPauseClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoPreviewViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.VideoPreviewViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPauseClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.seekBarMax
        flag 1 (0x2L): vm.progressText
        flag 2 (0x4L): vm.seekBarProgress
        flag 3 (0x8L): vm.isPause
        flag 4 (0x10L): vm.iconPlayVisibility
        flag 5 (0x20L): vm
        flag 6 (0x40L): null
    flag mapping end*/
}

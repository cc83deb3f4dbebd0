/*
 * Concrete binding for the single-video screen that copies values from a SingleVideoViewModel into
 * the layout's views and keeps them in step with seven LiveData fields. Each LiveData has a local
 * slot from 0 to 6. A change in one makes onFieldChange set dirty bit 1<<slot; setVm sets bit 7
 * (0x80), and invalidateAll sets the flags to bit 8 (0x100). executeBindings takes and clears the
 * bits under the lock, re-reads only the view model values whose mask matches, re-registers their
 * observers and then writes the matching views. Clicks go through two small listener classes that
 * hold the current view model and forward to onPauseClick and onBackPressed.
 */
package com.obvetro.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;

public class ActivitySingleVideoBindingImpl extends ActivitySingleVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only fl_portrait is located by id. It lands in slot 10 of the bindings array, which the
        // constructor passes up as flPortrait; slots 0–9 hold the views kept privately here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fl_portrait, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.view.SurfaceView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView2;
    @NonNull
    private final android.widget.FrameLayout mboundView3;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final androidx.appcompat.widget.AppCompatSeekBar mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView9;
    // variables
    @Nullable
    private OnClickListenerImpl mVmOnBackPressedAndroidViewViewOnClickListener;
    @Nullable
    private OnClickListenerImpl1 mVmOnPauseClickAndroidViewViewOnClickListener;

    public ActivitySingleVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the bindings array size: slots 0–9 for the bound views plus slot 10 for
        // fl_portrait.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivitySingleVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 local field slots match the seven LiveData fields registered in executeBindings
        // under ids 0–6 and dispatched in onFieldChange.
        super(bindingComponent, root, 7
            , (android.widget.FrameLayout) bindings[10]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Each found view has its tag reset to null once it has been taken from the bindings
        // array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.SurfaceView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatSeekBar) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatImageView) bindings[9];
        this.mboundView9.setTag(null);
        // Links the root view to this binding so the binding can later be recovered from that
        // view.
        setRootTag(root);
        // Runs last so every view field is assigned before the first pass is scheduled, and that
        // first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x100 instead of OR-ing it replaces the all-ones starting value. Bit 8
                // is part of every mask executeBindings tests (0x1ff, 0x181, 0x180 and the rest),
                // so the next pass refreshes every view.
                mDirtyFlags = 0x100L;
        }
        // Only schedules executeBindings; nothing is written to the views here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x100 from invalidateAll, means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the variable id of vm
        if (4 == variableId) {
            // The cast throws ClassCastException if a non-null object of another type is passed
            // under id 4.
            setVm((com.obvetro.client.activity.vm.SingleVideoViewModel) variable);
        }
        else {
            // Other ids name no variable of this layout, so false tells the caller nothing was
            // set.
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvetro.client.activity.vm.SingleVideoViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 7 is in every mask executeBindings tests, so a new view model makes each
            // LiveData be fetched and registered again and every view be rewritten.
            mDirtyFlags |= 0x80L;
        }
        // Announces a change of the binding's own property id 4, the same id setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; unknown slots fall through
        // to false and mark nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeVmProgressTouchVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeVmSeekBarMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmPortraitReturnVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmSeekBarProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeVmIconPlayVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmDurationText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmProgressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmProgressTouchVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmProgressTouchVisibility, int fieldId) {
        // Only fieldId 0 counts as a change; the handlers below follow the same pattern with bits
        // 0x2 through 0x40.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0 feeds mask 0x181, which refreshes the visibility of mboundView6.
                    mDirtyFlags |= 0x1L;
            }
            // true tells the caller that a rebind is needed.
            return true;
        }
        return false;
    }
    private boolean onChangeVmSeekBarMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 1 feeds mask 0x182, which re-reads seekBarMax and calls setMax.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPortraitReturnVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitReturnVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 2 feeds mask 0x184, the visibility of mboundView9.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmSeekBarProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 3 feeds mask 0x188, the progress of mboundView5.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIconPlayVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmIconPlayVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 4 feeds mask 0x190, the visibility of mboundView2.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDurationText(androidx.lifecycle.MutableLiveData<java.lang.String> VmDurationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 5 feeds mask 0x1a0, the text of mboundView8.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> VmProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 6 feeds mask 0x1c0, the text of mboundView7.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A change that arrives during this pass sets fresh
            // bits and is handled by a later pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass works against one view model even if setVm runs meanwhile.
        com.obvetro.client.activity.vm.SingleVideoViewModel vm = mVm;
        // These defaults stand whenever vm or a LiveData value is null: ints stay 0 and references
        // stay null.
        int vmProgressTouchVisibilityGetValueInt = 0;
        int vmSeekBarMaxGetValueInt = 0;
        int vmPortraitReturnVisibilityGetValueInt = 0;
        android.view.SurfaceHolder.Callback vmSurfaceHolderCallback = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmDurationText1 = null;
        java.lang.Integer vmIconPlayVisibility = null;
        int vmSeekBarProgressGetValueInt = 0;
        java.lang.Integer vmSeekBarMax = null;
        java.lang.Integer vmSeekBarProgress = null;
        java.lang.Integer vmPortraitReturnVisibility = null;
        java.lang.Integer vmProgressTouchVisibility = null;
        android.widget.SeekBar.OnSeekBarChangeListener vmOnSeekBarChangeListener = null;
        OnClickListenerImpl1 vmOnPauseClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl vmOnBackPressedAndroidViewViewOnClickListener = null;
        int vmStatusBarHeight = 0;
        int vmIconPlayVisibilityGetValueInt = 0;
        java.lang.String vmProgressText = null;
        java.lang.String vmDurationText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmProgressText1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmProgressTouchVisibility1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSeekBarMax1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitReturnVisibility1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSeekBarProgress1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmIconPlayVisibility1 = null;

        // 0x1ff covers all nine flags; with no bit set, nothing is read or written.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each block's mask is its own bit plus 0x80 and 0x100. Example: only seekBarProgress
            // changed, so flags are 0x8; 0x188 matches and 0x181 does not, so only the progress is
            // re-read and set.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (vm != null) {
                        // read vm.progressTouchVisibility
                        vmProgressTouchVisibility1 = vm.getProgressTouchVisibility();
                    }
                    // Registration runs even when the LiveData is null, so slot 0 follows whatever
                    // the current view model returns; with vm null the slot is left with no
                    // LiveData.
                    updateLiveDataRegistration(0, vmProgressTouchVisibility1);


                    // A null LiveData or value leaves the Integer null, and safeUnbox turns that
                    // into 0, which is View.VISIBLE.
                    if (vmProgressTouchVisibility1 != null) {
                        // read vm.progressTouchVisibility.getValue()
                        vmProgressTouchVisibility = vmProgressTouchVisibility1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.progressTouchVisibility.getValue())
                    vmProgressTouchVisibilityGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(vmProgressTouchVisibility);
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (vm != null) {
                        // read vm.seekBarMax
                        vmSeekBarMax1 = vm.getSeekBarMax();
                    }
                    // Same pattern in slot 1; a null value unboxes to a max of 0.
                    updateLiveDataRegistration(1, vmSeekBarMax1);


                    if (vmSeekBarMax1 != null) {
                        // read vm.seekBarMax.getValue()
                        vmSeekBarMax = vmSeekBarMax1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.seekBarMax.getValue())
                    vmSeekBarMaxGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(vmSeekBarMax);
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (vm != null) {
                        // read vm.portraitReturnVisibility
                        vmPortraitReturnVisibility1 = vm.getPortraitReturnVisibility();
                    }
                    // Same pattern in slot 2 for the return button's visibility.
                    updateLiveDataRegistration(2, vmPortraitReturnVisibility1);


                    if (vmPortraitReturnVisibility1 != null) {
                        // read vm.portraitReturnVisibility.getValue()
                        vmPortraitReturnVisibility = vmPortraitReturnVisibility1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.portraitReturnVisibility.getValue())
                    vmPortraitReturnVisibilityGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitReturnVisibility);
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (vm != null) {
                        // read vm.seekBarProgress
                        vmSeekBarProgress1 = vm.getSeekBarProgress();
                    }
                    // Same pattern in slot 3; a null progress unboxes to 0.
                    updateLiveDataRegistration(3, vmSeekBarProgress1);


                    if (vmSeekBarProgress1 != null) {
                        // read vm.seekBarProgress.getValue()
                        vmSeekBarProgress = vmSeekBarProgress1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.seekBarProgress.getValue())
                    vmSeekBarProgressGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(vmSeekBarProgress);
            }
            // These values come from plain getters, not LiveData, so only a new view model (0x80)
            // or a full invalidate (0x100) re-reads them.
            if ((dirtyFlags & 0x180L) != 0) {

                    // With vm null, the callback and the seek bar listener stay null and the
                    // status bar height stays 0.
                    if (vm != null) {
                        // read vm.surfaceHolderCallback
                        vmSurfaceHolderCallback = vm.getSurfaceHolderCallback();
                        // read vm.onSeekBarChangeListener
                        vmOnSeekBarChangeListener = vm.getOnSeekBarChangeListener();
                        // read vm.statusBarHeight
                        vmStatusBarHeight = vm.getStatusBarHeight();
                    }



                    // One listener instance is created lazily and kept in a field; later passes
                    // only swap in the current view model through setValue.
                    if (vm != null) {
                        // read vm::onPauseClick
                        vmOnPauseClickAndroidViewViewOnClickListener = (((mVmOnPauseClickAndroidViewViewOnClickListener == null) ? (mVmOnPauseClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmOnPauseClickAndroidViewViewOnClickListener).setValue(vm));
                    }
                    // Same lazy reuse for the back listener.
                    if (vm != null) {
                        // read vm::onBackPressed
                        vmOnBackPressedAndroidViewViewOnClickListener = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (vm != null) {
                        // read vm.iconPlayVisibility
                        vmIconPlayVisibility1 = vm.getIconPlayVisibility();
                    }
                    // Same pattern in slot 4 for the play icon's visibility.
                    updateLiveDataRegistration(4, vmIconPlayVisibility1);


                    if (vmIconPlayVisibility1 != null) {
                        // read vm.iconPlayVisibility.getValue()
                        vmIconPlayVisibility = vmIconPlayVisibility1.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.iconPlayVisibility.getValue())
                    vmIconPlayVisibilityGetValueInt = androidx.databinding.ViewDataBinding.safeUnbox(vmIconPlayVisibility);
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (vm != null) {
                        // read vm.durationText
                        vmDurationText1 = vm.getDurationText();
                    }
                    // Slot 5; the String is used as is, with no unboxing, so null passes straight
                    // to setText.
                    updateLiveDataRegistration(5, vmDurationText1);


                    if (vmDurationText1 != null) {
                        // read vm.durationText.getValue()
                        vmDurationText = vmDurationText1.getValue();
                    }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (vm != null) {
                        // read vm.progressText
                        vmProgressText1 = vm.getProgressText();
                    }
                    // Slot 6, same as slot 5, for the progress text.
                    updateLiveDataRegistration(6, vmProgressText1);


                    if (vmProgressText1 != null) {
                        // read vm.progressText.getValue()
                        vmProgressText = vmProgressText1.getValue();
                    }
            }
        }
        // Reapplies the bindings that depend only on the view model itself: surface callback,
        // click listeners, top margin and seek bar listener.
        if ((dirtyFlags & 0x180L) != 0) {

            BindingAdapter.surfaceHolderCallback(this.mboundView1, vmSurfaceHolderCallback);
            // mboundView2 and mboundView4 share one pause listener, so both trigger onPauseClick;
            // a null listener removes any earlier one.
            this.mboundView2.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            // The top margin comes from vm.getStatusBarHeight(), and is 0 without a view model.
            BindingAdapter.setTopMargin(this.mboundView3, vmStatusBarHeight);
            this.mboundView4.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            BindingAdapter.seekBarListener(this.mboundView5, vmOnSeekBarChangeListener);
            this.mboundView9.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            this.mboundView2.setVisibility(vmIconPlayVisibilityGetValueInt);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // Runs before setProgress below because SeekBar clamps progress to its max. Example:
            // old max 100, new max 300, progress 250 stays 250 instead of being cut to 100.
            this.mboundView5.setMax(vmSeekBarMaxGetValueInt);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mboundView5, vmSeekBarProgressGetValueInt);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            // A null value gives 0, so the layout is shown.
            this.mboundView6.setVisibility(vmProgressTouchVisibilityGetValueInt);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // mboundView7 shows progressText and mboundView8 below shows durationText.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, vmProgressText);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, vmDurationText);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // mboundView9, which also carries the back listener, takes its visibility from
            // portraitReturnVisibility.
            this.mboundView9.setVisibility(vmPortraitReturnVisibilityGetValueInt);
        }
    }
    // callback impls
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to; setValue replaces it on each binding pass.
         */
        private com.obvetro.client.activity.vm.SingleVideoViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.SingleVideoViewModel value) {
            this.value = value;
            // Returns null for a null view model, so the caller installs no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the view model's onPauseClick.
            value.onPauseClick(arg0); 
        }
    }
    /**
     * Same shape as OnClickListenerImpl1, but forwards to onBackPressed.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.SingleVideoViewModel value;
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.SingleVideoViewModel value) {
            this.value = value;
            // Null in gives null out, so setOnClickListener(null) removes the back handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onBackPressed(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.progressTouchVisibility
        flag 1 (0x2L): vm.seekBarMax
        flag 2 (0x4L): vm.portraitReturnVisibility
        flag 3 (0x8L): vm.seekBarProgress
        flag 4 (0x10L): vm.iconPlayVisibility
        flag 5 (0x20L): vm.durationText
        flag 6 (0x40L): vm.progressText
        flag 7 (0x80L): vm
        flag 8 (0x100L): null
    flag mapping end*/
}

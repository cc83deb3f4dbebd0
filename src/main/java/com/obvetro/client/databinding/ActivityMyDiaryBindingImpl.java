/*
 * Binds the diary screen's views to a MyDiaryViewModel. setVm, invalidateAll or a LiveData change
 * sets a bit in mDirtyFlags and requests a rebind, and executeBindings later reads and clears
 * those bits and pushes only the affected values to the views. Three LiveData values from the
 * model (no-data visibility, loading visibility and night mode) are observed under local field ids
 * 0, 1 and 2, and their changes come back through onFieldChange. The model's click handlers, list
 * adapter, layout manager, scroll listener and no-network state are read only when the model
 * itself is replaced or everything is invalidated. The included no-network layout has its own
 * binding, which is invalidated, given the lifecycle owner and executed together with this one.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.activity.vm.MyDiaryViewModel;

/**
 * Concrete binding for the diary layout; it fills the inherited ivReturn, myprogressbar, txtTit
 * and mVm and keeps its own references to the other bound views.
 */
public class ActivityMyDiaryBindingImpl extends ActivityMyDiaryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Nine binding slots are mapped from the layout, and this entry says that slot 8, under
        // the root in slot 0, is the included layout_no_network_db, so mapBindings stores that
        // layout's own binding object there instead of a plain view.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"layout_no_network_db"},
            new int[] {8},
            new int[] {com.obvetro.client.R.layout.layout_no_network_db});
        // No view is looked up by id alone; every slot is filled from the layout's binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Binding of the included no-network layout; invalidateAll, hasPendingBindings,
     * setLifecycleOwner and executeBindings all pass through to it so it stays in step with this
     * binding.
     */
    @Nullable
    private final com.obvetro.client.databinding.LayoutNoNetworkDbBinding mboundView01;
    @Nullable
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView4;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    // variables
    private ActivityMyDiaryBindingImpl.OnClickListenerImpl mVmOnEditClickedAndroidViewViewOnClickListener;
    private ActivityMyDiaryBindingImpl.OnClickListenerImpl1 mVmOnBackPressedAndroidViewViewOnClickListener;

    // Listeners
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private MyDiaryViewModel value;
        /**
         * Returns null when the model is null, so the caller installs no listener rather than one
         * whose onClick would dereference a null model.
         */
        public OnClickListenerImpl1 setValue(MyDiaryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's back handler; executeBindings attaches this
            // listener to ivReturn.
            this.value.onBackPressed(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private MyDiaryViewModel value;
        /**
         * Same reuse and null rule as OnClickListenerImpl1; executeBindings attaches this listener
         * to mboundView4.
         */
        public OnClickListenerImpl setValue(MyDiaryViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEditClicked(arg0); 
        }
    }
    // Constructor
    public ActivityMyDiaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and returns a 9-element array indexed by the slot
        // numbers that the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityMyDiaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of local observable fields, matching the three LiveData
        // registrations (ids 0 to 2) made in executeBindings; slots 2, 7 and 3 go to the parent's
        // ivReturn, myprogressbar and txtTit.
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (com.obvetro.client.widget.MyProgressBar) bindings[7]
            , (android.widget.TextView) bindings[3]
            );
        // Tags that mapBindings used to find each view are cleared once the view has been
        // captured.
        this.ivReturn.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.obvetro.client.databinding.LayoutNoNetworkDbBinding) bindings[8];
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.mboundView01);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (androidx.recyclerview.widget.RecyclerView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.myprogressbar.setTag(null);
        this.txtTit.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Queues the first full binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 means refresh everything: each guard in executeBindings (0x18, 0x19,
                // 0x1a, 0x1c) includes it, so every value is re-read and every view is updated.
                mDirtyFlags = 0x10L;
        }
        // The included layout keeps its own dirty flags, so it has to be invalidated separately.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or the included one still has unprocessed dirty bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 4 is the only variable this binding accepts; any other id leaves the binding
        // unchanged and returns false so the caller knows nothing was set.
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.MyDiaryViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvetro.client.activity.vm.MyDiaryViewModel Vm) {
        // Bit 0x8 marks the model as replaced, which makes executeBindings re-read every value
        // derived from it and move the three LiveData observers to the new model's LiveData.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that property 4, the vm variable, changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down lets LiveData inside the included layout be observed with the
        // same lifecycle.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observed LiveData fires. localFieldId is the id given to
        // updateLiveDataRegistration, so ids 0, 1 and 2 map to dirty bits 0x1, 0x2 and 0x4.
        // Returning true asks the base class to rebind, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmNoDataVisibility((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeVmLoadingVisibility((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeVmIsNightMode((androidx.lifecycle.MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmNoDataVisibility(androidx.lifecycle.MutableLiveData<Integer> VmNoDataVisibility, int fieldId) {
        // Only fieldId 0 marks the bit; any other id leaves the flags alone and reports no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLoadingVisibility(androidx.lifecycle.MutableLiveData<Integer> VmLoadingVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsNightMode(androidx.lifecycle.MutableLiveData<Integer> VmIsNightMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being updated sets fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.recyclerview.widget.LinearLayoutManager vmGetLayoutManager = null;
        android.graphics.drawable.Drawable vmIsNightModeIvReturnAndroidDrawableIcReturnVmIsNightModeIvReturnAndroidDrawableIcReturn1 = null;
        int vmIsNightModeMboundView6AndroidColorColorTextTipVmIsNightModeMboundView6AndroidColorTextTipNight = 0;
        int vmIsNightModeMboundView0AndroidColorColorContainerBgGrayVmIsNightModeMboundView0AndroidColorColorContainerBgGray1 = 0;
        com.obvetro.client.activity.util.NoNetworkState vmNoNetworkState = null;
        int vmIsNightModeTxtTitAndroidColorColorHeadTitleVmIsNightModeTxtTitAndroidColorColorHeadTitle1 = 0;
        ActivityMyDiaryBindingImpl.OnClickListenerImpl vmOnEditClick = null;
        android.graphics.drawable.Drawable vmIsNightModeMboundView4AndroidDrawableIcDiaryWriteVmIsNightModeMboundView4AndroidDrawableIcDiaryWrite1 = null;
        android.graphics.drawable.Drawable vmIsNightModeMboundView1AndroidDrawableShapeHeadBgVmIsNightModeMboundView1AndroidDrawableShapeHeadBg1 = null;
        int vmNoDataVisibilityUnboxed = 0;
        // Read once so every branch below works with the same model.
        com.obvetro.client.activity.vm.MyDiaryViewModel vm = mVm;
        int vmLoadingVisibilityUnboxed = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmLoadingVisibilityGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmNoDataVisibilityGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> vmIsNightModeGet = null;
        androidx.recyclerview.widget.RecyclerView.Adapter vmGetAdapter = null;
        androidx.recyclerview.widget.RecyclerView.OnScrollListener vmGetOnScrollListener = null;
        java.lang.Integer vmLoadingVisibilityGetValue = null;
        java.lang.Integer vmNoDataVisibilityGetValue = null;
        boolean vmIsNightModeGetValueInt0 = false;
        java.lang.Integer vmIsNightModeGetValue = null;
        ActivityMyDiaryBindingImpl.OnClickListenerImpl1 vmOnBackPressed = null;

        // 0x1f is the union of all five dirty bits; with none set, nothing is read and only the
        // included binding's pass below can do any work.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x18 is model replaced or full refresh. These non-LiveData values are re-read only
            // then, so if the model later returns a different adapter or layout manager from its
            // getters, the views keep the old ones until setVm or invalidateAll runs.
            if ((dirtyFlags & 0x18L) != 0) {

                // With a null model these locals stay null and are passed as null to the view
                // updates below.
                if (vm != null) {
                    // read vm.onEditClicked
                    vmOnEditClick = (((mVmOnEditClickedAndroidViewViewOnClickListener == null) ? (mVmOnEditClickedAndroidViewViewOnClickListener = new ActivityMyDiaryBindingImpl.OnClickListenerImpl()) : mVmOnEditClickedAndroidViewViewOnClickListener).setValue(vm));
                    // read vm.getLayoutManager()
                    vmGetLayoutManager = vm.getLayoutManager();
                    // read vm.getNoNetworkState()
                    vmNoNetworkState = vm.getNoNetworkState();
                    // read vm.onBackPressed
                    vmOnBackPressed = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new ActivityMyDiaryBindingImpl.OnClickListenerImpl1()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
                    // read vm.getOnScrollListener()
                    vmGetOnScrollListener = vm.getOnScrollListener();
                    // read vm.getAdapter()
                    vmGetAdapter = vm.getAdapter();
                }
            }
            // 0x19 is a no-data change (0x1), a replaced model (0x8) or a full refresh (0x10).
            if ((dirtyFlags & 0x19L) != 0) {



                    if (vm != null) {
                        // read vm.getNoDataVisibility()
                        vmNoDataVisibilityGet = vm.getNoDataVisibility();
                    }
                    // Registering under id 0 moves the observer from any previous LiveData to this
                    // one, or drops it when this one is null, so later changes come back through
                    // onFieldChange with id 0.
                    updateLiveDataRegistration(0, vmNoDataVisibilityGet);


                    if (vmNoDataVisibilityGet != null) {
                        // read vm.getNoDataVisibility().getValue()
                        vmNoDataVisibilityGetValue = vmNoDataVisibilityGet.getValue();
                    }

                    // safeUnbox turns a null value into 0, which is View.VISIBLE, so a missing
                    // value leaves mboundView6 shown.
                    vmNoDataVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmNoDataVisibilityGetValue);
            }
            // 0x1a is a loading change, a replaced model or a full refresh; this follows the same
            // pattern with observer id 1.
            if ((dirtyFlags & 0x1aL) != 0) {



                    if (vm != null) {
                        // read vm.getLoadingVisibility()
                        vmLoadingVisibilityGet = vm.getLoadingVisibility();
                    }
                    updateLiveDataRegistration(1, vmLoadingVisibilityGet);


                    if (vmLoadingVisibilityGet != null) {
                        // read vm.getLoadingVisibility().getValue()
                        vmLoadingVisibilityGetValue = vmLoadingVisibilityGet.getValue();
                    }

                    // A null value becomes 0, View.VISIBLE, so the progress bar shows until the
                    // LiveData holds another visibility.
                    vmLoadingVisibilityUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(vmLoadingVisibilityGetValue);
            }
            // 0x1c is a night-mode change, a replaced model or a full refresh.
            if ((dirtyFlags & 0x1cL) != 0) {



                    if (vm != null) {
                        // read vm.isNightMode()
                        vmIsNightModeGet = vm.isNightMode();
                    }
                    updateLiveDataRegistration(2, vmIsNightModeGet);


                    if (vmIsNightModeGet != null) {
                        // read vm.isNightMode().getValue()
                        vmIsNightModeGetValue = vmIsNightModeGet.getValue();
                    }


                    // Only a value of exactly 0 selects the first resource of each pair below, and
                    // any other value selects the second resource. A null LiveData or null value
                    // unboxes to 0 and so gives the first set. For example, a value of 1 gives
                    // ic_return_1, color_container_bg_gray_1 and text_tip_night.
                    vmIsNightModeGetValueInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(vmIsNightModeGetValue)) == (0);
                if((dirtyFlags & 0x1cL) != 0) {
                    if(vmIsNightModeGetValueInt0) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                    }
                }


                    // read vm.isNightMode().getValue() == 0 ? @drawable/ic_return : @drawable/ic_return_1
                    vmIsNightModeIvReturnAndroidDrawableIcReturnVmIsNightModeIvReturnAndroidDrawableIcReturn1 = vmIsNightModeGetValueInt0 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(ivReturn.getContext(), com.obvetro.client.R.drawable.ic_return) : androidx.appcompat.content.res.AppCompatResources.getDrawable(ivReturn.getContext(), com.obvetro.client.R.drawable.ic_return_1);
                    // read vm.isNightMode().getValue() == 0 ? @color/color_container_bg_gray : @color/color_container_bg_gray_1
                    vmIsNightModeMboundView0AndroidColorColorContainerBgGrayVmIsNightModeMboundView0AndroidColorColorContainerBgGray1 = vmIsNightModeGetValueInt0 ? getColorFromResource(mboundView0, com.obvetro.client.R.color.color_container_bg_gray) : getColorFromResource(mboundView0, com.obvetro.client.R.color.color_container_bg_gray_1);
                    // read vm.isNightMode().getValue() == 0 ? @color/color_head_title : @color/color_head_title_1
                    vmIsNightModeTxtTitAndroidColorColorHeadTitleVmIsNightModeTxtTitAndroidColorColorHeadTitle1 = vmIsNightModeGetValueInt0 ? getColorFromResource(txtTit, com.obvetro.client.R.color.color_head_title) : getColorFromResource(txtTit, com.obvetro.client.R.color.color_head_title_1);
                    // read vm.isNightMode().getValue() == 0 ? @color/text_tip : @color/text_tip_night
                    vmIsNightModeMboundView6AndroidColorColorTextTipVmIsNightModeMboundView6AndroidColorTextTipNight = vmIsNightModeGetValueInt0 ? getColorFromResource(mboundView6, com.obvetro.client.R.color.text_tip) : getColorFromResource(mboundView6, com.obvetro.client.R.color.text_tip_night);
                    // read vm.isNightMode().getValue() == 0 ? @drawable/ic_diary_write : @drawable/ic_diary_write_1
                    vmIsNightModeMboundView4AndroidDrawableIcDiaryWriteVmIsNightModeMboundView4AndroidDrawableIcDiaryWrite1 = vmIsNightModeGetValueInt0 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView4.getContext(), com.obvetro.client.R.drawable.ic_diary_write) : androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView4.getContext(), com.obvetro.client.R.drawable.ic_diary_write_1);
                    // read vm.isNightMode().getValue() == 0 ? @drawable/shape_head_bg : @drawable/shape_head_bg_1
                    vmIsNightModeMboundView1AndroidDrawableShapeHeadBgVmIsNightModeMboundView1AndroidDrawableShapeHeadBg1 = vmIsNightModeGetValueInt0 ? androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView1.getContext(), com.obvetro.client.R.drawable.shape_head_bg) : androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView1.getContext(), com.obvetro.client.R.drawable.shape_head_bg_1);
            }
        }
        // Each write block uses exactly the mask of the block that computed its values; a wider
        // mask would push the null and zero defaults declared above onto the views.
        if ((dirtyFlags & 0x18L) != 0) {

            this.ivReturn.setOnClickListener(vmOnBackPressed);
            // The no-network state goes to the included binding, which binds it when
            // executeBindingsOn runs its pending bindings at the end of this pass.
            this.mboundView01.setState(vmNoNetworkState);
            this.mboundView4.setOnClickListener(vmOnEditClick);
            // The adapter, layout manager and scroll listener reach the RecyclerView through the
            // BindingAdapter helpers in this package.
            BindingAdapter.setAdapter(this.mboundView5, vmGetAdapter);
            BindingAdapter.setLayoutManager(this.mboundView5, vmGetLayoutManager);
            BindingAdapter.setOnScrollListener(this.mboundView5, vmGetOnScrollListener);
        }
        // Applies the six night-mode choices: the two icon drawables, the root color wrapped as a
        // ColorDrawable background, the header background drawable, and the text colors of
        // mboundView6 and txtTit.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivReturn, vmIsNightModeIvReturnAndroidDrawableIcReturnVmIsNightModeIvReturnAndroidDrawableIcReturn1);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(vmIsNightModeMboundView0AndroidColorColorContainerBgGrayVmIsNightModeMboundView0AndroidColorColorContainerBgGray1));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, vmIsNightModeMboundView1AndroidDrawableShapeHeadBgVmIsNightModeMboundView1AndroidDrawableShapeHeadBg1);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView4, vmIsNightModeMboundView4AndroidDrawableIcDiaryWriteVmIsNightModeMboundView4AndroidDrawableIcDiaryWrite1);
            this.mboundView6.setTextColor(vmIsNightModeMboundView6AndroidColorColorTextTipVmIsNightModeMboundView6AndroidColorTextTipNight);
            this.txtTit.setTextColor(vmIsNightModeTxtTitAndroidColorColorHeadTitleVmIsNightModeTxtTitAndroidColorColorHeadTitle1);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Visibility comes straight from the unboxed LiveData value, so the model must hold a
            // View visibility constant.
            this.mboundView6.setVisibility(vmNoDataVisibilityUnboxed);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.myprogressbar.setVisibility(vmLoadingVisibilityUnboxed);
        }
        // Runs after this binding's own updates, so the included layout picks up the state set
        // above in the same pass.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Connects the tools screen layout to a ToolsViewModel: it holds the views found in the inflated
 * hierarchy, watches three LiveData values of the view model, and repaints the views from them.
 * Setting the view model, or a change in one of the watched LiveData values, sets bits in
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits and updates
 * only the groups of views whose bits are set. One integer night-mode value picks between two sets
 * of colours and drawables for the themed views, while two Boolean values drive the selected state
 * of two switch images. Five small listener classes forward taps on rows and on the return image
 * to methods of the current view model.
 */
package com.obvetro.client.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.ToolsViewModel;

/**
 * Views passed to the super constructor are reached through inherited fields such as ivReturn and
 * tvOcr; views without an id are kept here as the mboundView fields and are known only by their
 * slot in the bindings array.
 */
public class ActivityToolsBindingImpl extends ActivityToolsBinding  {

    /**
     * The layout has no included layouts to map, so this stays null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression, so mapBindings can place them by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // R.id.iv_ocr goes to slot 18 and R.id.iv_file_clear to slot 19, just past the tagged
        // slots 0 to 17, which fits the array size of 20 used in the public constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_ocr, 18);
        sViewsWithIds.put(R.id.iv_file_clear, 19);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The LinearLayout fields at slots 10, 11 and 15 get themed backgrounds; slots 11 and 15 also
     * receive the two switch click listeners.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView13;
    /**
     * A plain View whose only binding is a themed colour background, chosen between
     * R.color.line_night and R.color.line.
     */
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView17;
    // listeners
    private OnClickListenerImpl mVmOcrClickAndroidViewViewOnClickListener;
    /**
     * Listener objects are cached in fields so that a new view model only replaces the model each
     * one holds, instead of allocating a new listener on every rebind.
     */
    private OnClickListenerImpl1 mVmEssayClawSwitchClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmClawSwitchClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mVmFileClearClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mVmFinishAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the root hierarchy and fills a 20-slot array. Slots 0 to 17 are filled
     * from the binding tags in the layout, and slots 18 and 19 are filled through sViewsWithIds.
     */
    public ActivityToolsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    /**
     * The 3 passed to super is the number of observable local slots this binding uses, matching
     * the ids 0, 1 and 2 passed to updateLiveDataRegistration. The array slots are cast to the
     * view types the layout declares at those positions.
     */
    private ActivityToolsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (androidx.appcompat.widget.AppCompatImageView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing each tag removes the binding tag mapBindings used to find the view, leaving the
        // view's tag free for other use.
        this.ivFileClearDirect.setTag(null);
        this.ivOcrDirect.setTag(null);
        this.ivReturn.setTag(null);
        this.layoutFileClear.setTag(null);
        this.layoutOcr.setTag(null);
        this.layoutRelHead.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (androidx.appcompat.widget.AppCompatImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.tvFileClear.setTag(null);
        this.tvOcr.setTag(null);
        this.txtTit.setTag(null);
        // Marks the root view as belonging to this binding so the binding can later be looked up
        // from that view.
        setRootTag(root);
        // Forces a first full pass. Even before setVm is called, the views get the day-theme
        // resources and null click listeners, because vm is still null.
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x10 alone. Every mask tested in executeBindings includes
     * 0x10, so this single bit makes every group of views update.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is still set, including bits added by a LiveData
     * change that has not been applied yet.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 4 is the vm variable, the same id that setVm passes to notifyPropertyChanged.
     * Any other id returns false, telling the caller this binding has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.ToolsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model first, then sets bit 0x8 under the lock, so the next executeBindings
     * re-reads all three LiveData values and rebuilds all five listeners from the new model.
     */
    @Override
    public void setVm(@Nullable com.obvetro.client.activity.vm.ToolsViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration: 0 for essayClawSwitchStatus, 1
     * for isNightMode and 2 for clawSwitchStatus. An unknown slot returns false, so no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmEssayClawSwitchStatus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmIsNightMode((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmClawSwitchStatus((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a fieldId of 0 marks the value dirty, here setting bit 0x1; any other fieldId is
     * ignored and returns false.
     */
    private boolean onChangeVmEssayClawSwitchStatus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmEssayClawSwitchStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2, which later falls under mask 0x1a and so reloads every themed colour and
     * drawable.
     */
    private boolean onChangeVmIsNightMode(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmIsNightMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x4, which later falls under mask 0x1c and only refreshes the selected state of
     * mboundView13.
     */
    private boolean onChangeVmClawSwitchStatus(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmClawSwitchStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind request. Every local starts as null, false or 0, so any group skipped by
     * its mask leaves its views untouched rather than applying those defaults.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags inside the lock means a change that arrives while
            // this method runs sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ToolsViewModel vm = mVm;
        MutableLiveData<java.lang.Boolean> vmEssayClawSwitchStatus = null;
        MutableLiveData<java.lang.Integer> vmIsNightMode = null;
        MutableLiveData<java.lang.Boolean> vmClawSwitchStatus = null;
        boolean essayClawSwitchSelected = false;
        boolean clawSwitchSelected = false;
        boolean isNight = false;
        OnClickListenerImpl vmOcrClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 vmEssayClawSwitchClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 vmClawSwitchClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 vmFileClearClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 vmFinishAndroidViewViewOnClickListener = null;
        Drawable mboundView17Drawable = null;
        Drawable ivReturnDrawable = null;
        Drawable mboundView13Drawable = null;
        Drawable layoutOcrBackground = null;
        Drawable mboundView10Background = null;
        Drawable ivFileClearDirectDrawable = null;
        Drawable mboundView15Background = null;
        Drawable ivOcrDirectDrawable = null;
        Drawable layoutFileClearBackground = null;
        Drawable mboundView11Background = null;
        int txtTitTextColor = 0;
        int mboundView16TextColor = 0;
        int layoutRelHeadColor = 0;
        int mboundView12TextColor = 0;
        int mboundView0Color = 0;
        int tvOcrTextColor = 0;
        int mboundView14Color = 0;
        int tvFileClearTextColor = 0;

        // 0x1f covers all five mapped flags, so this outer block is skipped only when none of them
        // is set.
        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 is 0x10 | 0x8 | 0x1. For example, if only isNightMode changed, the flags hold
            // 0x2 and this block is skipped.
            if ((dirtyFlags & 0x19L) != 0) {
                        if (vm != null) {
                            // read vm.essayClawSwitchStatus
                            vmEssayClawSwitchStatus = vm.getEssayClawSwitchStatus();
                        }
                        // Moves observation in slot 0 to the current LiveData; a null value, when
                        // vm is null, leaves the slot with nothing to observe.
                        updateLiveDataRegistration(0, vmEssayClawSwitchStatus);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.essayClawSwitchStatus.getValue())
                        essayClawSwitchSelected = ViewDataBinding.safeUnbox(vmEssayClawSwitchStatus != null ? vmEssayClawSwitchStatus.getValue() : null);
            }
            // 0x18 means either the model was replaced or everything was invalidated. With a null
            // vm this block is skipped, the listener locals stay null, and the click handlers are
            // removed further down.
            if ((dirtyFlags & 0x18L) != 0 && vm != null) {
                    // listeners are created once and reused for each new view model
                    if (mVmOcrClickAndroidViewViewOnClickListener == null) {
                        mVmOcrClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    vmOcrClickAndroidViewViewOnClickListener = mVmOcrClickAndroidViewViewOnClickListener.setValue(vm);
                    if (mVmEssayClawSwitchClickAndroidViewViewOnClickListener == null) {
                        mVmEssayClawSwitchClickAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    vmEssayClawSwitchClickAndroidViewViewOnClickListener = mVmEssayClawSwitchClickAndroidViewViewOnClickListener.setValue(vm);
                    if (mVmClawSwitchClickAndroidViewViewOnClickListener == null) {
                        mVmClawSwitchClickAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                    }
                    vmClawSwitchClickAndroidViewViewOnClickListener = mVmClawSwitchClickAndroidViewViewOnClickListener.setValue(vm);
                    if (mVmFileClearClickAndroidViewViewOnClickListener == null) {
                        mVmFileClearClickAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                    }
                    vmFileClearClickAndroidViewViewOnClickListener = mVmFileClearClickAndroidViewViewOnClickListener.setValue(vm);
                    if (mVmFinishAndroidViewViewOnClickListener == null) {
                        mVmFinishAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                    }
                    vmFinishAndroidViewViewOnClickListener = mVmFinishAndroidViewViewOnClickListener.setValue(vm);
            }
            // 0x1a is 0x10 | 0x8 | 0x2: all, a new model, or a night-mode change.
            if ((dirtyFlags & 0x1aL) != 0) {
                        if (vm != null) {
                            // read vm.isNightMode
                            vmIsNightMode = vm.isNightMode();
                        }
                        updateLiveDataRegistration(1, vmIsNightMode);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isNightMode.getValue())
                        isNight = ViewDataBinding.safeUnbox(vmIsNightMode != null ? vmIsNightMode.getValue() : null) != 0;
                    if((dirtyFlags & 0x1aL) != 0) {
                        if(isNight) {
                                dirtyFlags |= 0x20L;
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x200L;
                                dirtyFlags |= 0x800L;
                                dirtyFlags |= 0x2000L;
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                                dirtyFlags |= 0x800000L;
                                dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x8000000L;
                                dirtyFlags |= 0x20000000L;
                                dirtyFlags |= 0x80000000L;
                                dirtyFlags |= 0x200000000L;
                                dirtyFlags |= 0x800000000L;
                                dirtyFlags |= 0x2000000000L;
                                dirtyFlags |= 0x8000000000L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x400L;
                                dirtyFlags |= 0x1000L;
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x10000L;
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                                dirtyFlags |= 0x400000L;
                                dirtyFlags |= 0x1000000L;
                                dirtyFlags |= 0x4000000L;
                                dirtyFlags |= 0x10000000L;
                                dirtyFlags |= 0x40000000L;
                                dirtyFlags |= 0x100000000L;
                                dirtyFlags |= 0x400000000L;
                                dirtyFlags |= 0x1000000000L;
                                dirtyFlags |= 0x4000000000L;
                                dirtyFlags |= 0x10000000000L;
                        }
                    }
                        // Each resource is chosen by isNight, for example selector_switch_night
                        // versus selector_switch, so both switch images, the card backgrounds, the
                        // text colours and the header stay in the same theme.
                        mboundView17Drawable = AppCompatResources.getDrawable(this.mboundView17.getContext(), isNight ? R.drawable.selector_switch_night : R.drawable.selector_switch);
                        ivReturnDrawable = AppCompatResources.getDrawable(this.ivReturn.getContext(), isNight ? R.drawable.ic_return_1 : R.drawable.ic_return);
                        mboundView13Drawable = AppCompatResources.getDrawable(this.mboundView13.getContext(), isNight ? R.drawable.selector_switch_night : R.drawable.selector_switch);
                        // getColorFromResource resolves the colour through the given view's
                        // context; the colour ints are turned into drawables only later, when they
                        // are applied as backgrounds.
                        txtTitTextColor = getColorFromResource(this.txtTit, isNight ? R.color.color_head_title_1 : R.color.color_head_title);
                        layoutOcrBackground = AppCompatResources.getDrawable(this.layoutOcr.getContext(), isNight ? R.drawable.shape_card_bg_1 : R.drawable.shape_card_bg);
                        mboundView16TextColor = getColorFromResource(this.mboundView16, isNight ? R.color.text_tit_night : R.color.text_tit);
                        layoutRelHeadColor = getColorFromResource(this.layoutRelHead, isNight ? R.color.color_head_bg_1 : R.color.color_head_bg);
                        mboundView10Background = AppCompatResources.getDrawable(this.mboundView10.getContext(), isNight ? R.drawable.shape_card_bg_1 : R.drawable.shape_card_bg);
                        mboundView12TextColor = getColorFromResource(this.mboundView12, isNight ? R.color.text_tit_night : R.color.text_tit);
                        mboundView0Color = getColorFromResource(this.mboundView0, isNight ? R.color.color_container_bg_gray_1 : R.color.color_container_bg_gray);
                        tvOcrTextColor = getColorFromResource(this.tvOcr, isNight ? R.color.text_tit_night : R.color.text_tit);
                        ivFileClearDirectDrawable = AppCompatResources.getDrawable(this.ivFileClearDirect.getContext(), isNight ? R.drawable.direct_no_frame_1 : R.drawable.direct_no_frame);
                        mboundView15Background = AppCompatResources.getDrawable(this.mboundView15.getContext(), isNight ? R.drawable.listview_setting_bg_0_1 : R.drawable.listview_setting_bg_0);
                        ivOcrDirectDrawable = AppCompatResources.getDrawable(this.ivOcrDirect.getContext(), isNight ? R.drawable.direct_no_frame_1 : R.drawable.direct_no_frame);
                        layoutFileClearBackground = AppCompatResources.getDrawable(this.layoutFileClear.getContext(), isNight ? R.drawable.shape_card_bg_1 : R.drawable.shape_card_bg);
                        mboundView11Background = AppCompatResources.getDrawable(this.mboundView11.getContext(), isNight ? R.drawable.listview_setting_bg_0_1 : R.drawable.listview_setting_bg_0);
                        mboundView14Color = getColorFromResource(this.mboundView14, isNight ? R.color.line_night : R.color.line);
                        tvFileClearTextColor = getColorFromResource(this.tvFileClear, isNight ? R.color.text_tit_night : R.color.text_tit);
            }
            // 0x1c is 0x10 | 0x8 | 0x4, so only a claw switch change, a new model or invalidateAll
            // re-reads clawSwitchStatus.
            if ((dirtyFlags & 0x1cL) != 0) {
                        if (vm != null) {
                            // read vm.clawSwitchStatus
                            vmClawSwitchStatus = vm.getClawSwitchStatus();
                        }
                        updateLiveDataRegistration(2, vmClawSwitchStatus);

                        // read androidx.databinding.ViewDataBinding.safeUnbox(vm.clawSwitchStatus.getValue())
                        clawSwitchSelected = ViewDataBinding.safeUnbox(vmClawSwitchStatus != null ? vmClawSwitchStatus.getValue() : null);
            }
        }
        // Uses the same mask as the block that computed these values, so views are only written
        // when fresh resources were loaded. Colour ints become ColorDrawables through Converters
        // for the background setters.
        if ((dirtyFlags & 0x1aL) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.ivFileClearDirect, ivFileClearDirectDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.ivOcrDirect, ivOcrDirectDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.ivReturn, ivReturnDrawable);
            ViewBindingAdapter.setBackground(this.layoutFileClear, layoutFileClearBackground);
            ViewBindingAdapter.setBackground(this.layoutOcr, layoutOcrBackground);
            ViewBindingAdapter.setBackground(this.layoutRelHead, Converters.convertColorToDrawable(layoutRelHeadColor));
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(mboundView0Color));
            ViewBindingAdapter.setBackground(this.mboundView10, mboundView10Background);
            ViewBindingAdapter.setBackground(this.mboundView11, mboundView11Background);
            this.mboundView12.setTextColor(mboundView12TextColor);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView13, mboundView13Drawable);
            ViewBindingAdapter.setBackground(this.mboundView14, Converters.convertColorToDrawable(mboundView14Color));
            ViewBindingAdapter.setBackground(this.mboundView15, mboundView15Background);
            this.mboundView16.setTextColor(mboundView16TextColor);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView17, mboundView17Drawable);
            this.tvFileClear.setTextColor(tvFileClearTextColor);
            this.tvOcr.setTextColor(tvOcrTextColor);
            this.txtTit.setTextColor(txtTitTextColor);
        }
        // Installs the five listeners together. When vm was null they are all null, which clears
        // click handling on the return image and the four rows.
        if ((dirtyFlags & 0x18L) != 0) {
            this.ivReturn.setOnClickListener(vmFinishAndroidViewViewOnClickListener);
            this.layoutFileClear.setOnClickListener(vmFileClearClickAndroidViewViewOnClickListener);
            this.layoutOcr.setOnClickListener(vmOcrClickAndroidViewViewOnClickListener);
            this.mboundView11.setOnClickListener(vmClawSwitchClickAndroidViewViewOnClickListener);
            this.mboundView15.setOnClickListener(vmEssayClawSwitchClickAndroidViewViewOnClickListener);
        }
        // The selected state of mboundView13 follows clawSwitchStatus, so the switch image can
        // change without its drawable being reloaded.
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapter.setSelected(this.mboundView13, clawSwitchSelected);
        }
        // Same pattern for mboundView17 with essayClawSwitchStatus, under mask 0x19.
        if ((dirtyFlags & 0x19L) != 0) {
            BindingAdapter.setSelected(this.mboundView17, essayClawSwitchSelected);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model whose ocrClick receives taps; it is replaced on each rebind that has bit
         * 0x8 or 0x10 set.
         */
        private com.obvetro.client.activity.vm.ToolsViewModel value;
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.ToolsViewModel value) {
            this.value = value;
            // Returns null for a null model so the caller can install no listener, and returns the
            // same object otherwise so it can be chained.
            return value == null ? null : this;
        }
        /**
         * Passes the tapped view to the stored model's ocrClick.
         */
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.ocrClick(arg0); 
        }
    }
    /**
     * Same forwarding pattern, bound to mboundView15 and calling essayClawSwitchClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ToolsViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.ToolsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.essayClawSwitchClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to mboundView11 and calling clawSwitchClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ToolsViewModel value;
        public OnClickListenerImpl2 setValue(com.obvetro.client.activity.vm.ToolsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.clawSwitchClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to layoutFileClear and calling fileClearClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ToolsViewModel value;
        public OnClickListenerImpl3 setValue(com.obvetro.client.activity.vm.ToolsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.fileClearClick(arg0); 
        }
    }
    /**
     * Same pattern, bound to ivReturn and calling the model's finish with the tapped view.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.ToolsViewModel value;
        public OnClickListenerImpl4 setValue(com.obvetro.client.activity.vm.ToolsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.finish(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.essayClawSwitchStatus
        flag 1 (0x2L): vm.isNightMode
        flag 2 (0x4L): vm.clawSwitchStatus
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
    flag mapping end*/
}

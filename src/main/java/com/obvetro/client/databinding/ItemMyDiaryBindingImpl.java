/*
 * Binds one diary list item: a MyDiaryModel supplies the label, content, image and diary time, an
 * Integer night-mode flag picks day or night colours and backgrounds, and a click listener goes on
 * the content container. Each of the three setters stores its value, sets one bit in mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits under a lock and
 * updates only the views whose inputs changed. invalidateAll sets a separate bit that makes all
 * three groups refresh, and the constructor calls it so the first pass writes everything.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.util.CommClass;

public class ItemMyDiaryBindingImpl extends ItemMyDiaryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView8;
    /**
     * Pending-change bits: 0x1 vm, 0x2 click listener, 0x4 night mode, 0x8 full refresh from
     * invalidateAll. The field starts at -1 until the constructor's invalidateAll replaces it with
     * 0x8, and every read or write of it is inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public ItemMyDiaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Finds the views under root and puts them in an array of 9 slots, indexes 0 to 8, which
        // the private constructor then casts to their view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ItemMyDiaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 6 and 7 go to the superclass constructor. The 0 means no observable fields are
        // tracked, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        this.cvImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (androidx.appcompat.widget.AppCompatImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.tvContent.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so every view gets its text, colours, visibility and
        // listener even before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, because 0x8 alone matches all three masks in
                // executeBindings (0x9, 0xc and 0xa), so any older bits add nothing.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidateAll until the next executeBindings clears the
            // bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a variable id to its typed setter: 4 to vm, 1 to the click listener, 2 to night
        // mode. Any other id returns false and changes nothing. A value of the wrong type fails
        // with ClassCastException at the cast.
        if (4 == variableId) {
            setVm((com.obvetro.client.model.MyDiaryModel) variable);
        }
        else if (1 == variableId) {
            setContentClickListener((android.view.View.OnClickListener) variable);
        }
        else if (2 == variableId) {
            setIsNightMode((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the model, sets bit 0x1, notifies property id 4 and asks for a rebind. The model's
     * getters are read only in executeBindings and nothing observes the model, so changes inside
     * the same model object appear only after another setVm or invalidateAll.
     */
    @Override
    public void setVm(@Nullable com.obvetro.client.model.MyDiaryModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setContentClickListener(@Nullable android.view.View.OnClickListener ContentClickListener) {
        this.mContentClickListener = ContentClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Same pattern as setVm, with bit 0x4 and property id 2. Null is allowed and binds as day
     * mode.
     */
    @Override
    public void setIsNightMode(@Nullable java.lang.Integer IsNightMode) {
        this.mIsNightMode = IsNightMode;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the pending bits in one locked step. A setter that runs during this
        // pass sets a new bit and triggers a later pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.obvetro.client.model.MyDiaryModel Vm = mVm;
        android.view.View.OnClickListener ContentClickListener = mContentClickListener;
        java.lang.Integer IsNightMode = mIsNightMode;
        boolean isNightModeSafeUnboxInt0 = false;
        long VmDiaryTime = 0;
        java.lang.String VmContent = null;
        java.lang.String VmLabel = null;
        java.lang.String VmImage = null;
        java.text.SimpleDateFormat commClassSdf_sf = null;
        java.text.SimpleDateFormat commClassSdf_dd = null;
        java.text.SimpleDateFormat commClassSdf_e = null;
        java.lang.String VmDiaryTimeSdf_sf = null;
        java.lang.String VmDiaryTimeSdf_dd = null;
        java.lang.String VmDiaryTimeSdf_e = null;
        java.lang.String VmDiaryTimeSdf_ePlusNPlusVmDiaryTimeSdf_sf = null;
        boolean commClassIsEmptyVmLabel = false;
        boolean commClassIsEmptyVmImage = false;
        int commClassIsEmptyVmLabelViewGONEViewVISIBLE = 0;
        int commClassIsEmptyVmImageViewGONEViewVISIBLE = 0;
        android.graphics.drawable.Drawable mboundView2Background = null;
        int mboundView1TextColor = 0;
        int mboundView3TextColor = 0;
        int mboundView4TextColor = 0;
        int tvContentTextColor = 0;
        int mboundView5BackgroundColor = 0;

        // Runs when the vm changed (0x1) or on a full refresh (0x8).
        if ((dirtyFlags & 0x9L) != 0) {

                // read CommClass.sdf_sf
                commClassSdf_sf = CommClass.sdf_sf;
                // read CommClass.sdf_dd
                commClassSdf_dd = CommClass.sdf_dd;
                // read CommClass.sdf_e
                commClassSdf_e = CommClass.sdf_e;
                // With a null vm, the time stays 0 and the four strings stay null. The dates are
                // then formatted from time 0, and the label and image are judged by
                // CommClass.isEmpty(null).
                if (Vm != null) {
                    // read Vm.diaryTime
                    VmDiaryTime = Vm.getDiaryTime();
                    // read Vm.content
                    VmContent = Vm.getContent();
                    // read Vm.label
                    VmLabel = Vm.getLabel();
                    // read Vm.image
                    VmImage = Vm.getImage();
                }

                // Each shared formatter is checked for null, and a null formatter leaves its
                // string null.
                VmDiaryTimeSdf_dd = (commClassSdf_dd != null) ? commClassSdf_dd.format(VmDiaryTime) : null;
                VmDiaryTimeSdf_sf = (commClassSdf_sf != null) ? commClassSdf_sf.format(VmDiaryTime) : null;
                VmDiaryTimeSdf_e = (commClassSdf_e != null) ? commClassSdf_e.format(VmDiaryTime) : null;
                // read CommClass.isEmpty(Vm.label)
                commClassIsEmptyVmLabel = CommClass.isEmpty(VmLabel);
                // read CommClass.isEmpty(Vm.image)
                commClassIsEmptyVmImage = CommClass.isEmpty(VmImage);
                // An empty label hides the label view (GONE) and an empty image hides cvImage. For
                // example, a model with a label and no image shows the label and collapses the
                // card. The extra bits set here go only into the local copy, not into mDirtyFlags.
                if(commClassIsEmptyVmLabel) {
                        dirtyFlags |= 0x20L;
                    }
                else {
                        dirtyFlags |= 0x10L;
                    }
                if(commClassIsEmptyVmImage) {
                        dirtyFlags |= 0x2000L;
                    }
                else {
                        dirtyFlags |= 0x1000L;
                    }
                // read CommClass.isEmpty(Vm.label) ? View.GONE : View.VISIBLE
                commClassIsEmptyVmLabelViewGONEViewVISIBLE = commClassIsEmptyVmLabel ? android.view.View.GONE : android.view.View.VISIBLE;
                // read CommClass.isEmpty(Vm.image) ? View.GONE : View.VISIBLE
                commClassIsEmptyVmImageViewGONEViewVISIBLE = commClassIsEmptyVmImage ? android.view.View.GONE : android.view.View.VISIBLE;
                // weekday line, then the second date line
                VmDiaryTimeSdf_ePlusNPlusVmDiaryTimeSdf_sf = VmDiaryTimeSdf_e + "\n" + VmDiaryTimeSdf_sf;
        }

        // Runs when the night-mode value changed (0x4) or on a full refresh (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

                // read safeUnbox(IsNightMode) == 0
                isNightModeSafeUnboxInt0 = androidx.databinding.ViewDataBinding.safeUnbox(IsNightMode) == 0;
                // safeUnbox turns null into 0, so null and 0 both choose the day resources. Any
                // other value, for example 1, chooses the night ones, such as text_tit_night
                // instead of text_tit for the two date texts.
                if(isNightModeSafeUnboxInt0) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                    }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                    }
                mboundView4TextColor = isNightModeSafeUnboxInt0 ? getColorFromResource(mboundView4,R.color.text_tit) : getColorFromResource(mboundView4,R.color.text_tit_night);
                mboundView2Background = androidx.appcompat.content.res.AppCompatResources.getDrawable(mboundView2.getContext(), isNightModeSafeUnboxInt0 ? R.drawable.shape_fff_2 : R.drawable.shape_17191d_2);
                mboundView1TextColor = isNightModeSafeUnboxInt0 ? getColorFromResource(mboundView1,R.color.color_black) : getColorFromResource(mboundView1,R.color.text_tit_night);
                mboundView3TextColor = isNightModeSafeUnboxInt0 ? getColorFromResource(mboundView3,R.color.text_tit) : getColorFromResource(mboundView3,R.color.text_tit_night);
                tvContentTextColor = isNightModeSafeUnboxInt0 ? getColorFromResource(tvContent,R.color.color_8c) : getColorFromResource(tvContent,R.color.text_tit_night);
                // The divider gets a colour here, which is turned into a drawable when it is
                // applied below.
                mboundView5BackgroundColor = getColorFromResource(mboundView5, isNightModeSafeUnboxInt0 ? R.color.line : R.color.line_night);
        }
        // Applies the vm-derived values. On a full refresh with a null vm, this writes null texts
        // together with the visibility results computed above.
        if ((dirtyFlags & 0x9L) != 0) {
            this.cvImage.setVisibility(commClassIsEmptyVmImageViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, VmLabel);
            this.mboundView1.setVisibility(commClassIsEmptyVmLabelViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, VmDiaryTimeSdf_dd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, VmDiaryTimeSdf_ePlusNPlusVmDiaryTimeSdf_sf);
            // The image string is passed on even when it is empty or null; only cvImage's
            // visibility depends on whether it is empty.
            BindingAdapter.imageLoaderLoadImage(this.mboundView8, VmImage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, VmContent);
        }
        // Applies the day or night colours and backgrounds chosen above.
        if ((dirtyFlags & 0xcL) != 0) {
            this.mboundView1.setTextColor(mboundView1TextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, mboundView2Background);
            this.mboundView3.setTextColor(mboundView3TextColor);
            this.mboundView4.setTextColor(mboundView4TextColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView5, androidx.databinding.adapters.Converters.convertColorToDrawable(mboundView5BackgroundColor));
            this.tvContent.setTextColor(tvContentTextColor);
        }
        // Listener changed (0x2) or full refresh. A null listener is passed as is, which removes
        // any click handler from the container.
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView2.setOnClickListener(ContentClickListener);
        }
    }
}

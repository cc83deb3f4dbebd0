/*
 * Binds a VideoUploadViewModel to the 33 views of an upload form: day or night colours and
 * drawables, status text and icon, tip texts, two switches, a cover image and seven click
 * handlers. setVm and twelve LiveData observers record what changed as bits in mDirtyFlags and ask
 * for a rebind. executeBindings then takes and clears those bits under a lock, re-reads only the
 * LiveData whose bit is set, re-registers each observer and writes the results to the views. Bit
 * 12 means the view-model was replaced and bit 13 means invalidateAll, so every mask tested there
 * contains 12288 (both bits) plus the bit of one field. The seven listener objects are created
 * once and reused, each pointed at the current view-model on every pass.
 */
package com.obvetro.client.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.VideoUploadViewModel;

/**
 * Holds the inflated layout: the superclass keeps llContainer and mVm, and this class keeps every
 * other bound view under the index it had in the bindings array.
 */
public class ActivityVideoUploadBindingImpl extends ActivityVideoUploadBinding {
    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because the constructor takes every view from the bindings array by index rather than
     * by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Cached listener, created on the first pass with a non-null view-model and afterwards
     * re-pointed by setValue instead of being replaced; the six fields below work the same way.
     */
    private OnClickListenerImpl1 mVmCategoryClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mVmCommentSwitchAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mVmConventionClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl mVmCoverClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mVmOnBackPressedAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mVmPermissionSwitchAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmPublishClickedAndroidViewViewOnClickListener;
    /**
     * Pending-change bits guarded by synchronized(this): bit n for n from 0 to 11 is the LiveData
     * registered under local field id n, bit 12 (4096) is a new view-model and bit 13 (8192) is a
     * full invalidation.
     */
    private long mDirtyFlags;
    /**
     * Second word of pending bits, cleared together with mDirtyFlags and counted by
     * hasPendingBindings.
     */
    private long mDirtyFlags_1;
    /**
     * Root of the layout at index 0; each field named mboundViewN holds the view from slot N of
     * the bindings array.
     */
    private final FrameLayout mboundView0;
    private final TextView mboundView10;
    private final TextView mboundView11;
    private final LinearLayout mboundView12;
    private final EditText mboundView13;
    private final TextView mboundView14;
    private final View mboundView15;
    private final EditText mboundView16;
    private final TextView mboundView17;
    private final View mboundView18;
    private final TextView mboundView19;
    private final RelativeLayout mboundView2;
    private final TextView mboundView20;
    private final AppCompatImageView mboundView21;
    private final View mboundView22;
    private final TextView mboundView23;
    private final TextView mboundView24;
    private final AppCompatImageView mboundView25;
    private final View mboundView26;
    private final TextView mboundView27;
    private final TextView mboundView28;
    private final AppCompatImageView mboundView29;
    private final AppCompatImageView mboundView3;
    private final View mboundView30;
    private final TextView mboundView31;
    private final TextView mboundView32;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final LinearLayout mboundView6;
    private final AppCompatImageView mboundView7;
    private final LinearLayout mboundView8;
    private final AppCompatImageView mboundView9;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Used when the layout is inflated; mapBindings walks the tree under root and fills an array
     * of 33 slots, indexes 0 to 32, which the private constructor unpacks.
     */
    public ActivityVideoUploadBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot to its view type, so the slot order has to match the layout; a slot holding
     * a different view type fails here with a ClassCastException.
     */
    private ActivityVideoUploadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the number of LiveData fields observed, matching local field ids 0 to 11 in
        // onFieldChange; slot 1 becomes llContainer.
        super(bindingComponent, root, 12, (LinearLayout) bindings[1]);
        // All bits set so that anything asking before the first pass sees pending work;
        // invalidateAll below then replaces this with bit 13 alone.
        this.mDirtyFlags = -1;
        this.mDirtyFlags_1 = -1;
        // Each tag is cleared once mapBindings has found its view.
        this.llContainer.setTag((Object) null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag((Object) null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag((Object) null);
        this.mboundView12 = (LinearLayout) bindings[12];
        this.mboundView12.setTag((Object) null);
        this.mboundView13 = (EditText) bindings[13];
        this.mboundView13.setTag((Object) null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag((Object) null);
        this.mboundView15 = (View) bindings[15];
        this.mboundView15.setTag((Object) null);
        this.mboundView16 = (EditText) bindings[16];
        this.mboundView16.setTag((Object) null);
        this.mboundView17 = (TextView) bindings[17];
        this.mboundView17.setTag((Object) null);
        this.mboundView18 = (View) bindings[18];
        this.mboundView18.setTag((Object) null);
        this.mboundView19 = (TextView) bindings[19];
        this.mboundView19.setTag((Object) null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag((Object) null);
        this.mboundView20 = (TextView) bindings[20];
        this.mboundView20.setTag((Object) null);
        this.mboundView21 = (AppCompatImageView) bindings[21];
        this.mboundView21.setTag((Object) null);
        this.mboundView22 = (View) bindings[22];
        this.mboundView22.setTag((Object) null);
        this.mboundView23 = (TextView) bindings[23];
        this.mboundView23.setTag((Object) null);
        this.mboundView24 = (TextView) bindings[24];
        this.mboundView24.setTag((Object) null);
        this.mboundView25 = (AppCompatImageView) bindings[25];
        this.mboundView25.setTag((Object) null);
        this.mboundView26 = (View) bindings[26];
        this.mboundView26.setTag((Object) null);
        this.mboundView27 = (TextView) bindings[27];
        this.mboundView27.setTag((Object) null);
        this.mboundView28 = (TextView) bindings[28];
        this.mboundView28.setTag((Object) null);
        this.mboundView29 = (AppCompatImageView) bindings[29];
        this.mboundView29.setTag((Object) null);
        this.mboundView3 = (AppCompatImageView) bindings[3];
        this.mboundView3.setTag((Object) null);
        this.mboundView30 = (View) bindings[30];
        this.mboundView30.setTag((Object) null);
        this.mboundView31 = (TextView) bindings[31];
        this.mboundView31.setTag((Object) null);
        this.mboundView32 = (TextView) bindings[32];
        this.mboundView32.setTag((Object) null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag((Object) null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag((Object) null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag((Object) null);
        this.mboundView7 = (AppCompatImageView) bindings[7];
        this.mboundView7.setTag((Object) null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag((Object) null);
        this.mboundView9 = (AppCompatImageView) bindings[9];
        this.mboundView9.setTag((Object) null);
        // Records this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first pass; with bit 13 set every mask matches, so all views get values
        // even if setVm is never called.
        invalidateAll();
    }

    /**
     * Forces a full rebind by setting bit 13, which lies inside every mask in executeBindings, so
     * every LiveData is re-read and every view rewritten. Overwriting the earlier bits loses
     * nothing because bit 13 already covers all of them.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8192;
            this.mDirtyFlags_1 = 0;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit in either word waits for executeBindings, read under the same
     * lock the writers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            if (this.mDirtyFlags_1 == 0) {
                return false;
            }
            return true;
        }
    }

    /**
     * Generic setter called by the data binding framework. Only variable id 4, the id setVm
     * reports through notifyPropertyChanged, is accepted; any other id returns false so the caller
     * knows the variable is not part of this layout. A value of another type throws
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (4 != variableId) {
            return false;
        }
        setVm((VideoUploadViewModel) variable);
        return true;
    }

    /**
     * Stores the view-model, marks bit 12 and schedules a rebind. A null model is accepted and
     * leads the next pass to drop every observer and clear texts and handlers. Example: after
     * setVm, 4096 & 12289 is 4096, not 0, so the permission LiveData is fetched from the new model
     * and observed.
     */
    @Override
    public void setVm(@Nullable VideoUploadViewModel Vm) {
        // Written outside the lock; executeBindings reads the field once into a local after taking
        // the bits.
        this.mVm = Vm;
        synchronized (this) {
            this.mDirtyFlags |= 4096;
        }
        // Notifies observers of this binding that variable 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData emits. localFieldId is the id that was passed to
     * updateLiveDataRegistration, so field n sets bit 1<<n. Returning true makes the framework
     * schedule a rebind; an unknown id returns false and nothing happens.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmPermission((MutableLiveData) object, fieldId);
            case 1:
                return onChangeVmStatusImageResourceId((MutableLiveData) object, fieldId);
            case 2:
                return onChangeVmCategoryName((MutableLiveData) object, fieldId);
            case 3:
                return onChangeVmIsNightMode((MutableLiveData) object, fieldId);
            case 4:
                return onChangeVmIsAllowReflection((MutableLiveData) object, fieldId);
            case 5:
                return onChangeVmTitleTipText((MutableLiveData) object, fieldId);
            case 6:
                return onChangeVmStatusAnimation((MutableLiveData) object, fieldId);
            case 7:
                return onChangeVmStatusText((MutableLiveData) object, fieldId);
            case 8:
                return onChangeVmCanPublish((MutableLiveData) object, fieldId);
            case 9:
                return onChangeVmDescTipText((MutableLiveData) object, fieldId);
            case 10:
                return onChangeVmStatusTipVisibility((MutableLiveData) object, fieldId);
            case 11:
                return onChangeVmCoverPath((MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Marks bit 0 (1) for the permission value. Only fieldId 0, the whole-value change a LiveData
     * reports, counts. The other eleven handlers below repeat this pattern, each with its own bit.
     */
    private boolean onChangeVmPermission(MutableLiveData<Integer> VmPermission, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    /**
     * Bit 1 (2), tested through mask 12290 for the status icon.
     */
    private boolean onChangeVmStatusImageResourceId(MutableLiveData<Integer> VmStatusImageResourceId, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Bit 2 (4), tested through mask 12292 for the category text.
     */
    private boolean onChangeVmCategoryName(MutableLiveData<String> VmCategoryName, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Bit 3 (8). Mask 12296 recomputes every theme-dependent colour and drawable, so one emission
     * here rewrites twenty-seven view properties.
     */
    private boolean onChangeVmIsNightMode(MutableLiveData<Integer> VmIsNightMode, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Bit 4 (16), tested through mask 12304 for the comment switch and its label.
     */
    private boolean onChangeVmIsAllowReflection(MutableLiveData<Integer> VmIsAllowReflection, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Bit 5 (32), tested through mask 12320 for the title tip text.
     */
    private boolean onChangeVmTitleTipText(MutableLiveData<CharSequence> VmTitleTipText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Bit 6 (64), tested through mask 12352, which starts the status animation again.
     */
    private boolean onChangeVmStatusAnimation(MutableLiveData<Animation> VmStatusAnimation, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Bit 7 (128), tested through mask 12416 for the status text.
     */
    private boolean onChangeVmStatusText(MutableLiveData<CharSequence> VmStatusText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Bit 8 (256), tested through mask 12544 for the alpha of the publish view.
     */
    private boolean onChangeVmCanPublish(MutableLiveData<Boolean> VmCanPublish, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }

    /**
     * Bit 9 (512), tested through mask 12800 for the description tip text.
     */
    private boolean onChangeVmDescTipText(MutableLiveData<CharSequence> VmDescTipText, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        return true;
    }

    /**
     * Bit 10 (1024), tested through mask 13312 for the status tip visibility.
     */
    private boolean onChangeVmStatusTipVisibility(MutableLiveData<Integer> VmStatusTipVisibility, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1024;
        }
        return true;
    }

    /**
     * Bit 11 (2048), tested through mask 14336, which reloads the cover image.
     */
    private boolean onChangeVmCoverPath(MutableLiveData<String> VmCoverPath, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2048;
        }
        return true;
    }

    /**
     * Runs one rebind pass. The first half reads a value only when its field bit, bit 12 or bit 13
     * is set, and the second half writes a view only under that same mask. A lone change of bit 5,
     * for example, matches only the masks containing 32, so only the title tip view is updated.
     * Locals start at null, 0, false or 0.0f, and those defaults are what the views receive when
     * the view-model is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and clearing the bits in one locked step means an emission that arrives during
        // this pass sets a fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
            this.mDirtyFlags_1 = 0;
        }
        // Read once so the whole pass uses a single view-model even if setVm runs meanwhile.
        VideoUploadViewModel videoUploadViewModel = this.mVm;
        String coverPath = null;
        boolean visibleToAll = false;
        String permissionText = null;
        OnClickListenerImpl coverClickListener = null;
        OnClickListenerImpl1 categoryClickListener = null;
        OnClickListenerImpl2 publishClickListener = null;
        OnClickListenerImpl3 commentSwitchListener = null;
        OnClickListenerImpl4 conventionClickListener = null;
        OnClickListenerImpl5 backPressedListener = null;
        OnClickListenerImpl6 permissionSwitchListener = null;
        TextWatcher titleWatcher = null;
        TextWatcher descWatcher = null;
        int statusImageResourceId = 0;
        String categoryName = null;
        int containerBgColor = 0;
        Drawable panelBackground = null;
        int titleEditTextColor = 0;
        int titleEditHintColor = 0;
        int titleTipTextColor = 0;
        int titleLineColor = 0;
        int descEditTextColor = 0;
        int descEditHintColor = 0;
        int descTipTextColor = 0;
        int descLineColor = 0;
        int permissionTitleColor = 0;
        int headBgColor = 0;
        int permissionTextColor = 0;
        Drawable permissionSwitchDrawable = null;
        int permissionLineColor = 0;
        int categoryTitleColor = 0;
        int categoryTextColor = 0;
        Drawable categoryArrowDrawable = null;
        int categoryLineColor = 0;
        int commentTitleColor = 0;
        int commentTextColor = 0;
        Drawable commentSwitchDrawable = null;
        Drawable returnDrawable = null;
        int commentLineColor = 0;
        int conventionTextColor = 0;
        int headTitleColor = 0;
        int coverBgColor = 0;
        boolean allowComment = false;
        String commentText = null;
        CharSequence titleTipText = null;
        Animation statusAnimation = null;
        CharSequence statusText = null;
        float publishAlpha = 0.0f;
        CharSequence descTipText = null;
        int statusTipVisibility = 0;
        // 16383 is bits 0 to 13, so all reading is skipped when nothing is pending.
        if ((dirtyFlags & 16383) != 0) {
            // 12289 is bits 0, 12 and 13: the permission changed, the model was replaced or a full
            // rebind was asked for.
            if ((dirtyFlags & 12289) != 0) {
                MutableLiveData<Integer> permission = videoUploadViewModel != null ? videoUploadViewModel.getPermission() : null;
                // Registering under id 0 moves the observer from the previous LiveData to this
                // one, and a null argument just drops the previous observer; this is why every
                // block fetches the LiveData from the model again instead of keeping it.
                updateLiveDataRegistration(0, permission);
                // safeUnbox turns a null value into 0, so a missing permission counts as 0, which
                // picks the first label and selects the switch.
                visibleToAll = ViewDataBinding.safeUnbox(permission != null ? permission.getValue() : null) == 0;
                // Marks bit 51 or bit 50 in the local copy only, recording which label was chosen;
                // mDirtyFlags is untouched.
                dirtyFlags |= visibleToAll ? 2251799813685248L : 1125899906842624L;
                // Permission 0 gives the first label; any other value, such as 1, gives the
                // second.
                permissionText = visibleToAll ? "所有人可见" : "仅自己可见";
            }
            // Listeners and text watchers depend only on which model is bound, so they are
            // refreshed on bits 12 and 13 only; with a null model they stay null and the views'
            // handlers are cleared below.
            if ((dirtyFlags & 12288) != 0 && videoUploadViewModel != null) {
                if (this.mVmCoverClickedAndroidViewViewOnClickListener == null) {
                    this.mVmCoverClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue points the cached listener at the current model and returns it, so the
                // same listener object stays attached across passes.
                coverClickListener = this.mVmCoverClickedAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                // The watchers are plain getters, not LiveData, so a different watcher is only
                // picked up on a new model or a full rebind.
                titleWatcher = videoUploadViewModel.getTitleWatcher();
                if (this.mVmCategoryClickedAndroidViewViewOnClickListener == null) {
                    this.mVmCategoryClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                }
                categoryClickListener = this.mVmCategoryClickedAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                if (this.mVmPublishClickedAndroidViewViewOnClickListener == null) {
                    this.mVmPublishClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                }
                publishClickListener = this.mVmPublishClickedAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                if (this.mVmCommentSwitchAndroidViewViewOnClickListener == null) {
                    this.mVmCommentSwitchAndroidViewViewOnClickListener = new OnClickListenerImpl3();
                }
                commentSwitchListener = this.mVmCommentSwitchAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                if (this.mVmConventionClickedAndroidViewViewOnClickListener == null) {
                    this.mVmConventionClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4();
                }
                conventionClickListener = this.mVmConventionClickedAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                descWatcher = videoUploadViewModel.getDescWatcher();
                if (this.mVmOnBackPressedAndroidViewViewOnClickListener == null) {
                    this.mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl5();
                }
                backPressedListener = this.mVmOnBackPressedAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
                if (this.mVmPermissionSwitchAndroidViewViewOnClickListener == null) {
                    this.mVmPermissionSwitchAndroidViewViewOnClickListener = new OnClickListenerImpl6();
                }
                permissionSwitchListener = this.mVmPermissionSwitchAndroidViewViewOnClickListener.setValue(videoUploadViewModel);
            }
            // Status icon resource id, observed as field 1; a null value unboxes to 0, and that 0
            // is what setImageResource then receives.
            if ((dirtyFlags & 12290) != 0) {
                MutableLiveData<Integer> statusImageResourceIdData = videoUploadViewModel != null ? videoUploadViewModel.getStatusImageResourceId() : null;
                updateLiveDataRegistration(1, statusImageResourceIdData);
                statusImageResourceId = ViewDataBinding.safeUnbox(statusImageResourceIdData != null ? statusImageResourceIdData.getValue() : null);
            }
            // Category name, observed as field 2; stays null when the model or its value is null.
            if ((dirtyFlags & 12292) != 0) {
                MutableLiveData<String> categoryNameData = videoUploadViewModel != null ? videoUploadViewModel.getCategoryName() : null;
                updateLiveDataRegistration(2, categoryNameData);
                if (categoryNameData != null) {
                    categoryName = categoryNameData.getValue();
                }
            }
            // Theme block, observed as field 3. It resolves every colour and drawable for the
            // chosen theme whenever bit 3, 12 or 13 is set; a null night-mode value unboxes to 0
            // and so gives the day theme.
            if ((dirtyFlags & 12296) != 0) {
                MutableLiveData<Integer> isNightMode = videoUploadViewModel != null ? videoUploadViewModel.isNightMode() : null;
                updateLiveDataRegistration(3, isNightMode);
                // a night mode value of 0 selects the day resources
                boolean dayMode = ViewDataBinding.safeUnbox(isNightMode != null ? isNightMode.getValue() : null) == 0;
                if (dayMode) {
                    // Sets 22 bits in the local copy only: the odd positions 15 to 63 except 19,
                    // 51 and 55, with Long.MIN_VALUE as bit 63. The night branch sets the even
                    // partners 14 to 62 except 18, 50 and 54, ending with bit 62
                    // (4611686018427387904L).
                    dirtyFlags = dirtyFlags | 0x8000L | 0x20000L | 0x200000L | 0x800000L | 0x2000000L | 0x8000000L
                            | 0x20000000L | 0x80000000L | 0x200000000L | 0x800000000L | 0x2000000000L
                            | 0x8000000000L | 0x20000000000L | 0x80000000000L | 0x200000000000L | 0x800000000000L
                            | 0x2000000000000L | 0x20000000000000L | 0x200000000000000L | 0x800000000000000L
                            | 0x2000000000000000L | Long.MIN_VALUE;
                } else {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x10000L | 0x100000L | 0x400000L | 0x1000000L | 0x4000000L
                            | 0x10000000L | 0x40000000L | 0x100000000L | 0x400000000L | 0x1000000000L
                            | 0x4000000000L | 0x10000000000L | 0x40000000000L | 0x100000000000L | 0x400000000000L
                            | 0x1000000000000L | 0x10000000000000L | 0x100000000000000L | 0x400000000000000L
                            | 0x1000000000000000L | 4611686018427387904L;
                }
                // Each colour is resolved against the context of the view it will be applied to,
                // taking the day resource when dayMode is true and the night one otherwise.
                commentTextColor = getColorFromResource(this.mboundView28, dayMode ? R.color.text_tip : R.color.text_tip_night);
                permissionTitleColor = getColorFromResource(this.mboundView19, dayMode ? R.color.text_tit : R.color.text_tit_night);
                descEditTextColor = getColorFromResource(this.mboundView16, dayMode ? R.color.text_tit : R.color.text_tit_night);
                headTitleColor = getColorFromResource(this.mboundView4, dayMode ? R.color.text_tit : R.color.text_tit_night);
                categoryLineColor = getColorFromResource(this.mboundView26, dayMode ? R.color.line : R.color.line_night);
                // Drawables are loaded through AppCompatResources with each target view's context;
                // the permission and comment switches use the same pair of selector resources.
                panelBackground = AppCompatResources.getDrawable(this.mboundView12.getContext(), dayMode ? R.drawable.shape_fff_12_top : R.drawable.shape_17191d_12_top);
                returnDrawable = AppCompatResources.getDrawable(this.mboundView3.getContext(), dayMode ? R.drawable.ic_return : R.drawable.ic_return_1);
                containerBgColor = getColorFromResource(this.llContainer, dayMode ? R.color.color_container_bg : R.color.color_container_bg_1);
                categoryArrowDrawable = AppCompatResources.getDrawable(this.mboundView25.getContext(), dayMode ? R.drawable.direct_no_frame : R.drawable.direct_no_frame_1);
                commentSwitchDrawable = AppCompatResources.getDrawable(this.mboundView29.getContext(), dayMode ? R.drawable.selector_switch : R.drawable.selector_switch_night);
                titleLineColor = getColorFromResource(this.mboundView15, dayMode ? R.color.line : R.color.line_night);
                descEditHintColor = getColorFromResource(this.mboundView16, dayMode ? R.color.color_txt_hint : R.color.color_txt_hint_1);
                commentLineColor = getColorFromResource(this.mboundView30, dayMode ? R.color.line : R.color.line_night);
                permissionTextColor = getColorFromResource(this.mboundView20, dayMode ? R.color.text_tip : R.color.text_tip_night);
                categoryTextColor = getColorFromResource(this.mboundView24, dayMode ? R.color.text_tip : R.color.text_tip_night);
                categoryTitleColor = getColorFromResource(this.mboundView23, dayMode ? R.color.text_tit : R.color.text_tit_night);
                headBgColor = getColorFromResource(this.mboundView2, dayMode ? R.color.color_head_bg : R.color.color_head_bg_1);
                descLineColor = getColorFromResource(this.mboundView18, dayMode ? R.color.line : R.color.line_night);
                permissionSwitchDrawable = AppCompatResources.getDrawable(this.mboundView21.getContext(), dayMode ? R.drawable.selector_switch : R.drawable.selector_switch_night);
                titleTipTextColor = getColorFromResource(this.mboundView14, dayMode ? R.color.text_tip : R.color.text_tip_night);
                commentTitleColor = getColorFromResource(this.mboundView27, dayMode ? R.color.text_tit : R.color.text_tit_night);
                conventionTextColor = getColorFromResource(this.mboundView31, dayMode ? R.color.text_tit : R.color.text_tit_night);
                coverBgColor = getColorFromResource(this.mboundView6, dayMode ? R.color.color_container_bg_f5 : R.color.color_container_bg_gray_1);
                titleEditTextColor = getColorFromResource(this.mboundView13, dayMode ? R.color.text_tit : R.color.text_tit_night);
                titleEditHintColor = getColorFromResource(this.mboundView13, dayMode ? R.color.color_txt_hint : R.color.color_txt_hint_1);
                permissionLineColor = getColorFromResource(this.mboundView22, dayMode ? R.color.line : R.color.line_night);
                descTipTextColor = getColorFromResource(this.mboundView17, dayMode ? R.color.text_tip : R.color.text_tip_night);
            }
            // Comment permission, observed as field 4. Only the value 1 means allowed, so null, 0
            // or any other number gives the second label and an unselected switch.
            if ((dirtyFlags & 12304) != 0) {
                MutableLiveData<Integer> isAllowReflection = videoUploadViewModel != null ? videoUploadViewModel.isAllowReflection() : null;
                updateLiveDataRegistration(4, isAllowReflection);
                allowComment = ViewDataBinding.safeUnbox(isAllowReflection != null ? isAllowReflection.getValue() : null) == 1;
                // Marks bit 55 or bit 54 in the local copy only.
                dirtyFlags |= allowComment ? 36028797018963968L : 18014398509481984L;
                commentText = allowComment ? "所有人可评论" : "不允许评论";
            }
            if ((dirtyFlags & 12320) != 0) {
                MutableLiveData<CharSequence> titleTipTextData = videoUploadViewModel != null ? videoUploadViewModel.getTitleTipText() : null;
                updateLiveDataRegistration(5, titleTipTextData);
                if (titleTipTextData != null) {
                    titleTipText = titleTipTextData.getValue();
                }
            }
            if ((dirtyFlags & 12352) != 0) {
                MutableLiveData<Animation> statusAnimationData = videoUploadViewModel != null ? videoUploadViewModel.getStatusAnimation() : null;
                updateLiveDataRegistration(6, statusAnimationData);
                if (statusAnimationData != null) {
                    statusAnimation = statusAnimationData.getValue();
                }
            }
            if ((dirtyFlags & 12416) != 0) {
                MutableLiveData<CharSequence> statusTextData = videoUploadViewModel != null ? videoUploadViewModel.getStatusText() : null;
                updateLiveDataRegistration(7, statusTextData);
                if (statusTextData != null) {
                    statusText = statusTextData.getValue();
                }
            }
            // Observed as field 8; a null Boolean unboxes to false, so the publish view stays at
            // half opacity until the model reports true.
            if ((dirtyFlags & 12544) != 0) {
                MutableLiveData<Boolean> canPublishData = videoUploadViewModel != null ? videoUploadViewModel.getCanPublish() : null;
                updateLiveDataRegistration(8, canPublishData);
                boolean canPublish = ViewDataBinding.safeUnbox(canPublishData != null ? canPublishData.getValue() : null);
                // Bits 19 and 18, in the local copy only.
                dirtyFlags |= canPublish ? 524288L : 262144L;
                publishAlpha = canPublish ? 1.0f : 0.5f;
            }
            if ((dirtyFlags & 12800) != 0) {
                MutableLiveData<CharSequence> descTipTextData = videoUploadViewModel != null ? videoUploadViewModel.getDescTipText() : null;
                updateLiveDataRegistration(9, descTipTextData);
                if (descTipTextData != null) {
                    descTipText = descTipTextData.getValue();
                }
            }
            // Passed straight to setVisibility, so the model has to supply View.VISIBLE, INVISIBLE
            // or GONE; a null value unboxes to 0, which is View.VISIBLE.
            if ((dirtyFlags & 13312) != 0) {
                MutableLiveData<Integer> statusTipVisibilityData = videoUploadViewModel != null ? videoUploadViewModel.getStatusTipVisibility() : null;
                updateLiveDataRegistration(10, statusTipVisibilityData);
                statusTipVisibility = ViewDataBinding.safeUnbox(statusTipVisibilityData != null ? statusTipVisibilityData.getValue() : null);
            }
            // Cover path, observed as field 11; a null model or value leaves coverPath null for
            // the image loader.
            if ((dirtyFlags & 14336) != 0) {
                MutableLiveData<String> coverPathData = videoUploadViewModel != null ? videoUploadViewModel.getCoverPath() : null;
                updateLiveDataRegistration(11, coverPathData);
                if (coverPathData != null) {
                    coverPath = coverPathData.getValue();
                }
            }
        }
        // Applies the theme results under the same mask as the block that computed them, so these
        // views only receive resolved values. Divider and background colours become ColorDrawable
        // backgrounds through Converters.
        if ((dirtyFlags & 12296) != 0) {
            ViewBindingAdapter.setBackground(this.llContainer, Converters.convertColorToDrawable(containerBgColor));
            ViewBindingAdapter.setBackground(this.mboundView12, panelBackground);
            this.mboundView13.setTextColor(titleEditTextColor);
            this.mboundView13.setHintTextColor(titleEditHintColor);
            this.mboundView14.setTextColor(titleTipTextColor);
            ViewBindingAdapter.setBackground(this.mboundView15, Converters.convertColorToDrawable(titleLineColor));
            this.mboundView16.setTextColor(descEditTextColor);
            this.mboundView16.setHintTextColor(descEditHintColor);
            this.mboundView17.setTextColor(descTipTextColor);
            ViewBindingAdapter.setBackground(this.mboundView18, Converters.convertColorToDrawable(descLineColor));
            this.mboundView19.setTextColor(permissionTitleColor);
            ViewBindingAdapter.setBackground(this.mboundView2, Converters.convertColorToDrawable(headBgColor));
            this.mboundView20.setTextColor(permissionTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView21, permissionSwitchDrawable);
            ViewBindingAdapter.setBackground(this.mboundView22, Converters.convertColorToDrawable(permissionLineColor));
            this.mboundView23.setTextColor(categoryTitleColor);
            this.mboundView24.setTextColor(categoryTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView25, categoryArrowDrawable);
            ViewBindingAdapter.setBackground(this.mboundView26, Converters.convertColorToDrawable(categoryLineColor));
            this.mboundView27.setTextColor(commentTitleColor);
            this.mboundView28.setTextColor(commentTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView29, commentSwitchDrawable);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView3, returnDrawable);
            ViewBindingAdapter.setBackground(this.mboundView30, Converters.convertColorToDrawable(commentLineColor));
            this.mboundView31.setTextColor(conventionTextColor);
            this.mboundView4.setTextColor(headTitleColor);
            ViewBindingAdapter.setBackground(this.mboundView6, Converters.convertColorToDrawable(coverBgColor));
        }
        // Status text goes to view 10 whenever the status text bit, bit 12 or bit 13 is set.
        if ((dirtyFlags & 12416) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, statusText);
        }
        if ((dirtyFlags & 13312) != 0) {
            this.mboundView11.setVisibility(statusTipVisibility);
        }
        // Adds the model's title and description watchers through BindingAdapter and replaces all
        // seven click handlers; with a null model every handler is set to null.
        if ((dirtyFlags & 12288) != 0) {
            BindingAdapter.addTextChangedListener(this.mboundView13, titleWatcher);
            BindingAdapter.addTextChangedListener(this.mboundView16, descWatcher);
            this.mboundView21.setOnClickListener(permissionSwitchListener);
            this.mboundView24.setOnClickListener(categoryClickListener);
            this.mboundView29.setOnClickListener(commentSwitchListener);
            this.mboundView3.setOnClickListener(backPressedListener);
            this.mboundView32.setOnClickListener(conventionClickListener);
            this.mboundView5.setOnClickListener(publishClickListener);
            this.mboundView8.setOnClickListener(coverClickListener);
        }
        if ((dirtyFlags & 12320) != 0) {
            TextViewBindingAdapter.setText(this.mboundView14, titleTipText);
        }
        if ((dirtyFlags & 12800) != 0) {
            TextViewBindingAdapter.setText(this.mboundView17, descTipText);
        }
        // The permission label and the switch's selected state come from the same value, so they
        // always match.
        if ((dirtyFlags & 12289) != 0) {
            TextViewBindingAdapter.setText(this.mboundView20, permissionText);
            BindingAdapter.setSelected(this.mboundView21, visibleToAll);
        }
        if ((dirtyFlags & 12292) != 0) {
            TextViewBindingAdapter.setText(this.mboundView24, categoryName);
        }
        // The comment label and the comment switch's selected state are likewise taken from one
        // value.
        if ((dirtyFlags & 12304) != 0) {
            TextViewBindingAdapter.setText(this.mboundView28, commentText);
            BindingAdapter.setSelected(this.mboundView29, allowComment);
        }
        // Alpha is only applied when getBuildSdkInt() is at least 11.
        if ((dirtyFlags & 12544) != 0 && getBuildSdkInt() >= 11) {
            this.mboundView5.setAlpha(publishAlpha);
        }
        // Loads the cover through BindingAdapter.glideLoadImage with the current path, which can
        // be null.
        if ((dirtyFlags & 14336) != 0) {
            BindingAdapter.glideLoadImage(this.mboundView7, coverPath);
        }
        // Icon and animation both target view 9 but have separate masks, so an animation change
        // starts the animation again without resetting the image, and a new icon does not restart
        // the animation.
        if ((dirtyFlags & 12290) != 0) {
            BindingAdapter.setImageResource(this.mboundView9, statusImageResourceId);
        }
        if ((dirtyFlags & 12352) != 0) {
            BindingAdapter.startAnimation(this.mboundView9, statusAnimation);
        }
    }

    /**
     * Sends a click on view 8 to coverClicked on the model stored by setValue.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        /**
         * Stores the model and returns this, or null for a null model, so the caller can hand the
         * result straight to setOnClickListener and clear the handler.
         */
        public OnClickListenerImpl setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.coverClicked(arg0);
        }
    }

    /**
     * Sends a click on view 24 to categoryClicked; setValue returns null for a null model, as in
     * the other listener classes.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl1 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.categoryClicked(arg0);
        }
    }

    /**
     * Sends a click on view 5 to publishClicked.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl2 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.publishClicked(arg0);
        }
    }

    /**
     * Sends a click on view 29 to commentSwitch.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl3 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.commentSwitch(arg0);
        }
    }

    /**
     * Sends a click on view 32 to conventionClicked.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl4 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.conventionClicked(arg0);
        }
    }

    /**
     * Sends a click on view 3 to onBackPressed.
     */
    public static class OnClickListenerImpl5 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl5 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.onBackPressed(arg0);
        }
    }

    /**
     * Sends a click on view 21 to permissionSwitch.
     */
    public static class OnClickListenerImpl6 implements View.OnClickListener {
        private VideoUploadViewModel value;
        
        public OnClickListenerImpl6 setValue(VideoUploadViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        
        @Override
        public void onClick(View arg0) {
            value.permissionSwitch(arg0);
        }
    }
}

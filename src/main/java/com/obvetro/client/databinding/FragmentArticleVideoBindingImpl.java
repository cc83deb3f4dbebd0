/*
 * Binds the fragment's article-video layout to a VideoFragmentViewModel through Android Data
 * Binding. It pushes 48 observed MutableLiveData values, five plain getter values and thirteen
 * click forwarders into the views. A change enters in one of three ways: setVm marks bit 48 of
 * mDirtyFlags, onFieldChange marks the one bit that matches a LiveData's local field id, and
 * invalidateAll marks bit 49. requestRebind then leads to executeBindings, which snapshots and
 * clears the flags under the object lock, re-reads only the dirty values, moves their observers
 * and writes the results to the views. The included no-network layout binding is invalidated,
 * given the lifecycle owner, fed its state and executed alongside this one.
 */
package com.obvetro.client.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.R;
import com.obvetro.client.activity.util.NoNetworkState;
import com.obvetro.client.activity.vm.VideoFragmentViewModel;
import com.obvetro.client.widget.CircleImageView;
import com.obvetro.client.widget.FoldTextLayout;
import com.obvetro.client.widget.MaxHeightScrollView;

/**
 * Extends FragmentArticleVideoBinding, which supplies the id-named views such as cvPhoto and
 * tvName and the mVm field. The other bound views are kept here as mboundViewN fields, where N is
 * the view's slot in the mapped bindings array. The exception is mboundView3, which holds the
 * included binding taken from slot 53.
 */
public class FragmentArticleVideoBindingImpl extends FragmentArticleVideoBinding {

    /**
     * Describes which layout is included inside which bound view; the static block below builds it
     * once for all instances.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The 59 slots match the count passed to mapBindings in the public constructor: slots 0 to
        // 52 hold bound views, slot 53 the included binding, and slots 54 to 58 the views that
        // have only an id.
        sIncludes = new ViewDataBinding.IncludedLayouts(59);
        // The view in slot 3 (flPortrait) contains an include of layout_no_network_db, and that
        // include's binding object is stored in slot 53 of the bindings array, later cast to
        // LayoutNoNetworkDbBinding.
        sIncludes.setIncludes(3, 
            new String[] {"layout_no_network_db"},
            new int[] {53},
            new int[] {com.obvetro.client.R.layout.layout_no_network_db});
        // Lists views that carry an id but no binding expression; mapping their ids to slots 54 to
        // 58 lets mapBindings place them in the array, so the superclass constructor can receive
        // rb1 to rb4 and myprogressbar.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rb1, 54);
        sViewsWithIds.put(R.id.rb2, 55);
        sViewsWithIds.put(R.id.rb3, 56);
        sViewsWithIds.put(R.id.rb4, 57);
        sViewsWithIds.put(R.id.myprogressbar, 58);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The video SurfaceView; executeBindings gives it the view model's surface holder callback and
     * sets its height from surfaceHeight, the same height it gives mboundView37.
     */
    @NonNull
    private final android.view.SurfaceView mboundView1;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView10;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView13;
    @NonNull
    private final com.obvetro.client.widget.FoldTextLayout mboundView14;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final LinearLayout mboundView16;
    @NonNull
    private final TextView mboundView17;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final TextView mboundView19;
    /**
     * Container whose top margin comes from the view model's statusBarHeight; since that is a
     * plain getter and not observed, the margin is only re-applied when the view model is set or
     * everything is invalidated.
     */
    @NonNull
    private final FrameLayout mboundView2;
    @NonNull
    private final TextView mboundView20;
    @NonNull
    private final TextView mboundView21;
    /**
     * Seek bar paired with mboundView32: both get the same max, progress and change listener, but
     * only this one has its visibility bound, through portraitSeekBarVisibility.
     */
    @NonNull
    private final AppCompatSeekBar mboundView22;
    @NonNull
    private final LinearLayout mboundView23;
    @NonNull
    private final TextView mboundView24;
    @NonNull
    private final TextView mboundView25;
    @NonNull
    private final AppCompatImageView mboundView26;
    @NonNull
    private final LinearLayout mboundView27;
    @NonNull
    private final View mboundView29;
    /**
     * Binding of the included no-network layout, taken from slot 53 rather than from a view slot;
     * each invalidate, lifecycle change and executeBindings pass is forwarded to it.
     */
    @Nullable
    private final LayoutNoNetworkDbBinding mboundView3;
    @NonNull
    private final FrameLayout mboundView30;
    @NonNull
    private final AppCompatImageView mboundView31;
    @NonNull
    private final AppCompatSeekBar mboundView32;
    @NonNull
    private final AppCompatImageView mboundView33;
    @NonNull
    private final TextView mboundView34;
    @NonNull
    private final TextView mboundView35;
    @NonNull
    private final TextView mboundView36;
    @NonNull
    private final FrameLayout mboundView37;
    @NonNull
    private final AppCompatImageView mboundView38;
    @NonNull
    private final LinearLayout mboundView39;
    @NonNull
    private final FrameLayout mboundView4;
    @NonNull
    private final CircleImageView mboundView41;
    @NonNull
    private final AppCompatImageView mboundView42;
    @NonNull
    private final AppCompatImageView mboundView45;
    @NonNull
    private final TextView mboundView47;
    /**
     * Speed selection group: it receives the checked button id from speedSelectID, the view
     * model's checked-change listener and an animated visibility from speedLayoutVisibility.
     */
    @NonNull
    private final RadioGroup mboundView48;
    @NonNull
    private final LinearLayout mboundView49;
    @NonNull
    private final View mboundView5;
    @NonNull
    private final TextView mboundView51;
    @NonNull
    private final FrameLayout mboundView52;
    @NonNull
    private final AppCompatImageView mboundView6;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final CircleImageView mboundView9;
    // listeners
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl mCollectListener;
    /**
     * Like mCollectListener, each listener field is created the first time executeBindings needs
     * it and is reused afterwards; later passes only replace the view model it points at.
     */
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl1 mToUserListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl2 mAbstractListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl3 mPauseListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl4 mFollowListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl5 mLandscapeListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl6 mCommentListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl7 mFlowerListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl8 mShareListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl9 mSpeedListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl10 mBackPressedListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl11 mEditListener;
    @Nullable
    private com.obvetro.client.databinding.FragmentArticleVideoBindingImpl.OnClickListenerImpl12 mFullScreenListener;
    /**
     * Bits 0 to 47 each mark one LiveData, numbered like the local field ids in onFieldChange. Bit
     * 48 (0x1000000000000) marks a new view model and bit 49 (0x2000000000000) a full invalidate.
     * The initial -1 has every bit set, but the constructor's call to invalidateAll overwrites it
     * before any pass runs.
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point for an inflated root: it maps the layout's marked views into a 59-slot array and
     * hands that array to the private constructor.
     */
    public FragmentArticleVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    private FragmentArticleVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 48 is the number of local observable fields, matching localFieldId 0 to 47 in
        // onFieldChange; the casts hand the views at the listed slots to the superclass in its
        // parameter order.
        super(bindingComponent, root, 48
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[40]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[50]
            , (com.obvetro.client.widget.MaxHeightScrollView) bindings[46]
            , (com.obvetro.client.widget.MyProgressBar) bindings[58]
            , (android.widget.RadioButton) bindings[54]
            , (android.widget.RadioButton) bindings[55]
            , (android.widget.RadioButton) bindings[56]
            , (android.widget.RadioButton) bindings[57]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[44]
            );
        // The view's tag held the marker mapBindings used to find it; clearing each tag after
        // mapping returns it to null. Views found through sViewsWithIds (the radio buttons and the
        // progress bar) are located by id and are not touched here.
        this.cvPhoto.setTag(null);
        this.cvPhotoShadow.setTag(null);
        this.flLandscape.setTag(null);
        this.flPortrait.setTag(null);
        this.ivStatus.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.SurfaceView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (androidx.appcompat.widget.AppCompatImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (androidx.appcompat.widget.AppCompatImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.obvetro.client.widget.FoldTextLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (androidx.appcompat.widget.AppCompatSeekBar) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.LinearLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (androidx.appcompat.widget.AppCompatImageView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.LinearLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView29 = (android.view.View) bindings[29];
        this.mboundView29.setTag(null);
        // The included binding is a binding, not a view, so no tag is cleared; instead it is
        // registered as contained, so a rebind it requests is scheduled through this binding.
        this.mboundView3 = (com.obvetro.client.databinding.LayoutNoNetworkDbBinding) bindings[53];
        setContainedBinding(this.mboundView3);
        this.mboundView30 = (android.widget.FrameLayout) bindings[30];
        this.mboundView30.setTag(null);
        this.mboundView31 = (androidx.appcompat.widget.AppCompatImageView) bindings[31];
        this.mboundView31.setTag(null);
        this.mboundView32 = (androidx.appcompat.widget.AppCompatSeekBar) bindings[32];
        this.mboundView32.setTag(null);
        this.mboundView33 = (androidx.appcompat.widget.AppCompatImageView) bindings[33];
        this.mboundView33.setTag(null);
        this.mboundView34 = (android.widget.TextView) bindings[34];
        this.mboundView34.setTag(null);
        this.mboundView35 = (android.widget.TextView) bindings[35];
        this.mboundView35.setTag(null);
        this.mboundView36 = (android.widget.TextView) bindings[36];
        this.mboundView36.setTag(null);
        this.mboundView37 = (android.widget.FrameLayout) bindings[37];
        this.mboundView37.setTag(null);
        this.mboundView38 = (androidx.appcompat.widget.AppCompatImageView) bindings[38];
        this.mboundView38.setTag(null);
        this.mboundView39 = (android.widget.LinearLayout) bindings[39];
        this.mboundView39.setTag(null);
        this.mboundView4 = (android.widget.FrameLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (com.obvetro.client.widget.CircleImageView) bindings[41];
        this.mboundView41.setTag(null);
        this.mboundView42 = (androidx.appcompat.widget.AppCompatImageView) bindings[42];
        this.mboundView42.setTag(null);
        this.mboundView45 = (androidx.appcompat.widget.AppCompatImageView) bindings[45];
        this.mboundView45.setTag(null);
        this.mboundView47 = (android.widget.TextView) bindings[47];
        this.mboundView47.setTag(null);
        this.mboundView48 = (android.widget.RadioGroup) bindings[48];
        this.mboundView48.setTag(null);
        this.mboundView49 = (android.widget.LinearLayout) bindings[49];
        this.mboundView49.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView51 = (android.widget.TextView) bindings[51];
        this.mboundView51.setTag(null);
        this.mboundView52 = (android.widget.FrameLayout) bindings[52];
        this.mboundView52.setTag(null);
        this.mboundView6 = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (com.obvetro.client.widget.CircleImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.mhsvAbs.setTag(null);
        this.tvName.setTag(null);
        this.tvNameShadow.setTag(null);
        this.tvVerifyInfo.setTag(null);
        this.tvVerifyInfoShadow.setTag(null);
        // Associates this binding with the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty, so the first pass writes every bound view even before a view
        // model is set; with a null view model the reads yield null, zero or false.
        invalidateAll();
    }

    /**
     * Forces a full rebind by setting only bit 49, which every mask in executeBindings includes,
     * then invalidates the included binding before scheduling the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here instead of OR: bit 49 alone already selects
                // every block, so any bits set earlier would change nothing.
                mDirtyFlags = 0x2000000000000L;
        }
        // Invalidating the included binding as well makes its views refresh in the same pass that
        // ends with executeBindingsOn.
        mboundView3.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any local dirty bit is set or the included binding has pending work
     * of its own; the lock covers only the read of mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Generic setter that the library uses when a variable is set by id; only id 4 is handled and
     * routes to setVm, and any other id returns false to report that this layout has no such
     * variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the same id that setVm passes to notifyPropertyChanged.
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.VideoFragmentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model, marks bit 48 so every read block re-runs, notifies observers of
     * variable 4 and schedules a rebind. A null argument is accepted: the next pass unregisters
     * every LiveData observer and sets every click listener to null.
     */
    @Override
    public void setVm(@Nullable com.obvetro.client.activity.vm.VideoFragmentViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000000000000L;
        }
        notifyPropertyChanged(4);
        // Schedules a pass instead of binding here, so several changes made before it runs are
        // applied together.
        super.requestRebind();
    }

    /**
     * LiveData values are only observed while a binding has a lifecycle owner, so the owner is
     * also passed to the included binding; without one, neither binding reacts to LiveData
     * changes.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a LiveData registered through updateLiveDataRegistration changes. localFieldId
     * is the index given at registration, so each case here must keep the same index and type as
     * its read block in executeBindings. Returning true asks the base class to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmArticleAbstract((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmPortraitRightVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeVmSpeedSelectID((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmFullScreenVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeVmPortraitTimeVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmRightLayoutVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeVmFollowVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmUnfoldCloseButtonVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeVmAbsMaxHeight((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeVmTimeInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeVmEditVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeVmNotExistsVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 12 :
                return onChangeVmLoadingAnimationHolder((androidx.lifecycle.MutableLiveData<android.view.animation.Animation>) object, fieldId);
            case 13 :
                return onChangeVmVideoLoadingVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeVmCollectSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 15 :
                return onChangeVmVideoLoadingTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 16 :
                return onChangeVmShareText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 17 :
                return onChangeVmProgressTouchVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 18 :
                return onChangeVmLandscapeVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 19 :
                return onChangeVmFlowerSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 20 :
                return onChangeVmIsPause((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 21 :
                return onChangeVmPortraitInfoVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 22 :
                return onChangeVmFtlMaxLines((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 23 :
                return onChangeVmDurationText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 24 :
                return onChangeVmFullScreenMarginTop((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 25 :
                return onChangeVmCollectVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 26 :
                return onChangeVmCommentText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 27 :
                return onChangeVmFlowerText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 28 :
                return onChangeVmLandscapeOperateVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 29 :
                return onChangeVmSeekBarMax((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 30 :
                return onChangeVmSpeedText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 31 :
                return onChangeVmVerifyInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 32 :
                return onChangeVmSeekBarProgress((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 33 :
                return onChangeVmPortraitVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 34 :
                return onChangeVmIconPlayVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 35 :
                return onChangeVmSpeedLayoutVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 36 :
                return onChangeVmUserName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 37 :
                return onChangeVmPhoto((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 38 :
                return onChangeVmSurfaceHeight((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 39 :
                return onChangeVmPortraitSeekBarVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 40 :
                return onChangeVmCollectText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 41 :
                return onChangeVmPortraitReturnVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 42 :
                return onChangeVmVerifyIconResource((androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable>) object, fieldId);
            case 43 :
                return onChangeVmVideoLoadingText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 44 :
                return onChangeVmProgressText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 45 :
                return onChangeVmVerifyTextVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 46 :
                return onChangeVmLoadingVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 47 :
                return onChangeVmFollowSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        // Ids outside 0 to 47 are never registered by this class, so they fall through and report
        // no change.
        return false;
    }
    /**
     * Field 0 sets bit 0x1. The next pass re-reads articleAbstract, because 0x1 & 0x3000000000001
     * is non-zero, and writes it to mboundView14 through setFtlText and to mboundView47 as text.
     * LiveData notifications arrive with fieldId 0; any other fieldId returns false and requests
     * nothing.
     */
    private boolean onChangeVmArticleAbstract(androidx.lifecycle.MutableLiveData<java.lang.String> VmArticleAbstract, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 1 sets bit 0x2, so the next pass re-reads portraitRightVisibility and applies it as
     * the visibility of mboundView16.
     */
    private boolean onChangeVmPortraitRightVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitRightVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 2 sets bit 0x4, so the pass re-reads speedSelectID and hands the id to
     * RadioGroupBindingAdapter.setCheckedButton for mboundView48. For example, if nothing else
     * changed the flags are just 0x4, so only the read block masked 0x3000000000004 and its
     * matching apply block run.
     */
    private boolean onChangeVmSpeedSelectID(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSpeedSelectID, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 3 sets bit 0x8, which re-applies fullScreenVisibility to mboundView6; the Y position
     * of that same view comes from field 24 instead.
     */
    private boolean onChangeVmFullScreenVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFullScreenVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 4 sets bit 0x10, for the visibility of mboundView15; that view's text comes separately
     * from field 9 (timeInfo).
     */
    private boolean onChangeVmPortraitTimeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitTimeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 5 sets bit 0x20, for the visibility of the mboundView4 container.
     */
    private boolean onChangeVmRightLayoutVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmRightLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 6 sets bit 0x40; one followVisibility value is applied to both follow buttons,
     * mboundView13 and mboundView45.
     */
    private boolean onChangeVmFollowVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFollowVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 7 sets bit 0x80; unfoldCloseButtonVisibility goes through
     * BindingAdapter.visibilityAnimationAlpha for mboundView39 rather than a direct setVisibility
     * call.
     */
    private boolean onChangeVmUnfoldCloseButtonVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmUnfoldCloseButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 8 sets bit 0x100; absMaxHeight is passed to MaxHeightScrollView.setScrollViewMaxHeight
     * for mhsvAbs, and a null value unboxes to 0.
     */
    private boolean onChangeVmAbsMaxHeight(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmAbsMaxHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 9 sets bit 0x200, for the timeInfo text of mboundView15; the string stays null when
     * the LiveData or its value is null.
     */
    private boolean onChangeVmTimeInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmTimeInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 10 sets bit 0x400, for the visibility of mboundView21, which also carries the
     * onEditClick forwarder.
     */
    private boolean onChangeVmEditVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmEditVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 11 sets bit 0x800, for the visibility of mboundView27.
     */
    private boolean onChangeVmNotExistsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmNotExistsVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 12 sets bit 0x1000; the Animation held in loadingAnimationHolder is passed to
     * BindingAdapter.startAnimation for ivStatus each time the value changes, a null value
     * included.
     */
    private boolean onChangeVmLoadingAnimationHolder(androidx.lifecycle.MutableLiveData<android.view.animation.Animation> VmLoadingAnimationHolder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 13 sets bit 0x2000, for the visibility of mboundView49.
     */
    private boolean onChangeVmVideoLoadingVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVideoLoadingVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 14 sets bit 0x4000; collectSelected drives the selected state of mboundView17, and a
     * null Boolean unboxes to false.
     */
    private boolean onChangeVmCollectSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmCollectSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 15 sets bit 0x8000, for the visibility of mboundView51, whose text comes from field
     * 43.
     */
    private boolean onChangeVmVideoLoadingTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVideoLoadingTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 16 sets bit 0x10000, for the shareText of mboundView20.
     */
    private boolean onChangeVmShareText(androidx.lifecycle.MutableLiveData<java.lang.String> VmShareText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 17 sets bit 0x20000, for the visibility of mboundView23.
     */
    private boolean onChangeVmProgressTouchVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmProgressTouchVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 18 sets bit 0x40000, for the visibility of flLandscape.
     */
    private boolean onChangeVmLandscapeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLandscapeVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 19 sets bit 0x80000, for the selected state of mboundView19, whose text comes from
     * field 27.
     */
    private boolean onChangeVmFlowerSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmFlowerSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 20 sets bit 0x100000; the value is read through vm.isPause() and used as the selected
     * state of mboundView33.
     */
    private boolean onChangeVmIsPause(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsPause, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 21 sets bit 0x200000, for the visibility of mboundView7.
     */
    private boolean onChangeVmPortraitInfoVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitInfoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 22 sets bit 0x400000; ftlMaxLines is passed to FoldTextLayout.setMaxLinesNew for
     * mboundView14.
     */
    private boolean onChangeVmFtlMaxLines(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFtlMaxLines, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 23 sets bit 0x800000; durationText is written to both mboundView25 and mboundView35.
     */
    private boolean onChangeVmDurationText(androidx.lifecycle.MutableLiveData<java.lang.String> VmDurationText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 24 sets bit 0x1000000; fullScreenMarginTop is passed to BindingAdapter.setY for
     * mboundView6.
     */
    private boolean onChangeVmFullScreenMarginTop(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFullScreenMarginTop, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 25 sets bit 0x2000000, for the visibility of mboundView17.
     */
    private boolean onChangeVmCollectVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmCollectVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 26 sets bit 0x4000000, for the commentText of mboundView18.
     */
    private boolean onChangeVmCommentText(androidx.lifecycle.MutableLiveData<java.lang.String> VmCommentText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 27 sets bit 0x8000000, for the flowerText of mboundView19.
     */
    private boolean onChangeVmFlowerText(androidx.lifecycle.MutableLiveData<java.lang.String> VmFlowerText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 28 sets bit 0x10000000; landscapeOperateVisibility goes through
     * visibilityAnimationAlpha for mboundView30.
     */
    private boolean onChangeVmLandscapeOperateVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLandscapeOperateVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 29 sets bit 0x20000000; seekBarMax is set on both seek bars, mboundView22 and
     * mboundView32.
     */
    private boolean onChangeVmSeekBarMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarMax, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 30 sets bit 0x40000000, for the speedText of mboundView36.
     */
    private boolean onChangeVmSpeedText(androidx.lifecycle.MutableLiveData<java.lang.String> VmSpeedText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 31 sets bit 0x80000000, for the verifyInfo text of tvVerifyInfo and
     * tvVerifyInfoShadow. The literal carries an L suffix, so it is the long 2^31; as an int it
     * would be negative and sign-extend when ORed into the long, setting bits 31 to 63.
     */
    private boolean onChangeVmVerifyInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmVerifyInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 32 sets bit 0x100000000, the first bit beyond 32 bits; seekBarProgress is set on both
     * seek bars through SeekBarBindingAdapter.setProgress.
     */
    private boolean onChangeVmSeekBarProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarProgress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 33 sets bit 0x200000000, for the visibility of flPortrait, the view that hosts the
     * included no-network layout.
     */
    private boolean onChangeVmPortraitVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 34 sets bit 0x400000000, for the visibility of mboundView38.
     */
    private boolean onChangeVmIconPlayVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmIconPlayVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 35 sets bit 0x800000000; speedLayoutVisibility goes through visibilityAnimationRight
     * for mboundView48.
     */
    private boolean onChangeVmSpeedLayoutVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSpeedLayoutVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 36 sets bit 0x1000000000, for the userName text of tvName and tvNameShadow.
     */
    private boolean onChangeVmUserName(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 37 sets bit 0x2000000000; the photo string is passed to
     * BindingAdapter.loadUserPhotoCircle for mboundView41 and mboundView9.
     */
    private boolean onChangeVmPhoto(androidx.lifecycle.MutableLiveData<java.lang.String> VmPhoto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 38 sets bit 0x4000000000; surfaceHeight is applied through BindingAdapter.setHeight to
     * mboundView1 and mboundView37.
     */
    private boolean onChangeVmSurfaceHeight(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSurfaceHeight, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 39 sets bit 0x8000000000, for the visibility of mboundView22 only.
     */
    private boolean onChangeVmPortraitSeekBarVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitSeekBarVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 40 sets bit 0x10000000000, for the collectText of mboundView17.
     */
    private boolean onChangeVmCollectText(androidx.lifecycle.MutableLiveData<java.lang.String> VmCollectText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 41 sets bit 0x20000000000, for the visibility of mboundView26.
     */
    private boolean onChangeVmPortraitReturnVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitReturnVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 42 sets bit 0x40000000000; the verifyIconResource drawable goes to mboundView10 and
     * mboundView42.
     */
    private boolean onChangeVmVerifyIconResource(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> VmVerifyIconResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 43 sets bit 0x80000000000, for the videoLoadingText of mboundView51.
     */
    private boolean onChangeVmVideoLoadingText(androidx.lifecycle.MutableLiveData<java.lang.String> VmVideoLoadingText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 44 sets bit 0x100000000000; progressText goes to mboundView24 and mboundView34.
     */
    private boolean onChangeVmProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> VmProgressText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 45 sets bit 0x200000000000, for the visibility of tvVerifyInfo and tvVerifyInfoShadow.
     */
    private boolean onChangeVmVerifyTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVerifyTextVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 46 sets bit 0x400000000000, for the visibility of mboundView52.
     */
    private boolean onChangeVmLoadingVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLoadingVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 47 sets bit 0x800000000000, the highest LiveData bit; followSelected drives the
     * selected state of mboundView13 and mboundView45. Bit 48, just above it, belongs to setVm.
     */
    private boolean onChangeVmFollowSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmFollowSelected, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. It reads and clears the dirty bits, then, for each set bit, fetches
     * that LiveData again from the current view model, moves the observer to it and reads its
     * value. Only the views tied to set bits are written. Locals start at null, 0 or false, and
     * views receive those values when the view model or a LiveData is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a LiveData change that arrives during
        // the pass sets a fresh bit and requests another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so every block in this pass uses the same
        // instance.
        VideoFragmentViewModel vm = mVm;
        OnClickListenerImpl vmOnCollectClick = null;
        OnClickListenerImpl1 vmToUser = null;
        OnClickListenerImpl2 vmOnAbstractClick = null;
        OnClickListenerImpl3 vmOnPauseClick = null;
        OnClickListenerImpl4 vmOnFollowClick = null;
        OnClickListenerImpl5 vmOnLandscapeClick = null;
        OnClickListenerImpl6 vmOnCommentClick = null;
        OnClickListenerImpl7 vmOnFlowerClick = null;
        OnClickListenerImpl8 vmOnShareClick = null;
        OnClickListenerImpl9 vmOnSpeedClick = null;
        OnClickListenerImpl10 vmOnBackPressed = null;
        OnClickListenerImpl11 vmOnEditClick = null;
        OnClickListenerImpl12 vmOnFullScreenClick = null;
        RadioGroup.OnCheckedChangeListener vmOnCheckedChangeListener = null;
        SurfaceHolder.Callback vmSurfaceHolderCallback = null;
        SeekBar.OnSeekBarChangeListener vmOnSeekBarChangeListener = null;
        NoNetworkState vmNoNetworkState = null;
        int vmStatusBarHeight = 0;
        String vmArticleAbstractGetValue = null;
        // Visibility locals default to 0, which equals View.VISIBLE, so a null view model or a
        // null LiveData value makes those views visible.
        int vmPortraitRightVisibilityGetValue = 0;
        int vmSpeedSelectIDGetValue = 0;
        int vmFullScreenVisibilityGetValue = 0;
        int vmPortraitTimeVisibilityGetValue = 0;
        int vmRightLayoutVisibilityGetValue = 0;
        int vmFollowVisibilityGetValue = 0;
        int vmUnfoldCloseButtonVisibilityGetValue = 0;
        int vmAbsMaxHeightGetValue = 0;
        String vmTimeInfoGetValue = null;
        int vmEditVisibilityGetValue = 0;
        int vmNotExistsVisibilityGetValue = 0;
        Animation vmLoadingAnimationHolderGetValue = null;
        int vmVideoLoadingVisibilityGetValue = 0;
        boolean vmCollectSelectedGetValue = false;
        int vmVideoLoadingTextVisibilityGetValue = 0;
        String vmShareTextGetValue = null;
        int vmProgressTouchVisibilityGetValue = 0;
        int vmLandscapeVisibilityGetValue = 0;
        boolean vmFlowerSelectedGetValue = false;
        boolean vmIsPauseGetValue = false;
        int vmPortraitInfoVisibilityGetValue = 0;
        int vmFtlMaxLinesGetValue = 0;
        String vmDurationTextGetValue = null;
        int vmFullScreenMarginTopGetValue = 0;
        int vmCollectVisibilityGetValue = 0;
        String vmCommentTextGetValue = null;
        String vmFlowerTextGetValue = null;
        int vmLandscapeOperateVisibilityGetValue = 0;
        int vmSeekBarMaxGetValue = 0;
        String vmSpeedTextGetValue = null;
        String vmVerifyInfoGetValue = null;
        int vmSeekBarProgressGetValue = 0;
        int vmPortraitVisibilityGetValue = 0;
        int vmIconPlayVisibilityGetValue = 0;
        int vmSpeedLayoutVisibilityGetValue = 0;
        String vmUserNameGetValue = null;
        String vmPhotoGetValue = null;
        int vmSurfaceHeightGetValue = 0;
        int vmPortraitSeekBarVisibilityGetValue = 0;
        String vmCollectTextGetValue = null;
        int vmPortraitReturnVisibilityGetValue = 0;
        Drawable vmVerifyIconResourceGetValue = null;
        String vmVideoLoadingTextGetValue = null;
        String vmProgressTextGetValue = null;
        int vmVerifyTextVisibilityGetValue = 0;
        int vmLoadingVisibilityGetValue = 0;
        boolean vmFollowSelectedGetValue = false;

        // 0x3ffffffffffff covers bits 0 to 49. When none is set, all reads are skipped, and
        // because every apply mask below is made of those same bits, no view is written either.
        if ((dirtyFlags & 0x3ffffffffffffL) != 0) {
                // Each read mask is the field's own bit plus bits 48 and 49, so a new view model
                // or a full invalidate re-reads every LiveData; for example, the flags
                // 0x1000000000000 from setVm match 0x3000000000001 here.
                if ((dirtyFlags & 0x3000000000001L) != 0) {
                        MutableLiveData<String> vmArticleAbstract = null;
                        if (vm != null) {
                            // read vm.articleAbstract
                            vmArticleAbstract = vm.getArticleAbstract();
                        }
                        // Registration runs even when vm is null: passing null drops the observer
                        // on the LiveData bound before, and passing a different instance moves the
                        // observer to that instance under local field id 0.
                        updateLiveDataRegistration(0, vmArticleAbstract);
                        if (vmArticleAbstract != null) {
                            // A String value is used as is, so null stays null; the numeric and
                            // Boolean fields below go through safeUnbox instead.
                            vmArticleAbstractGetValue = vmArticleAbstract.getValue();
                        }
                }
                // listeners and plain getters only change together with the view model itself
                if ((dirtyFlags & 0x3000000000000L) != 0 && vm != null) {
                    // read vm::onCollectClick
                    vmOnCollectClick = (((mCollectListener == null) ? (mCollectListener = new OnClickListenerImpl()) : mCollectListener).setValue(vm));
                    // These two callbacks and the seek bar listener come from plain getters and
                    // are handed to the views in the block guarded by bits 48 and 49.
                    vmOnCheckedChangeListener = vm.getOnCheckedChangeListener();
                    vmSurfaceHolderCallback = vm.getSurfaceHolderCallback();
                    // read vm::toUser
                    vmToUser = (((mToUserListener == null) ? (mToUserListener = new OnClickListenerImpl1()) : mToUserListener).setValue(vm));
                    // read vm::onAbstractClick
                    vmOnAbstractClick = (((mAbstractListener == null) ? (mAbstractListener = new OnClickListenerImpl2()) : mAbstractListener).setValue(vm));
                    // Used only as the top margin of mboundView2; because the getter returns an
                    // int, no null check or unboxing is needed.
                    vmStatusBarHeight = vm.getStatusBarHeight();
                    // read vm::onPauseClick
                    vmOnPauseClick = (((mPauseListener == null) ? (mPauseListener = new OnClickListenerImpl3()) : mPauseListener).setValue(vm));
                    // read vm::onFollowClick
                    vmOnFollowClick = (((mFollowListener == null) ? (mFollowListener = new OnClickListenerImpl4()) : mFollowListener).setValue(vm));
                    // read vm.getOnSeekBarChangeListener()
                    vmOnSeekBarChangeListener = vm.getOnSeekBarChangeListener();
                    // read vm::onLandscapeClick
                    vmOnLandscapeClick = (((mLandscapeListener == null) ? (mLandscapeListener = new OnClickListenerImpl5()) : mLandscapeListener).setValue(vm));
                    // read vm::onCommentClick
                    vmOnCommentClick = (((mCommentListener == null) ? (mCommentListener = new OnClickListenerImpl6()) : mCommentListener).setValue(vm));
                    // read vm::onFlowerClick
                    vmOnFlowerClick = (((mFlowerListener == null) ? (mFlowerListener = new OnClickListenerImpl7()) : mFlowerListener).setValue(vm));
                    // read vm::onShareClick
                    vmOnShareClick = (((mShareListener == null) ? (mShareListener = new OnClickListenerImpl8()) : mShareListener).setValue(vm));
                    // read vm::onSpeedClick
                    vmOnSpeedClick = (((mSpeedListener == null) ? (mSpeedListener = new OnClickListenerImpl9()) : mSpeedListener).setValue(vm));
                    // read vm.getNoNetworkState()
                    vmNoNetworkState = vm.getNoNetworkState();
                    // read vm::onBackPressed
                    vmOnBackPressed = (((mBackPressedListener == null) ? (mBackPressedListener = new OnClickListenerImpl10()) : mBackPressedListener).setValue(vm));
                    // read vm::onEditClick
                    vmOnEditClick = (((mEditListener == null) ? (mEditListener = new OnClickListenerImpl11()) : mEditListener).setValue(vm));
                    // read vm::onFullScreenClick
                    vmOnFullScreenClick = (((mFullScreenListener == null) ? (mFullScreenListener = new OnClickListenerImpl12()) : mFullScreenListener).setValue(vm));
                }
                if ((dirtyFlags & 0x3000000000002L) != 0) {
                        MutableLiveData<Integer> vmPortraitRightVisibility = null;
                        if (vm != null) {
                            vmPortraitRightVisibility = vm.getPortraitRightVisibility();
                        }
                        updateLiveDataRegistration(1, vmPortraitRightVisibility);
                        // safeUnbox turns a null Integer into 0, so a missing value gives
                        // visibility 0 instead of a NullPointerException.
                        vmPortraitRightVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitRightVisibility != null ? vmPortraitRightVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000004L) != 0) {
                        MutableLiveData<Integer> vmSpeedSelectID = null;
                        if (vm != null) {
                            vmSpeedSelectID = vm.getSpeedSelectID();
                        }
                        updateLiveDataRegistration(2, vmSpeedSelectID);
                        vmSpeedSelectIDGetValue = ViewDataBinding.safeUnbox(vmSpeedSelectID != null ? vmSpeedSelectID.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000008L) != 0) {
                        MutableLiveData<Integer> vmFullScreenVisibility = null;
                        if (vm != null) {
                            vmFullScreenVisibility = vm.getFullScreenVisibility();
                        }
                        updateLiveDataRegistration(3, vmFullScreenVisibility);
                        vmFullScreenVisibilityGetValue = ViewDataBinding.safeUnbox(vmFullScreenVisibility != null ? vmFullScreenVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000010L) != 0) {
                        MutableLiveData<Integer> vmPortraitTimeVisibility = null;
                        if (vm != null) {
                            vmPortraitTimeVisibility = vm.getPortraitTimeVisibility();
                        }
                        updateLiveDataRegistration(4, vmPortraitTimeVisibility);
                        vmPortraitTimeVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitTimeVisibility != null ? vmPortraitTimeVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000020L) != 0) {
                        MutableLiveData<Integer> vmRightLayoutVisibility = null;
                        if (vm != null) {
                            vmRightLayoutVisibility = vm.getRightLayoutVisibility();
                        }
                        updateLiveDataRegistration(5, vmRightLayoutVisibility);
                        vmRightLayoutVisibilityGetValue = ViewDataBinding.safeUnbox(vmRightLayoutVisibility != null ? vmRightLayoutVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000040L) != 0) {
                        MutableLiveData<Integer> vmFollowVisibility = null;
                        if (vm != null) {
                            vmFollowVisibility = vm.getFollowVisibility();
                        }
                        updateLiveDataRegistration(6, vmFollowVisibility);
                        vmFollowVisibilityGetValue = ViewDataBinding.safeUnbox(vmFollowVisibility != null ? vmFollowVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000080L) != 0) {
                        MutableLiveData<Integer> vmUnfoldCloseButtonVisibility = null;
                        if (vm != null) {
                            vmUnfoldCloseButtonVisibility = vm.getUnfoldCloseButtonVisibility();
                        }
                        updateLiveDataRegistration(7, vmUnfoldCloseButtonVisibility);
                        vmUnfoldCloseButtonVisibilityGetValue = ViewDataBinding.safeUnbox(vmUnfoldCloseButtonVisibility != null ? vmUnfoldCloseButtonVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000100L) != 0) {
                        MutableLiveData<Integer> vmAbsMaxHeight = null;
                        if (vm != null) {
                            vmAbsMaxHeight = vm.getAbsMaxHeight();
                        }
                        updateLiveDataRegistration(8, vmAbsMaxHeight);
                        vmAbsMaxHeightGetValue = ViewDataBinding.safeUnbox(vmAbsMaxHeight != null ? vmAbsMaxHeight.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000200L) != 0) {
                        MutableLiveData<String> vmTimeInfo = null;
                        if (vm != null) {
                            vmTimeInfo = vm.getTimeInfo();
                        }
                        updateLiveDataRegistration(9, vmTimeInfo);
                        if (vmTimeInfo != null) {
                            vmTimeInfoGetValue = vmTimeInfo.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000000000400L) != 0) {
                        MutableLiveData<Integer> vmEditVisibility = null;
                        if (vm != null) {
                            vmEditVisibility = vm.getEditVisibility();
                        }
                        updateLiveDataRegistration(10, vmEditVisibility);
                        vmEditVisibilityGetValue = ViewDataBinding.safeUnbox(vmEditVisibility != null ? vmEditVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000000800L) != 0) {
                        MutableLiveData<Integer> vmNotExistsVisibility = null;
                        if (vm != null) {
                            vmNotExistsVisibility = vm.getNotExistsVisibility();
                        }
                        updateLiveDataRegistration(11, vmNotExistsVisibility);
                        vmNotExistsVisibilityGetValue = ViewDataBinding.safeUnbox(vmNotExistsVisibility != null ? vmNotExistsVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000001000L) != 0) {
                        MutableLiveData<Animation> vmLoadingAnimationHolder = null;
                        if (vm != null) {
                            vmLoadingAnimationHolder = vm.getLoadingAnimationHolder();
                        }
                        updateLiveDataRegistration(12, vmLoadingAnimationHolder);
                        if (vmLoadingAnimationHolder != null) {
                            vmLoadingAnimationHolderGetValue = vmLoadingAnimationHolder.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000000002000L) != 0) {
                        MutableLiveData<Integer> vmVideoLoadingVisibility = null;
                        if (vm != null) {
                            vmVideoLoadingVisibility = vm.getVideoLoadingVisibility();
                        }
                        updateLiveDataRegistration(13, vmVideoLoadingVisibility);
                        vmVideoLoadingVisibilityGetValue = ViewDataBinding.safeUnbox(vmVideoLoadingVisibility != null ? vmVideoLoadingVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000004000L) != 0) {
                        MutableLiveData<Boolean> vmCollectSelected = null;
                        if (vm != null) {
                            vmCollectSelected = vm.getCollectSelected();
                        }
                        updateLiveDataRegistration(14, vmCollectSelected);
                        vmCollectSelectedGetValue = ViewDataBinding.safeUnbox(vmCollectSelected != null ? vmCollectSelected.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000008000L) != 0) {
                        MutableLiveData<Integer> vmVideoLoadingTextVisibility = null;
                        if (vm != null) {
                            vmVideoLoadingTextVisibility = vm.getVideoLoadingTextVisibility();
                        }
                        updateLiveDataRegistration(15, vmVideoLoadingTextVisibility);
                        vmVideoLoadingTextVisibilityGetValue = ViewDataBinding.safeUnbox(vmVideoLoadingTextVisibility != null ? vmVideoLoadingTextVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000010000L) != 0) {
                        MutableLiveData<String> vmShareText = null;
                        if (vm != null) {
                            vmShareText = vm.getShareText();
                        }
                        updateLiveDataRegistration(16, vmShareText);
                        if (vmShareText != null) {
                            vmShareTextGetValue = vmShareText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000000020000L) != 0) {
                        MutableLiveData<Integer> vmProgressTouchVisibility = null;
                        if (vm != null) {
                            vmProgressTouchVisibility = vm.getProgressTouchVisibility();
                        }
                        updateLiveDataRegistration(17, vmProgressTouchVisibility);
                        vmProgressTouchVisibilityGetValue = ViewDataBinding.safeUnbox(vmProgressTouchVisibility != null ? vmProgressTouchVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000040000L) != 0) {
                        MutableLiveData<Integer> vmLandscapeVisibility = null;
                        if (vm != null) {
                            vmLandscapeVisibility = vm.getLandscapeVisibility();
                        }
                        updateLiveDataRegistration(18, vmLandscapeVisibility);
                        vmLandscapeVisibilityGetValue = ViewDataBinding.safeUnbox(vmLandscapeVisibility != null ? vmLandscapeVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000080000L) != 0) {
                        MutableLiveData<Boolean> vmFlowerSelected = null;
                        if (vm != null) {
                            vmFlowerSelected = vm.getFlowerSelected();
                        }
                        updateLiveDataRegistration(19, vmFlowerSelected);
                        vmFlowerSelectedGetValue = ViewDataBinding.safeUnbox(vmFlowerSelected != null ? vmFlowerSelected.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000100000L) != 0) {
                        MutableLiveData<Boolean> vmIsPause = null;
                        if (vm != null) {
                            // This getter is named isPause rather than with a get prefix, but like
                            // the others it returns a MutableLiveData, registered under field 20.
                            vmIsPause = vm.isPause();
                        }
                        updateLiveDataRegistration(20, vmIsPause);
                        vmIsPauseGetValue = ViewDataBinding.safeUnbox(vmIsPause != null ? vmIsPause.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000200000L) != 0) {
                        MutableLiveData<Integer> vmPortraitInfoVisibility = null;
                        if (vm != null) {
                            vmPortraitInfoVisibility = vm.getPortraitInfoVisibility();
                        }
                        updateLiveDataRegistration(21, vmPortraitInfoVisibility);
                        vmPortraitInfoVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitInfoVisibility != null ? vmPortraitInfoVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000400000L) != 0) {
                        MutableLiveData<Integer> vmFtlMaxLines = null;
                        if (vm != null) {
                            vmFtlMaxLines = vm.getFtlMaxLines();
                        }
                        updateLiveDataRegistration(22, vmFtlMaxLines);
                        vmFtlMaxLinesGetValue = ViewDataBinding.safeUnbox(vmFtlMaxLines != null ? vmFtlMaxLines.getValue() : null);
                }
                if ((dirtyFlags & 0x3000000800000L) != 0) {
                        MutableLiveData<String> vmDurationText = null;
                        if (vm != null) {
                            vmDurationText = vm.getDurationText();
                        }
                        updateLiveDataRegistration(23, vmDurationText);
                        if (vmDurationText != null) {
                            vmDurationTextGetValue = vmDurationText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000001000000L) != 0) {
                        MutableLiveData<Integer> vmFullScreenMarginTop = null;
                        if (vm != null) {
                            vmFullScreenMarginTop = vm.getFullScreenMarginTop();
                        }
                        updateLiveDataRegistration(24, vmFullScreenMarginTop);
                        vmFullScreenMarginTopGetValue = ViewDataBinding.safeUnbox(vmFullScreenMarginTop != null ? vmFullScreenMarginTop.getValue() : null);
                }
                if ((dirtyFlags & 0x3000002000000L) != 0) {
                        MutableLiveData<Integer> vmCollectVisibility = null;
                        if (vm != null) {
                            vmCollectVisibility = vm.getCollectVisibility();
                        }
                        updateLiveDataRegistration(25, vmCollectVisibility);
                        vmCollectVisibilityGetValue = ViewDataBinding.safeUnbox(vmCollectVisibility != null ? vmCollectVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000004000000L) != 0) {
                        MutableLiveData<String> vmCommentText = null;
                        if (vm != null) {
                            vmCommentText = vm.getCommentText();
                        }
                        updateLiveDataRegistration(26, vmCommentText);
                        if (vmCommentText != null) {
                            vmCommentTextGetValue = vmCommentText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000008000000L) != 0) {
                        MutableLiveData<String> vmFlowerText = null;
                        if (vm != null) {
                            vmFlowerText = vm.getFlowerText();
                        }
                        updateLiveDataRegistration(27, vmFlowerText);
                        if (vmFlowerText != null) {
                            vmFlowerTextGetValue = vmFlowerText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000010000000L) != 0) {
                        MutableLiveData<Integer> vmLandscapeOperateVisibility = null;
                        if (vm != null) {
                            vmLandscapeOperateVisibility = vm.getLandscapeOperateVisibility();
                        }
                        updateLiveDataRegistration(28, vmLandscapeOperateVisibility);
                        vmLandscapeOperateVisibilityGetValue = ViewDataBinding.safeUnbox(vmLandscapeOperateVisibility != null ? vmLandscapeOperateVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000020000000L) != 0) {
                        MutableLiveData<Integer> vmSeekBarMax = null;
                        if (vm != null) {
                            vmSeekBarMax = vm.getSeekBarMax();
                        }
                        updateLiveDataRegistration(29, vmSeekBarMax);
                        vmSeekBarMaxGetValue = ViewDataBinding.safeUnbox(vmSeekBarMax != null ? vmSeekBarMax.getValue() : null);
                }
                if ((dirtyFlags & 0x3000040000000L) != 0) {
                        MutableLiveData<String> vmSpeedText = null;
                        if (vm != null) {
                            vmSpeedText = vm.getSpeedText();
                        }
                        updateLiveDataRegistration(30, vmSpeedText);
                        if (vmSpeedText != null) {
                            vmSpeedTextGetValue = vmSpeedText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000080000000L) != 0) {
                        MutableLiveData<String> vmVerifyInfo = null;
                        if (vm != null) {
                            vmVerifyInfo = vm.getVerifyInfo();
                        }
                        updateLiveDataRegistration(31, vmVerifyInfo);
                        if (vmVerifyInfo != null) {
                            vmVerifyInfoGetValue = vmVerifyInfo.getValue();
                        }
                }
                if ((dirtyFlags & 0x3000100000000L) != 0) {
                        MutableLiveData<Integer> vmSeekBarProgress = null;
                        if (vm != null) {
                            vmSeekBarProgress = vm.getSeekBarProgress();
                        }
                        updateLiveDataRegistration(32, vmSeekBarProgress);
                        vmSeekBarProgressGetValue = ViewDataBinding.safeUnbox(vmSeekBarProgress != null ? vmSeekBarProgress.getValue() : null);
                }
                if ((dirtyFlags & 0x3000200000000L) != 0) {
                        MutableLiveData<Integer> vmPortraitVisibility = null;
                        if (vm != null) {
                            vmPortraitVisibility = vm.getPortraitVisibility();
                        }
                        updateLiveDataRegistration(33, vmPortraitVisibility);
                        vmPortraitVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitVisibility != null ? vmPortraitVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000400000000L) != 0) {
                        MutableLiveData<Integer> vmIconPlayVisibility = null;
                        if (vm != null) {
                            vmIconPlayVisibility = vm.getIconPlayVisibility();
                        }
                        updateLiveDataRegistration(34, vmIconPlayVisibility);
                        vmIconPlayVisibilityGetValue = ViewDataBinding.safeUnbox(vmIconPlayVisibility != null ? vmIconPlayVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3000800000000L) != 0) {
                        MutableLiveData<Integer> vmSpeedLayoutVisibility = null;
                        if (vm != null) {
                            vmSpeedLayoutVisibility = vm.getSpeedLayoutVisibility();
                        }
                        updateLiveDataRegistration(35, vmSpeedLayoutVisibility);
                        vmSpeedLayoutVisibilityGetValue = ViewDataBinding.safeUnbox(vmSpeedLayoutVisibility != null ? vmSpeedLayoutVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3001000000000L) != 0) {
                        MutableLiveData<String> vmUserName = null;
                        if (vm != null) {
                            vmUserName = vm.getUserName();
                        }
                        updateLiveDataRegistration(36, vmUserName);
                        if (vmUserName != null) {
                            vmUserNameGetValue = vmUserName.getValue();
                        }
                }
                if ((dirtyFlags & 0x3002000000000L) != 0) {
                        MutableLiveData<String> vmPhoto = null;
                        if (vm != null) {
                            vmPhoto = vm.getPhoto();
                        }
                        updateLiveDataRegistration(37, vmPhoto);
                        if (vmPhoto != null) {
                            vmPhotoGetValue = vmPhoto.getValue();
                        }
                }
                if ((dirtyFlags & 0x3004000000000L) != 0) {
                        MutableLiveData<Integer> vmSurfaceHeight = null;
                        if (vm != null) {
                            vmSurfaceHeight = vm.getSurfaceHeight();
                        }
                        updateLiveDataRegistration(38, vmSurfaceHeight);
                        vmSurfaceHeightGetValue = ViewDataBinding.safeUnbox(vmSurfaceHeight != null ? vmSurfaceHeight.getValue() : null);
                }
                if ((dirtyFlags & 0x3008000000000L) != 0) {
                        MutableLiveData<Integer> vmPortraitSeekBarVisibility = null;
                        if (vm != null) {
                            vmPortraitSeekBarVisibility = vm.getPortraitSeekBarVisibility();
                        }
                        updateLiveDataRegistration(39, vmPortraitSeekBarVisibility);
                        vmPortraitSeekBarVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitSeekBarVisibility != null ? vmPortraitSeekBarVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3010000000000L) != 0) {
                        MutableLiveData<String> vmCollectText = null;
                        if (vm != null) {
                            vmCollectText = vm.getCollectText();
                        }
                        updateLiveDataRegistration(40, vmCollectText);
                        if (vmCollectText != null) {
                            vmCollectTextGetValue = vmCollectText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3020000000000L) != 0) {
                        MutableLiveData<Integer> vmPortraitReturnVisibility = null;
                        if (vm != null) {
                            vmPortraitReturnVisibility = vm.getPortraitReturnVisibility();
                        }
                        updateLiveDataRegistration(41, vmPortraitReturnVisibility);
                        vmPortraitReturnVisibilityGetValue = ViewDataBinding.safeUnbox(vmPortraitReturnVisibility != null ? vmPortraitReturnVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3040000000000L) != 0) {
                        MutableLiveData<Drawable> vmVerifyIconResource = null;
                        if (vm != null) {
                            vmVerifyIconResource = vm.getVerifyIconResource();
                        }
                        updateLiveDataRegistration(42, vmVerifyIconResource);
                        if (vmVerifyIconResource != null) {
                            vmVerifyIconResourceGetValue = vmVerifyIconResource.getValue();
                        }
                }
                if ((dirtyFlags & 0x3080000000000L) != 0) {
                        MutableLiveData<String> vmVideoLoadingText = null;
                        if (vm != null) {
                            vmVideoLoadingText = vm.getVideoLoadingText();
                        }
                        updateLiveDataRegistration(43, vmVideoLoadingText);
                        if (vmVideoLoadingText != null) {
                            vmVideoLoadingTextGetValue = vmVideoLoadingText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3100000000000L) != 0) {
                        MutableLiveData<String> vmProgressText = null;
                        if (vm != null) {
                            vmProgressText = vm.getProgressText();
                        }
                        updateLiveDataRegistration(44, vmProgressText);
                        if (vmProgressText != null) {
                            vmProgressTextGetValue = vmProgressText.getValue();
                        }
                }
                if ((dirtyFlags & 0x3200000000000L) != 0) {
                        MutableLiveData<Integer> vmVerifyTextVisibility = null;
                        if (vm != null) {
                            vmVerifyTextVisibility = vm.getVerifyTextVisibility();
                        }
                        updateLiveDataRegistration(45, vmVerifyTextVisibility);
                        vmVerifyTextVisibilityGetValue = ViewDataBinding.safeUnbox(vmVerifyTextVisibility != null ? vmVerifyTextVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3400000000000L) != 0) {
                        MutableLiveData<Integer> vmLoadingVisibility = null;
                        if (vm != null) {
                            vmLoadingVisibility = vm.getLoadingVisibility();
                        }
                        updateLiveDataRegistration(46, vmLoadingVisibility);
                        vmLoadingVisibilityGetValue = ViewDataBinding.safeUnbox(vmLoadingVisibility != null ? vmLoadingVisibility.getValue() : null);
                }
                if ((dirtyFlags & 0x3800000000000L) != 0) {
                        MutableLiveData<Boolean> vmFollowSelected = null;
                        if (vm != null) {
                            vmFollowSelected = vm.getFollowSelected();
                        }
                        updateLiveDataRegistration(47, vmFollowSelected);
                        vmFollowSelectedGetValue = ViewDataBinding.safeUnbox(vmFollowSelected != null ? vmFollowSelected.getValue() : null);
                }
        }

        // Listeners and plain-getter values are applied again only when the view model changes or
        // everything is invalidated; with a null view model they are all null, so every click
        // listener is removed. Some listener instances serve several views: toUser serves the four
        // photo and name views, pause serves mboundView33, 38 and 5, back serves mboundView26 and
        // 31, abstract serves mboundView14 and 39, and follow serves mboundView13 and 45.
        if ((dirtyFlags & 0x3000000000000L) != 0) {
            this.cvPhoto.setOnClickListener(vmToUser);
            this.cvPhotoShadow.setOnClickListener(vmToUser);
            BindingAdapter.surfaceHolderCallback(this.mboundView1, vmSurfaceHolderCallback);
            this.mboundView13.setOnClickListener(vmOnFollowClick);
            this.mboundView14.setOnClickListener(vmOnAbstractClick);
            this.mboundView17.setOnClickListener(vmOnCollectClick);
            this.mboundView18.setOnClickListener(vmOnCommentClick);
            this.mboundView19.setOnClickListener(vmOnFlowerClick);
            BindingAdapter.setTopMargin(this.mboundView2, vmStatusBarHeight);
            this.mboundView20.setOnClickListener(vmOnShareClick);
            this.mboundView21.setOnClickListener(vmOnEditClick);
            // The same seek bar listener goes to mboundView22 here and to mboundView32 a few lines
            // below, so both bars report to one listener.
            BindingAdapter.seekBarListener(this.mboundView22, vmOnSeekBarChangeListener);
            this.mboundView26.setOnClickListener(vmOnBackPressed);
            this.mboundView29.setOnClickListener(vmOnLandscapeClick);
            // Sets the included binding's state variable; that binding's own pass runs at the end
            // of this method.
            this.mboundView3.setState(vmNoNetworkState);
            this.mboundView31.setOnClickListener(vmOnBackPressed);
            BindingAdapter.seekBarListener(this.mboundView32, vmOnSeekBarChangeListener);
            this.mboundView33.setOnClickListener(vmOnPauseClick);
            this.mboundView36.setOnClickListener(vmOnSpeedClick);
            this.mboundView38.setOnClickListener(vmOnPauseClick);
            this.mboundView39.setOnClickListener(vmOnAbstractClick);
            this.mboundView45.setOnClickListener(vmOnFollowClick);
            // A null InverseBindingListener means the radio group has no two-way binding: a user's
            // selection reaches the view model only through its own checked-change listener, and
            // speedSelectID flows only into the view.
            RadioGroupBindingAdapter.setListeners(this.mboundView48, vmOnCheckedChangeListener, (InverseBindingListener) null);
            this.mboundView5.setOnClickListener(vmOnPauseClick);
            this.mboundView6.setOnClickListener(vmOnFullScreenClick);
            this.tvName.setOnClickListener(vmToUser);
            this.tvNameShadow.setOnClickListener(vmToUser);
        }
        // The landscape and portrait containers take their visibility from two separate LiveData
        // values, landscapeVisibility and portraitVisibility.
        if ((dirtyFlags & 0x3000000040000L) != 0) {
            this.flLandscape.setVisibility(vmLandscapeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000200000000L) != 0) {
            this.flPortrait.setVisibility(vmPortraitVisibilityGetValue);
        }
        // Runs whenever field 12 or bits 48 and 49 are set, even when the Animation is null.
        if ((dirtyFlags & 0x3000000001000L) != 0) {
            BindingAdapter.startAnimation(this.ivStatus, vmLoadingAnimationHolderGetValue);
        }
        // The same height goes to the SurfaceView and to mboundView37, so the two are set equal on
        // every change.
        if ((dirtyFlags & 0x3004000000000L) != 0) {
            BindingAdapter.setHeight(this.mboundView1, vmSurfaceHeightGetValue);
            BindingAdapter.setHeight(this.mboundView37, vmSurfaceHeightGetValue);
        }
        // One drawable instance is given to both image views.
        if ((dirtyFlags & 0x3040000000000L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView10, vmVerifyIconResourceGetValue);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView42, vmVerifyIconResourceGetValue);
        }
        if ((dirtyFlags & 0x3000000000040L) != 0) {
            this.mboundView13.setVisibility(vmFollowVisibilityGetValue);
            this.mboundView45.setVisibility(vmFollowVisibilityGetValue);
        }
        // The follow buttons' selected state comes from followSelected, independent of the
        // visibility that the block above sets from followVisibility.
        if ((dirtyFlags & 0x3800000000000L) != 0) {
            BindingAdapter.setSelected(this.mboundView13, vmFollowSelectedGetValue);
            BindingAdapter.setSelected(this.mboundView45, vmFollowSelectedGetValue);
        }
        // Max lines is applied to mboundView14 before its text in the next block, so when both are
        // dirty in one pass the text is set under the new limit.
        if ((dirtyFlags & 0x3000000400000L) != 0) {
            FoldTextLayout.setMaxLinesNew(this.mboundView14, vmFtlMaxLinesGetValue);
        }
        // The abstract goes both to the folding layout and, as plain text, to mboundView47.
        if ((dirtyFlags & 0x3000000000001L) != 0) {
            this.mboundView14.setFtlText(vmArticleAbstractGetValue);
            TextViewBindingAdapter.setText(this.mboundView47, vmArticleAbstractGetValue);
        }
        if ((dirtyFlags & 0x3000000000200L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView15, vmTimeInfoGetValue);
        }
        if ((dirtyFlags & 0x3000000000010L) != 0) {
            this.mboundView15.setVisibility(vmPortraitTimeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000002L) != 0) {
            this.mboundView16.setVisibility(vmPortraitRightVisibilityGetValue);
        }
        // mboundView17 takes its selected state, text and visibility from three separate fields
        // (14, 40 and 25), each in its own block, so a change to one does not rewrite the others.
        if ((dirtyFlags & 0x3000000004000L) != 0) {
            BindingAdapter.setSelected(this.mboundView17, vmCollectSelectedGetValue);
        }
        if ((dirtyFlags & 0x3010000000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView17, vmCollectTextGetValue);
        }
        if ((dirtyFlags & 0x3000002000000L) != 0) {
            this.mboundView17.setVisibility(vmCollectVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000004000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView18, vmCommentTextGetValue);
        }
        if ((dirtyFlags & 0x3000000080000L) != 0) {
            BindingAdapter.setSelected(this.mboundView19, vmFlowerSelectedGetValue);
        }
        if ((dirtyFlags & 0x3000008000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView19, vmFlowerTextGetValue);
        }
        if ((dirtyFlags & 0x3000000010000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView20, vmShareTextGetValue);
        }
        if ((dirtyFlags & 0x3000000000400L) != 0) {
            this.mboundView21.setVisibility(vmEditVisibilityGetValue);
        }
        // Max is set before progress because a SeekBar clamps progress to its current max. For
        // example, with an old max of 100, a new max of 5000 and a new progress of 3000 arriving
        // in one pass, setting progress first would leave it at 100.
        if ((dirtyFlags & 0x3000020000000L) != 0) {
            this.mboundView22.setMax(vmSeekBarMaxGetValue);
            this.mboundView32.setMax(vmSeekBarMaxGetValue);
        }
        if ((dirtyFlags & 0x3000100000000L) != 0) {
            SeekBarBindingAdapter.setProgress(this.mboundView22, vmSeekBarProgressGetValue);
            SeekBarBindingAdapter.setProgress(this.mboundView32, vmSeekBarProgressGetValue);
        }
        // Only mboundView22 has a bound visibility; nothing here sets the visibility of
        // mboundView32.
        if ((dirtyFlags & 0x3008000000000L) != 0) {
            this.mboundView22.setVisibility(vmPortraitSeekBarVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000020000L) != 0) {
            this.mboundView23.setVisibility(vmProgressTouchVisibilityGetValue);
        }
        // Progress and duration texts each go to two views, 24 and 34 for progress and 25 and 35
        // for duration.
        if ((dirtyFlags & 0x3100000000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView24, vmProgressTextGetValue);
            TextViewBindingAdapter.setText(this.mboundView34, vmProgressTextGetValue);
        }
        if ((dirtyFlags & 0x3000000800000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView25, vmDurationTextGetValue);
            TextViewBindingAdapter.setText(this.mboundView35, vmDurationTextGetValue);
        }
        if ((dirtyFlags & 0x3020000000000L) != 0) {
            this.mboundView26.setVisibility(vmPortraitReturnVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000800L) != 0) {
            this.mboundView27.setVisibility(vmNotExistsVisibilityGetValue);
        }
        // Uses the animated visibility adapter instead of setVisibility, as the block for
        // mboundView39 does.
        if ((dirtyFlags & 0x3000010000000L) != 0) {
            BindingAdapter.visibilityAnimationAlpha(this.mboundView30, vmLandscapeOperateVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000100000L) != 0) {
            BindingAdapter.setSelected(this.mboundView33, vmIsPauseGetValue);
        }
        if ((dirtyFlags & 0x3000040000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView36, vmSpeedTextGetValue);
        }
        if ((dirtyFlags & 0x3000400000000L) != 0) {
            this.mboundView38.setVisibility(vmIconPlayVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000080L) != 0) {
            BindingAdapter.visibilityAnimationAlpha(this.mboundView39, vmUnfoldCloseButtonVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000020L) != 0) {
            this.mboundView4.setVisibility(vmRightLayoutVisibilityGetValue);
        }
        // The same photo string feeds both circle image views.
        if ((dirtyFlags & 0x3002000000000L) != 0) {
            BindingAdapter.loadUserPhotoCircle(this.mboundView41, vmPhotoGetValue);
            BindingAdapter.loadUserPhotoCircle(this.mboundView9, vmPhotoGetValue);
        }
        // A null speedSelectID unboxes to 0, and 0 is then passed on as the checked button id.
        if ((dirtyFlags & 0x3000000000004L) != 0) {
            RadioGroupBindingAdapter.setCheckedButton(this.mboundView48, vmSpeedSelectIDGetValue);
        }
        if ((dirtyFlags & 0x3000800000000L) != 0) {
            // mboundView48 gets its checked id in the block above; keeping the two blocks apart
            // means a change to the layout visibility alone does not touch the checked button.
            BindingAdapter.visibilityAnimationRight(this.mboundView48, vmSpeedLayoutVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000002000L) != 0) {
            this.mboundView49.setVisibility(vmVideoLoadingVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3080000000000L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView51, vmVideoLoadingTextGetValue);
        }
        // mboundView51 takes its text and its visibility from separate fields, 43 and 15.
        if ((dirtyFlags & 0x3000000008000L) != 0) {
            this.mboundView51.setVisibility(vmVideoLoadingTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3400000000000L) != 0) {
            this.mboundView52.setVisibility(vmLoadingVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000008L) != 0) {
            this.mboundView6.setVisibility(vmFullScreenVisibilityGetValue);
        }
        // mboundView6 gets its position from fullScreenMarginTop through setY, separately from the
        // visibility set in the block above.
        if ((dirtyFlags & 0x3000001000000L) != 0) {
            BindingAdapter.setY(this.mboundView6, vmFullScreenMarginTopGetValue);
        }
        if ((dirtyFlags & 0x3000000200000L) != 0) {
            this.mboundView7.setVisibility(vmPortraitInfoVisibilityGetValue);
        }
        if ((dirtyFlags & 0x3000000000100L) != 0) {
            MaxHeightScrollView.setScrollViewMaxHeight(this.mhsvAbs, vmAbsMaxHeightGetValue);
        }
        if ((dirtyFlags & 0x3001000000000L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, vmUserNameGetValue);
            TextViewBindingAdapter.setText(this.tvNameShadow, vmUserNameGetValue);
        }
        // Both verify info views receive the same text here and the same visibility in the next
        // block, so the shadow copy stays in step with the main view.
        if ((dirtyFlags & 0x3000080000000L) != 0) {
            TextViewBindingAdapter.setText(this.tvVerifyInfo, vmVerifyInfoGetValue);
            TextViewBindingAdapter.setText(this.tvVerifyInfoShadow, vmVerifyInfoGetValue);
        }
        if ((dirtyFlags & 0x3200000000000L) != 0) {
            this.tvVerifyInfo.setVisibility(vmVerifyTextVisibilityGetValue);
            this.tvVerifyInfoShadow.setVisibility(vmVerifyTextVisibilityGetValue);
        }
        // The included binding runs last, after its state was set earlier in this same pass.
        executeBindingsOn(mboundView3);
    }

    /**
     * Forwards clicks on mboundView6 to onFullScreenClick. onClick calls the view model without a
     * null check, so setValue returns null for a null view model and executeBindings then attaches
     * no listener.
     */
    public static class OnClickListenerImpl12 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl12 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            // Returning this lets executeBindings create or reuse the instance, assign the view
            // model and attach it in one expression; returning null leaves the view with no
            // listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed on unchanged.
            this.value.onFullScreenClick(arg0); 
        }
    }
    /**
     * Forwards to onEditClick; attached only to mboundView21, whose visibility follows
     * editVisibility.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl11 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEditClick(arg0); 
        }
    }
    /**
     * Forwards to onBackPressed; one instance serves both mboundView26 and mboundView31.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl10 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackPressed(arg0); 
        }
    }
    /**
     * Forwards to onSpeedClick from mboundView36, the view that shows speedText.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl9 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSpeedClick(arg0); 
        }
    }
    /**
     * Forwards to onShareClick from mboundView20, the view that shows shareText.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl8 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onShareClick(arg0); 
        }
    }
    /**
     * Forwards to onFlowerClick from mboundView19, whose text and selected state come from fields
     * 27 and 19.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl7 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFlowerClick(arg0); 
        }
    }
    /**
     * Forwards to onCommentClick from mboundView18.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl6 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCommentClick(arg0); 
        }
    }
    /**
     * Forwards to onLandscapeClick from mboundView29.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl5 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLandscapeClick(arg0); 
        }
    }
    /**
     * Forwards to onFollowClick from both follow buttons, mboundView13 and mboundView45.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl4 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFollowClick(arg0); 
        }
    }
    /**
     * Forwards to onPauseClick from three views: mboundView33, mboundView38 and mboundView5.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl3 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPauseClick(arg0); 
        }
    }
    /**
     * Forwards to onAbstractClick from the folding text layout mboundView14 and from mboundView39.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl2 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAbstractClick(arg0); 
        }
    }
    /**
     * Forwards to toUser from cvPhoto, cvPhotoShadow, tvName and tvNameShadow.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.toUser(arg0); 
        }
    }
    /**
     * Forwards to onCollectClick from mboundView17, with the same setValue contract as the other
     * twelve forwarders.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoFragmentViewModel value;
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.VideoFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCollectClick(arg0); 
        }
    }
}

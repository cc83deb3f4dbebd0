/*
 * Binds a VideoViewModel to the views of a 57-slot layout that includes one nested no-network
 * binding, and keeps those views current through a 49-bit dirty mask. Bits 0 to 46 each stand for
 * one MutableLiveData the model exposes, bit 47 for replacing the model and bit 48 for a full
 * invalidation. LiveData emissions come back through onFieldChange and set their bit; setters do
 * the same, and each asks for a rebind. executeBindings later takes and clears the mask under the
 * object lock, rereads only the dirty values and pushes them into the views. Clicks go through
 * thirteen small reusable listener classes that forward to model methods.
 */
package com.obvetro.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvetro.client.BR;
import com.obvetro.client.R;

/**
 * Holds the captured views, the cached listener objects and the dirty mask for one inflated
 * layout. Named views such as cvPhoto, flPortrait and tvName, and the mVm field, are inherited
 * from the base class; the views without names are kept here as mboundView fields, and the nested
 * binding is kept as mboundView3.
 */
public class ActivityArticleVideoBindingImpl extends ActivityArticleVideoBinding {

    /**
     * Describes the single included layout: view slot 3 is the container that holds it, and the
     * include's own binding object is stored at slot 52 of the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Gives four view ids that have no binding expression fixed slots, 53 to 56, so mapBindings
     * still finds the radio buttons and the private constructor can pass them to the base class.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 57 is the length of the bindings array, so every slot index used in this class, 0
        // through 56, must fall inside it; adding a slot means raising this number and the one
        // passed to mapBindings together.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(57);
        // The container at slot 3 reaches the base constructor as a FrameLayout, while the binding
        // of layout_no_network_db lands at slot 52; that is why the mboundView3 field is read from
        // bindings[52] and not from bindings[3].
        sIncludes.setIncludes(3, 
            new String[] {"layout_no_network_db"},
            new int[] {52},
            new int[] {R.layout.layout_no_network_db});
        // Ids rb1 to rb4 take slots 53 to 56 in order; moving one of them here requires the
        // matching cast in the private constructor to move too, or the wrong button reaches the
        // base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rb1, 53);
        sViewsWithIds.put(R.id.rb2, 54);
        sViewsWithIds.put(R.id.rb3, 55);
        sViewsWithIds.put(R.id.rb4, 56);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * SurfaceView that receives the model's SurfaceHolder.Callback and a height from
     * surfaceHeight; the callback is set only when the model is replaced or everything is
     * invalidated, the height whenever surfaceHeight emits.
     */
    @NonNull
    private final android.view.SurfaceView mboundView1;
    /**
     * Shows the verifyIconResource drawable; mboundView42 always receives the same drawable in the
     * same step.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView10;
    /**
     * Follow control that shares the onFollowClick listener, the followSelected state and the
     * followVisibility value with mboundView45, so the two always change together.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView13;
    /**
     * FoldTextLayout that gets the article abstract through setFtlText, its line limit from
     * ftlMaxLines and the onAbstractClick listener, each under a separate dirty bit.
     */
    @NonNull
    private final com.obvetro.client.widget.FoldTextLayout mboundView14;
    /**
     * Text comes from timeInfo and visibility from portraitTimeVisibility, under two independent
     * bits.
     */
    @NonNull
    private final android.widget.TextView mboundView15;
    /**
     * Only its visibility is bound, from portraitRightVisibility.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView16;
    /**
     * Collect control whose text, selected state and visibility come from three separate LiveData,
     * plus the onCollectClick listener that is wired only under bits 47 or 48.
     */
    @NonNull
    private final android.widget.TextView mboundView17;
    /**
     * Text from commentText and the onCommentClick listener.
     */
    @NonNull
    private final android.widget.TextView mboundView18;
    /**
     * Text from flowerText, selected state from flowerSelected and the onFlowerClick listener.
     */
    @NonNull
    private final android.widget.TextView mboundView19;
    /**
     * Its top margin is set to the model's statusBarHeight, a plain int getter, so it refreshes
     * only when the model is replaced or all bindings are invalidated.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    /**
     * Text from shareText and the onShareClick listener.
     */
    @NonNull
    private final android.widget.TextView mboundView20;
    /**
     * Edit control: onEditClick listener plus visibility from editVisibility.
     */
    @NonNull
    private final android.widget.TextView mboundView21;
    /**
     * One of two seek bars that share the same change listener, max and progress; only this one
     * also has a bound visibility, from portraitSeekBarVisibility.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatSeekBar mboundView22;
    /**
     * Visibility from progressTouchVisibility only.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView23;
    /**
     * Shows progressText; mboundView34 shows the same text.
     */
    @NonNull
    private final android.widget.TextView mboundView24;
    /**
     * Shows durationText; mboundView35 shows the same text.
     */
    @NonNull
    private final android.widget.TextView mboundView25;
    /**
     * Back control: onBackPressed listener plus visibility from portraitReturnVisibility.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView26;
    /**
     * Visibility from notExistsVisibility only.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView27;
    /**
     * Plain View that only carries the onLandscapeClick listener.
     */
    @NonNull
    private final android.view.View mboundView29;
    /**
     * Nested binding of the included layout rather than a view; it receives the model's
     * NoNetworkState and is flushed at the end of every executeBindings pass.
     */
    @NonNull
    private final com.obvetro.client.databinding.LayoutNoNetworkDbBinding mboundView3;
    /**
     * Visibility is applied through BindingAdapter.visibilityAnimationAlpha from
     * landscapeOperateVisibility rather than setVisibility.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView30;
    /**
     * Second back control; it shares the onBackPressed listener object with mboundView26 but has
     * no bound visibility.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView31;
    /**
     * Second seek bar; same listener, max and progress as mboundView22, with no visibility binding
     * of its own.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatSeekBar mboundView32;
    /**
     * Pause control: onPauseClick listener plus selected state from isPause.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView33;
    /**
     * Same progressText as mboundView24.
     */
    @NonNull
    private final android.widget.TextView mboundView34;
    /**
     * Same durationText as mboundView25.
     */
    @NonNull
    private final android.widget.TextView mboundView35;
    /**
     * Speed control: text from speedText and the onSpeedClick listener.
     */
    @NonNull
    private final android.widget.TextView mboundView36;
    /**
     * FrameLayout whose height follows surfaceHeight together with the SurfaceView mboundView1.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView37;
    /**
     * Third pause control: onPauseClick listener plus visibility from iconPlayVisibility.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView38;
    /**
     * Carries the onAbstractClick listener; its visibility goes through visibilityAnimationAlpha
     * from unfoldCloseButtonVisibility.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView39;
    /**
     * Visibility from rightLayoutVisibility only.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView4;
    /**
     * CircleImageView loaded from the photo string through loadUserPhotoCircle, paired with
     * mboundView9.
     */
    @NonNull
    private final com.obvetro.client.widget.CircleImageView mboundView41;
    /**
     * Second view showing the verifyIconResource drawable.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView42;
    /**
     * Second follow control, mirrored with mboundView13.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView45;
    /**
     * Plain TextView that shows the same article abstract as the FoldTextLayout mboundView14.
     */
    @NonNull
    private final android.widget.TextView mboundView47;
    /**
     * RadioGroup that takes the model's OnCheckedChangeListener, its checked id from speedSelectID
     * and an animated visibility from speedLayoutVisibility.
     */
    @NonNull
    private final android.widget.RadioGroup mboundView48;
    /**
     * Visibility from videoLoadingVisibility only.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView49;
    /**
     * Plain View carrying the onPauseClick listener, the third view to share that listener object.
     */
    @NonNull
    private final android.view.View mboundView5;
    /**
     * Text from videoLoadingText and visibility from videoLoadingTextVisibility, under separate
     * bits.
     */
    @NonNull
    private final android.widget.TextView mboundView51;
    /**
     * Full-screen control: onFullScreenClick listener, visibility from fullScreenVisibility and a
     * Y position from fullScreenMarginTop.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView6;
    /**
     * Visibility from portraitInfoVisibility only.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    /**
     * Second CircleImageView fed the same photo string as mboundView41.
     */
    @NonNull
    private final com.obvetro.client.widget.CircleImageView mboundView9;
    // listeners
    private OnClickListenerImpl mVmOnCollectClickAndroidViewViewOnClickListener;
    /**
     * Each listener field, including the onCollectClick one just before, starts null, is created
     * the first time a model is bound and is then reused, with setValue swapping in the current
     * model, so later rebinds allocate nothing.
     */
    private OnClickListenerImpl1 mVmToUserAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mVmOnAbstractClickAndroidViewViewOnClickListener;
    /**
     * A single onPauseClick listener object serves mboundView33, mboundView38 and mboundView5, so
     * all three forward to whichever model was bound last.
     */
    private OnClickListenerImpl3 mVmOnPauseClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mVmOnFollowClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mVmOnLandscapeClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mVmOnCommentClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mVmOnFlowerClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl8 mVmOnShareClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl9 mVmOnSpeedClickAndroidViewViewOnClickListener;
    /**
     * The onBackPressed listener object is shared by mboundView26 and mboundView31.
     */
    private OnClickListenerImpl10 mVmOnBackPressedAndroidViewViewOnClickListener;
    private OnClickListenerImpl11 mVmOnEditClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl12 mVmOnFullScreenClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Used with an inflated root: mapBindings walks the view tree under root and fills a 57-slot
     * array guided by sIncludes and sViewsWithIds, which the private constructor then unpacks.
     */
    public ActivityArticleVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 57, sIncludes, sViewsWithIds));
    }
    /**
     * Unpacks the slot array: named views go to the base constructor and the rest are cast into
     * mboundView fields. Each cast must match the view type at that slot in the layout, or a
     * ClassCastException is thrown during construction.
     */
    private ActivityArticleVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 47 is the number of observer slots the base class reserves, local ids 0 to 46; it must
        // equal the number of cases in onFieldChange and the highest updateLiveDataRegistration
        // index plus one.
        super(bindingComponent, root, 47
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[40]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[50]
            , (com.obvetro.client.widget.MaxHeightScrollView) bindings[46]
            , (android.widget.RadioButton) bindings[53]
            , (android.widget.RadioButton) bindings[54]
            , (android.widget.RadioButton) bindings[55]
            , (android.widget.RadioButton) bindings[56]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[44]
            );
        // Each view's tag is cleared once its reference is kept, because the tag was only needed
        // for mapBindings to find the view; every captured view below gets the same call.
        this.cvPhoto.setTag(null);
        this.cvPhotoShadow.setTag(null);
        this.flLandscape.setTag(null);
        this.flPortrait.setTag(null);
        this.ivStatus.setTag(null);
        // Slot 0 is the root FrameLayout of the layout.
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
        // The included binding comes from slot 52 and gets no setTag call because it is a binding
        // object, not a view.
        this.mboundView3 = (com.obvetro.client.databinding.LayoutNoNetworkDbBinding) bindings[52];
        // Registering it as a contained binding makes the base class treat it as a child of this
        // one.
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
        this.mboundView6 = (androidx.appcompat.widget.AppCompatImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (com.obvetro.client.widget.CircleImageView) bindings[9];
        this.mboundView9.setTag(null);
        // The remaining base-class views have their tags cleared as well, after all mboundView
        // fields are assigned.
        this.mhsvAbs.setTag(null);
        this.tvName.setTag(null);
        this.tvNameShadow.setTag(null);
        this.tvVerifyInfo.setTag(null);
        this.tvVerifyInfoShadow.setTag(null);
        // Attaches this binding to root so it can be looked up later from the view.
        setRootTag(root);
        // Starts the first full bind as the last step of construction, so every field above must
        // already be assigned when it runs.
        invalidateAll();
    }

    /**
     * Marks every value stale by setting only bit 48, which every per-field mask in
     * executeBindings contains, so the next pass rereads all values, re-registers all observers
     * and rewires all listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing discards the initial all-ones value of mDirtyFlags;
                // nothing is lost, because bit 48 alone already selects every block.
                mDirtyFlags = 0x1000000000000L;
        }
        // The nested binding is invalidated too, so the executeBindingsOn call at the end of the
        // next pass refreshes it fully.
        mboundView3.invalidateAll();
        // Schedules a pass instead of binding now; several invalidations or setter calls before it
        // runs merge into one pass because they only set bits.
        requestRebind();
    }

    /**
     * Reports work waiting either here or in the nested binding; mDirtyFlags is read under the
     * same lock the setters and handlers use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change inside the included layout counts as pending for this binding as well.
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only variable id 4, the id setVm also notifies with. For example, setVariable(4,
     * model) calls setVm and returns true, while setVariable(5, model) returns false and changes
     * nothing. A value passed with id 4 that is not a VideoViewModel makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.VideoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replacing the model sets bit 47, which appears in every per-field mask, so the next pass
     * drops observers on the old model's LiveData, observes the new one and rewires every
     * listener. Null is accepted: texts and drawables then become null, numbers 0, booleans false
     * and click listeners null.
     */
    @Override
    public void setVm(@Nullable com.obvetro.client.activity.vm.VideoViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // ORing keeps bits that LiveData changes set before this call, so none of those
            // updates is lost.
            mDirtyFlags |= 0x800000000000L;
        }
        // Notifies observers of this binding that variable 4 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * The owner is forwarded to the nested binding so its LiveData are observed against the same
     * lifecycle as this binding's.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView3.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called by the base class when a LiveData registered under localFieldId emits; ids 0 to 46
     * match the indices passed to updateLiveDataRegistration, and any other id returns false. The
     * unchecked casts rely on each index always being registered with the same LiveData type. A
     * true result makes the base class schedule a rebind.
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
                return onChangeVmFollowSelected((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Local id 0: a whole-value change, where fieldId equals BR._all, ORs bit 0x1 and returns
     * true; any other fieldId returns false and marks nothing. This bit drives the abstract text
     * on mboundView14 and mboundView47. Every handler below follows the same pattern with its own
     * bit.
     */
    private boolean onChangeVmArticleAbstract(androidx.lifecycle.MutableLiveData<java.lang.String> VmArticleAbstract, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 (id 1) reaches only mboundView16's visibility; for example an emitted 8, View.GONE,
     * ends up in setVisibility(8) on the next pass.
     */
    private boolean onChangeVmPortraitRightVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitRightVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 (id 2) picks the checked button of mboundView48 from speedSelectID.
     */
    private boolean onChangeVmSpeedSelectID(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSpeedSelectID, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 (id 3) drives mboundView6's visibility; its Y position has its own bit, 0x1000000,
     * so either can change without rewriting the other.
     */
    private boolean onChangeVmFullScreenVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFullScreenVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 (id 4) sets mboundView15's visibility, independent of its text at bit 0x200.
     */
    private boolean onChangeVmPortraitTimeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitTimeVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 (id 5) sets the visibility of mboundView4.
     */
    private boolean onChangeVmRightLayoutVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmRightLayoutVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 (id 6) sets visibility on both follow views, mboundView13 and mboundView45, in one
     * step.
     */
    private boolean onChangeVmFollowVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFollowVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 (id 7) goes to visibilityAnimationAlpha for mboundView39 rather than a plain
     * setVisibility.
     */
    private boolean onChangeVmUnfoldCloseButtonVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmUnfoldCloseButtonVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 (id 8) feeds MaxHeightScrollView.setScrollViewMaxHeight for mhsvAbs; a null value
     * arrives there as 0.
     */
    private boolean onChangeVmAbsMaxHeight(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmAbsMaxHeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 (id 9) rewrites only mboundView15's text.
     */
    private boolean onChangeVmTimeInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmTimeInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 (id 10) sets the visibility of mboundView21; its click listener is wired only
     * under bits 47 or 48.
     */
    private boolean onChangeVmEditVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmEditVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 (id 11) sets the visibility of mboundView27.
     */
    private boolean onChangeVmNotExistsVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmNotExistsVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 (id 12) hands the current Animation to BindingAdapter.startAnimation for
     * ivStatus; every setValue on the LiveData dispatches, so setting the same Animation again
     * still reaches the adapter.
     */
    private boolean onChangeVmLoadingAnimationHolder(androidx.lifecycle.MutableLiveData<android.view.animation.Animation> VmLoadingAnimationHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 (id 13) sets the visibility of mboundView49.
     */
    private boolean onChangeVmVideoLoadingVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVideoLoadingVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 (id 14) sets the selected state of mboundView17 through
     * BindingAdapter.setSelected; a null value unboxes to false.
     */
    private boolean onChangeVmCollectSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmCollectSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 (id 15) sets the visibility of mboundView51, whose text has its own bit,
     * 0x80000000000.
     */
    private boolean onChangeVmVideoLoadingTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVideoLoadingTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 (id 16) sets the text of mboundView20.
     */
    private boolean onChangeVmShareText(androidx.lifecycle.MutableLiveData<java.lang.String> VmShareText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 (id 17) sets the visibility of mboundView23.
     */
    private boolean onChangeVmProgressTouchVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmProgressTouchVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 (id 18) sets the visibility of the base-class view flLandscape.
     */
    private boolean onChangeVmLandscapeVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLandscapeVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 (id 19) sets the selected state of mboundView19; its text sits on bit 0x8000000.
     */
    private boolean onChangeVmFlowerSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmFlowerSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000 (id 20) sets the selected state of mboundView33 from isPause.
     */
    private boolean onChangeVmIsPause(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmIsPause, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000 (id 21) sets the visibility of mboundView7.
     */
    private boolean onChangeVmPortraitInfoVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitInfoVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000 (id 22) sets the line limit of the FoldTextLayout mboundView14 through its
     * static setMaxLinesNew.
     */
    private boolean onChangeVmFtlMaxLines(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFtlMaxLines, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800000 (id 23) sets the duration text on both mboundView25 and mboundView35.
     */
    private boolean onChangeVmDurationText(androidx.lifecycle.MutableLiveData<java.lang.String> VmDurationText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000000 (id 24) is passed to BindingAdapter.setY for mboundView6.
     */
    private boolean onChangeVmFullScreenMarginTop(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmFullScreenMarginTop, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000000 (id 25) sets the visibility of mboundView17.
     */
    private boolean onChangeVmCollectVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmCollectVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000000 (id 26) sets the text of mboundView18.
     */
    private boolean onChangeVmCommentText(androidx.lifecycle.MutableLiveData<java.lang.String> VmCommentText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000000 (id 27) sets the text of mboundView19.
     */
    private boolean onChangeVmFlowerText(androidx.lifecycle.MutableLiveData<java.lang.String> VmFlowerText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000000 (id 28) drives the alpha-animated visibility of mboundView30.
     */
    private boolean onChangeVmLandscapeOperateVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmLandscapeOperateVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000000 (id 29) sets the max of both seek bars; its block comes before the progress
     * block in executeBindings, so a full pass applies the new max before the new progress.
     */
    private boolean onChangeVmSeekBarMax(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarMax, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000000 (id 30) sets the text of mboundView36.
     */
    private boolean onChangeVmSpeedText(androidx.lifecycle.MutableLiveData<java.lang.String> VmSpeedText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000000 (id 31) is 2^31, the last bit an int could hold; ids 32 and up depend on
     * mDirtyFlags being a long. It sets the text of tvVerifyInfo and tvVerifyInfoShadow.
     */
    private boolean onChangeVmVerifyInfo(androidx.lifecycle.MutableLiveData<java.lang.String> VmVerifyInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000000 (id 32) sets the progress of both seek bars, mboundView22 and mboundView32.
     */
    private boolean onChangeVmSeekBarProgress(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSeekBarProgress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000000 (id 33) sets the visibility of the base-class view flPortrait.
     */
    private boolean onChangeVmPortraitVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000000 (id 34) sets the visibility of mboundView38.
     */
    private boolean onChangeVmIconPlayVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmIconPlayVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800000000 (id 35) goes to visibilityAnimationRight for the radio group mboundView48.
     */
    private boolean onChangeVmSpeedLayoutVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSpeedLayoutVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000000000 (id 36) sets the text of both tvName and tvNameShadow.
     */
    private boolean onChangeVmUserName(androidx.lifecycle.MutableLiveData<java.lang.String> VmUserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000000000 (id 37) passes the photo string to loadUserPhotoCircle for mboundView41 and
     * mboundView9.
     */
    private boolean onChangeVmPhoto(androidx.lifecycle.MutableLiveData<java.lang.String> VmPhoto, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000000000 (id 38) passes surfaceHeight to setHeight for the SurfaceView mboundView1
     * and for mboundView37.
     */
    private boolean onChangeVmSurfaceHeight(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmSurfaceHeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000000000 (id 39) sets the visibility of mboundView22 only; mboundView32 has no
     * visibility binding.
     */
    private boolean onChangeVmPortraitSeekBarVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitSeekBarVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000000000 (id 40) sets the text of mboundView17.
     */
    private boolean onChangeVmCollectText(androidx.lifecycle.MutableLiveData<java.lang.String> VmCollectText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000000000 (id 41) sets the visibility of mboundView26.
     */
    private boolean onChangeVmPortraitReturnVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmPortraitReturnVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000000000 (id 42) sets the drawable of mboundView10 and mboundView42.
     */
    private boolean onChangeVmVerifyIconResource(androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> VmVerifyIconResource, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000000000 (id 43) sets the text of mboundView51.
     */
    private boolean onChangeVmVideoLoadingText(androidx.lifecycle.MutableLiveData<java.lang.String> VmVideoLoadingText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000000000 (id 44) sets the progress text on mboundView24 and mboundView34.
     */
    private boolean onChangeVmProgressText(androidx.lifecycle.MutableLiveData<java.lang.String> VmProgressText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000000000 (id 45) sets the visibility of tvVerifyInfo and tvVerifyInfoShadow.
     */
    private boolean onChangeVmVerifyTextVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> VmVerifyTextVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000000000 (id 46) is the last observed field and drives the selected state of both
     * follow views; bit 47 is taken by the model, so adding an observed field means moving the
     * model and invalidation bits and every mask that contains them.
     */
    private boolean onChangeVmFollowSelected(androidx.lifecycle.MutableLiveData<java.lang.Boolean> VmFollowSelected, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes and clears the dirty mask, then for each set bit rereads the matching LiveData,
     * re-registers its observer under the same local id and keeps the value in a local; a second
     * sweep writes those locals into views under the same masks. Example: only seekBarProgress
     * emits, so dirtyFlags is 0x100000000; only blocks whose mask contains that bit run, and both
     * seek bars get the new progress while every other view stays as it is.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock, so a change that arrives while views
        // are being written sets a fresh bit and schedules another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local so the whole pass uses one model even if setVm runs
        // meanwhile; that call sets bit 47 and brings a further pass.
        com.obvetro.client.activity.vm.VideoViewModel vm = mVm;
        // Every listener local stays null unless a model is present, so a null model clears the
        // views' listeners.
        android.view.View.OnClickListener vmOnCollectClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmToUserAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnAbstractClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnPauseClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnFollowClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnLandscapeClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnCommentClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnFlowerClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnShareClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnSpeedClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnBackPressedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnEditClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener vmOnFullScreenClickAndroidViewViewOnClickListener = null;
        // These three hooks come straight from the model and are passed through as they are, not
        // wrapped in the listener classes.
        android.widget.RadioGroup.OnCheckedChangeListener vmOnCheckedChangeListener = null;
        android.view.SurfaceHolder.Callback vmSurfaceHolderCallback = null;
        android.widget.SeekBar.OnSeekBarChangeListener vmOnSeekBarChangeListener = null;
        com.obvetro.client.activity.util.NoNetworkState vmNoNetworkState = null;
        // statusBarHeight is a plain int, not LiveData, so nothing observes it and it is reread
        // only under bits 47 or 48.
        int vmStatusBarHeight = 0;
        // Fallbacks when the model or a LiveData is missing: null for strings, drawables and the
        // animation, 0 for ints, false for booleans.
        java.lang.String vmArticleAbstractGetValue = null;
        int vmPortraitRightVisibilityGetValue = 0;
        int vmSpeedSelectIDGetValue = 0;
        int vmFullScreenVisibilityGetValue = 0;
        int vmPortraitTimeVisibilityGetValue = 0;
        int vmRightLayoutVisibilityGetValue = 0;
        int vmFollowVisibilityGetValue = 0;
        int vmUnfoldCloseButtonVisibilityGetValue = 0;
        int vmAbsMaxHeightGetValue = 0;
        java.lang.String vmTimeInfoGetValue = null;
        int vmEditVisibilityGetValue = 0;
        int vmNotExistsVisibilityGetValue = 0;
        android.view.animation.Animation vmLoadingAnimationHolderGetValue = null;
        int vmVideoLoadingVisibilityGetValue = 0;
        boolean vmCollectSelectedGetValue = false;
        int vmVideoLoadingTextVisibilityGetValue = 0;
        java.lang.String vmShareTextGetValue = null;
        int vmProgressTouchVisibilityGetValue = 0;
        int vmLandscapeVisibilityGetValue = 0;
        boolean vmFlowerSelectedGetValue = false;
        boolean vmIsPauseGetValue = false;
        int vmPortraitInfoVisibilityGetValue = 0;
        int vmFtlMaxLinesGetValue = 0;
        java.lang.String vmDurationTextGetValue = null;
        int vmFullScreenMarginTopGetValue = 0;
        int vmCollectVisibilityGetValue = 0;
        java.lang.String vmCommentTextGetValue = null;
        java.lang.String vmFlowerTextGetValue = null;
        int vmLandscapeOperateVisibilityGetValue = 0;
        int vmSeekBarMaxGetValue = 0;
        java.lang.String vmSpeedTextGetValue = null;
        java.lang.String vmVerifyInfoGetValue = null;
        int vmSeekBarProgressGetValue = 0;
        int vmPortraitVisibilityGetValue = 0;
        int vmIconPlayVisibilityGetValue = 0;
        int vmSpeedLayoutVisibilityGetValue = 0;
        java.lang.String vmUserNameGetValue = null;
        java.lang.String vmPhotoGetValue = null;
        int vmSurfaceHeightGetValue = 0;
        int vmPortraitSeekBarVisibilityGetValue = 0;
        java.lang.String vmCollectTextGetValue = null;
        int vmPortraitReturnVisibilityGetValue = 0;
        android.graphics.drawable.Drawable vmVerifyIconResourceGetValue = null;
        java.lang.String vmVideoLoadingTextGetValue = null;
        java.lang.String vmProgressTextGetValue = null;
        int vmVerifyTextVisibilityGetValue = 0;
        boolean vmFollowSelectedGetValue = false;

        // 0x1ffffffffffff covers bits 0 to 48, every bit this class sets, so the reading stage is
        // skipped only when nothing is dirty.
        if ((dirtyFlags & 0x1ffffffffffffL) != 0) {

            // Mask 0x1800000000001 is bit 0 plus bits 47 and 48; every reading block has this
            // shape, so a value is reread when its own LiveData emits, when the model is replaced
            // or on full invalidation.
            if ((dirtyFlags & 0x1800000000001L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmArticleAbstract = null;
                    if (vm != null) {
                        // read vm.articleAbstract
                        vmArticleAbstract = vm.getArticleAbstract();
                    }
                    // Registering under index 0 routes later emissions of this LiveData to case 0
                    // of onFieldChange; passing null drops the observer from a previous model's
                    // LiveData.
                    updateLiveDataRegistration(0, vmArticleAbstract);

                    // String values are not unboxed, so a missing LiveData or a null value leaves
                    // the text null.
                    if (vmArticleAbstract != null) {
                        // read vm.articleAbstract.getValue()
                        vmArticleAbstractGetValue = vmArticleAbstract.getValue();
                    }
            }
            // Listeners and the plain getters are read only when the model is replaced or all
            // bindings are invalidated, since none of them is observed.
            if ((dirtyFlags & 0x1800000000000L) != 0) {

                    // Each listener object is created on first need and then reused; setValue
                    // points it at the current model and returns it, and this whole group is
                    // skipped for a null model.
                    if (vm != null) {
                        // read vm::onCollectClick
                        vmOnCollectClickAndroidViewViewOnClickListener = (((mVmOnCollectClickAndroidViewViewOnClickListener == null) ? (mVmOnCollectClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVmOnCollectClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.onCheckedChangeListener
                        vmOnCheckedChangeListener = vm.getOnCheckedChangeListener();
                        // read vm.surfaceHolderCallback
                        vmSurfaceHolderCallback = vm.getSurfaceHolderCallback();
                        // read vm::toUser
                        vmToUserAndroidViewViewOnClickListener = (((mVmToUserAndroidViewViewOnClickListener == null) ? (mVmToUserAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mVmToUserAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onAbstractClick
                        vmOnAbstractClickAndroidViewViewOnClickListener = (((mVmOnAbstractClickAndroidViewViewOnClickListener == null) ? (mVmOnAbstractClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mVmOnAbstractClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.statusBarHeight
                        vmStatusBarHeight = vm.getStatusBarHeight();
                        // read vm::onPauseClick
                        vmOnPauseClickAndroidViewViewOnClickListener = (((mVmOnPauseClickAndroidViewViewOnClickListener == null) ? (mVmOnPauseClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mVmOnPauseClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onFollowClick
                        vmOnFollowClickAndroidViewViewOnClickListener = (((mVmOnFollowClickAndroidViewViewOnClickListener == null) ? (mVmOnFollowClickAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mVmOnFollowClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.onSeekBarChangeListener
                        vmOnSeekBarChangeListener = vm.getOnSeekBarChangeListener();
                        // read vm::onLandscapeClick
                        vmOnLandscapeClickAndroidViewViewOnClickListener = (((mVmOnLandscapeClickAndroidViewViewOnClickListener == null) ? (mVmOnLandscapeClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mVmOnLandscapeClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onCommentClick
                        vmOnCommentClickAndroidViewViewOnClickListener = (((mVmOnCommentClickAndroidViewViewOnClickListener == null) ? (mVmOnCommentClickAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mVmOnCommentClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onFlowerClick
                        vmOnFlowerClickAndroidViewViewOnClickListener = (((mVmOnFlowerClickAndroidViewViewOnClickListener == null) ? (mVmOnFlowerClickAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mVmOnFlowerClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onShareClick
                        vmOnShareClickAndroidViewViewOnClickListener = (((mVmOnShareClickAndroidViewViewOnClickListener == null) ? (mVmOnShareClickAndroidViewViewOnClickListener = new OnClickListenerImpl8()) : mVmOnShareClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onSpeedClick
                        vmOnSpeedClickAndroidViewViewOnClickListener = (((mVmOnSpeedClickAndroidViewViewOnClickListener == null) ? (mVmOnSpeedClickAndroidViewViewOnClickListener = new OnClickListenerImpl9()) : mVmOnSpeedClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm.noNetworkState
                        vmNoNetworkState = vm.getNoNetworkState();
                        // read vm::onBackPressed
                        vmOnBackPressedAndroidViewViewOnClickListener = (((mVmOnBackPressedAndroidViewViewOnClickListener == null) ? (mVmOnBackPressedAndroidViewViewOnClickListener = new OnClickListenerImpl10()) : mVmOnBackPressedAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onEditClick
                        vmOnEditClickAndroidViewViewOnClickListener = (((mVmOnEditClickAndroidViewViewOnClickListener == null) ? (mVmOnEditClickAndroidViewViewOnClickListener = new OnClickListenerImpl11()) : mVmOnEditClickAndroidViewViewOnClickListener).setValue(vm));
                        // read vm::onFullScreenClick
                        vmOnFullScreenClickAndroidViewViewOnClickListener = (((mVmOnFullScreenClickAndroidViewViewOnClickListener == null) ? (mVmOnFullScreenClickAndroidViewViewOnClickListener = new OnClickListenerImpl12()) : mVmOnFullScreenClickAndroidViewViewOnClickListener).setValue(vm));
                    }
            }
            // Integer values go through safeUnbox, so a null model, null LiveData or null value
            // all give 0; for example with no model mboundView16 receives visibility 0, which is
            // View.VISIBLE.
            if ((dirtyFlags & 0x1800000000002L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitRightVisibility = null;
                    if (vm != null) {
                        // read vm.portraitRightVisibility
                        vmPortraitRightVisibility = vm.getPortraitRightVisibility();
                    }
                    // Index 1 must stay paired with case 1 in onFieldChange; registering under
                    // another index would set the wrong dirty bit on emission.
                    updateLiveDataRegistration(1, vmPortraitRightVisibility);

                    // read vm.portraitRightVisibility.getValue()
                    vmPortraitRightVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitRightVisibility != null ? vmPortraitRightVisibility.getValue() : null);
            }
            // A missing speedSelectID becomes 0, and that 0 is what setCheckedButton later
            // receives as the checked id.
            if ((dirtyFlags & 0x1800000000004L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSpeedSelectID = null;
                    if (vm != null) {
                        // read vm.speedSelectID
                        vmSpeedSelectID = vm.getSpeedSelectID();
                    }
                    updateLiveDataRegistration(2, vmSpeedSelectID);

                    // read vm.speedSelectID.getValue()
                    vmSpeedSelectIDGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSpeedSelectID != null ? vmSpeedSelectID.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000008L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmFullScreenVisibility = null;
                    if (vm != null) {
                        // read vm.fullScreenVisibility
                        vmFullScreenVisibility = vm.getFullScreenVisibility();
                    }
                    updateLiveDataRegistration(3, vmFullScreenVisibility);

                    // read vm.fullScreenVisibility.getValue()
                    vmFullScreenVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFullScreenVisibility != null ? vmFullScreenVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000010L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitTimeVisibility = null;
                    if (vm != null) {
                        // read vm.portraitTimeVisibility
                        vmPortraitTimeVisibility = vm.getPortraitTimeVisibility();
                    }
                    updateLiveDataRegistration(4, vmPortraitTimeVisibility);

                    // read vm.portraitTimeVisibility.getValue()
                    vmPortraitTimeVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitTimeVisibility != null ? vmPortraitTimeVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000020L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmRightLayoutVisibility = null;
                    if (vm != null) {
                        // read vm.rightLayoutVisibility
                        vmRightLayoutVisibility = vm.getRightLayoutVisibility();
                    }
                    updateLiveDataRegistration(5, vmRightLayoutVisibility);

                    // read vm.rightLayoutVisibility.getValue()
                    vmRightLayoutVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmRightLayoutVisibility != null ? vmRightLayoutVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000040L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmFollowVisibility = null;
                    if (vm != null) {
                        // read vm.followVisibility
                        vmFollowVisibility = vm.getFollowVisibility();
                    }
                    updateLiveDataRegistration(6, vmFollowVisibility);

                    // read vm.followVisibility.getValue()
                    vmFollowVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFollowVisibility != null ? vmFollowVisibility.getValue() : null);
            }
            // A missing value becomes 0, View.VISIBLE, which visibilityAnimationAlpha then
            // receives for mboundView39.
            if ((dirtyFlags & 0x1800000000080L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmUnfoldCloseButtonVisibility = null;
                    if (vm != null) {
                        // read vm.unfoldCloseButtonVisibility
                        vmUnfoldCloseButtonVisibility = vm.getUnfoldCloseButtonVisibility();
                    }
                    updateLiveDataRegistration(7, vmUnfoldCloseButtonVisibility);

                    // read vm.unfoldCloseButtonVisibility.getValue()
                    vmUnfoldCloseButtonVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmUnfoldCloseButtonVisibility != null ? vmUnfoldCloseButtonVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000100L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmAbsMaxHeight = null;
                    if (vm != null) {
                        // read vm.absMaxHeight
                        vmAbsMaxHeight = vm.getAbsMaxHeight();
                    }
                    updateLiveDataRegistration(8, vmAbsMaxHeight);

                    // read vm.absMaxHeight.getValue()
                    vmAbsMaxHeightGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmAbsMaxHeight != null ? vmAbsMaxHeight.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000200L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmTimeInfo = null;
                    if (vm != null) {
                        // read vm.timeInfo
                        vmTimeInfo = vm.getTimeInfo();
                    }
                    updateLiveDataRegistration(9, vmTimeInfo);

                    if (vmTimeInfo != null) {
                        // read vm.timeInfo.getValue()
                        vmTimeInfoGetValue = vmTimeInfo.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800000000400L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmEditVisibility = null;
                    if (vm != null) {
                        // read vm.editVisibility
                        vmEditVisibility = vm.getEditVisibility();
                    }
                    updateLiveDataRegistration(10, vmEditVisibility);

                    // read vm.editVisibility.getValue()
                    vmEditVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmEditVisibility != null ? vmEditVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000000800L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmNotExistsVisibility = null;
                    if (vm != null) {
                        // read vm.notExistsVisibility
                        vmNotExistsVisibility = vm.getNotExistsVisibility();
                    }
                    updateLiveDataRegistration(11, vmNotExistsVisibility);

                    // read vm.notExistsVisibility.getValue()
                    vmNotExistsVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmNotExistsVisibility != null ? vmNotExistsVisibility.getValue() : null);
            }
            // The Animation is an object, so a missing holder or value leaves it null and
            // startAnimation receives null.
            if ((dirtyFlags & 0x1800000001000L) != 0) {
                    androidx.lifecycle.MutableLiveData<android.view.animation.Animation> vmLoadingAnimationHolder = null;
                    if (vm != null) {
                        // read vm.loadingAnimationHolder
                        vmLoadingAnimationHolder = vm.getLoadingAnimationHolder();
                    }
                    updateLiveDataRegistration(12, vmLoadingAnimationHolder);

                    if (vmLoadingAnimationHolder != null) {
                        // read vm.loadingAnimationHolder.getValue()
                        vmLoadingAnimationHolderGetValue = vmLoadingAnimationHolder.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800000002000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmVideoLoadingVisibility = null;
                    if (vm != null) {
                        // read vm.videoLoadingVisibility
                        vmVideoLoadingVisibility = vm.getVideoLoadingVisibility();
                    }
                    updateLiveDataRegistration(13, vmVideoLoadingVisibility);

                    // read vm.videoLoadingVisibility.getValue()
                    vmVideoLoadingVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmVideoLoadingVisibility != null ? vmVideoLoadingVisibility.getValue() : null);
            }
            // A missing collectSelected unboxes to false, so mboundView17 is shown unselected
            // until a value arrives.
            if ((dirtyFlags & 0x1800000004000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmCollectSelected = null;
                    if (vm != null) {
                        // read vm.collectSelected
                        vmCollectSelected = vm.getCollectSelected();
                    }
                    updateLiveDataRegistration(14, vmCollectSelected);

                    // read vm.collectSelected.getValue()
                    vmCollectSelectedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCollectSelected != null ? vmCollectSelected.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000008000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmVideoLoadingTextVisibility = null;
                    if (vm != null) {
                        // read vm.videoLoadingTextVisibility
                        vmVideoLoadingTextVisibility = vm.getVideoLoadingTextVisibility();
                    }
                    updateLiveDataRegistration(15, vmVideoLoadingTextVisibility);

                    // read vm.videoLoadingTextVisibility.getValue()
                    vmVideoLoadingTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmVideoLoadingTextVisibility != null ? vmVideoLoadingTextVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000010000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmShareText = null;
                    if (vm != null) {
                        // read vm.shareText
                        vmShareText = vm.getShareText();
                    }
                    updateLiveDataRegistration(16, vmShareText);

                    if (vmShareText != null) {
                        // read vm.shareText.getValue()
                        vmShareTextGetValue = vmShareText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800000020000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmProgressTouchVisibility = null;
                    if (vm != null) {
                        // read vm.progressTouchVisibility
                        vmProgressTouchVisibility = vm.getProgressTouchVisibility();
                    }
                    updateLiveDataRegistration(17, vmProgressTouchVisibility);

                    // read vm.progressTouchVisibility.getValue()
                    vmProgressTouchVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmProgressTouchVisibility != null ? vmProgressTouchVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000040000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmLandscapeVisibility = null;
                    if (vm != null) {
                        // read vm.landscapeVisibility
                        vmLandscapeVisibility = vm.getLandscapeVisibility();
                    }
                    updateLiveDataRegistration(18, vmLandscapeVisibility);

                    // read vm.landscapeVisibility.getValue()
                    vmLandscapeVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmLandscapeVisibility != null ? vmLandscapeVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000080000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmFlowerSelected = null;
                    if (vm != null) {
                        // read vm.flowerSelected
                        vmFlowerSelected = vm.getFlowerSelected();
                    }
                    updateLiveDataRegistration(19, vmFlowerSelected);

                    // read vm.flowerSelected.getValue()
                    vmFlowerSelectedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFlowerSelected != null ? vmFlowerSelected.getValue() : null);
            }
            // The model exposes this one through isPause() rather than a get-prefixed getter; a
            // missing value unboxes to false.
            if ((dirtyFlags & 0x1800000100000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmIsPause = null;
                    if (vm != null) {
                        // read vm.isPause
                        vmIsPause = vm.isPause();
                    }
                    updateLiveDataRegistration(20, vmIsPause);

                    // read vm.isPause.getValue()
                    vmIsPauseGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsPause != null ? vmIsPause.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000200000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitInfoVisibility = null;
                    if (vm != null) {
                        // read vm.portraitInfoVisibility
                        vmPortraitInfoVisibility = vm.getPortraitInfoVisibility();
                    }
                    updateLiveDataRegistration(21, vmPortraitInfoVisibility);

                    // read vm.portraitInfoVisibility.getValue()
                    vmPortraitInfoVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitInfoVisibility != null ? vmPortraitInfoVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000400000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmFtlMaxLines = null;
                    if (vm != null) {
                        // read vm.ftlMaxLines
                        vmFtlMaxLines = vm.getFtlMaxLines();
                    }
                    updateLiveDataRegistration(22, vmFtlMaxLines);

                    // read vm.ftlMaxLines.getValue()
                    vmFtlMaxLinesGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFtlMaxLines != null ? vmFtlMaxLines.getValue() : null);
            }
            if ((dirtyFlags & 0x1800000800000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmDurationText = null;
                    if (vm != null) {
                        // read vm.durationText
                        vmDurationText = vm.getDurationText();
                    }
                    updateLiveDataRegistration(23, vmDurationText);

                    if (vmDurationText != null) {
                        // read vm.durationText.getValue()
                        vmDurationTextGetValue = vmDurationText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800001000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmFullScreenMarginTop = null;
                    if (vm != null) {
                        // read vm.fullScreenMarginTop
                        vmFullScreenMarginTop = vm.getFullScreenMarginTop();
                    }
                    updateLiveDataRegistration(24, vmFullScreenMarginTop);

                    // read vm.fullScreenMarginTop.getValue()
                    vmFullScreenMarginTopGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFullScreenMarginTop != null ? vmFullScreenMarginTop.getValue() : null);
            }
            if ((dirtyFlags & 0x1800002000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmCollectVisibility = null;
                    if (vm != null) {
                        // read vm.collectVisibility
                        vmCollectVisibility = vm.getCollectVisibility();
                    }
                    updateLiveDataRegistration(25, vmCollectVisibility);

                    // read vm.collectVisibility.getValue()
                    vmCollectVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmCollectVisibility != null ? vmCollectVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800004000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmCommentText = null;
                    if (vm != null) {
                        // read vm.commentText
                        vmCommentText = vm.getCommentText();
                    }
                    updateLiveDataRegistration(26, vmCommentText);

                    if (vmCommentText != null) {
                        // read vm.commentText.getValue()
                        vmCommentTextGetValue = vmCommentText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800008000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmFlowerText = null;
                    if (vm != null) {
                        // read vm.flowerText
                        vmFlowerText = vm.getFlowerText();
                    }
                    updateLiveDataRegistration(27, vmFlowerText);

                    if (vmFlowerText != null) {
                        // read vm.flowerText.getValue()
                        vmFlowerTextGetValue = vmFlowerText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800010000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmLandscapeOperateVisibility = null;
                    if (vm != null) {
                        // read vm.landscapeOperateVisibility
                        vmLandscapeOperateVisibility = vm.getLandscapeOperateVisibility();
                    }
                    updateLiveDataRegistration(28, vmLandscapeOperateVisibility);

                    // read vm.landscapeOperateVisibility.getValue()
                    vmLandscapeOperateVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmLandscapeOperateVisibility != null ? vmLandscapeOperateVisibility.getValue() : null);
            }
            // A missing seekBarMax becomes 0, so both seek bars get a max of 0.
            if ((dirtyFlags & 0x1800020000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSeekBarMax = null;
                    if (vm != null) {
                        // read vm.seekBarMax
                        vmSeekBarMax = vm.getSeekBarMax();
                    }
                    updateLiveDataRegistration(29, vmSeekBarMax);

                    // read vm.seekBarMax.getValue()
                    vmSeekBarMaxGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSeekBarMax != null ? vmSeekBarMax.getValue() : null);
            }
            if ((dirtyFlags & 0x1800040000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmSpeedText = null;
                    if (vm != null) {
                        // read vm.speedText
                        vmSpeedText = vm.getSpeedText();
                    }
                    updateLiveDataRegistration(30, vmSpeedText);

                    if (vmSpeedText != null) {
                        // read vm.speedText.getValue()
                        vmSpeedTextGetValue = vmSpeedText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1800080000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmVerifyInfo = null;
                    if (vm != null) {
                        // read vm.verifyInfo
                        vmVerifyInfo = vm.getVerifyInfo();
                    }
                    updateLiveDataRegistration(31, vmVerifyInfo);

                    if (vmVerifyInfo != null) {
                        // read vm.verifyInfo.getValue()
                        vmVerifyInfoGetValue = vmVerifyInfo.getValue();
                    }
            }
            // A missing progress becomes 0 for both seek bars.
            if ((dirtyFlags & 0x1800100000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSeekBarProgress = null;
                    if (vm != null) {
                        // read vm.seekBarProgress
                        vmSeekBarProgress = vm.getSeekBarProgress();
                    }
                    updateLiveDataRegistration(32, vmSeekBarProgress);

                    // read vm.seekBarProgress.getValue()
                    vmSeekBarProgressGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSeekBarProgress != null ? vmSeekBarProgress.getValue() : null);
            }
            if ((dirtyFlags & 0x1800200000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitVisibility = null;
                    if (vm != null) {
                        // read vm.portraitVisibility
                        vmPortraitVisibility = vm.getPortraitVisibility();
                    }
                    updateLiveDataRegistration(33, vmPortraitVisibility);

                    // read vm.portraitVisibility.getValue()
                    vmPortraitVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitVisibility != null ? vmPortraitVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800400000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmIconPlayVisibility = null;
                    if (vm != null) {
                        // read vm.iconPlayVisibility
                        vmIconPlayVisibility = vm.getIconPlayVisibility();
                    }
                    updateLiveDataRegistration(34, vmIconPlayVisibility);

                    // read vm.iconPlayVisibility.getValue()
                    vmIconPlayVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIconPlayVisibility != null ? vmIconPlayVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1800800000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSpeedLayoutVisibility = null;
                    if (vm != null) {
                        // read vm.speedLayoutVisibility
                        vmSpeedLayoutVisibility = vm.getSpeedLayoutVisibility();
                    }
                    updateLiveDataRegistration(35, vmSpeedLayoutVisibility);

                    // read vm.speedLayoutVisibility.getValue()
                    vmSpeedLayoutVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSpeedLayoutVisibility != null ? vmSpeedLayoutVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1801000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmUserName = null;
                    if (vm != null) {
                        // read vm.userName
                        vmUserName = vm.getUserName();
                    }
                    updateLiveDataRegistration(36, vmUserName);

                    if (vmUserName != null) {
                        // read vm.userName.getValue()
                        vmUserNameGetValue = vmUserName.getValue();
                    }
            }
            if ((dirtyFlags & 0x1802000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmPhoto = null;
                    if (vm != null) {
                        // read vm.photo
                        vmPhoto = vm.getPhoto();
                    }
                    updateLiveDataRegistration(37, vmPhoto);

                    if (vmPhoto != null) {
                        // read vm.photo.getValue()
                        vmPhotoGetValue = vmPhoto.getValue();
                    }
            }
            // A missing height becomes 0, and setHeight receives 0 for both mboundView1 and
            // mboundView37.
            if ((dirtyFlags & 0x1804000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmSurfaceHeight = null;
                    if (vm != null) {
                        // read vm.surfaceHeight
                        vmSurfaceHeight = vm.getSurfaceHeight();
                    }
                    updateLiveDataRegistration(38, vmSurfaceHeight);

                    // read vm.surfaceHeight.getValue()
                    vmSurfaceHeightGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSurfaceHeight != null ? vmSurfaceHeight.getValue() : null);
            }
            if ((dirtyFlags & 0x1808000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitSeekBarVisibility = null;
                    if (vm != null) {
                        // read vm.portraitSeekBarVisibility
                        vmPortraitSeekBarVisibility = vm.getPortraitSeekBarVisibility();
                    }
                    updateLiveDataRegistration(39, vmPortraitSeekBarVisibility);

                    // read vm.portraitSeekBarVisibility.getValue()
                    vmPortraitSeekBarVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitSeekBarVisibility != null ? vmPortraitSeekBarVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x1810000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmCollectText = null;
                    if (vm != null) {
                        // read vm.collectText
                        vmCollectText = vm.getCollectText();
                    }
                    updateLiveDataRegistration(40, vmCollectText);

                    if (vmCollectText != null) {
                        // read vm.collectText.getValue()
                        vmCollectTextGetValue = vmCollectText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1820000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmPortraitReturnVisibility = null;
                    if (vm != null) {
                        // read vm.portraitReturnVisibility
                        vmPortraitReturnVisibility = vm.getPortraitReturnVisibility();
                    }
                    updateLiveDataRegistration(41, vmPortraitReturnVisibility);

                    // read vm.portraitReturnVisibility.getValue()
                    vmPortraitReturnVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPortraitReturnVisibility != null ? vmPortraitReturnVisibility.getValue() : null);
            }
            // Drawables are not unboxed; a missing value clears the image on both verify icon
            // views.
            if ((dirtyFlags & 0x1840000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<android.graphics.drawable.Drawable> vmVerifyIconResource = null;
                    if (vm != null) {
                        // read vm.verifyIconResource
                        vmVerifyIconResource = vm.getVerifyIconResource();
                    }
                    updateLiveDataRegistration(42, vmVerifyIconResource);

                    if (vmVerifyIconResource != null) {
                        // read vm.verifyIconResource.getValue()
                        vmVerifyIconResourceGetValue = vmVerifyIconResource.getValue();
                    }
            }
            if ((dirtyFlags & 0x1880000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmVideoLoadingText = null;
                    if (vm != null) {
                        // read vm.videoLoadingText
                        vmVideoLoadingText = vm.getVideoLoadingText();
                    }
                    updateLiveDataRegistration(43, vmVideoLoadingText);

                    if (vmVideoLoadingText != null) {
                        // read vm.videoLoadingText.getValue()
                        vmVideoLoadingTextGetValue = vmVideoLoadingText.getValue();
                    }
            }
            if ((dirtyFlags & 0x1900000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.String> vmProgressText = null;
                    if (vm != null) {
                        // read vm.progressText
                        vmProgressText = vm.getProgressText();
                    }
                    updateLiveDataRegistration(44, vmProgressText);

                    if (vmProgressText != null) {
                        // read vm.progressText.getValue()
                        vmProgressTextGetValue = vmProgressText.getValue();
                    }
            }
            // Mask 0x1a00000000000 is bit 45 plus bits 47 and 48, the same three-part shape near
            // the top of the range.
            if ((dirtyFlags & 0x1a00000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Integer> vmVerifyTextVisibility = null;
                    if (vm != null) {
                        // read vm.verifyTextVisibility
                        vmVerifyTextVisibility = vm.getVerifyTextVisibility();
                    }
                    updateLiveDataRegistration(45, vmVerifyTextVisibility);

                    // read vm.verifyTextVisibility.getValue()
                    vmVerifyTextVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmVerifyTextVisibility != null ? vmVerifyTextVisibility.getValue() : null);
            }
            // Mask 0x1c00000000000 is bit 46 plus bits 47 and 48, the last reading block.
            if ((dirtyFlags & 0x1c00000000000L) != 0) {
                    androidx.lifecycle.MutableLiveData<java.lang.Boolean> vmFollowSelected = null;
                    if (vm != null) {
                        // read vm.followSelected
                        vmFollowSelected = vm.getFollowSelected();
                    }
                    // Index 46 is the highest registration index, matching the 47 observer slots
                    // reserved in the constructor.
                    updateLiveDataRegistration(46, vmFollowSelected);

                    // read vm.followSelected.getValue()
                    vmFollowSelectedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmFollowSelected != null ? vmFollowSelected.getValue() : null);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1800000000000L) != 0) {
            // This wiring runs only under bits 47 or 48; with a null model every local here is
            // null, so each view's listener is cleared. The toUser listener is shared by cvPhoto,
            // cvPhotoShadow, tvName and tvNameShadow.
            this.cvPhoto.setOnClickListener(vmToUserAndroidViewViewOnClickListener);
            this.cvPhotoShadow.setOnClickListener(vmToUserAndroidViewViewOnClickListener);
            // The SurfaceView receives the model's SurfaceHolder.Callback through the project's
            // BindingAdapter; a null model passes null.
            com.obvetro.client.databinding.BindingAdapter.surfaceHolderCallback(this.mboundView1, vmSurfaceHolderCallback);
            this.mboundView13.setOnClickListener(vmOnFollowClickAndroidViewViewOnClickListener);
            this.mboundView14.setOnClickListener(vmOnAbstractClickAndroidViewViewOnClickListener);
            this.mboundView17.setOnClickListener(vmOnCollectClickAndroidViewViewOnClickListener);
            this.mboundView18.setOnClickListener(vmOnCommentClickAndroidViewViewOnClickListener);
            this.mboundView19.setOnClickListener(vmOnFlowerClickAndroidViewViewOnClickListener);
            // The statusBarHeight read in this pass becomes the top margin of mboundView2.
            com.obvetro.client.databinding.BindingAdapter.setTopMargin(this.mboundView2, vmStatusBarHeight);
            this.mboundView20.setOnClickListener(vmOnShareClickAndroidViewViewOnClickListener);
            this.mboundView21.setOnClickListener(vmOnEditClickAndroidViewViewOnClickListener);
            // Both seek bars receive the same OnSeekBarChangeListener object, so the model gets
            // changes from either one.
            com.obvetro.client.databinding.BindingAdapter.seekBarListener(this.mboundView22, vmOnSeekBarChangeListener);
            this.mboundView26.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
            this.mboundView29.setOnClickListener(vmOnLandscapeClickAndroidViewViewOnClickListener);
            // The nested binding receives the NoNetworkState here; it is applied when
            // executeBindingsOn runs at the end of this pass.
            this.mboundView3.setState(vmNoNetworkState);
            this.mboundView31.setOnClickListener(vmOnBackPressedAndroidViewViewOnClickListener);
            com.obvetro.client.databinding.BindingAdapter.seekBarListener(this.mboundView32, vmOnSeekBarChangeListener);
            // mboundView33, mboundView38 and mboundView5 all get the same onPauseClick listener
            // object.
            this.mboundView33.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            this.mboundView36.setOnClickListener(vmOnSpeedClickAndroidViewViewOnClickListener);
            this.mboundView38.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            this.mboundView39.setOnClickListener(vmOnAbstractClickAndroidViewViewOnClickListener);
            this.mboundView45.setOnClickListener(vmOnFollowClickAndroidViewViewOnClickListener);
            // The null InverseBindingListener means checked changes are not written back into
            // speedSelectID by this binding; only the model's own listener sees them.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.mboundView48, vmOnCheckedChangeListener, (androidx.databinding.InverseBindingListener)null);
            this.mboundView5.setOnClickListener(vmOnPauseClickAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(vmOnFullScreenClickAndroidViewViewOnClickListener);
            this.tvName.setOnClickListener(vmToUserAndroidViewViewOnClickListener);
            this.tvNameShadow.setOnClickListener(vmToUserAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x1800000040000L) != 0) {
            // Visibility of flLandscape, written only under its own bit or bits 47 and 48.
            this.flLandscape.setVisibility(vmLandscapeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800200000000L) != 0) {
            this.flPortrait.setVisibility(vmPortraitVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000001000L) != 0) {
            // ivStatus receives the Animation read from loadingAnimationHolder, which is null when
            // it is missing.
            com.obvetro.client.databinding.BindingAdapter.startAnimation(this.ivStatus, vmLoadingAnimationHolderGetValue);
        }
        if ((dirtyFlags & 0x1804000000000L) != 0) {
            // The SurfaceView and mboundView37 get the same height so they stay the same size.
            com.obvetro.client.databinding.BindingAdapter.setHeight(this.mboundView1, vmSurfaceHeightGetValue);
            com.obvetro.client.databinding.BindingAdapter.setHeight(this.mboundView37, vmSurfaceHeightGetValue);
        }
        if ((dirtyFlags & 0x1840000000000L) != 0) {
            // Both verify icon views receive one drawable object.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView10, vmVerifyIconResourceGetValue);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView42, vmVerifyIconResourceGetValue);
        }
        if ((dirtyFlags & 0x1c00000000000L) != 0) {
            // Both follow views receive one followSelected value through
            // BindingAdapter.setSelected.
            com.obvetro.client.databinding.BindingAdapter.setSelected(this.mboundView13, vmFollowSelectedGetValue);
            com.obvetro.client.databinding.BindingAdapter.setSelected(this.mboundView45, vmFollowSelectedGetValue);
        }
        if ((dirtyFlags & 0x1800000000040L) != 0) {
            // The two follow views always share one visibility value.
            this.mboundView13.setVisibility(vmFollowVisibilityGetValue);
            this.mboundView45.setVisibility(vmFollowVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000400000L) != 0) {
            // The line limit goes through FoldTextLayout's static setMaxLinesNew rather than an
            // instance call.
            com.obvetro.client.widget.FoldTextLayout.setMaxLinesNew(this.mboundView14, vmFtlMaxLinesGetValue);
        }
        if ((dirtyFlags & 0x1800000000001L) != 0) {
            // The abstract reaches the FoldTextLayout through setFtlText and the plain TextView
            // mboundView47 through TextViewBindingAdapter.setText.
            this.mboundView14.setFtlText(vmArticleAbstractGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView47, vmArticleAbstractGetValue);
        }
        if ((dirtyFlags & 0x1800000000200L) != 0) {
            // Text and visibility of mboundView15 sit in separate blocks, so a change to one does
            // not rewrite the other.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, vmTimeInfoGetValue);
        }
        if ((dirtyFlags & 0x1800000000010L) != 0) {
            this.mboundView15.setVisibility(vmPortraitTimeVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000002L) != 0) {
            this.mboundView16.setVisibility(vmPortraitRightVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000004000L) != 0) {
            // Selected state, text and visibility of mboundView17 are guarded by three different
            // bits, 0x4000, 0x10000000000 and 0x2000000.
            com.obvetro.client.databinding.BindingAdapter.setSelected(this.mboundView17, vmCollectSelectedGetValue);
        }
        if ((dirtyFlags & 0x1810000000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView17, vmCollectTextGetValue);
        }
        if ((dirtyFlags & 0x1800002000000L) != 0) {
            this.mboundView17.setVisibility(vmCollectVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800004000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView18, vmCommentTextGetValue);
        }
        if ((dirtyFlags & 0x1800000080000L) != 0) {
            com.obvetro.client.databinding.BindingAdapter.setSelected(this.mboundView19, vmFlowerSelectedGetValue);
        }
        if ((dirtyFlags & 0x1800008000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView19, vmFlowerTextGetValue);
        }
        if ((dirtyFlags & 0x1800000010000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView20, vmShareTextGetValue);
        }
        if ((dirtyFlags & 0x1800000000400L) != 0) {
            this.mboundView21.setVisibility(vmEditVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800020000000L) != 0) {
            // Max is written before progress, because SeekBar clamps progress to the current max;
            // with the default max of 100, a progress of 2000 written first would be cut to 100
            // before a new max of 3600 arrived.
            this.mboundView22.setMax(vmSeekBarMaxGetValue);
            this.mboundView32.setMax(vmSeekBarMaxGetValue);
        }
        if ((dirtyFlags & 0x1800100000000L) != 0) {
            // Both seek bars get the same progress value.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mboundView22, vmSeekBarProgressGetValue);
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.mboundView32, vmSeekBarProgressGetValue);
        }
        if ((dirtyFlags & 0x1808000000000L) != 0) {
            // Only mboundView22's visibility is bound; mboundView32 keeps whatever visibility the
            // layout gives it.
            this.mboundView22.setVisibility(vmPortraitSeekBarVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000020000L) != 0) {
            this.mboundView23.setVisibility(vmProgressTouchVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1900000000000L) != 0) {
            // Progress text is mirrored on mboundView24 and mboundView34.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, vmProgressTextGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView34, vmProgressTextGetValue);
        }
        if ((dirtyFlags & 0x1800000800000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, vmDurationTextGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView35, vmDurationTextGetValue);
        }
        if ((dirtyFlags & 0x1820000000000L) != 0) {
            this.mboundView26.setVisibility(vmPortraitReturnVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000800L) != 0) {
            this.mboundView27.setVisibility(vmNotExistsVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800010000000L) != 0) {
            // The alpha-animated visibility helper receives the raw int, for example 8 for
            // View.GONE.
            com.obvetro.client.databinding.BindingAdapter.visibilityAnimationAlpha(this.mboundView30, vmLandscapeOperateVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000100000L) != 0) {
            // mboundView33's selected state follows isPause; false when the value is missing.
            com.obvetro.client.databinding.BindingAdapter.setSelected(this.mboundView33, vmIsPauseGetValue);
        }
        if ((dirtyFlags & 0x1800040000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView36, vmSpeedTextGetValue);
        }
        if ((dirtyFlags & 0x1800400000000L) != 0) {
            this.mboundView38.setVisibility(vmIconPlayVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000080L) != 0) {
            com.obvetro.client.databinding.BindingAdapter.visibilityAnimationAlpha(this.mboundView39, vmUnfoldCloseButtonVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000020L) != 0) {
            this.mboundView4.setVisibility(vmRightLayoutVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1802000000000L) != 0) {
            // Both circle image views load the same photo string, which is null when it is
            // missing.
            com.obvetro.client.databinding.BindingAdapter.loadUserPhotoCircle(this.mboundView41, vmPhotoGetValue);
            com.obvetro.client.databinding.BindingAdapter.loadUserPhotoCircle(this.mboundView9, vmPhotoGetValue);
        }
        if ((dirtyFlags & 0x1800000000004L) != 0) {
            // The checked id read from speedSelectID is applied to the radio group mboundView48.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.mboundView48, vmSpeedSelectIDGetValue);
        }
        if ((dirtyFlags & 0x1800800000000L) != 0) {
            // The same radio group's visibility is applied through visibilityAnimationRight, under
            // its own bit.
            com.obvetro.client.databinding.BindingAdapter.visibilityAnimationRight(this.mboundView48, vmSpeedLayoutVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000002000L) != 0) {
            this.mboundView49.setVisibility(vmVideoLoadingVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1880000000000L) != 0) {
            // Text of mboundView51; its visibility is written in a separate block under bit
            // 0x8000.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView51, vmVideoLoadingTextGetValue);
        }
        if ((dirtyFlags & 0x1800000008000L) != 0) {
            this.mboundView51.setVisibility(vmVideoLoadingTextVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000008L) != 0) {
            this.mboundView6.setVisibility(vmFullScreenVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800001000000L) != 0) {
            // mboundView6 is positioned through BindingAdapter.setY with fullScreenMarginTop.
            com.obvetro.client.databinding.BindingAdapter.setY(this.mboundView6, vmFullScreenMarginTopGetValue);
        }
        if ((dirtyFlags & 0x1800000200000L) != 0) {
            this.mboundView7.setVisibility(vmPortraitInfoVisibilityGetValue);
        }
        if ((dirtyFlags & 0x1800000000100L) != 0) {
            // mhsvAbs gets its maximum height from absMaxHeight through MaxHeightScrollView's
            // static setter.
            com.obvetro.client.widget.MaxHeightScrollView.setScrollViewMaxHeight(this.mhsvAbs, vmAbsMaxHeightGetValue);
        }
        if ((dirtyFlags & 0x1801000000000L) != 0) {
            // The name is mirrored on tvName and tvNameShadow.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, vmUserNameGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameShadow, vmUserNameGetValue);
        }
        if ((dirtyFlags & 0x1800080000000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVerifyInfo, vmVerifyInfoGetValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvVerifyInfoShadow, vmVerifyInfoGetValue);
        }
        if ((dirtyFlags & 0x1a00000000000L) != 0) {
            // The verify text pair shares one visibility value.
            this.tvVerifyInfo.setVisibility(vmVerifyTextVisibilityGetValue);
            this.tvVerifyInfoShadow.setVisibility(vmVerifyTextVisibilityGetValue);
        }
        // The nested binding runs last, after setState above, so the state handed over in this
        // pass is applied within the same pass.
        executeBindingsOn(mboundView3);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model the click goes to; setValue returns null for a null model so the caller
         * can pass the result straight to setOnClickListener.
         */
        private com.obvetro.client.activity.vm.VideoViewModel value;
        /**
         * Returning this lets the create-or-reuse expression in executeBindings set the model and
         * obtain the listener in one step.
         */
        public OnClickListenerImpl setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onCollectClick; this listener reaches mboundView17 only
            // through executeBindings, which calls setValue only with a non-null model.
            this.value.onCollectClick(arg0); 
        }
    }
    /**
     * Forwards clicks to toUser; serves cvPhoto, cvPhotoShadow, tvName and tvNameShadow.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl1 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.toUser(arg0); 
        }
    }
    /**
     * Forwards clicks to onBackPressed; serves mboundView26 and mboundView31.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl10 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackPressed(arg0); 
        }
    }
    /**
     * Forwards clicks to onEditClick; serves mboundView21.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl11 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEditClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onFullScreenClick; serves mboundView6.
     */
    public static class OnClickListenerImpl12 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl12 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFullScreenClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onAbstractClick; serves mboundView14 and mboundView39.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl2 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAbstractClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onPauseClick; serves mboundView33, mboundView38 and mboundView5.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl3 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPauseClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onFollowClick; serves mboundView13 and mboundView45.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl4 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFollowClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onLandscapeClick; serves mboundView29.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl5 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLandscapeClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onCommentClick; serves mboundView18.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl6 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCommentClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onFlowerClick; serves mboundView19.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl7 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFlowerClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onShareClick; serves mboundView20.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl8 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onShareClick(arg0); 
        }
    }
    /**
     * Forwards clicks to onSpeedClick; serves mboundView36.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.obvetro.client.activity.vm.VideoViewModel value;
        public OnClickListenerImpl9 setValue(com.obvetro.client.activity.vm.VideoViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSpeedClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.articleAbstract
        flag 1 (0x2L): vm.portraitRightVisibility
        flag 2 (0x4L): vm.speedSelectID
        flag 3 (0x8L): vm.fullScreenVisibility
        flag 4 (0x10L): vm.portraitTimeVisibility
        flag 5 (0x20L): vm.rightLayoutVisibility
        flag 6 (0x40L): vm.followVisibility
        flag 7 (0x80L): vm.unfoldCloseButtonVisibility
        flag 8 (0x100L): vm.absMaxHeight
        flag 9 (0x200L): vm.timeInfo
        flag 10 (0x400L): vm.editVisibility
        flag 11 (0x800L): vm.notExistsVisibility
        flag 12 (0x1000L): vm.loadingAnimationHolder
        flag 13 (0x2000L): vm.videoLoadingVisibility
        flag 14 (0x4000L): vm.collectSelected
        flag 15 (0x8000L): vm.videoLoadingTextVisibility
        flag 16 (0x10000L): vm.shareText
        flag 17 (0x20000L): vm.progressTouchVisibility
        flag 18 (0x40000L): vm.landscapeVisibility
        flag 19 (0x80000L): vm.flowerSelected
        flag 20 (0x100000L): vm.isPause
        flag 21 (0x200000L): vm.portraitInfoVisibility
        flag 22 (0x400000L): vm.ftlMaxLines
        flag 23 (0x800000L): vm.durationText
        flag 24 (0x1000000L): vm.fullScreenMarginTop
        flag 25 (0x2000000L): vm.collectVisibility
        flag 26 (0x4000000L): vm.commentText
        flag 27 (0x8000000L): vm.flowerText
        flag 28 (0x10000000L): vm.landscapeOperateVisibility
        flag 29 (0x20000000L): vm.seekBarMax
        flag 30 (0x40000000L): vm.speedText
        flag 31 (0x80000000L): vm.verifyInfo
        flag 32 (0x100000000L): vm.seekBarProgress
        flag 33 (0x200000000L): vm.portraitVisibility
        flag 34 (0x400000000L): vm.iconPlayVisibility
        flag 35 (0x800000000L): vm.speedLayoutVisibility
        flag 36 (0x1000000000L): vm.userName
        flag 37 (0x2000000000L): vm.photo
        flag 38 (0x4000000000L): vm.surfaceHeight
        flag 39 (0x8000000000L): vm.portraitSeekBarVisibility
        flag 40 (0x10000000000L): vm.collectText
        flag 41 (0x20000000000L): vm.portraitReturnVisibility
        flag 42 (0x40000000000L): vm.verifyIconResource
        flag 43 (0x80000000000L): vm.videoLoadingText
        flag 44 (0x100000000000L): vm.progressText
        flag 45 (0x200000000000L): vm.verifyTextVisibility
        flag 46 (0x400000000000L): vm.followSelected
        flag 47 (0x800000000000L): vm
        flag 48 (0x1000000000000L): null
    flag mapping end*/
}

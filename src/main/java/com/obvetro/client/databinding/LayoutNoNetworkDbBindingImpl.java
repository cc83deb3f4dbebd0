/*
 * Binds a NoNetworkState to a layout of four views: a RelativeLayout root, an image view, a text
 * view and a button. Setting the state, or a change in any of its five MutableLiveData fields,
 * sets a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those
 * bits under the lock. It re-reads only the affected LiveData values, moves its observers onto
 * them, and pushes the unboxed ints into visibility, image, text colors, button background and the
 * button's click listener. Bits 0 to 4 track the LiveData fields by their registration slot, bit 5
 * the state variable and bit 6 a full invalidation.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.obvetro.client.activity.util.NoNetworkState;

public class LayoutNoNetworkDbBindingImpl extends LayoutNoNetworkDbBinding  {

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
    private final RelativeLayout mboundView0;
    @NonNull
    private final AppCompatImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final Button mboundView3;
    // variables
    @Nullable
    private OnClickListenerImpl mStateOnRefreshClickedAndroidViewViewOnClickListener;

    public LayoutNoNetworkDbBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings gathers the four tagged views into an array indexed by tag. sIncludes and
        // sViewsWithIds are null because the layout has no includes and no views looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private LayoutNoNetworkDbBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the count of observable local fields, matching registration slots 0 to 4 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 5
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to find the view, so it is not mistaken for a binding
        // tag later.
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Runs last so the first rebind applies every binding once all four views are assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 6 (0x40) is part of every mask in executeBindings (0x61, 0x62, 0x64, 0x60,
                // 0x68, 0x70), so this one bit recomputes and reapplies everything. It also
                // replaces the all-ones starting value.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: id of the "state" variable
        if (3 == variableId) {
            setState((NoNetworkState) variable);
        }
        else {
            // Unknown ids return false so the caller can tell this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setState(@Nullable NoNetworkState State) {
        this.mState = State;
        synchronized(this) {
            // Bit 5 (0x20) is in every group mask, so a new state re-reads all five LiveData
            // fields and rebuilds the click listener.
            mDirtyFlags |= 0x20L;
        }
        // Uses the same id 3 that setVariable accepts for "state".
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 btnBackgroundResource, 1
        // titleTextColor, 2 visibility, 3 btnTextColor, 4 iconResource. Any other slot returns
        // false and schedules nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeStateBtnBackgroundResource((MutableLiveData<Integer>) object, fieldId);
            case 1 :
                return onChangeStateTitleTextColor((MutableLiveData<Integer>) object, fieldId);
            case 2 :
                return onChangeStateVisibility((MutableLiveData<Integer>) object, fieldId);
            case 3 :
                return onChangeStateBtnTextColor((MutableLiveData<Integer>) object, fieldId);
            case 4 :
                return onChangeStateIconResource((MutableLiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks the bit and returns true; any other fieldId returns false. The other
     * four handlers follow the same pattern with bits 0x2, 0x4, 0x8 and 0x10.
     */
    private boolean onChangeStateBtnBackgroundResource(MutableLiveData<Integer> StateBtnBackgroundResource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateTitleTextColor(MutableLiveData<Integer> StateTitleTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateVisibility(MutableLiveData<Integer> StateVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateBtnTextColor(MutableLiveData<Integer> StateBtnTextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStateIconResource(MutableLiveData<Integer> StateIconResource, int fieldId) {
        if (fieldId == 0) {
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
        // Copying and zeroing the flags in one locked step means a change that arrives while
        // binding runs sets fresh bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NoNetworkState state = mState;
        // When state is null, every LiveData local stays null, every Get stays null, and safeUnbox
        // yields 0 for each int.
        MutableLiveData<Integer> stateBtnBackgroundResource = null;
        Integer stateBtnBackgroundResourceGet = null;
        int stateBtnBackgroundResourceUnboxed = 0;
        MutableLiveData<Integer> stateTitleTextColor = null;
        Integer stateTitleTextColorGet = null;
        int stateTitleTextColorUnboxed = 0;
        MutableLiveData<Integer> stateVisibility = null;
        Integer stateVisibilityGet = null;
        int stateVisibilityUnboxed = 0;
        OnClickListenerImpl stateOnRefreshClickedListener = null;
        MutableLiveData<Integer> stateBtnTextColor = null;
        Integer stateBtnTextColorGet = null;
        int stateBtnTextColorUnboxed = 0;
        MutableLiveData<Integer> stateIconResource = null;
        Integer stateIconResourceGet = null;
        int stateIconResourceUnboxed = 0;

        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: only titleTextColor changed, so dirtyFlags is 0x2. 0x61 & 0x2 is 0 and 0x62
            // & 0x2 is 0x2, so only the title color group runs and only mboundView2 is updated
            // below.
            if ((dirtyFlags & 0x61L) != 0) {
                if (state != null) {
                    // read state.btnBackgroundResource
                    stateBtnBackgroundResource = state.getBtnBackgroundResource();
                }
                // Moves the observer in slot 0 to the current LiveData, or drops it when null, so
                // a replaced state's old LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, stateBtnBackgroundResource);


                if (stateBtnBackgroundResource != null) {
                    // read state.btnBackgroundResource.getValue()
                    stateBtnBackgroundResourceGet = stateBtnBackgroundResource.getValue();
                }


                // A null LiveData or null value becomes 0 here.
                stateBtnBackgroundResourceUnboxed = ViewDataBinding.safeUnbox(stateBtnBackgroundResourceGet);
            }
            if ((dirtyFlags & 0x62L) != 0) {
                if (state != null) {
                    // read state.titleTextColor
                    stateTitleTextColor = state.getTitleTextColor();
                }
                updateLiveDataRegistration(1, stateTitleTextColor);


                if (stateTitleTextColor != null) {
                    // read state.titleTextColor.getValue()
                    stateTitleTextColorGet = stateTitleTextColor.getValue();
                }


                stateTitleTextColorUnboxed = ViewDataBinding.safeUnbox(stateTitleTextColorGet);
            }
            if ((dirtyFlags & 0x64L) != 0) {
                if (state != null) {
                    // read state.visibility
                    stateVisibility = state.getVisibility();
                }
                updateLiveDataRegistration(2, stateVisibility);


                if (stateVisibility != null) {
                    // read state.visibility.getValue()
                    stateVisibilityGet = stateVisibility.getValue();
                }


                // A missing visibility unboxes to 0, which equals View.VISIBLE, so the root stays
                // shown.
                stateVisibilityUnboxed = ViewDataBinding.safeUnbox(stateVisibilityGet);
            }
            if ((dirtyFlags & 0x60L) != 0) {

                // One listener instance is reused across rebinds. setValue returns null for a null
                // state, which leaves stateOnRefreshClickedListener null.
                if (state != null) {
                    // read state::onRefreshClicked
                    if (mStateOnRefreshClickedAndroidViewViewOnClickListener == null) {
                        mStateOnRefreshClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    stateOnRefreshClickedListener = mStateOnRefreshClickedAndroidViewViewOnClickListener.setValue(state);
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {
                if (state != null) {
                    // read state.btnTextColor
                    stateBtnTextColor = state.getBtnTextColor();
                }
                updateLiveDataRegistration(3, stateBtnTextColor);


                if (stateBtnTextColor != null) {
                    // read state.btnTextColor.getValue()
                    stateBtnTextColorGet = stateBtnTextColor.getValue();
                }


                stateBtnTextColorUnboxed = ViewDataBinding.safeUnbox(stateBtnTextColorGet);
            }
            if ((dirtyFlags & 0x70L) != 0) {
                if (state != null) {
                    // read state.iconResource
                    stateIconResource = state.getIconResource();
                }
                updateLiveDataRegistration(4, stateIconResource);


                if (stateIconResource != null) {
                    // read state.iconResource.getValue()
                    stateIconResourceGet = stateIconResource.getValue();
                }


                stateIconResourceUnboxed = ViewDataBinding.safeUnbox(stateIconResourceGet);
            }
        }
        // The apply phase uses the same masks as the read phase, so a view is only touched when
        // its own input or the whole state changed.
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView0.setVisibility(stateVisibilityUnboxed);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // Receives 0 when iconResource or its value is null.
            BindingAdapter.setImageResource(this.mboundView1, stateIconResourceUnboxed);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView2.setTextColor(stateTitleTextColorUnboxed);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            BindingAdapter.setBackgroundResource(this.mboundView3, stateBtnBackgroundResourceUnboxed);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Null here removes any earlier click listener from the button.
            this.mboundView3.setOnClickListener(stateOnRefreshClickedListener);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView3.setTextColor(stateBtnTextColorUnboxed);
        }
    }
    /**
     * Holds the current state and forwards button clicks to its onRefreshClicked. setValue returns
     * this only for a non-null state, so a null state yields no listener at all.
     */
    public static class OnClickListenerImpl implements View.OnClickListener{
        private NoNetworkState value;
        public OnClickListenerImpl setValue(NoNetworkState value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            this.value.onRefreshClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state.btnBackgroundResource
        flag 1 (0x2L): state.titleTextColor
        flag 2 (0x4L): state.visibility
        flag 3 (0x8L): state.btnTextColor
        flag 4 (0x10L): state.iconResource
        flag 5 (0x20L): state
        flag 6 (0x40L): null
    flag mapping end*/
}

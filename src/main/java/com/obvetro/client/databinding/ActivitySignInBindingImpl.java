/*
 * Binds the sign-in screen to a SignInViewModel with a dirty-flag scheme: setVm sets 0x4,
 * invalidateAll sets 0x8, and the title and url LiveData values, observed under local ids 0 and 1,
 * set 0x1 and 0x2 through onFieldChange. executeBindings copies and clears the flags, then updates
 * only the views whose inputs changed. These are the title text, the URL given to the web view
 * and, when the model changes, the two click listeners plus the web view's clients and JavaScript
 * interface.
 */
package com.obvetro.client.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.obvetro.client.R;
import com.obvetro.client.activity.vm.SignInViewModel;

public class ActivitySignInBindingImpl extends ActivitySignInBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, and slot 5, the header layout, is found by its id rather
        // than a binding tag, which is why its tag is not cleared in the constructor.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_rel_head, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    private ActivitySignInBindingImpl.OnClickListenerImpl mVmFinishAndroidViewViewOnClickListener;
    /**
     * Each listener is created on the first bind that has a model and then reused; setValue swaps
     * the model and returns null for a null model, so the view gets no listener.
     */
    private ActivitySignInBindingImpl.OnClickListenerImpl1 mVmToMyExchangeAndroidViewViewOnClickListener;

    // Listeners
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SignInViewModel value;
        public OnClickListenerImpl1 setValue(SignInViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to tvMyExchange in executeBindings.
            this.value.toMyExchange(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SignInViewModel value;
        public OnClickListenerImpl setValue(SignInViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Attached to ivReturn in executeBindings.
            this.value.finish(arg0); 
        }
    }
    // Constructor
    public ActivitySignInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns a 6-element array indexed by the slot numbers read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySignInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 counts the title and url observers; slots 1, 5, 3, 2 and 4 go to ivReturn,
        // layoutRelHead, tvMyExchange, txtTit and webView.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (com.obvetro.client.widget.avalon.AvalonWebView) bindings[4]
            );
        this.ivReturn.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvMyExchange.setTag(null);
        this.txtTit.setTag(null);
        this.webView.setTag(null);
        setRootTag(root);
        // The field initializer set every bit; this replaces them with 0x8 and queues the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every guard in executeBindings (0xd, 0xc, 0xe), so a full refresh
                // re-reads every value.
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
        boolean variableSet = true;
        // Id 4 is the only accepted variable; any other id returns false and changes nothing.
        if (4 == variableId) {
            setVm((com.obvetro.client.activity.vm.SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.obvetro.client.activity.vm.SignInViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 makes the next pass re-read both LiveData values, the web view clients and
            // interface, and both listeners from the new model.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 and 1 are those used in updateLiveDataRegistration for title and url, mapping to
        // dirty bits 0x1 and 0x2; a true result asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmUrl((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(androidx.lifecycle.MutableLiveData<java.lang.String> VmTitle, int fieldId) {
        // Only fieldId 0 marks the bit; any other id reports no change.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUrl(androidx.lifecycle.MutableLiveData<java.lang.String> VmUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change during this pass sets new
        // bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.webkit.WebViewClient vmGetWebViewClient = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmUrl = null;
        java.lang.String vmUrlGetValue = null;
        ActivitySignInBindingImpl.OnClickListenerImpl vmFinish = null;
        java.lang.String vmTitleGetValue = null;
        com.obvetro.client.util.CommChange vmGetWebViewInterface = null;
        com.obvetro.client.activity.vm.SignInViewModel vm = mVm;
        androidx.lifecycle.MutableLiveData<java.lang.String> vmTitle = null;
        android.webkit.WebChromeClient vmGetWebChromeClient = null;
        ActivitySignInBindingImpl.OnClickListenerImpl1 vmToMyExchange = null;

        // 0xf covers all four bits; with none set, no value is read and no view is touched.
        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is a title change, a replaced model or a full refresh.
                if ((dirtyFlags & 0xdL) != 0) {



                        if (vm != null) {
                            // read vm.getTitle()
                            vmTitle = vm.getTitle();
                        }
                        // Moves the id 0 observer to the current title LiveData, or drops it when
                        // there is none.
                        updateLiveDataRegistration(0, vmTitle);


                        if (vmTitle != null) {
                            // read vm.getTitle().getValue()
                            vmTitleGetValue = vmTitle.getValue();
                        }
                }
                // 0xc is only a replaced model or a full refresh, so a title or url change alone
                // never re-reads the clients, interface or listeners.
                if ((dirtyFlags & 0xcL) != 0) {
                        if (vm != null) {
                            // read vm.getWebChromeClient()
                            vmGetWebChromeClient = vm.getWebChromeClient();
                            // read vm.getWebViewInterface()
                            vmGetWebViewInterface = vm.getWebViewInterface();
                            // read vm.getWebViewClient()
                            vmGetWebViewClient = vm.getWebViewClient();
                            // read vm.finish
                            vmFinish = (((mVmFinishAndroidViewViewOnClickListener == null) ? (mVmFinishAndroidViewViewOnClickListener = new ActivitySignInBindingImpl.OnClickListenerImpl()) : mVmFinishAndroidViewViewOnClickListener).setValue(vm));
                            // read vm.toMyExchange
                            vmToMyExchange = (((mVmToMyExchangeAndroidViewViewOnClickListener == null) ? (mVmToMyExchangeAndroidViewViewOnClickListener = new ActivitySignInBindingImpl.OnClickListenerImpl1()) : mVmToMyExchangeAndroidViewViewOnClickListener).setValue(vm));
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {



                        if (vm != null) {
                            // read vm.getUrl()
                            vmUrl = vm.getUrl();
                        }
                        // Moves the id 1 observer to the current url LiveData, or drops it when
                        // there is none.
                        updateLiveDataRegistration(1, vmUrl);


                        if (vmUrl != null) {
                            // read vm.getUrl().getValue()
                            vmUrlGetValue = vmUrl.getValue();
                        }
                }
        }
        // This block runs before the loadUrl block below, so on the first pass and after each
        // setVm the clients and the object named jsInterface are attached to the web view before
        // the URL is handed over.
        if ((dirtyFlags & 0xcL) != 0) {

            this.ivReturn.setOnClickListener(vmFinish);
            this.tvMyExchange.setOnClickListener(vmToMyExchange);
            BindingAdapter.setWebViewClient(this.webView, vmGetWebViewClient);
            BindingAdapter.setWebChromeClient(this.webView, vmGetWebChromeClient);
            BindingAdapter.addJavascriptInterface(this.webView, vmGetWebViewInterface, "jsInterface");
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null model or null title value passes null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtTit, vmTitleGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Runs on a url change, a replaced model or a full refresh; a null model or null value
            // passes null to the loadUrl helper.
            BindingAdapter.loadUrl(this.webView, vmUrlGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

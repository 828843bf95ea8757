/*
 * Binds a code-verification layout to an account and a VerifyCodeResetFragment submit listener.
 * The constructor maps the verify button, the nested account layout and the checker, which is
 * found by id only, and then schedules a full rebind. Setter calls and whole-account changes set
 * bits in mDirtyFlags. executeBindings consumes those bits, attaching the button's click listener
 * once and passing the account down. A click calls onSubmit on the current listener, if any.
 */
package com.galtenor.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.account.user.BR;
import com.galtenor.account.user.R;

public class VerifyCodeButtonBinding extends VerifyCodeButtonBindingBase implements com.galtenor.account.user.generated.callback.ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final LinearLayout mRoot;
    // listeners
    private final android.view.View.OnClickListener mCallback6;

    /**
     * Bits: 0x1 account, 0x2 callback, 0x4 rebind everything, under the instance lock; the
     * constructor's invalidateAll replaces the initial all-ones value with 0x4.
     */
    private long mDirtyFlags = -1L;

    public VerifyCodeButtonBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root, 1 verify button, 2 included account layout, 3 checker found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VerifyCodeButtonBinding(DataBindingComponent bindingComponent, View root
                                     , Object[] bindings
                                     ) {
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[1]
                , (com.sollevia.user.account.controls.VerifyCodeChecker) bindings[3]
                );
        this.verifyButton.setTag(null);
        this.mIncludedLayout = (com.galtenor.account.binding.LoginAccountLayoutBinding) bindings[2];
        setContainedBinding(this.mIncludedLayout);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.galtenor.account.user.generated.callback.ClickListener(this, 1);
        // Only 0x4 remains, so the first pass wires the button and pushes the account.
        invalidateAll();
    }

    // the included account layout binding
    @NonNull
    private final com.galtenor.account.binding.LoginAccountLayoutBinding mIncludedLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root's include is mapped into slot 2.
        sIncludes.setIncludes(0, new String[] {"account_layout_login_account"}, new int[] {2}, new int[] {com.galtenor.account.user.R.layout.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        // The checker has no binding expression here; it is found by id only, so callers can reach
        // it through verifyChecker.
        sViewsWithIds.put(R.id.vcc_checker, 3);
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the account registered in setAccount; nothing else is observed.
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.sollevia.user.account.data.BindingAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(com.sollevia.user.account.data.BindingAccount account, int fieldId) {
        // Only a whole-account change marks it dirty; notifications for single properties are
        // ignored and return false.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.sollevia.user.account.ui.password.VerifyCodeResetFragment.SubmitListener callback = this.mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // Uses one local copy for both the null check and the call; with a null listener the click
        // does nothing.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {
            callback.onSubmit();
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Propagates the lifecycle owner to the nested binding.
        mIncludedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false and changes nothing for ids this layout doesn't declare.
        boolean variableSet = true;
        if (BR.account == variableId) {
            setAccount((com.sollevia.user.account.data.BindingAccount) variable);
        }
        else if (BR.callback == variableId) {
            setCallback((com.sollevia.user.account.ui.password.VerifyCodeResetFragment.SubmitListener) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.sollevia.user.account.data.BindingAccount account) {
        // Re-targets observation to the new account, or drops it when null.
        updateRegistration(0, account);
        this.mAccount = account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.account);
        // Defers the view update to one scheduled executeBindings pass.
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.sollevia.user.account.ui.password.VerifyCodeResetFragment.SubmitListener callback) {
        this.mCallback = callback;
        synchronized(this) {
            // This bit triggers no view work, because the click handler reads mCallback at click
            // time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callback);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or the nested one has unconsumed bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mIncludedLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes both tests in executeBindings, so overwriting the other bits is
                // enough.
                mDirtyFlags = 0x4L;
        }
        mIncludedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a concurrent setter's bit is kept for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sollevia.user.account.data.BindingAccount account = this.mAccount;
        com.sollevia.user.account.ui.password.VerifyCodeResetFragment.SubmitListener callback = this.mCallback;
        // The listener is attached only on full invalidation; it dispatches to the current
        // mCallback, so it never needs replacing.
        if ((dirtyFlags & 0x4L) != 0) {

            this.verifyButton.setOnClickListener(mCallback6);
        }

        // For example, flags 0x1 after setAccount give 0x1 & 0x5 non-zero, so the account is
        // re-sent, while 0x1 & 0x4 is 0, so the listener is left alone.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mIncludedLayout.setAccount(account);
        }
        // Flushes the nested binding's pending work on every pass.
        executeBindingsOn(this.mIncludedLayout);
    }
    /* flag mapping
        flag 0 (0x1L): account
        flag 1 (0x2L): callback
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}

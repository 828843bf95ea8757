/*
 * Binds a verification-code layout to an account and a register VerifyCallback. Besides passing
 * the account to the nested account layout, it reads the account's own account string and hands it
 * to the VerifyCodeChecker through setPhoneNumStatic. For that reason it reacts both to
 * whole-object changes and to that single property. executeBindings consumes the bits set by the
 * setters and notifications: it attaches the button listener once, pushes the account down and
 * refreshes the checker.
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
import com.sollevia.user.account.controls.VerifyCodeChecker;

public class VerifyCodeBinding2 extends VerifyCodeBindingBase implements com.galtenor.account.user.generated.callback.ClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    // views
    @NonNull
    private final LinearLayout mRoot;
    // listeners
    private final android.view.View.OnClickListener mCallback4;

    /**
     * Bits: 0x1 account, 0x2 verifyCallback, 0x4 the account's account property, 0x8 rebind
     * everything; always accessed under the instance lock.
     */
    private long mDirtyFlags = -1L;

    public VerifyCodeBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root, 1 checker, 2 button, 3 included account layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VerifyCodeBinding2(DataBindingComponent bindingComponent, View root
                                     , Object[] bindings
                                     ) {
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[2]
                , (com.sollevia.user.account.controls.VerifyCodeChecker) bindings[1]
                );
        this.loginButton.setTag(null);
        this.mIncludedLayout = (com.galtenor.account.binding.LoginAccountLayoutBinding) bindings[3];
        setContainedBinding(this.mIncludedLayout);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.verifyChecker.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.galtenor.account.user.generated.callback.ClickListener(this, 1);
        // Sets only 0x8, which passes the 0xd, 0x8 and 0x9 tests in executeBindings, so the first
        // pass does all the work.
        invalidateAll();
    }

    // the included account layout binding
    @NonNull
    private final com.galtenor.account.binding.LoginAccountLayoutBinding mIncludedLayout;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root's include is mapped into slot 3.
        sIncludes.setIncludes(0, new String[] {"account_layout_login_account"}, new int[] {3}, new int[] {com.galtenor.account.user.R.layout.account_layout_login_account});
        // No view here is looked up by id.
        sViewsWithIds = null;
    }



    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAccount((com.sollevia.user.account.data.BindingAccount) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAccount(com.sollevia.user.account.data.BindingAccount account, int fieldId) {
        // A whole-object change (0x1) refreshes both the nested layout and the checker. A change
        // to just the account string (BR.account, 0x4) refreshes only the checker. Any other
        // property returns false.
        if (fieldId == BR.all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.account) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // callback
        com.sollevia.user.account.ui.register.RegisterFragment.VerifyCallback callback = this.mCallback;
        // callback != null
        boolean callbackJavaLangObjectNull = false;



        // Reads the callback once, so the null check and the call see the same reference; a null
        // callback ignores the click.
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {
            callback.onCodeReceived();
        }
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mIncludedLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This layout's callback variable is BR.verifyCallback, not BR.callback; other ids return
        // false.
        if (BR.account == variableId) {
            setAccount((com.sollevia.user.account.data.BindingAccount) variable);
        }
        else if (BR.verifyCallback == variableId) {
            setCallback((com.sollevia.user.account.ui.register.RegisterFragment.VerifyCallback) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAccount(@Nullable com.sollevia.user.account.data.BindingAccount account) {
        // Moves observation to the new account, or stops it on null, so onFieldChange follows the
        // current account.
        updateRegistration(0, account);
        this.mAccount = account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.account);
        // Queues a single rebind for any number of setter calls before it runs.
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.sollevia.user.account.ui.register.RegisterFragment.VerifyCallback callback) {
        this.mCallback = callback;
        synchronized(this) {
            // This bit triggers no view work, since onClick reads mCallback when clicked.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.verifyCallback);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending if this binding or the nested binding has unconsumed bits.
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
                // Overwriting is enough because 0x8 alone satisfies every test in executeBindings.
                mDirtyFlags = 0x8L;
        }
        mIncludedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set during binding survive for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sollevia.user.account.data.BindingAccount account = this.mAccount;
        // Stays null when no account is bound, so the checker receives null rather than the read
        // failing.
        java.lang.String accountAccountNull = null;
        com.sollevia.user.account.ui.register.RegisterFragment.VerifyCallback callback = this.mCallback;
        // 0xd is 0x1 | 0x4 | 0x8: account replaced, account string changed, or full rebind.
        if ((dirtyFlags & 0xdL) != 0) {
                if (account != null) {
                    // read account.account
                    accountAccountNull = account.getAccount();
                }
        }
        if ((dirtyFlags & 0x8L) != 0) {

            this.loginButton.setOnClickListener(mCallback4);
        }

        // 0x9 is account or full rebind. For example, when only the account string changes the
        // flags are 0x4: 0x4 & 0xd is non-zero, so the string is re-read and the checker updated,
        // while 0x4 & 0x8 and 0x4 & 0x9 are 0, so the listener and nested layout are left alone.
        if ((dirtyFlags & 0x9L) != 0) {

            this.mIncludedLayout.setAccount(account);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            VerifyCodeChecker.setPhoneNumStatic(this.verifyChecker, accountAccountNull);
        }
        // The nested binding's own pending work is flushed on every pass.
        executeBindingsOn(this.mIncludedLayout);
    }
    /* flag mapping
        flag 0 (0x1L): account
        flag 1 (0x2L): verifyCallback
        flag 2 (0x4L): account.account
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}

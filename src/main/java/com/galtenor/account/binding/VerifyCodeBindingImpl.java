/*
 * Binds a BindingAccount and a submit listener to a layout with a submit button, a verify-code
 * checker found by id, and an included login-account layout held as mboundView1. The account is
 * observed as local field 0, but only whole-object changes mark it dirty. executeBindings then
 * hands the account to the included binding and flushes that binding's pending work. The checker
 * receives no bound values here, and the submit click goes to the listener's onSubmit.
 */
package com.galtenor.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.galtenor.account.core.BR;
import com.galtenor.account.core.R;
import com.galtenor.account.core.generated.callback.ClickListener;

public class VerifyCodeBindingImpl extends VerifyCodeBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // The root includes account_layout_login_account at slot 2, and vcc_checker is found by id
        // at slot 3 of the four-slot array; slot 1 is the submit button.
        sIncludes.setIncludes(
            0
            , new java.lang.String[] {"account_layout_login_account"}
            , new int[] {2}
            , new int[] {com.galtenor.account.user.R.layout.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vcc_checker, 3);
    }
    // views
    private final LinearLayout mRoot;
    private final LoginAccountLayoutBinding mboundView1;
    // listeners
    private final View.OnClickListener mCallback1;

    public VerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VerifyCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the account. codeChecker comes from the id-only slot, so unlike
        // submitButton and the root, its tag is not cleared.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[1]
            , (com.sollevia.user.account.controls.VerifyCodeChecker) bindings[3]
            );
        this.submitButton.setTag(null);
        this.mboundView1 = (com.galtenor.account.binding.LoginAccountLayoutBinding) bindings[2];
        setContainedBinding(this.mboundView1);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. The included binding is invalidated as well, so
                // both refresh together.
                mDirtyFlags = 0x4L;
        }
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included binding's pending work counts, because it is flushed only from this
        // binding's executeBindings.
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.bindingAccount == variableId) {
            setAccount((com.sollevia.user.account.data.BindingAccount) variable);
        }
        else if (BR.submitHandler == variableId) {
            setHandler((com.sollevia.user.account.ui.login.LoginWithCodeFragment.SubmitListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setAccount(com.sollevia.user.account.data.BindingAccount Account) {
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bindingAccount);
        super.requestRebind();
    }

    @Override
    public void setHandler(com.sollevia.user.account.ui.login.LoginWithCodeFragment.SubmitListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 is checked nowhere in executeBindings; the listener is read from mHandler
            // when the button is pressed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.submitHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onAccountFieldChanged((com.sollevia.user.account.data.BindingAccount) object, fieldId);
        }
        return false;
    }
    private boolean onAccountFieldChanged(com.sollevia.user.account.data.BindingAccount Account, int fieldId) {
        // Only a whole-object change (_all) sets 0x1. A single-property notification returns false
        // and triggers no rebind, since no view here shows an account property directly.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.sollevia.user.account.data.BindingAccount account = mAccount;
        com.sollevia.user.account.ui.login.LoginWithCodeFragment.SubmitListener handler = mHandler;

        // The click listener is installed once, on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
        }
        // 0x5 is 0x4 | 0x1, so the account is re-sent to the included binding on a full refresh or
        // after setAccount or a whole-object change.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView1.setAccount(account);
        }
        // Called on every pass, so pending changes in the included binding are applied here even
        // when this binding has no dirty bits of its own.
        executeBindingsOn(mboundView1);
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.sollevia.user.account.ui.login.LoginWithCodeFragment.SubmitListener handler = mHandler;
        // Calls onSubmit only when a listener is set; otherwise the click is dropped.
        boolean handlerJavaLangObjectNull = false;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.onSubmit();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

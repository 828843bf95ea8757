/*
 * Binds the set-password screen: the account is passed on to the included login-account binding,
 * and button clicks come back through a ClickListener to onClick, which calls the current
 * PwdListener. Bit 0x1 marks a new account and 0x2 a full refresh; invalidation and pending checks
 * also cover the included binding.
 */
package com.galtenor.account.core.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.account.binding.LoginAccountLayoutBinding;
import com.galtenor.account.core.BR;
import com.galtenor.account.core.R;
import com.galtenor.account.core.generated.callback.ClickListener;
import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.password.SetPwdFragment;

/**
 * account_fragment_set_password: slot 0 root, 1 the included account layout, 2 the button
 * (binding_2), 3 the password input (pi_pwd).
 */
public class SetPasswordBindingImpl extends SetPasswordBinding implements ClickListener.ClickHandler {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Four slots; the root in slot 0 holds one include, the login-account layout, placed in
        // slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[] {"account_layout_login_account"}, new int[] {1},
                new int[] {R.layout.account_layout_login_account});
        sViewsWithIds = new SparseIntArray();
        // The password input is found by its id rather than by a binding tag, and goes to slot 3.
        sViewsWithIds.put(R.id.pi_pwd, 3);
    }

    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    private final LoginAccountLayoutBinding mIncludedLayout;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags = -1L;

    public SetPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private SetPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, but setAccount never registers the account in it, so onFieldChange
        // sees no changes.
        super(bindingComponent, root, 1, (Button) bindings[2], (PasswordInput) bindings[3]);
        mRoot = (LinearLayout) bindings[0];
        mRoot.setTag(null);
        mIncludedLayout = (LoginAccountLayoutBinding) bindings[1];
        // Registers the included binding as contained in this one, so its rebind requests go
        // through this binding.
        setContainedBinding(mIncludedLayout);
        loginButton.setTag(null);
        setRootTag(root);
        // Made once with source id 1; executeBindings attaches it to the button.
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.bindingAccount == variableId) {
            setAccount((BindingAccount) variable);
        } else if (BR.submitHandler == variableId) {
            setHandler((SetPwdFragment.PwdListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setAccount(@Nullable BindingAccount account) {
        this.mAccount = account;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bindingAccount);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable SetPwdFragment.PwdListener handler) {
        // No dirty bit or rebind is needed: onClick reads mHandler at click time, so a new handler
        // works at once and null makes clicks do nothing.
        this.mHandler = handler;
        notifyPropertyChanged(BR.submitHandler);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // sourceId is ignored, as this binding has only the one callback.
        SetPwdFragment.PwdListener handler = mHandler;
        if (handler != null) {
            handler.onSubmit();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the full-refresh bit attaches the listener, so account changes leave it in place.
        if ((dirtyFlags & 0x2L) != 0) {
            loginButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The included binding observes this account and shows its text.
            mIncludedLayout.setAccount(mAccount);
        }
        // Runs the included binding's pending work in this same pass.
        executeBindingsOn(mIncludedLayout);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        mIncludedLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the included one has dirty bits.
        return mIncludedLayout.hasPendingBindings();
    }
}

/*
 * Declares what the verify-button binding shares with its callers: the verify button and checker
 * views, plus the account and VerifyCodeResetFragment submit listener. The concrete binding stores
 * these values and tracks them for rebinding.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.password.VerifyCodeResetFragment;

public abstract class VerifyCodeButtonBindingBase extends ViewDataBinding {
    @NonNull
    public final Button verifyButton;
    @NonNull
    public final VerifyCodeChecker verifyChecker;

    /**
     * Set by setAccount, which also observes it; getAccount returns it and is null until set.
     */
    protected BindingAccount mAccount;
    protected VerifyCodeResetFragment.SubmitListener mCallback;

    /**
     * localFieldCount is the number of observable slots the base ViewDataBinding allocates.
     */
    protected VerifyCodeButtonBindingBase(Object bindingComponent, View root, int localFieldCount
        , Button verifyButton
        , VerifyCodeChecker verifyChecker
        ) {
        super(bindingComponent, root, localFieldCount);
        this.verifyButton = verifyButton;
        this.verifyChecker = verifyChecker;
    }
    /**
     * Implementations must mark the value dirty and request a rebind; writing the field directly
     * would bypass both.
     */
    public abstract void setAccount(@Nullable BindingAccount account);
    public abstract void setCallback(@Nullable VerifyCodeResetFragment.SubmitListener callback);
    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }
}

/*
 * Declares what the verification-code binding shares with its callers: the button and
 * VerifyCodeChecker views, plus the account and register VerifyCallback. The concrete binding's
 * setters store these values and mark them dirty.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.register.RegisterFragment;

public abstract class VerifyCodeBindingBase extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final VerifyCodeChecker verifyChecker;

    /**
     * Stored by setAccount, which also observes it; getAccount returns it, null until set.
     */
    protected BindingAccount mAccount;
    protected RegisterFragment.VerifyCallback mCallback;

    /**
     * localFieldCount is the number of observable variable slots the base ViewDataBinding manages.
     */
    protected VerifyCodeBindingBase(Object bindingComponent, View root, int localFieldCount
        , Button loginButton
        , VerifyCodeChecker verifyChecker
        ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.verifyChecker = verifyChecker;
    }
    /**
     * Implementations must also flag the change and request a rebind; a bare field write would not
     * reach the views.
     */
    public abstract void setAccount(@Nullable BindingAccount account);
    public abstract void setCallback(@Nullable RegisterFragment.VerifyCallback callback);
    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }
}

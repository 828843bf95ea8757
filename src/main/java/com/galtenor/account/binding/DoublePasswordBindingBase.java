/*
 * Declares what the two-password binding shares with its callers: three view references fixed at
 * construction, plus the account and submit listener. The concrete binding's setters store these
 * values and mark them dirty.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.password.SetNewPwdFragment;

public abstract class DoublePasswordBindingBase extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final PasswordInput passwordOne;
    @NonNull
    public final PasswordInput passwordTwo;

    /**
     * Written through setAccount, which also observes it; getAccount returns it and is null until
     * set.
     */
    protected BindingAccount mAccount;
    protected SetNewPwdFragment.SubmitListener mCallback;

    /**
     * localFieldCount is the number of observable variable slots the base ViewDataBinding tracks.
     */
    protected DoublePasswordBindingBase(Object bindingComponent, View root, int localFieldCount
        , Button loginButton
        , PasswordInput passwordOne
        , PasswordInput passwordTwo
        ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.passwordOne = passwordOne;
        this.passwordTwo = passwordTwo;
    }
    /**
     * Implementations must store the value, mark it dirty and request a rebind; assigning mAccount
     * directly would skip observation and view updates.
     */
    public abstract void setAccount(@Nullable BindingAccount account);
    public abstract void setCallback(@Nullable SetNewPwdFragment.SubmitListener callback);
    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }
}

/*
 * Holds the set-password layout's login button, password input, account and listener; subclasses
 * such as SetPasswordBindingImpl map the views and decide what each setter triggers.
 */
package com.galtenor.account.core.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.password.SetPwdFragment;

public abstract class SetPasswordBinding extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final PasswordInput passwordInput;

    protected BindingAccount mAccount;
    protected SetPwdFragment.PwdListener mHandler;

    /**
     * localFieldCount goes straight to ViewDataBinding as the number of observable slots; the two
     * views arrive already mapped.
     */
    protected SetPasswordBinding(Object bindingComponent, View root, int localFieldCount,
                                 Button loginButton, PasswordInput passwordInput) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
    }

    public abstract void setAccount(@Nullable BindingAccount account);

    public abstract void setHandler(@Nullable SetPwdFragment.PwdListener handler);

    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }
}

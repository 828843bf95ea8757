/*
 * Declares what the reset-password binding shares with its callers: the login button, password
 * input and title text, plus the account and ResetPasswordHandler. The concrete binding stores
 * these values and observes the account.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.ui.account.ResetPasswordFragment;

public abstract class PasswordTextBindingBase extends ViewDataBinding {
    @NonNull
    public final Button loginButton;
    @NonNull
    public final PasswordInput passwordInput;
    @NonNull
    public final TextView titleText;

    /**
     * Set through setAccount and returned by getAccount; null until an account is bound.
     */
    protected BindingAccount mAccount;
    protected ResetPasswordFragment.ResetPasswordHandler mCallback;

    /**
     * localFieldCount tells the base ViewDataBinding how many observable slots to track.
     */
    protected PasswordTextBindingBase(Object bindingComponent, View root, int localFieldCount
        , Button loginButton
        , PasswordInput passwordInput
        , TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
        this.titleText = titleText;
    }
    /**
     * Implementations store the value, flag it dirty and request a rebind; writing the field
     * directly would leave the views and observation stale.
     */
    public abstract void setAccount(@Nullable BindingAccount account);
    public abstract void setCallback(@Nullable ResetPasswordFragment.ResetPasswordHandler callback);
    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }
}

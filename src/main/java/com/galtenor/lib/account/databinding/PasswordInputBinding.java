/*
 * Abstract binding for the password input layout. It holds the field and its two icon views, plus
 * the data and handler variables, which the generated subclass sets and reads in its listeners and
 * bindings.
 */
package com.galtenor.lib.account.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingPassword;

public abstract class PasswordInputBinding extends ViewDataBinding {
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final ImageView ivShow;
    @NonNull
    public final ImageView ivClear;

    /**
     * Assigned by the subclass's setData and returned by getData.
     */
    protected BindingPassword mData;
    protected PasswordInput.PasswordHandler mHandler;

    /**
     * localFieldCount is the number of observable fields the subclass registers;
     * PasswordInputBindingImpl passes 2.
     */
    protected PasswordInputBinding(Object bindingComponent, View root, int localFieldCount,
                                   EditText etPassword, ImageView ivShow, ImageView ivClear) {
        super(bindingComponent, root, localFieldCount);
        this.etPassword = etPassword;
        this.ivShow = ivShow;
        this.ivClear = ivClear;
    }

    public abstract void setData(@Nullable BindingPassword data);

    public abstract void setHandler(@Nullable PasswordInput.PasswordHandler handler);

    @Nullable
    public BindingPassword getData() {
        return mData;
    }
}

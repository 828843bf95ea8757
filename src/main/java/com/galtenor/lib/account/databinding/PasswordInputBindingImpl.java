/*
 * Keeps a password EditText and its two icons in step with a BindingPassword. Typed text is
 * written back to data.password, and clicks on the icons go to the PasswordHandler.
 * executeBindings pushes password and isShow into the views. setData registers both observable
 * fields, so a change to either marks the binding dirty and schedules a rebind. A single dirty bit
 * covers everything, so any change rebinds all of the views.
 */
package com.galtenor.lib.account.databinding;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.sollevia.user.account.controls.PasswordInput;
import com.sollevia.user.account.data.BindingPassword;

/**
 * account_layout_password_input: slot 0 root FrameLayout, 1 the EditText (binding_1), 2 the
 * show/hide ImageView (binding_2), 3 the clear ImageView (binding_3).
 */
public class PasswordInputBindingImpl extends PasswordInputBinding {
    @NonNull
    private final FrameLayout mRoot;
    /**
     * Starts at -1 so that every bit is set before the constructor's invalidateAll; only bit 0x1
     * is used after that.
     */
    private long mDirtyFlags = -1L;

    public PasswordInputBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are mapped by tag: the root and the three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private PasswordInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed fields: slot 0 for password, slot 1 for isShow.
        super(bindingComponent, root, 2, (EditText) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3]);
        mRoot = (FrameLayout) bindings[0];
        mRoot.setTag(null);
        etPassword.setTag(null);
        ivShow.setTag(null);
        ivClear.setTag(null);
        setRootTag(root);
        // The watcher reads mData on each change, so it follows later setData calls; while there
        // is no data, typed text is not stored.
        TextViewBindingAdapter.setTextWatcher(etPassword, null, null, new TextViewBindingAdapter.AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                BindingPassword data = mData;
                if (data != null) {
                    // Setting the observable fires onFieldChange and a rebind. executeBindings
                    // then finds the text unchanged and skips setText, which stops a loop.
                    data.password.set(s.toString());
                }
            }
        }, null);
        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setHandler are ignored; the handler receives the current data,
                // which may be null.
                if (mHandler != null) {
                    mHandler.togglePasswordVisibility(mData);
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHandler != null) {
                    mHandler.clearPassword(mData);
                }
            }
        });
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: variables are set only through setData and setHandler, never by id.
        return false;
    }

    @Override
    public void setData(@Nullable BindingPassword data) {
        this.mData = data;
        // Passing null unregisters the previous data's fields, so the old object no longer
        // triggers rebinds.
        updateRegistration(0, data == null ? null : data.password);
        updateRegistration(1, data == null ? null : data.isShow);
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable PasswordInput.PasswordHandler handler) {
        // The binding is not marked dirty, because no view depends on the handler; the listeners
        // read it at click time.
        this.mHandler = handler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the views are read, so a change made during binding sets the flag
            // again and gets another pass.
            mDirtyFlags = 0;
        }
        BindingPassword data = mData;
        if (data == null) {
            return;
        }
        String password = data.password.get();
        // Comparing first avoids resetting the text and firing the watcher when the field already
        // holds the value.
        if (!TextUtils.equals(etPassword.getText(), password)) {
            etPassword.setText(password);
        }
        boolean show = data.isShow.get();
        // Example: show true gives TYPE_CLASS_TEXT | VISIBLE_PASSWORD, so the text is readable;
        // false masks it.
        int type = InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Called only when the type differs, so repeated binds do not re-apply the same input
        // type.
        if (etPassword.getInputType() != type) {
            etPassword.setInputType(type);
        }
        // The selected state tracks show, for the icon's drawable state.
        ivShow.setSelected(show);
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as text
        // appears.
        ivClear.setVisibility(TextUtils.isEmpty(password) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, setting the one bit this binding uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
}

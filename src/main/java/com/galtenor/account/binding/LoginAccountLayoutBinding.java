/*
 * Shows one BindingAccount's account string in a text view. A new account, or a property change on
 * the observed one, sets a dirty bit and asks for a rebind, and executeBindings later copies the
 * value in. The bits are read and cleared under the binding's monitor, so a bit set after that
 * snapshot is kept for the next pass.
 */
package com.galtenor.account.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtenor.account.user.BR;
import com.sollevia.user.account.data.BindingAccount;

/**
 * The included account_layout_login_account: shows the account being logged in.
 * Slot 0 is the root, slot 1 the account text (tag binding_1).
 */
public class LoginAccountLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView accountText;
    @NonNull
    private final LinearLayout mRoot;
    @Nullable
    protected BindingAccount mAccount;

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x2, the full-refresh
     * bit.
     */
    private long mDirtyFlags = -1L;

    public LoginAccountLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two view slots, with no included layouts and no views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private LoginAccountLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.accountText = (TextView) bindings[1];
        this.accountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.account == variableId) {
            setAccount((BindingAccount) variable);
            return true;
        }
        return false;
    }

    public void setAccount(@Nullable BindingAccount account) {
        // Moves observation in local slot 0 to the new account, or ends it for null, so later
        // property changes on the account reach onFieldChange.
        updateRegistration(0, account);
        this.mAccount = account;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.account);
        super.requestRebind();
    }

    @Nullable
    public BindingAccount getAccount() {
        return mAccount;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class the change needs a rebind.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BindingAccount account = mAccount;
        // Bit 0x1 (account set or changed) or 0x2 (full refresh) rewrites the text; a null account
        // clears it.
        if ((dirtyFlags & 0x3L) != 0) {
            accountText.setText(account != null ? account.getAccount() : null);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since a full refresh covers the account bit too.
            mDirtyFlags = 0x2L;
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

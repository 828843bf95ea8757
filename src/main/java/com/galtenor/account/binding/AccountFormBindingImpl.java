/*
 * Binds a BindingAccount and an input handler to the account form, keeping the account text, the
 * agree checkbox and the submit button's enabled state in step with the model in both directions.
 * Setters and change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits and updates only the views whose bits are set. The account is
 * observed as local field 0 and its hasAgreed LiveData as field 1. User edits flow back through
 * two inverse listeners, and clicks and text changes are forwarded to the handler.
 */
package com.galtenor.account.binding;

import android.text.Editable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.galtenor.account.core.BR;
import com.galtenor.account.core.R;
import com.galtenor.account.core.generated.callback.AfterTextChangedListener;
import com.galtenor.account.core.generated.callback.ClickListener;
import com.sollevia.user.account.data.BindingAccount;

public class AccountFormBindingImpl extends AccountFormBinding implements AfterTextChangedListener.OnAfterTextChanged, ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached by id rather than by binding tag. ll_input takes slot 5 and tv_protocol slot 6
     * of the seven-slot array, and the constructor passes them on as topFrame and protocolText.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_input, 5);
        sViewsWithIds.put(R.id.tv_protocol, 6);
    }
    // views
    private final RelativeLayout mRoot;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;
    private final TextViewBindingAdapter.AfterTextChanged mCallback3;
    // Inverse Binding Event Handlers
    private InverseBindingListener agreeListener = new InverseBindingListener() {
        // Runs when the user toggles checkBox and writes the checked state into the account's
        // hasAgreed LiveData. Nothing is written while the account or that LiveData is null.
        @Override
        public void onChange() {
            // Inverse of checkBox.isChecked()
            boolean callbackArg_0 = checkBox.isChecked();
            BindingAccount account = mAccount;
            boolean AccountJavaLangObjectNull = (account) != (null);
            if (AccountJavaLangObjectNull) {
                MutableLiveData<Boolean> accountHasAgreed = account.getHasAgreed();
                if (accountHasAgreed != null) {
                    accountHasAgreed.setValue(callbackArg_0);
                }
            }
        }
    };
    /**
     * Copies the input's current text into the account with setAccount after an edit; this is
     * skipped while no account is bound.
     */
    private InverseBindingListener accountListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of the account input text
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(accountInput);
            boolean AccountJavaLangObjectNull = false;
            BindingAccount account = mAccount;

            AccountJavaLangObjectNull = (account) != (null);
            if (AccountJavaLangObjectNull) {
                account.setAccount(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public AccountFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Slot 0 is the root, slots 1 to 4 are the views whose tags are cleared below, and slots 5
        // and 6 are the id-only views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccountFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: 0 for the account itself, 1 for its hasAgreed LiveData.
        super(bindingComponent, root, 2
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.checkBox.setTag(null);
        this.submitButton.setTag(null);
        this.accountInput.setTag(null);
        this.backImage.setTag(null);
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 2);
        // mCallback1 above carries id 2 and is set on backImage, and this one carries id 3 for
        // submitButton, matching the cases in onClick. The text-change stub gets id 1.
        mCallback2 = new ClickListener(this, 3);
        mCallback3 = new AfterTextChangedListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs the bits. 0x20 alone selects every branch in
                // executeBindings, because each mask there includes it.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.bindingAccount == variableId) {
            setAccount((com.sollevia.user.account.data.BindingAccount) variable);
        }
        else if (BR.inputHandler == variableId) {
            setHandler((com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler) variable);
        }
        else {
            // Unknown ids report false, so the caller can tell that this layout has no such
            // variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAccount(com.sollevia.user.account.data.BindingAccount Account) {
        // Moves observation as local field 0 from any previous account to this one before storing
        // it, so later property changes of the new account reach onFieldChange.
        updateRegistration(0, Account);
        this.mAccount = Account;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bindingAccount);
        super.requestRebind();
    }

    @Override
    public void setHandler(com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x4 is in none of the masks in executeBindings. The handler is read only when an
            // event fires, so replacing it changes no view.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.inputHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true asks the base class for a rebind; false means the notification is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onAccountFieldChanged((com.sollevia.user.account.data.BindingAccount) object, fieldId);
            case 1 :
                return onAgreedFieldChanged((MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Maps account notifications to bits. A whole-object change (_all) sets 0x1, which refreshes
     * all three values; the account property sets 0x8 (text only); the empty property sets 0x10
     * (submit button only).
     */
    private boolean onAccountFieldChanged(com.sollevia.user.account.data.BindingAccount Account, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.account) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == BR.empty) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onAgreedFieldChanged(MutableLiveData<java.lang.Boolean> Field, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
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
        com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler handler = mHandler;
        boolean accountHasAgreedValue = false;
        java.lang.String accountGetAccount;
        boolean accountNotEmpty;

        // 0x3b is every bit except the handler's 0x4, so a handler-only change skips all reads.
        // Example: after only an empty change, dirtyFlags is 0x10. Since 0x10 & 0x29 is 0, the
        // text is neither read nor set, while 0x10 & 0x31 is non-zero, so the enabled state is
        // recomputed. With no account bound, accountNotEmpty is !false, which is true.
        if ((dirtyFlags & 0x3bL) != 0) {
            // read Account.account
            accountGetAccount = ((dirtyFlags & 0x29L) != 0 && account != null) ? account.getAccount() : null;
            // read !Account.empty
            accountNotEmpty = ((dirtyFlags & 0x31L) != 0) ? !((account != null) ? account.isEmpty() : false) : false;
            // Re-registers field 1 to the current account's hasAgreed LiveData, or to none when
            // that LiveData or the account is null. It then unboxes the value, reading null as
            // false.
            if ((dirtyFlags & 0x23L) != 0) {
                // read Account.hasAgreed
                MutableLiveData<java.lang.Boolean> accountGetHasAgreed = (account != null) ? account.getHasAgreed() : null;
                updateLiveDataRegistration(1, accountGetHasAgreed);
                accountHasAgreedValue = safeUnbox(accountGetHasAgreed != null ? accountGetHasAgreed.getValue() : null);
            }
        }
        else {
            accountGetAccount = null;
            accountNotEmpty = false;
        }
        if ((dirtyFlags & 0x23L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.checkBox, accountHasAgreedValue);
        }
        // Only a full refresh installs the checkbox inverse listener, the text watcher carrying
        // both the after-change stub and the inverse listener, and the two click listeners. They
        // are set once rather than on every rebind.
        if ((dirtyFlags & 0x20L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkBox, (CompoundButton.OnCheckedChangeListener) null, agreeListener);
            this.submitButton.setOnClickListener(mCallback2);
            TextViewBindingAdapter.setTextWatcher(this.accountInput, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, mCallback3, accountListener);
            this.backImage.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.submitButton.setEnabled(accountNotEmpty);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged, so
            // echoing a user edit back from the model does not replace identical text.
            TextViewBindingAdapter.setText(this.accountInput, accountGetAccount);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onAccountChanged(int callbackArg_1, Editable callbackArg_0) {
        // localize variables for thread safety
        com.sollevia.user.account.data.BindingAccount account = mAccount;
        // Snapshots both fields and, if a handler is set, passes the current account (possibly
        // null) to updateNextButton. The source id and the edited text are not used.
        com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.updateNextButton(account);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // Source id 3 (submit button) calls onNextClicked and id 2 (back image) calls
        // onClearClicked, each with the current account and only when a handler is set. Any other
        // id does nothing.
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                com.sollevia.user.account.data.BindingAccount account = mAccount;
                com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler handler = mHandler;
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onNextClicked(account);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.sollevia.user.account.data.BindingAccount account = mAccount;
                com.sollevia.user.account.ui.account.AccountInputFragment.AccountInputHandler handler = mHandler;
                boolean handlerJavaLangObjectNull = false;

                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {
                    handler.onClearClicked(account);
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Binds a PhoneDisplay handler to the write-off screen: the hint text shows the handler's masked
 * phone, and the submit button calls its submit method. No model is observed, so a rebind follows
 * only setHandler (bit 0x1) or invalidateAll (bit 0x2), and executeBindings consumes those bits.
 */
package com.galtenor.account.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.galtenor.account.core.BR;
import com.galtenor.account.core.R;
import com.galtenor.account.core.generated.callback.ClickListener;

public class ActivityAccountWriteOffBindingImpl extends ActivityAccountWriteOffBinding implements ClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views occupy slots 3 to 8 of the nine-slot binding array. The constructor passes
     * them on as topFrame, backImage, titleText, noticeText, codeChecker and agreeCheckBox.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_frame, 3);
        sViewsWithIds.put(R.id.iv_back, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.tv_notice, 6);
        sViewsWithIds.put(R.id.code_checker, 7);
        sViewsWithIds.put(R.id.check_box, 8);
    }
    // views
    private final LinearLayout mRoot;
    // listeners
    private final View.OnClickListener mCallback1;

    public ActivityAccountWriteOffBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityAccountWriteOffBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.CheckBox) bindings[8]
            , (com.sollevia.user.account.controls.VerifyCodeChecker) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.submitButton.setTag(null);
        this.mRoot = (android.widget.LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.hintText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, and both masks in executeBindings include it.
                mDirtyFlags = 0x2L;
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
        if (BR.writeOffHandler == variableId) {
            setHandler((com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff.PhoneDisplay) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff.PhoneDisplay Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.writeOffHandler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String handlerGetMaskedPhone = null;
        com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff.PhoneDisplay handler = mHandler;

        // A new handler (0x1) or a full refresh (0x2) re-reads the masked phone, and a null
        // handler sets the hint text to null. Changes inside the handler are not observed, so the
        // hint updates only when setHandler or invalidateAll runs again.
        if ((dirtyFlags & 0x3L) != 0) {
            // read Handler.maskedPhone
            handlerGetMaskedPhone = (handler != null) ? handler.getMaskedPhone() : null;
        }
        // The listener is installed only on a full refresh, so replacing the handler does not
        // rebind it; onClick reads mHandler at click time instead.
        if ((dirtyFlags & 0x2L) != 0) {
            this.submitButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.hintText, handlerGetMaskedPhone);
        }
    }
    // callback impls
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff.PhoneDisplay handler = mHandler;
        // Ignores the source id and calls submit only when a handler is set; otherwise the click
        // does nothing.
        boolean handlerJavaLangObjectNull = false;

        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {
            handler.submit();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Adapts the data binding after-text-changed callback to OnAfterTextChanged, forwarding each
 * edited text with the source id fixed at construction, so one handler can tell several fields
 * apart.
 */
package com.galtenor.account.core.generated.callback;

import android.text.Editable;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class AfterTextChangedListener implements TextViewBindingAdapter.AfterTextChanged {
    final OnAfterTextChanged mListener;
    final int mSourceId;

    public AfterTextChangedListener(OnAfterTextChanged listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void afterTextChanged(Editable callbackArg_0) {
        mListener.onAccountChanged(mSourceId, callbackArg_0);
    }

    public interface OnAfterTextChanged {
        void onAccountChanged(int sourceId, Editable callbackArg_0);
    }
}

/*
 * Data-binding model for the account field. It holds the account text, an empty flag kept in step
 * with it, and a LiveData agreement flag that starts false. setAccount and notifyEmpty recompute
 * empty from the text and notify both the account and empty properties.
 */
package com.sollevia.user.account.data;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.MutableLiveData;

import com.galtenor.account.core.BR;

public class BindingAccount extends BaseObservable {
    private String account;
    private boolean empty;
    private MutableLiveData<Boolean> hasAgreed;
    public BindingAccount(String account){
        this.account = account;
        hasAgreed = new MutableLiveData<>();
        hasAgreed.setValue(false);
        this.empty = TextUtils.isEmpty(account);
    }

    public String getAccount() {
        return account;
    }

    public MutableLiveData<Boolean> getHasAgreed() {
        return hasAgreed;
    }

    public boolean isEmpty(){
        return empty;
    }

    /**
     * Changes the flag without notifying bound views and without checking the account text.
     */
    public void setEmpty(boolean empty){
        this.empty = empty;
    }

    public void notifyEmpty(){
        empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.account);
        notifyPropertyChanged(BR.empty);
    }

    public void setAccount(String account) {
        this.account = account;
        empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.account);
        notifyPropertyChanged(BR.empty);
    }
}

package com.sollevia.user.account.data;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.q;

public class BindingAccount extends BaseObservable {
    private String account;
    private boolean empty;
    private q<Boolean> hasAgreed;
    public BindingAccount(String account){
        this.account = account;
        hasAgreed = new q<>();
        hasAgreed.b(false);
        this.empty = TextUtils.isEmpty(account);
    }

    public String getAccount() {
        return account;
    }

    public q<Boolean> getHasAgreed() {
        return hasAgreed;
    }

    public boolean isEmpty(){
        return empty;
    }

    public void setEmpty(boolean empty){
        this.empty = empty;
    }

    public void notifyEmpty(){
        empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.a);
        notifyPropertyChanged(BR.b);
    }

    public void setAccount(String account) {
        this.account = account;
        empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.a);
        notifyPropertyChanged(BR.b);
    }
}

/*
 * Observable holder for data binding: password text starting empty and a show flag starting false.
 */
package com.sollevia.user.account.data;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class BindingPassword {
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableBoolean isShow = new ObservableBoolean(false);
}

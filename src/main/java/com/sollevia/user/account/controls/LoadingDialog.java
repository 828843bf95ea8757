/*
 * Progress dialog that back presses and outside touches cannot cancel; both show methods set the
 * message first, then display the dialog.
 */
package com.sollevia.user.account.controls;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void showMessage(String message) {
        show(message);
    }
}

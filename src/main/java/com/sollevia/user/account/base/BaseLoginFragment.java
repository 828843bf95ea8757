/*
 * Shared input checks and host helpers for the login fragments. Each check either shows a toast
 * naming the first problem and returns false, or returns true, so a caller can stop at the first
 * false. The loading helpers and getLoginActivity cast the host to ActivityLogin. buildFromArgs
 * packs getFromType into a Bundle. Every toast uses context, which BaseFragment sets in onAttach,
 * so these helpers need the fragment to be attached.
 */
package com.sollevia.user.account.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.account.res.R;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.util.InputValidator;
import com.sollevia.user.account.util.NetworkChecker;

public abstract class BaseLoginFragment<P extends BaseCallback> extends BaseFragment {

    /**
     * Statuses 1 to 5 each show their own toast and return false. Only 99 returns true, and it
     * shows nothing. Any other value, for example 0, returns false with no message.
     */
    protected boolean checkVerifyCode(VerifyCodeChecker verifyCodeChecker) {
        int status = verifyCodeChecker.getVerifyCodeStatus();
        switch (status) {
            case 1:
                Toast.makeText(context, R.string.account_user_verify_code_not_fetched, Toast.LENGTH_SHORT).show();
                return false;
            case 2:
                Toast.makeText(context, R.string.account_user_verify_code_not_input, Toast.LENGTH_SHORT).show();
                return false;
            case 3:
                Toast.makeText(context, R.string.account_user_verify_code_wrong_format, Toast.LENGTH_SHORT).show();
                return false;
            case 4:
                Toast.makeText(context, R.string.account_user_verify_code_not_right, Toast.LENGTH_SHORT).show();
                return false;
            case 5:
                Toast.makeText(context, R.string.account_user_verify_code_over_time, Toast.LENGTH_SHORT).show();
                return false;
            default:
                break;
        }
        return status == 99;
    }

    protected boolean checkPhone(String phone) {
        // TextUtils.isEmpty treats null and "" alike, so both get the phone-number prompt. Only
        // non-empty text reaches InputValidator.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(context, R.string.account_user_input_phone_number, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputValidator.isValidPhone(phone)) {
            Toast.makeText(context, R.string.account_user_account_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    protected boolean checkPassword(String content) {
        // Same two-step order as checkPhone: the empty check comes first, then the format check by
        // InputValidator.isValidPassword.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, R.string.account_user_input_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!InputValidator.isValidPassword(content)) {
            Toast.makeText(context, R.string.account_user_password_format_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Supplies the value that buildFromArgs stores under KEY_FROM.
     */
    protected abstract int getFromType();

    public boolean onBackPressed() {
        return false;
    }

    protected void showServerError() {
        Toast.makeText(context, R.string.account_server_exception, Toast.LENGTH_SHORT).show();
    }

    protected boolean checkNetwork() {
        if (!NetworkChecker.isAvailable(context)) {
            Toast.makeText(context, R.string.account_network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Needs the host to be ActivityLogin; with any other host the cast throws ClassCastException.
     * The same holds for hideLoading and getLoginActivity.
     */
    protected void showLoading() {
        ((ActivityLogin) activity).showLoading();
    }

    protected void hideLoading() {
        ((ActivityLogin) activity).hideLoading();
    }

    protected Bundle buildFromArgs() {
        Bundle args = new Bundle();
        args.putInt("KEY_FROM", getFromType());
        return args;
    }

    protected ActivityLogin getLoginActivity(){
        return (ActivityLogin)activity;
    }

}

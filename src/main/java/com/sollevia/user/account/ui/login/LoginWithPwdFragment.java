/*
 * Login screen that signs in with the activity's account and a password through a
 * LoginPasswordPresenter, with links to screens 21 and 30. initView binds the account and a
 * PwdListener. When KEY_AUTO_LOGIN is set, initData fills in RESULT_PASSWORD and submits;
 * SetNewPwdFragment sets both when it opens screen 20 after a reset. submitPassword checks
 * network, phone and password, and then requestLogin sends a JSON request to the presenter, whose
 * AccountFlowCallback answers either report the login or show a message.
 */
package com.sollevia.user.account.ui.login;

import android.widget.Toast;

import com.galtenor.account.binding.PasswordInputBinding;
import com.galtenor.account.core.R;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.presenter.login.LoginPasswordPresenter;
import com.sollevia.user.account.util.AccountDialog;

public class LoginWithPwdFragment extends BaseLoginFragment implements AccountCallbacks.AccountFlowCallback {

    protected PasswordInputBinding getBinding() {
        return (PasswordInputBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_login_with_pwd;
    }

    @Override
    protected int getFromType() {
        return 20;
    }

    @Override
    public BaseCallback createPresenter() {
        return new LoginPasswordPresenter(context, this);
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new PwdListener());
        getBinding().passwordInput.setHint(getString(R.string.account_input_password));
        RouterHolder.instance.onLoginPageShown();
    }

    @Override
    protected void initData() {
        // Auto-login writes the password into the input before submitting, because submitPassword
        // and onSuccessWithAccount both read it back from there, not from the arguments.
        if (getArguments() != null) {
            boolean toLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            String password = getArguments().getString("RESULT_PASSWORD");
            if (toLogin) {
                getBinding().passwordInput.setPassword(password);
                submitPassword();
            }
        }
    }

    // Navigates back according to the screen this one was opened from.
    @Override
    public boolean onBackPressed() {
        if (getArguments() != null) {
            // 21 and 30 are the from types of LoginWithCodeFragment and VerifyCodeResetFragment.
            // Arriving from either, as from 1, leads back to screen 1. 31, SetNewPwdFragment's
            // value, asks before quitting. Any bundle consumes the press, including values with no
            // case.
            switch (getArguments().getInt("KEY_FROM")) {
                case 1:
                case 21:
                case 30: {
                    getLoginActivity().showFragment(1, buildFromArgs(), true);
                    break;
                }
                case 31: {
                    confirmQuit();
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Bound as the binding's handler; each method forwards one action from the view.
     */
    public class PwdListener {

        public void onSubmit() {
            submitPassword();
        }

        public void onGoToVerifyCode() {
            goToVerifyCode();
        }

        public void onGoToResetPwd() {
            goToResetPwd();
        }
    }

    /**
     * The password is read only after the phone check passes, and that same value is sent.
     */
    private void submitPassword() {
        if (!checkNetwork()) {
            return;
        }
        String userName = getBinding().getAccount().getAccount();
        if (!checkPhone(userName)) {
            return;
        }
        String password = getBinding().passwordInput.getInputPassword();
        if (!checkPassword(password)) {
            return;
        }
        requestLogin(userName, password);
    }

    /**
     * Shows loading through the activity instead of the fragment's showLoading, yet every callback
     * below still calls hideLoading. The cast at the end requires the presenter to implement
     * InputCallback.
     */
    private void requestLogin(String userName, String password) {
        ((ActivityLogin)activity).showLoading();
        String jsonParam = new RequestParamGenerator(context)
                .putUserName(userName)
                .putPwd(password)
                .putType(1)
                .putShareInfo(context)
                .toJsonString();
        ((AccountCallbacks.InputCallback)presenter).onInput(jsonParam);
    }

    private void goToVerifyCode() {
        // Passes false as the last argument, whereas the back navigations in this package pass
        // true.
        getLoginActivity().showFragment(21, buildFromArgs(),
                false);
    }

    private void goToResetPwd() {
        getLoginActivity().showFragment(30, buildFromArgs(),
                false);
    }

    private void confirmQuit() {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String content = context.getString(R.string.account_prompt_quit_login_with_pwd);
        AccountDialog.show(context, content, callback);
    }

    // region presenter callback

    @Override
    public void onSuccess() {
        hideLoading();
        Toast.makeText(context, R.string.account_no_register, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessWithAccount(String response) {
        hideLoading();
        // The success message is skipped when the activity reports a prefilled account; the login
        // is reported either way.
        if (!getLoginActivity().isAccountPrefilled()) {
            Toast.makeText(context, R.string.account_login_success, Toast.LENGTH_SHORT).show();
        }
        // Unlike the code screens, this reports the typed password with the response, read again
        // from the input.
        getLoginActivity().reportLogin(getBinding().getAccount().getAccount(),
                getBinding().passwordInput.getInputPassword(), response);
    }

    @Override
    public void onCancel() {
        hideLoading();
        Toast.makeText(context, R.string.account_check_account_pwd, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        // onError takes the same path as onLogout: clear loading, then show the server error.
        onLogout();
    }

    @Override
    public void onLogout() {
        hideLoading();
        showServerError();
    }

    // endregion
}

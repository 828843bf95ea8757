/*
 * Screen opened by the code login when data.issetPwd is 0, where the user can set a password or
 * skip. initData keeps the login response passed as KEY_RESPONSE. The back press and onGoBack
 * report the login with it and an empty password, and a successful onShow reports it with the new
 * password. submitPwd checks network, phone and password, then sends the user name and password as
 * JSON to an SmsCodeRetryPresenter. Its ActionCallback answers clear loading and then either
 * report or show a message.
 */
package com.sollevia.user.account.ui.password;

import android.widget.Toast;

import com.galtenor.account.core.binding.SetPasswordBinding;
import com.galtenor.account.core.R;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.presenter.sms.SmsCodeRetryPresenter;

public class SetPwdFragment extends BaseLoginFragment implements AccountCallbacks.ActionCallback {

    /**
     * Starts empty so reporting works without arguments. If the bundle exists but lacks
     * KEY_RESPONSE, getString returns null and replaces it.
     */
    private String previousResponse = "";

    protected SetPasswordBinding getBinding() {
        return (SetPasswordBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_set_password;
    }

    @Override
    protected int getFromType() {
        return 11;
    }

    @Override
    public BaseCallback createPresenter() {
        return new SmsCodeRetryPresenter(context, this);
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new PwdListener());
        getBinding().passwordInput.setHint(getString(R.string.account_set_password));
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            previousResponse = getArguments().getString("KEY_RESPONSE");
        }
    }

    // Going back finishes the login without setting a password.
    @Override
    public boolean onBackPressed() {
        // Reports with the activity's account rather than the bound one and an empty password,
        // then consumes the press.
        getLoginActivity().reportLogin(getLoginActivity().getAccount(), "", previousResponse);
        return true;
    }

    public class PwdListener {

        public void onSubmit() {
            submitPwd();
        }

        public void onGoBack() {
            goBackToLogin();
        }
    }

    private void submitPwd() {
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

        requestReset(userName, password);
    }

    private void requestReset(String userName, String password) {
        // Undone by hideLoading in every callback below.
        showLoading();
        // Unlike the reset screen, no repeated password or type is added.
        String jsonParam = new RequestParamGenerator(context)
                .putUserName(userName)
                .putPwd(password)
                .putShareInfo(context)
                .toJsonString();
        ((SmsCodeRetryPresenter) presenter).requestCode(jsonParam);
    }

    private void goBackToLogin() {
        getLoginActivity().reportLogin(getLoginActivity().getAccount(), "", previousResponse);
    }

    // region presenter callback

    @Override
    public void onShow() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_pwd_success_reset, Toast.LENGTH_SHORT).show();
        // The password is read back from the input and reported with the response saved from the
        // code login; onShow receives no response of its own.
        getLoginActivity().reportLogin(getBinding().getAccount().getAccount(), getBinding().passwordInput.getInputPassword(),
                previousResponse);
    }

    @Override
    public void onHide() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_phone_num_un_bound, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClose() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_pwd_reset_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRetry() {
        hideLoading();
        showServerError();
    }

    //endregion

}

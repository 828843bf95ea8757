/*
 * Screen for setting a new password for the account held by the login activity. The submit handler
 * checks network, phone format and password in that order, then shows loading and sends a type-2
 * request with share info to LoginPasswordPresenter. The presenter reports back through the flow
 * callbacks. Each callback hides loading and then shows a toast, shows a server error, or moves to
 * fragment 31.
 */
package com.sollevia.user.account.ui.account;

import android.widget.Toast;

import com.galtenor.user.account.R;
import com.galtenor.account.binding.PasswordTextBindingBase;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.presenter.login.LoginPasswordPresenter;
import com.sollevia.user.account.util.AccountDialog;

public class ResetPasswordFragment extends BaseLoginFragment<AccountCallbacks.InputCallback>
    implements AccountCallbacks.AccountFlowCallback{


    @Override
    public void onSuccess() {
        hideLoading();
        Toast.makeText(context, R.string.account_no_register, Toast.LENGTH_SHORT).show();
    }

    /**
     * The account argument is not used; navigation passes the from-arguments only.
     */
    @Override
    public void onSuccessWithAccount(String account) {
        hideLoading();
        ((ActivityLogin)activity).showFragment(31,
                buildFromArgs(), false);
    }

    @Override
    public void onCancel() {
        hideLoading();
        Toast.makeText(context, R.string.account_check_account_pwd, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onError() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_verify_code_over_time, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onLogout() {
        hideLoading();
        showServerError();
    }

    /**
     * Bound into the layout; goToLogin switches to fragment 30 without submitting anything.
     */
    public class ResetPasswordHandler{
        public void goToLogin(){
            ((ActivityLogin)activity).showFragment(30,
                    buildFromArgs(), false);
        }

        public void onSubmitClicked(){
            submitIfValid();
        }
    }

    protected PasswordTextBindingBase getBinding(){
        return (PasswordTextBindingBase)binding;
    }

    @Override
    protected void initView() {
        // The account shown comes from the login activity rather than from arguments;
        // BindingAccount sets its empty flag from it.
        String account = ((ActivityLogin)activity).getAccount();
        getBinding().setAccount(new BindingAccount(account));
        getBinding().setCallback(new ResetPasswordHandler());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_reset_password;
    }

    @Override
    public BaseCallback createPresenter() {
        return new LoginPasswordPresenter(context, this);
    }

    @Override
    protected int getFromType() {
        return 2;
    }

    /**
     * Consumes back and shows a prompt whose runnable finishes the login activity.
     */
    @Override
    public boolean onBackPressed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String text = context.getString(R.string.account_prompt_quit_modify_password);
        AccountDialog.show(context, text, runnable);
        return true;
    }

    /**
     * Loading is shown before the presenter call, and each flow callback hides it again.
     */
    private void submitResetRequest(String account, String pwd){
        showLoading();
        String body = new RequestParamGenerator(context)
                .putUserName(account)
                .putPwd(pwd)
                .putType(2)
                .putShareInfo(context)
                .toJsonString();
        ((LoginPasswordPresenter)presenter).onInput(body);
    }

    /**
     * Each check returns early on failure, so the request is sent only with a reachable network, a
     * valid phone and a valid password.
     */
    private void submitIfValid(){
        /*提交重设密码请求*/
        if(!checkNetwork()){
            return;
        }
        String account = getBinding().getAccount().getAccount();
        if(!checkPhone(account)){
            return;
        }
        // The password is read directly from the input view, not from the bound model.
        String pwd = getBinding().passwordInput.getInputPassword();
        if(!checkPassword(pwd)){
            return;
        }
        submitResetRequest(account, pwd);
    }
}

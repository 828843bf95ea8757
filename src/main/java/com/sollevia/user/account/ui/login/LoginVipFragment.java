/*
 * Login screen that signs in with the activity's account and a verification code, using a
 * LoginCodePresenter. initView binds the account and gives the same number to the code checker. A
 * tap reaches submitVerifyCode, which checks network, phone and code in that order, and then
 * requestLogin builds a JSON request and passes it to the presenter. The presenter answers through
 * the AccountFlowCallback methods, and each of them clears the loading state first. Only
 * onSuccessWithAccount reports a finished login to the activity.
 */
package com.sollevia.user.account.ui.login;

import android.widget.Toast;

import com.galtenor.account.binding.CodeCheckBinding;
import com.galtenor.account.core.R;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.controls.verify.SixPositionCodeSender;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.presenter.login.LoginCodePresenter;

public class LoginVipFragment extends BaseLoginFragment implements AccountCallbacks.AccountFlowCallback {

    protected CodeCheckBinding getBinding() {
        return (CodeCheckBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_login_vip;
    }

    @Override
    protected int getFromType() {
        return 22;
    }

    @Override
    public BaseCallback createPresenter() {
        return new LoginCodePresenter(context, this);
    }

    @Override
    protected void initView() {
        // The account comes from the login activity once, when the view is built. Every later read
        // in this class goes through getBinding().getAccount().
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new SubmitListener());
        // The checker gets the number as it is at this point. Nothing here updates it if the bound
        // account changes later.
        getBinding().codeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().codeChecker.setProcessor(new SixPositionCodeSender());
        RouterHolder.instance.onLoginPageShown();
    }

    // Navigates back according to the screen this one was opened from.
    @Override
    public boolean onBackPressed() {
        // Only an arrival with KEY_FROM of 1 is handled: it reopens screen 1 and consumes the
        // press. With no argument bundle, or any other value (getInt gives 0 when the key is
        // absent), the method returns false and leaves the press unhandled.
        if (getArguments() != null && getArguments().getInt("KEY_FROM") == 1) {
            getLoginActivity().showFragment(1, buildFromArgs(), true);
            return true;
        }
        return false;
    }

    /**
     * Set as the binding's handler in initView, so the bound view can call onSubmit.
     */
    public class SubmitListener {

        public void onSubmit() {
            submitVerifyCode();
        }

    }

    /**
     * Stops at the first failed check, so loading is not shown and no request is made unless
     * network, phone and code all pass.
     */
    private void submitVerifyCode() {
        if (!checkNetwork()) {
            return;
        }
        String userName = getBinding().getAccount().getAccount();
        if (!checkPhone(userName)) {
            return;
        }
        if (!checkVerifyCode(getBinding().codeChecker)) {
            return;
        }

        // Reads the account from the binding again rather than reusing userName; both come from
        // the same getter.
        requestLogin(getBinding().getAccount().getAccount(), getBinding().codeChecker.getVerifyCode());
    }

    private void requestLogin(String userName, String verifyCode) {
        // Undone by hideLoading in every callback below.
        showLoading();
        // Every login from this screen sends type 1 and the share info along with the user name
        // and code. The presenter receives only the JSON string.
        String jsonParam = new RequestParamGenerator(context)
                .putUserName(userName)
                .putVerifyCode(verifyCode)
                .putType(1)
                .putShareInfo(context)
                .toJsonString();
        ((AccountCallbacks.InputCallback)presenter).onInput(jsonParam);
    }

    // region presenter callback

    @Override
    public void onSuccess() {
        hideLoading();
        // Shows only the not-registered message and reports nothing to the activity, so the user
        // stays on this screen.
        Toast.makeText(context, R.string.account_no_register, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessWithAccount(String response) {
        hideLoading();
        Toast.makeText(context, R.string.account_login_success, Toast.LENGTH_SHORT).show();
        // Reports an empty password because this path logs in by code; the raw response is passed
        // on unparsed.
        getLoginActivity().reportLogin(getBinding().getAccount().getAccount(), "", response);
    }

    @Override
    public void onCancel() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_verify_code_not_right, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        hideLoading();
        Toast.makeText(context, R.string.account_user_verify_code_over_time, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogout() {
        // onLogout shows the generic server error instead of a code-specific message.
        hideLoading();
        showServerError();
    }

    //endregion


}

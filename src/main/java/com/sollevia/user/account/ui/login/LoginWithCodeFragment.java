/*
 * Login screen that signs in with the activity's account and a verification code through a
 * LoginCodePresenter, and can also submit by itself on arrival. initView binds the account and
 * sets up the code checker. When KEY_AUTO_LOGIN is true, initData fills in KEY_VERIFY_CODE and
 * runs the same submitVerifyCode path a tap would. A valid submission shows loading and sends a
 * JSON request to the presenter, and each AccountFlowCallback answer clears loading first. On a
 * successful login, data.issetPwd in the response decides between opening screen 11 and reporting
 * the login at once.
 */
package com.sollevia.user.account.ui.login;

import android.os.Bundle;
import android.widget.Toast;

import com.galtenor.account.binding.VerifyCodeBinding;
import com.galtenor.account.core.R;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.controls.verify.SixPositionCodeSender;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.presenter.login.LoginCodePresenter;
import com.sollevia.user.account.util.AccountDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithCodeFragment extends BaseLoginFragment implements AccountCallbacks.AccountFlowCallback {

    protected VerifyCodeBinding getBinding() {
        return (VerifyCodeBinding) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_login_with_code;
    }

    @Override
    protected int getFromType() {
        return 21;
    }

    @Override
    public BaseCallback createPresenter() {
        return new LoginCodePresenter(context, this);
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setHandler(new SubmitListener());
        getBinding().codeChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().codeChecker.setProcessor(new SixPositionCodeSender());
        RouterHolder.instance.onLoginPageShown();
    }

    @Override
    protected void initData() {
        // If KEY_AUTO_LOGIN is false or absent (getBoolean gives false), nothing happens. If it is
        // true, the passed code is written into the checker and submitted, so it still has to pass
        // the network, phone and checkVerifyCode checks like a typed code.
        if (getArguments() != null) {
            boolean toLogin = getArguments().getBoolean("KEY_AUTO_LOGIN");
            String verifyCode = getArguments().getString("KEY_VERIFY_CODE");
            if (toLogin) {
                getBinding().codeChecker.setVerifyCode(verifyCode);
                submitVerifyCode();
            }
        }
    }

    // Navigates back according to the screen this one was opened from.
    @Override
    public boolean onBackPressed() {
        // Any argument bundle makes this return true, even a KEY_FROM value with no case, where
        // the press is consumed and nothing happens. Only a missing bundle leaves the press
        // unhandled. 20 is the value LoginWithPwdFragment returns from getFromType; 10 asks before
        // finishing.
        if (getArguments() != null) {
            switch (getArguments().getInt("KEY_FROM")) {
                case 1: {
                    getLoginActivity().showFragment(1, buildFromArgs(), true);
                    break;
                }
                case 10: {
                    confirmQuit();
                    break;
                }
                case 20: {
                    getLoginActivity().showFragment(20, buildFromArgs(), true);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the code checker whenever the view is torn down; initView sets it up again for
        // a new view.
        getBinding().codeChecker.release();
    }

    public class SubmitListener {

        public void onSubmit() {
            submitVerifyCode();
        }

    }

    /**
     * Checks run network, then phone, then code; the first failure ends the attempt before loading
     * is shown.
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

        requestLogin(getBinding().getAccount().getAccount(), getBinding().codeChecker.getVerifyCode());
    }

    private void requestLogin(String userName, String verifyCode) {
        // Every presenter callback below calls hideLoading, which undoes this.
        showLoading();
        String jsonParam = new RequestParamGenerator(context)
                .putUserName(userName)
                .putVerifyCode(verifyCode)
                .putType(1)
                .putShareInfo(context)
                .toJsonString();
        ((AccountCallbacks.InputCallback)presenter).onInput(jsonParam);
    }

    /**
     * The whole login activity is finished only inside the callback handed to AccountDialog, not
     * by this method itself.
     */
    private void confirmQuit() {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String content = context.getString(R.string.account_prompt_quit_login_with_code);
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
        Toast.makeText(context, R.string.account_login_success, Toast.LENGTH_SHORT).show();
        try {
            // optString gives the text of data whether it is a string or a nested object, so the
            // second parse works for both. For example, {"data":"{\"issetPwd\":0}"} parses to an
            // inner object with issetPwd 0.
            JSONObject responseJson = new JSONObject(response);
            String data = responseJson.optString("data");
            JSONObject dataJson = new JSONObject(data);
            // An issetPwd of 0, or a missing key (optInt gives 0), opens screen 11 with the raw
            // response under KEY_RESPONSE and defers reporting. 11 is SetPwdFragment's from type,
            // and that class reads KEY_RESPONSE in initData. Any other value reports the login at
            // once.
            int setFlag = dataJson.optInt("issetPwd");
            if (setFlag == 0) {
                Bundle bundle = buildFromArgs();
                bundle.putString("KEY_RESPONSE", response);
                ((ActivityLogin)activity).showFragment(11, bundle, false);
            } else {
                getLoginActivity().reportLogin(getBinding().getAccount().getAccount(), "", response);
            }
        } catch (JSONException e) {
            // A malformed response, or a data value that is empty or not an object, still counts
            // as a login and is reported unchanged.
            e.printStackTrace();
            getLoginActivity().reportLogin(getBinding().getAccount().getAccount(), "", response);
        }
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

    //endregion


}

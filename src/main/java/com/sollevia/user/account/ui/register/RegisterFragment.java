/*
 * Registers a new account by phone number and verify code, then hands off to a follow-up screen.
 * initView fills the binding with the host activity's account, a VerifyCallback and a one-position
 * code sender. When the callback fires, submit validates and builds a JSON request for the
 * RidPresenter, which is created with this fragment as its callback. The outcome arrives through
 * the OptionCallback methods: onSelected for success, onReset and onConfirm for the two failure
 * toasts.
 */
package com.sollevia.user.account.ui.register;

import android.os.Bundle;
import android.widget.Toast;

import com.galtenor.account.R;
import com.galtenor.account.binding.VerifyCodeBindingBase;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.controls.verify.OnePositionCodeSender;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.presenter.rid.RidPresenter;

public class RegisterFragment extends BaseLoginFragment<AccountCallbacks.CodeCallback>
        implements AccountCallbacks.OptionCallback {

    /**
     * Loading is shown on the host activity before the request goes out; it stays up until
     * onSelected, onReset or onConfirm hides it.
     */
    private void requestRegister(String phone, String vcode) {
        ((ActivityLogin)activity).showLoading();
        String params = new RequestParamGenerator(context)
                .putUserName(phone)
                .putVerifyCode(vcode)
                .putShareInfo(context)
                .toJsonString();

        ((AccountCallbacks.CodeCallback)presenter).onCodeSent(params);
    }

    /**
     * Checks run in order and the first failure returns early, so no request is sent unless
     * network, phone and verify code all pass.
     */
    private void submit() {
        if (!checkNetwork()) {
            return;
        }

        if (!checkPhone(getBinding().getAccount().getAccount())) {
            return;
        }

        if (!checkVerifyCode(getBinding().verifyChecker)) {
            return;
        }

        requestRegister(getBinding().getAccount().getAccount(),
        getBinding().verifyChecker.getVerifyCode());
    }

    /**
     * Set on the binding in initView; onCodeReceived is this fragment's only path into submit.
     */
    public class VerifyCallback {

        public void onCodeReceived() {
            submit();
        }
    }

    protected VerifyCodeBindingBase getBinding() {
        return (VerifyCodeBindingBase) binding;
    }

    @Override
    protected void initView() {
        RouterHolder.router.onRegisterPageShown();
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setCallback(new VerifyCallback());
        getBinding().verifyChecker.setProcessor(new OnePositionCodeSender());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_register;
    }

    @Override
    public BaseCallback createPresenter() {
        return new RidPresenter(context, this);
    }

    @Override
    protected int getFromType() {
        return 10;
    }

    @Override
    public boolean onBackPressed() {
        // The press is consumed only when the arguments carry KEY_FROM equal to 1, which shows
        // fragment 1 instead; null arguments or any other value return false so default back
        // handling runs.
        Bundle args = getArguments();
        if (null != args && args.getInt("KEY_FROM") == 1) {
            getLoginActivity().showFragment(1, buildFromArgs(), true);
            return true;
        }
        return false;
    }

    @Override
    public void onReset() {
        hideLoading();
        Toast.makeText(context, R.string.account_register_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelected(int way) {
        ((ActivityLogin) activity).hideLoading();
        RouterHolder.router.onRegisterSuccess();
        Bundle args = buildFromArgs();
        args.putBoolean("KEY_AUTO_LOGIN", true);
        // The code is read back from the checker, so the next fragment gets the same code that was
        // sent in the register request.
        args.putString("KEY_VERIFY_CODE", getBinding().verifyChecker.getVerifyCode());
        ((ActivityLogin) activity).showFragment(21, args, false);
    }

    @Override
    public void onConfirm() {
        hideLoading();
        showServerError();
    }
}

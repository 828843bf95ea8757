/*
 * Screen where a new password is entered twice for the activity's account; VerifyCodeResetFragment
 * opens it with screen 31. submitNewPwd checks network, phone and the first entry, and checks that
 * both entries match. requestReset then sends the user name and the password as both new and
 * repeated values to an SmsCodePresenter. The presenter answers through ActionCallback. onShow
 * shows the reset-success message and opens screen 20 with KEY_AUTO_LOGIN and the new password in
 * RESULT_PASSWORD, so the password login submits without a tap. The other answers show a message
 * and stay here.
 */
package com.sollevia.user.account.ui.password;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.account.binding.DoublePasswordBindingBase;
import com.galtenor.account.core.R;
import com.sollevia.kxqp.gs.util.AnimationResolver;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityLogin;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.presenter.sms.SmsCodePresenter;
import com.sollevia.user.account.util.AccountDialog;

public class SetNewPwdFragment extends BaseLoginFragment<SmsCodePresenter> implements AccountCallbacks.ActionCallback {

    protected DoublePasswordBindingBase getBinding() {
        return (DoublePasswordBindingBase) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_reset_pwd_new_pwd;
    }

    @Override
    protected int getFromType() {
        return 31;
    }

    @Override
    public BaseCallback createPresenter() {
        return new SmsCodePresenter(context, this);
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setCallback(new SubmitListener());
        // Unlike the other screens, the hints are looked up by resource name through
        // AnimationResolver, not from R.
        getBinding().passwordOne.setHint(AnimationResolver.getString(context, "user_set_new_pwd"));
        getBinding().passwordTwo.setHint(AnimationResolver.getString(context, "user_sure_new_pwd"));
    }

    // Navigates back according to the screen this one was opened from.
    @Override
    public boolean onBackPressed() {
        // KEY_FROM 2 or 30 (VerifyCodeResetFragment's from type) asks before quitting the
        // activity. Any other value still consumes the press and does nothing; only a missing
        // bundle leaves it unhandled.
        if (getArguments() != null) {
            switch (getArguments().getInt("KEY_FROM")) {
                case 2:
                case 30: {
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

    public class SubmitListener {
        public void onSubmit() {
            submitNewPwd();
        }
    }

    private void submitNewPwd() {
        if (!checkNetwork()) {
            return;
        }
        String userName = getBinding().getAccount().getAccount();
        if (!checkPhone(userName)) {
            return;
        }
        String passwordOne = getBinding().passwordOne.getInputPassword();
        String passwordTwo = getBinding().passwordTwo.getInputPassword();
        // Only the first entry is validated; the second just has to equal it, and TextUtils.equals
        // also counts two nulls as equal.
        if (!checkPassword(passwordOne)) {
            return;
        }
        if (!TextUtils.equals(passwordOne, passwordTwo)) {
            Toast.makeText(context, R.string.account_two_unlike, Toast.LENGTH_SHORT).show();
            return;
        }

        requestReset(userName, passwordOne);
    }

    private void requestReset(String userName, String password) {
        // Undone by hideLoading in every callback below.
        showLoading();
        // The same password goes in as both putPwd and putRePwd, since this method's caller
        // already checked that the two entries match.
        String jsonParam = new RequestParamGenerator(context)
                .putUserName(userName)
                .putPwd(password)
                .putRePwd(password)
                .putShareInfo(context)
                .toJsonString();
        ((SmsCodePresenter) presenter).requestCode(jsonParam);
    }

    private void confirmQuit() {
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                getLoginActivity().finish();
            }
        };
        String content = context.getString(R.string.account_prompt_quit_modify_pwd);
        AccountDialog.show(context, content, callback);
    }

    // region presenter callback

    @Override
    public void onShow() {
        hideLoading();
        getLoginActivity().isAccountPrefilled();
        Toast.makeText(context, R.string.account_user_pwd_success_reset, Toast.LENGTH_SHORT).show();
        Bundle bundle = buildFromArgs();
        bundle.putBoolean("KEY_AUTO_LOGIN", true);
        // LoginWithPwdFragment.initData reads these two keys, and 20 is that class's from type, so
        // the password read here from the first input is submitted there automatically.
        bundle.putString("RESULT_PASSWORD", getBinding().passwordOne.getInputPassword());
        ((ActivityLogin)activity).showFragment(20, bundle, false);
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
        // Only the server error is shown; nothing clears the entered passwords, so the user can
        // submit again.
        hideLoading();
        showServerError();
    }

    //endregion

}

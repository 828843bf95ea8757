/*
 * First step of a password reset: the user requests and enters a code for the activity's account,
 * and a valid code opens screen 31, which is SetNewPwdFragment's from type. No presenter is
 * created; initView attaches a TwoPositionCodeSender to the code checker, and this class only
 * checks the entry before moving on. Back navigation returns to screen 2 or 20 depending on
 * KEY_FROM, and the checker is released with the view.
 */
package com.sollevia.user.account.ui.password;

import com.galtenor.account.binding.VerifyCodeButtonBindingBase;
import com.galtenor.account.core.R;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.controls.verify.TwoPositionCodeSender;
import com.sollevia.user.account.data.BindingAccount;

public class VerifyCodeResetFragment extends BaseLoginFragment {

    protected VerifyCodeButtonBindingBase getBinding() {
        return (VerifyCodeButtonBindingBase) binding;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_reset_pwd_verify_code;
    }

    @Override
    protected int getFromType() {
        return 30;
    }

    @Override
    public BaseCallback createPresenter() {
        // No presenter; submitting only calls checkVerifyCode before navigating.
        return null;
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(getLoginActivity().getAccount()));
        getBinding().setCallback(new SubmitListener());
        getBinding().verifyChecker.setPhoneNum(getBinding().getAccount().getAccount());
        getBinding().verifyChecker.setProcessor(new TwoPositionCodeSender());
    }

    // Navigates back to the screen this one was opened from.
    @Override
    public boolean onBackPressed() {
        // Any bundle consumes the press, including KEY_FROM values other than 2 and 20, which do
        // nothing.
        if (getArguments() != null) {
            switch (getArguments().getInt("KEY_FROM")) {
                case 2: {
                    getLoginActivity().showFragment(2, buildFromArgs(), true);
                    break;
                }
                case 20: {
                    getLoginActivity().showFragment(20, buildFromArgs(),
                            true);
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
            submitVerifyCode();
        }
    }

    private void submitVerifyCode() {
        // Unlike the login screens, there is no network or phone check here. A code that passes
        // checkVerifyCode goes straight to screen 31, and the password is sent there.
        if (!checkVerifyCode(getBinding().verifyChecker)) {
            return;
        }
        getLoginActivity().showFragment(31, buildFromArgs(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released whenever the view is destroyed; initView sets the checker up again for a new
        // view.
        getBinding().verifyChecker.release();
    }
}

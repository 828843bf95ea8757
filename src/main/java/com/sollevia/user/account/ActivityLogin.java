/*
 * Hosts the account login, registration and password flows in one activity by swapping a single
 * content container between lazily created, cached fragments keyed by an integer flow type.
 * initView picks the first flow from the launch intent: entrance 2 stores the passed account and
 * opens type 2, and any other entrance opens type 1. showFragment resolves the type, replaces the
 * container with direction-dependent animations, records the current fragment and updates the
 * title. Back presses from both the key and the toolbar button go to the current fragment first.
 * reportLogin hands the result to the router and closes the activity.
 */
package com.sollevia.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galtenor.account.res.R;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.base.GSBaseActivity;
import com.sollevia.user.account.controls.LoadingDialog;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.ui.account.AccountInputFragment;
import com.sollevia.user.account.ui.account.ResetPasswordFragment;
import com.sollevia.user.account.ui.login.LoginVipFragment;
import com.sollevia.user.account.ui.login.LoginWithCodeFragment;
import com.sollevia.user.account.ui.login.LoginWithPwdFragment;
import com.sollevia.user.account.ui.password.SetNewPwdFragment;
import com.sollevia.user.account.ui.password.SetPwdFragment;
import com.sollevia.user.account.ui.password.VerifyCodeResetFragment;
import com.sollevia.user.account.ui.register.RegisterFragment;

public class ActivityLogin extends GSBaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private FrameLayout contentLayout;
    private BaseLoginFragment loginVipFragment;
    private BaseLoginFragment loginWithCodeFragment;
    private BaseLoginFragment loginWithPwdFragment;
    private BaseLoginFragment phoneLoginFragment;
    private BaseLoginFragment registerFragment;
    private BaseLoginFragment setPasswordFragment;
    private BaseLoginFragment forgotPasswordFragment;
    private BaseLoginFragment resetPasswordFragment;
    private BaseLoginFragment passwordResetFragment;
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;
    /**
     * Filled from the KEY_ACCOUNT extra on entrance 2, and readable and replaceable through
     * getAccount and setAccount.
     */
    private String account;
    private LoadingDialog loadingDialog;
    /**
     * Fragment last handed to showFragment. It stays null until the first one, and while it is
     * null back handling falls through to the activity default.
     */
    private BaseLoginFragment currentFragment;
    /**
     * Becomes true only on entrance 2. It is exposed both directly and through isAccountPrefilled.
     */
    public boolean accountPrefilled = false;

    // Maps a flow type to its cached fragment; unknown types give null
    private BaseLoginFragment getFragment(int type) {
        BaseLoginFragment fragment = null;
        // Types group by tens: 1–2 are the entry screens, 10–11 registration, 20–22 login variants
        // and 30–31 password reset. For example, 21 yields the code-login fragment and 5 yields
        // null.
        switch (type) {
            case 1:
                fragment = getPhoneLoginFragment();
                break;
            case 2:
                fragment = getPasswordResetFragment();
                break;
            case 10:
                fragment = getRegisterFragment();
                break;
            case 11:
                fragment = getSetPasswordFragment();
                break;
            case 20:
                fragment = getLoginWithPwdFragment();
                break;
            case 21:
                fragment = getLoginWithCodeFragment();
                break;
            case 22:
                fragment = getLoginVipFragment();
                break;
            case 30:
                fragment = getForgotPasswordFragment();
                break;
            case 31:
                fragment = getResetPasswordFragment();
                break;
        }
        return fragment;
    }

    /**
     * Entrance 1 is also what initView assumes when the extra is missing, so this opens the type 1
     * screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("KEY_ENTRANCE", 1);
        context.startActivity(intent);
    }

    // Method to start the Activity with an account
    public static void startWithAccount(Context context, String account) {
        Intent intent = new Intent(context, ActivityLogin.class);
        // Entrance 2 is the only value that makes initView read KEY_ACCOUNT and open type 2
        // instead of type 1.
        intent.putExtra("KEY_ENTRANCE", 2);
        intent.putExtra("KEY_ACCOUNT", account);
        context.startActivity(intent);
    }

    private String getTitle(int type) {
        // -1 marks an unknown type, which returns null so that showFragment keeps the current
        // title. Types 20–22 share one title and 30–31 share another.
        int stringId = -1;
        switch (type) {
            case 1:
                stringId = R.string.account_user_login_register;
                break;
            case 2:
                stringId = R.string.account_reset_pwd;
                break;
            case 10:
                stringId = R.string.account_user_register;
                break;
            case 11:
                stringId = R.string.account_login_set_password;
                break;
            case 20:
            case 21:
            case 22:
                stringId = R.string.account_user_login;
                break;
            case 30:
            case 31:
                stringId = R.string.account_reset_pwd_title;
                break;
        }
        return stringId == -1 ? null : this.getString(stringId);
    }


    @Override
    public boolean isImmersive() {
        return true;
    }

    /**
     * Each getter here and below builds its fragment on first request and then returns the same
     * instance, so reopening a flow reuses the earlier fragment object.
     */
    private BaseLoginFragment getPhoneLoginFragment() {
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new AccountInputFragment();
        }
        return phoneLoginFragment;
    }

    private BaseLoginFragment getPasswordResetFragment() {
        if (passwordResetFragment == null) {
            passwordResetFragment = new ResetPasswordFragment();
        }
        return passwordResetFragment;
    }

    private BaseLoginFragment getRegisterFragment() {
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
        }
        return registerFragment;
    }

    private BaseLoginFragment getSetPasswordFragment() {
        if (setPasswordFragment == null) {
            setPasswordFragment = new SetPwdFragment();
        }
        return setPasswordFragment;
    }

    private BaseLoginFragment getLoginWithPwdFragment() {
        if (loginWithPwdFragment == null) {
            loginWithPwdFragment = new LoginWithPwdFragment();
        }
        return loginWithPwdFragment;
    }

    private BaseLoginFragment getLoginWithCodeFragment() {
        if (loginWithCodeFragment == null) {
            loginWithCodeFragment = new LoginWithCodeFragment();
        }
        return loginWithCodeFragment;
    }

    private BaseLoginFragment getLoginVipFragment() {
        if (loginVipFragment == null) {
            loginVipFragment = new LoginVipFragment();
        }
        return loginVipFragment;
    }

    private BaseLoginFragment getForgotPasswordFragment() {
        if (forgotPasswordFragment == null) {
            forgotPasswordFragment = new VerifyCodeResetFragment();
        }
        return forgotPasswordFragment;
    }

    private BaseLoginFragment getResetPasswordFragment() {
        if (resetPasswordFragment == null) {
            resetPasswordFragment = new SetNewPwdFragment();
        }
        return resetPasswordFragment;
    }

    /**
     * isBack selects the pop animation pair so a return mirrors the forward transition. Forward
     * uses right-in/left-out, and back uses left-in/right-out.
     */
    public void showFragment(int type, Bundle arguments, boolean isBack) {
        BaseLoginFragment fragment = getFragment(type);
        if (fragment != null) {
            // The cached instance gets these arguments on every show, replacing any from an
            // earlier visit.
            fragment.setArguments(arguments);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // A commit after the activity has saved its state throws IllegalStateException. It is
            // only logged here, and the title below is still updated.
            try {
                currentFragment = fragment;
                ft.setCustomAnimations(isBack ? popEnterAnim : enterAnim, isBack ? popExitAnim : exitAnim);
                // Nothing is added to the back stack, so the system back key never pops fragments.
                // Back behavior comes only from the current fragment's onBackPressed.
                ft.replace(contentLayout.getId(), fragment).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // The title is looked up even when no fragment matched, and a null or empty title leaves
        // the previous text in place.
        String title = getTitle(type);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setAccount(String account) {
        this.account = account;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_register_login;
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.layout_content);
        backButton.setOnClickListener(this);
        // Check the intent to see if an account is provided
        Intent intent = getIntent();
        // A missing extra defaults to 1, so a plain launch and a null intent both take the type 1
        // path.
        if (intent != null && intent.getIntExtra("KEY_ENTRANCE", 1) == 2) {
            // Account is provided, prefill the input
            accountPrefilled = true;
            // getStringExtra gives null when KEY_ACCOUNT is absent, so account can be null even
            // though accountPrefilled is true.
            setAccount(intent.getStringExtra("KEY_ACCOUNT"));
            // Show the fragment for an existing account
            showFragment(2, null, false);
        } else {
            // No account provided, show the default phone login fragment
            showFragment(1, null, false);
        }
    }

    @Override
    protected void initData() {
        // The forward pair flips in from the right and out to the left. The pop pair reverses it
        // for isBack in showFragment.
        enterAnim = R.anim.account_flip_right_in;
        exitAnim = R.anim.account_flip_left_out;
        popEnterAnim = R.anim.account_flip_left_in;
        popExitAnim = R.anim.account_flip_right_out;
    }

    @Override
    public boolean hasSlideAnimation() {
        return false;
    }

    @Override
    public BaseCallback createPresenter() {
        return null;
    }

    public String getAccount() {
        return account;
    }

    public boolean isAccountPrefilled() {
        return accountPrefilled;
    }

    public void showLoading() {
        // The dialog is created once and reused, and each call shows the wait message again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showMessage(getString(R.string.account_please_wait_a_moment));
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when the current fragment's onBackPressed handles it. Otherwise
        // it gets default handling, which also applies before any fragment is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (!currentFragment.onBackPressed()) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void singleClick(View v) {
        // The toolbar back button follows the same rule as the back key: the current fragment
        // handles it first, otherwise the activity's onBackPressed runs.
        if (v.getId() == backButton.getId()) {
            if (currentFragment != null && currentFragment.onBackPressed()) {
                return;
            }
            onBackPressed();
        }
    }

    /**
     * Passes the login result to the shared router and then finishes this activity, ending every
     * flow it hosts.
     */
    public void reportLogin(String gsDk, String uid, String token) {
        RouterHolder.router.onLogin(context, gsDk, uid, token);
        finish();
    }
}

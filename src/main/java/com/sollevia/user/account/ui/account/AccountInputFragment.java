/*
 * First account screen: the user enters a phone number, accepts the agreement and taps next. The
 * fragment checks network, agreement and phone format before sending a type-1 account check
 * through CheckAccountPresenter. The presenter answers through the lifecycle callbacks. Each
 * callback hides loading and then either shows a server error or stores the entered account in the
 * login activity and switches to another fragment. initView wires the BindingAccount model and
 * click handler into the layout, restores the account when arriving from one of those fragments,
 * and builds the clickable agreement text.
 */
package com.sollevia.user.account.ui.account;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.galtenor.user.account.R;
import com.galtenor.account.binding.AccountFormBinding;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.BaseLoginFragment;
import com.sollevia.user.account.data.BindingAccount;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.presenter.account.CheckAccountPresenter;
import com.sollevia.user.account.util.AccountDialog;

import java.util.Locale;

public class AccountInputFragment extends BaseLoginFragment<AccountCallbacks.EventCallback>
        implements AccountCallbacks.LifecycleCallback{

    public AccountInputFragment(){
        emptyText = "";
        emptyHint = "";
    }

    /**
     * Bound into the layout as the click handler; each method takes the BindingAccount the view is
     * showing.
     */
    public class AccountInputHandler{
        public void onNextClicked(BindingAccount account){
            requestVerifyCode(account.getAccount());
        }

        public void onClearClicked(BindingAccount account){
            account.setAccount(emptyText);
        }

        /**
         * Next is enabled only while the account text is non-empty.
         */
        public void updateNextButton(BindingAccount account){
            getBinding().submitButton.setEnabled(!TextUtils.isEmpty(account.getAccount()));
        }
    }

    private final String emptyText;
    private final String emptyHint;
    /**
     * Checks run in the order network, agreement, phone format. The first failing check stops the
     * request, and only the agreement check shows its own toast here.
     */
    private void requestVerifyCode(String account){
        if(!checkNetwork()){
            return;
        }
        if(!isAgreed()){
            Toast.makeText(activity, R.string.account_agreement_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if(!checkPhone(account)){
            return;
        }
        submitAccount(account, emptyText);
    }

    /**
     * Writes the account back into the bound model first, so the callbacks below can read it from
     * the binding when handing it to the activity.
     */
    private void submitAccount(String account, String pwd){
        showLoading();
        getBinding().getAccount().setAccount(account);
        String body = new RequestParamGenerator(context)
                .putUserName(account)
                .putPwd(pwd)
                .putType(1)
                .toJsonString();
        ((CheckAccountPresenter)presenter).checkAccount(body);
    }

    /**
     * Builds the agreement line with two clickable spans, one opening the user agreement and one
     * the privacy policy, both drawn without underline in a set color.
     */
    private CharSequence buildAgreementText() {
        String text = String.format(Locale.getDefault(), "",
                "",
                "");
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan span = 	new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouterHolder.router.openUserAgreement(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(""));
            }
        };
        int start = text.indexOf("");
        // The span is set only when the search finds a start before the last character; it always
        // covers 10 characters from there.
        if (start >= 0 && start < text.length() - 1) {
            int end = start + 10;
            spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        span = 	new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                RouterHolder.router.openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor(""));
            }
        };
        int privacyStart = text.indexOf("");
        if (privacyStart >= 0 && privacyStart < text.length() - 1) {
            int end = privacyStart + 10;
            spannableString.setSpan(span, privacyStart, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableString;
    }

    /**
     * These four results each hide loading, save the entered account in the activity and replace
     * this screen with fragment 10, 21, 20 or 22 respectively, passing the from-arguments.
     */
    @Override
    public void onAttach2() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().showFragment(10,
                buildFromArgs(), false);
    }

    @Override
    public void onAccountRegistered() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().showFragment(21,
                buildFromArgs(), false);
    }

    @Override
    public void onReady() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().showFragment(20,
                buildFromArgs(), false);
    }

    @Override
    public void onLoad() {
        hideLoading();
        getLoginActivity().setAccount(getBinding().getAccount().getAccount());
        getLoginActivity().showFragment(22,
                buildFromArgs(), false);
    }

    /**
     * Only this result keeps the user on the screen, showing a server error.
     */
    @Override
    public void onUnload() {
        hideLoading();
        showServerError();
    }

    @Override
    protected void initView() {
        getBinding().setAccount(new BindingAccount(emptyText));
        getBinding().setHandler(new AccountInputHandler());
        // A change to the agreement flag re-runs notifyEmpty, so bound views depending on it are
        // refreshed.
        getBinding().getAccount().getHasAgreed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getBinding().getAccount().notifyEmpty();
            }
        });
        getBinding().accountInput.requestFocus();
        if(getArguments() != null){
            int fromType = getArguments().getInt("");
            // These are the fragments this screen navigates to, so coming back from one restores
            // the account saved in the activity.
            if(fromType == 21 ||
                    fromType == 10 ||
                    fromType == 20 ||
                    fromType == 22){
                getBinding().getAccount().setAccount(getLoginActivity().getAccount());
            }
        }
        getBinding().protocolText.setText(buildAgreementText());
        getBinding().protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        RouterHolder.router.reportPageShown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_input_account;
    }

    @Override
    public BaseCallback createPresenter() {
        return new CheckAccountPresenter(context, this);
    }

    @Override
    protected int getFromType() {
        return 1;
    }

    /**
     * Always consumes back; the activity finishes only through the runnable handed to the quit
     * dialog.
     */
    @Override
    public boolean onBackPressed() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        String text = context.getString(R.string.account_prompt_quit_login_register);
        AccountDialog.show(context, text, runnable);
        return true;
    }

    protected AccountFormBinding getBinding(){
        return (AccountFormBinding) binding;
    }

    /**
     * Unboxes the LiveData value, which BindingAccount sets to false on creation.
     */
    protected boolean isAgreed(){
        return getBinding().getAccount().getHasAgreed().getValue();
    }
}

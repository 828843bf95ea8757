/*
 * Closes a user account after the user confirms with a verify code and an agreement checkbox.
 * onCreate reads the rid and phone number from the launching intent, sets up the binding, shows a
 * notice with one phrase in red and the masked phone, and gives the code checker a seven-position
 * sender. PhoneDisplay.submit runs attemptWriteOff, which validates and then passes a JSON request
 * to WriteOffPresenter. The flow ends in onDismiss, which returns RESULT_OK to the caller and
 * finishes, or in onStepChanged, which shows a server error toast. Loading is shown before the
 * request and hidden in both outcomes.
 */
package com.sollevia.user.account.ui.writeoff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.galtenor.account.R;
import com.galtenor.account.binding.ActivityAccountWriteOffBinding;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.RequestParamGenerator;
import com.sollevia.user.account.base.BaseCallback;
import com.sollevia.user.account.base.GSBaseActivity;
import com.sollevia.user.account.controls.LoadingDialog;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.controls.verify.SevenPositionCodeSender;
import com.sollevia.user.account.presenter.writeoff.WriteOffPresenter;
import com.sollevia.user.account.util.InputValidator;
import com.sollevia.user.account.util.NetworkChecker;

public class ActivityAccountWriteOff extends GSBaseActivity implements AccountCallbacks.StepCallback {

    /**
     * Taken from the key_rid extra in onCreate, defaulting to 0, and sent in the request JSON.
     */
    private int rid;

    /**
     * Taken from the key_phone_number extra; it feeds validation, the masked display and the code
     * checker.
     */
    private String phoneNumber;

    private LoadingDialog loadingDialog;

    private AccountCallbacks.TextInputCallback writeOffPresenter;

    private Context activityContext;

    private ActivityAccountWriteOffBinding binding;

    /**
     * Started for a result so the caller can see the RESULT_OK that onDismiss sets after a
     * successful write-off.
     */
    public static void start(Activity ctx, int requestCode, int rid, String phoneNumber) {
        Intent intent = new Intent(ctx, ActivityAccountWriteOff.class);
        intent.putExtra("key_rid", rid);
        intent.putExtra("key_phone_number", phoneNumber);
        ctx.startActivityForResult(intent, requestCode);
    }

    /**
     * Statuses 1 to 5 each map to a toast and return false; 99 is the only status that passes, and
     * any other value fails with no toast.
     */
    private boolean checkVerifyCode(VerifyCodeChecker checker) {
        int status = checker.getVerifyCodeStatus();
        int msg = 0;
        switch (status) {
            case 1:
                msg = R.string.account_user_verify_code_not_fetched;
                break;
            case 3:
                msg = R.string.account_user_verify_code_wrong_format;
                break;
            case 2:
                msg = R.string.account_user_verify_code_not_input;
                break;
            case 4:
                msg = R.string.account_user_verify_code_not_right;
                break;
            case 5:
                msg = R.string.account_user_verify_code_over_time;
                break;
            case 99:
                return true;
            default:
                return false;
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * The agreement checkbox is checked last, so a bad phone or code is reported before the
     * missing agreement.
     */
    private void attemptWriteOff() {
        if (!checkNetwork()) {
            return;
        }

        if (!checkPhoneNumber()) {
            return;
        }

        if (!checkVerifyCode(binding.codeChecker)) {
            return;
        }

        if (!binding.agreeCheckBox.isChecked()) {
            Toast.makeText(this, R.string.account_destroy_need_check, Toast.LENGTH_SHORT).show();
            return;
        }

        sendWriteOffRequest();
    }

    private boolean checkNetwork() {
        if (!NetworkChecker.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.account_network_unavailable, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * A null or empty number and a number that fails InputValidator get different messages; only a
     * valid number skips the toast.
     */
    private boolean checkPhoneNumber() {
        int msg = 0;
        if (TextUtils.isEmpty(phoneNumber)) {
            msg = R.string.account_user_input_phone_number;
        } else if (!InputValidator.isValidPhone(phoneNumber)) {
            msg = R.string.account_user_account_error;
        } else {
            return true;
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Sends the rid with the verify code under "vcode". writeOffPresenter receives the JSON through
     * onTextChanged.
     */
    private void sendWriteOffRequest() {
        showLoading();
        String params = new RequestParamGenerator(this)
                .putRid(rid)
                .putValue("vcode", binding.codeChecker.getVerifyCode())
                .toJsonString();

        writeOffPresenter.onTextChanged(params);
    }

    /**
     * The dialog is created on first use and reused on later calls.
     */
    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.show(getString(R.string.account_please_wait_a_moment));
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both result
     * callbacks can call it unconditionally.
     */
    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean hasSlideAnimation() {
        return false;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_writeoff;
    }

    @Override
    protected void initView() {
    }

    /**
     * No base presenter is created here. Requests go through writeOffPresenter, which is built in
     * onCreate.
     */
    @Override
    public BaseCallback createPresenter() {
        return null;
    }

    /**
     * Set as the binding handler, giving the layout the masked phone text and a submit entry
     * point.
     */
    public class PhoneDisplay {
        private String maskedPhone;

        private String maskPhone(String phone) {
            // Keeps the first three and last four of eleven digits; for example 13812345678
            // becomes 138****5678. Strings without such a run of digits are returned unchanged.
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }

        PhoneDisplay setPhone(String phone) {
            // Returns this so onCreate can create, fill and hand the object to the binding in one
            // expression.
            maskedPhone = String.format(getResources().getString(R.string.account_destroy_phone_number), maskPhone(phone));
            return this;
        }

        public String getMaskedPhone() {
            return maskedPhone;
        }

        public void submit() {
            attemptWriteOff();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityContext = this;
        writeOffPresenter = new WriteOffPresenter(this);
        // The content view is set here through DataBindingUtil, which is why initView is left
        // empty.
        binding = DataBindingUtil.setContentView(this, R.layout.account_activity_writeoff);

        Intent intent = getIntent();
        if (null != intent) {
            rid = intent.getIntExtra("key_rid", 0);
            phoneNumber = intent.getStringExtra("key_phone_number");
        }

        // The notice format receives the same literal for both placeholders.
        String s1 = String.format(getString(R.string.account_destroy_result_tip), "示例应用", "示例应用");

        String highLight = getString(R.string.account_destroy_result_tip_highLight);

        SpannableString ss = new SpannableString(s1);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
        // The highlight is found by text search; if the formatted notice has "abcXYZ" and the
        // highlight is "XYZ", the span covers 3 to 6. When the text is absent, no span is set and
        // the notice shows uncolored.
        int spanStart = s1.indexOf(highLight);
        if (spanStart != -1) {
            int spanEnd = spanStart + highLight.length();
            ss.setSpan(colorSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        binding.noticeText.setText(ss);
        binding.setHandler(new PhoneDisplay().setPhone(phoneNumber));
        binding.codeChecker.setPhoneNum(phoneNumber);
        binding.codeChecker.setProcessor(new SevenPositionCodeSender());

        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAccountWriteOff.this.onBackPressed();
            }
        });
    }

    /**
     * Success path: the loading dialog is closed, RESULT_OK is set for the caller of start, and
     * the screen finishes.
     */
    @Override
    public void onDismiss() {
        hideLoading();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * An error of 0 shows only the server exception text; any other value is appended, so 503
     * gives that text followed by "503".
     */
    @Override
    public void onStepChanged(int error) {
        hideLoading();
        (error == 0 ? Toast.makeText(this, R.string.account_server_exception, Toast.LENGTH_SHORT)
                : Toast.makeText(this, getString(R.string.account_server_exception) + error, Toast.LENGTH_SHORT)).show();
    }

    @Override
    public void singleClick(View view) {

    }
}

/*
 * Provides a verification-code input with a get-code button and a 60-second countdown. A click
 * checks the phone number and the network, disables the inputs and passes the request to a
 * CodeSender, which reports back through the public on* callbacks. onCodeSent saves the code and
 * send time in SharedPreferences, keyed by phone number. A main-looper Handler re-reads that time
 * once a second to drive the countdown. getVerifyCodeStatus checks the typed code against the
 * saved one, and release removes pending ticks.
 */
package com.sollevia.user.account.controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenor.lib.account.R;
import com.sollevia.user.account.legal.RouterHolder;
import com.sollevia.user.account.controls.verify.CodeSender;
import com.sollevia.user.account.util.InputValidator;
import com.sollevia.user.account.util.NetworkChecker;

import java.util.Locale;

public class VerifyCodeChecker extends FrameLayout {

    private CodeSender processor;

    private EditText codeInput;
    private TextView getCodeButton;
    private TextView countdownView;

    private SharedPreferences preferences;
    private String phoneNum;
    private String countdownFormat;

    /**
     * Marks countdown ticks so that removeMessages cancels only these.
     */
    private static final int MY_HANDLER_WHAT = 92317;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MY_HANDLER_WHAT) {
                // The remaining time comes from the saved send time, not from a counter, so it
                // carries over across view instances. Example: sent 45.8 s ago gives 45800/1000 =
                // 45, so 60 − 45 = 15 is shown and the next tick is queued a second later. With no
                // saved time, lastSendTime is 0, the difference is huge and the button comes back
                // at once.
                long lastSendTime = preferences.getLong("MSG_TIME_" + phoneNum, 0);
                long timeDifference = (System.currentTimeMillis() - lastSendTime) / 1000;
                int secondRemain = (60 - (int) timeDifference);
                if (secondRemain > 0) {
                    getCodeButton.setVisibility(View.GONE);
                    countdownView.setVisibility(View.VISIBLE);
                    countdownView.setText(
                            String.format(Locale.getDefault(), countdownFormat, secondRemain)
                    );

                    handler.sendEmptyMessageDelayed(MY_HANDLER_WHAT, 1000);
                } else {
                    resetCountdownButton();
                }
            }
            super.handleMessage(msg);
        }
    };

    public VerifyCodeChecker(Context context) {
        this(context, null);
    }

    public VerifyCodeChecker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeChecker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Views are looked up first; initAttributes then sets the preferences and format string
        // that the tick handler reads.
        initView();
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        preferences = getContext().getSharedPreferences("MSG_IDENTIFY_CODE", Context.MODE_PRIVATE);
        countdownFormat = getContext().getString(R.string.account_login_verify_code_get_after);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VerifyCodeChecker);
        // This local phoneNum shadows the field. Only a non-empty attribute value calls
        // setPhoneNum, which also queues a countdown check.
        String phoneNum = typedArray.getString(R.styleable.VerifyCodeChecker_phoneNum);
        if (!TextUtils.isEmpty(phoneNum)) {
            setPhoneNum(phoneNum);
        }
        typedArray.recycle();
    }


    ////////////////////////////////
    // 一些配置的保存与获取
    ////////////////////////////////

    private void saveValuesToSp(Pair<String, Long> codeAndTimestamp) {
        // Both keys carry the current phoneNum as a suffix, so each number keeps its own code and
        // send time.
        preferences
                .edit()
                .putString("MSG_CODE_" + phoneNum, codeAndTimestamp.first)
                .apply();

        preferences
                .edit()
                .putLong("MSG_TIME_" + phoneNum, codeAndTimestamp.second)
                .apply();
    }

    private Pair<String, Long> getValuesInSp() {
        // Missing entries come back as "" and 0, and getVerifyCodeStatus treats either one as
        // never requested.
        String code = preferences.getString("MSG_CODE_" + phoneNum, "");
        long timestamp = preferences.getLong("MSG_TIME_" + phoneNum, 0L);
        return new Pair<>(code, timestamp);
    }

    ///////////////////////////
    // UI相关方法
    ///////////////////////////

    final View.OnClickListener getCodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checks run in order: empty number, invalid format, then no network. Each shows a
            // toast and stops. Without a processor, a click that passes all checks does nothing.
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(getContext(), R.string.account_user_input_phone_number, Toast.LENGTH_SHORT).show();

            } else if (!InputValidator.isValidPhone(phoneNum)) {
                Toast.makeText(getContext(), R.string.account_user_input_legal_phone_number, Toast.LENGTH_SHORT).show();

            } else if (!NetworkChecker.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.account_network_unavailable, Toast.LENGTH_SHORT).show();

            } else {
                if (processor != null) {
                    // Inputs stay disabled until one of onCodeSent, onReachLimit,
                    // onAlreadyRegistered, onNotRegistered or onSendFailed re-enables them.
                    disableInputs();
                    RouterHolder.router.onGetCodeClick();
                    processor.sendCode(phoneNum, VerifyCodeChecker.this);
                }
            }
        }
    };

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.account_layout_login_verify_code, this);
        codeInput = findViewById(R.id.edt_verify_code);
        getCodeButton = findViewById(R.id.tv_get_code);
        countdownView = findViewById(R.id.tv_countdown);

        getCodeButton.setOnClickListener(getCodeClickListener);
    }

    private void disableInputs() {
        codeInput.setEnabled(false);
        getCodeButton.setEnabled(false);
    }

    private void enableInputs() {
        codeInput.setEnabled(true);
        getCodeButton.setEnabled(true);
    }

    public void release() {
        // Only stops the tick loop; the current visibility of the button and countdown is left
        // unchanged.
        handler.removeMessages(MY_HANDLER_WHAT);
    }

    public void onCodeSent(String code) {
        Toast.makeText(getContext(), R.string.account_user_get_code_has_send, Toast.LENGTH_SHORT).show();

        // The timestamp is taken on receipt. The immediate tick hides the button and counts 60
        // seconds from that time.
        saveValuesToSp(new Pair<>(code, System.currentTimeMillis()));
        enableInputs();
        handler.sendEmptyMessage(MY_HANDLER_WHAT);
    }

    public void resetCountdownButton() {
        getCodeButton.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
        // handleMessage calls this once the remaining seconds reach zero or below, which ends the
        // tick loop.
        handler.removeMessages(MY_HANDLER_WHAT);
    }

    public void onReachLimit() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_user_get_code_reach_limit, Toast.LENGTH_SHORT).show();
    }

    public void onAlreadyRegistered() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_has_register, Toast.LENGTH_SHORT).show();
    }

    public void onNotRegistered() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_no_register, Toast.LENGTH_SHORT).show();
    }

    public void onSendFailed() {
        enableInputs();
        Toast.makeText(getContext(), R.string.account_user_get_identify_code_failed, Toast.LENGTH_SHORT).show();
    }

    //////////////////////////////////////
    // 验证码相关方法
    //////////////////////////////////////

    public String getVerifyCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Returns 1 when no code is saved, 2 for empty input, 3 when the input is not six digits, 4 on
     * a mismatch, 5 when the code is older than 30 minutes, and 99 otherwise. The checks run in
     * that order, so the first failure decides the result.
     */
    public int getVerifyCodeStatus(){
        String inputPassword = codeInput.getText().toString().trim();

        Pair<String, Long> codeAndTimestamp = getValuesInSp();
        if (TextUtils.isEmpty(codeAndTimestamp.first) || codeAndTimestamp.second == 0L) {
            // 尚未请求过验证码
            return 1;
        }

        if (TextUtils.isEmpty(inputPassword)) {
            // 输入的验证码为空
            return 2;
        }

        if (!InputValidator.isValidVerifyCode(inputPassword)) {
            // 输入的格式不正确
            return 3;
        }

        if (!TextUtils.equals(inputPassword, codeAndTimestamp.first)) {
            return 4;
        }

        // The age is floored to whole minutes, so 30 min 59 s gives 30 and still passes, while 31
        // min gives 31 and returns 5.
        long timeDifference = (System.currentTimeMillis() - codeAndTimestamp.second) / 60000;
        if (timeDifference > 30) {
            // 验证码已过期
            return 5;
        }

        return 99;
    }

    //////////////////////////////
    // 公共方法
    //////////////////////////////

    public static void setPhoneNumStatic(VerifyCodeChecker checker, String phoneNum) {
        // checker must be non-null.
        checker.setPhoneNum(phoneNum);
    }

    public void setProcessor(CodeSender codeSender) {
        processor = codeSender;
    }

    public void setPhoneNum(String phoneNum) {
        // Queues a tick at once, so a countdown still running for this number from an earlier send
        // is shown again.
        this.phoneNum = phoneNum;
        handler.sendEmptyMessage(MY_HANDLER_WHAT);
    }

    public void setVerifyCode(CharSequence code) {
        codeInput.setText(code);
    }
}

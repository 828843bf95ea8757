/*
 * Shows the pattern-lock screen in one of two modes picked by the "come_type" extra:
 * "come_to_set_pwd" draws and confirms a new pattern, and any other value, including none, asks
 * for the saved pattern. handleIntent reads the mode first. initData then loads the saved digits
 * from ImageLockManager and configures the LockScreenViewGroup through setState, setAnswers and
 * one of its two listener types. The activity stays registered with EventBus from onCreate to
 * onDestroy, so a NoticeInfo event switches the screen to setting a new pattern.
 */
package com.sollevia.jikelive.main.img_lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityImagePwdBinding;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.holder.NoticeInfo;
import com.sollevia.jikelive.main.img_lock.view.LockScreenViewGroup;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.ImageLockManager;
import com.sollevia.jikelive.main.routing.Routers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageLockActivity extends AbsMvvmActivity<BaseViewModel, ActivityImagePwdBinding> {

    /**
     * Any non-empty value other than "come_to_set_pwd" also selects the unlock mode, because
     * initData only tests for that one string.
     */
    private String comeType = "come_to_confirm";

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pwd;
    }

    @Override
    public int initVariableId() {
        return BR.mode_password;
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        comeType = getIntent().getStringExtra("come_type");
        if (TextUtils.isEmpty(comeType)) {
            comeType = "come_to_confirm";
        }
    }

    @Override
    public void initView() {
        super.initView();
        mBinding.ivBack.setOnClickListener(v -> {
            ImageLockActivity.this.finish();
        });
        // initData sets another listener on the same view, and whichever of the two runs later is
        // the one kept.
        mBinding.tvForget.setOnClickListener(ImageLockActivity::onEmptyClick);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        int[] passwordDigits = ImageLockManager.getInstance().getPasswordDigits();
        if ("come_to_set_pwd".equals(this.comeType)) {
            startSetPattern();
        } else {
            // In unlock mode both the back arrow and the back key (see handleBackPressed) offer no
            // way out of the screen.
            mBinding.ivBack.setVisibility(View.GONE);
            // With no saved digits, no input listener is set, so the lock view keeps mode 1 and
            // its built-in default answers and reports neither a correct nor a wrong pattern.
            if (passwordDigits != null && passwordDigits.length > 0) {
                showPatternInput(false, passwordDigits);
            }
        }
        mBinding.tvForget.setOnClickListener(this::onForgetPatternClick);
    }

    /**
     * Puts the view in checking mode (state 1) against digits. A match with isReset true moves on
     * to drawing a new pattern, and with false it unlocks and closes. A wrong pattern only shows a
     * toast, and the next touch starts a fresh try.
     */
    public void showPatternInput(boolean isReset, int[] digits) {
        this.mBinding.tvForget.setVisibility(View.VISIBLE);
        this.mBinding.lockView.setState(1);
        this.mBinding.lockView.setAnswers(digits);
        this.mBinding.tvTip.setText(R.string.please_input_current_image);
        this.mBinding.lockView.setmOnInputCorrectListener(new LockScreenViewGroup.InputCorrectListener() {
            @Override
            public void onCorrect() {
                if (isReset) {
                    ImageLockActivity.this.startSetPattern();
                } else {
                    ImageLockActivity.this.showCorrectToast();
                    // RESULT_OK tells the caller the unlock succeeded.
                    ImageLockActivity.this.setResult(RESULT_OK);
                    ImageLockActivity.this.finish();
                }

            }

            @Override
            public void onWrong() {
                Toast.makeText(ImageLockActivity.this, R.string.image_confirm_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showCorrectToast() {
        Toast.makeText(this, "输入正确", Toast.LENGTH_LONG).show();
    }

    /**
     * Puts the view in setting mode (state 0) and clears the input listener so no checking
     * callback can fire. The view needs two matching passes before onPatternConfirmed runs.
     */
    public void startSetPattern() {
        this.mBinding.tvForget.setVisibility(View.GONE);
        this.mBinding.tvTip.setText(R.string.please_input_new_image);
        this.mBinding.lockView.setState(0);
        this.mBinding.lockView.setmOnInputCorrectListener(null);
        this.mBinding.lockView.setmOnSetSuccessListener(new LockScreenViewGroup.PatternSetListener() {
            @Override
            public void onFirstPatternSet() {
                ImageLockActivity.this.mBinding.tvTip.setText(R.string.please_input_new_image);
            }

            @Override
            public void onPatternConfirmed(int[] patterns) {
                // Ids are joined with no separator. For example, confirmed ids {1,2,5,8} are saved
                // as "1258".
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < patterns.length; ++i) {
                    builder.append(patterns[i]);
                }

                ImageLockManager.getInstance().savePassword(builder.toString());
                Toast.makeText(ImageLockActivity.this, R.string.set_image_pwd_success, Toast.LENGTH_LONG).show();
                ImageLockActivity.this.finish();
            }

            @Override
            public void onPatternMismatch() {
                Toast.makeText(ImageLockActivity.this, R.string.two_times_different, Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * Runs on the main thread for each NoticeInfo posted to the default bus while the activity is
     * registered.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onForgetConfirmed(NoticeInfo noticeInfo) {
        this.startSetPattern();
    }

    private void onForgetPatternClick(View v) {
        AccountInfo accountInfo = AccountManager.getInstance().loadAccount();
        Routers.ActivityRouter.toForgetPassword(this, accountInfo.userName);
    }

    private static void onEmptyClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus drops its reference once the activity is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Its result is returned as is, so true consumes the
        // key.
        if (keyCode == 4) {
            return this.handleBackPressed();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Back is swallowed on the unlock screen; only the pattern-setting screen may be left
    public boolean handleBackPressed() {
        if ("come_to_set_pwd".equals(this.comeType)) {
            this.finish();
            return false;
        } else {
            return true;
        }
    }
}

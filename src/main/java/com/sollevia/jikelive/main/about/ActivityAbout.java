/*
 * Runs the About screen: it shows "v" plus the installed version name and hands an AboutActions
 * object to the layout through data binding, so the layout's controls can close the screen or open
 * the privacy policy or user agreement. A quick burst of taps on shareIv opens UserInfoDialog.
 */
package com.sollevia.jikelive.main.about;

import android.os.Bundle;
import android.view.View;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.R;
import com.sollevia.binding.Constants;
import com.sollevia.binding2.ActivityAboutBinding;
import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.sollevia.jikelive.main.dialog.UserInfoDialog;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.net.AgreementLinks;

public class ActivityAbout extends AbsMvvmActivity<BaseViewModel, ActivityAboutBinding> {
    /**
     * Sliding window of the last five tap times, oldest first. It starts as zeros, so the check
     * cannot pass until five real taps have been recorded.
     */
    private long[] clickTimes = new long[5];
    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.setHandler(new AboutActions());
        String version = "v" + BuildInfo.getPackageVersionName(this);
        mBinding.versionTv.setText(version);

        mBinding.shareIv.setOnClickListener((v) -> onVersionClicked(v));
    }

    // Five taps within one second open the hidden dialog
    private void onVersionClicked(View v) {
        // Shifts every entry one slot left, dropping the oldest, before storing the current time
        // at the end. Example: taps at 100, 300, 500, 700 and 900 ms leave clickTimes[0] at 100,
        // and a check at 900 ms gives 800, which is under 1000, so the dialog opens.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();

        if (System.currentTimeMillis() - clickTimes[0] < 1000) {
            UserInfoDialog.open(this);
        }
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public int initVariableId() {
        return Constants.VIEW_MODEL_ID;
    }

    public class AboutActions {
        public void finishActivity() {
            finish();
        }

        public void openPrivacyPolicy() {
            AgreementLinks.openPrivacyPolicy(ActivityAbout.this);
        }

        public void openUserAgreement() {
            AgreementLinks.openUserAgreement(ActivityAbout.this);
        }
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }
}

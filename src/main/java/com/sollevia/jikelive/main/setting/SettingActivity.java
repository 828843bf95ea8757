/*
 * Settings screen built on the app's MVVM base activity with the activity_setting layout, a plain
 * BaseViewModel and an immersive status bar in light mode. initData wires three binding views:
 * back finishes the screen, the pattern-lock entry opens ImageLockSettingActivity and the message
 * entry opens MsgCenterActivity.
 */
package com.sollevia.jikelive.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivitySettingBinding;
import com.sollevia.jikelive.main.img_lock.ImageLockSettingActivity;
import com.sollevia.jikelive.main.messagecenter.MsgCenterActivity;

/**
 * 设置: entries for the pattern lock and the message center. The floating-ball rows open nothing.
 */
public class SettingActivity extends AbsMvvmActivity<BaseViewModel, ActivitySettingBinding> {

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
        return R.layout.activity_setting;
    }

    @Override
    public int initVariableId() {
        return BR.mode_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only these three views get listeners, so any other row in the layout does nothing when
        // tapped.
        mBinding.ivBack.setOnClickListener(this::onBackClick);
        mBinding.imagePwdTv.setOnClickListener(this::onImagePwdClick);
        mBinding.msgSettingTv.setOnClickListener(this::onMsgClick);
    }

    private void onImagePwdClick(View v) {
        startActivity(new Intent(this, ImageLockSettingActivity.class));
    }

    private void onMsgClick(View v) {
        startActivity(new Intent(this, MsgCenterActivity.class));
    }

    private void onBackClick(View v) {
        // Closes only this screen and returns to whatever activity started it.
        finish();
    }
}

/*
 * Shows the pattern-lock on/off switch, seeded from ImageLockManager, with links to
 * ImageLockActivity in its "come_to_set_pwd" mode. Turning the switch on stores the flag at once
 * and opens the pattern-setting screen, while turning it off only stores the flag. The modify link
 * opens the same setting screen whatever the switch state.
 */
package com.sollevia.jikelive.main.img_lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.binding.BR;
import com.sollevia.binding.R;
import com.sollevia.binding2.ActivityImageLockSettingBinding;
import com.sollevia.jikelive.main.repository.ImageLockManager;

public class ImageLockSettingActivity extends AbsMvvmActivity<BaseViewModel, ActivityImageLockSettingBinding> {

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
        return R.layout.activity_image_lock_setting;
    }

    @Override
    public int initVariableId() {
        return BR.mode_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final boolean lockEnabled = ImageLockManager.getInstance().isLockEnabled();
        // The saved state is applied before the listener is attached, so restoring it writes
        // nothing and opens no screen.
        mBinding.switchLock.setChecked(lockEnabled);
        mBinding.switchLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean enable) {
                ImageLockManager.getInstance().setLockEnabled(enable);
                if (enable) {//enable and then jump to setting screen
                    Intent intent = new Intent(ImageLockSettingActivity.this, ImageLockActivity.class);
                    intent.putExtra("come_type", "come_to_set_pwd");
                    startActivity(intent);
                }
            }
        });

        mBinding.ivBack.setOnClickListener(this::onBackClick);
        mBinding.tvModify.setOnClickListener(this::onModifyPatternClick);
    }

    /**
     * Opens the same setting screen as enabling the switch but leaves the lock flag unchanged.
     */
    private void onModifyPatternClick(View v) {
        Intent intent = new Intent(this, ImageLockActivity.class);
        intent.putExtra("come_type", "come_to_set_pwd");
        startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

}

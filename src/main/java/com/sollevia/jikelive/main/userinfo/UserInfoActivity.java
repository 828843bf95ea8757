/*
 * Shows the signed-in user's profile, with entries to edit the nickname, portrait and phone, plus
 * logout and account write-off. Data comes from UserInfoViewModel: initLiveData subscribes to its
 * LiveData before calling refresh, and every new value rebinds the text, the image and the click
 * handlers. The activity stays registered on EventBus from onCreate to onDestroy, so a UserState
 * posted after an edit triggers another refresh even while this screen is in the background.
 * Write-off runs on a separate page started for a result, and both a RESULT_OK return and a
 * WriteOffSuccessEvent lead to logout.
 */
package com.sollevia.jikelive.main.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sollevia.binding.BR;
import com.sollevia.app.R;
import com.sollevia.binding2.ActivityUserInfoBinding;
import com.sollevia.image.ImageLoader2;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.holder.UserState;
import com.sollevia.jikelive.main.event.WriteOffSuccessEvent;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.manager.SplashImageManager;
import com.sollevia.jikelive.main.router.account.AccountRouter;
import com.sollevia.jikelive.main.net.DialogUtil;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends AbsMvvmActivity<UserInfoViewModel, ActivityUserInfoBinding> {

    // Request code of the account write-off page.
    private static final int REQUEST_WRITE_OFF = 25488;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initLiveData() {
        super.initLiveData();
        // Observing before refresh makes sure the first loaded value is delivered. The observer is
        // tied to this activity's lifecycle.
        mViewModel.userInfo.observe(this, userInfo -> showUserInfo(userInfo));
        mViewModel.refresh();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        super.initView();
        mBinding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mBinding.btnLogout.setOnClickListener(this::onLogoutClick);
        mBinding.btnWriteOff.setOnClickListener(this::onWriteOffClick);
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected boolean statusBarLightMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onResume, so UserState events posted while the edit
        // screens are on top still reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for REQUEST_WRITE_OFF signs the user out. Cancelling the
        // write-off page leaves the user signed in.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_WRITE_OFF) {
            Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
            logout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(UserState userChangedEvent) {
        // Skips the refresh when the view model is not set.
        if (mViewModel != null) {
            mViewModel.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteOffSuccess(WriteOffSuccessEvent event) {
        logout();
    }

    private void showUserInfo(UserInfoData userInfo) {
        mBinding.tvNickname.setText(userInfo.nickName);
        // Listeners are set inside showUserInfo, so each click passes the most recently loaded
        // info.
        mBinding.tvNickname.setOnClickListener(v -> onNicknameClick(userInfo, v));
        // rid is turned into text and placed into the user_id_format string.
        mBinding.tvUserId.setText(String.format(getString(R.string.user_id_format), String.valueOf(userInfo.rid)));
        // With an empty portrait the view keeps its current image.
        if (!TextUtils.isEmpty(userInfo.portrait)) {
            new ImageLoader2().loadUrlCropped(
                    new WeakReference<>(this),
                    userInfo.portrait,
                    mBinding.ivPortrait,
                    R.drawable.default_header);
        }
        mBinding.ivPortrait.setOnClickListener(v -> onPortraitClick(userInfo, v));
        mBinding.tvPhone.setOnClickListener(v -> onPhoneClick(userInfo, v));
    }

    private void onNicknameClick(UserInfoData userInfo, View view) {
        ActivityNicknameEdit.start(this, userInfo.nickName);
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        DialogUtil.showDialog(
                this,
                getString(R.string.login_logout_prompt),
                new Runnable() {
                    @Override
                    public void run() {
                        logout();
                    }
                });
    }

    private void logout() {
        // Steps run in order: sign out through LoginHelper, then fetch and save the splash image
        // on a worker thread, then finish without waiting for that worker.
        new LoginHelper(this).logout();
        ThreadUtils.runOnWorker(
                new Runnable() {
                    @Override
                    public void run() {
                        SplashImageManager splashImageManager = SplashImageManager.getInstance();
                        splashImageManager.saveSplashImage(splashImageManager.fetchSplashImage());
                    }
                }
        );
        finish();
    }

    private void onPortraitClick(UserInfoData userInfo, View view) {
        ActivityPortraitEdit.start(this, userInfo.portrait);
    }

    private void onPhoneClick(UserInfoData userInfo, View view) {
        AccountRouter.Launcher.openPhonePage(this, userInfo.phoneNum);
    }

    private void onWriteOffClick(View view) {
        writeOff();
    }

    private void writeOff() {
        // The user name and rid are read from the stored account, not from the displayed info.
        // They are passed with REQUEST_WRITE_OFF so that onActivityResult can recognise the
        // return.
        final AccountInfo accountInfo = AccountManager.getInstance().loadAccount();
        AccountRouter.Launcher.openWriteOffPage(this, accountInfo.userName, accountInfo.rid, REQUEST_WRITE_OFF);
    }
}

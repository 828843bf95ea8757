/*
 * Edit screen for the user's nickname. The current nickname arrives as an intent extra and is put
 * into the text field, and the bound UIController handles back, clear and save. Save sends only a
 * changed nickname to UserInfoUpdateViewModel, which works on a worker thread and answers with a
 * UserState event. onUserInfoChange then stores the result and closes the screen, or shows a
 * failure toast. The screen only receives that event between onResume and onPause.
 */
package com.sollevia.jikelive.main.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sollevia.app.R;
import com.sollevia.binding2.ActivityEditNicknameBinding;
import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.holder.UserState;
import com.sollevia.jikelive.main.repository.UserInfoRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityNicknameEdit extends AbsMvvmActivity<UserInfoUpdateViewModel, ActivityEditNicknameBinding> {

    /**
     * Nickname passed in by start. save compares against it so that an unchanged name sends no
     * request. It is null if the extra is absent.
     */
    private String originalNickName;

    static void start(Context context, String nickName) {
        Intent intent = new Intent(context, ActivityNicknameEdit.class);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent() {
        super.handleIntent();
        originalNickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBinding.etNickname.setText(originalNickName);
        mBinding.setController(new UIController());
    }

    @Override
    public int initVariableId() {
        return com.sollevia.binding.BR.viewModel;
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
    protected void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so a result posted while this screen is paused
        // is not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(UserState userState) {
        hideLoading();
        // loggedIn carries the success flag set by postUpdateResult. On success the returned info
        // is saved locally and the screen closes. A UserState with loggedIn false and a null
        // userInfo is ignored.
        if (userState.loggedIn) {
            UserInfoRepository.getInstance().saveUserInfo(userState.userInfo, true);
            finish();
        } else if (userState.userInfo != null) {
            Toast.makeText(this, R.string.user_info_nickname_modify_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public class UIController {

        public void back() {
            finish();
        }

        public void save() {
            String nickName = mBinding.etNickname.getText().toString();
            // An empty field is rejected before any network work, so the view model never gets a
            // blank nickname from here.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(ActivityNicknameEdit.this, R.string.user_info_nickname_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // TextUtils.equals treats two nulls as equal and treats null versus text as different.
            // For example, an original of "Ann" and a field holding "Ann" gives the not-modified
            // toast and no request.
            if (!TextUtils.equals(nickName, originalNickName)) {
                showLoading();
                UserInfoData data = new UserInfoData();
                data.nickName = nickName;
                // A null portrait path makes the view model skip the image upload and send only
                // the nickname field.
                mViewModel.updateUserInfo(null, data);
            } else {
                Toast.makeText(ActivityNicknameEdit.this, R.string.user_info_nickname_not_modified, Toast.LENGTH_SHORT).show();
            }
        }

        public void clear() {
            mBinding.etNickname.setText("");
        }
    }
}

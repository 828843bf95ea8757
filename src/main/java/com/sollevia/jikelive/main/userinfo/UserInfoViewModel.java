/*
 * Loads the profile shown by UserInfoActivity. refresh reads the stored user info on a worker
 * thread, sets its rid from the current account, and hands it to the main thread, where the
 * userInfo LiveData is updated.
 */
package com.sollevia.jikelive.main.userinfo;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.UserInfoRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;

public class UserInfoViewModel extends BaseViewModel {

    public MutableLiveData<UserInfoData> userInfo = new MutableLiveData<>();

    public UserInfoViewModel(Application application) {
        super(application);
    }

    public void refresh() {
        ThreadUtils.runOnWorker(() -> loadUserInfo());
    }

    private void loadUserInfo() {
        UserInfoRepository repository = UserInfoRepository.getInstance();
        AccountManager accountManager = AccountManager.getInstance();
        UserInfoData userInfo = repository.getUserInfo();
        userInfo.rid = accountManager.loadAccount().rid;
        // LiveData.setValue must be called on the main thread, so the result is posted there
        // instead of being set from the worker.
        ThreadUtils.runOnMainThread(() -> postUserInfo(userInfo));
    }

    private void postUserInfo(UserInfoData userInfoData) {
        this.userInfo.setValue(userInfoData);
    }
}

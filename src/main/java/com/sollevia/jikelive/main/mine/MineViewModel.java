/*
 * Supplies the profile screen's state as LiveData. loadMineData builds a MineData synchronously
 * from the saved account and user info, and loadMineDataAsync fetches the remote version code to
 * set hasCloudUpdate.
 */
package com.sollevia.jikelive.main.mine;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.cloudg.a.Callback;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.MineData;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.UserInfoRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.routing.Routers;
import com.sollevia.kxqp.gs.util.ThreadUtils;

public class MineViewModel extends BaseViewModel {

    public MutableLiveData<MineData> mineData = new MutableLiveData<>();
    public MutableLiveData<Integer> msgCount = new MutableLiveData<>(0);
    public MutableLiveData<Boolean> hasCloudUpdate = new MutableLiveData<>(false);

    public MineViewModel(Application application) {
        super(application);
    }

    /**
     * 获取远端版本号，高于本地版本号时显示提示
     */
    private void queryRemainingCount(final Context context) {
        // Sets hasCloudUpdate to true only when the local version code is strictly lower than the
        // remote one; for example, local 12 and remote 13 give true, while 13 and 13 give false.
        Routers.routeService.fetchVersionCode(context, new Callback<Integer>() {
            @Override
            public void onResult(final Integer integer) {
                final int versionCode = BuildInfo.getPackageVersionCode(context);
                ThreadUtils.runOnMainThread(() -> {
                    hasCloudUpdate.postValue(versionCode < integer);
                });

            }
        });
    }

    /**
     * Must run on the main thread, because it publishes the result with setValue.
     */
    public void loadMineData(Context context) {
        AccountManager accountManager = AccountManager.getInstance();
        VipRepository vipRepository = VipRepository.getInstance();
        UserInfoRepository userInfoRepo = UserInfoRepository.getInstance();

        AccountInfo account = accountManager.loadAccount();
        UserInfoData userInfoData = userInfoRepo.getUserInfo();

        MineData data = new MineData();
        String headIconUrl = null;
        // An offline account, with a positive rid but an empty name, also takes the logged-out
        // branch, leaving rid at 0 and headIconUrl null.
        if (account.isLoggedIn()) {
            data.isLogin = true;
            data.userName = account.userName;
            data.rid = account.rid;
            data.nickName = userInfoData.nickName;
            headIconUrl = userInfoData.portrait;
        } else {
            data.isLogin = false;
            data.userName = null;
        }

        data.headIconUrl = headIconUrl;
        mineData.setValue(data);
    }

    /**
     * Runs the version query off the main thread; the result comes back through hasCloudUpdate.
     */
    public void loadMineDataAsync(Context context) {
        ThreadUtils.runInBackground(() -> queryRemainingCount(context));
    }
}

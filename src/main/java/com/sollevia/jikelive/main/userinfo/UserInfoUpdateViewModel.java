/*
 * Applies profile changes for the nickname and portrait edit screens off the main thread. The
 * outcome is reported to subscribers as a UserState event on EventBus rather than through
 * LiveData.
 */
package com.sollevia.jikelive.main.userinfo;

import android.app.Application;
import android.text.TextUtils;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.holder.UserState;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.UserInfoRepository;
import com.sollevia.jikelive.main.qiqiu.QiniuUploadHelper;
import com.sollevia.jikelive.main.qiqiu.QiniuUploadResult;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

public class UserInfoUpdateViewModel extends BaseViewModel {

    public UserInfoUpdateViewModel(Application application) {
        super(application);
    }

    // Uploads the new portrait first when a local path is given, then saves the user info.
    public void updateUserInfo(String portraitPath, UserInfoData userInfo) {
        ThreadUtils.runOnWorker(
                new Runnable() {
                    @Override
                    public void run() {
                        // The stored account's rid is passed to the upload helper together with
                        // the local path and the "portrait" label.
                        int rid = AccountManager.getInstance().loadAccount().rid;
                        if (!TextUtils.isEmpty(portraitPath)) {
                            String portrait = null;
                            QiniuUploadResult result = QiniuUploadHelper.uploadImageToQiniu(rid, portraitPath, "portrait");
                            // The URL is the token domain followed directly by the key, with
                            // nothing added between them: a domain "D/" and a key "K" give "D/K".
                            // A null result or token leaves portrait null, which reports failure
                            // without calling the remote update.
                            if (result != null && result.token != null) {
                                portrait = result.token.domain + result.key;
                            }
                            if (TextUtils.isEmpty(portrait)) {
                                postUpdateResult(false, userInfo);
                                return;
                            }

                            userInfo.portrait = portrait;
                        }

                        // Reached both with and without a new portrait, and the remote call's
                        // boolean is passed through unchanged as the result.
                        boolean success = UserInfoRepository.getInstance().updateUserInfoRemote(userInfo);
                        postUpdateResult(success, userInfo);
                    }
                }
        );
    }

    /**
     * The success flag is stored in loggedIn, which subscribers read as the update result.
     * userInfo is the same object that was passed in, with portrait filled in after an upload.
     */
    private void postUpdateResult(boolean loggedIn, UserInfoData userInfo) {
        UserState state = new UserState();
        state.loggedIn = loggedIn;
        state.userInfo = userInfo;
        EventBus.getDefault().post(state);
    }
}

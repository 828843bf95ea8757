package com.sollevia.jikelive.main.router.account;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.UserInfoData;
import com.sollevia.jikelive.main.data.UserLoginData;
import com.sollevia.jikelive.main.holder.NoticeInfo;
import com.sollevia.jikelive.main.net.AgreementLinks;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.sollevia.jikelive.main.repository.RegionRepository;
import com.sollevia.jikelive.main.repository.UserInfoRepository;
import com.sollevia.jikelive.main.repository.VipRepository;
import com.sollevia.jikelive.main.statistics.EventTracker;
import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.user.account.legal.AccountRouter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The app's side of the account module, registered with ServiceFactory by MainAppDelegate. It
 * keeps no state, so one instance serves every login screen.
 */
public class AccountRouterImpl implements AccountRouter {

    @Override
    public String getBaseUrl() {
        return "https://api.cloudapp.example";
    }

    /**
     * gsDk is the account the user typed, uid the password ("" after a code login) and token the
     * decoded login reply, whose "data" is an object or a string holding JSON. The profile is
     * stored before the account, so the account-changed event finds it.
     */
    @Override
    public void onLogin(Context context, String gsDk, String uid, String token) {
        UserLoginData user;
        try {
            String data = new JSONObject(token).optString("data");
            user = new Gson().fromJson(data, UserLoginData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (user == null) {
            return;
        }

        UserInfoData userInfo = new UserInfoData();
        userInfo.rid = user.rid;
        userInfo.phoneNum = gsDk;
        userInfo.nickName = user.nickName;
        userInfo.portrait = user.header;
        userInfo.gender = user.sex;
        userInfo.birthday = user.birthday;
        UserInfoRepository.getInstance().saveUserInfo(userInfo, false);

        AccountInfo account = new AccountInfo(user.rid, gsDk);
        account.token = user.token;
        AccountManager.getInstance().saveAccount(account);

        if (user.vip != null) {
            VipRepository.getInstance().saveVipInfos(user.vip);
        }
        RegionRepository.getInstance().saveRegion(user.regInfo);
        // The region's RTMP address, kept for the player's camera stream (RouterHolder.getRtmpUrl).
        ThreadUtils.runAsync(() -> RegionRepository.getInstance().fetchRtmpAddr());
        // A pattern lock that sent its user here to prove the account (忘记图案密码？) now lets
        // them set a new pattern.
        EventBus.getDefault().post(new NoticeInfo());
    }

    @Override
    public void onGetCodeClick() {
        EventTracker.trackFirstCaptchaFetch();
    }

    @Override
    public void openUserAgreement(Context context) {
        AgreementLinks.openUserAgreement(context);
    }

    @Override
    public void openPrivacyPolicy(Context context) {
        AgreementLinks.openPrivacyPolicy(context);
    }

    @Override
    public void reportPageShown() {
    }

    @Override
    public void onRegisterPageShown() {
        EventTracker.trackFirstRegister();
    }

    @Override
    public void onRegisterSuccess() {
        EventTracker.trackFirstRegistrationComplete();
    }

    @Override
    public void onLoginPageShown() {
    }
}

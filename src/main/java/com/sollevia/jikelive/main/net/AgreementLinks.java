/*
 * Opens the app's legal pages by starting WebNoVideoActivity with a fixed address and page title;
 * openUserAgreement and openServiceTerms pass exactly the same address and title.
 */
package com.sollevia.jikelive.main.net;

import android.content.Context;

import com.sollevia.jikelive.main.web.WebNoVideoActivity;

public class AgreementLinks {

    /**
     * 打开隐私政策页
     * @param context 上下文
     */
    public static void openPrivacyPolicy(Context context) {
        WebNoVideoActivity.start(context, "https://appsvc.example/privacy/", "即刻直播隐私政策");
    }

    public static void openUserAgreement(Context context) {
        WebNoVideoActivity.start(context, "https://appsvc.example/agreement/", "即刻直播用户服务条款");
    }

    public static void openServiceTerms(Context context) {
        WebNoVideoActivity.start(context, "https://appsvc.example/agreement/", "即刻直播用户服务条款");
    }
}

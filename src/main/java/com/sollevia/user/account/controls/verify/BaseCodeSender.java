/*
 * Requests a verification code for a phone number and hands the server's reply to a
 * VerifyCodeChecker. sendCode builds the JSON body on the calling thread, posts it on a background
 * thread, then returns to the main thread. There, an empty response goes to onSendFailed and any
 * other response goes to the subclass's handleResponse. Subclasses supply the position number
 * written into the body and the parsing of the reply.
 */
package com.sollevia.user.account.controls.verify;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ThreadUtils;
import com.sollevia.kxqp.gs.util.HttpHelper;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.util.ApiUrls;
import com.sollevia.user.account.util.UserInfoStore;

import org.json.JSONObject;

public abstract class BaseCodeSender implements CodeSender{

    @Override
    public void sendCode(final String phoneNum, final VerifyCodeChecker checker) {
        // Built before the thread switch; if building throws, the empty string is posted as the
        // body.
        final String body = buildRequestBody(phoneNum, checker.getContext());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String response = HttpHelper.post(ApiUrls.GET_CODE, body);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!TextUtils.isEmpty(response)){
                            handleResponse(checker, response);
                        } else {
                            checker.onSendFailed();
                        }
                    }
                });
            }
        });
    }

    private String buildRequestBody(String phoneNum, Context context){
        String body = "";
        try {
            JSONObject object = new JSONObject();
            object.put("phoneNum", phoneNum);
            object.put("position", getPosition());
            // Only positions 2 and 3 add the user id, and only for a logged-in user whose id is
            // neither empty nor "0".
            if(getPosition() == 2 || getPosition() == 3){
                if(context != null && UserInfoStore.isLoggedIn(context)){
                    String userId = UserInfoStore.getUserId(context);
                    if(!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "0")) {
                        object.put("", userId);
                    }
                }
            }
            body = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return body;
    }
    abstract int getPosition();
    abstract void handleResponse(VerifyCodeChecker checker, String response);
}

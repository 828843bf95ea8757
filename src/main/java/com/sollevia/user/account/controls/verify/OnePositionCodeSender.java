/*
 * Handles the reply for position 1: it decodes the response and, when code is 1, maps the flag
 * inside data to a checker callback, where flag 2 means the account is already registered.
 */
package com.sollevia.user.account.controls.verify;

import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.ResponseCodec;
import com.sollevia.user.account.controls.VerifyCodeChecker;

import org.json.JSONObject;

public class OnePositionCodeSender extends BaseCodeSender {
    @Override
    int getPosition() {
        return 1;
    }

    @Override
    protected void handleResponse(VerifyCodeChecker checker, String response) {
        try{
            String result = ResponseCodec.decode(response);
            if(!TextUtils.isEmpty(result)){
                JSONObject object = new JSONObject(result);
                if(1 == object.optInt("code")){
                    String dataStr = object.optString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    // A missing flag reads as -1, which matches no branch and falls through to
                    // onSendFailed.
                    int flag = dataObj.optInt("flag", -1);
                    if(0 == flag){
                        checker.onCodeSent(dataObj.optString("sendCode"));
                        return;
                    }else if(1 == flag){
                        checker.onReachLimit();
                        return;
                    }else if(2 == flag){
                        checker.onAlreadyRegistered();
                        return;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached by every other outcome: empty decoded text, a code other than 1, an unknown flag
        // or a parse exception.
        checker.onSendFailed();
    }
}

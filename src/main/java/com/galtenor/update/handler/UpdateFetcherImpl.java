/*
 * Runs the update check. It builds the update service from UpdateApi with the configured check
 * version, posts the app's package name and blocks on execute() until the response arrives. A
 * successful response with a non-null data object is turned back into JSON text and handed to
 * UpdateContext.handleResponse; every other outcome ends in the empty onFetchFailed hook.
 */
package com.galtenor.update.handler;

import android.text.TextUtils;

import com.galtenor.update.api.UpdateApi;
import com.galtenor.update.bean.UpdateParams;
import com.galtenor.update.check.UpdateFetcher;
import com.galtenor.update.common.config.UpdateConfig;
import com.galtenor.update.core.UpdateContext;
import com.google.gson.JsonObject;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Response;

/**
 * @see UpdateFetcher
 */
public class UpdateFetcherImpl implements UpdateFetcher {
    @Override
    public void fetchUpdate(UpdateContext context) {
        String checkVersion = UpdateConfig.instance.getCheckVersion();
        try {
            // execute() is synchronous, so fetchUpdate must be called off Android's main thread,
            // where network calls are not allowed.
            Response<ResponseData<JsonObject>> execute = UpdateApi.getInstance().createService(
                    context.getContext(), 30000L, 30000L, checkVersion
            ).checkUpdate(new UpdateParams(context.getContext().getPackageName())).execute();
            // A non-2xx status, a missing body and a null data field are all treated as a failed
            // fetch.
            if (execute.isSuccessful() && execute.body() != null && execute.body().data != null) {
                String json = execute.body().data.toString();
                if (!TextUtils.isEmpty(json)) {
                    context.handleResponse(json);
                } else {
                    onFetchFailed();
                }
            } else {
                onFetchFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            onFetchFailed();
        }
    }

    /**
     * Empty hook for subclasses that need to react to a failed check.
     */
    public void onFetchFailed() {

    }
}

/*
 * Loads the issue-type list, first replaying any copy stored in shared preferences and then
 * posting to the given URL and parsing the reply. Both results go through handleResponse, which
 * stores a fresh network result only when it differs from the stored one and decides which
 * callback method fires.
 */
package com.galtenor.feedback.impl.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.feedback.impl.ResultCallback;
import com.galtenor.feedback.impl.interact.parser.IssueTypeParser;

public class FeedbackUtil {
    private static void handleResponse(Context context, ResultCallback callback,
                                      String response, boolean fromDiskCache) {
        // A non-empty response that came from disk, or from the network and differs from the
        // stored text, is passed to callback.onFailure; an unchanged network response reaches no
        // callback, and an empty one calls onSuccess.
        if (!TextUtils.isEmpty(response)) {
            Log.i("FeedbackUtil", "response " + response);
            if (null != response) {
                boolean issueChanged = true;
                SpHelper spHelper = SpHelper.of(context, "SP_ISSUE_TYPES");
                if (!fromDiskCache) {
                    String oldIssueTypes = spHelper.getString("KEY_ISSUE_TYPES", null);
                    if (TextUtils.equals(oldIssueTypes, response)) {
                        issueChanged = false;
                    } else {
                        spHelper.putString("KEY_ISSUE_TYPES", response);
                    }
                }
                if (issueChanged) {
                    callback.onFailure(response);
                }
                return;
            }
        }
        callback.onSuccess();
    }

    public static void fetchIssueTypes(String uri, final Context context,
                                final ResultCallback callback) {
        // An empty URI returns at once, without even replaying the stored copy.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        String url = uri;
        String sdkEncodeData = "";

        String diskCache = SpHelper.of(context, "SP_ISSUE_TYPES")
                .getString("KEY_ISSUE_TYPES", null);
        if (!TextUtils.isEmpty(diskCache)) {
            handleResponse(context, callback, diskCache, true);
        }
        String response = NetUtils.post(url, sdkEncodeData);
        diskCache = IssueTypeParser.parse(response);
        handleResponse(context, callback, diskCache, false);
    }
}

/*
 * Drives one update check. check() runs the fetcher off the main thread, and the fetcher passes
 * the reply's data object to handleResponse. handleResponse parses it into an UpdateInfoBean and
 * hands it to the decision handler, which can call requestChoice to reach the choice handler on
 * the main thread, or startDownload to enqueue the APK. handleResponse and the decision handler
 * run on whatever thread the fetcher calls from.
 */
package com.galtenor.update.core;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galtenor.update.bean.UpdateInfo;
import com.galtenor.update.check.UpdateChoiceHandler;
import com.galtenor.update.check.UpdateDecisionHandler;
import com.galtenor.update.check.UpdateFetcher;
import com.galtenor.update.handler.UpdateInfoBean;
import com.galtenor.update.prefs.UpdatePrefs;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One update check: the fetcher runs in the background, its reply goes to the decision handler,
 * and the choice handler is called on the main thread.
 */
public class UpdateContext {
    private final Context context;
    private final UpdateFetcher fetcher;
    private final UpdateDecisionHandler decisionHandler;
    private final UpdateChoiceHandler choiceHandler;

    public UpdateContext(Context context, UpdateFetcher fetcher, UpdateDecisionHandler decisionHandler,
                         UpdateChoiceHandler choiceHandler) {
        this.context = context;
        this.fetcher = fetcher;
        this.decisionHandler = decisionHandler;
        this.choiceHandler = choiceHandler;
    }

    public Context getContext() {
        return context;
    }

    public void check() {
        // Returns at once; the fetcher gets this context so that it can answer later through
        // handleResponse.
        ThreadUtils.runInBackground(() -> fetcher.fetchUpdate(this));
    }

    /**
     * json is the reply's data object.
     */
    public void handleResponse(String json) {
        try {
            // Missing keys fall back to the opt defaults, an empty string or 0, so a reply without
            // forceFlag counts as 0.
            JSONObject o = new JSONObject(json);
            UpdateInfo info = new UpdateInfoBean(o.optString("appName"), o.optInt("versionCode"),
                    o.optString("versionName"), o.optString("md5"), o.optString("url"),
                    o.optLong("fileSize"), o.optInt("forceFlag"), o.optString("description"),
                    o.optString("channel"));
            decisionHandler.handleUpdate(info, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestChoice(UpdateInfo info, int type) {
        // Posting to the main thread lets the choice handler show UI even though the fetch ran in
        // the background.
        ThreadUtils.runOnMainThread(() -> choiceHandler.handleChoice(info, type, this));
    }

    /**
     * Hands the APK to the platform DownloadManager (into the app's external Download folder) and
     * keeps its id, which DownloadChecker reads on the next check.
     */
    public void startDownload(UpdateInfo info, boolean showNotification) {
        // The file name carries the version code; for example, versionCode 42 gives update_42.apk.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()))
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                        "update_" + info.getVersionCode() + ".apk")
                .setNotificationVisibility(showNotification
                        ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        : DownloadManager.Request.VISIBILITY_VISIBLE);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Replaces any earlier stored id, so DownloadChecker sees only the latest download.
        UpdatePrefs.setDownloadId(context, manager.enqueue(request));
    }
}

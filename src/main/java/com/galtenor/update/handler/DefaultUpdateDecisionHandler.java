/*
 * Decides what to do with fetched update info. When the offered version code is above the
 * installed package's, it first asks DownloadChecker whether a download is already running and, if
 * so, only shows a toast. Otherwise promptUpdate filters by the stored user preferences and asks
 * the UpdateContext for a choice of type 1 (forced) or type 2 (optional). An equal or lower
 * version goes to the empty handleLatest hook.
 */
package com.galtenor.update.handler;

import android.content.Context;
import android.widget.Toast;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.update.R;
import com.galtenor.update.bean.UpdateInfo;
import com.galtenor.update.check.UpdateDecisionHandler;
import com.galtenor.update.check.impl.model.CheckResult;
import com.galtenor.update.check.impl.prefs.DownloadChecker;
import com.galtenor.update.prefs.UpdatePrefs;
import com.galtenor.update.core.UpdateContext;
import com.sollevia.kxqp.gs.util.ThreadUtils;

/**
 * 默认的更新决策处理。
 */
public class DefaultUpdateDecisionHandler implements UpdateDecisionHandler {
    @Override
    public void handleUpdate(final UpdateInfo info, final UpdateContext context) {
        if (info.getVersionCode() > BuildInfo.getPackageVersionCode(context.getContext())) {
            CheckResult result = DownloadChecker.check(context.getContext());
            // Started but not completed means a download is in progress, so the prompt is
            // suppressed and no second download can be requested.
            if (result.started && !result.completed) {
                showDownloadingToast(info, context);
                return;
            }

            promptUpdate(info, context);
        } else {
            handleLatest(context);
        }
    }

    /**
     * Empty hook for subclasses, called when the installed version is equal to or newer than the
     * offered one.
     */
    protected void handleLatest(final UpdateContext context) {
    }

    public void showDownloadingToast(final UpdateInfo info, final UpdateContext context) {
        // A Toast must be shown from the main thread, and handleUpdate may run on the thread that
        // delivered the response.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Context ctx = context.getContext();
                Toast.makeText(
                        ctx,
                        String.format(
                                ctx.getString(R.string.update_file_downloading), info.getUrl()
                        ),
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
    }

    /**
     * 提示更新。
     *
     * @param info    更新信息。
     * @param context 上下文。
     */
    protected void promptUpdate(UpdateInfo info, UpdateContext context) {
        int type;
        if (info.isForceUpdate()) {
            // A forced update clears "no more prompt", so optional prompts for later versions
            // appear again until the user opts out again.
            UpdatePrefs.setNoMorePrompt(context.getContext(), false);
            type = 1;
        } else {
            int ignoreVersion = UpdatePrefs.getIgnoredVersionCode(context.getContext());
            //不再提示。
            if (UpdatePrefs.isNoMorePrompt(context.getContext()) || ignoreVersion >= info.getVersionCode()) {
                return;
            }
            type = 2;
        }

        // The type numbers match the cases in DialogUpdateChoiceHandler.handleChoice.
        context.requestChoice(info, type);
    }
}

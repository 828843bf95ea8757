/*
 * Shows the update dialog chosen by handleChoice. Type 1 opens a forced dialog whose only action
 * starts the download, type 2 opens an optional dialog where declining stores the version as
 * ignored, and any other type does nothing. Each dialog is shown before its text and modes are
 * set, because UpdateDialog finds its views in onCreate, which runs during the first show().
 */
package com.galtenor.update.handler;

import com.galtenor.update.bean.UpdateInfo;
import com.galtenor.update.check.UpdateChoiceHandler;
import com.galtenor.update.prefs.UpdatePrefs;
import com.galtenor.update.ui.UpdateDialog;
import com.galtenor.update.core.UpdateContext;

public class DialogUpdateChoiceHandler implements UpdateChoiceHandler {
    /**
     * Controls only whether the ignore checkbox is visible in the optional dialog.
     */
    private boolean cancelable;

    public DialogUpdateChoiceHandler() {
        cancelable = true;
    }

    public DialogUpdateChoiceHandler(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void handleChoice(final UpdateInfo updateInfo, int type, final UpdateContext context) {
        switch (type) {
            case 2:
                showOptionalDialog(updateInfo, context);
                break;
            case 1:
                showForceDialog(updateInfo, context);
                break;
            default:
                break;
        }
    }

    protected void showForceDialog(final UpdateInfo updateInfo, final UpdateContext context) {
        UpdateDialog dialog = new UpdateDialog(context.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                // The forced dialog stays open and shows a disabled downloading button, so it
                // cannot start a second download.
                dialog.showDownloading();
                context.startDownload(updateInfo, true);
            }

            // Left empty because this mode hides the disagree button.
            @Override
            public void onDisagree(UpdateDialog dialog) {
            }
        });
        dialog.show();
        dialog.setVersionInfo(updateInfo.getVersionName(), updateInfo.getFileSize());
        dialog.setContent(updateInfo.getDescription());
        // Passing false hides the agree, disagree and checkbox views, leaves only the force button
        // and makes the dialog non-cancelable.
        dialog.setForceMode(false);
        // With false the key listener consumes every key event, so the back key cannot close the
        // dialog.
        dialog.setDismissBlocked(false);
    }

    protected void showOptionalDialog(final UpdateInfo updateInfo, final UpdateContext context) {
        UpdateDialog dialog = new UpdateDialog(context.getContext());
        dialog.setListener(new UpdateDialog.DialogListener() {
            @Override
            public void onAgree(UpdateDialog dialog) {
                dialog.dismiss();
                context.startDownload(updateInfo, true);
            }

            @Override
            public void onDisagree(UpdateDialog dialog) {
                // Declining always records this version as ignored, so
                // DefaultUpdateDecisionHandler skips this version and any lower one next time.
                int versionCode = updateInfo.getVersionCode();
                UpdatePrefs.setIgnoredVersionCode(context.getContext(), versionCode);
                // Checking the box can only set "no more prompt"; leaving it unchecked never
                // writes false over a stored true.
                if (dialog.isIgnoreChecked()) {
                    UpdatePrefs.setNoMorePrompt(context.getContext(), true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
        // Sets the checkbox from the stored flag so it opens in its saved state.
        dialog.setIgnoreChecked(UpdatePrefs.isNoMorePrompt(context.getContext()));
        dialog.setVersionInfo(updateInfo.getVersionName(), updateInfo.getFileSize());
        dialog.setContent(updateInfo.getDescription());
        dialog.setForceMode(true);
        // Called after setForceMode(true) so that it overrides the checkbox visibility that call
        // set.
        dialog.setIgnoreVisible(cancelable);
        // With true the key events pass through, so back cancels this cancelable dialog.
        dialog.setDismissBlocked(true);
    }
}

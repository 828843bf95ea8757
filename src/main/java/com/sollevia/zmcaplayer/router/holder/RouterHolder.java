package com.sollevia.zmcaplayer.router.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.feedback.FeedbackActivity;
import com.sollevia.zmcaplayer.dialog.CommonDialog;

import java.util.ArrayList;

/**
 * The app's side of the player screens: feedback, adding a live (the Start tab), confirmations.
 */
public class RouterHolder {
    private static final String TAG = "RouterHolder";

    public static final ClientRouter clientRouter = new ClientRouter();

    public static class ClientRouter {
        /** No RTMP relay is configured by the app; callers fall back to their own default. */
        public String getRtmpUrl() {
            return "";
        }

        public void markFirstFinish() {
            Log.i(TAG, "first live closed");
        }

        public void onFirstFinish() {
            Log.i(TAG, "first live list closed");
        }

        public void onRepeatFinish() {
            Log.i(TAG, "live list closed");
        }

        public void openFeedback(Context context) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** The lives already open are kept; the Start tab is where another one is picked. */
        public void showAddDialog(Activity activity, ArrayList<Integer> loadedVersions) {
            MainActivity.start(activity, "to_add_live");
        }

        /** With no action the dialog only has the ok button. */
        public void showConfirm(Activity activity, Runnable confirmAction, String message) {
            if (activity.isFinishing()) {
                return;
            }
            CommonDialog.Builder builder = new CommonDialog.Builder(activity)
                    .setMessage(message)
                    .setConfirmAction(confirmAction);
            if (confirmAction == null) {
                builder.setButtonMode(1);
            }
            CommonDialog.display(activity, builder);
        }
    }
}

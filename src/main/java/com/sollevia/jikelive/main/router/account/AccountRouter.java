package com.sollevia.jikelive.main.router.account;

import android.app.Activity;
import android.content.Intent;

/**
 * Pages of the account module, opened by explicit Intent with the extras the account module's
 * own start methods set.
 */
public class AccountRouter {

    public static class Launcher {
        /**
         * Opens the login screen on the given phone number (entrance 2, as AccountRouterImpl.openPage).
         */
        public static void openPhonePage(Activity activity, String phoneNum) {
            Intent intent = new Intent().setClassName(activity, "com.sollevia.user.account.ActivityLogin");
            intent.putExtra("KEY_ENTRANCE", 2);
            intent.putExtra("KEY_ACCOUNT", phoneNum);
            activity.startActivity(intent);
        }

        /**
         * Opens the write-off page; the result comes back to the activity under requestCode.
         */
        public static void openWriteOffPage(Activity activity, String userName, int rid, int requestCode) {
            Intent intent = new Intent().setClassName(activity,
                    "com.sollevia.user.account.ui.writeoff.ActivityAccountWriteOff");
            intent.putExtra("key_rid", rid);
            intent.putExtra("key_phone_number", userName);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}

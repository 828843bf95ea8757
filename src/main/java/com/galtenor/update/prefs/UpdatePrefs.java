/*
 * Static accessors for the update module's saved state, all kept in the preference store named
 * "UPDATE": the ignored version code, the no-more-prompt flag and a download id. Each call looks
 * up the store again, so this class caches no state.
 */
package com.galtenor.update.prefs;

import android.content.Context;

import com.sollevia.kxqp.gs.util.PreferenceStore;

public class UpdatePrefs {

    public static int getIgnoredVersionCode(Context context) {
        // Returns -1 when nothing is stored, so any non-negative version code counts as above the
        // ignored one.
        return PreferenceStore.getInstance(context, "UPDATE").getInt("KEY_IGNORED_VERSION_CODE", -1);
    }

    public static void setIgnoredVersionCode(Context context, int versionCode) {
        PreferenceStore.getInstance(context, "UPDATE")
                .putInt("KEY_IGNORED_VERSION_CODE", versionCode);
    }

    public static void setDownloadId(Context context, long downloadId) {
        PreferenceStore.getInstance(context, "UPDATE")
                .putLong("KEY_DOWNLOAD_ID", downloadId);
    }

    public static void setNoMorePrompt(Context context, boolean noMore) {
        PreferenceStore.getInstance(context, "UPDATE")
                .putBoolean("KEY_NO_MORE_PROMPT", noMore);
    }

    public static boolean isNoMorePrompt(Context context) {
        return PreferenceStore.getInstance(context, "UPDATE")
                .getBoolean("KEY_NO_MORE_PROMPT", false);
    }

    public static long getDownloadId(Context context) {
        // Returns 0 when no download id has been stored.
        return PreferenceStore.getInstance(context, "UPDATE").getLong("KEY_DOWNLOAD_ID", Long.valueOf(0L));
    }
}

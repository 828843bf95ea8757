/*
 * Reports the state of the download whose id UpdatePrefs keeps, as two flags in a new CheckResult.
 */
package com.galtenor.update.check.impl.prefs;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.galtenor.update.check.impl.model.CheckResult;
import com.galtenor.update.prefs.UpdatePrefs;

/**
 * Looks up the stored download id in the platform DownloadManager. A failed or unknown download
 * counts as not started.
 */
public class DownloadChecker {
    public static CheckResult check(Context context) {
        CheckResult result = new CheckResult();
        long id = UpdatePrefs.getDownloadId(context);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // An id of 0 or a missing DownloadManager returns both flags false without querying.
        if (id == 0 || manager == null) {
            return result;
        }
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            // No matching row, for example a removed download, also leaves both flags false.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Example: RUNNING, PENDING or PAUSED give started true and completed false;
                // SUCCESSFUL makes both true.
                result.started = status != DownloadManager.STATUS_FAILED;
                result.completed = status == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        return result;
    }
}

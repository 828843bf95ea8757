package com.sollevia.jikelive.main.folder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lazily created shared helper for storage paths and content lookups.
 */
public class FileHelper {
    public static FileHelper instance;

    public static FileHelper getInstance() {
        if (instance == null) {
            synchronized (FileHelper.class) {
                if (instance == null) {
                    instance = new FileHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the absolute path of the public external directory named dirName, creating it and
     * any parents if absent. The path is taken only when storage is mounted or not removable,
     * otherwise null is returned.
     */
    public String getPublicDirPath(String dirName) {
        String folderPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            folderPath = Environment.getExternalStoragePublicDirectory(dirName).getPath();
        }
        if (folderPath == null) {
            return null;
        }

        File dirFile = new File(folderPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return dirFile.getAbsolutePath();
    }

    /**
     * Returns {path, displayName} read from the first row for uri, or null when uri is null or
     * matches no row.
     */
    public String[] getFileNameAndPath(Uri uri, Context context) {
        if(uri == null) {
            return null;
        }

        /**
         * column[0] 为文件的路径 column[1] 为文件的名称
         */
        String[] column = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
        try {
            // Only the first row is read, so a uri matching several rows yields the first one's
            // values.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String sPath = cursor.getString(cursor.getColumnIndex(column[0]));
            String sName = cursor.getString(cursor.getColumnIndex(column[1]));

            return new String[]{sPath, sName};
        } finally {
            cursor.close();
        }
    }
}

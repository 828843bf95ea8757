/*
 * Reads values the app has stored: login state and user id from the USERINFO preferences, which
 * hold encrypted strings decrypted with CryptoUtil, and uqid and cqid from the "hello"
 * preferences. When the cqid preference is empty, it falls back to an info.data JSON file in the
 * directory chosen by getStorageDir. The decrypting helpers and the file read catch exceptions and
 * return a default (false, 0 or null) instead of failing.
 */
package com.sollevia.user.account.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import com.sollevia.kxqp.gs.util.CryptoUtil;

public class UserInfoStore {

    /**
     * 从外部存储的info.data(JSON)中读取指定字段
     */
    private static String readInfoFile(Context context, String key) {
        BufferedReader reader = null;
        String storageDir = getStorageDir(context);
        // storageDir always ends with '/', so this resolves to <storageDir>game_res/info.data.
        String path = storageDir + "game_res/info.data";
        File file = new File(path);
        if (file.exists()) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                StringBuilder sb = new StringBuilder();
                // Lines are joined without separators, which JSON parsing accepts, since line
                // breaks between tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                if (sb.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // optString gives "" for a missing key. null comes back only when the file
                        // is absent, empty, unreadable or not JSON.
                        String value = jsonObject.optString(key);

                        return value;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed in finally, including on the early return of value.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 用户是否登入
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "USERINFO", Context.MODE_MULTI_PROCESS);
        // Login state is the decrypted USER_S003 entry; any failure counts as logged out.
        return getDecryptedBoolean(sp, "USER_S003");
    }

    /**
     * 获取加密的boolean数据
     */
    private static boolean getDecryptedBoolean(SharedPreferences sp, String key) {

        boolean result = false;
        if (sp != null && !TextUtils.isEmpty(key)) {
            try {
                String value = CryptoUtil.decrypt(sp.getString(key, CryptoUtil.encrypt(String.valueOf(result))),
                        "YOUR_PREFS_KEY");
                // Boolean.valueOf gives true only for "true", ignoring case. Any other decrypted
                // text, or a caught exception, leaves false.
                result = Boolean.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取加密的int数据
     */
    private static int getDecryptedInt(SharedPreferences sp, String key) {

        int result = 0;
        if (sp != null && !TextUtils.isEmpty(key)) {
            String encryStr = sp.getString(key, CryptoUtil.encrypt(String.valueOf(result)));
            try {
                String value = CryptoUtil.decrypt(encryStr, "YOUR_PREFS_KEY");
                // Non-numeric text makes Integer.valueOf throw; the catch then leaves 0.
                result = Integer.valueOf(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;

    }

    /**
     * 获取userid
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(
                "USERINFO", Context.MODE_MULTI_PROCESS);
        int d = getDecryptedInt(sp, "USER_ID");
        // A stored id of 0 and a failed read both give "", so callers cannot tell them apart; 1234
        // gives "1234".
        return d != 0 ? d + "" : "";
    }

    /**
     * 获取统计需求所使用的uqid
     */
    public static String getUqid(Context context) {
        // A null context returns "" instead of throwing.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        return sp.getString("statistics_uqid", "");
    }

    /**
     * 获取统计需求所使用的cqid
     */
    public static String getCqid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        String s = sp.getString("statistics_cqid", "");
        // Only an empty preference triggers the file lookup, and an empty value from the file
        // keeps "".
        if (TextUtils.isEmpty(s)) {
            String fromFile = readInfoFile(context, "cqid");
            if (!TextUtils.isEmpty(fromFile)) {
                s = fromFile;
            }
        }
        return s;
    }

    private static String getStorageDir(Context context) {
        String packageName = context.getPackageName();
        // With external storage mounted, this is a hidden folder named after the package, such as
        // <external>/.<package>/. Otherwise it is the parent of the internal files dir, so
        // <data>/files becomes <data>/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString() + '/' + "." + packageName + '/';
        } else {
            StringBuilder data = new StringBuilder(context.getFilesDir().toString());
            return data.substring(0, data.lastIndexOf("/")) + '/';
        }
    }
}

/*
 * Stores string pairs in one JSON object on disk: each save reads the whole file, puts one key and
 * rewrites it, and each read parses the file again, so nothing is cached between calls. The two
 * instance methods are synchronized on the instance, and getIntance always returns the same one,
 * so through it a read-modify-write cannot interleave with another in this process. The package
 * check and build infos are static and touch no file.
 */
package com.galtenor.kxqp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Small key/value infos kept in a JSON file, game_res/info.data, under the storage directory
 * (the one UserInfoStore reads), plus build infos and package checks.
 */
public class GameUtilBuild {

    private static final GameUtilBuild instance = new GameUtilBuild();

    public static GameUtilBuild getIntance() {
        return instance;
    }

    private static File getInfoFile(Context context) {
        String dir;
        // With external storage mounted the file is <external root>/.<package>/game_res/info.data;
        // otherwise it sits under the parent of the files directory, e.g. files dir
        // "/data/data/pkg/files" gives "/data/data/pkg/game_res/info.data".
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().toString() + "/." + context.getPackageName() + '/';
        } else {
            String files = context.getFilesDir().toString();
            dir = files.substring(0, files.lastIndexOf('/')) + '/';
        }
        return new File(dir + "game_res/info.data");
    }

    private static JSONObject readInfos(File file) {
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                // Sized to the file's length; the loop fills it unless the stream ends early, and
                // only the bytes read are decoded.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing, unreadable or non-JSON file gives an empty object, so a following save writes
        // a file holding only the new key.
        return new JSONObject();
    }

    /**
     * Returns "" when the file or the key is missing.
     */
    public synchronized String getInfoFromFile(Context context, String name) {
        return readInfos(getInfoFile(context)).optString(name);
    }

    public synchronized void saveInfoToFile(Context context, String name, String value) {
        File file = getInfoFile(context);
        try {
            JSONObject infos = readInfos(file);
            infos.put(name, value);
            // Creates game_res and any missing parents before the write, which then replaces the
            // whole file.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(infos.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkNativeInstall(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Read through reflection by BuildInfo. The version name is the package's; this build
     * carries no channel or firmware numbers, so those are "0".
     */
    private static Map<String, String> getAllInfos(Context context) {
        Map<String, String> infos = new HashMap<>();
        // Stays "" if the lookup fails or the package has no version name.
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                versionName = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        infos.put("vername", versionName);
        for (String key : new String[]{"mainch", "subch", "apkmainch", "apksubch", "otaver", "compver", "mainver"}) {
            infos.put(key, "0");
        }
        return infos;
    }
}

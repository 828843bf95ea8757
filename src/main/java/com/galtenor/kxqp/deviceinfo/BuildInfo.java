/*
 * Serves build, channel and version values read from a string map that a runtime-loaded class
 * supplies, plus the app's own version from PackageManager. loadInfos fills the shared static
 * field infos by reflection, and the getters read keys from it. getVersionName and the channel
 * getters reuse whatever map is cached. getOtaVersion, getCompVersion and getMainVersion pass
 * true, which repeats the load on every call. When no map is available, each map getter returns 0
 * or "".
 */
package com.galtenor.kxqp.deviceinfo;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class BuildInfo {
    /**
     * Shared cache of the loaded values; it stays null until a reflective load returns a map and
     * is replaced on each reload.
     */
    public static Map<String, String> infos;
    /**
     * Public and non-final, so callers can point loadInfos at another class before the first load.
     */
    public static String gameUtilClassName = "com.galtenor.kxqp.GameUtilBuild";
    public static String getVersionName(Context context) {
        String vername = "";
        loadInfos(context, false);
        if (infos != null) {
            // Map.get returns null for a missing "vername" key, so the method can return null as
            // well as "".
            vername = infos.get("vername");
        }
        return vername;
    }

    /*获取game相关信息*/
    public static void loadInfos(Context context, boolean isLog) {
        // A true second argument skips the cache check, so every call with true loads the map
        // again.
        if (infos == null || isLog) {
            try {
                // Passing false for initialize loads the class without running its static
                // initializers; they run at the first invoke.
                Class clazz = Class.forName(gameUtilClassName, false, context.getApplicationContext().getClassLoader());
                Method method = clazz.getDeclaredMethod("getAllInfos", Context.class);
                method.setAccessible(true);
                // The null receiver requires getAllInfos to be static. A throwing load skips this
                // assignment and keeps the old map, but a null return clears the cache.
                infos = (Map) method.invoke(null, context);
            } catch (Exception e) {
                // Load failures are only logged, so every getter falls back to its default. A
                // NoClassDefFoundError is swallowed without a log line.
                Log.e("FATAL EXCEPTION", "getAllInfos: error " + gameUtilClassName);
                e.printStackTrace();
            } catch (NoClassDefFoundError error) {
            }
        }
    }

    /*获取主渠道号*/
    public static int getMainChannel(Context context) {
        int channel = 0;
        loadInfos(context, false);
        if (infos != null) {
            // Integer.parseInt throws NumberFormatException when the key is missing or not a
            // decimal number, and that exception reaches the caller. For example, "12" gives 12.
            channel = Integer.parseInt(infos.get("mainch"));
        }
        return channel;
    }

    /*获取主渠道号*/
    public static int getMainChannel(Context context, boolean apk) {
        // With false, the call reads key "mainch" through getMainChannel(Context); with true, it
        // reads "apkmainch".
        if (!apk) {
            return getMainChannel(context);
        }
        int channel = 0;
        loadInfos(context, false);
        if (infos != null) {
            channel = Integer.parseInt(infos.get("apkmainch"));
        }
        return channel;
    }

    /*获取子渠道号*/
    public static int getSubChannel(Context context) {
        int channel = 0;
        loadInfos(context, false);
        if (infos != null) {
            channel = Integer.parseInt(infos.get("subch"));
        }
        return channel;
    }

    public static int getSubChannel(Context context, boolean apk) {
        // Works like the main-channel overload: false reads "subch", true reads "apksubch".
        if (!apk) {
            return getSubChannel(context);
        }
        int channel = 0;
        loadInfos(context, false);
        if (infos != null) {
            channel = Integer.parseInt(infos.get("apksubch"));
        }
        return channel;
    }

    public static int getDefaultMainChannel(Context context) {
        return getMainChannel(context, false);
    }

    public static int getDefaultSubChannel(Context context) {
        return getSubChannel(context, false);
    }

    /*获取否是需要ota更新*/
    public static int getOtaVersion(Context context) {
        int channel = 0;
        // Reloads the map on every call, so the value reflects the provider's current answer
        // rather than the cached map.
        loadInfos(context, true);
        if (infos != null) {
            channel = Integer.parseInt(infos.get("otaver"));
        }
        return channel;
    }

    public static int getPackageVersionCode(Context context) {
        int versioncode = 0;
        try {
            // Any failure, such as NameNotFoundException, is swallowed and leaves 0.
            versioncode =context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versioncode;
    }

    public static String getPackageVersionName(Context context) {
        String versionname = "";
        try {
            // versionName can itself be null, so callers may get null as well as "".
            versionname =context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionname;
    }

    public static int getCompVersion(Context context) {
        int versioncode = 0;
        loadInfos(context, true);
        if (infos != null) {
            // Like the channel getters, this throws NumberFormatException when "compver" is absent
            // from a loaded map.
            versioncode = Integer.parseInt(infos.get("compver"));
        }
        return versioncode;
    }

    public static int getMainVersion(Context context) {
        int versioncode = 0;
        loadInfos(context, true);
        if (infos != null) {
            versioncode = Integer.parseInt(infos.get("mainver"));
        }
        return versioncode;
    }

}

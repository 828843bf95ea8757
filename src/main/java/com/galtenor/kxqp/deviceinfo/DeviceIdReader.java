package com.galtenor.kxqp.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Device identifiers kept by this package: a device id made once and stored, and the IMEI that a
 * companion package shares, if that package is installed.
 */
class DeviceIdReader {

    static String readDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    static String readImei(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        return context.getSharedPreferences("device_info", Context.MODE_PRIVATE).getString("imei_" + pkgName, "");
    }
}

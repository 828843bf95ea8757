/*
 * Gathers descriptors of the device and its environment: build fields, screen size, active network
 * type, telephony identifiers and device identifiers. Identifier getters pick their source through
 * the public static flags preferMainPkg and mainPkgImeiOnly and the configurable mainPkgName.
 * Package-based reads are handed to DeviceIdReader, and platform reads go to TelephonyManager or
 * Settings.Secure. Most getters catch any exception and return their starting value, usually an
 * empty string, so a failure shows up as "" rather than a throw.
 */
package com.galtenor.kxqp.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

public class DeviceInfo {
    /**
     * When true, getDeviceIdentifier asks DeviceIdReader first and uses ANDROID_ID only if that
     * result is empty.
     */
    public static boolean preferMainPkg = true;
    /**
     * When true, getImeiPreferMain reads only through getMainPkgImei and never queries
     * TelephonyManager.
     */
    public static boolean mainPkgImeiOnly;
    public static boolean debugEnabled;
    /**
     * Package name handed to DeviceIdReader.readImei; null or empty selects the built-in default
     * below.
     */
    public static String mainPkgName;

    public static String getModel() {
        String strModel = "";
        try {
            strModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strModel;
    }

    public static String getMainPkgImei(Context context) {
        // fall back to the default main package name
        String pkgName = mainPkgName;
        if (TextUtils.isEmpty(pkgName)) {
            // Default package name, used whenever mainPkgName is null or empty.
            pkgName = "co" + "m." + "exce" + "llian" + "ce." + "du" + "al" + "aid";
        }
        Log.d("PhoneInfo", "getIMEIFromMainApk: mainPkgName = " + pkgName);

        // The result is whatever DeviceIdReader returns for that package; this path makes no
        // TelephonyManager lookup.
        return DeviceIdReader.readImei(context, pkgName);
    }

    public static String getImei(Context context, boolean preferMain) {
        if (preferMain) {
            return getMainPkgImei(context);
        }
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 26, getDeviceId is used with a null guard. From 26 on, getImei is tried
            // first, then getMeid when the IMEI is null or empty.
            if (Build.VERSION.SDK_INT < 26) {
                // A missing TelephonyManager yields null here rather than "".
                imei = (telephonyManager != null ? telephonyManager.getDeviceId() : null);
            } else {
                imei = telephonyManager.getImei();
                if (imei == null || imei.length() == 0) {
                    imei = telephonyManager.getMeid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getImeiPreferMain(Context context) {
        // With the flag at its default of false, the value comes from TelephonyManager via
        // getImei(context, false).
        if (mainPkgImeiOnly) {
            return getMainPkgImei(context);
        }
        return getImei(context, false);
    }

    public static String getAndroidId(Context context, boolean preferGoogle) {
        // True reads Settings.Secure.ANDROID_ID; false asks DeviceIdReader.readDeviceId. A null
        // context yields null on both branches.
        if (preferGoogle) {
            if (context != null) {
                return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            return null;
        } else {
            if (context != null) {
                return DeviceIdReader.readDeviceId(context);
            }
            return null;
        }
    }

    public static String getOsRelease() {
        String strOsRelease = "";
        try {
            strOsRelease = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strOsRelease;
    }

    public static String getImsi(Context context) {
        String strSubscriberId = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId returns null when no subscriber ID is available, so this method can
            // return null as well as "".
            strSubscriberId = manager.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSubscriberId;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceIdentifier(Context context) {
        String identifier = null;
        // A null context gives null here, unlike the other getters, which start from "".
        if (context != null) {
            if (preferMainPkg) {
                identifier = DeviceIdReader.readDeviceId(context);
                // A null or empty result from DeviceIdReader falls back to ANDROID_ID.
                if (TextUtils.isEmpty(identifier)) {
                    identifier = getAndroidId(context, true);
                }
            } else {
                identifier = getAndroidId(context, true);
            }
        }
        return identifier;
    }

    public static String getBrand() {
        String strBrand = "";
        try {
            strBrand = Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strBrand;
    }

    public static String getNetType(Context context) {
        String strNetworkType = "";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, the result stays "".
            if (networkInfo != null) {
                // Type and subtype are joined with no separator, e.g. "MOBILE" and "LTE" give
                // "MOBILELTE". A network with an empty subtype name gives just its type, e.g.
                // "WIFI".
                strNetworkType = networkInfo.getTypeName() + networkInfo.getSubtypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strNetworkType;
    }

    public static String getSdkVersion() {
        String strSdkVersion = "";
        try {
            // For example, API level 29 gives "29".
            strSdkVersion = Integer.toString(Build.VERSION.SDK_INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strSdkVersion;
    }

    public static String getScreen(Context context) {
        String strResolution = "";
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Pixel size in the current configuration, so a rotated device swaps the two numbers,
            // e.g. "1080x2340" versus "2340x1080".
            strResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResolution;
    }

    public static String getAndroidVersion() {
        // Returns the same value as getOsRelease, for example "10".
        String strOsVersion = getOsRelease();
        return strOsVersion;
    }
}

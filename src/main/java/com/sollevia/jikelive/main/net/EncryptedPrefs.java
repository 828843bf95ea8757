/*
 * Wraps SharedPreferences so values are kept as CryptoUtil-encrypted strings, reached through a
 * lazily created singleton. The put methods turn ints, booleans and strings into text, encrypt it
 * and write it with putString or putStringSet. The getters read that string, decrypt it with
 * AppConstants.signKey and parse it. When the preferences or key are missing, or decryption or
 * parsing throws inside their try blocks, getters fall back to 0, an empty value or the caller's
 * default. putPlainStringSet and getStringSetOrEmpty store and read sets without encryption.
 */
package com.sollevia.jikelive.main.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.util.CryptoUtil;
import com.sollevia.kxqp.gs.util.NumberUtil;

import java.util.HashSet;
import java.util.Set;

public class EncryptedPrefs {
    private static EncryptedPrefs sInstance;

    /**
     * The outer null test skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each building an instance.
     */
    public static EncryptedPrefs getInstance() {
        if (sInstance == null) {
            synchronized (EncryptedPrefs.class) {
                if (sInstance == null) {
                    sInstance = new EncryptedPrefs();
                }
            }
        }
        return sInstance;
    }

    private EncryptedPrefs() {

    }

    /**
     * Reads USER_ID from the USER_INFO file in multi-process mode; a missing or undecryptable
     * entry gives 0.
     */
    public int getUserId(Context context){
        return getInt(context.getSharedPreferences("USER_INFO", Context.MODE_MULTI_PROCESS), "USER_ID");
    }

    /**
     * Same file as getUserId; a missing token comes back as an empty string.
     */
    public String getUserToken(Context context){
        return getString(context.getSharedPreferences("USER_INFO", Context.MODE_MULTI_PROCESS), "USER_TOKEN");
    }

    public String getString(SharedPreferences sp, String key) {
        String ret = "";
        try {
            if (null == sp || TextUtils.isEmpty(key)) {
                return ret;
            }
            // Empty or missing values return "" without decrypting, which is how putString stores
            // empty input.
            String value = sp.getString(key, "");
            if (TextUtils.isEmpty(value)) {
                return ret;
            }
            ret = CryptoUtil.decrypt(value, AppConstants.signKey);
            // Mapping null to "" means this getter never returns null, and a thrown exception also
            // leaves "".
            if (null == ret) {
                ret = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Like getString, but falls back to defaultValue when sp or key is missing, or when decryption
     * yields null or throws.
     */
    public String getStringWithDefault(SharedPreferences sp, String key, String defaultValue) {
        String ret = defaultValue;
        try {
            if (null == sp || TextUtils.isEmpty(key)) {
                return ret;
            }
            String value = sp.getString(key, ret);
            if (TextUtils.isEmpty(value)) {
                return value;
            }
            ret = CryptoUtil.decrypt(value, AppConstants.signKey);
            if (null == ret) {
                ret = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public Set<String> toStringSet(Set<Integer> integers) {
        if (null == integers) {
            integers = new HashSet<Integer>();
        }
        Set<String> setStr = new HashSet<String>();
        for (Integer i : integers) {
            setStr.add(String.valueOf(i));
        }
        return setStr;
    }

    /**
     * Stores the int as encrypted decimal text, so it must be read back with getInt, not
     * SharedPreferences.getInt.
     */
    public void putInt(SharedPreferences sp, String key, int value) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return;
        }

        String valueStr = CryptoUtil.encrypt(String.valueOf(value));
        sp.edit().putString(key, valueStr).apply();
    }

    /**
     * Each element is encrypted separately. Null or empty elements are stored as "", so several of
     * them collapse into one entry of the set.
     */
    public void putEncryptedStringSet(SharedPreferences sp, String key, Set<String> values) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return;
        }

        if (null == values) {
            values = new HashSet<String>();
        }

        Set<String> encryptedSet = new HashSet<String>();
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                encryptedSet.add("");
            } else {
                encryptedSet.add(CryptoUtil.encrypt(value));
            }
        }
        sp.edit().putStringSet(key, encryptedSet).apply();
    }

    /**
     * Decrypted text equal to "true", in any case, gives true and any other text gives false; only
     * a thrown exception returns defaultValue.
     */
    public boolean getBoolean(SharedPreferences sp, String key, boolean defaultValue) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            // a missing key reads as an encrypted "false"
            return Boolean.valueOf(CryptoUtil.decrypt(sp.getString(key, CryptoUtil.encrypt(String.valueOf(false))), AppConstants.signKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    /**
     * Returns a new set of decrypted elements, or an empty set when sp, key or the stored set is
     * missing, or when any decryption throws.
     */
    public Set<String> getStringSet(SharedPreferences sp, String key) {
        Set<String> strings = new HashSet<String>();
        try {
            if (null == sp || TextUtils.isEmpty(key)) {
                return strings;
            }
            Set<String> storedSet = sp.getStringSet(key, strings);
            if (null == storedSet || storedSet.size() == 0) {
                return strings;
            }
            Set<String> encryptedSet = new HashSet<String>();
            for (String value : storedSet){
                encryptedSet.add(CryptoUtil.decrypt(value, AppConstants.signKey));
            }
            return encryptedSet;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * Keeps only entries that TextUtils.isDigitsOnly accepts and parses them, so {"12", "a"}
     * becomes {12}.
     */
    public Set<Integer> toIntegerSet(Set<String> strings) {
        if (null == strings) {
            strings = new HashSet<String>();
        }
        Set<Integer> ints = new HashSet<Integer>();
        for (String s : strings) {
            if (TextUtils.isDigitsOnly(s)) {
                ints.add(Integer.valueOf(s));
            }
        }
        return ints;
    }

    /**
     * A null or empty value still overwrites the key, with an unencrypted empty string.
     */
    public void putString(SharedPreferences sp, String key, String value) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return;
        }

        String encryptedValue = "";
        if (TextUtils.isEmpty(value)) {
            encryptedValue = "";
            sp.edit().putString(key, encryptedValue).apply();
        } else {
            encryptedValue = CryptoUtil.encrypt(value);
            sp.edit().putString(key, encryptedValue).apply();
        }
    }

    /**
     * Writes the set as given, unencrypted. Read it with getStringSetOrEmpty, since getStringSet
     * would try to decrypt each element.
     */
    public void putPlainStringSet(SharedPreferences sp, String key, Set<String> values) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return;
        }

        if (null == values) {
            values = new HashSet<String>();
        }
        sp.edit().putStringSet(key, values).apply();
    }

    public void putBoolean(SharedPreferences sp, String key, boolean value) {
        if (null == sp || TextUtils.isEmpty(key)) {
            return;
        }

        String valueStr = CryptoUtil.encrypt(String.valueOf(value));
        sp.edit().putString(key, valueStr).apply();
    }

    /**
     * Returns the stored set as SharedPreferences gives it, without decrypting, or an empty set
     * when sp or key is missing or the key is absent.
     */
    public Set<String> getStringSetOrEmpty(SharedPreferences sp, String key) {
        Set<String> strings = new HashSet<String>();
        try {
            if (null == sp || TextUtils.isEmpty(key)) {
                return strings;
            }
            strings = sp.getStringSet(key, strings);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * A missing key reads as an encrypted "0". If decryption or NumberUtil.parseInt throws, the
     * method returns 0.
     */
    public int getInt(SharedPreferences sp, String key) {
        int value = 0;
        if (null == sp || TextUtils.isEmpty(key)) {
            return value;
        }
        String valueStr = sp.getString(key, CryptoUtil.encrypt("0"));
        try {
            valueStr = CryptoUtil.decrypt(valueStr, AppConstants.signKey);
            value = NumberUtil.parseInt(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same lookup and fallback to 0 as getInt, parsed with NumberUtil.parseLong.
     */
    public long getLong(SharedPreferences sp, String key) {
        long value = 0L;
        if (null == sp || TextUtils.isEmpty(key)) {
            return value;
        }
        String valueStr = sp.getString(key, CryptoUtil.encrypt("0"));
        try {
            valueStr = CryptoUtil.decrypt(valueStr, AppConstants.signKey);
            value = NumberUtil.parseLong(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}

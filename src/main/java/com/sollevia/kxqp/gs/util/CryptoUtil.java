package com.sollevia.kxqp.gs.util;

import android.util.Base64;

import com.sollevia.jikelive.main.net.AppConstants;

import java.nio.charset.StandardCharsets;

/**
 * Wire and storage encoding: UTF-8 bytes XOR'd with every key byte in turn, then Base64.
 * The one-argument forms use {@link AppConstants#signKey}.
 */
public class CryptoUtil {

    public static String encrypt(String content) {
        byte[] bytes = xor(content.getBytes(StandardCharsets.UTF_8), AppConstants.signKey);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String content) {
        return decrypt(content, AppConstants.signKey);
    }

    public static String decrypt(String content, String key) {
        return decrypt(content, key, "utf-8");
    }

    /**
     * charset "utf-8" gives the text; "base64" gives the XOR'd bytes Base64-encoded again.
     */
    public static String decrypt(String content, String key, String inputCharset) {
        byte[] contentBytes = xor(Base64.decode(content, Base64.DEFAULT), key);
        if (inputCharset.equalsIgnoreCase("utf-8")) {
            return new String(contentBytes, StandardCharsets.UTF_8);
        } else if (inputCharset.equalsIgnoreCase("base64")) {
            return Base64.encodeToString(contentBytes, Base64.DEFAULT);
        }
        throw new RuntimeException("unsupport format");
    }

    private static byte[] xor(byte[] contentBytes, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (byte k : keyBytes) {
            for (int j = 0; j < contentBytes.length; j++) {
                contentBytes[j] = (byte) (contentBytes[j] ^ k);
            }
        }
        return contentBytes;
    }
}

package com.sollevia.kxqp.gs.util;

/**
 * Turns an encrypted server reply back into its JSON text.
 */
public class ResponseCodec {

    public static String decode(String response) {
        return CryptoUtil.decrypt(response);
    }
}

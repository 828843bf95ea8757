/*
 * Stand-in for the Qiniu cloud storage upload result (see README, "Stand-ins"): the stored
 * object's key, and the token whose domain prefixes the key to form the public URL.
 */
package com.sollevia.jikelive.main.qiqiu;

public class QiniuUploadResult {

    public String key;
    public Token token;

    public static class Token {
        public String domain;
    }
}

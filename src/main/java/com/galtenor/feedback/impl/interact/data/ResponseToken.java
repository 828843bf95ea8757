/*
 * Plain holder for a code, a message and a nested TokenInfo that carries domain, upload and token
 * strings.
 */
package com.galtenor.feedback.impl.interact.data;

public class ResponseToken {

    public int code;
    public String msg;
    public TokenInfo data;

    public static class TokenInfo {
        public String domain;
        public String upload;
        public String token;
    }
}

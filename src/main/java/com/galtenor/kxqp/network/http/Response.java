/*
 * Immutable result of HttpClient.Call.execute: the status code, or -1 when the call failed, and
 * the body text. The text is wrapped in Body so that callers read it as body().string(), as they
 * would with OkHttp.
 */
package com.galtenor.kxqp.network.http;

/**
 * Status code and the whole body text, already read.
 */
public class Response {

    private final int code;
    private final Body body;

    Response(int code, String body) {
        this.code = code;
        this.body = new Body(body);
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        public String string() {
            return text;
        }
    }
}

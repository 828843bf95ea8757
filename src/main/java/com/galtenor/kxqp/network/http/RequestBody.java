/*
 * Holds the text that a request sends. Its Builder starts from an empty string, so build() without
 * content() gives an empty body rather than null.
 */
package com.galtenor.kxqp.network.http;

/**
 * Text request body, sent as UTF-8.
 */
public class RequestBody {

    final String content;

    private RequestBody(String content) {
        this.content = content;
    }

    public static class Builder {
        private String content = "";

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(content);
        }
    }
}

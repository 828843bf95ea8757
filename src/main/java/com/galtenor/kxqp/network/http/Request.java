/*
 * Immutable description of one call. The Builder collects the url, method and body, and
 * HttpClient.Call reads the package-private fields to build the OkHttp request.
 */
package com.galtenor.kxqp.network.http;

public class Request {

    public enum Method {
        POST
    }

    final String url;
    final Method method;
    final RequestBody body;

    private Request(Builder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
    }

    public static class Builder {
        private String url;
        /**
         * POST is the only method and also the default, so method() is needed only to attach a
         * body.
         */
        private Method method = Method.POST;
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(Method method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

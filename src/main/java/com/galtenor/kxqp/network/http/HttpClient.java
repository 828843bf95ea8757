/*
 * Wraps OkHttp in small request and response types. A Builder copies the shared
 * ServerRedirect.CLIENT with its own read and connect timeouts, and newCall pairs a built Request
 * with that client. Call.execute sends the request on the calling thread and reads the whole body
 * into a Response. Exceptions thrown while sending or reading come back as a Response with code -1
 * rather than being thrown.
 */
package com.galtenor.kxqp.network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Blocking HTTP client over OkHttp. Timeouts are in milliseconds.
 */
public class HttpClient {

    /**
     * Every built client starts from this one through newBuilder and changes only the two timeouts
     * set in build.
     */
    private static final OkHttpClient BASE = com.sollevia.jikelive.main.net.ServerRedirect.CLIENT;
    /**
     * Every body is sent with this JSON media type, whatever its text holds.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private final OkHttpClient client;

    private HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    /**
     * Not static, so each Call uses the client of the HttpClient that created it.
     */
    public class Call {
        private final Request request;

        private Call(Request request) {
            this.request = request;
        }

        /**
         * Runs the request on the calling thread. A failure to connect or read gives code -1 with
         * the error as the body text.
         */
        public Response execute() {
            okhttp3.RequestBody body = request.body == null ? null
                    : okhttp3.RequestBody.create(CONTENT_TYPE, request.body.content);
            okhttp3.Request okRequest = new okhttp3.Request.Builder()
                    .url(request.url)
                    .method(request.method.name(), body)
                    .build();
            // try-with-resources closes the response only after the body has been read fully into
            // a String.
            try (okhttp3.Response response = client.newCall(okRequest).execute()) {
                return new Response(response.code(), response.body() == null ? "" : response.body().string());
            } catch (Exception e) {
                // Example: an unknown host gives code -1, with the exception's toString as the
                // body text.
                return new Response(-1, String.valueOf(e));
            }
        }
    }

    public static class Builder {
        /**
         * Both timeouts default to 10000 ms, ten seconds, when their setter is not called.
         */
        private int readTimeout = 10000;
        private int connectTimeout = 10000;

        public Builder readTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(BASE.newBuilder()
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .build());
        }
    }
}

package com.sollevia.jikelive.main.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * When the system property "llive.server" holds a base URL (e.g. http://127.0.0.1:8080), every
 * request is sent there instead: scheme, host and port are replaced, path and query are kept.
 * The property is read on each request, so setting it later still takes effect.
 */
public class ServerRedirect implements Interceptor {

    public static final String PROPERTY = "llive.server";

    /**
     * The one HTTP client of the app, with this redirect; callers that need other timeouts derive
     * theirs with newBuilder(), which shares its connections and threads.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new ServerRedirect())
            .build();

    @Override
    public Response intercept(Chain chain) throws IOException {
        String server = System.getProperty(PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}

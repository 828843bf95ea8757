package com.sollevia.jikelive.main.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * When the system property "llive.server" holds a base URL (e.g. http://127.0.0.1:8080), every
 * request is sent there instead: scheme, host and port are replaced, path and query are kept.
 * The property is read on each request, so setting it later still takes effect. Loads that open
 * their own connections (Glide, VideoView) pass their URL through rewrite() first.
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
        String url = chain.request().url().toString();
        String to = rewrite(url);
        return chain.proceed(to.equals(url) ? chain.request() : chain.request().newBuilder().url(to).build());
    }

    /**
     * url with the setting's scheme, host and port, the rest as written ("http://h:1" gives
     * "http://127.0.0.1:8080"); url itself when the setting is unset or url isn't http(s).
     */
    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || url == null || HttpUrl.parse(url) == null) {
            return url;
        }
        String origin = target.resolve("/").toString();
        int rest = url.indexOf("//") + 2;
        while (rest < url.length() && "/?#".indexOf(url.charAt(rest)) < 0) {
            rest++;
        }
        return origin.substring(0, origin.length() - 1) + url.substring(rest);
    }
}

/*
 * Stand-in for the obfuscated RTMP muxer library (android-rtmp-muxer shape; not to be had): d is
 * the muxer. It opens no socket: start(a(listener, app, ..)) reports a connection error to the
 * listener at once, and every later call fails as "not connected".
 */
package com.b.a.a;

import java.io.IOException;

public class d {
    private final String host;
    private final int port;
    private final e timeSource;

    public d(String host, int port, e timeSource) {
        this.host = host;
        this.port = port;
        this.timeSource = timeSource;
    }

    /** start: connect to host:port and the app (never done here). */
    public void a(c_2 listener, String app, String swfUrl, String pageUrl) {
        listener.a(new IOException("RTMP muxer not available: " + host + ":" + port + "/" + app + " not contacted"));
    }

    /** createStream */
    public void a(String streamName) throws IOException {
        throw new IOException("not connected");
    }

    /** postVideo */
    public void a(b_2 frame) throws IOException {
        throw new IOException("not connected");
    }

    /** deleteStream */
    public void a() throws IOException {
    }

    /** stop */
    public void b() {
    }
}

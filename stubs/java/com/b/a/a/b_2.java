/* Stand-in for the obfuscated RTMP muxer library's video frame (see d). */
package com.b.a.a;

public interface b_2 {
    /** is header (codec config) */
    boolean a();

    /** timestamp */
    long b();

    /** data */
    byte[] c();

    /** is key frame */
    boolean d();
}

/* Stand-in for the obfuscated RTMP muxer library's time source (see d): a() is now in ms. */
package com.b.a.a;

public interface e {
    long a();
}

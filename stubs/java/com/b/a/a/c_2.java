/* Stand-in for the obfuscated RTMP muxer library's connection listener (see d). */
package com.b.a.a;

import java.io.IOException;

public interface c_2 {
    /** connected */
    void a();

    /** ready to publish */
    void b();

    /** connection error */
    void a(IOException e);
}

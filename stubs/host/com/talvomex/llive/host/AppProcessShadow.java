// Part of the host stand-in: on a device the OS starts the app in a process named after its
// package, and MainApplication reads that name from /proc/<pid>/cmdline to set up the main
// process. Robolectric runs the app inside the JVM with pid 0, so this shadow gives the app the
// pid of a small idle process of this machine whose command line is the package name. The idle
// process reads its standard input, so it ends with the JVM.
package com.talvomex.llive.host;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

@Implements(Process.class)
public class AppProcessShadow extends ShadowProcess {

    private static final String PACKAGE = "com.talvomex.llive";
    private static int pid = -1;

    @Implementation
    protected static synchronized int myPid() {
        if (pid < 0) {
            try {
                java.lang.Process named = new ProcessBuilder("bash", "-c", "exec -a " + PACKAGE + " cat")
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                pid = (int) named.pid();
                // bash names the process only once it has replaced itself with cat.
                java.nio.file.Path cmdline = java.nio.file.Paths.get("/proc/" + pid + "/cmdline");
                for (int i = 0; i < 200 && !new String(java.nio.file.Files.readAllBytes(cmdline)).startsWith(PACKAGE); i++) {
                    Thread.sleep(10);
                }
            } catch (java.io.IOException | InterruptedException e) {
                pid = 0;
            }
        }
        return pid;
    }
}

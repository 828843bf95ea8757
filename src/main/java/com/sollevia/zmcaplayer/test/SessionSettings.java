/*
 * Plain mutable holder of session flags, priority, timeout and size values, with no behavior.
 */
package com.sollevia.zmcaplayer.test;

public class SessionSettings {
    public boolean enabled;
    public int priority;
    public int timeoutMs;
    public int width;
    public int height;
    public boolean sessionFlag;
}

package com.galtenor.kxqp.base.config;

/**
 * Build flags of the kxqp base library (what the Android build would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}

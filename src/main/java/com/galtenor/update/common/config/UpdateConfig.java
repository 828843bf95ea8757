package com.galtenor.update.common.config;

/**
 * Where the update check is sent; the "llive.server" setting redirects it like the app's others.
 */
public class UpdateConfig {
    public static final UpdateConfig instance = new UpdateConfig();

    public String getCheckVersion() {
        return "http://update.example";
    }
}

package com.galtenor.update.check.impl.model;

/**
 * State of the last update download.
 */
public class CheckResult {
    public boolean started;
    public boolean completed;
}

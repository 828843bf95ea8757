package com.galtenor.update.bean;

/**
 * Body of the update check: the package asking.
 */
public class UpdateParams {
    public String pkgName;

    public UpdateParams(String pkg) {
        this.pkgName = pkg;
    }
}

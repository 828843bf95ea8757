/*
 * Request body that holds one package name, set by the constructor.
 */
package com.sollevia.jikelive.main.data;

public class OfflineTryLoginData {

    String pkgName;

    public OfflineTryLoginData(String pkgName) {
        this.pkgName = pkgName;
    }
}

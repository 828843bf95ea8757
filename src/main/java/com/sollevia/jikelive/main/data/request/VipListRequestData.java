/*
 * Request data holding one package-name string, set once in the constructor.
 */
package com.sollevia.jikelive.main.data.request;

public class VipListRequestData {

    String pkgName;

    public VipListRequestData(String pkgName) {
        this.pkgName = pkgName;
    }
}

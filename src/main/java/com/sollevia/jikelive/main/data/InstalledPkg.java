/*
 * Package-private record of a space id, package name, version and a spaceIdAndPkgName string.
 */
package com.sollevia.jikelive.main.data;

public class InstalledPkg {

    int spaceId;
    String pkgName;
    String ver;
    String spaceIdAndPkgName;
}

/*
 * Gson result wrapper that holds the list of AllowPkgInfo entries.
 */
package com.sollevia.jikelive.main.data;

import java.util.List;

public class AllowPkgListResult {
    public List<AllowPkgInfo> list;
}

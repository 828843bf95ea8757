/*
 * Request body holding only pid, which starts at 0 until a caller sets it.
 */
package com.sollevia.jikelive.main.data.request;

public class BannerRequest {

    public int pid = 0;
}

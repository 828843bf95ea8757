/*
 * Response holder that carries a single host string.
 */
package com.sollevia.jikelive.main.data;

public class RtmpResponseData {
    public String host;
}

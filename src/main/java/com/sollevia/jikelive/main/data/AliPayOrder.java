/*
 * Wraps a single order string and holds no other data.
 */
package com.sollevia.jikelive.main.data;

public class AliPayOrder {
    public String order;
}

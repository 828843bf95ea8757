/*
 * Maps the JSON keys order_iscat and order_catid onto a string and an int.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class CatOrder {
    @SerializedName("order_iscat")
    public String catagory;
    @SerializedName("order_catid")
    public int id;
}

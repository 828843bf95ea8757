/*
 * A purchasable plan read from JSON, with a title, a des description, a unit, prices, a discount,
 * a type, a goods id and flags. UNIT_DAY, UNIT_MONTH and UNIT_YEAR are the unit labels for one
 * day, one month and twelve months.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class PurchaseItem {

    public static final String UNIT_DAY = "1日";

    public static final String UNIT_MONTH = "1个月";

    public static final String UNIT_YEAR = "12个月";

    @SerializedName("des")
    public String desc;
    public String title;

    public String unit;
    public float price;
    public int time;
    public float discount;
    public int type;
    public int goodsId;

    public float conversion;
    public int isfirst;
    @SerializedName("oldprice")
    public float oldPrice;
    public String tag;
}

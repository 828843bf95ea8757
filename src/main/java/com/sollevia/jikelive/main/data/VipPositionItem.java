/*
 * List item for VIP positions whose type tells a header row (TYPE_HEADER, 0) from a normal row
 * (TYPE_NORMAL, 1), carrying an id, a name, a time range and an image URL.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class VipPositionItem {
    public static int TYPE_HEADER = 0;
    public static int TYPE_NORMAL = 1;

    public int type;
    public int id;
    @SerializedName("time")
    public long time;
    @SerializedName("endTime")
    public long endTime;
    public String name;
    public String imgUrl;

    public VipPositionItem(int type, int id, String name,long time, long endTime, String imgUrl) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.time = time;
        this.endTime = endTime;
        this.imgUrl = imgUrl;
    }
}

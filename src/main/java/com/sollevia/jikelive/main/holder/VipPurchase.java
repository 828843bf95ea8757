/*
 * Records a chosen VIP purchase: product id, number of months and detail info. All three are set
 * once in the constructor and have no setters.
 */
package com.sollevia.jikelive.main.holder;

import com.sollevia.jikelive.main.data.VipProduct;

public class VipPurchase {
    private int vipId;
    private int months;
    private VipProduct.VipDetailInfo detailInfo;

    public VipPurchase(int vipId, int months, VipProduct.VipDetailInfo detailInfo) {
        this.vipId = vipId;
        this.months = months;
        this.detailInfo = detailInfo;
    }

    public int getMonths() {
        return months;
    }

    public VipProduct.VipDetailInfo getDetailInfo() {
        return detailInfo;
    }
}

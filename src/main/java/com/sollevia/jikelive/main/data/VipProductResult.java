package com.sollevia.jikelive.main.data;

import java.util.List;

/**
 * Wraps a status flag, meant to hold one of the STATUS constants, and a list of VipDetailInfo
 * options.
 */
public class VipProductResult {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 2;

    public int flag;
    public List<VipProduct.VipDetailInfo> mList;

    public VipProductResult(int flag, List<VipProduct.VipDetailInfo> mList) {
        this.flag = flag;
        this.mList = mList;
    }
}

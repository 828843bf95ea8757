package com.sollevia.jikelive.main.payment;

import android.app.Activity;

import com.sollevia.jikelive.main.data.VipDBInfoBean;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.holder.VipPurchase;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts a VIP purchase. The WeChat and Alipay SDKs are not part of this build, so no payment can
 * complete: every purchase reports failure (code -3) and nothing is ever marked paid.
 */
public class VipPurchaseRegistry {

    /** App id handed to the WeChat SDK by WXPayEntryActivity. */
    public static String wxAppId = "";

    /** Orders awaiting a WeChat result, keyed by prepay id. */
    public static Map<String, VipProduct.VipDetailInfo> pendingOrders = new HashMap<>();

    private final Activity activity;

    public VipPurchaseRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * payType 1 is Alipay and 2 WeChat. The result goes out as a VipPurchase event whose months
     * field carries the result code.
     */
    public void startPurchase(VipProduct.VipDetailInfo product, Activity activity, Integer payType,
                              VipDBInfoBean position) {
        EventBus.getDefault().post(new VipPurchase(2, -3, product));
    }
}

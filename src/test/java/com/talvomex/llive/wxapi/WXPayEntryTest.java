/*
 * Checks that WeChat's pay callback screen reports a purchase only for a pay response. Built from
 * a plain Intent, it stays open and posts nothing. Given a cancelled PayResp through onResp, it
 * finishes and posts one VipPurchase with 77777 months and the pending order stored under the
 * response's prepay id.
 */
package com.talvomex.llive.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's pay callback screen: nothing without WeChat's response; a cancelled order reports 77777. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    /**
     * Filled by onPurchase, which EventBus calls for each VipPurchase posted while this test is
     * registered.
     */
    private final List<VipPurchase> results = new ArrayList<>();

    @Subscribe
    public void onPurchase(VipPurchase purchase) {
        results.add(purchase);
    }

    @Test
    public void onlyWeChatsPayResponseIsReported() {
        // Registered before the activity is built, so a post during setup would land in results;
        // the finally block unregisters and empties the static pendingOrders so neither outlives
        // the test.
        EventBus.getDefault().register(this);
        try {
            VipProduct.VipDetailInfo order = new VipProduct.VipDetailInfo();
            VipPurchaseRegistry.pendingOrders.put("prepay-1", order);

            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
            assertFalse("an intent not from WeChat is no response", pay.isFinishing());
            assertTrue(results.isEmpty());

            PayResp cancelled = new PayResp();   // what the SDK hands on from WeChat's answer
            cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            cancelled.prepayId = "prepay-1";
            pay.onResp(cancelled);
            assertTrue(pay.isFinishing());
            assertEquals(1, results.size());
            assertEquals(77777, results.get(0).getMonths());
            assertSame(order, results.get(0).getDetailInfo());
        } finally {
            EventBus.getDefault().unregister(this);
            VipPurchaseRegistry.pendingOrders.clear();
        }
    }
}

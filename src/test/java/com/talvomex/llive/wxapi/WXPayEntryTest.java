package com.talvomex.llive.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's pay callback screen: nothing without a response; a cancelled order reports 77777. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    private final List<VipPurchase> results = new ArrayList<>();

    @Subscribe
    public void onPurchase(VipPurchase purchase) {
        results.add(purchase);
    }

    @Test
    public void onlyAResponseTheIntentCarriesIsReported() {
        EventBus.getDefault().register(this);
        try {
            VipProduct.VipDetailInfo order = new VipProduct.VipDetailInfo();
            VipPurchaseRegistry.pendingOrders.put("prepay-1", order);

            WXPayEntryActivity empty = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            assertFalse(empty.isFinishing());
            assertTrue(results.isEmpty());

            Intent cancelled = new Intent().putExtra("_wxapi_command_type", 5)
                    .putExtra("_wxapi_baseresp_errcode", -2).putExtra("_wxapi_payresp_prepayid", "prepay-1");
            WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, cancelled).setup().get();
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

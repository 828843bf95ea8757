package com.sollevia.jikelive.main.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.payment.VipPurchaseRegistry;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.talvomex.llive.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Buying on the purchase screen makes an unpaid order on the server; the records screen lists the orders. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppTestSupport {

    private static final String PHONE = "13800000001";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The rid the server assigned in logIn; server.orders(rid) is keyed by it.
     */
    private int rid;

    @Before
    public void logIn() {
        rid = server.addAccount(PHONE, "abc12345");
        // The server session is tied to the device identifier the app reports, so it matches the
        // client under test.
        server.logIn(PHONE, DeviceInfo.getDeviceIdentifier(app));
        AccountInfo account = new AccountInfo();
        account.rid = rid;
        account.userName = PHONE;
        // The same rid and user name are saved locally, so the app acts as the server account just
        // created.
        AccountManager.getInstance().saveAccount(account);
    }

    /** The purchase screen with both lists loaded pays by the tab given (first_tab_tv Alipay, second_tab_tv WeChat). */
    private void pay(int payTab) {
        ActivityPurchase screen = Robolectric.buildActivity(ActivityPurchase.class).setup().get();
        TextView price = screen.findViewById(R.id.price_tv);
        RecyclerView positions = screen.findViewById(R.id.vip_position_item_rv);
        // Both the price text and the tier adapter fill in asynchronously; the clicks below wait
        // until both exist so they act on a loaded screen.
        waitUntil(() -> price.getText().length() > 0 && positions.getAdapter() != null);
        screen.findViewById(payTab).performClick();
        screen.findViewById(R.id.do_payment_tv).performClick();
        // Both payment tabs end on the purchase_failed toast, and waiting for it means the order
        // request has finished before the caller inspects the server.
        waitUntil(() -> app.getString(R.string.purchase_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payingByWeChatMakesAnUnpaidOrderAndSaysThePaymentFailed() {
        pay(R.id.second_tab_tv);
        // Exactly one order exists for the rid, so the server created it even though payment
        // failed.
        assertEquals(1, server.orders(rid).size());
        Map<String, Object> order = server.orders(rid).get(0);
        assertEquals("普通会员 1个月", order.get("vip_des"));
        assertEquals("未支付", order.get("pay_time"));
        // pendingOrders must stay empty because the WeChat route never took the order.
        assertTrue("WeChat could not take the order, so none waits for it", VipPurchaseRegistry.pendingOrders.isEmpty());
    }

    @Test
    public void recordsShowTheEmptyViewThenAnAlipayOrderLeftUnpaid() {
        ActivityPurchaseRecord empty = Robolectric.buildActivity(ActivityPurchaseRecord.class).setup().get();
        // With no orders yet, the records screen shows its empty image.
        waitUntil(() -> empty.findViewById(R.id.empty_iv).isShown());

        pay(R.id.first_tab_tv);
        ActivityPurchaseRecord records = Robolectric.buildActivity(ActivityPurchaseRecord.class).setup().get();
        // waitFor returns the description view once the list has bound its first row.
        TextView desc = waitFor(() -> records.findViewById(R.id.purchase_item_desc_tv));
        // The row shows the server's tier description with "（新增）" in front, unpaid, priced at ￥30,
        // and the empty image is hidden.
        assertEquals("（新增）普通会员 1个月", desc.getText().toString());
        assertEquals("未支付", ((TextView) records.findViewById(R.id.purchase_time_tv)).getText().toString());
        assertEquals("￥30", ((TextView) records.findViewById(R.id.purchase_value_tv)).getText().toString());
        assertEquals(View.GONE, records.findViewById(R.id.empty_iv).getVisibility());
    }

    @Test
    public void recordsShowTheEmptyViewWhenTheServerIsUnreachable() {
        // Stopping the server makes the records request fail, and the screen must still fall back
        // to the empty view.
        server.stop();
        ActivityPurchaseRecord records = Robolectric.buildActivity(ActivityPurchaseRecord.class).setup().get();
        waitUntil(() -> records.findViewById(R.id.empty_iv).isShown());
    }
}

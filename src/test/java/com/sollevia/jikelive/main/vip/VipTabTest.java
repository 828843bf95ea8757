package com.sollevia.jikelive.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.MainActivity;
import com.sollevia.jikelive.main.data.AccountInfo;
import com.sollevia.jikelive.main.data.VipProduct;
import com.sollevia.jikelive.main.dialog.PaymentSuccessDialog;
import com.sollevia.jikelive.main.holder.VipPurchase;
import com.sollevia.jikelive.main.login.LoginHelper;
import com.sollevia.jikelive.main.repository.AccountManager;
import com.talvomex.llive.server.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The VIP tab: tiers from the server, buying through the pay chooser, the paid result. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest {

    private StubServer server;
    private View tab;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        AccountInfo account = new AccountInfo();
        account.rid = server.addAccount("13800000001", "abc12345");
        account.userName = "13800000001";
        AccountManager.getInstance().saveAccount(account);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_vip).performClick();
        for (int i = 0; i < 100 && find("¥598") == null; i++) settle();
    }

    @After
    public void tearDown() {
        new LoginHelper(RuntimeEnvironment.getApplication()).logout();
        server.stopForApp();
    }

    private TextView find(String part) {
        View root = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_VIP).getView();
        return find(root, part);
    }

    private static TextView find(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingATierOpensThePayChooserWhichCannotPayHere() throws Exception {
        assertNotNull("tiers from the server", find("¥598"));
        find("¥598").performClick();
        settle();
        find("立即购买").performClick();
        settle();
        PopupWindow chooser = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        ViewGroup items = chooser.getContentView().findViewById(R.id.share_items);
        items.getChildAt(2).performClick();
        settle();
        assertFalse(chooser.isShowing());
        assertEquals(0, com.sollevia.jikelive.main.repository.VipRepository.getInstance()
                .getDefaultVipInfos(AccountManager.getInstance().loadAccount().rid).size());
    }

    @Test
    public void aPaidResultShowsTheSuccessDialog() throws Exception {
        EventBus.getDefault().post(new VipPurchase(2, 100, new VipProduct.VipDetailInfo()));
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentSuccessDialog);
    }
}

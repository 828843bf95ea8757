/*
 * Checks the VIP tab of MainActivity, with an account saved locally before the activity starts. It
 * covers choosing a tier and buying it through the pay chooser, and showing the success dialog for
 * a paid result. find(String) searches only the VIP fragment's view, looked up by its "tab" plus
 * TAB_VIP tag, so text on other tabs cannot match.
 */
package com.sollevia.jikelive.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.sollevia.jikelive.main.repository.AccountManager;
import com.talvomex.llive.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The VIP tab: tiers from the server, buying through the pay chooser, the paid result. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest extends AppTestSupport {

    private MainActivity main;

    @Before
    public void setUp() {
        AccountInfo account = new AccountInfo();
        // The rid the server assigned goes into the local account, so the tab's requests refer to
        // that server account.
        account.rid = server.addAccount("13800000001", "abc12345");
        account.userName = "13800000001";
        AccountManager.getInstance().saveAccount(account);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_vip).performClick();
        // idle runs the tab switch's pending work so the VIP fragment exists before a test looks
        // it up.
        idle();
    }

    /** The VIP tab's shown text view whose text holds part; null when none. */
    private TextView find(String part) {
        // Requires the VIP fragment to be added under this tag, which setUp ensures by switching
        // tabs.
        View root = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_VIP).getView();
        return find(root, TextView.class, v -> v.getText().toString().contains(part));
    }

    @Test
    public void buyingATierThroughWeChatSaysWeChatIsNotInstalled() {
        // The ¥598 tier appears only once the tiers have loaded from the server, hence waitFor
        // before the click.
        waitFor(() -> find("¥598")).performClick();
        idle();
        find("立即购买").performClick();
        PopupWindow chooser = waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow());
        assertTrue(chooser.isShowing());
        ViewGroup items = chooser.getContentView().findViewById(R.id.share_items);
        // Child 2 of share_items is the entry that leads to the WeChat not-installed toast
        // asserted below, and the chooser closes first.
        items.getChildAt(2).performClick();
        waitUntil(() -> !chooser.isShowing());
        assertEquals(main.getString(R.string.share_sdk_not_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidResultShowsTheSuccessDialog() {
        // Posting a VipPurchase on the default EventBus is enough for the tab to show
        // PaymentSuccessDialog, without going through the purchase screens.
        EventBus.getDefault().post(new VipPurchase(2, 100, new VipProduct.VipDetailInfo()));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PaymentSuccessDialog);
    }
}

/*
 * Robolectric tests that start from MainActivity, switch tabs through the binding's tab array,
 * click views found by their visible text or name, and follow each started Intent into the next
 * screen. A tab's content is awaited through the inherited waitFor before it is clicked. The
 * inherited server is seeded with messages where a test needs them, and the default EventBus and
 * ShadowDialog carry the guide and gift dialog between steps. Each click's Intent must be read
 * from the shadow before the next click, because reading it also consumes it.
 */
package com.sollevia.jikelive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.sollevia.binding.R;
import com.sollevia.jikelive.main.dialog.NewUserGiftDialog;
import com.sollevia.jikelive.main.folder.FileFolderActivity;
import com.sollevia.jikelive.main.holder.RankingInfo;
import com.sollevia.jikelive.main.img_lock.ImageLockSettingActivity;
import com.sollevia.jikelive.main.messagecenter.MsgCenterActivity;
import com.sollevia.jikelive.main.messagecenter.MsgDetailActivity;
import com.sollevia.jikelive.main.purchase.ActivityPurchase;
import com.sollevia.jikelive.main.setting.SettingActivity;
import com.sollevia.jikelive.main.web.WebNoVideoActivity;
import com.talvomex.llive.AppTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The add-live, Start and Tools tabs, the cloud folder the Tools tab opens, and the settings the
 * Mine tab opens with the message center.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppTestSupport {

    /**
     * Reads and consumes the next Intent started from `from`, checks its target class, and builds
     * the target from that same Intent so its extras reach the new screen. If nothing was started,
     * `next` is null and the component lookup throws.
     */
    private static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void mineTabOpensSettingsWhoseRowsOpenThePatternLockAndTheMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab constants index the binding's tab views.
        main.mBinding.tabs[MainActivity.TAB_MINE].performClick();
        waitFor(() -> find(main.mBinding.mainContainer, "设置")).performClick();
        SettingActivity settings = open(main, SettingActivity.class);
        settings.mBinding.imagePwdTv.performClick();
        // Each read consumes one Intent, so the check after the message row's click sees only that
        // row's Intent.
        assertEquals(ImageLockSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.mBinding.msgSettingTv.performClick();
        assertEquals(MsgCenterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Back on the settings screen finishes it rather than starting anything.
        settings.mBinding.ivBack.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void messageCenterShowsTheServersMessagesAndOpensOne() {
        // This first center is built before any message is added, so it must show the empty text.
        // The message added next can only appear in a second, freshly built center.
        MsgCenterActivity empty = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        waitUntil(empty.mBinding.emptyTv::isShown);
        // The title and content given here are the texts the detail screen must show at the end.
        server.addMessage("{\"title\": \"维护通知\", \"content\": \"周六凌晨维护\"}");
        MsgCenterActivity center = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        // The text view is found, but the click goes to its parent, the list row.
        View title = waitFor(() -> find(center.mBinding.msgRecycler, "维护通知"));
        assertFalse(center.mBinding.emptyTv.isShown());
        ((View) title.getParent()).performClick();
        MsgDetailActivity detail = open(center, MsgDetailActivity.class);
        assertEquals("维护通知", detail.mBinding.titleTv.getText().toString());
        assertEquals("周六凌晨维护", detail.mBinding.detailTv.getText().toString());
    }

    @Test
    public void startTabShowsBannerAndTheAddRoomEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_START].performClick();
        View add = waitFor(() -> find(main.mBinding.mainContainer, "新增直播"));
        // The banner is checked by its view id, apart from the text lookup of the add entry.
        waitUntil(() -> main.findViewById(R.id.banner).isShown());
        ((View) add.getParent()).performClick();
        // Only the event_type extra is checked, not the class this Intent targets.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("to_add_live", next.getStringExtra("event_type"));
    }

    @Test
    public void bannerOpensItsPageWhoseBridgeAnswersTheAppsSiteOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_START].performClick();
        // Within the banner, the item is looked up by the string banner_item_iv and clicked.
        waitFor(() -> find(main.findViewById(R.id.banner), "banner_item_iv")).performClick();
        WebNoVideoActivity page = open(main, WebNoVideoActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        // The bridge object is the one the page registered under the name "android".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // getDeclaredMethod also finds non-public methods, and setAccessible lets the test call
        // one whatever its access modifier.
        Method phoneInfo = bridge.getClass().getDeclaredMethod("getPhoneInfo");
        phoneInfo.setAccessible(true);
        // On the page the banner opened, the answer is JSON text that has an "aid" key.
        assertTrue(((String) phoneInfo.invoke(bridge)).contains("\"aid\""));
        // Reports a page start on another host to the page's own WebViewClient. After that, the
        // same bridge method returns an empty string.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("", phoneInfo.invoke(bridge));
    }

    @Test
    public void toolsTabOpensTheCloudFolderWithTheServersFolders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // TAB_SETUP is the Tools tab that holds the cloud folder entry.
        main.mBinding.tabs[MainActivity.TAB_SETUP].performClick();
        View folder = waitFor(() -> find(main.mBinding.mainContainer, "云盘文件"));
        ((View) folder.getParent()).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FileFolderActivity.class.getName(), open.getComponent().getClassName());
        // The folder screen is built from the started Intent, and its folders come from the
        // server.
        FileFolderActivity folders = Robolectric.buildActivity(FileFolderActivity.class, open).setup().get();
        waitFor(() -> find(folders.getWindow().getDecorView(), "图片"));
    }

    @Test
    public void liveTabShowsTheCatalogueAndWithoutSlotsOpensPurchase() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mBinding.tabs[MainActivity.TAB_LIVE].performClick();
        View item = waitFor(() -> find(main.mBinding.mainContainer, "快手"));
        assertNotNull(find(main.mBinding.mainContainer, "抖音"));
        // The first-use guide: page 1's "next" leads to page 2, whose button closes the overlay.
        View decor = main.getWindow().getDecorView();
        // The guide's first page is awaited only after a RankingInfo is posted on the default
        // EventBus.
        EventBus.getDefault().post(new RankingInfo());
        waitFor(() -> find(decor, "下一步")).performClick();
        waitFor(() -> find(decor, "知道了")).performClick();
        // With "跳过" gone, the overlay is closed.
        assertNull(find(decor, "跳过"));
        // No VIP rows, so no slot: a tap on an item opens the purchase screen.
        ((View) item.getParent()).performClick();
        // With no VIP rows there is no slot, so the tap leads to ActivityPurchase.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPurchase.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstEntryShowsTheGiftOnceAndClosingItStartsTheAddLiveGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main.mBinding.mainContainer, "快手"));
        // The latest dialog after the catalogue loads must be the gift dialog, already showing.
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof NewUserGiftDialog && gift.isShowing());
        gift.findViewById(R.id.i_know_tv).performClick();
        waitFor(() -> find(main.getWindow().getDecorView(), "下一步"));
        // A second MainActivity is built; the latest dialog is still the same object, so the gift
        // was not shown again.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(gift, ShadowDialog.getLatestDialog());
    }
}

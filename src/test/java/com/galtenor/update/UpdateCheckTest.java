/*
 * Checks the update flow against a server that reports a version code one above the installed one.
 * The first test expects the Mine tab to show the badge on its own, and the check row to open an
 * UpdateDialog with the server's notes, a "1." plus code label, the optional buttons and a content
 * width of 280 dp. The second marks the release as forced and expects both optional buttons gone,
 * back ignored, and the update button to enqueue a DownloadManager request for the versioned APK.
 */
package com.galtenor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.update.prefs.UpdatePrefs;
import com.galtenor.update.ui.UpdateDialog;
import com.sollevia.jikelive.main.MainActivity;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab's 检查更新 row with a newer release on the server: the badge, the optional and the forced dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestSupport {

    @Test
    public void checkUpdateRowShowsTheUpdateDialogAndTheBadge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // false makes the update optional; the forced test passes true.
        server.setLatestVersion(BuildInfo.getPackageVersionCode(main) + 1, false);
        main.mBinding.tabs[MainActivity.TAB_MINE].performClick();
        View badge = main.findViewById(R.id.update_badge);
        // The badge is awaited before any tap on the check row: opening the tab alone is expected
        // to show it.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.refresh_item).performClick();
        // The latest dialog changes as dialogs open, so both its type and its showing state are
        // polled.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        assertNotNull(content);
        assertEquals("修复已知问题，提升稳定性。", content.getText().toString());
        int latest = BuildInfo.getPackageVersionCode(main) + 1;
        // The label is "1." followed by the version code, so code 42 gives "1.42".
        assertEquals("1." + latest, ((TextView) dialog.findViewById(R.id.version_code_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.agree_tv).getVisibility());
        // The first argument is the failure message: the content's parent must be 280 dp wide, and
        // the title's width must not set it.
        assertEquals("the layout's width, not the title's", dp(main, 280), ((View) content.getParent()).getWidth());
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel, as layout sizes are; 280 dp at density 2.625 is 735 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateNowIgnoresBackAndDownloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int latest = BuildInfo.getPackageVersionCode(main) + 1;
        server.setLatestVersion(latest, true);
        main.mBinding.tabs[MainActivity.TAB_MINE].performClick();
        main.findViewById(R.id.refresh_item).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.agree_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.disagree_tv).getVisibility());

        // A full down and up pair, as a real back press sends.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("back does not close it", dialog.isShowing());

        TextView now = dialog.findViewById(R.id.force_update_tv);
        now.performClick();
        // The click switches the button's text to the downloading label.
        assertEquals("下载中", now.getText().toString());
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id kept in UpdatePrefs finds the enqueued request, whose URI must be the
        // server's /update/llive-<code>.apk.
        assertEquals(server.baseUrl() + "/update/llive-" + latest + ".apk",
                shadowOf(shadowOf(downloads).getRequest(UpdatePrefs.getDownloadId(main))).getUri().toString());
    }
}

package com.galtenor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galtenor.kxqp.deviceinfo.BuildInfo;
import com.galtenor.update.ui.UpdateDialog;
import com.sollevia.jikelive.main.MainActivity;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab's 检查更新 row with a newer release on the server: the badge, then the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends AppTestSupport {

    @Test
    public void checkUpdateRowShowsTheUpdateDialogAndTheBadge() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        server.setLatestVersion(BuildInfo.getPackageVersionCode(main) + 1, false);
        main.mBinding.tabs[MainActivity.TAB_MINE].performClick();
        View badge = main.findViewById(R.id.update_badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.refresh_item).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.content);
        assertNotNull(content);
        assertEquals("修复已知问题，提升稳定性。", content.getText().toString());
        int latest = BuildInfo.getPackageVersionCode(main) + 1;
        assertEquals("1." + latest, ((TextView) dialog.findViewById(R.id.version_code_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.agree_tv).getVisibility());
    }
}

/*
 * Two Robolectric tests of FeedbackActivity, driven by the inherited find, type and tap with the
 * screen's string resources. Empty content shows no dialog. Filled content is recorded by the
 * inherited server under the device's identifier, and then a BaseDialog appears. With the server
 * stopped, the loading dialog closes and a submit_failed toast appears.
 */
package com.sollevia.jikelive.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenor.kxqp.deviceinfo.DeviceInfo;
import com.sollevia.base.base.dialog.LoadingDialog;
import com.sollevia.binding.R;
import com.sollevia.jikelive.main.dialog.BaseDialog;
import com.talvomex.llive.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's feedback screen: empty content sends nothing; content and contact reach the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestSupport {

    @Test
    public void submitSendsContentAndContactAndEmptyContentSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(screen, TextView.class, app.getString(R.string.feedback_submit));
        // Nothing has been submitted yet in this test, so any dialog here would mean a request had
        // started.
        assertNull("no loading, no request", ShadowDialog.getLatestDialog());

        type(find(screen, EditText.class, app.getString(R.string.feedback_content_hint)), "直播时画面卡顿");
        type(find(screen, EditText.class, app.getString(R.string.feedback_contact_hint)), "user@mail.example");
        tap(screen, TextView.class, app.getString(R.string.feedback_submit));
        // The wait is for a BaseDialog, not for the loading dialog that comes first.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        // The server joins content and contact with " / " and files feedback under "device " plus
        // the device identifier; get(0) is the first entry.
        assertEquals("直播时画面卡顿 / user@mail.example",
                server.appFeedbacks("device " + DeviceInfo.getDeviceIdentifier(app)).get(0));
    }

    @Test
    public void submitWithTheServerUnreachableClosesTheLoadingAndSaysItFailed() {
        Application app = RuntimeEnvironment.getApplication();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The server is stopped before the content is typed, so the submit can only fail.
        server.stop();
        type(find(screen, EditText.class, app.getString(R.string.feedback_content_hint)), "直播时画面卡顿");
        tap(screen, TextView.class, app.getString(R.string.feedback_submit));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        waitUntil(() -> app.getString(R.string.submit_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("loading closed", loading.isShowing());
    }
}

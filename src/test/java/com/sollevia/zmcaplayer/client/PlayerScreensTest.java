/*
 * Drives the player and session-list screens through Routers.clientRouter: each test calls the
 * router on a bare host activity, then opened() reads the intent the router started and builds
 * that activity from it. The test then checks dialogs, toasts, the list's adapter and whether the
 * screen finishes. The router's call must come before opened(), which only reads what the host has
 * already started.
 */
package com.sollevia.zmcaplayer.client;

import static com.talvomex.llive.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sollevia.binding.R;
import com.sollevia.cloudg.router.IClientRouter;
import com.sollevia.jikelive.main.routing.Routers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The remote player and the session list, opened through the client router, on the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    /**
     * JUnit makes a fresh instance for each test method, so each test starts from a host that has
     * started nothing yet.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private static IClientRouter.ConfigParams params(int version) {
        IClientRouter.ConfigParams p = new IClientRouter.ConfigParams();
        p.host = "127.0.0." + version;
        p.port = 9000 + version;
        p.version = version;
        p.appName = "live" + version;
        return p;
    }

    private <T extends Activity> T opened(Class<T> cls) {
        // Takes the intent the router started from the host and checks its target class; the
        // activity is then built from that same intent, so it sees the router's extras.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void playerShowsNetworkErrorAndOkClosesIt() {
        Routers.clientRouter.initialize(host, params(7));
        VideoActivity player = opened(VideoActivity.class);
        assertEquals("ip: 127.0.0.7 port: 9007", ((TextView) player.findViewById(R.id.ip_and_port)).getText().toString());

        SurfaceView surface = player.findViewById(R.id.surface);
        // A surface of format 0 at 720 by 1280 reaches the surface holder's callbacks, and idle
        // runs what the player posted in reply, after which the test expects the error dialog.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 720, 1280);
        idle();

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoQualityDoesNothingBeforeTheSurfaceIsThere() {
        Routers.clientRouter.initialize(host, params(7));
        VideoActivity player = opened(VideoActivity.class);

        // Before any surface change the quality button must show no toast and no dialog, and must
        // not finish the player.
        player.findViewById(R.id.btn_video_quality).performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(player.isFinishing());
    }

    @Test
    public void listShowsTheSessionsAndClosesThemThroughTheRouter() {
        Routers.clientRouter.initializeAll(host, new ArrayList<>(Arrays.asList(params(1), params(2), params(3))));
        VideoListActivity list = opened(VideoListActivity.class);
        RecyclerView grid = list.findViewById(R.id.live_item_rv);
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(list.isFinishing());

        // Closing a list holding one entry, 2, leaves two of the three items in the adapter;
        // closing all then finishes the list screen.
        Routers.clientRouter.closeLives(new ArrayList<>(Arrays.asList(2)));
        assertEquals(2, grid.getAdapter().getItemCount());

        Routers.clientRouter.closeAllLives();
        assertTrue(list.isFinishing());
    }
}
